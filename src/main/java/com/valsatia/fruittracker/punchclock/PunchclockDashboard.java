/*
 * Shows the punch-clock menu through data binding and opens the screen for whichever option is
 * tapped. The activity hands itself to the view model as the click listener, so the layout's click
 * handlers call back into onMenuOptionClicked with a menu id, and the switch maps that id to the
 * activity to start.
 */
package com.valsatia.fruittracker.punchclock;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.databinding.PunchclockDashboardBinding;
import com.valsatia.fruittracker.punchclock.kiosk.KioskPunchClock;
import com.valsatia.fruittracker.punchclock.punchin.PunchIn;
import com.valsatia.fruittracker.punchclock.punchout.PunchOut;
import com.valsatia.fruittracker.punchclock.worklogs.list.WorklogList;
import com.valsatia.fruittracker.utils.FTActivity;

public class PunchclockDashboard extends FTActivity implements PunchclockDashboardViewModel.DashboardMenuOptionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before the view model is attached to it, and
        // executePendingBindings then applies the values at once instead of on the next frame.
        PunchclockDashboardBinding binding = DataBindingUtil.setContentView(this, R.layout.punchclock_dashboard);
        PunchclockDashboardViewModel viewModel = new PunchclockDashboardViewModel(this);
        binding.setViewModel(viewModel);
        binding.executePendingBindings();

    }

    @Override
    public void onMenuOptionClicked(int menuOptionId) {
        // An id with no matching case falls through, so nothing is started and no error is raised.
        switch(menuOptionId) {
            case R.id.punchIn:
                startActivity(new Intent(c, PunchIn.class));
                break;
            case R.id.punchOut:
                startActivity(new Intent(c, PunchOut.class));
                break;
            case R.id.worklogs:
                startActivity(new Intent(c, WorklogList.class));
                break;
            case R.id.kiosk_mode:
                startActivity(new Intent(c, KioskPunchClock.class));
                break;
        }
    }
}
