/*
 * Watches the accelerometer and starts OfflineConfigActivity when a smoothed rise in acceleration
 * magnitude passes 10. startListening must run first; it registers this listener, and
 * onSensorChanged then carries lastMagnitude and smoothedDelta from one event to the next. The
 * sensor service name and a log message come from decode, which passes each character through
 * static methods found by reflection. invokeCached caches those methods by id in MethodCache, and
 * methodName builds some of their names from nameBytes.
 */
package com.pelvinex.android.vdca.offline

import com.pelvinex.app.vbaagent.R
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.MethodCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlin.math.sqrt

class ShakeDetector(private val application: Application) : SensorEventListener {
    /**
     * Starts at 0, so the first event's delta is that event's whole magnitude.
     */
    private var lastMagnitude = 0.0f
    /**
     * A decaying sum of deltas. A steady reading lets it fade toward zero, while quick rises pile
     * up.
     */
    private var smoothedDelta = 0.0f
    private val sensorManager: SensorManager = run {
        val intern = decode(
            "",
            Gravity.getAbsoluteGravity(0, 0),
            "",
            (59757 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
            ""
        ).intern()
        // If decode gives an empty string, the name comes from the sensor_service_name resource
        // instead. The cast throws if the returned service is not a SensorManager.
        application.getSystemService(intern.ifEmpty { application.getString(R.string.sensor_service_name) }) as SensorManager
    }

    fun startListening() {
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. Events are delivered on that thread.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, Handler())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        // Length of the acceleration vector, e.g. values (3, 4, 0) give 5.
        val magnitude = sqrt(x * x + y * y + z * z)
        // Only the change between consecutive events counts, so a constant reading adds nothing
        // after the first event.
        val delta = magnitude - lastMagnitude
        lastMagnitude = magnitude

        // Example from 0: deltas of 6 and then 6 give 6, then 6 * 0.9 + 6 = 11.4, which passes the
        // check below. A negative delta pulls the sum down.
        smoothedDelta = smoothedDelta * 0.9f + delta

        // smoothedDelta is not reset here, so each further event whose sum stays above 10 calls
        // launchConfigScreen again.
        if (smoothedDelta > 10) {
            launchConfigScreen()

        }
    }

    private fun launchConfigScreen() {
        ConsoleLogger.logLong(
            "",
            decode(
                "",
                ViewConfiguration.getJumpTapTimeout() shr 16,
                "",
                (TextUtils.getOffsetBefore("", 0) + 65205).toChar(),
                ""
            ).intern()
        )
        val intent = Intent(application, OfflineConfigActivity::class.java)
        // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK. Assigning
        // flags replaces any flags set before.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        application.startActivity(intent)
    }

    companion object {
        /**
         * The seed constants are combined with SEED_MASK by xor in decode's last step.
         */
        private const val LONG_SEED = -4619450469808638955L
        private const val INT_SEED = -449360843
        private const val CHAR_SEED = '\u4c35'
        private const val SEED_MASK = -0x3d15a21d1ac8b3cbL
        /**
         * methodName reads this table. Its bytes decide every character after the first.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        // Restores an obfuscated string; the per-character steps are resolved reflectively and cached
        private fun decode(key: String, shift: Int, table: String, mask: Char, data: String): String {
            val dataChars = data.toCharArray()
            val tableSource = table.toCharArray()
            val keySource = key.toCharArray()
            val state = DecodeState3()
            val keyChars = CharArray(keySource.size)
            val tableChars = CharArray(tableSource.size)
            // Copies are changed, so the caller's strings stay intact. The two writes below
            // require key to have at least one character and table at least three, or an index
            // exception is thrown.
            System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
            System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            tableChars[2] = (tableChars[2].code + shift).toChar()
            val result = CharArray(dataChars.size)
            // state carries the loop index and nextKey, which the reflective calls read and write.
            state.index = 0
            while (state.index < dataChars.size) {
                // first and second come from cached static methods called with state. They index
                // tableChars and keyChars.
                val first = invokeCached(-134573372, {
                    (MethodCache.loadClass(
                        Color.red(0) + 1890,
                        35 - View.resolveSize(0, 0),
                        ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 633).toChar()
                    ) as Class<*>).getMethod(methodName(0, 0, 0), Any::class.java)
                }, state) as Int
                val second = invokeCached(1197667147, {
                    (MethodCache.loadClass(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 312,
                        34 - ExpandableListView.getPackedPositionGroup(0L),
                        (ImageFormat.getBitsPerPixel(0) + 27613).toChar()
                    ) as Class<*>).getMethod(methodName(0, 0, 2), Any::class.java)
                }, state) as Int
                // Because of index % 4, key needs as many characters as the smaller of 4 and
                // data's length.
                val keyStep = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[first]
                // This call is made for its effect on state, and its return value is ignored.
                invokeCached(326162110, {
                    (MethodCache.loadClass(
                        (ViewConfiguration.getTouchSlop() shr 8) + 1108,
                        TextUtils.indexOf("", '0') + 36,
                        ((Process.myTid() shr 22) + 42735).toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 0, 1),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                }, state, keyStep, tableChar.code)
                val mixStep = keyChars[second].code * 32718
                val mixChar = tableChars[first]
                val next = invokeCached(115901644, {
                    (MethodCache.loadClass(
                        103 - (ViewConfiguration.getTapTimeout() shr 16),
                        Color.rgb(0, 0, 0) + 16777251,
                        (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, mixStep, mixChar.code) as Char
                // The entries at second are overwritten, so each later character depends on the
                // earlier ones.
                tableChars[second] = next
                keyChars[second] = state.nextKey
                val position = state.index
                val dataChar = dataChars[state.index]
                val mixed = keyChars[second].code.toLong() xor dataChar.code.toLong() xor (LONG_SEED xor SEED_MASK)
                // The output is keyChars[second] xor the data character xor values fixed by the
                // seeds. Conversion to Char keeps the low 16 bits.
                result[position] = ((INT_SEED.toLong() xor SEED_MASK).toInt().toLong() xor mixed xor
                        (CHAR_SEED.code.toLong() xor SEED_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        // Looks up (and caches) a static method, invokes it and rethrows the underlying failure
        private fun invokeCached(id: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // A lookup that throws stores nothing, so the next call with that id tries again.
                var method = MethodCache.methods.get(id)
                if (method == null) {
                    method = lookup()
                    MethodCache.methods.put(id, method)
                }
                // invoke receives null as its target, so every cached method must be static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // invoke wraps a thrown exception in InvocationTargetException. Rethrowing its
                // cause passes the original exception to the caller.
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the byte table, one byte per character
        private fun methodName(lengthHalf: Short, offsetStep: Short, start: Byte): String {
            // The result has last + 1 characters. The first is start + 117, plus last when source
            // is null, and each later one adds source[cursor] to the running value.
            var value = start + 117
            // With offsetStep 0, reading starts at source[4].
            var cursor = 4 - offsetStep * 4
            val source = nameBytes
            // With lengthHalf 0, last is 0, so the loop returns on its first pass without reading
            // source.
            val last = lengthHalf * 2
            val bytes = ByteArray(last + 1)
            var pos: Int
            if (source == null) {
                pos = 0
                value += last
                cursor++
            } else {
                pos = 0
            }
            while (true) {
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // Masking with 0xff maps each byte to a char from 0 to 255 instead of
                    // sign-extending it.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                pos++
                value += source!![cursor]
                cursor++
            }
        }
    }
}
