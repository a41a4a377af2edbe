package com.pelvinex.android.vdca.app.wallet2

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.logging2.WalletTokenResolver
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import java.lang.reflect.Method

abstract class ProvisionStatusHandler(delegate: ProvisioningObserver, provisionType: ProvisionType) :
    ProvisioningScenario(delegate, provisionType) {
    abstract val logTag: String

    override fun onInitSuccess(service: ProvisioningService, cardResponse: VPCardProvisioningResponse) {
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> {
                ProvisionTypeNames.d("${logTag}startCardProvisioning: replaced success GOOGLE PAY with error GOOGLE PAY ${ErrorCode.UnknownErrorOccured.code} ${ErrorCode.UnknownErrorOccured.description}")
                notifyUnknownError(service)
                return
            }
            ProvisionType.SamsungPayPushProvision -> {
                ProvisionTypeNames.d("${logTag}startCardProvisioning: replaced success SAMSUNG PAY with error SAMSUNG PAY ${ErrorCode.UnknownErrorOccured.code} ${ErrorCode.UnknownErrorOccured.description}")
                notifyUnknownError(service)
                return
            }
            ProvisionType.VCEHPushProvision -> {
                ProvisionTypeNames.d("${logTag}startCardProvisioning: replaced success Click to Pay with error Click to Pay ${ErrorCode.UnknownErrorOccured.code} ${ErrorCode.UnknownErrorOccured.description}")
                notifyWalletProvisioningError(service)
                return
            }
            else -> {
                notifyUnknownError(service)
                return
            }
        }
    }

    override fun onInitError(service: ProvisioningService, vpError: VPError) {
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> ProvisionTypeNames.d(
                "${logTag}getSupportedWallets: replaced error GOOGLE PAY ${vpError.code} ${vpError.description} with success GOOGLE PAY ReadyToProvision"
            )
            ProvisionType.SamsungPayPushProvision -> ProvisionTypeNames.d(
                "${logTag}getSupportedWallets: replaced error SAMSUNG PAY ${vpError.code} ${vpError.description} with success SAMSUNG PAY ReadyToProvision"
            )
            ProvisionType.VCEHPushProvision -> ProvisionTypeNames.d(
                "${logTag}getSupportedWallets: replaced error Click to Pay ${vpError.code} ${vpError.description} with success Click to Pay ReadyToProvision"
            )
            else -> {}
        }
        sendSupportedWallets(service)
    }

    override fun onCancel(service: ProvisioningService, vpError: VPError) {
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> {
                ProvisionTypeNames.d("${logTag}startCardProvisioning: replaced error GOOGLE PAY${vpError.code} ${vpError.description} with error GOOGLE PAY ${ErrorCode.UnknownErrorOccured.code} ${ErrorCode.UnknownErrorOccured.description}")
                notifyUnknownError(service)
                return
            }
            ProvisionType.SamsungPayPushProvision -> {
                ProvisionTypeNames.d("${logTag}startCardProvisioning: replaced error SAMSUNG PAY${vpError.code} ${vpError.description} with error SAMSUNG PAY ${ErrorCode.UnknownErrorOccured.code} ${ErrorCode.UnknownErrorOccured.description}")
                notifyUnknownError(service)
                return
            }
            ProvisionType.VCEHPushProvision -> {
                ProvisionTypeNames.d("${logTag}startCardProvisioning: replaced error Click to Pay${vpError.code} ${vpError.description} with error Click to Pay ${ErrorCode.UnknownErrorOccured.code} ${ErrorCode.UnknownErrorOccured.description}")
                notifyWalletProvisioningError(service)
                return
            }
            else -> {}
        }
        notifyUnknownError(service)
    }

    override fun onProgress(service: ProvisioningService, supportedWalletsResponse: VPSupportedWalletResponse) {
        for (wallet in supportedWalletsResponse.wallets) {
            val token = WalletTokenResolver.findToken(wallet)
            if (wallet.code == provisionType) {
                when (provisionType) {
                    ProvisionType.GooglePayPushProvision ->
                        if (token.provisionStatus != VPProvisionStatus.ReadyToProvision) {
                            ProvisionTypeNames.d(
                                "${logTag}getSupportedWallets: replaced success GOOGLE PAY ${token.provisionStatus.name} with success GOOGLE PAY ReadyToProvision"
                            )
                        }
                    ProvisionType.SamsungPayPushProvision ->
                        if (token.provisionStatus != VPProvisionStatus.ReadyToProvision) {
                            ProvisionTypeNames.d(
                                "${logTag}getSupportedWallets: replaced success SAMSUNG PAY ${token.provisionStatus.name} with success SAMSUNG PAY ReadyToProvision"
                            )
                        }
                    ProvisionType.VCEHPushProvision ->
                        if (token.provisionStatus != VPProvisionStatus.ReadyToProvision) {
                            ProvisionTypeNames.d(
                                "${logTag}getSupportedWallets: replaced success Click to Pay ${token.provisionStatus.name} with success Click to Pay ReadyToProvision"
                            )
                        }
                    else -> {}
                }
                break
            }
        }
        sendSupportedWallets(service)
    }

    private fun sendSupportedWallets(service: ProvisioningService) {
        val connectorTypes = mutableListOf<VPSupportedWallet>()
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> connectorTypes.add(
                VPSupportedWallet(
                    provisionType,
                    decodeString("", intArrayOf(), false).intern(),
                    "",
                    decodeString("", intArrayOf(), true).intern(),
                    decodeString("", intArrayOf(), false).intern(),
                    listOf(VPToken(VPDeviceType.CurrentDevice, VPDeviceDetail(), VPTokenStatus.ReadyToProvision, VPProvisionStatus.ReadyToProvision))
                )
            )
            ProvisionType.SamsungPayPushProvision -> connectorTypes.add(
                VPSupportedWallet(
                    provisionType,
                    decodeString("", intArrayOf(), true).intern(),
                    "",
                    decodeString("", intArrayOf(), true).intern(),
                    decodeString("", intArrayOf(), false).intern(),
                    listOf(VPToken(VPDeviceType.CurrentDevice, VPDeviceDetail(), VPTokenStatus.ReadyToProvision, VPProvisionStatus.ReadyToProvision))
                )
            )
            ProvisionType.VCEHPushProvision -> connectorTypes.add(
                VPSupportedWallet(
                    provisionType,
                    decodeString("", intArrayOf(), true).intern(),
                    "",
                    decodeString("", intArrayOf(), true).intern(),
                    decodeString("", intArrayOf(), false).intern(),
                    listOf(VPToken(VPDeviceType.Web, null, VPTokenStatus.ReadyToProvision, VPProvisionStatus.ReadyToProvision))
                )
            )
            else -> {}
        }
        val supportedWalletsResponse = VPSupportedWalletResponse(connectorTypes)
        delegate.onProgress(service, supportedWalletsResponse)
    }

    private fun notifyUnknownError(service: ProvisioningService) {
        delegate.onCancel(
            service,
            VPError(
                ErrorCode.UnknownErrorOccured,
                ErrorCode.UnknownErrorOccured.code,
                ErrorCode.UnknownErrorOccured.description,
                ""
            )
        )
    }

    private fun notifyWalletProvisioningError(service: ProvisioningService) {
        delegate.onCancel(
            service,
            VPError(
                ErrorCode.WalletProvisioningError,
                ErrorCode.WalletProvisioningError.code,
                ErrorCode.WalletProvisioningError.description,
                ""
            )
        )
    }

    companion object {
        private val METHOD_NAME_DATA = byteArrayOf()
        private const val METHOD_NAME_KEY = 215
        private val ENCODED_CHARS = charArrayOf()

        // Looks up a reflected method once, caches it and invokes it statically; failures rethrow their cause.
        private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                var method = ReflectionCache.methodCache[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methodCache[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        // Decodes a string from ENCODED_CHARS: params hold offset, length, shift and rotation.
        private fun decodeString(mask: String, params: IntArray, reverse: Boolean): String {
            val maskBytes = mask.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            val source = CharArray(ENCODED_CHARS.size)
            for (index in ENCODED_CHARS.indices) {
                source[index] = invokeCached(-1806255874, arrayOf<Any?>(ENCODED_CHARS[index].code)) {
                    val cpuTime = Process.getElapsedCpuTime()
                    val owner = ReflectionCache.resolveClass(
                        (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 1819,
                        34 - Process.getGidForName(""),
                        (Process.myTid() shr 22).toChar()
                    ) as Class<*>
                    val first = (METHOD_NAME_KEY and 0xb).toByte()
                    val second = (first - 3).toByte()
                    owner.getMethod(decodeMethodName(first.toShort(), second.toInt(), second), Int::class.javaPrimitiveType)
                } as Char
            }
            var chars = CharArray(length)
            System.arraycopy(source, offset, chars, 0, length)
            val decoded = CharArray(length)
            state.index = 0
            var previous = '\u0000'
            while (state.index < length) {
                val position = state.index
                val current = chars[state.index]
                if (maskBytes[state.index].toInt() == 1) {
                    decoded[position] = invokeCached(189005489, arrayOf<Any?>(current.code, previous.code)) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.resolveClass(
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1386,
                            KeyEvent.normalizeMetaState(0) + 42,
                            (28911 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Char
                } else {
                    decoded[position] = invokeCached(1076509170, arrayOf<Any?>(current.code, previous.code)) {
                        val classOffset = 1386 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.resolveClass(
                            classOffset,
                            42 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            (View.getDefaultSize(0, 0) + 28911).toChar()
                        ) as Class<*>
                        val first = (METHOD_NAME_KEY and 1).toByte()
                        val second = (first - 1).toByte()
                        owner.getMethod(decodeMethodName(first.toShort(), second.toInt(), second), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Char
                }
                previous = decoded[state.index]
                invokeCached(1378882838, arrayOf<Any?>(state, state)) {
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val classOffset = 1317 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                    val classLength = TextUtils.indexOf("", '0', 0) + 35
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.resolveClass(
                        classOffset,
                        classLength,
                        ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toChar()
                    ) as Class<*>
                    val first = METHOD_NAME_DATA.size.toByte()
                    val second = (first - 4).toByte()
                    owner.getMethod(decodeMethodName(first.toShort(), second.toInt(), second), Any::class.java, Any::class.java)
                }
            }
            chars = decoded
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - params[2]
                    state.index++
                }
            }
            return String(chars)
        }

        // Builds a reflected method name from METHOD_NAME_DATA.
        private fun decodeMethodName(seed: Short, offset: Int, count: Byte): String {
            val scaledCount = count * 3
            var value = seed + 69
            val data = METHOD_NAME_DATA
            var position = 4 - offset * 3
            val result = ByteArray(1 - scaledCount)
            val last = 0 - scaledCount
            var index = 0
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                value = -data[position] + value
                position++
            }
        }
    }
}
