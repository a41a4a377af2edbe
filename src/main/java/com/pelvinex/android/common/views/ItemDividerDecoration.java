/*
 * Draws line dividers between the items of a RecyclerView laid out by a LinearLayoutManager and
 * reserves space for them. getItemOffsets inserts one divider-sized gap before every item except
 * the first, and onDrawOver then paints the divider into each gap, optionally also before the
 * first visible child and after the last. Both paths share the divider read from the theme in the
 * constructor and call resolveOrientation, which throws for any other layout manager. The failure
 * message is built at runtime by decodeString, which reads the static symbol table and calls
 * helper methods looked up by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Applies item dividers to a vertically or horizontally scrolling {@link RecyclerView}.
 * <p/>
 * The divider is the drawable of the android:listDivider attribute; when it is null no
 * dividers are drawn and no offsets are added.
 */
public final class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once from the theme at construction; when null, both offsets and drawing are skipped.
     */
    private Drawable divider;
    /**
     * Set only through the four-argument constructor; when true, onDrawOver also draws before the
     * first visible child.
     */
    private boolean showFirstDivider = false;
    private boolean drawTrailingDivider = false;
    /**
     * Child indices that onDrawOver leaves undrawn; getItemOffsets does not read it, so skipped
     * dividers still keep their space.
     */
    private Set<Integer> skippedPositions;

    /**
     * Constructor that takes a Context and an attribute set as parameters
     *
     * @param context               that the decoration is running in
     * @param attributeSet          the xml attribute set
     * @param showFirstDivider      determines whether or not to add divider for first position
     * @param drawTrailingDivider   determines whether or not to add divider after last item
     */
    public ItemDividerDecoration(Context context, AttributeSet attributeSet, boolean showFirstDivider, boolean drawTrailingDivider) {
        // The chained constructor loads the divider and creates the skip set before the two flags
        // are assigned.
        this(context, attributeSet);
        this.showFirstDivider = showFirstDivider;
        this.drawTrailingDivider = drawTrailingDivider;
    }

    /**
     * Constructor that takes a Context and an attribute set as parameters
     *
     * @param context      that the decoration is running in
     * @param attributeSet the xml attribute set
     */
    public ItemDividerDecoration(Context context, AttributeSet attributeSet) {

        // Resolves android:listDivider through the given attributes and the context theme; the
        // drawable must be read before recycle, because the array may not be used after it is
        // returned.
        final TypedArray array = context.obtainStyledAttributes(attributeSet, new int[]{
                android.R.attr.listDivider
        });
        divider = array.getDrawable(0);
        array.recycle();

        // Created here so skipPositions and resetSkippedPositions never meet a null set.
        skippedPositions = new HashSet<>();
    }

    /**
     * Adds the gap that onDrawOver paints into: with a divider 2 px high in a vertical list, every
     * item from adapter position 1 on gets outRect.top = 2.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The base implementation zeroes outRect, so items returning early get no extra space.
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }


        // Covers the first item (0) and views whose position is unknown (-1), so no gap appears
        // above the list.
        if (parent.getChildPosition(view) < 1) {
            return;
        }


        // Throws unless the layout manager is a LinearLayoutManager, which includes
        // GridLayoutManager as its subclass.
        final int orientation = resolveOrientation(parent);

        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    /**
     * Paints after the children, so dividers appear on top of any item content that overlaps the
     * gaps.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Without a divider there is nothing to paint, so the base behaviour runs and the method
        // ends.
        if (divider == null) {
            super.onDrawOver(canvas, parent, state);
            return;
        }

        // Initialization needed to avoid compiler warning
        int left = 0, right = 0, top = 0, bottom = 0;
        final int orientation = resolveOrientation(parent);
        final int childCount = parent.getChildCount();

        // Fixes the cross-axis extent once: a vertical divider spans the padded width, a
        // horizontal one the padded height.
        switch (orientation) {
            case LinearLayoutManager.VERTICAL:
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                break;
            case LinearLayoutManager.HORIZONTAL:
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                break;
        }
        int size;

        // Size along the scroll axis, matching the gap getItemOffsets reserved.
        switch (orientation) {
            case LinearLayoutManager.VERTICAL:
                size = divider.getIntrinsicHeight();
                break;
            case LinearLayoutManager.HORIZONTAL:
                size = divider.getIntrinsicWidth();
                break;
            // Any other orientation value draws nothing.
            default:
                return;
        }

        // Draw a divider before each child; the first child gets one only when
        // showFirstDivider is set.
        for (int i = !showFirstDivider ? 1 : 0; i < childCount; i++) {
            // Compared against the child index i, counted among the currently attached children.
            if (skippedPositions.contains(i)) {
                continue;
            }

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // Places the divider just above the child's top margin: child top 100, topMargin 4
                // and size 2 give bounds from 94 to 96.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Same placement along the x axis, left of the child's left margin.
                left = child.getLeft() - params.leftMargin - size;
                right = left + size;
            }

            // The single drawable is reused, so its bounds must be reset before each draw.
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        // No offset reserves this space, so the trailing divider is drawn in whatever area follows
        // the last child, such as parent padding.
        if (drawTrailingDivider && childCount > 0) {
            final View child = parent.getChildAt(childCount - 1);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

    }

    /**
     * Determine the orientation of the RecyclerView.
     *
     * @param parent the RecyclerView
     * @return one of {@link LinearLayoutManager#VERTICAL} or {@link LinearLayoutManager#HORIZONTAL}
     * @throws IllegalStateException if the layout manager is not a {@link LinearLayoutManager}
     */
    private int resolveOrientation(RecyclerView parent) {

        // Both offsets and drawing depend on this orientation, so any other layout manager stops
        // with an exception.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            // The exception message is stored encoded
            char key = (char) (60401 - TextUtils.indexOf("", '0', 0, 0));
            int offset = ViewConfiguration.getScrollDefaultDelay() >> 16;
            int length = (ViewConfiguration.getScrollBarSize() >> 8) + 66;
            // One-slot array through which decodeString hands back its result.
            Object[] out = new Object[1];
            decodeString(key, offset, length, out);
            String message = ((String) out[0]).intern();
            // Unchecked, so it propagates out of getItemOffsets or onDrawOver into RecyclerView's
            // layout or draw pass.
            throw new IllegalStateException(message);
        }

        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }

    /**
     * Manually specify the recyclerview positions to skip.
     *
     * @param positions the recyclerview positions to skip.
     */
    public void skipPositions(int... positions) {
        // Duplicates are absorbed by the set, and no range check is made, so negative values are
        // kept.
        for (int position : positions) {
            skippedPositions.add(position);
        }
    }

    /**
     * Reset the skipped positions.
     */
    public void resetSkippedPositions() {
        // onDrawOver reads the set on each pass, so the change applies from the next draw.
        skippedPositions.clear();
    }

    /**
     * Static state read by decodeBytes and decodeString; it is filled by the static initializer
     * below.
     */
    private static byte[] cipherBytes;
    private static int cipherShift;
    private static char[] symbolTable;
    private static long seedValue;

    static {
        // init runs first, so cipherBytes is set before symbolTable and seedValue.
        init();
        symbolTable = new char[]{};
        seedValue = 6949239079279961557L;
    }

    static void init() {
        cipherBytes = new byte[]{};
        cipherShift = 49;
    }

    /**
     * Builds a short string from the cipher bytes, used as the name of a method looked up by
     * reflection.
     */
    private static void decodeBytes(byte base, short start, byte lengthFactor, Object[] out) {
        // Builds the result as a running sum: each step stores the current value as one byte, then
        // adds the next cipher byte, stopping once index reaches last; the output length is 1 - 4
        // * lengthFactor.
        int position = 3 - start * 3;
        byte[] source = cipherBytes;
        int value = 113 - base;
        int scaled = lengthFactor * 4;
        byte[] result = new byte[1 - scaled];
        int last = 0 - scaled;
        int index = -1;
        // With no cipher bytes, value is reset and the loop restarts its index at -1.
        if (source == null) {
            value = last + position;
            index = -1;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            position++;
            if (index == last) {
                // The hibyte constructor turns each byte into a char whose high byte is 0.
                out[0] = new String(result, 0);
                return;
            }
            value += source[position];
        }
    }

    /**
     * Decodes {@code length} characters of the symbol table starting at {@code offset} with the
     * given key, using helper methods resolved by reflection, and stores the result in
     * {@code out[0]}.
     */
    private static void decodeString(char key, int offset, int length, Object[] out) {
        // Works in two phases: first each symbol becomes a long through two reflected helpers,
        // then each long is narrowed to a char; any helper failure ends both phases and is
        // rethrown.
        try {
            // Shared mutable index; the loops end only when holder.index reaches length, so they
            // rely on the reflected call that receives holder to change it.
            IndexHolder holder = new IndexHolder();
            long[] values = new long[length];
            holder.index = 0;
            Throwable error;
            while (true) {
                // All values computed, so the second phase restarts the shared index at 0 and
                // builds the chars.
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    while (true) {
                        if (holder.index >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        // The cast keeps only the low 16 bits of each decoded long.
                        chars[holder.index] = (char) (int) values[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            // Each helper method is looked up once and then kept in the shared
                            // cache under a fixed integer key.
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(1143 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                        35 - KeyEvent.normalizeMetaState(0),
                                        (char) (24941 - MotionEvent.axisFromString("")));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeBytes(zero, zero, zero, name);
                                // invoke is called with a null receiver, so the resolved method
                                // has to be static.
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            // Leaves the inner loop; the break after it then leaves the outer loop
                            // to reach the error handling.
                            break;
                        }
                    }
                    break;
                }
                // The slot is captured before the reflected calls, and the result is stored there
                // afterwards.
                int position = holder.index;
                // An offset plus index past the table end throws here, outside the inner try, and
                // reaches the outer catch.
                char symbol = symbolTable[offset + holder.index];
                long symbolValue;
                try {
                    Object[] args = {(int) symbol};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass(695 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                View.resolveSizeAndState(0, 0, 0) + 33,
                                (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 8571));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes((byte) 6, zero, zero, name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    // The helper's boxed Long result is unboxed into the symbol's numeric value.
                    symbolValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                long index = holder.index;
                long seed = seedValue;
                long decoded;
                try {
                    // Arguments follow the four-parameter signature looked up below: symbol value,
                    // index, seed, then key.
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = seed;
                    args[1] = index;
                    args[0] = symbolValue;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 414,
                                (ViewConfiguration.getEdgeSlop() >> 16) + 35,
                                (char) (32578 - TextUtils.indexOf("", "", 0)));
                        byte base = (byte) 5;
                        byte zero = (byte) (base - 5);
                        Object[] name = new Object[1];
                        decodeBytes(base, zero, zero, name);
                        method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                // Stores the value in the slot captured at the start of this iteration.
                values[position] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = holder;
                    args[0] = holder;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        int classIndex = 1143 - Color.argb(0, 0, 0, 0);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class owner = (Class) ReflectionCache.loadClass(classIndex,
                                35 - Long.signum(packedPositionForGroup),
                                (char) (24942 - (android.os.Process.myPid() >> 22)));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zero, zero, name);
                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Success moves to the next symbol; only a caught exception falls through to
                    // the break below.
                    continue;
                } catch (Throwable t) {
                    error = t;
                }
                break;
            }
            // Report the exception thrown by the reflected method rather than its wrapper
            Throwable cause = error.getCause();
            // Method.invoke wraps a helper's own exception in InvocationTargetException, so the
            // cause is thrown when present.
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // Routes every throwable, checked ones included, through rethrow, so decodeString
            // needs no throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
