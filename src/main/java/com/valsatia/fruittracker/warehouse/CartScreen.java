/*
 * Shows the most recent tag beeps reported by a TagBroadcastProcessor, newest first, through a
 * data-bound observable list. onCreate binds the layout, builds the listener and then downloads
 * this device's RFID tags. That download splits the EPCs into this device's tags and other carts'
 * tags, and hands both lists to the listener only when the download succeeds. The listener runs
 * between onStart and onStop. The options menu either clears the shown scans or opens a dialog
 * that edits the listener's two timing values.
 */
package com.valsatia.fruittracker.warehouse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.databinding.CartScreen2Binding;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;
import com.valsatia.fruittracker.warehouse.tagbotlistener.Bot;
import com.valsatia.fruittracker.warehouse.tagbotlistener.ScannedTag;
import com.valsatia.fruittracker.warehouse.tagbotlistener.Tag;
import com.valsatia.fruittracker.warehouse.tagbotlistener.TagBeepCallback;
import com.valsatia.fruittracker.warehouse.tagbotlistener.TagBroadcastProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartScreen extends FTActivity {

    private static final String TAG = "CartScreen";
    private CartScreen2Binding binding;
    private TagBroadcastProcessor listener;
    /**
     * Bound to the layout in onCreate, so each add, remove, set and clear here updates the screen.
     * Index 0 holds the newest scan.
     */
    private ObservableList<ScannedTag> tags = new ObservableArrayList<>();
    /**
     * Upper bound on the list size; onTagBeeped drops the oldest entries beyond it.
     */
    private int maxRecentScans = 20;
    /**
     * Created in onCreate before the download starts. otherCartEPCs is created at declaration.
     * parseResults fills both.
     */
    private ArrayList<String> myEPCs;
    private ArrayList<String> otherCartEPCs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=DataBindingUtil.setContentView(this,R.layout.cart_screen_2);
        binding.setScannedTags(tags);
        myEPCs=new ArrayList<>();
        // Must run before downloadMyEPCs, because loadIntoUI calls methods on listener.
        initListener();
        downloadMyEPCs();
    }


    private void downloadMyEPCs() {
        SharedPreferences prefs = getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE);
        // The same stored token is sent as the device_id parameter and compared with each returned
        // row's device_id to decide which list an EPC joins.
        String deviceId = prefs.getString("GCM_TOKEN", "");
        // loadIntoUI dismisses this dialog on both success and failure.
        showProgressDialog("Loading...", "Please wait...");
        // Each "epc" is normalised through Utils.formatEPC before it is stored. The listener then
        // matches against that formatted form. Tags linked to this device are mine, the rest are
        // the other carts'.
        NetworkTask task = new NetworkTask(c, "/croptracker/croptracker/action/getDeviceRFIDTags", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String data) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i<jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String epc = Utils.formatEPC(json.getString("epc"));
                        (deviceId.equals(Utils.getJsonSafe(json, "device_id")) ? myEPCs : otherCartEPCs).add(epc);
                    }
                } catch (Exception e) {
                    // Any exception while parsing, such as invalid JSON or a row with no "epc",
                    // marks the result failed. EPCs added before the failure stay in the lists but
                    // are never passed to the listener.
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                dismissProgressDialog();
                if (networkResultSuccess.isSuccess()) {
                    // The lists go to the listener only here, so until a download succeeds the
                    // listener has no EPC lists from this screen.
                    listener.setMyEPCs(myEPCs);
                    listener.setOtherCartEPCs(otherCartEPCs);
                } else {
                    Utils.showErrorMessage(c, "Error downloading device EPCs", networkResultSuccess.getErrorMsg(), true);
                }
            }
        });
        // The parameter must be added before execute starts the request.
        task.addParam("device_id", deviceId);
        task.execute((Void) null);
    }


    private void initListener() {
        listener = new TagBroadcastProcessor(c, new TagBeepCallback() {
            @Override
            public void onTagBeeped(Tag tag, Bot bot, long timeStamp) {
                // New scans go in at the front. With 20 entries already shown, a beep makes 21,
                // and the loop removes the one at index 20, leaving 20 with the oldest gone.
                tags.add(0, new ScannedTag(tag, bot, timeStamp));
                while (tags.size() > maxRecentScans) {
                    tags.remove(tags.size() - 1);
                }
            }

            @Override
            public void onTagResponseUpdate(Tag newTag) {
                // Only the first matching entry whose response is empty or different takes the new
                // response. Any later duplicates of the same tag keep their old text. The entry is
                // put back at its index so its row is bound again.
                boolean updated = false;
                for (int i = 0; i < tags.size(); i++) {
                    ScannedTag oldTag = tags.get(i);
                    if (oldTag.equals(newTag)) {
                        if (TextUtils.isEmpty(oldTag.getResponse()) || !oldTag.getResponse().equals(newTag.getResponse())) {
                            if (!updated) {
                                oldTag.setResponse(newTag.getResponse());
                                tags.set(i, oldTag);
                                Log.d(TAG, "updating oldTag " + oldTag.getEpc() + " with new response " + newTag.getResponse());
                                updated = true;
                            }
                        }
                    }
                }
            }
        });
    }

    private void showPrefsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        View v = LayoutInflater.from(c).inflate(R.layout.tagbot_timing_preferences_dialog, null);
        final EditText beepDrain = v.findViewById(R.id.beep_drain);
        final EditText pairThreshold = v.findViewById(R.id.pair_threshold);
        // The dialog opens filled with the listener's current values, so pressing Save without
        // edits writes them back unchanged.
        beepDrain.setText(String.valueOf(listener.getBeepListDrainSeconds()));
        pairThreshold.setText(String.valueOf(listener.getTabletPalletPairThresholdSeconds()));
        builder.setView(v);
        builder.setTitle("Timing Preferences");
        final DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean failed = false;
                // Each field is parsed and applied on its own. A valid field is saved even when
                // the other fails, and both fields can show "Invalid number" at the same time.
                try {
                    int pt = Integer.parseInt(pairThreshold.getText().toString());
                    listener.setTabletPalletPairThresholdSeconds(pt);
                } catch (Exception ex) {
                    failed = true;
                    pairThreshold.setError("Invalid number");
                }
                try {
                    int bd = Integer.parseInt(beepDrain.getText().toString());
                    listener.setBeepListDrainSeconds(bd);
                } catch (Exception ex) {
                    failed = true;
                    beepDrain.setError("Invalid number");
                }
                // On any parse failure the dialog stays open so the error marks can be seen and
                // fixed.
                if (!failed) {
                    dialogInterface.dismiss();
                }
            }
        };
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Save is checked by the button's own listener: a dialog button's listener would close
        // the dialog anyway, and an "Invalid number" would never be seen.
        builder.setPositiveButton("Save", null);
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(button -> save.onClick(dialog, AlertDialog.BUTTON_POSITIVE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so beeps are processed only while the screen is
        // visible.
        listener.startListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener.stopListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tagbot_notifications_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear:
                // Removes only the displayed scans. The listener and its EPC lists are left as
                // they are.
                tags.clear();
                return true;
            case R.id.settings:
                showPrefsDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
