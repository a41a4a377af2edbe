/*
 * Handles start requests that carry a new token status and a digital card id, and pushes that
 * status through provisioning, local storage and notifications. onCreate injects the repositories
 * from the application component, and onStartCommand needs them. onStartCommand checks the
 * intent's extras and the wallet's primary id. With a verified session it provisions at once using
 * a locally obtained token; otherwise it signs in first through authenticateDevice, whose observer
 * supplies an access token. executeProvisionDetails observes the provision response and, on
 * success, saves the status, notifies and sends a NotificationHub message, or else marks the
 * update failed. Log messages, extra keys, the action and the event name are built at runtime by
 * decipherWords and decipherText, which write into a one-element out array and resolve helper
 * methods reflectively; static counters kept modulo 128 choose between branches by parity.
 */
package com.pelvinex.android.vdca.cbp.services;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.address.TokenStatusNotifier;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.component.ServiceComponent;
import com.pelvinex.android.vdca.app.component.ServiceComponentFactory;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.mobileEnablement.utilities.NotificationHub;
import com.pelvinex.mobileEnablement.utilities.NotificationMessage;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * As a LifecycleService this class is a LifecycleOwner, so the LiveData observers it registers are
 * tied to its lifecycle and are detached when the service is destroyed.
 */
public class UpdateTokenStatusService extends LifecycleService {

    @Inject
    DmsRepository dmsRepository;

    /**
     * Read in onStartCommand only through getPrimaryId; an empty or null id stops processing of
     * the start request.
     */
    @Inject
    WalletManager paymentRepository;

    /**
     * Serves two roles: it is the argument placed into AccountManager.dispatch to obtain the
     * SessionStore, and it owns the token store where statuses are saved or marked failed.
     */
    @Inject
    AccountManager userRepository;

    /**
     * Produces the provision-response LiveData that executeProvisionDetails observes for a given
     * token and card id.
     */
    @Inject
    TokenReplenishViewModel paymentTokenRepository;

    /**
     * Built in onCreate from the application's component and kept for the service's lifetime.
     */
    private ServiceComponent serviceComponent;

    /**
     * Tag for every ConsoleLogger call in this class; assigned once in the static initializer,
     * after the key tables are installed.
     */
    private static final String TAG;

    /**
     * Byte table that buildDecodedName reads as successive increments; its length also seeds the
     * name of the method that advances the state in decipherText.
     */
    private static byte[] lookupBytes;

    /**
     * Source characters for decipherText; each one is mapped through a reflectively resolved
     * method before a run of them is copied out.
     */
    private static char[] keyChars;

    /**
     * Set to 24 by initLookupTable and then ORed with small constants to seed method names in
     * decipherWords; for example 24 | 7 is 31 and 24 | 6 is 30.
     */
    private static int keyOffset;

    /**
     * Key words for decipherWords; each is mapped through a reflective call, and the block loop
     * reads at least indexes 0 through 17 of the mapped copy.
     */
    private static int[] keyWords;

    /**
     * sequenceA and sequenceB are a counter pair that only the two decode helpers update; each
     * update adds a constant to one counter, reduces it modulo 128 and stores it in the other, so
     * both stay in 0..127.
     */
    private static int sequenceA;

    private static int sequenceB;

    /**
     * sequenceHead and sequenceTail play the same role for the service methods and their
     * callbacks; the parity of each new value picks between branches, which often do the same
     * work.
     */
    private static int sequenceHead;

    private static int sequenceTail;

    static {
        // keyOffset is zeroed first and then overwritten by initLookupTable, so the order of these
        // two statements decides the value the decode helpers later see.
        keyOffset = 0;
        initLookupTable();
        sequenceA = 0;
        sequenceB = 1;
        sequenceHead = 0;
        sequenceTail = 1;
        // The tables must be installed before any decipher call, and the static initializer
        // guarantees this because it runs before any instance method of the class.
        initKeys();
        TAG = "";
        // sequenceHead is still 0 here, so next is 27 and sequenceTail becomes 27 % 128 = 27.
        int next = sequenceHead + 27;
        sequenceTail = next % 128;
        int parity = next % 2;
    }

    /**
     * Android calls onCreate before the first onStartCommand, so the injection at the end of this
     * method is what makes the repository fields usable there.
     */
    @Override
    public void onCreate() {
        int zero = 2 % 2;
        int next = sequenceHead + 53;
        sequenceTail = next % 128;
        int parity = next % 2;
        super.onCreate();
        String tag = TAG;
        int[] encoded = {};
        int length = ImageFormat.getBitsPerPixel(0) + 37;
        Object[] out = new Object[1];
        // decipherWords writes its result into out[0] rather than returning it, and the value is
        // interned before it is logged.
        decipherWords(encoded, length, out);
        ConsoleLogger.debug(tag, ((String) out[0]).intern());
        // The component is built from the application's component and injects this instance; any
        // later read of the @Inject fields depends on this call having completed.
        serviceComponent = ServiceComponentFactory.create()
                .appComponent(VMCPApplication.getInstance().getAppComponent())
                .build();
        serviceComponent.injectUpdateTokenStatus(this);
        // On a first create sequenceHead is still 0, so next is 53 and sequenceTail becomes 53;
        // after is then 72, so sequenceHead becomes 72.
        int after = sequenceTail + 19;
        sequenceHead = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Every path returns the superclass result, so the restart policy is whatever LifecycleService
     * returns. The actual work starts asynchronously through LiveData observers, and this method
     * does not wait for it.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        int zero = 2 % 2;
        if (intent != null) {
            intent.getAction();
        }
        String tag = TAG;
        int[] startEncoded = {};
        Object[] startOut = new Object[1];
        decipherText("", startEncoded, true, startOut);
        // The intent is appended by string concatenation, so a null intent is logged as the text
        // null instead of causing an exception.
        ConsoleLogger.info(tag, ((String) startOut[0]).intern() + intent);
        // A null intent skips all work and falls through to the superclass call at the end.
        if (intent != null) {
            int[] firstKeyEncoded = {};
            Object[] firstKeyOut = new Object[1];
            decipherText("", firstKeyEncoded, false, firstKeyOut);
            // Both required extras must be present. The first is tested here and the second inside
            // either parity branch below; the two branches perform the same check.
            if (intent.hasExtra(((String) firstKeyOut[0]).intern())) {
                int next = sequenceHead + 123;
                sequenceTail = next % 128;
                if (next % 2 == 0) {
                    int[] secondKeyEncoded = {};
                    Object[] secondKeyOut = new Object[1];
                    decipherText("", secondKeyEncoded, false, secondKeyOut);
                    // A missing second extra returns at once, before the wallet or session is
                    // consulted.
                    if (!intent.hasExtra(((String) secondKeyOut[0]).intern())) {
                        return super.onStartCommand(intent, flags, startId);
                    }
                } else {
                    int[] secondKeyEncoded = {};
                    Object[] secondKeyOut = new Object[1];
                    decipherText("", secondKeyEncoded, false, secondKeyOut);
                    if (!intent.hasExtra(((String) secondKeyOut[0]).intern())) {
                        return super.onStartCommand(intent, flags, startId);
                    }
                }
                // No work is done while the wallet has no primary id; TextUtils.isEmpty treats
                // null and the empty string alike.
                if (!TextUtils.isEmpty(paymentRepository.getPrimaryId())) {
                    int[] actionEncoded = {};
                    Object[] actionOut = new Object[1];
                    decipherText("", actionEncoded, false, actionOut);
                    ConsoleLogger.info(tag, ((String) actionOut[0]).intern() + intent.getAction());
                    int[] statusExtraEncoded = {};
                    Object[] statusExtraOut = new Object[1];
                    decipherText("", statusExtraEncoded, false,
                            statusExtraOut);
                    // getStringExtra returns null when the extra is absent or is not a String, so
                    // updatedTokenStatus and digitalCardId may be null from here on.
                    String updatedTokenStatus = intent.getStringExtra(((String) statusExtraOut[0]).intern());
                    int[] cardExtraEncoded = {};
                    Object[] cardExtraOut = new Object[1];
                    decipherText("", cardExtraEncoded, false, cardExtraOut);
                    String digitalCardId = intent.getStringExtra(((String) cardExtraOut[0]).intern());
                    int[] stateEncoded = {};
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    // The sign of the zoom-controls timeout (−1, 0 or 1) is subtracted from 76, so
                    // a positive timeout gives a length of 75; decipherWords keeps that many
                    // decoded characters.
                    int stateLength = 76 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                    Object[] stateOut = new Object[1];
                    decipherWords(stateEncoded, stateLength, stateOut);
                    String stateMessage = ((String) stateOut[0]).intern();
                    Object[] settingsArgs = new Object[1];
                    // The assignment inside the argument list stores userRepository in
                    // settingsArgs[0] before System.identityHashCode is evaluated, so dispatch
                    // receives the repository in its array. The result is cast to SessionStore.
                    ConsoleLogger.info(tag, stateMessage + ((SessionStore) AccountManager.dispatch(settingsArgs, -1303127421, 1303127424,
                            System.identityHashCode(settingsArgs[0] = userRepository))).isVerified());
                    Object[] checkArgs = new Object[1];
                    // The same lookup is repeated for the decision. A verified session goes
                    // straight to provisioning with a locally obtained token; otherwise the device
                    // signs in first.
                    if (((SessionStore) AccountManager.dispatch(checkArgs, -1303127421, 1303127424,
                            System.identityHashCode(checkArgs[0] = userRepository))).isVerified()) {
                        int branch = sequenceHead + 5;
                        sequenceTail = branch % 128;
                        Object staticToken;
                        // Both branches log and fetch the token in the same way; they differ only
                        // in the reverse flag passed to decipherText.
                        if (branch % 2 == 0) {
                            int[] tokenLogEncoded = {};
                            Object[] tokenLogOut = new Object[1];
                            decipherText("",
                                    tokenLogEncoded, true, tokenLogOut);
                            ConsoleLogger.info(tag, ((String) tokenLogOut[0]).intern());
                            // The token comes from CryptoClientRegistry.dispatch and is cast to
                            // String when it is passed on; its last argument is the current time
                            // truncated to int.
                            staticToken = CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                                    (int) System.currentTimeMillis());
                        } else {
                            int[] tokenLogEncoded = {};
                            Object[] tokenLogOut = new Object[1];
                            decipherText("",
                                    tokenLogEncoded, false, tokenLogOut);
                            ConsoleLogger.info(tag, ((String) tokenLogOut[0]).intern());
                            staticToken = CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                                    (int) System.currentTimeMillis());
                        }
                        executeProvisionDetails(updatedTokenStatus, digitalCardId, (String) staticToken);
                    } else {
                        int[] authLogEncoded = {};
                        Object[] authLogOut = new Object[1];
                        decipherText("",
                                authLogEncoded, true, authLogOut);
                        ConsoleLogger.info(tag, ((String) authLogOut[0]).intern());
                        // authenticateDevice obtains an access token through sign-in and only then
                        // calls executeProvisionDetails, so both paths reach the same provisioning
                        // step with the same status and card id.
                        authenticateDevice(updatedTokenStatus, digitalCardId);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registers an observer on the sign-in result with this service as lifecycle owner. Each call
     * adds a new lambda observer, and LiveData delivers its latest value, if it has one, once the
     * service's lifecycle is at least STARTED.
     */
    private void authenticateDevice(final String updatedTokenStatus, final String digitalCardId) {
        int zero = 2 % 2;
        int next = sequenceHead + 59;
        sequenceTail = next % 128;
        LiveData<Resource<TokenResponse>> data;
        Observer observer;
        if (next % 2 == 0) {
            String tag = TAG;
            int[] encoded = {};
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int length = 18 / (elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1);
            Object[] out = new Object[1];
            decipherWords(encoded, length, out);
            ConsoleLogger.info(tag, ((String) out[0]).intern());
            // The sign-in LiveData is fetched on each call, so each start request observes
            // whatever instance the repository returns at that moment.
            data = dmsRepository.getSignInResult();
            // The observer acts only on a SUCCESS status with non-null data; any other status
            // falls through to the error log at its end.
            observer = (Observer<Resource>) result -> {
                int check = 2 % 2;
                if (Resource.Status.SUCCESS == result.status && result.data != null) {
                    int step = sequenceHead + 25;
                    sequenceTail = step % 128;
                    if (step % 2 == 0) {
                        dmsRepository.handleResult(result);
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // handleResult decides whether the sign-in result is accepted. A false result
                    // logs an error and returns without provisioning.
                    if (!dmsRepository.handleResult(result)) {
                        String logTag = TAG;
                        int[] failEncoded = {};
                        int failLength = 65 - KeyEvent.getDeadChar(0, 0);
                        Object[] failOut = new Object[1];
                        decipherWords(failEncoded, failLength, failOut);
                        ConsoleLogger.error(logTag, ((String) failOut[0]).intern());
                        int tail = sequenceTail + 3;
                        sequenceHead = tail % 128;
                        if (tail % 2 != 0) {
                            int crash = 77 / 0;
                        }
                        return;
                    }
                    String logTag = TAG;
                    int[] successEncoded = {};
                    int successLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 45;
                    Object[] successOut = new Object[1];
                    decipherWords(successEncoded, successLength, successOut);
                    ConsoleLogger.info(logTag, ((String) successOut[0]).intern());
                    // On acceptance, the access token from the TokenResponse is passed to
                    // provisioning together with the status and card id that the lambda captured.
                    executeProvisionDetails(updatedTokenStatus, digitalCardId,
                            ((TokenResponse) result.data).accessToken);
                    return;
                }
                String logTag = TAG;
                int[] errorEncoded = {};
                Object[] errorOut = new Object[1];
                decipherText("",
                        errorEncoded, false, errorOut);
                ConsoleLogger.error(logTag, ((String) errorOut[0]).intern());
            };
        } else {
            String tag = TAG;
            int[] encoded = {};
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // The sign of elapsedRealtime is subtracted from 19. elapsedRealtime counts
            // milliseconds since boot, so a positive value gives a length of 18.
            int length = 19 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            Object[] out = new Object[1];
            decipherWords(encoded, length, out);
            ConsoleLogger.info(tag, ((String) out[0]).intern());
            data = dmsRepository.getSignInResult();
            // This is the same observer logic as in the other branch; only the way the preceding
            // log length is computed differs.
            observer = (Observer<Resource>) result -> {
                int check = 2 % 2;
                if (Resource.Status.SUCCESS == result.status && result.data != null) {
                    int step = sequenceHead + 25;
                    sequenceTail = step % 128;
                    if (step % 2 == 0) {
                        dmsRepository.handleResult(result);
                        ((Object) null).hashCode();
                        throw null;
                    }
                    if (!dmsRepository.handleResult(result)) {
                        String logTag = TAG;
                        int[] failEncoded = {};
                        int failLength = 65 - KeyEvent.getDeadChar(0, 0);
                        Object[] failOut = new Object[1];
                        decipherWords(failEncoded, failLength, failOut);
                        ConsoleLogger.error(logTag, ((String) failOut[0]).intern());
                        int tail = sequenceTail + 3;
                        sequenceHead = tail % 128;
                        if (tail % 2 != 0) {
                            int crash = 77 / 0;
                        }
                        return;
                    }
                    String logTag = TAG;
                    int[] successEncoded = {};
                    int successLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 45;
                    Object[] successOut = new Object[1];
                    decipherWords(successEncoded, successLength, successOut);
                    ConsoleLogger.info(logTag, ((String) successOut[0]).intern());
                    executeProvisionDetails(updatedTokenStatus, digitalCardId,
                            ((TokenResponse) result.data).accessToken);
                    return;
                }
                String logTag = TAG;
                int[] errorEncoded = {};
                Object[] errorOut = new Object[1];
                decipherText("",
                        errorEncoded, false, errorOut);
                ConsoleLogger.error(logTag, ((String) errorOut[0]).intern());
            };
        }
        // Registration happens once either branch has built data and observer. Removal is left to
        // the lifecycle, which detaches the observer when the service is destroyed.
        data.observe(this, observer);
    }

    /**
     * Requests a provision response for the token and card id and reacts when it arrives. On
     * success it stores the new status, notifies and sends a message; on any other status it marks
     * the card's update as failed.
     */
    private void executeProvisionDetails(final String updatedTokenStatus, final String digitalCardId,
                                         final String staticToken) {
        int zero = 2 % 2;
        int next = sequenceTail + 113;
        sequenceHead = next % 128;
        int parity = next % 2;
        // The LiveData is observed with the service as owner, so the callback runs on the main
        // thread and stops once the service is destroyed.
        paymentTokenRepository.getProvisionResponse(staticToken, digitalCardId).observe(this,
                result -> {
                    int check = 2 % 2;
                    if (Resource.Status.SUCCESS == result.status && result.data != null) {
                        int step = sequenceTail + 55;
                        sequenceHead = step % 128;
                        int stepParity = step % 2;
                        String tag = TAG;
                        int[] encoded = {};
                        // ViewConfiguration.getJumpTapTimeout() >> 16 is subtracted from 33 to
                        // give the number of characters kept for the success log.
                        int length = 33 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                        Object[] out = new Object[1];
                        decipherWords(encoded, length, out);
                        ConsoleLogger.debug(tag, ((String) out[0]).intern());
                        // An empty or null card id ends the success path right after the debug
                        // log: nothing is saved, notified or sent.
                        if (!TextUtils.isEmpty(digitalCardId)) {
                            int branch = sequenceTail + 79;
                            sequenceHead = branch % 128;
                            if (branch % 2 != 0) {
                                userRepository.getTokenStore().saveTokenStatus(digitalCardId, updatedTokenStatus);
                                Object[] settingsArgs = new Object[1];
                                boolean authenticated = ((SessionStore) AccountManager.dispatch(settingsArgs, -1303127421, 1303127424,
                                        System.identityHashCode(settingsArgs[0] = userRepository))).isVerified();
                                int crash = 9 / 0;
                                if (!authenticated) {
                                    return;
                                }
                            } else {
                                // The status is saved before the session check, so it is kept even
                                // when the check below returns early.
                                userRepository.getTokenStore().saveTokenStatus(digitalCardId, updatedTokenStatus);
                                Object[] settingsArgs = new Object[1];
                                // An unverified session stops here, after the status has been
                                // saved but before any notification.
                                if (!((SessionStore) AccountManager.dispatch(settingsArgs, -1303127421, 1303127424,
                                        System.identityHashCode(settingsArgs[0] = userRepository))).isVerified()) {
                                    return;
                                }
                            }
                            int notify = sequenceHead + 21;
                            sequenceTail = notify % 128;
                            if (notify % 2 == 0) {
                                TokenStatusNotifier.notifyStatusChanged(getApplicationContext(), digitalCardId, updatedTokenStatus);
                                boolean active = AppState.getInstance().isEnabled();
                                int crash = 18 / 0;
                                if (!active) {
                                    return;
                                }
                            } else {
                                // notifyStatusChanged runs before the AppState check, so this
                                // notification goes out even when the app state is not enabled;
                                // only the NotificationHub message depends on that check.
                                TokenStatusNotifier.notifyStatusChanged(getApplicationContext(), digitalCardId, updatedTokenStatus);
                                if (!AppState.getInstance().isEnabled()) {
                                    return;
                                }
                            }
                            int[] actionEncoded = {};
                            Object[] actionOut = new Object[1];
                            decipherText("",
                                    actionEncoded, false, actionOut);
                            String action = ((String) actionOut[0]).intern();
                            // The Intent carries only the card id as an extra; its action, the
                            // extra key and the event name are each deciphered just before use.
                            Intent intent = new Intent(action);
                            int[] extraEncoded = {};
                            Object[] extraOut = new Object[1];
                            decipherText("", extraEncoded, false, extraOut);
                            intent.putExtra(((String) extraOut[0]).intern(), digitalCardId);
                            int[] eventEncoded = {};
                            Object[] eventOut = new Object[1];
                            decipherText("",
                                    eventEncoded, false, eventOut);
                            String eventName = ((String) eventOut[0]).intern();
                            // Hands the event name and intent to NotificationHub as a single
                            // message; this is the last step of the success path.
                            NotificationHub.send(new NotificationMessage(eventName, intent));
                            return;
                        }
                    } else {
                        String tag = TAG;
                        int[] encoded = {};
                        Object[] out = new Object[1];
                        decipherText("",
                                encoded, true, out);
                        ConsoleLogger.error(tag, ((String) out[0]).intern());
                        // markUpdateFailed receives whatever card id arrived with the request,
                        // including a null or empty one.
                        userRepository.getTokenStore().markUpdateFailed(digitalCardId);
                    }
                });
        int after = sequenceHead + 95;
        sequenceTail = after % 128;
        if (after % 2 == 0) {
            int crash = 74 / 0;
        }
    }

    /**
     * Installs the key words and source characters that decipherWords and decipherText read; the
     * static initializer calls it before TAG is assigned.
     */
    static void initKeys() {
        keyWords = new int[]{};
        keyChars = new char[]{};
    }

    /**
     * Installs the increment table for buildDecodedName and sets keyOffset, overriding the zero
     * written just before this call.
     */
    static void initLookupTable() {
        lookupBytes = new byte[]{};
        keyOffset = 24;
    }

    /**
     * Lets a checked Throwable escape a method that declares none. At the call site T is inferred
     * as RuntimeException, so the compiler accepts it, and the unchecked cast throws the original
     * object unchanged. It never returns; callers write throw sneakyThrow(...) only to satisfy
     * flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Builds a reflective method name from the lookup table into out[0].
    private static void buildDecodedName(short seed, short lengthSeed, int offsetSeed, Object[] out) {
        // The output holds lengthSeed*3+1 bytes. With lengthSeed 0, as most calls here pass, last
        // is 0, so the single start byte is returned before the table is read.
        int last = lengthSeed * 3;
        int value = seed + 69;
        // position starts at offsetSeed*2+4, so that many leading table entries are skipped; for
        // offsetSeed 2 the first increment read is table[8].
        int position = offsetSeed * 2 + 4;
        byte[] table = lookupBytes;
        byte[] bytes = new byte[last + 1];
        int index;
        // A missing table uses a different start: value is raised by last and position moves one
        // entry further.
        if (table == null) {
            index = 0;
            value = last + value;
            position++;
        } else {
            index = 0;
        }
        while (true) {
            // Each byte is the running sum of the start value and the increments read so far,
            // truncated to 8 bits by the cast; a start of 100 followed by increments 5 and −3
            // gives bytes 100, 105 and 102.
            bytes[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor with 0 maps each byte to a char whose high byte is zero,
                // so no charset lookup takes place.
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            value += table[position];
            position++;
        }
    }

    // Decrypts a block-ciphered string of the given length into out[0].
    private static void decipherWords(int[] encoded, int length, Object[] out) {
        // An empty input yields an empty result without touching the keys or the cipher.
        if (encoded.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            // Each input int yields two chars, because it is split into its high and low 16-bit
            // halves.
            char[] decoded = new char[encoded.length * 2];
            int[] keys = UpdateTokenStatusService.keyWords;
            Throwable failure;
            decode: {
                // Each key word is mapped through a static int-to-int method that is resolved
                // reflectively and cached in ReflectionCache under a fixed id, so later lookups
                // skip loadClass and getMethod.
                if (keys != null) {
                    int next = sequenceB + 81;
                    sequenceA = next % 128;
                    int count;
                    int[] resolved;
                    if (next % 2 != 0) {
                        count = keys.length;
                        resolved = new int[count];
                    } else {
                        count = keys.length;
                        resolved = new int[count];
                    }
                    for (int index = 0; index < count; index++) {
                        int key = keys[index];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methods.get(1145060368);
                            if (method == null) {
                                int classId = 865 - (ViewConfiguration.getTouchSlop() >> 8);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class loaded = (Class) ReflectionCache.loadClass(classId,
                                        36 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        (char) (43571 - View.getDefaultSize(0, 0)));
                                byte nameSeed = (byte) 0;
                                Object[] nameOut = new Object[1];
                                buildDecodedName((byte) 32, nameSeed, (byte) nameSeed, nameOut);
                                method = loaded.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methods.put(1145060368, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        resolved[index] = intValue;
                    }
                    keys = resolved;
                }
                // roundKeys takes its length from the first mapping pass and its contents from a
                // second pass over keyWords below; both arrays have the length of keyWords.
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                int[] sourceKeys = UpdateTokenStatusService.keyWords;
                if (sourceKeys != null) {
                    int next = sequenceA + 25;
                    sequenceB = next % 128;
                    int parity = next % 2;
                    int sourceCount = sourceKeys.length;
                    int[] resolved = new int[sourceCount];
                    for (int index = 0; index < sourceCount; index++) {
                        int step = sequenceB + 109;
                        sequenceA = step % 128;
                        int stepParity = step % 2;
                        int key = sourceKeys[index];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methods.get(1145060368);
                            if (method == null) {
                                Class loaded = (Class) ReflectionCache.loadClass(865
                                        - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                        View.MeasureSpec.getSize(0) + 35, (char) (43571 - View.MeasureSpec.getMode(0)));
                                byte nameSeed = (byte) 0;
                                Object[] nameOut = new Object[1];
                                buildDecodedName((byte) 32, nameSeed, (byte) nameSeed, nameOut);
                                method = loaded.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methods.put(1145060368, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        resolved[index] = intValue;
                    }
                    sourceKeys = resolved;
                }
                // The mapped words become the round keys. Indexes 16 and 17 are read after the
                // rounds, so fewer than 18 words raise ArrayIndexOutOfBoundsException.
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                // This method's code never advances cipher.index. Each block ends with a
                // reflective call that receives the cipher object, and only a change that call
                // makes to cipher.index can end the loop.
                cipher.index = 0;
                blocks: while (true) {
                    if (cipher.index < encoded.length) {
                        // Each block reads both encoded[index] and encoded[index+1], so index+1
                        // must stay inside the array. A value 0x12345678 splits into chars 0x1234
                        // and 0x5678, and the shift and add below rebuild 0x12345678 as the left
                        // half.
                        block[0] = (char) (encoded[cipher.index] >> 16);
                        block[1] = (char) encoded[cipher.index];
                        block[2] = (char) (encoded[cipher.index + 1] >> 16);
                        block[3] = (char) encoded[cipher.index + 1];
                        cipher.left = (block[0] << 16) + block[1];
                        cipher.right = (block[2] << 16) + block[3];
                        // swapKeyOrder is applied to the shared roundKeys once before the rounds
                        // and once after the block's output is formed, so every block goes through
                        // the same pair of calls.
                        BlockCipher.swapKeyOrder(roundKeys);
                        int next = sequenceA + 121;
                        sequenceB = next % 128;
                        int parity = next % 2;
                        int round = 0;
                        // The rounds follow a Feistel pattern: the left half is XORed with the
                        // round key and passed through roundFunction, a reflective call on the
                        // mixed value and the cipher yields the new right half, and the old right
                        // half becomes the new left.
                        while (round < 16) {
                            int step = sequenceB + 43;
                            sequenceA = step % 128;
                            if (step % 2 != 0) {
                                cipher.left ^= roundKeys[round];
                                int mixed = BlockCipher.roundFunction(cipher.left);
                                int intValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = cipher;
                                    args[2] = cipher;
                                    args[1] = mixed;
                                    args[0] = cipher;
                                    Object method = ReflectionCache.methods.get(-416496421);
                                    if (method == null) {
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Class loaded = (Class) ReflectionCache.loadClass(1535
                                                - (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1),
                                                35 - (ViewConfiguration.getTapTimeout() >> 16),
                                                (char) (android.os.Process.myPid() >> 22));
                                        byte nameSeed = (byte) (keyOffset | 7);
                                        byte nameLength = (byte) 0;
                                        Object[] nameOut = new Object[1];
                                        buildDecodedName(nameSeed, nameLength, (byte) nameLength, nameOut);
                                        method = loaded.getMethod((String) nameOut[0], Object.class, int.class, Object.class,
                                                Object.class);
                                        ReflectionCache.methods.put(-416496421, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break blocks;
                                }
                                cipher.left = cipher.right;
                                cipher.right = intValue;
                                round += 75;
                                continue;
                            }
                            cipher.left ^= roundKeys[round];
                            int mixed = BlockCipher.roundFunction(cipher.left);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = mixed;
                                args[0] = cipher;
                                Object method = ReflectionCache.methods.get(-416496421);
                                if (method == null) {
                                    int classId = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1535;
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class loaded = (Class) ReflectionCache.loadClass(classId,
                                            (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 35,
                                            (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                    byte nameSeed = (byte) (keyOffset | 7);
                                    byte nameLength = (byte) 0;
                                    Object[] nameOut = new Object[1];
                                    buildDecodedName(nameSeed, nameLength, (byte) nameLength, nameOut);
                                    method = loaded.getMethod((String) nameOut[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methods.put(-416496421, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break blocks;
                            }
                            cipher.left = cipher.right;
                            cipher.right = intValue;
                            round++;
                        }
                        // After the rounds the halves are swapped back and the last two round keys
                        // are XORed in, right half with index 16 and left half with index 17.
                        int swap = cipher.left;
                        cipher.left = cipher.right;
                        cipher.right = swap;
                        cipher.right ^= roundKeys[16];
                        cipher.left ^= roundKeys[17];
                        int leftCopy = cipher.left;
                        int rightCopy = cipher.right;
                        // The unsigned shift keeps the high half free of sign bits. The four chars
                        // are written at index*2, so the output position moves two chars for each
                        // input int consumed.
                        block[0] = (char) (cipher.left >>> 16);
                        block[1] = (char) cipher.left;
                        block[2] = (char) (cipher.right >>> 16);
                        block[3] = (char) cipher.right;
                        BlockCipher.swapKeyOrder(roundKeys);
                        decoded[cipher.index * 2] = block[0];
                        decoded[cipher.index * 2 + 1] = block[1];
                        decoded[cipher.index * 2 + 2] = block[2];
                        decoded[cipher.index * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipher;
                            args[0] = cipher;
                            Object method = ReflectionCache.methods.get(-1097717680);
                            if (method == null) {
                                int classId = 1925 - Color.green(0);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class loaded = (Class) ReflectionCache.loadClass(classId,
                                        (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 35,
                                        (char) (ExpandableListView.getPackedPositionGroup(0L) + 13116));
                                byte nameSeed = (byte) (keyOffset | 6);
                                byte nameLength = (byte) 0;
                                Object[] nameOut = new Object[1];
                                buildDecodedName(nameSeed, nameLength, (byte) nameLength, nameOut);
                                method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    // Only the first length chars of the decoded buffer form the result; a
                    // negative length, or one larger than encoded.length*2, makes the String
                    // constructor throw.
                    out[0] = new String(decoded, 0, length);
                    return;
                }
            }
            // This point is reached only by a break out of the decode block, and every such break
            // assigns failure first.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows checked and unchecked throwables alike without wrapping, so
            // callers see the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string from the character table into out[0], optionally masked, rotated, reversed and shifted.
    private static void decipherText(String seed, int[] encoded, boolean reverse, Object[] out) {
        try {
            int zero = 2 % 2;
            // An empty seed returns an empty result before encoded is read, so the size and
            // contents of encoded matter only for other seeds.
            if ("".equals(seed)) { out[0] = ""; return; }
            // A null seed leaves mask null, which skips the per-character masking step below.
            byte[] mask = (byte[]) (seed != null ? seed.getBytes("") : seed);
            DecodeState2 state = new DecodeState2();
            // encoded holds four parameters: the start offset into the character table, the
            // character count, a subtractive shift and a rotation amount. All four indexes must
            // exist.
            int offset = encoded[0];
            int count = encoded[1];
            int shift = encoded[2];
            int rotation = encoded[3];
            char[] alphabet = UpdateTokenStatusService.keyChars;
            Throwable failure;
            decode: {
                // Every character of keyChars is mapped through a cached reflective method before
                // slicing, even though only count of them are used afterwards.
                if (alphabet != null) {
                    int alphabetLength = alphabet.length;
                    char[] resolved = new char[alphabetLength];
                    for (int index = 0; index < alphabetLength; index++) {
                        char encodedChar = alphabet[index];
                        char charValue;
                        try {
                            Object[] args = {(int) encodedChar};
                            Object method = ReflectionCache.methods.get(-1806255874);
                            if (method == null) {
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class loaded = (Class) ReflectionCache.loadClass((packedPositionForGroup < 0L ? -1
                                        : packedPositionForGroup == 0L ? 0 : 1) + 1820,
                                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35,
                                        (char) (ViewConfiguration.getScrollBarSize() >> 8));
                                byte nameSeed = (byte) 3;
                                byte nameLength = (byte) (nameSeed - 3);
                                Object[] nameOut = new Object[1];
                                buildDecodedName(nameSeed, nameLength, (byte) nameLength, nameOut);
                                method = loaded.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methods.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        resolved[index] = charValue;
                    }
                    alphabet = resolved;
                }
                char[] text = new char[count];
                // Copies count characters starting at offset; offset+count beyond the table length
                // raises ArrayIndexOutOfBoundsException.
                System.arraycopy(alphabet, offset, text, 0, count);
                // Masking chains the characters: each output depends on the current input and the
                // previous output, with previous starting at '\0'. A mask byte of 1 selects one
                // combining method and any other value selects the other, so mask must be at least
                // count bytes long.
                if (mask != null) {
                    char[] masked = new char[count];
                    state.index = 0;
                    char previous = '\0';
                    while (state.index < count) {
                        int next = sequenceA + 37;
                        sequenceB = next % 128;
                        int parity = next % 2;
                        if (mask[state.index] == 1) {
                            int position = state.index;
                            char current = text[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(189005489);
                                if (method == null) {
                                    Class loaded = (Class) ReflectionCache.loadClass(1386
                                            - (android.os.Process.myPid() >> 22), View.getDefaultSize(0, 0) + 42,
                                            (char) (Drawable.resolveOpacity(0, 0) + 28911));
                                    byte nameSeed = (byte) 0;
                                    byte nameLength = (byte) nameSeed;
                                    Object[] nameOut = new Object[1];
                                    buildDecodedName(nameSeed, nameLength, (byte) nameLength, nameOut);
                                    method = loaded.getMethod((String) nameOut[0], int.class, int.class);
                                    ReflectionCache.methods.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            masked[position] = charValue;
                            int after = sequenceB + 109;
                            sequenceA = after % 128;
                            int afterParity = after % 2;
                        } else {
                            int position = state.index;
                            char current = text[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(1076509170);
                                if (method == null) {
                                    Class loaded = (Class) ReflectionCache.loadClass(1386
                                            - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            42 - View.resolveSize(0, 0), (char) (28910 - TextUtils.indexOf("", '0', 0)));
                                    byte nameSeed = (byte) 1;
                                    byte nameLength = (byte) (nameSeed - 1);
                                    Object[] nameOut = new Object[1];
                                    buildDecodedName(nameSeed, nameLength, (byte) nameLength, nameOut);
                                    method = loaded.getMethod((String) nameOut[0], int.class, int.class);
                                    ReflectionCache.methods.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            masked[position] = charValue;
                        }
                        // previous is taken from the output just written, so a change at one
                        // position carries into every later position.
                        previous = masked[state.index];
                        // state.index advances only through this reflective call on the state
                        // object, and the loop ends when it reaches count.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(1378882838);
                            if (method == null) {
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class loaded = (Class) ReflectionCache.loadClass(1317
                                        - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                        34 - Color.argb(0, 0, 0, 0), (char) (KeyEvent.getMaxKeyCode() >> 16));
                                byte nameSeed = (byte) lookupBytes.length;
                                byte nameLength = (byte) (nameSeed - 4);
                                Object[] nameOut = new Object[1];
                                buildDecodedName(nameSeed, nameLength, (byte) nameLength, nameOut);
                                method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methods.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    text = masked;
                }
                if (rotation > 0) {
                    int next = sequenceB + 119;
                    sequenceA = next % 128;
                    if (next % 2 != 0) {
                        char[] copy = new char[count];
                        System.arraycopy(text, 1, copy, 0, count);
                        System.arraycopy(copy, 0, text, count >> rotation, rotation);
                        System.arraycopy(copy, rotation, text, 1, count / rotation);
                    } else {
                        // Left rotation by rotation places moves the first rotation chars to the
                        // end; with count 5 and rotation 2, split is 3 and abcde becomes cdeab.
                        char[] copy = new char[count];
                        System.arraycopy(text, 0, copy, 0, count);
                        int split = count - rotation;
                        System.arraycopy(copy, 0, text, split, rotation);
                        System.arraycopy(copy, rotation, text, 0, split);
                    }
                }
                // Reversal comes after rotation and before the shift, and the order matters:
                // rotating abcde left by 2 and then reversing gives baedc, while reversing first
                // and then rotating gives cbaed.
                if (reverse) {
                    char[] reversed = new char[count];
                    state.index = 0;
                    while (state.index < count) {
                        reversed[state.index] = text[count - state.index - 1];
                        state.index++;
                    }
                    text = reversed;
                }
                // The shift is read again from encoded[2] and subtracted from every char; with a
                // shift of 3 a char of value 100 becomes 97, and the char cast wraps results below
                // zero to the top of the 16-bit range.
                if (shift > 0) {
                    int next = sequenceB + 13;
                    sequenceA = next % 128;
                    int parity = next % 2;
                    state.index = 0;
                    while (state.index < count) {
                        text[state.index] = (char) (text[state.index] - encoded[2]);
                        state.index++;
                    }
                }
                String result = new String(text);
                int last = sequenceB + 7;
                sequenceA = last % 128;
                if (last % 2 != 0) {
                    int crash = 78 / 0;
                    out[0] = result;
                    return;
                }
                out[0] = result;
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
}
