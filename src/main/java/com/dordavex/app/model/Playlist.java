/*
 * Describes a playlist as Gson maps it: an id from playlistId, a separate id from id, a name, a
 * description, an image URL and a video count. Instances come from Gson, from the two public
 * constructors, or from a parcel. The parcel path reads six values in the order writeToParcel
 * writes them, starting with main_id.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Playlist implements Parcelable {

    @Expose
    @SerializedName("playlistId")
    private String playlist_id;

    @Expose
    @SerializedName("name")
    private String playlist_title;

    @Expose
    @SerializedName("videoCount")
    private int playlist_item_count;

    @Expose
    @SerializedName("description")
    private String playlist_description;

    @Expose
    @SerializedName("imageUrl")
    private String playlist_image;

    /**
     * Filled only from the JSON id key, by setMain_id, or from a parcel. Neither public
     * constructor sets it, so an object built by hand holds null here until setMain_id is called.
     */
    @Expose
    @SerializedName("id")
    private String main_id;

    public Playlist(String playlist_id, String playlist_title, String playlist_description, int playlist_image, int playlist_item_count, ArrayList<PlaylistVideo> video_list) {
        this.playlist_id = playlist_id;
        this.playlist_title = playlist_title;
        this.playlist_description = playlist_description;

        this.playlist_item_count = playlist_item_count;
    }
    public Playlist(String playlist_id, String playlist_title, String playlist_description, String playlist_image, int playlist_item_count, ArrayList<PlaylistVideo> video_list) {
        this.playlist_id = playlist_id;
        this.playlist_title = playlist_title;
        this.playlist_description = playlist_description;
        this.playlist_image = playlist_image;
        this.playlist_item_count = playlist_item_count;
    }
    /**
     * main_id is read first because writeToParcel writes it first. Reordering either side on its
     * own shifts every later value into the wrong field.
     */
    protected Playlist(Parcel in) {
        main_id = in.readString();
        playlist_id = in.readString();
        playlist_title = in.readString();
        playlist_description = in.readString();
        playlist_image = in.readString();
        playlist_item_count = in.readInt();
    }
    /**
     * Keep this sequence in step with the parcel constructor whenever a field is added or moved.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(main_id);
        dest.writeString(playlist_id);
        dest.writeString(playlist_title);
        dest.writeString(playlist_description);
        dest.writeString(playlist_image);
        dest.writeInt(playlist_item_count);
    }


    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }


    public String getPlaylist_title() {
        return playlist_title;
    }

    public void setPlaylist_title(String playlist_title) {
        this.playlist_title = playlist_title;
    }

    public String getPlaylist_description() {
        return playlist_description;
    }

    public void setPlaylist_description(String playlist_description) {
        this.playlist_description = playlist_description;
    }

    public String getPlaylist_image() {
        return playlist_image;
    }

    public void setPlaylist_image(String playlist_image) {
        this.playlist_image = playlist_image;
    }

    /**
     * Returns the count from the videoCount key as given; nothing in this class keeps it in step
     * with any list of videos.
     */
    public int getPlaylist_item_count() {
        return playlist_item_count;
    }

    public void setPlaylist_item_count(int playlist_item_count) {
        this.playlist_item_count = playlist_item_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMain_id() {
        return main_id;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    /**
     * Lets Parcel and typed list reads rebuild Playlist objects. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
