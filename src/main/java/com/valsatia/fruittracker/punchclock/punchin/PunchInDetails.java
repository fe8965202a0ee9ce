/*
 * Second page of the punch-in wizard: it collects start time, piecework flag, block, activity,
 * event, category and equipment for a punch-in. Its fields are prefilled from the parent PunchIn
 * activity's pre-select values and the option lists that activity loaded. onCreateView binds the
 * views and fills them from the parent, which works because PunchIn adds this page only after its
 * lookup request succeeds. The block is picked in a separate activity whose result returns through
 * onActivityResult and is kept as the display view's tag. getData packages the current selections
 * for the wizard's save, validate rejects a zero start timestamp, and the punch button saves only
 * when the wizard reports all pages valid.
 */
package com.valsatia.fruittracker.punchclock.punchin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.customviews.MultiSelectSpinner;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.FarmNodeSingleSelector;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PunchInDetails extends FTWizardPage {
	//======================================================================
	//Custom view variables
	//======================================================================
	private FTDatePicker startDate;
	private CheckBox is_piecework;
	private FrameLayout blockSelectorButton;
	/**
	 * Text shows the chosen block's name, while the tag holds its farm node id; a null tag means
	 * no block is selected.
	 */
	public TextView selectedBlocksDisplay;
	private SearchableSpinner activity;
	private SearchableSpinner event;
	private Spinner category;
	/**
	 * Holds SpinnerListItem entries from the parent's aEquipment list; the selected items are
	 * serialized in getData.
	 */
	private MultiSelectSpinner<SpinnerListItem> equipment;



	//==================================================================
	//GetData
	//==================================================================
	@Override
	public JSONObject getData()
	{
		JSONObject data = new JSONObject();
		try {
			// Read by validate as well; a zero timestamp blocks the save.
			data.put("start_ts", startDate.getTimestamp());	//Must be in punch in details
			data.put("is_piecework", is_piecework.isChecked() ? "1" : "0");
			// An unselected block is sent as an empty string instead of being left out.
			data.put("farm_node_id", selectedBlocksDisplay.getTag() == null ? "" : selectedBlocksDisplay.getTag());
			data.put("activity_type_id", Utils.getSelectedSpinnerItemId(activity));
			data.put("event_id", Utils.getSelectedSpinnerItemId(event));
			data.put("category_id", Utils.getSelectedSpinnerItemId(category));
			ArrayList<SpinnerListItem> aEquipment = equipment.getSelectedItemsAsArrayList();
			// Equipment is stored as a JSON string produced by Gson, not as a nested JSON array.
			data.put("equipment", new Gson().toJson(aEquipment));
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the page returns null instead of partial data.
			data = null;
		}
		return data;
	}//end getData


	//==================================================================
	//OnPageDisplayed
	//==================================================================
	@Override
	public void onPageDisplayed()
	{
		super.onPageDisplayed();
		this.getWizard().setTitle("Punch in: Details");
		// Makes PunchIn rebuild its menu, which hides the search item while the current page index
		// is 1.
		this.getWizard().invalidateOptionsMenu();
	}//end onPageDisplayed


	//==================================================================
	//OnCreate
	//==================================================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}//end onCreate


	//==================================================================
	//OnActivityResult
	//==================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Utils.REQUEST_FARM_NODE_LIST is the request code used when launching
			// FarmNodeSingleSelector below, and the two must match.
			if (requestCode == Utils.REQUEST_FARM_NODE_LIST) {
				// The selector returns a single FarmNodeObject; a null result resets the prompt
				// text and clears the tag, so getData sends an empty farm_node_id.
				FarmNodeObject returnObj = (FarmNodeObject)data.getSerializableExtra("EXTRA_SELECTED_NODES");
				if(returnObj == null){
					selectedBlocksDisplay.setText(getString(R.string.tap_to_select_a_block));
					selectedBlocksDisplay.setTag(null);
				} else{
					selectedBlocksDisplay.setText(returnObj.getFarmNodeName());
					selectedBlocksDisplay.setTag(returnObj.getFarmNodeId());
				}
			}//end if selected a farm node
		}
	}//end onActivityResult



	//==================================================================
	//OnCreateView
	//==================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.punchclock_punch_in_details, container, false);
		startDate = (FTDatePicker) root.findViewById(R.id.startDate);
		is_piecework = (CheckBox)root.findViewById(R.id.is_piecework);
		blockSelectorButton = (FrameLayout) root.findViewById(R.id.blockSelector);
		activity = (SearchableSpinner) root.findViewById(R.id.activity);
		event = (SearchableSpinner) root.findViewById(R.id.event);
		category = (Spinner) root.findViewById(R.id.category);
		equipment = (MultiSelectSpinner) root.findViewById(R.id.equipment);

		selectedBlocksDisplay = (TextView)root.findViewById(R.id.selectedBlocksDisplay);

		getWizard();
		FTWizard.registerClickableRowListener(root.findViewById(R.id.rootView));
		// The cast ties this page to PunchIn, whose public lists and pre-select getters are read
		// below.
		final PunchIn parent = (PunchIn) getWizard();
		
		blockSelectorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Launch the block selector with all farm nodes
				if(!parent.aFarmNodes.isEmpty()) {
					Intent farmBlock = new Intent(getContext(), FarmNodeSingleSelector.class);
					farmBlock.putExtra("EXTRA_ALL_NODES", parent.aFarmNodes);
					// Launched from the fragment, so the result comes back to this page's
					// onActivityResult with the same request code.
					startActivityForResult(farmBlock, Utils.REQUEST_FARM_NODE_LIST);
				} else {
					Utils.showErrorMessage(getContext(), getString(R.string.no_blocks), getString(R.string.no_blocks_message), false);
				}
			}
		});

		//Set the current farm node block
		FarmNodeObject node = DAO.getFarmNodeById(parent.getPreSelectFarmNodeID());
		// When the pre-selected id matches no stored node, the layout's default prompt and a null
		// tag are kept.
		if(node != null){
			selectedBlocksDisplay.setText(node.getFarmNodeName());
			selectedBlocksDisplay.setTag(node.getFarmNodeId());
		}

		startDate.setDay(parent.getPreSelectStartTs());
		is_piecework.setChecked(parent.getPreSelectIsPiecework());
		// Each spinner gets the parent's option list plus the matching pre-select id.
		Utils.setDataInSpinner(activity, parent.aActivities, getContext(), parent.getPreSelectActivityID());
		Utils.setDataInSpinner(category, parent.aCategories, getContext(), parent.getPreSelectCategoryID());

		Utils.setDataInSpinner(event, parent.aEvents, getContext(), parent.getPreSelectEventID());
		// Items are set before the id-based selection is applied.
		equipment.setItems(parent.aEquipment)
						.setItemStrings("equipment", "equipment")
						.setSelectionByIdList(parent.getPreSelectEquipIDs());

		equipment.setThreshold(2);

		root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Go to the previous tab
				if(getWizard().getCurrentPage() != 0){
					// On the first page the back button does nothing.
					getWizard().changePage(getWizard().getCurrentPage() - 1);
				}
			}
		});

		((Button)root.findViewById(R.id.punchButton)).setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  // save runs only when arePagesValid returns true.
				  if(getWizard().arePagesValid()){
					  getWizard().save();
				  }
			  }
		});
		return root;
	}//end onCreateView


	//==================================================================
	//Validate
	//==================================================================
	@Override
	public boolean validate()
	{
		//Start time must be set correctly
		if(startDate.getTimestamp() == 0)
		{
			// Uses the wizard's context field for the error dialog.
			Utils.showErrorMessage(((FTWizard)getWizard()).c, "Unable to punch in", "Please select valid start time", false);
			return false;
		}
		return true;
	}//end validate
}
