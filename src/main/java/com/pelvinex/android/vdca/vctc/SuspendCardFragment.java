/*
 * Shows a switch that suspends or reactivates one card, whose id comes from the fragment
 * arguments, and reports the outcome to the host activity. onAttach takes the activity as a
 * SuspendCardListener, and onCreate injects the CardViewModel before onViewCreated binds views,
 * sets the switch from the session's cached status and then from a fresh fetchCardStatus. Turning
 * the switch on opens a confirmation dialog whose positive button calls fetchCardDetails with
 * true. Turning it off calls fetchCardDetails with false at once, and a failed call puts the
 * switch back. Taps and dialogs are recorded as analytics events, and bundle keys and label parts
 * come from the static decode helper.
 */
package com.pelvinex.android.vdca.vctc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs2;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.card.CardAction;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.controls.CardViewModel;
import com.pelvinex.android.vmcp.activities.LegalActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Manage Card fragment which handles manage card(Suspend & resume) related action
 */

public class SuspendCardFragment extends ActionFragment {

    /**
     * Byte table read by decodeName; each byte is subtracted in turn from a running value to form
     * a reflectively looked-up method name.
     */
    private static final byte[] NAME_DATA = new byte[]{};
    /**
     * Second argument passed with every character to the reflectively resolved per-character
     * method in decode.
     */
    private static final int DECODE_KEY = -109630820;

    /**
     * Set in onAttach from the host context; showBusyIndicator and the success paths call it, so
     * it must be set before any view setup.
     */
    private SuspendCardListener listener;

    @Inject
    CardViewModel cardViewModel;

    /**
     * Set to true in onResume; onToggleChanged records a tap event only once this is true.
     */
    private boolean resumed;

    private ProgressBar progressBar;
    private String cardId;
    private SwitchCompat suspendSwitch;
    private TextView suspendStatusText;
    private TextView termsText;
    private String termsInfo;
    /**
     * Built in onResume and used as the common prefix of the switch's on and off texts.
     */
    private String switchLabel;
    private TextView toggleInfoText;
    private String quickAccessOffText;
    private String quickAccessOnText;

    private String suspendSuccessMessage;
    private String reactivateSuccessMessage;
    private String editCardTitle;
    private String pendingLabel = "";

    /**
     * Creates a new instance of this fragment, with cardId.
     */

    public static SuspendCardFragment newInstance(String cardId) {
        SuspendCardFragment fragment = new SuspendCardFragment();
        Bundle bundle = new Bundle();
        // The group position and scroll friction feed the decode arguments, which set the bundle
        // key under which cardId is stored.
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] key = new Object[1];
        decode(187 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                (ViewConfiguration.getFadingEdgeLength() >> 16) + 11, false,
                13 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), "", key);
        // onCreate reads cardId back from the arguments with its own decoded key.
        bundle.putString(((String) key[0]).intern(), cardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments cardId stays null; with arguments but no matching key it becomes an
        // empty string.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            Object[] key = new Object[1];
            decode((ViewConfiguration.getTapTimeout() >> 16) + 187, AndroidCharacter.getMirror('0') - 37, false,
                    (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 12, "", key);
            cardId = bundle.getString(((String) key[0]).intern(), "");
        }
        // Injection must finish here, because onViewCreated uses cardViewModel straight away.
        getInjected(FeatureComponent.class).injectSuspendCardFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(R.id.pbSuspendCard);
        suspendSwitch = view.findViewById(R.id.swSuspendCard);
        suspendStatusText = view.findViewById(R.id.tvSuspendCard);
        suspendSuccessMessage = getString(R.string.mpi_suspend_success);
        editCardTitle = getString(R.string.mpi_title_edit_card);
        reactivateSuccessMessage = getString(R.string.mpi_reactivate_success);
        termsText = view.findViewById(R.id.tvTransactionControlTerms);
        termsInfo = getString(R.string.card_controls_terms_info);
        toggleInfoText = view.findViewById(R.id.tvSuspendCardToggleInfo);
        quickAccessOffText = getString(R.string.settings_quick_access_off);
        quickAccessOnText = getString(R.string.settings_quick_access_on);
        // The order matters: setupSuspendControls sets the switch through setToggleChecked,
        // refreshControls then swaps in the onResume-gated listener, and observeCardControls later
        // overwrites the state when fresh data arrives.
        setupSuspendControls();
        refreshControls();
        observeCardControls();
    }

    private void setupSuspendControls() {
        // Before the fetch, the switch shows the status cached in sessionState, so the screen is
        // not blank while fetchCardStatus runs.
        showBusyIndicator(false);
        updateFromCardStatus(sessionState.getCardStatus(cardId));
        requestHyperlinkSetup();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The visible switch text is cleared, while the off and on texts set below carry the
        // combined label.
        suspendSwitch.setText("");
        String statusLabel = suspendStatusText.getText().toString();
        float length = PointF.length(0.0F, 0.0F);
        Object[] separator = new Object[1];
        decode(141 - (android.os.Process.myPid() >> 22), (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1, true,
                1 - (android.os.Process.getThreadPriority(0) + 20 >> 6), "", separator);
        String s2 = String.valueOf(toggleInfoText.getText());
        Object[] suffix = new Object[1];
        decode(Color.alpha(0) + 141, (KeyEvent.getMaxKeyCode() >> 16) + 1, true,
                -MotionEvent.axisFromString(""), "", suffix);
        // For example, status text "A" and info text "B" give "A" + separator + "B" + suffix, and
        // the quick-access on or off label is then appended for each switch state.
        switchLabel = statusLabel + ((String) separator[0]).intern() + s2 + ((String) suffix[0]).intern();
        suspendSwitch.setTextOff(switchLabel + quickAccessOffText);
        suspendSwitch.setTextOn(switchLabel + quickAccessOnText);
    }

    private void refreshControls() {
        // This listener stays only until the next setToggleChecked call, which installs its own
        // listener that records every tap, whether or not the fragment has resumed.
        suspendSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onToggleChanged(compoundButton, isChecked));
    }

    private void onToggleChanged(CompoundButton compoundButton, boolean isChecked) {
        if (resumed) {
            AnalyticsEvent2.Builder builder = new AnalyticsEvent2.Builder()
                    .setScreenName(getScreenName2())
                    .setFlowName(getFlowName2());
            if (isChecked) {
                builder.setButtonLabel(BaseEvent.ActionType.SUSPEND_CARD_TOGGLE_ON);
            } else {
                builder.setButtonLabel(BaseEvent.ActionType.SUSPEND_CARD_TOGGLE_OFF);
            }
            SessionHolder.register(new ButtonTapEvent(builder.build()));
        }
        // Runs even before onResume, so a change that reaches this listener always triggers
        // suspend or reactivate.
        applySuspendState(isChecked);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host context must implement SuspendCardListener; otherwise a new
            // ClassCastException names the context and the interface.
            listener = (SuspendCardListener) context;
        } catch (ClassCastException e) {
            float minVolume = AudioTrack.getMinVolume();
            Object[] message = new Object[1];
            decode((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 204, 6 - TextUtils.lastIndexOf("", '0'), true,
                    16 - Drawable.resolveOpacity(0, 0), "", message);
            throw new ClassCastException(context.toString() + ((String) message[0]).intern()
                    + SuspendCardListener.class.getSimpleName());
        }
    }

    private void applySuspendState(boolean isSuspendConfirmed) {
        // true means the user wants the card suspended, which first needs confirmation; false
        // reactivates with no dialog.
        if (isSuspendConfirmed) {
            showSuspendConfirmation();
        } else {
            reactivateCard();
        }
    }

    private void showSuspendConfirmation() {
        // If the fragment is not ready, no dialog appears and the switch stays checked.
        if (isFragmentReady()) {
            final AlertDialog dialog = DialogFactory.createDialog(DialogFactory.DialogType.MANAGE_CARD_SUSPEND, getActivity());
            AnalyticsTracker.trackFlow(BaseEvent.EventLabel.SUSPEND_CARD_WARNING.getValue());

            AnalyticsEvent3 analyticsEvent3 = new AnalyticsEvent3.Builder()
                    .setScreenName(getScreenName2())
                    .setFlowName(getFlowName2())
                    .setEventLabel(BaseEvent.EventLabel.CARD_CONTROL_CONFIRMATION)
                    .build();

            SessionHolder.register(new ModalLoadEvent(analyticsEvent3));
            final SuspendCardFragment fragment = this;
            // The buttons are looked up in onShow because AlertDialog creates them only when the
            // dialog is shown; getButton could return null earlier.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    Button btnSuspend = ((Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                    if (btnSuspend != null) {
                        // Replacing the button's click listener stops the dialog from closing
                        // itself, so each handler calls dismiss itself.
                        btnSuspend.setOnClickListener((view) -> {
                            AnalyticsTracker.trackAction(R.string.mpi_option_suspend,
                                    BaseEvent.EventLabel.SUSPEND_CARD_WARNING.getValue());
                            dialog.dismiss();

                            AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                                    .setButtonLabel(BaseEvent.ActionType.CONTINUE)
                                    .setScreenName(fragment.getScreenName2())
                                    .setFlowName(fragment.getFlowName2())
                                    .build();
                            SessionHolder.register(new ButtonTapEvent(analyticsEvent2));
                            // The suspend request starts only after confirmation; until it
                            // finishes the switch stays checked.
                            fragment.observeCardStatus();
                        });
                    }

                    Button btnClose = ((Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
                    if (btnClose != null) {
                        btnClose.setOnClickListener((view) -> {
                            AnalyticsTracker.trackAction(R.string.common_bt_cancel,
                                    BaseEvent.EventLabel.SUSPEND_CARD_WARNING.getValue());
                            dialog.dismiss();

                            AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                                    .setButtonLabel(BaseEvent.ActionType.CANCEL)
                                    .setScreenName(fragment.getScreenName2())
                                    .setFlowName(fragment.getFlowName2())
                                    .build();
                            SessionHolder.register(new ButtonTapEvent(analyticsEvent2));
                            // Cancel returns the switch to unchecked through setToggleChecked, so
                            // the change does not call applySuspendState again.
                            fragment.setToggleChecked(Boolean.FALSE);
                        });
                    }
                }
            });

            dialog.show();
        }
    }

    void observeCardStatus() {
        showBusyIndicator(true);
        // true is passed for the suspend path; reactivateCard passes false for the same call.
        cardViewModel.fetchCardDetails(cardId, true).observe(this,
                resource -> {
                    if (isFragmentReady()) {
                        showBusyIndicator(false);

                        // On error the switch goes back to unchecked so it matches the unchanged
                        // card; on success the host receives the suspend message.
                        if (resource.error != null) {
                            ErrorDialogs2.showErrorDialog(getActivity(), resource.error.getLocalizedMessage(), false);
                            setToggleChecked(Boolean.FALSE);
                        } else {
                            listener.onSuspendResumeSuccess(suspendSuccessMessage);
                        }
                    }
                });
    }

    private void observeCardControls() {
        showBusyIndicator(true);
        // The result is observed with this fragment as lifecycle owner, so it arrives only while
        // the fragment is active.
        cardViewModel.fetchCardStatus(cardId).observe(this, resource -> {
            if (isFragmentReady()) {
                if (resource.error != null) {
                    // A failed status fetch is treated like a missing status, which leaves the
                    // switch unchecked.
                    updateFromCardStatus((CardStatus) null);
                } else {
                    updateFromCardStatus((CardStatus) resource.data);
                }
                // The busy indicator is cleared only when the fragment is ready; otherwise it
                // stays as it was.
                showBusyIndicator(false);
            }
        });
    }

    private void updateFromCardStatus(CardStatus cardStatus) {
        CardAction cardAction = null;
        if (cardStatus != null) {
            cardAction = cardStatus.getStatus();
        }
        // Eligibility comes from the view model, not the status, so a card can show as suspended
        // but be locked.
        boolean isEligible = cardViewModel.isCardEligible(cardId);
        suspendSwitch.setEnabled(isEligible);
        suspendStatusText.setEnabled(isEligible);

        // Both a user suspension and an issuer suspension count as suspended. For example,
        // CARD_ISSUER_SUSPENDED checks the switch, while a null status leaves it unchecked.
        boolean isSuspended = (cardAction == CardAction.CARD_SUSPEND) || (cardAction == CardAction.CARD_ISSUER_SUSPENDED);
        setToggleChecked(isSuspended);
    }

    private void reactivateCard() {
        showBusyIndicator(true);
        // On error the switch goes back to checked, since the card is still suspended; on success
        // the host receives the reactivate message.
        cardViewModel.fetchCardDetails(cardId, false).observe(this, resource -> {
            if (isFragmentReady()) {
                if (resource.error != null) {
                    ErrorDialogs2.showErrorDialog(getActivity(), resource.error.getLocalizedMessage(), false);
                    showBusyIndicator(false);
                    setToggleChecked(Boolean.TRUE);
                } else {
                    showBusyIndicator(false);
                    listener.onSuspendResumeSuccess(reactivateSuccessMessage);
                }
            }
        });
        // Recorded as soon as the request is made, before any result arrives.
        AnalyticsTracker.trackAction(R.string.mpi_bt_reactivate,
                BaseEvent.ScreenName.MANAGE_CARD_CONTROL.getValue());
    }

    void setToggleChecked(Boolean isChecked) {
        // The listener is removed before setChecked so that a change made in code does not reach
        // applySuspendState and open a dialog or send a request. isChecked is unboxed, so it must
        // not be null.
        suspendSwitch.setOnCheckedChangeListener(null);
        suspendSwitch.setChecked(isChecked);
        // The new listener records every tap, with no resumed check, and then runs the same
        // suspend or reactivate path.
        suspendSwitch.setOnCheckedChangeListener((compoundButton, isCardAction) -> {
            AnalyticsEvent2.Builder builder = new AnalyticsEvent2.Builder()
                    .setScreenName(getScreenName2())
                    .setFlowName(getFlowName2());
            if (isCardAction) {
                builder.setButtonLabel(BaseEvent.ActionType.SUSPEND_CARD_TOGGLE_ON);
            } else {
                builder.setButtonLabel(BaseEvent.ActionType.SUSPEND_CARD_TOGGLE_OFF);
            }
            SessionHolder.register(new ButtonTapEvent(builder.build()));
            applySuspendState(isCardAction);
        });
    }

    /**
     * The clicked link is not read: every link in the terms text records the same analytics event
     * and opens the same legal screen.
     */
    private void onTermsClicked(String clickedLink) {
        ScreenEvent5 termsAndPolicyAnalytics = new
                ScreenEvent5.Builder().setLinkLabel(BaseEvent.AnalyticsAction.TERMS_AND_PRIVACY).
                setScreen(BaseEvent.ScreenName.CARD_CONTROLS)
                .setFlow(getFlowName2())
                .build();

        SessionHolder.register(new LinkTapEvent(termsAndPolicyAnalytics));
        openLegalScreen();
    }

    private void openLegalScreen() {
        // All three legal texts are passed, and the terms tab opens first.
        startActivity(LegalActivity.createIntent(this.getActivity(), LegalTexts.getTermsAndConditions(), LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), LegalTab.TERMS_CONDITIONS.getTabPosition()));
    }

    private void showBusyIndicator(boolean isBusy) {
        // Only the progress bar or the switch is visible at any time; INVISIBLE keeps the layout
        // space, so nothing shifts.
        progressBar.setVisibility(isBusy ? View.VISIBLE : View.INVISIBLE);
        suspendSwitch.setVisibility(isBusy ? View.INVISIBLE : View.VISIBLE);
        // The host is told to block back navigation while a request is in flight.
        listener.isBackPressDisabled(isBusy);
    }

    private void requestHyperlinkSetup() {
        // Turns the links in termsInfo into clickable spans that call onTermsClicked.
        HyperlinkTextHelper.setHtmlWithLinks(termsText, termsInfo, this::onTermsClicked, true);
    }

    /**
     * Decodes an encoded string; the result is stored in {@code out[0]}.
     */
    private static void decode(int offset, int shift, boolean reverse, int length, String encoded, Object[] out) {
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            // A null input leads to a NullPointerException in the loop, which the catch rethrows.
            char[] source = encoded != null ? encoded.toCharArray() : null;
            DecodeState state = new DecodeState();
            // The input must hold at least length characters; otherwise the index fails and the
            // exception is rethrown.
            char[] result = new char[length];
            state.index = 0;
            // The loop ends only because advance moves state.index forward; the method it calls
            // must increment the index.
            while (state.index < length) {
                state.current = source[state.index];
                // Each character is first shifted by offset and then passed, together with
                // DECODE_KEY, through the cached reflective method.
                result[state.index] = (char) (offset + state.current);
                int position = state.index;
                // The looked-up Method is cached under a fixed key in ReflectionCache.methods, so
                // class loading and name decoding happen only on the first call.
                Object cached = ReflectionCache.methods.get(191352537);
                if (cached == null) {
                    Class<?> target = (Class<?>) ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 1855,
                            Color.rgb(0, 0, 0) + 16777251, (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 27147));
                    byte seed = (byte) 1;
                    byte key = (byte) (seed - 1);
                    Object[] name = new Object[1];
                    decodeName(seed, key, key, name);
                    cached = target.getMethod((String) name[0], int.class, int.class);
                    ReflectionCache.methods.put(191352537, cached);
                }
                result[position] = (Character) ((Method) cached).invoke(null, (int) result[position], DECODE_KEY);
                advance(state);
            }
            // Rotates left by shift. For example, "abcde" with shift 2: copy[0..1] goes to
            // result[3..4] and copy[2..4] to result[0..2], giving "cdeab". shift must not exceed
            // length, or arraycopy throws.
            if (shift > 0) {
                state.shift = shift;
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - state.shift, state.shift);
                System.arraycopy(copy, state.shift, result, 0, length - state.shift);
            }
            // Applied after the rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1];
                    advance(state);
                }
                result = reversed;
            }
            out[0] = new String(result);
        } catch (Throwable thrown) {
            // Reflective calls wrap failures in InvocationTargetException, so the cause is thrown
            // when present and the real error reaches callers unwrapped.
            Throwable cause = thrown.getCause();
            throw rethrow(cause != null ? cause : thrown);
        }
    }

    /**
     * Moves the decode state to the next position through the reflectively resolved helper.
     */
    private static void advance(DecodeState state) throws Exception {
        // Uses the same caching as decode, under a separate key, with a method that takes two
        // Object parameters and receives the state twice.
        Object cached = ReflectionCache.methods.get(-939326053);
        if (cached == null) {
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Class<?> target = (Class<?>) ReflectionCache.loadClass(1855
                    - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                    ExpandableListView.getPackedPositionGroup(0L) + 35,
                    (char) (27146 - KeyEvent.getDeadChar(0, 0)));
            byte seed = (byte) 0;
            Object[] name = new Object[1];
            decodeName(seed, seed, seed, name);
            cached = target.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methods.put(-939326053, cached);
        }
        ((Method) cached).invoke(null, state, state);
    }

    /**
     * Decodes a method name from {@link #NAME_DATA}; the result is stored in {@code out[0]}.
     */
    @SuppressWarnings("deprecation")
    private static void decodeName(int seed, byte lengthKey, byte offsetKey, Object[] out) {
        byte[] data = NAME_DATA;
        // The first output byte is fixed by seed; each later byte is the previous value minus the
        // next entry of data.
        int value = 106 - seed * 2;
        // Entries of data are read from offsetKey*3+4 onward.
        int position = offsetKey * 3 + 4;
        int scaledLength = lengthKey * 3;
        // The output has 1 - 3*lengthKey bytes, so lengthKey must be zero or negative; last is the
        // index of the final byte.
        byte[] result = new byte[1 - scaledLength];
        int last = 0 - scaledLength;
        int index;
        int step;
        if (data == null) {
            step = last;
            index = 0;
        } else {
            result[0] = (byte) value;
            index = 1;
            // With a zero-length tail, only the seed byte is returned and data is never read.
            if (last == 0) {
                // This deprecated constructor makes each byte a char with high byte zero, which is
                // why deprecation warnings are suppressed.
                out[0] = new String(result, 0);
                return;
            }
            step = data[position];
        }
        while (true) {
            value -= step;
            position++;
            int current = index;
            result[current] = (byte) value;
            index = current + 1;
            // The loop stops after writing index last, so positions 0 through last are all filled.
            if (current == last) {
                break;
            }
            step = data[position];
        }
        out[0] = new String(result, 0);
    }

    /**
     * Because of erasure the cast is not checked, so any Throwable, checked or not, leaves without
     * a throws clause; the return type lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Handles interaction between this fragment & related activity.
     */
    public interface SuspendCardListener {
        /**
         * Called with the suspend or reactivate success message once the request succeeds.
         */
        void onSuspendResumeSuccess(String resumeSuccessMessage);

        /**
         * Called with true when a request starts and false when it ends, so the host can block
         * back navigation in between.
         */
        void isBackPressDisabled(boolean isDisabled);
    }
}
