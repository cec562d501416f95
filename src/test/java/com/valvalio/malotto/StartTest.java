package com.valvalio.malotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valvalio.liblotto.utils.GameInfo;

import java.io.File;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ResultsSite;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class StartTest {
    private ResultsSite site;

    @Before
    public void setUp() throws Exception {
        GameInfo.getGames().clear();
        GameInfo.getNames().clear();
        site = new ResultsSite(ResultsSite.PORT, Paths.get("stubs/site/draws.txt"));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void startListsLatestResults() throws Exception {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        RecyclerView list = StartApp.waitForRows(activity);

        assertEquals("MA Lotto Results", ((Toolbar) activity.findViewById(R.id.app_bar)).getTitle().toString());
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Powerball | Power Play X3 | Wed, Dec 16 | 7 | 15 | 33 | 48 | 62 | 21 | Next: Saturday, December 19 |  $145 Million",
                     StartApp.texts(list.getChildAt(0)));
        assertEquals("The Numbers Game | Midday: Wed, Dec 16 | 4 | 0 | 7 | 2 | Next: Thursday, December 17"
                     + " | Evening: Wed, Dec 16 | 9 | 3 | 6 | 1 | Next: Thursday, December 17",
                     StartApp.texts(list.getChildAt(5)));
        assertTrue(new File(activity.getFilesDir(), "results_cache.html").length() > 0);
    }
}
