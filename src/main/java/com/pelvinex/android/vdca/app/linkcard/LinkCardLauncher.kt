/*
 * Starts the card-linking flow of a push provisioning request: the launcher checks that the
 * configuration is a mini-app configuration, builds the link-card options intent from it and
 * reports the outcome through the ProvisionCallback it was built with, either as an intent or as a
 * ProvisionResult error. Before each decision it builds a message with the companion's decode and
 * sends it to HttpLogger. decode assembles strings character by character from charTable, and each
 * per-character step is a static method found by reflection, named by decodeName and kept in
 * ReflectionCache.methodCache under a fixed integer key so later calls reuse it.
 */
package com.pelvinex.android.vdca.app.linkcard

import android.content.Context
import android.graphics.ImageFormat
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reporter.AnalyticsReporter
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning11.ProvisionCallback
import com.pelvinex.android.vdca.app.provisioning11.ProvisionStarter
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.pushprovisioning.linkoptions.view.LinkCardOptionsActivity
import com.pelvinex.pushprovisioning.model.PushProvisionBaseConfiguration
import com.pelvinex.pushprovisioning.model.PushProvisionMiniAppConfiguration
import com.pelvinex.pushprovisioning.model.ProvisionResult
import java.lang.reflect.Method

class LinkCardLauncher(val callback: ProvisionCallback) : ProvisionStarter {
    override fun startProvisioning(
        context: Context,
        configuration: PushProvisionBaseConfiguration,
        clientAppName: String?,
        clientAppId: String?
    ) {
        // decode writes its result into slot 0 of this one-element array; its key, offset and
        // length are computed from platform View and ViewConfiguration values combined with fixed
        // constants.
        val message = arrayOfNulls<Any>(1)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        decode(
            (44618 - View.getDefaultSize(0, 0)).toChar(),
            ViewConfiguration.getScrollBarSize() shr 8,
            47 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
            message
        )
        // The cast assumes decode filled slot 0; intern returns the pooled instance of that
        // string.
        HttpLogger.log((message[0] as String).intern())
        // A configuration of the wrong type ends here with INVALID_REQUEST_CONFIG_ERROR, and no
        // intent is built.
        if (!isMiniAppConfiguration(configuration)) {
            callback.onResult(ProvisionResult.INVALID_REQUEST_CONFIG_ERROR)
        } else {
            try {
                // The cast below holds because isMiniAppConfiguration returns true only for a
                // PushProvisionMiniAppConfiguration.
                val intent = LinkCardOptionsActivity.createIntentForMiniAppFlow(
                    context,
                    configuration as PushProvisionMiniAppConfiguration
                )
                AnalyticsReporter.reportConfig()
                callback.onIntent(intent)
            } catch (e: Exception) {
                callback.onResult(ProvisionResult.LINK_CARD_UI_FLOW_ERROR)
            }
        }
    }

    private fun isMiniAppConfiguration(configuration: PushProvisionBaseConfiguration): Boolean {
        // Only the failing case builds and logs a message; a matching configuration returns true
        // without calling decode.
        if (configuration !is PushProvisionMiniAppConfiguration) {
            val message = arrayOfNulls<Any>(1)
            decode(
                KeyEvent.getDeadChar(0, 0).toChar(),
                46 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                113 - (ViewConfiguration.getTouchSlop() shr 8),
                message
            )
            HttpLogger.log((message[0] as String).intern())
            return false
        }
        return true
    }

    companion object {
        private var stringBytes: ByteArray? = null
        private var stringKey = 0
        private val charTable: CharArray
        private val seed: Long

        init {
            stringBytes = byteArrayOf()
            stringKey = 132
            charTable = charArrayOf()
            // seed is passed to every mixStep call as its base argument.
            seed = 1735939130563043590L
        }

        /**
         * Rebuilds an obfuscated string of [length] characters starting at [offset] in [charTable],
         * running each character through reflectively resolved steps, and stores it in [out].
         */
        private fun decode(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // IndexHolder carries the loop counter so advanceIndex can move it; decode never
            // increments holder.index itself, so both loops end only when the reflected method
            // advances it.
            val holder = IndexHolder()
            val mixed = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                // Reads charTable from offset onward, so offset plus length must not exceed the
                // table's size.
                val ch = charTable[offset + holder.index]
                val transformed = transformChar(ch.code)
                // Each output value depends on the transformed code, its position, seed and the
                // key's char code.
                mixed[position] = mixStep(transformed, holder.index.toLong(), seed, key.code)
                advanceIndex(holder)
            }
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // Only the low 16 bits of each mixed Long survive: toInt keeps the low 32 bits,
                // then toChar keeps the low 16.
                chars[holder.index] = mixed[holder.index].toInt().toChar()
                advanceIndex(holder)
            }
            out[0] = String(chars)
        }

        private fun transformChar(code: Int): Long {
            try {
                // The Method is resolved only when the cache has no entry for this key; afterwards
                // the stored Method is reused.
                var method = ReflectionCache.methodCache[982565968]
                if (method == null) {
                    val type = ReflectionCache.findClass(
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 695,
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 33,
                        ((ViewConfiguration.getLongPressTimeout() shr 16) + 8571).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 6, 0, name)
                    // The target must be a public method taking one primitive int; invoke passes
                    // null as receiver, so it must be static.
                    method = type.getMethod(name[0] as String, Int::class.java)
                    ReflectionCache.methodCache[982565968] = method
                }
                // The boxed result is cast to Long, so the reflected method must return a long.
                return (method as Method).invoke(null, code) as Long
            } catch (t: Throwable) {
                // Reflective calls wrap thrown exceptions in InvocationTargetException; rethrowing
                // the cause passes the original exception up, while failures without a cause are
                // rethrown unchanged.
                throw t.cause ?: t
            }
        }

        private fun mixStep(value: Long, position: Long, base: Long, key: Int): Long {
            try {
                var method = ReflectionCache.methodCache[-1144030592]
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val type = ReflectionCache.findClass(
                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 413,
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                        ((ViewConfiguration.getTapTimeout() shr 16) + 32578).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 5, 0, name)
                    // The signature (long, long, long, int) matches the value, position, base and
                    // key passed on invoke.
                    method = type.getMethod(
                        name[0] as String,
                        Long::class.java,
                        Long::class.java,
                        Long::class.java,
                        Int::class.java
                    )
                    ReflectionCache.methodCache[-1144030592] = method
                }
                return (method as Method).invoke(null, value, position, base, key) as Long
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        private fun advanceIndex(holder: IndexHolder) {
            try {
                var method = ReflectionCache.methodCache[997724515]
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val type = ReflectionCache.findClass(
                        ImageFormat.getBitsPerPixel(0) + 1144,
                        (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 34,
                        ((ViewConfiguration.getJumpTapTimeout() shr 16) + 24942).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    // The method takes two Object parameters; advanceIndex passes the same holder
                    // for both.
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        /** Builds a reflective method name from [stringBytes] and stores it in [out]. */
        private fun decodeName(first: Short, second: Short, third: Byte, out: Array<Any?>) {
            // The first byte is 113 minus second, and each later byte subtracts the next source
            // byte from the running value. With first = 0, as in every call here, last is 0, so
            // the loop writes once, returns and never reads source, giving a one-character name
            // whose code is 113 minus second.
            var value = 113 - second
            val doubled = first * 2
            val source = stringBytes
            // sourceIndex starts at 4 minus 3 times third, so third = 0 begins reading at index 4.
            var sourceIndex = 4 - third * 3
            // The result holds 1 - 2 * first bytes and last is its final index; first = -1 gives
            // three bytes at indices 0 to 2.
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            if (source == null) {
                val start = sourceIndex
                index = 0
                sourceIndex++
                value = last + -start
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps bytes above 127 to chars 128 to 255 instead of
                    // negative codes.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val step = source!![sourceIndex]
                sourceIndex++
                value += -step
            }
        }
    }
}
