/*
 * Submits a terms acceptance for the cached user and reports the outcome through a Dispatcher2.
 * launch builds a TermsService and, inside the ApiClient's viewModelScope, sets loading, calls
 * acceptTerms and maps the ApiResult onto the callback: success and status results close it, error
 * results pass their error to handle, and anything else passes null. Log text comes from
 * decodeString, which builds each char through two methods found by reflection and cached in
 * ReflectionCache, with decodeName supplying their names from decodeKey. The counter fields on the
 * object are shared by launch and decodeString.
 */
package com.pelvinex.android.vdca.app.callback

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.TermsService
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.terms.UserTermsHolder
import java.lang.reflect.Method
import kotlinx.coroutines.launch

object SessionLauncher {
    /**
     * Read only by decodeName; initKeys sets it to an empty array.
     */
    private var decodeKey: ByteArray? = null
    private var decodeOffset: Int = 145

    private var tokenIndex: Int = 0
    private var tokenCounter: Int = 1
    private var stateA: Int = 0
    private var stateB: Int = 1
    private var seed: Int = -109630767

    /**
     * Runs on first access to the object and resets the counters to the same values as their
     * declarations.
     */
    init {
        initKeys()
        tokenIndex = 0
        tokenCounter = 1
        stateA = 0
        stateB = 1
        seed = -109630767
    }

    @JvmStatic
    fun launch(model: ApiClient, xyz: String, abc: String, termsHolder: UserTermsHolder, callback: Dispatcher2) {
        // A new service is built on every call, from a primary and a fallback config.
        val service = TermsService(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())

        // launch returns at once; the outcome reaches the caller only through callback.
        model.viewModelScope.launch {
            (2 % 2).apply { model.loading.setValue(true) }

            val bearerToken = AppState.getInstance().getCache().getUserId()
            // If no user id is cached, the !! throws NullPointerException here, before acceptTerms
            // runs, and loading is left true.
            val result = service.acceptTerms(bearerToken!!, xyz, abc, termsHolder)

            var isSuccess = result is ApiResult.SuccessResult<*>

            // A StatusResult is treated the same as a SuccessResult.
            if (isSuccess.not()) {
                isSuccess = result is ApiResult.StatusResult<*>
                ((stateB + 53).also { stateA = it % 128 }) % 2
            }
            if (isSuccess) {
                // The decodeString arguments are computed from platform calls at run time rather
                // than being fixed.
                ConsoleLogger.logLong(
                    model.tag,
                    decodeString(135 + TextUtils.indexOf("", '0', 0), 31 + ExpandableListView.getPackedPositionForChild(0, 0).let { if (it < 0L) -1 else if (it == 0L) 0 else 1 }, true, 37 - ExpandableListView.getPackedPositionChild(0L), "")
                )
                model.loading.setValue(false)
                // Every branch clears loading before it notifies the callback, and close is
                // reached only on this path.
                callback.close()
            } else if (result is ApiResult.ErrorResult<*>) {
                stateA = (stateB + 21) % 128
                ConsoleLogger.logLong(
                    model.tag,
                    "" + QueryEncoder.extractCode(result.error)
                )
                model.loading.setValue(false)
                callback.handle(result.error)
            } else {
                ConsoleLogger.logLong(
                    model.tag,
                    decodeString(132 - (android.os.Process.myPid() shr 22), 11 - SystemClock.uptimeMillis().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 }, true, 34 + ViewConfiguration.getScrollFriction().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }, "")
                )
                model.loading.setValue(false)
                // Passing null lets the callback tell an unrecognised result apart from an
                // ErrorResult.
                callback.handle(null)
            }

            // stateB stays 1 in all shown code, so counter is 88, stateA becomes 88 and the odd
            // branch is not taken.
            val counter = stateB + 87
            stateA = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    private fun initKeys() {
        decodeKey = ByteArray(0);
        decodeOffset = 145
    }

    // Shifts each char, transforms it through a reflectively resolved method, then rotates and optionally reverses the result
    private fun decodeString(charOffset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
        // If encoded is null, source stays null and the !! in the loop throws NullPointerException
        // unless length is 0.
        val source = if (encoded != null) {
            tokenIndex = (tokenCounter + 19) % 128
            encoded.toCharArray()
        } else {
            null
        }
        val decodeState = DecodeState()
        // length fixes the output size, so encoded must hold at least length chars.
        var decoded = CharArray(length)
        decodeState.index = 0
        while (decodeState.index < length) {
            tokenCounter = (tokenIndex + 39) % 128
            decodeState.current = source!![decodeState.index]
            // For example, a charOffset of 3 turns code 65 into 68 before the reflected transform
            // runs.
            decoded[decodeState.index] = (decodeState.current.code + charOffset).toChar()
            run {
                val position = decodeState.index
                val charCode = decoded[position].code
                val currentSeed = seed
                // The char is replaced by the reflected method's result for (code, seed); that
                // method is looked up once and then reused from methodCache.
                decoded[position] = try {
                    var method = ReflectionCache.methodCache[191352537]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionType(0L) + 1855,
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            (MotionEvent.axisFromString("") + 27147).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeName(0, 0, 0), Int::class.java, Int::class.java)
                        ReflectionCache.methodCache[191352537] = method
                    }
                    (method as Method).invoke(null, charCode, currentSeed) as Char
                } catch (e: Throwable) {
                    // Rethrows the underlying cause, so reflection wrappers such as
                    // InvocationTargetException do not reach the caller.
                    throw e.cause ?: e
                }
            }
            run {
                try {
                    var method = ReflectionCache.methodCache[-939326053]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1855 + KeyEvent.normalizeMetaState(0),
                            35 + TextUtils.getOffsetAfter("", 0),
                            (27146 - ExpandableListView.getPackedPositionType(0L)).toChar()
                        ) as Class<*>
                        // Nothing else in the loop changes decodeState.index, so this reflected
                        // call must advance it or the loop never ends.
                        method = owner.getMethod(decodeName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-939326053] = method
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
        // Rotates left by rotation, which must not exceed length; with length 5 and rotation 2,
        // "abcde" becomes "cdeab".
        if (rotation > 0) {
            decodeState.shift = rotation
            val copy = CharArray(length)
            decoded.copyInto(copy, 0, 0, length)
            copy.copyInto(decoded, length - decodeState.shift, 0, decodeState.shift)
            copy.copyInto(decoded, 0, decodeState.shift, length)
        }
        if (reverse) {
            val reversed = CharArray(length)
            decodeState.index = 0
            while (decodeState.index < length) {
                // Fills reversed[i] from decoded[length - 1 - i], again relying on the reflected
                // call to advance the index.
                reversed[decodeState.index] = decoded[(length - decodeState.index) - 1]
                try {
                    var method = ReflectionCache.methodCache[-939326053]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            android.os.Process.getGidForName("") + 1856,
                            (KeyEvent.getMaxKeyCode() shr 16) + 35,
                            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 27146).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-939326053] = method
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            decoded = reversed
        }
        val result = String(decoded, 0, decoded.size)
        // The decode ends in ArithmeticException whenever tokenCounter is even, because
        // tokenCounter + 123 is then odd.
        val counter = tokenCounter + 123
        tokenIndex = counter % 128
        if (counter % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    // Builds a short method name from the decode key, one byte per char
    private fun decodeName(indexSeed: Byte, lengthSeed: Short, valueSeed: Byte): String {
        // With indexSeed 0, keyIndex starts at 3 and is incremented before the first key read, so
        // reading begins at index 4.
        var keyIndex = 3 - indexSeed * 4
        val doubledLength = lengthSeed * 2
        var value = valueSeed * 2 + 104
        val key = decodeKey
        // The buffer holds 1 - 2 * lengthSeed bytes, so lengthSeed 0 gives one byte and lengthSeed
        // -1 gives three.
        val bytes = ByteArray(1 - doubledLength)
        val endIndex = 0 - doubledLength
        var position = 0
        // A null key only shifts the starting value by endIndex; the key is still dereferenced
        // later if more than one byte is needed.
        if (key == null) {
            value += endIndex
        }
        while (true) {
            keyIndex++
            bytes[position] = value.toByte()
            val next = position + 1
            // With lengthSeed 0, endIndex is 0, so the loop returns on its first pass and the key
            // is never read; the single byte is valueSeed * 2 + 104, giving 104 for valueSeed 0
            // and 106 for valueSeed 1.
            if (position == endIndex) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            // Each later byte is the previous value plus the next key byte, so the key needs at
            // least keyIndex + 1 entries.
            value += key!![keyIndex]
            position = next
        }
    }

}
