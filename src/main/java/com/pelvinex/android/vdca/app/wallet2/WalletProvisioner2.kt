package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.logging2.WalletTokenResolver
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import java.lang.reflect.Method

class WalletProvisioner2(
    observer: ProvisioningObserver,
    provisionType: ProvisionType = ProvisionType.GooglePayPushProvision
) : ProvisioningScenario(observer, provisionType) {

    companion object {
        private var encodedBytes: ByteArray? = null
        private var encodedSeed = 0

        init {
            initKeys()
        }

        private var decodeCounterA = 0
        private var decodeCounterB = 1
        private var slotA = 0
        private var slotB = 1
        private var xorKey = -4401602456711640011L
        private var xorKey2 = -449360843
        private var xorKeyChar = '\u880f'
        private var charTable: CharArray? = charArrayOf()

        // 0xc2ea5de2e5374c35 as a signed long
        private const val KEY_MASK = -0x3d15a21d1ac8b3cbL

        /**
         * Static entry point that builds the device detail for a provisioning type.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, negatedKey: Int, identity: Int): Any? {
            return createDeviceDetail(args)
        }

        private fun createDeviceDetail(args: Array<Any?>): VPDeviceDetail? {
            args[0] as WalletProvisioner2?
            val provisionType = args[1] as ProvisionType?
            val counter = slotB + 59
            slotA = counter % 128
            if (counter % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            if (provisionType != ProvisionType.VCEHPushProvision) {
                return VPDeviceDetail()
            }
            val next = slotA + 105
            slotB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun initKeys() {
            encodedBytes = byteArrayOf()
            encodedSeed = 251
        }

        /**
         * Builds a method name from the encoded byte table.
         */
        private fun decodeMethodName(first: Byte, second: Byte, count: Int): String {
            var index = second * 4 + 4
            val bytes = encodedBytes
            val last = count * 4
            var value = 119 - first
            val out = ByteArray(last + 1)
            val start: Int
            if (bytes == null) {
                start = 0
                value = last + value
                index++
            } else {
                start = 0
            }
            var position = start
            while (true) {
                out[position] = value.toByte()
                if (position == last) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                val next = bytes!![index]
                position++
                value += next
                index++
            }
        }

        /**
         * Decodes a string by mixing it with key and table characters through reflective helpers.
         */
        private fun decodeKeyed(keyText: String?, adjust: Int, tableText: String?, seed: Char, input: String?): String {
            val entry = decodeCounterB + 31
            var counter = entry % 128
            decodeCounterA = counter
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val inputChars: CharArray?
            if (input != null) {
                counter += 87
                decodeCounterB = counter % 128
                inputChars = input.toCharArray()
                decodeCounterB = (decodeCounterA + 45) % 128
            } else {
                inputChars = null
            }
            val tableSource = tableText?.toCharArray()
            val keySource: CharArray?
            if (keyText != null) {
                val next = decodeCounterA + 101
                decodeCounterB = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                keySource = keyText.toCharArray()
            } else {
                keySource = null
            }
            val state = DecodeState2()
            val keyLength = keySource!!.size
            val keyChars = CharArray(keyLength)
            val tableLength = tableSource!!.size
            val tableChars = CharArray(tableLength)
            System.arraycopy(keySource, 0, keyChars, 0, keyLength)
            System.arraycopy(tableSource, 0, tableChars, 0, tableLength)
            keyChars[0] = (keyChars[0].code xor seed.code).toChar()
            tableChars[2] = (tableChars[2].code + adjust.toChar().code).toChar()
            val outputLength = inputChars!!.size
            val output = CharArray(outputLength)
            state.index = 0
            while (state.index < outputLength) {
                decodeCounterB = (decodeCounterA + 95) % 128
                val indexA = try {
                    var method = ReflectionCache.cache.get(-134573372)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1890,
                            MotionEvent.axisFromString("") + 36,
                            (633 - KeyEvent.normalizeMetaState(0)).toChar()
                        ) as Class<*>
                        val b1 = (encodedSeed and 6).toByte()
                        val b2 = (b1 - 2).toByte()
                        method = type.getMethod(decodeMethodName(b1, b2, b2.toInt()), Any::class.java)
                        ReflectionCache.cache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                val indexB = try {
                    var method = ReflectionCache.cache.get(1197667147)
                    if (method == null) {
                        val first = 312 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        val second = TextUtils.indexOf("", "") + 34
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ReflectionCache.loadClass(
                            first, second,
                            (27612 - java.lang.Long.signum(packed)).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        method = type.getMethod(decodeMethodName(b1, b2, b2.toInt()), Any::class.java)
                        ReflectionCache.cache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                val mixed = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[indexA]
                try {
                    var method = ReflectionCache.cache.get(326162110)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            KeyEvent.getDeadChar(0, 0) + 1108,
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (TextUtils.indexOf("", "", 0, 0) + 42735).toChar()
                        ) as Class<*>
                        val b1 = (encodedSeed and 5).toByte()
                        val b2 = (b1 - 1).toByte()
                        method = type.getMethod(
                            decodeMethodName(b1, b2, b2.toInt()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, mixed, tableChar.code)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                val mixed2 = keyChars[indexB].code * 32718
                val tableChar2 = tableChars[indexA]
                val replaced = try {
                    var method = ReflectionCache.cache.get(115901644)
                    if (method == null) {
                        val first = 103 - Color.argb(0, 0, 0, 0)
                        val second = 34 - TextUtils.lastIndexOf("", '0', 0)
                        val scale = TypedValue.complexToFloat(0)
                        method = (ReflectionCache.loadClass(
                            first, second,
                            (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(115901644, method)
                    }
                    (method as Method).invoke(null, mixed2, tableChar2.code) as Char
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                tableChars[indexB] = replaced
                keyChars[indexB] = state.value
                val position = state.index
                val source = inputChars[state.index]
                val mixedKey = (keyChars[indexB].code xor source.code).toLong() xor (xorKey xor KEY_MASK)
                output[position] = ((xorKey2.toLong() xor KEY_MASK).toInt().toLong() xor mixedKey
                        xor (xorKeyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(output)
        }

        /**
         * Decodes a slice of the character table, optionally remapped, rotated, reversed and shifted.
         */
        private fun decodeShuffled(mask: String?, params: IntArray, reverse: Boolean): String {
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            if (mask == "") return ""
            val bytes: ByteArray? = if (mask != null) (mask as java.lang.String).getBytes("") else null
            val state = DecodeState3()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (position in 0 until size) {
                    val current = table[position]
                    mapped[position] = try {
                        var method = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val type = ReflectionCache.loadClass(
                                1821 - java.lang.Long.signum(timeout),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            method = type.getMethod(decodeMethodName(47, b1, b1.toInt()), Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                table = mapped
            }
            var chars = CharArray(length)
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    decodeCounterB = (decodeCounterA + 23) % 128
                    if (bytes[state.index] == 1.toByte()) {
                        val position = state.index
                        val current = chars[state.index]
                        decoded[position] = try {
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val type = ReflectionCache.loadClass(
                                    java.lang.Long.signum(packedChild) + 1387,
                                    java.lang.Long.signum(packedGroup) + 42,
                                    (TextUtils.getTrimmedLength("") + 28911).toChar()
                                ) as Class<*>
                                val b1 = (encodedSeed and 0x36).toByte()
                                val b2: Byte = 0
                                method = type.getMethod(
                                    decodeMethodName(b1, b2, b2.toInt()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        decoded[position] = try {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val first = ExpandableListView.getPackedPositionChild(0L) + 1387
                                val elapsed = SystemClock.elapsedRealtime()
                                val type = ReflectionCache.loadClass(
                                    first,
                                    43 - java.lang.Long.signum(elapsed),
                                    ((Process.myPid() shr 22) + 28911).toChar()
                                ) as Class<*>
                                val b1 = (encodedSeed and 0x35).toByte()
                                val b2: Byte = 0
                                method = type.getMethod(
                                    decodeMethodName(b1, b2, b2.toInt()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    }
                    previous = decoded[state.index]
                    try {
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val first = (ViewConfiguration.getTouchSlop() shr 8) + 1317
                            val second = 34 - (ViewConfiguration.getScrollBarSize() shr 8)
                            val uptime = SystemClock.uptimeMillis()
                            val type = ReflectionCache.loadClass(
                                first, second,
                                (1 - java.lang.Long.signum(uptime)).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            method = type.getMethod(decodeMethodName(46, b1, b1.toInt()), Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                chars = decoded
            }
            if (rotation > 0) {
                val step = decodeCounterB + 63
                decodeCounterA = step % 128
                if (step % 2 != 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length + rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 1, length % rotation)
                } else {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val tail = length - rotation
                    System.arraycopy(copy, 0, chars, tail, rotation)
                    System.arraycopy(copy, rotation, chars, 0, tail)
                }
            }
            if (reverse) {
                val step = decodeCounterA + 63
                decodeCounterB = step % 128
                val reversed = CharArray(length)
                state.index = if (step % 2 == 0) 1 else 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                decodeCounterA = (decodeCounterB + 43) % 128
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    state.index++
                    decodeCounterB = (decodeCounterA + 99) % 128
                }
            }
            return String(chars)
        }
    }

    private val tag: String = run {
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> decodeKeyed(
                "", ViewConfiguration.getWindowTouchSlop() shr 8, "",
                (28413 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(), ""
            ).intern()
            ProvisionType.SamsungPayPushProvision -> decodeShuffled("", intArrayOf(), true).intern()
            ProvisionType.VCEHPushProvision -> decodeKeyed(
                "", KeyEvent.getModifierMetaStateMask().toByte() + 606242625, "",
                (Color.rgb(0, 0, 0) + 16835892).toChar(), ""
            ).intern()
            else -> {
                val minVolume = AudioTrack.getMinVolume()
                decodeKeyed(
                    "", (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 923980778, "",
                    (KeyEvent.getMaxKeyCode() shr 16).toChar(), ""
                ).intern()
            }
        }
    }
    private val label: String = labelFor(provisionType)

    override fun onProgress(p0: ProvisioningService, supportedWalletResponse: VPSupportedWalletResponse) {
        val counter = slotA + 55
        slotB = counter % 128
        var shouldProvision = counter % 2 != 0
        val wallets = supportedWalletResponse.wallets
        for (wallet in wallets) {
            val loopCounter = slotA + 87
            slotB = loopCounter % 128
            val wvpToken = WalletTokenResolver.findToken(wallet)
            val status = wvpToken.provisionStatus
            if (loopCounter % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val hasToken = status == VPProvisionStatus.ReadyToProvision
            if (hasToken) {
                continue
            }
            val matchCounter = slotB + 69
            slotA = matchCounter % 128
            if (matchCounter % 2 != 0) {
                throw NullPointerException()
            }
            if (wallet.code == provisionType) {
                val longName = labelFor(wallet.code)
                ProvisionTypeNames.print("" + tag + "" + longName + " " + wvpToken.provisionStatus.name + "" + longName + "")
                sendDefaultWallet(p0, tagFor(provisionType))
                shouldProvision = false
            }
        }
        if (shouldProvision) {
            ProvisionTypeNames.print("" + tag + "" + label + "" + label + " " + VPProvisionStatus.ReadyToProvision)
            sendWallet(p0, tagFor(provisionType), provisionType)
        }
    }

    override fun onInitError(p0: ProvisioningService, vpError: VPError) {
        slotA = (slotB + 69) % 128
        ProvisionTypeNames.print("" + tag + "" + label + " " + vpError.code + " " + vpError.description + "" + label + "")
        sendWallet(p0, tagFor(provisionType), provisionType)
        val counter = slotA + 125
        slotB = counter % 128
        if (counter % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    override fun onInitSuccess(p0: ProvisioningService, provisioningResponse: VPCardProvisioningResponse) {
        /**
         * Report the card as already provisioned.
         */
        val message = "" + label + "" + VPProvisionStatus.AlreadyProvisioned + ""
        ProvisionTypeNames.print(message)
        delegate.onInitSuccess(p0, VPCardProvisioningResponse(
            listOf(VPToken(VPDeviceType.CurrentDevice,
                VPDeviceDetail(),
                VPTokenStatus.AlreadyProvisioned,
                VPProvisionStatus.AlreadyProvisioned))))
        slotA = (slotB + 53) % 128
    }

    override fun onCancel(p0: ProvisioningService, vpError: VPError) {
        val error = "" + tag + "" + label + " " + vpError.code + " " + vpError.description + "" + label + " " +
                VPProvisionStatus.AlreadyProvisioned
        ProvisionTypeNames.print(error)
        delegate.onInitSuccess(p0, VPCardProvisioningResponse(
            listOf(VPToken(VPDeviceType.CurrentDevice,
                VPDeviceDetail(),
                VPTokenStatus.AlreadyProvisioned,
                VPProvisionStatus.AlreadyProvisioned))))
        val counter = slotA + 37
        slotB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Inform the SDK the device is eligible to wallet.
     */
    private fun sendWallet(p0: ProvisioningService, providerType: String, provisionType: ProvisionType) {
        val wallets = ArrayList<VPSupportedWallet>()
        val elapsed = SystemClock.elapsedRealtime()
        val walletLabel = decodeKeyed(
            "", java.lang.Long.signum(elapsed) - 1, "",
            ((Process.getThreadPriority(0) + 20) shr 6).toChar(), ""
        ).intern()
        val walletCode = decodeShuffled("", intArrayOf(), false).intern()
        val deviceType = deviceTypeFor(provisionType)
        val deviceDetail = detailFor(provisionType)
        val tokenReferenceId = decodeShuffled("", intArrayOf(), false).intern()

        wallets.add(VPSupportedWallet(provisionType,
            providerType,
            "",
            walletLabel,
            walletCode,
            listOf(VPToken(deviceType,
                deviceDetail,
                VPTokenStatus.ReadyToProvision,
                VPProvisionStatus.ReadyToProvision,
                tokenReferenceId)),
            ""
        ))
        delegate.onProgress(p0, VPSupportedWalletResponse(wallets))
        slotB = (slotA + 39) % 128
    }

    /**
     * Inform the SDK the device is ineligible to wallet.
     */
    private fun sendDefaultWallet(p0: ProvisioningService, providerType: String) {
        val wallets = ArrayList<VPSupportedWallet>()
        val walletLabel = decodeKeyed(
            "", Process.getGidForName("") + 1, "",
            (ViewConfiguration.getPressedStateDuration() shr 16).toChar(), ""
        ).intern()
        val walletCode = decodeShuffled("", intArrayOf(), false).intern()
        val tokenReferenceId = decodeShuffled("", intArrayOf(), false).intern()
        wallets.add(VPSupportedWallet(
            provisionType,
            providerType,
            "",
            walletLabel,
            walletCode,
            listOf(VPToken(VPDeviceType.CurrentDevice,
                VPDeviceDetail(),
                VPTokenStatus.Unknown,
                VPProvisionStatus.NotAvailable,
                tokenReferenceId)),
            ""
        ))
        delegate.onProgress(p0, VPSupportedWalletResponse(wallets))
        slotB = (slotA + 69) % 128
    }

    private fun labelFor(p0: ProvisionType): String {
        val counter = slotA + 81
        slotB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return when (p0) {
            ProvisionType.GooglePayPushProvision -> {
                val length = PointF.length(0.0f, 0.0f)
                decodeKeyed(
                    "", if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1, "",
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(), ""
                ).intern()
            }
            ProvisionType.SamsungPayPushProvision -> decodeKeyed(
                "", (ViewConfiguration.getFadingEdgeLength() shr 16) - 284281379, "",
                Color.green(0).toChar(), ""
            ).intern()
            ProvisionType.VCEHPushProvision -> decodeShuffled("", intArrayOf(), true).intern().also {
                val next = slotA + 75
                slotB = next % 128
                if (next % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
            ProvisionType.MCTCPushProvision -> TODO()
        }
    }

    private fun tagFor(p0: ProvisionType): String {
        slotB = (slotA + 87) % 128
        return when (p0) {
            ProvisionType.GooglePayPushProvision -> decodeShuffled("", intArrayOf(), false).intern()
            ProvisionType.SamsungPayPushProvision -> decodeKeyed(
                "", -1869214885 - ((Process.getThreadPriority(0) + 20) shr 6), "",
                TextUtils.getCapsMode("", 0, 0).toChar(), ""
            ).intern()
            ProvisionType.VCEHPushProvision -> decodeShuffled("", intArrayOf(), true).intern().also { slotB = (slotA + 109) % 128 }
            ProvisionType.MCTCPushProvision -> TODO()
        }
    }

    private fun deviceTypeFor(p0: ProvisionType): VPDeviceType {
        if (p0 == ProvisionType.VCEHPushProvision) {
            val counter = slotB + 103
            slotA = counter % 128
            if (counter % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            val type = VPDeviceType.Web
            val next = slotB + 59
            slotA = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return type
        }
        return VPDeviceType.CurrentDevice
    }

    private fun detailFor(p0: ProvisionType): VPDeviceDetail? {
        return dispatch(arrayOf<Any?>(this, p0), -37808845, 37808845, System.identityHashCode(this)) as VPDeviceDetail?
    }

}
