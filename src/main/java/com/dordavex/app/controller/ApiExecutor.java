/*
 * Builds and sends one API request with chained setters: withContext, loadService, setBundle and
 * one or both callbacks, then execute, which queues a Volley RequestJson on AppController. The
 * answer goes to onAnswer, which reads response.code; the success code gets body.data parsed by
 * parse and acted on by keep, and any other code reaches the callbacks with null data. Network
 * failures and any exception while reading or keeping the answer are delivered as APIs.ERROR with
 * null data. The static roles list and the static header map are shared by every instance.
 */
package com.dordavex.app.controller;

import android.content.Context;

import com.android.volley.Request;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.model.Dashboard;
import com.dordavex.app.model.MyBookMark;
import com.dordavex.app.model.News;
import com.dordavex.app.model.Notification;
import com.dordavex.app.model.Puzzle;
import com.dordavex.app.model.Role;
import com.dordavex.app.model.Social;
import com.dordavex.app.model.Tournament;
import com.dordavex.app.model.TournamentMaster;
import com.dordavex.app.model.User;
import com.dordavex.app.model.VideoSetting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one request to the API and hands the answer's data, parsed for the loaded URL, to the
 * callback. Every answer is {"response": {"code": ..., "message": ..., "body": {"data": ...}}}.
 */
public class ApiExecutor {

    private static final String TAG = "ApiExecutor";

    /**
     * Gets the requested URL, the answer's code, and the parsed data, or null when the code is not
     * the success code.
     */
    public interface ObjectCallback {
        <T> void response(String url, String status, T response);
    }

    /**
     * Gets the same parsed object as ObjectCallback, cast to a List without a check.
     */
    public interface ListCallback {
        <T> void response(String url, String status, List<T> list);
    }

    /**
     * The signed-in user's roles.
     */
    public static ArrayList<Role> roles;

    /**
     * One map for the whole app; getHeadersApp returns this map itself, so whatever a caller puts
     * in it is seen by every later caller.
     */
    private static final Map<String, String> headersApp = new HashMap<>();

    /**
     * May stay unset; keep then builds its User from the AppController instance.
     */
    private Context context;
    private String url;
    /**
     * Decides both the HTTP method and, for MY_BOOKMARK, whether the answer is parsed into a
     * model.
     */
    private Map<String, String> bundle;
    private ObjectCallback objectCallback;
    private ListCallback listCallback;

    public static Map<String, String> getHeadersApp() {
        return headersApp;
    }

    public ApiExecutor withContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The URL is both the request target and the key that parse and keep compare,
     * case-insensitively, against the service constants.
     */
    public ApiExecutor loadService(String url) {
        this.url = url;
        return this;
    }

    public ApiExecutor setBundle(Map<String, String> bundle) {
        this.bundle = bundle;
        return this;
    }

    public ApiExecutor setObjectTypeCallback(ObjectCallback objectCallback) {
        this.objectCallback = objectCallback;
        return this;
    }

    public ApiExecutor setListTypeCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
        return this;
    }

    /**
     * No bundle sends a GET; a bundle is sent as the JSON body of a POST.
     */
    public void execute() {
        RequestJson request = new RequestJson(bundle == null ? Request.Method.GET : Request.Method.POST, url,
                bundle == null ? null : new JSONObject(bundle),
                response -> onAnswer(response),
                error -> {
                    // The error is logged with its URL, and the callbacks receive the same
                    // APIs.ERROR code used for unreadable answers.
                    AppLog.E(TAG, url + " : " + error);
                    deliver(APIs.ERROR, null);
                });
        // Nothing is sent until the request is queued; the answer or error later reaches the
        // lambdas above.
        AppController.getInstance().addToRequestQueue(request);
    }

    private void onAnswer(JSONObject answer) {
        String code;
        Object data;
        try {
            JSONObject response = answer.getJSONObject("response");
            code = response.getString("code");
            // Only the success code goes on to parsing; any other code, such as a server-side
            // failure, is passed on with null data.
            if (!code.equals(APIs.SFD)) {
                deliver(code, null);
                return;
            }
            // opt gives null when data is absent; a URL that parse maps to a type then fails on
            // raw.toString() and ends in the catch below as ERROR.
            Object raw = response.getJSONObject("body").opt("data");
            data = parse(raw);
            // keep runs before deliver, so callbacks already see the updated roles and stored user
            // values.
            keep(data, raw);
        } catch (Exception e) {
            // Even with the success code, a failure in parse or keep replaces it with ERROR and
            // drops the data.
            AppLog.E(TAG, url + " : " + e);
            deliver(APIs.ERROR, null);
            return;
        }
        deliver(code, data);
    }

    /**
     * List services give an ArrayList of the model, single-object services give one model,
     * SHOP_URL gives a JSONObject, and the text pages give a String. Any other URL gets raw back
     * as org.json produced it. MY_BOOKMARK is typed only for the GET; a POST to it falls through
     * and returns raw.
     */
    private Object parse(Object raw) throws Exception {
        Type type = null;
        if (is(APIs.NEWS)) type = new TypeToken<ArrayList<News>>() {}.getType();
        else if (is(APIs.VIDEO_SETTINGS)) type = new TypeToken<ArrayList<VideoSetting>>() {}.getType();
        else if (is(APIs.USER_ROLE)) type = new TypeToken<ArrayList<Role>>() {}.getType();
        else if (is(APIs.TOURNAMENTS)) type = new TypeToken<ArrayList<Tournament>>() {}.getType();
        else if (is(APIs.SOCIAL_FEEDS)) type = new TypeToken<ArrayList<Social>>() {}.getType();
        else if (is(APIs.NOTIFICATION)) type = new TypeToken<ArrayList<Notification>>() {}.getType();
        else if (is(APIs.TOURNAMENT_MASTER)) type = TournamentMaster.class;
        else if (is(APIs.HOME)) type = Dashboard.class;
        else if (is(APIs.TOURNAMENT_DETAILS)) type = Tournament.class;
        else if (is(APIs.MY_BOOKMARK) && bundle == null) type = MyBookMark.class;
        else if (is(APIs.DAILY_PUZZLE)) type = Puzzle.class;
        else if (is(APIs.SHOP_URL)) return new JSONObject(raw.toString());
        else if (is(APIs.NEWS_DETAILS) || is(APIs.ABOUT_US) || is(APIs.TERMS_CONDITION) || is(APIs.PRODUCT_URL))
            return raw.toString();
        return type == null ? raw : new Gson().fromJson(raw.toString(), type);
    }

    /**
     * What the app keeps from a successful answer.
     */
    @SuppressWarnings("unchecked")
    private void keep(Object data, Object raw) throws Exception {
        // The context is optional, so the application instance stands in when none was given.
        User user = new User(context == null ? AppController.getInstance() : context);
        if (is(APIs.GUEST_REGISTRATION)) {
            user.setUserType(User.TYPE_GUEST);
            // For guest registration the data itself is the new user's id.
            user.setId(raw.toString());
        } else if (is(APIs.GET_FIDE_DETAILS)) {
            // data is expected to be an object here; a missing rating is stored as "" because
            // optString defaults to it.
            user.setFideRating(((JSONObject) raw).optString("rating"));
            user.setRatingLastUpdated(System.currentTimeMillis());
        } else if (is(APIs.HOME)) {
            // Uses the Dashboard that parse already built for HOME.
            user.setSessionRefreshMin(((Dashboard) data).getRefreshAfterMinsLapsed());
        } else if (is(APIs.ATTACH_USER_ROLE)) {
            // Here every role in the answer becomes the user's, with no check of the selected
            // flag.
            roles = new Gson().fromJson(raw.toString(), new TypeToken<ArrayList<Role>>() {}.getType());
        } else if (is(APIs.USER_ROLE)) {
            // The answer lists every role and marks the user's own as selected.
            roles = new ArrayList<>();
            for (Role role : (List<Role>) data)
                if (role.isSelected())
                    roles.add(role);
        }
    }

    private boolean is(String service) {
        // An exact match ignoring case, so a URL with a query string added matches no service and
        // its data stays raw.
        return url.equalsIgnoreCase(service);
    }

    @SuppressWarnings("unchecked")
    private void deliver(String code, Object data) {
        // Both callbacks are called when both are set; the list one gets the data with an
        // unchecked cast.
        if (listCallback != null)
            listCallback.response(url, code, (List<Object>) data);
        if (objectCallback != null)
            objectCallback.response(url, code, data);
    }
}
