/*
 * Expands or collapses the additional-info section of one result row when its arrow button is
 * tapped. The arrow icon points up while the section is open and down while it is closed.
 */
package org.telrinor.tfsl.android.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.telrinor.tfsl.android.R;

final class ToggleAdditionalInfoListener implements View.OnClickListener {
	
	private final DisplayResultsActivity activity;
	private final LinearLayout result;
	private final ImageButton btnInfoArrow;
	
	ToggleAdditionalInfoListener(final DisplayResultsActivity activity, final LinearLayout result, final ImageButton btnInfoArrow) {
		this.activity = activity;
		this.result = result;
		this.btnInfoArrow = btnInfoArrow;
	}
	
	@Override
	public final void onClick(final View arg0) {
		// The lookup runs inside this row's layout, so each row toggles only its own section.
		LinearLayout additionalInfo = (LinearLayout) result.findViewById(R.id.additionalInfo);
		if(additionalInfo.getVisibility() == View.GONE) {
			additionalInfo.setVisibility(View.VISIBLE);
			btnInfoArrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
		}
		else if(additionalInfo.getVisibility() == View.VISIBLE) {
			additionalInfo.setVisibility(View.GONE);
			btnInfoArrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);			
		}
	}
}
