/*
 * Writes a ConsentManager into PmValueFragment's package-private field, the field its @Inject
 * annotation marks.
 */
package com.evvabex.apps.android.app;

import com.evvabex.apps.android.ui.ConsentManager;

public final class PmValueFragmentInjector {

    public static void setConsentManager(PmValueFragment pmValueFragment, ConsentManager consentManager) {
        pmValueFragment.consentManager = consentManager;
    }
}
