/*
 * Turns SDK failures into OidError values. toErrorResponse maps each DetectionType to an
 * ErrorType. mapFailure inspects the HTTP result: a 401 is treated as an expired session and
 * resets the shared handler, and other failures are resolved from the JSON body's reason. That
 * reason is compared against strings rebuilt at runtime by decodeString and decodeChars, which
 * read the object's tables and keys and call helper methods loaded through ReflectionCache,
 * caching each Method by an integer id. Every result is assembled by buildErrorFromArgs, which
 * takes code and description from the ErrorType and fills correlationId from the version string
 * read once at initialization.
 */
package com.pelvinex.android.vdca.app.errors3

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.oid.ApiErrorDetail
import com.pelvinex.android.vdca.app.oid.ErrorMessage2
import com.pelvinex.android.vdca.app.oid.ErrorType
import com.pelvinex.android.vdca.app.oid.OidError
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import java.lang.reflect.Method

/**
 * Singleton whose properties initialize on first access, so the first mapping call also triggers
 * the getAppVersion read that fills appId.
 */
object ErrorMapper {

    /**
     * Long mask used in decodeString: table entries, cipherOffset and cipherSalt are each XORed
     * with it and narrowed back to Int, Byte or Short before use, so the stored fields never hold
     * the values actually applied.
     */
    private const val XOR_KEY = -0x36907d1250ae207dL

    /**
     * Checks the network state first: a Loading result means the request never finished, so
     * NetworkFailure wins over whatever detection type was reported. Otherwise the when is an
     * expression without else, so the compiler requires a branch for every DetectionType, and a
     * newly added type fails to build until it is mapped here.
     */
    fun toErrorResponse(vicError: VICError): OidError {
        if (vicError.networkError is HttpResult.Loading) {
            return errorResponseFor(ErrorType.NetworkFailure)
        }
        return when (vicError.errorType) {

            DetectionType.EmptyAppId ->
                errorResponseFor(ErrorType.EmptyAppId)

            // Registration and authentication failures share one client-facing type, so callers
            // cannot tell them apart from the returned OidError.
            DetectionType.DeviceRegistrationFailed,
            DetectionType.DeviceAuthenticationFailed ->
                errorResponseFor(ErrorType.DeviceAuthenticationFailed)

            DetectionType.DeviceRootDetection ->
                errorResponseFor(ErrorType.DeviceRootDetection)

            DetectionType.HookDetection ->
                errorResponseFor(ErrorType.HookDetection)

            DetectionType.PlayIntegrityCheckFailed ->
                errorResponseFor(ErrorType.PlayIntegrityCheckFailed)

            // Only this case consults the HTTP result beyond the Loading check; ApiError is the
            // fallback when mapFailure finds no more specific answer.
            DetectionType.DeviceAuthorizationFailed ->
                mapFailure(ErrorType.ApiError, vicError.networkError)
        }
    }

    /**
     * Builds the OidError from a packed argument array: slot 0 must hold ErrorMapper and slot 1
     * the ErrorType, otherwise the casts throw ClassCastException. Code and description come
     * straight from the type, and correlationId is the appId value captured at initialization, so
     * every error from this object carries the same correlationId.
     */
    @JvmStatic
    fun buildErrorFromArgs(
        args: Array<Any?>, int: Int, int2: Int, int3: Int
    ): Any {
        args[0] as ErrorMapper
        val type = args[1] as ErrorType
        return OidError(
            type = type,
            code = type.code,
            description = type.description,
            correlationId = appId,
        )
    }

    /**
     * Resolves an HTTP outcome in a fixed order: Loading first, then Failure by status code, then
     * the remaining states. Example: a Failure with code 500 and a JSON body goes to
     * parseErrorBody, while a null networkError lands in the last when's else and yields the
     * fallback type.
     */
    fun mapFailure(
        fallback: ErrorType,
        networkError: HttpResult? = null
    ): OidError {
        if (networkError is HttpResult.Loading) {
            return errorResponseFor(ErrorType.NetworkFailure)
        }
        if (networkError is HttpResult.Failure) {
            // Any code other than 401 and 422 goes to the body parser, which itself returns
            // ApiError when the body is missing or its reason is not recognised.
            return when (networkError.code) {
                401 -> {
                    // A 401 resets and then clears the shared SdkFacade handler before reporting
                    // SessionExpired, so the caller must start a new session; this side effect
                    // happens on every 401, even when several errors are mapped in a row.
                    SdkFacade.handler.run { reset(); clear() }
                    errorResponseFor(ErrorType.SessionExpired)
                }

                // 422 is reported as a plain ApiError without looking at the body.
                422 -> errorResponseFor(ErrorType.ApiError)

                else -> parseErrorBody(networkError.message)
            }
        }
        // Reached for null and for every non-Failure state except Loading; Idle and Cancelled
        // always give ApiError, ignoring the caller's fallback, while anything else uses the
        // fallback type.
        return when (networkError) {
            is HttpResult.Idle,
            is HttpResult.Cancelled -> errorResponseFor(ErrorType.ApiError)

            else -> errorResponseFor(fallback)
        }
    }

    // Matches the "reason" of an error body against the decoded reason strings.
    private fun parseErrorBody(json: String?): OidError {
        // A null body cannot carry a reason, so it maps straight to ApiError.
        json ?: return fallback()
        try {
            // Gson returns null rather than throwing for empty input, which is why the result is
            // null-checked; malformed JSON throws JsonSyntaxException and is handled by the catch
            // below.
            val detail = Gson().fromJson(json, ApiErrorDetail::class.java) ?: return fallback()
            val reason = detail.reason ?: return fallback()
            // Switches on the reason's String.hashCode first as a cheap filter, then compares
            // against the rebuilt string in each branch, so a different reason that shares a hash
            // still falls through to the generic ApiError at the end. A reason whose hash matches
            // no branch also ends there.
            when (reason.hashCode()) {
                -1536510080 -> {
                    // Single-slot output array: the decoders write their result into sink[0]
                    // instead of returning it.
                    val sink = arrayOfNulls<Any>(1)
                    // The five arguments are integer constants combined with framework calls on
                    // fixed inputs. Together they select the length seed, masks and table position
                    // that decodeString uses for this branch, so changing any one of them changes
                    // the rebuilt string.
                    decodeString(
                        View.combineMeasuredStates(0, 0) - 87,
                        (25 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte(),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1945012876,
                        (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort(),
                        ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) - 1711586128,
                        sink
                    )
                    // Kotlin's == on strings calls equals, so the match depends only on content;
                    // intern just returns the pooled instance of the decoded value.
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.PayloadDecryptionFailed)
                    }
                }

                -1536510079 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeString(
                        -86 - ViewConfiguration.getScrollFriction().compareTo(0f),
                        (-16 - SystemClock.elapsedRealtime().compareTo(0L)).toByte(),
                        View.combineMeasuredStates(0, 0) + 1945012876,
                        KeyEvent.getDeadChar(0, 0).toShort(),
                        KeyEvent.getDeadChar(0, 0) - 1711586120,
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.SDKLockout)
                    }
                }

                -1296699399 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeString(
                        -87 - Color.argb(0, 0, 0, 0),
                        (101 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(),
                        1945012875 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                        (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toShort(),
                        Color.rgb(0, 0, 0) - 1694808895,
                        sink
                    )
                    // For this reason the server's own messages, when present, replace the type's
                    // default description.
                    if (reason == (sink[0] as String).intern()) {
                        val messages = detail.errorMessages
                        // A null or empty message list falls through to the plain InvalidInfo
                        // response below.
                        if (!messages.isNullOrEmpty()) {
                            return OidError(
                                type = ErrorType.InvalidInfo,
                                code = ErrorType.InvalidInfo.code,
                                description = joinMessages(messages),
                                correlationId = appId,
                            )
                        }
                        return errorResponseFor(ErrorType.InvalidInfo)
                    }
                }

                -1296699397 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeString(
                        -87 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f),
                        (-19 - TextUtils.indexOf("", '0', 0)).toByte(),
                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 1945012876,
                        (TextUtils.indexOf("", '0', 0) + 1).toShort(),
                        -1711586095 - View.getDefaultSize(0, 0),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.AppNotFound)
                    }
                }

                -1296669606 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeString(
                        Color.alpha(0) - 87,
                        (-72 - TextUtils.indexOf("", "", 0)).toByte(),
                        TextUtils.getOffsetBefore("", 0) + 1945012876,
                        TypedValue.complexToFloat(0).compareTo(0f).toShort(),
                        -1711586103 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.InvalidNonce)
                    }
                }

                -1296669578 -> {
                    val sink = arrayOfNulls<Any>(1)
                    // This branch and the next five rebuild their comparison string with
                    // decodeChars instead of decodeString; the first argument is the output length
                    // and the last is the per-character offset subtracted during decoding.
                    decodeChars(
                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 8,
                        "",
                        (TextUtils.indexOf("", '0', 0, 0) + 62).toByte(),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.FeatureUnsupported)
                    }
                }

                -1296609987 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeChars(
                        TextUtils.indexOf("", '0', 0) + 9,
                        "",
                        (Color.alpha(0) + 74).toByte(),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.CardPrefixDetailMissing)
                    }
                }

                -1157061284 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeChars(
                        11 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        "",
                        (49 - KeyEvent.getDeadChar(0, 0)).toByte(),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.ErrorProcessingRequest)
                    }
                }

                -553435746 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeChars(
                        10 - TextUtils.indexOf("", ""),
                        "",
                        (TextUtils.getOffsetBefore("", 0) + 94).toByte(),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.InvalidPayload)
                    }
                }

                -553435745 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeChars(
                        11 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                        "",
                        (TextUtils.getCapsMode("", 0, 0) + 116).toByte(),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.InvalidResponseFormat)
                    }
                }

                -553435744 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeChars(
                        10 - View.resolveSize(0, 0),
                        "",
                        (126 - Color.red(0)).toByte(),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.InvalidOrgType)
                    }
                }

                106734111 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeString(
                        -88 - TextUtils.indexOf("", '0'),
                        (-80 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
                        1945012894 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toShort(),
                        -1711586139 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f),
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.InvalidCardId)
                    }
                }

                1171052758 -> {
                    val sink = arrayOfNulls<Any>(1)
                    decodeString(
                        -88 - TextUtils.indexOf("", '0'),
                        (AndroidCharacter.getMirror('0').code - 135).toByte(),
                        1945012895 - AudioTrack.getMaxVolume().compareTo(0f),
                        ExpandableListView.getPackedPositionGroup(0L).toShort(),
                        TextUtils.getCapsMode("", 0, 0) - 1711586087,
                        sink
                    )
                    if (reason == (sink[0] as String).intern()) {
                        return errorResponseFor(ErrorType.BadRequest)
                    }
                }
            }
            // Reached when the hash matched no branch or the decoded string differed from the
            // reason.
            return fallback()
        } catch (e: JsonSyntaxException) {
            // Only JSON syntax errors are caught here; exceptions rethrown from the reflective
            // decode helpers propagate to the caller of mapFailure.
            HttpLogger.log("${e.stackTrace}")
        }
        return fallback()
    }

    /**
     * Concatenates the non-null message texts in list order, skipping nulls. If every message is
     * null, the result stays empty and ifEmpty substitutes the InvalidInfo default description, so
     * the caller never gets an empty description.
     */
    private fun joinMessages(messages: List<ErrorMessage2>): String {
        var detail = ""
        for ((index, message) in messages.withIndex()) {
            val msg = message.message ?: continue
            // isFirst follows the list index, not the first text appended: for [null, a, b], a
            // already takes the second branch.
            val isFirst = (index == 0)
            detail += if (isFirst) {
                msg
            } else {
                "${""}${msg}"
            }
        }
        return detail.ifEmpty { ErrorType.InvalidInfo.description }
    }

    /**
     * Generic result used whenever a body cannot be parsed or its reason is unknown.
     */
    private fun fallback(): OidError = errorResponseFor(ErrorType.ApiError)

    /**
     * Packs this object and the type into an array for buildErrorFromArgs and casts the result
     * back; the cast holds because buildErrorFromArgs returns an OidError on every path.
     */
    private fun errorResponseFor(type: ErrorType): OidError =
        buildErrorFromArgs(
            arrayOf(this, type), -573664897, 573664897, System.identityHashCode(this)
        ) as OidError

    /**
     * Evaluated once when the object initializes, from SdkFacade.handler.getAppVersion. A later
     * change to the handler is not reflected here, and a failure in that call surfaces as an
     * initialization error on the first use of ErrorMapper.
     */
    private val appId: String =
        SdkFacade.handler.getAppVersion()

    /**
     * Decoder state: decodeChars reads cipherTable and cipherKey, decodeString reads cipherOffset,
     * cipherSalt, byteTable, shortTable and tableSeed, and buildMethodName reads scrambleBytes. No
     * method in this object assigns these fields, so every decode call sees the same values.
     */
    private var cipherTable: CharArray? = CharArray(0)
    private var cipherKey: Char = '\uf4ea'
    private var cipherOffset: Int = -917_150_504
    private var cipherSalt: Int = -1_353_588_779
    private val scrambleBytes: ByteArray? = ByteArray(0)
    /**
     * shortTable is read only when byteTable is null, and both decodeString paths index it with
     * !!, so at least one of the two tables must be present.
     */
    private var shortTable: ShortArray? = null
    private val scrambleSeed: Int = 212
    private var tableSeed: Int = 591440443
    private var byteTable: ByteArray? = ByteArray(0)

    // Builds the name of a reflectively called method from the scramble bytes.
    private fun buildMethodName(length: Int, offset: Byte, keyCode: Short, sink: Array<Any?>) {
        // Produces length*3+1 bytes. The first is keyCode+68, and each following byte subtracts
        // the next scrambleBytes entry, reading from offset+5 onwards because index is incremented
        // before each read. Example with length 1: last is 3, so four bytes are written and three
        // source bytes consumed. With length 0 only the first byte is written and scrambleBytes is
        // never read.
        var value = keyCode + 68
        val last = length * 3
        val source = scrambleBytes
        var index = offset + 4
        val buf = ByteArray(last + 1)
        var pos = 0
        // Without a source array, the start value is lowered by last.
        if (source == null) {
            value += -last
        }
        while (true) {
            buf[pos] = value.toByte()
            index++
            val next = pos + 1
            if (pos == last) {
                // String(bytes, hibyte) with hibyte 0 maps each byte to one char in the 0..255
                // range, so the name has exactly last+1 characters.
                sink[0] = java.lang.String(buf, 0).toString()
                return
            }
            value += -source!![index]
            pos = next
        }
    }

    // Decodes a string from the byte or short table, stepping backwards from the start index.
    private fun decodeString(
        lengthSeed: Int,
        xorKey: Byte,
        builderSeed: Int,
        addend: Short,
        startIndex: Int,
        sink: Array<Any?>
    ) {
        // CharSlot carries the running index, the counter and the previous and current characters
        // between the reflective first-character step and the loop below; builder collects the
        // output and is also handed to that step.
        val slot = CharSlot()
        val builder = StringBuilder()
        val salt = cipherSalt
        // The character count comes from a helper resolved by reflection and called with
        // lengthSeed and the raw cipherSalt; a result of -1 means the count itself is stored in a
        // table.
        var count: Int = try {
            // Method lookups are cached in ReflectionCache.methodCache by integer id, so the class
            // load and name building run only on the first call. Id 846770629 is also used for the
            // index lookup below, so whichever runs first fills the cache for both.
            var method = ReflectionCache.methodCache.get(846770629)
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    View.getDefaultSize(0, 0) + 935,
                    TextUtils.getTrimmedLength("") + 35,
                    (ViewConfiguration.getTouchSlop() shr 8).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val minusOne = (zero - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                buildMethodName(zero.toInt(), minusOne, (minusOne.toInt() and 0x36).toShort(), name)
                method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                ReflectionCache.methodCache.put(846770629, method)
            }
            (method as Method).invoke(null, lengthSeed, salt) as Int
        } catch (e: Throwable) {
            // Invoke wraps exceptions thrown by the target in InvocationTargetException;
            // rethrowing the cause lets callers see the helper's own exception, and other failures
            // are rethrown unchanged.
            throw e.cause ?: e
        }
        val fromTable = count == -1
        if (fromTable) {
            // Each byte of byteTable is passed through another reflective helper into a new array.
            // The result only decides between the byte and short paths; the reads that follow
            // index byteTable itself.
            var table = byteTable
            if (table != null) {
                val length = table.size
                val decoded = ByteArray(length)
                for (i in 0 until length) {
                    val value = table[i]
                    decoded[i] = try {
                        var method = ReflectionCache.methodCache.get(-1246920362)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                935 - View.resolveSize(0, 0),
                                35 - (ViewConfiguration.getTapTimeout() shr 16),
                                (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(zero.toInt(), minusOne, (minusOne + 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.methodCache.put(-1246920362, method)
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            // Byte path: startIndex is mapped through the count helper together with cipherOffset,
            // and the entry found there is unmasked with XOR_KEY and increased by the unmasked
            // salt. The sum is truncated to a byte, so a value of 128 or more reads as negative
            // and skips decoding. Short path: the entry at startIndex plus the unmasked offset is
            // used instead, truncated to a short.
            count = if (table != null) {
                val raw = byteTable
                val offset = cipherOffset
                val index: Int = try {
                    var method = ReflectionCache.methodCache.get(846770629)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Process.getGidForName("") + 936,
                            (Process.myTid() shr 22) + 35,
                            Color.blue(0).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildMethodName(zero.toInt(), minusOne, (minusOne.toInt() and 0x36).toShort(), name)
                        method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(846770629, method)
                    }
                    (method as Method).invoke(null, startIndex, offset) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ((raw!![index].toLong() xor XOR_KEY).toInt().toByte() +
                        (cipherSalt.toLong() xor XOR_KEY).toInt()).toByte().toInt()
            } else {
                ((shortTable!![startIndex + (cipherOffset.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                    .toInt().toShort() + (cipherSalt.toLong() xor XOR_KEY).toInt()).toShort().toInt()
            }
        }
        // A count of zero or less skips decoding and leaves the builder empty, so sink[0] gets an
        // empty string.
        if (count > 0) {
            // Start position is startIndex + count - 2 plus the unmasked offset, and one more on
            // the byte path. Example with startIndex 10, count 5 and an unmasked offset of 0:
            // position is 13 and slot.index is 14 on the byte path, so the loop reads indices 14,
            // 13, 12 and 11 for the remaining four characters.
            val position = startIndex + count - 2 + (cipherOffset.toLong() xor XOR_KEY).toInt()
            slot.index = position + if (fromTable) 1 else 0
            val seed = tableSeed
            // The first character comes from a reflective helper given the slot, builderSeed,
            // tableSeed and the builder; its return value is cast to StringBuilder, and
            // slot.current is appended to it.
            val result: Any? = try {
                var method = ReflectionCache.methodCache.get(-219123484)
                if (method == null) {
                    val classId = 277 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    method = (ReflectionCache.loadClass(
                        classId,
                        AudioTrack.getMinVolume().compareTo(0f) + 35,
                        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                    ) as Class<*>).getMethod(
                        "", Any::class.java, Int::class.java, Int::class.java, Any::class.java
                    )
                    ReflectionCache.methodCache.put(-219123484, method)
                }
                (method as Method).invoke(null, slot, builderSeed, seed, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (result as StringBuilder).append(slot.current)
            slot.previous = slot.current
            // This pass builds an unmasked copy of byteTable, but only its nullity is used; the
            // loop below unmasks each entry again as it reads from byteTable.
            var table = byteTable
            if (table != null) {
                val length = table.size
                val decoded = ByteArray(length)
                for (i in 0 until length) {
                    decoded[i] = (table[i].toLong() xor XOR_KEY).toInt().toByte()
                }
                table = decoded
            }
            val useBytes = table != null
            slot.counter = 1
            // Each further character is a delta on the previous one: entry plus addend is
            // truncated to the table's width, XORed with xorKey and added to the previous code.
            // Example: previous 'a' (97), entry 5, addend 2 and xorKey 1 give 7 xor 1 = 6, so the
            // next character is 'g' (103). Entries are read backwards because slot.index is
            // post-decremented.
            while (slot.counter < count) {
                if (useBytes) {
                    val value = (byteTable!![slot.index--].toLong() xor XOR_KEY).toInt().toByte()
                    slot.current =
                        (slot.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val value = (shortTable!![slot.index--].toLong() xor XOR_KEY).toInt().toShort()
                    slot.current =
                        (slot.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.counter++
            }
        }
        sink[0] = builder.toString()
    }

    // Decodes a string pair by pair through the character table, then unmasks every character.
    private fun decodeChars(length: Int, source: String, offset: Byte, sink: Array<Any?>) {
        // With no source characters there is nothing to pair, so the result is written at once and
        // the tables are never touched.
        if (source == "") { sink[0] = ""; return }
        val src = source.toCharArray()
        val state = CipherState()
        // Each cipherTable character is mapped through a reflective helper into a new array; this
        // mapped copy, not cipherTable, is what the pairs index into below.
        var table = cipherTable
        if (table != null) {
            val size = table.size
            val decoded = CharArray(size)
            for (i in 0 until size) {
                val value = table[i]
                decoded[i] = try {
                    // Same cache id as the key lookup below, so this helper is resolved only once
                    // for both uses.
                    var method = ReflectionCache.methodCache.get(-1245877677)
                    if (method == null) {
                        val classId = 935 - View.resolveSize(0, 0)
                        val nameLength = 35 - TextUtils.getTrimmedLength("")
                        val owner = ReflectionCache.loadClass(
                            classId,
                            nameLength,
                            (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildMethodName(zero.toInt(), minusOne, (minusOne.toInt() and 0x23).toShort(), name)
                        method = owner.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methodCache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, value.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = decoded
        }
        val rawKey = cipherKey
        // The key is mapped through that same helper. Its code is the row width of the character
        // grid, so every table index below is row * key.code + column.
        val key: Char = try {
            var method = ReflectionCache.methodCache.get(-1245877677)
            if (method == null) {
                val classId = TextUtils.indexOf("", '0', 0, 0) + 936
                val owner = ReflectionCache.loadClass(
                    classId,
                    TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f) + 35,
                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val minusOne = (zero - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                buildMethodName(zero.toInt(), minusOne, (minusOne.toInt() and 0x23).toShort(), name)
                method = owner.getMethod(name[0] as String, Int::class.java)
                ReflectionCache.methodCache.put(-1245877677, method)
            }
            (method as Method).invoke(null, rawKey.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The output has exactly length characters, and src must hold at least length characters
        // or the indexing throws.
        val out = CharArray(length)
        val pairEnd: Int
        // An odd length leaves the last character unpaired, and it is only shifted by offset.
        // Example: length 7 gives pairEnd 6, so pairs cover indices 0..5 and index 6 is handled
        // here.
        if (length % 2 != 0) {
            pairEnd = length - 1
            out[pairEnd] = (src[pairEnd].code - offset).toChar()
        } else {
            pairEnd = length
        }
        // Pairs are decoded two at a time into the same positions; state holds the current
        // position, the two characters and their rows and columns.
        if (pairEnd > 1) {
            state.position = 0
            while (state.position < pairEnd) {
                state.first = src[state.position]
                state.second = src[state.position + 1]
                // Two equal characters are not looked up in the grid; both are shifted by offset
                // alone. Example: code 100 with offset 3 gives 97.
                if (state.first == state.second) {
                    out[state.position] = (state.first.code - offset).toChar()
                    out[state.position + 1] = (state.second.code - offset).toChar()
                } else {
                    // A reflective helper given state and the key yields a column, which is
                    // compared with state.secondColumn to pick one of three cases; the row and
                    // column fields of state are read after this call.
                    val column: Int = try {
                        val args = arrayOf<Any?>(
                            state, state, key.code, state, state, key.code,
                            state, state, key.code, state, state, key.code, state
                        )
                        var method = ReflectionCache.methodCache.get(811414467)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                449 - Color.argb(0, 0, 0, 0),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 42,
                                (21036 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(zero.toInt(), minusOne, (minusOne.toInt() and 0x29).toShort(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(811414467, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Same-column case: the first index comes from another reflective helper, and
                    // the second from secondRow and secondColumn.
                    if (column == state.secondColumn) {
                        val firstIndex: Int = try {
                            val args = arrayOf<Any?>(
                                state, state, key.code, key.code, state, state,
                                key.code, key.code, state, key.code, state
                            )
                            var method = ReflectionCache.methodCache.get(-2055731456)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1535 - Gravity.getAbsoluteGravity(0, 0),
                                    KeyEvent.getModifierMetaStateMask().toByte() + 36,
                                    TextUtils.getOffsetAfter("", 0).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(zero.toInt(), minusOne, (minusOne.toInt() and 0x2b).toShort(), name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Int::class.java, Any::class.java,
                                    Int::class.java, Any::class.java
                                )
                                ReflectionCache.methodCache.put(-2055731456, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * key.code + state.secondColumn
                        out[state.position] = table!![firstIndex]
                        out[state.position + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Same-row case: both columns move one step left, wrapping at the edge.
                        // Example with key.code 5: column 0 becomes (0 + 5 - 1) % 5 = 4 and column
                        // 3 becomes 2, so row 2 and column 4 index entry 14.
                        state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                        state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                        val firstIndex = state.firstRow * key.code + state.firstColumn
                        val secondIndex = state.secondRow * key.code + state.secondColumn
                        out[state.position] = table!![firstIndex]
                        out[state.position + 1] = table[secondIndex]
                    } else {
                        // Otherwise the two characters swap columns and keep their rows. Example
                        // with key.code 5, rows 1 and 3 and columns 0 and 2: the indices are 1*5+2
                        // = 7 and 3*5+0 = 15.
                        val firstIndex = state.firstRow * key.code + state.secondColumn
                        val secondIndex = state.secondRow * key.code + state.firstColumn
                        out[state.position] = table!![firstIndex]
                        out[state.position + 1] = table[secondIndex]
                    }
                }
                state.position += 2
            }
        }
        // The final unmasking applies to every output character, including the odd trailing one
        // and both characters of an equal pair.
        for (i in 0 until length) {
            out[i] = (out[i].code xor 0x359a).toChar()
        }
        sink[0] = String(out)
    }
}
