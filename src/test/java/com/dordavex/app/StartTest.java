/*
 * Robolectric tests of the app's start: a first start through the inherited startApp, which must
 * register one guest and fill Home's dashboard; a later start whose stored user sends Splash
 * straight to Home; and an offline first start that offers retry or cancel. The later and offline
 * cases preset the stored User before building Splash, since those stored values decide which path
 * Splash takes.
 */
package com.dordavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.Splash;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: the intro, the guest registration, Home's dashboard, and the offline dialog.
 */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartRegistersGuestAndShowsDashboard() {
        Home home = startApp();

        // A fresh User over Home's context reads back what the registration stored.
        User user = new User(home);
        // Exactly one registration request, so a start that registered twice would fail here.
        assertEquals(1, requestsTo(APIs.GUEST_REGISTRATION).size());
        assertEquals(User.TYPE_GUEST, user.getUserType());
        assertNotNull(user.getId());
        // Home's dashboard request already carries the stored guest id.
        assertEquals(user.getId(), server.requests.stream().filter(r -> r.path.endsWith("/home/app"))
                .findFirst().get().headers.get("x-guest-user-id"));
        // The dashboard is filled from the answer: the deals pager has at least one page and the
        // tournaments layout at least one row.
        assertTrue(((ViewPager) home.findViewById(R.id.pager_deals)).getAdapter().getCount() > 0);
        assertTrue(((LinearLayout) home.findViewById(R.id.layout_tournaments)).getChildCount() > 0);
        assertEquals(home.getString(R.string.app_name), home.getTitle().toString());
    }

    @Test
    public void laterStartShowsStillImageAndOpensHomeAtOnce() {
        // Presets the stored user as an earlier start would leave it, with a guest id already set,
        // so no registration request is expected.
        User user = new User(RuntimeEnvironment.getApplication());
        user.setAppVersion(19);
        user.setSplashCount(1);
        user.setId("guest-1");

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertEquals(android.view.View.VISIBLE, splash.findViewById(R.id.imageView).getVisibility());
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(0, requestsTo(APIs.GUEST_REGISTRATION).size());
    }

    @Test
    public void offlineFirstStartAsksToRetryOrCancel() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Same preset as the later start but with no id, so a guest would still have to be
        // registered.
        User user = new User(RuntimeEnvironment.getApplication());
        user.setAppVersion(19);
        user.setSplashCount(1);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_message)).getText().toString().contains("internet connection"));

        // Retry while still offline asks again; Cancel closes the app.
        dialog.findViewById(R.id.btn_ok).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Retry must show a new dialog object rather than keep the old one.
        assertFalse(again == dialog);
        assertFalse(splash.isFinishing());
        again.findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Cancel starts no activity, and no registration request is sent.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, requestsTo(APIs.GUEST_REGISTRATION).size());
    }
}
