/*
 * Supplies composable content that shows a success screen. invoke forwards to Content, which
 * honours Compose's skip flags, wraps the work in trace events while tracing is on, and reads a
 * configuration id and a message from the activity's view model before calling showSuccess. The
 * trace name comes from decodeString. It maps the companion's key words through a static method
 * found by reflection, runs each pair of ints through sixteen rounds of a block routine, and
 * unpacks the results into chars. decodeLiteral supplies the method names for those reflective
 * lookups. Resolved methods are kept in ReflectionCache and are looked up again only when the
 * cache has no entry for their key.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Holds the activity whose viewModelv3 provides the shown data; arity 2 matches the (Composer,
 * Int) shape that Compose uses for compiled composable lambdas.
 */
internal class ContentLambda(private val activity: LinkCardOptionsActivity) :
    Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        val step = tokenCounter + 17
        tokenIndex = step % 128
        Content(p1, p2)
        // From the initial counters (tokenCounter 0, tokenIndex 1), step is 17 and tokenIndex
        // becomes 17, or 37 if Content takes its first branch; after is then 26 or 46, both even,
        // so the first call does not throw.
        val after = tokenIndex + 9
        tokenCounter = after % 128
        if (after % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    fun Content(composer: Composer, changed: Int) {
        // Compose passes change flags in changed; a masked value of 2 means the caller reports no
        // changed inputs, so a skipping composer can jump to the group end without running the
        // body.
        if ((changed and 0xb) == 2) {
            val step = tokenCounter + 37
            tokenIndex = step % 128
            if (step % 2 == 0) {
                composer.skipping
                throw NullPointerException()
            }
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // The trace started here is closed by traceEventEnd at the bottom; both are guarded by
        // isTraceInProgress, so nothing is recorded when tracing is off.
        if (isTraceInProgress()) {
            val step = tokenIndex + 43
            tokenCounter = step % 128
            if (step % 2 != 0) {
                // decodeString returns at its first check for an empty array, so the length
                // computed below does not change the result here.
                val encoded = intArrayOf()
                val threadTime = SystemClock.currentThreadTimeMillis()
                // The signum of the thread CPU time picks the shift: a time of 0 or more gives a
                // shift of 1, so 6436 ushr 1 = 3218.
                val traceLength = 6436 ushr (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                val traceName = arrayOfNulls<Any>(1)
                decodeString(encoded, traceLength, traceName)
                traceEventStart(-3703587, changed, -1, (traceName[0] as String).intern())
            } else {
                val encoded = intArrayOf()
                val threadTime = SystemClock.currentThreadTimeMillis()
                // Same signum: for a time of 0 or more this gives 1 + 145 = 146.
                val traceLength = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 145
                val traceName = arrayOfNulls<Any>(1)
                decodeString(encoded, traceLength, traceName)
                traceEventStart(-3703587, changed, -1, (traceName[0] as String).intern())
            }
        }
        // Both values are read before the screen lambda is built, so the lambda captures fixed
        // values for this composition.
        val configurationId = activity.viewModelv3.getConfigurationId()
        val viewModel = activity.viewModelv3
        // The dispatch call receives the view model and its identity hash; the result is cast to
        // String, so a non-String return throws ClassCastException.
        val message = PushProvisionViewModel2.dispatch(arrayOf<Any?>(viewModel),
                            -539205318,
                                    539205334,
                            System.identityHashCode(viewModel)) as String
        // showSuccess (SuccessScreen.kt) is @Composable: it is called through its compiled (Composer, Int) form
        val screen: @Composable () -> Unit = { showSuccess(configurationId, message) }
        // Passing 0 as the changed flags gives the lambda no indication that its inputs are
        // unchanged.
        @Suppress("UNCHECKED_CAST")
        (screen as Function2<Composer, Int, Unit>).invoke(composer, 0)
        // Closes the trace event opened above.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        /**
         * Byte table that decodeLiteral reads; init sets it to an empty array, so it is non-null
         * but has no entries.
         */
        @Suppress("ObjectPropertyName")
        private var tokenValues: ByteArray? = null

        private var literalSeed = 0

        private var tokenCounterAlt = 0

        /**
         * Words that decodeString maps through the reflected method to build its key; init sets an
         * empty array.
         */
        @Suppress("ObjectPropertyName")
        private var keyWords: IntArray? = null

        private var tokenIndexAlt: Int = 1

        /**
         * invoke and Content roll tokenCounter and tokenIndex, and decodeString rolls the Alt
         * pair; all stay in 0..127 because each update takes % 128 of a non-negative sum.
         */
        private var tokenCounter: Int = 0

        private var tokenIndex: Int = 1

        init {
            tokenValues = ByteArray(0)
            literalSeed = 219
            tokenCounterAlt = 0
            keyWords = IntArray(0)
            tokenIndexAlt = 1
            tokenCounter = 0
            tokenIndex = 1
        }

        // Deciphers the encoded blocks in strings and stores the first length chars in strArray[0]
        private fun decodeString(strings: IntArray, length: Int, strArray: Array<Any?>) {
            // Empty input returns before any cipher or reflection work.
            if (strings.isEmpty()) { strArray[0] = ""; return }
            val blockCipher = BlockCipher()
            val buffer = CharArray(4)
            // Each Int carries two chars, high 16 bits then low 16 bits, so n ints yield 2n chars.
            val decodedChars = CharArray(strings.size * 2)
            var keys = keyWords
            // This first pass replaces each key word with the result of a static int-to-int method
            // resolved by reflection; only the size of its result is used afterwards.
            if (keys != null) {
                val step = tokenCounterAlt + 65
                tokenIndexAlt = step % 128
                val size: Int
                val mapped: IntArray
                if (step % 2 == 0) {
                    size = keys.size
                    mapped = IntArray(size)
                } else {
                    size = keys.size
                    mapped = IntArray(size)
                }
                for (k in 0 until size) {
                    val word = keys[k]
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(word)
                        // A cache hit skips class resolution and getMethod; on a miss the resolved
                        // Method is stored under the same key for later calls.
                        var method: Any? = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.resolveClass(
                                (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 864,
                                35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (View.MeasureSpec.makeMeasureSpec(0, 0) + 43571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeLiteral(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    mapped[k] = value
                }
                keys = mapped
            }
            val keyCount = keys!!.size
            val expandedKey = IntArray(keyCount)
            // This second pass repeats the mapping, and its output is what is copied into
            // expandedKey, so both passes must yield the same length.
            var source = keyWords
            if (source != null) {
                val step = tokenIndexAlt + 59
                val next = step % 128
                tokenCounterAlt = next
                val size = source.size
                val mapped = IntArray(size)
                val nextStep = next + 121
                tokenIndexAlt = nextStep % 128
                for (k in 0 until size) {
                    val wordStep = tokenCounterAlt + 91
                    tokenIndexAlt = wordStep % 128
                    val word = source[k]
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(word)
                        var method: Any? = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ReflectionCache.resolveClass(
                                865 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                AndroidCharacter.getMirror('0').code - 13,
                                (KeyEvent.getDeadChar(0, 0) + 43571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeLiteral(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    mapped[k] = value
                }
                source = mapped
            }
            // keyCount entries are copied; the rounds read expandedKey[0] through expandedKey[17],
            // so non-empty input needs at least 18 key words.
            System.arraycopy(source, 0, expandedKey, 0, keyCount)
            blockCipher.blockIndex = 0
            // Each iteration reads strings[blockIndex + 1], so the input must hold whole pairs of
            // ints.
            while (blockCipher.blockIndex < strings.size) {
                val step = tokenCounterAlt + 123
                tokenIndexAlt = step % 128
                buffer[0] = (strings[blockCipher.blockIndex] shr 16).toChar()
                buffer[1] = strings[blockCipher.blockIndex].toChar()
                buffer[2] = (strings[blockCipher.blockIndex + 1] shr 16).toChar()
                buffer[3] = strings[blockCipher.blockIndex + 1].toChar()
                // Rebuilds the two 32-bit halves from the four chars.
                blockCipher.left = (buffer[0].code shl 16) + buffer[1].code
                blockCipher.right = (buffer[2].code shl 16) + buffer[3].code
                BlockCipher.expandKey(expandedKey)
                // In each of the sixteen rounds, left is xored with a key word and passed through
                // round and a reflected helper; the halves then swap, with right taking the
                // helper's result.
                for (j in 0 until 16) {
                    val roundStep = tokenIndexAlt + 43
                    tokenCounterAlt = roundStep % 128
                    blockCipher.left = blockCipher.left xor expandedKey[j]
                    val mixed = BlockCipher.round(blockCipher.left)
                    val value: Int
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = blockCipher
                        args[2] = blockCipher
                        args[1] = mixed
                        args[0] = blockCipher
                        var method: Any? = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                1535 - (ViewConfiguration.getEdgeSlop() shr 16),
                                View.getDefaultSize(0, 0) + 35,
                                (Process.myPid() shr 22).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeLiteral(0, 0, 1, name)
                            method = owner.getMethod(name[0] as String, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        // The helper receives the cipher state three times plus the mixed value
                        // and returns the new right half.
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    blockCipher.left = blockCipher.right
                    blockCipher.right = value
                }
                // Undoing the last swap and xoring with key words 16 and 17 completes the block.
                val swap = blockCipher.left
                blockCipher.left = blockCipher.right
                blockCipher.right = swap
                blockCipher.right = blockCipher.right xor expandedKey[16]
                blockCipher.left = blockCipher.left xor expandedKey[17]

                // ushr splits each half into two 16-bit chars without sign extension.
                buffer[0] = (blockCipher.left ushr 16).toChar()
                buffer[1] = blockCipher.left.toChar()
                buffer[2] = (blockCipher.right ushr 16).toChar()
                buffer[3] = blockCipher.right.toChar()
                BlockCipher.expandKey(expandedKey)
                // Four chars land at blockIndex * 2, matching two chars per input Int; blockIndex
                // 2, for example, writes chars 4 to 7.
                decodedChars[blockCipher.blockIndex * 2] = buffer[0]
                decodedChars[blockCipher.blockIndex * 2 + 1] = buffer[1]
                decodedChars[blockCipher.blockIndex * 2 + 2] = buffer[2]
                decodedChars[blockCipher.blockIndex * 2 + 3] = buffer[3]
                // Advances the block index of the cipher state
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = blockCipher
                    args[0] = blockCipher
                    var method: Any? = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1925,
                            36 - View.MeasureSpec.getSize(0),
                            (-16764100 - Color.rgb(0, 0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(0, 0, 2, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // length must not exceed decodedChars.size, which is 2 × strings.size, or the String
            // constructor throws an index exception.
            strArray[0] = String(decodedChars, 0, length)
        }

        // Builds a method name from the byte table and stores it in strArray[0]
        private fun decodeLiteral(length: Short, position: Byte, headerSize: Byte, strArray: Array<Any?>) {
            val values = tokenValues
            // bufIndex starts at 101 minus headerSize, and each step adds the next table byte, so
            // every output byte is a running sum.
            var bufIndex = 101 - headerSize
            // Each unit of position skips four table entries, after a leading four.
            var pos = position.toInt() * 4 + 4
            // The buffer holds one start byte plus four bytes for each unit of length.
            val buf = ByteArray(length * 4 + 1)
            var i = -1
            // Without a byte table the start offset goes into the first byte
            if (values == null) {
                val next = pos + 1
                i = -1
                bufIndex = pos + bufIndex
                pos = next
            }
            while (true) {
                buf[++i] = bufIndex.toByte()
                // The check comes after the store, so a length of 0 writes only the start byte;
                // otherwise length × 4 table bytes are consumed from pos.
                if (i == length * 4) break
                bufIndex += values!![pos++].toInt()
            }
            // ISO-8859-1 maps each byte to one char, so the name has exactly as many chars as the
            // buffer has bytes.
            strArray[0] = buf.toString(Charsets.ISO_8859_1)
        }
    }
}
