/*
 * Renders one transaction detail as a padded row holding a name line and a content line, read
 * through `get()` on the item's fields, with the content styled by the item's color and font
 * weight. Both lines carry test tags that are computed at runtime by the private helpers below
 * rather than written as literals. `decodeString` runs a 16-round Feistel routine over packed
 * integer blocks, and `decodeChars` shifts, transforms, rotates and optionally reverses
 * characters. Both reach some of their steps through `invokeCached`, which resolves static methods
 * reflectively once per id and keeps them in `ReflectionCache`.
 */
package com.pelvinex.android.vdca.app.navigation2

import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method

/**
 * Card item showing a transaction detail row name and its content
 *
 */

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DetailCardContent(
    transactionItem: TransactionDetailsItemState
) {
    // The row spans the full width and only wraps its height; start padding is 16dp, with 12dp
    // above and below, and children are centered vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = 16.dp,
                top = 12.dp,
                bottom = 12.dp
            )
            .semantics {
                // Marks the whole row with the button role for accessibility services.
                role = Role.Button
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This Column is the container for the row + description ie where the content goes
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Row Name
            StyledText.BodyText(
                text = transactionItem.rowName.get(),
                modifier = Modifier
                    .testTag(decodeString(intArrayOf(), 12 - java.lang.Long.signum(SystemClock.elapsedRealtime()), arrayOf<Any?>(null))[0] as String)
                    .padding(start = 12.dp, bottom = 10.dp)
                    .wrapContentSize(),
            )

            // Row Content
            Text(
                text = transactionItem.rowContent.get(),
                modifier = Modifier
                    .wrapContentSize()
                    .semantics {
                        // Makes the test tags below appear as resource ids in the accessibility
                        // tree, so tools that look up views by resource id can find this text.
                        testTagsAsResourceId = true
                    }
                    .testTag(
                        decodeChars(
                            140 - ImageFormat.getBitsPerPixel(0),
                            6 - (Process.getThreadPriority(0) + 20 shr 6),
                            true,
                            9 - View.resolveSize(0, 0),
                            "", arrayOf<Any?>(null)
                        )
                    )
                    .padding(start = 12.dp, bottom = 4.dp),
                color = transactionItem.contentColor,
                fontWeight = transactionItem.textFontWeight,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body1
            )
        }
    }
}

// Looks up a method through the shared cache and calls it statically, rethrowing the underlying cause
private fun invokeCached(
    id: Int,
    classId: Int,
    classLength: Int,
    classKey: Char,
    nameKey: Int,
    parameterTypes: Array<Class<*>?>,
    vararg args: Any?
): Any? {
    // A method is resolved once per `id`; later calls with the same `id` reuse the cached `Method`
    // and ignore the class and name arguments.
    try {
        var method = ReflectionCache.methodCache[id]
        if (method == null) {
            val owner = ReflectionCache.findClass(classId, classLength, classKey) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeName(0, 0, nameKey, name)
            // `getMethod` finds only public methods, including inherited ones, matching the given
            // parameter types exactly.
            method = owner.getMethod(name[0] as String, *parameterTypes)
            ReflectionCache.methodCache[id] = method
        }
        // The null receiver means the resolved method must be static.
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Reflection wraps the callee's exception in `InvocationTargetException`, so its cause is
        // rethrown as the original error; failures without a cause, such as a missing method, are
        // rethrown unchanged.
        throw e.cause ?: e
    }
}

/**
 * Treats `_out` as pairs of ints, each pair being one 64-bit block. Each block is deciphered into
 * four chars placed at `plain[index * 2]` onward, and the first `_pad` chars become `_res[0]`.
 * `_out` needs an even length, and `_pad` must not exceed `2 * _out.size`.
 */
private fun decodeString(
    _out: IntArray,
    _pad: Int,
    _res: Array<Any?>
): Array<Any?> {
    val cipher = BlockCipher()
    val cipherText = CharArray(4)
    val plain = CharArray(_out.size * 2)
    // The key words go through the transform twice; the first pass only fixes the key length
    val firstPass = IntArray(keyWords.size) {
        invokeCached(1145060368, 865, 35, 43571.toChar(), 2,
            arrayOf<Class<*>?>(Int::class.javaPrimitiveType), keyWords[it]) as Int
    }
    val K = IntArray(firstPass.size)
    val secondPass = IntArray(keyWords.size) {
        invokeCached(1145060368, 865, 35, 43571.toChar(), 2,
            arrayOf<Class<*>?>(Int::class.javaPrimitiveType), keyWords[it]) as Int
    }
    System.arraycopy(secondPass, 0, K, 0, firstPass.size)
    cipher.index = 0
    while (cipher.index < _out.size) {
        cipherText[0] = (_out[cipher.index] shr 16).toChar()
        cipherText[1] = _out[cipher.index].toChar()
        cipherText[2] = (_out[cipher.index + 1] shr 16).toChar()
        cipherText[3] = _out[cipher.index + 1].toChar()
        cipher.left = (cipherText[0].code shl 16) + cipherText[1].code
        cipher.right = (cipherText[2].code shl 16) + cipherText[3].code
        BlockCipher.expandKey(K)
        var tmp: Int
        var idx = 0
        // Each round XORs the left half with `K[idx]`, passes it through `mix` and a cached
        // reflective call, then swaps the halves. Because `K[0..17]` is read, `keyWords` must hold
        // at least 18 words.
        while (idx < 16) {
            cipher.left = cipher.left xor K[idx]
            tmp = cipher.left
            tmp = BlockCipher.mix(tmp)
            tmp = invokeCached(
                -416496421, 1535, 35, 0.toChar(), 1,
                arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java),
                cipher, tmp, cipher, cipher
            ) as Int
            cipher.left = cipher.right
            cipher.right = tmp
            idx++
        }
        // Undoes the swap from the last round, then XORs the halves with the final two key words.
        tmp = cipher.left
        cipher.left = cipher.right
        cipher.right = tmp
        cipher.right = cipher.right xor K[16]
        cipher.left = cipher.left xor K[17]
        // `ushr` keeps the high half unsigned before it is narrowed to a char.
        cipherText[0] = (cipher.left ushr 16).toChar()
        cipherText[1] = cipher.left.toChar()
        cipherText[2] = (cipher.right ushr 16).toChar()
        cipherText[3] = cipher.right.toChar()
        BlockCipher.expandKey(K)
        plain[cipher.index * 2] = cipherText[0]
        plain[cipher.index * 2 + 1] = cipherText[1]
        plain[cipher.index * 2 + 2] = cipherText[2]
        plain[cipher.index * 2 + 3] = cipherText[3]
        // Advances the block index
        invokeCached(
            -1097717680, 1925, 36, 13116.toChar(), 0,
            arrayOf<Class<*>?>(Any::class.java, Any::class.java),
            cipher, cipher
        )
    }
    _res[0] = String(plain, 0, _pad)
    return _res
}

/**
 * Adds `cardWidth` to each of the first `options` chars of `cardId` and transforms each sum with
 * `seed`. It then rotates the result left by `cardHeight` when positive and reverses it when
 * `isExpanderOpened` is set.
 */
private fun decodeChars(
    cardWidth: Int,
    cardHeight: Int,
    isExpanderOpened: Boolean,
    options: Int,
    cardId: String?,
    _res: Array<Any?>
): String {
    // This early return leaves `_res` untouched; on every other path `_res[0]` gets the result.
    if (cardId == "") return ""
    // A null `cardId` throws at the `!!` once `options` is positive, and `cardId` needs at least
    // `options` chars.
    val cSet = cardId?.toCharArray()
    val state = DecodeState()
    var arr = CharArray(options)
    state.`val` = 0
    while (state.`val` < options) {
        state.num = cSet!![state.`val`] // Current Character
        arr[state.`val`] = (cardWidth + state.num.code).toChar()
        val index = state.`val`
        arr[index] = invokeCached(
            191352537, 1855, 35, 27146.toChar(), 5,
            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType),
            arr[index].code, seed
        ) as Char
        // Advances the character index
        invokeCached(
            -939326053, 1855, 35, 27146.toChar(), 7,
            arrayOf<Class<*>?>(Any::class.java, Any::class.java),
            state, state
        )
    }
    // This is a left rotation, and `cardHeight` must not exceed `options`: for example, "abcde"
    // with a count of 2 becomes "cdeab".
    if (cardHeight > 0) {
        state.count = cardHeight
        val temp = CharArray(options)
        System.arraycopy(arr, 0, temp, 0, options)
        System.arraycopy(temp, 0, arr, options - state.count, state.count)
        System.arraycopy(temp, state.count, arr, 0, options - state.count)
    }
    // Writes the chars into `temp` in reverse order, so "cdeab" becomes "baedc".
    if (isExpanderOpened) {
        val temp = CharArray(options)
        state.`val` = 0
        while (state.`val` < options) {
            temp[state.`val`] = arr[options - state.`val` - 1]
            invokeCached(
                -939326053, 1855, 35, 27146.toChar(), 7,
                arrayOf<Class<*>?>(Any::class.java, Any::class.java),
                state, state
            )
        }
        arr = temp
    }
    return String(arr).also { _res[0] = it }
}

/**
 * Builds a string of length `1 - 2 * second`. The first byte is `third + 99`, and each later byte
 * subtracts the next entry of `encodedBytes`, read from `first * 3 + 4` onward. For example,
 * `second = -1` gives three bytes: `value`, `value - source[pos]` and `value - source[pos] -
 * source[pos + 1]`. With `second` 0 the loop stops after one byte and reads nothing from the
 * source.
 */
private fun decodeName(first: Byte, second: Short, third: Int, _res: Array<Any?>) {
    var position = first * 3 + 4
    val source = encodedBytes
    val doubled = second * 2
    var value = third + 99
    // A positive `second` makes this size negative, which throws `NegativeArraySizeException`.
    val out = ByteArray(1 - doubled)
    val last = 0 - doubled
    var index = 0
    while (true) {
        out[index] = value.toByte()
        val next = index + 1
        if (index == last) {
            // Each byte becomes the low half of a char, with a zero high byte
            _res[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
            return
        }
        val b = source[position]
        position++
        value += -b
        index = next
    }
}

/**
 * `decodeName` reads this as its source; it must hold enough bytes past the start position for the
 * requested length.
 */
private var encodedBytes = ByteArray(0)
private const val seedOffset = 61
/**
 * Key words that `decodeString` passes through a cached call to build `K`; its length sets `K`'s
 * length.
 */
private var keyWords = IntArray(0)
/**
 * Passed as the second argument of the per-character transform in `decodeChars`.
 */
private var seed = -109630768
