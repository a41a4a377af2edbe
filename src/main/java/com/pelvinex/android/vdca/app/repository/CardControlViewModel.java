/*
 * Supplies card status and transaction-control data to the UI as LiveData, combining the in-memory
 * cache reached through AppState with calls to the VCTC service from getStore(). getCardStatus
 * tries a cached status, then a cached balance, then a balance fetch through cardRepository, and
 * every route ends in getCardStatusWithControls. When checkControlRequirement returns true, that
 * method fetches transaction controls and marks the status suspended if the first global control
 * is enabled and declines all. The transaction-control methods read, remove and store control
 * details keyed by card id. Log text and a status code used in comparisons come from decodeString,
 * which calls a per-character transform and an index-advance method found by reflection and kept
 * in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.repository;

import android.graphics.Color;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.google.gson.JsonElement;
import com.pelvinex.android.common.rest.model.addcard.CardStatus2;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.rest.model.cardbalance.CardStatus;
import com.pelvinex.android.common.rest.model.vctc.controls.GlobalControl;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.common.utils.CollectionUtils;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.card.CardAction;
import com.pelvinex.android.vdca.app.cardbalance.CardBalanceViewModel;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.base.CardDataManager;

import java.lang.reflect.Method;

import javax.inject.Inject;

import kotlin.jvm.functions.Function1;

/**
 * Extends CardDataManager, whose getStore() supplies the VCTC service used for every network call
 * here; the static fields below are shared by all instances.
 */
public class CardControlViewModel extends CardDataManager {
    /**
     * Delta table read by decodeMethodName when it builds reflected method names; assigned in
     * initMethodNameKey, which the static block runs before any decoding can happen.
     */
    private static byte[] methodNameBytes;
    /**
     * Its low two bits (methodNameKey & 3) seed the name of the index-advance method in
     * decodeString; with the value 109 set in initMethodNameKey, the seed is 1 and the start is 0.
     */
    private static int methodNameKey;
    /**
     * Passed as the second argument to the reflected per-character transform in decodeString for
     * every character it decodes.
     */
    private static int charKey;
    /**
     * Paired with decodeSeed and updated inside decodeString; each update takes the result % 128,
     * so both stay in 0..127.
     */
    private static int decodeCounter;
    private static int decodeSeed;
    /**
     * Paired with branchCounter and updated across the instance methods and
     * checkControlRequirement; each update takes the result % 128, keeping both in 0..127.
     */
    private static int branchState;
    private static int branchCounter;
    /**
     * Log tag passed to ConsoleLogger.debug by getTransactionControls and
     * fetchTransactionControls; final, so it is assigned exactly once in the static block.
     */
    private static final String TAG;

    /**
     * Field-injected, so it is still null while the constructor runs; only fetchCardStatus uses
     * it, to load the balance when neither a status nor a balance is cached.
     */
    @Inject
    CardBalanceViewModel cardRepository;
    /**
     * Holds AppState.getInstance() as taken when the object is built; its getCache() is read and
     * written by getCardStatus and the transaction-control methods, while other methods call
     * AppState.getInstance() directly.
     */
    private AppState dataManager = AppState.getInstance();

    static {
        // The keys are set before TAG and before any method can run, because decodeString reads
        // charKey and decodeMethodName reads methodNameBytes, which initMethodNameKey assigns.
        methodNameKey = 0;
        initMethodNameKey();
        decodeCounter = 0;
        decodeSeed = 1;
        branchState = 0;
        branchCounter = 1;
        initCharKey();
        TAG = "";
        int i = branchCounter + 81;
        branchState = i % 128;
        if (i % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /** Entry point for the control requirement check; args holds the card status and the card id. */
    public static Object dispatch(Object[] args, int key, int inverseKey, int timestamp) {
        // Only args is used; key, inverseKey and timestamp do not affect the result, which is the
        // Boolean returned by checkControlRequirement.
        return checkControlRequirement(args);
    }

    @Inject
    public CardControlViewModel(ServiceLocator serviceLocator, AppIdentity appIdentity) {
        // All wiring is handed to CardDataManager; cardRepository is filled in by field injection
        // only after this constructor returns.
        super(serviceLocator, appIdentity);
    }

    /**
     * Sends a suspend or resume request and re-emits each response unchanged, mirroring the new
     * state into the cached CardStatus when the response carries data.
     */
    public LiveData<Resource<JsonElement>> setCardSuspended(String uid, boolean suspend) {
        // The request body holds CARD_SUSPEND when suspend is true and CARD_RESUME otherwise; the
        // same choice is repeated below for the cache.
        CardStatus2 cardSuspendModel = new CardStatus2(suspend ? CardAction.CARD_SUSPEND : CardAction.CARD_RESUME);
        // switchMap wraps each emission of updateCardStatus in a fresh MutableLiveData, so
        // observers follow the latest response only.
        return Transformations.switchMap(getStore().getVctcService().updateCardStatus(uid, cardSuspendModel),
                (Function1<Resource<JsonElement>, LiveData<Resource<JsonElement>>>) response -> {
            int i = 2 % 2;
            MutableLiveData mutableData = new MutableLiveData<>();
            // The response is published before the cache is touched, so errors and loading states
            // still reach observers.
            mutableData.setValue(response);
            // Only a response with data counts as applied; an error or loading response leaves the
            // cached status as it was.
            if (response.data != null) {
                int i1 = branchState + 47;
                branchCounter = i1 % 128;
                if (i1 % 2 == 0) {
                    AppState.getInstance().getCache().getCardStatus(uid);
                    throw null;
                }
                // The cached status object is changed in place, so a later getCardStatus for this
                // uid returns the new state without another request.
                CardStatus status = AppState.getInstance().getCache().getCardStatus(uid);
                CardAction cardState;
                if (suspend) {
                    cardState = CardAction.CARD_SUSPEND;
                    int i2 = branchState + 67;
                    branchCounter = i2 % 128;
                    int i3 = i2 % 2;
                } else {
                    cardState = CardAction.CARD_RESUME;
                }
                status.setStatus(cardState);
            }
            return mutableData;
        });
    }

    public LiveData<Resource<CardStatus>> getCardStatus(String uid) {
        int i = 2 % 2;
        int i1 = branchState + 5;
        branchCounter = i1 % 128;
        int i2 = i1 % 2;
        // First preference is an already cached CardStatus; it still goes through
        // getCardStatusWithControls, so controls can override it.
        if (dataManager.getCache().getCardStatus(uid) != null) {
            int i3 = branchState + 51;
            branchCounter = i3 % 128;
            int i4 = i3 % 2;
            return getCardStatusWithControls(uid, AppState.getInstance().getCache().getCardStatus(uid));
        }
        // Second preference is a cached balance, from which getCardStatusFromBalance derives and
        // caches the status.
        CardBalance cardBalance = AppState.getInstance().getCache().getCardBalance(uid);
        if (cardBalance != null) {
            LiveData<Resource<CardStatus>> data = getCardStatusFromBalance(uid, cardBalance);
            int i3 = branchCounter + 105;
            branchState = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 30 / 0;
            }
            return data;
        }
        // With nothing cached, the balance is requested over the network and the status is derived
        // from each balance response.
        return fetchCardStatus(uid);
    }

    private LiveData<Resource<CardStatus>> fetchCardStatus(String uid) {
        int i = 2 % 2;
        int i1 = branchState + 57;
        branchCounter = i1 % 128;
        LiveData cardBalanceData;
        Function1 function;
        if (i1 % 2 == 0) {
            // Both branches build the same request and the same mapping; false is passed to
            // CardBalanceViewModel.getCardBalance as it stands.
            cardBalanceData = cardRepository.getCardBalance(false, uid);
            function = (Function1<Resource, LiveData>) response -> {
                int i3 = 2 % 2;
                int i4 = branchState + 19;
                branchCounter = i4 % 128;
                int i5 = i4 % 2;
                // response.data is cast to CardBalance and may be null for loading or error
                // responses, in which case getCardStatusFromBalance caches and publishes a null
                // status.
                LiveData<Resource<CardStatus>> statusData = getCardStatusFromBalance(uid, (CardBalance) response.data);
                int i6 = branchState + 95;
                branchCounter = i6 % 128;
                if (i6 % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return statusData;
            };
        } else {
            cardBalanceData = cardRepository.getCardBalance(false, uid);
            function = (Function1<Resource, LiveData>) response -> {
                int i3 = 2 % 2;
                int i4 = branchState + 19;
                branchCounter = i4 % 128;
                int i5 = i4 % 2;
                LiveData<Resource<CardStatus>> statusData = getCardStatusFromBalance(uid, (CardBalance) response.data);
                int i6 = branchState + 95;
                branchCounter = i6 % 128;
                if (i6 % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return statusData;
            };
        }
        // Each new balance emission replaces the status LiveData built from the previous one.
        LiveData data = Transformations.switchMap(cardBalanceData, function);
        int i2 = branchState + 19;
        branchCounter = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return data;
    }

    private LiveData<Resource<CardStatus>> getCardStatusFromBalance(String uid, CardBalance cardBalance) {
        int i = 2 % 2;
        int i1 = branchCounter + 73;
        int i2 = i1 % 128;
        branchState = i2;
        int i3 = i1 % 2;
        // A null balance leaves the status null rather than failing; that null is still cached and
        // handed on.
        CardStatus status = null;
        if (cardBalance != null) {
            i2 += 97;
            branchCounter = i2 % 128;
            if (i2 % 2 == 0) {
                cardBalance.getCardStatus();
                ((Object) null).hashCode();
                throw null;
            }
            status = cardBalance.getCardStatus();
            int i4 = branchCounter + 11;
            branchState = i4 % 128;
            int i5 = i4 % 2;
        }
        // The status is cached before controls are applied, then passed to
        // getCardStatusWithControls, which may change it through setStatus.
        AppState.getInstance().getCache().putCardStatus(uid, status);
        return getCardStatusWithControls(uid, status);
    }

    /**
     * Decodes an obfuscated string into result[0]. The per-character transform and the index
     * advance are looked up reflectively and cached.
     */
    private static void decodeString(int charOffset, int rotation, boolean reverse, int length, String encoded,
            Object[] result) {
        // An empty input returns at once, before any counter update or reflective lookup.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int i2 = 2 % 2;
            int i3 = decodeSeed + 87;
            decodeCounter = i3 % 128;
            if (i3 % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // A null encoded leaves encodedChars null, so any positive length fails at the first
            // character read, and that exception is rethrown through rethrow.
            char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
            // DecodeState carries index, currentChar and offset; the reflected advance method
            // receives this one object as both of its arguments and is what moves index forward.
            DecodeState state = new DecodeState();
            // encoded must hold at least length characters, because one input character is read
            // for each output position.
            char[] decoded = new char[length];
            state.index = 0;
            Throwable failure;
            decoding: while (true) {
                // Once every position is filled, rotation runs first and reversal second, so the
                // order of the two steps matters.
                if (state.index >= length) {
                    // Rotates left by rotation places: for length 5, rotation 2 and "abcde",
                    // copy[0..1] goes to decoded[3..4] and copy[2..4] to decoded[0..2], giving
                    // "cdeab"; a rotation larger than length makes arraycopy throw.
                    if (rotation > 0) {
                        state.offset = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        System.arraycopy(copy, 0, decoded, length - state.offset, state.offset);
                        System.arraycopy(copy, state.offset, decoded, 0, length - state.offset);
                    }
                    // Reversal writes reversed[i] = decoded[length - i - 1], so "cdeab" becomes
                    // "baedc"; the loop ends only when the advance method has moved state.index up
                    // to length.
                    if (reverse) {
                        int i4 = decodeCounter + 23;
                        decodeSeed = i4 % 128;
                        char[] reversed;
                        if (i4 % 2 == 0) {
                            reversed = new char[length];
                            state.index = 1;
                        } else {
                            reversed = new char[length];
                            state.index = 0;
                        }
                        while (state.index < length) {
                            int i5 = decodeSeed + 101;
                            decodeCounter = i5 % 128;
                            if (i5 % 2 != 0) {
                                reversed[state.index] = decoded[length - state.index + 1];
                                try {
                                    Object[] advanceArgs = new Object[2];
                                    advanceArgs[1] = state;
                                    advanceArgs[0] = state;
                                    // Every advance site uses the same cache key, so whichever
                                    // site resolves the method first serves all later calls.
                                    Object advance = ReflectionCache.methodCache.get(-939326053);
                                    if (advance == null) {
                                        int i6 = 1855 - TextUtils.indexOf("", "");
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Class owner = (Class) ReflectionCache.loadClass(i6,
                                                36 - (globalActionKeyTimeout < 0L ? -1
                                                : globalActionKeyTimeout == 0L ? 0 : 1),
                                                (char) (ExpandableListView.getPackedPositionChild(0L) + 27147));
                                        // The name seed comes from methodNameKey & 3 and the start
                                        // is one less; with methodNameKey 109 these are 1 and 0.
                                        byte nameSeed = (byte) (methodNameKey & 3);
                                        byte nameStart = (byte) (nameSeed - 1);
                                        Object[] name = new Object[1];
                                        decodeMethodName(nameSeed, nameStart, (byte) nameStart, name);
                                        // getMethod with two Object parameters, followed by
                                        // invoke(null, ...), requires a public static method on
                                        // the loaded class.
                                        advance = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-939326053, advance);
                                    }
                                    ((Method) advance).invoke(null, advanceArgs);
                                } catch (Throwable t) {
                                    // The failure is kept and the whole decode loop is left; it is
                                    // rethrown after the loop.
                                    failure = t;
                                    break decoding;
                                }
                            } else {
                                reversed[state.index] = decoded[length - state.index - 1];
                                try {
                                    Object[] advanceArgs = new Object[2];
                                    advanceArgs[1] = state;
                                    advanceArgs[0] = state;
                                    Object advance = ReflectionCache.methodCache.get(-939326053);
                                    if (advance == null) {
                                        Class owner = (Class) ReflectionCache.loadClass(View.getDefaultSize(0, 0)
                                                + 1855, 35 - TextUtils.indexOf("", "", 0, 0),
                                                (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 27146));
                                        byte nameSeed = (byte) (methodNameKey & 3);
                                        byte nameStart = (byte) (nameSeed - 1);
                                        Object[] name = new Object[1];
                                        decodeMethodName(nameSeed, nameStart, (byte) nameStart, name);
                                        advance = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-939326053, advance);
                                    }
                                    ((Method) advance).invoke(null, advanceArgs);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decoding;
                                }
                            }
                        }
                        decoded = reversed;
                    }
                    result[0] = new String(decoded);
                    return;
                }
                // Each output character starts as the input character plus charOffset and is then
                // replaced by the transform result for that value and charKey.
                state.currentChar = encodedChars[state.index];
                decoded[state.index] = (char) (charOffset + state.currentChar);
                int index = state.index;
                char current = decoded[index];
                int key = charKey;
                char charValue;
                try {
                    Object[] transformArgs = new Object[2];
                    transformArgs[1] = key;
                    transformArgs[0] = (int) current;
                    // The transform is cached under its own key and looked up with two int
                    // parameters; its result is cast to Character.
                    Object transform = ReflectionCache.methodCache.get(191352537);
                    if (transform == null) {
                        int i4 = 1855 - (ViewConfiguration.getTouchSlop() >> 8);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class owner = (Class) ReflectionCache.loadClass(i4,
                                (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                (char) (KeyEvent.keyCodeFromString("") + 27146));
                        // Unlike the advance method, the transform name uses a fixed seed of 0
                        // rather than one derived from methodNameKey.
                        byte nameSeed = (byte) 0;
                        byte nameStart = (byte) nameSeed;
                        Object[] name = new Object[1];
                        decodeMethodName(nameSeed, nameStart, (byte) nameStart, name);
                        transform = owner.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, transform);
                    }
                    charValue = (Character) ((Method) transform).invoke(null, transformArgs);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                // The transformed character overwrites the same position before the index
                // advances.
                decoded[index] = charValue;
                try {
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = state;
                    advanceArgs[0] = state;
                    Object advance = ReflectionCache.methodCache.get(-939326053);
                    if (advance == null) {
                        Class owner = (Class) ReflectionCache.loadClass(1855 - KeyEvent.keyCodeFromString(""),
                                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 35,
                                (char) (27146 - View.MeasureSpec.getMode(0)));
                        byte nameSeed = (byte) (methodNameKey & 3);
                        byte nameStart = (byte) (nameSeed - 1);
                        Object[] name = new Object[1];
                        decodeMethodName(nameSeed, nameStart, (byte) nameStart, name);
                        advance = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                    // Only a successful advance continues the loop; any failure falls through to
                    // break with failure set.
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is thrown in preference, letting callers see the target's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave without a throws clause; the throw here only
            // satisfies the compiler.
            throw rethrow(undeclared);
        }
    }

    public LiveData<Resource<TransactionControlDetails>> getTransactionControls(String uid) {
        int i = 2 % 2;
        String tag = TAG;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int i1 = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 149;
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int i2 = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 15;
        int i3 = View.resolveSize(0, 0) + 31;
        Object[] messageResult = new Object[1];
        // The decoded text followed by the card id is written at debug level before the cache is
        // consulted.
        decodeString(i1, i2, false, i3, "", messageResult);
        ConsoleLogger.debug(tag, ((String) messageResult[0]).intern() + uid);
        // Cached control details decide whether a request is needed at all.
        TransactionControlDetails details = dataManager.getCache().getControlDetails(uid);
        fetch: {
            // A cached entry with an empty status code is served from cache; one whose code equals
            // the decoded code (case-insensitive) leaves the block and is refetched; any other
            // code is also served from cache.
            if (details != null) {
                if (!TextUtils.isEmpty(details.getStatusCode())) {
                    int i4 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 135;
                    int i5 = 7 - TextUtils.indexOf("", "");
                    int i6 = 12 - TextUtils.indexOf("", "", 0);
                    Object[] statusResult = new Object[1];
                    decodeString(i4, i5, true, i6, "", statusResult);
                    if (((String) statusResult[0]).intern().equalsIgnoreCase(details.getStatusCode())) {
                        break fetch;
                    }
                }
                MutableLiveData data = new MutableLiveData<>();
                // The cached details are published as an immediate success without a network call.
                data.setValue(Resource.success(details));
                int i4 = branchState + 49;
                branchCounter = i4 % 128;
                if (i4 % 2 == 0) {
                    throw null;
                }
                return data;
            }
        }
        // Reached with no cached details or with a matching status code; fetchTransactionControls
        // clears the cache entry and stores the new response.
        LiveData<Resource<TransactionControlDetails>> data = fetchTransactionControls(uid);
        int i4 = branchState + 119;
        branchCounter = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 12 / 0;
        }
        return data;
    }

    public LiveData<Resource<TransactionControlDetails>> updateTransactionControls(String uid,
            TransactionControlDetails transactionControlDetails) {
        int i = 2 % 2;
        TransactionControlDetails cachedDetails = AppState.getInstance().getCache().getControlDetails(uid);
        // A non-empty cached status code that differs from the decoded code is copied onto the
        // outgoing details, so the update carries the code last seen from the server.
        if (cachedDetails != null && !TextUtils.isEmpty(cachedDetails.getStatusCode())) {
            int i1 = 135 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            float minVolume = AudioTrack.getMinVolume();
            int i2 = 7 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            int i3 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 12;
            Object[] statusResult = new Object[1];
            decodeString(i1, i2, true, i3, "", statusResult);
            if (!((String) statusResult[0]).intern().equalsIgnoreCase(cachedDetails.getStatusCode())) {
                int i4 = branchCounter + 85;
                branchState = i4 % 128;
                int i5 = i4 % 2;
                transactionControlDetails.setStatusCode(cachedDetails.getStatusCode());
                int i6 = branchCounter + 31;
                branchState = i6 % 128;
                int i7 = i6 % 2;
            }
        }
        // Removing the entry means the next getTransactionControls goes to the network instead of
        // returning details from before this update.
        AppState.getInstance().getCache().removeControlDetails(uid);
        // The cache lives in memory (AppState), so the removal above takes effect at once.
        LiveData<Resource<TransactionControlDetails>> data = getStore().getVctcService()
                .updateTransactionControls(uid, transactionControlDetails);
        int i1 = branchCounter + 31;
        branchState = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 34 / 0;
        }
        return data;
    }

    public LiveData<Resource<TransactionControlDetails>> fetchTransactionControls(String uid) {
        int i = 2 % 2;
        int i1 = branchState + 49;
        branchCounter = i1 % 128;
        LiveData data;
        if (i1 % 2 == 0) {
            // The old entry is dropped before the request, so a later read cannot return pre-fetch
            // details if this request is still pending.
            dataManager.getCache().removeControlDetails(uid);
            data = Transformations.switchMap(getStore().getVctcService().getTransactionControls(uid),
                    (Function1) ((Function1<Resource, LiveData>) response -> {
                int i4 = 2 % 2;
                MutableLiveData responseData = new MutableLiveData<>();
                // data is null for loading and error responses; that null flows through the status
                // check and is still stored in the cache below.
                TransactionControlDetails details = (TransactionControlDetails) response.data;
                // Used only for the log line: true just when the details have a non-empty status
                // code that differs from the decoded code.
                boolean statusDiffers;
                if (details != null) {
                    int i5 = branchCounter + 7;
                    branchState = i5 % 128;
                    int i6 = i5 % 2;
                    if (!TextUtils.isEmpty(details.getStatusCode())) {
                        int i7 = branchState + 101;
                        branchCounter = i7 % 128;
                        if (i7 % 2 == 0) {
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 0);
                            int i8 = 18233 >>> (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                            int i9 = 86 >>> ViewConfiguration.getFadingEdgeLength() * 47;
                            int i10 = 42 - (ViewConfiguration.getKeyRepeatTimeout() + 5);
                            Object[] statusResult = new Object[1];
                            decodeString(i8, i9, true, i10, "", statusResult);
                            if (((String) statusResult[0]).intern().equalsIgnoreCase(details.getStatusCode())) {
                                statusDiffers = false;
                            } else {
                                statusDiffers = true;
                            }
                        } else {
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            int i8 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 136;
                            int i9 = 7 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                            int i10 = 12 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                            Object[] statusResult = new Object[1];
                            decodeString(i8, i9, true, i10, "", statusResult);
                            if (((String) statusResult[0]).intern().equalsIgnoreCase(details.getStatusCode())) {
                                statusDiffers = false;
                            } else {
                                statusDiffers = true;
                            }
                        }
                    } else {
                        statusDiffers = false;
                    }
                } else {
                    statusDiffers = false;
                }
                String tag = TAG;
                int i5 = 152 - ExpandableListView.getPackedPositionGroup(0L);
                int i6 = 1 - View.combineMeasuredStates(0, 0);
                int i7 = (android.os.Process.myPid() >> 22) + 42;
                Object[] prefixResult = new Object[1];
                decodeString(i5, i6, true, i7, "", prefixResult);
                String prefix = ((String) prefixResult[0]).intern();
                int i8 = 154 - (ViewConfiguration.getTouchSlop() >> 8);
                int i9 = 15 - Gravity.getAbsoluteGravity(0, 0);
                int i10 = 17 - Color.argb(0, 0, 0, 0);
                Object[] separatorResult = new Object[1];
                decodeString(i8, i9, true, i10, "", separatorResult);
                // Logs the decoded prefix, the card id, the decoded separator and statusDiffers.
                ConsoleLogger.debug(tag, prefix + uid + ((String) separatorResult[0]).intern() + statusDiffers);
                // Every emission, including loading and error ones with null details, overwrites
                // the cached entry for this uid.
                dataManager.getCache().putControlDetails(uid, details);
                // The original response is re-emitted unchanged; caching is a side effect of
                // observing it.
                responseData.setValue(response);
                return responseData;
            }));
            int i2 = 25 / 0;
        } else {
            // Same flow as the other branch: drop the cached entry, request the controls and cache
            // each response.
            dataManager.getCache().removeControlDetails(uid);
            data = Transformations.switchMap(getStore().getVctcService().getTransactionControls(uid),
                    (Function1) ((Function1<Resource, LiveData>) response -> {
                int i4 = 2 % 2;
                MutableLiveData responseData = new MutableLiveData<>();
                TransactionControlDetails details = (TransactionControlDetails) response.data;
                boolean statusDiffers;
                if (details != null) {
                    int i5 = branchCounter + 7;
                    branchState = i5 % 128;
                    int i6 = i5 % 2;
                    if (!TextUtils.isEmpty(details.getStatusCode())) {
                        int i7 = branchState + 101;
                        branchCounter = i7 % 128;
                        if (i7 % 2 == 0) {
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 0);
                            int i8 = 18233 >>> (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                            int i9 = 86 >>> ViewConfiguration.getFadingEdgeLength() * 47;
                            int i10 = 42 - (ViewConfiguration.getKeyRepeatTimeout() + 5);
                            Object[] statusResult = new Object[1];
                            decodeString(i8, i9, true, i10, "", statusResult);
                            if (((String) statusResult[0]).intern().equalsIgnoreCase(details.getStatusCode())) {
                                statusDiffers = false;
                            } else {
                                statusDiffers = true;
                            }
                        } else {
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            int i8 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 136;
                            int i9 = 7 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                            int i10 = 12 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                            Object[] statusResult = new Object[1];
                            decodeString(i8, i9, true, i10, "", statusResult);
                            if (((String) statusResult[0]).intern().equalsIgnoreCase(details.getStatusCode())) {
                                statusDiffers = false;
                            } else {
                                statusDiffers = true;
                            }
                        }
                    } else {
                        statusDiffers = false;
                    }
                } else {
                    statusDiffers = false;
                }
                String tag = TAG;
                int i5 = 152 - ExpandableListView.getPackedPositionGroup(0L);
                int i6 = 1 - View.combineMeasuredStates(0, 0);
                int i7 = (android.os.Process.myPid() >> 22) + 42;
                Object[] prefixResult = new Object[1];
                decodeString(i5, i6, true, i7, "", prefixResult);
                String prefix = ((String) prefixResult[0]).intern();
                int i8 = 154 - (ViewConfiguration.getTouchSlop() >> 8);
                int i9 = 15 - Gravity.getAbsoluteGravity(0, 0);
                int i10 = 17 - Color.argb(0, 0, 0, 0);
                Object[] separatorResult = new Object[1];
                decodeString(i8, i9, true, i10, "", separatorResult);
                ConsoleLogger.debug(tag, prefix + uid + ((String) separatorResult[0]).intern() + statusDiffers);
                dataManager.getCache().putControlDetails(uid, details);
                responseData.setValue(response);
                return responseData;
            }));
        }
        int i2 = branchState + 83;
        branchCounter = i2 % 128;
        int i3 = i2 % 2;
        return data;
    }

    private LiveData<Resource<CardStatus>> getCardStatusWithControls(String uid, CardStatus status) {
        int i = 2 % 2;
        // One MutableLiveData is reused for every emission of the control fetch, so observers
        // always see the latest result.
        MutableLiveData data = new MutableLiveData<>();
        // When no control check is required, the status is published at once as a success without
        // any network call.
        if (!(Boolean) dispatch(new Object[]{status, uid}, 90276418, -90276418, (int) System.currentTimeMillis())) {
            int i1 = branchState + 87;
            branchCounter = i1 % 128;
            if (i1 % 2 == 0) {
                data.setValue(Resource.success(status));
                int i2 = 94 / 0;
            } else {
                data.setValue(Resource.success(status));
            }
            return data;
        }
        // Otherwise the controls are always fetched over the network, because
        // fetchTransactionControls ignores any cached details.
        return Transformations.switchMap(fetchTransactionControls(uid),
                (Function1<Resource<TransactionControlDetails>, LiveData<Resource<CardStatus>>>) transactionControlDetailsResponse -> {
            int i3 = 2 % 2;
            if (transactionControlDetailsResponse.error != null) {
                data.setValue(Resource.error(transactionControlDetailsResponse.error));
            } else {
                TransactionControlDetails details = (TransactionControlDetails) transactionControlDetailsResponse.data;
                if (details != null) {
                    int counter = branchCounter;
                    // Starts true and is cleared unless the first global control has
                    // isControlEnabled true and shouldDeclineAll true; for example enabled true
                    // with shouldDeclineAll null gives false.
                    boolean isCardSuspended = true;
                    int i5 = counter + 1;
                    branchState = i5 % 128;
                    if (i5 % 2 != 0) {
                        CollectionUtils.isNotEmpty(details.getGlobalControls());
                        throw null;
                    }
                    // Only the first global control is read; with no global controls, the status
                    // is published unchanged.
                    if (CollectionUtils.isNotEmpty(details.getGlobalControls())) {
                        GlobalControl masterControl = (GlobalControl) details.getGlobalControls().get(0);
                        if (masterControl.getIsControlEnabled() != null) {
                            int i6 = branchState + 15;
                            branchCounter = i6 % 128;
                            int i7 = i6 % 2;
                            if (!masterControl.getIsControlEnabled() || masterControl.getShouldDeclineAll() == null
                                    || !masterControl.getShouldDeclineAll()) {
                                isCardSuspended = false;
                            }
                        } else {
                            isCardSuspended = false;
                        }
                        if (status != null) {
                            CardAction cardState;
                            if (isCardSuspended) {
                                int i6 = branchCounter + 59;
                                branchState = i6 % 128;
                                if (i6 % 2 != 0) {
                                    CardAction suspended = CardAction.CARD_SUSPEND;
                                    ((Object) null).hashCode();
                                    throw null;
                                }
                                cardState = CardAction.CARD_SUSPEND;
                            } else {
                                // When not suspended, an existing state is kept and a null state
                                // becomes CARD_RESUME.
                                cardState = status.getStatus() != null ? status.getStatus() : CardAction.CARD_RESUME;
                            }
                            // The change is made on the status object passed in, which is also the
                            // one getCardStatusFromBalance stored in the cache.
                            status.setStatus(cardState);
                        }
                    }
                }
            }
            data.setValue(Resource.success(status));
            return data;
        });
    }

    /**
     * Returns true when the card status should wait for the transaction controls before it is
     * published; args holds the card status and the card id.
     */
    private static Object checkControlRequirement(Object[] args) {
        // Every early exit returns this false; true is returned only from the final eligibility
        // check.
        Boolean result = false;
        // args[0] is the CardStatus and may be null; args[1] is the card id used for the cache and
        // feature lookups.
        CardStatus status = (CardStatus) args[0];
        String uid = (String) args[1];
        int i = 2 % 2;
        int i1 = branchCounter + 125;
        branchState = i1 % 128;
        PaymentInstrument instrument;
        CardBalance cardBalance;
        CardAction cardState;
        stateResolved: {
            if (i1 % 2 != 0) {
                // The instrument and the balance are read from the cache only, so a card with
                // neither cached skips the checks that need them.
                instrument = AppState.getInstance().getCache().getInstrument(uid);
                cardBalance = AppState.getInstance().getCache().getCardBalance(uid);
                int i2 = 72 / 0;
                if (status != null) {
                    cardState = status.getStatus();
                    break stateResolved;
                }
            } else {
                instrument = AppState.getInstance().getCache().getInstrument(uid);
                cardBalance = AppState.getInstance().getCache().getCardBalance(uid);
                if (status != null) {
                    cardState = status.getStatus();
                    break stateResolved;
                }
            }
            int i2 = branchState + 5;
            branchCounter = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            // A null status gives a null state, which passes the expired and returned checks
            // below.
            cardState = null;
        }
        // With the VCTC feature off for this card, no control check is needed and false is
        // returned.
        if (FeatureUtils.isFeatureEnabledForCard(uid, ApplicationFeature.VCTC)) {
            if (cardBalance != null) {
                // A deceased or fraud-blocked balance returns false; with a null balance both
                // checks are skipped.
                if (cardBalance.isDeceased()) {
                    return result;
                }
                int i2 = branchState + 101;
                branchCounter = i2 % 128;
                if (i2 % 2 == 0) {
                    cardBalance.isFraudBlocked();
                    ((Object) null).hashCode();
                    throw null;
                }
                if (cardBalance.isFraudBlocked()) {
                    return result;
                }
            }
            // Returns true when the instrument is absent or not restricted and the state is
            // neither expired nor returned by the cardholder; for example a null instrument with
            // CARD_SUSPEND and a clean balance gives true.
            if ((instrument == null || !instrument.isRestricted()) && cardState != CardAction.CARD_EXPIRED
                    && cardState != CardAction.CARD_RETURNED_BY_CARDHOLDER) {
                int i2 = branchCounter + 45;
                branchState = i2 % 128;
                if (i2 % 2 != 0) {
                    return result;
                }
                return true;
            }
        }
        return result;
    }

    static void initCharKey() {
        // Sets the key that decodeString passes to the transform for every character; called from
        // the static block.
        charKey = -109630773;
    }

    public static boolean isControlCheckRequired(CardStatus status, String uid) {
        // Public form of the control check, used by code that holds a status and a uid; it goes
        // through dispatch, so the extra arguments have no effect.
        return (Boolean) dispatch(new Object[]{status, uid}, 90276418, -90276418, (int) System.currentTimeMillis());
    }

    static void initMethodNameKey() {
        // Runs first in the static block so that decodeMethodName has its table and seed before
        // decodeString first resolves the advance method.
        methodNameBytes = new byte[]{};
        methodNameKey = 109;
    }

    /** Decodes a reflectively invoked method name from methodNameBytes into result[0]. */
    private static void decodeMethodName(short seed, int start, byte lengthKey, Object[] result) {
        // position starts at start * 4 + 4 and the first byte value is seed * 2 + 104; each later
        // byte subtracts the next table entry from the previous value.
        int position = start * 4 + 4;
        int value = seed * 2 + 104;
        byte[] source = methodNameBytes;
        int doubledLength = lengthKey * 2;
        // The output length is 1 - 2 * lengthKey, so lengthKey must be 0 or negative: 0 gives one
        // byte with no table read, and -2 gives five bytes and reads four table entries.
        byte[] bytes = new byte[1 - doubledLength];
        int lastIndex = 0 - doubledLength;
        int index;
        // A null table shifts position by one and sets value to position minus value before the
        // loop; a non-null table starts the loop directly.
        if (source == null) {
            int previous = position;
            position++;
            value = -value + previous;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            int next = index + 1;
            if (index == lastIndex) {
                // The String(byte[], int) constructor makes each char (0 << 8) | (b & 0xff), so
                // each byte maps to one character in 0..255.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = source[position];
            position++;
            value = -delta + value;
            index = next;
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any throwable leave without a throws clause; the
        // RuntimeException return type is never produced and only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
