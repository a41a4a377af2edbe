/*
 * Base activity for the display-card screens that adds shared behaviour on top of
 * MepLocaleActivity: an edge-to-edge layout with a light status bar, hiding the soft keyboard
 * before back navigation, sending resources through ViewStyler, and passing user interactions to a
 * callback from SdkFacade. The companion helpers decode the input-method service name one
 * character at a time through two methods loaded by reflection. Each Method is kept in
 * ReflectionCache, so it is looked up only once per key.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.view

import com.pelvinex.app.vbaagent.R
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.enableEdgeToEdge
import com.pelvinex.android.vdca.app.session4.getCallback
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.meplocale.MepLocaleActivity
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import java.lang.reflect.Method

/**
 * This VDCBaseActivity contains global interceptors for VDC Activities
 * */
open class VDCBaseActivity : MepLocaleActivity() {

    /**
     * Up navigation reuses onBackPressed, so the keyboard is hidden on both paths.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        val serviceName = arrayOfNulls<Any>(1)
        // The decoded name arrives in the one-slot array; if it is empty, the string resource
        // supplies the service name instead.
        decryptText("", 53887, serviceName)
        val imm = getSystemService((serviceName[0] as String).intern().ifEmpty { getString(R.string.input_method_service_name) }) as InputMethodManager
        // Only an active input method is asked to hide, and it uses the root view's window token.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
        }
        super.onBackPressed()
    }

    /**
     * Each call builds a new argument array, passes the base Resources and this activity to
     * ViewStyler.dispatch, and casts the result to Resources.
     */
    override fun getResources(): Resources {
        return ViewStyler.dispatch(arrayOf(
            ViewStyler, super.getResources(), this), 1806386254, -1806386253, System.identityHashCode(ViewStyler)) as Resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // enableEdgeToEdge runs before super.onCreate; the assignment afterwards replaces any
        // other system UI flags with the light-status-bar flag.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // getCallback runs on every interaction, and nothing is called when it returns null.
        val handler: (() -> Unit)? = getCallback(SdkFacade.handler)
        if (handler != null) handler()
    }

    companion object {
        private const val currentSequence = 2292502790350659466L

        private val nameTable: ByteArray? = byteArrayOf()

        /**
         * Works in two passes over the same DecodeState4. First, each char code goes through
         * transformChar and is XORed with a constant built from currentSequence. Then each long is
         * narrowed to a char. Both loops end only because advanceState moves dh.index forward.
         */
        private fun decryptText(encodedText: String, i: Int, response: Array<Any?>) {
            val charReadBuffer = encodedText.toCharArray()
            val dh = DecodeState4()
            dh.key = i
            val readBuffer = LongArray(charReadBuffer.size)
            dh.index = 0
            while (dh.index < charReadBuffer.size) {
                val position = dh.index
                readBuffer[position] = transformChar(charReadBuffer[position].code, dh) xor (currentSequence xor 0x9c04dede05516d4L)
                advanceState(dh)
            }
            val returnBuffer = CharArray(readBuffer.size)
            // The index is reset because the first pass left it at the end.
            dh.index = 0
            while (dh.index < charReadBuffer.size) {
                returnBuffer[dh.index] = readBuffer[dh.index].toInt().toChar()
                advanceState(dh)
            }
            response[0] = String(returnBuffer)
        }

        // Looks up (and caches) the per-character transform and applies it
        private fun transformChar(code: Int, state: DecodeState4): Long {
            try {
                var method = ReflectionCache.methodCache[-1316029800]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1316029800] = method
                }
                return (method as Method).invoke(null, code, state, state) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the called method, so the cause is
                // rethrown to bring out the original error.
                throw e.cause ?: e
            }
        }

        // Looks up (and caches) the step that moves the decode state forward and applies it
        private fun advanceState(state: DecodeState4) {
            try {
                var method = ReflectionCache.methodCache[-1786619497]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 1, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1786619497] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a method name from the byte table
        private fun decodeName(start: Short, seed: Byte, size: Byte, out: Array<Any?>) {
            val table = nameTable
            var current = 105 - seed * 3
            var position = start * 2 + 4
            val doubled = size * 2
            // The array holds 1 - 2*size bytes, and the loop stops when count reaches -2*size.
            // With size 0 that is one byte, which is stored and returned before the table is read.
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var count = 0
            if (table == null) {
                position++
                current += -last
            }
            while (true) {
                bytes[count] = current.toByte()
                if (count == last) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each later byte is the previous value minus the next table entry.
                val step = table!![position]
                count++
                position++
                current += -step
            }
        }
    }
}
