package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontFitTextView extends TextView {
    /**
     * Zero means no cap; any other value caps the fitted size.
     */
    private float maxTextSize = 0.0F;
    private Paint mTestPaint;

    public FontFitTextView(Context context) {
        super(context);
        initialise();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    private void initialise() {
        mTestPaint = new Paint();
        // A separate paint, so trial sizes leave the view's own paint untouched.
        mTestPaint.set(this.getPaint());
    }

    /*
        Re size the font so the specified text fits in the text box
        assuming the text box is the specified width.
     */
    private void refitText(String text, int width, int height) {
        if (width <= 0 || height <= 0)
            return;
        int targetWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        // A height that follows the text (wrap content) sets no limit: fitting to it would shrink
        // the text on every layout.
        int targetHeight = getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? Integer.MAX_VALUE : height - 20;
        mTestPaint.set(this.getPaint());
        // binary search for the largest size that fits
        float hi = 200;
        float lo = 2;
        final float threshold = 0.2F; // How close we have to be
        // Binary search between 2 and 200 px for the largest size whose single-line width and line
        // height stay under the target. A 198 px range needs 10 halvings to drop below 0.2 (198 /
        // 1024 ≈ 0.19).
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            mTestPaint.setTextSize(size);
            Paint.FontMetrics fm = mTestPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent + fm.leading;
            if (mTestPaint.measureText(text) >= targetWidth || textHeight >= targetHeight)
                hi = size; // too big
            else
                lo = size; // too small
        }
        // Use lo so that we undershoot rather than overshoot
        float fontMaxPoint = getMaxTextSize();
        float fontPoint = lo;
        if (fontMaxPoint != 0 && fontPoint > fontMaxPoint) {
            fontPoint = fontMaxPoint;
        }
        // Pixels, because the sizes were measured with the Paint.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontPoint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        refitText(this.getText().toString(), width, height);
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Before the first layout, width and height are 0, so refitText returns at once.
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes trigger a refit; a change in height alone keeps the old size.
        if (w != oldw) {
            refitText(this.getText().toString(), w, h);
        }
    }
}
