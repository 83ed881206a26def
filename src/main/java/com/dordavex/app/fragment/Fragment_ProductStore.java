/*
 * Shows a product page for one banner inside a WebView, after the user has a shopping region. On
 * first view creation it reads the banner id and title from the arguments. It then takes the
 * region from the stored User, or asks for one through the region dialog, and requests the product
 * URL through ApiExecutor with the banner and region as parameters. The response callback loads
 * the returned string as a URL, and the region menu item lets the user re-pick and reload. The
 * clearHistory flag links setData to the WebView client so that Back can step out of the web
 * history before leaving the screen.
 */
package com.dordavex.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.DialogUtil;
import com.dordavex.app.model.IntString;
import com.dordavex.app.model.User;

import java.util.HashMap;
import java.util.Map;

public class Fragment_ProductStore extends Fragment implements ApiExecutor.ObjectCallback {
    private View rootView;
    private Context context;
    private ImageView progressBar;
    private WebView webview;
    private TextView txt_error;
    private IntString country;
    private String banner;
    private boolean clearHistory;

    /**
     * The banner id and title go into the arguments and are read only once, when the view is first
     * built.
     */
    public static Fragment_ProductStore newInstance(String banner_id, String title) {
        Bundle args = new Bundle();
        args.putString("banner_id", banner_id);
        args.putString("title", title);
        Fragment_ProductStore fragment = new Fragment_ProductStore();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The inflated view is kept across view recreations, so the region check and request run
        // only the first time. When the user returns from the back stack, the already loaded page
        // is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
            idMapping();
            if (getArguments() != null) {
                banner = getArguments().getString("banner_id");
                ((Home) context).setTitle(getArguments().getString("title"));
            }
            User user = new User(context);
            // With no stored region, nothing loads until the dialog returns a choice. The region
            // passed in is only the preselected default.
            if (user.getCountry() == null) {
                country = new IntString("IND", "India");
                new DialogUtil().showDialogRegion(context, R.drawable.ic_region, "Shop Region",
                        "Choose your region in which you want to shop",
                        "Go To Shop", country,
                        new DialogUtil.ObjectCallback() {
                            @Override
                            public <T> void response(T object) {
                                // A null result means no region was chosen, so no request is made
                                // and the screen stays empty.
                                if (object != null) {
                                    country = (IntString) object;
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
        // The previous store page is blanked before the request, so it is not shown while another
        // region loads. Older API levels use clearView and newer ones load about:blank.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webview.clearView();
        } else {
            webview.loadUrl("about:blank");
        }
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        new ApiExecutor().withContext(context)
                .loadService(APIs.PRODUCT_URL)
                .setBundle(generateParam())
                .setObjectTypeCallback(this)
                .execute();
    }

    /**
     * banner_id is always put, even when the argument was missing. The two country keys are added
     * only once a region is set, taking its getName() and getId().
     */
    private Map<String, String> generateParam() {
        Map<String, String> params = new HashMap<>();
        params.put("banner_id", banner);
        if (country != null) {
            params.put("country", country.getName());
            params.put("country_id", country.getId());
        }
        return params;
    }

    private void idMapping() {
        webview = rootView.findViewById(R.id.webview);
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress view is handed to the activity only when the host is Home.
        if (context instanceof Home) {
            ((Home) context).setProgressLoading(progressBar);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setData(String data) {
        webview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txt_error.setVisibility(View.GONE);
        webview.setWebViewClient(new WebClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(false);
        // Once the store page has loaded, the blank page and any earlier store are dropped from
        // the history, so Back leaves the screen from there.
        clearHistory = true;
        webview.loadUrl(data);
    }

    class WebClient extends WebViewClient {

        /**
         * Every link is loaded in this same WebView rather than in another app, and true tells the
         * WebView that the navigation is handled.
         */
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
            // The about:blank load from loadData also ends here. Skipping it keeps the flag set
            // until the real store page finishes, and that page's history clear then drops both
            // the blank entry and any earlier store.
            if (clearHistory && !"about:blank".equals(url)) {
                clearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Adds nothing beyond the base behaviour.
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs it again.
        AnalyticUtil.getInstance().selectContent("Online store", null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // These items must exist in the host's menu, because findItem is called on each one
        // without a check.
        menu.findItem(R.id.action_back).setVisible(true);
        menu.findItem(R.id.action_notification).setVisible(true);
        menu.findItem(R.id.action_region).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_region) {
            // The dialog opens with the current region preselected. A new choice is saved to User
            // and the page is reloaded for it, and the item still falls through to super.
            new DialogUtil().showDialogRegion(context, R.drawable.ic_region, "Shop Region",
                    "Choose your region in which you want to shop",
                    "Go To Shop", country,
                    new DialogUtil.ObjectCallback() {
                        @Override
                        public <T> void response(T object) {
                            if (object != null) {
                                country = (IntString) object;
                                new User(context).setCountry(country);
                                loadData();
                            }
                        }
                    });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <T> void response(String url, String status, T object) {
        // The isAdded guard keeps a late callback from touching views or calling getString after
        // the fragment is detached. The status is compared ignoring case.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            if (url.equalsIgnoreCase(APIs.PRODUCT_URL)) {
                if (status.equalsIgnoreCase("SFD")) {
                    webview.setVisibility(View.VISIBLE);
                    txt_error.setVisibility(View.GONE);
                    setData((String) object);
                } else if (status.equalsIgnoreCase("NRF")) {
                    webview.setVisibility(View.GONE);
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText("This product is not available in your region.");
                } else {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    public void Back() {
        // Back first walks the WebView's own history and pops this fragment only when there is
        // nothing left to go back to.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
