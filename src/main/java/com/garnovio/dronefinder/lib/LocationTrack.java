package com.garnovio.dronefinder.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.garnovio.dronefinder.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Wraps the fused location client. Updates start in the constructor and continue until
 * stopListener, and there is no public way to restart them.
 */
public class LocationTrack {
    // Intervalo mínimo entre actualizaciones de ubicación en milisegundos
    private static final long LOCATION_INTERVAL = 5000;

    // Contexto de la aplicación
    private final Context mContext;

    // Indica si se puede obtener la ubicación
    private boolean canGetLocation = false;

    // Proveedor de ubicación
    private final FusedLocationProviderClient fusedLocationClient;

    /**
     * High accuracy, one fix every 5000 ms and none faster. A distance of 0 m still delivers fixes
     * while stationary, and a max age of 0 rejects cached fixes.
     */
    private final LocationRequest locationRequest;
    private final LocationCallback locationCallback;

    // Latitud y longitud actuales
    private double latitude;
    private double longitude;

    // Interfaz de oyente para actualizaciones de ubicación
    private final Listener listener;

    /**
     * Constructor de la clase LocationTrack.
     *
     * @param context  El contexto en el que se utiliza este tracker.
     * @param listener El oyente para actualizaciones de ubicación.
     */
    public LocationTrack(Context context, Listener listener) {

        // Obtenemos el contexto y las referencias necesarias
        this.mContext = context.getApplicationContext();
        // Keeping the application context avoids holding the service or an activity after it ends.
        this.listener = listener;

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        // Creación de un LocationRequest
        locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, LOCATION_INTERVAL)
            .setMinUpdateIntervalMillis(LOCATION_INTERVAL)
            .setMinUpdateDistanceMeters(0.0f)
            .setMaxUpdateAgeMillis(0)
            .build();

        // Un LocationCallback es necesario para manejar las actualizaciones de ubicación asincrónicas
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                // Cada vez que se produce una actualización de ubicación, se toma la última ubicación del resultado y se guardan latitud y longitud
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // The flag becomes true only with the first fix, and before the listener call,
                    // so a listener checking canGetLocation already sees true.
                    canGetLocation = true;

                    if (listener != null) {
                        listener.onLocationChanged(location);
                    }
                }
            }
        };

        // Inicia el oyente automáticamente al crear una instancia de LocationTrack
        startListener();
    }

    /**
     * Este método inicia el oyente de ubicación para recibir actualizaciones de ubicación.
     * <p>
     * Verifica si se ha concedido el permiso ACCESS_FINE_LOCATION o ACCESS_COARSE_LOCATION y si la ubicación
     * está habilitada en el dispositivo.
     * <p>
     * Si ambas condiciones se cumplen, se solicitan actualizaciones al proveedor de ubicación fusionado con el
     * intervalo LOCATION_INTERVAL y una distancia mínima de 0 metros.
     * <p>
     * En caso contrario no se puede obtener la ubicación, y si la ubicación no está habilitada se muestra un
     * mensaje indicando que el GPS no está disponible.
     */
    @SuppressLint("MissingPermission")
    private void startListener() {

        // Either fine or coarse permission is enough to request updates, which is why the lint
        // warning is suppressed.
        boolean permissionFine = ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean permissionCoarse = ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // LocationManager.isLocationEnabled needs API 28.
        boolean gps = locationManager != null && locationManager.isLocationEnabled();

        // Si el GPS no está habilitado o no hay permisos, establecer 'canGetLocation' en falso
        if (!gps || (!permissionFine && !permissionCoarse)) {
            canGetLocation = false;

            // Mostrar un mensaje al usuario si el GPS no está disponible
            if (!gps)
                Toast.makeText(mContext, mContext.getString(R.string.msg_gps_no_available), Toast.LENGTH_SHORT).show();

            return;
        }

        // Solicitar actualizaciones de ubicación
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
            .addOnFailureListener(e -> canGetLocation = false); // En caso de fallo, establecer 'canGetLocation' en falso
    }

    /**
     * Devuelve la longitud actual de la ubicación.
     *
     * @return La longitud actual de la ubicación.
     */
    public double getLongitude() {
        // This stays 0.0 until the first fix arrives.
        return longitude;
    }

    /**
     * Devuelve la latitud actual de la ubicación.
     *
     * @return La latitud actual de la ubicación.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Indica si se puede obtener la ubicación.
     *
     * @return true si se puede obtener la ubicación, de lo contrario false.
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Detiene las actualizaciones de ubicación.
     */
    public void stopListener() {
        // Detener las actualizaciones de ubicación del proveedor fusionado
        fusedLocationClient.removeLocationUpdates(locationCallback);

        // After this, canGetLocation stays false because this instance never requests updates
        // again.
        canGetLocation = false;
    }

    /**
     * Interfaz para recibir notificaciones de cambios de ubicación.
     */
    public interface Listener {
        /**
         * Método llamado cuando la ubicación ha cambiado.
         */
        void onLocationChanged(Location curlocation);
    }
}
