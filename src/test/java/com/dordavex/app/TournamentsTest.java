/*
 * Robolectric tests that drive Home's tournament screens through their real views: the month
 * calendar's list, search box and arrows, the bottom-sheet filter, a row's details with its
 * calendar and PDF buttons, and the details reached from the Search activity. Each test starts the
 * app through the inherited startApp, opens the calendar, and checks the screens against the
 * requests recorded by the test server and against its data. The private helpers tap a view and
 * then run the main looper's queued work, so each assertion sees the tap's effect; waitFor is used
 * where a view only changes once an answer arrives. Permission grants are replayed by hand through
 * onRequestPermissionsResult.
 */
package com.dordavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dordavex.app.activity.DetailsPage;
import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.Search;
import com.dordavex.app.adapter.Adapter_Spinner;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.fragment.Fragment_Tournaments;
import com.dordavex.app.helper.BottomSheetFilterDialog;
import com.dordavex.app.model.Tournament;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The tournament calendar, its filter, a tournament's details with its calendar and PDF buttons,
 * and the details opened from Search.
 */
public class TournamentsTest extends AppTestBase {

    /** FileProvider keeps its roots in a static cache, but each test has its own files folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by reflection and clears the map in place, so the
        // provider builds its roots again from the current test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void calendarShowsThisMonthMovesByMonthAndSearchesTheLoadedList() {
        View root = openCalendar(startApp()).getView();
        // Serves as both the expected header and the expected requested month, and is moved along
        // with the arrow taps.
        Calendar month = Calendar.getInstance();
        assertMonth(root, month);
        List<Tournament> shown = rows(root);
        assertFalse(shown.isEmpty());
        // Bounds as "yyyy-MM-dd" strings; this format sorts like the dates, so string compares
        // work, and day 31 is a safe upper bound for every month. Each row must overlap the month:
        // start on or before the last bound and end on or after the first.
        String first = String.format("%tY-%<tm-01", month), last = String.format("%tY-%<tm-31", month);
        for (Tournament t : shown)
            assertTrue(t.getTitle(), t.getStartstr().compareTo(last) <= 0 && t.getEndstr().compareTo(first) >= 0);

        // Typing narrows the loaded list by title, without asking the server, and marks the term.
        int asked = requestsTo(APIs.TOURNAMENTS).size();
        // The first word of the first title is the term; matching counts titles containing it
        // ignoring case, the expected size after filtering.
        String term = shown.get(0).getTitle().split(" ")[0];
        long matching = shown.stream().filter(t -> t.getTitle().toLowerCase().contains(term.toLowerCase())).count();
        EditText search = root.findViewById(R.id.edt_search);
        // Typed in upper case so the match must ignore case.
        search.setText(term.toUpperCase());
        ListView list = root.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == matching);
        // Builds row 0's view through the adapter; its first BackgroundColorSpan must cover
        // exactly the term, ignoring case.
        Spanned title = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_title)).getText();
        BackgroundColorSpan span = title.getSpans(0, title.length(), BackgroundColorSpan.class)[0];
        assertTrue(term.equalsIgnoreCase(title.subSequence(title.getSpanStart(span), title.getSpanEnd(span)).toString()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_clear).getVisibility());
        click(root, R.id.iv_clear);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.iv_clear).getVisibility());
        waitFor(() -> list.getAdapter().getCount() == shown.size());
        // The unchanged request count shows that typing and clearing filtered only the already
        // loaded list.
        assertEquals(asked, requestsTo(APIs.TOURNAMENTS).size());

        // The arrows move a month and ask again.
        click(root, R.id.iv_next);
        // One tap forward then two back leaves the month one before the start; three taps mean
        // three more requests.
        month.add(Calendar.MONTH, 1);
        assertMonth(root, month);
        click(root, R.id.iv_prev);
        click(root, R.id.iv_prev);
        month.add(Calendar.MONTH, -2);
        assertMonth(root, month);
        assertEquals(asked + 3, requestsTo(APIs.TOURNAMENTS).size());
    }

    @Test
    public void filterAsksForTheChosenValuesAndClearGoesBackToThisMonth() {
        Fragment_Tournaments calendar = openCalendar(startApp());
        View root = calendar.getView();
        View sheet = openFilter(calendar);

        // The lists come from the static data, each led by "Select"; month and year default to now.
        Spinner country = sheet.findViewById(R.id.spn_country);
        // The first item is a placeholder named "Select" with a null id.
        assertEquals("Select", ((Adapter_Spinner) country.getAdapter()).getItem(0).getName());
        assertNull(((Adapter_Spinner) country.getAdapter()).getItem(0).getId());
        // Six entries: the placeholder plus five from the static data.
        assertEquals(6, country.getAdapter().getCount());
        Calendar now = Calendar.getInstance();
        // %tB with Locale.ENGLISH gives the full English month name, matching the spinner's names.
        assertEquals(String.format(Locale.ENGLISH, "%tB", now), selected(sheet, R.id.spn_month));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), selected(sheet, R.id.spn_year));

        // The month's length, from 28 to 31, used as the to-date so the range covers the whole
        // month.
        int last = YearMonth.now().lengthOfMonth();
        choose(sheet, R.id.spn_month, String.format(Locale.ENGLISH, "%tB", now));
        choose(sheet, R.id.spn_year, String.valueOf(now.get(Calendar.YEAR)));
        choose(sheet, R.id.spn_country, "India");
        choose(sheet, R.id.spn_state, "Maharashtra");
        choose(sheet, R.id.spn_type, "Classical");
        choose(sheet, R.id.spn_currency, "Indian Rupee (INR)");
        pickDate(sheet, R.id.txt_date_from, 1);
        pickDate(sheet, R.id.txt_date_to, last);
        // The from field must read "01 …" and the to field the month's last day, which is always
        // two digits since it is at least 28.
        assertEquals(String.format(Locale.ENGLISH, "01 %tb %<tY", now), text(sheet, R.id.txt_date_from));
        assertEquals(String.format(Locale.ENGLISH, "%d %tb %<tY", last, now), text(sheet, R.id.txt_date_to));

        int asked = requestsTo(APIs.TOURNAMENTS).size();
        click(sheet, R.id.btn_apply);
        waitFor(() -> loaded(root));
        assertEquals(asked + 1, requestsTo(APIs.TOURNAMENTS).size());
        // Gson reads a JSON object into a Map whose JSON strings stay Strings and numbers become
        // Doubles, so this exact equality needs all six values, "end" included, sent as JSON
        // strings, and no other key. "end" is local midnight of the picked last day in
        // milliseconds.
        assertEquals(Map.of("month", String.format("%tY%<tm", now), "country", "IND", "state", "MH", "type", "classical", "prizeCurrency", "INR",
                "end", String.valueOf(thisMonth(last))), new Gson().fromJson(last(requestsTo(APIs.TOURNAMENTS)).body, Map.class));
        assertEquals(String.format(Locale.ENGLISH, "%tB %<tY", now), text(root, R.id.txt_month));
        assertEquals(View.VISIBLE, root.findViewById(R.id.filter_apply).getVisibility());
        // Only one tournament in the static data meets these filter values.
        assertEquals(List.of("Mumbai Open 2026"), rows(root).stream().map(Tournament::getTitle).collect(Collectors.toList()));

        // Clear is reached by opening the sheet again; afterwards the current month is asked for
        // with only its "month" key.
        click(openFilter(calendar), R.id.btn_clear);
        assertMonth(root, now);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.filter_apply).getVisibility());
        assertEquals(1, lastAsked().size());
    }

    @Test
    public void toDateNeedsFromDateNotBeforeItAndAnEmptyResultSaysSo() {
        Fragment_Tournaments calendar = openCalendar(startApp());
        View root = calendar.getView();
        View sheet = openFilter(calendar);
        // Without a from date the to field shows a toast and opens no date picker.
        click(sheet, R.id.txt_date_to);
        assertEquals("Please select from date first", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        YearMonth month = YearMonth.now();
        choose(sheet, R.id.spn_month, String.format(Locale.ENGLISH, "%tB", month.atDay(1)));
        choose(sheet, R.id.spn_year, String.valueOf(month.getYear()));
        pickDate(sheet, R.id.txt_date_from, 1);
        click(sheet, R.id.txt_date_to);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The to picker cannot go before the from date: its minimum is local midnight of day 1.
        assertEquals(thisMonth(1), picker.getDatePicker().getMinDate());
        // DatePicker months are zero-based, hence the minus one.
        picker.updateDate(month.getYear(), month.getMonthValue() - 1, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // No tournament of this month starts by the 10th.
        click(sheet, R.id.btn_apply);
        waitFor(() -> loaded(root));
        // The range now ends at midnight of the 10th, and the static data has nothing starting by
        // then.
        assertEquals(String.valueOf(thisMonth(10)), lastAsked().get("end").getAsString());
        assertEquals(calendar.getString(R.string.no_tournament_available_on_this_month), text(root, R.id.txt_error));
        assertEquals(View.GONE, root.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void detailsOfARowShowTheServersRecordAndTheAddButtonOpensAndCloses() {
        Home home = startApp();
        View calendar = openCalendar(home).getView();
        // A row with a non-zero first prize, so the individual-prize layout must be visible.
        Tournament row = rows(calendar).stream().filter(t -> t.getPrizefirst() != 0).findFirst().get();
        View root = tapRow(home, calendar, t -> t == row);
        // The details request names the row by its id in "tournament_id".
        assertEquals(row.getId(), JsonParser.parseString(last(requestsTo(APIs.TOURNAMENT_DETAILS)).body).getAsJsonObject().get("tournament_id").getAsString());
        assertEquals(row.getTitle(), text(root, R.id.txt_title));
        assertEquals(row.getVenue(), text(root, R.id.txt_venue));
        assertEquals(row.getStartstr() + " to " + row.getEndstr(), text(root, R.id.txt_event_date));
        assertEquals("Total Prize Fund : " + row.getPrizecurrency() + " " + row.getTotalprizefund(), text(root, R.id.txt_total_prize));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_individual_prize).getVisibility());
        assertEquals(row.getPrizecurrency() + " " + row.getPrizefirst(), text(root, R.id.txt_first_prize));
        assertEquals(row.getOrganizername(), text(root, R.id.txt_organizer_name));
        // The category shows the type with its first letter in upper case, so "classical" reads
        // "Classical".
        assertEquals(row.getType().substring(0, 1).toUpperCase() + row.getType().substring(1), text(root, R.id.txt_category));

        // fab_add toggles the two sub-buttons between VISIBLE and INVISIBLE.
        click(root, R.id.fab_add);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fab_calendar).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fab_download).getVisibility());
        click(root, R.id.fab_add);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.fab_calendar).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.fab_download).getVisibility());
    }

    @Test
    public void lostConnectionShowsItsMessageOnDetailsAndCalendar() {
        Home home = startApp();
        View root = openCalendar(home).getView();
        // Stopping the server after the list has loaded makes the details request the first one to
        // fail.
        server.stop();
        View details = tapRow(home, root, t -> true);
        assertEquals(home.getString(R.string.please_check_your_internet_connect), text(details, R.id.txt_error));
        assertEquals(View.GONE, details.findViewById(R.id.layout_parent).getVisibility());

        // Back returns to the calendar; the next month's request also fails, shows the same
        // message and hides the list.
        home.onBackPressed();
        click(root, R.id.iv_next);
        waitFor(() -> loaded(root));
        assertEquals(home.getString(R.string.please_check_your_internet_connect), text(root, R.id.txt_error));
        assertEquals(View.GONE, root.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void addToCalendarAsksForThePermissionThenPutsTheTournamentIntoThePhonesCalendar() {
        Home home = startApp();
        View root = openDetails(home, t -> true);
        // The details fragment's arguments carry the tournament it shows, parcelled under
        // "tournament".
        Tournament shown = shown(home).getArguments().getParcelable("tournament");
        // Cancelling the confirmation inserts nothing.
        tapCalendar(root, R.id.btn_cancel);
        assertTrue(inserts().isEmpty());

        // Without the permission it is asked for, and the event is added after the grant.
        tapCalendar(root, R.id.btn_ok);
        assertTrue(inserts().isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Both calendar permissions, in this order, in one request.
        assertEquals(List.of(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), List.of(asked.requestedPermissions));
        grant(home, asked);
        assertEquals(1, inserts().size());
        // The grant runs only the calendar's action: storage isn't asked for.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());

        // With the permission a confirmed add goes in at once.
        tapCalendar(root, R.id.btn_ok);
        assertEquals(2, inserts().size());
        assertEquals("Tournament added to your calendar", ShadowToast.getTextOfLatestToast());
        for (ContentValues event : inserts()) {
            assertEquals(shown.getTitle(), event.getAsString(Events.TITLE));
            assertEquals(shown.getVenue(), event.getAsString(Events.EVENT_LOCATION));
            // DTSTART is local midnight of the start date and DTEND midnight of the day after the
            // end date, so an end on the 22nd gives midnight of the 23rd and the end day is
            // covered whole.
            assertEquals(day(shown.getStartstr(), 0), (long) event.getAsLong(Events.DTSTART));
            assertEquals(day(shown.getEndstr(), 1), (long) event.getAsLong(Events.DTEND));
        }
    }

    @Test
    public void downloadFetchesThePdfOnceAndOpensItThroughTheFileProvider() throws Exception {
        // Storage is granted beforehand so the download goes straight to the fetch.
        shadowOf(AppController.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers an activity that takes ACTION_VIEW for application/pdf in the default
        // category, so the view intent resolves to it.
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.View");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        Home home = startApp();
        View root = openDetails(home, t -> !t.getPdfurl().isEmpty());
        Tournament shown = shown(home).getArguments().getParcelable("tournament");
        // Where the download is expected: the app's external files folder, subfolder "PDF", under
        // the tournament's PDF name.
        File file = new File(new File(AppController.getInstance().getExternalFilesDir(null), "PDF"), shown.getPdfname());

        // The server fails the first try: nothing opens and nothing is kept, so the next tap
        // fetches the file.
        JsonObject stored = server.data.getAsJsonArray("tournaments").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(t -> t.get("brochureUrl").getAsString().equals(shown.getPdfurl())).findFirst().get();
        stored.addProperty("brochureUrl", "");
        download(root);
        // Waits for one fetch and for the latest dialog to be closed.
        waitFor(() -> pdfRequests().size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertFalse(file.exists());
        stored.addProperty("brochureUrl", shown.getPdfurl());

        download(root);
        Intent view = started(home);
        // Every PDF file starts with the "%PDF" header, so the stored bytes are the fetched file.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "US-ASCII").startsWith("%PDF"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The data is a content URI from the app's FileProvider, whose authority is the package
        // name plus ".provider".
        assertEquals(home.getPackageName() + ".provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/" + shown.getPdfname()));
        // The read grant flag lets the viewer open that content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Two fetches of the same address: the failed one and the one that stored the file.
        assertEquals(List.of(shown.getPdfurl(), shown.getPdfurl()), pdfRequests());

        // A further tap opens the stored file without fetching it again.
        download(root);
        // The third tap opens the same URI with no new fetch.
        assertEquals(view.getData(), started(home).getData());
        assertEquals(2, pdfRequests().size());
    }

    @Test
    public void downloadAsksForStorageNeedsAPdfAndAViewer() {
        // The calendar permissions are held, so only storage can be asked for.
        shadowOf(AppController.getInstance()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Home home = startApp();
        View calendar = openCalendar(home).getView();
        download(tapRow(home, calendar, t -> !t.getPdfurl().isEmpty()));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        assertTrue(pdfRequests().isEmpty());

        // After the grant the download goes on; with no PDF viewer on the phone it says so. The
        // calendar permission is held, but nothing is put into the calendar.
        grant(home, asked);
        // Waits, as the toast only appears once the fetch is done.
        waitFor(() -> "No PDF viewer found in your mobile.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, pdfRequests().size());
        assertTrue(inserts().isEmpty());

        home.onBackPressed();
        // A row without a PDF address opens a dialog titled "No PDF Available" and fetches
        // nothing.
        download(tapRow(home, calendar, t -> t.getPdfurl().isEmpty()));
        assertEquals("No PDF Available", text(ShadowDialog.getLatestDialog().findViewById(R.id.layout_main), R.id.txt_title));
        assertEquals(1, pdfRequests().size());
    }

    @Test
    public void aTournamentFoundBySearchOpensDetailsPage() {
        Home home = startApp();
        // The search menu item starts Search; the test builds that activity from the started
        // intent.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Search search = Robolectric.buildActivity(Search.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("schools");
        click(search.getWindow().getDecorView(), R.id.btn_search);
        waitFor(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ((BottomNavigationView) search.findViewById(R.id.navigation_view)).setSelectedItemId(R.id.nav_tournament);
        ((GridView) search.findViewById(R.id.lst_search)).performItemClick(null, 0, 0);

        // DetailsPage is built from the intent Search started for grid item 0.
        DetailsPage page = Robolectric.buildActivity(DetailsPage.class, shadowOf(search).getNextStartedActivity()).setup().get();
        View root = shown(page).getView();
        waitFor(() -> loaded(root));
        assertEquals("Chennai Schools Chess Festival", text(root, R.id.txt_title));
        assertEquals("Nehru Stadium Hall B, Chennai", text(root, R.id.txt_venue));
        // The expected dates are relative to now, days 20 to 22 three months ahead, written as
        // YearMonth's "yyyy-MM-dd".
        YearMonth later = YearMonth.now().plusMonths(3);
        assertEquals(later.atDay(20) + " to " + later.atDay(22), text(root, R.id.txt_event_date));
        assertEquals("Junior", text(root, R.id.txt_category));
        // Its first prize is 0, so the individual prizes are hidden.
        assertEquals(View.GONE, root.findViewById(R.id.layout_individual_prize).getVisibility());
    }

    // --- helpers

    private Fragment_Tournaments openCalendar(Home home) {
        // navigate is the inherited helper that opens the bottom-navigation item; the first load
        // is awaited before returning.
        Fragment_Tournaments calendar = navigate(home, R.id.nav_calendar);
        waitFor(() -> loaded(calendar.getView()));
        return calendar;
    }

    private View openDetails(Home home, Predicate<Tournament> which) {
        return tapRow(home, openCalendar(home).getView(), which);
    }

    /** Taps the first row that matches; gives the details' view once answered. */
    private static View tapRow(Home home, View calendar, Predicate<Tournament> which) {
        List<Tournament> rows = rows(calendar);
        // Index of the first matching row; get() throws when none matches, which fails the test.
        int i = rows.indexOf(rows.stream().filter(which).findFirst().get());
        ((ListView) calendar.findViewById(R.id.listView)).performItemClick(null, i, i);
        // Runs the queued main-thread work so the details fragment is in place before it is read.
        idle();
        View root = shown(home).getView();
        waitFor(() -> loaded(root));
        return root;
    }

    private static List<Tournament> rows(View calendar) {
        ListView list = calendar.findViewById(R.id.listView);
        List<Tournament> rows = new ArrayList<>();
        // Reads the adapter's items, so the list reflects any typed filter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((Tournament) list.getAdapter().getItem(i));
        return rows;
    }

    private static void idle() {
        // Robolectric's main looper holds posted work until told to run it; idle runs everything
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * The screen counts as loaded once its progress bar is GONE.
     */
    private static boolean loaded(View root) {
        return root.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The header and the month asked for, once the answer is in. */
    private void assertMonth(View calendar, Calendar month) {
        waitFor(() -> loaded(calendar));
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(month.getTime()), text(calendar, R.id.txt_month));
        // The last request's body must ask for the same month as "yyyyMM".
        assertEquals(new SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(month.getTime()), lastAsked().get("month").getAsString());
    }

    private JsonObject lastAsked() {
        return JsonParser.parseString(last(requestsTo(APIs.TOURNAMENTS)).body).getAsJsonObject();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    private static View openFilter(Fragment_Tournaments calendar) {
        click(calendar.getView(), R.id.iv_action);
        // The filter sheet is the calendar's first child fragment.
        BottomSheetFilterDialog filter = (BottomSheetFilterDialog) calendar.getChildFragmentManager().getFragments().get(0);
        // getRootView from a view inside the dialog gives the whole sheet.
        View sheet = filter.getDialog().findViewById(R.id.layout_loading).getRootView();
        // The sheet's own loading layout must be GONE before its spinners are read.
        waitFor(() -> sheet.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        return sheet;
    }

    private static String selected(View sheet, int spinner) {
        Spinner s = sheet.findViewById(spinner);
        // The name of the item at the spinner's selected position.
        return ((Adapter_Spinner) s.getAdapter()).getItem(s.getSelectedItemPosition()).getName();
    }

    private static void choose(View sheet, int spinner, String name) {
        Spinner s = sheet.findViewById(spinner);
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (((Adapter_Spinner) s.getAdapter()).getItem(i).getName().equals(name)) s.setSelection(i);
        idle();
        assertEquals(name, selected(sheet, spinner));
    }

    /** Picks a day of this month in the date picker that the field opens. */
    private static void pickDate(View sheet, int field, int day) {
        click(sheet, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Keeps the current year and month, zero-based for DatePicker, and sets only the day.
        picker.updateDate(YearMonth.now().getYear(), YearMonth.now().getMonthValue() - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static long thisMonth(int day) {
        // YearMonth.atDay gives "yyyy-MM-dd", the form day parses.
        return day(YearMonth.now().atDay(day).toString(), 0);
    }

    /** Local midnight of a "yyyy-MM-dd" date, plus some days. */
    private static long day(String date, int plus) {
        String[] p = date.split("-");
        // GregorianCalendar is lenient and uses the default time zone, so a day past the month's
        // end rolls over: day 31 plus 1 in a 31-day month gives the 1st of the next month.
        return new GregorianCalendar(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]) + plus).getTimeInMillis();
    }

    private static void tapCalendar(View details, int button) {
        click(details, R.id.fab_add);
        click(details, R.id.fab_calendar);
        // The button is pressed in the confirmation dialog that fab_calendar opens.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    private static List<ContentValues> inserts() {
        // Insert statements recorded by the shadow content resolver, kept only for the calendar
        // events URI.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(Events.CONTENT_URI)).map(s -> s.getContentValues()).collect(Collectors.toList());
    }

    /** Grants what was asked and hands the answer back through the activity, as the system does. */
    private static void grant(Home home, ShadowActivity.PermissionsRequest asked) {
        shadowOf(AppController.getInstance()).grantPermissions(asked.requestedPermissions);
        // new int[n] holds only zeros, and PERMISSION_GRANTED is 0, so every permission comes back
        // granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        idle();
    }

    private static void download(View details) {
        // The download button is reached through the fab_add menu.
        click(details, R.id.fab_add);
        click(details, R.id.fab_download);
    }

    private static Intent started(Home home) {
        // peek waits without taking the intent; get then takes it, so a later call sees only later
        // starts.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private List<String> pdfRequests() {
        // Recorded "/files/" paths get the server's base address prefixed, so they compare with
        // getPdfurl.
        return server.requests.stream().filter(r -> r.path.startsWith("/files/"))
                .map(r -> "https://api.newsapp.example" + r.path).collect(Collectors.toList());
    }
}
