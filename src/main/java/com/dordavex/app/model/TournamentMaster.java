/*
 * Groups four lists read by Gson from JSON: countries, states, tournament types and currencies,
 * each a list of IntString under its own key. A key absent from the JSON leaves its list null. The
 * class is not Parcelable, and its getters and setters hand back and store the lists themselves
 * without copying, so a change made through a returned list changes this object.
 */
package com.dordavex.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TournamentMaster {

    @Expose
    @SerializedName("countries")
    ArrayList<IntString> country;

    @Expose
    @SerializedName("states")
    ArrayList<IntString> state;

    @Expose
    @SerializedName("tournamentTypes")
    ArrayList<IntString> type;

    public ArrayList<IntString> getCountry() {
        return country;
    }

    public void setCountry(ArrayList<IntString> country) {
        this.country = country;
    }

    public ArrayList<IntString> getState() {
        return state;
    }

    public void setState(ArrayList<IntString> state) {
        this.state = state;
    }

    public ArrayList<IntString> getType() {
        return type;
    }

    public void setType(ArrayList<IntString> type) {
        this.type = type;
    }

    @Expose
    @SerializedName("currencies")
    ArrayList<IntString> currency;


    public ArrayList<IntString> getCurrency() {
        return currency;
    }

    public void setCurrency(ArrayList<IntString> currency) {
        this.currency = currency;
    }
}
