/*
 * Shows a paged list of news articles in a RecyclerView and fetches more pages from the news
 * service as the user scrolls. onCreateView inflates the view once and requests the first page.
 * response builds the adapter on the first success and hands later pages to it through
 * setUpdatedNews. A scroll listener asks for the next page when the last item is visible, and
 * load_more_enable lets only one page request run at a time. START_RECORD and RECORD_LIMIT go out
 * as the "start" and "limit" request parameters.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.adapter.NewsAdapter;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_News extends Fragment implements ApiExecutor.ListCallback {

    //region Variable
    private Context context;
    private View rootView;
    private ImageView progressBar,progressBar_bottom;
    private TextView txt_error,txt_no_more_data;
    private RecyclerView listView;
    private NewsAdapter adapter;
    /**
     * True while another page may be requested; it is cleared when a scroll-triggered request
     * starts and set again only when a later page arrives with success.
     */
    private boolean load_more_enable = true;
    /**
     * Page counter sent as "start". It begins at 0 and grows by one per scroll-triggered request,
     * so the second request sends start=1 with limit=10.
     */
    private int START_RECORD = 0;
    private int RECORD_LIMIT = 10;

    //endregion

    //region Override Method
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.news));
        // Inflating and loading only on the first call keeps the pages already loaded when the
        // view is requested again for the same instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
            idMapping();
            loadNews();
        }
        return rootView;
    }
    //endregion

    // region Analytic
    @Override
    public void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().selectContent("Article", null);
    }
    //endregion

    // region All Methods
    private void idMapping() {
        txt_error = rootView.findViewById(R.id.txt_error);
        txt_no_more_data = rootView.findViewById(R.id.txt_no_more_data);
        progressBar = rootView.findViewById(R.id.progressBar);
        listView = rootView.findViewById(R.id.recyclerView);
        progressBar_bottom = rootView.findViewById(R.id.progressBar_bottom);
        rootView.findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        if (context instanceof Home) {
            ((Home) context).setProgressLoading(progressBar);
            ((Home) context).setProgressLoading(progressBar_bottom);
        }
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the last item is visible
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The check runs on scroll state changes, not on every scrolled pixel. For
                // example, with 10 items loaded, reaching position 9 triggers the next page if no
                // request is pending.
                if (load_more_enable && layoutManager.findLastVisibleItemPosition() == listView.getAdapter().getItemCount() - 1) {
                    START_RECORD = START_RECORD + 1;
                    // Cleared before the request so that more scroll events cannot start a second
                    // request for the same page.
                    load_more_enable = false;
                    loadNews();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    private void loadNews() {
        // A non-null adapter means a page is already on screen, so only the bottom progress image
        // appears. On the first load the whole list is hidden behind the main progress image.
        if (listView.getAdapter() != null) {
            progressBar_bottom.setVisibility(View.VISIBLE);
        } else {
            progressBar_bottom.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            txt_error.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }

        new ApiExecutor().withContext(context)
                .loadService(APIs.NEWS)
                .setBundle(getServiceRequest())
                .setListTypeCallback(this)
                .execute();
    }
    private Map<String, String> getServiceRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(START_RECORD));
        params.put("limit", String.valueOf(RECORD_LIMIT));

        User user = new User(context);
        // The user id comes from a User built on the context and is sent with every page request.
        params.put("userId", user.getId());
        return params;
    }
    //endregion

    //region Toolbar Menu
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_notification).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Service Callback Method
    @Override
    public <T> void response(String url, String status, List<T> data) {
        // Ignores callbacks for other urls or ones that arrive after the fragment is detached.
        if (isAdded() && url.equalsIgnoreCase(APIs.NEWS)) {
            progressBar.setVisibility(View.GONE);
            progressBar_bottom.setVisibility(View.GONE);
            if (status.equalsIgnoreCase("SFD")) {
                listView.setVisibility(View.VISIBLE);
                txt_error.setVisibility(View.GONE);
                // On the first success this sets the LinearLayoutManager that the scroll listener
                // later casts and queries, then attaches the adapter.
                if (listView.getAdapter() == null) {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                    listView.setLayoutManager(mLayoutManager);
                    listView.setItemAnimator(new DefaultItemAnimator());

                    adapter = new NewsAdapter(context, (ArrayList) data);
                    listView.setAdapter(adapter);
                } else {
                    // Later pages turn loading back on, pass the new items to the existing adapter
                    // and redraw the whole list.
                    load_more_enable = true;
                    adapter.setUpdatedNews((ArrayList) data);
                    adapter.notifyDataSetChanged();
                }
            } else if (status.equalsIgnoreCase("NRF")) {
                // Without an adapter, "NRF" means the first page was empty and the error text is
                // shown. With an adapter it marks the end of the list; load_more_enable stays
                // false, so scrolling requests no more pages.
                if (listView.getAdapter() == null) {
                    listView.setVisibility(View.GONE);
                    txt_error.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    txt_error.setVisibility(View.GONE);
                    txt_no_more_data.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other status shows the connection message, and load_more_enable is not reset
                // here.
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(getString(R.string.please_check_your_internet_connect));
            }


        }
    }

    //endregion
}
