/*
 * Keeps an ordered list of bundle processors and runs them as a chain, where each processor gets
 * the shared item plus the bundle returned by the one before it, starting from a new empty bundle.
 * A queue is filled by one register call and then any number of append calls, and runAll empties
 * it. The companion holds static tables and a reflective method cache. These back a block decoder
 * that builds the message text for the SyncException thrown when that call order is broken.
 */
package com.pelvinex.android.vdca.app.chain

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.stepup3.BundleProcessor
import com.pelvinex.android.vdca.app.sync.SyncException
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

/**
 * A chain of [BundleProcessor]s that are run in order, each one receiving the [Bundle] returned by the
 * previous one.
 */
class ActionQueue {

    /**
     * A list of queueable actions.
     */
    private val actions = mutableListOf<BundleProcessor<Syncable<out SyncItem>>>()

    /**
     * A flag indicating whether the first action has been registered.
     */
    private var started = false

    /**
     * Registers the first action to handle.
     *
     * @param action the queued action.
     *
     * @return this queue.
     */
    @Suppress("UNCHECKED_CAST")
    fun register(action: BundleProcessor<*>): ActionQueue {
        // Only the first call succeeds. Because started is never reset, not even by runAll, every
        // later register call on the same queue throws.
        if (started) {
            val result = arrayOfNulls<Any>(1)
            // The length of text to keep is computed from a platform value, and the decoded text
            // comes back through the one-slot result array.
            decodeString(intArrayOf(), 30 - (ViewConfiguration.getScrollDefaultDelay() shr 16), result)
            throw SyncException((result[0] as String).intern())
        } else {
            started = true
        }
        // Generic types are erased at runtime, so this cast checks nothing, and a processor with a
        // different item type is only caught when it is used.
        return apply { actions.add(action as BundleProcessor<Syncable<out SyncItem>>) }
    }

    /**
     * Appends an action to handle.
     *
     * @param action the queued action.
     *
     * @return this queue.
     */
    @Suppress("UNCHECKED_CAST")
    fun append(action: BundleProcessor<*>): ActionQueue {
        // An empty list means register has not been called yet, or runAll has already drained the
        // queue, so append cannot start a chain.
        if (actions.isEmpty()) {
            val minVolume = AudioTrack.getMinVolume()
            val result = arrayOfNulls<Any>(1)
            decodeString(
                    intArrayOf(),
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 29,
                    result
            )
            throw SyncException((result[0] as String).intern())
        }
        return apply { actions.add(action as BundleProcessor<Syncable<out SyncItem>>) }
    }

    /**
     * Runs every action in this queue in order, passing each one the bundle returned by the previous one,
     * and then clears the queue.
     *
     * @param extra the item passed to every action.
     */
    suspend fun runAll(extra: Syncable<out SyncItem>) {
        // Running an empty queue is an error and not a silent no-op, so calling runAll twice
        // without adding actions throws on the second call.
        if (actions.isEmpty()) {
            val result = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), 18 - (ViewConfiguration.getScrollBarSize() shr 8), result)
            throw SyncException((result[0] as String).intern())
        }
        // The chain is seeded with an empty Bundle, so the first processor never receives null.
        var previous = Bundle()
        actions.forEach { previous = it.processBundle(extra, previous) }
        // The queue is cleared only after every action has returned, so if a processor throws, the
        // actions stay queued.
        actions.clear()
    }

/**
 * Its fields are static and filled once by init, and every decodeString and buildName call reads
 * them.
 */
companion object Factory {

    /**
     * This is the byte source that buildName subtracts from to produce method names.
     */
    private var keyBytes: ByteArray? = null

    /**
     * Its low bits pick the offset and count passed to buildName when looking up the key-mapping
     * and round methods.
     */
    private var seed = 83

    /**
     * Each entry is mapped through a reflective call to make the key words that decodeString uses.
     */
    private var encodedInts: IntArray? = null

    init {
        initTables()
    }

    /**
     * Initializes a new [ActionQueue].
     */
    fun create(): ActionQueue {
        return ActionQueue()
    }

    /**
     * This sets all three tables back to their start values, and init runs it once when the
     * companion is loaded.
     */
    private fun initTables() {
        keyBytes = byteArrayOf()
        seed = 83
        encodedInts = intArrayOf()
    }

    /**
     * Builds a reflective member name from [keyBytes].
     */
    private fun buildName(offset: Int, stride: Short, count: Byte): String {
        // The first output byte is offset plus 99, and each later byte is the previous one minus
        // source[cursor]. For example, stride 2 and count 2 give a 7-byte name read from
        // source[12] onward.
        var current = offset + 99
        var cursor = stride * 4 + 4
        val length = count * 3 + 1
        val source = keyBytes
        val bytes = ByteArray(length)
        // With no key table, the start byte is taken from length minus cursor, and reading moves
        // one slot further along.
        if (source == null) {
            current = length + -cursor
            cursor++
        }
        var index = 0
        bytes[index] = current.toByte()
        while (++index != length) {
            current += -source!![cursor]
            cursor++
            bytes[index] = current.toByte()
        }
        // Under ISO-8859-1 each byte becomes exactly one char with the same code.
        return String(bytes, Charsets.ISO_8859_1)
    }

    /**
     * Decodes the encrypted string [a] and stores its first [len] characters in `result[0]`.
     */
    private fun decodeString(a: IntArray, len: Int, result: Array<Any?>) {
        // With no input there is nothing to decode, so the cipher and tables are skipped.
        if (a.isEmpty()) { result[0] = ""; return }
        val block = BlockCipher()
        val swap = CharArray(4)
        // Each pair of input ints yields four 16-bit chars, so out holds two chars per int.
        val out = CharArray(2 * a.size)

        var first = encodedInts
        if (first != null) {
            val values = first
            first = IntArray(values.size) {
                invokeCached(1145060368, arrayOf(values[it])) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val offset = (seed and 0xE).toByte()
                    val count = (offset - 2).toByte()
                    (ReflectionCache.classFor(
                            865 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            35 - Gravity.getAbsoluteGravity(0, 0),
                            (ImageFormat.getBitsPerPixel(0) + 43572).toChar()
                    ) as Class<*>).getMethod(buildName(offset.toInt(), count.toShort(), count), Integer.TYPE)
                } as Int
            }
        }
        // The key array is sized from the first mapped table but filled from the second, and both
        // go through the same cached method key.
        val enc = IntArray(first!!.size)
        var second = encodedInts
        if (second != null) {
            val values = second
            second = IntArray(values.size) {
                invokeCached(1145060368, arrayOf(values[it])) {
                    val offset = (seed and 0xE).toByte()
                    val count = (offset - 2).toByte()
                    (ReflectionCache.classFor(
                            865 - Color.green(0),
                            -16777181 - Color.rgb(0, 0, 0),
                            (TextUtils.getOffsetAfter("", 0) + 43571).toChar()
                    ) as Class<*>).getMethod(buildName(offset.toInt(), count.toShort(), count), Integer.TYPE)
                } as Int
            }
        }
        System.arraycopy(second, 0, enc, 0, first.size)
        block.index = 0
        // Each step treats a[index] and a[index+1] as the left and right 32-bit halves of one
        // block.
        while (block.index < a.size) {
            swap[0] = (a[block.index] shr 16).toChar()
            swap[1] = a[block.index].toChar()
            swap[2] = (a[block.index + 1] shr 16).toChar()
            swap[3] = a[block.index + 1].toChar()
            block.left = (swap[0].code shl 16) + swap[1].code
            block.right = (swap[2].code shl 16) + swap[3].code
            BlockCipher.expandKey(enc)
            (0..15).forEach {
                block.left = block.left.xor(enc[it])
                BlockCipher.transform(block.left).let { round ->
                    invokeCached(-416496421,
                            arrayOf(
                                    block,
                                    round,
                                    block,
                                    block
                            )
                    ) {
                        val uptime = SystemClock.uptimeMillis()
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val offset = (seed and 5).toByte()
                        val count = (offset - 1).toByte()
                        (ReflectionCache.classFor(
                                uptime.compareTo(0L) + 1534,
                                36 - elapsed.compareTo(0L),
                                (packedPosition.compareTo(0L) + 1).toChar()
                        ) as Class<*>).getMethod(
                                buildName(offset.toInt(), count.toShort(), count),
                                Object::class.java,
                                Integer.TYPE,
                                Object::class.java,
                                Object::class.java
                        )
                    }
                    as Int
                }.let { round ->
                    block.left = block.right
                    block.right = round
                }
            }
            // The halves are swapped back after the last round, then XORed with key words 16 and
            // 17 to finish the block.
            val tmp = block.left
            block.left = block.right
            block.right = tmp
            block.right = block.right xor enc[16]
            block.left = block.left xor enc[17]
            swap[0] = (block.left ushr 16).toChar()
            swap[1] = block.left.toChar()
            swap[2] = (block.right ushr 16).toChar()
            swap[3] = block.right.toChar()
            BlockCipher.expandKey(enc)
            // The four output chars go to out[2*index] onward, so a block at index 2 fills out[4]
            // through out[7].
            out[2 * block.index] = swap[0]
            out[2 * block.index + 1] = swap[1]
            out[2 * block.index + 2] = swap[2]
            out[2 * block.index + 3] = swap[3]
            invokeCached(-1097717680,
                    arrayOf(
                            block,
                            block
                    )
            ) {
                val length = PointF.length(0.0f, 0.0f)
                (ReflectionCache.classFor(
                        1925 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                        View.MeasureSpec.getSize(0) + 36,
                        (TextUtils.getTrimmedLength("") + 13116).toChar()
                ) as Class<*>).getMethod(
                        buildName(0, 0, 0),
                        Object::class.java,
                        Object::class.java
                )
            }
        }
        // Only the first len chars are kept, which drops padding from the final block.
        result[0] = out.concatToString(0, len)
    }

    /**
     * Invokes the static method cached under [key], looking it up with [find] on first use. A failure is
     * rethrown as its cause when it has one.
     */
    private fun invokeCached(key: Int, args: Array<Any?>, find: () -> Method): Any? {
        try {
            // The finder runs only on a cache miss, and its Method is stored so later calls with
            // the same key skip the lookup.
            val method = (ReflectionCache.methodCache[key] ?: find().also {
                ReflectionCache.methodCache[key] = it
            }) as Method
            // A null receiver means the looked-up method must be static.
            return method.invoke(null, *args)
        } catch (thrown: Throwable) {
            // Reflection wraps exceptions from the invoked method in InvocationTargetException, so
            // unwrapping the cause lets callers see the original exception type.
            throw thrown.cause ?: thrown
        }
    }

}
}
