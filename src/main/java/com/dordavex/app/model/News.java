/*
 * Models one news item that Gson maps from JSON keys that differ from the field names, such as
 * intro into description and urlName into link. It is also a Parcelable whose parcel constructor
 * reads eleven values in exactly the order writeToParcel writes them. getPublishdate reformats the
 * stored date string only for display. The raw value is what gets parceled, so the reformatting
 * never compounds across a round trip.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class News implements Parcelable {

    @Expose
    @SerializedName("id")
    private String news_id;
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("intro")
    private String description;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("imageUrl")
    private String image;
    @Expose
    @SerializedName("urlName")
    private String link;
    @Expose
    @SerializedName("publishdate")
    private String publishdate;
    private ArrayList<String> gallery;

    /**
     * Gson fills this flag from either a bookmark key or an isLike key, so both response shapes
     * set the same field.
     */
    @Expose
    @SerializedName(value = "bookmark", alternate = {"isLike"})
    private boolean bookmark;

    @Expose
    @SerializedName("thumbUrl")
    private String thumburl;
    /**
     * Holds the date key as a number, separate from publishdate, which stays a text date.
     */
    @Expose
    @SerializedName("date")
    private long created_date;


    public String getNews_id() {
        return news_id;
    }

    /**
     * Parses a year-month-day string and returns it as a two-digit day, an abbreviated month name
     * in the device locale and a four-digit year. If the value does not parse, parse throws; this
     * includes null. The catch then returns the stored string unchanged, so callers may receive
     * null or raw text.
     */
    public String getPublishdate() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        try {
            Date dt = inputFormat.parse(publishdate);
            return outputFormat.format(dt);
        } catch (Exception e) {
            return publishdate;
        }

    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;

    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public ArrayList<String> getGallery() {
        return gallery;
    }

    public void setGallery(ArrayList<String> gallery) {
        this.gallery = gallery;
    }



    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    /**
     * Leaves every field other than id and title at its default, so bookmark is false and
     * created_date is 0.
     */
    public News(String news_id, String title) {
        this.news_id = news_id;
        this.title = title;
    }


    /**
     * gallery is read with createStringArrayList because writeToParcel writes it with
     * writeStringList. The boolean travels as one byte, and any nonzero byte reads as true.
     */
    protected News(Parcel in) {
        news_id = in.readString();
        author = in.readString();
        description = in.readString();
        title = in.readString();
        thumburl = in.readString();
        image = in.readString();
        link = in.readString();
        gallery = in.createStringArrayList();
        bookmark = in.readByte() != 0;
        created_date = in.readLong();
        publishdate = in.readString();
    }


    public long getCreated_date() {
        return created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }



    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(news_id);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(thumburl);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeStringList(gallery);
        dest.writeByte((byte) (bookmark ? 1 : 0));
        dest.writeLong(created_date);
        dest.writeString(publishdate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };


}
