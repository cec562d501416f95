package com.valvalio.liblotto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvalio.liblotto.utils.GameData;
import com.valvalio.liblotto.utils.GameFullData.QpInfo;

import java.util.Random;

import org.junit.Test;

public class QpRuleTest {
    private final Random random = new Random(7);

    @Test
    public void uniqueRuleDrawsDistinctNumbersInOrderAndNoBonusWhereTheGameHasNone() {
        for (int i = 0; i < 50; i++) {
            GameData.GameSet line = QpFragment.drawLine(new QpInfo(5, true, 1, 5, 0, 0), random);
            assertEquals("1 2 3 4 5", line.getResults());
            assertNull(line.getBonus());
        }
    }

    @Test
    public void repeatingRuleStaysInItsRangesAndDrawsTheBonus() {
        for (int i = 0; i < 50; i++) {
            GameData.GameSet line = QpFragment.drawLine(new QpInfo(4, false, 0, 9, 1, 3), random);
            String[] digits = line.getResults().split(" ");
            assertEquals(4, digits.length);
            for (String digit : digits) {
                assertTrue(digit.matches("[0-9]"));
            }
            assertTrue(line.getBonus().matches("[1-3]"));
        }
    }
}
