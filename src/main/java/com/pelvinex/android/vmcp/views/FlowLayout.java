/*
 * Positions children in rows from the left edge, moving to a new row when the next child would
 * pass the right padding or when the previous child asked for a break. onMeasure does all the
 * placement work: it measures each child, computes its left and top and stores them in that
 * child's FlowLayoutParams. onLayout then only copies those stored values into child.layout, so it
 * depends on a preceding onMeasure pass. Spacing comes from the layout's styled attributes,
 * optionally overridden per child, and drawChild paints red guide marks for per-child spacing and
 * line breaks.
 */
package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinex.app.vbaagent.R;

/**
 * Lays out children left to right and wraps them to a new line when the width runs out.
 */

public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels between neighbours on a row and between rows, read once from styled
     * attributes, 0 when absent.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;
    /**
     * Opaque red, 2px anti-aliased stroke used only by drawChild for its guide marks.
     */
    private Paint debugPaint;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
        } finally {
            a.recycle();
        }

        debugPaint = new Paint();
        debugPaint.setAntiAlias(true);
        debugPaint.setColor(0xFFFF0000);
        debugPaint.setStrokeWidth(2f);
    }

    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    /**
     * Only width and height are copied, so margins or other fields of the incoming params are
     * dropped and horizontalSpacing and breakLine keep their defaults.
     */
    protected FlowLayoutParams createLayoutParamsFrom(LayoutParams p) {
        return new FlowLayoutParams(p.width, p.height);
    }

    /**
     * Returning false makes ViewGroup replace foreign params through
     * generateLayoutParams(LayoutParams), so the casts in onMeasure, onLayout and drawChild see
     * FlowLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParamsFrom(p);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure children
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        // Wrapping happens only when the width is bounded (EXACTLY or AT_MOST); under UNSPECIFIED
        // every child stays on one row.
        boolean growHeight = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int width = 0;

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int horizontalSpacing = 0;
        boolean newLine = false;
        boolean breakLine = false;

        // First pass: measure each child and setup it's left and top position according to the current layout state
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            FlowLayout.FlowLayoutParams lp = (FlowLayout.FlowLayoutParams) child.getLayoutParams();

            // A per-child value of 0 or more overrides the layout-wide gap; the -1 default from
            // XML keeps the layout value.
            horizontalSpacing = this.horizontalSpacing;
            if (lp.horizontalSpacing >= 0) {
                horizontalSpacing = lp.horizontalSpacing;
            }
            // Example: padding 0, maxWidth 100, gap 10, three 40px children: the first sits at
            // left 0, the second at 50 (50+40=90 fits), the third would end at 140, so it wraps
            // and the first row's width is recorded as 100-10=90.
            if (growHeight && (breakLine || left + child.getMeasuredWidth() > maxWidth)) {
                // We need to go the next line
                top += lineHeight + verticalSpacing;
                // The trailing gap added after the row's last child is subtracted so it does not
                // count toward the width.
                width = Math.max(width, left - horizontalSpacing);
                left = getPaddingLeft();
                newLine = true;
                lineHeight = 0;
            } else {
                newLine = false;
            }

            // Layout the child at calculated left and top
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            lp.left = left;
            lp.top = top;
            left += child.getMeasuredWidth() + horizontalSpacing;

            // A break requested by this child is applied to the next child, not to itself.
            breakLine = lp.breakLine;
        }
        // Update measured width and height if needed
        if (!newLine) {
            width = Math.max(width, left - horizontalSpacing);
        }
        width += getPaddingRight();
        // Height is the top of the last row plus its tallest child plus bottom padding.
        int height = top + lineHeight + getPaddingBottom();

        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r, b bounds are ignored; positions are the ones onMeasure stored, already
        // relative to this view and including padding.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FlowLayout.FlowLayoutParams lp = (FlowLayout.FlowLayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        FlowLayout.FlowLayoutParams lp = (FlowLayout.FlowLayoutParams) child.getLayoutParams();
        // Draws a tick at the child's right edge, a line as long as its own spacing, and a closing
        // tick, centred vertically on the child.
        if (lp.horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2f;
            float tickSize = 4f;
            canvas.drawLine(x, y - tickSize, x, y + tickSize, debugPaint);
            canvas.drawLine(x, y, x + lp.horizontalSpacing, y, debugPaint);
            canvas.drawLine(x + lp.horizontalSpacing, y - tickSize, x + lp.horizontalSpacing, y + tickSize, debugPaint);
        }
        // An L-shaped mark right of the child shows that the following child starts a new row.
        if (lp.breakLine) {
            float tickSize = 6f;
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2f;
            canvas.drawLine(x, y, x, y + tickSize, debugPaint);
            canvas.drawLine(x, y + tickSize, x + tickSize, y + tickSize, debugPaint);
        }
        return result;
    }

    /**
     * left and top are outputs of onMeasure, not read from XML.
     */
    public static final class FlowLayoutParams extends LayoutParams {
        int horizontalSpacing;
        boolean breakLine;
        int left;
        int top;

        public FlowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_Layout_layout_horizontalSpacing, -1);
                breakLine = a.getBoolean(R.styleable.FlowLayout_Layout_layout_breakLine, false);
            } finally {
                a.recycle();
            }
        }

        /**
         * Params built here leave horizontalSpacing at the int default 0, which onMeasure treats
         * as an override, so such children get no gap after them.
         */
        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
