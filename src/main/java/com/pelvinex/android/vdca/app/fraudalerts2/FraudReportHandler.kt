/*
 * Submits a fraud-report request and reports the outcome to a listener on the main thread.
 * submitReport stores the listener and takes the request from the model. An empty encrypted
 * payload fails at once; otherwise a client from the registry sends the request, and success or
 * error is passed to the listener inside a scope launched on that listener. The companion object
 * holds a character-pair routine, backed by cached reflective calls, that builds the status log
 * message.
 */
package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger as StatusLog
import com.pelvinex.android.vdca.app.decoder.PairDecodeState
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudActionListener
import com.pelvinex.android.vdca.app.fraudcallbacks.ModelDependencies
import com.pelvinex.android.vdca.app.launch.CallbackListener as ScopeOwner
import com.pelvinex.android.vdca.app.launch.ScopedLauncher
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.fraudcase.CaseUpdateClient
import com.pelvinex.android.vdca.app.fraudcase.ClientRegistry as ServiceRegistry
import com.pelvinex.mobileEnablement.visaFraudAlertsService.error.VFAErrorHandler
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError as a
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType as f
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse as m
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest as n

import java.lang.reflect.Method

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FraudReportHandler {

    /**
     * Set on every submitReport call and read by every result path; when null, success and error
     * outcomes are dropped without a callback.
     */
    private var reporter: FraudActionListener? = null
    /**
     * Assigned only in the non-empty-payload branch, just before reportPayload reads it, so
     * reading it on any other path would throw UninitializedPropertyAccessException.
     */
    private lateinit var reportService: CaseUpdateClient

    suspend fun submitReport(model: ModelDependencies){
        // Must be stored before submitPayload runs, because each of its branches reads reporter to
        // deliver the outcome.
        this.reporter = model.getDetailsSource()

        val detailsPayload = model.getAlertModel()

        submitPayload(detailsPayload)
    }

    /**
     * submits report fraud details request
     **/
    private suspend fun submitPayload(detailsPayload: n){
        // An empty encrypted payload skips the registry and the network call entirely and is
        // reported as a failure on the main thread.
        if (detailsPayload.encSDKPayload.isEmpty()) {
            val error = VFAErrorHandler.createVisaFraudAlertsError(
                    f.EmptyEncryptionPayloadForReportFraudDetails)
            withContext(Dispatchers.Main) {
                reporter?.onActionFailure(error)
            }
        } else {
            // The cast throws ClassCastException if the registry returns a client of another type
            // for this service type.
            reportService = ServiceRegistry.getService(ServiceRegistry.ServiceType.REPORT_FRAUD_DETAILS) as CaseUpdateClient
            reportPayload(detailsPayload)
        }
    }

    private suspend fun reportPayload(detailsPayload: n){
        // The call suspends in the caller's context; only the success and error results reach the
        // listener.
        when(val alertResult = reportService.fetchCaseUpdate(detailsPayload)) {
            is ApiResult.SuccessResult -> {
                withContext(Dispatchers.Main) {
                    val listener = reporter
                    if (listener != null) {
                        // The listener must also implement ScopeOwner, or this cast throws
                        // ClassCastException on the main thread.
                        ScopedLauncher.launch(listener as ScopeOwner) {
                            notifyAlertAsync(listener, alertResult.body)
                        }
                    }
                }
            }
            is ApiResult.ErrorResult -> {
                withContext(Dispatchers.Main) {
                    val error = VFAErrorHandler.createVisaFraudAlertsError(
                            f.ApiError,
                            alertResult.error)
                    val listener = reporter
                    if (listener != null) {
                        ScopedLauncher.launch(listener as ScopeOwner) {
                            notifyErrorAsync(listener, error)
                        }
                    }
                }
            }
            is ApiResult.StatusResult -> {
                // A status result is only logged, so the listener gets no callback at all for this
                // outcome.
                StatusLog.log(decryptString(50, "", 61).intern())
            }
        }
    }

    /**
     * Switches to the main dispatcher again, so the callback runs on the main thread whatever
     * dispatcher ScopedLauncher uses.
     */
    private suspend fun notifyAlertAsync(listener: FraudActionListener, response: m) {
        withContext(Dispatchers.Main) {
            listener.onActionResult(response)
        }
    }

    private suspend fun notifyErrorAsync(listener: FraudActionListener, error: a) {
        withContext(Dispatchers.Main) {
            listener.onActionFailure(error)
        }
    }

    companion object {
        /**
         * Byte source that decodeChunk sums over when it builds method names.
         */
        private var nameBytes: ByteArray? = byteArrayOf()

        private var decodeTable: CharArray? = null

        private var tableKey: Char = '\u0000'

        /**
         * Runs on first use of the companion, so the table and key are set before decryptString
         * can read them.
         */
        init {
            initDecodeTables()
        }

        @JvmStatic
        private fun initDecodeTables() {
            decodeTable = charArrayOf()
            tableKey = '\uf4eb'
        }

        /**
         * Decodes an encoded string by character pairs against the decode table.
         */
        @JvmStatic
        private fun decryptString(length: Int, encoded: String?, key: Byte): String {
            if (encoded == "") return ""
            val input = encoded?.toCharArray()
            val state = PairDecodeState()
            var table = decodeTable
            if (table != null) {
                // Each entry is passed through mapChar into a fresh array on every call, so
                // decodeTable itself is never changed.
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = mapChar(table[index])
                }
                table = mapped
            }
            // The mapped table is read as a grid of this many columns, with cell index row * width
            // + column.
            val width = mapChar(tableKey).code
            val output = CharArray(length)
            val pairedLength: Int
            // With an odd length, the last character is shifted by key on its own and the pair
            // loop covers the rest; for length 5, pairedLength is 4 and output[4] comes from
            // input[4]. The input must hold at least length characters.
            if (length % 2 != 0) {
                pairedLength = length - 1
                output[pairedLength] = (input!![pairedLength].code - key).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.first = input!![state.index]
                    state.second = input[state.index + 1]
                    // An identical pair needs no table lookup; each character is just shifted down
                    // by key.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - key).toChar()
                        output[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        // The cache key makes the reflective lookup happen once; later calls reuse
                        // the stored Method and pass it state and width.
                        val located = invokeCached(811414467, {
                            (ReflectionCache.loadClass(449, 42, 21036.toChar()) as Class<*>).getMethod(
                                    decodeChunk(-1, 0, 3),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java)
                        }, state, state, width, state, state, width, state, state, width, state, state, width,
                                state) as Int
                        if (located == state.secondColumn) {
                            val firstIndex = invokeCached(-2055731456, {
                                (ReflectionCache.loadClass(1534, 35, '\u0000') as Class<*>).getMethod(
                                        decodeChunk(-1, 0, nameBytes!!.size.toByte().toInt()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                            }, state, state, width, width, state, state, width, width, state, width, state) as Int
                            // Row-major index of the second character's cell.
                            val secondIndex = state.secondRow * width + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: step both columns back by one
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            // Adding width keeps the operand non-negative; with width 5 and column
                            // 0, (0 + 5 - 1) % 5 = 4 wraps to the last column.
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            output[state.index] = table!![state.firstRow * width + state.firstColumn]
                            output[state.index + 1] = table[state.secondRow * width + state.secondColumn]
                        } else {
                            // Different rows and columns: swap the columns
                            output[state.index] = table!![state.firstRow * width + state.secondColumn]
                            output[state.index + 1] = table[state.secondRow * width + state.firstColumn]
                        }
                    }
                    // Moves to the next pair; pairedLength is even, so index + 1 never passes it.
                    state.index += 2
                }
            }
            for (index in 0 until length) {
                // The XOR runs after the pair loop and covers every position, including an odd
                // trailing character.
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        /** Passes a character through the reflected character mapping. */
        @JvmStatic
        private fun mapChar(value: Char): Char {
            // Cached under its own key, so the reflective method is resolved once and then invoked
            // with the character's code, its result cast back to Char.
            return invokeCached(-1245877677, {
                (ReflectionCache.loadClass(935, 35, '\u0000') as Class<*>)
                        .getMethod(decodeChunk(-1, 0, 0), Int::class.javaPrimitiveType)
            }, value.code) as Char
        }

        /**
         * Looks up a method in the shared cache, resolving and storing it on a miss,
         * and invokes it statically; reflective failures are rethrown by their cause.
         */
        @JvmStatic
        private fun invokeCached(cacheKey: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // The cache is shared by all call sites and keyed by the integer, so each site
                // uses a distinct key.
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methodCache[cacheKey] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflective invocation wraps exceptions thrown by the target, so its cause is
                // rethrown when there is one.
                throw e.cause ?: e
            }
        }

        /** Builds a method name from running sums over the name bytes. */
        @JvmStatic
        private fun decodeChunk(offset: Int, count: Int, seed: Int): String {
            val bytes = nameBytes
            // position is incremented before each read, so with offset -1 the first byte summed is
            // bytes[4]; for count 2, length is 7 and bytes[4] through bytes[9] are read.
            var position = offset + 4
            val length = count * 3 + 1
            var value = seed * 2 + 103
            val result = ByteArray(length)
            if (bytes == null) {
                value = length + value
            }
            var index = 0
            while (true) {
                position++
                result[index++] = value.toByte()
                // Returns right after the last byte is written, so the final running sum is never
                // added; with count 0 it returns after one byte without reading nameBytes.
                if (index == length) {
                    // ISO-8859-1 maps each byte to exactly one character, so the string length
                    // equals length.
                    return String(result, Charsets.ISO_8859_1)
                }
                value += bytes!![position]
            }
        }
    }
}
