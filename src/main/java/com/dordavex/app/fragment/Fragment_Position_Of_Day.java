/*
 * Shows a chess "position of the day" page in a WebView behind a confirmation dialog. newInstance
 * stores an optional position id, and loadData sends it to DAILY_PUZZLE only when non-empty. On
 * "SFD" the puzzle dialog opens and setData starts loading the puzzle's URL into a WebView kept
 * invisible. The WebView is revealed only if the dialog is dismissed with confirmation. "NRF" and
 * other statuses show an error text instead.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.DialogUtil;
import com.dordavex.app.model.Puzzle;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Position_Of_Day extends Fragment implements ApiExecutor.ObjectCallback {

    private Context context;
    private View rootView;
    private WebView webview;
    private TextView txt_error;
    private ImageView progressBar;

   /**
    * An empty value means no id parameter is sent; it is overwritten from the arguments in
    * loadData.
    */
   private String position_id = "";

    public static Fragment_Position_Of_Day newInstance(String id) {
        Bundle b = new Bundle();
        b.putString("position_id", id);
        Fragment_Position_Of_Day f = new Fragment_Position_Of_Day();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        ((Home) context).setTitle(getString(R.string.position_of_the_day));

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_position_of_day, container, false);
            idMapping();
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        // Read here instead of in onCreate; since loadData runs once per instance, this happens
        // once.
        if (getArguments()!= null){
            position_id = getArguments().getString("position_id");
        }
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        webview.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        // newInstance("") yields an empty parameter map, while newInstance("42") sends
        // position_of_day_id=42.
        if(!position_id.isEmpty()){
            params.put("position_of_day_id",position_id);
        }
        new ApiExecutor().withContext(context).loadService(APIs.DAILY_PUZZLE).setBundle(params).setObjectTypeCallback(this).execute();
    }

    private void idMapping() {
        webview = rootView.findViewById(R.id.webview);
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        if (context instanceof Home) ((Home) context).setProgressLoading(progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().selectContent("Position of day",null);
    }

    /**
     * INVISIBLE rather than GONE keeps the WebView's layout space while the page loads behind the
     * dialog.
     */
    private void setData(String url) {
        txt_error.setVisibility(View.GONE);
        webview.setVisibility(View.INVISIBLE);// shown once the puzzle dialog is confirmed

        webview.setWebViewClient(new WebClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webview.loadUrl(url);
        // This client replaces the one set above and keeps its loading indicator. Every link loads
        // in this WebView except the embed-tools page, which is swallowed: true is returned
        // without loading it.
        webview.setWebViewClient(new WebClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.equalsIgnoreCase("https://schach.de/howto/embedtools")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

    }

    /**
     * Shows the progress indicator when a page starts and hides it when it finishes; unlike a
     * plain WebViewClient, it keeps every navigation inside this WebView.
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
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the notification item is changed; other menu items keep whatever state they already
        // had.
        menu.findItem(R.id.action_notification).setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection is passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <T> void response(String serviceUrl, String status, T object) {
        // Skips callbacks that land after the fragment is detached.
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        if (serviceUrl.equalsIgnoreCase(APIs.DAILY_PUZZLE)) {
            if (status.equalsIgnoreCase("SFD")) {
                final Puzzle puzzle = (Puzzle) object;
                // The dialog opens before setData runs, so the page loads while it is up; a
                // dismissal without confirmation leaves the WebView invisible.
                DialogUtil.showPositionOfDayDialog(context, puzzle, new DialogUtil.CallBack() {
                    @Override
                    public void onDismiss(boolean isConfirm) {
                        if (isConfirm) webview.setVisibility(View.VISIBLE);
                    }
                });
                setData(puzzle.getNew_url());
            } else if (status.equalsIgnoreCase("NRF")) {
                // Unlike the other two statuses, this message is a literal string, not a resource.
                txt_error.setText("Position of the day is not available yet, \nPlease try after sometime");
                txt_error.setVisibility(View.VISIBLE);
            } else {
                txt_error.setText(R.string.please_check_your_internet_connect);
                txt_error.setVisibility(View.VISIBLE);
            }
        }
    }
}
