package com.evvabex.apps.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvabex.apps.android.app.MainActivity;
import com.evvabex.apps.android.model.Station;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared set-up for the tests: data in the stand-ins and the app started as a user would.
 */
public final class Fixtures {

    public static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** A station read on the day before yesterday's midnight UTC, as the service writes it. */
    public static Station station(int id, String name, Integer value) {
        return new Station("/Date(1765800000000+0100)/", 104, id, "Via " + name, 45.46, 9.19, "PM10", "MI", 1,
                name, "µg/m³", value, 50, Station.STATION_NO_MONITORED_TYPE);
    }

    /** Puts the stations under the day's node, as the database would hold them. */
    public static void seed(String day, Station... stations) {
        FirebaseDatabase.getInstance().getReference().child("lombardia/dates/" + day + "/values")
                .setValue(Arrays.asList(stations));
    }

    /**
     * The database stand-in is one per process, like the real client: each test starts with a new
     * one, with an empty tree (no seed file) and without the listeners of earlier tests' fragments.
     */
    public static void resetDatabase() {
        System.clearProperty("firebase.database.seed");
        try {
            Field instance = FirebaseDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void monitor(String... ids) {
        Set<String> set = new HashSet<>(Arrays.asList(ids));
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.evvabex.apps.android.PREFERENCE_FILE", Context.MODE_PRIVATE)
                .edit().putStringSet("monitored_stations", set).commit();
    }

    /** Starts MainActivity on a device with no custom-tabs browser. */
    public static ActivityController<MainActivity> launchMain() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Lets posted work and animations run. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private Fixtures() {
    }
}
