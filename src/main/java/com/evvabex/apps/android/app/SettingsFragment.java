/*
 * Preference screen for a daily notification: an on/off checkbox, a preset list of hours, a custom
 * time chosen through the host's picker, and a consent reset. The chosen time is kept as millis
 * under "scheduled_time". Each preset or picker choice saves it, reschedules through
 * NotificationScheduler and shows it as the preset's summary. A failed schedule resets the time to
 * 8:00, unchecks the checkbox and shows a Snackbar. Preference changes are handled only between
 * onResume and onPause. Dagger fills consentManager and childInjector in onAttach, before the view
 * is built.
 */
package com.evvabex.apps.android.app;

import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.evvabex.apps.android.R;
import com.evvabex.apps.android.jobdispatcher.CouldNotScheduleJobException;
import com.evvabex.apps.android.jobdispatcher.NotificationScheduler;
import com.evvabex.apps.android.preference.TimePresetListPreference;
import com.evvabex.apps.android.ui.ConsentManager;

import dagger.android.DispatchingAndroidInjector;

import java.util.Calendar;

import javax.inject.Inject;

public class SettingsFragment
      extends PreferenceFragment
      implements
          TimePickerDialog.OnTimeSetListener,
          SharedPreferences.OnSharedPreferenceChangeListener,
          TimePresetListPreference.OnTimePickerRequestListener,
          dagger.android.HasFragmentInjector {

   /**
    * Must be implemented by the host activity; attachListener enforces it when the fragment
    * attaches.
    */
   interface OnSettingsFragmentListener {

      void showTimePicker(
            long scheduledTime);
   }

   private TimePresetListPreference notificationPreset;

   private OnSettingsFragmentListener settingsListener;

   @Inject
   DispatchingAndroidInjector<Fragment> childInjector;

   @Override
   public View onCreateView(
         LayoutInflater inflater,
         ViewGroup container,
         Bundle savedInstanceState) {

      // The preference hierarchy is loaded before findPreference is used and before super builds
      // the list view.
      addPreferencesFromResource(R.xml.preferences);

      notificationPreset = (TimePresetListPreference) findPreference(
            "notification_preset");
      notificationPreset.setOnTimePickerRequestListener(this);

      // -1 marks that no time has been saved yet.
      final long scheduledTime =
            getPreferenceManager().getSharedPreferences().getLong(
                  "scheduled_time",
                  -1L);

      final Calendar now = Calendar.getInstance();
      // With no saved time this sets -1, which updateSummary turns into an 8:00 summary.
      now.setTimeInMillis(scheduledTime);

      updateSummary(now);

      findPreference("consent_dialog").setOnPreferenceClickListener((preference) -> {
         // Resets consent to UNKNOWN so requestConsent asks the user again instead of keeping the
         // earlier answer.
         ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.UNKNOWN);
         this.consentManager.requestConsent(getActivity());
         return true;
      });

      return super.onCreateView(
            inflater,
            container,
            savedInstanceState);
   }

   @Inject
   ConsentManager consentManager;

   @Override
   public void onAttach(Context context) {

      // Injection runs before super.onAttach, so the injected fields are set before any later
      // lifecycle call uses them.
      dagger.android.AndroidInjection.inject(this);

      super.onAttach(context);

      attachListener();
   }

   private void attachListener() {
      try {
         // Rethrown with a message naming the activity, so a host without the interface fails at
         // attach time.
         settingsListener = (SettingsFragment.OnSettingsFragmentListener) getActivity();
      } catch (ClassCastException e) {
         throw new ClassCastException(
               getActivity().toString()
                     + " must implement OnSettingsFragmentListener");
      }
   }

   @Override
   public void onResume() {
      super.onResume();

      // Registered here and unregistered in onPause, so changes are handled only while the screen
      // is in front.
      getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(
            this);
   }

   @Override
   public void onPause() {
      super.onPause();

      getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
            this);
   }

   @Override
   public void onSharedPreferenceChanged(
         SharedPreferences sharedPreferences,
         String key) {

      switch (key) {

         case "notification_preference":

            boolean isAlarmEnable =
                  sharedPreferences.getBoolean(
                        key,
                        false);
            if (isAlarmEnable) {
               try {
                  // Enabling schedules with the stored time, then refreshes the summary from that
                  // same stored value.
                  NotificationScheduler
                        .getInstance(getActivity())
                        .schedule();

                  final long scheduledTime =
                        sharedPreferences.getLong(
                              "scheduled_time",
                              -1L);

                  final Calendar calendar =
                        Calendar.getInstance();
                  calendar.setTimeInMillis(
                        scheduledTime);

                  updateSummary(calendar);

               } catch (CouldNotScheduleJobException e) {
                  highlightPreferenceInError();
               }
            } else {
               // Disabling cancels the scheduled notification; the stored time is kept.
               NotificationScheduler
                     .getInstance(getActivity())
                     .cancel();
            }
            break;

         case "notification_preset":
            // The preset value is an hour of day; for example "7" is saved as today at 07:00 and
            // then scheduled.
            String preset =
                  sharedPreferences.getString(
                        key,
                        null);
            if (preset != null) {
               try {
                  saveScheduledTime(
                        sharedPreferences,
                        Integer.valueOf(
                              preset).intValue(),
                        0);
                  NotificationScheduler
                        .getInstance(getActivity())
                        .schedule();
               } catch (CouldNotScheduleJobException e) {
                  highlightPreferenceInError();
               }
            }
            break;

         default:
            break;
      }

   }

   @Override
   public void onTimePickerRequested() {

      // The listener is null before onAttach, and the request is then dropped.
      if (settingsListener != null) {
         final long scheduledTime =
               getPreferenceManager().getSharedPreferences().getLong(
                     "scheduled_time",
                     -1L);

         // use remote activity listener
         settingsListener.showTimePicker(
               scheduledTime);
      }
   }

   @Override
   public void onTimeSet(
         TimePicker view,
         int hourOfDay,
         int minute) {

      // Saves the picked time, then reschedules; if scheduling fails, the 8:00 fallback overwrites
      // it.
      try {
         saveScheduledTime(
               getPreferenceManager().getSharedPreferences(),
               hourOfDay,
               minute);

         NotificationScheduler
               .getInstance(getActivity())
               .schedule();

      } catch (CouldNotScheduleJobException e) {
         highlightPreferenceInError();
      }
   }

   private void updateSummary(
         final Calendar calendar) {
      // -1 means no time kept yet, and NotificationScheduler schedules the notification at 8:00.
      if (calendar.getTimeInMillis() == -1L) {
         // Mutates the given Calendar in place, so the caller's instance also shows 8:00
         // afterwards.
         calendar.set(Calendar.HOUR_OF_DAY, 8);
         calendar.set(Calendar.MINUTE, 0);
      }
      notificationPreset.setSummary(DateFormat.getTimeFormat(getActivity()).format(calendar.getTime()));
   }

   private void saveScheduledTime(
         SharedPreferences sharedPreferences,
         int hourOfDay,
         int minute) {

      // Builds today's date at the given time with seconds and millis zeroed; for example (7, 30)
      // gives today at 07:30:00.000 local time.
      final Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.MILLISECOND, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);

      // apply() writes asynchronously. The "scheduled_time" change it triggers reaches
      // onSharedPreferenceChanged but falls to the default case.
      sharedPreferences.edit()
            .putLong("scheduled_time", calendar.getTimeInMillis())
            .apply();

      updateSummary(calendar);
   }

   // Falls back to 8:00, unchecks the notification preference and reports the error
   private void highlightPreferenceInError() {
      saveScheduledTime(
            getPreferenceManager().getSharedPreferences(),
            8,
            0);

      ((CheckBoxPreference) findPreference("notification_preference"))
            .setChecked(false);

      // The Snackbar appears only while the fragment has a view.
      showScheduleError();
   }

   private void showScheduleError() {
      // Snackbar.make needs a view, so no message appears before the view exists or after it is
      // destroyed.
      if (getView() != null) {
         Snackbar.make(getView(),
               R.string.schedule_error, Snackbar.LENGTH_LONG).show();
      }
   }

   @Override
   public dagger.android.AndroidInjector<Fragment> fragmentInjector() {
      // Child fragments are injected with the same DispatchingAndroidInjector that Dagger placed
      // in this fragment.
      return childInjector;
   }
}
