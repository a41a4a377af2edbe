/*
 * Builds the configuration objects for the service and HTTP layers from AppEnvironmentConfig, the
 * AppState session store and the app context. createConfig assembles a ServiceContext: it picks
 * the sbox content using two DeviceInfoHelper checks and produces the client code through the
 * private decode routine. decode changes each character with arithmetic and a static method found
 * by reflection, caches the looked-up methods in ReflectionCache, and then may rotate and reverse
 * the result. decodeName rebuilds the reflective method names from cipherBytes. The object's
 * one-time init block assigns cipherBytes and xorKey, which decode reads.
 */
package com.pelvinex.android.vdca.app.config5

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.Listener
import com.pelvinex.android.vdca.app.network.SboxProvider
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.CardEventListener
import com.pelvinex.android.envconfig.AppContext
import java.lang.reflect.Method

object AppConfigProvider {
    /**
     * Byte source for decodeName and for its seeds, stays null until initCipherAndSeed assigns it
     * from the init block.
     */
    private var cipherBytes: ByteArray? = null
    private var initSeed: Int = 0

    /**
     * Passed along with every character as the second argument to the reflective transform in
     * decode.
     */
    private var xorKey: Int = 0

    private fun initXorKey() {
        xorKey = -109630770
    }

    /**
     * Runs once, on first access to the object, setting the cipher bytes before xorKey;
     * sharedLock, declared further down, is initialized after this block because Kotlin runs
     * initializers in source order.
     */
    init {
        initCipherAndSeed()
        initXorKey()
    }

    private fun initCipherAndSeed() {
        cipherBytes = byteArrayOf()
        initSeed = 39
    }

    /**
     * Reads every value at call time, so calling it again after the session store or environment
     * changes gives an up-to-date ServiceContext.
     */
    fun createConfig(): ServiceContext {
        val sbox: String
        // Both checks must return true to leave sbox empty; && skips the reflective dispatch when
        // the flag check fails, and any other outcome loads the content through SboxProvider with
        // the application context.
        if (DeviceInfoHelper.matchesEnvironmentFlag() && DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1598233001, 1598233004, System.currentTimeMillis().toInt()) as Boolean) {
            sbox = ""
        } else {
            sbox = SboxProvider.getSboxContent(AppContext.getContext())
        }
        val restEndpoint = AppEnvironmentConfig.armBaseUrl.trimEnd(*charArrayOf())
        val appVersion = AppEnvironmentConfig.internalAppVersion
        val vAppId = AppEnvironmentConfig.vAppId
        val extAppId = AppEnvironmentConfig.extAppId
        val cmai = AppState.getInstance().getSessionStore().getCmai()
        val ageAppId = AppEnvironmentConfig.getQuinaryCredential()
        val otplAppId = AppEnvironmentConfig.getDenaryCredential()
        val bundleId = AppContext.getContext().packageName
        // In the SIM branch Color.red(0), getPackedPositionGroup(0L) and Color.argb(0, 0, 0, 0)
        // are all 0, giving offset 160, rotation 9, no reversal and length 15.
        val clientCode = if (AppEnvironmentConfig.simEnabled) {
            decode(160 - Color.red(0), 9 - ExpandableListView.getPackedPositionGroup(0L), false, Color.argb(0, 0, 0, 0) + 15, "")
        } else {
            // Here offset is 162 because resolveSizeAndState(0, 0, 0) is 0, length is 10 plus the
            // sign of elapsedRealtime (11 once the clock is past zero), and reversal is requested.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            decode(
                View.resolveSizeAndState(0, 0, 0) + 162,
                (ViewConfiguration.getPressedStateDuration() shr 16) + 11,
                true,
                (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 10,
                ""
            )
        }.intern()
        // additionalStepUpToken is a lambda, so the token is fetched from the session store each
        // time it is invoked rather than fixed when the context is built.
        return ServiceContext(
            env = restEndpoint,
            appVersion = appVersion,
            vAppId = vAppId,
            extAppId = extAppId,
            bundleId = bundleId,
            sbox = sbox,
            ageAppId = ageAppId,
            otplAppId = otplAppId,
            clientCode = clientCode,
            cmai = cmai,
            additionalStepUpToken = { AppState.getInstance().getSessionStore().getAdditionalStepUpToken() }
        )
    }

    /**
     * Uses the Boolean from the reflective DeviceInfoHelper dispatch to switch HTTP logging on or
     * off; every configuration returned shares the single sharedLock listener.
     */
    fun createFallbackConfig(): HttpConfiguration {
        val enableDebugLevel = (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1598233001, 1598233004, System.currentTimeMillis().toInt()) as Boolean).not()
        val enableLoggingSummary =
            (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1598233001, 1598233004, System.currentTimeMillis().toInt()) as Boolean)
        return HttpConfiguration(
            enableHttpLogging = enableLoggingSummary,
            responseInterceptor = sharedLock,
        )
    }

    // Decodes an obfuscated string: shifts each char by offset, passes it through a reflectively
    // loaded transform, then optionally rotates and reverses the result.
    private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
        // Only the exact empty string returns early; a null encoded goes on to source!!, so
        // callers must pass a non-null string with at least length characters or indexing throws.
        if ("".equals(encoded)) return ""
        val source = encoded?.toCharArray()
        // DecodeState holds the loop index, current char and shift, so the reflective helper can
        // change them between iterations.
        val state = DecodeState()
        var chars = CharArray(length)
        state.index = 0
        // The loop never increments state.index itself; it ends only if the helper invoked below
        // moves the index forward.
        while (state.index < length) {
            state.current = source!![state.index]
            // Example: with offset 160, a source char of code 5 is stored as code 165 before the
            // transform.
            chars[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val original = chars[position]
            val key = xorKey
            val transformed = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = key
                args[0] = original.code
                // The method is resolved only while its cache entry is empty; after that the class
                // load and name rebuild are skipped.
                var method = ReflectionCache.methods[191352537]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val helperClass = ReflectionCache.loadClass(
                        1856 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        (27146 - View.resolveSizeAndState(0, 0, 0)).toChar()
                    ) as Class<*>
                    // decodeName is seeded from index 1 of cipherBytes, so the array needs at
                    // least two bytes whenever a lookup runs.
                    val seed = cipherBytes!![1]
                    val nameSeed = (seed + 1).toByte()
                    method = helperClass.getMethod(
                        decodeName(nameSeed.toShort(), nameSeed.toInt(), (-seed).toByte()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[191352537] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (thrown: Throwable) {
                // Reflection wraps the callee's exception in InvocationTargetException; rethrowing
                // the cause surfaces the original error, and a throwable without a cause is
                // rethrown unchanged.
                throw thrown.cause ?: thrown
            }
            // The transformed char replaces the shifted one, so chars holds the final
            // per-character values before any rotation.
            chars[position] = transformed
            // Advances the decode state.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                // The reverse loop uses the same cache key, so whichever loop resolves this method
                // first shares it with the other.
                var method = ReflectionCache.methods[-939326053]
                if (method == null) {
                    val helperClass = ReflectionCache.loadClass(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1855,
                        (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                        (TextUtils.indexOf("", '0', 0) + 27147).toChar()
                    ) as Class<*>
                    val nameSeed = (cipherBytes!![1] + 1).toByte()
                    method = helperClass.getMethod(
                        decodeName(nameSeed.toShort(), nameSeed.toInt(), nameSeed),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods[-939326053] = method
                }
                (method as Method).invoke(null, *args)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }
        // Rotates left by rotation: with length 5 and shift 2, abcde becomes cdeab; rotation must
        // not exceed length or arraycopy throws IndexOutOfBoundsException.
        if (rotation > 0) {
            state.shift = rotation
            val rotated = CharArray(length)
            System.arraycopy(chars, 0, rotated, 0, length)
            System.arraycopy(rotated, 0, chars, length - state.shift, state.shift)
            System.arraycopy(rotated, state.shift, chars, 0, length - state.shift)
        }
        // Reversal runs after rotation, so cdeab from the example above becomes baedc.
        if (reverse) {
            val reversed = CharArray(length)
            // The index restarts at 0 and again moves forward only through the helper call.
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                // Advances the decode state.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methods[-939326053]
                    if (method == null) {
                        val classId = 1855 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val helperClass = ReflectionCache.loadClass(
                            classId,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val nameSeed = (cipherBytes!![1] + 1).toByte()
                        method = helperClass.getMethod(
                            decodeName(nameSeed.toShort(), nameSeed.toInt(), nameSeed),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods[-939326053] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            chars = reversed
        }
        return String(chars)
    }

    // Rebuilds a reflective member name from cipherBytes; each byte becomes one char.
    private fun decodeName(count: Short, start: Int, seed: Byte): String {
        // Output has count*3+1 bytes: the first is 106 minus twice seed, and each later byte
        // subtracts the next cipherBytes entry, read upward from index 4 - start*4; count 2 gives
        // 7 chars from 6 entries.
        var value = 106 - seed * 2
        val bytes = cipherBytes
        val last = count * 3
        var position = 4 - start * 4
        val out = ByteArray(last + 1)
        var index = -1
        if (bytes == null) {
            position++
            value += -last
        }
        while (true) {
            index++
            out[index] = value.toByte()
            if (index == last) {
                break
            }
            val step = -bytes!![position]
            position++
            value += step
        }
        // Masking with 0xFF maps negative bytes to 128..255, so each char takes the unsigned byte
        // value.
        return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
    }

    private val sharedLock: Listener = CardEventListener()
}
