/*
 * Renders a padded column holding one full-width primary button whose label and test tag are
 * produced at runtime by decrypt and whose click is routed to EmptyAction. decrypt permutes the
 * input characters, then rewrites each character after a four-character prefix through a static
 * method that is looked up reflectively and cached in ReflectionCache. A second cached method then
 * receives the shared CharPermuter state to move the loop forward. decodeName supplies the names
 * of both reflective methods.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method

private const val STRING_KEY = 4187246464892291116L

private val nameBytes = byteArrayOf()

@Composable
internal fun PrimaryButtonContent() {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp, bottom = 22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ButtonUi(
            state =
                ButtonUiState(
                    label = decrypt("", TextUtils.lastIndexOf("", '0', 0) + 1).intern().asStringValue(),
                    onClick = EmptyAction::invoke,
                ),
            modifier = Modifier.fillMaxWidth(),
            config =
                ButtonUiConfig(
                    testTag = decrypt("", Process.myTid() shr 22).intern(),
                    buttonStyle = ButtonStyle.PRIMARY,
                ),
        )
    }
}

// Decodes an obfuscated string literal; the per-character steps are resolved reflectively.
private fun decrypt(encrypted: String, key: Int): String {
    // Returns early, so neither the permuter nor any reflection runs for an empty input.
    if (encrypted == "") return ""
    val state = CharPermuter()
    // The permutation key combines the file-level STRING_KEY with a fixed mask and the caller's
    // int key, so the same text decodes differently under a different key.
    val chars = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, encrypted.toCharArray(), key)
    // Decoding starts at index 4 because the first four characters act as a repeating XOR key and
    // are dropped from the result.
    state.position = 4
    while (state.position < chars.size) {
        // Offset counts decoded characters from zero, so position 4 gives offset 0.
        state.offset = state.position - 4
        val index = state.position
        // Each character is XORed with key character position % 4, so positions 4, 5, 6, 7, 8 use
        // key slots 0, 1, 2, 3, 0.
        val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
        val offset = state.offset.toLong()
        try {
            // The lookup runs only on a cache miss, so each reflective method is resolved once per
            // process and reused on later calls.
            var transform = ReflectionCache.methodCache[-1580678376]
            if (transform == null) {
                val owner = ReflectionCache.loadClass(
                    TextUtils.indexOf("", '0') + 797,
                    35 - Color.argb(0, 0, 0, 0),
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 13331).toChar(),
                ) as Class<*>
                val first: Byte = -1
                // Negating -1 gives 1 here, so decodeName receives start -1, seed 1 and length
                // factor 0.
                val second = (-first).toByte()
                transform = owner.getMethod(
                    decodeName(first.toInt(), second.toInt(), (second - 1).toByte().toInt()),
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                )
                ReflectionCache.methodCache[-1580678376] = transform
            }
            chars[index] = (transform as Method).invoke(null, mixed, offset, STRING_KEY) as Char
            var advance = ReflectionCache.methodCache[-158238883]
            if (advance == null) {
                val owner = ReflectionCache.loadClass(
                    1784 - Drawable.resolveOpacity(0, 0),
                    36 - TextUtils.getOffsetAfter("", 0),
                    (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                ) as Class<*>
                val first: Byte = -1
                val second = (first + 1).toByte()
                advance = owner.getMethod(
                    decodeName(first.toInt(), second.toInt(), second.toInt()),
                    Any::class.java,
                    Any::class.java,
                )
                ReflectionCache.methodCache[-158238883] = advance
            }
            (advance as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            // Rethrows the underlying cause, which unwraps exceptions that reflection wraps around
            // the invoked method.
            throw e.cause ?: e
        }
    }
    // Skips the four key characters and returns the decoded remainder.
    return String(chars, 4, chars.size - 4)
}

// Builds a reflective method name from the running sum of the name bytes.
private fun decodeName(start: Int, seed: Int, lengthFactor: Int): String {
    // The first output byte is seed plus 115, and each later byte adds the next source byte to the
    // running value.
    var value = seed + 115
    var index = start + 4
    // A length factor of 0, as both callers pass, gives length 1, so the loop returns after one
    // byte without reading source.
    val length = 1 - lengthFactor * 4
    val source = nameBytes
    val result = ByteArray(length)
    var count = 0
    while (true) {
        index++
        result[count] = value.toByte()
        count++
        if (count == length) {
            // Masking with 0xff maps each byte to a character in the 0 to 255 range instead of a
            // sign-extended value.
            return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
        }
        value += source[index]
    }
}
