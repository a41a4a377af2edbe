/*
 * Turns HTML text into clickable links on a TextView and sends each click to a caller-supplied
 * listener. setLinkText passes a non-null view to applyLinks. applyLinks parses the HTML, replaces
 * each URLSpan with a LinkSpan that carries the URL and the visible text, and enables link
 * movement on the view. launchUri builds an Intent whose action string comes from decodeString.
 * decodeString maps a character table through static methods looked up by reflection and cached in
 * ReflectionCache, then rotates, reverses and shifts the result. All calls share the object's
 * mutable counters and tables, with no synchronization.
 */
package com.pelvinex.android.vdca.app.links

import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.app.vbaagent.R

import java.lang.reflect.Method

object HtmlLinkHelper {

    /**
     * Convenience method to create underlined link text and set up an object that can pass onclick through.
     */
    fun setLinkText(view: TextView?, html: String?, listener: LinkClickListener) {
        val entry = callSeed + 103
        callCounter = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        // A null view leaves everything untouched. When a view is given, underlining is always
        // requested here.
        view?.let {
            callCounter = (callSeed + 33) % 128
            applyLinks(it, html, listener, true)
        }
        val exit = callSeed + 61
        callCounter = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Parses out any links and converts them to clickable URLSpan's
     */
    fun applyLinks(view: TextView, html: String?, listener: LinkClickListener, underline: Boolean) {
        // create spannable from html
        val html = Html.fromHtml(html, 0)
        // Html.fromHtml with flags 0 uses legacy mode and returns a Spanned. Copying it into a
        // SpannableStringBuilder makes the spans replaceable below.
        val s = SpannableStringBuilder(html)

        // extract links from spannable
        val links = s.getSpans(0, html.length, URLSpan::class.java)
        // Each URLSpan is replaced at the same start and end, so the visible text does not change.
        // With no links the loop is skipped and the parsed text is still set.
        for (link in links!!) {
            val start = s.getSpanStart(link)
            val end = s.getSpanEnd(link)
            // This is the anchor text the user sees. For <a href="x">Help</a> it is "Help", while
            // link.url is "x".
            val clickableText = s.subSequence(start, end).toString()

            // The colour resource is resolved through the view's context, so every link in one
            // call gets the same colour.
            val linkColor = ContextCompat.getColor(view.context, R.color.vsu_default_hyperlink_color)

            // add link span, and add foreground colour if underlining
            s.setSpan(LinkSpan(listener, link, clickableText, underline, linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without underline only the LinkSpan is attached, and its drawing falls back to
            // ClickableSpan's default styling.
            if (underline) {
                s.setSpan(ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // remove original
            s.removeSpan(link)

            // These are set only when at least one link exists. Without LinkMovementMethod the
            // TextView would not route taps to ClickableSpan.onClick.
            view.linksClickable = true
            view.movementMethod = LinkMovementMethod.getInstance()

            val next = callSeed + 101
            callCounter = next % 128
        }
        // re set text
        view.text = s
        val exit = callCounter + 89
        callSeed = exit % 128
        if (exit % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Launches the given URI with an intent whose action is decoded at runtime.
     */
    fun launchUri(uri: String, activity: Activity) {
        // decodeString writes its result into element 0 of this one-element array. intern()
        // returns the canonical instance of that string.
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, decoded)
        val action = (decoded[0] as String).intern()
        // The uri string is parsed unchanged into the Intent data. startActivity throws
        // ActivityNotFoundException if no activity handles the intent.
        val builder = Intent(action).apply {
            data = Uri.parse("$uri")
        }
        activity.startActivity(builder)
        val next = callSeed + 99
        callCounter = next % 128
    }

    /**
     * LinkSpan
     *
     * A clickable span class that passes the clicked link on to the listener.
     */
    class LinkSpan internal constructor(private val listener: LinkClickListener, private val span: URLSpan, private val clickedText: String, private val underlined: Boolean, private val linkColor: Int) : ClickableSpan() {
        /**
         * The listener receives the original href plus the shown text, so it can tell apart two
         * links that share a target.
         */
        override fun onClick(widget: View) {
            listener.onLinkClick(span.url, clickedText)
        }

        /**
         * ClickableSpan's default also underlines, using the paint's linkColor. So both branches
         * underline, and they differ only in which colour is applied.
         */
        override fun updateDrawState(ds: TextPaint) {
            if (underlined) {
                ds.color = linkColor
                ds.isUnderlineText = true
            } else {
                super.updateDrawState(ds)
            }
        }
    }

    /**
     * Link Click Listener
     */
    interface LinkClickListener {
        /**
         * Invoked from LinkSpan.onClick with the href as url and the displayed anchor text as
         * text.
         */
        fun onLinkClick(url: String, text: String)
    }

    // table used to build the names of the decoding methods
    private var encodedBytes: ByteArray? = null
    /**
     * Only flagBits and 7 is read, as the seed of one decodeName call.
     */
    private var flagBits = 0

    // encoded character table for decodeString
    private var encodedChars: CharArray? = null

    // counters stepped by the decoding routines
    private var counterA = 0
    /**
     * Stepped modulo 128 by decodeString, so they stay in 0..127. They never reach the decoded
     * text.
     */
    private var counterB = 1

    // counters stepped by the public methods
    private var callCounter = 0
    /**
     * Updated modulo 128 by the public methods and init. They stay in 0..127.
     */
    private var callSeed = 1

    /**
     * Runs once, on first access to the object, so the tables exist before any decode. Since
     * callCounter is 0 here, callSeed becomes 43.
     */
    init {
        init_FLAGS()
        initEncodedChars()
        callSeed = (callCounter + 43) % 128
    }

    /**
     * The table starts empty, so the per-character mapping loop in decodeString does no work on
     * it.
     */
    private fun initEncodedChars() {
        encodedChars = CharArray(0)
    }

    /**
     * The empty byte table sets the size that one decodeName seed is derived from.
     */
    private fun init_FLAGS() {
        encodedBytes = ByteArray(0)
        flagBits = 129
    }

    /**
     * Decodes a string from the encoded character table; the result is stored in [out] at index 0.
     */
    private fun decodeString(data: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        if (data == "") { out[0] = ""; return }
        val entry = counterA + 41
        counterB = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        // ISO-8859-1 gives exactly one byte per character of data. A byte of 1 selects the first
        // per-character method, and any other value selects the second.
        val bytes = data?.toByteArray(Charsets.ISO_8859_1)
        val decodeState = DecodeState2()
        // params must hold at least four ints in this order: offset, length, shift, rotation.
        // Fewer throws ArrayIndexOutOfBoundsException.
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]

        // Each table char is mapped through a one-argument static method. The method is resolved
        // once, cached under a fixed key, and later calls skip the lookup.
        var source = encodedChars
        if (source != null) {
            val count = source.size
            val decodedSource = CharArray(count)
            for (i in 0 until count) {
                val next = counterA + 83
                counterB = next % 128
                // Method.invoke wraps exceptions in InvocationTargetException. Rethrowing the
                // cause surfaces the invoked method's own exception.
                val value = try {
                    var method: Any? = ReflectionCache.cache.get(-1806255874)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val classId = 1820 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        val nameLength = 34 - TextUtils.indexOf("", '0')
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val cls = ReflectionCache.resolveClass(
                            classId,
                            nameLength,
                            ((if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) - 1).toChar()
                        ) as Class<*>
                        val seed: Byte = 3
                        val start = (seed - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, start.toInt(), (start + 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, source[i].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodedSource[i] = value
            }
            source = decodedSource
        }

        // Copies length chars from offset, so offset + length must not exceed the table size. A
        // null source makes arraycopy throw NullPointerException.
        var buffer = CharArray(length)
        System.arraycopy(source, offset, buffer, 0, length)

        if (bytes != null) {
            val decoded = CharArray(length)
            decodeState.index = 0
            var previous = '\u0000'
            // This loop's own code never increments decodeState.index. The index advances only
            // through the reflected call below, which receives decodeState.
            while (decodeState.index < length) {
                if (bytes[decodeState.index] == 1.toByte()) {
                    val position = decodeState.index
                    val current = buffer[decodeState.index]
                    val value = try {
                        var method: Any? = ReflectionCache.cache.get(189005489)
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val cls = ReflectionCache.resolveClass(
                                (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 1387,
                                42 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (28910 - ImageFormat.getBitsPerPixel(0)).toChar()
                            ) as Class<*>
                            val seed: Byte = 0
                            val start = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, start.toInt(), (start + 1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(189005489, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = value
                } else {
                    val position = decodeState.index
                    val current = buffer[decodeState.index]
                    val value = try {
                        var method: Any? = ReflectionCache.cache.get(1076509170)
                        if (method == null) {
                            val classId = 1386 - (KeyEvent.getMaxKeyCode() shr 16)
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val cls = ReflectionCache.resolveClass(
                                classId,
                                (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 41,
                                (KeyEvent.normalizeMetaState(0) + 28911).toChar()
                            ) as Class<*>
                            val seed = (flagBits and 7).toByte()
                            val start = (-seed).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, start.toInt(), (start + 1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1076509170, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = value
                }
                // The char just written becomes the second argument for the next position.
                previous = decoded[decodeState.index]
                try {
                    var method: Any? = ReflectionCache.cache.get(1378882838)
                    if (method == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val cls = ReflectionCache.resolveClass(
                            1318 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1),
                            34 - View.resolveSize(0, 0),
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        ) as Class<*>
                        val seed = encodedBytes!!.size.toByte()
                        val start = (seed - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, start.toInt(), (start + 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(1378882838, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            buffer = decoded
        }

        // This is a left rotation by rotation places, so rotation must not exceed length. With
        // length 5 and rotation 2, "abcde" has split 3: "ab" moves to positions 3..4 and "cde" to
        // 0..2, giving "cdeab".
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(buffer, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, buffer, split, rotation)
            System.arraycopy(copy, rotation, buffer, 0, split)
        }

        // Reverses the whole buffer. Continuing the example, "cdeab" becomes "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            decodeState.index = 0
            while (decodeState.index < length) {
                reversed[decodeState.index] = buffer[length - decodeState.index - 1]
                decodeState.index++
            }
            buffer = reversed
        }

        // Subtracts shift from every char code. With shift 3, 'd' becomes 'a'. The steps apply in
        // this order: mapping, rotation, reverse, shift.
        if (shift > 0) {
            decodeState.index = 0
            while (decodeState.index < length) {
                val next = counterB + 87
                counterA = next % 128
                buffer[decodeState.index] = buffer[decodeState.index] - params[2]
                decodeState.index++
            }
        }

        // The caller reads the result from out[0]. Nothing is returned directly.
        out[0] = String(buffer)
    }

    /**
     * Builds a method name from [encodedBytes]; the result is stored in [out] at index 0.
     */
    private fun decodeName(seed: Byte, offset: Int, lengthByte: Byte, out: Array<Any?>) {
        // Builds bytes from a running value that starts at seed + 69. Each following byte
        // subtracts the table entry at the advancing position. If the table is null, the start
        // value is also reduced by the initial position.
        var position = offset + 4
        val table = encodedBytes
        var value = seed + 69
        val doubled = lengthByte * 2
        // The array length is 1 - 2 * lengthByte, so lengthByte must be zero or negative. index
        // runs from 0 to last inclusive.
        val result = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = -1
        if (table == null) {
            value += -position
            index = -1
        }
        while (true) {
            index++
            result[index] = value.toByte()
            position++
            if (index == last) {
                // ISO-8859-1 maps each byte to exactly one char, so the name has result.size
                // characters.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            // This line is reached only while more bytes remain. If the table is null, reaching it
            // throws NullPointerException from the !! operator.
            value += -table!![position]
        }
    }
}
