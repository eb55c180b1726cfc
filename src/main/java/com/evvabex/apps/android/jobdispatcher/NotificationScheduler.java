/*
 * Computes the delay until the next daily run from a stored time of day and registers a recurring
 * job for NotificationJobService with a FirebaseJobDispatcher backed by a GooglePlayDriver.
 * schedule and cancel use the same tag, so cancel removes what schedule registered, and a later
 * schedule replaces the earlier job rather than adding a second one.
 */
package com.evvabex.apps.android.jobdispatcher;

import android.content.Context;
import android.preference.PreferenceManager;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.util.Calendar;

/**
 * Schedules NotificationJobService to run every day at the time of day kept under
 * "scheduled_time", or at 8:00 while none is kept.
 */
public class NotificationScheduler {

    private static final String JOB_TAG = "pm10_daily_notification";

    private final Context context;

    private final FirebaseJobDispatcher dispatcher;

    private NotificationScheduler(Context context) {
        this.context = context;
        this.dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
    }

    public static NotificationScheduler getInstance(Context context) {
        // Each call builds a new scheduler over the application context, so no activity is held;
        // the only state shared between instances is the job the dispatcher keeps under JOB_TAG.
        return new NotificationScheduler(context.getApplicationContext());
    }

    /**
     * Replaces an earlier schedule. The first run is at the next occurrence of the time of day,
     * today if it is still ahead, else tomorrow.
     */
    public void schedule() throws CouldNotScheduleJobException {
        // -1 means no time was saved. Only the hour and minute of the stored millis are read
        // below, so its date part does not matter.
        final long scheduledTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("scheduled_time", -1L);

        final Calendar next = Calendar.getInstance();
        final long now = next.getTimeInMillis();
        if (scheduledTime == -1L) {
            next.set(Calendar.HOUR_OF_DAY, 8);
            next.set(Calendar.MINUTE, 0);
        } else {
            final Calendar time = Calendar.getInstance();
            time.setTimeInMillis(scheduledTime);
            next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        }
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time equal to now also counts as past. Example: at 09:30 with the 8:00 default, next
        // is 08:00 today, which is not ahead, so it moves to 08:00 tomorrow, 81000 seconds away.
        if (next.getTimeInMillis() <= now) {
            next.add(Calendar.DATE, 1);
        }
        final int secondsUntil = (int) ((next.getTimeInMillis() - now) / 1000);

        // The job may start anywhere in a one-minute window that opens secondsUntil from now.
        final Job job = dispatcher.newJobBuilder()
                .setService(NotificationJobService.class)
                .setTag(JOB_TAG)
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                .setReplaceCurrent(true)
                .setTrigger(Trigger.executionWindow(secondsUntil, secondsUntil + 60))
                .build();

        // Any result code other than success becomes the checked exception, so callers must handle
        // a refused schedule.
        if (dispatcher.schedule(job) != FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS) {
            throw new CouldNotScheduleJobException();
        }
    }

    public void cancel() {
        dispatcher.cancel(JOB_TAG);
    }
}
