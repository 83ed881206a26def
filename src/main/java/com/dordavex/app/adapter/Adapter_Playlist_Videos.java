/*
 * Binds a list of PlaylistVideo items to cards that show the thumbnail, title, publish date, view
 * count and like state, with share and like buttons. The FROM mode is fixed at construction. It
 * picks the card width and which views are hidden when a row is first inflated, and it decides on
 * every bind whether a zero view count is hidden. Tapping a card starts VideoPlayBack with the
 * video as the "public_video" extra. The like button sends an add-bookmark request through
 * ApiExecutor, with this adapter as the callback, and flips the local like flag at once;
 * setUpdatedVideos appends more videos to the list the caller passed in.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dordavex.app.R;
import com.dordavex.app.activity.VideoPlayBack;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.PlaylistVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_Playlist_Videos extends BaseAdapter implements ApiExecutor.ObjectCallback {

    /**
     * Values for FROM.
     */
    public static final int OTHER = 0;
    public static final int SEARCH = 1;
    public static final int VIDEOS = 2;
    public static final int YOUTUBE = 3;
    private Context context;
    // Screen the list is shown on: OTHER, SEARCH, VIDEOS or YOUTUBE
    private int FROM = OTHER;
    private ArrayList<PlaylistVideo> mVideoList;
    private LayoutInflater mLayoutInflater = null;

    private class ViewHolder {
        private CardView layout_parent;
        private ImageView img_bookmark;
        private ImageView img_share;
        private TextView txt_video_description;
        private TextView txt_video_title;
        private TextView txt_views;
        private ImageView video_image;

        public ViewHolder(View view) {
            this.video_image = (ImageView) view.findViewById(R.id.video_image);
            this.img_bookmark = (ImageView) view.findViewById(R.id.img_bookmark);
            this.img_share = (ImageView) view.findViewById(R.id.img_share);
            this.txt_video_description = (TextView) view.findViewById(R.id.txt_video_description);
            this.txt_video_title = (TextView) view.findViewById(R.id.txt_video_title);
            this.txt_views = (TextView) view.findViewById(R.id.txt_views);
            this.layout_parent = (CardView) view.findViewById(R.id.layout_parent);
            // Runs only when a row is inflated. FROM is fixed per adapter, so recycled views keep
            // this setup.
            if (Adapter_Playlist_Videos.this.FROM == SEARCH) {
                this.layout_parent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (Adapter_Playlist_Videos.this.FROM == VIDEOS) {
                this.img_bookmark.setVisibility(View.INVISIBLE);
            } else if (Adapter_Playlist_Videos.this.FROM == YOUTUBE) {
                this.layout_parent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.txt_views.setVisibility(View.VISIBLE);
                this.img_bookmark.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Leaves FROM at OTHER, for which the ViewHolder changes nothing in the inflated layout.
     */
    public Adapter_Playlist_Videos(Context context, ArrayList<PlaylistVideo> arrayList) {
        this.context = context;
        // Keeps the caller's list itself, so setUpdatedVideos adds to that same list and like
        // flips change the caller's objects.
        this.mVideoList = arrayList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public Adapter_Playlist_Videos(Context context, ArrayList<PlaylistVideo> arrayList, int from) {
        this.context = context;
        this.mVideoList = arrayList;
        this.FROM = from;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return this.mVideoList == null ? 0 : this.mVideoList.size();
    }

    public PlaylistVideo getItem(int position) {
        // Returns null instead of throwing for a null list or for a position at or past the end,
        // for example position 5 in a 5-item list.
        if (this.mVideoList == null || this.mVideoList.size() <= position) {
            return null;
        }
        return this.mVideoList.get(position);
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = this.mLayoutInflater.inflate(R.layout.custom_item_for_videos, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        // Expects a non-null list and a valid position; unlike getItem, this line has no guard.
        setData(this.mVideoList.get(position), viewHolder);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The item is read at click time by the captured position, so the list must still
                // hold a video at that index when the card is tapped.
                Intent intent = new Intent(Adapter_Playlist_Videos.this.context, VideoPlayBack.class);
                intent.putExtra("public_video", Adapter_Playlist_Videos.this.mVideoList.get(position));
                Adapter_Playlist_Videos.this.context.startActivity(intent);
            }
        });
        return view;
    }

    public void setUpdatedVideos(ArrayList<PlaylistVideo> arrayList) {
        // Appends to the existing list, which must not be null, then redraws. For example, 10
        // shown plus 10 fetched makes getCount() return 20.
        this.mVideoList.addAll(arrayList);
        notifyDataSetChanged();
    }

    public void setData(final PlaylistVideo result, ViewHolder viewHolder) {
        viewHolder.txt_video_title.setText(Util.fromHTML(result.getVideo_title()));
        // The description line shows the publish date.
        viewHolder.txt_video_description.setText(result.getPublishdate());
        // A null or empty image URL sets resource 0, so a recycled card loses its old thumbnail.
        if (result.getVideo_image_url() == null || result.getVideo_image_url().isEmpty()) {
            viewHolder.video_image.setImageResource(0);
        } else {
            Glide.with(this.context).load(result.getVideo_image_url()).into(viewHolder.video_image);
        }
        if (result.isLike()) {
            viewHolder.img_bookmark.setImageResource(R.drawable.ic_like_filled);
        } else {
            viewHolder.img_bookmark.setImageResource(R.drawable.ic_like_unfilled);
        }
        // Only the VIDEOS mode hides a count, and only when the count is the string "0"; every
        // other mode, and every other value, shows it. The text is set either way, for example "0
        // Views".
        if (this.FROM == VIDEOS) {
            if ("0".equalsIgnoreCase(result.getNo_of_watch())) {
                viewHolder.txt_views.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.txt_views.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.txt_views.setVisibility(View.VISIBLE);
        }
        viewHolder.txt_views.setText(result.getNo_of_watch() + " Views");
        // Listeners are set on every bind, so a recycled card shares and likes the video it now
        // shows. The shared text is the title, the share URL, a blank line and the store URL.
        viewHolder.img_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticUtil.getInstance().setShare(result.getVideo_id(), result.getVideo_title(), "Video");
                Helper.AppSharing(Adapter_Playlist_Videos.this.context, result.getVideo_title() + "\n" + result.getShare_video_url() + "\n\n" + AppController.play_store_url);
            }
        });
        viewHolder.img_bookmark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                addBookMark(result);
            }
        });
    }

    /**
     * Sends the bookmark of the video (type "video") and flips its icon.
     */
    private void addBookMark(PlaylistVideo playlistVideo) {
        // The bookmark request identifies the item by getMain_id(), not by the getVideo_id() used
        // for analytics.
        Map<String, String> map = new HashMap<>();
        map.put("itemId", playlistVideo.getMain_id());
        map.put("type", APIs.BOOKMARK_TYPE_VIDEO);
        new ApiExecutor().withContext(this.context).loadService(APIs.ADD_BOOKMARK).setBundle(map).setObjectTypeCallback(this).execute();
        // The flag is flipped right after execute() is called, without waiting for the result;
        // notifyDataSetChanged then redraws the icon.
        playlistVideo.setLike(!playlistVideo.isLike());
        notifyDataSetChanged();
    }

    /**
     * Nothing is done with the bookmark result, so the local like state stays as addBookMark set
     * it.
     */
    public <T> void response(String url, String status, T response) {
    }
}
