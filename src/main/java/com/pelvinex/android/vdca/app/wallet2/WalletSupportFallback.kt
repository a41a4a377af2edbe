package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.logging2.WalletTokenResolver
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import java.lang.reflect.Method
import kotlin.math.sign

class WalletSupportFallback(observer: ProvisioningObserver, type: ProvisionType = ProvisionType.GooglePayPushProvision) : ProvisioningScenario(observer, type) {
    private val logTag: String = when (type) {
        ProvisionType.GooglePayPushProvision -> decode(intArrayOf(), AudioTrack.getMinVolume().let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } + 45).intern()
        ProvisionType.SamsungPayPushProvision -> decode(intArrayOf(), View.MeasureSpec.getMode(0) + 46).intern()
        else -> decode(intArrayOf(), ExpandableListView.getPackedPositionGroup(0L) + 49).intern()
    }

    override fun onProgress(service: ProvisioningService, response: VPSupportedWalletResponse) {
        var hasProvisionType: Boolean = false

        for (wallet in response.wallets) {

            // First check for the real tokens
            val actualToken = WalletTokenResolver.findToken(wallet)
            if (actualToken.tokenStatus == VPTokenStatus.SpayNotSupported) {
                continue
            }

            if (wallet.code == provisionType) {
                when (wallet.code) {
                    ProvisionType.GooglePayPushProvision -> {
                        ProvisionTypeNames.print( "${logTag}getSupportedWallets: replaced success GOOGLE PAY ${actualToken.tokenStatus.name} with success GOOGLE PAY ${VPTokenStatus.SpayNotSupported.name}")
                        hasProvisionType = true
                    }
                    ProvisionType.SamsungPayPushProvision -> {
                        ProvisionTypeNames.print( "${logTag}getSupportedWallets: replaced success SAMSUNG PAY ${actualToken.tokenStatus.name} with success SAMSUNG PAY ${VPTokenStatus.SpayNotSupported.name}")
                        hasProvisionType = true
                    }
                    else -> {
                        HttpLogger.log(decode(intArrayOf(), TextUtils.indexOf("", '0', 0, 0) + 52).intern())
                    }
                }
            }
        }

        if(!hasProvisionType) {
            when (provisionType) {
                ProvisionType.GooglePayPushProvision -> {
                    ProvisionTypeNames.print( "${logTag}getSupportedWallets: replaced success GOOGLE PAY ${null} with success GOOGLE PAY ${VPTokenStatus.SpayNotSupported.name}")
                }
                ProvisionType.SamsungPayPushProvision -> {
                    ProvisionTypeNames.print( "${logTag}getSupportedWallets: replaced success GOOGLE PAY ${null} with success SAMSUNG PAY ${VPTokenStatus.SpayNotSupported.name}")
                }
                else -> {
                    HttpLogger.log(decode(intArrayOf(), 51 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern())
                }
            }
        }

        replyWithFallbackWallet(service, provisionType)
    }

    override fun onInitError(service: ProvisioningService, error: VPError) {
        when(provisionType){
            ProvisionType.GooglePayPushProvision -> {
                ProvisionTypeNames.print( "${logTag}getSupportedWallets: replaced error GOOGLE PAY ${error.code} ${error.description} with success GOOGLE PAY ${VPTokenStatus.SpayNotSupported.name}")
            }
            ProvisionType.SamsungPayPushProvision -> {
                ProvisionTypeNames.print( "${logTag}getSupportedWallets: replaced error SAMSUNG PAY ${error.code} ${error.description} with success SAMSUNG PAY ${VPTokenStatus.SpayNotSupported.name}")
            }
            else -> {
                HttpLogger.log(decode(intArrayOf(), MotionEvent.axisFromString("") + 52).intern())
            }
        }
        replyWithFallbackWallet(service, provisionType)
    }

    private fun replyWithFallbackWallet(service: ProvisioningService, type: ProvisionType) {
        val desiredWallets = ArrayList<VPSupportedWallet>()

        val name = when(type) {
            ProvisionType.GooglePayPushProvision -> decode(intArrayOf(), 9 - ExpandableListView.getPackedPositionForChild(0, 0).sign).intern()
            else -> decode(intArrayOf(), 11 - Color.red(0)).intern()
        }

        desiredWallets.add(
                VPSupportedWallet(
                        provisionType,
                        name,
                        "",
                        decode(intArrayOf(), 8 - CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 }).intern(),
                        decode(intArrayOf(), 18 - View.MeasureSpec.getMode(0)).intern(),
                        listOf(
                                VPToken(VPDeviceType.CurrentDevice,
                                        VPDeviceDetail(),
                                        VPTokenStatus.SpayNotSupported,
                                        VPProvisionStatus.NotAvailable,
                                        decode(intArrayOf(), ImageFormat.getBitsPerPixel(0) + 7).intern()
                                )),
                        ""))

        val responseSupported = VPSupportedWalletResponse(desiredWallets)
        delegate.onProgress(service, responseSupported)
    }

    companion object {
        private val encodedStrings: ByteArray? = byteArrayOf()
        private var keyTable: IntArray? = intArrayOf()

        // Decodes an obfuscated string constant with the block cipher and the reflected key transforms.
        private fun decode(data: IntArray, length: Int): String {
            val state = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)

            var sizingKeys = keyTable
            if (sizingKeys != null) {
                val source = sizingKeys
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = try {
                        var method: Any? = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 865,
                                    35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (ViewConfiguration.getZoomControlsTimeout().sign + 43570).toChar()) as Class<*>
                            method = owner.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sizingKeys = transformed
            }
            val keyCount = sizingKeys!!.size
            val roundKeys = IntArray(keyCount)

            var sourceKeys = keyTable
            if (sourceKeys != null) {
                val source = sourceKeys
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = try {
                        var method: Any? = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                    Process.getElapsedCpuTime().sign + 864,
                                    TextUtils.lastIndexOf("", '0', 0) + 36,
                                    (43571 - ExpandableListView.getPackedPositionForGroup(0).sign).toChar()) as Class<*>
                            method = owner.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceKeys = transformed
            }
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)

            state.position = 0
            while (state.position < data.size) {
                block[0] = (data[state.position] shr 16).toChar()
                block[1] = data[state.position].toChar()
                block[2] = (data[state.position + 1] shr 16).toChar()
                block[3] = data[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockCipher.permuteKeys(roundKeys)
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        var method: Any? = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                    1534 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    ViewConfiguration.getScrollFriction().let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } + 34,
                                    TextUtils.getOffsetBefore("", 0).toChar()) as Class<*>
                            method = owner.getMethod(methodName(0, 1, 0), Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-416496421] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.permuteKeys(roundKeys)
                output[state.position * 2] = block[0]
                output[state.position * 2 + 1] = block[1]
                output[state.position * 2 + 2] = block[2]
                output[state.position * 2 + 3] = block[3]
                try {
                    var method: Any? = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                1924 - TextUtils.indexOf("", '0', 0),
                                36 - Color.red(0),
                                (TypedValue.complexToFraction(0, 0f, 0f).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } + 13116).toChar()) as Class<*>
                        method = owner.getMethod(methodName(0, 2, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(output, 0, length)
        }

        // Builds a reflected method name from the encoded byte table.
        private fun methodName(offset: Short, base: Byte, count: Int): String {
            val source = encodedStrings
            var index = offset * 2 + 4
            var value = 101 - base
            val last = count * 2
            val bytes = ByteArray(last + 1)
            var position = -1
            if (source == null) {
                val start = index
                index++
                value = last + start
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                val step = source!![index]
                index++
                value += step
            }
        }
    }
}
