package com.dordavex.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One section of the video screens. type is SectionPlaylist.SECTION ("english-section"),
 * SectionPlaylist.PLAYLIST ("playlist") or another kind.
 */
public class VideoSetting {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("selectionName")
    private String selection_name;
    @Expose
    @SerializedName("playlists")
    private ArrayList<SectionPlaylist> playlists;

    public String getType() {
        return type;
    }

    public String getSelection_name() {
        return selection_name;
    }

    public ArrayList<SectionPlaylist> getPlaylists() {
        return playlists;
    }
}
