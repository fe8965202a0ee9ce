/*
 * Shows a stored time as a date button and a time button, and lets the user change either one
 * through a platform date or time dialog. The only state is a millisecond timestamp rounded down
 * to the minute, where 0 means unset. Every change, from code or from a dialog, goes through
 * setDay, which updates both button labels and notifies the listener. Each dialog reads the
 * current timestamp, keeps the parts it does not edit, and passes the rebuilt time back to setDay
 * in seconds. Which buttons are visible comes from the attributes read in init, or from the two
 * setters later.
 */
package com.valsatia.fruittracker.customviews;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.DateChangeListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FTDatePicker extends LinearLayout {
    /**
     * Milliseconds, always a whole number of minutes, or 0 when no time is set.
     */
    private long timestampInMillis;
    private boolean showTimePicker;
    private boolean showDatePicker = true; //showing date picker is the default state.
    private Button dayButton;
    private Button timeButton;

    /**
     * Called from setDay with the new millisecond timestamp. It is null until
     * setDateChangeListener is called, so the current time set in init never reaches a listener.
     */
    private DateChangeListener dateChangeListener;

    public FTDatePicker(Context context) {
        super(context);
        init(context, null);
    }

    public FTDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public FTDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FTDatePicker(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The layout must be inflated before the buttons are looked up, and the buttons must exist
     * before setDay and the visibility setters touch them.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.ft_date_picker_widget,this,true);

        dayButton = ((Button) findViewById(R.id.day));
        dayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        timeButton = ((Button) findViewById(R.id.time));
        timeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        // Starts at the current time; setDay expects seconds, hence the division.
        setDay(System.currentTimeMillis() / 1000);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FTDatePicker,
                0, 0);

        // Visibility changes only when the attribute is present; otherwise each button keeps
        // whatever visibility the inflated layout gives it.
        if (a.hasValue(R.styleable.FTDatePicker_showTimePicker)) {
            boolean showTimePicker = a.getBoolean(R.styleable.FTDatePicker_showTimePicker, false);
            setShowTimePicker(showTimePicker);
        }
        if (a.hasValue(R.styleable.FTDatePicker_showDatePicker)) {
            boolean showDatePicker = a.getBoolean(R.styleable.FTDatePicker_showDatePicker, true);
            setShowDatePicker(showDatePicker);
        }
        a.recycle();
    }

    /**
     * Takes epoch seconds, not milliseconds. A value of 0 clears the time and shows the
     * placeholder labels without calling the listener.
     */
    public void setDay(long epochTime){
        if(epochTime == 0){
            timestampInMillis = 0;
            updateDayPickerTitle(getContext().getString(R.string.date));
            updateTimePickerTitle(getContext().getString(R.string.time));
        } else {
            //round epoch time down to the minute and convert to milliseconds.
            epochTime = (long) (Math.floor(epochTime / 60) * 60) * 1000;
            // Example: 1000 seconds gives 1000 / 60 = 16 by integer division, then 16 * 60 * 1000
            // = 960000 ms, so the leftover seconds are dropped.
            this.timestampInMillis = epochTime;
            Date date = new Date(epochTime);
            // Both labels are formatted from the same Date with a fixed Canadian locale rather
            // than the device locale.
            updateDayPickerTitle(new SimpleDateFormat("E MMM d, yyyy", Locale.CANADA).format(date));
            updateTimePickerTitle(new SimpleDateFormat("h:mm a", Locale.CANADA).format(date));
            if (dateChangeListener != null)
                dateChangeListener.onDateChanged(this.timestampInMillis);
        }
    }

    private void updateTimePickerVisibility(){
        timeButton.setVisibility(shouldShowTimePicker() ? VISIBLE : GONE);
    }

    private void updateDatePickerVisibility(){
        dayButton.setVisibility(shouldShowDatePicker() ? VISIBLE : GONE);
    }

    private void updateDayPickerTitle(String title){
        dayButton.setText(title);
    }

    private void updateTimePickerTitle(String title){
        timeButton.setText(title);
    }

    /**
     * An unset timestamp opens the dialog at now. Hour and minute are captured first, so picking a
     * new date keeps the existing time of day.
     */
    private void showDatePicker(){
        Calendar cal = Calendar.getInstance();
        Date date = new Date((timestampInMillis == 0) ? System.currentTimeMillis() : timestampInMillis);
        cal.setTime(date);
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        final int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Calendar months are zero-based and the dialog reports months the same way, so
                // month passes straight through.
                GregorianCalendar greg = new GregorianCalendar(year, month, day, hourOfDay, minute);
                Date dateTime = greg.getTime();
                setDay(dateTime.getTime() / 1000);  //Convert milliseconds to seconds
            }
        },
                year, month, day);
        datePickerDialog.show();
    }

    /**
     * Works like showDatePicker but keeps the captured year, month and day and replaces only the
     * hour and minute.
     */
    private void showTimePicker(){
        Calendar cal = Calendar.getInstance();
        Date date = new Date((timestampInMillis == 0) ? System.currentTimeMillis() : timestampInMillis);
        cal.setTime(date);
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        final int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(
                getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                GregorianCalendar greg = new GregorianCalendar(year, month, day, hourOfDay, minute);
                Date dateTime = greg.getTime();
                setDay(dateTime.getTime() / 1000); //Convert milliseconds to seconds
            }
        },
                hourOfDay, minute, false);

        timePickerDialog.show();
    }

    public void setDateChangeListener(DateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    public long getTimestampInMillis(){
        return timestampInMillis;
    }

    /**
     * The result is exact because the stored value is always a whole number of minutes.
     */
    public long getTimestamp(){
        return timestampInMillis / 1000 ; //Convert milliseconds to seconds
    }


    public boolean shouldShowTimePicker() {
        return showTimePicker;
    }

    public void setShowTimePicker(boolean showTimePicker) {
        this.showTimePicker = showTimePicker;
        updateTimePickerVisibility();
    }

    public boolean shouldShowDatePicker() {
        return showDatePicker;
    }

    public void setShowDatePicker(boolean showDatePicker) {
        this.showDatePicker = showDatePicker;
        updateDatePickerVisibility();
    }

    /**
     * View.setEnabled does not cascade to children, so both buttons are disabled here as well;
     * otherwise they would still open the dialogs.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dayButton.setEnabled(enabled);
        timeButton.setEnabled(enabled);
    }
}
