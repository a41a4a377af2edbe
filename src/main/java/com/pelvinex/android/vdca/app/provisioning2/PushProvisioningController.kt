package com.pelvinex.android.vdca.app.provisioning2

import android.content.Context
import com.pelvinex.android.vdca.app.binding.LocalDataBinding
import com.pelvinex.android.vdca.app.binding.PushCardBinding
import com.pelvinex.android.vdca.app.binding.PushConfigBinding
import com.pelvinex.android.vdca.app.binding.PushEntryBinding
import com.pelvinex.android.vdca.app.binding.PushRequestBinding
import com.pelvinex.android.vdca.app.binding.PushStatusBinding
import com.pelvinex.android.vdca.app.binding.PushTokenBinding
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.android.vdca.app.provisioning.ProvisioningController
import com.pelvinex.android.vdca.app.pushlisteners.CardListener
import com.pelvinex.android.vdca.app.pushlisteners.CompletionListener
import com.pelvinex.android.vdca.app.pushlisteners.DeviceListener
import com.pelvinex.android.vdca.app.pushlisteners.ErrorListener
import com.pelvinex.android.vdca.app.pushlisteners.ProvisioningListener
import com.pelvinex.android.vdca.app.pushlisteners.ServiceListener
import com.pelvinex.android.vdca.app.pushlisteners.TokenListener
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningResultListener
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningStepListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ValidationMessages

/**
 * The push-provisioning service that ProvisioningRequestFactory hands out while the flag is on (PushProvisioningHandler
 * is the deprecated one): every call goes as its request binding through a [ProvisioningController], which runs the
 * binding's handler under the crash handler. Results come back on the binding's listener and are passed on to the
 * [observer] (initialisation, supported wallets, card provisioning) or to the listener of the call.
 * [scenario] is the test scenario the [observer] was wrapped for, if any.
 */
class PushProvisioningController(
    private val observer: ProvisioningObserver,
    private val scenario: ValidationMessages? = null
) : ProvisioningService {

    private val controller = ProvisioningController(this, observer)
        .also { WeakRefHolder.setRef(it) } // the wallet's headless screen hands its results to the current flow

    override fun initialize() {
        HttpLogger.log("initialize ${scenario ?: ""}")
        controller.send(LocalDataBinding(object : ProvisioningListener {
            override fun onProvisioned(response: VPInitResponse) = observer.onSuccess(this@PushProvisioningController, response)
            override fun onFailure(vpError: VPError) = observer.onFailure(this@PushProvisioningController, vpError)
            override fun onError(throwable: Throwable) = onFailure(toVPError(throwable))
        }))
    }

    override fun setListener(config: VPSupportedWalletRequest) {
        controller.send(PushRequestBinding(config, object : CardListener {
            override fun onCardResult(response: VPSupportedWalletResponse) =
                observer.onProgress(this@PushProvisioningController, response)
            override fun onCardFailure(vpError: VPError) = observer.onCancel(this@PushProvisioningController, vpError)
            override fun onError(throwable: Throwable) = onCardFailure(toVPError(throwable))
        }))
    }

    override fun initializeWithContext(context: Context, vpCardProvisioningRequest: VPCardProvisioningRequest) {
        HttpLogger.log("startProvisioning with params $context ${vpCardProvisioningRequest.walletCode.name}")
        controller.send(PushEntryBinding(vpCardProvisioningRequest, object : ServiceListener {
            override fun onServiceSuccess(response: VPCardProvisioningResponse) =
                observer.onInitSuccess(this@PushProvisioningController, response)
            override fun onServiceFailure(vpError: VPError) = observer.onInitError(this@PushProvisioningController, vpError)
            override fun onError(throwable: Throwable) = onServiceFailure(toVPError(throwable))
        }))
    }

    override fun setConfig(provisionType: ProvisionType) {
        HttpLogger.log("setupWallet - $provisionType")
        controller.send(PushConfigBinding(provisionType, object : ErrorListener {
            override fun onError(throwable: Throwable) =
                observer.onCancel(this@PushProvisioningController, toVPError(throwable))
        }))
    }

    override fun process(request: VPVerifyWalletRequest, resultListener: ProvisioningResultListener) {
        controller.send(PushStatusBinding(request, object : DeviceListener {
            override fun onDevice(response: VPVerifyWalletResponse) =
                resultListener.onResponse(this@PushProvisioningController, response)
            override fun onDeviceFailure(vpError: VPError) = resultListener.onError(this@PushProvisioningController, vpError)
            override fun onError(throwable: Throwable) = onDeviceFailure(toVPError(throwable))
        }))
    }

    override fun registerCallback(vpTokenDetailsRequest: VPTokenDetailsRequest, callback: ProvisioningCallback) {
        controller.send(PushCardBinding(vpTokenDetailsRequest, object : TokenListener {
            override fun onToken(response: VPTokenDetailsResponse) = callback.onSuccess(this@PushProvisioningController, response)
            override fun onTokenFailure(vpError: VPError) = callback.onFailure(this@PushProvisioningController, vpError)
            override fun onError(throwable: Throwable) = onTokenFailure(toVPError(throwable))
        }))
    }

    override fun requestProvisioning(
        vpUpdateTokenStatusRequest: VPUpdateTokenStatusRequest,
        provisioningStepListener: ProvisioningStepListener
    ) {
        controller.send(PushTokenBinding(vpUpdateTokenStatusRequest, object : CompletionListener {
            override fun onComplete() = provisioningStepListener.onStart(this@PushProvisioningController)
            override fun onCompletionFailure(vpError: VPError) =
                provisioningStepListener.onStepFailure(this@PushProvisioningController, vpError)
            override fun onError(throwable: Throwable) = onCompletionFailure(toVPError(throwable))
        }))
    }
}
