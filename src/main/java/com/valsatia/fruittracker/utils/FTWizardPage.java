package com.valsatia.fruittracker.utils;

import android.util.Log;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * This class is extended by any fragment which has been added as a page in an FTWizard activity.
 * getData() is implemented by any extending subclass to supply the data collected by the fragment as a JSON object for the wizard data.
 */

public abstract class FTWizardPage extends Fragment implements PageChangeInterface {

    private static final String TAG = "FTWizardPage";

    // reference strongly held by ft wizard
    private FTWizard wizard;

    public FTWizard getWizard() {
        return wizard;
    }

    //set by the FTWizard pager when the page is instantiated
    public void setWizard(FTWizard wizard) {
        this.wizard = wizard;
    }

    //override in subclasses - return true if the form is a valid state
    public abstract boolean validate();

    //Get a JSONObject with data collected by this wizard page
    public abstract JSONObject getData();

    //use this function in subclasses to initialize view data when the page is shown.
    public void onPageDisplayed() {

    }

    /**
     * The default allows every change at once. An override can delay or skip execute() to keep the
     * user on this page.
     */
    @Override
    public void onPageChangeRequested(int requestedPage, ExecutePageChange executePageChange) {
        Log.d(TAG, "onPageChangeRequested: default");
        executePageChange.execute();
    }

    /**
     * A page that was resumed while offscreen gets onResume again once it becomes visible. This
     * means onPageDisplayed can run more than once for the same page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages resumed while offscreen stop here, so onPageDisplayed only runs for the page being
        // shown.
        if (!getUserVisibleHint()) {
            return;
        }
        onPageDisplayed();
    }
}
