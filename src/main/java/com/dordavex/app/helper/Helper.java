/*
 * Static helpers for common screen tasks: status bar colour and layout, press feedback, toasts,
 * sharing, hiding the keyboard, search highlighting, WebView setup, package lookup and activity
 * flags. One instance method, eventAddInCalendar, needs the Context given to the constructor. It
 * parses the tournament's start and end strictly, picks the first calendar the provider lists,
 * inserts an event through the ContentResolver, and reports the outcome with a toast. The stored
 * context is the only state kept.
 */
package com.dordavex.app.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordavex.app.model.Tournament;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Helper {
    private static final String TAG = "Helper";
    /**
     * Only eventAddInCalendar uses it, for the content resolver and its toasts.
     */
    private Context context;

    public Helper(Context context) {
        this.context = context;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar would override the colour, and the window must draw the system
        // bar backgrounds for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Lets the activity's content draw behind the status bar.
     */
    public static void setTransparentStatusBar(Activity activity) {
        // The content is laid out as if the bar were absent, so layouts must leave room for it
        // themselves.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Touch feedback: the view is half transparent while pressed. Clicks still reach its
     * click listener.
     */
    public static void setAlpha(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers the text to any app that shares plain text.
     */
    public static void AppSharing(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown every time, even when the user has a default sharing app.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to use, and the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The screen width in pixels.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows text with every occurrence of term, in any case, on a highlight background. An empty
     * or null term shows the text plain.
     */
    public static void setSearchTextHighlightSimpleSpannable(TextView textView, String text, String term) {
        if (term == null || term.isEmpty()) {
            textView.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerTerm = term.toLowerCase();
        int start = lowerText.indexOf(lowerTerm);
        // Each search resumes at the end of the last match, so matches never overlap: in "aaaa"
        // the term "aa" marks 0 to 2 and 2 to 4.
        while (start >= 0) {
            int end = start + lowerTerm.length();
            spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerTerm, end);
        }
        textView.setText(spannable);
    }

    /**
     * The text with its first letter in upper case, e.g. "rapid" gives "Rapid".
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first character changes; "rAPID" gives "RAPID".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static void webViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode together with the wide viewport fits the page width to the screen; pinch
        // zoom works without on-screen buttons.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; any installed package of that name counts.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The started activity becomes the only one: the task is cleared first.
     */
    public static void clearAllPreviousActivity(Intent intent) {
        // CLEAR_TASK takes effect only together with NEW_TASK, which also lets a non-activity
        // context start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Adds the tournament to the phone's first calendar (id 1 when none is listed), from the
     * start of its first day to the end of its last day, with the venue as location. Needs the
     * calendar permissions.
     */
    public void eventAddInCalendar(Tournament tournament) {
        long start, end;
        try {
            start = parseTournamentDate(tournament.getStartstr()).getTime();
            // The end date parses to the midnight that begins it, so one day is added to cover the
            // whole last day: a one-day tournament spans a full 24 hours.
            end = parseTournamentDate(tournament.getEndstr()).getTime() + TimeUnit.DAYS.toMillis(1);
        } catch (ParseException e) {
            AppLog.E(TAG, "eventAddInCalendar() : " + e);
            // A malformed date adds nothing; the user gets a toast instead.
            showToast(context, "The tournament has no valid dates");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(resolver));
        values.put(CalendarContract.Events.TITLE, tournament.getTitle());
        values.put(CalendarContract.Events.EVENT_LOCATION, tournament.getVenue());
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        // The calendar provider needs a time zone for an event with a start and end time; the
        // phone's current zone is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        // insert returns null when the provider did not store the event.
        showToast(context, uri != null ? "Tournament added to your calendar" : "Could not add the tournament to your calendar");
    }

    /**
     * A tournament's start or end date, "yyyy-MM-dd" as the API sends it.
     */
    private static Date parseTournamentDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Strict parsing rejects values such as a month of 13 instead of rolling them into the
        // next year.
        sdf.setLenient(false);
        return sdf.parse(date);
    }

    private static long getCalendarId(ContentResolver resolver) {
        // Every calendar is listed, in the provider's default order, and the first row's id is
        // used.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        long id = 1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            // The cursor is closed once its first id has been read.
            cursor.close();
        }
        return id;
    }
}
