/*
 * Lists the masters stored locally in Realm for the current pallet whose sync status is unsynced
 * or error, and lets the user delete one or ask the host activity to sync them. The activity does
 * not hold this list: refresh asks ViewPallet.getUnsyncedMasters for a fresh query result each
 * time and reloads the adapter with it. refresh runs when the view is built, on resume, after a
 * delete, and on SYNC_FINISHED or LIST_REFRESH broadcasts received while resumed. Deletion opens
 * its own Realm instance and removes the record inside a transaction.
 */
package com.valsatia.fruittracker.fieldpack;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.models.CachedMaster;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTDateUtils;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;

import io.realm.Realm;

public class UnsyncedMastersFragment extends Fragment {

    private ListView masterListView;
    private GenericArrayAdapter masterAdapter;
    private BroadcastReceiver refreshListReceiver;
    private TextView noMasters;
    private Button syncNowButton;
    private ViewPallet activity;

    private static final String TAG = "UnsyncedMasters";

    public UnsyncedMastersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (ViewPallet) getActivity();

        // Starts with a snapshot of the query; later changes arrive only through refresh, which
        // clears and refills the adapter. Each row shows scan code, the stored sync message and
        // packed time.
        masterAdapter =  new GenericArrayAdapter(getContext(), R.layout.unscyned_master_row_item, activity.getUnsyncedMasters(), new AdapterViewInterface() {
            @Override
            public View getView(View v, Object o) {

                CachedMaster o1 = (CachedMaster) o;

                TextView scanCode = (TextView) v.findViewById(R.id.scan_code);
                TextView status = (TextView) v.findViewById(R.id.sync_status);
                TextView time = (TextView) v.findViewById(R.id.time);

                scanCode.setText(o1.getScanCode());
                status.setText(o1.getSyncMessage());
                time.setText(FTDateUtils.timestampToTime(o1.getPackedTimestamp()));

                return v;
            }
        });

        refreshListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                refresh();
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_unsynced_master_list, container, false);

        noMasters = (TextView) v.findViewById(R.id.noMasters);
        masterListView = (ListView) v.findViewById(R.id.master_list);
        syncNowButton = (Button) v.findViewById(R.id.syncNowButton);

        masterListView.setAdapter(masterAdapter);
        masterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long rowId) {
                final CachedMaster m = (CachedMaster) masterAdapter.getItem(position);

                //Check if duplicate scan
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.confirm);
                // The confirmation wording depends on whether the record's sync message contains
                // the duplicate-scan text; an empty or null message gets the generic delete
                // prompt.
                if (!TextUtils.isEmpty(m.getSyncMessage()) && m.getSyncMessage().contains(getString(R.string.duplicate_scan))) {
                    builder.setMessage(R.string.confirm_master_delete);
                } else {
                    builder.setMessage(R.string.are_you_sure_delete);
                }
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A separate Realm instance is opened for this delete and closed in the
                        // finally block even if the lookup or transaction throws; in that case
                        // dismiss and refresh are skipped.
                        final Realm realm = Realm.getDefaultInstance();

                        try {
                            // Matches on scan code alone and takes the first record with that
                            // code. If none exists, nothing is deleted, but the dialog is still
                            // dismissed and the list refreshed.
                            CachedMaster scannedMaster = realm.where(CachedMaster.class).equalTo("scanCode", m.getScanCode()).findFirst();

                            if (scannedMaster != null) {
                                realm.beginTransaction();

                                scannedMaster.deleteFromRealm();

                                realm.commitTransaction();
                            }

                            dialog.dismiss();
                            refresh();

                        } finally {
                            realm.close();
                        }

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Starts a sync of this pallet's masters through the activity; the list changes only when
        // a later refresh runs.
        syncNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sync remaining masters
                activity.syncPalletMasters();
            }
        });

        // onResume also refreshes, so changes made while paused show on return. Otherwise updates
        // come from broadcasts and deletes.
        refresh();

        return v;
    }

    /**
     * Clears the adapter, refills it from a new query and notifies it, so deleted or newly synced
     * records drop out. For example, if one of three cached masters now has a synced status, the
     * query returns two and two rows remain. Needs the views from onCreateView.
     */
    private void refresh() {

        masterAdapter.clear();
        masterAdapter.addAll(activity.getUnsyncedMasters());
        masterAdapter.notifyDataSetChanged();

        if (!masterAdapter.getObjects().isEmpty()) {
            noMasters.setVisibility(View.GONE);
            masterListView.setVisibility(View.VISIBLE);
        } else {
            noMasters.setVisibility(View.VISIBLE);
            masterListView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        IntentFilter filter = new IntentFilter();
        filter.addAction("SYNC_FINISHED");
        filter.addAction("LIST_REFRESH");
        // Listens for the same two actions as the synced tab, so both tabs reload on the same
        // broadcasts.
        getContext().registerReceiver(refreshListReceiver, filter, Context.RECEIVER_EXPORTED);
        refresh();
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // Exceptions from unregistering are printed and swallowed so the pause still completes.
        try {
            getContext().unregisterReceiver(refreshListReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

}
