/*
 * Holds a puzzle entry with a title, a description and URLs, plus book details. The image, book
 * and link fields come from Gson keys such as bookName and shopLink. Every getter turns null into
 * an empty string, so callers never receive null, while setters store whatever they are given,
 * null included. The parcel constructor reads eight strings in the order writeToParcel writes
 * them.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Puzzle implements Parcelable {

    /**
     * Unlike the other fields, these three carry no Gson annotations.
     */
    private String title, description, url;
    @Expose
    @SerializedName("imageUrl")
    private String image_url;
    @Expose
    @SerializedName("bookName")
    private String book_name;
    @Expose
    @SerializedName("bookImage")
    private String book_image;
    @Expose
    @SerializedName("newUrl")
    private String new_url;
    @Expose
    @SerializedName("shopLink")
    private String shop_link;

    /**
     * new_url is read fourth, before image_url, to mirror writeToParcel. The order in which the
     * fields are declared differs and does not matter here.
     */
    protected Puzzle(Parcel in) {
        title = in.readString();
        description = in.readString();
        url = in.readString();
        new_url = in.readString();
        image_url = in.readString();
        book_name = in.readString();
        book_image = in.readString();
        shop_link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(new_url);
        dest.writeString(image_url);
        dest.writeString(book_name);
        dest.writeString(book_image);
        dest.writeString(shop_link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Puzzle> CREATOR = new Creator<Puzzle>() {
        @Override
        public Puzzle createFromParcel(Parcel in) {
            return new Puzzle(in);
        }

        @Override
        public Puzzle[] newArray(int size) {
            return new Puzzle[size];
        }
    };

    /**
     * A null title, whether from a missing JSON key or a null setter argument, reads back as an
     * empty string. The field itself stays null and is parceled as null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNew_url() {
        return new_url == null ? "" : new_url;
    }

    public void setNew_url(String new_url) {
        this.new_url = new_url;
    }

    public String getImage_url() {
        return image_url == null ? "" : image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBook_name() {
        return book_name == null ? "" : book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_image() {
        return book_image == null ? "" : book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }

    /**
     * Like the other getters, returns an empty string rather than null when no shopLink value was
     * set.
     */
    public String getShop_link() {
        return shop_link == null ? "" : shop_link;
    }

    public void setShop_link(String shop_link) {
        this.shop_link = shop_link;
    }
}
