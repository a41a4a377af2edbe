/*
 * Runs a screen where the user enters a one-time verification code for a card. It reads the card
 * label, code recipient, context id, verification type and two flags from its arguments. It asks
 * the injected CardVerificationViewModel to send a code and submits the typed code for checking.
 * Results come back through LiveData observers registered in observeViewModel, which update field
 * errors, button loading states and dialogs, and report verified or step-up outcomes to the host
 * through OtpVerifiedListener. Several calls go through the static dispatch method, and bundle
 * keys and text pieces come from decodeString, which needs the static key fields set first.
 */
package com.pelvinex.android.vdca.codeVerification.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs2;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.carddetail.CardScreenState;
import com.pelvinex.android.vdca.app.cardverify.CardVerificationViewModel;
import com.pelvinex.android.vdca.app.checkout2.CheckoutState;
import com.pelvinex.android.vdca.app.checkout2.VerificationRequest;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.runtime.MethodCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vmcp.views.FloatLabelLayout;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.cbp.external.common.StepUpRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

public final class VerifyCodeFragment extends ActionFragment {

    /**
     * Byte table read by decodeName when it builds reflective method names; set by initNameBytes
     * in the static initializer.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    /**
     * Key for decodeString: it is XORed with a constant before the permutation step, and passed
     * unchanged to the per-character reflective call.
     */
    private static long cipherKey;
    /**
     * Step fields used only by decodeString, each kept in 0..127 by the % 128 after every update.
     */
    private static int decodeCounter;
    private static int decodeParity;
    /**
     * Shared static step fields that most instance and static methods advance and fold into 0..127
     * with % 128; they are static, so all fragment instances share them.
     */
    private static int counter;
    private static int parity;

    /**
     * Card label read from the arguments; it is wrapped between two decoded pieces and placed into
     * the description text.
     */
    private String cardLabel;
    /**
     * When true, observeViewModel asks for a code as soon as the screen is set up.
     */
    private boolean sendCodeOnStart;
    /**
     * Destination for the code; it is passed to requestOtp and copied into the verification
     * request's description.
     */
    private String codeRecipient;
    /**
     * Filled by the FeatureComponent injection in onCreate, so it must not be used before that
     * call.
     */
    @Inject
    CardVerificationViewModel viewModel;

    private ProgressButton sendAnotherButton;
    private ValidatableEditText codeField;
    /**
     * Chooses which request dispatch builds in submitCode; only
     * CARD_LINKED_WITH_MOBILE_VERIFICATION yields a non-null request.
     */
    private VerificationRequest verificationType;
    /**
     * Read with no default, so it is null when the arguments lack it; it goes to setCardContext
     * and into the request message.
     */
    private String contextId;
    private FloatLabelLayout codeInputLayout;
    private TextView messageView;

    /**
     * The host Activity, cast in onAttach, that receives every verification result.
     */
    private OtpVerifiedListener listener;
    /**
     * Passed with contextId to the view model's setCardContext before any observers are
     * registered.
     */
    private boolean cardContextFlag;

    static {
        // The name table and key must be set before any decodeString or decodeName call, so this
        // initializer fills them first.
        initNameBytes();
        decodeCounter = 0;
        decodeParity = 1;
        counter = 0;
        parity = 1;
        initKey();
        int next = counter + 41;
        parity = next % 128;
        if (next % 2 == 0) {
            int crash = 61 / 0;
        }
    }

    // Routes a call to one of several helpers chosen from the encoded selector arguments
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // The bitwise terms cancel out. With X = first & ~second and Y = second & ~first, the
        // expression reduces to 450a − 448b + 449Y − 449X. Because first − second = X − Y, the
        // selector is simply first + second, and third has no effect on it.
        int both = ~(~first | second);
        int notSecond = ~second;
        int selector = first * 450 + second * -448 + (~(notSecond | first | third) | both) * 449 + both * -1347
                + (~(first | (notSecond | ~third)) | both) * 449;
        Object result;
        // Worked values: newInstance passes -1096374494 and 1096374494, giving 0 (new fragment).
        // submitCode passes 819217206 and -819217205, giving 1 (build request). The step-up and
        // message paths pass 704166522 and -704166520, giving 2 (notify host). The secondary
        // loading observer passes -1939180154 and 1939180157, giving 3.
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    // Any selector other than 1, 2 or 3 lands here. It expects args[0] to be the
                    // Bundle and returns a new fragment that holds it as its arguments.
                    Bundle bundle = (Bundle) args[0];
                    int zero = 2 % 2;
                    VerifyCodeFragment fragment = new VerifyCodeFragment();
                    result = fragment;
                    fragment.setArguments(bundle);
                    int next = counter + 45;
                    parity = next % 128;
                    int bit = next % 2;
                } else {
                    result = updateSecondaryLoading(args);
                }
            } else {
                result = notifyVerified(args);
            }
        } else {
            VerifyCodeFragment fragment = (VerifyCodeFragment) args[0];
            VerificationRequest type = (VerificationRequest) args[1];
            int zero = 2 % 2;
            int next = parity + 125;
            counter = next % 128;
            int bit = next % 2;
            CheckoutState request;
            // Only the card-linked-with-mobile type builds a request from the current field
            // contents; every other type returns null to the caller.
            switch (type) {
                case CARD_LINKED_WITH_MOBILE_VERIFICATION: {
                    request = fragment.createVerificationRequest();
                    int step = counter + 9;
                    parity = step % 128;
                    int stepBit = step % 2;
                    break;
                }
                default: {
                    int step = counter + 21;
                    parity = step % 128;
                    int stepBit = step % 2;
                    request = null;
                    break;
                }
            }
            result = request;
        }
        return result;
    }

    // Decodes an obfuscated string through reflectively resolved helper methods
    private static void decodeString(String encoded, int offset, Object[] out) {
        try {
            int zero = 2 % 2;
            int next = decodeCounter + 17;
            int step = next % 128;
            decodeParity = step;
            int bit = next % 2;
            Object source;
            // A null input is passed on as a null char array; otherwise the string's characters
            // are copied into a new array.
            if (encoded != null) {
                step += 65;
                decodeCounter = step % 128;
                int stepBit = step % 2;
                source = encoded.toCharArray();
                int after = decodeParity + 21;
                decodeCounter = after % 128;
                int afterBit = after % 2;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            CharPermuter state = new CharPermuter();
            // Scrambles the input characters using the offset and a value derived from cipherKey.
            // The first four resulting characters act as a repeating mask for the rest.
            char[] decoded = CharPermuter.permute(VerifyCodeFragment.cipherKey ^ 0x5cfb41d05d94ffa8L, chars, offset);
            state.index = 4;
            int loopStep = decodeParity + 121;
            decodeCounter = loopStep % 128;
            int loopBit = loopStep % 2;
            // The loop never changes state.index itself; it ends only because the second
            // reflective call, which receives state, moves it forward.
            while (state.index < decoded.length) {
                state.keyIndex = state.index - 4;
                int position = state.index;
                // Each character from index 4 on is XORed with one of the first four characters
                // (index % 4). It is then passed with its zero-based position and the key to the
                // resolved method, which returns the final char.
                long value = decoded[state.index] ^ decoded[state.index % 4];
                long keyIndex = state.keyIndex;
                long key = VerifyCodeFragment.cipherKey;
                Throwable failure;
                failed: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = keyIndex;
                        args[0] = value;
                        // Resolved methods are cached in MethodCache.methods under fixed integer
                        // ids, so the class lookup and decodeName run only on the first use of
                        // each id.
                        Object method = MethodCache.methods.get(-1580678376);
                        if (method == null) {
                            // These library calls with zero arguments give fixed values on a
                            // normal device, so the class id, name length and char given to
                            // loadClass stay the same.
                            int classId = 796 - Gravity.getAbsoluteGravity(0, 0);
                            int nameLength = KeyEvent.normalizeMetaState(0) + 35;
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class type = (Class) MethodCache.loadClass(classId, nameLength,
                                    (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)
                                    + 13330));
                            byte start = (byte) -1;
                            byte length = (byte) (start + 1);
                            Object[] name = new Object[1];
                            decodeName(start, length, (byte) (length + 1), name);
                            method = type.getMethod((String) name[0], long.class, long.class, long.class);
                            MethodCache.methods.put(-1580678376, method);
                        }
                        // The Character result is unboxed and written back into the same array
                        // slot; a failure jumps to the shared handler below.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    decoded[position] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = MethodCache.methods.get(-158238883);
                        if (method == null) {
                            Class type = (Class) MethodCache.loadClass(1784 - TextUtils.getOffsetBefore("", 0),
                                    35 - TextUtils.lastIndexOf("", '0'), (char) (TextUtils.lastIndexOf("", '0', 0) + 1));
                            byte start = (byte) -1;
                            byte length = (byte) (start + 1);
                            Object[] name = new Object[1];
                            decodeName(start, length, (byte) length, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            MethodCache.methods.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                // Reflective failures arrive wrapped, so the underlying cause is rethrown when
                // present, otherwise the exception itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The four mask characters are dropped; the output is everything after them.
            out[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable thrown) {
            // sneakyThrow lets any Throwable, checked or not, leave this method without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onAttach(Context context) {
        int zero = 2 % 2;
        int next = counter + 3;
        parity = next % 128;
        int bit = next % 2;
        super.onAttach(context);
        try {
            // The host context must implement OtpVerifiedListener. Otherwise a new
            // ClassCastException is thrown whose message joins the context's text, a decoded piece
            // and the interface's simple name.
            listener = (OtpVerifiedListener) context;
        } catch (ClassCastException e) {
            String contextName = context.toString();
            int offset = -TextUtils.indexOf("", '0');
            Object[] decoded = new Object[1];
            decodeString("",
                    offset, decoded);
            String message = contextName + ((String) decoded[0]).intern() + OtpVerifiedListener.class.getSimpleName();
            throw new ClassCastException(message);
        }
        int after = parity + 81;
        counter = after % 128;
        int afterBit = after % 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int next = parity + 117;
        counter = next % 128;
        int bit = next % 2;
        super.onCreate(savedInstanceState);
        // Injection happens here, before onViewCreated, because observeViewModel and the click
        // handlers all use viewModel.
        getInjected(FeatureComponent.class).injectVerifyCodeFragment(this);
        int after = counter + 43;
        parity = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int next = parity + 97;
        counter = next % 128;
        View inflate = next % 2 != 0 ? inflater.inflate(R.layout.fragment_verify_code, container, true)
                : inflater.inflate(R.layout.fragment_verify_code, container, false);
        int after = parity + 29;
        counter = after % 128;
        if (after % 2 != 0) {
            int crash = 28 / 0;
        }
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int next = counter + 91;
        parity = next % 128;
        int bit = next % 2;
        super.onViewCreated(view, savedInstanceState);
        // The primary button is registered with the base class through setPrimaryButton and then
        // read back through getPrimaryButton to attach the submit handler.
        setPrimaryButton(view.findViewById(R.id.btPrimaryAction));
        sendAnotherButton = view.findViewById(R.id.tvSendAnotherOtp);
        codeInputLayout = view.findViewById(R.id.verificationCodeInputLayout);
        codeField = view.findViewById(R.id.etVerificationCode);
        messageView = view.findViewById(R.id.tvEnterVerificationCodeMessage);
        getPrimaryButton().setOnClickListener(clicked -> {
            int z = 2 % 2;
            int step = counter + 125;
            parity = step % 128;
            int flag = step % 2;
            submitCode();
            if (flag == 0) {
                int crash = 75 / 0;
            }
            int after = counter + 23;
            parity = after % 128;
            if (after % 2 == 0) {
                int crash = 87 / 0;
            }
        });
        sendAnotherButton.setOnClickListener(clicked -> {
            int z = 2 % 2;
            int step = parity + 33;
            counter = step % 128;
            int flag = step % 2;
            resendCode();
            if (flag != 0) {
                int crash = 23 / 0;
            }
            int after = parity + 65;
            counter = after % 128;
            if (after % 2 != 0) {
                int crash = 56 / 0;
            }
        });
        // Arguments are optional. Without them the card fields keep their defaults and
        // sendCodeOnStart stays false, so no code is requested on start.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            int labelOffset = 1 - Color.alpha(0);
            Object[] labelKey = new Object[1];
            decodeString("", labelOffset,
                    labelKey);
            // Each bundle key is the decoded result of decodeString, interned so repeated lookups
            // share one String instance.
            this.cardLabel = arguments.getString(((String) labelKey[0]).intern(), "");
            Bundle recipientArguments = getArguments();
            int recipientOffset = -TextUtils.indexOf("", '0', 0, 0);
            Object[] recipientKey = new Object[1];
            decodeString("", recipientOffset, recipientKey);
            codeRecipient = recipientArguments.getString(((String) recipientKey[0]).intern(), "");
            Bundle sendArguments = getArguments();
            int sendOffset = -TextUtils.lastIndexOf("", '0', 0);
            Object[] sendKey = new Object[1];
            decodeString("", sendOffset, sendKey);
            sendCodeOnStart = sendArguments.getBoolean(((String) sendKey[0]).intern(), false);
            Bundle contextArguments = getArguments();
            float length = PointF.length(0.0F, 0.0F);
            int contextOffset = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1;
            Object[] contextKey = new Object[1];
            decodeString("", contextOffset, contextKey);
            contextId = contextArguments.getString(((String) contextKey[0]).intern());
            Bundle typeArguments = getArguments();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int typeOffset = elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1;
            Object[] typeKey = new Object[1];
            decodeString("",
                    typeOffset, typeKey);
            // The verification type is read with a plain get and cast, so the value stored under
            // that key must be a VerificationRequest.
            verificationType = (VerificationRequest) typeArguments.get(((String) typeKey[0]).intern());
            Bundle flagArguments = getArguments();
            int flagOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1;
            Object[] flagKey = new Object[1];
            decodeString("",
                    flagOffset, flagKey);
            cardContextFlag = flagArguments.getBoolean(((String) flagKey[0]).intern(), false);
        }
        // This must run after the arguments are read: it passes cardContextFlag and contextId to
        // the view model and uses sendCodeOnStart for the first code request.
        observeViewModel();
        String template = getString(R.string.verify_card_description);
        Object[] formatArgs = new Object[1];
        int prefixOffset = 1 - View.resolveSize(0, 0);
        Object[] prefix = new Object[1];
        decodeString("", prefixOffset, prefix);
        String prefixText = ((String) prefix[0]).intern();
        String label = this.cardLabel;
        int suffixOffset = 1 - View.getDefaultSize(0, 0);
        Object[] suffix = new Object[1];
        decodeString("", suffixOffset, suffix);
        // The label is wrapped between two decoded pieces, put into the resource template with
        // String.format, and rendered as HTML.
        formatArgs[0] = prefixText + label + ((String) suffix[0]).intern();
        String text = String.format(template, formatArgs);
        messageView.setText(Html.fromHtml(text));
        int last = counter + 73;
        parity = last % 128;
        int lastBit = last % 2;
    }

    private void observeViewModel() {
        int zero = 2 % 2;
        int next = counter + 85;
        parity = next % 128;
        int bit = next % 2;
        // Context goes to the view model before any observer is added, so states emitted in
        // response already carry it.
        viewModel.setCardContext(cardContextFlag, contextId);
        // All observers use this fragment as lifecycle owner and are registered on every
        // onViewCreated call.
        viewModel.getUiState().observe(this, this::handleCodeEvent);
        viewModel.observePrimaryButtonLoadingState().observe(this, loading -> {
            int z = 2 % 2;
            int step = parity + 71;
            counter = step % 128;
            int flag = step % 2;
            updateLoading(loading, true);
            int after = counter + 121;
            parity = after % 128;
            int afterFlag = after % 2;
        });
        viewModel.observeSecondaryButtonLoadingState()
                .observe(this, loading -> dispatch(new Object[]{this, loading}, -1939180154, 1939180157, System.identityHashCode(this)));
        viewModel.getCardLiveData().observe(this, this::showCodeError);
        viewModel.getStepUpLiveData().observe(this, stepUps -> {
            int z = 2 % 2;
            int step = counter + 99;
            parity = step % 128;
            int flag = step % 2;
            handleStepUp(stepUps);
            if (flag == 0) {
                int crash = 40 / 0;
            }
        });
        viewModel.getMessageLiveData().observe(this, message -> {
            int z = 2 % 2;
            int step = parity + 123;
            counter = step % 128;
            int flag = step % 2;
            handleMessage(message);
            if (flag != 0) {
                int crash = 75 / 0;
            }
        });
        VerifyCodeFragment fragment = this;
        viewModel.observeGsmError().observe(this, message -> {
            int z = 2 % 2;
            int step = counter + 95;
            parity = step % 128;
            int flag = step % 2;
            fragment.showGsmError(message);
            int after = parity + 31;
            counter = after % 128;
            if (after % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        viewModel.observeGsmSuccess().observe(this, message -> {
            int z = 2 % 2;
            int step = parity + 75;
            counter = step % 128;
            int flag = step % 2;
            fragment.showSuccess(message);
            int after = parity + 49;
            counter = after % 128;
            int afterFlag = after % 2;
        });
        viewModel.observeDialogError().observe(this, message -> {
            int z = 2 % 2;
            int step = counter + 3;
            parity = step % 128;
            int flag = step % 2;
            ErrorDialogs2.showErrorDialog(fragment.getActivity(), message, false);
            int after = counter + 123;
            parity = after % 128;
            int afterFlag = after % 2;
        });
        // The first code request comes after all observers are registered, so its loading and
        // result states reach the screen. resend is false here, whereas the button path passes
        // true.
        requestResend(sendCodeOnStart, false);
        int last = counter + 27;
        parity = last % 128;
        int lastBit = last % 2;
    }

    /**
     * Static target of dispatch selector 3: args[0] is the fragment and args[1] the Boolean
     * loading value, forwarded with primary set to false.
     */
    private static Object updateSecondaryLoading(Object[] args) {
        VerifyCodeFragment fragment = (VerifyCodeFragment) args[0];
        Boolean loading = (Boolean) args[1];
        int zero = 2 % 2;
        int next = parity + 9;
        counter = next % 128;
        int bit = next % 2;
        fragment.updateLoading(loading, false);
        int after = counter + 37;
        parity = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Converts the boxed flag to a boolean for the base class's setLoadingState, with primary
     * choosing which button shows loading.
     */
    private void updateLoading(Boolean loading, boolean primary) {
        int zero = 2 % 2;
        int next = parity + 37;
        counter = next % 128;
        int bit = next % 2;
        setLoadingState(primary, loading.booleanValue());
        int after = counter + 19;
        parity = after % 128;
        if (after % 2 == 0) {
            int crash = 35 / 0;
        }
    }

    /**
     * A null validator means the code is no longer in error and the field's message is cleared.
     * Otherwise the error is shown with the invalid-code id and focus moves to the field after a
     * delay.
     */
    private void showCodeError(Validator error) {
        int zero = 2 % 2;
        int next = counter + 41;
        int step = next % 128;
        parity = step;
        int bit = next % 2;
        if (error == null) {
            step += 69;
            counter = step % 128;
            int stepBit = step % 2;
            codeField.clearError();
            return;
        }
        codeField.setErrorOnTextField(error, R.id.id_invalid_verification_code_error);
        focusWithDelay(codeField);
    }

    /**
     * Logs a RESEND_CODE tap on the VERIFY_CARD screen on every call, including the automatic
     * request at startup, then asks the view model for a code for codeRecipient.
     */
    private void requestResend(boolean sendCode, boolean resend) {
        int zero = 2 % 2;
        AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.RESEND_CODE).setScreenName(ScreenName.VERIFY_CARD).build();
        SessionHolder.register(new ButtonTapEvent(event));
        viewModel.requestOtp(sendCode, codeRecipient, resend);
        int next = parity + 123;
        counter = next % 128;
        int bit = next % 2;
    }

    private void handleCodeEvent(CardScreenState state) {
        int zero = 2 % 2;
        int next = parity + 101;
        counter = next % 128;
        int bit = next % 2;
        // Only these two states act. A sent code empties the field and focuses it for new input; a
        // verified code reports success to the host with no detail and no step-up list. Other
        // states do nothing.
        switch (state) {
            case SEND_OTVC_SUCCESS:
                codeField.clearError();
                codeField.setText("");
                codeField.requestFocus();
                int sentStep = parity + 3;
                counter = sentStep % 128;
                int sentBit = sentStep % 2;
                break;
            case VERIFY_OTVC_SUCCESS:
                listener.onOTPVerified(true, null, null);
                int verifiedStep = parity + 73;
                counter = verifiedStep % 128;
                int verifiedBit = verifiedStep % 2;
                break;
        }
    }

    /**
     * Runs on the primary button. It logs a CONTINUE tap, hides the keyboard, and passes the view
     * model the request built through dispatch selector 819217206 + -819217205 = 1, which is null
     * for any type other than card-linked-with-mobile.
     */
    public void submitCode() {
        int zero = 2 % 2;
        AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONTINUE).setScreenName(ScreenName.VERIFY_CARD).build();
        SessionHolder.register(new ButtonTapEvent(event));
        ViewUtils.showOrHideKeyboard(codeField, false);
        CardVerificationViewModel model = this.viewModel;
        Object[] args = new Object[2];
        VerificationRequest type = this.verificationType;
        args[0] = this;
        args[1] = type;
        model.onVerifyClick((CheckoutState) dispatch(args, 819217206, -819217205, System.identityHashCode(this)));
        int next = parity + 61;
        counter = next % 128;
        if (next % 2 != 0) {
            int crash = 15 / 0;
        }
    }

    /**
     * Copies the typed code, its validations and validation config, contextId and codeRecipient
     * into a new CheckoutState, which is marked enabled.
     */
    private CheckoutState createVerificationRequest() {
        int zero = 2 % 2;
        CheckoutState request = new CheckoutState();
        request.setName(codeField.getText().toString());
        request.setItems(codeField.getValidations());
        request.setSettings(codeField.getValidationConfig());
        request.setMessage(contextId);
        request.setDescription(codeRecipient);
        request.setEnabled(true);
        int next = parity + 43;
        counter = next % 128;
        int bit = next % 2;
        return request;
    }

    /**
     * Runs on the send-another button and always asks for a fresh code with both sendCode and
     * resend set to true.
     */
    public void resendCode() {
        int zero = 2 % 2;
        int next = parity + 35;
        counter = next % 128;
        int bit = next % 2;
        requestResend(true, true);
        int after = parity + 15;
        counter = after % 128;
        int afterBit = after % 2;
    }

    /**
     * Only the first entry of the map is used: its key becomes the detail and its list the step-up
     * requests. An empty map makes iterator().next() throw NoSuchElementException.
     */
    private void handleStepUp(Map<String, ArrayList<StepUpRequest>> stepUps) {
        int zero = 2 % 2;
        int next = counter + 73;
        parity = next % 128;
        if (next % 2 != 0) {
            Map.Entry<String, ArrayList<StepUpRequest>> entry = stepUps.entrySet().iterator().next();
            dispatch(new Object[]{this, entry.getKey(), entry.getValue()}, 704166522, -704166520, System.identityHashCode(this));
            return;
        }
        Map.Entry<String, ArrayList<StepUpRequest>> entry = stepUps.entrySet().iterator().next();
        dispatch(new Object[]{this, entry.getKey(), entry.getValue()}, 704166522, -704166520, System.identityHashCode(this));
        throw null;
    }

    /**
     * A plain message goes to the same host notification as a step-up, with the message as detail
     * and no step-up list.
     */
    private void handleMessage(String message) {
        int zero = 2 % 2;
        int next = counter + 57;
        parity = next % 128;
        int bit = next % 2;
        dispatch(new Object[]{this, message, null}, 704166522, -704166520, System.identityHashCode(this));
        int after = counter + 9;
        parity = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Static target of dispatch selector 2: args hold the fragment, a detail string and a step-up
     * list that may be null, all forwarded to the host listener.
     */
    private static Object notifyVerified(Object[] args) {
        VerifyCodeFragment fragment = (VerifyCodeFragment) args[0];
        String detail = (String) args[1];
        ArrayList stepUpRequests = (ArrayList) args[2];
        int zero = 2 % 2;
        int next = counter + 117;
        parity = next % 128;
        if (next % 2 == 0) {
            fragment.listener.onOTPVerified(false, detail, stepUpRequests);
        } else {
            fragment.listener.onOTPVerified(true, detail, stepUpRequests);
        }
        int after = parity + 17;
        counter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    static void initKey() {
        cipherKey = -1594865871476650243L;
    }

    /**
     * Both selector values sum to 0, so dispatch takes its default branch and returns a new
     * fragment holding the given bundle; the time value in the third slot does not affect the
     * choice.
     */
    public static VerifyCodeFragment newInstance(Bundle bundle) {
        return (VerifyCodeFragment) dispatch(new Object[]{bundle}, -1096374494, 1096374494, (int) System.currentTimeMillis());
    }

    /**
     * Same route as handleMessage and handleStepUp: selector 2, forwarding the detail and list to
     * the host.
     */
    private void onStepUpRequired(String detail, ArrayList<StepUpRequest> stepUpRequests) {
        dispatch(new Object[]{this, detail, stepUpRequests}, 704166522, -704166520, System.identityHashCode(this));
    }

    /**
     * Selector 819217206 + -819217205 = 1, so this returns the request built for the given type,
     * or null for types other than card-linked-with-mobile.
     */
    private CheckoutState buildRequestFor(VerificationRequest type) {
        return (CheckoutState) dispatch(new Object[]{this, type}, 819217206, -819217205,
                System.identityHashCode(this));
    }

    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 133;
    }

    // Builds a reflective method name from the name byte table
    private static void decodeName(int start, int length, short seed, Object[] out) {
        byte[] source = nameBytes;
        int position = start + 4;
        int last = length * 4;
        int value = seed + 115;
        byte[] result = new byte[last + 1];
        int index;
        if (source == null) {
            value = -value + last;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == last) {
                out[0] = new String(result, 0);
                return;
            }
            position++;
            value = -source[position] + value;
            index = nextIndex;
        }
    }

    /**
     * The unchecked cast to a generic Throwable type lets checked exceptions be thrown without
     * being declared. The RuntimeException return type lets callers write throw sneakyThrow(e),
     * even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callback the host Activity implements; success says whether verification passed, and detail
     * and the step-up list carry the follow-up data when present.
     */
    public interface OtpVerifiedListener {
        void onOTPVerified(boolean success, String detail, ArrayList<StepUpRequest> stepUpRequests);
    }
}
