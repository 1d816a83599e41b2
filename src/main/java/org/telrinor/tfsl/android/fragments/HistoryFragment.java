/*
 * Lists saved searches newest first, one inflated row each with station names and start time.
 * Tapping a row opens DisplayResultsActivity with the stored response, so results show without a
 * new request. The rows are built once, in onActivityCreated, from the list LocalDataStore holds
 * at that moment, so searches added later appear only when the view is created again.
 */
package org.telrinor.tfsl.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.List;

import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.activities.DisplayResultsActivity;
import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.data.LocalDataStore;
import org.telrinor.tfsl.android.data.SearchHistoryItem;
import org.telrinor.tfsl.android.util.StationCodes;

public class HistoryFragment extends Fragment
{
    public HistoryFragment()
    {

    }

    private void initResults()
    {
        LinearLayout layoutHistoryList = (LinearLayout) getActivity().findViewById(R.id.layoutHistoryList);
        final List<SearchHistoryItem> historyItemList = LocalDataStore.getInstance().getHistoryItems();
        // The store appends new searches, so walking from the end puts the latest at the top: with
        // 3 items the rows are indexes 2, 1, 0.
        for( int i=historyItemList.size()-1; i>=0; i--)
        {
            // Final locals so the click listener below can capture this row's data.
            final FindCommandParams params = historyItemList.get(i).getParams();
            final String responseJson = historyItemList.get(i).getResponseJson();

            LinearLayout resultItemView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.history_item, layoutHistoryList, false);
            TextView txtFromAndTo = (TextView) resultItemView.findViewById(R.id.txtFromAndTo);
            String fromStation = StationCodes.codeToStationName.get(params.getSourceStationCode());
            String toStation = StationCodes.codeToStationName.get(params.getDestStationCode());
            txtFromAndTo.setText( fromStation + " - " + toStation );

            TextView txtParams = (TextView) resultItemView.findViewById(R.id.txtParams);
            // Twelve-hour clock with am/pm marker; the day name and a dd/MM/yyyy date come first.
            CharSequence from = DateFormat.format("EEE dd/MM/yyyy  hh:mm a", params.getFrom() );
            String to = "midnight next day";
            txtParams.setText( MessageFormat.format(getString(R.string.resultHeaderTime), from, to ) );

            resultItemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Extra key names must match what DisplayResultsActivity reads.
                    Intent intent = new Intent( getActivity().getApplicationContext(), DisplayResultsActivity.class );
                    intent.putExtra("result_source", "history");
                    intent.putExtra("json_result", responseJson);
                    // Params are sent as a Gson JSON string, so the receiver must decode them with
                    // Gson into FindCommandParams.
                    intent.putExtra("params", new Gson().toJson(params));

                    getActivity().startActivity(intent);
                }
            });
            // Rows are only appended, never cleared, so running initResults twice on the same view
            // would list each item twice.
            layoutHistoryList.addView(resultItemView);
        }

    }
    
    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        initResults();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.history_fragment, container, false );
    }
}
