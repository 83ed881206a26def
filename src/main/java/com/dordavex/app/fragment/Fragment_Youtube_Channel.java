/*
 * Fetches channel videos from the VIDEO_SETTINGS service page by page and shows them in a grid.
 * loadData sends the current START_RECORD with lang "hi". The response callback takes the first
 * playlist of the first setting and passes its videos to initList, which creates the adapter on
 * the first page and feeds later pages into it. A scroll listener asks for the next page when the
 * last item is visible, gated by load_more_enable, which is cleared when such a request fires and
 * set again only when a non-empty page arrives. prepareRequest picks the full-screen or bottom
 * progress image depending on whether the grid already has an adapter.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.adapter.Adapter_Playlist_Videos;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.helper.ServerResponseListener;
import com.dordavex.app.model.PlaylistVideo;
import com.dordavex.app.model.SectionPlaylist;
import com.dordavex.app.model.VideoSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Grid of channel videos, loaded page by page while scrolling.
 */
public class Fragment_Youtube_Channel extends Fragment implements
        ServerResponseListener, ApiExecutor.ListCallback {
    public static String TAG = "live_event";
    private GridView gridView;
    private View rootView;
    private Context context;
    private ImageView progressBar, progressBar_bottom;
    private TextView txt_error;
    /**
     * Holds the first page's list, the one given to the adapter; later pages go to the adapter
     * through setUpdatedVideos and not through this field.
     */
    private ArrayList<PlaylistVideo> publicVideos;
    /**
     * Starts true so the first scroll to the end can request page 1. It is cleared when a scroll
     * request fires and set back to true only by initList on a non-empty page, so an empty, failed
     * or error response leaves scroll loading off.
     */
    private boolean load_more_enable = true;
    /**
     * Sent as the "start" parameter: 0 for the first request, then raised by one before each
     * scroll-triggered request, so requests send 0, 1, 2 and so on.
     */
    private int START_RECORD = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, including rootView and START_RECORD, across
        // activity recreation, so together with the rootView check below, rotation does not
        // refetch the data.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle("हिंदी चैनल");

        // Inflation, the first request and the scroll listener happen only once per retained
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_view, container,
                    false);
            idMapping();
            loadData();
            setClickListeners();
        }
        return rootView;
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        // The error view is preloaded with the loading text but stays hidden; response replaces
        // the text when it shows an error.
        txt_error.setText(getString(R.string.loading_data));

        Map<String, String> params = new HashMap<>();
        params.put("lang", "hi");
        params.put("start", "" + START_RECORD);
        // The results come back through response, because this fragment is registered as the list
        // callback.
        new ApiExecutor().withContext(context)
                .loadService(APIs.VIDEO_SETTINGS)
                .setBundle(params)
                .setListTypeCallback(this)
                .execute();
    }

    private void setClickListeners() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked on scroll-state changes rather than on every scroll position. Example:
                // with 20 items and last visible position 19, 19 equals count − 1, so the gate
                // closes, START_RECORD becomes 1 and the next page is requested.
                if (load_more_enable) {
                    if (gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
                        load_more_enable = false;
                        START_RECORD++;
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void idMapping() {
        progressBar = (ImageView) rootView.findViewById(R.id.progressBar);
        progressBar_bottom = (ImageView) rootView.findViewById(R.id.progressBar_bottom);
        txt_error = (TextView) rootView.findViewById(R.id.txt_error);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        // The bottom layout is made visible so progressBar_bottom can show while later pages load.
        rootView.findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        if (context instanceof Home) {
            ((Home) context).setProgressLoading(progressBar);
            ((Home) context).setProgressLoading(progressBar_bottom);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void completedRequest(JSONObject jsonObject) {

    }


    @Override
    public void prepareRequest(Object... objects) {
        // With no adapter yet (first page) the centered progress image is shown; once the grid has
        // an adapter, only the bottom one is shown.
        if (gridView != null && gridView.getAdapter() == null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goBackground(Object... objects) {

    }

    /**
     * A non-empty page reopens the load gate. The first page creates the adapter in YOUTUBE mode,
     * and later pages are passed to the existing adapter. A null or empty page only shows a "no
     * more videos" toast and leaves the gate closed, which ends scroll loading.
     */
    private void initList(ArrayList<PlaylistVideo> publicVideos) {
        if (publicVideos != null && publicVideos.size() > 0) {
            load_more_enable = true;
            gridView.setVisibility(View.VISIBLE);
            if (gridView.getAdapter() == null) {
                this.publicVideos = publicVideos;
                gridView.setAdapter(new Adapter_Playlist_Videos(context, this.publicVideos, Adapter_Playlist_Videos.YOUTUBE));
            } else {
                Adapter_Playlist_Videos adapter = (Adapter_Playlist_Videos) gridView.getAdapter();
                adapter.setUpdatedVideos(publicVideos);
            }
        } else {
            Helper.showToast(context, getString(R.string.no_more_video));
        }
    }

    @Override
    public <T> void response(String url, String status, List<T> data) {
        // The isAdded check skips all view work when the fragment is no longer attached by the
        // time the response arrives.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            if (url.equalsIgnoreCase(APIs.VIDEO_SETTINGS)) {
                // "SFD" fills the grid, "NRF" shows the no-details message, and any other status
                // is reported as a connection problem.
                if (status.equalsIgnoreCase("SFD")) {
                    ArrayList<VideoSetting> settings = (ArrayList<VideoSetting>) data;
                    // Only the first playlist of the first returned setting is used; any others
                    // are ignored.
                    SectionPlaylist sectionPlaylist = settings.get(0).getPlaylists().get(0);
                    if (sectionPlaylist.getVideo() != null) {
                        initList(sectionPlaylist.getVideo());
                    }
                } else if (status.equalsIgnoreCase("NRF")) {
                    txt_error.setText(R.string.no_details_available);
                    txt_error.setVisibility(View.VISIBLE);
                } else {
                    txt_error.setText(R.string.please_check_your_internet_connect);
                    txt_error.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
