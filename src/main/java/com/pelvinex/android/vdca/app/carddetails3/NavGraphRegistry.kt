/*
 * Builds a navigation graph at class load and hands it out through getNavGraph. The graph's route
 * name is rebuilt from keys and encoded tables, with a string resource as the fallback. The init
 * block must call initNameData and initKeys before decodeString, because decoding reads the keys,
 * encodedBytes and methodNameData that those calls set. decodeString looks up helper methods by
 * reflection, caches them in ReflectionCache.methods under fixed integer keys, and writes its
 * result into a one-element array. The guard and decode counter pairs each take a value mod 128
 * from their partner, and their parity picks between branches.
 */
package com.pelvinex.android.vdca.app.carddetails3

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.nn.ScreenDestination
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object NavGraphRegistry {

    // Equals 0xc96f82edaf51df83 as a signed long.
    private const val XOR_MASK = -0x36907D1250AE207DL

    /**
     * Source bytes for decodeMethodName; after the first name byte, each further byte adds the
     * next entry here to a running value.
     */
    private var methodNameData: ByteArray? = null
    private var methodNameBase = 0
    /**
     * charKey, decodeKey and indexKey are set by initKeys; decodeString passes them to the
     * reflective helpers or XORs them with XOR_MASK.
     */
    private var charKey = 0
    private var decodeKey = 0
    private var indexKey = 0
    private var encodedBytes: ByteArray? = null
    private var encodedShorts: ShortArray? = null
    /**
     * decodeCounter and decodeToggle feed each other mod 128; decodeString uses the parity of
     * decodeCounter + 5 to choose how the start index is computed.
     */
    private var decodeCounter = 0
    private var decodeToggle = 0
    private var guardCounter = 0
    private var guardToggle = 0

    /**
     * Assigned once in init; getNavGraph returns this same instance on every call.
     */
    private val rootGraph: NavGraph2

    init {
        initNameData()
        decodeCounter = 0
        decodeToggle = 1
        guardCounter = 0
        guardToggle = 1
        initKeys()
        // decodeString returns its result by writing it into slot 0 of this one-element array.
        val graphName = arrayOfNulls<Any>(1)
        // Each argument is a constant shifted by a framework call; MeasureSpec.getMode(0) and
        // Color.argb(0, 0, 0, 0) both return 0, so the first argument is -98 and the byte is 11.
        decodeString(
            View.MeasureSpec.getMode(0) - 98,
            (11 - View.MeasureSpec.getMode(0)).toByte(),
            ImageFormat.getBitsPerPixel(0) - 1373334304,
            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 80).toShort(),
            Color.argb(0, 0, 0, 0) - 1470284612,
            graphName
        )
        // The decoded name is interned, and when it is empty the route falls back to the
        // card_eligibility_route_graph resource. ScreenDestination is both the start route and the
        // only destination, so destinationsByRoute holds one entry.
        rootGraph = NavGraph2(
            route = (graphName[0] as java.lang.String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.card_eligibility_route_graph) },
            startRoute = ScreenDestination,
            destinations = listOf(ScreenDestination)
        )
        // Second decoding with its own seeds; TextUtils.indexOf on an empty string returns -1, so
        // the third argument is -1373334290.
        val parentName = arrayOfNulls<Any>(1)
        decodeString(
            -111 - ExpandableListView.getPackedPositionChild(0L),
            (21 - ExpandableListView.getPackedPositionType(0L)).toByte(),
            -1373334291 - TextUtils.indexOf("", '0', 0),
            (android.os.Process.getGidForName("") - 103).toShort(),
            -1470284597 - (android.os.Process.myTid() shr 22),
            parentName
        )
        // The enclosing graph is built but not kept.
        NavGraph2(
            route = (parentName[0] as java.lang.String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.card_eligibility_route_root_graph) },
            startRoute = rootGraph,
            destinations = emptyList(),
            nestedNavGraphs = listOf(rootGraph)
        )
        // With guardToggle set to 1 above, guard is 82, so guardCounter becomes 82 and the even
        // parity skips the throw.
        val guard = guardToggle + 81
        guardCounter = guard % 128
        if (guard % 2 != 0) {
            throw NullPointerException()
        }
    }

    fun getNavGraph(): NavGraph2 {
        // guardCounter is written only in init, so with its value 82 the step is 207 on every
        // call. guardToggle becomes 79, and the odd parity skips the division, which would throw
        // ArithmeticException if the step were even.
        val step = guardCounter + 125
        guardToggle = step % 128
        val graph = rootGraph
        if (step % 2 == 0) {
            74 / 0
        }
        return graph
    }

    /**
     * Decodes one string from the encoded tables and writes it to out[0].
     */
    private fun decodeString(lengthSeed: Int, xorKey: Byte, charSeed: Int, addend: Short, offset: Int, out: Array<Any?>) {
        // A present but empty encodedBytes ends decoding at once with an empty result; a null
        // encodedBytes goes on to the reflective steps.
        if (encodedBytes?.isEmpty() == true) { out[0] = ""; return }
        val slot = CharSlot()
        val builder = StringBuilder()
        // Snapshot of charKey passed to the length helper.
        val baseKey = charKey
        // The length comes from a static two-int method found by reflection and cached under
        // 846770629; the index lookup below reuses the same key and method.
        var length: Int = try {
            var method = ReflectionCache.methods.get(846770629)
            if (method == null) {
                // shr 16 turns any framework value below 65536 into 0, leaving the seeds at 935
                // and 35. The char is 1 minus the sign of the clock reading, so it is 0 for a
                // positive value.
                val classSeed = (ViewConfiguration.getPressedStateDuration() shr 16) + 935
                val classLength = (ViewConfiguration.getTapTimeout() shr 16) + 35
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val owner = ReflectionCache.resolveClass(
                    classSeed,
                    classLength,
                    (1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
                ) as Class<*>
                val nameSeed: Byte = 0
                val nameLength = (nameSeed + 1).toByte()
                val name = arrayOfNulls<Any>(1)
                // With lengthSeed 0 the name length is 1 - 0 * 2 = 1, so decodeMethodName writes
                // one byte and never reads methodNameData.
                decodeMethodName(nameSeed.toInt(), nameLength.toInt(), (nameLength - 1).toShort(), name)
                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methods.put(846770629, method)
            }
            (method as Method).invoke(null, lengthSeed, baseKey) as Int
        } catch (error: Throwable) {
            // Method.invoke wraps what the helper throws, so the cause is rethrown to surface the
            // helper's own exception; a throwable with no cause is rethrown as is.
            throw error.cause ?: error
        }
        val fromEncoded: Int
        // A result of -1 means the length must be read from the encoded tables instead;
        // fromEncoded records this for the start-index choice below.
        if (length == -1) {
            fromEncoded = 1
        } else {
            val step = decodeToggle + 31
            decodeCounter = step % 128
            fromEncoded = 0
        }
        if (fromEncoded != 0) {
            // Each byte goes through a one-int reflective helper cached under -1246920362. The
            // converted copy only decides, by being non-null, which table supplies the length.
            var encoded = encodedBytes
            if (encoded != null) {
                val size = encoded.size
                val decoded = ByteArray(size)
                for (position in 0 until size) {
                    val value = encoded[position]
                    val converted: Byte = try {
                        var method = ReflectionCache.methods.get(-1246920362)
                        if (method == null) {
                            val classSeed = 935 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val classLength = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.resolveClass(
                                classSeed,
                                classLength,
                                (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val nameSeed: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            // lengthSeed 0 again gives a one-byte name.
                            decodeMethodName(nameSeed.toInt(), nameSeed.toInt(), nameSeed.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-1246920362, method)
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    decoded[position] = converted
                }
                encoded = decoded
            }
            if (encoded != null) {
                val source = encodedBytes
                val key = indexKey
                // The table index comes from the same cached two-int helper, called this time with
                // offset and indexKey.
                val tableIndex: Int = try {
                    var method = ReflectionCache.methods.get(846770629)
                    if (method == null) {
                        val classSeed = 935 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.resolveClass(
                            classSeed,
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 35,
                            (if (convertQuartSecToDecDegrees > 0.0) 1
                            else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 0
                        val nameLength = (nameSeed + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameSeed.toInt(), nameLength.toInt(), (nameLength - 1).toShort(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(846770629, method)
                    }
                    (method as Method).invoke(null, offset, key) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                // Both operands are XORed with XOR_MASK, and the sum is cut back to a byte, so the
                // length lies in -128..127.
                length = ((source!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
                    (charKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
            } else {
                // Short-table variant: the index and char key are unmasked with XOR_MASK, and the
                // sum is truncated to a short.
                length = ((encodedShorts!![offset + (indexKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                    .toInt().toShort() + (charKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
            }
        }
        // A non-positive length leaves the builder empty, so out[0] becomes an empty string.
        if (length > 0) {
            val step = decodeCounter + 5
            decodeToggle = step % 128
            val start: Int
            val extra: Int
            // extra adds 1 when the length came from the tables.
            if (step % 2 == 0) {
                start = offset shr length ushr 5 shl (indexKey % -3931779992310915197L).toInt()
                extra = if (fromEncoded == 0) 0 else 1
            } else {
                // For example, offset 10, length 4 and an unmasked indexKey of 0 give a start of
                // 12, or 13 when fromEncoded is set.
                start = offset + length - 2 + (indexKey.toLong() xor XOR_MASK).toInt()
                extra = if (fromEncoded == 0) 0 else 1
            }
            slot.index = start + extra
            val key = decodeKey
            // The helper cached under -219123484 receives slot, charSeed, decodeKey and the
            // builder. Its return value is cast to StringBuilder and gets slot.current as the
            // first character.
            val result: Any? = try {
                var method = ReflectionCache.methods.get(-219123484)
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        Gravity.getAbsoluteGravity(0, 0) + 277,
                        35 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (ViewConfiguration.getTouchSlop() shr 8).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(-219123484, method)
                }
                (method as Method).invoke(null, slot, charSeed, key, builder)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            (result as StringBuilder).append(slot.current)
            slot.previous = slot.current
            // The XORed copy is only tested for null, so useBytes picks the byte table when
            // encodedBytes exists and the short table otherwise.
            var encoded = encodedBytes
            if (encoded != null) {
                val size = encoded.size
                val decoded = ByteArray(size)
                for (position in 0 until size) {
                    decoded[position] = (encoded[position].toLong() xor XOR_MASK).toInt().toByte()
                }
                encoded = decoded
            }
            val useBytes = if (encoded != null) 1 else 0
            slot.count = 1
            // Each further character is the previous char code plus ((table value + addend),
            // truncated, XOR xorKey), reading the table backwards from slot.index. For example,
            // previous 'A' (65), a truncated sum of 3 and xorKey 1 give 65 + 2, which is 'C'. The
            // loop adds length - 1 characters after the first.
            while (slot.count < length) {
                if (useBytes != 0) {
                    val loopStep = decodeCounter + 5
                    decodeToggle = loopStep % 128
                    val value = (encodedBytes!![slot.index--].toLong() xor XOR_MASK).toInt().toByte()
                    slot.current = (slot.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val value = (encodedShorts!![slot.index--].toLong() xor XOR_MASK).toInt().toShort()
                    slot.current = (slot.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.count++
            }
        }
        out[0] = builder.toString()
    }

    /**
     * Must run before decodeString, which reads all four of these fields; the init block calls it
     * after initNameData.
     */
    internal fun initKeys() {
        indexKey = -118285113
        charKey = -1353588751
        decodeKey = -24464377
        encodedBytes = byteArrayOf()
    }

    /**
     * Sets the table and base that decodeMethodName reads; init calls this before any decoding.
     */
    internal fun initNameData() {
        methodNameData = byteArrayOf()
        methodNameBase = 71
    }

    /**
     * Decodes a reflective method name and writes it to out[0].
     */
    private fun decodeMethodName(offsetSeed: Int, valueSeed: Int, lengthSeed: Short, out: Array<Any?>) {
        // value starts at valueSeed * 54 + 68, position at offsetSeed * 4 + 4, and the byte count
        // is 1 - 2 * lengthSeed. lengthSeed must therefore be 0 or negative, or the ByteArray size
        // is negative.
        val data = methodNameData
        var value = valueSeed * 54 + 68
        var position = offsetSeed * 4 + 4
        val length = 1 - lengthSeed * 2
        val bytes = ByteArray(length)
        var written: Int
        if (data == null) {
            var next = position
            next++
            written = 0
            value = position + length
            position = next
        } else {
            written = 0
        }
        // Each pass stores the low byte of the running value. The loop returns once the byte count
        // is reached, before reading more data; otherwise it adds the next data byte.
        while (true) {
            val next = written + 1
            bytes[written] = value.toByte()
            if (next == length) {
                // The hibyte constructor with 0 maps each byte to a char in the range 0..255.
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            val delta = data!![position]
            position++
            written = next
            value += delta
        }
    }
}
