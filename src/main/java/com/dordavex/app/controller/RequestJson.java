package com.dordavex.app.controller;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON request whose getHeaders returns its own mutable map, the one that is sent, so that
 * AppController can write the auth headers into it.
 */
public class RequestJson extends JsonObjectRequest {

    private final Map<String, String> headers = new HashMap<>();

    public RequestJson(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
