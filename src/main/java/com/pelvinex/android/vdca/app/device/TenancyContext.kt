/*
 * Holds the multi-tenancy context that Gson serializes with snake_case keys, where only
 * productCode has a non-null default. That default is built at construction by decode, which
 * produces each character through static methods loaded by reflection. stepMethod, mixMethod and
 * advance each resolve their Method once through cachedMethod and keep it in the shared
 * ReflectionCache.cache under a fixed integer key. Later calls reuse the stored Method. methodName
 * supplies the method names used in those lookups.
 */
package com.pelvinex.android.vdca.app.device

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * Class representing context related parameters for multi-tenancy
 *
 * @property productCode Product code
 * @property clientId Optional ad-hoc custom client id
 * @property appId Optional ad-hoc custom app id representing specific application for a Product/client
 */
data class TenancyContext(
    @SerializedName("product_code")
    val productCode: String = decode(
        (49303 - TextUtils.getOffsetAfter("", 0)).toChar(),
        KeyEvent.getModifierMetaStateMask().toByte() + 1,
        SystemClock.elapsedRealtimeNanos().compareTo(0L) + 2
    ).intern(),
    @SerializedName("client_id")
    val clientId: String? = null,
    @SerializedName("app_id")
    val appId: String? = null
) {

    /**
     * The members are private, so the only use of decode is the productCode default above.
     */
    private companion object {

        private val ENCODED_CHARS = charArrayOf()

        /**
         * Passed unchanged as the third long argument to the mix method for every character.
         */
        private const val DECODE_SEED = -5852327439768351136L

        /**
         * methodName reads this; a null value takes the adjusting branch there.
         */
        private val NAME_BYTES: ByteArray? = byteArrayOf()

        /**
         * Decodes [length] characters of the encoded table starting at [offset], using reflectively loaded helpers
         */
        private fun decode(key: Char, offset: Int, length: Int): String {
            // The work runs in two passes: first every encoded entry becomes a long, then every
            // long becomes a char.
            try {
                val index = IndexHolder()
                // The array is sized by length, so each call reads exactly length entries starting
                // at offset.
                val values = LongArray(length)
                index.value = 0
                while (index.value < length) {
                    // The slot is saved before the calls run, because advance may change
                    // index.value.
                    val position = index.value
                    val encoded = ENCODED_CHARS[offset + index.value]
                    val step = stepMethod().invoke(null, encoded.code) as Long
                    // Each value depends on the step result, the character position, DECODE_SEED
                    // and the code of key.
                    values[position] = mixMethod().invoke(null, step, index.value.toLong(), DECODE_SEED, key.code) as Long
                    // Nothing else changes index.value, so each loop ends only if this call moves
                    // it forward.
                    advance(index)
                }
                val chars = CharArray(length)
                index.value = 0
                while (index.value < length) {
                    // toInt keeps the low 32 bits and toChar the low 16, so 0x10041L becomes 'A'.
                    chars[index.value] = values[index.value].toInt().toChar()
                    advance(index)
                }
                return String(chars)
            } catch (e: Throwable) {
                // Reflective calls wrap failures; surface the original cause
                throw e.cause ?: e
            }
        }

        /**
         * On a miss, resolve runs and its result is stored, so each key is resolved at most once
         * while the cache keeps the entry.
         */
        private inline fun cachedMethod(key: Int, resolve: () -> Method): Method {
            var method = ReflectionCache.cache[key]
            if (method == null) {
                method = resolve()
                ReflectionCache.cache[key] = method
            }
            return method as Method
        }

        /**
         * This key is separate from the keys used by mixMethod and advance, so each Method has its
         * own slot.
         */
        private fun stepMethod(): Method = cachedMethod(982565968) {
            // The sign of this result picks one of three adjustments to the second loadClass
            // argument.
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            (ReflectionCache.loadClass(
                ExpandableListView.getPackedPositionType(0L) + 695,
                33 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                (Color.rgb(0, 0, 0) + 16785787).toChar()
            ) as Class<*>).getMethod(methodName(0, 0, 0), Integer.TYPE)
        }

        private fun mixMethod(): Method = cachedMethod(-1144030592) {
            // The sign of the maximum volume picks the adjustment to the first loadClass argument.
            val maxVolume = AudioTrack.getMaxVolume()
            (ReflectionCache.loadClass(
                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 413,
                34 - TextUtils.indexOf("", '0'),
                (View.MeasureSpec.getSize(0) + 32578).toChar()
            ) as Class<*>).getMethod(
                methodName(1, 0, 0),
                java.lang.Long.TYPE,
                java.lang.Long.TYPE,
                java.lang.Long.TYPE,
                Integer.TYPE
            )
        }

        private fun advance(index: IndexHolder) {
            // The same holder is passed as both arguments.
            cachedMethod(997724515) {
                (ReflectionCache.loadClass(
                    1143 - View.resolveSize(0, 0),
                    (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                    (TextUtils.indexOf("", '0') + 24943).toChar()
                ) as Class<*>).getMethod(methodName(6, 0, 0), Any::class.java, Any::class.java)
            }.invoke(null, index, index)
        }

        private fun methodName(base: Short, half: Int, shift: Int): String {
            // With shift 0, reading starts at position 4 of data.
            var position = 4 - shift * 3
            // The size is always odd, for example half 2 gives 5 bytes.
            val size = half * 2 + 1
            val data = NAME_BYTES
            var current = base + 107
            val out = ByteArray(size)
            if (data == null) {
                current = position + -current
                position++
            }
            var i = 0
            // The first byte comes from the starting value alone.
            out[i++] = current.toByte()
            while (i < size) {
                // Each following byte is the previous running value minus the next data byte,
                // truncated by toByte.
                current += -data!![position]
                position++
                out[i++] = current.toByte()
            }
            // Each byte becomes the char of its unsigned value
            return String(CharArray(size) { (out[it].toInt() and 0xFF).toChar() })
        }
    }
}
