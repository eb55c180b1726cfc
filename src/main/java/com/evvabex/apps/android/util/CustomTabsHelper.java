/*
 * Finds a browser that can host custom tabs. It lists the apps that handle an ACTION_VIEW intent
 * for a web address, then checks each package for the custom tabs connection service.
 */
package com.evvabex.apps.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsService;

public final class CustomTabsHelper {

    /**
     * Returns the first browser whose package also offers the custom tabs service, or null when no
     * installed app does.
     */
    public static String findCustomTabsPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The example address only makes the package manager list apps that view web URLs; it is
        // never opened.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

        // Packages are checked in the order queryIntentActivities returns them, and the first
        // match wins.
        for (ResolveInfo info : packageManager.queryIntentActivities(viewIntent, 0)) {
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }
}
