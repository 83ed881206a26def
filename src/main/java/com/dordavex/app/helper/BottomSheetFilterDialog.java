/*
 * Shows a bottom sheet of tournament filters. It requests master data from the TOURNAMENT_MASTER
 * service, fills the country, state, type and currency spinners from the reply, and builds the
 * month and year spinners locally. Each spinner choice and each date picked through DateTimeUtil
 * is written into one shared Filter, which is created only when the master data arrives. Apply
 * hands that Filter to the FilterCallBack and Clear hands it null, and both then dismiss.
 * setFilterCallback must be called before either button is tapped, because onClick uses the
 * callback directly.
 */
package com.dordavex.app.helper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.adapter.Adapter_Spinner;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.model.Filter;
import com.dordavex.app.model.IntString;
import com.dordavex.app.model.TournamentMaster;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class BottomSheetFilterDialog extends BottomSheetDialogFragment implements View.OnClickListener, DateTimeUtil.OnSelectedListener, ApiExecutor.ObjectCallback, AdapterView.OnItemSelectedListener {
    /**
     * Values stored in TYPE so that getTime can tell whether the picked date is the start or the
     * end of the range.
     */
    public static final int FROM_DATE = 1, TO_DATE = 2;
    private FilterCallBack callBack;
    private Context context;
    private View rootView;
    private ImageView iv_close;
    private TextView txt_date_to, txt_date_from;
    private BottomSheetBehavior bottomSheetBehavior;
    private Button btn_apply, btn_clear;
    private RelativeLayout layout_loading;
    private Spinner spn_currency, spn_type, spn_month, spn_year, spn_country, spn_state;
    /**
     * Built afresh in setData. Spinner choices and picked dates are written into it, and this same
     * object is what Apply passes on.
     */
    private Filter filter;

    /**
     * Records which date field the open picker is filling. onClick sets it just before a picker
     * opens, and getTime reads it.
     */
    private int TYPE;

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        this.context = getContext();
        rootView = View.inflate(getContext(), R.layout.bottom_sheet_layout_for_filter, null);
        dialog.setContentView(rootView);
        // The views must be looked up first, because the listener setup and the loading overlay in
        // initData use these fields.
        idMapping();
        setOnClickListener();
        initData();
        // This only works after setContentView, because the inflated view's parent is the sheet
        // container and its CoordinatorLayout params carry the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) rootView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior = (BottomSheetBehavior) behavior;
        }
        // Expanding is posted with a short delay so that it runs after the dialog has been
        // attached. bottomSheetBehavior is assigned only when the container's behavior is a
        // BottomSheetBehavior.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }, 20);
    }

    private void initData() {
        // The overlay stays visible until response receives the TOURNAMENT_MASTER reply. This
        // fragment is the callback, so setData runs from there.
        layout_loading.setVisibility(View.VISIBLE);
        new ApiExecutor().withContext(context).loadService(APIs.TOURNAMENT_MASTER).setBundle(null).setObjectTypeCallback(this).execute();
    }

    private void setData(TournamentMaster master) {
        // Replaces any earlier Filter, so any choices stored before the master data arrived are
        // dropped.
        filter = new Filter();
        // The first entry of each list is replaced by a "Select" placeholder without an id
        if (master.getCountry() != null && master.getCountry().size() > 0) {
            IntString s = new IntString();
            s.setId(null);
            s.setName("Select");
            master.getCountry().set(0, s);
            spn_country.setAdapter(new Adapter_Spinner(context, master.getCountry()));
            spn_country.setEnabled(true);
        } else {
            spn_country.setEnabled(false);
        }
        if (master.getState() != null && master.getState().size() > 0) {
            IntString s = new IntString();
            s.setId(null);
            s.setName("Select");
            master.getState().set(0, s);
            spn_state.setAdapter(new Adapter_Spinner(context, master.getState()));
            spn_state.setEnabled(true);
        } else {
            spn_state.setEnabled(false);
        }
        if (master.getType() != null && master.getType().size() > 0) {
            IntString s = new IntString();
            s.setId(null);
            s.setName("Select");
            master.getType().set(0, s);
            spn_type.setAdapter(new Adapter_Spinner(context, master.getType()));
            spn_type.setEnabled(true);
        } else {
            spn_type.setEnabled(false);
        }
        if (master.getCurrency() != null && master.getCurrency().size() > 0) {
            IntString s = new IntString();
            s.setId(null);
            s.setName("Select");
            master.getCurrency().set(0, s);
            spn_currency.setAdapter(new Adapter_Spinner(context, master.getCurrency()));
            spn_currency.setEnabled(true);
        } else {
            spn_currency.setEnabled(false);
        }
        // The month and year lists come from this class rather than the server and have no
        // placeholder, so every entry has a non-null id.
        spn_month.setAdapter(new Adapter_Spinner(context, getMonths()));
        spn_year.setAdapter(new Adapter_Spinner(context, getYears()));
        // Preselects the current month and year. When the spinner reports that selection,
        // onItemSelected copies it into the Filter, so month and year start out as the current
        // ones.
        spn_month.setSelection(getCurrentMonth());
        spn_year.setSelection(getCurrentYear());
    }

    private int getCurrentMonth() {
        // Matches the formatted current month name against the English names from getMonths. If no
        // name matches, index 0 (January) is used.
        String cur_month = DateTimeUtil.getCustomDate(Calendar.getInstance().getTimeInMillis(), "MMMM");
        for (int i = 0; i < getMonths().size(); i++) {
            if (cur_month.equalsIgnoreCase(getMonths().get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    private int getCurrentYear() {
        // getYears starts one year before the current one, so this normally returns 1. Index 0 is
        // the fallback when no entry matches.
        String cur_year = DateTimeUtil.getCustomDate(Calendar.getInstance().getTimeInMillis(), "yyyy");
        for (int i = 0; i < getYears().size(); i++) {
            if (cur_year.equalsIgnoreCase(getYears().get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each entry pairs a two-digit id with the English name, and the id is what goes into the
     * Filter.
     */
    private ArrayList<IntString> getMonths() {
        ArrayList<IntString> months = new ArrayList<>();
        months.add(new IntString("01", "January"));
        months.add(new IntString("02", "February"));
        months.add(new IntString("03", "March"));
        months.add(new IntString("04", "April"));
        months.add(new IntString("05", "May"));
        months.add(new IntString("06", "June"));
        months.add(new IntString("07", "July"));
        months.add(new IntString("08", "August"));
        months.add(new IntString("09", "September"));
        months.add(new IntString("10", "October"));
        months.add(new IntString("11", "November"));
        months.add(new IntString("12", "December"));
        return months;
    }

    private ArrayList<IntString> getYears() {
        ArrayList<IntString> years = new ArrayList<>();
        String cur_year = DateTimeUtil.getCustomDate(Calendar.getInstance().getTimeInMillis(), "yyyy");
        int year = Integer.parseInt(cur_year);
        // Covers eleven years, from the year before the current one to nine years after it. For a
        // current year Y the list runs from Y-1 to Y+9, with the id and the name both holding the
        // year text.
        for (int i = year - 1; i < year + 10; i++) {
            years.add(new IntString("" + i, "" + i));
        }
        return years;
    }

    private void idMapping() {
        iv_close = rootView.findViewById(R.id.iv_close);
        btn_apply = rootView.findViewById(R.id.btn_apply);
        btn_clear = rootView.findViewById(R.id.btn_clear);
        spn_country = rootView.findViewById(R.id.spn_country);
        spn_state = rootView.findViewById(R.id.spn_state);
        spn_type = rootView.findViewById(R.id.spn_type);
        spn_currency = rootView.findViewById(R.id.spn_currency);
        spn_month = rootView.findViewById(R.id.spn_month);
        spn_year = rootView.findViewById(R.id.spn_year);
        txt_date_from = rootView.findViewById(R.id.txt_date_from);
        txt_date_to = rootView.findViewById(R.id.txt_date_to);
        layout_loading = rootView.findViewById(R.id.layout_loading);

    }

    private void setOnClickListener() {
        iv_close.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        txt_date_from.setOnClickListener(this);
        txt_date_to.setOnClickListener(this);
        spn_country.setOnItemSelectedListener(this);
        spn_state.setOnItemSelectedListener(this);
        spn_type.setOnItemSelectedListener(this);
        spn_currency.setOnItemSelectedListener(this);
        spn_month.setOnItemSelectedListener(this);
        spn_year.setOnItemSelectedListener(this);
    }


    /**
     * Receives the result of Apply or Clear, so it has to be set before the user can tap either
     * button.
     */
    public void setFilterCallback(FilterCallBack callback) {
        this.callBack = callback;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_apply:
                // Passes the shared Filter itself, with whatever fields the spinners and pickers
                // have filled.
                callBack.setFilter(filter);
                dismiss();
                break;
            case R.id.btn_clear:
                // Clear reports null rather than an empty Filter.
                callBack.setFilter(null);
                dismiss();
                break;
            case R.id.txt_date_from:
                TYPE = FROM_DATE;
                // TYPE is set before the picker opens so that getTime knows which field the chosen
                // date belongs to.
                DateTimeUtil.getInstance().datePicker(getActivity().getFragmentManager()).setOnDateTimeSelectionListener(this);
                break;
            case R.id.txt_date_to:
                // A from date is required first. It also becomes the picker's minimum, so the end
                // cannot be earlier than the start.
                if (filter.getFrom() != 0) {
                    TYPE = TO_DATE;
                    DateTimeUtil.getInstance().setMin(filter.getFrom()).datePicker(getActivity().getFragmentManager()).setOnDateTimeSelectionListener(this);
                    break;
                } else {
                    Helper.showToast(context, "Please select from date first");
                }
        }
    }

    @Override
    public void getTime(long millis) {
        // A new from date clears the to date in both the Filter and the text, since the old end
        // might now fall before the new start.
        if (TYPE == FROM_DATE) {
            filter.setTo(0);
            txt_date_to.setText("");
            filter.setFrom(millis);
            txt_date_from.setText(DateTimeUtil.getDayMonthYear(millis));
        } else {
            filter.setTo(millis);
            txt_date_to.setText(DateTimeUtil.getDayMonthYear(millis));
        }
    }

    @Override
    public <T> void response(String webServiceId, String serviceCode, T object) {
        // The loading overlay is hidden for any reply from this service. The spinners are filled
        // only when the service code is "SFD" and an object came back; otherwise they stay without
        // adapters.
        if (webServiceId.equalsIgnoreCase(APIs.TOURNAMENT_MASTER)) {
            layout_loading.setVisibility(View.GONE);
            if (serviceCode.equalsIgnoreCase("SFD") && object != null) {
                setData((TournamentMaster) object);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Each case reads the picked IntString from the Adapter_Spinner. A null id, which marks
        // the placeholder, leaves the Filter field as it was, so picking Select again does not
        // clear an earlier choice.
        switch (adapterView.getId()) {
            case R.id.spn_country:
                IntString s = ((Adapter_Spinner) (adapterView.getAdapter())).getItem(position);
                if (s.getId() != null) {
                    filter.setCountry(s.getId());
                }
                break;
            case R.id.spn_currency:
                s = ((Adapter_Spinner) (adapterView.getAdapter())).getItem(position);
                if (s.getId() != null) {
                    filter.setCurrency(s.getId());
                }
                break;
            case R.id.spn_state:
                s = ((Adapter_Spinner) (adapterView.getAdapter())).getItem(position);
                if (s.getId() != null) {
                    filter.setState(s.getId());
                }
                break;
            case R.id.spn_month:
                s = ((Adapter_Spinner) (adapterView.getAdapter())).getItem(position);
                if (s.getId() != null) {
                    filter.setMonth(s.getId());
                }
                break;
            case R.id.spn_type:
                s = ((Adapter_Spinner) (adapterView.getAdapter())).getItem(position);
                if (s.getId() != null) {
                    filter.setType(s.getId());
                }
                break;
            case R.id.spn_year:
                s = ((Adapter_Spinner) (adapterView.getAdapter())).getItem(position);
                if (s.getId() != null) {
                    // The year is stored from the name rather than the id, but for year entries
                    // both hold the same text.
                    filter.setYear(s.getName());
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
