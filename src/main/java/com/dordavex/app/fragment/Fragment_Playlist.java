/*
 * Shows video playlist sections in a vertical RecyclerView. The first onCreateView inflates the
 * layout, looks up its views and requests VIDEO_SETTINGS with a fixed language. The list callback
 * then either fills the list through Adapter_Section_Playlist or shows a "no details" or
 * connection error text. Analytics is logged on each resume, while the data is loaded only once
 * per instance. The options menu hides notifications and shows search and the language item.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.adapter.Adapter_Section_Playlist;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.model.VideoSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Playlist extends Fragment implements ApiExecutor.ListCallback {

    private View rootView;
    private Context context;
    private RecyclerView lst_section_playlist;
    private LinearLayout layout_main;
    private TextView txt_error;
    private ImageView progressBar;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read later.
     */
    public static Fragment_Playlist newInstance() {
        Bundle b = new Bundle();
        Fragment_Playlist f = new Fragment_Playlist();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        ((Home) context).setTitle(getString(R.string.videos));

        // Caching rootView means returning from the back stack neither re-inflates nor refetches.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
            idMapping();
            loadData();
        }
        return rootView;
    }


    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        // The loading text is set while the view is hidden, so it appears only if shown elsewhere.
        txt_error.setText(getString(R.string.loading_data));
        layout_main.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        // The language is always "en" here, whatever menu item is shown.
        params.put("lang", "en");
        new ApiExecutor().withContext(context).loadService(APIs.VIDEO_SETTINGS).setBundle(params).setListTypeCallback(this).execute();
    }

    /**
     * Builds a fresh layout manager and adapter on each call, so any earlier list state is
     * replaced; layout_main is shown before the adapter is attached.
     */
    private void setData(final ArrayList<VideoSetting> arrayListPlaylist) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        lst_section_playlist.setLayoutManager(layoutManager);
        lst_section_playlist.setItemAnimator(new DefaultItemAnimator());
        Adapter_Section_Playlist adapter = new Adapter_Section_Playlist(context, arrayListPlaylist);
        layout_main.setVisibility(View.VISIBLE);
        lst_section_playlist.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        txt_error.setVisibility(View.GONE);
    }


    private void idMapping() {
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        lst_section_playlist = (RecyclerView) rootView.findViewById(R.id.lst_section_playlist);
        layout_main = (LinearLayout) rootView.findViewById(R.id.layout_main);
        // The progress view is handed to the host only when it is a Home activity.
        if (context instanceof Home) ((Home) context).setProgressLoading(progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so each visit is counted even though the fetch
        // happened once.
        AnalyticUtil.getInstance().selectContent("Video Playlist",null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_notification).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_hindi).setVisible(true);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public <T> void response(String serviceUrl, String status, List<T> model) {
        // Skips callbacks that land after the fragment is detached, when string lookups would
        // throw.
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        if (serviceUrl.equalsIgnoreCase(APIs.VIDEO_SETTINGS)) {
            if (status.equalsIgnoreCase("SFD")) {
                // The unchecked cast relies on this service delivering an ArrayList of
                // VideoSetting; another List type would throw ClassCastException here.
                setData((ArrayList<VideoSetting>) model);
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
