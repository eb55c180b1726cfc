/*
 * Holds nothing but a nested AndroidInjector type for StationsListFragment and its Builder from
 * AndroidInjector.Builder; no provider methods or fields.
 */
package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.app.StationsListFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that DaggerAppComponent builds for each StationsListFragment instance.
 */
public abstract class StationsListFragmentModule {

    public interface StationsListFragmentSubcomponent extends AndroidInjector<StationsListFragment> {

        abstract class Builder extends AndroidInjector.Builder<StationsListFragment> {
        }
    }
}
