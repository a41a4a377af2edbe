/*
 * Shows legal content in a WebView. createFragment stores the page URL in the arguments Bundle
 * under a key that decodeKeyString builds at run time. onViewCreated rebuilds that key with
 * decodeTableString, reads the URL back and passes it to loadUrl, which configures the WebView and
 * loads the page, going through the Google Docs viewer URL when the page URL contains a decoded
 * marker. The decoders find their helper methods by reflection and keep each Method in
 * ReflectionCache.methodCache under a fixed integer id, so only the first call for an id pays for
 * the lookup. progressBar and webView are set in onCreateView and must exist before
 * LegalWebViewClient touches them.
 */
package com.pelvinex.android.vdca.app.legal2

import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiBase.ActionBarFragment
import java.lang.reflect.Method

/**
 * The web fragment which displays legal content.
 *
 * This class creates some state used:
 * <p/>
 * <ul>
 * <li><code>webView</code>: a WebView to display legal content loaded on the web.</li>
 * <li><code>progressBar</code>: The progress bar displayed while a page in the WebView
 * is loading</li>
 * </ul>
 */
class LegalFragment2 : ActionBarFragment() {

    /**
     * LegalWebViewClient sets this visible while a load starts and hides it when the page finishes
     * or fails; it is lateinit, so reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var progressBar: ProgressBar
    /**
     * LegalWebViewClient reads this view directly to show it once loading ends, so it must be
     * assigned before any page is loaded.
     */
    internal lateinit var webView: WebView
    /**
     * Built on its first read in loadUrl and kept for the fragment's lifetime; it keeps a
     * reference back to this fragment.
     */
    private val webClient: LegalWebViewClient by lazy { LegalWebViewClient(this) }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_legal, container, false).apply {
                // requireViewById throws instead of returning null when the layout lacks the id,
                // so a layout mismatch fails here rather than at first use.
                progressBar = requireViewById(R.id.progressBar)
                webView = requireViewById(R.id.webView)
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments Bundle the result is null, and the null case below falls back to
        // loading an empty string.
        val url = arguments?.let { args ->
            val name = arrayOfNulls<Any>(1)
            // Rebuilds into name[0] the Bundle key that createFragment wrote; the two keys must
            // come out equal, or getString below finds nothing.
            decodeTableString(3 - (Process.myPid() shr 22), "",
                    (TextUtils.indexOf("", '0', 0, 0) + 65).toByte(), name)
            // getString with a default returns "" when the key is absent, so url is never null
            // while arguments exist.
            args.getString((name[0] as String).intern(), "")
        }
        loadUrl(url ?: "")
    }

    private fun loadUrl(url: String) {
        webView.run {
            // JavaScript and DOM storage are on for the loaded pages; the wide viewport with
            // overview mode zooms out so the page width fits the view.
            settings.apply {
                javaScriptEnabled = true
                loadWithOverviewMode = true
                domStorageEnabled = true
                builtInZoomControls = false
                useWideViewPort = true
            }
            // The client is set before loadUrl so the first navigation's callbacks, including the
            // progress bar updates, already reach it.
            webViewClient = webClient

            val marker = arrayOfNulls<Any>(1)
            // Decodes into marker[0] the substring that decides whether the page is opened through
            // the document viewer.
            decodeTableString(5 - SystemClock.currentThreadTimeMillis().compareTo(-1L), "",
                    ((ViewConfiguration.getEdgeSlop() shr 16) + 103).toByte(), marker)
            // When url contains the marker, the loaded address is the viewer prefix followed by
            // url exactly as given; otherwise url is loaded unchanged.
            loadUrl(
                if (url.contains((marker[0] as String).intern())) {
                    "https://docs.google.com/gview?embedded=true&url=" + url
                } else {
                    url
                }
            )
        }
    }

    /**
     * Holds the data tables and seeds read by the three decoders and the factory that creates the
     * fragment with its URL argument.
     */
    companion object LegalFragmentFactory {
        /**
         * Byte steps walked by tableMethodName; its size also sets the name seed in
         * decodeTableString, so changing its length changes which method names are built.
         */
        private val tableNameData: ByteArray? = byteArrayOf()
        private const val tableNameSeed = 235
        /**
         * Character table used by decodeTableString; each entry passes through a reflected helper
         * before use, and indices into it are row times width plus column.
         */
        private val cipherTable: CharArray? = charArrayOf()
        /**
         * Passed through the same helper as the table entries; the resulting char code is the
         * table's row width in decodeTableString.
         */
        private const val cipherKey = '\uf4eb'

        /**
         * Byte steps that keyMethodName subtracts one by one when building method names.
         */
        private val keyNameData: ByteArray? = byteArrayOf()
        private const val keyNameSeed = 5
        /**
         * Source characters for decodeKeyString, read from index start onward, so start plus
         * length must stay within its size.
         */
        private val keyChars: CharArray = charArrayOf()
        /**
         * Passed unchanged to the combining helper for every character decoded by decodeKeyString.
         */
        private const val keySeed: Long = 4169704911076459945L

        /**
         * Creates the fragment and stores url under the decoded key; onViewCreated must rebuild
         * the same key to read it back.
         */
        fun createFragment(url: String): LegalFragment2 = LegalFragment2().also { fragment ->
            fragment.arguments = Bundle().apply {
                val name = arrayOfNulls<Any>(1)
                decodeKeyString((Process.myTid() shr 22).toChar(),
                        compareToZero(TypedValue.complexToFloat(0)),
                        3 - compareToZero(TypedValue.complexToFloat(0)), name)
                putString((name[0] as String).intern(), url)
            }
        }

        /** Decodes an obfuscated string with the pair table cipher and stores it in `out[0]`. */
        private fun decodeTableString(length: Int, data: String?, shift: Byte, out: Array<Any?>) {
            // Empty data returns "" before any table or reflection work; null data passes this
            // check and fails at chars!! for any positive length.
            if (data == "") { out[0] = ""; return }
            val chars = data?.toCharArray()
            // state carries the pair index, the two characters and their row and column fields,
            // and is handed to the reflected helpers below.
            val state = CipherState()
            var table = cipherTable
            // A null table skips this step; otherwise every entry is replaced by the helper's
            // result for its char code before any lookup.
            if (table != null) {
                val decoded = CharArray(table.size)
                for (index in table.indices) {
                    decoded[index] = try {
                        // On a cache miss the owner class is loaded, the method name is built, the
                        // one-int method is looked up and cached; later calls reuse that Method.
                        var method = ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(935 - TextUtils.getOffsetAfter("", 0),
                                    compareToZero(AudioTrack.getMaxVolume()) + 34,
                                    (MotionEvent.axisFromString("") + 1).toChar()) as Class<*>
                            val nameSeed = tableNameData!!.size.toByte()
                            val nameCount = (nameSeed - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            tableMethodName(nameSeed, nameCount.toInt(), (nameCount - 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the helper's exception in InvocationTargetException;
                        // rethrowing the cause lets callers see the helper's own exception.
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }

            // The key comes from the same cached helper as the table entries and serves as the row
            // width for every index computed below.
            val key = try {
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(936 - compareToZero(ViewConfiguration.getScrollFriction()),
                            KeyEvent.keyCodeFromString("") + 35,
                            (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()) as Class<*>
                    val nameSeed = tableNameData!!.size.toByte()
                    val nameCount = (nameSeed - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    tableMethodName(nameSeed, nameCount.toInt(), (nameCount - 1).toByte().toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, cipherKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // An odd length leaves the last character unpaired, so it is only lowered by shift;
            // for length 5 the pairs are 0–1 and 2–3 and index 4 stands alone.
            val result = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            // Characters are decoded two at a time; state.index advances by two at the bottom of
            // the loop.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // A pair of equal characters has no table step; both are just lowered by
                    // shift.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The helper gets state and the width; its result, compared with
                        // secondColumn, selects one of three table rules. Row fields are not set
                        // elsewhere in this method, so they come from state as the helpers leave
                        // it.
                        val columnValue = try {
                            var method = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 449,
                                        41 - MotionEvent.axisFromString(""),
                                        (21036 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()) as Class<*>
                                val nameSeed = (tableNameSeed and 5).toByte()
                                val nameCount = (nameSeed - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                tableMethodName(nameSeed, nameCount.toInt(), (nameCount - 1).toByte().toShort(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(null, state, state, key.code, state, state, key.code,
                                    state, state, key.code, state, state, key.code, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same-column case: the first index comes from another reflected helper
                        // and the second from the row and column fields.
                        if (columnValue == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass((Process.myTid() shr 22) + 1535,
                                            35 - compareToZero(AudioTrack.getMinVolume()),
                                            (Color.rgb(0, 0, 0) + 16777216).toChar()) as Class<*>
                                    val nameSeed: Byte = 0
                                    val nameCount = nameSeed
                                    val name = arrayOfNulls<Any>(1)
                                    tableMethodName(nameSeed, nameCount.toInt(), (nameCount - 1).toByte().toShort(), name)
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, state, state, key.code, key.code, state, state,
                                        key.code, key.code, state, key.code, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // With width 5, secondRow 2 and secondColumn 3, the index is 2 * 5 + 3
                            // = 13.
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstIndex = state.firstRow * key.code + state.firstColumn
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * key.code + state.secondColumn
                            val secondIndex = state.secondRow * key.code + state.firstColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Every output character, including the unpaired tail and equal pairs, is XORed with
            // the same fixed mask as the last step.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /** Builds the name of a reflected method used by [decodeTableString]. */
        private fun tableMethodName(seed: Byte, count: Int, offset: Short, out: Array<Any?>) {
            // Produces 1 − count * 4 bytes, so count must be zero or negative. The first byte is
            // 111 − 2 * seed and each later byte adds the next data byte; for count −1 that gives
            // 5 bytes.
            val data = tableNameData
            var position = offset + 4
            var value = 111 - seed * 2
            val bytes = ByteArray(1 - count * 4)
            val last = 0 - count * 4
            var index = -1
            // With null data only the starting value changes, and any name longer than one byte
            // then fails at data!!.
            if (data == null) {
                value += position
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte is masked with 0xff so it maps to a char from 0 to 255 instead of
                    // a sign-extended negative value.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                value += data!![position]
            }
        }

        /** Decodes an obfuscated string from [keyChars] and stores it in `out[0]`. */
        private fun decodeKeyString(seed: Char, start: Int, length: Int, out: Array<Any?>) {
            // For each index, a reflected helper turns the source character into a long, a second
            // helper combines it with the position, keySeed and seed, and the result is stored; a
            // third helper receives holder.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // holder.index is never incremented in this method; the loop ends only if the helper
            // that receives holder changes it.
            while (holder.index < length) {
                val index = holder.index
                val source = keyChars[start + holder.index]
                val mixed = try {
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(695 - Color.argb(0, 0, 0, 0),
                                View.getDefaultSize(0, 0) + 33,
                                (8571 - TextUtils.indexOf("", "", 0, 0)).toChar()) as Class<*>
                        val nameSeed = (keyNameSeed - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        keyMethodName(nameSeed.toInt(), (nameSeed.toInt() or 6).toByte().toShort(),
                                (keyNameSeed - 5).toByte().toShort(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The position is read before the third helper runs, so it matches the slot being
                // filled.
                val position = holder.index.toLong()
                val combined = try {
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(415 - compareToZero(ViewConfiguration.getScrollFriction()),
                                KeyEvent.getModifierMetaStateMask().toByte() + 36,
                                (Process.getGidForName("") + 32579).toChar()) as Class<*>
                        val nameSeed = keyNameSeed.toByte()
                        val name = arrayOfNulls<Any>(1)
                        keyMethodName((keyNameSeed - 5).toByte().toInt(), nameSeed.toShort(),
                                (nameSeed - 5).toByte().toShort(), name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, mixed, position, keySeed, seed.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses the index captured at the top of the loop, so a later change to
                // holder.index does not move the stored value.
                values[index] = combined
                try {
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1143 - Color.argb(0, 0, 0, 0),
                                Process.getElapsedCpuTime().compareTo(0L) + 34,
                                (View.MeasureSpec.getSize(0) + 24942).toChar()) as Class<*>
                        val nameSeed = (keyNameSeed - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        keyMethodName(nameSeed.toInt(), nameSeed.toShort(), nameSeed.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The second pass keeps the low 16 bits of each long; 0x10041L becomes the Int 65601
            // and then the char 0x0041.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                // This uses the same cache id as the first loop, so whichever loop runs first
                // fills the cache and the other reuses it.
                try {
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1143 - Gravity.getAbsoluteGravity(0, 0),
                                ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 34,
                                (View.getDefaultSize(0, 0) + 24942).toChar()) as Class<*>
                        val nameSeed = (keyNameSeed - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        keyMethodName(nameSeed.toInt(), nameSeed.toShort(), nameSeed.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /** Builds the name of a reflected method used by [decodeKeyString]. */
        private fun keyMethodName(seed: Int, shift: Short, count: Short, out: Array<Any?>) {
            // Produces count * 4 + 1 bytes. The first byte is 113 − shift and each later byte
            // subtracts the next data byte, reading from seed * 4 + 4 onward; for count 1 that
            // gives 5 bytes.
            val data = keyNameData
            var value = 113 - shift
            val last = count * 4
            var position = seed * 4 + 4
            val bytes = ByteArray(last + 1)
            var index = 0
            // With null data the start is recomputed, but any name longer than one byte still
            // fails at data!!.
            if (data == null) {
                value = position - last
                position++
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value -= data!![position]
                position++
            }
        }
    }
}

/** Returns 1, 0 or -1 as [value] is above, equal to or otherwise not above zero (NaN gives -1). */
internal fun compareToZero(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1
