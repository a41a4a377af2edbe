package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Process;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

public interface Callback2 {

    void close();

    void handle(HttpResult result);

    /**
     * Calls {@link Callback2#handle} with the result cleared when bit 0 of the mask is set;
     * a non-null marker is rejected with an {@link UnsupportedOperationException}.
     */
    final class StringDecoder {
        private static int cursor = 0;
        private static int cursorNext = 1;
        private static int indexA = 0;
        private static int indexB = 1;
        private static byte[] key = null;
        private static int seed = 0;
        private static char[] table = new char[]{};

        private static char pivot = 62699;

        static {
            initKey();
        }

        static void initKey() {
            key = new byte[]{};
            seed = 60;
        }

        public static void invoke2(Callback2 callback, HttpResult result, int mask, Object marker) {
            int unusedParity = 2 % 2;
            int step = cursor + 3;
            int next = step % 128;
            cursorNext = next;
            int parity = step % 2;
            if (marker == null) {
                if ((mask & 1) != 0) {
                    next += 111;
                    cursor = next % 128;
                    int branchParity = next % 2;
                    result = null;
                }
                callback.handle(result);
                int after = cursorNext + 115;
                cursor = after % 128;
                if (after % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return;
            }
            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int length = (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1) + 83;
            byte shift = (byte) (Color.green(0) + 66);
            Object[] out = new Object[1];
            decode(length, "",
                    shift, out);
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        private static void decode(int length, String encoded, byte shift, Object[] out) {
            if ("".equals(encoded)) { out[0] = ""; return; }
            try {
                int unusedParity = 2 % 2;
                char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                CipherState state = new CipherState();
                char[] alphabet = table;
                Throwable failure;
                decoding: {
                    if (alphabet != null) {
                        int tableLength = alphabet.length;
                        char[] converted = new char[tableLength];
                        int position = 0;
                        while (position < tableLength) {
                            int step = indexA + 43;
                            indexB = step % 128;
                            if (step % 2 == 0) {
                                char raw = alphabet[position];
                                char mapped;
                                try {
                                    Object[] args = {(int) raw};
                                    Object method = ReflectionCache.staticMethods.get(-1245877677);
                                    if (method == null) {
                                        int classId = Color.rgb(0, 0, 0) + 16778151;
                                        int nameLength = (ViewConfiguration.getScrollBarSize() >> 8) + 35;
                                        float zero = PointF.length(0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.loadClass(classId, nameLength,
                                                (char) (zero > 0.0F ? 1 : zero == 0.0F ? 0 : -1));
                                        byte offset = (byte) 0;
                                        byte start = (byte) offset;
                                        Object[] name = new Object[1];
                                        buildName(offset, start, (byte) start, name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.staticMethods.put(-1245877677, method);
                                    }
                                    mapped = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                converted[position] = mapped;
                                position /= 0;
                                continue;
                            }
                            char raw = alphabet[position];
                            char mapped;
                            try {
                                Object[] args = {(int) raw};
                                Object method = ReflectionCache.staticMethods.get(-1245877677);
                                if (method == null) {
                                    int classId = 935 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                    long uptime = SystemClock.elapsedRealtime();
                                    Class owner = (Class) ReflectionCache.loadClass(classId,
                                            36 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                                            (char) (ViewConfiguration.getFadingEdgeLength() >> 16));
                                    byte offset = (byte) 0;
                                    byte start = (byte) offset;
                                    Object[] name = new Object[1];
                                    buildName(offset, start, (byte) start, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.staticMethods.put(-1245877677, method);
                                }
                                mapped = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            converted[position] = mapped;
                            position++;
                        }
                        alphabet = converted;
                    }
                    char pivotValue = pivot;
                    char gridSize;
                    try {
                        Object[] args = {(int) pivotValue};
                        Object method = ReflectionCache.staticMethods.get(-1245877677);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass((Process.getThreadPriority(0)
                                    + 20 >> 6) + 935, (ViewConfiguration.getWindowTouchSlop() >> 8) + 35,
                                    (char) Color.argb(0, 0, 0, 0));
                            byte offset = (byte) 0;
                            byte start = (byte) offset;
                            Object[] name = new Object[1];
                            buildName(offset, start, (byte) start, name);
                            method = owner.getMethod((String) name[0], int.class);
                            ReflectionCache.staticMethods.put(-1245877677, method);
                        }
                        gridSize = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decoding;
                    }
                    char[] result = new char[length];
                    int pairEnd;
                    if (length % 2 != 0) {
                        pairEnd = length - 1;
                        result[pairEnd] = (char) (chars[pairEnd] - shift);
                    } else {
                        pairEnd = length;
                    }
                    // Pairwise substitution over the alphabet laid out as a grid of gridSize columns
                    if (pairEnd > 1) {
                        int step = indexB + 29;
                        indexA = step % 128;
                        if (step % 2 != 0) {
                            state.index = 1;
                        } else {
                            state.index = 0;
                        }
                        while (state.index < pairEnd) {
                            int loopStep = indexB + 27;
                            indexA = loopStep % 128;
                            int loopParity = loopStep % 2;
                            state.first = chars[state.index];
                            state.second = chars[state.index + 1];
                            if (state.first == state.second) {
                                result[state.index] = (char) (state.first - shift);
                                result[state.index + 1] = (char) (state.second - shift);
                            } else {
                                int locatedColumn;
                                try {
                                    Object[] args = new Object[13];
                                    args[12] = state;
                                    args[11] = (int) gridSize;
                                    args[10] = state;
                                    args[9] = state;
                                    args[8] = (int) gridSize;
                                    args[7] = state;
                                    args[6] = state;
                                    args[5] = (int) gridSize;
                                    args[4] = state;
                                    args[3] = state;
                                    args[2] = (int) gridSize;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.staticMethods.get(811414467);
                                    if (method == null) {
                                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.loadClass((fraction > 0.0F ? 1
                                                : fraction == 0.0F ? 0 : -1) + 449,
                                                42 - View.getDefaultSize(0, 0),
                                                (char) ((Process.getThreadPriority(0) + 20 >> 6) + 21036));
                                        byte offset = (byte) 0;
                                        byte start = (byte) (offset + 3);
                                        Object[] name = new Object[1];
                                        buildName(offset, start, (byte) (start - 3), name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                Object.class, Object.class, int.class, Object.class, Object.class,
                                                int.class, Object.class, Object.class, int.class, Object.class);
                                        ReflectionCache.staticMethods.put(811414467, method);
                                    }
                                    locatedColumn = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                if (locatedColumn == state.secondColumn) {
                                    int firstIndex;
                                    try {
                                        Object[] args = new Object[11];
                                        args[10] = state;
                                        args[9] = (int) gridSize;
                                        args[8] = state;
                                        args[7] = (int) gridSize;
                                        args[6] = (int) gridSize;
                                        args[5] = state;
                                        args[4] = state;
                                        args[3] = (int) gridSize;
                                        args[2] = (int) gridSize;
                                        args[1] = state;
                                        args[0] = state;
                                        Object method = ReflectionCache.staticMethods.get(-2055731456);
                                        if (method == null) {
                                            Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay()
                                                    >> 16) + 1535, View.MeasureSpec.getSize(0) + 35,
                                                    (char) KeyEvent.getDeadChar(0, 0));
                                            byte start = (byte) key.length;
                                            Object[] name = new Object[1];
                                            buildName((byte) 0, start, (byte) (start - 4), name);
                                            method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                    int.class, Object.class, Object.class, int.class, int.class,
                                                    Object.class, int.class, Object.class);
                                            ReflectionCache.staticMethods.put(-2055731456, method);
                                        }
                                        firstIndex = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decoding;
                                    }
                                    int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                    result[state.index] = alphabet[firstIndex];
                                    result[state.index + 1] = alphabet[secondIndex];
                                    int tail = indexB + 123;
                                    indexA = tail % 128;
                                    int tailParity = tail % 2;
                                } else if (state.firstRow == state.secondRow) {
                                    int rowStep = indexA + 31;
                                    indexB = rowStep % 128;
                                    int rowParity = rowStep % 2;
                                    state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                    state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
                                    int firstIndex = state.firstRow * gridSize + state.firstColumn;
                                    int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                    result[state.index] = alphabet[firstIndex];
                                    result[state.index + 1] = alphabet[secondIndex];
                                } else {
                                    int firstIndex = state.firstRow * gridSize + state.secondColumn;
                                    int secondIndex = state.secondRow * gridSize + state.firstColumn;
                                    result[state.index] = alphabet[firstIndex];
                                    result[state.index + 1] = alphabet[secondIndex];
                                }
                            }
                            state.index += 2;
                        }
                    }
                    int position = 0;
                    while (position < length) {
                        result[position] ^= 0x359a;
                        position++;
                        int step = indexA + 55;
                        indexB = step % 128;
                        int parity = step % 2;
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
                throw sneakyThrow(thrown);
            }
        }

        private static void buildName(short keyOffset, byte seedValue, int count, Object[] out) {
            int scaledCount = count * 4;
            byte[] source = key;
            int position = keyOffset * 4 + 4;
            int value = seedValue * 2 + 103;
            byte[] bytes = new byte[1 - scaledCount];
            int last = 0 - scaledCount;
            int index;
            if (source == null) {
                index = 0;
                value = position + -last;
                position++;
            } else {
                index = 0;
            }
            while (true) {
                bytes[index] = (byte) value;
                if (index == last) {
                    out[0] = new String(bytes, 0);
                    return;
                }
                index++;
                value += -source[position];
                position++;
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
