/*
 * Builds the next-train search screen: a source and destination station pair with suggestions from
 * the known station names, a leave date and time, and a Find button. Once the host activity
 * exists, onActivityCreated fills the station fields with the last used values, creates the
 * FindCommandParams with the current moment, and then wires the buttons. The date and time pickers
 * write into the Calendar that params.getFrom() returns and show the choice in their text fields.
 * Station fields are checked against the station names when they lose focus.
 */
package org.telrinor.tfsl.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.calnodor.util.StringUtils;
import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.data.LocalDataStore;
import org.telrinor.tfsl.android.listeners.OnRightDrawableTouchListener;
import org.telrinor.tfsl.android.listeners.SearchClickListener;
import org.telrinor.tfsl.android.util.StationCodes;

public class NextTrainFragment extends Fragment {
	
	/**
	 * Search parameters used by the Find listener and by the picker callbacks; null until
	 * initDateTimeFields runs in onActivityCreated.
	 */
	FindCommandParams params;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to container here (false), because the fragment machinery adds
		// the returned view itself.
		View view =  inflater.inflate(R.layout.next_train_fragment, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through getActivity().findViewById, so setup waits for
		// onActivityCreated. initDateTimeFields must run before initButtons, which passes params
		// to SearchClickListener; in the other order the listener would get null.
		initEditTxtFields();
		initDateTimeFields();
		initButtons();
	}
	private void initButtons(){
		//setting the onClickListener

		Button findBtn  = (Button)getActivity().findViewById(R.id.btnFind);

		findBtn.setOnClickListener(new SearchClickListener(getActivity(),params));

		final Button moreBtn = (Button) getActivity().findViewById(R.id.btnMore);
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout moreOptions = (LinearLayout) getActivity().findViewById(R.id.moreFindOptions);
				// Toggles the extra options between VISIBLE and GONE, swapping the label and arrow
				// to match; a panel that is INVISIBLE matches neither branch and is left as it is.
				if (moreOptions.getVisibility() == View.VISIBLE){
					moreOptions.setVisibility(View.GONE);
					moreBtn.setText(getString(R.string.more));
					moreBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_black_24dp, 0, 0, 0);
				}
				else if(moreOptions.getVisibility() == View.GONE){
					moreOptions.setVisibility(View.VISIBLE);
					moreBtn.setText(getString(R.string.less));
					moreBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_up_black_24dp, 0, 0, 0);
				}
			}
		});

		Button swapBtn = (Button) getActivity().findViewById(R.id.btnSwap);

		swapBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoCompleteTextView source = (AutoCompleteTextView) getActivity().findViewById(R.id.acSource);
				AutoCompleteTextView dest = (AutoCompleteTextView) getActivity().findViewById(R.id.acDest);
				// The source text is copied to a String first because the next line overwrites it;
				// dest then receives that copy.
				String temp = source.getText().toString();
				source.setText(dest.getText());
				dest.setText(temp);
			}
		});

		//set the onclick listeners for leave time and date

		EditText etxtLeaveTime = (EditText)getActivity().findViewById(R.id.eTxtLeaveTime);
		EditText etxtDate = (EditText)getActivity().findViewById(R.id.eTxtDate);
		// Tapping the leave-time or date field opens the matching picker dialog.
		etxtLeaveTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLeaveTime();
			}
		});
		etxtDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate();
			}
		});

	}
	/*
	initialises the search parameters with the current date and leave time
	 */
	private void initDateTimeFields() {
	   // Date and leave time both start at the moment of creation; the text fields are not filled
	   // here, only when a picker returns.
	   Calendar curr = Calendar.getInstance();
		params = new FindCommandParams();
		params.setFrom(curr);
	}
	private void initEditTxtFields(){

		// Suggestions are every key of StationCodes.stationNameToCode, the same keys
		// isValidStation accepts, so a picked suggestion always passes validation; one adapter
		// serves both fields.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_dropdown_item_1line,
				StationCodes.stationNameToCode.keySet().toArray(new String[StationCodes.stationNameToCode.keySet().size()]));
		final AutoCompleteTextView source = (AutoCompleteTextView) getActivity().findViewById(R.id.acSource);
		final AutoCompleteTextView  dest = (AutoCompleteTextView) getActivity().findViewById(R.id.acDest);
		// An empty string is the default when nothing was saved; the text is set before
		// setAdapter, so restoring it runs no suggestion filter.
		String lastDest = LocalDataStore.getInstance().getLastUsedValue(getActivity(),"org.example.sltf.find.dstStation","");
		String lastSrc = LocalDataStore.getInstance().getLastUsedValue(getActivity(),"org.example.sltf.find.srcStation","");

		dest.setText(lastDest);
		source.setText(lastSrc);

		source.setAdapter(adapter);
		dest.setAdapter(adapter);
		source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a source hides the keyboard and moves focus to the destination; that
				// focus move fires focusGain, so the source is validated as it loses focus.
				InputMethodManager imm = (InputMethodManager)getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(source.getWindowToken(),0);
				dest.requestFocus();
			}
		});
		dest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a destination only hides the keyboard; focus stays in the field.
				InputMethodManager imm = (InputMethodManager)getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dest.getWindowToken(),0);
			}
		});
		// Shared by both station fields: gaining focus puts the cursor after the last character,
		// losing focus runs validateAndShowError. The length check skips setSelection on an empty
		// field.
		OnFocusChangeListener focusGain = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					AutoCompleteTextView editableFld = (AutoCompleteTextView)v;
					if(editableFld.getText().length()>0)
					editableFld.setSelection(editableFld.getText().length());
				}else{
					validateAndShowError(v);
				}
			}
		};
		// clears the field when its right drawable is touched
		OnRightDrawableTouchListener clearText = new OnRightDrawableTouchListener(){
			@Override
			public void onRightDrawableTouch(TextView v) {
				v.setText("");
			}
		};
		source.setOnTouchListener(clearText);
		dest.setOnTouchListener(clearText);
		source.setOnFocusChangeListener(focusGain);
		dest.setOnFocusChangeListener(focusGain);

	}

	private boolean isValidStation(String station){
		// Valid only when non-empty and equal to a key of StationCodes.stationNameToCode, so typed
		// text must match a suggestion.
		return StringUtils.isNotEmpty(station) && StationCodes.stationNameToCode.containsKey(station);
	}
	/**
	 * Opens a DatePickerFragment seeded with params.getFrom(); the callback is passed in the
	 * arguments and sets year, month and day on the Calendar from params.getFrom(), leaving hour
	 * and minute unchanged.
	 */
	final void setDate() {
		DateSetterInterface callBack = new DateSetterInterface() {
			@Override
			public void onDateSet(int year, int month, int day) {
				Calendar curr = params.getFrom();
				curr.set(Calendar.YEAR, year);
				// month goes into Calendar.MONTH unchanged, so it must be zero-based, with 0
				// meaning January.
				curr.set(Calendar.MONTH, month);
				curr.set(Calendar.DAY_OF_MONTH, day);
				EditText eTxtDate = (EditText) getActivity().findViewById(R.id.eTxtDate);
				// dd-MM-yyyy pads day and month, so day 7 of month index 3 shows as 07-04 followed
				// by the four-digit year.
				eTxtDate.setText(DateFormat.format("dd-MM-yyyy", curr));
			}
		};
		DialogFragment newFragment = new DatePickerFragment();
		Bundle args = new Bundle();
		args.putSerializable("initialValue", params.getFrom());
		args.putSerializable("callBack",callBack);
		newFragment.setArguments(args);
		newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
	}

	final  void setLeaveTime() {
		TimeSetterInterface callBack = new TimeSetterInterface() {
			@Override
			public void onTimeSet(int hour, int minute) {
				// Only hour and minute change; the date part of the same Calendar is kept, so
				// separate date and time picks add up to one moment.
				Calendar curr = params.getFrom();
				curr.set(Calendar.HOUR_OF_DAY, hour);
				curr.set(Calendar.MINUTE, minute);
				EditText eTxtLeavTime = (EditText) getActivity().findViewById(R.id.eTxtLeaveTime);
				// hh:mm a always gives a 12-hour clock with a marker: hour 14, minute 5 shows as
				// 02:05 PM (marker text per locale), whatever the picker's own 24-hour mode.
				eTxtLeavTime.setText(DateFormat.format("hh:mm a", curr));
			}
		};
		DialogFragment newFragment = new TimePickerFragment();
		Bundle args = new Bundle();
		args.putSerializable("initialValue", params.getFrom());
		args.putSerializable("callBack",callBack);
		newFragment.setArguments(args);
		newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
	}
	/**
	 * Sets an error only when StringUtils.isNotBlank passes for the text and the text is not a known station name; in
	 * every other case any earlier error is cleared.
	 */
	final void validateAndShowError(View v){
		AutoCompleteTextView txtFld = (AutoCompleteTextView) v;
		// A null view casts to null and is skipped here, as is a field whose text is null.
		if(txtFld!=null && txtFld.getText()!=null) {
			String arg = txtFld.getText().toString();
			if (StringUtils.isNotBlank(arg) && !isValidStation(arg)) {
				txtFld.setError("Invalid, Select from autocomplete");
			}else{
				txtFld.setError(null);
			}
		}
	}

}
