/*
 * Keeps one process-wide ServiceComponent in static state. initialize() builds it from an
 * AppModule that wraps the Application and an AccessTokenProvider, and getComponent() hands back
 * whatever was stored, which is null until a build succeeds. A failed build is caught and logged
 * as a warning whose text comes from getString, which processes characters in pairs. getString's
 * round function and position step are found by reflection and cached in
 * ReflectionCache.methodCache. The static initializer sets the key chars and the stateA to stateD
 * counters before any method can run.
 */
package com.pelvinex.android.vdca.app.injection;

import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.network.AccessTokenProvider;
import com.pelvinex.android.vdca.app.injection2.ServiceComponent;
import com.pelvinex.android.vdca.app.injection2.ServiceComponentFactory;
import com.pelvinex.android.vdca.app.di2.AppModule;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

public class SdkBootstrap {
    /**
     * Assigned in the static block after the key setup, and used as the tag for the initialize()
     * warning.
     */
    private static final String logTag;
    /**
     * Written only by a successful initialize(); a later successful call replaces it, while a
     * failed call leaves the earlier component in place.
     */
    private static ServiceComponent serviceComponent;
    /**
     * Stays true after a first success, so a later failed initialize() still returns true while
     * serviceComponent keeps the earlier component.
     */
    private static boolean initialized;

    
    private SdkBootstrap() {}

    /**
     * Returns true once the builder's build() completes. Any Exception from building the module or
     * the component is caught and turned into a warning instead of propagating, and the return
     * value then reflects any earlier success.
     */
    public static boolean initialize(Application application, AccessTokenProvider accessTokenProvider) {
        try {
            serviceComponent = ServiceComponentFactory
                    .builder().setModule(
                            new AppModule(
                                    application,
                                    accessTokenProvider)).build();
            // Set only after the assignment above, so initialized never reports a component that
            // was not stored.
            initialized = true;
        } catch (Exception e) {
            Object[] message = new Object[1];
            // The decoded warning text is written into message[0]. The second argument caps how
            // many decoded characters are kept.
            getString("", 69 - TextUtils.indexOf("", "", 0, 0), message);
            ConsoleLogger.logWarning(
                        logTag, ((String) message[0]).intern());
            return initialized;
        }
        int next = stateD + 57;
        stateC = next % 128;
        return initialized;
    }

    /**
     * Returns the stored component without building one, so it is null if initialize() has not
     * succeeded.
     */
    public static ServiceComponent getComponent() {
        int counter = stateC;
        int next = counter + 125;
        stateD = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        ServiceComponent component = serviceComponent;
        counter += 117;
        stateD = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return component;
    }

    // Decodes an obfuscated string two characters at a time; the round function is resolved reflectively.
    private static void getString(String encoded, int length, Object[] out) {
        // Empty input returns here, before any arrays are allocated or any reflection is done.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            char[] input = encoded != null ? encoded.toCharArray() : null;
            Position2 position = new Position2();
            // The output has the same length as the input, and characters are written two at a
            // time. The loop reads input[position.value + 1], so it works on the input in pairs.
            char[] output = new char[input.length];
            position.value = 0;
            char[] block = new char[2];
            // Nothing in this loop body assigns position.value directly. It moves forward only
            // through the reflected call made after each block is written.
            while (position.value < input.length) {
                int next = stateA + 45;
                stateB = next % 128;
                block[0] = input[position.value];
                block[1] = input[position.value + 1];
                // sum restarts at 58224 for every block and drops by 40503 after each of the 16
                // rounds. For example, it is 58224, then 17721, then -22782 over the first three
                // rounds.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    next = stateB + 27;
                    stateA = next % 128;
                    char right = block[1];
                    char left = block[0];
                    // By Java precedence this is (left + sum) ^ ((left << 4) + k). Here k is the
                    // low 16 bits of keyCharI XORed with the long constant.
                    int mixed = left + sum ^ (left << 4) + (char) (int) (keyCharI ^ 0xd8f775ed9f111d2L);
                    int shifted = left >>> 5;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyCharG;
                        args[2] = shifted;
                        args[1] = mixed;
                        args[0] = (int) right;
                        // The resolved Method is cached under a fixed integer key. The class
                        // lookup and getMethod therefore run only the first time, and later rounds
                        // reuse the cached Method.
                        Object method = ReflectionCache.methodCache.get(-1116243548);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass(View.MeasureSpec.getMode(0) + 103,
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                                    (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, method);
                        }
                        block[1] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // An InvocationTargetException is unwrapped, so the exception thrown by
                        // the round function itself propagates. Failures that have no cause are
                        // rethrown as they are.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The second half-round reads block[1] as it was just replaced above, so the
                    // two updates must stay in this order.
                    char updatedLeft = block[0];
                    char updatedRight = block[1];
                    int mixedRight = updatedRight + sum ^ (updatedRight << 4) + (char) (int) (keyCharD ^ 0xd8f775ed9f111d2L);
                    int shiftedRight = updatedRight >>> 5;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyCharA;
                        args[2] = shiftedRight;
                        args[1] = mixedRight;
                        args[0] = (int) updatedLeft;
                        Object method = ReflectionCache.methodCache.get(-1116243548);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass(102
                                    - ExpandableListView.getPackedPositionChild(0L), Color.green(0) + 35,
                                    (char) (android.os.Process.getThreadPriority(0) + 20 >> 6)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, method);
                        }
                        block[0] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    sum -= 40503;
                }
                // The two processed chars go back into the same positions they were read from.
                output[position.value] = block[0];
                output[position.value + 1] = block[1];
                try {
                    Object[] args = new Object[2];
                    args[1] = position;
                    args[0] = position;
                    Object method = ReflectionCache.methodCache.get(-937935772);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.resolveClass(1143
                                - View.MeasureSpec.makeMeasureSpec(0, 0),
                                35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                (char) (24941 - MotionEvent.axisFromString("")));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        // With all-zero arguments, getMethodName computes end as 0, so it writes
                        // one byte and returns before reading keyValue.
                        getMethodName(zero, zero, zero, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-937935772, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                next = stateA + 67;
                stateB = next % 128;
            }
            // Only the first length characters are kept. A length larger than the input throws
            // StringIndexOutOfBoundsException, which the catch below passes on unchanged.
            out[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            // rethrow lets checked Throwables from the reflective calls leave a method that
            // declares none.
            throw rethrow(thrown);
        }
    }

    // Builds a method name from the key bytes.
    private static void getMethodName(byte seed, int offset, short length, Object[] out) {
        byte[] key = keyValue;
        // The result has end + 1 bytes. The first byte is value itself, and each later byte adds
        // the next key byte, read from index onward, to the running value.
        int end = length * 4;
        int index = offset * 3 + 3;
        int value = seed * 2 + 114;
        byte[] bytes = new byte[end + 1];
        int position;
        if (key == null) {
            int step = index;
            index++;
            value += step;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == end) {
                // The String(byte[], int) constructor uses its second argument as the high byte of
                // every char. With 0, each byte becomes one char in the range 0 to 255.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte current = key[index];
            index++;
            value = current + value;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Sets the key chars read in getString's rounds. It is called from the static block so they
     * are set before getString can run.
     */
    static void setString() {
        keyCharD = 7328;
        keyCharA = 29681;
        keyCharI = 7018;
        keyCharG = 31126;
    }

    static void setKeyValue() {
        keyValue = new byte[]{};
        keyOffset = 101;
    }

    private static int keyOffset;

    private static int stateA;

    private static int stateB;

    private static int stateC;

    private static int stateD;

    private static byte[] keyValue;

    private static char keyCharA;

    private static char keyCharD;

    private static char keyCharI;

    private static char keyCharG;

    static {
        // The key data and counters are set up before logTag and initialized, so every static
        // field that getString reads is ready by the time class initialization finishes.
        setKeyValue();
        stateA = 0;
        stateB = 1;
        stateC = 0;
        stateD = 1;
        setString();
        logTag = "";
        new SdkBootstrap();
        initialized = false;
        int next = stateD + 119;
        stateC = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }
}
