// Stands in for com.google.android.gms.tapandpay.issuer.PushTokenizeResult of Google's tapandpay library
// (no registry serves it): what the wallet's push-tokenize screen returns: whether the card itself was
// added (and its status code) and the outcome of each tokenization.
package com.google.android.gms.tapandpay.issuer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PushTokenizeResult implements Parcelable {
    private final boolean cardResult;
    private final int cardStatus;
    private final List<TokenizationOutcome> tokenizationOutcomes;

    public PushTokenizeResult(boolean cardResult, int cardStatus, TokenizationOutcome... outcomes) {
        this(cardResult, cardStatus, new ArrayList<>(Arrays.asList(outcomes)));
    }

    private PushTokenizeResult(boolean cardResult, int cardStatus, List<TokenizationOutcome> outcomes) {
        this.cardResult = cardResult;
        this.cardStatus = cardStatus;
        this.tokenizationOutcomes = outcomes;
    }

    public boolean getCardResult() {
        return cardResult;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public List<TokenizationOutcome> getTokenizationOutcomes() {
        return tokenizationOutcomes;
    }

    @Override
    public String toString() {
        return "PushTokenizeResult{cardResult=" + cardResult + ", cardStatus=" + cardStatus
                + ", tokenizationOutcomes=" + tokenizationOutcomes + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardResult ? 1 : 0);
        dest.writeInt(cardStatus);
        dest.writeTypedList(tokenizationOutcomes);
    }

    public static final Creator<PushTokenizeResult> CREATOR = new Creator<PushTokenizeResult>() {
        @Override
        public PushTokenizeResult createFromParcel(Parcel in) {
            boolean cardResult = in.readInt() != 0;
            int cardStatus = in.readInt();
            List<TokenizationOutcome> outcomes = new ArrayList<>();
            in.readTypedList(outcomes, TokenizationOutcome.CREATOR);
            return new PushTokenizeResult(cardResult, cardStatus, outcomes);
        }

        @Override
        public PushTokenizeResult[] newArray(int size) {
            return new PushTokenizeResult[size];
        }
    };
}
