/*
 * Shows the user's bookmarked videos and news articles in two horizontal lists inside a scroll
 * view. Each time the fragment starts, getData hides the content, shows the progress image and
 * asks ApiExecutor for the bookmark service. The reply comes back through response, which passes a
 * success to setData. setData fills each list with its items in reversed order and hides a section
 * and its label when that section has no items. Delete callbacks from the two adapters hide a
 * section once it empties, and the shared error text shows the no-details message when nothing is
 * left.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.NewsActivity;
import com.dordavex.app.adapter.Adapter_Bookmark_Videos;
import com.dordavex.app.adapter.Adapter_News;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.model.MyBookMark;
import com.dordavex.app.model.News;
import com.dordavex.app.model.PlaylistVideo;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;

public class Fragment_My_Bookmark extends Fragment implements View.OnClickListener, ApiExecutor.ObjectCallback
{
    //region Variable
    private Context context;
    private View rootView;
    private HListView listVideos,listNews;
    private NestedScrollView scrollView;
    private ImageView progressBar;
    private TextView txt_error;
    //endregion

    //region Override Method
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.my_bookmark));
        // The view is inflated once and kept for this instance, so idMapping and setClickListeners
        // run only on the first call and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_book_mark, container, false);
            idMapping();
            setClickListeners();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading from onStart rather than onCreateView fetches the bookmarks again every time the
        // fragment starts, even when the cached view is reused.
        getData();
    }
    //endregion

    // region All Methods
    private void idMapping()
    {
        listNews= rootView.findViewById(R.id.listNews);
        listVideos = rootView.findViewById(R.id.listVideos);
        scrollView= rootView.findViewById(R.id.scrollView);
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Passes the progress image to the hosting Home activity; the instanceof guard skips the
        // call for any other host.
        if (context instanceof Home) ((Home) context).setProgressLoading(progressBar);
    }
    private void setClickListeners()
    {
        // Only the news list reacts to taps here; the videos list gets no item listener in this
        // class.
        listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter of the tapped list, which setData sets to an
                // Adapter_News, and is handed whole to NewsActivity under the "news" extra.
                News news = ((Adapter_News) parent.getAdapter()).getItem(position);

                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("news", news);
                context.startActivity(intent);
            }
        });
    }
    private void getData() {
        // Resets the screen to a loading state: the progress image is the only part left visible
        // until response hides it.
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setText(R.string.loading_data);
        txt_error.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

        // No request parameters are sent; the reply arrives in response with APIs.MY_BOOKMARK as
        // its url.
        new ApiExecutor().withContext(context)
                .loadService(APIs.MY_BOOKMARK)
                .setBundle(null)
                .setObjectTypeCallback(this)
                .execute();
    }
    //endregion

    //region Toolbar Menu
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Makes the toolbar's notification item visible while this fragment prepares the menu.
        menu.findItem(R.id.action_notification).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here, so every selection falls through to the default handling.
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    @Override
    public void onClick(View view) {
    }

    // region Analytic
    @Override
    public void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().selectContent("My Bookmarks", null);
    }
    //endregion

    //region Service Callback Method
    @Override
    public <T> void response(String url, String status, T data) {
        // Callbacks that arrive after the fragment is detached are ignored, so views and getString
        // are only touched while attached.
        if (isAdded()) {
            // The progress image is hidden for any callback while attached, before the url is
            // checked.
            progressBar.setVisibility(View.GONE);

            if (url.equalsIgnoreCase(APIs.MY_BOOKMARK)) {
                // "SFD" passes the data to setData as a MyBookMark, "NRF" shows the no-details
                // text, and any other status shows the connection message.
                if (status.equalsIgnoreCase("SFD")) {
                    setData((MyBookMark) data);
                } else if (status.equalsIgnoreCase("NRF")) {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(getString(R.string.no_details_available));
                } else {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }
    private void setData(final MyBookMark myBookMark) {
        scrollView.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        // A section is shown only for a non-null list with at least one item; otherwise the list
        // and its label are hidden.
        if (myBookMark.getVideos() != null && myBookMark.getVideos().size()>0) {
            listVideos.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.lbl_videos).setVisibility(View.VISIBLE);

            ArrayList<PlaylistVideo> listOfVideos = myBookMark.getVideos();
            // Reverses the returned list in place before it goes to the adapter, so the adapter
            // gets the items in the opposite order to the reply.
            Collections.reverse(listOfVideos);
            Adapter_Bookmark_Videos videosAdapter = new Adapter_Bookmark_Videos(context, listOfVideos, new Adapter_Bookmark_Videos.BookmarkListener() {
                @Override
                public void onDeleteClick(int size) {
                    // size is the count the adapter reports after a delete; the section is hidden
                    // only once it reaches zero.
                    AppLog.E("Bookmark", "size : " + size);
                    if (size == 0) {
                        listVideos.setVisibility(View.GONE);
                        rootView.findViewById(R.id.lbl_videos).setVisibility(View.GONE);

                        // The empty message appears only if the news list is non-null and reports
                        // zero items at that moment.
                        if (myBookMark.getNews() != null && myBookMark.getNews().size() == 0) {
                            txt_error.setVisibility(View.VISIBLE);
                            txt_error.setText(getString(R.string.no_details_available));
                        }
                    }

                }
            });
            listVideos.setAdapter(videosAdapter);
        } else {
            listVideos.setVisibility(View.GONE);
            rootView.findViewById(R.id.lbl_videos).setVisibility(View.GONE);
        }
        if (myBookMark.getNews() != null && myBookMark.getNews().size()>0) {
            listNews.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.lbl_article).setVisibility(View.VISIBLE);
            ArrayList<News> listOfNews = myBookMark.getNews();
            Collections.reverse(listOfNews);
            Adapter_News newsAdapter = new Adapter_News(context, listOfNews,Adapter_News.BOOKMARK,true,new Adapter_News.BookmarkListener() {
                @Override
                public void onDeleteClick(int size) {
                    AppLog.E("Bookmark", "size : " + size);
                    if (size == 0) {
                        listNews.setVisibility(View.GONE);
                        rootView.findViewById(R.id.lbl_article).setVisibility(View.GONE);

                        if (myBookMark.getVideos() != null && myBookMark.getVideos().size() == 0) {
                            txt_error.setVisibility(View.VISIBLE);
                            txt_error.setText(getString(R.string.no_details_available));
                        }
                    }


                }
            });
            listNews.setAdapter(newsAdapter);
        } else {
            listNews.setVisibility(View.GONE);
            rootView.findViewById(R.id.lbl_article).setVisibility(View.GONE);
        }

        // Covers a reply where both lists are non-null and empty. For example, 0 videos and 0 news
        // hide both sections while the scroll view stays visible, so this puts the no-details text
        // back. If either list is null, no message is shown.
        if(myBookMark.getVideos() != null && myBookMark.getVideos().size() == 0 && myBookMark.getNews() != null && myBookMark.getNews().size() == 0){
            txt_error.setVisibility(View.VISIBLE);
            txt_error.setText(getString(R.string.no_details_available));
        }
    }
    //endregion

}
