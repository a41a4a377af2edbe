/*
 * Wraps a card status code and description so they can be parcelled or serialized. getStatus and
 * setStatus convert between the raw code string and a CardAction. writeToParcel and the Parcel
 * constructor must keep the same field order, because CREATOR rebuilds instances through that
 * constructor.
 */
package com.pelvinex.android.common.rest.model.cardbalance;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinex.android.vdca.app.card.CardAction;

import java.io.Serializable;

public class CardStatus implements Parcelable, Serializable {

	private String code;
	private String desc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns null when no code is set, so CardAction.fromValue is only called with a non-null
	 * code.
	 */
	public CardAction getStatus() {
		CardAction cardAction = null;
		if (getCode() != null) {
			cardAction = CardAction.fromValue(getCode());
		}
		return cardAction;
	}

	/**
	 * Stores only the enum's value() as the code; a null status throws a NullPointerException
	 * here.
	 */
	public void setStatus(CardAction status) {
		this.setCode(status.value());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order code, desc, which is the order the Parcel constructor
		// reads them back.
		dest.writeString(this.code);
		dest.writeString(this.desc);
	}

	public CardStatus() {
	}

	protected CardStatus(Parcel in) {
		this.code = in.readString();
		this.desc = in.readString();
	}

	/**
	 * createFromParcel and newArray only forward to the helper methods above, which call the
	 * Parcel constructor or allocate a sized array.
	 */
	public static final Parcelable.Creator<CardStatus> CREATOR = new Parcelable.Creator<CardStatus>() {
		public CardStatus parseCardStatus(Parcel source) {
			return new CardStatus(source);
		}

		public CardStatus[] createCardStatusArray(int size) {
			return new CardStatus[size];
		}

		public CardStatus createFromParcel(Parcel parcel) {
			return this.parseCardStatus(parcel);
		}

		public CardStatus[] newArray(int size) {
			return this.createCardStatusArray(size);
		}
	};
}
