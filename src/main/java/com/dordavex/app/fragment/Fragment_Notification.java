/*
 * Lists the user's notifications and routes a tapped one by its link type. onCreateView inflates
 * the view once, sets the item listener and starts the notification request. response fills the
 * list through setData on success or shows an error text otherwise. onItemClick opens an article
 * in NewsActivity or a video in VideoPlayBack, adds a Fragment_Position_Of_Day, or falls back to
 * Fragment_Notification_Details, depending on the link type and link id.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.NewsActivity;
import com.dordavex.app.activity.VideoPlayBack;
import com.dordavex.app.adapter.Adapter_Notification;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.model.News;
import com.dordavex.app.model.Notification;
import com.dordavex.app.model.PlaylistVideo;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Notification extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ApiExecutor.ListCallback {

    //region Variable
    private Context context;
    private View rootView;
    private ImageView progressBar;
    private TextView txt_error;
    private ListView listView;
    //endregion

    //region Override Method
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.notifications));
        // Creating the view and loading data only once means a return to this screen shows the
        // list already fetched instead of requesting it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
            idMapping();
            setClickListeners();
            getData();
        }
        return rootView;
    }
    //endregion

    // region All Methods
    private void idMapping() {
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        listView = rootView.findViewById(R.id.listView);

        if (context instanceof Home) ((Home) context).setProgressLoading(progressBar);
    }
    private void setClickListeners() {
        listView.setOnItemClickListener(this);
    }
    /**
     * Leaves only the progress image visible until response chooses between the list and an error
     * text.
     */
    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setText(R.string.loading_data);
        txt_error.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        new ApiExecutor().withContext(context)
                .loadService(APIs.NOTIFICATION)
                .setBundle(null)
                .setListTypeCallback(this)
                .execute();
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
        super.onPrepareOptionsMenu(menu);
        // Makes the toolbar back item visible for this screen.
        menu.findItem(R.id.action_back).setVisible(true);
    }
    //endregion

    // region Analytic
    @Override
    public void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().selectContent("Notifications", null);
    }
    //endregion

    // region Click Listener Methods
    @Override
    public void onClick(View v) {

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the list's adapter, which setData sets to an
        // Adapter_Notification over Notification items.
        Notification notification = (Notification) parent.getItemAtPosition(position);
        String link_type=notification.getLink_type();
        // Routing by type needs both a non-empty link type and a non-empty link id; if either is
        // empty, the details fragment opens instead.
        if (!link_type.isEmpty() && !notification.getLink_type_id().isEmpty()) {
            // Types are compared ignoring case, so "Article" and "ARTICLE" both open NewsActivity
            // with a News built from the link id and link title.
            if (link_type.equalsIgnoreCase("article")) {
                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("news", new News(notification.getLink_type_id(), notification.getLink_title()));
                context.startActivity(intent);
            } else if (link_type.equalsIgnoreCase("video")) {
                Intent intent = new Intent(context, VideoPlayBack.class);
                // The video goes to VideoPlayBack under the "public_video" extra, as a
                // PlaylistVideo built from the same id and title.
                intent.putExtra("public_video", new PlaylistVideo(notification.getLink_type_id(), notification.getLink_title()));
                startActivity(intent);
            } else if (link_type.equalsIgnoreCase("positionofday")) {
                ((Home)context).addFragment(Fragment_Position_Of_Day.newInstance(notification.getLink_type_id()),true);
            }  else {
                ((Home) context).addFragment(Fragment_Notification_Details.newInstance(notification), true);
            }
        } else {
            ((Home) context).addFragment(Fragment_Notification_Details.newInstance(notification), true);
        }
    }
    // endregion

    //region Service Callback Method
    @Override
    public <T> void response(String url, String status, List<T> data) {
        // Reacts only while attached, and hides the progress image for any such callback.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);

            if (url.equalsIgnoreCase(APIs.NOTIFICATION)) {
                if (status.equalsIgnoreCase("SFD")) {
                    setData((ArrayList<Notification>) data);
                    // Elevation on the Home host is switched on only after a successful load.
                    if (context instanceof Home) ((Home) context).setElevation(true);
                } else if (status.equalsIgnoreCase("NRF")) {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(getString(R.string.no_details_available));
                } else {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }
    private void setData(ArrayList<Notification> notifications) {
        listView.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);

        // Each success replaces the adapter with a new one over the received list.
        listView.setAdapter(new Adapter_Notification(context, notifications));
    }

    //endregion

}
