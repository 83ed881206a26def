/*
 * Wraps Firebase Analytics event logging behind a lazily created singleton. Each event method
 * builds a Bundle of parameters and logs a named event through the FirebaseAnalytics instance that
 * AppController creates in onCreate, and pushOpenScreenEvent also sets the current screen.
 * viewItem, addBookmark and setShare cut item names to 40 characters before logging.
 */
package com.dordavex.app.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

public class AnalyticUtil {

    /**
     * Readable labels meant for the category and content-type parameters of these events.
     */
    public static final String CONTENT_TYPE_NEWS                = "Article";

    public static final String CONTENT_TYPE_VIDEO               = "Video";

    public static final String CONTENT_TYPE_ONLINE_STORE        = "Online store";

    public static final String CONTENT_TYPE_TOURNAMENT          = "Tournament";

    public static final String CONTENT_TYPE_POSITION            = "Position of day";

    /**
     * Type values for userEnrollmentLog.
     */
    public static final int LOGIN                               = 1;

    public static final int REGISTRATION                        = 2;

    private static AnalyticUtil mInstance = null;

    /**
     * Synchronized so that two threads cannot both see null and create separate instances.
     */
    public synchronized static AnalyticUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticUtil();
        }
        return mInstance;
    }

    /**
     * The screen name is logged under both content and screen_name, and the class argument goes in
     * content_type; setCurrentScreen is passed null, so no class override is recorded.
     */
    public void pushOpenScreenEvent(Activity activity, String screenName, String screenClass) {

        Bundle bundle = new Bundle();
        bundle.putString("content", screenName);
        bundle.putString("screen_name", screenName);
        bundle.putString("content_type", screenClass);
        AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("select_content", bundle);
        AppController.getInstance().getFirebaseAnalyticsInstance().setCurrentScreen(activity, screenName, null /* class override */);
    }

    public void userTypeEvent(Activity activity, String userType, String screenName) {

        Bundle bundle = new Bundle();
        bundle.putString("content", "user type");
        bundle.putString("content_type", userType);
        bundle.putString("item_name", screenName);
        AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("user_type", bundle);

    }

    public void userEnrollmentLog(int type, String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);

        // Any type other than REGISTRATION, including LOGIN, logs a login event.
        if (type == REGISTRATION) {
            AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("sign_up", bundle);
        } else {
            AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("login", bundle);
        }
    }

    /**
     * Marks a screen open with fixed content and action_type values, the class name as content
     * type and the description as item name.
     */
    public void selectContent(String class_name, String description) {

        Bundle bundle = new Bundle();
        bundle.putString("content", "Screen Open");
        bundle.putString("action_type", "Screen Open");
        bundle.putString("content_type", class_name);
        bundle.putString("item_name", description);
        AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("select_content", bundle);

    }

    public void viewItem(String id, String name, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", category);
        bundle.putString("item_id", id);
        // A null or empty name is logged as an empty string; longer names are cut, e.g. a
        // 55-character title keeps only its first 40 characters.
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 40) {
                bundle.putString("item_name", name.substring(0, 40));
            } else {
                bundle.putString("item_name", name);
            }
        } else {
            bundle.putString("item_name", "");
        }

        AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("view_item", bundle);
    }

    public void searchItem(String searchTerm, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", searchTerm);
        bundle.putString("content_type", contentType);

        AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("search", bundle);
    }

    public void addBookmark(String id, String name, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", category);
        bundle.putString("item_id", id);
        // There is no empty check here, unlike in viewItem, so name must not be null; a name of 40
        // characters or fewer is logged unchanged.
        bundle.putString("item_name", name.length() > 40 ? name.substring(0, 40) : name);
        AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("bookmarks", bundle);
    }

    public void setShare(String id, String name, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", category);
        bundle.putString("item_id", id);
        // Same 40-character cut as addBookmark, with the same rule that name must not be null.
        bundle.putString("item_name", name.length() > 40 ? name.substring(0, 40) : name);
        AppController.getInstance().getFirebaseAnalyticsInstance().logEvent("share", bundle);
    }
}
