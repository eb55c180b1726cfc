/*
 * Entry points that call Glide.with and cast the result to GlideRequestManager, so the cast
 * succeeds only while Glide builds that subclass as its request manager.
 */
package com.evvabex.apps.android.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {

    public static GlideRequestManager with(final Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(final FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

}
