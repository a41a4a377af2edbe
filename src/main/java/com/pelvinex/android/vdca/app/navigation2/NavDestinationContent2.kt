/*
 * Renders one navigation destination: when called with an AnimatedContentScope, a
 * NavBackStackEntry, a Composer and change flags, it emits a Compose column layout node whose only
 * child is EmptyStateScreen, given the controller, item model and back listener passed to the
 * constructor. Labels for the trace event and the source-information markers are built at runtime
 * by decodeString, which reads charTable and calls helper methods found by reflection. decodeName
 * builds those helpers' method names, and ReflectionCache.methodCache stores each Method under an
 * integer key, so the lookup runs only once per key. Counters in the companion object are updated
 * modulo 128 on each call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.pelvinex.android.vdca.app.navigation2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.navigation3.EmptyStateScreen
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import kotlin.jvm.functions.Function4

/**
 * Implements Function4, so an instance can be passed wherever a composable lambda taking scope,
 * back stack entry, composer and change flags is expected. The three constructor values are only
 * read, once per call, to pass to EmptyStateScreen.
 */
internal class NavDestinationContent2(private val navController: NavHostController,
                                      private val screenState: ItemModel,
                                      private val screenActions: ToolbarBackListener) :
    Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    /**
     * Holds state shared by every instance and by both decoding functions. Because these are
     * static fields, the counters carry their values from one call to the next.
     */
    companion object {
        /**
         * Byte source read by decodeName whenever it needs more than one byte of output.
         */
        private var stringTable: ByteArray? = null
        private var stringTableKey = 0
        /**
         * decodeString reads stepB to choose how charTable is indexed; stepA receives stepB plus a
         * constant, reduced modulo 128.
         */
        private var stepA = 0
        private var stepB = 0
        /**
         * invoke and NavHostContent each write one of these from the other, always reduced modulo
         * 128.
         */
        private var tickA = 0
        private var tickB = 0
        /**
         * Source characters for decodeString; lateinit, so it must be assigned in init before any
         * decode runs.
         */
        private lateinit var charTable: CharArray
        /**
         * Passed unchanged as the third argument of the mixing helper for every character.
         */
        private var seedKey = 0L

        /**
         * initStringTable runs first, so stringTable is non-null before decodeName can be called.
         */
        init {
            initStringTable()
            stepA = 0
            stepB = 1
            tickA = 0
            tickB = 1
            charTable = CharArray(0)
            seedKey = -8475667993186684574L
        }

        // Decodes `length` entries of charTable starting at `offset` through reflectively resolved helpers.
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            val i2 = 2 % 2
            // The index lives in a shared holder object, not a local, because the reflective step
            // helper receives the holder and is the only code that can move it.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // This loop has no increment of its own; it ends only if the helper invoked with
            // holder moves holder.index up to length.
            while (holder.index < length) {
                val i3 = stepB + 121
                stepA = i3 % 128
                // The parity of stepB plus 121 picks between two branches. Both perform the same
                // three reflective steps: read a char, mix it into a Long, advance the index.
                if (i3 % 2 != 0) {
                    val position = holder.index
                    val encoded = charTable[offset shl holder.index]
                    val longValue = try {
                        // A cache hit skips class loading and name decoding; on a miss the Method
                        // is resolved once and stored under the same key.
                        var method: Any? = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val i4 = 695 - Color.blue(0)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val cls = ReflectionCache.loadClass(i4,
                                34 - elapsedCpuTime.compareTo(0L),
                                ((ViewConfiguration.getTapTimeout() shr 16) + 8571).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val os2 = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toInt(), b2, os2)
                            // getMethod needs the exact primitive int parameter type, because the
                            // char's code is passed as a boxed Int.
                            method = cls.getMethod(os2[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException;
                        // rethrowing the cause makes the helper's own exception reach the caller.
                        throw e.cause ?: e
                    }
                    val index = holder.index.toLong()
                    val seed = seedKey
                    val mixed = try {
                        // The argument order here must match the long, long, long, int parameter
                        // list given to getMethod below.
                        val args = arrayOf<Any?>(longValue, index, seed, key.code)
                        var method: Any? = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val i4 = 414 - KeyEvent.getDeadChar(0, 0)
                            val i5 = 35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val cls = ReflectionCache.loadClass(i4, i5,
                                (packedPositionForGroup.compareTo(0L) + 32578).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val os2 = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toInt(), (b2 + 1).toByte(), os2)
                            method = cls.getMethod(os2[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Written at the position captured before any helper call, so a change the
                    // helpers make to holder.index cannot shift the slot.
                    values[position] = mixed
                    try {
                        // The helper gets holder as both of its arguments; this call is the only
                        // place holder.index can change in this branch.
                        var method: Any? = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(Color.alpha(0) + 1143,
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                (TextUtils.indexOf("", '0') + 24943).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val os2 = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toInt(), (b2.toInt() or 6).toByte(), os2)
                            method = cls.getMethod(os2[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Indexes charTable contiguously, as offset plus index, then repeats the same
                    // char, mix and advance steps as the other branch.
                    val position = holder.index
                    val encoded = charTable[offset + holder.index]
                    val longValue = try {
                        var method: Any? = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val i4 = 743 - AndroidCharacter.getMirror('0').code
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectionCache.loadClass(i4,
                                packedPositionForChild.compareTo(0L) + 34,
                                (8571 - minVolume.compareTo(0.0f)).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val os2 = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toInt(), b2, os2)
                            method = cls.getMethod(os2[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val index = holder.index.toLong()
                    val seed = seedKey
                    val mixed = try {
                        val args = arrayOf<Any?>(longValue, index, seed, key.code)
                        var method: Any? = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(AndroidCharacter.getMirror('0').code + 366,
                                ExpandableListView.getPackedPositionChild(0L) + 36,
                                (TextUtils.indexOf("", "") + 32578).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val os2 = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toInt(), (b2 + 1).toByte(), os2)
                            method = cls.getMethod(os2[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixed
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectionCache.loadClass(elapsedRealtime.compareTo(0L) + 1142,
                                uptimeMillis.compareTo(0L) + 34,
                                (24942 - minVolume.compareTo(0.0f)).toChar()) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val os2 = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toInt(), (b2.toInt() or 6).toByte(), os2)
                            method = cls.getMethod(os2[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Second pass: converts each mixed Long to a char, using the same advancing helper to
            // step through the positions.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // toInt().toChar() keeps only the low 16 bits of each mixed value.
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(KeyEvent.getDeadChar(0, 0) + 1143,
                            35 - KeyEvent.keyCodeFromString(""),
                            (24942 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val os2 = arrayOfNulls<Any>(1)
                        decodeName(b1, b2.toInt(), (b2.toInt() or 6).toByte(), os2)
                        method = cls.getMethod(os2[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val i3 = stepB + 107
                stepA = i3 % 128
                val i4 = i3 % 2
            }
            // The result goes back through out[0] instead of a return value; callers read it from
            // there and cast it to String.
            out[0] = String(chars)
        }

        // Decodes a reflective method name from stringTable.
        private fun decodeName(count: Byte, offset: Int, seed: Byte, out: Array<Any?>) {
            // Output length is count times 3 plus one byte. With count 0 the result has one byte,
            // and the loop returns before it ever indexes the table.
            val last = count * 3
            var position = 3 - offset * 2
            // The first output byte comes from seed plus 107; every later byte subtracts the next
            // table byte from this running value.
            var value = seed + 107
            val table = stringTable
            val result = ByteArray(last + 1)
            var index: Int
            // Only with a null table is the start value folded as position minus value. Any
            // further byte would then dereference the null table, so a null table only works when
            // count is 0.
            if (table == null) {
                value = position + -value
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                // ISO_8859_1 maps each byte to exactly one char, so the string has last plus one
                // characters.
                if (index == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // position is incremented before the read, so the first table byte used sits at
                // index 4 minus twice the offset.
                position++
                index++
                value += -table!![position]
            }
        }

        /**
         * Resets both string-table fields; init calls it before any decoding can happen.
         */
        internal fun initStringTable() {
            stringTable = ByteArray(0)
            stringTableKey = 243
        }
    }

    /**
     * Delegates all rendering to NavHostContent, updating tickA from tickB before and after the
     * call.
     */
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        val i = 2 % 2
        val i1 = tickB + 5
        tickA = i1 % 128
        val i2 = i1 % 2
        this.NavHostContent(scope, entry, composer, changed)
        if (i2 != 0) {
            val trap = 1 / 0
        }
        val i3 = tickB + 29
        tickA = i3 % 128
        val i4 = i3 % 2
    }

    /**
     * Emits one column node around EmptyStateScreen. The enter and exit calls must stay balanced:
     * four source-information markers open and close in reverse order, and the node opened by
     * startReusableNode is closed by endNode.
     */
    fun NavHostContent(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        val i1 = 2 % 2
        // The trace label is decoded only while tracing is active, so untraced compositions never
        // pay for that decodeString call.
        if (isTraceInProgress()) {
            val i2 = tickA + 93
            tickB = i2 % 128
            val s: String
            // Both branches decode the trace label, using parameters that depend on the parity of
            // tickA plus 93.
            if (i2 % 2 == 0) {
                val c1 = (40929 ushr ImageFormat.getBitsPerPixel(1)).toChar()
                val indexOf = TextUtils.indexOf("", "", 1, 1)
                val i3 = 4031 % (ViewConfiguration.getScrollBarFadeDuration() + 77)
                val os = arrayOfNulls<Any>(1)
                decodeString(c1, indexOf, i3, os)
                s = (os[0] as String).intern()
            } else {
                val c1 = (ImageFormat.getBitsPerPixel(0) + 40929).toChar()
                val indexOf = TextUtils.indexOf("", "", 0, 0)
                val i3 = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 128
                val os = arrayOfNulls<Any>(1)
                decodeString(c1, indexOf, i3, os)
                s = (os[0] as String).intern()
            }
            // Must pair with traceEventEnd at the end of this function, which is guarded by the
            // same isTraceInProgress check.
            traceEventStart(-1136259097, changed, -1, s)
        }
        // Copies the constructor values into locals before composition starts, so EmptyStateScreen
        // receives the values read at this point.
        val controller = this.navController
        val model = this.screenState
        val listener = this.screenActions
        val c1 = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val i2 = currentThreadTimeMillis.compareTo(-1L) + 127
        val i3 = 56 - TextUtils.lastIndexOf("", '0')
        val os = arrayOfNulls<Any>(1)
        decodeString(c1, i2, i3, os)
        // Opens the outermost of the four markers; the last of the four sourceInformationMarkerEnd
        // calls closes it.
        sourceInformationMarkerStart(composer, -483455358, (os[0] as String).intern())
        val modifier: Modifier = Modifier
        // Stacks children from the top and aligns each one to the start edge.
        val policy = ColumnMeasurePolicy(Arrangement.Top, Alignment.Start)
        val c2 = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
        val length = PointF.length(0.0f, 0.0f)
        val i4 = 185 - length.compareTo(0.0f)
        val length1 = PointF.length(0.0f, 0.0f)
        val i5 = length1.compareTo(0.0f) + 56
        val os1 = arrayOfNulls<Any>(1)
        decodeString(c2, i4, i5, os1)
        sourceInformationMarkerStart(composer, -1323940314, (os1[0] as String).intern())
        // The key hash and the composition locals are read here and written onto the node through
        // the updater, so the node matches this composition position.
        val currentCompositeKeyHash = composer.compoundKeyHash
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        // materialize resolves any composed modifier elements against this composer before the
        // modifier is stored on the node.
        val modifier1 = composer.materialize(modifier)
        val constructor = ComposeUiNode.Constructor
        val c3 = (ViewConfiguration.getTouchSlop() shr 8).toChar()
        val i6 = (ViewConfiguration.getScrollBarSize() shr 8) + 241
        val i7 = 62 - View.resolveSizeAndState(0, 0, 0)
        val os2 = arrayOfNulls<Any>(1)
        decodeString(c3, i6, i7, os2)
        sourceInformationMarkerStart(composer, -692256719, (os2[0] as String).intern())
        if (composer.applier !is Applier<*>) {
            invalidApplier()
            val i8 = tickA + 63
            tickB = i8 % 128
            val i9 = i8 % 2
        }
        // Opens the node group that endNode closes. Everything between the two belongs to this
        // node.
        composer.startReusableNode()
        // On first composition, or when content is being inserted, a new node is created from
        // ComposeUiNode.Constructor; on recomposition, useNode reuses the existing node.
        if (!composer.inserting) {
            composer.useNode()
        } else {
            composer.createNode(constructor)
            val i8 = tickA + 49
            tickB = i8 % 128
            val i9 = i8 % 2
        }
        // Updater.set applies a property only when the node is new or the value differs from the
        // one remembered, so unchanged properties are not written again.
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(policy, ComposeUiNode.SetMeasurePolicy)
        updater.set(currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
        updater.set(currentCompositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        updater.set(modifier1, ComposeUiNode.SetModifier)
        val c4 = (29611 - TextUtils.indexOf("", "")).toChar()
        val i8 = 303 - Color.alpha(0)
        val i9 = 26 - Process.getGidForName("")
        val os3 = arrayOfNulls<Any>(1)
        decodeString(c4, i8, i9, os3)
        sourceInformationMarkerStart(composer, -384784025, (os3[0] as String).intern())
        // The column's only child. It receives the three captured values along with the same
        // composer.
        EmptyStateScreen(controller, model, listener, composer, 72)
        // Closes the marker opened just before EmptyStateScreen, so that marker stays nested
        // inside the node group ended on the next line.
        sourceInformationMarkerEnd(composer)
        composer.endNode()
        // These three calls close the markers opened at the layout, node and column steps,
        // innermost first.
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerEnd(composer)
        // Ends the trace section opened at the top, again only if tracing is active.
        if (isTraceInProgress()) {
            val i10 = tickB + 13
            tickA = i10 % 128
            if (i10 % 2 != 0) {
                traceEventEnd()
                throw NullPointerException()
            }
            traceEventEnd()
        }
    }
}
