/*
 * Drives the phone-add flow for an AddPhoneNumberFragment. onStart logs a message from
 * decodeString, then passes ActionFragment.dispatch an array holding the fragment, its phoneNumber
 * and a new PhoneAddSaveListener that holds this instance. The save result therefore reaches
 * PhoneAddSaveListener, which reads fragment and phone back from here. onError calls
 * setLoadingState(true, false) and shows an error dialog. decodeString adds an offset to each
 * char, maps it through a reflected static method with charKey, then may rotate and reverse the
 * result. Its Methods are cached in ReflectionCache.methodCache and named by decodeBytes.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;

import java.lang.reflect.Method;

/**
 * Phone add callback.
 */
final class PhoneAddListener implements ApiClient.PhoneFlowCallback {
    /**
     * Delta table read by decodeBytes, assigned by initData from the static block.
     */
    private static byte[] byteData;

    /**
     * Decodes an obfuscated string into {@code objArr[0]}, optionally rotating and reversing it.
     */
    private static void decodeString(int i, int i2, boolean z, int i3, String s, Object[] objArr) {
        try {
            // i is added to each input char before mapping, i2 is a left rotation, z asks for a
            // reversal, and i3 is the output length. Only the first i3 chars of s are read.
            int i4 = 2 % 2;
            int i5 = innerSeed + 93;
            innerCounter = i5 % 128;
            int i6 = i5 % 2;
            // A null s leaves toCharArray null, so the first read in the loop throws unless i3 is
            // 0.
            char[] toCharArray = (char[]) ((s == null) != true ? s.toCharArray() : null);
            DecodeState decodeState = new DecodeState();
            char[] cArr = new char[i3];
            decodeState.index = 0;
            Throwable error;
            decode: while (true) {
                // decodeState.index changes only through the second reflected call, which receives
                // decodeState, so that call moves the loop forward.
                if (decodeState.index < i3) {
                    decodeState.current = toCharArray[decodeState.index];
                    // Example: with i = 3 and an input char code of 65, the value passed to the
                    // mapping method is 68.
                    cArr[decodeState.index] = (char) (i + decodeState.current);
                    int index = decodeState.index;
                    char c1 = cArr[index];
                    int key = charKey;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = key;
                        args[0] = (int) c1;
                        // A cache miss loads the class, builds the name with decodeBytes and
                        // stores the Method, so later calls skip the lookup.
                        Object method = ReflectionCache.methodCache.get(191352537);
                        if (method == null) {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            // TypedValue.complexToFloat(0) is 0.0, so the sign term is 0 and the
                            // first argument is 1855.
                            Class cls = (Class) ReflectionCache.loadClass(1855
                                    - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    TextUtils.indexOf("", "", 0) + 35,
                                    (char) ((android.os.Process.myPid() >> 22) + 27146));
                            byte b2 = (byte) 1;
                            byte b3 = (byte) (b2 - 1);
                            Object[] nameOut = new Object[1];
                            decodeBytes(b2, b3, (byte) b3, nameOut);
                            method = cls.getMethod((String) nameOut[0], int.class, int.class);
                            ReflectionCache.methodCache.put(191352537, method);
                        }
                        // The method takes the shifted char as an int together with charKey, and
                        // its char result replaces the shifted one at the same index.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        error = th;
                        break;
                    }
                    cArr[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = decodeState;
                        args[0] = decodeState;
                        // The reversal loop below uses the same key, so one lookup serves both
                        // loops.
                        Object method = ReflectionCache.methodCache.get(-939326053);
                        if (method == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class cls = (Class) ReflectionCache.loadClass(1855
                                    - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    View.MeasureSpec.getMode(0) + 35, (char) (TextUtils.indexOf("", "") + 27146));
                            byte b2 = (byte) 0;
                            byte b3 = (byte) b2;
                            Object[] nameOut = new Object[1];
                            decodeBytes(b2, b3, (byte) b3, nameOut);
                            method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        error = th;
                        break;
                    }
                    int i7 = innerSeed + 91;
                    innerCounter = i7 % 128;
                    int i8 = i7 % 2;
                    continue;
                }
                // Rotates left by i2. With i3 = 5 and i2 = 2, "abcde" becomes "cdeab". An i2 equal
                // to i3 leaves the order as it was, and an i2 above i3 gives arraycopy a negative
                // length, which throws.
                if (i2 > 0) {
                    decodeState.shift = i2;
                    char[] cArr2 = new char[i3];
                    System.arraycopy(cArr, 0, cArr2, 0, i3);
                    System.arraycopy(cArr2, 0, cArr, i3 - decodeState.shift, decodeState.shift);
                    System.arraycopy(cArr2, decodeState.shift, cArr, 0, i3 - decodeState.shift);
                }
                if (z) {
                    // cArr3[k] takes cArr[i3 - 1 - k], so "cdeab" becomes "baedc".
                    char[] cArr3 = new char[i3];
                    decodeState.index = 0;
                    int i7 = innerSeed + 61;
                    innerCounter = i7 % 128;
                    int i8 = i7 % 2;
                    // As in the first loop, only the reflected call that receives decodeState
                    // moves index forward.
                    while (decodeState.index < i3) {
                        cArr3[decodeState.index] = cArr[(i3 - decodeState.index) - 1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object method = ReflectionCache.methodCache.get(-939326053);
                            if (method == null) {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class cls = (Class) ReflectionCache.loadClass((globalActionKeyTimeout < 0L ? -1
                                        : globalActionKeyTimeout == 0L ? 0 : 1) + 1854,
                                        (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                                        (char) (27146 - TextUtils.indexOf("", "")));
                                byte b1 = (byte) 0;
                                byte b2 = (byte) b1;
                                Object[] nameOut = new Object[1];
                                decodeBytes(b1, b2, (byte) b2, nameOut);
                                method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-939326053, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            // Leaves the labelled outer loop, so a failure here takes the same
                            // rethrow path as one in the mapping loop.
                            break decode;
                        }
                    }
                    int i9 = innerSeed + 117;
                    innerCounter = i9 % 128;
                    int i10 = i9 % 2;
                    cArr = cArr3;
                }
                objArr[0] = new String(cArr);
                return;
            }
            // Method.invoke wraps the target's exception, so its cause is rethrown when it exists.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables pass unchanged from a method that declares none.
            throw rethrow(undeclared);
        }
    }

    private static int innerCounter;
    private static int innerSeed;
    private static int callCounter;
    private static int callSeed;
    /**
     * Second argument to the per-char mapping method, set in the static block.
     */
    private static int charKey;
    /**
     * PhoneAddSaveListener reads this and phone through its owner reference after the save.
     */
    final AddPhoneNumberFragment fragment;

    static {
        // initData runs before the counters and charKey are assigned.
        initData();
        innerCounter = 0;
        innerSeed = 1;
        callCounter = 0;
        callSeed = 1;
        charKey = -109630899;
    }

    final String phone;

    /**
     * Constructor for class. Stores the fragment and phone parameter for later usage.
     *
     * @param fragment the fragment this callback belongs to
     * @param phone    the phone value passed on to the save callback
     */
    PhoneAddListener(final AddPhoneNumberFragment fragment, final String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        int i = 2 % 2;
        String tag = AddPhoneNumberFragment.TAG;
        long uptimeMillis = SystemClock.uptimeMillis();
        int i2 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 283;
        int i3 = 47 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        // decodeString receives "" here together with these three computed ints.
        int i4 = 46 - ImageFormat.getBitsPerPixel(0);
        Object[] objArr = new Object[1];
        decodeString(i2, i3, false, i4, "", objArr);
        // Logs under the fragment's tag; intern returns the pooled copy of the decoded text.
        ConsoleLogger.logLong(tag, ((String) objArr[0]).intern());
        // The dispatched array carries the fragment, its phoneNumber and a PhoneAddSaveListener
        // built on this instance, along with two fixed ints and the fragment's identity hash.
        ActionFragment.dispatch(new Object[]{fragment, fragment.phoneNumber, new PhoneAddSaveListener(this)}, 504724138, -504724129, System.identityHashCode(fragment));
        int i5 = callSeed + 29;
        callCounter = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Callback method that's invoked if the call generated an error.
     *
     * @param resultObject the failed result
     */
    @Override
    public void onError(final HttpResult resultObject) {
        int i = 2 % 2;
        // Loading state is reset before the dialog is shown, the reverse of the order in
        // PhoneAddErrorListener.
        fragment.setLoadingState(true, false);
        ErrorDialogs.show(fragment.getActivity(), resultObject, ErrorType.DEFAULT, false, new FinishActivityErrorHandler(), null);
        int i2 = callSeed + 67;
        callCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Builds a method name from the byte table into {@code objArr[0]}.
     */
    private static void decodeBytes(byte b2, short s, int i, Object[] objArr) {
        byte[] bArr = byteData;
        // The output is 1 - i * 3 bytes. The first byte is 106 - b2 * 2, and each later one adds
        // the next byteData entry, starting at index 4 - s * 4. With i = 0 only one byte is made
        // and byteData is never read, so (1, 0, 0) yields 104 and (0, 0, 0) yields 106.
        int i2 = 4 - s * 4;
        int i3 = 1 - i * 3;
        int i4 = 106 - b2 * 2;
        byte[] bArr2 = new byte[i3];
        int i5;
        if (bArr == null) {
            int i6 = i2;
            i2++;
            i4 += i6;
            i5 = 0;
        } else {
            i5 = 0;
        }
        while (true) {
            int i6 = i5 + 1;
            bArr2[i5] = (byte) i4;
            if (i6 == i3) {
                // A high byte of 0 makes each char equal its byte taken as 0 to 255.
                objArr[0] = new String(bArr2, 0);
                return;
            }
            byte b3 = bArr[i2];
            i2++;
            i4 = b3 + i4;
            i5 = i6;
        }
    }

    private static int byteDataOffset;

    static void initData() {
        byteData = new byte[]{};
        byteDataOffset = 116;
    }

    /**
     * T is inferred as unchecked at the call site, so any Throwable is thrown as is, and callers
     * write throw rethrow(t) so that the branch visibly ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
