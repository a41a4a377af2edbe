/*
 * Fetches one provisioned token for a service ID and returns it as a typed API result.
 * fetchProvisionedToken builds a path from the environment prefix and the service ID. It gets an
 * access token value from CryptoClientRegistry and the request method and header names from
 * decodeChars. It attaches the caller's header value under two names and runs the request through
 * dataProvider.executeTyped with ProvisionResponseTypeToken. decodeChars resolves helper methods
 * by reflection through invokeCached, which stores each one in the shared
 * ReflectionCache.methodCache under a fixed int key. decodeBytes builds those methods' names from
 * stringKey, which the companion init fills before any decoding runs.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionResponse
import java.lang.reflect.Method

/**
 * The defaults read both configurations from AppState, so a caller or test can pass its own
 * ServiceContext and HttpConfiguration instead.
 */
class ProvisionedTokenRepository(
        envConfig: ServiceContext = AppState.envConfig,
        httpConfiguration: HttpConfiguration = AppState.serviceContext
) : ApiRequestConfig(envConfig, httpConfiguration) {

    /**
     * serviceId goes into the path unencoded, so it must already be path-safe. headerValue is sent
     * under two different header names.
     */
    suspend fun fetchProvisionedToken(headerValue: String, serviceId: String) : ApiResult<ProvisionResponse> {
        // For example, pathPrefix "/v1" and serviceId "abc" give "/v1/provisionedTokens/abc". The
        // same relative path is joined to baseUrl() when the Endpoint is built below.
        val endpoint = "${environmentConfig.pathPrefix}/provisionedTokens/$serviceId"
        // The result is cast to String, so any other return type throws ClassCastException here.
        // It is passed to buildHttpRequest as accessToken.
        val contentType = CryptoClientRegistry.dispatch(arrayOfNulls<Any>(0), 1613211504, -1613211504,
                System.currentTimeMillis().toInt()) as String
        val fraction = TypedValue.complexToFraction(0, 0f, 0f)
        val length = PointF.length(0f, 0f)
        // decodeChars returns nothing and writes its string into slot 0 of this one-element array,
        // which is read after the call.
        val methodName = arrayOfNulls<Any>(1)
        decodeChars((if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1).toChar(),
                -1 - ExpandableListView.getPackedPositionChild(0L),
                3 - (if (length > 0f) 1 else if (length == 0f) 0 else -1), methodName)
        // The cast throws if decodeChars left slot 0 null. newBuilder gives a mutable copy so
        // headers can be added before build().
        val builder = buildHttpRequest((methodName[0] as String).intern(), endpoint, accessToken = contentType)
                .newBuilder()
        val headerName = arrayOfNulls<Any>(1)
        decodeChars((ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), Color.red(0) + 3,
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 9, headerName)
        builder.addHeader((headerName[0] as String).intern(), headerValue)
        // The packed position feeds the sign comparison in the count argument of the next
        // decodeChars call.
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val secondHeaderName = arrayOfNulls<Any>(1)
        decodeChars((TextUtils.indexOf("", '0', 0, 0) + 1).toChar(), AndroidCharacter.getMirror('0').code - 45,
                8 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1), secondHeaderName)
        // Only builder itself is built afterward, so this header reaches the request only if
        // dispatch adds it to that same builder.
        ApiRequest.Builder.dispatch(arrayOf<Any?>(builder, (secondHeaderName[0] as String).intern(), headerValue),
                -729292744, 729292744, System.identityHashCode(builder)) as ApiRequest.Builder?
        return dataProvider.executeTyped<ProvisionResponse>(Endpoint(environmentConfig.baseUrl() + endpoint), builder.build(),
                ProvisionResponseTypeToken().type)
                .also { requestCounter = (requestCounterSeed + 81) % 128 }
    }

    companion object {
        /**
         * decodeBytes reads this key. The reflection lambdas also read its element at index 1 to
         * derive a seed and count.
         */
        private var stringKey: ByteArray? = null
        private var stringKeyBits = 0

        /**
         * Runs once when the companion is first used, so stringKey is set before decodeChars or
         * decodeBytes can run.
         */
        init {
            initStringKey()
        }

        private fun initStringKey() {
            stringKey = ByteArray(0)
            stringKeyBits = 128
        }

        /**
         * decodeChars adds an offset to decodeCounterSeed, and the parity of the sum picks which
         * of its two branches runs.
         */
        private var decodeCounterSeed = 0
        private var decodeCounter = 1
        private var requestCounterSeed = 0
        private var requestCounter = 1

        // Decodes a string from stringKey into outValues[0]
        private fun decodeBytes(offset: Byte, seed: Short, count: Short, outValues: Array<Any?>) {
            // Each later byte is the previous value minus the next key byte, so every output byte
            // depends on all the bytes before it.
            var value = 113 - seed
            val key = stringKey
            val doubled = count * 2
            // keyIndex is incremented before each read, so with offset -1 the first key byte read
            // is at index 4.
            var keyIndex = offset + 4
            val out = ByteArray(1 - doubled)
            val end = 0 - doubled
            // With no key, the start value is negated and shifted by end, and the loop below has
            // no key to read.
            if (key == null) {
                value = -value + end
            }
            var index = 0
            // The loop stores first and then checks, so the last value is written into out before
            // the string is built.
            while (true) {
                out[index] = value.toByte()
                if (index == end) {
                    // Each byte becomes one char, as with String(bytes, hibyte = 0)
                    outValues[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                keyIndex++
                value = -key!![keyIndex] + value
                index++
            }
        }

        // Looks up a reflected method in the shared cache, resolving and storing it on first use, and invokes it
        private inline fun invokeCached(cacheKey: Int, args: Array<Any?>, resolve: () -> Method): Any? {
            try {
                // resolve runs only on a cache miss. After that, every call with the same cacheKey
                // reuses the stored Method.
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    method = resolve()
                    ReflectionCache.methodCache[cacheKey] = method
                }
                // The null receiver means each cached method is invoked as a static method.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Rethrows the cause, usually the invoked method's own exception wrapped in
                // InvocationTargetException, so callers see the real failure.
                throw e.cause ?: e
            }
        }

        // Decodes a string from charKey into outValues[0]
        private fun decodeChars(key: Char, offset: Int, count: Int, outValues: Array<Any?>) {
            if (charKey.isEmpty()) { outValues[0] = ""; return }
            // Nothing in either loop increments holder.index directly. The call keyed 997724515
            // receives the holder and must advance it, or the loop does not end.
            val holder = IndexHolder()
            val scrambled = LongArray(count)
            holder.index = 0
            while (holder.index < count) {
                // With decodeCounterSeed at 0, step is 11, which is odd, so the else branch runs.
                // Both branches use the same three cache keys, so once a method is cached they
                // behave the same.
                val step = decodeCounterSeed + 11
                decodeCounter = step % 128
                // The index is saved before the advancing call, so the result lands in the slot
                // for this character.
                val position = holder.index
                // offset + count must stay within charKey, or this read throws
                // ArrayIndexOutOfBoundsException.
                val encoded = charKey[offset + holder.index]
                if (step % 2 == 0) {
                    // The first reflected call turns the character code into a Long. The second
                    // mixes that Long with the position, longKey and the key character.
                    val charValue = invokeCached(982565968, arrayOf<Any?>(encoded.code)) {
                        val owner = ReflectionCache.resolveClass(695 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                View.resolveSize(0, 0) + 33, (8571 - Color.blue(0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(-1, 6, 0, name)
                        owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    } as Long
                    val mixed = invokeCached(-1144030592,
                            arrayOf<Any?>(charValue, holder.index.toLong(), longKey, key.code)) {
                        val owner = ReflectionCache.resolveClass((ViewConfiguration.getPressedStateDuration() shr 16) + 414,
                                ExpandableListView.getPackedPositionType(0L) + 35,
                                (32577 - ImageFormat.getBitsPerPixel(0)).toChar()) as Class<*>
                        val nameKey = (-stringKey!![1]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(-1, nameKey.toShort(), (nameKey - 5).toByte().toShort(), name)
                        owner.getMethod(name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Long
                    scrambled[position] = mixed
                    invokeCached(997724515, arrayOf<Any?>(holder, holder)) {
                        val owner = ReflectionCache.resolveClass(1143 - ExpandableListView.getPackedPositionType(0L),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                                (TextUtils.lastIndexOf("", '0', 0) + 24943).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(-1, 0, 0, name)
                        owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }
                } else {
                    // This branch resolves the same three cache keys as the branch above, so
                    // whichever branch fills the cache first decides which resolve lambda runs.
                    val charValue = invokeCached(982565968, arrayOf<Any?>(encoded.code)) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.resolveClass(695 - View.MeasureSpec.getSize(0),
                                33 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (8572 - (if (globalActionKeyTimeout < 0L) -1
                                        else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(-1, 6, 0, name)
                        owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    } as Long
                    val mixed = invokeCached(-1144030592,
                            arrayOf<Any?>(charValue, holder.index.toLong(), longKey, key.code)) {
                        val owner = ReflectionCache.resolveClass(414 - TextUtils.getCapsMode("", 0, 0),
                                35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (32577 - TextUtils.indexOf("", '0')).toChar()) as Class<*>
                        val nameKey = (-stringKey!![1]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(-1, nameKey.toShort(), (nameKey - 5).toByte().toShort(), name)
                        owner.getMethod(name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Long
                    scrambled[position] = mixed
                    invokeCached(997724515, arrayOf<Any?>(holder, holder)) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.resolveClass(1143 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                Drawable.resolveOpacity(0, 0) + 35,
                                ((if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 24941).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(-1, 0, 0, name)
                        owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }
                }
            }
            // The second pass keeps the low 16 bits of each Long as a char. For example, 0x10041
            // becomes 0x0041.
            val out = CharArray(count)
            holder.index = 0
            while (holder.index < count) {
                // With decodeCounterSeed at 0, step is 29 here.
                val step = decodeCounterSeed + 29
                decodeCounter = step % 128
                out[holder.index] = scrambled[holder.index].toInt().toChar()
                // This is the same holder-advancing call as in the first loop, and it is what ends
                // this loop too.
                invokeCached(997724515, arrayOf<Any?>(holder, holder)) {
                    val length = PointF.length(0f, 0f)
                    val owner = ReflectionCache.resolveClass(1143 - (if (length > 0f) 1 else if (length == 0f) 0 else -1),
                            35 - TextUtils.indexOf("", ""),
                            (android.os.Process.getGidForName("") + 24943).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(-1, 0, 0, name)
                    owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                }
            }
            // The string has exactly count characters, one for each slot filled above.
            outValues[0] = String(out)
        }

        /**
         * decodeChars reads this from its offset argument, one char per output character.
         */
        private var charKey = CharArray(0)

        /**
         * Passed unchanged into the mixing call for every character, together with that
         * character's position.
         */
        private var longKey = 4989267250890479469L
    }
}
