/*
 * Renders a full-width primary button for the view model's back-button data inside a padded
 * column, with a test tag produced during composition by a decoder in the companion object.
 * Content passes a one-element array to decodeString and reads slot 0 as the tag, so decodeString
 * must always write a String there. decodeString walks the tag's characters and updates a shared
 * DecodeState3 through methods found by reflection and cached in ReflectionCache under integer
 * keys. decodeName builds three of those method names from nameBytes, and each output character
 * mixes the state value with the tag character and keys unmasked with KEY_MASK.
 */
package com.pelvinex.android.vdca.app.compose

import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds the view model whose backButton feeds the button; the class keeps no other state.
 */
class ButtonContent(private val viewModel: VivaTransactionState) {
    
    @Composable
    fun Content() {
        // Outer spacing is 16dp on each side, 16dp above and 8dp below; the two padding calls add
        // together rather than replace each other.
        val configColor = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp, bottom = 8.dp)

        Column(
            modifier = configColor,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The button spans the column width and is kept clear of the navigation bar insets,
            // which are counted even while the bars are hidden.
            val buttonColors = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility)

            // One-slot out parameter: decodeString returns nothing and writes its String into
            // arr[0], which the cast in ButtonUiConfig relies on.
            val arr = arrayOfNulls<Any?>(1)
            // The tag argument here is empty, so decodeString takes its early return and never
            // uses the key or seed values computed in this call.
            decodeString("",
                453573636 - (KeyEvent.getMaxKeyCode() shr 16),
                "",
                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 26765).toChar(),
                "",
                arr
            )
            // intern() returns the pooled canonical instance of the decoded tag.
            ButtonUi(
                viewModel.backButton,
                buttonColors,
                ButtonUiConfig(
                    testTag = (arr[0] as String).intern(),
                    buttonStyle = ButtonStyle.PRIMARY
                )
            )
        }
    }

    /**
     * Each key in this companion is stored masked and is XORed with KEY_MASK immediately before
     * decodeString uses it.
     */
    companion object {
        /**
         * Delta bytes that decodeName adds to its running value; because this is non-null,
         * decodeName takes its else branch.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val keyLong: Long = -4255402156313573176L
        private val intKey: Int = -449360843
        private val charKey: Char = '\u4c35'
        private val KEY_MASK: Long = 0xC2EA5DE2E5374C35uL.toLong()

        /**
         * Decodes an obfuscated string into result[0]; the per-character steps are
         * resolved reflectively and cached in [ReflectionCache].
         */
        private fun decodeString(
            str1: String,
            key: Int,
            salt: String,
            seed: Char,
            tag: String,
            result: Array<Any?>
        ) {
            // An empty tag gives an empty result before any array is touched, since the output
            // length equals the tag length.
            if (tag == "") { result[0] = ""; return }
            val tagChars = tag.toCharArray()
            val saltChars = salt.toCharArray()
            val encryptedChars = str1.toCharArray()
            val state = DecodeState3()

            val decodedChars = CharArray(encryptedChars.size)
            val saltedKeys = CharArray(saltChars.size)
            encryptedChars.copyInto(decodedChars, 0, 0, encryptedChars.size)
            saltChars.copyInto(saltedKeys, 0, 0, saltChars.size)
            // Preconditions: str1 needs at least one character here, and at least four once the
            // loop reads index accumulator % 4; salt needs at least three characters for index 2.
            decodedChars[0] = (decodedChars[0].code xor seed.code).toChar()
            saltedKeys[2] = (saltedKeys[2].code + key).toChar()

            val finalChars = CharArray(tagChars.size)

            // accumulator is both the loop counter and part of the state handed to the reflective
            // methods, so it advances only at the end of a successful pass.
            state.accumulator = 0
            while (state.accumulator < finalChars.size) {
                try {
                    // Each method is looked up under a fixed integer key; on a miss its class is
                    // loaded, its name is built and the Method is stored under the same key, so
                    // later passes and later calls find it there.
                    var firstMethod = ReflectionCache.methods.get(-134573372)
                    if (firstMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            AndroidCharacter.getMirror('0').code + 1842,
                            ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                            (633 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeName(0, 0, 0, name)
                        firstMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(-134573372, firstMethod)
                    }
                    // first indexes saltedKeys below, so its value must fall within the salt
                    // length.
                    val first = (firstMethod as Method).invoke(null, state) as Int

                    var secondMethod = ReflectionCache.methods.get(1197667147)
                    if (secondMethod == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 312,
                            34 - TextUtils.indexOf("", "", 0),
                            (packedPosition.sign + 27613).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeName(0, 2, 0, name)
                        secondMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(1197667147, secondMethod)
                    }
                    // second indexes both decodedChars and saltedKeys, so its value must fit both
                    // arrays.
                    val second = (secondMethod as Method).invoke(null, state) as Int

                    // Example: on pass 5, 5 % 4 selects decodedChars[1], whose code is multiplied
                    // by 32718.
                    val mixed = decodedChars[state.accumulator % 4].code * 32718
                    val saltChar = saltedKeys[first]
                    // The step call receives state, mixed and the salt code, and it runs before
                    // state.value is read; moving it after that read would copy a stale value into
                    // decodedChars.
                    var stepMethod = ReflectionCache.methods.get(326162110)
                    if (stepMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getOffsetAfter("", 0) + 1108,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                            (View.getDefaultSize(0, 0) + 42735).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeName(0, 1, 0, name)
                        stepMethod = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(326162110, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, mixed, saltChar.code)

                    val product = decodedChars[second].code * 32718
                    val nextSalt = saltedKeys[first]
                    var combineMethod = ReflectionCache.methods.get(115901644)
                    if (combineMethod == null) {
                        val floatValue = TypedValue.complexToFloat(0)
                        combineMethod = (ReflectionCache.loadClass(
                            103 - (if (floatValue > 0f) 1 else if (floatValue == 0f) 0 else -1),
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(115901644, combineMethod)
                    }
                    // The reflective result is cast to Char and replaces the salt slot at index
                    // second.
                    val combined = (combineMethod as Method).invoke(null, product, nextSalt.code) as Char

                    // Both arrays change at index second on every pass, so later passes read
                    // values written by earlier ones.
                    saltedKeys[second] = combined
                    decodedChars[second] = state.value
                    val index = state.accumulator
                    val tagChar = tagChars[state.accumulator]
                    // The tag character is mixed with the fresh state value and the unmasked long
                    // key; the unmasked int and char keys are folded in next, and only the low 16
                    // bits survive the final toChar.
                    val mixedKey = (decodedChars[second].code xor tagChar.code).toLong() xor (keyLong xor KEY_MASK)
                    finalChars[index] = ((intKey.toLong() xor KEY_MASK).toInt().toLong() xor mixedKey xor
                            (charKey.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    state.accumulator++
                } catch (e: Throwable) {
                    // Reflective failures surface their underlying cause
                    throw e.cause ?: e
                }
            }
            
            // One character is produced per pass, so the result has the tag's length.
            result[0] = String(finalChars)
        }

        /**
         * Builds an ISO-8859-1 string of length*4+1 bytes: the first byte is the starting value
         * and each following byte adds the next delta from nameBytes, reading from index 4 -
         * offset*3.
         */
        private fun decodeName(length: Short, base: Short, offset: Byte, result: Array<Any?>) {
            val bytes = nameBytes
            var current = base + 117
            // Example: length 0 gives size 1, so the loop writes one byte and returns before
            // reading nameBytes; all three calls in decodeString pass length 0.
            val size = length * 4 + 1
            var position = 4 - offset * 3
            val ciphered = ByteArray(size)
            var index: Int
            // Without a delta table the read position moves and current restarts from position
            // plus size; otherwise current stays at base + 117.
            if (bytes == null) {
                val start = position
                position++
                current = start + size
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                ciphered[index] = current.toByte()
                // The loop returns once size bytes are written; ISO-8859-1 maps each byte to
                // exactly one char.
                if (next == size) {
                    result[0] = String(ciphered, Charsets.ISO_8859_1)
                    return
                }
                // Deltas accumulate, so each byte depends on all earlier ones, and toByte keeps
                // only the low 8 bits of current.
                val delta = bytes!![position]
                position++
                current += delta
                index = next
            }
        }
    }
}
