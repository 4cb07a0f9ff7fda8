/*
 * Builds one Volley StringRequest per token call: a POST to baseUrl + "oauth/token" carrying a
 * Basic Authorization header and form-encoded grant fields, with the default retry policy from
 * VolleyConfig, and then queues it. The JSON reply is parsed in the response listener and split
 * into the access token and token type for the Callback. Any Volley error goes straight to
 * onError.
 */
package com.garnovio.dronefinder.repository;

import android.util.Base64;

import com.garnovio.dronefinder.network.VolleyConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server's OAuth endpoint for a token with the password grant. The client id and secret
 * go as Basic auth, the user and password as form fields.
 */
public class AuthRepository {

    private final RequestQueue requestQueue;
    private final String baseUrl;

    public AuthRepository(RequestQueue requestQueue, String baseUrl) {
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    /**
     * A refused login, a network failure and a reply without access_token or token_type all
     * report onError.
     */
    public void requestToken(String client, String secret, String username, String password, Callback callback) {
        // baseUrl is joined without a separator, so it must end with a slash; a base ending in
        // /api/ gives .../api/oauth/token.
        String url = baseUrl + "oauth/token";
        // NO_WRAP keeps the encoded credentials on one line; the default flags would append a
        // newline that breaks the header value.
        String basic = Base64.encodeToString((client + ":" + secret).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject token = new JSONObject(response);
                        callback.onSuccess(token.getString("access_token"), token.getString("token_type"));
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                }, callback::onError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + basic);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "password");
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        // The retry policy must be set before the request is added to the queue, since the queue
        // may start sending it right away.
        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }

    public interface Callback {
        void onSuccess(String accessToken, String tokenType);
        void onError(Exception exception);
    }
}
