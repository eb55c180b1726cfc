// Stands in for Firebase Performance's AppStartTrace: records the time of each call per activity name.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Only stores the latest time per activity name; nothing is reported or read back.
 */
public class AppStartTrace {

    private static final Map<String, Long> onCreateTimes = new HashMap<>();
    private static final Map<String, Long> onStartTimes = new HashMap<>();
    private static final Map<String, Long> onResumeTimes = new HashMap<>();

    public static void setLauncherActivityOnCreateTime(String activity) {
        onCreateTimes.put(activity, System.currentTimeMillis());
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        onStartTimes.put(activity, System.currentTimeMillis());
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        onResumeTimes.put(activity, System.currentTimeMillis());
    }
}
