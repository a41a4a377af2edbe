/*
 * Saves a downloaded card bitmap through its owning DefaultCardImage and records where it was
 * saved. run passes the owner and bitmap to DefaultCardImage.dispatch, which returns the saved
 * PNG's path or null; only a non-null path is stored in SecureStore, followed by one log line.
 * decodeString builds that log text from cipherBytes or cipherShorts, using helper methods looked
 * up once by reflection and cached in ReflectionCache.methods. methodName supplies those helper
 * names. The tables and keys are mutable companion fields shared by every instance.
 */
package com.pelvinex.android.vdca.app.defaultcard

import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/**
 * Job that saves the default card art to app storage and stores the saved file's path in
 * [SecureStore].
 */
internal class CardArtSaveJob(
    private val owner: DefaultCardImage,
    private val bitmap: Bitmap
) {

    /**
     * Blocks on file I/O, because dispatch ends in saveCardArt; DefaultCardImage calls it only
     * from a coroutine on Dispatchers.IO.
     */
    fun run() {
        // dispatch forwards the array to saveFromArgs whatever the three int arguments are, and
        // saveFromArgs casts element 0 to DefaultCardImage and element 1 to Bitmap, so this order
        // is required. The result is null when saveCardArt caught an exception or its rename
        // failed.
        val artPath = DefaultCardImage.dispatch(
            arrayOf<Any?>(owner, bitmap), -374926738, 374926738, System.currentTimeMillis().toInt()
        ) as String?
        if (artPath != null) {
            // A null path skips both the store and the log, so SecureStore only ever receives a
            // path whose rename succeeded.
            SecureStore.storeValue(artPath)
            // decodeString returns nothing; it writes its string into out[0], which the cast below
            // depends on.
            val out = arrayOfNulls<Any>(1)
            decodeString(
                (ViewConfiguration.getKeyRepeatTimeout() shr 16) - 36,
                (65 - TextUtils.getCapsMode("", 0, 0)).toByte(),
                322330079 + AndroidCharacter.getMirror('0').code,
                (-1 - TextUtils.indexOf("", '0', 0)).toShort(),
                TextUtils.lastIndexOf("", '0', 0) - 372026465,
                out
            )
            HttpLogger.log((out[0] as String).intern())
        }
    }

    companion object {

        // 0xc96f82edaf51df83 as a signed long
        private const val XOR_MASK = -0x36907d1250ae207dL

        /**
         * Read only when cipherBytes is null. cipherBytes starts as a non-null array, so as
         * initialised the byte table is used.
         */
        private var cipherShorts: ShortArray? = null
        private var cipherBytes: ByteArray? = byteArrayOf()
        /**
         * These keys are used only after XOR with XOR_MASK and narrowing to Int; the results act
         * as an index offset (indexKey) and a value offset (valueKey). builderKey is passed to the
         * builder helper unchanged.
         */
        private var indexKey = -1182960671
        private var valueKey = -1353588812
        private var builderKey = 1134067158
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 17

        // Rebuilds an encoded string; the helper methods are looked up by reflection and cached.
        private fun decodeString(
            start: Int,
            mask: Byte,
            builderArg: Int,
            shift: Short,
            offset: Int,
            out: Array<Any?>
        ) {
            // slot is the cursor shared by the builder helper and the loop below: index is the
            // next table position, count is how many chars are done, and previous/current carry
            // the last decoded char.
            val slot = CharSlot()
            val builder = StringBuilder()
            val key = valueKey
            // The length comes first from a reflected (int, int) helper given start and valueKey.
            // A result of -1 means the length must instead be read from the table.
            var count: Int = try {
                // The Method is cached under a fixed key, so the class load and getMethod run once
                // per process. The table lookup further down reuses the same key and signature.
                var method = ReflectionCache.methods[846770629]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        934 - TextUtils.lastIndexOf("", '0', 0, 0),
                        35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        TextUtils.getTrimmedLength("").toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    methodName(0, 1, 0, name)
                    method = owner.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[846770629] = method
                }
                (method as Method).invoke(null, start, key) as Int
            } catch (e: Throwable) {
                // Reflection wraps the helper's exception in InvocationTargetException; rethrowing
                // the cause surfaces the real error. A Throwable with no cause is rethrown
                // unchanged.
                throw e.cause ?: e
            }
            // adjust is 1 only on the table-length path, and it moves the starting index one place
            // further.
            val adjust = if (count == -1) 1 else 0
            if (adjust != 0) {
                var decoded = cipherBytes
                if (decoded != null) {
                    val length = decoded.size
                    val copy = ByteArray(length)
                    for (index in 0 until length) {
                        val value = decoded[index]
                        copy[index] = try {
                            var method = ReflectionCache.methods[-1246920362]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    TextUtils.getOffsetBefore("", 0) + 935,
                                    Color.argb(0, 0, 0, 0) + 35,
                                    View.getDefaultSize(0, 0).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                methodName(0, 0, 0, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1246920362] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    decoded = copy
                }
                // decoded is non-null exactly when cipherBytes is, so this choice is byte table
                // versus short table.
                if (decoded != null) {
                    val bytes = cipherBytes
                    val currentIndexKey = indexKey
                    // The same (int, int) helper maps offset and indexKey to the table position
                    // that holds the length.
                    val position = try {
                        var method = ReflectionCache.methods[846770629]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ReflectionCache.loadClass(
                                935 - (Process.myPid() shr 22),
                                34 - TextUtils.indexOf("", '0'),
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 1, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[846770629] = method
                        }
                        (method as Method).invoke(null, offset, currentIndexKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The length is the unmasked byte plus the unmasked valueKey, truncated back
                    // to a signed byte, so it falls in -128..127. For example, a byte of 5 and a
                    // key of 2 give 7.
                    count = ((bytes!![position].toLong() xor XOR_MASK).toInt().toByte() +
                            (valueKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    // The short table is indexed directly at offset plus the unmasked indexKey,
                    // and the length is truncated to 16 bits.
                    count = ((cipherShorts!![offset + (indexKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                        .toInt().toShort() + (valueKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, and out[0] receives an empty builder.
            if (count > 0) {
                // Decoding walks backwards. For example, offset 10, count 4, unmasked indexKey 0
                // and adjust 0 give index 12. The first char comes from the helper, and the loop
                // then reads positions 12, 11 and 10.
                slot.index = offset + count - 2 + (indexKey.toLong() xor XOR_MASK).toInt() + adjust
                val currentBuilderKey = builderKey
                // Invoked with slot, builderArg, builderKey and builder; its result must be a
                // StringBuilder, or the cast below fails.
                val target = try {
                    var method = ReflectionCache.methods[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 277,
                            TextUtils.getOffsetAfter("", 0) + 35,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methods[-219123484] = method
                    }
                    (method as Method).invoke(null, slot, builderArg, currentBuilderKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(slot.current)
                // Each later char is a delta from the one before, so previous must be set before
                // the loop starts.
                slot.previous = slot.current
                var decoded = cipherBytes
                if (decoded != null) {
                    val length = decoded.size
                    val copy = ByteArray(length)
                    for (index in 0 until length) {
                        copy[index] = (decoded[index].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    decoded = copy
                }
                // Fixed for the whole loop, so every char comes from the same table.
                val fromBytes = if (decoded != null) 1 else 0
                slot.count = 1
                while (slot.count < count) {
                    if (fromBytes != 0) {
                        // Each char is the previous code plus ((element + shift), truncated to
                        // table width, XOR mask). For example, previous 65, element 3, shift 0 and
                        // mask 0 give 68. The post-decrement steps backwards.
                        val value = (cipherBytes!![slot.index--].toLong() xor XOR_MASK).toInt().toByte()
                        slot.current =
                            (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (cipherShorts!![slot.index--].toLong() xor XOR_MASK).toInt().toShort()
                        slot.current =
                            (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            out[0] = builder.toString()
        }

        // Builds the name of a reflected helper method.
        private fun methodName(start: Byte, count: Int, base: Int, out: Array<Any?>) {
            // Produces 1 - 3*base bytes. Every call here passes base 0, so the name is one byte,
            // equal to count*54+68, and nameBytes is never read.
            val source = nameBytes
            val span = base * 3
            var value = count * 54 + 68
            var position = 4 - start * 3
            val result = ByteArray(1 - span)
            val last = 0 - span
            var index = 0
            // With no source table, the first value is shifted by last and reading starts one
            // position later.
            if (source == null) {
                value = last + value
                position++
            }
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // This constructor takes each byte as a char's low eight bits, with a zero
                    // high byte.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // Each later byte is the previous value plus the next nameBytes entry, reading
                // forward from 4 - 3*start.
                value += source!![position]
                position++
                index = next
            }
        }
    }
}
