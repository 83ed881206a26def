/*
 * Shows the settings screen with rows for contact, about, change password and edit profile, plus a
 * notification switch. The view is built once, and the password and profile rows are hidden for a
 * guest user. Every tap goes through one onClick: three rows open fragments in Home, edit profile
 * starts the Profile activity, and the switch flips the notification flag stored in User. After a
 * flip the switch is re-synced from the stored value, so it always shows the saved setting rather
 * than its own toggled state.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.Profile;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.model.User;

public class Fragment_Settings extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private LinearLayout layout_contact_us, layout_about_us, layout_change_password, layout_edit_profile;
    private SwitchCompat switch_notification;
    private User user;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.settings));
        // The title and User are refreshed on every view creation, but setDetails reads the stored
        // user only when the view is first built.
        user = new User(context);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);
            idMapping();
            setClickListeners();
            setDetails();
        }
        return rootView;
    }

    private void idMapping() {
        layout_contact_us = rootView.findViewById(R.id.layout_contact_us);
        layout_about_us = rootView.findViewById(R.id.layout_about_us);
        layout_change_password = rootView.findViewById(R.id.layout_change_password);
        layout_edit_profile = rootView.findViewById(R.id.layout_edit_profile);
        switch_notification = rootView.findViewById(R.id.switch_notification);
    }

    private void setClickListeners() {
        layout_contact_us.setOnClickListener(this);
        layout_about_us.setOnClickListener(this);
        layout_change_password.setOnClickListener(this);
        layout_edit_profile.setOnClickListener(this);
        switch_notification.setOnClickListener(this);
    }

    private void setDetails() {
        // The user type is matched against "Guest User" ignoring case. Guests have the password
        // and profile rows hidden, and every other type has them shown.
        if (user.getUserType().equalsIgnoreCase("Guest User")) {
            layout_change_password.setVisibility(View.GONE);
            layout_edit_profile.setVisibility(View.GONE);
        } else {
            layout_change_password.setVisibility(View.VISIBLE);
            layout_edit_profile.setVisibility(View.VISIBLE);
        }
        setNotificationToggle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().selectContent("App Setting", null);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Only the notification item is made visible here.
        menu.findItem(R.id.action_notification).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // No item is handled here; everything goes to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view given this listener in setClickListeners. Any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.layout_contact_us:
                ((Home) context).addFragment(new Fragment_Contact_Us(), true);
                break;
            case R.id.layout_about_us:
                ((Home) context).addFragment(new Fragment_About_Us(), true);
                break;
            case R.id.layout_change_password:
                ((Home) context).addFragment(new Fragment_Change_Password(), true);
                break;
            case R.id.layout_edit_profile:
                gotoProfile();
                break;
            case R.id.switch_notification:
                // The switch has already toggled itself on the tap. The stored flag is flipped,
                // and setNotificationToggle then forces the switch to match the saved value.
                if (user.isNotification())
                    user.setNotification(false);
                else
                    user.setNotification(true);
                setNotificationToggle();
                break;
        }
    }

    private void gotoProfile() {
        startActivity(new Intent(context, Profile.class));
    }

    /**
     * Sets the checked state to mirror the stored notification flag.
     */
    private void setNotificationToggle() {
        if (user.isNotification())
            switch_notification.setChecked(true);
        else
            switch_notification.setChecked(false);
    }
}
