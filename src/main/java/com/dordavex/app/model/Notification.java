/*
 * A notification entry filled by Gson from the API's camelCase keys and passed between components
 * as a Parcelable. Setters store values as given, null included, and only the getters turn null
 * into "". writeToParcel writes all eight strings in declared order and the Parcel constructor
 * reads them back in that order; writeString and readString carry null through, so a null field is
 * still null after parcelling and its getter still gives "".
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the notification list. date is "yyyy-MM-dd HH:mm:ss"; link_type "0" means no link.
 * The getters return "" for a missing value, so callers can call isEmpty() on them.
 */
public class Notification implements Parcelable {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("imageUrl")
    private String image_url;
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("linkType")
    private String link_type;
    @Expose
    @SerializedName("linkTypeId")
    private String link_type_id;
    @Expose
    @SerializedName("linkTitle")
    private String link_title;

    /**
     * Leaves every field null, which the getters show as "".
     */
    public Notification() {
    }

    /**
     * The order must match writeToParcel exactly, or values land in the wrong fields.
     */
    protected Notification(Parcel in) {
        title = in.readString();
        description = in.readString();
        date = in.readString();
        image_url = in.readString();
        link = in.readString();
        link_type = in.readString();
        link_type_id = in.readString();
        link_title = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild a Notification from a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getTitle() {
        // The null check is on read, not in setTitle, so setTitle(null) still reads back as "".
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getImage_url() {
        return image_url == null ? "" : image_url;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink_type() {
        // A missing link type reads as "", which differs from the "0" the API sends for no link;
        // callers testing for "0" alone will treat "" as a link.
        return link_type == null ? "" : link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getLink_type_id() {
        return link_type_id == null ? "" : link_type_id;
    }

    public void setLink_type_id(String link_type_id) {
        this.link_type_id = link_type_id;
    }

    public String getLink_title() {
        return link_title == null ? "" : link_title;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors, only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same eight fields, same order as the Parcel constructor reads them.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(image_url);
        dest.writeString(link);
        dest.writeString(link_type);
        dest.writeString(link_type_id);
        dest.writeString(link_title);
    }
}
