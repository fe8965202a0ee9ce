/*
 * Uploads locally cached master records stored in Realm to a server and records the per-record
 * outcome back in Realm. startSyncThread runs mHandlerTask at once, and the task then reposts
 * itself every minute on mHandler until stopSyncThread removes it. On each pass that finds
 * unsynced records, syncMasters builds a JSON batch with getMastersInStatus and sends it as
 * "aMasters". It then marks records synced or errored from the response, which is keyed by scan
 * code, and broadcasts SYNC_FINISHED. Every query and write goes through the single Realm instance
 * opened in the constructor.
 */
package com.valsatia.fruittracker.fieldpack;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.models.CachedMaster;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSyncHandler {

    private static final String TAG = "MasterSyncHandler";

    /**
     * Delay between scheduled passes: 60000 ms is one minute.
     */
    private static final int INTERVAL = 60000; //in ms
    /**
     * Caps the batch size, so with 120 pending records one request carries only the first 50 in
     * query order.
     */
    private static final int MAX_MASTERS_PER_SYNC = 50;

    private Handler mHandler;
    private Context context;
    private Realm realm;
    private FruitTrackerApp app;

    public MasterSyncHandler(Context context){
        this.context = context;
        this.app = (FruitTrackerApp) context.getApplicationContext();
        realm = Realm.getDefaultInstance();
        // The no-argument Handler binds to the constructing thread's Looper, so this object must
        // be built on a thread that has one.
        mHandler = new Handler();
    }

    public void startSyncThread(){
        // Removing any pending post first keeps repeated starts from running two self-rescheduling
        // chains.
        stopSyncThread(); //Make sure thread is stopped
        // Runs the first pass immediately on the caller's thread; later passes come from the
        // task's own postDelayed.
        mHandlerTask.run();
    }

    public void stopSyncThread(){
        // Only cancels the next scheduled pass; a request already sent still completes.
        mHandler.removeCallbacks(mHandlerTask);
    }

    public void syncMasters(final boolean manual, String palletId){
        NetworkTask syncMastersNetworkTask = new NetworkTask(context, "/croptracker/fieldpack/action/syncMasters", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String results) {
                final NetworkResultSuccess result = new NetworkResultSuccess();

                try {

                    // An empty body or the literal text "null" skips all updates and returns the
                    // default result.
                    if(!TextUtils.isEmpty(results) && !results.equals("null")){
                        JSONObject resultsJSON = new JSONObject(results);
                        // Each key in the response is a scan code whose value is an object
                        // carrying either "result" or "error".
                        for (Iterator<String> iter = resultsJSON.keys(); iter.hasNext();) {
                            String key = iter.next();
                            // Trimmed so the key matches the stored scanCode value.
                            String scanCode = key.trim();

                                // The inner try confines a bad entry to its own record, marking it
                                // errored while the loop continues with the next key.
                                try{
                                    JSONObject masterResultsJSON = new JSONObject(resultsJSON.get(key).toString());

                                    if(masterResultsJSON.has("result") && masterResultsJSON.get("result").equals("success")){

                                        CachedMaster cachedMaster = realm.where(CachedMaster.class)
                                                .equalTo("scanCode", scanCode)
                                                .findFirst();

                                        realm.beginTransaction();
                                        cachedMaster.setSyncStatus("SYNC_STATUS_SYNCED");
                                        realm.commitTransaction();

                                    } else if(masterResultsJSON.has("error")){
                                        // Only a record still unsynced gets the error, so one
                                        // already synced or errored keeps its state.
                                        CachedMaster cachedMaster = realm.where(CachedMaster.class)
                                                .equalTo("scanCode", scanCode)
                                                .equalTo("syncStatus", "SYNC_STATUS_UNSYNCED")
                                                .findFirst();

                                        if(cachedMaster != null ){
                                            realm.beginTransaction();
                                            cachedMaster.setSyncMessage(masterResultsJSON.getString("error"));
                                            cachedMaster.setSyncStatus("SYNC_STATUS_ERROR");
                                            realm.commitTransaction();
                                        }

                                    }
                                } catch (Exception e){
                                    CachedMaster cachedMaster = realm.where(CachedMaster.class)
                                            .equalTo("scanCode", scanCode)
                                            .findFirst();

                                    realm.beginTransaction();
                                    cachedMaster.setSyncMessage("Parsing error: " + e.getMessage());
                                    cachedMaster.setSyncStatus("SYNC_STATUS_ERROR");
                                    realm.commitTransaction();
                                }

                        }

                    }
                } catch (Exception e){
                    // Cancels a transaction left open by the failure so the Realm instance is not
                    // left mid-write.
                    if(realm.isInTransaction()) realm.cancelTransaction();
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }

                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {

                // The toast appears only for user-triggered syncs; scheduled passes stay silent.
                if(manual)
                    Toast.makeText(context.getApplicationContext(), R.string.sync_complete, Toast.LENGTH_SHORT).show();

                // Broadcast on every completion, manual or scheduled, so listeners can refresh.
                context.sendBroadcast(new Intent().setAction("SYNC_FINISHED"));
            }
        });

        List<String> syncStatuses = new ArrayList<>();
        syncStatuses.add("SYNC_STATUS_UNSYNCED");

        // Errored records are resent only in a manual sync scoped to a pallet, e.g. manual with
        // pallet "12" sends both UNSYNCED and ERROR records of pallet 12.
        if (manual && palletId != null){ //Only include failed syncs in a manual sync
            syncStatuses.add("SYNC_STATUS_ERROR");
        }

        // Errors are not shown by the task; failures surface through each record's sync status
        // instead.
        syncMastersNetworkTask.setShowErrors(false);
        HashMap<String, String> nameValuePairs = new HashMap<>();

        nameValuePairs.put("aMasters", getMastersInStatus(syncStatuses.toArray(new String[0]), palletId));
        syncMastersNetworkTask.setNameValuePairs(nameValuePairs);
        syncMastersNetworkTask.execute((Void) null);
    }



    /**
     * Reposts itself whether or not a sync ran, keeping the one-minute cycle alive until stopped.
     */
    Runnable mHandlerTask = new Runnable()
    {
        @Override
        public void run() {
            if(areUnsyncedMasters()){
                syncMasters(false, null);
            }



            mHandler.postDelayed(mHandlerTask, INTERVAL);
        }
    };

    private boolean areUnsyncedMasters(){

        // Unlike syncMasters, this check ignores pallets and errored records.
        RealmResults<CachedMaster> masters = realm.where(CachedMaster.class)
                                            .equalTo("syncStatus", "SYNC_STATUS_UNSYNCED")
                                            .findAll();
        if (masters != null && !masters.isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Serializes matching records to a JSON array string, at most MAX_MASTERS_PER_SYNC entries.
     */
    public String getMastersInStatus(String[] masterSyncStatuses, String palletId){

        RealmQuery<CachedMaster> query = realm.where(CachedMaster.class);

        if(palletId != null)
            query.equalTo("palletId", Integer.valueOf(Integer.parseInt(palletId)));

        RealmResults<CachedMaster> masters = query.in("syncStatus", masterSyncStatuses)
                                            .findAll();

        JSONArray mastersJSON = new JSONArray();
        // With 7 matches the loop runs 7 times, and with 80 it stops at 50.
        for(int i = 0; i < Math.min(MAX_MASTERS_PER_SYNC, masters.size()); i++){

            CachedMaster cachedMaster = masters.get(i);

            JSONObject masterJSON = new JSONObject();

            try {
                masterJSON.put("scanCode", cachedMaster.getScanCode());
                masterJSON.put("orgId", cachedMaster.getOrgId());
                masterJSON.put("farmNodeId", cachedMaster.getFarmNodeId());
                masterJSON.put("packedTimestamp", cachedMaster.getPackedTimestamp());
                masterJSON.put("contactId", cachedMaster.getContactId());
                masterJSON.put("palletId", cachedMaster.getPalletId());
                masterJSON.put("eventId", cachedMaster.getEventId());
                masterJSON.put("syncStatus", cachedMaster.getSyncStatus());
                masterJSON.put("syncMessage", cachedMaster.getSyncMessage());

            } catch (JSONException e) {
                // A failed put still leaves the partly filled object to be appended below.
                e.printStackTrace();
            }

            mastersJSON.put(masterJSON);
        }

        return mastersJSON.toString();
    }

    /**
     * Returns the first record with this exact scan code, or null when none exists.
     */
    public CachedMaster doesMasterExist(String scanCode){
        return realm.where(CachedMaster.class)
                .equalTo("scanCode", scanCode)
                .findFirst();
    }
}
