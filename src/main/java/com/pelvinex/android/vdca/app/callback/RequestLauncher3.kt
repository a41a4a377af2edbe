/*
 * Runs a transaction fetch for a screen and reports the outcome to a callback. launchRequest
 * builds a repository, starts a coroutine in the screen's view-model scope and branches on the
 * kind of result, logging each one and clearing the loading flag. The log messages come from
 * decodeChars, which pairs characters against a square grid held in charTable and then XORs every
 * character. decodeChars finds its helper methods by reflection, caches them in
 * ReflectionCache.methodCache and builds their names with decodeBytes, which reads keyBytes.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.TransactionFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.transaction.TransactionPage
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import kotlinx.coroutines.launch

/**
 * Starts the transaction fetch for a screen and hands the outcome to a listener.
 */
object RequestLauncher3 {
    /**
     * Byte source for decodeBytes. It is set only by initKeys, and decodeBytes reads it with a
     * non-null assertion.
     */
    private var keyBytes: ByteArray? = null
    private var keyOffset: Int = 0

    /**
     * Object initializers run in declaration order, so this block runs after the two fields above
     * are set and before the fields below it. initKeys must therefore touch only keyBytes and
     * keyOffset.
     */
    init {
        initKeys()
    }

    /**
     * Each update takes a value modulo 128, so while both start non-negative they stay within
     * 0..127.
     */
    private var counterA: Int = 0
    private var counterB: Int = 1
    /**
     * Grid used for the pair substitution. When it is null the per-call rotation is skipped and
     * the local table stays null.
     */
    private var charTable: CharArray? = CharArray(0)
    /**
     * Passed through the reflected key method; the code of the returned char is the grid width
     * used in every row*width+col index below.
     */
    private var escapeChar: Char = '\uF4EB'

    /**
     * Fetches in the screen's view-model scope, toggles its loading state, logs the outcome
     * and passes it to [navigator].
     */
    @JvmStatic
    fun launchRequest(screen: ApiClient, url: String, headers: Map<String, String>, navigator: TransactionsCallback) {
        // A new repository, built from a primary and a fallback config, is created on every call.
        val repository = TransactionFetcher(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        // The coroutine belongs to the view model's scope, so it is cancelled when that view model
        // is cleared.
        screen.viewModelScope.launch {
            // Loading is raised before the fetch, and each branch below lowers it before calling
            // the navigator.
            screen.loading.value = true
            // The cached user id must be non-null here, because the non-null assertion throws
            // inside the coroutine.
            val cacheValue: String? = AppState.getInstance().cache.getUserId()
            when (val result = repository.fetchTransactions(cacheValue!!, url, headers)) {
                is ApiResult.SuccessResult<*> -> {
                    ConsoleLogger.logLong(screen.tag, decodeChars(34 - KeyEvent.getDeadChar(0, 0), "", (View.MeasureSpec.getSize(0) + 72).toByte()).intern())
                    screen.loading.value = false
                    // A success body must be a TransactionPage; any other type throws
                    // ClassCastException at this cast.
                    val body = result.body as TransactionPage
                    navigator.onItem(body)
                }

                is ApiResult.StatusResult<*> -> {
                    ConsoleLogger.logLong(screen.tag, decodeChars(KeyEvent.getDeadChar(0, 0) + 34, "", (72 - Color.red(0)).toByte()).intern())
                    screen.loading.value = false
                    // A status result reaches the navigator as a null item, so onItem must accept
                    // null.
                    navigator.onItem(null)
                }

                is ApiResult.ErrorResult<*> -> {
                    val errorContainer = result.error
                    ConsoleLogger.logLong(screen.tag, "" + QueryEncoder.extractCode(errorContainer))
                    screen.loading.value = false
                    // The code is extracted twice, once for the log line and once for the
                    // callback.
                    navigator.onRecord(errorContainer, QueryEncoder.extractCode(errorContainer))
                }

                else -> {
                    ConsoleLogger.logLong(screen.tag, decodeChars(TextUtils.lastIndexOf("", '0', 0, 0) + 32, "", ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 74).toByte()).intern())
                    screen.loading.value = false
                    // Any other result type reaches onRecord with both arguments null.
                    navigator.onRecord(null, null)
                }
            }
        }
    }

    private fun initKeys() {
        keyBytes = ByteArray(0)
        keyOffset = 239
    }

    /**
     * Decodes an obfuscated string: digraph substitution over [charTable] keyed by [escapeChar],
     * followed by an XOR mask.
     */
    private fun decodeChars(count: Int, text: String?, shift: Byte): String {
        // Only an empty text returns early. A null text goes on, and chars is dereferenced only
        // when count is at least 1.
        if ("" == text) return ""
        try {
            val chars = text?.toCharArray()
            val state = CipherState()

            // The rotated copy replaces only the local variable, so charTable itself is left
            // unchanged and is rotated afresh on every call.
            var table = charTable
            if (table != null) {
                val size = table.size
                val rotated = CharArray(size)
                for (i in 0 until size) {
                    counterA = (counterB + 123) % 128
                    val value = table[i]
                    // The reflected method is looked up once under a fixed key and reused from the
                    // cache on later iterations and calls.
                    var method = ReflectionCache.methodCache.get(-1245877677)
                    if (method == null) {
                        val classIndex = TextUtils.lastIndexOf("", '0') + 936
                        val classLength = (ViewConfiguration.getTouchSlop() shr 8) + 35
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectionCache.loadClass(classIndex, classLength,
                            ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1).toChar()) as Class<*>
                        method = cls.getMethod(decodeBytes(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1245877677, method)
                    }
                    rotated[i] = (method as Method).invoke(null, value.code) as Char
                }
                table = rotated
            }

            // This uses the same cache key as the rotation loop, so after the first load both
            // share one Method.
            var keyMethod = ReflectionCache.methodCache.get(-1245877677)
            if (keyMethod == null) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val classIndex = (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 934
                val classLength = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val cls = ReflectionCache.loadClass(classIndex, classLength,
                    ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1).toChar()) as Class<*>
                keyMethod = cls.getMethod(decodeBytes(0, 0, 0), Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(-1245877677, keyMethod)
            }
            val key = (keyMethod as Method).invoke(null, escapeChar.code) as Char

            // Output length is count, which must not exceed the length of text, or the reads from
            // chars go out of bounds.
            val out = CharArray(count)
            val limit: Int
            // The pairs need an even length. Example: count 5 gives limit 4; out[4] is chars[4]
            // minus shift, and the loop handles pairs (0,1) and (2,3).
            if (count % 2 != 0) {
                limit = count - 1
                out[limit] = (chars!![limit].code - shift).toChar()
            } else {
                limit = count
            }

            if (limit > 1) {
                state.pos = 0
                counterA = (counterB + 89) % 128
                while (state.pos < limit) {
                    counterB = (counterA + 43) % 128
                    state.first = chars!![state.pos]
                    state.second = chars[state.pos + 1]

                    // Two identical characters are not looked up in the grid; each is only shifted
                    // down by shift.
                    if (state.first == state.second) {
                        out[state.pos] = (state.first.code - shift).toChar()
                        out[state.pos + 1] = (state.second.code - shift).toChar()
                        counterB = (counterA + 39) % 128
                    } else {
                        val positionArgs = arrayOf<Any?>(state, state, key.code, state, state, key.code,
                            state, state, key.code, state, state, key.code, state)
                        var positionMethod = ReflectionCache.methodCache.get(811414467)
                        if (positionMethod == null) {
                            val cls = ReflectionCache.loadClass(449 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                42 - Color.alpha(0), (TextUtils.indexOf("", "", 0, 0) + 21036).toChar()) as Class<*>
                            positionMethod = cls.getMethod(decodeBytes(0, 3, 0), Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                            ReflectionCache.methodCache.put(811414467, positionMethod)
                        }
                        // The branches below read state.row1, row2, col1 and col2 after this call,
                        // and choose a case by comparing its result with col2.
                        val column = (positionMethod as Method).invoke(null, *positionArgs) as Int

                        if (column == state.col2) {
                            val columnArgs = arrayOf<Any?>(state, state, key.code, key.code, state, state,
                                key.code, key.code, state, key.code, state)
                            var columnMethod = ReflectionCache.methodCache.get(-2055731456)
                            if (columnMethod == null) {
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val cls = ReflectionCache.loadClass(1536 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                    35 - (android.os.Process.myTid() shr 22),
                                    KeyEvent.getDeadChar(0, 0).toChar()) as Class<*>
                                val keyLength = keyBytes!!.size.toByte()
                                columnMethod = cls.getMethod(decodeBytes(0, keyLength.toInt(), (keyLength - 4).toByte().toInt()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.methodCache.put(-2055731456, columnMethod)
                            }
                            val index1 = (columnMethod as Method).invoke(null, *columnArgs) as Int
                            // Example: width 5, row2 2, col2 3 gives index 2*5+3 = 13.
                            val index2 = state.row2 * key.code + state.col2
                            out[state.pos] = table!![index1]
                            out[state.pos + 1] = table[index2]
                        } else if (state.row1 == state.row2) {
                            state.col1 = (state.col1 + key.code - 1) % key.code
                            state.col2 = (state.col2 + key.code - 1) % key.code
                            val index1 = state.row1 * key.code + state.col1
                            val index2 = state.row2 * key.code + state.col2
                            out[state.pos] = table!![index1]
                            out[state.pos + 1] = table[index2]
                        } else {
                            val index1 = state.row1 * key.code + state.col2
                            val index2 = state.row2 * key.code + state.col1
                            out[state.pos] = table!![index1]
                            out[state.pos + 1] = table[index2]
                        }
                    }
                    // Advancing by two keeps pos even, and the loop stops before the odd tail
                    // handled above.
                    state.pos += 2
                }
            }

            // The mask applies to every output character, including the odd tail and the equal
            // pairs. XOR with the same constant twice restores the original.
            for (i in 0 until count) {
                counterA = (counterB + 83) % 128
                out[i] = (out[i].code xor 0x359a).toChar()
            }

            return String(out)
        } catch (e: Throwable) {
            // A reflective invoke wraps the callee's exception in InvocationTargetException, so
            // one level of cause is unwrapped before rethrowing.
            throw e.cause ?: e
        }
    }

    /**
     * Builds a member name from [keyBytes] as a running sum of bytes.
     */
    private fun decodeBytes(shift: Int, seed: Int, length: Int): String {
        // keyIndex is incremented before each read, so with shift 0 the first byte read is
        // keyBytes[4].
        var keyIndex = 3 - shift * 2
        val source = keyBytes
        var current = seed * 2 + 103
        // The result holds length*3+1 bytes. Example: length 0 gives a single byte equal to the
        // starting sum seed*2+103.
        val size = length * 3
        val resultArray = ByteArray(size + 1)
        var resultIndex = 0
        if (source == null) {
            current = size + current
        }

        while (true) {
            resultArray[resultIndex] = current.toByte()
            keyIndex += 1
            // The length check comes before the read, so a call with length 0 returns without
            // touching keyBytes.
            if (resultIndex == size) {
                // Latin-1 maps every byte to the char with the same low eight bits.
                return String(resultArray, Charsets.ISO_8859_1)
            }
            // current is an Int running sum, and the toByte above keeps only its low eight bits
            // for each output byte.
            current += source!![keyIndex]
            resultIndex += 1
        }
    }
}
