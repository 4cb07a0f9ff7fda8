/*
 * Collects a tracking report about a person and returns it to the calling screen. The toolbar
 * shows the person's name when one is passed in, and the date field starts at the current time and
 * can be changed with a date-time picker. Pressing OK with info text sends back the text, the
 * converted date and the operative flag under result code 10. Empty text or Cancel closes the
 * screen without setting a result.
 */
package com.garnovio.dronefinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garnovio.dronefinder.lib.Funciones;

public class TrackingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);

        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnOk  = findViewById(R.id.btn_ok);
        Toolbar toolbar = findViewById(R.id.tlbpersonname);
        TextView txvInfocom = findViewById(R.id.txvInfocom);
        TextView txvMsgdate = findViewById(R.id.txvMsgdate);
        CheckBox chkOperative = findViewById(R.id.chkOperative);

        txvMsgdate.setText(Funciones.GetCurrentTimeStamp("dd-MM-yyyy HH:mm:ss"));

        // Without extras the toolbar keeps the title from its layout.
        if(getIntent().getExtras() != null){
            String personname = getIntent().getExtras().getString("person_name");
            toolbar.setTitle(personname);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty info text closes the screen without sending any of the extras.
                if(txvInfocom.getText().toString().isEmpty()) {
                    finish();
                }else{
                    Intent data = new Intent();
                    data.putExtra("s_infocom",txvInfocom.getText().toString());
                    // Each space in the converted date becomes 'T', joining the date and time in
                    // ISO 8601 style.
                    data.putExtra("s_msgdate",Funciones.StringDateToRESTFormat(txvMsgdate.getText().toString()).replace(" ","T"));
                    data.putExtra("b_operative",(chkOperative.isChecked()));
                    // The caller has to check for the custom code 10 to read these extras.
                    setResult(10, data);
                    TrackingActivity.super.onBackPressed();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txvMsgdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is given the date field, which is where the chosen value is shown.
                Funciones.showDateTimePickerDialog(TrackingActivity.this, txvMsgdate);
            }
        });
    }
}
