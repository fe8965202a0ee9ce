/*
 * Shows a wizard page for a spray event that fetches chemical amounts from the server each time it
 * is displayed, lays them out in cards and tables, and reads the user's edits back for the wizard.
 * onCreateView binds the views and seeds the alert checkboxes, comments and notes from the
 * wizard's event JSON. onPageDisplayed posts the current wizard data to getStep4. Its parseResults
 * stores the response in fields, and loadIntoUI then renders those fields through refreshLayout
 * and the set methods. Each table row keeps its JSON object as its view tag, and getData writes
 * the edited text into those objects before returning them.
 */
package com.valsatia.fruittracker.spray;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.NoticeView;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SprayStep4 extends FTWizardPage {

    private static final String TAG = "SprayStep4";

    /**
     * Set from the response's "hasChems" flag and read only by refreshLayout; it keeps its
     * previous value when a response omits the flag.
     */
    private boolean hasChems = false;
    private CardView noChemLayout;
    private CardView phiReiEmailAlertsLayout;
    private NoticeView phi;
    private CheckBox alertPhiCheckbox;
    private NoticeView rei;
    private CheckBox alertReiCheckbox;
    private CardView numberOfTanksLayout;
    private EditText numberOfTanksEdit;
    private TextView numberOfTanksCalculated;
    private Button recalcBlockAmounts;
    private ImageButton recalcBlockAmountsDropdown;
    private CardView perBlockChemAmountsLayout;
    private TableLayout perBlockChemAmountsTable;
    private Button recalcTotalAmounts;
    private ImageButton recalcTotalAmountsDropdown;
    private CardView totalChemAmountsLayout;
    private TableLayout totalChemAmountsTable;
    private EditText comments;
    private EditText notes;
    /**
     * Holds one object per crop with PHI/REI hours, days and dates. It starts as an empty array,
     * so setPhiReiText loops zero times until a response supplies "phi_rei".
     */
    private JSONArray phiReiInfo;
    /**
     * The tank count shown in the editable field. numTanksCalculated is the server's figure, shown
     * beside it in parentheses; both start at 0.
     */
    private double numTanks;
    private double numTanksCalculated;
    /**
     * Maps each key to an array of chemical rows for one block, and becomes null whenever a
     * response lacks it, which hides the per-block card.
     */
    private JSONObject perBlockChemicalAmounts;
    /**
     * One object per chemical for the whole spray; null when absent from the response, which hides
     * the totals card.
     */
    private JSONArray totalChemicalAmounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the counters and PHI/REI list when the fragment is created, so a fresh page never
        // shows values from an earlier instance.
        numTanks = 0;
        numTanksCalculated = 0;
        phiReiInfo = new JSONArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.spray_step_4, container, false);

        noChemLayout = (CardView) view.findViewById(R.id.noChemLayout);
        phiReiEmailAlertsLayout = (CardView) view.findViewById(R.id.phiReiEmailAlertsLayout);
        phi = (NoticeView) view.findViewById(R.id.phi);
        alertPhiCheckbox = (CheckBox) view.findViewById(R.id.alertPhiCheckbox);
        rei = (NoticeView) view.findViewById(R.id.rei);
        alertReiCheckbox = (CheckBox) view.findViewById(R.id.alertReiCheckbox);
        numberOfTanksLayout = (CardView) view.findViewById(R.id.numberOfTanksLayout);
        numberOfTanksEdit = (EditText) view.findViewById(R.id.numberOfTanksEdit);
        numberOfTanksCalculated = (TextView) view.findViewById(R.id.numberOfTanksCalculated);

        recalcBlockAmounts = (Button) view.findViewById(R.id.recalcBlockAmounts);
        recalcBlockAmountsDropdown = (ImageButton) view.findViewById(R.id.recalcBlockAmountsDropdown);
        perBlockChemAmountsLayout = (CardView) view.findViewById(R.id.perBlockChemAmountsLayout);
        perBlockChemAmountsTable = (TableLayout) view.findViewById(R.id.perBlockChemAmountsTable);

        recalcTotalAmounts = (Button) view.findViewById(R.id.recalcTotalAmounts);
        recalcTotalAmountsDropdown = (ImageButton) view.findViewById(R.id.recalcTotalAmountsDropdown);
        totalChemAmountsLayout = (CardView) view.findViewById(R.id.totalChemAmountsLayout);
        totalChemAmountsTable = (TableLayout) view.findViewById(R.id.totalChemAmountsTable);
        comments = (EditText) view.findViewById(R.id.comments);
        notes = (EditText) view.findViewById(R.id.notes);

        // set initial alert values
        JSONObject eventData = ((EditSprayEvent) getWizard()).event;
        // The cast to EditSprayEvent means this page only works inside that wizard; any other
        // wizard throws ClassCastException here.
        String phiAlert = Utils.getJsonSafe(eventData, "phi_alert");
        // Checked only when the stored value is exactly "1"; empty, missing or any other value
        // such as "0" leaves it unchecked, and the isEmpty test keeps a null value away from
        // equals.
        alertPhiCheckbox.setChecked((!TextUtils.isEmpty(phiAlert) && phiAlert.equals("1")));
        String reiAlert = Utils.getJsonSafe(eventData, "rei_alert");
        alertReiCheckbox.setChecked((!TextUtils.isEmpty(reiAlert) && reiAlert.equals("1")));

        // Restores previously saved comments and notes, so returning to the page keeps what was
        // entered before.
        String incomingComments = Utils.getJsonSafe(eventData, "comments");
        comments.setText(incomingComments);
        String incomingNotes = Utils.getJsonSafe(eventData, "notes");
        notes.setText(incomingNotes);

        recalcBlockAmountsDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is anchored to the dropdown arrow; the item listener returns true, so
                // every selection counts as handled and nothing else runs.
                PopupMenu popupMenu = new PopupMenu(getContext(), recalcBlockAmountsDropdown);
                popupMenu.getMenuInflater().inflate(R.menu.recalc_block_amounts_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        recalcTotalAmountsDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu (getContext(), recalcTotalAmountsDropdown);
                popupMenu.getMenuInflater().inflate(R.menu.recalc_total_amounts_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        Utils.registerCollapsableViewListenerOnImageButton(view);

        return view;
    }

    private void refreshLayout() {
        // The two branches are exact opposites: either the "no chemicals" card alone is shown, or
        // every chemical-related card is shown and it is hidden.
        if (hasChems) {
            noChemLayout.setVisibility(View.GONE);
            phiReiEmailAlertsLayout.setVisibility(View.VISIBLE);
            numberOfTanksLayout.setVisibility(View.VISIBLE);
            perBlockChemAmountsLayout.setVisibility(View.VISIBLE);
            totalChemAmountsLayout.setVisibility(View.VISIBLE);
        } else {
            noChemLayout.setVisibility(View.VISIBLE);
            phiReiEmailAlertsLayout.setVisibility(View.GONE);
            numberOfTanksLayout.setVisibility(View.GONE);
            perBlockChemAmountsLayout.setVisibility(View.GONE);
            totalChemAmountsLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPageDisplayed() {
        // The dialog stays up until loadIntoUI dismisses it, which happens whether or not parsing
        // succeeded.
        getWizard().showProgressDialog("Loading chemical amounts...", "Please wait...");

        NetworkTask networkTask = new NetworkTask(getContext(), "/croptracker/spray/action/getStep4", new AsyncInterface() {

            @Override
            public NetworkResultSuccess parseResults(String json) {
                // Clears the old data and rows before parsing, so showing the page again does not
                // append duplicate rows; a key missing from the new response then stays null.
                perBlockChemicalAmounts = null;
                perBlockChemAmountsTable.removeAllViews();
                totalChemicalAmounts = null;
                totalChemAmountsTable.removeAllViews();

                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                try {
                    JSONObject result = new JSONObject(json);

                    // Each field is replaced only when its key is present, so PHI/REI info and
                    // hasChems keep earlier values if the server leaves them out.
                    if (result.has("phi_rei")) {
                        phiReiInfo = result.getJSONArray("phi_rei");
                    }
                    if (result.has("hasChems")) {
                        hasChems = result.getBoolean("hasChems");
                    }
                    if (result.has("perBlockChemAmounts")) {
                        perBlockChemicalAmounts = result.getJSONObject("perBlockChemAmounts");
                    }
                    if (result.has("totalChemAmounts")) {
                        totalChemicalAmounts = result.getJSONArray("totalChemAmounts");
                    }

                    // Both counts go through safeParseDouble on the string form, so a missing key
                    // never throws here.
                    numTanks = Utils.safeParseDouble(Utils.getJsonSafe(result, "num_tanks"));
                    numTanksCalculated = Utils.safeParseDouble(Utils.getJsonSafe(result, "num_tanks_calculated"));

                } catch (Exception e) {
                    // On any parse error the failure is reported through the app, and the result
                    // is marked unsuccessful with the exception message, so loadIntoUI skips all
                    // rendering.
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                    return networkResultSuccess;
                }

                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                // Order matters: refreshLayout first makes every chemical card visible when
                // hasChems is true, and then the per-block and total setters can hide their own
                // cards when their data is null. Reversing the order would re-show empty cards.
                if (networkResultSuccess.isSuccess()) {
                    refreshLayout();
                    setNumTanks();
                    setPhiReiText();
                    setPerBlockChemAmounts();
                    setTotalChemicalAmounts();
                }
                getWizard().dismissProgressDialog();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // The server computes the amounts from the wizard's collected data, sent as one JSON
        // string under "eventData".
        params.put("eventData", getWizard().getWizardData(false, false, true).toString());
        networkTask.setNameValuePairs(params);
        networkTask.execute((Void) null);
    }

    private void setNumTanks() {
        // String.valueOf on a double always shows a decimal part, so a count of 3 appears as "3.0"
        // and the calculated figure as "(3.0)".
        numberOfTanksEdit.setText(String.valueOf(numTanks));
        numberOfTanksCalculated.setText("(" + numTanksCalculated + ")");
    }

    private void setTotalChemicalAmounts() {
        // A null array hides the card; a non-null but empty array shows it with no rows.
        if (totalChemicalAmounts != null) {

            totalChemAmountsLayout.setVisibility(View.VISIBLE);

            JSONObject item;
            for (int i = 0; i < totalChemicalAmounts.length(); i++) {
                // The try sits inside the loop, so a non-object entry skips only that row and the
                // rest are still added.
                try {
                    item = totalChemicalAmounts.getJSONObject(i);
                    addTotalChemicalAmountsRow(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            totalChemAmountsLayout.setVisibility(View.GONE);
        }
    }

    private void setPerBlockChemAmounts() {
        if (perBlockChemicalAmounts != null) {
            perBlockChemAmountsLayout.setVisibility(View.VISIBLE);

            // Walks the blocks in the order keys() returns them. For example, {"a":[x,y],"b":[z]}
            // adds x's block-name header, rows x and y, then z's header and row z.
            Iterator<String> keys = perBlockChemicalAmounts.keys();
            JSONArray blockChemAmounts;
            String key;
            // A single try wraps every block, so one bad entry stops all later blocks and rows
            // while keeping the rows already added.
            try {
                while (keys.hasNext()) {
                    key = keys.next();
                    blockChemAmounts = perBlockChemicalAmounts.getJSONArray(key);
                    JSONObject chemData;
                    for (int i = 0; i < blockChemAmounts.length(); i++) {
                        chemData = blockChemAmounts.getJSONObject(i);
                        // The header uses the first row's farm_node_name, so a block with an empty
                        // array adds neither a header nor rows.
                        if (i == 0) {
                            // create the header with the block name
                            addPerBlockChemicalHeader(chemData.getString("farm_node_name"));
                        }
                        addPerBlockChemicalRow(chemData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            perBlockChemAmountsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one HTML bullet per crop. Any missing field shows as "?". For example, two entries
     * give the intro sentence followed by two "<br>&bull; …" lines.
     */
    private void setPhiReiText() {
        try {
            // Both strings stay empty when phiReiInfo has no entries, and the isEmpty checks below
            // then leave the NoticeViews with whatever text they already had.
            String phiText = "";
            String reiText = "";

            JSONObject tmp;

            for (int i = 0; i < phiReiInfo.length(); i++) {
                if (i == 0) {
                    phiText = "The Pre-Harvest Interval (PHI) calculated for your";
                    reiText = "The Re-Entry Interval (REI) calculated for your";
                }

                tmp = phiReiInfo.getJSONObject(i);
                String cropName = tmp.has("crop_name") ? tmp.getString("crop_name") : "?";
                String phiHours = tmp.has("PHI") ? tmp.getString("PHI") : "?";
                String reiHours = tmp.has("REI") ? tmp.getString("REI") : "?";
                String phiDays = tmp.has("PHI_days") ? tmp.getString("PHI_days") : "?";
                String reiDays = tmp.has("REI_days") ? tmp.getString("REI_days") : "?";
                String phiDate = tmp.has("PHI_date") ? tmp.getString("PHI_date") : "?";
                String reiDate = tmp.has("REI_date") ? tmp.getString("REI_date") : "?";

                // A crop "Apple" with PHI "48" and PHI_days "2" but no PHI_date yields "<br>&bull;
                // Apple treatment is: 48 hour(s), or 2 day(s), or ?".
                phiText += "<br>&bull; " + cropName + " treatment is: " + phiHours + " hour(s), or " + phiDays + " day(s), or " + phiDate;
                reiText += "<br>&bull; " + cropName + " treatment is: " + reiHours + " hour(s), or " + reiDays + " day(s), or " + reiDate;
            }

            if (!TextUtils.isEmpty(phiText)) {
                // Html.fromHtml turns the <br> tags into line breaks and &bull; into a bullet
                // character.
                phi.setText(Html.fromHtml(phiText));
            }
            if (!TextUtils.isEmpty(reiText)) {
                rei.setText(Html.fromHtml(reiText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPerBlockChemicalHeader(String blockName) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.per_block_chemical_header_item, perBlockChemAmountsTable, false);
        TextView blockNameTV = (TextView) item.findViewById(R.id.blockName);
        blockNameTV.setText(blockName);
        // The "header" string tag lets getPerBlockChemAmountsData tell header rows from data rows,
        // whose tags are JSON objects.
        item.setTag("header");
        perBlockChemAmountsTable.addView(item);
    }

    private void addPerBlockChemicalRow(JSONObject chemData) {
        // Passing the table as parent gives the row correct layout params, and false defers
        // attaching until addView below.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.per_block_chemical_row_item, perBlockChemAmountsTable, false);

        String tradeName = Utils.getJsonSafe(chemData, "chemical_trade_name");
        String sprayRatePercent = Utils.getJsonSafe(chemData, "spray_rate_percent");
        String defaultSprayRatePercent = Utils.getJsonSafe(chemData, "default_spray_rate_percent");
        String amount = Utils.getJsonSafe(chemData, "amount");
        String calculatedAmount = Utils.getJsonSafe(chemData, "calculated_amount");
        String unit = Utils.getJsonSafe(chemData, "rate_unit");

        TextView tradeNameTV = (TextView) item.findViewById(R.id.tradeName);
        EditText sprayRatePercentET = (EditText) item.findViewById(R.id.sprayRatePercentEdit);
        TextView sprayRatePercentCalculatedTV = (TextView) item.findViewById(R.id.sprayRatePercentCalculated);
        EditText perBlockAmountET = (EditText) item.findViewById(R.id.perBlockAmountEdit);
        TextView perBlockAmountCalculatedTV = (TextView) item.findViewById(R.id.perBlockAmountCalculated);

        tradeNameTV.setText(tradeName);
        sprayRatePercentET.setText(sprayRatePercent);
        // The editable value sits beside the server default in parentheses, e.g. "80" next to
        // "(100%)", and the computed amount is shown with its unit.
        sprayRatePercentCalculatedTV.setText("(" + defaultSprayRatePercent + "%)");
        perBlockAmountET.setText(amount);
        perBlockAmountCalculatedTV.setText("(" + calculatedAmount + " " + unit + ")");

        // The row's JSON object is stored as its tag and is what getData() sends back, after it
        // copies the text typed into this row's fields into that object.
        item.setTag(chemData);
        perBlockChemAmountsTable.addView(item);
    }

    private void addTotalChemicalAmountsRow(JSONObject chemInfo) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.total_chemical_amounts_row_item, totalChemAmountsTable, false);

        String tradeName = Utils.getJsonSafe(chemInfo, "trade_name");
        String amountUnit = Utils.getJsonSafe(chemInfo, "amount_unit_label");
        String amount = Utils.getJsonSafe(chemInfo, "amount");
        String amountCalculated = Utils.getJsonSafe(chemInfo, "amount_calculated");
        String amountPerTank = Utils.getJsonSafe(chemInfo, "amount_per_tank");
        String amountPerTankCalculated = Utils.getJsonSafe(chemInfo, "amount_per_tank_calculated");

        TextView tradeNameTV = (TextView) item.findViewById(R.id.tradeName);
        TextView unitsTV = (TextView) item.findViewById(R.id.units);
        EditText totalAmountET = (EditText) item.findViewById(R.id.totalAmountEdit);
        TextView totalAmountCalculatedTV = (TextView) item.findViewById(R.id.totalAmountCalculated);
        EditText fullTankET = (EditText) item.findViewById(R.id.fullTankEdit);
        TextView fullTankCalculatedTV = (TextView) item.findViewById(R.id.fullTankCalculated);

        // The trade name is underlined and the unit label gets a bold "Unit:" prefix through HTML
        // markup.
        tradeNameTV.setText(Html.fromHtml("<u>" + tradeName + "</u>"));
        unitsTV.setText(Html.fromHtml("<b>Unit: </b> " + amountUnit));
        totalAmountET.setText(amount);
        totalAmountCalculatedTV.setText("(" + amountCalculated + ")");
        fullTankET.setText(amountPerTank);
        fullTankCalculatedTV.setText("(" + amountPerTankCalculated + ")");

        // As with per-block rows, the object tag is what getTotalChemAmountsData edits and
        // returns.
        item.setTag(chemInfo);
        totalChemAmountsTable.addView(item);
    }

    /**
     * Builds the totals from whatever rows are in the table. For each tagged row it overwrites
     * "amount" and "amount_per_tank" in the tag object with the current field text, then collects
     * that object. An empty table gives an empty array.
     */
    private JSONArray getTotalChemAmountsData() {
        JSONArray amounts = new JSONArray();

        if (totalChemAmountsTable.getChildCount() > 0) {
            View view;
            for (int i = 0; i < totalChemAmountsTable.getChildCount(); i++) {
                view = totalChemAmountsTable.getChildAt(i);
                if (view.getTag() != null) {
                    try {
                        // The tag is the same object held in totalChemicalAmounts, so these puts
                        // change that array too and store the values as strings.
                        JSONObject chemInfo = (JSONObject) view.getTag();
                        chemInfo.put("amount", ((EditText) view.findViewById(R.id.totalAmountEdit)).getText().toString());
                        chemInfo.put("amount_per_tank", ((EditText) view.findViewById(R.id.fullTankEdit)).getText().toString());
                        amounts.put(chemInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return amounts;
    }

    private JSONArray getPerBlockChemAmountsData() {
        JSONArray amounts = new JSONArray();

        if (perBlockChemAmountsTable.getChildCount() > 0) {
            View view;
            for (int i = 0; i < perBlockChemAmountsTable.getChildCount(); i++) {
                view = perBlockChemAmountsTable.getChildAt(i);
                // Header rows carry a String tag and would fail the JSONObject cast, so they are
                // excluded before casting.
                if (view.getTag() != null && !view.getTag().equals("header")) {
                    try {
                        JSONObject chemData = (JSONObject) view.getTag();
                        // Only the spray rate percent and amount are editable, so only those two
                        // keys take the typed text; every other field goes back as received.
                        chemData.put("spray_rate_percent", ((EditText) view.findViewById(R.id.sprayRatePercentEdit)).getText().toString());
                        chemData.put("amount", ((EditText) view.findViewById(R.id.perBlockAmountEdit)).getText().toString());
                        amounts.put(chemData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return amounts;
    }

    @Override
    public JSONObject getData() {
        try {
            JSONObject data = new JSONObject();
            // The tank count is read from the text field, not from numTanks, so the user's edit is
            // what gets saved.
            data.put("num_tanks", numberOfTanksEdit.getText().toString());
            // Both row arrays are sent as JSON text inside string values, under the keys
            // "perBlockChemAmounts" and "totalChemAmountsData".
            data.put("perBlockChemAmounts", getPerBlockChemAmountsData().toString());
            data.put("totalChemAmountsData", getTotalChemAmountsData().toString());
            // Stored as "1" or "0", the same form onCreateView reads back to set the checkboxes.
            data.put("phi_alert", (alertPhiCheckbox.isChecked() ? "1" : "0"));
            data.put("rei_alert", (alertReiCheckbox.isChecked() ? "1" : "0"));
            data.put("comments", comments.getText().toString());
            data.put("notes", notes.getText().toString());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a put throws, in which case the wizard receives null for this page.
        return null;
    }

    @Override
    public boolean validate() {
        // Always true, so this page never stops the wizard from moving on.
        return true;
    }
}
