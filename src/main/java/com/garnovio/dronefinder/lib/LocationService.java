/*
 * Runs as a location-type foreground service that reports location fixes to a REST backend while a
 * search id is set. A start intent with ACTION_START_FOREGROUND_SERVICE carries the token, base
 * URL, and device, search and mission identifiers. The service then shows its ongoing notification
 * and creates a LocationTrack, whose callback stores each fix and calls setPosition. setPosition
 * posts two JSON messages per fix through one Volley queue: a position record to DAT_DEVICEMSG and
 * an interface message to DAT_INTERFACEMSG. stopTracking runs before each new start and on
 * destroy; it clears the search id, stops the tracker and queue, and leaves the foreground state,
 * so later fixes send nothing.
 */
package com.garnovio.dronefinder.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.garnovio.dronefinder.MainActivity;
import com.garnovio.dronefinder.R;
import com.garnovio.dronefinder.network.VolleyConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service {
    // Defino un channel id para adicionar la notificación
    public static final String CHANNEL_ID = "LocationServiceChannel";

    // Defino un action id como id para conocer el inicio del servicio de notificación foreground
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    /**
     * Set only by createNotificationChannel.
     */
    public NotificationManager manager;
    public Notification notification;
    public LocationTrack locationTrack;
    /**
     * Last fix delivered by the tracker callback and read by both send methods; stopTracking does
     * not clear it.
     */
    public Location curlocation;
    /**
     * One queue per tracking run, created in startTracking and set to null by stopTracking; both
     * send methods skip when it is null.
     */
    RequestQueue restQueue;
    /**
     * Joined with token_type into the Authorization header of every request.
     */
    public String access_token;
    public String token_type;
    public String s_url;
    public String s_authcli;
    public String s_authpass;
    public String deviceid;
    /**
     * Gate for sending: null or empty suppresses all messages, and stopTracking blanks it.
     */
    public String searchid;
    public String externalid;
    public String devEUI;

    /**
     * Start time in milliseconds of the current run, sent in every DAT_DEVICEMSG so that all
     * records of one run share it; it stays 0 until the first start.
     */
    private Long uniqueroute = 0L;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removes the location callback and stops the queue so no fix is sent after the service is
        // gone.
        stopTracking();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Verifica que intent no sea nulo
        if (intent != null) {
            // Acción de inicio en el segundo plano
            if (ACTION_START_FOREGROUND_SERVICE.equals(intent.getAction())) {
                // A start while tracking ends the running tracker and queue first, so only one run sends.
                stopTracking();
                // getStringExtra gives null for a missing extra; of these, only externalid is
                // later replaced, with "".
                access_token = intent.getStringExtra("access_token");
                token_type = intent.getStringExtra("token_type");
                s_url = intent.getStringExtra("s_url");
                s_authcli = intent.getStringExtra("s_authcli");
                s_authpass = intent.getStringExtra("s_authpass");
                deviceid = intent.getStringExtra("deviceid");
                searchid = intent.getStringExtra("searchid");
                externalid = intent.getStringExtra("externalid");
                devEUI = intent.getStringExtra("devEUI");

                // Crea el canal y la notificación
                createNotificationChannel();
                // Must run before startForeground, which reads the notification field this call
                // fills.
                createNotificationIntent();

                // Inicia el servicio como un servicio en primer plano
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);

                // Tracking begins only once the service is in the foreground. LocationTrack
                // delivers fixes on the main looper, no more often than every 5000 ms.
                startTracking();
            }
        } else {
            // Si intent es nulo, detiene el servicio
            stopSelf();
        }

        // Retorna START_NOT_STICKY para indicar que, si el servicio es terminado,
        // no se debe volver a crear automáticamente
        return START_NOT_STICKY;
    }

    public void startTracking() {
        // Each run gets a new route id: a run started at t ms sends uniqueroute t with every
        // position message until the next start.
        this.setUniqueroute(System.currentTimeMillis());

        // With null replaced by "", msgRaw carries "externalMissionId":"" instead of the text
        // null.
        if (this.externalid == null) {
            this.externalid = "";
        }

        this.restQueue = Volley.newRequestQueue(this);
        // The LocationTrack constructor starts listening at once. If location is off or permission
        // is missing it never calls back, so nothing is sent.
        locationTrack = new LocationTrack(this.getApplicationContext(), curlocation -> {
            this.curlocation = curlocation;

            setPosition();
        });
    }

    public void stopTracking() {
        // The search id is blanked first, so a fix already on its way fails the searchid check in
        // setPosition and sendPosition.
        this.searchid = "";

        if (locationTrack != null) {
            locationTrack.stopListener();
            locationTrack = null;
        }

        if (restQueue != null) {
            restQueue.stop();
            restQueue = null;
        }

        // Passing true also removes the notification. When this is called from onStartCommand, the
        // following startForeground shows it again.
        stopForeground(true);
    }

    public void setPosition() {
        if (locationTrack != null) {
            // canGetLocation turns true with the first fix and false after stopListener or a
            // failed update request, so sending waits for a real fix.
            if (searchid != null && !searchid.isEmpty()) {
                if (locationTrack.canGetLocation()) {
                    sendPosition();

                    sendInterfaceMsg();
                }
            }
        }
    }

    // Crea el canal para el servicio
    private void createNotificationChannel() {
        // IMPORTANCE_LOW lets the ongoing notification appear without sound.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Location Service Channel", NotificationManager.IMPORTANCE_LOW);

        // Registra el canal con el sistema
        manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    // Crea una PendingIntent para la notificación
    private void createNotificationIntent() {
        Intent notificationIntent = new Intent(this, MainActivity.class);

        // Tapping the notification opens MainActivity; the intent is immutable because nothing
        // fills it in later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_ntf_text))
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
    }

    public void sendPosition() {
        JSONException err = null;
        JSONObject params = new JSONObject();
        JSONObject devidobj = new JSONObject();
        JSONObject deviceSearch = new JSONObject();

        // The guards are repeated here because the method is public and can be called outside
        // setPosition.
        if (curlocation != null && restQueue != null && searchid != null && !searchid.isEmpty()) {
            double latitude = curlocation.getLatitude();
            double longitude =  curlocation.getLongitude();
            // Carries the Location object's own text description of the fix alongside the bare
            // coordinates.
            String infocom = curlocation.toString();
            // For token type T and token K the header value is "T K".
            String atoken = token_type + " " + access_token;
            // The base URL is concatenated as is, so it needs a trailing slash: a base of B/ gives
            // B/rest/entities/DAT_DEVICEMSG.
            String rqurl = s_url + "rest/entities/" + "DAT_DEVICEMSG";
            Long uniroute = getUniqueroute();
            String msgdate = Funciones.GetCurrentTimeStamp(MainActivity.getFormatodateREST());

            try {
                devidobj.put("id", deviceid);

                deviceSearch.put("id", searchid);

                params.put("deviceszoneId", devidobj);
                params.put("msgcode", "012");
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("searchId", deviceSearch);
                params.put("infoCom", infocom);
                // Every space in the formatted time becomes "T", so a value of the form "D
                // HH:mm:ss" is sent as "DTHH:mm:ss".
                params.put("msgDate", msgdate.replace(" ", "T"));
                params.put("uniqueroute", uniroute);
            } catch (JSONException e) {
                // JSONObject.put throws for NaN or infinite doubles; the request is then skipped
                // rather than sent half-built.
                err = e;
            }

            if ( err == null) {
                // The body is encoded once as UTF-8, and getBody returns the same bytes on every
                // retry.
                final byte[] requestBody = params.toString().getBytes(StandardCharsets.UTF_8);

                // Success is ignored; any network or HTTP error shows msg_invalid_device as a
                // toast.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, rqurl,
                        response -> {
                            // here you can put a message that the information for the device was updated
                        }, e -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invalid_device), Toast.LENGTH_LONG).show()) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", atoken);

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

                stringRequest.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());

                restQueue.add(stringRequest);
            }
        }
    }

    public void sendInterfaceMsg() {
        JSONException err = null;
        JSONObject params = new JSONObject();
        JSONObject devidobj = new JSONObject();

        // There is no search id check here; the only caller, setPosition, already enforces it.
        if (curlocation != null && restQueue != null) {
            double latitude = curlocation.getLatitude();
            double longitude =  curlocation.getLongitude();
            String atoken = token_type + " " + access_token;
            String rqurl = s_url + "rest/entities/" + "DAT_INTERFACEMSG";

            // For latitude 1.5, longitude -2.25, mission E and vehicle V, the result is {
            // "position":{"altitude":0.0, "latitude":1.5, "longitude":-2.25}, "time":t,
            // "externalMissionId":"E", "externalVehicleId":"V"}.
            String msgRaw = "{ \"position\":{\"altitude\":0.0"
            + ", \"latitude\":" + latitude
            + ", \"longitude\":" + longitude
            + "}";

            // The time is taken when the message is built, not when the fix was measured.
            msgRaw = msgRaw
                    + ", \"time\":" + System.currentTimeMillis();
            msgRaw = msgRaw
                    + ", \"externalMissionId\":\"" + externalid + "\"";
            msgRaw = msgRaw
                    + ", \"externalVehicleId\":\"" + devEUI + "\"";

            msgRaw = msgRaw + "}";

            try {
                devidobj.put("id", deviceid);

                params.put("deviceId", devidobj);
                params.put("msgType", "DEVICES_INFO");
                params.put("isSent", false);
                // msgRaw goes in as a string value, so its quotes are escaped inside the outer
                // body and the server receives it as text.
                params.put("msgRaw", msgRaw);
            } catch (JSONException e) {
                err = e;
            }

            if ( err == null) {
                final byte[] requestBody = params.toString().getBytes(StandardCharsets.UTF_8);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, rqurl,
                        response -> {
                            // here you can put a message that the information for the device was updated
                        }, e -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invalid_device), Toast.LENGTH_LONG).show()) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", atoken);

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

                stringRequest.setRetryPolicy(VolleyConfig.createDefaultRetryPolicy());

                restQueue.add(stringRequest);
            }
        }
    }

    /**
     * Read by sendPosition for each message; the setter is called by startTracking once per run.
     */
    public Long getUniqueroute() {
        return uniqueroute;
    }

    public void setUniqueroute(Long uniqueroute) {
        this.uniqueroute = uniqueroute;
    }
}
