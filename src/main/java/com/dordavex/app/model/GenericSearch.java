/*
 * Carries search results split into tournament, video and news lists. Gson fills them from the
 * matching JSON keys, and the class is passed between Android components as a Parcelable. The
 * parcel constructor reads the three typed lists in the same order writeToParcel writes them, and
 * each element is rebuilt by its own class's CREATOR.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GenericSearch implements Parcelable {

    @SerializedName("tournament")
    @Expose
    private ArrayList<Tournament> tournament;
    @SerializedName("video")
    @Expose
    private ArrayList<PlaylistVideo> video;


    @SerializedName("news")
    @Expose
    private ArrayList<News> news;


    protected GenericSearch(Parcel in) {
        tournament = in.createTypedArrayList(Tournament.CREATOR);
        video = in.createTypedArrayList(PlaylistVideo.CREATOR);
        news = in.createTypedArrayList(News.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tournament);
        dest.writeTypedList(video);
        dest.writeTypedList(news);
    }




    public ArrayList<Tournament> getTournament() {
        return tournament;
    }

    public void setTournament(ArrayList<Tournament> tournament) {
        this.tournament = tournament;
    }

    public ArrayList<PlaylistVideo> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<PlaylistVideo> video) {
        this.video = video;
    }

    public ArrayList<News> getNews() {
        return news;
    }

    public void setNews(ArrayList<News> news) {
        this.news = news;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected parcel constructor. A list that was null when
     * written comes back null.
     */
    public static final Creator<GenericSearch> CREATOR = new Creator<GenericSearch>() {
        @Override
        public GenericSearch createFromParcel(Parcel in) {
            return new GenericSearch(in);
        }

        @Override
        public GenericSearch[] newArray(int size) {
            return new GenericSearch[size];
        }
    };
}
