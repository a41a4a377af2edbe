/*
 * Sets a node's pane title to a string produced at runtime by a character-by-character decoder.
 * The object holds counters that each step rewrites modulo 128, plus nameBytes and keyMask, which
 * init prepares. invoke applies applyPaneSemantics, which derives a key from the tap timeout and
 * passes it to decryptString. decryptString transforms each character through two methods found by
 * reflection, whose names decodeName builds from nameBytes. The Method objects are cached in
 * ReflectionRegistry.methodCache. initNameBytes and initKeyMask must run before any decode, since
 * both loops read those fields.
 */
package com.pelvinex.android.vdca.app.compose

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.paneTitle
import com.pelvinex.android.vdca.app.reflect.ReflectionRegistry
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

object PaneTitleSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Offset table that decodeName walks; its byte at index 2 also selects which method name is
     * built.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * XORed, together with a fixed constant, into every transformed value before it becomes a
     * character.
     */
    private var keyMask = 0L
    /**
     * Each step sets one counter to (other counter + constant) % 128, so all four stay within
     * 0..127 and cannot overflow.
     */
    private var decodeCounter = 0
    private var decodeStep = 0
    private var invokeCounter = 0
    private var applyStep = 0

    /**
     * Decoder inputs are set before the counters are seeded; invokeCounter ends as (1 + 39) % 128
     * = 40.
     */
    init {
        initNameBytes()
        decodeCounter = 0
        decodeStep = 1
        invokeCounter = 0
        applyStep = 1
        initKeyMask()
        val next = applyStep + 39
        invokeCounter = next % 128
    }

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // With invokeCounter at 40, applyStep becomes (40 + 21) % 128 = 61.
        val next = invokeCounter + 21
        applyStep = next % 128
        val parity = next % 2
        receiver.applyPaneSemantics()
        if (parity == 0) {
            throw NullPointerException()
        }
    }

    fun SemanticsPropertyReceiver.applyPaneSemantics() {
        var next = applyStep + 11
        invokeCounter = next % 128
        // A tap timeout below 65536 ms shifts to 0, so the key is 19181; intern makes equal titles
        // share one String instance.
        val key = 19181 - (ViewConfiguration.getTapTimeout() shr 16)
        paneTitle = decryptString("", key).intern()
        next = applyStep + 19
        invokeCounter = next % 128
        if (next % 2 != 0) {
            val trap = 74 / 0
        }
    }

    // Decodes an encoded string through helper methods resolved by reflection.
    private fun decryptString(
        data: String?,
        key: Int,
    ): String {
        // A null input leaves resolvedData null, so the !! below throws a NullPointerException
        // before any decoding.
        val resolvedData: CharArray? = if (data != null) {
            val next = decodeStep + 99
            decodeCounter = next % 128
            data.toCharArray()
        } else {
            null
        }
        // DecodeState carries the key and the current index, and it is passed to each reflective
        // helper as both object arguments.
        val decodedData = DecodeState()
        decodedData.key = key
        val length = resolvedData!!.size
        // The first pass fills values with one masked Long per character, and the second pass
        // turns them into chars.
        val values = LongArray(length)
        decodedData.index = 0
        var failure: Throwable? = null
        // Nothing here increments decodedData.index. Progress through both passes depends on the
        // helper invoked with (decodedData, decodedData). The loop ends only by finishing or by
        // catching a Throwable.
        while (true) {
            // Once every index has been transformed, the second pass restarts at index 0 and
            // copies each stored value into finalData.
            if (decodedData.index >= resolvedData.size) {
                val finalData = CharArray(length)
                decodedData.index = 0
                val next = decodeStep + 59
                decodeCounter = next % 128
                while (true) {
                    if (decodedData.index >= resolvedData.size) {
                        return String(finalData)
                    }
                    // The Long is narrowed to Int and then to a 16-bit char, so only the low 16
                    // bits of each value survive.
                    finalData[decodedData.index] = values[decodedData.index].toInt().toChar()
                    try {
                        // Lookups are cached under fixed integer keys, so loading the class and
                        // decoding the name happen only on the first miss for each key.
                        var cachedMethod = ReflectionRegistry.methodCache[-1786619497]
                        if (cachedMethod == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val targetClass = ReflectionRegistry.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1855,
                                35 - Color.blue(0),
                                (ImageFormat.getBitsPerPixel(0) + 27147).toChar(),
                            ) as Class<*>
                            val first = (nameBytes!![2] - 1).toByte()
                            cachedMethod = targetClass.getMethod(
                                decodeName(first, first.toShort(), first.toInt()),
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectionRegistry.methodCache[-1786619497] = cachedMethod
                        }
                        (cachedMethod as Method).invoke(null, decodedData, decodedData)
                    } catch (e: Throwable) {
                        // A failure in the second pass breaks its loop, and the outer break then
                        // skips straight to the rethrow below.
                        failure = e
                        break
                    }
                }
                break
            }
            val next = decodeCounter + 73
            decodeStep = next % 128
            val currentIndex = decodedData.index
            // The character's UTF-16 code is passed as the Int argument to the transform helper.
            val currentState = resolvedData[decodedData.index]
            val decodedValue: Long = try {
                var cachedMethod = ReflectionRegistry.methodCache[-1316029800]
                if (cachedMethod == null) {
                    val targetClass = ReflectionRegistry.loadClass(
                        Color.blue(0) + 312,
                        34 - ExpandableListView.getPackedPositionType(0L),
                        (Color.rgb(0, 0, 0) + 16804828).toChar(),
                    ) as Class<*>
                    val seed = nameBytes!![2]
                    val first = (seed - 1).toByte()
                    cachedMethod = targetClass.getMethod(
                        decodeName(first, first.toShort(), seed.toInt()),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java,
                    )
                    ReflectionRegistry.methodCache[-1316029800] = cachedMethod
                }
                (cachedMethod as Method).invoke(null, currentState.code, decodedData, decodedData) as Long
            } catch (e: Throwable) {
                failure = e
                break
            }
            // keyMask is fixed once init has run, so every character is XORed with the same
            // combined mask.
            values[currentIndex] = decodedValue xor (keyMask xor 0x9c04dede05516d4L)
            try {
                var cachedMethod = ReflectionRegistry.methodCache[-1786619497]
                if (cachedMethod == null) {
                    val targetClass = ReflectionRegistry.loadClass(
                        TextUtils.indexOf("", '0', 0) + 1856,
                        34 - TextUtils.lastIndexOf("", '0', 0),
                        (Color.alpha(0) + 27146).toChar(),
                    ) as Class<*>
                    val first = (nameBytes!![2] - 1).toByte()
                    cachedMethod = targetClass.getMethod(
                        decodeName(first, first.toShort(), first.toInt()),
                        Any::class.java,
                        Any::class.java,
                    )
                    ReflectionRegistry.methodCache[-1786619497] = cachedMethod
                }
                (cachedMethod as Method).invoke(null, decodedData, decodedData)
            } catch (e: Throwable) {
                failure = e
                break
            }
        }
        // Reached only after a caught failure; a wrapped cause, such as the target exception of a
        // reflective invoke, is thrown in place of the wrapper.
        val error = failure!!
        val cause = error.cause
        if (cause != null) {
            throw cause
        }
        throw error
    }

    /**
     * Must run before decryptString, which mixes this mask into every value.
     */
    internal fun initKeyMask() {
        keyMask = -7377417781912075617L
    }

    // Builds a method name from the offsets stored in nameBytes.
    private fun decodeName(
        start: Byte,
        size: Short,
        seed: Int,
    ): String {
        // Produces size * 2 + 1 bytes. The first byte is seed * 3 + 102, and each later byte
        // subtracts the next nameBytes entry, reading from index start * 4 + 4. For start 0, size
        // 1 and seed 0, that gives 3 bytes, starting from 102 and reading indices 4 and 5.
        val length = size * 2 + 1
        var index = start * 4 + 4
        var value = seed * 3 + 102
        val source = nameBytes
        val result = ByteArray(length)
        var position: Int
        // When nameBytes is null, the first value becomes length minus the start index and reading
        // starts one byte later. Unless length is 1, the !! in the loop then throws.
        if (source == null) {
            var nextIndex = index
            nextIndex++
            position = 0
            value = -index + length
            index = nextIndex
        } else {
            position = 0
        }
        while (true) {
            // value accumulates as an Int, and toByte keeps only its low 8 bits, so results
            // outside -128..127 wrap.
            result[position] = value.toByte()
            if (++position == length) {
                // ISO-8859-1 maps each byte, including negative ones, to exactly one char.
                return String(result, Charsets.ISO_8859_1)
            }
            val delta = source!![index]
            index++
            value = -delta + value
        }
    }

    internal fun initNameBytes() {
        // Sets the table that decodeName reads; it must be in place before any decode.
        nameBytes = byteArrayOf()
        nameSeed = 97
    }
}
