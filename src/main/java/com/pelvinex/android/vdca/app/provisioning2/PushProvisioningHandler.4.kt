package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.cipher.CharCipher
import com.pelvinex.android.vdca.app.common.Environment
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.push.PushNotificationHandler
import com.pelvinex.android.vdca.app.runtime.MethodResolver
import com.pelvinex.android.vdca.app.session.SessionFactory
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.plug.TokenDetails
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.android.vdca.app.wallet3.SupportedWalletLoader
import com.pelvinex.mobileEnablement.pushProvisioning.PushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.PushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.WalletType
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith(expression = "VisaPushProvisioningInterfaceImpl", imports = ["com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"])
)
class PushProvisioningHandler : PushProvisioningInterface {

    private var detailsCoroutines: HashMap<WalletType, TokenDetails>
    private val loader: SupportedWalletLoader
    private var manager: SessionManager? = null
    private lateinit var walletCoroutines: SessionSource
    private var provider: SessionObserver? = null
    private var manager2: PushProvisioningListener? = null
    private var id: String? = null

    override fun initialize() {
        val uptimeMillis = SystemClock.uptimeMillis()
        val key = ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar()
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val offset = if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1
        val length = 34 - KeyEvent.normalizeMetaState(0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(key, offset, length, decoded)
        HttpLogger.log((decoded[0] as String).intern())

        PushNotificationHandler.register(Environment.current())

        walletCoroutines = SessionFactory.create(provider)

        detailsCoroutines.clear()
        CoroutineScope(Dispatchers.IO).launch {
            val check = launchStateE + 97
            launchStateA = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val startMessage = arrayOfNulls<Any>(1)
            decodeLaunchString(
                "",
                if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1,
                startMessage
            )
            HttpLogger.log((startMessage[0] as String).intern())
            walletCoroutines.start()
            val endMessage = arrayOfNulls<Any>(1)
            decodeLaunchString("", -TextUtils.lastIndexOf("", '0', 0, 0), endMessage)
            HttpLogger.log((endMessage[0] as String).intern())
        }
        val next = counterZ + 103
        counterA = next % 128
    }

    override fun setListener(p0: VPSupportedWalletRequest) {
        id = p0.profileId
        CoroutineScope(Dispatchers.IO).launch {
            loadSupportedWallets(p0)
        }
        val next = counterA + 25
        counterZ = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    private suspend fun loadSupportedWallets(arg: VPSupportedWalletRequest, securityListener: Refreshable? = null): List<VPSupportedWallet> {
        val entry = counterA + 47
        counterZ = entry % 128
        val profileId = arg.profileId
        if (profileId.isEmpty()) {
            withContext(Dispatchers.Main) {
                deliverSupportedWallets(securityListener, ArrayList())
            }
            return ArrayList()
        }
        return CompletableDeferred<List<VPSupportedWallet>>().also { deferred ->
            CoroutineScope(Dispatchers.IO).launch {
                deferred.complete(fetchSupportedWallets(arg, securityListener))
            }
        }.await()
    }

    companion object {

        private var encodedOffset = 0
        private var sequenceB = 0
        private var allowlist: ByteArray? = null
        private var counterZ = 0
        private var cursor = 0
        private var counterA = 0

        // State of the string decoder used by the coroutine started in initialize()
        private var launchNameBytes: ByteArray? = byteArrayOf()
        private var launchNameSeed = 90
        private var launchCounterLow = 0
        private var launchCounterHigh = 1
        private var launchStateA = 0
        private var launchStateE = 1
        private var launchKey = -676715906763348939L

        // Decodes an obfuscated string; the characters are transformed through reflectively resolved methods
        private fun decodeLaunchString(encoded: String?, offset: Int, out: Array<Any?>) {
            val chars: CharArray?
            if (encoded != null) {
                val first = launchCounterHigh + 3
                launchCounterLow = first % 128
                chars = encoded.toCharArray()
                val second = launchCounterLow + 35
                launchCounterHigh = second % 128
            } else {
                chars = null
            }
            val state = CharCipher()
            val buffer = CharCipher.expand(launchKey xor 0x5cfb41d05d94ffa8L, chars, offset)
            state.position = 4
            while (state.position < buffer.size) {
                val step = launchCounterLow + 31
                launchCounterHigh = step % 128
                state.offset = state.position - 4
                val index = state.position
                val mixed = (buffer[state.position].code xor buffer[state.position % 4].code).toLong()
                val shift = state.offset.toLong()
                val key = launchKey
                val charValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = shift
                    args[0] = mixed
                    var method = MethodResolver.cache[-1580678376]
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = MethodResolver.resolveClass(
                            View.MeasureSpec.getSize(0) + 796,
                            36 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                            (Color.alpha(0) + 13331).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeLaunchMethodName(b1, b2, b2, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        MethodResolver.cache[-1580678376] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                buffer[index] = charValue
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodResolver.cache[-158238883]
                    if (method == null) {
                        val owner = MethodResolver.resolveClass(
                            View.resolveSizeAndState(0, 0, 0) + 1784,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 36,
                            (TextUtils.indexOf("", '0', 0) + 1).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeLaunchMethodName(b1, b2, (b2 + 1).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        MethodResolver.cache[-158238883] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(buffer, 4, buffer.size - 4)
        }

        // Builds the name of a decoder method from launchNameBytes
        private fun decodeLaunchMethodName(b1: Byte, b2: Byte, b3: Byte, out: Array<Any?>) {
            var source = b2 * 4 + 4
            var value = 116 - b3
            val bytes = launchNameBytes
            val last = b1 * 4
            val result = ByteArray(last + 1)
            var index = -1
            if (bytes == null) {
                value = -value + last
                source++
                index = -1
            }
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                value = -bytes!![source] + value
                source++
            }
        }
    }

}
