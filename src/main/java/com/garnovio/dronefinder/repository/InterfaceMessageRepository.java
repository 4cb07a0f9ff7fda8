/*
 * Reports a person found by phone detection by posting a DAT_INTERFACEMSG row. The detection
 * details are packed into a separate JSON object, which is serialized and embedded as the msgRaw
 * string. The message type is fixed to PERSON_FOUND and the row is marked unsent.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceMessageRepository {

    private final RequestQueue requestQueue;
    private final String baseUrl;

    public InterfaceMessageRepository(RequestQueue requestQueue, String baseUrl) {
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    public void sendPersonFound(String personId, String detectionId, String deviceZoneId, long incidenceId, double latitude, double longitude, String tokenType, String accessToken, SendCallback callback) {
        String url = baseUrl + "rest/entities/DAT_INTERFACEMSG";
        JSONObject reqJSON = new JSONObject();
        JSONObject devZoneId = new JSONObject();
        JSONObject personID = new JSONObject();
        JSONObject msgRaw = new JSONObject();
        JSONObject location = new JSONObject();
        JSONException err = null;
        // Building the payload can fail only inside this block, e.g. when a NaN coordinate makes
        // JSONArray.put throw. A failure skips the request and goes to onError synchronously.
        try {
            // The location follows GeoJSON Point order, longitude first and then latitude;
            // swapping them would place the point elsewhere.
            location.put("type", "Point");
            JSONArray coordinates = new JSONArray();
            coordinates.put(longitude);
            coordinates.put(latitude);
            location.put("coordinates", coordinates);
            msgRaw.put("location", location);
            // messageDate is the epoch milliseconds at the time the body is built, not when the
            // request reaches the server.
            msgRaw.put("messageDate", System.currentTimeMillis());
            msgRaw.put("incidenceId", incidenceId);
            msgRaw.put("detectionId", detectionId);
            msgRaw.put("status", "");
            msgRaw.put("detectionType", "PHONE_DETECTION");
            devZoneId.put("id", deviceZoneId);
            personID.put("id", personId);
            reqJSON.put("personId", personID);
            reqJSON.put("deviceId", devZoneId);
            reqJSON.put("msgType", "PERSON_FOUND");
            reqJSON.put("isSent", false);
            // msgRaw is stored as a string holding JSON, not as a nested object, so readers must
            // parse it again.
            reqJSON.put("msgRaw", msgRaw.toString());
        } catch (JSONException e) {
            err = e;
        }
        if (err == null) {
            // Encoded once, so retries resend the same bytes, including the same messageDate.
            byte[] body = reqJSON.toString().getBytes(StandardCharsets.UTF_8);
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> callback.onSuccess(), callback::onError) {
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
                    return body;
                }
            };
            request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
            requestQueue.add(request);
        } else {
            callback.onError(err);
        }
    }

    public interface SendCallback {
        void onSuccess();
        void onError(Exception exception);
    }
}
