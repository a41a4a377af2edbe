/*
 * Parcelable request holding a single wallet id, which writeToParcel stores as safe-parcel field
 * 1. Instances come from the nested Builder, which creates one with no id and fills it through the
 * static zzb setter, while zza reads the id back for copying. Equality and hash codes use only the
 * wallet id, treating two null ids as equal.
 */
package com.google.android.gms.tapandpay.issuer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class GetStableHardwareIdRequest extends AbstractSafeParcelable {
    /**
     * Parcelable creator found by this field name when Android rebuilds the request from a Parcel.
     */
    public static final Parcelable.Creator<GetStableHardwareIdRequest> CREATOR = new zzj();
    private String zza;

    private GetStableHardwareIdRequest() {
        throw null;
    }

    GetStableHardwareIdRequest(String walletId) {
        this.zza = walletId;
    }

    /**
     * The argument is ignored; the wallet id stays null until setWalletId runs.
     */
    GetStableHardwareIdRequest(zzi zzi) {
    }

    static String zza(GetStableHardwareIdRequest getStableHardwareIdRequest) {
        return getStableHardwareIdRequest.zza;
    }

    static void zzb(GetStableHardwareIdRequest getStableHardwareIdRequest, String str) {
        getStableHardwareIdRequest.zza = str;
    }

    public String getWalletId() {
        return this.zza;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GetStableHardwareIdRequest)) {
            return false;
        }
        return Objects.equal(this.zza, ((GetStableHardwareIdRequest) obj).zza);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.zza);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Passing false leaves a null wallet id out of the parcel rather than writing it as null.
        SafeParcelWriter.writeString(parcel, 1, getWalletId(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    public static final class Builder {
        private final GetStableHardwareIdRequest zza;

        public Builder() {
            this.zza = new GetStableHardwareIdRequest((zzi) null);
        }

        public Builder setWalletId(String str) {
            GetStableHardwareIdRequest.zzb(this.zza, str);
            return this;
        }

        public GetStableHardwareIdRequest build() {
            // Hands out the builder's own instance, so calling setWalletId afterwards changes a
            // request already built.
            return this.zza;
        }

        public Builder(GetStableHardwareIdRequest getStableHardwareIdRequest) {
            this.zza = new GetStableHardwareIdRequest((zzi) null);
            // Starts a fresh request holding the source's wallet id, leaving the source untouched;
            // a null source throws NullPointerException.
            GetStableHardwareIdRequest.zzb(this.zza, GetStableHardwareIdRequest.zza(getStableHardwareIdRequest));
        }
    }
}
