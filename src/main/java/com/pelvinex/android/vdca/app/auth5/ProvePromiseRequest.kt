/*
 * Models a Gson request body with a grant type, a list of promise bodies, a function string and an
 * optional software statement claim set, each mapped to its JSON key by @SerializedName. The
 * default strings and the two public constants are built when the class loads, by a private
 * decoder in the companion. The decoder permutes its input with a key, then unscrambles and
 * advances each character through methods found by reflection. Those Method objects are cached in
 * ReflectionCache under integer keys, so the lookups run only once.
 */
package com.pelvinex.android.vdca.app.auth5

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.device.SoftwareStatementClaimset
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * Promise request.
 *
 * @property grantType Type of grant being requested.
 * @property promises List of the promise request bodies.
 * @property function Intended use of the promise request.
 * @property softwareStatementClaimset Optional software statement claim set.
 */
data class ProvePromiseRequest(
        @SerializedName("grant_type")
        val grantType: String = decrypt("", TextUtils.indexOf("", '0') + 1).intern(),

        @SerializedName("promises")
        val promises: List<@JvmSuppressWildcards PromiseBody>,

        @SerializedName("function")
        val function: String = decrypt("", ExpandableListView.getPackedPositionGroup(0L)).intern(),

        @SerializedName("software_statement_claimset")
        val softwareStatementClaimset: SoftwareStatementClaimset?) {

    /**
     * METHOD_NAME_BYTES and the key are declared before FUNCTION and GRANT_TYPE_PROMISE, so they
     * are already set when those initializers call decrypt.
     */
    companion object {
        // Byte table used to build the reflected method names.
        private val METHOD_NAME_BYTES = byteArrayOf()
        private const val METHOD_NAME_SEED = 179
        /**
         * The key is used twice: XORed with a second constant to seed the permutation, and passed
         * unchanged to the unscramble helper for every character.
         */
        private const val STRING_KEY = -8919414714019441442L

        @JvmField
        val FUNCTION: String = decrypt("", ViewConfiguration.getFadingEdgeLength() shr 16).intern()

        @JvmField
        val GRANT_TYPE_PROMISE: String = decrypt("", KeyEvent.normalizeMetaState(0)).intern()

        // Decodes an encrypted string constant; each character is unscrambled through reflected helpers.
        private fun decrypt(encoded: String?, offset: Int): String {
            // Returns at once, so no permutation or reflection runs for this input.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = CharPermuter()
            val buffer = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, chars, offset)
            // The first four buffer characters are only read, as mixing keys through index % 4,
            // and are never decoded or returned.
            state.index = 4
            while (state.index < buffer.size) {
                state.position = state.index - 4
                val target = state.index
                // Example: at index 5, position is 1 and mixed is buffer[5] XOR buffer[1]. Targets
                // are always 4 or more, so the key characters at 0 to 3 stay unchanged.
                val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
                val position = state.position.toLong()
                val decoded: Char
                try {
                    // On a cache miss, the owner class is loaded and its three-long method is
                    // looked up and stored, so later characters reuse it.
                    var unscramble: Any? = ReflectionCache.methods.get(-1580678376)
                    if (unscramble == null) {
                        val owner = ReflectionCache.loadClass(View.getDefaultSize(0, 0) + 796,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                (Process.getGidForName("") + 13332).toChar()) as Class<*>
                        unscramble = owner.getMethod(methodName(0, 0, 0),
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1580678376, unscramble)
                    }
                    decoded = (unscramble as Method).invoke(null, mixed, position, STRING_KEY) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause, so an exception thrown inside the invoked helper
                    // surfaces instead of its reflective wrapper.
                    throw e.cause ?: e
                }
                buffer[target] = decoded
                // The loop body never increments state.index. The advance helper, invoked with
                // state as both arguments, is the only thing that can move it toward buffer.size.
                try {
                    var advance: Any? = ReflectionCache.methods.get(-158238883)
                    if (advance == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(
                                1784 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                36 - ExpandableListView.getPackedPositionType(0L),
                                ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) - 1).toChar()) as Class<*>
                        // 179 and 5 gives 1, so the lookup below calls methodName(1, 0, 0).
                        val first = (METHOD_NAME_SEED and 5).toByte()
                        val second = (first - 1).toByte()
                        advance = owner.getMethod(methodName(first.toInt(), second.toInt(), second.toInt()),
                                Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-158238883, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four key characters, so the result is four characters shorter than the
            // permuted buffer.
            return String(buffer, 4, buffer.size - 4)
        }

        // Builds a reflected method name from the byte table.
        private fun methodName(base: Int, length: Int, start: Int): String {
            // With length 0 the array holds one byte, and i equals last on the first pass. The
            // loop then exits before reading the table, so methodName(1, 0, 0) yields a single
            // character with code 115.
            val count = length * 4
            val table = METHOD_NAME_BYTES
            var index = 4 - start * 2
            var value = 116 - base
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var i = 0
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    break
                }
                value += table[index]
                index++
                i++
            }
            // Masking with 0xff maps each byte to a char code from 0 to 255 instead of a
            // sign-extended value.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }

}
