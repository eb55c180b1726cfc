/*
 * Builds a time picker dialog that starts at the hour and minute of a millisecond value from the
 * arguments, or at the current time, and sends the user's choice to the listener from
 * setTimeSetListener. The listener is passed to the dialog when it is built, so it must be set
 * before onCreateDialog runs to receive the result.
 */
package com.evvabex.apps.android.app;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

    private TimePickerDialog.OnTimeSetListener timeSetListener;

    public void setTimeSetListener(final TimePickerDialog.OnTimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar calendar = Calendar.getInstance();

        // The -1 default covers a missing key, and like an explicit -1 it leaves the calendar at
        // the current time.
        final long timeInMsc = getArguments().getLong("SCHEDULE_TIME_DIALOG_EXTRA", -1);
        if (timeInMsc != -1) {
            calendar.setTimeInMillis(timeInMsc);
        }

        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(),
                timeSetListener,
                hour,
                minute,
                DateFormat.is24HourFormat(getActivity()));
    }
}
