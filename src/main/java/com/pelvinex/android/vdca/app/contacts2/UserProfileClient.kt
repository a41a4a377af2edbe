/*
 * Sends a user's VuserHolder to a per-registration path and returns the service's result.
 * fetchUserProfile builds the path and endpoint, encrypts the body and calls
 * dataProvider.executeStreamed. The request's first argument comes from decodeChars, which reads a
 * run of charTable entries and passes each through two helpers found by reflection and cached by
 * id. A third helper advances the shared IndexHolder. decodeLiteral supplies the helper method
 * names.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.contact.VuserHolder
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

class UserProfileClient(serviceContext: ServiceContext,
                        httpConfiguration: HttpConfiguration):ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Despite the name, this sends the encrypted body to the user path and parses no response
     * body.
     */
    suspend fun fetchUserProfile(
        registrationId: String,
        body: VuserHolder
    ): ApiResult<Unit> {

        // For example, servicePath "svc", appId "a1" and registrationId "r7" give
        // "/svc/apps/a1/users/r7".
        val getUser =
            "/${environmentConfig.servicePath()}" +
                    "/apps/${environmentConfig.appId()}" +
                    "/users/${registrationId}"

        val endpoint = Endpoint("${environmentConfig.baseUrl()}${getUser}")

        val result = dataProvider.executeStreamed<Unit>(
            endpoint,
            buildHttpRequest(
                decodeChars(
                    (3803 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                    Color.green(0),
                    (ViewConfiguration.getLongPressTimeout() shr 16) + 3
                ).intern(),
                getUser
            ),
            encryptValue(body),
            object : TypeToken<Unit>() {}.type
        )
        // With cursor at 0, exitMix is 85, which is also stored in cursorLast.
        val exitMix = cursor + 85
        cursorLast = exitMix % 128
        if (exitMix % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        private const val cipherSeed = 80
        private val cipherBytes: ByteArray? = byteArrayOf()
        private var callIndex: Int = 0
        private var callCounter: Int = 1
        private var cursor: Int = 0
        private var cursorLast: Int = 1
        private var keyLong: Long = -1617813929277230038L
        /**
         * decodeChars reads from this table starting at tableOffset.
         */
        private var charTable: CharArray = charArrayOf()

        // Rebuilds a reflective method name from the cipher table.
        private fun decodeLiteral(start: Int, half: Int, offset: Byte): String {
            // The name is 1 - 2*start bytes long, so start must be 0 or negative; start 1 gives a
            // negative array size. With start and half 0, as in every call shown, it returns one
            // byte of value offset + 107 and never reads the table.
            val table = cipherBytes
            var value = offset + 107
            val doubled = start * 2
            var position = half * 2 + 4
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var i = 0
            // A null table lowers the first byte by position and advances position once.
            if (table == null) {
                val next = position + 1
                value = -position + value
                position = next
            }
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                i++
                val step = table!![position]
                position++
                value = -step + value
            }
        }

        // Decodes an obfuscated literal from the char table through helpers resolved reflectively and cached by id.
        private fun decodeChars(c: Char, tableOffset: Int, length: Int): String {
            // With no table entries the method returns before any reflection.
            if (charTable.isEmpty()) return ""
            // The caller must keep tableOffset + length within charTable, since every index up to
            // that point is read.
            val encoded = LongArray(length)

            val m = IndexHolder()
            m.index = 0

            while (m.index < length) {
                val slot = m.index
                val source = charTable[tableOffset + m.index]
                val mixed = try {
                    var transform = ReflectionCache.methodCache.get(982565968)
                    if (transform == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.resolveClass(
                            694 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                            32 - android.os.Process.getGidForName(""),
                            (8571 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        // This helper turns the table char's code into a Long. It is resolved
                        // once, then served from the cache.
                        transform = owner.getMethod(decodeLiteral(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, transform)
                    }
                    (transform as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = m.index.toLong()
                val key = keyLong
                val scrambled = try {
                    var scramble = ReflectionCache.methodCache.get(-1144030592)
                    if (scramble == null) {
                        val owner = ReflectionCache.resolveClass(
                            414 - (ViewConfiguration.getTapTimeout() shr 16),
                            Color.green(0) + 35,
                            ((KeyEvent.getMaxKeyCode() shr 16) + 32578).toChar()
                        ) as Class<*>
                        // The scramble step combines the transformed value, the position, keyLong
                        // and the code of c into the stored Long.
                        scramble = owner.getMethod(
                            decodeLiteral(0, 0, 1),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1144030592, scramble)
                    }
                    (scramble as Method).invoke(null, mixed, position, key, c.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                encoded[slot] = scrambled
                // The loop body never changes m.index itself, so the loop ends only because this
                // helper advances it.
                try {
                    var advance = ReflectionCache.methodCache.get(997724515)
                    if (advance == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 1143,
                            35 - View.resolveSize(0, 0),
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 24942).toChar()
                        ) as Class<*>
                        advance = owner.getMethod(decodeLiteral(0, 0, 6), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, advance)
                    }
                    (advance as Method).invoke(null, m, m)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val loopMix = callIndex + 57
                callCounter = loopMix % 128
            }

            // The second pass keeps only the low 16 bits of each stored Long. For example, 0x10041
            // becomes the char 0x0041.
            val result = CharArray(length)
            // The index is reset so the shared holder can walk the encoded array from the start.
            m.index = 0
            while (m.index < length) {
                val enterMix = callCounter + 49
                callIndex = enterMix % 128
                result[m.index] = encoded[m.index].toInt().toChar()
                try {
                    // This uses the same cache id as the first pass, so once that pass has run the
                    // method is already cached. The resolution block below then runs only if the
                    // cache lacks it.
                    var advance = ReflectionCache.methodCache.get(997724515)
                    if (advance == null) {
                        val classId = 1143 - Gravity.getAbsoluteGravity(0, 0)
                        val classSize = 35 - TextUtils.indexOf("", "", 0, 0)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.resolveClass(
                            classId,
                            classSize,
                            ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 24941).toChar()
                        ) as Class<*>
                        advance = owner.getMethod(decodeLiteral(0, 0, 6), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, advance)
                    }
                    (advance as Method).invoke(null, m, m)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val exitMix = callCounter + 65
                callIndex = exitMix % 128
            }

            val decoded = String(result)
            val doneMix = callCounter + 67
            callIndex = doneMix % 128
            return decoded
        }

    }
}
