/*
 * Renders a packing event's output list, in which product header rows and pallet rows share one
 * cell layout, and attaches popup menus to each row. Product rows offer creating a pallet through
 * EditPalletForm. Pallet rows offer editing, viewing, printing the tag on a local printer from a
 * downloaded image, sending the tag to a cloud printer chosen through Utils, or deleting the
 * pallet after confirmation. The network work runs in NetworkTask or DownloadImageTask, whose
 * callbacks dismiss a progress dialog and update the list. The list given to the constructor is
 * both the one displayed and the one remove edits.
 */
package com.valsatia.fruittracker.pack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.fieldpack.ViewPallet;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.DownloadImageTask;
import com.valsatia.fruittracker.net.HandleImageInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.OnPrinterSelected;
import com.valsatia.fruittracker.utils.PrinterHelper;
import com.valsatia.fruittracker.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class PackOutputArrayAdapter extends ArrayAdapter<PackOutputObject> {
    /**
     * The same list object handed to ArrayAdapter; getView reads rows from it and remove edits it
     * directly, so the adapter and this field always see the same rows.
     */
    private List<PackOutputObject> objects;
    private Context context;
    /**
     * Application object, used here only to report exceptions caught while parsing server replies.
     */
    private FruitTrackerApp app;
    /**
     * Event id kept as a string; it is put into every launched intent under the PACK key and into
     * the delete URL.
     */
    private String packEventId;
    /**
     * Shared by the local-print and delete flows: each flow stores its dialog here, and its
     * callback dismisses whatever the field holds when the callback runs. The cloud-print flow
     * uses its own local dialog instead.
     */
    private ProgressDialog progressDialog;

    public PackOutputArrayAdapter(Context context, int resource, List<PackOutputObject> objects, String packEventId) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.packEventId = packEventId;
        app = ((FruitTrackerApp) context.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, and otherwise inflates a new one without a
        // parent. Because rows are recycled, visibility, background and padding are set for both
        // row types below, so no row keeps the styling of the item it showed before.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.pack_output_list_cell_layout, null);
        }

        TextView title = (TextView) view.findViewById(R.id.PO_title);
        TextView subtitle = (TextView) view.findViewById(R.id.PO_subtitle);
        final Button newPallet = (Button) view.findViewById(R.id.PO_new_pallet);
        final Button options = (Button) view.findViewById(R.id.options);

        final PackOutputObject item = objects.get(position);
        if (item != null) {
            // Product rows are grey, unindented headers that show only the new-pallet button.
            // Pallet rows use the list selector background, a 25-pixel indent on both text lines
            // and only the options button. For example, a recycled product view shown as a pallet
            // loses its grey and gains the indent here.
            if (item.getType().equals("product")) {
                newPallet.setVisibility(View.VISIBLE);
                view.setBackgroundColor(Color.LTGRAY);
                options.setVisibility(View.GONE);
                title.setPadding(0, 0, 0, 0);
                subtitle.setPadding(0, 0, 0, 0);
            } else if (item.getType().equals("pallet")) {
                newPallet.setVisibility(View.GONE);
                view.setBackgroundResource(android.R.drawable.list_selector_background);
                options.setVisibility(View.VISIBLE);
                title.setPadding(25, 0, 0, 0);
                subtitle.setPadding(25, 0, 0, 0);
            }


            // Title and subtitle are parsed as HTML, so markup in the server text is rendered
            // rather than shown as literal tags.
            title.setText(Html.fromHtml(item.getTitle()));
            subtitle.setText(Html.fromHtml(item.getSubtitle()));

            // The listeners are set again on every bind, so each click uses the item captured for
            // this position and not the one the row showed before.
            newPallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(context, newPallet);
                    popupMenu.getMenuInflater().inflate(R.menu.pallet_select_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Opens the pallet form for this product and event; the chosen menu
                            // title decides the pallet number.
                            Intent palletForm = new Intent(context, EditPalletForm.class);
                            palletForm.putExtra("EXTRA_PRODUCT", item.getProductId());
                            palletForm.putExtra("com.valsatia.fruittracker.PACK", packEventId);
                            //don't display product select since we already have it selected
                            palletForm.putExtra("EXTRA_SHOW_PRODUCT_SELECT", false);
                            //pallet number parsed from the selected menu option
                            palletForm.putExtra("EXTRA_PALLET_NUMBER", Utils.parsePalletMenuOption(menuItem.getTitle().toString()));
                            context.startActivity(palletForm);
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });

            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Popup for a pallet row; every branch falls through to return true, so the
                    // popup treats each click as handled.
                    PopupMenu popupMenu = new PopupMenu(context, options);
                    popupMenu.getMenuInflater().inflate(R.menu.pallet_options_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()){
                                case R.id.edit:
                                    // Edit and view both pass the product id, the pallet id and
                                    // the event id; only edit hides the product selector.
                                    Intent editPallet = new Intent(context, EditPalletForm.class);
                                    editPallet.putExtra("EXTRA_PRODUCT", item.getProductId());
                                    editPallet.putExtra("EXTRA_PALLET", item.getPalletId());
                                    editPallet.putExtra("EXTRA_SHOW_PRODUCT_SELECT", false);
                                    editPallet.putExtra("com.valsatia.fruittracker.PACK", packEventId);
                                    context.startActivity(editPallet);
                                    break;
                                case R.id.view:
                                    Intent viewPallet = new Intent(context, ViewPallet.class);
                                    viewPallet.putExtra("EXTRA_PRODUCT", item.getProductId());
                                    viewPallet.putExtra("EXTRA_PALLET", item.getPalletId());
                                    viewPallet.putExtra("com.valsatia.fruittracker.PACK", packEventId);
                                    context.startActivity(viewPallet);
                                    break;
                                case R.id.fieldPrint:

                                    // Local print: the tag for this pallet is downloaded as an
                                    // image. The callback first dismisses the dialog, then prints
                                    // a non-null bitmap, or shows an error when the bitmap is
                                    // null.
                                    progressDialog = ProgressDialog.show(context, "Downloading pallet tag...", "Please wait...");
                                    DownloadImageTask downloadImageTask = new DownloadImageTask(context, "/croptracker/packing/action/getPalletTagAsImage?pallet_id=" + item.getPalletId(), new HandleImageInterface() {
                                        @Override
                                        public void handleImage(Bitmap result) {
                                            progressDialog.dismiss();
                                            if(result != null){
                                                new PrinterHelper(context).print(result);
                                            }
                                            else {
                                                Utils.showErrorMessage(context,
                                                        "Error fetching pallet tag",
                                                        "An unknown error occurred while attempting to download the pallet tag",
                                                        false);
                                            }
                                        }
                                    });
                                    downloadImageTask.execute((Void) null);

                                    break;
                                case R.id.print:
                                    // Cloud print: the user picks a printer first, then a request
                                    // carries the printer id and the pallet id; parseResults
                                    // interprets the reply and loadIntoUI shows the outcome.
                                    Utils.displayCloudPrinters(context, new OnPrinterSelected() {
                                        @Override
                                        public void handlePrinterSelected(String printerId) {
                                            final ProgressDialog progressDialog = ProgressDialog.show(context, "Sending Job To Printer...", "Please wait...");
                                            // Built with an empty URL; setUrl below replaces it,
                                            // and has to run before execute.
                                            NetworkTask printPallet = new NetworkTask(context, "", new AsyncInterface() {
                                                @Override
                                                public NetworkResultSuccess parseResults(String resultString) {
                                                    NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                                                    try{
                                                        Log.v("result", resultString);
                                                        JSONObject jsonObject = new JSONObject(resultString);
                                                        // Any status other than "success" marks a failure
                                                        // with the server's message, and a missing status is
                                                        // a failure that quotes the raw reply. On "success"
                                                        // the result object is left as constructed. Bad JSON
                                                        // or a missing message key throws into the catch,
                                                        // which reports the error to the app and records a
                                                        // failure.
                                                        if (jsonObject.has("status")) {
                                                            if (!jsonObject.getString("status").equals("success")) {
                                                                networkResultSuccess.setSuccess(false);
                                                                networkResultSuccess.setErrorMsg(jsonObject.getString("message"));
                                                            }
                                                        }
                                                        else{
                                                            networkResultSuccess.setSuccess(false);
                                                            networkResultSuccess.setErrorMsg("Server did not return a status. returnString: " + resultString);
                                                        }
                                                    }catch(Exception ex){
                                                        app.sendErrorMessage(context, ex);
                                                        networkResultSuccess.setErrorMsg(ex.getMessage());
                                                        networkResultSuccess.setSuccess(false);
                                                    }
                                                    return networkResultSuccess;
                                                }

                                                @Override
                                                public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                                                    // Dismisses this request's own dialog before
                                                    // reporting, whatever the outcome.
                                                    progressDialog.dismiss();
                                                    if (networkResultSuccess.isSuccess()) {
                                                        Utils.showInfo(context, "Success", "Pallet tag has been sent to printer", null);
                                                    } else {
                                                        Utils.showErrorMessage(context, "Error printing pallet tag", "Error message: " + networkResultSuccess.getErrorMsg(), false);
                                                    }
                                                }
                                            });
                                            printPallet.setUrl("/croptracker/packing/action/cloudPrintPalletTag?printer_id="+printerId+"&pallet_id=" + item.getPalletId());
                                            printPallet.execute((Void) null);
                                        }
                                    });
                                    break;
                                case R.id.delete:
                                    removeItem(item);
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }

        return view;
    }

    /**
     * Asks for confirmation; Yes sends deletePallet for this event and pallet, and No only closes
     * the dialog. On success the pallet leaves the list through remove, which acts only on pallet
     * rows; on failure the row stays and an error dialog shows the message.
     */
    public void removeItem(final PackOutputObject object) {
        new AlertDialog.Builder(context)
                .setTitle("Delete pallet")
                .setMessage("Are you sure you want to delete this pallet?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog = ProgressDialog.show(context, "Loading...", "Please wait...", true);
                        NetworkTask deletePallet = new NetworkTask(context, "/croptracker/packing/action/deletePallet?event_id=" + packEventId + "&pallet_id=" + object.getPalletId(), new AsyncInterface() {
                            @Override
                            public NetworkResultSuccess parseResults(String resultString) {
                                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultString);
                                    // Only a "success" status passes. Any other status sets the
                                    // error message to the status text itself, and a reply without
                                    // a status fails with the raw reply quoted.
                                    if (jsonObject.has("status")) {
                                        String statusCode = jsonObject.getString("status");
                                        if (!statusCode.equals("success")) {
                                            networkResultSuccess.setSuccess(false);
                                            networkResultSuccess.setErrorMsg(jsonObject.getString("status"));
                                        }
                                    } else {
                                        networkResultSuccess.setSuccess(false);
                                        networkResultSuccess.setErrorMsg("Server did not return a status. returnString: " + resultString);
                                    }
                                } catch (Exception ex) {
                                    app.sendErrorMessage(context, ex);
                                    ex.printStackTrace();
                                    networkResultSuccess.setErrorMsg(ex.getMessage());
                                    networkResultSuccess.setSuccess(false);
                                }
                                return networkResultSuccess;
                            }

                            @Override
                            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                                // The toast, the removal and the redraw all happen before the
                                // progress dialog closes. remove already calls
                                // notifyDataSetChanged for pallet rows, so the call here repeats
                                // it.
                                if (networkResultSuccess.isSuccess()) {
                                    Toast.makeText(context, "Pallet deleted", Toast.LENGTH_SHORT).show();
                                    PackOutputArrayAdapter.this.remove(object);
                                    notifyDataSetChanged();
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    Utils.showErrorMessage(context, "Unable to delete this pallet", networkResultSuccess.getErrorMsg(), false);
                                }
                            }
                        });
                        deletePallet.execute((Void) null);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Overrides ArrayAdapter.remove to edit the shared list and refresh the view, but only for
     * pallet rows; a product header passed here stays in place and nothing is redrawn. For
     * example, removing one pallet of a product shortens the list by one while that product's
     * header remains.
     */
    @Override
    public void remove(PackOutputObject object) {
        if (object.getType().equals("pallet")){
            objects.remove(object);
            notifyDataSetChanged();
        }
    }
}
