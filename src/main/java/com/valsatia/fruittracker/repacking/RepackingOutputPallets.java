/*
 * Shows the output pallets of a repacking event as one page of the repacking wizard. It lists the
 * pallets from the event JSON, adds pallets through CreatePalletForm, opens one for editing when
 * it is tapped, and deletes one when it is swiped. Adding and editing happen in other activities,
 * and when one returns RESULT_OK the page refetches the list from the server. A delete posts to
 * the server and replaces the list with the one the server sends back. Every path that changes the
 * list ends in refresh, which switches between the list and a placeholder.
 */
package com.valsatia.fruittracker.repacking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.pack.EditPalletForm;
import com.valsatia.fruittracker.palletmanagement.CreatePalletForm;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepackingOutputPallets extends FTWizardPage {
    private static final String TAG = "RepackingOutput";

    private Button addPalletsButton;
    private SwipeMenuListView outputPalletList;
    private RepackingOutputPalletAdapter outputPalletListAdapter;
    private TextView placeholder;

    /**
     * Always passes, so the wizard never blocks on this page.
     */
    @Override
    public boolean validate() {
        return true;
    }

    /**
     * Returns null, so this page adds no JSON of its own to the wizard's data.
     */
    @Override
    public JSONObject getData() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ArrayList<JSONObject> outputPalletList = new ArrayList<>();
        // Any failure here, such as the event lacking output_pallets or the wizard not being a
        // RecordRepackingEvent, keeps the empty list, so the page opens on its placeholder instead
        // of crashing.
        try{
            outputPalletList = Utils.jsonArrayToArrayList(((RecordRepackingEvent) getWizard()).event.getJSONArray("output_pallets"));
        }catch(Exception ignored){}
        // The adapter is built here rather than in onCreateView, so its list outlives recreation
        // of the view and the network callbacks can update it.
        outputPalletListAdapter = new RepackingOutputPalletAdapter(getContext(), outputPalletList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.repacking_output_pallets, container, false);
        placeholder = view.findViewById(R.id.placeholderView);
        addPalletsButton = view.findViewById(R.id.addPalletsButton);
        outputPalletList = view.findViewById(R.id.outputPalletList);
        addPalletsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 of the wizard must be RepackingDetails; the location chosen there is sent
                // along with the event id.
                RepackingDetails detailsPage = (RepackingDetails) getWizard().getPage(0);
                Intent i = new Intent(getContext(), CreatePalletForm.class);
                i.putExtra("EXTRA_EVENT_ID", getWizard().getEventId());
                i.putExtra("EXTRA_LOCATION_ID", Utils.getSelectedSpinnerItemId(detailsPage.location));
                // Request code 129 is matched in onActivityResult to refetch the list.
                startActivityForResult(i, 129);
            }
        });
        outputPalletList.setAdapter(outputPalletListAdapter);
        outputPalletList.setMenuCreator(menuCreator());
        outputPalletList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Captured now, so the confirmation acts on the pallet that was swiped even if the
                // list changes before the user answers.
                final JSONObject pallet = outputPalletListAdapter.getPalletList().get(position);
                final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePallet(pallet);
                    }
                };
                String message = "WARNING. You are about to delete pallet "+Utils.getJsonSafe(pallet, "pallet_tag")+
                        ". This will permanently remove all history of this pallet from your account.";
                // Nothing is deleted until the user picks Delete in this dialog.
                Utils.showSimpleDialog(getContext(), "Delete Pallet", message,
                        "Delete", confirmListener);
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });
        outputPalletList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                JSONObject pallet = outputPalletListAdapter.getPalletList().get(position);
                // Opens the edit form with this pallet's id, product and pack event; a RESULT_OK
                // return is handled in onActivityResult.
                startActivityForResult(new Intent(getContext(), EditPalletForm.class)
                        .putExtra("EXTRA_PALLET", Utils.getJsonSafe(pallet, "pallet_id"))
                        .putExtra("EXTRA_PRODUCT", Utils.getJsonSafe(pallet, "product_id"))
                        .putExtra("com.valsatia.fruittracker.PACK", Utils.getJsonSafe(pallet, "event_id")), 130);
            }
        });
        // Must run after the fields above are set, since refresh uses the placeholder and the list
        // view.
        refresh();
        return view;
    }

    /**
     * Builds the single red Delete action that appears when a row is swiped.
     */
    private SwipeMenuCreator menuCreator(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#F44336")));
                deleteItem.setWidth(200);
                deleteItem.setIcon(R.drawable.ic_delete_white_24dp);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("Delete");
                deleteItem.setTitleSize(14);
                menu.addMenuItem(deleteItem);
            }
        };
        return creator;
    }

    /**
     * Redraws the list and shows the placeholder in its place when there are no pallets. It
     * depends on views from onCreateView, so it must not run before that.
     */
    private void refresh(){
        outputPalletListAdapter.notifyDataSetChanged();
        if(outputPalletListAdapter.getPalletList().isEmpty()){
            placeholder.setVisibility(View.VISIBLE);
            outputPalletList.setVisibility(View.GONE);
        }else{
            placeholder.setVisibility(View.GONE);
            outputPalletList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts pallet_id and event_id to the delete action behind a progress dialog. The server
     * answers with a status and the event's remaining output pallets, which replace the local list
     * wholesale.
     */
    private void deletePallet(JSONObject pallet){
        getWizard().showProgressDialog("Deleting pallet...", "Please wait...");
        NetworkTask networkTask = new NetworkTask(getContext(),"/croptracker/repacking/action/deletePallet", new AsyncInterface() {
            private ArrayList<JSONObject> pallets;

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess networkResult = new NetworkResultSuccess();
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Any status other than success leaves pallets null, so the list below stays
                    // as it was and only the error is shown.
                    if(resultObj.has("status") && resultObj.getString("status").equals("success")){
                        pallets = Utils.jsonArrayToArrayList(resultObj.getJSONArray("output_pallets"));
                    }else{
                        networkResult.setSuccess(false);
                        networkResult.setErrorMsg("Unable to delete pallet. Response from server: "+ result);
                    }
                }
                catch(Exception e){
                    // Parse failures, including a success reply without output_pallets, are
                    // reported to the app and turned into an error result.
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    networkResult.setErrorMsg(e.getMessage());
                    networkResult.setSuccess(false);
                }
                return networkResult;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                // Null means the reply was not usable; the list is still refreshed and the
                // progress dialog dismissed, so both outcomes close it.
                if(pallets != null){
                    outputPalletListAdapter.getPalletList().clear();
                    outputPalletListAdapter.getPalletList().addAll(pallets);
                }
                refresh();
                getWizard().dismissProgressDialog();
                if(!result.isSuccess()){
                    Utils.showErrorMessage(getContext(), "Error deleting pallet", result.getErrorMsg(), false);
                }
            }
        });
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("pallet_id", Utils.getJsonSafe(pallet, "pallet_id"));
        parameters.put("event_id", getWizard().getEventId());
        networkTask.setNameValuePairs(parameters);
        networkTask.execute((Void) null);
    }

    /**
     * Fetches the event's output pallets after a form returns. Unlike the delete reply, this
     * response is a bare JSON array, so no status is checked.
     */
    private void getOutputList(){
        getWizard().showProgressDialog("Refreshing output pallets...", "Please wait...");
        NetworkTask networkTask = new NetworkTask(getContext(),"/croptracker/repacking/action/getOutputPallets?event_id="+getWizard().getEventId(), new AsyncInterface() {
            private ArrayList<JSONObject> pallets;

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess networkResult = new NetworkResultSuccess();
                try {
                    JSONArray data = new JSONArray(result);
                    // A reply that is not a JSON array, for example an error object, lands in the
                    // catch and keeps the current list.
                    pallets = Utils.jsonArrayToArrayList(data);
                }
                catch(Exception e){
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    networkResult.setErrorMsg(e.getMessage());
                    networkResult.setSuccess(false);
                }
                return networkResult;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                if(pallets != null){
                    outputPalletListAdapter.getPalletList().clear();
                    outputPalletListAdapter.getPalletList().addAll(pallets);
                }
                refresh();
                getWizard().dismissProgressDialog();
                if(!result.isSuccess()){
                    Utils.showErrorMessage(getContext(), "Error refreshing output pallets", result.getErrorMsg(), false);
                }
            }
        });
        networkTask.execute((Void) null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Cancelled forms change nothing, so only RESULT_OK triggers a refetch.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 129 || requestCode == Utils.REQUEST_PALLET_EDIT){//From CreatePalletForm or EditPalletForm
                getOutputList();
            }
        }
    }
}
