package com.valvalio.liblotto.utils;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.valvalio.liblotto.app.ResultsActivity;

/**
 * One page for each ResType before RES_MAX. The pages come from the host's newInstance, which
 * registers each fragment here with put, so getRegisteredFragment finds it by position.
 */
public class ScreenSlidePagerAdapter extends FragmentStateAdapter
{
	public interface GetLottoFragment
	{
		Fragment newInstance(int position);
	}


	private final FragmentManager fragmentManager;
	private final GetLottoFragment fragmentFactory;
	private final SparseArray<Fragment> registeredFragments = new SparseArray<>();


	/**
	 * The factory is the host activity, whose lifecycle the pages follow.
	 */
	public ScreenSlidePagerAdapter(FragmentManager fragmentManager, GetLottoFragment fragmentFactory)
	{
		super(fragmentManager, ((LifecycleOwner)fragmentFactory).getLifecycle());
		this.fragmentManager = fragmentManager;
		this.fragmentFactory = fragmentFactory;
	}


	@NonNull
	@Override
	public Fragment createFragment(int position)
	{
		return fragmentFactory.newInstance(position);
	}


	@Override
	public int getItemCount()
	{
		return ResultsActivity.ResType.RES_MAX.ordinal();
	}


	/**
	 * On an activity made anew, the pages are those that the fragment manager restored, under the
	 * adapter's tag "f" and the position.
	 */
	public Fragment getRegisteredFragment(int position)
	{
		Fragment fragment = registeredFragments.get(position);
		return fragment != null ? fragment : fragmentManager.findFragmentByTag("f" + position);
	}


	public void put(int position, Fragment fragment)
	{
		registeredFragments.put(position, fragment);
	}
}
