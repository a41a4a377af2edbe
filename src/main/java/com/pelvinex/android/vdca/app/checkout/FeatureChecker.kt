/*
 * Decides whether a validation code unlocks one feature for the current platform, and reports
 * failures through an ErrorCallback. checkFeature either reuses the response already held in
 * ActiveSession or asks a RemoteDataSource for a fresh ValidatePayloadResponse. It stores that
 * response back in ActiveSession and passes it to checkSupportedFeatures, which keeps the features
 * that listContainsPlatform accepts and compares each feature code with an expected value.
 * Failures become OidError values through ErrorMapper and are delivered on the main dispatcher by
 * dispatchError. The companion's decode, decodeChars and decodeName build log text, comparison
 * values and reflective method names from its key fields and tables, and cache resolved methods in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.checkout

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config6.EncodedConfigLoader
import com.pelvinex.android.vdca.app.errors3.ErrorMapper
import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.insights2.InsightsServiceHolder
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.payload5.SupportedPlatform
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.oid.ErrorType
import com.pelvinex.android.vdca.app.oid.OidError
import com.pelvinex.android.vdca.app.pagecache.ErrorCallback
import com.pelvinex.android.vdca.app.payload2.RemoteDataSource
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.task.TaskResult
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.CipherState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * The class keeps no state besides settings; the validated response lives in ActiveSession, so
 * every instance reads and writes the same stored response.
 */
class FeatureChecker(
    private val settings: ApiGateway?
) {
    /**
     * Returns true only when a successful response holds a matching feature for this platform. An
     * Error result or a failed feature match notifies callback before returning false; a null
     * result returns false silently. extra goes to fetchData unchanged. This must run in a
     * coroutine, and the callback itself runs on Dispatchers.Main.
     */
    suspend fun checkFeature(
        code: String,
        callback: ErrorCallback,
        extra: String? = null
    ): Boolean {
        // settings is only tested for null: any non-null gateway selects EncodedConfigLoader, and
        // the gateway object itself is never read.
        val factory: RemoteDataSource = if (settings != null) {
            EncodedConfigLoader()
        } else {
            // Without settings, a data source is built from the environment config and default
            // headers held by InsightsServiceHolder.
            ValidatorFactory.create(
                InsightsServiceHolder.getEnvironmentConfig(),
                InsightsServiceHolder.getDefaultHeaders()
            )
        }
        // result stays null only if ActiveSession has no response at the second read in the cached
        // branch, which leads to the silent false return below.
        val result: Result2<*>?
        if (ActiveSession.getCurrent() != null) {
            HttpLogger.log(
                decode(
                    -90 - TextUtils.indexOf("", "", 0),
                    Gravity.getAbsoluteGravity(0, 0).toByte(),
                    (ViewConfiguration.getJumpTapTimeout() shr 16) - 1279779805,
                    ((ViewConfiguration.getTouchSlop() shr 8) + 52).toShort(),
                    (Process.myPid() shr 22) + 1684514410
                ).intern()
            )
            // getCurrent is read again instead of reusing the first read, so a response cleared in
            // between yields null rather than a stale value.
            val cached = ActiveSession.getCurrent()
            result = if (cached != null) Result2.Success(cached) else null
        } else {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            HttpLogger.log(
                decode(
                    TextUtils.indexOf("", "", 0, 0) - 90,
                    (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toByte(),
                    TextUtils.indexOf("", "") - 1279779805,
                    (TextUtils.indexOf("", "") + 46).toShort(),
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1684514343
                ).intern()
            )
            val uptimeMillis = SystemClock.uptimeMillis()
            // The request type sent with the code comes from decode; if decode returns empty text,
            // the request carries that empty type.
            val type = decode(
                TextUtils.indexOf("", "", 0, 0) - 90,
                (KeyEvent.getMaxKeyCode() shr 16).toByte(),
                -1279779844 - (ViewConfiguration.getTouchSlop() shr 8),
                ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 6).toShort(),
                (ViewConfiguration.getLongPressTimeout() shr 16) + 1684514403
            ).intern()
            // Only this branch uses code; it is sent with the type to whichever data source was
            // chosen above, along with extra.
            result = factory.fetchData(
                ValidatePayloadRequest(type, code),
                extra
            )
        }
        // An Error is mapped to an ApiError OidError that carries result.failure, dispatched to
        // callback, and answered with false.
        if (result !is Result2.Success<*>) {
            if (result is Result2.Error) {
                val uptimeMillis = SystemClock.uptimeMillis()
                HttpLogger.log(
                    decode(
                        -89 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte(),
                        -1279779805 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (107 - Color.green(0)).toShort(),
                        1684514522 - TextUtils.indexOf("", '0')
                    ).intern()
                )
                val error = ErrorMapper.mapFailure(ErrorType.ApiError, result.failure)
                dispatchError(callback, error)
                return false
            }
            // Any other non-Success value, including null, returns false without notifying
            // callback.
            return false
        }
        HttpLogger.log(
            decode(
                -90 - (ViewConfiguration.getLongPressTimeout() shr 16),
                (-1 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                -1279779805 - KeyEvent.keyCodeFromString(""),
                (AndroidCharacter.getMirror('0').code - 106).toShort(),
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 1684514479
            ).intern()
        )
        // The cast assumes the data source wraps a ValidatePayloadResponse; any other value type
        // throws ClassCastException here.
        val response = result.value as ValidatePayloadResponse
        // The response is stored before the feature check, so a response that then fails the check
        // is still reused by the next call.
        ActiveSession.setCurrent(response)
        val current = ActiveSession.getCurrent()
        // Reading the session back after setCurrent means a null there counts as unsupported
        // instead of being checked.
        val supported = if (current == null) false else checkSupportedFeatures(current)
        // An unsupported result is reported as InvalidFeatureCode before false is returned.
        if (!supported) {
            reportFeatureCodeError(callback)
        }
        return supported
    }

    /**
     * Filters supportedFeatures to those whose supportivePlatforms pass listContainsPlatform, then
     * returns true at the first feature whose code equals the expected value. An empty list, or
     * one with no match, logs and returns false.
     */
    private suspend fun checkSupportedFeatures(
        response: ValidatePayloadResponse
    ): Boolean {
        val list = response.supportedFeatures.filter { listContainsPlatform(it.supportivePlatforms) }
        for (feature in list) {
            val featureCode = feature.code
            val pointLength = PointF.length(0.0f, 0.0f)
            // expected is rebuilt on every iteration. When decode yields empty text, the
            // order_insights_feature_code string resource becomes the accepted code.
            val expected = decode(
                -90 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                Gravity.getAbsoluteGravity(0, 0).toByte(),
                AndroidCharacter.getMirror('0').code - 1279779894,
                (Color.blue(0) - 53).toShort(),
                View.resolveSize(0, 0) + 1684514620
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.order_insights_feature_code) }
            if (featureCode != expected) {
                continue
            }
            HttpLogger.log(
                decode(
                    (Process.myPid() shr 22) - 90,
                    (ExpandableListView.getPackedPositionChild(0L) + 1).toByte(),
                    -1279779837 - TextUtils.indexOf("", "", 0, 0),
                    (73 - TextUtils.getTrimmedLength("")).toShort(),
                    1684514642 - ExpandableListView.getPackedPositionGroup(0L)
                ).intern()
            )
            return true
        }
        // This log line is written only after every filtered feature has been compared without a
        // match.
        HttpLogger.log(
            decodeChars(
                View.combineMeasuredStates(0, 0) + 40,
                "",
                (TextUtils.indexOf("", '0') + 90).toByte()
            ).intern()
        )
        return false
    }

    /**
     * Returns true as soon as any entry's name equals the platform name, and false for an empty
     * list or no match. The comparison value is rebuilt for each entry, and the
     * validate_payload_platform string resource is used when decodeChars returns empty text.
     */
    fun listContainsPlatform(
        list: List<SupportedPlatform>
    ): Boolean {
        for (entry in list) {
            val name = entry.name
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // When elapsedRealtime is positive the comparison sign is 1, so length is 12 - 1 = 11.
            val length = 12 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
            val shift = (Process.getGidForName("") + 109).toByte()
            if (name == decodeChars(length, "", shift).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.validate_payload_platform) }) {
                return true
            }
        }
        return false
    }

    /**
     * Maps InvalidFeatureCode without a failure cause and sends it through the same dispatch path
     * as API errors.
     */
    private suspend fun reportFeatureCodeError(
        callback: ErrorCallback
    ) {
        val error = ErrorMapper.mapFailure(ErrorType.InvalidFeatureCode)
        dispatchError(callback, error)
    }

    /**
     * Switches to Dispatchers.Main so onResult runs on the main thread, and the caller resumes
     * only after it returns. A callback that is not a TaskResult is skipped without any notice.
     */
    private suspend fun dispatchError(
        callback: ErrorCallback,
        error: OidError
    ) {
        withContext(Dispatchers.Main) {
            if (callback is TaskResult) {
                callback.onResult(error)
            }
        }
    }

    /**
     * The companion is shared by all instances, and none of its fields is reassigned after
     * initialisation.
     */
    private companion object {
        // Mixed into every table entry and key before use.
        private const val XOR_KEY = -0x36907D1250AE207DL

        /**
         * offsetKey, lengthKey and stepKey are each used raw as arguments to reflective calls;
         * offsetKey and lengthKey are also xor-ed with XOR_KEY where they serve as index and
         * length offsets.
         */
        private val offsetKey = 885622362
        private val lengthKey = -1353588774
        private val stepKey = -485082160
        /**
         * decode reads byteTable whenever it is non-null and falls back to shortTable only when
         * byteTable is null.
         */
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null
        private val charTable: CharArray? = charArrayOf()
        private val charKey = '\uf4eb'
        private val nameBytes: ByteArray? = byteArrayOf()

        /** Builds a string from the byte table, or the short table when the byte table is missing. */
        private fun decode(lengthSeed: Int, mask: Byte, stepSeed: Int, shift: Short, offset: Int): String {
            // An empty byte table returns empty text before any reflective lookup takes place.
            if (byteTable?.isEmpty() == true) return ""
            val state = CipherState()
            val builder = StringBuilder()
            val keyLength = lengthKey
            // The initial count comes from a static method resolved by reflection and called with
            // lengthSeed and lengthKey. Its Method is stored in ReflectionCache.methods under a
            // fixed id and reused whenever that id is present.
            var count = try {
                var method = ReflectionCache.methods.get(846770629)
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val type = ReflectionCache.loadClass(
                        (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 934,
                        View.getDefaultSize(0, 0) + 35,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0, 0), Int::class.java, Int::class.java)
                    ReflectionCache.methods.put(846770629, method)
                }
                (method as Method).invoke(null, lengthSeed, keyLength) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps the target's exception in InvocationTargetException, so
                // rethrowing the cause surfaces the original error to the caller.
                throw e.cause ?: e
            }
            // A count of -1 means the real length is read from a table entry instead.
            val fromTable = count == -1
            if (fromTable) {
                var table = byteTable
                if (table != null) {
                    // Each byte passes through a second reflective method, but afterwards table is
                    // only tested for null; the bytes read below come from byteTable itself.
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        val value = table[index]
                        decoded[index] = try {
                            var method = ReflectionCache.methods.get(-1246920362)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0', 0) + 936,
                                    Color.alpha(0) + 35,
                                    ExpandableListView.getPackedPositionGroup(0L).toChar()
                                ) as Class<*>
                                method = type.getMethod(decodeName(0, 0x36, 0), Int::class.java)
                                ReflectionCache.methods.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val source = byteTable
                    val keyOffset = offsetKey
                    // The table position comes from the same cached two-int method, this time
                    // called with offset and offsetKey.
                    val position = try {
                        var method = ReflectionCache.methods.get(846770629)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                934 - TextUtils.lastIndexOf("", '0', 0),
                                35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(0, 0, 0), Int::class.java, Int::class.java)
                            ReflectionCache.methods.put(846770629, method)
                        }
                        (method as Method).invoke(null, offset, keyOffset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The entry is xor-ed with XOR_KEY, narrowed to a byte, offset by the xor-ed
                    // lengthKey and narrowed again, so count ends in -128..127. A negative result
                    // produces no characters.
                    count = ((source!![position].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // This is the short-table version of the same length read, so its result lies
                    // in -32768..32767.
                    count = ((shortTable!![offset + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                            .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or below leaves builder empty, and the method returns empty text.
            if (count > 0) {
                // Reading starts at offset + count - 2 plus the xor-ed offsetKey, one further when
                // the count came from a table, and moves back by one per character.
                state.index = offset + count - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() + (if (fromTable) 1 else 0)
                val keyStep = stepKey
                // The first character comes from a reflective call that receives state, stepSeed,
                // stepKey and builder; state.current is then appended to the returned builder.
                val output = try {
                    var method = ReflectionCache.methods.get(-219123484)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            Color.green(0) + 277,
                            KeyEvent.getModifierMetaStateMask().toByte() + 36,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methods.put(-219123484, method)
                    }
                    (method as Method).invoke(null, state, stepSeed, keyStep, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (output as StringBuilder).append(state.current)
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                // useBytes depends only on whether byteTable is null; the decoded copy is not
                // read.
                val useBytes = table != null
                state.count = 1
                // Characters are delta-coded: each new one is the previous character plus the
                // shifted table value xor mask, and count characters are produced including the
                // first. For example, previous 'a' (97), with value + shift equal to 2 and mask 0,
                // gives 99, 'c'.
                while (state.count < count) {
                    if (useBytes) {
                        val value = (byteTable!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // (value + shift) wraps on narrowing; a value of 120 with a shift of 10
                        // gives 130, which becomes -126 as a byte.
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        /** Builds a string from character pairs looked up in the character table. */
        private fun decodeChars(length: Int, source: String?, shift: Byte): String {
            if (source == "") return ""
            val chars = source?.toCharArray()
            val slot = CharSlot()
            var alphabet = charTable
            // Each alphabet character passes through a reflective one-int method before use, so
            // the lookups below read the converted copy.
            if (alphabet != null) {
                val size = alphabet.size
                val decoded = CharArray(size)
                var index = 0
                while (index < size) {
                    val value = alphabet[index]
                    decoded[index] = try {
                        var method = ReflectionCache.methods.get(-1245877677)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                934 - Process.getGidForName(""),
                                35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(0, 0x13, 0), Int::class.java)
                            ReflectionCache.methods.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                alphabet = decoded
            }
            val keyChar = charKey
            // charKey goes through the same method; key.code then acts as the row width of the
            // alphabet grid.
            val key = try {
                var method = ReflectionCache.methods.get(-1245877677)
                if (method == null) {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val type = ReflectionCache.loadClass(
                        935 - TextUtils.getTrimmedLength(""),
                        Color.blue(0) + 35,
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0x13, 0), Int::class.java)
                    ReflectionCache.methods.put(-1245877677, method)
                }
                (method as Method).invoke(null, keyChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // An odd length leaves one trailing character that is decoded alone as the source
            // character minus shift. For length 5, pairEnd is 4, and result[4] = chars[4] - shift.
            val result = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = chars!![pairEnd] - shift.toInt()
            } else {
                pairEnd = length
            }
            // The remaining characters are handled in pairs over the alphabet laid out in rows of
            // key.code characters. A pair of equal characters is only reduced by shift.
            if (pairEnd > 1) {
                slot.position = 0
                while (slot.position < pairEnd) {
                    slot.first = chars!![slot.position]
                    slot.second = chars[slot.position + 1]
                    if (slot.first == slot.second) {
                        result[slot.position] = slot.first - shift.toInt()
                        result[slot.position + 1] = slot.second - shift.toInt()
                    } else {
                        // A reflective method fills the slot's rows and columns for the pair and
                        // returns a column that is compared with secondColumn to pick the case.
                        val column = try {
                            var method = ReflectionCache.methods.get(811414467)
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val type = ReflectionCache.loadClass(
                                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 448,
                                    42 - KeyEvent.normalizeMetaState(0),
                                    (21035 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                                ) as Class<*>
                                method = type.getMethod(
                                    decodeName(0, 0xd, 0), Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Any::class.java, Any::class.java, Int::class.java, Any::class.java
                                )
                                ReflectionCache.methods.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null, slot, slot, key.code, slot, slot, key.code, slot, slot,
                                key.code, slot, slot, key.code, slot
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (column == slot.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methods.get(-2055731456)
                                if (method == null) {
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    val type = ReflectionCache.loadClass(
                                        1535 - (ViewConfiguration.getTapTimeout() shr 16),
                                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 35,
                                        (Process.myPid() shr 22).toChar()
                                    ) as Class<*>
                                    method = type.getMethod(
                                        decodeName(0, 0xb, 0), Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Int::class.java, Any::class.java
                                    )
                                    ReflectionCache.methods.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null, slot, slot, key.code, key.code, slot, slot, key.code,
                                    key.code, slot, key.code, slot
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // secondIndex is computed from the slot fields as the reflective calls
                            // left them.
                            val secondIndex = slot.secondRow * key.code + slot.secondColumn
                            result[slot.position] = alphabet!![firstIndex]
                            result[slot.position + 1] = alphabet[secondIndex]
                        } else if (slot.firstRow == slot.secondRow) {
                            // Within one row, each column moves one place left and wraps. With
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            slot.firstColumn = (slot.firstColumn + key.code - 1) % key.code
                            slot.secondColumn = (slot.secondColumn + key.code - 1) % key.code
                            val firstIndex = slot.firstRow * key.code + slot.firstColumn
                            val secondIndex = slot.secondRow * key.code + slot.secondColumn
                            result[slot.position] = alphabet!![firstIndex]
                            result[slot.position + 1] = alphabet[secondIndex]
                        } else {
                            // For different rows and columns, each character keeps its own row and
                            // takes the other's column. With width 5, (1,2) and (3,4) give indices
                            // 1*5+4 = 9 and 3*5+2 = 17.
                            val firstIndex = slot.firstRow * key.code + slot.secondColumn
                            val secondIndex = slot.secondRow * key.code + slot.firstColumn
                            result[slot.position] = alphabet!![firstIndex]
                            result[slot.position + 1] = alphabet[secondIndex]
                        }
                    }
                    slot.position += 2
                }
            }
            // Every output character, the unpaired one included, is xor-ed with 0x359a as the last
            // step.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            return String(result)
        }

        /** Builds a reflective method name from the name table. */
        private fun decodeName(first: Byte, base: Int, second: Byte): String {
            // Bytes are built as a running sum that starts at 122 - base, and each later byte adds
            // the next nameBytes entry. With first = 0, as in every call shown here, only one byte
            // is written and nameBytes is never read.
            var value = 122 - base
            val scaled = first * 3
            var index = second * 3 + 4
            val data = nameBytes
            // The array holds 1 - 3*first bytes, so only zero or negative values of first give a
            // usable size.
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var count = -1
            // A null nameBytes moves the start index by one and adds last to the running value.
            if (data == null) {
                index++
                value += last
            }
            while (true) {
                count++
                bytes[count] = value.toByte()
                if (count == last) {
                    // Each byte becomes one character with a zero high byte.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                // The !! throws if nameBytes is null and more than one byte is requested.
                val step = data!![index]
                index++
                value += step
            }
        }
    }
}
