package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its image clipped to a circle (a contact's photo on the payment screens).
 */
public class VDCACircularImageView extends AppCompatImageView {

    private final Path circle = new Path();

    public VDCACircularImageView(Context context) {
        super(context);
    }

    public VDCACircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VDCACircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
