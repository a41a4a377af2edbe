package com.pelvinex.android.vdca.success.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The enrolment success animation: either the outline of a card (an SVG resource, see {@link SvgPathLoader}) is traced
 * and the card art, its shadow and the chevron then fade in, or the card art rises into place and its shadow follows.
 */
public class CardAnimationView extends View {

    private static final long TRACE_DURATION_MS = 1500L;
    private static final long FADE_DURATION_MS = 400L;

    private final SvgPathLoader svgLoader;
    private List<SvgPathLoader.PathInfo> paths = new ArrayList<>();
    private float traceProgress;
    private boolean svgLoaded;
    private View cardArtView;
    private View shadowView;
    private View chevronView;
    private int screenHeight;

    public CardAnimationView(Context context) {
        this(context, null);
    }

    public CardAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        svgLoader = new SvgPathLoader(paint);
    }

    /** The outline to trace and the views that appear once it is drawn. */
    public void setSvgResource(int svgResId, View cardArtView, View shadowView, View chevronView, int screenHeight) {
        this.cardArtView = cardArtView;
        this.shadowView = shadowView;
        this.chevronView = chevronView;
        this.screenHeight = screenHeight;
        svgLoader.loadSvg(getContext(), svgResId);
        svgLoaded = true;
        renderPaths(getWidth(), getHeight());
    }

    /** The views that the plain animation moves. */
    public void setImageResources(View cardArtView, View shadowView) {
        this.cardArtView = cardArtView;
        this.shadowView = shadowView;
    }

    /** Traces the outline, then fades in the card art, its shadow and the chevron. */
    public void startSvgAnimation() {
        hide(cardArtView);
        hide(shadowView);
        hide(chevronView);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TRACE_DURATION_MS);
        animator.addUpdateListener(animation -> {
            traceProgress = (float) animation.getAnimatedValue();
            invalidate();
            if (traceProgress >= 1f) {
                reveal(cardArtView, 0L);
                reveal(shadowView, 0L);
                reveal(chevronView, FADE_DURATION_MS);
            }
        });
        animator.start();
    }

    /** The card art rises from below over durationMs; its shadow fades in after delayMs. */
    public void startAnimation(long durationMs, long delayMs) {
        if (cardArtView != null) {
            float distance = screenHeight > 0 ? screenHeight : getResources().getDisplayMetrics().heightPixels;
            cardArtView.setTranslationY(distance);
            cardArtView.animate().translationY(0f).setDuration(durationMs).start();
        }
        if (shadowView != null) {
            shadowView.setAlpha(0f);
            shadowView.animate().alpha(1f).setStartDelay(delayMs).setDuration(durationMs).start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderPaths(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (SvgPathLoader.PathInfo path : paths) {
            path.scratchPath.reset();
            path.measure.getSegment(0f, path.length * traceProgress, path.scratchPath, true);
            canvas.drawPath(path.scratchPath, path.paint);
        }
    }

    private void renderPaths(int width, int height) {
        if (!svgLoaded || width <= 0 || height <= 0) {
            return;
        }
        try {
            paths = new ArrayList<>(svgLoader.renderPaths(width - getPaddingLeft() - getPaddingRight(),
                    height - getPaddingTop() - getPaddingBottom()));
        } catch (RuntimeException unreadableSvg) {
            paths = new ArrayList<>();
        }
        invalidate();
    }

    private static void hide(View view) {
        if (view != null) {
            view.setAlpha(0f);
        }
    }

    private static void reveal(View view, long delayMs) {
        if (view != null && view.getAlpha() < 1f) {
            view.animate().alpha(1f).setStartDelay(delayMs).setDuration(FADE_DURATION_MS).start();
        }
    }
}
