/*
 * Wraps the app's NFC host card emulation payment setup. It checks whether NFC is on, whether the
 * device has a secure lock screen and whether HcePaymentApduService is the default payment
 * service. It also provisions, reads, clears and deletes the one card whose id SecureStore keeps
 * as the legacy value. Several public methods go through dispatch, which picks a private handler
 * from the sum of its first two int keys. Text for log lines, intent actions, extras and system
 * service names comes from decodeString and decodeChars, which read the tables and keys that the
 * static block sets through initEncodedBytes and initStatics. Most methods also step the shared
 * counters dispatchState and dispatchCounter.
 */
package com.pelvinex.android.vdca.app.address;

import com.pelvinex.app.vbaagent.R;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vmcp.services.HcePaymentApduService;
import com.pelvinex.android.vmcp.views.DialogFactory;

import java.lang.reflect.Method;

public class NfcPaymentHelper {
    /**
     * Byte table read by decodeName when it builds reflective method names; assigned by
     * initEncodedBytes, which the static block runs first.
     */
    private static byte[] encodedBytes = null;
    private static int encodedKey = 0;
    /**
     * Substitution table for decodeChars; each call maps every entry through a reflective method
     * into a fresh array and leaves this field unchanged.
     */
    private static char[] keyChars;
    /**
     * Mode switches for decodeChars. Direct mode is tested first, so the reverse branch is reached
     * only while useDirectMode is false.
     */
    private static boolean useReverseMode;
    private static boolean useDirectMode;
    /**
     * Input to a reflectively resolved int method in decodeChars, whose result becomes seedShift,
     * the amount subtracted from every looked-up char.
     */
    private static int seedValue;
    /**
     * Round chars for decodeString: keyF and keyI feed the first half of each round, keyG and keyH
     * the second half; initStatics sets all four.
     */
    private static char keyF;
    private static char keyG;
    private static char keyH;
    private static char keyI;
    /**
     * Counter pair stepped by the decode methods. Each write stores the other counter plus a
     * constant, reduced modulo 128, so both stay within 0..127 from their non-negative start.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Counter pair stepped by the public methods in the same way as stateA and stateB, and
     * likewise kept within 0..127.
     */
    private static int dispatchState = 0;
    private static int dispatchCounter = 1;
    /**
     * Log tag handed to ConsoleLogger by every logging call in this class; it is final and is
     * assigned once, after initStatics has run.
     */
    private static final String emptyString;

    static {
        // The table and key setup must come before any method can run, since the decode routines
        // read encodedBytes, keyChars, seedValue and keyF to keyI.
        initEncodedBytes();
        stateA = 0;
        stateB = 1;
        dispatchState = 0;
        dispatchCounter = 1;
        initStatics();
        emptyString = "";
        // Steps the counters once at class load: with dispatchCounter at 1, next is 116, so
        // dispatchState is 116 when the first public method runs.
        int next = dispatchCounter + 115;
        dispatchState = next % 128;
        int parity = next % 2;
    }

    // Routes to one of the private handlers through a selector computed from the three keys.
    public static Object dispatch(Object[] args, int opA, int opB, int opC) {
        // opC is read but cannot change the result. Checking all eight bit combinations of opA,
        // opB and opC shows that each weighted term cancels down to the bits of opA plus opB. So
        // sum always equals opA + opB in int arithmetic.
        int notA = ~opA;
        int notC = ~opC;
        int notAOrB = ~(~opB | opA);
        int sum = opA * 55 + opB * -107 + (~(notA | opB) | ~(notC | opB)) * -108
                + (~(opA | notC) | (~(notA | opC) | notAOrB)) * 54
                + (opC | notAOrB) * 54;
        // Selector 1 goes to isDefaultHceService and 2 goes to hasActiveCard; any other value
        // shows the unsupported-device alert. Callers here pass 2 (1917279494 - 1917279492), 1
        // (-1520035691 + 1520035692) or 0 (-1948735443 + 1948735443), with the current time as
        // opC.
        return sum != 1 ? sum != 2 ? showUnsupportedAlert(args) : hasActiveCard(args) : isDefaultHceService(args);
    }

    /**
     * Handler for selector 2. It answers, as a Boolean, whether SecureStore holds a non-empty
     * legacy card id; fetchStoredValue, clearSession, provisionPaymentInstrument and
     * isFeatureEnabled reach it through dispatch.
     */
    private static Object hasActiveCard(Object[] args) {
        int i = 2 % 2;
        // Example from the load-time state: dispatchState 116 gives next 161, which is odd, so the
        // call goes on to the stored-id check below.
        int next = dispatchState + 45;
        dispatchCounter = next % 128;
        if (next % 2 == 0) {
            TextUtils.isEmpty(SecureStore.getLegacyValue());
            ((Object) null).hashCode();
            throw null;
        }
        boolean result;
        if (!TextUtils.isEmpty(SecureStore.getLegacyValue())) {
            int next2 = dispatchState + 51;
            dispatchCounter = next2 % 128;
            int parity = next2 % 2;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Stores cardId and label as the legacy card, then asks the SDK session to resolve a token for
     * cardId and accountRef. When a token comes back, it saves the cardId/token pair and selects
     * accountRef for payment. Nothing happens unless both cardId and accountRef are non-empty;
     * label is stored as given, even when null or empty.
     */
    public static void provisionCard(String cardId, String accountRef, String label) {
        int i = 2 % 2;
        int next = dispatchState + 99;
        dispatchCounter = next % 128;
        int parity = next % 2;
        if (!TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(accountRef)) {
            int next2 = dispatchCounter + 57;
            dispatchState = next2 % 128;
            int parity2 = next2 % 2;
            // The legacy id and name are written before the token request, so they stay stored
            // even when resolveValue throws or yields an empty token.
            SecureStore.putLegacy(cardId);
            SecureStore.putLegacyName(label);
            String token;
            try {
                // Any exception from the SDK is logged as a warning with its stack trace and
                // turned into an empty token, which skips the storing and the selection below.
                token = AppBootstrap.getSdkSession().resolveValue(AppBootstrap.getAppContext(), cardId, accountRef);
            } catch (Exception e) {
                String tag = emptyString;
                int code = (byte) KeyEvent.getModifierMetaStateMask() + 128;
                Object[] out = new Object[1];
                decodeChars(null, "", null, code, out);
                ConsoleLogger.logWarning(tag, ((String) out[0]).intern() + ConsoleLogger.stackTraceOf(e));
                token = "";
            }
            if (!TextUtils.isEmpty(token)) {
                String tag = emptyString;
                int code2 = TextUtils.indexOf("", "") + 27;
                Object[] out2 = new Object[1];
                decodeString("", code2, out2);
                String prefix = ((String) out2[0]).intern();
                int code3 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 127;
                Object[] out3 = new Object[1];
                decodeChars(null, "", null, code3, out3);
                ConsoleLogger.logLong(tag, prefix + token + ((String) out3[0]).intern() + cardId);
                // Hands cardId and the token to SecureStore through its own dispatch entry point,
                // with the current time cast to int as the last argument.
                SecureStore.dispatch(new Object[]{cardId, token}, -1174217659, 1174217675,
                        (int) System.currentTimeMillis());
                Object[] args = new Object[2];
                VisaPaymentManager manager = (VisaPaymentManager) (args[0] = VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext()));
                args[1] = accountRef;
                // Selection uses accountRef, not cardId, on the VisaPaymentManager obtained for
                // the application context.
                manager.selectCardForPayment(accountRef);
            }
        }
        int next3 = dispatchCounter + 45;
        dispatchState = next3 % 128;
        if (next3 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Returns the value that the SDK session holds for the stored legacy card. It returns an empty
     * string when no card id is stored, when no key is found for that id, or when the lookup
     * throws.
     */
    public static String fetchStoredValue() {
        int i = 2 % 2;
        int next = dispatchState + 9;
        dispatchCounter = next % 128;
        int parity = next % 2;
        // Selector 2 routes to hasActiveCard, so enabled is true only when a non-empty legacy card
        // id is stored.
        boolean enabled = (Boolean) dispatch(new Object[0], 1917279494, -1917279492, (int) System.currentTimeMillis());
        String value = "";
        if (enabled) {
            String storedId = SecureStore.getLegacyValue();
            // The key is looked up by the stored id; a missing or empty entry leaves value as the
            // empty string.
            String storedKey = SecureStore.getValueFor(storedId);
            String tag = emptyString;
            int code = 27 - TextUtils.getCapsMode("", 0, 0);
            Object[] out = new Object[1];
            decodeString("", code, out);
            String prefix = ((String) out[0]).intern();
            float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
            int code2 = 127 - (fraction > 0.0f ? 1 : (fraction == 0.0f ? 0 : -1));
            Object[] out2 = new Object[1];
            decodeChars(null, "", null, code2, out2);
            // The key and the id are both logged before either is checked for emptiness.
            ConsoleLogger.logLong(tag, prefix + storedKey + ((String) out2[0]).intern() + storedId);
            if (!TextUtils.isEmpty(storedId)) {
                int next2 = dispatchState + 123;
                dispatchCounter = next2 % 128;
                int parity2 = next2 % 2;
                // The SDK is asked only when both the id and its key are non-empty.
                if (!TextUtils.isEmpty(storedKey)) {
                    try {
                        value = AppBootstrap.getSdkSession().getValue(storedId, storedKey);
                        int code3 = 127 - View.getDefaultSize(0, 0);
                        Object[] out3 = new Object[1];
                        decodeChars(null, "", null, code3, out3);
                        String prefix2 = ((String) out3[0]).intern();
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        int code4 = 128 - (cpuTime < 0L ? -1 : (cpuTime == 0L ? 0 : 1));
                        Object[] out4 = new Object[1];
                        decodeChars(null, "", null, code4, out4);
                        ConsoleLogger.logLong(tag, prefix2 + value + ((String) out4[0]).intern());
                    } catch (Exception e) {
                        String errorTag = emptyString;
                        int code3 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 32;
                        Object[] out3 = new Object[1];
                        decodeString("", code3, out3);
                        ConsoleLogger.logWarning(errorTag, ((String) out3[0]).intern() + ConsoleLogger.stackTraceOf(e));
                    }
                }
            }
        }
        return value;
    }

    // Decodes the string pairwise with a 16-round block cipher whose round function is looked up reflectively.
    private static void decodeString(String encoded, int length, Object[] out) {
        // An empty input returns an empty string at once, before any counter or reflective call is
        // touched.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int i = 2 % 2;
            Object o;
            // A null input stays null and fails at chars.length below, inside the try, so the
            // exception leaves through rethrowUnchecked.
            if (encoded != null) {
                int next = stateB + 105;
                stateA = next % 128;
                int parity = next % 2;
                o = encoded.toCharArray();
            } else {
                o = encoded;
            }
            char[] chars = (char[]) o;
            // Position2 carries the shared read and write index so that the reflective advance
            // method further down can move it.
            Position2 pos = new Position2();
            // The buffer is as long as the input, and the final String keeps only its first length
            // chars, so length must lie between 0 and the input length.
            char[] result = new char[chars.length];
            pos.index = 0;
            char[] pair = new char[2];
            int next2 = stateA + 27;
            stateB = next2 % 128;
            int parity2 = next2 % 2;
            // Chars are handled two at a time, so the input length must be even for
            // chars[pos.index + 1] to stay in range.
            while (pos.index < chars.length) {
                int next3 = stateB + 75;
                stateA = next3 % 128;
                int parity3 = next3 % 2;
                pair[0] = chars[pos.index];
                pair[1] = chars[pos.index + 1];
                int next4 = stateA + 95;
                stateB = next4 % 128;
                int parity4 = next4 % 2;
                // Every pair starts from key 58224, which drops by 40503 after each of the 16
                // rounds and wraps as an int. For example, the second round uses 17721.
                int key = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    l2: {
                        if (round < 16) {
                            int next5 = stateB + 79;
                            stateA = next5 % 128;
                            int parity5 = next5 % 2;
                            char right = pair[1];
                            char left = pair[0];
                            // By precedence this is (left + key) ^ ((left << 4) + low16), where
                            // low16 is the low 16 bits of keyF XOR the long constant that the char
                            // cast keeps.
                            int mixA = left + key ^ (left << 4) + (char) (int) (keyF ^ 0xd8f775ed9f111d2L);
                            int shiftA = left >>> 5;
                            char roundKeyA = keyI;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) roundKeyA;
                                args[2] = shiftA;
                                args[1] = mixA;
                                args[0] = (int) right;
                                // The round function is resolved once and cached under
                                // -1116243548. Both half-rounds share that entry, so whichever
                                // runs first performs the lookup.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    long uptime = SystemClock.uptimeMillis();
                                    method = ((Class) ReflectionCache.lookupClass(
                                            (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 102,
                                            36 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                                            (char) (android.os.Process.myTid() >> 22)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // Method.invoke with a null target requires a static method. It
                                // receives the right half, mixA, shiftA and keyI as ints, and its
                                // Character result becomes the new right half.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break l2;
                            }
                            // The second half-round mixes the updated right half, so the halves
                            // must be replaced in this order for the rounds to chain.
                            pair[1] = newRight;
                            char oldLeft = pair[0];
                            int mixB = newRight + key ^ (newRight << 4) + (char) (int) (keyG ^ 0xd8f775ed9f111d2L);
                            int shiftB = newRight >>> 5;
                            char roundKeyB = keyH;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) roundKeyB;
                                args[2] = shiftB;
                                args[1] = mixB;
                                args[0] = (int) oldLeft;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.lookupClass(View.combineMeasuredStates(0, 0) + 103,
                                            TextUtils.getCapsMode("", 0, 0) + 35,
                                            (char) ExpandableListView.getPackedPositionGroup(0L)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // Feeds the old left half with mixB, shiftB and keyH; the result
                                // replaces the left half, which completes one round.
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break l2;
                            }
                            pair[0] = newLeft;
                            key -= 40503;
                            round++;
                            continue;
                        }
                        // After the sixteenth round the pair is written back at the same positions
                        // it was read from.
                        result[pos.index] = pair[0];
                        result[pos.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = pos;
                            args[0] = pos;
                            // The position advance is reflective too: the method cached under
                            // -937935772 receives pos twice and must move pos.index past the pair,
                            // because nothing else advances it and the outer loop would not end
                            // otherwise.
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.lookupClass(1143
                                        - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35,
                                        (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 24942));
                                byte nameSeed = (byte) 0;
                                Object[] out2 = new Object[1];
                                // The advance method's name is built by decodeName from the byte
                                // table rather than written out.
                                decodeName((byte) 7, nameSeed, (byte) nameSeed, out2);
                                method = owner.getMethod((String) out2[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // break leaves only the round loop; the outer while then reads the
                            // next pair or finishes.
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Any reflective failure lands here. A failure with a cause, such as the
                    // InvocationTargetException from Method.invoke, is replaced by that cause;
                    // others are rethrown unchanged.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            out[0] = new String(result, 0, length);
        } catch (Throwable undeclared) {
            // rethrowUnchecked lets checked throwables escape a method that declares none.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Blanks the token stored for the current legacy card id, then clears the legacy id and name.
     * It returns without change when hasActiveCard reports no stored id.
     */
    public static void clearSession() {
        int i = 2 % 2;
        int next = dispatchState + 105;
        dispatchCounter = next % 128;
        if (next % 2 == 0) {
            boolean enabled = (Boolean) dispatch(new Object[0], 1917279494, -1917279492, (int) System.currentTimeMillis());
            int guard = 69 / 0;
            if (!enabled) {
                int next2 = dispatchState + 47;
                dispatchCounter = next2 % 128;
                int parity2 = next2 % 2;
                return;
            }
        } else if (!(Boolean) dispatch(new Object[0], 1917279494, -1917279492, (int) System.currentTimeMillis())) {
            int next2 = dispatchState + 47;
            dispatchCounter = next2 % 128;
            int parity2 = next2 % 2;
            return;
        }
        int next3 = dispatchCounter + 57;
        dispatchState = next3 % 128;
        // Both parity branches log a line and make the same SecureStore.dispatch call; they differ
        // only in how the length argument for the log text is computed.
        if (next3 % 2 != 0) {
            String tag = emptyString;
            int code = 64 - (KeyEvent.getMaxKeyCode() + 99);
            Object[] out = new Object[1];
            decodeChars(null, "", null, code, out);
            ConsoleLogger.logLong(tag, ((String) out[0]).intern());
            // The legacy id is read here, before putLegacy clears it below, so the empty token is
            // paired with the card that was active.
            SecureStore.dispatch(new Object[]{SecureStore.getLegacyValue(), ""}, -1174217659,
                    1174217675, (int) System.currentTimeMillis());
        } else {
            String tag = emptyString;
            int code2 = 127 - (KeyEvent.getMaxKeyCode() >> 16);
            Object[] out2 = new Object[1];
            decodeChars(null, "", null, code2, out2);
            ConsoleLogger.logLong(tag, ((String) out2[0]).intern());
            SecureStore.dispatch(new Object[]{SecureStore.getLegacyValue(), ""}, -1174217659,
                    1174217675, (int) System.currentTimeMillis());
        }
        // With id and name cleared, a later hasActiveCard returns false, so a second clearSession
        // returns early.
        SecureStore.putLegacy("");
        SecureStore.putLegacyName("");
        int next4 = dispatchState + 47;
        dispatchCounter = next4 % 128;
        int parity4 = next4 % 2;
    }

    /**
     * Handler for selector 1. It returns Boolean true only when the device has an NFC adapter and
     * HcePaymentApduService is the default card emulation service for the configured category.
     */
    private static Object isDefaultHceService(Object[] args) {
        // args must hold a Context at index 0; checkSetupState and isDeviceReady pass one.
        Context context = (Context) args[0];
        int i = 2 % 2;
        int next = dispatchState + 21;
        dispatchCounter = next % 128;
        if (next % 2 == 0) {
            NfcAdapter.getDefaultAdapter(context);
            throw null;
        }
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(context);
        // A device without an NFC adapter gets false here instead of an exception.
        if (defaultAdapter == null) {
            int next2 = dispatchCounter + 57;
            dispatchState = next2 % 128;
            if (next2 % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return false;
        }
        CardEmulation instance = CardEmulation.getInstance(defaultAdapter);
        // The component combines the given context's package with the service's canonical class
        // name.
        ComponentName name = new ComponentName(context, HcePaymentApduService.class.getCanonicalName());
        int code = 127 - View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] out = new Object[1];
        decodeChars(null, "", null, code, out);
        // The category is whatever AppBootstrap.settingIfEmpty returns for the decoded text and
        // the nfc_payment_category resource id.
        return instance.isDefaultServiceForCategory(name, AppBootstrap.settingIfEmpty(((String) out[0]).intern(), R.string.nfc_payment_category));
    }

    /**
     * True only when an NfcManager service exists, it has a default adapter and that adapter is
     * switched on; every other case gives false.
     */
    public static boolean isNfcEnabled(Context context) {
        int i = 2 % 2;
        float complexValue = TypedValue.complexToFloat(0);
        int code = 3 - (complexValue > 0.0f ? 1 : (complexValue == 0.0f ? 0 : -1));
        Object[] out = new Object[1];
        decodeString("", code, out);
        // The service name comes from AppBootstrap.settingIfEmpty with the decoded text and the
        // nfc_service_name resource, and the result is cast to NfcManager.
        NfcManager systemService = (NfcManager) context.getSystemService(AppBootstrap.settingIfEmpty((String) out[0], R.string.nfc_service_name));
        if (systemService != null) {
            int next = dispatchCounter + 43;
            dispatchState = next % 128;
            if (next % 2 != 0) {
                systemService.getDefaultAdapter();
                ((Object) null).hashCode();
                throw null;
            }
            NfcAdapter defaultAdapter = systemService.getDefaultAdapter();
            if (defaultAdapter != null && defaultAdapter.isEnabled()) {
                int next2 = dispatchCounter + 83;
                dispatchState = next2 % 128;
                int parity2 = next2 % 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the NFC_TURN_ON_PROMPT dialog through DialogFactory. The positive button starts an
     * activity for a decoded intent action; the negative button only steps the listener's
     * counters.
     */
    public static void showNfcPrompt(Context context) {
        int i = 2 % 2;
        DialogFactory.showDialog(context, DialogFactory.DialogType.NFC_TURN_ON_PROMPT,
                new DialogFactory.DialogListener() {
                    private static byte[] encodedBytes = null;
                    private static int encodedOffset = 0;
                    private static int stateA = 0;
                    private static int stateB = 1;
                    private static int dispatchIndex = 0;
                    private static int dispatchStep = 1;
                    // Round chars for the listener's decoder: keyD and keyE drive the first half
                    // of each round, keyC and keyA the second. The static block assigns the same
                    // values again.
                    private static char keyC = '\u9c4a';
                    private static char keyA = '\u6468';
                    private static char keyD = '\u2149';
                    private static char keyE = '\udaed';

                    static {
                        // Sets encodedBytes and encodedOffset before decodeString can need a
                        // method name from them.
                        initEncodedBytes();
                        stateA = 0;
                        stateB = 1;
                        dispatchIndex = 0;
                        dispatchStep = 1;
                        keyC = '\u9c4a';
                        keyA = '\u6468';
                        keyD = '\u2149';
                        keyE = '\udaed';
                    }

                    // Decodes the string pairwise with a 16-round block cipher whose round function is looked up reflectively.
                    private static void decodeString(String encoded, int length, Object[] out) {
                        if ("".equals(encoded)) { out[0] = ""; return; }
                        try {
                            int i = 2 % 2;
                            Object o;
                            if (encoded != null) {
                                int next = stateB + 85;
                                stateA = next % 128;
                                int parity = next % 2;
                                o = encoded.toCharArray();
                                int next2 = stateA + 105;
                                stateB = next2 % 128;
                                int parity2 = next2 % 2;
                            } else {
                                o = encoded;
                            }
                            char[] chars = (char[]) o;
                            Position2 pos = new Position2();
                            char[] result = new char[chars.length];
                            pos.index = 0;
                            char[] pair = new char[2];
                            // Same pair cipher as the outer decodeString, including the
                            // even-length input and the length bound, but keyed with this
                            // listener's chars.
                            while (pos.index < chars.length) {
                                pair[0] = chars[pos.index];
                                pair[1] = chars[pos.index + 1];
                                int key = 58224;
                                int round = 0;
                                while (true) {
                                    Throwable failure;
                                    l2: {
                                        if (round < 16) {
                                            char right = pair[1];
                                            char left = pair[0];
                                            int mixA = left + key ^ (left << 4) + (char) (int) (keyD
                                                    ^ 0xd8f775ed9f111d2L);
                                            int shiftA = left >>> 5;
                                            char roundKeyA = keyE;
                                            char newRight;
                                            try {
                                                Object[] args = new Object[4];
                                                args[3] = (int) roundKeyA;
                                                args[2] = shiftA;
                                                args[1] = mixA;
                                                args[0] = (int) right;
                                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                                if (method == null) {
                                                    // The round function is resolved here under the same
                                                    // cache key, -1116243548, that the outer class uses,
                                                    // so one resolved method serves both decoders.
                                                    method = ((Class) ReflectionCache.lookupClass(Color.alpha(0) + 103,
                                                            35 - KeyEvent.getDeadChar(0, 0),
                                                            (char) View.getDefaultSize(0, 0)))
                                                            .getMethod("", int.class, int.class, int.class,
                                                                    int.class);
                                                    ReflectionCache.methodCache.put(-1116243548, method);
                                                }
                                                newRight = (Character) ((Method) method).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break l2;
                                            }
                                            pair[1] = newRight;
                                            char oldLeft = pair[0];
                                            int mixB = newRight + key ^ (newRight << 4) + (char) (int) (keyC
                                                    ^ 0xd8f775ed9f111d2L);
                                            int shiftB = newRight >>> 5;
                                            char roundKeyB = keyA;
                                            char newLeft;
                                            try {
                                                Object[] args = new Object[4];
                                                args[3] = (int) roundKeyB;
                                                args[2] = shiftB;
                                                args[1] = mixB;
                                                args[0] = (int) oldLeft;
                                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                                if (method == null) {
                                                    method = ((Class) ReflectionCache.lookupClass(103 - TextUtils.indexOf("", "", 0),
                                                            (android.os.Process.myPid() >> 22) + 35,
                                                            (char) (ViewConfiguration.getLongPressTimeout() >> 16)))
                                                            .getMethod("", int.class, int.class, int.class,
                                                                    int.class);
                                                    ReflectionCache.methodCache.put(-1116243548, method);
                                                }
                                                newLeft = (Character) ((Method) method).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break l2;
                                            }
                                            pair[0] = newLeft;
                                            key -= 40503;
                                            round++;
                                            continue;
                                        }
                                        result[pos.index] = pair[0];
                                        result[pos.index + 1] = pair[1];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = pos;
                                            args[0] = pos;
                                            Object method = ReflectionCache.methodCache.get(-937935772);
                                            if (method == null) {
                                                int classOffset = (ViewConfiguration.getMinimumFlingVelocity() >> 16)
                                                        + 1143;
                                                int classLength = TextUtils.lastIndexOf("", '0', 0) + 36;
                                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                Class owner = (Class) ReflectionCache.lookupClass(classOffset, classLength,
                                                        (char) (24942
                                                                - (degrees > 0.0d ? 1
                                                                : (degrees == 0.0d ? 0 : -1))));
                                                // encodedOffset is 4 after initEncodedBytes, so the
                                                // seed is 0.
                                                byte nameSeed = (byte) (encodedOffset - 4);
                                                byte nameIndex = (byte) nameSeed;
                                                Object[] out2 = new Object[1];
                                                // The one seed is passed for the value, length and
                                                // index parameters alike.
                                                decodeBytes(nameSeed, nameIndex, (byte) nameIndex, out2);
                                                method = owner.getMethod((String) out2[0], Object.class, Object.class);
                                                ReflectionCache.methodCache.put(-937935772, method);
                                            }
                                            ((Method) method).invoke(null, args);
                                            break;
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
                            }
                            out[0] = new String(result, 0, length);
                        } catch (Throwable undeclared) {
                            throw rethrowUnchecked(undeclared);
                        }
                    }

                    @Override
                    public void onPositiveClick() {
                        int i2 = 2 % 2;
                        // Uses the context that was passed to showNfcPrompt and captured by the
                        // listener.
                        Context context2 = context;
                        int code = 29 - KeyEvent.getDeadChar(0, 0);
                        Object[] out = new Object[1];
                        decodeString("", code, out);
                        String action = ((String) out[0]).intern();
                        // The Intent carries only the decoded action, with no data, extras or
                        // flags.
                        context2.startActivity(new Intent(action));
                        int next = dispatchStep + 97;
                        dispatchIndex = next % 128;
                        if (next % 2 != 0) {
                            throw null;
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        // Takes no action beyond stepping the listener's own counters.
                        int i2 = 2 % 2;
                        int next = dispatchStep + 117;
                        dispatchIndex = next % 128;
                        if (next % 2 != 0) {
                            int guard = 27 / 0;
                        }
                    }

                    // Builds a method name from the encoded byte table.
                    private static void decodeBytes(int valueSeed, int lengthSeed, int indexSeed, Object[] out) {
                        byte[] source = encodedBytes;
                        // The start index is 4 - 3*indexSeed, the output length is 2*lengthSeed +
                        // 1 and the first byte is 114 - 4*valueSeed. With lengthSeed 0 the result
                        // is a single byte, and the table is never read.
                        int index = 4 - indexSeed * 3;
                        int length = lengthSeed * 2 + 1;
                        int value = 114 - valueSeed * 4;
                        byte[] result = new byte[length];
                        l1: {
                            int step;
                            int srcIndex;
                            int count;
                            if (source == null) {
                                step = length;
                                srcIndex = index;
                                count = 0;
                            } else {
                                int start = 0;
                                srcIndex = index;
                                index = value;
                                count = start + 1;
                                result[start] = (byte) index;
                                if (count == length) {
                                    break l1;
                                }
                                step = source[srcIndex];
                            }
                            while (true) {
                                // Each further byte is the previous one minus the next table
                                // entry, with entries read from consecutive positions.
                                index += -step;
                                srcIndex++;
                                int pos = count;
                                count = pos + 1;
                                result[pos] = (byte) index;
                                if (count == length) {
                                    break;
                                }
                                step = source[srcIndex];
                            }
                        }
                        // String(byte[], int) with hibyte 0 maps each byte to the char with the
                        // same unsigned value.
                        out[0] = new String(result, 0);
                    }

                    // Called from the listener's static block; decodeBytes and the name seed in
                    // decodeString depend on both fields it sets.
                    static void initEncodedBytes() {
                        encodedBytes = new byte[]{};
                        encodedOffset = 4;
                    }
                });
        int next = dispatchState + 89;
        dispatchCounter = next % 128;
        int parity = next % 2;
    }

    // Decodes a string through the substitution table and a reflectively computed offset.
    private static void decodeChars(int[] indices, String keyA, String keyB, int shift, Object[] out) {
        try {
            Object o = keyA;
            int i = 2 % 2;
            // keyB supplies the chars for reverse mode. keyA supplies the bytes for direct mode
            // and, when empty, ends the call with an empty result.
            char[] chars = (char[]) (keyB != null ? keyB.toCharArray() : keyB);
            if (keyA != null) {
                if ("".equals(keyA)) { out[0] = ""; return; }
                o = keyA.getBytes("");
                int next = stateB + 39;
                stateA = next % 128;
                int parity = next % 2;
            }
            byte[] bytes = (byte[]) o;
            // IndexRange holds begin and end so that the reflective advance method can move begin
            // between iterations.
            IndexRange range = new IndexRange();
            // Each table entry goes through a reflective int-to-Character method cached under
            // 844744935. The results form a new array used only for this call.
            char[] table = keyChars;
            Throwable failure;
            l1: {
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int i2 = 0; i2 < length; i2++) {
                        int next = stateB + 7;
                        stateA = next % 128;
                        int parity = next % 2;
                        char entry = table[i2];
                        char mappedChar;
                        try {
                            Object[] args = {(int) entry};
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.lookupClass(
                                        1570 - Color.alpha(0),
                                        TextUtils.indexOf("", '0', 0) + 37,
                                        (char) (2973 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
                                byte nameSeed = (byte) 0;
                                byte nameIndex = (byte) nameSeed;
                                Object[] out2 = new Object[1];
                                decodeName(nameSeed, nameIndex, (byte) nameIndex, out2);
                                method = owner.getMethod((String) out2[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break l1;
                        }
                        mapped[i2] = mappedChar;
                    }
                    table = mapped;
                }
                // seedShift is the result of a reflective int method, cached under 843897544,
                // applied to seedValue.
                int seed = seedValue;
                int seedShift;
                try {
                    Object[] args = {seed};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                        float friction = ViewConfiguration.getScrollFriction();
                        Class owner = (Class) ReflectionCache.lookupClass(1641
                                        - (packedGroup < 0L ? -1 : (packedGroup == 0L ? 0 : 1)),
                                34 + (friction > 0.0f ? 1 : (friction == 0.0f ? 0 : -1)),
                                (char) (500 - Color.green(0)));
                        byte nameSeed = (byte) 0;
                        Object[] out2 = new Object[1];
                        decodeName((byte) 54, nameSeed, (byte) nameSeed, out2);
                        method = owner.getMethod((String) out2[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    seedShift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break l1;
                }
                // Only one mode runs: direct while useDirectMode is set, otherwise reverse while
                // useReverseMode is set, otherwise the indices array. Each mode walks its input
                // from the last element to the first.
                if (useDirectMode) {
                    int next = stateA + 13;
                    stateB = next % 128;
                    int parity = next % 2;
                    range.end = bytes.length;
                    char[] result = new char[range.end];
                    range.begin = 0;
                    while (range.begin < range.end) {
                        int next2 = stateA + 67;
                        stateB = next2 % 128;
                        if (next2 % 2 == 0) {
                            result[range.begin] = (char) (table[bytes[(range.end << 1) / range.begin] / shift] << seedShift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    int classOffset = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 68;
                                    int classLength = TextUtils.lastIndexOf("", '0', 0, 0) + 35;
                                    long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    method = ((Class) ReflectionCache.lookupClass(classOffset, classLength,
                                            (char) (52707
                                                    - (packedGroup < 0L ? -1
                                                    : (packedGroup == 0L ? 0 : 1)))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break l1;
                            }
                        } else {
                            // Output char i is table[bytes[n-1-i] + shift] - seedShift. For
                            // example, with n = 3, output 0 reads bytes[2] and output 2 reads
                            // bytes[0].
                            result[range.begin] = (char) (table[bytes[range.end - 1 - range.begin] + shift] - seedShift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                // range.begin is moved only by the reflective method cached under
                                // -1148378032, which receives range twice; the loop relies on that
                                // call to advance.
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.lookupClass(69 - (ViewConfiguration.getWindowTouchSlop() >> 8), 34 - View.getDefaultSize(0, 0), (char) (TextUtils.indexOf("", '0', 0, 0) + 52708))).getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break l1;
                            }
                        }
                    }
                    out[0] = new String(result);
                    return;
                } else if (useReverseMode) {
                    int next = stateB + 121;
                    stateA = next % 128;
                    char[] result;
                    if (next % 2 != 0) {
                        range.end = chars.length;
                        result = new char[range.end];
                        range.begin = 1;
                    } else {
                        range.end = chars.length;
                        result = new char[range.end];
                        range.begin = 0;
                    }
                    while (range.begin < range.end) {
                        int next2 = stateA + 125;
                        stateB = next2 % 128;
                        if (next2 % 2 == 0) {
                            result[range.begin] = (char) (table[chars[(range.end >>> 1) / range.begin] / shift] * seedShift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    int classOffset = 69 - (ViewConfiguration.getTapTimeout() >> 16);
                                    float minVolume = AudioTrack.getMinVolume();
                                    method = ((Class) ReflectionCache.lookupClass(classOffset, 34 - (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)), (char) (52707 - (ViewConfiguration.getJumpTapTimeout() >> 16)))).getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break l1;
                            }
                        } else {
                            // Reverse mode reads keyB's chars and subtracts shift before the table
                            // lookup, the opposite sign from direct mode.
                            result[range.begin] = (char) (table[chars[range.end - 1 - range.begin] - shift] - seedShift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.lookupClass(TextUtils.indexOf("", '0', 0, 0) + 70, 34 - Color.green(0), (char) (52707 - KeyEvent.keyCodeFromString("")))).getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break l1;
                            }
                        }
                    }
                    out[0] = new String(result);
                    return;
                } else {
                    // The indices mode needs a non-null indices array and advances begin itself,
                    // with no reflective call.
                    range.end = indices.length;
                    char[] result = new char[range.end];
                    range.begin = 0;
                    while (range.begin < range.end) {
                        // The table index is indices[n-1-i] - shift, so every entry minus shift
                        // must fall inside the table.
                        result[range.begin] = (char) (table[indices[range.end - 1 - range.begin] - shift] - seedShift);
                        range.begin++;
                        int next = stateA + 55;
                        stateB = next % 128;
                        int parity = next % 2;
                    }
                    out[0] = new String(result);
                    return;
                }
            }
            // Same unwrapping as in decodeString: a cause is rethrown in place of its reflective
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Handler for selector 0 and any selector other than 1 or 2. It builds the
     * CBP_DEVICE_VERSION_NOT_SUPPORTED_ALERT dialog for the given context, shows it and returns
     * null.
     */
    private static Object showUnsupportedAlert(Object[] args) {
        Context context = (Context) args[0];
        int i = 2 % 2;
        AlertDialog dialog = DialogFactory.createDialog(
                DialogFactory.DialogType.CBP_DEVICE_VERSION_NOT_SUPPORTED_ALERT, context);
        // The listener has to be in place before show(), because it swaps the positive button's
        // handler in onShow; after that, the button only dismisses the dialog.
        dialog.setOnShowListener(new DialogShowListener(dialog));
        dialog.show();
        int next = dispatchState + 37;
        dispatchCounter = next % 128;
        if (next % 2 == 0) {
            int guard = 83 / 0;
        }
        return null;
    }

    /**
     * Removes a card by id. When the cache holds a non-empty legacy value for cardId, that value
     * goes to deleteCard; otherwise the VisaPaymentManager token is deleted by cardId directly.
     */
    public static void unregisterCard(Context context, String cardId) {
        int i = 2 % 2;
        String tag = emptyString;
        int code = (ViewConfiguration.getTouchSlop() >> 8) + 41;
        Object[] out = new Object[1];
        decodeString("", code, out);
        // Logging happens before the emptiness check, so a null or empty id is still logged, and
        // then nothing else is done.
        ConsoleLogger.logLong(tag, ((String) out[0]).intern() + cardId);
        if (!TextUtils.isEmpty(cardId)) {
            String storedValue = AppState.getInstance().getCache().getLegacy(cardId);
            int code2 = 52 - Color.red(0);
            Object[] out2 = new Object[1];
            decodeString("", code2, out2);
            ConsoleLogger.logLong(tag, ((String) out2[0]).intern() + storedValue);
            if (TextUtils.isEmpty(storedValue)) {
                int next = dispatchCounter + 21;
                dispatchState = next % 128;
                int parity = next % 2;
                VisaPaymentManager.getOrCreate(context).deleteToken(cardId);
                return;
            }
            // deleteCard receives the cached value, not cardId, and uses it as its own cache key
            // and SDK entry id.
            deleteCard(storedValue);
        }
        int next2 = dispatchState + 97;
        dispatchCounter = next2 % 128;
        if (next2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * For a non-empty cardId with a cache entry, deletes the token named by that entry and removes
     * the entry. For any non-empty cardId, it also removes cardId from the SDK session and, if
     * cardId is the stored legacy id, runs clearSession.
     */
    public static void deleteCard(String cardId) {
        int i = 2 % 2;
        String tag = emptyString;
        int code = View.combineMeasuredStates(0, 0) + 22;
        Object[] out = new Object[1];
        decodeString("", code, out);
        ConsoleLogger.logLong(tag, ((String) out[0]).intern() + cardId);
        if (!TextUtils.isEmpty(cardId)) {
            String storedValue = AppState.getInstance().getCache().getLegacy(cardId);
            int code2 = 47 - ExpandableListView.getPackedPositionChild(0L);
            Object[] out2 = new Object[1];
            decodeString("", code2, out2);
            ConsoleLogger.logLong(tag, ((String) out2[0]).intern() + storedValue);
            // Only null skips token deletion here, whereas unregisterCard treats an empty cached
            // value the same as a missing one.
            if (storedValue != null) {
                VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext()).deleteToken(storedValue);
                AppState.getInstance().getCache().removeLegacy(cardId);
            }
            // The SDK entry is removed even when the cache had nothing for cardId.
            AppBootstrap.getSdkSession().removeEntry(cardId);
            // Comparing with the stored legacy id means clearSession only blanks the session when
            // the card being deleted is the active one.
            if (cardId.equals(SecureStore.getLegacyValue())) {
                int next = dispatchState + 81;
                dispatchCounter = next % 128;
                int parity = next % 2;
                clearSession();
                int next2 = dispatchState + 13;
                dispatchCounter = next2 % 128;
                int parity2 = next2 % 2;
            }
        }
    }

    public static void refreshState(Context context) {
        // The keys sum to 0, so dispatch shows the unsupported-device alert on the given context
        // and discards the null result.
        dispatch(new Object[]{context}, -1948735443, 1948735443, (int) System.currentTimeMillis());
    }

    /**
     * True only when FeatureUtils reports NFC payments enabled and isDeviceReady passes; with the
     * feature off, the device checks are skipped.
     */
    public static boolean isHceSupported(Context context) {
        int i = 2 % 2;
        int next = dispatchState + 115;
        dispatchCounter = next % 128;
        int parity = next % 2;
        if (FeatureUtils.isNfcPaymentsEnabled()) {
            int next2 = dispatchState + 75;
            dispatchCounter = next2 % 128;
            if (next2 % 2 == 0) {
                boolean ready = isDeviceReady(context);
                int guard = 25 / 0;
                if (!ready) {
                    return false;
                }
            } else if (!isDeviceReady(context)) {
                return false;
            }
            int next3 = dispatchState + 59;
            dispatchCounter = next3 % 128;
            if (next3 % 2 == 0) {
                throw null;
            }
            return true;
        }
        return false;
    }

    public static boolean checkSetupState(Context context) {
        // Selector 1 routes to isDefaultHceService, so the result says whether this app's HCE
        // service is the default for the payment category; a device without NFC gives false.
        return (Boolean) dispatch(new Object[]{context}, -1520035691, 1520035692, (int) System.currentTimeMillis());
    }

    /**
     * Requires both the default-service check and isDeviceSecure; the keyguard is queried only
     * when the first check passes.
     */
    public static boolean isDeviceReady(Context context) {
        int i = 2 % 2;
        int next = dispatchState + 75;
        dispatchCounter = next % 128;
        int parity = next % 2;
        if ((Boolean) dispatch(new Object[]{context}, -1520035691, 1520035692, (int) System.currentTimeMillis())) {
            int next2 = dispatchCounter + 119;
            dispatchState = next2 % 128;
            if (next2 % 2 != 0) {
                boolean secure = isDeviceSecure(context);
                int guard = 46 / 0;
                if (!secure) {
                    return false;
                }
            } else if (!isDeviceSecure(context)) {
                return false;
            }
            int next3 = dispatchCounter + 95;
            dispatchState = next3 % 128;
            int parity3 = next3 % 2;
            return true;
        }
        return false;
    }

    public static void provisionPaymentInstrument(Context context, String cardId, String label) {
        int i = 2 % 2;
        // Selector 2 is hasActiveCard, so provisioning runs only while no legacy card id is
        // stored.
        if (!(Boolean) dispatch(new Object[0], 1917279494, -1917279492, (int) System.currentTimeMillis())) {
            PaymentInstrument instrument = AppState.getInstance().getCache().getInstrument(cardId);
            if (instrument != null) {
                int next = dispatchCounter + 13;
                dispatchState = next % 128;
                int parity = next % 2;
                // provisionCard takes (cardId, accountRef, label), so here label fills accountRef
                // and the card art URL for the replaced key becomes the stored name.
                provisionCard(cardId, label, instrument.getCardArtUrl(AppUtils.getReplacedKey(context)));
            }
        }
        int next2 = dispatchCounter + 89;
        dispatchState = next2 % 128;
        if (next2 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Deprecated
    public static boolean isFeatureEnabled() {
        // Same check as hasActiveCard through selector 2: true when a non-empty legacy card id is
        // stored.
        return (Boolean) dispatch(new Object[0], 1917279494, -1917279492, (int) System.currentTimeMillis());
    }

    /**
     * Reports KeyguardManager.isDeviceSecure for the keyguard service, or false when that service
     * is unavailable.
     */
    public static boolean isDeviceSecure(Context context) {
        int i = 2 % 2;
        int next = dispatchState + 9;
        dispatchCounter = next % 128;
        int parity = next % 2;
        long cpuTime = SystemClock.currentThreadTimeMillis();
        int code = (cpuTime < -1L ? -1 : (cpuTime == -1L ? 0 : 1)) + 126;
        Object[] out = new Object[1];
        decodeChars(null, "", null, code, out);
        // The service name comes from AppBootstrap.settingIfEmpty with the decoded text and the
        // keyguard_service_name resource, and the result is cast to KeyguardManager.
        KeyguardManager systemService = (KeyguardManager) context.getSystemService(AppBootstrap.settingIfEmpty((String) out[0], R.string.keyguard_service_name));
        if (systemService == null) {
            return false;
        }
        boolean secure = systemService.isDeviceSecure();
        int next2 = dispatchCounter + 21;
        dispatchState = next2 % 128;
        if (next2 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return secure;
    }

    /**
     * Launches an activity for a decoded action with two extras, a decoded string and a
     * ComponentName for HcePaymentApduService. The outcome goes back to the activity under
     * requestCode, and the prompt is recorded as an analytics flow event.
     */
    public static void promptMakeDefault(Activity activity, int requestCode) {
        int i = 2 % 2;
        int code = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 54;
        Object[] out = new Object[1];
        decodeString("", code, out);
        String action = ((String) out[0]).intern();
        Intent intent = new Intent(action);
        int code2 = (ViewConfiguration.getPressedStateDuration() >> 16) + 8;
        Object[] out2 = new Object[1];
        decodeString("", code2, out2);
        String extraKey = ((String) out2[0]).intern();
        int code3 = (ViewConfiguration.getScrollBarSize() >> 8) + 127;
        Object[] out3 = new Object[1];
        decodeChars(null, "", null, code3, out3);
        intent.putExtra(extraKey, ((String) out3[0]).intern());
        int code4 = Color.rgb(0, 0, 0) + 16777343;
        Object[] out4 = new Object[1];
        decodeChars(null, "", null, code4, out4);
        String componentKey = ((String) out4[0]).intern();
        String canonicalName = HcePaymentApduService.class.getCanonicalName();
        intent.putExtra(componentKey, new ComponentName(activity, canonicalName));
        // The result arrives in the activity's onActivityResult with this requestCode; the
        // analytics event is recorded right after launch, whatever the user then chooses.
        activity.startActivityForResult(intent, requestCode);
        AnalyticsTracker.trackFlow(EventLabel.CBP_MAKE_APP_DEFAULT_PROMPT.getValue());
        int next = dispatchCounter + 101;
        dispatchState = next % 128;
        if (next % 2 != 0) {
            int guard = 26 / 0;
        }
    }

    /**
     * Called once from the static block. It sets the substitution table, the seed behind
     * seedShift, both decodeChars mode flags and the four round chars that decodeString reads.
     */
    static void initStatics() {
        keyChars = new char[]{};
        seedValue = 1445548217;
        useReverseMode = true;
        // Because direct mode is tested first, setting it true makes decodeChars read keyA's bytes
        // on every call.
        useDirectMode = true;
        keyG = '\u134d';
        keyH = 42506;
        keyF = '\ua131';
        keyI = '\u897c';
    }

    /**
     * Must run before any decodeName call; the static block calls it first to guarantee that.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedKey = 90;
    }

    // Builds a method name from the encoded byte table.
    private static void decodeName(byte valueSeed, byte indexSeed, short lengthSeed, Object[] out) {
        // The output length is 1 - 2*lengthSeed and the last position written is -2*lengthSeed.
        // Every caller here passes 0, which gives one byte, and the loop returns after its first
        // write.
        int doubled = lengthSeed * 2;
        int index = 4 + (indexSeed * 4);
        // The first byte is 121 - valueSeed; later bytes add successive table entries, starting at
        // index 4 + 4*indexSeed.
        int value = 121 + (-valueSeed);
        byte[] source = encodedBytes;
        byte[] result = new byte[1 - doubled];
        int pos = 0;
        int last = 0 - doubled;
        // A null table shifts value by last and the index by one before the first write.
        if (source == null) {
            value += last;
            pos = 0;
            index++;
        }
        while (true) {
            result[pos] = (byte) value;
            if (pos == last) {
                // String(byte[], int) with hibyte 0 turns each byte into the char with the same
                // unsigned value.
                out[0] = new String(result, 0);
                return;
            } else {
                value += source[index];
                pos++;
                index++;
            }
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is thrown as it is.
     * The RuntimeException return type only lets callers write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
