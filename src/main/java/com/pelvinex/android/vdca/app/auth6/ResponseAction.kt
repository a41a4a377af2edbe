/*
 * Turns an ApiResult.ErrorResult into one of the ResponseAction subclasses by switching on the
 * wrapped HttpResult state and, for failures, by reading two fields from the failure message
 * parsed as a JSON object. Field names and fixed texts are not held as literals but rebuilt at
 * runtime by decode. decode runs each char of ENCODED_CHARS through two static methods found by
 * reflection and cached in ReflectionCache.methodCache under fixed integer keys. decodeName builds
 * those method names from NAME_BYTES, and reflective failures surface through unwrapping as the
 * underlying exception.
 */
package com.pelvinex.android.vdca.app.auth6

import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

sealed class ResponseAction {

    companion object {
        /**
         * Source chars for decode; each call reads length entries starting at offset, so the
         * callers' offset and length pairs (0/13, 13/6, 19/5, 24/15) must lie within this array.
         */
        private val ENCODED_CHARS = charArrayOf()
        /**
         * Passed unchanged as the third argument to the mixing method for every char that decode
         * handles.
         */
        private const val DECODE_KEY = -9119445406369501483L
        /**
         * Byte deltas that decodeName subtracts one by one; when this is null, decodeName lowers
         * its start value by twice the count instead.
         */
        private val NAME_BYTES: ByteArray? = byteArrayOf()

        /**
         * Each HttpResult state maps to a fixed action: Loading gives a TextAction with no value,
         * Success wraps the body in a ValueAction, Failure defers to resolveFromResponse,
         * Cancelled gives an EmptyAction, and Idle or any other state gives an ErrorAction holding
         * the 13-char text at offset 0, the same default the failure path uses.
         */
        fun resolve(
            raw: String,
            error: ApiResult.ErrorResult<*>
        ): ResponseAction {
            return when (val err = error.error) {
                is HttpResult.Loading -> TextAction()
                is HttpResult.Success -> ValueAction(err.body)
                is HttpResult.Failure -> resolveFromResponse(error)
                is HttpResult.Idle -> ErrorAction(decode(0.toChar(), 0, 13).intern())
                is HttpResult.Cancelled -> EmptyAction()
                else -> ErrorAction(decode(0.toChar(), 0, 13).intern())
            }
        }

        private fun resolveFromResponse(error: ApiResult.ErrorResult<*>): ResponseAction {
            // A null failure message short-circuits to the default ErrorAction before any parsing.
            val body: String = (error.error as HttpResult.Failure).message ?: return ErrorAction(
                decode(0.toChar(), 0, 13).intern()
            )
            // json is null when the message is not a JSON object, so both field reads below yield
            // null and the method falls through to the default ErrorAction.
            val json = parseJsonObject(body)
            val code: String? = json?.get(decode(0.toChar(), 13, 6).intern())?.asString
            // A non-empty first field wins over the second, giving a PairAction with an empty
            // primary and that field as fallback.
            if (!code.isNullOrEmpty()) {
                return PairAction("", code)
            }
            val status: String? = json?.get(decode(0.toChar(), 19, 5).intern())?.asString
            if (!status.isNullOrEmpty()) {
                // A second field equal to the 15-char text decoded with key 56279 maps to the
                // default error; any other non-empty value returns the whole raw message as
                // primary.
                if (status == decode(56279.toChar(), 24, 15).intern()) return ErrorAction(
                    decode(0.toChar(), 0, 13).intern()
                )
                return PairAction(body)
            }
            return ErrorAction(decode(0.toChar(), 0, 13).intern())
        }

        /**
         * Malformed text throws JsonSyntaxException, and valid JSON whose root is not an object,
         * such as "[1]", throws IllegalStateException from asJsonObject; both become null.
         */
        private fun parseJsonObject(str: String) =
            try {
                JsonParser().parse(str).asJsonObject
            } catch (e: JsonSyntaxException) {
                null
            } catch (e: IllegalStateException) {
                null
            }

        // Rebuilds an encoded string from ENCODED_CHARS through reflectively loaded helper methods
        private fun decode(key: Char, offset: Int, length: Int): String {
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                // position is captured before the reflective steps so the result lands in the slot
                // for the index that was read, since advance moves the index only afterwards.
                val position = holder.index
                val encoded = ENCODED_CHARS[offset + holder.index]
                // First step passes the char's code to a static method taking one Int, looked up
                // once and then cached under key 982565968.
                val scrambled = unwrapping {
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(695, 33, 8571.toChar()) as Class<*>
                        method = type.getMethod(decodeName(-1, 0, 6), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[982565968] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                }
                // Second step combines that Long with the current index, DECODE_KEY and the
                // caller's key char.
                val mixed = unwrapping {
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(414, 35, 32578.toChar()) as Class<*>
                        method = type.getMethod(
                            decodeName(-1, 0, 5),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1144030592] = method
                    }
                    (method as Method).invoke(null, scrambled, holder.index.toLong(), DECODE_KEY, key.code) as Long
                }
                values[position] = mixed
                advance(holder)
            }
            // Second pass narrows each Long to Int and then to Char, keeping only the low 16 bits;
            // for example 0x10041 becomes char code 0x41.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                advance(holder)
            }
            return String(chars)
        }

        // Moves the holder's index on through a reflectively loaded helper method
        private fun advance(holder: IndexHolder) {
            unwrapping {
                var method = ReflectionCache.methodCache[997724515]
                if (method == null) {
                    val type = ReflectionCache.loadClass(1143, 35, 24942.toChar()) as Class<*>
                    method = type.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            }
        }

        // Rethrows the cause of a failed reflective call when there is one
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (thrown: Throwable) {
                // Method.invoke wraps exceptions in InvocationTargetException, so throwing its
                // cause shows callers the exception raised inside the helper; any other throwable
                // that has a cause is unwrapped the same way.
                throw thrown.cause ?: thrown
            }

        // Builds a reflective method name from NAME_BYTES
        private fun decodeName(start: Short, count: Int, seed: Byte): String {
            // Example: count 0 makes last 0, so the loop writes the single byte 113 - seed (107
            // for seed 6) and returns before NAME_BYTES is read; larger counts read bytes from
            // index start + 5 onward.
            var value = 113 - seed
            val last = count * 2
            val bytes = NAME_BYTES
            var index = start + 4
            val out = ByteArray(last + 1)
            var position = -1
            if (bytes == null) {
                value += -last
            }
            while (true) {
                position++
                index++
                out[position] = value.toByte()
                // out holds last + 1 bytes, so the loop stops right after writing position last.
                if (position == last) {
                    // Each byte becomes the low half of a char, as with String(byte[], 0)
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += -bytes!![index]
            }
        }
    }

    /**
     * Produced for a Cancelled result; resolve never supplies a reason.
     */
    class EmptyAction(val reason: String? = null) : ResponseAction()

    /**
     * Holds either an empty primary with the first JSON field as fallback, or the whole failure
     * message as primary with no fallback.
     */
    class PairAction(val primary: String, val fallback: String? = null) : ResponseAction()

    class ErrorAction(val value: String? = null) : ResponseAction()

    class TextAction(
        val value: String? = null
    ) : ResponseAction()

    /**
     * Carries the Success body unchanged.
     */
    class ValueAction(
        val value: Any
    ) : ResponseAction()
}
