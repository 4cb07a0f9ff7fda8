package com.garnovio.dronefinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rescue.RescueServer;

/**
 * Does the host's part for the app under Robolectric, as Android would: starts the stand-in REST
 * server, sets the device's ANDROID_ID, grants permissions as the user would, starts MainActivity
 * from its launcher intent, starts each activity that the app starts, hands the result of a
 * finished one back to the one that asked for it, and runs the main looper.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final RescueServer server;
    /** Intents that no activity of the app answers, such as a web page to open. */
    public final List<Intent> outside = new ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    public AppHost(String androidId) throws IOException {
        server = new RescueServer(Path.of("stubs/rescue-server/data.json"), 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** Grants every permission of the manifest but the denied ones. */
    public void grantPermissions(String... denied) throws PackageManager.NameNotFoundException {
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        for (String permission : requested) {
            if (!List.of(denied).contains(permission)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
    }

    public MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtra("s_url", server.url());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.push(main);
        step();
        return main.get();
    }

    /** The activity shown, null once the app has ended. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** Runs the app until done holds, at most ten seconds; false when it never did. */
    public boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause();
        }
    }

    /** Runs the app until it waits for the user: nothing happened for half a second. */
    public void settle() {
        long end = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() < end) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
            pause();
        }
    }

    /** Ends every activity still there, then the server. */
    public void stop() {
        while (!screens.isEmpty()) {
            screens.pop().pause().stop().destroy();
        }
        server.stop();
    }

    // One round of the main looper and of the activity stack; true when something happened.
    @SuppressWarnings("unchecked")
    private boolean step() {
        boolean busy = false;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.idle();
            busy = true;
        }
        ShadowActivity.IntentForResult started;
        while (!screens.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            busy = true;
            if (started.intent.getComponent() == null) {
                outside.add(started.intent);
                continue;
            }
            try {
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
                screens.push(Robolectric.buildActivity(screen, started.intent).setup());
                requestCodes.put(top(), started.requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while (!screens.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> finished = screens.pop();
            ShadowActivity shadow = shadowOf(finished.get());
            // Only an activity started for a result hands one back.
            if (!screens.isEmpty() && requestCodes.getOrDefault(finished.get(), -1) >= 0) {
                shadowOf(top()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            finished.pause().stop().destroy();
            busy = true;
        }
        return busy;
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
