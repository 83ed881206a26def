/*
 * Holds a payload that Gson reads from JSON: tournament, banner and video lists, a position string
 * and a refresh interval in minutes. It is also a Parcelable, so it can be passed between Android
 * components. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them: banner list, position, video list, tournament list, then the int. Nested items are rebuilt
 * through the CREATOR of Deals, PlaylistVideo and Tournament.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Dashboard implements Parcelable {

    /**
     * Reads in writeToParcel's order. A list written as null comes back null rather than empty,
     * because writeTypedList stores a -1 length for null and createTypedArrayList returns null for
     * it.
     */
    protected Dashboard(Parcel in) {
        banner = in.createTypedArrayList(Deals.CREATOR);
        position = in.readString();
        video = in.createTypedArrayList(PlaylistVideo.CREATOR);
        tournament = in.createTypedArrayList(Tournament.CREATOR);
        refreshAfterMinsLapsed = in.readInt();
    }

    public int getRefreshAfterMinsLapsed() {
        return refreshAfterMinsLapsed;
    }

    public void setRefreshAfterMinsLapsed(int refreshAfterMinsLapsed) {
        this.refreshAfterMinsLapsed = refreshAfterMinsLapsed;
    }

    @SerializedName("tournament")
    @Expose
    ArrayList<Tournament> tournament;
    @SerializedName("banner")
    @Expose
    ArrayList<Deals> banner;
    @SerializedName("video")
    @Expose
    ArrayList<PlaylistVideo> video;
    @SerializedName("position")
    @Expose
    String position;
    @SerializedName("refreshAfterMinsLapsed")
    @Expose

    int refreshAfterMinsLapsed;
    public ArrayList<Deals> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<Deals> banner) {
        this.banner = banner;
    }

    public ArrayList<PlaylistVideo> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<PlaylistVideo> video) {
        this.video = video;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public ArrayList<Tournament> getTournament() {
        return tournament;
    }

    public void setTournament(ArrayList<Tournament> tournament) {
        this.tournament = tournament;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

            dest.writeTypedList(banner);
            dest.writeString(position);
            dest.writeTypedList(video);
            dest.writeTypedList(tournament);
            dest.writeInt(refreshAfterMinsLapsed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild a Dashboard, as do typed list reads elsewhere. newArray only
     * sizes the array and leaves each slot null.
     */
    public static final Creator<Dashboard> CREATOR = new Creator<Dashboard>() {
        @Override
        public Dashboard createFromParcel(Parcel in) {
            return new Dashboard(in);
        }

        @Override
        public Dashboard[] newArray(int size) {
            return new Dashboard[size];
        }
    };
}
