package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.app.SettingsActivity;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that DaggerAppComponent builds for each SettingsActivity instance.
 */
public abstract class SettingsActivityModule {

    public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

        abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {
        }
    }
}
