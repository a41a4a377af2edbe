/*
 * Shows and edits one card's transaction controls: a suspend switch, an optional decline-threshold
 * amount, and block checkboxes for ATM, international and e-commerce transactions. onViewCreated
 * binds the views and asks the injected ControlsViewModel for the card's controls.
 * onControlsResult copies the response into the boolean and amount fields, renders them, and then
 * enables or greys out the detail rows once the suspend state is known. Saves and suspend changes
 * rebuild a TransactionControlDetails from those fields and the live widgets, send it through
 * updateControls, and let onControlsRefreshed pick the outcome. Results and failures go to the
 * host activity through TransactionControlsCallback, which onAttach requires the host to
 * implement.
 */
package com.pelvinex.android.vdca.vctc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.common.base.Strings;
import com.pelvinex.android.common.rest.model.vctc.controls.GlobalControl;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControl;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.AmountFormatter;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.network.ApiException2;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.controls.ControlsViewModel;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.activities.LegalActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.FloatLabelLayout;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * View to handle card control functionality like suspending/reactivating a card and
 * setting the threshold and block global txn(international, ATM and eCommerce) in the card
 */
public final class TransactionControlsFragment extends ActionFragment {

    private TextView restrictTransactionsText;
    private TextView eCommerceTxnLabel;
    private TextView internationalTxnLabel;

    private LinearLayout cardControlsLayout;
    /**
     * Parent of the threshold and block rows; postInitialState greys it out as a whole while the
     * card is suspended.
     */
    LinearLayout granularControlsContainer;
    private RelativeLayout internationalTxnRow;
    private RelativeLayout atmWithdrawalRow;
    private RelativeLayout eCommerceRow;
    private RelativeLayout thresholdRow;

    /**
     * Save button; it is greyed and disabled whenever the suspend switch is on, so it only saves
     * threshold and block changes.
     */
    ProgressButton primaryActionButton;
    private FloatLabelLayout thresholdLayout;
    /**
     * Its checked state is compared with isCardSuspended, the last loaded state, to tell suspend,
     * reactivate and plain update apart.
     */
    SwitchCompat suspendCardSwitch;

    /**
     * Injected in onCreate through FeatureComponent. Both fetchControls and updateControls return
     * results that are observed with this fragment passed as owner.
     */
    @Inject ControlsViewModel viewModel;
    /**
     * Read from the fragment arguments in onCreate; it stays null when the fragment has no
     * arguments.
     */
    String cardId;

    /**
     * Last loaded suspend state. It is true only when the first global control is enabled and
     * declines all transactions, and only applyGlobalControl writes it.
     */
    private boolean isCardSuspended;
    /**
     * Whether the global control supports a decline threshold. It gates the threshold row and
     * whether createGlobalControl sends threshold values back.
     */
    private boolean isThresholdEnabled;
    /**
     * The three availability flags are set to true when the loaded response contains a control of
     * that type. They decide which rows show and which controls buildControlDetails sends.
     */
    private boolean eCommerceAvailable;
    private boolean atmWithdrawalAvailable;
    private boolean internationalTxnAvailable;
    /**
     * True when the response carries at least one global control; without one, the suspend row is
     * hidden and no global control is sent.
     */
    private boolean hasGlobalControl;
    /**
     * Lets the first switch change caused by loading an already suspended card pass without
     * sending an update or asking for confirmation.
     */
    private boolean firstSuspendUpdate = true;

    /**
     * Loaded block states, each true only when the control is both enabled and declining all. They
     * preset the checkboxes and are reported in the save analytics.
     */
    private boolean eCommerceBlocked;
    private boolean internationalTxnBlocked;
    private boolean atmWithdrawalBlocked;

    /**
     * Loaded decline threshold in whole units, truncated from the decimal string; for example
     * "250.9" becomes 250. A value of 0 means no threshold is set.
     */
    long thresholdAmount = 0;
    /**
     * Default decline threshold from the global control, or 0 when it is absent. It is shown in
     * the field when no threshold is set and is sent back unchanged.
     */
    private long thresholdLimit;

    private CheckBox eCommerceCheckBox;
    private CheckBox internationalTxnCheckBox;
    private CheckBox atmWithdrawalCheckBox;
    private CheckBox thresholdCheckBox;

    private ValidatableEditText thresholdEditText;

    private TextView termsText;
    private LinearLayout suspendCardRowLayout;
    private TextView suspendCardToggleText;
    private TextView suspendCardInfoText;
    private TextView atmWithdrawalText;
    private String termsInfo;
    private TextView thresholdTitleText;
    private TextView thresholdInfoText;

    private TransactionControlsCallback listener;

    private View atmWithdrawalDivider;
    private View internationalTxnDivider;
    private View eCommerceDivider;
    private ImageView lockIcon;
    /**
     * Toggle that makes formatAmountText reformat only every other text change, so the change
     * fired by the formatter's own setText re-arms the flag instead of recursing.
     */
    private boolean amountFormatPending;
    /**
     * Format produced by the last updateThresholdField call. Its symbol and alignment drive
     * parsing and cursor placement, so it must be set before any typed text is parsed.
     */
    private AmountFormatter.FormattedAmount amountFormat;
    private String currencyCode;
    private String reactivationSuccessMessage;
    private String suspendSuccessMessage;
    private String updateSuccessMessage;
    private String thresholdErrorMessage;
    /**
     * Set in onResume; until then updateSuspendState sends no toggle analytics.
     */
    private boolean isResumed;
    private ProgressBar loader;

    /**
     * Fails fast with a ClassCastException when the host context does not implement
     * TransactionControlsCallback. The message combines the context's string form, a piece from
     * decodeString and the interface name.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (TransactionControlsCallback) context;
        } catch (ClassCastException e) {
            String contextName = context.toString();
            Object[] decoded = new Object[1];
            decodeString("", new int[]{}, true, decoded);
            throw new ClassCastException(contextName + ((String) decoded[0]).intern()
                    + TransactionControlsCallback.class.getSimpleName());
        }
    }

    /**
     * Reads the card id using the key that newInstance writes; both calls pass decodeString the
     * same arguments, so the keys match. Injection happens here, before onViewCreated uses
     * viewModel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Object[] decoded = new Object[1];
            decodeString("", new int[]{}, false, decoded);
            cardId = arguments.getString(((String) decoded[0]).intern());
        }
        getInjected(FeatureComponent.class).injectTransactionControlsFragment(this);
        currencyCode = AppState.getInstance().getLocalStore().getCurrencyCode();
    }

    /**
     * Stores the card id in the argument bundle, where onCreate reads it back under the same key.
     */
    public static TransactionControlsFragment newInstance(String cardId) {
        TransactionControlsFragment fragment = new TransactionControlsFragment();
        Bundle bundle = new Bundle();
        Object[] decoded = new Object[1];
        decodeString("", new int[]{}, false, decoded);
        bundle.putString(((String) decoded[0]).intern(), cardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerAsView, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_controls, containerAsView, false);
    }

    /**
     * Binds views, caches messages and attaches listeners before starting the fetch. The order
     * matters because renderControls later calls setChecked, and the listeners must already be in
     * place to react to those changes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loader = (ProgressBar) view.findViewById(R.id.pbLoader);
        cardControlsLayout = (LinearLayout) view.findViewById(R.id.llCardControls);
        granularControlsContainer = (LinearLayout) view.findViewById(R.id.llGranularControlsContainer);
        lockIcon = (ImageView) view.findViewById(R.id.ivLock);
        suspendCardSwitch = (SwitchCompat) view.findViewById(R.id.swVctcSuspendCard);
        suspendCardRowLayout = (LinearLayout) view.findViewById(R.id.rlSuspendCard);
        thresholdRow = (RelativeLayout) view.findViewById(R.id.rlTransactionThreshold);
        internationalTxnRow = (RelativeLayout) view.findViewById(R.id.rlBlockInternationalTxn);
        atmWithdrawalRow = (RelativeLayout) view.findViewById(R.id.rlBlockAtmWithdrawal);
        eCommerceRow = (RelativeLayout) view.findViewById(R.id.rlBlockECommerceTxn);
        suspendCardToggleText = (TextView) view.findViewById(R.id.tvSuspendCardToggle);
        suspendCardInfoText = (TextView) view.findViewById(R.id.tvSuspendCardToggleInfo);
        thresholdTitleText = (TextView) view.findViewById(R.id.tvTransactionThreshold);
        thresholdInfoText = (TextView) view.findViewById(R.id.tvTransactionThresholdInfo);
        thresholdCheckBox = (CheckBox) view.findViewById(R.id.cbTransactionThreshold);
        atmWithdrawalText = (TextView) view.findViewById(R.id.tvBlockAtmWithdrawal);
        internationalTxnCheckBox = (CheckBox) view.findViewById(R.id.cbBlockInternationalTxn);
        internationalTxnLabel = (TextView) view.findViewById(R.id.tvBlockInternationalTxn);
        atmWithdrawalCheckBox = (CheckBox) view.findViewById(R.id.cbBlockAtmWithdrawal);
        eCommerceTxnLabel = (TextView) view.findViewById(R.id.tvBlockECommerceTxn);
        eCommerceCheckBox = (CheckBox) view.findViewById(R.id.cbBlockECommerceTxn);
        termsText = (TextView) view.findViewById(R.id.tvTransactionControlTerms);
        thresholdLayout = (FloatLabelLayout) view.findViewById(R.id.flTransactionThreshold);
        thresholdEditText = (ValidatableEditText) view.findViewById(R.id.etTransactionThreshold);
        primaryActionButton = (ProgressButton) view.findViewById(R.id.btPrimaryAction);
        atmWithdrawalDivider = view.findViewById(R.id.vBlockAtmWithdrawal);
        internationalTxnDivider = view.findViewById(R.id.vBlockInternationalTxn);
        eCommerceDivider = view.findViewById(R.id.vBlockECommerceTxn);
        restrictTransactionsText = (TextView) view.findViewById(R.id.tvRestrictTransactions);

        termsInfo = getString(R.string.card_controls_terms_info);
        reactivationSuccessMessage = getString(R.string.ctc_card_reactivation_success);
        suspendSuccessMessage = getString(R.string.ctc_card_suspend_success);
        updateSuccessMessage = getString(R.string.ctc_update_controls_success);
        thresholdErrorMessage = getString(R.string.ctc_threshold_amount_error_message);

        // Fires on user taps and also on programmatic setChecked calls, including the one in
        // renderControls and the reverts done in updateSuspendState and the dialog.
        suspendCardSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                updateSuspendState(isChecked));

        thresholdCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onThresholdCheckChanged(buttonView, isChecked));

        // Only onTextChanged is used; every change, including programmatic setText, goes through
        // formatAmountText.
        thresholdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onThresholdTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        thresholdEditText.setOnFocusChangeListener((view1, b) -> onThresholdFocusChanged(view1, b));

        primaryActionButton.setOnClickListener(view1 -> saveTransactionControls());

        // The controls stay hidden behind the loader until onControlsLoaded shows them.
        loader.setVisibility(View.VISIBLE);
        cardControlsLayout.setVisibility(View.GONE);

        makeLabelsNonClickable(suspendCardToggleText, suspendCardInfoText, thresholdTitleText, thresholdInfoText, atmWithdrawalText,
                eCommerceTxnLabel, termsText, restrictTransactionsText);
        setLoadingState(true, true);
        // The result arrives later in onControlsResult, which either renders the controls or
        // reports the error.
        viewModel.fetchControls(cardId).observe(this, this::onControlsResult);
        thresholdEditText.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Reacts to each suspend switch change. It reverts the switch when there is no network, greys
     * the save button while the switch is on, and then picks one of three paths by comparing the
     * switch with the loaded state.
     */
    public void updateSuspendState(boolean isChecked) {
        if (!AppUtils.isNetworkAvailable(VMCPApplication.getAppContext())) {
            showError(getString(R.string.error_network_unavailable_try_again));
            suspendCardSwitch.setChecked(!isChecked);
            return;
        }
        if (isResumed) {
            sendToggleEvent(isChecked);
        }
        primaryActionButton.setAlpha(isChecked ? 0.6f : 1f);
        primaryActionButton.setClickable(!isChecked);
        primaryActionButton.setEnabled(!isChecked);
        // Example: loading a suspended card checks the switch, and that first call only clears the
        // flag. Checking the switch on an active card asks for confirmation. Unchecking it on a
        // suspended card reactivates right away.
        if (firstSuspendUpdate && isCardSuspended) {
            firstSuspendUpdate = false;
        } else if (isChecked && !isCardSuspended) {
            showSuspendConfirmation();
        } else if (!isChecked && isCardSuspended) {
            // Reactivation is sent without a confirmation dialog. createGlobalControl reads the
            // now unchecked switch and builds the request from it.
            setLoadingState(true, true);
            viewModel.updateControls(cardId, buildControlDetails()).observe(this, this::onControlsRefreshed);
        }
    }

    /**
     * Records a tap on the suspend toggle with the screen and flow names supplied by
     * ActionFragment.
     */
    private void sendToggleEvent(boolean isChecked) {
        AnalyticsParams2 analyticsEvent = new AnalyticsParams2.Builder()
                .setButton(ActionType.SUSPEND_CARD_TOGGLE)
                .setScreen(getScreenName2())
                .setFlow(getFlowName2())
                .build();
        SessionHolder.register(new ButtonToggleEvent(analyticsEvent));
    }

    /**
     * Enables the threshold field only when the box is checked and the card is not suspended. When
     * the box is unchecked and the field holds no digits or zero, the loaded or default amount is
     * restored and any error is cleared.
     */
    public void onThresholdCheckChanged(CompoundButton buttonView, boolean isChecked) {
        setThresholdEnabled(isChecked && !suspendCardSwitch.isChecked());
        if (!suspendCardSwitch.isChecked()) {
            ViewUtils.showOrHideKeyboard(thresholdEditText, isChecked);
        }
        if (!isChecked) {
            BigInteger amount = parseAmount(thresholdEditText.getText().toString());
            // parseAmount returns -1 when the text has no digits. For example, a field showing
            // only a currency symbol parses to -1 and is reset.
            if (amount.intValue() == -1 || amount.equals(BigInteger.ZERO)) {
                updateThresholdField();
                if (thresholdEditText.getError() != null) {
                    thresholdEditText.clearError();
                }
            }
        }
    }

    public void onThresholdTextChanged() {
        formatAmountText(thresholdEditText);
    }

    /**
     * Shows or hides the keyboard on focus only while the threshold is checked and the card is not
     * suspended.
     */
    public void onThresholdFocusChanged(View view1, boolean isFocused) {
        if (!thresholdCheckBox.isChecked()) return;
        if (suspendCardSwitch.isChecked()) return;
        ViewUtils.showOrHideKeyboard(view1, isFocused);
    }

    /**
     * Validates the threshold, records save analytics, then sends the full control set. Returning
     * early on an invalid amount leaves the widgets as they are.
     */
    public void saveTransactionControls() {
        ViewUtils.showOrHideKeyboard(primaryActionButton, false);
        boolean isThresholdCheckboxChecked = !suspendCardSwitch.isChecked() && thresholdCheckBox.isChecked();
        String amount = thresholdEditText.getText().toString();
        // An active threshold must parse to at least 1. Empty text (-1) and "0" both show the
        // error.
        if (isThresholdCheckboxChecked && parseAmount(amount).longValue() < 1) {
            thresholdEditText.showError(thresholdErrorMessage, R.id.id_invalid_txnThreshold_error);
            ViewUtils.dispatch(new Object[]{thresholdEditText}, -439932052, 439932053, (int) System.currentTimeMillis());
            return;
        }

        AnalyticsEvent2.Builder analyticsEvent = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.SAVE)
                .setScreenName(getScreenName2())
                .setFlowName(getFlowName2());

        // The limit flag reflects the loaded thresholdAmount, while the amount reported is the raw
        // field text.
        if (thresholdAmount > 0) {
            analyticsEvent.setTransactionLimit(Boolean.toString(true));
        } else {
            analyticsEvent.setTransactionLimit(Boolean.toString(false));
        }
        analyticsEvent.setDeclineInternationalTransaction(Boolean.toString(internationalTxnBlocked));
        analyticsEvent.setDeclineAtmTransaction(Boolean.toString(atmWithdrawalBlocked));
        analyticsEvent.setDeclineOnlineTransaction(Boolean.toString(eCommerceBlocked));
        analyticsEvent.setAmount(amount);
        SessionHolder.register(new ButtonTapEvent(analyticsEvent.build()));
        // Gives the detail rows their enabled look again before the loading state is applied.
        setEnabledRecursive(granularControlsContainer, true);
        setLoadingState(true, true);

        viewModel.updateControls(cardId, buildControlDetails()).observe(this, this::onControlsRefreshed);
    }

    /**
     * Uses only the first global control. The threshold amount is overwritten only when the
     * response carries a non-empty value, and the default limit is read only when a threshold is
     * supported.
     */
    private void applyGlobalControl(TransactionControlDetails control) {
        if (DeviceInfoHelper.isNonEmptyCollection(control.getGlobalControls())) {
            hasGlobalControl = true;
            GlobalControl ctl = control.getGlobalControls().get(0);
            isThresholdEnabled = ctl.isDeclineThresholdSupported();
            if (!TextUtils.isEmpty(ctl.getDeclineThreshold())) {
                thresholdAmount = Double.valueOf(ctl.getDeclineThreshold()).longValue();
            }
            if (ctl.getIsControlEnabled()) {
                isCardSuspended = ctl.getShouldDeclineAll();
            } else {
                isCardSuspended = false;
            }
            if (isThresholdEnabled) {
                // A missing default amount becomes 0, so thresholdLimit is never left unset from a
                // null.
                Long threshold = ctl.getDefaultDeclineThresholdAmount() == null ? 0L : ctl.getDefaultDeclineThresholdAmount();
                thresholdLimit = threshold;
            }
        } else {
            isCardSuspended = false;
            hasGlobalControl = false;
        }
    }

    /**
     * Scans each transaction control, marking its type as available and recording whether it is
     * blocked. If a type appears more than once, the later entry wins.
     */
    private void applyTransactionControls(TransactionControlDetails controls) {
        if (DeviceInfoHelper.isNonEmptyCollection(controls.getTransactionControls())) {
            for (TransactionControl control : controls.getTransactionControls()) {
                // A null type becomes an empty string, so hashCode cannot throw.
                String type = Strings.nullToEmpty(control.getControlType());
                int hash = type.hashCode();
                // the control type is only decoded once its hash matches
                if (hash == 1827407209) {
                    Object[] decoded = new Object[1];
                    decodeString(null, new int[]{}, true, decoded);
                    if (type.equals(((String) decoded[0]).intern())) {
                        atmWithdrawalAvailable = true;
                        // A control counts as blocked only when it is both enabled and declining
                        // all.
                        atmWithdrawalBlocked = control.getIsControlEnabled() && control.getShouldDeclineAll();
                    }
                } else if (hash == 942145103) {
                    Object[] decoded = new Object[1];
                    decodeString("", new int[]{}, true, decoded);
                    if (type.equals(((String) decoded[0]).intern())) {
                        eCommerceAvailable = true;
                        eCommerceBlocked = control.getIsControlEnabled() && control.getShouldDeclineAll();
                    }
                } else if (hash == 366579557) {
                    Object[] decoded = new Object[1];
                    decodeString("", new int[]{}, false, decoded);
                    if (type.equals(((String) decoded[0]).intern())) {
                        internationalTxnAvailable = true;
                        internationalTxnBlocked = control.getIsControlEnabled() && control.getShouldDeclineAll();
                    }
                }
            }
        }
    }

    /**
     * Order matters: both apply methods must fill the fields before renderControls reads them, and
     * postInitialState must run after the check-change listeners fired by rendering.
     */
    public void onControlsLoaded(TransactionControlDetails controls) {
        loader.setVisibility(View.GONE);
        cardControlsLayout.setVisibility(View.VISIBLE);
        applyGlobalControl(controls);
        applyTransactionControls(controls);
        renderControls();
        postInitialState();
        setLoadingState(true, false);
    }

    /**
     * Pushes the loaded fields into the widgets. setChecked calls here fire the switch and
     * threshold listeners when the state changes.
     */
    private void renderControls() {
        suspendCardSwitch.setChecked(isCardSuspended);
        lockIcon.setImageResource(isCardSuspended ? R.drawable.ic_lock_card : R.drawable.ic_unlock_card);
        updateThresholdField();
        updateCheckBoxes();
        updateRowVisibility();
        applyTermsLink();
    }

    /**
     * Shows the loaded threshold or, when that is 0, the default limit. For example,
     * thresholdAmount 0 with thresholdLimit 500 formats 500. This also sets amountFormat for all
     * later parsing.
     */
    private void updateThresholdField() {
        long threshold = thresholdAmount > 0 ? thresholdAmount : thresholdLimit;
        BigInteger thresholdExpr = BigDecimal.valueOf(threshold).toBigInteger();
        amountFormat = AmountFormatter.format(appSession.getSessionStore().getLocale(), currencyCode, thresholdExpr, false);
        // Cleared before setText so the text change fired by setText re-arms the flag rather than
        // reformatting.
        amountFormatPending = false;
        thresholdEditText.setText(amountFormat.getFormatted());
        ViewUtils.dispatch(new Object[]{thresholdEditText}, -439932052, 439932053, (int) System.currentTimeMillis());
    }

    private void updateCheckBoxes() {
        atmWithdrawalCheckBox.setChecked(atmWithdrawalBlocked);
        internationalTxnCheckBox.setChecked(internationalTxnBlocked);
        eCommerceCheckBox.setChecked(eCommerceBlocked);
        // The threshold box is checked only when a threshold above 0 was loaded. Changing it fires
        // onThresholdCheckChanged.
        thresholdCheckBox.setChecked(thresholdAmount > 0);
    }

    /**
     * Hides every row whose control was not in the response. This method only ever shows the save
     * button and only ever hides the restrict text, so a visibility set by the layout otherwise
     * stands.
     */
    private void updateRowVisibility() {
        suspendCardRowLayout.setVisibility(hasGlobalControl ? View.VISIBLE : View.GONE);

        thresholdRow.setVisibility(hasGlobalControl && isThresholdEnabled ? View.VISIBLE : View.GONE);

        atmWithdrawalRow.setVisibility(atmWithdrawalAvailable ? View.VISIBLE : View.GONE);
        atmWithdrawalDivider.setVisibility(atmWithdrawalAvailable ? View.VISIBLE : View.GONE);

        internationalTxnRow.setVisibility(internationalTxnAvailable ? View.VISIBLE : View.GONE);
        internationalTxnDivider.setVisibility(internationalTxnAvailable ? View.VISIBLE : View.GONE);

        eCommerceRow.setVisibility(eCommerceAvailable ? View.VISIBLE : View.GONE);
        eCommerceDivider.setVisibility(eCommerceAvailable ? View.VISIBLE : View.GONE);

        // The save button is shown when at least one editable control exists.
        if (isThresholdEnabled || atmWithdrawalAvailable || internationalTxnAvailable || eCommerceAvailable) {
            primaryActionButton.setVisibility(View.VISIBLE);
        }

        if (!atmWithdrawalAvailable && !internationalTxnAvailable && !eCommerceAvailable) {
            restrictTransactionsText.setVisibility(View.GONE);
        }
    }

    /**
     * On an armed change, parses the digits, formats them (zero when there are none) and rewrites
     * the field. The layout path follows the loaded amountFormat alignment, not the new result's.
     */
    private void formatAmountText(EditText editText) {
        if (amountFormatPending) {
            String amount = editText.getText().toString();
            final BigInteger current = parseAmount(amount);
            AmountFormatter.FormattedAmount result = AmountFormatter.format(appSession.getSessionStore().getLocale(), currencyCode,
                    current.intValue() != -1 ? current : BigInteger.ZERO, false);
            amountFormatPending = false;

            if (amountFormat.getAlignment() == AmountFormatter.Alignment.LEFT) {
                formatAmountLeft(editText, amount, current, result);
            } else {
                formatAmountRight(editText, amount, current, result);
            }
        } else {
            amountFormatPending = true;
        }
    }

    /**
     * For left-side symbols, keeps the cursor steady across reformatting. When the text no longer
     * starts with the symbol, the cursor moves to the end. Example: "$1234" with the cursor at 5,
     * formatted as "$1,234", puts the cursor at 6.
     */
    private void formatAmountLeft(EditText editText, String amount, BigInteger amountBigInt, AmountFormatter.FormattedAmount result) {
        boolean atEnd = !amount.startsWith(amountFormat.getSymbol());
        int newPosition;
        // With no digits left, the field is reduced to the symbol alone and the cursor goes after
        // it.
        if (amountBigInt.intValue() == -1) {
            editText.setText(result.getSymbol());
            newPosition = result.getSymbol().length();
        } else {
            int oldPosition = editText.getSelectionStart();
            int lengthDifference = result.getFormatted().length() - amount.length();
            editText.setText(result.getFormatted());
            newPosition = atEnd ? result.getFormatted().length() : oldPosition + lengthDifference;
        }
        editText.setSelection(newPosition);
    }

    /**
     * For right-side symbols, forces end alignment and right-to-left direction, then places the
     * cursor. When the text no longer ends with the symbol, the cursor goes just before the one
     * separator character and the symbol. Example: a 7-character result with a 1-character symbol
     * puts it at 5.
     */
    private void formatAmountRight(EditText editText, String amount, BigInteger amountBigInt, AmountFormatter.FormattedAmount result) {
        boolean atStart;
        int newPosition;
        editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        editText.setTextDirection(View.TEXT_DIRECTION_RTL);
        atStart = !amount.endsWith(amountFormat.getSymbol());

        // With no digits left, the field shows a decodeString piece followed by the symbol, and
        // the cursor goes to the start.
        if (amountBigInt.intValue() == -1) {
            Object[] decoded = new Object[1];
            decodeString("", new int[]{}, true, decoded);
            editText.setText(((String) decoded[0]).intern() + result.getSymbol());
            newPosition = 0;
        } else {
            int oldPosition = editText.getSelectionStart();
            int lengthDifference = result.getSymbol().length() + 1;
            int newLength = result.getFormatted().length();

            editText.setText(result.getFormatted());
            newPosition = atStart ? newLength - lengthDifference : oldPosition + (newLength - amount.length());
        }

        editText.setSelection(newPosition);
    }

    /**
     * Keeps only digit characters, so separators are dropped. For example, "$1,250" becomes 1250
     * and "12.50" becomes 1250. No digits gives the sentinel -1, and a digit run beyond the long
     * range makes Long.valueOf throw.
     */
    private BigInteger parseAmount(String amount) {
        StringBuilder amountBuilder = new StringBuilder();
        for (char c : amount.toCharArray()) {
            if (Character.isDigit(c)) {
                amountBuilder.append(c);
            }
        }
        long amt = TextUtils.isEmpty(amountBuilder.toString())
                ? -1
                : Long.valueOf(buildAmountString(amount, amountBuilder));
        return BigInteger.valueOf(amt);
    }

    /**
     * For left-aligned formats whose text contains the symbol but does not start with it, moves
     * the first digit to the end and treats it as the newest. Example: "5$123" gives digits
     * "5123", which become "1235".
     */
    private String buildAmountString(String amount, StringBuilder amountBuilder) {
        if (amountFormat.getAlignment() == AmountFormatter.Alignment.LEFT) {
            if (amount.contains(amountFormat.getSymbol()) && !amount.startsWith(amountFormat.getSymbol())) {
                amountBuilder = new StringBuilder(amountBuilder.substring(1)).append(amountBuilder.charAt(0));
            }
        }
        return amountBuilder.toString();
    }

    /**
     * Renders the terms text with its links; any tapped link goes to onTermsLinkClicked.
     */
    private void applyTermsLink() {
        HyperlinkTextHelper.setHtmlWithLinks(termsText, termsInfo, link -> onTermsLinkClicked(), true);
    }

    /**
     * Records the link tap with a fixed card-controls screen name, then opens the legal screen.
     */
    private void onTermsLinkClicked() {
        ScreenEvent5 analyticsEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.TERMS_AND_PRIVACY)
                .setScreen(ScreenName.CARD_CONTROLS)
                .setFlow(getFlowName2())
                .build();
        SessionHolder.register(new LinkTapEvent(analyticsEvent));

        openTermsAndConditions();
    }

    /**
     * Opens the legal screen with terms, privacy and disclosure texts, selecting the terms tab.
     */
    private void openTermsAndConditions() {
        Intent intent = LegalActivity.createIntent(getActivity(),
                LegalTexts.getTermsAndConditions(),
                LegalTexts.getPrivacyPolicyText(),
                LegalTexts.getDisclosuresText(),
                LegalTab.TERMS_CONDITIONS.getTabPosition());
        startActivity(intent);
    }

    /**
     * Greys or restores a view tree. Only Button subclasses, including CheckBox and SwitchCompat,
     * can end up clickable and enabled; every other view is set non-clickable and disabled either
     * way. Alpha is 1 when enabled and 0.6 when not.
     */
    void setEnabledRecursive(View rootView, boolean enabled) {
        rootView.setClickable(rootView instanceof Button && enabled);
        rootView.setEnabled(rootView instanceof Button && enabled);
        rootView.setAlpha(enabled ? 1f : 0.6f);

        // recurse down
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);

                // text views inside a float label layout are left untouched
                if (group instanceof FloatLabelLayout && view instanceof TextView) {
                    continue;
                }
                setEnabledRecursive(view, enabled);
            }
            return;
        }
        // leaf views are important for accessibility only while enabled
        rootView.setImportantForAccessibility(enabled
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Builds the update request from the current widgets. The global control is included only when
     * one was loaded. A transaction control is included only for the types the response contained,
     * and an empty list is left unset.
     */
    TransactionControlDetails buildControlDetails() {
        TransactionControlDetails control = new TransactionControlDetails();
        if (hasGlobalControl) {
            control.setGlobalControls(Collections.singletonList(createGlobalControl()));
        }
        List<TransactionControl> controls = new ArrayList<>();
        if (atmWithdrawalAvailable) {
            // Each control type comes from decodeString with the same arguments as the matching
            // branch in applyTransactionControls, so the types sent match the types read.
            Object[] decoded = new Object[1];
            decodeString(null, new int[]{}, true, decoded);
            controls.add(createTransactionControl(atmWithdrawalCheckBox, ((String) decoded[0]).intern()));
        }
        if (internationalTxnAvailable) {
            Object[] decoded = new Object[1];
            decodeString("", new int[]{}, false, decoded);
            controls.add(createTransactionControl(internationalTxnCheckBox, ((String) decoded[0]).intern()));
        }
        if (eCommerceAvailable) {
            Object[] decoded = new Object[1];
            decodeString("", new int[]{}, true, decoded);
            controls.add(createTransactionControl(eCommerceCheckBox, ((String) decoded[0]).intern()));
        }
        if (DeviceInfoHelper.isNonEmptyCollection(controls)) {
            control.setTransactionControls(controls);
        }
        return control;
    }

    /**
     * Asks the user to confirm a suspension. The button listeners are attached in onShow because
     * getButton returns the dialog buttons only once it is showing, which is why both are
     * null-checked.
     */
    private void showSuspendConfirmation() {
        final AlertDialog updateControlsDialog = DialogFactory.createAlertDialog(
                DialogFactory.DialogType.CONFIRM_SUSPEND_CARD, getActivity());
        updateControlsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AnalyticsTracker.trackFlow(EventLabel.CARD_CONTROL_CONFIRMATION.getValue());
                AnalyticsEvent3 analyticsEvent2 = new AnalyticsEvent3.Builder()
                        .setScreenName(getScreenName2())
                        .setFlowName(getFlowName2())
                        .setEventLabel(EventLabel.CARD_CONTROL_CONFIRMATION)
                        .build();
                SessionHolder.register(new ModalLoadEvent(analyticsEvent2));

                Button accept = updateControlsDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (accept != null) {
                    accept.setOnClickListener(view -> {
                        updateControlsDialog.dismiss();
                        {
                            ScreenEvent5 analyticsEvent = new ScreenEvent5.Builder()
                                    .setLinkLabel(AnalyticsAction.LOCK)
                                    .setScreen(getScreenName2())
                                    .setSubScreen(EventLabel.CARD_CONTROL_CONFIRMATION)
                                    .setFlow(FlowName.CARD_CONTROL)
                                    .build();
                            SessionHolder.register(new LinkTapEvent(analyticsEvent));

                            AnalyticsParams2 buttonParams = new AnalyticsParams2.Builder()
                                    .setButton(ActionType.CONTINUE)
                                    .setScreen(getScreenName2())
                                    .setFlow(getFlowName2())
                                    .build();
                            SessionHolder.register(new ButtonToggleEvent(buttonParams));

                            // Confirming sends the update while the switch is on, so
                            // createGlobalControl marks the card to decline all transactions.
                            setLoadingState(true, true);
                            viewModel.updateControls(cardId, buildControlDetails())
                                    .observe(TransactionControlsFragment.this, result ->
                                            onControlsRefreshed(result));
                        }
                    });
                }

                Button reject = updateControlsDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (reject != null) {
                    reject.setOnClickListener(view -> {
                        updateControlsDialog.dismiss();
                        {
                            ScreenEvent5 analyticsEvent = new ScreenEvent5.Builder()
                                    .setLinkLabel(AnalyticsAction.CANCEL)
                                    .setScreen(getScreenName2())
                                    .setSubScreen(EventLabel.CARD_CONTROL_CONFIRMATION)
                                    .setFlow(FlowName.CARD_CONTROL)
                                    .build();
                            SessionHolder.register(new LinkTapEvent(analyticsEvent));

                            AnalyticsParams2 buttonParams = new AnalyticsParams2.Builder()
                                    .setButton(ActionType.CANCEL)
                                    .setScreen(getScreenName2())
                                    .setFlow(getFlowName2())
                                    .build();
                            SessionHolder.register(new ButtonToggleEvent(buttonParams));

                            // Cancelling unchecks the switch, which calls
                            // updateSuspendState(false). Because the loaded state is not
                            // suspended, no request is sent.
                            suspendCardSwitch.setChecked(false);
                        }
                    });
                }
            }
        });
        updateControlsDialog.show();
    }

    /**
     * The enabled and decline-all flags both follow the checkbox, so a checked box blocks the type
     * and an unchecked one turns the control off.
     */
    private TransactionControl createTransactionControl(CheckBox controlChangeEvent, String controlType) {
        TransactionControl transactionControl = new TransactionControl();
        transactionControl.setControlType(controlType);
        transactionControl.setShouldDeclineAll(controlChangeEvent.isChecked());
        transactionControl.setIsControlEnabled(controlChangeEvent.isChecked());
        return transactionControl;
    }

    /**
     * Picks one of three global states. With the switch on, the card is suspended and keeps the
     * loaded threshold when the threshold box is checked. Otherwise, a checked threshold sends the
     * parsed field; for example "$1,250" is sent as "1250". Otherwise the control is off.
     */
    private GlobalControl createGlobalControl() {
        GlobalControl globalControl = new GlobalControl();
        if (isThresholdEnabled) {
            // The default limit is echoed back only when thresholds are supported.
            globalControl.setDefaultDeclineThresholdAmount(thresholdLimit);
        }
        globalControl.setDeclineThresholdSupported(isThresholdEnabled);
        String amount = thresholdEditText.getText().toString();
        if (suspendCardSwitch.isChecked()) {
            globalControl.setIsControlEnabled(true);
            globalControl.setShouldDeclineAll(true);
            globalControl.setDeclineThreshold(isThresholdEnabled && thresholdCheckBox.isChecked() ? String.valueOf(thresholdAmount) : null);
        } else if (isThresholdEnabled && thresholdCheckBox.isChecked()) {
            globalControl.setIsControlEnabled(true);
            globalControl.setShouldDeclineAll(false);
            globalControl.setDeclineThreshold(parseAmount(amount).toString());
        } else {
            globalControl.setIsControlEnabled(false);
            globalControl.setShouldDeclineAll(false);
            globalControl.setDeclineThreshold(null);
        }
        return globalControl;
    }

    /**
     * Posts the greying step to the current thread's looper, so it runs after the check-change
     * listeners fired by renderControls. It then disables the save button and the detail rows
     * while the card is suspended.
     */
    private void postInitialState() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (suspendCardSwitch.isChecked()) {
                    primaryActionButton.setClickable(false);
                    primaryActionButton.setEnabled(false);
                    primaryActionButton.setAlpha(0.6f);
                    primaryActionButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                setEnabledRecursive(granularControlsContainer, !suspendCardSwitch.isChecked());
                // The threshold field stays editable only when a threshold was loaded and the card
                // is active.
                setThresholdEnabled(thresholdAmount > 0 && !suspendCardSwitch.isChecked());
            }
        });
    }

    /**
     * Sets the edit text's interaction flags directly, because setEnabledRecursive leaves TextView
     * children of a FloatLabelLayout untouched and EditText is a TextView.
     */
    void setThresholdEnabled(boolean enabled) {
        setEnabledRecursive(thresholdLayout, enabled);
        thresholdEditText.setEnabled(enabled);
        thresholdEditText.setClickable(enabled);
        thresholdEditText.setLongClickable(enabled);
        thresholdEditText.setFocusable(enabled);
        thresholdEditText.setFocusableInTouchMode(enabled);
        thresholdEditText.setImportantForAccessibility(enabled
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * A non-null error wins; otherwise the loaded data is rendered.
     */
    public void onControlsResult(Resource<TransactionControlDetails> result) {
        if (result.error != null) {
            showFailure(result.error);
        } else {
            onControlsLoaded(result.data);
        }
    }

    /**
     * After an update, an error is reported; otherwise showSaveResult picks the message.
     */
    public void onControlsRefreshed(Resource<TransactionControlDetails> result) {
        if (result.error != null) {
            showFailure(result.error);
        } else {
            showSaveResult();
        }
    }

    /**
     * Compares the loaded suspend state with the switch. A new suspension and a plain update hand
     * a message to the host. A reactivation shows its message, refetches so the loaded state is
     * read again, and notifies the host.
     */
    public void showSaveResult() {
        if (!isCardSuspended && suspendCardSwitch.isChecked()) {
            lockIcon.setImageResource(R.drawable.ic_lock_card);
            AnalyticsTracker.trackAction(R.string.ctc_card_suspend_success, ScreenName.CARD_CONTROLS.getValue());
            setLoadingState(true, false);
            listener.onSaveTransactionControls(suspendSuccessMessage);
        } else if (isCardSuspended && !suspendCardSwitch.isChecked()) {
            lockIcon.setImageResource(R.drawable.ic_unlock_card);
            AnalyticsTracker.trackAction(R.string.ctc_card_reactivation_success, ScreenName.CARD_CONTROLS.getValue());
            AlertUtils.showMessage(getActivity(), reactivationSuccessMessage, AlertUtils.MessageType.SUCCESS, false);
            viewModel.fetchControls(cardId).observe(this, this::onControlsResult);
            listener.onSuccessfulCardReactivation();
        } else {
            AnalyticsTracker.trackAction(R.string.ctc_update_controls_success, ScreenName.CARD_CONTROLS.getValue());
            setLoadingState(true, false);
            listener.onSaveTransactionControls(updateSuccessMessage);
        }
    }

    /**
     * Hides the loader, ends the loading state and passes the exception to the host.
     */
    public void showFailure(ApiException2 e) {
        loader.setVisibility(View.GONE);
        setLoadingState(true, false);
        listener.onFailure(e);
    }

    /**
     * Implemented by the host activity; onAttach casts the context to it.
     */
    public interface TransactionControlsCallback {
        void onFailure(ApiException2 e);

        void onSaveTransactionControls(String successMessage);

        void onSuccessfulCardReactivation();
    }

    /**
     * Byte table read by decodeString and decodeName.
     */
    private static byte[] encodedBytes = new byte[]{};

    /**
     * Character table that decodeString slices from.
     */
    private static char[] charTable = new char[]{};

    // Decodes an obfuscated string constant into result[0]
    private static void decodeString(String input, int[] params, boolean reverse, Object[] result) {
        try {
            // Null or empty input returns before params is read.
            if (input == null || input.isEmpty()) { result[0] = ""; return; }
            byte[] flags = input != null ? input.getBytes("") : null;
            DecodeState2 state = new DecodeState2();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            // Maps every table character through a single-int static method found by reflection.
            // The Method is cached in ReflectionCache.methodCache under a fixed key, so the lookup
            // runs only once.
            char[] table = charTable;
            if (table != null) {
                char[] mapped = new char[table.length];
                for (int i = 0; i < table.length; i++) {
                    Object mapping = ReflectionCache.methodCache.get(-1806255874);
                    if (mapping == null) {
                        Class<?> type = (Class<?>) ReflectionCache.findClass(1820, 35, (char) 0);
                        Object[] name = new Object[1];
                        decodeName((byte) 3, (byte) 0, (byte) 0, name);
                        mapping = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1806255874, mapping);
                    }
                    mapped[i] = (Character) ((Method) mapping).invoke(null, (int) table[i]);
                }
                table = mapped;
            }
            // Takes length characters starting at offset from the mapped table.
            char[] chars = new char[length];
            System.arraycopy(table, offset, chars, 0, length);
            if (flags != null) {
                char[] decoded = new char[length];
                state.index = 0;
                char previous = '\0';
                // Combines each character with the previous output character through one of two
                // two-int methods, chosen by that position's flag byte. The third cached method
                // receives the state and is relied on to advance state.index.
                while (state.index < length) {
                    int index = state.index;
                    char current = chars[state.index];
                    Object transform;
                    if (flags[state.index] == 1) {
                        transform = ReflectionCache.methodCache.get(189005489);
                        if (transform == null) {
                            Class<?> type = (Class<?>) ReflectionCache.findClass(1386, 42, (char) 28911);
                            byte seed = (byte) (encodedBytes[0] - 1);
                            Object[] name = new Object[1];
                            decodeName(seed, seed, seed, name);
                            transform = type.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(189005489, transform);
                        }
                    } else {
                        transform = ReflectionCache.methodCache.get(1076509170);
                        if (transform == null) {
                            Class<?> type = (Class<?>) ReflectionCache.findClass(1386, 42, (char) 28911);
                            byte seed = encodedBytes[0];
                            byte count = (byte) (seed - 1);
                            Object[] name = new Object[1];
                            decodeName(seed, count, count, name);
                            transform = type.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(1076509170, transform);
                        }
                    }
                    decoded[index] = (Character) ((Method) transform).invoke(null, (int) current, (int) previous);
                    previous = decoded[state.index];

                    Object advance = ReflectionCache.methodCache.get(1378882838);
                    if (advance == null) {
                        Class<?> type = (Class<?>) ReflectionCache.findClass(1317, 34, (char) 0);
                        byte seed = (byte) encodedBytes.length;
                        byte count = (byte) (seed - 4);
                        Object[] name = new Object[1];
                        decodeName(seed, count, count, name);
                        advance = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(1378882838, advance);
                    }
                    ((Method) advance).invoke(null, state, state);
                }
                chars = decoded;
            }
            // Rotates left by rotation. For example, length 5 with rotation 2 turns "abcde" into
            // "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (state.index = 0; state.index < length; state.index++) {
                    reversed[state.index] = chars[length - state.index - 1];
                }
                chars = reversed;
            }
            // Subtracts shift from every character code.
            if (shift > 0) {
                for (state.index = 0; state.index < length; state.index++) {
                    chars[state.index] = (char) (chars[state.index] - params[2]);
                }
            }
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            Throwable cause = thrown.getCause();
            throw rethrowUnchecked(cause != null ? cause : thrown);
        }
    }

    // Builds a reflective member name from the encoded byte table
    private static void decodeName(byte seed, int count, byte start, Object[] result) {
        // Produces count * 4 + 1 bytes. The first is seed + 69, and each later byte is the
        // previous value minus the next table entry. For example, count 2 yields 9 bytes.
        int index = 4 - start * 2;
        byte[] data = encodedBytes;
        int value = seed + 69;
        int last = count * 4;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        // Without a table, the starting value is mirrored around last and the read index moves
        // forward by one.
        if (data == null) {
            value = -value + last;
            index++;
            position = -1;
        }
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                // The high-byte String constructor turns each byte into one character with a zero
                // high byte.
                result[0] = new String(bytes, 0);
                return;
            }
            value = -data[index] + value;
            index++;
        }
    }

    /**
     * Throws any Throwable without declaring it, since generic erasure removes the cast. The
     * RuntimeException return type lets callers write throw, though the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
