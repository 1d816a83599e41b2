/*
 * Callback for a picked hour and minute, Serializable so it fits in Bundle arguments.
 */
package org.telrinor.tfsl.android.fragments;

import java.io.Serializable;

public interface TimeSetterInterface extends Serializable {
    public void onTimeSet(int hour,int minute);
}
