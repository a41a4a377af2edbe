/*
 * Runs an add-funds screen: it loads funding options for a card, checks the entered amount against
 * their minimum and maximum, lets the user pick a funding account, gets that account's fee either
 * from the account itself or from a separate fee request, and submits a load-funds request with
 * the entered security code. Network results come back through anonymous callbacks that first
 * check isFragmentReady, while the fields transferFunds, selectedAccount and selectedAmount carry
 * state from one step to the next. The host context must implement FundActionListener, and it is
 * told of a successful transfer. Static decoders rebuild keys, log messages and an intent action
 * from character tables, using methods found by reflection and cached in
 * DynamicLoader.methodCache.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.rest.model.loadtransferfunds.Amount;
import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFeeInfo;
import com.pelvinex.android.common.rest.model.loadtransferfunds.FundingOptions;
import com.pelvinex.android.common.rest.model.loadtransferfunds.LoadFundsRequest;
import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DrawableUtils;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.callback.ScreenCallbacks;
import com.pelvinex.android.vdca.app.callback.Callback2;
import com.pelvinex.android.vdca.app.callback.TransferCallback2;
import com.pelvinex.android.vdca.app.errors.ErrorCode;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ReasonSanitizer;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.error5.ErrorResponse;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.runtime.DynamicLoader;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.strings.DecodeState;
import com.pelvinex.android.vdca.app.strings.KeyedDecodeState;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.fp.InstrumentAlertType;
import com.pelvinex.android.vdca.app.fp.UrlBuilder;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.FloatLabelLayout;
import com.pelvinex.android.vmcp.views.RoundedCardArtView;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AddFundsFragment extends AddFundFragment {

    /**
     * Log tag passed to every ConsoleLogger call in this class.
     */
    static final String TAG = "";

    // Tables used by the string decoders below.
    private static byte[] keyBytes;
    /**
     * Character table read by decodeString; initCharTable assigns it during static initialisation,
     * before any decoder can run.
     */
    private static char[] encodedChars;
    /**
     * Key bytes and character table for decodeOptionsCallbackString and its method-name helper;
     * nothing in this class reassigns them after these initialisers.
     */
    private static byte[] optionsCallbackKeyBytes = new byte[]{};
    private static char[] optionsCallbackChars = new char[]{};
    /**
     * Key bytes read by decodeDialogMethodName when it builds a name longer than one byte.
     */
    private static byte[] dialogKeyBytes = new byte[]{};
    /**
     * decodeDialogString subtracts 4 from this value to get the length seed of every method-name
     * lookup, and one lookup also passes it unchanged as the value seed, so changing it changes
     * all of those names.
     */
    private static int dialogKeyBase = 4;
    private static char[] dialogChars = new char[]{};
    /**
     * Key bytes read by decodeTransferMethodName when it builds a name longer than one byte.
     */
    private static byte[] transferKeyBytes = new byte[]{};
    /**
     * decodeTransferString XORs this with a second constant to key CharPermuter.permute, and also
     * passes it unchanged as the third argument of its per-character method.
     */
    private static long transferKey = 5958172037668165025L;

    static {
        // Every decoder reads these tables, and the static block runs them once when the class is
        // initialised, before any static method can be called.
        initKeyBytes();
        initCharTable();
    }

    /**
     * String.format pattern that bindAmountRange fills with the formatted minimum and maximum
     * amounts; it and the other strings below are set in onViewCreated.
     */
    private String rangeText;
    private String toLabel;
    private String fromLabel;
    /**
     * String.format pattern that showFee fills with the formatted fee.
     */
    private String feeText;
    /**
     * Title of the funding account picker dialog.
     */
    private String dialogTitle;
    /**
     * Funding options from the last successful load; null until onLoadResult stores them, and
     * validateAndContinue starts a load when it is still null.
     */
    FundingOptions transferFunds;
    /**
     * Host context cast in onAttach and cleared in onDetach; a successful transfer is reported to
     * it only while it is set.
     */
    FundActionListener listener;
    /**
     * Hint text whose measured pixel width sets the width of the security code field.
     */
    private String securityCodeHint;
    private String fromHint;
    /**
     * Alert text shown when a transfer fails with reason DPS_31133.
     */
    String exceedLimitError;
    /**
     * URL the prepaid dialog's positive button opens unless a custom funding URL applies.
     */
    String termsUrl;

    /**
     * Funding account chosen in the picker; submitCvv and buildTransferRequest dereference it
     * without a null check, and refreshState clears it.
     */
    FundingOptions.FundingAccount selectedAccount = null;
    /**
     * Fee information that loadFee fetched for the selected account when its fee is computed per
     * load; null until the matching response arrives, and cleared at the start of each fee
     * request.
     */
    TransferFeeInfo selectedAmount = null;

    /**
     * Stores the two arguments under keys that come from decodeString together with a string
     * resource, through AppBootstrap.settingIfEmpty; onCreate reads them back with the same
     * derivation, so the two places must change together.
     */
    public static AddFundsFragment newInstance(String currencyCode, String pageTitle) {
        AddFundsFragment fragment = new AddFundsFragment();
        Bundle bundle = new Bundle();
        Object[] currencyKey = new Object[1];
        decodeString("", new int[]{}, false, currencyKey);
        bundle.putString(AppBootstrap.settingIfEmpty((String) currencyKey[0], R.string.fund_arg_card_key), currencyCode);
        Object[] titleKey = new Object[1];
        decodeString("", new int[]{}, false, titleKey);
        bundle.putString(AppBootstrap.settingIfEmpty((String) titleKey[0], R.string.fund_arg_currency_key), pageTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both values are read back under the same keys newInstance wrote; nothing is read when
        // the fragment was created without arguments.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Object[] currencyKey = new Object[1];
            decodeString("", new int[]{}, false, currencyKey);
            this.currencyCode = getArguments().getString(AppBootstrap.settingIfEmpty((String) currencyKey[0], R.string.fund_arg_card_key));
            Object[] titleKey = new Object[1];
            decodeString("", new int[]{}, false, titleKey);
            this.pageTitle = getArguments().getString(AppBootstrap.settingIfEmpty((String) titleKey[0], R.string.fund_arg_currency_key));
            // The second argument is stored as pageTitle and also handed to setCurrencyCode;
            // buildTransferRequest later uses pageTitle as the currency code of the load amount.
            setCurrencyCode(this.pageTitle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Resource strings are cached here, so every method that formats or shows them relies on
        // the view having been created first.
        this.rangeText = getString(R.string.add_fund_range);
        this.fromHint = getString(R.string.add_fund_from_hint);
        this.toLabel = getString(R.string.add_fund_to);
        this.dialogTitle = getString(R.string.af_funding_cards_dialog_title);
        this.fromLabel = getString(R.string.add_fund_from);
        this.feeText = getString(R.string.add_fund_chargable_fee);
        this.termsUrl = getString(R.string.client_consumer_url);
        this.exceedLimitError = getString(R.string.add_fund_exceed_limit_error);
        this.securityCodeHint = getString(R.string.mpi_hint_security_code);
        // Continue validates the amount; the primary button below submits the security code.
        this.continueButton.setOnClickListener(clickedView -> {
            validateAndContinue();
        });

        this.primaryButton4.setOnClickListener(clickedView -> {
            submitCvv();
        });

        // forceReload is true here, so the range or the prepaid dialog appears as soon as the
        // options arrive.
        loadRange(true);
    }

    /**
     * Does nothing until options have loaded. With at least one funding account it shows the
     * allowed range; with a null or empty account list it shows the prepaid dialog, whose buttons
     * both end the activity.
     */
    void showAmountRange() {
        if (this.transferFunds != null) {
            if (this.transferFunds.getFundingAccounts() != null && !this.transferFunds.getFundingAccounts().isEmpty()) {
                bindAmountRange(this.transferFunds);
            } else {
                showPrepaidDialog();
            }
        }
    }

    /**
     * Requires non-null options with a minimum and a maximum. Amounts arrive as strings: the label
     * shows them through numberFormat, while the input limits truncate them to int, so a minimum
     * of "10.75" and a maximum of "500.99" give limits 10 and 500.
     */
    private void bindAmountRange(FundingOptions options) {
        this.amountRangeView.setVisibility(View.VISIBLE);
        this.amountRangeView
                .setText(String.format(this.rangeText, this.numberFormat.format(Double.valueOf(options.getMinAmount().getAmount())), this.numberFormat.format(Double.valueOf(options.getMaxAmount().getAmount()))));

        this.amountInput.setMinRange((int) Double.parseDouble(options.getMinAmount().getAmount()));
        this.amountInput.setMaxRange((int) Double.parseDouble(options.getMaxAmount().getAmount()));
    }

    private void loadRange(boolean forceReload) {
        // handleOffline has already reported the error when it returns true, so nothing else
        // happens here.
        if (handleOffline()) {
            return;
        }

        showProgress(true);
        // currencyCode is the same card id used for the fee request, the transfer and the card
        // lookups, so all of them act on one card.
        fetchTransferOptions(this.currencyCode, new TransferCallback2() {
            @Override
            public void onLoadResult(FundingOptions transferOptions) {
                // Results that arrive while isFragmentReady is false are ignored, so no view is
                // touched once the fragment is gone.
                if (AddFundsFragment.this.isFragmentReady()) {
                    Object[] message = new Object[1];
                    decodeOptionsCallbackString(null, new int[]{}, true, message);
                    ConsoleLogger.debug(AddFundsFragment.TAG, ((String) message[0]).intern());
                    showProgress(false);
                    // Stored before showAmountRange runs, because that method reads the field
                    // rather than the callback argument.
                    AddFundsFragment.this.transferFunds = transferOptions;
                    if (forceReload) {
                        showAmountRange();
                    }
                }
            }

            @Override
            public void onError(HttpResult failure) {
                if (AddFundsFragment.this.isFragmentReady()) {
                    Object[] message = new Object[1];
                    decodeOptionsCallbackString("", new int[]{}, false, message);
                    ConsoleLogger.debug(AddFundsFragment.TAG, ((String) message[0]).intern());
                    showProgress(false);
                    // transferFunds keeps its earlier value on failure, so the next Continue tap
                    // starts another load if it is still null.
                    handleError(failure);
                }
            }
        });
    }

    /**
     * Runs on Continue. With no options loaded it starts a load that only caches them, then
     * validates at once without waiting for it. Valid input shows the funding accounts; invalid
     * input first shows range information, and once the range label is visible it replays the
     * label with a zoom animation and a new accessibility description.
     */
    private void validateAndContinue() {
        if (handleOffline()) {
            return;
        }
        if (this.transferFunds == null) {
            loadRange(false);
        }

        // The tap is logged before validation, so every Continue tap made while online is recorded
        // whatever the input.
        AnalyticsEvent2 eventData = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONTINUE)
                .setScreenName(ScreenName.ADD_FUNDS).build();
        SessionHolder.register(new ButtonTapEvent(eventData));

        if (this.amountInput.validateAndShowError(false)) {
            showFundAccounts(true);
        } else if (this.amountRangeView.getVisibility() != View.VISIBLE) {
            // showRangeInfo is overridden below to hide the range label afterwards; the label
            // becomes visible again only through bindAmountRange or showFee.
            showRangeInfo(true);
        } else {
            Animation amountViewAnim = AnimationUtils.loadAnimation(this.context, R.anim.zoom_in);
            this.amountRangeView.startAnimation(amountViewAnim);
            // The field error is cleared while the message moves to the range label's content
            // description.
            this.amountInput.setError(null);
            Object[] separator = new Object[1];
            decodeString("", new int[]{}, true, separator);
            // The description joins the threshold error message, a decoded separator and the
            // label's own text, so a screen reader reads the rule together with the allowed range.
            this.amountRangeView.setContentDescription(new StringBuilder()
                    .append(getResources().getString(R.string.ctc_threshold_amount_error_message))
                    .append(((String) separator[0]).intern())
                    .append(this.amountRangeView.getText()));
            AccessibilityHelper.dispatchDelayedEvent(new Object[]{this.amountRangeView}, 1813874516, -1813874516, (int) System.currentTimeMillis());
        }
    }

    /**
     * Returns true after passing an HttpResult.Loading to handleError when AppUtils reports no
     * network; each action method calls it first and stops on true.
     */
    private boolean handleOffline() {
        if (!AppUtils.isNetworkAvailable(this.context)) {
            handleError(new HttpResult.Loading());
            return true;
        }

        return false;
    }

    /**
     * Runs on the primary button. It reads the security code from the first account row and
     * proceeds only when the code validates. For an account whose fee is computed per load it will
     * not submit until selectedAmount holds that fee, since buildTransferRequest reads
     * selectedAmount for such accounts.
     */
    private void submitCvv() {
        if (handleOffline()) {
            return;
        }
        ButtonTapEvent event =
            new ButtonTapEvent(new AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONFIRM).setScreenName(ScreenName.ACCOUNTS).build());
        SessionHolder.register(event);

        // Case 1 and the default of dispatchAction both return null, so only the branch that
        // returns the container's first child can give a view here; a null result skips the submit
        // without any message.
        View parent = (View) dispatchAction(new Object[]{this}, 1297843875, -1297843873, System.identityHashCode(this));
        if (parent != null) {
            ValidatableEditText cvvInput = parent.findViewById(R.id.etCvv);
            if (cvvInput.validate(EventLabel.SUBMIT_BUTTON_TAP)) {
                if (this.selectedAccount.isFeeOnLoadFunds() && this.selectedAmount == null) {
                    loadFee(this.selectedAccount); // the account's fee has not come: load it, and send nothing without it
                } else {
                    submitTransfer(cvvInput.getText().toString());
                }
            }
        }
    }

    @Override
    protected void showRangeInfo(boolean shouldShowError) {
        // The parent's range information is kept; only this class's range label is hidden.
        super.showRangeInfo(shouldShowError);
        this.amountRangeView.setVisibility(View.GONE);
    }

    @Override
    public View createAccountView(boolean isFrom) {
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_addfund_account, null, true);
        ViewGroup cardDetailsLayout = parent.findViewById(R.id.llCardDetails);
        TextView header = parent.findViewById(R.id.accountTitle);
        TextView balance = parent.findViewById(R.id.tvAvailableBalance);
        if (isFrom) {
            if (this.selectedAccount == null) {

                header.setText(this.fromHint);
                cardDetailsLayout.setVisibility(View.GONE);

                parent.setOnClickListener(view -> {
                    showAccountPicker();
                });
            }
        } else {
            header.setText(this.toLabel);
            bindCardDetails(this.currencyCode, parent);

            CardBalance cardBalance = this.sessionState.getCardBalance(this.currencyCode);
            if (cardBalance != null) {
                // Html.fromHtml renders the formatted balance string as styled text.
                balance.setText(Html.fromHtml(cardBalance.getPrimaryAccount().getFormattedBalance(this.context, 0), 0));
            }

        }

        return parent;
    }

    /**
     * Lists each funding account's description in list order, so the tapped position indexes the
     * same list. Requires transferFunds to be loaded; the row that opens this picker is wired only
     * while no account is chosen.
     */
    private void showAccountPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.dialogTitle);

        String[] titles = new String[this.transferFunds.getFundingAccounts().size()];
        for (int index = 0; index < titles.length; index++) {
            titles[index] = this.transferFunds.getFundingAccounts().get(index).getDesc();
        }

        builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // selectedAccount is set before loadFee runs, which matters because loadFee's
                // callback keeps a fee only for the account that is still selected.
                selectedAccount = transferFunds.getFundingAccounts().get(position);
                LinkTapEvent event = new LinkTapEvent(new ScreenEvent5.Builder()
                        .setStringLinkLabel(selectedAccount.getName())
                        .setScreen(ScreenName.ACCOUNTS)
                        .build());
                SessionHolder.register(event);

                // Accounts whose fee depends on the load get it from the server for the entered
                // amount; for the others the fee travels with the account and is shown at once.
                if (selectedAccount.isFeeOnLoadFunds()) {
                    loadFee(selectedAccount);
                } else {
                    showFee(selectedAccount.getFeeAmount());
                }

                // The row switches to the chosen account right away, while a fee request may still
                // be pending.
                showSelectedAccount();
            }
        });

        AnalyticsTracker.trackFlow(EventLabel.CHOOSE_FUNDING_CARD.getValue());
        builder.show();
    }

    /**
     * Looks the card up by id in sessionState and leaves the row untouched when none is found.
     * Card art is loaded by Picasso from the URL for the screen density, with the default art used
     * both as the placeholder and on error.
     */
    private void bindCardDetails(String cardId, View parent) {
        TextView details = parent.findViewById(R.id.tvCardDetails);
        RoundedCardArtView cardArt = parent.findViewById(R.id.ivCardArt);
        PaymentInstrument card = this.sessionState.getInstrument(cardId);
        if (card != null) {
            details.setText(card.getNickname());

            if (card.hasCardArt()) {
                String url = card.getCardArtUrl(AppUtils.getDensityName(this.getActivity()));
                Drawable defaultImage = DrawableUtils.getDrawable(this.context, R.drawable.img_default_card_art);
                VMCPApplication.getPicasso().load(url).error(defaultImage).placeholder(defaultImage).into(cardArt);
            } else {
                cardArt.setImageResource(R.drawable.img_default_card_art);
            }
        }
    }

    void showSelectedAccount() {
        // Turns the first account row into the chosen source: source header, the account's
        // description, back-of-card art and a visible security code field, with the balance hidden
        // and the primary button enabled.
        View parent = (View) dispatchAction(new Object[]{this}, 1297843875, -1297843873, System.identityHashCode(this));
        if (parent != null) {
            ViewGroup cardDetailsLayout = parent.findViewById(R.id.llCardDetails);
            TextView header = parent.findViewById(R.id.accountTitle);
            RoundedCardArtView cardArt = parent.findViewById(R.id.ivCardArt);
            TextView balance = parent.findViewById(R.id.tvAvailableBalance);
            FloatLabelLayout securityCodeFloat = parent.findViewById(R.id.etSecurityCode);
            ValidatableEditText securityCodeInput = parent.findViewById(R.id.etCvv);
            TextView details = parent.findViewById(R.id.tvCardDetails);
            ViewGroup.LayoutParams layoutParams = securityCodeInput.getLayoutParams();
            // The field is sized to the pixel width of the hint text as drawn by the field's own
            // paint, so the hint fits exactly.
            layoutParams.width = (int) securityCodeInput.getPaint().measureText(this.securityCodeHint);
            securityCodeInput.setLayoutParams(layoutParams);
            header.setText(this.fromLabel);
            cardDetailsLayout.setVisibility(View.VISIBLE);
            details.setText(this.selectedAccount.getDesc());
            balance.setVisibility(View.GONE);

            // The only place in this class that enables the primary button, whose click runs
            // submitCvv.
            setButtonEnabled(this.primaryButton4, true);
            VMCPApplication.getPicasso().load(R.drawable.img_back_of_the_card_art).into(cardArt);

            securityCodeFloat.setVisibility(View.VISIBLE);
            securityCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // Only the done action hides the keyboard; returning false leaves every action
                    // to the default handling as well.
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        AppUtils.hideKeyboard(getActivity(), textView);
                    }
                    return false;
                }
            });
            securityCodeInput.requestFocus();
        }
    }

    /**
     * Parses the amount string as a double. A fee above zero is shown in the range label through
     * feeText, while zero or less hides the label, so "0.00" shows nothing and "1.50" shows the
     * formatted fee.
     */
    void showFee(Amount amount) {
        Double transferFee = Double.valueOf(amount.getAmount());
        if (transferFee > 0) {
            this.amountRangeView.setVisibility(View.VISIBLE);
            this.amountRangeView.setText(String.format(this.feeText, this.numberFormat.format(transferFee)));
        } else {
            this.amountRangeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when the options hold no funding accounts. The buttons are wired in onShow because
     * AlertDialog creates them only when the dialog is shown; each listener finishes the activity.
     */
    private void showPrepaidDialog() {
        AlertDialog alertDialog = DialogFactory.create(DialogFactory.DialogType.ADD_FUNDING_CARD_FOR_PREPAID_DIALOG, this.context);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button addButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                if (addButton != null) {
                    addButton.setOnClickListener(v -> {
                        String url = termsUrl;
                        // A custom URL built from this card is used only when the local store
                        // enables it and the builder returned a non-null value; otherwise termsUrl
                        // is opened.
                        String customUrl = UrlBuilder.buildConsumerUrl(sessionState.getInstrument(currencyCode), InstrumentAlertType.MANAGE_FUNDING);
                        if (appSession.getLocalStore().useCustomFundingUrl() && customUrl != null) {
                            url = customUrl;
                        }

                        Object[] action = new Object[1];
                        decodeDialogString("", new int[]{}, true, action);
                        // The intent action comes from decodeDialogString; the activity finishes
                        // right after the intent is started.
                        startActivity(new Intent(((String) action[0]).intern(), Uri.parse(url)));
                        getActivity().finish();
                    });
                }

                if (cancelButton != null) {
                    cancelButton.setOnClickListener(v -> {
                        getActivity().finish();
                    });
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the load-funds request built from the selected account, the amount, the fee and the
     * security code. On success the listener receives result code 208 and a bundle holding the
     * entered amount text; on failure three reasons get their own alerts and every other outcome
     * goes to handleError.
     */
    private void submitTransfer(String cvv) {
        showProgress(true);
        submitFundTransfer(this.currencyCode, buildTransferRequest(cvv), new Callback2() {
            @Override
            public void close() {
                if (AddFundsFragment.this.isFragmentReady()) {
                    Object[] message = new Object[1];
                    // Log messages in both callbacks come from decodeTransferString, each with its
                    // own seed.
                    decodeTransferString("", 1 - TextUtils.getOffsetBefore("", 0), message);
                    ConsoleLogger.debug(AddFundsFragment.TAG, ((String) message[0]).intern());
                    showProgress(false);
                    if (listener != null) {
                        Bundle bundle = new Bundle();
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Object[] amountKey = new Object[1];
                        // The seed here is the sign of the platform scroll friction, mapped to 1,
                        // 0 or -1.
                        decodeTransferString("", scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1, amountKey);
                        // The amount is put in the bundle as the field's text as typed, under a
                        // key from decodeTransferString and the fund_result_amount_key resource.
                        bundle.putString(AppBootstrap.settingIfEmpty((String) amountKey[0], R.string.fund_result_amount_key), amountInput.getText().toString());
                        listener.onFundTransaction(208, bundle);
                    }
                }
                // Runs outside the readiness check, so this card's cached balance is removed after
                // every successful transfer, even when the fragment is gone.
                AddFundsFragment.this.sessionState.removeCardBalance(AddFundsFragment.this.currencyCode);
            }

            @Override
            public void handle(HttpResult failure) {
                Object[] message = new Object[1];
                decodeTransferString("", (ViewConfiguration.getScrollBarSize() >> 8) + 1, message);
                // The failure is logged before the readiness check, so it is recorded even when no
                // view can be updated.
                ConsoleLogger.warn(AddFundsFragment.TAG, ((String) message[0]).intern() + failure);
                if (AddFundsFragment.this.isFragmentReady()) {
                    showProgress(false);
                    if (failure != null) {
                        // String.valueOf turns a null reason into the text "null", which then goes
                        // through the same comparisons.
                        String cardLimitValue = String.valueOf(ErrorResponse.fromResult(failure).getReason());
                        // DPS_31133 shows the exceed-limit alert and finishes the activity;
                        // DPS_29075 shows the message ReasonSanitizer gives for the reason on the
                        // current activity and keeps the screen open; DPS_28199 shows the
                        // sanitised message and finishes.
                        if (cardLimitValue.equals(ErrorCode.DPS_31133.value())) {
                            AlertUtils.showAlert(new AlertUtils.AlertMessage(exceedLimitError,
                                AlertUtils.MessageType.CRITICAL, true));
                            getActivity().finish();
                        } else if (cardLimitValue.equals(ErrorCode.DPS_29075.value())) {
                            FragmentActivity activity = getActivity();
                            VMCPApplication.getInstance();
                            AlertUtils.showAlert(activity, ReasonSanitizer.getErrorMessage(cardLimitValue),
                                AlertUtils.MessageType.CRITICAL, true);
                        } else if (cardLimitValue.equals(ErrorCode.DPS_28199.value()))  {
                            VMCPApplication.getInstance();
                            AlertUtils.showAlert(new AlertUtils.AlertMessage(ReasonSanitizer.getErrorMessage(cardLimitValue),
                                AlertUtils.MessageType.CRITICAL, true));
                            getActivity().finish();
                        } else {
                            handleError(failure);
                        }
                    } else {
                        handleError(failure);
                    }
                }
            }
        });
    }

    /**
     * Copies the identity fields from selectedAccount, so an account must have been chosen first.
     * The load amount is amountValue as Double.toString text, so 25 becomes "25.0", with pageTitle
     * as its currency code.
     */
    private LoadFundsRequest buildTransferRequest(String cvv) {
        LoadFundsRequest request = new LoadFundsRequest();
        request.setAliasId(this.selectedAccount.getAliasId());
        request.setType(this.selectedAccount.getType());
        request.setDesc((this.selectedAccount.getDesc()));
        request.setPan(this.selectedAccount.getPan());

        Amount transferAmount = new Amount();
        transferAmount.setAmount(Double.toString(this.amountValue));
        transferAmount.setCurrencyCode(pageTitle);
        request.setLoadAmount(transferAmount);

        request.setCvv(cvv);

        // The fee comes from selectedAmount for accounts whose fee is computed per load and from
        // the account otherwise; submitCvv waits for selectedAmount so that the first branch never
        // reads null.
        Amount fee;
        if (this.selectedAccount.isFeeOnLoadFunds()) {
            fee = this.selectedAmount.getAmount();
        } else {
            fee = this.selectedAccount.getFeeAmount();
        }

        request.setFeeAmount(fee);

        request.setFeeId(this.selectedAccount.getFeeId());

        return request;
    }

    /**
     * Requests the fee for one account at the current amountValue, sending the alias id and the
     * amount text under two decoded and interned parameter keys.
     */
    void loadFee(FundingOptions.FundingAccount account) {
        Map<String, String> params = new HashMap<>();
        Object[] accountKey = new Object[1];
        decodeString("", new int[]{}, false, accountKey);
        params.put(((String) accountKey[0]).intern(), account.getAliasId());
        Object[] amountKey = new Object[1];
        decodeString("", new int[]{}, false, amountKey);
        params.put(((String) amountKey[0]).intern(), Double.toString(this.amountValue));

        // Cleared before the request so that a fee for an earlier account or amount cannot be
        // submitted while this one is pending.
        this.selectedAmount = null;
        showProgress(true);
        requestFundingFee(this.currencyCode, account.getFeeId(), params, new ScreenCallbacks() {
            @Override
            public void onTransferFunds(TransferFeeInfo transferInfo) {
                if (AddFundsFragment.this.isFragmentReady()) {
                    showProgress(false);
                    // The identity check drops a response for an account that is no longer
                    // selected: if the user picks account A, then B, and A's fee arrives last, it
                    // is ignored. A null result also leaves selectedAmount null, so the next
                    // submit requests the fee again.
                    if (transferInfo != null && account == selectedAccount) {
                        selectedAmount = transferInfo;
                        showFee(transferInfo.getAmount());
                    }
                }
            }

            @Override
            public void onTransferSelected(HttpResult failure) {
                if (AddFundsFragment.this.isFragmentReady()) {
                    showProgress(false);
                    // A failed fee request leaves selectedAmount null, which keeps submitCvv from
                    // sending until a later request succeeds.
                    handleError(failure);
                }
            }
        });
    }

    @Override
    protected void refreshState() {
        // Clears both selections and rebinds the range; transferFunds must be loaded, since
        // bindAmountRange reads its amounts without a null check.
        this.selectedAccount = null;
        this.selectedAmount = null;

        bindAmountRange(this.transferFunds);
    }

    @Override
    public void onAttach(Context context) {
        // The host context must implement FundActionListener; otherwise a ClassCastException
        // carrying the context's text and a decoded suffix is thrown, and the attach fails.
        super.onAttach(context);
        try {
            this.listener = (FundActionListener) context;
        } catch (ClassCastException e) {
            Object[] suffix = new Object[1];
            decodeString("", new int[]{}, true, suffix);
            throw new ClassCastException(context.toString() + ((String) suffix[0]).intern());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a late transfer result from reaching a host the fragment
        // has left.
        if (this.listener != null) {
            this.listener = null;
        }
    }

    /**
     * Called from the static block after initKeyBytes to assign the table that decodeString maps
     * through.
     */
    static void initCharTable() {
        encodedChars = new char[]{};
    }

    /**
     * Assigns the key bytes read by decodeMethodName; their length also seeds one method-name
     * lookup in decodeString.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    private View getRootView() {
        // Returns the first account row through dispatchAction, passing the same constants
        // submitCvv and showSelectedAccount use.
        return (View) dispatchAction(new Object[]{this}, 1297843875, -1297843873, System.identityHashCode(this));
    }

    /**
     * Takes the fragment from args[0] and the view from args[1], so args needs two elements; the
     * view is not used, and null is returned after validation runs.
     */
    private static Object handleContinue(Object[] args) {
        AddFundsFragment instance = (AddFundsFragment) args[0];
        View clickedView = (View) args[1];
        instance.validateAndContinue();
        return null;
    }

    /**
     * Same unpacking as handleContinue, but opens the account picker; args also needs two elements
     * here.
     */
    private static Object handleAccountPicker(Object[] args) {
        AddFundsFragment instance = (AddFundsFragment) args[0];
        View clickedView = (View) args[1];
        instance.showAccountPicker();
        return null;
    }

    // Picks the action from the two selector values: 1 continues, 2 returns the first account view,
    // anything else opens the account picker.
    public static Object dispatchAction(Object[] args, int first, int second, int seed) {
        // The selector mixes the three ints with fixed weights and bitwise terms built from these
        // complements; Java int arithmetic wraps on overflow, so every input gives a defined case.
        int notSecond = ~second;
        int notFirst = ~first;
        int notSeed = ~seed;
        int selector = first * 495 + second * -493 + (first | notSecond) * -988 + (second | notFirst | notSeed) * 494
                + (~(first | second) | (~(notSeed | second) | ~(notSecond | notFirst))) * 494;
        // The callers pass an array holding only the fragment; the case-2 branch reads only
        // args[0], while the other two branches also read args[1].
        switch (selector) {
            case 1:
                return handleContinue(args);

            case 2:
                AddFundsFragment addFundsFragment = (AddFundsFragment) args[0];
                // An empty container gives null, which every caller checks before use.
                if (addFundsFragment.accountDetailsContainer.getChildCount() > 0) {
                    return addFundsFragment.accountDetailsContainer.getChildAt(0);
                }
                return null;

            default:
                return handleAccountPicker(args);
        }
    }

    // Decodes an obfuscated string from the shared character table.
    private static void decodeString(String mask, int[] params, boolean reverse, Object[] out) {
        // Turns a slice of encodedChars into a string. params holds offset, length, shift and
        // rotation in that order. The steps run in a fixed order: map the whole table, copy the
        // slice, run the masked chain, rotate, reverse, then subtract the shift; changing the
        // order changes the output.
        try {
            // An empty mask returns an empty string before params is read, so callers may pass an
            // empty params array in that case.
            if ("".equals(mask)) { out[0] = ""; return; }
            // A null mask skips the masked step; otherwise each mask byte lines up with one output
            // character, so the mask needs at least length bytes.
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            DecodeState state = new DecodeState();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            // Every character of the table is mapped through a one-argument reflected method,
            // including those outside the requested slice.
            char[] source = encodedChars;
            if (source != null) {
                int count = source.length;
                char[] mapped = new char[count];
                for (int i = 0; i < count; i++) {
                    char original = source[i];
                    char value;
                    try {
                        Object[] args = {(int) original};
                        // Methods are cached in DynamicLoader.methodCache under fixed keys that
                        // the other decoders here share, so whichever decoder fills a key first
                        // decides the Method the others reuse; class loading and the name lookup
                        // run only on a cache miss.
                        Object method = DynamicLoader.methodCache.get(-1806255874);
                        if (method == null) {
                            Class loaded = (Class) DynamicLoader.loadClass(1820 - Color.green(0),
                                    35 - (android.os.Process.myTid() >> 22),
                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 3);
                            Object[] name = new Object[1];
                            decodeMethodName(first, second, (byte) (second - 3), name);
                            method = loaded.getMethod((String) name[0], int.class);
                            DynamicLoader.methodCache.put(-1806255874, method);
                        }
                        value = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                    mapped[i] = value;
                }
                source = mapped;
            }
            char[] chars = new char[length];
            // Copies length characters starting at offset; a slice that runs past the end of the
            // table throws.
            System.arraycopy(source, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] masked = new char[length];
                state.index = 0;
                // previous holds the last output character, so each masked character depends on
                // the one before it and the chain has to run left to right.
                char previous = '\0';
                while (state.index < length) {
                    // Mask byte 1 selects one two-argument transform and any other value the
                    // other; both receive the current character and the previous output.
                    if (maskBytes[state.index] == 1) {
                        int target = state.index;
                        char current = chars[state.index];
                        char value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = DynamicLoader.methodCache.get(189005489);
                            if (method == null) {
                                Class loaded = (Class) DynamicLoader.loadClass(MotionEvent.axisFromString("") + 1387,
                                        42 - (ViewConfiguration.getTapTimeout() >> 16),
                                        (char) (28911 - (ViewConfiguration.getTapTimeout() >> 16)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeMethodName(first, second, (byte) second, name);
                                method = loaded.getMethod((String) name[0], int.class, int.class);
                                DynamicLoader.methodCache.put(189005489, method);
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                        masked[target] = value;
                    } else {
                        int target = state.index;
                        char current = chars[state.index];
                        char value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = DynamicLoader.methodCache.get(1076509170);
                            if (method == null) {
                                Class loaded = (Class) DynamicLoader.loadClass((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1386,
                                        42 - Color.red(0),
                                        (char) (TextUtils.lastIndexOf("", '0') + 28912));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeMethodName(first, second, (byte) (second - 1), name);
                                method = loaded.getMethod((String) name[0], int.class, int.class);
                                DynamicLoader.methodCache.put(1076509170, method);
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                        masked[target] = value;
                    }
                    // The loop has no increment of its own: state.index advances only inside the
                    // reflected method that receives the state, so the loop relies on that call to
                    // end.
                    previous = masked[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = DynamicLoader.methodCache.get(1378882838);
                        if (method == null) {
                            int base = (ViewConfiguration.getTouchSlop() >> 8) + 1317;
                            float pointLength = PointF.length(0.0F, 0.0F);
                            long uptime = SystemClock.uptimeMillis();
                            Class loaded = (Class) DynamicLoader.loadClass(base,
                                    34 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                    (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 1));
                            // This name lookup is seeded by the length of keyBytes, so the table's
                            // size takes part in finding the method.
                            byte keyLength = (byte) keyBytes.length;
                            Object[] name = new Object[1];
                            decodeMethodName((byte) 0, keyLength, (byte) (keyLength - 4), name);
                            method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            DynamicLoader.methodCache.put(1378882838, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                chars = masked;
            }
            int index;
            // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab. A
            // rotation larger than length gives a negative split and throws.
            if (rotation > 0) {
                char[] copy = new char[length];
                index = 0;
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            } else {
                index = 0;
            }
            // Reversal starts at index 0 whichever branch above ran, so abc becomes cba.
            if (reverse) {
                char[] reversed = new char[length];
                while (true) {
                    state.index = index;
                    if (state.index >= length) {
                        break;
                    }
                    reversed[state.index] = chars[length - state.index - 1];
                    index = state.index + 1;
                }
                chars = reversed;
            }
            // Subtracts params[2] from each character, so a shift of 3 turns d into a; a result
            // below zero wraps around within the char range.
            if (shift > 0) {
                state.index = 0;
                while (state.index < length) {
                    chars[state.index] = (char) (chars[state.index] - params[2]);
                    state.index++;
                }
            }
            out[0] = new String(chars);
        } catch (Throwable t) {
            // Any failure, checked or not, leaves unchanged through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    // Builds a reflected method name from the shared key bytes.
    private static void decodeMethodName(byte lengthSeed, short valueSeed, int indexSeed, Object[] out) {
        // Builds a name of 1 - 2*lengthSeed bytes: the first is valueSeed + 69, and each later
        // byte adds the key byte at keyIndex, which starts at indexSeed*2 + 4 and moves one step
        // per byte. Every caller passes lengthSeed 0, so the array holds one byte and the loop
        // returns on its first pass without reading the key.
        byte[] key = keyBytes;
        int doubled = lengthSeed * 2;
        int keyIndex = indexSeed * 2 + 4;
        int value = valueSeed + 69;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int position;
        // A null key moves keyIndex forward by one and adds last to the value; with lengthSeed 0,
        // last is 0 and the key is never read, so a null key changes nothing.
        if (key == null) {
            keyIndex++;
            value += last;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            int next = position + 1;
            if (position == last) {
                // new String(byte[], int) puts the given high byte above each byte; with 0 each
                // byte becomes a char from 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            byte delta = key[keyIndex];
            keyIndex++;
            value += delta;
            position = next;
        }
    }

    // Decodes the log messages of the transfer options callback.
    private static void decodeOptionsCallbackString(String mask, int[] params, boolean reverse, Object[] out) {
        // Runs the same pipeline as decodeString, over optionsCallbackChars and with
        // decodeOptionsCallbackMethodName for name lookups.
        try {
            // Returns an empty string when the mask is empty or the table has no characters;
            // otherwise the full pipeline runs and params needs four entries.
            if ("".equals(mask) || optionsCallbackChars.length == 0) { out[0] = ""; return; }
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            DecodeState state = new DecodeState();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = optionsCallbackChars;
            if (source != null) {
                int count = source.length;
                char[] mapped = new char[count];
                for (int i = 0; i < count; i++) {
                    char original = source[i];
                    char value;
                    try {
                        Object[] args = {(int) original};
                        // This key is shared with decodeString and decodeDialogString, so a Method
                        // cached by either of them is used here without loading a class.
                        Object method = DynamicLoader.methodCache.get(-1806255874);
                        if (method == null) {
                            Class loaded = (Class) DynamicLoader.loadClass(Color.rgb(0, 0, 0) + 16779036,
                                    35 - TextUtils.indexOf("", "", 0),
                                    (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeOptionsCallbackMethodName(first, second, (byte) (second + 3), name);
                            method = loaded.getMethod((String) name[0], int.class);
                            DynamicLoader.methodCache.put(-1806255874, method);
                        }
                        value = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                    mapped[i] = value;
                }
                source = mapped;
            }
            char[] chars = new char[length];
            System.arraycopy(source, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] masked = new char[length];
                state.index = 0;
                char previous = '\0';
                while (state.index < length) {
                    if (maskBytes[state.index] == 1) {
                        int target = state.index;
                        char current = chars[state.index];
                        char value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = DynamicLoader.methodCache.get(189005489);
                            if (method == null) {
                                Class loaded = (Class) DynamicLoader.loadClass(Color.alpha(0) + 1386,
                                        42 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                        (char) (TextUtils.getOffsetAfter("", 0) + 28911));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeOptionsCallbackMethodName(first, second, (byte) second, name);
                                method = loaded.getMethod((String) name[0], int.class, int.class);
                                DynamicLoader.methodCache.put(189005489, method);
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                        masked[target] = value;
                    } else {
                        int target = state.index;
                        char current = chars[state.index];
                        char value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = DynamicLoader.methodCache.get(1076509170);
                            if (method == null) {
                                int base = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1386;
                                long elapsed = SystemClock.elapsedRealtime();
                                Class loaded = (Class) DynamicLoader.loadClass(base,
                                        (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 41,
                                        (char) (28911 - TextUtils.getCapsMode("", 0, 0)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeOptionsCallbackMethodName(first, second, (byte) (second + 1), name);
                                method = loaded.getMethod((String) name[0], int.class, int.class);
                                DynamicLoader.methodCache.put(1076509170, method);
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                        masked[target] = value;
                    }
                    previous = masked[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = DynamicLoader.methodCache.get(1378882838);
                        if (method == null) {
                            Class loaded = (Class) DynamicLoader.loadClass(1317 - TextUtils.getOffsetBefore("", 0),
                                    34 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                            byte first = (byte) 0;
                            // This lookup passes the length of optionsCallbackKeyBytes as the
                            // value seed of the name.
                            byte keyLength = (byte) optionsCallbackKeyBytes.length;
                            Object[] name = new Object[1];
                            decodeOptionsCallbackMethodName(first, (byte) first, keyLength, name);
                            method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            DynamicLoader.methodCache.put(1378882838, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                chars = masked;
            }
            // Rotation, reversal and shift below follow decodeString step for step.
            int index;
            if (rotation > 0) {
                char[] copy = new char[length];
                index = 0;
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            } else {
                index = 0;
            }
            if (reverse) {
                char[] reversed = new char[length];
                while (true) {
                    state.index = index;
                    if (state.index >= length) {
                        break;
                    }
                    reversed[state.index] = chars[length - state.index - 1];
                    index = state.index + 1;
                }
                chars = reversed;
            }
            if (shift > 0) {
                state.index = 0;
                while (state.index < length) {
                    chars[state.index] = (char) (chars[state.index] - params[2]);
                    state.index++;
                }
            }
            out[0] = new String(chars);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds lengthSeed*2 + 1 bytes. With a key, the first byte is valueSeed + 69 and each later
     * byte subtracts the next key byte, starting at index indexSeed*4 + 4. Every caller passes
     * lengthSeed 0, so only the first byte is written and the labelled block exits before any key
     * byte is read.
     */
    private static void decodeOptionsCallbackMethodName(short lengthSeed, short indexSeed, short valueSeed, Object[] out) {
        int last = lengthSeed * 2;
        int value = indexSeed * 4 + 4;
        int delta = valueSeed + 69;
        byte[] key = optionsCallbackKeyBytes;
        byte[] result = new byte[last + 1];
        decode: {
            int position;
            int keyIndex;
            // With a null key the first byte is instead indexSeed*4 + 4 minus (valueSeed + 69),
            // written by the loop below.
            if (key == null) {
                position = 0;
                keyIndex = value;
            } else {
                int current = 0;
                keyIndex = value;
                value = delta;
                result[current] = (byte) value;
                position = current + 1;
                if (current == last) {
                    break decode;
                }
                delta = key[keyIndex];
            }
            while (true) {
                value += -delta;
                keyIndex++;
                int current = position;
                result[current] = (byte) value;
                position = current + 1;
                if (current == last) {
                    break;
                }
                delta = key[keyIndex];
            }
        }
        // As in decodeMethodName, a high byte of 0 maps each byte to a char from 0 to 255.
        out[0] = new String(result, 0);
    }

    // Decodes the intent action used by the prepaid funding dialog.
    private static void decodeDialogString(String mask, int[] params, boolean reverse, Object[] out) {
        // Runs the same pipeline as decodeString, over dialogChars and with name lookups through
        // decodeDialogMethodName seeded from dialogKeyBase.
        try {
            // An empty mask returns an empty string before params is read.
            if ("".equals(mask)) { out[0] = ""; return; }
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            DecodeState state = new DecodeState();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = dialogChars;
            if (source != null) {
                int count = source.length;
                char[] mapped = new char[count];
                for (int i = 0; i < count; i++) {
                    char original = source[i];
                    char value;
                    try {
                        Object[] args = {(int) original};
                        Object method = DynamicLoader.methodCache.get(-1806255874);
                        if (method == null) {
                            Class loaded = (Class) DynamicLoader.loadClass(Gravity.getAbsoluteGravity(0, 0) + 1820,
                                    (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35,
                                    (char) TextUtils.getCapsMode("", 0, 0));
                            // dialogKeyBase - 4 is the length seed of every lookup in this method;
                            // at its value of 4 every name has a single byte.
                            byte first = (byte) (dialogKeyBase - 4);
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeDialogMethodName(first, second, (byte) (second + 1), name);
                            method = loaded.getMethod((String) name[0], int.class);
                            DynamicLoader.methodCache.put(-1806255874, method);
                        }
                        value = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                    mapped[i] = value;
                }
                source = mapped;
            }
            char[] chars = new char[length];
            System.arraycopy(source, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] masked = new char[length];
                state.index = 0;
                char previous = '\0';
                while (state.index < length) {
                    if (maskBytes[state.index] == 1) {
                        int target = state.index;
                        char current = chars[state.index];
                        char value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = DynamicLoader.methodCache.get(189005489);
                            if (method == null) {
                                int base = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1386;
                                long elapsed = SystemClock.elapsedRealtime();
                                Class loaded = (Class) DynamicLoader.loadClass(base,
                                        (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 41,
                                        (char) (28911 - TextUtils.indexOf("", "", 0, 0)));
                                int keyBase = dialogKeyBase;
                                byte first = (byte) (keyBase - 4);
                                Object[] name = new Object[1];
                                decodeDialogMethodName(first, (byte) first, (byte) keyBase, name);
                                method = loaded.getMethod((String) name[0], int.class, int.class);
                                DynamicLoader.methodCache.put(189005489, method);
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                        masked[target] = value;
                    } else {
                        int target = state.index;
                        char current = chars[state.index];
                        char value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = DynamicLoader.methodCache.get(1076509170);
                            if (method == null) {
                                Class loaded = (Class) DynamicLoader.loadClass((ViewConfiguration.getScrollBarSize() >> 8) + 1386,
                                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 42,
                                        (char) (TextUtils.indexOf("", '0') + 28912));
                                byte first = (byte) (dialogKeyBase - 4);
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeDialogMethodName(first, second, (byte) (second + 3), name);
                                method = loaded.getMethod((String) name[0], int.class, int.class);
                                DynamicLoader.methodCache.put(1076509170, method);
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                        masked[target] = value;
                    }
                    previous = masked[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = DynamicLoader.methodCache.get(1378882838);
                        if (method == null) {
                            int base = 1317 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class loaded = (Class) DynamicLoader.loadClass(base,
                                    (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 34,
                                    (char) (ViewConfiguration.getJumpTapTimeout() >> 16));
                            byte first = (byte) (dialogKeyBase - 4);
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeDialogMethodName(first, second, (byte) second, name);
                            method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            DynamicLoader.methodCache.put(1378882838, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                chars = masked;
            }
            int index;
            if (rotation > 0) {
                char[] copy = new char[length];
                index = 0;
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            } else {
                index = 0;
            }
            if (reverse) {
                char[] reversed = new char[length];
                while (true) {
                    state.index = index;
                    if (state.index >= length) {
                        break;
                    }
                    reversed[state.index] = chars[length - state.index - 1];
                    index = state.index + 1;
                }
                chars = reversed;
            }
            // The shift loop keeps state.index in step through a local counter but subtracts
            // params[2] exactly as decodeString does.
            if (shift > 0) {
                int position = 0;
                while (true) {
                    state.index = position;
                    if (state.index >= length) {
                        break;
                    }
                    chars[state.index] = (char) (chars[state.index] - params[2]);
                    position = state.index + 1;
                }
            }
            out[0] = new String(chars);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds 1 - 2*lengthSeed bytes: the first is 73 - valueSeed, and each later byte adds the key
     * byte at indexSeed*4 + 4 onward. With dialogKeyBase at 4 the length seed is 0, so one byte is
     * written and the key is not read.
     */
    private static void decodeDialogMethodName(int lengthSeed, byte indexSeed, byte valueSeed, Object[] out) {
        int keyIndex = indexSeed * 4 + 4;
        byte[] key = dialogKeyBytes;
        int doubled = lengthSeed * 2;
        int value = 73 - valueSeed;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int position;
        // A null key adds last to the value and moves keyIndex forward by one; with a length seed
        // of 0 both changes leave the single byte as it was.
        if (key == null) {
            position = 0;
            value = last + value;
            keyIndex++;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                out[0] = new String(result, 0);
                return;
            }
            position++;
            value += key[keyIndex];
            keyIndex++;
        }
    }

    // Decodes the log messages and bundle key of the fund transfer callback.
    private static void decodeTransferString(String encoded, int seed, Object[] out) {
        // Decodes a string whose first four characters, after CharPermuter.permute, act as a
        // rolling key: each later character is XORed with the key character at index % 4 and
        // passed, with its position after the header and transferKey, to a reflected method. The
        // output drops the header, so an input of 9 characters gives 5.
        try {
            // An empty input returns an empty string before permute runs, so the seed has no
            // effect in that case.
            if ("".equals(encoded)) { out[0] = ""; return; }
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            KeyedDecodeState state = new KeyedDecodeState();
            // The permutation key is transferKey XORed with a fixed constant; the seed is passed
            // through to the permuter unchanged.
            char[] decoded = CharPermuter.permute(transferKey ^ 0x5cfb41d05d94ffa8L, chars, seed);
            state.index = 4;
            // state.index starts at 4 and advances only through the second reflected method, which
            // receives the state, so the loop relies on that call to end; state.offset is reset to
            // index - 4 on each pass.
            while (state.index < decoded.length) {
                state.offset = state.index - 4;
                int target = state.index;
                // index % 4 always reads positions 0 to 3, which the loop never overwrites because
                // it writes only from index 4 on, so the header stays as permuted.
                long mixed = decoded[state.index] ^ decoded[state.index % 4];
                long offset = state.offset;
                long key = transferKey;
                char value;
                try {
                    Object[] args = new Object[3];
                    args[2] = key;
                    args[1] = offset;
                    args[0] = mixed;
                    Object method = DynamicLoader.methodCache.get(-1580678376);
                    if (method == null) {
                        Class loaded = (Class) DynamicLoader.loadClass((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 796,
                                (byte) KeyEvent.getModifierMetaStateMask() + 36,
                                (char) (Color.alpha(0) + 13331));
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeTransferMethodName(first, second, (byte) second, name);
                        method = loaded.getMethod((String) name[0], long.class, long.class, long.class);
                        DynamicLoader.methodCache.put(-1580678376, method);
                    }
                    value = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                decoded[target] = value;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = DynamicLoader.methodCache.get(-158238883);
                    if (method == null) {
                        int base = TextUtils.indexOf("", '0', 0, 0) + 1785;
                        int size = Color.alpha(0) + 36;
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class loaded = (Class) DynamicLoader.loadClass(base, size,
                                (char) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1));
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeTransferMethodName(first, second, (byte) (second + 1), name);
                        method = loaded.getMethod((String) name[0], Object.class, Object.class);
                        DynamicLoader.methodCache.put(-158238883, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
            }
            // An input shorter than four characters leaves nothing after the header and makes this
            // constructor throw.
            out[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds lengthSeed*3 + 1 bytes: the first is 116 - valueSeed, and each later byte adds a key
     * byte; keyIndex starts at indexSeed + 4 but is incremented before each read, so the first
     * byte read is at indexSeed + 5. Both callers pass lengthSeed 0, so the result is one byte and
     * the key is not read.
     */
    private static void decodeTransferMethodName(short indexSeed, int lengthSeed, byte valueSeed, Object[] out) {
        byte[] key = transferKeyBytes;
        int value = 116 - valueSeed;
        int keyIndex = indexSeed + 4;
        int size = lengthSeed * 3 + 1;
        byte[] result = new byte[size];
        int position;
        // A null key adds keyIndex to the first byte.
        if (key == null) {
            position = 0;
            value = keyIndex + value;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            result[position] = (byte) value;
            keyIndex++;
            if (next == size) {
                out[0] = new String(result, 0);
                return;
            }
            byte delta = key[keyIndex];
            position = next;
            value = delta + value;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable, checked or not, leaves without
        // a throws clause; the RuntimeException return type lets callers write throw
        // sneakyThrow(t), so the calling method is seen to end there.
        throw (T) thrown;
    }

}
