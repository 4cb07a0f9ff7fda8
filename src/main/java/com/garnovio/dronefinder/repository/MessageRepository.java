/*
 * Wraps the server's COM_MESSAGE REST endpoints in asynchronous Volley calls: two GET queries list
 * a device's messages for a search, a PUT stamps the receivedAt or readAt field of one message,
 * and a POST creates a new message. Every method appends a path to baseUrl, attaches an
 * Authorization header made of tokenType, a space and accessToken, applies the VolleyConfig retry
 * policy and enqueues the request on the shared queue. Results reach the caller only through the
 * callback interfaces declared here, so each method returns before any network work finishes.
 */
package com.garnovio.dronefinder.repository;

import com.garnovio.dronefinder.network.VolleyConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageRepository {

    /**
     * Shared Volley queue that performs every request; this class only enqueues and never cancels.
     */
    private final RequestQueue requestQueue;
    /**
     * Prefix for every URL; paths such as rest/entities/COM_MESSAGE are appended directly, so it
     * must already end with a slash.
     */
    private final String baseUrl;

    public MessageRepository(RequestQueue requestQueue, String baseUrl) {
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    /**
     * Callback interface for async unread messages query.
     */
    public interface UnreadMessagesCallback {
        void onSuccess(List<UnreadMessage> messages);
        /**
         * Receives both parse failures (JSONException) and network failures (VolleyError), since
         * both are Exceptions.
         */
        void onError(Exception e);
    }

    /**
     * Callback interface for async messages query.
     */
    public interface MessagesCallback {
        void onSuccess(JSONArray messages);
        void onError(Exception e);
    }

    /**
     * Callback interface for async update received operation.
     */
    public interface UpdateReceivedCallback {
        void onSuccess();
        /**
         * Shared by updateReceived and updateRead; a failure while building the JSON body is
         * wrapped in a VolleyError so it arrives here too.
         */
        void onError(VolleyError error);
    }

    /**
     * Callback interface for async send message operation.
     */
    public interface SendMessageCallback {
        void onSuccess();
        void onVolleyError(VolleyError error);
        /**
         * Raised when the request body cannot be built or when the server's reply does not parse
         * as a JSON object, as opposed to transport failures, which go to onVolleyError.
         */
        void onJsonError(JSONException e);
    }

    /**
     * Represents an unread message.
     */
    public static class UnreadMessage {
        private final String id;
        /**
         * True when the server row carries a non-null receivedAt value.
         */
        private final boolean received;

        public UnreadMessage(String id, boolean received) {
            this.id = id;
            this.received = received;
        }

        public String getId() {
            return id;
        }

        public boolean isReceived() {
            return received;
        }
    }

    /**
     * Find unread messages. Calls callback with list of UnreadMessage.
     */
    public void findUnread(String searchId, String deviceId,
                          String tokenType, String accessToken,
                          UnreadMessagesCallback callback) {
        // searchId and deviceId are appended as-is to the query string, so searchId 12 and
        // deviceId abc give the tail ?psearchid=12&pdeveui=abc.
        String url = baseUrl + "rest/queries/COM_MESSAGE/searchNewComMessages"
                + "?psearchid=" + searchId + "&pdeveui=" + deviceId;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONArray arrayAux = new JSONArray(response);
                        List<UnreadMessage> messages = new ArrayList<>();
                        for (int i = 0; i < arrayAux.length(); i++) {
                            JSONObject message = arrayAux.getJSONObject(i);
                            // getString throws if an element has no id, which aborts the whole
                            // loop, so the caller gets onError and none of the messages.
                            String messageId = message.getString("id");
                            // A missing key and an explicit JSON null both count as not received:
                            // {"id":"5","receivedAt":null} yields received=false.
                            boolean isReceived = message.has("receivedAt") && !message.isNull("receivedAt");
                            messages.add(new UnreadMessage(messageId, isReceived));
                        }
                        callback.onSuccess(messages);
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                },
                callback::onError
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The header value is tokenType, a space, then accessToken, for example Bearer
                // followed by the token; every request in this class builds the same header.
                headers.put("Authorization", tokenType + " " + accessToken);
                return headers;
            }
        };

        // The retry policy comes from VolleyConfig, so timeouts and retries match those of the
        // other repositories.
        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Find every message of a search to a device, read or not. Callers get the raw JSONArray.
     */
    public void findAll(String searchId, String deviceId,
                        String tokenType, String accessToken,
                        MessagesCallback callback) {
        // Same parameters as findUnread but the searchComMessages query; only the top level of the
        // reply is parsed before it is handed on.
        String url = baseUrl + "rest/queries/COM_MESSAGE/searchComMessages"
                + "?psearchid=" + searchId + "&pdeveui=" + deviceId;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        // A reply that is not a JSON array, such as an object, throws here and is
                        // reported through onError.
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

    /**
     * Update received timestamp for a message.
     */
    public void updateReceived(String messageId, String tokenType, String accessToken,
                              String formattedDate,
                              UpdateReceivedCallback callback) {
        // Delegates with the field name receivedAt; the date string is sent exactly as given.
        updateDate(messageId, "receivedAt", tokenType, accessToken, formattedDate, callback);
    }

    /**
     * Update read timestamp for a message.
     */
    public void updateRead(String messageId, String tokenType, String accessToken,
                          String formattedDate,
                          UpdateReceivedCallback callback) {
        // Delegates with the field name readAt; the date string is sent exactly as given.
        updateDate(messageId, "readAt", tokenType, accessToken, formattedDate, callback);
    }

    private void updateDate(String messageId, String field, String tokenType, String accessToken,
                            String formattedDate,
                            UpdateReceivedCallback callback) {
        // The PUT targets a single entity by id, and the body carries only the one timestamp
        // field, for example {"readAt": formattedDate}.
        String url = baseUrl + "rest/entities/COM_MESSAGE/" + messageId;
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put(field, formattedDate);
        } catch (JSONException e) {
            callback.onError(new VolleyError(e));
        }

        // Encoded once up front so getBody hands Volley the same bytes on every retry.
        final byte[] requestBody = jsonObj.toString().getBytes(StandardCharsets.UTF_8);

        // The response body is ignored; any reply that Volley treats as successful counts as a
        // completed update.
        StringRequest request = new StringRequest(Request.Method.PUT, url,
                response -> {
                    // Success: no additional processing required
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

            // Overridden because Volley's default declares a form-encoded body, while this body is
            // JSON.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // Replaces Volley's default params-based body with the prepared JSON bytes.
            @Override
            public byte[] getBody() {
                return requestBody;
            }
        };

        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Send a message for a search.
     */
    public void sendMessage(String searchId, String deviceId, String subject, String text,
                           String formattedDate, String tokenType, String accessToken,
                           SendMessageCallback callback) {
        // A POST to the collection endpoint creates a new COM_MESSAGE entity.
        String url = baseUrl + "rest/entities/COM_MESSAGE";
        JSONObject jsoBody = new JSONObject();
        String requestBody = "";

        JSONException jsonError = null;
        try {
            // References are nested objects holding only an id, so the body reads
            // {"searchId":{"id":searchId},"fromdevId":{"id":deviceId},"subject":…,"text":…,"receivedAt":…}.
            JSONObject objAux = new JSONObject();
            objAux.put("id", searchId);
            jsoBody.put("searchId", objAux);

            objAux = new JSONObject();
            objAux.put("id", deviceId);
            jsoBody.put("fromdevId", objAux);

            jsoBody.put("subject", subject);
            jsoBody.put("text", text);

            // Every space becomes T, so a value shaped yyyy-MM-dd HH:mm:ss is sent as
            // yyyy-MM-ddTHH:mm:ss; a value without a space passes unchanged.
            formattedDate = formattedDate.replace(" ", "T");
            jsoBody.put("receivedAt", formattedDate);

            requestBody = jsoBody.toString();
        } catch (JSONException e) {
            jsonError = e;
        }

        // If the body cannot be built, the method stops here with onJsonError and queues no
        // request.
        if (jsonError != null) {
            callback.onJsonError(jsonError);
            return;
        }

        final byte[] bodyBytes = requestBody.getBytes(StandardCharsets.UTF_8);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                responseString -> {
                    try {
                        JSONObject response = new JSONObject(responseString);
                        // onSuccess fires only when the reply is an object with at least one key;
                        // an empty object {} reaches neither callback.
                        if (response.length() > 0) {
                            callback.onSuccess();
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object is reported as a JSON error, even
                        // though the server answered the POST.
                        callback.onJsonError(e);
                    }
                },
                callback::onVolleyError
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
                return bodyBytes;
            }
        };

        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }
}
