package com.valsatia.fruittracker.utils;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

public class MyIntentIntegrator extends IntentIntegrator {

    /**
     * Static, so the last code set applies to every instance. It is 0 if never set.
     */
    private static int MY_REQUEST_CODE;

    public MyIntentIntegrator(final Activity activity) {
        super(activity);
    }

    /**
     * @param requestCode this is the activity request code
     */
    public MyIntentIntegrator setRequestCode(final int requestCode) {
        MY_REQUEST_CODE = requestCode;
        return this;
    }

    /**
     * This method fire up the scanner
     */
    public final void initiateTheScan() {
        startActivityForResult(this.createScanIntent(), MY_REQUEST_CODE);
    }

}
