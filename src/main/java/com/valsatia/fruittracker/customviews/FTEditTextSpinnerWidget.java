/*
 * Lets the user enter one value either as free text or as a choice from a searchable spinner, with
 * a button that switches between the two. Which mode is active is not stored: it is read from
 * whether the text field is visible, and getInput, setInput and clear all dispatch on that.
 * setData fills the spinner and forces text mode, with the switch hidden, when there is nothing
 * real to choose. Only the two-argument constructor inflates the children and wires the switch.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

/**
 * This widget allows the user to input content in either an EditText or a Spinner.
 *
 * Note: if you set the data array to null or empty, this view will default to text input and remove the ability
 * to switch views.
 */

public class FTEditTextSpinnerWidget extends LinearLayout {
    public enum InputTypes{
        SPINNER, TEXT
    }
    private EditText textInput;
    private SearchableSpinner spinnerInput;
    private ImageButton toggleInputButton;
    /**
     * The list last passed to setData, returned as given, so it may be null.
     */
    private ArrayList<SpinnerListItem> data;

    public FTEditTextSpinnerWidget(Context context) {
        super(context);
    }

    public FTEditTextSpinnerWidget(Context context, AttributeSet attrs){
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.ft_edit_text_spinner_widget,this,true);
        // Every widget's children share the same ids, so restoring saved view state would give one
        // widget another's input; the widget's owner fills it instead.
        setSaveFromParentEnabled(false);

        textInput = ((EditText) findViewById(R.id.textInput));
        spinnerInput = ((SearchableSpinner) findViewById(R.id.spinnerInput));

        toggleInputButton = ((ImageButton) findViewById(R.id.toggleInput));
        toggleInputButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInput();
            }
        });
    }

    public FTEditTextSpinnerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FTEditTextSpinnerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ArrayList<SpinnerListItem> getData() { return data; }

    /**
     * Set the data for the spinner. If there is nothing to choose from, the widget switches to
     * text input and hides the toggle button.
     * @param data - arraylist of data
     * @param hint - passed on to the spinner setup
     */
    public void setData(ArrayList<SpinnerListItem> data, String hint){
        this.data = data;
        Utils.setDataInSpinner(spinnerInput,data, getContext(), hint);
        // A list holding only the "please choose" entry counts as empty, because that entry is
        // just a placeholder, so it switches to text mode exactly like an empty list.
        if(data == null || data.isEmpty() ||
                (data.size() == 1 && data.get(0).getItem().equals(getContext().getString(R.string.please_choose)))){
            // false means no focus is requested, so loading data does not pull focus to the text
            // field.
            setInputType(InputTypes.TEXT, false);
            toggleInputButton.setVisibility(GONE);
        }
    }

    public void setSpinnerSelection(String selected){
        if(spinnerInput != null)
            Utils.setSpinnerSelection(spinnerInput, selected);
    }

    /**
     * Returns the selected item's id, not its label, by way of Utils; it returns an empty string
     * when there is no spinner.
     */
    public String getSelectedSpinnerId(){
        if(spinnerInput!=null){
            return Utils.getSelectedSpinnerItemId(spinnerInput);
        }else
            return "";
    }

    public String getTextInput(){
        if(textInput!= null)
            return textInput.getText().toString();
        else
            return "";
    }

    /**
     * Spinner mode yields an id and text mode yields the typed text, so the kind of value callers
     * get depends on the visible mode.
     */
    public String getInput(){
            if(getInputType() == InputTypes.SPINNER){
                return getSelectedSpinnerId();
            }else if(getInputType() == InputTypes.TEXT){
                return getTextInput();
            }else
                return "";
    }

    /**
     * Any state other than a visible text field, including INVISIBLE, counts as spinner mode.
     */
    public InputTypes getInputType(){
        return (textInput.getVisibility() == VISIBLE) ? InputTypes.TEXT : InputTypes.SPINNER;
    }

    public void setInputType(InputTypes inputType, boolean setFocus){

        // Each branch hides one input, shows the other and swaps the toggle icon. The keyboard is
        // hidden only when switching to the spinner, and setFocus affects only the text branch.
        if(inputType == InputTypes.SPINNER){
            textInput.setVisibility(GONE);
            toggleInputButton.setImageResource(R.drawable.ic_pencil_grey600_18dp);
            spinnerInput.setVisibility(VISIBLE);
            hideKeyboard();
        }else if(inputType == InputTypes.TEXT){
            textInput.setVisibility(VISIBLE);
            if(setFocus)
                textInput.requestFocus();
            toggleInputButton.setImageResource(R.drawable.ic_format_list_bulleted_grey600_18dp);
            spinnerInput.setVisibility(GONE);
        }
    }

    public void toggleInput(){
        // Passing true means switching to text by hand also focuses the field.
        if(textInput.getVisibility() == VISIBLE){
            setInputType(InputTypes.SPINNER, true);
        }else{
            setInputType(InputTypes.TEXT, true);
        }
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the text field even in spinner mode, since it shares the
        // widget's window.
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    public void setInput(String str){
        if(getInputType() == InputTypes.SPINNER){
            setSpinnerSelection(str);
        }else if(getInputType() == InputTypes.TEXT){
            textInput.setText(str);
        }
    }

    public void clear(){
        if(getInputType() == InputTypes.SPINNER){
            // Resets the spinner to its first item; the data itself is kept.
            spinnerInput.setSelection(0);
        }else if(getInputType() == InputTypes.TEXT){
            textInput.setText("");
        }
    }

    /**
     * Only swaps the reference: the new view is not added to the layout, and getInputType will
     * then read this view's visibility.
     */
    public void setTextInput(EditText textInput) {
        this.textInput = textInput;
    }

    public Spinner getSpinnerInput() {
        return spinnerInput;
    }

    public void setSpinnerInput(SearchableSpinner spinnerInput) {
        this.spinnerInput = spinnerInput;
    }

    public ImageButton getToggleInputButton() {
        return toggleInputButton;
    }

    public void setToggleInputButton(ImageButton toggleInputButton) {
        this.toggleInputButton = toggleInputButton;
    }
}
