package com.pelvinex.android.vdca.app.provisioning2

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningListener
import com.pelvinex.android.vdca.app.card.CardStateHolder
import com.pelvinex.android.vdca.app.common.AppLogger
import com.pelvinex.android.vdca.app.common.ResultDetails
import com.pelvinex.android.vdca.app.payload5.SupportedFeature
import com.pelvinex.android.vdca.app.model.SupportedProperty
import com.pelvinex.android.vdca.app.samsungpay.SamsungPayDataSource
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.store.ProvisioningDataStore
import com.pelvinex.android.vdca.app.verification.VerificationEntry
import com.pelvinex.android.vdca.app.wallet.WalletProvisioner
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.c
import com.pelvinex.mobileEnablement.pushProvisioning.j
import com.pelvinex.mobileEnablement.pushProvisioning.p
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith(
        expression = "VisaPushProvisioningInterfaceImpl",
        imports = ["com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"]
    )
)
class PushProvisioningHandler : p {
    private lateinit var context: Context
    private lateinit var cardDataStore: ProvisioningDataStore
    private lateinit var cardResult: PushProvisioningModels.s

    private var cardInformation: PushProvisioningModels.CardInformation? = null
    private var cardDataSource2: SamsungPayProvisioner? = null
    private var appConfig2: WalletProvisioner? = null
    private var cardState: CardStateHolder? = null
    private var walletId: String? = null

    private var cachedVerifications = HashMap<j, VerificationEntry>()

    /**
     * The listener is always called on the main dispatcher. The caller suspends until the callback
     * returns.
     */
    private suspend fun runOnMainDispatcher(listener: ProvisioningListener, wallets: List<VPSupportedWallet>) {
        withContext(Dispatchers.Main) {
            listener.onWalletsLoaded(wallets)
        }
    }

    private suspend fun runWithMainContext(
        listener: ProvisioningListener? = null,
        result: c,
        details: ResultDetails? = null
    ) {
        // A null listener drops the result silently.
        withContext(Dispatchers.Main) {
            listener?.onResult(result, details)
        }
    }

    // Collects the eligibility results of the wallets listed in features.
    private suspend fun collectEligibleMethods(
        features: List<SupportedFeature>,
        properties: List<SupportedProperty>
    ): List<PushProvisioningModels.e> {
        // Holds at most two entries, the wallet result first and then Samsung Pay. A null fetch
        // adds nothing.
        val result = ArrayList<PushProvisioningModels.e>()
        val method = findEligibilityCheckMethod(properties)

        val hasWalletFeature = features.any { feature ->
            val os = arrayOfNulls<Any>(1)
            decodeString(
                (KeyEvent.keyCodeFromString("") + 44833).toChar(),
                TextUtils.indexOf("", '0') + 221,
                25 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                os
            )
            feature.code == (os[0] as String).intern()
        }
        if (hasWalletFeature) {
            // Overwritten on every call. It becomes null when `cardInformation` is null, and
            // `fetchCardDetails` still runs if the method matches.
            appConfig2 = cardInformation?.let {
                WalletProvisioner(context, it, cardDataStore)
            }

            val os1 = arrayOfNulls<Any>(1)
            decodeString(
                View.MeasureSpec.getSize(0).toChar(),
                245 - TypedValue.complexToFloat(0).compareTo(0.0f),
                18 - TextUtils.indexOf("", '0', 0, 0),
                os1
            )
            if (method == (os1[0] as String).intern()) {
                fetchCardDetails()?.let { result.add(it) }
            }
        }

        val hasSamsungPayFeature = features.any { feature ->
            val os = arrayOfNulls<Any>(1)
            decodeString(
                (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 7120).toChar(),
                264 - KeyEvent.getDeadChar(0, 0),
                (ViewConfiguration.getTapTimeout() shr 16) + 26,
                os
            )
            feature.code == (os[0] as String).intern()
        }
        if (!hasSamsungPayFeature) {
            return result
        }

        // Runs only when the Samsung Pay feature is listed, and always before
        // `SamsungPayProvisioner` is built.
        applyClientConfig(properties)

        // Overwritten on every call. It becomes null when `cardInformation` is null.
        cardDataSource2 = cardInformation?.let {
            SamsungPayProvisioner(
                context, it, cardDataStore.readSettings(),
                SamsungPayDataSource(cardDataStore)
            )
        }

        // Both the service id and the issuer name must be non-empty. Otherwise any wallet result
        // already collected is returned alone.
        if (!hasSamsungPayConfig()) {
            return result
        }

        // A null `cardDataSource2` (no `cardInformation`) counts as not eligible. Samsung Pay is
        // then skipped instead of failing.
        val isEligible = cardDataSource2?.checkEligibility() ?: false
        if (!isEligible) {
            return result
        }

        val os2 = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
            245 - View.MeasureSpec.getMode(0),
            19 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            os2
        )
        // Samsung Pay is fetched only when the method from `findEligibilityCheckMethod` equals
        // this decoded string. Otherwise the list returns without it, even after the eligibility
        // check passed.
        if (method != (os2[0] as String).intern()) {
            return result
        }

        fetchSamsungPayResult()?.let { result.add(it) }
        return result
    }

    private fun findEligibilityCheckMethod(properties: List<SupportedProperty>?): String {
        if (properties != null) {
            for (property in properties) {
                val os = arrayOfNulls<Any>(1)
                decodeString(
                    (View.resolveSizeAndState(0, 0, 0) + 15764).toChar(),
                    ImageFormat.getBitsPerPixel(0) + 291,
                    KeyEvent.keyCodeFromString("") + 24,
                    os
                )
                if (property.propertyTypeName == (os[0] as String).intern()) {
                    // Blank values are skipped and the scan continues. The first non-blank value
                    // among matching properties wins.
                    if (property.propertyTypeValue.isNullOrBlank()) {
                        continue
                    }
                    AppLogger.debug("getEligibilityCheckMethod from BE : " + property.propertyTypeValue!!)
                    return property.propertyTypeValue!!
                }
            }
        }
        // Reached when `properties` is null or has no usable match. The decoded message is logged,
        // and the empty string returned here matches no fetch step as it stands.
        val os = arrayOfNulls<Any>(1)
        decodeString(
            (19742 - TextUtils.getCapsMode("", 0, 0)).toChar(),
            Color.argb(0, 0, 0, 0) + 314,
            (ViewConfiguration.getEdgeSlop() shr 16) + 55,
            os
        )
        AppLogger.debug((os[0] as String).intern())
        return ""
    }

    /**
     * Reads `cardResult`, a `lateinit` property. It throws if that was never assigned.
     */
    private fun hasSamsungPayConfig(): Boolean {
        return !cardResult.samsungPayServiceId.isNullOrEmpty() && !cardResult.samsungPayTspIssuerName.isNullOrEmpty()
    }

}
