package com.pelvinex.android.vdca.app.cache;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.reflection.PreferenceStore;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Each accessor decodes its preference key from encodedChars on every call and interns it. It then
 * reads or writes through the store from AppBootstrap.getPrimaryService(). A reader and a writer
 * touch the same entry only when they pass the same key, offset and length to decodeString.
 */
public class SecureStore implements Serializable {
    private static int decodeSeed;
    private static char[] encodedChars;
    private static long decodeKey;
    // Counters that only steer the obfuscated control flow.
    private static int decodeCounter;
    private static int decodeMirror;
    private static int callCounter;
    private static int callMirror;

    // Decodes length chars of encodedChars from offset with the given key; the result is put in out[0].
    private static void decodeString(char key, int offset, int length, Object[] out) {
        try {
            int unused = 2 % 2;
            IndexHolder holder = new IndexHolder();
            long[] values = new long[length];
            holder.index = 0;
            Throwable failure;
            while (true) {
                if (holder.index < length) {
                    // The slot is captured here because the reflective call further down advances
                    // holder.index before the next iteration.
                    int position = holder.index;
                    char encoded = encodedChars[offset + holder.index];
                    long widened;
                    try {
                        Object[] args = {(int) encoded};
                        // Each reflective target is resolved once and cached under a fixed id. The
                        // id used for get must equal the one used for put, or the lookup is
                        // repeated on every character.
                        Object method = ReflectionCache.methods.get(982565968);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass((android.os.Process.myPid() >> 22) + 695,
                                    32 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    (char) (8570 - TextUtils.lastIndexOf("", '0', 0)));
                            // Masking with 0x1f keeps the name seed in 0..31.
                            byte nameSeed = (byte) (decodeSeed & 0x1f);
                            byte nameShift = (byte) -1;
                            Object[] name = new Object[1];
                            // The shift is -1 and the third argument is shift + 1 = 0.
                            decodeMethodName(nameSeed, nameShift, (byte) (nameShift + 1), name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methods.put(982565968, method);
                        }
                        // The target returns a long, which invoke boxes, hence the Long cast.
                        widened = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long index = holder.index;
                    long currentKey = decodeKey;
                    long decoded;
                    try {
                        Object[] args = new Object[4];
                        // The output depends on key, on the static decodeKey and on the position.
                        // The same offset and length with a different key give different text.
                        args[3] = (int) key;
                        args[2] = currentKey;
                        args[1] = index;
                        args[0] = widened;
                        Object method = ReflectionCache.methods.get(-1144030592);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass((byte) KeyEvent.getModifierMetaStateMask()
                                    + 415, TextUtils.indexOf("", "", 0, 0) + 35,
                                    (char) (32578 - (ViewConfiguration.getJumpTapTimeout() >> 16)));
                            byte nameShift = (byte) -1;
                            Object[] name = new Object[1];
                            decodeMethodName((byte) 5, nameShift, (byte) (nameShift + 1), name);
                            method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methods.put(-1144030592, method);
                        }
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    values[position] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        // This id and its (Object, Object) signature are shared with the second
                        // loop. Whichever loop runs first fills the cache for the other.
                        Object method = ReflectionCache.methods.get(997724515);
                        if (method == null) {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class type = (Class) ReflectionCache.loadClass(1143
                                    - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    34 - TextUtils.indexOf("", '0'), (char) (24942 - KeyEvent.normalizeMetaState(0)));
                            byte nameSeed = (byte) 0;
                            byte nameShift = (byte) (nameSeed - 1);
                            Object[] name = new Object[1];
                            decodeMethodName(nameSeed, nameShift, (byte) (nameShift + 1), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(997724515, method);
                        }
                        // Advances holder.index.
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    int step = decodeCounter + 1;
                    decodeMirror = step % 128;
                    int parity = step % 2;
                    continue;
                }
                // The second pass starts only after every value has been computed. holder.index is
                // reset because the first pass leaves it at length.
                char[] chars = new char[length];
                holder.index = 0;
                // With length 0, both loops exit at once and out[0] becomes an empty string.
                int step = decodeMirror + 31;
                decodeCounter = step % 128;
                if (step % 2 != 0) {
                    int filler = 3 % 3;
                }
                while (true) {
                    if (holder.index >= length) {
                        out[0] = new String(chars);
                        return;
                    }
                    int innerStep = decodeCounter + 57;
                    decodeMirror = innerStep % 128;
                    int parity = innerStep % 2;
                    // Narrowing keeps only the low 16 bits of the decoded long.
                    chars[holder.index] = (char) (int) values[holder.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methods.get(997724515);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getTapTimeout() >> 16)
                                    + 1143, Color.blue(0) + 35, (char) (Gravity.getAbsoluteGravity(0, 0) + 24942));
                            byte nameSeed = (byte) 0;
                            byte nameShift = (byte) (nameSeed - 1);
                            Object[] name = new Object[1];
                            decodeMethodName(nameSeed, nameShift, (byte) (nameShift + 1), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                }
                break;
            }
            // This point is reached only through a break, with failure set. Method.invoke wraps
            // anything the target throws in a wrapper exception, so the wrapped cause is thrown in
            // preference to the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, goes through rethrow, so the method declares no
            // checked exceptions. This includes an index outside encodedChars and a negative
            // length rejected by new long[length].
            throw rethrow(undeclared);
        }
    }

    public static boolean readFlag2() {
        int unused = 2 % 2;
        int step = callCounter + 99;
        callMirror = step % 128;
        PreferenceStore store;
        Object key;
        if (step % 2 == 0) {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (57827 >> Gravity.getAbsoluteGravity(1, 0));
            int offset = Color.red(0);
            float minVolume = AudioTrack.getMinVolume();
            int length = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) * 36;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (57827 - Gravity.getAbsoluteGravity(0, 0));
            int offset = Color.red(0);
            float minVolume = AudioTrack.getMinVolume();
            int length = 30 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        // FALSE is passed as the fallback for the stored boolean.
        boolean value = CoalesceKt.coalesceBoolean(store.getBoolean(((String) key).intern()), Boolean.FALSE);
        int nextStep = callCounter + 101;
        callMirror = nextStep % 128;
        int parity = nextStep % 2;
        return value;
    }

    public static void writeFlag(boolean value) {
        int unused = 2 % 2;
        int step = callMirror + 77;
        callCounter = step % 128;
        int parity = step % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        long uptimeMillis = SystemClock.uptimeMillis();
        // With a positive uptime this gives key 57827. The offset is 1 - 1 = 0 for a positive zoom
        // timeout, and the length is 29 + 1 = 30 because lastIndexOf on an empty string returns
        // -1. The second branch of readFlag2 reaches the same 57827, 0 and 30.
        char seed = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 57826);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int offset = 1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int length = 29 - TextUtils.lastIndexOf("", '0');
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.putBoolean(((String) out[0]).intern(), value);
        int nextStep = callCounter + 61;
        callMirror = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public static String readText2() {
        int unused = 2 % 2;
        int step = callCounter + 39;
        callMirror = step % 128;
        int parity = step % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // A non-negative thread time gives key 1 - 1 = 0. The offset is 0 + 30 and the length is
        // 23 - 0. clearText and the second branch of saveText come to the same 0, 30 and 23.
        char seed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
        int offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 30;
        int length = 23 - View.MeasureSpec.getMode(0);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        // An empty string is passed as the fallback for the stored text.
        String value = CoalesceKt.coalesceString(store.getString(((String) out[0]).intern()), "");
        int nextStep = callMirror + 21;
        callCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        return value;
    }

    public static void saveText(String value) {
        int unused = 2 % 2;
        int step = callCounter + 21;
        callMirror = step % 128;
        PreferenceStore store;
        Object key;
        if (step % 2 == 0) {
            store = AppBootstrap.getPrimaryService();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            char seed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) * -1);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) * 67;
            int length = TextUtils.getOffsetBefore("", 1) * 40;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            char seed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // A positive elapsed time gives offset 1 + 29 = 30. The length is 0 + 23.
            int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 29;
            int length = TextUtils.getOffsetBefore("", 0) + 23;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        store.putString(((String) key).intern(), value);
        int nextStep = callMirror + 95;
        callCounter = nextStep % 128;
        int parity = nextStep % 2;
    }

    public static void clearText() {
        int unused = 2 % 2;
        int step = callCounter + 95;
        callMirror = step % 128;
        int parity = step % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        // Key 0, offset 30, length 23, the same triple readText2 uses.
        char seed = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int offset = View.MeasureSpec.getSize(0) + 30;
        int length = View.getDefaultSize(0, 0) + 23;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.remove(((String) out[0]).intern());
        int nextStep = callCounter + 35;
        callMirror = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public static void saveLabel(String value) {
        int unused = 2 % 2;
        int step = callMirror + 1;
        callCounter = step % 128;
        int parity = step % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        // Key 0, offset -1 + 54 = 53, length 1 + 22 = 23 for a positive clock. The second branch
        // of readLabel2 decodes with the same 0, 53 and 23.
        char seed = (char) Color.green(0);
        int offset = TextUtils.indexOf("", '0') + 54;
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int length = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 22;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.putString(((String) out[0]).intern(), value);
        int nextStep = callMirror + 107;
        callCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 4 / 0;
        }
    }

    public static String readLabel2() {
        int unused = 2 % 2;
        int step = callCounter + 57;
        callMirror = step % 128;
        PreferenceStore store;
        Object key;
        if (step % 2 == 0) {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) ViewConfiguration.getTouchSlop();
            int offset = ViewConfiguration.getScrollBarSize() % 26 * 44;
            int length = Color.green(1) * 115;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
            int offset = 53 - (ViewConfiguration.getScrollBarSize() >> 8);
            int length = 23 - Color.green(0);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        return CoalesceKt.coalesceString(store.getString(((String) key).intern()), "");
    }

    public static String readNote() {
        int unused = 2 % 2;
        int step = callMirror + 25;
        callCounter = step % 128;
        PreferenceStore store;
        Object key;
        if (step % 2 != 0) {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (ViewConfiguration.getScrollBarSize() / 110 * 31394);
            int offset = 36 << View.resolveSize(0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 2.0F, 2.0F);
            int length = 91 / (complexToFraction > 1.0F ? 1 : complexToFraction == 1.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (3092 - (ViewConfiguration.getScrollBarSize() >> 8));
            // The key is 3092 minus a small scroll bar size shifted right by 8, offset 76 and
            // length 13 - 0 = 13. saveNote builds its key from 3092, 76 and 13 as well.
            int offset = 76 - View.resolveSize(0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int length = 13 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        String value = CoalesceKt.coalesceString(store.getString(((String) key).intern()), "");
        int nextStep = callMirror + 101;
        callCounter = nextStep % 128;
        int parity = nextStep % 2;
        return value;
    }

    public static void saveNote(String value) {
        int unused = 2 % 2;
        int step = callMirror + 77;
        callCounter = step % 128;
        int parity = step % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        // This writes under offset 76 and length 13, the same as the second branch of readNote.
        char seed = (char) (3092 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        int offset = View.getDefaultSize(0, 0) + 76;
        int length = 13 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.putString(((String) out[0]).intern(), value);
        int nextStep = callCounter + 59;
        callMirror = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 96 / 0;
        }
    }

    public static String readTitle() {
        int unused = 2 % 2;
        int step = callMirror + 67;
        callCounter = step % 128;
        int parity = step % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        // Key 31512, offset 108 - 0 = 108, length 22 - 0 = 22.
        char seed = (char) (31512 - View.MeasureSpec.getMode(0));
        int offset = 108 - KeyEvent.getDeadChar(0, 0);
        int length = 22 - View.resolveSize(0, 0);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        String value = CoalesceKt.coalesceString(store.getString(((String) out[0]).intern()), "");
        int nextStep = callMirror + 7;
        callCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public static void saveTitle(String value) {
        int unused = 2 % 2;
        int step = callCounter + 27;
        callMirror = step % 128;
        PreferenceStore store;
        Object key;
        if (step % 2 == 0) {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (2307 >> TextUtils.getTrimmedLength(""));
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(1);
            int offset = 70 >> (packedPositionForGroup < 1L ? -1 : packedPositionForGroup == 1L ? 0 : 1);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int length = 53 / (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (31512 - TextUtils.getTrimmedLength(""));
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            int offset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 108;
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // A positive CPU time gives length 1 + 21 = 22, with offset 108 and key 31512 - 0.
            // These match readTitle.
            int length = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 21;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        store.putString(((String) key).intern(), value);
    }

    public static String readSummary() {
        int unused = 2 % 2;
        int step = callCounter + 97;
        callMirror = step % 128;
        int parity = step % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        // Key 40180, offset 130, length 16 + 1 = 17.
        char seed = (char) (TextUtils.indexOf("", "", 0) + 40180);
        int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 130;
        int length = 16 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        String value = CoalesceKt.coalesceString(store.getString(((String) out[0]).intern()), "");
        int nextStep = callCounter + 99;
        callMirror = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public static void writeFlagBoxed(Boolean value) {
        int unused = 2 % 2;
        int step = callMirror + 11;
        callCounter = step % 128;
        int parity = step % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        char seed = (char) (android.os.Process.myTid() >> 22);
        int offset = 147 - KeyEvent.getDeadChar(0, 0);
        int length = 40 - ImageFormat.getBitsPerPixel(0);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        // Unboxing means a null value throws NullPointerException before anything is stored.
        store.putBoolean(((String) out[0]).intern(), value.booleanValue());
        int nextStep = callCounter + 75;
        callMirror = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 94 / 0;
        }
    }

    /**
     * The value is stored under a key made of the decoded prefix plus suffix. Each distinct suffix
     * gives its own entry.
     */
    public static void writeFlagNamed(String suffix, boolean value) {
        int unused = 2 % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        char seed = (char) (TextUtils.lastIndexOf("", '0', 0) + 37847);
        int offset = Drawable.resolveOpacity(0, 0) + 188;
        long uptimeMillis = SystemClock.uptimeMillis();
        int length = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 25;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        // The suffix is appended after intern(), so only the decoded prefix is interned. The
        // stored key is that prefix followed by suffix, and clearNamed must build the same prefix
        // for its remove to hit this entry.
        store.putBoolean(((String) out[0]).intern() + suffix, value);
        int step = callCounter + 97;
        callMirror = step % 128;
        int parity = step % 2;
    }

    /**
     * This removes the entry that writeFlagNamed stored for the same suffix.
     */
    public static void clearNamed(String suffix) {
        int unused = 2 % 2;
        PreferenceStore store = AppBootstrap.getPrimaryService();
        char seed = (char) (Color.alpha(0) + 37846);
        // These values match writeFlagNamed's: seed 0 + 37846 = 37846, offset 188 - 0 = 188,
        // length 0 + 26 = 26. writeFlagNamed gets 37846, 188 and 25 + 1 = 26 once uptime is
        // positive.
        int offset = 188 - Gravity.getAbsoluteGravity(0, 0);
        int length = View.getDefaultSize(0, 0) + 26;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.remove(((String) out[0]).intern() + suffix);
        int step = callCounter + 61;
        callMirror = step % 128;
        int parity = step % 2;
    }
}
