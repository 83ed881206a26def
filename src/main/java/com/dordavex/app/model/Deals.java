/*
 * Holds one dashboard deal's id, name and image URL, filled by Gson from the keys dealId, name and
 * imageUrl and passed between screens as a Parcelable with only getters. writeToParcel and the
 * Parcel constructor must handle the three strings in the same order.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A banner deal of the dashboard. Tapping it opens the product store for deal_id.
 */
public class Deals implements Parcelable {

    @Expose
    @SerializedName("dealId")
    private String deal_id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("imageUrl")
    private String image_url;

    /**
     * Reads in the exact order writeToParcel writes; changing one without the other would swap
     * fields.
     */
    protected Deals(Parcel in) {
        deal_id = in.readString();
        name = in.readString();
        image_url = in.readString();
    }

    /**
     * Android finds this creator by its name CREATOR when rebuilding a Deals from a Parcel.
     */
    public static final Creator<Deals> CREATOR = new Creator<Deals>() {
        @Override
        public Deals createFromParcel(Parcel in) {
            return new Deals(in);
        }

        @Override
        public Deals[] newArray(int size) {
            return new Deals[size];
        }
    };

    public String getDeal_id() {
        return deal_id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format the constructor above reads back.
        dest.writeString(deal_id);
        dest.writeString(name);
        dest.writeString(image_url);
    }
}
