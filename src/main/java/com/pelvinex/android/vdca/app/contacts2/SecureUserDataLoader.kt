/*
 * Requests one user's record from a versioned "secure" endpoint and turns the wrapped response
 * into a VuserInfo result. fetchSecureUserData builds the URL path from environmentConfig, gets
 * the request verb string from decodeString, and runs the call through dataProvider with the
 * BaseEncDataModel type token. On success, the client from CryptoClientRegistry parses the model's
 * encryptedData into VuserInfo; status and error results are re-typed unchanged. decodeString and
 * buildLookupName share the companion's mutable key and counter fields and the methods cached in
 * ReflectionCache.methodCache, so all instances and threads touch the same state.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.contact.VuserInfo
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method
import kotlin.math.sign
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 * Fetches vUser data.
 */
class SecureUserDataLoader(serviceContext: ServiceContext, httpConfig: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfig) {

    /**
     * Everything here is static and shared by every loader, and the counters are updated without
     * synchronization.
     */
    companion object {
        /**
         * Decodes an obfuscated string from the given key parameters.
         */
        private fun decodeString(a: Int, b: Byte, c: Int, d: Short, e: Int): String {
            // The method returns an empty string when there is no usable byte source (null or
            // empty) and no char source either.
            if (encodedBytes?.isEmpty() != false && encodedChars == null) return ""
            var l = CharSlot()
            val sb = StringBuilder()
            val lengthKey = keyB
            // The length is found by calling a two-int method that is located reflectively on
            // first use and cached under a fixed key, so later calls skip the class and name
            // lookup.
            var mOfs = try {
                var lookup = ReflectionCache.methodCache[846770629]
                if (lookup == null) {
                    val m = ReflectionCache.lookupClass(
                        SystemClock.uptimeMillis().sign + 934,
                        35 - (ViewConfiguration.getTouchSlop() shr 8),
                        (ViewConfiguration.getGlobalActionKeyTimeout().sign - 1).toChar(),
                    ) as Class<*>
                    val n = Int::class.javaPrimitiveType!!
                    lookup = m.getMethod(buildLookupName(0.toByte(), 0.toByte(), 0.toShort()), n, n)
                    ReflectionCache.methodCache[846770629] = lookup
                }
                (lookup as Method).invoke(null, a, lengthKey) as Int
            } catch (t: Throwable) {
                // Reflective invocation wraps the callee's exception, so the cause is rethrown to
                // keep the callee's original exception type visible to callers.
                throw t.cause ?: t
            }

            var f = false
            // A result of -1 means the output length is not known yet and must be read from the
            // encoded data itself, which the block below does.
            if (mOfs == -1) {
                toggleA = (toggleB + 109) % 128
                f = true
            }

            if (f) {
                var mOfsBe = encodedBytes
                if (mOfsBe != null) {
                    toggleA = (toggleB + 97) % 128
                    // Each byte is passed through a one-int reflective method, and the result goes
                    // into a new buffer of the same size, so encodedBytes itself is never
                    // modified.
                    val mLen = mOfsBe.size
                    val mBuf = ByteArray(mLen)
                    var i = 0
                    while (i < mLen) {
                        val step = toggleB + 37
                        toggleA = step % 128
                        if (step % 2 != 0) {
                            val o = mOfsBe[i]
                            mBuf[i] = try {
                                var lookup = ReflectionCache.methodCache[-1246920362]
                                if (lookup == null) {
                                    val s = ReflectionCache.lookupClass(
                                        ((Process.getThreadPriority(0) + 20) shr 6) + 935,
                                        35 - KeyEvent.getDeadChar(0, 0),
                                        Color.alpha(0).toChar(),
                                    ) as Class<*>
                                    val first = (seedOffset and 1).toByte()
                                    val second = (first - 1).toByte()
                                    lookup = s.getMethod(buildLookupName(first, second, second.toShort()), Int::class.javaPrimitiveType!!)
                                    ReflectionCache.methodCache[-1246920362] = lookup
                                }
                                (lookup as Method).invoke(null, o.toInt()) as Byte
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            continue
                        }
                        val o = mOfsBe[i]
                        mBuf[i] = try {
                            var lookup = ReflectionCache.methodCache[-1246920362]
                            if (lookup == null) {
                                val s = ReflectionCache.lookupClass(
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 935,
                                    35 - ExpandableListView.getPackedPositionType(0L),
                                    Color.blue(0).toChar(),
                                ) as Class<*>
                                val first = (seedOffset and 1).toByte()
                                val second = (first - 1).toByte()
                                lookup = s.getMethod(buildLookupName(first, second, second.toShort()), Int::class.javaPrimitiveType!!)
                                ReflectionCache.methodCache[-1246920362] = lookup
                            }
                            (lookup as Method).invoke(null, o.toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        i++
                    }
                    mOfsBe = mBuf
                }

                if (mOfsBe != null) {
                    val t = encodedBytes!!
                    val u = keyA
                    val w = try {
                        var lookup = ReflectionCache.methodCache[846770629]
                        if (lookup == null) {
                            val s = ReflectionCache.lookupClass(
                                936 + ExpandableListView.getPackedPositionChild(0L),
                                35 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                TextUtils.indexOf("", "", 0).toChar(),
                            ) as Class<*>
                            val n = Int::class.javaPrimitiveType!!
                            lookup = s.getMethod(buildLookupName(0.toByte(), 0.toByte(), 0), n, n)
                            ReflectionCache.methodCache[846770629] = lookup
                        }
                        (lookup as Method).invoke(null, e, u) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The length comes from the byte at index w, where w is a reflective result of
                    // e and keyA. Because toByte keeps only the low 8 bits, only MASK's low byte
                    // 0x83 affects the outcome, and the sum wraps into the range -128 to 127.
                    mOfs = (t[w].toLong().xor(MASK).toByte() + keyB.toLong().xor(MASK).toInt()).toByte().toInt()
                    toggleA = (toggleB + 39) % 128
                } else {
                    val t = encodedChars
                    // For char data, the index is e plus keyA unmasked to an int, and the sum is
                    // truncated to 16 bits, so the length can be as large as 32767.
                    mOfs = (t!![e.plus(keyA.toLong().xor(MASK).toInt())].toLong().xor(MASK).toShort() + keyB.toLong().xor(MASK).toInt()).toShort().toInt()
                }
            }

            // Only a positive length produces characters. Zero or a negative value skips straight
            // to returning whatever sb holds, which is empty.
            if (mOfs > 0) {
                // This is the start of a backwards walk through the encoded data. l.length acts as
                // the cursor and is decremented once for each character after the first.
                val start = e + mOfs - 2 + keyA.toLong().xor(MASK).toInt()
                val extra = if (f) {
                    val step = toggleB + 117
                    toggleA = step % 128
                    if (step % 2 == 0) 1 else 0
                } else {
                    0
                }
                l.length = start + extra

                // The first character comes from a reflective four-argument call that receives the
                // slot, c, keyC and sb, and returns the builder. The character it leaves in
                // l.second is then appended.
                val x = try {
                    var lookup = ReflectionCache.methodCache[-219123484]
                    if (lookup == null) {
                        val fraction = TypedValue.complexToFraction(0, 0F, 0F)
                        val ak = ReflectionCache.lookupClass(
                            (if (fraction > 0F) 1 else if (fraction == 0F) 0 else -1) + 277,
                            34 - ImageFormat.getBitsPerPixel(0),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                        ) as Class<*>
                        lookup = ak.getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!,
                            Any::class.java,
                        )
                        ReflectionCache.methodCache[-219123484] = lookup
                    }
                    (lookup as Method).invoke(null, l, c, keyC, sb)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (x as StringBuilder).append(l.second)

                // Each later character is computed relative to the previous one, so l.first has to
                // be seeded before the loop.
                l.first = l.second
                // The unmasked copy only decides isAlt. The loop below reads encodedBytes directly
                // and applies MASK itself.
                var decoded = encodedBytes
                if (decoded != null) {
                    toggleB = (toggleA + 103) % 128
                    val mLen = decoded.size
                    val mBuf = ByteArray(mLen)
                    var i = 0
                    while (i < mLen) {
                        mBuf[i] = decoded[i].toLong().xor(MASK).toByte()
                        i++
                    }
                    decoded = mBuf
                }
                val isAlt = decoded != null
                l.index = 1

                // Each character is the previous code plus ((encoded + d) xor b). For example,
                // with a previous character of 'A' (65), an encoded value of 3, d 0 and b 1, (3 +
                // 0) xor 1 = 2, which gives 67, 'C'.
                while (l.index < mOfs) {
                    if (isAlt) {
                        val current = encodedBytes!![l.length--].toLong().xor(MASK).toByte()
                        l.second = (l.first.code + ((current + d).toByte().toInt() xor b.toInt())).toChar()
                    } else {
                        val current = encodedChars!![l.length--].toLong().xor(MASK).toShort()
                        l.second = (l.first.code + ((current + d).toShort().toInt() xor b.toInt())).toChar()
                    }
                    sb.append(l.second)
                    l.first = l.second
                    l = l.apply { index += 1 }
                    toggleB = (toggleA + 15) % 128
                }
            }

            // The counter update happens after the string is built, so it has no effect on the
            // returned value.
            val ret = sb.toString()
            toggleB = (toggleA + 123) % 128
            return ret
        }

        /**
         * This is the alternate 16-bit source, read only when no byte source is present.
         */
        private val encodedChars: ShortArray? = null

        /**
         * Builds a reflective method name from [seedBytes].
         */
        private fun buildLookupName(seed: Byte, index: Byte, base: Short): String {
            // The result has index*4+1 bytes, so index 2 gives a 9-byte name. The first byte is
            // 122 - 54*seed, and each following byte subtracts the next seedBytes entry, starting
            // at 4 - 4*base.
            val arr = seedBytes
            val offset = index.times(4)
            var value = 122 - seed.times(54)
            var pos = 4 - base.times(4)
            val res = ByteArray(offset + 1)
            var idx = 0
            if (arr == null) {
                val startPos = pos
                pos++
                value = startPos + -offset
            }

            while (true) {
                res[idx] = value.toByte()
                if (idx == offset) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name's length equals
                    // the buffer size.
                    val str = String(res, Charsets.ISO_8859_1)
                    return str
                }
                idx++
                value += -arr!![pos]
                pos++
            }
        }

        /**
         * seedBytes supplies the successive differences that buildLookupName subtracts.
         */
        private var seedBytes: ByteArray? = byteArrayOf()
        private var encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Only the low byte or low 16 bits of this mask matter wherever the result is narrowed to
         * Byte or Short.
         */
        private val MASK = 0xc96f82edaf51df83uL.toLong()
        /**
         * keyA and keyB are combined with MASK before they are used as an index offset or a length
         * adjustment.
         */
        private var keyA = 1946035733
        private var keyB = -1353588858
        private var seedOffset = 231
        private var keyC = 688339047

        /**
         * stateBase, toggleB, stateIndex and toggleA are counters kept modulo 128, and the method
         * updates them on each pass.
         */
        private var stateBase = 1

        private var toggleB = 1

        private var stateIndex = 0

        private var toggleA = 0
    }

    /**
     * Fetches secure, encrypted user data for the given vUserId.
     */
    suspend fun fetchSecureUserData(vUserId: String): ApiResult<VuserInfo> {
        // The shared counter is updated before any network work, and it changes on every call
        // whether or not the call succeeds.
        stateIndex = (stateBase + 43) % 128
        // vUserId is inserted into the path as given, with no encoding, so characters such as '/'
        // change the path.
        val urlPath = "/${environmentConfig.servicePath()}/apps/" + "${environmentConfig.appId()}/users/$vUserId/secure/v2"
        val endpoint = Endpoint("${environmentConfig.baseUrl()}$urlPath")
        // The arguments are built from platform calls combined with fixed offsets, and the decoded
        // string becomes the first argument of buildHttpRequest. Interning makes equal strings
        // from repeated calls share one instance.
        val method = decodeString(
            -6 - TextUtils.getOffsetBefore("", 0),
            (-63 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte(),
            2041124962 - Process.getGidForName(""),
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toShort(),
            592447082 - TextUtils.getOffsetBefore("", 0),
        ).intern()
        // The TypeToken subclass carries the full generic type at runtime, so the response body is
        // parsed as BaseEncDataModel.
        val result = dataProvider.executeTyped<BaseEncDataModel>(endpoint, buildHttpRequest(method, urlPath), EncryptedPayloadType().type)

        return when (result) {
            is ApiResult.SuccessResult<*> -> {
                // The cast relies on executeTyped having produced a BaseEncDataModel body for this
                // type token. The nested payload is then parsed separately into VuserInfo.
                val encryptedData = (result.body as BaseEncDataModel)
                val userInfo = CryptoClientRegistry.getClient().fromJson<VuserInfo>(encryptedData.encryptedData, UserDataType().type)
                // The original code and meta are kept, and only the body is replaced with the
                // parsed user data.
                ApiResult.SuccessResult(result.code, result.meta, userInfo)
            }
            is ApiResult.StatusResult<*> -> ApiResult.StatusResult<VuserInfo>(result.status, result.meta)
            is ApiResult.ErrorResult<*> -> ApiResult.ErrorResult<VuserInfo>(result.error)
        }
    }

    /**
     * Subclassing TypeToken captures the type argument in the class signature, where
     * reflection-based JSON parsing can read it.
     */
    class EncryptedPayloadType : TypeToken<BaseEncDataModel>()

    class UserDataType : TypeToken<VuserInfo>()

}
