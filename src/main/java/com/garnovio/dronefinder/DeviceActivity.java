/*
 * Reads the token pair, server URL, device id, EUI and name from the launch intent, builds a
 * DeviceRepository, and then takes one of two paths depending on whether a device id came in. For
 * a new device it loads the device-type and search-group lists into dropdowns whose picks fill
 * deviceTypeId and searchGroupId, and OK validates and calls register. For a known device the
 * extra inputs are hidden and OK calls updateName. Both requests share one callback that finishes
 * with RESULT_OK on success and only shows a toast on error, leaving the screen open.
 */
package com.garnovio.dronefinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnovio.dronefinder.databinding.ActivityDeviceBinding;
import com.garnovio.dronefinder.repository.DeviceRepository;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows this device's EUI and name. A device with no id (s_device_id null) is registered with a
 * phone number, a device type and a search group; a known device is renamed. Either returns
 * RESULT_OK, so the caller looks the device up again. Cancel closes with no result.
 */
public class DeviceActivity extends AppCompatActivity {

    private ActivityDeviceBinding binding;
    private DeviceRepository deviceRepository;
    /**
     * Token pair from the launch intent, passed unchanged to every repository call of this screen.
     */
    private String tokenType, accessToken;

    // Ids of the chosen device type and search group; null until one is picked
    private String deviceTypeId, searchGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent launch = getIntent();
        tokenType = launch.getStringExtra("s_token_type");
        accessToken = launch.getStringExtra("s_access_token");
        String deviceId = launch.getStringExtra("s_device_id");
        String devEui = launch.getStringExtra("s_dev_eui");
        deviceRepository = new DeviceRepository(Volley.newRequestQueue(this), launch.getStringExtra("s_url"));

        binding.txvInfoDevui.setText(devEui);
        binding.txvInfoDevname.setText(launch.getStringExtra("s_device_name"));

        if (deviceId == null) {
            // Both lists load at the same time; the order of their answers does not matter because
            // each consumer writes only its own field.
            loadOptions("DAT_DEVICETYPE", binding.txvDevType, id -> deviceTypeId = id);
            loadOptions("DAS_SEARCHGROUP", binding.txvSearchGroup, id -> searchGroupId = id);
        } else {
            // A known device can only be renamed.
            binding.tilPhoneNumber.setVisibility(View.GONE);
            binding.tilDevType.setVisibility(View.GONE);
            binding.tilSearchGroup.setVisibility(View.GONE);
        }

        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = binding.txvInfoDevname.getText().toString().trim();
                // The name must be non-blank after trimming, and a new device also needs both
                // pickers chosen. For example, a name of two spaces trims to "" and gives the
                // toast with no request; the phone number is not checked.
                if (name.isEmpty() || (deviceId == null && (deviceTypeId == null || searchGroupId == null))) {
                    Toast.makeText(getApplicationContext(), R.string.msg_data_invalid, Toast.LENGTH_LONG).show();
                    return;
                }
                DeviceRepository.UpdateCallback callback = new DeviceRepository.UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        // deviceId is the value captured in onCreate, so it picks the created or
                        // updated message just as it picked the request.
                        Toast.makeText(getApplicationContext(), deviceId == null ? R.string.msg_device_created : R.string.msg_device_updated, Toast.LENGTH_LONG).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Exception exception) {
                        // The activity stays open with its inputs intact, so the user can correct
                        // them and press OK again.
                        Toast.makeText(getApplicationContext(), R.string.msg_invalid_device, Toast.LENGTH_LONG).show();
                    }
                };
                if (deviceId == null) {
                    // The phone number is sent exactly as typed, without trimming.
                    deviceRepository.register(devEui, name, binding.txvPhoneNumber.getText().toString(), deviceTypeId, searchGroupId, tokenType, accessToken, callback);
                } else {
                    deviceRepository.updateName(deviceId, devEui, name, tokenType, accessToken, callback);
                }
            }
        });

        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fills a dropdown with the _instanceName of each row of the entity and keeps the id of the
     * picked one.
     */
    private void loadOptions(String entity, AutoCompleteTextView view, Consumer<String> onPicked) {
        deviceRepository.findList(entity, tokenType, accessToken, new DeviceRepository.ListCallback() {
            @Override
            public void onSuccess(JSONArray rows) {
                // ids and names stay parallel: index i of each list comes from row i.
                List<String> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                try {
                    for (int i = 0; i < rows.length(); i++) {
                        ids.add(rows.getJSONObject(i).getString("id"));
                        names.add(rows.getJSONObject(i).getString("_instanceName"));
                    }
                } catch (JSONException e) {
                    // A row lacking id or _instanceName aborts the whole list; setAdapter is then
                    // never called, so the dropdown stays without options.
                    onError(e);
                    return;
                }
                // The ArrayAdapter filters the names as the user types in the
                // AutoCompleteTextView, which is why positions later refer to the filtered list.
                view.setAdapter(new ArrayAdapter<>(DeviceActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Example: with names [Alpha, Beta], typing "Be" leaves [Beta]; position 0
                    // gives "Beta", indexOf gives 1, and ids[1] is stored. With duplicate names,
                    // indexOf returns the first match, so its id is the one kept.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        // The position is the filtered list's, so the id is found by the item.
                        onPicked.accept(ids.get(names.indexOf((String) parent.getItemAtPosition(position))));
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                Toast.makeText(getApplicationContext(), R.string.msg_invalid_device, Toast.LENGTH_LONG).show();
            }
        });
    }
}
