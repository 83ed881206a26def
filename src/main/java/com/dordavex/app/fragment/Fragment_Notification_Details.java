/*
 * Shows one notification in detail: title, message, formatted timestamp, an optional link and an
 * optional image. newInstance stores the Notification as a parcelable argument. onCreateView
 * inflates the view once, reads that argument back and fills the views through setDetails. Tapping
 * the underlined link wraps it in a Social and passes a Fragment_WebView to the Home activity.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.helper.DateTimeUtil;
import com.dordavex.app.helper.GlideUtil;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.model.Notification;
import com.dordavex.app.model.Social;

public class Fragment_Notification_Details extends Fragment implements View.OnClickListener {
    //region Variable
    private Context context;
    private View rootView;
    private Notification notification;
    private ImageView imageView;
    private TextView txt_timestamp, txt_name, txt_link, txt_message;

    //endregion
    public static Fragment_Notification_Details newInstance(Notification notification) {
        // The notification travels in the fragment arguments under the "notification" key, which
        // onCreateView reads back.
        Fragment_Notification_Details fragment=new Fragment_Notification_Details();
        Bundle args=new Bundle();
        args.putParcelable("notification", notification);
        fragment.setArguments(args);
        return fragment;
    }

    //region Override Method
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        if (context instanceof Home) ((Home)context).setTitle(getString(R.string.notifications));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notification_details, container, false);
            idMapping();
            // With no arguments the notification stays null, and setDetails leaves every view with
            // its layout defaults.
            if(getArguments()!=null)
            notification = getArguments().getParcelable("notification");
            setDetails();
        }
        return rootView;
    }
    //endregion

    // region All Methods
    private void idMapping() {
        txt_name = rootView.findViewById(R.id.txt_name);
        txt_message= rootView.findViewById(R.id.txt_message);
        txt_timestamp = rootView.findViewById(R.id.txt_timestamp);
        txt_link=rootView.findViewById(R.id.txt_link);
        imageView = rootView.findViewById(R.id.imageView);

        // The link text is the only view with a click listener. Its existing paint flags are OR-ed
        // with the underline flag, so other flags are kept.
        txt_link.setOnClickListener(this);
        //underline the link
        txt_link.setPaintFlags(txt_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Helper.setAlpha(txt_link);
    }
    private void setDetails() {
        if(notification!=null) {
            // Reformats the stored date from year-month-day with 24-hour time into day, short
            // month name and year, followed by 12-hour time with an AM/PM marker.
            String date = DateTimeUtil.getCustomDate(notification.getDate(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy, hh:mm aa");
            txt_timestamp.setText(date);
            txt_name.setText(notification.getTitle());
            txt_message.setText(notification.getDescription());
            txt_link.setText(notification.getLink());
            // The link row is hidden when the link is empty; when it is visible, onClick reads the
            // same link from the notification.
            txt_link.setVisibility(notification.getLink().isEmpty()?View.GONE:View.VISIBLE);
            // A null or empty image url hides the image view. Otherwise Glide loads the url with a
            // cross-fade and the landscape placeholder option.
            if (notification.getImage_url() != null && !notification.getImage_url().isEmpty()) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(notification.getImage_url())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(GlideUtil.getNormalOption(R.drawable.image_holder_landscape))
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
                // The placeholder drawable is still loaded into the image view even though the
                // view is hidden.
                Glide.with(context)
                        .load(R.drawable.image_holder_landscape)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
        }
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
        // Checks that the menu holds a back item before making it visible.
        if(menu!=null && menu.findItem(R.id.action_back)!=null){
            menu.findItem(R.id.action_back).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.txt_link){
            // Builds a Social of type URL from the notification's link and passes a
            // Fragment_WebView for it to Home.addFragment with true.
            Social social=new Social(Social.URL,notification.getLink());
            ((Home)context).addFragment(Fragment_WebView.newInstance(social), true);
        }
    }
}
