/*
 * Holds one section of playlist content, read from JSON by Gson and passed between Android
 * components as a Parcelable. Gson fills the annotated fields by their JSON keys. The Parcel
 * constructor and writeToParcel move the same seven fields in one fixed order: four strings, the
 * Playlist list, the PlaylistVideo list, then the page token. Nested Playlist and PlaylistVideo
 * entries travel through their own CREATOR objects, so each of those classes must stay Parcelable.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SectionPlaylist implements Parcelable {

    public static final String SECTION = "english-section", PLAYLIST = "playlist", ACTIVITY = "activity";

    @Expose
    @SerializedName("id")
    private String main_id;
    @Expose
    @SerializedName(value = "name", alternate = "title")
    private String selection_name;
    @Expose
    @SerializedName("ytPlaylistId")
    private String ytPlaylistId;
    @Expose
    @SerializedName("playlists")
    private ArrayList<Playlist> playlists;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("videos")
    private ArrayList<PlaylistVideo> video;
    @Expose
    @SerializedName("youtubeApiNextPageToken")
    private String youtubeApiNextPageToken;
    public SectionPlaylist() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: main_id, selection_name, type,
     * ytPlaylistId, playlists, video, youtubeApiNextPageToken. Adding or moving a field on one
     * side without the other shifts every later read.
     */
    protected SectionPlaylist(Parcel in) {
        main_id = in.readString();
        selection_name = in.readString();
        type = in.readString();
        ytPlaylistId = in.readString();
        // A list written as null comes back as null here, so callers of getPlaylists and getVideo
        // must handle null as well as an empty list.
        playlists = in.createTypedArrayList(Playlist.CREATOR);
        video = in.createTypedArrayList(PlaylistVideo.CREATOR);
        youtubeApiNextPageToken = in.readString();
    }

    public static final Creator<SectionPlaylist> CREATOR = new Creator<SectionPlaylist>() {
        @Override
        public SectionPlaylist createFromParcel(Parcel in) {
            return new SectionPlaylist(in);
        }

        @Override
        public SectionPlaylist[] newArray(int size) {
            return new SectionPlaylist[size];
        }
    };

    public String getMain_id() {
        return main_id;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }


    public String getSelection_name() {
        return selection_name;
    }

    public void setSelection_name(String selection_name) {
        this.selection_name = selection_name;
    }


    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<Playlist> playlists) {
        this.playlists = playlists;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object and in
     * any later parcel.
     */
    public ArrayList<PlaylistVideo> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<PlaylistVideo> video) {
        this.video = video;
    }

    public String getYoutubeApiNextPageToken() {
        return youtubeApiNextPageToken;
    }

    public void setYoutubeApiNextPageToken(String youtubeApiNextPageToken) {
        this.youtubeApiNextPageToken = youtubeApiNextPageToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(main_id);
        dest.writeString(selection_name);
        dest.writeString(type);
        dest.writeString(ytPlaylistId);
        dest.writeTypedList(playlists);
        dest.writeTypedList(video);
        dest.writeString(youtubeApiNextPageToken);
    }
}
