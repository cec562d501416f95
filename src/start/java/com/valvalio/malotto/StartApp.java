package com.valvalio.malotto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;


import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ResultsSite;

/**
 * Starts the app as a user does, under Robolectric, with the stand-in results site running: waits
 * for the list, prints the toolbar title and each row as shown, and writes target/screen.png.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1100dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ResultsSite site = new ResultsSite(ResultsSite.PORT, Paths.get("stubs/site/draws.txt"));
        try {
            ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
            RecyclerView list = waitForRows(activity);

            System.out.println(((Toolbar) activity.findViewById(R.id.app_bar)).getTitle());
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println(texts(list.getChildAt(i)));
            }

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            site.stop();
        }
    }

    /** Runs the main looper until the results list shows rows, for 20 s at most. */
    static RecyclerView waitForRows(ResultsActivity activity) throws InterruptedException {
        waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.recyclerView);
    }

    /** Runs the main looper, its clock going on, until the condition holds, for 20 s at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts that a view shows, in layout order, separated by " | ". */
    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
