/*
 * Date picker dialog that starts at the Calendar passed as initialValue in its arguments, or at
 * today, and reports the picked date to the DateSetterInterface passed as callBack. onAttach
 * copies both into fields and removes the callback from the arguments; onCreateDialog and
 * onDateSet look in the arguments again only while a field is still null.
 */
package org.telrinor.tfsl.android.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private Calendar selected;
    private DateSetterInterface callBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(getArguments() != null)
        {
            selected = (Calendar) getArguments().getSerializable("initialValue");
            callBack = (DateSetterInterface) getArguments().getSerializable("callBack");
            // Held from here on: the callers' callbacks hold their fragment, which cannot be
            // serialized when the arguments are saved with the screen's state.
            getArguments().remove("callBack");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Covers a dialog created without onAttach having filled the field.
        if(selected == null && getArguments() != null)
        {
            selected = (Calendar) getArguments().getSerializable("initialValue");
        }
        if (selected == null) {
            selected = Calendar.getInstance();
        }
        int year = selected.get(Calendar.YEAR);
        // Calendar months are zero-based and DatePickerDialog takes them the same way, so no
        // conversion is needed; March goes in as 2.
        int month = selected.get(Calendar.MONTH);
        int day = selected.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Once onAttach has removed the callback this lookup finds nothing; when no callback is
        // found the picked date is not passed on.
        if(callBack == null && getArguments() != null)
        {
            callBack = (DateSetterInterface) getArguments().getSerializable("callBack");
        }
        if(callBack != null)
        {
            // Month arrives zero-based, exactly as the dialog reports it.
            callBack.onDateSet(year, month, day);
        }
    }
}
