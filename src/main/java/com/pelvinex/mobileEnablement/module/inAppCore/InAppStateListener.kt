/*
 * Reacts to wallet key events for an in-app session, and each callback first runs
 * IntegrityChecker.verifyIntegrity. Attach builds an AuthorizationRequest from locale, requestId
 * and package name, refreshes the recorded elapsed time and hands the request to the card action
 * handler. Clear only refreshes the elapsed time, while detach clears the current callback on a
 * background scope. The two state-bearing failure events end the session with a VICError, and
 * detach-with-state empties the reference and passes null to register.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.android.vdca.app.authorization2.AuthorizationRequest
import com.pelvinex.android.vdca.app.config2.DeviceInfo2
import com.pelvinex.android.vdca.app.oq.RequestFactory
import com.pelvinex.android.vdca.app.keys.KeyListener
import com.pelvinex.android.vdca.app.keys.SessionState
import com.pelvinex.android.vdca.app.keys.WalletCallback
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class InAppStateListener(
    private val dispatcher: SessionObserver,
    private val sessionContext: SessionSource
) : KeyListener {

    override fun onAttach(callback: WalletCallback) {
        IntegrityChecker.verifyIntegrity()
        val info = IntegrityChecker.deviceInfo
        val locale = info.getLocale()
        val requestId = decode(213, 2, true, 7, "").intern()
        val packageName = IntegrityChecker.deviceInfo.getPackageName(InAppContextHolder.getContext())

        val request = AuthorizationRequest(locale, requestId, packageName)
        // A null DeviceInfo2 throws UninitializedPropertyAccessException here, so the elapsed time
        // is not updated and the request built above is never dispatched.
        val deviceInfo = IntegrityChecker.call(
            arrayOf<Any?>(),
            364539223,
            -364539222,
            System.currentTimeMillis().toInt()
        ) as DeviceInfo2? ?: throw UninitializedPropertyAccessException()

        IntegrityChecker.updateElapsedTime(deviceInfo.getElapsedTime())
        // When cardActionHandler is null, nothing is dispatched and no session event is raised by
        // this method.
        IntegrityChecker.cardActionHandler?.dispatch(request)
    }

    override fun onDetach(callback: WalletCallback) {
        IntegrityChecker.verifyIntegrity()
        // A new IO-dispatcher scope runs the clear, so onDetach returns before clear finishes and
        // the job is not cancelled with any caller's scope.
        CoroutineScope(Dispatchers.IO).launch {
            IntegrityChecker.currentCallback?.clear()
        }
    }

    override fun onAttachWithState(callback: WalletCallback, state: SessionState) {
        IntegrityChecker.verifyIntegrity()
        // This path and onUpdate differ only in the DetectionType sent with the SessionState; the
        // result is cast to VICError, so any other return type throws ClassCastException.
        dispatcher.onSessionEnded(
            sessionContext,
            RequestFactory.buildRequestFromArgs(
                arrayOf<Any?>(RequestFactory, DetectionType.DeviceAuthenticationFailed, state),
                -214034804,
                214034804,
                System.identityHashCode(RequestFactory)
            ) as VICError
        )
    }

    override fun onUpdate(callback: WalletCallback, state: SessionState) {
        IntegrityChecker.verifyIntegrity()
        dispatcher.onSessionEnded(
            sessionContext,
            RequestFactory.buildRequestFromArgs(
                arrayOf<Any?>(RequestFactory, DetectionType.DeviceRegistrationFailed, state),
                -214034804,
                214034804,
                System.identityHashCode(RequestFactory)
            ) as VICError
        )
    }

    override fun onClear(callback: WalletCallback) {
        IntegrityChecker.verifyIntegrity()
        // Same required DeviceInfo2 fetch as onAttach; a null result throws before the elapsed
        // time changes.
        val info = IntegrityChecker.call(
            arrayOf<Any?>(),
            364539223,
            -364539222,
            System.currentTimeMillis().toInt()
        ) as DeviceInfo2? ?: throw UninitializedPropertyAccessException()
        IntegrityChecker.updateElapsedTime(info.getElapsedTime())
    }

    override fun onDetachWithState(callback: WalletCallback, state: SessionState) {
        IntegrityChecker.verifyIntegrity()
        // An empty reference matches what SessionLifecycleHandler.stop sets when a session ends.
        InAppCoreManager.setReference("")
        IntegrityChecker.currentCallback?.register(null)
    }

    private companion object {
        private val methodNameBytes = byteArrayOf()
        private const val CHAR_KEY = -109630848

        // Decodes an obfuscated string; each character goes through reflectively resolved helper methods.
        private fun decode(shift: Int, rotation: Int, reverse: Boolean, length: Int, source: String): String {
            if (source == "") return ""
            val chars = source.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // Nothing in this loop body changes state.index, so moving to the next character
            // depends on the helper invoked with state.
            while (state.index < length) {
                state.current = chars[state.index]
                result[state.index] = (shift + state.current.code).toChar()
                val position = state.index
                result[position] = invokeCached(191352537, 1, Integer.TYPE, result[position].code, CHAR_KEY) as Char
                invokeCached(-939326053, 0, Any::class.java, state, state)
            }
            // Rotation is a left shift: with length 5 and rotation 2, the result is copy[2],
            // copy[3], copy[4], copy[0], copy[1].
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // Reads from the end, so for length 3, output indices 0, 1, 2 take result[2],
                    // result[1], result[0].
                    reversed[state.index] = result[length - state.index - 1]
                    invokeCached(-939326053, 0, Any::class.java, state, state)
                }
                result = reversed
            }
            return String(result)
        }

        // Looks up (and caches) a two-argument static helper method and invokes it, unwrapping reflection errors.
        private fun invokeCached(key: Int, nameBase: Byte, parameterType: Class<*>, vararg args: Any?): Any? {
            try {
                // The cache is keyed by the caller's int key, so each distinct key pays the class
                // load and method lookup once.
                var method: Any? = ReflectionCache.cache.get(key)
                if (method == null) {
                    val helperClass = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    method = helperClass.getMethod(methodName(nameBase, 0, 0), parameterType, parameterType)
                    ReflectionCache.cache.put(key, method)
                }
                // A null receiver means the helper must be static; the passed args must match the
                // two parameterType parameters.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a helper method name from a start value and the running sums of methodNameBytes.
        private fun methodName(base: Byte, size: Byte, start: Short): String {
            // With size 0, as invokeCached passes, length is 1, so the loop returns after writing
            // the start value and never reads methodNameBytes.
            val length = size * 4 + 1
            var value = 106 - base * 2
            var position = 4 - start * 4
            val bytes = methodNameBytes
            val out = ByteArray(length)
            var count = 0
            while (true) {
                out[count] = value.toByte()
                if (++count == length) {
                    return String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
                }
                value += bytes[position++]
            }
        }
    }
}
