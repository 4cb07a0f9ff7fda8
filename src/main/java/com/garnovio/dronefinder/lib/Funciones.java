/*
 * Static helpers used across the app. They identify the device through a wlan0 hardware address or
 * a random UUID, the Android ID, and the manufacturer and model. They also check that the active
 * network is validated, look up JSON fields, format and parse dates, decode Base64 images, and
 * open a date-then-time picker that writes into a TextView. None of the methods keep state between
 * calls, and the only internal link is the picker, which uses StringDateToDate to preload its
 * calendar from the view's current text.
 */
package com.garnovio.dronefinder.lib;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Funciones {

    /**
     * Returns the wlan0 hardware address as uppercase hex pairs, each followed by a colon (the
     * trailing one included). It returns a random UUID when wlan0 has no hardware address or does
     * not appear, "" when the interface list is empty, and "0" on SocketException.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String sInterfaceMac = "";

            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    if (intf.getHardwareAddress() == null) {
                        // sin dirección de hardware se usa un uuid
                        sInterfaceMac = UUID.randomUUID().toString();
                    } else {
                        // armado normal de la mac leida de la interface:
                        sInterfaceMac = "";
                        for (int i = 0; i < intf.getHardwareAddress().length; i++) {
                            // The & 0xFF turns the signed byte into 0..255, so byte -1 gives "ff"
                            // rather than "ffffffff". The padding below then turns 0x0A into "0a"
                            // and finally "0A".
                            String sIntChar = Integer.toHexString(intf.getHardwareAddress()[i] & 0xFF);
                            if (sIntChar.length() == 1) sIntChar = "0" + sIntChar;
                            sInterfaceMac += sIntChar.toUpperCase() + ":";
                        }
                        return sInterfaceMac;
                    }
                } else {
                    // Each non-wlan0 interface overwrites the value with a fresh UUID, so a wlan0
                    // without a hardware address still ends as a UUID, though possibly not the one
                    // picked at wlan0.
                    sInterfaceMac = UUID.randomUUID().toString();
                }
            }

            return sInterfaceMac;
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return "0";
    }

    public static String getAndroidID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " - " + Build.MODEL;
    }

    /**
     * True only when the active network reports NET_CAPABILITY_VALIDATED. It is false when there
     * is no ConnectivityManager or no capabilities for the active network, for example when
     * nothing is connected.
     */
    public static boolean getNetStatus(Context c) {
        ConnectivityManager netmanager = ContextCompat.getSystemService(c, ConnectivityManager.class);

        if (netmanager != null) {
            NetworkCapabilities caps = netmanager.getNetworkCapabilities(netmanager.getActiveNetwork());
            if (caps != null) {
                return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }

        return false;
    }

    public static Boolean hasFieldName(JSONObject jobj, String fname) {
        return jobj.has(fname);
    }

    /**
     * A missing field yields a new plain Object rather than null, so callers detect absence with
     * hasFieldName or an instanceof check. A field holding JSON null comes back as
     * JSONObject.NULL.
     */
    public static Object getJSONField(JSONObject jobj, String fname) throws JSONException {
        Object jf = new Object();
        if (jobj.has(fname)) {
            jf = jobj.get(fname);
        }

        return jf;
    }

    /**
     * Formats the current moment in the default time zone; an invalid pattern makes applyPattern
     * throw IllegalArgumentException.
     */
    public static String GetCurrentTimeStamp(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern(format);

        Date date = new Date();

        return dateFormat.format(date);
    }

    /**
     * The result is a java.sql.Timestamp and is never null, because a parse failure is rethrown
     * unchecked. Parsing reads from the start of the text and ignores anything after the pattern.
     */
    public static Date StringDateToDate(String StrDate, String format)
    {
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        try
        {
            dateToReturn = new Timestamp(dateFormat.parse(StrDate).getTime());
        }
        catch (ParseException e)
        {
            throw new RuntimeException(e);
        }

        return dateToReturn;
    }

    public static String StringDateToRESTFormat(String StrDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy HH:mm:ss");

        try
        {
            // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f, so dd-MM-yyyy HH:mm:ss input comes
            // back reordered with a ".0" fraction, since the parsed value has no milliseconds.
            return new Timestamp(dateFormat.parse(StrDate).getTime()).toString();
        }
        catch (ParseException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static Bitmap setImageToView(byte[] bytesimg) {
        Bitmap bitmap = null;

        if (bytesimg != null) {
            // The bytes are Base64 text, not raw image data. decodeByteArray returns null for data
            // that is not an image, so null means either no input or undecodable bytes.
            byte[] imgdecoded = Base64.decode(bytesimg, Base64.DEFAULT);

            bitmap = BitmapFactory.decodeByteArray(imgdecoded, 0, imgdecoded.length);
        }

        return bitmap;
    }

    /**
     * Opens a date dialog whose confirmation opens a time dialog; only confirming both writes the
     * result into tvdatetime. The two listeners share one captured calendar.
     */
    public static void showDateTimePickerDialog(Activity activity, TextView tvdatetime) {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        if (!TextUtils.isEmpty(tvdatetime.getText().toString())) {
            // The preload pattern has no seconds. Because parse ignores trailing text, a value
            // this picker wrote earlier (with :ss) still parses, but its seconds become zero; text
            // in any other shape throws RuntimeException.
            calendar.setTime(Funciones.StringDateToDate(tvdatetime.getText().toString(), "dd-MM-yyyy HH:mm"));
        }

        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // DatePicker months are 0-based like Calendar.MONTH, so they pass through
                // unchanged.
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);

                        // Seconds come from the calendar: zero after a preload, the current second
                        // when the field was empty.
                        tvdatetime.setText(simpleDateFormat.format(calendar.getTime()));

                    }
                };

                // Uses the 24-hour clock. Cancelling either dialog leaves the TextView unchanged.
                new TimePickerDialog(activity, timePickerListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        };
        // Calendar.DATE is the same field as DAY_OF_MONTH, so the dialog opens on the preloaded or
        // current day.
        new DatePickerDialog(activity, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }
}
