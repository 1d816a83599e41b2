/*
 * Acts as the Cancel handler of the train report dialog. It needs no code, because the dialog
 * closes itself on any button.
 */
package org.telrinor.tfsl.android.activities;

import android.content.DialogInterface;

final class TrainDetailCancelListener implements DialogInterface.OnClickListener {

	private final TrainDetailActivity activity;
	
	TrainDetailCancelListener(final TrainDetailActivity activity) { 
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//Nothing to do here
	}

}
