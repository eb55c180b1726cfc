/*
 * Sets a vector drawable resource as the image Glide shows when a load made with these request
 * options fails; Java callers can use it as a static method.
 */
package com.evvabex.apps.android.app

import android.content.Context
import android.support.graphics.drawable.VectorDrawableCompat
import com.bumptech.glide.request.RequestOptions

object DrawableOptions {
    @JvmStatic
    fun applyDrawable (requestOptions: RequestOptions, context: Context, drawableRes: Int) {
        // resources and theme are taken from the application context
        val drawable = VectorDrawableCompat.create(context.applicationContext.resources, drawableRes, context.applicationContext.theme)
        requestOptions.error(drawable)
    }
}
