/*
 * Wraps the app's private SharedPreferences file, named after the package, as the store for the
 * user's profile, tokens, language and session timing. Setters write one key each with apply,
 * except setToken, which commits and then stamps the refresh time that isSessionExpire compares
 * against. The password and the chosen Language are static, so every User instance shares them;
 * the Language is read from preferences on first use and then cached. logout clears the profile,
 * token and rating keys plus the in-memory password, but keeps keys such as country, language,
 * fcmToken, app_version and the session timing.
 */
package com.dordavex.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.Language;
import com.google.gson.Gson;

public class User {
    public static final String TYPE_GUEST = "Guest User";
    public static final String TYPE_NORMAL = "Logged-in User";
    private Context context;
    private SharedPreferences sp;
    private static Language language = null;
    private static String password;

    public User(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * A logged-in user is identified by the stored email, and anyone else, including the default
     * guest type, by user_id. For example, with user_type unset the result is the user_id value,
     * or null if none was saved.
     */
    public String getId() {
        if (getUserType().equals(TYPE_NORMAL))
            return sp.getString("email", null);
        else
            return sp.getString("user_id", null);
    }

    public void setId(String id) {
        sp.edit().putString("user_id", id).apply();
    }

    public int getSplashCount() {
        return sp.getInt("splash_count", 0);
    }

    public void setSplashCount(int count) {
        sp.edit().putInt("splash_count", count).apply();
    }

    public String getFIDEId() {        
        return sp.getString("fide_id", null);
    }

    public void setFIDEId(String id) {
        sp.edit().putString("fide_id", id).apply();
    }

    public boolean isNotification() {
        // Defaults to true, so notifications count as on until set otherwise, and again after
        // logout, which removes the key.
        return sp.getBoolean("notification", true);
    }

    public void setNotification(boolean state) {
        sp.edit().putBoolean("notification", state).apply();
    }

    /**
     * Guest User or Logged-in User
     *
     * @param type type of user
     */
    public void setUserType(String type) {
        sp.edit().putString("user_type", type).apply();
    }

    /**
     * Guest User or Logged-in User
     *
     */
    public String getUserType() {
        // Any value other than TYPE_NORMAL is treated as a guest by getId and isSessionExpire;
        // isSessionExpire ignores case in this comparison, while getId does not.
        return sp.getString("user_type", TYPE_GUEST);
    }

    public String getName() {
        if (sp.getString("name", null) == null)
            return sp.getString("name", getFirstName() + " " + getLastName());
        else
            return sp.getString("name", null);
    }

    public void setName(String name) {
        sp.edit().putString("name", name).apply();
    }

    public String getFirstName() {
        return sp.getString("first_name", null);
    }

    public void setFirstName(String name) {
        sp.edit().putString("first_name", name).apply();
    }

    public String getLastName() {
        return sp.getString("last_name", null);
    }

    public void setLastName(String name) {
        sp.edit().putString("last_name", name).apply();
    }

    public String getDOB() {
        return sp.getString("dob2", "");
    }

    public void setDOB(String dob) {
        sp.edit().putString("dob2", dob).apply();
    }

    public void setFideRating(String rating) {
        sp.edit().putString("rating", rating).apply();
    }

    public String getFideRating() {
        return sp.getString("rating", null);
    }

    public void setRatingLastUpdated(long time) {
        sp.edit().putLong("updated_rating", time).apply();
    }

    public long getRatingLastUpdated() {
        return sp.getLong("updated_rating", 0);
    }

    /**
     * The password is kept in memory only, never written to the preferences.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        User.password = password;
    }

    public String getMobileNo() {
        return sp.getString("mobile_no", null);
    }

    public void setMobileNo(String mobileNo) {
        sp.edit().putString("mobile_no", mobileNo).apply();
    }

    public String getUserProfile() {
        return sp.getString("profile_image", null);
    }

    public void setUserProfile(String userProfile) {
        sp.edit().putString("profile_image", userProfile).apply();
    }

    public String getEmail() {
        return sp.getString("email", null);
    }

    public void setEmail(String email) {
        sp.edit().putString("email", email).apply();
    }

    public void setCountry(IntString country) {
        // Stored as Gson JSON text; getCountry parses it back into a new IntString on each call.
        sp.edit().putString("country", new Gson().toJson(country)).apply();
    }

    public void setToken(String token) {
        // commit writes synchronously, so the token is on disk before the refresh time is stamped.
        // getToken returns "" rather than null when no token is stored.
        sp.edit().putString("idToken", token).commit();
        setLastSessionRefreshMilli();
    }

    public String getToken() {
        return sp.getString("idToken","");
    }    
        
    public void setRefreshToken(String token) {
        sp.edit().putString("refreshToken", token).apply();
    }

    public String getRefreshToken() {
        return sp.getString("refreshToken","");
    }

    public IntString getCountry() {
        String gsonCountry = sp.getString("country", null);
        if (gsonCountry == null)
            return null;
        return new Gson().fromJson(gsonCountry, IntString.class);
    }

    public Language setLanguage(Language language) {
        // Updates the static cache first, so getLanguage returns this object without reparsing,
        // then stores it as JSON.
        User.language = language;
        sp.edit().putString("language", new Gson().toJson(language)).apply();
        return language;
    }

    private Language getLanguage() {
        if (User.language == null) {
            String gsonLanguage = sp.getString("language", null);
            if (gsonLanguage == null)
                return null;
            User.language = new Gson().fromJson(gsonLanguage, Language.class);
        }
        return User.language;
    }

    public int getLanguage_Id() {
        // Refreshes the static cache from getLanguage; -1 means no language has been chosen or
        // stored.
        User.language = getLanguage();
        if (User.language == null)
            return -1;
        return User.language.getId();
    }

    public String getLanguageCode() {
        Language language = getLanguage();
        if (language != null) {
            // Only id 2 maps to "ar"; every other id, and having no language at all, gives "en".
            if (language.getId() == 2)
                return "ar";
            else
                return "en";
        } else
            return "en";
    }

    public static boolean isArabic()
    {
        // Builds a throwaway User from the application context so callers need no Context of their
        // own; returns true only when the language id is 2.
        return new User(AppController.getInstance().getApplicationContext()).getLanguage_Id()==2;
    }
    public void logout() {
        sp.edit().remove("user_id").apply();
        sp.edit().remove("fide_id").apply();
        sp.edit().remove("user_type").apply();
        sp.edit().remove("name").apply();
        sp.edit().remove("password").apply();
        password = null;
        sp.edit().remove("email").apply();
        sp.edit().remove("profile_image").apply();
        sp.edit().remove("mobile_no").apply();
        sp.edit().remove("first_name").apply();
        sp.edit().remove("last_name").apply();
        sp.edit().remove("dob2").apply();
        sp.edit().remove("rating").apply();
        sp.edit().remove("notification").apply();
        sp.edit().remove("updated_rating").apply();
        sp.edit().remove("idToken").apply();
        sp.edit().remove("refreshToken").apply();
        ApiExecutor.roles = null;
    }

    public void setFCMToken(String token) {
        sp.edit().putString("fcmToken", token).apply();
    }

    public String getFCMToken() {
        return sp.getString("fcmToken","");
    }

    public int getAppVersion() {
        return sp.getInt("app_version", 12);
    }

    public void setAppVersion(int version) {
        sp.edit().putInt("app_version", version).apply();
    }
    public void setSessionRefreshMin(int min) {
        sp.edit().putInt("refreshAfterMinsLapsed", min).apply();
    }
    public void setLastSessionRefreshMilli() {
        // Stored as a decimal string, not a long, which is why isSessionExpire parses it.
        sp.edit().putString("lastSessionRefreshMilliSec", ""+System.currentTimeMillis()).apply();
    }

    public boolean isSessionExpire() {
        // The if covers the whole try block, so guest users skip the check and reach the false
        // result below.
        if (getUserType().equalsIgnoreCase(TYPE_NORMAL))
        try {
            // A stored value that does not parse as a long lands in the catch, and the method then
            // reports false.
            long lastRefreshMilli = Long.parseLong(sp.getString("lastSessionRefreshMilliSec","0"));
            long refreshAfterMins = sp.getInt("refreshAfterMinsLapsed",0);
            // A zero for either value, meaning never stamped or no interval set, turns expiry off.
            // For example, a last refresh at 1,000,000 ms with a 30-minute interval gives a limit
            // of 1,000,000 + 30*60*1000 = 2,800,000 ms, and any later current time returns true.
            if (lastRefreshMilli!=0 && refreshAfterMins!=0)
            {
                // refreshAfterMins is a long, so the minutes-to-milliseconds product is computed
                // in long arithmetic.
                if (System.currentTimeMillis() > (lastRefreshMilli+(refreshAfterMins*60*1000)))
                {
                    AppLog.E("SESSION : ","OLD TOKEN : [hidden]");
                    AppLog.E("SESSION : ","Expire : true");
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        AppLog.E("SESSION : ","Expire : false");
        return false;
    }
}
