package com.pelvinex.android.common.rest.model.cardbalance;

import java.io.Serializable;

public class AccountBalanceDetails implements Serializable {

	private java.util.ArrayList<AccountBalance> balances = new java.util.ArrayList<>();
	private String accountId;
	private String accountNumber;
	private String accountName;
	private String accountReference;
	private transient String cardId;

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
}
