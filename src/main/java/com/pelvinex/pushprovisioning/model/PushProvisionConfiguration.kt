/*
 * Holds what a push provisioning run needs for one payment instrument, plus optional user,
 * address, analytics, card art and locale data, and carries it across a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Nullable parcelable
 * fields are preceded by an int flag, 0 for absent and 1 for present. Builder collects values
 * through chained setters and build assembles the final object; only the payment instrument is
 * required up front.
 */
package com.pelvinex.pushprovisioning.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.pelvinex.pushprovisioning.ProvisioningPaymentInstrument
import java.util.Locale

class PushProvisionConfiguration(
    val paymentInstrument: ProvisioningPaymentInstrument,
    val userGuid: String?,
    val userAddress: UserAddress?,
    val email: String?,
    val isSimApp: Boolean,
    val analyticsConfig: AnalyticsConfig?,
    val defaultCardArtPath: String?,
    var locale: Locale?,
) : PushProvisionBaseConfiguration() {
    /**
     * Reading order is instrument, userGuid, address flag and address, email, isSimApp as an int,
     * analytics flag and analytics, card art path, then locale; any change here needs the same
     * change in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        ProvisioningPaymentInstrument.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            UserAddress.CREATOR.createFromParcel(parcel)
        },
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) {
            null
        } else {
            AnalyticsConfig(parcel)
        },
        parcel.readString(),
        parcel.readSerializable() as Locale?
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            paymentInstrument.writeToParcel(parcel, flags)
            writeString(userGuid)
            if (userAddress == null) {
                writeInt(0)
            } else {
                writeInt(1)
                userAddress.writeToParcel(parcel, flags)
            }
            writeString(email)
            // Booleans travel as ints: true becomes 1, and on reading any non-zero value means
            // true.
            writeInt(if (isSimApp) 1 else 0)
            if (analyticsConfig == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // AnalyticsConfig writes its strings without a flag of its own, which is why the 1
                // written just above is needed to tell the reader to construct it.
                analyticsConfig.writeToParcel(parcel, flags)
            }
            writeString(defaultCardArtPath)
            writeSerializable(locale)
        }
    }
    companion object CREATOR : Parcelable.Creator<PushProvisionConfiguration> {
        override fun createFromParcel(parcel: Parcel): PushProvisionConfiguration {
            return PushProvisionConfiguration(parcel)
        }
        override fun newArray(size: Int): Array<PushProvisionConfiguration?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Each setter changes this builder and returns it, so calls chain. build can be called again
     * to get another configuration from the current values.
     */
    data class Builder(
        private var paymentInstrument: ProvisioningPaymentInstrument,
        private var userGuid: String? = null,
        private var userAddress: UserAddress? = null,
        private var email: String? = null,
        private var isSimApp: Boolean = false,
        private var analyticsConfig: AnalyticsConfig? = null,
        private var defaultCardArtPath: String? = null,
        private var locale: Locale? = null
    ) {
        fun setUserGuid(userGuid: String): Builder {
            this.userGuid = userGuid
            return this@Builder
        }
        fun setUserAddress(userAddress: UserAddress): Builder {
            this.userAddress = userAddress
            return this@Builder
        }
        fun setEmail(email: String?): Builder {
            this.email = email
            return this@Builder
        }
        fun setSimApp(isSimApp: Boolean): Builder {
            this.isSimApp = isSimApp
            return this@Builder
        }
        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?): Builder {
            this.analyticsConfig = analyticsConfig
            return this@Builder
        }
        fun setDefaultCardArtPath(defaultCardArtPath: String?): Builder {
            this.defaultCardArtPath = defaultCardArtPath
            return this@Builder
        }
        fun setLocale(locale: Locale?): Builder {
            this.locale = locale
            return this@Builder
        }
        fun build(): PushProvisionConfiguration {
            return PushProvisionConfiguration(
                paymentInstrument = paymentInstrument,
                userGuid = userGuid,
                userAddress = userAddress,
                email = email,
                isSimApp = isSimApp,
                analyticsConfig = analyticsConfig,
                defaultCardArtPath = defaultCardArtPath,
                locale = locale
            )
        }
    }
}
