/*
 * Shows a table of the blocks selected on wizard page 1 with an editable harvest tracking code for
 * each, and can ask the server to generate those codes. The codes live on the FarmNodeObject
 * instances held by that page, which must be a WizardFarmNodeSelector. The table is rebuilt from
 * those objects each time the page is shown or codes arrive. Before the wizard leaves this page,
 * codes typed into the table are copied back onto the objects. Generation also reads the start
 * date from page 0's data.
 */
package com.valsatia.fruittracker.harvest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.ExecutePageChange;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.Utils;
import com.valsatia.fruittracker.utils.WizardFarmNodeSelector;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class HarvestStep3 extends FTWizardPage  {

    private static final String TAG = "HarvestStep3";
    private Button generateButton;
    /**
     * Child 0 is a header row; every later child is one block row, tagged with its block id.
     */
    private LinearLayout trackingCodeTable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.harvest_step_3, container, false);

        generateButton = (Button) view.findViewById(R.id.HRE_generate_codes);
        trackingCodeTable = (LinearLayout) view.findViewById(R.id.parent);

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View c) {
                // Check to make sure blocks were selected in page 2
                WizardFarmNodeSelector selectorPage = (WizardFarmNodeSelector) getWizard().getPage(1);

                // With no selected blocks the user sees an error and no request or progress dialog
                // is started.
                if(selectorPage.getSelectedFarmNodes().isEmpty()){
                    Utils.showErrorMessage(getContext(), "No Blocks Selected", "Please select at least one block.", false);
                    return;
                }

                // If page 0 returns null or lacks "date_start", the exception is caught and the
                // request is sent with an empty event_time.
                JSONObject eventData = getWizard().getDataFromPage(0);

                String eventDate = "";

                try{
                    eventDate = eventData.getString("date_start");
                }catch(Exception e){
                    e.printStackTrace();
                }

                // The dialog is dismissed in both branches of loadIntoUI, so each request must
                // reach that callback to clear it.
                getWizard().showProgressDialog("Generating tracking codes...", "Please wait...");

                // orgId and the encoded start time go in the query; the selected blocks are
                // attached as the "aFarmNodes" field before execution.
                NetworkTask task = new NetworkTask(getContext(), "/croptracker/harvest/action/generateTrackingCodes?orgId="
                        + getWizard().getApp().getCurrentOrgId() + "&event_time=" + Utils.encode(eventDate), new AsyncInterface() {
                    @Override
                    public NetworkResultSuccess parseResults(String jsonString) {
                        NetworkResultSuccess results = new NetworkResultSuccess();
                        try {
                            // The response must be one JSON object from block id to code; for
                            // {"12":"A7"} the selected node with id "12" gets code "A7". Unknown
                            // ids are ignored, and nodes missing from the response keep their
                            // previous code.
                            JSONObject codesObj = new JSONObject(jsonString);
                            Iterator<String> keys = codesObj.keys();

                            while(keys.hasNext()){
                                String blockId = keys.next();
                                // toString also accepts numeric codes, storing them as text.
                                String trackingCode = codesObj.get(blockId).toString();

                                // Loop thru and change tracking code hash for block id
                                for(FarmNodeObject f : selectorPage.getSelectedFarmNodes()){
                                    if(f.getFarmNodeId().equals(blockId)){
                                        f.setHarvestCode(trackingCode);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Codes assigned before the failure stay on the node objects, though
                            // the table is not rebuilt.
                            getWizard().getApp().sendErrorMessage(getContext(),e);
                            e.printStackTrace();
                            results.setErrorMsg(e.getMessage());
                            results.setSuccess(false);
                        }
                        return results;
                    }

                    @Override
                    public void loadIntoUI(NetworkResultSuccess asyncResult) {
                        if (asyncResult.isSuccess()) {
                            // update tracking codes in list
                            updateSelectedBlocks();
                            //Dismiss it
                            getWizard().dismissProgressDialog();

                        } else {
                            // Dismiss the progress dialog
                            getWizard().dismissProgressDialog();

                            Utils.showErrorMessage(getContext(), "Error", "Error generating tracking codes. \nError message: " + asyncResult.getErrorMsg(), false);
                        }
                    }
                });

                HashMap<String, String> fields = new HashMap<>();
                // Gson serializes the whole selected list, including any codes the nodes already
                // hold.
                fields.put("aFarmNodes", new Gson().toJson(selectorPage.getSelectedFarmNodes()));
                task.setNameValuePairs(fields);
                task.execute((Void) null);
            }
        });

        return view;
    }

    private void updateSelectedBlocks(){
        // Remove all rows except header row
        trackingCodeTable.removeViews(1, trackingCodeTable.getChildCount() -1);

        // Get farm node selector page
        WizardFarmNodeSelector page = (WizardFarmNodeSelector) getWizard().getPage(1);

        // Iterate through all blocks already selected and add them to the table
        for(FarmNodeObject f : page.getSelectedFarmNodes()){
            // Rows follow page 1's selection order and show the codes currently on the node
            // objects.
            addTrackingCodeRow(f);
        }
    }

    @Override
    public void onPageDisplayed(){
        // Rebuilding on each display reflects selection changes made on page 1 and the codes saved
        // when the user last left this page.
        updateSelectedBlocks();
    }

    @Override
    public void onPageChangeRequested(int destination, ExecutePageChange executePageChange){
        // Before changing page, loop through all table rows, and get both the block id (tag)
        // And the tracking code as entered by user. Store manually changed tracking codes
        for(int i = 1; i < trackingCodeTable.getChildCount(); i++){
            View tableRow = trackingCodeTable.getChildAt(i);

            EditText codeField = (EditText) tableRow.findViewById(R.id.trackingCode);

            // Rows without a trackingCode field are skipped.
            if(codeField != null){
                // Get node id from tag
                String blockId = (String) tableRow.getTag();

                // Get the user entered tracking code
                String userTrackingCode = codeField.getText().toString();

                // Save the tracking code code to the farm node object
                WizardFarmNodeSelector page = (WizardFarmNodeSelector) getWizard().getPage(1);
                for(FarmNodeObject f : page.getSelectedFarmNodes()) {
                    if (f.getFarmNodeId().equals(blockId)) {
                        // An emptied field also overwrites the stored code, so a generated code
                        // can be cleared by hand.
                        f.setHarvestCode(userTrackingCode);
                    }
                }
            }
        }

        // Copying runs before the base call so the codes are on the node objects by the time the
        // page changes.
        super.onPageChangeRequested(destination, executePageChange);
    }

    private void addTrackingCodeRow(FarmNodeObject f){
        View rowItem = LayoutInflater.from(getContext()).inflate(R.layout.tracking_code_row_item, trackingCodeTable, false);

        TextView blockName = (TextView) rowItem.findViewById(R.id.blockName);
        EditText trackingCode = (EditText) rowItem.findViewById(R.id.trackingCode);

        blockName.setText(f.getFarmNodeName());
        // A null or empty stored code shows as an empty field.
        trackingCode.setText((TextUtils.isEmpty(f.getHarvestCode())) ? "" : f.getHarvestCode());

        rowItem.setTag(f.getFarmNodeId());

        trackingCodeTable.addView(rowItem);
    }

    @Override
    public JSONObject getData() {
        // No JSON comes from this page; its results travel on the node objects shared with page 1.
        return null;
    }

    @Override
    public boolean validate() {

        return true;
    }
}
