// Stands in for Firebase JobDispatcher's JobService: the device creates it and calls onStartJob for a due job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /**
     * needsReschedule keeps the job scheduled again under its tag; otherwise a one-off job is
     * removed.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (needsReschedule) {
            if (job instanceof Job)
                FirebaseJobDispatcher.JOBS.put(job.getTag(), (Job) job);
        } else if (!(job instanceof Job) || !((Job) job).isRecurring()) {
            FirebaseJobDispatcher.JOBS.remove(job.getTag());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
