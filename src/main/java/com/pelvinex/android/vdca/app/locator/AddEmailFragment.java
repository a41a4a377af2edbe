/*
 * Collects an email address, requires the terms checkbox, asks for confirmation in a dialog and
 * then either updates an existing contact email or adds a new one. The path depends on isEditMode,
 * which onCreate sets from whether ContactRepository already holds the email passed through
 * newInstance. Adding goes through EmailCheckCallback and then SaveEmailCallback, which reports to
 * the host through AddEmailListener. Updating goes through ConfirmCallback and then
 * FinishCallback, which closes the activity. Bundle keys and some texts are built at run time by
 * decode, so the static initializer must set up its key material before any other member runs.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Fragment that lets the user add a new email address.
 */
public class AddEmailFragment extends ActionFragment {

    /**
     * Byte table read by decodeMethodName when it builds the name of a reflectively called method.
     * It is assigned, together with keyOffset, only in initKeyBytes, so it is unusable until the
     * static initializer has run.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Four round-key characters used by decode. keyPartOne and keyPartThree enter the mixed term
     * of each half-step, and keyPartTwo and keyPartFour are passed as the last argument to the
     * reflective step. initKeyChars sets them from the static initializer.
     */
    private static char keyPartFour;
    private static char keyPartOne;
    private static char keyPartThree;
    private static char keyPartTwo;
    /**
     * Static counters, shared by every instance. They are rewritten throughout the class as (other
     * counter + constant) % 128, so they start at 0 and 1 and stay within 0..127.
     */
    private static int decodeStateA;
    private static int decodeStateB;
    private static int flowStateA;
    private static int flowStateB;

    /**
     * Log tag read by ConfirmCallback, EmailCheckCallback, FinishCallback and SaveEmailCallback.
     * It is final, so the static initializer assigns it exactly once.
     */
    static final String LOG_TAG;

    /**
     * Package-private so that FinishCallback can show it after a successful update. It is filled
     * in onViewCreated and is null until the view exists.
     */
    String successMessage;

    /**
     * Package-private because the callbacks use them: EmailCheckCallback and FinishCallback
     * restore the field's accessibility importance, and SaveEmailCallback calls listener. listener
     * is the host context, cast in onAttach.
     */
    ValidatableEditText emailInput;
    AddEmailListener listener;
    private String addEmailTitle;
    // email passed in the fragment arguments
    String initialEmail;
    /**
     * Bound in onViewCreated. The checkbox gates onContinueClick, and the text view carries the
     * terms and privacy links set up by setupTermsLinks.
     */
    private CheckBox acceptCheckBox;
    private TextView acceptTextView;
    private String confirmationPrompt;
    private String acceptMessage;

    /**
     * True when the email from the arguments already exists in ContactRepository. The dialog's
     * confirm button then calls updateEmail instead of addEmailAndSave.
     */
    boolean isEditMode = false;

    static {
        // Key setup has to come first. Later code in this class, starting with newInstance, calls
        // decode and decodeMethodName, and those read the key characters and keyBytes.
        initKeyBytes();
        decodeStateA = 0;
        decodeStateB = 1;
        flowStateA = 0;
        flowStateB = 1;
        initKeyChars();
        LOG_TAG = "";
        int step = flowStateB + 31;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            int trap = 14 / 0;
        }
    }

    /**
     * Creates the fragment with the starting email stored in its arguments, where onCreate reads
     * it back. A null email is stored as is.
     */
    public static AddEmailFragment newInstance(String initialEmail) {
        int zero = 2 % 2;
        AddEmailFragment fragment = new AddEmailFragment();
        Bundle args = new Bundle();
        int length = (ViewConfiguration.getTouchSlop() >> 8) + 12;
        Object[] result = new Object[1];
        // onCreate rebuilds this same argument key with its own decode call. If the two keys
        // differ, initialEmail is read back as null.
        decode("", length, result);
        // intern returns the canonical instance of the decoded key, so repeated decodes of the
        // same key share one String object.
        args.putString(((String) result[0]).intern(), initialEmail);
        fragment.setArguments(args);
        int step = flowStateB + 107;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return fragment;
    }

    /**
     * Decodes an obfuscated string into result[0], keeping the first {@code length} characters.
     */
    private static void decode(String encoded, int length, Object[] result) {
        try {
            int zero = 2 % 2;
            // Empty input gives an empty result at once, without touching the key material or the
            // reflection cache.
            if ("".equals(encoded)) { result[0] = ""; return; }
            // A null input leaves chars null. The chars.length below then throws
            // NullPointerException, and the outer catch rethrows it unchanged.
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CharPermuter state = new CharPermuter();
            char[] output = new char[chars.length];
            state.index = 0;
            char[] pair = new char[2];
            // Works on two characters per pass, so the input length must be even. An odd length
            // makes chars[state.index + 1] read past the end and throw
            // ArrayIndexOutOfBoundsException.
            while (state.index < chars.length) {
                int step = decodeStateA + 99;
                decodeStateB = step % 128;
                int parity = step % 2;
                pair[0] = chars[state.index];
                pair[1] = chars[state.index + 1];
                // Each pair goes through 16 rounds. sum starts at 58224 and drops by 40503 after
                // each round, so round 1 uses 58224, round 2 uses 17721 and round 3 uses -22782.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable error;
                    failed: {
                        if (round < 16) {
                            int roundStep = decodeStateA + 75;
                            decodeStateB = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char second = pair[1];
                            char first = pair[0];
                            // By Java precedence this is (first + sum) ^ ((first << 4) + k), where
                            // k is keyPartOne combined with the long constant and narrowed to
                            // char. The result and first >>> 5 go to the reflective step together
                            // with the old second half and keyPartTwo.
                            int mixed = first + sum ^ (first << 4) + (char) (int) (keyPartOne ^ 0xd8f775ed9f111d2L);
                            int shifted = first >>> 5;
                            char keyTwo = keyPartTwo;
                            char newSecond;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyTwo;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) second;
                                // The Method is looked up once and then cached in
                                // ReflectionCache.methods under this int key. Both half-steps use
                                // the same key, so whichever branch resolves it first serves the
                                // other.
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(103
                                            - (ViewConfiguration.getTouchSlop() >> 8),
                                            35 - TextUtils.getOffsetAfter("", 0), (char) TextUtils.indexOf("", "")))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                // The returned Character becomes the new second half, and the next
                                // half-step uses it to update the first half.
                                newSecond = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            pair[1] = newSecond;
                            char firstAgain = pair[0];
                            // Mirrors the first half-step. The newly computed second half,
                            // keyPartThree and keyPartFour now drive the update of the first half.
                            int mixedSecond = newSecond + sum ^ (newSecond << 4)
                                    + (char) (int) (keyPartThree ^ 0xd8f775ed9f111d2L);
                            int shiftedSecond = newSecond >>> 5;
                            char keyFour = keyPartFour;
                            char newFirst;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyFour;
                                args[2] = shiftedSecond;
                                args[1] = mixedSecond;
                                args[0] = (int) firstAgain;
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(103
                                            - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                            34 - TextUtils.indexOf("", '0'),
                                            (char) (android.os.Process.getGidForName("") + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                newFirst = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            pair[0] = newFirst;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the sixteenth round, the pair is written back to the positions it
                        // was read from.
                        output[state.index] = pair[0];
                        output[state.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // This call receives state twice and is the only place where
                            // state.index changes. The outer while loop relies on it to advance,
                            // or the loop would never end.
                            Object method = ReflectionCache.methods.get(-937935772);
                            if (method == null) {
                                int classId = Color.red(0) + 1143;
                                int nameLength = 34 - TextUtils.lastIndexOf("", '0', 0);
                                float fraction = TypedValue.complexToFloat(0);
                                Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                        (char) (24942 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)));
                                byte low = (byte) 0;
                                byte high = (byte) low;
                                Object[] name = new Object[1];
                                decodeMethodName(low, high, (byte) high, name);
                                // The name of the advancing method is produced by decodeMethodName
                                // before getMethod resolves it with two Object parameters.
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Leaves the round loop once a pair is done. A failure in any
                            // reflective call instead breaks out of the labelled block and reaches
                            // the unwrap below.
                            break;
                        } catch (Throwable e) {
                            error = e;
                        }
                    }
                    // Reflection wraps exceptions thrown inside the invoked method in
                    // InvocationTargetException. Rethrowing the cause when there is one surfaces
                    // the original error.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Only the first length characters are kept. A length larger than the input throws
            // StringIndexOutOfBoundsException.
            result[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, including the checked ones that reflection produces,
            // leave a method that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Saves the typed text so that a recreated view can show it again. The key is built with
     * length 14, and onViewCreated builds its key with a length that also works out to 14, so save
     * and restore must stay in step.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        int zero = 2 % 2;
        int step = flowStateA + 21;
        flowStateB = step % 128;
        int parity = step % 2;
        super.onSaveInstanceState(outState);
        int length = 14 - Color.argb(0, 0, 0, 0);
        Object[] result = new Object[1];
        decode("", length, result);
        outState.putString(((String) result[0]).intern(), emailInput.getText().toString());
        int nextStep = flowStateA + 91;
        flowStateB = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = flowStateB + 11;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            super.onCreate(savedInstanceState);
            getArguments();
            throw null;
        }
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was created other than through newInstance.
        // initialEmail then stays null and isEditMode stays false.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            int length = Drawable.resolveOpacity(0, 0) + 12;
            Object[] result = new Object[1];
            decode("", length, result);
            initialEmail = arguments.getString(((String) result[0]).intern());
            // Edit mode means the email is already stored. updateEmail depends on this, because it
            // calls getIdentifier on findEmail(initialEmail) without a null check.
            isEditMode = ContactRepository.findEmail(initialEmail) != null;
        }
        int nextStep = flowStateB + 95;
        flowStateA = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 1 / 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = flowStateB + 7;
        flowStateA = step % 128;
        int parity = step % 2;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_add_email, container, false);
        int nextStep = flowStateA + 65;
        flowStateB = nextStep % 128;
        int nextParity = nextStep % 2;
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = flowStateA + 115;
        flowStateB = step % 128;
        int parity = step % 2;
        super.onViewCreated(view, savedInstanceState);

        // These fields are used by onResume, onContinueClick and the callbacks, all of which run
        // after the view has been created.
        emailInput = view.findViewById(R.id.etNewEmail);
        acceptCheckBox = view.findViewById(R.id.cbAccept);
        acceptTextView = view.findViewById(R.id.tvAcceptTC);

        // The texts are read on each view creation. successMessage is shown later by
        // FinishCallback, and acceptMessage is shown when Continue is tapped without the box
        // ticked.
        addEmailTitle = getString(R.string.tc_add_email);

        confirmationPrompt = getString(R.string.mup_confirmation_prompt);
        acceptMessage = getString(R.string.tc_accept_message);
        successMessage = getString(R.string.mup_msg_email_added);

        // After recreation, the text typed earlier is put back from the bundle written by
        // onSaveInstanceState, using a key of the same length.
        if (savedInstanceState != null) {
            ValidatableEditText input = this.emailInput;
            int length = View.combineMeasuredStates(0, 0) + 14;
            Object[] result = new Object[1];
            decode("", length, result);
            input.setText(savedInstanceState.getString(((String) result[0]).intern()));
            int nextStep = flowStateA + 47;
            flowStateB = nextStep % 128;
            int nextParity = nextStep % 2;
        }

        // The primary button comes from ActionFragment. Each tap runs onContinueClick.
        getPrimaryButton().setOnClickListener(v -> {
            int clickZero = 2 % 2;
            int clickStep = flowStateA + 121;
            flowStateB = clickStep % 128;
            int clickParity = clickStep % 2;
            onContinueClick();
            int afterStep = flowStateB + 55;
            flowStateA = afterStep % 128;
            int afterParity = afterStep % 2;
        });

        // Runs last because it needs acceptTextView and addEmailTitle, and both are assigned
        // above.
        setupTermsLinks();
    }

    /**
     * Renders addEmailTitle into acceptTextView with clickable links. Link taps are routed to the
     * host listener as legal tabs.
     */
    private void setupTermsLinks() {
        int zero = 2 % 2;
        int step = flowStateA + 107;
        flowStateB = step % 128;
        int parity = step % 2;
        HyperlinkTextHelper.setHtmlWithLinks(
                acceptTextView, addEmailTitle, url -> {
                    int linkZero = 2 % 2;
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int termsLength = 5 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                    Object[] termsKey = new Object[1];
                    decode("", termsLength, termsKey);
                    // A url equal to the first decoded identifier opens the terms tab and returns.
                    // Otherwise the second identifier is tried, and a url matching neither does
                    // nothing. TextUtils.equals also copes with a null url.
                    if (TextUtils.equals(((String) termsKey[0]).intern(), url)) {
                        int termsStep = flowStateA + 117;
                        flowStateB = termsStep % 128;
                        int termsParity = termsStep % 2;
                        listener.onLinkClickedOnAddEmailScreen(LegalTab.TERMS_CONDITIONS);
                        int afterTermsStep = flowStateA + 97;
                        flowStateB = afterTermsStep % 128;
                        if (afterTermsStep % 2 == 0) {
                            throw null;
                        }
                        return;
                    }
                    long uptime = SystemClock.uptimeMillis();
                    int privacyLength = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 6;
                    Object[] privacyKey = new Object[1];
                    decode("", privacyLength, privacyKey);
                    if (TextUtils.equals(((String) privacyKey[0]).intern(), url)) {
                        listener.onLinkClickedOnAddEmailScreen(LegalTab.PRIVACY_POLICY);
                    }
                    int endStep = flowStateA + 63;
                    flowStateB = endStep % 128;
                    int endParity = endStep % 2;
                }, true);
        int nextStep = flowStateA + 7;
        flowStateB = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public void onResume() {
        int zero = 2 % 2;
        int step = flowStateB + 37;
        flowStateA = step % 128;
        int parity = step % 2;
        super.onResume();
        // Focus moves to the field automatically only when no accessibility service is enabled.
        // When one is enabled, focus is left to the screen reader.
        if (!AccessibilityHelper.isAccessibilityServiceEnabled(requireContext())) {
            int focusStep = flowStateB + 71;
            flowStateA = focusStep % 128;
            int focusParity = focusStep % 2;
            focusWithDelay(emailInput);
            int afterFocusStep = flowStateA + 49;
            flowStateB = afterFocusStep % 128;
            int afterFocusParity = afterFocusStep % 2;
        }
        int nextStep = flowStateB + 23;
        flowStateA = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * Called from the Continue button.
     */
    public void onContinueClick() {
        int zero = 2 % 2;
        // The tap is reported before validation, so it is logged whether or not the email passes.
        final AnalyticsEvent2 eventContinueBT = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE)
                .setScreenName(ScreenName.ADD_EMAIL)
                .setFlowName(getFlowName2())
                .build();
        SessionHolder.register(new ButtonTapEvent(eventContinueBT));

        // On invalid input, the method hands emailInput to ViewUtils.dispatch and stops there: no
        // dialog and no network call.
        if (!emailInput.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
            ViewUtils.dispatch(new Object[]{emailInput}, -439932052, 439932053, (int) System.currentTimeMillis());
            int step = flowStateA + 59;
            flowStateB = step % 128;
            int parity = step % 2;
            return;
        }
        int step = flowStateA + 13;
        flowStateB = step % 128;
        int parity = step % 2;

        // The terms checkbox must be ticked before the confirmation dialog appears. Otherwise an
        // alert is shown and focus moves to the checkbox.
        if (acceptCheckBox.isChecked()) {
            // The email is captured now, so edits made to the field while the dialog is open do
            // not change what the confirm button sends.
            final String email = emailInput.getText().toString();
            final AlertDialog dialog = DialogFactory.create(DialogFactory.DialogType.ADD_CONTACT_PROMPT, getActivity());
            AnalyticsTracker.trackFlow(EventLabel.ADD_EMAIL_PROMPT.getValue());
            String prompt = confirmationPrompt;
            int prefixLength = 17 - TextUtils.indexOf("", '0', 0);
            Object[] prefix = new Object[1];
            decode("", prefixLength, prefix);
            String prefixText = ((String) prefix[0]).intern();
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int suffixLength = 15 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            Object[] suffix = new Object[1];
            decode("", suffixLength, suffix);
            // The email is HTML-escaped before it is placed between the decoded prefix and suffix.
            // Characters such as < or & in it then show as text once Html.fromHtml parses the
            // message.
            String messageString = prompt + prefixText + TextUtils.htmlEncode(email) + ((String) suffix[0]).intern();

            dialog.setMessage(Html.fromHtml(messageString, Html.FROM_HTML_MODE_LEGACY));
            // The button listeners are attached in onShow because AlertDialog creates its buttons
            // only when the dialog is shown. Setting a listener on the button also replaces the
            // dialog's default click handling, which is why each handler calls dismiss itself.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    final AnalyticsEvent3 modalLoadEvent = new AnalyticsEvent3.Builder()
                            .setEventLabel(EventLabel.CONFIRM_EMAIL)
                            .setScreenName(ScreenName.ADD_EMAIL)
                            .setFlowName(getFlowName2())
                            .build();
                    SessionHolder.register(new ModalLoadEvent(modalLoadEvent));
                    Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    // The null checks cover dialog types built without a positive or a negative
                    // button.
                    if (confirmButton != null) {
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final AnalyticsEvent2 confrimBT = new AnalyticsEvent2.Builder()
                                        .setButtonLabel(ActionType.CONFIRM)
                                        .setScreenName(ScreenName.ADD_EMAIL)
                                        .setFlowName(getFlowName2())
                                        .build();
                                SessionHolder.register(new ButtonTapEvent(confrimBT));
                                AnalyticsTracker.trackAction(R.string.common_bt_confirm, EventLabel.ADD_EMAIL_PROMPT.getValue());
                                // The dialog closes before the request starts. isEditMode, fixed
                                // in onCreate, then picks between updating the stored email and
                                // adding a new one.
                                dialog.dismiss();
                                if (isEditMode) {
                                    updateEmail(email);
                                } else {
                                    addEmailAndSave(email);
                                }
                            }
                        });
                    }
                    if (cancelButton != null) {
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final AnalyticsEvent2 cancelBT = new AnalyticsEvent2.Builder()
                                        .setButtonLabel(ActionType.CANCEL)
                                        .setScreenName(ScreenName.ADD_EMAIL)
                                        .setFlowName(getFlowName2())
                                        .build();
                                SessionHolder.register(new ButtonTapEvent(cancelBT));
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            dialog.show();
        } else {
            AlertUtils.showAlert(getActivity(), acceptMessage, AlertUtils.MessageType.CRITICAL, false);
            focusWithDelay(acceptCheckBox);
        }

    }

    /**
     * Starts the add path. The field is hidden from accessibility and the loading state is shown.
     * EmailCheckCallback either continues to SaveEmailCallback or, on error, ends loading and
     * makes the field accessible again.
     */
    void addEmailAndSave(String newEmail) {
        int zero = 2 % 2;
        emailInput.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setLoadingState(true, true);
        updateState(newEmail, new EmailCheckCallback(this, newEmail));
        int step = flowStateB + 35;
        flowStateA = step % 128;
        int parity = step % 2;
    }

    /**
     * Starts the update path and requires isEditMode, since findEmail(initialEmail) must be
     * non-null for getIdentifier. ConfirmCallback handles the result and passes a FinishCallback
     * on. FinishCallback restores the field's accessibility on both success and error.
     */
    void updateEmail(String newEmail) {
        int zero = 2 % 2;
        emailInput.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setLoadingState(true, true);
        sendBatch(initialEmail, newEmail,
                ContactRepository.findEmail(initialEmail).getIdentifier(), new ConfirmCallback(this));
        int step = flowStateA + 61;
        flowStateB = step % 128;
        int parity = step % 2;
    }

    /**
     * The host context must implement AddEmailListener. If it does not, a ClassCastException is
     * thrown whose message joins the context, a decoded text and the interface name.
     */
    @Override
    public void onAttach(Context context) {
        int zero = 2 % 2;
        int step = flowStateB + 13;
        flowStateA = step % 128;
        if (step % 2 == 0) {
            super.onAttach(context);
            try {
                // A successful cast returns at once. A failed cast is caught and leads to the
                // descriptive exception below.
                listener = (AddEmailListener) context;
                return;
            } catch (ClassCastException e) {
                // reported below with a descriptive message
            }
        } else {
            super.onAttach(context);
            try {
                listener = (AddEmailListener) context;
                ((Object) null).hashCode();
                throw null;
            } catch (ClassCastException e) {
                // reported below with a descriptive message
            }
        }
        String description = context.toString();
        int length = 16 - View.getDefaultSize(0, 0);
        Object[] result = new Object[1];
        decode("", length, result);
        throw new ClassCastException(description + ((String) result[0]).intern()
                + AddEmailListener.class.getSimpleName());
    }

    /**
     * Sets the round keys for decode. The static initializer must call it before the first decode.
     */
    static void initKeyChars() {
        keyPartThree = '\ue502';
        keyPartFour = '\ufb4b';
        keyPartOne = '\uedf6';
        keyPartTwo = '\u6b59';
    }

    /**
     * Sets the table and offset read by decodeMethodName.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 114;
    }

    /**
     * Builds the name of a reflectively called method into result[0].
     */
    private static void decodeMethodName(int first, int second, byte third, Object[] result) {
        // Builds the name byte by byte. The first byte is the starting value, each later byte adds
        // the next key entry to the running value, and the loop ends when position reaches last.
        int index = 3 - second * 2;
        int length = first * 4;
        int value = 114 - third * 3;
        byte[] key = keyBytes;
        byte[] bytes = new byte[1 - length];
        int last = 0 - length;
        int position;
        if (key == null) {
            position = 0;
            value += last;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                // String(byte[], int) uses its second argument as the high byte of every char.
                // With 0, each byte becomes the char with the same low 8 bits.
                result[0] = new String(bytes, 0);
                return;
            }
            index++;
            position++;
            value += key[index];
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked or not, propagates without
     * being declared. The RuntimeException return type lets callers write throw rethrow(...), so
     * the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callbacks the host activity must provide. onAttach makes sure the context implements this
     * interface.
     */
    public interface AddEmailListener {
        void onLinkClickedOnAddEmailScreen(LegalTab tab);

        /**
         * Called by SaveEmailCallback after the user has been reloaded. It receives the email the
         * user typed and the email returned by the check.
         */
        void saveButtonClickedOnAddEmailScreen(String oldEmail, String newEmail);

    }
}
