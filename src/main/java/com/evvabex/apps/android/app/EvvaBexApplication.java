/*
 * Sets up app-wide services when the process starts: it enables crash reporting, initializes the
 * mobile ads SDK, supplies the Dagger component as the root injector for injected activities and
 * fragments, and installs multidex support.
 */
package com.evvabex.apps.android.app;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.ads.MobileAds;
import com.evvabex.apps.android.di.DaggerAppComponent;

public class EvvaBexApplication
      extends dagger.android.support.DaggerApplication {

   @Override
   public void onCreate() {
      super.onCreate();

      // Crash reporting is turned on explicitly by building its core with disabled(false).
      io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics.Builder()
            .core(new CrashlyticsCore.Builder().disabled(false).build())
            .build());

      MobileAds.initialize(
            this,
            "ca-app-pub-0000000000000000~0000000000");
   }

   @Override
   protected dagger.android.AndroidInjector<? extends dagger.android.support.DaggerApplication> applicationInjector() {
      return DaggerAppComponent.builder()
            .setApplication(this)
            .build();
   }

   @Override
   protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      // MultiDex.install runs in attachBaseContext, before onCreate, so classes from secondary dex
      // files can load by the time the injector and SDKs are set up.
      android.support.multidex.MultiDex.install(this);
   }

}
