/*
 * One removable row of a break list: it inflates its own layout with a start-time picker, a
 * duration field and a delete button. It reports its values as JSON for the containing form and
 * checks that a duration was entered. Deleting goes through a confirmation dialog and, on Yes, the
 * row detaches itself from the LinearLayout that holds it.
 */
package com.valsatia.fruittracker.punchclock.punchout;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakRow extends LinearLayout {

    private ImageButton deleteBreak;
    private FTDatePicker breakStartTime;
    private EditText breakDuration;
    public BreakRow(Context context) {
        super(context);
        init();
    }

    public BreakRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public BreakRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public BreakRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so the child views exist whichever one the layout system uses.
     * Inflating with attachToRoot true makes this row their parent, which is why findViewById on
     * this finds them.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.break_row, this, true);
        breakStartTime = findViewById(R.id.breakStartTime);
        breakDuration = findViewById(R.id.breakDuration);
        deleteBreak = findViewById(R.id.deleteBreak);
        // The inner click listeners need the row itself, not the anonymous listener, as the view
        // to remove.
        final BreakRow self = this;
        deleteBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSimpleDialog(getContext(), "Confirm", "Delete this break?", "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // If the row was detached before Yes is pressed, getParent is null and
                        // nothing happens.
                        LinearLayout parent = (LinearLayout)self.getParent();
                        if(parent != null) {
                            parent.removeView(self);
                        }
                    }
                });
            }
        });

    }

    /**
     * Duration is sent as the raw typed text, not a number. A JSONException is only printed,
     * leaving the object with whatever keys were put so far.
     */
    public JSONObject getBreak() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("start_ts", breakStartTime.getTimestamp());
            obj.put("duration", breakDuration.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Rejects an empty field and the exact text "0", since the check compares strings and never
     * parses a number; "00" or "0.5" therefore pass.
     */
    public boolean valid() {
        return !TextUtils.isEmpty(breakDuration.getText().toString()) && !breakDuration.getText().toString().equals("0");
    }
}
