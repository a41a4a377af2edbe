/*
 * Drives the screen that prepares one card for in-store payment. It tracks four conditions:
 * whether the card is eligible, whether it is verified, whether the device has a secure lock, and
 * whether this app is the default payment service. It publishes status, messages and navigation
 * targets through LiveData. loadCard must run first to record the card id and flow and to read the
 * flags; startSetup then publishes the status and checks for completion in updateSetupState.
 * Results from the screens it opens return through onActivityResult, which refreshes flags and can
 * trigger a card-details fetch whose result reaches handleCardResponse. Log text comes from two
 * static decoders that read static tables and call helper methods resolved by reflection and
 * cached.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedTokenRef;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.cardchecklist.ScreenState;
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.paystore.VerificationStatus;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.jvm.functions.Function1;

/**
 * Holds state for one card at a time. Each call to loadCard overwrites cardId, the flow and the
 * four boolean flags.
 */
public final class CardSetupViewModel extends ViewModel {
    /**
     * Byte table read by decodeName. After the first output byte, each entry it reads is
     * subtracted from a running value to give the next name byte.
     */
    private static byte[] scrambledBytes;
    /**
     * Masked at the decoder call sites to derive decodeName arguments. initScrambledBytes
     * reassigns it after the static block sets it to zero.
     */
    private static int seedValue;
    /**
     * Character grid used by decryptString. Each entry first passes through a reflectively
     * resolved helper, and the decoded grid is indexed as row * anchor + column.
     */
    private static char[] axisCharTable;
    /**
     * Seed for the grid width in decryptString. It is converted by the same helper that converts
     * the grid entries.
     */
    private static char anchorChar;
    /**
     * Key words for decryptWords. The transformed array must hold at least 18 entries for any
     * non-empty input, because the rounds read indexes 0 to 15 and the final step reads 16 and 17.
     */
    private static int[] keyInts;
    /**
     * nonceA, nonceB, yieldCounter and zYield are static counters that many methods advance modulo
     * 128 and test for parity. Being static, they are shared by every instance of this view model.
     */
    private static int nonceA;
    private static int nonceB;
    private static int yieldCounter;
    private static int zYield;
    /**
     * Tag passed to every ConsoleLogger call in this class.
     */
    private static final String logTag;

    static {
        // Order matters here. initScrambledBytes runs after this line and replaces seedValue, and
        // both table initializers must finish before any decoder runs.
        seedValue = 0;
        initScrambledBytes();

        nonceA = 0;
        nonceB = 1;

        yieldCounter = 0;
        zYield = 1;
        // Fills the grid, the anchor and the key words that decryptString and decryptWords read.
        initCharTables();

        logTag = "";
        int counter = zYield + 115;
        yieldCounter = counter % 128;
        int parity = counter % 2;
    }
    /**
     * Field-injected after the constructor returns, so the constructor cannot use it directly. The
     * switchMap lambda reads it only when cardIdLiveData receives a value, by which time injection
     * is done.
     */
    @Inject
    @Singleton
    WalletManager cardManager;
    /**
     * True while a setup step or a card fetch is in progress. startSetup raises and lowers it
     * around its own work, and every path of handleCardResponse lowers it after a fetch.
     */
    private MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    /**
     * Destination screens for the UI. LiveData redelivers its latest value to a new observer, so
     * the last destination is seen again after the UI re-subscribes.
     */
    private MutableLiveData<ScreenState> navigationLiveData = new MutableLiveData<>();
    /**
     * Setting a card id here starts a card-details fetch through the switchMap built in the
     * constructor. onActivityResult does this for request code 1.
     */
    private MutableLiveData<String> cardIdLiveData = new MutableLiveData<>();
    /**
     * Exists only to host the card-details source and never carries a value itself.
     * MediatorLiveData activates its sources only while it has active observers, so
     * handleCardResponse runs only while something observes getRefreshTrigger.
     */
    private MediatorLiveData<Void> refreshTrigger = new MediatorLiveData<>();
    /**
     * Set to true when the fetched card details are missing, carry an empty token id, or name an
     * instrument that is not active.
     */
    private MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    /**
     * Status snapshot published once per startSetup call.
     */
    private MutableLiveData<VerificationStatus> paymentStateLiveData = new MutableLiveData<>();
    /**
     * Status snapshot republished by every updateSetupState call, so observers see each flag
     * change.
     */
    private MutableLiveData<VerificationStatus> setupStateLiveData = new MutableLiveData<>();
    /**
     * User-facing text resolved from string resources for the outcome of an activity that has just
     * returned.
     */
    private MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    /**
     * Flow attached to every analytics event built in this class.
     */
    private FlowName cardDetails;
    /**
     * All four flags are first read in loadCard. cardEligible is never changed afterwards.
     * deviceSecured, defaultPaymentSet and cardVerified are updated as activity results and card
     * responses arrive.
     */
    private boolean cardEligible;
    private boolean cardVerified;
    private boolean deviceSecured;
    private boolean defaultPaymentSet;
    /**
     * Id of the card being set up. It is re-sent to trigger a fetch, used as the cache key in
     * handleCardResponse, and made the default instrument when setup finishes with a single active
     * instrument.
     */
    private String cardId;
    private ResourceHelper stringProvider;

    /**
     * Builds the fetch pipeline once. Each new value of cardIdLiveData swaps in the LiveData
     * returned by fetchCardInfo for that id, and the previous fetch source is dropped.
     */
    @Inject
    CardSetupViewModel(ResourceHelper stringProvider) {
        // Used both to build status objects and to resolve message text.
        this.stringProvider = stringProvider;

        // switchMap emits only while its result is observed through refreshTrigger, so a fetch
        // result is delivered only while the UI observes getRefreshTrigger.
        LiveData<Resource<ProvisionedTokenRef>> cardDetailsData = Transformations.switchMap(cardIdLiveData, (Function1<String, LiveData<Resource<ProvisionedTokenRef>>>) input -> {
            int zero = 2 % 2;
            int counter = yieldCounter + 81;
            zYield = counter % 128;
            int parity = counter % 2;
            WalletManager manager = cardManager;
            if (parity == 0) {
                manager.fetchCardInfo(input);
                throw null;
            }
            // Returns the LiveData from fetchCardInfo. switchMap keeps observing it until the next
            // card id arrives.
            return manager.fetchCardInfo(input);
        });
        // Routes each fetch result into handleCardResponse. The method reference binds the
        // callback to this instance.
        refreshTrigger.addSource(cardDetailsData, this::handleCardResponse);
    }

    /**
     * Must be called before startSetup, the navigate methods or onActivityResult, because they all
     * read the id, flow and flags stored here.
     */
    public void loadCard(String cardId, FlowName cardDetails) {
        int zero = 2 % 2;
        String tag = logTag;
        int length = 9 - Drawable.resolveOpacity(0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        byte key = (byte) (11 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        Object[] out = new Object[1];
        // Decodes the log prefix into out[0]. The card id is appended after it when logging.
        decryptString(length, "", key, out);
        ConsoleLogger.logLong(tag, ((String) out[0]).intern() + cardId);
        // Each call replaces the previous card's state. The flags below are read once and stay as
        // they are until an activity result or a card response updates them.
        this.cardId = cardId;
        this.cardDetails = cardDetails;

        // cardEligible is set only here. updateSetupState treats a card that is not eligible as
        // needing no verification.
        cardEligible = cardManager.isTokenActive(cardId);
        cardVerified = cardManager.hasFlag(cardId);
        // Reads the device lock state through the application context, so no activity is needed.
        deviceSecured = NfcPaymentHelper.isDeviceSecure(AppBootstrap.getAppContext());
        // True when this app is already the default payment service.
        defaultPaymentSet = cardManager.isDefaultPaymentService();
        int counter = zYield + 95;
        yieldCounter = counter % 128;
        if (counter % 2 != 0) {
            int i = 46 / 0;
        }
    }

    /**
     * Decodes an obfuscated word array into a string stored in {@code out[0]}.
     */
    private static void decryptWords(int[] encoded, int outLen, Object[] out) {
        // An empty input returns an empty string at once, before any table or reflective helper is
        // touched.
        if (encoded.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // cipher holds the current block halves and the read position, and is shared with the
            // reflective helpers.
            BlockCipher cipher = new BlockCipher();
            char[] workBuf = new char[4];
            // Each input int yields two 16-bit chars, so the buffer is twice the input length. The
            // final string keeps only the first outLen chars.
            char[] outputBuf = new char[encoded.length * 2];
            int[] keys = keyInts;
            Throwable error;
            // A failure in any reflective call breaks out of this labelled block with the error
            // captured, so the output step is skipped.
            decode: {
                // First pass: each stored key word goes through a helper resolved by reflection.
                if (keys != null) {
                    int count = keys.length;
                    int[] decoded = new int[count];
                    int index = 0;
                    while (index < count) {
                        int step = nonceB + 61;
                        nonceA = step % 128;
                        if (step % 2 != 0) {
                            int value = keys[index];
                            int decodedValue;
                            try {
                                Object[] args = {value};
                                // Looks up the helper in a shared cache keyed by an int. The class
                                // and method name are resolved only on the first miss, and later
                                // calls reuse the cached Method.
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    // The class comes from ReflectionCache.findClass, which takes
                                    // three numeric arguments. Any failure while resolving it
                                    // lands in the catch below.
                                    Class type = (Class) ReflectionCache.findClass(android.os.Process.getGidForName("")
                                            + 866, (ViewConfiguration.getJumpTapTimeout() >> 16) + 35,
                                            (char) (43571 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                                    byte first = (byte) (seedValue & 3);
                                    byte second = (byte) (first - 2);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                // The helper is static, so the receiver is null. The returned
                                // Integer is unboxed into the decoded word.
                                decodedValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decode;
                            }
                            decoded[index] = decodedValue;
                            index %= 1;
                        } else {
                            int value = keys[index];
                            int decodedValue;
                            try {
                                Object[] args = {value};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    int classId = 865 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    Class type = (Class) ReflectionCache.findClass(classId,
                                            (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                            (char) (TextUtils.getOffsetBefore("", 0) + 43571));
                                    byte first = (byte) (seedValue & 3);
                                    byte second = (byte) (first - 2);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                decodedValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decode;
                            }
                            decoded[index] = decodedValue;
                            // Moves on to the next key word.
                            index++;
                        }
                        int tail = nonceB + 77;
                        nonceA = tail % 128;
                        int tailParity = tail % 2;
                    }
                    // The transformed words replace the raw ones, and their length sets keyCount
                    // below.
                    keys = decoded;
                }
                // keyCount comes from the first pass, while the words actually copied come from
                // the second pass over keyInts.
                int keyCount = keys.length;
                int[] decodedKeys = new int[keyCount];
                int[] source = keyInts;
                if (source != null) {
                    int step = nonceA + 93;
                    nonceB = step % 128;
                    int stepParity = step % 2;
                    int sourceLength = source.length;
                    int[] decoded = new int[sourceLength];
                    // Transforms each word of keyInts in index order into a fresh array, leaving
                    // keyInts itself unchanged.
                    for (int index = 0; index < sourceLength; index++) {
                        int inner = nonceA + 7;
                        nonceB = inner % 128;
                        int innerParity = inner % 2;
                        int value = source[index];
                        int decodedValue;
                        try {
                            Object[] args = {value};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.findClass(865
                                        - (ViewConfiguration.getTouchSlop() >> 8),
                                        35 - (ViewConfiguration.getTouchSlop() >> 8),
                                        (char) (43571 - ExpandableListView.getPackedPositionGroup(0L)));
                                byte first = (byte) (seedValue & 3);
                                byte second = (byte) (first - 2);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            decodedValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decode;
                        }
                        decoded[index] = decodedValue;
                    }
                    source = decoded;
                }
                // Copies the transformed keys into the working array that expandKey and the rounds
                // read.
                System.arraycopy(source, 0, decodedKeys, 0, keyCount);
                // Blocks are read from the start of the encoded array.
                cipher.position = 0;
                // block decoding loop
                blocks: while (true) {
                    // Precondition: encoded holds whole blocks of two ints, because each block
                    // reads position and position + 1.
                    if (cipher.position < encoded.length) {
                        int step = nonceB + 49;
                        nonceA = step % 128;
                        int stepParity = step % 2;
                        // Splits the two ints into four 16-bit chars and rebuilds the 32-bit left
                        // and right halves from them. Each char cast keeps 16 bits, so the halves
                        // equal the original ints.
                        workBuf[0] = (char) (encoded[cipher.position] >> 16);
                        workBuf[1] = (char) encoded[cipher.position];
                        workBuf[2] = (char) (encoded[cipher.position + 1] >> 16);
                        workBuf[3] = (char) encoded[cipher.position + 1];
                        cipher.leftHalf = (workBuf[0] << 16) + workBuf[1];
                        cipher.rightHalf = (workBuf[2] << 16) + workBuf[3];
                        // expandKey is called on the shared key array before the rounds and again
                        // before output. Because the array is reused across blocks, blocks are
                        // decoded in order starting from position 0.
                        BlockCipher.expandKey(decodedKeys);
                        // Sixteen Feistel rounds. In each, the left half is XORed with the round
                        // key and substituted, a reflective helper mixes the result with the state
                        // into a new value, and the halves shift.
                        for (int round = 0; round < 16; round++) {
                            cipher.leftHalf ^= decodedKeys[round];
                            int subst = BlockCipher.substitute(cipher.leftHalf);
                            int mixed;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = subst;
                                args[0] = cipher;
                                Object method = ReflectionCache.methodCache.get(-416496421);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.findClass(1535
                                            - ExpandableListView.getPackedPositionGroup(0L),
                                            35 - View.MeasureSpec.getMode(0), (char) TextUtils.indexOf("", "", 0, 0));
                                    byte first = (byte) 1;
                                    byte second = (byte) (first - 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    // The helper is looked up by its exact parameter types. A
                                    // helper with any other signature fails here and aborts
                                    // decoding.
                                    method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methodCache.put(-416496421, method);
                                }
                                // The helper receives the cipher state and the substituted value,
                                // and returns the new right half.
                                mixed = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break blocks;
                            }
                            cipher.leftHalf = cipher.rightHalf;
                            cipher.rightHalf = mixed;
                        }
                        // Undoes the last round's swap, then XORs the halves with key words 16 and
                        // 17.
                        int tmp = cipher.leftHalf;
                        cipher.leftHalf = cipher.rightHalf;
                        cipher.rightHalf = tmp;
                        cipher.rightHalf ^= decodedKeys[16];
                        cipher.leftHalf ^= decodedKeys[17];
                        int left = cipher.leftHalf;
                        int right = cipher.rightHalf;
                        // Splits the result back into four chars. Each cast to char keeps either
                        // bits 16 to 31 or bits 0 to 15 of its half.
                        workBuf[0] = (char) (cipher.leftHalf >>> 16);
                        workBuf[1] = (char) cipher.leftHalf;
                        workBuf[2] = (char) (cipher.rightHalf >>> 16);
                        workBuf[3] = (char) cipher.rightHalf;
                        BlockCipher.expandKey(decodedKeys);
                        // Writes four chars per block starting at position * 2, which matches two
                        // input ints per block.
                        outputBuf[cipher.position * 2] = workBuf[0];
                        outputBuf[cipher.position * 2 + 1] = workBuf[1];
                        outputBuf[cipher.position * 2 + 2] = workBuf[2];
                        outputBuf[cipher.position * 2 + 3] = workBuf[3];
                        // A second reflective helper receives the cipher state. When it returns
                        // normally, the loop continues with the block at the current
                        // cipher.position.
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipher;
                            args[0] = cipher;
                            Object method = ReflectionCache.methodCache.get(-1097717680);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.findClass((ViewConfiguration.getKeyRepeatDelay()
                                        >> 16) + 1925, 35 - TextUtils.indexOf("", '0'),
                                        (char) (13116 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                    }
                    // Reached once position passes the end of encoded. outLen must not exceed
                    // twice the input length, or the String constructor rejects the range.
                    out[0] = new String(outputBuf, 0, outLen);
                    return;
                }
            }
            // Reflective failures arrive wrapped, so the underlying cause is thrown when present,
            // and otherwise the captured error itself.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables pass out of a method that declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Publishes the initial status and then checks for completion, so a card whose steps are all
     * done moves straight to a finishing screen.
     */
    public void startSetup() {
        int zero = 2 % 2;
        // Loading is raised before and lowered after the synchronous work below.
        loadingLiveData.setValue(Boolean.TRUE);
        String tag = logTag;
        int length = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35;
        byte key = (byte) (76 - (android.os.Process.myPid() >> 22));
        Object[] out = new Object[1];
        decryptString(length, "", key, out);
        ConsoleLogger.logInfo(tag, ((String) out[0]).intern());
        // Built from the four flags as they stand after loadCard or any later update.
        VerificationStatus status = new VerificationStatus(stringProvider, cardEligible, cardVerified, deviceSecured, defaultPaymentSet);
        paymentStateLiveData.setValue(status);
        // May set a navigation destination when every required step is already complete.
        updateSetupState();
        loadingLiveData.setValue(Boolean.FALSE);
        int counter = zYield + 101;
        yieldCounter = counter % 128;
        if (counter % 2 != 0) {
            int i = 58 / 0;
        }
    }

    /**
     * Each getter exposes a mutable field as read-only LiveData, so only this class can post
     * values.
     */
    public LiveData<Boolean> getLoading() {
        int zero = 2 % 2;
        int counter = zYield + 9;
        int next = counter % 128;
        yieldCounter = next;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        MutableLiveData<Boolean> loading = this.loadingLiveData;
        next += 91;
        zYield = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return loading;
    }

    /**
     * Destinations set by the navigate methods, onActivityResult and updateSetupState.
     */
    public LiveData<ScreenState> getNavigationEvent() {
        int zero = 2 % 2;
        int counter = yieldCounter + 63;
        int next = counter % 128;
        zYield = next;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        MutableLiveData<ScreenState> navigation = this.navigationLiveData;
        next += 15;
        yieldCounter = next % 128;
        int nextParity = next % 2;
        return navigation;
    }

    /**
     * Status published by startSetup.
     */
    public LiveData<VerificationStatus> getPaymentState() {
        int zero = 2 % 2;
        int counter = yieldCounter + 113;
        int next = zYield = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        MutableLiveData<VerificationStatus> paymentState = paymentStateLiveData;
        int tail = next + 9;
        yieldCounter = tail % 128;
        if (tail % 2 != 0) {
            int i = 9 / 0;
        }
        return paymentState;
    }

    /**
     * Status republished by updateSetupState after each flag change.
     */
    public LiveData<VerificationStatus> getSetupState() {
        int zero = 2 % 2;
        int counter = zYield + 27;
        yieldCounter = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return setupStateLiveData;
    }

    /**
     * Messages, set only from onActivityResult.
     */
    public LiveData<String> getMessage() {
        int zero = 2 % 2;
        int counter = yieldCounter;
        int step = counter + 21;
        zYield = step % 128;
        int stepParity = step % 2;
        MutableLiveData<String> message = messageLiveData;
        int tail = counter + 105;
        zYield = tail % 128;
        int tailParity = tail % 2;
        return message;
    }

    /**
     * Error flag, set only by handleCardResponse.
     */
    public LiveData<Boolean> getError() {
        int zero = 2 % 2;
        int counter = zYield;
        int step = counter + 95;
        yieldCounter = step % 128;
        int stepParity = step % 2;
        MutableLiveData<Boolean> error = errorLiveData;
        int tail = counter + 105;
        yieldCounter = tail % 128;
        if (tail % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return error;
    }

    /**
     * The UI must observe this for card-fetch results to reach handleCardResponse.
     */
    public LiveData<Void> getRefreshTrigger() {
        int zero = 2 % 2;
        int counter = zYield + 45;
        yieldCounter = counter % 128;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return refreshTrigger;
    }

    /**
     * Does nothing when the card is already verified. Otherwise it records a link-tap analytics
     * event with the current flags and asks the UI to open card verification.
     */
    public void navigateToVerifyCard() {
        int zero = 2 % 2;
        int counter = yieldCounter + 53;
        int next = counter % 128;
        zYield = next;
        int parity = counter % 2;
        if (cardVerified) {
            next += 75;
            yieldCounter = next % 128;
            int nextParity = next % 2;
            return;
        }
        // The event carries the flags as they are at tap time.
        ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.VERIFY_YOUR_CARD).setScreen(ScreenName.CBP_SETUP_PAY_IN_STORE).setFlow(cardDetails).setCardVerified(Boolean.valueOf(cardVerified)).setSecureYourDevice(Boolean.valueOf(deviceSecured)).setDefaultPaymentApp(Boolean.valueOf(defaultPaymentSet)).build();
        // The analytics event is registered before the navigation value is set.
        SessionHolder.register(new LinkTapEvent(event));
        navigationLiveData.setValue(ScreenState.VerifyCard);
        int tail = yieldCounter + 37;
        zYield = tail % 128;
        if (tail % 2 == 0) {
            int i = 98 / 0;
        }
    }

    /**
     * Same pattern for the device lock step, keyed on deviceSecured.
     */
    public void navigateToSecureDevice() {
        int zero = 2 % 2;
        int counter = zYield + 13;
        yieldCounter = counter % 128;
        if (counter % 2 != 0) {
            boolean secured = deviceSecured;
            int i = 70 / 0;
            if (secured) {
                return;
            }
        } else if (deviceSecured) {
            return;
        }
        ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.SECURE_YOUR_DEVICE).setScreen(ScreenName.CBP_SETUP_PAY_IN_STORE).setFlow(cardDetails).setCardVerified(Boolean.valueOf(cardVerified)).setSecureYourDevice(Boolean.valueOf(deviceSecured)).setDefaultPaymentApp(Boolean.valueOf(defaultPaymentSet)).build();
        SessionHolder.register(new LinkTapEvent(event));
        navigationLiveData.setValue(ScreenState.SecureDevice);
        int tail = yieldCounter + 35;
        zYield = tail % 128;
        if (tail % 2 == 0) {
            throw null;
        }
    }

    /**
     * Same pattern for the default payment step. Nothing happens when the app is already the
     * default.
     */
    public void navigateToDefaultPayment() {
        int zero = 2 % 2;
        int counter = zYield;
        int step = counter + 125;
        yieldCounter = step % 128;
        int stepParity = step % 2;
        if (defaultPaymentSet) {
            counter += 71;
            yieldCounter = counter % 128;
            int counterParity = counter % 2;
            return;
        }
        ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.DEFAULT_PAYMENT_APP).setScreen(ScreenName.CBP_SETUP_PAY_IN_STORE).setFlow(cardDetails).setCardVerified(Boolean.valueOf(cardVerified)).setSecureYourDevice(Boolean.valueOf(deviceSecured)).setDefaultPaymentApp(Boolean.valueOf(defaultPaymentSet)).build();
        SessionHolder.register(new LinkTapEvent(event));
        navigationLiveData.setValue(ScreenState.SetDefaultPayment);
    }

    /**
     * Handles results for request codes 1 to 5. Every result first refreshes deviceSecured; any
     * other code stops there, as do codes 1 and 2 with a non-OK result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int zero = 2 % 2;
        int counter = yieldCounter + 37;
        zYield = counter % 128;
        int parity = counter % 2;
        // Re-reads the lock state before branching, so the branches below see the state left by
        // the screen that just closed.
        boolean secured = deviceSecured = NfcPaymentHelper.isDeviceSecure(AppBootstrap.getAppContext());
        // Code 1 starts a card fetch, code 2 requests the password screen, code 3 follows the lock
        // check, code 4 follows device-admin activation, and code 5 follows the default-payment
        // prompt.
        if (requestCode != 1) {
            if (requestCode != 2) {
                // Code 3 ignores resultCode and decides only from the lock state just read.
                if (requestCode == 3) {
                    // Still not secured: shows the secure-your-device message and leaves the setup
                    // state unchanged.
                    if (!secured) {
                        messageLiveData.setValue(stringProvider.getString(R.string.cbp_secure_your_device));
                        String tag = logTag;
                        int[] encoded = {};
                        int length = 19 - TextUtils.indexOf("", "", 0, 0);
                        Object[] out = new Object[1];
                        decryptWords(encoded, length, out);
                        ConsoleLogger.logLong(tag, ((String) out[0]).intern());
                        return;
                    }
                    // Both branches below do the same work: log, re-check setup, and show the
                    // device-secured message.
                    int step = yieldCounter + 79;
                    zYield = step % 128;
                    if (step % 2 == 0) {
                        String tag = logTag;
                        int[] encoded = {};
                        int length = 80 >>> ViewConfiguration.getScrollDefaultDelay() * 10;
                        Object[] out = new Object[1];
                        decryptWords(encoded, length, out);
                        ConsoleLogger.logLong(tag, ((String) out[0]).intern());
                        updateSetupState();
                        messageLiveData.setValue(stringProvider.getString(R.string.cbp_device_secured));
                        return;
                    }
                    String tag = logTag;
                    int[] encoded = {};
                    int length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 18;
                    Object[] out = new Object[1];
                    decryptWords(encoded, length, out);
                    ConsoleLogger.logLong(tag, ((String) out[0]).intern());
                    updateSetupState();
                    messageLiveData.setValue(stringProvider.getString(R.string.cbp_device_secured));
                    return;
                }
                // Code 4 on success records activation analytics and either completes the lock
                // step or requests the password screen. Any other result records only a cancel
                // event.
                if (requestCode == 4) {
                    if (resultCode == Activity.RESULT_OK) {
                        ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.ACTIVATE)
                                .setScreen(ScreenName.ACTIVATE_DEVICE_ADMIN).setFlow(cardDetails).build();
                        // Recorded before the lock check, so it is logged on either outcome.
                        SessionHolder.register(new LinkTapEvent(event));
                        // Uses deviceSecured as refreshed at the top of this method.
                        if (deviceSecured) {
                            updateSetupState();
                            messageLiveData.setValue(stringProvider.getString(R.string.cbp_device_secured));
                            return;
                        }
                        String tag = logTag;
                        int length = 62 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                        byte key = (byte) (-16777111 - Color.rgb(0, 0, 0));
                        Object[] out = new Object[1];
                        decryptString(length, "", key, out);
                        ConsoleLogger.logLong(tag, ((String) out[0]).intern());
                        navigationLiveData.setValue(ScreenState.AndroidSetPassword);
                        messageLiveData.setValue(stringProvider.getString(R.string.cbp_secure_your_device));
                        return;
                    }
                    ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.CANCEL)
                            .setScreen(ScreenName.ACTIVATE_DEVICE_ADMIN).setFlow(cardDetails).build();
                    SessionHolder.register(new LinkTapEvent(event));
                    return;
                }
                // Code 5 on success asks cardManager whether this app is now default. Only if it
                // is does defaultPaymentSet become true and setup get re-checked; otherwise the
                // prompt message is shown again.
                if (requestCode == 5) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Recorded before the check with cardManager, so it reflects the user's
                        // answer rather than the final default status.
                        ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.YES).setScreen(ScreenName.CBP_SETUP_PAY_IN_STORE).setFlow(cardDetails).setSubScreen(EventLabel.DEFAULT_PAYMENT_APP).build();
                        SessionHolder.register(new LinkTapEvent(event));
                        if (cardManager.isDefaultPaymentService()) {
                            defaultPaymentSet = true;
                            updateSetupState();
                            messageLiveData.setValue(stringProvider.getString(R.string.cbp_default_payment_app_set));
                            return;
                        }
                        messageLiveData.setValue(stringProvider.getString(R.string.cbp_set_default_payment_app));
                        return;
                    }
                    // A declined prompt shows the message first and then records the No event.
                    messageLiveData.setValue(stringProvider.getString(R.string.cbp_set_default_payment_app));
                    ScreenEvent5 event = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.NO).setScreen(ScreenName.CBP_SETUP_PAY_IN_STORE).setFlow(cardDetails).setSubScreen(EventLabel.DEFAULT_PAYMENT_APP).build();
                    SessionHolder.register(new LinkTapEvent(event));
                }
            } else if (resultCode == Activity.RESULT_OK) {
                int step = zYield + 55;
                yieldCounter = step % 128;
                int stepParity = step % 2;
                navigationLiveData.setValue(ScreenState.AndroidSetPassword);
                return;
            }
        } else if (resultCode == Activity.RESULT_OK) {
            int step = yieldCounter + 25;
            zYield = step % 128;
            int stepParity = step % 2;
            String tag = logTag;
            int length = ImageFormat.getBitsPerPixel(0) + 52;
            byte key = (byte) (33 - (ViewConfiguration.getEdgeSlop() >> 16));
            Object[] out = new Object[1];
            decryptString(length, "", key, out);
            ConsoleLogger.logLong(tag, ((String) out[0]).intern());
            loadingLiveData.setValue(Boolean.TRUE);
            // MutableLiveData notifies observers on every setValue, even when the id is unchanged.
            cardIdLiveData.setValue(cardId);
        }
    }

    /**
     * Decodes an obfuscated character sequence into a string stored in {@code out[0]}.
     */
    private static void decryptString(int outLen, String input, byte key, Object[] out) {
        // An empty input returns an empty string before any table or helper is used.
        if ("".equals(input)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            int counter = nonceB + 73;
            nonceA = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            Object source;
            if (input != null) {
                source = input.toCharArray();
                int next = nonceA + 7;
                nonceB = next % 128;
                int nextParity = next % 2;
            } else {
                source = input;
            }
            char[] inputChars = (char[]) source;
            CipherState cs = new CipherState();
            char[] axisArray = axisCharTable;
            Throwable error;
            decode: {
                // Decodes each grid character through a reflectively resolved helper, which is
                // looked up once and cached under its int key.
                if (axisArray != null) {
                    int tableLength = axisArray.length;
                    char[] decodedAxis = new char[tableLength];
                    int index = 0;
                    while (index < tableLength) {
                        int step = nonceB + 9;
                        nonceA = step % 128;
                        if (step % 2 != 0) {
                            char value = axisArray[index];
                            char decodedValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-1245877677);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.findClass((ViewConfiguration.getScrollDefaultDelay()
                                            >> 16) + 935, TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                                            (char) TextUtils.indexOf("", "", 0, 0));
                                    byte first = (byte) scrambledBytes.length;
                                    byte second = (byte) (first - 4);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1245877677, method);
                                }
                                decodedValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decode;
                            }
                            decodedAxis[index] = decodedValue;
                            index %= 1;
                            continue;
                        }
                        char value = axisArray[index];
                        char decodedValue;
                        try {
                            Object[] args = {(int) value};
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.findClass(935 - View.resolveSize(0, 0),
                                        35 - Gravity.getAbsoluteGravity(0, 0),
                                        (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                byte first = (byte) scrambledBytes.length;
                                byte second = (byte) (first - 4);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            decodedValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decode;
                        }
                        decodedAxis[index] = decodedValue;
                        index++;
                    }
                    axisArray = decodedAxis;
                }
                // Decodes the anchor the same way. The result is the grid width used in every row
                // and column computation below.
                char anchorSeed = anchorChar;
                char anchor;
                try {
                    Object[] args = {(int) anchorSeed};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        int classId = View.MeasureSpec.makeMeasureSpec(0, 0) + 935;
                        int nameLength = TextUtils.indexOf("", "", 0, 0) + 35;
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class type = (Class) ReflectionCache.findClass(classId, nameLength,
                                (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                        byte first = (byte) scrambledBytes.length;
                        byte second = (byte) (first - 4);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second - 1), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    anchor = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break decode;
                }
                // resultBuffer holds exactly outLen chars, so inputChars must hold at least outLen
                // chars.
                char[] resultBuffer = new char[outLen];
                int workingLength;
                // With an odd length, the last char has no partner and is decoded by subtracting
                // key alone. For outLen 7, the pairs cover indexes 0 to 5 and index 6 is handled
                // here.
                if (outLen % 2 != 0) {
                    int step = nonceB + 33;
                    nonceA = step % 128;
                    int stepParity = step % 2;
                    workingLength = outLen - 1;
                    resultBuffer[workingLength] = (char) (inputChars[workingLength] - key);
                } else {
                    workingLength = outLen;
                }
                // Chars are decoded two at a time. A workingLength of 0 leaves only the odd tail,
                // if there is one.
                if (workingLength > 1) {
                    int step = nonceA + 77;
                    nonceB = step % 128;
                    int stepParity = step % 2;
                    cs.index = 0;
                    while (cs.index < workingLength) {
                        cs.first = inputChars[cs.index];
                        cs.second = inputChars[cs.index + 1];
                        // Two equal chars are each shifted back by key, without using the grid.
                        if (cs.first == cs.second) {
                            resultBuffer[cs.index] = (char) (cs.first - key);
                            resultBuffer[cs.index + 1] = (char) (cs.second - key);
                        } else {
                            // Otherwise a helper locates both chars in the grid, filling the row
                            // and column fields of cs, and returns a column that selects one of
                            // three cases.
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = cs;
                                args[11] = (int) anchor;
                                args[10] = cs;
                                args[9] = cs;
                                args[8] = (int) anchor;
                                args[7] = cs;
                                args[6] = cs;
                                args[5] = (int) anchor;
                                args[4] = cs;
                                args[3] = cs;
                                args[2] = (int) anchor;
                                args[1] = cs;
                                args[0] = cs;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class type = (Class) ReflectionCache.findClass((elapsedCpuTime < 0L ? -1
                                            : elapsedCpuTime == 0L ? 0 : 1) + 448,
                                            43 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            (char) (21036 - Color.red(0)));
                                    byte first = (byte) (seedValue & 0x2b);
                                    byte second = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decode;
                            }
                            // Case one: the returned column equals colB. The first char comes from
                            // an index computed by another helper, and the second from rowB and
                            // colB.
                            if (column == cs.colB) {
                                int charIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = cs;
                                    args[9] = (int) anchor;
                                    args[8] = cs;
                                    args[7] = (int) anchor;
                                    args[6] = (int) anchor;
                                    args[5] = cs;
                                    args[4] = cs;
                                    args[3] = (int) anchor;
                                    args[2] = (int) anchor;
                                    args[1] = cs;
                                    args[0] = cs;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.findClass(1535
                                                - TextUtils.getOffsetBefore("", 0), 35 - KeyEvent.keyCodeFromString(""),
                                                (char) (TextUtils.lastIndexOf("", '0', 0) + 1));
                                        byte first = (byte) (seedValue & 0x2d);
                                        byte second = (byte) 0;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second - 1), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    charIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break decode;
                                }
                                int recordIndex = cs.rowB * anchor + cs.colB;
                                resultBuffer[cs.index] = axisArray[charIndex];
                                resultBuffer[cs.index + 1] = axisArray[recordIndex];
                            } else if (cs.rowA == cs.rowB) {
                                int shift = nonceA + 33;
                                nonceB = shift % 128;
                                int shiftParity = shift % 2;
                                cs.colA = (cs.colA + anchor - 1) % anchor;
                                cs.colB = (cs.colB + anchor - 1) % anchor;
                                int nextChar = cs.rowA * anchor + cs.colA;
                                int charIndex = cs.rowB * anchor + cs.colB;
                                resultBuffer[cs.index] = axisArray[nextChar];
                                resultBuffer[cs.index + 1] = axisArray[charIndex];
                            } else {
                                int nextChar = cs.rowA * anchor + cs.colB;
                                int charIndex = cs.rowB * anchor + cs.colA;
                                resultBuffer[cs.index] = axisArray[nextChar];
                                resultBuffer[cs.index + 1] = axisArray[charIndex];
                            }
                        }
                        // Moves to the next pair.
                        cs.index += 2;
                        int tail = nonceB + 15;
                        nonceA = tail % 128;
                        if (tail % 2 != 0) {
                            int i1 = 2 / 4;
                        }
                    }
                }
                // Every output char, the odd tail included, is finally XORed with a fixed 16-bit
                // mask.
                for (int i = 0; i < outLen; i++) {
                    resultBuffer[i] ^= 0x359a;
                }
                // new String copies the buffer, so later changes to resultBuffer would not affect
                // the result.
                out[0] = new String(resultBuffer);
                return;
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Republishes the setup status and, when every required step is done, chooses the finishing
     * screen.
     */
    private void updateSetupState() {
        int zero = 2 % 2;
        String tag = logTag;
        int[] encoded = {};
        int length = 30 - TextUtils.getTrimmedLength("");
        Object[] out = new Object[1];
        decryptWords(encoded, length, out);
        ConsoleLogger.logLong(tag, ((String) out[0]).intern());
        VerificationStatus status = new VerificationStatus(stringProvider, cardEligible, cardVerified, deviceSecured, defaultPaymentSet);
        setupStateLiveData.setValue(status);

        // Verification counts as done when the card is not eligible or is already verified, while
        // the lock and the default payment setting are both required. Example: eligible false,
        // verified false, secured true and default true passes; eligible true and verified false
        // fails, and nothing navigates.
        if ((!cardEligible || cardVerified) && deviceSecured && defaultPaymentSet) {
            int readyLength = 22 - View.combineMeasuredStates(0, 0);
            long uptimeMillis = SystemClock.uptimeMillis();
            byte readyKey = (byte) (96 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
            Object[] readyOut = new Object[1];
            decryptString(readyLength, "", readyKey, readyOut);
            ConsoleLogger.logLong(tag, ((String) readyOut[0]).intern());
            // With exactly one active instrument, that card is made the default and the flow
            // finishes with success. Any other count, zero included, sends the user to choose a
            // default card.
            if (cardManager.countActiveInstruments() == 1) {
                int step = yieldCounter + 119;
                zYield = step % 128;
                int stepParity = step % 2;
                int successLength = 43 - (ViewConfiguration.getTapTimeout() >> 16);
                float complexToFloat = TypedValue.complexToFloat(0);
                byte successKey = (byte) (29 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                Object[] successOut = new Object[1];
                decryptString(successLength, "", successKey, successOut);
                ConsoleLogger.logLong(tag, ((String) successOut[0]).intern());
                // The default instrument is set before the success destination is published.
                cardManager.setDefaultInstrument(cardId);
                navigationLiveData.setValue(ScreenState.FinishAndGoToSuccess);
                return;
            }
            int[] defaultCardEncoded = {};
            long uptimeMillisAgain = SystemClock.uptimeMillis();
            int defaultCardLength = 59 - (uptimeMillisAgain < 0L ? -1 : uptimeMillisAgain == 0L ? 0 : 1);
            Object[] defaultCardOut = new Object[1];
            decryptWords(defaultCardEncoded, defaultCardLength, defaultCardOut);
            ConsoleLogger.logLong(tag, ((String) defaultCardOut[0]).intern());
            navigationLiveData.setValue(ScreenState.FinishAndGoToSetDefaultCard);
        }
        int tail = yieldCounter + 37;
        zYield = tail % 128;
        if (tail % 2 == 0) {
            throw null;
        }
    }

    /**
     * Handles one card-details result. Missing data or an empty token id is an error, an active
     * instrument marks the card verified, and an inactive one is an error. Loading is lowered on
     * every path.
     */
    private void handleCardResponse(Resource<ProvisionedTokenRef> cardDetails) {
        int zero = 2 % 2;
        int counter = zYield + 21;
        yieldCounter = counter % 128;
        missing: {
            if (counter % 2 != 0) {
                Object data = cardDetails.data;
                int i = 80 / 0;
                if (data == null) {
                    break missing;
                }
            } else if (cardDetails.data == null) {
                break missing;
            }
            // A non-empty token id is cached against the card id before the active check, so the
            // mapping is stored even when that check fails.
            if (!TextUtils.isEmpty(cardDetails.data.getVProvisionedTokenId())) {
                AppState.getInstance().getCache().putLegacy(cardId, cardDetails.data.getVProvisionedTokenId());
                // Only an active instrument completes verification.
                if (cardManager.isInstrumentActive(cardDetails.data.getVProvisionedTokenId())) {
                    String tag = logTag;
                    int[] encoded = {};
                    int length = 44 - MotionEvent.axisFromString("");
                    Object[] out = new Object[1];
                    decryptWords(encoded, length, out);
                    ConsoleLogger.logLong(tag, ((String) out[0]).intern() + cardId);
                    // Marks verification done before re-checking setup, which may navigate to a
                    // finishing screen.
                    cardVerified = true;
                    updateSetupState();
                    loadingLiveData.setValue(Boolean.FALSE);
                    return;
                }
                String tag = logTag;
                float pointLength = PointF.length(0.0F, 0.0F);
                int length = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 27;
                byte key = (byte) (11 - TextUtils.lastIndexOf("", '0', 0));
                Object[] out = new Object[1];
                decryptString(length, "", key, out);
                ConsoleLogger.logWarning(tag, ((String) out[0]).intern());
                errorLiveData.setValue(Boolean.TRUE);
                int step = zYield + 31;
                yieldCounter = step % 128;
                int stepParity = step % 2;
                loadingLiveData.setValue(Boolean.FALSE);
                return;
            }
        }
        // Reached when data is null or its token id is empty.
        String tag = logTag;
        int length = 27 - TextUtils.getOffsetBefore("", 0);
        byte key = (byte) (12 - Color.alpha(0));
        Object[] out = new Object[1];
        decryptString(length, "", key, out);
        ConsoleLogger.logWarning(tag, ((String) out[0]).intern());
        errorLiveData.setValue(Boolean.TRUE);
        int step = yieldCounter + 27;
        zYield = step % 128;
        int stepParity = step % 2;
        loadingLiveData.setValue(Boolean.FALSE);
    }

    /**
     * Sets the grid, anchor and key words read by the decoders. The static initializer calls it
     * before any instance exists.
     */
    static void initCharTables() {
        axisCharTable = new char[]{};
        anchorChar = '\uf4e9';
        keyInts = new int[]{};
    }

    /**
     * Sets the name byte table and the seed that decodeName call sites mask.
     */
    static void initScrambledBytes() {
        scrambledBytes = new byte[]{};
        seedValue = 158;
    }

    /**
     * Builds a reflective lookup name from {@code scrambledBytes} into {@code out[0]}.
     */
    private static void decodeName(short base, int start, int end, Object[] out) {
        // Builds 1 - 2 * start bytes. The first is base + 99, and each later one subtracts the
        // next scrambledBytes entry, read from index end + 5 onward. For start -2 the array holds
        // five bytes, and the loop stops after writing index 4.
        int doubled = start * 2;
        int position = end + 4;
        int value = base + 99;
        byte[] source = scrambledBytes;
        byte[] bytes = new byte[1 - doubled];
        int last = 0 - doubled;
        int index;
        // With no table, the first byte is computed from position and last instead of from base.
        if (source == null) {
            index = 0;
            value = position + -last;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            position++;
            if (index == last) {
                // Uses the String constructor that takes a high byte. With 0 as the high byte,
                // each byte becomes the char with the same low 8 bits.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = source[position];
            index++;
            value += -delta;
        }
    }

    /**
     * The unchecked cast to the inferred type lets any throwable, checked or not, leave a method
     * that declares none. Callers write throw rethrow(...) so the statement ends the method, even
     * though this call never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
