/*
 * A button that can swap its label and compound drawables for a centered loading indicator. The
 * constructors read styled attributes, build a state-list background and choose the indicator;
 * setLoadingState then switches between the saved content and the indicator, which onDraw paints
 * while the loading flag is set. setLoadingState(true) reaches the setup code through dispatch,
 * which chooses by the sum of its first two keys, and setLoadingState(false) goes to
 * restoreDrawables. Clicks always reach this view first and are forwarded to the stored listener.
 * The static helpers rebuild strings and reflected method names from tables that the static
 * initializer fills, and most methods also step shared static counters modulo 128.
 */
package com.pelvinex.android.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.cache.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.Arrays;

public class ProgressButton extends AppCompatButton implements View.OnClickListener {
    /**
     * Byte deltas read by decodeMethodName; filled by initDecodeTable from the static initializer.
     */
    private static byte[] decodeTable = null;
    private static int decodeTableBound = 0;
    /**
     * Grid width source for decodeString; like each alphabet character, it is passed through a
     * reflected int-to-Character method before use.
     */
    private static char cipherKey;
    /**
     * Source characters for decodeString's grid; each one is mapped by the reflected method into a
     * new array, so this array itself is never changed.
     */
    private static char[] cipherAlphabet;
    /**
     * decodeState and decodeSeed are stepped by decodeString, controlSeed and controlState by the
     * instance methods; each update adds a constant and takes % 128, so values starting at 0 or 1
     * stay in 0..127.
     */
    private static int decodeState;
    private static int decodeSeed;
    private static int controlSeed;
    private static int controlState;
    /**
     * Tag passed to ConsoleLogger when styled attributes raise an UnsupportedOperationException.
     */
    private static final String logTag;
    /**
     * True only when loadingAnimation was built for a non-Animatable drawable; onDraw then drives
     * the drawable level from that animation and requests further frames.
     */
    private boolean animating;
    private Animation loadingAnimation;
    /**
     * From the isSecondary attribute; selects the text color, background and pressed colors,
     * pressed alpha, stroke width and the default loading drawable.
     */
    private boolean secondary;
    /**
     * Set at the end of setLoadingState, after the text and drawables have been swapped; onDraw
     * paints the indicator only while it is true.
     */
    private boolean loading;
    /**
     * Indicator painted centered while loading; from the loadingDrawable attribute, or a primary
     * or secondary default resource when absent.
     */
    private Drawable loadingDrawable;
    /**
     * Corner radius in dp from the styled attributes; computeCornerRadiusPx converts it to pixels
     * for both background shapes.
     */
    private int cornerRadius;
    /**
     * Label to show when not loading: captured at construction and on entering loading, written by
     * setButtonText, and put back by restoreDrawables.
     */
    private String originalText;
    private boolean disabledFlag;
    /**
     * The four compound drawables (left, top, right, bottom) held while loading; null until
     * loading has been entered once.
     */
    private Drawable[] savedCompoundDrawables;
    /**
     * Reused by onDraw on each frame to receive the animation's alpha, avoiding a new object per
     * draw.
     */
    private Transformation transformation;
    /**
     * From the isButtonLink attribute; makes onInitializeAccessibilityNodeInfo rewrite the class
     * name and content description.
     */
    private boolean buttonLink;
    /**
     * Caller's listener; the view registers itself with the superclass and forwards clicks here
     * from onClick.
     */
    private View.OnClickListener clickListener;
    /**
     * Text passed to AnalyticsTracker.trackNamed when loading starts; null when the attribute is
     * absent.
     */
    private String analyticsText;
    /**
     * From the isSuspended attribute; replaces the built background with a fixed pressable
     * drawable.
     */
    private boolean suspended;

    static {
        // The byte table is filled before the counters are set and the cipher table after; both
        // must exist before any decode helper runs.
        initDecodeTable();
        decodeState = 0;
        decodeSeed = 1;
        controlSeed = 0;
        controlState = 1;
        initCipherTable();
        logTag = "ProgressButton";
        int step = controlSeed + 105;
        controlState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    // Routes either to the loading-state setup or to the corner radius computation, chosen by the key arguments.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        int notSecond = ~second;
        int notThird = ~third;
        int notFirst = ~first;
        Object result;
        // Expanding the bitwise terms shows the whole expression equals first + second, so third
        // has no effect. Keys 1974838077 and -1974838076 sum to 1 and reach computeCornerRadiusPx;
        // 353092846 and -353092846 sum to 0 and run the loading setup.
        if (first * -958 + second * -958 + (~(notSecond | notThird) | ~(notFirst | third) | ~(notThird | first)) * 959 + ~(second | first) * -959
                + (~(first | third) | (~(notFirst | notThird) | ~(notSecond | third))) * 959 != 1) {
            // Loading setup: reports the analytics event, then saves and clears the compound
            // drawables and text so that only the indicator from onDraw remains visible.
            ProgressButton button = (ProgressButton) args[0];
            int zero = 2 % 2;
            int step = controlState + 103;
            controlSeed = step % 128;
            int parity = step % 2;
            button.captureScreenName();
            // Held in the field until restoreDrawables puts the four entries back in the same
            // order.
            button.savedCompoundDrawables = Arrays.copyOf(button.getCompoundDrawables(), 4);
            result = null;
            button.setCompoundDrawables(null, null, null, null);
            // Read before setText("") so that the label being cleared is the one restored later;
            // swapping these two steps would save an empty label.
            button.originalText = button.getText().toString();
            button.setText("");
            int step2 = controlSeed + 121;
            controlState = step2 % 128;
            int parity2 = step2 % 2;
        } else {
            // Returns the radius as a boxed Float, which the callers unbox with floatValue.
            result = computeCornerRadiusPx(args);
        }
        return result;
    }

    /**
     * Passes a null attribute set, so readStyleAttributes finds no attribute values and uses every
     * default.
     */
    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readStyleAttributes(context, attributeSet);
    }

    /**
     * defStyleAttr goes only to the superclass; readStyleAttributes reads from attributeSet alone.
     */
    public ProgressButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readStyleAttributes(context, attributeSet);
    }

    /**
     * Undoes the loading setup: puts back the saved compound drawables with their intrinsic
     * bounds, then the saved label. If loading was never entered, savedCompoundDrawables is null
     * and only the text is reset.
     */
    private void restoreDrawables() {
        int zero = 2 % 2;
        int step = controlState + 47;
        controlSeed = step % 128;
        restore: {
            if (step % 2 != 0) {
                Drawable[] saved = this.savedCompoundDrawables;
                int trap = 4 / 0;
                if (saved == null) {
                    break restore;
                }
            } else if (this.savedCompoundDrawables == null) {
                break restore;
            }
            Drawable[] saved = this.savedCompoundDrawables;
            setCompoundDrawablesWithIntrinsicBounds(saved[0], saved[1], saved[2], saved[3]);
            int step2 = controlSeed + 63;
            controlState = step2 % 128;
            int parity = step2 % 2;
        }
        // originalText is set during construction from getText(), so a label is always available
        // here.
        setText(this.originalText);
        int step3 = controlState + 73;
        controlSeed = step3 % 128;
        if (step3 % 2 != 0) {
            int trap = 1 / 0;
        }
    }

    /**
     * Loads the button's attributes, then builds the background and text color and prepares the
     * indicator. The view registers itself as its own click listener on every path that reaches
     * the end.
     */
    private void readStyleAttributes(Context context, AttributeSet attributeSet) {
        try {
            int zero = 2 % 2;
            TypedArray typedArray = null;
            // The labelled blocks recycle typedArray once on each path that obtained it: success
            // jumps to recycle, an UnsupportedOperationException is logged and recycled, and any
            // other throwable recycles and is rethrown. After a logged failure, construction
            // continues with the fields read so far.
            done: {
                recycle: {
                    Throwable failure;
                    rethrowFailure: {
                        UnsupportedOperationException unsupported;
                        try {
                            try {
                                typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressButton);
                                this.secondary = typedArray.getBoolean(R.styleable.ProgressButton_isSecondary, false);
                                this.suspended = typedArray.getBoolean(R.styleable.ProgressButton_isSuspended, false);
                                if (typedArray.hasValue(R.styleable.ProgressButton_loadingDrawable)) {
                                    this.loadingDrawable = typedArray.getDrawable(R.styleable.ProgressButton_loadingDrawable);
                                }
                                if (typedArray.hasValue(R.styleable.ProgressButton_analyticsText)) {
                                    this.analyticsText = typedArray.getString(R.styleable.ProgressButton_analyticsText);
                                }
                                // With no drawable in the attributes, secondary buttons use the
                                // secondary indicator and all others the primary one.
                                if (this.loadingDrawable == null) {
                                    int drawableRes = this.secondary ? R.drawable.secondary_loading_indicator
                                            : R.drawable.primary_loading_indicator;
                                    this.loadingDrawable = ResourcesCompat.getDrawable(getResources(), drawableRes, null);
                                }
                                // Falls back to the integer resource when the attribute is absent;
                                // the value is treated as dp.
                                this.cornerRadius = typedArray.getInteger(R.styleable.ProgressButton_btnCornerRadius,
                                        getResources().getInteger(R.integer.default_button_corner_radius));
                                this.buttonLink = typedArray.getBoolean(R.styleable.ProgressButton_isButtonLink, false);
                                if (typedArray != null) {
                                    break recycle;
                                }
                                break done;
                            } catch (UnsupportedOperationException caught) {
                                unsupported = caught;
                            }
                        } catch (Throwable caught) {
                            failure = caught;
                            break rethrowFailure;
                        }
                        try {
                            ConsoleLogger.logWarning(logTag, ConsoleLogger.stackTraceOf(unsupported));
                            if (typedArray == null) {
                                break done;
                            }
                        } catch (Throwable caught) {
                            failure = caught;
                            break rethrowFailure;
                        }
                        typedArray.recycle();
                        break done;
                    }
                    if (typedArray != null) {
                        typedArray.recycle();
                    }
                    throw failure;
                }
                typedArray.recycle();
                int step = controlState + 17;
                controlSeed = step % 128;
                int parity = step % 2;
            }
            // Must follow the attribute reads, because the background depends on secondary and
            // cornerRadius; the suspended background is set afterwards so it replaces the built
            // one.
            applyBackground();
            setTextColor(ContextCompat.getColor(getContext(), getTextColorRes()));
            if (this.suspended) {
                setBackgroundResource(R.drawable.bg_reactivate_button_onpress);
            }
            // The initial label, so restoreDrawables has text to restore even if loading was never
            // entered.
            this.originalText = getText().toString();
            Drawable drawable = this.loadingDrawable;
            if (drawable != null) {
                int step = controlState + 45;
                controlSeed = step % 128;
                if (step % 2 != 0) {
                    drawable.setBounds(1, 0, drawable.getIntrinsicWidth(), this.loadingDrawable.getIntrinsicHeight());
                    if (this.loadingDrawable instanceof Animatable) {
                        super.setOnClickListener(this);
                        return;
                    }
                } else {
                    // Bounds start at the origin with intrinsic size; onDraw translates the canvas
                    // to center the drawable, so the bounds need no offset.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), this.loadingDrawable.getIntrinsicHeight());
                    // Animatable drawables return here without an AlphaAnimation, so animating
                    // stays false and onDraw only paints them.
                    if (this.loadingDrawable instanceof Animatable) {
                        super.setOnClickListener(this);
                        return;
                    }
                }
                // Non-animatable drawables are driven by a looping alpha animation mapped to the drawable level.
                this.loadingAnimation = new AlphaAnimation(0.0f, 1.0f);
                // Repeat mode 1 is RESTART and count -1 is INFINITE, so alpha climbs from 0 to 1
                // over 1200 ms and then starts again for as long as it is drawn.
                this.loadingAnimation.setRepeatMode(1);
                this.loadingAnimation.setRepeatCount(-1);
                this.loadingAnimation.setDuration(1200L);
                this.loadingAnimation.setInterpolator(new AccelerateInterpolator(0.8f));
                // -1 is START_ON_FIRST_FRAME: the first getTransformation call in onDraw fixes the
                // start time, so the cycle begins when the indicator first appears.
                this.loadingAnimation.setStartTime(-1L);
                this.animating = true;
                this.transformation = new Transformation();
            }
            // Registers the view as its own listener; the overridden setOnClickListener only
            // stores callers' listeners, so this registration is never replaced.
            super.setOnClickListener(this);
        } catch (Throwable undeclared) {
            // Lets any checked throwable leave the constructor path without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Resource id for the label color: the secondary color for secondary buttons, otherwise the
     * primary color.
     */
    private int getTextColorRes() {
        int zero = 2 % 2;
        int step = controlSeed + 29;
        int next = step % 128;
        controlState = next;
        int parity = step % 2;
        if (this.secondary) {
            next += 63;
            controlSeed = next % 128;
            if (next % 2 != 0) {
                int textColor = R.color.default_secondary_button_text_color;
                ((Object) null).hashCode();
                throw null;
            }
            return R.color.default_secondary_button_text_color;
        }
        return R.color.default_primary_button_text_color;
    }

    /**
     * Paints the normal button, then, while loading, the indicator centered in the view, and
     * advances its level animation when one exists.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int zero = 2 % 2;
        int step = controlSeed + 49;
        controlState = step % 128;
        if (step % 2 == 0) {
            super.onDraw(canvas);
            Drawable drawable = this.loadingDrawable;
            int trap = 91 / 0;
            if (drawable == null) {
                return;
            }
        } else {
            super.onDraw(canvas);
            if (this.loadingDrawable == null) {
                return;
            }
        }
        // Without a loading drawable the method has already returned, so from here on
        // loadingDrawable is non-null.
        if (this.loading) {
            int step2 = controlState + 77;
            controlSeed = step2 % 128;
            int parity = step2 % 2;
            canvas.save();
            // Integer halves center the drawable: for a 300 px wide view and a 48 px minimum
            // width, x = 150 - 24 = 126, and the same is done vertically.
            canvas.translate(getWidth() / 2 - this.loadingDrawable.getMinimumWidth() / 2,
                    getHeight() / 2 - this.loadingDrawable.getMinimumHeight() / 2);
            this.loadingDrawable.draw(canvas);
            canvas.restore();
            // The view's drawing time serves as the animation clock, so the level follows the
            // frame being drawn.
            long drawingTime = getDrawingTime();
            if (this.animating) {
                int step3 = controlState + 69;
                controlSeed = step3 % 128;
                Drawable drawable;
                float level;
                if (step3 % 2 != 0) {
                    this.loadingAnimation.getTransformation(drawingTime, this.transformation);
                    float alpha = this.transformation.getAlpha();
                    drawable = this.loadingDrawable;
                    level = alpha % 10000.0f;
                } else {
                    this.loadingAnimation.getTransformation(drawingTime, this.transformation);
                    float alpha = this.transformation.getAlpha();
                    drawable = this.loadingDrawable;
                    level = alpha * 10000.0f;
                }
                // Levels run from 0 to 10000; alpha 0.25 from the animation gives level 2500, so
                // the drawable's level-based appearance sweeps once per 1200 ms cycle.
                drawable.setLevel((int) level);
                // Schedules the next frame; redraws stop once loading is false, because this block
                // is then skipped.
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    // Decodes an obfuscated string pair by pair against the substitution alphabet.
    private static void decodeString(int length, String encoded, byte offset, Object[] out) {
        // Empty input short-circuits before any table or reflection is touched.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            int step = decodeSeed + 41;
            decodeState = step % 128;
            int parity = step % 2;
            char[] encodedChars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CipherState state = new CipherState();
            char[] alphabet = ProgressButton.cipherAlphabet;
            Throwable failure;
            decode: {
                // Builds a working copy of the alphabet by mapping each character through the
                // reflected method; the resulting array becomes the grid that the index arithmetic
                // below reads.
                if (alphabet != null) {
                    int step2 = decodeSeed + 41;
                    decodeState = step2 % 128;
                    int alphabetLength;
                    char[] mapped;
                    if (step2 % 2 != 0) {
                        alphabetLength = alphabet.length;
                        mapped = new char[alphabetLength];
                    } else {
                        alphabetLength = alphabet.length;
                        mapped = new char[alphabetLength];
                    }
                    for (int position = 0; position < alphabetLength; position++) {
                        char value = alphabet[position];
                        char mappedValue;
                        try {
                            Object[] invokeArgs = {(int) value};
                            // Cached by an integer key, so the class lookup and the method-name
                            // rebuild happen only on the first call; the key step below reuses the
                            // same entry.
                            Object method = ReflectionCache.cache.get(-1245877677);
                            if (method == null) {
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class ownerClass = (Class) ReflectionCache.loadClass((threadTime < -1L ? -1
                                        : threadTime == -1L ? 0 : 1) + 934,
                                        Drawable.resolveOpacity(0, 0) + 35,
                                        (char) ExpandableListView.getPackedPositionType(0L));
                                byte start = (byte) 0;
                                byte tableLength = (byte) decodeTable.length;
                                Object[] nameOut = new Object[1];
                                decodeMethodName(start, (byte) start, tableLength, nameOut);
                                method = ownerClass.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.cache.put(-1245877677, method);
                            }
                            mappedValue = (Character) ((Method) method).invoke(null, invokeArgs);
                        } catch (Throwable caught) {
                            failure = caught;
                            break decode;
                        }
                        mapped[position] = mappedValue;
                    }
                    alphabet = mapped;
                }
                // The mapped key becomes the grid width: a cell at row r and column c is
                // alphabet[r * keyValue + c].
                char key = ProgressButton.cipherKey;
                char keyValue;
                try {
                    Object[] invokeArgs = {(int) key};
                    Object method = ReflectionCache.cache.get(-1245877677);
                    if (method == null) {
                        Class ownerClass = (Class) ReflectionCache.loadClass(935 - TextUtils.getCapsMode("", 0, 0),
                                35 - TextUtils.indexOf("", "", 0),
                                (char) View.combineMeasuredStates(0, 0));
                        byte start = (byte) 0;
                        byte tableLength = (byte) decodeTable.length;
                        Object[] nameOut = new Object[1];
                        decodeMethodName(start, (byte) start, tableLength, nameOut);
                        method = ownerClass.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.cache.put(-1245877677, method);
                    }
                    keyValue = (Character) ((Method) method).invoke(null, invokeArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break decode;
                }
                // For an odd length the last character has no partner and is only shifted by
                // offset; for length 5, pairLimit is 4 and decoded[4] = encoded[4] - offset.
                char[] decoded = new char[length];
                int pairLimit;
                if (length % 2 != 0) {
                    pairLimit = length - 1;
                    decoded[pairLimit] = (char) (encodedChars[pairLimit] - offset);
                } else {
                    pairLimit = length;
                }
                if (pairLimit > 1) {
                    state.index = 0;
                    // Characters are taken two at a time; state carries the current index and the
                    // rows and columns of the pair between the reflected helpers and the branches
                    // below.
                    while (state.index < pairLimit) {
                        int step3 = decodeState + 11;
                        decodeSeed = step3 % 128;
                        int parity3 = step3 % 2;
                        state.firstChar = encodedChars[state.index];
                        state.secondChar = encodedChars[state.index + 1];
                        // A pair of equal characters bypasses the grid and is only shifted by
                        // offset.
                        if (state.firstChar == state.secondChar) {
                            int step4 = decodeState + 55;
                            decodeSeed = step4 % 128;
                            if (step4 % 2 == 0) {
                                decoded[state.index] = (char) (state.firstChar - offset);
                                decoded[state.index] = (char) (state.secondChar >>> offset);
                            } else {
                                decoded[state.index] = (char) (state.firstChar - offset);
                                decoded[state.index + 1] = (char) (state.secondChar - offset);
                            }
                        } else {
                            // Other pairs go to a reflected helper that receives state and
                            // keyValue and returns the first column; the branches below then read
                            // rows and columns from state.
                            int firstColumn;
                            try {
                                Object[] invokeArgs = new Object[13];
                                invokeArgs[12] = state;
                                invokeArgs[11] = (int) keyValue;
                                invokeArgs[10] = state;
                                invokeArgs[9] = state;
                                invokeArgs[8] = (int) keyValue;
                                invokeArgs[7] = state;
                                invokeArgs[6] = state;
                                invokeArgs[5] = (int) keyValue;
                                invokeArgs[4] = state;
                                invokeArgs[3] = state;
                                invokeArgs[2] = (int) keyValue;
                                invokeArgs[1] = state;
                                invokeArgs[0] = state;
                                Object method = ReflectionCache.cache.get(811414467);
                                if (method == null) {
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class ownerClass = (Class) ReflectionCache.loadClass(450 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                            TextUtils.indexOf("", "") + 42,
                                            (char) (KeyEvent.keyCodeFromString("") + 21036));
                                    byte start = (byte) 0;
                                    byte shift = (byte) start;
                                    Object[] nameOut = new Object[1];
                                    decodeMethodName(start, shift, (byte) (shift + 1), nameOut);
                                    method = ownerClass.getMethod((String) nameOut[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.cache.put(811414467, method);
                                }
                                firstColumn = (Integer) ((Method) method).invoke(null, invokeArgs);
                            } catch (Throwable caught) {
                                failure = caught;
                                break decode;
                            }
                            // Same column: a second reflected helper returns the first grid index,
                            // and the second index is computed directly as row * width + column.
                            if (firstColumn == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] invokeArgs = new Object[11];
                                    invokeArgs[10] = state;
                                    invokeArgs[9] = (int) keyValue;
                                    invokeArgs[8] = state;
                                    invokeArgs[7] = (int) keyValue;
                                    invokeArgs[6] = (int) keyValue;
                                    invokeArgs[5] = state;
                                    invokeArgs[4] = state;
                                    invokeArgs[3] = (int) keyValue;
                                    invokeArgs[2] = (int) keyValue;
                                    invokeArgs[1] = state;
                                    invokeArgs[0] = state;
                                    Object method = ReflectionCache.cache.get(-2055731456);
                                    if (method == null) {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Class ownerClass = (Class) ReflectionCache.loadClass((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)
                                                + 1534,
                                                (decDegrees > 0.0 ? 1
                                                : decDegrees == 0.0 ? 0 : -1) + 35,
                                                (char) TextUtils.getOffsetBefore("", 0));
                                        byte start = (byte) 0;
                                        byte shift = (byte) start;
                                        Object[] nameOut = new Object[1];
                                        decodeMethodName(start, shift, (byte) shift, nameOut);
                                        method = ownerClass.getMethod((String) nameOut[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.cache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, invokeArgs);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * keyValue + state.secondColumn;
                                decoded[state.index] = alphabet[firstIndex];
                                decoded[state.index + 1] = alphabet[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + keyValue - 1) % keyValue;
                                state.secondColumn = (state.secondColumn + keyValue - 1) % keyValue;
                                int firstIndex = state.firstRow * keyValue + state.firstColumn;
                                int secondIndex = state.secondRow * keyValue + state.secondColumn;
                                decoded[state.index] = alphabet[firstIndex];
                                decoded[state.index + 1] = alphabet[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * keyValue + state.secondColumn;
                                int secondIndex = state.secondRow * keyValue + state.firstColumn;
                                decoded[state.index] = alphabet[firstIndex];
                                decoded[state.index + 1] = alphabet[secondIndex];
                            }
                        }
                        state.index += 2;
                        int step5 = decodeState + 25;
                        decodeSeed = step5 % 128;
                        int parity5 = step5 % 2;
                    }
                }
                // Every position, including an odd final character, is XORed with the same
                // constant before the string is built.
                for (int position = 0; position < length; position++) {
                    decoded[position] ^= 0x359a;
                }
                out[0] = new String(decoded);
                return;
            }
            // Reflection wraps exceptions thrown by the invoked method, so the cause is rethrown
            // when there is one, and the failure itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds the background from two rounded shapes that share one radius and one stroke: pressed,
     * focused and selected states show the pressed shape, and all other states the normal one.
     */
    private void applyBackground() {
        int zero = 2 % 2;
        GradientDrawable normalDrawable = ViewUtils.createGradientDrawable(getContext(), getBackgroundColor(),
                ((Float) dispatch(new Object[]{this}, 1974838077, -1974838076, System.identityHashCode(this))).floatValue(),
                getStrokeWidth(), getStrokeColor());
        GradientDrawable pressedDrawable = ViewUtils.createGradientDrawable(getContext(), getPressedColor(),
                ((Float) dispatch(new Object[]{this}, 1974838077, -1974838076, System.identityHashCode(this))).floatValue(),
                getStrokeWidth(), getStrokeColor());
        // Pressed alpha differs by style, so primary buttons show their pressed shape partly
        // transparent.
        pressedDrawable.setAlpha(getPressedAlpha());
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        // The empty state set matches every state, so it has to be added last; StateListDrawable
        // picks the first matching entry, and placing it first would hide the pressed shape.
        stateListDrawable.addState(new int[0], normalDrawable);
        setBackground(stateListDrawable);
        int step = controlState + 81;
        controlSeed = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Pressed-shape alpha on the 0 to 255 scale: 178, roughly 70 percent, for primary buttons and
     * fully opaque 255 for secondary ones.
     */
    private int getPressedAlpha() {
        int zero = 2 % 2;
        int seed = controlSeed;
        int step = seed + 37;
        controlState = step % 128;
        int parity = step % 2;
        if (!this.secondary) {
            return 178;
        }
        seed += 25;
        controlState = seed % 128;
        int parity2 = seed % 2;
        return 255;
    }

    /**
     * Converts the stored dp radius to pixels through ViewUtils and returns it boxed for dispatch.
     */
    private static Object computeCornerRadiusPx(Object[] args) {
        ProgressButton button = (ProgressButton) args[0];
        int zero = 2 % 2;
        int step = controlSeed + 3;
        controlState = step % 128;
        if (step % 2 == 0) {
            ViewUtils.dpToPx(button.cornerRadius, button.getContext());
            ((Object) null).hashCode();
            throw null;
        }
        float radiusPx = ViewUtils.dpToPx(button.cornerRadius, button.getContext());
        int step2 = controlState + 79;
        controlSeed = step2 % 128;
        if (step2 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return radiusPx;
    }

    /**
     * Secondary buttons get a 1 dp outline and primary buttons none.
     */
    private int getStrokeWidth() {
        int zero = 2 % 2;
        int seed = controlSeed;
        int step = seed + 45;
        controlState = step % 128;
        int parity = step % 2;
        int widthDp;
        if (this.secondary) {
            seed += 73;
            controlState = seed % 128;
            int parity2 = seed % 2;
            widthDp = 1;
        } else {
            widthDp = 0;
        }
        // Rounds up so that a fractional pixel width is never dropped: a converted value of 1.5
        // becomes a stroke of 2 px.
        int widthPx = (int) Math.ceil(ViewUtils.dpToPx(widthDp, getContext()));
        int step2 = controlState + 53;
        controlSeed = step2 % 128;
        int parity3 = step2 % 2;
        return widthPx;
    }

    /**
     * Returns color resource ids, not colors: transparent for secondary buttons, otherwise the
     * default fill, both passed with the context to ViewUtils.
     */
    private int getBackgroundColor() {
        int zero = 2 % 2;
        int seed = controlSeed;
        int step = seed + 49;
        controlState = step % 128;
        int parity = step % 2;
        if (this.secondary) {
            seed += 47;
            controlState = seed % 128;
            if (seed % 2 == 0) {
                int trap = 79 / 0;
            }
            return android.R.color.transparent;
        }
        return R.color.default_secondary;
    }

    /**
     * Pressed fill id: white for secondary buttons, the default fill for primary ones.
     */
    private int getPressedColor() {
        int zero = 2 % 2;
        int state = controlState;
        int step = state + 9;
        controlSeed = step % 128;
        int parity = step % 2;
        if (this.secondary) {
            state += 33;
            controlSeed = state % 128;
            if (state % 2 != 0) {
                int trap = 4 / 0;
            }
            return android.R.color.white;
        }
        int color = R.color.default_secondary;
        int step2 = controlSeed + 91;
        controlState = step2 % 128;
        if (step2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return color;
    }

    /**
     * Both styles share this stroke color id; primary buttons still draw no outline because their
     * width is 0.
     */
    private int getStrokeColor() {
        int zero = 2 % 2;
        int step = controlSeed + 65;
        controlState = step % 128;
        int parity = step % 2;
        int color = R.color.default_secondary;
        int step2 = controlSeed + 53;
        controlState = step2 % 128;
        int parity2 = step2 % 2;
        return color;
    }

    /**
     * Switches between the indicator and the saved content; the loading flag is updated last,
     * after the swap. Calls are expected to alternate, since a second true would save the already
     * cleared text and drawables. A false without a prior true only resets the text.
     */
    public void setLoadingState(boolean loading) {
        int zero = 2 % 2;
        int seed = controlSeed;
        int step = seed + 27;
        controlState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        if (loading) {
            seed += 107;
            controlState = seed % 128;
            if (seed % 2 == 0) {
                dispatch(new Object[]{this}, 353092846, -353092846, System.identityHashCode(this));
                ((Object) null).hashCode();
                throw null;
            }
            // Keys summing to 0 select the loading setup branch of dispatch.
            dispatch(new Object[]{this}, 353092846, -353092846, System.identityHashCode(this));
        } else {
            restoreDrawables();
        }
        this.loading = loading;
    }

    /**
     * Stores the listener without calling the superclass, so the view stays its own listener and
     * onClick forwards to it; passing null stops forwarding.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        int zero = 2 % 2;
        int state = controlState;
        int step = state + 123;
        controlSeed = step % 128;
        int parity = step % 2;
        this.clickListener = onClickListener;
        int step2 = state + 87;
        controlSeed = step2 % 128;
        if (step2 % 2 != 0) {
            int trap = 4 / 0;
        }
    }

    /**
     * Changes only the saved label, so while loading the indicator stays up and the new text
     * appears when restoreDrawables runs.
     */
    public void setButtonText(CharSequence charSequence) {
        int zero = 2 % 2;
        int step = controlState + 85;
        controlSeed = step % 128;
        if (step % 2 != 0) {
            this.originalText = charSequence.toString();
            int trap = 30 / 0;
        } else {
            this.originalText = charSequence.toString();
        }
    }

    /**
     * Receives every click registered in readStyleAttributes and passes it on to the caller's
     * listener, if one is set.
     */
    @Override
    public void onClick(View view) {
        int zero = 2 % 2;
        int seed = controlSeed;
        int step = seed + 115;
        controlState = step % 128;
        int parity = step % 2;
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            seed += 109;
            controlState = seed % 128;
            int parity2 = seed % 2;
            onClickListener.onClick(view);
        }
    }

    /**
     * Reports analyticsText with the screen's name, but only when the view's Context itself
     * implements AnalyticsTracker.ScreenNamed; otherwise nothing is reported.
     */
    private void captureScreenName() {
        int zero = 2 % 2;
        Context context = getContext();
        if (!(context instanceof AnalyticsTracker.ScreenNamed)) {
            int step = controlSeed + 17;
            controlState = step % 128;
            if (step % 2 == 0) {
                int trap = 91 / 0;
            }
            return;
        }
        String screenName = ((AnalyticsTracker.ScreenNamed) context).getScreenName().getValue();
        AnalyticsTracker.trackNamed(this.analyticsText, screenName);
        int step = controlSeed + 3;
        controlState = step % 128;
        int parity = step % 2;
    }

    /**
     * Link buttons replace the class name and announce their text, a decoded string and the
     * navigation-link resource string as their content description.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        int zero = 2 % 2;
        int step = controlSeed + 111;
        controlState = step % 128;
        int parity = step % 2;
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        if (this.buttonLink) {
            accessibilityNodeInfo.setClassName("");
            String text = String.valueOf(getText());
            int length = 2 - View.MeasureSpec.makeMeasureSpec(0, 0);
            byte offset = (byte) (52 - TextUtils.indexOf("", '0'));
            Object[] out = new Object[1];
            // decodeString writes its result into out[0], which is then interned and joined
            // between the text and the resource string.
            decodeString(length, "", offset, out);
            accessibilityNodeInfo.setContentDescription(text + ((String) out[0]).intern()
                    + getResources().getString(R.string.button_nav_link));
            int step2 = controlSeed + 29;
            controlState = step2 % 128;
            int parity2 = step2 % 2;
        }
    }

    /**
     * Fills the alphabet and key that decodeString reads; the static initializer calls it before
     * any decode runs.
     */
    static void initCipherTable() {
        cipherAlphabet = new char[]{};
        cipherKey = '\uf4ec';
    }

    /**
     * Wrapper that asks dispatch for the corner radius in pixels, using keys that sum to 1.
     */
    private float getCornerRadiusPx() {
        return ((Float) dispatch(new Object[]{this}, 1974838077, -1974838076, System.identityHashCode(this))).floatValue();
    }

    /**
     * Wrapper that runs the loading setup through dispatch, using keys that sum to 0.
     */
    private void enterLoadingState() {
        dispatch(new Object[]{this}, 353092846, -353092846, System.identityHashCode(this));
    }

    /**
     * Fills the delta table that decodeMethodName reads.
     */
    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeTableBound = 183;
    }

    // Rebuilds a reflected method name by summing deltas from the byte table.
    private static void decodeMethodName(int lengthKey, int offsetKey, int startKey, Object[] out) {
        // The output holds 1 - 2 * lengthKey bytes; the first byte is derived from startKey and
        // reading starts at the table position derived from offsetKey.
        int current = 111 - startKey * 2;
        int doubled = lengthKey * 2;
        int position = 4 - offsetKey * 3;
        byte[] table = decodeTable;
        byte[] decoded = new byte[1 - doubled];
        int last = 0 - doubled;
        int index;
        if (table == null) {
            int next = position;
            index = 0;
            next++;
            current = position + last;
            position = next;
        } else {
            index = 0;
        }
        // Each pass writes the current byte, then adds the next table delta to form the following
        // one; the loop ends after the byte at index last is written.
        while (true) {
            decoded[index] = (byte) current;
            if (index == last) {
                // The hibyte constructor with 0 turns each byte into a char whose high byte is
                // zero.
                out[0] = new String(decoded, 0);
                return;
            }
            index++;
            byte delta = table[position];
            position++;
            current += delta;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
