package com.pelvinex.android.vdca.app.stepup3

import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.chain.BundleStrings
import com.pelvinex.android.vdca.app.dispatch.ContextScope
import com.pelvinex.android.vdca.app.errormap.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.StepUpResponse
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.vtd.ValidationRequestService
import com.pelvinex.android.vdca.app.vtd.ServiceType
import com.pelvinex.android.vdca.app.vtd.VtdServices
import com.pelvinex.mobileEnablement.mep3dsStepUpService.model.VTDValidationRequest
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles step-up bundles by posting a VTD validation request built from two bundle strings and
 * the request's payload, then reporting the outcome to the request's callback on the main
 * dispatcher.
 */
class VtdValidationHandler(private val scope: ContextScope) : BundleProcessor<Syncable<out SyncItem>> {

    companion object {
        private var keyBytes: ByteArray? = null
        private var keyLength: Int = 0
        /**
         * Passed as the second argument on every call to the per-character transform method in
         * decryptString.
         */
        private var cacheKey: Int = -109630912

        /**
         * Runs once, on first use of the class and before any instance init, so keyBytes is
         * non-null when decryptString and decodeBytes read it.
         */
        init {
            initKeyBytes()
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyLength = 30
        }

    }

    /**
     * Header name that performValidation looks up in a successful response; computed once per
     * instance in init.
     */
    private val key: String

    init {
        val attr: Array<Any?> = arrayOfNulls(1)
        val minVolume: Float = AudioTrack.getMinVolume()
        // decryptString returns Unit and writes its output into attr[0], so the one-element array
        // carries the result back.
        decryptString(
            TextUtils.getOffsetBefore("", 0) + 247,
            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 2,
            true,
            9 - MotionEvent.axisFromString(""),
            "",
            attr
        )
        // Interning makes equal header names share one String instance across handler instances.
        key = (attr[0] as String).intern()
    }

    override suspend fun processBundle(request: Syncable<out SyncItem>, bundle: Bundle): Bundle {
        // The unchecked cast means a request that is not a StepUpRequest2 fails with
        // ClassCastException before any bundle field is read.
        return performValidation(request as StepUpRequest2, bundle)
    }

    // Always returns an empty bundle; the outcome is delivered through the request's callback.
    suspend fun performValidation(request: StepUpRequest2, bundle: Bundle): Bundle {
        val thenReturn: Bundle = Bundle()
        val str1: String? = BundleStrings.readKeyedString(bundle)
        val str2: String? = BundleStrings.readSecondString(bundle)
        // If either bundle string is missing, the empty bundle is returned without calling the
        // service or the callback, so the caller receives no notification at all.
        if (str1 == null) { return thenReturn }
        if (str2 == null) { return thenReturn }
        // A new service instance is created on every call; nothing is kept between validations.
        val service = VtdServices.create(ServiceType.VTD_VALIDATION) as ValidationRequestService
        val request2: VTDValidationRequest = VTDValidationRequest(str1, str2, request.encPayload, request.eventType)
        // If the result matches none of the three types checked below, no callback is made and
        // only the empty bundle comes back.
        val postValidation: ApiResult<*> = service.postValidation(request2)
        if ((postValidation is ApiResult.SuccessResult<*>)) {
            // Takes the first value of the header, or an empty string when the header is absent or
            // has no values; for example headers[key] = ["abc", "def"] gives "abc".
            val result: String = if (postValidation.meta.headers[key].isNullOrEmpty()) "" else postValidation.meta.headers[key]!![0]
            // launch returns immediately, so this method can return before notify runs on the main
            // thread.
            scope.launch(Dispatchers.Main) {
                request.callback.notify(StepUpResponse(request2.transactionId, result))
            }
        } else if ((postValidation is ApiResult.ErrorResult<*>)) {
            // Error results keep their HttpResult so the mapped error carries the HTTP details.
            reportError(request, postValidation.error)
        } else if ((postValidation is ApiResult.StatusResult<*>)) {
            val attr: Array<Any?> = arrayOfNulls(1)
            decryptString(
                274 - (ViewConfiguration.getTouchSlop() shr 8),
                Process.getGidForName("") + 22,
                true,
                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 33,
                "",
                attr
            )
            // Status results only log a fixed message and then report APIError without any HTTP
            // details.
            HttpLogger.log((attr[0] as String).intern())
            scope.launch(Dispatchers.Main) {
                request.callback.notify(ErrorMapper.toErrorResult(ErrorCode.APIError))
            }
        }
        return thenReturn
    }

    /**
     * Maps the HTTP error to an APIError result and delivers it on the main dispatcher, as the
     * other branches do.
     */
    private fun reportError(request: StepUpRequest2, error: HttpResult) {
        scope.launch(Dispatchers.Main) {
            request.callback.notify(ErrorMapper.toErrorResult(ErrorCode.APIError, error))
        }
    }

    // Decodes an obfuscated string into result[0]: shifts and transforms each char, then optionally rotates and reverses.
    private fun decryptString(seed: Int, key: Int, isEncrypted: Boolean, stringLength: Int, encryptedString: String, result: Array<Any?>) {
        // Empty input yields an empty result and ignores the other arguments.
        if (encryptedString == "") { result[0] = ""; return }
        val charArray = encryptedString.toCharArray()
        val decodeState = DecodeState()
        // The buffer is sized by stringLength, not by the input, so reading charArray throws if
        // the input is shorter than stringLength.
        var currentChar = CharArray(stringLength)
        decodeState.index = 0

        // Nothing in this loop body increments decodeState.index; the loop ends only when the
        // reflected call at its bottom changes it.
        while (decodeState.index < stringLength) {
            decodeState.current = charArray[decodeState.index]
            // The seed is added to each char code first; for example seed 3 and 'a' (97) give 100,
            // 'd'.
            currentChar[decodeState.index] = (seed + decodeState.current.code).toChar()
            val arrayPos = decodeState.index
            val transformed: Char = try {
                // Each reflected method is looked up once, stored in ReflectionCache.methodCache
                // under a fixed id, and reused on later calls.
                var method: Any? = ReflectionCache.methodCache.get(191352537)
                if (method == null) {
                    val target = ReflectionCache.loadClass(
                        Color.rgb(0, 0, 0) + 16779071,
                        Gravity.getAbsoluteGravity(0, 0) + 35,
                        (KeyEvent.normalizeMetaState(0) + 27146).toChar()
                    ) as Class<*>
                    val first: Byte = keyBytes!![0]
                    val second: Byte = (first - 1).toByte()
                    val name: Array<Any?> = arrayOfNulls(1)
                    decodeBytes(second, second.toShort(), first.toShort(), name)
                    method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(191352537, method)
                }
                (method as Method).invoke(null, currentChar[arrayPos].code, cacheKey) as Char
            } catch (e: Throwable) {
                // Rethrowing the cause unwraps the reflection wrapper so callers see the invoked
                // method's own exception.
                throw e.cause ?: e
            }
            currentChar[arrayPos] = transformed
            try {
                var method: Any? = ReflectionCache.methodCache.get(-939326053)
                if (method == null) {
                    val scrollFriction: Float = ViewConfiguration.getScrollFriction()
                    val zoomControlsTimeout: Long = ViewConfiguration.getZoomControlsTimeout()
                    val target = ReflectionCache.loadClass(
                        1856 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                        36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                        (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                    ) as Class<*>
                    val nameByte: Byte = (keyBytes!![0] - 1).toByte()
                    val name: Array<Any?> = arrayOfNulls(1)
                    decodeBytes(nameByte, nameByte.toShort(), nameByte.toShort(), name)
                    method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-939326053, method)
                }
                (method as Method).invoke(null, decodeState, decodeState)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Left-rotates the buffer by key places: with stringLength 5, key 2 and "abcde",
        // temp[0..2) goes to the end and temp[2..5) to the front, giving "cdeab"; key must not
        // exceed stringLength or arraycopy throws.
        if (key > 0) {
            decodeState.rotation = key
            val temp = CharArray(stringLength)
            System.arraycopy(currentChar, 0, temp, 0, stringLength)
            System.arraycopy(temp, 0, currentChar, stringLength - decodeState.rotation, decodeState.rotation)
            System.arraycopy(temp, decodeState.rotation, currentChar, 0, stringLength - decodeState.rotation)
        }

        // Reverses the buffer into temp; index advancement again depends on the reflected call,
        // which shares cache id -939326053 with the first loop and so is the same method.
        if (isEncrypted) {
            val temp = CharArray(stringLength)

            decodeState.index = 0
            while (decodeState.index < stringLength) {
                temp[decodeState.index] = currentChar[stringLength - decodeState.index - 1]
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 1855,
                            35 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (27146 - ExpandableListView.getPackedPositionType(0L)).toChar()
                        ) as Class<*>
                        val nameByte: Byte = (keyBytes!![0] - 1).toByte()
                        val name: Array<Any?> = arrayOfNulls(1)
                        decodeBytes(nameByte, nameByte.toShort(), nameByte.toShort(), name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Replacing the buffer means the result below is the reversed text.
            currentChar = temp
        }

        // concatToString builds the string from the whole buffer, so its length is always
        // stringLength.
        result[0] = currentChar.concatToString()
    }

    // Builds a short string from the key bytes by running subtraction, one byte per step.
    private fun decodeBytes(length: Byte, hOffset: Short, iOffset: Short, result: Array<Any?>) {
        // Both the array size and the stop position k come from length, so length alone decides
        // how many bytes are written.
        val count = length * 3
        val keyBytes = keyBytes
        // l holds the running value and i the index into keyBytes, both derived from the offset
        // arguments.
        var l = 106 - (iOffset * 2)
        var i = 4 - (hOffset * 2)
        val bytes = ByteArray(1 - count)
        val k = 0 - count
        var step: Int
        var j: Int

        // Without key bytes, the first step is the start index value itself and writing begins at
        // position 0 instead of 1.
        if (keyBytes == null) {
            step = i
            j = 0
        } else {
            bytes[0] = l.toByte()
            j = 1
            if (k == 0) {
                // ISO_8859_1 maps each byte to the char with the same unsigned value, one char per
                // byte.
                result[0] = String(bytes, charset = Charsets.ISO_8859_1)
                return
            }
            step = keyBytes[i].toInt()
        }

        // Each turn subtracts the current step from l and stores it truncated to a byte; for
        // example l = 100 with steps 2 and 3 writes 100, 98, 95.
        while (true) {
            i++
            l -= step
            val pos = j
            bytes[pos] = l.toByte()
            j = pos + 1
            // The loop stops right after writing position k, so k is the last index filled.
            if (pos == k) break
            step = keyBytes!![i].toInt()
        }

        result[0] = String(bytes, charset = Charsets.ISO_8859_1)
    }

}
