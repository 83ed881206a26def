/*
 * Plays one video, or a channel's playlist, in an embedded YouTube player that takes up the whole
 * window. The item comes from the "public_video" parcelable extra, and a view event is logged for
 * it. After that, idMapping binds the views and registers the back handler, setDetails configures
 * and starts the player, and setOnClickListeners wires the back button. setDetails needs both the
 * views and the item to be in place before it runs. The fullscreen callbacks swap the inline
 * player for a container, change orientation and track the result in isFullscreen. The back
 * handler reads isFullscreen and the player captured in onReady, and the player view is released
 * in onDestroy.
 */
package com.dordavex.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.dordavex.app.R;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.Constant;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.model.PlaylistVideo;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class VideoPlayBack extends BaseActivity implements View.OnClickListener {
    private ImageView btn_back;
    private YouTubePlayerView playerView;
    /**
     * Null until the player reports onReady, so a back press before then just closes the screen.
     */
    private YouTubePlayer mYouTubePlayer;
    private PlaylistVideo playlistVideo;
    private FrameLayout fullScreenContainer;
    /**
     * Set and cleared only by the fullscreen listener; it decides whether back leaves fullscreen
     * or finishes the activity.
     */
    private boolean isFullscreen = false;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features are requested before setContentView, because they must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play_back);

        if (getIntent().getExtras() != null) {
            // Adapter_Bookmark_Videos fills this key from the tapped row; it is read here, before
            // setDetails builds the player options from it.
            playlistVideo = getIntent().getExtras().getParcelable("public_video");
             AnalyticUtil.getInstance().viewItem(playlistVideo.getVideo_id(),playlistVideo.getVideo_title(),"Video");
        }
        // idMapping must run first because setDetails and setOnClickListeners both use the views
        // it looks up.
        idMapping();
        setDetails();
        setOnClickListeners();

    }

    private void setDetails() {
        // fullscreenView is the player's own fullscreen layout; it is shown in fullScreenContainer
        // while the inline playerView is hidden and the screen is held in landscape.
        playerView.addFullscreenListener(new FullscreenListener() {
            @Override
            public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
                isFullscreen = true;
                playerView.setVisibility(View.GONE);
                fullScreenContainer.setVisibility(View.VISIBLE);
                fullScreenContainer.addView(fullscreenView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onExitFullscreen() {
                // Undoes onEnterFullscreen; clearing the container means the next enter adds its
                // view to an empty container.
                isFullscreen = false;
                playerView.setVisibility(View.VISIBLE);
                fullScreenContainer.setVisibility(View.GONE);
                fullScreenContainer.removeAllViews();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });


        // Automatic initialization is off so the player starts only through the initialize call
        // below, with the options built here.
        playerView.setEnableAutomaticInitialization(false);
        // Channel videos are played as a playlist; others are loaded by id once the player is ready
        IFramePlayerOptions frameplayerOptions = playlistVideo.getVideo_type().equalsIgnoreCase(Constant.CHANNEL)
                ? new IFramePlayerOptions.Builder().controls(1).listType("playlist").fullscreen(1).list(playlistVideo.getVideo_id()).build()
                : new IFramePlayerOptions.Builder().controls(1).fullscreen(1).build();
        // Only onReady does any work; the other callbacks have empty bodies because
        // YouTubePlayerListener requires all of them.
        playerView.initialize(new YouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Kept so the back handler can call toggleFullscreen on it; non-channel videos
                // start at second 0.
                mYouTubePlayer = youTubePlayer;
                if (!playlistVideo.getVideo_type().equalsIgnoreCase(Constant.CHANNEL))
                    youTubePlayer.loadVideo(playlistVideo.getVideo_id(), 0);
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {

            }

            @Override
            public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {

            }

            @Override
            public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {

            }

            @Override
            public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {

            }

            @Override
            public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {

            }

            @Override
            public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {

            }

            @Override
            public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float loadedFraction) {

            }

            @Override
            public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String videoId) {

            }

            @Override
            public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {

            }
        }, true, frameplayerOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playlistVideo is null when the activity starts without extras; otherwise a screen event
        // with the video id is pushed on every resume, not only the first.
        if(playlistVideo != null)
            AnalyticUtil.getInstance().pushOpenScreenEvent(this, "Video Player",playlistVideo.getVideo_id());
    }

    private void setOnClickListeners() {
        btn_back.setOnClickListener(this);
        Helper.setAlpha(btn_back);
    }

    private void idMapping() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        playerView = findViewById(R.id.player);
        fullScreenContainer = findViewById(R.id.fullScreenContainer);
        // As a lifecycle observer, the player view receives this activity's lifecycle events.
        getLifecycle().addObserver(playerView);
        // Every back press, from the system or from btn_back through onClick, ends up here; with
        // the player in fullscreen and ready, it leaves fullscreen instead of closing the
        // activity.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isFullscreen && mYouTubePlayer != null) {
                    mYouTubePlayer.toggleFullscreen();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources when the activity is torn down.
        playerView.release();
    }

    @Override
    public void onClick(View v) {
        // Sending the button through the dispatcher gives it the same fullscreen-aware behaviour
        // as the system back key.
        if (v.getId() == R.id.btn_back)
            getOnBackPressedDispatcher().onBackPressed();
    }
}
