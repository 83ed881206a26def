/*
 * Shows one RecyclerView row for each VideoSetting section, with its name and a horizontal
 * HListView of that section's content. Each bind creates a new inner adapter for the HListView,
 * chosen by the section type: Adapter_Playlist for playlist cards, or Adapter_Playlist_Videos for
 * the first playlist's videos. When the context is a Home, each newly created row passes its
 * progress image to Home.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.model.SectionPlaylist;
import com.dordavex.app.model.VideoSetting;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class Adapter_Section_Playlist extends RecyclerView.Adapter<Adapter_Section_Playlist.ViewHolder> {
    private ArrayList<VideoSetting> arrayList;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView progress_bar;
        private HListView lst_playlist;
        private TextView txt_section_name;
        private TextView txt_error;

        public ViewHolder(View view) {
            super(view);
            this.txt_error = (TextView) view.findViewById(R.id.txt_error);
            this.progress_bar = (ImageView) view.findViewById(R.id.progressBar);
            this.lst_playlist = (HListView) view.findViewById(R.id.lst_playlist);
            this.txt_section_name = (TextView) view.findViewById(R.id.txt_section_name);
            // Runs once for each created holder, so with several holders Home receives each
            // holder's progress image in the order the holders are created.
            if (Adapter_Section_Playlist.this.context instanceof Home) {
                ((Home) Adapter_Section_Playlist.this.context).setProgressLoading(this.progress_bar);
            }
        }

        public void bindVideoList(VideoSetting videoSetting) {
            // A section with null or no playlists hides the list, so a recycled holder does not
            // show the previous section's videos.
            if (videoSetting.getPlaylists() == null || videoSetting.getPlaylists().size() <= 0) {
                this.lst_playlist.setVisibility(View.GONE);
                return;
            }
            // Made visible again because a recycled holder may have been hidden by an empty
            // section.
            this.lst_playlist.setVisibility(View.VISIBLE);
            // "english-section" lists the playlists themselves. "playlist" lists the first
            // playlist's videos with the default layout. Any other type lists them with the VIDEOS
            // layout.
            if ("english-section".equalsIgnoreCase(videoSetting.getType())) {
                this.lst_playlist.setAdapter(new Adapter_Playlist(Adapter_Section_Playlist.this.context, videoSetting));
            } else if ("playlist".equalsIgnoreCase(videoSetting.getType())) {
                // Only the first playlist's videos are shown here, in the default OTHER mode; the
                // VIDEOS mode used below hides the bookmark icon and any "0" view count.
                this.lst_playlist.setAdapter(new Adapter_Playlist_Videos(Adapter_Section_Playlist.this.context, videoSetting.getPlaylists().get(0).getVideo()));
            } else {
                this.lst_playlist.setAdapter(new Adapter_Playlist_Videos(Adapter_Section_Playlist.this.context, videoSetting.getPlaylists().get(0).getVideo(), Adapter_Playlist_Videos.VIDEOS));
            }
        }
    }

    public Adapter_Section_Playlist(Context context, ArrayList<VideoSetting> arrayList) {
        this.context = context;
        // Stores the caller's list. getItemCount and onBindViewHolder read it directly, so it must
        // not be null.
        this.arrayList = arrayList;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses one layout, so viewType is not consulted.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_item_for_section, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        VideoSetting videoSetting = this.arrayList.get(position);
        viewHolder.txt_section_name.setText(videoSetting.getSelection_name());
        viewHolder.bindVideoList(videoSetting);
    }

    public int getItemCount() {
        return this.arrayList.size();
    }
}
