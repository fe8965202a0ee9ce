/*
 * Lists the pack outputs of one field pack event fetched from the server, opens a pallet's detail
 * screen when a pallet row is tapped, and prepares local caches before master scanning. Choosing
 * the scan menu item writes the loaded pallet rows to Realm, downloads employees, then sends one
 * request that returns product and style lists and farm nodes, while a background handler caches
 * each pallet's synced masters and reports progress. The Realm field is opened in onStart and
 * closed in onStop, so the menu handler and the parse callback rely on the activity being started.
 * The event id read in setUp is reused in every URL and extra.
 */
package com.valsatia.fruittracker.fieldpack;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.models.CachedFarmNode;
import com.valsatia.fruittracker.models.CachedMaster;
import com.valsatia.fruittracker.models.CachedPallet;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.pack.PackOutputObject;
import com.valsatia.fruittracker.utils.GeneralOnFinishInterface;
import com.valsatia.fruittracker.utils.ProcessInBackground;
import com.valsatia.fruittracker.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FieldPackPalletList extends FTListActivity<PackOutputObject> {
    private static final String TAG = "FieldPackPalletList";
    /**
     * Event id from the launching intent, sent as a query parameter and handed to the adapter and
     * child screens; the pallet caching path parses it as an int, so that path needs a numeric
     * value.
     */
    private String fieldPackEventId;

    /**
     * Valid only between onStart and onStop; the menu handler and parseResults write through it,
     * while the master cache handler opens its own instance.
     */
    private Realm realm;

    public FieldPackPalletList() {
        // Passes the row model class to the base list activity before setUp runs.
        setType(PackOutputObject.class);
    }

    @Override
    protected void setUp() {
        fieldPackEventId = getIntent().getStringExtra("com.valsatia.fruittracker.FIELD_PACK");
        // The event id is concatenated without encoding, so it is sent exactly as received in the
        // intent.
        setUrl("/croptracker/fieldpack/action/getPalletOutputList" +
                "?event_id=" + fieldPackEventId);

        setShowNoResultsScreen(false);
        // The whole output list comes from one request, with no paging.
        setHasLoadMore(false);
        setLoadingMsg(getString(R.string.fetching_packing_outputs));

        setAdapter(new FieldPackOutputArrayAdapter(getxContext(), R.layout.pack_output_list_cell_layout,
                getItemList(), fieldPackEventId));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh instance on each start, paired with the close in onStop.
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Rolls back any write left open before the instance is closed.
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.close();
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose type is "pallet" open a detail screen; taps on other rows do
                // nothing.
                if (getAdapter().getItem(position).getType().equals("pallet")) {
                    Intent intent = new Intent(getxContext(), ViewPallet.class);
                    intent.putExtra("EXTRA_PRODUCT", getAdapter().getItem(position).getProductId());
                    intent.putExtra("EXTRA_PALLET", getAdapter().getItem(position).getPalletId());
                    intent.putExtra("com.valsatia.fruittracker.PACK", fieldPackEventId);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.field_pack_pallet_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Running sum of the units of all pallet rows, used for the download dialog text and the
        // progress messages.
        int totalMasters = 0;
        switch (item.getItemId()) {
            case R.id.refresh:
                refresh(false);
                return true;
            case R.id.scan_barcode:
                // First pass only checks that at least one pallet row exists; nothing is cleared
                // unless it does.
                boolean hasPallet = false;
                for (PackOutputObject pack : getItemList()) {
                    if (!TextUtils.isEmpty(pack.getType()) && pack.getType().equals("pallet")) {
                        hasPallet = true;
                    }
                }

                if (hasPallet) {

                    // Drop all cached pallets
                    realm.beginTransaction();
                    RealmResults<CachedPallet> cachedPallets = realm.where(CachedPallet.class).findAll();
                    if (cachedPallets != null) {
                        cachedPallets.deleteAllFromRealm();
                    }
                    // The delete commits on its own, so the pallet cache is empty before pallets
                    // are re-added one transaction per pallet.
                    realm.commitTransaction();

                    for (PackOutputObject pack : getItemList()) {
                        if (!TextUtils.isEmpty(pack.getType()) && pack.getType().equals("pallet")) {
                            int palletId;
                            try {
                                // A non-numeric pallet id such as "P12" skips the row through
                                // continue, before any transaction is opened.
                                palletId = Integer.parseInt(pack.getPalletId());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            realm.beginTransaction();
                            CachedPallet cachedPallet = realm.createObject(CachedPallet.class, palletId);
                            // Label joins title and tag, e.g. title "Apples" and tag "17" give
                            // "Apples | 17".
                            cachedPallet.setPalletLabel(pack.getProductTitle() + " | " + pack.getPalletTag());
                            cachedPallet.setEventId(Integer.parseInt(fieldPackEventId));

                            try {
                                // Unparsable units add nothing: units "40", "35" and "" give a
                                // total of 75.
                                totalMasters = totalMasters + Integer.parseInt(pack.getUnits());
                            } catch (Exception e) {

                            }
                            int capacity;

                            try {
                                // Capacity falls back to 0 when it is missing or not a number.
                                capacity = Integer.parseInt(pack.getCapacity());
                            } catch (Exception e) {
                                capacity = 0;
                            }

                            cachedPallet.setCapacity(capacity);
                            realm.commitTransaction();
                        }
                    }
                    // The dialog names the master count only when the units summed to more than
                    // zero.
                    if (totalMasters > 0) {
                        showProgressDialog(getString(R.string.downloading_n_masters, totalMasters), getString(R.string.this_may_take_seconds));
                    } else {
                        showProgressDialog(getString(R.string.preparing_for_master_scanning), getString(R.string.please_wait));
                    }
                    // Effectively final copy so the anonymous callback can capture the total.
                    int finalTotalMasters = totalMasters;
                    // The cache request starts only after the employee download finishes, so
                    // master downloading always follows it.
                    Utils.downloadEmployees(getxContext(), new GeneralOnFinishInterface() {
                        @Override
                        public void onFinish() {
                            downloadFieldPackCache(finalTotalMasters);
                        }
                    });
                } else {
                    // With no pallet rows, scanning is refused and the cached pallets are left
                    // untouched.
                    Utils.showErrorMessage(getxContext(), getString(R.string.no_pallets), getString(R.string.create_pallet_before_masters), false);
                }
                return true;
            case R.id.sync_masters:
                Toast.makeText(getxContext(), R.string.sync_beginning, Toast.LENGTH_SHORT).show();
                getApp().getMasterSyncHandler().syncMasters(true, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Downloads product/style lists and farm nodes for the master scanning screen, caching the farm nodes
     * in Realm. The masters of the listed pallets are cached in the background.
     */
    private void downloadFieldPackCache(int totalMasters) {
        NetworkTask task = new NetworkTask(getxContext(), "/croptracker/fieldpack/action/getScanningCaches" +
                "?eventId=" + fieldPackEventId, new AsyncInterface() {

            // Start empty so the extras passed to ScanMasters are lists even when the response
            // lacks a key.
            ArrayList<SpinnerListItem> productList = new ArrayList<>();
            ArrayList<SpinnerListItem> styleList = new ArrayList<>();

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess success = new NetworkResultSuccess();
                try {
                    // An exact "[]" response is treated as an event with no blocks.
                    if (result.equals("[]")) {
                        success.setErrorMsg(getString(R.string.no_blocks_for_event));
                        success.setSuccess(false);
                    } else {
                        JSONObject jo = new JSONObject(result);
                        if (jo.has("products")) {
                            productList = Utils.jsonToSpinnerListItemArray(jo.getJSONObject("products"), false);
                        }
                        if (jo.has("master_styles")) {
                            styleList = Utils.jsonToSpinnerListItemArray(jo.getJSONObject("master_styles"), false);
                        }
                        // Farm nodes are required: without this key the result fails even when
                        // products and styles were parsed.
                        if (jo.has("farm_nodes")) {

                            // Drop all cached farm nodes before re-creating them
                            realm.executeTransaction(r -> {
                                RealmResults<CachedFarmNode> cachedFarmNodes = r.where(CachedFarmNode.class).findAll();
                                if (cachedFarmNodes != null) {
                                    cachedFarmNodes.deleteAllFromRealm();
                                }
                            });

                            JSONArray ja = jo.getJSONArray("farm_nodes");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);
                                // Nodes without a type id, or whose type id is "1" or "6", are not
                                // cached.
                                if (jo2.has("farm_node_type_id")
                                        && !jo2.getString("farm_node_type_id").equals("1")
                                        && !jo2.getString("farm_node_type_id").equals("6")) {
                                    realm.executeTransaction(r -> {
                                        // optInt yields 0 for a missing or non-numeric id, so such
                                        // nodes are skipped; each kept node is saved in its own
                                        // transaction.
                                        int farmNodeId = jo2.optInt("farm_node_id");
                                        if (farmNodeId != 0) {
                                            CachedFarmNode cachedFarmNode = new CachedFarmNode();
                                            cachedFarmNode.setFarmNodeId(farmNodeId);
                                            cachedFarmNode.setFarmNodeName(jo2.optString("farm_node_name", "[Unknown block]"));
                                            r.copyToRealm(cachedFarmNode);
                                        }
                                    });
                                }
                            }
                        } else {
                            success.setErrorMsg(getString(R.string.no_blocks_for_event));
                            success.setSuccess(false);
                        }
                    }
                } catch (Exception e) {
                    // The raw response is appended both to the error report and to the message
                    // shown to the user.
                    getApp().sendErrorMessage(getxContext(), e + " Result: " + result);
                    e.printStackTrace();
                    success.setErrorMsg(getString(R.string.error_preparing_master_scanning) + e.getMessage() + "\nDebug: " + result);
                    success.setSuccess(false);
                    // Rolls back any write still open when parsing stopped part way.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                }
                return success;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                // The dialog is dismissed before either outcome is handled.
                dismissProgressDialog();
                if (result.isSuccess()) {
                    startActivity(new Intent(getxContext(), ScanMasters.class)
                            .putExtra("com.valsatia.fruittracker.FIELD_PACK", fieldPackEventId)
                            .putExtra("EXTRA_PRODUCT_LIST", productList)
                            .putExtra("EXTRA_STYLE_LIST", styleList));
                } else {
                    Utils.showErrorMessage(getxContext(), getString(R.string.error_fetching_cache), result.getErrorMsg(), false);
                }
            }
        });

        HashMap<String, String> nameValuePairs = new HashMap<>();
        // Collects the non-empty ids of pallet rows as strings, e.g. ["12","15"], and sends them
        // as one JSON text parameter.
        JSONArray aPalletIds = new JSONArray();
        for (PackOutputObject pack : getItemList()) {
            if (!TextUtils.isEmpty(pack.getType()) && pack.getType().equals("pallet")) {
                if (!TextUtils.isEmpty(pack.getPalletId())) {
                    aPalletIds.put(pack.getPalletId());
                }
            }
        }
        nameValuePairs.put("aPalletIds", aPalletIds.toString());
        // The master cache handler is attached before execute, and it receives the raw response
        // string.
        task.setProcessInBackground(getMasterCacheHandler(task, totalMasters));
        task.setNameValuePairs(nameValuePairs);
        task.execute((Void) null);
    }

    private ProcessInBackground getMasterCacheHandler(NetworkTask task, int totalMasters) {
        return new ProcessInBackground() {
            @Override
            public void processResultString(String result) {
                // Its own instance, closed on both the success path and the error path.
                Realm realm = Realm.getDefaultInstance();
                try {
                    JSONObject jo = new JSONObject(result);
                    // Each key of aPalletMasters is a pallet id mapped to that pallet's array of
                    // masters.
                    if (jo.has("aPalletMasters")) {
                        JSONObject pallets = jo.getJSONObject("aPalletMasters");
                        Iterator<String> iterator = pallets.keys();
                        // One running count across all pallets, not reset per pallet.
                        int count = 0;
                        while (iterator.hasNext()) {
                            String palletId = iterator.next();
                            JSONArray masters = pallets.getJSONArray(palletId);

                            // Only synced masters of a pallet that came back with at least one
                            // master are cleared; masters with any other sync status are kept, and
                            // a pallet with an empty array keeps its old synced cache.
                            if (masters.length() > 0) {
                                realm.beginTransaction();
                                RealmResults<CachedMaster> cachedMasters = realm.where(CachedMaster.class)
                                        .equalTo("palletId", Long.parseLong(palletId))
                                        .equalTo("syncStatus", "SYNC_STATUS_SYNCED").findAll();
                                if (cachedMasters != null) {
                                    cachedMasters.deleteAllFromRealm();
                                }
                                realm.commitTransaction();
                            }
                            for (int j = 0; j < masters.length(); j++) {
                                JSONObject junior = masters.getJSONObject(j);
                                count++;
                                // Progress is published on every tenth master: 25 masters publish
                                // 10 and 20, and the last 5 are not reported.
                                if (count % 10 == 0) {
                                    task.publish(count);
                                }

                                // Masters without a scan code are counted for progress but not
                                // saved.
                                if (junior.has("scan_code") && !TextUtils.isEmpty(junior.getString("scan_code"))) {
                                    try {
                                        realm.beginTransaction();
                                        CachedMaster master = new CachedMaster();
                                        try {
                                            master.setPalletId(Long.parseLong(palletId));
                                            master.setSyncStatus("SYNC_STATUS_SYNCED");
                                            master.setScanCode(junior.getString("scan_code"));
                                            // Optional fields are set only when present and
                                            // non-empty; getLong also accepts numbers sent as
                                            // strings.
                                            if (junior.has("contact_id") && !TextUtils.isEmpty(junior.getString("contact_id"))) {
                                                master.setContactId(junior.getLong("contact_id"));
                                            }
                                            if (junior.has("org_id") && !TextUtils.isEmpty(junior.getString("org_id"))) {
                                                master.setOrgId(junior.getLong("org_id"));
                                            }
                                            if (junior.has("farm_node_id") && !TextUtils.isEmpty(junior.getString("farm_node_id"))) {
                                                master.setFarmNodeId(junior.getLong("farm_node_id"));
                                            }
                                            if (junior.has("packed_timestamp") && !TextUtils.isEmpty(junior.getString("packed_timestamp"))) {
                                                master.setPackedTimestamp(junior.getLong("packed_timestamp"));
                                            }
                                            if (junior.has("event_id") && !TextUtils.isEmpty(junior.getString("event_id"))) {
                                                master.setEventId(junior.getLong("event_id"));
                                            }
                                            try {
                                                // Overwrites a stored master that has the same
                                                // primary key instead of failing on a duplicate.
                                                realm.copyToRealmOrUpdate(master);
                                                realm.commitTransaction();
                                                // On success, continue skips the rollback below.
                                                continue;
                                            } catch (Exception e) {

                                            }
                                        } catch (Exception e) {

                                        }
                                    } catch (Exception e) {

                                    }
                                    // Saving this master failed; discard its transaction
                                    if (realm.isInTransaction()) {
                                        realm.cancelTransaction();
                                    }
                                }
                            }
                        }
                    }
                    realm.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure in reading the response stops the whole loop; an open write is
                    // rolled back before closing.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.close();
                }
            }

            @Override
            public void progressListener(Integer... values) {
                if (values != null && values.length > 0) {
                    // Shows the published count against the summed units, e.g. "saved 20 of 75".
                    updateProgressDialog(getString(R.string.saved_n_of_m_masters, values[0], totalMasters), null);
                }
            }
        };
    }
}
