package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;

import java.lang.reflect.Method;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtils {
    private static byte[] lookupBytes = null;
    private static int lookupOffset = 0;
    private static int lookupKey;
    private static int slotCounter = 0;
    private static int slotIndex = 1;
    private static int lastSlot = 0;
    private static int baseSlot = 1;

    static {
        initLookupBytes();
        slotCounter = 0;
        slotIndex = 1;
        lastSlot = 0;
        baseSlot = 1;
        initKey();
        ViewConfiguration.getScrollBarFadeDuration();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ViewConfiguration.getScrollBarFadeDuration();
        Color.argb(0, 0, 0, 0);
        TextUtils.getOffsetBefore("", 0);
        TextUtils.indexOf("", "", 0);
        android.os.Process.getThreadPriority(0);
        ImageFormat.getBitsPerPixel(0);
        TextUtils.getTrimmedLength("");
        PointF.length(0.0F, 0.0F);
        View.resolveSize(0, 0);
        View.combineMeasuredStates(0, 0);
        ViewConfiguration.getScrollFriction();
        View.getDefaultSize(0, 0);
        Color.blue(0);
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getLongPressTimeout();
        SystemClock.uptimeMillis();
        ExpandableListView.getPackedPositionChild(0L);
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getScrollDefaultDelay();
        int counter = baseSlot + 99;
        lastSlot = counter % 128;
        int parity = counter % 2;
    }

    private static boolean isBlank(String s) {
        int i = 2 % 2;

        if (s != null) {
            int counter = baseSlot + 85;
            lastSlot = counter % 128;
            int parity = counter % 2;
            if (s.length() != 0) {
                return false;
            }
        }
        int counter = lastSlot + 117;
        baseSlot = counter % 128;
        int parity = counter % 2;
        return true;
    }

    public static String capitalizeWords(String s) {
        int i = 2 % 2;

        int counter = baseSlot + 15;
        lastSlot = counter % 128;
        if (counter % 2 != 0) {
            isBlank(s);
            throw null;
        }
        if (isBlank(s)) {
            int blankCounter = baseSlot + 83;
            lastSlot = blankCounter % 128;
            if (blankCounter % 2 != 0) {
                int unused = 71 / 0;
            }
            return "";
        }

        char[] c = s.toLowerCase().toCharArray();
        boolean capitalize = false;

        for (int j = 0; j < c.length; ++j) {
            int loopCounter = baseSlot + 47;
            lastSlot = loopCounter % 128;
            if (loopCounter % 2 != 0) {
                throw null;
            }
            if (!capitalize && Character.isLetter(c[j])) {
                int upperCounter = lastSlot + 103;
                baseSlot = upperCounter % 128;
                int upperParity = upperCounter % 2;
                c[j] = Character.toUpperCase(c[j]);
                int doneCounter = lastSlot + 5;
                baseSlot = doneCounter % 128;
                int doneParity = doneCounter % 2;
                capitalize = true;
            } else if (Character.isWhitespace(c[j]) || c[j] == '.' || c[j] == '\'') {
                capitalize = false;
            }
        }

        return String.valueOf(c);
    }

    // Decodes an obfuscated string literal and stores the result in out[0].
    private static void decode(int offset, int rotation, boolean reverse, int length, String encrypted, Object[] out) {
        if ("".equals(encrypted)) { out[0] = ""; return; }
        try {
            int i = 2 % 2;
            char[] source = encrypted != null ? encrypted.toCharArray() : null;
            DecodeState state = new DecodeState();
            char[] chars = new char[length];
            state.index = 0;
            while (state.index < length) {
                int counter = slotCounter + 123;
                slotIndex = counter % 128;
                int parity = counter % 2;
                state.currentChar = source[state.index];
                chars[state.index] = (char) (offset + state.currentChar);
                int position = state.index;
                char current = chars[position];
                int key = lookupKey;
                char transformed;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) current;
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        int classId = 1854 - ImageFormat.getBitsPerPixel(0);
                        int classSize = 35 - KeyEvent.getDeadChar(0, 0);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class lookedUp = (Class) ReflectionCache.lookupClass(classId, classSize,
                                (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 27146));
                        byte zero = (byte) 0;
                        byte zeroCopy = zero;
                        Object[] name = new Object[1];
                        decodeLiteral(zero, zeroCopy, zeroCopy, name);
                        method = lookedUp.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    transformed = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                chars[position] = transformed;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        int classId = TextUtils.indexOf("", '0', 0) + 1856;
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class lookedUp = (Class) ReflectionCache.lookupClass(classId,
                                34 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                (char) (27146 - View.combineMeasuredStates(0, 0)));
                        byte zero = (byte) 0;
                        byte zeroCopy = zero;
                        Object[] name = new Object[1];
                        decodeLiteral(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                        method = lookedUp.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            if (rotation > 0) {
                state.rotation = rotation;
                char[] temp = new char[length];
                System.arraycopy(chars, 0, temp, 0, length);
                System.arraycopy(temp, 0, chars, length - state.rotation, state.rotation);
                System.arraycopy(temp, state.rotation, chars, 0, length - state.rotation);
                int counter = slotCounter + 87;
                slotIndex = counter % 128;
                int parity = counter % 2;
            }
            if (reverse) {
                char[] rev = new char[length];
                state.index = 0;
                while (state.index < length) {
                    rev[state.index] = chars[length - state.index - 1];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(-939326053);
                        if (method == null) {
                            Class lookedUp = (Class) ReflectionCache.lookupClass(1855
                                    - (ViewConfiguration.getScrollBarSize() >> 8),
                                    35 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    (char) ((android.os.Process.myPid() >> 22) + 27146));
                            byte zero = (byte) 0;
                            byte zeroCopy = zero;
                            Object[] name = new Object[1];
                            decodeLiteral(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                            method = lookedUp.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    int counter = slotCounter + 101;
                    slotIndex = counter % 128;
                    int parity = counter % 2;
                }
                chars = rev;
            }
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String formatDate(Date date) {
        int i = 2 % 2;

        int counter = baseSlot + 53;
        lastSlot = counter % 128;
        Object decoded;
        if (counter % 2 != 0) {
            int offset = 28713 % TextUtils.lastIndexOf("", '\u0000', 0, 1);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int rotation = 4 % (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            int length = TextUtils.getOffsetBefore("", 0) + 3;
            Object[] out = new Object[1];
            decode(offset, rotation, true, length, "", out);
            decoded = out[0];
        } else {
            int offset = TextUtils.lastIndexOf("", '0', 0, 0) + 282;
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int rotation = 3 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            int length = 5 - TextUtils.getOffsetBefore("", 0);
            Object[] out = new Object[1];
            decode(offset, rotation, false, length, "", out);
            decoded = out[0];
        }

        String formatted = formatDateWith(date, ((String) decoded).intern());
        int resultCounter = lastSlot + 125;
        baseSlot = resultCounter % 128;
        if (resultCounter % 2 == 0) {
            throw null;
        }
        return formatted;
    }

    public static String formatDateWith(Date date, String format) {
        int i = 2 % 2;

        int base = baseSlot;
        int counter = base + 107;
        lastSlot = counter % 128;
        int parity = counter % 2;
        String var6 = "";
        if (date == null) {
            base += 49;
            lastSlot = base % 128;
            int nullParity = base % 2;
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        String[] amPmStrings = new String[2];
        int amOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 289;
        int amRotation = View.combineMeasuredStates(0, 0) + 2;
        int amLength = 2 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] amOut = new Object[1];
        decode(amOffset, amRotation, false, amLength, "", amOut);
        amPmStrings[0] = ((String) amOut[0]).intern();
        int pmOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 296;
        int pmRotation = TextUtils.indexOf("", "") + 2;
        int pmLength = Drawable.resolveOpacity(0, 0) + 2;
        Object[] pmOut = new Object[1];
        decode(pmOffset, pmRotation, true, pmLength, "", pmOut);
        amPmStrings[1] = ((String) pmOut[0]).intern();
        dfs.setAmPmStrings(amPmStrings);
        sdf.setDateFormatSymbols(dfs);
        sdf.setLenient(false);

        try {
            var6 = sdf.format(date);
        } catch (Exception var7) {
            int tagOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 290;
            int tagRotation = TextUtils.indexOf("", '0') + 8;
            int tagLength = (ViewConfiguration.getTapTimeout() >> 16) + 9;
            Object[] tagOut = new Object[1];
            decode(tagOffset, tagRotation, false, tagLength, "", tagOut);
            ConsoleLogger.logWarning(((String) tagOut[0]).intern(), var7.getMessage());
        }

        return var6;
    }

    static void initKey() {
        lookupKey = -109630901;
    }

    // Builds a reflective method name from the lookup table and stores it in out[0].
    private static void decodeLiteral(short start, byte length, int base, Object[] out) {
        int value = base * 2 + 104;
        int last = length * 4;
        int position = 4 - start * 3;
        byte[] table = lookupBytes;
        byte[] result = new byte[last + 1];
        fill: {
            int step;
            int written;
            if (table == null) {
                step = value;
                written = 0;
                value = position;
            } else {
                int slot = 0;
                result[slot] = (byte) value;
                written = slot + 1;
                if (slot == last) {
                    break fill;
                }
                step = table[position];
            }
            while (true) {
                position++;
                value += -step;
                int slot = written;
                result[slot] = (byte) value;
                written = slot + 1;
                if (slot == last) {
                    break;
                }
                step = table[position];
            }
        }
        out[0] = new String(result, 0);
    }

    static void initLookupBytes() {
        lookupBytes = new byte[]{};
        lookupOffset = 116;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
