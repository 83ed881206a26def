package com.dordavex.app.helper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's app language, stored by User as Gson. Id 2 is Arabic; anything else is English.
 */
public class Language {

    @Expose
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
