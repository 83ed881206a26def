/*
 * Models one video entry as Gson maps it: ids, image, title, description, counts, like and
 * visibility flags, a share URL and a publish date string. Field initializers set like and dislike
 * counts to 0, isLike to false, shouldShow to true and video_type to Constant.PUBLIC. Gson builds
 * instances through the public no-arg constructor, so keys missing from the JSON keep those
 * values. The same fourteen values travel through a parcel. Most setters return this so calls can
 * be chained when building an instance by hand.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavex.app.controller.Constant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlaylistVideo implements Parcelable {
    @Expose
    @SerializedName("id")
    private String main_id;
    @Expose
    @SerializedName("ytVideoId")
    private String video_id;
    @Expose
    @SerializedName("imageUrl")
    private String video_image_url;

    @Expose
    @SerializedName("title")
    private String video_title;
    @Expose
    @SerializedName("description")
    private String video_description;

    @Expose
    @SerializedName("time_spent")
    private String time_spent;

    /**
     * The view count is kept as a String, so callers must parse it before doing any arithmetic
     * with it.
     */
    @Expose
    @SerializedName("viewCount")
    private String no_of_watch;

    @Expose
    @SerializedName("like_count")
    private int like_count = 0;

    @Expose
    @SerializedName("dislike_count")
    private int dislike_count = 0;
    @Expose
    @SerializedName(value = "isLike")

    private boolean isLike = false;
    /**
     * Defaults to true, so an entry whose JSON lacks shouldShow is treated as visible.
     */
    @Expose
    @SerializedName(value = "shouldShow")

    private boolean shouldShow = true;

    /**
     * Has no Gson annotation of its own. Its starting value, Constant.PUBLIC, comes from the
     * initializer, which runs before every constructor body; the parcel constructor then
     * overwrites it with the parceled value.
     */
    private String video_type = Constant.PUBLIC;

    @Expose
    @SerializedName(value = "videoUrl")
    private String share_video_url;

    @Expose
    @SerializedName(value = "publishedAt")
    private String publishedDate;


    /**
     * The read order must mirror writeToParcel exactly: seven strings, two ints, two flag bytes,
     * then three strings.
     */
    protected PlaylistVideo(Parcel in) {
        main_id = in.readString();
        video_id = in.readString();
        video_image_url = in.readString();
        video_title = in.readString();
        video_description = in.readString();
        time_spent = in.readString();
        no_of_watch = in.readString();
        like_count = in.readInt();
        dislike_count = in.readInt();
        isLike = in.readByte() != 0;
        shouldShow = in.readByte() != 0;
        video_type = in.readString();
        share_video_url = in.readString();
        publishedDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(main_id);
        dest.writeString(video_id);
        dest.writeString(video_image_url);
        dest.writeString(video_title);
        dest.writeString(video_description);
        dest.writeString(time_spent);
        dest.writeString(no_of_watch);
        dest.writeInt(like_count);
        dest.writeInt(dislike_count);
        // Each flag is written as one byte, 1 or 0, and the parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeByte((byte) (shouldShow ? 1 : 0));
        dest.writeString(video_type);
        dest.writeString(share_video_url);
        dest.writeString(publishedDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel, and by the typed list reads in Dashboard, GenericSearch and MyBookMark, to
     * rebuild videos.
     */
    public static final Creator<PlaylistVideo> CREATOR = new Creator<PlaylistVideo>() {
        @Override
        public PlaylistVideo createFromParcel(Parcel in) {
            return new PlaylistVideo(in);
        }

        @Override
        public PlaylistVideo[] newArray(int size) {
            return new PlaylistVideo[size];
        }
    };

    /**
     * Gives Gson, and code that builds entries through the chained setters, an instance that
     * already holds the field initializer defaults.
     */
    public PlaylistVideo() {

    }

    public PlaylistVideo(String video_id, String video_title) {
        this.video_id = video_id;
        this.video_title = video_title;
    }

    public PlaylistVideo(String video_id, String video_image_url, String video_title, String video_description, String no_of_watch) {
        this.video_id = video_id;
        this.video_image_url = video_image_url;
        this.video_title = video_title;
        this.video_description = video_description;
        this.no_of_watch = no_of_watch;
    }



    public PlaylistVideo(String video_id, int video_image_url, String video_title, String video_description, String no_of_watch) {
        this.video_id = video_id;

        this.video_title = video_title;
        this.video_description = video_description;
        this.no_of_watch = no_of_watch;
    }

    public String getVideo_id() {
        return video_id;
    }

    /**
     * Returns this so setters can be chained. setMain_id, setLike and setShare_video_url return
     * nothing, so they must be called as separate statements.
     */
    public PlaylistVideo setVideo_id(String video_id) {
        this.video_id = video_id;
        return this;
    }

    public String getVideo_image_url() {
        return video_image_url;
    }

    public PlaylistVideo setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
        return this;
    }

    public String getVideo_title() {
        return video_title;
    }

    public PlaylistVideo setVideo_title(String video_title) {
        this.video_title = video_title;
        return this;
    }

    public String getMain_id() {
        return main_id;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isLike() {
        return isLike;
    }

    public String getVideo_description() {
        return video_description;
    }

    public PlaylistVideo setVideo_description(String video_description) {
        this.video_description = video_description;
        return this;
    }

    /**
     * Replaces null with "0" and stores it. After the first call the field is no longer null, so a
     * later writeToParcel writes "0" instead of null.
     */
    public String getTime_spent() {
        if (time_spent == null) {
            time_spent = "0";
        }
        return time_spent;
    }

    public PlaylistVideo setTime_spent(String time_spent) {
        this.time_spent = time_spent;
        return this;
    }

    public String getNo_of_watch() {
        return no_of_watch;
    }

    public PlaylistVideo setNo_of_watch(String no_of_watch) {
        this.no_of_watch = no_of_watch;
        return this;
    }

    public int getLike_count() {
        return like_count;
    }

    public PlaylistVideo setLike_count(int like_count) {
        this.like_count = like_count;
        return this;
    }

    public int getDislike_count() {
        return dislike_count;
    }

    public PlaylistVideo setDislike_count(int dislike_count) {
        this.dislike_count = dislike_count;
        return this;
    }

    public boolean isShouldShow() {
        return shouldShow;
    }

    public PlaylistVideo setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
        return this;
    }

    public String getVideo_type() {
        return video_type;
    }

    public PlaylistVideo setVideo_type(String video_type) {
        this.video_type = video_type;
        return this;
    }


    public String getShare_video_url() {
        return share_video_url;
    }

    public void setShare_video_url(String share_video_url) {
        this.share_video_url = share_video_url;
    }


    /**
     * Uses the same parse-or-fall-back approach as News, but joins the parts with hyphens. A
     * year-month-day publishedAt value comes back as day, abbreviated month and year separated by
     * dashes. Anything that does not parse, including null, is returned unchanged.
     */
    public String getPublishdate() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

        try {
            Date dt = inputFormat.parse(publishedDate);
            return outputFormat.format(dt);
        } catch (Exception e) {
            return publishedDate;
        }
    }


}
