/*
 * Small rounded label view with white text on a rectangle drawable. The fill color comes from the
 * XML attributes, or from the app's primary color if none is given. setColor changes the fill by
 * rebuilding the drawable and redrawing.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;

public class Chip extends TextView {
    private int color;
    public Chip(Context context) {
        super(context);
    }

    public Chip(Context context, @Nullable AttributeSet attr){
        super(context, attr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attr,
                R.styleable.Chip,
                0, 0);

        if (a.hasValue(9)) {
            color = a.getColor(9, ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            color = ContextCompat.getColor(context, R.color.colorPrimary);
        }
        a.recycle();

        setBackground();
    }

    /**
     * Builds a fresh drawable on each call. The numbers are raw values, so corner radii and
     * padding are in pixels and text size is in scaled pixels. The eight radius values give an x
     * and a y radius for each of the four corners.
     */
    private void setBackground(){
        GradientDrawable shape = new GradientDrawable ();
        shape.setShape (GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[] { 14, 14, 14, 14, 14, 14, 14, 14 });
        shape.setColor(color);
        setBackground(shape);
        setPadding(12,6,12,6);
        setTextColor(Color.WHITE);
        setTextSize(10);
    }

    public Chip(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public Chip(Context context, @Nullable AttributeSet attr, int defStyle1, int defStyle2) {
        super(context, attr, defStyle1, defStyle2);
    }

    public void setColor(int color){
        this.color = color;
        setBackground();
        invalidate();
    }
}
