package com.dordavex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.Splash;
import com.dordavex.app.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Runs the API stand-in around each test and starts the app as its users do: Splash, then Home.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; the API answers on other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches Splash, ends the intro when it plays, and returns the Home that Splash starts,
     * once its dashboard has loaded.
     */
    protected Home startApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        VideoView video = splash.findViewById(R.id.video_view);
        if (shadowOf(video).getOnCompletionListener() != null)
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Home home = Robolectric.buildActivity(Home.class, next[0]).setup().get();
        waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
        return home;
    }
}
