/*
 * Static setters that write a StationMonitor and a SharedPreferences straight into a
 * BaseStationsFragment's fields, so those fields must be visible to this package.
 */
package com.evvabex.apps.android.app;

import android.content.SharedPreferences;

import com.evvabex.apps.android.stations.StationMonitor;

public final class AppFieldInjector
{
    public static void injectDataSource(final BaseStationsFragment instance, final StationMonitor viewModel)
    {
        instance.stationsViewModel = viewModel;
    }

    public static void injectPreferences(final BaseStationsFragment instance, final SharedPreferences value)
    {
        instance.sharedPreferences = value;
    }
}
