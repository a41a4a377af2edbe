/*
 * Builds VICError values that pair a DetectionType with the configured base URL and an HttpResult
 * derived from the session state. buildRequest packs its arguments into an array for
 * buildRequestFromArgs, which maps the state to a result through resolveResult. For failure
 * results the message text comes from decode, which runs each character through two helper methods
 * that are found by reflection and cached in ReflectionCache, with their names built by decodeName
 * from keyBytes. setBaseUrl must run before any build call, because baseUrl is lateinit.
 */
package com.pelvinex.android.vdca.app.oq

import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.a.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.keys.SessionState
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpResult
import java.lang.reflect.Method

object RequestFactory {
    /**
     * Table that decodeName reads; init sets it once to an empty array.
     */
    private var keyBytes: ByteArray? = null
    /**
     * Only its low three bits (nameSeed and 7) are used, to build the arguments that decodeName
     * gets for the per-step helper.
     */
    private var nameSeed: Int = 0
    /**
     * Combined with a fixed mask by xor and applied to each value that the first helper returns in
     * decode.
     */
    private var key: Long = 0L
    private lateinit var baseUrl: String

    /**
     * Runs on first access to the object, so keyBytes, nameSeed and key are set before any decode
     * call.
     */
    init {
        initKeyBytes()
        initKey()
    }

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        nameSeed = 193
    }

    private fun initKey() {
        key = -1366148854493806796L
    }

    /**
     * Pending maps to Loading and Expired maps to Cancelled; any other state gives a Failure with
     * code 500, a default ApiRequest and a message produced by decode.
     */
    private fun resolveResult(state: SessionState): HttpResult = when (state) {
        is SessionState.PendingState -> HttpResult.Loading()
        is SessionState.ExpiredState -> HttpResult.Cancelled()
        else -> {
            val request = ApiRequest.Builder().build()
            // combineMeasuredStates(0, 0) is 0, so decode always receives the seed 64091.
            val messageSeed = View.combineMeasuredStates(0, 0) + 64091
            val out = arrayOfNulls<Any>(1)
            decode("", messageSeed, out)
            val message = (out[0] as String).intern()
            HttpResult.Failure(500, request, message)
        }
    }

    /**
     * Wraps the factory, detection type and state in an array in that order, which
     * buildRequestFromArgs unpacks by index.
     */
    fun buildRequest(detectionType: DetectionType, state: SessionState): VICError {
        return buildRequestFromArgs(
            arrayOf<Any?>(this, detectionType, state),
            -214034804,
            214034804,
            System.identityHashCode(this)
        ) as VICError
    }

    // Argument-array entry point behind buildRequest
    @JvmStatic
    fun buildRequestFromArgs(args: Array<Any?>, code: Int, inverse: Int, hash: Int): Any {
        // Indexes 0 to 2 must hold a RequestFactory, a DetectionType and a SessionState; any other
        // type makes these casts throw ClassCastException.
        val factory = args[0] as RequestFactory
        val detectionType = args[1] as DetectionType
        val state = args[2] as SessionState
        // Throws if setBaseUrl has not run yet, since baseUrl is lateinit.
        val url = baseUrl
        val result = factory.resolveResult(state)
        return VICError(detectionType, url, result)
    }

    /**
     * Unlike buildRequest, takes the result from the caller, and that result may be null.
     */
    fun create(errorCode: DetectionType, result: HttpResult? = null): VICError {
        return VICError(errorCode, baseUrl, result)
    }

    // Decodes an obfuscated string through reflectively resolved helper methods
    private fun decode(encoded: String, seedValue: Int, out: Array<Any?>) {
        // Works in two passes over the same length: the first fills values with each character's
        // helper output xored with the key mask, and the second narrows each value to a char.
        val chars = encoded.toCharArray()
        val state = DecodeState4()
        state.seed = seedValue
        val length = chars.size
        val values = LongArray(length)
        state.index = 0
        // This loop never changes state.index itself; it relies on the helper invoked with state
        // at the end of each step to advance it.
        while (state.index < chars.size) {
            val index = state.index
            val ch = chars[state.index]
            val value = try {
                // Checks ReflectionCache first; only on a miss does it load the class, build the
                // name with decodeName and store the Method under the same key.
                var method = ReflectionCache.cache[-1316029800]
                if (method == null) {
                    // Each Android call in these arguments returns a constant for these inputs
                    // (TextUtils.indexOf("", '0') is -1, giving 34), so the arguments never vary.
                    val cls = ReflectionCache.loadClass(
                        312 - ExpandableListView.getPackedPositionGroup(0L),
                        TextUtils.indexOf("", '0') + 35,
                        (27612 - View.MeasureSpec.getSize(0)).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    // second is -1, so decodeName receives first 0, offset -1 and last 0.
                    val second = (first - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second.toInt(), (second + 1).toByte().toShort(), nameOut)
                    method = cls.getMethod(
                        nameOut[0] as String,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.cache.put(-1316029800, method)
                }
                (method as Method).invoke(null, ch.code, state, state) as Long
            } catch (e: Throwable) {
                // Unwraps InvocationTargetException so that the helper's own exception reaches the
                // caller.
                throw e.cause ?: e
            }
            values[index] = value xor (key xor 0x9c04dede05516d4L)
            try {
                var method = ReflectionCache.cache[-1786619497]
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                    val cls = ReflectionCache.loadClass(
                        (if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1) + 1855,
                        TextUtils.indexOf("", "", 0) + 35,
                        (KeyEvent.keyCodeFromString("") + 27146).toChar()
                    ) as Class<*>
                    // nameSeed is 193, so first is 1 and second is -1, and decodeName receives
                    // first 1, offset -1 and last 0.
                    val first = (nameSeed and 7).toByte()
                    val second = (-first).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second.toInt(), (second + 1).toByte().toShort(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1786619497, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val result = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            // Keeps only the low 16 bits of each stored value as the output char.
            result[state.index] = values[state.index].toInt().toChar()
            try {
                // Uses the same cache key as the first pass, so whichever pass loads the helper
                // first fills the cache for the other.
                var method = ReflectionCache.cache[-1786619497]
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val cls = ReflectionCache.loadClass(
                        TextUtils.getOffsetAfter("", 0) + 1855,
                        View.resolveSize(0, 0) + 35,
                        ((if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1) + 27146).toChar()
                    ) as Class<*>
                    val first = (nameSeed and 7).toByte()
                    val second = (-first).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second.toInt(), (second + 1).toByte().toShort(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1786619497, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(result)
    }

    // Builds a reflective method name from the key bytes
    private fun decodeName(first: Short, offset: Int, last: Short, out: Array<Any?>) {
        // Writes bytes starting from value and subtracts one table entry after offset + 4 per
        // step, stopping when i reaches end = -3 * last. With last 0, end is 0 and exactly one
        // byte is produced.
        val span = last * 3
        var value = 105 - first * 3
        val table = keyBytes
        var position = offset + 4
        val bytes = ByteArray(1 - span)
        val end = 0 - span
        var i: Int
        // init makes keyBytes non-null, so the else branch is the one taken.
        if (table == null) {
            value = -value + end
            i = 0
        } else {
            i = 0
        }
        while (true) {
            bytes[i] = value.toByte()
            if (i == end) {
                // ISO-8859-1 maps each byte to the char with the same unsigned value.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            position++
            i++
            value = -table!![position] + value
        }
    }
}
