/*
 * Renders the card-on-file screen as the content of a navigation destination. invoke is the
 * four-argument entry point that the navigation host calls. It delegates to Content, which runs
 * AppNavHost.CardOnFileScreen inside optional Compose trace events. Both methods step two shared
 * counters, stateC and stateD, held in the companion object. Their parity decides whether the
 * screen is drawn or a NullPointerException is thrown. The trace section name comes from decrypt,
 * a block decoder. decrypt looks up its helper methods reflectively once and caches them in
 * ReflectionCache.methodCache, and it draws on decodeString for method names and on ext for key
 * material.
 */
package com.pelvinex.android.vdca.app.navigation2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.pelvinex.android.vdca.app.navigation3.AppNavHost
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher

import java.lang.reflect.Method

import kotlin.jvm.internal.Lambda

/**
 * The controller, view model and item model are only captured here; Content hands all three
 * unchanged to CardOnFileScreen on every composition. The Lambda arity of 4 matches the Function4
 * signature.
 */
internal class NavHostContent4(private val isSessionActive: NavHostController, private val param: PaymentViewModel, private val dialogInteractionHelper: ItemModel) : Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> {
    public override final fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry, composer: Composer?, changed: Int): Unit {
        val remainder = 2 % 2
        // stateC and stateD are always reduced modulo 128, so they stay in 0..127. With the
        // initial stateD of 1, entryStep is 110 and stateC becomes 110.
        val entryStep = stateD + 109
        stateC = entryStep % 128
        val entryParity = entryStep % 2
        // Content reads stateD, which this method has not changed yet, and may overwrite stateC
        // before the exit step below uses it.
        Content(animatedContentScope, navBackStackEntry, composer, changed)
        val unit = Unit
        // Example: after an untraced Content call, stateC is 62, so exitStep is 63. That is odd,
        // so the call returns and stateD becomes 63. The next Content step is then 63 + 61 = 124,
        // which is even again.
        val exitStep = stateC + 1
        stateD = exitStep % 128
        if (exitStep % 2 == 0) {
            throw NullPointerException()
        }
        return unit
    }
    /**
     * Composable body of the destination: changed is the Compose change bitmask forwarded to
     * traceEventStart, and composer must be non-null because it is dereferenced with !!.
     */
    fun Content(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry, composer: Composer?, changed: Int): Unit {
        val remainder = 2 % 2
        val step = stateD + 61
        stateC = step % 128
        // Only an even step reaches the screen. With stateD at 1 the step is 62, so the first call
        // takes this branch; an odd step falls through to the NullPointerException below.
        if (step % 2 == 0) {
            if (isTraceInProgress()) {
                val encoded = intArrayOf()
                val nameLength = AndroidCharacter.getMirror('0').code + 80
                val decoded = arrayOfNulls<Any>(1)
                // decrypt writes its result into decoded[0], which is cast to String for the trace
                // section name; intern() makes repeated calls share one String instance.
                decrypt(encoded, nameLength, decoded)
                traceEventStart(-91336352, changed, -1, (decoded[0] as String).intern())
                val traceStep = stateD + 25
                stateC = traceStep % 128
                val traceParity = traceStep % 2
            }
            (@Composable { AppNavHost.CardOnFileScreen(isSessionActive, param, dialogInteractionHelper) } as (Composer, Int) -> Unit)(composer!!, 584)
            // The end event is emitted only if tracing is still active, matching the start event
            // above; if tracing began mid-call, no start event exists for it.
            if (isTraceInProgress()) {
                traceEventEnd()
                val endStep = stateD + 123
                stateC = endStep % 128
                val endParity = endStep % 2
            }
            return
        }
        isTraceInProgress()
        throw NullPointerException()
    }
    companion object {
        /**
         * Shared state for the whole class. encodedBytes and keySeed are set by initKeys, and ext
         * holds the key material that decrypt expands. stateA and stateB step inside decrypt,
         * while stateC and stateD step across invoke and Content.
         */
        private var encodedBytes: ByteArray? = null
        private var keySeed: Int = 0
        private var ext: IntArray? = null
        private var stateA: Int = 0
        private var stateB: Int = 0
        private var stateC: Int = 0
        private var stateD: Int = 0

        init {
            // initKeys must run first so that encodedBytes is assigned before decodeString reads
            // it during any later decrypt call.
            initKeys()
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            ext = intArrayOf()
        }

        // Decodes a block-encrypted string; method names are resolved reflectively and cached.
        private fun decrypt(data: IntArray, length: Int, objectArray: Array<Any?>): Unit {
            val remainder = 2 % 2
            // BlockCipher carries the working halves (left, right) and the block index through the
            // loop below, and it is passed to the reflectively called helpers.
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each input Int yields two 16-bit chars, so the output buffer is twice the input
            // length; data is consumed in pairs of Ints, one 64-bit block per pair.
            val chars = CharArray(data.size * 2)
            var keys = ext
            // First pass: every key in ext is mapped through a cached static Int-to-Int method.
            // Its result array is used only for totalKeys below.
            if (keys != null) {
                val step = stateA + 41
                stateB = step % 128
                val keyCount: Int
                val expanded: IntArray
                var i: Int
                if (step % 2 == 0) {
                    keyCount = keys.size
                    expanded = IntArray(keyCount)
                    i = 1
                } else {
                    keyCount = keys.size
                    expanded = IntArray(keyCount)
                    i = 0
                }
                while (i < keyCount) {
                    val branch = stateB + 59
                    stateA = branch % 128
                    if (branch % 2 != 0) {
                        val key = keys[i]
                        val transformed = try {
                            // The Method is resolved once per process: the class comes from
                            // ReflectionCache.loadClass, the name from decodeString, and the
                            // result is stored under this integer key for every later call.
                            var method = ReflectionCache.methodCache[1145060368]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(865 - Color.argb(0, 0, 0, 0),
                                        35 - TextUtils.indexOf("", "", 0, 0),
                                        (ImageFormat.getBitsPerPixel(0) + 43572).toChar()) as Class<*>
                                val b1: Byte = 0
                                val b2: Byte = b1
                                val names = arrayOfNulls<Any>(1)
                                decodeString(b1, b2.toInt(), b2.toInt(), names)
                                method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1145060368] = method
                            }
                            (method as Method).invoke(null, key) as Int
                        } catch (t: Throwable) {
                            // Method.invoke wraps the target's exception in
                            // InvocationTargetException; rethrowing the cause lets the original
                            // exception reach the caller.
                            throw t.cause ?: t
                        }
                        expanded[i] = transformed
                        continue
                    }
                    val key = keys[i]
                    val transformed = try {
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(Drawable.resolveOpacity(0, 0) + 865,
                                    View.MeasureSpec.getMode(0) + 35,
                                    (43570 - TextUtils.lastIndexOf("", '0')).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val names = arrayOfNulls<Any>(1)
                            decodeString(b1, b2.toInt(), b2.toInt(), names)
                            method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    expanded[i] = transformed
                    i++
                }
                keys = expanded
            }
            // totalKeys fixes how many round keys are used; the block loop reads indices 0 through
            // 17, so at least 18 keys are needed.
            val totalKeys = keys!!.size
            val roundKeys = IntArray(totalKeys)
            // Second pass over ext with the same cached mapping method; this expanded array, not
            // the first one, supplies the round keys.
            var source = ext
            if (source != null) {
                val step = stateB + 41
                stateA = step % 128
                val parity = step % 2
                val sourceCount = source.size
                val expanded = IntArray(sourceCount)
                var i = 0
                while (i < sourceCount) {
                    val branch = stateA + 19
                    stateB = branch % 128
                    if (branch % 2 == 0) {
                        val key = source[i]
                        val transformed = try {
                            var method = ReflectionCache.methodCache[1145060368]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(865 - ExpandableListView.getPackedPositionType(0L),
                                        35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        (43570 - ImageFormat.getBitsPerPixel(0)).toChar()) as Class<*>
                                val b1: Byte = 0
                                val b2: Byte = b1
                                val names = arrayOfNulls<Any>(1)
                                decodeString(b1, b2.toInt(), b2.toInt(), names)
                                method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1145060368] = method
                            }
                            (method as Method).invoke(null, key) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        expanded[i] = transformed
                        i = i shr 1
                    } else {
                        val key = source[i]
                        val transformed = try {
                            var method = ReflectionCache.methodCache[1145060368]
                            if (method == null) {
                                val classId = 865 - Color.argb(0, 0, 0, 0)
                                val nameLength = TextUtils.lastIndexOf("", '0', 0, 0) + 36
                                val pointLength = PointF.length(0.0F, 0.0F)
                                val type = ReflectionCache.loadClass(classId, nameLength,
                                        ((if (pointLength > 0.0F) 1 else if (pointLength == 0.0F) 0 else -1) + 43571).toChar()) as Class<*>
                                val b1: Byte = 0
                                val b2: Byte = b1
                                val names = arrayOfNulls<Any>(1)
                                decodeString(b1, b2.toInt(), b2.toInt(), names)
                                method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1145060368] = method
                            }
                            (method as Method).invoke(null, key) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        expanded[i] = transformed
                        i++
                    }
                }
                source = expanded
            }
            // Copies exactly totalKeys entries; both passes start from ext, so the source holds
            // the same number of keys.
            System.arraycopy(source, 0, roundKeys, 0, totalKeys)
            cipher.index = 0
            // One iteration per 64-bit block: the two Ints at cipher.index are split into four
            // chars and joined into the 32-bit halves left and right.
            while (cipher.index < data.size) {
                val step = stateA + 107
                stateB = step % 128
                val parity = step % 2
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // Reversing the round keys before the rounds and again after them runs the
                // schedule backwards for this block and then restores the original order for the
                // next block.
                BlockCipher.reverseKeys(roundKeys)
                // Sixteen Feistel-style rounds: left is mixed with a round key and passed through
                // roundFunction. A cached reflective helper, given the cipher and the mixed value,
                // yields the new right half, and the old right becomes left.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = cipher
                        args[2] = cipher
                        args[1] = mixed
                        args[0] = cipher
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(1534 - TextUtils.indexOf("", '0', 0),
                                    View.resolveSize(0, 0) + 35,
                                    (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val names = arrayOfNulls<Any>(1)
                            decodeString(b1, b2.toInt(), (b2 + 1).toByte().toInt(), names)
                            method = type.getMethod(names[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-416496421] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // The swap undoes the exchange from the final round. Keys 16 and 17 are then XORed
                // into the halves as the closing whitening step.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor roundKeys[16]
                cipher.left = cipher.left xor roundKeys[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(roundKeys)
                // The four output chars of this block go to chars starting at cipher.index * 2,
                // which keeps output positions aligned with the two-chars-per-Int ratio.
                chars[cipher.index * 2] = block[0]
                chars[cipher.index * 2 + 1] = block[1]
                chars[cipher.index * 2 + 2] = block[2]
                chars[cipher.index * 2 + 3] = block[3]
                // A third cached helper is called with the cipher as both arguments after each
                // block; no other line in this loop changes cipher.index.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cipher
                    args[0] = cipher
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ReflectionCache.loadClass((if (packedPositionForGroup < 0L) -1
                                else if (packedPositionForGroup == 0L) 0 else 1) + 1925,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 37,
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 13116).toChar()) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val names = arrayOfNulls<Any>(1)
                        decodeString(b1, b2.toInt(), (b2 + 2).toByte().toInt(), names)
                        method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Only the first length chars become the result, which drops block padding; length
            // must not exceed data.size * 2.
            objectArray[0] = String(chars, 0, length)
        }
        private fun decodeString(indexSeed: Byte, lengthSeed: Int, charSeed: Int, objectArray: Array<Any?>): Unit {
            var index: Int
            // Builds a byte string by running sum: position starts at 4 - indexSeed * 3, the first
            // byte is 101 - charSeed, and each later byte adds the next encodedBytes entry to the
            // previous value.
            var position = 4 - indexSeed * 3
            var decodedChar = 101 - charSeed
            // The output length is 1 - lengthSeed * 2, so a lengthSeed of 0 gives a one-byte
            // result.
            val size = 1 - lengthSeed * 2
            val bArray = encodedBytes
            val decoded = ByteArray(size)
            // When no byte table is present, the first value is offset by the starting position,
            // and position is advanced.
            if (bArray == null) {
                index = 0
                decodedChar = position++ + decodedChar
            } else {
                index = 0
            }
            // The first byte is stored before any table access; with a size of 1 the loop breaks
            // straight away and never indexes bArray.
            while (true) {
                decoded[index] = decodedChar.toByte()
                index = index + 1
                if (index == size) break
                decodedChar = bArray!![position] + decodedChar
                position = position + 1
            }
            // ISO-8859-1 maps each byte to exactly one char, so the string length equals size.
            val string = String(decoded, Charsets.ISO_8859_1)
            objectArray[0] = string
        }
        private fun initKeys(): Unit {
            // Called only from the companion initializer, before any decoding.
            encodedBytes = byteArrayOf()
            keySeed = 52
        }
    }
}
