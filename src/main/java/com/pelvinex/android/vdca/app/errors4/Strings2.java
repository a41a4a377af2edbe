package com.pelvinex.android.vdca.app.errors4;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.proxy.Report;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;

import java.lang.reflect.Method;
import java.util.Map;

public final class Strings2 {
    
    /**
     * Inner class: Decoder
     */
    public static final class Decoder implements Report.TimestampReport {
            private static byte[] array = null;
            private static int initialized = 0;
            private static int decodeCounter;
            private static int decodeState;
            private static int callCounter;
            private static int callState;
            private static long keyLong;
            private static int keyInt;
            private static char keyChar;

        // Builds a reflective method name from the byte table.
        private static void decodeName(short start, int length, short base, Object[] out) {
            int index = 4 - start * 4;
            int current = 119 - base;
            int last = length * 4;
            byte[] source = array;
            byte[] bytes = new byte[last + 1];
            int position;
            if (source == null) {
                position = 0;
                current += -last;
                index++;
            } else {
                position = 0;
            }

            while (true) {
                bytes[position] = (byte) current;
                if (position == last) {
                    out[0] = new String(bytes, 0);
                    return;
                }

                position++;
                current += -source[index];
                index++;
            }
        }

        // Throws any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            initialize();
            decodeCounter = 0;
            decodeState = 1;
            callCounter = 0;
            callState = 1;
            keyLong = -4401602456711640011L;
            keyInt = -602613901;
            keyChar = '\u4c35';
        }

        @Override
        public String getDescription() {
            int unusedRemainder = 2 % 2;
            int next = callState + 37;
            callCounter = next % 128;
            if (next % 2 != 0) {
                Report.TimestampReport.ReceiptDecoder.getLabel(this);
                throw null;
            }
            String text = Report.TimestampReport.ReceiptDecoder.getLabel(this);
            int after = callState + 3;
            callCounter = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return text;
        }

        @Override
        public Map<String, Object> getParams() {
            int unusedRemainder = 2 % 2;
            int next = callState + 43;
            callCounter = next % 128;
            int parity = next % 2;
            Map<String, Object> params = Report.TimestampReport.ReceiptDecoder.buildParams(this);
            int after = callState + 57;
            callCounter = after % 128;
            if (after % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return params;
        }

        @Override
        public String getTitle() {
            int unusedRemainder = 2 % 2;
            int next = callCounter + 51;
            callState = next % 128;
            int parity = next % 2;
            int offset = ImageFormat.getBitsPerPixel(0) - 1239634466;
            char mask = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 46599);
            Object[] result = new Object[1];
            decodeString("", offset, "\0\0\0\0", mask,
                    "", result);
            String title = ((String) result[0]).intern();
            int after = callState + 85;
            callCounter = after % 128;
            if (after % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return title;
        }

        @Override
        public String getThreatName() {
            int unusedRemainder = 2 % 2;
            int next = callCounter + 45;
            callState = next % 128;
            Object decoded;
            if (next % 2 == 0) {
                int offset = 263919649 << ViewConfiguration.getPressedStateDuration() * 21;
                char mask = (char) (-1 - ImageFormat.getBitsPerPixel(0));
                Object[] result = new Object[1];
                decodeString("", offset, "\0\0\0\0", mask,
                        "",
                        result);
                decoded = result[0];
            } else {
                int offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 263919649;
                char mask = (char) (-1 - ImageFormat.getBitsPerPixel(0));
                Object[] result = new Object[1];
                decodeString("", offset, "\0\0\0\0", mask,
                        "",
                        result);
                decoded = result[0];
            }

            String category = ((String) decoded).intern();
            int after = callState + 31;
            callCounter = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return category;
        }

        // Decodes a string, resolving its helper methods reflectively and caching them.
        private static void decodeString(String key, int offset, String seed, char mask, String data, Object[] out) {
            if ("".equals(data)) { out[0] = ""; return; }
            try {
                int unusedRemainder = 2 % 2;
                int next = decodeCounter + 77;
                decodeState = next % 128;
                int parity = next % 2;
                char[] input = data != null ? data.toCharArray() : null;
                char[] seedChars = seed != null ? seed.toCharArray() : null;
                char[] keyChars = key != null ? key.toCharArray() : null;
                DecodeState3 state = new DecodeState3();
                int keyLength = keyChars.length;
                char[] keyCopy = new char[keyLength];
                int seedLength = seedChars.length;
                char[] seedCopy = new char[seedLength];
                System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
                System.arraycopy(seedChars, 0, seedCopy, 0, seedLength);
                keyCopy[0] ^= mask;
                seedCopy[2] += (char) offset;
                int outputLength = input.length;
                char[] output = new char[outputLength];
                state.index = 0;
                int step = decodeCounter + 45;
                decodeState = step % 128;
                int stepParity = step % 2;
                while (state.index < outputLength) {
                    Throwable failure;
                    attempt: {
                        int first;
                        int second;
                        try {
                            Object[] args = {state};
                            Object method = ReflectionCache.cache.get(-134573372);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(1890 - Color.blue(0),
                                        View.MeasureSpec.getSize(0) + 35,
                                        (char) ((ViewConfiguration.getTouchSlop() >> 8) + 633));
                                byte zero = (byte) 0;
                                byte count = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, count, (byte) (count + 2), name);
                                method = type.getMethod((String) name[0], Object.class);
                                ReflectionCache.cache.put(-134573372, method);
                            }
                            first = (Integer) ((Method) method).invoke(null, args);
                            Object[] secondArgs = {state};
                            Object secondMethod = ReflectionCache.cache.get(1197667147);
                            if (secondMethod == null) {
                                Class type = (Class) ReflectionCache.loadClass(312
                                        - TextUtils.getOffsetBefore("", 0), Color.rgb(0, 0, 0) + 16777250,
                                        (char) (27612 - TextUtils.getCapsMode("", 0, 0)));
                                byte zero = (byte) 0;
                                byte count = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, count, (byte) count, name);
                                secondMethod = type.getMethod((String) name[0], Object.class);
                                ReflectionCache.cache.put(1197667147, secondMethod);
                            }
                            second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break attempt;
                        }
                        int scaled = keyCopy[state.index % 4] * 32718;
                        char seedChar = seedCopy[first];
                        try {
                            Object[] args = new Object[3];
                            args[2] = (int) seedChar;
                            args[1] = scaled;
                            args[0] = state;
                            Object method = ReflectionCache.cache.get(326162110);
                            if (method == null) {
                                int classId = 1108 - (android.os.Process.myTid() >> 22);
                                int classLength = Gravity.getAbsoluteGravity(0, 0) + 35;
                                float minVolume = AudioTrack.getMinVolume();
                                Class type = (Class) ReflectionCache.loadClass(classId, classLength,
                                        (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 42735));
                                byte zero = (byte) 0;
                                byte count = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, count, (byte) (count + 1), name);
                                method = type.getMethod((String) name[0], Object.class, int.class, int.class);
                                ReflectionCache.cache.put(326162110, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break attempt;
                        }
                        int mixed = keyCopy[second] * 32718;
                        char pairChar = seedCopy[first];
                        char result;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) pairChar;
                            args[0] = mixed;
                            Object method = ReflectionCache.cache.get(115901644);
                            if (method == null) {
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = ((Class) ReflectionCache.loadClass((uptimeMillis < 0L ? -1
                                        : uptimeMillis == 0L ? 0 : 1) + 102,
                                        (ViewConfiguration.getLongPressTimeout() >> 16) + 35,
                                        (char) TextUtils.getOffsetBefore("", 0))).getMethod("", int.class, int.class);
                                ReflectionCache.cache.put(115901644, method);
                            }
                            result = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break attempt;
                        }
                        seedCopy[second] = result;
                        keyCopy[second] = state.value;
                        int position = state.index;
                        char encoded = input[state.index];
                        output[position] = (char) (int) (keyCopy[second] ^ encoded ^ (keyLong ^ 0xc2ea5de2e5374c35L)
                                ^ (int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
                        state.index++;
                        continue;
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }

                String decoded = new String(output);
                int end = decodeCounter + 75;
                decodeState = end % 128;
                int endParity = end % 2;
                out[0] = decoded;
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        static void initialize() {
            array = new byte[]{};
            initialized = 18;
        }
    }
}
