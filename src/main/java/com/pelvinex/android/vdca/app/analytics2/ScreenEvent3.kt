/*
 * Builds a screen analytics event from a Builder that carries a screen name, a flow name and an
 * event label, and turns it into a key-value map. The constructor hands the screen and flow names
 * to BaseEvent, then applies the label. toMap adds one entry to the base map, and that entry's key
 * is produced at runtime by decryptString2. decryptString2 runs the input characters through
 * CharPermuter and then rewrites them one by one through two static methods found by reflection.
 * Those methods are cached in ReflectionCache.methodCache under fixed integer keys, and
 * decodeBytes supplies their names.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * The constructor is private, so Builder.build is the only way to create an instance, and the
 * builder stays reachable as a public var.
 */
class ScreenEvent3 private constructor(var builder: Builder): BaseEvent(builder.screenName, builder.flowName) {

    init {
        applyEventLabel(builder.eventLabel)
    }

    override fun toMap(): Map<String, Any?> {
        var i = 2 % 2
        var map : MutableMap<String, Any?> = mutableMapOf<String, Any?>()

        var `str` : String? = ""
        // For any jump tap timeout below 65536 the shift gives 0, so the offset passed to
        // decryptString2 is 1.
        var `i2` : Int = (ViewConfiguration.getJumpTapTimeout() shr 16) + 1
        var `trimmedobject` : Any? = null
        // decryptString2 returns Unit, so this one-slot array carries its result back.
        var out2 : Array<Any?> = arrayOfNulls<Any>(1)
        decryptString2(`str`, `i2`, out2)
        `trimmedobject` = out2[0]

        // The cast throws if the slot holds null, and intern returns the pooled instance of the
        // key string.
        MapUtils.putIfNotNull(map, (`trimmedobject` as String).intern()!!, labelValue())

        // In a map plus, entries from the right-hand map replace base entries that have the same
        // key. The also block only updates companion counters, for example mapSeed 0 gives
        // mapState 77, and the returned map is unchanged.
        return (super.toMap() + map).also {
            var i = mapSeed + 77
            mapState = i % 128
            var tmp = i % 2
        }

    }

    companion object {

        private var keyBytes12: ByteArray? = byteArrayOf()
        private var keySeed = 193
        private var decodeState = 0
        private var decodeSeed = 1
        private var mapSeed = 0
        private var mapState = 1
        private var cipherKey = -898055584139719481L

        // Builds a short string from the key table; used as the name of a reflected method.
        private fun decodeBytes(charBase: Short, offsetSeed: Byte, lengthSeed : Short, out: Array<Any?>) {
            // The output length is 1 - 3 * lengthSeed. With lengthSeed 0 the loop writes one byte
            // and breaks before it reads keyBytes12, so the empty table is never indexed.
            val ret = ByteArray(1 - lengthSeed * 3)
            var str = 116 - charBase
            var i : Int = 3 - (offsetSeed * 3)
            var j : Int = 0

            if(keyBytes12 == null) str += ret.size
            while (true) {
                ret[j++] = str.toByte()
                i++
                if (j == ret.size) break
                str += keyBytes12!![i].toInt()
            }
            // This String constructor uses 0 as the high byte of every char, so each byte maps
            // directly to one char.
            out[0] = java.lang.String(ret, 0).toString()
        }

        // Decodes an obfuscated string; each character step is resolved through a reflected helper.
        private fun decryptString2(incomingObj: String?, offset: Int, out: Array<Any?>) {
            if (incomingObj == "") { out[0] = ""; return }
            var i4 = 2 % 2
            var i = decodeSeed + 23
            decodeState = i % 128
            var temp1 = i % 2

            val characterArray = if (incomingObj != null) {
                var i12 = decodeSeed + 107
                decodeState = i12 % 128
                var temp12 = i12 % 2
                incomingObj.toCharArray()
            } else {
                null
            }

            val permuter = CharPermuter()
            // A null input reaches permute as a null array. The key passed here is cipherKey XORed
            // with a constant, while the reflected call further down receives the raw cipherKey.
            val permutedArray = CharPermuter.permute(cipherKey xor 0x5cfb41d05d94ffa8L, characterArray, offset)

            val keyBytes = permutedArray

            val BLOCK_SIZE = 4

            // The first four chars act as a repeating key. Cursor 5 pairs with index 1, and cursor
            // 8 wraps back to index 0.
            permuter.cursor = BLOCK_SIZE
            while (permuter.cursor < keyBytes.size) {
                var i5 = decodeState + 79
                decodeSeed = i5 % 128
                var temp5 = i5 % 2
                // blockIndex trails the cursor by the block size, so cursor 4 gives index 0.
                permuter.blockIndex = permuter.cursor - BLOCK_SIZE
                val position = permuter.cursor
                val mixed = (keyBytes[permuter.cursor].code xor keyBytes[permuter.cursor % BLOCK_SIZE].code).toLong()
                val index = permuter.blockIndex.toLong()
                val key = cipherKey

                val charValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = index
                    args[0] = mixed
                    // The method is resolved only on a cache miss and is stored afterwards, so
                    // later calls skip the class lookup and decodeBytes.
                    var method: Any? = ReflectionCache.methodCache[-1580678376]
                    if (method == null) {
                        val owner = ReflectionCache.ClassLookup(TextUtils.getOffsetBefore("", 0) + 796,
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                (13331 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(first.toShort(), second, second.toShort(), name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1580678376] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (ex: Throwable) {
                    // The cause of the invocation wrapper is rethrown, so callers see the
                    // exception the target itself threw.
                    throw ex.cause ?: ex
                }
                keyBytes[position] = charValue

                // Nothing else in the loop body changes permuter.cursor, so the loop moves toward
                // keyBytes.size only through this call.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = permuter
                    args[0] = permuter
                    var method: Any? = ReflectionCache.methodCache[-158238883]
                    if (method == null) {
                        val owner = ReflectionCache.ClassLookup(1784 - (ViewConfiguration.getTapTimeout() shr 16),
                                TextUtils.indexOf("", '0', 0, 0) + 37,
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar()) as Class<*>
                        // With keySeed 193, first is 1 and second is 0, so decodeBytes produces a
                        // one-byte name.
                        val first = (keySeed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(first.toShort(), second, second.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (ex: Throwable) {
                    throw ex.cause ?: ex
                }
            }

            // The leading key block is dropped, so an array of length n yields a string of n - 4
            // chars.
            var iteralv = String(keyBytes, BLOCK_SIZE, keyBytes.size - BLOCK_SIZE)
            out[0] = iteralv

        }

    }
    /**
     * Every field defaults to null, and build passes the whole builder to the constructor.
     */
    data class Builder(
            val screenName: ScreenName? = null,
            val flowName: FlowName? = null,
            val eventLabel: EventLabel? = null
    ) {
        fun build(): ScreenEvent3 {
            return ScreenEvent3(this)
        }
    }
}
