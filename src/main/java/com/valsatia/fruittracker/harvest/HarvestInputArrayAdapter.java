/*
 * Shows one row per harvest input, binds its title and subtitles, and gives each row an options
 * button whose popup menu either downloads a harvest tag image and prints it on a local printer,
 * or lets the user pick a cloud printer and asks the server to print the tag there. Both print
 * paths build a NetworkTask with an AsyncInterface: parseResults turns the server's JSON reply
 * into a NetworkResultSuccess, and loadIntoUI hides the shared progress dialog and reports errors.
 * Separately, the adapter keeps a sparse set of selected positions that the owning list activity
 * toggles during multi-select deletion.
 */
package com.valsatia.fruittracker.harvest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.OnPrinterSelected;
import com.valsatia.fruittracker.utils.PrinterHelper;
import com.valsatia.fruittracker.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class HarvestInputArrayAdapter extends ArrayAdapter<HarvestInputObject> {
    private List<HarvestInputObject> objects;
    /**
     * Selected row positions; only positions mapped to true are kept, so its size is the number of
     * selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private Context context;
    private FruitTrackerApp app;
    /**
     * Shared by both print actions; each action overwrites it, and each loadIntoUI dismisses
     * whatever dialog was stored last.
     */
    private ProgressDialog progressDialog;
    /**
     * Only used to build the cloud print request URL.
     */
    private int harvestEventId;

    public HarvestInputArrayAdapter(Context context, int resId, List<HarvestInputObject> objects, int harvestEventId) {
        super(context, resId, objects);
        // Keeps the same list reference handed to the superclass, so getView and remove work on
        // the list the adapter displays.
        this.objects = objects;
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        // The application context must be a FruitTrackerApp, otherwise this cast throws
        // ClassCastException.
        this.app = (FruitTrackerApp) context.getApplicationContext();
        this.harvestEventId = harvestEventId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused; a new one is inflated only when the list has none to
        // give.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.harvest_input_list_cell_layout, null);
        }
        // Rows are read straight from the shared list by position.
        final HarvestInputObject input = objects.get(position);
        if (input != null) {
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            TextView subtitle2 = (TextView) convertView.findViewById(R.id.subtitle2);
            final Button options = (Button) convertView.findViewById(R.id.options);
            title.setText(input.getTitle());
            subtitle.setText(input.getSubtitle1());
            subtitle2.setText(input.getSubtitle2());
            Utils.hideIfEmpty(title, subtitle, subtitle2);
            // A new listener is set on every bind so that a recycled row's button captures the
            // current row's input rather than the one it showed before.
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, options);
                    MenuInflater menuInflater = popup.getMenuInflater();
                    menuInflater.inflate(R.menu.harvest_input_select_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Menu items other than the two print actions fall through and still
                            // return true below.
                            switch (menuItem.getItemId()) {
                                case R.id.print:
                                    progressDialog = ProgressDialog.show(context, "Downloading harvest tag...", "Please wait...");
                                    // The tag image is requested by inventory id, e.g. an id of
                                    // "42" gives
                                    // /croptracker/harvest/action/getHarvestTagImage?inventory_id=42.
                                    NetworkTask task = new NetworkTask(context, "/croptracker/harvest/action/getHarvestTagImage?inventory_id=" + input.getEventFarmNodeInventoryId(), new AsyncInterface() {
                                        @Override
                                        public NetworkResultSuccess parseResults(String returnString) {
                                            NetworkResultSuccess res = new NetworkResultSuccess();
                                            try {
                                                JSONObject jsonObject = new JSONObject(returnString);

                                                if (jsonObject.has("status")) {
                                                    if (jsonObject.getString("status").equals("success")) {
                                                        // A success status with an empty data string is
                                                        // still treated as a failure, since there is no
                                                        // image to print.
                                                        if (jsonObject.getString("data").isEmpty()) {
                                                            res.setSuccess(false);
                                                            res.setErrorMsg("Server did not return an image. returnString: " + returnString);
                                                            return res;
                                                        }

                                                        // The data field is base64 text; it is decoded to
                                                        // bytes, turned into a Bitmap, and sent to the local
                                                        // printer before this method returns, so printing
                                                        // happens while the reply is parsed.
                                                        byte[] b = Base64.decode(jsonObject.getString("data"), Base64.DEFAULT);
                                                        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                                                        PrinterHelper ph = new PrinterHelper(context);
                                                        ph.print(bmp);
                                                    } else {
                                                        res.setSuccess(false);
                                                        res.setErrorMsg(jsonObject.getString("message"));
                                                    }
                                                } else {
                                                    res.setSuccess(false);
                                                    res.setErrorMsg("Server did not return a status. returnString: " + returnString);
                                                }
                                            } catch (Exception e) {
                                                // Any JSON or decoding error is reported to the app
                                                // and turned into a failed result carrying the
                                                // exception message.
                                                app.sendErrorMessage(context, e);
                                                res.setErrorMsg(e.getMessage());
                                                res.setSuccess(false);
                                            }
                                            return res;
                                        }

                                        @Override
                                        public void loadIntoUI(NetworkResultSuccess result) {
                                            // The dialog is dismissed whether or not printing
                                            // succeeded; only failures show a message.
                                            progressDialog.dismiss();
                                            if (!result.isSuccess()) {
                                                Utils.showErrorMessage(context, "Error printing harvest tag", "Error message: " + result.getErrorMsg(), false);
                                            }
                                        }
                                    });
                                    task.execute();
                                    break;
                                case R.id.cloud_print://show printer selector
                                    // Once a printer is chosen, the task is built with an empty
                                    // URL and given its real URL just before execute, e.g. printer
                                    // "p1", event 7 and inventory "42" give
                                    // /croptracker/harvest/action/cloudPrintHarvestTag?&printer_id=p1&event_id=7&inventory_id=42.
                                    Utils.displayCloudPrinters(context, new OnPrinterSelected() {
                                        @Override
                                        public void handlePrinterSelected(String printer) {
                                            //show progress dialog
                                            progressDialog = ProgressDialog.show(context, "Sending Job To Printer...", "Please wait...");
                                            //make server call
                                            NetworkTask printTask = new NetworkTask(context, "", new AsyncInterface() {
                                                @Override
                                                public NetworkResultSuccess parseResults(String returnString) {
                                                    NetworkResultSuccess result = new NetworkResultSuccess();
                                                    try {
                                                        Log.v("result", returnString);
                                                        JSONObject jsonObject = new JSONObject(returnString);
                                                        //check result
                                                        if (jsonObject.has("status")) {
                                                            // Only a non-success status fails the result here;
                                                            // there is no image to handle, so a success status
                                                            // needs no further check.
                                                            if (!jsonObject.getString("status").equals("success")) {
                                                                result.setSuccess(false);
                                                                result.setErrorMsg(jsonObject.getString("message"));
                                                            }
                                                        } else {
                                                            result.setSuccess(false);
                                                            result.setErrorMsg("Server did not return a status. returnString: " + returnString);
                                                        }
                                                    } catch (Exception e) {
                                                        app.sendErrorMessage(context, e);
                                                        result.setErrorMsg(e.getMessage());
                                                        result.setSuccess(false);
                                                    }

                                                    return result;
                                                }

                                                @Override
                                                public void loadIntoUI(NetworkResultSuccess result) {
                                                    progressDialog.dismiss();//hide progress dialog
                                                    // Unlike the local print path, success is confirmed
                                                    // to the user with an info message.
                                                    if (result.isSuccess()) {
                                                        Utils.showInfo(context, "Success", "Harvest tag has been sent to printer", null);
                                                    } else {
                                                        Utils.showErrorMessage(context, "Error printing harvest tag", "Error message: " + result.getErrorMsg(), false);
                                                    }
                                                }
                                            });
                                            //set print url
                                            printTask.setUrl("/croptracker/harvest/action/cloudPrintHarvestTag?&printer_id=" + printer + "&event_id=" + harvestEventId + "&inventory_id=" + input.getEventFarmNodeInventoryId());
                                            //execute task
                                            printTask.execute();
                                        }
                                    });
                                    break;
                            }

                            // Returning true marks every menu click as handled.
                            return true;
                        }
                    });

                    popup.show();
                }
            });
        }
        return convertView;
    }

    @Override
    public void remove(HarvestInputObject object) {
        // Removes from the shared list, so the owning activity's item list changes too, then
        // redraws the rows.
        objects.remove(object);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // A position that is absent reads as false, so the first toggle selects it and the next
        // one deselects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replacing the array clears all selections; a caller still holding the old array from
        // getSelectedIds keeps the old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // A false value deletes the key instead of storing false, which keeps getSelectedCount
        // equal to the number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy, so later toggles show up in the caller's reference
        // until removeSelection replaces it.
        return mSelectedItemsIds;
    }
}
