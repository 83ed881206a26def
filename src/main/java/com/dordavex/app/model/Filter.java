package com.dordavex.app.model;

/**
 * The tournament filter chosen in BottomSheetFilterDialog. month and year are never null ("" when
 * unset); from and to are millis, 0 when unset; country, currency, state and type stay null when
 * unset.
 */
public class Filter {
    private String month = "";
    private String year = "";
    private long from;
    private long to;
    private String country;
    private String currency;
    private String state;
    private String type;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
