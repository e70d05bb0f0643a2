/*
 * Does the system's part in tests under Robolectric. It turns intents into running activities,
 * using the component class named in each intent, so only explicit intents can be started. next
 * works through the queue of activities the app asked to start. pass lets looper time and real
 * time go by together.
 */
package com.evrorix.taodi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Does the host's part: starts the app through its manifest, builds the activities it starts and
 * runs the main looper.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The launcher activity, with INTERNET granted as Android does at install.
     */
    public static Activity launch() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        // The intent is resolved from the manifest's launcher entry, so launch follows whichever
        // activity the manifest names.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        // The intent must name a component; an implicit intent has none, and the class must extend
        // Activity or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the activity comes back
        // on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds the activity the app started last; null when it started none.
     */
    public static Activity next() throws Exception {
        // Each call takes one intent off Robolectric's queue, so repeated calls walk through the
        // started activities in order.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /**
     * Lets time pass on the main looper in small steps, real time too, so that answers from
     * other threads arrive as they would on a device.
     */
    public static void pass(long millis) throws InterruptedException {
        // Each step sleeps 20 ms of real time and runs 50 ms of looper time, rounding up to whole
        // steps; e.g. 120 gives three steps, 150 ms of looper time and about 60 ms of sleep.
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
