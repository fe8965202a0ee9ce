/*
 * Edit text that shows a fixed piece of text at its right end. That addon text is drawn into an
 * offscreen TextView, captured as a bitmap and set as the right compound drawable, so it is never
 * part of the editable content. It can come from an XML attribute or be set later.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.valsatia.fruittracker.R;

public class EditTextAddon extends AppCompatEditText {
    public EditTextAddon(Context context) {
        super(context);
        init(null);
    }

    public EditTextAddon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditTextAddon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        if(attrs != null){
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.EditTextAddon,
                    0, 0);
            String text = a.getString(R.styleable.EditTextAddon_addonText);
            a.recycle();
            setAddonText(text);
        }
    }

    public void setText(String p_text, String addon_text){
        setText(p_text);
        setAddonText(addon_text);
    }

    public void setAddonText(String text){
        // Each call builds a new TextView and replaces all four compound drawables, which clears
        // any left, top or bottom ones. The hint color is copied as it is now, so later hint color
        // changes are not reflected.
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(getHintTextColors());
        tv.setLayoutParams (new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setPadding(4, 4, 4, 4);
        setGravity(Gravity.CENTER_VERTICAL);
        tv.setDrawingCacheEnabled (true);
        // Unspecified measure specs let the label take its natural size. Layout then gives it
        // those bounds, so the drawing cache has an area to draw into.
        tv.measure (MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED));
        tv.layout (0, 0, tv.getMeasuredWidth (), tv.getMeasuredHeight ());
        tv.buildDrawingCache (true);
        // The cache is copied before drawing cache is disabled, since disabling it discards the
        // cache.
        Bitmap bitmap = Bitmap.createBitmap(tv.getDrawingCache ());
        tv.setDrawingCacheEnabled (false);
        setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources (),bitmap), null);
    }
}
