/*
 * Turns a downloaded results page into per-game draw records and shows them in a list. When the
 * feed arrives, getFeed calls onContentDownloaded, which runs buildData unless content is already
 * loaded. buildData parses the page with Jsoup and uses the cached copy of an earlier page when
 * there is no feed or the feed gives two or fewer game blocks; otherwise it overwrites that cache
 * with the new page. For each game block whose link title matches a known game, it sets the shared
 * static mGame, and putData then builds one GameSet per drawing through the get* extractors, which
 * read mGame. refreshFeed empties every game's sets before fetching again, and a tap on a row
 * makes that game current and opens the drawer.
 */
package com.valvalio.liblotto.app;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvalio.liblotto.R;
import com.valvalio.liblotto.utils.GameData;
import com.valvalio.liblotto.utils.GameFullData;
import com.valvalio.liblotto.utils.GameInfo;
import com.valvalio.liblotto.utils.LottoFragmentWeb;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*
    Generic fragment for handling results from HTML stored in a web page.
    Media content is exclusively in a web page.
*/
public class ResultsFragment extends LottoFragmentWeb {
    /**
     * Exact game names: getMul compares against both, and an empty PB set list is how onCreateView
     * and onContentDownloaded tell that nothing has loaded.
     */
    public static final String MM = "Mega Millions";
    public static final String PB = "Powerball";

    /**
     * Static, so all instances share it; buildData sets it per game block, and getDate, getMul and
     * putData read it for the block being parsed.
     */
    public static String mGame;

    /**
     * Read once when the class is initialised; findGameName matches page titles against this list.
     */
    private static final List<String> gameNames = GameInfo.getNames();

    /**
     * Parses the long form, then switches the same formatter to the short pattern and formats it.
     * Any parse failure, such as the empty text of a missing time element, returns null, which
     * getDate turns into an empty string.
     */
    static String formatShortDate(String dateIn) {
        //        pass date string like Saturday, March 12, 2016
        //        convert to Sat, Mar 12
        String dateOut;
        Date date;

        // Locale.US makes the English day and month names parse whatever the device locale is.
        SimpleDateFormat df1 = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
        try {
            date = df1.parse(dateIn);
            df1.applyPattern("EEE, MMM d");
            dateOut = df1.format(date);
        } catch (Exception e) {
            dateOut = null;
            e.printStackTrace();
        }
        return dateOut;
    }

    @Override
    protected void buildData() {
        ArrayList<Element> gaElements;
        // Starts true, so the cache is read unless a fresh page passes the check below.
        boolean useCache = true;
        FileInputStream fileIn;
        FileOutputStream fileOut;
        InputStreamReader inputStreamReader;
        BufferedReader bufferedReader;
        StringBuilder stringBuilder;

        try {
            if (webContent != null && webContent.mFeed != null) {
                Document doc = Jsoup.parse(webContent.mFeed);
                // Takes divs whose class starts with resultsgame and drops the resultsSpecial
                // block.
                gaElements = doc.select("div[class^=resultsgame]").not(".resultsSpecial");

                // Sanity check. If updated webpage, the above will not work. Prioritize using
                // the refreshed values. Default to cache otherwise.
                if (gaElements.size() > 2) {
                    useCache = false;
                }
            }
            else {
                // A missing feed leaves useCache true, so this null is replaced by the cache read
                // below.
                gaElements = null;
            }

            if (useCache) {
                // If no cache has been written yet, this throws, and the outer catch shows
                // err_results.
                fileIn = getActivity().openFileInput(getResources().getString(R.string.cacheFile));
                inputStreamReader = new InputStreamReader(fileIn);
                bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                stringBuilder = new StringBuilder();

                // readLine strips line breaks, so the lines are joined with no separator before
                // Jsoup parses them.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                bufferedReader.close();

                Document doc = Jsoup.parse(stringBuilder.toString());
                gaElements = doc.select("div[class^=resultsgame]").not(".resultsSpecial");
                ((ResultsActivity)getActivity()).showError(getResources().getText(R.string.olddata));
            }
            else {
                // write new data to cache
                fileOut = getActivity().openFileOutput(getResources().getString(R.string.cacheFile),
                        Context.MODE_PRIVATE);
                // getBytes and the InputStreamReader used on the read side both use the platform
                // default charset, so the cache reads back as it was written.
                fileOut.write(webContent.mFeed.getBytes());
                fileOut.close();
            }

            // mGame is assigned inside the condition; blocks with no known game name are skipped.
            for (Element gaElement : gaElements) {
                if ((mGame = findGameName(gaElement)) != null) {
                    putData(gaElement);
                }
            }

            // Dispose of the instance ASAP if no attached game instances found
            GameInfo.getInstance().trim();

        } catch (Exception e) {
            ((ResultsActivity)getActivity()).showError(getResources().getText(R.string.err_results));
            // Any failure ends parsing here, and the sets already added by putData stay in
            // GameInfo.
            e.printStackTrace();
        }
    }

    private String findGameName(Element htmlElement) {
        // Elements.attr gives the title of the first link that has one.
        String name = htmlElement.select("a").attr("title");

        if (gameNames.contains(name)) {
            return name;
        }

        // An exact match is tried first. Otherwise the list is scanned from the end, and the first
        // name found inside the title wins, so a later entry takes priority over an earlier one it
        // contains.
        for (int i=gameNames.size()-1; i>=0; i--) {
            if (name.contains(gameNames.get(i))) {
                return gameNames.get(i);
            }
        }

        return null;
    }

    private String findPastResultsUrl(Element htmlElement) {
        // getElementsByClass also checks the element itself, so passing the button-row div from
        // putData matches that div.
        Elements htmlElements = htmlElement.getElementsByClass("resultsbuttonrow").select("a[href*=results]");
        String pastResultsStr = "Past Results";
        String pastResultsUrl = null;

        // Find the element that has text "Past Results"
        for (Element htElement : htmlElements) {
            // The first link whose text contains "Past Results" is used; if none does, the method
            // returns null.
            if (htElement.text().contains(pastResultsStr)) {
                pastResultsUrl = htElement.attr("href");
                break;
            }
        }

        return pastResultsUrl;
    }

    public String getDate(Element ga) {
        String date;
        Elements elements = ga.select("h2");
        String h2Date = elements.isEmpty() ? "" : elements.first().text();

        // Example: if mGame is "Powerball" and the h2 reads "Powerball Midday", the prefix is
        // "Midday: ". If the h2 is missing or equals the game name, there is no prefix.
        date = elements.isEmpty() || h2Date.equals(mGame) ? "" : h2Date.replace(mGame+" ", "") + ": ";
        // A failed date parse yields null, which becomes an empty string here, so the result can
        // be just a prefix or empty.
        date += Objects.toString(formatShortDate(ga.select("time").text()), "");
        return date;
    }

    // display active fragment
    @Override
    public void getFeed(boolean status) {
        ResultsActivity activity = (ResultsActivity) getActivity();

        // Sets contentError, which decides on the next line whether the list or the error is
        // shown.
        onContentDownloaded();

        activity.setContentVisible(contentError.length() <= 0, contentError);

        // this is needed for refreshing Feed
        getSwipeRefreshLayout().setRefreshing(false);
        // Set after onContentDownloaded, so with status true a later call skips buildData.
        isContentLoaded = status;
    }

    public String getMb(Element ga) {
        Elements elements = ga.getElementsByClass("resultsnums");
        Elements mbs;

        // Only the gold class is searched inside resultsnums; the fallbacks below search the whole
        // drawing. The first non-empty class wins.
        mbs = elements.select("li.gold");

        if (mbs.isEmpty()) {
            mbs = ga.select("li.red"); }

        if (mbs.isEmpty()) {
            mbs = ga.select("li.green"); }

        if (mbs.isEmpty()) {
            mbs = ga.select("li.blue"); }

        if (mbs.isEmpty()) {
            mbs = ga.select("li.orange"); }

        if (mbs.isEmpty()) {
            mbs = ga.select("li.purple"); }

        if (mbs.isEmpty()) {
            mbs = ga.select("li.bonus"); }

        if (mbs.isEmpty()) {
            mbs = ga.select("li.sum"); }

        // Several matching balls are joined with spaces; with no special ball the result is null.
        return mbs.isEmpty() ? null : mbs.text();
    }

    public String getMul(Element ga) {
        /* For Mega Millions & Power Ball
            CL="multiplier">x2</li>
         */
        String mul = ga.getElementsByClass("multiplier").text();
        String str = null;

        // Only Mega Millions and Powerball get a label; any other game returns null even if it has
        // a multiplier.
        if (!mul.isEmpty()) {
            if (mGame.compareTo(MM) == 0) {
                str = "Megaplier X" + mul;
            } else if (mGame.compareTo(PB) == 0) {
                str = "Power Play X" + mul;
            }
        }

        return str;
    }

    protected String getNext(Element ga) {
        Elements nextDate = ga.getElementsByClass("resultsnextdate");
        String [] drawDay;
        StringBuilder day = new StringBuilder("Next: ");

        // An empty selection prints as an empty string, so this returns null when there is no
        // next-date element.
        if (nextDate.toString().compareTo("") == 0) {
            return null;
        }

        // Example: "Sat, Mar 12, 2016" becomes "Next: Sat, Mar 12".
        drawDay = nextDate.text().split(",");
        day.append(drawDay[0]);   // split the date string containing a comma

        if (drawDay.length > 1) { // keeps only the first two comma-separated parts
            day.append(",");
            day.append(drawDay[1]);
        }

        return day.toString();
    }

    protected String getPrz(Element ga) {
        String jackpot = null;
        Elements prz = ga.getElementsByClass("resultsJackpotAmount");

        if (prz.toString().compareTo("") == 0)
               return null;

        // Uses the last matching element. Removing the label keeps the space after it, so "Next
        // Jackpot: $40 Million" becomes " $40 Million".
        jackpot = prz.last().text().replace("Next Jackpot:", "");

        return jackpot;
    }

    /*  parameter ga is element or data list
        ga is input
        output: result string
    */
    public String getRes(Element ga) {
        Elements elements = ga.getElementsByClass("card");
        StringBuilder results = new StringBuilder();

        // Without playing cards, the plain numbers are the list items left after excluding the
        // classes that getMb and getMul read.
        if (elements.size() == 0) { //other than Lotto cards
            return ga.getElementsByClass("resultsNums").select("li:not(.gold)")
                    .select("li:not(.multiplier)")
                    .select("li:not(.red)")
                    .select("li:not(.green)")
                    .select("li:not(.blue)")
                    .select("li:not(.orange)")
                    .select("li:not(.purple)")
                    .select("li:not(.bonus)")
                    .select("li:not(.sum)").text();
        } // cards return otherwise

        for (Element value : elements) {
            // Spades is the default when the title names none of the other three suits.
            String suit = "S";

            String title = value.attr("title");
            title = title.toLowerCase();
            if (title.contains("clubs")) suit = "C";
            else if (title.contains("diamonds")) suit = "D";
            else if (title.contains("hearts")) suit = "H";

            // Example: text "10" with title "Ten of Hearts" appends "10H "; the result keeps a
            // trailing space.
            results.append(value.text()).append(suit).append(" ");
        }

        return results.toString();
    }

    @Override
    protected void onContentDownloaded() {
        ResultsActivity activity = (ResultsActivity)getActivity();

        if (!isContentLoaded) {
            // parse the feed only once
            buildData();
        }

        // Empty Powerball sets are treated as a failed load, which shows the maintenance message
        // instead of the list.
        if (GameInfo.getGames().get(PB).getGameSets().isEmpty()) {
            contentError = getResources().getString(R.string.err_maintenance);
            activity.showError(getResources().getString(R.string.err_proxy));
        }
        else {
            // A good load clears an earlier error, so the list shows again.
            contentError = "";
            // setAdapter
            adapterUpdate(new ArrayList<GameData>(GameInfo.getGames().values()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // GameInfo keeps its data across fragment instances, so a filled Powerball list lets the
        // fragment show existing data without a new fetch.
        isContentLoaded = !GameInfo.getGames().get(PB).getGameSets().isEmpty();

        if (!isContentLoaded) {
            // Fetch data from the web
            refreshFeed();
        } else {
            // Data is already available
            getFeed(true);
        }

        setupItemClickListener();

        ((ResultsActivity)getActivity()).progressBar.setVisibility(View.GONE);
        return view;
    }

    protected void putData(Element gaElement) {
        // Each drawing div becomes one GameSet appended to the game's list. All sets of a game
        // share the past-results URL taken from the game's first button row.
        Elements gsElements = gaElement.select("div[class^=resultsdrawing]");
        List<GameData.GameSet> gsList = GameInfo.getGames().get(mGame).getGameSets();

        for (Element gsElement : gsElements) {
            GameData.GameSet newGs =
                    new GameData.GameSet(getDate(gsElement),
                            getMul(gsElement),
                            getRes(gsElement),
                            getMb(gsElement),
                            getNext(gsElement),
                            getPrz(gsElement),
                            findPastResultsUrl(gaElement.select("div[class^=resultsbuttonrow]").first()));
            gsList.add(newGs);
        }
    }

    @Override
    public void refreshFeed() {
        // Clearing every game's sets stops putData from appending duplicates to the old ones when
        // the new page is parsed.
        adapterClear();

        // start fresh to only fetch new feeds
        for (GameData data : new ArrayList<GameData>(GameInfo.getGames().values()))
            data.getGameSets().clear();
        // Resetting this makes the next onContentDownloaded run buildData on the new feed.
        isContentLoaded = false;
        mUrl = GameInfo.getUrl();
        super.refreshFeed();
    }

    protected void setupItemClickListener() {
        // The detector reports only a single tap-up, so only taps are intercepted and scroll
        // gestures pass through to the list.
        final GestureDetector mGestureDetector =
                new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
        });
        addRecycleViewListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                // On a tap, select the game and open the navigation drawer
                if (childView != null && mGestureDetector.onTouchEvent(e)) {
                    // The tapped row's adapter position is used as the index into GameInfo's game
                    // list.
                    int adapterPos = recyclerView.getChildAdapterPosition(childView);
                    String gamePick = GameInfo.getGame(adapterPos).getGame();
                    GameInfo.setCurrentGame(gamePick);

                    ResultsActivity activity = ((ResultsActivity)getActivity());
                    activity.navHdrCurGame.setText(gamePick);
                    activity.drawerLayout.openDrawer(Gravity.START);
                    return true;
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                //no-op
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
                //no-op
            }
        });
    }
}
