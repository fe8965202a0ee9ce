/*
 * Shows one pallet's header details and two tabs of masters. The header and the synced master list
 * are fetched from the server on create, from the refresh menu item, and on each SYNC_FINISHED
 * broadcast received while resumed. Each fetch runs one NetworkTask with two callbacks:
 * processResultString parses the masters array into syncedMasters, and parseResults reads the
 * pallet fields. loadIntoUI then merges any masters error into the result, fills the header and
 * sends LIST_REFRESH so both tab fragments reload. The unsynced tab calls getUnsyncedMasters,
 * which queries the Realm opened in onCreate and closed in onDestroy.
 */
package com.valsatia.fruittracker.fieldpack;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.models.CachedMaster;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.ProcessInBackground;
import com.valsatia.fruittracker.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONObject;

public class ViewPallet extends AppCompatActivity {

    private static final String TAG = "ViewPallet";
    private FruitTrackerApp app;
    private ProgressDialog progressDialog;
    /**
     * Holds the activity itself and is used wherever a Context is needed, including inside
     * callbacks.
     */
    private Context context = ViewPallet.this;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BroadcastReceiver syncFinishedReceiver;
    private Realm realm;

    private TextView palletHeader, product, masterStyle, units;

    /**
     * The pallet fields keep their last parsed values across refreshes, so a response missing a
     * key leaves the previous value in place.
     */
    private String palletId, strPalletTag, strProductTitle, strStyleTitle, capacity, eventId;

    /**
     * Shared with SyncedMastersFragment, whose adapter holds this same list object, so after
     * onCreate it is only changed in place and never reassigned.
     */
    public ArrayList<MasterObject> syncedMasters;

    /**
     * Set when parsing the masters array fails and read in loadIntoUI; reset at the start of each
     * refresh.
     */
    private volatile Exception mastersError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_pallet_form);

        app = (FruitTrackerApp) this.getApplicationContext();
        // Kept open for the activity's whole life; getUnsyncedMasters queries it, so that method
        // works only between onCreate and onDestroy.
        realm = Realm.getDefaultInstance();

        // palletId goes into the request URL and is parsed as an integer in getUnsyncedMasters,
        // where a null or non-numeric value throws NumberFormatException.
        palletId = this.getIntent().getStringExtra("EXTRA_PALLET");
        eventId = this.getIntent().getStringExtra("com.valsatia.fruittracker.PACK");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.view_pallet);
        }

        palletHeader = (TextView) findViewById(R.id.pallet_header);
        product = (TextView) findViewById(R.id.product);
        masterStyle = (TextView) findViewById(R.id.master_style);
        units = (TextView) findViewById(R.id.units);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Created before the pager is set up, so the synced tab's adapter, built in that
        // fragment's onCreate, has a list to hold.
        syncedMasters = new ArrayList<>();

        tabLayout.addTab(tabLayout.newTab().setText(R.string.synced_masters));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.unsynced_masters));
        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Pager swipes update the selected tab and tab taps move the pager, which keeps the two in
        // step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        syncFinishedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {

                refresh();

            }
        };

        // Initial fetch; later fetches come from the menu item and from sync broadcasts.
        refresh();

    }

    private void refresh() {

        showProgressDialog(getString(R.string.fetch_pallet_info));
        // Cleared so that a masters error from an earlier refresh cannot fail this one.
        mastersError = null;

        NetworkTask viewPallet = new NetworkTask(context, "/croptracker/fieldpack/action/getViewPalletScreen?pallet_id=" + palletId, new AsyncInterface() {
            public NetworkResultSuccess parseResults(String result) {
                //Parse the result string into a networkResultSuccess or error
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                try {
                    JSONObject jobj = new JSONObject(result);
                    // A response without a pallet object is treated as an error through the throw
                    // below; inside the object, each field is read only if it is present.
                    if (jobj.has("pallet")) {

                        if (jobj.getJSONObject("pallet").has("pallet_tag"))
                            strPalletTag = jobj.getJSONObject("pallet").getString("pallet_tag");

                        if (jobj.getJSONObject("pallet").has("product_title"))
                            strProductTitle = jobj.getJSONObject("pallet").getString("product_title");

                        if (jobj.getJSONObject("pallet").has("style_title"))
                            strStyleTitle = jobj.getJSONObject("pallet").getString("style_title");

                        if (jobj.getJSONObject("pallet").has("capacity"))
                            capacity = jobj.getJSONObject("pallet").getString("capacity");

                    } else {
                        throw new Exception(getString(R.string.new_value_for_pallet));
                    }

                } catch (Exception e) {
                    // Any parse failure is reported through the app, and the result is marked
                    // unsuccessful with a message that includes the raw response.
                    app.sendErrorMessage(context, e + " Result: " + result);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(getString(R.string.err_loading_pallet) + e.getMessage() + "\nDebug: " + result);
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                dismissProgressDialog();
                // A successful header parse still counts as a failure if the masters array failed
                // to parse, and the message comes from that exception.
                if (networkResultSuccess.isSuccess() && mastersError != null) {
                    networkResultSuccess.setErrorMsg(getString(R.string.err_loading_pallet) + mastersError.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                if (networkResultSuccess.isSuccess()) {
                    palletHeader.setText(TextUtils.isEmpty(strPalletTag) ? "N/A" : strPalletTag);
                    product.setText(TextUtils.isEmpty(strProductTitle) ? "N/A" : strProductTitle);
                    masterStyle.setText(!TextUtils.isEmpty(strStyleTitle) ? strStyleTitle : "N/A");
                    // Shows the synced count over capacity: 12 parsed masters and capacity 40 give
                    // 12/40. If capacity was never set, the text reads 12/null.
                    units.setText(syncedMasters.size() + "/" + capacity);
                    // Tells the tab fragments to reload now that syncedMasters holds the new data.
                    sendBroadcast(new Intent().setAction("LIST_REFRESH"));
                } else {
                    Utils.showErrorMessage(context, "Error", networkResultSuccess.getErrorMsg(), true);
                }
            }

        });

        viewPallet.setProcessInBackground(new ProcessInBackground() {
            @Override
            public void progressListener(Integer... progress) {

            }

            @Override
            public void processResultString(String resultString) {
                try {
                    JSONObject json = new JSONObject(resultString);
                    if (json.has("masters")) {
                        // Parses into a temporary list first, so a failure partway leaves the
                        // previous syncedMasters untouched; the shared list is then cleared and
                        // refilled in place. A response with no masters key leaves the list as it
                        // was.
                        ArrayList<MasterObject> parsed = new ArrayList<>();
                        for (int i = 0; i < json.getJSONArray("masters").length(); i++) {
                            parsed.add(new Gson().fromJson(json.getJSONArray("masters").getJSONObject(i).toString(), MasterObject.class));
                        }
                        syncedMasters.clear();
                        syncedMasters.addAll(parsed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mastersError = e;
                }
            }
        });

        viewPallet.execute(new Void[]{null});

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                refresh();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Selects records for this pallet whose syncStatus is unsynced or error. The OR is grouped so
     * it stays inside the pallet filter. Results come back in a new ArrayList that callers can
     * clear or fill without affecting the query results.
     */
    public ArrayList<CachedMaster> getUnsyncedMasters() {
        RealmResults<CachedMaster> results = realm.where(CachedMaster.class).equalTo("palletId", Integer.parseInt(palletId))
                .beginGroup().equalTo("syncStatus", "SYNC_STATUS_UNSYNCED").or().equalTo("syncStatus", "SYNC_STATUS_ERROR")
                .endGroup().findAll();
        return new ArrayList<>(results);
    }

    /**
     * Maps tab position 0 to the synced fragment and position 1 to the unsynced one; the count
     * comes from the two tabs added in onCreate.
     */
    public class Pager extends FragmentStatePagerAdapter {
        int tabCount;

        public Pager(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SyncedMastersFragment();
                case 1:
                    return new UnsyncedMastersFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    @Override
    protected void onPause() {
        try {
            // Unregistering a receiver that is not registered throws; the exception is printed and
            // swallowed so the pause completes.
            unregisterReceiver(syncFinishedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("SYNC_FINISHED");
        // Only SYNC_FINISHED is handled here; the fragments register their own receivers for it
        // and for LIST_REFRESH.
        context.registerReceiver(syncFinishedReceiver, filter, Context.RECEIVER_EXPORTED);

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate, which the unsynced tab's queries depend on.
        realm.close();
    }

    /**
     * Retitles a dialog that is still showing instead of opening a second one; otherwise shows a
     * new dialog.
     */
    private void showProgressDialog(String title) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.setTitle(title);
            } else {
                progressDialog = ProgressDialog.show(context, title, this.getString(R.string.please_wait));
            }
        } else {
            progressDialog = ProgressDialog.show(context, title, this.getString(R.string.please_wait));
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a start toast, then hands this pallet's id to the app's master sync handler.
     */
    public void syncPalletMasters() {
        Toast.makeText(context, R.string.sync_beginning, Toast.LENGTH_SHORT).show();
        app.getMasterSyncHandler().syncMasters(true, palletId);
    }
}
