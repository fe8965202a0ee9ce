/*
 * Compound view that shows an image beside a text label. It inflates a fixed layout into itself
 * and keeps references to the image and text children. Text and image can come from XML attributes
 * at construction, or be changed later through the setters, which write straight to those
 * children.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

public class DrawableTextView extends LinearLayout {
    private TextView textView;
    private ImageView imageView;

    public DrawableTextView(Context context) {
        super(context);
        init(null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view makes the inflated children its own, which is why
        // findViewById on this view finds them next.
        inflater.inflate(R.layout.drawable_textview, this, true);

        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);

        // Views made in code start with no text and no image.
        if(attrs != null){
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.DrawableTextView,
                    0, 0);
            // An absent attribute yields null here, which clears the text; a missing drawable
            // likewise clears the image.
            String text = a.getString(R.styleable.DrawableTextView_dtvText);
            textView.setText(text);

            Drawable d = a.getDrawable(R.styleable.DrawableTextView_dtvDrawable);
            imageView.setImageDrawable(d);

            a.recycle();
        }
    }

    public void setText(String text){
        textView.setText(text);
    }

    public String getText(){
        // Returns the shown text as a plain String, dropping any spans.
        return textView.getText().toString();
    }

    public void setImage(Drawable drawable){
        imageView.setImageDrawable(drawable);
    }
}
