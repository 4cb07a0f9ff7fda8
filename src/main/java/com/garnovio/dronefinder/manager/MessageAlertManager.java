/*
 * Gives the user a one-off alert: a one-second vibration and the device's default notification
 * sound, each only when the system supplies it.
 */
package com.garnovio.dronefinder.manager;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class MessageAlertManager {

    private final Context context;

    public MessageAlertManager(Context context) {
        // Keeps the application context so the manager holds no reference to the Activity or
        // Service passed in.
        this.context = context.getApplicationContext();
    }

    public void play() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, notificationSound);

        if (vibrator != null) {
            VibrationEffect effect = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE);
            // Stops any vibration still running, so the new 1000 ms one-shot starts fresh on
            // repeated calls.
            vibrator.cancel();
            vibrator.vibrate(effect);
        }

        if (ringtone != null) {
            ringtone.play();
        }
    }
}
