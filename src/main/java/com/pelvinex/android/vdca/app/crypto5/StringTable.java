package com.pelvinex.android.vdca.app.crypto5;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class StringTable {

    private static byte[] nameBytes = null;

    private static int seed = 0;

    private static char[] charTable;

    private static int decodeCounter;

    private static int decodeToggle;

    private static int accessCounter;

    private static int accessToggle;

    private static String cachedString;

    static {
        initKeys();
        decodeCounter = 0;
        decodeToggle = 1;
        accessCounter = 0;
        accessToggle = 1;
        loadCharTable();
        SystemClock.elapsedRealtime();
        TextUtils.lastIndexOf("", '0', 0);
        KeyEvent.normalizeMetaState(0);
        ViewConfiguration.getLongPressTimeout();
        ExpandableListView.getPackedPositionChild(0L);
        Color.red(0);
        View.resolveSizeAndState(0, 0, 0);
        KeyEvent.getModifierMetaStateMask();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ViewConfiguration.getTouchSlop();
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getDoubleTapTimeout();
        SystemClock.currentThreadTimeMillis();
        ViewConfiguration.getDoubleTapTimeout();
        ViewConfiguration.getEdgeSlop();
        AudioTrack.getMinVolume();
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getMaximumFlingVelocity();
        TypedValue.complexToFloat(0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getScrollDefaultDelay();
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getKeyRepeatTimeout();
        SystemClock.elapsedRealtime();
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getLongPressTimeout();
        int[] param = {};
        Object[] result = new Object[1];
        decodeString("",
                param, false, result);
        cachedString = ((String) result[0]).intern();
        int fin0 = accessCounter + 25;
        accessToggle = fin0 % 128;
        if (fin0 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    public static final String getCachedString() {
        int fin0 = 2 % 2;
        int fin1 = accessCounter + 99;
        int fin2 = fin1 % 128;
        accessToggle = fin2;
        if (fin1 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        final String cachedStr = cachedString;
        fin2 += 45;
        accessCounter = fin2 % 128;
        int fin3 = fin2 % 2;
        return cachedStr;
    }

    /**
     * Decodes a slice of the char table into a string, stored in {@code result[0]}.
     * Each character is transformed through reflectively resolved methods, then the
     * result is optionally rotated, reversed and offset.
     */
    private static void decodeString(String mask, int[] param, boolean reverse, Object[] result) {
        if ("".equals(mask)) { result[0] = ""; return; }
        try {
            int fin0 = 2 % 2;
            int fin1 = decodeCounter + 11;
            decodeToggle = fin1 % 128;
            if (fin1 % 2 == 0) {
                throw null;
            }
            byte[] maskBytes = mask != null ? mask.getBytes("ISO-8859-1") : null;
            final DecodeState2 state = new DecodeState2();
            final int strStart = param[0];
            final int strLength = param[1];
            final int offset = param[2];
            final int rotation = param[3];
            char[] table = charTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int fin2 = decodeToggle + 51;
                    decodeCounter = fin2 % 128;
                    char[] converted;
                    int length;
                    if (fin2 % 2 != 0) {
                        length = table.length;
                        converted = new char[length];
                    } else {
                        length = table.length;
                        converted = new char[length];
                    }
                    for (int i = 0; i < length; i++) {
                        char original = table[i];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.cache.get(-1806255874);
                            if (method == null) {
                                float minVolume = AudioTrack.getMinVolume();
                                Class<?> clazz = (Class<?>) ReflectionCache.loadClass(
                                        1820 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                        android.os.Process.getGidForName("") + 36,
                                        (char) View.MeasureSpec.getMode(0));
                                byte lengthKey = (byte) 0;
                                byte indexKey = (byte) (lengthKey - 1);
                                Object[] name = new Object[1];
                                decodeMethodName(lengthKey, indexKey, (byte) (indexKey + 4), name);
                                method = clazz.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        converted[i] = charValue;
                    }
                    table = converted;
                }
                char[] str = new char[strLength];
                System.arraycopy(table, strStart, str, 0, strLength);
                if (maskBytes != null) {
                    char[] tempStr = new char[strLength];
                    state.index = 0;
                    char previous = '\0';
                    while (state.index < strLength) {
                        if (maskBytes[state.index] == 1) {
                            int position = state.index;
                            char current = str[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cache.get(189005489);
                                if (method == null) {
                                    Class<?> clazz = (Class<?>) ReflectionCache.loadClass(
                                            (ViewConfiguration.getLongPressTimeout() >> 16) + 1386,
                                            (ViewConfiguration.getPressedStateDuration() >> 16) + 42,
                                            (char) (KeyEvent.keyCodeFromString("") + 28911));
                                    byte lengthKey = (byte) 0;
                                    byte indexKey = (byte) (lengthKey - 1);
                                    Object[] name = new Object[1];
                                    decodeMethodName(lengthKey, indexKey, (byte) (indexKey + 1), name);
                                    method = clazz.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.cache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            tempStr[position] = charValue;
                        } else {
                            int position = state.index;
                            char current = str[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cache.get(1076509170);
                                if (method == null) {
                                    int classKey = (ViewConfiguration.getEdgeSlop() >> 16) + 1386;
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class<?> clazz = (Class<?>) ReflectionCache.loadClass(classKey,
                                            42 - (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1),
                                            (char) (View.getDefaultSize(0, 0) + 28911));
                                    byte lengthKey = (byte) 0;
                                    byte indexKey = (byte) (lengthKey - 1);
                                    Object[] name = new Object[1];
                                    decodeMethodName(lengthKey, indexKey, (byte) -indexKey, name);
                                    method = clazz.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.cache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            tempStr[position] = charValue;
                        }
                        previous = tempStr[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.cache.get(1378882838);
                            if (method == null) {
                                Class<?> clazz = (Class<?>) ReflectionCache.loadClass(
                                        1317 - Color.argb(0, 0, 0, 0),
                                        34 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                        (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                byte lengthKey = (byte) 0;
                                byte valueKey = (byte) nameBytes.length;
                                Object[] name = new Object[1];
                                decodeMethodName(lengthKey, (byte) (lengthKey - 1), valueKey, name);
                                method = clazz.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(1378882838, method);
                            }
                            // advances state.index
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    str = tempStr;
                }
                if (rotation > 0) {
                    int fin2 = decodeCounter + 67;
                    decodeToggle = fin2 % 128;
                    if (fin2 % 2 == 0) {
                        char[] tempStr = new char[strLength];
                        System.arraycopy(str, 1, tempStr, 1, strLength);
                        System.arraycopy(tempStr, 0, str, strLength / rotation, rotation);
                        System.arraycopy(tempStr, rotation, str, 1, strLength >> rotation);
                    } else {
                        char[] tempStr = new char[strLength];
                        System.arraycopy(str, 0, tempStr, 0, strLength);
                        int remainder = strLength - rotation;
                        System.arraycopy(tempStr, 0, str, remainder, rotation);
                        System.arraycopy(tempStr, rotation, str, 0, remainder);
                    }
                }
                if (reverse) {
                    int fin2 = decodeToggle + 89;
                    decodeCounter = fin2 % 128;
                    int fin3 = fin2 % 2;
                    char[] tempStr = new char[strLength];
                    int index = 0;
                    while (true) {
                        state.index = index;
                        if (state.index >= strLength) {
                            break;
                        }
                        int fin4 = decodeToggle + 125;
                        decodeCounter = fin4 % 128;
                        int fin5 = fin4 % 2;
                        tempStr[state.index] = str[strLength - state.index - 1];
                        index = state.index + 1;
                    }
                    str = tempStr;
                }
                if (offset > 0) {
                    outer: while (true) {
                        int index = 0;
                        while (true) {
                            state.index = index;
                            if (state.index >= strLength) {
                                break outer;
                            }
                            int fin2 = decodeCounter + 21;
                            decodeToggle = fin2 % 128;
                            if (fin2 % 2 == 0) {
                                str[state.index] = (char) (str[state.index] >>> param[5]);
                                int current = state.index;
                                break;
                            }
                            str[state.index] = (char) (str[state.index] - param[2]);
                            index = state.index + 1;
                        }
                    }
                }
                String decoded = new String(str);
                int fin2 = decodeToggle + 53;
                decodeCounter = fin2 % 128;
                if (fin2 % 2 != 0) {
                    throw null;
                }
                result[0] = decoded;
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    static void loadCharTable() {
        try {
            java.nio.CharBuffer charsBuffer = ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer();
            char[] chars = new char[Math.min(567, charsBuffer.remaining())];
            charsBuffer.get(chars, 0, chars.length);
            charTable = chars;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Builds a method name from {@link #nameBytes}, stored in {@code out[0]}. */
    private static void decodeMethodName(short lengthKey, byte indexKey, byte valueKey, Object[] out) {
        byte[] table = nameBytes;
        int length = 1 - lengthKey * 3;
        int index = indexKey + 4;
        int value = valueKey + 69;
        byte[] name = new byte[length];
        int position;
        if (table == null) {
            position = 0;
            value += length;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            name[position] = (byte) value;
            if (++position == length) {
                out[0] = new String(name, 0);
                return;
            }
            value += table[index];
        }
    }

    static void initKeys() {
        nameBytes = new byte[]{};
        seed = 131;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
