package com.pelvinex.android.vmcp.views;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.loader.DynamicLoader;
import com.pelvinex.android.vdca.app.util.DecodeState3;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class StringDecryptor {
    private static byte[] keyBytes = null;
    private static int keySeed = 0;

    private static int stateIndex = 0;
    private static int stateStep = 1;
    private static int recentIndex = 0;
    private static int lastIndex = 1;

    private static long maskLong = -4401602456711640011L;
    private static int maskInt = -449360843;
    private static char maskChar = '\uc071';

    static {
        initKeys();
    }

    public static Object invokeDecode(Object[] args, int hash, int hashComplement, int timestamp) {
        return decodeWithFlag(args);
    }

    // Copies the text and appends a decoded string after selected positions.
    private static Object decodeWithFlag(Object[] args) {
        String decoded = (String) args[0];
        boolean uppercaseMode = (Boolean) args[1];
        int check = 2 % 2;
        int counter = recentIndex + 49;
        lastIndex = counter % 128;
        if (counter % 2 == 0) {
            decoded.length();
            ((Object) null).hashCode();
            throw null;
        }
        int length = decoded.length();
        String output = "";
        if (uppercaseMode) {
            int counter2 = lastIndex + 61;
            recentIndex = counter2 % 128;
            int check2 = counter2 % 2;
            output = "";
            for (int i = 0; i < length; i++) {
                output = output + decoded.charAt(i);
                if (i != 3) {
                    int counter3 = lastIndex + 47;
                    recentIndex = counter3 % 128;
                    if (counter3 % 2 != 0 ? i != 106 : i != 9) {
                        continue;
                    }
                }
                if (i != length - 1) {
                    int offset = -936631101 - (KeyEvent.getMaxKeyCode() >> 16);
                    char mask = (char) (25526 - TextUtils.getCapsMode("", 0, 0));
                    Object[] result = new Object[1];
                    xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", result);
                    output = output + ((String) result[0]).intern();
                }
            }
        } else {
            int counter2 = lastIndex + 55;
            recentIndex = counter2 % 128;
            int index = counter2 % 2;
            int keepEvery2;
            for (int keepEvery = 0; keepEvery < length; keepEvery = keepEvery2) {
                output = output + decoded.charAt(keepEvery);
                keepEvery2 = keepEvery + 1;
                if (keepEvery2 % 4 == 0) {
                    int counter3 = recentIndex + 97;
                    lastIndex = counter3 % 128;
                    if (counter3 % 2 == 0 ? keepEvery != length : keepEvery != length - 1) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        int offset = -936631100 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1));
                        float maxVolume2 = AudioTrack.getMaxVolume();
                        char mask = (char) (25527 - (maxVolume2 > 0.0f ? 1 : (maxVolume2 == 0.0f ? 0 : -1)));
                        Object[] result = new Object[1];
                        xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", result);
                        output = output + ((String) result[0]).intern();
                    }
                }
                int counter4 = recentIndex + 49;
                lastIndex = counter4 % 128;
                check = counter4 % 2;
            }
        }
        return output;
    }

    public static int countOverlaps(int start, int length, int good, boolean overlapping) {
        int check = 2 % 2;
        int count = 0;
        if (length == 1) {
            int counter = recentIndex + 25;
            int counter2 = counter % 128;
            lastIndex = counter2;
            int check2 = counter % 2;
            if (good == 0) {
                if (start == 5) {
                    return -1;
                }
                if (overlapping && start == 12) {
                    counter2 += 53;
                    recentIndex = counter2 % 128;
                    int check3 = counter2 % 2;
                    return -1;
                }
                if (start != 10) {
                    counter2 += 101;
                    recentIndex = counter2 % 128;
                    int check3 = counter2 % 2;
                    if (start != 15) {
                        return 0;
                    }
                }
                int counter3 = recentIndex + 107;
                lastIndex = counter3 % 128;
                if (counter3 % 2 == 0) {
                    int crash = 24 / 0;
                }
                return -1;
            }
        }
        Iterator iterator = (overlapping ? new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(4), Integer.valueOf(10)}))
                : new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(4), Integer.valueOf(8),
                Integer.valueOf(12)}))).iterator();
        int skipped = 0;
        while (iterator.hasNext()) {
            int counter = lastIndex + 3;
            recentIndex = counter % 128;
            int check2 = counter % 2;
            int intValue = ((Integer) iterator.next()).intValue() + skipped;
            if (start <= intValue && start + good > intValue) {
                count++;
                continue;
            }
            skipped++;
        }
        return count;
    }

    public static int matchLengthMode(CharSequence seq, int mode, int start, int end) {
        int check = 2 % 2;
        int result = 1;
        decide: {
            if (mode != 2 || seq.length() <= 2 || start != 0 || end != 1) {
                if (mode == 3) {
                    int counter = lastIndex + 125;
                    recentIndex = counter % 128;
                    int check2 = counter % 2;
                    if (seq.length() > 3 && start == 1 && end == 0) {
                        result = -1;
                        break decide;
                    }
                }
                if (mode == 3 && seq.length() > 3 && start == 0) {
                    int counter = lastIndex + 49;
                    recentIndex = counter % 128;
                    int check2 = counter % 2;
                    if (end == 1) {
                        break decide;
                    }
                }
                if (mode != 5 || seq.length() <= 5 || start != 1 || end != 0) {
                    if (mode == 5 && seq.length() > 5) {
                        int counter = lastIndex;
                        int counter2 = counter + 83;
                        recentIndex = counter2 % 128;
                        if (counter2 % 2 != 0) {
                            throw null;
                        }
                        if (start == 0) {
                            counter += 21;
                            recentIndex = counter % 128;
                            if (counter % 2 != 0 ? end != 1 : end != 1) {
                                result = 0;
                            }
                        } else {
                            result = 0;
                        }
                    } else {
                        result = 0;
                    }
                } else {
                    int counter = lastIndex + 63;
                    recentIndex = counter % 128;
                    int check2 = counter % 2;
                    result = -1;
                }
            }
        }
        int counter = lastIndex + 73;
        recentIndex = counter % 128;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    private static void xorDecode(String keyText, int offset, String tableText, char keyMask, String encoded, Object[] out) {
        try {
            int check = 2 % 2;
            int step = stateStep;
            int counter = step + 103;
            stateIndex = counter % 128;
            int check2 = counter % 2;
            Object encodedChars;
            if (encoded != null) {
                step += 55;
                stateIndex = step % 128;
                if (step % 2 != 0) {
                    encodedChars = encoded.toCharArray();
                    int crash = 97 / 0;
                } else {
                    encodedChars = encoded.toCharArray();
                }
                int counter2 = stateStep + 53;
                stateIndex = counter2 % 128;
                int check3 = counter2 % 2;
            } else {
                encodedChars = encoded;
            }
            char[] keyInput = (char[]) encodedChars;
            char[] params = tableText != null ? tableText.toCharArray() : null;
            char[] input2 = keyText != null ? keyText.toCharArray() : null;
            DecodeState3 tool = new DecodeState3();
            int length = input2.length;
            char[] input3 = new char[length];
            int length1 = params.length;
            char[] keysArr = new char[length1];
            System.arraycopy(input2, 0, input3, 0, length);
            System.arraycopy(params, 0, keysArr, 0, length1);
            input3[0] ^= keyMask;
            keysArr[2] += (char) offset;
            int length2 = keyInput.length;
            char[] keys = new char[length2];
            tool.index = 0;
            while (tool.index < length2) {
                // Helper methods are looked up reflectively once and cached by id.
                int tableIndex;
                int keyIndex;
                try {
                    Object[] indexArgs = {tool};
                    Object method = DynamicLoader.methodCache.get(-134573372);
                    if (method == null) {
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        int classOffset = 1890 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                        int classLength = 35 - Color.alpha(0);
                        long uptime = SystemClock.uptimeMillis();
                        Class helperClass = (Class) DynamicLoader.loadClass(classOffset, classLength,
                                (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 632));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        decodeLiteral(zero, zeroCopy, (byte) zeroCopy, methodName);
                        method = helperClass.getMethod((String) methodName[0], Object.class);
                        DynamicLoader.methodCache.put(-134573372, method);
                    }
                    tableIndex = (Integer) ((Method) method).invoke(null, indexArgs);
                    Object[] keyArgs = {tool};
                    Object method2 = DynamicLoader.methodCache.get(1197667147);
                    if (method2 == null) {
                        Class helperClass = (Class) DynamicLoader.loadClass(312 - TextUtils.indexOf("", "", 0, 0),
                                TextUtils.lastIndexOf("", '0') + 35,
                                (char) (ExpandableListView.getPackedPositionChild(0L) + 27613));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        decodeLiteral(zero, zeroCopy, (byte) (zeroCopy + 2), methodName);
                        method2 = helperClass.getMethod((String) methodName[0], Object.class);
                        DynamicLoader.methodCache.put(1197667147, method2);
                    }
                    keyIndex = (Integer) ((Method) method2).invoke(null, keyArgs);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                int v1 = input3[tool.index % 4] * 32718;
                char kc = keysArr[tableIndex];
                try {
                    Object[] stepArgs = new Object[3];
                    stepArgs[2] = (int) kc;
                    stepArgs[1] = v1;
                    stepArgs[0] = tool;
                    Object method = DynamicLoader.methodCache.get(326162110);
                    if (method == null) {
                        Class helperClass = (Class) DynamicLoader.loadClass(1108
                                - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                Drawable.resolveOpacity(0, 0) + 35, (char) (View.resolveSize(0, 0) + 42735));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        decodeLiteral(zero, zeroCopy, (byte) (zeroCopy + 1), methodName);
                        method = helperClass.getMethod((String) methodName[0], Object.class, int.class, int.class);
                        DynamicLoader.methodCache.put(326162110, method);
                    }
                    ((Method) method).invoke(null, stepArgs);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                int v2 = input3[keyIndex] * 32718;
                char kc2 = keysArr[tableIndex];
                char charValue;
                try {
                    Object[] mixArgs = new Object[2];
                    mixArgs[1] = (int) kc2;
                    mixArgs[0] = v2;
                    Object method = DynamicLoader.methodCache.get(115901644);
                    if (method == null) {
                        method = ((Class) DynamicLoader.loadClass(AndroidCharacter.getMirror('0') + 55,
                                35 - KeyEvent.normalizeMetaState(0),
                                (char) (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                .getMethod("", int.class, int.class);
                        DynamicLoader.methodCache.put(115901644, method);
                    }
                    charValue = (Character) ((Method) method).invoke(null, mixArgs);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                keysArr[keyIndex] = charValue;
                input3[keyIndex] = tool.currentChar;
                int position = tool.index;
                char encodedChar = keyInput[tool.index];
                keys[position] = (char) (int) (input3[keyIndex] ^ encodedChar ^ (maskLong ^ 0xc2ea5de2e5374c35L)
                        ^ (int) (maskInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (maskChar ^ 0xc2ea5de2e5374c35L));
                tool.index++;
            }
            out[0] = new String(keys);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static int lengthPrefixFlag(CharSequence str, int index, int start, int end) {
        int result = 2;
        int check = 2 % 2;
        if (index == 0) {
            int counter = lastIndex + 83;
            recentIndex = counter % 128;
            int check2 = counter % 2;
            if (start == 0 && end == 1) {
                return 1;
            }
        }
        if (index == 1 && str.length() > 1) {
            int counter = recentIndex + 53;
            lastIndex = counter % 128;
            int check2 = counter % 2;
            if (start == 1 && end == 0) {
                return -1;
            }
        }
        if (index == 4) {
            int counter = lastIndex + 79;
            recentIndex = counter % 128;
            if ((counter % 2 != 0 ? str.length() > 4 : str.length() > 4) && start == 0 && end == 1) {
                return result;
            }
        }
        if (index == 9) {
            int counter = lastIndex + 17;
            recentIndex = counter % 128;
            int check2 = counter % 2;
            if (str.length() > 9) {
                int counter2 = lastIndex + 95;
                int counter3 = counter2 % 128;
                recentIndex = counter3;
                if (counter2 % 2 != 0) {
                    int crash = 61 / 0;
                    if (start != 0) {
                        return 0;
                    }
                } else if (start != 0) {
                    return 0;
                }
                counter3 += 121;
                lastIndex = counter3 % 128;
                int check3 = counter3 % 2;
                if (end == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public static String decodeEvenSlots(String input) {
        int check = 2 % 2;
        int counter = lastIndex + 35;
        recentIndex = counter % 128;
        int check2 = counter % 2;
        String output = "";
        int pos;
        for (int i = 0; i < input.length(); i = pos) {
            output = output + input.charAt(i);
            pos = i + 1;
            if (pos % 2 == 0) {
                int counter2 = recentIndex + 119;
                lastIndex = counter2 % 128;
                int check3 = counter2 % 2;
                if (i != input.length() - 1) {
                    int offset = (ViewConfiguration.getTouchSlop() >> 8) - 1634513939;
                    char mask = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 51427);
                    Object[] result = new Object[1];
                    xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", result);
                    output = output + ((String) result[0]).intern();
                }
            }
        }
        return output;
    }

    public static String decodeDigits(String str) {
        int check = 2 % 2;
        int counter = recentIndex + 51;
        lastIndex = counter % 128;
        int check2 = counter % 2;
        String res = "";
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                res = res + str.charAt(i);
                if (i != 1) {
                    int counter2 = lastIndex + 19;
                    recentIndex = counter2 % 128;
                    int check3 = counter2 % 2;
                    if (i != 3) {
                        continue;
                    }
                }
                if (i < str.length()) {
                    int offset = -1634513939 - View.resolveSize(0, 0);
                    char mask = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 51427);
                    Object[] result = new Object[1];
                    xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", result);
                    res = res + ((String) result[0]).intern();
                }
            }
        }
        return res;
    }

    public static String decodePrefixed(String str) {
        int check = 2 % 2;
        String res = "";
        int i = 0;
        while (i < str.length()) {
            res = res + str.charAt(i);
            if (i == 0 && i < str.length()) {
                int offset = 777998508 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                char mask = (char) (61207 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                Object[] result = new Object[1];
                xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", result);
                res = ((String) result[0]).intern() + res;
            } else {
                if (i == 2) {
                    int counter = recentIndex + 53;
                    lastIndex = counter % 128;
                    int check2 = counter % 2;
                    if (i < str.length()) {
                        int offset = KeyEvent.normalizeMetaState(0);
                        char mask = (char) (39420 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                        Object[] result = new Object[1];
                        xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", result);
                        res = res + ((String) result[0]).intern();
                        int counter2 = recentIndex + 55;
                        lastIndex = counter2 % 128;
                        int check3 = counter2 % 2;
                    }
                }
                if (i == 5 && i < str.length()) {
                    float maxVolume = AudioTrack.getMaxVolume();
                    int offset = (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)) - 552370970;
                    char mask = (char) (20362 - ImageFormat.getBitsPerPixel(0));
                    Object[] result = new Object[1];
                    xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", result);
                    res = res + ((String) result[0]).intern();
                }
            }
            i++;
            int counter = lastIndex + 71;
            recentIndex = counter % 128;
            int check2 = counter % 2;
        }
        return res;
    }

    public static String removeDecoy(String str) {
        int check = 2 % 2;
        int counter = lastIndex + 41;
        recentIndex = counter % 128;
        Object[] decoderResult = new Object[1];
        if (counter % 2 != 0) {
            int offset = 245013515 / ExpandableListView.getPackedPositionChild(1L);
            char mask = (char) ((android.os.Process.getThreadPriority(0) >> 110) % 34 + 1829);
            xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", decoderResult);
        } else {
            int offset = 245013515 - ExpandableListView.getPackedPositionChild(0L);
            char mask = (char) (27597 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
            xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", decoderResult);
        }
        String result = str.replaceAll(((String) decoderResult[0]).intern(), "");
        int counter2 = recentIndex + 93;
        lastIndex = counter2 % 128;
        if (counter2 % 2 == 0) {
            int crash = 29 / 0;
        }
        return result;
    }

    public static String removeTidDecoy(String str) {
        int check = 2 % 2;
        int counter = lastIndex + 73;
        recentIndex = counter % 128;
        Object[] decoderResult = new Object[1];
        if (counter % 2 != 0) {
            int offset = android.os.Process.myTid() << 117;
            char mask = (char) (52911 << KeyEvent.getDeadChar(1, 1));
            xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", decoderResult);
        } else {
            int offset = android.os.Process.myTid() >> 22;
            char mask = (char) (52911 - KeyEvent.getDeadChar(0, 0));
            xorDecode("", offset, "\u0000\u0000\u0000\u0000", mask, "", decoderResult);
        }
        return str.replaceAll(((String) decoderResult[0]).intern(), "");
    }

    public static String decodeString(String input, boolean isUppercase) {
        return (String) invokeDecode(new Object[]{input, Boolean.valueOf(isUppercase)}, -1355252684, 1355252684, (int) System.currentTimeMillis());
    }

    private static void decodeLiteral(int count, short offset, byte base, Object[] out) {
        int j = count * 4;
        byte[] table = keyBytes;
        int k = 3 - offset * 2;
        int value = base + 117;
        byte[] bytes = new byte[1 - j];
        int last = 0 - j;
        int pos = -1;
        if (table == null) {
            value += -last;
        }
        while (true) {
            pos++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            k++;
            value += -table[k];
        }
    }

    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 238;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
