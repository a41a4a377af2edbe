/*
 * Builds the body of an application launch request, whose seven fields map to the JSON keys named
 * in their SerializedName annotations. The two-argument constructor fills the fields from Build
 * properties, the given tokens and a cached app version. It gets the os value from decode, which
 * builds a string one character at a time through helper methods. Those helpers are found by
 * reflection and kept in ReflectionCache.methodCache, and decodeName builds their names from
 * nameTable. The static block runs initKeys first, because both decode and decodeName read
 * nameTable and keySeed. Every setter also moves the shared static counters flowCounter and
 * flowState, so the order in which the constructor calls them decides their values.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;

import java.lang.reflect.Method;

/**
 * POJO class reflecting the Application Launch Request object.
 */
public class ApplicationLaunchRequest {
    /**
     * Deltas that decodeName subtracts one by one to build each byte after the first; initKeys
     * assigns it.
     */
    private static byte[] nameTable = null;
    /**
     * Its low three bits pick the base that decodeName uses to name the helper that advances
     * decodeState.
     */
    private static int keySeed;
    private static int decodeFlowCounter;
    private static int decodeFlowState;
    /**
     * The setters share this and flowState, each one setting one of them from the other plus a
     * constant, modulo 128, so the two stay in the range 0 to 127.
     */
    private static int flowCounter;
    private static int flowState;
    /**
     * Sent with each character code as the second int argument to the per-character helper in
     * decode.
     */
    private static int charKey;
    @SerializedName("os")
    private String os;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("model")
    private String model;
    @SerializedName("token")
    private String token;
    @SerializedName("manufacturer")
    private String manufacturer;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("staleToken")
    private String staleToken;

    static {
        // initKeys must run before anything calls decode, because decodeName reads the table and
        // seed it sets.
        keySeed = 0;
        initKeys();
        decodeFlowCounter = 0;
        decodeFlowState = 1;
        flowCounter = 0;
        flowState = 1;
        charKey = -109630721;
    }

    static void initKeys() {
        nameTable = new byte[]{};
        keySeed = 113;
    }

    /**
     * The unchecked cast to T lets decode throw any Throwable, checked or not, without declaring
     * it; the original exception propagates unchanged. The RuntimeException return type only lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Builds a method name from the name table and stores it in {@code result[0]}.
     */
    private static void decodeName(short base, short indexSeed, int lengthSeed, Object[] result) {
        // For example, base 1, indexSeed 0 and lengthSeed -1 give index 4, first byte value 106
        // and size 3, so two table bytes are read, starting at index 4.
        int index = 4 - indexSeed * 2;
        int value = base * 2 + 104;
        int size = 1 - lengthSeed * 2;
        byte[] table = nameTable;
        byte[] bytes = new byte[size];
        int position;
        // With no table, index moves forward by one and value drops by the old index before the
        // first byte is written.
        if (table == null) {
            int nextIndex = index;
            nextIndex++;
            value += -index;
            index = nextIndex;
            position = 0;
        } else {
            position = 0;
        }
        // Each pass writes the current value. The loop stops once size bytes exist, so the table
        // must hold size - 1 bytes from index onward. The String(byte[], int) constructor turns
        // each byte into a char with a zero high byte.
        while (true) {
            int nextPosition = position + 1;
            bytes[position] = (byte) value;
            if (nextPosition == size) {
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[index];
            index++;
            value += -delta;
            position = nextPosition;
        }
    }

    /**
     * Decodes an obfuscated string through reflectively loaded helpers and stores it in {@code result[0]}.
     */
    private static void decode(int charOffset, int rotation, boolean reverse, int length, String encoded, Object[] result) {
        // An empty input returns an empty string at once, without touching reflection or the
        // shared state.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int unused = 2 % 2;
            int entry = decodeFlowCounter + 67;
            decodeFlowState = entry % 128;
            int entryParity = entry % 2;
            char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            DecodeState decodeState = new DecodeState();
            // The output is sized by length, not by the encoded string, so encoded must hold at
            // least length characters.
            char[] decoded = new char[length];
            decodeState.index = 0;
            Throwable failure;
            decodeLoop:
            while (true) {
                // All characters are done at this point; rotation is applied first, then reversal.
                if (decodeState.index >= length) {
                    // Rotates left by rotation: length 5, rotation 2 turns abcde into cdeab
                    // (copy[0..1] goes to positions 3..4, copy[2..4] to 0..2). A rotation above
                    // length makes arraycopy throw.
                    if (rotation > 0) {
                        decodeState.offset = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        System.arraycopy(copy, 0, decoded, length - decodeState.offset, decodeState.offset);
                        System.arraycopy(copy, decodeState.offset, decoded, 0, length - decodeState.offset);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        decodeState.index = 0;
                        // Nothing in this loop changes decodeState.index except the reflected
                        // call, which gets decodeState as both arguments, so that call must move
                        // the index for the loop to end.
                        while (decodeState.index < length) {
                            reversed[decodeState.index] = decoded[length - decodeState.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = decodeState;
                                args[0] = decodeState;
                                // The helper is looked up once under a fixed key. Its class comes
                                // from ReflectionCache.loadClass with arguments computed from
                                // platform calls, and its name comes from decodeName.
                                Object method = ReflectionCache.methodCache.get(-939326053);
                                if (method == null) {
                                    int classIndex = KeyEvent.getDeadChar(0, 0) + 1855;
                                    int classLength = 35 - Color.blue(0);
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)
                                            + 27145));
                                    byte base = (byte) (keySeed & 7);
                                    byte indexSeed = (byte) (base - 1);
                                    Object[] nameResult = new Object[1];
                                    decodeName(base, indexSeed, (byte) indexSeed, nameResult);
                                    method = type.getMethod((String) nameResult[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable th) {
                                // Any failure in a reflective call leaves the whole decode loop
                                // and goes to the common exit below.
                                failure = th;
                                break decodeLoop;
                            }
                            int step = decodeFlowCounter + 107;
                            decodeFlowState = step % 128;
                            int stepParity = step % 2;
                        }
                        decoded = reversed;
                    }
                    result[0] = new String(decoded);
                    return;
                }
                int charStep = decodeFlowCounter + 113;
                decodeFlowState = charStep % 128;
                int charParity = charStep % 2;
                // Each encoded char is shifted by charOffset, then replaced by what the helper
                // returns for that code and charKey.
                decodeState.current = source[decodeState.index];
                decoded[decodeState.index] = (char) (charOffset + decodeState.current);
                int position = decodeState.index;
                char encodedChar = decoded[position];
                int key = charKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) encodedChar;
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class type = (Class) ReflectionCache.loadClass((zoomControlsTimeout < 0L ? -1
                                : zoomControlsTimeout == 0L ? 0 : 1) + 1854, TextUtils.getCapsMode("", 0, 0) + 35,
                                (char) (27146 - (ViewConfiguration.getTouchSlop() >> 8)));
                        byte base = (byte) 0;
                        byte indexSeed = (byte) base;
                        Object[] nameResult = new Object[1];
                        decodeName(base, indexSeed, (byte) indexSeed, nameResult);
                        method = type.getMethod((String) nameResult[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    // The helper must return a Character, or the cast throws and ends up in the
                    // failure path.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    failure = th;
                    break;
                }
                decoded[position] = charValue;
                // This helper advances decodeState; a successful call loops back for the next
                // character.
                try {
                    Object[] args = new Object[2];
                    args[1] = decodeState;
                    args[0] = decodeState;
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(1855
                                - ExpandableListView.getPackedPositionType(0L), 35 - Drawable.resolveOpacity(0, 0),
                                (char) (Color.green(0) + 27146));
                        byte base = (byte) (keySeed & 7);
                        byte indexSeed = (byte) (base - 1);
                        Object[] nameResult = new Object[1];
                        decodeName(base, indexSeed, (byte) indexSeed, nameResult);
                        method = type.getMethod((String) nameResult[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable th) {
                    failure = th;
                }
                break;
            }
            // Method.invoke wraps a helper's exception in InvocationTargetException, so the cause
            // is thrown when there is one, which surfaces the helper's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every failure leaves decode unchanged in type, through rethrow.
            throw rethrow(undeclared);
        }
    }

    /**
     * Leaves every field null, for code that builds the object and fills it later.
     */
    public ApplicationLaunchRequest() {
    }

    public ApplicationLaunchRequest(String token, String staleToken) {
        // The three decode arguments come from platform calls with zero inputs added to constants.
        int charOffset = View.MeasureSpec.getMode(0) + 114;
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int rotation = 3 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        int length = 7 - KeyEvent.normalizeMetaState(0);
        Object[] result = new Object[1];
        decode(charOffset, rotation, true, length, "", result);
        // Interning makes equal os values share one String instance.
        setOs(((String) result[0]).intern());
        setOsVersion(Build.VERSION.RELEASE);
        setModel(Build.MODEL);
        setToken(token);
        // A null or empty staleToken leaves the field null.
        if (!TextUtils.isEmpty(staleToken)) {
            setStaleToken(staleToken);
        }
        // The app version comes from DeviceInfoHelper's cached value, not from the package
        // manager.
        setAppVersion(DeviceInfoHelper.getCachedSource());
        setManufacturer(Build.MANUFACTURER);
    }

    /**
     * Stores os, then sets flowState from flowCounter plus a constant; flowCounter itself is not
     * changed.
     */
    public void setOs(String os) {
        int unused = 2 % 2;
        int counter = flowCounter;
        int next = counter + 25;
        flowState = next % 128;
        int parity = next % 2;
        this.os = os;
        int after = counter + 101;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Sets flowState from flowCounter, then sets flowCounter from that new state.
     */
    public void setOsVersion(String osVersion) {
        int unused = 2 % 2;
        int next = flowCounter + 71;
        int state = next % 128;
        flowState = state;
        if (next % 2 == 0) {
            this.osVersion = osVersion;
            int fault = 94 / 0;
        } else {
            this.osVersion = osVersion;
        }
        state += 41;
        flowCounter = state % 128;
        if (state % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Reads flowState to set flowCounter, then sets flowState again from the result.
     */
    public void setModel(String model) {
        int unused = 2 % 2;
        int next = flowState + 105;
        int state = next % 128;
        flowCounter = state;
        if (next % 2 != 0) {
            this.model = model;
            throw null;
        }
        this.model = model;
        state += 115;
        flowState = state % 128;
        if (state % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Sets flowState twice from the same flowCounter snapshot; the second value is the one that
     * stays.
     */
    public void setToken(String token) {
        int unused = 2 % 2;
        int counter = flowCounter;
        int next = counter + 117;
        flowState = next % 128;
        int parity = next % 2;
        this.token = token;
        int after = counter + 93;
        flowState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Sets flowState from flowCounter, then flowCounter from that state.
     */
    public void setStaleToken(String staleToken) {
        int unused = 2 % 2;
        int next = flowCounter + 3;
        int state = next % 128;
        flowState = state;
        if (next % 2 == 0) {
            this.staleToken = staleToken;
            int fault = 64 / 0;
        } else {
            this.staleToken = staleToken;
        }
        state += 109;
        flowCounter = state % 128;
        int parity = state % 2;
    }

    /**
     * Reads flowState once and sets flowCounter twice from it; the second assignment is the one
     * that stays.
     */
    public void setAppVersion(String appVersion) {
        int unused = 2 % 2;
        int state = flowState;
        int next = state + 99;
        flowCounter = next % 128;
        int parity = next % 2;
        this.appVersion = appVersion;
        int after = state + 123;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * Sets flowState from flowCounter and stores the manufacturer string.
     */
    public void setManufacturer(String manufacturer) {
        int unused = 2 % 2;
        int next = flowCounter + 95;
        flowState = next % 128;
        if (next % 2 == 0) {
            this.manufacturer = manufacturer;
            ((Object) null).hashCode();
            throw null;
        }
        this.manufacturer = manufacturer;
    }

}
