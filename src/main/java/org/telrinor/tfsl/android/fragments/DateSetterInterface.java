/*
 * Receives a picked date; it extends Serializable so an instance can be placed in a fragment's
 * arguments bundle.
 */
package org.telrinor.tfsl.android.fragments;

import java.io.Serializable;

public interface DateSetterInterface extends Serializable
{
    public void onDateSet(int year, int month, int day);
}
