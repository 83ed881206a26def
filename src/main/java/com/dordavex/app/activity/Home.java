package com.dordavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dordavex.app.R;
import com.dordavex.app.adapter.Adapter_Deals;
import com.dordavex.app.adapter.Adapter_Playlist_Videos;
import com.dordavex.app.adapter.Adapter_Tournaments;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.fcm.MyFirebaseMessagingService;
import com.dordavex.app.fragment.Fragment_My_Bookmark;
import com.dordavex.app.fragment.Fragment_News;
import com.dordavex.app.fragment.Fragment_Notification;
import com.dordavex.app.fragment.Fragment_Notification_Details;
import com.dordavex.app.fragment.Fragment_Online_Shop;
import com.dordavex.app.fragment.Fragment_Playlist;
import com.dordavex.app.fragment.Fragment_Position_Of_Day;
import com.dordavex.app.fragment.Fragment_ProductStore;
import com.dordavex.app.fragment.Fragment_Settings;
import com.dordavex.app.fragment.Fragment_Social_Feeds;
import com.dordavex.app.fragment.Fragment_Tournament_Details;
import com.dordavex.app.fragment.Fragment_Tournaments;
import com.dordavex.app.fragment.Fragment_WebView;
import com.dordavex.app.fragment.Fragment_Youtube_Channel;
import com.dordavex.app.model.Dashboard;
import com.dordavex.app.model.News;
import com.dordavex.app.model.Notification;
import com.dordavex.app.model.PlaylistVideo;
import com.dordavex.app.model.Tournament;
import com.dordavex.app.model.User;
import com.google.android.material.navigation.NavigationView;

import it.sephiroth.android.library.widget.HListView;

/**
 * The main screen: a toolbar, the navigation drawer to every section, the dashboard from HOME as
 * its own page, and a container for the sections' fragments.
 */
public class Home extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ApiExecutor.ObjectCallback {

    private DrawerLayout drawer_layout;
    private NavigationView nav_view;
    private Toolbar toolbar;
    private View layout_dashboard;
    private ViewPager pager_deals;
    private HListView list_videos;
    private LinearLayout layout_tournaments;
    private ImageView img_position, progressBar;
    private TextView txt_error;
    private String position = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer_layout = findViewById(R.id.drawer_layout);
        nav_view = findViewById(R.id.nav_view);
        layout_dashboard = findViewById(R.id.layout_dashboard);
        pager_deals = findViewById(R.id.pager_deals);
        list_videos = findViewById(R.id.list_videos);
        layout_tournaments = findViewById(R.id.layout_tournaments);
        img_position = findViewById(R.id.img_position);
        progressBar = findViewById(R.id.progressBar);
        txt_error = findViewById(R.id.txt_error);
        setProgressLoading(progressBar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.open_menu, R.string.close_menu);
        drawer_layout.addDrawerListener(toggle);
        toggle.syncState();
        nav_view.setNavigationItemSelectedListener(this);
        img_position.setOnClickListener(v -> addFragment(Fragment_Position_Of_Day.newInstance(position), true));

        getSupportFragmentManager().addOnBackStackChangedListener(this::showPage);
        showPage();
        loadDashboard();
        openNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotification(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nav_view.getMenu().findItem(R.id.nav_login).setVisible(!new User(this).getUserType().equalsIgnoreCase(User.TYPE_NORMAL));
    }

    private void loadDashboard() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        new ApiExecutor().withContext(this).loadService(APIs.HOME).setBundle(null).setObjectTypeCallback(this).execute();
    }

    @Override
    public <T> void response(String url, String status, T response) {
        if (url.equalsIgnoreCase(APIs.HOME)) {
            progressBar.setVisibility(View.GONE);
            if (status.equalsIgnoreCase(APIs.SFD)) {
                Dashboard dashboard = (Dashboard) response;
                if (dashboard.getBanner() != null)
                    pager_deals.setAdapter(new Adapter_Deals(this, dashboard.getBanner()));
                if (dashboard.getVideo() != null)
                    list_videos.setAdapter(new Adapter_Playlist_Videos(this, dashboard.getVideo()));
                if (dashboard.getTournament() != null) {
                    Adapter_Tournaments adapter = new Adapter_Tournaments(this, dashboard.getTournament());
                    layout_tournaments.removeAllViews();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Tournament tournament = (Tournament) adapter.getItem(i);
                        View row = adapter.getView(i, null, layout_tournaments);
                        row.setOnClickListener(v -> addFragment(Fragment_Tournament_Details.newInstance(tournament), true));
                        layout_tournaments.addView(row);
                    }
                }
                if (dashboard.getPosition() != null)
                    position = dashboard.getPosition();
            } else {
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(status.equalsIgnoreCase(APIs.NRF) ? R.string.no_details_available : R.string.please_check_your_internet_connect);
            }
        }
    }

    /**
     * Adds the fragment over the dashboard; with addToBackStack, Back returns to what was shown.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        showPage();
    }

    /**
     * The dashboard shows only while no fragment is in the container.
     */
    private void showPage() {
        boolean dashboard = getSupportFragmentManager().findFragmentById(R.id.container) == null;
        layout_dashboard.setVisibility(dashboard ? View.VISIBLE : View.GONE);
        if (dashboard)
            setTitle(R.string.app_name);
        invalidateOptionsMenu();
    }

    /**
     * Shadow under the toolbar on or off.
     */
    public void setElevation(boolean elevation) {
        toolbar.setElevation(elevation ? getResources().getDisplayMetrics().density * 4 : 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Every item is hidden first; the shown fragment makes its own visible. The dashboard shows
     * notifications and search.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++)
            menu.getItem(i).setVisible(false);
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            menu.findItem(R.id.action_notification).setVisible(true);
            menu.findItem(R.id.action_search).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_back) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_notification) {
            addFragment(new Fragment_Notification(), true);
            return true;
        } else if (id == R.id.action_search) {
            startActivity(new Intent(this, Search.class));
            return true;
        } else if (id == R.id.action_hindi) {
            addFragment(new Fragment_Youtube_Channel(), true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawer_layout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_login) {
            startActivity(new Intent(this, LoginAmazon.class));
            return true;
        }
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (id == R.id.nav_news)
            addFragment(new Fragment_News(), true);
        else if (id == R.id.nav_videos)
            addFragment(Fragment_Playlist.newInstance(), true);
        else if (id == R.id.nav_calendar)
            addFragment(new Fragment_Tournaments(), true);
        else if (id == R.id.nav_position)
            addFragment(Fragment_Position_Of_Day.newInstance(""), true);
        else if (id == R.id.nav_shop)
            addFragment(new Fragment_Online_Shop(), true);
        else if (id == R.id.nav_facebook)
            addFragment(Fragment_Social_Feeds.newInstance(1), true);
        else if (id == R.id.nav_instagram)
            addFragment(Fragment_Social_Feeds.newInstance(2), true);
        else if (id == R.id.nav_twitter)
            addFragment(Fragment_Social_Feeds.newInstance(0), true);
        else if (id == R.id.nav_bookmark)
            addFragment(new Fragment_My_Bookmark(), true);
        else if (id == R.id.nav_settings)
            addFragment(new Fragment_Settings(), true);
        return true;
    }

    /**
     * Opens the target of a push notification, as a tap in the notification list does.
     */
    private void openNotification(Intent intent) {
        String type = intent.getStringExtra("notification_type");
        if (type == null)
            return;
        String link_type_id = intent.getStringExtra("link_type_id");
        String link_title = intent.getStringExtra("link_title");
        if (!type.isEmpty() && link_type_id != null && !link_type_id.isEmpty()) {
            if (type.equalsIgnoreCase(MyFirebaseMessagingService.TYPE_ARTICLE)) {
                startActivity(new Intent(this, NewsActivity.class).putExtra("news", new News(link_type_id, link_title)));
                return;
            } else if (type.equalsIgnoreCase(MyFirebaseMessagingService.TYPE_VIDEO)) {
                startActivity(new Intent(this, VideoPlayBack.class).putExtra("public_video", new PlaylistVideo(link_type_id, link_title)));
                return;
            } else if (type.equalsIgnoreCase(MyFirebaseMessagingService.TYPE_POSITION_DAY)) {
                addFragment(Fragment_Position_Of_Day.newInstance(link_type_id), true);
                return;
            }
        }
        Notification notification = new Notification();
        notification.setTitle(link_title);
        notification.setLink(intent.getStringExtra("link"));
        notification.setLink_type(type);
        notification.setLink_type_id(link_type_id);
        notification.setLink_title(link_title);
        addFragment(Fragment_Notification_Details.newInstance(notification), true);
    }

    @Override
    public void onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof Fragment_WebView)
            ((Fragment_WebView) fragment).Back();
        else if (fragment instanceof Fragment_Online_Shop)
            ((Fragment_Online_Shop) fragment).Back();
        else if (fragment instanceof Fragment_ProductStore)
            ((Fragment_ProductStore) fragment).Back();
        else if (fragment instanceof Fragment_Social_Feeds && ((Fragment_Social_Feeds) fragment).getCurrentFragment() != null)
            ((Fragment_Social_Feeds) fragment).getCurrentFragment().Back();
        else
            super.onBackPressed();
    }
}
