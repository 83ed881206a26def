/*
 * Carries one shop entry (its id, country, link and country logo) between Android components as a
 * Parcelable. The protected Parcel constructor, reached through CREATOR, is the only constructor,
 * and it reads the four strings in the same order writeToParcel writes them.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Shop implements Parcelable {
    private String shop_id;
    private String country;
    private String shop_url;
    private String country_logo;

    protected Shop(Parcel in) {
        shop_id = in.readString();
        country = in.readString();
        shop_url = in.readString();
        country_logo = in.readString();
    }

    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    public String getCountry_logo() {
        // Gives "" instead of null, so callers can use the logo value without a null check; an
        // empty stored value also comes back as "".
        return country_logo == null ? "" : country_logo;
    }

    public void setCountry_logo(String country_logo) {
        this.country_logo = country_logo;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: shop_id, country, shop_url, country_logo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shop_id);
        dest.writeString(country);
        dest.writeString(shop_url);
        dest.writeString(country_logo);
    }
}
