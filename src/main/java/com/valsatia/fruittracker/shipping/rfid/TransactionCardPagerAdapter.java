/*
 * Builds one swipeable card per transaction JSON object for a ViewPager, showing a header of
 * order, reference, ship date, party and destination fields, a loading spinner, and one row per
 * line item. instantiateItem inflates the card, fills the header through setTransactionDetails,
 * then adds rows and dividers to the line-item container before attaching the card to the pager.
 * The page view itself is the pager's key object, which isViewFromObject and destroyItem depend
 * on. The two text colors are resolved once in the constructor and reused for every row.
 */
package com.valsatia.fruittracker.shipping.rfid;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionCardPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged; getCount reads its size directly.
     */
    private ArrayList<JSONObject> transactions;
    private Context context;
    private int defaultTextColor;
    private int completedTextColor;

    public TransactionCardPagerAdapter(ArrayList<JSONObject> transactions, Context context){
        this.transactions = transactions;
        this.context = context;

        defaultTextColor = ContextCompat.getColor(context, android.R.color.tertiary_text_light);
        completedTextColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so edited transactions (for example a changed loading flag) are
        // redrawn instead of keeping stale views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the root's layout params from XML are not applied; the
        // pager assigns its own when the view is added.
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_card, null);

        JSONObject transactionObj = transactions.get(position);

        ProgressBar loadingSpinner = (ProgressBar) view.findViewById(R.id.loadingSpinner);

        // INVISIBLE rather than GONE keeps the spinner's space reserved, so the card layout does
        // not shift when loading toggles.
        int spinnerVisibility = (Utils.getJsonBooleanSafe(transactionObj, "loading")) ? View.VISIBLE : View.INVISIBLE;
        loadingSpinner.setVisibility(spinnerVisibility);

        setTransactionDetails(view, transactionObj);

        LinearLayout lineItemsContainer = (LinearLayout) view.findViewById(R.id.lineItemsContainer);
        // Ensures the container holds only the rows and dividers built below.
        lineItemsContainer.removeAllViews();


        JSONArray lineItems = null;

        // A missing or non-array "line_items" leaves lineItems null, and the card is shown with an
        // empty item area instead of failing.
        try {
            lineItems = transactionObj.getJSONArray("line_items");
        }catch(Exception ex){}

        if(lineItems != null && lineItems.length() > 0){
            for(int i = 0; i < lineItems.length(); i++){
                JSONObject lineItem = null;

                try{
                    lineItem = lineItems.getJSONObject(i);
                }catch (Exception ex){}

                //create sublayout programically to make this one hold
                LinearLayout lineItemLayout = new LinearLayout(context);
                // Height 0 with weight 1 gives each row an equal share of the container's height
                // when it stacks vertically; with 4 items each row gets a quarter of the space
                // left after the dividers.
                LinearLayout.LayoutParams sublayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        1);
                lineItemLayout.setLayoutParams(sublayoutParams);
                lineItemLayout.setOrientation(LinearLayout.VERTICAL);

                // Passing the container with attachToRoot false gives the row view LinearLayout
                // params without adding it there; it is added to the wrapper row instead.
                View itemView = LayoutInflater.from(context).inflate(R.layout.line_item_large_format, lineItemsContainer, false);

                TextView product = (TextView) itemView.findViewById(R.id.product);
                TextView progress = (TextView) itemView.findViewById(R.id.progress);
                TextView remaining = (TextView) itemView.findViewById(R.id.remaining);
                ImageView complete = (ImageView) itemView.findViewById(R.id.complete);

                String productStr = Utils.getJsonSafe(lineItem, "product_name");
                String progressStr = Utils.getJsonSafe(lineItem, "progress");
                String totalStr = Utils.getJsonSafe(lineItem, "total");
                String remainingStr = Utils.getJsonSafe(lineItem, "remaining");

                product.setText(productStr);
                // Shows a fraction such as progress "3" and total "10" as "3/10".
                progress.setText(progressStr + "/" + totalStr);
                remaining.setText(remainingStr + " remaining");

                // A plain string comparison: only the exact text "0" marks the item complete, so
                // "0.0" or "00" would still show the remaining count.
                if(remainingStr.equals("0")){
                    complete.setVisibility(View.VISIBLE);
                    remaining.setVisibility(View.GONE);

                    // Completed rows center the fraction in the space freed by hiding the
                    // remaining text; open rows pin it to the bottom above that text.
                    progress.setTextColor(completedTextColor);
                    progress.setGravity(Gravity.CENTER);
                }
                else{
                    complete.setVisibility(View.GONE);
                    remaining.setVisibility(View.VISIBLE);

                    progress.setTextColor(defaultTextColor);
                    progress.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                }

                String rowClass = Utils.getJsonSafe(lineItem, "row_class");

                // Only the exact class "warning" gets the highlight background; any other value
                // leaves the row's default background.
                if(!TextUtils.isEmpty(rowClass) && rowClass.equals("warning")){
                    lineItemLayout.setBackgroundColor(Color.parseColor("#FCF8E3"));
                }

                lineItemLayout.addView(itemView);
                lineItemsContainer.addView(lineItemLayout);

                // Adds a divider only between rows, never after the last, so n items produce n - 1
                // dividers; 3 items give row, divider, row, divider, row.
                if(i + 1 != lineItems.length()) {
                    View divider = new View(context);
                    // Height 1 is one pixel, not a density-independent unit, so the line stays one
                    // pixel thin on every screen density.
                    LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            1);
                    divider.setLayoutParams(dividerLayoutParams);
                    divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dividers));
                    lineItemsContainer.addView(divider);
                }
            }
        }

        // PagerAdapter requires the page to be added to the container here; returning the same
        // view makes it the key that isViewFromObject compares.
        container.addView(view);

        return view;
    }

    /**
     * Looks up the header views on the given card and fills them from the transaction object;
     * labels and source fields depend on the transaction type.
     */
    private void setTransactionDetails(View view, JSONObject transactionObj){
        TextView cardTitle = (TextView) view.findViewById(R.id.card_title);

        TextView customerLabel = (TextView) view.findViewById(R.id.customerLabel);
        TextView customer = (TextView) view.findViewById(R.id.customer);

        TextView destinationLabel = (TextView) view.findViewById(R.id.destinationLabel);
        TextView destination = (TextView) view.findViewById(R.id.destination);

        TextView referenceNumberLabel = (TextView) view.findViewById(R.id.referenceNumberLabel);
        TextView referenceNumber= (TextView) view.findViewById(R.id.referenceNumber);

        TextView shipDate = (TextView) view.findViewById(R.id.shipDate);

        String cardDisplay = Utils.getJsonSafe(transactionObj,"card_display", "N/A");
        String orderId = Utils.getJsonSafe(transactionObj,"order_id");

        // With order_id "12" and card_display "Load A", the title becomes a bold "Drop 12:"
        // followed by "Load A"; without an order id only the display text is shown.
        if(TextUtils.isEmpty(orderId)){
            cardTitle.setText(cardDisplay);
        }
        else{
            cardTitle.setText(Html.fromHtml("<b>Drop " + orderId + ":</b> " + cardDisplay));
        }


        String reference = Utils.getJsonSafe(transactionObj,"reference_number", "N/A");
        referenceNumber.setText(reference);

        String shipDateStr = Utils.getJsonSafe(transactionObj,"transaction_ship_date", "N/A");
        shipDate.setText(shipDateStr);


        String transactionType = Utils.getJsonSafe(transactionObj,"transaction_type_id");

        // The type id is compared as a string; types "1" to "6" each choose their own label text
        // and JSON fields, and any other value falls to the default branch.
        switch (transactionType){
            case "1":
                referenceNumberLabel.setText("Purchase Order #");

                customerLabel.setText("Customer");
                String customerName = Utils.getJsonSafe(transactionObj,"customer_name", "N/A");
                customer.setText(customerName);

                destinationLabel.setText("Destination");
                String destinationAddressName = Utils.getJsonSafe(transactionObj,"shipping_address_name", "N/A");
                destination.setText(destinationAddressName);

                break;
            // Type "2" labels the party as Supplier but still reads "customer_name", unlike type
            // "3", which reads "supplier_name".
            case "2":
                referenceNumberLabel.setText("Reference #");

                customerLabel.setText("Supplier");
                String supplierName = Utils.getJsonSafe(transactionObj,"customer_name", "N/A");
                customer.setText(supplierName);

                destinationLabel.setText("Receiving Loc.");
                String shippingLocationName = Utils.getJsonSafe(transactionObj,"shipping_location_name", "N/A");
                destination.setText(shippingLocationName);

                break;
            case "3":
                referenceNumberLabel.setText("Reference #");

                customerLabel.setText("Supplier");
                String supplierName2 = Utils.getJsonSafe(transactionObj,"supplier_name", "N/A");
                customer.setText(supplierName2);

                destinationLabel.setText("Receiving Loc.");
                String shippingLocationName2 = Utils.getJsonSafe(transactionObj,"shipping_location_name", "N/A");
                destination.setText(shippingLocationName2);

                break;
            case "4":
                referenceNumberLabel.setText("Reference #");

                customerLabel.setText("Customer");
                String customerName2 = Utils.getJsonSafe(transactionObj,"customer_name", "N/A");
                customer.setText(customerName2);

                destinationLabel.setText("Customer Address");
                String destinationAddressName2 = Utils.getJsonSafe(transactionObj,"shipping_address_name", "N/A");
                destination.setText(destinationAddressName2);

                break;
            // Type "5" uses the Destination label but fills it from "shipping_location_name", not
            // "shipping_address_name".
            case "5":
                referenceNumberLabel.setText("Reference #");

                customerLabel.setText("Customer");
                String customerName3 = Utils.getJsonSafe(transactionObj,"customer_name", "N/A");
                customer.setText(customerName3);

                destinationLabel.setText("Destination");
                String destinationAddressName3 = Utils.getJsonSafe(transactionObj,"shipping_location_name", "N/A");
                destination.setText(destinationAddressName3);

                break;
            case "6":
                referenceNumberLabel.setText("Reference #");

                customerLabel.setText("Supplier");
                String supplierName3 = Utils.getJsonSafe(transactionObj,"supplier_name", "N/A");
                customer.setText(supplierName3);

                destinationLabel.setText("Shipping Address");
                String destiationAddressName4 = Utils.getJsonSafe(transactionObj,"shipping_address_name", "N/A");
                destination.setText(destiationAddressName4);

                break;

            // The default shows the Supplier label with "customer_name" and the destination from
            // "shipping_address_name".
            default:
                referenceNumberLabel.setText("Reference #");

                destinationLabel.setText("Destination");
                String defaultDestinationAddressName = Utils.getJsonSafe(transactionObj,"shipping_address_name", "N/A");
                destination.setText(defaultDestinationAddressName);

                customerLabel.setText("Supplier");
                String defaultCustomerName = Utils.getJsonSafe(transactionObj,"customer_name", "N/A");
                customer.setText(defaultCustomerName);

                break;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast assumes the object returned by instantiateItem, the card's root view, is a
        // LinearLayout; any other root type would throw a ClassCastException here.
        LinearLayout layout = (LinearLayout) object;
        container.removeView(layout);
    }

}
