/*
 * Runs a composable group that calls TopBarScreen.TopBar with the wrapped content, and places
 * trace start and end events around it when tracing is active. The trace label comes from the
 * companion's decrypt, which runs 16 mixing rounds over pairs of chars. decrypt finds its mixing
 * and position-advancing helpers through reflection and caches each Method in
 * ReflectionCache.methods under a fixed int key. buildString assembles the advancing helper's name
 * from keyBytes, and both routines are reached only from ActionContent while a trace is running.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Implements the two-argument function type directly, so callers invoke it with a Composer and a
 * change bit mask; content is forwarded unchanged to TopBar on every call that is not skipped.
 */
internal class ComposableActionLambda(private val content: () -> Unit) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        ActionContent(composer, changed)
    }

    fun ActionContent(composer: Composer, changed: Int) {
        // When the masked bits 0, 1 and 3 equal 2 and the composer allows skipping, the whole
        // group is skipped, so neither the trace nor TopBar runs.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The label is built only while a trace is in progress, so the reflective decryption is
        // skipped otherwise.
        if (isTraceInProgress()) {
            val length: Int = 140 - KeyEvent.normalizeMetaState(0)
            // decrypt hands back its output through a one-slot array rather than a return value;
            // the slot is cast to String and interned before use.
            val result: Array<Any?> = arrayOfNulls(1)
            decrypt("", length, result)
            // The incoming change mask is passed as the first dirty mask and -1 as the second.
            traceEventStart(-2042193380, changed, -1, (result[0] as String).intern())
        }
        (@Composable { TopBarScreen.TopBar(content) } as (Composer, Int) -> Unit)(composer, 0)
        // The end event is checked separately from the start, so TopBar's work falls inside the
        // traced span.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        private const val K: Long = 0xd8f775ed9f111d2L

        /**
         * xorKeyA and xorKeyB are the fourth argument to the reflected mixer for the right and
         * left halves; xorKeyD and xorKeyE are XORed with K and cut to a char before being added
         * into the mixed values.
         */
        private var xorKeyA: Char = '\u8f9e'

        private var xorKeyB: Char = '\u96ef'

        private var xorKeyD: Char = '\u68f4'

        private var xorKeyE: Char = '\u9381'

        /**
         * Read with !! in decrypt, so a null value throws there before buildString runs.
         */
        private var keyBytes: ByteArray? = byteArrayOf()

        // Decodes pairs of chars in 16 rounds; each half is mixed by a reflectively resolved routine.
        private fun decrypt(
            encrypted: String,
            length: Int,
            result: Array<Any?>,
        ) {
            if (encrypted == "") { result[0] = ""; return }
            val chars: CharArray = encrypted.toCharArray()
            val index: Position2 = Position2()
            val decryptedBuffer: CharArray = CharArray(chars.size)
            index.index = 0
            val iterationBuffer: CharArray = CharArray(2)
            // Input is consumed two chars at a time, so an odd length makes chars[index + 1] throw
            // on the last pair.
            while (index.index < chars.size) {
                iterationBuffer[0] = chars[index.index]
                iterationBuffer[1] = chars[index.index + 1]
                // state restarts at 58224 for every pair and drops by 40503 each round, giving
                // 17721 in the second round and -22782 in the third.
                var state: Int = 58224
                for (rounds in 0 until 16) {
                    val right: Char = iterationBuffer[1]
                    val left: Char = iterationBuffer[0]
                    // Only the low 16 bits of the XORed key survive the toChar, so that is the
                    // amount added to the shifted left half.
                    val mixedLeft: Int = (left.code + state) xor
                            ((left.code shl 4) + (xorKeyE.code.toLong() xor K).toInt().toChar().code)
                    val shiftedLeft: Int = left.code ushr 5
                    val keyA: Char = xorKeyA
                    // The reflected routine takes four Ints and must return a Char, which replaces
                    // the right half; any other return type fails the cast.
                    val newRight: Char = try {
                        // Both halves share this cache key, so the first lookup stores the method
                        // and every later lookup, in either half, reuses it.
                        var method: Any? = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - TextUtils.getCapsMode("", 0, 0),
                                Color.blue(0) + 35,
                                View.resolveSizeAndState(0, 0, 0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, keyA.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException;
                        // rethrowing its cause surfaces the routine's own exception, and other
                        // failures are rethrown as they are.
                        throw e.cause ?: e
                    }
                    iterationBuffer[1] = newRight
                    // The right half was updated first, so the new left half is computed from the
                    // already updated right half, in Feistel order.
                    val currentLeft: Char = iterationBuffer[0]
                    val mixedRight: Int = (newRight.code + state) xor
                            ((newRight.code shl 4) + (xorKeyD.code.toLong() xor K).toInt().toChar().code)
                    val shiftedRight: Int = newRight.code ushr 5
                    val keyB: Char = xorKeyB
                    val newLeft: Char = try {
                        var method: Any? = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                Process.getGidForName("") + 104,
                                Color.green(0) + 35,
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, keyB.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    iterationBuffer[0] = newLeft
                    state -= 40503
                }
                // Only the state after all 16 rounds is written, at the same positions the pair
                // was read from.
                decryptedBuffer[index.index] = iterationBuffer[0]
                decryptedBuffer[index.index + 1] = iterationBuffer[1]
                // Advances the position to the next pair
                try {
                    // The helper takes two Object parameters and receives the same Position2
                    // twice; it must move index.index forward, or the while loop never ends.
                    var method: Any? = ReflectionCache.methods[-937935772]
                    if (method == null) {
                        val holder: Class<*> = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0') + 1144,
                            35 - KeyEvent.normalizeMetaState(0),
                            (24942 - (Process.myTid() shr 22)).toChar()
                        ) as Class<*>
                        // One value, keyBytes[0] minus 1, is passed as version, sum and xor alike.
                        val first: Byte = (keyBytes!![0] - 1).toByte()
                        val second: Byte = first
                        val name: Array<Any?> = arrayOfNulls(1)
                        buildString(first.toInt(), second, second, name)
                        method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-937935772] = method
                    }
                    (method as Method).invoke(null, index, index)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; length must lie between 0 and the input
            // length, or the String constructor throws.
            result[0] = String(decryptedBuffer, 0, length)
        }

        private fun buildString(
            version: Int,
            sum: Byte,
            xor: Byte,
            result: Array<Any?>,
        ) {
            // Worked case with version, sum and xor all 0: n is 1, i starts at 3 and c at 114, so
            // the loop writes one byte of 114 and returns before reading buf.
            var i: Int = 3 - sum * 3
            val n: Int = xor * 4 + 1
            var c: Int = version * 2 + 114
            val buf: ByteArray? = keyBytes
            val raw: ByteArray = ByteArray(n)
            var v: Int = 0
            // With no buffer, the first byte is taken from i + n instead of from version.
            if (buf == null) {
                c = i + n
            }
            while (true) {
                i++
                raw[v] = c.toByte()
                if (++v == n) {
                    // Each byte becomes the char with the same low 8 bits
                    result[0] = String(raw, Charsets.ISO_8859_1)
                    return
                }
                // c is an Int accumulator and each stored byte keeps only its low 8 bits; signed
                // buf entries can lower c, and i is first read at 4 - 3 * sum.
                c += buf!![i]
            }
        }
    }
}
