/*
 * Shows an online shop page in a WebView for a region the user picks. On first creation it either
 * reads the stored country from User or asks for one in a region dialog, then loadData requests
 * SHOP_URL with the user id and country. The response callback routes on status: "SFD" goes to
 * setData, which loads either inline HTML or a URL into the WebView, and "NRF" or any other status
 * shows an error text. The region menu item reopens the same dialog, saves the new choice and
 * reloads. Back walks the WebView history before popping the fragment.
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
import android.webkit.CookieManager;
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
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.DialogUtil;
import com.dordavex.app.model.IntString;
import com.dordavex.app.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fragment_Online_Shop extends Fragment implements ApiExecutor.ObjectCallback {

    /**
     * Kept for the fragment's lifetime, so a view recreated from the back stack reuses this tree
     * and its loaded WebView.
     */
    private View rootView;
    private Context context;

    private WebView webview;
    private TextView txt_error;
    private ImageView progressBar;
    /**
     * Selected region, taken from the stored User or from the region dialog; it is sent as the
     * "country" parameter and reported to analytics.
     */
    private IntString country;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        ((Home) context).setTitle(getString(R.string.online_shop));

        // Inflation, view lookup and the first load happen only once per fragment instance; later
        // calls just return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
            idMapping();
            // With no stored region, nothing is requested until the dialog returns a choice; a
            // null result leaves the screen unloaded.
            if (new User(context).getCountry() == null) {
                new DialogUtil().showDialogRegion(context, R.drawable.ic_region, "Shop Region", "Choose your region in which you want to shop", "Go To Shop", country, new DialogUtil.ObjectCallback() {
                    @Override
                    public <T> void response(T data) {
                        if (data != null) {
                            country = (IntString) data;
                            // Saving the choice lets the next visit skip the dialog and load at
                            // once.
                            new User(context).setCountry(country);
                            loadData();
                        }
                    }
                });
            } else {
                country = new User(context).getCountry();
                loadData();
            }

        }
        return rootView;

    }

    private void loadData() {
        AnalyticUtil.getInstance().selectContent("Online store", country.getName());
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        webview.setVisibility(View.GONE);
        // The result arrives in response below, because this fragment is the object callback.
        new ApiExecutor().withContext(context).loadService(APIs.SHOP_URL).setBundle(generateParam()).setObjectTypeCallback(this).execute();
    }

    /**
     * For a region named "X" the map is {userId, country=X}; with a null country only userId is
     * sent.
     */
    private Map<String, String> generateParam() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", new User(context).getId());
        if (country != null) {
            params.put("country", country.getName());
        }
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void idMapping() {
        webview = rootView.findViewById(R.id.webview);
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress view is handed to the host only when it is a Home activity.
        if (context instanceof Home) ((Home) context).setProgressLoading(progressBar);
    }


    private void setData(JSONObject jsonObject) {
        AppLog.E("data", "" + jsonObject);
        webview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txt_error.setVisibility(View.GONE);

        // The client is set before loading so that link taps stay in this WebView and drive the
        // progress indicator.
        webview.setWebViewClient(new WebClient());
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        try {
            // "shopPageHtml" wins when both keys are present; with neither, the WebView is shown
            // empty. A JSON read failure is only printed.
            if (jsonObject.has("shopPageHtml")) {
                webview.loadDataWithBaseURL("http://localhost/", jsonObject.getString("shopPageHtml"), "text/html", "UTF-8", null);
            } else if (jsonObject.has("shopUrl")) {
                webview.loadUrl(jsonObject.getString("shopUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every navigation is loaded in the same WebView (returning true consumes it), and the
     * indicator is shown on page start and hidden on finish.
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
            txt_error.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            txt_error.setVisibility(View.GONE);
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
        menu.findItem(R.id.action_back).setVisible(true);
        menu.findItem(R.id.action_notification).setVisible(true);
        menu.findItem(R.id.action_region).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reuses the first-launch dialog flow with the current country passed in; the event still
        // goes to super, whose value is returned.
        if (item.getItemId() == R.id.action_region){
            new DialogUtil().showDialogRegion(context, R.drawable.ic_region, "Shop Region", "Choose your region in which you want to shop", "Go To Shop", country, new DialogUtil.ObjectCallback() {
                @Override
                public <T> void response(T data) {
                    if (data != null) {
                        country = (IntString) data;
                        new User(context).setCountry(country);
                        loadData();
                    }
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <T> void response(String serviceUrl, String status, T object) {
        // The callback can arrive after the fragment is detached, when getString would throw
        // IllegalStateException.
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        // Responses for other services are ignored apart from hiding the progress indicator.
        if (serviceUrl.equalsIgnoreCase(APIs.SHOP_URL)) {
            if (status.equalsIgnoreCase("SFD")) {
                setData((JSONObject) object);
            } else if (status.equalsIgnoreCase("NRF")) {
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(getString(R.string.no_details_available));
            } else {
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(getString(R.string.please_check_your_internet_connect));
            }
        }
    }

    /**
     * Steps back through pages opened in the WebView first; only when there is no history does it
     * pop the fragment back stack.
     */
    public void Back() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
