/*
 * Shows a date picker dialog whose starting date comes from a millisecond value that newInstance
 * stores in the fragment's arguments, then passes the chosen date to the hosting MainActivity.
 * onAttach captures the activity, onCreateDialog builds the dialog and caps it at yesterday, and
 * onDateSet sends the result back.
 */
package com.evvabex.apps.android.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private MainActivity activity;

    public static DatePickerFragment newInstance(final long dateInMsc){
        final DatePickerFragment fragment = new DatePickerFragment();
        final Bundle args = new Bundle();
        args.putLong("DATE_KEY", dateInMsc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try{
            // The cast is made on getActivity(), not on the context argument, and a host that
            // isn't a MainActivity fails here with a message naming the host.
            activity = (MainActivity) getActivity();
        } catch (final ClassCastException e){
            throw new ClassCastException(
                    getActivity().toString() + " must be instance of " + MainActivity.class.getName());
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final long dateInMsc = getArguments().getLong("DATE_KEY");

        final Calendar calendar = Calendar.getInstance();
        // The value -1 means no preset date, so the calendar keeps the current date and time.
        if(dateInMsc!=-1){
            calendar.setTimeInMillis(dateInMsc);
        }

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        final Calendar maxCalendar = Calendar.getInstance();
        // Taking one day off now gives this time yesterday as the limit, so the picker won't
        // accept today or any later date.
        maxCalendar.add(Calendar.DAY_OF_MONTH, -1);

        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        return datePickerDialog;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {

        // Only year, month and day are overwritten, so the Date passed on keeps the current time
        // of day. Month is zero-based, as Calendar and DatePicker both use.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // activity stays null if onAttach hasn't run, and then the choice is dropped.
        if(activity!=null) {
            activity.setSelectedDate(calendar.getTime());
        }
    }
}
