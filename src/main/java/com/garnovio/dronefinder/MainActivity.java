/*
 * Runs the app's whole session from one screen. Start-up is a chain of callbacks: permissions,
 * then the consent screen, then login, then a remote config check, then the map, then the device
 * lookup, and finally loading the searches linked to this device. Once searches load, a periodic
 * task keeps re-fetching them, sends keep-alives and checks for unread messages. Two dropdowns
 * pick the active search and person, and they store only adapter positions that other methods
 * resolve back to objects. All repositories share one Volley queue, the base URL and the token
 * pair received at login, and buttons launch sub-screens whose results feed back into REST calls.
 */
package com.garnovio.dronefinder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garnovio.dronefinder.data.DrawsData;
import com.garnovio.dronefinder.data.PersonData;
import com.garnovio.dronefinder.data.SearchData;
import com.garnovio.dronefinder.lib.Funciones;
import com.garnovio.dronefinder.manager.MessageAlertManager;
import com.garnovio.dronefinder.manager.PeriodicRefreshManager;
import com.garnovio.dronefinder.manager.PermissionManager;
import com.garnovio.dronefinder.mapper.SearchDataMapper;
import com.garnovio.dronefinder.repository.AppConfigRepository;
import com.garnovio.dronefinder.repository.DeviceMessageRepository;
import com.garnovio.dronefinder.repository.DeviceRepository;
import com.garnovio.dronefinder.repository.InterfaceMessageRepository;
import com.garnovio.dronefinder.repository.MessageRepository;
import com.garnovio.dronefinder.repository.PersonRepository;
import com.garnovio.dronefinder.repository.SearchRepository;
import com.garnovio.dronefinder.service.LocationServiceManager;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the session state (token, device ids, selections) in fields, because every REST callback
 * and timer tick reads them instead of receiving them as parameters.
 */
public class MainActivity extends AppCompatActivity {

    // Campos generales
    private static final String FORMAT_DATE_REST    = "yyyy-MM-dd HH:mm:ss"; // Formato fecha REST
    /**
     * Request code passed to requestPermissions in getPermission; onRequestPermissionsResult acts
     * only when this code comes back.
     */
    private static final int ALL_PERMISSIONS_RESULT = 1011;    // Código respuesta solicitud de permisos
    /**
     * Location type sent with markFound in setPersonFound to say the position came from this
     * phone.
     */
    private static final String LOCATION_TYPE_SMARTPHONE = "SMARTPHONE";
    // Campos del servicio REST
    RequestQueue restQueue;

    // Widgets
    private AutoCompleteTextView sp_search, sp_person;
    /**
     * Floating buttons: find marks a person as located, photo and track open screens for the
     * selected person, info opens device settings, msg opens the message list.
     */
    private FloatingActionButton fab_find, fab_photo, fab_info, fab_track, fab_msg;
    /**
     * Unread-message indicator: unreadMessageData makes it visible, while getMessageData and
     * openMessages hide it again.
     */
    private TextView txvMessages;

    // Campos para solicitar los permisos de la aplicación
    private ArrayList<String> permissionsToRequest;
    /**
     * Reports which permissions are still missing and whether a given list is now granted;
     * getPermission and onRequestPermissionsResult both depend on it.
     */
    private PermissionManager permissionManager;
    /**
     * Plays the alert when unreadMessageData receives a non-empty batch.
     */
    private MessageAlertManager messageAlertManager;

    // Datos del dispositivo
    private String devEui, dName;
    /**
     * Server-side device id, null until getDevice succeeds. sendKeepAlive and endApplication test
     * it before sending anything for this device.
     */
    private String deviceId;
    /**
     * Refresh interval handed to periodicRefreshManager. setAppRefresh never stores a value of
     * zero or below, so it is either null (before config loads) or positive.
     */
    private Integer appRefresh;
    /**
     * Version and download page from the remote config; showCloseInfo uses urldownload to decide
     * whether the download button appears.
     */
    private String appVersion, urldownload;

    // Token recibido al autentificarse
    private String access_token, token_type;
    /**
     * Each repository is built in onCreate over the shared restQueue and s_url, and every call
     * also receives token_type and access_token.
     */
    private AppConfigRepository appConfigRepository;
    private DeviceRepository deviceRepository;
    private MessageRepository messageRepository;
    private DeviceMessageRepository deviceMessageRepository;
    private PersonRepository personRepository;
    private InterfaceMessageRepository interfaceMessageRepository;
    private SearchRepository searchRepository;
    private SearchDataMapper searchDataMapper;

    // Classe que gestiona la interfaz de los mapas
    private MapsFragment fcv_map;
    /**
     * Runs at most one location update service, tied to the search whose id is in searchid;
     * startServiceLocation always stops the previous one first.
     */
    private LocationServiceManager locationServiceManager;
    /**
     * Runs the tick set up in timerRefreshStart; onDestroy stops it so no tick fires after the
     * activity is gone.
     */
    private PeriodicRefreshManager periodicRefreshManager;

    // Variables para controlar el buscador activo
    private int searchposition = -1;
    /**
     * Id of the search the location service was last started for. Comparing against it avoids
     * restarting the service when the same search is re-selected or reloaded. An empty string
     * means no search is active.
     */
    private String searchid = "";
    /**
     * Positions into the current adapters, with -1 meaning no selection. They are resolved only
     * through getSelectedSearchData and getSelectedPersonData, which return null for out-of-range
     * values.
     */
    private int personposition = -1;

    /**
     * Set while a findByDeviceEui request is pending, so timer ticks that arrive in the meantime
     * do not start a second overlapping request.
     */
    private boolean searchRequestInProgress = false;

    // Datos de conexión
    String s_url = "https://rescue-api.example/";
    /**
     * Client credentials forwarded to LoginActivity in openLogin and to the location service in
     * startServiceLocation.
     */
    String s_authcli = "YOUR_CLIENT_ID";
    String s_authpass = "YOUR_CLIENT_SECRET";

    // *****************************************************************************************************************
    // Gestion creación actividad
    // *****************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Inicializar componentes propios del layout
        sp_search    = findViewById(R.id.tieSearch);
        sp_person = findViewById(R.id.tiePerson);

        // Widgets must be looked up before the listeners below are attached and before any later
        // method reads them.
        fab_find     = findViewById(R.id.fabFind);
        fab_photo    = findViewById(R.id.fabPhoto);
        fab_info     = findViewById(R.id.fabInfo);
        fab_track     = findViewById(R.id.fabTrack);
        fab_msg    = findViewById(R.id.fabMsg);
        txvMessages  = findViewById(R.id.txvMessages);

        // Instanciar los servicios HTTP y repositorios
        if (getIntent().hasExtra("s_url")) s_url = getIntent().getStringExtra("s_url");
        // Every repository receives s_url when it is constructed, so the optional intent override
        // just above must run first. A later change to s_url would not reach the repositories.
        restQueue = Volley.newRequestQueue(this);
        appConfigRepository = new AppConfigRepository(restQueue, s_url);
        deviceRepository = new DeviceRepository(restQueue, s_url);
        messageRepository = new MessageRepository(restQueue, s_url);
        deviceMessageRepository = new DeviceMessageRepository(restQueue, s_url);
        personRepository = new PersonRepository(restQueue, s_url);
        interfaceMessageRepository = new InterfaceMessageRepository(restQueue, s_url);
        searchRepository = new SearchRepository(restQueue, s_url);
        searchDataMapper = new SearchDataMapper();
        locationServiceManager = new LocationServiceManager(this);
        periodicRefreshManager = new PeriodicRefreshManager();
        // The managers must exist before getPermission below runs, because it calls
        // permissionManager immediately and may go straight on to the consent screen.
        permissionManager = new PermissionManager(this);
        messageAlertManager = new MessageAlertManager(this);
        // Control de los permisos
        getPermission();

        // Listeners
        sp_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is taken from the dropdown's adapter, and its position is
                // stored so getSelectedSearchData can look it up again later.
                SearchData item = (SearchData) parent.getItemAtPosition(position);
                searchposition = position;

                // Restarts location updates only when a different search is chosen. Re-picking the
                // same one keeps the running service, while the person list and map drawings are
                // still rebuilt.
                if (!item.getId().equals(searchid)) {
                    searchid = item.getId();
                    startServiceLocation(item);
                }

                // Obtener los datos de personas  asociados a la busqueda seleccionada
                setSpinnerPerson(item);

                // Obtener los datos de dibujo asociados a la busqueda seleccionada
                setSearchDraws(item);

            }
        });

        sp_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is recorded; the person object is fetched again from the
                // adapter whenever it is needed.
                personposition = position;
            }
        });


        // Listener de las fabs
        fab_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShowPhoto();
            }
        });

        fab_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking a person as found needs a selected person, so the confirm dialog is not
                // shown when the person list is empty or nothing is selected.
                if (getSelectedPersonData() != null) {
                    getConfirm();
                }
            }
        });

        fab_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDeviceInfo();
            }
        });

        fab_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTracking();
            }
        });

        fab_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMessages();
            }
        });

        // Comprobar que la red esta disponible
        boolean netstatus = Funciones.getNetStatus(getApplicationContext());
        // A missing network only produces a warning toast; start-up continues and later REST calls
        // report their own errors.
        if (! netstatus) {
            Toast.makeText(this, getResources().getString(R.string.msg_net_unavailable), Toast.LENGTH_SHORT).show();
        }

        //Manejo del botón atrás utilizando el Dispatcher de la clase ComponentActivity
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            // Back presses never close the screen directly; they open the close dialog with cancel
            // available, and exit goes through endApplication.
            @Override
            public void handleOnBackPressed() {
                // Solicitar confirmación antes de salir
                showCloseInfo(getResources().getString(R.string.msg_confirm_exit), false);
            }
        };
        // Registrar el callback en el dispatcher
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    //******************************************************************************
    // Gestion Servicio actualizacion de localización
    // *****************************************************************************
    public void startServiceLocation(SearchData psearchdata) {
        // Stopping first guarantees a single running service. With a null search the method just
        // stops the service and does not start a new one.
        stopServiceLocation();

        //Se lanza el servicio de gestión de la localización
        if (psearchdata != null) {
            // The service gets the current token, credentials, device ids and both ids of the
            // search, so it must be started only after login and getDevice have filled these
            // fields.
            locationServiceManager.start(access_token, token_type, s_url, s_authcli, s_authpass, getMyDevId(), psearchdata.getId(), psearchdata.getExternalId(), getDevEui());
        }
    }

    public void stopServiceLocation() {
        //Parar del servicio de gestión de la localización
        locationServiceManager.stop();
    }
    // Gestión destrucción actividad
    @Override
    protected void onDestroy() {
        // Stops polling so no tick runs after the activity is gone, and the request queue's threads.
        timerRefreshStop();
        // Stopping the shared queue halts its dispatch threads for every repository. The
        // in-progress flag is cleared so no fetch appears pending.
        restQueue.stop();
        searchRequestInProgress = false;
        super.onDestroy();
    }

    // ****************************************************************************************************************
    // Lanzamiento de consentimiento, login, fotos, seguimiento, mensajes y dispositivo
    // ****************************************************************************************************************
    //ACTIVIDAD CONSENTIMIENTO
    ActivityResultLauncher<Intent> consentlauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Declining consent (any result other than RESULT_OK, including back) ends the app;
            // accepting moves on to login.
            if (result.getResultCode() == Activity.RESULT_OK) {
                openLogin();
            } else {
                endApplication();
            }
        }
    });
    public void openConsent() {
        Intent intent = new Intent(this, ConsentActivity.class);
        intent.putExtra("s_url", s_url);
        consentlauncher.launch(intent);
    }

    // ACTIVIDAD LOGIN
    ActivityResultLauncher<Intent> loginlauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent intent;
            // Only result code 10 with data counts as a successful login. Any other code ends the
            // app, while code 10 without data does nothing.
            if (result.getResultCode() == 10) {
                intent = result.getData();
                if (intent != null) {
                    access_token = intent.getStringExtra("s_access_token");
                    token_type = intent.getStringExtra("s_token_type");
                    // With the token stored, loading the config continues the start-up chain;
                    // every later REST call uses these two token fields.
                    getAppCfg();
                }
            } else {
                endApplication();
            }
        }
    });
    public void openLogin() {
        Intent intent = new Intent(this,LoginActivity.class);
        intent.putExtra("s_url", s_url);
        intent.putExtra("s_authcli", s_authcli);
        intent.putExtra("s_authpass", s_authpass);
        loginlauncher.launch(intent);
    }

    //ACTIVIDAD FOTO
    public void openShowPhoto() {
        // The photo screen is opened only when a person is selected; the person's fields are
        // passed as extras, not fetched there.
        PersonData lpersondata = getSelectedPersonData();
        if (lpersondata != null) {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("person_photo", lpersondata.getPhoto());
            intent.putExtra("person_notes", lpersondata.getComents());
            intent.putExtra("person_clothing", lpersondata.getClothing());
            intent.putExtra("person_complexion", lpersondata.getComplexion());
            intent.putExtra("person_characteristics", lpersondata.getCharacteristics());
            // Height may be null, which is sent as an empty string; otherwise it is sent as its
            // toString text.
            intent.putExtra("person_height",lpersondata.getHeight() == null ? "" : lpersondata.getHeight().toString());
            intent.putExtra("person_features", lpersondata.getFeatures());

            startActivity(intent);
        }
    }

    //ACTIVIDAD SEGUIMIENTO
    ActivityResultLauncher<Intent> trackinglauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent intent;
            // Unlike login, a tracking result other than 10 is simply ignored and does not end the
            // app.
            if (result.getResultCode() == 10) {
                intent = result.getData();
                if (intent != null) {
                    // When b_operative is true, the current position is looked up and sent along
                    // with the communication info. When it is false, only a text message goes to
                    // the search, with no position.
                    if (intent.getBooleanExtra("b_operative", false)) {
                        // Localizar posición actual y enviar la posición junto con información de la comunicación
                        MapsFragment map = getMapsFragment();
                        if (map != null) {
                            // The position arrives asynchronously. If no map fragment exists,
                            // nothing is sent and no message is shown; a null location shows the
                            // GPS toast instead.
                            map.getCurrentPosition(location -> {
                                if (location != null) {
                                    sendPersonTrack(intent.getStringExtra("s_infocom"), intent.getStringExtra("s_msgdate"), location);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.msg_gps_no_available, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // Enviar mensaje al interface con la información de la comunicación
                        sendComMessage(intent.getStringExtra("s_infocom"), intent.getStringExtra("s_msgdate"));
                    }
                }
            }
        }
    });

    public void openTracking() {
        PersonData lpersondata = getSelectedPersonData();
        if (lpersondata != null) {
            Intent intent = new Intent(this, TrackingActivity.class);
            intent.putExtra("person_name", lpersondata.getName());
            trackinglauncher.launch(intent);
        }
    }

    //ACTIVIDAD MENSAJES
    public void openMessages() {
        SearchData lsearchdata = getSelectedSearchData();
        // The message screen needs both a search and a selected person, even though only the
        // search id and device EUI are passed to it.
        if ((lsearchdata != null) && (getSelectedPersonData() != null)){
            Intent intent = new Intent(this, MessagesActivity.class);
            // Opening the list counts as reading the messages, so the indicator is hidden before
            // the screen is launched.
            txvMessages.setVisibility(View.INVISIBLE);
            intent.putExtra("s_url", s_url);
            intent.putExtra("s_token_type", token_type);
            intent.putExtra("s_access_token", access_token);
            intent.putExtra("s_searchid", lsearchdata.getId());
            intent.putExtra("s_devUID", getDevEui());
            startActivity(intent);
        }
    }

    //ACTIVIDAD INFORMACIÓN Y CONFIGURACIÓN DEL DISPOSITIVO
    ActivityResultLauncher<Intent> devicenamelauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // On RESULT_OK the device record is fetched again, so changes made in DeviceActivity
            // (for example registering the device) take effect. This is also how start-up resumes
            // after getDevice finds no device.
            if (result.getResultCode() == Activity.RESULT_OK) {
                getDevice();
            }
        }
    });

    public void openDeviceInfo() {
        Intent intent = new Intent(this, DeviceActivity.class);
        intent.putExtra("s_url", s_url);
        intent.putExtra("s_token_type", token_type);
        intent.putExtra("s_access_token", access_token);
        // deviceId may still be null here when getDevice found no matching record; DeviceActivity
        // then gets a null id together with the local EUI and name.
        intent.putExtra("s_device_id", getMyDevId());
        intent.putExtra("s_dev_eui", getDevEui());
        intent.putExtra("s_device_name", getdName());

        devicenamelauncher.launch(intent);
    }

    // Popup para confirmar y marcar persona localizada
    public void getConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.msg_confirm_title);
        builder.setMessage(R.string.msg_confirm_message);
        // On yes, one position lookup feeds two calls: setPersonFound updates the person record,
        // and sendFound025 sends a device message with the same coordinates.
        builder.setPositiveButton(R.string.btn_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The map fragment provides the position; without it neither call runs and
                        // a GPS toast is shown.
                        MapsFragment map = getMapsFragment();
                        if (map != null) {
                            map.getCurrentPosition(location -> {
                                if (location != null) {
                                    setPersonFound(location);
                                    sendFound025(location);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.msg_gps_no_available, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            Log.e("MainActivity", "MapsFragment no disponible al localizar persona");
                            Toast.makeText(getApplicationContext(), R.string.msg_gps_no_available, Toast.LENGTH_LONG).show();
                        }
                    }
                });

        builder.setNegativeButton(R.string.btn_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }

    // ****************************************************************************************************************
    // Funciones de acceso a servicios REST
    // ****************************************************************************************************************
    // OBTENER CONFIGURACION
    public void getAppCfg() {
        // Loads the remote config. Only an exact version match lets start-up continue to the map
        // and the device lookup.
        appConfigRepository.load(token_type, access_token, new AppConfigRepository.Callback() {
            @Override
            public void onSuccess(AppConfigRepository.AppConfig appConfig) {
                if (appConfig != null) {
                    setAppRefresh(appConfig.getRefreshSeconds());
                    setAppVersion(appConfig.getVersion());
                    setUrldownload(appConfig.getDownloadPage());

                    // Plain string equality, so "25.0409" against "25.04090" counts as a mismatch.
                    // The dialog opens in update mode, with no cancel button and a download button
                    // when a page URL is known.
                    if (getAppVersion().equals(getSmartAppVersion())) {
                        setMapFragment();
                        getDevice();
                    } else {
                        //Solicitar actualización de la aplicación
                        showCloseInfo(getResources().getString(R.string.msg_app_update), true);
                    }
                } else {
                    // A null config stores defaults (setAppRefresh turns 0 into 60) but does not
                    // create the map or look up the device, so start-up stops here after the
                    // toast.
                    setAppRefresh(0);
                    setAppVersion("0");
                    setUrldownload(null);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_app_config), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception exception) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_app_config), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void getDevice() {
        // Looks up the server device record by the Android id stored as devEui. A success with a
        // null record opens the device screen, and its OK result calls getDevice again.
        deviceRepository.findByDevEui(getDevEui(), token_type, access_token, new DeviceRepository.Callback() {
            @Override
            public void onSuccess(DeviceRepository.DeviceInfo deviceInfo) {
                if (deviceInfo != null) {
                    setDevEui(deviceInfo.getDevEui());
                    setdName(deviceInfo.getName());
                    setMyDevId(deviceInfo.getId());
                    // Searches are loaded first (this also starts the refresh timer), then status
                    // "0" is reported. endApplication sends "1" on the way out.
                    getMapDasSearch();
                    sendDeviceStatus("0");
                } else {
                    openDeviceInfo();
                }
            }

            @Override
            public void onError(Exception exception) {
                Log.e("MainActivity", "Error obteniendo dispositivo", exception);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invalid_device), Toast.LENGTH_LONG).show();
            }
        });
    }

    // ACTUALIZAR NOMBRE DISPOSITIVO
    public void sendDeviceName(String pdevicename) {
        // The local name changes only after the server confirms the update; on error dName keeps
        // its old value.
        deviceRepository.updateName(getMyDevId(), getDevEui(), pdevicename, token_type, access_token, new DeviceRepository.UpdateCallback() {
            @Override
            public void onSuccess() {
                setdName(pdevicename);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_device_updated), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception exception) {
                Log.e("MainActivity", "Error actualizando nombre del dispositivo", exception);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invalid_device), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void sendDeviceStatus(String pstatus) {
        // The REST format yields a value like "YYYY-MM-DD HH:MM:SS". Replacing the space gives
        // "YYYY-MM-DDTHH:MM:SS", the form used for the status timestamp.
        String timeStamp = Funciones.GetCurrentTimeStamp(getFormatodateREST());
        timeStamp = timeStamp.replace(" ", "T");
        deviceRepository.updateStatus(getMyDevId(), pstatus, getSmartAppVersion(), timeStamp, token_type, access_token, new DeviceRepository.UpdateCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_device_status), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception exception) {
                Log.e("MainActivity", "Error actualizando estado del dispositivo", exception);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invalid_device), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void sendKeepAlive() {
        // Ticks can run before getDevice has set deviceId (for example while a lookup is failing),
        // so the keep-alive is skipped until an id exists. Its outcome is only logged.
        if (getMyDevId() != null) {
            String tmptimeStamp = Funciones.GetCurrentTimeStamp(getFormatodateREST());
            tmptimeStamp = tmptimeStamp.replace(" ", "T");

            deviceRepository.keepAlive(getMyDevId(), tmptimeStamp, token_type, access_token, new DeviceRepository.UpdateCallback() {
                @Override
                public void onSuccess() {
                    // No se muestra información al usuario si el keep-alive se procesa correctamente.
                }

                @Override
                public void onError(Exception exception) {
                    Log.w("MainActivity", "Error enviando keep-alive", exception);
                }
            });
        }
    }

    // MARCAR PERSONA LOCALIZADA
    public void setPersonFound(LatLng ploc) {
        PersonData lpersondata = getSelectedPersonData();
        if (lpersondata != null) {
            String tmptimeStamp = Funciones.GetCurrentTimeStamp(getFormatodateREST());
            tmptimeStamp = tmptimeStamp.replace(" ", "T");
            // Both coordinates come from the same LatLng that the confirm dialog passed in, so
            // this record and sendFound025 report identical positions.
            personRepository.markFound(lpersondata.getId(), getMyDevId(), ploc.latitude, ploc.longitude, tmptimeStamp, LOCATION_TYPE_SMARTPHONE, token_type, access_token, new PersonRepository.UpdateCallback() {
                @Override
                public void onSuccess() {
                    // The follow-up message to the interface is sent only after the person record
                    // update succeeds; an error skips it.
                    Toast.makeText(getApplicationContext(), R.string.msg_person_found, Toast.LENGTH_LONG).show();

                    // Enviar mensaje informando de persona encontrada al interface
                    sendInterfaceMsgFound(ploc.latitude, ploc.longitude);
                }

                @Override
                public void onError(Exception exception) {
                    Log.e("MainActivity", "Error marcando persona como localizada", exception);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_person_found_error), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    // ENVIAR MENSAJE DE TRACKING
    public void sendPersonTrack(String pmsgdata, String pmsgdate, LatLng ploc) {
        SearchData lsearchdata = getSelectedSearchData();
        PersonData lpersondata = getSelectedPersonData();
        if ((lsearchdata != null) && (lpersondata != null)) {
            // Needs both the selected person (person and band ids) and the selected search. If
            // either selection is gone by the time the position arrives, the call is skipped
            // without any message.
            deviceMessageRepository.sendPersonTrack(lpersondata.getPersonId(), lpersondata.getBandId(), getMyDevId(), lsearchdata.getId(),
                    ploc.latitude, ploc.longitude, pmsgdata, pmsgdate, token_type, access_token, new DeviceMessageRepository.SendCallback() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_tracking_send), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onVolleyError(VolleyError error) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invalid_device), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onJsonError(JSONException error) {
                            Toast.makeText(getApplicationContext(), "JSONException: SETDEVICEMSG :" + error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    // ENVIAR MENSAJE GENERICO AL INTERFACE
    public void sendComMessage(String pmsgdata, String pmsgdate) {
        SearchData lsearchdata = getSelectedSearchData();
        if (lsearchdata != null) {
            // Sent to the selected search under a fixed subject string, with the text and date
            // returned by the tracking screen.
            messageRepository.sendMessage(lsearchdata.getId(), getMyDevId(), getResources().getString(R.string.msg_subject_info), pmsgdata,
                    pmsgdate, token_type, access_token, new MessageRepository.SendMessageCallback() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_info_send), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onVolleyError(VolleyError error) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_info_send_error), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onJsonError(JSONException error) {
                            Toast.makeText(getApplicationContext(), "JSONException: sendComMessage :" + error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    // ENVIAR MENSAJE AL INTERFACE, MARCAR PERSONA LOCALIZADA
    public void sendInterfaceMsgFound(Double platitude, Double plongitude) {
        SearchData lsearchdata = getSelectedSearchData();
        PersonData lpersondata = getSelectedPersonData();

        if ((lsearchdata != null) && (lpersondata != null)) {
            long lngID;
            // The interface expects a numeric search id. A null or non-numeric external id is sent
            // as 0, so "123" becomes 123, while "A-12" and null both become 0.
            if (lsearchdata.getExternalId() != null) {
                try {
                    lngID = Long.parseLong(lsearchdata.getExternalId());
                } catch (NumberFormatException e) {
                    // Gestionar el caso donde no sea un número válido
                    Log.w("MainActivity", "externalId no numérico: " + lsearchdata.getExternalId());
                    lngID = 0;
                }
            } else {
                lngID = 0;
            }

            // Sends both the person id and the person record id, the device id, and the numeric
            // search id worked out above. Success is silent.
            interfaceMessageRepository.sendPersonFound(lpersondata.getPersonId(), lpersondata.getId(), getMyDevId(), lngID, platitude, plongitude,
                    token_type, access_token, new InterfaceMessageRepository.SendCallback() {
                        @Override
                        public void onSuccess() {
                            // Envío correcto: no mostrar información adicional al usuario.
                        }

                        @Override
                        public void onError(Exception exception) {
                            Log.e("MainActivity", "Error enviando mensaje al interface", exception);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invalid_device), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    public void sendFound025(LatLng ploc) {
        SearchData lsearchdata = getSelectedSearchData();
        PersonData lpersondata = getSelectedPersonData();
        if ((lsearchdata != null) && (lpersondata != null)) {
            // The timestamp here keeps the space between date and time; no T replacement is
            // applied before sendFound.
            String tmptimeStamp = Funciones.GetCurrentTimeStamp(getFormatodateREST());
            deviceMessageRepository.sendFound(lpersondata.getPersonId(), lpersondata.getBandId(), getMyDevId(), lsearchdata.getId(), ploc.latitude,
                    ploc.longitude, getResources().getString(R.string.msg_person_located), tmptimeStamp, token_type, access_token,
                    new DeviceMessageRepository.SendCallback() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_tracking_send), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onVolleyError(VolleyError error) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_invalid_device), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onJsonError(JSONException error) {
                            Toast.makeText(getApplicationContext(), "JSONException: SETDEVICEMSG :" + error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    // Obtener los datos de las búsquedas y las personas asociadas
    public void getMapDasSearch() {
        // The timer is started before the in-progress check, so it is started on every call,
        // including calls made by the timer's own tick and calls that skip the fetch.
        timerRefreshStart();
        // A fetch that is already pending makes this call return, so a slow response cannot pile
        // up duplicate requests.
        if (searchRequestInProgress) {
            return;
        }

        // The flag is cleared in the finally block on success and in onError on failure, so
        // exactly one path releases it whether or not parsing throws.
        searchRequestInProgress = true;
        searchRepository.findByDeviceEui(getDevEui(), token_type, access_token, new SearchRepository.Callback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                try {
                    setSearchData(jsonArray);
                } catch (JSONException e) {
                    Log.e("MainActivity", "Error procesando datos de búsqueda", e);
                } finally {
                    searchRequestInProgress = false;
                }
            }

            @Override
            public void onError(Exception exception) {
                searchRequestInProgress = false;
                Log.e("MainActivity", "Error obteniendo búsquedas", exception);
                // A failed search fetch shows the invalid-login message; the next tick will try
                // again.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_login_invalid), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Gestión acceso a busquedas y personas
    //Cargar el componente de tipo spinner con la lista de busquedas
    public void setSearchData(JSONArray presponse) throws JSONException {
        // An empty array clears the whole selection: the search id, both positions and both
        // dropdowns, and it stops the location service, because no search is assigned to the
        // device.
        if (presponse.length() > 0) {
            // Procesar el array JSON obteniendo el array de búsquedas y rellenar el spinner
            loadSearchData(presponse);
        } else {
            searchid = "";
            stopServiceLocation();
            searchposition = -1;
            personposition = -1;
            clearSp_search();
            clearSp_person();
        }
    }

    /**
     * Clearing swaps in a new empty adapter and blanks the text, so getSelectedSearchData then
     * returns null from its count check.
     */
    public void clearSp_search() {
        List<SearchData> listData = new ArrayList<>();
        ArrayAdapter<SearchData> adptData = new ArrayAdapter<SearchData>(this, android.R.layout.simple_spinner_dropdown_item, listData);
        sp_search.setAdapter(adptData);
        adptData.notifyDataSetChanged();
        sp_search.setText(null);
    }

    public void clearSp_person() {
        List<PersonData> listData = new ArrayList<>();
        ArrayAdapter<PersonData> adptData = new ArrayAdapter<PersonData>(this, android.R.layout.simple_spinner_dropdown_item, listData);
        sp_person.setAdapter(adptData);
        adptData.notifyDataSetChanged();
        sp_person.setText(null);
    }

    public void getMessageData() {
        SearchData lsearchdata = getSelectedSearchData();
        if (lsearchdata == null) {
            return;
        }

        // Hidden before every check; it becomes visible again only if this fetch returns unread
        // messages.
        txvMessages.setVisibility(View.INVISIBLE);
        messageRepository.findUnread(lsearchdata.getId(), getDevEui(), token_type, access_token, new MessageRepository.UnreadMessagesCallback() {
            @Override
            public void onSuccess(List<MessageRepository.UnreadMessage> messages) {
                // An empty list leaves the indicator hidden and plays no alert.
                if (!messages.isEmpty()) {
                    unreadMessageData(messages);
                }
            }

            @Override
            public void onError(Exception exception) {
                Log.w("MainActivity", "Error obteniendo mensajes nuevos", exception);
            }
        });
    }

    public void unreadMessageData(List<MessageRepository.UnreadMessage> messages) {
        txvMessages.setVisibility(View.VISIBLE);
        // The alert plays once per non-empty batch, not once per message.
        messageAlertManager.play();

        for (MessageRepository.UnreadMessage message : messages) {
            // Only messages not yet flagged as received get the update call, so a message still
            // unread on later ticks triggers no repeated update.
            if (!message.isReceived()) {
                updateMessageDataReceived(message.getId());
            }
        }
    }

    public void updateMessageDataReceived(String pidmss) {
        // Same date-T-time conversion as the other status updates.
        String lstrtimestamp = Funciones.GetCurrentTimeStamp(MainActivity.getFormatodateREST());
        lstrtimestamp = lstrtimestamp.replace(" ", "T");
        messageRepository.updateReceived(pidmss, token_type, access_token, lstrtimestamp, new MessageRepository.UpdateReceivedCallback() {
            @Override
            public void onSuccess() {
                // El mensaje se marcó como recibido correctamente.
            }

            @Override
            public void onError(VolleyError error) {
                // A failure only shows a toast; the message stays unflagged and is updated again
                // on a later tick if still returned.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_message_invalid), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void loadSearchData(JSONArray data) throws JSONException
    {
        List<SearchData> listData = searchDataMapper.loadSearchData(data);

        // The previous selection is found by id, not by position, so a reordered list keeps the
        // same search. For example, a list [A, B, C] with searchid "B" gives 1, and an id that is
        // no longer listed leaves -1.
        searchposition = -1;
        // Cargar el spinner con la lista de búsquedas
        for (int i = 0; i < listData.size(); i++) {
            SearchData item = listData.get(i);
            if (item.getId() != null) {
                if (item.getId().equals(searchid)) {
                    searchposition = i;
                }
            }
        }

        ArrayAdapter<SearchData> adptData = new ArrayAdapter<SearchData>(this, android.R.layout.simple_spinner_dropdown_item, listData);
        // Uses the same dropdown layout for the item list as the constructor does.
        adptData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_search.setAdapter(adptData);

        if (!listData.isEmpty()) {
            // Seleccionar el primer ítem del listado o mantener la selección previa si sigue disponible
            if (searchposition == -1) {
                // A missing or vanished selection falls back to the first search in the list.
                searchposition = 0;
            }
            SearchData selectedItemSearch = listData.get(searchposition);

            // On first load searchid is "", so the service starts for the chosen search. On
            // reloads it restarts only when the fallback picked a different id.
            if (searchid == null || searchid.isEmpty() || !searchid.equals(selectedItemSearch.getId())) {
                searchid = selectedItemSearch.getId();
                startServiceLocation(selectedItemSearch);
            }

            // Passing false sets the text without running the AutoCompleteTextView filter, so a
            // reload does not pop up or narrow the dropdown.
            sp_search.setText(selectedItemSearch.getNotes(), false);

            // Obtener los datos de personas asociados a la búsqueda seleccionada
            setSpinnerPerson(selectedItemSearch);

            // Obtener los datos de dibujo asociados a la búsqueda seleccionada
            setSearchDraws(selectedItemSearch);
        }
    }

    public void setSpinnerPerson(SearchData searchItem) {
        //Añadir al spinner de personas las personas relacionadas con la búsqueda
        List<PersonData> listData;

        // The person selected before the reload, kept below if the new list still holds it
        PersonData selectedPerson = getSelectedPersonData();

        // Copies the search's person list into a new ArrayList, which becomes the adapter's
        // backing list.
        listData = new ArrayList<>(searchItem.getPersonDataList());

        ArrayAdapter<PersonData> adptData = new ArrayAdapter<PersonData>(this, android.R.layout.simple_spinner_dropdown_item, listData);
        sp_person.setAdapter(adptData);

        // A reload keeps the person chosen in the list while it is still there, else selects the
        // first person.
        if (!listData.isEmpty()) {
            // The previous person is matched by id and otherwise defaults to index 0. For example,
            // if "p2" was selected and the new list is [p1, p2], the position becomes 1; if "p2"
            // is gone, it becomes 0.
            personposition = 0;
            for (int i = 0; i < listData.size(); i++) {
                if (selectedPerson != null && selectedPerson.getId() != null && selectedPerson.getId().equals(listData.get(i).getId())) {
                    personposition = i;
                }
            }
            sp_person.setText(listData.get(personposition).getName(), false);
        } else {
            sp_person.setText(null);
            // An empty person list leaves no selection, so the find, photo, tracking and message
            // buttons do nothing.
            personposition = -1;
        }
    }

    /**
     * Does nothing until setMapFragment has run. When a map exists it is always cleared, so a
     * search without drawings shows an empty map.
     */
    public void setSearchDraws(SearchData searchItem) {
        MapsFragment map = getMapsFragment();
        if (map == null) {
            return;
        }
        //Eliminar los posibles dibujos del mapa
        map.clearMap();

        if (searchItem.getDrawsDataList() == null) {
            return;
        }

        //Recorrer el listado de dibujos y crearlos en el mapa
        List<DrawsData> listData = searchItem.getDrawsDataList();
        for (int i = 0; i < listData.size(); i++) {
            // Each drawing is passed to the map as its type, its extra field and its polygon data,
            // in list order.
            map.setDraw(listData.get(i).getPolygonType(),listData.get(i).getPolygonOther(), listData.get(i).getPolygonData());
        }
    }

    // Funciones para gestionar tiempo refresco información
    public void timerRefreshStart() {
        // Each tick reloads the searches (which also calls timerRefreshStart again), sends a
        // keep-alive, and checks for messages only while a person is selected.
        periodicRefreshManager.start(getAppRefresh(), () -> {
            getMapDasSearch();
            sendKeepAlive();
            if (getSelectedPersonData() != null) {
                getMessageData();
            }
        });
    }

    public void timerRefreshStop() {
        periodicRefreshManager.stop();
    }

    // Gestion MAPA
    public void setMapFragment() {
        // Reuses a MapsFragment already in the container, as after a configuration change, instead
        // of stacking a new one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentById(R.id.fcv_map);

        if (existingFragment instanceof MapsFragment) {
            fcv_map = (MapsFragment) existingFragment;
            return;
        }

        MapsFragment mapFragment = new MapsFragment();
        // commitNow adds the fragment synchronously, so fcv_map refers to an attached fragment as
        // soon as the method returns and getDevice runs.
        fragmentManager.beginTransaction().setReorderingAllowed(true).replace(R.id.fcv_map, mapFragment).commitNow();
        fcv_map = mapFragment;
    }

    /**
     * Returns the cached fragment, or caches one found in the container; null means the map has
     * not been set up yet.
     */
    private MapsFragment getMapsFragment() {
        if (fcv_map != null) {
            return fcv_map;
        }

        Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.fcv_map);
        if (existingFragment instanceof MapsFragment) {
            fcv_map = (MapsFragment) existingFragment;
            return fcv_map;
        }

        return null;
    }
    // Gestion cerrado aplicación
    public void endApplication() {
        // The location service is stopped first in every exit path, whether or not a device record
        // exists.
        stopServiceLocation();

        // With a known device, status "1" is sent and the task closes on both success and error,
        // so a failed update never blocks exit. Without a device id, the app closes at once.
        if (deviceId != null) {
            String tmptimeStamp = Funciones.GetCurrentTimeStamp(getFormatodateREST());
            tmptimeStamp = tmptimeStamp.replace(" ", "T");
            deviceRepository.updateStatus(getMyDevId(), "1", getSmartAppVersion(), tmptimeStamp, token_type, access_token, new DeviceRepository.UpdateCallback() {
                @Override
                public void onSuccess() {
                    closeApplication();
                }

                @Override
                public void onError(Exception exception) {
                    Log.e("MainActivity", "Error desconectando dispositivo", exception);
                    closeApplication();
                }
            });
        } else {
            closeApplication();
        }
    }

    private void closeApplication() {
        // Finishes this activity and removes its task from the recents list.
        finishAndRemoveTask();
    }

    // Gestión de permisos de la aplicación
    private void getPermission() {

        // Verificar si faltan permisos y solicitarlos
        permissionsToRequest = permissionManager.getMissingPermissions();

        // Only the missing permissions are requested. If none are missing, the flow goes straight
        // on to the consent screen with no dialog.
        if (!permissionsToRequest.isEmpty()) {
            requestPermissions(permissionsToRequest.toArray(new String[0]), ALL_PERMISSIONS_RESULT);
        } else {
            continueAfterPermissionsGranted();
        }
    }

    /**
     * devEui starts as the Android id and dName as the device name; getDevice may later replace
     * both with the server's values.
     */
    private void continueAfterPermissionsGranted() {
        // Obtener el identificador del dispositivo Android
        setDevEui(Funciones.getAndroidID(this));
        setdName(Funciones.getDeviceName());
        openConsent();
    }

    /**
     * Keeps, in order, the permissions from the given list that checkSelfPermission does not
     * report as granted.
     */
    private ArrayList<String> permissionsToRequest(ArrayList<String> wantedPermissions) {
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wantedPermissions) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    private boolean hasPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                // Checks the same list that getPermission requested, stored in
                // permissionsToRequest, rather than the grantResults array.
                if (permissionManager.arePermissionsGranted(permissionsToRequest)) {
                    continueAfterPermissionsGranted();
                } else {
                    // The reason text is stored as HTML and converted to plain text for the
                    // dialog, which offers cancel and exit.
                    showCloseInfo(HtmlCompat.fromHtml(getString(R.string.msg_reason_permissions_required), 0).toString(), false);
                }
                break;
            default:
                break;
        }
    }

    // Popup de infromación al cierre de la aplicación
    public void showCloseInfo(String pmsgclose, Boolean plccancel){
        // Not cancelable by back or outside touch, so the dialog closes only through its buttons.
        // Exit always runs endApplication.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_close, null);
        mBuilder.setView(mView);
        mBuilder.setCancelable(false);

        final AlertDialog dialog = mBuilder.create();

        TextView txvclosemsg = mView.findViewById(R.id.txvclosemsg);
        Button btn_download = mView.findViewById(R.id.btn_download);
        Button btn_cancel = mView.findViewById(R.id.btn_cancel);
        Button btn_exit = mView.findViewById(R.id.btn_exit);

        txvclosemsg.setText(pmsgclose);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                endApplication();
            }
        });

        // plccancel true means update mode: cancel is hidden, and download appears only when a
        // non-empty download URL was loaded. Otherwise the user can only exit.
        if (plccancel) {
            btn_cancel.setVisibility(View.GONE);
            if ((getUrldownload() != null) && (!getUrldownload().isEmpty())) {
                btn_download.setVisibility(View.VISIBLE);
                btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the download page in a viewer activity, then closes the dialog and
                        // ends the app.
                        Uri webpage = Uri.parse(getUrldownload());
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        dialog.cancel();
                        endApplication();
                    }
                });
            } else {
                btn_download.setVisibility(View.GONE);
            }
        } else {
            btn_download.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
        }

        // The cancel listener is attached in both modes but can only be clicked when the button is
        // visible, which happens when plccancel is false.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    // Funciones para gestionar widget de busquedas y personas
    private SearchData getSelectedSearchData() {
        // Returns null when there is no widget or adapter, or when the stored position is outside
        // the current adapter. This covers -1 and positions left over from a longer list.
        if (sp_search == null || sp_search.getAdapter() == null) {
            return null;
        }

        // For example, searchposition 2 after a reload down to two items fails this check, because
        // 2 >= 2.
        if (searchposition < 0 || searchposition >= sp_search.getAdapter().getCount()) {
            return null;
        }

        Object selected = sp_search.getAdapter().getItem(searchposition);
        return selected instanceof SearchData ? (SearchData) selected : null;
    }

    /**
     * Same bounds rules as getSelectedSearchData, applied to the person dropdown and
     * personposition.
     */
    private PersonData getSelectedPersonData() {
        if (sp_person == null || sp_person.getAdapter() == null) {
            return null;
        }

        if (personposition < 0 || personposition >= sp_person.getAdapter().getCount()) {
            return null;
        }

        Object selected = sp_person.getAdapter().getItem(personposition);
        return selected instanceof PersonData ? (PersonData) selected : null;
    }

    // Getters y Setters para otros datos
    public String getDevEui() {
        return devEui;
    }

    public String getdName() {
        return dName;
    }

    public void setDevEui(String pdevEui) {
        this.devEui = pdevEui;
    }

    public void setdName(String pdName) {
        this.dName = pdName;
    }

    public String getMyDevId() {
        return deviceId;
    }
    public void setMyDevId(String pdeviceId) {
        deviceId = pdeviceId;
    }

    public Integer getAppRefresh() {
        return appRefresh;
    }

    public void setAppRefresh(Integer pappRefresh) {
        // Zero or negative values become 60, so the config fallback setAppRefresh(0) stores 60,
        // while 30 stays 30.
        this.appRefresh = pappRefresh <= 0 ? 60 : pappRefresh;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String pappVersion) {
        this.appVersion = pappVersion;
    }

    /**
     * Fixed version string of this build, compared in getAppCfg with the config version and sent
     * with every status update.
     */
    public static String getSmartAppVersion() {return "25.0409";}

    /**
     * Pattern that every timestamp sent by this class is built from.
     */
    public static String getFormatodateREST() {
        return FORMAT_DATE_REST;
    }

    public String getUrldownload() {
        return urldownload;
    }

    public void setUrldownload(String plinkdownload) {
        this.urldownload = plinkdownload;
    }

}
