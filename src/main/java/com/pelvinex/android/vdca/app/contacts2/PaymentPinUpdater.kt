/*
 * Sends a request that changes the PIN of one payment instrument belonging to a user, and holds
 * the state and helpers that produce a request string. updatePin builds a relative path and an
 * absolute endpoint, wraps the old and new PIN values in an EditPinRequest and passes it through
 * encryptValue. It then calls decodeChunk, whose string output becomes the first argument to
 * buildHttpRequest. Only after that does it send everything through dataProvider.executeStreamed.
 * The companion's counters and tables are shared by every instance and call, and decodeChunk reads
 * and reassigns them without locking.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.db.EditPinRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue

/**
 * environmentConfig and dataProvider are used below but not declared in this class.
 */
class PaymentPinUpdater(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    // /{prefix}/apps/{appId}/users/{userId}/paymentInstruments/{paymentInstrumentId}/pin/v2
    suspend fun updatePin(userId: String, paymentInstrumentId: String,
                          oldPinEncrypted: String, newPinEncrypted: String) : ApiResult<Unit> {
        // The IDs are concatenated as given, with no escaping. For example, servicePath "s", appId
        // "a", userId "u1" and paymentInstrumentId "p9" give
        // "/s/apps/a/users/u1/paymentInstruments/p9/pin/v2". This relative path is reused as
        // buildHttpRequest's second argument.
        val endpoint = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId + "/users/" +
                userId + "/paymentInstruments/" + paymentInstrumentId +
                "/pin/v2"

        // The absolute URL is baseUrl followed directly by the path, so the path's leading slash
        // is the only separator between them.
        val httpEndpoint = Endpoint(environmentConfig.baseUrl() + endpoint)

        // Both PINs arrive already encrypted, and this method does not alter them before they are
        // wrapped.
        val requestBody = EditPinRequest(oldPinEncrypted, newPinEncrypted);
        val encryptedBody = encryptValue(requestBody)

        // Arguments for decoding the obfuscated string passed to the request builder
        val seed = -52 - (Process.myPid() shr 22)
        val lengthOffset = ((ViewConfiguration.getJumpTapTimeout() shr 16) - 15).toByte()
        val mode = -577715627 - Color.alpha(0)
        val minVolume = AudioTrack.getMinVolume()
        val keyOffset = (-126 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toShort()
        val tableBase = -1809754153 - TextUtils.indexOf("", '0', 0, 0)
        // This is a one-slot out parameter. decodeChunk stores a String in slot 0, which is then
        // cast and interned. The stored value is "" when byteTable is empty.
        val decoded = arrayOfNulls<Any>(1)
        decodeChunk(seed, lengthOffset, mode, keyOffset, tableBase, decoded)

        // The Unit type token tells executeStreamed that no response payload is expected, so only
        // success or failure is carried in the ApiResult.
        val result = dataProvider.executeStreamed<Unit>(
            httpEndpoint,
            buildHttpRequest((decoded[0] as String).intern(), endpoint),
            encryptedBody,
            UnitTypeToken().getType())

        val check = bias + 19
        slotIndex = check % 128
        if (check % 2 != 0) {
            throw NullPointerException()
        }

        return result
    }

    /**
     * These fields are process-wide, because a companion object exists once per class. decodeChunk
     * updates counterA and counterB on every call that passes its empty-table check.
     */
    companion object {

        // 0xc96f82edaf51df83 as a signed long
        private const val XOR_MASK = -0x36907d1250ae207dL

        /**
         * decodeString reads this array only after writing its first byte, so a zero requested
         * length never touches it.
         */
        private var keyBytes4 = ByteArray(0)
        private var keyOffset3 = 108

        private var encodedShorts: ShortArray? = null
        private var counterA = 0
        private var counterB = 1
        private var slotIndex = 0
        private var bias = 1

        private var keyMask : Int = -997230677
        private var xorKey : Int = -1353588812
        private var tableOffset : Int = -1925258632

        /**
         * Starts empty, and decodeChunk returns "" as long as it stays empty.
         */
        private var byteTable: ByteArray? = ByteArray(0)

        /**
         * The result goes into out[0] rather than being returned. The string is built one
         * character at a time, each from the previous character plus an adjusted table entry.
         */
        private fun decodeChunk(
            chunkIndex: Int,
            lengthOffset: Byte,
            mode: Int,
            keyOffset: Short,
            tableBase: Int,
            out: Array<Any?>
        ) {
            // An empty table ends the call before any reflective lookup or counter change.
            if (byteTable?.isEmpty() == true) { out[0] = ""; return }
            val v1 = 2 % 2
            val ref = CharSlot()
            val result = StringBuilder()
            val strategy = xorKey

            // The initial length comes from a static method that takes two ints and is looked up
            // reflectively.
            var len : Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = strategy
                args[0] = chunkIndex
                // Methods are cached by integer key, so the class resolution and decodeString run
                // only on the first miss. Key 846770629 is shared with the lookup further down, so
                // both calls use one Method.
                var method: Any? = ReflectionCache.methods.get(846770629)
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val type = ReflectionCache.resolveClass(
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 935,
                        TextUtils.indexOf("", '0', 0, 0) + 36,
                        KeyEvent.getDeadChar(0, 0).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeString(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (ex : Throwable) {
                // Reflective invocation wraps thrown exceptions, so the cause is rethrown to let
                // callers see the underlying exception.
                throw ex.cause ?: ex
            }

            val tableFlag : Int
            // A length of -1 selects the table-based path. tableFlag records this choice and later
            // adds 1 to the start index.
            if (len == -1) {
                val next = counterB + 113
                counterA = next % 128
                tableFlag = 1
            } else {
                tableFlag = 0
            }

            // Each byte goes through a reflective one-int transform into a new array. Only the
            // local table is replaced, not byteTable.
            if (tableFlag != 0) {
                var table = byteTable
                if (table != null) {
                    val length = table.size
                    val loopByte = ByteArray(length)
                    for (fragmentIndex in 0 until length) {
                        val b2 = table[fragmentIndex]
                        val byteValue : Byte = try {
                            val args = arrayOf<Any?>(b2.toInt())
                            var method: Any? = ReflectionCache.methods.get(-1246920362)
                            if (method == null) {
                                val first = 935 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                val second = Color.green(0) + 35
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val type = ReflectionCache.resolveClass(first, second,
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 1, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (ex : Exception) {
                            throw ex.cause ?: ex
                        }
                        loopByte[fragmentIndex] = byteValue
                    }
                    table = loopByte
                }
                if (table != null) {
                    val next = counterA + 3
                    counterB = next % 128
                    val byteTable1 = byteTable
                    val mask = keyMask
                    // The index comes from the same two-int method as the first lookup, this time
                    // applied to tableBase and keyMask.
                    val index : Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = mask
                        args[0] = tableBase
                        var method: Any? = ReflectionCache.methods.get(846770629)
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(935 - View.getDefaultSize(0, 0),
                                MotionEvent.axisFromString("") + 36,
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(846770629, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (ex : Throwable) {
                        throw ex.cause ?: ex
                    }
                    // The stored byte and xorKey are each unmasked and then added, and the sum is
                    // truncated to a signed byte. That keeps len in the range -128..127, and a
                    // value of 0 or less yields an empty string.
                    len = ((byteTable1!![index].toLong() xor XOR_MASK).toInt().toByte() +
                            (xorKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    // When no table is available, the length comes from encodedShorts instead and
                    // is truncated to the short range.
                    len = ((encodedShorts!![tableBase + (keyMask.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                            .toInt().toShort() + (xorKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }

            // Only a positive length produces characters, so otherwise out[0] is "".
            if (len > 0) {
                val next = counterB + 73
                counterA = next % 128
                val start : Int
                val extra : Int
                // The parity of the counter chooses between two start-index formulas. Both add the
                // same tableFlag-based extra.
                if (next % 2 != 0) {
                    start = ((tableBase + len) ushr 4) / (keyMask * -3931779992310915197L).toInt()
                    extra = if (tableFlag == 0) 0 else 1
                } else {
                    start = tableBase + len - 2 + (keyMask.toLong() xor XOR_MASK).toInt()
                    extra = if (tableFlag == 0) 0 else 1
                }
                // ref.length acts as a read cursor. It is post-decremented on each step, so
                // entries are consumed from high index to low.
                ref.length = start + extra

                val offset = tableOffset
                // A four-argument static call receives the cursor holder, mode, tableOffset and
                // the builder. Its return value is used as a StringBuilder, and the first
                // character, ref.second, is appended to it.
                val appended : Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = result
                    args[2] = offset
                    args[1] = mode
                    args[0] = ref
                    var method: Any? = ReflectionCache.methods.get(-219123484)
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.resolveClass(
                            277 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            35 - (Process.myTid() shr 22),
                            (KeyEvent.getMaxKeyCode() shr 16).toChar()) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (ex : Throwable) {
                    throw ex.cause ?: ex
                }
                (appended as StringBuilder).append(ref.second)

                ref.first = ref.second

                var table = byteTable
                if (table != null) {
                    val length = table.size
                    val loopByte = ByteArray(length)
                    for (fragmentIndex in 0 until length) {
                        loopByte[fragmentIndex] = (table[fragmentIndex].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = loopByte
                }
                // i3 chooses whether later characters are read from byteTable or from
                // encodedShorts.
                val i3 = table != null

                // After the first character, this loop adds len-1 more. Each one is the previous
                // character plus an entry, adjusted by keyOffset, truncated, and XORed with
                // lengthOffset. For example, a previous code of 100 and an adjusted value of 5
                // give 105.
                ref.index = 1
                while (ref.index < len) {

                    if (i3) {
                        val b2 = (byteTable!![ref.length--].toLong() xor XOR_MASK).toInt().toByte()
                        ref.second = ref.first + ((b2 + keyOffset).toByte().toInt() xor lengthOffset.toInt())
                    } else {
                        val s3 = (encodedShorts!![ref.length--].toLong() xor XOR_MASK).toInt().toShort()
                        ref.second = ref.first + ((s3 + keyOffset).toShort().toInt() xor lengthOffset.toInt())
                    }

                    result.append(ref.second)
                    ref.first = ref.second

                    ref.index++
                }
            }

            // The characters are written as one String into the caller's slot.
            out[0] = result.toString()
        }

        /**
         * Fills lengthOffset*3+1 bytes from a running value that starts at 122-offsetB*54. Each
         * next value subtracts the source byte at the next position.
         */
        private fun decodeString(lengthOffset: Byte, offsetA: Short, offsetB: Short, out: Array<Any?>) {
            // position is incremented before each read, so with offsetA 0 the first source index
            // used is 4.
            var position = 3 - offsetA * 2
            val source : ByteArray? = keyBytes4
            var dataAtOffset = 122 - offsetB * 54
            val length = lengthOffset * 3
            val result = ByteArray(length + 1)

            var offsetOut : Int
            // A null source changes only the starting value, setting it to length-position.
            if (source == null) {
                offsetOut = 0
                dataAtOffset = -position + length
            } else {
                offsetOut = 0
            }
            while (true) {
                position++
                result[offsetOut] = dataAtOffset.toByte()
                val nextOut = offsetOut + 1
                // The check runs after each write, so exactly length+1 bytes are stored. A length
                // of 0 returns before any source read.
                if (offsetOut == length) {
                    // This constructor forms each char from a high byte of 0 and the stored byte's
                    // unsigned value, so every char is in the range 0..255.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                val b2 = source!![position]
                offsetOut = nextOut
                dataAtOffset = -b2 + dataAtOffset
            }
        }
    }
}
