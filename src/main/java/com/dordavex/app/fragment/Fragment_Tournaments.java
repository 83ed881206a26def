/*
 * Lists tournaments one month at a time. A single Calendar field holds the shown month, and each
 * change to it, from the previous and next arrows or from a filter returned by the bottom sheet,
 * relabels the header and sends a list request built from that month and any active filter. The
 * reply installs a new adapter, the search box narrows that adapter through its filter, and
 * tapping a row opens Fragment_Tournament_Details for that tournament. The host must be Home,
 * since onCreateView and onItemClick cast to it without checks.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.adapter.Adapter_Tournaments;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.BottomSheetFilterDialog;
import com.dordavex.app.helper.DateTimeUtil;
import com.dordavex.app.helper.FilterCallBack;
import com.dordavex.app.model.Filter;
import com.dordavex.app.model.Tournament;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Fragment_Tournaments extends Fragment implements View.OnClickListener, FilterCallBack, ApiExecutor.ListCallback, AdapterView.OnItemClickListener {

    private Context context;
    private View rootView;

    private TextView txt_error, txt_month;
    private ImageView progressBar, iv_action, iv_prev, iv_next, iv_clear;
    private ListView listView;
    private EditText edt_search;
    private View filter_apply;

    /**
     * The English locale keeps month names in the header English on any device; for example, the
     * header reads "March" rather than a translated name.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * cal is the one source of the shown month; it starts at the current time and is moved by the
     * arrows and by setFilter.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);

    /**
     * The dialog is created lazily once and then reused, so reopening it keeps the same dialog
     * object.
     */
    private BottomSheetFilterDialog filterDialog;
    /**
     * null means no filter is active; setFilter replaces it, and the arrows clear only its month.
     */
    private Filter filter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        ((Home) context).setTitle(getString(R.string.calendar));

        // The cached view means the first month request is sent only when the view is first built,
        // not on every return to this fragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_calendar_view, container, false);
            idMapping();
            setClickListeners();

            setCurrentMonth();

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host's elevation is turned off while this screen is shown and turned back on in
        // onDestroyView.
        if (context instanceof Home)
            ((Home) context).setElevation(false);

        AnalyticUtil.getInstance().selectContent("Tournament", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (context instanceof Home)
            ((Home) context).setElevation(true);
    }

    private void idMapping() {
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        listView = rootView.findViewById(R.id.listView);
        edt_search = rootView.findViewById(R.id.edt_search);

        // The month header is made visible from code, so the layout alone does not show it.
        rootView.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);

        txt_month = rootView.findViewById(R.id.txt_month);

        iv_action = rootView.findViewById(R.id.iv_action);
        iv_prev = rootView.findViewById(R.id.iv_prev);
        iv_next = rootView.findViewById(R.id.iv_next);
        iv_clear = rootView.findViewById(R.id.iv_clear);

        filter_apply = rootView.findViewById(R.id.filter_apply);

        if (context instanceof Home)
            ((Home) context).setProgressLoading(progressBar);
    }

    private void setClickListeners() {
        iv_action.setOnClickListener(this);
        iv_prev.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        iv_clear.setOnClickListener(this);

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon is shown exactly when the search text is non-empty.
                if (s.length() == 0) iv_clear.setVisibility(View.GONE);
                else iv_clear.setVisibility(View.VISIBLE);

                // Before the first successful load there is no adapter, so text typed then is not
                // applied; a new adapter from setData also starts unfiltered, whatever the box
                // holds.
                if (listView.getAdapter() != null)
                    ((Adapter_Tournaments) listView.getAdapter()).getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getData() {
        progressBar.setVisibility(View.VISIBLE);

        txt_error.setText(R.string.loading_data);
        txt_error.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // The request parameters come from getParam, and the reply arrives in response() as a
        // list.
        new ApiExecutor().withContext(context).loadService(APIs.TOURNAMENTS).setBundle(getParam()).setListTypeCallback(this).execute();
    }

    /**
     * month is always sent, in the six-character yyyyMM form; other keys are sent only when the
     * filter sets them.
     */
    private Map<String, String> getParam() {
        Map<String, String> param = new HashMap<>();

        if (filter != null) {

            // The filter's year and month strings are joined as they stand, so a one-digit month
            // would give five characters instead of six.
            if (!filter.getMonth().isEmpty())
                param.put("month", filter.getYear() + filter.getMonth());
            else
                param.put("month", DateTimeUtil.getCustomDate(cal.getTimeInMillis(), "yyyyMM"));

            // A zero end value counts as unset and is left out; null country, currency, state and
            // type are also left out.
            if (filter.getTo() != 0)
                param.put("end", String.valueOf(filter.getTo()));

            if (filter.getCountry() != null)
                param.put("country", filter.getCountry());

            if (filter.getCurrency() != null)
                param.put("prizeCurrency", filter.getCurrency());

            if (filter.getState() != null)
                param.put("state", filter.getState());

            if (filter.getType() != null)
                param.put("type", filter.getType());
        } else
            param.put("month", DateTimeUtil.getCustomDate(cal.getTimeInMillis(), "yyyyMM"));

        AppLog.E("AAA", "requestParam : " + param);

        return param;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The host menu must contain action_notification, since findItem's result is used without
        // a null check.
        menu.findItem(R.id.action_notification).setVisible(true);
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

            case R.id.iv_action:
                if (filterDialog == null) {
                    filterDialog = new BottomSheetFilterDialog();
                    filterDialog.setFilterCallback(this);
                }
                // The isAdded check keeps a second tap from showing the same dialog twice; showNow
                // shows it at once, without waiting for a later transaction.
                if (!filterDialog.isAdded())
                    filterDialog.showNow(getChildFragmentManager(), filterDialog.getTag());

                break;
            case R.id.iv_next:
                // Clearing the filter's month makes getParam fall back to cal's month, while the
                // filter's other fields stay in force.
                cal.add(Calendar.MONTH, 1);
                if (filter != null) {
                    filter.setMonth("");
                }
                setCurrentMonth();
                break;

            case R.id.iv_prev:
                cal.add(Calendar.MONTH, -1);
                if (filter != null) {
                    filter.setMonth("");
                }
                setCurrentMonth();
                break;

            case R.id.iv_clear:
                // Emptying the text fires onTextChanged, which hides the clear icon and resets the
                // adapter's filter.
                edt_search.setText("");
                break;
        }
    }

    /**
     * Every change of month passes through here, so the header label and the loaded list always
     * refer to the same month.
     */
    private void setCurrentMonth() {
        txt_month.setText(formatter.format(cal.getTime()));
        getData();
    }

    @Override
    public void setFilter(Filter filter) {

        // The filter is stored before the request, so getParam reads the new values.
        this.filter = filter;

        // Filter months count from 1 and Calendar.MONTH from 0, so a month "12" sets 11; a null
        // filter or an empty month resets cal to now, and parseInt throws on non-numeric text.
        if (filter != null && !filter.getMonth().isEmpty())
            cal.set(Calendar.MONTH, Integer.parseInt(filter.getMonth()) - 1);
        else
            cal.setTimeInMillis(Calendar.getInstance().getTimeInMillis());

        // A non-empty year is applied after the month step, so a year alone moves the current
        // month into that year.
        if (filter != null && !filter.getYear().isEmpty())
            cal.set(Calendar.YEAR, Integer.parseInt(filter.getYear()));

        setCurrentMonth();

        // The filter_apply marker is visible whenever any filter object is set, whether or not its
        // fields are filled.
        if (filter != null)
            filter_apply.setVisibility(View.VISIBLE);
        else
            filter_apply.setVisibility(View.INVISIBLE);

    }

    /**
     * A new adapter replaces the old one on each successful load, so scroll position and search
     * filtering start fresh.
     */
    private void setData(ArrayList<Tournament> tournamentList) {
        listView.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        listView.setAdapter(new Adapter_Tournaments(context, tournamentList));
    }

    @Override
    public <T> void response(String url, String status, List<T> objectList) {
        // Late replies after detachment are dropped; statuses are matched ignoring case: "SFD"
        // shows the list, "NRF" the no-tournament text, and anything else the connection message.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            if (url.equalsIgnoreCase(APIs.TOURNAMENTS)) {
                if (status.equalsIgnoreCase("SFD"))
                    setData((ArrayList<Tournament>) objectList);
                else if (status.equalsIgnoreCase("NRF")) {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(getString(R.string.no_tournament_available_on_this_month));
                } else {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's Tournament goes to the details screen, which loads its full data again by the
        // tournament's id.
        Tournament tournament = (Tournament) parent.getItemAtPosition(position);
        ((Home) context).addFragment(Fragment_Tournament_Details.newInstance(tournament), true);
    }

}
