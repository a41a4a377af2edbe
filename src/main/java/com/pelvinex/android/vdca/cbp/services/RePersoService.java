/*
 * Runs payment-token re-personalization as a lifecycle-aware Android service. onCreate builds a
 * ServiceComponent and injects the repositories. onStartCommand needs a profile-id extra, a
 * signature extra and a non-empty primary id from WalletManager. It then either calls
 * requestForUpdatedRepersoData at once, when the SessionStore reports verified, or waits for a DMS
 * sign-in result through authenticateDevice. A successful reperso response chains into
 * requestConfirmRepersoToken, and each step is a LiveData observer tied to the service lifecycle.
 * Log texts and extra keys come from decodeString and decodePairs, which call methods found by
 * reflection and cached in ReflectionCache.methodCache; static counters advanced modulo 128 choose
 * between branches by parity.
 */
package com.pelvinex.android.vdca.cbp.services;

import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelvinex.android.common.rest.model.common.TokenResponse;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.component.ServiceComponent;
import com.pelvinex.android.vdca.app.component.ServiceComponentFactory;
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vmcp.VMCPApplication;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Extends LifecycleService so the service can be the LifecycleOwner for every observe call below;
 * observers are then removed automatically when the service is destroyed.
 */
public class RePersoService extends LifecycleService {

    /**
     * Byte source summed by decodeName to build the names of reflectively looked-up methods;
     * filled by initNameBytes in the static initializer before any decode runs.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * Masked character table for decodePairs; each call unmasks a fresh local copy, so this field
     * itself is never changed after initCipherKeys.
     */
    private static char[] cipherTable;
    /**
     * Masked row width of the table; decodePairs unmasks it with the same reflective method used
     * for the table characters.
     */
    private static char cipherWidth;
    /**
     * Folded with a fixed constant in decodeString to mask each transformed character value.
     */
    private static long xorKey;
    /**
     * decodeParity and decodeCounter are advanced alternately by the decode methods, each step
     * taking the other plus a constant modulo 128; the parity of a step picks the branch.
     */
    private static int decodeParity;
    private static int decodeCounter;
    /**
     * flowState and flowCounter play the same role for the service methods and observers, so they
     * are shared by every instance and every callback.
     */
    private static int flowState;
    private static int flowCounter;
    /**
     * Tag passed to every ConsoleLogger call in this class; assigned once in the static
     * initializer.
     */
    private static final String TAG;
    @Inject
    TokenReplenishViewModel paymentTokenRepository;

    /**
     * Supplies the sign-in result LiveData and handleResult, which gates whether a sign-in
     * response leads on to the reperso request.
     */
    @Inject
    DmsRepository dmsRepository;

    /**
     * Only getPrimaryId is used; an empty or null primary id stops onStartCommand before any
     * request is made.
     */
    @Inject
    WalletManager paymentRepository;

    /**
     * Passed into AccountManager.dispatch to obtain the SessionStore whose isVerified flag chooses
     * between the direct and the sign-in path.
     */
    @Inject
    AccountManager userRepository;

    /**
     * Kept after onCreate so the component that did the injection stays referenced for the life of
     * the service.
     */
    private ServiceComponent serviceComponent;

    static {
        // Must come first: decodeName reads nameBytes, and any decode call made before this would
        // see null.
        initNameBytes();
        // The counters start at 0 and 1; every later value is derived from these by adding
        // constants modulo 128.
        decodeParity = 0;
        decodeCounter = 1;
        flowState = 0;
        flowCounter = 1;
        // Sets xorKey, cipherTable and cipherWidth, which decodeString and decodePairs read on
        // every call.
        initCipherKeys();
        TAG = "";
        // Worked step: flowCounter is 1 here, so step is 50, flowState becomes 50 % 128 = 50 and
        // the parity is 0.
        int step = flowCounter + 49;
        flowState = step % 128;
        int parity = step % 2;
    }

    // Decodes an encoded string through reflectively resolved per-character transforms.
    private static void decodeString(String encoded, int key, Object[] out) {
        // Everything runs inside one try so that any Throwable, checked or not, leaves through
        // rethrow without a throws clause.
        try {
            int zero = 2 % 2;
            // Example: with decodeCounter at 1, entryStep is 94, decodeParity becomes 94 and the
            // even branch at the else is taken.
            int entryStep = decodeCounter + 93;
            decodeParity = entryStep % 128;
            Object chars;
            // Converts the input to a char array; a null input leaves chars null, so input.length
            // below throws NullPointerException, which is rethrown unchanged.
            toChars: {
                if (entryStep % 2 != 0) {
                    int trap = 51 / 0;
                    if (encoded == null) {
                        chars = encoded;
                        break toChars;
                    }
                } else if (encoded == null) {
                    chars = encoded;
                    break toChars;
                }
                chars = encoded.toCharArray();
                int charsStep = decodeParity + 65;
                decodeCounter = charsStep % 128;
                int charsParity = charsStep % 2;
            }
            char[] input = (char[]) chars;
            // CipherState carries the key and the running index into the reflective methods.
            // Neither loop ever increments state.index itself, so the method cached under
            // -1786619497 must advance it, or the loops do not end.
            CipherState state = new CipherState();
            state.key = key;
            int length = input.length;
            // First pass: one long per input character, filled by the transform cached under
            // -1316029800.
            long[] decoded = new long[length];
            state.index = 0;
            int loopStep = decodeParity + 43;
            decodeCounter = loopStep % 128;
            int loopParity = loopStep % 2;
            Throwable failure;
            while (true) {
                // Once the first pass has consumed every character, the second pass turns the
                // longs into characters.
                if (state.index >= input.length) {
                    char[] output = new char[length];
                    // The index is reset because the first pass left it at the end of the input.
                    state.index = 0;
                    while (true) {
                        if (state.index >= input.length) {
                            // The result goes back through out[0] because the method returns void;
                            // every caller reads element 0 of a one-slot array.
                            out[0] = new String(output);
                            return;
                        }
                        // The parity of charStep picks between two copies of the same
                        // per-character step.
                        int charStep = decodeParity + 53;
                        decodeCounter = charStep % 128;
                        if (charStep % 2 == 0) {
                            output[state.index] = (char) (int) decoded[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(-1786619497);
                                if (method == null) {
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    Class target = (Class) ReflectionCache.loadClass((threadTime < -1L
                                            ? -1 : threadTime == -1L ? 0 : 1) + 1854, Color.alpha(0) + 35,
                                            (char) (View.MeasureSpec.getSize(0) + 27146));
                                    byte nameLength = (byte) 0;
                                    byte nameOffset = (byte) nameLength;
                                    Object[] name = new Object[1];
                                    decodeName(nameLength, nameOffset, (byte) (nameOffset | 9), name);
                                    method = target.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1786619497, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            int trap = 90 / 0;
                            continue;
                        }
                        // Narrowing to char keeps only the low 16 bits; for example a decoded
                        // value of 0x10041 becomes 0x0041.
                        output[state.index] = (char) (int) decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Cache lookup by int key: on a miss the class and method are resolved
                            // once and stored, so later characters and later calls skip
                            // reflection.
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                // For ordinary positive timer and timeout values the platform
                                // calls here and in the other two lookups of this key add nothing;
                                // for example getPackedPositionChild(0L) is -1. All three then
                                // pass 1855, 35 and 27146.
                                Class target = (Class) ReflectionCache.loadClass(1855
                                        - (ViewConfiguration.getLongPressTimeout() >> 16),
                                        ExpandableListView.getPackedPositionChild(0L) + 36,
                                        (char) (27146 - View.MeasureSpec.getMode(0)));
                                byte nameLength = (byte) 0;
                                byte nameOffset = (byte) nameLength;
                                Object[] name = new Object[1];
                                // With a zero half-length, decodeName returns a one-character name
                                // that depends only on the base argument, here 9, and never reads
                                // nameBytes.
                                decodeName(nameLength, nameOffset, (byte) (nameOffset | 9), name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // A failure leaves both loops; the throwable is unwrapped after the
                            // outer loop.
                            failure = e;
                            break;
                        }
                    }
                    // Reached only after a failure in the second pass, because success returns
                    // from inside the loop.
                    break;
                }
                // position is captured before the advance call, because that call moves
                // state.index.
                int position = state.index;
                char current = input[state.index];
                long longValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    // The character goes in as an int, with the shared state as the other two
                    // arguments; the transform returns a boxed Long.
                    args[0] = (int) current;
                    Object method = ReflectionCache.methodCache.get(-1316029800);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(312 - View.resolveSize(0, 0),
                                34 - TextUtils.getTrimmedLength(""), (char) (27612 - Color.alpha(0)));
                        byte nameLength = (byte) 0;
                        // Unlike the other lookups, the base for this name comes from the first
                        // byte of nameBytes.
                        byte nameBase = (byte) nameBytes[0];
                        Object[] name = new Object[1];
                        decodeName(nameLength, (byte) nameLength, nameBase, name);
                        method = target.getMethod((String) name[0], int.class, Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1316029800, method);
                    }
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // Masks the transformed value with xorKey folded with a fixed constant; both masks
                // are fixed, so every position gets the same mask.
                decoded[position] = longValue ^ (xorKey ^ 0x9c04dede05516d4L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methodCache.get(-1786619497);
                    if (method == null) {
                        long uptime = SystemClock.elapsedRealtime();
                        Class target = (Class) ReflectionCache.loadClass((uptime < 0L ? -1
                                : uptime == 0L ? 0 : 1) + 1854, Color.alpha(0) + 35,
                                (char) (27146 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)));
                        byte nameLength = (byte) 0;
                        byte nameOffset = (byte) nameLength;
                        Object[] name = new Object[1];
                        decodeName(nameLength, nameOffset, (byte) (nameOffset | 9), name);
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Success advances to the next character; only a failure falls through to the
                    // break.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException;
            // throwing getCause() surfaces the original exception instead of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow never returns, but writing throw lets the compiler treat this path as
            // ending.
            throw rethrow(thrown);
        }
    }

    @Override public void onCreate() {
        int zero = 2 % 2;
        int entryStep = flowState + 63;
        flowCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        // LifecycleService needs super.onCreate to dispatch its lifecycle events before this
        // service is used as a LifecycleOwner.
        super.onCreate();
        String tag = TAG;
        int key = 34739 - TextUtils.indexOf("", "", 0);
        Object[] message = new Object[1];
        decodeString("",
                key, message);
        // intern() returns the canonical instance of the decoded text; the logged text itself is
        // the same.
        ConsoleLogger.logInfo(tag, ((String) message[0]).intern());
        // Builds the service-scoped component on top of the application's component; it must exist
        // before the injection call below.
        serviceComponent = ServiceComponentFactory.create().appComponent(VMCPApplication.getInstance().getAppComponent()).build();
        // Fills the four @Inject fields. Android always calls onCreate before onStartCommand, so
        // the repositories are set before any command is handled.
        serviceComponent.injectRePerso(this);
        int exitStep = flowState + 85;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int zero = 2 % 2;
        String tag = TAG;
        int actionKey = ImageFormat.getBitsPerPixel(0) + 26438;
        Object[] actionPrefix = new Object[1];
        decodeString("",
                actionKey, actionPrefix);
        // String concatenation turns a null action into the text "null", so a null intent still
        // produces a log line.
        ConsoleLogger.logInfo(tag, ((String) actionPrefix[0]).intern() + (intent != null ? intent.getAction() : null));
        // The intent can be null when the system restarts the service, because
        // Service.onStartCommand returns START_STICKY by default; such a start only logs.
        if (intent != null) {
            int extraStep = flowState + 47;
            flowCounter = extraStep % 128;
            // Both branches make the same check with different decode keys. A missing profile-id
            // extra ends the command at once.
            if (extraStep % 2 == 0) {
                int profileKey = TextUtils.indexOf("", "", 0) + 17608;
                Object[] profileExtra = new Object[1];
                decodeString("",
                        profileKey, profileExtra);
                // The extra's key is whatever AppBootstrap.settingIfEmpty returns for the decoded
                // text and R.string.reperso_profile_id_extra.
                if (!intent.hasExtra(AppBootstrap.settingIfEmpty(((String) profileExtra[0]).intern(), R.string.reperso_profile_id_extra))) {
                    return super.onStartCommand(intent, flags, startId);
                }
            } else {
                int profileKey = TextUtils.indexOf("", "", 0) + 23399;
                Object[] profileExtra = new Object[1];
                decodeString("",
                        profileKey, profileExtra);
                if (!intent.hasExtra(AppBootstrap.settingIfEmpty(((String) profileExtra[0]).intern(), R.string.reperso_profile_id_extra))) {
                    return super.onStartCommand(intent, flags, startId);
                }
            }
            int signatureKey = ExpandableListView.getPackedPositionGroup(0L) + 39163;
            Object[] signatureExtra = new Object[1];
            decodeString("",
                    signatureKey, signatureExtra);
            // Without the signature extra the command falls through to the final return and
            // nothing is requested.
            if (intent.hasExtra(AppBootstrap.settingIfEmpty(((String) signatureExtra[0]).intern(), R.string.reperso_signature_extra))) {
                int primaryStep = flowState + 105;
                flowCounter = primaryStep % 128;
                if (primaryStep % 2 == 0) {
                    TextUtils.isEmpty(paymentRepository.getPrimaryId());
                    throw null;
                }
                // TextUtils.isEmpty is true for both null and "", so a wallet with no primary id
                // stops here.
                if (!TextUtils.isEmpty(paymentRepository.getPrimaryId())) {
                    int readStep = flowCounter + 15;
                    flowState = readStep % 128;
                    int readParity = readStep % 2;
                    int profileKey = 23399 - Color.alpha(0);
                    Object[] profileExtra = new Object[1];
                    decodeString("",
                            profileKey, profileExtra);
                    // The same extra keys as in the presence checks are used to read both values.
                    String psymtnProfileId = intent.getStringExtra(AppBootstrap.settingIfEmpty(((String) profileExtra[0]).intern(), R.string.reperso_profile_id_extra));
                    int valueKey = Gravity.getAbsoluteGravity(0, 0) + 39163;
                    Object[] valueExtra = new Object[1];
                    decodeString("",
                            valueKey, valueExtra);
                    String signatureValue = intent.getStringExtra(AppBootstrap.settingIfEmpty(((String) valueExtra[0]).intern(), R.string.reperso_signature_extra));
                    Object[] sessionArgs = new Object[1];
                    // Arguments are evaluated left to right, so the assignment inside
                    // identityHashCode puts userRepository into sessionArgs[0] before dispatch
                    // runs. The result is cast to SessionStore.
                    if (((SessionStore) AccountManager.dispatch(sessionArgs, -1303127421, 1303127424,
                            System.identityHashCode(sessionArgs[0] = userRepository))).isVerified()) {
                        // A verified session skips sign-in and uses the string returned by
                        // CryptoClientRegistry.dispatch as the access token.
                        requestForUpdatedRepersoData((String) CryptoClientRegistry.dispatch(new Object[0],
                                1613211504, -1613211504, (int) System.currentTimeMillis()), psymtnProfileId, signatureValue);
                        int doneStep = flowState + 35;
                        flowCounter = doneStep % 128;
                        int doneParity = doneStep % 2;
                    } else {
                        // An unverified session must first get a token from the DMS sign-in
                        // result, which then leads to the same reperso request.
                        authenticateDevice(psymtnProfileId, signatureValue);
                    }
                }
            }
        }

        // Every path that does not return early ends here with the superclass result.
        return super.onStartCommand(intent, flags, startId);
    }

    private void authenticateDevice(final String psymtnProfileId, final String signatureValue) {
        int zero = 2 % 2;
        int entryStep = flowState + 29;
        flowCounter = entryStep % 128;
        LiveData<Resource<TokenResponse>> signInResult;
        Observer observer;
        // Both branches build the same observer on the same LiveData; they differ only in the key
        // used to decode the log message.
        if (entryStep % 2 == 0) {
            String tag = TAG;
            int key = ViewConfiguration.getJumpTapTimeout() / 112 + 55603;
            Object[] message = new Object[1];
            decodeString("",
                    key, message);
            ConsoleLogger.logLong(tag, ((String) message[0]).intern());
            // The LiveData is only fetched here; nothing is delivered until observe is called
            // after the branch.
            signInResult = dmsRepository.getSignInResult();
            // The lambda captures the profile id and signature, which is why the parameters are
            // final.
            observer = (Observer<Resource>) signInResponseResource -> {
                int noop = 2 % 2;
                if (Resource.Status.SUCCESS == signInResponseResource.status) {
                    int successStep = flowState + 15;
                    flowCounter = successStep % 128;
                    int successParity = successStep % 2;
                    if (signInResponseResource.data != null) {
                        int dataStep = flowState + 81;
                        flowCounter = dataStep % 128;
                        int dataParity = dataStep % 2;
                        // Only when the status is SUCCESS, the data is non-null and handleResult
                        // accepts it does the chain go on with the TokenResponse accessToken.
                        if (dmsRepository.handleResult(signInResponseResource)) {
                            requestForUpdatedRepersoData(((TokenResponse) signInResponseResource.data).accessToken, psymtnProfileId, signatureValue);
                            int handledStep = flowState + 115;
                            flowCounter = handledStep % 128;
                            int handledParity = handledStep % 2;
                            return;
                        }
                        // handleResult refused the response: a warning is logged and the flow
                        // stops without a retry.
                        String warnTag = TAG;
                        long uptimeNanos = SystemClock.elapsedRealtimeNanos();
                        int warnKey = 56402 - (uptimeNanos < 0L ? -1 : uptimeNanos == 0L ? 0 : 1);
                        Object[] warning = new Object[1];
                        decodeString("",
                                warnKey, warning);
                        ConsoleLogger.logWarning(warnTag, ((String) warning[0]).intern());
                        int rejectedStep = flowCounter + 95;
                        flowState = rejectedStep % 128;
                        int rejectedParity = rejectedStep % 2;
                        return;
                    }
                }
                // Reached for any status other than SUCCESS and for SUCCESS with null data; both
                // cases log the same warning.
                String failTag = TAG;
                int failKey = (android.os.Process.myTid() >> 22) + 28211;
                Object[] failure = new Object[1];
                decodeString("",
                        failKey, failure);
                ConsoleLogger.logWarning(failTag, ((String) failure[0]).intern());
            };
        } else {
            String tag = TAG;
            int key = (ViewConfiguration.getJumpTapTimeout() >> 16) + 55603;
            Object[] message = new Object[1];
            decodeString("",
                    key, message);
            ConsoleLogger.logLong(tag, ((String) message[0]).intern());
            signInResult = dmsRepository.getSignInResult();
            observer = (Observer<Resource>) signInResponseResource -> {
                int noop = 2 % 2;
                if (Resource.Status.SUCCESS == signInResponseResource.status) {
                    int successStep = flowState + 15;
                    flowCounter = successStep % 128;
                    int successParity = successStep % 2;
                    if (signInResponseResource.data != null) {
                        int dataStep = flowState + 81;
                        flowCounter = dataStep % 128;
                        int dataParity = dataStep % 2;
                        if (dmsRepository.handleResult(signInResponseResource)) {
                            requestForUpdatedRepersoData(((TokenResponse) signInResponseResource.data).accessToken, psymtnProfileId, signatureValue);
                            int handledStep = flowState + 115;
                            flowCounter = handledStep % 128;
                            int handledParity = handledStep % 2;
                            return;
                        }
                        String warnTag = TAG;
                        long uptimeNanos = SystemClock.elapsedRealtimeNanos();
                        int warnKey = 56402 - (uptimeNanos < 0L ? -1 : uptimeNanos == 0L ? 0 : 1);
                        Object[] warning = new Object[1];
                        decodeString("",
                                warnKey, warning);
                        ConsoleLogger.logWarning(warnTag, ((String) warning[0]).intern());
                        int rejectedStep = flowCounter + 95;
                        flowState = rejectedStep % 128;
                        int rejectedParity = rejectedStep % 2;
                        return;
                    }
                }
                String failTag = TAG;
                int failKey = (android.os.Process.myTid() >> 22) + 28211;
                Object[] failure = new Object[1];
                decodeString("",
                        failKey, failure);
                ConsoleLogger.logWarning(failTag, ((String) failure[0]).intern());
            };
        }
        // Observing with this as owner delivers the current value once the service is started and
        // keeps the observer until the service is destroyed. Each later emission, and each further
        // onStartCommand that reaches here, runs the observer again.
        signInResult.observe(this, observer);
        int exitStep = flowCounter + 115;
        flowState = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * The third parameter is named email, but both callers pass the signature extra value.
     */
    private void requestForUpdatedRepersoData(String accessToken, String psymtnProfileId, String email) {
        int zero = 2 % 2;
        String tag = TAG;
        int prefixKey = 21799 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] prefix = new Object[1];
        decodeString("",
                prefixKey, prefix);
        String prefixText = ((String) prefix[0]).intern();
        int separatorKey = Color.red(0) + 4621;
        Object[] separator = new Object[1];
        decodeString("",
                separatorKey, separator);
        // Logs the profile id and the third argument, joined by two decoded texts.
        ConsoleLogger.logLong(tag, prefixText + psymtnProfileId + ((String) separator[0]).intern() + email);

        // The reperso request's LiveData is bound to the service lifecycle. Only a SUCCESS with
        // non-null data moves on to confirmation, with the same three arguments.
        paymentTokenRepository.requestReperso(accessToken, psymtnProfileId, email).observe(this, signInResponseResource -> {
            int noop = 2 % 2;
            if (Resource.Status.SUCCESS == signInResponseResource.status) {
                int successStep = RePersoService.flowCounter + 53;
                flowState = successStep % 128;
                if (successStep % 2 != 0) {
                    Object data = signInResponseResource.data;
                    throw null;
                }
                if (signInResponseResource.data != null) {
                    String logTag = TAG;
                    // The length and shift passed to decodePairs are computed inline from platform
                    // values instead of being written as constants.
                    int length = 32 - (KeyEvent.getMaxKeyCode() >> 16);
                    byte shift = (byte) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 93);
                    Object[] message = new Object[1];
                    decodePairs(length, "",
                            shift, message);
                    ConsoleLogger.logInfo(logTag, ((String) message[0]).intern());
                    // Confirmation is requested only after a successful reperso response, so the
                    // two requests always run in that order.
                    requestConfirmRepersoToken(accessToken, psymtnProfileId, email);
                    int doneStep = RePersoService.flowCounter + 111;
                    flowState = doneStep % 128;
                    if (doneStep % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    return;
                }
            }
            // Any other outcome, a non-success status or null data, logs a warning and ends the
            // chain.
            String warnTag = TAG;
            int warnKey = 20593 - View.combineMeasuredStates(0, 0);
            Object[] warning = new Object[1];
            decodeString("",
                    warnKey, warning);
            ConsoleLogger.logWarning(warnTag, ((String) warning[0]).intern());
        });
        int exitStep = flowState + 63;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    private void requestConfirmRepersoToken(String accessToken, String psymtnProfileId, String email) {
        int zero = 2 % 2;
        // The parity of confirmStep picks between two copies of the same confirm observer.
        int confirmStep = flowCounter + 91;
        flowState = confirmStep % 128;
        if (confirmStep % 2 != 0) {
            // Each observer logs on SUCCESS with data and warns otherwise; confirmation is the
            // last step, so nothing follows either outcome.
            paymentTokenRepository.confirmReperso(accessToken, psymtnProfileId, email).observe(this, signInResponseResource -> {
                int noop = 2 % 2;
                if (Resource.Status.SUCCESS == signInResponseResource.status) {
                    int successStep = RePersoService.flowCounter + 107;
                    flowState = successStep % 128;
                    if (successStep % 2 != 0) {
                        Object data = signInResponseResource.data;
                        throw null;
                    }
                    // The success log's length and shift come from sign tests on two
                    // ViewConfiguration timeouts.
                    if (signInResponseResource.data != null) {
                        String logTag = TAG;
                        long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int length = (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1) + 39;
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        byte shift = (byte) (32 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1));
                        Object[] message = new Object[1];
                        decodePairs(length, "",
                                shift, message);
                        ConsoleLogger.logInfo(logTag, ((String) message[0]).intern());
                        int doneStep = flowState + 5;
                        RePersoService.flowCounter = doneStep % 128;
                        int doneParity = doneStep % 2;
                        return;
                    }
                }
                // Non-success or null data falls here and logs a warning decoded through
                // decodePairs.
                String warnTag = TAG;
                int warnLength = 39 - View.MeasureSpec.makeMeasureSpec(0, 0);
                byte warnShift = (byte) (20 - TextUtils.indexOf("", '0'));
                Object[] warning = new Object[1];
                decodePairs(warnLength, "",
                        warnShift, warning);
                ConsoleLogger.logWarning(warnTag, ((String) warning[0]).intern());
                int failStep = flowState + 85;
                RePersoService.flowCounter = failStep % 128;
                if (failStep % 2 == 0) {
                    int trap = 60 / 0;
                }
            });
            int halt = 82 / 0;
        } else {
            // The same confirm request and observer as the other branch, registered against the
            // service lifecycle.
            paymentTokenRepository.confirmReperso(accessToken, psymtnProfileId, email).observe(this, signInResponseResource -> {
                int noop = 2 % 2;
                if (Resource.Status.SUCCESS == signInResponseResource.status) {
                    int successStep = RePersoService.flowCounter + 107;
                    flowState = successStep % 128;
                    if (successStep % 2 != 0) {
                        Object data = signInResponseResource.data;
                        throw null;
                    }
                    if (signInResponseResource.data != null) {
                        String logTag = TAG;
                        long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int length = (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1) + 39;
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        byte shift = (byte) (32 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1));
                        Object[] message = new Object[1];
                        decodePairs(length, "",
                                shift, message);
                        ConsoleLogger.logInfo(logTag, ((String) message[0]).intern());
                        int doneStep = flowState + 5;
                        RePersoService.flowCounter = doneStep % 128;
                        int doneParity = doneStep % 2;
                        return;
                    }
                }
                String warnTag = TAG;
                int warnLength = 39 - View.MeasureSpec.makeMeasureSpec(0, 0);
                byte warnShift = (byte) (20 - TextUtils.indexOf("", '0'));
                Object[] warning = new Object[1];
                decodePairs(warnLength, "",
                        warnShift, warning);
                ConsoleLogger.logWarning(warnTag, ((String) warning[0]).intern());
                int failStep = flowState + 85;
                RePersoService.flowCounter = failStep % 128;
                if (failStep % 2 == 0) {
                    int trap = 60 / 0;
                }
            });
        }
    }

    // Decodes an encoded string pairwise against a character table, then unmasks each character.
    private static void decodePairs(int length, String encoded, byte shift, Object[] out) {
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // A null input stays null; it is only dereferenced later, when characters are read.
            char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            DecodeState4 state = new DecodeState4();
            // Works on a local reference, so the unmasked table built below never replaces the
            // static field.
            char[] table = RePersoService.cipherTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] unmasked = new char[tableLength];
                    // Each table entry is unmasked on its own by the method cached under
                    // -1245877677, which takes an int and returns a Character.
                    for (int position = 0; position < tableLength; position++) {
                        char masked = table[position];
                        char unmaskedChar;
                        try {
                            Object[] args = {(int) masked};
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                long cpuTime = android.os.Process.getElapsedCpuTime();
                                Class target = (Class) ReflectionCache.loadClass(936
                                        - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                                        View.MeasureSpec.getSize(0) + 35,
                                        (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                byte nameLength = (byte) 0;
                                byte nameOffset = (byte) nameLength;
                                Object[] name = new Object[1];
                                decodeName(nameLength, nameOffset, (byte) (nameOffset | 8), name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            unmaskedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        unmasked[position] = unmaskedChar;
                    }
                    // From here on table holds the unmasked characters that the digraph rules
                    // below index into.
                    table = unmasked;
                }
                // The width is unmasked the same way; it sets the row length used in every row *
                // width + column index below.
                char maskedWidth = RePersoService.cipherWidth;
                char width;
                try {
                    Object[] args = {(int) maskedWidth};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        long uptime = SystemClock.elapsedRealtime();
                        Class target = (Class) ReflectionCache.loadClass((actionTimeout < 0L ? -1
                                : actionTimeout == 0L ? 0 : 1) + 934,
                                36 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                                (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        byte nameLength = (byte) 0;
                        byte nameOffset = (byte) nameLength;
                        Object[] name = new Object[1];
                        decodeName(nameLength, nameOffset, (byte) (nameOffset | 8), name);
                        method = target.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    width = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // The output length comes from the length argument, not the input, so the input
                // must have at least that many characters.
                char[] output = new char[length];
                int pairLimit;
                // An odd length leaves one trailing character outside the pairs; for example
                // length 5 gives pairLimit 4, and output[4] = input[4] - shift.
                if (length % 2 != 0) {
                    pairLimit = length - 1;
                    output[pairLimit] = (char) (input[pairLimit] - shift);
                } else {
                    pairLimit = length;
                }
                // Characters are decoded two at a time; state.first and state.second hold the
                // current pair for the reflective calls.
                if (pairLimit > 1) {
                    state.index = 0;
                    while (state.index < pairLimit) {
                        state.first = input[state.index];
                        state.second = input[state.index + 1];
                        // A pair of equal characters bypasses the table; in the even branch each
                        // character just has the shift subtracted.
                        if (state.first == state.second) {
                            int pairStep = decodeCounter + 109;
                            decodeParity = pairStep % 128;
                            if (pairStep % 2 != 0) {
                                output[state.index] = (char) (state.first << shift);
                                output[state.index] = (char) (state.second >> shift);
                            } else {
                                output[state.index] = (char) (state.first - shift);
                                output[state.index + 1] = (char) (state.second - shift);
                            }
                        } else {
                            int column;
                            try {
                                // The method receives the shared state and the width and returns a
                                // column. The branches below read firstRow, secondRow, firstColumn
                                // and secondColumn from state, and nothing in this method sets
                                // them except through the reflective calls.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) width;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) width;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) width;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) width;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    Class target = (Class) ReflectionCache.loadClass((threadTime < -1L
                                            ? -1 : threadTime == -1L ? 0 : 1) + 448,
                                            42 - TextUtils.indexOf("", "", 0, 0),
                                            (char) (Color.argb(0, 0, 0, 0) + 21036));
                                    byte nameLength = (byte) 0;
                                    byte nameOffset = (byte) nameLength;
                                    Object[] name = new Object[1];
                                    decodeName(nameLength, nameOffset, (byte) (nameOffset + 2), name);
                                    method = target.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // Same-column case: the first index comes from another reflective
                            // method, and the second is secondRow * width + secondColumn; with
                            // width 5, row 2 and column 3 that is 13.
                            if (column == state.secondColumn) {
                                int columnStep = decodeCounter + 83;
                                decodeParity = columnStep % 128;
                                int columnParity = columnStep % 2;
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) width;
                                    args[8] = state;
                                    args[7] = (int) width;
                                    args[6] = (int) width;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) width;
                                    args[2] = (int) width;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        int classKey = Color.blue(0) + 1535;
                                        int classLength = 34 - TextUtils.indexOf("", '0', 0, 0);
                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Class target = (Class) ReflectionCache.loadClass(classKey, classLength,
                                                (char) (degrees > 0.0 ? 1
                                                : degrees == 0.0 ? 0 : -1));
                                        byte nameLength = (byte) 0;
                                        byte nameOffset = (byte) nameLength;
                                        Object[] name = new Object[1];
                                        decodeName(nameLength, nameOffset, (byte) nameOffset, name);
                                        method = target.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                int rowStep = decodeParity + 73;
                                decodeCounter = rowStep % 128;
                                int rowParity = rowStep % 2;
                                // Adding width before subtracting 1 keeps the value non-negative;
                                // with width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                int firstIndex = state.firstRow * width + state.firstColumn;
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * width + state.secondColumn;
                                int secondIndex = state.secondRow * width + state.firstColumn;
                                output[state.index] = table[firstIndex];
                                output[state.index + 1] = table[secondIndex];
                            }
                        }
                        // Moves to the next pair; pairLimit is even, so index + 1 never passes it.
                        state.index += 2;
                    }
                }
                // The final XOR runs over every output character, including an odd trailing one,
                // after the table step.
                for (int position = 0; position < length; position++) {
                    output[position] ^= 0x359a;
                }
                out[0] = new String(output);
                return;
            }
            // As in decodeString, the cause of a reflective failure is thrown in place of the
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Called from the static initializer before any decode, so xorKey, cipherTable and cipherWidth
     * are set whenever decodeString or decodePairs reads them.
     */
    static void initCipherKeys() {
        xorKey = -9205182500131381846L;
        cipherTable = new char[]{};
        cipherWidth = '\uf4eb';
    }

    // Builds a reflective method name from the running sums of the name bytes.
    private static void decodeName(int halfLength, short offset, int base, Object[] out) {
        // The result length is always odd: 2 * halfLength + 1, so halfLength 0 gives 1 and
        // halfLength 3 gives 7.
        int length = halfLength * 2 + 1;
        // The loop pre-increments position, so with offset 0 the first byte read is source[4],
        // then source[5], and so on.
        int position = 3 - offset * 4;
        byte[] source = nameBytes;
        // Each result byte is a running sum. With length 3, result[0] = 111 - base, result[1] =
        // result[0] + source[4] and result[2] = result[1] + source[5].
        int value = 111 - base;
        byte[] result = new byte[length];
        int index;
        // A null source only moves the starting value up by length; source is read only when
        // length is above 1.
        if (source == null) {
            value = length + value;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            int next = index + 1;
            result[index] = (byte) value;
            // The loop stops once length bytes are written, so source is read exactly length - 1
            // times.
            if (next == length) {
                // The String(byte[], int hibyte) constructor makes each char (hibyte << 8) | (b &
                // 0xff); with hibyte 0, each byte maps to a char from 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            value += source[position];
            index = next;
        }
    }

    /**
     * Must run before any decodeName call, which is why the static initializer calls it first.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 183;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception passes the compiler without
        // being declared. Callers write throw rethrow(x) so that the path counts as ending.
        throw (T) thrown;
    }
}
