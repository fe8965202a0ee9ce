/*
 * Builds a dashboard of feature cards for grower communication. Each feature gets a card only if
 * the app's permissions allow it, and the cards are added in a fixed order: shipping info, crop
 * estimates, transactions, messenger. Each card carries its own action. The activity binds the
 * card list to the general_dashboard layout and registers itself as the click listener, so a tap
 * runs the tapped card's action.
 */
package com.valsatia.fruittracker.growercommunication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.core.baseadapter.ListItemClickListener;
import com.valsatia.fruittracker.core.baseadapter.util.DefaultRecyclerConfig;
import com.valsatia.fruittracker.databinding.GeneralDashboardBinding;
import com.valsatia.fruittracker.growercommunication.CropEstimates.GrowerCropEstimates;
import com.valsatia.fruittracker.growercommunication.ShippingInfo.GrowerEstimate;
import com.valsatia.fruittracker.growercommunication.Transactions.TransactionList;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GeneralDashboardCard;

public class GrowerCommunicationDashboard extends AppCompatActivity implements ListItemClickListener {

    /**
     * Observable list bound to the layout; it is filled before the binding is created.
     */
    public ObservableList<GeneralDashboardCard> optionsArray = new ObservableArrayList<>();
    /**
     * The activity as a Context, so the card action lambdas can use it to start other screens.
     */
    public Context c = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FruitTrackerApp app = (FruitTrackerApp) getApplicationContext();
        optionsArray.clear();

        // Each check adds at most one card, so a grower with no permissions sees an empty
        // dashboard.
        if (app.getPerms().isAllowedGrowerCommunication_ShippingInfo()){
            optionsArray.add(new GeneralDashboardCard(ContextCompat.getDrawable(c, R.drawable.ic_truck_grey600_48dp),
                    "Shipping Info", "Enter delivery and pickup information to share with your shipper-dealer.", () -> startActivity(new Intent(c, GrowerEstimate.class))));
        }

        if (app.getPerms().isAllowedGrowerCommunication_CropEstimates()){
            optionsArray.add(new GeneralDashboardCard(ContextCompat.getDrawable(c, R.drawable.ic_scale_grey600_48dp),
                    "Daily Crop Estimates", "Share approximate crop tonnages with your shipper-dealer.", () -> startActivity(new Intent(c, GrowerCropEstimates.class))));
        }

        if (app.getPerms().isAllowedGrowerCommunication_Transactions()){
            optionsArray.add(new GeneralDashboardCard(ContextCompat.getDrawable(c, R.drawable.ic_file_document_grey600_48dp),
                    "Transactions", "Review and edit your transactions and orders.", () -> startActivity(new Intent(c, TransactionList.class))));
        }

        if (app.getPerms().isAllowedGrowerCommunication_Messenger()){
            // The messenger card opens no screen; its action only shows a toast.
            optionsArray.add(new GeneralDashboardCard(ContextCompat.getDrawable(c, R.drawable.ic_message_text_grey600_48dp),
                    "Messenger", "Discuss transactions and come up with a better description for messenger.", () -> comingSoon()));
        }

        // The content view is set through data binding after the list is built, then the list,
        // this listener and a recycler config are handed to the binding.
        GeneralDashboardBinding binding = DataBindingUtil.setContentView(this, R.layout.general_dashboard);
        binding.setOptions(optionsArray);
        binding.setOnOptionClicked(this);
        binding.setConfig(new DefaultRecyclerConfig(c, false));
    }

    private void comingSoon(){
        Toast.makeText(c, "Coming soon", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v, int position, Object obj) {
        // The cast holds because only GeneralDashboardCard objects are put into optionsArray.
        GeneralDashboardCard card = (GeneralDashboardCard)obj;
        card.onClick();
    }

    @Override
    public boolean onLongClick(View v, int position, Object obj) {
        // Returns false, so long presses are not handled.
        return false;
    }
}
