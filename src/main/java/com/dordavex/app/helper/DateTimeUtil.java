package com.dordavex.app.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting, and a date picker: DateTimeUtil.getInstance().setMin(millis)
 * .datePicker(fragmentManager).setOnDateTimeSelectionListener(listener). Dates are formatted in
 * English, so month names and digits do not depend on the phone's language.
 */
public class DateTimeUtil {

    public interface OnSelectedListener {
        void getTime(long millis);
    }

    private long min;
    private OnSelectedListener listener;

    /**
     * A new picker on every call, so a minimum set for one picker does not carry over.
     */
    public static DateTimeUtil getInstance() {
        return new DateTimeUtil();
    }

    public static String getCustomDate(long millis, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * The date reformatted from inFormat to outFormat. A date that does not match inFormat is
     * returned unchanged.
     */
    public static String getCustomDate(String date, String inFormat, String outFormat) {
        try {
            return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * e.g. "05 Jul 2019".
     */
    public static String getDayMonthYear(long millis) {
        return getCustomDate(millis, "dd MMM yyyy");
    }

    /**
     * The earliest date the picker offers, in millis; 0 means no minimum.
     */
    public DateTimeUtil setMin(long min) {
        this.min = min;
        return this;
    }

    /**
     * Shows the picker, opened on today or on the minimum if that is later. The listener gets the
     * picked day at midnight, local time.
     */
    public DateTimeUtil datePicker(FragmentManager fragmentManager) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.dateTimeUtil = this;
        fragment.show(fragmentManager, "date_picker");
        return this;
    }

    public DateTimeUtil setOnDateTimeSelectionListener(OnSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private DateTimeUtil dateTimeUtil;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            if (dateTimeUtil != null && dateTimeUtil.min > calendar.getTimeInMillis()) {
                calendar.setTimeInMillis(dateTimeUtil.min);
            }
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (dateTimeUtil != null && dateTimeUtil.min > 0) {
                dialog.getDatePicker().setMinDate(dateTimeUtil.min);
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (dateTimeUtil != null && dateTimeUtil.listener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                dateTimeUtil.listener.getTime(calendar.getTimeInMillis());
            }
        }
    }
}
