/*
 * Carries four authentication strings: a nonce, a server nonce, a MAC tag and a tenancy hint. Gson
 * fills them from the snake_case JSON keys given in @SerializedName. The object is passed between
 * components as a Parcelable, and CREATOR rebuilds it through the protected Parcel constructor.
 * toString hands the object to JsonUtil.dispatch rather than building the text here.
 */
package com.pelvinex.android.common.rest.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.serialization.JsonUtil;

import java.io.Serializable;

public class AuthData implements Parcelable, Serializable {

    @SerializedName("nonce")
    private String nonce;

    @SerializedName("server_nonce")
    private String serverNonce;

    @SerializedName("mac_tag")
    private String macTag;

    @SerializedName("tenancy_hint")
    private String tenancyHint;

    public String getNonce() {
        return nonce;
    }

    public String getServerNonce() {
        return serverNonce;
    }

    public String getMacTag() {
        return macTag;

    }

    public String getTenancyHint() {

        return tenancyHint;
    }

    @Override
    public String toString() {
        // The object goes in as the only element of the argument array, and the current time, cut
        // to an int, is passed as the last argument; the result is cast to String.
        return (String) JsonUtil.dispatch(new Object[]{this}, 2127960982, -2127960982,
                (int) System.currentTimeMillis());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is nonce, serverNonce, macTag, tenancyHint, and the Parcel constructor must
        // read the fields in exactly this order.
        dest.writeString(this.nonce);
        dest.writeString(this.serverNonce);
        dest.writeString(this.macTag);
        dest.writeString(this.tenancyHint);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them, so both methods must
     * change together.
     */
    protected AuthData(Parcel in) {
        this.nonce = in.readString();
        this.serverNonce = in.readString();
        this.macTag = in.readString();
        this.tenancyHint = in.readString();
    }

    public static final Parcelable.Creator<AuthData> CREATOR = new Parcelable.Creator<AuthData>() {
        public AuthData parseAuthData(Parcel source) {
            return new AuthData(source);
        }

        public AuthData[] createAuthDataArray(int size) {
            return new AuthData[size];
        }

        public AuthData createFromParcel(Parcel parcel) {
            return this.parseAuthData(parcel);
        }

        public AuthData[] newArray(int size) {
            return this.createAuthDataArray(size);
        }
    };
}
