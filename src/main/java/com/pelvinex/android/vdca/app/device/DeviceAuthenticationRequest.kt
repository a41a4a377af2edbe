/*
 * Holds the JSON body of a device authentication request, using SerializedName to set Gson's field
 * names, plus three string constants computed once when the companion object loads. The init block
 * must fill the byte data and the four character keys before it decodes any constant, because
 * decodeString and decodeMethodName read that shared state. decodeString works on pairs of
 * characters through 16 rounds. Each round calls a reflectively resolved method, and invokeCached
 * stores each Method in ReflectionCache under an integer id.
 */
package com.pelvinex.android.vdca.app.device

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Only grantType is required. Every other property defaults to null, so callers and Gson may leave
 * them absent.
 */
data class DeviceAuthenticationRequest constructor(
        @SerializedName("grant_type")
        val grantType: String,
        @SerializedName("assertion")
        val assertion: String? = null,
        @SerializedName("response_types")
        val responseTypes: List<String>? = null,
        @SerializedName("response_type")
        val responseType: String? = null,
        @SerializedName("response_mode")
        val responseMode: List<String>? = null,
        @SerializedName("software_statement")
        val softwareStatement: String? = null
) : Serializable {

    companion object {
        @JvmField
        val RESPONSE_TYPE_TOKEN: String
        @JvmField
        val UNAUTHORIZED_GRANT_TYPE: String
        @JvmField
        val AUTHORIZED_GRANT_TYPE: String

        /**
         * Shared mutable state for the decoders, written only by initializeEncodedData and
         * initializeKeys.
         */
        private var encodedData: ByteArray? = null
        private var dataIndex: Int = 0
        private var firstKey: Char = '\u0000'
        private var firstMask: Char = '\u0000'
        private var secondMask: Char = '\u0000'
        private var secondKey: Char = '\u0000'

        init {
            initializeEncodedData()
            initializeKeys()
            // The length is 5 minus the thread id shifted right by 22, which gives 5 for any
            // thread id below 4194304.
            RESPONSE_TYPE_TOKEN = decodeString("", 5 - (Process.myTid() shr 22)).intern()
            val maxVolume = AudioTrack.getMaxVolume()
            // The sign of the maximum volume adds 1, 0 or -1 to 42, so a positive maximum gives a
            // length of 43.
            UNAUTHORIZED_GRANT_TYPE = decodeString("",
                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 42).intern()
            val complexToFloat = TypedValue.complexToFloat(0)
            // complexToFloat(0) yields 0.0, so the sign term is 0 and the length is 21.
            AUTHORIZED_GRANT_TYPE = decodeString("",
                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 21).intern()
        }

        private fun initializeEncodedData() {
            encodedData = byteArrayOf()
            dataIndex = 215
        }

        private fun initializeKeys() {
            secondMask = '\uc9c0'
            secondKey = '\ue5e6'
            firstMask = '\ufe31'
            firstKey = '\uaa18'
        }

        // Looks up a cached reflective method (resolving it on first use) and invokes it statically,
        // unwrapping the cause of any failure.
        private fun invokeCached(id: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                var method = ReflectionCache.methodCache.get(id)
                // On a miss the lookup runs once and its Method is kept under id, so later calls
                // with that id skip resolution.
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methodCache.put(id, method)
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException.
                // Rethrowing the cause surfaces the original exception, and any other failure is
                // rethrown unchanged.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }

        // Decodes the encrypted text two characters at a time over 16 rounds and keeps the first length characters.
        private fun decodeString(encrypted: String, length: Int): String {
            // Empty input returns at once, before any key state or reflection is used.
            if (encrypted == "") return ""
            val source = encrypted.toCharArray()
            val position = Position2()
            val decodedChars = CharArray(source.size)
            position.index = 0
            val currentKey = CharArray(2)

            while (position.index < source.size) {
                // source[index] and source[index + 1] form the left and right halves of one block.
                currentKey[0] = source[position.index]
                currentKey[1] = source[position.index + 1]
                // key starts at 58224 and drops by 40503 after each round, so round two uses 17721
                // and round three uses -22782.
                var key = 58224

                for (i in 0 until 16) {
                    val right = currentKey[1]
                    val left = currentKey[0]
                    // The left code plus key is XORed with the left code shifted left by 4 plus a
                    // firstMask-derived value. That result, the left code shifted right by 5,
                    // firstKey and the right half go to the cached method, and its Char result
                    // replaces the right half.
                    val mixedLeft = (left.code + key) xor
                            ((left.code shl 4) + (firstMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val newRight = invokeCached(-1116243548,
                            arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, firstKey.code)) {
                        // This lambda runs only on the first call for this id. Both half-rounds
                        // share id -1116243548, so whichever lambda runs first fixes the method
                        // that both use.
                        val classId = 103 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        (ReflectionCache.resolveClass(classId,
                                35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                (1 - elapsedRealtime.compareTo(0L)).toChar()) as Class<*>)
                                .getMethod("", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                    } as Char
                    currentKey[1] = newRight

                    val previousLeft = currentKey[0]
                    // The second half-round mirrors the first, using the new right half,
                    // secondMask and secondKey, and its result replaces the left half.
                    val mixedRight = (newRight.code + key) xor
                            ((newRight.code shl 4) + (secondMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = invokeCached(-1116243548,
                            arrayOf<Any?>(previousLeft.code, mixedRight, shiftedRight, secondKey.code)) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        (ReflectionCache.resolveClass(uptimeMillis.compareTo(0L) + 102,
                                KeyEvent.getModifierMetaStateMask().toByte() + 36,
                                (48 - AndroidCharacter.getMirror('0').code).toChar()) as Class<*>)
                                .getMethod("", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                    } as Char
                    currentKey[0] = newLeft
                    key -= 40503
                }

                // The finished pair goes back to the offsets it came from, so decodedChars matches
                // source in length.
                decodedChars[position.index] = currentKey[0]
                decodedChars[position.index + 1] = currentKey[1]
                // advances the position to the next pair
                invokeCached(-937935772, arrayOf<Any?>(position, position)) {
                    val classId = 1143 - (ViewConfiguration.getTapTimeout() shr 16)
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ReflectionCache.resolveClass(classId,
                            globalActionKeyTimeout.compareTo(0L) + 34,
                            (24942 - View.MeasureSpec.getMode(0)).toChar()) as Class<*>
                    val first = encodedData!![0]
                    val seed = (first - 1).toByte()
                    // The method name comes from decodeMethodName, which is seeded from the first
                    // byte of encodedData minus one.
                    owner.getMethod(decodeMethodName(seed, seed.toInt(), (-first).toByte().toInt()),
                            Any::class.java, Any::class.java)
                }
            }

            // A length that is negative or larger than the source makes this String constructor
            // throw.
            return String(decodedChars, 0, length)
        }

        /**
         * Builds halfLength * 2 + 1 characters. The first is seed * 4 + 114, so seed 1 gives 118.
         * Each later value subtracts the data byte at offset + 5, offset + 6 and so on from the
         * one before.
         */
        private fun decodeMethodName(seed: Byte, halfLength: Int, offset: Int): String {
            var index = offset + 4
            val data = encodedData
            val length = halfLength * 2
            var value = seed * 4 + 114
            val bytes = ByteArray(length + 1)
            var position = -1
            if (data == null) {
                // With null data and length 0, the loop returns this single value before data is
                // read.
                value = index + -length
            }
            while (true) {
                position++
                index++
                bytes[position] = value.toByte()
                if (position == length) {
                    // each byte becomes the character with its unsigned value
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += -data!![index]
            }
        }
    }
}
