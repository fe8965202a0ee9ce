/*
 * Day picker bar: a button shows the selected day, and two arrow buttons step it back or forward
 * one day. Tapping the day button opens a date dialog. The selected moment is kept as a
 * millisecond timestamp, and every change goes through setDay, which updates the button text and
 * then notifies the listener if one is set. The layout is inflated and the buttons wired only in
 * the constructor that takes attributes.
 */
package com.valsatia.fruittracker.customviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.DateChangeListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FTDateSwitcherWidget extends LinearLayout {
    private Button day;
    private ImageButton next;
    private ImageButton previous;
    private long timestampInMillis;
    private DateChangeListener dateChangeListener;

    public FTDateSwitcherWidget(Context context) {
        super(context);
    }
    public FTDateSwitcherWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ft_date_switcher_widget, this, true);
        //locate children and setup listeners for them
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        day = findViewById(R.id.day);
        day.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                yesterday();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tomorrow();
            }
        });

        // Starts at the current moment. No listener can be set yet, so this first value is not
        // reported.
        setDay(System.currentTimeMillis());
    }
    public FTDateSwitcherWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public FTDateSwitcherWidget(Context context, AttributeSet attrs, int defStyle1, int defStyle2) {
        super(context, attrs, defStyle1, defStyle2);
    }

    /**
     * Only this method assigns the timestamp, so the title and the listener follow every change
     * made by the dialog and by tomorrow and yesterday. The title shows the abbreviated weekday
     * and month, the day of month and the year, formatted in Canadian English and in the device's
     * default time zone.
     */
    private void setDay(long ts){
        timestampInMillis = ts;
        Date t = new Date (timestampInMillis);
        SimpleDateFormat f = new SimpleDateFormat("E MMM d, yyyy", Locale.CANADA);
        updateDayPickerTitle(f.format(t));
        if(dateChangeListener != null){
            dateChangeListener.onDateChanged(ts);
        }
    }

    private void updateDayPickerTitle(String text){
        day.setText(text);
    }

    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        // Pre-fills the dialog with the selected day. Calendar months are zero-based, which
        // matches what DatePickerDialog takes and returns.
        c.setTime(new Date(timestampInMillis));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picked date becomes local midnight, so choosing a day drops the time of day
                // that tomorrow and yesterday keep.
                Date dt = new GregorianCalendar(year, month, day).getTime();
                setDay(dt.getTime());
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    public void tomorrow(){
        Date date = new Date(timestampInMillis);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add rolls over month and year ends and keeps the clock time. From the last day
        // of a month, this lands on the first day of the next.
        c.add(Calendar.DATE, 1);
        setDay(c.getTimeInMillis());
    }

    public void yesterday(){
        Date date = new Date(timestampInMillis);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, -1);
        setDay(c.getTimeInMillis());
    }

    public DateChangeListener getDateChangeListener() {
        return dateChangeListener;
    }

    public void setDateChangeListener(DateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    public long getTimestampInMillis() {
        return timestampInMillis;
    }

    public long getTimestamp() {
        // Converts to whole seconds by integer division, dropping leftover milliseconds; for
        // example, 1500 ms gives 1.
        return (long)timestampInMillis/1000;
    }

    /**
     * Static form of setDateChangeListener; it replaces any listener already set.
     */
    public static void onDateChanged(FTDateSwitcherWidget instance, DateChangeListener listener){
        instance.setDateChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        day.setEnabled(enabled);
        next.setEnabled(enabled);
        previous.setEnabled(enabled);
        // Disabled arrows are drawn at alpha 0x3f, which is 63 of 255, about a quarter of full
        // opacity.
        previous.setImageAlpha(enabled ? 0xff : 0x3f);
        next.setImageAlpha(enabled ? 0xff : 0x3f);
    }
}
