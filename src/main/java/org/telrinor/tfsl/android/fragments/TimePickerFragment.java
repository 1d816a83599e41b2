package org.telrinor.tfsl.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker dialog that reports the chosen hour and minute to a TimeSetterInterface passed in
 * its arguments.
 */
public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private Calendar selected;
    private TimeSetterInterface callBack;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments, selected and callBack stay null and the fallbacks below apply.
        if(getArguments()!=null) {
            selected = (Calendar) getArguments().getSerializable("initialValue");
            callBack = (TimeSetterInterface) getArguments().getSerializable("callBack");
            // Held from here on: the caller's callback holds its fragment, which cannot be
            // serialized when the arguments are saved with the screen's state.
            getArguments().remove("callBack");
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // fall back to the arguments if the initial value is not set yet
        if(selected ==null && getArguments()!=null) {
            selected = (Calendar) getArguments().getSerializable("initialValue");
        }
        // Use the current time as the default values for the picker
        if(selected==null)
            selected = Calendar.getInstance();
        // The dialog opens at the initial value's hour and minute, and its 24-hour mode follows
        // the device setting.
        final int hour = selected.get(Calendar.HOUR_OF_DAY);
        final int minute = selected.get(Calendar.MINUTE);
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // If no callback can be found, the chosen time is dropped without notice.
        if(callBack == null && getArguments()!=null) {
            callBack = (TimeSetterInterface) getArguments().getSerializable("callBack");
        }
        if(callBack != null)
            callBack.onTimeSet(hour, minute);
    }
}
