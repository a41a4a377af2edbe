/*
 * Dispatches on mode to one of three ProvisioningController callbacks after an activity result. A
 * mode of -1 forwards every stored value to onActivityResultOk, 0 logs a decoded string and then
 * calls onActivityResultCanceled, and any other value calls onActivityResultElse. The companion's
 * decode walks its data one char at a time and keeps its position in a DecodeState3. On each pass
 * it calls four helper methods found by reflection, each cached in DynamicLoader.methodCache under
 * a fixed integer key after its first lookup. decodeName builds the names of three of those
 * helpers from nameBytes.
 */
package com.pelvinex.android.vdca.app.provisioning

import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.DynamicLoader
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlin.math.sign

// Runs the provisioning step selected by mode.
internal class ProvisionFlowCoroutine(
    private var mode: Int,
    private val owner: ProvisioningController,
    private val confirmed: Boolean,
    private val flagged: Boolean,
    private val intent: Intent?,
    private val token: VPToken?,
    private val fallbackToken: VPToken?,
    private val request: PushProvisioningModels.EventType,
    private val message: String
) {

    /**
     * Only mode picks the branch. The other fields are passed straight to the chosen callback.
     */
    suspend fun execute() {
        when (mode) {
            -1 -> {
                owner.onActivityResultOk(
                    confirmed, flagged, intent, token,
                    fallbackToken, request, message
                )
                return
            }
            // The log text is built before the callback, so an exception from decode or
            // HttpLogger.log leaves onActivityResultCanceled uncalled.
            0 -> {
                HttpLogger.log(
                    decode(
                        "",
                        ExpandableListView.getPackedPositionGroup(0L),
                        "\u0000\u0000\u0000\u0000",
                        ((ViewConfiguration.getJumpTapTimeout() shr 16) + 47520).toChar(),
                        ""
                    ).intern()
                )
                owner.onActivityResultCanceled(confirmed, flagged, token, request)
                return
            }
            else -> owner.onActivityResultElse(token, request)
        }
    }

    companion object {
        /**
         * These seeds never reach the output directly. Each is XORed with XOR_MASK where it is
         * used.
         */
        private const val SEED_KEY = -4401602456711640011L
        private const val SEED_INT = -449360843
        private const val SEED_CHAR = '\u11e6'

        // 0xc2ea5de2e5374c35 as a signed long
        private const val XOR_MASK = -0x3d15a21d1ac8b3cbL

        /**
         * decodeName reads this array from index start*2+3 onward, and nameBytes[0] also supplies
         * the offset and start for the first helper's name.
         */
        private val nameBytes = byteArrayOf()

        // Decodes an obfuscated string; the step functions are resolved by reflection and cached.
        private fun decode(key: String, shift: Int, table: String, mask: Char, data: String): String {
            val dataChars = data.toCharArray()
            val keyChars = key.toCharArray()
            val tableChars = table.toCharArray()
            val state = DecodeState3()
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            tableChars[2] = tableChars[2] + shift.toChar().code
            val result = CharArray(dataChars.size)
            // state.index is both the loop counter and the output position, and it advances only
            // after a pass completes.
            state.index = 0
            while (state.index < dataChars.size) {
                try {
                    // The first lookup loads the class through DynamicLoader.loadClass from three
                    // computed arguments and stores the Method under this key for reuse.
                    var tableIndexMethod = DynamicLoader.methodCache[-134573372]
                    if (tableIndexMethod == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = DynamicLoader.loadClass(
                            1890 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            36 - elapsedRealtime.sign,
                            (TextUtils.indexOf("", '0') + 634).toChar()
                        ) as Class<*>
                        val first = nameBytes[0]
                        tableIndexMethod = type.getMethod(
                            decodeName(0, first.toInt(), (first - 2).toByte().toInt()),
                            Any::class.java
                        )
                        DynamicLoader.methodCache[-134573372] = tableIndexMethod
                    }
                    // The helper is invoked statically with a null receiver and state as its only
                    // argument. Its Int result indexes tableChars.
                    val tableIndex = (tableIndexMethod as Method).invoke(null, state) as Int

                    var keyIndexMethod = DynamicLoader.methodCache[1197667147]
                    if (keyIndexMethod == null) {
                        val type = DynamicLoader.loadClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 312,
                            TextUtils.getCapsMode("", 0, 0) + 34,
                            (27611 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        keyIndexMethod = type.getMethod(decodeName(0, 0, 0), Any::class.java)
                        DynamicLoader.methodCache[1197667147] = keyIndexMethod
                    }
                    // keyIndex indexes both keyChars and tableChars below, so it must fit within
                    // both arrays.
                    val keyIndex = (keyIndexMethod as Method).invoke(null, state) as Int

                    // Using index % 4 reads the key cyclically over its first four chars, so key
                    // needs at least four chars once index reaches 3.
                    val keyProduct = keyChars[state.index % 4].code * 32718
                    val tableChar = tableChars[tableIndex]
                    var stepMethod = DynamicLoader.methodCache[326162110]
                    if (stepMethod == null) {
                        val type = DynamicLoader.loadClass(
                            1108 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            35 - KeyEvent.getDeadChar(0, 0),
                            (42735 - View.MeasureSpec.getSize(0)).toChar()
                        ) as Class<*>
                        stepMethod = type.getMethod(
                            decodeName(0, 1, 0),
                            Any::class.java,
                            Int::class.java,
                            Int::class.java
                        )
                        DynamicLoader.methodCache[326162110] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, state, keyProduct, tableChar.code)

                    val mixProduct = keyChars[keyIndex].code * 32718
                    val mixChar = tableChars[tableIndex]
                    var mixMethod = DynamicLoader.methodCache[115901644]
                    if (mixMethod == null) {
                        val first = 103 - TextUtils.getTrimmedLength("")
                        val second = TextUtils.indexOf("", "", 0, 0) + 35
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        mixMethod = (DynamicLoader.loadClass(
                            first,
                            second,
                            packedPositionForGroup.sign.toChar()
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                        DynamicLoader.methodCache[115901644] = mixMethod
                    }
                    // The mixed value replaces the table entry at keyIndex rather than at
                    // tableIndex, so later passes read an altered table.
                    tableChars[keyIndex] = (mixMethod as Method).invoke(null, mixProduct, mixChar.code) as Char

                    // The key entry at keyIndex takes state.current as left by the helper calls
                    // above, so the XOR below uses the updated key char.
                    keyChars[keyIndex] = state.current
                    val position = state.index
                    // The operands are widened to Long and XORed. The toInt().toChar() at the end
                    // then keeps only the low 16 bits as the output char.
                    val mixed = dataChars[state.index].code.toLong() xor
                        keyChars[keyIndex].code.toLong() xor
                        (SEED_KEY xor XOR_MASK)
                    result[position] = ((SEED_INT.toLong() xor XOR_MASK).toInt().toLong() xor
                        mixed xor
                        (SEED_CHAR.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception, and any other
                    // throwable is rethrown as it is.
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // Builds a method name from nameBytes.
        private fun decodeName(count: Int, offset: Int, start: Int): String {
            // Returns count*4+1 chars. The first is 119 - offset, and each later one adds the next
            // nameBytes entry to the running value, starting at start*2+3. For example, count 0
            // returns one char without reading nameBytes, while count 1 with start 0 reads
            // nameBytes[3] to nameBytes[6].
            var position = start * 2 + 3
            val last = count * 4
            var value = 119 - offset
            val bytes = ByteArray(last + 1)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // The 0xff mask maps each byte to a char from 0 to 255, so a negative byte
                    // becomes a high char rather than a negative code.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                value += nameBytes[position]
                position++
            }
        }
    }
}
