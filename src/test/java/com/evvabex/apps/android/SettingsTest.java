/*
 * Robolectric tests of the settings screen. Turning the daily notification on or off schedules or
 * cancels the job under a fixed tag. A preset choice or the time picker stores the time as millis
 * in the default shared preferences. Scheduling without Play Services falls back and unchecks the
 * switch, and the consent item resets consent and shows the form again. open() can install a Play
 * Services package before SettingsActivity starts, and click() drives a preference as a tap and
 * then idles.
 */
package com.evvabex.apps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.evvabex.apps.android.app.SettingsActivity;
import com.evvabex.apps.android.jobdispatcher.NotificationJobService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String TAG = "pm10_daily_notification";

    private SettingsActivity activity;
    private PreferenceFragment fragment;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        Fixtures.resetDatabase();
        // Cancelling the tag keeps the scheduledJobs checks free of jobs from earlier tests.
        new FirebaseJobDispatcher(new GooglePlayDriver(RuntimeEnvironment.getApplication())).cancel(TAG);
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * open(true) registers a package under the Play Services name. The refused-schedule test opens
     * with false and expects the schedule error.
     */
    private void open(boolean playServices) {
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        }
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private Preference click(String key) {
        Preference preference = fragment.findPreference(key);
        // performClick with the preference screen goes through the framework's tap path, so change
        // listeners run and dialogs open.
        preference.performClick(fragment.getPreferenceScreen());
        Fixtures.idle();
        return preference;
    }

    private void pickPreset(int index) {
        click("notification_preset");
        // Picks a row of the preset list dialog. In the tests below, index 4 is expected to give
        // 18:00 and index 6 to open a custom time picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        Fixtures.idle();
    }

    private Calendar scheduledTime() {
        Calendar time = Calendar.getInstance();
        // Reads scheduled_time as epoch millis. An absent key gives -1, one millisecond before the
        // epoch, so the hour and minute checks fail instead of throwing.
        time.setTimeInMillis(preferences.getLong("scheduled_time", -1));
        return time;
    }

    @Test
    public void notificationSwitchSchedulesAndCancelsAndPresetSetsTheTime() {
        open(true);
        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);
        // The expected default summary is 08:00 in the device's time format, which may be 12 or 24
        // hour.
        String eightAm = DateFormat.getTimeFormat(activity).format(eight.getTime());
        assertEquals(eightAm, fragment.findPreference("notification_preset").getSummary());

        // Checking the switch schedules the job for NotificationJobService and leaves the summary
        // at 08:00.
        click("notification_preference");
        Job job = FirebaseJobDispatcher.scheduledJobs().get(TAG);
        assertEquals(NotificationJobService.class, job.getService());
        assertEquals(eightAm, fragment.findPreference("notification_preset").getSummary());

        // Index 4 stores 18:00 as millis, and the summary shows that stored time.
        pickPreset(4);
        assertEquals(18, scheduledTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(0, scheduledTime().get(Calendar.MINUTE));
        assertEquals(DateFormat.getTimeFormat(activity).format(scheduledTime().getTime()),
                fragment.findPreference("notification_preset").getSummary());

        // Unchecking the switch cancels the job under the tag.
        click("notification_preference");
        assertFalse(FirebaseJobDispatcher.scheduledJobs().containsKey(TAG));
        assertTrue(fragment.findPreference("preference_vibration") instanceof CheckBoxPreference);
    }

    @Test
    public void customTimeEntryOpensTheTimePicker() {
        open(true);

        // The custom entry stores nothing yet. scheduled_time is absent and notification_preset is
        // either absent or still "8", so only the picker sets the time.
        pickPreset(6);
        assertFalse(preferences.contains("scheduled_time"));
        assertEquals("8", preferences.getString("notification_preset", "8"));
        // The picker lives on the support fragment manager under "timePicker", while the settings
        // fragment is on the platform one.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("timePicker"));

        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming 07:30 with the positive button is expected to store exactly that time.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(7, scheduledTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, scheduledTime().get(Calendar.MINUTE));
    }

    @Test
    public void refusedScheduleFallsBackToEightAndUnchecks() {
        open(false);

        // Without Play Services scheduling fails. The time falls back to 08:00, the switch and the
        // stored boolean end up false, and a snackbar shows the error. The read defaults to true,
        // so an absent key would fail the check.
        CheckBoxPreference notification = (CheckBoxPreference) click("notification_preference");
        assertEquals(8, scheduledTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(0, scheduledTime().get(Calendar.MINUTE));
        assertFalse(notification.isChecked());
        assertFalse(preferences.getBoolean("notification_preference", true));
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.schedule_error), snackbar.getText().toString());
    }

    @Test
    public void consentItemResetsTheConsentAndAsksAgain() {
        open(true);
        ConsentInformation consent = ConsentInformation.getInstance(activity);
        // Starting from personalised consent makes the reset to UNKNOWN observable.
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);

        click("consent_dialog");
        ConsentStatus[] status = new ConsentStatus[1];
        // Asks for a consent update with no publisher ids after the item click. The status it
        // reports is expected to be UNKNOWN, with the consent form showing again.
        consent.requestConsentInfoUpdate(new String[0], new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                status[0] = consentStatus;
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
        Fixtures.idle();
        assertEquals(ConsentStatus.UNKNOWN, status[0]);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
    }
}
