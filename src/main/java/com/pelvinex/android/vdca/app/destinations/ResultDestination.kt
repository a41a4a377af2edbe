/*
 * Defines the navigation destination that shows ChangeEmailScreen and sends a String result back
 * to the screen that opened it. Its route is computed once, when the object is first used: the
 * init block prepares the decode table and seed, runs decryptString, and falls back to a string
 * resource if the result is empty. decryptString turns each character into a Long through helper
 * methods that it finds by reflection and keeps in ReflectionCache, and those helpers also move
 * through a shared DecodeState4. Content then builds the screen from the destination scope.
 */
package com.pelvinex.android.vdca.app.destinations

import android.os.Process
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.DestinationScopeWithNoDependencies
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.changeemail.ChangeEmailScreen
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import kotlin.math.sign

object ResultDestination : UnitDestinationSpec {

    /**
     * Stays null until initDecodeTable runs, and decodeBytes takes a separate branch while it is
     * null.
     */
    private var decodeTable: ByteArray? = null
    private var cipherSeed: Long = 0L
    private val baseRouteValue: String
    private val routeValue: String

    init {
        initDecodeTable()
        initCipherSeed()
        val out = arrayOfNulls<Any>(1)
        decryptString("", 53147 - (KeyEvent.getMaxKeyCode() shr 16), out)
        baseRouteValue = (out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.enroll_route_change_email) }
        routeValue = baseRoute
    }

    fun asDirection(): Direction {
        // This is an unchecked downcast that succeeds only if the spec type implements Direction;
        // otherwise it throws ClassCastException.
        return this as Direction
    }

    override val baseRoute: String
        get() = baseRouteValue

    override val route: String
        get() = routeValue

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val navigator = destinationsNavigator
        // The scope must actually be a DestinationScopeWithNoDependencies, or the cast throws
        // before the screen is composed.
        val dependencies = this as DestinationScopeWithNoDependencies<Unit>
        // ChangeEmailScreen uses this navigator to pop back and deliver a String result to the
        // caller.
        val resultNavigator: ResultBackNavigator<String> = dependencies.resultBackNavigator<String>()
        ChangeEmailScreen(navigator, resultNavigator)
    }

    // Decodes an obfuscated string through helper methods that are resolved reflectively and cached.
    private fun decryptString(encoded: String?, key: Int, out: Array<Any?>) {
        val chars = encoded?.toCharArray()
        val decodeState = DecodeState4()
        decodeState.key = key
        // A null encoded value fails here with a NullPointerException.
        val length = chars!!.size
        val decoded = LongArray(length)
        decodeState.index = 0
        // The loop body never advances index itself; it progresses only because the second helper
        // receives decodeState and is expected to move it forward.
        while (decodeState.index < chars.size) {
            val index = decodeState.index
            val current = chars[decodeState.index]
            val value = try {
                // The first call resolves the helper class and method name and stores the Method
                // under this key, so later characters skip the reflective lookup.
                var method: Any? = ReflectionCache.methodCache.get(-1316029800)
                if (method == null) {
                    val helperClass = ReflectionCache.lookupClass(
                        312 - View.MeasureSpec.getMode(0),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 34,
                        (27612 - TextUtils.getOffsetAfter("", 0)).toChar()
                    ) as Class<*>
                    val flag: Byte = 0
                    val offset: Byte = flag
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(flag, offset.toInt(), offset.toShort(), name)
                    method = helperClass.getMethod(name[0] as String, Int::class.java, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1316029800, method)
                }
                (method as Method).invoke(null, current.code, decodeState, decodeState) as Long
            } catch (thrown: Throwable) {
                // Method.invoke wraps the helper's exceptions in InvocationTargetException, so
                // rethrowing the cause surfaces the original error.
                throw thrown.cause ?: thrown
            }
            // The helper's Long is masked with cipherSeed, so the result depends on initCipherSeed
            // having run first.
            decoded[index] = value xor (cipherSeed xor 0x9c04dede05516d4L)
            try {
                // This key is shared with the second loop, so whichever loop reaches it first
                // fills the cache for both.
                var method: Any? = ReflectionCache.methodCache.get(-1786619497)
                if (method == null) {
                    val helperClass = ReflectionCache.lookupClass(
                        1854 - KeyEvent.getModifierMetaStateMask().toByte(),
                        Process.getElapsedCpuTime().sign + 34,
                        (TextUtils.lastIndexOf("", '0') + 27147).toChar()
                    ) as Class<*>
                    val flag: Byte = 1
                    val offset = (flag - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(flag, offset.toInt(), offset.toShort(), name)
                    method = helperClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, method)
                }
                (method as Method).invoke(null, decodeState, decodeState)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }
        val result = CharArray(length)
        decodeState.index = 0
        while (decodeState.index < chars.size) {
            // toInt().toChar() keeps only the low 16 bits of each decoded Long.
            result[decodeState.index] = decoded[decodeState.index].toInt().toChar()
            try {
                var method: Any? = ReflectionCache.methodCache.get(-1786619497)
                if (method == null) {
                    val helperClass = ReflectionCache.lookupClass(
                        (ViewConfiguration.getTapTimeout() shr 16) + 1855,
                        View.resolveSize(0, 0) + 35,
                        (ExpandableListView.getPackedPositionForGroup(0).sign + 27146).toChar()
                    ) as Class<*>
                    val flag: Byte = 1
                    val offset = (flag - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(flag, offset.toInt(), offset.toShort(), name)
                    method = helperClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, method)
                }
                (method as Method).invoke(null, decodeState, decodeState)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }
        out[0] = String(result)
    }

    private fun initCipherSeed() {
        cipherSeed = 4998217781997037564L
    }

    /**
     * This builds a string of 1 - 3*second bytes. It starts from a value derived from first and
     * subtracts successive table bytes. With second = 0, as in every call here, count is 0 and the
     * array holds one byte, so the loop returns after the first write and never reads the table.
     * Any second of 1 or more makes the size negative and throws NegativeArraySizeException.
     */
    private fun decodeBytes(first: Byte, second: Int, third: Short, out: Array<Any?>) {
        val count = second * 3
        var tableIndex = 4 - third * 2
        var value = 105 - first * 3
        val table = decodeTable
        val bytes = ByteArray(1 - count)
        val last = 0 - count
        var position: Int
        // A null table only shifts the start value and index; any step past the first byte would
        // then fail on table!!.
        if (table == null) {
            value += -tableIndex
            tableIndex++
            position = 0
        } else {
            position = 0
        }
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                // Each byte becomes one char with a zero high byte.
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            // This throws ArrayIndexOutOfBounds if tableIndex passes the table's end.
            val next = table!![tableIndex]
            position++
            value += -next
            tableIndex++
        }
    }

    private fun initDecodeTable() {
        // This must be non-null before decodeBytes reads past its first byte.
        decodeTable = byteArrayOf()
    }
}
