/*
 * Handles the lifecycle callbacks of a 3-D Secure verification gateway for a biometric enrollment
 * screen and turns the verification result into view model updates. onStart registers the host
 * with GatewayListenerRegistry, and onCreate, onSaveState and onDestroy remove it again.
 * onSaveState does the real work: it reads a success flag and a status from the Bundle, then posts
 * a message, a dialog type or a loading flag, or retries biometric enrollment. Log labels and
 * Bundle keys come from decoded(), which runs a string through two helper methods found by
 * reflection and cached in ReflectionCache. The companion counters belong to the class, so every
 * instance shares them and every callback updates them.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vmcp.views.DialogFactory.DialogType
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.FeatureLifecycleCallbacks
import com.pelvinex.mobileEnablement.featureGateway.GatewayEvent
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle
import com.pelvinex.mobileEnablement.featureGateway.GatewayListenerRegistry
import com.pelvinex.mobileEnablement.featureModules.mep3dsFeature.Mep3dsFeatureGateway
import kotlinx.coroutines.launch
import java.io.Serializable
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Built only inside the module. The host must also implement FeatureLifecycleCallbacks, because
 * onCreate, onStart, onSaveState and onDestroy cast it to that type and would throw
 * ClassCastException otherwise.
 */
class VerificationResultHandler internal constructor(
    private val host: ActivityLifecycleTracker,
    private val activity: AppCompatActivity,
    private val viewModel: BiometricEnrollmentViewModel
) : GatewayLifecycle {
    /**
     * Logs the incoming state and detaches the host from the registry. A null Bundle is still
     * logged, because StringBuilder.append(null) writes the text "null".
     */
    override fun onCreate(savedState: Bundle?) {
        val next = callCounter + 59
        callToggle = next % 128
        val logMsg: String
        val builder: StringBuilder
        if (next % 2 == 0) {
            logMsg = decoded("", 41652 shr ExpandableListView.getPackedPositionChild(1L))
            builder = StringBuilder("")
        } else {
            logMsg = decoded("", ExpandableListView.getPackedPositionChild(0L) + 41652)
            builder = StringBuilder("")
        }
        ConsoleLogger.logLong(logMsg, builder.append(savedState).toString())
        GatewayListenerRegistry.removeGateway(host as FeatureLifecycleCallbacks)
        val after = callCounter + 101
        callToggle = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * The event argument is never read, so gateway events cause no UI change here.
     */
    override fun onEvent(event: GatewayEvent) {
        val next = callToggle + 55
        callCounter = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Only logs the restored Bundle. It does not touch the registry or the view model.
     */
    override fun onRestoreState(savedState: Bundle) {
        val next = callToggle + 93
        callCounter = next % 128
        val logMsg: String
        val builder: StringBuilder
        if (next % 2 != 0) {
            logMsg = decoded("", 41651 shr (ViewConfiguration.getEdgeSlop() - 2))
            builder = StringBuilder("")
        } else {
            logMsg = decoded("", 41651 - (ViewConfiguration.getEdgeSlop() shr 16))
            builder = StringBuilder("")
        }
        ConsoleLogger.logLong(logMsg, builder.append(savedState).toString())
    }

    /**
     * This is the only place where the host is added to the registry, so the host receives gateway
     * callbacks only from onStart until the next onCreate, onSaveState or onDestroy.
     */
    override fun onStart() {
        callToggle = (callCounter + 29) % 128
        val logMsg = decoded("", Gravity.getAbsoluteGravity(0, 0) + 41651)
        val StatusMessage = decoded("", 3637 - View.MeasureSpec.getMode(0))
        ConsoleLogger.logLong(logMsg, StatusMessage)
        GatewayListenerRegistry.addGateway(host as FeatureLifecycleCallbacks)
        callCounter = (callToggle + 81) % 128
    }

    /**
     * The host is unregistered before the result is read, so a result is handled once per
     * registration. A failed flag ends the method early. Otherwise the status chooses among a
     * message, a dialog, a data refresh and the loading flag.
     */
    override fun onSaveState(savedState: Bundle) {
        ConsoleLogger.logLong(decoded("", (ViewConfiguration.getScrollBarSize() shr 8) + 41651), "" + savedState)
        GatewayListenerRegistry.removeGateway(host as FeatureLifecycleCallbacks)
        if (savedState != null) {
            // Uses the decoded key, or the resource key when the decoded one is empty.
            // Bundle.getBoolean returns false for a missing key, so a Bundle without the flag is
            // handled as a failure.
            if (!savedState.getBoolean(decoded("", 4253 - AudioTrack.getMinVolume().sign.toInt())
                    .ifEmpty { activity.getString(R.string.three_ds_result_success_key) })) {
                val counter = callCounter
                callToggle = (counter + 87) % 128
                callToggle = (counter + 63) % 128
                val applicationContext = activity.applicationContext
                val message: String
                // The connectivity check only picks the error text. Both texts are posted as
                // CRITICAL, and the status is not read afterwards.
                if (!AppUtils.isNetworkAvailable(applicationContext)) {
                    val next = callCounter + 125
                    callToggle = next % 128
                    message = resourceHelper().getString(R.string.error_network_unavailable_try_again)
                    if (next % 2 == 0) {
                        throw ArithmeticException("/ by zero")
                    }
                } else {
                    message = resourceHelper().getString(R.string.technical_error_message)
                }
                // postValue is used so this works from any thread. Observers get the value later
                // on the main thread, and only the newest of several quick posts is delivered.
                viewModel.messages.postValue(
                    BiometricEnrollmentViewModel.StatusMessage(message, AlertUtils.MessageType.CRITICAL)
                )
                return
            }
        }
        // The status key falls back to the resource string in the same way as the flag. A missing
        // key gives null, which matches none of the status checks below.
        val status: Serializable? = if (savedState != null) {
            val next = callToggle + 123
            callCounter = next % 128
            if (next % 2 != 0) {
                savedState.getSerializable(decoded("", 35531 / Color.argb(0, 1, 1, 0)).ifEmpty { activity.getString(R.string.three_ds_result_status_key) })
            } else {
                savedState.getSerializable(decoded("", 35531 - Color.argb(0, 0, 0, 0)).ifEmpty { activity.getString(R.string.three_ds_result_status_key) })
            }
        } else {
            null
        }
        // A declined transaction is still reported with the SUCCESS message type. An expired one
        // shows a dialog instead of a message.
        if (status == Mep3dsFeatureGateway.Companion.VerificationStatus.DECLINED) {
            val declinedMessage = resourceHelper().getString(R.string.transaction_declined_dialog_message)
            viewModel.messages.postValue(
                BiometricEnrollmentViewModel.StatusMessage(declinedMessage, AlertUtils.MessageType.SUCCESS)
            )
        } else if (status == Mep3dsFeatureGateway.Companion.VerificationStatus.EXPIRED) {
            viewModel.statusLiveData.postValue(DialogType.THREEDS_TRANSACTION_EXPIRED)
            callToggle = (callCounter + 77) % 128
        }
        // completed is true for APPROVED or DECLINED. Both count as a finished verification that
        // may need fresh data.
        var completed = status == Mep3dsFeatureGateway.Companion.VerificationStatus.APPROVED
        if (!completed) {
            callToggle = (callCounter + 85) % 128
            completed = status == Mep3dsFeatureGateway.Companion.VerificationStatus.DECLINED
        }
        // The refresh runs only when flowController is present and isAuthenticated() returns true.
        // It is launched in viewModelScope, so it is cancelled when the view model is cleared.
        if (completed && viewModel.flowController?.isAuthenticated() == true) {
            viewModel.viewModelScope.launch { viewModel.refreshData() }
            callToggle = (callCounter + 57) % 128
        }
        // Only PENDING retries enrollment and leaves the loading indicator unchanged. Every other
        // status hides it, and so does null. For example, a Bundle with the flag set and no status
        // posts no message, starts no refresh and sets loading to false.
        if (status != Mep3dsFeatureGateway.Companion.VerificationStatus.PENDING) {
            viewModel.loadingIndicator.postValue(false)
        } else {
            viewModel.tryEnableBiometric()
        }
    }

    /**
     * Only logs two decoded strings. Pausing does not detach the host.
     */
    override fun onPause() {
        callCounter = (callToggle + 79) % 128
        val logMsg = decoded("", 41650 - TextUtils.indexOf("", '0', 0))
        val StatusMessage = decoded("", 24203 - (ViewConfiguration.getKeyRepeatTimeout() shr 16))
        ConsoleLogger.logLong(logMsg, StatusMessage)
        callCounter = (callToggle + 55) % 128
    }

    /**
     * Logs only. The host stays registered after onStop, unlike after onSaveState or onDestroy.
     */
    override fun onStop() {
        callCounter = (callToggle + 95) % 128
        val logMsg = decoded("", View.getDefaultSize(0, 0) + 41651)
        val StatusMessage = decoded("", 58699 - View.combineMeasuredStates(0, 0))
        ConsoleLogger.logLong(logMsg, StatusMessage)
        val after = callCounter + 105
        callToggle = after % 128
        if (after % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Logs the nullable state, written as "null" when absent, and detaches the host as onCreate
     * does.
     */
    override fun onDestroy(savedState: Bundle?) {
        callToggle = (callCounter + 65) % 128
        ConsoleLogger.logLong(decoded("", ImageFormat.getBitsPerPixel(0) + 41652), "" + savedState)
        GatewayListenerRegistry.removeGateway(host as FeatureLifecycleCallbacks)
        val after = callCounter + 61
        callToggle = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Assumes the view model's resourceProvider is a ResourceHelper. Any other type throws
     * ClassCastException on first use.
     */
    private fun resourceHelper(): ResourceHelper =
        viewModel.resourceProvider as ResourceHelper

    companion object {
        /**
         * Slot keys in ReflectionCache.methods. Each helper method is looked up once and then
         * reused under its key.
         */
        private const val TRANSFORM_METHOD_KEY = -1316029800
        private const val ADVANCE_METHOD_KEY = -1786619497

        /**
         * Read only by decodeName. With size 0 its loop ends on the first pass, so the table is
         * never indexed.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameTableBound = 255

        // Obfuscator control-flow state
        private var decoderCounter = 0
        private var decoderToggle = 1
        private var callCounter = 0
        private var callToggle = 1

        private val cipherKey = -2751784295482918228L

        /**
         * Returns the string that decodeString places in the single-slot array. intern() makes
         * equal results share one instance.
         */
        private fun decoded(source: String, seed: Int): String {
            val out = arrayOfNulls<Any>(1)
            decodeString(source, seed, out)
            return (out[0] as String).intern()
        }

        // Decodes an obfuscated string character by character through reflectively loaded helpers
        private fun decodeString(source: String, seed: Int, out: Array<Any?>) {
            // Works in two passes. The first turns each char into a Long through the transform
            // helper and masks it with the derived key, using AND or XOR depending on counter
            // parity. The second converts each Long back to a char. Any Throwable from either pass
            // is returned from the run block and rethrown below.
            val chars = source.toCharArray()
            val state = DecodeState()
            // The same state object is passed twice to each helper call. Only the advance helper
            // moves state.index, so both while loops depend on it to increment the index and end.
            state.key = seed
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            val failure: Throwable = run decode@{
                while (state.index < chars.size) {
                    val next = decoderCounter + 7
                    decoderToggle = next % 128
                    val position = state.index
                    val encoded = chars[state.index]
                    if (next % 2 == 0) {
                        val mixed = try {
                            cachedMethod(
                                TRANSFORM_METHOD_KEY, 1,
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 312,
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 34,
                                (27613 - Process.getElapsedCpuTime().sign).toChar(),
                                Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java
                            ).invoke(null, encoded.code, state, state) as Long
                        } catch (e: Throwable) {
                            return@decode e
                        }
                        // The mask is cipherKey XOR a fixed constant. This branch keeps only the
                        // bits that mixed shares with the mask, while the other branch XORs them.
                        values[position] = mixed and (cipherKey xor 0x9c04dede05516d4L)
                        try {
                            cachedMethod(
                                ADVANCE_METHOD_KEY, 0,
                                1854 - TextUtils.indexOf("", '0', 0),
                                Color.red(0) + 35,
                                (ImageFormat.getBitsPerPixel(0) + 27147).toChar(),
                                Any::class.java, Any::class.java
                            ).invoke(null, state, state)
                        } catch (e: Throwable) {
                            return@decode e
                        }
                    } else {
                        val mixed = try {
                            cachedMethod(
                                TRANSFORM_METHOD_KEY, 1,
                                312 - TypedValue.complexToFloat(0).sign.toInt(),
                                34 - TextUtils.getTrimmedLength(""),
                                (27612 - PointF.length(0.0f, 0.0f).sign.toInt()).toChar(),
                                Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java
                            ).invoke(null, encoded.code, state, state) as Long
                        } catch (e: Throwable) {
                            return@decode e
                        }
                        // XOR with the same mask, used when the counter sum is odd.
                        values[position] = mixed xor (cipherKey xor 0x9c04dede05516d4L)
                        try {
                            cachedMethod(
                                ADVANCE_METHOD_KEY, 0,
                                ViewConfiguration.getZoomControlsTimeout().sign + 1854,
                                35 - TextUtils.indexOf("", "", 0, 0),
                                (((Process.getThreadPriority(0) + 20) shr 6) + 27146).toChar(),
                                Any::class.java, Any::class.java
                            ).invoke(null, state, state)
                        } catch (e: Throwable) {
                            return@decode e
                        }
                    }
                }
                // The second pass resets the index to 0 so it can walk the same positions again.
                val result = CharArray(length)
                state.index = 0
                decoderCounter = (decoderToggle + 39) % 128
                while (state.index < chars.size) {
                    val next = decoderToggle + 5
                    decoderCounter = next % 128
                    // toInt().toChar() keeps only the low 16 bits of each Long.
                    result[state.index] = values[state.index].toInt().toChar()
                    if (next % 2 != 0) {
                        try {
                            cachedMethod(
                                ADVANCE_METHOD_KEY, 0,
                                (ViewConfiguration.getScrollBarSize() shr 8) + 1855,
                                35 - Color.green(0),
                                (27146 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                Any::class.java, Any::class.java
                            ).invoke(null, state, state)
                        } catch (e: Throwable) {
                            return@decode e
                        }
                        throw ArithmeticException("/ by zero")
                    }
                    try {
                        cachedMethod(
                            ADVANCE_METHOD_KEY, 0,
                            1855 - View.MeasureSpec.getMode(0),
                            Color.alpha(0) + 35,
                            (27147 - ViewConfiguration.getScrollFriction().sign.toInt()).toChar(),
                            Any::class.java, Any::class.java
                        ).invoke(null, state, state)
                    } catch (e: Throwable) {
                        return@decode e
                    }
                }
                // The result is written only after both passes finish, so out[0] stays null
                // whenever a failure is rethrown.
                out[0] = String(result)
                return
            }
            // Method.invoke wraps a helper's own exception in InvocationTargetException, and cause
            // unwraps it. Lookup errors such as NoSuchMethodException have no cause and are
            // rethrown as they are.
            throw failure.cause ?: failure
        }

        // Looks up a helper method, loading and caching it on first use
        private fun cachedMethod(
            cacheKey: Int,
            nameSelector: Int,
            classIndex: Int,
            classLength: Int,
            classKey: Char,
            vararg parameterTypes: Class<*>
        ): Method {
            // On a cache hit, the class and name arguments are ignored. That is why the callers'
            // varied argument expressions only matter on the first lookup for each key.
            var method = ReflectionCache.methods[cacheKey]
            if (method == null) {
                // The class comes from ReflectionCache.loadClass with the index, length and key.
                // The name comes from decodeName with offset 0, size 0 and nameSelector as the
                // base.
                val owner = ReflectionCache.loadClass(classIndex, classLength, classKey) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeName(0, nameSelector, 0, name)
                // getMethod finds only public methods, inherited ones included. A missing method
                // throws NoSuchMethodException before anything is cached.
                method = owner.getMethod(name[0] as String, *parameterTypes)
                ReflectionCache.methods[cacheKey] = method
            }
            return method as Method
        }

        private fun decodeName(offset: Byte, base: Int, size: Int, out: Array<Any?>) {
            // Builds bytes as a running sum. The first byte is base * 3 + 102, and each later byte
            // adds the next table entry. The result length is 1 - size * 4, so size 0 yields
            // exactly one byte.
            var value = base * 3 + 102
            var position = 4 - offset * 3
            val table = nameTable
            val count = size * 4
            val result = ByteArray(1 - count)
            val last = 0 - count
            var index: Int
            // With a null table, the start value becomes last plus the starting position, and
            // position moves one step forward.
            if (table == null) {
                val start = position
                position++
                value = last + start
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                val following = index + 1
                if (index == last) {
                    // Each byte is read unsigned, 0 to 255, so bytes that wrapped negative become
                    // chars 128 to 255 and not negative codes.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = table!![position]
                position++
                value += step
                index = following
            }
        }
    }
}
