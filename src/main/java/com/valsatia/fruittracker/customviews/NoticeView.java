/*
 * Shows a line of notice text inside a coloured frame inflated from notice_view. XML attributes
 * can choose the colour scheme and the text when the view is inflated. setColour sets the frame
 * background, the text background and the text colour together for one of three schemes.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

public class NoticeView extends LinearLayout {
    private TextView textView;
    private LinearLayout background;

    /**
     * Does not inflate notice_view, and neither do the last two constructors. Only the attribute
     * constructor sets up textView and background.
     */
    public NoticeView(Context context) {
        super(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this as root lets the findViewById calls below find the inflated children.
        mInflater.inflate(R.layout.notice_view, this, true);

        textView = findViewById(R.id.textView);
        background = findViewById(R.id.background);

        // The colour value is used as an ordinal of NoticeColours.values(), so it must follow the
        // order GREEN, RED, YELLOW.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NoticeView, 0, 0);

        // Each attribute is applied only when present, so an unset one leaves the layout's
        // default.
        if (a.hasValue(R.styleable.NoticeView_noticeColorScheme)) {
            // For example, an attribute value of 1 selects RED.
            NoticeColours notice = NoticeColours.values()[a.getInt(R.styleable.NoticeView_noticeColorScheme, 0)];
            setColour(notice);
        }

        if (a.hasValue(R.styleable.NoticeView_noticeText)) {
            String text = a.getString(R.styleable.NoticeView_noticeText);
            setText(text);
        }
        // The TypedArray must not be read after recycle, so both attributes are read first.
        a.recycle();
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each scheme sets three colours: the outer frame, the text box background and the text
     * itself.
     */
    public void setColour(NoticeColours notice) {
        switch (notice) {
            case GREEN:
                background.setBackgroundColor(Color.parseColor("#d6e9c6"));
                textView.setBackgroundColor(Color.parseColor("#dff0d8"));
                textView.setTextColor(Color.parseColor("#3c763d"));
                break;

            case YELLOW:
                background.setBackgroundColor(Color.parseColor("#faebcc"));
                textView.setBackgroundColor(Color.parseColor("#fcf8e3"));
                textView.setTextColor(Color.parseColor("#8a6d3b"));
                break;

            case RED:
                background.setBackgroundColor(Color.parseColor("#ebccd1"));
                textView.setBackgroundColor(Color.parseColor("#f2dede"));
                textView.setTextColor(Color.parseColor("#a94442"));
                break;
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Only swaps the reference. Later setText calls write to the new view, and the inflated one
     * stays in the layout.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * XML colour values index into values(), so reordering these constants changes which scheme
     * each value picks.
     */
    public enum NoticeColours {
        GREEN,
        RED,
        YELLOW
    }
}
