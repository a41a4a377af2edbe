/*
 * Bridges a KeyListener to a suspended coroutine by completing the supplied continuation when the
 * wallet session reports an update or detaches. onUpdate resumes at once with Success carrying the
 * SessionState. onDetach moves to the IO dispatcher, queries the session id, decodes a string into
 * a one-slot output array, logs it and resumes with Idle. The companion's decodeString walks its
 * input one char at a time, sharing a DecodeState3 with four helper methods that it finds by
 * reflection and caches in ReflectionCache under fixed keys; decodeName builds three of those
 * method names from a byte table.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config2.DeviceInfo2
import com.pelvinex.android.vdca.app.keys.KeyListener
import com.pelvinex.android.vdca.app.keys.SessionState
import com.pelvinex.android.vdca.app.keys.WalletCallback
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Method

internal class InAppCallback(
    private val session: DeviceInfo2,
    private val continuation: Continuation<InAppResult>,
) : KeyListener {

    /**
     * Attach events carry no result, so the continuation stays suspended until onUpdate or
     * onDetach runs.
     */
    override fun onAttach(c: WalletCallback) {
    }

    override fun onAttachWithState(c: WalletCallback, e: SessionState) {
    }

    override fun onUpdate(c: WalletCallback, e: SessionState) {
        // Returns the reported SessionState to the suspended caller as Success; a Continuation
        // accepts a single resume, and this and onDetach are the two paths that complete it.
        continuation.resume(InAppResult.Success(e))
    }

    override fun onDetach(c: WalletCallback) {
        // Launches on a fresh IO-dispatched scope that nothing keeps or cancels, so the resume
        // below happens asynchronously, after this callback has returned.
        CoroutineScope(Dispatchers.IO).launch {
            // The session id is fetched but its return value is discarded.
            session.getSessionId()
            // One-element array used as an out parameter; decodeString writes its text into slot
            // 0.
            val out = arrayOfNulls<Any>(1)
            decodeString(
                "",
                Drawable.resolveOpacity(0, 0),
                "\u0000\u0000\u0000\u0000",
                (TextUtils.indexOf("", '0') + 1).toChar(),
                "",
                out,
            )
            // The cast relies on decodeString filling slot 0, which both of its exits do; intern()
            // yields the pooled instance of the text.
            HttpLogger.log((out[0] as String).intern())
            // Ends the wait with Idle, which carries no state, unlike the Success path in
            // onUpdate.
            continuation.resume(InAppResult.Idle)
        }
    }

    private companion object {
        /**
         * These constants enter only the per-char XOR in decodeString, where together they act as
         * one fixed value applied to every char.
         */
        private const val MASK = -0x3d15a21d1ac8b3cbL
        private const val SEED = -4401602456711640011L
        private const val SALT = -2083915672
        private const val CHAR_SALT = '\u4c35'
        /**
         * Read by decodeName; with a length of 0, decodeName returns before it indexes this table.
         */
        private val nameTable: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string; the cipher steps are looked up reflectively and cached.
        private fun decodeString(key: String, shift: Int, table: String, mask: Char, data: String, out: Array<Any?>) {
            // Empty data returns before any reflective lookup, so no helper class is loaded.
            if (data == "") { out[0] = ""; return }
            val encoded = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = key.toCharArray()
            val state = DecodeState3()
            // keyCopy[0] and tableCopy[2] are written below, so non-empty data needs a key of at
            // least one char and a table of at least three.
            val keyCopy = CharArray(keyChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = tableCopy[2] + shift
            val result = CharArray(encoded.size)
            // state carries the loop index into every helper call, because each helper receives
            // the whole state object.
            state.index = 0
            while (state.index < encoded.size) {
                val first = try {
                    // Each helper is resolved once. On a cache miss, its class is loaded, the
                    // method is looked up by name and stored under this key, and later iterations
                    // reuse it.
                    var method = ReflectionCache.methodCache[-134573372]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ReflectionCache.loadClass(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1889,
                            35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (632 - ImageFormat.getBitsPerPixel(0)).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's own exception in InvocationTargetException,
                    // so the cause is rethrown to expose the real error.
                    throw e.cause ?: e
                }
                val second = try {
                    var method = ReflectionCache.methodCache[1197667147]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "") + 312,
                            (ViewConfiguration.getEdgeSlop() shr 16) + 34,
                            (27612 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(2, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key is indexed modulo 4, so only its first four chars feed this product;
                // from index 3 onward, a key shorter than four chars throws.
                val product = keyCopy[state.index % 4].code * 32718
                try {
                    var method = ReflectionCache.methodCache[326162110]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1108,
                            ExpandableListView.getPackedPositionGroup(0L) + 35,
                            (42735 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methodCache[326162110] = method
                    }
                    (method as Method).invoke(null, state, product, tableCopy[first].code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // first and second index the working arrays directly, so the helpers must return
                // in-range indices or the access throws.
                val secondProduct = keyCopy[second].code * 32718
                val mixed = try {
                    var method = ReflectionCache.methodCache[115901644]
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        method = (ReflectionCache.loadClass(
                            103 - View.resolveSize(0, 0),
                            -16777181 - Color.rgb(0, 0, 0),
                            (-1 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[115901644] = method
                    }
                    (method as Method).invoke(null, secondProduct, tableCopy[first].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into the working copies makes each later char depend on the ones
                // decoded before it.
                tableCopy[second] = mixed
                keyCopy[second] = state.value
                // Each output char is the key char XOR the input char XOR a constant built from
                // SEED, SALT and CHAR_SALT, each XORed with MASK; the final toInt().toChar() keeps
                // only the low 16 bits.
                result[state.index] = (keyCopy[second].code.toLong()
                        xor encoded[state.index].code.toLong()
                        xor (SEED xor MASK)
                        xor (SALT.toLong() xor MASK).toInt().toLong()
                        xor (CHAR_SALT.code.toLong() xor MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the name table.
        private fun decodeName(offset: Short, length: Byte, start: Int, out: Array<Any?>) {
            val table = nameTable
            var current = offset + 117
            var position = 4 - start * 2
            val last = length * 2
            val bytes = ByteArray(last + 1)
            var index = 0
            // With a null table, the start byte is raised by last and reading begins one entry
            // later; nameTable is non-null here, so this branch is skipped.
            if (table == null) {
                current = last + current
                position++
            }
            // Trace for length 0: last is 0 and bytes has one slot, so the first pass stores
            // (offset + 117) truncated to a byte and returns without touching the table.
            while (true) {
                bytes[index] = current.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has last + 1
                    // chars.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                current += table!![position]
                position++
            }
        }
    }
}
