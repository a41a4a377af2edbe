package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.loadtransferfunds.Amount;
import com.pelvinex.android.common.rest.model.unloadfunds.FundingAccountsToUnload;
import com.pelvinex.android.common.rest.model.unloadfunds.UnloadFundFee;
import com.pelvinex.android.common.rest.model.unloadfunds.UnloadFundRequest;
import com.pelvinex.android.envconfig.AppContext;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.callback.FundingCallback;
import com.pelvinex.android.vdca.app.callback.PaymentListener;
import com.pelvinex.android.vdca.app.callback.UnloadFundFeeCallback;
import com.pelvinex.android.vdca.app.callback.UnloadFundFeesLoaderKt;
import com.pelvinex.android.vdca.app.callback.UnloadFundLauncher;
import com.pelvinex.android.vdca.app.callback.UnloadFundsLauncher;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.app.vbaagent.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unloads funds from the card to one of the user's funding accounts: the amount over the key pad, within the range that
 * the server allows, then the card (from) and the funding account (to), the server's fee for the unload, and Confirm.
 */
public class UnloadFundsFragment extends AddFundFragment {

    // the query of the fee request: the funding account and the amount, as the unload request names them
    private static final String FEE_ACCOUNT_PARAM = "fundingAccountAliasId";
    private static final String FEE_AMOUNT_PARAM = "unloadAmount";

    FundActionListener listener;
    private String panGuid;
    FundingAccountsToUnload fundingAccounts;
    FundingAccountsToUnload.FundingAccount selectedAccount;
    UnloadFundFee fee;

    public static UnloadFundsFragment newInstance(String panGuid, String currencyCode) {
        Context context = AppContext.getContext();
        Bundle arguments = new Bundle();
        arguments.putString(context.getString(R.string.fund_arg_card_key), panGuid);
        arguments.putString(context.getString(R.string.fund_arg_currency_key), currencyCode);
        UnloadFundsFragment fragment = new UnloadFundsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (FundActionListener) context;
        listener.updateUnloadFundsScreenNameForGTM(ScreenName.UNLOAD_FUNDS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            panGuid = getArguments().getString(getString(R.string.fund_arg_card_key));
            currencyCode = getArguments().getString(getString(R.string.fund_arg_currency_key));
            setCurrencyCode(currencyCode);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        continueButton.setOnClickListener(v -> onContinue());
        primaryButton4.setOnClickListener(v -> submitUnload());
        showProgress(true);
        UnloadFundsLauncher.INSTANCE.unloadFunds(getRequests(), panGuid, new FundingCallback() {
            @Override
            public void onFundingAccounts(FundingAccountsToUnload result) {
                if (isFragmentReady()) {
                    showProgress(false);
                    fundingAccounts = result;
                    bindAmountRange();
                }
            }

            @Override
            public void onResponse(HttpResult error) {
                if (isFragmentReady()) {
                    showProgress(false);
                    handleError(error);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void bindAmountRange() {
        double min = Double.parseDouble(fundingAccounts.getMinTransferAmount().getAmount());
        double max = Double.parseDouble(fundingAccounts.getMaxTransferAmount().getAmount());
        amountRangeView.setVisibility(View.VISIBLE);
        amountRangeView.setText(getString(R.string.add_fund_range, numberFormat.format(min), numberFormat.format(max)));
        amountInput.setMinRange(min);
        amountInput.setMaxRange(max);
    }

    private void onContinue() {
        if (amountInput.validateAndShowError(false)) {
            showFundAccounts(true);
        } else {
            amountRangeView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
        }
    }

    @Override
    protected void refreshState() {
        selectedAccount = null;
        fee = null;
        bindAmountRange();
    }

    /** The card that funds are unloaded from (first), or the funding account that they go to, picked from a list. */
    @Override
    View createAccountView(boolean isFirst) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_addfund_account, null, true);
        view.findViewById(R.id.ivCardArt).setVisibility(View.GONE);
        if (isFirst) {
            ((TextView) view.findViewById(R.id.accountTitle)).setText(R.string.add_fund_from);
            PaymentInstrument card = sessionState.getInstrument(panGuid);
            ((TextView) view.findViewById(R.id.tvCardDetails)).setText(card != null ? card.getNickname() : null);
        } else {
            ((TextView) view.findViewById(R.id.accountTitle)).setText(R.string.add_fund_to);
            view.findViewById(R.id.llCardDetails).setVisibility(View.GONE);
            view.setOnClickListener(v -> showAccountPicker());
        }
        return view;
    }

    private void showAccountPicker() {
        List<FundingAccountsToUnload.FundingAccount> accounts = fundingAccounts.getFundingAccounts();
        String[] names = new String[accounts.size()];
        for (int index = 0; index < names.length; index++) {
            names[index] = accounts.get(index).getAccountName();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.af_funding_cards_dialog_title)
                .setItems(names, (dialog, which) -> {
                    selectedAccount = accounts.get(which);
                    View to = accountDetailsContainer.getChildAt(1);
                    to.findViewById(R.id.llCardDetails).setVisibility(View.VISIBLE);
                    ((TextView) to.findViewById(R.id.tvCardDetails)).setText(selectedAccount.getAccountName());
                    loadFee();
                })
                .show();
    }

    /** Asks the server for the fee of unloading the amount to the chosen account; Confirm is on once it is shown. */
    private void loadFee() {
        Map<String, String> params = new HashMap<>();
        params.put(FEE_ACCOUNT_PARAM, selectedAccount.getFundingAccountAliasId());
        params.put(FEE_AMOUNT_PARAM, Double.toString(amountValue));
        showProgress(true);
        UnloadFundFeesLoaderKt.requestUnloadFundFees(getRequests(), panGuid, params, new UnloadFundFeeCallback() {
            @Override
            public void onFeeReceived(UnloadFundFee result) {
                if (isFragmentReady()) {
                    showProgress(false);
                    fee = result;
                    double amount = Double.parseDouble(fee.getFeeAmount().getAmount());
                    amountRangeView.setText(getString(R.string.add_fund_chargable_fee, numberFormat.format(amount)));
                    amountRangeView.setVisibility(amount > 0 ? View.VISIBLE : View.GONE);
                    setButtonEnabled(primaryButton4, true);
                }
            }

            @Override
            public void onLoaded(HttpResult error) {
                if (isFragmentReady()) {
                    showProgress(false);
                    handleError(error);
                }
            }
        });
    }

    private void submitUnload() {
        UnloadFundRequest request = new UnloadFundRequest();
        request.setCardID(fundingAccounts.getCardID());
        request.setFundingAccountAliasId(selectedAccount.getFundingAccountAliasId());
        request.setFeeNumber(fee.getFeeNumber());
        request.setFeeAmount(fee.getFeeAmount());
        Amount unloadAmount = new Amount();
        unloadAmount.setAmount(Double.toString(amountValue));
        unloadAmount.setCurrencyCode(currencyCode);
        request.setUnloadAmount(unloadAmount);
        showProgress(true);
        UnloadFundLauncher.launchUnloadFund(getRequests(), panGuid, request, new PaymentListener() {
            @Override
            public void reset() {
                if (isFragmentReady()) {
                    showProgress(false);
                    if (listener != null) {
                        Bundle fundInfo = new Bundle();
                        fundInfo.putString(getString(R.string.fund_result_amount_key), amountInput.getText().toString());
                        fundInfo.putString(getString(R.string.fund_result_currency_key), currencyCode);
                        listener.onFundTransaction(209, fundInfo);
                    }
                }
                sessionState.removeCardBalance(panGuid);
            }

            @Override
            public void deliverResult(HttpResult error) {
                if (isFragmentReady()) {
                    showProgress(false);
                    handleError(error);
                }
            }
        });
    }
}
