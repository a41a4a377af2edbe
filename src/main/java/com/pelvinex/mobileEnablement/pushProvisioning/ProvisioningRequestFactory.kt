/*
 * Chooses which push provisioning service to build for an observer and an optional request.
 * createRequest picks the controller family or the handler family by a flag. It passes a scenario
 * built from the request only when matchesEnvironment holds, and that check compares the SDK
 * environment name with a string produced by decodeString. decodeString runs each character
 * through mixChar and advance. Those two look up static helper methods by reflection and keep them
 * in ReflectionCache.methodCache under fixed keys, so later calls skip the lookup.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.flags.Flags
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning2.PushProvisioningController
import com.pelvinex.android.vdca.app.provisioning2.PushProvisioningHandler
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.wallet2.ProvisioningScenario
import com.pelvinex.mobileEnablement.pushProvisioning.ValidationMessages as ProvisioningRequest
import java.lang.reflect.Method

object ProvisioningRequestFactory {

    // Seed mixed into every decoded character
    private const val DECODE_SEED = -604446637917153478L

    // Byte table from which the reflective helper method names are built
    private val nameTable = byteArrayOf()

    fun createRequest(observer: ProvisioningObserver, request: ProvisioningRequest? = null): ProvisioningService {
        HttpLogger.log("request is $request")
        // A null request never matches, so it always gets the observer-only constructor of
        // whichever type the flag selects.
        return if (Flags.ENABLED) {
            if (request.matchesEnvironment())
                PushProvisioningController(ProvisioningScenario.createScenario(request, observer), request)
            else
                PushProvisioningController(observer)
        } else {
            if (request.matchesEnvironment())
                PushProvisioningHandler(ProvisioningScenario.createScenario(request, observer), request)
            else
                PushProvisioningHandler(observer)
        }
    }

    private fun ProvisioningRequest?.matchesEnvironment(): Boolean {
        // Both sides are lowercased, so case is ignored. The key is 2220 plus the sign of the
        // thread CPU time against -1, so any time above -1 gives a key of 2221.
        return this != null && SdkFacade.handler.environmentName.lowercase() ==
                decodeString("", compareSign(SystemClock.currentThreadTimeMillis(), -1L) + 2220).intern().lowercase()
    }

    // Decodes an obfuscated string; every character passes through reflectively loaded helpers
    private fun decodeString(encoded: String, key: Int): String {
        // DecodeState4 carries the key and the index shared with the reflective helpers. Each loop
        // ends only if advance moves state.index forward, because the loop body never changes it.
        val chars = encoded.toCharArray()
        val state = DecodeState4()
        state.key = key
        val mixed = LongArray(chars.size)
        state.index = 0
        while (state.index < chars.size) {
            // The index is read before mixChar runs, so the result is stored in the slot of the
            // character just mixed, even if the helper changes the state.
            val position = state.index
            val value = mixChar(chars[state.index].code, state)
            // Each mixed value is XORed with a constant derived from DECODE_SEED before it is
            // stored.
            mixed[position] = value xor (DECODE_SEED xor 0x9c04dede05516d4L)
            advance(state) {
                ReflectionCache.loadClass(
                    Color.blue(0) + 1855,
                    KeyEvent.normalizeMetaState(0) + 35,
                    (Drawable.resolveOpacity(0, 0) + 27146).toChar()
                )
            }
        }
        val result = CharArray(chars.size)
        // The index is reset because the first pass leaves it at the end; toInt().toChar() keeps
        // only the low 16 bits of each mixed long.
        state.index = 0
        while (state.index < chars.size) {
            result[state.index] = mixed[state.index].toInt().toChar()
            // This lambda runs only when no method is cached under the advance key, so after the
            // first lookup its arguments are never evaluated.
            advance(state) {
                ReflectionCache.loadClass(
                    1856 - compareSign(SystemClock.elapsedRealtimeNanos(), 0L),
                    Process.getGidForName("") + 36,
                    (27147 - compareSign(SystemClock.elapsedRealtime(), 0L)).toChar()
                )
            }
        }
        return String(result)
    }

    private fun mixChar(code: Int, state: DecodeState4): Long {
        try {
            var method = ReflectionCache.methodCache[-1316029800] as Method?
            if (method == null) {
                val minVolume = AudioTrack.getMinVolume()
                // The volume sign of 1, 0 or -1 makes the second loader argument 33, 34 or 35.
                val volumeSign = if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1
                val owner = ReflectionCache.loadClass(
                    ExpandableListView.getPackedPositionGroup(0L) + 312,
                    34 - volumeSign,
                    (TextUtils.indexOf("", '0') + 27613).toChar()
                ) as Class<*>
                method = owner.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-1316029800] = method
            }
            // The helper is called statically with a null receiver, gets the state twice, and must
            // return a boxed Long.
            return method.invoke(null, code, state, state) as Long
        } catch (e: Throwable) {
            // Rethrowing the cause unwraps reflective wrapper exceptions so callers see the
            // helper's own error; exceptions without a cause propagate unchanged.
            throw e.cause ?: e
        }
    }

    // Moves the decoder state on to the next character
    private fun advance(state: DecodeState4, loadOwner: () -> Any?) {
        try {
            var method = ReflectionCache.methodCache[-1786619497] as Method?
            if (method == null) {
                // loadOwner is evaluated only on a cache miss, so its class lookup runs once per
                // cache lifetime.
                val owner = loadOwner() as Class<*>
                method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-1786619497] = method
            }
            method.invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun methodName(first: Int, second: Int, third: Int): String {
        // Example: methodName(0, 0, 0) gives offset 4, value 102 and length 1. One byte is stored,
        // then the method returns, so nameTable is never read.
        var offset = 4 - third * 3
        var value = second * 3 + 102
        val length = first * 2 + 1
        val bytes = ByteArray(length)
        var index = 0
        while (true) {
            bytes[index++] = value.toByte()
            if (index == length) {
                // Masking with 0xff maps negative bytes to chars 128 to 255 rather than to
                // sign-extended values.
                return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
            }
            // Each further byte adds the next table delta; this is reached only when length is
            // greater than 1.
            value += nameTable[offset++]
        }
    }

    /**
     * The result is the sign of value minus other without subtracting, so it cannot overflow; for
     * example (5, 0) gives 1.
     */
    private fun compareSign(value: Long, other: Long): Int =
        if (value < other) -1 else if (value == other) 0 else 1

}
