/*
 * Robolectric tests of how the answer to the consent form controls the ad banner and the ad
 * request. The main screen is launched on a fixed 360x800dp configuration, and the test answers
 * the consent dialog. Ad requests are then built through ConsentManager.requestConsent, and their
 * AdMob network extras are read to see the stored consent status.
 */
package com.evvabex.apps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evvabex.apps.android.app.MainActivity;
import com.evvabex.apps.android.ui.ConsentManager;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ConsentAdsTest {

    @Before
    public void setUp() {
        Fixtures.resetDatabase();
    }

    /**
     * Builds one ad request the way the app does: requestConsent hands a builder to the callback,
     * and the one-slot array lets the lambda store the result. Idling lets posted work run before
     * the request is read. The lambda returns Unit.INSTANCE because the callback is a Kotlin
     * function returning Unit.
     */
    private AdRequest request(Activity activity) {
        AdRequest[] request = new AdRequest[1];
        new ConsentManager().requestConsent(activity, builder -> {
            request[0] = builder.build();
            return Unit.INSTANCE;
        });
        Fixtures.idle();
        return request[0];
    }

    @Test
    public void nonPersonalisedChoiceShowsBannerAndAddsNpaExtras() {
        MainActivity activity = Fixtures.launchMain().get();
        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the non-personalised choice, and the hidden banner is expected to
        // show after it.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        assertEquals("1", request(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // assertSame checks that building another request did not put up a second form.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());

        // With personalised consent the request is expected to carry no AdMob extras bundle at
        // all.
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
        assertNull(request(activity).getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
