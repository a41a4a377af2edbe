/*
 * Builds an ordered list of bundle-processing steps for one model source and runs them as a
 * pipeline, where each step receives the Bundle returned by the one before it, starting from a new
 * empty Bundle. addStep must come first and only once, and appendStep only works after it. A
 * second addStep, an appendStep on an empty chain, or running an empty chain throws
 * ModelException. A successful run clears the steps but leaves started set, so the same instance
 * then rejects both add methods and a new chain has to come from create(). The companion builds
 * the exception messages from character pairs through helper methods it looks up by reflection and
 * caches.
 */
package com.pelvinex.android.vdca.app.config3

import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.model.ModelException
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import java.lang.reflect.Method

/**
 * Chain of [BundleProcessor] steps that pass a [Bundle] along for one [ModelSource].
 */
class StepChain {
    /**
     * Erasure means the unchecked casts below accept a processor of any source type, so the same
     * data value can be handed to every step.
     */
    private val steps = ArrayList<BundleProcessor<ModelSource<out ModelItem>>>()
    /**
     * Nothing ever resets this flag, not even runSteps.
     */
    private var started = false

    /**
     * Adds the first [BundleProcessor] of the processing chain
     */
    @Suppress("UNCHECKED_CAST")
    fun addStep(processor: BundleProcessor<*>): StepChain {
        // Only the first step may be added this way
        if (!started) {
            started = true
        } else {
            throw ModelException(decrypt("", 29 - TextUtils.lastIndexOf("", '0', 0)).intern())
        }
        // The cast is not checked here, so a processor written for another source type is still
        // added.
        steps.add(processor as BundleProcessor<ModelSource<out ModelItem>>)
        return this
    }

    /**
     * Appends a subsequent processor to be used for this chain
     */
    @Suppress("UNCHECKED_CAST")
    fun appendStep(processor: BundleProcessor<*>): StepChain {
        // Only allow append when at least one step has been added
        if (steps.isNotEmpty()) {
            // Steps run in the order they were added, after the first one.
            steps.add(processor as BundleProcessor<ModelSource<out ModelItem>>)
        } else {
            throw ModelException(decrypt("", Color.red(0) + 29).intern())
        }
        return this
    }

    /**
     * Runs every step of the chain on the supplied [data], starting from an empty [Bundle],
     * and clears the chain afterwards.
     */
    suspend fun runSteps(data: ModelSource<out ModelItem>?) {
        // Ensure the chain is valid
        if (steps.isNotEmpty()) {
            // Each step receives the bundle returned by the previous one
            steps.fold<BundleProcessor<ModelSource<out ModelItem>>, Bundle>(Bundle()) { acc, step -> step.transformBundle(data, acc) }
            // This is reached only if every step returned. If a step throws, the steps stay in the
            // list.
            steps.clear()
        } else {
            // When the list is empty, no step runs and only the exception is produced.
            throw ModelException(decrypt("", 18 - (ViewConfiguration.getTouchSlop() shr 8)).intern())
        }
    }

    companion object Companion {
        private const val SECOND_MIX_KEY = '\u8a7c'
        private const val SECOND_SHIFT_KEY = '\u0c51'
        private const val FIRST_MIX_KEY = '\uf500'
        private const val FIRST_SHIFT_KEY = '\u9fb3'
        /**
         * keyBits masks with 0xFFFF, so only the low 16 bits of this mask affect the result.
         */
        private const val KEY_MASK = 0xd8f775ed9f111d2L
        private const val MIX_METHOD_ID = -1116243548
        private const val ADVANCE_METHOD_ID = -937935772
        /**
         * Because the table is empty, methodName can only return when count is 0, before any table
         * read.
         */
        private val NAME_TABLE = byteArrayOf()

        fun create(): StepChain {
            return StepChain()
        }

        // Lower 16 bits of a key combined with the mask
        private fun keyBits(key: Char): Int = (key.code.toLong() xor KEY_MASK).toInt() and 0xFFFF

        // Decodes an obfuscated string in pairs of characters, 16 rounds per pair,
        // using helper methods loaded through reflection
        private fun decrypt(encoded: String, length: Int): String {
            // Empty input gives an empty result whatever length is asked for.
            if (encoded == "") return ""
            val input = encoded.toCharArray()
            // The loop never changes index itself. It moves on only through the reflected call at
            // the end of each pass.
            val position = Position2()
            val output = CharArray(input.size)
            position.index = 0
            val pair = CharArray(2)
            while (position.index < input.size) {
                pair[0] = input[position.index]
                // Characters are read two at a time, so the input length must be even, or this
                // read goes past the end.
                pair[1] = input[position.index + 1]
                // The running sum goes down by 40503 each round. It is 58224 in round 0 and 17721
                // in round 1, and Int arithmetic wraps in later rounds.
                var sum = 58224
                for (round in 0 until 16) {
                    val first = pair[0]
                    val firstMixed = (first.code + sum) xor ((first.code shl 4) + keyBits(FIRST_MIX_KEY))
                    pair[1] = try {
                        // Looks in the cache first. On a miss, it loads the class, takes its
                        // four-int static method and stores it, and later pairs reuse it.
                        val method = (ReflectionCache.methodCache[MIX_METHOD_ID] ?: run {
                            val minVolume = AudioTrack.getMinVolume()
                            val loaded = (ReflectionCache.loadClass(
                                103 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                View.getDefaultSize(0, 0) + 35,
                                TextUtils.indexOf("", "").toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[MIX_METHOD_ID] = loaded
                            loaded
                        }) as Method
                        method.invoke(null, pair[1].code, firstMixed, first.code ushr 5, FIRST_SHIFT_KEY.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause when the reflected call wrapped one, so callers see
                        // the helper's own exception.
                        throw e.cause ?: e
                    }
                    // This half needs the pair[1] just produced above, so the two halves cannot
                    // swap order.
                    val second = pair[0]
                    val mixed = pair[1]
                    val secondMixed = (mixed.code + sum) xor ((mixed.code shl 4) + keyBits(SECOND_MIX_KEY))
                    pair[0] = try {
                        // Uses the same cache key as the first half, so this lookup is normally a
                        // hit.
                        val method = (ReflectionCache.methodCache[MIX_METHOD_ID] ?: run {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val loaded = (ReflectionCache.loadClass(
                                103 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                                (MotionEvent.axisFromString("") + 1).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[MIX_METHOD_ID] = loaded
                            loaded
                        }) as Method
                        method.invoke(null, second.code, secondMixed, mixed.code ushr 5, SECOND_SHIFT_KEY.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    sum -= 40503
                }
                // After 16 rounds, the pair goes back into the same two slots it was read from.
                output[position.index] = pair[0]
                output[position.index + 1] = pair[1]
                try {
                    val method = (ReflectionCache.methodCache[ADVANCE_METHOD_ID] ?: run {
                        val loaded = ReflectionCache.loadClass(
                            1143 - (ViewConfiguration.getTapTimeout() shr 16),
                            (ViewConfiguration.getTapTimeout() shr 16) + 35,
                            ((KeyEvent.getMaxKeyCode() shr 16) + 24942).toChar()) as Class<*>
                        // methodName(0, 0, 0) gives a one-character name from the byte value 114,
                        // and its two Object parameters both receive the position.
                        val found = loaded.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[ADVANCE_METHOD_ID] = found
                        found
                    }) as Method
                    // Moves the position on to the next pair
                    method.invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must be between 0 and the input size, or the String constructor throws.
            return String(output, 0, length)
        }

        // Builds a method name from the name table
        private fun methodName(offset: Int, start: Int, count: Int): String {
            // With offset 0, the first table read is at index 4, because index is incremented
            // before each read.
            var index = 3 - offset * 3
            var value = 114 - start * 4
            val table = NAME_TABLE
            // The name has count * 4 + 1 bytes. Each byte after the first adds the next table
            // entry to the previous byte value.
            val last = count * 4
            val bytes = ByteArray(last + 1)
            var written = 0
            while (true) {
                index++
                bytes[written] = value.toByte()
                if (written == last) {
                    // ISO-8859-1 maps each byte to exactly one char.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val next = table[index]
                written++
                value += next
            }
        }
    }
}
