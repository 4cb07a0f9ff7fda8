/*
 * Posts device messages about a person to the DAT_DEVICEMSG entity. The two public senders differ
 * only in the message code they pass to sendDeviceMessage. sendDeviceMessage builds the JSON body,
 * queues an authorized POST and reports back through SendCallback, keeping JSON failures and
 * Volley failures on separate callback methods.
 */
package com.garnovio.dronefinder.repository;

import com.garnovio.dronefinder.network.VolleyConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMessageRepository {

    private final RequestQueue requestQueue;
    private final String baseUrl;

    public DeviceMessageRepository(RequestQueue requestQueue, String baseUrl) {
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    public void sendPersonTrack(String personId, String bandId, String deviceZoneId, String searchId, double latitude, double longitude, String infoCom, String msgDate, String tokenType, String accessToken, SendCallback callback) {
        // Takes the same fields as sendFound; only the code "020" differs.
        sendDeviceMessage("020", personId, bandId, deviceZoneId, searchId, latitude, longitude, infoCom, msgDate, tokenType, accessToken, callback);
    }

    public void sendFound(String personId, String bandId, String deviceZoneId, String searchId, double latitude, double longitude, String infoCom, String msgDate, String tokenType, String accessToken, SendCallback callback) {
        sendDeviceMessage("025", personId, bandId, deviceZoneId, searchId, latitude, longitude, infoCom, msgDate, tokenType, accessToken, callback);
    }

    private void sendDeviceMessage(String msgCode, String personId, String bandId, String deviceZoneId, String searchId, double latitude, double longitude, String infoCom, String msgDate, String tokenType, String accessToken, SendCallback callback) {
        String url = baseUrl + "rest/entities/DAT_DEVICEMSG";
        JSONObject reqJSON = new JSONObject();
        JSONObject personID = new JSONObject();
        JSONObject devZoneId = new JSONObject();
        JSONObject searchID = new JSONObject();
        JSONObject bandID = new JSONObject();
        // A build failure is held here and reported after the try, so the callback runs outside it
        // and no request is queued.
        JSONException err = null;
        try {
            personID.put("id", personId);
            searchID.put("id", searchId);
            devZoneId.put("id", deviceZoneId);
            // bandId is optional: when it is null the key is left out of the body entirely, not
            // sent as an empty reference.
            if (bandId != null) {
                bandID.put("id", bandId);
                reqJSON.put("bandId", bandID);
            }
            reqJSON.put("deviceszoneId", devZoneId);
            reqJSON.put("msgcode", msgCode);
            // org.json rejects NaN and infinite doubles with JSONException, which is how bad
            // coordinates reach onJsonError.
            reqJSON.put("latitude", latitude);
            reqJSON.put("longitude", longitude);
            reqJSON.put("infoCom", infoCom);
            reqJSON.put("searchId", searchID);
            reqJSON.put("personId", personID);
            // Replaces the space between date and time with T, giving the ISO-style form. A null
            // msgDate throws NullPointerException here instead of reaching the callback.
            reqJSON.put("msgDate", msgDate.replace(" ", "T"));
        } catch (JSONException e) {
            err = e;
        }
        if (err == null) {
            // The body is encoded once up front, so every retry sends the same bytes.
            byte[] body = reqJSON.toString().getBytes(StandardCharsets.UTF_8);
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject respJSON = new JSONObject(response);
                            // Only a non-empty object counts as success. A reply of {} calls no
                            // callback at all, and a reply that is not an object goes to
                            // onJsonError.
                            if (respJSON.length() > 0) {
                                callback.onSuccess();
                            }
                        } catch (JSONException e) {
                            callback.onJsonError(e);
                        }
                    }, callback::onVolleyError) {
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
            callback.onJsonError(err);
        }
    }

    public interface SendCallback {
        void onSuccess();
        void onJsonError(JSONException exception);
        void onVolleyError(VolleyError error);
    }
}
