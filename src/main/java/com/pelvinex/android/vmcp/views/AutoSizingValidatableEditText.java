/*
 * Fits the text of a validatable edit field to the view. The constructor reads the enable flag and
 * the size bounds from XML attributes. setupValidations then turns them into pixel bounds and
 * builds the size tester. Every change of text, text size, line limit or view size goes through
 * initListeners. Once setup is done and the feature is enabled, it binary-searches between the
 * bounds for a size the tester accepts. It stores the result in sizeCache under the text length
 * and applies it in pixels.
 */
package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import com.pelvinex.app.vbaagent.R;

import java.util.Objects;

/**
 * EditText that shrinks its text size to fit the available space
 * when the autoSizeEnable attribute is set.
 */
public class AutoSizingValidatableEditText extends ValidatableEditText {
    /**
     * Scratch bounds that isPasswordInput fills with the space available for text. Its left and
     * top stay 0, which testSize relies on when it moves the measured bounds to the origin before
     * the contains check.
     */
    private final RectF textBounds = new RectF();
    /**
     * Fitting sizes keyed by text length, so two texts of equal length share one size. The cache
     * is cleared when the base text size or the view size changes.
     */
    private final SparseIntArray sizeCache = new SparseIntArray();
    private SizeTester sizeTester;
    /**
     * Created only in setTypeface as a copy of the view's paint, so testSize can change its size
     * without touching the paint used for drawing.
     */
    TextPaint paint;
    /**
     * Width in pixels that testSize wraps multi-line text to; isPasswordInput sets it just before
     * each search.
     */
    int maxWidth;
    float spacingMultiplier = 1.0f;
    float spacingAdd = 0f;
    /**
     * currentTextSize is the upper bound of the search in pixels and minTextSize the lower bound.
     */
    private float currentTextSize, minTextSize;
    /**
     * Stays false until setupValidations has run, so size passes triggered while the superclass
     * constructor is still configuring the view do nothing.
     */
    private boolean sizeReady = false;
    /**
     * Tracked line limit: -1 means unlimited, and 1 selects the single-line measurement in
     * testSize.
     */
    private int maxLines;
    private float configMaxSize;
    private float configMinSize;
    private boolean autoSizeEnabled = false;


    public AutoSizingValidatableEditText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        // Read values from attributes if exists
        TypedArray attrXml = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.ValidatableEditText, 0, 0);

        autoSizeEnabled = attrXml.getBoolean(R.styleable.ValidatableEditText_autoSizeEnable, false);
        // A default of -1 marks an absent attribute; setupValidations replaces it with a default.
        // Given values are in sp.
        configMaxSize = attrXml.getInteger(R.styleable.ValidatableEditText_autoSizeTextMaxSize, -1);
        configMinSize = attrXml.getInteger(R.styleable.ValidatableEditText_autoSizeTextMinSize, -1);

        attrXml.recycle();

        setupValidations();
    }

    /**
     * This constructor skips attribute reading and setupValidations, so sizeReady stays false and
     * no auto-sizing happens for instances built through it.
     */
    public AutoSizingValidatableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Computes the text size bounds from the attributes and creates the size tester
     */
    private void setupValidations() {
        if (configMinSize == -1) {
            // An absent minimum falls back to 12sp; with a scaled density of 2 that becomes 24 px.
            minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        } else {
            minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, configMinSize, getResources().getDisplayMetrics());
        }

        if (configMaxSize == -1) {
            // With no configured maximum, the text size the view already has, in pixels, becomes
            // the upper bound.
            currentTextSize = getTextSize();
        } else {
            currentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, configMaxSize, getResources().getDisplayMetrics());
        }

        if (maxLines == 0)
            maxLines = -1; // means unlimited

        sizeTester = buildAccessibilityText();
        sizeReady = true;
    }

    /**
     * Creating anonymous interface method object to check text size validation
     */
    private SizeTester buildAccessibilityText() {
        return new SizeTester() {
            private RectF textBounds = new RectF();

            @Override
            public int testSize(int suggestedSize, RectF availableSpace) {
                // The shared paint takes the candidate size. The result is -1 when the text fits
                // the given space and 1 when it does not; 0 is never returned, so the search never
                // stops early.
                paint.setTextSize(suggestedSize);
                String text = getText().toString();
                boolean singleLine = getMaxLines() == 1;
                // Single-line text is measured without wrapping: the height is the font spacing
                // and the width is the measured advance.
                if (singleLine) {
                    textBounds.bottom = paint.getFontSpacing();
                    textBounds.right = paint.measureText(text);
                } else {
                    // Wraps at maxWidth with the view's own line spacing, so the measured height
                    // matches what the view would draw.
                    StaticLayout layout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
                    // return early if we have more lines
                    if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                        // Wrapping into more lines than the limit counts as not fitting.
                        return 1;
                    }
                    textBounds.bottom = layout.getHeight();

                    // The widest wrapped line gives the width. This local shadows the field
                    // maxWidth used for wrapping above.
                    int maxWidth = -1;
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        if (maxWidth < layout.getLineWidth(i)) {
                            maxWidth = (int) layout.getLineWidth(i);
                        }
                    }
                    textBounds.right = maxWidth;
                }

                textBounds.offsetTo(0, 0);
                if (availableSpace.contains(textBounds)) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (paint == null) {
            paint = new TextPaint(getPaint());
        }
        paint.setTypeface(tf);
        super.setTypeface(tf);
    }

    @Override
    public void setTextSize(float size) {
        // The size is stored as given, without unit conversion, and later serves as the pixel
        // upper bound. The superclass size is only set by the fitting pass.
        currentTextSize = size;
        sizeCache.clear();
        initListeners();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        initListeners();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        initListeners();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine)
            maxLines = 1;
        else
            maxLines = -1;
        initListeners();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        initListeners();
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context ctx = getContext();
        Resources res;
        if (ctx == null)
            res = Resources.getSystem();
        else
            res = ctx.getResources();
        // Converts to pixels with the context's display metrics, or with the system ones when
        // there is no context.
        currentTextSize = TypedValue.applyDimension(unit, size, res.getDisplayMetrics());
        sizeCache.clear();
        initListeners();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept so the StaticLayout in testSize uses the same spacing as the view.
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        initListeners();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cleared before anything else because cached sizes were found for the old dimensions.
        sizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            initListeners();
        }
    }

    private void initListeners() {
        isPasswordInput();
    }

    private void isPasswordInput() {
        if (sizeReady && autoSizeEnabled) {
            int minTextSizeInt = Math.round(minTextSize);

            // Space available inside the compound paddings
            int availableHeight = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
            int availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            maxWidth = availableWidth;
            // Before the first layout the measured width is 0, so the pass waits until
            // onSizeChanged runs it again.
            if (maxWidth <= 0) return;

            textBounds.right = availableWidth;
            textBounds.bottom = availableHeight;

            // Calls the superclass setter in pixels, because this class's setTextSize overrides
            // would store the result as the new maximum and clear the cache.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getCachedFittingSize(minTextSizeInt, (int) currentTextSize, sizeTester, textBounds));
        }
    }

    private int getCachedFittingSize(int minSize, int maxSize, SizeTester sizeTester, RectF availableSpace) {
        int size;
        String text = Objects.requireNonNull(getText()).toString();
        int key = text.length();

        size = sizeCache.get(key);
        // SparseIntArray.get returns 0 for a missing key, so 0 means no cached size.
        if (size != 0) {
            return size;
        } else {
            size = binarySearchFittingSize(minSize, maxSize, sizeTester, availableSpace);
            sizeCache.put(key, size);
            return size;
        }
    }

    private int binarySearchFittingSize(int minSize, int maxSize, SizeTester sizeTester, RectF availableSpace) {
        // high starts at maxSize - 1, so maxSize itself is never tried. Trace for min 10, max 20,
        // where sizes up to 16 fit: 14 fits, 17 fails, 15 fits, 16 fits. The loop ends with low 17
        // above high 16 and returns 16. If no size fits, the result ends at minSize - 1, for
        // example 9.
        int low = minSize, high = maxSize - 1, mid = low;
        while (low <= high) {
            mid = (low + high) >>> 1;
            int midValCmp = sizeTester.testSize(mid, availableSpace);
            if (midValCmp < 0) {
                int lastLow = low;
                low = mid + 1;
                mid = lastLow;
            } else if (midValCmp > 0) {
                high = mid - 1;
                mid = high;
            } else {
                break;
            }
        }
        // Last candidate size kept by the search
        return mid;
    }

    /**
     * Measures the text at a candidate size: a negative result means it fits the space, a positive
     * one means it does not.
     */
    interface SizeTester {
        int testSize(int suggestSize, RectF availableSpace);
    }
}
