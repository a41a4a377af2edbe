/*
 * Crash report payload that Gson turns into JSON under the short keys given by @SerializedName.
 * The constructor takes the caller's report fields. Channel, origin, log level, target, request
 * type, OS and device type are fixed when the object is built, each through decode. The timestamp
 * is read from the clock at that same moment. decode undoes a character permutation and then runs
 * a per-character transform that is found by reflection and cached in ReflectionCache. methodName
 * builds the names of those reflected methods.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class CalReportRequest(
    @SerializedName("E")
    private val errorType: String,

    @SerializedName("CRASH-INFO-DETAILS")
    private val details: String,

    @SerializedName("X-CORRELATION-ID")
    private val correlationId: String,

    @SerializedName("XCL")
    private val externalClientId: String,

    @SerializedName("EXTAPPID")
    private val extAppId: String,

    @SerializedName("VAPPID")
    private val vAppId: String,

    @SerializedName("ENV")
    private val env: String,

    @SerializedName("U")
    private val url: String,

    @SerializedName("CO")
    private val componentName: String
) {
    /**
     * Property initializers run in declaration order after the constructor parameters are stored,
     * so every fixed value is computed once for each instance.
     */
    @SerializedName("CHANNEL")
    private val channel = decode("", TextUtils.indexOf("", '0', 0, 0) + 1).intern()

    @SerializedName("DE")
    private val de: Int = 1

    @SerializedName("O")
    private val origin = decode("", -1 - TextUtils.indexOf("", '0', 0)).intern()

    @SerializedName("LL")
    private val logLevel = decode("", Color.argb(0, 0, 0, 0)).intern()

    @SerializedName("T")
    private val target = decode("", TextUtils.indexOf("", "")).intern()

    /**
     * The time is captured when the request is created, not when it is serialized.
     */
    @SerializedName("TS")
    private val timeStamp = getReadableTime(System.currentTimeMillis())

    /**
     * Locale.ENGLISH keeps month and day names the same on every device, while SimpleDateFormat
     * still uses the device's default time zone.
     */
    private fun getReadableTime(time: Long): String {
        val pattern = decode("", KeyEvent.keyCodeFromString("")).intern()
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
        return simpleDateFormat.format(Date(time))
    }

    @SerializedName("RTY")
    private val requestType = decode("", TextUtils.lastIndexOf("", '0') + 1).intern()

    @SerializedName("OS")
    private val os = decode("", ViewConfiguration.getPressedStateDuration() shr 16).intern()

    @SerializedName("DT")
    private val deviceType = decode("", 1 - AudioTrack.getMaxVolume().compareTo(0.0F)).intern()

    /**
     * The fixed and time fields are left out, and externalClientId, extAppId and vAppId are joined
     * with no separators.
     */
    override fun toString(): String =
        "CalReportRequest(errorType=$errorType, details=$details, correlationId=$correlationId, " +
            "externalClientId=$externalClientId$extAppId$vAppId, env=$env, url=$url, componentName=$componentName)"

    companion object {
        /**
         * The key is used twice: XORed with a constant as the permutation key, and passed raw to
         * the transform for each character.
         */
        private const val STRING_KEY = 1027809084346068632L
        private val NAME_BYTES: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string; the per-character transforms are resolved reflectively and cached
        private fun decode(encoded: String?, seed: Int): String {
            // An empty input returns before any reflection runs, while null goes on to permute as
            // a null array.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = CharPermuter()
            val decoded = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
            // The first four permuted characters act as a fixed key; work starts at index 4, and
            // those four are dropped from the result.
            state.index = 4
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val position = state.index
                // Index % 4 always falls on 0 to 3, and those slots are never rewritten, so the
                // key stays stable; for example, index 9 mixes with decoded[1].
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                try {
                    // On a cache miss the class and method are resolved once and stored under this
                    // id, so later characters and calls reuse the Method.
                    var transform = ReflectionCache.methods.get(-1580678376)
                    if (transform == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 797,
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 34,
                            (13330 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        transform = type.getMethod(
                            methodName(0, 0, 1),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-1580678376, transform)
                    }
                    decoded[position] = (transform as Method).invoke(null, mixed, offset, STRING_KEY) as Char

                    // The loop body never increments state.index; only this reflected call, given
                    // state as both arguments, can move it forward and end the loop.
                    var advance = ReflectionCache.methods.get(-158238883)
                    if (advance == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectionCache.loadClass(
                            1783 - MotionEvent.axisFromString(""),
                            Gravity.getAbsoluteGravity(0, 0) + 36,
                            (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        advance = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-158238883, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Reflection wraps errors thrown by an invoked method, so the cause is
                    // rethrown to surface the underlying exception.
                    throw e.cause ?: e
                }
            }
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds the name of a reflectively resolved method from NAME_BYTES
        private fun methodName(first: Int, second: Int, seed: Byte): String {
            var value = seed + 115
            val bytes = NAME_BYTES
            var position = 4 - second * 3
            val length = 1 - first * 2
            val result = ByteArray(length)
            var count = 0
            if (bytes == null) {
                value = -position + value
                position++
            }
            while (true) {
                result[count] = value.toByte()
                if (++count == length) {
                    // Each byte is masked to 0..255 and mapped directly to a char, with no charset
                    // decoding.
                    return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                }
                value = -bytes!![position] + value
                position++
            }
        }
    }
}
