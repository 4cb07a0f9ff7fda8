/*
 * Looks up device zone entries for a device EUI with one authenticated GET and hands the parsed
 * JSONArray to the caller's callback. Network failures and a reply that is not a JSON array both
 * arrive through onError.
 */
package com.garnovio.dronefinder.repository;

import com.garnovio.dronefinder.network.VolleyConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRepository {

    private final RequestQueue requestQueue;
    private final String baseUrl;

    public SearchRepository(RequestQueue requestQueue, String baseUrl) {
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    /**
     * Callback interface for async search by device EUI.
     */
    public interface Callback {
        void onSuccess(JSONArray results);
        void onError(Exception e);
    }

    /**
     * Find device zone entries by device EUI.
     */
    public void findByDeviceEui(String deviceEui, String tokenType, String accessToken,
                                Callback callback) {
        // The EUI is appended unencoded as the pdeveui query parameter; baseUrl must end with a
        // slash.
        String url = baseUrl + "rest/queries/DAS_DEVICEZONE_SET/searchBydevEUI?pdeveui=" + deviceEui;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        // Only the top-level array is parsed; an empty result arrives as an empty
                        // JSONArray, not as an error.
                        callback.onSuccess(new JSONArray(response));
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                },
                callback::onError
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", tokenType + " " + accessToken);
                return headers;
            }
        };

        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }
}
