/*
 * Groups bookmarked videos and news items that Gson maps from the videos and news keys. It parcels
 * them as two typed lists, written and read in the same order, and each element is rebuilt by the
 * PlaylistVideo or News CREATOR.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyBookMark implements Parcelable {



    @SerializedName("videos")
    private ArrayList<PlaylistVideo> videos;

    @SerializedName("news")
    private ArrayList<News> news;

    public ArrayList<PlaylistVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<PlaylistVideo> videos) {
        this.videos = videos;
    }

    public ArrayList<News> getNews() {
        return news;
    }

    public void setNews(ArrayList<News> news) {
        this.news = news;
    }

    /**
     * Reads videos before news to match writeToParcel. A list that was null when written comes
     * back as null, not as an empty list.
     */
    protected MyBookMark(Parcel in) {
        videos = in.createTypedArrayList(PlaylistVideo.CREATOR);
        news = in.createTypedArrayList(News.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(videos);
        dest.writeTypedList(news);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyBookMark> CREATOR = new Creator<MyBookMark>() {
        @Override
        public MyBookMark createFromParcel(Parcel in) {
            return new MyBookMark(in);
        }

        @Override
        public MyBookMark[] newArray(int size) {
            return new MyBookMark[size];
        }
    };
}
