/*
 * Defines the reset-password navigation destination as a singleton whose composable content shows
 * ResetPasswordScreen. Kotlin initializes the object in declaration order: first the key fields,
 * then init, which loads the numeric keys, and then baseRoute. So decryptString only runs after
 * the keys are set. decryptString builds its output one char at a time, calling helper methods
 * that are found by reflection and cached in ReflectionCache.methods, with decodeBytes producing
 * the helper names from keyBytes. If the decoded route is empty, the route comes from a string
 * resource instead.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.PointF
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.DestinationScopeWithNoDependencies
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.reset_password.ResetPasswordScreen
import java.lang.reflect.Method

object ResetPasswordScreenDestination : DirectionDestination {
    /**
     * Byte source that decodeBytes reads at offsets after its start argument; decodeBytes handles
     * a null value on a separate path.
     */
    private var keyBytes: ByteArray? = byteArrayOf()
    /**
     * keyLong, keyInt and keyChar keep their default values until initStaticValues runs, and they
     * are read only in decryptString's final XOR.
     */
    private var keyLong: Long = 0
    private var keyInt: Int = 0
    private var keyChar: Char = '\u0000'

    /**
     * This block must stay above baseRoute, because object initializers run in declaration order;
     * moved below, decryptString would read the default key values.
     */
    init {
        initStaticValues()
    }

    /**
     * Route's unique id.
     */
    override val baseRoute: String = run {
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // The sign of degrees (-1, 0 or 1) is added to the base constant, and decryptString then
        // adds the result to table[2].
        val shift = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1532800192
        val mask = (-1 - Process.getGidForName("")).toChar()
        val decoded = arrayOfNulls<Any>(1)
        // The result comes back through decoded[0]; when it is empty, ifEmpty falls back to the
        // login_route_reset_password resource, which needs AppBootstrap's app context during
        // object initialization.
        decryptString("", shift, "", mask, "", decoded)
        (decoded[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_reset_password) }
    }

    /**
     * Route of this destination, the same as [baseRoute].
     */
    override val route: String = baseRoute

    /**
     * Returns the singleton itself as the Direction.
     */
    fun invoke(): Direction = this

    /**
     * Composable content of the destination.
     */
    @Composable
    override fun DestinationScope<Unit>.Content() {
        val navigator = destinationsNavigator
        // Unchecked cast: a scope of any other type fails with ClassCastException during
        // composition.
        val dependencies = this as DestinationScopeWithNoDependencies<Unit>
        // The screen gets the navigator for forward moves and a String-typed result navigator for
        // sending a value back to the previous destination.
        ResetPasswordScreen(
            navigator,
            dependencies.resultBackNavigator<String>()
        )
    }

    /**
     * Called only from init; decryptString never uses these literals directly, only after XOR with
     * a shared 64-bit constant.
     */
    private fun initStaticValues() {
        keyLong = -2182031875703340759L
        keyInt = -449360843
        keyChar = '\u4c35'
    }

    /**
     * Decodes an obfuscated string into result[0], using reflectively resolved helpers.
     */
    private fun decryptString(keySource: String, shift: Int, tableSource: String, keyMask: Char, data: String, result: Array<Any?>) {
        // Empty data returns before any indexing, so keySource and tableSource may be empty in
        // that case.
        if (data == "") { result[0] = ""; return }
        val dataChars = data.toCharArray()
        val tableChars = tableSource.toCharArray()
        val keyChars = keySource.toCharArray()
        val state = DecodeState3()
        val key = keyChars.copyOf()
        val table = tableChars.copyOf()
        // For non-empty data, keySource needs at least four chars (key is read at index % 4) and
        // tableSource at least three, or these writes and reads throw.
        key[0] = (key[0].code xor keyMask.code).toChar()
        table[2] = (table[2].code + shift).toChar()
        val decoded = CharArray(dataChars.size)
        state.index = 0
        while (state.index < dataChars.size) {
            try {
                // Each helper Method is resolved only on a cache miss and stored under a fixed int
                // key, so later characters and later calls skip both class loading and
                // decodeBytes.
                var indexMethod = ReflectionCache.methods[-134573372]
                if (indexMethod == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    val owner = ReflectionCache.loadClass(
                        TextUtils.getOffsetAfter("", 0) + 1890,
                        35 - (ViewConfiguration.getTouchSlop() shr 8),
                        ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 633).toChar()
                    ) as Class<*>
                    val start: Byte = -1
                    val seed = (start + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(start.toShort(), seed.toInt(), seed.toInt(), name)
                    indexMethod = owner.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.methods[-134573372] = indexMethod
                }
                // tableIndex and rowIndex are computed by helpers from state and must fall inside
                // the bounds of table and key.
                val tableIndex = (indexMethod as Method).invoke(null, state) as Int

                var rowMethod = ReflectionCache.methods[1197667147]
                if (rowMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0', 0, 0) + 313,
                        34 - View.resolveSize(0, 0),
                        (KeyEvent.normalizeMetaState(0) + 27612).toChar()
                    ) as Class<*>
                    val start: Byte = -1
                    val seed = (start + 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(start.toShort(), seed.toInt(), seed - 2, name)
                    rowMethod = owner.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.methods[1197667147] = rowMethod
                }
                val rowIndex = (rowMethod as Method).invoke(null, state) as Int

                // The key is read cyclically, so at index 5 this uses key[1].
                val mixed = key[state.index % 4].code * 32718
                val tableChar = table[tableIndex]
                var updateMethod = ReflectionCache.methods[326162110]
                if (updateMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        1108 - TextUtils.getOffsetBefore("", 0),
                        35 - TextUtils.getCapsMode("", 0, 0),
                        (KeyEvent.getModifierMetaStateMask().toByte() + 42736).toChar()
                    ) as Class<*>
                    val start: Byte = -1
                    val seed = (-start).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(start.toShort(), seed.toInt(), seed - 1, name)
                    updateMethod = owner.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[326162110] = updateMethod
                }
                (updateMethod as Method).invoke(null, state, mixed, tableChar.code)

                val rowMixed = key[rowIndex].code * 32718
                val rowChar = table[tableIndex]
                var combineMethod = ReflectionCache.methods[115901644]
                if (combineMethod == null) {
                    combineMethod = (ReflectionCache.loadClass(
                        View.MeasureSpec.getSize(0) + 103,
                        34 - TextUtils.lastIndexOf("", '0', 0),
                        TextUtils.getOffsetAfter("", 0).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[115901644] = combineMethod
                }
                val combined = (combineMethod as Method).invoke(null, rowMixed, rowChar.code) as Char

                // Writing table and key at rowIndex carries state forward, so each output char
                // depends on every earlier step and chars cannot be produced out of order.
                table[rowIndex] = combined
                key[rowIndex] = state.value
                // Each output char is the XOR of the updated key char, the input char and the
                // three key fields, each unmasked with the same constant; toInt().toChar() keeps
                // only the low 16 bits.
                decoded[state.index] = (key[rowIndex].code.toLong() xor
                        dataChars[state.index].code.toLong() xor
                        (keyLong xor 0xc2ea5de2e5374c35uL.toLong()) xor
                        (keyInt.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor
                        (keyChar.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong()
                        ).toInt().toChar()
                state.index++
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the helpers, so rethrowing the cause
                // surfaces the helper's own exception.
                throw e.cause ?: e
            }
        }
        result[0] = String(decoded)
    }

    /**
     * Decodes a method name from [keyBytes] into result[0].
     */
    private fun decodeBytes(start: Short, seed: Int, lengthFactor: Int, result: Array<Any?>) {
        // The output length is 1 - 4 × lengthFactor, so lengthFactor must be 0 or negative; for
        // example, -1 gives a 5-byte name.
        val scaled = lengthFactor * 4
        var current = seed + 117
        val bytes = keyBytes
        var position = start + 4
        val out = ByteArray(1 - scaled)
        val last = 0 - scaled
        var count = 0
        // Without keyBytes, the first byte is derived from position and last instead of from seed.
        if (bytes == null) {
            current = position + -last
        }
        // Each pass stores current and stops after writing index last; otherwise it subtracts the
        // next keyBytes entry, starting at start + 5.
        while (true) {
            out[count] = current.toByte()
            position++
            if (count == last) {
                // Each byte is read as an unsigned value from 0 to 255 and becomes one char.
                result[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                return
            }
            val next = bytes!![position]
            count++
            current += -next
        }
    }
}
