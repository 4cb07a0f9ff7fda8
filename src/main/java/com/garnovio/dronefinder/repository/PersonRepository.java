/*
 * Sends one PUT that marks a person record in DAS_PERSON_SET as located, carrying the locate date,
 * location type, coordinates and a reference to the device zone. The JSON body is built before any
 * request exists. If building it fails, the caller gets onError and nothing is queued. Otherwise
 * the request is enqueued with the Authorization header and the VolleyConfig retry policy.
 */
package com.garnovio.dronefinder.repository;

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

public class PersonRepository {

    private final RequestQueue requestQueue;
    private final String baseUrl;

    public PersonRepository(RequestQueue requestQueue, String baseUrl) {
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    /**
     * Callback interface for async update operation.
     */
    public interface UpdateCallback {
        void onSuccess();
        void onError(Exception e);
    }

    /**
     * Mark a person as located. Sends a PUT to the DAS_PERSON_SET entity endpoint.
     */
    public void markFound(String personId, String deviceZoneId,
                          double latitude, double longitude, String locateDate,
                          String locationType, String tokenType, String accessToken, UpdateCallback callback) {
        // personId selects the entity; baseUrl must end with a slash because the path is appended
        // directly.
        String url = baseUrl + "rest/entities/DAS_PERSON_SET/" + personId;

        JSONObject jsonObj = new JSONObject();
        JSONObject jAux = null;
        JSONException jsonError = null;

        try {
            jsonObj.put("islocated", true);
            jsonObj.put("locateddate", locateDate);
            jsonObj.put("locationtype", locationType);
            // org.json rejects NaN and infinite doubles with a JSONException, so a coordinate
            // stored as NaN ends in onError without any request being sent.
            jsonObj.put("latitude", latitude);
            jsonObj.put("longitude", longitude);

            // The zone reference is nested as {"id": deviceZoneId} under the key deviceszoneId.
            jAux = new JSONObject();
            jAux.put("id", deviceZoneId);
            jsonObj.put("deviceszoneId", jAux);

        } catch (JSONException e) {
            jsonError = e;
        }

        if (jsonError != null) {
            callback.onError(jsonError);
            return;
        }

        // Encoded once so that each retry resends identical bytes.
        final byte[] requestBody = jsonObj.toString().getBytes(StandardCharsets.UTF_8);

        StringRequest request = new StringRequest(Request.Method.PUT, url,
                response -> {
                    // The reply body is ignored; any response Volley delivers as a success
                    // completes the update.
                    callback.onSuccess();
                },
                callback::onError
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", tokenType + " " + accessToken);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return requestBody;
            }
        };

        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }
}
