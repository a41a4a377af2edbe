/*
 * Drives a headless push-provisioning step: prepare turns loading on, fetches a token status from
 * the provisioner on the IO dispatcher, and routes by that status. Ready or already-provisioned
 * statuses hand navigationListener to the object WeakRefHolder currently holds, and its refresh
 * later clears loading and signals navigation. Setup-incomplete or app-update statuses mark the
 * model active and call the optional delegate; any other status clears loading and signals
 * navigation on the main thread. resetState clears the active flag and registers the listener
 * again, while the companion builds log labels through two reflectively found, cached methods.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import android.app.Application
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning5.ProvisioningActionDelegate
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * provisioningCallbacks may be null, in which case handleStatus still sets the active flag and
 * logs but starts or stops nothing.
 */
class ProvisioningViewModel(
    application: Application,
    private val tokenRepository: SamsungPayProvisioner,
    private val provisioningCallbacks: ProvisioningActionDelegate?
) : HeadlessPushViewModel(application) {

    /**
     * Shared by prepare and resetState so both paths finish the same way: loading off first, then
     * exactly one navigation event, and only when the holder's target calls refresh.
     */
    private val navigationListener = object : Refreshable {
        override fun refresh() {
            getLoadingState.value = false
            getNavigationEvents.signal()
        }
    }

    override fun prepare() {
        HttpLogger.log(decodeString("", 25819 - View.resolveSize(0, 0)).intern())
        getLoadingState.value = true
        // A new scope on the IO dispatcher keeps the blocking fetch off the main thread; the
        // status is read once per prepare call.
        CoroutineScope(Dispatchers.IO).launch {
            val vpToken = tokenRepository.fetchVpToken()
            when (vpToken.tokenStatus) {
                VPTokenStatus.ReadyToProvision, VPTokenStatus.AlreadyProvisioned -> {
                    // If the weak reference was cleared, the safe call skips registration and the
                    // loading flag stays true until something else resets it.
                    WeakRefHolder.getRef().get()?.onStatusChanged(navigationListener)
                }
                VPTokenStatus.SpaySetupNotCompleted, VPTokenStatus.SpayAppNeedToUpdate -> {
                    HttpLogger.log("VPTokenStatus , ${vpToken.tokenStatus}")
                    // This runs on the IO thread, unlike the fallback branch below, which switches
                    // to Main before touching state.
                    handleStatus(vpToken.tokenStatus)
                }
                else -> {
                    HttpLogger.log("Unhandled VPTokenStatus : ${vpToken.tokenStatus}")
                    // Loading state and navigation events are updated on the main thread here.
                    withContext(Dispatchers.Main) {
                        getLoadingState.value = false
                        getNavigationEvents.signal()
                    }
                }
            }
        }
    }

    /**
     * Runs the parent reset first; the listener is re-registered only when a status handler
     * earlier set active, so a second reset with no new status in between registers nothing.
     */
    override fun resetState() {
        super.resetState()
        HttpLogger.log(decodeString("", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 48197).intern())
        if (isActive) {
            setActive(false)
            WeakRefHolder.getRef().get()?.onStatusChanged(navigationListener)
        }
    }

    /**
     * From prepare only the two Samsung Pay statuses arrive here. Each sets active before calling
     * the delegate, which is what later lets resetState re-register the listener; app-update calls
     * requestStart, setup-incomplete calls requestStop.
     */
    private fun handleStatus(status: VPTokenStatus?) {
        when (status) {
            VPTokenStatus.SpayAppNeedToUpdate -> {
                setActive(true)
                val length = PointF.length(0.0f, 0.0f)
                val key = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 23117
                HttpLogger.log(decodeString("", key).intern())
                provisioningCallbacks?.requestStart()
            }
            VPTokenStatus.SpaySetupNotCompleted -> {
                setActive(true)
                HttpLogger.log(decodeString("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 17827).intern())
                provisioningCallbacks?.requestStop()
            }
            else -> HttpLogger.log("Unhandled $status")
        }
    }

    companion object {
        private var xorKey: Long = -3340269735552647947L
        private val nameBytes: ByteArray = byteArrayOf()
        private val nameSeed: Int = 197

        // Decodes an obfuscated label; each step is a reflectively resolved method, cached by id.
        private fun decodeString(text: String, key: Int): String {
            // Works in two passes over the same length: the first stores one long per character,
            // the second narrows each long to a char, and both advance through the shared state
            // object.
            val chars = text.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val mixed = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                val value: Long
                try {
                    // The method is resolved once and cached under a fixed id, so later characters
                    // and later calls skip loading the class again.
                    var method = ReflectionCache.methods[-1316029800]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val target = ReflectionCache.loadClass(
                            313 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            34 - ExpandableListView.getPackedPositionGroup(0L),
                            (TextUtils.getOffsetAfter("", 0) + 27612).toChar()
                        ) as Class<*>
                        // With nameSeed 197, 197 and 3 gives seed 1 and size 0, so methodName
                        // builds a one-character name.
                        val seed = nameSeed and 3
                        val size = seed - 1
                        method = target.getMethod(
                            methodName(seed, size, size),
                            Int::class.java,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods[-1316029800] = method
                    }
                    value = (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause so callers see the invoked method's own exception rather
                    // than the reflection wrapper.
                    throw e.cause ?: e
                }
                // position was captured before the advance step, because the reflective call
                // below, not this loop, moves state.index.
                mixed[position] = value xor (xorKey xor 0x9c04dede05516d4L)
                try {
                    var method = ReflectionCache.methods[-1786619497]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val target = ReflectionCache.loadClass(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1855,
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 34,
                            (ExpandableListView.getPackedPositionType(0L) + 27146).toChar()
                        ) as Class<*>
                        method = target.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each mixed value.
                result[state.index] = mixed[state.index].toInt().toChar()
                try {
                    // Uses the same cache id as the first pass, so whichever pass resolves the
                    // advance method first fills it for both.
                    var method = ReflectionCache.methods[-1786619497]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            1855 - (KeyEvent.getMaxKeyCode() shr 16),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            (27146 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        method = target.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // Builds a reflective method name from the seed and the name table.
        private fun methodName(seed: Int, size: Int, offset: Int): String {
            // The name has size * 4 + 1 bytes. For size 0 that is one byte, built from seed * 3 +
            // 102, and the method returns before reading nameBytes at all.
            val length = size * 4 + 1
            var index = 3 - offset * 4
            var value = seed * 3 + 102
            val source = nameBytes
            val out = ByteArray(length)
            var position = 0
            while (true) {
                val next = position + 1
                out[position] = value.toByte()
                index++
                if (next == length) {
                    // Masking with 0xff maps each byte to 0..255, so bytes stored as negative
                    // become chars above 127 instead of sign-extended values.
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                // Each later byte subtracts the next table entry from the running value, starting
                // just after index 3 - offset * 4.
                value -= source[index]
                position = next
            }
        }
    }
}
