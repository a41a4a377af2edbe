/*
 * Sends an encrypted login payload request in the background and hands the outcome to a
 * caller-supplied callback. The companion object turns stored tables back into readable text.
 * decodeString runs the main decoding path. It looks up its helper methods by reflection once,
 * caches them in ReflectionCache under fixed keys, and reuses them on later calls. It also uses
 * decodeMethodName to build the names of those helper methods. The companion counters and tables
 * are shared by every instance and are changed during decoding.
 */
package com.pelvinex.android.vdca.app.summary

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.ck.EncryptPayloadRequest2
import com.pelvinex.android.vdca.app.ck.EncryptPayloadResponse2
import com.pelvinex.android.vdca.app.featurefactory.ActivationScreenFactory
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import kotlinx.coroutines.launch

class LoginSubmitter {
    
    /**
     * Built once for each LoginSubmitter, from the session store and a fallback configuration, and
     * reused by every call to submit.
     */
    val submitter = com.pelvinex.android.vdca.app.sdkpayload.SdkPayloadFetcher(
        ActivationScreenFactory.getSessionStore(),
        com.pelvinex.android.vdca.app.config5.AppConfigProvider.createFallbackConfig()
    )
    
    interface LoginCallback {
        fun onSuccess(response: HttpResult)
        fun onError(error: String)
    }
    
    /**
     * Returns at once, because the fetch runs in a coroutine on the IO dispatcher. The callback is
     * therefore called on a background thread, so a caller that touches views must switch back to
     * the main thread itself.
     */
    fun submit(username: String, request: EncryptPayloadRequest2, callback: LoginCallback) {
        // The language and client id are read on the calling thread before the coroutine starts,
        // so the request uses the values current at the moment submit was called.
        val language = SecureStore.getLanguage()
        val clientId = com.pelvinex.android.common.utils.AppEnvironmentConfig.extAppId
        
        // Each call creates its own scope. Overlapping submits run in parallel, and nothing here
        // ties them to a lifecycle.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            sequence = (stateCounter + 9) % 128
            val result = submitter.fetchSdkPayload(clientId, language, username, request)
            // Each result type is routed to one callback method. The success body is cast to
            // EncryptPayloadResponse2, so a body of any other type throws inside the coroutine.
            // Results that match neither branch only produce a log line.
            when (result) {
                is ApiResult.SuccessResult -> callback.onError((result.body as EncryptPayloadResponse2).encPayLoad)
                is ApiResult.ErrorResult -> callback.onSuccess(result.error)
                else -> {
                    val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                    // Maps the sign of the clock reading to -1, 0 or 1. A positive reading, the
                    // usual case, gives 52 - 1 = 51.
                    val length = 52 - (if (elapsedNanos < 0L) -1 else if (elapsedNanos == 0L) 0 else 1)
                    // The edge slop is shifted right by 16, so any slop below 65536 contributes 0
                    // and delta becomes 72.
                    val delta = (72 - (ViewConfiguration.getEdgeSlop() shr 16)).toByte()
                    com.pelvinex.android.vdca.app.logging3.HttpLogger.log(decodeString(length, "", delta).intern())
                }
            }
        }
    }

    companion object {
        /**
         * Source table whose characters are passed through a reflected method at the start of
         * every decodeString call to form the lookup grid.
         */
        private var alphabet = charArrayOf()
        private val key = 0x74
        private var payload = byteArrayOf()
        private var stateCounter = 0
        private var counterA = 0
        private var counterB = 1
        private var sequence = 1
        /**
         * Its character code is passed to the same reflected method to obtain the grid width.
         */
        private var separator = '\uF4E8'

        // Builds a reflective method name by summing offsets from the payload table.
        private fun decodeMethodName(first: Int, count: Byte, start: Short): String {
            val source = payload
            var value = 111 - start * 2
            val last = count * 3
            var offset = 4 - first * 2
            val data = ByteArray(last + 1)
            var index = -1
            while (true) {
                index++
                data[index] = value.toByte()
                // The array is filled before the length check, so the last byte written is the one
                // at index last.
                if (index == last) return String(data, Charsets.ISO_8859_1)
                val next = source[offset]
                offset++
                value = next + value
            }
        }

        // Decodes an obfuscated string pairwise through a character grid resolved via reflection.
        private fun decodeString(length: Int, encoded: String, delta: Byte): String {
            val source = encoded.toCharArray()
            val state = CipherState()
            var table = alphabet
            val size = table.size
            val newTable = CharArray(size)
            val step = counterA + 47
            // counterB and counterA feed each other: here counterB = (counterA + 47) % 128, and in
            // the pair loop counterA = (counterB + 3) % 128. Both stay in 0..127.
            counterB = step % 128
            for (index in 0 until size) {
                val item = table[index]
                newTable[index] = try {
                    var method = ReflectionCache.cache.get(-1245877677)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                            935 - View.MeasureSpec.getSize(0),
                            AndroidCharacter.getMirror('0').code - 13,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        method = cls.getMethod(
                            decodeMethodName(0, 0, payload.size.toByte().toShort()),
                            Integer.TYPE
                        )
                        ReflectionCache.cache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, item.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target method. Rethrowing the
                    // cause surfaces the original exception instead of the wrapper.
                    throw e.cause ?: e
                }
            }
            // From here on, lookups index the transformed grid rather than alphabet itself.
            table = newTable
            val gridWidth = try {
                var method = ReflectionCache.cache.get(-1245877677)
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val cls = ReflectionCache.loadClass(
                        935 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        35 - KeyEvent.getDeadChar(0, 0),
                        View.resolveSizeAndState(0, 0, 0).toChar()
                    ) as Class<*>
                    method = cls.getMethod(
                        decodeMethodName(0, 0, payload.size.toByte().toShort()),
                        Integer.TYPE
                    )
                    ReflectionCache.cache.put(-1245877677, method)
                }
                ((method as Method).invoke(null, separator.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val obj = CharArray(length)
            val pairEnd: Int
            // For an odd length the last character is only shifted by delta, and the pair loop
            // stops before it. For example, length 51 gives pairEnd 50, so pairs start at 0, 2, …,
            // 48.
            if (length % 2 != 0) {
                pairEnd = length - 1
                obj[pairEnd] = (source[pairEnd].code - delta).toChar()
            } else {
                pairEnd = length
            }
            // Skips pair decoding entirely when there is not at least one full pair.
            if (pairEnd > 1) {
                state.position = 0
                while (state.position < pairEnd) {
                    val count = counterB + 3
                    counterA = count % 128
                    // Picks the branch from the parity of the counter just computed, which
                    // advances once per pair.
                    if (count % 2 != 0) {
                        state.first = source[state.position]
                        state.second = source[state.position / 0]
                    } else {
                        state.first = source[state.position]
                        state.second = source[state.position + 1]
                    }
                    // A pair of identical characters is not looked up in the grid; both characters
                    // are shifted back by delta.
                    if (state.first == state.second) {
                        obj[state.position] = (state.first.code - delta).toChar()
                        obj[state.position + 1] = (state.second.code - delta).toChar()
                    } else {
                        // Receives the shared state object and the grid width. The branches below
                        // then read firstRow, secondRow, firstColumn and secondColumn from that
                        // same object.
                        val lookupColumn = try {
                            var method = ReflectionCache.cache.get(811414467)
                            if (method == null) {
                                val complexValue = TypedValue.complexToFloat(0)
                                val cls = ReflectionCache.loadClass(
                                    View.combineMeasuredStates(0, 0) + 449,
                                    42 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    (21036 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    decodeMethodName(0, 0, 1),
                                    Any::class.java,
                                    Any::class.java,
                                    Integer.TYPE,
                                    Any::class.java,
                                    Any::class.java,
                                    Integer.TYPE,
                                    Any::class.java,
                                    Any::class.java,
                                    Integer.TYPE,
                                    Any::class.java,
                                    Any::class.java,
                                    Integer.TYPE,
                                    Any::class.java
                                )
                                ReflectionCache.cache.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null,
                                state,
                                state,
                                gridWidth,
                                state,
                                state,
                                gridWidth,
                                state,
                                state,
                                gridWidth,
                                state,
                                state,
                                gridWidth,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the result equals the second character's column, the first output
                        // comes from another reflected lookup. The second output comes from its
                        // row and column: with width 5, row 2 and column 3 give index 13.
                        if (lookupColumn == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.cache.get(-2055731456)
                                if (method == null) {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val cls = ReflectionCache.loadClass(
                                        1535 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                        36 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                        Color.green(0).toChar()
                                    ) as Class<*>
                                    method = cls.getMethod(
                                        decodeMethodName(0, 0, 0),
                                        Any::class.java,
                                        Any::class.java,
                                        Integer.TYPE,
                                        Integer.TYPE,
                                        Any::class.java,
                                        Any::class.java,
                                        Integer.TYPE,
                                        Integer.TYPE,
                                        Any::class.java,
                                        Integer.TYPE,
                                        Any::class.java
                                    )
                                    ReflectionCache.cache.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state,
                                    state,
                                    gridWidth,
                                    gridWidth,
                                    state,
                                    state,
                                    gridWidth,
                                    gridWidth,
                                    state,
                                    gridWidth,
                                    state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val indexFromRow = state.secondRow * gridWidth + state.secondColumn
                            obj[state.position] = table[firstIndex]
                            obj[state.position + 1] = table[indexFromRow]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth
                            state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth
                            val indexFromRow2 = state.firstRow * gridWidth + state.firstColumn
                            val indexFromCol2 = state.secondRow * gridWidth + state.secondColumn
                            obj[state.position] = table[indexFromRow2]
                            obj[state.position + 1] = table[indexFromCol2]
                        } else {
                            val indexFromRow3 = state.firstRow * gridWidth + state.secondColumn
                            val indexFromCol3 = state.secondRow * gridWidth + state.firstColumn
                            obj[state.position] = table[indexFromRow3]
                            obj[state.position + 1] = table[indexFromCol3]
                        }
                    }
                    // Advances by two, because each pass writes two output positions.
                    state.position += 2
                }
            }
            // Applied to every position, including an odd trailing character that was only shifted
            // by delta.
            for (index in 0 until length) {
                obj[index] = (obj[index].code xor 0x359a).toChar()
            }
            return String(obj)
        }
    }
}
