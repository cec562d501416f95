package com.valvalio.liblotto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class GameInfoTest {

    @After
    public void clear() {
        GameInfo.getGames().clear();
        GameInfo.getNames().clear();
    }

    @Test
    public void qpRulesAreParsedAndTrimDropsGamesWithoutDraws() {
        GameInfo.getInstance().initGames(new String[] {"Powerball", "Numbers"},
                                         new String[] {"powerball", "numbers"},
                                         new String[] {"5,1,1,69,1,26", "4,0,0,9,0,0"});

        assertEquals("Powerball", GameInfo.getCurrentGame());
        GameFullData.QpInfo pb = GameInfo.getGames().get("Powerball").getQpInfo();
        assertEquals(Arrays.asList(5, 1, 69, 1, 26),
                     Arrays.asList(pb.getCount(), pb.getRegLow(), pb.getRegHi(), pb.getBonusLow(), pb.getBonusHi()));
        assertTrue(pb.isUnique());
        assertFalse(GameInfo.getGames().get("Numbers").getQpInfo().isUnique());

        GameInfo.getGames().get("Powerball").getGameSets().add(new GameData.GameSet("d", null, "1 2", null, null, null, null));
        GameInfo.getInstance().trim();

        assertEquals(Arrays.asList("Powerball"), Arrays.asList(GameInfo.getGames().keySet().toArray()));
        assertEquals(2, GameInfo.getNames().size());
        assertNull(GameInfo.getGame(1));
    }
}
