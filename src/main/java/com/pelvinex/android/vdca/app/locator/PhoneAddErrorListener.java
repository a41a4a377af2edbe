/*
 * Handles the outcome of an ApiClient call made while adding a phone number. On success it logs a
 * message from decodeString, loads the returned Vuser into the fragment's session state, tells the
 * fragment's listener about the save, and calls setLoadingState(true, false). On error it shows an
 * error dialog for the HttpResult and makes the same setLoadingState call. decodeString turns
 * chars through CharPermuter and two static methods found by reflection, whose names decodeBytes
 * builds. Each Method is kept in the static ReflectionCache.methodCache under an int key, so it is
 * looked up once for every class that uses that key.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.contact.Vuser;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;

/**
 * Callback for adding a phone number.
 */
final class PhoneAddErrorListener implements ApiClient.EmailCallback {
    /**
     * Table of per-step deltas read by decodeBytes, assigned by initData from the static block.
     */
    private static byte[] byteData;

    /**
     * Decodes an obfuscated string into {@code objArr[0]}.
     */
    private static void decodeString(String s, int i, Object[] objArr) {
        // Empty input returns at once with an empty result, so neither CharPermuter nor the
        // reflected methods run.
        if ("".equals(s)) { objArr[0] = ""; return; }
        try {
            int i2 = 2 % 2;
            int i3 = innerSeed;
            int i4 = i3 + 31;
            innerCounter = i4 % 128;
            if (i4 % 2 != 0) {
                throw null;
            }
            Object chars;
            if (s != null) {
                i3 += 47;
                innerCounter = i3 % 128;
                int i5 = i3 % 2;
                chars = s.toCharArray();
            } else {
                chars = s;
            }
            char[] toCharArray = (char[]) chars;
            CharPermuter mapper = new CharPermuter();
            // permute is seeded with keyId xor a fixed mask plus the caller's i. The first four
            // chars of its output act as a header: each later char is xored with header char index
            // % 4, and the header is left out of the final String.
            char[] permute = CharPermuter.permute(keyId ^ 0x5cfb41d05d94ffa8L, toCharArray, i);
            mapper.index = 4;
            // Nothing in the loop body assigns mapper.index. The second reflected call is the only
            // one that receives mapper, so that call must advance the index for the loop to end.
            while (mapper.index < permute.length) {
                mapper.offset = mapper.index - 4;
                int index = mapper.index;
                // Example: at index 9 the value passed is permute[9] ^ permute[1], and the offset
                // is 5.
                long l = permute[mapper.index] ^ permute[mapper.index % 4];
                long l1 = mapper.offset;
                long key = keyId;
                Throwable error;
                step: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = l1;
                        args[0] = l;
                        // On a cache miss the class is loaded, decodeBytes builds the method name,
                        // and the Method is stored. PhoneAddSaveListener uses the same key, so
                        // whichever class resolves it first fills the entry for both.
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            // TextUtils.lastIndexOf on an empty string returns -1, so the first
                            // argument is 796.
                            Class cls = (Class) ReflectionCache.loadClass(795 - TextUtils.lastIndexOf("", '0', 0),
                                    35 - (ViewConfiguration.getTouchSlop() >> 8),
                                    (char) (13331 - (KeyEvent.getMaxKeyCode() >> 16)));
                            byte b1 = (byte) 1;
                            byte b2 = (byte) (b1 - 1);
                            Object[] nameOut = new Object[1];
                            decodeBytes(b1, b2, (byte) (b2 - 1), nameOut);
                            method = cls.getMethod((String) nameOut[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        // The reflected method takes the xored char, the offset and keyId as longs
                        // and returns the char that replaces the one at this index.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        error = th;
                        break step;
                    }
                    permute[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = mapper;
                        args[0] = mapper;
                        Object method = ReflectionCache.methodCache.get(-158238883);
                        if (method == null) {
                            // View.MeasureSpec.getSize(0), View.combineMeasuredStates(0, 0) and
                            // Color.blue(0) are all 0, so the arguments are 1784, 36 and char 0.
                            Class cls = (Class) ReflectionCache.loadClass(1784 - View.MeasureSpec.getSize(0),
                                    View.combineMeasuredStates(0, 0) + 36, (char) Color.blue(0));
                            byte b1 = (byte) 0;
                            byte b2 = (byte) b1;
                            Object[] nameOut = new Object[1];
                            decodeBytes(b1, b2, (byte) (b2 - 1), nameOut);
                            method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        error = th;
                        break step;
                    }
                    int i5 = innerCounter + 97;
                    innerSeed = i5 % 128;
                    int i6 = i5 % 2;
                    continue;
                }
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, so the cause is rethrown when it exists.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // Drops the four header chars.
            objArr[0] = new String(permute, 4, permute.length - 4);
        } catch (Throwable undeclared) {
            // The method declares no checked exceptions, so rethrow passes any throwable on
            // unchanged.
            throw rethrow(undeclared);
        }
    }

    private static int innerCounter;
    private static int innerSeed;
    private static int callCounter;
    private static int callSeed;

    /**
     * Set in the static block. It is xored into the permute seed and also passed to every per-char
     * call.
     */
    private static long keyId;
    private String phone;
    /**
     * The save task whose fragment both callbacks update and whose value is forwarded to the
     * listener.
     */
    private AddPhoneNumberFragment$4 owner;

    static void initData() {
        byteData = new byte[]{};
        byteDataOffset = 152;
    }

    /**
     * Builds a method name from the byte table into {@code objArr[0]}.
     */
    private static void decodeBytes(short s, short s2, byte b2, Object[] objArr) {
        byte[] bArr = byteData;
        // The output is s2 * 3 + 1 bytes. The first byte is s + 115, and each later byte is the
        // previous one minus the next byteData entry, read from index b2 + 5 onward. With s2 = 0
        // the loop ends after one byte, so the call (1, 0, -1) yields 116 without reading
        // byteData.
        int i = s2 * 3;
        int i2 = s + 115;
        int i3 = b2 + 4;
        byte[] bArr2 = new byte[i + 1];
        int i4 = -1;
        if (bArr == null) {
            i2 += -i3;
            i4 = -1;
        }
        while (true) {
            i4++;
            bArr2[i4] = (byte) i2;
            i3++;
            if (i4 == i) {
                // new String(bytes, 0) uses 0 as the high byte of each char, so each char equals
                // its byte taken as 0 to 255.
                objArr[0] = new String(bArr2, 0);
                return;
            }
            i2 += -bArr[i3];
        }
    }

    private static int byteDataOffset;

    PhoneAddErrorListener(final AddPhoneNumberFragment$4 saveTask, final String str) {
        owner = saveTask;
        phone = str;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final Vuser vuser) {
        int i = 2 % 2;
        int i2 = callSeed + 29;
        callCounter = i2 % 128;
        int i3 = i2 % 2;
        String tag = AddPhoneNumberFragment.TAG;
        int i4 = ViewConfiguration.getWindowTouchSlop() >> 8;
        Object[] objArr = new Object[1];
        decodeString("", i4, objArr);
        // Logs under the fragment's tag; intern returns the pooled copy of the decoded text.
        ConsoleLogger.logLong(tag, ((String) objArr[0]).intern());
        // The session state gets the returned Vuser before the listener is called.
        owner.fragment.sessionState.loadProfile(vuser);
        // Passes the owner's value and the stored phone, with null as the third argument.
        owner.fragment.listener.saveButtonClickedOnAddPhoneNumberScreen(owner.value, phone, null);
        owner.fragment.setLoadingState(true, false);
        int i5 = callCounter + 117;
        callSeed = i5 % 128;
        if (i5 % 2 == 0) {
            int i6 = 0 / 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final HttpResult resultObject) {
        int i = 2 % 2;
        // The dialog gets the fragment's current activity, the HttpResult, ErrorType.DEFAULT and a
        // new FinishActivityErrorHandler.
        ErrorDialogs.show(owner.fragment.getActivity(), resultObject, ErrorType.DEFAULT, false, new FinishActivityErrorHandler(), null);
        owner.fragment.setLoadingState(true, false);
        int i2 = callCounter + 89;
        callSeed = i2 % 128;
        int i3 = i2 % 2;
    }

    static {
        // initData runs first, so byteData is set before keyId. decodeBytes reads byteData only
        // when asked for more than one byte.
        initData();
        innerCounter = 0;
        innerSeed = 1;
        callCounter = 0;
        callSeed = 1;
        keyId = 8349448030232060158L;
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable, checked or not, is
     * thrown as is. The RuntimeException return type lets callers write throw rethrow(t), which
     * tells the compiler that the branch ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
