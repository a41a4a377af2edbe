/*
 * Shows a switch that suspends or reactivates one card, whose id arrives in the fragment
 * arguments, and keeps the switch in step with the card's status. onViewCreated first applies the
 * cached status from ContactRepository, then attaches the toggle listener through resetState, and
 * finally asks reportError for fresh status. Turning the switch on opens a confirmation dialog
 * whose positive button calls suspendCard, while turning it off calls reactivateCard at once; both
 * go through updateToggle and either tell the host activity about success or put the switch back.
 * The host must implement CardCallbacks, since setLoading and both success paths call it. Static
 * helpers build new instances and produce the argument and label strings from static tables filled
 * in by the static initializer.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.pelvinex.android.common.rest.model.cardbalance.CardStatus;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.callback.CardStatusListener;
import com.pelvinex.android.vdca.app.callback.Navigator2;
import com.pelvinex.android.vdca.app.card.CardAction;
import com.pelvinex.android.vdca.app.gn.CardEligibility;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.mapped.ErrorMapHandler;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vmcp.activities.LegalActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class ManageCardFragment extends ActionFragment {

    /**
     * Host activity, cast from the context in onAttach; setLoading and both success callbacks call
     * it without a null check, so it must be set before the view is created.
     */
    protected CardCallbacks listener;

    private ProgressBar progressBar;
    private SwitchCompat suspendSwitch;
    private TextView suspendLabel;
    private TextView toggleInfoView;
    private TextView termsView;
    private String termsInfo;
    /**
     * Messages read from resources in onViewCreated and passed to the host after a suspend or
     * reactivate request succeeds.
     */
    String suspendSuccessMessage;
    String reactivateSuccessMessage;
    private String onText;
    private String offText;
    /**
     * Built in onResume from the label text, toggle info and decoded text; offText or onText is
     * appended to it for the switch's off and on texts.
     */
    private String switchLabelBase;
    private String editCardTitle;
    /**
     * Filled from the arguments in onCreate and defaulting to the empty value when the key is
     * absent; every status lookup and update request uses it.
     */
    private String cardId;
    private String extraText = "";

    /**
     * Set in onResume and never cleared in this class; onSuspendSwitchChanged sends analytics only
     * once it is true.
     */
    private boolean resumed;

    public interface CardCallbacks {
        void onSuspendResumeSuccess(String message);

        void isBackPressDisabled(boolean disabled);
    }

    public static ManageCardFragment newInstance(String cardId) {
        return (ManageCardFragment) dispatch17(new Object[]{cardId}, 340922996, -340922996, (int) System.currentTimeMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key used for getString comes from decryptString, and it must match the key that
        // checkAndValidate used with putString, or cardId keeps its default.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Object[] key = new Object[1];
            // Color.alpha(0) is 0, so the offset passed here is 127.
            decryptString(null, "", null, Color.alpha(0) + 127, key);
            cardId = arguments.getString(((String) key[0]).intern(), "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.pbSuspendCard);
        suspendSwitch = (SwitchCompat) view.findViewById(R.id.swSuspendCard);
        suspendLabel = (TextView) view.findViewById(R.id.tvSuspendCard);
        termsView = (TextView) view.findViewById(R.id.tvTransactionControlTerms);
        toggleInfoView = (TextView) view.findViewById(R.id.tvSuspendCardToggleInfo);

        suspendSuccessMessage = getString(R.string.mpi_suspend_success);
        editCardTitle = getString(R.string.mpi_title_edit_card);
        reactivateSuccessMessage = getString(R.string.mpi_reactivate_success);
        termsInfo = getString(R.string.card_controls_terms_info);
        offText = getString(R.string.settings_quick_access_off);
        onText = getString(R.string.settings_quick_access_on);
        // refreshState applies the cached status through setSwitchChecked before resetState
        // attaches the dispatch17 listener, so loading that status cannot trigger a suspend or
        // reactivate request.
        refreshState();
        resetState();

        // Fresh status arrives asynchronously; until then the cached status and the loading state
        // stay on screen.
        loadCardStatus();

    }

    /**
     * Applies cached status without touching the network: loading is switched off, the switch
     * follows the cached value, and the terms link is wired.
     */
    private void refreshState() {
        setLoading(false);
        // A missing cache entry gives updateStatus a null status, which leaves the switch
        // unchecked.
        CardStatus cachedStatus = ContactRepository.getCardStatus(cardId);
        updateStatus(cachedStatus);
        setupTermsLink();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Clears the switch's own text so only the on and off texts built below are used.
        suspendSwitch.setText("");
        String labelText = suspendLabel.getText().toString();
        Object[] middle = new Object[1];
        decryptString(null, "", null, 127 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), middle);
        String middleText = ((String) middle[0]).intern();
        String toggleInfo = String.valueOf(toggleInfoView.getText());
        Object[] tail = new Object[1];
        decryptString(null, "", null, Long.signum(SystemClock.elapsedRealtimeNanos()) + 126, tail);
        // The label is rebuilt on each resume from the current label and info texts, so later text
        // changes in those views appear after the next resume.
        switchLabelBase = labelText +
                middleText +
                toggleInfo +
                ((String) tail[0]).intern();
        suspendSwitch.setTextOff(switchLabelBase + offText);
        suspendSwitch.setTextOn(switchLabelBase + onText);
    }

    /**
     * Requires the hosting context to implement CardCallbacks; anything else fails here, during
     * attach, rather than later in setLoading.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CardCallbacks) context;
        } catch (ClassCastException e) {
            String contextText = context.toString();
            Object[] decoded = new Object[1];
            decryptString(null, "", null, (Process.myPid() >> 22) + 127, decoded);
            // The message joins the context's string form, decoded text and the interface's simple
            // name.
            throw new ClassCastException(contextText + ((String) decoded[0]).intern() + CardCallbacks.class.getSimpleName());
        }
    }

    /**
     * Sends this fragment through dispatch17, whose case 1 branch casts its first argument to
     * ManageCardFragment and attaches the listener that calls onSuspendSwitchChanged.
     */
    private void resetState() {
        dispatch17(new Object[]{this}, 2114373965, -2114373964, System.identityHashCode(this));
    }

    /**
     * Listener installed by resetState. Once setSwitchChecked runs again, the listener is replaced
     * by the lambda defined there, which sends the same analytics without checking resumed.
     */
    private void onSuspendSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // analytics are only sent once the screen has been resumed
        if (resumed) {
            AnalyticsEvent2.Builder eventBuilder = new AnalyticsEvent2.Builder().setScreenName(getScreenName2());

            if (isChecked) {
                eventBuilder.setButtonLabel(ActionType.SUSPEND_CARD_TOGGLE_ON);
            } else {
                eventBuilder.setButtonLabel(ActionType.SUSPEND_CARD_TOGGLE_OFF);
            }

            ButtonTapEvent event = new ButtonTapEvent(eventBuilder.build());
            SessionHolder.register(event);
        }

        // The toggle is acted on whether or not analytics were sent.
        handleToggle(isChecked);
    }

    /**
     * Checked means a suspend request and needs confirmation first; unchecked means reactivation,
     * which starts with no dialog.
     */
    private void handleToggle(boolean isChecked) {
        if (isChecked) {
            showSuspendConfirmation();
        } else {
            reactivateCard();
        }
    }

    private void showSuspendConfirmation() {
        // If the fragment is not ready, no dialog opens and the switch stays checked.
        if (isFragmentReady()) {

            AlertDialog dialog = DialogFactory.createAlertDialog(DialogFactory.DialogType.MANAGE_CARD_SUSPEND, getActivity());

            AnalyticsTracker.trackFlow(EventLabel.SUSPEND_CARD_WARNING.getValue());
            AnalyticsEvent3 screenAnalyticsEvent = new AnalyticsEvent3.Builder().setScreenName(getScreenName2()).setEventLabel(EventLabel.CARD_CONTROL_CONFIRMATION).build();
            ModalLoadEvent modalLoadEvent = new ModalLoadEvent(screenAnalyticsEvent);
            SessionHolder.register(modalLoadEvent);
            // Button listeners are set in onShow because AlertDialog.getButton only returns
            // buttons once the dialog has been created, which is why both are checked for null.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (positiveButton != null) {
                        // Replacing the button's click listener removes AlertDialog's automatic
                        // dismissal, so each handler calls dismiss itself.
                        positiveButton.setOnClickListener(v -> {
                            AnalyticsTracker.trackAction(R.string.mpi_option_suspend, EventLabel.SUSPEND_CARD_WARNING.getValue());
                            dialog.dismiss();
                            AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONTINUE).setScreenName(getScreenName2()).build();
                            ButtonTapEvent buttonTapEvent = new ButtonTapEvent(event);
                            SessionHolder.register(buttonTapEvent);
                            suspendCard();
                        });
                    }
                    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (negativeButton != null) {
                        negativeButton.setOnClickListener(v -> {
                            AnalyticsTracker.trackAction(R.string.common_bt_cancel, EventLabel.SUSPEND_CARD_WARNING.getValue());
                            dialog.dismiss();
                            AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.CANCEL).setScreenName(getScreenName2()).build();
                            ButtonTapEvent buttonTapEvent = new ButtonTapEvent(event);
                            SessionHolder.register(buttonTapEvent);
                            // Cancel puts the switch back to unchecked through setSwitchChecked,
                            // so no reactivate request is started.
                            setSwitchChecked(false);
                        });
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Requests suspension of the card.
     */
    void suspendCard() {
        // Loading stays on, and back press stays disabled, until one of the two callbacks runs
        // with the fragment ready.
        setLoading(true);
        updateToggle(cardId, true, new Navigator2() {
            @Override
            public void release() {
                if (isFragmentReady()) {
                    setLoading(false);
                    // The switch is not set here; it already shows the suspended state from the
                    // user's tap.
                    listener.onSuspendResumeSuccess(suspendSuccessMessage);
                }
            }

            @Override
            public void releaseWith(HttpResult result) {
                if (isFragmentReady()) {
                    ErrorDialogs.show(getActivity(), result, ErrorType.DEFAULT, false,
                            new ErrorMapHandler(), null);
                    setLoading(false);
                    // On failure the switch returns to unchecked, the state it had before the user
                    // turned it on.
                    setSwitchChecked(false);
                }
            }
        });
    }

    /**
     * Requests current status for cardId and updates the switch when the answer comes back; the
     * fromCache flag is not used.
     */
    private void loadCardStatus() {
        setLoading(true);
        reportError(cardId, new CardStatusListener() {
            @Override
            public void onCardStatus(CardStatus cardStatus, boolean fromCache) {
                if (isFragmentReady()) {
                    updateStatus(cardStatus);
                    setLoading(false);
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                if (isFragmentReady()) {
                    // On failure a null status is applied, so the switch ends up unchecked.
                    updateStatus(null);
                    setLoading(false);
                }
            }
        });
    }

    /**
     * Derives the switch state from a possibly null status. Enabled state comes from
     * CardEligibility.isCardUnavailable for the same card id, and the switch is checked only for
     * CARD_SUSPEND or CARD_ISSUER_SUSPENDED. For example, a null status or any other CardAction
     * value gives an unchecked switch.
     */
    void updateStatus(CardStatus cardStatus) {
        CardAction status = cardStatus == null ? null : cardStatus.getStatus();
        boolean isUnavailable = CardEligibility.isCardUnavailable(cardId);
        suspendSwitch.setEnabled(isUnavailable);
        suspendLabel.setEnabled(isUnavailable);

        setSwitchChecked(status == CardAction.CARD_SUSPEND ||
                status == CardAction.CARD_ISSUER_SUSPENDED);

    }

    /**
     * Starts reactivation with no confirmation; on success the host receives the reactivate
     * message.
     */
    private void reactivateCard() {
        setLoading(true);
        updateToggle(cardId, false, new Navigator2() {
            @Override
            public void release() {
                if (isFragmentReady()) {
                    setLoading(false);
                    listener.onSuspendResumeSuccess(reactivateSuccessMessage);
                }
            }

            @Override
            public void releaseWith(HttpResult result) {
                if (isFragmentReady()) {
                    ErrorDialogs.show(getActivity(), result, ErrorType.DEFAULT, false,
                            new ErrorMapHandler(), null);
                    setLoading(false);
                    // On failure the switch returns to checked, since the card is still treated as
                    // suspended.
                    setSwitchChecked(true);
                }
            }
        });

        // Recorded as soon as the request is issued, before either callback runs.
        AnalyticsTracker.trackAction(R.string.mpi_bt_reactivate, ScreenName.MANAGE_CARD_CONTROL.getValue());
    }

    /**
     * Changes the checked state without running the toggle logic. The listener is removed first so
     * that setChecked cannot call handleToggle and start a dialog or a request. The value is
     * unboxed, so it must not be null.
     */
    void setSwitchChecked(Boolean isChecked) {
        suspendSwitch.setOnCheckedChangeListener(null);
        suspendSwitch.setChecked(isChecked);
        // This listener replaces any earlier one, including the one from dispatch17, and sends
        // analytics on every change regardless of resumed.
        suspendSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            AnalyticsEvent2.Builder eventBuilder = new AnalyticsEvent2.Builder().setScreenName(getScreenName2());

            if (b) {
                eventBuilder.setButtonLabel(ActionType.SUSPEND_CARD_TOGGLE_ON);
            } else {
                eventBuilder.setButtonLabel(ActionType.SUSPEND_CARD_TOGGLE_OFF);
            }

            ButtonTapEvent event = new ButtonTapEvent(eventBuilder.build());
            SessionHolder.register(event);

            handleToggle(b);
        });
    }

    /**
     * The switch is made INVISIBLE rather than GONE, so it keeps its space while the progress bar
     * shows. The host is told to disable back press for exactly as long as loading is shown.
     */
    void setLoading(boolean aLoading) {
        progressBar.setVisibility(aLoading ? View.VISIBLE : View.INVISIBLE);
        suspendSwitch.setVisibility(aLoading ? View.INVISIBLE : View.VISIBLE);
        listener.isBackPressDisabled(aLoading);
    }

    private void setupTermsLink() {
        // Link taps record a terms-and-privacy link event and then open the legal screen.
        HyperlinkTextHelper.setHtmlWithLinks(termsView, termsInfo, linkTarget -> {
            ScreenEvent5 screenEvent = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.TERMS_AND_PRIVACY).setScreen(ScreenName.CARD_CONTROLS).build();
            LinkTapEvent linkTapEvent = new LinkTapEvent(screenEvent);
            SessionHolder.register(linkTapEvent);
            openTermsLegal();
        }, true);
    }

    private void openTermsLegal() {
        // Passes terms, privacy and disclosure texts to LegalActivity and opens it on the terms
        // and conditions tab.
        startActivity(LegalActivity.createIntent(getActivity(), LegalTexts.getTermsAndConditions(), LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), LegalTab.TERMS_CONDITIONS.getTabPosition()));
    }

    /**
     * Picks a branch from an integer expression over seed, idx and mod. In case 1 the first
     * element is cast to the fragment; in the default branch checkAndValidate casts it to a String
     * card id, so each caller's array must suit the branch it reaches.
     */
    public static Object dispatch17(Object[] ignored, int seed, int idx, int mod) {
        // Intermediate bit values shared by several terms of the switch expression below.
        int notSeed = ~seed;
        int mixed = ~(seed | ~idx);
        // the arguments select between attaching the switch listener and creating a new instance
        switch (seed * -520 + idx * 522 + ~(notSeed | idx | mod) * 521 + mixed * -1042
                + (mixed | ~(idx | (~mod | notSeed))) * 521) {
            case 1:
                ManageCardFragment fragment = (ManageCardFragment) ignored[0];
                fragment.suspendSwitch.setOnCheckedChangeListener(
                        (compoundButton, isChecked) -> fragment.onSuspendSwitchChanged(compoundButton, isChecked));
                return null;
            default:
                // Reached by newInstance, which passes the card id and gets back the new fragment.
                return checkAndValidate(ignored);
        }
    }

    /**
     * Static tables and flags that decodeName and decryptString read; they are assigned in the
     * static initializer and initKeys, before any instance is created.
     */
    private static byte[] keyBytes;
    private static int keySeed;
    private static int xorKey;
    private static char[] encodedChars;
    private static boolean forwardEnabled;
    private static boolean reverseEnabled;

    static {
        // initKeys runs first, so keyBytes is set before the other fields and before any decode
        // call.
        initKeys();
        xorKey = 1445548241;

        encodedChars = new char[]{};
        // Both flags are set, so decryptString takes the reverse branch, which reads byteText.
        forwardEnabled = true;
        reverseEnabled = true;
    }

    /**
     * Creates the fragment and stores the card id under a key produced by decryptString; onCreate
     * reads it back, so the two keys must match.
     */
    private static Object checkAndValidate(Object[] ignored) {
        String cardId = (String) ignored[0];

        ManageCardFragment fragment = new ManageCardFragment();
        Bundle args = new Bundle();
        Object[] key = new Object[1];
        decryptString(null, "", null, 127 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), key);
        args.putString(((String) key[0]).intern(), cardId);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds length * 3 + 1 bytes, starting from 121 - seed * 54, where each later byte adds the
     * next keyBytes entry after index 3 - start * 2. For example, with length 0 the loop stores a
     * single byte and returns before reading keyBytes.
     */
    private static void decodeName(byte seed, int length, int start, Object[] out) {
        int index = 3 - start * 2;
        byte[] source = keyBytes;
        int last = length * 3;
        int value = 121 - seed * 54;
        byte[] result = new byte[last + 1];
        int position;
        if (source == null) {
            position = 0;
            value += last;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // This String constructor takes a high byte, here 0, so each byte becomes one char
                // with that high byte.
                out[0] = new String(result, 0);
                return;
            }
            position++;
            index++;
            value += source[index];
        }
    }

    /**
     * Builds a string into out[0] from one of three inputs: byteText in the reverse branch,
     * charText in the forward branch, and codes otherwise. Each output char is a table entry
     * picked by the input value and offset, minus a shift, and the input is read from last to
     * first. Any reflective failure ends decoding and is thrown again.
     */
    private static void decryptString(int[] codes, String byteText, String charText, int offset, Object[] out) {
        try {
            char[] chars = charText != null ? charText.toCharArray() : null;
            // An empty byteText ends the call here, before any table or reflection work.
            if ("".equals(byteText)) { out[0] = ""; return; }
            byte[] bytes = byteText != null ? byteText.getBytes("") : null;
            IndexRange range = new IndexRange();
            char[] table = encodedChars;
            Throwable failure;
            decode:
            {
                // Each table char is passed through a cached static int-to-Character method; one
                // failing call stops the whole decode.
                if (table != null) {
                    int length = table.length;
                    char[] decodedTable = new char[length];
                    for (int index = 0; index < length; index++) {
                        char encoded = table[index];
                        char decoded;
                        try {
                            Object[] callArgs = {(int) encoded};
                            // Reflected methods are looked up once, stored in
                            // ReflectionCache.cache under a fixed integer key, and reused on later
                            // calls.
                            Object method = ReflectionCache.cache.get(844744935);
                            if (method == null) {
                                Class<?> type = (Class<?>) ReflectionCache.clazz(1618
                                                - AndroidCharacter.getMirror('0'),
                                        ExpandableListView.getPackedPositionChild(0L) + 37,
                                        (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 2973));
                                byte nameSeed = (byte) 0;
                                byte nameLength = nameSeed;
                                Object[] name = new Object[1];
                                decodeName(nameSeed, nameLength, nameLength, name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(844744935, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        decodedTable[index] = decoded;
                    }
                    table = decodedTable;
                }
                // xorKey is passed to a cached static int method, and its result is the shift
                // taken away from every output char.
                int key = xorKey;
                int shift;
                try {
                    Object[] callArgs = {key};
                    Object method = ReflectionCache.cache.get(843897544);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.clazz(1641
                                        - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                TextUtils.getCapsMode("", 0, 0) + 35,
                                (char) (500 - (ViewConfiguration.getKeyRepeatDelay() >> 16)));
                        byte nameSeed = (byte) 1;
                        byte nameLength = (byte) (nameSeed - 1);
                        Object[] name = new Object[1];
                        decodeName(nameSeed, nameLength, nameLength, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                if (reverseEnabled) {
                    // Output length equals the byte count; result position i takes byte end - 1 -
                    // i, plus offset, as its table index.
                    range.end = bytes.length;
                    char[] result = new char[range.end];
                    range.begin = 0;
                    while (range.begin < range.end) {
                        result[range.begin] = (char) (table[bytes[range.end - 1 - range.begin] + offset] - shift);
                        // the cached helper steps the range to the next position
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = range;
                            callArgs[0] = range;
                            Object method = ReflectionCache.cache.get(-1148378032);
                            if (method == null) {
                                method = ((Class<?>) ReflectionCache.clazz(69 - TextUtils.getOffsetBefore("", 0),
                                        Color.alpha(0) + 34, (char) (Color.alpha(0) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // Used only when reverseEnabled is false; charText must then be non-null, and
                // offset is subtracted rather than added.
                if (forwardEnabled) {
                    range.end = chars.length;
                    char[] result = new char[range.end];
                    range.begin = 0;
                    while (range.begin < range.end) {
                        result[range.begin] = (char) (table[chars[range.end - 1 - range.begin] - offset] - shift);
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = range;
                            callArgs[0] = range;
                            Object method = ReflectionCache.cache.get(-1148378032);
                            if (method == null) {
                                method = ((Class<?>) ReflectionCache.clazz(View.MeasureSpec.getSize(0) + 69,
                                        34 - (Process.myPid() >> 22),
                                        (char) (52707 - View.MeasureSpec.getMode(0))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // Final branch, used when both flags are false; the index advances directly
                // instead of through the reflected helper.
                range.end = codes.length;
                char[] result = new char[range.end];
                range.begin = 0;
                while (range.begin < range.end) {
                    result[range.begin] = (char) (table[codes[range.end - 1 - range.begin] - offset] - shift);
                    range.begin++;
                }
                out[0] = new String(result);
                return;
            }
            // Reflective invoke wraps the target's exception, so its cause is thrown when present,
            // and otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Routes every throwable, checked ones included, out of this method without declaring
            // them.
            throw rethrow(thrown);
        }
    }

    /**
     * Called from the static initializer to reset the key table and seed that decodeName reads.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 202;
    }
}
