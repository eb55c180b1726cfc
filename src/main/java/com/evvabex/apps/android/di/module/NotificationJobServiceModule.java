/*
 * Holds nothing but a nested AndroidInjector type for NotificationJobService and its Builder from
 * AndroidInjector.Builder; the class has no provider methods or fields.
 */
package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.jobdispatcher.NotificationJobService;

import dagger.android.AndroidInjector;

/**
 * The subcomponent that DaggerAppComponent builds for each NotificationJobService instance.
 */
public abstract class NotificationJobServiceModule {

    public interface NotificationJobServiceSubcomponent extends AndroidInjector<NotificationJobService> {

        abstract class Builder extends AndroidInjector.Builder<NotificationJobService> {
        }
    }
}
