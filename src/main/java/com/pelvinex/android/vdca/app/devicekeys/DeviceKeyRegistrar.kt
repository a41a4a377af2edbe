/*
 * Sends this device's key material to a TransactionApi and logs text before and after doing so.
 * The submit method is the only entry point; the companion members only build the logged text and
 * the reflective method names. decode runs two passes over its input, calling transform and
 * advance on a shared DecodeState4. Those two helpers resolve their target methods through
 * reflection and cache them in ReflectionCache, so the lookup happens once for each cache key.
 */
package com.pelvinex.android.vdca.app.devicekeys

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.keys.TransactionApi
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

/**
 * Each constructor argument that supplies data is a lambda, so every submit call reads current
 * values rather than values captured at construction.
 */
class DeviceKeyRegistrar(
    private val primaryIdProvider: () -> String,
    private val keyPairProvider: () -> DmsDeviceInfo?,
    private val deviceKeyService: TransactionApi,
    private val secondaryIdProvider: () -> String,
    private val onCompleteAction: () -> Unit,
) : Dispatcher {

    /**
     * If any call here throws, the later steps are skipped: setEnabled and onCompleteAction only
     * run after the update or credential call returns.
     */
    override suspend fun submit(clearCache: Boolean) {
        HttpLogger.log(decode("", SystemClock.elapsedRealtimeNanos().compareTo(0L) + 52258).intern())
        // Passing null detaches the listener before any new key data is sent.
        if (clearCache) {
            deviceKeyService.setListener(null)
        }
        val keys = keyPairProvider()
        // A null result from keyPairProvider selects the credentials path instead of the full key
        // update.
        if (keys != null) {
            deviceKeyService.update(
                deviceId = keys.deviceId,
                deviceKeyId = keys.deviceKeyId,
                publicKey = keys.base64EncodedPublicKey,
                privateKey = keys.base64EncodedPrivateKey,
                keyExchangeId = secondaryIdProvider()
            )
        } else {
            // Without a stored key pair, the primary id is sent as the publicKey.
            // secondaryIdProvider is called exactly once per submit, whichever branch runs.
            deviceKeyService.submitCredentials(
                publicKey = primaryIdProvider(),
                keyExchangeId = secondaryIdProvider()
            )
        }
        deviceKeyService.setEnabled()
        HttpLogger.log(decode("", (ViewConfiguration.getPressedStateDuration() shr 16) + 54049).intern())
        onCompleteAction()
    }

    private companion object {
        private const val DECODE_KEY = 169345202091269457L
        private val NAME_TABLE = byteArrayOf()

        // Decodes an obfuscated string; the per-character transform and the index step are resolved reflectively.
        private fun decode(encoded: String, key: Int): String {
            // An empty input skips both loops and returns an empty string.
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            state.key = key
            val values = LongArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                // The index is saved before transform and advance run, so each result is stored at
                // the slot that was read, whatever advance does to state.index.
                val position = state.index
                val value = transform(chars[state.index].code, state)
                values[position] = value xor (DECODE_KEY xor 0x9c04dede05516d4L)
                advance(state)
            }
            // This second pass relies on advance stepping the same way as in the first pass;
            // toInt().toChar() keeps only the low 16 bits of each value.
            val decoded = CharArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                decoded[state.index] = values[state.index].toInt().toChar()
                advance(state)
            }
            return String(decoded)
        }

        /**
         * On a cache miss, this loads the owner class, looks up a public method taking (int,
         * Object, Object), and caches it under a fixed key. The null receiver in invoke means the
         * method is static.
         */
        private fun transform(code: Int, state: DecodeState4): Long {
            try {
                var method = ReflectionCache.cache.get(-1316029800)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        312 - (ViewConfiguration.getTouchSlop() shr 8),
                        KeyEvent.normalizeMetaState(0) + 34,
                        (View.resolveSize(0, 0) + 27612).toChar()
                    ) as Class<*>
                    method = owner.getMethod(
                        methodName(1, 0, 0),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.cache.put(-1316029800, method)
                }
                return (method as Method).invoke(null, code, state, state) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so the underlying
                // cause is rethrown; errors raised during lookup have no cause and are rethrown as
                // they are.
                throw e.cause ?: e
            }
        }

        /**
         * This follows the same cache-then-resolve pattern as transform, for a static method
         * taking two Object parameters whose return value is ignored.
         */
        private fun advance(state: DecodeState4) {
            try {
                var method = ReflectionCache.cache.get(-1786619497)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", "") + 1855,
                        35 - TextUtils.getCapsMode("", 0, 0),
                        (Color.green(0) + 27146).toChar()
                    ) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1786619497, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflective member name from NAME_TABLE, one byte per character.
        private fun methodName(base: Int, offset: Int, count: Int): String {
            // The result has count*4+1 characters. The first character comes from base, and each
            // later byte adds the next table entry to the running value. When count is 0, as in
            // both callers here, the loop returns after one byte without reading the table.
            var value = base * 3 + 102
            var position = offset * 4 + 4
            val last = count * 4
            val table = NAME_TABLE
            val bytes = ByteArray(last + 1)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps each byte to a char in the range 0–255 instead of a
                    // sign-extended value.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                value = table[position] + value
                position++
            }
        }
    }
}
