/*
 * Drives card provisioning for the HCE wallet. It forwards provisioning, token lookup and step-up
 * requests to the CBP services from getStore(), passing the clientId read at construction, and
 * maps the LiveData replies into simpler Resources. Device registration and provisioning form a
 * chain: registerDeviceAndProvision posts the sealed VtsRequest and onboards the returned device
 * data through VisaPaymentManager, then stores the device id. provisionInstruments then observes
 * each eligible card's token reference and hands it to observeAndProcessCard, which ends in
 * processCard. Token info, flags, timestamps and one string value live in Preferences under keys
 * made of a decoded prefix plus an id, while card-to-token pairs go to the account store's legacy
 * map. Most log text and key prefixes come from decodeString, which reads the character table that
 * initStrings loads during class initialization.
 */
package com.pelvinex.android.vdca.app.cardprovision;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.google.gson.Gson;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.network.services.cbp.StepUpRepository;
import com.pelvinex.android.network.services.cbp.vtsmodels.OtpConfig;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpResponse;
import com.pelvinex.android.network.services.cbp.vtsmodels.DeviceEncryptionInfo;
import com.pelvinex.android.network.services.cbp.vtsmodels.VtsRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.EnrollmentResponse;
import com.pelvinex.android.network.services.cbp.vtsmodels.OtpRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResult;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedTokenInfo;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedTokenRef;
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenInfoBase;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.CoalesceKt;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.config4.AppConfig;
import com.pelvinex.android.vdca.app.address.JobSchedulerHelper;
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper;
import com.pelvinex.android.vdca.app.serialization.JsonUtil;
import com.pelvinex.android.vdca.app.reflection.Preferences;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.links.EventReporter;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.token.TokenInfo;
import com.pelvinex.android.vdca.app.paystore.StepUpChallenge;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.base.CardDataManager;
import com.pelvinex.android.vmcp.services.HcePaymentApduService;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import kotlin.jvm.functions.Function1;

/**
 * Deprecated wallet facade built on CardDataManager; getStore, encryptObject and
 * instrumentRepository are inherited from it, since none is declared here. Instances come from
 * injection through the package-private constructor, and dataStore is set by field injection after
 * the constructor returns. Any method that touches dataStore (storeTokenId,
 * countActiveInstruments, the registration handlers, processCard, getPrimaryId) must therefore
 * only run on a fully injected instance.
 */
@Deprecated
public class WalletManager extends CardDataManager {
    /**
     * Key bytes that each decodeName adds or subtracts step by step to build reflective method
     * names; initKey sets it during class initialization.
     */
    private static byte[] nameKey;
    private static int nameSeed;
    /**
     * Character table that decodeString slices by offset and length; initStrings fills it once at
     * class load, and every decoded log message, category and key prefix in the instance methods
     * is cut from it.
     */
    private static char[] cipherChars;
    /**
     * Numeric seed handed with every character to the reflective mixing step in decodeString, so
     * the same slice always decodes the same way for a given char key; set alongside cipherChars
     * in initStrings.
     */
    private static long cipherKey;
    /**
     * Step counter that decodeString rewrites as it goes; the decoded text itself is built only
     * from values, never from this counter.
     */
    private static int decodeIndex;
    private static int decodeCounter;
    // Counters driving the opaque branch checks throughout this class.
    private static int branchIndex;
    private static int branchCounter;
    /**
     * Tag passed to every ConsoleLogger call in the class, the anonymous observers included;
     * assigned exactly once in the static initializer, after the tables are loaded.
     */
    static final String LOG_TAG;
    @Inject
    AccountManager dataStore;
    /**
     * Application context taken from AppBootstrap; used for NFC adapter lookup, component names,
     * the SDK session and every VisaPaymentManager.getOrCreate call.
     */
    private final Context appContext;
    /**
     * Client identifier read once from SecureStore at construction and sent as the first argument
     * of every CBP provisioning call. Later changes in SecureStore are not seen by an existing
     * instance.
     */
    private final String clientId;

    static {
        // initKey and initStrings run before any other static code can call decodeName or
        // decodeString, so the name key and character table are in place before the first instance
        // method runs.
        initKey();
        decodeIndex = 0;
        decodeCounter = 1;
        branchIndex = 0;
        branchCounter = 1;
        // Loads cipherChars and cipherKey; every decodeString call in the instance methods depends
        // on this having completed without error.
        initStrings();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        TextUtils.getOffsetBefore("", 0);
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getScrollDefaultDelay();
        TextUtils.indexOf("", '0');
        TextUtils.lastIndexOf("", '0');
        AndroidCharacter.getMirror('0');
        ViewConfiguration.getKeyRepeatDelay();
        TextUtils.indexOf("", '0', 0);
        AndroidCharacter.getMirror('0');
        SystemClock.elapsedRealtime();
        LOG_TAG = "";
        int seed = branchCounter + 15;
        branchIndex = seed % 128;
        int seedParity = seed % 2;
    }

    // Reflective entry point used by the card data mapping.
    public static Object dispatch(Object[] args, int id, int check, int seed) {
        return handleCardDataArgs(args);
    }

    @Inject
    WalletManager(ServiceLocator store, AppIdentity identity) {
        super(store, identity);
        instrumentRepository = AppState.getInstance().getCache();
        appContext = AppBootstrap.getAppContext();
        clientId = SecureStore.readSummary();
    }

    // Decodes a string from the packed character table using the given key, offset and length.
    private static void decodeString(char key, int offset, int length, Object[] out) {
        // Slices that reach past the table yield an empty string instead of an index error. For
        // example, offset 1660 with length 10 against a table of 1667 chars gives 1670 > 1667 and
        // returns at once.
        if (offset + length > cipherChars.length) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // holder.index drives both passes and is changed only through the reflective call
            // cached under 997724515, so each pass ends only when that call advances it past
            // length.
            IndexHolder holder = new IndexHolder();
            // The first pass fills values with one long per source char; the second pass narrows
            // each long back to a char for the result string.
            long[] values = new long[length];
            holder.index = 0;
            Throwable failure;
            while (true) {
                // Once the first pass has covered all length chars, the index is reset and the
                // second pass copies values into chars one by one.
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    int step = decodeIndex + 1;
                    decodeCounter = step % 128;
                    while (true) {
                        int stepParity = step % 2;
                        if (holder.index >= length) {
                            // The finished string goes into out[0]; every caller reads it from
                            // there and interns it before use.
                            out[0] = new String(chars);
                            return;
                        }
                        int tick = decodeIndex + 21;
                        decodeCounter = tick % 128;
                        int tickParity = tick % 2;
                        chars[holder.index] = (char) (int) values[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            // Resolved Method objects are kept in ReflectionCache.methodCache
                            // under fixed int keys, so the class lookup and name building below
                            // happen only on the first use of each key in the process.
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                int classId = 1142 - TextUtils.indexOf("", '0');
                                int classSize = Drawable.resolveOpacity(0, 0) + 35;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class target = (Class) ReflectionCache.resolveClass(classId, classSize,
                                        (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 24941));
                                byte zeroByte = (byte) 0;
                                Object[] name = new Object[1];
                                decodeName(zeroByte, (byte) (zeroByte | 6), zeroByte, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            // Any failure of a reflective step ends the loop; the code after the
                            // loop unwraps and rethrows it.
                            failure = error;
                            break;
                        }
                        step = decodeCounter + 27;
                        decodeIndex = step % 128;
                    }
                    break;
                }
                int position = holder.index;
                // Each step reads the char at offset plus the current index, so the slice covers
                // offset through offset + length - 1.
                char source = cipherChars[offset + holder.index];
                long expanded;
                try {
                    Object[] args = {(int) source};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        int classId = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 694;
                        int classSize = (ViewConfiguration.getTapTimeout() >> 16) + 33;
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class target = (Class) ReflectionCache.resolveClass(classId, classSize,
                                (char) (8571 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)));
                        byte zeroByte = (byte) 0;
                        byte sameByte = (byte) zeroByte;
                        Object[] name = new Object[1];
                        decodeName(zeroByte, sameByte, (byte) sameByte, name);
                        method = target.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    // The first reflective call widens the source char to a long before mixing.
                    expanded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break;
                }
                long index = holder.index;
                long cipherSeed = cipherKey;
                long decoded;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = cipherSeed;
                    args[1] = index;
                    // The second call combines the widened value with its position, cipherKey and
                    // the char key, so the same slice read with a different key decodes
                    // differently.
                    args[0] = expanded;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.resolveClass((ViewConfiguration.getMaximumFlingVelocity()
                                >> 16) + 414, 35 - KeyEvent.keyCodeFromString(""), (char) (Color.red(0) + 32578));
                        byte zeroByte = (byte) 0;
                        byte oneByte = (byte) (zeroByte + 1);
                        Object[] name = new Object[1];
                        decodeName(zeroByte, oneByte, (byte) (oneByte - 1), name);
                        method = target.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break;
                }
                // Stored at the position captured before the reflective calls, so an advance of
                // holder.index inside them cannot move where this value lands.
                values[position] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = holder;
                    args[0] = holder;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.resolveClass(1143 - (android.os.Process.myPid() >> 22),
                                (ViewConfiguration.getPressedStateDuration() >> 16) + 35,
                                (char) (TextUtils.indexOf("", '0', 0) + 24943));
                        byte zeroByte = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName(zeroByte, (byte) (zeroByte | 6), zeroByte, name);
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Normal path: continue with the next char. Only a thrown error reaches the
                    // break below.
                    continue;
                } catch (Throwable error) {
                    failure = error;
                }
                break;
            }
            // Method.invoke wraps a callee's exception in InvocationTargetException, so the cause
            // is thrown when present to surface the callee's own exception rather than the
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable leave this method, which declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Posts a ProvisioningRequest wrapping ref to the CBP provisioning service, with clientId and
     * the cookie, and returns the service's LiveData as it is. The EnrollmentResponse it carries
     * is the same type canProvision takes.
     */
    public LiveData<Resource<EnrollmentResponse>> requestProvisionData(String cookie, String ref) {
        int zero = 2 % 2;
        LiveData<Resource<EnrollmentResponse>> data = getStore().getCbpProvisioningService().requestCardProvisioning(clientId, cookie,
                new ProvisioningRequest(ref));
        int exit = branchIndex + 97;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            throw null;
        }
        return data;
    }

    /**
     * Looks up the provisioned token reference for a card through getProvisionedTokenIdByPanguid.
     * fetchTokenStatus and provisionInstruments both observe this LiveData, and both pass a card
     * id as the cookie argument.
     */
    public LiveData<Resource<ProvisionedTokenRef>> fetchCardInfo(String cookie) {
        int zero = 2 % 2;
        int entry = branchIndex + 79;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        LiveData<Resource<ProvisionedTokenRef>> data = getStore().getCbpProvisioningService().getProvisionedTokenIdByPanguid(clientId, cookie);
        int exit = branchCounter + 91;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return data;
    }

    /**
     * Despite the name, asks the provisioning service for token info by token id. observeCardData
     * and observeAndProcessCard feed the result into processCard.
     */
    public LiveData<Resource<ProvisionedToken>> fetchInstrumentByName(String id) {
        int zero = 2 % 2;
        int entry = branchIndex + 95;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        LiveData<Resource<ProvisionedToken>> data = getStore().getCbpProvisioningService().getProvisionTokenInfoByTokenId(clientId, id);
        int exit = branchIndex + 97;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return data;
    }

    /**
     * Confirms a token provision with the service, sending a ProvisioningResult of the type
     * getInstrumentDetail builds through VisaPaymentManager.generateProvisionAck.
     */
    public LiveData<Resource<Void>> submitProvisioningResult(String tokenId, ProvisioningResult result) {
        int zero = 2 % 2;
        int entry = branchCounter + 5;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        LiveData<Resource<Void>> data = getStore().getCbpProvisioningService().confirmTokenProvision(clientId, tokenId, result);
        int exit = branchIndex + 125;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            throw null;
        }
        return data;
    }

    /**
     * Returns false on a device with no NFC adapter. Otherwise it asks CardEmulation whether this
     * app's HcePaymentApduService is the default handler for the category string decoded from the
     * table.
     */
    public boolean isDefaultPaymentService() {
        int zero = 2 % 2;
        int entry = branchIndex + 21;
        branchCounter = entry % 128;
        if (entry % 2 == 0) {
            NfcAdapter.getDefaultAdapter(appContext);
            ((Object) null).hashCode();
            throw null;
        }
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(appContext);
        if (defaultAdapter == null) {
            int miss = branchIndex + 55;
            branchCounter = miss % 128;
            int missParity = miss % 2;
            return false;
        }
        CardEmulation cardEmulation = CardEmulation.getInstance(defaultAdapter);
        // The component is built from this app's context and the canonical class name, so the
        // check concerns this app's own service and not another app's.
        ComponentName service = new ComponentName(appContext, HcePaymentApduService.class.getCanonicalName());
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char key = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        int offset = TextUtils.indexOf("", '0', 0) + 1;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int length = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 6;
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        // The decoded category is interned and passed straight to isDefaultServiceForCategory, so
        // it must match a category the platform knows for the answer to be true.
        return cardEmulation.isDefaultServiceForCategory(service, ((String) out[0]).intern());
    }

    /**
     * Records cardId to tokenId in the account store's legacy map. countActiveInstruments reads
     * the same map, and processCard and resolveTokenKey also write to it, so a later write for the
     * same card id replaces this one.
     */
    public void storeTokenId(String cardId, String tokenId) {
        int zero = 2 % 2;
        int entry = branchIndex + 91;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        dataStore.getAccountStore().putLegacy(cardId, tokenId);
        int exit = branchIndex + 105;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            int fault = 71 / 0;
        }
    }

    /**
     * Returns a new ArrayList holding the cached instruments, so callers may add or remove items
     * without changing the collection getInstruments returned.
     */
    public List<PaymentInstrument> getPaymentInstruments() {
        int zero = 2 % 2;
        int entry = branchCounter + 25;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        List<PaymentInstrument> instruments = new ArrayList<>(instrumentRepository.getInstruments());
        int exit = branchCounter + 25;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
        return instruments;
    }

    /**
     * Counts instruments whose card id maps, through the legacy map, to a token that
     * VisaPaymentManager reports as registered. With three cards where only the first has a stored
     * token id and that token checks out, the result is 1. Whatever getLegacy returns for an
     * unmapped card is passed on unchanged to isInstrumentRegistered.
     */
    public int countActiveInstruments() {
        int zero = 2 % 2;
        Iterator<PaymentInstrument> it = getPaymentInstruments().iterator();
        int entry = branchIndex + 51;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        int total = 0;
        while (it.hasNext()) {
            int step = branchIndex + 33;
            branchCounter = step % 128;
            int stepParity = step % 2;
            String digits = it.next().getCardId();
            // The legacy map turns each card id into a token id, and that token id, not the card
            // id, is what gets checked here.
            if (isInstrumentRegistered(dataStore.getAccountStore().getLegacy(digits))) {
                total++;
            }
        }
        int exit = branchIndex + 63;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return total;
    }

    /**
     * Logs ref next to the value the SDK session resolves for it, with ref given as both the key
     * and the second argument of resolveValue. The three decoded pieces wrap ref and the resolved
     * value in one message, and nothing is stored.
     */
    public void logInstrument(String ref) {
        int zero = 2 % 2;
        // resolveValue runs before any decoding, so a failure in the SDK session surfaces before
        // anything is logged.
        String refId = AppBootstrap.getSdkSession().resolveValue(appContext, ref, ref);
        String logTag = WalletManager.LOG_TAG;
        char prefixKey = (char) TextUtils.getCapsMode("", 0, 0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int prefixOffset = 8 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        int prefixLength = TextUtils.indexOf("", "", 0, 0) + 37;
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, prefixOffset, prefixLength, prefixOut);
        String prefix = ((String) prefixOut[0]).intern();
        char middleKey = (char) (-1 - android.os.Process.getGidForName(""));
        int middleOffset = (KeyEvent.getMaxKeyCode() >> 16) + 44;
        int middleLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 25;
        Object[] middleOut = new Object[1];
        decodeString(middleKey, middleOffset, middleLength, middleOut);
        String middle = ((String) middleOut[0]).intern();
        char suffixKey = (char) (13801 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        int suffixOffset = 69 - View.resolveSizeAndState(0, 0, 0);
        int suffixLength = Color.alpha(0) + 1;
        Object[] suffixOut = new Object[1];
        decodeString(suffixKey, suffixOffset, suffixLength, suffixOut);
        ConsoleLogger.logLong(logTag, prefix + ref + middle + refId + ((String) suffixOut[0]).intern());
        int exit = branchCounter + 101;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            throw null;
        }
    }

    /**
     * Makes an instrument the default for payment when the id is non-empty, a TokenInfo with a
     * non-empty token id is stored for it, and the SDK session resolves a non-empty card id. It
     * then writes the pair through SecureStore.dispatch and asks VisaPaymentManager to select the
     * token. The card art key and instrument id are saved only if selection succeeds. Every failed
     * condition ends in a warning log, not an exception.
     */
    public void setDefaultInstrument(String instrumentId) {
        int zero = 2 % 2;
        int entry = branchIndex + 55;
        branchCounter = entry % 128;
        if (entry % 2 == 0) {
            TextUtils.isEmpty(instrumentId);
            ((Object) null).hashCode();
            throw null;
        }
        // getToken reads and parses Preferences on every call, so this condition and the next line
        // parse the stored entry up to three times before sToken is taken.
        if (!TextUtils.isEmpty(instrumentId) && getToken(instrumentId) != null
                && !TextUtils.isEmpty(getToken(instrumentId).getTokenId())) {
            String sToken = getToken(instrumentId).getTokenId();
            // The SDK session maps the instrument id and token id to the card id used in the
            // secure store and the log. An empty result skips selection and only passes the common
            // exit below.
            String cardId = AppBootstrap.getSdkSession().resolveValue(appContext, instrumentId, sToken);
            if (!TextUtils.isEmpty(cardId)) {
                // Hands instrumentId and cardId to SecureStore's dispatch entry before selection
                // is tried; the last argument is the current time truncated to an int.
                SecureStore.dispatch(new Object[]{instrumentId, cardId}, -1174217659, 1174217675,
                        (int) System.currentTimeMillis());
                Object[] args = new Object[2];
                // args[0] holds the manager and args[1] the token id. selectCardForPayment's
                // result is unboxed as a Boolean, and false sends control to the warning below.
                VisaPaymentManager manager = (VisaPaymentManager) (args[0] = VisaPaymentManager.getOrCreate(appContext));
                args[1] = sToken;
                // Only a successful selection writes the card art key and the legacy instrument id
                // into SecureStore.
                if ((Boolean) manager.selectCardForPayment((String) args[1])) {
                    PaymentInstrument instrument = instrumentRepository.getInstrument(instrumentId);
                    if (instrument != null) {
                        // The card art URL is turned into a density-specific key by
                        // DeviceInfoHelper before storing. An instrument missing from the cache
                        // only skips this step; the legacy id is still saved.
                        SecureStore.putLegacyName(DeviceInfoHelper.resolveDensityKey(instrument.getCardArtUrl()));
                    }
                    SecureStore.putLegacy(instrumentId);
                    String logTag = WalletManager.LOG_TAG;
                    char prefixKey = (char) (KeyEvent.keyCodeFromString("") + 31647);
                    int prefixOffset = 116 - Color.alpha(0);
                    int prefixLength = 27 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    Object[] prefixOut = new Object[1];
                    decodeString(prefixKey, prefixOffset, prefixLength, prefixOut);
                    String prefix = ((String) prefixOut[0]).intern();
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    char suffixKey = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                    int suffixOffset = 143 - ExpandableListView.getPackedPositionGroup(0L);
                    int suffixLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 24;
                    Object[] suffixOut = new Object[1];
                    decodeString(suffixKey, suffixOffset, suffixLength, suffixOut);
                    // The success log carries the resolved card id and then the instrument id,
                    // between the two decoded pieces.
                    ConsoleLogger.logLong(logTag, prefix + cardId + ((String) suffixOut[0]).intern() + instrumentId);
                    int exit = branchCounter + 65;
                    branchIndex = exit % 128;
                    if (exit % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    return;
                }
                // Selection failed: log a warning and fall through to the common return, leaving
                // the card art key and legacy id unwritten.
                String logTag = WalletManager.LOG_TAG;
                float pointLength = PointF.length(0.0F, 0.0F);
                char failureKey = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                float maxVolume = AudioTrack.getMaxVolume();
                int failureOffset = 168 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                int failureLength = 40 - View.resolveSize(0, 0);
                Object[] failureOut = new Object[1];
                decodeString(failureKey, failureOffset, failureLength, failureOut);
                ConsoleLogger.logWarning(logTag, ((String) failureOut[0]).intern());
            }
            int exit = branchIndex + 63;
            branchCounter = exit % 128;
            if (exit % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return;
        }
        // Reached when the id is empty, no token is stored for it, or the stored token id is
        // empty.
        String logTag = WalletManager.LOG_TAG;
        float pointLength = PointF.length(0.0F, 0.0F);
        char key = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        int offset = 70 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int messageLength = Color.red(0) + 46;
        Object[] out = new Object[1];
        decodeString(key, offset, messageLength, out);
        ConsoleLogger.logWarning(logTag, ((String) out[0]).intern());
    }

    /**
     * Logs a warning under a decoded tag instead of LOG_TAG, then runs ensureNfcEnabled before
     * ensureHceReady. Each helper acts only when its own check fails, so repeated calls do not
     * rerun work whose check already passes.
     */
    public void refreshWallet() {
        int zero = 2 % 2;
        int entry = branchIndex + 75;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        char tagKey = (char) TextUtils.getOffsetAfter("", 0);
        int tagOffset = Color.rgb(0, 0, 0) + 16777423;
        float pointLength = PointF.length(0.0F, 0.0F);
        int tagLength = 7 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] tagOut = new Object[1];
        decodeString(tagKey, tagOffset, tagLength, tagOut);
        String tag = ((String) tagOut[0]).intern();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char messageKey = (char) (46722 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        int messageOffset = ExpandableListView.getPackedPositionChild(0L) + 215;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int messageLength = 41 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        Object[] messageOut = new Object[1];
        decodeString(messageKey, messageOffset, messageLength, messageOut);
        ConsoleLogger.logWarning(tag, ((String) messageOut[0]).intern());
        // Replenish scheduling comes first, so by the time ensureHceReady checks, any missing
        // replenish job has already been started.
        ensureNfcEnabled();
        ensureHceReady();
        int exit = branchCounter + 61;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            throw null;
        }
    }

    /**
     * When no replenish job is scheduled, setupNfc logs and starts one through
     * JobSchedulerHelper.runReplenish. When one is already scheduled, nothing happens.
     */
    public void ensureNfcEnabled() {
        int zero = 2 % 2;
        int entry = branchCounter + 37;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        if (!JobSchedulerHelper.isReplenishScheduled(appContext)) {
            int step = branchIndex + 69;
            branchCounter = step % 128;
            if (step % 2 == 0) {
                setupNfc(appContext);
                throw null;
            }
            setupNfc(appContext);
        }
    }

    /**
     * When the check routed through JobSchedulerHelper.dispatchTimed returns false, teardownNfc
     * logs and runs the notification schedule. A true result leaves everything as it is.
     */
    public void ensureHceReady() {
        int zero = 2 % 2;
        int entry = branchIndex + 75;
        branchCounter = entry % 128;
        if (entry % 2 == 0) {
            ((Boolean) JobSchedulerHelper.dispatchTimed(new Object[]{appContext}, 1615325944, -1615325943,
                    (int) System.currentTimeMillis())).booleanValue();
            throw null;
        }
        if (!(Boolean) JobSchedulerHelper.dispatchTimed(new Object[]{appContext}, 1615325944, -1615325943,
                (int) System.currentTimeMillis())) {
            int step = branchCounter + 5;
            branchIndex = step % 128;
            if (step % 2 != 0) {
                teardownNfc(appContext);
                ((Object) null).hashCode();
                throw null;
            }
            teardownNfc(appContext);
        }
    }

    /**
     * Serializes id and token together as a Pair with Gson and writes the JSON under a decoded
     * prefix plus id. getToken can then confirm a match by comparing the stored first element with
     * the id it was asked for. A second call with the same id overwrites the earlier entry.
     */
    public void storeToken(String id, TokenInfo token) {
        int zero = 2 % 2;
        String entry = new Gson().toJson(new Pair(id, token));
        // Preferences comes from AppBootstrap's dispatch entry on every call, not from a field, so
        // each read and write goes to whatever instance that entry returns at the time.
        Preferences p = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis());
        char key = (char) (40763 - (ViewConfiguration.getLongPressTimeout() >> 16));
        int offset = TextUtils.indexOf("", "") + 256;
        int length = TextUtils.getOffsetAfter("", 0) + 31;
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        // The key is prefix plus id, such as prefix + "c1". getToken builds the same prefix from
        // its own key, offset and length values, which must keep matching these for entries to be
        // found.
        p.putString2(((String) out[0]).intern() + id, entry);
        int exit = branchCounter + 45;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            int fault = 33 / 0;
        }
    }

    // The step-up challenges of freshly provisioned tokens by card id (the step-up screen lists their methods).
    private static final Map<String, StepUpChallenge> stepUpChallenges = new HashMap<>();

    // A freshly provisioned token, kept under its card id by the id its step-up challenge carries.
    public void storeToken(String id, StepUpChallenge challenge) {
        // The challenge lives only in this static map, shared by all instances and lost with the
        // process, while the TokenInfo built from its request id is written to Preferences. After
        // a restart getToken still finds the token, but getStepUpChallenge returns null.
        stepUpChallenges.put(id, challenge);
        storeToken(id, new TokenInfo(challenge.getRequestId()));
    }

    /**
     * Returns null for any id not stored through storeToken(id, challenge) in this process.
     */
    public StepUpChallenge getStepUpChallenge(String id) {
        return stepUpChallenges.get(id);
    }

    /**
     * Reads the JSON saved by storeToken, parses it as a TokenEntry, and returns the TokenInfo
     * only when the stored first element equals id. A missing key and a mismatched id both give
     * null. An entry saved for "c1" and read back under "c1" returns its token, while one whose
     * first element differs returns null.
     */
    public TokenInfo getToken(String id) {
        int zero = 2 % 2;
        Preferences p = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis());
        char key = (char) (TextUtils.getCapsMode("", 0, 0) + 40763);
        int offset = Color.blue(0) + 256;
        int length = (ViewConfiguration.getPressedStateDuration() >> 16) + 31;
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        // JsonUtil parses into TokenEntry, a Pair subclass, so first and second can be read
        // directly as fields.
        TokenEntry entry = JsonUtil.fromJson(p.getString(((String) out[0]).intern() + id), TokenEntry.class);
        if (entry != null && Objects.equals(entry.first, id)) {
            int hit = branchIndex + 119;
            branchCounter = hit % 128;
            TokenInfo second;
            if (hit % 2 == 0) {
                second = entry.second;
                int fault = 89 / 0;
            } else {
                second = entry.second;
            }
            return second;
        }
        int miss = branchIndex + 67;
        branchCounter = miss % 128;
        int missParity = miss % 2;
        return null;
    }

    /**
     * Marks id with a Pair of id and TRUE under its own decoded prefix, separate from the token
     * prefix. hasFlag checks only that the first element matches, not the stored value.
     */
    public void storeFlag(String id) {
        int zero = 2 % 2;
        String entry = new Gson().toJson(new Pair(id, Boolean.TRUE));
        Preferences p = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis());
        char key = (char) (ExpandableListView.getPackedPositionType(0L) + 5358);
        float pointLength = PointF.length(0.0F, 0.0F);
        int offset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 287;
        int length = View.combineMeasuredStates(0, 0) + 26;
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        // Writing the same id twice leaves one entry; there is no method here that removes it.
        p.putString2(((String) out[0]).intern() + id, entry);
        int exit = branchCounter + 71;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            throw null;
        }
    }

    /**
     * True only when an entry exists under prefix plus id and its first element equals id. A
     * missing key returns false.
     */
    public boolean hasFlag(String id) {
        int zero = 2 % 2;
        Preferences p = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis());
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char key = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 5357);
        int offset = 287 - ExpandableListView.getPackedPositionType(0L);
        int length = 26 - TextUtils.getOffsetAfter("", 0);
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        FlagEntry entry = JsonUtil.fromJson(p.getString(((String) out[0]).intern() + id), FlagEntry.class);
        if (entry != null) {
            int hit = branchIndex + 79;
            branchCounter = hit % 128;
            if (hit % 2 == 0) {
                Objects.equals(entry.first, id);
                ((Object) null).hashCode();
                throw null;
            }
            if (Objects.equals(entry.first, id)) {
                return true;
            }
        }
        int miss = branchIndex + 125;
        branchCounter = miss % 128;
        int missParity = miss % 2;
        return false;
    }

    /**
     * False when no token is stored for id. Otherwise returns the stored TokenInfo's isActive,
     * read through a second getToken call.
     */
    public boolean isTokenActive(String id) {
        int zero = 2 % 2;
        int entry = branchCounter + 9;
        branchIndex = entry % 128;
        if (entry % 2 != 0) {
            TokenInfo token = getToken(id);
            int fault = 81 / 0;
            if (token == null) {
                return false;
            }
        } else if (getToken(id) == null) {
            return false;
        }
        boolean active = getToken(id).isActive();
        int exit = branchCounter + 95;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
        return active;
    }

    /**
     * Reads a long stored under a decoded prefix plus ref and passes it to CoalesceKt.coalesceLong
     * with -1 as the fallback, so callers should read -1 as "never written".
     */
    public long getTimestamp(String ref) {
        int zero = 2 % 2;
        Preferences p = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis());
        char key = (char) (13358 - (ViewConfiguration.getTapTimeout() >> 16));
        int offset = ExpandableListView.getPackedPositionGroup(0L) + 313;
        int length = (ViewConfiguration.getTapTimeout() >> 16) + 41;
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        long ts = CoalesceKt.coalesceLong(p.getLong(((String) out[0]).intern() + ref), -1L);
        int exit = branchCounter + 25;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
        return ts;
    }

    /**
     * Writes ts under the prefix plus ref that getTimestamp reads. The two methods compute key,
     * offset and length through different platform calls, which must keep giving equal values for
     * reads to find writes.
     */
    public void putTimestamp(String ref, long ts) {
        int zero = 2 % 2;
        Preferences p = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis());
        char key = (char) (13358 - Color.red(0));
        int offset = 312 - TextUtils.indexOf("", '0', 0);
        float minVolume = AudioTrack.getMinVolume();
        int length = 41 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        p.putLong2(((String) out[0]).intern() + ref, ts);
        int exit = branchCounter + 21;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
    }

    /**
     * Reads the one string kept under a fixed decoded key with no id suffix; setStringValue writes
     * to the same key.
     */
    public String getStringValue() {
        int zero = 2 % 2;
        int entry = branchIndex + 15;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        Preferences p = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis());
        char key = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 63330);
        int offset = 354 - Color.argb(0, 0, 0, 0);
        int length = 86 - AndroidCharacter.getMirror('0');
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        String val = p.getString(((String) out[0]).intern());
        int exit = branchCounter + 5;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return val;
    }

    /**
     * Stores val under the fixed key that getStringValue reads, replacing any earlier value.
     */
    public void setStringValue(String val) {
        int zero = 2 % 2;
        int entry = branchCounter + 119;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        Preferences p = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis());
        char key = (char) (View.MeasureSpec.getSize(0) + 63330);
        int offset = KeyEvent.getDeadChar(0, 0) + 354;
        int length = 37 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        p.putString2(((String) out[0]).intern(), val);
        int exit = branchCounter + 53;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
    }

    /**
     * Builds a VtsRequest from VisaPaymentManager's security context, seals it with buildRequest,
     * and returns the raw device-perso LiveData without onboarding anything. registerDevice sends
     * the same request but maps the reply.
     */
    public LiveData<Resource<DeviceEncryptionInfo>> fetchDeviceRegistration() {
        int zero = 2 % 2;
        VtsRequest request = new VtsRequest(VisaPaymentManager.getOrCreate(appContext)
                .getVtsSecurityContext());
        LiveData<Resource<DeviceEncryptionInfo>> data = getStore().getCbpProvisioningService()
                .encDevicePersoData(clientId, buildRequest(request));
        int exit = branchIndex + 43;
        branchCounter = exit % 128;
        int exitParity = exit % 2;
        return data;
    }

    /**
     * Sends the same request as fetchDeviceRegistration and maps each emitted Resource through
     * handleRegistration into a Boolean result. Transformations.map only applies the function
     * while the returned LiveData has an active observer.
     */
    public LiveData<Resource<Boolean>> registerDevice() {
        int zero = 2 % 2;
        VtsRequest request = new VtsRequest(VisaPaymentManager.getOrCreate(appContext)
                .getVtsSecurityContext());
        LiveData data = Transformations.map(getStore().getCbpProvisioningService().encDevicePersoData(clientId, buildRequest(request)),
                (Function1<Resource<DeviceEncryptionInfo>, Resource>) this::handleRegistration);
        int exit = branchIndex + 55;
        branchCounter = exit % 128;
        int exitParity = exit % 2;
        return data;
    }

    /**
     * Returns Resource.success(TRUE) only when the reply is a SUCCESS with data and
     * onboardDevicePerso accepts that data; in that case the device id is also stored in the
     * SessionStore. Every other case logs a warning, reports an event pair, and still returns a
     * success Resource holding FALSE. Observers must therefore read the Boolean, not the status.
     */
    private Resource<Boolean> handleRegistration(Resource<DeviceEncryptionInfo> result) {
        int zero = 2 % 2;
        int entry = branchIndex + 43;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        if (result.status == Resource.Status.SUCCESS) {
            int step = branchCounter + 23;
            branchIndex = step % 128;
            if (step % 2 != 0) {
                Object data = result.data;
                throw null;
            }
            if (result.data != null) {
                // isPassValid hands the data to onboardDevicePerso, and its answer decides whether
                // the device id is kept.
                if (isPassValid(result.data)) {
                    String logTag = WalletManager.LOG_TAG;
                    char key = (char) KeyEvent.normalizeMetaState(0);
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    int offset = 393 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    int length = 71 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                    Object[] out = new Object[1];
                    decodeString(key, offset, length, out);
                    ConsoleLogger.logLong(logTag, ((String) out[0]).intern() + String.valueOf(result.data));
                    DeviceEncryptionInfo registration = result.data;
                    Object[] args = new Object[1];
                    ((SessionStore) AccountManager.dispatch(args, -1303127421, 1303127424,
                            System.identityHashCode(args[0] = dataStore))).setDeviceId(registration.getDeviceId());
                    return Resource.success(Boolean.TRUE);
                }
                String logTag = WalletManager.LOG_TAG;
                char warningKey = (char) TextUtils.getTrimmedLength("");
                int warningOffset = TextUtils.indexOf("", "") + 462;
                int warningLength = Gravity.getAbsoluteGravity(0, 0) + 77;
                Object[] warningOut = new Object[1];
                decodeString(warningKey, warningOffset, warningLength, warningOut);
                ConsoleLogger.logWarning(logTag, ((String) warningOut[0]).intern());
                // Onboarding rejected the data: the warning is followed by an event and detail
                // pair sent through EventReporter.
                EventReporter reporter = EventReporter.INSTANCE;
                char eventKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 55751);
                float minVolume = AudioTrack.getMinVolume();
                int eventOffset = 539 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int eventLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 62;
                Object[] eventOut = new Object[1];
                decodeString(eventKey, eventOffset, eventLength, eventOut);
                String event = ((String) eventOut[0]).intern();
                char detailKey = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 38845);
                int detailOffset = KeyEvent.normalizeMetaState(0) + 602;
                int detailLength = 45 - android.os.Process.getGidForName("");
                Object[] detailOut = new Object[1];
                decodeString(detailKey, detailOffset, detailLength, detailOut);
                reporter.reportPair(event, ((String) detailOut[0]).intern());
                return Resource.success(Boolean.FALSE);
            }
        }
        // A non-success status or null data lands here.
        String logTag = WalletManager.LOG_TAG;
        char warningKey = (char) View.MeasureSpec.getSize(0);
        int warningOffset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 462;
        int warningLength = TextUtils.lastIndexOf("", '0') + 78;
        Object[] warningOut = new Object[1];
        decodeString(warningKey, warningOffset, warningLength, warningOut);
        ConsoleLogger.logWarning(logTag, ((String) warningOut[0]).intern());
        EventReporter reporter = EventReporter.INSTANCE;
        char eventKey = (char) (TextUtils.lastIndexOf("", '0') + 1);
        int eventOffset = TextUtils.indexOf("", '0', 0) + 649;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int eventLength = 59 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        Object[] eventOut = new Object[1];
        decodeString(eventKey, eventOffset, eventLength, eventOut);
        String event = ((String) eventOut[0]).intern();
        char detailKey = (char) (38845 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
        int detailOffset = View.resolveSizeAndState(0, 0, 0) + 602;
        int detailLength = 46 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] detailOut = new Object[1];
        decodeString(detailKey, detailOffset, detailLength, detailOut);
        reporter.reportPair(event, ((String) detailOut[0]).intern());
        // The failure is still wrapped in Resource.success, carrying FALSE as its data.
        Resource failure = Resource.success(Boolean.FALSE);
        int exit = branchIndex + 23;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return failure;
    }

    /**
     * Sends the sealed device request, maps the reply through handleRegistrationAndProvision, and
     * keeps a forever observer on the mapped LiveData. Without that observer the map function, and
     * with it the onboarding and provisioning, would never run. The observer removes itself on its
     * first value, so each call runs the chain once.
     */
    public void registerDeviceAndProvision() {
        int zero = 2 % 2;
        VtsRequest request = new VtsRequest(VisaPaymentManager.getOrCreate(appContext)
                .getVtsSecurityContext());
        LiveData registration = Transformations.map(getStore().getCbpProvisioningService().encDevicePersoData(clientId,
                buildRequest(request)),
                (Function1<Resource<DeviceEncryptionInfo>, Resource>) this::handleRegistrationAndProvision);
        WalletManager self = this;
        // Anonymous observer whose only job is to detach and log once; the real work has already
        // happened in the map function before onChanged is called.
        registration.observeForever(new Observer() {
            // Own copies of the name key and cipher state, used only by this observer's
            // decodeMessage and decodeName.
            private static byte[] nameKey;
            private static int nameSeed;
            private static int decodeIndex;
            private static int decodeCounter;
            private static int branchIndex;
            private static int branchCounter;
            private static long cipherKey;
            private static int cipherMask;
            private static char cipherChar;

            static {
                // initKey must run before decodeName is used. The three cipher constants below are
                // mixed into every char this observer decodes.
                initKey();
                decodeIndex = 0;
                decodeCounter = 1;
                branchIndex = 0;
                branchCounter = 1;
                cipherKey = 3487963146859709398L;
                cipherMask = -449360843;
                cipherChar = '\u4c35';
            }

            // Decodes a log message by mixing the key, table and cipher characters.
            private static void decodeMessage(String keyText, int shift, String tableText, char mask, String cipherText,
                    Object[] out) {
                try {
                    int zero = 2 % 2;
                    int entry = decodeCounter + 61;
                    decodeIndex = entry % 128;
                    int entryParity = entry % 2;
                    // Null inputs pass through as null here, but key, table and cipher text must
                    // all be non-null, since their lengths are read below.
                    char[] cipher = (char[]) (cipherText != null ? cipherText.toCharArray() : cipherText);
                    Object tableChars;
                    if (tableText != null) {
                        int step = decodeIndex + 109;
                        decodeCounter = step % 128;
                        int stepParity = step % 2;
                        tableChars = tableText.toCharArray();
                    } else {
                        tableChars = tableText;
                    }
                    char[] table = (char[]) tableChars;
                    Object keyChars;
                    if (keyText != null) {
                        int step = decodeCounter + 19;
                        decodeIndex = step % 128;
                        if (step % 2 != 0) {
                            keyText.toCharArray();
                            throw null;
                        }
                        keyChars = keyText.toCharArray();
                    } else {
                        keyChars = keyText;
                    }
                    char[] keys = (char[]) keyChars;
                    // DecodeState3 carries the current position and a value slot that the
                    // reflective steps read and fill.
                    DecodeState3 state = new DecodeState3();
                    int keyCount = keys.length;
                    // Working copies, so the XOR into keyCopy[0] and the shift added to
                    // tableCopy[2] never touch the caller's text. The key needs at least one char
                    // and the table at least three.
                    char[] keyCopy = new char[keyCount];
                    int tableCount = table.length;
                    char[] tableCopy = new char[tableCount];
                    System.arraycopy(keys, 0, keyCopy, 0, keyCount);
                    System.arraycopy(table, 0, tableCopy, 0, tableCount);
                    keyCopy[0] ^= mask;
                    tableCopy[2] += (char) shift;
                    int cipherCount = cipher.length;
                    char[] plain = new char[cipherCount];
                    state.index = 0;
                    while (state.index < cipherCount) {
                        Throwable failure;
                        decode: {
                            int first;
                            int second;
                            try {
                                Object[] args = {state};
                                Object method = ReflectionCache.methodCache.get(-134573372);
                                if (method == null) {
                                    int classId = 1890 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                                    int classSize = 35 - TextUtils.getOffsetBefore("", 0);
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class target = (Class) ReflectionCache.resolveClass(classId, classSize,
                                            (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 633));
                                    byte zeroByte = (byte) 0;
                                    byte sameByte = (byte) zeroByte;
                                    Object[] name = new Object[1];
                                    decodeName(zeroByte, sameByte, (byte) (sameByte + 2), name);
                                    method = target.getMethod((String) name[0], Object.class);
                                    ReflectionCache.methodCache.put(-134573372, method);
                                }
                                // Two reflective reads from the state give the table index, first,
                                // and the key index, second, used for this char.
                                first = (Integer) ((Method) method).invoke(null, args);
                                Object[] secondArgs = {state};
                                Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                                if (secondMethod == null) {
                                    int classId = (android.os.Process.myTid() >> 22) + 312;
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class target = (Class) ReflectionCache.resolveClass(classId,
                                            34 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                            (char) (27660 - AndroidCharacter.getMirror('0')));
                                    byte zeroByte = (byte) 0;
                                    byte sameByte = (byte) zeroByte;
                                    Object[] name = new Object[1];
                                    decodeName(zeroByte, sameByte, (byte) sameByte, name);
                                    secondMethod = target.getMethod((String) name[0], Object.class);
                                    ReflectionCache.methodCache.put(1197667147, secondMethod);
                                }
                                second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            // Key chars cycle through state.index % 4, so the key is read as a
                            // four-slot ring: positions 0, 4 and 8 all use slot 0.
                            int product = keyCopy[state.index % 4] * 32718;
                            char tableChar = tableCopy[first];
                            try {
                                Object[] args = new Object[3];
                                args[2] = (int) tableChar;
                                args[1] = product;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(326162110);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.resolveClass(1108
                                            - TextUtils.getOffsetAfter("", 0), 35 - KeyEvent.getDeadChar(0, 0),
                                            (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 42735));
                                    byte zeroByte = (byte) 0;
                                    byte sameByte = (byte) zeroByte;
                                    Object[] name = new Object[1];
                                    decodeName(zeroByte, sameByte, (byte) (sameByte + 1), name);
                                    method = target.getMethod((String) name[0], Object.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(326162110, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            int secondProduct = keyCopy[second] * 32718;
                            char secondTableChar = tableCopy[first];
                            char mixed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) secondTableChar;
                                args[0] = secondProduct;
                                Object method = ReflectionCache.methodCache.get(115901644);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(102 - MotionEvent.axisFromString(""),
                                            34 - TextUtils.indexOf("", '0'), (char) Gravity.getAbsoluteGravity(0, 0)))
                                            .getMethod("", int.class, int.class);
                                    ReflectionCache.methodCache.put(115901644, method);
                                }
                                mixed = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            // The mixed char replaces the table slot at second, and the state's
                            // value replaces the key slot, so each char changes the tables the
                            // next char is decoded with. The steps must keep this order.
                            tableCopy[second] = mixed;
                            keyCopy[second] = state.value;
                            int position = state.index;
                            char encoded = cipher[state.index];
                            // The plain char comes from the updated key slot XORed with the cipher
                            // char and the three stored constants, each first XORed with the same
                            // 64-bit value.
                            long mixedKey = keyCopy[second] ^ encoded ^ (cipherKey ^ 0xc2ea5de2e5374c35L);
                            plain[position] = (char) (int) ((int) (cipherMask ^ 0xc2ea5de2e5374c35L) ^ mixedKey
                                    ^ (char) (int) (cipherChar ^ 0xc2ea5de2e5374c35L));
                            state.index++;
                            continue;
                        }
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    // All chars are decoded; the result goes to out[0] for the caller.
                    out[0] = new String(plain);
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            @Override
            public void onChanged(Object value) {
                int zero = 2 % 2;
                int entry = branchCounter + 93;
                branchIndex = entry % 128;
                int entryParity = entry % 2;
                onResult((Resource) value);
                if (entryParity != 0) {
                    int fault = 10 / 0;
                }
                int exit = branchCounter + 73;
                branchIndex = exit % 128;
                if (exit % 2 != 0) {
                    int fault = 46 / 0;
                }
            }

            // Detaches from the mapped registration LiveData first, so later emissions are
            // ignored, then logs a decoded message. The emitted value itself is never read.
            public void onResult(Resource<DeviceEncryptionInfo> result) {
                int zero = 2 % 2;
                int entry = branchIndex + 51;
                branchCounter = entry % 128;
                String logTag;
                Object message;
                if (entry % 2 == 0) {
                    registration.removeObserver(this);
                    logTag = WalletManager.LOG_TAG;
                    int shift = -118891658 - TextUtils.getCapsMode("", 0, 1);
                    char mask = (char) (61797 / TextUtils.indexOf("", "", 0, 0));
                    Object[] out;
                    Object[] outRef = out = new Object[1];
                    decodeMessage("", shift, "", mask,
                            "",
                            out);
                    message = outRef[0];
                } else {
                    registration.removeObserver(this);
                    logTag = WalletManager.LOG_TAG;
                    int shift = -118891658 - TextUtils.getCapsMode("", 0, 0);
                    char mask = (char) (TextUtils.indexOf("", "", 0, 0) + 61797);
                    Object[] out;
                    Object[] outRef = out = new Object[1];
                    decodeMessage("", shift, "", mask,
                            "",
                            out);
                    message = outRef[0];
                }
                ConsoleLogger.logLong(logTag, ((String) message).intern());
                int exit = branchCounter + 85;
                branchIndex = exit % 128;
                int exitParity = exit % 2;
            }

            // Builds a reflective method name from the key bytes.
            private static void decodeName(short first, short second, int base, Object[] out) {
                // count is 1 - 2*second, so second 0 gives a one-byte name and the loop returns
                // before nameKey is read.
                int index = 4 - first * 2;
                int count = 1 - second * 2;
                byte[] key = nameKey;
                int value = 119 - base;
                byte[] bytes = new byte[count];
                int position;
                // A null key shifts the start value and index; an empty but non-null key takes the
                // else branch.
                if (key == null) {
                    value = index + count;
                    index++;
                    position = 0;
                } else {
                    position = 0;
                }
                while (true) {
                    int nextPosition = position + 1;
                    bytes[position] = (byte) value;
                    if (nextPosition == count) {
                        // new String(bytes, 0) builds each char from high byte 0 and one byte, so
                        // bytes map one to one onto chars.
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += key[index];
                    index++;
                    position = nextPosition;
                }
            }

            // Gives this observer's decodeName its key; called from the static initializer.
            static void initKey() {
                nameKey = new byte[]{};
                nameSeed = 158;
            }
        });
        int exit = branchIndex + 63;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            int fault = 35 / 0;
        }
    }

    /**
     * Map function for registerDeviceAndProvision. On a SUCCESS with data that onboards, it stores
     * the device id and provisions every pending instrument from the account store. Every other
     * outcome logs a warning and reports an event pair. It always returns null, so the mapped
     * LiveData carries no usable value.
     */
    private Resource<DeviceEncryptionInfo> handleRegistrationAndProvision(Resource<DeviceEncryptionInfo> result) {
        int zero = 2 % 2;
        if (result.status == Resource.Status.SUCCESS && result.data != null) {
            if (isPassValid(result.data)) {
                String logTag = WalletManager.LOG_TAG;
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                char key = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 33727);
                int offset = 707 - View.combineMeasuredStates(0, 0);
                int length = TextUtils.lastIndexOf("", '0') + 81;
                Object[] out = new Object[1];
                decodeString(key, offset, length, out);
                ConsoleLogger.logLong(logTag, ((String) out[0]).intern() + String.valueOf(result.data));
                // The device id is stored before provisioning starts, so getPrimaryId already
                // finds it while the instruments are being set up.
                DeviceEncryptionInfo registration = result.data;
                Object[] args = new Object[1];
                ((SessionStore) AccountManager.dispatch(args, -1303127421, 1303127424,
                        System.identityHashCode(args[0] = dataStore))).setDeviceId(registration.getDeviceId());
                // Pending instruments are the ones provisionInstruments will try. A null or empty
                // collection means there is nothing to provision, and the warning path below is
                // taken.
                Collection pending = dataStore.getAccountStore().getPendingInstruments();
                int hasPending = pending != null ? 1 : 0;
                int notEmpty;
                if (pending != null && pending.size() > 0) {
                    int step = branchIndex + 117;
                    branchCounter = step % 128;
                    if (step % 2 != 0) {
                        notEmpty = 1;
                    } else {
                        notEmpty = 0;
                    }
                } else {
                    int step = branchCounter + 27;
                    branchIndex = step % 128;
                    if (step % 2 != 0) {
                        int ratio = 2 / 3;
                    }
                    notEmpty = 0;
                }
                if ((notEmpty & hasPending) != 0) {
                    // The collection is copied into a PaymentInstrument array;
                    // provisionInstruments then filters each entry by NFC feature and SDK
                    // availability.
                    provisionInstruments((PaymentInstrument[]) pending.toArray(new PaymentInstrument[0]));
                } else {
                    // Successful registration but nothing pending: warn and report, without
                    // provisioning.
                    char warningKey = (char) (-1 - android.os.Process.getGidForName(""));
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    int warningOffset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 786;
                    float minVolume = AudioTrack.getMinVolume();
                    int warningLength = 84 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                    Object[] warningOut = new Object[1];
                    decodeString(warningKey, warningOffset, warningLength, warningOut);
                    ConsoleLogger.logWarning(logTag, ((String) warningOut[0]).intern());
                    EventReporter reporter = EventReporter.INSTANCE;
                    char eventKey = (char) (12007 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                    int eventOffset = (ViewConfiguration.getTouchSlop() >> 8) + 871;
                    int eventLength = View.resolveSizeAndState(0, 0, 0) + 52;
                    Object[] eventOut = new Object[1];
                    decodeString(eventKey, eventOffset, eventLength, eventOut);
                    String event = ((String) eventOut[0]).intern();
                    char detailKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 38845);
                    int detailOffset = 602 - (android.os.Process.myTid() >> 22);
                    int detailLength = View.getDefaultSize(0, 0) + 46;
                    Object[] detailOut = new Object[1];
                    decodeString(detailKey, detailOffset, detailLength, detailOut);
                    reporter.reportPair(event, ((String) detailOut[0]).intern());
                }
            } else {
                // Onboarding rejected the device data; no device id is stored.
                String logTag = WalletManager.LOG_TAG;
                char warningKey = (char) TextUtils.getOffsetAfter("", 0);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int warningOffset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 922;
                int warningLength = 87 - TextUtils.indexOf("", "");
                Object[] warningOut = new Object[1];
                decodeString(warningKey, warningOffset, warningLength, warningOut);
                ConsoleLogger.logWarning(logTag, ((String) warningOut[0]).intern());
                EventReporter reporter = EventReporter.INSTANCE;
                float pointLength = PointF.length(0.0F, 0.0F);
                char eventKey = (char) (55751 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                int eventOffset = 539 - View.MeasureSpec.getMode(0);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int eventLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 62;
                Object[] eventOut = new Object[1];
                decodeString(eventKey, eventOffset, eventLength, eventOut);
                String event = ((String) eventOut[0]).intern();
                char detailKey = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 38845);
                int detailOffset = 602 - KeyEvent.keyCodeFromString("");
                int detailLength = 46 - TextUtils.getOffsetAfter("", 0);
                Object[] detailOut = new Object[1];
                decodeString(detailKey, detailOffset, detailLength, detailOut);
                reporter.reportPair(event, ((String) detailOut[0]).intern());
                int exit = branchIndex + 17;
                branchCounter = exit % 128;
                if (exit % 2 == 0) {
                    int remainder = 4 % 5;
                }
            }
        } else {
            // A service error, a non-success status or missing data.
            String logTag = WalletManager.LOG_TAG;
            char warningKey = (char) Color.blue(0);
            int warningOffset = TextUtils.indexOf("", '0', 0) + 924;
            int warningLength = KeyEvent.keyCodeFromString("") + 87;
            Object[] warningOut = new Object[1];
            decodeString(warningKey, warningOffset, warningLength, warningOut);
            ConsoleLogger.logWarning(logTag, ((String) warningOut[0]).intern());
            EventReporter reporter = EventReporter.INSTANCE;
            char eventKey = (char) ExpandableListView.getPackedPositionType(0L);
            int eventOffset = 648 - (ViewConfiguration.getScrollBarSize() >> 8);
            int eventLength = 59 - (android.os.Process.myPid() >> 22);
            Object[] eventOut = new Object[1];
            decodeString(eventKey, eventOffset, eventLength, eventOut);
            String event = ((String) eventOut[0]).intern();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char detailKey = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 38844);
            int detailOffset = 602 - View.getDefaultSize(0, 0);
            int detailLength = 46 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            Object[] detailOut = new Object[1];
            decodeString(detailKey, detailOffset, detailLength, detailOut);
            reporter.reportPair(event, ((String) detailOut[0]).intern());
        }
        return null;
    }

    /**
     * Maps the token-reference lookup for ref through resolveTokenKey. Each emission yields the
     * token id as a success or an error with null data, and a found id is stored against ref as a
     * side effect.
     */
    public LiveData<Resource<String>> fetchTokenStatus(String ref) {
        int zero = 2 % 2;
        int entry = branchIndex + 21;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        LiveData data = Transformations.map(fetchCardInfo(ref),
                (Function1<Resource<ProvisionedTokenRef>, Resource>) info -> {
            int none = 2 % 2;
            int step = branchCounter + 121;
            branchIndex = step % 128;
            int stepParity = step % 2;
            Resource<String> result = resolveTokenKey(info, ref);
            int after = branchIndex + 55;
            branchCounter = after % 128;
            int afterParity = after % 2;
            return result;
        });
        int exit = branchCounter + 25;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return data;
    }

    /**
     * On a SUCCESS whose data carries a non-empty token id, stores ref to that id in the legacy
     * map, logs, and returns the id. An empty id, a non-success status or null data each log their
     * own warning and return Resource.error(null), so callers cannot tell these cases apart by the
     * result.
     */
    private Resource<String> resolveTokenKey(Resource<ProvisionedTokenRef> info, String ref) {
        int zero = 2 % 2;
        int entry = branchIndex + 5;
        branchCounter = entry % 128;
        if (entry % 2 == 0) {
            Resource.Status status = info.status;
            Resource.Status success = Resource.Status.SUCCESS;
            ((Object) null).hashCode();
            throw null;
        }
        if (info.status == Resource.Status.SUCCESS) {
            int step = branchIndex + 63;
            branchCounter = step % 128;
            if (step % 2 == 0) {
                Object data = info.data;
                throw null;
            }
            if (info.data != null) {
                int check = branchCounter + 119;
                branchIndex = check % 128;
                if (check % 2 != 0) {
                    TextUtils.isEmpty(info.data.getVProvisionedTokenId());
                    ((Object) null).hashCode();
                    throw null;
                }
                ProvisionedTokenRef response = info.data;
                if (!TextUtils.isEmpty(response.getVProvisionedTokenId())) {
                    // Stored before returning, so a later countActiveInstruments sees the mapping
                    // for ref.
                    dataStore.getAccountStore().putLegacy(ref, response.getVProvisionedTokenId());
                    String logTag = WalletManager.LOG_TAG;
                    char prefixKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int prefixOffset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1009;
                    int prefixLength = 34 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    Object[] prefixOut = new Object[1];
                    decodeString(prefixKey, prefixOffset, prefixLength, prefixOut);
                    String prefix = ((String) prefixOut[0]).intern();
                    char suffixKey = (char) TextUtils.indexOf("", "", 0, 0);
                    int suffixOffset = 1044 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    int suffixLength = ExpandableListView.getPackedPositionGroup(0L) + 21;
                    Object[] suffixOut = new Object[1];
                    decodeString(suffixKey, suffixOffset, suffixLength, suffixOut);
                    ConsoleLogger.logLong(logTag, prefix + ref + ((String) suffixOut[0]).intern()
                            + response.getVProvisionedTokenId());
                    return Resource.success(response.getVProvisionedTokenId());
                }
                String logTag = WalletManager.LOG_TAG;
                char key = (char) (KeyEvent.normalizeMetaState(0) + 62097);
                int offset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 1065;
                float complexToFloat = TypedValue.complexToFloat(0);
                int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 67;
                Object[] out = new Object[1];
                decodeString(key, offset, length, out);
                ConsoleLogger.logWarning(logTag, ((String) out[0]).intern());
                return Resource.error(null);
            }
        }
        String logTag = WalletManager.LOG_TAG;
        char key = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 1132;
        int length = 62 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        ConsoleLogger.logWarning(logTag, ((String) out[0]).intern());
        return Resource.error(null);
    }

    /**
     * Unpacks the array built in observeCardData in the order manager, ref, result, then calls
     * handleCardData. A different order fails the casts with ClassCastException.
     */
    private static Object handleCardDataArgs(Object[] args) {
        WalletManager manager = (WalletManager) args[0];
        String ref = (String) args[1];
        Resource result = (Resource) args[2];
        int zero = 2 % 2;
        int entry = branchIndex + 67;
        branchCounter = entry % 128;
        if (entry % 2 == 0) {
            manager.handleCardData(result, ref);
            ((Object) null).hashCode();
            throw null;
        }
        return manager.handleCardData(result, ref);
    }

    /**
     * Fetches token info for cookie and maps each emission through dispatch into handleCardData,
     * with ref as the card id. Processing happens only while the returned LiveData is observed,
     * once per emission.
     */
    public LiveData<Resource<String>> observeCardData(String ref, String cookie) {
        int zero = 2 % 2;
        int entry = branchCounter + 21;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        LiveData<Resource<ProvisionedToken>> data = fetchInstrumentByName(cookie);
        if (entryParity != 0) {
            Transformations.map(data,
                    (Function1<Resource<ProvisionedToken>, Resource>) result -> (Resource) dispatch(new Object[]{this,
                    ref, result}, 1798811889, -1798811889, System.identityHashCode(this)));
            ((Object) null).hashCode();
            throw null;
        }
        // The lambda packs this, ref and the result into an array for dispatch; the last argument
        // is this object's identity hash.
        LiveData mapped = Transformations.map(data,
                (Function1<Resource<ProvisionedToken>, Resource>) result -> (Resource) dispatch(new Object[]{this,
                ref, result}, 1798811889, -1798811889, System.identityHashCode(this)));
        int exit = branchCounter + 89;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return mapped;
    }

    /**
     * For a SUCCESS with data and a non-empty token id, logs the token, runs processCard with ref
     * as the card id, and returns the token id. A missing id logs a warning naming ref. Any
     * non-success status or null data returns Resource.error(null) without logging.
     */
    private Resource<String> handleCardData(Resource<ProvisionedToken> result, String ref) {
        int zero = 2 % 2;
        int entry = branchCounter + 123;
        branchIndex = entry % 128;
        if (entry % 2 != 0) {
            Resource.Status status = result.status;
            Resource.Status success = Resource.Status.SUCCESS;
            throw null;
        }
        if (result.status == Resource.Status.SUCCESS && result.data != null) {
            int step = branchCounter + 97;
            branchIndex = step % 128;
            int stepParity = step % 2;
            ProvisionedToken data = result.data;
            if (!TextUtils.isEmpty(data.getVProvisionedTokenID())) {
                String tokenId = data.getVProvisionedTokenID();
                ProvisionedToken token = result.data;
                String logTag = WalletManager.LOG_TAG;
                char key = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 3130);
                int offset = Color.alpha(0) + 1194;
                int length = (ViewConfiguration.getTouchSlop() >> 8) + 98;
                Object[] out = new Object[1];
                decodeString(key, offset, length, out);
                ConsoleLogger.logLong(logTag, ((String) out[0]).intern() + token);
                // processCard runs before the success value is returned, so observers get the
                // token id only after the job checks and the token update.
                processCard(token, tokenId, ref);
                return Resource.success(tokenId);
            }
            String logTag = WalletManager.LOG_TAG;
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            char key = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int offset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 1291;
            int length = 73 - Color.blue(0);
            Object[] out = new Object[1];
            decodeString(key, offset, length, out);
            ConsoleLogger.logWarning(logTag, ((String) out[0]).intern() + ref);
            int exit = branchIndex + 21;
            branchCounter = exit % 128;
            if (exit % 2 == 0) {
                int remainder = 4 % 2;
            }
        }
        return Resource.error(null);
    }

    /**
     * Looks up token info for tokenId and, through a one-shot observer, runs processCard with
     * cardId once a SUCCESS with data arrives. The first value of any kind, an error included,
     * removes the observer, so one call leads to processCard at most once.
     */
    public void observeAndProcessCard(String cardId, String tokenId) {
        int zero = 2 % 2;
        LiveData instrumentData = fetchInstrumentByName(tokenId);
        WalletManager manager = this;
        // manager and instrumentData are captured so the observer can call back into this instance
        // and detach itself.
        instrumentData.observeForever(new Observer() {
            // Lookup table, seed and mode flags for this observer's decodeMessage; the flags are
            // set only in the static initializer.
            private static byte[] nameKey;
            private static int nameSeed;
            private static int decodeIndex;
            private static int decodeCounter;
            private static int branchIndex;
            private static int branchCounter;
            private static char[] table;
            private static int tableSeed;
            private static boolean useChars;
            private static boolean useBytes;

            static {
                // nameSeed is zeroed first and then overwritten by initKey, so it ends with
                // initKey's value.
                nameSeed = 0;
                initKey();
                decodeIndex = 0;
                decodeCounter = 1;
                branchIndex = 0;
                branchCounter = 1;
                table = new char[]{};
                tableSeed = 1445548117;
                useChars = true;
                useBytes = true;
            }

            // Decodes a log message through the lookup table, reading either the bytes, the chars or the codes.
            private static void decodeMessage(int[] codes, String bytesText, String charsText, int shift, Object[] out) {
                try {
                    Object bytesSource = bytesText;
                    int zero = 2 % 2;
                    int entry = decodeIndex + 105;
                    decodeCounter = entry % 128;
                    Object charsSource;
                    if (entry % 2 == 0) {
                        int fault = 50 / 0;
                        if (charsText == null) {
                            charsSource = charsText;
                        } else {
                            charsSource = charsText.toCharArray();
                        }
                    } else if (charsText == null) {
                        charsSource = charsText;
                    } else {
                        charsSource = charsText.toCharArray();
                    }
                    char[] chars = (char[]) charsSource;
                    // An empty byte text returns an empty string before any table work.
                    if ("".equals(bytesText)) { out[0] = ""; return; }
                    byte[] bytes = (byte[]) (bytesText != null ? bytesText.getBytes("") : bytesSource);
                    IndexRange range = new IndexRange();
                    char[] lookup = table;
                    Throwable failure;
                    decode: {
                        // Each table char is converted through a reflective call into a new array,
                        // so the static table itself stays unchanged between calls.
                        if (lookup != null) {
                            int step = decodeIndex + 17;
                            decodeCounter = step % 128;
                            int count;
                            char[] mapped;
                            if (step % 2 == 0) {
                                count = lookup.length;
                                mapped = new char[count];
                            } else {
                                count = lookup.length;
                                mapped = new char[count];
                            }
                            for (int position = 0; position < count; position++) {
                                char c = lookup[position];
                                char converted;
                                try {
                                    Object[] args = {(int) c};
                                    Object method = ReflectionCache.methodCache.get(844744935);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.resolveClass(1570 - KeyEvent.getDeadChar(0, 0),
                                                ExpandableListView.getPackedPositionType(0L) + 36,
                                                (char) (2973 - (ViewConfiguration.getTouchSlop() >> 8)));
                                        byte seedByte = (byte) (nameSeed & 3);
                                        byte lowerByte = (byte) (seedByte - 1);
                                        Object[] name = new Object[1];
                                        decodeName(seedByte, lowerByte, (byte) lowerByte, name);
                                        method = target.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(844744935, method);
                                    }
                                    converted = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decode;
                                }
                                mapped[position] = converted;
                            }
                            lookup = mapped;
                        }
                        int seed = tableSeed;
                        int delta;
                        try {
                            Object[] args = {seed};
                            Object method = ReflectionCache.methodCache.get(843897544);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.resolveClass(View.getDefaultSize(0, 0) + 1641,
                                        AndroidCharacter.getMirror('0') - 13,
                                        (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 500));
                                byte zeroByte = (byte) 0;
                                byte sameByte = (byte) zeroByte;
                                Object[] name = new Object[1];
                                decodeName(zeroByte, sameByte, (byte) sameByte, name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(843897544, method);
                            }
                            // delta is derived from tableSeed by a reflective call and subtracted
                            // from every char looked up below.
                            delta = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        // useBytes is set true in the static initializer and never reassigned, so
                        // this branch handles every call that gets this far.
                        if (useBytes) {
                            int step = decodeIndex + 11;
                            decodeCounter = step % 128;
                            int stepParity = step % 2;
                            range.length = bytes.length;
                            char[] result = new char[range.length];
                            range.index = 0;
                            while (range.index < range.length) {
                                // Bytes are read back to front: for three bytes, position 0 reads
                                // byte 2 and position 2 reads byte 0. Each byte plus shift indexes
                                // the mapped table.
                                result[range.index] = (char) (lookup[bytes[range.length - 1 - range.index] + shift] - delta);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = range;
                                    args[0] = range;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getJumpTapTimeout()
                                                >> 16) + 69, 34 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                                (char) (View.MeasureSpec.getMode(0) + 52707)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decode;
                                }
                            }
                            out[0] = new String(result);
                            return;
                        }
                        if (useChars) {
                            range.length = chars.length;
                            char[] result = new char[range.length];
                            range.index = 0;
                            while (range.index < range.length) {
                                int step = decodeIndex + 1;
                                decodeCounter = step % 128;
                                int stepParity = step % 2;
                                result[range.index] = (char) (lookup[chars[range.length - 1 - range.index] - shift] - delta);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = range;
                                    args[0] = range;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        int classId = 69 - Color.alpha(0);
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        method = ((Class) ReflectionCache.resolveClass(classId,
                                                35 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                                (char) (52708 - (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1))))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decode;
                                }
                                int tick = decodeCounter + 81;
                                decodeIndex = tick % 128;
                                if (tick % 2 != 0) {
                                    int remainder = 2 % 5;
                                }
                            }
                            out[0] = new String(result);
                            return;
                        }
                        range.length = codes.length;
                        char[] result = new char[range.length];
                        range.index = 0;
                        while (range.index < range.length) {
                            result[range.index] = (char) (lookup[codes[range.length - 1 - range.index] - shift] - delta);
                            range.index++;
                        }
                        out[0] = new String(result);
                        return;
                    }
                    // Unwraps an invocation wrapper so the callee's own exception is thrown.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            @Override
            public void onChanged(Object value) {
                int zero = 2 % 2;
                int entry = branchCounter + 125;
                branchIndex = entry % 128;
                int entryParity = entry % 2;
                onResult((Resource) value);
                int exit = branchIndex + 125;
                branchCounter = exit % 128;
                int exitParity = exit % 2;
            }

            // On a SUCCESS with data, logs the token and processes it. The observer detaches
            // afterwards on every path.
            public void onResult(Resource<ProvisionedToken> result) {
                int zero = 2 % 2;
                int entry = branchCounter + 71;
                branchIndex = entry % 128;
                int entryParity = entry % 2;
                if (result.status == Resource.Status.SUCCESS) {
                    int step = branchIndex + 39;
                    branchCounter = step % 128;
                    int stepParity = step % 2;
                    if (result.data != null) {
                        ProvisionedToken token = result.data;
                        String logTag = WalletManager.LOG_TAG;
                        int shift = View.MeasureSpec.getMode(0) + 127;
                        Object[] out = new Object[1];
                        decodeMessage(null, "",
                                null, shift, out);
                        ConsoleLogger.logLong(logTag, ((String) out[0]).intern() + token);
                        // processCard receives the token id and card id captured from
                        // observeAndProcessCard's arguments, not values read from the token.
                        manager.processCard(token, tokenId, cardId);
                    }
                }
                // Removed on every path, so only the first emitted value is ever handled.
                instrumentData.removeObserver(this);
            }

            // Sets the name key for this observer's decodeName.
            static void initKey() {
                nameKey = new byte[]{};
                nameSeed = 45;
            }

            // Builds a reflective method name from the key bytes.
            private static void decodeName(byte first, int second, short third, Object[] out) {
                // The name is 1 - 3*third bytes long; with third 0 the loop stores one byte and
                // returns before reading nameKey.
                int index = 4 - second * 4;
                int value = first * 54 + 67;
                byte[] key = nameKey;
                int scaled = third * 3;
                byte[] bytes = new byte[1 - scaled];
                int last = 0 - scaled;
                int position;
                if (key == null) {
                    position = 0;
                    value = last + value;
                    index++;
                } else {
                    position = 0;
                }
                while (true) {
                    bytes[position] = (byte) value;
                    if (position == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    position++;
                    value += key[index];
                    index++;
                }
            }
        });
        int exit = branchIndex + 11;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            throw null;
        }
    }

    /**
     * Makes sure the background jobs exist, then updates the token in VisaPaymentManager and, if
     * the card is registered, records cardId to tokenId. The steps run in order: a missing
     * replenish job is started, the notification schedule runs when its check fails, and only then
     * is the token validated.
     */
    void processCard(ProvisionedToken token, String tokenId, String cardId) {
        int zero = 2 % 2;
        // A missing replenish job is logged and started for the application context.
        if (!JobSchedulerHelper.isReplenishScheduled(AppBootstrap.getAppContext())) {
            int step = branchIndex + 113;
            branchCounter = step % 128;
            int stepParity = step % 2;
            String logTag = WalletManager.LOG_TAG;
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            char key = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 9506);
            int offset = (ViewConfiguration.getEdgeSlop() >> 16) + 1365;
            int length = View.resolveSizeAndState(0, 0, 0) + 62;
            Object[] out = new Object[1];
            decodeString(key, offset, length, out);
            ConsoleLogger.logLong(logTag, ((String) out[0]).intern());
            JobSchedulerHelper.runReplenish(AppBootstrap.getAppContext());
        }
        // The same dispatchTimed check as ensureHceReady; false leads to running the notification
        // schedule here too.
        if (!(Boolean) JobSchedulerHelper.dispatchTimed(new Object[]{AppBootstrap.getAppContext()}, 1615325944,
                -1615325943, (int) System.currentTimeMillis())) {
            String logTag = WalletManager.LOG_TAG;
            char key = (char) (11640 - Color.alpha(0));
            int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1427;
            float complexToFloat = TypedValue.complexToFloat(0);
            int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 68;
            Object[] out = new Object[1];
            decodeString(key, offset, length, out);
            ConsoleLogger.logLong(logTag, ((String) out[0]).intern());
            JobSchedulerHelper.runNotificationSchedule(AppBootstrap.getAppContext());
        }
        // validateCard feeds the token into updateTokenStatus. Only a true result leads to the
        // registration check and the legacy write.
        if (validateCard(token, tokenId)) {
            int step = branchCounter + 39;
            branchIndex = step % 128;
            if (step % 2 != 0) {
                isInstrumentRegistered(cardId);
                throw null;
            }
            // isInstrumentRegistered is given cardId here, while countActiveInstruments passes it
            // token ids taken from the legacy map.
            if (isInstrumentRegistered(cardId)) {
                dataStore.getAccountStore().putLegacy(cardId, tokenId);
                int exit = branchIndex + 101;
                branchCounter = exit % 128;
                int exitParity = exit % 2;
            }
        }
    }

    /**
     * For each instrument with NFC payments enabled and an entry in the SDK session, looks up its
     * token reference and, on success, stores it and continues through observeAndProcessCard.
     * Instruments without an SDK entry are only logged, and those without the feature are skipped
     * without a log. Each lookup gets its own one-shot observer, so instruments complete
     * independently. An empty array does nothing.
     */
    public void provisionInstruments(PaymentInstrument[] instruments) {
        int zero = 2 % 2;
        int entry = branchIndex + 111;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        int count = instruments.length;
        for (int index = 0; index < count; index++) {
            int step = branchIndex + 59;
            branchCounter = step % 128;
            if (step % 2 == 0) {
                FeatureUtils.isFeatureEnabledForCard(instruments[index].getCardId(),
                        ApplicationFeature.NFC_PAYMENTS);
                ((Object) null).hashCode();
                throw null;
            }
            PaymentInstrument instrument = instruments[index];
            // The double negation leaves the feature check as it is: true means the card may pay
            // by NFC.
            if (!!FeatureUtils.isFeatureEnabledForCard(instrument.getCardId(),
                    ApplicationFeature.NFC_PAYMENTS)) {
                if (isInstrumentAvailable(instrument.getCardId())) {
                    LiveData tokenData = fetchCardInfo(instrument.getCardId());
                    WalletManager manager = this;
                    // One observer per instrument; instrument, tokenData and manager are captured
                    // for the callback.
                    tokenData.observeForever(new Observer() {
                        private static byte[] nameKey;
                        private static int nameSeed;
                        private static int decodeIndex;
                        private static int decodeCounter;
                        private static int branchIndex;
                        private static int branchCounter;
                        private static long cipherKey;
                        private static int cipherMask;
                        private static char cipherChar;

                        static {
                            initKey();
                            decodeIndex = 0;
                            decodeCounter = 1;
                            branchIndex = 0;
                            branchCounter = 1;
                            // These cipher constants differ from the registration observer's, so
                            // the two decodeMessage copies are not interchangeable.
                            cipherKey = -4401602456711640011L;
                            cipherMask = -449360843;
                            cipherChar = '\ucd47';
                        }

                        // Decodes a log message by mixing the key, table and cipher characters.
                        private static void decodeMessage(String keyText, int shift, String tableText, char mask,
                                String cipherText, Object[] out) {
                            try {
                                int zero = 2 % 2;
                                int entry = decodeIndex + 111;
                                decodeCounter = entry % 128;
                                if (entry % 2 == 0) {
                                    ((Object) null).hashCode();
                                    throw null;
                                }
                                // Cipher, table and key text must be non-null, because their
                                // lengths are read below.
                                char[] cipher = (char[]) (cipherText != null ? cipherText.toCharArray() : cipherText);
                                char[] table = (char[]) (tableText != null ? tableText.toCharArray() : tableText);
                                Object keyChars;
                                if (keyText != null) {
                                    keyChars = keyText.toCharArray();
                                    int step = decodeCounter + 119;
                                    decodeIndex = step % 128;
                                    int stepParity = step % 2;
                                } else {
                                    keyChars = keyText;
                                }
                                char[] keys = (char[]) keyChars;
                                DecodeState3 state = new DecodeState3();
                                int keyCount = keys.length;
                                char[] keyCopy = new char[keyCount];
                                int tableCount = table.length;
                                char[] tableCopy = new char[tableCount];
                                System.arraycopy(keys, 0, keyCopy, 0, keyCount);
                                System.arraycopy(table, 0, tableCopy, 0, tableCount);
                                // Working copies take the mask and shift, leaving the caller's
                                // text untouched; the key needs one char and the table three.
                                keyCopy[0] ^= mask;
                                tableCopy[2] += (char) shift;
                                int cipherCount = cipher.length;
                                char[] plain = new char[cipherCount];
                                state.index = 0;
                                while (state.index < cipherCount) {
                                    int step = decodeCounter + 3;
                                    decodeIndex = step % 128;
                                    int stepParity = step % 2;
                                    Throwable failure;
                                    decode: {
                                        int first;
                                        int second;
                                        try {
                                            Object[] args = {state};
                                            Object method = ReflectionCache.methodCache.get(-134573372);
                                            if (method == null) {
                                                Class target = (Class) ReflectionCache.resolveClass((ViewConfiguration.getMinimumFlingVelocity()
                                                        >> 16) + 1890, View.resolveSize(0, 0) + 35,
                                                        (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 633));
                                                byte zeroByte = (byte) 0;
                                                byte sameByte = (byte) zeroByte;
                                                Object[] name = new Object[1];
                                                decodeName(zeroByte, sameByte, (byte) sameByte, name);
                                                method = target.getMethod((String) name[0], Object.class);
                                                ReflectionCache.methodCache.put(-134573372, method);
                                            }
                                            first = (Integer) ((Method) method).invoke(null, args);
                                            Object[] secondArgs = {state};
                                            Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                                            if (secondMethod == null) {
                                                int classId = TextUtils.indexOf("", '0') + 313;
                                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                        0);
                                                Class target = (Class) ReflectionCache.resolveClass(classId,
                                                        (packedPositionForChild < 0L ? -1
                                                        : packedPositionForChild == 0L ? 0 : 1) + 35,
                                                        (char) (27612 - Color.green(0)));
                                                byte zeroByte = (byte) 0;
                                                byte sameByte = (byte) zeroByte;
                                                Object[] name = new Object[1];
                                                decodeName(zeroByte, sameByte, (byte) (sameByte + 2), name);
                                                secondMethod = target.getMethod((String) name[0], Object.class);
                                                ReflectionCache.methodCache.put(1197667147, secondMethod);
                                            }
                                            second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                                        } catch (Throwable error) {
                                            failure = error;
                                            break decode;
                                        }
                                        // Four-slot key ring, as in the registration observer's
                                        // decoder.
                                        int product = keyCopy[state.index % 4] * 32718;
                                        char tableChar = tableCopy[first];
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = (int) tableChar;
                                            args[1] = product;
                                            args[0] = state;
                                            Object method = ReflectionCache.methodCache.get(326162110);
                                            if (method == null) {
                                                Class target = (Class) ReflectionCache.resolveClass(View.resolveSizeAndState(0,
                                                        0, 0) + 1108, 34 - TextUtils.lastIndexOf("", '0'),
                                                        (char) (42735 - View.combineMeasuredStates(0, 0)));
                                                byte zeroByte = (byte) 0;
                                                byte sameByte = (byte) zeroByte;
                                                Object[] name = new Object[1];
                                                decodeName(zeroByte, sameByte, (byte) (sameByte + 1), name);
                                                method = target.getMethod((String) name[0], Object.class, int.class, int.class);
                                                ReflectionCache.methodCache.put(326162110, method);
                                            }
                                            ((Method) method).invoke(null, args);
                                        } catch (Throwable error) {
                                            failure = error;
                                            break decode;
                                        }
                                        int secondProduct = keyCopy[second] * 32718;
                                        char secondTableChar = tableCopy[first];
                                        char mixed;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = (int) secondTableChar;
                                            args[0] = secondProduct;
                                            Object method = ReflectionCache.methodCache.get(115901644);
                                            if (method == null) {
                                                int classId = 102 - MotionEvent.axisFromString("");
                                                int classSize = (ViewConfiguration.getFadingEdgeLength() >> 16) + 35;
                                                float minVolume = AudioTrack.getMinVolume();
                                                method = ((Class) ReflectionCache.resolveClass(classId, classSize,
                                                        (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                                                        .getMethod("", int.class, int.class);
                                                ReflectionCache.methodCache.put(115901644, method);
                                            }
                                            mixed = (Character) ((Method) method).invoke(null, args);
                                        } catch (Throwable error) {
                                            failure = error;
                                            break decode;
                                        }
                                        // The table and key slots at second are updated before the
                                        // plain char is read, so each char affects the next one.
                                        tableCopy[second] = mixed;
                                        keyCopy[second] = state.value;
                                        int position = state.index;
                                        char encoded = cipher[state.index];
                                        // The plain char comes from the updated key slot, the
                                        // cipher char and the three constants.
                                        plain[position] = (char) (int) (keyCopy[second] ^ encoded ^ (cipherKey ^ 0xc2ea5de2e5374c35L)
                                                ^ (int) (cipherMask ^ 0xc2ea5de2e5374c35L)
                                                ^ (char) (int) (cipherChar ^ 0xc2ea5de2e5374c35L));
                                        state.index++;
                                        continue;
                                    }
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                                String text = new String(plain);
                                int exit = decodeIndex + 51;
                                decodeCounter = exit % 128;
                                if (exit % 2 == 0) {
                                    int fault = 18 / 0;
                                    out[0] = text;
                                    return;
                                }
                                out[0] = text;
                            } catch (Throwable undeclared) {
                                throw rethrow(undeclared);
                            }
                        }

                        @Override
                        public void onChanged(Object value) {
                            int zero = 2 % 2;
                            int entry = branchIndex + 55;
                            branchCounter = entry % 128;
                            int entryParity = entry % 2;
                            onResult((Resource) value);
                            int exit = branchCounter + 5;
                            branchIndex = exit % 128;
                            if (exit % 2 != 0) {
                                int fault = 51 / 0;
                            }
                        }

                        // On SUCCESS with data, stores the card-to-token mapping through
                        // storeTokenId, logs the token and card ids, then starts
                        // observeAndProcessCard for that pair. The observer detaches after its
                        // first value, whatever the outcome.
                        public void onResult(Resource<ProvisionedTokenRef> result) {
                            int zero = 2 % 2;
                            if (result.status == Resource.Status.SUCCESS && result.data != null) {
                                // Stored before observeAndProcessCard starts; processCard writes
                                // the same pair again only if validation and registration pass.
                                manager.storeTokenId(instrument.getCardId(), result.data.getVProvisionedTokenId());
                                String logTag = WalletManager.LOG_TAG;
                                int prefixShift = Color.argb(0, 0, 0, 0);
                                char prefixMask = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                Object[] prefixOut;
                                Object[] prefixRef = prefixOut = new Object[1];
                                decodeMessage("", prefixShift, "", prefixMask,
                                        "",
                                        prefixOut);
                                String prefix = ((String) prefixRef[0]).intern();
                                String tokenReferenceId = result.data.getVProvisionedTokenId();
                                int suffixShift = android.os.Process.myTid() >> 22;
                                char suffixMask = (char) (30178 - TextUtils.indexOf("", "", 0, 0));
                                Object[] suffixOut = new Object[1];
                                decodeMessage("", suffixShift, "", suffixMask,
                                        "",
                                        suffixOut);
                                ConsoleLogger.logLong(logTag, prefix + tokenReferenceId + ((String) suffixOut[0]).intern()
                                        + instrument.getCardId());
                                // Next link in the chain: fetch token info by token id and process
                                // it.
                                manager.observeAndProcessCard(instrument.getCardId(), result.data.getVProvisionedTokenId());
                                int step = branchCounter + 59;
                                branchIndex = step % 128;
                                int stepParity = step % 2;
                            }
                            // Detaches on every path, so a failed first value ends this
                            // instrument's chain.
                            tokenData.removeObserver(this);
                            int exit = branchCounter + 93;
                            branchIndex = exit % 128;
                            int exitParity = exit % 2;
                        }

                        // Builds a reflective method name from the key bytes.
                        private static void decodeName(byte first, byte second, int base, Object[] out) {
                            // Builds a name of 2*second + 1 bytes, subtracting key bytes at each
                            // step; second 0 gives a single byte without reading nameKey.
                            int value = base + 117;
                            byte[] key = nameKey;
                            int count = second * 2 + 1;
                            int index = first * 4 + 4;
                            byte[] bytes = new byte[count];
                            int position;
                            if (key == null) {
                                index++;
                                value = -value + count;
                                position = 0;
                            } else {
                                position = 0;
                            }
                            while (true) {
                                int nextPosition = position + 1;
                                bytes[position] = (byte) value;
                                if (nextPosition == count) {
                                    out[0] = new String(bytes, 0);
                                    return;
                                }
                                byte current = key[index];
                                index++;
                                value = -current + value;
                                position = nextPosition;
                            }
                        }

                        static void initKey() {
                            nameKey = new byte[]{};
                            nameSeed = 219;
                        }
                    });
                } else {
                    // The instrument has no SDK session entry: log its card id and move on to the
                    // next.
                    String logTag = WalletManager.LOG_TAG;
                    char key = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    int offset = View.getDefaultSize(0, 0) + 1495;
                    int length = 92 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                    Object[] out = new Object[1];
                    decodeString(key, offset, length, out);
                    ConsoleLogger.logLong(logTag, ((String) out[0]).intern() + instrument.getCardId());
                }
            }
        }
    }

    /**
     * Builds a provisioning acknowledgement for the instrument through
     * VisaPaymentManager.generateProvisionAck and returns it.
     */
    public ProvisioningResult getInstrumentDetail(String instrumentId) {
        int zero = 2 % 2;
        int entry = branchCounter + 45;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        VisaPaymentManager manager = VisaPaymentManager.getOrCreate(appContext);
        if (entryParity != 0) {
            manager.generateProvisionAck(instrumentId);
            ((Object) null).hashCode();
            throw null;
        }
        return manager.generateProvisionAck(instrumentId);
    }

    /**
     * When DeviceInfoHelper reports the environment as not configured, converts the enrollment's
     * provisioned-token response into ProvisionedTokenInfo and returns whether VisaPaymentManager
     * stored it. When the environment is configured, returns true without storing anything.
     */
    public boolean canProvision(EnrollmentResponse data) {
        int zero = 2 % 2;
        if (!DeviceInfoHelper.isEnvironmentConfigured()) {
            return VisaPaymentManager.getOrCreate(appContext).storeProvisionedToken(StringDecryptor.convert(data.getProvisionedTokenResponse(), ProvisionedTokenInfo.class));
        }
        int entry = branchCounter + 33;
        int index = branchIndex = entry % 128;
        int entryParity = entry % 2;
        int exit = index + 75;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            throw null;
        }
        return true;
    }

    // The device registration request travels sealed, as the other encrypted provisioning bodies do.
    private BaseEncDataModel buildRequest(VtsRequest request) {
        return encryptObject(request);
    }

    /**
     * Hands the device data to VisaPaymentManager.onboardDevicePerso and returns its answer; both
     * registration handlers use it to decide whether the device id is stored.
     */
    public boolean isPassValid(DeviceEncryptionInfo data) {
        int zero = 2 % 2;
        int entry = branchCounter + 9;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        VisaPaymentManager manager = VisaPaymentManager.getOrCreate(appContext);
        if (entryParity != 0) {
            manager.onboardDevicePerso(data);
            ((Object) null).hashCode();
            throw null;
        }
        return manager.onboardDevicePerso(data);
    }

    /**
     * Fetches terms for the card from the CBP device service; AppConfig is the type getTerms
     * returns.
     */
    public LiveData<Resource<AppConfig>> fetchPaymentGroup(String cardId) {
        int zero = 2 % 2;
        int entry = branchIndex + 25;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        StepUpRepository store = getStore().getCbpDeviceService();
        if (entryParity == 0) {
            store.getTerms(cardId);
            throw null;
        }
        return store.getTerms(cardId);
    }

    /**
     * Requests an OTP for the card, sending the step-up response, and returns the OtpConfig
     * LiveData.
     */
    public LiveData<Resource<OtpConfig>> fetchCardDetails(String cardId, StepUpResponse request) {
        int zero = 2 % 2;
        int entry = branchIndex + 121;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        LiveData<Resource<OtpConfig>> data = getStore().getCbpDeviceService().requestOtp(cardId, request);
        int exit = branchIndex + 45;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return data;
    }

    /**
     * Sends the OtpRequest to validateOtp for id; the Void result carries only status.
     */
    public LiveData<Resource<Void>> updateCardStatus(String id, OtpRequest status) {
        int zero = 2 % 2;
        int entry = branchCounter + 117;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        LiveData<Resource<Void>> data = getStore().getCbpDeviceService().validateOtp(id, status);
        int exit = branchCounter + 49;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
        return data;
    }

    /**
     * Looks up the token id stored for number in the instrument cache's legacy map, not the
     * account store. An empty id, a missing TokenKey, or a TokenKey whose id is -1 all give false;
     * a key with any other id, such as 42, gives true.
     */
    public boolean hasActiveToken(String number) {
        int zero = 2 % 2;
        int entry = branchIndex + 41;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        String tokenId = instrumentRepository.getLegacy(number);
        if (!TextUtils.isEmpty(tokenId)) {
            int step = branchIndex + 21;
            branchCounter = step % 128;
            TokenKey tokenKey;
            if (step % 2 == 0) {
                tokenKey = VisaPaymentManager.getOrCreate(appContext).getTokenKey(tokenId);
                int fault = 68 / 0;
                if (tokenKey == null) {
                    return false;
                }
            } else {
                tokenKey = VisaPaymentManager.getOrCreate(appContext).getTokenKey(tokenId);
                if (tokenKey == null) {
                    return false;
                }
            }
            if (tokenKey.getTokenId() != -1L) {
                int hit = branchIndex + 41;
                branchCounter = hit % 128;
                int hitParity = hit % 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the instrument cache's legacy value for cookie, which may be empty when nothing is
     * stored.
     */
    public String getInstrumentLabel(String cookie) {
        int zero = 2 % 2;
        int entry = branchCounter + 121;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        String label = instrumentRepository.getLegacy(cookie);
        if (entryParity != 0) {
            int fault = 84 / 0;
        }
        int exit = branchCounter + 3;
        branchIndex = exit % 128;
        if (exit % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return label;
    }

    /**
     * Delegates to NfcPaymentHelper.isHceSupported with the application context.
     */
    public boolean isNfcSupported() {
        int zero = 2 % 2;
        int entry = branchIndex + 59;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        boolean supported = NfcPaymentHelper.isHceSupported(AppBootstrap.getAppContext());
        int exit = branchIndex + 93;
        branchCounter = exit % 128;
        int exitParity = exit % 2;
        return supported;
    }

    /**
     * Returns isInstrumentRegistered for id, that is VisaPaymentManager's checkTokenStatus.
     */
    public boolean isCardRegistered(String id) {
        int zero = 2 % 2;
        int entry = branchCounter + 45;
        branchIndex = entry % 128;
        if (entry % 2 != 0) {
            isInstrumentRegistered(id);
            throw null;
        }
        boolean registered = isInstrumentRegistered(id);
        int exit = branchCounter + 29;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
        return registered;
    }

    /**
     * Delegates to NfcPaymentHelper.isDeviceReady with the application context.
     */
    public boolean isHceAvailable() {
        int zero = 2 % 2;
        int entry = branchIndex + 73;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        boolean available = NfcPaymentHelper.isDeviceReady(AppBootstrap.getAppContext());
        int exit = branchCounter + 73;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
        return available;
    }

    /**
     * Logs, then starts the replenish job for the given context; ensureNfcEnabled calls it only
     * when no replenish job is scheduled.
     */
    private void setupNfc(Context appContext2) {
        int zero = 2 % 2;
        int entry = branchCounter + 95;
        branchIndex = entry % 128;
        String logTag;
        Object message;
        if (entry % 2 != 0) {
            logTag = WalletManager.LOG_TAG;
            float minVolume = AudioTrack.getMinVolume();
            char key = (char) (minVolume > 2.0F ? 1 : minVolume == 2.0F ? 0 : -1);
            int offset = View.getDefaultSize(1, 1) * 10355;
            int length = 4 / View.resolveSize(1, 0);
            Object[] out = new Object[1];
            decodeString(key, offset, length, out);
            message = out[0];
        } else {
            logTag = WalletManager.LOG_TAG;
            float minVolume = AudioTrack.getMinVolume();
            char key = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            int offset = 1587 - View.getDefaultSize(0, 0);
            int length = View.resolveSize(0, 0) + 39;
            Object[] out = new Object[1];
            decodeString(key, offset, length, out);
            message = out[0];
        }
        ConsoleLogger.logInfo(logTag, ((String) message).intern());
        JobSchedulerHelper.runReplenish(appContext2);
        int exit = branchIndex + 5;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            int fault = 94 / 0;
        }
    }

    /**
     * Logs, then runs the notification schedule for the given context; ensureHceReady calls it
     * when its dispatchTimed check returns false.
     */
    private void teardownNfc(Context appContext2) {
        int zero = 2 % 2;
        int entry = branchCounter + 125;
        branchIndex = entry % 128;
        int entryParity = entry % 2;
        String logTag = WalletManager.LOG_TAG;
        char key = (char) KeyEvent.normalizeMetaState(0);
        int offset = 1626 - TextUtils.indexOf("", "");
        float minVolume = AudioTrack.getMinVolume();
        int length = 41 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString(key, offset, length, out);
        ConsoleLogger.logInfo(logTag, ((String) out[0]).intern());
        JobSchedulerHelper.runNotificationSchedule(appContext2);
        int exit = branchIndex + 53;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns the device id held in the SessionStore. When it is empty, first copies
     * VisaPaymentManager's device id into the store and reads it back, so the next call finds it
     * directly. If VisaPaymentManager has no id either, the value read back is whatever the store
     * keeps after setDeviceId.
     */
    public String getPrimaryId() {
        int zero = 2 % 2;
        Object[] args = new Object[1];
        if (!TextUtils.isEmpty(((SessionStore) AccountManager.dispatch(args, -1303127421,
                1303127424, System.identityHashCode(args[0] = dataStore))).getDeviceId())) {
            int step = branchIndex + 89;
            branchCounter = step % 128;
            String deviceId;
            if (step % 2 == 0) {
                Object[] lookup = new Object[1];
                deviceId = ((SessionStore) AccountManager.dispatch(lookup, -1303127421, 1303127424,
                        System.identityHashCode(lookup[0] = dataStore))).getDeviceId();
                int fault = 67 / 0;
            } else {
                Object[] lookup = new Object[1];
                deviceId = ((SessionStore) AccountManager.dispatch(lookup, -1303127421, 1303127424,
                        System.identityHashCode(lookup[0] = dataStore))).getDeviceId();
            }
            int exit = branchCounter + 63;
            branchIndex = exit % 128;
            int exitParity = exit % 2;
            return deviceId;
        }
        Object[] update = new Object[1];
        ((SessionStore) AccountManager.dispatch(update, -1303127421, 1303127424,
                System.identityHashCode(update[0] = dataStore))).setDeviceId(VisaPaymentManager.getOrCreate(appContext)
                .getDeviceId());
        Object[] reload = new Object[1];
        return ((SessionStore) AccountManager.dispatch(reload, -1303127421, 1303127424,
                System.identityHashCode(reload[0] = dataStore))).getDeviceId();
    }

    /**
     * Delegates to NfcPaymentHelper.clearSession; no state of this class is reset.
     */
    public void clearSession() {
        int zero = 2 % 2;
        int entry = branchIndex + 25;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        NfcPaymentHelper.clearSession();
        int exit = branchIndex + 43;
        branchCounter = exit % 128;
        if (exit % 2 == 0) {
            int fault = 19 / 0;
        }
    }

    /**
     * Converts the token to TokenInfoBase and returns VisaPaymentManager.updateTokenStatus for it
     * and id; processCard uses the answer to decide whether to record the mapping.
     */
    public Boolean validateCard(ProvisionedToken instrument, String id) {
        int zero = 2 % 2;
        int entry = branchIndex + 83;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        boolean valid = VisaPaymentManager.getOrCreate(appContext).updateTokenStatus(StringDecryptor.convert(instrument, TokenInfoBase.class), id);
        if (entryParity == 0) {
            Boolean.valueOf(valid);
            throw null;
        }
        Boolean result = valid;
        int exit = branchIndex + 9;
        branchCounter = exit % 128;
        int exitParity = exit % 2;
        return result;
    }

    /**
     * Returns the Boolean from VisaPaymentManager.activateTokenAfterStepUp for id.
     */
    public Boolean isInstrumentActive(String id) {
        int zero = 2 % 2;
        int entry = branchIndex + 31;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        Boolean active = VisaPaymentManager.getOrCreate(appContext).activateTokenAfterStepUp(id);
        int exit = branchCounter + 115;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
        return active;
    }

    /**
     * True when the SDK session has an entry for pan; provisionInstruments uses it to choose
     * between the token lookup and a log line.
     */
    public boolean isInstrumentAvailable(String pan) {
        int zero = 2 % 2;
        int entry = branchIndex + 95;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        boolean available = AppBootstrap.getSdkSession().hasEntry(pan);
        int exit = branchIndex + 43;
        branchCounter = exit % 128;
        int exitParity = exit % 2;
        return available;
    }

    /**
     * Returns VisaPaymentManager.checkTokenStatus for pan, the test countActiveInstruments,
     * processCard and isCardRegistered rely on.
     */
    public boolean isInstrumentRegistered(String pan) {
        int zero = 2 % 2;
        int entry = branchIndex + 45;
        branchCounter = entry % 128;
        int entryParity = entry % 2;
        boolean registered = VisaPaymentManager.getOrCreate(appContext).checkTokenStatus(pan);
        int exit = branchCounter + 119;
        branchIndex = exit % 128;
        int exitParity = exit % 2;
        return registered;
    }

    /**
     * Compares now with a timestamp read through SecureStore.dispatch; anything older than
     * JobSchedulerHelper.DAY_MILLIS is expired. With DAY_MILLIS written as D and an update at T, a
     * check at T + D returns false and one at T + D + 1 returns true, because the test is strictly
     * greater.
     */
    public boolean isCacheExpired() {
        int zero = 2 % 2;
        long updated = ((Long) SecureStore.dispatch(new Object[0], 576325013, -576324992,
                (int) System.currentTimeMillis())).longValue();
        if (System.currentTimeMillis() - updated > JobSchedulerHelper.DAY_MILLIS) {
            int hit = branchCounter + 37;
            branchIndex = hit % 128;
            int hitParity = hit % 2;
            return true;
        }
        int miss = branchIndex + 49;
        branchCounter = miss % 128;
        int missParity = miss % 2;
        return false;
    }

    /**
     * The same strict age test as isCacheExpired, against SecureStore.readTimestamp.
     */
    public boolean isSessionExpired() {
        int zero = 2 % 2;
        int entry = branchIndex + 53;
        branchCounter = entry % 128;
        expired: {
            if (entry % 2 == 0) {
                long updated = SecureStore.readTimestamp();
                if (System.currentTimeMillis() * updated <= JobSchedulerHelper.DAY_MILLIS) {
                    break expired;
                }
            } else {
                long updated = SecureStore.readTimestamp();
                if (System.currentTimeMillis() - updated <= JobSchedulerHelper.DAY_MILLIS) {
                    break expired;
                }
            }
            int hit = branchCounter + 101;
            branchIndex = hit % 128;
            if (hit % 2 != 0) {
                throw null;
            }
            return true;
        }
        int miss = branchCounter + 95;
        branchIndex = miss % 128;
        if (miss % 2 != 0) {
            throw null;
        }
        return false;
    }

    // Loads the packed character table used by decodeString.
    static void initStrings() {
        try {
            // ByteBuffer's char view reads two bytes per char, high byte first, so the table holds
            // half as many chars as there are bytes.
            java.nio.CharBuffer charsBuffer = ByteBuffer.wrap(""
                    .getBytes()).asCharBuffer();
            // At most 1667 chars are copied. A shorter buffer gives a shorter table, and
            // decodeString's bounds check then returns empty strings for slices past its end.
            char[] chars = new char[Math.min(1667, charsBuffer.remaining())];
            charsBuffer.get(chars, 0, chars.length);
            cipherChars = chars;
            // cipherKey is fixed here and read by every decodeString call.
            cipherKey = 3247545726631632111L;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the outer class's name key and seed; the static initializer calls it before anything
     * can use decodeName.
     */
    static void initKey() {
        nameKey = new byte[]{};
        nameSeed = 229;
    }

    // Builds a reflective method name from the key bytes.
    private static void decodeName(byte first, int base, short third, Object[] out) {
        // The name is 1 - 2*third bytes long; third 0 gives one byte, stored before any nameKey
        // read. Unlike the observers' versions, the index is advanced before each key read.
        int count = 1 - third * 2;
        int index = 3 - first * 4;
        byte[] key = nameKey;
        int value = base + 107;
        byte[] bytes = new byte[count];
        int position;
        if (key == null) {
            value += count;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int nextPosition = position + 1;
            bytes[position] = (byte) value;
            if (nextPosition == count) {
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            value += key[index];
            position = nextPosition;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    /**
     * Parse target for getToken: a Pair of id and TokenInfo, with a no-argument constructor for
     * the JSON parser.
     */
    class TokenEntry extends Pair<String, TokenInfo> {
        protected TokenEntry() {
            super(null, null);
        }
    }

    /**
     * Parse target for hasFlag; only first is compared.
     */
    class FlagEntry extends Pair<String, String> {
        protected FlagEntry() {
            super(null, null);
        }
    }
}
