/*
 * A ViewPager that ignores user swipes until setSwipeEnabled(true), so pages change only from
 * code. It can also size its height to its last child. While swiping is off, both touch overrides
 * return false, and onMeasure adds a second measuring pass when wrapContentHeight is set.
 */
package com.valsatia.fruittracker.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false lets the touch go on to the pages' own views. The short-circuit skips super,
     * so no drag begins.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Swiping between pages only when enabled
        return isSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    /**
     * With swiping off, the pager consumes no touch, so it neither scrolls nor settles on a page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Swiping between pages only when enabled
        return isSwipeEnabled && super.onTouchEvent(ev);
    }

    private boolean wrapContentHeight;
    /**
     * Off by default.
     */
    private boolean isSwipeEnabled  = false;

    public boolean isWrapContentHeight() {
        return wrapContentHeight;
    }

    public void setWrapContentHeight(boolean wrapContentHeight) {
        this.wrapContentHeight = wrapContentHeight;
    }

    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        isSwipeEnabled = swipeEnabled;
    }

    /**
     * When wrapping is on and the parent gives an AT_MOST height, the normal pass is followed by a
     * second one. The last child is measured at the pager's width with that height as a cap, and
     * the pager is measured again at exactly the child's height. For example, a limit of 800
     * pixels and a child needing 300 gives a pager 300 pixels tall. With no children, the height
     * from the first pass is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!wrapContentHeight)
            return;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only wrap the height to the last child when measured with AT_MOST
        if (heightMode != MeasureSpec.AT_MOST) return;

        int width = getMeasuredWidth();

        int height = getMeasuredHeight();

        int newWidthMeasureSpec = MeasureSpec
                .makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpecVal = height;

        if (getChildCount() > 0) {
            // The last child in child order is used, whichever page is showing.
            final View child = getChildAt(getChildCount() - 1);
            child.measure(newWidthMeasureSpec, MeasureSpec
                    .makeMeasureSpec(height, MeasureSpec.AT_MOST));
            heightMeasureSpecVal = child.getMeasuredHeight();
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpecVal,
                MeasureSpec.EXACTLY);
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
    }
}
