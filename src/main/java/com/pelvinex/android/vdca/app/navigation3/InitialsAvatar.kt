/*
 * Draws a 66 dp circular avatar holding the upper-cased first character of initial, on a
 * background blended from the theme's primary and onPrimary colours, with the font family taken
 * from item. The heading's test tag comes from decode. decode runs a 16-round step on
 * two-character blocks, calling a round method and an index-advance method found by reflection.
 * Both lookups are stored in Reflector.methodCache under fixed keys, so later calls can skip
 * reflection. The advance method's name comes from buildName.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color as AndroidColor
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.CircleShape
import androidx.core.graphics.ColorUtils
import com.pelvinex.android.vdca.app.cipher.IndexHolder
import com.pelvinex.android.vdca.app.payment2.ItemModel as DataCodec
import com.pelvinex.android.vdca.app.reflect.Reflector
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import java.lang.reflect.Method

internal class InitialsAvatar(
    private val initial: String,
    private val item: DataCodec
) {
    @Composable
    fun Content() {

        val primaryColor = MaterialTheme.visaColors.material.primary.copy(alpha = 0.8f)
        val onPrimary = MaterialTheme.visaColors.material.onPrimary.copy(alpha = 0.8f)
        // Weight 0.9 gives 90% onPrimary and 10% primary, both already at alpha 0.8.
        val finalColor = ColorUtils.blendARGB(
            primaryColor.toArgb(),
            onPrimary.toArgb(),
            0.9f
        )

        Box(
            modifier = Modifier
                .size(66.dp)
                .clip(CircleShape)
                .border(2.5.dp, Color.LightGray, CircleShape)
                .background(Color(finalColor)),
            contentAlignment = Alignment.Center
        ) {
            // initial must not be empty, since first() throws on an empty string.
            StyledText.Heading(
                text = initial.first().toString().uppercase(),
                modifier = Modifier.testTag(
                    decode("", SystemClock.currentThreadTimeMillis().compareTo(-1L) + 26).intern()
                ),
                style =
                TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Normal,
                    fontSynthesis = FontSynthesis.Weight,
                    fontFamily = item.fontFamily(),
                    letterSpacing = 0.sp
                )
            )
        }
    }

    private companion object {
        // Round keys of the string cipher
        const val FIRST_KEY = '\uabfa'
        const val FIRST_EXTRA = '\u9472'
        const val SECOND_KEY = '\ue7aa'
        const val SECOND_EXTRA = '\uc7f9'
        /**
         * mixKey truncates to 16 bits, so only the low 16 bits of this mask change the result.
         */
        const val KEY_MASK = 0xd8f775ed9f111d2L

        // Keys of the cached reflective methods
        const val ROUND_METHOD_KEY = -1116243548
        const val ADVANCE_METHOD_KEY = -937935772

        /**
         * It is non-null, so buildName skips its null branch and reads from it for every character
         * after the first.
         */
        val nameBytes: ByteArray? = byteArrayOf()

        // Rethrows the cause of a failed reflective call when there is one
        inline fun <T> unwrapCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Reflective invoke wraps a thrown exception in InvocationTargetException;
                // rethrowing the cause surfaces the real error.
                throw e.cause ?: e
            }

        /**
         * XORs the key's char code with KEY_MASK and keeps the low 16 bits, so the result is
         * always in 0..65535.
         */
        fun mixKey(key: Char): Int = (key.code.toLong() xor KEY_MASK).toInt().toChar().code

        /**
         * The method is invoked with a null receiver, so the resolved method must be static and
         * take four ints.
         */
        fun roundMethod(): Method {
            var method = Reflector.methodCache.get(ROUND_METHOD_KEY)
            if (method == null) {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                // Complex data 0 gives a fraction of 0.0, so sign is 0 and the second loadClass
                // argument is 35.
                val sign = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
                method = (Reflector.loadClass(
                    TextUtils.indexOf("", '0') + 104,
                    sign + 35,
                    AndroidColor.argb(0, 0, 0, 0).toChar()
                ) as Class<*>).getMethod(
                    "",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                Reflector.methodCache.put(ROUND_METHOD_KEY, method)
            }
            return method as Method
        }

        /**
         * Resolves a static two-Object method and caches it; decode passes the same IndexHolder as
         * both arguments.
         */
        fun advanceMethod(): Method {
            var method = Reflector.methodCache.get(ADVANCE_METHOD_KEY)
            if (method == null) {
                val owner = Reflector.loadClass(
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 1143,
                    TextUtils.getCapsMode("", 0, 0) + 35,
                    (TextUtils.indexOf("", '0', 0) + 24943).toChar()
                ) as Class<*>
                // With all zeros, last is 0, so buildName returns a one-character name built from
                // value 114 without reading nameBytes.
                method = owner.getMethod(buildName(0, 0, 0), Any::class.java, Any::class.java)
                Reflector.methodCache.put(ADVANCE_METHOD_KEY, method)
            }
            return method as Method
        }

        // Decodes an encrypted string two characters at a time in 16 rounds
        fun decode(encoded: String, length: Int): String {
            if (encoded.isEmpty()) return ""
            val chars = encoded.toCharArray()
            val holder = IndexHolder()
            val result = CharArray(chars.size)
            holder.index = 0
            val block = CharArray(2)
            // holder.index is changed nowhere else in decode, so the loop relies on the advance
            // call to move it forward. Each pass reads index and index + 1, so encoded must have
            // an even length.
            while (holder.index < chars.size) {
                block[0] = chars[holder.index]
                block[1] = chars[holder.index + 1]
                // sum starts at 58224 and drops by 40503 each round, so every round mixes in a
                // different offset.
                var sum = 58224
                for (round in 0 until 16) {
                    val left = block[0].code
                    // Sets the second half from its old value plus a mix of the first half, the
                    // sum and the first key.
                    block[1] = unwrapCause {
                        roundMethod().invoke(
                            null,
                            block[1].code,
                            (left + sum) xor ((left shl 4) + mixKey(FIRST_KEY)),
                            left ushr 5,
                            FIRST_EXTRA.code
                        ) as Char
                    }
                    val right = block[1].code
                    // The first half is updated from the new second half, so the order of these
                    // two steps matters.
                    block[0] = unwrapCause {
                        roundMethod().invoke(
                            null,
                            block[0].code,
                            (right + sum) xor ((right shl 4) + mixKey(SECOND_KEY)),
                            right ushr 5,
                            SECOND_EXTRA.code
                        ) as Char
                    }
                    sum -= 40503
                }
                result[holder.index] = block[0]
                result[holder.index + 1] = block[1]
                unwrapCause { advanceMethod().invoke(null, holder, holder) }
            }
            // length cuts the decoded result and must not exceed encoded's length.
            return String(result, 0, length)
        }

        // Builds a method name from the seed bytes
        fun buildName(start: Int, base: Int, half: Int): String {
            // The first output byte is value. Each later byte adds nameBytes[position] to the
            // running value, and position moves up by one each time.
            var position = 4 - start * 3
            var value = base * 2 + 114
            val last = half * 2
            val source = nameBytes
            val out = ByteArray(last + 1)
            var index = 0
            if (source == null) {
                val next = position + 1
                value += position
                position = next
            }
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps each byte to a char in 0..255, so negative bytes do
                    // not become high code points.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                index++
                value += source!![position]
                position++
            }
        }
    }
}
