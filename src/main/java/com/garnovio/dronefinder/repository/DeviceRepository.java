/*
 * Reads and writes device-zone rows on the server through authorized Volley requests: lookup by
 * devEUI, status and keep-alive updates, renaming, registration, and listing any entity. Each
 * public method builds its URL from baseUrl, queues one request on the shared queue and returns
 * immediately, and results arrive later on the matching callback interface. updateName and
 * register share sendEntity to send a prebuilt body, while updateStatus and keepAlive build theirs
 * inside getBody. Every request carries the same Authorization header shape and retry policy.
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

public class DeviceRepository {

    private final RequestQueue requestQueue;
    private final String baseUrl;

    public DeviceRepository(RequestQueue requestQueue, String baseUrl) {
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    public void findByDevEui(String devEUI, String tokenType, String accessToken, Callback callback) {
        // devEUI is appended to the query string as given, with no URL encoding.
        String url = baseUrl + "rest/queries/DAT_DEVICEZONE/deviceBydevEUI?pdeveui=" + devEUI;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the first match is used. No match reports success with null, and a
                        // row missing id, devEUI or name goes to onError.
                        if (jsonArray.length() > 0) {
                            JSONObject data = jsonArray.getJSONObject(0);
                            callback.onSuccess(new DeviceInfo(data.getString("id"), data.getString("devEUI"), data.getString("name")));
                        } else {
                            callback.onSuccess(null);
                        }
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                }, callback::onError) {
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

    public void updateStatus(String id, String statusId, String appVersion, String timestamp, String tokenType, String accessToken, UpdateCallback callback) {
        String url = baseUrl + "rest/entities/DAT_DEVICEZONE/" + id;
        StringRequest request = new StringRequest(Request.Method.PUT, url,
                response -> {
                    try {
                        // The reply is parsed only to check that it is a JSON object; its content
                        // is ignored and even {} counts as success.
                        new JSONObject(response);
                        callback.onSuccess();
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                }, callback::onError) {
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
                // The body is built each time Volley asks for it, so retries rebuild it from the
                // same captured arguments.
                JSONObject reqJSON = new JSONObject();
                JSONObject currentStatus = new JSONObject();
                try {
                    currentStatus.put("id", statusId);
                    reqJSON.put("currentstatusId", currentStatus);
                    // Status "0" records a connect with timestamp and app version, e.g.
                    // {"currentstatusId":{"id":"0"},"lastconnect":t,"appversion":v}; any other
                    // status records only lastdisconnect.
                    if ("0".equals(statusId)) {
                        reqJSON.put("lastconnect", timestamp);
                        reqJSON.put("appversion", appVersion);
                    } else {
                        reqJSON.put("lastdisconnect", timestamp);
                    }
                } catch (JSONException e) {
                    callback.onError(e);
                }
                return reqJSON.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }

    public void updateName(String id, String devEUI, String name, String tokenType, String accessToken, UpdateCallback callback) {
        String url = baseUrl + "rest/entities/DAT_DEVICEZONE/" + id;
        JSONObject reqJSON = new JSONObject();
        JSONException err = null;
        try {
            // Only devEUI and name go into the PUT body.
            reqJSON.put("devEUI", devEUI);
            reqJSON.put("name", name);
        } catch (JSONException e) {
            err = e;
        }
        // The put failure is reported after the try, so the callback runs outside it and no
        // request is queued.
        if (err == null) {
            sendEntity(Request.Method.PUT, url, reqJSON, tokenType, accessToken, callback);
        } else {
            callback.onError(err);
        }
    }

    /**
     * Registers a new device (POST DAT_DEVICEZONE) with its type and search group as references.
     * Same reply rules as updateName.
     */
    public void register(String devEUI, String name, String phoneNumber, String deviceTypeId, String searchGroupId, String tokenType, String accessToken, UpdateCallback callback) {
        String url = baseUrl + "rest/entities/DAT_DEVICEZONE";
        JSONObject reqJSON = new JSONObject();
        try {
            reqJSON.put("devEUI", devEUI);
            reqJSON.put("name", name);
            reqJSON.put("phonenumber", phoneNumber);
            // Device type and search group are sent as nested objects holding only an id, the same
            // reference shape used for currentstatusId.
            reqJSON.put("devicetypeId", new JSONObject().put("id", deviceTypeId));
            reqJSON.put("searchgroupId", new JSONObject().put("id", searchGroupId));
        } catch (JSONException e) {
            callback.onError(e);
            // Returning here keeps a half-built body from being sent after the error is reported.
            return;
        }
        sendEntity(Request.Method.POST, url, reqJSON, tokenType, accessToken, callback);
    }

    private void sendEntity(int method, String url, JSONObject reqJSON, String tokenType, String accessToken, UpdateCallback callback) {
        // Encoded once, so retries resend identical bytes.
        byte[] body = reqJSON.toString().getBytes(StandardCharsets.UTF_8);
        StringRequest request = new StringRequest(method, url,
                response -> {
                    try {
                        JSONObject respJSON = new JSONObject(response);
                        // A non-empty reply object calls onSuccess. A reply of {} calls neither
                        // callback, and a reply that is not an object calls onError.
                        if (respJSON.length() > 0) {
                            callback.onSuccess();
                        }
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                }, callback::onError) {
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
    }

    /**
     * Lists every row of an entity, such as DAT_DEVICETYPE or DAS_SEARCHGROUP. Callers get the raw
     * JSONArray of {id, _instanceName}.
     */
    public void findList(String entity, String tokenType, String accessToken, ListCallback callback) {
        // entity goes into the path unchanged, so callers pass the exact entity name.
        String url = baseUrl + "rest/entities/" + entity;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        // The whole reply must be a JSON array; an object reply goes to onError.
                        callback.onSuccess(new JSONArray(response));
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                }, callback::onError) {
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

    public void keepAlive(String id, String timestamp, String tokenType, String accessToken, UpdateCallback callback) {
        String url = baseUrl + "rest/entities/DAT_DEVICEZONE/" + id;
        StringRequest request = new StringRequest(Request.Method.PUT, url,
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
                // Has the same shape as a status "0" update but no appversion, so a keep-alive
                // only refreshes the connected status and lastconnect.
                JSONObject reqJSON = new JSONObject();
                JSONObject currentStatus = new JSONObject();
                try {
                    currentStatus.put("id", "0");
                    reqJSON.put("currentstatusId", currentStatus);
                    reqJSON.put("lastconnect", timestamp);
                } catch (JSONException e) {
                    callback.onError(e);
                }
                return reqJSON.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Used by findByDevEui; onSuccess may receive null when no device matches.
     */
    public interface Callback {
        void onSuccess(DeviceInfo deviceInfo);
        void onError(Exception exception);
    }

    /**
     * Shared by the write methods; onError covers JSON build failures, reply parse failures and
     * Volley failures.
     */
    public interface UpdateCallback {
        void onSuccess();
        void onError(Exception exception);
    }

    public interface ListCallback {
        void onSuccess(JSONArray rows);
        void onError(Exception exception);
    }

    /**
     * Immutable result of findByDevEui holding the row's id, devEUI and name.
     */
    public static class DeviceInfo {
        private final String id;
        private final String devEui;
        private final String name;

        public DeviceInfo(String id, String devEui, String name) {
            this.id = id;
            this.devEui = devEui;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getDevEui() {
            return devEui;
        }

        public String getName() {
            return name;
        }
    }
}
