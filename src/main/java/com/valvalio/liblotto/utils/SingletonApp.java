/*
 * Application subclass that touches the GameInfo singleton at process start, loading its class and
 * static state.
 */
package com.valvalio.liblotto.utils;

import android.app.Application;

public class SingletonApp extends Application
{
	public void customAppMethod()
	{
	}


	@Override
	public void onCreate() 
	{
		super.onCreate();
		initSingletons();
	}


	protected void initSingletons()
	{
		// Initialize the GameInfo singleton
		GameInfo.getInstance();
	}
}
