package com.pelvinex.android.vdca.app.provisioning2

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayWalletInfo
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlin.Deprecated
import kotlin.ReplaceWith
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith(
        "VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"
    )
)
class PushProvisioningHandler : ProvisioningService {

    companion object

    private var walletId: String? = null
    private var cardDataSource2: SamsungPayProvisioner? = null
    private var appConfig: TokenProvisioner? = null
    private var cardInformation: PushProvisioningModels.CardInformation? = null

    /**
     * Yields details only when the wallet info passes isCardDataComplete and has both a walletId
     * and a deviceId; any other case returns null.
     */
    private suspend fun loadValidatedDetails(handler: PushProvisioningHandler): PushProvisioningModels.CardDetails2? {
        val walletInfo: SamsungPayWalletInfo? = handler.cardDataSource2?.getProvisionResult()
        if (PushProvisionHelper.isCardDataComplete(walletInfo)) {
            // The helper's check does not narrow the nullable type, so the null test is still
            // needed before its fields are read.
            if (walletInfo == null) return null
            val walletId = walletInfo.walletId
            if (walletId != null) {
                val deviceId = walletInfo.deviceId
                if (deviceId != null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val out = arrayOfNulls<Any>(1)
                    decodeString(
                        Color.red(0).toChar(),
                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 376,
                        (ViewConfiguration.getScrollBarSize() shr 8) + 7,
                        out
                    )
                    return PushProvisioningModels.CardDetails2((out[0] as String).intern(), walletId, deviceId)
                }
            }
        }
        return null
    }

    private suspend fun fetchCardDetails(): PushProvisioningModels.CardDetails2? {
        // Stops before any suspending call when no card information has been set.
        if (cardInformation == null) return null
        val deviceId: String? = appConfig?.awaitDeviceId()
        // A null or empty device id yields null rather than details with a blank id.
        if (deviceId.isNullOrEmpty()) return null
        val provisioner = appConfig
        // Resolved through TokenProvisioner's static dispatcher, which may suspend
        val credentials: String? = if (provisioner != null) {
            // The dispatcher either returns the credentials directly or returns
            // COROUTINE_SUSPENDED and resumes the continuation later; it must not do both.
            suspendCoroutineUninterceptedOrReturn<String?> { continuation ->
                TokenProvisioner.dispatch(
                    arrayOf<Any?>(provisioner, continuation),
                    580500041,
                    -580500041,
                    System.identityHashCode(provisioner)
                )
            }
        } else {
            ""
        }
        val complexValue = TypedValue.complexToFloat(0)
        val out = arrayOfNulls<Any>(1)
        decodeString(
            (29862 - Color.green(0)).toChar(),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 369,
            (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 6,
            out
        )
        return PushProvisioningModels.CardDetails2((out[0] as String).intern(), deviceId, credentials)
    }

    override fun initializeWithContext(context: Context, request: VPCardProvisioningRequest) {
        HttpLogger.log("startProvisioning with params $context ${request.walletCode.name}")
        dispatch(arrayOf<Any?>(this, request), -1736497382, 1736497384, System.identityHashCode(this))
    }

    /**
     * Returns value unchanged for the first decoded type; for the second, only when value equals a
     * third decoded string. Any other type, or a mismatch, gives null.
     */
    private fun matchValue(value: String, type: String): String? {
        val firstOut = arrayOfNulls<Any>(1)
        decodeString(
            (TextUtils.lastIndexOf("", '0') + 8850).toChar(),
            413 - View.resolveSize(0, 0),
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4,
            firstOut
        )
        if (type == (firstOut[0] as String).intern()) {
            return value
        }
        val quartDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val secondOut = arrayOfNulls<Any>(1)
        decodeString(
            (14462 - ImageFormat.getBitsPerPixel(0)).toChar(),
            (if (quartDegrees > 0.0) 1 else if (quartDegrees == 0.0) 0 else -1) + 391,
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 5,
            secondOut
        )
        if (type == (secondOut[0] as String).intern()) {
            val valueOut = arrayOfNulls<Any>(1)
            decodeString(
                (TextUtils.indexOf("", '0') + 14464).toChar(),
                391 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                5 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                valueOut
            )
            // For this type a value other than the decoded one is rejected instead of passed
            // through.
            if (value != (valueOut[0] as String).intern()) {
                return null
            }
            return value
        }
        return null
    }
}
