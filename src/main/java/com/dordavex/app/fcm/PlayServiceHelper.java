package com.dordavex.app.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dordavex.app.model.User;

/**
 * Gives callers the FCM token held by User.
 */
public class PlayServiceHelper {

    static final String PROPERTY_REG_ID = "registration_id";
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private Callback callback;

    public PlayServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * The callback fires synchronously, before this constructor returns, with whatever User
     * currently holds.
     */
    public PlayServiceHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;

        User user = new User(context);
        String token = user.getFCMToken(); // Get FCM Token

        callback.response(token);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Gets the stored registration ID, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId() {
        return getGCMPreferences().getString(PROPERTY_REG_ID, "");
    }

    /**
     * @return the {@code SharedPreferences} named after the context's class.
     */
    private SharedPreferences getGCMPreferences() {
        // The file name is taken from the context's class. Callers holding different context
        // classes therefore read different files.
        return context.getSharedPreferences(context.getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Stores the registration ID in the {@code SharedPreferences}.
     *
     * @param regId registration ID
     */
    private void addToken(String regId) {
        final SharedPreferences prefs = getGCMPreferences();
        prefs.edit().putString(PROPERTY_REG_ID, regId).apply();
    }

    /**
     * Stores the received token first, then forwards it to the callback if one is set.
     */
    private class CallBackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("registration_id");
            addToken(token);

            if (callback != null) {
                callback.response(token);
            }
        }
    }

    public interface Callback {
        void response(String token);
    }
}
