/*
 * Shows a dialog offering to set up in-store payment for one card and, based on the user's choice
 * and the token state, hands control back to the host through PayInStoreListener. newInstance
 * packs the card id, token and step-up list into the fragment arguments under keys built by
 * decodeString, and onCreate reads them back with keys built the same way. onAttach binds the
 * listener, onViewCreated wires the three controls, and the set-up handler checks the token
 * through the pay-in-store service or a local cache before choosing which listener callback to
 * fire. The static initializer sets the key material that every string decoding relies on.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest;
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PayInStorePopupFragment extends DialogFragment {
    private static byte[] keyBytes = null;
    private static long xorKey;

    public static final String TAG;

    static {
        // initKeyBytes and initXorKey run first so that decodeBytes and decodeString find keyBytes
        // and xorKey set; decoding before this point would use unset key material.
        initKeyBytes();
        initXorKey();
        TAG = "";
    }

    /**
     * Implemented by the host context and cast in onAttach. The four-argument method receives 107
     * and 118 from the set-up paths, the one-argument method receives 106, and the dismiss
     * callback fires from the maybe-later and close handlers.
     */
    public interface PayInStoreListener {

        /**
         * @param providerCode Provider Code
         * @param cardId       Card Id
         */
        void initiateRequestedFeature(int providerCode, String cardId, ArrayList<StepUpRequest> stepUpDataList, String token);

        /**
         * @param providerCode Provider Code
         */
        void initiateRequestedFeature(int providerCode);

        void didDismissSetUpPayInStorePopUpFragment();

    }

    private Button dontAskAgainButton;
    private ProgressButton setupNowButton;
    private TextView labelView;
    private ImageView closeIcon;


    /**
     * Filled from the arguments in onCreate; a null or empty value makes the set-up handler skip
     * every check and just dismiss.
     */
    private String cardId = null;

    /**
     * Starts from the arguments, but onSetupNowClicked overwrites it with the service or cache
     * lookup before passing it to the listener.
     */
    private String provisionedToken = null;

    // Step-up data handed on to the listener
    private ArrayList<StepUpRequest> stepUpRequests = null;

    /**
     * Set only in onAttach; the set-up, maybe-later and close handlers call it without a null
     * check, so they rely on attachment having happened.
     */
    private PayInStoreListener listener;

    /**
     * Each argument key comes from decodeString and goes through AppBootstrap.settingIfEmpty with
     * a string resource id; onCreate must derive the same three keys or the values are not found.
     * Theme 0 with STYLE_NO_TITLE keeps the default dialog theme without a title bar.
     */
    public static PayInStorePopupFragment newInstance(String cardId, String token, ArrayList<StepUpRequest> data) {
        PayInStorePopupFragment frag = new PayInStorePopupFragment();
        frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        Bundle bundle = new Bundle();
        Object[] cardIdKey = new Object[1];
        decodeString("", 2879 - TextUtils.getTrimmedLength(""), cardIdKey);
        bundle.putString(AppBootstrap.settingIfEmpty((String) cardIdKey[0], R.string.pay_in_store_popup_card_id_key), cardId);
        Object[] tokenKey = new Object[1];
        decodeString("", Color.red(0) + 18691, tokenKey);
        bundle.putString(AppBootstrap.settingIfEmpty((String) tokenKey[0], R.string.pay_in_store_popup_token_key), token);
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] stepUpKey = new Object[1];
        // The comparison chain yields -1, 0 or 1 from the sign of complexToFloat(0), which is 0.0,
        // so the seed stays at 57637.
        decodeString("", (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 57637, stepUpKey);
        bundle.putParcelableArrayList(AppBootstrap.settingIfEmpty((String) stepUpKey[0], R.string.pay_in_store_popup_step_up_key), data);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was not built through newInstance; then all
        // three fields stay null.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Object[] cardIdKey = new Object[1];
            // Each seed here must equal the one newInstance used for the same key; for the card id
            // that holds while the window touch slop is below 256, because the shift by 8 then
            // adds 0.
            decodeString("", (ViewConfiguration.getWindowTouchSlop() >> 8) + 2879, cardIdKey);
            this.cardId = arguments.getString(AppBootstrap.settingIfEmpty((String) cardIdKey[0], R.string.pay_in_store_popup_card_id_key));
            Bundle arguments1 = getArguments();
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] tokenKey = new Object[1];
            // A positive scroll friction adds 1 to 18690, giving 18691, the seed newInstance used
            // for the token key.
            decodeString("", (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 18690, tokenKey);
            this.provisionedToken = arguments1.getString(AppBootstrap.settingIfEmpty((String) tokenKey[0], R.string.pay_in_store_popup_token_key));
            Bundle arguments2 = getArguments();
            Object[] stepUpKey = new Object[1];
            decodeString("", 57637 - (ViewConfiguration.getWindowTouchSlop() >> 8), stepUpKey);
            this.stepUpRequests = arguments2.getParcelableArrayList(AppBootstrap.settingIfEmpty((String) stepUpKey[0], R.string.pay_in_store_popup_step_up_key));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_pay_in_store_popup, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids must exist in fragment_setup_pay_in_store_popup; a missing one leaves a null
        // view, and the setOnClickListener calls below then throw.
        setupNowButton = view.findViewById(R.id.btSetupNow);
        labelView = view.findViewById(R.id.tvPayInSoreLabel);
        dontAskAgainButton = view.findViewById(R.id.tvdontAskAgain);
        closeIcon = view.findViewById(R.id.closeIcon);

        setupNowButton.setOnClickListener(view1 -> onSetupNowClicked());

        dontAskAgainButton.setOnClickListener(view1 -> onMaybeLaterClicked());

        closeIcon.setOnClickListener(view1 -> onCloseClicked());

        // Delayed (1500 ms) action on the label view
        AccessibilityHelper.dispatchDelayedEvent(new Object[]{labelView, 1500}, 2033267647, -2033267646, 1500);
    }

    /**
     * Set Up Pay in the store clicked
     */
    void onSetupNowClicked() {
        // The tap event is registered before any check, so it is recorded even when cardId is
        // empty and the dialog just closes.
        AnalyticsEvent2 analyticsEventData = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.SET_UP_NOW)
                .setScreenName(ScreenName.CBP_SETUP_PAY_IN_STORE)
                .build();
        SessionHolder.register(new ButtonTapEvent(analyticsEventData));

        if (!TextUtils.isEmpty(cardId)) {

            // The labelled block lets a valid token jump to the step-up check with break, while
            // each invalid-token branch logs, sends 107 to the listener, dismisses and returns
            // early.
            tokenCheck:
            {
                // The service path is used only when the device helper reports support and the
                // provider resolves to a non-null object; otherwise control falls through to the
                // cache lookup. The provider is resolved again for each use rather than kept in a
                // local.
                if (DeviceInfoHelper.isSupported()
                        && PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                        (int) System.currentTimeMillis()) != null) {

                    provisionedToken = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698,
                            1665092698, (int) System.currentTimeMillis())).getProvisionedToken(cardId);

                    // Both conditions must hold to continue: an empty token, or one the service
                    // reports inactive, leads to the 107 callback.
                    if (!TextUtils.isEmpty(provisionedToken)
                            && ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698,
                            1665092698, (int) System.currentTimeMillis())).isTokenActive(provisionedToken)) {
                        break tokenCheck;
                    }

                    Object[] message = new Object[1];
                    decodeString("", (ViewConfiguration.getDoubleTapTimeout() >> 16) + 57527, message);
                    ConsoleLogger.logLong(TAG, ((String) message[0]).intern());
                    listener.initiateRequestedFeature(107, cardId, stepUpRequests, provisionedToken);
                    dismiss();
                    return;
                }

                // Fallback when the service path is not taken: the token comes from the app cache,
                // and its status is checked by the payment manager obtained for the current
                // activity.
                provisionedToken = AppState.getInstance().getCache().getLegacy(cardId);

                if (TextUtils.isEmpty(provisionedToken) ||

                        !VisaPaymentManager.getOrCreate(getActivity()).checkTokenStatus(provisionedToken)) {

                    Object[] message = new Object[1];
                    decodeString("", 57575 - AndroidCharacter.getMirror('0'), message);
                    ConsoleLogger.logLong(TAG, ((String) message[0]).intern());
                    listener.initiateRequestedFeature(107, cardId, stepUpRequests, provisionedToken);
                    dismiss();
                    return;
                }
            }

            // Reached only with a token that passed its check. When
            // DeviceInfoHelper.isNonEmptyCollection is false for the step-up list and the activity
            // supports HCE, the listener gets the one-argument callback with 106 instead of the
            // 118 path.
            if (!DeviceInfoHelper.isNonEmptyCollection(stepUpRequests) && NfcPaymentHelper.isHceSupported(getActivity())) {
                Object[] message = new Object[1];
                decodeString("", 18972 - TextUtils.indexOf("", '0', 0), message);
                ConsoleLogger.logLong(TAG, ((String) message[0]).intern());
                listener.initiateRequestedFeature(106);
                dismiss();
                return;
            }

            // Otherwise the 118 callback runs through dispatch, and control then falls to the
            // dismiss below.
            dispatch(new Object[]{this}, -522233897, 522233897, System.identityHashCode(this));


        }
        // Shared exit for the empty-card case and the dispatch path; the early-return branches
        // dismiss on their own.
        dismiss();
    }

    /**
     * Only args is used: keyLow, keyHigh and hash are ignored, and the call goes straight to
     * initiatePayInStore, whose result is always null.
     */
    public static Object dispatch(Object[] args, int keyLow, int keyHigh, int hash) {
        return initiatePayInStore(args);
    }

    /**
     * Maybe later clicked
     */
    void onMaybeLaterClicked() {
        final ScreenEvent5.Builder analyticsBuilder =
                new ScreenEvent5.Builder()
                        .setLinkLabel(AnalyticsAction.MAYBE_LATER)
                        .setScreen(ScreenName.CBP_SETUP_PAY_IN_STORE);

        SessionHolder.register(new LinkTapEvent(analyticsBuilder.build()));

        // Unlike onCloseClicked, this path stores a true toggle through SecureStore before
        // dismissing and notifying the listener.
        SecureStore.saveToggle(true);
        dismiss();
        listener.didDismissSetUpPayInStorePopUpFragment();
    }

    void onCloseClicked() {
        dismiss();
        listener.didDismissSetUpPayInStorePopUpFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The modal load event is registered before the listener cast, so it is sent even when the
        // cast then fails.
        final ModalLoadEvent modalLoadEvent = new ModalLoadEvent(new AnalyticsEvent3.Builder()
                .setEventLabel(EventLabel.PAY_IN_STORE)
                .setScreenName(ScreenName.CBP_SETUP_PAY_IN_STORE)
                .build());
        SessionHolder.register(modalLoadEvent);
        try {
            // The host context must implement PayInStoreListener; otherwise a new
            // ClassCastException is thrown whose message joins the context's toString, a decoded
            // text and the interface's simple name.
            listener = (PayInStoreListener) context;
        } catch (ClassCastException e) {
            String contextName = context.toString();
            Object[] message = new Object[1];
            decodeString("", 55487 - TextUtils.getCapsMode("", 0, 0), message);
            throw new ClassCastException(contextName + ((String) message[0]).intern() + PayInStoreListener.class.getSimpleName());
        }
    }

    /**
     * Repeats the dispatch call from onSetupNowClicked, firing the 118 callback again with the
     * current field values.
     */
    private void retryDispatch() {
        dispatch(new Object[]{this}, -522233897, 522233897, System.identityHashCode(this));
    }

    static void initXorKey() {
        // Combined with a fixed constant to form the mask in decodeString; changing it changes
        // every decoded key and message.
        xorKey = 3723973608891560024L;
    }

    static void initKeyBytes() {
        // Read by decodeBytes; with the counts this class passes, the loop there returns before
        // indexing into it.
        keyBytes = new byte[]{};
    }

    /**
     * The single element of args must be this fragment type; the listener is read into a local and
     * null-checked before the four-argument callback with 118 and the fragment's current card id,
     * step-up list and token.
     */
    private static Object initiatePayInStore(Object[] args) {
        final PayInStorePopupFragment thiz = (PayInStorePopupFragment) args[0];
        PayInStoreListener localListener = thiz.listener;
        if (localListener != null) {
            localListener.initiateRequestedFeature(118, thiz.cardId, thiz.stepUpRequests, thiz.provisionedToken);
        }

        return null;
    }

    // Decodes an obfuscated string with the help of reflectively loaded step methods
    private static void decodeString(String encoded, int seed, Object[] out) {
        // Each character of encoded becomes a long through a reflected step method that shares a
        // DecodeState4 seeded with seed, and that long is then masked with xorKey; a second pass
        // turns each value into a char. Both reflected methods are cached in ReflectionCache under
        // integer keys, so the class load, name decoding and method lookup happen only on first
        // use.
        try {
            try {
                // A null input gives null chars, and chars.length then throws; that exception goes
                // through the catch blocks below like any other failure.
                char[] chars = encoded == null ? null : encoded.toCharArray();
                DecodeState4 state = new DecodeState4();
                state.key = seed;
                int length = chars.length;
                long[] values = new long[length];
                state.index = 0;
                // The loop ends only if the advance method moves state.index forward, since
                // nothing else in this loop changes it.
                while (state.index < chars.length) {
                    int position = state.index;
                    char current = chars[state.index];
                    Object transform = ReflectionCache.cache.get(-1316029800);
                    if (transform == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                312 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                KeyEvent.keyCodeFromString("") + 34,
                                (char) (27611 - ImageFormat.getBitsPerPixel(0)));
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        // With first -1 and second 0, decodeBytes gets a count of 0 and builds a
                        // one-byte name, returning on its first pass.
                        decodeBytes(first, second, second, name);
                        transform = type.getMethod((String) name[0], int.class, Object.class, Object.class);
                        ReflectionCache.cache.put(-1316029800, transform);
                    }
                    // The step method receives the character as an int and state twice; its Long
                    // result is unboxed here, so a null return would throw.
                    long value = (Long) ((Method) transform).invoke(null, (int) current, state, state);
                    // The slot comes from the position captured before the step method ran,
                    // because that method receives state and the advance call below moves the
                    // index.
                    values[position] = value ^ (xorKey ^ 0x9c04dede05516d4L);

                    Object advance = ReflectionCache.cache.get(-1786619497);
                    if (advance == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(View.getDefaultSize(0, 0) + 1855,
                                34 - TextUtils.indexOf("", '0'),
                                (char) (27146 - View.resolveSizeAndState(0, 0, 0)));
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeBytes(first, second, (byte) (second + 1), name);
                        advance = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-1786619497, advance);
                    }
                    ((Method) advance).invoke(null, state, state);
                }

                // The char cast keeps only the low 16 bits of each masked value.
                char[] decoded = new char[length];
                state.index = 0;
                while (state.index < chars.length) {
                    decoded[state.index] = (char) (int) values[state.index];

                    // Uses the same cache key as the first loop, so after a non-empty first pass
                    // the method is already cached and this branch is skipped.
                    Object advance = ReflectionCache.cache.get(-1786619497);
                    if (advance == null) {
                        int classId = TextUtils.indexOf("", "", 0, 0) + 1855;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(classId,
                                36 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                (char) (27147
                                        - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)));
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeBytes(first, second, (byte) (second + 1), name);
                        advance = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-1786619497, advance);
                    }
                    ((Method) advance).invoke(null, state, state);
                }
                out[0] = new String(decoded);
            } catch (Throwable failure) {
                // Method.invoke wraps failures in InvocationTargetException, so the cause, when
                // present, is rethrown to surface the step method's own exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            // rethrow passes checked throwables out unchanged even though decodeString declares
            // none.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a string of 1 - 4*countSeed bytes starting from 105 - 3*valueSeed and subtracting
     * later keyBytes entries from offset+5 onward. With countSeed 0, as in every call here, the
     * array holds one byte and the loop returns before reading keyBytes; new String(result, 0)
     * gives each char a high byte of 0.
     */
    private static void decodeBytes(int offset, short countSeed, short valueSeed, Object[] out) {
        byte[] bytes = keyBytes;
        int index = offset + 4;
        int count = countSeed * 4;
        int value = 105 - valueSeed * 3;
        byte[] result = new byte[1 - count];
        int last = 0 - count;
        int position;
        // When keyBytes is null, the start value becomes index - last instead; in the one-byte
        // case the loop still returns without reading the array.
        if (bytes == null) {
            position = 0;
            value = index + -last;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                out[0] = new String(result, 0);
                return;
            }
            index++;
            byte delta = bytes[index];
            position++;
            value += -delta;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
