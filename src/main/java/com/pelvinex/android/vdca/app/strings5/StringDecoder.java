package com.pelvinex.android.vdca.app.strings5;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

public final class StringDecoder {
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    private static char[] keyChars;
    private static char keyChar;
    private static int decodeCounter;
    private static int decodeParity;
    private static int lastTypedKeyCode;
    private static int typedKeyParity;
    private static final String decodedValue;

    static {
        initKeyBytes();
        decodeCounter = 0;
        decodeParity = 1;
        lastTypedKeyCode = 0;
        typedKeyParity = 1;
        initKeys();
        SystemClock.elapsedRealtimeNanos();
        TextUtils.lastIndexOf("", '0', 0, 0);
        TextUtils.getTrimmedLength("");
        ViewConfiguration.getKeyRepeatDelay();
        int length = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 27;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        byte offset = (byte) (41 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] out = new Object[1];
        decode(length, "",
                offset, out);
        decodedValue = ((String) out[0]).intern();
        int next = lastTypedKeyCode + 91;
        typedKeyParity = next % 128;
        int nextParity = next % 2;
    }

    public static final String getDecodedString() {
        int i = 2 % 2;
        int code = lastTypedKeyCode;
        int next = code + 47;
        typedKeyParity = next % 128;
        int nextParity = next % 2;
        String value = decodedValue;
        int after = code + 119;
        typedKeyParity = after % 128;
        if (after % 2 == 0) {
            int never = 83 / 0;
        }
        return value;
    }

    private static void decode(int length, String str, byte offset, Object[] out) {
        if ("".equals(str)) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            char[] input = (char[]) (str != null ? str.toCharArray() : str);
            CipherState state = new CipherState();
            char[] table = keyChars;
            Throwable failure;
            decoding: {
                // Map every character of the key table through the cached reflective method.
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    int counter = decodeCounter + 3;
                    decodeParity = counter % 128;
                    int counterParity = counter % 2;
                    for (int k = 0; k < tableLength; k++) {
                        char original = table[k];
                        char mappedChar;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                int base = 935 - TextUtils.getCapsMode("", 0, 0);
                                int span = Color.red(0) + 35;
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class cls = (Class) ReflectionCache.loadClass(base, span,
                                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1));
                                byte keyLength = (byte) keyBytes.length;
                                Object[] name = new Object[1];
                                buildString((byte) 0, keyLength, (byte) (keyLength - 4), name);
                                method = cls.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decoding;
                        }
                        mapped[k] = mappedChar;
                    }
                    table = mapped;
                }
                char key = keyChar;
                char gridWidth;
                try {
                    Object[] args = {(int) key};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        int base = View.MeasureSpec.getMode(0) + 935;
                        int span = 83 - AndroidCharacter.getMirror('0');
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class cls = (Class) ReflectionCache.loadClass(base, span,
                                (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)));
                        byte keyLength = (byte) keyBytes.length;
                        Object[] name = new Object[1];
                        buildString((byte) 0, keyLength, (byte) (keyLength - 4), name);
                        method = cls.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    gridWidth = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decoding;
                }
                char[] result = new char[length];
                int pairEnd;
                if (length % 2 != 0) {
                    pairEnd = length - 1;
                    result[pairEnd] = (char) (input[pairEnd] - offset);
                } else {
                    pairEnd = length;
                }
                // Decode the input two characters at a time against the key grid.
                if (pairEnd > 1) {
                    int counter = decodeCounter + 25;
                    decodeParity = counter % 128;
                    int counterParity = counter % 2;
                    state.position = 0;
                    while (state.position < pairEnd) {
                        int step = decodeCounter + 77;
                        decodeParity = step % 128;
                        int stepParity = step % 2;
                        state.first = input[state.position];
                        state.second = input[state.position + 1];
                        if (state.first == state.second) {
                            result[state.position] = (char) (state.first - offset);
                            result[state.position + 1] = (char) (state.second - offset);
                        } else {
                            int lookupColumn;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridWidth;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridWidth;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridWidth;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridWidth;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class cls = (Class) ReflectionCache.loadClass(449 - Gravity.getAbsoluteGravity(0, 0),
                                            42 - TextUtils.indexOf("", ""),
                                            (char) (TextUtils.getOffsetBefore("", 0) + 21036));
                                    byte nameCount = (byte) 0;
                                    byte nameStart = (byte) (nameCount + 1);
                                    Object[] name = new Object[1];
                                    buildString(nameCount, nameStart, (byte) (nameStart - 1), name);
                                    method = cls.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                lookupColumn = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decoding;
                            }
                            if (lookupColumn == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridWidth;
                                    args[8] = state;
                                    args[7] = (int) gridWidth;
                                    args[6] = (int) gridWidth;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridWidth;
                                    args[2] = (int) gridWidth;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        Class cls = (Class) ReflectionCache.loadClass(View.combineMeasuredStates(0, 0) + 1535,
                                                MotionEvent.axisFromString("") + 36, (char) View.getDefaultSize(0, 0));
                                        byte nameCount = (byte) 0;
                                        byte nameStart = (byte) nameCount;
                                        Object[] name = new Object[1];
                                        buildString(nameCount, nameStart, (byte) nameStart, name);
                                        method = cls.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decoding;
                                }
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                result[state.position] = table[firstIndex];
                                result[state.position + 1] = table[secondIndex];
                                int branch = decodeParity + 65;
                                decodeCounter = branch % 128;
                                int branchParity = branch % 2;
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
                                state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth;
                                int firstIndex = state.firstRow * gridWidth + state.firstColumn;
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                result[state.position] = table[firstIndex];
                                result[state.position + 1] = table[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * gridWidth + state.secondColumn;
                                int secondIndex = state.secondRow * gridWidth + state.firstColumn;
                                result[state.position] = table[firstIndex];
                                result[state.position + 1] = table[secondIndex];
                            }
                        }
                        state.position += 2;
                    }
                }
                int tail = decodeCounter + 121;
                decodeParity = tail % 128;
                int tailParity = tail % 2;
                for (int k = 0; k < length; k++) {
                    result[k] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initKeys() {
        keyChars = new char[]{};
        keyChar = '\uf4eb';
    }

    private static void buildString(byte count, int start, short offset, Object[] out) {
        int value = 111 - start * 2;
        int last = count * 2;
        byte[] source = keyBytes;
        int index = 3 - offset * 3;
        byte[] bytes = new byte[last + 1];
        int position;
        if (source == null) {
            value = -value + last;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            index++;
            if (position == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            value = -source[index] + value;
        }
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 21;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
