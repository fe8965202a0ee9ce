/*
 * Shows a clear icon in the end compound drawable slot while the field holds text, and empties the
 * field when that icon is tapped. Both a text watcher and focus changes call updateClearIcon, the
 * only place in this class that sets the end slot, so the slot holds either the clear icon or
 * nothing. The touch handler treats a finger lifted over the end slot's width as a tap on the
 * icon.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.valsatia.fruittracker.R;

/**
 * An EditText with a clear icon at its end while it holds text (with clearIconDrawWhenFocused,
 * only while it also has focus); a tap on the icon empties it.
 */
public class ClearableEditText extends AppCompatEditText {
    private Drawable clearIcon;
    private boolean onlyWhenFocused;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is null for the one-argument constructor; the defaults then apply, so the icon
        // shows without focus and the stock clear drawable is used.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ClearableEditText, 0, 0);
        onlyWhenFocused = a.getBoolean(R.styleable.ClearableEditText_clearIconDrawWhenFocused, false);
        clearIcon = a.getDrawable(R.styleable.ClearableEditText_clearIconDrawable);
        a.recycle();
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_edittext_clear);
        }
        // setCompoundDrawablesRelative draws at the drawable's own bounds; without this line the
        // icon would have zero size and a touch width of 0.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // The watcher is added only after super has applied any XML text, so the first state has
        // to be set by hand here.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = getText() != null && getText().length() > 0 && (!onlyWhenFocused || hasFocus());
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        boolean rtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // Only the lift ends a tap; down and move events still reach super. Left to right, with
        // width 400, right padding 16 and a 48-wide icon, a lift at x of 336 or more clears the
        // field. Right to left, the lift must be at x of at most the left padding plus 48.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && (rtl ? event.getX() <= getPaddingLeft() + end.getBounds().width()
                        : event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width())) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
