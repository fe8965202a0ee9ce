/*
 * Builds the first page of the pack-event wizard, which collects the pack date, lot number,
 * packing location and selected products. For each selected product it shows a table row holding a
 * wax lot and a packaging-clean flag. The option lists, the default wax lot and any saved event
 * come from the hosting PackEventWizard. Each row stores its JSONObject as its view tag, and the
 * table's rows are the only record of wax-lot data. Selecting a product adds a row and deselecting
 * removes it. Tapping a row opens an edit dialog that replaces the row at the same position, and
 * getData reads all rows back out.
 */
package com.valsatia.fruittracker.pack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.FTEditTextSpinnerWidget;
import com.valsatia.fruittracker.customviews.MultiSelectSpinner;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

public class PackStep1 extends FTWizardPage {

    private String TAG = "PackStep1";

    private Button mPackDate;
    private EditText mLotNumber;
    private FTEditTextSpinnerWidget mPackingLocation;
    private MultiSelectSpinner<SpinnerListItem> mSelectProducts;
    private TableLayout productTable;
    private TextView packagingInstructions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View rootView = inflater
                .inflate(R.layout.pack_step_1, container, false);

        mPackDate = (Button) rootView.findViewById(R.id.PRE_pack_date);
        mLotNumber = (EditText) rootView.findViewById(R.id.PRE_pack_lot);
        // The widget is cast without a type argument, so the SpinnerListItem element type is not
        // checked here.
        mSelectProducts = (MultiSelectSpinner) rootView.findViewById(R.id.PRE_select_products);
        mPackingLocation = (FTEditTextSpinnerWidget) rootView.findViewById(R.id.PRE_packing_location);
        productTable = (TableLayout) rootView.findViewById(R.id.productTable);
        packagingInstructions = (TextView) rootView.findViewById(R.id.packagingInstructions);

        mSelectProducts.setItemStrings("product", "products")
                .setItems(((PackEventWizard) getWizard()).aProducts)
                .setThreshold(2);

        mSelectProducts.setSelection(0, false);
        mSelectProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, final View view, final int i, long l) {
                // The id argument is used as a flag. 1 adds a row for the product and 0 removes
                // its row; any other value does nothing.
                if (l == 1L) {
                    //Add a waxlot product row
                    JSONObject data = new JSONObject();
                    try {
                        data.put("product_id", mSelectProducts.getItemAtPosition(i).getId());
                        data.put("product_title", mSelectProducts.getItemAtPosition(i).getItem());
                        // A new row starts with the wizard's previous wax lot, and its packaging
                        // is marked clean ("1").
                        data.put("wax_lot", ((PackEventWizard) getWizard()).previousWaxLot);
                        data.put("packaging_clean", "1");
                    } catch (Exception e) {
                        // If a put fails, the row is still added with whatever fields were set
                        // before the failure.
                        e.printStackTrace();
                    }
                    addWaxLotItem(data);
                } else if (l == 0L) {
                    //Check if there is an item in the list with the corresponding id, and remove it.
                    removeWaxLotItem(mSelectProducts.getItemAtPosition(i).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mPackingLocation.setData(((PackEventWizard) getWizard()).aPackingLocations, null);

        mPackDate.setOnClickListener(Utils.dateTimePickerListener(getContext(), mPackDate));
        // The date defaults to now in "dd-MMM-yyyy HH:mm" format with the default locale. A saved
        // event's pack_date below overrides it.
        mPackDate.setText(new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(Calendar.getInstance().getTime()));
        //Check if we have event data
        JSONObject eventData = ((PackEventWizard) getWizard()).event;
        // A previously downloaded event replaces the defaults, field by field, only for the keys
        // it contains.
        if (eventData != null) {
            //We have previously downloaded data,
            //Auto-fill the UI with the previous data.
            try {
                if (eventData.has("pack_date")) {
                    mPackDate.setText(eventData.getString("pack_date"));
                }
                if (eventData.has("pack_lot")) {
                    mLotNumber.setText(eventData.getString("pack_lot"));
                }
                if (eventData.has("packing_location")) {
                    mPackingLocation.setSpinnerSelection(eventData.getString("packing_location"));
                }
                // "products" is an object keyed by product id, and each value holds wax_lot,
                // product_title and packaging_clean. A missing key throws, which stops the restore
                // at that product; rows added before it stay, and the spinner selection is not
                // restored.
                if (eventData.has("products")) {

                    ArrayList<SpinnerListItem> previouslySelectedProducts = new ArrayList<>();
                    JSONObject selectedProducts = eventData.getJSONObject("products");
                    Iterator<String> productsKeyIterator = selectedProducts.keys();
                    while (productsKeyIterator.hasNext()) {
                        String key = (String) productsKeyIterator.next();
                        String waxLot = selectedProducts.getJSONObject(key).getString("wax_lot");
                        String productTitle = selectedProducts.getJSONObject(key).getString("product_title");
                        boolean checkedForCleanliness = selectedProducts.getJSONObject(key).getString("packaging_clean").equals("1");
                        // The key is copied into product_id because rows are found and removed by
                        // that field.
                        selectedProducts.getJSONObject(key).put("product_id",key);
                        previouslySelectedProducts.add(new SpinnerListItem(key, productTitle));
                        addWaxLotItem(selectedProducts.getJSONObject(key));
                    }
                    // The spinner selection is restored only after all rows exist, using the same
                    // ids and titles.
                    mSelectProducts.setSelection(previouslySelectedProducts);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    /**
     * A location of -1 appends the row at the end of the table. Any other value inserts it at that
     * index, which is how an edited row keeps its place.
     */
    public void addWaxLotItem(int location, JSONObject waxLotProductData) {
        // Inflate a wax lot product row
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.waxlot_product_row, productTable, false);
        TextView productName = (TextView) rootView.findViewById(R.id.productName);
        TextView waxLot = (TextView) rootView.findViewById(R.id.waxlot);
        TextView checkedForCleanliness = (TextView) rootView.findViewById(R.id.checkedForCleanliness);
        String pWaxLot = Utils.getJsonSafe(waxLotProductData, "wax_lot");
        String productTitle = Utils.getJsonSafe(waxLotProductData, "product_title");
        // Only the string "1" shows as checked. Any other value shows as not checked.
        boolean packagingChecked = Utils.getJsonSafe(waxLotProductData, "packaging_clean").equals("1");
        productName.setText(productTitle);
        waxLot.setText("Wax lot: " + pWaxLot);
        if (packagingChecked) {
            checkedForCleanliness.setText("Packaging Checked for Cleanliness");
            checkedForCleanliness.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_grey600_24dp, 0, 0, 0);
        } else {
            checkedForCleanliness.setText("Packaging Not Checked for Cleanliness");
            checkedForCleanliness.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close, 0, 0, 0);
        }
        //Attach the rows data as a tag for later access
        rootView.setTag(waxLotProductData);
        //Attach a onclickListener
        rootView.setOnClickListener(waxLotProductRowClickListener());
        productTable.addView(rootView, location);
        packagingInstructions.setText("(Tap row to edit)");
    }

    public void addWaxLotItem(JSONObject waxLotProductData) {
        addWaxLotItem(-1, waxLotProductData);
    }

    private View.OnClickListener waxLotProductRowClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without a tag open nothing.
                JSONObject product = (JSONObject) (view.getTag() != null ? view.getTag() : null);
                if (product != null) {
                    showWaxlotProductForm(product);
                }
            }
        };
    }

    private void showWaxlotProductForm(final JSONObject product) {
        LayoutInflater adbInflater = LayoutInflater.from(getContext());
        View eulaLayout = adbInflater.inflate(R.layout.waxlot_product_form, null);
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getContext())
                .setView(eulaLayout)
                .setTitle("Edit Product")
                .setPositiveButton("Save", null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        TextView productName = (TextView) eulaLayout.findViewById(R.id.productName);
        final EditText waxLot = (EditText) eulaLayout.findViewById(R.id.waxlot);
        final CheckBox checkedForCleanliness = (CheckBox) eulaLayout.findViewById(R.id.checkedForCleanliness);

        String pTitle = Utils.getJsonSafe(product, "product_title");
        String pWaxlot = Utils.getJsonSafe(product, "wax_lot");
        boolean cleanliness = Utils.getJsonSafe(product, "packaging_clean").equals("1");
        productName.setText(pTitle);
        waxLot.setText(pWaxlot);
        checkedForCleanliness.setChecked(cleanliness);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button pPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button pNegitive = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                pPos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The old row is removed first, and its index is reused for the new
                            // one. If no row matches, the index is -1 and the edited row is
                            // appended instead.
                            int row = removeWaxLotItem(product.getString("product_id"));
                            // Copying through toString builds a fresh object, so the old row's tag
                            // is left unchanged.
                            JSONObject data = new JSONObject(product.toString());
                            data.put("wax_lot", waxLot.getText().toString());
                            data.put("packaging_clean", checkedForCleanliness.isChecked() ? "1" : "0");
                            addWaxLotItem(row, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                pNegitive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Removes the first row whose tag's product_id equals id and returns its former index, or -1
     * when none matches. Rows whose tag lacks product_id are skipped, because the exception is
     * caught.
     */
    private int removeWaxLotItem(String id) {
        int childCount = productTable.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //Check if the tag contains the same product id
            if (productTable.getChildAt(i).getTag() != null) {
                try {
                    if (((JSONObject) productTable.getChildAt(i).getTag()).getString("product_id").equals(id)) {
                        productTable.removeViewAt(i);
                        // When the last row goes, the prompt changes back to asking for products.
                        if (productTable.getChildCount() == 0) {
                            packagingInstructions.setText("Select 1 or more packing products");
                        }
                        // Returning straight after the removal means the childCount taken before
                        // the loop is never used past the removed row.
                        return i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The prompt is also reset when nothing matched and the table is already empty.
        if (productTable.getChildCount() == 0) {
            packagingInstructions.setText("Select 1 or more packing products");
        }
        return -1;
    }

    /**
     * Collects the row tags in table order. Untagged children are left out.
     */
    private ArrayList<JSONObject> buildWaxLotList() {
        ArrayList<JSONObject> waxLotProducts = new ArrayList<>();
        int childCount = productTable.getChildCount();
        for (int i = 0; i < childCount; i++) {

            if (productTable.getChildAt(i).getTag() != null) {
                try {
                    waxLotProducts.add((JSONObject) productTable.getChildAt(i).getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return waxLotProducts;
    }

    @Override
    public JSONObject getData() {
        // Returns null instead of a partial result if building the JSON fails.
        JSONObject mData = null;
        try {
            mData = new JSONObject();
            mData.put("pack_date", mPackDate.getText().toString());
            mData.put("pack_lot", mLotNumber.getText().toString());
            //Products in the form of JSON
            mData.put("products", new Gson().toJson(mSelectProducts.getSelectedItemsAsArrayList()));
            mData.put("packing_location", mPackingLocation.getInput());
            //ArrayList of waxlot product data
            mData.put("wax_lots", new Gson().toJson(buildWaxLotList()));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mData;
    }

    @Override
    public boolean validate() {
        // This page accepts any input, including an empty lot number or no products.
        return true;
    }
}
