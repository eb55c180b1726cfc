package com.evvabex.apps.android.jobdispatcher;

/**
 * Thrown when the job dispatcher refuses to schedule the daily notification.
 */
public class CouldNotScheduleJobException extends Exception {
}
