/*
 * Shows one news article passed as the Parcelable "news" extra. It fetches the article's HTML
 * through ApiExecutor, renders it in a WebView and offers bookmark and share actions. response()
 * switches between the WebView and an error text. WebClient drives the loader while pages load,
 * and MyChrome lays full-screen web content over the window's decor view. The WebView's history is
 * saved and restored with the instance state.
 */
package com.dordavex.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.model.News;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener, ApiExecutor.ObjectCallback {

    /**
     * Null when the extra is missing; only onCreate and setBookMark check for that case.
     */
    private News news;
    /**
     * An ImageView rather than a ProgressBar, because the loader is an animated GIF set up in
     * idMapping.
     */
    private ImageView progressBar;
    private TextView txt_error;
    private View imgBack;
    private WebView webview;
    private FloatingActionButton fab_add, fab_share, fab_bookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        news = getIntent().getParcelableExtra("news");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        idMapping();
        setOnClickListeners();
        if (news != null) {
            AnalyticUtil.getInstance().viewItem(news.getNews_id(), news.getTitle()
                    , "Article");
            setTitle(news.getTitle());
            setDetails();
        }
    }

    private void idMapping() {
        imgBack = findViewById(R.id.imgBack);
        webview = findViewById(R.id.webview);
        txt_error = findViewById(R.id.txt_error);
        progressBar = findViewById(R.id.progressBar);
        fab_add = findViewById(R.id.fab_add);
        fab_share = findViewById(R.id.fab_share);
        fab_bookmark = findViewById(R.id.fab_bookmark);
        fab_bookmark.setColorFilter(Color.WHITE); // White Tint
        // Plays the loader GIF from raw resources, with the disk cache turned off for it.
        Glide.with(this).asGif().load(R.raw.chess_loader).apply(RequestOptions.
                diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(progressBar);
    }

    private void setOnClickListeners() {
        fab_bookmark.setOnClickListener(this);
        fab_add.setOnClickListener(this);
        fab_share.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Shows the loader, hides the error text and keeps fab_add hidden until details arrive. The
     * bookmark icon is set at once from the flag carried in the parcel.
     */
    private void setDetails() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);
        fab_add.setVisibility(View.INVISIBLE);

        new ApiExecutor().
                withContext(this).
                loadService(APIs.NEWS_DETAILS).
                setBundle(generateRequestParam()).
                setObjectTypeCallback(this).
                execute();

        setBookMark();
    }

    private Map<String, String> generateRequestParam() {
        Map<String, String> params = new HashMap<>();
        // The request is keyed by the article id under "main_id".
        params.put("main_id", news.getNews_id());
        return params;
    }

    /**
     * Reapplies the WebView settings on each call and then loads the HTML string directly rather
     * than a URL.
     */
    private void setWebViewDetails(String details) {
        webview.setVisibility(View.VISIBLE);
        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new MyChrome());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setSaveFormData(true);
        AppLog.E("url", details.trim());
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.loadDataWithBaseURL("http://localhost/", details.trim(), "text/html; charset=UTF-8", "UTF-8", "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_share:
                // Tapping share first clicks fab_add, which toggles share visibility; since share
                // is visible when tapped, this hides it again. The shared text is the title, the
                // link and the store URL, each on its own line.
                fab_add.performClick();
                AnalyticUtil.getInstance().setShare(news.getNews_id(), news.getTitle(), "Article");
                Helper.AppSharing(this, news.getTitle() + "\n" + news.getLink() + "\n\n" + AppController.play_store_url);
                break;
            case R.id.fab_add:
                // fab_add acts as a toggle that shows or hides the share button.
                if (fab_share.getVisibility() == View.INVISIBLE)
                    fab_share.setVisibility(View.VISIBLE);
                else fab_share.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.fab_bookmark:
                // The request is sent and the local flag and icon flip immediately; response()
                // handles only NEWS_DETAILS, so the flipped flag stays whatever the server
                // answers.
                new ApiExecutor().withContext(this).loadService(APIs.ADD_BOOKMARK).setBundle(generateBookmarkParam()).setObjectTypeCallback(this).execute();
                news.setBookmark(!news.isBookmark());
                setBookMark();
                break;
        }
    }

    private Map<String, String> generateBookmarkParam() {
        Map<String, String> param = new HashMap<>();
        param.put("itemId", news.getNews_id());
        // Fixed type "news" so the bookmark request targets a news item.
        param.put("type", "news");
        return param;
    }

    private void setBookMark() {
        if (news != null) {
            if (news.isBookmark()) {
                fab_bookmark.setImageResource(R.drawable.ic_like_filled);
            } else {
                fab_bookmark.setImageResource(R.drawable.ic_like_unfilled);
            }
        }
    }

    @Override
    public <T> void response(String url, String status, T result) {

        // Only the details request is handled; a bookmark response is ignored here.
        if (url.equalsIgnoreCase(APIs.NEWS_DETAILS)) {
            progressBar.setVisibility(View.GONE);

            // On "SFD" the result is cast to String and used as the HTML body; any other status
            // hides the WebView and shows the no-details text.
            if (status.equalsIgnoreCase("SFD")) {
                webview.setVisibility(View.VISIBLE);
                txt_error.setVisibility(View.GONE);
                fab_add.setVisibility(View.VISIBLE);
                setWebViewDetails((String) result);
                setBookMark();
            } else {
                webview.setVisibility(View.GONE);
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(getString(R.string.no_details_available));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back and forward list so a recreated activity can restore it in
        // onRestoreInstanceState.
        webview.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webview.restoreState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back walks through pages opened inside the WebView before leaving the screen.
        if (webview.canGoBack())
            webview.goBack();
        else
            super.onBackPressed();
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Every link is loaded in this same WebView, and returning true stops the default handling
     * from passing it elsewhere.
     */
    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loader is shown on each page start and hidden in onPageFinished, so links
            // followed inside the page also show it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            txt_error.setVisibility(View.GONE);
            fab_add.setVisibility(View.VISIBLE);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Overlays full-screen web content on the decor view, remembering the window's UI flags and
     * orientation so onHideCustomView can restore them.
     */
    private class MyChrome extends WebChromeClient {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;


        MyChrome() {
        }

        public Bitmap getDefaultVideoPoster() {
            // A poster is returned only while a custom view is showing; otherwise it returns null.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Removes the overlay and restores the saved flags and orientation. The callback is
         * notified before it is cleared, because clearing it first would leave nothing to notify.
         */
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is up hides the current view instead of showing the
            // new one.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // The current UI flags and orientation are saved before being changed, so they can be
            // put back on hide.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Hides the status and navigation bars; with IMMERSIVE_STICKY a swipe shows them only
            // briefly.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
