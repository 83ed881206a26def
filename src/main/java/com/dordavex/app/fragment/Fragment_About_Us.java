/*
 * Shows the About Us content. It requests APIs.ABOUT_US through ApiExecutor with this fragment as
 * the callback and hides the page while loading. On success, response loads the returned string
 * into a WebView; otherwise it shows an error text. While the view exists, the host Home's
 * elevation is turned off, and onDestroyView turns it back on.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;

public class Fragment_About_Us extends Fragment implements View.OnClickListener, ApiExecutor.ObjectCallback {

    private View rootView;
    private Context context;
    private WebView webview;
    private ImageView progressBar;
    private TextView txt_error;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.about_us));
        // The view is built and the request sent only once per fragment instance. A recreated view
        // reuses the loaded page without a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

            idMapping();
            setClickListeners();
            setDetails();
        }
        return rootView;
    }

    private void idMapping() {
        webview = (WebView) rootView.findViewById(R.id.webview);
        txt_error = (TextView) rootView.findViewById(R.id.txt_error);
        progressBar = (ImageView) rootView.findViewById(R.id.progressBar);
        // Handing the progress image to Home lets the activity drive its loading animation.
        if (context instanceof Home)
            ((Home) context).setProgressLoading(progressBar);
    }

    private void setDetails() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        txt_error.setText(getString(R.string.loading_data));
        webview.setVisibility(View.GONE);
        // No bundle is sent, and the result comes back through response() below.
        new ApiExecutor().withContext(context).loadService(APIs.ABOUT_US).setBundle(null).setObjectTypeCallback(this).execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // show back action
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setClickListeners() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context instanceof Home)
            ((Home) context).setElevation(false);
        AnalyticUtil.getInstance().selectContent("About Us", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (context instanceof Home)
            ((Home) context).setElevation(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void response(String url, String status, T object) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            // The url check keeps responses for other endpoints from changing this screen.
            if (url.equalsIgnoreCase(APIs.ABOUT_US)) {
                // "SFD" delivers a String, which setData uses. "NRF" shows the no-details message.
                // Any other status is treated as a connection problem.
                if (status.equalsIgnoreCase("SFD")) {
                    setData((String) object);
                } else if (status.equalsIgnoreCase("NRF")) {
                    txt_error.setText(getString(R.string.no_details_available));
                    txt_error.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.GONE);
                } else {
                    txt_error.setText(getString(R.string.please_check_your_internet_connect));
                    txt_error.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setData(String data) {
        webview.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // loadUrl treats the response string as a URL to open, with JavaScript enabled for that
        // page.
        webview.loadUrl(data);
    }
}
