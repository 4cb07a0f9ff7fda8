/*
 * Fetches the search's messages for this device through MessageRepository, turns each JSON object
 * into a MessageData for the list adapter, and collects the ids of those whose readAt is null.
 * Once the list is shown, it sends one updateRead per unread id, all carrying the same timestamp.
 * A parse failure in any message shows a toast and leaves the list empty. A failed update shows a
 * toast for that message.
 */
package com.garnovio.dronefinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnovio.dronefinder.adapter.MessageAdapter;
import com.garnovio.dronefinder.data.MessageData;
import com.garnovio.dronefinder.databinding.ActivityMessagesBinding;
import com.garnovio.dronefinder.lib.Funciones;
import com.garnovio.dronefinder.repository.MessageRepository;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the messages of the search (s_searchid) to this device (s_devUID). Showing them counts as
 * reading them, so each one without readAt is given one. Cancel closes the screen.
 */
public class MessagesActivity extends AppCompatActivity {

    /**
     * The pattern toDate parses server dates with; the quoted T is a literal separator between
     * date and time.
     */
    private static final String FORMAT_DATE_SERVER = "yyyy-MM-dd'T'HH:mm:ss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMessagesBinding binding = ActivityMessagesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent launch = getIntent();
        String tokenType = launch.getStringExtra("s_token_type");
        String accessToken = launch.getStringExtra("s_access_token");
        MessageRepository messageRepository = new MessageRepository(Volley.newRequestQueue(this), launch.getStringExtra("s_url"));

        // The request starts in onCreate, and the list is filled only when the callback arrives;
        // until then the screen shows an empty list.
        messageRepository.findAll(launch.getStringExtra("s_searchid"), launch.getStringExtra("s_devUID"), tokenType, accessToken, new MessageRepository.MessagesCallback() {
            @Override
            public void onSuccess(JSONArray messages) {
                List<MessageData> messageDataList = new ArrayList<>();
                List<String> unreadIds = new ArrayList<>();
                try {
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        // The null fallback keeps an absent text or subject as null rather than an
                        // empty string; the references go through refId and the dates through
                        // toDate.
                        messageDataList.add(new MessageData(refId(message, "fromdevId"), message.optString("text", null),
                                toDate(message, "readAt"), toDate(message, "receivedAt"), refId(message, "searchId"),
                                message.optString("subject", null), refId(message, "todevId")));
                        // isNull is true both for a missing key and for a JSON null, so either
                        // case counts as unread.
                        if (message.isNull("readAt")) {
                            // getString throws when the id is missing, which lands in the catch
                            // and discards the whole list.
                            unreadIds.add(message.getString("id"));
                        }
                    }
                } catch (JSONException | RuntimeException e) {
                    onError(e);
                    return;
                }
                // The adapter is set only after every message has parsed, so the list is never
                // shown half built.
                binding.lsvmessages.setAdapter(new MessageAdapter(messageDataList, MessagesActivity.this));

                // The stamp is computed once and shared by every update; each space in the
                // REST-format text becomes T, so the value has the same date-T-time shape as
                // FORMAT_DATE_SERVER.
                String readAt = Funciones.GetCurrentTimeStamp(MainActivity.getFormatodateREST()).replace(" ", "T");
                for (String id : unreadIds) {
                    messageRepository.updateRead(id, tokenType, accessToken, readAt, new MessageRepository.UpdateReceivedCallback() {
                        @Override
                        public void onSuccess() {
                            // El mensaje queda marcado como leído.
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Each failing id shows its own toast, so several failures show
                            // several toasts.
                            Toast.makeText(getApplicationContext(), R.string.msg_message_invalid, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getApplicationContext(), R.string.msg_message_invalid, Toast.LENGTH_LONG).show();
            }
        });

        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // The id of a reference such as {"id": ...}, or null when it is missing
    private static String refId(JSONObject message, String field) {
        // optJSONObject yields null both when the field is missing and when it is not an object,
        // so either gives a null id.
        JSONObject ref = message.optJSONObject(field);
        return ref == null ? null : ref.optString("id", null);
    }

    // A server date "yyyy-MM-ddTHH:mm:ss", or null when it is missing
    private static Date toDate(JSONObject message, String field) {
        // A missing or JSON-null field returns null without calling the parser.
        return message.isNull(field) ? null : Funciones.StringDateToDate(message.optString(field), FORMAT_DATE_SERVER);
    }
}
