/*
 * Reports a provisioning failure: it logs the error's code and description, maps it through
 * ErrorMapper into a VPError, sends one analytics event and then hands the mapped error to a
 * ProvisionNotifyTask on the main dispatcher. The analytics event and category strings are built
 * at run time by decodeString. It turns each input character into a long through a reflectively
 * looked-up method, XORs it with a key, and advances a DecodeState4 through a second reflective
 * method. decodeBytes supplies the names of those reflective methods. The companion's counters,
 * key and byte table are static, so every instance of the task shares them.
 */
package com.pelvinex.android.vdca.app.provisioning

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.logging2.DebugLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ErrorReportTask(
    /**
     * The provisioning failure to report.
     */
    private val error: c,

    /**
     * The communication session in which the error resulted, if any.
     */
    private val session: HttpResult?,

    /**
     * Controller that receives the mapped error on the main thread.
     */
    private val presenter: ProvisioningController
) {
    /**
     * Logs the error, maps it to a [VPError], reports it to analytics and hands it
     * to the controller on the main thread.
     */
    suspend fun runInScope(scope: CoroutineScope) {
        // The code and description are joined with two spaces.
        DebugLogger.debug("" + error.code + "  " + error.description)
        // The session is passed to the mapper as-is, including when it is null.
        val mappedError = ErrorMapper.mapApiFailure(error, session)
        val contextOut = arrayOfNulls<Any>(1)
        // decodeString returns nothing and writes its result into slot 0 of the array. For size 0,
        // View.getDefaultSize returns 0 under any spec mode, so the key is the constant alone.
        decodeString("", View.getDefaultSize(0, 0) + 36671, contextOut)
        val contextInfo = (contextOut[0] as String).intern()
        // Converting 0 quarter-seconds gives 0.0, so the sign expression below picks 0 and the key
        // is again the constant alone.
        val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val categoryOut = arrayOfNulls<Any>(1)
        decodeString(
            "",
            (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1) + 55487,
            categoryOut
        )
        val eventCategory = (categoryOut[0] as String).intern()
        val description = mappedError.type.description
        // The HTTP code is extracted only when a session exists. When it is null, code.toString()
        // yields the text "null" for the label.
        val code: Int?
        if (session != null) {
            code = QueryEncoder.extractCode(session)
            val step = nextIndex + 5
            // The modulo keeps recentIndex in 0..127. The value comes from the shared nextIndex.
            recentIndex = step % 128
        } else {
            code = null
        }
        AnalyticsLogger.logExtendedEvent(
            event = contextInfo,
            category = eventCategory,
            action = description,
            label = code.toString(),
            value = mappedError.type.code
        )
        // notify controller of error
        withContext(Dispatchers.Main) {
            // ProvisionNotifyTask receives the Main-dispatcher scope, so the controller is reached
            // only from the main thread.
            ProvisionNotifyTask(presenter, mappedError).invoke(this)
        }
    }

    private companion object {
        /**
         * Byte table read by decodeBytes, one byte per output character after the first.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedLength: Int = 90
        private var tempIndexA: Int = 0
        private var tempIndexB: Int = 1
        private var recentIndex: Int = 0
        private var nextIndex: Int = 1
        /**
         * Combined with a second constant when each decoded long is XORed.
         */
        private var xorKey: Long = 4390335242137637095L

        /**
         * Decodes an obfuscated string; each character is transformed and the index
         * advanced through reflectively resolved helper methods.
         */
        private fun decodeString(encoded: String?, key: Int, out: Array<Any?>) {
            val chars: CharArray?
            if (encoded != null) {
                // Every call recomputes tempIndexA from tempIndexB, modulo 128.
                val step = tempIndexB + 107
                tempIndexA = step % 128
                if (step % 2 != 0) {
                    chars = encoded.toCharArray()
                    0 / 0
                } else {
                    chars = encoded.toCharArray()
                }
            } else {
                chars = null
            }
            // A null input leaves chars null, so this throws NullPointerException.
            val source = chars!!
            // The state carries the key and the current index. The reflective methods receive it,
            // and the second one advances the index.
            val state = DecodeState4()
            state.key = key
            val length = source.size
            val decoded = LongArray(length)
            state.index = 0
            while (state.index < source.size) {
                // The index is captured before the calls, so the result lands in the slot of the
                // character just read, even though the state changes afterwards.
                val position = state.index
                val current = source[state.index]
                val value: Long
                try {
                    // Methods are cached by an integer id in ClassResolver.methodCache. Class
                    // resolution and name building happen only on a cache miss.
                    var method = ClassResolver.methodCache.get(-1316029800)
                    if (method == null) {
                        val cls = ClassResolver.resolve(
                            java.lang.Long.signum(Process.getElapsedCpuTime()) + 311,
                            TextUtils.indexOf("", "", 0, 0) + 34,
                            (Drawable.resolveOpacity(0, 0) + 27612).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(0.toShort(), 0, 0, nameOut)
                        method = cls.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ClassResolver.methodCache.put(-1316029800, method)
                    }
                    // The method is static (null receiver) and gets the character code plus the
                    // state twice. Its result must be a boxed Long.
                    value = (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown exceptions in InvocationTargetException.
                    // Rethrowing the cause surfaces the original exception.
                    throw e.cause ?: e
                }
                decoded[position] = value xor (xorKey xor 0x9c04dede05516d4L)
                try {
                    // This id is shared with the second loop, so that loop normally reuses the
                    // method cached here. Its own resolve arguments matter only on a miss.
                    var method = ClassResolver.methodCache.get(-1786619497)
                    if (method == null) {
                        val cls = ClassResolver.resolve(
                            1855 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            Color.blue(0) + 35,
                            (27147 - java.lang.Long.signum(Process.getElapsedCpuTime())).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(0.toShort(), 0, 1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            state.index = 0
            while (state.index < source.size) {
                val step = tempIndexB + 37
                tempIndexA = step % 128
                // Each long is narrowed to Int and then to Char, keeping only its low 16 bits.
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    var method = ClassResolver.methodCache.get(-1786619497)
                    if (method == null) {
                        val cls = ClassResolver.resolve(
                            Color.rgb(0, 0, 0) + 16779071,
                            35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (27146 - (Process.myTid() shr 22)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(0.toShort(), 0, 1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        /**
         * Builds a short string from the encoded byte table, used as a reflective method name.
         */
        private fun decodeBytes(length: Short, offset: Int, keyIndex: Int, out: Array<Any?>) {
            // With offset 0 the pointer starts at 3. It is incremented before each read, so the
            // first table index read is 4.
            var pointer = 3 - offset * 4
            val bytes = encodedBytes
            // Both callers pass length 0, so last is 0. One byte is written and the loop returns
            // before any table read or pointer step.
            val last = length * 2
            var value = 105 - keyIndex * 3
            val result = ByteArray(last + 1)
            var index = 0
            if (bytes == null) {
                // A null table negates the start value and adds last.
                value = -value + last
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one character in 0..255.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                pointer++
                val keyByte = bytes!![pointer]
                index++
                value = -keyByte + value
            }
        }
    }
}
