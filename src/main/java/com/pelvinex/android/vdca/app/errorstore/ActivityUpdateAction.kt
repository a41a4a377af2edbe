/*
 * Shows a session timeout warning on the currently tracked activity when this object is invoked as
 * a function. runStartup logs a step and reads ActivityTracker.activity; if an activity is
 * tracked, it posts showActivity to that activity's UI thread, where SessionTimeoutHelper shows
 * the warning. The log texts come from decode, which transforms each char through a static helper
 * method. invokeCached finds that method by reflection, builds its name with methodName, and
 * stores it in ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.app.errorstore

import android.app.Activity
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.address.ActivityTracker
import com.pelvinex.android.vdca.app.featurefactory.SessionTimeoutHelper
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

object ActivityUpdateAction : () -> Unit {

    // Offset table used to build the reflective method names
    private val NAME_TABLE = byteArrayOf()

    override fun invoke() {
        runStartup()
    }

    fun runStartup() {
        ConsoleLogger.logLong(StartupController.getLogTag(), decode(248, 13, false, 27, "").intern())
        val activity = ActivityTracker.activity
        if (activity != null) {
            ConsoleLogger.logLong(StartupController.getLogTag(), decode(247, 26, false, 39, "").intern())
            // The lambda captures the activity read once above, so the warning goes to that
            // instance even if the tracker changes before the UI thread runs. With no tracked
            // activity, nothing is posted.
            activity!!.runOnUiThread { showActivity(activity) }
        }
    }

    private fun showActivity(cap: Activity) {
        ConsoleLogger.logLong(StartupController.getLogTag(), decode(242, 10, false, 49, "").intern())
        SessionTimeoutHelper.showTimeoutWarning(cap)
    }

    // Shifts each char by the key, transforms it through a resolved helper method, then rotates the result
    private fun decode(key: Int, star: Int, woof: Boolean, length: Int, input: String): String {
        val value = input.toCharArray()
        val arf = DecodeState()
        var chars = CharArray(length)
        arf.index = 0
        // Nothing here changes arf.index; it changes only through the reflective call that
        // receives arf, so this loop needs that helper in order to end.
        while (arf.index < length) {
            arf.current = value[arf.index]
            chars[arf.index] = (key + arf.current.code).toChar()
            val position = arf.index
            chars[position] = invokeCached(191352537, 1, arrayOf(Int::class.java, Int::class.java),
                    chars[position].code, -109630850) as Char
            invokeCached(-939326053, 0, arrayOf(Any::class.java, Any::class.java), arf, arf)
        }
        // A positive star rotates the chars left. For length 5 and star 2, abcde becomes cdeab. A
        // star larger than length makes arraycopy throw.
        if (star > 0) {
            arf.shift = star
            val temp = CharArray(length)
            System.arraycopy(chars, 0, temp, 0, length)
            System.arraycopy(temp, 0, chars, length - arf.shift, arf.shift)
            System.arraycopy(temp, arf.shift, chars, 0, length - arf.shift)
        }
        // When woof is set, the rotated chars are reversed, and arf.index again steps through the
        // helper.
        if (woof) {
            val decoded = CharArray(length)
            arf.index = 0
            while (arf.index < length) {
                decoded[arf.index] = chars[length - arf.index - 1]
                invokeCached(-939326053, 0, arrayOf(Any::class.java, Any::class.java), arf, arf)
            }
            chars = decoded
        }
        return String(chars)
    }

    // Looks up (and caches) a static method of the resolved helper class and invokes it,
    // rethrowing the underlying cause of any reflection failure
    private fun invokeCached(cacheKey: Int, nameSeed: Int, parameterTypes: Array<Class<*>>, vararg args: Any?): Any? {
        try {
            // The cache is keyed only by cacheKey, so a later call that reuses a key with a
            // different nameSeed or different parameter types gets the method stored first.
            var method = ClassResolver.methodCache.get(cacheKey)
            if (method == null) {
                val owner = ClassResolver.resolveClass(1855, 35, 27146.toChar()) as Class<*>
                method = owner.getMethod(methodName(nameSeed, 0, -1), *parameterTypes)
                ClassResolver.methodCache.put(cacheKey, method)
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // This unwraps reflection wrappers such as InvocationTargetException, so callers see
            // the helper's own exception. A throwable with no cause is rethrown unchanged.
            throw e.cause ?: e
        }
    }

    // Builds a method name from the seed and the offset table, one char per byte
    private fun methodName(seed: Int, count: Int, offset: Int): String {
        // When count is 0, last is 0, so the first pass returns a one-character name built from
        // 106 minus twice the seed, and NAME_TABLE is never read.
        var current = 106 - seed * 2
        var position = offset + 4
        val last = count * 4
        val bytes = ByteArray(last + 1)
        var i = 0
        while (true) {
            bytes[i] = current.toByte()
            if (i == last) {
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            position++
            current -= NAME_TABLE[position]
            i++
        }
    }
}
