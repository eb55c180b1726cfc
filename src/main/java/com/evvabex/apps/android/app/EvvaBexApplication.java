package com.evvabex.apps.android.app;

import android.content.Context;

import com.crashlytics.android.c.l;
import com.google.android.gms.ads.h;
import com.evvabex.apps.android.di.AppComponent2;

public class EvvaBexApplication
      extends dagger.android.a.d {

   @Override
   public void onCreate() {
      super.onCreate();

      // Runs once per process before any activity starts, so crash reporting and ads are set up
      // first.
      io.fabric.sdk.android.c.a(this, new com.crashlytics.android.a_2.a_3()
            .a(new l.a_2().a(false).a())
            .a());

      h.a(
            this,
               "ca-app-pub-0000000000000000~0000000000");
   }

   @Override
   protected dagger.android.b<? extends dagger.android.a.d> a() {
         return AppComponent2.builder()
            .application(this)
            .build();
   }

   @Override
   protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      android.support.e.a_2.a(this);
   }

}
