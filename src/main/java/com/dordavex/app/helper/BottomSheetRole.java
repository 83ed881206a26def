/*
 * Presents a bottom-sheet list of user roles for multiple selection. On setup it reuses a role
 * list already fetched, or calls the USER_ROLE service and fills the list from the reply. Roles
 * whose lowercased names were passed to setCurrentRole are marked as selected. A tapped row's
 * position goes to the adapter's setSelected, and Done hands the adapter's selection to the
 * ResponseListener. Both Cancel and Done close the sheet by hiding it, which the behavior callback
 * turns into dismiss.
 */
package com.dordavex.app.helper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.adapter.Adapter_User_Role;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.model.Role;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetRole extends BottomSheetDialogFragment implements View.OnClickListener, View.OnTouchListener, ApiExecutor.ListCallback {

    private ResponseListener responseListener;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Holds the roles from the last successful reply, so a later setupDialog can show them without
     * another request.
     */
    private ArrayList<Role> arrayList;
    /**
     * True while a finger is down on the header, as set by onTouch. The drag handling reads it.
     */
    private boolean isTopScroll = false;
    private TextView btn_cancel, btn_done;
    private ImageView progressBar;
    private ListView listview;
    private Adapter_User_Role adapter;
    private RelativeLayout layout_top;
    private Context context;
    /**
     * Lowercased names of the roles to preselect. It stays null until setCurrentRole is given a
     * list.
     */
    private ArrayList<String> selectedRole;

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // onClick closes the sheet only by hiding it, so dismissing here is what completes
            // Cancel and Done.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // Keep the sheet expanded while the list scrolls, unless the drag started on the header
                if (Util.canScrollUp(listview) && !isTopScroll) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        context = getContext();
        View view = View.inflate(getContext(), R.layout.bottom_sheet_for_list_view, null);
        dialog.setContentView(view);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        @SuppressLint("RestrictedApi") CoordinatorLayout.Behavior behavior = params.getBehavior();
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        mapping(view);
        // A list kept from an earlier reply is reused; otherwise the list is fetched.
        if (arrayList != null && arrayList.size() > 0) {
            setData(arrayList);
        } else {
            getList();
        }
    }

    private void getList() {
        // The loader takes the list's place until response arrives.
        progressBar.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        new ApiExecutor().withContext(context).loadService(APIs.USER_ROLE).setBundle(null).setListTypeCallback(this).execute();
    }

    private void setData(ArrayList<Role> response) {
        if (response != null && response.size() > 0) {
            // Preselection compares lowercased names, so case does not matter. It only works if
            // setCurrentRole ran before this point.
            if (selectedRole != null) {
                for (int i = 0; i < response.size(); i++) {
                    if (selectedRole.contains(response.get(i).getRole_name().toLowerCase())) {
                        response.get(i).setSelected(true);
                    }
                }
            }
            // The adapter is built once, and later calls bind that same adapter again.
            if (adapter == null) {
                adapter = new Adapter_User_Role(context, response);
            }
            listview.setAdapter(adapter);
            listview.setVisibility(View.VISIBLE);
        }
    }

    private void mapping(View view) {
        btn_done = view.findViewById(R.id.btn_done);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        listview = view.findViewById(R.id.list_view);
        listview.setVisibility(View.VISIBLE);
        progressBar = view.findViewById(R.id.progressBar);
        layout_top = view.findViewById(R.id.layout_top);
        btn_done.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // Touches on the header go to onTouch, which tracks them in isTopScroll.
        layout_top.setOnTouchListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapter.setSelected(position);
            }
        });
        // Plays the animated chess loader in the progress ImageView.
        Glide.with(this).asGif().load(R.raw.chess_loader).into(progressBar);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.btn_done:
                // Done needs a listener, a loaded list and at least one selected role. Otherwise
                // the sheet stays open and a toast asks for a role.
                if (responseListener != null && adapter != null && adapter.getSelected().size() > 0) {
                    responseListener.response(adapter.getSelected());
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    Toast.makeText(context, "Please select a role", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN marks a header touch, and UP or CANCEL clears it. Returning true
            // consumes the events so that the header keeps receiving the rest of the gesture.
            isTopScroll = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            isTopScroll = false;
        }
        return true;
    }


    @Override
    public <T> void response(String webServiceId, String serviceCode, List<T> objects) {
        if (webServiceId.equalsIgnoreCase(APIs.USER_ROLE)) {
            progressBar.setVisibility(View.GONE);
            // The list is filled only when the service code is "SFD"; any other code just hides
            // the loader.
            if (serviceCode.equalsIgnoreCase("SFD")) {
                listview.setVisibility(View.VISIBLE);
                // The reply is cached in arrayList for later setups.
                arrayList = (ArrayList<Role>) objects;
                setData(arrayList);
            }
        }
    }

    public void setCurrentRole(ArrayList<Role> role) {
        // A null list leaves any earlier preselection untouched. Otherwise the names are
        // lowercased to match the comparison in setData.
        if (role == null) {
            return;
        }
        selectedRole = new ArrayList<>();
        for (int i = 0; i < role.size(); i++) {
            selectedRole.add(role.get(i).getRole_name().toLowerCase());
        }
    }

    /**
     * Gets the roles chosen when Done is tapped.
     */
    public interface ResponseListener {
        void response(ArrayList<Role> roles);
    }
}
