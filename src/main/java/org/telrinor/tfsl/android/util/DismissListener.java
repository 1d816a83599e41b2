/*
 * Click listener that dismisses the dialog given at construction, whichever button was pressed;
 * AppUtils uses it for the OK button of its no-connection alert.
 */
package org.telrinor.tfsl.android.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
    final AlertDialog dialog;

    DismissListener(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialog.dismiss();
    }
}
