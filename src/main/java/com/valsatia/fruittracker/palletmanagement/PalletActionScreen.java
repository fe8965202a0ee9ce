/*
 * Shows a pallet's details and offers actions on it. The pallet id comes from the EXTRA_PALLET
 * extra, and the pallet is fetched from the server into the pallet field. One listener type routes
 * each action tile to its screen by view id. Edit receives the pallet's ids, while merge, move and
 * split receive the whole pallet JSON under the same EXTRA_PALLET key. Results coming back either
 * close this screen or reload the pallet.
 */
package com.valsatia.fruittracker.palletmanagement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.Chip;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.pack.EditPalletForm;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONObject;

/**
 * When a pallet is scanned, give options as to what to do with it. Split, move, merge, edit, etc.
 */
public class PalletActionScreen extends FTActivity {
    /**
     * Assigned whenever a reply parses as a JSON object, even one without a pallet_id, so after a
     * not-found lookup it holds that reply. The action screens are sent its contents as they are
     * at click time.
     */
    private JSONObject pallet;
    /**
     * Read from the intent on every load, so the reload after an edit fetches the same pallet.
     */
    private String palletId;
    private TextView palletTitle;
    private TextView product;
    private TextView units;
    private TextView supplier;
    private Chip status;
    private LinearLayout split;
    private LinearLayout move;
    private LinearLayout merge;
    private LinearLayout quality;
    private LinearLayout edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //show the activity
        setContentView(R.layout.pallet_action_screen);
        //initialize views
        palletTitle = (TextView) findViewById(R.id.palletTitle);
        product = (TextView) findViewById(R.id.product);
        units = (TextView) findViewById(R.id.units);
        supplier = (TextView) findViewById(R.id.supplier);
        status = (Chip) findViewById(R.id.status);
        split = (LinearLayout) findViewById(R.id.split);
        move = (LinearLayout) findViewById(R.id.move);
        merge = (LinearLayout) findViewById(R.id.merge);
        quality = (LinearLayout) findViewById(R.id.quality);
        edit = (LinearLayout) findViewById(R.id.edit);
        //add action click listeners to each action
        split.setOnClickListener(getActionClickedListener());
        move.setOnClickListener(getActionClickedListener());
        merge.setOnClickListener(getActionClickedListener());
        quality.setOnClickListener(getActionClickedListener());
        edit.setOnClickListener(getActionClickedListener());
        //get and set the pallet
        getPallet();
    }

    /**
     * Runs on start and again after a successful edit. A reply without a pallet_id is treated as a
     * failed lookup and shows the not-found message.
     */
    private void getPallet() {
        palletId = getIntent().getStringExtra("EXTRA_PALLET");
        showProgressDialog("Loading pallet details...", "Please wait...");
        new NetworkTask(c, "/croptracker/packing/action/findPallet?palletId=" + palletId, new AsyncInterface() {

            @Override
            public NetworkResultSuccess parseResults(String results) {
                NetworkResultSuccess networkResult = new NetworkResultSuccess();
                try {
                    pallet = new JSONObject(results);
                    if (TextUtils.isEmpty(Utils.getJsonSafe(pallet, "pallet_id"))) {
                        networkResult.setSuccess(false);
                        networkResult.setErrorMsg("Unable to find pallet. It may have been deleted, or you do not have permission to view it.");
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    networkResult.setErrorMsg(e.getMessage());
                    networkResult.setSuccess(false);
                }
                return networkResult;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                dismissProgressDialog();
                if (results.isSuccess()) {
                    setPalletInfo();
                } else {
                    Utils.showErrorMessage(c, "Unable to load pallet", results.getErrorMsg(), true);
                }
            }

        }).execute(new Void[]{null});
    }

    private void setPalletInfo() {
        palletTitle.setText("Pallet  •  " + Utils.getJsonSafe(pallet, "pallet_tag"));
        product.setText(Utils.getJsonSafe(pallet, "product_name"));
        units.setText(Utils.getJsonSafe(pallet, "units"));
        supplier.setText(Utils.getJsonSafe(pallet, "supplier_contact_name"));
        status.setText(Utils.getJsonSafe(pallet, "status"));
        // The status chip gets the same fixed color whatever the status text is.
        status.setColor(Color.parseColor("#1c84c6"));
    }

    /**
     * A new listener is created for each tile, but they all behave alike because they branch only
     * on the clicked view's id.
     */
    private View.OnClickListener getActionClickedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switch (view.getId()) {
                    case R.id.edit:
                        Intent edit = new Intent(c, EditPalletForm.class);
                        // Edit gets only ids: the pallet, its product and the pack event, each
                        // read from the loaded pallet.
                        edit.putExtra("EXTRA_PALLET", Utils.getJsonSafe(pallet, "pallet_id"));
                        edit.putExtra("EXTRA_PRODUCT", Utils.getJsonSafe(pallet, "product_id"));
                        edit.putExtra("com.valsatia.fruittracker.PACK", Utils.getJsonSafe(pallet, "event_id"));
                        // Utils.REQUEST_PALLET_EDIT marks an edit, whose success reloads this screen
                        // instead of closing it.
                        startActivityForResult(edit, Utils.REQUEST_PALLET_EDIT);
                        break;
                    case R.id.merge:
                        Intent merge = new Intent(c, MergePallet.class);
                        merge.putExtra("EXTRA_PALLET", pallet.toString());
                        // Merge, move and split share Utils.PALLET_ACTION, so any of them finishing
                        // with RESULT_OK closes this screen.
                        startActivityForResult(merge, Utils.PALLET_ACTION);
                        break;
                    case R.id.move:
                        Intent move = new Intent(c, MoveMasters.class);
                        // Move hands over the full pallet JSON, which MoveMasters parses for
                        // pallet_id and pallet_tag.
                        move.putExtra("EXTRA_PALLET", pallet.toString());
                        startActivityForResult(move, Utils.PALLET_ACTION);
                        break;
                    case R.id.split:
                        Intent split = new Intent(c, SplitPallet.class);
                        split.putExtra("EXTRA_PALLET", pallet.toString());
                        startActivityForResult(split, Utils.PALLET_ACTION);
                        break;
                }
            }
        };
    }

    /**
     * Any other pair of request and result, such as a cancelled action, leaves this screen open
     * with its current details.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Utils.PALLET_ACTION && resultCode == RESULT_OK) {
            //if it's coming back from a merge, move or split, then close out this activity
            finish();
        } else if (requestCode == Utils.REQUEST_PALLET_EDIT && resultCode == RESULT_OK) {
            //if it's coming back from EditPalletForm, then refresh the pallet because its details will have changed.
            getPallet();
        }
    }
}
