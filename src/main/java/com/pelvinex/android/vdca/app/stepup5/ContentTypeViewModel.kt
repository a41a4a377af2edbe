/*
 * A view model that turns a page marker into the string sent to observers of pageLiveData, while
 * loadingState reports work in progress. loadContentType asks the StringFetcher for a document,
 * then emits the marker either unchanged or with pagePrefix, depending on the result and on
 * expectedMarker. requestPage emits a qualifying marker directly, up to maxAttempts times. The
 * string fields are built once per instance by decode. decode runs CHAR_TABLE through static
 * methods that are looked up by reflection, cached in ReflectionCache, and named by methodName
 * from NAME_BYTES.
 */
package com.pelvinex.android.vdca.app.stepup5

import android.app.Application
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.links.SingleLiveEvent
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.stepup7.StringFetcher
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import kotlinx.coroutines.launch

class ContentTypeViewModel(@JvmField var application: Application) : AndroidViewModel(application) {
    /**
     * Assigned in the init block, which runs after every property initializer above it, so
     * configStore and apiClient are already set by then.
     */
    private val repository: StringFetcher
    private val logTag = ""
    /**
     * Interned once per instance; postPage and requestPage act on a marker only if the marker
     * contains this value.
     */
    private val expectedMarker =
            decode("", intArrayOf(), false).intern()
    private val pagePrefix =
            decode("", intArrayOf(), true).intern()
    /**
     * Caps the emissions requestPage makes over the lifetime of this ViewModel.
     */
    private val maxAttempts = 20
    /**
     * If the fetched document contains this label, loadContentType defers to postPage instead of
     * always adding the prefix.
     */
    private val defaultServiceLabel =
            decode("", intArrayOf(), true).intern()
    private val loadingState = MutableLiveData<Boolean>()
    private val pageLiveData = SingleLiveEvent<String>()
    private val sessionProvider = SdkFacade.handler
    private val configStore = sessionProvider.createPaymentConfig(true)
    private val apiClient = sessionProvider.accountRepository
    /**
     * Only requestPage changes this count, and it only increments it.
     */
    private var attemptCount = 0

    fun getLoadingState(): MutableLiveData<Boolean> = loadingState
    fun getPageLiveData(): SingleLiveEvent<String> = pageLiveData
    fun getRepository(): StringFetcher = repository

    fun loadContentType(marker: String) {
        // Drops a call while a load is running; a null value, before the first load, counts as not
        // loading.
        if (loadingState.value == true) return

        // Set before launch so that a second call arriving before the coroutine starts is already
        // blocked by the guard.
        loadingState.value = true
        viewModelScope.launch {
            loadingState.setValue(true)
            val resultString = repository.fetchDocument(marker)

            // A null result and a blank result both take the failure branch.
            if (resultString != null && resultString.isNotBlank()) {
                HttpLogger.log("${logTag} getContentTypeService success, contentType: $resultString")
                if (resultString.contains(defaultServiceLabel)) {
                    postPage(marker)
                } else {
                    // Any other non-blank result always gets the prefix, whether or not the marker
                    // contains expectedMarker.
                    pageLiveData.setValue("${pagePrefix}${marker}")
                }
            } else {
                HttpLogger.log("${logTag} getContentTypeService fail, invalid contentType: $resultString")
                postPage(marker)
            }
            // Cleared only once the coroutine reaches this line, after one of the branches above
            // has emitted a page.
            loadingState.setValue(false)

        }
    }

    /**
     * Adds the prefix only to a marker that contains expectedMarker. A marker without it, or an
     * empty one, is emitted unchanged, so for such a marker a success with the default label and a
     * failure both emit the raw marker.
     */
    private fun postPage(page: String) {
        if (page.isEmpty() || !page.contains(expectedMarker)) {
            pageLiveData.setValue(page)
        } else {
            pageLiveData.setValue("${pagePrefix}${page}")
        }
    }

    /**
     * Silently ignores markers without expectedMarker and every call after the cap is reached: on
     * the 21st qualifying call attemptCount is 20, 20 < 20 is false, and nothing is emitted.
     * postValue lets this run off the main thread.
     */
    fun requestPage(marker: String) {
        if (marker.contains(expectedMarker)) {
            if (attemptCount < maxAttempts) {
                pageLiveData.postValue(marker)
                attemptCount++
                HttpLogger.log("${logTag} Attempts to load page - $attemptCount")
            }
        }
    }

    init {
        repository = StringFetcher(configStore, apiClient)
    }

    companion object {
        private val CHAR_TABLE = charArrayOf()
        private val NAME_BYTES = byteArrayOf()

        /**
         * Rebuilds an obfuscated string from the shared character table, using
         * reflectively resolved helpers for the per-character transformations.
         */
        private fun decode(encoded: String?, params: IntArray, reverse: Boolean): String {
            // Empty input returns at once; any other input needs params to hold offset, length,
            // shift and rotation at indices 0 to 3.
            if (encoded == "") return ""
            // ISO_8859_1 gives one byte per character; at each position a byte equal to 1 selects
            // which two-argument method transforms that character.
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = CHAR_TABLE
            val mapped = CharArray(table.size)
            // Maps every CHAR_TABLE entry through a static one-argument method. The Method is
            // stored in methodCache under a fixed key and reused whenever the lookup returns it.
            for (index in table.indices) {
                mapped[index] = try {
                    var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.resolveClass(
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1819,
                                KeyEvent.keyCodeFromString("") + 35,
                                TextUtils.getOffsetAfter("", 0).toChar()) as Class<*>
                        method = type.getMethod(methodName(0, 3, 0), Int::class.java)
                        ReflectionCache.methodCache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (error: Throwable) {
                    // Reflection wraps exceptions thrown by the target method, so this rethrows
                    // the underlying cause when there is one.
                    throw error.cause ?: error
                }
            }
            table = mapped

            var chars = CharArray(length)
            // Takes the window of length characters starting at offset; if offset + length exceeds
            // the table size, arraycopy throws.
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                state.position = 0
                var previous = '\u0000'
                // Each output character depends on the previous output character, starting from
                // code 0, so the positions must be processed in order.
                while (state.position < length) {
                    val index = state.position
                    val current = chars[state.position]
                    if (bytes[state.position] == 1.toByte()) {
                        decoded[index] = try {
                            var method: Any? = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(
                                        TextUtils.getOffsetAfter("", 0) + 1386,
                                        41 - MotionEvent.axisFromString(""),
                                        (28911 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()) as Class<*>
                                method = type.getMethod(methodName(0, 0, 0), Int::class.java, Int::class.java)
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    } else {
                        decoded[index] = try {
                            var method: Any? = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(
                                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 1386,
                                        AndroidCharacter.getMirror('0').code - 6,
                                        (28911 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()) as Class<*>
                                method = type.getMethod(methodName(0, 1, 0), Int::class.java, Int::class.java)
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    }
                    // Feeds this output character into the transformation at the next position.
                    previous = decoded[state.position]
                    // Advances the decoding position.
                    try {
                        // Inside this loop body, state.position changes only through this
                        // reflective call.
                        var method: Any? = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(
                                    1317 - View.resolveSizeAndState(0, 0, 0),
                                    34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar()) as Class<*>
                            // The name length comes from the size of NAME_BYTES, truncated to a
                            // byte; with seed 0 the cursor argument has no effect on the result.
                            val nameLength = NAME_BYTES.size.toByte()
                            method = type.getMethod(
                                    methodName(0, nameLength.toInt(), (nameLength - 4).toByte().toInt()),
                                    Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation: with length 5, rotation 2 and "abcde", split is 3, "ab"
            // moves to index 3 and "cde" to index 0, giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Runs after the rotation, so swapping these two steps would produce a different
            // string.
            if (reverse) {
                val reversed = CharArray(length)
                state.position = 0
                while (state.position < length) {
                    reversed[state.position] = chars[length - state.position - 1]
                    state.position = state.position + 1
                }
                chars = reversed
            }
            // Lowers every character code by shift; with shift 3, 'd' becomes 'a'.
            if (shift > 0) {
                state.position = 0
                while (state.position < length) {
                    chars[state.position] = chars[state.position] - params[2]
                    state.position = state.position + 1
                }
            }
            return String(chars)
        }

        /** Builds a reflective member name from the name byte table. */
        private fun methodName(seed: Int, base: Int, cursor: Int): String {
            val doubled = seed * 2
            var index = 3 - cursor * 4
            val source = NAME_BYTES
            var value = base + 69
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            while (true) {
                out[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // The deprecated constructor with hibyte 0 turns each byte into a char whose
                    // high byte is zero.
                    return java.lang.String(out, 0).toString()
                }
                index++
                value += source[index]
                position = next
            }
        }
    }
}
