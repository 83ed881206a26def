/*
 * Describes one social entry by social type, data type, data and icon, readable from JSON and
 * passed between components as a Parcelable. Gson binds the socialType and dataType keys to the
 * annotated fields. The two-argument constructor sets only data_type and data, leaving social_type
 * and icon at their "" defaults. The Parcel constructor replaces all four fields with whatever was
 * written.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Social implements Parcelable {


    @Expose
    @SerializedName("socialType")
    private String social_type = "";
    @Expose
    @SerializedName("dataType")
    private String data_type = "";
    private String data = "";
    private String icon = "";
    public static  String URL = "url";
    public static  String HTML = "HTML";

    /**
     * Overwrites the "" defaults with the parceled values, which can be null if a setter stored
     * null before writing; the read order matches writeToParcel.
     */
    protected Social(Parcel in) {
        social_type = in.readString();
        data_type = in.readString();
        data = in.readString();
        icon = in.readString();
    }

    public Social(String data_type, String data) {
        this.data_type = data_type;
        this.data = data;
    }
    public static final Creator<Social> CREATOR = new Creator<Social>() {
        @Override
        public Social createFromParcel(Parcel in) {
            return new Social(in);
        }

        @Override
        public Social[] newArray(int size) {
            return new Social[size];
        }
    };
    
    public String getSocial_type() {
        return social_type;
    }

    public void setSocial_type(String social_type) {
        this.social_type = social_type;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(social_type);
        dest.writeString(data_type);
        dest.writeString(data);
        dest.writeString(icon);
    }
}
