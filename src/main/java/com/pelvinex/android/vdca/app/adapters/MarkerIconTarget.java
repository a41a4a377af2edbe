/*
 * Loads a bitmap through Picasso and sets it as the icon of a Google Maps marker, falling back to
 * a default pin when loading fails. onBitmapLoaded scales the image to a pin size given in dp and
 * converts it to pixels. onBitmapFailed sets a resource pin instead. Each load or fail callback
 * first logs a message whose text decodeString builds at run time from static tables and key ints.
 * decodeString calls helper methods found by reflection, caches them in ReflectionCache.methods
 * under int ids, and gets their names from decodeName. Equality and hashing delegate to the
 * wrapped marker, and the static counters are shared by all instances and advanced on every call.
 */
package com.pelvinex.android.vdca.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * A Target type that can be used with Picasso to provide loading functionality
 */
public class MarkerIconTarget implements Target {
    /**
     * Byte source for decodeName, which subtracts successive entries from a running value. It is
     * set by initKeyBytes in the static initializer, before any decode runs.
     */
    private static byte[] keyBytes = null;
    private static int keySeed = 0;
    /**
     * Passed to the length helper as its second int and, after XOR with the long constant, used to
     * shift or offset a length read from the byte table.
     */
    private static int lengthKey;
    /**
     * After XOR with the long constant, offsets every table position that decodeString computes.
     */
    private static int indexKey;
    /**
     * Passed raw to the four-argument character helper as its third argument.
     */
    private static int charKey;
    /**
     * When non-null, selects the byte-table path in decodeString. Each entry is read XORed with
     * the low byte of the long constant.
     */
    private static byte[] encodedBytes;
    /**
     * Read only when encodedBytes is null, with the same XOR and the same running-sum formula at
     * 16-bit width.
     */
    private static short[] encodedShorts;
    /**
     * decodeCounter and decodeParity are updated alternately inside decodeString, each kept in
     * 0..127 by the modulo.
     */
    private static int decodeCounter;
    private static int decodeParity;
    /**
     * callCounter and branchCounter are shared by every instance. Each method adds a constant to
     * one of them and stores the sum modulo 128 in the other.
     */
    private static int callCounter;
    private static int branchCounter;
    /**
     * Canonical class name, used as the log tag for every message this class emits.
     */
    private static final String TAG;
    /**
     * The marker whose icon is replaced. It also defines equals and hashCode, so it must be
     * non-null for those to work.
     */
    private Marker marker;
    private Context context;

    static {
        // Runs before TAG is set so that keyBytes and the tables exist before any callback can
        // call decodeString.
        initKeyBytes();
        decodeCounter = 0;
        decodeParity = 1;
        callCounter = 0;
        branchCounter = 1;
        initStaticState();
        TAG = MarkerIconTarget.class.getCanonicalName();
        // With callCounter at 0 the step is 85, so branchCounter starts at 85, and 85 is odd, so
        // the branch below is not taken.
        int step = callCounter + 85;
        branchCounter = step % 128;
        if (step % 2 == 0) {
            int unused = 70 / 0;
        }
    }

    /**
     * Stores both references without checks. A null marker makes hashCode and equals throw
     * NullPointerException when they dereference it.
     */
    public MarkerIconTarget(Marker marker, Context context) {
        this.marker = marker;
        this.context = context;
    }

    @Override
    public int hashCode() {
        // Returns the marker's hash so it agrees with equals. From the initial branchCounter of
        // 85, the step is 118, then 118 + 65 = 183, which leaves branchCounter at 55.
        int zero = 2 % 2;
        int step = branchCounter + 33;
        callCounter = step % 128;
        int parity = step % 2;
        int hashCode = marker.hashCode();
        int nextStep = callCounter + 65;
        branchCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        int zero = 2 % 2;
        // Two targets are equal only when both are MarkerIconTarget and wrap equal markers. Any
        // other type, including null, fails instanceof and returns false.
        int step = branchCounter + 25;
        int counter = step % 128;
        callCounter = counter;
        int parity = step % 2;
        if (o instanceof MarkerIconTarget) {
            counter += 57;
            branchCounter = counter % 128;
            if (counter % 2 == 0) {
                Marker otherMarker = ((MarkerIconTarget) o).marker;
                this.marker.equals(otherMarker);
                throw null;
            }
            Marker otherMarker = ((MarkerIconTarget) o).marker;
            boolean equals = this.marker.equals(otherMarker);
            int nextStep = callCounter + 75;
            branchCounter = nextStep % 128;
            if (nextStep % 2 == 0) {
                throw null;
            }
            return equals;
        }
        return false;
    }

    /**
     * Sets the key source used by decodeName. keySeed is not read anywhere in the code here.
     */
    private static void initKeyBytes() {
        keyBytes = new byte[]{};
        keySeed = 41;
    }

    /**
     * Sets the three key ints and the byte table that decodeString reads.
     */
    private static void initStaticState() {
        indexKey = 1191616391;
        lengthKey = -1353588779;
        charKey = -1237021264;
        encodedBytes = new byte[]{};
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        int zero = 2 % 2;
        int step = callCounter + 83;
        branchCounter = step % 128;
        int parity = step % 2;
        String tag = TAG;
        // For any fling velocity below 65536 the shift gives 0, so lengthArg is -87.
        // PointF.length(0, 0) is 0, so mask is 0. Color.rgb(0, 0, 0) is -16777216, so shift is 0.
        int lengthArg = (ViewConfiguration.getMinimumFlingVelocity() >> 16) - 87;
        float pointLength = PointF.length(0.0F, 0.0F);
        byte mask = (byte) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        int charArg = -420827587 + TextUtils.indexOf("", '0', 0);
        short shift = (short) (-16777216 - Color.rgb(0, 0, 0));
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        // Uptime in nanoseconds is positive on a running device, so the sign term is 1 and
        // indexArg becomes 396935164.
        int indexArg = 396935163 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        Object[] result = new Object[1];
        decodeString(lengthArg, mask, charArg, shift, indexArg, result);
        // decodeString always leaves a String in result[0] or throws, so the cast cannot see a
        // missing value.
        ConsoleLogger.e(tag, ((String) result[0]).intern());
        // Width and height come from integer resources in dp and are converted to pixels with
        // AppUtils.dpToPx. The aspect ratio is not kept, and filter false skips bilinear
        // filtering.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                AppUtils.dpToPx(context.getResources().getInteger(R.integer.loc_pin_width), context),
                AppUtils.dpToPx(context.getResources().getInteger(R.integer.loc_pin_height), context), false);
        // The scaled bitmap replaces whatever icon the marker had, including any placeholder.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
        int nextStep = callCounter + 55;
        branchCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void onBitmapFailed(Exception exception, Drawable drawable) {
        int zero = 2 % 2;
        int step = branchCounter + 93;
        callCounter = step % 128;
        int parity = step % 2;
        String tag = TAG;
        // Each term is derived from a platform call and passed as a decodeString argument. The
        // scroll delay and key repeat timeout are shifted right 16 bits, which gives 0 for values
        // below 65536.
        int lengthArg = -87 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        byte mask = (byte) TextUtils.indexOf("", "", 0);
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int charArg = -420827588 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        short shift = (short) (-1 - TextUtils.indexOf("", '0', 0, 0));
        int indexArg = 396935198 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] result = new Object[1];
        decodeString(lengthArg, mask, charArg, shift, indexArg, result);
        ConsoleLogger.e(tag, ((String) result[0]).intern());
        // The fallback pin is set only when Picasso supplies an error drawable. With null, the
        // marker keeps its current icon and only the log line runs. The supplied drawable itself
        // is never drawn; the default pin resource is used instead.
        if (drawable != null) {
            try {
                // ViewUtils.toBitmap turns the vector or bitmap resource into a Bitmap, because
                // BitmapDescriptorFactory.fromBitmap accepts only bitmaps.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        ViewUtils.toBitmap(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_default_pin))));
            } catch (IllegalArgumentException e) {
                String failureTag = TAG;
                // MeasureSpec.getMode(0) and makeMeasureSpec(0, 0) are both 0. Uptime in
                // milliseconds is positive, so failureCharArg becomes -420827629, and the two
                // shifted platform values give 0 for values below 65536.
                int failureLengthArg = View.MeasureSpec.getMode(0) - 87;
                byte failureMask = (byte) (KeyEvent.getMaxKeyCode() >> 16);
                long uptimeMillis = SystemClock.uptimeMillis();
                int failureCharArg = -420827628 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                short failureShift = (short) View.MeasureSpec.makeMeasureSpec(0, 0);
                int failureIndexArg = 396935232 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                Object[] failureResult = new Object[1];
                decodeString(failureLengthArg, failureMask, failureCharArg, failureShift, failureIndexArg, failureResult);
                ConsoleLogger.report(failureTag, ((String) failureResult[0]).intern());
                return;
            }
            int nextStep = callCounter + 111;
            branchCounter = nextStep % 128;
            if (nextStep % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return;
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        // Sets no placeholder icon; it only advances the shared counters.
        int zero = 2 % 2;
        int step = branchCounter + 15;
        callCounter = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Rebuilds a string from the encoded tables, resolving helper methods by reflection,
     * and stores it in out[0].
     */
    private static void decodeString(int lengthSeed, byte mask, int charSeed, short shift, int indexSeed, Object[] out) {
        // The outer catch passes anything thrown, checked or not, through rethrow, so the method
        // needs no throws clause.
        try {
            int zero = 2 % 2;
            // slot carries the running table index, the previous and current character, and the
            // character count across the helper call and the loop.
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            int lengthKeyValue = lengthKey;
            Throwable failure;
            // Every reflective failure sets failure and breaks out of this block, skipping the
            // assignment to out[0] and reaching the unwrap-and-throw code after the block.
            decode: {
                int length;
                try {
                    // The two-int helper is called as (lengthSeed, lengthKey) and returns the
                    // string length. A return of -1 means the length is read from a table instead.
                    Object[] args = new Object[2];
                    args[1] = lengthKeyValue;
                    args[0] = lengthSeed;
                    // The first call resolves the method and stores it under id 846770629, and
                    // later calls reuse it. The same id is filled by two more lookups below that
                    // have the same (int, int) signature.
                    Object method = ReflectionCache.methods.get(846770629);
                    if (method == null) {
                        // Thread priorities from -20 to 19 give 0 to 39 after adding 20, so the
                        // shift by 6 is 0 and classIndex is 935. classKey is -16777181 + 16777216
                        // = 35.
                        int classIndex = 935 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        int classKey = -16777181 - Color.rgb(0, 0, 0);
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class resolved = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                (char) (-1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second - 1), name);
                        // The helper is looked up as a public method taking two ints and is
                        // invoked as static, with a null receiver.
                        method = resolved.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methods.put(846770629, method);
                    }
                    // Method.invoke wraps any exception from the helper in
                    // InvocationTargetException. The cause unwrap after the block peels this off.
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int lengthFlag;
                // lengthFlag is 0 only for the -1 return. inverseFlag is then 1 and moves the
                // starting table index one place higher.
                if (length == -1) {
                    lengthFlag = 0;
                } else {
                    lengthFlag = 1;
                }
                int inverseFlag = lengthFlag ^ 1;
                if (lengthFlag == 0) {
                    // First pass: each byte goes through a one-int reflective helper returning a
                    // Byte, into a fresh local array. encodedBytes itself is not modified.
                    byte[] source = encodedBytes;
                    if (source != null) {
                        int step = decodeParity + 61;
                        decodeCounter = step % 128;
                        int sourceLength;
                        byte[] decoded;
                        if (step % 2 != 0) {
                            sourceLength = source.length;
                            decoded = new byte[sourceLength];
                        } else {
                            sourceLength = source.length;
                            decoded = new byte[sourceLength];
                        }
                        for (int index = 0; index < sourceLength; index++) {
                            byte value = source[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) value};
                                // Cached under its own id because this helper has a one-int
                                // signature, unlike the two-int length helper.
                                Object method = ReflectionCache.methods.get(-1246920362);
                                if (method == null) {
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    int classIndex = 936 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                                    int classKey = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35;
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class resolved = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                            (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = resolved.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(-1246920362, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decoded[index] = byteValue;
                        }
                        source = decoded;
                    }
                    // The length is read from the byte table at a position the two-int helper
                    // computes from (indexSeed, indexKey). The step parity picks whether the XORed
                    // lengthKey is applied as a right shift or added.
                    if (source != null) {
                        int step = decodeCounter + 35;
                        decodeParity = step % 128;
                        int decodedLength;
                        if (step % 2 == 0) {
                            byte[] bytes = encodedBytes;
                            int indexKeyValue = indexKey;
                            int position;
                            try {
                                Object[] args = new Object[2];
                                args[1] = indexKeyValue;
                                args[0] = indexSeed;
                                Object method = ReflectionCache.methods.get(846770629);
                                if (method == null) {
                                    Class resolved = (Class) ReflectionCache.loadClass(View.resolveSizeAndState(0, 0, 0)
                                            + 935, MotionEvent.axisFromString("") + 36,
                                            (char) ExpandableListView.getPackedPositionType(0L));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = resolved.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(846770629, method);
                                }
                                position = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // The byte cast binds tighter than the shift, so the table byte is
                            // truncated to 8 bits before it is shifted.
                            decodedLength = (byte) (int) (bytes[position] ^ 0xc96f82edaf51df83L) >> (int) (lengthKey ^ 0xc96f82edaf51df83L);
                        } else {
                            byte[] bytes = encodedBytes;
                            int indexKeyValue = indexKey;
                            int position;
                            try {
                                Object[] args = new Object[2];
                                args[1] = indexKeyValue;
                                args[0] = indexSeed;
                                Object method = ReflectionCache.methods.get(846770629);
                                if (method == null) {
                                    Class resolved = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0) + 935,
                                            TextUtils.indexOf("", '0', 0) + 36,
                                            (char) ExpandableListView.getPackedPositionGroup(0L));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = resolved.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(846770629, method);
                                }
                                position = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decodedLength = (byte) (int) (bytes[position] ^ 0xc96f82edaf51df83L) + (int) (lengthKey ^ 0xc96f82edaf51df83L);
                        }
                        // Truncating to byte limits the length to -128..127. A result of zero or
                        // below skips building below.
                        length = (byte) decodedLength;
                    } else {
                        // Short-table path: the table entry at indexSeed plus the XORed indexKey,
                        // plus the XORed lengthKey, truncated to 16 bits.
                        length = (short) ((short) (int) (encodedShorts[indexSeed + (int) (indexKey ^ 0xc96f82edaf51df83L)] ^ 0xc96f82edaf51df83L)
                                + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                    }
                }
                // When length is zero or negative, no characters are added and out[0] receives
                // whatever builder holds, which is nothing.
                if (length > 0) {
                    // Index of the last character's table entry. The loop below reads entries from
                    // here downward, one per character.
                    slot.index = indexSeed + length - 2 + (int) (indexKey ^ 0xc96f82edaf51df83L) + inverseFlag;
                    int charKeyValue = charKey;
                    Object appended;
                    try {
                        // The four-argument helper receives slot, charSeed, charKey and builder.
                        // It sets slot.current for the first character and returns the builder,
                        // which is then appended to.
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = charKeyValue;
                        args[1] = charSeed;
                        args[0] = slot;
                        Object method = ReflectionCache.methods.get(-219123484);
                        if (method == null) {
                            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                            float minVolume = AudioTrack.getMinVolume();
                            // Cached under id -219123484 so the class and method are resolved only
                            // on the first decode.
                            method = ((Class) ReflectionCache.loadClass((packedPosition < 0L ? -1
                                    : packedPosition == 0L ? 0 : 1) + 278,
                                    (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                    (char) (ViewConfiguration.getWindowTouchSlop() >> 8)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methods.put(-219123484, method);
                        }
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    ((StringBuilder) appended).append(slot.current);
                    // Each following character is an offset from the previous one, so the first
                    // character seeds the running value.
                    slot.previous = slot.current;
                    // Second pass: XORs the table into a fresh local copy. Depending on step
                    // parity it starts at index 0 or 1; the table itself is left as is.
                    byte[] source = encodedBytes;
                    if (source != null) {
                        int step = decodeCounter + 89;
                        decodeParity = step % 128;
                        int sourceLength;
                        byte[] decoded;
                        int start;
                        if (step % 2 == 0) {
                            sourceLength = source.length;
                            decoded = new byte[sourceLength];
                            start = 1;
                        } else {
                            sourceLength = source.length;
                            decoded = new byte[sourceLength];
                            start = 0;
                        }
                        for (; start < sourceLength; start++) {
                            int loopStep = decodeParity + 125;
                            decodeCounter = loopStep % 128;
                            int loopParity = loopStep % 2;
                            decoded[start] = (byte) (int) (source[start] ^ 0xc96f82edaf51df83L);
                        }
                        source = decoded;
                    }
                    // Records whether the byte table exists, which selects between the byte and
                    // short formulas in the loop.
                    int useBytes = source != null ? 1 : 0;
                    // Starts at 1 because the helper already produced the first character, so the
                    // loop adds length - 1 more.
                    slot.count = 1;
                    while (slot.count < length) {
                        int step = decodeParity + 19;
                        decodeCounter = step % 128;
                        if (step % 2 != 0) {
                            ((Object) null).hashCode();
                            throw null;
                        }
                        if (useBytes != 0) {
                            // Next character = previous + ((entry + shift) ^ mask), with the index
                            // decremented after the read. For example, with previous 97, entry +
                            // shift equal to 3 and mask 0, the next character is 100.
                            byte value = (byte) (int) (encodedBytes[slot.index--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((byte) (value + shift) ^ mask));
                        } else {
                            // Same running-sum formula as the byte path, using 16-bit table
                            // entries.
                            short value = (short) (int) (encodedShorts[slot.index--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((short) (value + shift) ^ mask));
                            int nextStep = decodeCounter + 105;
                            decodeParity = nextStep % 128;
                            if (nextStep % 2 == 0) {
                                int unused = 4 % 5;
                            }
                        }
                        builder.append(slot.current);
                        slot.previous = slot.current;
                        slot.count++;
                    }
                }
                // Reached only when every helper call succeeded.
                out[0] = builder.toString();
                return;
            }
            // A cause, as carried by InvocationTargetException from invoke, is thrown in place of
            // its wrapper so callers see the helper's own exception.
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
     * Builds a reflective method name from the key bytes and stores it in out[0].
     */
    private static void decodeName(short offsetSeed, int valueSeed, byte lengthSeed, Object[] out) {
        // The key position starts at 4 - 4 * offsetSeed, the name has 1 - 2 * lengthSeed bytes,
        // and the first byte is valueSeed * 54 + 68. Every call in this class passes lengthSeed 0,
        // so the name is one byte and the loop returns before reading the key.
        int position = 4 - offsetSeed * 4;
        int doubled = lengthSeed * 2;
        byte[] key = keyBytes;
        int value = valueSeed * 54 + 68;
        byte[] chars = new byte[1 - doubled];
        int last = 0 - doubled;
        int index;
        // With no key, the start value and position are recomputed from position and last instead
        // of starting at index 0 with the seed value.
        if (key == null) {
            int next = position;
            next++;
            index = 0;
            value = -position + last;
            position = next;
        } else {
            index = 0;
        }
        while (true) {
            chars[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int hibyte) constructor makes each char (hibyte << 8) | (byte
                // & 0xff), so hibyte 0 maps each byte to a char from 0 to 255.
                out[0] = new String(chars, 0);
                return;
            }
            index++;
            byte keyByte = key[position];
            position++;
            // Each later name byte is the previous value minus the next key byte, and the key
            // position moves forward one place per byte.
            value = -keyByte + value;
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is thrown unchanged.
     * The RuntimeException return type lets callers write throw rethrow(...), so the compiler sees
     * that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
