/*
 * Extends GameData with a history URL and quick-pick parameters; QpInfo is an immutable holder
 * built from one parsed configuration row in GameInfo.initGames.
 */
package com.valvalio.liblotto.utils;

public class GameFullData extends GameData
{
	private String historyUrl;
	private QpInfo qpInfo;


	public String getHistoryUrl()
	{
		return historyUrl;
	}


	public QpInfo getQpInfo()
	{
		return qpInfo;
	}


	public void setHistoryUrl(String historyUrl)
	{
		this.historyUrl = historyUrl;
	}


	public void setQpInfo(QpInfo qpInfo)
	{
		this.qpInfo = qpInfo;
	}


	/**
	 * Constructor order is count, unique, regular low and high, then bonus low and high; the field
	 * order differs.
	 */
	public static final class QpInfo
	{
		boolean unique;
		int count;
		int regLow;
		int regHi;
		int bonusLow;
		int bonusHi;

		public QpInfo(int count, boolean unique, int low, int hi, int bonusLow, int bonusHi)
		{
			this.unique = unique;
			this.count = count;
			regLow = low;
			regHi = hi;
			this.bonusLow = bonusLow;
			this.bonusHi = bonusHi;
		}

		public int getBonusHi()
		{
			return bonusHi;
		}

		public int getBonusLow()
		{
			return bonusLow;
		}

		public int getCount()
		{
			return count;
		}

		public int getRegHi()
		{
			return regHi;
		}

		public int getRegLow()
		{
			return regLow;
		}

		public boolean isUnique()
		{
			return unique;
		}
	}
}
