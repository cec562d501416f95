package com.valvalio.liblotto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsFragmentParsingTest {
    private final ResultsFragment fragment = new ResultsFragment();

    private static Element block(String html) {
        return Jsoup.parse("<div>" + html + "</div>").body().child(0);
    }

    @Test
    public void drawBlockGivesDateNumbersBonusMultiplierNextDrawAndJackpot() {
        Element draw = block("<h2>Powerball Double Play</h2><time>Saturday, March 12, 2016</time>"
                             + "<ul class=\"resultsnums\"><li>4</li><li>18</li><li class=\"red\">9</li>"
                             + "<li class=\"multiplier\">2</li></ul>"
                             + "<div class=\"resultsnextdate\">Monday, March 14, 2016</div>"
                             + "<div class=\"resultsJackpotAmount\">Next Jackpot: $40 Million</div>");
        ResultsFragment.mGame = ResultsFragment.PB;

        assertEquals("Double Play: Sat, Mar 12", fragment.getDate(draw));
        assertEquals("4 18", fragment.getRes(draw));
        assertEquals("9", fragment.getMb(draw));
        assertEquals("Power Play X2", fragment.getMul(draw));
        assertEquals("Next: Monday, March 14", fragment.getNext(draw));
        assertEquals(" $40 Million", fragment.getPrz(draw));

        ResultsFragment.mGame = ResultsFragment.MM;
        assertEquals("Megaplier X2", fragment.getMul(draw));
        ResultsFragment.mGame = "Mass Cash";
        assertNull(fragment.getMul(draw));
    }

    @Test
    public void dateShowsTheHeadingOnlyWhenItIsNotTheGameAndNothingWhenUnparsable() {
        ResultsFragment.mGame = "Mass Cash";

        assertEquals("Sat, Mar 12", fragment.getDate(block("<time>Saturday, March 12, 2016</time>")));
        assertEquals("Sat, Mar 12", fragment.getDate(block("<h2>Mass Cash</h2><time>Saturday, March 12, 2016</time>")));
        assertEquals("", fragment.getDate(block("<time>March 12</time>")));
        assertNull(ResultsFragment.formatShortDate("March 12, 2016"));
    }

    @Test
    public void bonusClassesAreTriedInOrderAndMissingPartsGiveNull() {
        assertEquals("2", fragment.getMb(block("<ul class=\"resultsnums\"><li class=\"red\">1</li><li class=\"gold\">2</li></ul>")));
        assertEquals("1", fragment.getMb(block("<ul><li class=\"green\">3</li><li class=\"red\">1</li></ul>")));
        // gold counts only inside the numbers
        assertEquals("5", fragment.getMb(block("<ul><li class=\"gold\">4</li><li class=\"sum\">5</li></ul>")));

        Element bare = block("<ul class=\"resultsnums\"><li>1</li></ul>");
        assertNull(fragment.getMb(bare));
        assertNull(fragment.getNext(bare));
        assertNull(fragment.getPrz(bare));
    }

    @Test
    public void cardsGiveRankAndSuitWithSpadesByDefault() {
        Element cards = block("<span class=\"card\" title=\"Ace of Hearts\">A</span>"
                              + "<span class=\"card\" title=\"Ten of Clubs\">10</span>"
                              + "<span class=\"card\" title=\"Queen of Diamonds\">Q</span>"
                              + "<span class=\"card\" title=\"King\">K</span>");

        assertEquals("AH 10C QD KS ", fragment.getRes(cards));
    }
}
