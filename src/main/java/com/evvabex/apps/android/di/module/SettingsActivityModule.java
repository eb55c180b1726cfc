package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.app.SettingsActivity;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that AppComponent2 builds for each SettingsActivity instance.
 */
public abstract class SettingsActivityModule {

    public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

        abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {
        }
    }
}
