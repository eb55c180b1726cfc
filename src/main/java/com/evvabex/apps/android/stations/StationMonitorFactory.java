/*
 * Creates a new StationMonitor on every get and gives it the SharedPreferences from the provider
 * through a setter, not through a constructor argument.
 */
package com.evvabex.apps.android.stations;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Makes a StationMonitor that stores its monitored ids in the given SharedPreferences.
 */
public final class StationMonitorFactory implements Factory<StationMonitor> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public StationMonitorFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public StationMonitor get() {
        StationMonitor instance = new StationMonitor();
        // The preferences are set before the monitor is returned, but only after construction, so
        // StationMonitor's constructor cannot use them.
        instance.setSharedPreferences(sharedPreferencesProvider.get());
        return instance;
    }

    public static StationMonitorFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new StationMonitorFactory(sharedPreferencesProvider);
    }
}
