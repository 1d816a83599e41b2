/*
 * Drives the station timetable screen: one station field with suggestions, a date field and a view
 * button. onActivityCreated fills the station with the last used name and attaches the suggestion,
 * focus and clear-on-touch handlers. It then creates the StationDetailCommandParams with the
 * current date before registerListeners wires the button and date field. The button checks the
 * station, remembers it, stores its code in the params and starts a StationDetailTask when the
 * network is available.
 */
package org.telrinor.tfsl.android.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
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
import android.widget.TextView;

import java.util.Calendar;

import org.calnodor.util.StringUtils;
import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.data.LocalDataStore;
import org.telrinor.tfsl.android.data.StationDetailCommandParams;
import org.telrinor.tfsl.android.listeners.OnRightDrawableTouchListener;
import org.telrinor.tfsl.android.tasks.StationDetailTask;
import org.telrinor.tfsl.android.util.AppUtils;
import org.telrinor.tfsl.android.util.StationCodes;

public class StationScheduleFragment extends Fragment {

	/**
	 * Holds the station code and date for the detail task; created by initDefaultValues near the
	 * end of onActivityCreated.
	 */
	StationDetailCommandParams params;
	private void initDefaultValues(){
		params = new StationDetailCommandParams();
		Calendar curr = Calendar.getInstance();
		params.setDate(curr);
	}
	/**
	 * Valid only when non-empty and equal to a key of StationCodes.stationNameToCode.
	 */
	final boolean isValidStation(String station){
		return StringUtils.isNotEmpty(station) && StationCodes.stationNameToCode.containsKey(station);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.station_search_fragment, container, false);
		return view;
	}

	private void registerListeners(){
		//ok button
		Button okButton = (Button) getActivity().findViewById(R.id.btnViewTT);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoCompleteTextView acStation = (AutoCompleteTextView)getActivity().findViewById(R.id.acStation);
				Editable station = acStation.getEditableText();
				// Only an exactly empty field gets this message; whitespace such as two spaces
				// goes to the next branch and is reported as not a valid station.
				if("".equals(station.toString())){
					showMessage("Please select the station to view time table");
				}
				else if(!isValidStation(station.toString())){
					showMessage("\""+station.toString()+"\" is not a valid station. Select one from dropdown");
				}
				else{
					// The name is saved before the network check, so it is restored next time even
					// if no task starts; without a network nothing more happens and no message is
					// shown.
					LocalDataStore.getInstance().setLastUsedValue(getActivity(),"org.example.sltf.schedule.station",station.toString());
					// The task receives the code mapped from the name, not the name itself.
					params.setStationCode(StationCodes.stationNameToCode.get(station.toString()));
					if(AppUtils.isNetworkAvailable(getActivity())) {
						new StationDetailTask(getActivity(), params).execute();
					}

				}
			}
		});
		// date field
		EditText eTxtTT = (EditText)getActivity().findViewById(R.id.eTxtStationTTDate);
		eTxtTT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate();
			}
		});
	}
	/**
	 * Same flow as the next-train date picker, but on params.getDate() and the timetable date
	 * field; only year, month and day are changed.
	 */
	final void setDate() {
		DateSetterInterface callBack = new DateSetterInterface() {
			@Override
			public void onDateSet(int year, int month, int day) {
				Calendar curr = params.getDate();
				curr.set(Calendar.YEAR, year);
				curr.set(Calendar.MONTH, month);
				curr.set(Calendar.DAY_OF_MONTH, day);
				EditText eTxtDate = (EditText) getActivity().findViewById(R.id.eTxtStationTTDate);
				// This class writes the field only here, so it shows nothing from this class until
				// a date is picked, although params already holds the current date.
				eTxtDate.setText(DateFormat.format("dd-MM-yyyy", curr));
			}
		};
		DialogFragment newFragment = new DatePickerFragment();
		Bundle args = new Bundle();
		args.putSerializable("initialValue", params.getDate());
		args.putSerializable("callBack",callBack);
		newFragment.setArguments(args);
		newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
	}

	/**
	 * setCancelable(false) keeps back presses from closing the alert; the OK button has a null
	 * listener and just dismisses it.
	 */
	final void showMessage(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Sets an error only when StringUtils.isNotBlank passes for the text and the text is not a known station name;
	 * otherwise any earlier error is cleared.
	 */
	final void validateAndShowError(View v){
		AutoCompleteTextView txtFld = (AutoCompleteTextView) v;
		// Null views and null text are skipped; otherwise the error is set or cleared on that same
		// field.
		if(txtFld!=null && txtFld.getText()!=null) {
			String arg = txtFld.getText().toString();
			if (StringUtils.isNotBlank(arg) && !isValidStation(arg)) {
				txtFld.setError("Invalid, Select from autocomplete");
			}else{
				txtFld.setError(null);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line,
				StationCodes.stationNameToCode.keySet().toArray(new String[StationCodes.stationNameToCode.keySet().size()]));
		final AutoCompleteTextView station = (AutoCompleteTextView) getActivity().findViewById(R.id.acStation);
		//set last used value to the station field
		String lastStation = LocalDataStore.getInstance().getLastUsedValue(getActivity(),"org.example.sltf.schedule.station","");
		station.setText(lastStation);
		station.setAdapter(adapter);
		station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager)getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				// Choosing a suggestion only hides the keyboard.
				imm.hideSoftInputFromWindow(station.getWindowToken(),0);
			}
		});
		// Gaining focus moves the cursor to the end of any text; losing focus runs
		// validateAndShowError.
		OnFocusChangeListener focusListener = new OnFocusChangeListener() {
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
		station.setOnFocusChangeListener(focusListener);
		station.setOnTouchListener(new OnRightDrawableTouchListener() {
			@Override
			public void onRightDrawableTouch(TextView v) {
				v.setText("");
			}
		});
		// params is created after the field setup but before registerListeners, whose button
		// handler calls params.setStationCode.
		initDefaultValues();
		registerListeners();
	}

}
