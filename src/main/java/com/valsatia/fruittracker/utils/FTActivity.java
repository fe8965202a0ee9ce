/*
 * Subclasses get the application in app, set before super.onCreate so it is ready during anything
 * that call triggers, and one progress dialog reused across calls. registerClickableRowListener is
 * static and works on any view tree: it walks the tree for row tags and wires each row's click to
 * its target.
 */
package com.valsatia.fruittracker.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

/**
 * Base of the app's screens: the activity as a Context, the application, and one progress dialog.
 */
public class FTActivity extends AppCompatActivity {
    /**
     * The activity itself, for lambdas and inner classes where this means something else.
     */
    public Context c = this;
    public FruitTrackerApp app;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Throws ClassCastException unless the application object is a FruitTrackerApp.
        app = (FruitTrackerApp) getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    public void showProgressDialog(String title, String msg) {
        // A dialog already showing is updated in place, so repeated calls never stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        } else {
            progressDialog = ProgressDialog.show(c, title, msg);
        }
    }

    public void dismissProgressDialog() {
        // Skipped once the activity is finishing or destroyed, when its window may already be
        // gone.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A tap anywhere on a view tagged clickableRow is passed on to the view tagged
     * clickableRowTarget inside it, so a whole form row opens its picker.
     */
    public static void registerClickableRowListener(View root) {
        String rowTag = root.getContext().getString(R.string.clickableRow);
        String targetTag = root.getContext().getString(R.string.clickableRowTarget);
        ArrayList<View> rows = new ArrayList<>();
        collectTagged(root, rowTag, rows);
        for (View row : rows) {
            // Tags are matched with equals against the string resources, so only a tag that is
            // exactly that string counts.
            View target = row.findViewWithTag(targetTag);
            // A row that is its own target is skipped, since its click would call itself.
            if (target != null && target != row) {
                row.setOnClickListener(v -> target.performClick());
            }
        }
    }

    private static void collectTagged(View view, String tag, ArrayList<View> found) {
        // A view is checked before its children, so a tagged row nested inside another is found
        // too.
        if (tag.equals(view.getTag())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTagged(group.getChildAt(i), tag, found);
            }
        }
    }
}
