package com.evvabex.apps.android.jobdispatcher;

import android.content.SharedPreferences;

import com.evvabex.apps.android.api.ArpaService;

/**
 * Static setters for NotificationJobService's injected fields. Each assigns the public lateinit
 * field directly.
 */
public final class NotificationJobServiceInjector {

    public static void injectPreferences(NotificationJobService instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectArpaService(NotificationJobService instance, ArpaService arpaService) {
        instance.arpaService = arpaService;
    }

}
