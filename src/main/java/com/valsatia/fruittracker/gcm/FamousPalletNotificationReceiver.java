/*
 * Displays one tag-change notification. It reads a bundle passed under NOTIFICATION_DATA in the
 * launching intent, writes the tag id and the old and new units, label and source customer into
 * paired text views, and finishes when the done button is tapped. When the tag was removed, or no
 * bundle arrived, the old/new comparison block is hidden, and a missing bundle also raises an
 * error dialog.
 */
package com.valsatia.fruittracker.gcm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.Utils;

public class FamousPalletNotificationReceiver extends AppCompatActivity {

    private Bundle notificationData;
    private TextView title, tagId, unitsOld, unitsNew, labelOld, labelNew, sourceCustomerOld, sourceCustomerNew;
    private RelativeLayout changesLayout;
    private Button doneButton;
    private Context c = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_view);

        // Null when the intent carries no bundle under this key; the else branch below handles
        // that case.
        notificationData = getIntent().getBundleExtra("NOTIFICATION_DATA");

        this.getSupportActionBar().setTitle("Famous Pallet Notification");
        title = (TextView) findViewById(R.id.title);
        tagId = findViewById(R.id.tagId);
        unitsOld = findViewById(R.id.units_old);
        unitsNew = findViewById(R.id.units_new);
        labelOld = findViewById(R.id.label_old);
        labelNew = findViewById(R.id.label_new);
        sourceCustomerOld = findViewById(R.id.source_customer_old);
        sourceCustomerNew = findViewById(R.id.source_customer_new);
        doneButton = findViewById(R.id.done_button);
        changesLayout = findViewById(R.id.changes_layout);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(notificationData != null) {
            // A removal has no new values to compare, so the whole changes block is hidden while
            // the title and tag id still show.
            if(notificationData.getString("removed").equals("true")) {
                changesLayout.setVisibility(View.GONE);
            }
            // Example: removed "false" and org_name "North" gives "The following Famous Tag has
            // been updated for North".
            title.setText("The following Famous Tag has been " + (notificationData.getString("removed").equals("true") ? "removed" : "updated") + " for " + notificationData.getString("org_name"));
            tagId.setText(notificationData.getString("pallet_tag"));
            unitsOld.setText(notificationData.getString("old_units"));
            unitsNew.setText(notificationData.getString("new_units"));
            labelOld.setText(notificationData.getString("old_label"));
            labelNew.setText(notificationData.getString("new_label"));
            sourceCustomerOld.setText(notificationData.getString("old_source_customer"));
            sourceCustomerNew.setText(notificationData.getString("new_source_customer"));
        } else {
            // Without data every field would stay blank, so the comparison block is hidden and an
            // error dialog is shown instead.
            changesLayout.setVisibility(View.GONE);
            Utils.showErrorMessage(c, "Error displaying notification", "Notification data was null", true);
        }
    }
}
