/*
 * Shows the masters that the hosting ViewPallet activity has fetched from the server, reading the
 * activity's shared syncedMasters list rather than keeping its own copy. The adapter is built over
 * that list in onCreate. refresh swaps the list back in and switches between the list and an
 * empty-state label. refresh runs on resume and whenever a SYNC_FINISHED or LIST_REFRESH broadcast
 * arrives while the fragment is resumed; the activity sends LIST_REFRESH after each successful
 * fetch, which is how new data reaches this tab.
 */
package com.valsatia.fruittracker.fieldpack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTDateUtils;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;

public class SyncedMastersFragment extends Fragment {

    private ListView masterListView;
    private GenericArrayAdapter masterAdapter;
    private BroadcastReceiver refreshListReceiver;
    private TextView noMasters;
    /**
     * Host activity, cast once in onCreate; the cast throws ClassCastException if the fragment is
     * attached to any other activity.
     */
    private ViewPallet activity;

    private static final String TAG = "SyncedMasters";

    public SyncedMastersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (ViewPallet) getActivity();

        // The adapter is handed the activity's own list object, so the in-place changes the
        // activity makes to syncedMasters are what this list shows. Each row shows scan code,
        // contact name and packed time.
        masterAdapter =  new GenericArrayAdapter(getContext(), R.layout.master_row_item, activity.syncedMasters, new AdapterViewInterface() {
            @Override
            public View getView(View v, Object o) {

                MasterObject o1 = (MasterObject) o;

                TextView scanCode = (TextView) v.findViewById(R.id.scan_code);
                TextView employee = (TextView) v.findViewById(R.id.employee);
                TextView time = (TextView) v.findViewById(R.id.time);

                scanCode.setText(o1.getScanCode());
                employee.setText(o1.getContactName());
                time.setText(FTDateUtils.timestampToTime(o1.getPackedTimestamp()));

                return v;
            }
        });

        // Created once here but registered only between onResume and onPause, so broadcasts sent
        // while paused are missed; onResume calls refresh to catch up.
        refreshListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                Log.d(TAG, "onReceive");
                refresh();
            }
        };

    }

    /**
     * Needs onCreateView to have run, since it touches noMasters and masterListView. With an empty
     * list the label is shown and the list hidden, otherwise the reverse.
     */
    private void refresh() {

        Log.d(TAG, "refresh");

        masterAdapter.swapItems(activity.syncedMasters);
        if (!masterAdapter.getObjects().isEmpty()) {
            noMasters.setVisibility(View.GONE);
            masterListView.setVisibility(View.VISIBLE);
        } else {
            noMasters.setVisibility(View.VISIBLE);
            masterListView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_master_list, container, false);

        noMasters = (TextView) v.findViewById(R.id.noMasters);

        masterListView = (ListView) v.findViewById(R.id.master_list);

        masterListView = (ListView) v.findViewById(R.id.master_list);
        masterListView.setAdapter(masterAdapter);
        // Clicking a synced row only logs the item; nothing else happens.
        masterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Object m = masterAdapter.getItem(position);
                Log.d(TAG, "onItemClick: " + m.toString());
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        refresh();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SYNC_FINISHED");
        filter.addAction("LIST_REFRESH");
        // Listens both for a finished sync and for the activity's LIST_REFRESH broadcast sent
        // after each fetch.
        getContext().registerReceiver(refreshListReceiver, filter, Context.RECEIVER_EXPORTED);
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        // Exceptions from unregistering, such as the receiver not being registered, are printed
        // and swallowed so the pause still completes.
        try {
            getContext().unregisterReceiver(refreshListReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}
