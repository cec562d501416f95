/*
 * Holds the app-wide game registry in static fields behind one eagerly created instance: initGames
 * fills a name list and an insertion-ordered map from parallel arrays, trim drops games without
 * sets from the map, and static accessors expose the current game, the URLs and an update-checked
 * flag. Each qpInfo row is a comma-separated string of six fields.
 */
package com.valvalio.liblotto.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameInfo
{
	private static String						url;
	private static String						historyBaseUrl;
	private static boolean						updateChecked;
	private static GameInfo						instance					= new GameInfo();
	private static String						currentGame;

	private static final List<String>			names						= new ArrayList<>();
	/**
	 * Insertion order is kept so the first game added becomes the default current game.
	 */
	private static final Map<String,GameFullData>	games				= new LinkedHashMap<>();


	private GameInfo()
	{
	}


	/**
	 * Entries are appended to the existing list and map; gameNames, historyUrls and qpInfo are
	 * read by the same index.
	 */
	public void initGames(String[] gameNames, String[] historyUrls, String[] qpInfo)
	{
		int counter = 0;

		for (String game : gameNames)
		{
			// Fields are count, unique ("1" means true), regular low, regular high, bonus low,
			// bonus high; e.g. "5,1,1,69,1,26" gives five unique numbers from 1–69 and a bonus
			// from 1–26. Fewer than six fields throw ArrayIndexOutOfBoundsException, non-numbers
			// NumberFormatException.
			String[] qpData	= qpInfo[counter].split(",");
			names.add(game);

			GameFullData gameFullData = new GameFullData();
			gameFullData.setGame(game);
			gameFullData.setHistoryUrl(historyUrls[counter]);
			gameFullData.setQpInfo(new GameFullData.QpInfo(Integer.parseInt(qpData[0]), qpData[1].equals("1"),
					Integer.parseInt(qpData[2]), Integer.parseInt(qpData[3]), Integer.parseInt(qpData[4]), Integer.parseInt(qpData[5])));

			games.put(game, gameFullData);
			++counter;
		}

		// An empty gameNames makes next() throw NoSuchElementException.
		currentGame = games.keySet().iterator().next();
	}


	/**
	 * Only the map is trimmed; names keeps removed games, so getGame(position) returns null for
	 * them.
	 */
	public void trim()
	{
		List<String> badEntries	= new ArrayList<>();

		// Keys are collected first because removing inside the entrySet loop would throw
		// ConcurrentModificationException.
		for (Map.Entry<String, GameFullData> item: games.entrySet())
		{
			if (item.getValue().getGameSets().isEmpty())
				badEntries.add(item.getKey());
		}

		for (String entry: badEntries)
			games.remove(entry);
	}


	public static String getCurrentGame()
	{
		return currentGame;
	}


	public static GameFullData getGame(int position)
	{
		return games.get(names.get(position));
	}


	public static Map<String,GameFullData> getGames()
	{
		return games;
	}


	public static String getHistoryBaseUrl()
	{
		return historyBaseUrl;
	}


	public static int getIndexOfGame(String game)
	{
		return names.indexOf(game);
	}


	public static GameInfo getInstance()
	{
		return instance;
	}


	public static List<String> getNames()
	{
		return names;
	}


	public static String getUrl()
	{
		return url;
	}


	public static boolean isUpdateChecked()
	{
		return updateChecked;
	}


	public static void setCurrentGame(String game)
	{
		currentGame = game;
	}


	public static void setHistoryBaseUrl(String url)
	{
		historyBaseUrl = url;
	}


	public static void setIsUpdateChecked(boolean checked)
	{
		updateChecked = checked;
	}


	public static void setUrl(String url)
	{
		GameInfo.url = url;
	}
}
