/*
 * Row holder for an ad unit. Its init listens on the row's AdView, shows the ad container once an
 * ad loads and removes it from the layout when loading fails.
 */
package com.evvabex.apps.android.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.evvabex.apps.android.R

class AdViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    init {
        val adView = itemView.findViewById<AdView>(R.id.adView)

        adView?.adListener = object: AdListener(){
            override fun onAdLoaded() {
                super.onAdLoaded()
                itemView.findViewById<FrameLayout>(R.id.adContainer)?.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                itemView.findViewById<FrameLayout>(R.id.adContainer)?.visibility = View.GONE
            }
        }
    }

    /**
     * Nothing loads until this is called; the listener set in init then sets the container's
     * visibility. A row without an adView ignores the call.
     */
    fun loadAd(adRequest: AdRequest){
        itemView.findViewById<AdView>(R.id.adView)?.loadAd(adRequest)
    }
}
