package com.dordavex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.Splash;
import com.dordavex.app.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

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

    /**
     * Picks an entry of Home's navigation drawer and returns the fragment it shows.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T navigate(Home home, int navId) {
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) shown(home);
    }

    /**
     * The fragment in the activity's container.
     */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The requests the stand-in received for an APIs constant (a path that starts with it).
     */
    protected List<ApiServer.Recorded> requestsTo(String url) {
        String path = url.substring(url.indexOf("/v1"));
        return server.requests.stream().filter(r -> r.path.startsWith(path)).collect(Collectors.toList());
    }
}
