/*
 * Sends a provisioning confirmation for one token and returns the ApiResult produced by the
 * inherited dataProvider. confirmProvisioning builds the relative path and the absolute Endpoint,
 * gets an accessToken value from CryptoClientRegistry, and sends the Gson JSON of the
 * ProvisionAckRequest. The first argument given to buildHttpRequest is rebuilt at run time by
 * decryptString from masked values in the companion's byteTable or shortTable. decryptString calls
 * three static helpers found by reflection; each is cached in ReflectionCache under a fixed
 * integer id, and decodeMethodName builds its name from keyBytes. All tables, keys and counters
 * live in the companion, so every instance shares them.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.cbp.external.enp.ProvisionAckRequest
import java.lang.reflect.Method

class TokenProvisionConfirmer(
    context: ServiceContext,
    configuration: HttpConfiguration
) : ApiRequestConfig(context, configuration) {

    /**
     * tokenId is concatenated between the two fixed path segments as given. The response type is
     * Void, so only the ApiResult itself carries the outcome.
     */
    suspend fun confirmProvisioning(tokenId: String, provisionAckRequest: ProvisionAckRequest): ApiResult<Void> {
        val two = 2
        val zero = two % two
        // Example: with tokenId "t1", the path is apiPath() followed by
        // "/provisionedTokens/t1/confirmProvisioning".
        val path = "" + environmentConfig.apiPath() + "/provisionedTokens/" + tokenId + "/confirmProvisioning"
        // The result is cast to String, so a non-String result throws ClassCastException before
        // any request is built. The last argument is the current time truncated to Int.
        val NONCE = CryptoClientRegistry.dispatch(
            arrayOfNulls<Any>(0),
            1613211504,
            -1613211504,
            System.currentTimeMillis().toInt()
        ) as String
        val provider = dataProvider
        // Endpoint gets the absolute URL, baseUrl plus path, while buildHttpRequest below receives
        // only the relative path.
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        // The five locals seed, mask, state, delta and base are decryptString's inputs, each
        // computed from a platform call rather than written as a literal.
        val seed = -94 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val maxVolume = AudioTrack.getMaxVolume()
        // mask is 1 minus the sign of the maximum volume, so a positive maximum gives 0 and XOR
        // with it leaves decoded values unchanged.
        val mask = (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte()
        val state = View.MeasureSpec.makeMeasureSpec(0, 0) - 827696900
        val delta = KeyEvent.getDeadChar(0, 0).toShort()
        val maxVolume2 = AudioTrack.getMaxVolume()
        val base = (if (maxVolume2 > 0.0f) 1 else if (maxVolume2 == 0.0f) 0 else -1) + 1630303994
        // One-slot out parameter; decryptString writes slot 0 on every path that returns normally,
        // so the cast on the next line sees a String.
        val methodHolder = arrayOfNulls<Any>(1)
        decryptString(seed, mask, state, delta, base, methodHolder)
        // intern() makes equal decoded strings share one instance.
        val request = buildHttpRequest((methodHolder[0] as String).intern(), path, accessToken = NONCE)
        val content = Content2(GsonHelper.toJson(provisionAckRequest))
        // The anonymous TypeToken subclass captures Void as the type executeStreamed uses for the
        // response.
        val type = object : TypeToken<Void>() {}.type
        val result = provider.executeStreamed<Void>(endpoint, request, content, type)
        // Updates the shared stateIndex from stateSeed; with stateSeed 1, counter is 118 and
        // stateIndex becomes 118.
        val counter = stateSeed + 117
        stateIndex = counter % 128
        if (counter % 2 != 0) {
            val unused = 43 / 0
        }
        return result
    }

    /**
     * Shared by all instances. On first use, the property initializers run in order, then init
     * calls initKeys, so keyBytes ends as an empty array and keyOffset23 as 40.
     */
    companion object {

        // Mask applied to every stored table value before use.
        private const val XOR_KEY = -0x36907d1250ae207dL

        /**
         * Supplies the successive differences decodeMethodName subtracts; a null value makes it
         * choose another starting value.
         */
        private var keyBytes: ByteArray? = null

        private var keyOffset23 = 0

        /**
         * Read only when byteTable is null, through the shortTable branches in decryptString.
         */
        private var shortTable: ShortArray? = null

        /**
         * Every later assignment takes a non-negative sum mod 128, keeping callCounterA and
         * callCounterB within 0..127.
         */
        private var callCounterA = 0

        private var callCounterB = 1

        private var stateIndex = 0

        private var stateSeed = 1

        /**
         * keyA and keyB enter index and length arithmetic after XOR with XOR_KEY. The raw keyB
         * also goes to the first helper, and keyC goes to the third.
         */
        private var keyA = 830625414

        private var keyB = -1353588770

        private var keyC = -1643874089

        /**
         * When this is non-null and empty, decryptString returns at once with an empty result.
         */
        private var byteTable: ByteArray? = byteArrayOf()

        init {
            initKeys()
        }

        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyOffset23 = 40
        }

        // Rebuilds an obfuscated string into result[0], resolving helper methods by reflection.
        private fun decryptString(
            seed: Int,
            mask: Byte,
            state: Int,
            delta: Short,
            base: Int,
            result: Array<Any?>
        ) {
            // Skips all reflection and table reads.
            if (byteTable?.isEmpty() == true) { result[0] = ""; return }
            val two = 2
            val zero = two % two
            val scrambleNonceHolder = CharSlot()
            val keyHolder = StringBuilder()
            val demo = keyB
            // The first helper, called with (seed, keyB), yields the number of characters to
            // build, or -1 to request the fallback path below.
            var decrypted = try {
                var method: Any? = ReflectionCache.cache.get(846770629)
                if (method == null) {
                    val classId = 935 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val length = PointF.length(0.0f, 0.0f)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.loadClass(
                        classId,
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 35,
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                    ) as Class<*>
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, nameHolder)
                    // Needs a public method with two int parameters on the loaded class; its name
                    // comes from decodeMethodName(0, 0, 0).
                    method = owner.getMethod(nameHolder[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.cache.put(846770629, method)
                }
                (method as Method).invoke(null, seed, demo) as Int
            } catch (t: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException; rethrowing
                // the cause surfaces the helper's own exception, and other failures such as a
                // missing method are rethrown as is.
                throw t.cause ?: t
            }
            val fallback = if (decrypted == -1) 1 else 0
            if (fallback != 0) {
                var table = byteTable
                if (table != null) {
                    val length = table.size
                    val decoded = ByteArray(length)
                    // Each byte is passed through the second helper, which maps an Int to a Byte.
                    for (i in 0 until length) {
                        val counter = callCounterA + 57
                        callCounterB = counter % 128
                        val encoded = table[i]
                        val value = try {
                            var method: Any? = ReflectionCache.cache.get(-1246920362)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    Process.getGidForName("") + 936,
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35,
                                    Color.green(0).toChar()
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 1, 0, nameHolder)
                                method = owner.getMethod(nameHolder[0] as String, Int::class.java)
                                ReflectionCache.cache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, encoded.toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[i] = value
                    }
                    // Only the local copy is replaced; byteTable is unchanged, and the length read
                    // below still reads byteTable.
                    table = decoded
                }
                if (table != null) {
                    val source = byteTable
                    val offsetKey = keyA
                    // The same cached first helper, here called with (base, keyA), gives the index
                    // of the length entry.
                    val index = try {
                        var method: Any? = ReflectionCache.cache.get(846770629)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.getCapsMode("", 0, 0) + 935,
                                34 - KeyEvent.getModifierMetaStateMask().toByte(),
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, nameHolder)
                            method = owner.getMethod(nameHolder[0] as String, Int::class.java, Int::class.java)
                            ReflectionCache.cache.put(846770629, method)
                        }
                        (method as Method).invoke(null, base, offsetKey) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The masked entry plus masked keyB is cut to a byte, so the length falls in
                    // -128..127; any value of 0 or less skips character building.
                    decrypted = ((source!![index].toLong() xor XOR_KEY).toInt().toByte() +
                            (keyB.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Without byteTable, the length comes from shortTable at base plus masked
                    // keyA, cut to a short.
                    decrypted = ((shortTable!![base + (keyA.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (keyB.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            if (decrypted > 0) {
                // Example: base 10, decrypted 3 and masked keyA 0 give start 11; the fallback path
                // adds 1, giving index 12.
                val start = base + decrypted - 2 + (keyA.toLong() xor XOR_KEY).toInt()
                val offset: Int
                if (fallback != 0) {
                    offset = 1
                } else {
                    val counter = callCounterA + 47
                    callCounterB = counter % 128
                    offset = 0
                }
                scrambleNonceHolder.index = start + offset
                val seedKey = keyC
                // The third helper receives the holder, state, keyC and keyHolder; the current
                // character is appended to the builder it returns.
                val appended = try {
                    var method: Any? = ReflectionCache.cache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            277 - View.combineMeasuredStates(0, 0),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                            TextUtils.indexOf("", "").toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.cache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, scrambleNonceHolder, state, seedKey, keyHolder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (appended as StringBuilder).append(scrambleNonceHolder.current)
                // previous seeds the running sum used by the loop.
                scrambleNonceHolder.previous = scrambleNonceHolder.current
                // This masked copy only decides useBytes; the loop reads byteTable directly and
                // masks each entry itself.
                var table = byteTable
                if (table != null) {
                    val counter = callCounterB + 105
                    callCounterA = counter % 128
                    val length = table.size
                    val decoded = ByteArray(length)
                    for (i in 0 until length) {
                        decoded[i] = (table[i].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    val next = callCounterA + 1
                    callCounterB = next % 128
                    table = decoded
                }
                val useBytes: Int
                if (table != null) {
                    val counter = callCounterB + 7
                    callCounterA = counter % 128
                    useBytes = 1
                } else {
                    useBytes = 0
                }
                scrambleNonceHolder.count = 1
                // Runs decrypted minus 1 times and walks index downward. Each character is the
                // previous code plus the masked entry plus delta, cut to byte or short, XOR mask.
                // Example: previous 65, entry 2, delta 1, mask 0 gives 68.
                while (scrambleNonceHolder.count < decrypted) {
                    if (useBytes != 0) {
                        val encoded = (byteTable!![scrambleNonceHolder.index--].toLong() xor XOR_KEY).toInt().toByte()
                        scrambleNonceHolder.current = (scrambleNonceHolder.previous.code +
                                ((encoded + delta).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        // Same step using shortTable, with a 16-bit cut instead of 8.
                        val encoded = (shortTable!![scrambleNonceHolder.index--].toLong() xor XOR_KEY).toInt().toShort()
                        scrambleNonceHolder.current = (scrambleNonceHolder.previous.code +
                                ((encoded + delta).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    keyHolder.append(scrambleNonceHolder.current)
                    scrambleNonceHolder.previous = scrambleNonceHolder.current
                    scrambleNonceHolder.count++
                }
            }
            // The builder holds the characters the loop appended in order.
            result[0] = keyHolder.toString()
        }

        // Builds the name of a reflected helper method from keyBytes into result[0].
        private fun decodeMethodName(seed: Int, step: Byte, length: Byte, result: Array<Any?>) {
            // Produces length*2+1 bytes. The first is the starting value, and each next one is the
            // previous minus the next keyBytes entry, read upward from index seed*2+4.
            var source = seed * 2 + 4
            val key = keyBytes
            // Each unit of step lowers the starting value by 54: step 0 starts at 122, step 1 at
            // 68.
            var value = 122 - step * 54
            val last = length * 2
            val out = ByteArray(last + 1)
            var position: Int
            // With no key, the starting value becomes last minus source and reading starts one
            // entry later.
            if (key == null) {
                var next = source
                next++
                position = 0
                value = -source + last
                source = next
            } else {
                position = 0
            }
            while (true) {
                out[position] = value.toByte()
                val following = position + 1
                // With length 0, as in every call above, last is 0, so one byte is written and the
                // method returns without reading keyBytes.
                if (position == last) {
                    // ISO_8859_1 maps each byte to exactly one character in 0..255.
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                val change = key!![source]
                source++
                position = following
                value = -change + value
            }
        }
    }
}
