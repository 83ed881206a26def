/*
 * Shows one tournament's full details and lets the user add it to the phone calendar or download
 * its PDF. The Tournament passed in the arguments supplies only the id sent to the details API,
 * and the reply arrives in response(), which either fills the views through setData or shows an
 * error text. The tournament field starts as the argument copy and is replaced by the server copy
 * on success, so later calendar and download actions use the newest one. fab_add toggles the two
 * other floating buttons. Both of their actions first check runtime permissions through
 * EasyPermissions, and a later grant reruns the matching action from onPermissionsGranted.
 */
package com.dordavex.app.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.DetailsPage;
import com.dordavex.app.activity.Home;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.DialogUtil;
import com.dordavex.app.helper.DownloadFileFromURL;
import com.dordavex.app.helper.DownloadListener;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.Tournament;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class Fragment_Tournament_Details extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, DownloadListener, ApiExecutor.ObjectCallback {

    private Context context;
    private View rootView;

    private TextView txt_error;
    private ImageView progressBar;
    private FloatingActionButton fab_add, fab_calendar, fab_download;
    private LinearLayout layout_parent, layout_individual_prize;

    private TextView txt_title, txt_venue, txt_details, txt_first_prize, txt_second_prize, txt_third_prize, txt_total_prize, txt_event_date,
            txt_organizer_name, txt_organizer_phone, txt_organizer_email, txt_organizer_site, txt_category, txt_result_site;

    /**
     * Request codes that route permission results back to an action; onPermissionsGranted treats
     * any code other than the calendar one as the storage case.
     */
    private final static int REQUEST_PERMISSION = 102;
    private final static int REQUEST_CALENDAR_PERMISSION = 103;

    private Tournament tournament;
    private Hashtable<String, String> calendarIdTable;

    // New instance
    public static Fragment_Tournament_Details newInstance(Tournament tournament) {
        // The tournament travels in the argument bundle under the key "tournament", which
        // onCreateView reads back; getData needs it there, because it sends the tournament's id.
        Fragment_Tournament_Details fragment = new Fragment_Tournament_Details();
        Bundle args = new Bundle();
        args.putParcelable("tournament", tournament);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is the host activity; the title is set only when that host is Home, so a
        // DetailsPage host keeps its own title.
        context = getActivity();
        if (context instanceof Home)
            ((Home) context).setTitle(getString(R.string.tournament_detail));

        // rootView is kept for the fragment's lifetime, so returning to this fragment reuses the
        // inflated view and sends no second details request.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_tournament_details, container, false);

            // idMapping must run before setOnClickListeners and getData, which both use the view
            // fields it fills.
            idMapping();

            if (getArguments() != null) {
                tournament = getArguments().getParcelable("tournament");
                // The view is logged with the argument copy's id and title, before any server data
                // exists.
                AnalyticUtil.getInstance().viewItem(tournament.getId(), tournament.getTitle(), "Tournament");
            }

            setOnClickListeners();

            getData();

        }
        return rootView;
    }

    private void setOnClickListeners() {
        fab_add.setOnClickListener(this);
        fab_calendar.setOnClickListener(this);
        fab_download.setOnClickListener(this);
    }

    private void idMapping() {
        layout_parent = rootView.findViewById(R.id.layout_parent);
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);

        // Action button
        fab_add = rootView.findViewById(R.id.fab_add);
        fab_calendar = rootView.findViewById(R.id.fab_calendar);
        fab_download = rootView.findViewById(R.id.fab_download);

        layout_individual_prize = rootView.findViewById(R.id.layout_individual_prize);

        // To set icon color programmatically
        fab_calendar.setColorFilter(Color.WHITE);

        // Text view
        txt_title = rootView.findViewById(R.id.txt_title);
        txt_venue = rootView.findViewById(R.id.txt_venue);
        txt_details = rootView.findViewById(R.id.txt_details);
        txt_event_date = rootView.findViewById(R.id.txt_event_date);
        txt_total_prize = rootView.findViewById(R.id.txt_total_prize);
        txt_first_prize = rootView.findViewById(R.id.txt_first_prize);
        txt_second_prize = rootView.findViewById(R.id.txt_second_prize);
        txt_third_prize = rootView.findViewById(R.id.txt_third_prize);
        txt_organizer_name = rootView.findViewById(R.id.txt_organizer_name);
        txt_organizer_email = rootView.findViewById(R.id.txt_organizer_email);
        txt_organizer_phone = rootView.findViewById(R.id.txt_organizer_phone);
        txt_organizer_site = rootView.findViewById(R.id.txt_organizer_site);
        txt_category = rootView.findViewById(R.id.txt_category);
        txt_result_site = rootView.findViewById(R.id.txt_result_site);

        // The progress view is handed to whichever of the two known host activities holds this
        // fragment; any other host gets nothing.
        if (context instanceof Home) {
            ((Home) context).setProgressLoading(progressBar);
        } else if (context instanceof DetailsPage) {
            ((DetailsPage) context).setProgressLoading(progressBar);
        }
    }


    private void getData() {

        // While the request runs only the progress view shows; fab_add is hidden so the action
        // menu cannot be opened before data exists, and only a successful setData shows it again.
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        layout_parent.setVisibility(View.GONE);

        fab_add.setVisibility(View.INVISIBLE);

        Map<String, String> param = new HashMap<>();
        param.put("tournament_id", tournament.getId());
        // The reply comes back through response(), because this fragment is passed as the object
        // callback.
        new ApiExecutor().withContext(context).loadService(APIs.TOURNAMENT_DETAILS).setBundle(param).setObjectTypeCallback(this).execute();

    }

    /**
     * A null result leaves content and fab_add hidden, and the progress view has already been
     * hidden by response(), so the screen stays blank.
     */
    private void setData(Tournament tournament) {
        if (tournament != null) {

            this.tournament = tournament;

            fab_add.setVisibility(View.VISIBLE);
            layout_parent.setVisibility(View.VISIBLE);

            txt_title.setText(tournament.getTitle());
            txt_details.setText(tournament.getDesc());
            txt_venue.setText(String.format("%s", tournament.getVenue()));

            // %s takes the currency and %d the fund amount, so currency "INR" with fund 50000
            // gives "Total Prize Fund : INR 50000"; %d needs an integral value, or String.format
            // throws.
            String strTotalPrizeFund = String.format("Total Prize Fund : %s %d", tournament.getPrizecurrency(), tournament.getTotalprizefund());
            txt_total_prize.setText(strTotalPrizeFund);
            txt_event_date.setText(String.format("%s to %s", tournament.getStartstr(), tournament.getEndstr()));

            // Set value of prizes
            if (tournament.getPrizefirst() == 0) {
                // A first prize of zero hides the whole block of three prizes, even if the second
                // or third prize is not zero.
                layout_individual_prize.setVisibility(View.GONE);
            } else {
                layout_individual_prize.setVisibility(View.VISIBLE);

                String strFirstPrize = String.format("%s %d", tournament.getPrizecurrency(), tournament.getPrizefirst());
                txt_first_prize.setText(strFirstPrize);

                String strSecondPrize = String.format("%s %d", tournament.getPrizecurrency(), tournament.getPrizesecond());
                txt_second_prize.setText(strSecondPrize);

                String strThirdPrize = String.format("%s %d", tournament.getPrizecurrency(), tournament.getPrizethird());
                txt_third_prize.setText(strThirdPrize);
            }

            txt_organizer_name.setText(tournament.getOrganizername());
            txt_organizer_phone.setText(tournament.getOrganizerphone());
            txt_organizer_email.setText(tournament.getOrganizeremail());
            txt_organizer_site.setText(tournament.getOrganizerwebsite());

            txt_category.setText(Helper.capitalize(tournament.getType()));

            txt_result_site.setText(tournament.getChessresultsite());

            // An empty PDF URL only greys the tint; the button stays clickable, and its click then
            // shows the "No PDF Available" dialog.
            if (tournament.getPdfurl().isEmpty()) {
                // grey out the download button
                fab_download.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.secondary_text_color)));
            }
        }
    }

    private void setPdfIcon() {
        // The PDF icon shows only when a file name exists and DownloadFileFromURL reports that
        // file as already present; otherwise the download icon shows.
        if (!tournament.getPdfname().isEmpty() && DownloadFileFromURL.checkFileExist(tournament.getPdfname())) {
            fab_download.setImageResource(R.drawable.ic_pdf_file);
        } else fab_download.setImageResource(R.drawable.ic_download);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the options-menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The back item is shown only when the host's menu contains it.
        if (menu != null && menu.findItem(R.id.action_back) != null) {
            menu.findItem(R.id.action_back).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fab_add:
                // fab_calendar's visibility is the open or closed flag: INVISIBLE opens both
                // secondary buttons and refreshes the PDF icon, and any other state hides both.
                if (fab_calendar.getVisibility() == View.INVISIBLE) {
                    fab_calendar.setVisibility(View.VISIBLE);
                    fab_download.setVisibility(View.VISIBLE);

                    setPdfIcon();
                } else {
                    fab_calendar.setVisibility(View.INVISIBLE);
                    fab_download.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.fab_calendar:
                // The menu is open when this button can be clicked, so the fab_add toggle
                // collapses it before the dialog opens.
                fab_add.performClick();

                DialogUtil.showDialogTwoButton(context, R.drawable.ic_calendar, "Add To Calendar", "Are you sure you want to add this tournament in your phone calendar?", getResources().getString(R.string.yes), getResources().getString(R.string.no),
                        confirm -> {
                            // Permission is asked only after the user confirms; if it is missing,
                            // the request starts, this returns false, and the event is added later
                            // in onPermissionsGranted.
                            if (confirm && requestCalendarPermission())
                                (new Helper(context)).eventAddInCalendar(tournament);
                        });
                break;

            case R.id.fab_download:
                fab_add.performClick();
                // Storage permission is checked before the URL is, so the permission prompt can
                // appear even for a tournament with no PDF.
                if (requestStoragePermission()) {
                    // A download reports back through onDownloadCompleted, because this fragment
                    // is passed as its listener.
                    if (!tournament.getPdfurl().isEmpty())
                        new DownloadFileFromURL(context, tournament.getPdfurl(), tournament.getPdfname(), this).execute();
                    else {
                        DialogUtil.showDialogSingleButton(context, 0, "No PDF Available", "No PDF/Circular/Prospectus available in this tournament.", getString(R.string.ok), null);
                    }
                }

                break;
        }
    }


    /**
     * EasyPermissions also calls this method by reflection once every permission of this request
     * is granted, and then ignores its boolean, so the download itself comes from
     * onPermissionsGranted.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private boolean requestStoragePermission() {
        // Request one permission
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // When the permission is held this returns true at once; otherwise it starts the system
        // request with the rationale text and returns false, so the caller stops.
        if (EasyPermissions.hasPermissions(context, perm)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_permission_is_require_to_download_the_file), REQUEST_PERMISSION, perm);
            return false;
        }
    }

    // Calendar permission
    @AfterPermissionGranted(REQUEST_CALENDAR_PERMISSION)
    private boolean requestCalendarPermission() {
        // Both calendar permissions must be held for true; a missing one requests the pair again
        // under REQUEST_CALENDAR_PERMISSION.
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (EasyPermissions.hasPermissions(context, perms)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.require_permission_to_read_write_calendar), REQUEST_CALENDAR_PERMISSION, perms);
            return false;
        }
    }

    /**
     * The system result is handed to EasyPermissions, which calls onPermissionsGranted and
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        AppLog.D("EasyPermission", "onPermissionsGranted:" + requestCode + ":" + perms.size());

        // The granted request's permission set is checked again, and its action runs when the set
        // is held. A set that is still missing is requested again by these calls.
        if (requestCode == REQUEST_CALENDAR_PERMISSION) {
            if (requestCalendarPermission())
                (new Helper(context)).eventAddInCalendar(tournament);
        } else if (requestStoragePermission()) {
            // Replaying the click reruns the whole fab_download case, including its fab_add
            // toggle, and then the URL check and the download.
            fab_download.performClick();
        }
    }

    /**
     * A denial is only logged; the action stays undone, and the user must tap again to be asked
     * once more.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        AppLog.D("EasyPermission", "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onDownloadCompleted(String fileName, File file) {
        // A null file, or a screen already left, opens nothing.
        if (file != null && isAdded()) {
            //Open downloaded pdf file
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Util builds the content URI for the file; the read flag and the grant to all
            // packages let an external viewer open it.
            Uri uri = Util.getURI(context, file);
            i.setDataAndType(uri, "application/pdf");
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Util.grantPermissionToAllPackage(context, i, uri);
            // resolveActivity is null when no installed app handles application/pdf; the toast
            // replaces startActivity, which would throw in that case.
            if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(i);
            } else {
                Helper.showToast(context, "No PDF viewer found in your mobile.");
            }
        }
    }

    /**
     * Replies arriving after the fragment is detached are dropped by isAdded, since getString and
     * the views need an attached fragment.
     */
    @Override
    public <T> void response(String url, String status, T object) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            if (url.equalsIgnoreCase(APIs.TOURNAMENT_DETAILS)) {
                // Status matching ignores case: "SFD" passes the object to setData, "NRF" shows
                // the no-details text, and any other status shows the connection message.
                if (status.equalsIgnoreCase("SFD")) {
                    setData((Tournament) object);
                } else if (status.equalsIgnoreCase("NRF")) {
                    txt_error.setText(getString(R.string.no_details_available));
                    txt_error.setVisibility(View.VISIBLE);
                } else {
                    txt_error.setText(getString(R.string.please_check_your_internet_connect));
                    txt_error.setVisibility(View.VISIBLE);
                }
            }
        }

    }

}
