/*
 * Integer input with six step buttons: minus and plus for a smallest, a medium and a biggest step.
 * The steps default to 1, 5 and 10 and can be overridden from XML attributes. The value lives only
 * in the edit text, so each button reads it, adds its step and writes the result back. The
 * biggest-step pair is hidden whenever the view is measured narrower than 480 dp.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valsatia.fruittracker.R;

public class FTNumberStepper extends LinearLayout {
    private static final String TAG = "FTNumberStepper";
    private Button minusBiggest;
    private Button minusMedium;
    private Button minusSmallest;
    private Button plusBiggest;
    private Button plusMedium;
    private Button plusSmallest;
    private EditText editText;
    /**
     * Step sizes are shared by the button labels and the click handler. They are read once during
     * init and have no setters.
     */
    private int smallestStep = 1;
    private int mediumStep = 5;
    private int biggestStep = 10;
    public FTNumberStepper(Context context) {
        super(context);
        init(null);
    }
    public FTNumberStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    public FTNumberStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    public FTNumberStepper(Context context, AttributeSet attrs, int defStyle1, int defStyle2) {
        super(context, attrs, defStyle1, defStyle2);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        //setup orientation and gravity for this LinearLayout
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        //load resources
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.number_stepper, this, true);

        //grab references
        editText = (EditText)findViewById(R.id.number);

        //grab references for each child
        minusSmallest = (Button)findViewById(R.id.minusSmallest);
        minusMedium = (Button)findViewById(R.id.minusMedium);
        minusBiggest = (Button)findViewById(R.id.minusBiggest);
        plusSmallest = (Button)findViewById(R.id.plusSmallest);
        plusMedium = (Button)findViewById(R.id.plusMedium);
        plusBiggest = (Button)findViewById(R.id.plusBiggest);

        //set styleable attribute values if present
        if(attrs != null){
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.FTNumberStepper,
                    0, 0);
            // An empty or null hint attribute gives an empty hint rather than null.
            if(a.hasValue(R.styleable.FTNumberStepper_hintText)){
                String temp = a.getString(R.styleable.FTNumberStepper_hintText);
                editText.setHint(TextUtils.isEmpty(temp) ? "" : temp);
            }
            // Steps that are missing keep their defaults.
            if(a.hasValue(R.styleable.FTNumberStepper_smallestStep)){
                smallestStep = a.getInt(R.styleable.FTNumberStepper_smallestStep, smallestStep);
            }
            if(a.hasValue(R.styleable.FTNumberStepper_mediumStep)){
                mediumStep = a.getInt(R.styleable.FTNumberStepper_mediumStep, mediumStep);
            }
            if(a.hasValue(R.styleable.FTNumberStepper_biggestStep)){
                biggestStep = a.getInt(R.styleable.FTNumberStepper_biggestStep, biggestStep);
            }
            a.recycle();
        }
        // Labels are set after the attributes are read so they show the custom steps; for example,
        // a smallestStep of 2 gives "-2" and "+2".
        refreshStepButtonLabels();

        //attach listeners to children
        minusSmallest.setOnClickListener(getClickListener());
        minusMedium.setOnClickListener(getClickListener());
        minusBiggest.setOnClickListener(getClickListener());
        plusSmallest.setOnClickListener(getClickListener());
        plusMedium.setOnClickListener(getClickListener());
        plusBiggest.setOnClickListener(getClickListener());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 1080 px at density 3.0 is 360 dp, which is below 480, so the
        // biggest-step buttons are hidden. A size of 0 from the parent hides them too.
        float dpWidth = View.MeasureSpec.getSize(widthMeasureSpec) / getResources().getDisplayMetrics().density; //convert width in pixels to dp

        if (dpWidth < 480){
            //hide the biggest step buttons on narrow layouts
            plusBiggest.setVisibility(View.GONE);
            minusBiggest.setVisibility(View.GONE);
        } else {
            plusBiggest.setVisibility(View.VISIBLE);
            minusBiggest.setVisibility(View.VISIBLE);
        }
        // Visibility is set before the children are measured, so GONE buttons take no space in
        // this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private OnClickListener getClickListener(){
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view id not listed here is ignored.
                switch (view.getId()) {
                    case R.id.minusSmallest:
                        increment(-smallestStep);
                        break;
                    case R.id.minusMedium:
                        increment(-mediumStep);
                        break;
                    case R.id.minusBiggest:
                        increment(-biggestStep);
                        break;
                    case R.id.plusSmallest:
                        increment(smallestStep);
                        break;
                    case R.id.plusMedium:
                        increment(mediumStep);
                        break;
                    case R.id.plusBiggest:
                        increment(biggestStep);
                        break;
                }
            }
        };
    }

    private void refreshStepButtonLabels(){
        minusSmallest.setText("-" + smallestStep);
        minusMedium.setText("-" + mediumStep);
        minusBiggest.setText("-" + biggestStep);
        plusSmallest.setText("+" + smallestStep);
        plusMedium.setText("+" + mediumStep);
        plusBiggest.setText("+" + biggestStep);
    }

    public void increment(int amount){
        // An empty or unreadable field counts as 0, so pressing +5 on an empty field shows 5.
        setNumber(getNumber() + amount);
    }

    public int getNumber() {
        try {
            // Any parse failure returns 0 instead of throwing, whether the text is empty, not a
            // number, or outside the int range.
            return Integer.parseInt(editText.getText().toString());
        } catch (Exception e){
            return 0;
        }
    }

    public void setNumber(int number) {
        // Replaces the whole text, so any non-numeric content that was typed is lost.
        editText.setText(String.valueOf(number));
    }

    public EditText getEditText() {
        return editText;
    }
}
