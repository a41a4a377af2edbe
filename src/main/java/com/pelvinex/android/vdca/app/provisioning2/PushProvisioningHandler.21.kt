package com.pelvinex.android.vdca.app.provisioning2

import android.content.Intent
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.g
import com.pelvinex.mobileEnablement.pushProvisioning.j
import com.pelvinex.mobileEnablement.pushProvisioning.p
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlin.ReplaceWith
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Deprecated("This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.", replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl","com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"))
class PushProvisioningHandler : p {

    private var cardState: SessionManager? = null
    private var walletId: String? = null

    private fun updateToken(isPT: Boolean, vToken: VPToken?, params: PushProvisioningModels.g) {
        dispatch(arrayOf(this, isPT, vToken, params), -1445174714, 1445174721, System.identityHashCode(this));
    }

    private fun notifyListener(request: com.pelvinex.mobileEnablement.pushProvisioning.a?) {
        dispatch(arrayOf(this, request), -1736497382, 1736497384, System.identityHashCode(this));
    }

    private suspend fun fetchToken(type: j): PushProvisioningModels.t {
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            dispatch(arrayOf(this, type, continuation), 864633791, -864633781, System.identityHashCode(this))
        };
    }

    private suspend fun loadCardInfo(): PushProvisioningModels.e {
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            dispatch(arrayOf(this, continuation), 760474529, -760474521, System.identityHashCode(this))
        };
    }

    private suspend fun submitEnrollment(card: Refreshable?, errorCode: com.pelvinex.mobileEnablement.pushProvisioning.c?, result: HttpResult?) {
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            dispatch(arrayOf(this, card, errorCode, result, continuation), 500782816, -500782805, System.identityHashCode(this))
        };
    }

    companion object {

        private var encodedOffset = 0;

        @JvmStatic
        private var encodedBytes: ByteArray? = null;

        // Decodes one string from encodedBytes and stores it in param4[0].
        private fun decryptString(param1: Byte, param2: Byte, param3: Short, param4: Array<Any?>) {
            val bytes = encodedBytes;
            val ic = param1 * 3;
            var value = 113 - param2;
            var index = 4 - param3 * 2;
            val buffer = ByteArray(1 - ic);
            val last = 0 - ic;

            var pos = 0;
            if (bytes == null) {
                value += last;
                index++;
            }
            while (true) {
                buffer[pos] = value.toByte();
                if (pos == last) {
                    param4[0] = String(buffer, Charsets.ISO_8859_1);
                    return;
                }
                pos++;
                value += bytes!![index];
                index++;
            }
        }

        @JvmStatic
        fun handleProvisioningResult(
            handler: PushProvisioningHandler,
            resultIntent: Intent?,
            deleteTokenSuccess: Boolean,
            request: Boolean,
            tokenService: VPToken,
            params: PushProvisioningModels.g?
        ) {
            dispatch(arrayOf(handler, resultIntent, deleteTokenSuccess, request, tokenService, params), 1900372308, -1900372296, System.currentTimeMillis().toInt());
        }

        @JvmStatic
        fun getCardInfo(handler: PushProvisioningHandler): ProvisioningSession? {
            return dispatch(arrayOf(handler), 58838508, -58838505, System.currentTimeMillis().toInt()) as ProvisioningSession?
        }

        @JvmStatic
        fun getProvisioningState(handler: PushProvisioningHandler): g? {
            return dispatch(arrayOf(handler), 77615836, -77615831, System.currentTimeMillis().toInt()) as g?;
        }

        @JvmStatic
        suspend fun provisionCard(handler: PushProvisioningHandler, state: g?, card: Refreshable?): Any? {
            return suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                dispatch(arrayOf(handler, state, card, continuation), 1831713312, -1831713306, System.currentTimeMillis().toInt())
            };
        }

        @JvmStatic
        fun resetProvisioning(handler: PushProvisioningHandler, state: g?) {
            dispatch(arrayOf(handler, state), 262062178, -262062177, System.currentTimeMillis().toInt());
        }

        @JvmStatic
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf();
            encodedOffset = 142;
        }

        // Rethrows any throwable unchanged.
        @JvmStatic
        private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException {
            @Suppress("UNCHECKED_CAST")
            throw thrown as T
        }
    }
}
