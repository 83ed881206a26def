/*
 * Shows social feeds as tabbed pages in a pager with swiping turned off, plus a link that opens
 * the matching social app. The position argument picks the starting page, the link text and the
 * app the link opens: 0, 1, or any other value for the third. loadData requests the SOCIAL_FEEDS
 * list, and response passes it to setData, which builds the adapter and custom tabs and selects
 * the starting page. Menu items switch pages through setViewPager, which asks for the data again
 * if it has not loaded and no request is running. getCurrentFragment exposes the WebView page that
 * is showing.
 */
package com.dordavex.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.adapter.ViewPagerAdapter;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.model.Social;
import com.dordavex.app.views.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Social_Feeds extends Fragment implements ApiExecutor.ListCallback {
    private View rootView;
    private Context context;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private LinearLayout layout_parent;
    private ImageView progressBar;
    private TextView txt_error, tvOpenInApp;
    private ArrayList<Social> socialList;
    /**
     * The index of the starting page, 0 unless the arguments set it. It also picks which app the
     * link opens.
     */
    private int position = 0;

    public static Fragment newInstance(int position) {
        Fragment fragment = new Fragment_Social_Feeds();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.social_feeds));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_social_feeds, container, false);
            // The position is read only on first creation, together with the one data load.
            if (getArguments() != null)
                position = getArguments().getInt("position");
            idMapping();
            loadData();
        }
        return rootView;
    }

    private void idMapping() {
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        layout_parent = rootView.findViewById(R.id.layout_parent);
        viewPager = rootView.findViewById(R.id.viewPager);
        tvOpenInApp = rootView.findViewById(R.id.tvOpenInApp);
        // Swiping is off, so pages change only through the tabs or the menu.
        viewPager.setPagingEnabled(false);
        if (context instanceof Home) {
            ((Home) context).setProgressLoading(progressBar);
        }
        // 0 and 1 pick the first two labels, and any other value falls to the third.
        if (position == 0) {
            tvOpenInApp.setText(getResources().getString(R.string.strOpenInTwitter));
        } else if (position == 1) {
            tvOpenInApp.setText(getResources().getString(R.string.strOpenInFacebook));
        } else {
            tvOpenInApp.setText(getResources().getString(R.string.strOpenInInstagram));
        }

        tvOpenInApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, but setViewPager uses its own parameter.
                // Switching pages from the menu therefore leaves the label and the target app
                // unchanged.
                if (position == 0) {
                    openTwitter();
                } else if (position == 1) {
                    openFacebook();
                } else {
                    openInstagram();
                }
            }
        });

    }

    private void openTwitter() {
        Uri uri = Uri.parse("twitter://user?screen_name=exampleshop");
        // The intent is pinned to one package. If that app is missing, ActivityNotFoundException
        // leads to its store listing instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.twitter.android");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + "com.twitter.android")));
        }
    }

    private void openFacebook() {
        Uri uri = Uri.parse("https://www.facebook.com/exampleshop");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.facebook.katana");

        // The same intent is tried against the main app and then the lite package. Only if both
        // are missing does it open the main app's store listing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage("com.facebook.lite");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + "com.facebook.katana")));
            }
        }
    }

    private void openInstagram() {
        Uri uri = Uri.parse("http://instagram.com/_u/exampleshop");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinned to the app's package, with the store listing as the fallback when the app is
        // missing.
        intent.setPackage("com.instagram.android");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + "com.instagram.android")));
        }
    }

    private void loadData() {
        // The content is hidden and the progress view shown before the request. The null bundle
        // sends the request with no parameters.
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        txt_error.setText(R.string.loading_data);
        layout_parent.setVisibility(View.GONE);
        new ApiExecutor().withContext(context)
                .loadService(APIs.SOCIAL_FEEDS)
                .setBundle(null)
                .setListTypeCallback(this)
                .execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics label follows the position. The default branch covers 0 and any value
        // above 2.
        if (position == 1) {
            AnalyticUtil.getInstance().selectContent("Social Feeds", "Facebook");
        } else if (position == 2) {
            AnalyticUtil.getInstance().selectContent("Social Feeds", "Instagram");
        } else {
            AnalyticUtil.getInstance().selectContent("Social Feeds", "twitter");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Each of these items must exist in the host's menu, because findItem results are used
        // without a check.
        menu.findItem(R.id.action_back).setVisible(true);
        menu.findItem(R.id.action_fb).setVisible(true);
        menu.findItem(R.id.action_insta).setVisible(true);
        menu.findItem(R.id.action_twitter).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Each page item consumes the event by returning true and goes to a fixed page: 1, 2 or 0.
        if (id == R.id.action_fb) {
            setViewPager(1);
            return true;
        } else if (id == R.id.action_insta) {
            setViewPager(2);
            return true;
        } else if (id == R.id.action_twitter) {
            setViewPager(0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The parameter shadows the field. With an adapter in place the page switches directly. With
     * no adapter and the progress view hidden, meaning no request is running, the data is loaded
     * again, so repeated taps during a load do not start extra requests.
     */
    private void setViewPager(int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(position);
        } else if (progressBar.getVisibility() != View.VISIBLE) {
            loadData();
        }
    }


    @Override
    public <T> void response(String url, String status, List<T> list) {
        // The progress view is hidden before the status check. setViewPager then treats every
        // finished request, failed or not, as no longer running.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            if (url.equalsIgnoreCase(APIs.SOCIAL_FEEDS)) {
                if (status.equalsIgnoreCase("SFD")) {
                    // On SFD the list is cast to ArrayList<Social> with no element check and
                    // handed to setData.
                    setData((ArrayList) list);
                    txt_error.setVisibility(View.GONE);
                } else if (status.equalsIgnoreCase("NRF")) {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(R.string.no_details_available);
                } else {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(R.string.please_check_your_internet_connect);
                }
            }
        }
    }

    /**
     * Any existing adapter is cleared before the new one is attached, so the pager drops the old
     * pages before taking the new data.
     */
    private void setData(ArrayList<Social> data) {
        socialList = data;
        if (isAdded()) {
            layout_parent.setVisibility(View.VISIBLE);
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), context, data);
            viewPager.setAdapter(null);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(1);
            // false makes the tabs follow the pager without auto-refreshing. The custom tab views
            // are set right after, and setupWithViewPager would replace them if it ran again.
            tabLayout.setupWithViewPager(viewPager, false);
            int tabCount = tabLayout.getTabCount();
            // Every index below getTabCount has a tab, so getTabAt is not null here.
            for (int i = 0; i < tabCount; i++) {
                tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
            }
            // Selects the starting page from the position field once the adapter exists.
            setViewPager(position);
        }
    }

    public Fragment_WebView getCurrentFragment() {
        // Returns null until the data has loaded. Otherwise it asks the adapter for the current
        // page, which must be a Fragment_WebView for the cast to work.
        if (viewPager.getAdapter() != null) {
            return ((Fragment_WebView) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()));
        } else
            return null;
    }
}
