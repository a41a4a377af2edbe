/*
 * Receives the result of a Picasso image request and applies a loaded bitmap as the front face of
 * the owning CardEditFragment's card art view. Each callback first rebuilds its log text with
 * decodeChars. decodeChars walks encodedChars and runs every character through three methods that
 * are resolved by reflection and cached in ReflectionCache.methodCache, and decodeBytes supplies
 * those methods' names. All state apart from the owner is static and shared by every instance: the
 * tables, the lastError seed and the step counters that the callbacks advance.
 */
package com.pelvinex.android.vdca.addEditCard.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;

/**
 * Holds only the fragment it updates. Picasso calls onPrepareLoad first, then either
 * onBitmapLoaded or onBitmapFailed for the same request.
 */
final class CardArtTarget implements Target {
    /**
     * Seed passed to the reflected mixing method for every character in decodeChars. It is set
     * once in the static initializer and never changed elsewhere in this class.
     */
    private static long lastError;
    /**
     * Fragment whose cardArtView, cvvField and resources onBitmapLoaded reads. Only the
     * constructor assigns it.
     */
    private CardEditFragment owner;

    /**
     * Step counters, each advanced modulo 128 by decodeChars and the callbacks, so they stay in
     * 0..127. Their parity selects between code paths, so their values depend on the order of
     * earlier calls.
     */
    private static int decodeStep;
    private static int decodeStepAlt;
    private static int callbackStep;
    private static int callbackStepAlt;

    static {
        // Runs before the counters and encodedChars are set, so encodedData is in place before any
        // static method can build a method name.
        initBytes();
        decodeStep = 0;
        decodeStepAlt = 1;
        callbackStep = 0;
        callbackStepAlt = 1;
        encodedChars = new char[]{};
        lastError = -721593382806770253L;
    }

    /**
     * Decodes an obfuscated log message into out[0], using helper methods that are looked up by reflection.
     */
    private static void decodeChars(char key, int offset, int length, Object[] out) {
        // Results come back through out[0] rather than a return value, so callers must pass a
        // one-element array and read it afterwards.
        try {
            int helper = 2 % 2;
            IndexHolder holder = new IndexHolder();
            long[] longs = new long[length];
            holder.index = 0;
            // First pass: each character at offset + index becomes a long through the bits method
            // and is then mixed with its index, the lastError seed and key. Nothing in the loop
            // body changes holder.index except the reflected advance call at the end, so the loop
            // ends only if that call moves it forward.
            while (holder.index < length) {
                // The position is saved before the reflected calls because the advance call
                // changes holder.index before the slot is written in the next pass.
                int position = holder.index;
                char encodedChar = encodedChars[offset + holder.index];
                try {
                    // Each reflected method is resolved on the first use only and stored under a
                    // fixed integer key. Later iterations and later calls reuse the cached Method
                    // and skip the class and name lookup.
                    Object bitsMethod = ReflectionCache.methodCache.get(982565968);
                    if (bitsMethod == null) {
                        int classId = 695 - TextUtils.getCapsMode("", 0, 0);
                        int nameLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 33;
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(classId, nameLength,
                                (char) (8572 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zero, zero, name);
                        bitsMethod = decoderClass.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, bitsMethod);
                    }
                    long charBits = (Long) ((Method) bitsMethod).invoke(null, new Object[]{(int) encodedChar});
                    long index = holder.index;
                    long seed = lastError;
                    Object mixMethod = ReflectionCache.methodCache.get(-1144030592);
                    if (mixMethod == null) {
                        int classId = Color.rgb(0, 0, 0) + 16777630;
                        int nameLength = 34 - TextUtils.indexOf("", '0', 0, 0);
                        long elapsedNanos = SystemClock.elapsedRealtimeNanos();
                        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(classId, nameLength,
                                (char) ((elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1) + 32577));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zero, (byte) (zero + 1), name);
                        mixMethod = decoderClass.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, mixMethod);
                    }
                    longs[position] = (Long) ((Method) mixMethod).invoke(null, new Object[]{charBits, index, seed, (int) key});
                    Object advanceMethod = ReflectionCache.methodCache.get(997724515);
                    if (advanceMethod == null) {
                        long uptime = SystemClock.uptimeMillis();
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass((uptime < 0L ? -1
                                : uptime == 0L ? 0 : 1) + 1142,
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 35,
                                (char) (24942 - Color.blue(0)));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zero, (byte) (zero | 6), name);
                        advanceMethod = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, new Object[]{holder, holder});
                } catch (Throwable th) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so the cause is rethrown to surface the original
                    // error. A throwable without a cause is rethrown unchanged.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            // Second pass narrows each long to a char, which keeps its low 16 bits. It again
            // relies on the reflected advance call to step holder.index.
            char[] cArr = new char[length];
            // The reset is required because the first pass left holder.index at its end value.
            holder.index = 0;
            int i3 = decodeStep + 25;
            decodeStepAlt = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 4 / 2;
            }
            while (holder.index < length) {
                int i5 = decodeStepAlt + 87;
                decodeStep = i5 % 128;
                int i6 = i5 % 2;
                cArr[holder.index] = (char) ((int) longs[holder.index]);
                try {
                    Object advanceMethod = ReflectionCache.methodCache.get(997724515);
                    if (advanceMethod == null) {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1143
                                - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                (ViewConfiguration.getScrollBarSize() >> 8) + 35,
                                (char) (24941 - MotionEvent.axisFromString("")));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zero, (byte) (zero | 6), name);
                        advanceMethod = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, new Object[]{holder, holder});
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            String result = new String(cArr);
            int i7 = decodeStep + 87;
            decodeStepAlt = i7 % 128;
            int i8 = i7 % 2;
            // Callers read out[0] and intern it before logging.
            out[0] = result;
        } catch (Throwable undeclared) {
            // Lets checked exceptions from the reflective path leave a method that declares none.
            throw rethrowUnchecked(undeclared);
        }
    }

    private static char[] encodedChars;

    /**
     * The fragment reference is kept for the whole load, so the target must not outlive the
     * fragment's views.
     */
    CardArtTarget(CardEditFragment cardEditFragment) {
        this.owner = cardEditFragment;
    }

    /**
     * A null bitmap returns before anything is logged or drawn. Otherwise the decoded message,
     * followed by the load source, is logged under CardEditFragment.TAG2, and the bitmap, wrapped
     * with the owner's resources, becomes the card's front drawable. The card is then turned to
     * its back whenever the security code field has focus, so the art matches the field being
     * edited.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        int i = 2 % 2;
        int i1 = callbackStepAlt + 91;
        callbackStep = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 72 / 0;
            if (bitmap == null) {
                return;
            }
        } else if (bitmap == null) {
            return;
        }
        String str = CardEditFragment.TAG2;
        // The decode arguments are recomputed from platform calls on every callback rather than
        // kept in fields.
        char keyCode = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 62294);
        int firstArg = View.MeasureSpec.makeMeasureSpec(0, 0);
        int secondArg = 29 - android.os.Process.getGidForName("");
        Object[] objArr = new Object[1];
        decodeChars(keyCode, firstArg, secondArg, objArr);
        ConsoleLogger.logLong(str, ((String) objArr[0]).intern() + loadedFrom);
        this.owner.cardArtView.setFrontDrawable(new BitmapDrawable(this.owner.getResources(), bitmap));
        this.owner.cardArtView.setFlipped(this.owner.cvvField.isFocused(), false);
        int i3 = callbackStepAlt + 91;
        callbackStep = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Only logs a decoded message. The exception and the error drawable are not applied, so the
     * card keeps the front drawable it already had, such as the default art set in
     * CardEditFragment.onViewCreated.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        int i = 2 % 2;
        int i1 = callbackStepAlt + 81;
        callbackStep = i1 % 128;
        int i2 = i1 % 2;
        String str = CardEditFragment.TAG2;
        char keyCode = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 65144);
        int firstArg = 30 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int secondArg = KeyEvent.normalizeMetaState(0) + 24;
        Object[] objArr = new Object[1];
        decodeChars(keyCode, firstArg, secondArg, objArr);
        ConsoleLogger.logLong(str, ((String) objArr[0]).intern());
        int i5 = callbackStepAlt + 7;
        callbackStep = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Only advances a step counter; no placeholder is shown while the image loads.
     */
    @Override
    public void onPrepareLoad(Drawable drawable) {
        int i = 2 % 2;
        int i1 = callbackStep + 63;
        callbackStepAlt = i1 % 128;
        int i2 = i1 % 2;
    }

    /**
     * Decodes a reflective method name into out[0].
     */
    private static void decodeBytes(byte key, int offset, byte encodedIndex, Object[] out) {
        // Builds a buffer of 1 - 3*offset bytes. The first byte comes from encodedIndex + 107, and
        // each further byte adds the next entry of encodedData, starting at 4 - 4*key. Every call
        // in this class passes 0 for key and offset, so the buffer holds one byte, the loop stops
        // right after writing it and encodedData is never read. Only encodedIndex differs among
        // the three names.
        byte[] cArr = encodedData;
        int i = encodedIndex + 107;
        int i2 = offset * 3;
        int i3 = 4 - (4 * key);
        byte[] bArr = new byte[(1 - i2)];
        int i5 = 0 - i2;
        int i4;
        if (cArr == null) {
            int i6 = i3;
            i6++;
            i4 = 0;
            i = i3 + i5;
            i3 = i6;
        } else {
            i4 = 0;
        }
        while (true) {
            bArr[i4] = (byte) i;
            if (i4 == i5) {
                // String(byte[], int) uses each byte as the low half of a char and the given value
                // as the high half.
                out[0] = new String(bArr, 0);
                return;
            }
            i4++;
            byte step = cArr[i3];
            i3++;
            i = step + i;
        }
    }

    /**
     * Sets the table that decodeBytes reads. The static initializer calls it before anything else.
     */
    static void initBytes() {
        encodedData = new byte[]{};
        encodedKey = 244;
    }

    private static byte[] encodedData;
    private static int encodedKey;

    /**
     * Throws any Throwable unchanged without declaring it, because the cast to T is erased at run
     * time. The RuntimeException return type lets callers write throw rethrowUnchecked(...) so the
     * compiler treats the statement as ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable toThrow) throws T  {
        throw (T) toThrow;
    }

}
