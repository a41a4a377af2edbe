package com.pelvinex.android.common.rest.model.cardbalance;

import java.io.Serializable;

public class AccountBalanceDetails implements Serializable {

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
}
