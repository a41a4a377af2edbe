package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.codec.DecoderState
import com.pelvinex.android.vdca.app.errors.ErrorFactory
import com.pelvinex.android.vdca.app.logging.Logger
import com.pelvinex.android.vdca.app.repository.WalletRepository
import com.pelvinex.android.vdca.app.runtime.ReflectionLoader
import com.pelvinex.android.vdca.app.session.ProvisioningSession
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningConfig
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl", "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl")
)
class PushProvisioningHandler : ProvisioningService {

    private var cardInformation: PushProvisioningModels.CardInformation?
    private var callback: ProvisioningCallback?
    private val walletRepository: WalletRepository
    private var session: ProvisioningSession?
    private var walletId: String?
    private var supportedWallets: List<VPSupportedWallet>
    private var config2: ProvisioningConfig?

    private suspend fun provisionToWallet(walletName: String, provisioningData: String) {
        val logMessage = arrayOfNulls<Any>(1)
        decodeString(
            (Process.getElapsedCpuTime().compareTo(0L) + 19895).toChar(),
            -16776729 - Color.rgb(0, 0, 0),
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 28,
            logMessage
        )
        Logger.log((logMessage[0] as String).intern())
        try {
            // Exactly one wallet with the given name and the expected status must be present
            var match: VPSupportedWallet? = null
            var found = false
            for (wallet in supportedWallets) {
                if (wallet.name() == walletName) {
                    val status = wallet.status().toString()
                    val expectedStatus = arrayOfNulls<Any>(1)
                    decodeString(
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        KeyEvent.normalizeMetaState(0) + 515,
                        Color.rgb(0, 0, 0) + 16777233,
                        expectedStatus
                    )
                    if (status == (expectedStatus[0] as String).intern()) {
                        if (found) {
                            val message = arrayOfNulls<Any>(1)
                            decodeString(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                SystemClock.currentThreadTimeMillis().compareTo(-1L) + 531,
                                View.MeasureSpec.getMode(0) + 51,
                                message
                            )
                            throw IllegalArgumentException((message[0] as String).intern())
                        }
                        match = wallet
                        found = true
                    }
                }
            }
            if (!found) {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    TextUtils.getTrimmedLength("").toChar(),
                    584 - Process.getElapsedCpuTime().compareTo(0L),
                    53 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                    message
                )
                throw NoSuchElementException((message[0] as String).intern())
            }
            val selected = match as VPSupportedWallet
            val card = cardInformation ?: return

            val args = arrayOfNulls<Any>(10)
            args[0] = this
            args[1] = card
            val source = arrayOfNulls<Any>(1)
            decodeString(
                (TextUtils.indexOf("", '0') + 1).toChar(),
                514 - TextUtils.indexOf("", '0', 0),
                18 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                source
            )
            val sourceName = (source[0] as String).intern()
            val walletCode = selected.code()
            args[2] = sourceName
            args[3] = walletName
            args[4] = walletCode
            args[5] = provisioningData
            args[6] = false
            args[7] = null
            args[8] = 96
            args[9] = null
            dispatch(args, 1731735127, -1731735127, 96)
        } catch (e: Exception) {
            Logger.log("" + e.message)
            withContext(Dispatchers.Main) {
                val error = ErrorFactory.create(ProvisioningErrorType.ProvisioningNotAllowed)
                val analytics = AnalyticsLogger
                var cardBrand = ""
                val eventName = arrayOfNulls<Any>(1)
                ProvisioningErrorStrings.decode(
                    TextUtils.getOffsetBefore("", 0) + 172,
                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 16,
                    false,
                    (Process.myPid() shr 22) + 21,
                    "",
                    eventName
                )
                val event = (eventName[0] as String).intern()
                val screenName = arrayOfNulls<Any>(1)
                ProvisioningErrorStrings.decode(
                    165 - (Process.myTid() shr 22),
                    TextUtils.indexOf("", "", 0) + 12,
                    false,
                    17 - View.MeasureSpec.getMode(0),
                    "",
                    screenName
                )
                val screen = (screenName[0] as String).intern()
                val description = error.details().description
                val codeLabel = arrayOfNulls<Any>(1)
                ProvisioningErrorStrings.decode(
                    TextUtils.getOffsetBefore("", 0) + 172,
                    1 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                    false,
                    Color.argb(0, 0, 0, 0) + 9,
                    "",
                    codeLabel
                )
                val label = (codeLabel[0] as String).intern()
                val code = error.details().code
                val brand = CardInformationHolder.current()?.cardBrand?.name
                if (brand != null) {
                    cardBrand = brand
                }
                analytics.trackError(event, screen, description, label, code, cardBrand)
                listener().onError(this@PushProvisioningHandler, error)
            }
        }
    }
}

/** Decodes the strings of the error report sent on the main dispatcher. */
private object ProvisioningErrorStrings {
    private val methodNameBytes: ByteArray? = byteArrayOf()
    private const val METHOD_NAME_SEED = 129
    private const val CHAR_KEY = -109630798

    fun decode(offset: Int, shift: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
        val source = encoded?.toCharArray()
        val state = DecoderState()
        var result = CharArray(length)
        state.index = 0
        while (state.index < length) {
            state.current = source!![state.index]
            result[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val ch = result[position]
            result[position] = unwrapping {
                var method = ReflectionLoader.methods[191352537]
                if (method == null) {
                    val type = ReflectionLoader.loadClass(
                        -16775361 - Color.rgb(0, 0, 0),
                        36 - SystemClock.uptimeMillis().compareTo(0L),
                        (27146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                    ) as Class<*>
                    val seed = 0.toByte()
                    val size = seed
                    val name = arrayOfNulls<Any>(1)
                    methodName(seed.toShort(), size.toShort(), size.toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionLoader.methods[191352537] = method
                }
                (method as Method).invoke(null, ch.code, CHAR_KEY) as Char
            }
            unwrapping {
                var method = ReflectionLoader.methods[-939326053]
                if (method == null) {
                    val type = ReflectionLoader.loadClass(
                        1854 - TextUtils.lastIndexOf("", '0', 0, 0),
                        36 - signOf(AudioTrack.getMaxVolume()),
                        (SystemClock.elapsedRealtime().compareTo(0L) + 27145).toChar()
                    ) as Class<*>
                    val seed = (METHOD_NAME_SEED and 7).toByte()
                    val size = (seed - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    methodName(seed.toShort(), size.toShort(), size.toInt(), name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionLoader.methods[-939326053] = method
                }
                (method as Method).invoke(null, state, state)
            }
        }
        if (shift > 0) {
            state.shift = shift
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, result, 0, length - state.shift)
        }
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                unwrapping {
                    var method = ReflectionLoader.methods[-939326053]
                    if (method == null) {
                        val type = ReflectionLoader.loadClass(
                            1855 - ExpandableListView.getPackedPositionGroup(0L),
                            signOf(ViewConfiguration.getScrollFriction()) + 34,
                            (27145 - MotionEvent.axisFromString("")).toChar()
                        ) as Class<*>
                        val seed = (METHOD_NAME_SEED and 7).toByte()
                        val size = (seed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(seed.toShort(), size.toShort(), size.toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionLoader.methods[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            result = reversed
        }
        out[0] = String(result)
    }

    // Rethrows the cause of a failed reflective call where there is one
    private inline fun <T> unwrapping(block: () -> T): T {
        try {
            return block()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    private fun methodName(seed: Short, size: Short, position: Int, out: Array<Any?>) {
        var value = seed * 2 + 104
        val last = size * 3
        var cursor = 4 - position * 3
        val bytes = methodNameBytes
        val result = ByteArray(last + 1)
        var index = 0
        if (bytes == null) {
            val previous = cursor
            cursor++
            value += previous
        }
        while (true) {
            result[index] = value.toByte()
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                return
            }
            index++
            val next = bytes!![cursor]
            cursor++
            value = next + value
        }
    }
}
