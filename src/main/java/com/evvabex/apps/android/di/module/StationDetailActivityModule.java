/*
 * Holds nothing but a nested AndroidInjector type for StationDetailActivity and its Builder from
 * AndroidInjector.Builder; no provider methods or fields.
 */
package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.app.StationDetailActivity;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that DaggerAppComponent builds for each StationDetailActivity instance.
 */
public abstract class StationDetailActivityModule {

    public interface StationDetailActivitySubcomponent extends AndroidInjector<StationDetailActivity> {

        abstract class Builder extends AndroidInjector.Builder<StationDetailActivity> {
        }
    }
}
