/*
 * Requests a token by flattening a DeviceAuthenticationRequest to a string map, query-encoding it
 * as the body, posting it to the token path under the base URL, and returning
 * DeviceAuthenticationDetails inside an ApiResult. The optional byAuth header's name and the
 * body's content type are not literals; the private decryptString routine produces them at run
 * time. decryptString looks up helper methods by reflection, keeps them in
 * ReflectionCache.methodCache, and uses them to remap a key alphabet and derive a key from
 * keySeed. It then walks its input from the end and writes the result into a one-element array.
 */
package com.pelvinex.android.vdca.app.remote

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.device.DeviceAuthenticationDetails
import com.pelvinex.android.vdca.app.device.DeviceAuthenticationRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

/**
 * Fetches a token.
 */
class TokenRequester(factory: ServiceContext, connection: HttpConfiguration) :
    ApiRequestConfig(factory, connection) {

    /**
     * Requests a token.
     * @param modeRequest Details to request a token.
     * @param byAuth Optional value of an extra request header.
     * @return The token detail result.
     */
    suspend fun requestToken(
        modeRequest: DeviceAuthenticationRequest,
        byAuth: String? = null
    ): ApiResult<DeviceAuthenticationDetails> {
        // Headers start from a builder seeded from defaultHeaders, so the optional header can be
        // added before the request's header set is fixed.
        val builder = defaultHeaders.newBuilder()
        if (byAuth != null) {
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            // The sign of the packed position (-1, 0 or 1) is added to 128, and the sum becomes
            // the key offset that decryptString applies to every input element.
            val headerOffset = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 128
            val headerName = arrayOfNulls<Any>(1)
            decryptString(null, "", null, headerOffset, headerName)
            // The name is interned before the call, so equal header names share one String
            // instance; the builder, name and byAuth value go in as a single argument array.
            RequestHeaders.Builder.dispatch(
                arrayOf<Any?>(builder, (headerName[0] as String).intern(), byAuth),
                -729292744,
                729292744,
                System.identityHashCode(builder)
            )
        }

        val endpoint =
            "${environmentConfig.baseUrl()}/oauth2/token"

        val url = ValueSanitizer.sanitizeAll(
            endpoint
        )

        // The build comes after the optional header step, so whatever dispatch added to the
        // builder is included.
        val headers = builder.build()

        val body = QueryEncoder.buildQuery(GsonHelper.toStringMap(modeRequest))
        // This offset is built the same way as headerOffset: a small library-call result plus 128.
        val typeOffset = TextUtils.indexOf("", '0') + 128
        val contentType = arrayOfNulls<Any>(1)
        decryptString(null, "", null, typeOffset, contentType)
        val content: Content2 =
            Content2(body, (contentType[0] as String).intern())
        val responseType = object : TypeToken<DeviceAuthenticationDetails>() {}.type
        return dataProvider.executeForm(
            url,
            headers,
            content,
            responseType
        )
    }

    /**
     * These fields are shared by every decryptString call. keyChars is the alphabet, keySeed feeds
     * the derived XOR-style key, and the two flags choose which decoding branch runs.
     */
    private companion object {
        private val keyBytes22: ByteArray? = byteArrayOf()
        private val keyOffset17: Int = 7
        private var keyChars: CharArray? = charArrayOf()
        private var keySeed: Int = 1445548039
        private var reverseDecode: Boolean = true
        private var reverseDecodeAlt: Boolean = true

        /**
         * Decodes an obfuscated string into result[0].
         */
        private fun decryptString(
            intKeyOverride: IntArray?,
            reverseOverride: String?,
            charOverride: String?,
            keyOverride: Int,
            result: Array<Any?>
        ) {
            // An empty reverseOverride ends the call at once with an empty result, before any
            // reflection or key work.
            if (reverseOverride == "") { result[0] = ""; return }
            val chars: CharArray? = charOverride?.toCharArray()
            // ISO-8859-1 maps each char to exactly one byte, so the byte array has the same length
            // as the string.
            val bytes: ByteArray? = reverseOverride?.toByteArray(charset("ISO-8859-1"))
            // The reflected step method receives this IndexRange, so begin and end act as a cursor
            // shared with that method.
            val range = IndexRange()
            var alphabet: CharArray? = keyChars
            // When keyChars is set, each alphabet char is replaced by the char a reflected static
            // int-to-char method returns. Only the local alphabet changes; keyChars keeps its
            // contents.
            if (alphabet != null) {
                val length = alphabet.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val value = try {
                        // On a cache miss, the class is loaded and the method name decoded, then
                        // the Method is stored under the same key, so later lookups skip that
                        // work.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val loaded = ReflectionCache.loadClass(
                                1571 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                36 - (android.os.Process.myPid() shr 22),
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 2974).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            // Both byte arguments are zero, so decodeName builds a one-character
                            // name.
                            decodeName(first.toInt(), second, second, name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, alphabet[index].code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps thrown errors in InvocationTargetException. Rethrowing
                        // the cause lets callers see the helper's own exception, and the wrapper
                        // is used only when there is no cause.
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                }
                alphabet = mapped
            }

            val seed = keySeed
            // keyXOR is derived once per call from keySeed and subtracted from every mapped char
            // in all three branches.
            val keyXOR: Int = try {
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val loaded = ReflectionCache.loadClass(
                        1641 - KeyEvent.getDeadChar(0, 0),
                        Drawable.resolveOpacity(0, 0) + 35,
                        (View.MeasureSpec.getSize(0) + 500).toChar()
                    ) as Class<*>
                    // keyOffset17 is 7, so 7 ushr 2 gives first = 1 and second = 0.
                    val first = (keyOffset17 ushr 2).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second, second, name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Output position i reads input byte end-1-i, so the result reverses the input. For
            // example, with end = 3, position 0 reads bytes[2]. Bytes are signed here, so values
            // above 127 enter the index as negatives before keyOverride is added.
            if (reverseDecodeAlt) {
                range.end = bytes!!.size
                val stringChars = CharArray(range.end)
                range.begin = 0
                // range.begin changes only inside the reflected call, so the loop ends only if
                // that call moves the cursor forward.
                while (range.begin < range.end) {
                    stringChars[range.begin] =
                        (alphabet!![bytes[range.end - 1 - range.begin] + keyOverride].code - keyXOR).toChar()
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = (ReflectionCache.loadClass(
                                TextUtils.indexOf("", "", 0) + 69,
                                (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 33,
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(stringChars)
                return
            }

            // This branch mirrors the byte branch but reads chars from charOverride and subtracts
            // keyOverride instead of adding it.
            if (reverseDecode) {
                range.end = chars!!.size
                val data = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    data[range.begin] =
                        (alphabet!![chars[range.end - 1 - range.begin].code - keyOverride].code - keyXOR).toChar()
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            method = (ReflectionCache.loadClass(
                                70 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                                34 - Color.red(0),
                                (52707 - Color.green(0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(data)
                return
            }

            // When neither flag is set, intKeyOverride supplies the indices, and the loop advances
            // its own cursor through peekAhead instead of a reflected call.
            range.end = intKeyOverride!!.size
            val velocity = CharArray(range.end)
            var peekAhead = 0
            while (true) {
                range.begin = peekAhead
                if (range.begin >= range.end) {
                    break
                }
                velocity[range.begin] =
                    (alphabet!![intKeyOverride[range.end - 1 - range.begin] - keyOverride].code - keyXOR).toChar()
                peekAhead = range.begin + 1
            }
            result[0] = String(velocity)
        }

        /**
         * Decodes a reflected method name into result[0].
         */
        private fun decodeName(base: Int, objectOffset: Byte, length: Byte, result: Array<Any?>) {
            // The first output code depends only on base, and size is 1 - 2*objectOffset. With
            // objectOffset 0, size is 1, so the loop writes one byte and returns before tokens is
            // read. Longer names add tokens[cursor] to the running value for each further byte,
            // starting at cursor length*2+4.
            var value: Int = 121 - base * 54
            val size: Int = 1 - objectOffset * 2
            val tokens = keyBytes22
            var cursor: Int = length * 2 + 4
            val delta = ByteArray(size)
            var index = 0
            // A null token table shifts the starting code by size and the cursor by one.
            if (tokens == null) {
                value += size
                cursor++
            }
            while (true) {
                delta[index] = value.toByte()
                if (++index == size) {
                    // each byte becomes a char with a zero high byte
                    result[0] = String(CharArray(size) { (delta[it].toInt() and 0xff).toChar() })
                    return
                }
                value += tokens!![cursor]
                cursor++
            }
        }
    }

}
