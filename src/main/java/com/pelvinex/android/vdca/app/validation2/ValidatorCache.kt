/*
 * Keeps validation items grouped by field name and fills them in the background. The constructor
 * launches a coroutine on this object's own scope that runs ValidatorLoadTask, which calls
 * applyValidators, which rebuilds the map through loadValidators; listRecords only reads that map.
 * Each item's pattern is rewritten by three replace pairs whose strings are built at runtime by
 * decodeString. decodeString finds helper methods by reflection and stores them in
 * ReflectionCache.methodCache, so each lookup happens once per key. The companion's counters, keys
 * and source arrays are shared by every instance and are not synchronized.
 */
package com.pelvinex.android.vdca.app.validation2

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.validation6.ResourceValidator
import com.pelvinex.android.vdca.app.validation6.ValidationItem
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Loads resource validators and keeps their validation items by field */
internal class ValidatorCache(
    source: ServiceContext,
    provider: HttpConfiguration,
    payload: String?,
    onComplete: (() -> Unit)?
) : RecordRepository, CoroutineScope {

    /**
     * One entry per validator field, holding the items from all of that validator's acceptances in
     * order. If two validators share a field, put lets the later one replace the earlier.
     */
    private val entriesByField = mutableMapOf<String, List<ValidationItem>>()

    init {
        // The launch uses coroutineContext, and its getter builds a new IO context with a fresh
        // Job each time it is read.
        launch {
            // this@ValidatorCache passes the cache, not the scope of the launch block. The
            // constructor returns before loading ends, so listRecords gives empty lists until the
            // task has applied its validators.
            ValidatorLoadTask(source, provider, onComplete, this@ValidatorCache, payload).startCoroutine()
        }
    }

    /**
     * The lookup matches the field name exactly. An unknown or not yet loaded field gives an empty
     * list, never null.
     */
    override fun listRecords(s: String): List<ValidationItem> {
        // The guard counters change here but have no effect on the value returned.
        val step = guardIndex + 49
        guardStep = step % 128
        return entriesByField[s] ?: run {
            val emptyStep = guardStep + 7
            guardIndex = emptyStep % 128
            emptyList()
        }
    }

    /**
     * The map is cleared first, so a null or empty list leaves no entries, and every call replaces
     * the whole map rather than merging into it.
     */
    private fun loadValidators(vo: List<ResourceValidator>?) {
        entriesByField.clear()
        vo?.forEach {
            // When validator is null, an empty collection is still built, but the check below
            // throws it away.
            val fresh = it.validator
            val collection = mutableListOf<ValidationItem>()
            // A null acceptance list adds nothing. The collection stays empty, and it is still
            // stored if the validator and its field are non-null.
            fresh?.acceptance?.forEach {
                val acceptance = it
                collection.addAll(
                    acceptance.items?.map {
                        // Each item takes the acceptance type, the name or else the constraint,
                        // and the pattern after three replace pairs, or value if the pattern is
                        // null. Each search and replacement string comes from decodeString writing
                        // into a one-element array and is then interned. The pairs run in order,
                        // so each pair works on the output of the one before. A null items list
                        // adds nothing, because of orEmpty.
                        ValidationItem(
                            acceptance.type,
                            it.name ?: it.constraint,
                            it.pattern?.replace(
                                (arrayOfNulls<Any>(1).also { out ->
                                    decodeString(
                                        TextUtils.indexOf("", '0') - 15,
                                        View.getDefaultSize(0, 0).toByte(),
                                        1967615990 - TextUtils.getOffsetAfter("", 0),
                                        (11 - ExpandableListView.getPackedPositionType(0L)).toShort(),
                                        (android.os.Process.myPid() shr 22) + 610051943,
                                        out
                                    )
                                }[0] as String).intern(),
                                (arrayOfNulls<Any>(1).also { out ->
                                    decodeString(
                                        ExpandableListView.getPackedPositionChild(0L) - 15,
                                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toByte(),
                                        1967615989 - ExpandableListView.getPackedPositionType(0L),
                                        (99 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toShort(),
                                        610051952 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                                        out
                                    )
                                }[0] as String).intern()
                            )
                                ?.replace(
                                    (arrayOfNulls<Any>(1).also { out ->
                                        decodeString(
                                            View.getDefaultSize(0, 0) - 16,
                                            View.MeasureSpec.getSize(0).toByte(),
                                            ExpandableListView.getPackedPositionGroup(0L) + 1967615990,
                                            (55 - KeyEvent.getModifierMetaStateMask().toByte()).toShort(),
                                            (ViewConfiguration.getLongPressTimeout() shr 16) + 610051963,
                                            out
                                        )
                                    }[0] as String).intern(),
                                    (arrayOfNulls<Any>(1).also { out ->
                                        decodeString(
                                            -16 - Color.green(0),
                                            (1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toByte(),
                                            1967615989 - Gravity.getAbsoluteGravity(0, 0),
                                            (104 - TextUtils.indexOf("", "")).toShort(),
                                            android.os.Process.getElapsedCpuTime().compareTo(0L) + 610051971,
                                            out
                                        )
                                    }[0] as String).intern()
                                )
                                ?.replace(
                                    (arrayOfNulls<Any>(1).also { out ->
                                        decodeString(
                                            (ViewConfiguration.getPressedStateDuration() shr 16) - 16,
                                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toByte(),
                                            (KeyEvent.getMaxKeyCode() shr 16) + 1967615945,
                                            (-1 - SystemClock.uptimeMillis().compareTo(0L)).toShort(),
                                            ViewConfiguration.getScrollFriction().compareTo(0.0f) + 610051982,
                                            out
                                        )
                                    }[0] as String).intern(),
                                    (arrayOfNulls<Any>(1).also { out ->
                                        decodeString(
                                            Color.alpha(0) - 16,
                                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                                            1967615990 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2).toShort(),
                                            610051985 - SystemClock.elapsedRealtime().compareTo(0L),
                                            out
                                        )
                                    }[0] as String).intern()
                                ) ?: it.value,
                            it.errorCode
                        )
                    }.orEmpty()
                )
            }
            // An entry is stored only when both the validator and its field are non-null.
            if (fresh != null) {
                val all = fresh.field

                if (all != null) {
                    entriesByField.put(all, collection)
                }
            }
        }
    }

    /**
     * Each read returns a new combination of Dispatchers.IO and a new Job, so the scope keeps no
     * single Job that later code could cancel.
     */
    override val coroutineContext: CoroutineContext
        get() {
            val step = guardStep + 37
            guardIndex = step % 128
            val context = Dispatchers.IO + Job()
            val afterStep = guardStep + 93
            guardIndex = afterStep % 128
            if (afterStep % 2 != 0) throw NullPointerException()
            return context
        }

    /**
     * This state lives in the companion, so every ValidatorCache reads and writes the same
     * counters and keys.
     */
    companion object {
        /**
         * Values are widened to Long, XOR-ed with this key and then cut to Byte or Short, so only
         * the key's low bits change the result.
         */
        private const val XOR_KEY = -0x36907D1250AE207DL
        /**
         * decodeLabel reads entries from this table. When it is null, decodeLabel takes a
         * different starting value.
         */
        private var seedBytes: ByteArray? = byteArrayOf()
        private var seedValue = 143
        private var guardA = 0
        private var guardB = 1
        /**
         * decodeString reads its source data from encodedBytes when it is non-null, and from
         * encodedShorts otherwise.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedShorts: ShortArray? = null
        /**
         * keyOne, keyTwo and keyThree are passed to the reflected helpers or XOR-ed with XOR_KEY
         * to form offsets and adjustments.
         */
        private var keyOne = 1962051354
        private var guardIndex = 0
        private var keyThree = 636047333
        private var guardStep = 1
        private var keyTwo = -1353588852

        /** Replaces the cached validation items of [ve] with those built from [vo] */
        fun applyValidators(ve: ValidatorCache, vo: List<ResourceValidator>?) {
            // The counter updates here do not change what loadValidators builds.
            guardStep = (guardIndex + 37) % 128
            // This is the only way outside code can reach the private loadValidators, and
            // ValidatorLoadTask uses it.
            ve.loadValidators(vo)
            val step = guardIndex + 105
            guardStep = step % 128
            if (step % 2 == 0) throw NullPointerException()
        }

        /** Decodes an encoded string into out[0] */
        private fun decodeString(
            keyt1: Int,
            keyt2: Byte,
            keysr: Int,
            keyt3: Short,
            keyo: Int,
            out: Array<Any?>
        ) {
            // The reflected helpers and the loop below share this holder's length, position, first
            // and second fields as the read index, the loop counter and the previous and current
            // characters.
            val keyt4 = CharSlot()
            val sb = StringBuilder()
            // The length comes from a reflected static (Int, Int) method called with keyt1 and
            // keyTwo. A result of -1 means the length must be read from the encoded data instead.
            var count = try {
                // The method is cached under 846770629, so the class lookup and name decode run
                // only on the first miss. Later paths that use the same key reuse it.
                val method = ReflectionCache.methodCache[846770629] ?: run {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val friction = ViewConfiguration.getScrollFriction()
                    val type = ReflectionCache.ClassLookup(
                        935 - Color.argb(0, 0, 0, 0),
                        threadTime.compareTo(-1L) + 34,
                        (friction.compareTo(0.0f) - 1).toChar()
                    ) as Class<*>
                    // high is 1, so decodeLabel is called with (-1, 1, 0) and writes a single-byte
                    // name.
                    val low: Byte = -1
                    val high = (-low).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeLabel(low.toInt(), high, (high - 1).toShort(), name)
                    type.getMethod(name[0] as String, Int::class.java, Int::class.java).also {
                        ReflectionCache.methodCache.put(846770629, it)
                    }
                }
                (method as Method).invoke(null, keyt1, keyTwo) as Int
            } catch (ex: Throwable) {
                // Reflection wraps the helper's exceptions, so the cause is rethrown to show the
                // caller the helper's own error.
                throw ex.cause ?: ex
            }

            // missing is 1 only when the helper returned -1. It later sets extra, which shifts the
            // start index by one.
            val missing: Int
            if (count == -1) {
                val step = guardA + 91
                guardB = step % 128
                missing = 1
            } else {
                missing = 0
            }
            if (missing != 0) {
                val step = guardB + 115
                guardA = step % 128
                if (step % 2 != 0) throw NullPointerException()
                // Each byte goes through a second reflected (Int) method that returns a Byte. The
                // decoded copy replaces bytes only in this local variable, and encodedBytes is
                // left unchanged.
                var bytes = encodedBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in decoded.indices) {
                        val loopStep = guardB + 3
                        guardA = loopStep % 128
                        val raw = bytes[index]
                        decoded[index] = try {
                            val method = ReflectionCache.methodCache[-1246920362] ?: run {
                                val complex = TypedValue.complexToFloat(0)
                                val group = ExpandableListView.getPackedPositionForGroup(0)
                                val type = ReflectionCache.ClassLookup(
                                    complex.compareTo(0.0f) + 935,
                                    group.compareTo(0L) + 35,
                                    (-1 - android.os.Process.getGidForName("")).toChar()
                                ) as Class<*>
                                val low: Byte = -1
                                // high is 0 here, so decodeLabel is called with (-1, 0, 0).
                                val high = (low + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeLabel(low.toInt(), high, high.toShort(), name)
                                type.getMethod(name[0] as String, Int::class.java).also {
                                    ReflectionCache.methodCache.put(-1246920362, it)
                                }
                            }
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (ex: Throwable) {
                            throw ex.cause ?: ex
                        }
                    }
                    val afterStep = guardB + 35
                    guardA = afterStep % 128
                    bytes = decoded
                }
                // A non-null array reads the length byte at an offset from the (keyo, keyOne)
                // helper. Otherwise the length is read from encodedShorts.
                if (bytes != null) {
                    val source = encodedBytes
                    val offset = try {
                        val method = ReflectionCache.methodCache[846770629] ?: run {
                            val complex = TypedValue.complexToFloat(0)
                            val friction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionCache.ClassLookup(
                                complex.compareTo(0.0f) + 935,
                                35 - KeyEvent.normalizeMetaState(0),
                                (1 - friction.compareTo(0.0f)).toChar()
                            ) as Class<*>
                            val low: Byte = -1
                            val high = (-low).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeLabel(low.toInt(), high, (high - 1).toShort(), name)
                            type.getMethod(name[0] as String, Int::class.java, Int::class.java).also {
                                ReflectionCache.methodCache.put(846770629, it)
                            }
                        }
                        (method as Method).invoke(null, keyo, keyOne) as Int
                    } catch (ex: Throwable) {
                        throw ex.cause ?: ex
                    }
                    // The raw encodedBytes are used, not the copy decoded above. The byte plus the
                    // XOR-ed keyTwo is cut to a byte, so count stays in -128..127.
                    count = ((source!![offset].toLong() xor XOR_KEY).toInt().toByte() +
                            (keyTwo.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // The index is keyo plus keyOne XOR-ed, and the sum is cut to a Short.
                    count = ((encodedShorts!![keyo + (keyOne.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (keyTwo.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                    val afterStep = guardB + 125
                    guardA = afterStep % 128
                }
            }

            // When count is zero or negative, no characters are produced and out[0] gets an empty
            // string.
            if (count > 0) {
                // start is the read index for the encoded data. Characters are then consumed from
                // this index downward.
                val start = keyo + count - 2 + (keyOne.toLong() xor XOR_KEY).toInt()
                val extra: Int
                if (missing != 0) {
                    val step = guardA + 113
                    guardB = step % 128
                    extra = 1
                } else {
                    val step = guardB + 43
                    guardA = step % 128
                    extra = 0
                }
                keyt4.length = start + extra
                // The reflected helper gets the holder, keysr, keyThree and the builder. Its
                // result is cast to StringBuilder, and keyt4.second is appended to it, so the
                // helper is expected to fill in the first character.
                val result = try {
                    val method = ReflectionCache.methodCache[-219123484] ?: run {
                        val friction = ViewConfiguration.getScrollFriction()
                        (ReflectionCache.ClassLookup(
                            277 - (KeyEvent.getMaxKeyCode() shr 16),
                            36 - friction.compareTo(0.0f),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        ) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                            .also {
                                ReflectionCache.methodCache.put(-219123484, it)
                            }
                    }
                    (method as Method).invoke(null, keyt4, keysr, keyThree, sb)
                } catch (ex: Throwable) {
                    throw ex.cause ?: ex
                }
                (result as StringBuilder).append(keyt4.second)
                keyt4.first = keyt4.second
                // This copy is used only to choose between the byte and short sources.
                val decoded = encodedBytes?.let { raw ->
                    ByteArray(raw.size) { index -> (raw[index].toLong() xor XOR_KEY).toInt().toByte() }
                }
                val useBytes: Int
                if (decoded != null) {
                    useBytes = 1
                } else {
                    val step = guardA + 45
                    guardB = step % 128
                    useBytes = 0
                }
                keyt4.position = 1
                // Positions 1 to count - 1 each add one character, so the whole string has count
                // characters.
                while (keyt4.position < count) {
                    if (useBytes != 0) {
                        val step = guardB + 17
                        guardA = step % 128
                        val next: Int
                        if (step % 2 != 0) {
                            val source = encodedBytes!!
                            val at = keyt4.length
                            keyt4.length = at % 1
                            val value = (source[at].toLong() xor XOR_KEY).toInt().toByte()
                            next = keyt4.first.code * ((value - keyt3).toByte().toInt() xor keyt2.toInt())
                        } else {
                            // The element at keyt4.length is read before the index drops by one,
                            // so the data is walked backward. For example, with a previous
                            // character of 'A' (65), (value + keyt3) as a byte of 3 and keyt2 of
                            // 0, the next character is 65 + 3 = 68, which is 'D'.
                            val value = (encodedBytes!![keyt4.length--].toLong() xor XOR_KEY).toInt().toByte()
                            next = keyt4.first.code + ((value + keyt3).toByte().toInt() xor keyt2.toInt())
                        }
                        keyt4.second = next.toChar()
                    } else {
                        // The short source uses the same rule as the byte path, except that the
                        // sum is cut to a Short instead of a Byte.
                        val value = (encodedShorts!![keyt4.length--].toLong() xor XOR_KEY).toInt().toShort()
                        keyt4.second =
                            (keyt4.first.code + ((value + keyt3).toShort().toInt() xor keyt2.toInt())).toChar()
                    }
                    sb.append(keyt4.second)
                    // Each character becomes the base for the next, so one wrong element changes
                    // every character after it.
                    keyt4.first = keyt4.second
                    keyt4.position++
                }
            }

            // out[0] is always set unless a helper threw, and it may be empty.
            out[0] = sb.toString()
        }

        /** Decodes the name of a reflected method into out[0] */
        private fun decodeLabel(keyt1: Int, keyt2: Byte, keyt3: Short, out: Array<Any?>) {
            // The output length is 1 - 2 * keyt3, so a keyt3 of 0 gives one byte. In that case the
            // loop returns before it reads the table.
            val n2 = keyt3 * 2
            val table = seedBytes
            var index = keyt1 + 4
            var value = keyt2 * 54 + 68
            val bytes = ByteArray(1 - n2)
            val last = 0 - n2
            var position = 0
            // When the table is null, the starting value becomes index minus value.
            if (table == null) {
                value = index - value
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to one character in the range 0..255.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value -= table!![index]
            }
        }
    }
}
