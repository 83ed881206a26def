/*
 * A list adapter for bookmarked videos. Each row shows the title, publish date, thumbnail, view
 * count and a like icon. Tapping a row opens VideoPlayBack with that row's PlaylistVideo under
 * "public_video". Tapping the icon sends an ADD_BOOKMARK request for the item's main id, removes
 * the item from the list in place, reports the new size to the BookmarkListener and refreshes. The
 * list is the caller's own ArrayList, so the caller sees these removals too. Request results
 * arrive in response, which ignores them.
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

import com.bumptech.glide.Glide;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.VideoPlayBack;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.PlaylistVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_Bookmark_Videos extends BaseAdapter implements ApiExecutor.ObjectCallback {
    /**
     * May be null; each call on it is guarded.
     */
    BookmarkListener listener;
    private LayoutInflater mLayoutInflater = null;
    private Context context;
    private ArrayList<PlaylistVideo> mVideoList;

    public Adapter_Bookmark_Videos(Context context, ArrayList<PlaylistVideo> mVideoList, BookmarkListener listener) {
        this.context = context;
        this.mVideoList = mVideoList;
        this.listener = listener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return mVideoList == null ? 0 : mVideoList.size();
    }

    @Override
    public PlaylistVideo getItem(int position) {
        // A position at or past the size returns null instead of throwing.
        return (mVideoList != null && mVideoList.size() > position) ? mVideoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag; a new row is inflated without a
        // parent and gets a fresh holder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.custom_item_for_videos, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        setData(mVideoList.get(position), holder);

        // A new listener is set on every bind, so a recycled row opens the item at its current
        // position, read from the list at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayBack.class);
                intent.putExtra("public_video", mVideoList.get(position));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public <T> void response(String url, String status, T response) {

    }

    public void setData(PlaylistVideo result, ViewHolder holder) {
        // The title goes through Util.fromHTML, and the description view shows the publish date.
        holder.txt_video_title.setText(Util.fromHTML(result.getVideo_title()));
        holder.txt_video_description.setText(result.getPublishdate());
        // A null or empty URL clears the image with resource 0, so a recycled row does not keep
        // the previous thumbnail.
        if (result.getVideo_image_url() != null && !result.getVideo_image_url().isEmpty()) {
            Glide.with(context).load(result.getVideo_image_url()).into(holder.video_image);
        } else {
            holder.video_image.setImageResource(0);
        }

        // Both branches show the icon; only the drawable changes with the like state.
        if (result.isLike()) {
            holder.img_bookmark.setVisibility(View.VISIBLE);
            holder.img_bookmark.setImageResource(R.drawable.ic_like_filled);
        } else {
            holder.img_bookmark.setVisibility(View.VISIBLE);
            holder.img_bookmark.setImageResource(R.drawable.ic_like_unfilled);
        }

        // For example, a watch count of 12 displays as "12 Views".
        holder.txt_views.setText(result.getNo_of_watch() + " Views");

        // Tapping the bookmark icon toggles the bookmark on the server and drops the item from this list
        holder.img_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(result) matches by equals, so the right item goes even if positions have
                // shifted since this row was bound; the server call is not awaited.
                addBookMark(result.getMain_id());
                mVideoList.remove(result);
                if (listener != null)
                    listener.onDeleteClick(mVideoList.size());
                // Makes the list query getCount again and redraw without the removed row.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds each row's view lookups so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView video_image, img_bookmark, img_share;
        TextView txt_video_title, txt_video_description, txt_views;

        public ViewHolder(View view) {
            video_image = view.findViewById(R.id.video_image);
            img_bookmark = view.findViewById(R.id.img_bookmark);
            img_share = view.findViewById(R.id.img_share);
            txt_video_description = view.findViewById(R.id.txt_video_description);
            txt_video_title = view.findViewById(R.id.txt_video_title);
            txt_views = view.findViewById(R.id.txt_views);
        }
    }

    /**
     * The request bundle carries the item id and the type "video"; the result comes back to this
     * adapter's response method.
     */
    private void addBookMark(String itemId){
        Map<String, String> map = new HashMap<>();
        map.put("itemId", itemId);
        map.put("type", "video");
        new ApiExecutor().withContext(context).loadService(APIs.ADD_BOOKMARK).setBundle(map).setObjectTypeCallback(this).execute();

    }

    /**
     * Receives the count left after each removal, for example 0 once the last bookmark is removed.
     */
    public interface BookmarkListener{
        void onDeleteClick(int count);
    }

}
