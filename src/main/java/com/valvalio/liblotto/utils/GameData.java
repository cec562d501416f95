package com.valvalio.liblotto.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A game and its draws as read from the results page, one GameSet a draw (two for a game drawn
 * twice a day).
 */
public class GameData
{
	private String game;
	private final List<GameSet> gameSets = new ArrayList<>();


	public String getGame()
	{
		return game;
	}


	public List<GameSet> getGameSets()
	{
		return gameSets;
	}


	public void setGame(String game)
	{
		this.game = game;
	}


	/**
	 * One draw: its date, multiplier, numbers (separated by spaces), bonus ball, next draw,
	 * jackpot and past-results link; any of them may be null.
	 */
	public static class GameSet
	{
		private final String date;
		private final String multiplier;
		private final String results;
		private final String bonus;
		private final String next;
		private final String prize;
		private final String pastResultsUrl;


		public GameSet(String date, String multiplier, String results, String bonus, String next, String prize, String pastResultsUrl)
		{
			this.date = date;
			this.multiplier = multiplier;
			this.results = results;
			this.bonus = bonus;
			this.next = next;
			this.prize = prize;
			this.pastResultsUrl = pastResultsUrl;
		}


		public String getBonus()
		{
			return bonus;
		}


		public String getDate()
		{
			return date;
		}


		public String getMultiplier()
		{
			return multiplier;
		}


		public String getNext()
		{
			return next;
		}


		public String getPrize()
		{
			return prize;
		}


		public String getResults()
		{
			return results;
		}
	}
}
