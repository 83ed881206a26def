/*
 * Application subclass that sets up app-wide services and queues network requests. onCreate stores
 * the instance that getInstance returns, starts Firebase and its Analytics handle, and configures
 * Amplify with the Cognito plugin. Requests go into one lazily created Volley queue. The
 * one-argument addToRequestQueue first refreshes the Cognito session when the stored User reports
 * that it has expired, then adds login or guest headers before queuing. Each queued request gets
 * the shared retry policy, and the cancel methods act on that one queue.
 */
package com.dordavex.app.controller;

import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.User;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;

public class AppController extends Application {

    private static final int MY_SOCKET_TIMEOUT_MS                           = 0;

    public static final String TAG                                          = "AppController";

    private static AppController mInstance;

    public static String play_store_url                                     = "Download ChessBase India App:\nhttps://play.google.com/store/apps/details?id=com.chessbaseindia.app";

    /**
     * One policy object is set on every queued request: initial timeout MY_SOCKET_TIMEOUT_MS, a
     * maximum retry count of -1 and Volley's default backoff multiplier.
     */
    private DefaultRetryPolicy defaultRetryPolicy           = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    private RequestQueue mRequestQueue;

    private ImageLoader mImageLoader;

    LruBitmapCache lruBitmapCache;

    private FirebaseAnalytics mFirebaseAnalytics;

    public static synchronized AppController getInstance() {
        if (mInstance == null) {
            mInstance = new AppController();
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so later getInstance calls return this application object, together with its
        // analytics handle and queue.
        mInstance = this;

        // Firebase is initialized before the Analytics instance is fetched; AnalyticUtil reads
        // that instance through getFirebaseAnalyticsInstance.
        FirebaseApp.initializeApp(getApplicationContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setupCognito();

    }

    public void setupCognito() {

        try {
            // Register the Cognito auth plugin before configuring Amplify
            Amplify.addPlugin(new AWSCognitoAuthPlugin());
            Amplify.configure(getApplicationContext());

            AppLog.E("MyAmplifyApp", "Initialized Amplify");
        } catch (AmplifyException error) {
            // A failed configuration is only logged, and startup continues without Amplify.
            AppLog.E("MyAmplifyApp", "Could not initialize Amplify", error);
        }
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called first because the ImageLoader below reads the mRequestQueue field directly and
        // needs the queue to exist.
        getRequestQueue();
        if (mImageLoader == null) {
            // The loader gets its own new LruBitmapCache, separate from the one that
            // getLruBitmapCache returns.
            mImageLoader = new ImageLoader(this.mRequestQueue,
                    new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    /**
     * Queues with the given tag, or with TAG when the tag is null or empty; this path adds no
     * session check and no auth headers.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setRetryPolicy(defaultRetryPolicy);
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {

        // When the stored session has expired, building headers and queuing wait for the Cognito
        // refresh callback.
        User user = new User(this);
        if (user.isSessionExpire()) {
            AmazonSession.refreshSession(new AmazonSession.SessionRefreshCallback() {
                @Override
                public void onSessionRefresh(String idToken, String refreshToken) {

                    // Tokens are stored before headers are built so the Authorization header below
                    // carries the refreshed token; a failed refresh stores empty strings.
                    user.setToken(idToken);
                    user.setRefreshToken(refreshToken);

                    try {
                        // Headers go into the map that getHeaders returns; any exception while
                        // adding them is printed, and the request is still queued.
                        Map<String, String> headers = req.getHeaders();

                        // Logged-in users send their token plus a flag marking the session as just
                        // refreshed; any other user type sends guest id, device id, push token and
                        // device type.
                        if (user.getUserType().equalsIgnoreCase("Logged-in User")) {
                            headers.put("Authorization", user.getToken());
                            headers.put("x-android-refreshed-session", "true");
                        } else {
                            headers.put("x-guest-user-id", user.getId());
                            headers.put("x-device-id", Util.getUniquePsuedoID());
                            headers.put("x-device-token", user.getFCMToken());
                            headers.put("x-device-type", "ANDROID");
                        }

                        AppLog.E(TAG, "addToRequestQueue() : headers : " + headers.keySet());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    req.setRetryPolicy(defaultRetryPolicy);
                    // Both paths of this overload tag with TAG, so cancelPendingRequests(TAG)
                    // cancels their requests.
                    req.setTag(TAG);
                    getRequestQueue().add(req);
                }
            });
        } else {

            try {
                Map<String, String> headers = req.getHeaders();

                // Same headers as on the refresh path, but without the refreshed-session flag.
                if (user.getUserType().equalsIgnoreCase("Logged-in User")) {
                    headers.put("Authorization", user.getToken());
                } else {
                    headers.put("x-guest-user-id", user.getId());
                    headers.put("x-device-id", Util.getUniquePsuedoID());
                    headers.put("x-device-token", user.getFCMToken());
                    headers.put("x-device-type", "ANDROID");
                }

                AppLog.E(TAG, "addToRequestQueue() : headers : " + headers.keySet());
            } catch (Exception e) {
                e.printStackTrace();
            }

            req.setRetryPolicy(defaultRetryPolicy);
            req.setTag(TAG);
            getRequestQueue().add(req);
        }

    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing if the queue was never created, since no request can have been queued.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelAllPendingRequests() {
        if (mRequestQueue != null) {
            // The filter accepts every request, so all of them are cancelled whatever their tag.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    public LruBitmapCache getLruBitmapCache() {
        if (lruBitmapCache == null) {
            lruBitmapCache = new LruBitmapCache();
        }
        return lruBitmapCache;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A Locale is built from the language code stored for the user on every configuration
        // change.
        ContextWrapper.wrap(this, new Locale(new User(this).getLanguageCode()));
    }

    public FirebaseAnalytics getFirebaseAnalyticsInstance() {
        return mFirebaseAnalytics;
    }
}
