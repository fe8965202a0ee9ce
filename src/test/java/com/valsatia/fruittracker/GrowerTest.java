/*
 * Tests the grower communication screens. Each one is reached by signing in, opening the Grower
 * Communication card and then a card on the dashboard. The tests cover daily crop estimates: the
 * storage hint, recording, copying to tomorrow, disabling and deleting. They also cover three
 * transaction types: a consignment sale with a new buyer and address, a transfer to a warehouse
 * added on its form, and a consignment order whose line items are deleted. A last test saves
 * shipping info and reads it back. Most checks read the backend tables, so each screen action is
 * tied to the row it stores.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsatia.fruittracker.address.AddressActivity;
import com.valsatia.fruittracker.growercommunication.CropEstimates.GrowerCropEstimates;
import com.valsatia.fruittracker.growercommunication.CropEstimates.RecordCropEstimate;
import com.valsatia.fruittracker.growercommunication.GrowerCommunicationDashboard;
import com.valsatia.fruittracker.growercommunication.ShippingInfo.GrowerEstimate;
import com.valsatia.fruittracker.growercommunication.Transactions.RecordConsignmentOrder;
import com.valsatia.fruittracker.growercommunication.Transactions.RecordConsignmentSale;
import com.valsatia.fruittracker.growercommunication.Transactions.RecordTransfer;
import com.valsatia.fruittracker.growercommunication.Transactions.TransactionList;
import com.valsatia.fruittracker.growercommunication.Transactions.TransactionTypeHelper;
import com.valsatia.fruittracker.server.Db;

import org.junit.Test;

import java.util.List;

/** Crop estimates, transactions, shipping info, from the grower dashboard. */
public class GrowerTest extends AppTest {

    /**
     * Set by every call to open, so the dashboard of the latest test stays reachable after the
     * inner screen starts.
     */
    private GrowerCommunicationDashboard dashboard;

    /**
     * Signs in, opens the grower dashboard and then the named card, and starts the screen launched
     * by that card as the given class.
     */
    private <T extends android.app.Activity> T open(String card, Class<T> screen) {
        MainActivity main = signIn();
        openCard(main, "Grower Communication");
        dashboard = start(GrowerCommunicationDashboard.class, shadowOf(main).getNextStartedActivity());
        openCard(dashboard, card);
        return start(screen, shadowOf(dashboard).getNextStartedActivity());
    }

    /**
     * Records one estimate from a fresh form. Crop and variety are picked by value, weight unit
     * "1" is always used, and the form must finish after saving, which shows the save was
     * accepted.
     */
    private static void record(GrowerCropEstimates day, String crop, String variety, String weight) {
        day.findViewById(R.id.addEstimate).performClick();
        RecordCropEstimate form = start(RecordCropEstimate.class, shadowOf(day).getNextStartedActivity());
        select(form.findViewById(R.id.crop), crop);
        select(form.findViewById(R.id.variety), variety);
        type(form, R.id.weight, weight);
        select(form.findViewById(R.id.weightUnit), "1");
        form.findViewById(R.id.saveButton).performClick();
        settle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void recordsEstimatesCopiesThemToTomorrowDisablesAndDeletes() {
        GrowerCropEstimates day = open("Daily Crop Estimates", GrowerCropEstimates.class);
        day.findViewById(R.id.addEstimate).performClick();
        RecordCropEstimate form = start(RecordCropEstimate.class, shadowOf(day).getNextStartedActivity());
        select(form.findViewById(R.id.crop), "1");
        select(form.findViewById(R.id.variety), "1");
        // The expected hint comes from the backend: the units of every pallet with product 1,
        // times 18, summed, then cut to a whole number. Pallets of 10 and 5 units give 270, so the
        // text would begin "~270".
        double gala = 0;
        for (JsonObject pallet : Backend.server.db.where("pallets", "product_id", "1")) {
            gala += Db.num(pallet, "units") * 18;
        }
        assertEquals("~" + (long) gala + " kg(s) of Gala Apple currently in storage.", ((TextView) form.findViewById(R.id.storageSuggestion)).getText().toString());
        // The form is cancelled, so nothing is stored here and the table holds only the two
        // estimates recorded next.
        form.findViewById(R.id.cancelButton).performClick();

        record(day, "1", "1", "1200");
        record(day, "2", "3", "800");
        // Starting the screen again from an empty intent reloads the list, which now shows the two
        // saved estimates.
        day = start(GrowerCropEstimates.class, new Intent());
        assertEquals(2, ((ListView) day.findViewById(R.id.lineItems)).getAdapter().getCount());
        shadowOf(day).clickMenuItem(R.id.copy);
        settle();
        // Copying adds one row per estimate, so the table goes from 2 rows to 4. The list then
        // shows the two copies, now for the next day.
        assertEquals(4, Backend.server.db.table("grower_crop_estimates").size());
        ListView tomorrow = day.findViewById(R.id.lineItems);
        assertEquals(2, tomorrow.getAdapter().getCount());

        ((Switch) tomorrow.getAdapter().getView(0, null, tomorrow).findViewById(R.id.enabled)).setChecked(false);
        settle();
        List<JsonObject> estimates = Backend.server.db.table("grower_crop_estimates");
        // The test expects table index 2, the first of the copied rows, to have enabled set to
        // false after the first visible row's switch is turned off.
        assertFalse(estimates.get(2).get("enabled").getAsBoolean());

        tomorrow.getAdapter().getView(1, null, tomorrow).findViewById(R.id.options).performClick();
        clickPopupItem("Delete");
        // Delete asks for confirmation first; only after the positive button does the table drop
        // to three rows and the list to one.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, Backend.server.db.table("grower_crop_estimates").size());
        assertEquals(1, tomorrow.getAdapter().getCount());
    }

    @Test
    public void createsAConsignmentSaleWithANewBuyerAndAddress() {
        TransactionList list = open("Transactions", TransactionList.class);
        shadowOf(list).clickMenuItem(R.id.add_transaction);
        // In the new transaction dialog, item 0 opens a consignment order, item 1 a consignment
        // sale and item 2 a transfer, as the screens started in these tests show.
        clickDialogItem(1);
        RecordConsignmentSale sale = start(RecordConsignmentSale.class, shadowOf(list).getNextStartedActivity());
        sale.findViewById(R.id.add_customer).performClick();
        settle();
        ((EditText) shownDialog().findViewById(R.id.field1_edittext)).setText("Delta");
        ((EditText) shownDialog().findViewById(R.id.field2_edittext)).setText("Produce");
        // The new buyer's two name fields are stored as one contact whose display name joins them
        // with a space, as the assertion below expects.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        sale.findViewById(R.id.add_customer_address).performClick();
        Intent add = shadowOf(sale).getNextStartedActivity();
        AddressActivity address = start(AddressActivity.class, add);
        type(address, R.id.line1, "40 Market Lane");
        type(address, R.id.city, "Hastings");
        shadowOf(address).clickMenuItem(R.id.save);
        settle();
        // The address screen's result goes back to the sale form, so the new address becomes the
        // shipping address.
        shadowOf(sale).receiveResult(add, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        type(sale, R.id.consignment_sale_no, "CS-900");
        shadowOf(sale).clickMenuItem(R.id.save);
        settle();
        assertTrue(sale.isFinishing());

        JsonObject saved = Backend.server.db.find("transactions", "transaction_number", "CS-900");
        // The sale stores the new buyer in supplier_contact_id and the address's public id, not
        // its own row key, in shipping_address_id.
        assertEquals(Db.str(Backend.server.db.find("contacts", "display_name", "Delta Produce"), "contact_id"), Db.str(saved, "supplier_contact_id"));
        assertEquals(Db.str(Backend.server.db.find("addresses", "addr_1", "40 Market Lane"), "public_address_id"), Db.str(saved, "shipping_address_id"));
        list = start(TransactionList.class, new Intent());
        ListView rows = list.findViewById(android.R.id.list);
        // The new sale is expected as the last row of the reloaded list, labelled with its type
        // and number.
        assertTrue(texts(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).contains("Consignment Sale #CS-900"));
    }

    @Test
    public void aTransferGoesToAWarehouseAddedOnItsFormWithTheChosenStatus() {
        TransactionList list = open("Transactions", TransactionList.class);
        shadowOf(list).clickMenuItem(R.id.add_transaction);
        clickDialogItem(2);
        RecordTransfer transfer = start(RecordTransfer.class, shadowOf(list).getNextStartedActivity());
        transfer.findViewById(R.id.add_destination).performClick();
        ((EditText) shownDialog().findViewById(R.id.field1_edittext)).setText("Cold Store B");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(transfer, R.id.transfer_no, "TR-900");
        // The status is chosen by its id value, and that same value must end up in
        // transaction_status_id.
        select(transfer.findViewById(R.id.status), TransactionTypeHelper.STATUS_PENDING);
        shadowOf(transfer).clickMenuItem(R.id.save);
        settle();
        JsonObject saved = Backend.server.db.find("transactions", "transaction_number", "TR-900");
        assertEquals(TransactionTypeHelper.STATUS_PENDING, Db.str(saved, "transaction_status_id"));
        // The destination typed into the inline dialog becomes a location row, and its id is
        // stored as the transfer's shipping location.
        assertEquals(Db.str(Backend.server.db.find("locations", "name", "Cold Store B"), "location_id"), Db.str(saved, "shipping_location_id"));
    }

    @Test
    public void aConsignmentOrderKeepsTheLineItemsLeftAfterADelete() {
        TransactionList list = open("Transactions", TransactionList.class);
        shadowOf(list).clickMenuItem(R.id.add_transaction);
        clickDialogItem(0);
        // This intent is kept: after the save the transaction id is read from it, and it is used
        // again to reopen the same order.
        Intent edit = shadowOf(list).getNextStartedActivity();
        RecordConsignmentOrder order = start(RecordConsignmentOrder.class, edit);
        // Adds two line items, for products 1 and 3, with 60 units each, using the dialog that
        // opens for each item.
        for (String product : new String[]{"1", "3"}) {
            order.findViewById(R.id.addLineItem).performClick();
            settle();
            select(shownDialog().findViewById(R.id.product), product);
            ((EditText) shownDialog().findViewById(R.id.units)).setText("60");
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        shadowOf(order).clickMenuItem(R.id.save);
        settle();
        String id = edit.getStringExtra("EXTRA_TRANSACTION_ID");
        assertEquals(2, Backend.server.db.where("transaction_line_items", "transaction_id", id).size());

        order = start(RecordConsignmentOrder.class, edit);
        ViewGroup items = order.findViewById(R.id.lineItemsTable);
        assertEquals(2, items.getChildCount());
        // Deleting the first row removes the product 1 item, so only the product 3 item should be
        // left in the table.
        items.getChildAt(0).findViewById(R.id.deleteLineItem).performClick();
        settle();
        List<JsonObject> left = Backend.server.db.where("transaction_line_items", "transaction_id", id);
        assertEquals(1, left.size());
        assertEquals("3", Db.str(left.get(0), "product_id"));
    }

    @Test
    public void savesShippingInfoAndReadsItBack() {
        GrowerEstimate info = open("Shipping Info", GrowerEstimate.class);
        type(info, R.id.pickupLocation, "North gate, bay 2");
        type(info, R.id.notes, "Two trucks on Fridays");
        info.findViewById(R.id.saveButton).performClick();
        settle();
        assertTrue(info.isFinishing());
        // A second start from an empty intent has to load the saved values back into both fields.
        info = start(GrowerEstimate.class, new Intent());
        assertEquals("North gate, bay 2", ((EditText) info.findViewById(R.id.pickupLocation)).getText().toString());
        assertEquals("Two trucks on Fridays", ((EditText) info.findViewById(R.id.notes)).getText().toString());
    }
}
