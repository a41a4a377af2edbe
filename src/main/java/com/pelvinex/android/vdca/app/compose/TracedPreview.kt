/*
 * Composes no UI itself. Content applies the Compose skip check and, when tracing is on, opens and
 * closes a trace section under key 567538861, named by decryptString. decryptString gets a length
 * from a helper loaded by reflection. If that helper returns -1, the length is read instead from
 * encodedBytes, or from encodedShorts when encodedBytes is null. The first char comes from another
 * reflective call, and each later char is built from the previous one and a table entry read
 * backwards. The int keys and table entries are xored with KEY_MASK before use, and the counters
 * are shared state stepped modulo 128.
 */
package com.pelvinex.android.vdca.app.compose

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/**
 * The (Composer, Int) lambda body wrapped by PreviewLambdas as PreviewContent.
 */
internal object TracedPreview : Function2<Composer, Int, Unit> {

    /**
     * Widened to Long for the xor with keys and table entries. After truncation, only its low 32
     * bits affect int keys, its low 16 bits affect shorts and its low 8 bits affect bytes.
     */
    private val KEY_MASK = 0xc96f82edaf51df83uL.toLong()

    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * The int keys. lengthKey and indexKey go to the length helper and into the table reads, and
     * seedKey goes to the first-char helper. All are used after masking with KEY_MASK, except when
     * they are passed to a helper.
     */
    private var lengthKey = 0
    private var indexKey = 0
    /**
     * Selects the source table. If encodedBytes is non-null the byte table is used, otherwise
     * encodedShorts. initKeys sets encodedBytes, so the byte path applies after init.
     */
    private var encodedBytes: ByteArray? = null
    private var seedKey = 0
    private var encodedShorts: ShortArray? = null
    private var decodeCounterA = 0
    private var decodeCounterB = 1
    private var counterA = 0
    private var counterB = 1

    /**
     * Runs once, on the first access. Both the name table and the keys must be set before Content
     * can call decryptString.
     */
    init {
        initNameTable()
        decodeCounterA = 0
        decodeCounterB = 1
        counterA = 0
        counterB = 1
        initKeys()
        val step = counterB + 63
        counterA = step % 128
        val parity = step % 2
    }

    // Decrypts an obfuscated string from the encoded tables and stores it in out[0].
    private fun decryptString(
        lengthSeed: Int,
        xorKey: Byte,
        slotSeed: Int,
        addKey: Short,
        indexSeed: Int,
        out: Array<Any?>
    ) {
        val zero = 2 % 2
        val slot = CharSlot()
        val builder = StringBuilder()
        val key = lengthKey
        // The helper maps lengthSeed and lengthKey to a length. A result of -1 means the real
        // length must be read from a table below.
        var length = try {
            val args = arrayOfNulls<Any>(2)
            args[1] = key
            args[0] = lengthSeed
            var method = ReflectionCache.methodCache[846770629]
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    934 - KeyEvent.getModifierMetaStateMask().toByte(),
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                    ExpandableListView.getPackedPositionType(0L).toChar()
                ) as Class<*>
                val first: Byte = 0
                // second is -1, so (-second) is 1 here and (second + 1) is 0 at the other call
                // site. The two name lookups differ only in valueSeed.
                val second = (first - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(first, second, (-second).toByte().toInt(), name)
                method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                ReflectionCache.methodCache[846770629] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // fromTable is 1 only when the helper returned -1. It also decides whether the parity
        // adjustment to the start position applies.
        val fromTable = if (length == -1) 1 else 0
        if (fromTable != 0) {
            // Each byte of encodedBytes goes through a one-argument helper into a new array. That
            // array only serves as the non-null test below; the length read itself uses
            // encodedBytes.
            var decoded = encodedBytes
            if (decoded != null) {
                val step = decodeCounterA + 99
                decodeCounterB = step % 128
                val parity = step % 2
                val size = decoded.size
                val bytes = ByteArray(size)
                for (i in 0 until size) {
                    val value = decoded[i]
                    val transformed = try {
                        val args = arrayOf<Any?>(value.toInt())
                        var method = ReflectionCache.methodCache[-1246920362]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val classId = 936 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            val classLength = TextUtils.getOffsetAfter("", 0) + 35
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.loadClass(
                                classId, classLength,
                                ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 1).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second, (second + 1).toByte().toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.methodCache[-1246920362] = method
                        }
                        (method as Method).invoke(null, *args) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    bytes[i] = transformed
                }
                decoded = bytes
            }
            if (decoded != null) {
                val table = encodedBytes
                val tableKey = indexKey
                val tableIndex = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = tableKey
                    args[0] = indexSeed
                    var method = ReflectionCache.methodCache[846770629]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            935 - (ViewConfiguration.getEdgeSlop() shr 16),
                            35 - TextUtils.getCapsMode("", 0, 0),
                            KeyEvent.keyCodeFromString("").toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second, (-second).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache[846770629] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The masked table byte plus the masked lengthKey is cut back to a byte, so the
                // length falls in -128..127. For example, 10 + 3 gives 13, while a sum of 130
                // wraps to -126, and a non-positive length yields an empty string.
                length = ((table!![tableIndex].toLong() xor KEY_MASK).toByte() +
                    (lengthKey.toLong() xor KEY_MASK).toInt()).toByte().toInt()
            } else {
                // Without a byte table, the length comes from encodedShorts at indexSeed plus the
                // masked indexKey. The sum is cut to a short.
                length = ((encodedShorts!![indexSeed + (indexKey.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK)
                    .toShort() + (lengthKey.toLong() xor KEY_MASK).toInt()).toShort().toInt()
            }
        }
        // A length of 0 or less skips all building, and out[0] gets the empty builder.
        if (length > 0) {
            // The start is the last entry of the run. It is length - 2 past indexSeed plus the
            // masked indexKey, because the loop below reads downward.
            val start = indexSeed + length - 2 + (indexKey.toLong() xor KEY_MASK).toInt()
            val adjust: Int
            if (fromTable != 0) {
                val step = decodeCounterB + 79
                decodeCounterA = step % 128
                // On the table path, the parity of the step can move the start up by one entry.
                adjust = if (step % 2 == 0) 1 else 0
            } else {
                adjust = 0
            }
            slot.position = start + adjust
            val seed = seedKey
            // The helper receives slot, slotSeed, seedKey and builder, and returns a value used as
            // the StringBuilder. slot.current is appended after the call, so the helper must have
            // set it to the first char.
            val appended = try {
                val args = arrayOfNulls<Any>(4)
                args[3] = builder
                args[2] = seed
                args[1] = slotSeed
                args[0] = slot
                var method = ReflectionCache.methodCache[-219123484]
                if (method == null) {
                    val classId = -16776939 - Color.rgb(0, 0, 0)
                    val packed = ExpandableListView.getPackedPositionForGroup(0)
                    val pointLength = PointF.length(0.0f, 0.0f)
                    method = (ReflectionCache.loadClass(
                        classId,
                        (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 35,
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                    ) as Class<*>)
                        .getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                    ReflectionCache.methodCache[-219123484] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (appended as StringBuilder).append(slot.current)
            // previous holds the last appended char. Each later char is computed from it.
            slot.previous = slot.current
            var decoded = encodedBytes
            if (decoded != null) {
                val step = decodeCounterB + 99
                decodeCounterA = step % 128
                val parity = step % 2
                val size = decoded.size
                val bytes = ByteArray(size)
                for (i in 0 until size) {
                    bytes[i] = (decoded[i].toLong() xor KEY_MASK).toByte()
                }
                decoded = bytes
            }
            // useBytes is 1 whenever encodedBytes is non-null. The masked copy above only feeds
            // this test, and the loop reads encodedBytes directly.
            val useBytes = if (decoded != null) 1 else 0
            slot.count = 1
            // count starts at 1 because the first char is already appended, so the loop adds
            // length - 1 chars.
            while (slot.count < length) {
                val step = decodeCounterB + 79
                decodeCounterA = step % 128
                val parity = step % 2
                if (useBytes != 0) {
                    // Reads the table backwards through position--. The entry is masked, added to
                    // addKey, truncated, then xored with xorKey and added to the previous char.
                    // For example, previous 100, a truncated sum of 5 and xorKey 3 give 100 + (5
                    // xor 3) = 106.
                    val value = (encodedBytes!![slot.position--].toLong() xor KEY_MASK).toByte()
                    slot.current = (slot.previous.code + ((value + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val value = (encodedShorts!![slot.position--].toLong() xor KEY_MASK).toShort()
                    slot.current = (slot.previous.code + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.count++
            }
        }
        // Stores the result even on the empty path, so callers can always cast out[0] to String.
        out[0] = builder.toString()
    }

    /**
     * Applies the skip check, then opens and closes a trace section. No composable is called in
     * between.
     */
    fun Content(composer: Composer, changed: Int) {
        val zero = 2 % 2
        // When (changed and 0xb) equals 2 and composer.skipping is true, the group is skipped and
        // nothing is traced.
        if ((changed and 0xb) == 2) {
            val step = counterA + 3
            counterB = step % 128
            if (step % 2 == 0) {
                val skipping = composer.skipping
                val filler = 77 / 0
                if (skipping) {
                    composer.skipToGroupEnd()
                    return
                }
            } else if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            val lengthSeed = 324466335 - TextUtils.indexOf("", "", 0, 0)
            val uptime = SystemClock.uptimeMillis()
            // xorKey is -11 minus the sign of the uptime in milliseconds.
            val xorKey = (-11 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toByte()
            val slotSeed = 442653707 - Color.alpha(0)
            val addKey = (92 - TextUtils.getOffsetAfter("", 0)).toShort()
            val indexSeed = 1189629810 - TextUtils.indexOf("", "", 0, 0)
            val out = arrayOfNulls<Any>(1)
            decryptString(lengthSeed, xorKey, slotSeed, addKey, indexSeed, out)
            // The key 567538861 matches the one that PreviewLambdas passes to
            // composableLambdaInstance for this object.
            traceEventStart(567538861, changed, -1, (out[0] as String).intern())
            val step = counterB + 13
            counterA = step % 128
            val parity = step % 2
        }
        // Closes the section opened above when tracing is still on. Otherwise the method just
        // returns.
        if (isTraceInProgress()) {
            val step = counterA + 85
            counterB = step % 128
            val parity = step % 2
            traceEventEnd()
            if (parity == 0) {
                throw NullPointerException()
            }
            return
        }
    }

    /**
     * Steps the counters and delegates to Content.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val zero = 2 % 2
        val step = counterA + 53
        counterB = step % 128
        val parity = step % 2
        Content(composer, changed)
        if (parity == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Sets the three int keys and the byte table. init calls this after initNameTable and before
     * any decrypt.
     */
    private fun initKeys() {
        indexKey = 373714701
        lengthKey = 1140381071
        seedKey = 1254915035
        encodedBytes = byteArrayOf()
    }

    // Builds a reflective method name from the seeds and stores it in out[0].
    private fun decodeName(lengthSeed: Byte, indexSeed: Byte, valueSeed: Int, out: Array<Any?>) {
        val table = nameBytes
        val scaled = lengthSeed * 4
        var value = valueSeed * 54 + 68
        var index = indexSeed + 4
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        var written: Int
        // A null table would add index to the start value. initNameTable sets a non-null array
        // before any call.
        if (table == null) {
            written = 0
            value = index + value
        } else {
            written = 0
        }
        while (true) {
            index++
            bytes[written] = value.toByte()
            val next = written + 1
            if (written == last) {
                // each byte becomes one char (high byte 0)
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // A later byte, only reached when lengthSeed is negative, adds the table entry after
            // the pre-incremented index.
            val delta = table!![index]
            written = next
            value += delta
        }
    }

    /**
     * Called first in init, so decodeName has a table to read from.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 139
    }
}
