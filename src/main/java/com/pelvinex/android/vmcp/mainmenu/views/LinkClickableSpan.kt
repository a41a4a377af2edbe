/*
 * Draws a link in the app's hyperlink colour and, when tapped, starts an activity from an Intent
 * that carries url as its data and an action string built at runtime by decode. decode writes its
 * result into a one-slot array; the character table, the shift and the loop-advance routine it
 * uses come from static methods looked up by reflection, cached in ReflectionCache and named by
 * methodName. The companion counters are shared by all instances and are rewritten by onClick,
 * updateDrawState and decode.
 */
package com.pelvinex.android.vmcp.mainmenu.views

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.core.content.ContextCompat
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class LinkClickableSpan internal constructor(
    private val url: String?,
    private val host: MainMenuFragment
) : ClickableSpan() {

    override fun onClick(widget: View) {
        val unused = 2 % 2
        // The offset is 126 minus the position TextUtils.indexOf reports; decode adds it to every
        // byte before indexing the character table.
        val offset = 126 - TextUtils.indexOf("", '0', 0, 0)
        val decoded = arrayOfNulls<Any>(1)
        // Only byteText is given, so this call needs useByteInput to be true, because the char and
        // code branches dereference charText and codes with !! and both are null here.
        decode(null, "", null, offset, decoded)
        val action = (decoded[0] as String).intern()
        // Concatenating with an empty string makes a null url parse as the literal text null
        // instead of failing in Uri.parse.
        host.startActivity(Intent(action).apply {
            data = Uri.parse("" + url)
        })
        // Only updateDrawState writes spanParity, and it starts at 1, so step is 44 here,
        // spanCounter becomes 44 and the branch below is skipped.
        val step = spanParity + 43
        spanCounter = step % 128
        if (step % 2 != 0) {
            val ignored = 73 / 0
        }
    }

    /**
     * Both branches call super first, so the base styling is applied before the underline flag is
     * overridden. Starting from spanParity 1, step is 68, which is even, so underlining is turned
     * off.
     */
    override fun updateDrawState(ds: TextPaint) {
        val unused = 2 % 2
        val step = spanParity + 67
        spanCounter = step % 128
        if (step % 2 != 0) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        } else {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
        // This is set after the branches, so the hyperlink colour replaces any colour that super
        // applied. It is resolved from the application context, not the widget's context.
        ds.color = ContextCompat.getColor(AppBootstrap.getAppContext(), R.color.default_hyperlink_color)
        // spanCounter was just set to 68, so next is 129 and spanParity returns to 1. The next
        // call therefore takes the same even step and again draws no underline.
        val next = spanCounter + 61
        spanParity = next % 128
        if (next % 2 == 0) {
            val ignored = 96 / 0
        }
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Companion initialisers run in declaration order, so this runs before the fields declared
         * below are assigned.
         */
        init {
            initNames()
        }

        private var decodeCounter = 0
        private var decodeParity = 1
        private var spanCounter = 0
        private var spanParity = 1
        /**
         * decode remaps this table into a new array on each call and leaves the field itself
         * unchanged. alphabetShift is the input to the reflective call that yields the shift for
         * each character.
         */
        private var alphabet: CharArray? = charArrayOf()
        private var alphabetShift = 1445548042
        private var useCharInput = true
        private var useByteInput = true

        // Decodes an obfuscated string into out[0].
        private fun decode(codes: IntArray?, byteText: String?, charText: String?, offset: Int, out: Array<Any?>) {
            // The flags choose which of the three inputs is consumed, not which argument is
            // non-null, and each branch reads its input from the last element to the first.
            val unused = 2 % 2
            val chars: CharArray?
            if (charText != null) {
                chars = charText.toCharArray()
                val step = decodeCounter + 101
                decodeParity = step % 128
                if (step % 2 == 0) {
                    val ignored = 4 % 2
                }
            } else {
                chars = null
            }
            var bytes: ByteArray? = null
            // ISO-8859-1 gives one byte per character, so codes above 127 become negative Kotlin
            // bytes; for example, 200 becomes -56.
            if (byteText != null) {
                val step = decodeCounter + 59
                decodeParity = step % 128
                if (step % 2 == 0) {
                    bytes = byteText.toByteArray(Charsets.ISO_8859_1)
                    val ignored = 35 / 0
                } else {
                    bytes = byteText.toByteArray(Charsets.ISO_8859_1)
                }
            }
            val range = IndexRange()
            // Each table character goes through a reflectively resolved static method that takes
            // an Int. The results fill a new array that replaces table for this call only.
            var table = alphabet
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val character = table[index]
                    val mappedChar = try {
                        val args = arrayOf<Any?>(character.code)
                        // On first use the Method is resolved from a class returned by
                        // ReflectionCache.resolveClass and a name built by methodName, then stored
                        // under this key so later calls skip the lookup.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                (ViewConfiguration.getTapTimeout() shr 16) + 1570,
                                Color.blue(0) + 36,
                                (ExpandableListView.getPackedPositionGroup(0L) + 2973).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            methodName(first.toShort(), second.toInt(), second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // invoke wraps exceptions from the target method in
                        // InvocationTargetException; rethrowing its cause gives the caller the
                        // original exception.
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                }
                val step = decodeParity + 11
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    val ignored = 3 / 5
                }
                table = mapped
            }
            val seed = alphabetShift
            // The shift subtracted from each decoded character comes from another cached static
            // method applied to alphabetShift.
            val shift = try {
                val args = arrayOf<Any?>(seed)
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        1641 - (ViewConfiguration.getScrollBarSize() shr 8),
                        34 - ExpandableListView.getPackedPositionChild(0L),
                        (KeyEvent.normalizeMetaState(0) + 500).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    methodName(first.toShort(), second.toInt(), (second + 1).toByte().toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteInput) {
                // bytes is non-null only when byteText was given, so this branch requires that
                // argument.
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                // The loop body never advances range.index itself. Progress depends on the cached
                // method invoked below, which receives the same IndexRange as both arguments.
                while (range.index < range.length) {
                    result[range.index] =
                        (table!![bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val first = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 69
                            val second = TextUtils.getOffsetBefore("", 0) + 34
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = (ReflectionCache.resolveClass(
                                first, second,
                                (52708 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            if (useCharInput) {
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] =
                        (table!![chars[range.length - 1 - range.index].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                69 - Color.blue(0), Color.green(0) + 34,
                                (52706 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            range.length = codes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // The parity of decodeParity + 29 selects the indexing rule. On even steps the
                // entry is found from codes read last to first, minus offset, and the index
                // advances by one.
                val step = decodeParity + 29
                decodeCounter = step % 128
                val next: Int
                if (step % 2 != 0) {
                    val index = range.index
                    val length = range.length
                    result[index] = (table!![codes[0 - range.index] + offset].code shl shift).toChar()
                    next = range.index / 0
                } else {
                    result[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shift).toChar()
                    next = range.index + 1
                }
                range.index = next
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from nameBytes into out[0].
        private fun methodName(count: Short, start: Int, seed: Short, out: Array<Any?>) {
            // The output length is count * 2 + 1 bytes, and start sets where reading in nameBytes
            // begins. With the count of 0 that both callers pass, the result is a single byte
            // taken from value, which comes from seed.
            var value = 121 - seed * 54
            var position = start * 2 + 4
            val size = count * 2 + 1
            val source = nameBytes
            val result = ByteArray(size)
            var written: Int
            if (source == null) {
                written = 0
                var next = position
                next++
                value = position + -value
                position = next
            } else {
                written = 0
            }
            // Each further byte is the previous value minus the next signed entry of nameBytes.
            // The bytes are read back as ISO-8859-1, so each byte maps to one character.
            while (true) {
                result[written] = value.toByte()
                if (++written == size) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![position]
                position++
                value += -delta
            }
        }

        /**
         * This gives nameBytes a non-null value, so methodName takes its non-null branch.
         */
        private fun initNames() {
            nameBytes = byteArrayOf()
            nameSeed = 156
        }
    }
}
