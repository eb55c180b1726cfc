/*
 * Writes the child DispatchingAndroidInjector and the ConsentManager into SettingsFragment's
 * fields. Each setter assigns only one field, so a fragment gets both values only if both setters
 * are called.
 */
package com.evvabex.apps.android.app;

import android.app.Fragment;

import com.evvabex.apps.android.ui.ConsentManager;

import dagger.android.DispatchingAndroidInjector;

public final class SettingsFragmentInjector {

    public static void setInjector(SettingsFragment settingsFragment, DispatchingAndroidInjector<Fragment> injector) {
        settingsFragment.childInjector = injector;
    }

    public static void setConsentManager(SettingsFragment settingsFragment, ConsentManager consentManager) {
        settingsFragment.consentManager = consentManager;
    }

}
