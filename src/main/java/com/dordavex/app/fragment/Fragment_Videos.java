/*
 * Shows one playlist passed in as a parcelable argument: the first video's image (or a default
 * placeholder) as the cover, the playlist name as the title, and its videos in a horizontal list.
 * onCreateView inflates the layout once and keeps it in rootView. It then runs idMapping to look
 * up the views and setData to fill them, and setData hands the video list to setVideos to bind the
 * adapter. The view fields are only usable after idMapping has run.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.adapter.Adapter_Playlist_Videos;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.model.PlaylistVideo;
import com.dordavex.app.model.SectionPlaylist;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class Fragment_Videos extends Fragment {
    private HListView lst_videos;
    private TextView txt_error, txt_video_header, txt_playlist_title, txt_playlist_desc;
    private ImageView progressBar, video_image, img_default;
    private Context context;
    private View rootView;
    private SectionPlaylist playlist;

    /**
     * Stores the playlist under the "playlist" key, which onCreateView reads back, so the playlist
     * travels in the fragment's arguments rather than a field.
     */
    public static Fragment_Videos newInstance(SectionPlaylist playlist) {
        Bundle bundle = new Bundle();
        Fragment_Videos videosFragment = new Fragment_Videos();
        bundle.putParcelable("playlist", playlist);
        videosFragment.setArguments(bundle);
        return videosFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.videos));
        // The layout is inflated and filled only on the first call; later calls return the same
        // cached rootView, so setData runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_videos, container,
                    false);
            if (getArguments() != null) {
                playlist = getArguments().getParcelable("playlist");
            }
            // idMapping must run before setData, because setData writes into the views it looks
            // up.
            idMapping();
            setData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().selectContent("Video", null);
    }

    /**
     * The cover comes from the first video only. If that video's image URL is non-empty, Glide
     * loads it and the placeholder is hidden; a null or empty list, or an empty URL on the first
     * video, shows the placeholder. Example: videos [A with URL "", B with a URL] shows the
     * placeholder, because B is never checked.
     */
    private void setData() {
        txt_error.setVisibility(View.GONE);
        // The list and its header stay invisible until setVideos reveals them.
        lst_videos.setVisibility(View.INVISIBLE);
        txt_video_header.setVisibility(View.INVISIBLE);
        if (playlist.getVideo() != null && playlist.getVideo().size() > 0) {
            if (!TextUtils.isEmpty(playlist.getVideo().get(0).getVideo_image_url())) {
                Glide.with(context).load(playlist.getVideo().get(0).getVideo_image_url()).into(video_image);
                video_image.setVisibility(View.VISIBLE);
                img_default.setVisibility(View.GONE);
            } else {
                img_default.setVisibility(View.VISIBLE);
                video_image.setVisibility(View.GONE);
            }
        } else {
            img_default.setVisibility(View.VISIBLE);
            video_image.setVisibility(View.GONE);
        }
        txt_playlist_desc.setText("");
        txt_playlist_title.setText(playlist.getSelection_name());
        setVideos(playlist.getVideo());
    }

    /**
     * Builds a fresh adapter around the given list, passed as is (including null when the playlist
     * has no videos), then makes the header and list visible and hides the error text.
     */
    private void setVideos(ArrayList<PlaylistVideo> videos) {
        Adapter_Playlist_Videos videosAdapter = new Adapter_Playlist_Videos(
                context, videos);
        txt_video_header.setVisibility(View.VISIBLE);
        lst_videos.setVisibility(View.VISIBLE);
        lst_videos.setAdapter(videosAdapter);
        txt_error.setVisibility(View.GONE);
    }

    private void idMapping() {
        txt_error = (TextView) rootView.findViewById(R.id.txt_error);
        progressBar = (ImageView) rootView.findViewById(R.id.progressBar);
        lst_videos = (HListView) rootView.findViewById(R.id.HlVideos);
        txt_video_header = (TextView) rootView
                .findViewById(R.id.txt_video_header);
        txt_playlist_title = (TextView) rootView
                .findViewById(R.id.txt_playlist_title);
        txt_playlist_desc = (TextView) rootView
                .findViewById(R.id.txt_playlist_desc);
        video_image = (ImageView) rootView.findViewById(R.id.video_image);
        img_default = (ImageView) rootView.findViewById(R.id.img_default);
        // The progress image is registered with the host only when it is a Home.
        if (context instanceof Home)
            ((Home) context).setProgressLoading(progressBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
