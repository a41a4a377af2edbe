/*
 * A screen for changing the account email: it reads the current address from its arguments, takes
 * a new one, and makes the user pass field validation, tick a terms checkbox and confirm in a
 * dialog before sending the change. onCreate reads the current address, onViewCreated binds the
 * views and wires the primary button to submitEmailChange, and the dialog's positive button calls
 * changeEmail. changeEmail calls execute with the new and current addresses, and its callback
 * either hands the server response to the host's EmailChangeListener or logs the failure and shows
 * an error dialog. onAttach must succeed first, because link taps and the success path both call
 * the listener it stores. Bundle keys, link labels and message fragments come from the static
 * decodeString routine, and the static counters stateOne and stateTwo are updated by most methods.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.decoding.CipherState;
import com.pelvinex.android.vdca.app.decoding.DecodeState;
import com.pelvinex.android.vdca.app.errors.conflict.ConflictReasonErrorHandler;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Host activities must implement EmailChangeListener, or onAttach throws. The fragment must be
 * created through newInstance so that onCreate finds its argument.
 */
public class ChangeEmailFragment extends ActionFragment {

    /**
     * Set only in onAttach from the host context. It stays null before attach, and both the link
     * handler and the success callback dereference it.
     */
    EmailChangeListener listener;

    /**
     * Callbacks the host activity must provide: one for a completed change request and one for a
     * tapped legal link.
     */
    public interface EmailChangeListener {

        /**
         * Receives the raw server response and the address the user confirmed in the dialog, not
         * the current address from the arguments.
         */
        void onEmailChanged(String response, String newEmail);
        /**
         * Receives the LegalTab chosen by matching the tapped link label in setUpTermsLinks.
         */
        void onLinkClicked(LegalTab legalTab);
    }

    /**
     * Assigned in the static initializer once the tables are set up. The change-request callback
     * uses it as the log tag in onError.
     */
    static final String emptyString;

    /**
     * Byte table that decodeName walks to build method names. initStringTable fills it.
     */
    private static byte[] stringTableBytes;
    private static int stringTableOffset;
    /**
     * Source characters for decodeString, which copies a slice of it by offset and length.
     * initCharTable fills it.
     */
    private static char[] charTable;
    /**
     * Counter pair that decodeString updates as it runs. Each update takes the value mod 128, so
     * both stay in 0..127.
     */
    private static int callCounter;
    private static int callIndex;
    /**
     * Counter pair shared by the lifecycle and click methods. Each update is reduced mod 128 and
     * written to the other field of the pair.
     */
    private static int stateOne;
    private static int stateTwo;

    static {
        // The tables are filled before anything else because decodeString reads charTable and
        // decodeName reads stringTableBytes, and later static use relies on both.
        initStringTable();
        callCounter = 0;
        callIndex = 1;
        stateOne = 0;
        stateTwo = 1;
        initCharTable();
        emptyString = "";
        // stateTwo was just set to 1, so i3 is 40 and stateOne becomes 40. Since 40 is even, the
        // branch below is skipped.
        int i3 = stateTwo + 39;
        stateOne = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
    }
    /**
     * Gives charTable its contents; decodeString maps or copies characters from this array.
     */
    static void initCharTable() {
        charTable = new char[]{};
    }
    /**
     * Gives stringTableBytes its contents, which decodeName reads when it builds reflective method
     * names.
     */
    static void initStringTable() {
        stringTableBytes = new byte[]{};
        stringTableOffset = 92;
    }

    /**
     * Field for the new address. submitEmailChange calls validate on it and reads its text as the
     * address to submit.
     */
    private ValidatableEditText emailInput;
    /**
     * Must be checked before the confirmation dialog appears. Otherwise acceptMessage is shown
     * instead.
     */
    private CheckBox acceptCheckBox;
    /**
     * Receives the terms text with tappable links in setUpTermsLinks.
     */
    private TextView acceptTermsView;
    private String termsText;
    /**
     * First part of the confirmation dialog's HTML message. The entered address is placed between
     * two decoded fragments after it.
     */
    private String confirmationPrompt;
    /**
     * Shown as a critical message when the address is valid but the checkbox is unticked.
     */
    private String acceptMessage;
    private String emailSentMessage;
    /**
     * Current address read from the arguments in onCreate. changeEmail passes it to execute as the
     * second argument, after the proposed address.
     */
    private String emailAddress;

    /**
     * Factory that stores email in the arguments bundle. The key comes from the same decodeString
     * call that onCreate makes, so writer and reader agree on it.
     */
    public static ChangeEmailFragment newInstance(String email) {
        int i3 = 2 % 2;
        ChangeEmailFragment changeEmailFragment = new ChangeEmailFragment();

        Bundle bundle = new Bundle();
        int[] params = {};
        Object[] objArr = new Object[1];
        decodeString("", params, false, objArr);
        // intern() returns the canonical instance of the decoded key. The bundle lookup itself
        // compares by equals.
        bundle.putString(((String) objArr[0]).intern(), email);
        changeEmailFragment.setArguments(bundle);
        int i4 = stateOne + 67;
        stateTwo = i4 % 128;
        int i5 = i4 % 2;
        return changeEmailFragment;
    }

    /**
     * Inflates fragment_change_email. onViewCreated expects the views etNewEmail, cbAccept and
     * tvAcceptTC in it.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int i3 = 2 % 2;
        int i4 = stateOne + 57;
        stateTwo = i4 % 128;
        int i5 = i4 % 2;
        // The container is passed to inflate so the inflated root receives layout parameters from
        // it.
        int i6 = R.layout.fragment_change_email;
        View inflate = layoutInflater.inflate(i6, viewGroup, !(i5 != 0));
        int i7 = stateTwo + 119;
        stateOne = i7 % 128;
        int i8 = i7 % 2;
        return inflate;
    }

    /**
     * Binds the views and loads the strings before wiring any handlers, so the handlers never see
     * unset fields.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        int i3 = 2 % 2;
        int i4 = stateTwo + 101;
        stateOne = i4 % 128;
        int i5 = i4 % 2;
        super.onViewCreated(view, bundle);
        this.emailInput = (ValidatableEditText) view.findViewById(R.id.etNewEmail);
        this.acceptCheckBox = (CheckBox) view.findViewById(R.id.cbAccept);
        this.acceptTermsView = (TextView) view.findViewById(R.id.tvAcceptTC);
        this.termsText = getString(R.string.tc_accept_tc_text);
        this.confirmationPrompt = getString(R.string.mup_confirmation_prompt);
        this.acceptMessage = getString(R.string.tc_accept_message);
        this.emailSentMessage = getString(R.string.succesful_code_sent_email);
        // getPrimaryButton comes from ActionFragment. Each tap runs the full submitEmailChange
        // path, which begins by recording a button-tap event.
        getPrimaryButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                int i6 = 2 % 2;
                int i7 = stateTwo + 111;
                stateOne = i7 % 128;
                int i8 = i7 % 2;
                submitEmailChange();
                if (i8 != 0) {
                    Object obj = null;
                    obj.hashCode();
                }
            }
        });
        // Must run after acceptTermsView is assigned above, because setUpTermsLinks reads that
        // field.
        setUpTermsLinks();
        int i6 = stateOne + 1;
        stateTwo = i6 % 128;
        if (i6 % 2 == 0) {
            int i7 = 11 / 0;
        }
    }

    /**
     * Both branches do the same work: call super, read the arguments and decode the bundle key. If
     * the fragment was not built with newInstance, getArguments returns null and the final
     * getString throws a NullPointerException.
     */
    @Override
    public void onCreate(Bundle bundle) {
        Bundle bundle2;
        Object name;
        int i3 = 2 % 2;
        int i4 = stateOne + 97;
        stateTwo = i4 % 128;
        if (i4 % 2 == 0) {
            super.onCreate(bundle);
            bundle2 = getArguments();
            int[] params = {};
            Object[] objArr = new Object[1];
            decodeString("", params, false, objArr);
            name = objArr[0];
        } else {
            super.onCreate(bundle);
            bundle2 = getArguments();
            int[] params = {};
            Object[] objArr = new Object[1];
            decodeString("", params, false, objArr);
            name = objArr[0];
        }
        // Uses the same decoded key that newInstance wrote under, and interns it as newInstance
        // does.
        this.emailAddress = bundle2.getString(((String) name).intern());
    }

    /**
     * Renders the localized terms text into acceptTermsView with clickable links. Each tapped link
     * label is matched against three decoded labels to pick the LegalTab the host should open.
     */
    private void setUpTermsLinks() {
        int i3 = 2 % 2;
        int i4 = stateTwo + 125;
        stateOne = i4 % 128;
        int i5 = i4 % 2;
        TextView textView = this.acceptTermsView;
        Object[] objArr = new Object[3];
        objArr[0] = textView;
        objArr[1] = LocaleUtils.getStringResource(R.string.tc_accept_tc_text);
        // The handler first records a link-tap event. It then compares the label with three
        // decoded labels in order: the first match opens TERMS_CONDITIONS, the second
        // PRIVACY_POLICY, the third DISCLOSURES. A label that matches none of them is only
        // recorded.
        objArr[2] = (HyperlinkTextHelper.OnHyperLinkClickListener) link -> {
            int i6 = 2 % 2;
            // The event is registered before any comparison, so every tap is recorded, including
            // one whose label matches no tab.
            ScreenEvent5 build = new ScreenEvent5.Builder().setScreen(getScreenName2()).setFlow(getFlowName2()).setStringLinkLabel(link).build();
            SessionHolder.register(new LinkTapEvent(build));
            Object[] decoded = new Object[1];
            decodeString("", new int[]{}, false, decoded);
            if (!TextUtils.equals(((String) decoded[0]).intern(), link)) {
                Object[] decoded2 = new Object[1];
                decodeString("", new int[]{}, false, decoded2);
                if (TextUtils.equals(((String) decoded2[0]).intern(), link)) {
                    listener.onLinkClicked(LegalTab.PRIVACY_POLICY);
                    int i7 = stateOne + 53;
                    stateTwo = i7 % 128;
                    if (i7 % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    return;
                }
                // Reached only when the label matched neither of the first two. Only this third
                // label leads to DISCLOSURES.
                Object[] decoded3 = new Object[1];
                decodeString("", new int[]{}, false, decoded3);
                if (TextUtils.equals(((String) decoded3[0]).intern(), link)) {
                    int i9 = stateTwo + 41;
                    stateOne = i9 % 128;
                    int i10 = i9 % 2;
                    listener.onLinkClicked(LegalTab.DISCLOSURES);
                }
                return;
            }
            // Reached when the label equals the first decoded label. This is the only path that
            // opens TERMS_CONDITIONS.
            listener.onLinkClicked(LegalTab.TERMS_CONDITIONS);
            int i7 = stateOne + 75;
            stateTwo = i7 % 128;
            int i8 = i7 % 2;
        };
        // Packs the view, the localized terms text and the link listener into an array in that
        // order and passes it, together with three int values, to applyHtmlWithLinks.
        HyperlinkTextHelper.applyHtmlWithLinks(objArr, 980753437, -980753437, (int) System.currentTimeMillis());
        int i6 = stateTwo + 19;
        stateOne = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 3 / 0;
        }
    }

    /**
     * Stores the host as listener. If the cast fails, the ClassCastException is caught and control
     * breaks out of the attach block, which then builds a new ClassCastException message from
     * context.toString() plus a decoded suffix. The host must therefore implement
     * EmailChangeListener.
     */
    @Override
    public void onAttach(Context context) {
        int i3 = 2 % 2;
        int i4 = stateOne + 21;
        stateTwo = i4 % 128;
        // Both parity branches call super.onAttach before the cast, so the base class is always
        // attached, even when the cast fails.
        attach: {
            if (i4 % 2 != 0) {
                super.onAttach(context);
                try {
                    listener = (EmailChangeListener) context;
                } catch (ClassCastException e) {
                    break attach;
                }
                int i5 = stateOne + 43;
                stateTwo = i5 % 128;
                if (i5 % 2 == 0) {
                    throw null;
                }
                return;
            }
            super.onAttach(context);
            try {
                listener = (EmailChangeListener) context;
            } catch (ClassCastException e2) {
                break attach;
            }
            throw null;
        }
        // Runs only after a failed cast. It builds the message from the host's toString, a decoded
        // string and an empty literal.
        String obj = context.toString();
        int[] params = {};
        Object[] objArr = new Object[1];
        decodeString("", params, false, objArr);
        String message = obj + ((String) objArr[0]).intern() + "";
        throw new ClassCastException(message);
    }

    /**
     * Checks in order. An invalid address gives the field focus again after a delay. A valid
     * address with the box unticked shows acceptMessage. Otherwise a confirmation dialog opens.
     * The button-tap event is recorded before validation, so it is logged on every path.
     */
    public void submitEmailChange() {
        int i3 = 2 % 2;
        // The sub-screen name is null when getFlowName2 returns null, so no NullPointerException
        // occurs on getValue.
        AnalyticsEvent2 build = new AnalyticsEvent2.Builder().setScreenName(getScreenName2()).setButtonLabel(ActionType.CONTINUE).setStringSubScreenName(getFlowName2() == null ? null : getFlowName2().getValue()).build();
        SessionHolder.register(new ButtonTapEvent(build));
        if (emailInput.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
            int i4 = stateTwo + 69;
            stateOne = i4 % 128;
            if (i4 % 2 != 0) {
                acceptCheckBox.isChecked();
                throw null;
            }
            if (acceptCheckBox.isChecked()) {
                // The address is captured when the button is tapped. Edits made while the dialog
                // is open do not change what changeEmail sends.
                final String newEmail = emailInput.getText().toString();
                final AlertDialog alertDialog = DialogFactory.create(DialogFactory.DialogType.ADD_CONTACT_PROMPT, getActivity());
                AnalyticsTracker.trackFlow(EventLabel.CHANGE_EMAIL_PROMPT.getValue());
                String prompt = this.confirmationPrompt;
                Object[] prefix = new Object[1];
                decodeString("", new int[]{}, false, prefix);
                String prefixText = ((String) prefix[0]).intern();
                Object[] suffix = new Object[1];
                // The second fragment is decoded with reverse set to true, so its characters are
                // reversed before the shift step.
                decodeString("", new int[]{}, true, suffix);
                // Html.fromHtml with flag 0 uses the legacy mode, so tags in the prompt and
                // fragments render as formatting. The address is inserted as raw text inside that
                // HTML.
                alertDialog.setMessage(Html.fromHtml(prompt + prefixText + newEmail + ((String) suffix[0]).intern(), 0));
                final ChangeEmailFragment self = this;
                // AlertDialog buttons exist only once the dialog is shown, so the click handlers
                // are attached in onShow. getButton(-1) is BUTTON_POSITIVE and getButton(-2) is
                // BUTTON_NEGATIVE, and each may be null if the dialog type has no such button.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button button = alertDialog.getButton(-1);
                        AnalyticsEvent3 build = new AnalyticsEvent3.Builder().setScreenName(self.getScreenName2()).setFlowName(self.getFlowName2()).setEventLabel(EventLabel.CHANGE_EMAIL_PROMPT).build();
                        SessionHolder.register(new ModalLoadEvent(build));
                        if (button != null) {
                            // Setting a listener directly on the button replaces the dialog's
                            // built-in auto-dismiss, which is why both handlers call dismiss
                            // themselves.
                            button.setOnClickListener(new View.OnClickListener() {
                                public final void onClick(View view) {
                                    AnalyticsTracker.trackAction(R.string.common_bt_confirm, EventLabel.CHANGE_EMAIL_PROMPT.getValue());
                                    AnalyticsEvent2 build = new AnalyticsEvent2.Builder().setScreenName(self.getScreenName2()).setStringSubScreenName(self.getFlowName2() == null ? null : self.getFlowName2().getValue()).setButtonLabel(ActionType.CONFIRM).setStringSubScreenName(self.getScreenName2().getValue()).build();
                                    SessionHolder.register(new ButtonTapEvent(build));
                                    // The dialog is dismissed before the request starts, so the
                                    // loading state set in changeEmail is not shown behind a
                                    // modal.
                                    alertDialog.dismiss();
                                    self.changeEmail(newEmail);
                                }
                            });
                        }
                        Button button2 = alertDialog.getButton(-2);
                        if (button2 != null) {
                            button2.setOnClickListener(new View.OnClickListener() {
                                public final void onClick(View view) {
                                    AnalyticsEvent2 build = new AnalyticsEvent2.Builder().setScreenName(self.getScreenName2()).setStringSubScreenName(self.getFlowName2() == null ? null : self.getFlowName2().getValue()).setButtonLabel(ActionType.CANCEL).setStringSubScreenName(self.getScreenName2().getValue()).build();
                                    SessionHolder.register(new ButtonTapEvent(build));
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    }
                });
                alertDialog.show();
                return;
            }
            AlertUtils.showMessage(getActivity(), this.acceptMessage, AlertUtils.MessageType.CRITICAL, false);
            return;
        }
        // Reached only when validate returns false. The field gets focus again after a delay so
        // the user can correct the address.
        focusWithDelay(this.emailInput);
        int i6 = stateOne + 93;
        stateTwo = i6 % 128;
        int i7 = i6 % 2;
    }

    /**
     * Decodes an obfuscated string from the character table into {@code out[0]}.
     */
    private static void decodeString(String flags, int[] params, boolean reverse, Object[] out) {
        // Builds a string from charTable using params in the order offset, length, shift,
        // rotation. Steps in order: map the whole table through a reflected method, take a slice,
        // optionally transform each character with its predecessor, rotate, optionally reverse,
        // subtract shift. Empty flags give an empty result at once. Otherwise params must hold at
        // least four values.
        try {
            Object flagData = flags;
            int i1 = 2 % 2;
            if (flags != null) {
                int i2 = callIndex + 91;
                callCounter = i2 % 128;
                if (i2 % 2 != 0) {
                    flagData = flags.getBytes("");
                    int i3 = 66 / 0;
                } else {
                    // For empty flags the result is set and the method returns before params is
                    // indexed, so an empty params array is accepted on this path.
                    if ("".equals(flags)) { out[0] = ""; return; }
                    flagData = flags.getBytes("");
                }
            }
            // A null flags argument leaves flagBytes null, which skips the per-character transform
            // step further down.
            byte[] flagBytes = (byte[]) flagData;
            DecodeState state = new DecodeState();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            Throwable failure;
            decode: {
                // Each table character goes through a cached static method taking an int and
                // returning a Character. The whole table is remapped first, and only then is the
                // requested slice copied.
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    for (int i6 = 0; i6 < tableLength; i6++) {
                        char current = table[i6];
                        char charValue;
                        try {
                            Object[] args = {(int) current};
                            // Lookups are cached in ReflectionCache.methods under a fixed int key.
                            // The class load and getMethod therefore run only on the first miss,
                            // and later calls reuse the stored Method.
                            Object method = ReflectionCache.methods.get(-1806255874);
                            if (method == null) {
                                int i7 = TextUtils.getOffsetAfter("", 0) + 1820;
                                int i8 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35;
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class type = (Class) ReflectionCache.loadClass(i7, i8,
                                        (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1));
                                byte b1 = (byte) 3;
                                byte b2 = (byte) (b1 - 3);
                                Object[] name = new Object[1];
                                decodeName(b1, b2, (byte) b2, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e2) {
                            // Any reflective failure is saved and control breaks out of the decode
                            // block. The code after that block rethrows the cause if there is one.
                            failure = e2;
                            break decode;
                        }
                        mapped[i6] = charValue;
                    }
                    table = mapped;
                }
                char[] chars = new char[length];
                // The slice must lie inside the table (offset + length at most table length), or
                // arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(table, offset, chars, 0, length);
                if (flagBytes != null) {
                    int i6 = callCounter + 1;
                    callIndex = i6 % 128;
                    int i7 = i6 % 2;
                    char[] decodedChars = new char[length];
                    state.index = 0;
                    int i8 = callIndex + 65;
                    callCounter = i8 % 128;
                    int i9 = i8 % 2;
                    char previous = '\0';
                    // For each position, the flag byte picks one of two reflected two-int methods,
                    // called with the current character and the previous decoded one. The loop
                    // body never increments state.index itself, so it ends only if the reflected
                    // call at the bottom of the loop advances it.
                    while (state.index < length) {
                        // flagBytes must be at least length long, because it is indexed by the
                        // same position as chars.
                        if (flagBytes[state.index] == 1) {
                            int i10 = callCounter + 41;
                            callIndex = i10 % 128;
                            if (i10 % 2 == 0) {
                                int position = state.index;
                                char current = chars[state.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ReflectionCache.methods.get(189005489);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(Drawable.resolveOpacity(0, 0)
                                                + 1386, 42 - Color.blue(0),
                                                (char) (28911 - (KeyEvent.getMaxKeyCode() >> 16)));
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) b1;
                                        Object[] name = new Object[1];
                                        decodeName(b1, b2, (byte) b2, name);
                                        method = type.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methods.put(189005489, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e2) {
                                    failure = e2;
                                    break decode;
                                }
                                decodedChars[position] = charValue;
                                ((Object) null).hashCode();
                                throw null;
                            }
                            int position = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(189005489);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(1386
                                            - TextUtils.getCapsMode("", 0, 0), 42 - KeyEvent.normalizeMetaState(0),
                                            (char) (28911 - Color.red(0)));
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) b1;
                                    Object[] name = new Object[1];
                                    decodeName(b1, b2, (byte) b2, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e2) {
                                failure = e2;
                                break decode;
                            }
                            decodedChars[position] = charValue;
                        } else {
                            int position = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methods.get(1076509170);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(1385
                                            - MotionEvent.axisFromString(""), View.MeasureSpec.getSize(0) + 42,
                                            (char) (ExpandableListView.getPackedPositionGroup(0L) + 28911));
                                    byte b1 = (byte) 1;
                                    byte b2 = (byte) (b1 - 1);
                                    Object[] name = new Object[1];
                                    decodeName(b1, b2, (byte) b2, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e2) {
                                failure = e2;
                                break decode;
                            }
                            decodedChars[position] = charValue;
                        }
                        // Chains the positions: each character is transformed with the result for
                        // the position before it. The first position uses '\0'.
                        previous = decodedChars[state.index];
                        try {
                            Object[] args = new Object[2];
                            // The state object is passed as both arguments. This call is the only
                            // code inside the loop that can move state.index forward.
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(1378882838);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(1317 - View.MeasureSpec.getSize(0),
                                        34 - View.resolveSizeAndState(0, 0, 0),
                                        (char) (ViewConfiguration.getScrollBarSize() >> 8));
                                byte b1 = (byte) stringTableBytes.length;
                                byte b2 = (byte) (b1 - 4);
                                Object[] name = new Object[1];
                                decodeName(b1, b2, (byte) b2, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e2) {
                            failure = e2;
                            break decode;
                        }
                    }
                    chars = decodedChars;
                }
                // Rotates left by rotation places. With length 5 and rotation 2, "abcde" becomes
                // "cdeab": copy[0..2) goes to the tail and copy[2..5) to the front. rotation must
                // not exceed length, or split goes negative and arraycopy throws.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Reverses the buffer into a new array. For example, "abc" becomes "cba". The loop
                // keeps its index in state.index.
                if (reverse) {
                    int i6 = callCounter + 39;
                    callIndex = i6 % 128;
                    char[] reversed;
                    int i7;
                    if (i6 % 2 == 0) {
                        reversed = new char[length];
                        i7 = 0;
                    } else {
                        i7 = 0;
                        reversed = new char[length];
                    }
                    while (true) {
                        state.index = i7;
                        if (state.index >= length) {
                            break;
                        }
                        reversed[state.index] = chars[length - state.index - 1];
                        i7 = state.index + 1;
                    }
                    chars = reversed;
                }
                // When shift is positive, shift is subtracted from each character. For example, a
                // shift of 3 turns 'd' into 'a'.
                if (shift > 0) {
                    int i6 = 0;
                    while (true) {
                        state.index = i6;
                        if (state.index >= length) {
                            break;
                        }
                        int i7 = callCounter + 7;
                        callIndex = i7 % 128;
                        if (i7 % 2 == 0) {
                            chars[state.index] = (char) (chars[state.index] >>> params[3]);
                            i6 = state.index;
                            continue;
                        }
                        chars[state.index] = (char) (chars[state.index] - params[2]);
                        i6 = state.index + 1;
                    }
                }
                // The final character buffer becomes the result in out[0]. Callers read and intern
                // it.
                out[0] = new String(chars);
                return;
            }
            // Reflective calls wrap exceptions thrown by the target method, so the cause is
            // rethrown when present. Otherwise the original throwable is rethrown. Both go through
            // rethrow, so checked exceptions need no declaration.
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
     * Shows the loading state, then sends the proposed address and the current emailAddress
     * through execute. The anonymous callback clears loading on both success and failure.
     */
    void changeEmail(String proposedEmail) {
        int i3 = 2 % 2;
        // The second flag is true here and false in both callbacks, so this pair turns the loading
        // indicator on and the callbacks turn it off.
        setLoadingState(true, true);
        final ChangeEmailFragment changeEmailFragment = this;
        execute(proposedEmail, this.emailAddress, new ApiClient.ResponseCallback() {
            // The callback class keeps its own tables and counters, which are separate from the
            // fragment's. initStatics fills cipherTableBytes before the fixed key values are
            // assigned.
            private static byte[] cipherTableBytes;
            private static int cipherTableOffset;
            private static int cipherCounter;
            private static int cipherIndex;
            private static int flagIndex;
            private static int flagCount;
            // Fixed values. decryptString XORs each one with the same 64-bit constant before
            // mixing it into every output character.
            private static long keyLong;
            private static int keyInt;
            private static char keyChar;

            static {
                initStatics();
                cipherCounter = 0;
                cipherIndex = 1;
                flagIndex = 0;
                flagCount = 1;
                keyLong = -4401602456711640011L;
                keyInt = 1638704552;
                keyChar = '\u4c35';
            }

            /**
             * Decrypts an obfuscated string into {@code out[0]}.
             */
            private static void decryptString(String key, int shift, String table, char mask, String data, Object[] out) {
                // Copies the key and table, XORs mask into key character 0 and adds shift to table
                // character 2. It then produces one output character per data character. The key
                // needs at least one character and the table at least three. A null key, table or
                // data throws a NullPointerException when its length is read.
                int i2 = 2 % 2;
                int i3 = cipherCounter + 61;
                int i4 = cipherIndex = i3 % 128;
                if (i3 % 2 == 0) {
                    throw null;
                }
                Object dataChars;
                if (data != null) {
                    int i5 = i4 + 1;
                    cipherCounter = i5 % 128;
                    if (i5 % 2 != 0) {
                        data.toCharArray();
                        throw null;
                    }
                    dataChars = data.toCharArray();
                    int i6 = cipherCounter + 123;
                    cipherIndex = i6 % 128;
                    int i7 = i6 % 2;
                } else {
                    dataChars = data;
                }
                char[] input = (char[]) dataChars;
                char[] tableChars = (char[]) (table != null ? table.toCharArray() : table);
                Object keyData;
                if (key != null) {
                    keyData = key.toCharArray();
                    int i5 = cipherCounter + 107;
                    cipherIndex = i5 % 128;
                    int i6 = i5 % 2;
                } else {
                    keyData = key;
                }
                char[] keyChars = (char[]) keyData;
                CipherState state = new CipherState();
                int length = keyChars.length;
                char[] keyCopy = new char[length];
                int length1 = tableChars.length;
                char[] tableCopy = new char[length1];
                System.arraycopy(keyChars, 0, keyCopy, 0, length);
                System.arraycopy(tableChars, 0, tableCopy, 0, length1);
                keyCopy[0] ^= mask;
                tableCopy[2] += (char) shift;
                int length2 = input.length;
                char[] output = new char[length2];
                state.index = 0;
                // Each step gets a table index and a key slot from state through reflected calls,
                // updates state with a mixed key value, computes a new table character and stores
                // state.value into the key slot. Only then is the data character XORed.
                while (state.index < length2) {
                    Throwable failure;
                    step: {
                        int tableIndex;
                        int slot;
                        try {
                            Object[] args = {state};
                            Object method = ReflectionCache.methods.get(-134573372);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(1890
                                        - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                        (android.os.Process.getThreadPriority(0) + 20 >> 6) + 35,
                                        (char) (633 - View.resolveSizeAndState(0, 0, 0)));
                                byte b1 = (byte) -1;
                                byte b2 = (byte) (b1 + 1);
                                Object[] name = new Object[1];
                                decodeCipherName(b1, b2, (byte) b2, name);
                                method = type.getMethod((String) name[0], Object.class);
                                ReflectionCache.methods.put(-134573372, method);
                            }
                            tableIndex = (Integer) ((Method) method).invoke(null, args);
                            Object[] args2 = {state};
                            Object method2 = ReflectionCache.methods.get(1197667147);
                            if (method2 == null) {
                                Class type = (Class) ReflectionCache.loadClass(312
                                        - View.MeasureSpec.makeMeasureSpec(0, 0),
                                        34 - (ViewConfiguration.getTouchSlop() >> 8),
                                        (char) (27612 - (ViewConfiguration.getKeyRepeatDelay() >> 16)));
                                byte b1 = (byte) -1;
                                byte b2 = (byte) (b1 + 3);
                                Object[] name = new Object[1];
                                decodeCipherName(b1, b2, (byte) (b2 - 2), name);
                                method2 = type.getMethod((String) name[0], Object.class);
                                ReflectionCache.methods.put(1197667147, method2);
                            }
                            slot = (Integer) ((Method) method2).invoke(null, args2);
                        } catch (Throwable e2) {
                            failure = e2;
                            break step;
                        }
                        // state.index % 4 selects one of the first four key characters to mix into
                        // this step.
                        int i5 = keyCopy[state.index % 4] * 32718;
                        char c2 = tableCopy[tableIndex];
                        try {
                            Object[] args = new Object[3];
                            args[2] = (int) c2;
                            args[1] = i5;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(326162110);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(1108
                                        - TextUtils.indexOf("", "", 0, 0), 35 - View.combineMeasuredStates(0, 0),
                                        (char) (TextUtils.lastIndexOf("", '0') + 42736));
                                byte b1 = (byte) -1;
                                byte b2 = (byte) -b1;
                                Object[] name = new Object[1];
                                decodeCipherName(b1, b2, (byte) (b2 - 1), name);
                                method = type.getMethod((String) name[0], Object.class, int.class, int.class);
                                ReflectionCache.methods.put(326162110, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e2) {
                            failure = e2;
                            break step;
                        }
                        int i6 = keyCopy[slot] * 32718;
                        char c3 = tableCopy[tableIndex];
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) c3;
                            args[0] = i6;
                            Object method = ReflectionCache.methods.get(115901644);
                            if (method == null) {
                                int i7 = ImageFormat.getBitsPerPixel(0) + 104;
                                int i8 = 35 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                method = ((Class) ReflectionCache.loadClass(i7, i8,
                                        (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1))))
                                        .getMethod("", int.class, int.class);
                                ReflectionCache.methods.put(115901644, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e2) {
                            failure = e2;
                            break step;
                        }
                        // Both the table and the key are changed in place at slot, so every later
                        // character depends on the ones before it.
                        tableCopy[slot] = charValue;
                        keyCopy[slot] = state.value;
                        int position = state.index;
                        char current = input[state.index];
                        // Output is the updated key character XOR the input character XOR the
                        // three fixed values, each first XORed with the same constant. The result
                        // is truncated to a char.
                        long mixed = keyCopy[slot] ^ current ^ (keyLong ^ 0xc2ea5de2e5374c35L);
                        output[position] = (char) (int) ((int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ mixed
                                ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
                        // This is the only increment in the loop, so each data character is
                        // processed exactly once, in order.
                        state.index++;
                        continue;
                    }
                    // Same unwrapping as in decodeString: the cause of a reflective failure is
                    // rethrown when present.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(failure);
                }
                out[0] = new String(output);
            }

            @Override
            public void onSuccess(String response) {
                int i = 2 % 2;
                int i2 = flagCount + 21;
                flagIndex = i2 % 128;
                int i3 = i2 % 2;
                changeEmailFragment.setLoadingState(true, false);
                changeEmailFragment.listener.onEmailChanged(response, proposedEmail);
                int i4 = flagIndex + 109;
                flagCount = i4 % 128;
                if (i4 % 2 == 0) {
                    int i5 = 44 / 0;
                }
            }

            @Override
            public void onError(HttpResult httpResult) {
                int i = 2 % 2;
                String tag = ChangeEmailFragment.emptyString;
                int shift = ExpandableListView.getPackedPositionChild(0L) + 800125679;
                char mask = (char) (KeyEvent.getMaxKeyCode() >> 16);
                Object[] decoded;
                Object[] message = decoded = new Object[1];
                decryptString("", shift, "", mask, "", decoded);
                ConsoleLogger.logWarning(tag, ((String) message[0]).intern() + proposedEmail);
                changeEmailFragment.setLoadingState(true, false);
                ErrorDialogs.show(changeEmailFragment.getActivity(), httpResult, ErrorType.DEFAULT, false,
                        new ConflictReasonErrorHandler(), null);
                int i3 = flagCount + 73;
                flagIndex = i3 % 128;
                int i4 = i3 % 2;
            }

            // Builds a name one byte at a time. Length is third * 3 + 1 (third = 2 gives 7 bytes).
            // The first byte is base + 117, and each later byte adds the next table entry, reading
            // from index start + 5 onward. String(bytes, 0) turns each byte into a char with a
            // zero high byte.
            private static void decodeCipherName(int start, byte base, int third, Object[] out) {
                int length = third * 3 + 1;
                int value = base + 117;
                byte[] table = cipherTableBytes;
                int position = start + 4;
                byte[] bytes = new byte[length];
                int index;
                // With no table, the first byte becomes position + length. Any result longer than
                // one byte then reads the table and throws a NullPointerException.
                if (table == null) {
                    index = 0;
                    value = position + length;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    index++;
                    position++;
                    if (index == length) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += table[position];
                }
            }

            // Runs from the callback class's static initializer before the key fields are set, so
            // decodeCipherName always sees the assigned table.
            static void initStatics() {
                cipherTableBytes = new byte[]{};
                cipherTableOffset = 160;
            }
        });
        int i2 = stateOne + 103;
        stateTwo = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Counterpart of decodeCipherName for the fragment's table. Length is half * 2 + 1 (half = 3
     * gives 7 bytes). The first byte is base + 69, each later byte subtracts the next table entry,
     * and reading starts at 4 - start * 4.
     */
    private static void decodeName(byte base, short start, byte half, Object[] out) {
        byte[] table = stringTableBytes;
        int value = base + 69;
        int length = half * 2 + 1;
        int position = 4 - start * 4;
        byte[] bytes = new byte[length];
        int index;
        // With no table, the first byte is length minus the start position and the position moves
        // on by one. As in decodeCipherName, only a one-byte result avoids reading the table.
        if (table == null) {
            int next = position;
            next++;
            value = length + -position;
            position = next;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            // Each byte is written before the length check, so the first byte is stored even for a
            // one-byte result.
            bytes[index] = (byte) value;
            if (++index == length) {
                out[0] = new String(bytes, 0);
                return;
            }
            byte step = table[position];
            position++;
            value += -step;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged whether it is
        // checked or not. The RuntimeException return type only lets callers write throw
        // rethrow(x) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
