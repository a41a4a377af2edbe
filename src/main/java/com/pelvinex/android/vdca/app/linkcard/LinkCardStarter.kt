/*
 * Starts the link-card push-provisioning flow. startProvisioning checks that the base
 * configuration is a full PushProvisionConfiguration, builds the LinkCardOptionsActivity intent
 * from it, reports its analytics configuration and hands the intent to the injected
 * ProvisionCallback. Every outcome goes back through that one callback, either as an intent or as
 * a ProvisionResult error code. A rejected configuration also logs a message built by the
 * companion's string routine. That routine calls methods it looks up reflectively and caches in
 * ReflectionCache under fixed keys.
 */
package com.pelvinex.android.vdca.app.linkcard

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reporter.AnalyticsReporter
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning11.ProvisionCallback
import com.pelvinex.android.vdca.app.provisioning11.ProvisionStarter
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.pushprovisioning.linkoptions.view.LinkCardOptionsActivity
import com.pelvinex.pushprovisioning.model.ProvisionResult
import com.pelvinex.pushprovisioning.model.PushProvisionBaseConfiguration
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration
import java.lang.reflect.Method

/**
 * Holds no state besides the callback, so the same instance can serve repeated starts.
 */
internal class LinkCardStarter(
    private val flowCallback: ProvisionCallback
) : ProvisionStarter {
    /**
     * Single accessor for the callback; every intent and result in startProvisioning is routed
     * through it.
     */
    fun getFlow(): ProvisionCallback = flowCallback

    override fun startProvisioning(
        context: Context,
        configuration: PushProvisionBaseConfiguration,
        srcPayload: String?,
        analyticsPayload: String?
    ) {
        // Validation runs before the cast below, so the cast inside the try cannot meet a wrong
        // subtype.
        if (isConfigValid(configuration)) {
            try {
                val config = configuration as PushProvisionConfiguration
                // The intent is built before analytics are reported, so a failure while creating
                // it skips reporting and lands in the catch.
                val intent = LinkCardOptionsActivity.createIntent(context, config, srcPayload, analyticsPayload)
                AnalyticsReporter.reportConfig(config.analyticsConfig)
                // The intent goes out only after analytics reporting returned without throwing.
                getFlow().onIntent(intent)
            } catch (e: Exception) {
                // Any exception from building the intent, from reporting or from the callback's
                // own onIntent maps to LINK_CARD_UI_FLOW_ERROR, so no exception escapes
                // startProvisioning.
                getFlow().onResult(ProvisionResult.LINK_CARD_UI_FLOW_ERROR)
            }
        } else {
            // A configuration of any other PushProvisionBaseConfiguration subtype is rejected
            // without building an intent.
            getFlow().onResult(ProvisionResult.INVALID_REQUEST_CONFIG_ERROR)
        }
    }

    /**
     * Returns true only for PushProvisionConfiguration instances; for any other subtype it logs a
     * message first and then returns false.
     */
    private fun isConfigValid(providedConfig: PushProvisionBaseConfiguration): Boolean {
        return if (providedConfig is PushProvisionConfiguration) {
            true
        } else {
            // Single-slot array that decodeString fills as its out parameter.
            val message = arrayOfNulls<Any>(1)
            // The message is decoded again on every rejected call; nothing caches the resulting
            // text.
            decodeString(
                View.resolveSize(0, 0) + 123,
                KeyEvent.keyCodeFromString("") + 102,
                false,
                View.combineMeasuredStates(0, 0) + 120,
                "",
                message
            )
            HttpLogger.log((message[0] as String).intern())
            false
        }
    }

    /**
     * Stateless helpers; the reflective Method objects they use live in ReflectionCache, not here.
     */
    private companion object {
        // Key passed to the reflective character transform.
        private const val CHAR_KEY = -109630739

        // Byte deltas used to build the names of the reflective methods.
        private val nameDeltas: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string: shifts each char, transforms it reflectively,
        // then optionally rotates and reverses the result. The result is written to out[0].
        private fun decodeString(
            offset: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            encoded: String?,
            out: Array<Any?>
        ) {
            val chars = encoded?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // Each pass produces one char: it adds offset to the source code unit, runs that
            // through the first cached method with CHAR_KEY and stores the result back at the same
            // position.
            while (state.index < length) {
                state.current = chars!![state.index]
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val ch = result[position]
                val transformed = try {
                    // The method is looked up on first use and stored under a fixed key, so later
                    // characters and later calls skip class loading and getMethod.
                    var method = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Color.alpha(0) + 1855,
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, ch.code, CHAR_KEY) as Char
                } catch (t: Throwable) {
                    // Reflection wraps exceptions from the target in InvocationTargetException;
                    // rethrowing the cause surfaces the original exception.
                    throw t.cause ?: t
                }
                result[position] = transformed
                // Advances the state to the next character.
                try {
                    // The loop never increments state.index itself, so it ends only because this
                    // call, which receives the DecodeState twice, advances it.
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val classId = View.resolveSize(0, 0) + 1855
                        val nameLength = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.loadClass(
                            classId,
                            nameLength,
                            ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab. Copying
            // first keeps the source intact while result is overwritten. rotation must not exceed
            // length.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            // Builds a reversed copy by reading result from its end; the index again advances only
            // through the cached state method.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        // Shares its cache key with the first loop, so whichever loop runs first
                        // stores the Method and the other reuses it.
                        var method = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.loadClass(
                                1856 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                (View.MeasureSpec.makeMeasureSpec(0, 0) + 27146).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                result = reversed
            }
            // The string is built from the final array, after any rotation and reversal.
            out[0] = String(result)
        }

        // Builds a reflective method name from the delta table and writes it to out[0].
        private fun decodeName(start: Int, lengthSeed: Short, offsetSeed: Short, out: Array<Any?>) {
            val count = lengthSeed * 4
            var value = 106 - start * 2
            val deltas = nameDeltas
            var position = offsetSeed * 2 + 4
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var index = -1
            // Without a delta table, the first value is recomputed from position and last, and
            // position moves one ahead.
            if (deltas == null) {
                var next = position
                next++
                value = position + last
                position = next
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has as many chars
                    // as there are bytes.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val delta = deltas!![position]
                position++
                value += delta
            }
        }
    }
}
