/*
 * Loads fraud case details for a request and reports the outcome to a listener on the main thread.
 * submit stores the listener from its dependencies, then sends the request through a local
 * empty-payload check, then FeatureCodeChecker, then a client fetched from ClientRegistry. Each
 * ApiResult branch switches to Dispatchers.Main before calling back. Every callback path reads the
 * same listener field, so submit must run before reportFraudDetailsError can reach anyone. The
 * companion object builds strings using helper methods found by reflection and caches those
 * methods in DynamicLoader.methodCache.
 */
package com.pelvinex.android.vdca.app.fraudalerts2

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.codec.DecodeState
import com.pelvinex.android.vdca.app.launch.ScopedLauncher
import com.pelvinex.android.vdca.app.fraudcase.ClientRegistry
import com.pelvinex.android.vdca.app.fraudcase.FraudCaseDetailsLoader
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.launch.CallbackListener as SessionListener
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudDetailsListener
import com.pelvinex.android.vdca.app.fraudcallbacks.OptionDependencies
import com.pelvinex.mobileEnablement.visaFraudAlertsService.error.VFAErrorHandler
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FraudDetailsRepository {

    /**
     * Set by submit and read by every notification path; while it is null, results and errors are
     * dropped without any callback.
     */
    private var listener: FraudDetailsListener? = null
    /**
     * Reassigned from ClientRegistry on each requestDetails call, so it holds the loader used by
     * the latest request.
     */
    private lateinit var client: FraudCaseDetailsLoader

    /**
     * The listener is stored before loading starts because every later branch reads it from the
     * field, not from dependencies.
     */
    suspend fun submit(dependencies: OptionDependencies) {
        listener = dependencies.getProvider()
        loadFraudDetails(dependencies.getModel())
    }

    private suspend fun loadFraudDetails(request: VFAGetFraudDetailsRequest) {
        /**
         * Check encSDKPayload locally:
         *  - notify listener failure if encSDKPayload is empty.
         *  - listener callback is executing in main-thread
         */
        if (request.encSDKPayload.isEmpty()) {
            // An empty payload is answered locally with EmptyEncryptionPayloadForGetFraudDetails,
            // so no request reaches the client.
            val error = VFAErrorHandler.createVisaFraudAlertsError(ErrorType.EmptyEncryptionPayloadForGetFraudDetails)
            withContext(Dispatchers.Main) {
                listener?.onDetailsFailure(error)
            }
            // Returning here skips both the feature check and the fetch for an empty payload.
            return
        }

        // check encSDKPayload from request model before requesting details
        if (!FeatureCodeChecker.checkFeature(request.encSDKPayload, listener as SessionListener)) {
            // A false check ends the flow, and this method sends no callback of its own in that
            // case.
            return
        }

        /**
         * Request new details:
         *  - listener callback is executing in main-thread
         */
        requestDetails(request)
    }

    private suspend fun requestDetails(request: VFAGetFraudDetailsRequest) {
        // The service is looked up and cast on every call, so the registry must return a
        // FraudCaseDetailsLoader for GET_FRAUD_DETAILS.
        client = ClientRegistry.getService(ClientRegistry.ServiceType.GET_FRAUD_DETAILS) as FraudCaseDetailsLoader
        // Only the three ApiResult subtypes below produce a callback; any other result reaches the
        // empty else branch and the listener hears nothing.
        when (val result = client.fetchCaseDetails(request)) {
            is ApiResult.SuccessResult -> {
                withContext(Dispatchers.Main) {
                    listener?.let { currentListener ->
                        ScopedLauncher.launch(currentListener as SessionListener) {
                            // notifyDetails switches to Main itself, so the launched block
                            // delivers on the main thread whatever dispatcher ScopedLauncher uses.
                            notifyDetails(currentListener, result.body)
                        }
                    }
                }
            }

            is ApiResult.ErrorResult -> {
                withContext(Dispatchers.Main) {
                    // Unlike the success and status branches, this failure goes to the listener
                    // directly, without ScopedLauncher, and the VFAError is built with
                    // result.error.
                    listener?.let { currentListener ->
                        notifyFailure(currentListener, VFAErrorHandler.createVisaFraudAlertsError(ErrorType.ApiError, result.error))
                    }
                }
            }

            is ApiResult.StatusResult -> {
                // The status branch logs a message built by decodeString, then reports a generic
                // ApiError built with no underlying error.
                HttpLogger.log(decodeString(null, "", null, TextUtils.indexOf("", "") + 127).intern())
                withContext(Dispatchers.Main) {
                    listener?.let { currentListener ->
                        ScopedLauncher.launch(currentListener as SessionListener) {
                            notifyFailure(currentListener, VFAErrorHandler.createVisaFraudAlertsError(ErrorType.ApiError))
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Turns a failed fraud details response into a [VFAError] and hands it to the listener, if one is set.
     */
    suspend fun reportFraudDetailsError(responseResult: ApiResult<VFAGetFraudDetailsResponse>) =
        withContext(Dispatchers.Main) {
            // Create VFA error
            val vfaError: VFAError = VFAErrorHandler.createVisaFraudAlertsError(
                ErrorType.ApiError,
                (responseResult as ApiResult.ErrorResult).error,
            )

            // Call error callback
            listener?.let { callbackListener ->
                ScopedLauncher.launch(callbackListener) {
                    // The cast above requires an ErrorResult, and the failure is sent through
                    // ScopedLauncher to the stored listener, so nothing is sent if submit never
                    // set one.
                    notifyFailure(callbackListener, vfaError)
                }
            }
        }

    /**
     * The response may be null and is passed to onDetails unchanged.
     */
    internal suspend fun notifyDetails(listener: FraudDetailsListener, response: VFAGetFraudDetailsResponse?) {
        withContext(Dispatchers.Main) {
            listener.onDetails(response)
        }
    }

    /**
     * Both notify helpers wrap the callback in withContext(Dispatchers.Main), which suspends the
     * caller until the listener returns.
     */
    private suspend fun notifyFailure(listener: FraudDetailsListener, error: VFAError) {
        withContext(Dispatchers.Main) {
            listener.onDetailsFailure(error)
        }
    }

    companion object {
        // Lookup data for the string decoder below
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Only its low three bits are used, to pick the arguments for one helper method name.
         */
        private val nameSeed = 65
        /**
         * Passed to a reflectively resolved method whose Int result is subtracted from every
         * output character.
         */
        private val decodeKey = 1445548238
        /**
         * When non-null, each entry is remapped through a resolved helper before any lookup; a
         * null table skips that step.
         */
        private val decodeTable: CharArray? = charArrayOf()
        private val useCharInput = true
        /**
         * Checked before useCharInput, so when both flags are true the byte input path is the one
         * that runs.
         */
        private val useByteInput = true

        // Decodes an encoded string through the character table and reflectively resolved helpers
        private fun decodeString(codes: IntArray?, byteInput: String?, charInput: String?, offset: Int): String {
            val chars = charInput?.toCharArray()
            // An empty byteInput returns at once, before any table mapping or reflection.
            if (byteInput == "") return ""
            val bytes = byteInput?.toByteArray(charset(""))
            val state = DecodeState()
            var table = decodeTable
            val source = table
            if (source != null) {
                val mapped = CharArray(source.size)
                for (index in source.indices) {
                    val mappedChar = try {
                        // Each resolved Method is cached in DynamicLoader.methodCache under a
                        // fixed integer id, so the class and method lookup runs only on the first
                        // call.
                        var method = DynamicLoader.methodCache[844744935]
                        if (method == null) {
                            val type = DynamicLoader.resolveClass(
                                1569 - Process.getGidForName(""),
                                36 - KeyEvent.keyCodeFromString(""),
                                (2973 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, source[index].code) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause surfaces the exception thrown inside the invoked
                        // method instead of the reflection wrapper.
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                }
                // The remapped copy replaces the table for the lookups below, and decodeTable
                // itself is left unchanged.
                table = mapped
            }
            val key = try {
                var method = DynamicLoader.methodCache[843897544]
                if (method == null) {
                    val type = DynamicLoader.resolveClass(
                        1640 - TextUtils.indexOf("", '0'),
                        35 - TextUtils.getOffsetBefore("", 0),
                        (500 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                    ) as Class<*>
                    // Keeps the low three bits of nameSeed, so 65 gives 1, and the next line turns
                    // that into a length argument of 0.
                    val seedBits = (nameSeed and 7).toByte()
                    val nameLength = (seedBits - 1).toByte()
                    method = type.getMethod(
                        decodeName(seedBits.toShort(), nameLength.toInt(), nameLength.toInt()),
                        Int::class.javaPrimitiveType
                    )
                    DynamicLoader.methodCache[843897544] = method
                }
                (method as Method).invoke(null, decodeKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteInput) {
                // The byte path needs a non-null byteInput, and each byte value plus offset is the
                // table index.
                val input = bytes!!
                state.length = input.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    result[state.position] = (table!![input[state.length - 1 - state.position] + offset].code - key).toChar()
                    // This loop ends only if advance moves state.position forward, because nothing
                    // else in this branch changes it.
                    advance(state)
                }
                return String(result)
            }
            if (useCharInput) {
                // The char path indexes the table by character code minus offset, where the byte
                // path adds the offset.
                val input = chars!!
                state.length = input.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    result[state.position] =
                        (table!![input[state.length - 1 - state.position].code - offset].code - key).toChar()
                    advance(state)
                }
                return String(result)
            }
            // The int path needs non-null codes and also subtracts offset from each value to get
            // the table index.
            val input = codes!!
            state.length = input.size
            val result = CharArray(state.length)
            state.position = 0
            while (state.position < state.length) {
                result[state.position] = (table!![input[state.length - 1 - state.position] - offset].code - key).toChar()
                // This path moves the position directly instead of calling advance.
                state.position++
            }
            return String(result)
        }

        // Moves the decoder state to the next position
        private fun advance(state: DecodeState) {
            // Resolves a static method that takes two Object parameters, caches it once, and calls
            // it with the same DecodeState as both arguments.
            try {
                var method = DynamicLoader.methodCache[-1148378032]
                if (method == null) {
                    method = (DynamicLoader.resolveClass(
                        View.resolveSizeAndState(0, 0, 0) + 69,
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 34,
                        (52707 - KeyEvent.getDeadChar(0, 0)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    DynamicLoader.methodCache[-1148378032] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                // Unwraps the invoked method's own exception, as in decodeString.
                throw e.cause ?: e
            }
        }

        // Builds the name of a reflectively resolved helper method
        private fun decodeName(seed: Short, lengthArg: Int, startArg: Int): String {
            // Emits bytes starting from value and adding successive nameBytes entries. The output
            // size is 1 minus four times lengthArg, so a lengthArg of -2 gives nine bytes, with
            // the last at position 8.
            val source = nameBytes
            val scaledLength = lengthArg * 4
            var value = 121 - seed * 54
            var index = 4 - startArg * 4
            val out = ByteArray(1 - scaledLength)
            val last = 0 - scaledLength
            var position = 0
            // A null source shifts the starting value by index and advances index once before the
            // loop.
            if (source == null) {
                value += index
                index++
            }
            while (true) {
                out[position] = value.toByte()
                // With lengthArg 0, last is 0, so the loop returns after writing one byte and
                // never reads nameBytes.
                if (position == last) {
                    // Masking with 0xFF maps each byte to a char code from 0 to 255, so negative
                    // bytes do not turn into high Unicode values.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                val step = source!![index]
                position++
                index++
                value += step
            }
        }
    }
}
