/*
 * Fills each row of a list with one playlist of a VideoSetting: the first video's thumbnail, the
 * playlist name and a video count. Rows are recycled through a ViewHolder kept in the view's tag,
 * so getView inflates only when no old row is given and then rebinds through setData. Tapping a
 * row asks the hosting Home activity to add a Fragment_Videos for that playlist.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.fragment.Fragment_Videos;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.SectionPlaylist;
import com.dordavex.app.model.VideoSetting;

public class Adapter_Playlist extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private VideoSetting videoSetting;

    private class ViewHolder {
        TextView txt_playlist_description;
        TextView txt_playlist_title;
        TextView txt_views;
        ImageView playlist_image;

        public ViewHolder(View view) {
            this.txt_playlist_title = (TextView) view.findViewById(R.id.txt_playlist_title);
            this.playlist_image = (ImageView) view.findViewById(R.id.playlist_image);
            this.txt_playlist_description = (TextView) view.findViewById(R.id.txt_playlist_description);
            this.txt_views = (TextView) view.findViewById(R.id.txt_views);
        }
    }

    public Adapter_Playlist(Context context, VideoSetting videoSetting) {
        this.context = context;
        this.videoSetting = videoSetting;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // A null VideoSetting gives an empty list; with a VideoSetting present, getPlaylists()
        // must not be null.
        return this.videoSetting == null ? 0 : this.videoSetting.getPlaylists().size();
    }

    public SectionPlaylist getItem(int position) {
        // Unlike getCount, this expects a non-null VideoSetting and a position below getCount().
        return this.videoSetting.getPlaylists().get(position);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // With a null parent, the layout_ attributes on the row's root element in the XML are
            // not applied.
            view = this.mLayoutInflater.inflate(R.layout.custom_item_for_playlist, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        final SectionPlaylist playlist = this.videoSetting.getPlaylists().get(position);
        setData(playlist, viewHolder);
        // The listener is replaced on every bind, so a recycled row opens the playlist it shows
        // now and not the one it was created for. The context must be a Home, because the click
        // casts it without a check.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Home) Adapter_Playlist.this.context).addFragment(Fragment_Videos.newInstance(playlist), true);
            }
        });
        return view;
    }

    public void setData(SectionPlaylist playlist, ViewHolder viewHolder) {
        // The thumbnail is the first video's image. A null or empty video list, or a blank URL,
        // sets resource 0, which clears whatever a recycled row showed before.
        if (playlist.getVideo() == null || playlist.getVideo().size() <= 0 || TextUtils.isEmpty(playlist.getVideo().get(0).getVideo_image_url())) {
            viewHolder.playlist_image.setImageResource(0);
        } else {
            Glide.with(this.context).load(playlist.getVideo().get(0).getVideo_image_url()).into(viewHolder.playlist_image);
        }
        viewHolder.txt_playlist_title.setText(Util.fromHTML(playlist.getSelection_name()));
        // Counts the playlist's videos: three videos give "3 Videos" and a null list gives "0
        // Videos".
        viewHolder.txt_views.setText((playlist.getVideo() == null ? 0 : playlist.getVideo().size()) + " Videos");
    }
}
