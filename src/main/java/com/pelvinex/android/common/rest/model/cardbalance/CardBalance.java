/*
 * Holds one card's balance response: the card id, its list of account balances, an error object, a
 * status, three state flags, and payment and rewards details. Callers read it through getters, and
 * getPrimaryAccount picks the first account from the list. Only panGuid has a setter, and it is
 * transient, so it is not kept when the object is serialized.
 */
package com.pelvinex.android.common.rest.model.cardbalance;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.balance2.CreditCardBalance;
import com.pelvinex.android.vdca.app.rewards2.RewardsPoints;

import java.io.Serializable;
import java.util.ArrayList;

public class CardBalance implements Serializable {

	private String cardId;
	private ArrayList<AccountBalanceDetails> accounts;
	private PaymentInstrumentAccountBalancesError error;

	private CardStatus cardStatus;

	private boolean frozen;
	private boolean fraudBlocked;
	private boolean deceased;
	/**
	 * Transient, so Java serialization skips it and it reads back as null after deserialization.
	 */
	private transient String panGuid;
	
	private CreditCardBalance paymentsInfo;

	private RewardsPoints rewardsInfo;

	/**
	 * The primary account is taken to be the first entry of accounts.
	 */
	private static final int PRIMARY_ACCOUNT_INDEX = 0;
	private String accountNumber;

	public String getCardId() {
		return cardId;
	}

	public CardStatus getCardStatus() {
		return cardStatus;
	}

	public ArrayList<AccountBalanceDetails> getAccounts() {
		return accounts;
	}

	public PaymentInstrumentAccountBalancesError getError() {
		return error;
	}

	public void setPanGuid(String panGuid) {
		this.panGuid = panGuid;
	}

	/**
	 * Returns null instead of indexing when the helper reports the account list as empty, so
	 * callers must check for null before using the result.
	 */
	public AccountBalanceDetails getPrimaryAccount() {
		return DeviceInfoHelper.isNonEmptyCollection(this.getAccounts()) ? this
				.getAccounts().get(PRIMARY_ACCOUNT_INDEX) : null;
	}

	public RewardsPoints getRewardsInfo() {
		return rewardsInfo;
	}

	public CreditCardBalance getPaymentsInfo() {
		return paymentsInfo;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public boolean isFraudBlocked() {
		return fraudBlocked;
	}
	
	public boolean isDeceased() {
		return deceased;
	}

}
