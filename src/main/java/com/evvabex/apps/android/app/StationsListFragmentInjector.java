/*
 * Writes a ConsentManager and a StationAdapter into StationsListFragment's package-private fields.
 * The adapter must be set before onCreateView, which uses it without a null check.
 */
package com.evvabex.apps.android.app;

import com.evvabex.apps.android.ui.ConsentManager;
import com.evvabex.apps.android.widget.StationAdapter;

public final class StationsListFragmentInjector {

    public static void setConsentManager(StationsListFragment stationsListFragment, ConsentManager consentManager) {
        stationsListFragment.consentManager = consentManager;
    }

    public static void setStationsAdapter(StationsListFragment stationsListFragment, StationAdapter stationsAdapter) {
        stationsListFragment.stationsAdapter = stationsAdapter;
    }

}
