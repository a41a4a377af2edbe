/*
 * Receives the result of the phone-number save that PhoneAddListener dispatches. On success it
 * replaces the ContactDirectory that ContactRepository holds for the fragment's phone number,
 * calls setLoadingState(true, false), and reports to the fragment's listener. The report carries
 * PhoneAddListener's phone, the identifier of the directory's phone-number contact or null, and
 * the fragment's phone number. On error it logs a message from decodeString, makes the same
 * loading call and shows an error dialog. decodeString and decodeBytes follow the same scheme as
 * in PhoneAddErrorListener, with this class's own keyId and byteData but the same ReflectionCache
 * keys.
 */
package com.pelvinex.android.vdca.app.locator;

import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.contact2.ContactDirectory;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;

/**
 * A {@link com.pelvinex.android.vdca.app.callback.ApiClient.FinishCallback} implementation that
 * gets called with the result of saving the phone number of the {@link AddPhoneNumberFragment}.
 */
final class PhoneAddSaveListener implements ApiClient.FinishCallback {
    /**
     * Delta table read by decodeBytes, assigned by initData from the static block.
     */
    private static byte[] byteData;

    /**
     * Decodes an obfuscated string into {@code objArr[0]}.
     */
    private static void decodeString(String s, int i, Object[] objArr) {
        try {
            int i2 = 2 % 2;
            int i3 = innerSeed + 103;
            innerCounter = i3 % 128;
            int i4 = i3 % 2;
            // There is no early return for empty input here, so every call goes through
            // CharPermuter.permute.
            char[] toCharArray = (char[]) ((s == null) != true ? s.toCharArray() : null);
            CharPermuter mapper = new CharPermuter();
            char[] permute = CharPermuter.permute(keyId ^ 0x5cfb41d05d94ffa8L, toCharArray, i);
            mapper.index = 4;
            // The loop ends only because the second reflected call, the one that receives mapper,
            // advances mapper.index.
            while (mapper.index < permute.length) {
                int i5 = innerCounter + 85;
                innerSeed = i5 % 128;
                int i6 = i5 % 2;
                mapper.offset = mapper.index - 4;
                int index = mapper.index;
                // Example: at index 6 the value passed is permute[6] ^ permute[2], and the offset
                // is 2.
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
                        // Shared with PhoneAddErrorListener under this key; whichever class
                        // resolves it first stores the Method for both.
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            int i7 = View.combineMeasuredStates(0, 0) + 796;
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            // View.combineMeasuredStates(0, 0) and
                            // CdmaCellLocation.convertQuartSecToDecDegrees(0) are both 0, so the
                            // first two arguments are 796 and 35.
                            Class cls = (Class) ReflectionCache.loadClass(i7,
                                    (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 35,
                                    (char) (13331 - (ViewConfiguration.getTapTimeout() >> 16)));
                            byte b1 = (byte) 0;
                            byte b2 = (byte) b1;
                            Object[] nameOut = new Object[1];
                            decodeBytes(b1, b2, (byte) b2, nameOut);
                            method = cls.getMethod((String) nameOut[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        // The char returned from the xored value, the offset and keyId replaces
                        // the char at this index.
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
                            // View.MeasureSpec.makeMeasureSpec(0, 0) is 0, so the first argument
                            // is 1784.
                            Class cls = (Class) ReflectionCache.loadClass(1784
                                    - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (byte) KeyEvent.getModifierMetaStateMask() + 37,
                                    (char) (TextUtils.indexOf("", '0', 0, 0) + 1));
                            byte b1 = (byte) 0;
                            byte b2 = (byte) b1;
                            Object[] nameOut = new Object[1];
                            decodeBytes(b1, b2, (byte) (b2 + 1), nameOut);
                            method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Reached only when both reflected calls succeed; any throwable is stored
                        // in error and falls through to the rethrow below.
                        continue;
                    } catch (Throwable th) {
                        error = th;
                    }
                }
                // Method.invoke wraps the target's exception, so its cause is rethrown when it
                // exists.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // Drops the four header chars.
            objArr[0] = new String(permute, 4, permute.length - 4);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static int innerCounter;
    private static int innerSeed;
    private static int callCounter;
    private static int callSeed;

    /**
     * This class's key, set in the static block, passed to permute and to each per-char call.
     */
    private static long keyId;
    /**
     * Gives access to the fragment and the phone value; set once by the constructor.
     */
    private PhoneAddListener owner;

    static void initData() {
        byteData = new byte[]{};
        byteDataOffset = 67;
    }

    /**
     * Builds a method name from the byte table into {@code objArr[0]}.
     */
    private static void decodeBytes(int i, byte b2, int i2, Object[] objArr) {
        // The output is b2 * 2 + 1 bytes. The first byte is 116 - i2, and each later one subtracts
        // the next byteData entry, starting at index 4 - i * 2. With b2 = 0 the table is never
        // read, so (0, 0, 0) yields 116 and (0, 0, 1) yields 115.
        int i3 = b2 * 2;
        int i4 = 116 - i2;
        int i5 = 3 - i * 2;
        byte[] bArr = byteData;
        byte[] bArr2 = new byte[i3 + 1];
        int i6;
        if (bArr == null) {
            i6 = 0;
            i4 = -i5 + i3;
        } else {
            i6 = 0;
        }
        while (true) {
            bArr2[i6] = (byte) i4;
            i5++;
            int i7 = i6 + 1;
            if (i6 == i3) {
                // A high byte of 0 makes each char equal its byte taken as 0 to 255.
                objArr[0] = new String(bArr2, 0);
                return;
            }
            byte b3 = bArr[i5];
            i6 = i7;
            i4 = -b3 + i4;
        }
    }

    private static int byteDataOffset;

    static {
        // initData runs before keyId and the counters are assigned.
        initData();
        innerCounter = 0;
        innerSeed = 1;
        callCounter = 0;
        callSeed = 1;
        keyId = 3348836625589467722L;
    }

    /**
     * Constructor creates this {@link com.pelvinex.android.vdca.app.callback.ApiClient.FinishCallback}
     * implementation.
     *
     * @param phoneAddListener A reference to the {@link PhoneAddListener} that created this
     *                         callback implementation.
     */
    PhoneAddSaveListener(final PhoneAddListener phoneAddListener) {
        owner = phoneAddListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final ContactDirectory contactDirectory) {
        int i = 2 % 2;
        int i2 = callSeed + 23;
        callCounter = i2 % 128;
        int i3 = i2 % 2;
        // The old directory for the fragment's phone number is removed before the new one is
        // stored under that same key.
        ContactRepository.removeDirectory(owner.fragment.phoneNumber);
        ContactRepository.putDirectory(owner.fragment.phoneNumber, contactDirectory);
        owner.fragment.setLoadingState(true, false);
        // Null when the directory has no PHONE_NUMBER contact; the listener then receives null as
        // the identifier.
        final Contact findContact = contactDirectory.findContact(ContactType.PHONE_NUMBER);
        String identifier;
        if (findContact != null) {
            int i4 = callSeed + 35;
            callCounter = i4 % 128;
            int i5 = i4 % 2;
            identifier = findContact.getIdentifier();
        } else {
            identifier = null;
        }
        // Argument order: the phone held by PhoneAddListener, the contact identifier, then the
        // fragment's phoneNumber.
        owner.fragment.listener.saveButtonClickedOnAddPhoneNumberScreen(owner.phone, identifier, owner.fragment.phoneNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final HttpResult httpResult) {
        int i = 2 % 2;
        String tag = AddPhoneNumberFragment.TAG;
        float complexToFloat = TypedValue.complexToFloat(0);
        // TypedValue.complexToFloat(0) is 0.0, so decodeString receives 0 as i.
        int i2 = complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1;
        Object[] objArr = new Object[1];
        decodeString("", i2, objArr);
        ConsoleLogger.logLong(tag, ((String) objArr[0]).intern());
        // Loading state is reset before the dialog, which gets the fragment's current activity,
        // the HttpResult and a new FinishActivityErrorHandler.
        owner.fragment.setLoadingState(true, false);
        ErrorDialogs.show(owner.fragment.getActivity(), httpResult, ErrorType.DEFAULT, false, new FinishActivityErrorHandler(), null);
        int i3 = callCounter + 93;
        callSeed = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * T is inferred as unchecked at the call site, so checked throwables escape decodeString
     * unchanged, and throw rethrow(t) lets the compiler see that the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
