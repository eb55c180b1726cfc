package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.app.MainActivity;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that DaggerAppComponent builds for each MainActivity instance.
 */
public abstract class MainActivityModule {

    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

        abstract class Builder extends AndroidInjector.Builder<MainActivity> {
        }
    }
}
