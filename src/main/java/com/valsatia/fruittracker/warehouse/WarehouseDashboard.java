/*
 * Builds a menu of three cards, each with an icon, a title, a description and an action that opens
 * another screen. The card list is bound into a recycler, with this activity set as its click
 * listener. When a card is tapped, onClick runs that card's own action, so each destination is
 * defined where its card is created.
 */
package com.valsatia.fruittracker.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.core.baseadapter.ListItemClickListener;
import com.valsatia.fruittracker.core.baseadapter.util.DefaultRecyclerConfig;
import com.valsatia.fruittracker.databinding.GeneralDashboardBinding;
import com.valsatia.fruittracker.palletmanagement.PalletScanner;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GeneralDashboardCard;
import com.valsatia.fruittracker.warehouse.devicerfidtaglinker.DeviceRFIDTagLinking;

public class WarehouseDashboard extends FTActivity implements ListItemClickListener {

    public ObservableList<GeneralDashboardCard> optionsArray = new ObservableArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneralDashboardBinding binding;
        // The cast requires the application object to be a FruitTrackerApp.
        this.app = (FruitTrackerApp) getApplicationContext();
        // Emptying the list first keeps it at exactly these three cards, however many times
        // onCreate runs on this instance.
        optionsArray.clear();

        optionsArray.add(new GeneralDashboardCard(ContextCompat.getDrawable(c, R.drawable.ic_nfc), "Tagbot Notifications", "View messages from tagbots.", () -> startActivity(new Intent(c, CartScreen.class))));
        optionsArray.add(new GeneralDashboardCard(ContextCompat.getDrawable(c, R.drawable.ic_pallet), "Pallet Operations", "Split, merge, and move pallets and masters.", () -> startActivity(new Intent(c, PalletScanner.class))));
        optionsArray.add(new GeneralDashboardCard(ContextCompat.getDrawable(c, R.drawable.ic_rfid_tablet_36dp), "Device <-> RFID Tag Linker", "Let Croptracker know which RFID tag(s) represent this device.", () -> startActivity(new Intent(c, DeviceRFIDTagLinking.class))));

        binding = DataBindingUtil.setContentView(this, R.layout.general_dashboard);
        binding.setOptions(optionsArray);
        binding.setOnOptionClicked(this);
        binding.setConfig(new DefaultRecyclerConfig(c, false));
    }

    @Override
    public void onClick(View targetView, int index, Object obj) {
        // The cast holds because optionsArray, the bound list, only ever receives
        // GeneralDashboardCard items.
        GeneralDashboardCard card = (GeneralDashboardCard) obj;
        card.onClick();
    }

    @Override
    public boolean onLongClick(View targetView, int index, Object obj) {
        // Returning false leaves long presses unhandled here.
        return false;
    }

}
