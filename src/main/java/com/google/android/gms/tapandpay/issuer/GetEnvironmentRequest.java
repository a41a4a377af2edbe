/*
 * Parcelable request carrying one wallet id, written to a Parcel as safe-parcel field 1. The
 * nested Builder starts from a request with a null id and sets it through the static zzb helper.
 * equals and hashCode depend on the wallet id alone, and two null ids count as equal.
 */
package com.google.android.gms.tapandpay.issuer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class GetEnvironmentRequest extends AbstractSafeParcelable {
    /**
     * Creator that Android's Parcelable machinery looks up by this field name to rebuild
     * instances.
     */
    public static final Parcelable.Creator<GetEnvironmentRequest> CREATOR = new zzh();
    private String zza;

    private GetEnvironmentRequest() {
        throw null;
    }

    GetEnvironmentRequest(String walletId) {
        this.zza = walletId;
    }

    GetEnvironmentRequest(zzg zzg) {
    }

    static String zza(GetEnvironmentRequest getEnvironmentRequest) {
        return getEnvironmentRequest.zza;
    }

    static void zzb(GetEnvironmentRequest getEnvironmentRequest, String str) {
        getEnvironmentRequest.zza = str;
    }

    public String getWalletId() {
        return this.zza;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GetEnvironmentRequest)) {
            return false;
        }
        return Objects.equal(this.zza, ((GetEnvironmentRequest) obj).zza);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.zza);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // With the flag false, a null wallet id is left out of the parcel instead of being written
        // as a null entry.
        SafeParcelWriter.writeString(parcel, 1, getWalletId(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    public static final class Builder {
        private final GetEnvironmentRequest zza;

        public Builder() {
            this.zza = new GetEnvironmentRequest((zzg) null);
        }

        public Builder setWalletId(String str) {
            GetEnvironmentRequest.zzb(this.zza, str);
            return this;
        }

        public GetEnvironmentRequest build() {
            // Returns the builder's own instance, not a copy, so a later setWalletId on this
            // builder changes the request already returned.
            return this.zza;
        }

        public Builder(GetEnvironmentRequest getEnvironmentRequest) {
            this.zza = new GetEnvironmentRequest((zzg) null);
            // Copies the source's wallet id into a fresh request; a null source throws
            // NullPointerException.
            GetEnvironmentRequest.zzb(this.zza, GetEnvironmentRequest.zza(getEnvironmentRequest));
        }
    }
}
