/*
 * Drives provisioning of a payment token for one stored card and exposes progress and outcome to a
 * screen as LiveData. initialize loads the card and session data, then refresh or verifyCvv call
 * dispatchState, which records a tracking event, asks the injected repository for enrollment data
 * and attaches that LiveData to resultMediator. onProvisionResult checks the enrollment and calls
 * dispatchState again, which reaches processProvision to submit provisioning detail;
 * onDeleteResult then stores the token and publishes the card id through tokenIdMediator. When a
 * response fails with the obsolete-certificate code and retry is allowed, device registration is
 * fetched and the enrollment request is repeated once with retry turned off. Log and report texts
 * come from static decoders whose tables are set in the static initializer.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import android.graphics.Color;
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

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.network.services.cbp.vtsmodels.DeviceEncryptionInfo;
import com.pelvinex.android.network.services.cbp.vtsmodels.EnrollmentResponse;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResult;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.eventtype.EventType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.mobileEnablement.payinstorerepo.PayInStoreRepositoryImpl;
import com.pelvinex.android.vdca.app.event.ActionEvent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.network.ApiException2;
import com.pelvinex.android.vdca.app.paystore.StepUpChallenge;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.gn.ErrorReporter;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.base.GsmErrorViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.inject.Singleton;

public final class TokenProvisionViewModel extends GsmErrorViewModel {
    /**
     * Byte table that decodeName subtracts from its running value to step from one output byte to
     * the next; set by initNameTable.
     */
    private static byte[] nameTable;
    private static int nameSeed;
    /**
     * Passed to a method resolved at run time in decodeTable, whose integer result is the shift
     * subtracted from every decoded character.
     */
    private static int keyOffset;
    /**
     * Substitution table that decodeTable indexes into; each entry is first mapped through a
     * method resolved at run time into a fresh copy, so this array itself is not changed.
     */
    private static char[] alphabet;
    /**
     * Combined with a fixed constant and xor-ed into each transformed character value in
     * decodeXor.
     */
    private static long xorKey;
    /**
     * Chooses decodeTable's input source: when set, the byte form of the encoded text is read
     * before the character form is considered.
     */
    private static boolean useByteInput;
    /**
     * When the byte flag is off and this is set, decodeTable reads the character array; with both
     * off it falls back to the index array.
     */
    private static boolean useCharInput;
    /**
     * Counters updated throughout the class, each new value taken modulo 128 so it stays between 0
     * and 127; being static, every instance reads and writes the same four values.
     */
    private static int decodeCounter;
    private static int decodeState;
    private static int branchCounter;
    private static int branchState;
    /**
     * Log tag passed to every ConsoleLogger call in this class.
     */
    private static final String TAG;
    /**
     * Card identifier set by initialize; it selects the instrument, goes with each enrollment
     * request, keys the stored token and token id, and is the value published on success.
     */
    private String paymentId;
    @Inject
    @Singleton
    WalletManager vtsRepository;
    /**
     * Set by initialize; refresh uses it to choose between only showing the card name and starting
     * a provisioning request.
     */
    private boolean isDeferred;
    @Inject
    ResourceHelper stringProvider;
    /**
     * Extra input sent with each enrollment request; initialize resets it and setPendingInput
     * replaces it.
     */
    private String pendingInput;
    /**
     * Last enrollment response that came back with data and SUCCESS; onDeleteResult reads its
     * provisioned token after the provisioning result has been submitted.
     */
    private EnrollmentResponse vtsToken;
    /**
     * May be null when the repository has no instrument for the id; refresh then falls back to an
     * empty name.
     */
    private PaymentInstrument paymentInstrument;
    /**
     * Kept so onDeleteResult can detach this LiveData from resultMediator once it has delivered a
     * value.
     */
    private LiveData<Resource<Void>> deleteResult;
    /**
     * Account type read from the session store in initialize and used as the flow name of the
     * verifyCvv analytics event.
     */
    private FlowName serviceConfig;
    /**
     * Kept so onProvisionResult can detach the enrollment LiveData from resultMediator after its
     * first delivered value.
     */
    private LiveData<Resource<EnrollmentResponse>> provisionResult;
    /**
     * Set true when an enrollment request starts and set false by resetLoading or onSuccess.
     */
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /**
     * Set true only by the deferred path of refresh; nothing in this class sets it back.
     */
    private MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    /**
     * Receives the card name in the deferred path of refresh.
     */
    private MutableLiveData<String> infoMessage = new MutableLiveData<>();
    /**
     * Set false when verifyCvv starts a request; nothing in this class sets it true.
     */
    private MutableLiveData<Boolean> submitEnabled = new MutableLiveData<>();
    /**
     * Set true when refresh starts a non-deferred request.
     */
    private MutableLiveData<Boolean> errorState = new MutableLiveData<>();
    /**
     * Every request LiveData is attached here; a MediatorLiveData only observes its sources while
     * it has an active observer, so the screen must observe getResult for any response handler to
     * run.
     */
    private MediatorLiveData<Void> resultMediator = new MediatorLiveData<>();
    /**
     * Receives paymentId when provisioning completes.
     */
    private MediatorLiveData<String> tokenIdMediator = new MediatorLiveData<>();

    static {
        // Fills both decoding tables and resets the counters before any instance exists, so the
        // decoders find their static state populated on first use.
        initNameTable();
        decodeCounter = 0;
        decodeState = 1;
        branchCounter = 0;
        branchState = 1;
        initDecoder();
        TAG = "";
        int step = branchState + 45;
        branchCounter = step % 128;
        int parity = step % 2;
    }

    // The key arguments select either the provisioning request or the processing of an enrollment response.
    public static Object dispatchState(Object[] args, int first, int second, int third) {
        // Bitwise complement of the first key, used several times in the selector expression
        // below.
        int inverted = ~first;
        Object result;
        // The expression reduces to first + second for any third value, because the bitwise terms
        // combine to first - second. For example -334446957 + 334446958 = 1 takes the else branch
        // and starts an enrollment request, while 1756313048 + -1756313048 = 0 goes to
        // processProvision. The key pair must therefore match the layout of args.
        if (first * 273 + second * -271 + (~(~second | inverted | ~third) | ~(first | second | third)) * -272
                + (~(inverted | third) | ~(inverted | second)) * -272
                + (~(first | third) | second) * 272 != 1) {
            // Expects args as {view model, EnrollmentResponse, Boolean retry flag}.
            result = processProvision(args);
        } else {
            // Expects args as {view model, Boolean retry flag}; a three-element array with a
            // matching key pair would also pass here, so the keys, not the array length, decide.
            TokenProvisionViewModel viewModel = (TokenProvisionViewModel) args[0];
            boolean retryOnObsolete = (Boolean) args[1];
            int seed = 2 % 2;
            // Records the provisioning request under the payments flow before the network call is
            // made.
            TrackingEvent trackingEvent = new TrackingEvent.Builder().withScreenName(ScreenName.DEFAULT_VALUE)
                    .withFlowName(FlowName.PAYMENTS).withEventLabel(EventLabel.PROVISION_REQUEST).build();
            SessionHolder.register(new ActionEvent(EventType.PROVISION, trackingEvent));
            // Marks the screen busy before the request, so an immediate failure callback can still
            // clear it through resetLoading.
            viewModel.loadingState.setValue(Boolean.TRUE);
            // The new LiveData is also kept in provisionResult so onProvisionResult can remove
            // exactly this source after handling its first value.
            LiveData<Resource<EnrollmentResponse>> data = viewModel.provisionResult =
                    viewModel.vtsRepository.requestProvisionData(viewModel.paymentId, viewModel.pendingInput);
            // The lambda captures the retry flag and passes it through to onProvisionResult;
            // nothing runs until resultMediator is observed and the source emits.
            viewModel.resultMediator.addSource(data, given -> viewModel.lambda$made$0(retryOnObsolete, given));
            int step = branchCounter + 101;
            branchState = step % 128;
            int parity = step % 2;
            // Neither branch produces a value, so callers ignore the returned object.
            result = null;
        }
        return result;
    }

    // Decodes an obfuscated string by xor-ing each transformed character with a key.
    private static void decodeXor(String encoded, int key, Object[] out) {
        // Every throwable, checked or not, ends in the outer catch and leaves through rethrow, so
        // this method declares no exceptions.
        try {
            int seed = 2 % 2;
            int step = decodeCounter + 11;
            decodeState = step % 128;
            Object source;
            if (step % 2 == 0) {
                int trap = 9 / 0;
                // A null input leaves the source null, and the later chars.length then fails with
                // a NullPointerException that propagates through rethrow.
                if (encoded == null) {
                    source = encoded;
                } else {
                    source = encoded.toCharArray();
                }
            } else if (encoded == null) {
                source = encoded;
            } else {
                source = encoded.toCharArray();
            }
            char[] chars = (char[]) source;
            // The state object carries the key and the current index into the helpers resolved at
            // run time; both passes rely on the advance helper to move index, since nothing in
            // this method increments it.
            DecodeState4 state = new DecodeState4();
            state.key = key;
            int length = chars.length;
            // The first pass fills one long per input character, and the second pass narrows each
            // long to a char for the result.
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            // First pass: each character goes through the transform helper, the result is xor-ed
            // with the combined key and stored at the captured position, then the advance helper
            // moves on; the pass ends when index reaches the input length.
            while (true) {
                if (state.index >= chars.length) {
                    char[] decoded = new char[length];
                    // The index is reset so the second pass walks the values from the start again.
                    state.index = 0;
                    while (true) {
                        if (state.index >= chars.length) {
                            // Written through the out array because the method returns nothing;
                            // callers read out[0] right after the call.
                            out[0] = new String(decoded);
                            return;
                        }
                        int innerStep = decodeState + 85;
                        decodeCounter = innerStep % 128;
                        if (innerStep % 2 != 0) {
                            decoded[state.index] = (char) (int) values[state.index];
                            try {
                                Object[] advanceArgs = new Object[2];
                                advanceArgs[1] = state;
                                advanceArgs[0] = state;
                                // The resolved Method is cached in ReflectionCache.methods under a
                                // fixed integer key, so class loading and name decoding happen
                                // only when the cache has no entry yet.
                                Object advance = ReflectionCache.methods.get(-1786619497);
                                if (advance == null) {
                                    int classId = 1855 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class holder = (Class) ReflectionCache.loadClass(classId,
                                            (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 34,
                                            (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 27146));
                                    byte zero = (byte) 0;
                                    Object[] nameOut = new Object[1];
                                    decodeName(zero, (byte) (zero | 0x23), (byte) -1, nameOut);
                                    // The helper is looked up as a public method taking two Object
                                    // parameters and is invoked statically with a null receiver.
                                    advance = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(-1786619497, advance);
                                }
                                ((Method) advance).invoke(null, advanceArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        }
                        // The narrowing keeps only the low 16 bits; for example a stored value of
                        // 0x10041 becomes the char 0x0041.
                        decoded[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] advanceArgs = new Object[2];
                            advanceArgs[1] = state;
                            advanceArgs[0] = state;
                            Object advance = ReflectionCache.methods.get(-1786619497);
                            if (advance == null) {
                                Class holder = (Class) ReflectionCache.loadClass((ViewConfiguration.getMaximumDrawingCacheSize()
                                        >> 24) + 1855, View.resolveSizeAndState(0, 0, 0) + 35,
                                        (char) ((KeyEvent.getMaxKeyCode() >> 16) + 27146));
                                byte zero = (byte) 0;
                                Object[] nameOut = new Object[1];
                                decodeName(zero, (byte) (zero | 0x23), (byte) -1, nameOut);
                                advance = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-1786619497, advance);
                            }
                            ((Method) advance).invoke(null, advanceArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    break;
                }
                // The position is captured before the transform call, so the value lands at the
                // original slot even if a helper changes state.index.
                int position = state.index;
                char current = chars[state.index];
                long longValue;
                try {
                    Object[] transformArgs = new Object[3];
                    transformArgs[2] = state;
                    transformArgs[1] = state;
                    transformArgs[0] = (int) current;
                    Object transform = ReflectionCache.methods.get(-1316029800);
                    if (transform == null) {
                        Class holder = (Class) ReflectionCache.loadClass(312
                                - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                (ViewConfiguration.getTouchSlop() >> 8) + 34, (char) (Color.green(0) + 27612));
                        byte zero = (byte) 0;
                        Object[] nameOut = new Object[1];
                        decodeName(zero, (byte) (zero | 0x26), (byte) -1, nameOut);
                        transform = holder.getMethod((String) nameOut[0], int.class, Object.class, Object.class);
                        ReflectionCache.methods.put(-1316029800, transform);
                    }
                    // The transform helper takes the character as an int plus the state object
                    // twice and must return a boxed Long, or the cast fails.
                    longValue = (Long) ((Method) transform).invoke(null, transformArgs);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // The constant is xor-ed with xorKey on every pass; xor is self-inverse, so
                // applying the same combined key again would restore the transformed value.
                values[position] = longValue ^ (xorKey ^ 0x9c04dede05516d4L);
                try {
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = state;
                    advanceArgs[0] = state;
                    Object advance = ReflectionCache.methods.get(-1786619497);
                    if (advance == null) {
                        Class holder = (Class) ReflectionCache.loadClass(1854
                                - (byte) KeyEvent.getModifierMetaStateMask(), TextUtils.indexOf("", '0') + 36,
                                (char) (View.combineMeasuredStates(0, 0) + 27146));
                        byte zero = (byte) 0;
                        Object[] nameOut = new Object[1];
                        decodeName(zero, (byte) (zero | 0x23), (byte) -1, nameOut);
                        advance = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-1786619497, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps a helper's own exception in InvocationTargetException, so the
            // cause is rethrown when present to surface the helper's original exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Inject
    TokenProvisionViewModel() {}

    /**
     * Must run before refresh or verifyCvv, because dispatchState reads paymentId and pendingInput
     * and verifyCvv uses serviceConfig; injection must already be done, since the instrument is
     * loaded through vtsRepository.
     */
    public void initialize(String paymentId, boolean isDeferred) {
        int seed = 2 % 2;
        int step = branchCounter + 9;
        branchState = step % 128;
        if (step % 2 == 0) {
            this.paymentId = paymentId;
            this.isDeferred = isDeferred;
            paymentInstrument = vtsRepository.instrumentRepository.getInstrument(paymentId);
            // Read from the application-wide session store once here; later changes in the store
            // are not picked up until initialize runs again.
            serviceConfig = AppState.getInstance().getSessionStore().getAccountType();
            pendingInput = "";
            int trap = 69 / 0;
        } else {
            this.paymentId = paymentId;
            this.isDeferred = isDeferred;
            paymentInstrument = vtsRepository.instrumentRepository.getInstrument(paymentId);
            serviceConfig = AppState.getInstance().getSessionStore().getAccountType();
            // Clearing the input keeps a new card from reusing input entered for an earlier one.
            pendingInput = "";
        }
        int nextStep = branchCounter + 41;
        branchState = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Has two modes chosen by isDeferred: the deferred mode only shows the card and makes no
     * request, while the other mode starts provisioning with obsolete-certificate retry allowed.
     */
    public void refresh() {
        int seed = 2 % 2;
        if (isDeferred) {
            // Progress is shown before the name lookup, and this path returns without touching
            // loadingState.
            showProgress.setValue(Boolean.TRUE);
            PaymentInstrument instrument = this.paymentInstrument;
            String name;
            if (instrument != null) {
                int step = branchCounter + 113;
                branchState = step % 128;
                if (step % 2 == 0) {
                    instrument.getCardName();
                    ((Object) null).hashCode();
                    throw null;
                }
                // A missing instrument gives an empty name rather than a failure.
                name = instrument.getCardName();
            } else {
                name = "";
            }
            // TextUtils.isEmpty treats null and empty alike, so a card without a name leaves
            // infoMessage at its previous value.
            if (!TextUtils.isEmpty(name)) {
                int step = branchState + 35;
                branchCounter = step % 128;
                if (step % 2 != 0) {
                    infoMessage.setValue(name);
                    throw null;
                }
                infoMessage.setValue(name);
            }
            return;
        }
        // Marks this state before starting the request; the key pair sums to 1, so dispatchState
        // takes the enrollment-request branch with retry set to true.
        errorState.setValue(Boolean.TRUE);
        dispatchState(new Object[]{this, Boolean.valueOf(true)}, -334446957, 334446958, System.identityHashCode(this));
    }

    /**
     * Exposes loadingState through the read-only LiveData type, so screens observe it but cannot
     * set it through this reference.
     */
    public LiveData<Boolean> getLoading() {
        int seed = 2 % 2;
        int step = branchState + 83;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return loadingState;
    }

    /**
     * Returns the mediator itself, not a read-only view; observing it is what makes the attached
     * request callbacks run.
     */
    public MediatorLiveData<Void> getResult() {
        int seed = 2 % 2;
        int step = branchCounter + 21;
        int state = step % 128;
        branchState = state;
        int parity = step % 2;
        MediatorLiveData<Void> result = resultMediator;
        if (parity == 0) {
            int trap = 13 / 0;
        }
        state += 19;
        branchCounter = state % 128;
        if (state % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    /**
     * Emits the card's paymentId once provisioning succeeds, not the provisioned token id.
     */
    public LiveData<String> getTokenId() {
        int seed = 2 % 2;
        int counter = branchCounter;
        int step = counter + 73;
        branchState = step % 128;
        int parity = step % 2;
        MediatorLiveData<String> tokenId = this.tokenIdMediator;
        int nextStep = counter + 19;
        branchState = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 13 / 0;
        }
        return tokenId;
    }

    public LiveData<Boolean> getShowProgress() {
        int seed = 2 % 2;
        int step = branchCounter + 37;
        int state = step % 128;
        branchState = state;
        if (step % 2 == 0) {
            throw null;
        }
        MutableLiveData<Boolean> progress = this.showProgress;
        state += 63;
        branchCounter = state % 128;
        if (state % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return progress;
    }

    public LiveData<String> getInfoMessage() {
        int seed = 2 % 2;
        int step = branchCounter + 99;
        int state = branchState = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        MutableLiveData<String> message = infoMessage;
        int nextStep = state + 17;
        branchCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 17 / 0;
        }
        return message;
    }

    public LiveData<Boolean> getSubmitEnabled() {
        int seed = 2 % 2;
        int counter = branchCounter;
        int step = counter + 55;
        branchState = step % 128;
        int parity = step % 2;
        MutableLiveData<Boolean> enabled = this.submitEnabled;
        int nextStep = counter + 11;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return enabled;
    }

    public LiveData<Boolean> getErrorState() {
        int seed = 2 % 2;
        int counter = branchCounter;
        int step = counter + 95;
        branchState = step % 128;
        int parity = step % 2;
        MutableLiveData<Boolean> error = errorState;
        int nextStep = counter + 59;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return error;
    }

    // Decodes an obfuscated string through the substitution alphabet.
    private static void decodeTable(int[] indices, String encodedBytes, String encodedChars, int offset, Object[] out) {
        try {
            Object bytesSource = encodedBytes;
            int seed = 2 % 2;
            Object charsSource;
            // A null character string leaves chars null; this matters only if the character branch
            // is taken later.
            if (encodedChars != null) {
                int step = decodeState + 93;
                decodeCounter = step % 128;
                if (step % 2 != 0) {
                    charsSource = encodedChars.toCharArray();
                    int trap = 52 / 0;
                } else {
                    charsSource = encodedChars.toCharArray();
                }
            } else {
                charsSource = encodedChars;
            }
            char[] chars = (char[]) charsSource;
            if ("".equals(encodedBytes)) { out[0] = ""; return; }
            byte[] bytes = (byte[]) (encodedBytes != null ? encodedBytes.getBytes("") : bytesSource);
            // Holds the index and length that the advance helper moves through; the byte and
            // character loops rely on that helper to increment the index.
            IndexRange range = new IndexRange();
            char[] table = alphabet;
            Throwable failure;
            decode: {
                // With a table present, each entry is mapped through the mapper helper into a new
                // array, and the later lookups use that mapped copy, not the raw alphabet.
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    int position = 0;
                    while (position < length) {
                        int step = decodeState + 101;
                        decodeCounter = step % 128;
                        if (step % 2 != 0) {
                            char current = table[position];
                            char charValue;
                            try {
                                Object[] mapArgs = {(int) current};
                                Object mapper = ReflectionCache.methods.get(844744935);
                                if (mapper == null) {
                                    Class holder = (Class) ReflectionCache.loadClass(Color.red(0) + 1570,
                                            35 - TextUtils.lastIndexOf("", '0', 0, 0),
                                            (char) (2973 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)));
                                    byte zero = (byte) 0;
                                    Object[] nameOut = new Object[1];
                                    decodeName(zero, (byte) (zero | 0x36), (byte) -1, nameOut);
                                    // The mapper is looked up as a public method taking one int
                                    // and must return a boxed Character.
                                    mapper = holder.getMethod((String) nameOut[0], int.class);
                                    ReflectionCache.methods.put(844744935, mapper);
                                }
                                charValue = (Character) ((Method) mapper).invoke(null, mapArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            mapped[position] = charValue;
                            continue;
                        }
                        char current = table[position];
                        char charValue;
                        try {
                            Object[] mapArgs = {(int) current};
                            Object mapper = ReflectionCache.methods.get(844744935);
                            if (mapper == null) {
                                float length1 = PointF.length(0.0F, 0.0F);
                                Class holder = (Class) ReflectionCache.loadClass((length1 > 0.0F ? 1
                                        : length1 == 0.0F ? 0 : -1) + 1570, 35 - android.os.Process.getGidForName(""),
                                        (char) (2973 - Color.alpha(0)));
                                byte zero = (byte) 0;
                                Object[] nameOut = new Object[1];
                                decodeName(zero, (byte) (zero | 0x36), (byte) -1, nameOut);
                                mapper = holder.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methods.put(844744935, mapper);
                            }
                            charValue = (Character) ((Method) mapper).invoke(null, mapArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[position] = charValue;
                        position++;
                    }
                    table = mapped;
                }
                // The shift is computed once from keyOffset and applied to every character of this
                // call.
                int seedKey = keyOffset;
                int shift;
                try {
                    Object[] shiftArgs = {seedKey};
                    Object resolver = ReflectionCache.methods.get(843897544);
                    if (resolver == null) {
                        Class holder = (Class) ReflectionCache.loadClass(1640 - MotionEvent.axisFromString(""),
                                35 - TextUtils.getOffsetAfter("", 0),
                                (char) (500 - (ViewConfiguration.getDoubleTapTimeout() >> 16)));
                        byte zero = (byte) 0;
                        byte zeroCopy = zero;
                        Object[] nameOut = new Object[1];
                        decodeName(zero, zeroCopy, (byte) (zeroCopy - 1), nameOut);
                        resolver = holder.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methods.put(843897544, resolver);
                    }
                    shift = (Integer) ((Method) resolver).invoke(null, shiftArgs);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // Byte mode reads the input from the end: output slot i uses bytes[length - 1 -
                // i], so for a three-byte input slot 0 reads bytes[2]. Bytes are signed, so values
                // above 127 give negative indices before offset is added.
                if (useByteInput) {
                    range.length = bytes.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        // The table lookup uses the byte plus offset, and the shift is subtracted
                        // from the looked-up char before narrowing.
                        decoded[range.index] = (char) (table[bytes[range.length - 1 - range.index] + offset] - shift);
                        try {
                            Object[] advanceArgs = new Object[2];
                            advanceArgs[1] = range;
                            advanceArgs[0] = range;
                            Object advance = ReflectionCache.methods.get(-1148378032);
                            if (advance == null) {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                int classId = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 69;
                                int classKey = -16777182 - Color.rgb(0, 0, 0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                advance = ((Class) ReflectionCache.loadClass(classId, classKey,
                                        (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                        + 52708))).getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-1148378032, advance);
                            }
                            ((Method) advance).invoke(null, advanceArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    // A zero-length byte input skips the loop and yields an empty string.
                    out[0] = new String(decoded);
                    return;
                }
                int next = 0;
                // Character mode follows the same reversed order but subtracts offset from the
                // input character before the table lookup.
                if (useCharInput) {
                    range.length = chars.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    int step = decodeCounter + 45;
                    decodeState = step % 128;
                    int parity = step % 2;
                    while (range.index < range.length) {
                        int innerStep = decodeCounter + 33;
                        decodeState = innerStep % 128;
                        if (innerStep % 2 == 0) {
                            decoded[range.index] = (char) (table[chars[range.length % range.index] * offset] >>> shift);
                            try {
                                Object[] advanceArgs = new Object[2];
                                advanceArgs[1] = range;
                                advanceArgs[0] = range;
                                Object advance = ReflectionCache.methods.get(-1148378032);
                                if (advance == null) {
                                    advance = ((Class) ReflectionCache.loadClass(Color.blue(0) + 69,
                                            KeyEvent.getDeadChar(0, 0) + 34,
                                            (char) (52707 - ExpandableListView.getPackedPositionGroup(0L))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methods.put(-1148378032, advance);
                                }
                                ((Method) advance).invoke(null, advanceArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        } else {
                            decoded[range.index] = (char) (table[chars[range.length - 1 - range.index] - offset] - shift);
                            try {
                                Object[] advanceArgs = new Object[2];
                                advanceArgs[1] = range;
                                advanceArgs[0] = range;
                                Object advance = ReflectionCache.methods.get(-1148378032);
                                if (advance == null) {
                                    float minVolume = AudioTrack.getMinVolume();
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    advance = ((Class) ReflectionCache.loadClass((minVolume > 0.0F ? 1
                                            : minVolume == 0.0F ? 0 : -1) + 69,
                                            35 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) (52707 - View.MeasureSpec.makeMeasureSpec(0, 0))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methods.put(-1148378032, advance);
                                }
                                ((Method) advance).invoke(null, advanceArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // Index mode uses the supplied indices with the same reversed order and offset
                // subtraction, advancing the position locally instead of through a helper.
                range.length = indices.length;
                char[] decoded = new char[range.length];
                while (true) {
                    range.index = next;
                    if (range.index >= range.length) {
                        break;
                    }
                    int step = decodeCounter + 81;
                    decodeState = step % 128;
                    int parity = step % 2;
                    // For example, with three indices slot 0 reads indices[2] - offset as the
                    // table position.
                    decoded[range.index] = (char) (table[indices[range.length - 1 - range.index] - offset] - shift);
                    next = range.index + 1;
                }
                out[0] = new String(decoded);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Only stores the value; it takes effect when the next enrollment request is started.
     */
    public void setPendingInput(String input) {
        int seed = 2 % 2;
        int step = branchCounter + 41;
        int state = branchState = step % 128;
        int parity = step % 2;
        pendingInput = input;
        int nextStep = state + 91;
        branchCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    public void verifyCvv() {
        int seed = 2 % 2;
        // The flow name comes from serviceConfig, so it is null when initialize has not run.
        AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE).setScreenName(ScreenName.CBP_VERIFY_CVV).setFlowName(serviceConfig).build();
        SessionHolder.register(new ButtonTapEvent(analyticsEvent));
        // Submit is disabled before the request starts, and nothing in this class re-enables it,
        // even on failure.
        submitEnabled.setValue(Boolean.FALSE);
        // Same key pair as refresh, so this starts an enrollment request with retry allowed.
        dispatchState(new Object[]{this, Boolean.valueOf(true)}, -334446957, 334446958, System.identityHashCode(this));
        int step = branchCounter + 29;
        branchState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Adapter the mediator calls for each enrollment value; it forwards the captured retry flag to
     * onProvisionResult.
     */
    private void lambda$made$0(boolean retryOnObsolete, Resource resource) {
        int seed = 2 % 2;
        int step = branchState + 85;
        branchCounter = step % 128;
        int parity = step % 2;
        onProvisionResult(resource, retryOnObsolete);
        if (parity != 0) {
            int trap = 78 / 0;
        }
        int nextStep = branchCounter + 33;
        branchState = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    /**
     * Handles the enrollment response: success with a token id and repository approval continues
     * to processProvision, while the other outcomes reset loading and report or show an error.
     */
    private void onProvisionResult(Resource<EnrollmentResponse> resource, boolean retryOnObsolete) {
        int seed = 2 % 2;
        int step = branchState + 91;
        branchCounter = step % 128;
        int parity = step % 2;
        // Detaching first means this handler runs once per request, even if the LiveData emits
        // again later.
        resultMediator.removeSource(provisionResult);
        // Success needs both SUCCESS and data; SUCCESS with null data falls through to the final
        // branch below and ends in a technical error.
        if (resource.data != null && resource.status == Resource.Status.SUCCESS) {
            // The response is stored in vtsToken before any check, so onDeleteResult can read it
            // after submission.
            String tokenId = (vtsToken = resource.data).getProvisionedTokenResponse().getVProvisionedTokenID();
            int prefixKey = (android.os.Process.myTid() >> 22) + 127;
            Object[] prefixOut = new Object[1];
            decodeTable(null, "",
                    null, prefixKey, prefixOut);
            String prefix = ((String) prefixOut[0]).intern();
            int separatorKey = 23087 - Drawable.resolveOpacity(0, 0);
            Object[] separatorOut = new Object[1];
            decodeXor("",
                    separatorKey, separatorOut);
            // Logs the provisioned token id and the enrollment id joined by a decoded prefix and
            // separator.
            ConsoleLogger.logLong(TAG, prefix + tokenId + ((String) separatorOut[0]).intern() + vtsToken.getVPanEnrollmentID());
            // An empty or null token id skips the repository check and goes to the reporting path
            // below.
            if (!TextUtils.isEmpty(tokenId)) {
                int nextStep = branchState + 53;
                branchCounter = nextStep % 128;
                if (nextStep % 2 != 0) {
                    vtsRepository.canProvision(vtsToken);
                    ((Object) null).hashCode();
                    throw null;
                }
                // The repository decides whether provisioning may continue; on true the
                // three-element args and the key pair summing to 0 send dispatchState to
                // processProvision.
                if (vtsRepository.canProvision(vtsToken)) {
                    Object[] provisionArgs = new Object[3];
                    EnrollmentResponse token = vtsToken;
                    provisionArgs[0] = this;
                    provisionArgs[1] = token;
                    provisionArgs[2] = retryOnObsolete;
                    dispatchState(provisionArgs, 1756313048, -1756313048, System.identityHashCode(this));
                    return;
                }
                // Refusal path: reports the event, clears loading, logs a warning and shows the
                // technical error dialog.
                ErrorReporter reporter = ErrorReporter.INSTANCE;
                int categoryKey = KeyEvent.keyCodeFromString("") + 29221;
                Object[] categoryOut = new Object[1];
                decodeXor("",
                        categoryKey, categoryOut);
                String category = ((String) categoryOut[0]).intern();
                int detailKey = Color.red(0) + 41969;
                Object[] detailOut = new Object[1];
                decodeXor("",
                        detailKey, detailOut);
                reporter.onMessage(category, ((String) detailOut[0]).intern());
                resetLoading();
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int warningKey = 54151 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                Object[] warningOut = new Object[1];
                decodeXor("",
                        warningKey, warningOut);
                ConsoleLogger.logWarning(TAG, ((String) warningOut[0]).intern());
                showTechnicalError();
                return;
            }
            // Reached when the token id is empty: reports the event, clears loading and shows the
            // technical error before logging.
            ErrorReporter reporter = ErrorReporter.INSTANCE;
            int categoryKey = (android.os.Process.myPid() >> 22) + 46219;
            Object[] categoryOut = new Object[1];
            decodeXor("",
                    categoryKey, categoryOut);
            String category = ((String) categoryOut[0]).intern();
            int detailKey = Color.rgb(0, 0, 0) + 16819185;
            Object[] detailOut = new Object[1];
            decodeXor("",
                    detailKey, detailOut);
            reporter.onMessage(category, ((String) detailOut[0]).intern());
            resetLoading();
            showTechnicalError();
            int warningKey = Color.blue(0) + 127;
            Object[] warningOut = new Object[1];
            decodeTable(null, "",
                    null, warningKey, warningOut);
            ConsoleLogger.logWarning(TAG, ((String) warningOut[0]).intern());
            return;
        }
        if (resource.status == Resource.Status.ERROR) {
            // A retry is considered only when the caller allowed it, so the call started after
            // device registration cannot retry again.
            if (retryOnObsolete) {
                int nextStep = branchCounter + 111;
                branchState = nextStep % 128;
                int nextParity = nextStep % 2;
                if (isObsoleteCertificate(resource)) {
                    int messageKey = 1973 - ExpandableListView.getPackedPositionGroup(0L);
                    Object[] messageOut = new Object[1];
                    decodeXor("",
                            messageKey, messageOut);
                    ConsoleLogger.logVerbose(TAG, ((String) messageOut[0]).intern());
                    // Fetches device registration and continues in handleVtsResponse, which
                    // restarts the enrollment request when the registration is valid.
                    LiveData<Resource<DeviceEncryptionInfo>> data = vtsRepository.fetchDeviceRegistration();
                    resultMediator.addSource(data, this::lambda$processProvision$2);
                    return;
                }
            }
            // Non-retry errors go to handleErrorInResponse from the parent view model, after
            // loading has been cleared.
            resetLoading();
            handleErrorInResponse(resource.error);
            return;
        }
        // Any status other than SUCCESS with data or ERROR ends here with a warning and the
        // technical error dialog.
        resetLoading();
        int messageKey = (KeyEvent.getMaxKeyCode() >> 16) + 127;
        Object[] messageOut = new Object[1];
        decodeTable(null, "",
                null, messageKey, messageOut);
        ConsoleLogger.logWarning(TAG, ((String) messageOut[0]).intern());
        showTechnicalError();
        int lastStep = branchState + 69;
        branchCounter = lastStep % 128;
        int lastParity = lastStep % 2;
    }

    /**
     * Fetches provisioning detail for the enrolled token and submits it; the args layout is {view
     * model, EnrollmentResponse, Boolean retry flag}.
     */
    private static Object processProvision(Object[] args) {
        TokenProvisionViewModel viewModel = (TokenProvisionViewModel) args[0];
        EnrollmentResponse enrollmentResponse = (EnrollmentResponse) args[1];
        boolean retryOnObsolete = (Boolean) args[2];
        int seed = 2 % 2;
        int step = branchCounter + 25;
        branchState = step % 128;
        if (step % 2 == 0) {
            String tokenId = enrollmentResponse.getProvisionedTokenResponse().getVProvisionedTokenID();
            viewModel.vtsRepository.getInstrumentDetail(tokenId);
            throw null;
        }
        String tokenId = enrollmentResponse.getProvisionedTokenResponse().getVProvisionedTokenID();
        // The repository returns null when it has no detail for this token id.
        ProvisioningResult provisioningResult = viewModel.vtsRepository.getInstrumentDetail(tokenId);
        if (provisioningResult != null) {
            int prefixKey = TextUtils.getCapsMode("", 0, 0) + 127;
            Object[] prefixOut = new Object[1];
            decodeTable(null, "",
                    null, prefixKey, prefixOut);
            String prefix = ((String) prefixOut[0]).intern();
            String status = provisioningResult.getProvisioningStatus();
            int separatorKey = 127 - View.resolveSizeAndState(0, 0, 0);
            Object[] separatorOut = new Object[1];
            decodeTable(null, "", null, separatorKey, separatorOut);
            // Logs the provisioning status and the api value between decoded labels.
            ConsoleLogger.logLong(TAG, prefix + status + ((String) separatorOut[0]).intern() + provisioningResult.getApi());
            // The submission LiveData is kept in deleteResult so onDeleteResult can detach it
            // after its first value.
            LiveData<Resource<Void>> data = viewModel.deleteResult =
                    viewModel.vtsRepository.submitProvisioningResult(tokenId, provisioningResult);
            // The retry flag is carried through again, so an obsolete-certificate error on
            // submission can still trigger one re-registration.
            viewModel.resultMediator.addSource(data, given -> viewModel.lambda$made$1(retryOnObsolete, given));
            int nextStep = branchState + 117;
            branchCounter = nextStep % 128;
            int parity = nextStep % 2;
            return null;
        }
        // Without detail nothing is submitted: loading is cleared and the technical error dialog
        // shown.
        viewModel.resetLoading();
        viewModel.showTechnicalError();
        int messageKey = 127 - View.MeasureSpec.getMode(0);
        Object[] messageOut = new Object[1];
        decodeTable(null, "",
                null, messageKey, messageOut);
        ConsoleLogger.logWarning(TAG, ((String) messageOut[0]).intern());
        return null;
    }

    /**
     * Adapter the mediator calls for the submission result; it forwards the captured retry flag to
     * onDeleteResult.
     */
    private void lambda$made$1(boolean retryOnObsolete, Resource resource) {
        int seed = 2 % 2;
        int step = branchState + 33;
        branchCounter = step % 128;
        int parity = step % 2;
        onDeleteResult(resource, retryOnObsolete);
        if (parity != 0) {
            throw null;
        }
    }

    /**
     * Handles the submission result: success stores the token and publishes the card id, ERROR
     * either retries after re-registration or reports, and any other status leaves loadingState
     * unchanged.
     */
    private void onDeleteResult(Resource<Void> resource, boolean retryOnObsolete) {
        int seed = 2 % 2;
        resultMediator.removeSource(deleteResult);
        if (resource.status == Resource.Status.SUCCESS) {
            int messageKey = 127 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            Object[] messageOut = new Object[1];
            decodeTable(null, "",
                    null, messageKey, messageOut);
            ConsoleLogger.logLong(TAG, ((String) messageOut[0]).intern() + resource.status);
            // vtsToken was set in onProvisionResult on the only path that reaches this submission.
            ProvisionedToken provisionedToken = vtsToken.getProvisionedTokenResponse();
            vtsRepository.logInstrument(paymentId);
            // The provisioned token is stored wrapped in a StepUpChallenge, and its id is stored
            // separately under the same paymentId.
            vtsRepository.storeToken(paymentId, new StepUpChallenge(provisionedToken));
            vtsRepository.storeTokenId(paymentId, provisionedToken.getVProvisionedTokenID());
            vtsRepository.ensureNfcEnabled();
            // All repository calls finish before onSuccess publishes, so observers of getTokenId
            // are notified only after these calls return.
            vtsRepository.ensureHceReady();
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int successKey = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 22190;
            Object[] successOut = new Object[1];
            decodeXor("",
                    successKey, successOut);
            onSuccess(((String) successOut[0]).intern());
            return;
        }
        if (resource.status == Resource.Status.ERROR) {
            if (retryOnObsolete) {
                int step = branchState + 1;
                branchCounter = step % 128;
                int parity = step % 2;
                // Same retry rule as in onProvisionResult, but the registration callback goes
                // through a different adapter that leads to the same handleVtsResponse.
                if (isObsoleteCertificate(resource)) {
                    int nextStep = branchCounter + 75;
                    branchState = nextStep % 128;
                    int nextParity = nextStep % 2;
                    float complexToFloat = TypedValue.complexToFloat(0);
                    int messageKey = 1973 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                    Object[] messageOut = new Object[1];
                    decodeXor("",
                            messageKey, messageOut);
                    ConsoleLogger.logVerbose(TAG, ((String) messageOut[0]).intern());
                    LiveData<Resource<DeviceEncryptionInfo>> data = vtsRepository.fetchDeviceRegistration();
                    resultMediator.addSource(data, this::lambda$handleVtsResult$3);
                    return;
                }
            }
            // Loading is cleared and the error reported before handleErrorInResponse in the parent
            // view model handles the error.
            resetLoading();
            ErrorReporter reporter = ErrorReporter.INSTANCE;
            int categoryKey = (ViewConfiguration.getWindowTouchSlop() >> 8) + 13669;
            Object[] categoryOut = new Object[1];
            decodeXor("",
                    categoryKey, categoryOut);
            String category = ((String) categoryOut[0]).intern();
            int detailKey = 127 - Gravity.getAbsoluteGravity(0, 0);
            Object[] detailOut = new Object[1];
            decodeTable(null, "",
                    null, detailKey, detailOut);
            reporter.onMessage(category, ((String) detailOut[0]).intern());
            handleErrorInResponse(resource.error);
        }
    }

    /**
     * True only for an ERROR resource whose error, VMCP error and code are all present and whose
     * code equals PayInStoreRepositoryImpl.CERTIFICATE_OBSOLETED; any missing part gives false.
     */
    private boolean isObsoleteCertificate(Resource resource) {
        int seed = 2 % 2;
        boolean obsolete;
        check: {
            if (resource.status == Resource.Status.ERROR) {
                int step = branchCounter + 19;
                branchState = step % 128;
                if (step % 2 == 0) {
                    ApiException2 error = resource.error;
                    throw null;
                }
                if (resource.error != null && resource.error.getVmcpError() != null) {
                    int nextStep = branchState + 107;
                    branchCounter = nextStep % 128;
                    if (nextStep % 2 != 0) {
                        resource.error.getVmcpError().getCode();
                        ((Object) null).hashCode();
                        throw null;
                    }
                    if (resource.error.getVmcpError().getCode() != null
                            && resource.error.getVmcpError().getCode().equals(PayInStoreRepositoryImpl.CERTIFICATE_OBSOLETED)) {
                        obsolete = true;
                        break check;
                    }
                }
            }
            int step = branchState + 13;
            branchCounter = step % 128;
            int parity = step % 2;
            obsolete = false;
        }
        // Each true result also records a device-personalisation tracking event, so every check
        // that finds an obsolete certificate is counted.
        if (obsolete) {
            TrackingEvent trackingEvent = new TrackingEvent.Builder().withScreenName(ScreenName.DEFAULT_VALUE)
                    .withFlowName(FlowName.PAYMENTS).withEventLabel(EventLabel.ENC_DEVICE_PERSO_CERTIFICATE_OBSOLETE).build();
            SessionHolder.register(new ActionEvent(EventType.DEVICE_PERSO, trackingEvent));
        }
        return obsolete;
    }

    /**
     * Publishes the card id before clearing loading, so an observer reacting to the id still sees
     * the busy state.
     */
    private void onSuccess(String message) {
        int seed = 2 % 2;
        int step = branchState + 3;
        branchCounter = step % 128;
        int parity = step % 2;
        ConsoleLogger.logLong(TAG, message);
        tokenIdMediator.setValue(paymentId);
        loadingState.setValue(Boolean.FALSE);
        int nextStep = branchCounter + 95;
        branchState = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Device-registration callback used after an enrollment error; it only forwards to
     * handleVtsResponse.
     */
    private void lambda$processProvision$2(Resource<DeviceEncryptionInfo> resource) {
        int seed = 2 % 2;
        int step = branchState + 43;
        branchCounter = step % 128;
        int parity = step % 2;
        handleVtsResponse(resource);
        int nextStep = branchCounter + 39;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Device-registration callback used after a submission error; it behaves the same as the
     * enrollment-error adapter.
     */
    private void lambda$handleVtsResult$3(Resource<DeviceEncryptionInfo> resource) {
        int seed = 2 % 2;
        int step = branchState + 91;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            handleVtsResponse(resource);
            throw null;
        }
        handleVtsResponse(resource);
    }

    /**
     * Handles device registration: a valid result restarts enrollment with retry off, an invalid
     * one shows and reports an error, and a failure logs its message and reports.
     */
    private void handleVtsResponse(Resource<DeviceEncryptionInfo> resource) {
        int seed = 2 % 2;
        int step = branchCounter + 27;
        branchState = step % 128;
        success: {
            if (step % 2 == 0) {
                Resource.Status status = resource.status;
                Resource.Status expected = Resource.Status.SUCCESS;
                int trap = 38 / 0;
                if (status != expected) {
                    break success;
                }
            } else if (resource.status != Resource.Status.SUCCESS) {
                break success;
            }
            int nextStep = branchState + 45;
            branchCounter = nextStep % 128;
            int parity = nextStep % 2;
            int messageKey = 58439 - View.MeasureSpec.getMode(0);
            Object[] messageOut = new Object[1];
            decodeXor("",
                    messageKey, messageOut);
            ConsoleLogger.logVerbose(TAG, ((String) messageOut[0]).intern());
            // The repository validates the returned encryption info before a new request is made.
            if (vtsRepository.isPassValid(resource.data)) {
                int retryKey = 45523 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                Object[] retryOut = new Object[1];
                decodeXor("",
                        retryKey, retryOut);
                ConsoleLogger.logVerbose(TAG, ((String) retryOut[0]).intern());
                // Passes retry as false, so a second obsolete-certificate error goes to
                // handleErrorInResponse instead of fetching registration again.
                dispatchState(new Object[]{this, Boolean.valueOf(false)}, -334446957, 334446958, System.identityHashCode(this));
                return;
            }
            // Invalid registration: loading is cleared and the error dialog shown before the
            // warning and the report.
            resetLoading();
            showTechnicalError();
            int warningKey = MotionEvent.axisFromString("") + 58244;
            Object[] warningOut = new Object[1];
            decodeXor("",
                    warningKey, warningOut);
            ConsoleLogger.logWarning(TAG, ((String) warningOut[0]).intern());
            ErrorReporter reporter = ErrorReporter.INSTANCE;
            int categoryKey = 39419 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
            Object[] categoryOut = new Object[1];
            decodeXor("",
                    categoryKey, categoryOut);
            String category = ((String) categoryOut[0]).intern();
            int detailKey = View.getDefaultSize(0, 0) + 127;
            Object[] detailOut = new Object[1];
            decodeTable(null, "",
                    null, detailKey, detailOut);
            reporter.onMessage(category, ((String) detailOut[0]).intern());
            int lastStep = branchCounter + 33;
            branchState = lastStep % 128;
            if (lastStep % 2 == 0) {
                throw null;
            }
            return;
        }
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int prefixKey = 127 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        Object[] prefixOut = new Object[1];
        decodeTable(null, "",
                null, prefixKey, prefixOut);
        String prefix = ((String) prefixOut[0]).intern();
        // A failure without an error object logs only the decoded prefix.
        String message = resource.error != null ? prefix + resource.error.getMessage() : prefix;
        resetLoading();
        showTechnicalError();
        ConsoleLogger.logWarning(TAG, message);
        ErrorReporter reporter = ErrorReporter.INSTANCE;
        int categoryKey = View.combineMeasuredStates(0, 0) + 127;
        Object[] categoryOut = new Object[1];
        decodeTable(null, "",
                null, categoryKey, categoryOut);
        String category = ((String) categoryOut[0]).intern();
        int detailKey = Color.rgb(0, 0, 0) + 16777343;
        Object[] detailOut = new Object[1];
        decodeTable(null, "",
                null, detailKey, detailOut);
        reporter.onMessage(category, ((String) detailOut[0]).intern());
    }

    /**
     * Clears only loadingState; showProgress and submitEnabled keep their values.
     */
    private void resetLoading() {
        int seed = 2 % 2;
        int step = branchCounter + 91;
        branchState = step % 128;
        int parity = step % 2;
        loadingState.setValue(Boolean.FALSE);
        int nextStep = branchCounter + 115;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Posts the localized technical error text to dialogErrorLiveData, which is inherited from the
     * parent view model.
     */
    private void showTechnicalError() {
        int seed = 2 % 2;
        int step = branchState + 109;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            dialogErrorLiveData.setValue(stringProvider.getString(R.string.technical_error_message));
            ((Object) null).hashCode();
            throw null;
        }
        dialogErrorLiveData.setValue(stringProvider.getString(R.string.technical_error_message));
    }

    /**
     * Sets the decoding tables and flags once from the static initializer; nothing else in this
     * class changes them, so with both flags true decodeTable takes its byte branch whenever it
     * gets past the mapping and shift steps.
     */
    static void initDecoder() {
        alphabet = new char[]{};
        keyOffset = 1445548285;
        useCharInput = true;
        useByteInput = true;
        xorKey = -121048177114809400L;
    }

    /**
     * Shortcut for processProvision; the key pair sums to 0, which selects that branch in
     * dispatchState.
     */
    private void startProvision(EnrollmentResponse enrollmentResponse, boolean retryOnObsolete) {
        dispatchState(new Object[]{this, enrollmentResponse, Boolean.valueOf(retryOnObsolete)}, 1756313048, -1756313048,
                System.identityHashCode(this));
    }

    /**
     * Shortcut for an enrollment request; the key pair sums to 1, which selects the request branch
     * in dispatchState.
     */
    private void startRefresh(boolean retryOnObsolete) {
        dispatchState(new Object[]{this, Boolean.valueOf(retryOnObsolete)}, -334446957, 334446958, System.identityHashCode(this));
    }

    // Builds a reflective member name from the name table.
    private static void decodeName(short lengthSeed, short startSeed, int offset, Object[] out) {
        byte[] table = nameTable;
        int length = 1 - lengthSeed * 2;
        // The first byte is startSeed + 67; each further byte subtracts the next table entry from
        // the running value.
        int value = startSeed + 67;
        // The position is incremented before each read, so the first table entry used is offset +
        // 5; with offset -1 that is index 4.
        int position = offset + 4;
        byte[] bytes = new byte[length];
        int index;
        if (table == null) {
            index = 0;
            // With no table, the starting value is lowered by the output length before the first
            // byte is written.
            value += -length;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            bytes[index] = (byte) value;
            if (++index == length) {
                // This String constructor uses each byte as the low 8 bits of a char with a zero
                // high byte, so no charset is involved.
                out[0] = new String(bytes, 0);
                return;
            }
            value += -table[position];
        }
    }

    /**
     * Called first in the static initializer, before initDecoder.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 48;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...) to end a path.
        throw (T) thrown;
    }
}
