/*
 * Exposes the dashboard's click listener to the layout and reports whether the worklogs option
 * should be marked new, by comparing the device clock to a fixed epoch-millisecond cutoff.
 */
package com.valsatia.fruittracker.punchclock;

public class PunchclockDashboardViewModel {
    public DashboardMenuOptionListener listener;

    public PunchclockDashboardViewModel(DashboardMenuOptionListener listener) {
        this.listener = listener;
    }

    public boolean isWorklogsFeatureNew() {
        return System.currentTimeMillis() < 1525492799000L;
    }

    public interface DashboardMenuOptionListener {
        void onMenuOptionClicked(int menuTag);
    }
}
