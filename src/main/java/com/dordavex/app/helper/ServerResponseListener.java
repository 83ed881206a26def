package com.dordavex.app.helper;

import org.json.JSONObject;

/**
 * Steps of a server request: before it is sent, while it runs, and with its answer.
 */
public interface ServerResponseListener {
    void completedRequest(JSONObject jsonObject);

    void prepareRequest(Object... objects);

    void goBackground(Object... objects);
}
