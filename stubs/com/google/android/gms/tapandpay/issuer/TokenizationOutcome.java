// Stands in for com.google.android.gms.tapandpay.issuer.TokenizationOutcome of Google's tapandpay library
// (no registry serves it): whether the wallet tokenized the card, its status code and the token's id.
package com.google.android.gms.tapandpay.issuer;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenizationOutcome implements Parcelable {
    private final boolean tokenResult;
    private final int tokenStatus;
    private final String issuerTokenId;

    public TokenizationOutcome(boolean tokenResult, int tokenStatus, String issuerTokenId) {
        this.tokenResult = tokenResult;
        this.tokenStatus = tokenStatus;
        this.issuerTokenId = issuerTokenId;
    }

    public boolean getTokenResult() {
        return tokenResult;
    }

    public int getTokenStatus() {
        return tokenStatus;
    }

    public String getIssuerTokenId() {
        return issuerTokenId;
    }

    @Override
    public String toString() {
        return "TokenizationOutcome{tokenResult=" + tokenResult + ", tokenStatus=" + tokenStatus
                + ", issuerTokenId=" + issuerTokenId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tokenResult ? 1 : 0);
        dest.writeInt(tokenStatus);
        dest.writeString(issuerTokenId);
    }

    public static final Creator<TokenizationOutcome> CREATOR = new Creator<TokenizationOutcome>() {
        @Override
        public TokenizationOutcome createFromParcel(Parcel in) {
            return new TokenizationOutcome(in.readInt() != 0, in.readInt(), in.readString());
        }

        @Override
        public TokenizationOutcome[] newArray(int size) {
            return new TokenizationOutcome[size];
        }
    };
}
