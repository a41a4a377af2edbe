/*
 * Lets the user move an amount between two of a card's linked accounts. onCreate reads the card
 * key and currency from the arguments that newInstance stored. onViewCreated loads the account
 * list from session state, or fetches it through showNotice, and wires the two buttons. Each
 * account row opens showAccountPicker, whose choice goes to updateSelection; that method enables
 * the 'to' row and the primary button. submitTransfer checks the balance, builds the request
 * through dispatch and sends it, and the anonymous StatusListener2 reports success to the
 * FundActionListener host or shows an error. Argument keys and log text come from decodeString and
 * decodeChars, and methods they look up by reflection are kept in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalance;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalanceDetails;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.rest.model.loadtransferfunds.Amount;
import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFundsRequest;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.callback.BalanceCallback;
import com.pelvinex.android.vdca.app.callback.StatusListener2;
import com.pelvinex.android.vdca.app.decoder.CharDecodeState;
import com.pelvinex.android.vdca.app.decoder.DecodeState;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.runtime.ReflectionCache;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.RoundedCardArtView;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//region Class Definition

/**
 * This fragment transfers funds from one linked account to another.
 */

public class TransferFundsFragment extends AddFundFragment {
    /**
     * Used as the log tag by both callbacks of the transfer listener in submitTransfer.
     */
    static final String TAG4 = "";

    /**
     * Smallest amount accepted by the amount input.
     */
    private static final Double MIN_AMOUNT = 0.01;
    /**
     * Set in onAttach by casting the host Context and cleared in onDetach, so it is non-null only
     * while attached; every use checks it for null first.
     */
    FundActionListener listener;
    /**
     * Set only by a 'from' pick in showAccountPicker. Read by updateSelection,
     * hasInsufficientBalance and buildTransferRequest, and the last two dereference it without a
     * null check.
     */
    AccountBalanceDetails selectedFromAccount = null;
    /**
     * Cleared whenever a new 'from' account is picked and set by a 'to' pick, so a destination
     * chosen against an older source does not survive.
     */
    AccountBalanceDetails selectedToAccount = null;
    /**
     * Starts empty and is replaced by CardBalance.getAccounts() from the cached balance or from
     * the balance callback; showAccountPicker builds both of its lists from it.
     */
    List<AccountBalanceDetails> accounts = new ArrayList<>();
    /**
     * Holds the card id taken from the same CardBalance as accounts, and buildTransferRequest
     * sends it as the request's card id.
     */
    String sessionToken = null;
    /**
     * The six labels below are filled from resources in onViewCreated. createAccountView and
     * updateSelection switch row titles between the hints and the from/to labels.
     */
    private String fromHint;
    private String toHint;
    private String linkedAccountsTitle;
    private String addFundToLabel;
    private String addFundFromLabel;
    private String errorAmountMessage;
    /**
     * Key material fixed by initFields and initKeys in the static initializer and read only by
     * decodeString and decodeKey.
     */
    private static int offsetKey;
    private static int longKey;
    private static int stringKey;
    private static int keySeed;
    /**
     * decodeString returns at once when this array has length zero, before any reflective lookup.
     */
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    /**
     * Source of the per-step deltas that decodeKey adds when it builds a method name.
     */
    private static byte[] keyBytes;
    /**
     * Static counters shared by every instance and by the callbacks; each new value is reduced
     * modulo 128, which keeps it in 0..127.
     */
    private static int cursorA = 0;
    private static int cursorB = 1;
    private static int tokenA = 0;
    private static int tokenB = 1;

    static {
        // Runs once at class load, so the key fields are set before any decodeString or decodeKey
        // call. initKeys runs first, which makes keySeed ready for the name lookups.
        initKeys();
        initFields();
        int step = tokenA + 25;
        tokenB = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    //endregion

    //region Fragment Lifecycle
    static void initFields() {
        // decodeString reads these three constants: offsetKey and longKey feed its length and
        // position arithmetic, and stringKey is passed to the per-character helper.
        TransferFundsFragment.offsetKey = -2043838173;
        TransferFundsFragment.longKey = -1353588793;
        TransferFundsFragment.stringKey = -1293069146;
        TransferFundsFragment.encodedBytes = new byte[]{};
    }

    /**
     * Reads the two strings that dispatch stored. Both lookups pass the same resource ids that
     * dispatch uses when it writes them, fund_arg_card_key and then fund_arg_currency_key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = tokenB + 17;
        tokenA = step % 128;
        int parity = step % 2;
        super.onCreate(savedInstanceState);

        // Retrieve arguments
        if (getArguments() != null) {
            // Only runs when the fragment was given arguments, as it is when created through
            // newInstance.
            Bundle arguments = getArguments();
            // The decodeString inputs below come from platform calls on zero or empty inputs. For
            // example, convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and seed is
            // -69.
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int seed = -69 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
            byte xorKey = (byte) (ExpandableListView.getPackedPositionChild(0L) + 1);
            int lengthKey = View.resolveSizeAndState(0, 0, 0) - 498895578;
            short addKey = (short) (KeyEvent.getMaxKeyCode() >> 16);
            int startIndex = -696016544 - TextUtils.getOffsetBefore("", 0);
            Object[] keyOut = new Object[1];
            // Writes the decoded argument key into keyOut[0], which is then passed with the
            // resource id to AppBootstrap.settingIfEmpty.
            decodeString(seed, xorKey, lengthKey, addKey, startIndex, keyOut);
            // The value stored under the card key is kept in the inherited currencyCode field,
            // which the session-state lookups and submitTransferRequest use later.
            currencyCode = arguments.getString(AppBootstrap.settingIfEmpty((String) keyOut[0], R.string.fund_arg_card_key));
            Bundle titleArguments = getArguments();
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int seed2 = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) - 69;
            byte xorKey2 = (byte) (TextUtils.lastIndexOf("", '0', 0) + 1);
            int lengthKey2 = TextUtils.getOffsetBefore("", 0) - 498895578;
            short addKey2 = (short) (ViewConfiguration.getWindowTouchSlop() >> 8);
            int startIndex2 = -696016533 - TextUtils.indexOf("", '0', 0);
            Object[] keyOut2 = new Object[1];
            decodeString(seed2, xorKey2, lengthKey2, addKey2, startIndex2, keyOut2);
            // The second argument lands in pageTitle, which buildTransferRequest later sends as
            // the amount's currency code.
            pageTitle = titleArguments.getString(AppBootstrap.settingIfEmpty((String) keyOut2[0], R.string.fund_arg_currency_key));
            // Passes the same pageTitle value on to the base class.
            setCurrencyCode(pageTitle);
            int step2 = tokenA + 117;
            tokenB = step2 % 128;
            int parity2 = step2 % 2;
        }

    }

    /**
     * Binds the buttons and labels, then makes sure the account list is present. It uses the
     * cached CardBalance when there is one, otherwise fetches it with a progress indicator, and
     * finally sets the amount range.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int zero = 2 % 2;
        super.onViewCreated(view, savedInstanceState);
        // continueButton is found here, so onContinue can only be reached after the view exists.
        continueButton = (ProgressButton) view.findViewById(R.id.btContinue);
        fromHint = getString(R.string.transfer_fund_from_hint);
        linkedAccountsTitle = getString(R.string.tf_linked_accounts_dialog_title);
        toHint = getString(R.string.transfer_fund_to_hint);
        addFundFromLabel = getString(R.string.add_fund_from);
        addFundToLabel = getString(R.string.add_fund_to);
        errorAmountMessage = getString(R.string.error_entered_amount_not_permitted);
        // The primary button submits the transfer. It is enabled by updateSelection only once both
        // accounts are chosen.
        getPrimaryButton().setOnClickListener(v -> {
            int tapZero = 2 % 2;
            int tapStep = tokenA + 73;
            tokenB = tapStep % 128;
            int tapParity = tapStep % 2;
            submitTransfer();
            if (tapParity == 0) {
                int crash = 84 / 0;
            }
            int tapStep2 = tokenB + 121;
            tokenA = tapStep2 % 128;
            if (tapStep2 % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        // Continue validates the amount and then moves on to the account rows through
        // showFundAccounts.
        continueButton.setOnClickListener(v -> {
            int tapZero = 2 % 2;
            int tapStep = tokenB + 29;
            tokenA = tapStep % 128;
            int tapParity = tapStep % 2;
            onContinue();
            if (tapParity != 0) {
                int crash = 86 / 0;
            }
        });
        // Looks up the balance cached for this card; a null result makes the fragment fetch it.
        CardBalance balance = sessionState.getCardBalance(currencyCode);
        if (balance != null) {
            int step = tokenA + 121;
            tokenB = step % 128;
            if (step % 2 == 0) {
                this.accounts = balance.getAccounts();
                sessionToken = balance.getCardId();
                ((Object) null).hashCode();
                throw null;
            }
            // The account list and card id both come from the same balance object, so they stay
            // consistent.
            this.accounts = balance.getAccounts();
            sessionToken = balance.getCardId();
            List<AccountBalanceDetails> accounts = this.accounts;
            // With exactly one account there is nothing to transfer between, so a blocking dialog
            // is shown. A null list or an empty list does not trigger it.
            if (accounts != null && accounts.size() == 1) {
                // User should have at least 2 accounts to do a Transfer
                showSingleAccountError();
                int step2 = tokenA + 75;
                tokenB = step2 % 128;
                int parity2 = step2 % 2;
            }
        } else {
            // Progress stays visible until one of the two callbacks below hides it.
            showProgress(true);
            TransferFundsFragment fragment = this;
            // The callback can run after the fragment has left the screen, so each branch checks
            // isFragmentReady before it touches views or fields.
            showNotice(currencyCode, false, false,
                    new BalanceCallback() {
                        @Override
                        public void onBalanceLoaded(CardBalance response) {
                            // When the fragment is not ready the response is dropped, and progress
                            // and accounts are left unchanged.
                            if (fragment.isFragmentReady()) {
                                fragment.showProgress(false);
                                if (response != null) {
                                    fragment.accounts = response.getAccounts();
                                    fragment.sessionToken = response.getCardId();
                                    // Applies the same single-account rule as the cached path
                                    // above.
                                    if (fragment.accounts != null && fragment.accounts.size() == 1) {
                                        fragment.showSingleAccountError();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpResult error) {
                            if (fragment.isFragmentReady()) {
                                fragment.showProgress(false);
                                // A HttpResult.Loading failure shows the network-unavailable
                                // message inline. Every other failure type goes to ErrorDialogs,
                                // with a handler built to finish the activity.
                                if (error instanceof HttpResult.Loading) {
                                    TransferFundsFragment target = fragment;
                                    target.showError(target.getString(R.string.error_network_unavailable_try_again));
                                    return;
                                }
                                ErrorDialogs.show(fragment.getActivity(), error, ErrorType.DEFAULT,
                                        true, new FinishActivityErrorHandler(true), null);
                            }
                        }
                    });
        }
        // Amounts below 0.01 fail validation, and the upper bound is left open at
        // Double.MAX_VALUE. The real ceiling, the available balance, is checked in submitTransfer.
        amountInput.setMinRange(MIN_AMOUNT);
        amountInput.setMaxRange(Double.MAX_VALUE);
        int step = tokenB + 31;
        tokenA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Requires the host Context to implement FundActionListener, because transfer results and
     * single-account exits are reported through it.
     */
    @Override
    public void onAttach(Context context) {
        int zero = 2 % 2;
        int step = tokenA + 115;
        tokenB = step % 128;
        int parity = step % 2;
        super.onAttach(context);
        try {
            // A failed cast is rethrown below with a message built from the context's toString
            // plus a decoded suffix, so the wrong host appears in the crash.
            listener = (FundActionListener) context;
        } catch (ClassCastException e) {
            String str = context.toString();
            int seed = -69 - Gravity.getAbsoluteGravity(0, 0);
            byte xorKey = (byte) Gravity.getAbsoluteGravity(0, 0);
            int lengthKey = ImageFormat.getBitsPerPixel(0) - 498895620;
            short addKey = (short) (ViewConfiguration.getPressedStateDuration() >> 16);
            int startIndex = -696016504 + ExpandableListView.getPackedPositionType(0L);
            Object[] suffixOut = new Object[1];
            decodeString(seed, xorKey, lengthKey, addKey, startIndex, suffixOut);
            String message = str + ((String) suffixOut[0]).intern();
            throw new ClassCastException(message);
        }
        int step2 = tokenA + 53;
        tokenB = step2 % 128;
        if (step2 % 2 == 0) {
            int crash = 55 / 0;
        }
    }

    /**
     * Drops the host reference so that callbacks arriving after detach, which check listener for
     * null, do not call a detached activity.
     */
    @Override
    public void onDetach() {
        int zero = 2 % 2;
        super.onDetach();
        if (listener != null) {
            int step = tokenB + 105;
            tokenA = step % 128;
            if (step % 2 != 0) {
                listener = null;
                throw null;
            }
            listener = null;
        }
        int step = tokenB + 89;
        tokenA = step % 128;
        int parity = step % 2;
    }

    /**
     * dispatch takes the fragment-creation branch here because keyA plus keyB is 1633410820 +
     * (-1633410819) = 1. The time-based keyC has no effect on the branch.
     */
    public static TransferFundsFragment newInstance(String str, String str2) {
        return (TransferFundsFragment) dispatch(new Object[]{str, str2}, 1633410820, -1633410819,
                (int) System.currentTimeMillis());
    }

    /**
     * Either builds the transfer request or creates a new fragment, depending on the given keys.
     */
    public static Object dispatch(Object[] args, int keyA, int keyB, int keyC) {
        // The test below reduces, bit by bit, to keyA + keyB in 32-bit arithmetic. Tracing all
        // eight bit combinations of a, b and c gives a+b every time, so keyC cancels out and the
        // branch depends only on whether the sum equals 1.
        int notB = ~keyB;
        int notC = ~keyC;
        Object result;
        if (keyA * 50 + keyB * -97 + (~(notB | notC) | ~(notB | keyA)) * 98 + (~(notC | ~keyA) | notB | ~(keyA | keyC)) * -49
                + (~(keyA | keyB) | ~(keyC | notB)) * 49 != 1) {
            // A sum other than 1, such as 1509920908 + (-1509920908) = 0 from submitTransfer,
            // builds the transfer request, and args[0] must then be the TransferFundsFragment.
            result = buildTransferRequest(args);
        } else {
            // In the creation branch args holds two Strings: the card key value first, then the
            // currency value.
            String str1 = (String) args[0];
            String str2 = (String) args[1];
            int zero = 2 % 2;
            // The fragment is built with the no-arg constructor and receives its data only through
            // the Bundle, which the system keeps with the fragment's saved state.
            TransferFundsFragment fragment = new TransferFundsFragment();

            Bundle args2 = new Bundle();
            long uptimeMillis = SystemClock.uptimeMillis();
            int seed = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 70;
            byte xorKey = (byte) (ViewConfiguration.getPressedStateDuration() >> 16);
            float length = PointF.length(0.0F, 0.0F);
            int lengthKey = -498895578 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            long uptimeMillis2 = SystemClock.uptimeMillis();
            short addKey = (short) ((uptimeMillis2 < 0L ? -1 : uptimeMillis2 == 0L ? 0 : 1) - 1);
            int startIndex = -696016544 + (KeyEvent.getMaxKeyCode() >> 16);
            Object[] keyOut = new Object[1];
            decodeString(seed, xorKey, lengthKey, addKey, startIndex, keyOut);
            // Stores the first string under the card-key resource, which onCreate reads back into
            // currencyCode.
            args2.putString(AppBootstrap.settingIfEmpty((String) keyOut[0], R.string.fund_arg_card_key), str1);
            int seed2 = -69 - View.MeasureSpec.getSize(0);
            float maxVolume = AudioTrack.getMaxVolume();
            byte xorKey2 = (byte) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
            int lengthKey2 = Drawable.resolveOpacity(0, 0) - 498895578;
            short addKey2 = (short) View.combineMeasuredStates(0, 0);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int startIndex2 = -696016531 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            Object[] keyOut2 = new Object[1];
            decodeString(seed2, xorKey2, lengthKey2, addKey2, startIndex2, keyOut2);
            // Stores the second string under the currency-key resource, which onCreate reads into
            // pageTitle.
            args2.putString(AppBootstrap.settingIfEmpty((String) keyOut2[0], R.string.fund_arg_currency_key), str2);
            fragment.setArguments(args2);
            int step = tokenA + 1;
            tokenB = step % 128;
            int parity = step % 2;
            result = fragment;
        }
        return result;
    }


    //endregion

    //region View Events

    /**
     * Fired when progress button is tapped
     */

    private void onContinue() {
        // Logs a CONTINUE tap and then validates the amount. A valid amount moves on to account
        // selection. An invalid one plays a zoom animation on the input and passes null to
        // setError.
        int zero = 2 % 2;
        // Do Analytics
        final AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE)
                .setScreenName(getScreenName2())
                .build();
        // The analytics event is posted before validation, so every tap is counted, valid or not.
        SessionHolder.register(new ButtonTapEvent(analyticsEvent));
        // validate receives EventLabel.CONTINUE_BUTTON_TAP along with the check. Both parity
        // branches below end in the same showFundAccounts(true) call.
        if (amountInput.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
            int step = tokenB + 37;
            tokenA = step % 128;
            if (step % 2 != 0) {
                showFundAccounts(true);
                return;
            }
            showFundAccounts(true);
            return;
        }
        // Uses the inherited context field to load the animation.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        amountInput.startAnimation(animation);
        amountInput.setError(null);
        int step = tokenB + 23;
        tokenA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    //endregion

    //region Helpers

    @Override
    public View createAccountView(final boolean isFrom) {
        int zero = 2 % 2;
        // Builds one selectable row for the 'from' or 'to' side. The row starts with its details
        // hidden and only the hint visible, and a tap opens showAccountPicker for that side.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_addfund_account, null, true);
        ViewGroup cardContainer = (ViewGroup) view.findViewById(R.id.llCardDetails);
        TextView accountTitle = (TextView) view.findViewById(R.id.accountTitle);
        String title;
        // The 'from' row shows fromHint and the 'to' row toHint; updateSelection later swaps these
        // for the addFund labels.
        if (isFrom) {
            int step = tokenB + 51;
            tokenA = step % 128;
            int parity = step % 2;
            title = fromHint;
        } else {
            title = toHint;
        }
        accountTitle.setText(title);
        // Card details stay hidden until bindAccountView fills them after a pick.
        cardContainer.setVisibility(View.GONE);
        int viewId;
        int step;
        if (isFrom) {
            viewId = R.id.transfer_funds_from;
            step = tokenA + 49;
            tokenB = step % 128;
        } else {
            viewId = R.id.transfer_funds_to;
            step = tokenB + 121;
            tokenA = step % 128;
        }
        int parity = step % 2;
        // The ids let the two rows be told apart; getAccountView still finds them by child
        // position, 'from' at 0 and 'to' at 1.
        view.setId(viewId);
        // isFrom is captured by the lambda, so each row always opens the picker for its own side.
        view.setOnClickListener(v ->
                {
                    int tapZero = 2 % 2;
                    int tapStep = tokenA + 89;
                    tokenB = tapStep % 128;
                    if (tapStep % 2 == 0) {
                        showAccountPicker(isFrom);
                        int crash = 81 / 0;
                    } else {
                        showAccountPicker(isFrom);
                    }
                    int tapStep2 = tokenB + 107;
                    tokenA = tapStep2 % 128;
                    int tapParity = tapStep2 % 2;
                }
        );
        // The 'to' row starts disabled. updateSelection enables it once selectedFromAccount is
        // set, which ensures a source is chosen before a destination.
        if (!isFrom) {
            setButtonEnabled(view, false);
        }
        return view;
    }

    /**
     * Drops both selected accounts. Afterwards hasInsufficientBalance and buildTransferRequest
     * would hit null until the user picks again.
     */
    @Override
    protected void refreshState() {
        int zero = 2 % 2;
        int step = tokenA + 91;
        int counter = tokenB = step % 128;
        int parity = step % 2;
        selectedFromAccount = null;
        selectedToAccount = null;
        int step2 = counter + 105;
        tokenA = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Displays the list of linked accounts to pick from
     *
     * @param isFrom a boolean flag denoting whether to show account picker for 'from' account
     */

    private void showAccountPicker(final boolean isFrom) {
        // Shows a dialog listing the accounts for one side. The 'from' list leaves out LON
        // accounts, and the 'to' list leaves out the account currently chosen as 'from'.
        int zero = 2 % 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Only the instrument's nickname and card product are used, in the title and the analytics
        // label.
        final PaymentInstrument cardBalance = sessionState.getInstrument(currencyCode);
        String title = this.linkedAccountsTitle;
        int seed = TextUtils.indexOf("", "", 0) - 69;
        byte xorKey = (byte) ExpandableListView.getPackedPositionGroup(0L);
        int lengthKey = -498895621 - View.MeasureSpec.makeMeasureSpec(0, 0);
        short addKey = (short) (ViewConfiguration.getJumpTapTimeout() >> 16);
        long nanos = SystemClock.elapsedRealtimeNanos();
        int startIndex = (nanos < 0L ? -1 : nanos == 0L ? 0 : 1) - 696016516;
        Object[] separatorOut = new Object[1];
        decodeString(seed, xorKey, lengthKey, addKey, startIndex, separatorOut);
        // The title is built as the dialog title text, a decoded separator and the card nickname.
        builder.setTitle(title + ((String) separatorOut[0]).intern() + cardBalance.getNickname());

        // LON accounts are left out of the 'from' list
        final List<CharSequence> options = new ArrayList<>();
        // Holds the accounts in the order they were added; the click handler looks up the picked
        // account here by the dialog's item index.
        final List<AccountBalanceDetails> filteredAccounts = new ArrayList<>();
        int step = tokenB + 95;
        tokenA = step % 128;
        int parity = step % 2;
        // accounts is read directly, so it must be non-null here.
        for (int i = 0; i < accounts.size(); i++) {
            AccountBalanceDetails account = accounts.get(i);
            String typeDescription = context.getString(account.getAccountType().getAccountTypeDescriptionResource());
            // Works out whether this row is the current 'from' account by comparing account ids. A
            // null id on the selected account never matches.
            AccountBalanceDetails selectedFromAccount = this.selectedFromAccount;
            boolean accountExists;
            if (selectedFromAccount != null) {
                int loopStep = tokenB + 69;
                tokenA = loopStep % 128;
                int loopParity = loopStep % 2;
                accountExists = selectedFromAccount.getAccountId() != null
                        && this.selectedFromAccount.getAccountId().equals(account.getAccountId());
            } else {
                accountExists = false;
            }
            // For the 'from' list every account is considered. For the 'to' list the current
            // 'from' account is skipped, so the same account cannot be both source and
            // destination.
            if (isFrom || !accountExists) {
                if (isFrom) {
                    int loopStep = tokenB + 59;
                    tokenA = loopStep % 128;
                    int loopParity = loopStep % 2;
                    // Loan accounts are never offered as a source.
                    if (account.getAccountType() == AccountBalanceDetails.AccountType.LON) {
                        continue;
                    }
                }
                // Added before the account-number check below, so an account with an empty number
                // is kept here even though no label is built for it.
                filteredAccounts.add(account);
                if (!TextUtils.isEmpty(account.getAccountNumber())) {
                    float pointLength = PointF.length(0.0F, 0.0F);
                    int seed2 = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) - 69;
                    byte xorKey2 = (byte) (android.os.Process.myPid() >> 22);
                    int lengthKey2 = (ViewConfiguration.getScrollBarSize() >> 8) - 498895621;
                    short addKey2 = (short) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                    int startIndex2 = -696016514 - KeyEvent.getDeadChar(0, 0);
                    Object[] separatorOut2 = new Object[1];
                    decodeString(seed2, xorKey2, lengthKey2, addKey2, startIndex2, separatorOut2);
                    // The label is the account type description, a decoded separator and the
                    // account number; the balance is appended below after a second decoded
                    // separator.
                    String label = typeDescription + ((String) separatorOut2[0]).intern() + account.getAccountNumber();
                    int seed3 = -69 - View.MeasureSpec.getMode(0);
                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    byte xorKey3 = (byte) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                    int lengthKey3 = -498895593 - KeyEvent.keyCodeFromString("");
                    short addKey3 = (short) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                    double degrees2 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    int startIndex3 = -696016510 - (degrees2 > 0.0 ? 1 : degrees2 == 0.0 ? 0 : -1);
                    Object[] separatorOut3 = new Object[1];
                    decodeString(seed3, xorKey3, lengthKey3, addKey3, startIndex3, separatorOut3);
                    // getFormattedBalance may return HTML. Passing it through Html.fromHtml and
                    // then toString turns it into plain text for the list item.
                    options.add(Html.fromHtml(label + ((String) separatorOut3[0]).intern()
                            + account.getFormattedBalance(getContext(), 0), 0).toString());
                }
            }
        }

        // The dialog's click handler runs on the UI thread after a tap.
        builder.setItems(options.toArray(new CharSequence[options.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A 'from' pick replaces the source. A 'to' pick keeps the existing source.
                selectedFromAccount = isFrom ? filteredAccounts.get(which) : selectedFromAccount;
                // A 'from' pick always clears the destination. The user must choose 'to' again,
                // and updateSelection then resets the 'to' row to its hint.
                selectedToAccount = isFrom ? null : filteredAccounts.get(which);
                // Updates the row that was tapped and the enabled state of the buttons.
                updateSelection(filteredAccounts.get(which), isFrom);
            }
        });

        // Log accounts modal event
        String state = String.valueOf(cardBalance.getCardProduct());
        // Logs the accounts modal with the card product as its label, before the dialog is shown.
        AnalyticsEvent3 event = new AnalyticsEvent3.Builder().setScreenName(ScreenName.ACCOUNTS)
                .setStringLabel(state).build();
        SessionHolder.register(new ModalLoadEvent(event));

        String accountdetailsValue;
        if (isFrom) {
            int step2 = tokenA + 69;
            tokenB = step2 % 128;
            int parity2 = step2 % 2;
            accountdetailsValue = ScreenName.TRANSFER_FUNDS.getValue();
        } else {
            accountdetailsValue = ScreenName.TRANSFER_FUNDS.getValue();
        }
        // Both branches above give the same TRANSFER_FUNDS value, so the tracked flow does not
        // depend on the side.
        AnalyticsTracker.trackFlow(accountdetailsValue);
        builder.show();
    }

    /**
     * Returns the 'from' or the 'to' account view
     */

    private View getAccountView(boolean isFrom) {
        // Relies on the container holding the 'from' row at index 0 and the 'to' row at index 1.
        // It returns null when the container has no children yet.
        int zero = 2 % 2;
        if (accountDetailsContainer.getChildCount() > 0) {
            int step = tokenA + 65;
            tokenB = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            if (isFrom) {
                return accountDetailsContainer.getChildAt(0);
            }
            // If only one child exists, ViewGroup.getChildAt(1) returns null, which callers check
            // for.
            return accountDetailsContainer.getChildAt(1);
        }
        int step = tokenB + 81;
        tokenA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Bind Account details to view for a given account
     * @param account Instance to be bound to the view
     * @param view View in which details has to bound
     */

    private void bindAccountView(AccountBalanceDetails account, View view) {
        // Fills a row's details: it hides the card art, writes the type and account number when a
        // number exists, and always shows the formatted balance.
        int zero = 2 % 2;
        int step = tokenA + 11;
        tokenB = step % 128;
        int parity = step % 2;
        RoundedCardArtView artView = (RoundedCardArtView) view.findViewById(R.id.ivCardArt);
        artView.setVisibility(View.GONE);
        TextView primaryAccountDetailsView = (TextView) view.findViewById(R.id.tvCardDetails);
        String typeDescription = context.getString(account.getAccountType().getAccountTypeDescriptionResource());
        // When the account number is empty the text is left untouched, so a reused row keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(account.getAccountNumber())) {
            int seed = -70 - (byte) KeyEvent.getModifierMetaStateMask();
            byte xorKey = (byte) (ViewConfiguration.getScrollDefaultDelay() >> 16);
            int lengthKey = Color.red(0) - 498895621;
            short addKey = (short) (-1 - TextUtils.lastIndexOf("", '0'));
            int startIndex = -696016514 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] separatorOut = new Object[1];
            decodeString(seed, xorKey, lengthKey, addKey, startIndex, separatorOut);
            primaryAccountDetailsView.setText(typeDescription
                    + ((String) separatorOut[0]).intern()
                    + account.getAccountNumber());
        }
        TextView secondaryAccountDetailsView = (TextView) view.findViewById(R.id.tvAvailableBalance);
        secondaryAccountDetailsView.setVisibility(View.VISIBLE);
        // The balance goes through Html.fromHtml with flags 0, and the resulting styled text is
        // shown.
        secondaryAccountDetailsView.setText(Html.fromHtml(account.getFormattedBalance(getContext(), 0), 0));
        int step2 = tokenA + 29;
        tokenB = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * This method updates the selection of the account and sets off state of continue button.
     *
     * @param key      Instance of the selected account details
     * @param isFrom a boolean flag indicating whether from or to is selected
     */

    void updateSelection(AccountBalanceDetails key, boolean isFrom) {
        // Updates the row for the side just picked and recomputes the primary button, which is
        // enabled only when both accounts are set. After a 'from' pick it also re-enables the 'to'
        // row and resets it while no destination is chosen.
        int zero = 2 % 2;
        int step = tokenB + 61;
        tokenA = step % 128;
        if (step % 2 != 0) {
            getAccountView(isFrom);
            ((Object) null).hashCode();
            throw null;
        }
        // A null view, meaning no rows yet, skips the row update; the 'from' handling below still
        // runs.
        View view = getAccountView(isFrom);
        if (view != null) {
            ViewGroup containerView = (ViewGroup) view.findViewById(R.id.llCardDetails);
            TextView accountTitle = (TextView) view.findViewById(R.id.accountTitle);
            // Once an account is picked, the row's title switches from the hint to the addFund
            // label.
            accountTitle.setText(isFrom ? addFundFromLabel : addFundToLabel);
            containerView.setVisibility(View.VISIBLE);
            bindAccountView(key, view);
            // Enables or disables primaryButton4 here; whether that is the same button as
            // getPrimaryButton() depends on the base class.
            ProgressButton primaryButton = this.primaryButton4;
            boolean bothSelected;
            // bothSelected is true only when both fields are non-null. For example, right after a
            // 'from' pick the destination was just cleared, so it is false.
            if (selectedFromAccount != null) {
                int counter = tokenA;
                int step2 = counter + 101;
                tokenB = step2 % 128;
                int parity2 = step2 % 2;
                if (selectedToAccount != null) {
                    counter += 53;
                    tokenB = counter % 128;
                    int parity3 = counter % 2;
                    bothSelected = true;
                } else {
                    bothSelected = false;
                }
            } else {
                bothSelected = false;
            }
            setButtonEnabled(primaryButton, bothSelected);
            int step3 = tokenB + 71;
            tokenA = step3 % 128;
            int parity4 = step3 % 2;
        }
        // Only a 'from' change affects the 'to' row.
        if (isFrom) {
            View toView = getAccountView(false);
            if (toView != null) {
                // The 'to' row is enabled whenever a source exists, so the 'to' side becomes
                // reachable right after the first 'from' pick.
                setButtonEnabled(toView, selectedFromAccount != null);
                // Because a 'from' pick clears selectedToAccount, this branch runs after every
                // 'from' pick and puts the 'to' row back to its hint with details hidden.
                if (selectedToAccount == null) {
                    ViewGroup containerView = (ViewGroup) toView.findViewById(R.id.llCardDetails);
                    TextView accountTitle = (TextView) toView.findViewById(R.id.accountTitle);
                    containerView.setVisibility(View.GONE);
                    accountTitle.setText(toHint);
                }
            }
        }

    }


    /**
     * Get transfer Request
     */

    private TransferFundsRequest createTransferRequest() {
        // The keys sum to 0, which is not 1, so dispatch calls buildTransferRequest with this
        // fragment.
        return (TransferFundsRequest) dispatch(new Object[]{this}, 1509920908, -1509920908,
                System.identityHashCode(this));
    }

    /**
     * Submit transfer event
     */

    private void submitTransfer() {
        int zero = 2 % 2;
        // Logs the CONFIRM tap, stops if the amount exceeds the available balance, and otherwise
        // submits the request built from the current selections, with progress visible until a
        // callback hides it.
        AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONFIRM)
                .setScreenName(getScreenName2())
                .build();
        SessionHolder.register(new ButtonTapEvent(analyticsEvent));
        // The balance check runs before progress is shown, so a rejected amount leaves the screen
        // idle apart from the alert.
        if (hasInsufficientBalance()) {
            int step = tokenA + 101;
            tokenB = step % 128;
            int parity = step % 2;
            // The alert uses the message loaded in onViewCreated and is shown as CRITICAL.
            AlertUtils.showAlert(getActivity(), errorAmountMessage, AlertUtils.MessageType.CRITICAL, false);
            return;
        }
        showProgress(true);
        TransferFundsFragment fragment = this;
        // The request is built at submit time, so it reflects the selections and amount at that
        // moment. Keys summing to 0 send dispatch to buildTransferRequest.
        submitTransferRequest(currencyCode, (TransferFundsRequest) dispatch(new Object[]{this}, 1509920908, -1509920908,
                System.identityHashCode(this)), new StatusListener2() {
            // The anonymous listener captures fragment and uses it in every callback. Its static
            // fields belong to the listener class and are shared by all submissions.
            private static byte[] nameBytes;
            private static int nameSeed;
            private static int charCursorA;
            private static int charCursorB;
            private static int callCounterA;
            private static int callCounterB;
            private static char[] charTable;

            static {
                // Static setup runs once, the first time this listener class is used. charTable
                // starts empty, so decodeChars returns "" through its early check.
                initNameBytes();
                charCursorA = 0;
                charCursorB = 1;
                callCounterA = 0;
                callCounterB = 1;
                charTable = new char[]{};
            }

            // Decodes an obfuscated string through reflective helpers and writes it to out[0]
            private static void decodeChars(String input, int[] keys, boolean reverse, Object[] out) {
                // Turns input bytes and a key array into a string, using reflectively loaded
                // character transforms. Any reflective failure is unwrapped and rethrown
                // unchecked.
                try {
                    Object fallback = input;
                    int zero = 2 % 2;
                    int step = charCursorB + 81;
                    charCursorA = step % 128;
                    if (step % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // An empty input, or an empty table, puts "" in out[0] before any reflection
                    // or keys access.
                    if ("".equals(input) || charTable.length == 0) { out[0] = ""; return; }
                    // The input's bytes act as per-index flags in the combining loop below; a null
                    // input leaves flags null and skips that loop.
                    byte[] flags = (byte[]) (input != null ? input.getBytes("") : fallback);
                    CharDecodeState state = new CharDecodeState();
                    // keys must hold four entries: offset, length, shift and rotation. It is read
                    // only after the early return above.
                    int offset = keys[0];
                    int length = keys[1];
                    int shift = keys[2];
                    int rotation = keys[3];
                    char[] table = charTable;
                    Throwable failure;
                    decode: {
                        if (table != null) {
                            // Every table char is first mapped through a one-int reflective
                            // method, and the decoded output is taken from the mapped copy.
                            int tableLength = table.length;
                            char[] mapped = new char[tableLength];
                            int index = 0;
                            while (index < tableLength) {
                                int loopStep = charCursorA + 73;
                                charCursorB = loopStep % 128;
                                if (loopStep % 2 == 0) {
                                    char source = table[index];
                                    char charValue;
                                    try {
                                        Object[] callArgs = {(int) source};
                                        // Each reflective method is looked up once per cache id
                                        // and then reused from the shared cache, so the class
                                        // loading and name decoding below happen only on a cache
                                        // miss.
                                        Object method = ReflectionCache.methodCache.get(-1806255874);
                                        if (method == null) {
                                            int classId = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1820;
                                            int nameLength = 35 - Color.red(0);
                                            long nanos = SystemClock.elapsedRealtimeNanos();
                                            Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                                    (char) (1 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1)));
                                            byte nameKey = (byte) 0;
                                            byte nameKey2 = (byte) nameKey;
                                            Object[] nameOut = new Object[1];
                                            decodeName(nameKey, nameKey2, (byte) (nameKey2 + 3), nameOut);
                                            method = type.getMethod((String) nameOut[0], int.class);
                                            ReflectionCache.methodCache.put(-1806255874, method);
                                        }
                                        // A failure of invoke is caught below. Its cause is
                                        // unwrapped later so that the underlying exception is the
                                        // one thrown.
                                        charValue = (Character) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable error) {
                                        failure = error;
                                        break decode;
                                    }
                                    mapped[index] = charValue;
                                    index >>>= 1;
                                } else {
                                    char source = table[index];
                                    char charValue;
                                    try {
                                        Object[] callArgs = {(int) source};
                                        Object method = ReflectionCache.methodCache.get(-1806255874);
                                        if (method == null) {
                                            Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0)
                                                    + 1820, 35 - (android.os.Process.myTid() >> 22),
                                                    (char) (ViewConfiguration.getEdgeSlop() >> 16));
                                            byte nameKey = (byte) 0;
                                            byte nameKey2 = (byte) nameKey;
                                            Object[] nameOut = new Object[1];
                                            decodeName(nameKey, nameKey2, (byte) (nameKey2 + 3), nameOut);
                                            method = type.getMethod((String) nameOut[0], int.class);
                                            ReflectionCache.methodCache.put(-1806255874, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable error) {
                                        failure = error;
                                        break decode;
                                    }
                                    mapped[index] = charValue;
                                    index++;
                                }
                            }
                            table = mapped;
                        }
                        char[] chars = new char[length];
                        // Takes length chars starting at offset, so offset + length must fit
                        // within the table or arraycopy throws.
                        System.arraycopy(table, offset, chars, 0, length);
                        if (flags != null) {
                            char[] decoded = new char[length];
                            state.index = 0;
                            char previous = '\0';
                            while (state.index < length) {
                                // A flag byte of 1 selects one two-argument combiner and any other
                                // value selects the other. Both combine the current char with the
                                // previously decoded one.
                                if (flags[state.index] == 1) {
                                    int position = state.index;
                                    char current = chars[state.index];
                                    char charValue;
                                    try {
                                        Object[] callArgs = new Object[2];
                                        callArgs[1] = (int) previous;
                                        callArgs[0] = (int) current;
                                        Object method = ReflectionCache.methodCache.get(189005489);
                                        if (method == null) {
                                            long nanos = SystemClock.elapsedRealtimeNanos();
                                            float pointLength = PointF.length(0.0F, 0.0F);
                                            Class type = (Class) ReflectionCache.loadClass((nanos < 0L
                                                    ? -1 : nanos == 0L ? 0 : 1) + 1385,
                                                    42 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                                    (char) (28910 - android.os.Process.getGidForName("")));
                                            byte nameKey = (byte) 0;
                                            byte nameKey2 = (byte) nameKey;
                                            Object[] nameOut = new Object[1];
                                            decodeName(nameKey, nameKey2, (byte) nameKey2, nameOut);
                                            method = type.getMethod((String) nameOut[0], int.class, int.class);
                                            ReflectionCache.methodCache.put(189005489, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable error) {
                                        failure = error;
                                        break decode;
                                    }
                                    decoded[position] = charValue;
                                } else {
                                    int position = state.index;
                                    char current = chars[state.index];
                                    char charValue;
                                    try {
                                        Object[] callArgs = new Object[2];
                                        callArgs[1] = (int) previous;
                                        callArgs[0] = (int) current;
                                        Object method = ReflectionCache.methodCache.get(1076509170);
                                        if (method == null) {
                                            int classId = 1386 - ExpandableListView.getPackedPositionType(0L);
                                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            float fraction2 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            Class type = (Class) ReflectionCache.loadClass(classId,
                                                    (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 42,
                                                    (char) (28911
                                                    - (fraction2 > 0.0F ? 1 : fraction2 == 0.0F ? 0 : -1)));
                                            byte nameKey = (byte) 0;
                                            byte nameKey2 = (byte) nameKey;
                                            Object[] nameOut = new Object[1];
                                            decodeName(nameKey, nameKey2, (byte) (nameKey2 + 1), nameOut);
                                            method = type.getMethod((String) nameOut[0], int.class, int.class);
                                            ReflectionCache.methodCache.put(1076509170, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable error) {
                                        failure = error;
                                        break decode;
                                    }
                                    decoded[position] = charValue;
                                }
                                // Each output char depends on the one before it, so the chars must
                                // be produced strictly in order.
                                previous = decoded[state.index];
                                // A third reflective method receives the state object as both
                                // arguments after each char, and the loop then reads state.index
                                // again.
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = state;
                                    callArgs[0] = state;
                                    Object method = ReflectionCache.methodCache.get(1378882838);
                                    if (method == null) {
                                        int classId = 1317 - View.getDefaultSize(0, 0);
                                        long realtime = SystemClock.elapsedRealtime();
                                        Class type = (Class) ReflectionCache.loadClass(classId,
                                                35 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1),
                                                (char) (48 - AndroidCharacter.getMirror('0')));
                                        byte nameKey = (byte) 0;
                                        byte nameLength = (byte) nameBytes.length;
                                        Object[] nameOut = new Object[1];
                                        decodeName(nameKey, (byte) nameKey, nameLength, nameOut);
                                        method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(1378882838, method);
                                    }
                                    ((Method) method).invoke(null, callArgs);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decode;
                                }
                            }
                            chars = decoded;
                        }
                        int index;
                        // Rotates left by rotation. For example, with length 5 and rotation 2,
                        // split is 3, copy[0..1] move to positions 3..4 and copy[2..4] to 0..2, so
                        // abcde becomes cdeab.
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
                        // Reversal runs after the rotation; swapping the two steps would give a
                        // different string.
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
                        // Subtracts keys[2] from every char. A shift of 0 or less leaves the chars
                        // as they are.
                        if (shift > 0) {
                            int shiftIndex = 0;
                            while (true) {
                                state.index = shiftIndex;
                                if (state.index >= length) {
                                    break;
                                }
                                chars[state.index] = (char) (chars[state.index] - keys[2]);
                                shiftIndex = state.index + 1;
                            }
                        }
                        out[0] = new String(chars);
                        return;
                    }
                    // Reflection wraps exceptions thrown inside the called method, so the cause,
                    // when present, is the one rethrown.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    // sneakyThrow rethrows checked throwables without declaring them, so callers
                    // see the original exception.
                    throw sneakyThrow(undeclared);
                }
            }

            /**
             * Logs the success event and reports the transferred amount to the listener.
             */
            @Override
            public void cancel() {
                // Success path. When the fragment is ready it logs, hides progress, records the
                // success screen and hands the entered amount to the host with code 210. In every
                // case it then clears the cached balance and payloads.
                int zero = 2 % 2;
                int step = callCounterA + 31;
                callCounterB = step % 128;
                if (step % 2 == 0) {
                    fragment.isFragmentReady();
                    ((Object) null).hashCode();
                    throw null;
                }
                if (fragment.isFragmentReady()) {
                    String tag = TransferFundsFragment.TAG4;
                    int[] keys = {};
                    Object[] messageOut = new Object[1];
                    decodeChars("",
                            keys, true, messageOut);
                    // intern() is called on the decoded text before logging; it returns the
                    // canonical copy of that string.
                    ConsoleLogger.error(tag, ((String) messageOut[0]).intern());
                    fragment.showProgress(false);
                    // Do Analytics
                    final TrackingEvent2 analyticsEvent = new TrackingEvent2.EventBuilder()
                            .setScreenName(ScreenName.TRANSFER_FUNDS_SUCCESS).build();
                    SessionHolder.register(new ScreenLoadEvent(analyticsEvent));

                    // The host is told only while it is attached, because onDetach nulls the
                    // listener.
                    if (fragment.listener != null) {
                        Bundle fundInfo = new Bundle();
                        int[] keys2 = {};
                        Object[] keyOut = new Object[1];
                        decodeChars("", keys2, false, keyOut);
                        // The amount is taken as the raw text of the input field, not the parsed
                        // amountValue.
                        fundInfo.putString(AppBootstrap.settingIfEmpty((String) keyOut[0], R.string.fund_result_amount_key), fragment.amountInput.getText().toString());
                        fragment.listener.onFundTransaction(210, fundInfo);
                    }
                }
                // These run even when the fragment is not ready, so the cached balance for this
                // card and the stored payloads are dropped after every successful transfer.
                fragment.sessionState.removeCardBalance(fragment.currencyCode);
                fragment.sessionState.clearPayloads();
                int step2 = callCounterA + 51;
                callCounterB = step2 % 128;
                int parity = step2 % 2;
            }

            /**
             * Shows an error for a failed transfer
             * @param error the failure of the transfer
             */
            @Override
            public void deliverResult(HttpResult error) {
                int zero = 2 % 2;
                // Failure path: it logs the error and hides progress. A Loading result gets the
                // inline network message, and anything else opens ErrorDialogs with a handler
                // built to finish the activity.
                if (fragment.isFragmentReady()) {
                    String tag = TransferFundsFragment.TAG4;
                    int[] keys = {};
                    Object[] messageOut = new Object[1];
                    decodeChars(null, keys, true, messageOut);
                    // A null input is passed here, which makes decodeChars skip the flag-driven
                    // combining loop.
                    ConsoleLogger.error(tag, ((String) messageOut[0]).intern() + error);
                    fragment.showProgress(false);
                    if (error instanceof HttpResult.Loading) {
                        int step = callCounterB + 79;
                        callCounterA = step % 128;
                        int parity = step % 2;
                        TransferFundsFragment target = fragment;
                        // Uses the inherited networkErrorMessage rather than reading the resource
                        // again as the balance callback does.
                        target.showError(target.networkErrorMessage);
                        return;
                    }
                    ErrorDialogs.show(fragment.getActivity(), error, ErrorType.DEFAULT, true,
                            new FinishActivityErrorHandler(true), null);
                    int step = callCounterA + 85;
                    callCounterB = step % 128;
                    int parity = step % 2;
                }
                int step = callCounterA + 77;
                callCounterB = step % 128;
                int parity = step % 2;
            }

            // Builds a reflective method name from nameBytes
            private static void decodeName(short lengthKey, byte indexKey, int valueKey, Object[] out) {
                // Builds a byte per step: the first byte is valueKey + 69, and each further byte
                // adds the next delta from nameBytes, starting at indexKey*2 + 4.
                byte[] source = nameBytes;
                // The result has lengthKey*3 + 1 bytes. With lengthKey 0 it holds a single byte
                // and nameBytes is never read.
                int lastIndex = lengthKey * 3;
                int sourceIndex = indexKey * 2 + 4;
                int value = valueKey + 69;
                byte[] result = new byte[lastIndex + 1];
                int index;
                if (source == null) {
                    index = 0;
                    sourceIndex++;
                    value += lastIndex;
                } else {
                    index = 0;
                }
                // The exit check comes before the read, so exactly lastIndex deltas are consumed.
                while (true) {
                    result[index] = (byte) value;
                    if (index == lastIndex) {
                        // String(byte[], int hibyte) makes each char from hibyte 0 and the byte's
                        // low eight bits.
                        out[0] = new String(result, 0);
                        return;
                    }
                    index++;
                    byte delta = source[sourceIndex];
                    sourceIndex++;
                    value += delta;
                }
            }

            // Called from the listener's static block, so nameBytes is set before decodeName runs.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 159;
            }
        });
        int step = tokenA + 55;
        tokenB = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }

    }

    /**
     *  Show an Alert Dialog when user has only one account
     */

    void showSingleAccountError() {
        int zero = 2 % 2;
        // Shows the dialog for users with only one account; its positive button asks the host to
        // end the activity.
        AlertDialog dialog = DialogFactory.createDialog(DialogFactory.DialogType.TF_SINGLE_ACCOUNT_ERROR, context);
        // AlertDialog buttons do not exist until the dialog is shown, so the button listener is
        // set in onShow rather than before show().
        dialog.setOnShowListener((DialogInterface.OnShowListener) new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Setting the button's own click listener replaces the dialog's default handler,
                // so the dialog is not closed automatically and only finishActivityOnError acts.
                View.OnClickListener onClickListener = v -> {
                    if (listener != null) {
                        listener.finishActivityOnError();
                    }

                };
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(onClickListener);
                }
            }
        });
        dialog.show();
        int step = tokenA + 37;
        tokenB = step % 128;
        if (step % 2 == 0) {
            int crash = 45 / 0;
        }
    }

    /**
     * Checks whether the entered amount exceeds the available balance of the 'from' account
     */

    private boolean hasInsufficientBalance() {
        // Compares the entered amount with the AVAILABLE balance of the 'from' account. Other
        // balance types are ignored, and if no AVAILABLE entry is below the amount the result is
        // false. selectedFromAccount must be non-null here.
        int zero = 2 % 2;
        for (AccountBalance accountBalance : selectedFromAccount.getBalances()) {
            // The balance amount is parsed as a BigDecimal string, so a non-numeric value throws
            // NumberFormatException.
            if (AccountBalance.BalanceType.AVAILABLE.name().equals(accountBalance.getBalanceType())
                    && new BigDecimal(accountBalance.getAmount()).compareTo(new BigDecimal(amountValue)) < 0) {
                int step = tokenB + 79;
                int counter = step % 128;
                tokenA = counter;
                boolean insufficient = step % 2 == 0;
                counter += 7;
                tokenB = counter % 128;
                int parity = counter % 2;
                return insufficient;
            }
            int step = tokenA + 23;
            tokenB = step % 128;
            int parity = step % 2;
        }
        return false;
    }

    //endregion

    private static Object buildTransferRequest(Object[] objs) {
        // Copies id, type and number for both sides, plus the card id and the amount, into a new
        // request. Both selected accounts must be non-null.
        TransferFundsFragment fragment = (TransferFundsFragment) objs[0];
        int zero = 2 % 2;
        TransferFundsRequest request = new TransferFundsRequest();
        request.setFromAccountAliasId(fragment.selectedFromAccount.getAccountId());
        // The account type is sent as its enum constant name.
        request.setFromAccountType(fragment.selectedFromAccount.getAccountType().name());
        request.setFromAccountNum(fragment.selectedFromAccount.getAccountNumber());
        request.setToAccountAliasId(fragment.selectedToAccount.getAccountId());
        request.setToAccountType(fragment.selectedToAccount.getAccountType().name());
        request.setToAccountNum(fragment.selectedToAccount.getAccountNumber());
        // sessionToken is the card id taken from the loaded CardBalance.
        request.setCardId(fragment.sessionToken);
        Amount amount = new Amount();
        // Double.toString gives, for example, 25.5 as "25.5" and 100 as "100.0".
        amount.setAmount(Double.toString(fragment.amountValue));
        // The currency code is pageTitle, filled in onCreate from the second argument.
        amount.setCurrencyCode(fragment.pageTitle);
        request.setAmount(amount);
        int step = tokenB + 43;
        tokenA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return request;
    }

    // Decodes an obfuscated string through reflective helpers and writes it to out[0]
    private static void decodeString(int seed, byte xorKey, int lengthKey, short addKey, int startIndex, Object[] out) {
        // With an empty encodedBytes the output is "" and none of the reflective steps run.
        if (encodedBytes.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // DecodeState carries position, index and the current and previous chars between this
            // method and the reflective helper.
            DecodeState state = new DecodeState();
            StringBuilder builder = new StringBuilder();
            // The first reflective call combines seed with longKey to give the string length; a
            // result of -1 means the length is read from the table instead.
            int key = longKey;
            Throwable failure;
            decode: {
                int length;
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = key;
                    callArgs[0] = seed;
                    // Cache id 846770629 is shared by the length call and both table-index calls
                    // below, which all use the same two-int signature.
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        int classId = 935 - (ViewConfiguration.getScrollBarSize() >> 8);
                        int nameLength = Color.rgb(0, 0, 0) + 16777251;
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                (char) (degrees > 0.0 ? 1
                                : degrees == 0.0 ? 0 : -1));
                        byte nameKey = (byte) (keySeed & 3);
                        byte nameKey2 = (byte) (nameKey - 1);
                        Object[] nameOut = new Object[1];
                        decodeKey(nameKey, nameKey2, (byte) (nameKey2 - 1), nameOut);
                        method = type.getMethod((String) nameOut[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    // The length comes back as an Integer object, which is unboxed here.
                    length = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable error) {
                    failure = error;
                    break decode;
                }
                int unset;
                // unset becomes 1 only for a -1 length, and it also adds 1 to the start position
                // below.
                if (length == -1) {
                    unset = 1;
                } else {
                    unset = 0;
                }
                if (unset != 0) {
                    // Every byte is first mapped through a one-int reflective method before the
                    // length byte is read.
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        int step = cursorB + 19;
                        cursorA = step % 128;
                        int parity = step % 2;
                        int bytesLength = bytes.length;
                        byte[] mapped = new byte[bytesLength];
                        int index = 0;
                        while (index < bytesLength) {
                            byte source = bytes[index];
                            byte byteValue;
                            try {
                                Object[] callArgs = {(int) source};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getDoubleTapTimeout()
                                            >> 16) + 935, 35 - ExpandableListView.getPackedPositionGroup(0L),
                                            (char) (android.os.Process.myTid() >> 22));
                                    byte nameKey = (byte) 0;
                                    byte nameKey2 = (byte) nameKey;
                                    Object[] nameOut = new Object[1];
                                    decodeKey(nameKey, nameKey2, (byte) (nameKey2 - 1), nameOut);
                                    method = type.getMethod((String) nameOut[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            mapped[index] = byteValue;
                            index++;
                            int loopStep = cursorA + 5;
                            cursorB = loopStep % 128;
                            int loopParity = loopStep % 2;
                        }
                        bytes = mapped;
                    }
                    if (bytes != null) {
                        int step = cursorA + 29;
                        cursorB = step % 128;
                        byte base;
                        long mask;
                        if (step % 2 == 0) {
                            byte[] table = encodedBytes;
                            int offset = offsetKey;
                            int tableIndex;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = offset;
                                callArgs[0] = startIndex;
                                Object method = ReflectionCache.methodCache.get(846770629);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize()
                                            >> 8) + 935, (android.os.Process.getThreadPriority(0) + 20 >> 6) + 35,
                                            (char) (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                    byte nameKey = (byte) (keySeed & 3);
                                    byte nameKey2 = (byte) (nameKey - 1);
                                    Object[] nameOut = new Object[1];
                                    decodeKey(nameKey, nameKey2, (byte) (nameKey2 - 1), nameOut);
                                    method = type.getMethod((String) nameOut[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(846770629, method);
                                }
                                tableIndex = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            // The sum is narrowed through int to byte, so only its low eight bits
                            // survive.
                            base = (byte) (int) (table[tableIndex] + -3931779992310915197L);
                            mask = longKey & 0xc96f82edaf51df83L;
                        } else {
                            byte[] table = encodedBytes;
                            int offset = offsetKey;
                            int tableIndex;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = offset;
                                callArgs[0] = startIndex;
                                Object method = ReflectionCache.methodCache.get(846770629);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(935
                                            - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                            34 - TextUtils.lastIndexOf("", '0'), (char) Color.blue(0));
                                    byte nameKey = (byte) (keySeed & 3);
                                    byte nameKey2 = (byte) (nameKey - 1);
                                    Object[] nameOut = new Object[1];
                                    decodeKey(nameKey, nameKey2, (byte) (nameKey2 - 1), nameOut);
                                    method = type.getMethod((String) nameOut[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(846770629, method);
                                }
                                tableIndex = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            base = (byte) (int) (table[tableIndex] ^ 0xc96f82edaf51df83L);
                            mask = longKey ^ 0xc96f82edaf51df83L;
                        }
                        // The table byte plus the mask, narrowed to a byte, gives the length, so a
                        // table-derived length is at most 127.
                        length = (byte) (base + (int) mask);
                    } else {
                        length = (short) ((short) (int) (encodedShorts[startIndex + (int) (offsetKey ^ 0xc96f82edaf51df83L)] ^ 0xc96f82edaf51df83L)
                                + (int) (longKey ^ 0xc96f82edaf51df83L));
                    }
                }
                // A zero or negative length leaves the builder empty, and out[0] becomes "".
                if (length > 0) {
                    // Reading starts near the end of the encoded range, and the loop below
                    // decrements position, so the bytes are consumed backwards.
                    state.position = startIndex + length - 2 + (int) (offsetKey ^ 0xc96f82edaf51df83L) + unset;
                    int charKey = stringKey;
                    Object appended;
                    try {
                        Object[] callArgs = new Object[4];
                        callArgs[3] = builder;
                        callArgs[2] = charKey;
                        callArgs[1] = lengthKey;
                        callArgs[0] = state;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(-16776939 - Color.rgb(0, 0, 0),
                                    34 - TextUtils.lastIndexOf("", '0', 0),
                                    (char) ExpandableListView.getPackedPositionGroup(0L)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        // The four-argument helper receives the state, lengthKey, stringKey and
                        // the builder. Its return value is used as the StringBuilder that takes
                        // the first char.
                        appended = ((Method) method).invoke(null, callArgs);
                    } catch (Throwable error) {
                        failure = error;
                        break decode;
                    }
                    ((StringBuilder) appended).append(state.currentChar);
                    // Each later char is built from the one before it, so previousChar must be set
                    // before the loop.
                    state.previousChar = state.currentChar;
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        int bytesLength = bytes.length;
                        byte[] mapped = new byte[bytesLength];
                        for (int index = 0; index < bytesLength; index++) {
                            mapped[index] = (byte) (int) (bytes[index] ^ 0xc96f82edaf51df83L);
                        }
                        bytes = mapped;
                    }
                    int useBytes = bytes != null ? 1 : 0;
                    state.index = 1;
                    // Produces the remaining length - 1 chars; index starts at 1 because the first
                    // char came from the helper.
                    while (state.index < length) {
                        int step = cursorB + 117;
                        cursorA = step % 128;
                        int parity = step % 2;
                        if (useBytes != 0) {
                            byte value = (byte) (int) (encodedBytes[state.position--] ^ 0xc96f82edaf51df83L);
                            // Each char is previousChar plus ((value + addKey) ^ xorKey). For
                            // example, with previousChar 65, value 3, addKey 2 and xorKey 1, (5 ^
                            // 1) is 4, which gives 69.
                            state.currentChar = (char) (state.previousChar + ((byte) (value + addKey) ^ xorKey));
                        } else {
                            short value = (short) (int) (encodedShorts[state.position--] ^ 0xc96f82edaf51df83L);
                            state.currentChar = (char) (state.previousChar + ((short) (value + addKey) ^ xorKey));
                        }
                        builder.append(state.currentChar);
                        state.previousChar = state.currentChar;
                        state.index++;
                    }
                }
                // out[0] is the only result channel; callers read it right after the call.
                out[0] = builder.toString();
                return;
            }
            // Reflection wraps the helper's own exceptions, so the cause, when present, is the one
            // rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a reflective method name from keyBytes
    private static void decodeKey(int valueKey, int lengthKey, byte indexKey, Object[] out) {
        // Builds a method name from keyBytes. The first byte is valueKey*54 + 68, and each next
        // byte adds keyBytes at a running index that is incremented before each read, so the first
        // delta comes from indexKey + 5.
        int sourceIndex = indexKey + 4;
        int value = valueKey * 54 + 68;
        // The name has lengthKey*2 + 1 bytes. The lookups in decodeString pass keySeed & 3, which
        // is 1 for keySeed 69, so nameKey2 is 0 and only one byte is produced.
        int lastIndex = lengthKey * 2;
        byte[] source = keyBytes;
        byte[] result = new byte[lastIndex + 1];
        int index;
        if (source == null) {
            index = 0;
            value = sourceIndex + lastIndex;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            // The increment happens before the exit check, so the index keeps pace with the bytes
            // written.
            sourceIndex++;
            if (index == lastIndex) {
                out[0] = new String(result, 0);
                return;
            }
            index++;
            // Deltas are added as signed bytes, and each result byte keeps only the low eight bits
            // of the running value.
            value += source[sourceIndex];
        }
    }

    /**
     * Runs first in the static initializer, so keySeed is set before decodeString derives name
     * keys from it.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 69;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable be thrown where T is inferred as an
        // unchecked type. The declared RuntimeException return lets callers write throw
        // sneakyThrow(x), although the method never returns normally.
        throw (T) thrown;
    }

}
