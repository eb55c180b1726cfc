// Stands in for Firebase JobDispatcher's FirebaseJobDispatcher: keeps scheduled jobs by tag in memory.
package com.firebase.jobdispatcher;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 1;

    static final Map<String, Job> JOBS = new LinkedHashMap<>();

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    /**
     * The device scheduler's state (jobs by tag), read by tests.
     */
    public static Map<String, Job> scheduledJobs() {
        return Collections.unmodifiableMap(JOBS);
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * A job with the same tag is replaced.
     */
    public int schedule(Job job) {
        if (!driver.isAvailable())
            return SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
        JOBS.put(job.getTag(), job);
        return SCHEDULE_RESULT_SUCCESS;
    }

    public int cancel(String tag) {
        JOBS.remove(tag);
        return 0;
    }
}
