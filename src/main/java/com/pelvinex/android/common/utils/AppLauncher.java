/*
 * Starts other apps or views links for the caller and reports the outcome as a boolean instead of
 * throwing. hasLaunchIntent only asks the package manager for a launch intent, and launchApp
 * starts that intent. openUrlWithFallback appends the given id to the prefix from
 * R.string.store_link_prefix and, if no activity handles it, hands off to openUri with the prefix
 * from R.string.store_web_link_prefix. Every intent gets FLAG_ACTIVITY_NEW_TASK so it can be
 * started from a non-Activity context. Action strings, prefixes and log text come from
 * decodeString and pass through AppBootstrap.settingIfEmpty or ConsoleLogger.
 */
package com.pelvinex.android.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class AppLauncher {

    private static byte[] encodedBytes = null;
    private static int keyByte;
    private static int cipherKey;
    private static int decodeCounter;
    private static int decodeStep;
    private static int callStep;
    private static int callCounter;
    /**
     * Assigned once in the static block and passed as the tag to every ConsoleLogger.logWarning
     * call.
     */
    private static final String TAG;

    static {
        keyByte = 0;
        // Must run before any decodeName call because it fills encodedBytes and keyByte,
        // overwriting the zero assigned on the line above.
        initEncodedBytes();
        decodeCounter = 0;
        decodeStep = 1;
        callStep = 0;
        callCounter = 1;
        // Sets the key that decodeString passes to its per-character transform.
        initCipherKey();
        SystemClock.currentThreadTimeMillis();
        Color.rgb(0, 0, 0);
        KeyEvent.keyCodeFromString("");
        ExpandableListView.getPackedPositionForChild(0, 0);
        ExpandableListView.getPackedPositionGroup(0L);
        Color.alpha(0);
        TAG = "";
        int i = callStep + 119;
        callCounter = i % 128;
        int i2 = i % 2;
    }

    /**
     * True only when the package manager returns a launch intent for the package; nothing is
     * started.
     */
    public static boolean hasLaunchIntent(Context context, String str) {
        int i = 2 % 2;
        int i2 = callCounter + 39;
        callStep = i2 % 128;
        if (i2 % 2 != 0) {
            context.getPackageManager().getLaunchIntentForPackage(str);
            ((Object) null).hashCode();
            throw null;
        }
        if (context.getPackageManager().getLaunchIntentForPackage(str) != null) {
            int i3 = callStep + 91;
            callCounter = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 45 / 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false in two cases, when the package has no launch intent or when starting it throws
     * ActivityNotFoundException; any other exception from startActivity propagates.
     */
    public static boolean launchApp(Context context, String str) {
        int i = 2 % 2;
        int i2 = callStep + 113;
        callCounter = i2 % 128;
        int i3 = i2 % 2;
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(str);
        if (launchIntentForPackage == null) {
            return false;
        }
        // Intent.FLAG_ACTIVITY_NEW_TASK
        launchIntentForPackage.addFlags(268435456);
        try {
            context.startActivity(launchIntentForPackage);
        } catch (ActivityNotFoundException e) {
            String str2 = TAG;
            int i4 = 146 - (ViewConfiguration.getTapTimeout() >> 16);
            int i5 = (byte) KeyEvent.getModifierMetaStateMask() + 43;
            int i6 = TextUtils.lastIndexOf("", '0') + 62;
            Object[] objArr = new Object[1];
            decodeString(i4, i5, true, i6, "", objArr);
            // The warning is the decoded message followed by the exception's stack trace as text.
            ConsoleLogger.logWarning(str2, ((String) objArr[0]).intern() + ConsoleLogger.stackTraceOf(e));
            return false;
        }
        int i4 = callCounter + 79;
        callStep = i4 % 128;
        if (i4 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return true;
    }

    /**
     * The result is true when the first intent starts; otherwise it is whatever openUri returns,
     * so false means both the app link and the web link failed.
     */
    public static boolean openUrlWithFallback(Context context, String str) {
        int i = 2 % 2;
        int i2 = 145 - TextUtils.getOffsetBefore("", 0);
        int i3 = (android.os.Process.myPid() >> 22) + 17;
        int i4 = 26 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] objArr = new Object[1];
        decodeString(i2, i3, true, i4, "", objArr);
        // The intent action is not a literal: it is the decoded text passed with
        // R.string.view_action through AppBootstrap.settingIfEmpty.
        String action = AppBootstrap.settingIfEmpty((String) objArr[0], R.string.view_action);
        Intent intent = new Intent(action);
        // Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(268435456);
        try {
            int i5 = 143 - (ViewConfiguration.getTouchSlop() >> 8);
            int i6 = 16777223 + Color.rgb(0, 0, 0);
            int i7 = Color.rgb(0, 0, 0) + 16777236;
            Object[] objArr2 = new Object[1];
            decodeString(i5, i6, true, i7, "", objArr2);
            // str is appended raw to the prefix, e.g. a prefix ending in "id=" plus "abc" parses
            // as ...id=abc; str is not encoded, so reserved characters in it change the URI.
            intent.setData(Uri.parse(AppBootstrap.settingIfEmpty((String) objArr2[0], R.string.store_link_prefix) + str));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String str2 = TAG;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int i5 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 146;
            int i6 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 42;
            int i7 = 61 - Color.argb(0, 0, 0, 0);
            Object[] objArr3 = new Object[1];
            decodeString(i5, i6, true, i7, "", objArr3);
            ConsoleLogger.logWarning(str2, ((String) objArr3[0]).intern() + ConsoleLogger.stackTraceOf(e));
            int i8 = Color.blue(0) + 145;
            int i9 = (ViewConfiguration.getLongPressTimeout() >> 16) + 35;
            int i10 = 46 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            Object[] objArr4 = new Object[1];
            decodeString(i8, i9, true, i10, "", objArr4);
            // The fallback uses a different prefix resource but the same str, and the whole
            // outcome is delegated to openUri.
            return openUri(context, AppBootstrap.settingIfEmpty((String) objArr4[0], R.string.store_web_link_prefix) + str);
        }
        int i5 = callCounter + 105;
        callStep = i5 % 128;
        int i6 = i5 % 2;
        return true;
    }

    /**
     * The whole URI comes from the caller. Uri.parse does not validate it, so a malformed string
     * shows up only as ActivityNotFoundException (logged, false) or as an intent no app expects.
     */
    public static boolean openUri(Context context, String str) {
        int i = 2 % 2;
        int i2 = 145 - TextUtils.getTrimmedLength("");
        int i3 = 17 - (android.os.Process.myTid() >> 22);
        int i4 = TextUtils.indexOf("", "", 0) + 26;
        Object[] objArr = new Object[1];
        decodeString(i2, i3, true, i4, "", objArr);
        String action = AppBootstrap.settingIfEmpty((String) objArr[0], R.string.view_action);
        Intent intent = new Intent(action);
        // Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(268435456);
        try {
            intent.setData(Uri.parse(str));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String str2 = TAG;
            int i5 = TextUtils.lastIndexOf("", '0', 0) + 147;
            int i6 = TextUtils.indexOf("", "", 0) + 12;
            int i7 = 62 - Drawable.resolveOpacity(0, 0);
            Object[] objArr2 = new Object[1];
            // Unlike the other log messages, this decode call passes reverse = false, so the
            // reversal step is skipped.
            decodeString(i5, i6, false, i7, "", objArr2);
            ConsoleLogger.logWarning(str2, ((String) objArr2[0]).intern() + ConsoleLogger.stackTraceOf(e));
            return false;
        }
        int i5 = callCounter + 25;
        callStep = i5 % 128;
        int i6 = i5 % 2;
        return true;
    }

    /**
     * Decodes an obfuscated string into objArr[0]: every char is offset and transformed
     * through a reflectively resolved method, then optionally rotated and reversed.
     */
    private static void decodeString(int offset, int shift, boolean reverse, int length, String str, Object[] objArr) {
        // An empty input returns an empty output at once, before any counter or reflective lookup
        // runs.
        if ("".equals(str)) { objArr[0] = ""; return; }
        try {
            int i = 2 % 2;
            int i2 = decodeStep + 67;
            int i3 = i2 % 128;
            decodeCounter = i3;
            if (i2 % 2 != 0) {
                throw null;
            }
            char[] cArr;
            if (str != null) {
                i3 += 105;
                decodeStep = i3 % 128;
                int i4 = i3 % 2;
                cArr = str.toCharArray();
            } else {
                // With a null str and a positive length, the read at the top of the loop throws
                // NullPointerException, which the outer catch rethrows.
                cArr = null;
            }
            DecodeState decodeState = new DecodeState();
            // The output is sized by length, not by str; if str is shorter than length, reading
            // str throws ArrayIndexOutOfBoundsException.
            char[] cArr2 = new char[length];
            decodeState.index = 0;
            Throwable th;
            decode:
            while (true) {
                if (decodeState.index >= length) {
                    // Left-rotates the buffer by shift: with length 5, shift 2 and "abcde", the
                    // first copy writes "ab" to the end and the second writes "cde" to the front,
                    // giving "cdeab". A shift greater than length makes the copy length negative
                    // and throws.
                    if (shift > 0) {
                        decodeState.shift = shift;
                        char[] cArr3 = new char[length];
                        System.arraycopy(cArr2, 0, cArr3, 0, length);
                        System.arraycopy(cArr3, 0, cArr2, length - decodeState.shift, decodeState.shift);
                        System.arraycopy(cArr3, decodeState.shift, cArr2, 0, length - decodeState.shift);
                        int i4 = decodeStep + 85;
                        decodeCounter = i4 % 128;
                        int i5 = i4 % 2;
                    }
                    // Writes the buffer backwards into a new array: "cdeab" becomes "baedc".
                    if (reverse) {
                        char[] cArr4 = new char[length];
                        decodeState.index = 0;
                        while (decodeState.index < length) {
                            int i4 = decodeCounter + 73;
                            decodeStep = i4 % 128;
                            int i5 = i4 % 2;
                            cArr4[decodeState.index] = cArr2[length - decodeState.index - 1];
                            try {
                                Object[] objArr2 = new Object[2];
                                objArr2[1] = decodeState;
                                objArr2[0] = decodeState;
                                // The shown loop never increments decodeState.index, so the loop
                                // only advances if the method reached through this cached lookup
                                // changes it.
                                Object obj = ReflectionCache.methodCache.get(-939326053);
                                if (obj == null) {
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class cls = (Class) ReflectionCache.resolveClass(1856
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 35,
                                            (char) (27146 - (KeyEvent.getMaxKeyCode() >> 16)));
                                    // keyByte is 219 after initEncodedBytes, and 219 & 5 = 1, so b
                                    // = 1 and b2 = 0.
                                    byte b = (byte) (keyByte & 5);
                                    byte b2 = (byte) (b - 1);
                                    Object[] objArr3 = new Object[1];
                                    decodeName(b, b2, (byte) b2, objArr3);
                                    obj = cls.getMethod((String) objArr3[0], Object.class, Object.class);
                                    // The Method is resolved only once per key and then reused on
                                    // later calls.
                                    ReflectionCache.methodCache.put(-939326053, obj);
                                }
                                ((Method) obj).invoke(null, objArr2);
                            } catch (Throwable th2) {
                                th = th2;
                                break decode;
                            }
                        }
                        cArr2 = cArr4;
                    }
                    objArr[0] = new String(cArr2);
                    return;
                }
                decodeState.current = cArr[decodeState.index];
                // Each input char is shifted by offset; e.g. offset 145 and char 3 give 148 before
                // the reflective transform.
                cArr2[decodeState.index] = (char) (offset + decodeState.current);
                int index = decodeState.index;
                char c = cArr2[index];
                int key = cipherKey;
                char charValue;
                try {
                    Object[] objArr2 = new Object[2];
                    objArr2[1] = key;
                    objArr2[0] = (int) c;
                    Object obj = ReflectionCache.methodCache.get(191352537);
                    if (obj == null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        float pointLength = PointF.length(0.0F, 0.0F);
                        Class cls = (Class) ReflectionCache.resolveClass(1856
                                - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 35,
                                (char) (27145 - android.os.Process.getGidForName("")));
                        byte b = (byte) 0;
                        byte b2 = (byte) b;
                        Object[] objArr3 = new Object[1];
                        decodeName(b, b2, (byte) b2, objArr3);
                        obj = cls.getMethod((String) objArr3[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, obj);
                    }
                    // The shifted char and cipherKey go to the cached method, and its result
                    // replaces the char in place.
                    charValue = (Character) ((Method) obj).invoke(null, objArr2);
                } catch (Throwable th2) {
                    th = th2;
                    break;
                }
                cArr2[index] = charValue;
                try {
                    Object[] objArr2 = new Object[2];
                    objArr2[1] = decodeState;
                    objArr2[0] = decodeState;
                    Object obj = ReflectionCache.methodCache.get(-939326053);
                    if (obj == null) {
                        Class cls = (Class) ReflectionCache.resolveClass(1855 - View.getDefaultSize(0, 0),
                                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 35,
                                (char) (27146 - (ViewConfiguration.getKeyRepeatDelay() >> 16)));
                        byte b = (byte) (keyByte & 5);
                        byte b2 = (byte) (b - 1);
                        Object[] objArr3 = new Object[1];
                        decodeName(b, b2, (byte) b2, objArr3);
                        obj = cls.getMethod((String) objArr3[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, obj);
                    }
                    ((Method) obj).invoke(null, objArr2);
                    // The loop continues only after the index-advancing call succeeds; any
                    // Throwable from either reflective call leaves the loop with th set.
                    continue;
                } catch (Throwable th2) {
                    th = th2;
                }
                break;
            }
            // Reflective invoke wraps failures, so the cause is rethrown when present and the
            // caller sees the underlying exception.
            Throwable cause = th.getCause();
            if (cause != null) {
                throw cause;
            }
            throw th;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Assigns the value used as the second argument of every per-character transform in
     * decodeString.
     */
    static void initCipherKey() {
        cipherKey = -109630781;
    }

    /**
     * Builds the name of a reflectively looked-up method from the encoded bytes.
     */
    private static void decodeName(int b, int i, short s, Object[] objArr) {
        // The result holds 1 - 2*s bytes. With s = 0, as at both call sites, it is one byte and
        // the loop returns before reading encodedBytes.
        byte[] bArr = encodedBytes;
        int i2 = b * 2 + 104;
        int i3 = 3 - i * 3;
        int i4 = s * 2;
        byte[] bArr2 = new byte[1 - i4];
        int i5 = 0 - i4;
        int i6 = -1;
        // Only a null table takes this branch, which negates the start value and adds i5; an empty
        // array does not take it.
        if (bArr == null) {
            i2 = -i2 + i5;
            i6 = -1;
        }
        while (true) {
            i6++;
            i3++;
            bArr2[i6] = (byte) i2;
            if (i6 == i5) {
                // The hibyte constructor sets each char to the byte value with a zero high byte.
                objArr[0] = new String(bArr2, 0);
                return;
            }
            // Each later byte is the previous one minus the next table entry; the first read is at
            // index 4 - 3*i.
            i2 = -bArr[i3] + i2;
        }
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        // This is the value that decodeString masks with 5 to form decodeName's first two
        // arguments.
        keyByte = 219;
    }

    /**
     * The unchecked generic cast lets a checked Throwable be thrown without being declared;
     * callers write throw rethrow(x) so the compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
