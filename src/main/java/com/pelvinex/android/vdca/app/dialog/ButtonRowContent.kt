/*
 * Renders the manage-card popup's negative-button label as Compose text, with a color from
 * resources, slight letter spacing and a test tag exposed through ButtonTextSemantics. The tag
 * comes from decrypt, which reworks a CharPermuter buffer one character at a time. The mixing and
 * advancing steps are two methods found by reflection, stored in ReflectionCache on first use and
 * reused afterward. methodName builds their names from a seed and a table of step bytes.
 */
package com.pelvinex.android.vdca.app.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.managecard.ManageCardPopupUiModel
import com.pelvinex.android.vdca.app.compose2.ResourceStrings
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Only the model's negativeButtonText is read here.
 */
class ButtonRowContent internal constructor(
    private val manageCardUiModel: ManageCardPopupUiModel
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val s = ResourceStrings.getStringResource(this.manageCardUiModel.negativeButtonText)
        val textColor = colorResource(R.color.tlcm_popup_button_text)
        val spacing = 0.1.sp
        val tag = decrypt("", -1 - TextUtils.indexOf("", '0', 0)).intern()
        // ButtonTextSemantics turns on testTagsAsResourceId, so tests outside Compose can find
        // this node by its tag.
        Text(s, Modifier.testTag(tag).semantics(properties = ButtonTextSemantics),
            textColor,
            letterSpacing = spacing
        )
    }

    private companion object {
        /**
         * Used XORed with a fixed mask as the permutation key, and unchanged as the third argument
         * of every mixing call.
         */
        private const val CIPHER_KEY = -3647873055837303514L
        /**
         * Step table for methodName: each byte is added to the previous character to give the
         * next.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private const val METHOD_NAME_SEED = 83

        /** Decodes an obfuscated string; the per-character steps are resolved by reflection and cached. */
        fun decrypt(encrypted: String?, offset: Int): String {
            if (encrypted == "") return ""
            val chars = encrypted?.toCharArray()
            val permuter = CharPermuter()
            val result = CharPermuter.permute(CIPHER_KEY xor 0x5cfb41d05d94ffa8L, chars, offset)
            // The first four characters form a key block that is never rewritten, so decoding
            // starts at index 4.
            permuter.index = 4
            while (permuter.index < result.size) {
                permuter.shiftedIndex = permuter.index - 4
                val position = permuter.index
                // Each character is XORed with the key-block character at index % 4. For example,
                // index 6 is mixed with index 2 and gets shift 2.
                val value = (result[permuter.index].code xor result[permuter.index % 4].code).toLong()
                val shift = permuter.shiftedIndex.toLong()
                val key = CIPHER_KEY
                try {
                    // The Method is looked up on first use and cached under this key, so later
                    // passes skip class resolution and getMethod.
                    var mixChar = ReflectionCache.cache[-1580678376]
                    if (mixChar == null) {
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.resolveClass(
                            elapsed.sign + 795,
                            35 - ExpandableListView.getPackedPositionGroup(0L),
                            (13331 - Drawable.resolveOpacity(0, 0)).toChar()
                        ) as Class<*>
                        val first = (METHOD_NAME_SEED and 5).toByte()
                        val second = (first - 1).toByte()
                        mixChar = owner.getMethod(
                            methodName(first.toShort(), second.toShort(), (second - 1).toByte().toShort()),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1580678376, mixChar)
                    }
                    // This is a static call with a null receiver, and its Char result overwrites
                    // the character in place.
                    result[position] = (mixChar as Method).invoke(null, value, shift, key) as Char

                    var advance = ReflectionCache.cache[-158238883]
                    if (advance == null) {
                        val owner = ReflectionCache.resolveClass(
                            1783 - ExpandableListView.getPackedPositionChild(0L),
                            36 - KeyEvent.keyCodeFromString(""),
                            Color.green(0).toChar()
                        ) as Class<*>
                        val zero = 0.toByte()
                        advance = owner.getMethod(
                            methodName(zero.toShort(), zero.toShort(), (zero - 1).toByte().toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.cache.put(-158238883, advance)
                    }
                    (advance as Method).invoke(null, permuter, permuter)
                } catch (thrown: Throwable) {
                    // Unwraps the reflection wrapper so the underlying exception surfaces, or
                    // rethrows the throwable itself if it has no cause.
                    throw thrown.cause ?: thrown
                }
            }
            // Drops the four-character key block.
            return String(result, 4, result.size - 4)
        }

        /** Builds a reflective method name from the seed bytes. */
        fun methodName(base: Short, halfLength: Short, start: Short): String {
            // The output has 2 * halfLength + 1 characters, and the step bytes are read from index
            // start + 5 onward.
            var index = start + 4
            val bytes = methodNameBytes
            val last = halfLength * 2
            var value = base + 115
            val out = ByteArray(last + 1)
            var position = 0
            if (bytes == null) {
                value += index
            }
            while (true) {
                out[position] = value.toByte()
                // With halfLength 0 this returns on the first pass without reading the table.
                // decrypt's first lookup passes base 83 and 5 = 1, giving a single character of
                // value 116.
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                val step = bytes!![index]
                position++
                value += step
            }
        }
    }
}
