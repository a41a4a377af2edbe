package com.pelvinex.android.vdca.app.pagecache

import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.insights.OrderInsightsPresenter
import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import java.util.Locale

/**
 * Chooses which OrderInsightsPresenter to build for a dispatcher: the gateway is passed on only
 * when one is given and the lowercased SDK session id equals a string built at runtime.
 * decodeString builds that string. It offsets each source character, runs it through a method
 * looked up by reflection and cached in ReflectionCache, and can then rotate and reverse the
 * result. decodeMethodName supplies those method names from methodNameBytes. The init block runs
 * initTables and initKey first, because both feed the per-character steps.
 */
object Transactions {
    /**
     * Byte table read by decodeMethodName; it stays null until initTables runs.
     */
    private var methodNameBytes: ByteArray? = null

    /**
     * Second argument handed to every reflective per-character transform; set by initKey.
     */
    private var charKey: Int = 0

    init {
        initTables()
        initKey()
    }

    /**
     * A null gateway or a session mismatch yields the dispatcher-only presenter.
     */
    fun create(dispatcher: Dispatcher, gateway: ApiGateway? = null): ResponseListener {
        if (matchesSession(gateway)){
            return OrderInsightsPresenter(dispatcher, gateway)
        }

        return OrderInsightsPresenter(dispatcher)
    }

    /**
     * Both sides are lowercased under Locale.ROOT, so the match does not depend on the device
     * locale; a null gateway returns false without touching SdkFacade.
     */
    private fun matchesSession(gateway: ApiGateway?): Boolean {
        if (gateway != null) {
            val sessionId = SdkFacade.handler.sessionId().lowercase(Locale.ROOT)
            // One-element array that decodeString fills at index 0.
            val decoded = arrayOfNulls<Any>(1)
            decodeString(158, 3, false, 7, "", decoded)
            // The cast holds because decodeString writes a String to slot 0 on both of its return
            // paths.
            val expected = (decoded[0] as String).intern().lowercase(Locale.ROOT)
            return sessionId == expected
        }
        return false
    }

    // Decodes an obfuscated string; the per-character transform and the index step
    // are resolved reflectively and cached in ReflectionCache.
    private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String?, out: Array<Any?>) {
        // A null source passes this check, and the !! inside the loop then throws once length is
        // above zero.
        if (source == "") { out[0] = ""; return }
        val chars = source?.toCharArray()
        val state = DecodeState()
        var result = CharArray(length)
        state.index = 0
        // The loop body never increments state.index; progress depends on the second reflective
        // call, which receives state twice.
        while (state.index < length) {
            state.current = chars!![state.index]
            // Each character is offset before the transform; for example, offset 158 and source
            // code 10 give 168.
            result[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val transformed = try {
                // On first use the owner class is loaded and the name resolved, then the Method is
                // stored under this fixed key so later characters skip the lookup.
                var method = ReflectionCache.cache[191352537]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[191352537] = method
                }
                (method as Method).invoke(null, result[position].code, charKey) as Char
            } catch (e: Throwable) {
                // Unwraps the reflective wrapper so the invoked method's own exception reaches the
                // caller.
                throw e.cause ?: e
            }
            result[position] = transformed
            try {
                var method = ReflectionCache.cache[-939326053]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 1, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[-939326053] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by rotation places: length 7 and rotation 3 turn abcdefg into defgabc;
        // rotation must not exceed length or arraycopy throws.
        if (rotation > 0) {
            state.shift = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, result, 0, length - state.shift)
        }
        // Reversal also relies on the reflective call to step state.index.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                try {
                    var method = ReflectionCache.cache[-939326053]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 1, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        out[0] = String(result)
    }

    @JvmStatic
    internal fun initKey() {
        charKey = -109630775
    }

    // Builds a reflective method name from methodNameBytes.
    private fun decodeMethodName(first: Short, second: Byte, third: Short, out: Array<Any?>) {
        // With first 0 and third 0, index starts at 4 and size is 1, so the loop writes the
        // starting value and returns before reading the table.
        var index = first * 3 + 4
        val data = methodNameBytes
        val size = third * 4 + 1
        var value = second * 2 + 104
        val bytes = ByteArray(size)
        var written: Int
        // With no table, index and value are adjusted once up front; the loop still dereferences
        // data if size exceeds 1.
        if (data == null) {
            var next = index
            next++
            written = 0
            value = -index + value
            index = next
        } else {
            written = 0
        }
        while (true) {
            val count = written + 1
            // Each step writes the current value, then subtracts the next table byte to form the
            // following one.
            bytes[written] = value.toByte()
            if (count == size) {
                // The hibyte constructor maps each byte to a char from 0 to 255, with a zero high
                // byte.
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            val current = data!![index]
            index++
            written = count
            value = -current + value
        }
    }

    @JvmStatic
    internal fun initTables() {
        // Leaves the table empty; decodeMethodName reads from it only when size exceeds 1.
        methodNameBytes = byteArrayOf()
    }
}
