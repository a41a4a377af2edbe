// Stands in for com.pelvinex.cbp.sdk.facade.data.TokenKey of the maker's payment-token SDK, which no
// registry serves: the SDK's handle of a stored token (its numeric id), Parcelable for Intents.
package com.pelvinex.cbp.sdk.facade.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenKey implements Parcelable {
    private final long tokenId;

    public TokenKey(long tokenId) {
        this.tokenId = tokenId;
    }

    public long getTokenId() {
        return tokenId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TokenKey && ((TokenKey) other).tokenId == tokenId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(tokenId);
    }

    @Override
    public String toString() {
        return "TokenKey{tokenId=" + tokenId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tokenId);
    }

    public static final Creator<TokenKey> CREATOR = new Creator<TokenKey>() {
        @Override
        public TokenKey createFromParcel(Parcel in) {
            return new TokenKey(in.readLong());
        }

        @Override
        public TokenKey[] newArray(int size) {
            return new TokenKey[size];
        }
    };
}
