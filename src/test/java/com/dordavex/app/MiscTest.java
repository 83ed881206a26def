/*
 * Drives the app through Robolectric from startApp against the ApiServer that AppTestBase starts,
 * then checks both the screens and the requests that server recorded. Each test reaches its screen
 * through Home's drawer, toolbar actions, dashboard views or a notification's intent. It waits
 * with waitFor for answers that arrive on other threads, then inspects dialogs through
 * ShadowDialog, pages through WebView shadows and stored settings through User. Later steps in a
 * test often depend on earlier ones, since a region or flag stored in User changes what the next
 * visit does. The private helpers at the end find dialogs, pick spinner entries, tap rows and
 * banners, read JSON request bodies and deliver pushes to the messaging service.
 */
package com.dordavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.NewsActivity;
import com.dordavex.app.activity.VideoPlayBack;
import com.dordavex.app.adapter.Adapter_Spinner;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.fcm.MyFirebaseMessagingService;
import com.dordavex.app.fragment.Fragment_About_Us;
import com.dordavex.app.fragment.Fragment_Contact_Us;
import com.dordavex.app.fragment.Fragment_Notification;
import com.dordavex.app.fragment.Fragment_Notification_Details;
import com.dordavex.app.fragment.Fragment_Position_Of_Day;
import com.dordavex.app.fragment.Fragment_ProductStore;
import com.dordavex.app.fragment.Fragment_Settings;
import com.dordavex.app.fragment.Fragment_Social_Feeds;
import com.dordavex.app.fragment.Fragment_WebView;
import com.dordavex.app.model.IntString;
import com.dordavex.app.model.News;
import com.dordavex.app.model.User;
import com.dordavex.app.stub.ApiServer;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop, deals, position of the day, social feeds, notifications (listed and pushed) and settings,
 * from the app's start against the API stand-in.
 */
public class MiscTest extends AppTestBase {

    /**
     * With no stored region, the shop first asks for one in a dialog of six countries. The picked
     * name goes out as the shop request's "country" field, the returned URL is loaded, and the
     * country's code is stored; picking "United Kingdom" stores "GBR". That stored code then
     * preselects its row when the region action reopens the dialog.
     */
    @Test
    public void shopAsksRegionOnceThenLoadsThatShop() {
        Home home = startApp();
        Fragment shop = navigate(home, R.id.nav_shop);
        // regionDialog blocks until the spinner has an adapter, because the country list is filled
        // in asynchronously.
        Dialog dialog = regionDialog();
        assertEquals("Shop Region", text(dialog.findViewById(R.id.txt_title)));
        assertEquals(Arrays.asList("International", "India", "United States", "United Kingdom", "United Arab Emirates", "Germany"), countries(dialog));
        pick(dialog, "United Kingdom");
        WebView web = webView(shop);
        // The page URL comes from the server's answer on another thread, so the WebView is only
        // loaded after polling the looper.
        waitFor(() -> "https://shop.newsapp.example/uk".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, web.getVisibility());
        // requestsTo cuts the APIs constant down to its "/v1" path, so get(0) is the first shop
        // request made in this test.
        assertEquals("United Kingdom", param(requestsTo(APIs.SHOP_URL).get(0), "country"));
        assertEquals("GBR", new User(home).getCountry().getId());

        // A later visit skips the dialog.
        navigate(home, R.id.nav_home);
        Fragment again = navigate(home, R.id.nav_shop);
        waitFor(() -> "https://shop.newsapp.example/uk".equals(shadowOf(webView(again)).getLastLoadedUrl()));
        // Only one dialog has been shown across both shop visits, which shows that the second
        // visit went straight to the stored region.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The region action asks again, on the stored region, and reloads.
        shadowOf(home).clickMenuItem(R.id.action_region);
        Dialog region = regionDialog();
        // Position 3 is "United Kingdom" in the list asserted above, so the dialog opens on the
        // stored region.
        assertEquals(3, ((Spinner) region.findViewById(R.id.spinner)).getSelectedItemPosition());
        pick(region, "International");
        // The "International" answer arrives as page content rather than a URL, so the wait is on
        // loadDataWithBaseURL instead of loadUrl.
        waitFor(() -> shadowOf(webView(again)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView(again)).getLastLoadDataWithBaseURL().data.contains("Chess shop"));
        assertEquals("INT", new User(home).getCountry().getId());
    }

    /**
     * Cancel on a first visit still stores a region, "IND", and loads its shop. A region the
     * server has no shop for shows the no-details message. Once a region is stored, Cancel sends
     * no request and keeps the region.
     */
    @Test
    public void shopCancelTakesDefaultRegionAndUnknownRegionHasNoDetails() {
        Home home = startApp();
        Fragment shop = navigate(home, R.id.nav_shop);
        regionDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> "https://shop.newsapp.example/in".equals(shadowOf(webView(shop)).getLastLoadedUrl()));
        assertEquals("IND", new User(home).getCountry().getId());

        // Writing the region straight into User makes the next visit skip the dialog and ask for a
        // country the server cannot serve.
        new User(home).setCountry(new IntString("NPL", "Nepal"));
        Fragment nepal = navigate(home, R.id.nav_shop);
        TextView error = nepal.getView().findViewById(R.id.txt_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_details_available), error.getText().toString());

        // With a stored region, Cancel changes nothing.
        shadowOf(home).clickMenuItem(R.id.action_region);
        regionDialog().findViewById(R.id.btn_cancel).performClick();
        // A condition that is already true makes waitFor idle the main looper once, so the work
        // queued by the click runs before the asserts.
        waitFor(() -> true);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The two requests are the first visit after Cancel and the "NPL" visit; the Cancel from
        // the region action added none.
        assertEquals(2, requestsTo(APIs.SHOP_URL).size());
        assertEquals("NPL", new User(home).getCountry().getId());
    }

    /**
     * The stored region supplies the country_id of the banner's product request and picks the
     * product page that loads. For a region where the product isn't sold, the store shows the
     * server's message and hides its WebView.
     */
    @Test
    public void dealBannerOpensProductOfStoredRegionOrSaysNotSoldThere() {
        // The region is stored before startApp so that Home never opens the region dialog.
        new User(RuntimeEnvironment.getApplication()).setCountry(new IntString("GBR", "United Kingdom"));
        Home home = startApp();
        tapFirstBanner(home);
        Fragment store = shown(home);
        assertTrue(store instanceof Fragment_ProductStore);
        waitFor(() -> "https://shop.newsapp.example/uk/products/d101".equals(shadowOf(webView(store)).getLastLoadedUrl()));
        assertEquals("d101", param(requestsTo(APIs.PRODUCT_URL).get(0), "banner_id"));
        assertEquals("GBR", param(requestsTo(APIs.PRODUCT_URL).get(0), "country_id"));
        assertEquals("Tournament Chess Sets", home.getTitle().toString());
        // As the phone's WebView records them: the blank page, then the product page, which
        // loads. Back then leaves the store.
        WebView page = webView(store);
        // The shadow WebView keeps no history of its own, so the two entries are pushed by hand to
        // give Back something to walk.
        shadowOf(page).pushEntryToHistory("about:blank");
        shadowOf(page).pushEntryToHistory("https://shop.newsapp.example/uk/products/d101");
        // Reporting the product page as finished mirrors the device's callbacks; after it, the
        // test expects Back to leave the store rather than return to the blank entry.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://shop.newsapp.example/uk/products/d101");
        home.onBackPressed();
        // The pop of the store fragment completes on the looper, so the check is polled.
        waitFor(() -> !(shown(home) instanceof Fragment_ProductStore));

        // d101 is not sold in Germany.
        navigate(home, R.id.nav_home);
        // The banner path reads the stored country on each tap, so changing it here needs no
        // dialog.
        new User(home).setCountry(new IntString("DEU", "Germany"));
        tapFirstBanner(home);
        TextView error = shown(home).getView().findViewById(R.id.txt_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("This product is not available in your region.", error.getText().toString());
        assertEquals(View.GONE, webView(shown(home)).getVisibility());
    }

    /**
     * Tapping the dashboard's position image opens Fragment_Position_Of_Day. That fragment
     * requests a puzzle whose id starts with "pz", shows an intro dialog, and loads the puzzle
     * page hidden until Start is pressed.
     */
    @Test
    public void positionOfDayFromDashboardStartsThePuzzle() {
        Home home = startApp();
        home.findViewById(R.id.img_position).performClick();
        Fragment position = shown(home);
        // puzzleDialog waits for a showing dialog that contains the start button, so an older
        // dialog is never returned.
        Dialog dialog = puzzleDialog();
        assertTrue(param(requestsTo(APIs.DAILY_PUZZLE).get(0), "position_of_day_id").startsWith("pz"));
        assertFalse(text(dialog.findViewById(R.id.txt_title)).isEmpty());
        assertTrue(text(dialog.findViewById(R.id.txt_description)).startsWith("Position of the day"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_book).getVisibility());
        WebView web = webView(position);
        // The loaded URL is built from the puzzle id, that is "pz" followed by digits, plus the
        // embed query.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://www.newsapp.example/puzzles/pz\\d+\\?embed=1"));
        // The page is INVISIBLE rather than GONE because it loads behind the dialog and Start only
        // reveals it.
        assertEquals(View.INVISIBLE, web.getVisibility());

        dialog.findViewById(R.id.btn_start_puzzle).performClick();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, web.getVisibility());
        // assertSame shows that Start keeps the same fragment in the container instead of
        // replacing it.
        assertSame(position, shown(home));
    }

    /**
     * Three fixed ids drive three branches. "pz300" has no book, so its dialog hides the book
     * layout and cancelling it pops the fragment. "pz301" has a book, and its Buy button opens the
     * shop WebView with the online-shop title. "pz999" is unknown and shows the not-yet-available
     * message.
     */
    @Test
    public void puzzleWithoutBookClosesBackBuyOpensShopAndMissingOneIsNotYetAvailable() {
        Home home = startApp();
        home.addFragment(Fragment_Position_Of_Day.newInstance("pz300"), true);
        Dialog noBook = puzzleDialog();
        assertEquals("pz300", param(requestsTo(APIs.DAILY_PUZZLE).get(0), "position_of_day_id"));
        assertEquals("Black to play and hold the draw", text(noBook.findViewById(R.id.txt_title)));
        assertEquals(View.GONE, noBook.findViewById(R.id.layout_book).getVisibility());
        noBook.cancel();
        // An empty container after cancel shows that the puzzle fragment was popped rather than
        // left behind the dialog.
        waitFor(() -> shown(home) == null);

        home.addFragment(Fragment_Position_Of_Day.newInstance("pz301"), true);
        Dialog book = puzzleDialog();
        assertEquals("Tactics Workbook", text(book.findViewById(R.id.txt_book_name)));
        book.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> true);
        assertTrue(shown(home) instanceof Fragment_WebView);
        assertEquals("https://shop.newsapp.example/in/books/tactics-workbook", shadowOf(webView(shown(home))).getLastLoadedUrl());
        assertEquals(home.getString(R.string.online_shop), home.getTitle().toString());
        // Buy leaves exactly one back-stack entry, so Back from the shop has a single step to
        // undo.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());

        home.addFragment(Fragment_Position_Of_Day.newInstance("pz999"), true);
        TextView error = shown(home).getView().findViewById(R.id.txt_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().startsWith("Position of the day is not available yet"));
    }

    /**
     * The server's feed list yields three tabs in the server's order, and the drawer entry chooses
     * the starting tab, its page and the open-in-app label. The toolbar action switches pages,
     * "sms:" links become SENDTO intents, and Back walks the page history before popping.
     */
    @Test
    public void socialFeedsShowATabPerEntrySwitchPagesAndStepBack() {
        Home home = startApp();
        Fragment_Social_Feeds feeds = navigate(home, R.id.nav_facebook);
        TabLayout tabs = feeds.getView().findViewById(R.id.tabLayout);
        // The tabs are built only after the feed list answer arrives, hence the wait for a count
        // of three.
        waitFor(() -> tabs.getTabCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            titles.add(text(tabs.getTabAt(i).getCustomView().findViewById(R.id.title)));
        assertEquals(Arrays.asList("Twitter", "Facebook", "Instagram"), titles);
        // The Facebook drawer entry starts on the second tab, index 1, whose page is loaded by
        // URL.
        assertEquals("https://m.facebook.com/exampleshop", shadowOf(webView(feeds.getCurrentFragment())).getLastLoadedUrl());
        assertEquals(home.getString(R.string.strOpenInFacebook), text(feeds.getView().findViewById(R.id.tvOpenInApp)));
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_twitter).isVisible());

        // The toolbar action selects page 0, whose content is loaded as inline data holding a
        // timeline embed rather than a URL.
        shadowOf(home).clickMenuItem(R.id.action_twitter);
        assertEquals(0, ((ViewPager) feeds.getView().findViewById(R.id.viewPager)).getCurrentItem());
        WebView twitter = webView(feeds.getCurrentFragment());
        assertTrue(shadowOf(twitter).getLastLoadData().data.contains("twitter-timeline"));

        // A message address in a page opens the messaging app.
        shadowOf(twitter).getWebViewClient().shouldOverrideUrlLoading(twitter, "sms:+919800000001");
        Intent message = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("sms:+919800000001", message.getDataString());

        // Back steps through the page's history first, then leaves.
        shadowOf(twitter).pushEntryToHistory("https://twitter.com/exampleshop");
        shadowOf(twitter).pushEntryToHistory("https://twitter.com/exampleshop/status/1");
        home.onBackPressed();
        waitFor(() -> true);
        assertEquals(1, shadowOf(twitter).getGoBackInvocations());
        assertSame(feeds, shown(home));
        // The second Back pops the feeds fragment and leaves the container empty.
        home.onBackPressed();
        waitFor(() -> shown(home) == null);
    }

    /**
     * The network's own app is started when its deep link resolves; otherwise the open-in-app
     * label opens the app's store page.
     */
    @Test
    public void openInAppAimsAtTheNetworksAppElseItsStorePage() {
        // checkActivities(true) makes startActivity fail for any intent nothing resolves, so only
        // intents registered through installed can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Home home = startApp();
        installed(home, new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleshop")).setPackage("com.twitter.android"));
        // Only the store URL is registered for the second network, so its app intent finds no
        // handler and the store fallback is taken.
        installed(home, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
        Fragment_Social_Feeds twitter = navigate(home, R.id.nav_twitter);
        twitter.getView().findViewById(R.id.tvOpenInApp).performClick();
        assertEquals("com.twitter.android", shadowOf(home).getNextStartedActivity().getPackage());

        // Neither Facebook app is installed here.
        Fragment_Social_Feeds facebook = navigate(home, R.id.nav_facebook);
        facebook.getView().findViewById(R.id.tvOpenInApp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Eight notifications are listed with formatted timestamps, and only some rows show a type
     * label. A tap dispatches on link type: articles start NewsActivity with the News parcel,
     * videos start VideoPlayBack, and plain entries open a details fragment whose link opens a
     * WebView. A position-of-day row opens the puzzle with its own id.
     */
    @Test
    public void notificationsListedWithDatesOpenTheirTargetsByLinkType() {
        Home home = startApp();
        // onOptionsItemSelected is called directly with a RoboMenuItem instead of clicking a
        // toolbar item.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_notification));
        Fragment list = shown(home);
        assertTrue(list instanceof Fragment_Notification);
        ListView listView = list.getView().findViewById(R.id.listView);
        // The list's adapter is only set once the server's answer arrives.
        waitFor(() -> listView.getAdapter() != null);
        assertEquals(8, listView.getAdapter().getCount());
        View first = listView.getAdapter().getView(0, null, listView);
        // The timestamp shows day, short month name and year, then hours and minutes with AM/PM.
        assertEquals("17-Dec-2026, 08:15 AM", text(first.findViewById(R.id.txt_timestamp)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txtType).getVisibility());
        assertEquals(View.GONE, listView.getAdapter().getView(3, null, listView).findViewById(R.id.txtType).getVisibility());

        // tap inflates a fresh row, performs the item click and idles the looper so the started
        // activity is recorded.
        tap(listView, 0);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n1001", ((News) article.getParcelableExtra("news")).getNews_id());
        tap(listView, 2);
        assertEquals(VideoPlayBack.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tap(listView, 3);
        Fragment details = shown(home);
        assertTrue(details instanceof Fragment_Notification_Details);
        TextView link = details.getView().findViewById(R.id.txt_link);
        assertEquals("https://www.delhi-rapid-open.example", text(link));
        assertEquals("15-Dec-2026, 10:30 AM", text(details.getView().findViewById(R.id.txt_timestamp)));
        link.performClick();
        // The details link opens its URL in a WebView fragment instead of starting another app.
        assertEquals("https://www.delhi-rapid-open.example", shadowOf(webView(shown(home))).getLastLoadedUrl());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_notification));
        ListView again = shown(home).getView().findViewById(R.id.listView);
        waitFor(() -> again.getAdapter() != null);
        tap(again, 1);
        assertTrue(shown(home) instanceof Fragment_Position_Of_Day);
        // The puzzle fragment requests asynchronously, so the test waits for exactly one request
        // before reading its id.
        waitFor(() -> requestsTo(APIs.DAILY_PUZZLE).size() == 1);
        assertEquals("pz306", param(requestsTo(APIs.DAILY_PUZZLE).get(0), "position_of_day_id"));
    }

    /**
     * The token given to onNewToken is sent as the x-device-token header of Home's first request.
     * While notifications are on, each push posts a tray entry under its own id, and that entry's
     * content intent reopens Home on the push's target. Once notifications are switched off, a
     * push posts nothing.
     */
    @Test
    public void pushPostsWhileSwitchOnOpensItsTargetAndTokenGoesOut() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The token is set before startApp so that it is stored by the time Home's request goes
        // out.
        service.onNewToken("fcm-token-1");
        Home home = startApp();
        assertEquals("fcm-token-1", requestsTo(APIs.HOME).get(0).headers.get("x-device-token"));

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        receive(service, "11", "Position of the day", "White to play: the Lucena bridge", "positionofday", "pz306", "https://api.newsapp.example/images/puzzle-pz306.png");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Position of the day", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("White to play: the Lucena bridge", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A push carrying an image URL is posted with BigPictureStyle.
        assertEquals(Notification.BigPictureStyle.class.getName(), posted.extras.getString(Notification.EXTRA_TEMPLATE));

        // Later pushes, an article and one without "response", keep each tray entry's own target.
        receive(service, "13", "Round 3 report", "Rao takes the lead", "article", "n1001", null);
        receive(service, "14", "App update", "Bookmarks now sync.", null, null, null);
        // Ids 11, 13 and 14 differ, so each push adds its own entry and none replaces another.
        assertEquals(3, shadowOf(manager).getAllNotifications().size());

        // getSavedIntent on the shadow PendingIntent returns the Intent that Home would be started
        // with from the tray.
        Home opened = Robolectric.buildActivity(Home.class, shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        assertTrue(shown(opened) instanceof Fragment_Position_Of_Day);
        waitFor(() -> requestsTo(APIs.DAILY_PUZZLE).size() == 1);
        assertEquals("pz306", param(requestsTo(APIs.DAILY_PUZZLE).get(0), "position_of_day_id"));

        // getNotification(13) finds the entry posted for notification_id "13", so the pushed id is
        // used as the notification id.
        Home article = Robolectric.buildActivity(Home.class, shadowOf(shadowOf(manager).getNotification(13).contentIntent).getSavedIntent()).setup().get();
        Intent news = shadowOf(article).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n1001", ((News) news.getParcelableExtra("news")).getNews_id());

        Intent plain = shadowOf(shadowOf(manager).getNotification(14).contentIntent).getSavedIntent();
        // A push without "response" still gets notification_type "0", and its intent opens
        // Fragment_Notification_Details.
        assertEquals("0/", plain.getStringExtra("notification_type") + "/" + plain.getStringExtra("link_type_id"));
        assertTrue(shown(Robolectric.buildActivity(Home.class, plain).setup().get()) instanceof Fragment_Notification_Details);

        new User(home).setNotification(false);
        receive(service, "12", "App update", "Bookmarks now sync.", "0", "", null);
        // With the flag off in User, the push is dropped and the count stays at three.
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * The settings switch writes the notification flag in User and stays in step with it. The
     * contact form flags each empty field, posts message, title and userId, and clears itself on
     * success, even when the answer arrives after the user has gone back. About Us loads its page
     * into a WebView.
     */
    @Test
    public void settingsSwitchContactUsAndAboutUs() throws Exception {
        Home home = startApp();
        Fragment_Settings settings = navigate(home, R.id.nav_settings);
        View toggle = settings.getView().findViewById(R.id.switch_notification);
        toggle.performClick();
        assertFalse(new User(home).isNotification());
        assertFalse(((Checkable) toggle).isChecked());
        toggle.performClick();
        assertTrue(new User(home).isNotification());
        assertTrue(((Checkable) toggle).isChecked());

        settings.getView().findViewById(R.id.layout_contact_us).performClick();
        Fragment contact = shown(home);
        assertTrue(contact instanceof Fragment_Contact_Us);
        int[] fields = {R.id.edt_name, R.id.edt_email, R.id.edt_subject, R.id.edt_message};
        ((EditText) contact.getView().findViewById(R.id.edt_email)).setText("meera.rao@example.com");
        contact.getView().findViewById(R.id.btn_submit).performClick();
        for (int field : fields)
            assertEquals(field != R.id.edt_email, ((EditText) contact.getView().findViewById(field)).getError() != null);
        String[] values = {"Meera Rao", "meera.rao@example.com", "Tournament listing", "Please list the Pune rapid open."};
        for (int i = 0; i < fields.length; i++)
            ((EditText) contact.getView().findViewById(fields[i])).setText(values[i]);
        contact.getView().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> home.getString(R.string.your_message_has_been_sent_successfully).equals(ShadowToast.getTextOfLatestToast()));
        for (int field : fields)
            assertEquals("", text(contact.getView().findViewById(field)));
        // The posted body is JSON: message and title come from the message and subject fields, and
        // userId from the stored User.
        JSONObject sent = new JSONObject(requestsTo(APIs.CONTACT_US).get(0).body);
        assertEquals("Please list the Pune rapid open.", sent.getString("message"));
        assertEquals("Tournament listing", sent.getString("title"));
        assertEquals(new User(home).getId(), sent.getString("userId"));

        // Sent again and left before the answer: the answer is still taken in.
        EditText name = contact.getView().findViewById(R.id.edt_name);
        for (int i = 0; i < fields.length; i++)
            ((EditText) contact.getView().findViewById(fields[i])).setText(values[i]);
        contact.getView().findViewById(R.id.btn_submit).performClick();
        home.onBackPressed();
        // All three conditions are polled together: settings is back on screen, the second post is
        // recorded, and the form has been emptied.
        waitFor(() -> shown(home) == settings && requestsTo(APIs.CONTACT_US).size() == 2 && text(name).isEmpty());
        settings.getView().findViewById(R.id.layout_about_us).performClick();
        Fragment about = shown(home);
        assertTrue(about instanceof Fragment_About_Us);
        // The about page is made visible only after it loads, hence the wait.
        waitFor(() -> webView(about).getVisibility() == View.VISIBLE);
        assertEquals("https://www.newsapp.example/about-us", shadowOf(webView(about)).getLastLoadedUrl());
    }

    // A push as the Firebase host delivers it, on a thread of its own.
    private static void receive(MyFirebaseMessagingService service, String id, String title, String message, String type, String typeId, String image) throws Exception {
        // The data map has the fields a delivered push carries; "response" is itself a JSON string
        // nested inside it.
        Map<String, String> data = new HashMap<>();
        data.put("notification_id", id);
        data.put("title", title);
        data.put("message", message);
        // "response" is added only when a type is given, and its link_type_name reuses the message
        // text.
        if (type != null)
            data.put("response", new JSONObject().put("link", "").put("link_type_name", message)
                    .put("link_type_id", typeId).put("link_type", type).put("notification_image", image).toString());
        // onMessageReceived runs off the main thread as on a device. join waits up to 15 seconds,
        // then idling the main looper runs whatever the service posted there.
        Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build()));
        thread.start();
        thread.join(15000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // An app on the phone that handles the intent.
    private static void installed(Context context, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // With no package on the intent, the handler is registered under the store app's package,
        // as for store links.
        info.activityInfo.packageName = intent.getPackage() != null ? intent.getPackage() : "com.android.vending";
        info.activityInfo.name = "Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * The dialog must already be shown, since getLatestDialog is read once; the wait covers only
     * the spinner's adapter, which is set when the country list arrives.
     */
    private static Dialog regionDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        waitFor(() -> spinner.getAdapter() != null);
        return dialog;
    }

    /**
     * Names are read through the adapter in spinner order, so a name's index here is also its
     * spinner position.
     */
    private static List<String> countries(Dialog dialog) {
        Adapter_Spinner adapter = (Adapter_Spinner) ((Spinner) dialog.findViewById(R.id.spinner)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(adapter.getItem(i).getName());
        return names;
    }

    /**
     * The country must be in the list, because its index becomes the spinner position; for example
     * "United Kingdom" gives 3. OK then applies that selection.
     */
    private static void pick(Dialog dialog, String country) {
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(countries(dialog).indexOf(country));
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Polls until the latest dialog is showing and contains the start button, so a dialog that is
     * closed or not yet filled is never returned.
     */
    private static Dialog puzzleDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_puzzle) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The pager's first child is taken as the first banner. Idling afterwards lets the fragment
     * transaction started by the click commit.
     */
    private static void tapFirstBanner(Home home) {
        ViewPager pager = home.findViewById(R.id.pager_deals);
        pager.getChildAt(0).findViewById(R.id.imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A freshly inflated row stands in for the tapped view, so this works before the list has laid
     * out any children.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pages are found by the R.id.webview id inside the fragment's view; a layout without that id
     * gives null.
     */
    private static WebView webView(Fragment fragment) {
        return fragment.getView().findViewById(R.id.webview);
    }

    /**
     * The view is cast, so it must be a TextView or a subclass such as EditText.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Request bodies are parsed as JSON objects, and a missing key or an unparsable body fails the
     * test with the body as its message.
     */
    private static String param(ApiServer.Recorded request, String key) {
        try {
            return new JSONObject(request.body).getString(key);
        } catch (org.json.JSONException e) {
            throw new AssertionError(request.body, e);
        }
    }
}
