package com.pelvinex.android.vdca.app.cardpresenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.SingleLiveEvent;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.cache.AppConfig;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.crypto.BlockCipherState;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.pin2.PinSettings;
import com.pelvinex.android.vdca.app.cards.PresenterContract;
import com.pelvinex.android.vdca.app.cards.PresenterListener;
import com.pelvinex.android.vdca.app.cards.Callback2;
import com.pelvinex.android.vdca.app.runtime.ReflectionCache;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vmcp.mainmenu.manager.CardStatusLabels;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.displayCardFeatureui.ExitType;
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsResponse;
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode;
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import javax.inject.Inject;

public final class DigitalCardPresenter implements CardViewModel {

    private static byte[] decodeBytes = null;
    private static int decodeShift = 0;
    private static int counterA;
    private static int counterB;
    private static int stateIndex;
    private static int stateValue;
    private static char[] keyChars;
    private static char keyChar;

    static {
        initDecodeTables();
        counterA = 0;
        counterB = 1;
        stateIndex = 0;
        stateValue = 1;
        keyChars = new char[]{};
        keyChar = '\uf4e8';
    }

    private PresenterContract cardUseCase;
    private AccountManager cardRepository;
    MutableLiveData<Boolean> loading = new MutableLiveData<>();
    MutableLiveData<Boolean> errorVisible = new MutableLiveData<>();
    MutableLiveData<Integer> errorMessageId = new MutableLiveData<>();
    SingleLiveEvent<Boolean> timeoutEvent = new SingleLiveEvent<>();
    MutableLiveData<String> messageText;
    PaymentInstrument instrument;
    String logTag;
    PinSettings pinInfo;
    private boolean isTestMode;

    private ScreenName request;

    // Compares the card's status with a decoded status label.
    public static Object checkCardStatus(Object[] args, int key, int salt, int seed) {
        DigitalCardPresenter presenter = (DigitalCardPresenter) args[0];
        String cardId = (String) args[1];
        int zero = 2 % 2;
        int next = stateIndex + 125;
        stateValue = next % 128;
        int parity = next % 2;
        String status = CardStatusLabels.INSTANCE.getStatus(cardId);
        int length = 7 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        byte shift = (byte) (51 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
        Object[] decoded = new Object[1];
        decodeString(length, "", shift, decoded);
        Boolean matches;
        if (!status.equals(((String) decoded[0]).intern())) {
            matches = false;
        } else {
            int step = stateValue + 73;
            int index = stateIndex = step % 128;
            int stepParity = step % 2;
            int after = index + 79;
            stateValue = after % 128;
            int afterParity = after % 2;
            matches = true;
        }
        return matches;
    }

    @Override
    public MutableLiveData<Boolean> getButtonEnabled() {
        int zero = 2 % 2;
        int next = stateValue + 83;
        int index = stateIndex = next % 128;
        int parity = next % 2;
        MutableLiveData<Boolean> loading = this.loading;
        int after = index + 65;
        stateValue = after % 128;
        if (after % 2 == 0) {
            int fault = 45 / 0;
        }
        return loading;
    }

    @Override
    public MutableLiveData<Boolean> getLoading() {
        int zero = 2 % 2;
        int next = stateValue + 27;
        int index = stateIndex = next % 128;
        int parity = next % 2;
        MutableLiveData<Boolean> errorVisible = this.errorVisible;
        int after = index + 79;
        stateValue = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return errorVisible;
    }

    @Override
    public MutableLiveData<Integer> getRemainingCount() {
        int zero = 2 % 2;
        int index = stateIndex;
        int next = index + 87;
        stateValue = next % 128;
        int parity = next % 2;
        MutableLiveData<Integer> errorMessageId = this.errorMessageId;
        int after = index + 13;
        stateValue = after % 128;
        int afterParity = after % 2;
        return errorMessageId;
    }

    @Override
    public SingleLiveEvent<Boolean> getSuccessEvent() {
        int zero = 2 % 2;
        int index = stateIndex;
        int next = index + 119;
        stateValue = next % 128;
        int parity = next % 2;
        SingleLiveEvent<Boolean> event = timeoutEvent;
        int after = index + 45;
        stateValue = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return event;
    }

    @Override
    public MutableLiveData<String> getMessage() {
        int zero = 2 % 2;
        int next = stateValue + 11;
        stateIndex = next % 128;
        int parity = next % 2;
        MutableLiveData<String> message = messageText;
        if (parity != 0) {
            int fault = 3 / 0;
        }
        return message;
    }

    @Override
    public void handleCard(ScreenName request) {
        int zero = 2 % 2;
        int next = stateValue + 21;
        int index = stateIndex = next % 128;
        int parity = next % 2;
        this.request = request;
        int after = index + 71;
        stateValue = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    @Override
    public PaymentInstrument getPaymentInstrument() {
        int zero = 2 % 2;
        int index = stateIndex;
        int next = index + 31;
        stateValue = next % 128;
        int parity = next % 2;
        PaymentInstrument instrument = this.instrument;
        int after = index + 7;
        stateValue = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return instrument;
    }

    @Override
    public void setPaymentInstrument(PaymentInstrument paymentInstrument) {
        int zero = 2 % 2;
        int next = stateValue + 39;
        int index = stateIndex = next % 128;
        int parity = next % 2;
        this.instrument = paymentInstrument;
        int after = index + 9;
        stateValue = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void reset() {
        int zero = 2 % 2;
        int next = stateIndex + 33;
        stateValue = next % 128;
        if (next % 2 == 0) {
            cardUseCase.showCardDetails(request);
            ((Object) null).hashCode();
            throw null;
        }
        cardUseCase.showCardDetails(request);
        int after = stateValue + 101;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void startFlow(Activity activity, PaymentInstrumentStore navigator, DigitalIssuanceNavigator decisioningNavigator,
            SessionStore sessionStore, Observer2 handler) {
        int zero = 2 % 2;
        final WeakReference observerRef = new WeakReference<>(handler);
        final DigitalCardPresenter presenter = this;
        cardUseCase.startIssuance(activity, instrument.getCardId(), decisioningNavigator, sessionStore,
                navigator, request,
                new PresenterListener() {
                    @Override
                    public void onSuccess() {
                        navigator.removeLegacy(presenter.instrument.getCardId());
                        Observer2 listener = (Observer2) observerRef.get();
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Observer2 listener = (Observer2) observerRef.get();
                        if (listener != null) {
                            listener.onHide();
                        }
                    }
                });
        int after = stateValue + 55;
        stateIndex = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void refresh() {
        int zero = 2 % 2;
        int next = stateIndex + 91;
        stateValue = next % 128;
        if (next % 2 == 0) {
            cardUseCase.updateCard(request);
            ((Object) null).hashCode();
            throw null;
        }
        cardUseCase.updateCard(request);
    }

    @Inject
    DigitalCardPresenter(PresenterContract cardUseCase, AccountManager cardRepository) {
        int length = 18 - ImageFormat.getBitsPerPixel(0);
        byte shift = (byte) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 121);
        Object[] decoded = new Object[1];
        decodeString(length, "", shift, decoded);
        logTag = ((String) decoded[0]).intern();
        messageText = new MutableLiveData<>();
        this.cardUseCase = cardUseCase;
        this.cardRepository = cardRepository;
        this.isTestMode = (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], 40886663, -40886661,
                (int) System.currentTimeMillis()) || DeviceInfoHelper.isPrimaryFlag();
    }

    @Override
    public void attachListener(CardActions handler) {
        int zero = 2 % 2;
        int next = stateValue + 79;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            cardUseCase.selectCard(request);
            handler.showMessage(instrument.getCardId());
            ((Object) null).hashCode();
            throw null;
        }
        cardUseCase.selectCard(request);
        handler.showMessage(instrument.getCardId());
    }

    @Override
    public void addListener(CardActions handler) {
        int zero = 2 % 2;
        int next = stateValue + 125;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            cardUseCase.removeCard(request);
            handler.onInstrumentSelected(instrument);
            throw null;
        }
        cardUseCase.removeCard(request);
        handler.onInstrumentSelected(instrument);
    }

    @Override
    public void clearListener(CardActions handler) {
        int zero = 2 % 2;
        int next = stateValue + 73;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            AppUtils.isNetworkAvailable(AppBootstrap.getAppContext());
            ((Object) null).hashCode();
            throw null;
        }
        if (AppUtils.isNetworkAvailable(AppBootstrap.getAppContext())) {
            if (isTestMode) {
                int step = stateIndex + 65;
                stateValue = step % 128;
                int stepParity = step % 2;
                loading.postValue(Boolean.FALSE);
                handler.onRetry();
                return;
            }
            loading.postValue(Boolean.TRUE);
            errorVisible.postValue(Boolean.TRUE);
            cardUseCase.removeCard(request);

            final DigitalCardPresenter presenter = this;
            cardUseCase.loadCardData(instrument.getCardId(), new CardCallback() {
                private static byte[] decodeBytes = null;
                private static int decodeShift = 0;
                private static int counterA;
                private static int counterB;
                private static int stateIndex;
                private static int stateValue;
                private static int[] keyWords;

                static {
                    initDecodeTables();
                    counterA = 0;
                    counterB = 1;
                    stateIndex = 0;
                    stateValue = 1;
                    keyWords = new int[]{};
                }

                private static void decodeWords(int[] words, int length, Object[] result) {
                    if (words.length == 0) { result[0] = ""; return; }
                    int zero = 2 % 2;
                    BlockCipherState state = new BlockCipherState();
                    char[] block = new char[4];
                    char[] output = new char[words.length * 2];
                    int[] keys = keyWords;
                    Throwable failure;
                    decode: {
                        if (keys != null) {
                            int keyCount = keys.length;
                            int[] decodedKeys = new int[keyCount];
                            int position = 0;
                            while (position < keyCount) {
                                int next = counterA + 87;
                                counterB = next % 128;
                                int parity = next % 2;
                                int key = keys[position];
                                int decodedKey;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.methods.get(1145060368);
                                    if (method == null) {
                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        int classIndex = 866
                                                - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                                        int classLength = 35 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                        float minVolume = AudioTrack.getMinVolume();
                                        Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                                (char) (43571 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)));
                                        byte nameStart = (byte) 0;
                                        byte nameOffset = (byte) nameStart;
                                        Object[] name = new Object[1];
                                        decodeName(nameStart, nameOffset, (byte) nameOffset, name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.methods.put(1145060368, method);
                                    }
                                    decodedKey = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                decodedKeys[position] = decodedKey;
                                position++;
                                int after = counterB + 117;
                                counterA = after % 128;
                                int afterParity = after % 2;
                            }
                            keys = decodedKeys;
                        }
                        int roundKeyCount = keys.length;
                        int[] roundKeys = new int[roundKeyCount];
                        int[] sourceKeys = keyWords;
                        if (sourceKeys != null) {
                            int sourceCount = sourceKeys.length;
                            int[] decodedSource = new int[sourceCount];
                            for (int position = 0; position < sourceCount; position++) {
                                int key = sourceKeys[position];
                                int decodedKey;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.methods.get(1145060368);
                                    if (method == null) {
                                        int classIndex = (ViewConfiguration.getEdgeSlop() >> 16) + 865;
                                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Class type = (Class) ReflectionCache.loadClass(classIndex,
                                                (convertQuartSecToDecDegrees > 0.0 ? 1
                                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 35,
                                                (char) (ExpandableListView.getPackedPositionChild(0L) + 43572));
                                        byte nameStart = (byte) 0;
                                        byte nameOffset = (byte) nameStart;
                                        Object[] name = new Object[1];
                                        decodeName(nameStart, nameOffset, (byte) nameOffset, name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.methods.put(1145060368, method);
                                    }
                                    decodedKey = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                decodedSource[position] = decodedKey;
                            }
                            sourceKeys = decodedSource;
                        }
                        System.arraycopy(sourceKeys, 0, roundKeys, 0, roundKeyCount);
                        state.index = 0;
                        blocks: while (true) {
                            if (state.index >= words.length) {
                                result[0] = new String(output, 0, length);
                                return;
                            }
                            int next = counterB + 109;
                            counterA = next % 128;
                            int parity = next % 2;
                            block[0] = (char) (words[state.index] >> 16);
                            block[1] = (char) words[state.index];
                            block[2] = (char) (words[state.index + 1] >> 16);
                            block[3] = (char) words[state.index + 1];
                            state.left = (block[0] << 16) + block[1];
                            state.right = (block[2] << 16) + block[3];
                            BlockCipherState.reverseKeys(roundKeys);
                            int round = 0;
                            while (round < 16) {
                                int step = counterB + 15;
                                counterA = step % 128;
                                if (step % 2 != 0) {
                                    state.left ^= roundKeys[round];
                                    int mixed = BlockCipherState.mix(state.left);
                                    int roundValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = state;
                                        args[2] = state;
                                        args[1] = mixed;
                                        args[0] = state;
                                        Object method = ReflectionCache.methods.get(-416496421);
                                        if (method == null) {
                                            int classIndex = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1535;
                                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                            Class type = (Class) ReflectionCache.loadClass(classIndex,
                                                    (packedPositionForGroup < 0L ? -1
                                                    : packedPositionForGroup == 0L ? 0 : 1) + 35,
                                                    (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                            byte nameStart = (byte) 0;
                                            byte nameOffset = (byte) nameStart;
                                            Object[] name = new Object[1];
                                            decodeName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                                            method = type.getMethod((String) name[0], Object.class, int.class,
                                                    Object.class, Object.class);
                                            ReflectionCache.methods.put(-416496421, method);
                                        }
                                        roundValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break blocks;
                                    }
                                    state.left = state.right;
                                    state.right = roundValue;
                                    round += 90;
                                    continue;
                                }
                                state.left ^= roundKeys[round];
                                int mixed = BlockCipherState.mix(state.left);
                                int roundValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = state;
                                    args[2] = state;
                                    args[1] = mixed;
                                    args[0] = state;
                                    Object method = ReflectionCache.methods.get(-416496421);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(1535
                                                - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                                35 - Drawable.resolveOpacity(0, 0), (char) View.getDefaultSize(0, 0));
                                        byte nameStart = (byte) 0;
                                        byte nameOffset = (byte) nameStart;
                                        Object[] name = new Object[1];
                                        decodeName(nameStart, nameOffset, (byte) (nameOffset + 1), name);
                                        method = type.getMethod((String) name[0], Object.class, int.class,
                                                Object.class, Object.class);
                                        ReflectionCache.methods.put(-416496421, method);
                                    }
                                    roundValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break blocks;
                                }
                                state.left = state.right;
                                state.right = roundValue;
                                round++;
                            }
                            int swap = state.left;
                            state.left = state.right;
                            state.right = swap;
                            state.right ^= roundKeys[16];
                            state.left ^= roundKeys[17];
                            int leftValue = state.left;
                            int rightValue = state.right;
                            block[0] = (char) (state.left >>> 16);
                            block[1] = (char) state.left;
                            block[2] = (char) (state.right >>> 16);
                            block[3] = (char) state.right;
                            BlockCipherState.reverseKeys(roundKeys);
                            output[state.index * 2] = block[0];
                            output[state.index * 2 + 1] = block[1];
                            output[state.index * 2 + 2] = block[2];
                            output[state.index * 2 + 3] = block[3];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methods.get(-1097717680);
                                if (method == null) {
                                    int classIndex = 1925 - TextUtils.getTrimmedLength("");
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    Class type = (Class) ReflectionCache.loadClass(classIndex,
                                            37 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                            (char) (13116 - TextUtils.getOffsetBefore("", 0)));
                                    byte nameStart = (byte) 0;
                                    byte nameOffset = (byte) nameStart;
                                    Object[] name = new Object[1];
                                    decodeName(nameStart, nameOffset, (byte) (nameOffset + 2), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(-1097717680, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            int after = counterB + 71;
                            counterA = after % 128;
                            int afterParity = after % 2;
                        }
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(failure);
                }

                @Override
                public void onCardLoaded(VDCError2 status) {
                    int zero = 2 % 2;
                    int next = stateIndex + 25;
                    stateValue = next % 128;
                    String tag;
                    Object message;
                    if (next % 2 == 0) {
                        tag = presenter.logTag;
                        int[] words = {};
                        int length = 7 << ImageFormat.getBitsPerPixel(0);
                        Object[] decoded = new Object[1];
                        decodeWords(words, length, decoded);
                        message = decoded[0];
                    } else {
                        tag = presenter.logTag;
                        int[] words = {};
                        int length = 36 - ImageFormat.getBitsPerPixel(0);
                        Object[] decoded = new Object[1];
                        decodeWords(words, length, decoded);
                        message = decoded[0];
                    }
                    ConsoleLogger.logLong(tag, ((String) message).intern());
                    presenter.errorVisible.postValue(Boolean.FALSE);
                    presenter.showErrorFor(status.getType());
                }

                @Override
                public void onCardRefreshed(VDCError2 status) {
                    int zero = 2 % 2;
                    int next = stateIndex + 11;
                    stateValue = next % 128;
                    int parity = next % 2;
                    String tag = presenter.logTag;
                    int[] words = {};
                    int length = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 34;
                    Object[] decoded = new Object[1];
                    decodeWords(words, length, decoded);
                    ConsoleLogger.logLong(tag, ((String) decoded[0]).intern());
                    presenter.errorVisible.postValue(Boolean.FALSE);
                    presenter.showErrorFor(status.getType());
                    int after = stateValue + 123;
                    stateIndex = after % 128;
                    if (after % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                @Override
                public void onFeatureError(VDCCardDetailsResponse error) {
                    int zero = 2 % 2;
                    int next = stateIndex + 25;
                    stateValue = next % 128;
                    int parity = next % 2;
                    String tag = presenter.logTag;
                    int[] words = {};
                    int length = 34 - Color.green(0);
                    Object[] decoded = new Object[1];
                    decodeWords(words, length, decoded);
                    ConsoleLogger.logLong(tag, ((String) decoded[0]).intern());
                    presenter.errorVisible.postValue(Boolean.FALSE);
                    presenter.loading.postValue(Boolean.FALSE);
                    if (error.getExitType().equals(ExitType.ScreenTimeout)) {
                        int step = stateIndex + 65;
                        stateValue = step % 128;
                        int stepParity = step % 2;
                        presenter.timeoutEvent.postValue(Boolean.TRUE);
                    }
                    int after = stateValue + 55;
                    stateIndex = after % 128;
                    if (after % 2 != 0) {
                        throw null;
                    }
                }

                @Override
                public void onErrorResponse(HttpResult error) {
                    int zero = 2 % 2;
                    int next = stateIndex + 9;
                    stateValue = next % 128;
                    int parity = next % 2;
                    String tag = presenter.logTag;
                    int[] words = {};
                    int length = 34 - TextUtils.indexOf("", "", 0);
                    Object[] decoded = new Object[1];
                    decodeWords(words, length, decoded);
                    ConsoleLogger.logLong(tag, ((String) decoded[0]).intern());
                    presenter.errorVisible.postValue(Boolean.FALSE);
                    presenter.loading.postValue(Boolean.FALSE);
                    presenter.errorMessageId.postValue(R.string.technical_error_message);
                    int after = stateValue + 87;
                    stateIndex = after % 128;
                    int afterParity = after % 2;
                }

                @Override
                public void onErrorText(String errorMsg) {
                    int zero = 2 % 2;
                    int next = stateIndex + 53;
                    stateValue = next % 128;
                    if (next % 2 == 0) {
                        presenter.errorVisible.postValue(Boolean.FALSE);
                        presenter.messageText.postValue(errorMsg);
                        int fault = 32 / 0;
                    } else {
                        presenter.errorVisible.postValue(Boolean.FALSE);
                        presenter.messageText.postValue(errorMsg);
                    }
                }

                private static void decodeName(byte start, short offset, byte shift, Object[] result) {
                    int value = 101 - shift;
                    int length = start * 3 + 1;
                    int position = 3 - offset * 3;
                    byte[] source = decodeBytes;
                    byte[] output = new byte[length];
                    int index;
                    if (source == null) {
                        value += -length;
                        index = 0;
                    } else {
                        index = 0;
                    }
                    while (true) {
                        int nextIndex = index + 1;
                        output[index] = (byte) value;
                        position++;
                        if (nextIndex == length) {
                            result[0] = new String(output, 0);
                            return;
                        }
                        value += -source[position];
                        index = nextIndex;
                    }
                }

                static void initDecodeTables() {
                    decodeBytes = new byte[]{};
                    decodeShift = 35;
                }
            });
            return;
        }
        loading.postValue(Boolean.FALSE);
        errorMessageId.postValue(R.string.error_network_unavailable_try_again);
        int after = stateValue + 5;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void handleMessage(String message) {
        int zero = 2 % 2;
        int next = stateIndex + 87;
        stateValue = next % 128;
        int parity = next % 2;
        loading.postValue(Boolean.FALSE);
        cardUseCase.removeCardById(message);
        int after = stateIndex + 25;
        stateValue = after % 128;
        if (after % 2 == 0) {
            int fault = 11 / 0;
        }
    }

    @Override
    public void detachListener(CardActions handler) {
        int zero = 2 % 2;
        int next = stateIndex + 121;
        stateValue = next % 128;
        int parity = next % 2;
        handler.onError(instrument.getCardId());
        int after = stateIndex + 87;
        stateValue = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void removeListener(CardActions handler) {
        int zero = 2 % 2;
        int next = stateIndex + 89;
        stateValue = next % 128;
        int parity = next % 2;
        cardUseCase.addCard(request);
        handler.onSuccess(instrument.getCardId(), pinInfo);
        int after = stateIndex + 85;
        stateValue = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public boolean isProcessing() {
        int zero = 2 % 2;
        int next = stateValue + 49;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            getPaymentInstrument();
            FeatureUtils.isFeatureEnabled(ApplicationFeature.RECEIVE_PAYMENT);
            ((Object) null).hashCode();
            throw null;
        }
        PaymentInstrument instrument = getPaymentInstrument();
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.RECEIVE_PAYMENT)) {
            int step = stateValue + 19;
            stateIndex = step % 128;
            if (step % 2 != 0) {
                boolean supported = AppState.getInstance().getCache().getInstrument(instrument.getCardId())
                        .hasFeature(ApplicationFeature.RECEIVE_PAYMENT);
                int fault = 94 / 0;
                if (!supported) {
                    return false;
                }
            } else if (!AppState.getInstance().getCache().getInstrument(instrument.getCardId())
                    .hasFeature(ApplicationFeature.RECEIVE_PAYMENT)) {
                return false;
            }
            int after = stateIndex + 75;
            stateValue = after % 128;
            int afterParity = after % 2;
            return true;
        }
        return false;
    }

    @Override
    public void launchScreen(Activity activity, PaymentInstrumentStore navigator, final CardActions actions) {
        int zero = 2 % 2;
        final WeakReference actionsRef = new WeakReference<>(actions);
        cardUseCase.showScreen(activity, navigator, new Callback2() {
            @Override
            public void onResult(Object result) {
                openScreen((Class) result);
            }

            public void openScreen(Class<? extends Activity> activityClass) {
                CardActions cardActions = (CardActions) actionsRef.get();
                if (cardActions != null) {
                    cardActions.navigateTo(activityClass);
                }
            }

            @Override
            public void onComplete() {
                CardActions cardActions = (CardActions) actionsRef.get();
                if (cardActions != null) {
                    cardActions.onDismiss();
                }
            }

        });
        int after = stateValue + 123;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override public void setStateListener(StateListener stateListener) {
        int zero = 2 % 2;
        final WeakReference stateRef = new WeakReference<>(stateListener);

        final boolean canDisplayCard = canDisplayCardInfo(this.instrument.getCardId());
        final boolean hasCard = hasCardNumber(this.instrument.getCardId());
        final boolean isDemandDeposit = isDemandDeposit(this.instrument.getCardId());
        final boolean securityBlocked = isSecurityBlocked();
        final boolean known = matchesKnownValue(this.instrument.getCardId());
        Object[] args = new Object[2];
        PaymentInstrument instrument = this.instrument;
        args[0] = this;
        args[1] = instrument.getCardId();
        final boolean busy = (Boolean) checkCardStatus(args, 1574052361, -1574052361, System.identityHashCode(this));
        final StateListener listener = (StateListener) stateRef.get();

        if (FeatureUtils.isPinManagementEnabled()) {
            cardUseCase.loadCards(this.instrument.getCardId(), new Callback2() {
                @Override public void onResult(Object result) {
                    onPinSettings((PinSettings) result);
                }

                public void onPinSettings(PinSettings pin) {
                    if (listener != null) {
                        boolean pinManagement = false;
                        if (pin != null) {
                            if (pin.isPinManagementSupported() && pin.isPinExists()) {
                                pinManagement = true;
                            }
                            pinInfo = pin;
                        }
                        listener.onStateChanged(new UiState(canDisplayCard, hasCard, isDemandDeposit, pinManagement,
                                securityBlocked, known, busy));
                    }
                }

                @Override public void onComplete() {
                    StateListener current = (StateListener) stateRef.get();
                    if (current != null) {
                        current.onStateChanged(new UiState(canDisplayCard, hasCard, isDemandDeposit, false, securityBlocked, known, busy));
                    }
                }
            });
            return;
        }
        listener.onStateChanged(new UiState(canDisplayCard, hasCard, isDemandDeposit, false, securityBlocked, known, busy));
        int after = stateValue + 125;
        stateIndex = after % 128;
        int afterParity = after % 2;
    }

    private boolean canDisplayCardInfo(String dPan) {
        int zero = 2 % 2;
        PaymentInstrument instrument = cardUseCase.findPaymentInstrument(dPan);
        if (instrument != null && instrument.hasFeature(ApplicationFeature.CARD_INFORMATION_DISPLAY_SDK)) {
            int step = stateIndex + 119;
            stateValue = step % 128;
            int stepParity = step % 2;
            return true;
        }
        int next = stateValue + 95;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return false;
    }

    private boolean hasCardNumber(String dPan) {
        int zero = 2 % 2;
        int next = stateValue + 47;
        stateIndex = next % 128;
        int parity = next % 2;
        PaymentInstrument instrument = cardUseCase.findPaymentInstrument(dPan);
        if ((instrument != null) && (instrument.hasFeature(ApplicationFeature.CARD_NUMBER))) {
            int after = stateIndex + 85;
            stateValue = after % 128;
            int afterParity = after % 2;
            return true;
        }
        return false;
    }

    private boolean isDemandDeposit(String dPan) {
        int zero = 2 % 2;
        int next = stateValue + 39;
        stateIndex = next % 128;
        int parity = next % 2;
        PaymentInstrument instrument = cardUseCase.findPaymentInstrument(dPan);
        boolean demandDeposit = false;
        if ((instrument != null) && (instrument.hasFeature(ApplicationFeature.DEMAND_DEPOSIT_ACCOUNT))) {
            int step = stateValue + 63;
            stateIndex = step % 128;
            demandDeposit = true;
        }
        return demandDeposit;
    }

    private boolean isSecurityBlocked() {
        int zero = 2 % 2;
        int next = stateIndex + 45;
        stateValue = next % 128;
        int parity = next % 2;
        AppConfig prefs = cardRepository.getConfig().getLocalStore();
        if (parity == 0) {
            prefs.isEnabled();
            throw null;
        }
        if (!prefs.isEnabled()) {
            return true;
        }
        int after = stateIndex + 55;
        stateValue = after % 128;
        if (after % 2 == 0) {
            int fault = 11 / 0;
        }
        return false;
    }

    private boolean matchesKnownValue(String alias) {
        int zero = 2 % 2;
        int next = stateValue + 49;
        stateIndex = next % 128;
        String store;
        if (next % 2 != 0) {
            store = CardStatusLabels.INSTANCE.getStatus(alias);
            int length = android.os.Process.myPid() * 9588;
            byte shift = (byte) (AndroidCharacter.getMirror(']') * 24);
            Object[] decoded = new Object[1];
            decodeString(length, "", shift, decoded);
            if (store.equals(AppBootstrap.settingIfEmpty(((String) decoded[0]).intern(), R.string.card_options_delete_status))) {
                return true;
            }
        } else {
            store = CardStatusLabels.INSTANCE.getStatus(alias);
            int length = 15 - (android.os.Process.myPid() >> 22);
            byte shift = (byte) (AndroidCharacter.getMirror('0') + 57);
            Object[] decoded = new Object[1];
            decodeString(length, "", shift, decoded);
            if (store.equals(AppBootstrap.settingIfEmpty(((String) decoded[0]).intern(), R.string.card_options_delete_status))) {
                return true;
            }
        }
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int secondLength = 10 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        byte secondShift = (byte) (View.MeasureSpec.getMode(0) + 34);
        Object[] secondDecoded = new Object[1];
        decodeString(secondLength, "", secondShift, secondDecoded);
        if (!store.equals(((String) secondDecoded[0]).intern())) {
            int thirdLength = AndroidCharacter.getMirror('0') - 35;
            byte thirdShift = (byte) (62 - Gravity.getAbsoluteGravity(0, 0));
            Object[] thirdDecoded = new Object[1];
            decodeString(thirdLength, "", thirdShift, thirdDecoded);
            if (!store.equals(((String) thirdDecoded[0]).intern())) {
                int step = stateValue + 57;
                stateIndex = step % 128;
                if (step % 2 != 0) {
                    int fourthLength = ViewConfiguration.getMaximumFlingVelocity() * 1008;
                    byte fourthShift = (byte) (20 / (ViewConfiguration.getMaximumDrawingCacheSize() % 97));
                    Object[] fourthDecoded = new Object[1];
                    decodeString(fourthLength, "", fourthShift, fourthDecoded);
                    if (store.equals(((String) fourthDecoded[0]).intern())) {
                        return true;
                    }
                } else {
                    int fourthLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 8;
                    byte fourthShift = (byte) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 118);
                    Object[] fourthDecoded = new Object[1];
                    decodeString(fourthLength, "", fourthShift, fourthDecoded);
                    if (store.equals(((String) fourthDecoded[0]).intern())) {
                        return true;
                    }
                }
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                int fifthLength = 6 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                byte fifthShift = (byte) (61 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                Object[] fifthDecoded = new Object[1];
                decodeString(fifthLength, "", fifthShift, fifthDecoded);
                if (!store.equals(((String) fifthDecoded[0]).intern())) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean runCheck(String code) {
        return (Boolean) checkCardStatus(new Object[]{this, code}, 1574052361, -1574052361, System.identityHashCode(this));
    }

    public void showErrorFor(DisplayCardErrorCode errorCode) {
        int zero = 2 % 2;
        int next = stateValue + 65;
        stateIndex = next % 128;
        int parity = next % 2;
        loading.postValue(Boolean.FALSE);
        int errorMessage = 0;
        switch (errorCode) {
            case DeviceRootDetection:
            case EmptyEncryptedPayloadForCardDetails:
            case EmptyAppId:
            case DeviceAuthenticationFailed:
            case SDKInternalError:
                errorMessage = R.string.technical_error_message;
                break;
            default:
                break;
        }
        if (errorMessage != 0) {
            int step = stateIndex + 95;
            stateValue = step % 128;
            int stepParity = step % 2;
            errorMessageId.postValue(errorMessage);
        }
    }

    static void initDecodeTables() {
        decodeBytes = new byte[]{};
        decodeShift = 214;
    }

    private static void decodeString(int length, String encoded, byte shift, Object[] result) {
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            Object chars;
            if (encoded != null) {
                int next = counterB + 125;
                counterA = next % 128;
                if (next % 2 != 0) {
                    encoded.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                chars = encoded.toCharArray();
            } else {
                chars = encoded;
            }
            char[] input = (char[]) chars;
            CipherState state = new CipherState();
            char[] table = keyChars;
            Throwable failure;
            decode: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    for (int position = 0; position < tableLength; position++) {
                        char tableChar = table[position];
                        char charValue;
                        try {
                            Object[] args = {(int) tableChar};
                            Object method = ReflectionCache.methods.get(-1245877677);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(935 - TextUtils.getOffsetAfter("", 0),
                                        35 - (android.os.Process.myTid() >> 22),
                                        (char) ExpandableListView.getPackedPositionGroup(0L));
                                byte nameStart = (byte) -1;
                                byte nameOffset = (byte) (nameStart + 1);
                                Object[] name = new Object[1];
                                decodeName(nameStart, nameOffset, (byte) nameOffset, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1245877677, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        decodedTable[position] = charValue;
                    }
                    table = decodedTable;
                }
                char key = keyChar;
                char charValue;
                try {
                    Object[] args = {(int) key};
                    Object method = ReflectionCache.methods.get(-1245877677);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 935,
                                35 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                (char) (ViewConfiguration.getKeyRepeatDelay() >> 16));
                        byte nameStart = (byte) -1;
                        byte nameOffset = (byte) (nameStart + 1);
                        Object[] name = new Object[1];
                        decodeName(nameStart, nameOffset, (byte) nameOffset, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(-1245877677, method);
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                char[] output = new char[length];
                int pairLength;
                if (length % 2 != 0) {
                    int next = counterA + 59;
                    counterB = next % 128;
                    if (next % 2 == 0) {
                        pairLength = length + 33;
                        output[pairLength] = (char) (input[pairLength] >>> shift);
                    } else {
                        pairLength = length - 1;
                        output[pairLength] = (char) (input[pairLength] - shift);
                    }
                } else {
                    pairLength = length;
                }
                if (pairLength > 1) {
                    state.index = 0;
                    while (state.index < pairLength) {
                        int next = counterA + 87;
                        counterB = next % 128;
                        int parity = next % 2;
                        state.first = input[state.index];
                        state.second = input[state.index + 1];
                        if (state.first == state.second) {
                            output[state.index] = (char) (state.first - shift);
                            output[state.index + 1] = (char) (state.second - shift);
                        } else {
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) charValue;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) charValue;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) charValue;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) charValue;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methods.get(811414467);
                                if (method == null) {
                                    int classIndex = 449 - (ViewConfiguration.getScrollBarSize() >> 8);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class type = (Class) ReflectionCache.loadClass(classIndex,
                                            (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 41,
                                            (char) (21036 - (ViewConfiguration.getScrollBarSize() >> 8)));
                                    byte nameStart = (byte) -1;
                                    byte nameOffset = (byte) (nameStart + 1);
                                    Object[] name = new Object[1];
                                    decodeName(nameStart, nameOffset, (byte) (nameOffset + 3), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methods.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            if (column == state.secondColumn) {
                                int tablePosition;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) charValue;
                                    args[8] = state;
                                    args[7] = (int) charValue;
                                    args[6] = (int) charValue;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) charValue;
                                    args[2] = (int) charValue;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methods.get(-2055731456);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0')
                                                + 1536, View.resolveSize(0, 0) + 35,
                                                (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                        byte nameStart = (byte) -1;
                                        byte nameShift = (byte) decodeBytes.length;
                                        Object[] name = new Object[1];
                                        decodeName(nameStart, (byte) (nameStart + 1), nameShift, name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methods.put(-2055731456, method);
                                    }
                                    tablePosition = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                int secondPosition = state.secondRow * charValue + state.secondColumn;
                                output[state.index] = table[tablePosition];
                                output[state.index + 1] = table[secondPosition];
                                int step = counterB + 9;
                                counterA = step % 128;
                                int stepParity = step % 2;
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + charValue - 1) % charValue;
                                state.secondColumn = (state.secondColumn + charValue - 1) % charValue;
                                int firstPosition = state.firstRow * charValue + state.firstColumn;
                                int secondPosition = state.secondRow * charValue + state.secondColumn;
                                output[state.index] = table[firstPosition];
                                output[state.index + 1] = table[secondPosition];
                            } else {
                                int firstPosition = state.firstRow * charValue + state.secondColumn;
                                int secondPosition = state.secondRow * charValue + state.firstColumn;
                                output[state.index] = table[firstPosition];
                                output[state.index + 1] = table[secondPosition];
                            }
                        }
                        state.index += 2;
                        int after = counterB + 51;
                        counterA = after % 128;
                        int afterParity = after % 2;
                    }
                }
                for (int position = 0; position < length; position++) {
                    int step = counterB + 99;
                    counterA = step % 128;
                    int stepParity = step % 2;
                    output[position] ^= 0x359a;
                }
                String decodedString = new String(output);
                int last = counterA + 109;
                counterB = last % 128;
                int lastParity = last % 2;
                result[0] = decodedString;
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

    private static void decodeName(byte start, int offset, byte shift, Object[] result) {
        int position = start + 4;
        int length = offset * 4;
        int value = shift * 2 + 103;
        byte[] source = decodeBytes;
        byte[] output = new byte[length + 1];
        int index = -1;
        if (source == null) {
            value += length;
        }
        while (true) {
            index++;
            output[index] = (byte) value;
            position++;
            if (index == length) {
                result[0] = new String(output, 0);
                return;
            }
            value += source[position];
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface CardCallback {

        void onCardLoaded(VDCError2 status);

        void onCardRefreshed(VDCError2 status);

        void onFeatureError(VDCCardDetailsResponse error);

        void onErrorResponse(HttpResult vdcErrorResponse);

        void onErrorText(String errorMsg);
    }
}
