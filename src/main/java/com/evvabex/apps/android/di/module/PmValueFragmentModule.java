package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.app.PmValueFragment;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that DaggerAppComponent builds for each PmValueFragment instance.
 */
public abstract class PmValueFragmentModule {

    public interface PmValueFragmentSubcomponent extends AndroidInjector<PmValueFragment> {

        abstract class Builder extends AndroidInjector.Builder<PmValueFragment> {
        }
    }
}
