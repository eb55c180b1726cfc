package com.evvabex.apps.android.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of preset hours. Its last entry, the custom time, is never stored: choosing it asks the
 * listener for a time picker instead.
 */
public class TimePresetListPreference extends ListPreference {

    public interface OnTimePickerRequestListener {
        void onTimePickerRequested();
    }

    private static final String CUSTOM_VALUE = "custom";

    private OnTimePickerRequestListener timePickerRequestListener;

    public TimePresetListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePresetListPreference(Context context) {
        super(context);
    }

    public void setOnTimePickerRequestListener(OnTimePickerRequestListener listener) {
        timePickerRequestListener = listener;
    }

    @Override
    protected boolean callChangeListener(Object newValue) {
        if (CUSTOM_VALUE.equals(newValue)) {
            if (timePickerRequestListener != null) {
                timePickerRequestListener.onTimePickerRequested();
            }
            return false;
        }
        return super.callChangeListener(newValue);
    }
}
