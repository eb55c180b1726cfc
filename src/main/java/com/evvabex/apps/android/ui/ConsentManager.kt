/*
 * Builds the AdRequest.Builder for ads according to the user's consent and hands it to the
 * callback given to requestConsent. requestConsent stores the activity and the callback, then asks
 * for a consent info update. The result reaches onConsentInfoUpdated, which either passes the
 * builder straight on, applies a known status, or loads a consent form. That form is shown once
 * loaded, and its choice is applied when it closes. The same builder instance is reused by every
 * request.
 */
package com.evvabex.apps.android.ui

import android.app.Activity
import android.os.Bundle
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import java.net.URL

class ConsentManager : ConsentFormListener(), ConsentInfoUpdateListener {
    private var onResult: ((AdRequest.Builder) -> Unit)? = null
    private var activity : Activity? = null
    private var consentForm: ConsentForm? = null
    private val publisherIds = arrayOf("pub-YOUR_PUBLISHER_ID")
    private val requestBuilder = AdRequest.Builder()
    private val privacyPolicyUrl = URL("https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID/full-legal")

    override fun onConsentFormLoaded() {
        super.onConsentFormLoaded()
        // The form is shown only while the activity is not finishing; otherwise onResult is not
        // reached on this path.
        if(activity != null && activity?.isFinishing == false)
            consentForm?.show()
    }

    override fun onConsentFormClosed(status: ConsentStatus, userPrefersAdFree: Boolean?) {
        super.onConsentFormClosed(status, userPrefersAdFree)
        applyConsentStatus(status)
    }

    /**
     * A failed update calls nothing, so onResult is never invoked in that case.
     */
    override fun onFailedToUpdateConsentInfo(reason: String?) { }

    override fun onConsentInfoUpdated(status: ConsentStatus) {
        val ctx = activity

        // When there is no activity or isRequestLocationInEeaOrUnknown() is false, the builder goes
        // to onResult with no extras.
        if (ctx != null && ConsentInformation.getInstance(ctx).isRequestLocationInEeaOrUnknown()) {
            // An UNKNOWN status loads a form that offers both personalized and non-personalized
            // ads. The form is shown from onConsentFormLoaded.
            if(status == ConsentStatus.UNKNOWN) {
                consentForm = ConsentForm.Builder(ctx, privacyPolicyUrl)
                        .withListener(this)
                        .withNonPersonalizedAdsOption()
                        .withPersonalizedAdsOption()
                        .build()

                consentForm?.load()
            } else {
                applyConsentStatus(status)
            }
        } else {
            onResult?.invoke(requestBuilder)
        }
    }

    private fun applyConsentStatus(status: ConsentStatus) {
        // Setting npa to 1 in the AdMob network extras requests non-personalized ads. Any other
        // status passes the builder on unchanged.
        if(status == ConsentStatus.NON_PERSONALIZED) {
            val extras = Bundle()
            extras.putString("npa", "1")

            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        onResult?.invoke(requestBuilder)
    }

    @JvmOverloads
    fun requestConsent(activity: Activity, onResult : ((AdRequest.Builder) -> Unit)? = null) {
        this.activity = activity
        this.onResult = onResult

        val consentInfo = ConsentInformation.getInstance(activity)
        consentInfo.requestConsentInfoUpdate(publisherIds, this)
    }
}
