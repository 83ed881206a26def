/*
 * Drives the app's video screens end to end: each test starts Home, or builds VideoPlayBack
 * directly, opens a screen through the inherited navigate/openVideos helpers, and waits for the
 * fake API server's answers. Some tests edit server.data before reopening a screen, so the next
 * request returns the changed JSON. Others read the recorded request bodies through requestsTo and
 * body. Main-looper idles after clicks and scrolls let posted UI work run before the views are
 * checked. The private helpers reach into HListView rows, Glide tags and the YouTube WebView
 * bridge.
 */
package com.dordavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.VideoPlayBack;
import com.dordavex.app.adapter.Adapter_Playlist;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.controller.Constant;
import com.dordavex.app.fragment.Fragment_My_Bookmark;
import com.dordavex.app.fragment.Fragment_Playlist;
import com.dordavex.app.fragment.Fragment_Videos;
import com.dordavex.app.fragment.Fragment_Youtube_Channel;
import com.dordavex.app.model.PlaylistVideo;
import com.dordavex.app.stub.ApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

/**
 * The video screens: the sections, a playlist, the Hindi channel, playback, share and bookmark.
 */
public class VideosTest extends AppTestBase {

    /**
     * Checks that the settings request asks for English and that the three sections get different
     * layouts. Then checks that a row recycled for an empty section hides its list.
     */
    @Test
    public void videoScreenListsEachSectionByItsType() {
        Home home = startApp();
        RecyclerView sections = openVideos(home);

        // Index 0 is the settings request made by openVideos, the first one after startApp.
        assertEquals("en", body(requestsTo(APIs.VIDEO_SETTINGS).get(0)).get("lang").getAsString());
        assertEquals(3, sections.getAdapter().getItemCount());
        // "playlist": the first playlist's videos, with the bookmark icon.
        HListView latest = section(sections, 0);
        assertEquals(6, latest.getAdapter().getCount());
        assertEquals("Italian Game for beginners", text(row(latest, 0), R.id.txt_video_title));
        assertEquals(View.VISIBLE, row(latest, 0).findViewById(R.id.img_bookmark).getVisibility());
        // "english-section": its playlists.
        HListView playlists = section(sections, 1);
        assertTrue(playlists.getAdapter() instanceof Adapter_Playlist);
        assertEquals(4, playlists.getAdapter().getCount());
        assertEquals("Endgame Masterclass", text(row(playlists, 1), R.id.txt_playlist_title));
        assertEquals("4 Videos", text(row(playlists, 1), R.id.txt_views));
        // Another type: the VIDEOS layout, no bookmark icon, a "0" view count hidden.
        HListView popular = section(sections, 2);
        assertEquals(6, popular.getAdapter().getCount());
        assertEquals(View.INVISIBLE, row(popular, 0).findViewById(R.id.img_bookmark).getVisibility());
        assertEquals(View.VISIBLE, row(popular, 0).findViewById(R.id.txt_views).getVisibility());
        assertEquals("Premiere: Caro-Kann crash course", text(row(popular, 5), R.id.txt_video_title));
        assertEquals(View.INVISIBLE, row(popular, 5).findViewById(R.id.txt_views).getVisibility());

        // A section without playlists shows no list, also in a row that showed another section.
        JsonArray settings = server.data.getAsJsonArray("videoSettings");
        // Six copies of section 0 plus one empty section make 3 + 6 + 1 = 10 sections, so the
        // empty one sits at adapter position 9.
        for (int i = 0; i < 6; i++)
            settings.add(settings.get(0).deepCopy());
        JsonObject empty = settings.get(0).deepCopy().getAsJsonObject();
        empty.add("playlists", new JsonArray());
        settings.add(empty);
        RecyclerView more = openVideos(home);
        // Scrolled down as a finger does, so the rows that leave the top are reused below.
        for (int i = 0; i < 100 && more.findViewHolderForAdapterPosition(9) == null; i++)
            more.scrollBy(0, 100);
        // The row at position 9 was reused from a section that had a list, so its leftover list
        // must be hidden.
        assertEquals(View.GONE, section(more, 9).getVisibility());
    }

    @Test
    public void videoScreenShowsNoRecordAndConnectionFailure() {
        Home home = startApp();
        // Gson's asList is a view backed by the array, so removeIf drops every "en" section from
        // what the server returns and the screen gets no records.
        server.data.getAsJsonArray("videoSettings").asList().removeIf(s -> s.getAsJsonObject().get("lang").getAsString().equals("en"));
        Fragment_Playlist playlist = navigate(home, R.id.nav_videos);
        TextView error = playlist.getView().findViewById(R.id.txt_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_details_available), error.getText().toString());

        // With the server down, the request fails. The screen shows the connection text and hides
        // the main layout instead of showing the no-records text.
        server.stop();
        Fragment_Playlist again = navigate(home, R.id.nav_videos);
        TextView failure = again.getView().findViewById(R.id.txt_error);
        waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.please_check_your_internet_connect), failure.getText().toString());
        assertEquals(View.GONE, again.getView().findViewById(R.id.layout_main).getVisibility());
    }

    @Test
    public void playlistShowsItsVideosAndOpensOne() {
        Home home = startApp();
        RecyclerView sections = openVideos(home);
        // Row 1 of the playlist section is "Endgame Masterclass", as checked above.
        row(section(sections, 1), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment_Videos videos = (Fragment_Videos) shown(home);
        View view = videos.getView();
        assertEquals("Endgame Masterclass", text(view, R.id.txt_playlist_title));
        ImageView image = view.findViewById(R.id.video_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Glide's request for the view names the image it loads.
        assertTrue(String.valueOf(image.getTag(R.id.glide_custom_view_target_tag)).contains("[model=https://api.newsapp.example/images/video-v2005.png"));
        HListView list = view.findViewById(R.id.HlVideos);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("King and pawn endings: opposition", text(row(list, 2), R.id.txt_video_title));

        row(list, 2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayBack.class.getName(), intent.getComponent().getClassName());
        // "public_video" is the extra key the player reads, as channelVideoIsSetUpAsPlaylist also
        // uses it.
        assertEquals("AzBdfvw71Da", ((PlaylistVideo) intent.getParcelableExtra("public_video")).getVideo_id());
        // Sent through a parcel, as between processes, the video keeps its date.
        Parcel parcel = Parcel.obtain();
        ((PlaylistVideo) intent.getParcelableExtra("public_video")).writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start. The description text shown
        // in the row is expected to equal the publish date.
        parcel.setDataPosition(0);
        assertEquals(text(row(list, 2), R.id.txt_video_description), PlaylistVideo.CREATOR.createFromParcel(parcel).getPublishdate());

        // A playlist without videos shows the placeholder picture.
        server.data.getAsJsonArray("videoSettings").get(1).getAsJsonObject().getAsJsonArray("playlists").get(2).getAsJsonObject().add("videoIds", new JsonArray());
        row(section(openVideos(home), 1), 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.img_default).getVisibility());
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.video_image).getVisibility());
    }

    /**
     * Checks that each scroll to the end asks for the next page with start 0, 1, 2. Pages add 8,
     * then 4 more to make 12, and an empty page shows the no-more toast.
     */
    @Test
    public void hindiChannelLoadsPageByPageUntilNoMore() {
        Home home = startApp();
        openVideos(home);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_hindi).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_hindi);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment_Youtube_Channel channel = (Fragment_Youtube_Channel) shown(home);
        GridView grid = channel.getView().findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(8, grid.getAdapter().getCount());
        // Request 0 was the English settings from openVideos, so the channel's first page is
        // request 1.
        assertEquals("hi", body(requestsTo(APIs.VIDEO_SETTINGS).get(1)).get("lang").getAsString());
        assertEquals("0", body(requestsTo(APIs.VIDEO_SETTINGS).get(1)).get("start").getAsString());

        scrollToEnd(grid);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        assertEquals("1", body(requestsTo(APIs.VIDEO_SETTINGS).get(2)).get("start").getAsString());

        scrollToEnd(grid);
        waitFor(() -> home.getString(R.string.no_more_video).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", body(requestsTo(APIs.VIDEO_SETTINGS).get(3)).get("start").getAsString());
        // The empty third page leaves the 12 loaded items in place.
        assertEquals(12, grid.getAdapter().getCount());
    }

    @Test
    public void publicVideoLoadsWhenReadyAndFullscreenLeavesOnBack() {
        Home home = startApp();
        row(section(openVideos(home), 0), 0).performClick();
        // Builds the player from the intent Home tried to start, since Robolectric doesn't start
        // it on its own.
        VideoPlayBack player = Robolectric.buildActivity(VideoPlayBack.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = readyPlayer(player);
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("loadVideo('6UJY2jrPHDE'"));

        // The page asks for fullscreen: its view moves into the container, in landscape.
        View fullscreen = new View(player);
        // The empty lambda is the CustomViewCallback, which the player is not expected to call
        // here.
        shadowOf(web).getWebChromeClient().onShowCustomView(fullscreen, () -> { });
        FrameLayout container = player.findViewById(R.id.fullScreenContainer);
        assertEquals(fullscreen, container.getChildAt(0));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.player).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // Back first asks the player to leave fullscreen, then closes the screen.
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("toggleFullscreen"));
        assertFalse(player.isFinishing());
        // Plays the page's reply to that request, which puts the player back and restores
        // portrait.
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // The back arrow does what the back key does.
        player.findViewById(R.id.btn_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void channelVideoIsSetUpAsPlaylist() {
        // A CHANNEL video carries a playlist id in place of a video id.
        PlaylistVideo channel = new PlaylistVideo("PLnewsappHindi", "Hindi").setVideo_type(Constant.CHANNEL);
        VideoPlayBack player = Robolectric.buildActivity(VideoPlayBack.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayBack.class).putExtra("public_video", channel)).setup().get();
        WebView web = readyPlayer(player);

        // For a playlist, the list is set in the player variables of the page loaded with a base
        // URL, and no loadVideo URL follows, hence the null.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("\"listType\":\"playlist\""));
        assertTrue(page.contains("\"list\":\"PLnewsappHindi\""));
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void videoIsSharedAndBookmarkedFromList() {
        Home home = startApp();
        HListView latest = section(openVideos(home), 0);
        row(latest, 0).findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Shared text: title, newline, watch URL, blank line, store link.
        assertEquals("Italian Game for beginners\nhttps://www.youtube.com/watch?v=6UJY2jrPHDE\n\n" + AppController.play_store_url,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        List<String> done = new ArrayList<>();
        // Records the URL of every finished Volley request, so the test can wait until the
        // bookmark call has really completed.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> done.add(r.getUrl()));
        row(latest, 0).findViewById(R.id.img_bookmark).performClick();
        // The icon changes at once, before the server answers.
        assertEquals(R.drawable.ic_like_filled, icon(row(latest, 0)));
        waitFor(() -> done.contains(APIs.ADD_BOOKMARK));
        JsonObject sent = body(requestsTo(APIs.ADD_BOOKMARK).get(0));
        // The body carries the video's item id "v2001" and the type "video".
        assertEquals("v2001", sent.get("itemId").getAsString());
        assertEquals("video", sent.get("type").getAsString());

        Fragment_My_Bookmark bookmarks = navigate(home, R.id.nav_bookmark);
        HListView listVideos = bookmarks.getView().findViewById(R.id.listVideos);
        waitFor(() -> listVideos.getAdapter() != null);
        assertEquals(1, listVideos.getAdapter().getCount());
        assertEquals("Italian Game for beginners", text(row(listVideos, 0), R.id.txt_video_title));

        // Listed again, the video shows as bookmarked; a tap takes the bookmark off.
        HListView again = section(openVideos(home), 0);
        assertEquals(R.drawable.ic_like_filled, icon(row(again, 0)));
        row(again, 0).findViewById(R.id.img_bookmark).performClick();
        assertEquals(R.drawable.ic_like_unfilled, icon(row(again, 0)));
        // Removing uses the same ADD_BOOKMARK endpoint, so completion is counted as its second
        // finished request.
        waitFor(() -> done.stream().filter(APIs.ADD_BOOKMARK::equals).count() == 2);
        Fragment_My_Bookmark none = navigate(home, R.id.nav_bookmark);
        TextView error = none.getView().findViewById(R.id.txt_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_details_available), error.getText().toString());
    }

    /** Opens the video screen from the drawer and returns its sections once loaded. */
    private RecyclerView openVideos(Home home) {
        Fragment_Playlist playlist = navigate(home, R.id.nav_videos);
        // layout_main turns visible only after the settings have loaded, so the returned list is
        // filled.
        waitFor(() -> playlist.getView().findViewById(R.id.layout_main).getVisibility() == View.VISIBLE);
        return playlist.getView().findViewById(R.id.lst_section_playlist);
    }

    /**
     * Scrolls the section into view first, because findViewHolderForAdapterPosition gives null for
     * a position that isn't bound.
     */
    private static HListView section(RecyclerView sections, int position) {
        sections.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return sections.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lst_playlist);
    }

    private static View row(HListView list, int position) {
        // The rows sit in a ViewGroup that is the list's first child, so position counts children
        // inside that container.
        return ((ViewGroup) list.getChildAt(0)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Robolectric's shadow records which resource the drawable came from, so the result
        // compares with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.img_bookmark)).getDrawable()).getCreatedFromResId();
    }

    private static JsonObject body(ApiServer.Recorded request) {
        // Throws if the recorded body isn't a JSON object.
        return JsonParser.parseString(request.body).getAsJsonObject();
    }

    /**
     * Selecting the last item puts the end on screen. Calling the grid's scroll listener with
     * SCROLL_STATE_IDLE then stands in for a finger stopping a scroll, which makes the fragment
     * request the next page.
     */
    private static void scrollToEnd(GridView grid) {
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Plays the host's part of the player: the network is there, and the page's script reports the
     * IFrame API and the player ready through the bridge the library registered.
     */
    private static WebView readyPlayer(VideoPlayBack player) {
        ConnectivityManager cm = player.getSystemService(ConnectivityManager.class);
        // Loops over a copy so that callbacks registering or unregistering during onAvailable
        // don't disturb the iteration.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks()))
            callback.onAvailable(cm.getActiveNetwork());
        shadowOf(Looper.getMainLooper()).idle();
        // The library builds its WebView inside the player view, so the first WebView found
        // depth-first is taken.
        WebView web = find(player.findViewById(R.id.player), WebView.class);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // The IFrame API must be reported ready before the player itself. The idle after each step
        // lets the work each one posts run first.
        bridge.sendYouTubeIFrameAPIReady();
        shadowOf(Looper.getMainLooper()).idle();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search that returns the view itself or the first matching descendant, or
        // null when none matches.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
