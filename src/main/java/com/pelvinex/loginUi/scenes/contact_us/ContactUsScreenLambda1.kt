/*
 * Shows the contact-us screen with a fixed config whose two button labels come from
 * decryptToString. decryptToString returns early on an empty array; otherwise decryptString runs a
 * block cipher over the encoded ints. The cipher's key derivation, round function and block
 * advance are static methods found by reflection. Their names come from decodeMethodName, and each
 * resolved Method is cached in ReflectionCache.methodCache under a fixed key. The cipher object
 * carries index, left and right between decryptString and those reflected calls.
 */
package com.pelvinex.loginUi.scenes.contact_us

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.mobileEnablement.scenes.ContactUsSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method
import kotlin.math.sign

@Composable
internal fun ContactUsScreenLambda1() {
    // Each decrypted label is interned, so equal label text shares one String instance, then
    // wrapped with asStringValue for ButtonUiState.
    ContactUsScreenInternal(ContactUsSceneConfig(
            contactInfoButton = ButtonUiState(decryptToString(IntArray(0), (ViewConfiguration.getWindowTouchSlop() shr 8) + 12).intern().asStringValue()),
            appInfoButton = ButtonUiState(decryptToString(IntArray(0), (android.os.Process.myPid() shr 22) + 8).intern().asStringValue())))
}

private const val NAME_SEED: Int = 1

private val nameBytes: ByteArray = byteArrayOf()

private val cipherKeys: IntArray = intArrayOf()

/**
 * Builds count * 4 + 1 bytes as a running sum: the first byte is seed + 99 truncated to a byte,
 * and each later byte adds the next nameBytes entry starting at offset * 3 + 4. Count 0 gives a
 * single byte and reads nothing from nameBytes.
 */
private fun decodeMethodName(seed: Short, count: Byte, offset: Byte, out: Array<Any?>) {
    var value = seed + 99
    var position = offset * 3 + 4
    val last = count * 4
    val bytes = ByteArray(last + 1)
    var index = 0
    while (true) {
        bytes[index] = value.toByte()
        if (index == last) {
            // Each byte becomes one char with a zero high byte
            out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            return
        }
        index++
        value += nameBytes[position]
        position++
    }
}

/**
 * Derives round keys from cipherKeys, then decrypts encoded two ints per block and writes four
 * chars per block at cipher.index * 2. The result goes into out[0], cut to length chars, so length
 * must not exceed encoded.size * 2.
 */
private fun decryptString(encoded: IntArray, length: Int, out: Array<Any?>) {
    if (encoded.isEmpty()) { out[0] = ""; return }
    val cipher = BlockCipher()
    val block = CharArray(4)
    val decoded = CharArray(encoded.size * 2)
    val firstPass = IntArray(cipherKeys.size)
    for (index in cipherKeys.indices) {
        firstPass[index] = try {
            // The first call resolves the owner class and the int-to-int static method, then
            // stores it under this key; later iterations and later strings reuse the cached
            // Method.
            var method: Any? = ReflectionCache.methodCache.get(1145060368)
            if (method == null) {
                val owner = ReflectionCache.getRequiredClass(
                    View.resolveSize(0, 0) + 865,
                    SystemClock.elapsedRealtime().sign + 34,
                    (43571 - TypedValue.complexToFloat(0).sign.toInt()).toChar()
                ) as Class<*>
                // Seed 2 and count 0 ask methodName for a one-byte name.
                val seed = (NAME_SEED + 1).toByte()
                val count = (seed - 2).toByte()
                method = owner.getMethod(methodName(seed, count), Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(1145060368, method)
            }
            (method as Method).invoke(null, cipherKeys[index]) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps errors from the called method in InvocationTargetException;
            // rethrowing the cause surfaces the original exception, and the throwable itself is
            // rethrown when it has no cause.
            throw e.cause ?: e
        }
    }
    val keyCount = firstPass.size
    val roundKeys = IntArray(keyCount)
    val secondPass = IntArray(cipherKeys.size)
    for (index in cipherKeys.indices) {
        secondPass[index] = try {
            var method: Any? = ReflectionCache.methodCache.get(1145060368)
            if (method == null) {
                val owner = ReflectionCache.getRequiredClass(
                    866 - SystemClock.elapsedRealtime().sign,
                    35 - Color.alpha(0),
                    (ExpandableListView.getPackedPositionType(0L) + 43571).toChar()
                ) as Class<*>
                val seed = (NAME_SEED + 1).toByte()
                val count = (seed - 2).toByte()
                method = owner.getMethod(methodName(seed, count), Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(1145060368, method)
            }
            (method as Method).invoke(null, cipherKeys[index]) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // Only the second pass becomes the round keys; firstPass supplies just the array size.
    System.arraycopy(secondPass, 0, roundKeys, 0, keyCount)
    cipher.index = 0
    while (cipher.index < encoded.size) {
        // The high and low 16 bits of each int become separate chars, then recombine into 32-bit
        // words. For example, 0x00010002 gives chars 0x0001 and 0x0002 and left 0x00010002.
        // encoded[cipher.index + 1] must exist for every block.
        block[0] = (encoded[cipher.index] shr 16).toChar()
        block[1] = encoded[cipher.index].toChar()
        block[2] = (encoded[cipher.index + 1] shr 16).toChar()
        block[3] = encoded[cipher.index + 1].toChar()
        cipher.left = (block[0].code shl 16) + block[1].code
        cipher.right = (block[2].code shl 16) + block[3].code
        // keySchedule runs on roundKeys before the rounds and again after the output is formed.
        BlockCipher.keySchedule(roundKeys)
        // Sixteen rounds: left is XORed with a round key and mixed, the reflected call yields the
        // new right, and the old right moves to left.
        for (round in 0..15) {
            cipher.left = cipher.left xor roundKeys[round]
            val mixed = BlockCipher.mix(cipher.left)
            val next = try {
                var method: Any? = ReflectionCache.methodCache.get(-416496421)
                if (method == null) {
                    val owner = ReflectionCache.getRequiredClass(
                        1536 - SystemClock.elapsedRealtime().sign,
                        34 - TextUtils.lastIndexOf("", '0'),
                        Drawable.resolveOpacity(0, 0).toChar()
                    ) as Class<*>
                    val seed = NAME_SEED.toByte()
                    val count = (seed - 1).toByte()
                    method = owner.getMethod(methodName(seed, count), Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-416496421, method)
                }
                (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            cipher.left = cipher.right
            cipher.right = next
        }
        // Undoes the last round's swap, then XORs with roundKeys[16] and [17], so roundKeys needs
        // at least 18 entries.
        val swap = cipher.left
        cipher.left = cipher.right
        cipher.right = swap
        cipher.right = cipher.right xor roundKeys[16]
        cipher.left = cipher.left xor roundKeys[17]
        // ushr keeps the sign bit from filling the upper half, and toChar keeps only the low 16
        // bits.
        block[0] = (cipher.left ushr 16).toChar()
        block[1] = cipher.left.toChar()
        block[2] = (cipher.right ushr 16).toChar()
        block[3] = cipher.right.toChar()
        BlockCipher.keySchedule(roundKeys)
        decoded[cipher.index * 2] = block[0]
        decoded[cipher.index * 2 + 1] = block[1]
        decoded[cipher.index * 2 + 2] = block[2]
        decoded[cipher.index * 2 + 3] = block[3]
        // Advances cipher.index to the next block
        try {
            var method: Any? = ReflectionCache.methodCache.get(-1097717680)
            if (method == null) {
                val owner = ReflectionCache.getRequiredClass(
                    1925 - ExpandableListView.getPackedPositionGroup(0L),
                    KeyEvent.keyCodeFromString("") + 36,
                    (ViewConfiguration.getGlobalActionKeyTimeout().sign + 13115).toChar()
                ) as Class<*>
                val seed = (NAME_SEED - 1).toByte()
                method = owner.getMethod(methodName(seed, seed), Any::class.java, Any::class.java)
                ReflectionCache.methodCache.put(-1097717680, method)
            }
            (method as Method).invoke(null, cipher, cipher)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    out[0] = String(decoded, 0, length)
}

/**
 * The same count serves as both count and offset for decodeMethodName.
 */
private fun methodName(seed: Byte, count: Byte): String {
    val out = arrayOfNulls<Any>(1)
    decodeMethodName(seed.toShort(), count, count, out)
    return out[0] as String
}

/**
 * An empty array returns at once, so no cipher work or reflection happens for it.
 */
private fun decryptToString(encoded: IntArray, length: Int): String {
    if (encoded.isEmpty()) return ""
    val out = arrayOfNulls<Any>(1)
    decryptString(encoded, length, out)
    return out[0] as String
}
