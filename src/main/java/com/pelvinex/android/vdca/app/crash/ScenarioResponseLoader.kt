/*
 * Serves ValidatePayloadResponse objects from bundled classpath resources instead of a network
 * call, choosing the resource by the VCFTestScenario given at construction. fetchData ignores the
 * request and access token: it resolves one of two resource names through decode, reads the
 * resource as UTF-8, parses it with Gson and wraps it in Result2.Success. decode turns a slice of
 * the companion's char table into a string in two passes, first mapping each char to a long
 * through reflectively found helpers, then narrowing each long back to a char. The helpers are
 * kept in ClassTable.methodCache under fixed keys, and the loop-advancing helper shares one key
 * between both passes.
 */
package com.pelvinex.android.vdca.app.crash

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.payload2.RemoteDataSource
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.runtime.ClassTable
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import kotlin.io.readBytes
import kotlin.text.Charsets
import java.lang.reflect.Method

class ScenarioResponseLoader(scenario: VCFTestScenario): RemoteDataSource {

    /**
     * The lazy only returns the constructor argument, so the getter yields the same scenario on
     * every call.
     */
    private val scenarioLazy = lazy { scenario }
    private val scenario get() = scenarioLazy.value

    override suspend fun fetchData(request: ValidatePayloadRequest, accessToken: String): Result2<ValidatePayloadResponse> {
        // FeatureNotSupported gets its own resource; every other scenario shares the second one.
        return if (scenario == VCFTestScenario.FeatureNotSupported) {
            // Class.getResource resolves a name without a leading slash relative to this class's
            // package and returns null when nothing matches.
            val inputStream = this::class.java.getResource(
                decode(
                    (39169 - TextUtils.indexOf("", '0')).toChar(),
                    TextUtils.lastIndexOf("", '0', 0, 0) + 1,
                    MotionEvent.axisFromString("") + 40
                ).intern()
            )
            // The whole stream is read into memory and decoded as UTF-8 before parsing.
            val json = inputStream?.readBytes()?.toString(Charsets.UTF_8)
            val response: ValidatePayloadResponse = Gson().fromJson(json, ValidatePayloadResponse::class.java)
            // A parsed response is returned as Success; exceptions from reading or parsing
            // propagate to the caller.
            Result2.Success(response)
        } else {
            // Same steps as the other branch; only the decoded resource name differs.
            val inputStream = this::class.java.getResource(
                decode(
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                    TextUtils.indexOf("", '0', 0, 0) + 40,
                    29 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                ).intern()
            )
            val json = inputStream?.readBytes()?.toString(Charsets.UTF_8)
            val response: ValidatePayloadResponse = Gson().fromJson(json, ValidatePayloadResponse::class.java)
            Result2.Success(response)
        }
    }

    companion object {
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Table that decode reads from; each call uses the slice beginning at start with the given
         * length.
         */
        private val encodedChars = charArrayOf()
        /**
         * Passed to the mixing helper for every character of every decode call.
         */
        private const val cipherKey = 8105229781064211966L

        // Runs a reflective call and rethrows the underlying cause of a failure.
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // The helper's own exception is what callers see, not the reflection wrapper; a
                // throwable with no cause is rethrown unchanged.
                throw e.cause ?: e
            }

        // Decodes an entry of the obfuscated string table.
        private fun decode(key: Char, start: Int, length: Int): String {
            // IndexHolder carries the loop index so the advancing helper can change it by
            // reference; both loops depend on that helper to move forward.
            val state = IndexHolder()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                // Reads encodedChars[start + i], so start + length must stay within the table;
                // start 5 with length 3 reads entries 5, 6 and 7.
                val encoded = encodedChars[start + state.index]
                // The first helper maps the char's code to a long.
                val expanded = unwrapped {
                    var method = ClassTable.methodCache.get(982565968)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ClassTable.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 696,
                            34 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            (8571 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(-1, 0, 0), Int::class.java)
                        ClassTable.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                }
                val position = state.index.toLong()
                // The second helper combines that long with the char's position, cipherKey and the
                // key char's code; its result is stored at the same position.
                val mixed = unwrapped {
                    var method = ClassTable.methodCache.get(-1144030592)
                    if (method == null) {
                        val type = ClassTable.loadClass(
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 414,
                            34 - TextUtils.lastIndexOf("", '0'),
                            (32578 - Color.red(0)).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            methodName(-1, 1, 0),
                            Long::class.java,
                            Long::class.java,
                            Long::class.java,
                            Int::class.java
                        )
                        ClassTable.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, expanded, position, cipherKey, key.code) as Long
                }
                values[index] = mixed
                // This helper gets the IndexHolder twice and is the only code in the loop that
                // changes state.index, so it moves the loop on.
                unwrapped {
                    var method = ClassTable.methodCache.get(997724515)
                    if (method == null) {
                        val type = ClassTable.loadClass(
                            1143 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                            (TextUtils.indexOf("", "", 0) + 24942).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(-1, 6, 0), Any::class.java, Any::class.java)
                        ClassTable.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            // Second pass: each long is cut to an Int and then to a Char, keeping the low 16 bits,
            // so 0x10041 becomes 'A'.
            val chars = CharArray(length)
            // Reset because the first loop left the index at length.
            state.index = 0
            while (state.index < length) {
                chars[state.index] = values[state.index].toInt().toChar()
                unwrapped {
                    // Uses the same cache key as the first loop, so the helper loaded there is
                    // reused and the class lookup below only runs if the cache lacks it.
                    var method = ClassTable.methodCache.get(997724515)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ClassTable.loadClass(
                            1143 - Color.red(0),
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                            ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 24942).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(-1, 6, 0), Any::class.java, Any::class.java)
                        ClassTable.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            return String(chars)
        }

        // Builds the name of a reflectively resolved helper method.
        private fun methodName(start: Int, seed: Int, length: Int): String {
            var index = start + 4
            var value = seed + 107
            val table = methodNameBytes
            val size = length * 3 + 1
            val out = ByteArray(size)
            var count = 0
            if (table == null) {
                // With no table, the start value is lowered by the output size before the first
                // byte is written.
                value += -size
            }
            while (true) {
                out[count] = value.toByte()
                count++
                index++
                if (count == size) {
                    // Bytes are widened unsigned, so values above 127 become chars 128 to 255.
                    return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += -table!![index]
            }
        }
    }

}
