/*
 * Provides helpers that show or hide the soft keyboard for a view, set an activity's status bar
 * color, and switch its status bar icons between light and dark appearance. The keyboard path
 * looks up InputMethodManager by a service name that decodeString produces, falling back to a
 * string resource. decodeString runs each character through reflectively loaded methods that share
 * one DecodeState4, mixes in key, and narrows the results back to chars. decodeName builds those
 * method names from encodedData. Counter fields are stepped mod 0x80 on each call.
 */
package com.pelvinex.android.vdca.app.biometric2

import com.pelvinex.app.vbaagent.R
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowCompat
import com.pelvinex.android.vdca.app.reflect.ReflectLoader
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

object SystemUiHelper {

    private var encodedData: ByteArray? = null
    private var seed: Int = 0
    /**
     * XORed with a fixed constant and then applied to every value that decodeString's transform
     * returns; initKey sets it during init.
     */
    private var key: Long = 0

    // Counters driving the obfuscated branch checks
    private var stateA: Int = 0
    private var stateB: Int = 1
    private var callDepth: Int = 0
    private var stepIndex: Int = 1

    /**
     * Sets the tables and key before anything else, so decodeString and decodeName find them
     * ready. With callDepth 0, step is 0x51 = 81, which leaves stepIndex at 81.
     */
    init {
        seed = 0
        initEncodedData()
        stateA = 0x0
        stateB = 0x1
        callDepth = 0x0
        stepIndex = 0x1
        initKey()
        val step = callDepth + 0x51
        stepIndex = step % 0x80
        val sRef: Int = step % 0x2
    }

    /**
     * A null view returns after updating only the counters. Otherwise the InputMethodManager is
     * looked up on the view's context, using the name decodeString produces, or the
     * input_method_service_name resource when that name is empty.
     */
    fun setKeyboardVisible(targetEditText: View?, keyboardVisible: Boolean) {
        val x: Int = 0x2
        val y: Int = x % 0x2
        val step = callDepth + 0x3
        stepIndex = step % 0x80
        if (targetEditText == null) {
            callDepth = (stepIndex + 0x73) % 0x80
            return
        }
        val context = targetEditText.context
        // View.combineMeasuredStates(0, 0) is 0, so the seed passed to decodeString is 24877.
        val offset: Int = 24877 - View.combineMeasuredStates(0, 0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", offset, decoded)
        val keyboardManager = context.getSystemService((decoded[0] as String).intern().ifEmpty { context.getString(R.string.input_method_service_name) }) as InputMethodManager
        showKeyboard(keyboardVisible, targetEditText, keyboardManager)
    }

    /**
     * Returns the Boolean from whichever manager call runs. Showing passes SHOW_IMPLICIT, which
     * marks the request as implicit. Hiding passes the view's window token with no flags, and the
     * token is null while the view is not attached to a window.
     */
    private fun showKeyboard(keyboardVisible: Boolean, targetEditText: View, inputMethodManager: InputMethodManager) = when (keyboardVisible) {
        true ->
            inputMethodManager.showSoftInput(targetEditText, InputMethodManager.SHOW_IMPLICIT)
        false ->
            inputMethodManager.hideSoftInputFromWindow(targetEditText.windowToken, 0)
    }

    /**
     * Writes the window's status bar color directly; a null activity or null window leaves it
     * unchanged. Starting from callDepth 0, step is 93, and when the color is set stepIndex ends
     * at 43 and callDepth at 70.
     */
    fun setStatusBarColor3(activity: Activity?, color: Int) {
        val x: Int = 0x2
        val y: Int = x % 0x2
        var depth = callDepth
        val step = depth + 0x5d
        stepIndex = step % 0x80
        if (step % 0x2 == 0) {
            val zero = 4 / 0
        }
        if (activity == null)
            return
        depth += 0x49
        stepIndex = depth % 0x80
        if (activity.window != null) {
            stepIndex = (callDepth + 0x2b) % 0x80
            activity.window.statusBarColor = color
            callDepth = (stepIndex + 0x1b) % 0x80
        }
    }

    /**
     * Sets isAppearanceLightStatusBars through WindowCompat; true asks for dark icons suited to a
     * light status bar. Right after init stepIndex is 81, so step is 170 and callDepth 42; with an
     * activity that has a window, stepIndex then becomes 95 and callDepth 92.
     */
    fun setLightStatusBars(activity: Activity?, lightStatusBars: Boolean) {
        val x: Int = 0x2
        val y: Int = x % 0x2
        val step = stepIndex + 0x59
        callDepth = step % 0x80
        if (step % 0x2 != 0) {
            throw NullPointerException()
        }
        if (activity != null && activity.window != null) {
            val insetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            insetsController.isAppearanceLightStatusBars = lightStatusBars

            stepIndex = (callDepth + 0x35) % 0x80
        }

        callDepth = (stepIndex + 0x7d) % 0x80
    }

    // Decodes an obfuscated string into out[0] through reflectively loaded helpers
    private fun decodeString(encoded: String?, stateSeed: Int, out: Array<Any?>) {
        // stateA starts at 0, so step is 65 and stateB is 65; a non-null input then sets stateA to
        // (65 + 0x31) % 0x80 = 114. Because 0x41 + 0x31 is even, stateA keeps its parity across
        // calls with non-null input.
        val step = stateA + 0x41
        stateB = step % 0x80
        if (step % 0x2 == 0) {
            throw NullPointerException()
        }
        val chars: CharArray? = if (encoded != null) {
            val converted = encoded.toCharArray()
            stateA = (stateB + 0x31) % 0x80
            converted
        } else {
            null
        }
        // state carries the seed and the position index into the reflected transform and advance
        // methods. Both loops change state.index only through the advance call.
        val state = DecodeState4()
        state.seed = stateSeed
        val length = chars!!.size
        val values = LongArray(length)
        state.index = 0
        try {
            while (state.index < chars.size) {
                val position = state.index
                val current = chars[state.index]
                var transform = ReflectLoader.methodCache.get(-1316029800)
                if (transform == null) {
                    val holder = ReflectLoader.loadClass(Drawable.resolveOpacity(0, 0) + 312,
                        34 - (ViewConfiguration.getTapTimeout() shr 16),
                        (Color.argb(0, 0, 0, 0) + 27612).toChar()) as Class<*>
                    val first = (seed and 1).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second.toInt(), second.toInt(), name)
                    transform = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    ReflectLoader.methodCache.put(-1316029800, transform)
                }
                // Each char code goes through the transform together with state, and the Long
                // result is XORed with key xor 0x9c04dede05516d4L. The second loop later keeps
                // only the low 16 bits through toInt().toChar().
                val value = (transform as Method).invoke(null, current.code, state, state) as Long
                values[position] = value xor (key xor 0x9c04dede05516d4L)
                var advance = ReflectLoader.methodCache.get(-1786619497)
                if (advance == null) {
                    val holder = ReflectLoader.loadClass(AndroidCharacter.getMirror('0').code + 1807,
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                        (-16750070 - Color.rgb(0, 0, 0)).toChar()) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second.toInt(), second.toInt(), name)
                    advance = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectLoader.methodCache.put(-1786619497, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
            // Resets state.index and calls advance again for each element, so the stepping runs
            // once more over the whole input while the XORed values are narrowed to chars.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()
                var advance = ReflectLoader.methodCache.get(-1786619497)
                if (advance == null) {
                    val holder = ReflectLoader.loadClass(Drawable.resolveOpacity(0, 0) + 1855,
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                        (TextUtils.lastIndexOf("", '0', 0) + 27147).toChar()) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second.toInt(), second.toInt(), name)
                    advance = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectLoader.methodCache.put(-1786619497, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
            out[0] = String(result)
        } catch (failure: Throwable) {
            // Unwraps the cause of reflective failures such as InvocationTargetException, so
            // callers see the original exception.
            throw failure.cause ?: failure
        }
    }

    // Builds a reflective member name from the encoded data into out[0]
    private fun decodeName(first: Int, second: Int, third: Int, out: Array<Any?>) {
        // Builds bytes by repeated subtraction. The first byte is first * 3 + 102, and each later
        // byte subtracts the next encodedData byte, reading from index third * 2 + 4. The length
        // is 1 - second * 3, so second 0 yields a single byte without reading data.
        val data = encodedData
        var index = third * 2 + 4
        val length = 1 - second * 3
        var value = first * 3 + 102
        val result = ByteArray(length)
        var step = 0
        var position = 0
        var done = false
        if (data == null) {
            step = length
        } else {
            result[position++] = value.toByte()
            if (position == length) done = true else step = data[index].toInt()
        }
        while (!done) {
            index++
            value += -step
            result[position++] = value.toByte()
            if (position == length) {
                break
            }
            step = data!![index].toInt()
        }
        out[0] = String(result, Charsets.ISO_8859_1)
    }

    private fun initEncodedData() {
        encodedData = byteArrayOf()
        seed = 127
    }

    /**
     * Sets the key that decodeString mixes into every transformed value; init calls it after
     * resetting the counters.
     */
    private fun initKey() {
        key = 7367126219393539655L
    }
}
