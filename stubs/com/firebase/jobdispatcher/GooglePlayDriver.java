// Stands in for Firebase JobDispatcher's GooglePlayDriver: available when Google Play services is installed.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
