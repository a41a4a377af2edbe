/*
 * Starts an in-app step-up for a request model. It reads the request id and token from the bundle,
 * takes the locale and terms-and-conditions properties from one of two request types, and sends a
 * VSURequest to a session created for the model's activity. Results arrive later through a
 * listener that switches to the main dispatcher and hands either the converted response or the
 * mapped error back to the model. A companion helper builds one request argument with a
 * per-character transform whose methods are found by reflection and cached.
 */
package com.pelvinex.android.vdca.app.bundle

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.BundleProcessor
import com.pelvinex.android.vdca.app.errormap2.ErrorMapper
import com.pelvinex.android.vdca.app.events.TermsAndConditionsProperty
import com.pelvinex.android.vdca.app.events.VCVError
import com.pelvinex.android.vdca.app.events.VCVStepUpRequest
import com.pelvinex.android.vdca.app.events.VCVUserStepUpRequest
import com.pelvinex.android.vdca.app.format2.TncInfoLoader
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.stepup6.getActivity
import com.pelvinex.android.vdca.app.stepup6.getKey
import com.pelvinex.android.vdca.app.stepup6.registerCallback
import com.pelvinex.android.vdca.app.stepup6.registerListener
import com.pelvinex.android.vdca.app.stepup6.resolveRequestId
import com.pelvinex.android.vdca.app.stepup6.resolveRequestToken
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpRequestHandler
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpResultListener
import com.pelvinex.mobileEnablement.visaInAppStepUp.TNCInfo
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSURequest
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUResponse
import com.pelvinex.mobileEnablement.visaInAppStepUp.VdcaSessionFactory
import java.lang.reflect.Method
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The scope holder is used only to launch the listener callbacks, so results reach the model on
 * the scope's coroutines rather than on the thread the session calls back on.
 */
class StepUpRequester(private val context: CoroutineScopeHolder) : BundleProcessor<ModelSource<ModelItem>> {

    override suspend fun transformBundle(response: ModelSource<ModelItem>, bundle: Bundle): Bundle {
        val requestId = response.resolveRequestId(bundle)
        val requestToken = response.resolveRequestToken(bundle)

        // The id and the token must both resolve. If either is null, no session is created and
        // only the empty Bundle is returned.
        if (requestId != null && requestToken != null) {
            val locale: Locale?
            val tncProperties: List<TermsAndConditionsProperty>?

            if (response is VCVStepUpRequest)
            {
                // Both branches read the same two properties. Only the type they are read through
                // differs.
                locale = response.cardGroupLevelDefaultLocale
                tncProperties = response.otherInfo
            }
            else
            {
                // Any response that is not a VCVStepUpRequest is assumed to be a
                // VCVUserStepUpRequest. Any other type throws ClassCastException here, before any
                // session is created.
                response as VCVUserStepUpRequest
                locale = response.cardGroupLevelDefaultLocale
                tncProperties = response.otherInfo
            }
            // TNC info is built only when properties exist. The locale may still be null and is
            // passed on as it is.
            val requestTncInfo: TNCInfo? = if (tncProperties != null) {
                // The loader, the locale and the properties are packed into one argument array.
                // The result is cast to the nullable type, so a null result just sends the request
                // without TNC info.
                TncInfoLoader.buildTncInfo(arrayOf<Any?>(TncInfoLoader, locale, tncProperties), -740716277, 740716277,
                    System.identityHashCode(TncInfoLoader)) as TNCInfo?
            } else {
                null
            }
            // The two overloads separate success from failure. Each posts exactly one callback to
            // the model.
            val stepUpListener = object : StepUpResultListener {
                override fun onStepUpResult(vsuRequestHandler: StepUpRequestHandler, vsuResponse: VSUResponse) {
                    context.launch(Dispatchers.Main) {
                        response.registerListener(StepUpConverter.toStepUpRequest(vsuResponse))
                    }
                }

                // The error is translated by ErrorMapper before it reaches the model, so the model
                // never sees a raw VSUError.
                override fun onStepUpResult(vsuRequestHandler: StepUpRequestHandler, vsuError: VSUError) {
                    context.launch(Dispatchers.Main) {
                        response.registerCallback(
                            ErrorMapper.mapStepUpResult(vsuError)
                        )
                    }
                }
            }
            // The session needs the model's activity and the listener. The request carries the id,
            // the token, the model's key, an interned string produced by decryptString, and the
            // optional TNC info.
            VdcaSessionFactory.createSession(response.getActivity(), stepUpListener).handleRequest(VSURequest(requestId,
                requestToken, response.getKey(), decryptString(View.resolveSizeAndState(0, 0, 0) + 194,
                    6 - TextUtils.indexOf("", "", 0), false, 21 - ImageFormat.getBitsPerPixel(0), "").intern(),
                requestTncInfo)
            )
        }
        // A fresh empty Bundle is returned even when a step-up was started. The outcome comes only
        // through the listener.
        return Bundle()
    }

    companion object {
        /**
         * Passed as the second argument to every per-character mapping call.
         */
        private const val CHAR_KEY = -109630837
        /**
         * decodeName reads deltas from this array only when it builds more than one byte.
         */
        private val nameBytes = byteArrayOf()

        // Decodes an encoded string: shifts every char by the offset, maps it through a reflectively
        // resolved routine, then optionally rotates and reverses the result.
        private fun decryptString(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
            if ("".equals(encoded)) return ""
            val source = encoded.toCharArray()
            val state = DecodeState()
            // The output is sized by length, not by the input. A length larger than the encoded
            // text would throw ArrayIndexOutOfBoundsException when source is read.
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = source[state.index]
                // The offset is added to the char code. For example, an offset of 3 turns 'a' (97)
                // into 100 ('d').
                chars[state.index] = (offset + state.current.code).toChar()
                // The slot is captured first because the loop body never increments state.index
                // itself. Ending the loop depends on the reflected call below, which receives
                // state.
                val position = state.index
                val mapped = try {
                    // Methods are cached under integer keys. The class load and name build run
                    // only on a cache miss, and later characters reuse the stored Method.
                    var method = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1855 - TextUtils.getOffsetBefore("", 0),
                            35 - TextUtils.getCapsMode("", 0, 0), (Color.argb(0, 0, 0, 0) + 27146).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, names)
                        method = owner.getMethod(names[0] as String, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, chars[position].code, CHAR_KEY) as Char
                } catch (e: Throwable) {
                    // This unwraps reflection wrappers such as InvocationTargetException so
                    // callers see the underlying exception. When there is no cause, the original
                    // exception is rethrown.
                    throw e.cause ?: e
                }
                chars[position] = mapped
                // Advances the decode position
                try {
                    // The forward loop and the reverse loop both use this cache key, so whichever
                    // resolves the method first supplies it to the other.
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.loadClass(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1854,
                            34 - MotionEvent.axisFromString(""),
                            (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, names)
                        method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The array is rotated left by rotation places through a copy. With "abcde" and
            // rotation 2, copy[0..2] "ab" moves to the end and copy[2..5] "cde" to the front,
            // giving "cdeab". A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
            }
            // The array is reversed into a new buffer. "cdeab" becomes "baedc". As in the first
            // loop, the index only moves through the reflected call.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectionCache.loadClass(
                                1855 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                KeyEvent.normalizeMetaState(0) + 35,
                                (27146 - (if (packedPositionForGroup < 0L) -1
                                else if (packedPositionForGroup == 0L) 0 else 1)).toChar()) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, names)
                            method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // chars is replaced rather than overwritten in place, because the loop reads from
                // chars while it writes to reversed.
                chars = reversed
            }
            return String(chars)
        }

        // Builds a method name from the seed values and the name bytes
        private fun decodeName(length: Short, indexSeed: Byte, valueSeed: Short, out: Array<Any?>) {
            // The delta read starts at 4 - indexSeed * 4, so indexSeed 0 starts at element 4 and
            // indexSeed 1 at element 0.
            var index = 4 - indexSeed * 4
            val source = nameBytes
            // The first byte is 106 - valueSeed * 2. For example, valueSeed 3 gives 100.
            var value = 106 - valueSeed * 2
            // The name has length * 3 + 1 bytes. Length 0 gives one byte, which is written before
            // any delta is read. Length 2 gives seven bytes.
            val size = length * 3 + 1
            val result = ByteArray(size)
            var position = 0
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == size) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has size
                    // characters.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the previous value minus the next delta. toByte wraps any
                // value outside the byte range.
                val delta = source[index]
                index++
                value += -delta
                position = next
            }
        }
    }
}
