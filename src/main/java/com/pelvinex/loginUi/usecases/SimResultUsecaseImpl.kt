/*
 * Turns a JSON message from the sim web view into a SimWebResult. invoke parses the outer JSON,
 * reads a location string and a Base64 field that holds UTF-8 JSON, and takes a tag and a prompt
 * state from that inner object. The location is matched by hash code and then by equality to pick
 * CLOSE_ERROR, CLOSE_SUCCESS or AUTO_LOGIN, with CLOSE_ERROR as the fallback. Every field name and
 * comparison string comes from the companion's decrypt. decrypt maps characters through shared
 * static tables and a key that are set up once in the companion's init block, and it calls methods
 * found by reflection and kept in ReflectionCache.
 */
package com.pelvinex.loginUi.usecases

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.android.vdca.app.combine.ErrorReporter
import com.pelvinex.android.vdca.app.combine.ErrorReporterHolder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.loginUi.SimWebViewOperationType

import java.lang.reflect.Method

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * Holds no per-call state. errorUsecase is used only to supply the generic error text when the tag
 * is empty or matches the sentinel string.
 */
internal class SimResultUsecaseImpl : SimResultUsecase {

    private val errorUsecase: ErrorUsecase

    constructor(errorUsecase: ErrorUsecase) : super() {
        this.errorUsecase = errorUsecase
    }

    /**
     * These fields are shared by every instance and are written only by initDecode and initTables.
     * decrypt and decodeName read them afterwards.
     */
    private companion object {
        private var tableKey: Int = 0
        private var decodeSeed: Int = 0
        private var useReverse: Boolean = false
        private var charTable: CharArray? = null
        private var decodeTable: ByteArray? = null
        private var useOffset: Boolean = false

        /**
         * initDecode must run before initTables. Both run when the companion is first touched, so
         * the tables and flags are set before decrypt can read them.
         */
        init {
            initDecode()
            initTables()
        }

        @JvmStatic
        private fun initTables() {
            charTable = CharArray(0)
            tableKey = 1445548471
            useReverse = true
            useOffset = true
        }

        @JvmStatic
        private fun initDecode() {
            decodeTable = ByteArray(0)
            decodeSeed = 226
        }

        /**
         * Builds a method name byte by byte and writes it to result[0] as an ISO-8859-1 string.
         * The output has index*3+1 bytes, so index 2 gives a 7-byte name. The first byte comes
         * from start, and each later byte is the previous value minus the next byte of
         * decodeTable.
         */
        @JvmStatic
        private fun decodeName(start: Short, len: Int, index: Short, result: Array<Any?>) {
            val lastIndex = index * 3
            var current = (start * 54) + 67
            // cursor is incremented before every byte is written, so the first byte read from
            // decodeTable is at cursor plus one.
            var cursor = 3 - (len shl 1)
            val source = decodeTable
            val out = ByteArray(lastIndex + 1)
            var pos = 0
            if (source == null) {
                current = cursor + -lastIndex
            }
            while (true) {
                cursor += 1
                out[pos] = current.toByte()
                val next = pos + 1
                // The byte at lastIndex is written before this check, so all lastIndex+1 slots are
                // filled before the method returns.
                if (pos == lastIndex) {
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                val b = source!![cursor]
                pos = next
                current += -b
            }
        }

        // Decodes an obfuscated string into result[0].
        @JvmStatic
        private fun decrypt(table: IntArray?, raw: String?, reverse: String?, rev: Int, result: Array<Any?>) {
            // keyChars is read only in the useOffset branch, bytes only in the useReverse branch,
            // and table only when neither flag is set.
            val keyChars = reverse?.toCharArray()
            // An empty raw string returns an empty result at once, without touching the tables or
            // the key.
            if (raw == "") { result[0] = ""; return }
            val bytes: ByteArray? = if (raw != null) (raw as java.lang.String).getBytes("") else null
            val range = IndexRange()
            var tbl = charTable
            // When charTable is present, each of its characters is passed through a reflective
            // static method that takes an int and returns a Char. The mapped copy, not charTable
            // itself, is used for the lookups below.
            if (tbl != null) {
                val length = tbl.size
                val mapped = CharArray(length)
                var position = 0
                while (position < length) {
                    val ch = tbl[position]
                    val value = try {
                        val args = arrayOf<Any?>(ch.code)
                        // The Method is looked up once and stored in ReflectionCache under this
                        // id, so later calls skip class loading and name decoding.
                        var method = ReflectionCache.cache.get(844744935)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1570,
                                Color.alpha(0) + 36,
                                (KeyEvent.getDeadChar(0, 0) + 2973).toChar()
                            ) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), second.toShort(), nameHolder)
                            method = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(844744935, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // This unwraps the exception thrown by the reflective call, so callers see
                        // the invoked method's own exception rather than the reflection wrapper.
                        throw e.cause ?: e
                    }
                    mapped[position] = value
                    position++
                }
                tbl = mapped
            }
            // key is subtracted from every table character below. It comes from a reflective
            // static method applied to tableKey and is cached the same way as the mapping method.
            val key = try {
                val args = arrayOf<Any?>(tableKey)
                var method = ReflectionCache.cache.get(843897544)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1641,
                        View.resolveSizeAndState(0, 0, 0) + 35,
                        (View.getDefaultSize(0, 0) + 500).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), zero.toInt(), zero.toShort(), nameHolder)
                    method = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(843897544, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // useReverse is tested first, so when both flags are true this branch is the one that
            // runs.
            if (useReverse) {
                val srcVal = bytes!!
                range.end = srcVal.size
                val out = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // The source is read back to front. With end 3, out[0] comes from the last
                    // byte and out[2] from the first. Each byte plus rev indexes the table, and
                    // key is subtracted from the looked-up character.
                    out[range.begin] = (tbl!![srcVal[range.end - 1 - range.begin] + rev].code - key).toChar()
                    // The loop relies on this reflective call to advance range.begin.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.cache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                69 - View.combineMeasuredStates(0, 0),
                                SystemClock.elapsedRealtimeNanos().compareTo(0L) + 33,
                                (AudioTrack.getMaxVolume().compareTo(0.0f) + 52706).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(out)
                return
            }
            // This branch works like the one above, but reads the characters of the reverse
            // argument and subtracts rev from each character code instead of adding it.
            if (useOffset) {
                range.end = keyChars!!.size
                val out = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    out[range.begin] = (tbl!![keyChars[range.end - 1 - range.begin].code - rev].code - key).toChar()
                    // The loop relies on this reflective call to advance range.begin.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.cache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                68 - TextUtils.lastIndexOf("", '0', 0),
                                34 - Color.blue(0),
                                (52707 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(out)
                return
            }
            // This path is reached only when both flags are false. It reads the int table back to
            // front and advances range.begin directly instead of through reflection.
            range.end = table!!.size
            val out = CharArray(range.end)
            range.begin = 0
            while (range.begin < range.end) {
                out[range.begin] = (tbl!![table[range.end - 1 - range.begin] - rev].code - key).toChar()
                range.begin += 1
            }
            result[0] = String(out)
        }
    }

    @Override
    override suspend fun invoke(json: String, execute: SimWebViewOperationType): SimWebResult {
        // Malformed input makes JSONObject throw. The parsed object shadows the string parameter
        // of the same name.
        val json = JSONObject(json)
        // The whole parsed payload is sent to the error reporter before any field is read.
        ErrorReporterHolder.getReporter().reportError("" + json, null)

        val simLocation: String? = run {
            val vararg = arrayOfNulls<Any>(1)
            decrypt(null, "", null, View.MeasureSpec.getSize(0) + 127, vararg)
            var param: String = vararg[0] as String
            // getString throws when the field is missing, so a message without a location fails
            // here.
            json.getString(param.intern())
        }
        val simPhoneModel: String = run {
            val vararg = arrayOfNulls<Any>(1)
            decrypt(null, "", null, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 127, vararg)
            var param: String = vararg[0] as String
            // The field holds Base64 text (NO_WRAP) of UTF-8 JSON. Bad Base64 throws here, and bad
            // JSON throws at the next line.
            String(Base64.decode(json.getString(param.intern()), Base64.NO_WRAP), Charsets.UTF_8)
        }
        val simParams = JSONObject(simPhoneModel)
        val tag: String = run {
            val vararg = arrayOfNulls<Any>(1)
            decrypt(null, "", null, AndroidCharacter.getMirror('0').code + 79, vararg)
            var param: String = vararg[0] as String
            // optString yields an empty string when the key is absent, which the errorCode rule
            // below treats as "use the generic error".
            simParams.optString(param.intern())
        }
        // A tag that equals the decoded sentinel, or an empty tag, becomes the generic error text.
        // Any other tag is passed on as the error message unchanged. For example, a tag of ""
        // gives getGenericError().
        val errorCode: String? = run {
            val vararg = arrayOfNulls<Any>(1)
            decrypt(null, "", null, 127 - View.resolveSize(0, 0), vararg)
            val param = vararg[0] as String
            if (tag == param.intern()) {
                errorUsecase.getGenericError()
            } else if (tag == "") {
                errorUsecase.getGenericError()
            } else {
                tag
            }
        }
        val simPromptState: String = run {
            val vararg = arrayOfNulls<Any>(1)
            decrypt(null, "", null, (ViewConfiguration.getFadingEdgeLength() shr 16) + 127, vararg)
            var param: String = vararg[0] as String
            // The prompt state is attached to the result only in the AUTO_LOGIN branch, as
            // hcaptchaResponse.
            simParams.optString(param.intern())
        }

        ErrorReporterHolder.getReporter().reportError("$errorCode", null)

        ErrorReporterHolder.getReporter().reportError("$simPromptState", null)

        if (simLocation != null) {
            // The hash code only picks a candidate branch. The equals check inside each branch
            // decides, so a location that shares a hash code but differs in text falls through to
            // the CLOSE_ERROR fallback.
            when (simLocation.hashCode()) {
                -723164991 -> {
                    val vararg = arrayOfNulls<Any>(1)
                    decrypt(null, "", null, 127 - TextUtils.indexOf("", "", 0, 0), vararg)
                    var param = vararg[0] as String
                    if (simLocation.equals(param.intern())) {
                        return SimWebResult.Success(
                            simWebViewOperationType = execute,
                            type = SimWebResultType.CLOSE_ERROR,
                            url = simLocation,
                            errorMessage = errorCode!!
                        )
                    }
                }

                434962556 -> {
                    val vararg = arrayOfNulls<Any>(1)
                    decrypt(null, "", null, 127 - ExpandableListView.getPackedPositionType(0L), vararg)
                    var param: String = vararg[0] as String
                    if (simLocation.equals(param.intern())) {
                        return SimWebResult.Success(
                            simWebViewOperationType = execute,
                            type = SimWebResultType.CLOSE_SUCCESS,
                            url = simLocation,
                            errorMessage = errorCode!!
                        )
                    }
                }

                1354625209 -> {
                    val vararg = arrayOfNulls<Any>(1)
                    decrypt(null, "", null, View.resolveSizeAndState(0, 0, 0) + 127, vararg)
                    var param: String = vararg[0] as String
                    if (simLocation.equals(param.intern())) {
                        return SimWebResult.Success(
                            simWebViewOperationType = execute,
                            type = SimWebResultType.AUTO_LOGIN,
                            url = simLocation,
                            errorMessage = errorCode!!,
                            hcaptchaResponse = simPromptState
                        )
                    }
                }
            }
        }
        // Any location not matched above, including one that matched a hash code only, produces
        // CLOSE_ERROR with a decoded fallback URL instead of the received location.
        val fallbackType = SimWebResultType.CLOSE_ERROR
        val fallbackKey = CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 127
        val fallbackHolder = arrayOfNulls<Any>(1)
        decrypt(null, "", null, fallbackKey, fallbackHolder)
        val fallbackParam: String = fallbackHolder[0] as String
        val fallbackUrl: String = fallbackParam.intern()
        return SimWebResult.Success(
            simWebViewOperationType = execute,
            type = fallbackType,
            url = fallbackUrl,
            errorMessage = errorCode!!
        )
    }
}
