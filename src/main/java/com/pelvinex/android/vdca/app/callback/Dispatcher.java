package com.pelvinex.android.vdca.app.callback;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;

public interface Dispatcher {

    void process(HttpResult result);

    void stop();

    /**
     * Calls {@link Dispatcher#process} with the result cleared when bit 0 of the mask is set;
     * a non-null marker is rejected with an {@link UnsupportedOperationException}.
     */
    final class KeyStringDecoder {
        private static int cursor;
        private static int indexA;
        private static int indexB;
        private static byte[] key = null;
        private static long keyValue;
        private static int seed = 0;
        private static int table;

        static {
            initKey();
            indexA = 0;
            indexB = 1;
            table = 0;
            cursor = 1;
            keyValue = 5110987414303938058L;
        }

        public static void invoke(Dispatcher dispatcher, HttpResult result, int mask, Object marker) {
            int unusedParity = 2 % 2;
            int current = table;
            int step = current + 51;
            cursor = step % 128;
            int parity = step % 2;
            if (marker == null) {
                if ((mask & 1) != 0) {
                    current += 95;
                    cursor = current % 128;
                    if (current % 2 == 0) {
                        int filler = 5 / 3;
                    }
                    result = null;
                }
                dispatcher.process(result);
                return;
            }
            int length = ViewConfiguration.getDoubleTapTimeout() >> 16;
            Object[] out = new Object[1];
            interpolator("",
                    length, out);
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        private static void interpolator(String encoded, int length, Object[] out) {
            try {
                int unusedParity = 2 % 2;
                Object source;
                if (encoded != null) {
                    int step = indexA + 5;
                    indexB = step % 128;
                    int parity = step % 2;
                    source = encoded.toCharArray();
                } else {
                    source = encoded;
                }
                char[] chars = (char[]) source;
                CharPermuter permuter = new CharPermuter();
                char[] decoded = CharPermuter.permute(keyValue ^ 0x5cfb41d05d94ffa8L, chars, length);
                permuter.offset = 4;
                int step = indexB + 37;
                indexA = step % 128;
                int parity = step % 2;
                // The first four characters hold the per-string key; the rest is decoded in place
                while (permuter.offset < decoded.length) {
                    int loopStep = indexA + 21;
                    indexB = loopStep % 128;
                    int loopParity = loopStep % 2;
                    permuter.count = permuter.offset - 4;
                    int position = permuter.offset;
                    long mixed = decoded[permuter.offset] ^ decoded[permuter.offset % 4];
                    long count = permuter.count;
                    long currentKey = keyValue;
                    Throwable failure;
                    decoding: {
                        char decodedChar;
                        try {
                            Object[] args = new Object[3];
                            args[2] = currentKey;
                            args[1] = count;
                            args[0] = mixed;
                            Object method = ReflectionCache.staticMethods.get(-1580678376);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionChild(0L)
                                        + 797, 35 - KeyEvent.getDeadChar(0, 0),
                                        (char) (13331 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
                                byte offset = (byte) 0;
                                byte start = (byte) (offset + 1);
                                Object[] name = new Object[1];
                                decodeBytes(offset, start, (byte) (start - 1), name);
                                method = owner.getMethod((String) name[0], long.class, long.class, long.class);
                                ReflectionCache.staticMethods.put(-1580678376, method);
                            }
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        decoded[position] = decodedChar;
                        try {
                            Object[] args = new Object[2];
                            args[1] = permuter;
                            args[0] = permuter;
                            Object method = ReflectionCache.staticMethods.get(-158238883);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getFadingEdgeLength()
                                        >> 16) + 1784, TextUtils.indexOf("", '0', 0) + 37,
                                        (char) (-1 - TextUtils.lastIndexOf("", '0')));
                                byte offset = (byte) 0;
                                byte start = (byte) offset;
                                Object[] name = new Object[1];
                                decodeBytes(offset, start, (byte) start, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.staticMethods.put(-158238883, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                out[0] = new String(decoded, 4, decoded.length - 4);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private static void decodeBytes(short keyOffset, int start, int count, Object[] out) {
            int value = start + 115;
            int position = 3 - keyOffset * 3;
            int size = count * 3 + 1;
            byte[] source = key;
            byte[] bytes = new byte[size];
            int index;
            if (source == null) {
                index = 0;
                value = position + -size;
            } else {
                index = 0;
            }
            while (true) {
                int nextIndex = index + 1;
                bytes[index] = (byte) value;
                if (nextIndex == size) {
                    out[0] = new String(bytes, 0);
                    return;
                }
                position++;
                byte delta = source[position];
                index = nextIndex;
                value += -delta;
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static void initKey() {
            key = new byte[]{};
            seed = 228;
        }
    }
}
