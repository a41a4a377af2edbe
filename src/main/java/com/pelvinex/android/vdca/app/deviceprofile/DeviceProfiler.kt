/*
 * Collects a device profile for the pay-in-store service. collectProfile waits for a session ID
 * from a SessionLauncher, saves it in a SessionStore obtained through AccountManager.dispatch with
 * the injected dfpSession, logs the stored ID and reports the elapsed milliseconds as an API
 * metric. The companion object holds mutable tables and counters, set once by its init block and
 * shared by every instance. decodeString and decodeName turn those tables into strings and
 * reflective method names, and resolved Methods are cached in ClassResolver.methodCache under
 * fixed integer keys. The parity counters change across calls, so the result of each parity check
 * depends on earlier calls.
 */
package com.pelvinex.android.vdca.app.deviceprofile

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics.TrackingCategory
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.cardwallet.SessionLauncher
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.cache.SessionStore
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import java.util.Date
import javax.inject.Inject

/**
 * dfpSession is never called directly; each use passes it to AccountManager.dispatch, and the
 * result is cast to SessionStore.
 */
class DeviceProfiler @Inject constructor(serviceLocator: ServiceLocator, appIdentity: AppIdentity, private val dfpSession: AccountManager) : CardDataManager(serviceLocator, appIdentity), com.pelvinex.payinstoreservice.interfaces.IDeviceProfiler {
    companion object {
        @JvmField
        var logTag = ""

        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var keySeed = 0
        private var alphabet: CharArray? = null
        private var decodeChars = false
        private var decodeBytes = false
        private var decodeStep = 0
        private var decodeParity = 1
        private var flowStep = 0
        private var flowParity = 1

        /**
         * Runs once when the class loads, in this order, so flowStep becomes (1 + 57) % 128 = 58
         * before collectProfile reads it.
         */
        init {
            initNameTable()
            initDecoder()
            flowStep = (flowParity + 57) % 128
        }

        /**
         * Both decodeChars and decodeBytes start true, so decodeString takes the bytes branch. The
         * alphabet starts empty, not null.
         */
        private fun initDecoder() {
            alphabet = charArrayOf()
            keySeed = 1445548427
            decodeChars = true
            decodeBytes = true
        }

        /**
         * decodeString uses only the low three bits of nameSeed when it calls decodeName.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 41
        }

        // Decodes an obfuscated string through a reflectively resolved character table; the result is stored in out[0].
        private fun decodeString(codes: IntArray?, encodedBytes: String?, encodedChars: String?, offset: Int, out: Array<Any?>) {
            // An empty encodedBytes returns at once, before any parity counter changes.
            if (encodedBytes == "") { out[0] = ""; return }
            // With the initial decodeParity of 1, step is 16 and even, so the first call passes
            // the check and decodeStep becomes 16.
            val step = decodeParity + 15
            var state = step % 128
            decodeStep = state
            if (step % 2 != 0) {
                // Opaque predicate: integer division by zero
                throw ArithmeticException("/ by zero")
            }
            val chars: CharArray?
            if (encodedChars == null) {
                chars = null
            } else {
                // decodeParity changes here only when encodedChars is non-null.
                state += 51
                decodeParity = state % 128
                chars = encodedChars.toCharArray()
            }
            // ISO-8859-1 maps each char to exactly one byte, so the byte count equals the string
            // length.
            val bytes = encodedBytes?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = alphabet
            // When the alphabet is set, each of its chars is remapped through a static reflected
            // (int) -> char method. The remapped table then replaces the alphabet for the lookups
            // below.
            if (table != null) {
                val length = table.size
                val decodedTable = CharArray(length)
                var pos = 0
                while (pos < length) {
                    val source = table[pos]
                    val mapped = try {
                        var method: Any? = ClassResolver.methodCache[844744935]
                        // The Method is resolved on first use only and then reused from the cache
                        // under this key.
                        if (method == null) {
                            val owner = ClassResolver.resolve(
                                1570 - ExpandableListView.getPackedPositionType(0L),
                                36 - (ViewConfiguration.getScrollBarSize() shr 8),
                                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 2973).toChar()
                            ) as Class<*>
                            // The name length passed on is one less than this seed, and the seed
                            // comes from the low three bits of nameSeed.
                            val seed = (nameSeed and 7).toByte()
                            val nameLength = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, nameLength.toShort(), nameLength.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the callee's exception, so its cause is rethrown. The
                        // original is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
                    decodedTable[pos] = mapped
                    pos++
                    decodeParity = (decodeStep + 21) % 128
                }
                decodeStep = (decodeParity + 125) % 128
                table = decodedTable
            }
            // The subtraction key comes from a reflected static (int) -> int call on keySeed,
            // cached under its own key.
            val key = try {
                var method: Any? = ClassResolver.methodCache[843897544]
                if (method == null) {
                    val owner = ClassResolver.resolve(
                        TextUtils.indexOf("", '0', 0, 0) + 1642,
                        35 - Color.argb(0, 0, 0, 0),
                        ((Process.myTid() shr 22) + 500).toChar()
                    ) as Class<*>
                    val seed: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(seed, seed.toShort(), seed.toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ClassResolver.methodCache[843897544] = method
                }
                (method as Method).invoke(null, keySeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (decodeBytes) {
                // This branch requires a non-null encodedBytes.
                range.count = bytes!!.size
                val result = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    // Bytes are read in reverse order. Kotlin bytes are signed, so bytes above 127
                    // are negative before offset is added.
                    result[range.index] = (table!![bytes[range.count - 1 - range.index] + offset].code - key).toChar()
                    // Nothing in this loop increments range.index. Progress depends on the
                    // reflected method that receives range twice.
                    try {
                        var method: Any? = ClassResolver.methodCache[-1148378032]
                        if (method == null) {
                            val classId = 69 - View.resolveSize(0, 0)
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ClassResolver.resolve(
                                classId,
                                35 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                (52707 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ClassResolver.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // This int-code path runs only when decodeChars is false. Here offset is subtracted
            // from each code rather than added, and the loop advances its own index.
            if (!decodeChars) {
                range.count = codes!!.size
                val result = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    result[range.index] = (table!![codes[range.count - 1 - range.index] - offset].code - key).toChar()
                    range.index++
                }
                out[0] = String(result)
                return
            }
            // The char path also walks its input backwards, subtracts offset from each char code
            // and relies on the reflected call to advance range.index.
            range.count = chars!!.size
            val result = CharArray(range.count)
            range.index = 0
            while (range.index < range.count) {
                result[range.index] = (table!![chars[range.count - 1 - range.index].code - offset].code - key).toChar()
                try {
                    var method: Any? = ClassResolver.methodCache[-1148378032]
                    if (method == null) {
                        method = (ClassResolver.resolve(
                            Color.argb(0, 0, 0, 0) + 69,
                            (Process.myTid() shr 22) + 34,
                            (TextUtils.indexOf("", "", 0, 0) + 52707).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-1148378032] = method
                    }
                    (method as Method).invoke(null, range, range)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the name table; the result is stored in out[0].
        private fun decodeName(seed: Byte, length: Short, start: Int, out: Array<Any?>) {
            // The output has length * 4 + 1 bytes. The first byte is seed * 54 + 67, and each
            // later byte adds the next nameBytes entry, starting at start * 3 + 4.
            var index = start * 3 + 4
            var value = seed * 54 + 67
            val size = length * 4 + 1
            val table = nameBytes
            val result = ByteArray(size)
            // When there is no table, the start value and index each move forward by one step
            // before the loop.
            if (table == null) {
                value += index
                index++
            }
            var pos = 0
            while (true) {
                result[pos] = value.toByte()
                if (++pos == size) {
                    // Each byte is masked to 0–255 before it becomes a char, so negative sums do
                    // not sign-extend.
                    out[0] = String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                value += table!![index]
                index++
            }
        }
    }

    /** The pay-in-store service asks for a device profile: the same as [collectProfile]. */
    override suspend fun doProfile() = collectProfile()

    /**
     * flowStep is only set by the companion init, so step is 58 + 97 = 155 on every call. That
     * value is odd and passes the check, leaving flowParity at 27.
     */
    suspend fun collectProfile() {
        val step = flowStep + 97
        flowParity = step % 128
        if (step % 2 == 0) {
            // Opaque predicate: integer division by zero
            throw ArithmeticException("/ by zero")
        }
        // The date and start time are taken before the session wait, so the reported duration
        // includes awaitSessionId.
        val apiCallDate = Date()
        val startTime = System.currentTimeMillis()
        val sessionLauncher = SessionLauncher()
        val context = AppBootstrap.getAppContext()
        // Suspends until the launcher supplies a session ID for the application context.
        val sessionID = sessionLauncher.awaitSessionId(context)
        val storeArgs = arrayOfNulls<Any>(1)
        // The dispatch call receives dfpSession together with its identity hash code, and its
        // result is used as the SessionStore that saves the new ID.
        storeArgs[0] = dfpSession
        (AccountManager.dispatch(storeArgs, -1303127421, 1303127424, System.identityHashCode(storeArgs[0])) as SessionStore).saveSessionId(sessionID)

        val logArgs = arrayOfNulls<Any>(1)
        logArgs[0] = dfpSession
        // The logged ID is read back through a second dispatch, so it shows what the SessionStore
        // returns after the save.
        ConsoleLogger.logInfo(logTag, "Device Profile completed with DFP Session ID:: ${(AccountManager.dispatch(logArgs, -1303127421, 1303127424, System.identityHashCode(logArgs[0])) as SessionStore).getDfpSessionId()}")
        val metricName = arrayOfNulls<Any>(1)
        // Only encodedBytes and offset affect this call, because codes and chars are passed as
        // null.
        decodeString(null, "", null, 126 - TextUtils.indexOf("", '0', 0), metricName)
        // The duration is wall-clock milliseconds from startTime and is recorded under the API
        // category with the call date.
        AnalyticsTracker.trackMetric(TrackingCategory.API, metricName[0] as String, System.currentTimeMillis() - startTime, apiCallDate)
    }
}
