/*
 * Models a tournament listing: dates, location, brochure, prize amounts and organizer contacts.
 * Gson maps the camelCase JSON keys onto the annotated fields, and the protected Parcel
 * constructor with writeToParcel copies all 23 fields in one fixed order so the object can pass
 * between Android components. Most string getters replace a null or empty value with "N/A" for
 * display; the brochure getters and the currency getter fall back to "", and id and code come back
 * as stored. The four prize amounts are plain ints, so a value absent from the JSON reads as 0.
 */
package com.dordavex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tournament implements Parcelable
{
    private String id;
    private String title;

    @Expose
    @SerializedName("startStr")
    private String startstr;
    
    @Expose
    @SerializedName("endStr")
    private String endstr;

    private String city;
    private String state;
    private String country;

    @Expose
    @SerializedName("brochureUrl")
    private String pdfurl;

    @Expose
    @SerializedName("pdfName")
    private String pdfname;

    private String type;
    private String desc;
    private String venue;

    @Expose
    @SerializedName("prizeCurrency")
    private String prizecurrency;

    @Expose
    @SerializedName("totalPrizeFund")
    private int totalprizefund;
    
    @Expose
    @SerializedName("prizeFirst")
    private int prizefirst;

    @Expose
    @SerializedName("prizeSecond")
    private int prizesecond;

    @Expose
    @SerializedName("prizeThird")
    private int prizethird;

    @Expose
    @SerializedName("organizerName")
    private String organizername;

    @Expose
    @SerializedName("organizerPhone")
    private String organizerphone;
    
    @Expose
    @SerializedName("organizerEmail")
    private String organizeremail;
    private String code;

    @Expose
    @SerializedName("officialWebsite")
    private String organizerwebsite;
    /**
     * Has no JSON key mapping other than its own name, and reads back as "N/A" when unset.
     */
    private String chessresultsite;


    /**
     * Reads 13 strings, then the 4 prize ints, then 6 more strings. This must mirror writeToParcel
     * exactly, because a Parcel keeps no field names and one shifted read misassigns every later
     * field.
     */
    protected Tournament(Parcel in) {
        id = in.readString();
        title = in.readString();
        startstr = in.readString();
        endstr = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        pdfurl = in.readString();
        pdfname = in.readString();
        type = in.readString();
        desc = in.readString();
        venue = in.readString();
        prizecurrency = in.readString();
        totalprizefund = in.readInt();
        prizefirst = in.readInt();
        prizesecond = in.readInt();
        prizethird = in.readInt();
        organizername = in.readString();
        organizerphone = in.readString();
        organizeremail = in.readString();
        code = in.readString();
        organizerwebsite = in.readString();
        chessresultsite = in.readString();
    }

    /**
     * CREATOR gives Android's Parcel machinery access to the protected constructor, both for
     * single objects and for sizing typed arrays.
     */
    public static final Creator<Tournament> CREATOR = new Creator<Tournament>() {
        @Override
        public Tournament createFromParcel(Parcel in) {
            return new Tournament(in);
        }

        @Override
        public Tournament[] newArray(int size) {
            return new Tournament[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        // Null and "" both become "N/A", so a caller cannot tell a missing title from one stored
        // as "N/A". The setters still store the raw value, and writeToParcel sends the raw field,
        // not this display text.
        return (title != null && !title.isEmpty()) ? this.title : "N/A";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartstr() {
        return (startstr != null && !startstr.isEmpty()) ? this.startstr : "N/A";
    }

    public void setStartstr(String startstr) {
        this.startstr = startstr;
    }

    public String getEndstr() {
        return (endstr != null && !endstr.isEmpty()) ? this.endstr : "N/A";
    }

    public void setEndstr(String endstr) {
        this.endstr = endstr;
    }

    public String getCity() {
        return (city != null && !city.isEmpty()) ? this.city : "N/A";
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return (state != null && !state.isEmpty()) ? this.state : "N/A";
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return (country != null && !country.isEmpty()) ? this.country : "N/A";
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPdfname() {
        // Only null is replaced here; an empty name passes through as "", unlike in the "N/A"
        // getters, so callers can test the result with isEmpty.
        return pdfname == null ? "" : pdfname;
    }

    public void setPdfname(String pdfname) {
        this.pdfname = pdfname;
    }

    public String getPdfurl() {
        return pdfurl == null ? "" : pdfurl;
    }

    public void setPdfurl(String pdfurl) {
        this.pdfurl = pdfurl;
    }

    public String getType() {
        return (type != null && !type.isEmpty()) ? this.type : "N/A";
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return (desc != null && !desc.isEmpty()) ? this.desc : "N/A";
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVenue() {
        return (venue != null && !venue.isEmpty()) ? this.venue : "N/A";
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getPrizecurrency() {
        // Unlike most string getters here, both null and empty map to "", not to "N/A".
        return (prizecurrency != null && !prizecurrency.isEmpty()) ? this.prizecurrency : "";
    }

    public void setPrizecurrency(String prizecurrency) {
        this.prizecurrency = prizecurrency;
    }

    public int getTotalprizefund() {
        return totalprizefund;
    }

    public void setTotalprizefund(int totalprizefund) {
        this.totalprizefund = totalprizefund;
    }

    public int getPrizefirst() {
        return prizefirst;
    }

    public void setPrizefirst(int prizefirst) {
        this.prizefirst = prizefirst;
    }

    public int getPrizesecond() {
        return prizesecond;
    }

    public void setPrizesecond(int prizesecond) {
        this.prizesecond = prizesecond;
    }

    public int getPrizethird() {
        return prizethird;
    }

    public void setPrizethird(int prizethird) {
        this.prizethird = prizethird;
    }

    public String getOrganizername() {
        return (organizername != null && !organizername.isEmpty()) ? this.organizername : "N/A";
    }

    public void setOrganizername(String organizername) {
        this.organizername = organizername;
    }

    public String getOrganizerphone() {
        return (organizerphone != null && !organizerphone.isEmpty()) ? this.organizerphone : "N/A";
    }

    public void setOrganizerphone(String organizerphone) {
        this.organizerphone = organizerphone;
    }

    public String getOrganizeremail() {
        return (organizeremail != null && !organizeremail.isEmpty()) ? this.organizeremail : "N/A";
    }

    public void setOrganizeremail(String organizeremail) {
        this.organizeremail = organizeremail;
    }

    public String getCode() {
        // Returned raw, so it can be null, unlike the "N/A" getters around it.
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrganizerwebsite() {
        return (organizerwebsite != null && !organizerwebsite.isEmpty()) ? this.organizerwebsite : "N/A";
    }

    public void setOrganizerwebsite(String organizerwebsite) {
        this.organizerwebsite = organizerwebsite;
    }

    public String getChessresultsite() {
        return (chessresultsite != null && !chessresultsite.isEmpty()) ? this.chessresultsite : "N/A";
    }

    public void setChessresultsite(String chessresultsite) {
        this.chessresultsite = chessresultsite;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields, not the getter results, so a null title stays null after a round trip
     * and becomes "N/A" again only when read through getTitle.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(startstr);
        parcel.writeString(endstr);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(country);
        parcel.writeString(pdfurl);
        parcel.writeString(pdfname);
        parcel.writeString(type);
        parcel.writeString(desc);
        parcel.writeString(venue);
        parcel.writeString(prizecurrency);
        parcel.writeInt(totalprizefund);
        parcel.writeInt(prizefirst);
        parcel.writeInt(prizesecond);
        parcel.writeInt(prizethird);
        parcel.writeString(organizername);
        parcel.writeString(organizerphone);
        parcel.writeString(organizeremail);
        parcel.writeString(code);
        parcel.writeString(organizerwebsite);
        parcel.writeString(chessresultsite);
    }
}
