/*
 * Starts an alert fetch for a view model and reports the outcome to a callback, using helpers that
 * build log text through reflection. `launchRequest` builds an `AlertRepository` from two app
 * configurations, then runs the fetch in the view model's coroutine scope. It sets `loading` to
 * true before the fetch and false before each callback call. `decodeString` turns a key into text
 * using static methods loaded by reflection. Those methods are cached in
 * `ReflectionCache.methods`, and their names come from `decodeBytes`, which reads the shared
 * `encodedData` array.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.AlertRepository
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import kotlinx.coroutines.launch

object RequestLauncher {
    /**
     * Returns at once, and the result arrives later through `callback`. Error results go to
     * `process` with the error, other non-success results go to `process` with null, and success
     * or status results go to `stop`.
     */
    @JvmStatic
    fun launchRequest(
        viewModel: ApiClient,
        alertId: String,
        application: CardProfile,
        callback: Dispatcher
    ) {
        // Repository built from the primary and secondary app configuration
        val config = AppConfigProvider.createConfig()
        val fallbackConfig = AppConfigProvider.createFallbackConfig()
        // A new repository is built on every call, so configuration changes take effect on the
        // next request.
        val alertRepository = AlertRepository(config, fallbackConfig)

        // Because the work runs in `viewModelScope`, it is cancelled when the view model is
        // cleared, and the callback is then not called.
        viewModel.viewModelScope.launch {
            viewModel.loading.value = true
            // Get the session token from AppState
            val appState = AppState.getInstance()
            // If no user id is cached, the `!!` throws here after `loading` was already set to
            // true, and no branch below resets it.
            val sessionToken = appState.cache.getUserId()!!

            val result = alertRepository.fetchAlerts(sessionToken, alertId, application)
            // Success and status results both count as a completed fetch
            val isSuccess = result is ApiResult.SuccessResult<*> || result is ApiResult.StatusResult<*>
            if (!isSuccess) {
                if (result is ApiResult.ErrorResult<*>) {
                    // The extracted code is only logged, while the callback receives the raw error
                    // object.
                    val code = QueryEncoder.extractCode(result.error)
                    ConsoleLogger.logLong(viewModel.tag, "" + code)
                    viewModel.loading.value = false
                    callback.process(result.error)
                } else {
                    val message = arrayOfNulls<Any>(1)
                    // The message comes back through the one-slot array, and the second argument
                    // becomes the decoder's seed.
                    decodeString("", 50891 - View.getDefaultSize(0, 0), message)
                    ConsoleLogger.logLong(viewModel.tag, (message[0] as String).intern())
                    viewModel.loading.value = false
                    callback.process(null)
                }
            } else {
                val message = arrayOfNulls<Any>(1)
                decodeString("", View.MeasureSpec.getSize(0) + 34337, message)
                ConsoleLogger.logLong(viewModel.tag, (message[0] as String).intern())
                viewModel.loading.value = false
                callback.stop()
            }
        }
    }

    /**
     * Read by `decodeBytes` as the table that successive bytes are subtracted from.
     */
    private var encodedData: ByteArray? = byteArrayOf()
    private var dataKey: Int = 93
    /**
     * Combined by XOR with a constant and applied to every transformed character in
     * `decodeString`.
     */
    private var seedKey: Long = 5179791119487494058L

    /**
     * Works in two passes over the key's characters. The first pass turns each character into a
     * long through a reflected transform and masks it with the combined seed. The second pass
     * narrows each long to a `Char`. This loop never increments `position` itself, so it ends only
     * because the reflected step method advances `state`.
     */
    private fun decodeString(key: String?, size: Int, results: Array<Any?>) {
        val keyArray = key!!.toCharArray()
        val state = DecodeState4()
        state.seed = size
        var temp = LongArray(keyArray.size)

        try {
            state.position = 0
            while (state.position < keyArray.size) {
                val position = state.position
                val transformArgs = arrayOfNulls<Any>(3)
                transformArgs[2] = state
                transformArgs[1] = state
                transformArgs[0] = keyArray[state.position].code
                // On a cache miss, the class is loaded and the method name is produced by
                // `decodeBytes`. The resolved `Method` is stored under this key so later
                // characters skip the lookup.
                var transform = ReflectionCache.methods.get(-1316029800)
                if (transform == null) {
                    val cls = ReflectionCache.loadClass(
                        312 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        34 - View.getDefaultSize(0, 0),
                        (TextUtils.lastIndexOf("", '0') + 27613).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val same: Byte = zero
                    val names = arrayOfNulls<Any>(1)
                    decodeBytes(zero, same.toInt(), same.toShort(), names)
                    transform = cls.getMethod(
                        names[0] as String,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(-1316029800, transform)
                }
                // A null receiver means the resolved method must be static.
                val value = (transform as Method).invoke(null, *transformArgs) as Long
                temp[position] = value xor (seedKey xor 0x9c04dede05516d4L)

                val stepArgs = arrayOfNulls<Any>(2)
                stepArgs[1] = state
                stepArgs[0] = state
                var step = ReflectionCache.methods.get(-1786619497)
                if (step == null) {
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val cls = ReflectionCache.loadClass(
                        (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1855,
                        36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                        (TextUtils.lastIndexOf("", '0') + 27147).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val one = (zero + 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeBytes(zero, one.toInt(), (one - 1).toShort(), names)
                    step = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1786619497, step)
                }
                (step as Method).invoke(null, *stepArgs)
            }
            val result = CharArray(keyArray.size)
            // The first pass left `position` at the end, so it is reset before the second pass.
            state.position = 0
            while (state.position < keyArray.size) {
                // Only the low 16 bits of the low int survive the conversion to `Char`.
                result[state.position] = temp[state.position].toInt().toChar()

                val stepArgs = arrayOfNulls<Any>(2)
                stepArgs[1] = state
                stepArgs[0] = state
                // Both loops use the same cache key, so whichever loop resolves the step method
                // first serves both.
                var step = ReflectionCache.methods.get(-1786619497)
                if (step == null) {
                    val cls = ReflectionCache.loadClass(
                        Color.rgb(0, 0, 0) + 16779071,
                        35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (TextUtils.indexOf("", '0') + 27147).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val one = (zero + 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeBytes(zero, one.toInt(), (one - 1).toShort(), names)
                    step = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1786619497, step)
                }
                (step as Method).invoke(null, *stepArgs)
            }
            results[0] = String(result)
        } catch (th: Throwable) {
            // Reflective calls wrap failures in `InvocationTargetException`, so the cause is
            // rethrown to surface the original exception.
            val cause = th.cause
            if (cause != null) {
                throw cause!!
            }
            throw th
        }
    }

    /**
     * Produces a string of `1 + retries * 4` chars. The first byte comes from `limit`, and each
     * later byte subtracts the next `encodedData` entry starting at index `key2`. For example,
     * with `retries` 0, as every caller passes, the length is 1, so the loop stores one byte and
     * returns without reading `encodedData`.
     */
    private fun decodeBytes(retries: Byte, limit: Int, timeout: Short, results: Array<Any?>) {
        val data = ByteArray(1 + (retries * 4))
        var n = 105 - (limit * 3)
        var key2 = 4 - (timeout * 4)
        val rrrrr = encodedData
        var n3 = 0

        // With no table, `n` and `key2` are shifted by the same offset logic the loop applies per
        // byte.
        if (rrrrr == null) {
            n3 = 0
            n = n + -key2
            key2++
        }
        do {
            data[n3] = n.toByte()
            if (++n3 != 1 + (retries * 4)) {
                n = n + -rrrrr!![key2].toInt()
                key2++
            } else {
                val result = CharArray(1 + retries * 4)
                for (i in result.indices) {
                    // Masking with 0xFF maps each signed byte to 0..255 instead of sign-extending
                    // it.
                    result[i] = (data[i].toInt() and 0xFF).toChar()
                }
                results[0] = String(result)
                return
            }
        } while (n3 != 1 + (retries * 4))
    }
}
