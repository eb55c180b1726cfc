package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.app.SettingsFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that DaggerAppComponent builds for each SettingsFragment instance.
 */
public abstract class SettingsFragmentModule {

    public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {

        abstract class Builder extends AndroidInjector.Builder<SettingsFragment> {
        }
    }
}
