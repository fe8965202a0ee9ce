/*
 * Dialog builder that inflates a two-field form and sets it as the dialog's content. It keeps
 * references to each field's container, label, edit text, units label and description. Callers
 * fill the labels through the getters, read the typed text with the input getters, and can hide
 * the second field.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valsatia.fruittracker.R;

/**
 * Same behaviour as all dialog builders but simplifies the creation and referencing of views
 * from a custom layout resource
 */
public class SimpleEditTextDialogBuilder extends AlertDialog.Builder {
    private LinearLayout field1_layout;
    private TextView field1_label;
    private EditText field1_edittext;
    private TextView field1_unitslabel;
    private TextView field1_description;
    private LinearLayout field2_layout;
    private TextView field2_label;
    private EditText field2_edittext;
    private TextView field2_unitslabel;
    private TextView field2_description;

    public SimpleEditTextDialogBuilder(Context context) {
        super(context);
        // Inflated without a parent and handed to the dialog through setView. The field references
        // point at the same instances the dialog shows, so reading them later returns what the
        // user typed.
        View view = LayoutInflater.from(context).inflate(R.layout.simple_edittext_dialog, null);

        setView(view);

        field1_layout = view.findViewById(R.id.field1_layout);
        field1_label =  view.findViewById(R.id.field1_label);
        field1_edittext = view.findViewById(R.id.field1_edittext);
        field1_unitslabel = view.findViewById(R.id.field1_units_label);
        field1_description = view.findViewById(R.id.field1_description);

        field2_layout = view.findViewById(R.id.field2_layout);
        field2_label = view.findViewById(R.id.field2_label);
        field2_edittext = view.findViewById(R.id.field2_edittext);
        field2_unitslabel = view.findViewById(R.id.field2_units_label);
        field2_description = view.findViewById(R.id.field2_description);
    }

    public String getField1Input(){
        // Returns the current text, or an empty string if nothing was typed.
        return field1_edittext.getText().toString();
    }

    public String getField2Input(){
        return field2_edittext.getText().toString();
    }

    public void setField2Visible(boolean visible){
        // GONE removes the second field from the layout entirely, so the dialog shrinks instead of
        // leaving a blank gap.
        field2_layout.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    public TextView getField1_label() {
        return field1_label;
    }

    public EditText getField1_edittext() {
        return field1_edittext;
    }

    public TextView getField1_unitslabel() {
        return field1_unitslabel;
    }

    public TextView getField1_description() {
        return field1_description;
    }

    public TextView getField2_label() {
        return field2_label;
    }

    public EditText getField2_edittext() {
        return field2_edittext;
    }

    public TextView getField2_unitslabel() {
        return field2_unitslabel;
    }

    public TextView getField2_description() {
        return field2_description;
    }
}
