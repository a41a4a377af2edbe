/*
 * Holds an appId, an optional sessionId and nonce, and an extras map, and flattens them into a map
 * through getFields for EventPayload. Each key name is decoded at call time by decryptKey, and
 * each value is passed to NullSafeMap.putIfNotNull. extras is then merged on top of the result.
 * Every property getter returns its constructor value unchanged but advances two companion
 * counters modulo 128, and all instances share those counters. decryptKey runs a per-character
 * loop over working copies of a key and a table, driving reflectively loaded routines that are
 * cached in RuntimeLoader.methods. decodeName builds the names of those routines from nameBytes.
 */
package com.pelvinex.android.vdca.app.config

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.codec.MixCursor
import com.pelvinex.android.vdca.app.loader.RuntimeLoader
import com.pelvinex.android.vdca.app.appinfo.NullSafeMap
import java.lang.reflect.Method

class ClientContext(
        appId: String,
        sessionId: String? = null,
        nonce: String? = null,
        extras: MutableMap<String, Any> = mutableMapOf()
) : EventPayload {

    /**
     * Returns the stored value; the counter updates around the read only change primaryCounter and
     * secondaryCounter.
     */
    val appId: String = appId
        get() {
            val next = secondaryCounter + 97
            primaryCounter = next % 128
            val value = field
            secondaryCounter = (primaryCounter + 81) % 128
            return value
        }

    val sessionId: String? = sessionId
        get() {
            val next = primaryCounter + 81
            secondaryCounter = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return field
        }

    val nonce: String? = nonce
        get() {
            var counter = primaryCounter
            val next = counter + 125
            secondaryCounter = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            val value = field
            counter += 83
            secondaryCounter = counter % 128
            if (counter % 2 == 0) {
                72 / 0
            }
            return value
        }

    /**
     * The getter hands out the same mutable map that was passed to the constructor, so changes
     * made through it show up in later getFields results.
     */
    val extras: MutableMap<String, Any> = extras
        get() {
            val counter = secondaryCounter
            primaryCounter = (counter + 9) % 128
            val value = field
            primaryCounter = (counter + 27) % 128
            return value
        }

    override fun getFields(): Map<String, Any> {
        val fields = HashMap<String, Any>()
        val firstKey = arrayOfNulls<Any>(1)
        decryptKey("", TextUtils.lastIndexOf("", '0') - 786460693, "", (Color.red(0) + 58138).toChar(), "", firstKey)
        NullSafeMap.putIfNotNull(fields, (firstKey[0] as String).intern(), appId)
        val secondKey = arrayOfNulls<Any>(1)
        decryptKey("", ImageFormat.getBitsPerPixel(0) + 1, "", (33874 - Color.blue(0)).toChar(), "", secondKey)
        NullSafeMap.putIfNotNull(fields, (secondKey[0] as String).intern(), sessionId)
        val thirdKey = arrayOfNulls<Any>(1)
        decryptKey("", Drawable.resolveOpacity(0, 0) + 1486575805, "", (ViewConfiguration.getTapTimeout() shr 16).toChar(), "", thirdKey)
        NullSafeMap.putIfNotNull(fields, (thirdKey[0] as String).intern(), nonce)
        // Map plus builds a new map in which an extras entry replaces any decoded-key entry with
        // the same name.
        val merged = fields + extras
        secondaryCounter = (primaryCounter + 107) % 128
        return merged
    }

    companion object {
        private var nameBytes: ByteArray? = ByteArray(0)

        private var nameSeed = 94

        private var decodeCount = 0

        private var decodeStep = 1

        private var primaryCounter = 0

        private var secondaryCounter = 1

        private var mixSeed = 7334235305711988301L

        private var intSeed = -449360843

        private var charSeed = '\u4c35'

        private val MIX_KEY = 0xc2ea5de2e5374c35uL.toLong()

        /**
         * Decodes [source] with a working copy of [key] and [table], mixing each step
         * through reflectively loaded routines.
         */
        @JvmStatic
        private fun decryptKey(key: String?, shift: Int, table: String?, keyMask: Char, source: String?, out: Array<Any?>) {
            // An empty source yields an empty string before key or table are examined.
            if (source == "") { out[0] = ""; return }
            val sourceChars = source?.toCharArray()
            val tableChars: CharArray?
            if (table != null) {
                val next = decodeStep + 15
                decodeCount = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                tableChars = table.toCharArray()
            } else {
                tableChars = null
            }
            val keyChars: CharArray?
            if (key != null) {
                keyChars = key.toCharArray()
                decodeCount = (decodeStep + 119) % 128
            } else {
                keyChars = null
            }
            val cursor = MixCursor()
            // key and table must be non-null here; beyond that, keyCopy[0] needs at least one key
            // character and tableCopy[2] needs at least three table characters.
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            // Working copies are edited so the caller's strings stay unchanged, e.g. a first key
            // char 0x41 xored with a mask of 0x0F becomes 0x4E.
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val length = sourceChars!!.size
            val result = CharArray(length)
            cursor.index = 0
            decodeCount = (decodeStep + 123) % 128
            // Each pass reads two indices from the cursor-driven routines, updates the cursor from
            // a key and table product, mixes a new table entry, and emits one output character.
            while (cursor.index < length) {
                val first = try {
                    var method = RuntimeLoader.methods.get(-134573372)
                    if (method == null) {
                        val holder = RuntimeLoader.loadClass(1890 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            View.resolveSizeAndState(0, 0, 0) + 35,
                            (MotionEvent.axisFromString("") + 634).toChar()) as Class<*>
                        // nameSeed is 94 and 94 and 3 is 2, so seedByte is 2 and countByte is 0,
                        // which asks decodeName for a one-character name.
                        val seedByte = (nameSeed and 3).toByte()
                        val countByte = (seedByte - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seedByte.toShort(), countByte.toShort(), countByte.toInt(), name)
                        method = holder.getMethod(name[0] as String, Any::class.java)
                        RuntimeLoader.methods.put(-134573372, method)
                    }
                    (method as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val second = try {
                    var method = RuntimeLoader.methods.get(1197667147)
                    if (method == null) {
                        val holder = RuntimeLoader.loadClass(TextUtils.indexOf("", "", 0) + 312,
                            View.MeasureSpec.getMode(0) + 34, (Color.argb(0, 0, 0, 0) + 27612).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = holder.getMethod(name[0] as String, Any::class.java)
                        RuntimeLoader.methods.put(1197667147, method)
                    }
                    (method as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // index % 4 reads only the first four key characters, so a key shorter than four
                // characters fails once the index passes its length.
                val product = keyCopy[cursor.index % 4].code * 32718
                val firstEntry = tableCopy[first]
                try {
                    var method = RuntimeLoader.methods.get(326162110)
                    if (method == null) {
                        val classId = ExpandableListView.getPackedPositionGroup(0L) + 1108
                        val classSize = 35 - Color.alpha(0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val holder = RuntimeLoader.loadClass(classId, classSize,
                            (42736 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1, 0, 0, name)
                        method = holder.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        RuntimeLoader.methods.put(326162110, method)
                    }
                    (method as Method).invoke(null, cursor, product, firstEntry.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondProduct = keyCopy[second].code * 32718
                val secondEntry = tableCopy[first]
                val mixed = try {
                    var method = RuntimeLoader.methods.get(115901644)
                    if (method == null) {
                        method = (RuntimeLoader.loadClass(103 - ExpandableListView.getPackedPositionGroup(0L),
                            View.MeasureSpec.getMode(0) + 35,
                            ExpandableListView.getPackedPositionGroup(0L).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        RuntimeLoader.methods.put(115901644, method)
                    }
                    (method as Method).invoke(null, secondProduct, secondEntry.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The table and key copies are updated in place, so each later character depends
                // on every earlier step.
                tableCopy[second] = mixed
                keyCopy[second] = cursor.value
                val position = cursor.index
                val sourceChar = sourceChars[cursor.index]
                // The seed constants are each xored with MIX_KEY and truncated, and the final
                // toChar keeps only the low 16 bits of the combined value.
                result[position] = ((keyCopy[second].code xor sourceChar.code).toLong()
                        xor (mixSeed xor MIX_KEY)
                        xor (intSeed.toLong() xor MIX_KEY).toInt().toLong()
                        xor (charSeed.code.toLong() xor MIX_KEY).toInt().toChar().code.toLong()).toInt().toChar()
                // Unlike the loop in SecureContextFetcher, this loop advances its own index.
                cursor.index++
            }
            out[0] = String(result)
        }

        /**
         * Builds a short method name from [nameBytes].
         */
        @JvmStatic
        private fun decodeName(offset: Short, count: Short, seed: Int, out: Array<Any?>) {
            // The index starts at 3 - seed * 2 and is incremented before each read, so the first
            // byte read from nameBytes is at 4 - seed * 2.
            var index = 3 - seed * 2
            // count * 3 + 1 bytes; with count 0 the loop exits after storing 119 - offset, so the
            // name is a single character.
            val size = count * 3 + 1
            val bytes = nameBytes
            var value = 119 - offset
            val name = ByteArray(size)
            if (bytes == null) {
                value += index
            }
            var position = 0
            while (true) {
                val next = position + 1
                index++
                name[position] = value.toByte()
                if (next == size) {
                    // One character per byte with a zero high byte.
                    out[0] = String(CharArray(name.size) { (name[it].toInt() and 0xFF).toChar() })
                    return
                }
                // Each next byte is the running value plus the next table byte, and toByte wraps
                // it into the signed byte range.
                value = bytes!![index] + value
                position = next
            }
        }
    }
}
