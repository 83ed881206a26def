/*
 * Runs the app once under Robolectric with native graphics and reports what its home screen ends
 * up showing. Splash is built and released from its intro, the intent it starts builds Home, and
 * Home is polled until loading ends before its contents are printed and its window is rendered to
 * a PNG. The server is stopped in the finally block on every path, the early return included.
 */
package com.dordavex.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.Splash;
import com.dordavex.app.stub.ApiServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's start (README: "mvn test -Dtest=AppStart"): runs the API stand-in, launches the
 * launcher activity under Robolectric as the Android host, plays the host's part (the intro video
 * ends, the next activity starts), then prints what Home shows and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            VideoView video = splash.findViewById(R.id.video_view);
            // The shadow holds the listener Splash registered; calling it with a null player acts
            // as the end of playback. If none was set, this step is skipped.
            if (shadowOf(video).getOnCompletionListener() != null)
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            Intent next = null;
            // At most 500 rounds of idle plus a 20 ms sleep, so at least 10 s, ending once an
            // intent is found; getNextStartedActivity removes the intent when read, so it is kept
            // in next.
            for (int i = 0; i < 500 && (next = shadowOf(splash).getNextStartedActivity()) == null; i++)
                loop();
            System.out.println("Splash started: " + (next == null ? "nothing" : next.getComponent().getClassName()));
            if (next == null)
                return;

            // visible() attaches the window so it is laid out, giving the decor view the nonzero
            // size that Bitmap.createBitmap below needs; a zero width or height makes it throw.
            Home home = Robolectric.buildActivity(Home.class, next).setup().visible().get();
            for (int i = 0; i < 500 && home.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++)
                loop();
            // 25 more rounds, at least 0.5 s, let work posted after loading ends settle before
            // anything is read.
            for (int i = 0; i < 25; i++)
                loop();

            System.out.println("Toolbar title: " + home.getTitle());
            Menu nav = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
            StringBuilder entries = new StringBuilder();
            // Hidden items are skipped; the separator is chosen by menu index, so item 0 is never
            // preceded by one.
            for (int i = 0; i < nav.size(); i++)
                if (nav.getItem(i).isVisible())
                    entries.append(i == 0 ? "" : ", ").append(nav.getItem(i).getTitle());
            System.out.println("Navigation: " + entries);

            ViewPager deals = home.findViewById(R.id.pager_deals);
            System.out.println("Deals:");
            if (deals.getAdapter() != null) {
                // The adapter's private deals field is read by reflection and each element's
                // public getName is called; a missing field or method throws and ends the run.
                Field field = deals.getAdapter().getClass().getDeclaredField("deals");
                field.setAccessible(true);
                for (Object deal : (List<?>) field.get(deals.getAdapter()))
                    System.out.println("  " + deal.getClass().getMethod("getName").invoke(deal));
            }
            System.out.println("Videos:");
            printTexts(home.findViewById(R.id.list_videos), R.id.txt_video_title);
            System.out.println("Tournaments:");
            printTexts(home.findViewById(R.id.layout_tournaments), R.id.txt_title);
            Field position = Home.class.getDeclaredField("position");
            position.setAccessible(true);
            System.out.println("Position of the day: " + position.get(home));
            TextView error = home.findViewById(R.id.txt_error);
            if (error.getVisibility() == View.VISIBLE)
                System.out.println("Message: " + error.getText());

            View root = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream does not create
            // the target directory; PNG ignores the quality value of 100.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/home.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first: a TextView with the wanted id is printed, and any other ViewGroup is searched
     * child by child, so every match prints in layout order.
     */
    private static void printTexts(View view, int id) {
        if (view.getId() == id && view instanceof TextView)
            System.out.println("  " + ((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), id);
    }

    /**
     * One round runs the tasks due on the main looper, then sleeps 20 ms so work on other threads
     * can post its results.
     */
    private static void loop() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
