/*
 * Finds a Toolbar's navigation button by making sure it has a content description, searching the
 * toolbar's descendants for that text, and then clearing a description it set itself. When the
 * toolbar has no description, the temporary text comes from decodeString. That method runs a
 * per-character loop over copied key and table arrays, calling helper methods that it loads
 * through ReflectionCache and caches by integer id. decodeName builds those helper method names
 * from decodeTable. The static counters are shared by both public and private methods and are kept
 * in 0..127 by modulo 128.
 */
package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.Toolbar;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ToolbarViewFinder {

    /**
     * Byte deltas read by decodeName, starting one entry per step after the second; it is assigned
     * by initDecodeTable in the static initializer.
     */
    private static byte[] decodeTable = null;
    private static int seed = 0;
    /**
     * These four counters are rewritten as value % 128 on most paths through findNavigationView
     * and decodeString, so each stays in 0..127.
     */
    private static int cursorA;
    private static int cursorB;
    private static int lastSlot;
    private static int slotIndex;
    /**
     * These three keys are XORed into every output character at the end of each decodeString loop
     * step.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;

    static {
        initDecodeTable();
        cursorA = 0;
        cursorB = 1;
        lastSlot = 0;
        slotIndex = 1;
        keyLong = -4401602456711640011L;
        keyInt = -449360843;
        keyChar = '\u66c2';
    }

    /**
     * Returns the first view whose content description matches the toolbar's navigation
     * description, or null when none matches; the toolbar is left with its original description
     * when it had one.
     */
    public static View findNavigationView(Toolbar toolbar) {
        int unused = 2 % 2;
        // TextUtils.isEmpty is true for both null and zero-length text, and this flag also decides
        // the cleanup at the end.
        boolean isNavigationContentDescriptionNull = TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        String description;
        if (isNavigationContentDescriptionNull) {
            // Temporary description so the navigation button can be found by text
            int offset = Process.getThreadPriority(0) + 20 >> 6;
            char mask = (char) (23928 - TextUtils.indexOf("", "", 0, 0));
            Object[] objArr = new Object[1];
            decodeString("", offset, "\0\0\0\0", mask,
                    "",
                    objArr);
            // Interning gives one shared String instance for equal text.
            description = ((String) objArr[0]).intern();
        } else {
            int counter = slotIndex + 23;
            lastSlot = counter % 128;
            int parity = counter % 2;
            // An existing description is reused as is, so the search matches the button the caller
            // already labelled.
            description = toolbar.getNavigationContentDescription().toString();
        }
        // The description must be set before the search, because findViewsWithText only matches
        // text that is present on the views.
        toolbar.setNavigationContentDescription(description);
        ArrayList<View> arrayList = new ArrayList<>();
        // With FIND_VIEWS_WITH_CONTENT_DESCRIPTION, views are matched on their content description
        // rather than on displayed text.
        toolbar.findViewsWithText(arrayList, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // If several views carry the same description, the first one in the list is returned.
        View findNavIcon = arrayList.size() > 0 ? arrayList.get(0) : null;
        // Only a description this method added is cleared, so a caller's own description survives
        // the lookup.
        if (isNavigationContentDescriptionNull) {
            int counter = lastSlot + 113;
            slotIndex = counter % 128;
            if (counter % 2 == 0) {
                toolbar.setNavigationContentDescription(null);
                int unreachable = 91 / 0;
            } else {
                toolbar.setNavigationContentDescription(null);
            }
        }
        return findNavIcon;
    }

    // Decodes an obfuscated string and stores the result in out[0]; helper methods are looked up reflectively and cached.
    private static void decodeString(String key, int offset, String table, char mask, String input, Object[] out) {
        if ("".equals(input)) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            int counter = cursorA + 105;
            cursorB = counter % 128;
            int parity = counter % 2;
            char[] inputChars = input != null ? input.toCharArray() : null;
            char[] tableChars;
            if (table != null) {
                int tableCounter = cursorB + 21;
                cursorA = tableCounter % 128;
                if (tableCounter % 2 != 0) {
                    tableChars = table.toCharArray();
                    int unreachable = 71 / 0;
                } else {
                    tableChars = table.toCharArray();
                }
            } else {
                tableChars = null;
            }
            char[] keyChars;
            if (key != null) {
                int keyCounter = cursorB + 9;
                cursorA = keyCounter % 128;
                if (keyCounter % 2 != 0) {
                    keyChars = key.toCharArray();
                    int unreachable = 39 / 0;
                } else {
                    keyChars = key.toCharArray();
                }
            } else {
                keyChars = null;
            }
            DecodeState3 decodeState = new DecodeState3();
            int keyLength = keyChars.length;
            char[] cArr = new char[keyLength];
            int tableLength = tableChars.length;
            char[] cArr2 = new char[tableLength];
            // The working copies are changed during the loop at the first key slot, the third
            // table slot and the slots chosen by the second helper, so the input strings stay
            // unchanged.
            System.arraycopy(keyChars, 0, cArr, 0, keyLength);
            System.arraycopy(tableChars, 0, cArr2, 0, tableLength);
            cArr[0] ^= mask;
            // The table must have at least three characters, and the key at least four because of
            // the index % 4 read below.
            cArr2[2] += (char) offset;
            int inputLength = inputChars.length;
            char[] cArr3 = new char[inputLength];
            decodeState.index = 0;
            // The loop index lives in decodeState, so every reflective helper receives the current
            // position along with the rest of the state.
            while (decodeState.index < inputLength) {
                int loopCounter = cursorB + 41;
                cursorA = loopCounter % 128;
                int loopParity = loopCounter % 2;
                Throwable failure;
                failed: {
                    int first;
                    int second;
                    try {
                        Object[] args = {decodeState};
                        // Each helper is resolved once and stored in ReflectionCache.methodCache
                        // under a fixed integer key, so class loading and decodeName run only on
                        // the first call.
                        Object method = ReflectionCache.methodCache.get(-134573372);
                        if (method == null) {
                            int classId = Color.alpha(0) + 1890;
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class<?> holder = (Class<?>) ReflectionCache.loadClass(classId,
                                    (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)
                                    + 35, (char) (633 - TextUtils.getCapsMode("", 0, 0)));
                            byte nameOffset = (byte) -1;
                            byte nameStart = (byte) (nameOffset + 1);
                            Object[] name = new Object[1];
                            decodeName(nameOffset, nameStart, (byte) nameStart, name);
                            method = holder.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-134573372, method);
                        }
                        // The first helper's result picks the table character used by both later
                        // helper calls.
                        first = (Integer) ((Method) method).invoke(null, args);
                        Object[] args2 = {decodeState};
                        Object method2 = ReflectionCache.methodCache.get(1197667147);
                        if (method2 == null) {
                            Class<?> holder = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getLongPressTimeout()
                                    >> 16) + 312, 33 - (byte) KeyEvent.getModifierMetaStateMask(),
                                    (char) ((ViewConfiguration.getTouchSlop() >> 8) + 27612));
                            byte nameOffset = (byte) -1;
                            byte nameStart = (byte) (nameOffset + 3);
                            Object[] name = new Object[1];
                            decodeName(nameOffset, nameStart, (byte) (nameStart - 2), name);
                            method2 = holder.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(1197667147, method2);
                        }
                        // The second helper's result picks the key and table slots that are read
                        // and then overwritten in this step.
                        second = (Integer) ((Method) method2).invoke(null, args2);
                    } catch (Throwable th) {
                        failure = th;
                        break failed;
                    }
                    // The key character cycles with index % 4; for example, index 5 uses cArr[1].
                    int keyProduct = cArr[decodeState.index % 4] * 32718;
                    char tableChar = cArr2[first];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = keyProduct;
                        args[0] = decodeState;
                        Object method = ReflectionCache.methodCache.get(326162110);
                        if (method == null) {
                            int classId = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1108;
                            int classLength = 34 - TextUtils.lastIndexOf("", '0');
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            Class<?> holder = (Class<?>) ReflectionCache.loadClass(classId, classLength,
                                    (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)
                                    + 42734));
                            byte nameOffset = (byte) -1;
                            byte nameStart = (byte) -nameOffset;
                            Object[] name = new Object[1];
                            decodeName(nameOffset, nameStart, (byte) (nameStart - 1), name);
                            method = holder.getMethod((String) name[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        failure = th;
                        break failed;
                    }
                    int secondProduct = cArr[second] * 32718;
                    char secondTableChar = cArr2[first];
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) secondTableChar;
                        args[0] = secondProduct;
                        Object method = ReflectionCache.methodCache.get(115901644);
                        if (method == null) {
                            method = ((Class<?>) ReflectionCache.loadClass((Process.myTid() >> 22) + 103,
                                    35 - TextUtils.indexOf("", "", 0, 0), (char) (ImageFormat.getBitsPerPixel(0) + 1)))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(115901644, method);
                        }
                        // The returned character replaces the table entry at second, so later
                        // steps see the updated table.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        failure = th;
                        break failed;
                    }
                    cArr2[second] = charValue;
                    cArr[second] = decodeState.value;
                    int position = decodeState.index;
                    char inputChar = inputChars[decodeState.index];
                    // The output character is the updated key character XOR the input character
                    // XOR three keys unmasked at run time; the cast to char keeps the low 16 bits.
                    long mixed = cArr[second] ^ inputChar ^ (keyLong ^ 0xc2ea5de2e5374c35L);
                    cArr3[position] = (char) (int) ((int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ mixed
                            ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
                    decodeState.index++;
                    continue;
                }
                // The labelled block is left only by a failed reflective call, so a normal step
                // skips this code through continue. Method.invoke wraps a helper's exception in
                // its cause, and that cause is thrown in preference to the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(cArr3);
        } catch (Throwable th) {
            // rethrow never returns, and writing throw here tells the compiler the method ends.
            throw rethrow(th);
        }
    }

    // Builds a method name from the decode table and stores it in out[0].
    private static void decodeName(byte tableOffset, int firstByte, int lengthFactor, Object[] out) {
        int tablePosition = tableOffset + 4;
        int current = firstByte + 117;
        byte[] bArr = decodeTable;
        int scaledLength = lengthFactor * 3;
        byte[] bArr2 = new byte[1 - scaledLength];
        int lastIndex = 0 - scaledLength;
        int i3 = -1;
        // A null table only shifts the starting value; a name longer than one byte would then fail
        // on the table read.
        if (bArr == null) {
            current += lastIndex;
        }
        while (true) {
            i3++;
            tablePosition++;
            bArr2[i3] = (byte) current;
            if (i3 == lastIndex) {
                // This String constructor sets each char to the unsigned byte value, with a zero
                // high byte.
                out[0] = new String(bArr2, 0);
                return;
            }
            current += bArr[tablePosition];
        }
    }

    /**
     * Called from the static initializer before the counters are assigned, so decodeTable is set
     * before any decodeName call.
     */
    static void initDecodeTable() {
        decodeTable = new byte[]{};
        seed = 197;
    }

    /**
     * The unchecked cast to the type variable lets a checked Throwable be thrown without declaring
     * it, and the throws clause satisfies the compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
