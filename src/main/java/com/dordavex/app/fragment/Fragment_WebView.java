package com.dordavex.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.model.Social;

import java.net.URISyntaxException;

public class Fragment_WebView extends Fragment {
    private WebView webview;
    private ImageView progressBar;
    private Context context;
    private View rootView;
    private Social social;

    /**
     * The item is stored under the "social" key, which setDetails reads back.
     */
    public static Fragment_WebView newInstance(Social social) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("social", social);
        Fragment_WebView fragment = new Fragment_WebView();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The layout is inflated and loaded only once; a reused fragment returns the cached view
        // without reloading the page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_view, container,
                    false);
            idMapping();
            setDetails();
        }
        return rootView;
    }

    private void idMapping() {
        webview = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (ImageView) rootView.findViewById(R.id.progressBar);
        if (context instanceof Home)
            ((Home) context).setProgressLoading(progressBar);
        webview.setVisibility(View.VISIBLE);
    }

    private void setDetails() {
        // Without arguments nothing is loaded and the WebView stays blank.
        if (getArguments() != null) {
            social = getArguments().getParcelable("social");
            setWebView(social);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The back action is shown only when the host's menu contains it.
        if (menu != null && menu.findItem(R.id.action_back) != null) {
            menu.findItem(R.id.action_back).setVisible(true);
        }
    }

    private void setWebView(Social social) {
        // The clients and settings are attached before any load, so the first page's start and
        // finish events already reach WebClient.
        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new WebChromeClient());
        Helper.webViewSettings(webview);
        // The data type is compared case-insensitively with Social.URL; every other type is
        // treated as HTML markup held in the data string.
        if (social.getData_type().equalsIgnoreCase(Social.URL)) {
            webview.loadUrl(social.getData());
        } else {
            webview.loadData(social.getData(), "text/html; charset=UTF-8", null);
        }
    }

    class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The same progress image is shown on each page start and hidden on each finish, so
            // redirects and in-page links toggle it too.
            progressBar.setVisibility(View.VISIBLE);
            webview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For this one profile link, the https form of the profile is opened directly in the
            // Instagram app when it is installed; otherwise a toast is shown. Returning true in
            // both cases keeps the WebView from loading the intent URL itself, and a failed launch
            // is ignored.
            if (url.contains("intent://instagram.com/_u/exampleprofile?")) {
                if(Helper.isAppInstalled(context, "com.instagram.android")) {
                    Uri uri = Uri.parse("https://instagram.com/_u/exampleprofile");
                    Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                    instagramIntent.setPackage("com.instagram.android");

                    try {
                        startActivity(instagramIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    Helper.showToast(context, "Instagram is not installed");
                }
                return true;
            }

            // A malformed intent URI or one with no matching activity is ignored silently, and the
            // link is still consumed.
            if (url.startsWith("intent:")) {
                try {
                    // Parsed as an intent URI, opened only as a browsable link to no set component.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (ActivityNotFoundException | URISyntaxException e) {
                }
                return true;
            }

            if (url.startsWith("tel:")
                    || url.startsWith("sms:")
                    || url.startsWith("smsto:")
                    || url.startsWith("mms:")
                    || url.startsWith("mmsto:")) {
                // Numbers open the dialer, message addresses the messaging app.
                Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO, Uri.parse(url));
                // If no app can handle the number or address, nothing happens and the link is
                // still consumed.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }

            if (url.contains("fb://")) {
                return true;
            }

            // Loading the URL here and returning true keeps ordinary links inside this WebView
            // instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Steps back through the WebView history while there is any; at the first page, pops the
     * activity's fragment back stack instead.
     */
    public void Back() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
