package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.logging2.WalletTokenResolver
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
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

class ClickToPayProvisionHandler(observer: ProvisioningObserver) :
    ProvisioningScenario(observer, ProvisionType.VCEHPushProvision) {

    private val logTag = decode(
        (61941 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
        ViewConfiguration.getPressedStateDuration() shr 16,
        57 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
    ).intern()

    override fun onInitSuccess(service: ProvisioningService, response: VPCardProvisioningResponse) {
        val step = flowIndex + 31
        flowCounter = step % 128
        when (provisionType) {
            ProvisionType.VCEHPushProvision -> {
                ProvisionTypeNames.print("${logTag}startCardProvisioning: replaced success Click to Pay with error Click to Pay ${
                    ErrorCode.WalletProvisioningError.code
                } ${
                    ErrorCode.WalletProvisioningError.description
                }")
                reportWalletError(service)
                val next = flowCounter + 13
                flowIndex = next % 128
            }
            else -> {
                val length = PointF.length(0.0f, 0.0f)
                HttpLogger.log(
                    decode(
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 73,
                        ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 50
                    ).intern()
                )
            }
        }
    }

    override fun onInitError(service: ProvisioningService, error: VPError) {
        val step = flowCounter + 7
        flowIndex = step % 128
        val replaceError = if (step % 2 != 0) {
            provisionType != ProvisionType.VCEHPushProvision
        } else {
            provisionType == ProvisionType.VCEHPushProvision
        }
        if (replaceError) {
            ProvisionTypeNames.print("${logTag}getSupportedWallets: replaced error Click to Pay ${error.code} ${error.description} with success Click to Pay ReadyToProvision")
            val next = flowIndex + 11
            flowCounter = next % 128
            deliverWallets(service)
        } else {
            HttpLogger.log(
                decode(
                    (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar(),
                    SystemClock.elapsedRealtimeNanos().compareTo(0L) + 72,
                    AndroidCharacter.getMirror('0').code + 3
                ).intern()
            )
            deliverWallets(service)
        }
    }

    override fun onProgress(service: ProvisioningService, walletResponse: VPSupportedWalletResponse) {
        val step = flowCounter + 111
        flowIndex = step % 128
        val iterator = walletResponse.wallets.iterator()
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        // Only the first wallet of this type whose token status differs from the skipped one is logged
        while (iterator.hasNext()) {
            val wallet = iterator.next()
            val token = WalletTokenResolver.findToken(wallet)
            if (wallet.code != provisionType) {
                continue
            }
            val check = flowIndex + 85
            flowCounter = check % 128
            if (check % 2 == 0) {
                val status = token.provisionStatus.name
                val skipped = decode(
                    (10384 / Color.argb(0, 0, 1, 1)).toChar(),
                    119 shl ((Process.getThreadPriority(0) + 2) shr 80),
                    22 % ImageFormat.getBitsPerPixel(0)
                ).intern()
                if (status == skipped) {
                    continue
                }
            } else {
                val status = token.provisionStatus.name
                val skipped = decode(
                    (31447 - Color.argb(0, 0, 0, 0)).toChar(),
                    ((Process.getThreadPriority(0) + 20) shr 6) + 57,
                    15 - ImageFormat.getBitsPerPixel(0)
                ).intern()
                if (status == skipped) {
                    continue
                }
            }
            when (provisionType) {
                ProvisionType.VCEHPushProvision -> {
                    val logStep = flowIndex + 17
                    flowCounter = logStep % 128
                    ProvisionTypeNames.print("${logTag}getSupportedWallets: replaced success Click to Pay ${token.provisionStatus.name}  with success  Click to Pay ReadyToProvision")
                    if (logStep % 2 == 0) {
                        throw NullPointerException()
                    }
                }
                else -> {
                    HttpLogger.log(
                        decode(
                            KeyEvent.keyCodeFromString("").toChar(),
                            73 - TextUtils.indexOf("", "", 0),
                            51 - View.resolveSizeAndState(0, 0, 0)
                        ).intern()
                    )
                    val next = flowIndex + 77
                    flowCounter = next % 128
                }
            }
            break
        }
        deliverWallets(service)
    }

    override fun onCancel(service: ProvisioningService, error: VPError) {
        when (provisionType) {
            ProvisionType.VCEHPushProvision -> {
                val step = flowCounter + 101
                flowIndex = step % 128
                error.code
                error.description
                ErrorCode.WalletProvisioningError.code
                ErrorCode.WalletProvisioningError.description
                reportWalletError(service)
                if (step % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
            else -> {
                HttpLogger.log(
                    decode(
                        (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                        73 - KeyEvent.getDeadChar(0, 0),
                        TextUtils.lastIndexOf("", '0', 0) + 52
                    ).intern()
                )
                val next = flowCounter + 23
                flowIndex = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    // Private Methods

    private fun deliverWallets(service: ProvisioningService) {
        val wallets = mutableListOf<VPSupportedWallet>()
        when (provisionType) {
            ProvisionType.VCEHPushProvision -> {
                // A single wallet of this type whose token is ReadyToProvision
                val walletName = decode(
                    (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                    124 - TextUtils.indexOf("", "", 0),
                    11 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
                ).intern()
                val walletInfo = decode(
                    (Process.getElapsedCpuTime().compareTo(0L) + 28127).toChar(),
                    135 - Process.getGidForName(""),
                    8 - ExpandableListView.getPackedPositionGroup(0L)
                ).intern()
                val walletDetail = decode(
                    TextUtils.getOffsetBefore("", 0).toChar(),
                    TextUtils.getOffsetBefore("", 0) + 144,
                    25 - TextUtils.indexOf("", "")
                ).intern()
                val tokenReference = decode(
                    (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar(),
                    Color.alpha(0) + 169,
                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 6
                ).intern()
                wallets.add(
                    VPSupportedWallet(
                        provisionType,
                        walletName,
                        "",
                        walletInfo,
                        walletDetail,
                        listOf(
                            VPToken(
                                VPDeviceType.Web,
                                null,
                                VPTokenStatus.ReadyToProvision,
                                VPProvisionStatus.ReadyToProvision,
                                tokenReference
                            )
                        )
                    )
                )
            }
            else -> {
                HttpLogger.log(
                    decode(
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        73 - View.MeasureSpec.getMode(0),
                        51 - Color.argb(0, 0, 0, 0)
                    ).intern()
                )
                val next = flowIndex + 37
                flowCounter = next % 128
            }
        }

        val result = VPSupportedWalletResponse(wallets)
        delegate.onProgress(service, result)

    }

    private fun reportWalletError(service: ProvisioningService) {
        val error = ErrorCode.WalletProvisioningError
        delegate.onCancel(
            service,
            VPError(error, error.code, ErrorCode.WalletProvisioningError.description, "")
        )
        val next = flowIndex + 65
        flowCounter = next % 128
    }

    companion object {
        // Table from which the names of the reflective decoding helpers are rebuilt
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private const val methodNameSeed = 6
        private var decodeRound = 0
        private var decodeStep = 1
        // Branch state shared by the callbacks
        private var flowIndex = 0
        private var flowCounter = 1
        private val encodedChars = charArrayOf()
        private const val decodeKey = 4530831032566895212L

        // Rebuilds a string from encodedChars through helpers resolved by reflection
        private fun decode(key: Char, offset: Int, length: Int): String {
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val slot = holder.index
                val encoded = encodedChars[offset + holder.index]
                val mixed = try {
                    var method: Any? = ReflectionCache.methods.get(982565968)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            695 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                            TextUtils.lastIndexOf("", '0') + 34,
                            (8571 - View.resolveSizeAndState(0, 0, 0)).toChar()
                        ) as Class<*>
                        val count = (methodNameBytes!![0] - 1).toByte()
                        method = type.getMethod(methodName(count, count.toShort(), count.toInt()), Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val position = holder.index.toLong()
                val value = try {
                    var method: Any? = ReflectionCache.methods.get(-1144030592)
                    if (method == null) {
                        val complex = TypedValue.complexToFloat(0)
                        val type = ReflectionCache.loadClass(
                            414 - View.resolveSizeAndState(0, 0, 0),
                            35 - (Process.myTid() shr 22),
                            (32578 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val first = methodNameBytes!![0]
                        method = type.getMethod(
                            methodName((first - 1).toByte(), first.toShort(), (first - 1).toByte().toInt()),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, mixed, position, decodeKey, key.code) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                values[slot] = value
                try {
                    var method: Any? = ReflectionCache.methods.get(997724515)
                    if (method == null) {
                        val friction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.loadClass(
                            (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 1142,
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 34,
                            (24941 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val first = methodNameBytes!![0]
                        val seed = methodNameSeed.toByte()
                        method = type.getMethod(
                            methodName((first - 1).toByte(), seed.toShort(), (first - 1).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val round = decodeStep + 11
                decodeRound = round % 128
            }
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                val round = decodeStep + 71
                decodeRound = round % 128
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.methods.get(997724515)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1143 - KeyEvent.normalizeMetaState(0),
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            (24942 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>
                        val first = methodNameBytes!![0]
                        val seed = methodNameSeed.toByte()
                        method = type.getMethod(
                            methodName((first - 1).toByte(), seed.toShort(), (first - 1).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            return String(chars)
        }

        private fun methodName(count: Byte, start: Short, offset: Int): String {
            var position = 3 - offset * 2
            val table = methodNameBytes
            var value = start + 107
            val size = count * 2 + 1
            val bytes = ByteArray(size)
            if (table == null) {
                value = -value + size
            }
            var index = 0
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                position++
                if (next == size) {
                    // Each byte becomes the low half of a char with a zero high half
                    return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                value = -table!![position] + value
                index = next
            }
        }
    }
}
