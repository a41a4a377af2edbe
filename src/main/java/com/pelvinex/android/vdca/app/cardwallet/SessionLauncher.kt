/*
 * Starts device-profiling sessions in two ways. launch is fire-and-forget and hands a
 * SessionLaunchTask to a Default-dispatcher coroutine. awaitSessionId suspends in the caller and
 * returns the result value. Both log through ConsoleLogger first, then build a ProfilingConfig
 * with buildSessionConfig. On an Exception, both log its message and send a NotificationMessage
 * with an Intent through NotificationHub instead of throwing. Log tags, the intent action and the
 * message text all come from the companion's decode. decode relies on reflected methods held in
 * ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.cardwallet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.profiling.ProfilingConfig
import com.pelvinex.android.vdca.app.profiling.Profiler
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import com.pelvinex.mobileEnablement.utilities.NotificationMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Launches a device-profiling session and stores the resulting session ID.
 */
class SessionLauncher {

    /**
     * Builds the profiling config and starts the session asynchronously.
     *
     * @param context Android context
     */
    fun launch(context: Context) {
        // This log sits outside the try, so a failure here escapes launch instead of reaching the
        // notification path.
        ConsoleLogger.logLong(
            decode(14 - TextUtils.getTrimmedLength(""), "", (101 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte()).intern(),
            decode(24 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), "", (TextUtils.getOffsetBefore("", 0) + 73).toByte()).intern()
        )
        // Only failures raised while building the config or starting the coroutine are caught
        // here; errors thrown later inside the coroutine do not reach this handler.
        try {
            val config = buildSessionConfig(context)
            startSession(config)
        } catch (e: Exception) {
            ConsoleLogger.logLong(
                decode((ViewConfiguration.getLongPressTimeout() shr 16) + 3, "", (74 - TextUtils.indexOf("", '0', 0)).toByte()).intern(),
                "${e.localizedMessage}"
            )
            // Failure is reported as a notification carrying an Intent with a decoded action, so
            // callers learn of it through NotificationHub rather than an exception.
            val intent = Intent(
                decode(28 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), "", (53 - View.resolveSize(0, 0)).toByte()).intern()
            )
            NotificationHub.send(
                NotificationMessage(
                    decode(28 - View.MeasureSpec.makeMeasureSpec(0, 0), "", (53 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()).intern(),
                    intent
                )
            )
        }
    }

    /**
     * Runs the profiling session on a Default-dispatcher coroutine.
     */
    private fun startSession(sessionConfig: ProfilingConfig) {
        val profiler = Profiler()
        val task = SessionLaunchTask(profiler, sessionConfig)
        // A fresh scope is made on each call and not kept, so the job outlives this call and
        // cannot be cancelled from here; the task receives the coroutine's own scope.
        CoroutineScope(Dispatchers.Default).launch { task.runCoroutine(this) }
    }

    /**
     * Constructs a [ProfilingConfig] for this device and environment.
     */
    private fun buildSessionConfig(context: Context): ProfilingConfig {
        // Gives 1 when the environment is configured and 10 otherwise, passed as ProfilingConfig's
        // last argument.
        val envSelection = if (DeviceInfoHelper.isEnvironmentConfigured()) 1 else 10

        // The config combines the context, the app label, a decoded string and the environment
        // selection.
        return ProfilingConfig(
            context,
            AppInfo.getLabel(),
            decode(TextUtils.indexOf("", '0', 0) + 15, "", (ExpandableListView.getPackedPositionGroup(0L) + 58).toByte()).intern(),
            envSelection
        )
    }

    /**
     * Launches a profiling session and suspends until the session ID is available.
     * Returns an empty string on failure.
     */
    suspend fun awaitSessionId(context: Context): String {
        ConsoleLogger.logLong(
            decode(14 - View.getDefaultSize(0, 0), "", ((ViewConfiguration.getFadingEdgeLength() shr 16) + 101).toByte()).intern(),
            decode(24 - (Process.myPid() shr 22), "", (72 - TextUtils.lastIndexOf("", '0')).toByte()).intern()
        )
        // Unlike launch, the profile runs in the caller's coroutine, so await suspends the caller
        // until the result arrives.
        return try {
            val config = buildSessionConfig(context)
            val profiler = Profiler()
            val result = profiler.profileAsync(config).await()
            // cpuTime and minVolume only feed the decode arguments for the log tag.
            val cpuTime = Process.getElapsedCpuTime()
            val minVolume = AudioTrack.getMinVolume()
            val tag = decode(15 - cpuTime.sign, "", (signOf(minVolume) + 101).toByte()).intern()
            ConsoleLogger.logLong(tag, "${result.profilingStatus.profilingStatusCode}${result.resultValue}")
            // The same value that was just logged is returned as the session ID.
            result.resultValue
        } catch (e: Exception) {
            ConsoleLogger.logLong(
                decode(Color.rgb(0, 0, 0) + 16777219, "", (Process.getGidForName("") + 76).toByte()).intern(),
                "${e.localizedMessage}"
            )
            // actionLength and packedChild only feed the decode arguments for the intent action.
            val actionLength = 28 - ExpandableListView.getPackedPositionType(0L)
            val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val intent = Intent(decode(actionLength, "", (packedChild.sign + 54).toByte()).intern())
            // After the notification is sent, the empty string returned below tells the caller
            // that the session failed.
            NotificationHub.send(
                NotificationMessage(
                    decode(28 - (ViewConfiguration.getDoubleTapTimeout() shr 16), "", (View.MeasureSpec.getMode(0) + 53).toByte()).intern(),
                    intent
                )
            )
            ""
        }
    }

    /**
     * Holds the table, the column seed and the name bytes that decode and methodName only read.
     */
    private companion object {
        /** Substitution table used by [decode]; mapped reflectively before use. */
        private val alphabet = charArrayOf()
        /**
         * Mapped by the same reflected method as the table chars; the resulting char code becomes
         * the column count.
         */
        private const val TABLE_WIDTH_SEED = '\uf4e9'
        private val methodNameBytes = byteArrayOf()

        /**
         * Decodes an obfuscated string: characters are handled in pairs against a
         * reflectively mapped substitution table, then each result char is XOR-masked.
         */
        private fun decode(length: Int, encoded: String, key: Byte): String {
            // An empty encoded string returns at once, before any reflective lookup or table
            // build.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            val state = CipherState()
            // table mirrors alphabet one char at a time, each mapped through a reflected
            // int-to-char method.
            val table = CharArray(alphabet.size)
            for (index in alphabet.indices) {
                table[index] = unwrapped {
                    // The cached lookup is shared with the column count below, so whichever block
                    // runs first stores the Method and the other reuses it.
                    cachedMethod(-1245877677) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cpuTime = Process.getElapsedCpuTime()
                        (ReflectionCache.loadClass(
                            935 - ExpandableListView.getPackedPositionGroup(0L),
                            zoomTimeout.sign + 34,
                            (1 - cpuTime.sign).toChar()
                        ) as Class<*>).getMethod(
                            methodName(0, 0, methodNameBytes.size.toByte().toInt()),
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, alphabet[index].code) as Char
                }
            }
            // Because the id matches the table loop, this lookup block runs only if the loop never
            // did; the result's char code is the row width used for all cell indexes.
            val columns = unwrapped {
                cachedMethod(-1245877677) {
                    val minVolume = AudioTrack.getMinVolume()
                    (ReflectionCache.loadClass(
                        MotionEvent.axisFromString("") + 936,
                        signOf(minVolume) + 35,
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 0, methodNameBytes.size.toByte().toInt()),
                        Int::class.javaPrimitiveType
                    )
                }.invoke(null, TABLE_WIDTH_SEED.code) as Char
            }.code

            // An odd length decodes its last char alone by subtracting key; for length 5,
            // result[4] = source[4] - key and the pairs are (0,1) and (2,3).
            val result = CharArray(length)
            val pairLength: Int
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (source[pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            // With pairLength 0 the pair loop is skipped, leaving at most the odd trailing char.
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.first = source[state.index]
                    state.second = source[state.index + 1]
                    // Equal chars in a pair are each shifted back by key without touching the
                    // table.
                    if (state.first == state.second) {
                        result[state.index] = (state.first - key.toInt()).toChar()
                        result[state.index + 1] = (state.second - key.toInt()).toChar()
                    } else {
                        // The branches below read state's row and column fields, and nothing
                        // earlier in this method sets them, so they come from the reflected calls
                        // on state.
                        val located = unwrapped {
                            cachedMethod(811414467) {
                                (ReflectionCache.loadClass(
                                    Gravity.getAbsoluteGravity(0, 0) + 449,
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 42,
                                    (TextUtils.indexOf("", '0', 0, 0) + 21037).toChar()
                                ) as Class<*>).getMethod(
                                    methodName(0, 0, 1),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                            }.invoke(
                                null,
                                state, state, columns, state, state, columns,
                                state, state, columns, state, state, columns, state
                            ) as Int
                        }
                        // When the returned value equals secondColumn, the first cell comes from
                        // another reflected call and the second is row-major; for example, row 2,
                        // column 3 with 5 columns gives 13.
                        if (located == state.secondColumn) {
                            val firstCell = unwrapped {
                                cachedMethod(-2055731456) {
                                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    (ReflectionCache.loadClass(
                                        1535 - KeyEvent.normalizeMetaState(0),
                                        packedGroup.sign + 35,
                                        (48 - AndroidCharacter.getMirror('0').code).toChar()
                                    ) as Class<*>).getMethod(
                                        methodName(0, 0, 0),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                }.invoke(
                                    null,
                                    state, state, columns, columns, state, state,
                                    columns, columns, state, columns, state
                                ) as Int
                            }
                            val secondCell = state.secondRow * columns + state.secondColumn
                            result[state.index] = table[firstCell]
                            result[state.index + 1] = table[secondCell]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + columns - 1) % columns
                            state.secondColumn = (state.secondColumn + columns - 1) % columns
                            val firstCell = state.firstRow * columns + state.firstColumn
                            val secondCell = state.secondRow * columns + state.secondColumn
                            result[state.index] = table[firstCell]
                            result[state.index + 1] = table[secondCell]
                        } else {
                            val firstCell = state.firstRow * columns + state.secondColumn
                            val secondCell = state.secondRow * columns + state.firstColumn
                            result[state.index] = table[firstCell]
                            result[state.index + 1] = table[secondCell]
                        }
                    }
                    // Advances one whole pair, so the loop ends exactly at pairLength, which is
                    // always even.
                    state.index += 2
                }
            }
            // The mask is applied after pair decoding, so it covers both the paired chars and any
            // odd trailing char.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            return String(result)
        }

        /** Rebuilds a reflective method name from [methodNameBytes]. */
        private fun methodName(first: Int, second: Int, third: Int): String {
            // With first 0 the array has one byte, so value (111 - 2 * third) is stored once and
            // the method returns before reading methodNameBytes.
            var index = 3 - second * 2
            val doubled = first * 2
            var value = 111 - third * 2
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            while (true) {
                out[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes one char in the range 0..255.
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                position++
                value += methodNameBytes[index]
            }
        }
    }
}

/** Returns the method cached under [id], resolving and caching it on first use. */
private inline fun cachedMethod(id: Int, lookup: () -> Method): Method {
    // The resolved Method is stored under id, so later calls with that id skip lookup until the
    // cache drops it.
    var method: Any? = ReflectionCache.methodCache.get(id)
    if (method == null) {
        method = lookup()
        ReflectionCache.methodCache.put(id, method)
    }
    return method as Method
}

/** Runs [block], rethrowing the cause of a failure when it has one. */
private inline fun <T> unwrapped(block: () -> T): T =
    try {
        // Failures inside a reflective call arrive wrapped; the cause is rethrown so callers see
        // the target's exception.
        block()
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

/**
 * Returns the sign as -1, 0 or 1; NaN fails both tests and gives -1.
 */
private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1
