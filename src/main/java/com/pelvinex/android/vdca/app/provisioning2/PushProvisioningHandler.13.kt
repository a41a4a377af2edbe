package com.pelvinex.android.vdca.app.provisioning2

import android.content.Intent
import android.graphics.PointF
import android.media.AudioTrack
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl")
)
class PushProvisioningHandler : ProvisioningService {
    private lateinit var callback: VPSupportedWalletRequest

    private fun handleActivityResultOk(
        data: Intent?,
        success: Boolean,
        alreadyProvisioned: Boolean,
        vpToken: VPToken?,
        request: PushProvisioningModels.ProvisioningRequest?
    ) {
        HttpLogger.log("Impl - handleOnActivityResultForResultOK - $data, $success")
        if (success) {
            CoroutineScope(Dispatchers.IO).launch {
                val updatedToken = networkClient?.getProvisionToken()
                HttpLogger.log("Impl - handleOnActivityResultForResultOK - vpToken ${updatedToken?.tokenStatus}")
                withContext(Dispatchers.Main) {
                    onProvisionTokenList(updatedToken, alreadyProvisioned, this@PushProvisioningHandler, vpToken)
                }
            }
        } else {
            // The extra key and the analytics names are stored encoded and decoded at runtime.
            val stringExtra = if (data != null) {
                val extraKey = arrayOfNulls<Any>(1)
                decodeString(
                    (21433 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                    917 - (ViewConfiguration.getTapTimeout() shr 16),
                    21 - KeyEvent.keyCodeFromString(""),
                    extraKey)
                data.getStringExtra((extraKey[0] as String).intern())
            } else {
                null
            }
            dispatch(arrayOf<Any?>(this@PushProvisioningHandler, stringExtra,
                request,
                null,
                callback.getEncPayload(),
                4,
                null), -1349135491,
                1349135495, 4)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(
                (7068 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                439 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                20 - android.os.Process.getGidForName(""),
                decoded)
            val obj = (decoded[0] as String).intern()
            val maxVolume = AudioTrack.getMaxVolume()
            val length = PointF.length(0.0f, 0.0f)
            val decoded2 = arrayOfNulls<Any>(1)
            decodeString(
                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 20483).toChar(),
                938 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                (ViewConfiguration.getPressedStateDuration() shr 16) + 9,
                decoded2)
            val obj2 = (decoded2[0] as String).intern()
            val cardInformation = BioAuthViewModel.getCardInformation()
            val cardBrandName = cardInformation?.cardBrand?.name ?: ""

            AnalyticsLogger.logEvent(
                obj,
                obj2,
                cardBrandName
            )
        }
    }
}
