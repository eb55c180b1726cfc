/*
 * Settings screen that hosts the preference fragment declared in its layout, with an up button in
 * its toolbar. When the fragment asks for a custom time, it shows a time picker dialog. The
 * fragment itself is set as the dialog's listener, so the chosen time goes straight back to it.
 * Start, resume and create times are also recorded for the Firebase Performance app start trace.
 */
package com.evvabex.apps.android.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.evvabex.apps.android.R;

public class SettingsActivity
      extends dagger.android.support.DaggerAppCompatActivity
      implements
          SettingsFragment.OnSettingsFragmentListener {

   private SettingsFragment settingsFragment;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      AppStartTrace.setLauncherActivityOnCreateTime("com.evvabex.apps.android.app.SettingsActivity");
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_settings);

      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);

      if (getSupportActionBar() != null) {
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }

      // Looked up through the platform fragment manager because SettingsFragment extends the
      // framework PreferenceFragment.
      settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(
            R.id.settings_fragment);
   }

   @Override
   public void showTimePicker(long scheduledTime) {

      final TimePickerFragment timePickerFragment =
            new TimePickerFragment();
      // The picker reports the chosen hour and minute directly to the settings fragment's
      // onTimeSet.
      timePickerFragment.setTimeSetListener(settingsFragment);

      // -1 means no time is saved yet; it is passed on, and the picker then keeps the current time.
      Bundle timePickerExtras = new Bundle();
      timePickerExtras.putLong(
            "SCHEDULE_TIME_DIALOG_EXTRA",
            scheduledTime);

      timePickerFragment
            .setArguments(timePickerExtras);

      // The picker is a support fragment, so it goes through the support fragment manager.
      timePickerFragment.show(getSupportFragmentManager(), "timePicker");
   }

   @Override
   protected void onResume() {
      AppStartTrace.setLauncherActivityOnResumeTime("com.evvabex.apps.android.app.SettingsActivity");
      super.onResume();
   }

   @Override
   protected void onStart() {
      AppStartTrace.setLauncherActivityOnStartTime("com.evvabex.apps.android.app.SettingsActivity");
      super.onStart();
   }

}
