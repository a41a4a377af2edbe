/*
 * Supplies the body of an alert dialog as a composable function object: invoking it with a
 * Composer and a changed-flags int either skips the group or runs the private content lambda,
 * which stacks the optional title and text and then places the dismiss and confirm buttons in a
 * padded flow row. While a trace is in progress, the trace section name is built at run time by
 * decodeString, which reads charTable and, per character, calls helpers resolved by reflection and
 * cached in ReflectionRegistry.methodCache under fixed keys. decodeName builds the member names
 * for those lookups from keyBytes, which the companion initializer sets on class load. The static
 * counters stateIndexA/B and slotIndexA/B are shared by every instance and stepped modulo 128 as
 * calls pass through.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.reflection.ReflectionRegistry
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogBaselineLayout
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogFlowRow
import java.lang.reflect.Method

/**
 * Content of the alert dialog: the title and the text laid out in a column, followed by a
 * padded row holding the dismiss and confirm buttons.
 */
internal class AlertDialogContentLambda(
    internal val title: Function2<Composer, Int, Unit>?,
    internal val text: Function2<Composer, Int, Unit>?,
    internal val dismissButton: Function2<Composer, Int, Unit>?,
    internal val confirmButton: Function2<Composer, Int, Unit>?
) : Function2<Any?, Any?, Any?> {

    /**
     * Untyped entry point: casts p1 to Composer and p2 to a Number whose int value becomes the
     * changed flags, so any other argument types fail with a ClassCastException before drawing
     * starts; returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each step adds a constant and keeps the result in 0..127 via modulo 128; for example,
        // stateIndexA 0 gives step 75, so stateIndexB becomes 75.
        var step = stateIndexA + 75
        stateIndexB = step % 128
        invoke(p1 as Composer, (p2 as Number).toInt())
        val unit = Unit
        step = stateIndexB + 107
        stateIndexA = step % 128
        return unit
    }

    fun invoke(composer: Composer, changed: Int) {
        // Masks the changed flags with 0xb; only when the result is 2 and the composer reports it
        // may skip is the whole group skipped, leaving the content lambda uncalled. For example,
        // changed 2 gives 2 and 11 = 2, while changed 3 gives 3, so it recomposes.
        if ((changed and 0xb) == 2) {
            var step = stateIndexA + 121
            stateIndexB = step % 128
            if (composer.skipping) {
                composer.skipToGroupEnd()
                step = stateIndexB + 65
                stateIndexA = step % 128
                return
            }
        }
        // The branch taken depends on the parity of stateIndexA + 31; for example, stateIndexA 1
        // gives 32, which is even, so the first block runs. Both blocks derive a key, an offset
        // and a length from platform calls and pass them to decodeString for the trace section
        // name.
        if (isTraceInProgress()) {
            val step = stateIndexA + 31
            stateIndexB = step % 128
            if (step % 2 == 0) {
                val complexToFloat = TypedValue.complexToFloat(1)
                val key = (if (complexToFloat > 2.0f) 1 else if (complexToFloat == 2.0f) 0 else -1).toChar()
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val offset = -1 / globalActionKeyTimeout.compareTo(1L)
                val length = PointF.length(1.0f, 2.0f)
                val size = 2306 / (if (length > 2.0f) 1 else if (length == 2.0f) 0 else -1)
                val info = arrayOfNulls<Any>(1)
                decodeString(key, offset, size, info)
                traceEventStart(2052445325, changed, -1, (info[0] as String).intern())
            } else {
                // complexToFloat(0) and PointF.length(0, 0) are both 0, so key is char 0 and size
                // is 0 + 140 = 140; offset is compareTo(0L) - 1, which is 0 when the timeout is
                // positive.
                val complexToFloat = TypedValue.complexToFloat(0)
                val key = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val offset = globalActionKeyTimeout.compareTo(0L) - 1
                val length = PointF.length(0.0f, 0.0f)
                val size = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 140
                val info = arrayOfNulls<Any>(1)
                decodeString(key, offset, size, info)
                traceEventStart(2052445325, changed, -1, (info[0] as String).intern())
            }
        }
        // The composable content is invoked as a function of the composer and a changed value,
        // passing 0 rather than the incoming flags.
        @Suppress("UNCHECKED_CAST")
        val body = content as Function2<Composer, Int, Unit>
        body.invoke(composer, 0)
        // Checked again so traceEventEnd is issued only while tracing, matching the
        // traceEventStart above.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    /**
     * The title (high content alpha, subtitle1 style) and the text laid out in a column, then the
     * dismiss and confirm buttons in a padded flow row.
     */
    private val content: @Composable () -> Unit = {
        val titleContent = title
        val textContent = text
        val dismissContent = dismissButton
        val confirmContent = confirmButton
        Column(Modifier.fillMaxWidth().wrapContentHeight()) {
            // The title slot is wrapped so the caller's title sees high content alpha and the
            // subtitle1 text style; a null title passes null, so the layout gets no title to
            // place.
            AlertDialogBaselineLayout(
                title = if (titleContent != null) {
                    {
                        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                            ProvideTextStyle(MaterialTheme.typography.subtitle1) {
                                titleContent(currentComposer, 0)
                            }
                        }
                    }
                } else null,
                text = if (textContent != null) {
                    // The text slot is wrapped in AlertDialogTextLambda and cast to a composable;
                    // a null text passes null in the same way as the title.
                    @Suppress("UNCHECKED_CAST")
                    AlertDialogTextLambda { textContent(currentComposer, 0) } as @Composable () -> Unit
                } else null
            )
            // Full width with 18.dp on the start and end, no top padding and 22.dp at the bottom.
            Box(Modifier.fillMaxWidth().padding(18.dp, 0.dp, 18.dp, 22.dp)) {
                AlertDialogFlowRow(1.dp, 12.dp) {
                    // Dismiss is emitted before confirm; ?.invoke leaves out a null button without
                    // emitting anything in its place.
                    dismissContent?.invoke(currentComposer, 0)
                    confirmContent?.invoke(currentComposer, 0)
                }
            }
        }
    }

    /**
     * All fields here are static, shared by every dialog instance and mutated without
     * synchronization.
     */
    companion object {
        private var keyBytes: ByteArray? = null
        private var keyOffset = 0
        private var slotIndexA = 0
        private var slotIndexB = 1
        private var stateIndexA = 0
        private var stateIndexB = 1
        private var charTable = charArrayOf()
        /**
         * Passed as the seed argument to the second helper for every character decodeString
         * processes.
         */
        private var seedKey = 3163899914417847876L

        /**
         * Runs when the class loads, so keyBytes is assigned before any decodeString or decodeName
         * call reads it.
         */
        init {
            initKeyBytes()
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 208
        }

        /**
         * Decodes [length] characters of [charTable] starting at [offset] through reflectively
         * resolved helpers and stores the resulting string in `out[0]`.
         */
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // holder.index drives the first loop, but nothing in this method increments it; the
            // loop ends only when the third reflected helper, which receives the holder, changes
            // the index.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                // Captured before the helpers run, because the third helper may change
                // holder.index before values is written.
                val position = holder.index
                val encoded = charTable[offset + holder.index]
                val mixed: Long
                try {
                    val args = arrayOf<Any?>(encoded.code)
                    // Looks the method up by a fixed int key; on a miss, the owning class is found
                    // via findClass with computed arguments, the method name comes from
                    // decodeName, and the Method is cached so later characters skip the lookup.
                    var method = ReflectionRegistry.methodCache.get(982565968)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionRegistry.findClass(
                            696 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            33 - (ViewConfiguration.getScrollBarSize() shr 8),
                            ((Process.myPid() shr 22) + 8571).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 6, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionRegistry.methodCache.put(982565968, method)
                    }
                    mixed = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause of a reflective failure (for an
                    // InvocationTargetException, the helper's own exception), or the throwable
                    // itself when it has no cause.
                    throw e.cause ?: e
                }
                val index = holder.index.toLong()
                val seed = seedKey
                val decoded: Long
                try {
                    // The second helper combines the first helper's long, the character's
                    // position, seedKey and the key char code into the final long for this
                    // position.
                    val args = arrayOf<Any?>(mixed, index, seed, key.code)
                    var method = ReflectionRegistry.methodCache.get(-1144030592)
                    if (method == null) {
                        val owner = ReflectionRegistry.findClass(
                            414 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            35 - Color.green(0),
                            (32578 - TextUtils.getTrimmedLength("")).toChar()
                        ) as Class<*>
                        val base = (-keyBytes!![1]).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, base.toShort(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionRegistry.methodCache.put(-1144030592, method)
                    }
                    decoded = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Stores the result at the index captured before the helpers ran, not at the
                // possibly advanced holder.index.
                values[position] = decoded
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionRegistry.methodCache.get(997724515)
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionRegistry.findClass(
                            packedPositionForChild.compareTo(0L) + 1144,
                            35 - (Process.myTid() shr 22),
                            (24942 - TextUtils.indexOf("", "", 0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass turns each long into a char by truncating to Int and then to Char,
            // which keeps its low 16 bits; for example, 65L becomes the char with code 65.
            val chars = CharArray(length)
            holder.index = 0
            var step = slotIndexB + 103
            slotIndexA = step % 128
            while (holder.index < length) {
                step = slotIndexA + 45
                slotIndexB = step % 128
                if (step % 2 == 0) {
                    chars[holder.index] = values[holder.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        var method = ReflectionRegistry.methodCache.get(997724515)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = ReflectionRegistry.findClass(
                                1144 - zoomControlsTimeout.compareTo(0L),
                                34 - TextUtils.indexOf("", '0', 0, 0),
                                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 24942).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionRegistry.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    79 / 0
                    continue
                }
                // Advances the index through the same helper as the first pass, cached under the
                // same key 997724515, so whichever call resolves it first fills the cache for the
                // rest.
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionRegistry.methodCache.get(997724515)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val classIndex = 1144 - currentThreadTimeMillis.compareTo(-1L)
                        val classLength = View.MeasureSpec.getMode(0) + 35
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionRegistry.findClass(
                            classIndex,
                            classLength,
                            ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The decoded string goes into out[0]; callers read it from there and cast it to
            // String.
            val result = String(chars)
            step = slotIndexB + 123
            slotIndexA = step % 128
            out[0] = result
        }

        /** Rebuilds a member name from [keyBytes] and stores it in `out[0]`. */
        private fun decodeName(start: Int, halfLength: Short, base: Short, out: Array<Any?>) {
            // Builds size = halfLength * 2 + 1 bytes; the first is 113 - base, and each later byte
            // subtracts the next keyBytes entry from the running value. Every caller here passes
            // halfLength 0, so size is 1 and the loop returns after writing one byte without
            // reading the table.
            val table = keyBytes
            var value = 113 - base
            val size = halfLength * 2 + 1
            var position = start * 4 + 4
            val result = ByteArray(size)
            var index: Int
            // With no table, position is subtracted from the value and then advanced; for example,
            // start 0 gives position 4, so the value becomes 109 - base and position becomes 5.
            if (table == null) {
                var next = position
                next++
                index = 0
                value = -position + value
                position = next
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                if (++index == size) {
                    // This String constructor takes a high byte of 0, so each result byte becomes
                    // one char carrying only that byte's low 8 bits.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // Reads the table sequentially from position, which starts at start * 4 + 4, to
                // derive each following byte from the one before.
                val delta = table!![position]
                position++
                value = -delta + value
            }
        }
    }
}
