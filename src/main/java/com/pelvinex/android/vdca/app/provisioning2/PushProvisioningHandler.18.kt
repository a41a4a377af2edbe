package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.plug.TokenDetails
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningResultListener
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.util.HashMap
import kotlin.Deprecated
import kotlin.ReplaceWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Deprecated(
    "This is deprecated in favor of new impl with crash handling. " +
            "New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith(
        "VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"
    )
)
class PushProvisioningHandler : ProvisioningService {
    private var walletId: String? = null
    private var appConfig: TokenProvisioner? = null
    private var cardDataStore: ProvisioningSession? = null
    private var cardState: SessionManager? = null
    private var cachedVerifications: HashMap<ProvisionType, TokenDetails>? = null
    private var cardDataSource2: SamsungPayProvisioner? = null

    /**
     * Maps a status code to decoded text. Codes without their own branch fall to the default text,
     * and that branch may throw depending on the counters.
     */
    fun describeStatus(p0: Int): String {
        when (p0) {
            1 -> {
                // Every term here feeds decodeString, so changing any of these calls changes the
                // returned text.
                val seed = Color.red(0).toChar()
                val offset = 1046 - TextUtils.getOffsetAfter("", 0)
                val length = 24 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                // intern() makes equal results share one String instance, so identity comparisons
                // with other interned strings hold.
                return (out[0] as String).intern()
            }
            2 -> {
                val seed = (21467 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                val offset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1070
                val length = 21 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                val text = (out[0] as String).intern()
                val next = flowCounter + 13
                flowState = next % 128
                return text
            }
            3 -> {
                val complexToFloat = TypedValue.complexToFloat(0)
                val seed = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                val maxVolume = AudioTrack.getMaxVolume()
                val offset = 1092 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                val length = 20 - (ViewConfiguration.getScrollBarSize() shr 8)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            11 -> {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val seed = (39461 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
                val offset = 1130 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                val length = 19 - KeyEvent.keyCodeFromString("")
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            12 -> {
                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val seed = (47667 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)).toChar()
                val offset = 1111 - TextUtils.getTrimmedLength("")
                val length = View.combineMeasuredStates(0, 0) + 19
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            21 -> {
                val seed = Color.alpha(0).toChar()
                val offset = View.getDefaultSize(0, 0) + 1149
                val length = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 19
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            22 -> {
                val seed = (-16756758 - Color.rgb(0, 0, 0)).toChar()
                val offset = 1168 - Color.blue(0)
                val length = 20 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            23 -> {
                val seed = (KeyEvent.getModifierMetaStateMask().toByte() + 56066).toChar()
                val offset = 1188 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                val length = 20 - TextUtils.getOffsetBefore("", 0)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            else -> {
                val seed = (38189 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                val offset = 1208 - View.MeasureSpec.makeMeasureSpec(0, 0)
                val length = 9 - View.MeasureSpec.getSize(0)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                val text = (out[0] as String).intern()
                val next = flowState + 87
                flowCounter = next % 128
                // With flowState at 0, next is 87, which is odd, so this default branch throws.
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return text
            }
        }
    }

    /**
     * Maps a code to decoded text like describeStatus. The entry check may throw before any branch
     * runs.
     */
    fun getDescription2(p0: Int): String {
        // Example with both counters at 0: entry is 121, which is odd, so nothing is thrown and
        // flowState becomes 121.
        val entry = flowCounter + 121
        flowState = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        when (p0) {
            1 -> {
                val seed = (45011 - TextUtils.indexOf("", '0', 0)).toChar()
                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val offset = 1217 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
                val uptimeMillis = SystemClock.uptimeMillis()
                val length = 8 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            2 -> {
                val seed = (38842 - AndroidCharacter.getMirror('0').code).toChar()
                val offset = 1223 - android.os.Process.getGidForName("")
                val length = (ViewConfiguration.getLongPressTimeout() shr 16) + 10
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                val text = (out[0] as String).intern()
                val next = flowCounter + 97
                flowState = next % 128
                return text
            }
            3 -> {
                val seed = Color.argb(0, 0, 0, 0).toChar()
                val offset = TextUtils.getTrimmedLength("") + 1234
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val length = 7 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            else -> {
                val seed = (Color.red(0) + 38189).toChar()
                val offset = 1208 - Color.alpha(0)
                val length = 8 - TextUtils.indexOf("", '0', 0)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                val text = (out[0] as String).intern()
                val next = flowState + 7
                flowCounter = next % 128
                return text
            }
        }
    }

    /**
     * Called only from the coroutine in launchVerification, so it always runs on the IO
     * dispatcher.
     */
    private suspend fun loadProvisioningInfo(
        walletCode: ProvisionType
    ): PushProvisioningModels.WalletVerificationResult? {
        val entry = flowCounter + 85
        flowState = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        // Null means no usable verification result. It is returned when the source or its card
        // details are missing, and for every other provision type.
        return when (walletCode) {
            // A DPAN, when present, is returned together with the card status, whatever that
            // status is.
            ProvisionType.SamsungPayPushProvision -> cardDataSource2?.getCardDetails()?.let {
                val dPan = it.getCardDPan()
                if (dPan != null) {
                    val result = PushProvisioningModels.WalletVerificationResult(dPan = dPan, eligibilityErrorCode = it.getStatus())
                    val next = flowState + 7
                    flowCounter = next % 128
                    result
                } else if (it.getStatus() == -21) {
                    // Without a DPAN only status -21 is passed on
                    val result = PushProvisioningModels.WalletVerificationResult(dPan = null, eligibilityErrorCode = it.getStatus())
                    val next = flowCounter + 85
                    flowState = next % 128
                    result
                } else {
                    // Neither a DPAN nor status -21, so there is nothing to report.
                    null
                }
            }

            // A missing device ID gives null rather than an empty result.
            ProvisionType.GooglePayPushProvision -> appConfig?.awaitDeviceId()
                ?.let {
                    PushProvisioningModels.WalletVerificationResult(deviceId = it)
                }

            else -> null
        }
    }

    private fun isSupportedProvision(
        provisionType: ProvisionType
    ): Boolean {
        // Only Google Pay and Samsung Pay are accepted. Google Pay skips the first parity check.
        if (provisionType != ProvisionType.GooglePayPushProvision) {
            val check = flowCounter + 41
            flowState = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
            if (provisionType != ProvisionType.SamsungPayPushProvision) {
                return false
            }
        }
        val check = flowCounter + 81
        flowState = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return true
    }

    override fun process(
        request: VPVerifyWalletRequest,
        p1: ProvisioningResultListener
    ) {
        val entry = flowState + 59
        flowCounter = entry % 128
        HttpLogger.log("verifyWallet with params ${request.getWalletCode().name}")
        // Logging and launching happen before the parity check below, so the verification still
        // runs even when this call then throws.
        launchVerification(request.getWalletCode(), p1)
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val next = flowState + 71
        flowCounter = next % 128
    }

    private fun launchVerification(
        provisionType: ProvisionType,
        listener: ProvisioningResultListener
    ) {
        // Each call starts a new scope on the IO dispatcher that nothing keeps or cancels. The
        // listener is called back on an IO worker thread, possibly after this method has returned.
        CoroutineScope(Dispatchers.IO).launch {
            // Types other than Google Pay and Samsung Pay skip loading and report null to the
            // listener.
            val result = if (isSupportedProvision(provisionType)) loadProvisioningInfo(provisionType) else null
            listener.onResult(result)
        }
        val next = flowCounter + 83
        flowState = next % 128
    }

    companion object {
        // Branch counters; the parity of their sums decides whether some paths throw
        private var flowCounter = 0
        /**
         * Both stay within 0..127 because every update takes the sum modulo 128. Being in the
         * companion, they are shared by every instance and every thread.
         */
        private var flowState = 0
    }
}
