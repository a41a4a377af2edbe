package com.pelvinex.mobileEnablement.cardonfilefeature;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;

public final class BuildConfig {
    private static byte[] encodedData = null;
    private static int encodedKey = 0;
    public static final boolean DEBUG = false;
    private static long seed;
    private static char[] charTable;

    private static int stateA;
    private static int stateB;
    private static int lastError;
    private static int stateC;

    /**
     * The application build type.
     */
    public static final String BUILD_TYPE;
    /**
     * The library package name.
     */
    public static final String LIBRARY_PACKAGE_NAME;
    /**
     * Enables crash handling or not.
     */
    public static final Boolean ENABLE_CRASH_HANDLING;

    static {
        initEncodedData();
        stateA = 0;
        stateB = 1;
        lastError = 0;
        stateC = 1;
        initTables();

        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char buildTypeShift = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 59839);
        int buildTypeOffset = View.MeasureSpec.getMode(0);
        int buildTypeLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 7;
        Object[] buildTypeResult = new Object[1];
        decodeString(buildTypeShift, buildTypeOffset, buildTypeLength, buildTypeResult);
        BUILD_TYPE = ((String) buildTypeResult[0]).intern();

        char packageNameShift = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
        int packageNameOffset = 7 - KeyEvent.getDeadChar(0, 0);
        int packageNameLength = 43 - (KeyEvent.getMaxKeyCode() >> 16);
        Object[] packageNameResult = new Object[1];
        decodeString(packageNameShift, packageNameOffset, packageNameLength, packageNameResult);
        LIBRARY_PACKAGE_NAME = ((String) packageNameResult[0]).intern();

        ENABLE_CRASH_HANDLING = Boolean.TRUE;
        int counter = stateC + 61;
        lastError = counter % 128;
        int parity = counter % 2;
    }

    /**
     * Decodes {@code len} characters of the character table starting at {@code offset}
     * into result[0]; the per-character transforms are resolved reflectively and cached.
     */
    @SuppressWarnings("all")
    private static void decodeString(char shift, int offset, int len, Object[] result) {
        try {
            if (charTable == null || charTable.length == 0) { result[0] = ""; return; }
            int unusedRemainder = 2 % 2;
            IndexHolder holder = new IndexHolder();
            long[] data = new long[len];
            holder.index = 0;
            int counter = stateA + 85;
            stateB = counter % 128;
            int parity = counter % 2;
            Throwable error;
            decodeLoop:
            while (true) {
                if (holder.index >= len) {
                    char[] chars = new char[len];
                    holder.index = 0;
                    while (holder.index < len) {
                        chars[holder.index] = (char) (int) data[holder.index];
                        try {
                            Object[] args2 = new Object[2];
                            args2[1] = holder;
                            args2[0] = holder;
                            Object res = ReflectionCache.methodCache.get(997724515);
                            if (res == null) {
                                int classKey = 1143 - TextUtils.indexOf("", "");
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class cls = (Class) ReflectionCache.findClass(classKey,
                                        36 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        (char) (24942 - Drawable.resolveOpacity(0, 0)));
                                byte start = (byte) -1;
                                byte count = (byte) (start + 1);
                                Object[] obs = new Object[1];
                                decodeBytes(start, count, (byte) count, obs);
                                res = cls.getMethod((String) obs[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, res);
                            }
                            ((Method) res).invoke(null, args2);
                        } catch (Throwable throwable) {
                            error = throwable;
                            break decodeLoop;
                        }
                        int step = stateA + 41;
                        stateB = step % 128;
                        int stepParity = step % 2;
                    }
                    String decoded = new String(chars);
                    int finalStep = stateA + 55;
                    stateB = finalStep % 128;
                    int finalParity = finalStep % 2;
                    result[0] = decoded;
                    return;
                }
                int branch = stateB + 79;
                stateA = branch % 128;
                if (branch % 2 != 0) {
                    int dataIdx = holder.index;
                    char decodedValue = charTable[offset >> holder.index];
                    long hashValue;
                    try {
                        Object[] args0 = {(int) decodedValue};
                        Object res = ReflectionCache.methodCache.get(982565968);
                        if (res == null) {
                            Class cl = (Class) ReflectionCache.findClass(695 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    33 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    (char) (8571 - KeyEvent.normalizeMetaState(0)));
                            byte start = (byte) -1;
                            byte count = (byte) (start + 1);
                            Object[] obs = new Object[1];
                            decodeBytes(start, count, (byte) (count | 6), obs);
                            res = cl.getMethod((String) obs[0], int.class);
                            ReflectionCache.methodCache.put(982565968, res);
                        }
                        hashValue = (Long) ((Method) res).invoke(null, args0);
                    } catch (Throwable throwable) {
                        error = throwable;
                        break;
                    }
                    long position = holder.index;
                    long seedValue = seed;
                    long mixedValue;
                    try {
                        Object[] args1 = new Object[4];
                        args1[3] = (int) shift;
                        args1[2] = seedValue;
                        args1[1] = position;
                        args1[0] = hashValue;
                        Object res = ReflectionCache.methodCache.get(-1144030592);
                        if (res == null) {
                            Class cls = (Class) ReflectionCache.findClass(413 - TextUtils.lastIndexOf("", '0', 0),
                                    (KeyEvent.getMaxKeyCode() >> 16) + 35, (char) (Color.green(0) + 32578));
                            byte start = (byte) -1;
                            byte count = (byte) (start + 1);
                            Object[] obs = new Object[1];
                            decodeBytes(start, count, (byte) (count + 5), obs);
                            res = cls.getMethod((String) obs[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, res);
                        }
                        mixedValue = (Long) ((Method) res).invoke(null, args1);
                    } catch (Throwable throwable) {
                        error = throwable;
                        break;
                    }
                    data[dataIdx] = mixedValue;
                    try {
                        Object[] args2 = new Object[2];
                        args2[1] = holder;
                        args2[0] = holder;
                        Object res = ReflectionCache.methodCache.get(997724515);
                        if (res == null) {
                            Class cls = (Class) ReflectionCache.findClass((ViewConfiguration.getTouchSlop() >> 8) + 1143,
                                    83 - AndroidCharacter.getMirror('0'),
                                    (char) (24941 - TextUtils.indexOf("", '0', 0)));
                            byte start = (byte) -1;
                            byte count = (byte) (start + 1);
                            Object[] obs = new Object[1];
                            decodeBytes(start, count, (byte) count, obs);
                            res = cls.getMethod((String) obs[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, res);
                        }
                        ((Method) res).invoke(null, args2);
                        continue;
                    } catch (Throwable throwable) {
                        error = throwable;
                    }
                } else {
                    int dataIdx = holder.index;
                    char decodedValue = charTable[offset + holder.index];
                    long hashValue;
                    try {
                        Object[] args0 = {(int) decodedValue};
                        Object res = ReflectionCache.methodCache.get(982565968);
                        if (res == null) {
                            Class cl = (Class) ReflectionCache.findClass(TextUtils.getOffsetBefore("", 0) + 695,
                                    (ViewConfiguration.getFadingEdgeLength() >> 16) + 33,
                                    (char) (8571 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                            byte start = (byte) -1;
                            byte count = (byte) (start + 1);
                            Object[] obs = new Object[1];
                            decodeBytes(start, count, (byte) (count | 6), obs);
                            res = cl.getMethod((String) obs[0], int.class);
                            ReflectionCache.methodCache.put(982565968, res);
                        }
                        hashValue = (Long) ((Method) res).invoke(null, args0);
                    } catch (Throwable throwable) {
                        error = throwable;
                        break;
                    }
                    long position = holder.index;
                    long seedValue = seed;
                    long mixedValue;
                    try {
                        Object[] args1 = new Object[4];
                        args1[3] = (int) shift;
                        args1[2] = seedValue;
                        args1[1] = position;
                        args1[0] = hashValue;
                        Object res = ReflectionCache.methodCache.get(-1144030592);
                        if (res == null) {
                            int classKey = 414 - Color.blue(0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class cls = (Class) ReflectionCache.findClass(classKey,
                                    35 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 32577));
                            byte start = (byte) -1;
                            byte count = (byte) (start + 1);
                            Object[] obs = new Object[1];
                            decodeBytes(start, count, (byte) (count + 5), obs);
                            res = cls.getMethod((String) obs[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, res);
                        }
                        mixedValue = (Long) ((Method) res).invoke(null, args1);
                    } catch (Throwable throwable) {
                        error = throwable;
                        break;
                    }
                    data[dataIdx] = mixedValue;
                    try {
                        Object[] args2 = new Object[2];
                        args2[1] = holder;
                        args2[0] = holder;
                        Object res = ReflectionCache.methodCache.get(997724515);
                        if (res == null) {
                            Class cls = (Class) ReflectionCache.findClass(ImageFormat.getBitsPerPixel(0) + 1144,
                                    (android.os.Process.myTid() >> 22) + 35,
                                    (char) (24942 - KeyEvent.normalizeMetaState(0)));
                            byte start = (byte) -1;
                            byte count = (byte) (start + 1);
                            Object[] obs = new Object[1];
                            decodeBytes(start, count, (byte) count, obs);
                            res = cls.getMethod((String) obs[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, res);
                        }
                        ((Method) res).invoke(null, args2);
                        continue;
                    } catch (Throwable throwable) {
                        error = throwable;
                    }
                }
                break;
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initTables() {
        charTable = new char[0];

        seed = -8810631784465298182L;
    }

    /**
     * Decodes a method name from the encoded byte table into result[0].
     */
    private static void decodeBytes(int len, int offset, short shift, Object[] result) {
        int key = 113 - shift;
        int index = len + 4;
        byte[] encoded = encodedData;
        int doubled = offset * 2;
        byte[] dest = new byte[1 - doubled];
        int last = 0 - doubled;
        int position = -1;
        if (encoded == null) {
            key = index + -last;
        }
        while (true) {
            index++;
            position++;
            dest[position] = (byte) key;
            if (position == last) {
                result[0] = new String(dest, 0);
                return;
            }
            key += -encoded[index];
        }
    }

    static void initEncodedData() {
        encodedData = new byte[0];
        encodedKey = 220;
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
