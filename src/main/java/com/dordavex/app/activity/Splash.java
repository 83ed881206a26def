/*
 * Decides where the app goes at launch. It logs out users whose stored app version is old, plays
 * the intro video on some launches, then opens Home, first registering a guest when no user id is
 * stored. setDetails runs from onResume, so the video choice, the navigation and the monthly FIDE
 * refresh are evaluated again whenever the screen returns to the foreground. Guest registration
 * reports back through response, which this activity implements as its ApiExecutor callback.
 */
package com.dordavex.app.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.DateTimeUtil;
import com.dordavex.app.helper.DialogUtil;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.User;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Splash extends BaseActivity implements ApiExecutor.ObjectCallback {
    private ImageView imageView;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.black));
        setContentView(R.layout.activity_splash);

        user = new User(this);
        // A stored app version below 18 logs the user out and stores 19, so the check no longer
        // matches on later launches.
        if (user.getAppVersion() < 18) {
            user.logout();
            user.setAppVersion(19);
        }
    }

    /**
     * Fire-and-forget refresh of FIDE data. It runs only for users with an id and an earlier
     * update. It compares month and year, so it runs once in each new month.
     */
    private void updateFIDERating() {
        if (user != null && user.getId() != null && user.getRatingLastUpdated() != 0
                && !DateTimeUtil.getCustomDate(Calendar.getInstance().getTimeInMillis(), "MMM yyyy").equalsIgnoreCase(DateTimeUtil.getCustomDate(user.getRatingLastUpdated(), "MMM yyyy"))) {
            Map<String, String> request = new HashMap<>();
            request.put("fide", user.getFIDEId());
            new ApiExecutor().withContext(this).loadService(APIs.GET_FIDE_DETAILS).setBundle(request)
                    .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
                        @Override
                        public <T> void response(String url, String response_code, T response) {
                            // The result is not used here.
                        }
                    }).execute();
        }
    }

    private void setDetails() {
        imageView = findViewById(R.id.imageView);

        // A splash count of exactly 1 skips the video. Any other value plays it and adds one, so a
        // count of 0 plays the video once and reads 1 after that.
        if (user.getSplashCount() == 1) {
            imageView.setVisibility(View.VISIBLE);
            doIntent();
        } else {
            imageView.setVisibility(View.GONE);
            user.setSplashCount(user.getSplashCount() + 1);
            setVideoData();
        }
        // Runs whether navigation happens right away or after the video ends.
        updateFIDERating();
    }

    private void setVideoData() {
        VideoView video_view = findViewById(R.id.video_view);
        // The video plays from the app's raw resources through an android.resource URI, and
        // navigation waits for its completion callback.
        video_view.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.chess_video_intro));
        video_view.start();

        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                doIntent();
            }
        });
    }

    private void doIntent() {
        // Without a stored id the app first registers a guest; otherwise it goes straight to Home.
        if (user != null && user.getId() == null)
            doGuestLogin();
        else
            navigateToHome();
    }

    private void navigateToHome() {
        Intent intent = new Intent(Splash.this, Home.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back on Home does not return
        // here.
        finish();
    }

    private void doGuestLogin() {
        if (isOnline()) {
            new ApiExecutor().withContext(this).loadService(APIs.GUEST_REGISTRATION).setBundle(null)
                    .setObjectTypeCallback(this).execute();
        } else {
            // When offline, a two-button dialog offers retry, which calls this method again, or
            // cancel, which closes the splash.
            DialogUtil.showDialogTwoButton(this, 0, getString(R.string.app_name), "Please check your internet connection."
                    , getString(R.string.retry), getString(R.string.cancel), new DialogUtil.CallBack() {
                        @Override
                        public void onDismiss(boolean confirm) {
                            if (confirm)
                                doGuestLogin();
                            else
                                finish();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        setDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public <T> void response(String url, String response_code, T response) {
        // Only guest-registration responses are handled. The "SFD" code logs a guest-user
        // analytics event and opens Home; any other code shows the connection toast and closes the
        // screen.
        if (url.equalsIgnoreCase(APIs.GUEST_REGISTRATION))
            if (response_code.equalsIgnoreCase("SFD")) {
                AnalyticUtil.getInstance().userTypeEvent(this, "Guest User", Util.getUniquePsuedoID());

                navigateToHome();
            } else {
                Helper.showToast(this, getString(R.string.please_check_your_internet_connect));

                finish();
            }
    }
}
