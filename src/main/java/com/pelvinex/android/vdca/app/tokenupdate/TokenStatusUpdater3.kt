/*
 * Replaces the outcome of the token status update step with a fixed invalid-operation-input error.
 * It logs the provisioner's name, any original error, and the substitute error's code and
 * description. The delegate from ForwardingCallback receives the error that ErrorMapper builds
 * from TLCMInvalidOperationInput. The companion object builds the log tag once at class load
 * through decrypt, which maps a character table and a key through methods found by reflection and
 * cached in ReflectionCache, then reverses a pairwise substitution; decodeName rebuilds those
 * method names from methodNameBytes.
 */
package com.pelvinex.android.vdca.app.tokenupdate

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningStepListener as n
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method

/**
 * Step callback for updateTokenStatus() that always reports an invalid operation input error
 * to the listener, whether the update step succeeded or failed.
 */
class TokenStatusUpdater3(listener: n,
                          @JvmField var provisioner: j?):
        ForwardingCallback(listener) {

    /**
     * The delegate never sees onStart from this override, because this method neither calls super
     * nor forwards onStart; it sees an onStepFailure for the same step instead.
     */
    override fun onStart(step: p) {
        ProvisionTypeNames.log(TAG + " updateTokenStatus:  replaced success  "
                + ProvisionTypeNames.nameOf(provisioner) + "  with error  "
                + ProvisionTypeNames.nameOf(provisioner) + " "
                + c.TLCMInvalidOperationInput.code + " "
                + c.TLCMInvalidOperationInput.description)
        reportInvalidOperation(step)
    }

    /**
     * The original error's code and description reach only the log line; the delegate gets the
     * substitute error, so it cannot tell which failure actually happened.
     */
    override fun onStepFailure(step: p, error: VPError) {
        ProvisionTypeNames.log(TAG + " updateTokenStatus:  replaced error  "
                + ProvisionTypeNames.nameOf(provisioner) + " " + error.code + " " + error.description + "  with error  "
                + ProvisionTypeNames.nameOf(provisioner) + " "
                + c.TLCMInvalidOperationInput.code + " "
                + c.TLCMInvalidOperationInput.description)
        reportInvalidOperation(step)
    }

    /**
     * Shared by both overrides so they report an identical mapped error against the step object
     * they were given.
     */
    private fun reportInvalidOperation(step: p) {
        getDelegate().onStepFailure(step, ErrorMapper.mapApiFailure(c.TLCMInvalidOperationInput))
    }

    companion object {

        /**
         * Source bytes for decodeName; its size also seeds the name decoded for the same-column
         * helper in decrypt.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Substitution table read by decrypt; each call maps it into a new array and leaves this
         * one unchanged, so every call starts from the same table.
         */
        private var alphabet: CharArray? = charArrayOf()
        /**
         * Mapped through the reflected one-int method to give the key whose code is the table
         * width in decrypt.
         */
        private var cipherKey: Char = '\uf4e8'
        /**
         * Prefixes every log line in this class; assigned exactly once, in the init block.
         */
        private val TAG: String

        init {
            // The length and shift are derived from platform calls on empty inputs and passed to
            // decrypt, which writes its string into result[0].
            val length = TextUtils.indexOf("", '0', 0, 0) + 65
            val shift = (66 - TextUtils.getCapsMode("", 0, 0)).toByte()
            val result = arrayOfNulls<Any>(1)
            decrypt(length, "", shift, result)
            // Interning makes equal strings share one pooled instance.
            TAG = (result[0] as String).intern()
        }

        /**
         * Decodes an encoded string: character pairs are substituted through the key table,
         * then every character is XORed with 0x359a.
         */
        private fun decrypt(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            // An empty input returns at once, before any table mapping or reflective lookup.
            if (encoded == "") { out[0] = ""; return }
            val input = encoded?.toCharArray()
            // A fresh state per call holds the position, the current pair and the rows and columns
            // exchanged with the reflected helpers.
            val state = CipherState()
            var table = alphabet
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val original = table[index]
                    val mappedChar: Char
                    try {
                        val args = arrayOf<Any?>(original.code)
                        // On the first cache miss the owner class is loaded and the method is
                        // resolved by a name from decodeName; storing it lets later characters
                        // skip the lookup.
                        var method = ReflectionCache.methods[-1245877677]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(935 - Color.argb(0, 0, 0, 0),
                                    34 - MotionEvent.axisFromString(""),
                                    (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()) as Class<*>
                            val nameSeed: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameSeed, nameSeed.toInt(), nameSeed, name)
                            method = owner.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.methods[-1245877677] = method
                        }
                        mappedChar = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException, so rethrowing the cause surfaces the target's
                        // own exception.
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                }
                table = mapped
            }

            val key: Char
            try {
                val args = arrayOf<Any?>(cipherKey.code)
                // This uses the same cache key as the table loop, so it hits when the table was
                // mapped; otherwise the owner class is loaded here with arguments taken from the
                // signs of the process CPU time and a timeout.
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ReflectionCache.loadClass(936
                            - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 34,
                            Color.blue(0).toChar()) as Class<*>
                    val nameSeed: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, nameSeed.toInt(), nameSeed, name)
                    method = owner.getMethod(name[0] as String, Int::class.java)
                    ReflectionCache.methods[-1245877677] = method
                }
                // The key's code acts as the row width of the table: every lookup below uses index
                // row * key + column.
                key = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val output = CharArray(length)
            val pairedLength: Int
            // With an odd length such as 7, pairedLength becomes 6, the last character is only
            // shifted down by shift, and pairs are read at positions 0, 2 and 4.
            if (length % 2 != 0) {
                pairedLength = length - 1
                output[pairedLength] = (input!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.position = 0
                while (state.position < pairedLength) {
                    state.firstChar = input!![state.position]
                    state.secondChar = input[state.position + 1]
                    // A pair of identical characters skips the table and has each character
                    // shifted down by shift.
                    if (state.firstChar == state.secondChar) {
                        output[state.position] = (state.firstChar.code - shift).toChar()
                        output[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        val column: Int
                        try {
                            // The helper receives the state and the key and returns a column that
                            // is compared with state.secondColumn. This method assigns the row
                            // fields nowhere, so the rows read below come from the state object
                            // these reflected calls receive.
                            val args = arrayOf<Any?>(state, state, key.code, state, state, key.code,
                                    state, state, key.code, state, state, key.code, state)
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val owner = ReflectionCache.loadClass((if (packedPositionForGroup < 0L) -1
                                        else if (packedPositionForGroup == 0L) 0 else 1) + 449, 42 - Color.alpha(0),
                                        (TextUtils.lastIndexOf("", '0') + 21037).toChar()) as Class<*>
                                val nameSeed: Byte = 3
                                val nameOffset = (nameSeed - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameOffset.toInt(), nameOffset, name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java)
                                ReflectionCache.methods[811414467] = method
                            }
                            column = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same column: the first index comes from a second reflected helper, and
                        // the second index is computed locally from the state.
                        if (column == state.secondColumn) {
                            val firstIndex: Int
                            try {
                                val args = arrayOf<Any?>(state, state, key.code, key.code, state, state,
                                        key.code, key.code, state, key.code, state)
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(Gravity.getAbsoluteGravity(0, 0) + 1535,
                                            View.resolveSize(0, 0) + 35,
                                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()) as Class<*>
                                    val nameSeed = methodNameBytes!!.size.toByte()
                                    val nameOffset = (nameSeed - 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(nameSeed, nameOffset.toInt(), nameOffset, name)
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                            Int::class.java, Int::class.java, Any::class.java, Any::class.java,
                                            Int::class.java, Int::class.java, Any::class.java, Int::class.java,
                                            Any::class.java)
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                firstIndex = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // For example, with a key code of 5, row 2 and column 3 give index 13.
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns shift one step to the left, wrapping around
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            // For example, with a key code of 5, column 0 wraps to 4 and column 3
                            // becomes 2; adding key.code before the modulo keeps the result
                            // non-negative.
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstIndex = state.firstRow * key.code + state.firstColumn
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else {
                            // Different rows and columns: swap the columns of the pair
                            val firstIndex = state.firstRow * key.code + state.secondColumn
                            // The second character takes the first character's column while
                            // keeping its own row.
                            val secondIndex = state.secondRow * key.code + state.firstColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        }
                    }
                    // Steps by whole pairs; since pairedLength is even, position + 1 stays inside
                    // the input.
                    state.position += 2
                }
            }
            for (index in 0 until length) {
                // Runs over every output position, including the unpaired last character and
                // identical pairs.
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            out[0] = String(output)
        }

        /** Decodes a reflected method name from [methodNameBytes]. */
        private fun decodeName(seed: Byte, offset: Int, lastIndex: Byte, out: Array<Any?>) {
            val bytes = methodNameBytes
            // The index starts at 4 - 2 * offset, the first byte is seed * 2 + 103, and the result
            // holds lastIndex * 2 + 1 bytes.
            var index = 4 - offset * 2
            var value = seed * 2 + 103
            val last = lastIndex * 2
            val result = ByteArray(last + 1)
            var position: Int
            if (bytes == null) {
                // Without a source array, the starting value is negated and offset by last, and
                // the index moves forward one step.
                value = -value + last
                index++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                // With lastIndex 0, as in the two calls that pass a zero seed, one byte is written
                // and the loop returns before reading methodNameBytes.
                if (position == last) {
                    // The hibyte constructor of java.lang.String widens each byte to a char whose
                    // high byte is zero.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                val next = bytes!![index]
                position++
                value = -next + value
                index++
            }
        }
    }
}
