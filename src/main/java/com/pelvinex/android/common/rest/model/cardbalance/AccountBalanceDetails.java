package com.pelvinex.android.common.rest.model.cardbalance;

import android.content.Context;

import com.pelvinex.app.vbaagent.R;

import java.io.Serializable;

public class AccountBalanceDetails implements Serializable {

	/** The kinds of account the service reports; each names its description. Loans cannot be a transfer source. */
	public enum AccountType {
		DDA(R.string.account_type_checking),
		SAV(R.string.account_type_savings),
		LON(R.string.account_type_loan),
		PREPAID(R.string.account_type_prepaid),
		DEBIT(R.string.account_type_debit),
		CREDIT(R.string.account_type_credit),
		OTHER(R.string.account_type_other);

		private final int accountTypeDescriptionResource;

		AccountType(int accountTypeDescriptionResource) {
			this.accountTypeDescriptionResource = accountTypeDescriptionResource;
		}

		public int getAccountTypeDescriptionResource() {
			return accountTypeDescriptionResource;
		}
	}

	private java.util.ArrayList<AccountBalance> balances = new java.util.ArrayList<>();
	private String accountId;
	private String accountNumber;
	private String accountName;
	private String accountReference;
	private String accountType;
	private transient String cardId;
	private java.util.ArrayList<AccountBalanceDetails> subAccounts;

	public String getAccountId() {
		return accountId;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountReference() {
		return accountReference;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/** The account's balances (available, ledger) as the service sent them. */
	public java.util.ArrayList<AccountBalance> getBalances() {
		return balances;
	}

	/** The account's sub-accounts (their balances and history open from the account row), if the service sent any. */
	public java.util.ArrayList<AccountBalanceDetails> getSubAccounts() {
		return subAccounts;
	}

	/** The account type as the enum; an unknown or missing type reads as OTHER. */
	public AccountType getAccountType() {
		if (accountType != null) {
			for (AccountType value : AccountType.values()) {
				if (value.name().equalsIgnoreCase(accountType)) {
					return value;
				}
			}
		}
		return AccountType.OTHER;
	}

	/** The balance at {@code index} with its label (e.g. the available balance), or "" when there is none. */
	public String getFormattedBalance(Context context, int index) {
		if (balances == null || index < 0 || index >= balances.size()) {
			return "";
		}
		AccountBalance balance = balances.get(index);
		return context.getString(balance.getStatus().getResourceDescriptionWithAmnt(), balance.getAmount());
	}
}
