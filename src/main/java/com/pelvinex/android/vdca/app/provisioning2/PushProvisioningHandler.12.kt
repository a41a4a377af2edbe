package com.pelvinex.android.vdca.app.provisioning2

import android.content.Context
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.plug.TokenDetails
import com.pelvinex.android.vdca.app.wallet.SupportedProperty
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.util.HashMap

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl", "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl")
)
/**
 * Holds per-wallet provisioning state. The lateinit fields (callback, context, cardDataStore) must
 * be assigned before the methods that read them run, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
class PushProvisioningHandler : ProvisioningService {

    private lateinit var callback: VPSupportedWalletRequest
    private lateinit var context: Context
    private var cardInformation: PushProvisioningModels.CardInformation? = null
    private lateinit var cardResult: PushProvisioningModels.SamsungPayConfig
    private lateinit var cardDataStore: ProvisioningSession
    private var walletId: String? = null
    private var cachedVerifications: HashMap<ProvisionType, TokenDetails>? = null

    /**
     * Sets up the wallet for the given provision type.
     */
    override fun setConfig(provisionType: ProvisionType) {
        HttpLogger.log("setupWallet - $provisionType")
        // With no card information, only the first log line is written and nothing is launched.
        cardInformation?.let {
            when (provisionType) {
                ProvisionType.SamsungPayPushProvision -> {
                    // Launch the spinner with the card information
                    val buttonImgPath = arrayOfNulls<Any>(1)
                    decodeString(
                        (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                        637 - View.combineMeasuredStates(0, 0),
                        23 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                        buttonImgPath
                    )
                    // decodeString fills slot 0 of the one-element array. A null or non-String
                    // there makes the cast throw before the spinner launches.
                    showSpinner(it, (buttonImgPath[0] as String).intern())
                }
                else -> {
                    val message = arrayOfNulls<Any>(1)
                    decodeString(
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        659 - KeyEvent.getModifierMetaStateMask().toByte(),
                        android.os.Process.getElapsedCpuTime().compareTo(0L) + 25,
                        message
                    )
                    HttpLogger.log((message[0] as String).intern())
                }
            }
        }
    }

    /**
     * Launches the headless spinner activity for the card.
     */
    private fun showSpinner(
        cardInfo: PushProvisioningModels.CardInformation,
        buttonImgPath: String? = null,
        chooseAnotherCardImgPath: String? = null,
        cardImageUrl: String? = null,
        fallbackUrl: String = "",
        alreadyInWallet: Boolean = false,
        showResultLine: String = run {
            // Kotlin evaluates this default on every call that omits showResultLine, so the decode
            // runs once per launch.
            val os = arrayOfNulls<Any>(1)
            decodeString(
                (AudioTrack.getMaxVolume().compareTo(0.0f) + 14462).toChar(),
                392 - SystemClock.elapsedRealtime().compareTo(0L),
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 5,
                os
            )
            (os[0] as String).intern()
        }
    ) = SpinnerActivity.launchSpinner(
        context,
        cardInfo,
        buttonImgPath,
        chooseAnotherCardImgPath,
        cardImageUrl = cardImageUrl,
        fallbackUrl = fallbackUrl,
        alreadyInWallet = alreadyInWallet,
        showResultLine = showResultLine
    )

    fun applyClientConfig(verifications: List<SupportedProperty>?) {

        // Starts from a fresh config on every call, so values from an earlier call never carry
        // over.
        cardResult = PushProvisioningModels.SamsungPayConfig()
        callback.otherInfo?.let {
            HttpLogger.log("Client otherInfo - $it")
            val serviceIdKey = arrayOfNulls<Any>(1)
            decodeString(
                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                KeyEvent.normalizeMetaState(0) + 686,
                22 - TextUtils.getOffsetBefore("", 0),
                serviceIdKey
            )
            val samsungPayServiceIdAny = it[(serviceIdKey[0] as String).intern()]
            val tspKey = arrayOfNulls<Any>(1)
            decodeString(
                (46334 - TextUtils.indexOf("", "", 0)).toChar(),
                ImageFormat.getBitsPerPixel(0) + 709,
                TextUtils.lastIndexOf("", '0', 0, 0) + 28,
                tspKey
            )
            val samsungPayTspIdAny = it[(tspKey[0] as String).intern()]
            // Client values are used only when both keys are present. If either is missing, the
            // whole config comes from verifications instead, and the present key is ignored.
            if (samsungPayServiceIdAny != null && samsungPayTspIdAny != null) {
                HttpLogger.log("Client passed Samsung Pay Config - $samsungPayServiceIdAny and $samsungPayTspIdAny")

                // An empty value leaves the field unset and only logs. The cast requires the value
                // to actually be a String, since toString() alone accepts any type.
                if (samsungPayServiceIdAny.toString().isNotEmpty()) {
                    cardResult.samsungPayServiceId =
                        samsungPayServiceIdAny as String
                } else {
                    val message = arrayOfNulls<Any>(1)
                    decodeString(
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 735,
                        ExpandableListView.getPackedPositionType(0L) + 56,
                        message
                    )
                    HttpLogger.log((message[0] as String).intern())
                }

                if (samsungPayTspIdAny.toString().isNotEmpty()) {
                    cardResult.samsungPayTspIssuerName =
                        samsungPayTspIdAny as String
                } else {
                    val message = arrayOfNulls<Any>(1)
                    decodeString(
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        (ViewConfiguration.getTapTimeout() shr 16) + 791,
                        65 - TextUtils.indexOf("", "", 0),
                        message
                    )
                    HttpLogger.log((message[0] as String).intern())
                }
            } else {
                // Reached when otherInfo exists but lacks one of the two keys.
                cardResult = buildSamsungPayConfig(verifications)
            }
        } ?: run {
            cardResult = buildSamsungPayConfig(verifications)
        }
        // Store the resulting config
        HttpLogger.log("Storing SamsungPay config : $cardResult")
        // Stored on every path, including when one or both fields stayed unset.
        cardDataStore.setSamsungPayConfig(cardResult)
    }

    /**
     * Builds the Samsung Pay configuration from the supported properties.
     */
    private fun buildSamsungPayConfig(it: List<SupportedProperty>?): PushProvisioningModels.SamsungPayConfig {
        // A null list yields an empty config with both fields left at their defaults.
        val buildingMessage = arrayOfNulls<Any>(1)
        decodeString(
            (MotionEvent.axisFromString("") + 43217).toChar(),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 856,
            TextUtils.indexOf("", '0', 0) + 32,
            buildingMessage
        )
        HttpLogger.log((buildingMessage[0] as String).intern())
        val samsungPayInfoResult = PushProvisioningModels.SamsungPayConfig()
        // Properties are scanned in order, so a later property of the same type overwrites an
        // earlier one. A non-matching type name is skipped.
        it?.forEach { supportedProperty ->
            when (supportedProperty.propertyTypeName) {
                // Each branch key is decoded per property, and the second key only when the first
                // does not match.
                run {
                    val os = arrayOfNulls<Any>(1)
                    decodeString(
                        (61790 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                        887 - TypedValue.complexToFloat(0).compareTo(0.0f),
                        SystemClock.uptimeMillis().compareTo(0L) + 14,
                        os
                    )
                    (os[0] as String).intern()
                } -> {
                    // A blank value keeps whatever an earlier property set and only logs.
                    supportedProperty.propertyTypeValue?.let { serviceId ->
                        if (serviceId.isBlank()) {
                            val message = arrayOfNulls<Any>(1)
                            decodeString(
                                View.MeasureSpec.getSize(0).toChar(),
                                SystemClock.elapsedRealtime().compareTo(0L) + 734,
                                TypedValue.complexToFloat(0).compareTo(0.0f) + 56,
                                message
                            )
                            HttpLogger.log((message[0] as String).intern())
                        } else {
                            samsungPayInfoResult.samsungPayServiceId =
                                supportedProperty.propertyTypeValue
                        }
                    } ?: run {
                        // A null value takes this branch and stores null, clearing an id set by an
                        // earlier property. return@forEach moves on to the next property.
                        samsungPayInfoResult.samsungPayServiceId = supportedProperty.propertyTypeValue
                        return@forEach
                    }
                }
                run {
                    val os = arrayOfNulls<Any>(1)
                    decodeString(
                        (ViewConfiguration.getScrollFriction().compareTo(0.0f) + 30395).toChar(),
                        902 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (ViewConfiguration.getEdgeSlop() shr 16) + 15,
                        os
                    )
                    (os[0] as String).intern()
                } -> supportedProperty.propertyTypeValue?.let { tspIssuerName ->
                    if (tspIssuerName.isBlank()) {
                        val message = arrayOfNulls<Any>(1)
                        decodeString(
                            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 791,
                            66 - SystemClock.uptimeMillis().compareTo(0L),
                            message
                        )
                        HttpLogger.log((message[0] as String).intern())
                    } else {
                        samsungPayInfoResult.samsungPayTspIssuerName =
                            supportedProperty.propertyTypeValue
                    }
                } ?: run {
                    // As with the service id, a null value stores null here and then continues
                    // with the next property.
                    samsungPayInfoResult.samsungPayTspIssuerName = supportedProperty.propertyTypeValue
                    return@forEach
                }
            }
        }

        return samsungPayInfoResult
    }
}
