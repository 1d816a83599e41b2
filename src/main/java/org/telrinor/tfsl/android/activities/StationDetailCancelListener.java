/*
 * Acts as the Cancel handler of a station detail dialog. It does nothing, because a button press
 * already closes an AlertDialog.
 */
package org.telrinor.tfsl.android.activities;

import android.content.DialogInterface;

final class StationDetailCancelListener implements DialogInterface.OnClickListener {

	private final StationDetailActivity activity;

	StationDetailCancelListener(final StationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		//Nothing to do here
	}

}
