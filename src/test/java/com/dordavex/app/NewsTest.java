/*
 * Exercises the news list's paging, article details, search and bookmarks through Robolectric
 * against the ApiServer from AppTestBase. Screens are reached through startApp and navigate, and
 * new activities are built from the intents that Home or Search recorded. frames advances the
 * looper clock so that RecyclerView and GridView rows are laid out before they are tapped.
 * Recorded requests are read with requestsTo, narrowed to POSTs by posts, and their JSON fields
 * are read by body. The bookmark test relies on the server keeping bookmark state between
 * requests, so reloaded lists reflect earlier toggles.
 */
package com.dordavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavex.app.activity.DetailsPage;
import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.NewsActivity;
import com.dordavex.app.activity.Search;
import com.dordavex.app.adapter.Adapter_News;
import com.dordavex.app.adapter.Adapter_Playlist_Videos;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.model.News;
import com.dordavex.app.model.Tournament;
import com.dordavex.app.stub.ApiServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * News list, article, search and bookmarks, from the app's start against the API stand-in.
 */
public class NewsTest extends AppTestBase {

    /**
     * Pages hold 10 items: page 0 gives 10 rows, page 1 brings the total to 20, page 2 adds 5 for
     * 25, and page 3 has no data, which shows the no-more-data label and stops further requests.
     */
    @Test
    public void newsListPagesUntilNoMoreData() {
        Home home = startApp();
        View root = navigate(home, R.id.nav_news).getView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());

        // The stand-in holds 25 articles: pages 1 and 2 are full, page 3 has 5, page 4 is NRF.
        for (int expected : new int[]{20, 25}) {
            // Scrolling to the last row triggers the next page; the wait then expects the count to
            // reach 20 and then 25.
            scrollToEnd(list);
            waitFor(() -> list.getAdapter().getItemCount() == expected);
        }
        scrollToEnd(list);
        waitFor(() -> root.findViewById(R.id.txt_no_more_data).getVisibility() == View.VISIBLE);
        // Flinging again at the end asks for nothing: a request would show the bottom loader.
        list.smoothScrollBy(0, list.getHeight());
        assertEquals(View.GONE, root.findViewById(R.id.progressBar_bottom).getVisibility());
        // "start" counts pages from 0, not items, so the four requests read 0 to 3, each with
        // limit 10.
        assertEquals("[0/10, 1/10, 2/10, 3/10]", requestsTo(APIs.NEWS).stream()
                .map(r -> body(r, "start") + "/" + body(r, "limit")).collect(Collectors.toList()).toString());
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void newsListFirstPageFailureShowsConnectionMessage() {
        Home home = startApp();
        // With the server stopped before the list opens, the first page fails, the connection
        // message shows, and no adapter is set.
        server.stop();
        View root = navigate(home, R.id.nav_news).getView();
        TextView error = root.findViewById(R.id.txt_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.please_check_your_internet_connect), error.getText().toString());
        assertNull(((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter());
    }

    /**
     * The article is fetched with the row's id as main_id and its HTML is loaded with a base URL.
     * The share action builds a chooser, and the bookmark button flips its icon at once before
     * posting itemId and type.
     */
    @Test
    public void articleFromNewsRowShowsSharesAndBookmarks() {
        Home home = startApp();
        NewsActivity article = openArticle(home, 0);
        assertEquals("n1001", body(requestsTo(APIs.NEWS_DETAILS).get(0), "main_id"));
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("<h2>Mumbai Open 2026: Rao takes the early lead</h2>"));
        assertEquals(View.VISIBLE, article.findViewById(R.id.fab_add).getVisibility());

        article.findViewById(R.id.fab_add).performClick();
        article.findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is the title, a newline, the article link, a blank line, then
        // AppController.play_store_url.
        assertEquals("Mumbai Open 2026: Rao takes the early lead\nhttps://www.newsapp.example/news/mumbai-open-2026-rao-takes-the\n\n"
                + AppController.play_store_url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ImageView bookmark = article.findViewById(R.id.fab_bookmark);
        assertEquals(R.drawable.ic_like_unfilled, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        bookmark.performClick();
        // The icon changes synchronously; only the POST is asynchronous, hence the wait below.
        assertEquals(R.drawable.ic_like_filled, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        waitFor(() -> posts(APIs.ADD_BOOKMARK).size() == 1);
        assertEquals("n1001/news", body(posts(APIs.ADD_BOOKMARK).get(0), "itemId") + "/" + body(posts(APIs.ADD_BOOKMARK).get(0), "type"));
    }

    /**
     * NewsActivity is built directly with a News parcel whose id the server doesn't know. Once
     * loading ends, the error text shows, the page is gone and the add button is INVISIBLE.
     */
    @Test
    public void articleNotFoundShowsNoDetails() {
        Home home = startApp();
        NewsActivity article = Robolectric.buildActivity(NewsActivity.class,
                new Intent(home, NewsActivity.class).putExtra("news", new News("n9999", "Withdrawn"))).setup().get();
        waitFor(() -> article.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.no_details_available), ((TextView) article.findViewById(R.id.txt_error)).getText().toString());
        assertEquals(View.GONE, article.findViewById(R.id.webview).getVisibility());
        assertEquals(View.INVISIBLE, article.findViewById(R.id.fab_add).getVisibility());
    }

    /**
     * A two-letter query keeps the mic icon, while a longer one shows the search icon and turns
     * back into a clear button. Results retitle the tabs with counts and switch the grid's adapter
     * and column count per tab. Clear empties everything and keeps the activity open.
     */
    @Test
    public void searchFromHomeShowsTabsOpensRowsAndClears() {
        Home home = startApp();
        shadowOf(home).clickMenuItem(R.id.action_search);
        Search search = Robolectric.buildActivity(Search.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText text = search.findViewById(R.id.edt_search);
        ImageView back = search.findViewById(R.id.btn_back), button = search.findViewById(R.id.btn_search);
        GridView grid = search.findViewById(R.id.lst_search);
        BottomNavigationView tabs = search.findViewById(R.id.navigation_view);

        text.setText("Mu");
        assertEquals(R.drawable.ic_mic, shadowOf(button.getDrawable()).getCreatedFromResId());
        text.setText("Mumbai Open");
        assertEquals(R.drawable.ic_search_black, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_clear, shadowOf(back.getDrawable()).getCreatedFromResId());
        button.performClick();
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        // The query is URL-encoded in the request path, so the space becomes %20.
        assertEquals("/v1/search/Mumbai%20Open", requestsTo(APIs.SEARCH).get(0).path);
        assertEquals("[Videos(2), Tournaments(1), News(1)]", titles(tabs));
        assertTrue(grid.getAdapter() instanceof Adapter_Playlist_Videos);
        // Videos use a two-column grid, while news and tournaments each use one column.
        assertEquals(2, grid.getNumColumns());

        tabs.setSelectedItemId(R.id.nav_news);
        // frames lets the tab change rebind the grid before its adapter is checked.
        frames();
        assertTrue(grid.getAdapter() instanceof Adapter_News);
        assertEquals(1, grid.getNumColumns());
        // tap uses the row's own listener if it has one, so this works however the adapter handles
        // taps.
        tap(grid, 0);
        Intent news = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n1001", ((News) news.getParcelableExtra("news")).getNews_id());

        tabs.setSelectedItemId(R.id.nav_tournament);
        frames();
        assertEquals(1, grid.getNumColumns());
        tap(grid, 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailsPage.class.getName(), details.getComponent().getClassName());
        assertEquals("Mumbai Open 2026", ((Tournament) details.getParcelableExtra("tournament")).getTitle());

        // With text present, back acts as clear: it resets the text, adapter, tab titles and icons
        // without finishing the activity.
        back.performClick();
        assertEquals("", text.getText().toString());
        assertNull(grid.getAdapter());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("[Videos, Tournaments, News]", titles(tabs));
        assertEquals(R.drawable.ic_mic, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_arrow_back, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertFalse(search.isFinishing());
    }

    /**
     * "xyz", three characters, starts no search, while "xyzq" searches and gets no results. An
     * answer whose prize funds are words also shows no results, and the activity keeps working.
     */
    @Test
    public void searchKeyNeedsMoreThanThreeCharactersAndNoResultSaysSo() {
        Home home = startApp();
        shadowOf(home).clickMenuItem(R.id.action_search);
        Search search = Robolectric.buildActivity(Search.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText text = search.findViewById(R.id.edt_search);
        TextView error = search.findViewById(R.id.txt_error);

        text.setText("xyz");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search would have shown its loader at once.
        assertEquals(View.GONE, search.findViewById(R.id.progress_bar_search).getVisibility());

        text.setText("xyzq");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> error.getVisibility() == View.VISIBLE && search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("/v1/search/xyzq", requestsTo(APIs.SEARCH).get(0).path);
        assertEquals(search.getString(R.string.no_search_result_found), error.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.lst_search).getVisibility());

        // An answer the app can't read (a prize fund in words) says the same, and the app goes on.
        server.data.getAsJsonArray("tournaments").forEach(t -> t.getAsJsonObject().addProperty("totalPrizeFund", "25 lakh"));
        text.setText("mumbai open");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The two recorded searches are "xyzq" and "mumbai open"; "xyz" made none.
        assertEquals(2, requestsTo(APIs.SEARCH).size());
        assertEquals(search.getString(R.string.no_search_result_found), error.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.lst_search).getVisibility());
    }

    /**
     * An empty bookmark page shows the no-details message. After a video and two articles are
     * bookmarked, the page lists them newest first, and removing both articles hides that section
     * and posts each removal.
     */
    @Test
    public void bookmarksShowNewestFirstAndRemoveOnStandIn() {
        Home home = startApp();
        View empty = navigate(home, R.id.nav_bookmark).getView();
        waitFor(() -> empty.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_details_available), ((TextView) empty.findViewById(R.id.txt_error)).getText().toString());

        // A video from Home's list, then two articles.
        home.getSupportFragmentManager().popBackStackImmediate();
        View videoRow = rows(home.findViewById(R.id.list_videos)).get(0);
        String video = ((TextView) videoRow.findViewById(R.id.txt_video_title)).getText().toString();
        videoRow.findViewById(R.id.img_bookmark).performClick();
        openArticle(home, 0).findViewById(R.id.fab_bookmark).performClick();
        // The two posts are the video and the article at row 0.
        waitFor(() -> posts(APIs.ADD_BOOKMARK).size() == 2);
        // A row's own bookmark flips its icon and the stand-in's mark, which the reloaded list shows.
        for (int icon : new int[]{R.drawable.ic_like_filled, R.drawable.ic_like_unfilled, R.drawable.ic_like_filled}) {
            int sent = posts(APIs.ADD_BOOKMARK).size();
            RecyclerView list = newsList(home);
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fab_bookmark).performClick();
            frames();
            assertEquals(icon, bookmarkIcon(list, 1));
            waitFor(() -> posts(APIs.ADD_BOOKMARK).size() == sent + 1);
            assertEquals(icon, bookmarkIcon(newsList(home), 1));
        }
        // Index 2 is the first of those toggles, for row 1's article, "n1002".
        assertEquals("n1002/news", body(posts(APIs.ADD_BOOKMARK).get(2), "itemId") + "/" + body(posts(APIs.ADD_BOOKMARK).get(2), "type"));

        View root = navigate(home, R.id.nav_bookmark).getView();
        waitFor(() -> root.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("[" + video + "]", titles(root.findViewById(R.id.listVideos), R.id.txt_video_title));
        // "n1002" was bookmarked after "n1001", and newest-first order puts its title first.
        assertEquals("[Junior Nationals: twelve-year-old Kavya stuns the field, Mumbai Open 2026: Rao takes the early lead]",
                titles(root.findViewById(R.id.listNews), R.id.txt_title));

        // Removing both articles hides the articles section and clears them on the stand-in.
        rows(root.findViewById(R.id.listNews)).get(0).findViewById(R.id.img_bookmark).performClick();
        // After the first removal, the remaining article moves up to row 0, so row 0 is tapped
        // twice.
        rows(root.findViewById(R.id.listNews)).get(0).findViewById(R.id.img_bookmark).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.lbl_article).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.listNews).getVisibility());
        // The removals add posts 6 and 7, indices 5 and 6, in display order: "n1002" then "n1001".
        waitFor(() -> posts(APIs.ADD_BOOKMARK).size() == 7);
        assertEquals("n1002,n1001", posts(APIs.ADD_BOOKMARK).subList(5, 7).stream()
                .map(r -> body(r, "itemId")).collect(Collectors.joining(",")));

        View reloaded = navigate(home, R.id.nav_bookmark).getView();
        waitFor(() -> reloaded.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("[" + video + "]", titles(reloaded.findViewById(R.id.listVideos), R.id.txt_video_title));
        assertEquals(View.GONE, reloaded.findViewById(R.id.lbl_article).getVisibility());
        assertEquals(View.GONE, reloaded.findViewById(R.id.txt_error).getVisibility());
    }

    /**
     * Opens the news list from the drawer, taps the row at position and returns the article once
     * its details have loaded.
     */
    private NewsActivity openArticle(Home home, int position) {
        RecyclerView list = newsList(home);
        // The view holder exists only for a laid-out row, which newsList ensures by running
        // frames.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_parent).performClick();
        // Home records the intent it started, and that intent builds the article; a gone progress
        // bar means the details request has finished.
        NewsActivity article = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> article.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return article;
    }

    /**
     * Opens the news list from the drawer and returns it once its rows are laid out.
     */
    private RecyclerView newsList(Home home) {
        RecyclerView list = navigate(home, R.id.nav_news).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // The adapter alone creates no view holders; frames runs layout so
        // findViewHolderForAdapterPosition finds rows.
        frames();
        return list;
    }

    private static int bookmarkIcon(RecyclerView list, int position) {
        ImageView bookmark = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fab_bookmark);
        // Returns the resource id the drawable was created from, so callers compare it with
        // R.drawable ids.
        return shadowOf(bookmark.getDrawable()).getCreatedFromResId();
    }

    private List<ApiServer.Recorded> posts(String url) {
        // requestsTo matches by path prefix, so only POSTs are kept here, leaving out requests
        // that read bookmarks.
        return requestsTo(url).stream().filter(r -> r.method.equals("POST")).collect(Collectors.toList());
    }

    private static String body(ApiServer.Recorded request, String key) {
        try {
            // A missing key or an unparsable body ends the test with an AssertionError.
            return new JSONObject(request.body).getString(key);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper's clock run so that layout passes and scroll animations happen.
     */
    private static void frames() {
        // Ten steps of 20 milliseconds advance the looper clock by 200 milliseconds per call.
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void scrollToEnd(RecyclerView list) {
        // The target is the last row, getItemCount() minus 1. The loop runs frames at least once
        // and repeats until scrolling is idle.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        do
            frames();
        while (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * A tap on a grid row: the row's own click listener, else the grid's item click.
     */
    private static void tap(GridView grid, int position) {
        // The child index matches the adapter position only while the grid's first visible row is
        // row 0, as after a fresh search.
        View row = grid.getChildAt(position);
        if (row.hasOnClickListeners())
            row.performClick();
        else
            grid.performItemClick(row, position, grid.getAdapter().getItemId(position));
    }

    private static String titles(BottomNavigationView tabs) {
        List<String> titles = new ArrayList<>();
        // Titles are read in menu order, and List.toString gives the bracketed, comma-separated
        // form the asserts compare.
        for (int i = 0; i < tabs.getMenu().size(); i++)
            titles.add(tabs.getMenu().getItem(i).getTitle().toString());
        return titles.toString();
    }

    /**
     * The rows a horizontal list shows.
     */
    private static List<View> rows(ViewGroup list) {
        // A horizontal list here has a single child, the container holding its rows, which is
        // child 0.
        ViewGroup container = (ViewGroup) list.getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++)
            rows.add(container.getChildAt(i));
        return rows;
    }

    private static String titles(ViewGroup list, int titleId) {
        // Each row's title is read by titleId in display order, and List.toString gives the
        // bracketed form.
        return rows(list).stream().map(row -> ((TextView) row.findViewById(titleId)).getText().toString())
                .collect(Collectors.toList()).toString();
    }
}
