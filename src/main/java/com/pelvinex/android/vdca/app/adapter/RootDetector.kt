/*
 * Runs a root check and a hook check by calling a detector method found through reflection. The
 * detector class comes from ReflectionCache.resolveClass or, if that returns null, from the class
 * named in a string resource. The method name is built by decodeMethodName, and the Method is kept
 * in ReflectionCache.methodCache under a fixed key so later calls skip the lookup. Every failure
 * is logged through HttpLogger and becomes a failure result, the onError callback, or a true
 * answer.
 */
package com.pelvinex.android.vdca.app.adapter

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.rootdetection.RootDetectionListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object RootDetector {

    // table read by decodeMethodName
    private val nameTable: ByteArray? = byteArrayOf()

    /**
     * Suspends until the detector calls the listener, then resumes with success(true) when its
     * result differs from the reference, meaning rooted; an exception before that resumes with a
     * failure holding the error.
     */
    suspend fun checkDeviceRooted(context: Context?): Result<Boolean> = suspendCoroutine { cont ->
        try {
            val listener = RootDetectionListener { result, reference ->
                cont.resume(Result.success(result != reference))
            }

            try {
                // resolve the detection method once and cache it
                var method = ReflectionCache.methodCache[664917699]
                if (method == null) {
                    // If resolveClass returns null, detectorClass is used, so a null context
                    // throws here and ends in a failure result.
                    val clazz = (ReflectionCache.resolveClass(Gravity.getAbsoluteGravity(0, 0) + 414,
                        35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        (32578 - Color.blue(0)).toChar()) ?: detectorClass(context!!)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    // Only a public method taking (Context, Int, RootDetectionListener) matches,
                    // and it is invoked with a null receiver, so it must be static.
                    method = clazz.getMethod(name[0] as String, Context::class.java, Int::class.javaPrimitiveType,
                        RootDetectionListener::class.java)
                    // Both root checks share this key, so whichever runs first fills the cache for
                    // the other.
                    ReflectionCache.methodCache[664917699] = method
                }
                (method as Method).invoke(null, context, 999, listener)
            } catch (t: Throwable) {
                // Method.invoke wraps errors from the detector in InvocationTargetException;
                // rethrowing the cause puts the real error in the log, while lookup errors with no
                // cause pass through as they are.
                throw t.cause ?: t
            }
        }
        catch ( t: Throwable ) {
            HttpLogger.log("RootDetector.checkDeviceRooted exception " + t)

            cont.resume(Result.failure(t))
        }
    }

    fun checkRootedWithCallbacks(context: Context, onChecked: () -> Unit, onRooted: () -> Unit, onError: () -> Unit) {
        try {
            val listener = RootDetectionListener { result, reference ->
                if (result == reference) {
                    onChecked()
                } else {
                    onRooted()
                }
            }

            try {
                // resolve the detection method once and cache it
                var method = ReflectionCache.methodCache[664917699]
                if (method == null) {
                    val clazz = (ReflectionCache.resolveClass(414 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        34 - Process.getGidForName(""),
                        (32578 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()) ?: detectorClass(context)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    method = clazz.getMethod(name[0] as String, Context::class.java, Int::class.javaPrimitiveType,
                        RootDetectionListener::class.java)
                    ReflectionCache.methodCache[664917699] = method
                }
                (method as Method).invoke(null, context, 999, listener)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        catch ( t: Throwable ) {
            // Uses the checkDeviceRooted label, so the log does not tell the two root checks
            // apart.
            HttpLogger.log("RootDetector.checkDeviceRooted exception " + t)

            onError()
        }
    }

    fun isHookDetected(context: Context): Boolean = try {
        val result = try {
            // resolve the hook check method once and cache it
            var method = ReflectionCache.methodCache[-640539272]
            if (method == null) {
                val minVolume = AudioTrack.getMinVolume()
                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val clazz = (ReflectionCache.resolveClass(
                    346 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                    Color.alpha(0) + 34,
                    (32639 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar())
                    ?: detectorClass(context)) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(0, 0, 0, name)
                // The method must return an Int; a null or non-Int return fails the cast and is
                // caught below.
                method = clazz.getMethod(name[0] as String, Context::class.java)
                ReflectionCache.methodCache[-640539272] = method
            }
            (method as Method).invoke(null, context) as Int
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
        (result != 0)
    } catch ( t: Throwable) {
        HttpLogger.log("RootDetector.isHookDetected exception " + t)
        // Any failure counts as a detected hook, so callers get true instead of an exception.
        true
    }

    // the detector whose class name is hidden: the setting names it
    private fun detectorClass(context: Context): Class<*> = Class.forName(context.getString(R.string.root_detector_class))

    // builds a method name from nameTable
    private fun decodeMethodName(index: Int, shift: Short, offset: Int, out: Array<Any?>) {
        // The first byte is value and each later byte adds the nameTable entry at the next
        // position; with all-zero arguments the array holds one byte, last is 0, and the loop
        // returns before reading the table.
        var value = shift * 4 + 100
        var position = 3 - offset * 3
        val table = nameTable
        val doubled = index * 2
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var i = -1
        if (table == null) {
            value = last + value
        }
        while (true) {
            i++
            position++
            bytes[i] = value.toByte()
            if (i == last) {
                // ISO-8859-1 gives one char per byte.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value += table!![position]
        }
    }
}
