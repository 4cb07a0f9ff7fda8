/*
 * Fetches the app configuration row with an authorized GET and hands it to the caller as an
 * immutable AppConfig. load queues the request on the shared Volley queue and returns at once, and
 * the outcome arrives later through Callback.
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
import org.json.JSONObject;

public class AppConfigRepository {

    private final RequestQueue requestQueue;
    private final String baseUrl;

    public AppConfigRepository(RequestQueue requestQueue, String baseUrl) {
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    public void load(String tokenType, String accessToken, Callback callback) {
        String url = baseUrl + "rest/queries/CFG_APPCFG/cfgApp";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONArray array = new JSONArray(response);
                        // Only the first row is used; an empty array reports success with a null
                        // config, so callers must treat null as having no configuration.
                        if (array.length() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            // isNull is true both for a missing key and for JSON null, and either
                            // gives a null download page. apprefresh and appversion have no such
                            // fallback, and a missing one goes to onError.
                            String downloadPage = object.isNull("downloadpage") ? null : object.getString("downloadpage");
                            callback.onSuccess(new AppConfig(object.getInt("apprefresh"), object.getString("appversion"), downloadPage));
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
                // Joins the token type and the token with a space, e.g. "Bearer abc".
                headers.put("Authorization", tokenType + " " + accessToken);
                return headers;
            }
        };
        request.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());
        requestQueue.add(request);
    }

    public interface Callback {
        void onSuccess(AppConfig config);
        void onError(Exception exception);
    }

    public static class AppConfig {
        private final int refreshSeconds;
        private final String version;
        private final String downloadPage;

        public AppConfig(int refreshSeconds, String version, String downloadPage) {
            this.refreshSeconds = refreshSeconds;
            this.version = version;
            this.downloadPage = downloadPage;
        }

        public int getRefreshSeconds() {
            return refreshSeconds;
        }

        public String getVersion() {
            return version;
        }

        public String getDownloadPage() {
            return downloadPage;
        }
    }
}
