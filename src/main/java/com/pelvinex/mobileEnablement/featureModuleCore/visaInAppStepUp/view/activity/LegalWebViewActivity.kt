/*
 * Hosts one legal or informational page in a WebView below a toolbar that sits under the status
 * bar. The caller builds the launch intent with newIntent, and onCreate reads the title, URL and
 * link tag back out of it. A valid URL goes to ContentTypeViewModel, whose page LiveData triggers
 * loadWebView and whose loading state switches the progress bar and the WebView's visibility; any
 * other URL is loaded straight away. The companion object builds the intent keys and the event
 * texts at run time from its arrays, through methods looked up by reflection and kept in
 * ReflectionCache. The client's callbacks report page events and show a dialog for SSL errors on
 * the main page.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ExpandableListView
import android.widget.ProgressBar
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.links.AlertDialogBuilder2
import com.pelvinex.android.vdca.app.links.DialogStyler
import com.pelvinex.android.vdca.app.links.EventReporter
import com.pelvinex.android.vdca.app.links.UrlInterceptClient
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.stepup5.AppViewModelFactory
import com.pelvinex.android.vdca.app.stepup5.ContentTypeViewModel
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.meplocale.MepLocaleActivity
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method

/**
 * Each instance shows one page, fixed by the extras it was started with.
 */
class LegalWebViewActivity : MepLocaleActivity() {
    /**
     * Prefix for every HttpLogger line this activity writes.
     */
    private val TAG: String = LegalWebViewActivity::class.java.simpleName
    private lateinit var webView: WebView
    /**
     * These three fields are only assigned inside the intent block in onCreate, and every later
     * read assumes that block has run.
     */
    private lateinit var url: String
    private lateinit var title: String
    private lateinit var linkTag: String
    private lateinit var vsuLeftNavigation: Toolbar
    private lateinit var pbLoading: ProgressBar
    /**
     * Created with the activity and passed, together with its identity hash, to the dialog
     * dispatch in generateAlertDialog.
     */
    private val alertDialogBuilder = com.pelvinex.android.vdca.app.links.AlertDialogBuilder2()
    /**
     * Only initialized in the valid-URL branch of onCreate; onPageFinished calls requestPage on
     * it.
     */
    private lateinit var viewModel: ContentTypeViewModel

    /**
     * Holds the most recently built dialog; it is overwritten each time generateAlertDialog runs.
     */
    private lateinit var alertDialog: AlertDialog

    companion object {
        // 0xc96f82edaf51df83 as a signed long
        private const val XOR_KEY = -0x36907D1250AE207DL

        /**
         * Input table for buildMethodName, which reads from it only when the requested name is
         * longer than one character.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * These three ints are passed to the reflective calls in decodeString or combined there
         * with XOR_KEY; they stay the same for every call.
         */
        private val indexOffset = 1173684539
        private val lengthKey = -1353588853
        private val charSeed = 312819566
        /**
         * decodeString reads characters from keyBytes when it is non-null and otherwise from
         * keyShorts; it returns early if keyBytes is empty.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        private val keyShorts: ShortArray? = null

        /**
         * Tables used by decodeClientString and buildClientMethodName; the ones below serve
         * decodeExtraKey and buildExtraMethodName in the same way.
         */
        private val clientNameBytes: ByteArray? = byteArrayOf()
        private val clientChars: CharArray? = charArrayOf()

        private val extraNameBytes: ByteArray? = byteArrayOf()
        private val extraChars: CharArray? = charArrayOf()

        /**
         * Computed in the companion's static initialization, which runs in declaration order, so
         * decodeString can only see the tables and ints above if they stay declared before these
         * keys.
         */
        @JvmField
        val KEY_LINK_TAG: String = decodeString(
            MotionEvent.axisFromString("") - 8,
            (-50 - ExpandableListView.getPackedPositionGroup(0L)).toByte(),
            (ViewConfiguration.getScrollBarSize() shr 8) + 1108025182,
            ExpandableListView.getPackedPositionGroup(0L).toShort(),
            358293848 + (ViewConfiguration.getTapTimeout() shr 16)
        ).intern()

        @JvmField
        val KEY_TITLE: String = decodeString(
            -9 - (ViewConfiguration.getTouchSlop() shr 8),
            (-14 - (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
            1108025181 + SystemClock.elapsedRealtimeNanos().compareTo(0L),
            (android.os.Process.getGidForName("") + 1).toShort(),
            358293832 - (ViewConfiguration.getTapTimeout() shr 16)
        ).intern()

        @JvmField
        val KEY_URL: String = decodeString(
            ExpandableListView.getPackedPositionChild(0L) - 8,
            (104 - View.MeasureSpec.makeMeasureSpec(0, 0)).toByte(),
            1108025182 - TextUtils.indexOf("", ""),
            View.getDefaultSize(0, 0).toShort(),
            358293841 - TextUtils.getOffsetBefore("", 0)
        ).intern()

        /**
         * The activity's only entry point: a title, a URL and a link tag go into the returned
         * explicit intent as extras.
         */
        fun newIntent(
            context: Context, title: String, url: String, linkTag: String
        ): Intent {
            return Intent(context, LegalWebViewActivity::class.java).apply {
                // onCreate reads these extras under KEY_TITLE, KEY_URL and KEY_LINK_TAG, so each
                // key built here has to equal the matching constant, or the read returns null.
                putExtra(decodeExtraKey("", intArrayOf(), false).intern(), title)
                putExtra(decodeExtraKey("", intArrayOf(), false).intern(), url)
                putExtra(decodeExtraKey("", intArrayOf(), true).intern(), linkTag)
            }
        }

        // Decodes an obfuscated string constant of this activity.
        private fun decodeString(lengthSeed: Int, xorKey: Byte, charKey: Int, addend: Short, position: Int): String {
            // Returns early if keyBytes is empty. Otherwise the steps are: find the length, maybe
            // take it from the table, then build the characters one after another.
            if (keyBytes?.isEmpty() == true) return ""
            val state = DecodeState()
            val builder = StringBuilder()
            // The length comes from a static two-int method invoked by reflection with lengthSeed
            // and lengthKey.
            var length = try {
                // Each reflective method is resolved once and stored under a fixed int key. Later
                // calls skip the class and name lookup, so the lookup arguments only matter on the
                // first call for that key.
                var method = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val cls = ReflectionCache.resolveClass(
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 935,
                        35 - View.MeasureSpec.getSize(0),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                    ) as Class<*>
                    method = cls.getMethod(
                        buildMethodName(0, 0, 0),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, lengthSeed, lengthKey) as Int
            } catch (t: Throwable) {
                // Reflection wraps a thrown exception, so the cause is rethrown to show callers
                // the original error; an exception without a cause is rethrown as it is.
                throw t.cause ?: t
            }
            // A result of exactly -1 means the length is stored in the table itself, not returned
            // directly.
            val negativeLength = length == -1
            if (negativeLength) {
                var bytes = keyBytes
                if (bytes != null) {
                    val transformed = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        // Each byte of a copy of keyBytes goes through a one-int reflective
                        // method; the copy only decides whether the byte branch or the short
                        // branch below is taken.
                        transformed[index] = try {
                            var method = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    935 - Color.red(0),
                                    35 - KeyEvent.getDeadChar(0, 0),
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                                ) as Class<*>
                                method = cls.getMethod(buildMethodName(1, 0, 0), Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, bytes[index].toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    bytes = transformed
                }
                // The entry at the index computed from position and indexOffset (through the same
                // cached method as above) is XORed with XOR_KEY and added to the XORed lengthKey.
                // The sum is truncated to a byte, or to a short in the short branch, so the length
                // stays within that type's range.
                length = if (bytes != null) {
                    val keyIndex = try {
                        var method = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                TextUtils.getOffsetAfter("", 0) + 935,
                                35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            method = cls.getMethod(
                                buildMethodName(0, 0, 0),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, position, indexOffset) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    ((keyBytes!![keyIndex].toLong() xor XOR_KEY).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    ((keyShorts!![position + (indexOffset.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips the loop, so an empty string is returned.
            if (length > 0) {
                // Sets the start index for the table reads. It gets one more when the length came
                // from the table, and the loop then walks down from it.
                state.index = position + length - 2 + (indexOffset.toLong() xor XOR_KEY).toInt() +
                    (if (negativeLength) 1 else 0)
                // A reflective method gets the state, charKey, charSeed and the builder, and
                // returns a StringBuilder. state.current is appended to that returned builder, so
                // the first character comes from that call.
                val appended = try {
                    var method = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionCache.resolveClass(
                            277 - ExpandableListView.getPackedPositionGroup(0L),
                            packedPositionForChild.compareTo(0L) + 36,
                            ExpandableListView.getPackedPositionType(0L).toChar()
                        ) as Class<*>
                        method = cls.getMethod(
                            "",
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                        ReflectionCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, state, charKey, charSeed, builder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (appended as StringBuilder).append(state.current)
                // Every later character is built from the one before it, so the first character
                // seeds the chain.
                state.previous = state.current
                // This XORed copy is never indexed. It only tells useBytes whether keyBytes is
                // null.
                var bytes = keyBytes
                if (bytes != null) {
                    val transformed = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        transformed[index] = (bytes[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    bytes = transformed
                }
                val useBytes = bytes != null
                state.position = 1
                // state.position starts at 1 because the first character is already appended, so
                // the loop adds length-1 more characters.
                while (state.position < length) {
                    if (useBytes) {
                        // state.index-- reads the table backwards, one entry for each character.
                        val keyByte = (keyBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous character's code plus ((entry + addend),
                        // truncated to a byte, XOR xorKey). For example, a previous code of 100
                        // and a term of 3 give code 103.
                        state.current =
                            (state.previous.code + ((keyByte + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val keyShort = (keyShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current =
                            (state.previous.code + ((keyShort + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.position++
                }
            }
            // For a positive length the result has exactly length characters; otherwise it is
            // empty.
            return builder.toString()
        }

        // Builds the name of a reflectively resolved decoding method.
        private fun buildMethodName(seed: Int, offset: Int, count: Int): String {
            // Builds a byte array of size 1 - 3*count. The first byte is 122 - 54*seed, and each
            // later byte subtracts the next data entry from the running value. With count 0 the
            // array has one byte and the loop returns after writing it, so data is never read.
            val data = nameBytes
            val last = count * 3
            var value = 122 - seed * 54
            var dataIndex = offset * 3 + 4
            val out = ByteArray(1 - last)
            val end = 0 - last
            var outIndex = 0
            // With no table, the start value is replaced by the data index plus -end; the
            // increment changes the index only after its old value is used.
            if (data == null) {
                val previous = dataIndex
                dataIndex++
                value = previous + -end
            }
            // Writes one byte per pass and returns once outIndex reaches end, which is 0 or less.
            while (true) {
                out[outIndex] = value.toByte()
                if (outIndex == end) {
                    // Each byte is masked with 0xff before becoming a char, so negative bytes map
                    // to codes 128 to 255, not to negative values.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                outIndex++
                val delta = -data!![dataIndex]
                dataIndex++
                value += delta
            }
        }

        // Decodes an obfuscated string constant used by the web view client.
        private fun decodeClientString(encoded: String?, params: IntArray, reverse: Boolean): String {
            // encoded marks, per character, which of two reflective transforms applies. params
            // holds start, length, shift and rotation, and reverse turns on an extra reversal
            // step.
            if (encoded == "") return ""
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val slot = CharSlot()
            // params needs at least four entries: start and length choose a slice of clientChars,
            // and shift and rotation adjust that slice afterwards.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var chars = clientChars
            // Every char of a copy of clientChars first goes through a one-int reflective method.
            if (chars != null) {
                val transformed = CharArray(chars.size)
                for (index in chars.indices) {
                    transformed[index] = try {
                        // decodeExtraKey uses the same cache keys. Whichever decoder runs first
                        // stores the method, and the other reuses it without its own lookup.
                        var method = ReflectionCache.methodCache[-1806255874]
                        if (method == null) {
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectionCache.resolveClass(
                                1820 - (if (convertQuartSecToDecDegrees > 0.0) 1
                                else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                                Color.rgb(0, 0, 0) + 16777251,
                                (-1 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>
                            method = cls.getMethod(buildClientMethodName(-1, 1, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1806255874] = method
                        }
                        (method as Method).invoke(null, chars[index].code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = transformed
            }
            var result = CharArray(length)
            // Copies length chars starting at start. The range has to fit inside the table, or
            // arraycopy throws.
            System.arraycopy(chars, start, result, 0, length)
            // The encoded string's ISO-8859-1 bytes act as flags, one per character. A byte of 1
            // selects the first two-int method, and any other value selects the second.
            if (bytes != null) {
                val decoded = CharArray(length)
                slot.index = 0
                var previous = '\u0000'
                while (slot.index < length) {
                    val index = slot.index
                    val current = result[slot.index]
                    if (bytes[slot.index] == 1.toByte()) {
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[189005489]
                            if (method == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val cls = ReflectionCache.resolveClass(
                                    TextUtils.getOffsetBefore("", 0) + 1386,
                                    TextUtils.getOffsetAfter("", 0) + 42,
                                    (28911 - (if (complexToFraction > 0.0f) 1
                                    else if (complexToFraction == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                val nameLength = clientNameBytes!!.size.toByte()
                                method = cls.getMethod(
                                    buildClientMethodName(-1, nameLength.toInt(), (nameLength - 4).toByte().toInt()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    } else {
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[1076509170]
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 1386,
                                    42 - KeyEvent.normalizeMetaState(0),
                                    (28911 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    buildClientMethodName(-1, 3, 0),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    // The decoded character is passed as the previous value for the next position,
                    // so each output depends on the one before it.
                    previous = decoded[slot.index]
                    // The slot is handed twice to a reflective method that advances slot.index.
                    // Without that call the loop never moves on.
                    try {
                        var method = ReflectionCache.methodCache[1378882838]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                1317 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                TextUtils.getCapsMode("", 0, 0) + 34,
                                (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
                            ) as Class<*>
                            method = cls.getMethod(buildClientMethodName(-1, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1378882838] = method
                        }
                        (method as Method).invoke(null, slot, slot)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                result = decoded
            }
            // Left-rotates by rotation. For "abcde" with rotation 2, split is 3: copy[0..2) lands
            // at 3 and copy[2..5) at 0, giving "cdeab". A rotation greater than length makes split
            // negative and arraycopy throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // Reverses the order; for example "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                slot.index = 0
                while (slot.index < length) {
                    reversed[slot.index] = result[length - slot.index - 1]
                    slot.index = slot.index + 1
                }
                result = reversed
            }
            // Subtracts the shift from every char code; for example 'd' (100) with shift 3 becomes
            // 'a' (97).
            if (shift > 0) {
                slot.index = 0
                while (slot.index < length) {
                    result[slot.index] = (result[slot.index].code - params[2]).toChar()
                    slot.index = slot.index + 1
                }
            }
            return String(result)
        }

        // Builds the name of a reflectively resolved method for the web view client decoder.
        private fun buildClientMethodName(offset: Int, seed: Int, count: Int): String {
            // Builds 2*count+1 bytes. The first is 73 - seed, and each later byte subtracts the
            // next clientNameBytes entry, starting after index offset+4. With count 0 it returns
            // one character without reading the table.
            val last = count * 2
            var dataIndex = offset + 4
            val data = clientNameBytes
            var value = 73 - seed
            // The array holds last+1 bytes, and the loop stops when outIndex equals last, so every
            // slot is filled.
            val out = ByteArray(last + 1)
            if (data == null) {
                value = dataIndex + -value
            }
            var outIndex = 0
            while (true) {
                out[outIndex] = value.toByte()
                dataIndex++
                if (outIndex == last) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += -data!![dataIndex]
                outIndex++
            }
        }

        // Decodes an obfuscated intent extra key used by newIntent.
        private fun decodeExtraKey(encoded: String?, params: IntArray, reverse: Boolean): String {
            // Follows the same steps as decodeClientString in the same order: table transform,
            // slice, per-flag decode, rotation, reversal, shift. It uses extraChars and
            // buildExtraMethodName in place of the client tables.
            if (encoded == "") return ""
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val slot = CharSlot()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var chars = extraChars
            if (chars != null) {
                val transformed = CharArray(chars.size)
                for (index in chars.indices) {
                    transformed[index] = try {
                        // This key is shared with decodeClientString, so this lookup only runs if
                        // that decoder has not already filled the entry.
                        var method = ReflectionCache.methodCache[-1806255874]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                1820 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                35 - TextUtils.getTrimmedLength(""),
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            method = cls.getMethod(buildExtraMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1806255874] = method
                        }
                        (method as Method).invoke(null, chars[index].code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = transformed
            }
            var result = CharArray(length)
            System.arraycopy(chars, start, result, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                slot.index = 0
                var previous = '\u0000'
                while (slot.index < length) {
                    val index = slot.index
                    val current = result[slot.index]
                    if (bytes[slot.index] == 1.toByte()) {
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[189005489]
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val cls = ReflectionCache.resolveClass(
                                    packedPositionForChild.compareTo(0L) + 1387,
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 42,
                                    (28911 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                                ) as Class<*>
                                // The name length comes from extraNameBytes, but
                                // buildExtraMethodName is called with count 0, so it only sets the
                                // one starting byte.
                                val nameLength = extraNameBytes!!.size.toByte()
                                method = cls.getMethod(
                                    buildExtraMethodName(0, 0, nameLength.toInt()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    } else {
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[1076509170]
                            if (method == null) {
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val cls = ReflectionCache.resolveClass(
                                    1385 - ExpandableListView.getPackedPositionChild(0L),
                                    elapsedCpuTime.compareTo(0L) + 41,
                                    (28910 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    buildExtraMethodName(0, 0, 3),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    previous = decoded[slot.index]
                    try {
                        var method = ReflectionCache.methodCache[1378882838]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                1317 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                34 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
                            ) as Class<*>
                            method = cls.getMethod(buildExtraMethodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1378882838] = method
                        }
                        (method as Method).invoke(null, slot, slot)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                result = decoded
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                slot.index = 0
                while (slot.index < length) {
                    reversed[slot.index] = result[length - slot.index - 1]
                    slot.index++
                }
                result = reversed
            }
            if (shift > 0) {
                slot.index = 0
                while (slot.index < length) {
                    result[slot.index] = (result[slot.index].code - params[2]).toChar()
                    slot.index = slot.index + 1
                }
            }
            return String(result)
        }

        // Builds the name of a reflectively resolved method for the intent extra key decoder.
        private fun buildExtraMethodName(count: Int, seed: Int, base: Int): String {
            // The first byte is 73 - base, and the array holds 1 - 3*count bytes. Every call here
            // passes count 0, so each name is the single character for 73 - base and
            // extraNameBytes is never indexed.
            var value = 73 - base
            var dataIndex = 3 - seed * 4
            val last = count * 3
            val data = extraNameBytes
            val out = ByteArray(1 - last)
            val end = 0 - last
            if (data == null) {
                value += -end
            }
            var outIndex = 0
            while (true) {
                out[outIndex] = value.toByte()
                dataIndex++
                if (outIndex == end) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += -data!![dataIndex]
                outIndex++
            }
        }
    }

    /**
     * Sets up edge-to-edge display, reads the extras, lays out the views, then either waits on the
     * view model or loads the URL directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is already edge-to-edge when the base
        // activity sets itself up.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Asks for dark status-bar icons; the insets controller below asks for the same thing
        // through WindowCompat.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.setDisplayShowTitleEnabled(true)


        // Kotlin's toString on a null String? returns the text "null", so a missing extra becomes
        // "null", which then fails URLUtil.isValidUrl.
        intent?.let {
            title = it.getStringExtra(KEY_TITLE).toString()
            url = it.getStringExtra(KEY_URL).toString()
            linkTag = it.getStringExtra(KEY_LINK_TAG).toString()
            HttpLogger.log("$TAG push event title = $title$url linkTag = $linkTag")
        }

        // Must run before the findViewById calls below, or they return null and the !! assertions
        // throw.
        setContentView(R.layout.vsu_activity_legal_webview_layout)
        val windowInsetsController =
            WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true

        // Pushes the toolbar down by the status-bar height and applies the side insets as margins
        // on the root. The bottom margin is forced to 0 so the page extends under the navigation
        // bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.vsu_web_root)!!) { container, insets ->
            val systemBarsInsets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val toolbar = findViewById<View>(R.id.vsuLeftNavigation)!!
            val topParams = toolbar.layoutParams as ViewGroup.MarginLayoutParams
            topParams.topMargin = systemBarsInsets.top
            toolbar.layoutParams = topParams
            val webViewParams = container.layoutParams as ViewGroup.MarginLayoutParams
            webViewParams.leftMargin = systemBarsInsets.left
            webViewParams.rightMargin = systemBarsInsets.right
            webViewParams.bottomMargin = 0
            container.layoutParams = webViewParams
            // Consuming the insets stops them from reaching child views, so they are not applied
            // again.
            WindowInsetsCompat.CONSUMED
        }

        webView = findViewById<WebView>(R.id.webview)!!
        vsuLeftNavigation = findViewById<Toolbar>(R.id.vsuLeftNavigation)!!
        pbLoading = findViewById<ProgressBar>(R.id.pbLoading)!!
        vsuLeftNavigation.title = title
        // Makes the layout's toolbar the action bar, with the title from the extras.
        setSupportActionBar(vsuLeftNavigation)
        // Only a URL that URLUtil accepts goes through the view model; anything else goes straight
        // to loadWebView.
        if (URLUtil.isValidUrl(url)) {
            // loadContentType starts as soon as the view model is obtained, before the observers
            // below are attached.
            viewModel = ViewModelProvider(this, AppViewModelFactory(application))
                .get(ContentTypeViewModel::class.java).also { it.loadContentType(url) }
            // Each page value the view model publishes is loaded into the WebView.
            viewModel.getPageLiveData().observe(this@LegalWebViewActivity, Observer { loadWebView(it) })
            // While loading is true the spinner shows and the WebView is invisible; false reverses
            // both.
            viewModel.getLoadingState().observe(this@LegalWebViewActivity, Observer {
                pbLoading.visibility = if (it) View.VISIBLE else View.GONE
                toggleWebViewVisibility(!it)
            })
        } else {
            // The return skips the hiding step below, so the WebView stays visible while this URL
            // loads.
            HttpLogger.log("$TAG current $url is not valid")
            loadWebView(url)
            return
        }

        // Keeps the WebView hidden until the loading observer or the page client shows it.
        toggleWebViewVisibility(false)
    }

    /**
     * Configures the WebView each time it is called, installs a new chrome client and page client,
     * then starts the load.
     */
    private fun loadWebView(url: String) {
        HttpLogger.log("$TAG WebView Client Loading the URL ::$url")
        webView.apply {
            settings.apply {
                // JavaScript and DOM storage are enabled, and wide viewport with overview mode
                // fits wide pages to the screen.
                javaScriptEnabled = true
                loadWithOverviewMode = true
                domStorageEnabled = true
                builtInZoomControls = true
                useWideViewPort = true
            }
            webChromeClient = WebChromeClient()
            // The progress bar and the WebView's visibility are driven from these callbacks.
            webViewClient = object : UrlInterceptClient() {
                override fun onPageStarted(
                    view: WebView?, url: String?,
                    favicon: Bitmap?
                ) {

                    super.onPageStarted(view, url, favicon)
                    // The spinner shows for every page load, including navigations started inside
                    // the WebView.
                    pbLoading.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    HttpLogger.log("$TAG LegalWebViewActivity::onPageFinished() -$url")
                    HttpLogger.log(
                        "$TAG push event onPageFinished title = ${this@LegalWebViewActivity.title}$url linkTag = $linkTag"
                    )
                    // The link tag is compared case-insensitively with two decoded texts, and a
                    // match reports an event built from four more. The else branch builds its
                    // comparison text with the same arguments as the first branch, so it only
                    // matches when the first did not match and the two results differ.
                    if (decodeClientString("", intArrayOf(), true).intern().equals(linkTag, ignoreCase = true)) {
                        EventReporter.reportEvent(
                            decodeClientString("", intArrayOf(), true).intern(),
                            decodeClientString("", intArrayOf(), true).intern(),
                            decodeClientString("", intArrayOf(), false).intern(),
                            decodeClientString("", intArrayOf(), false).intern()
                        )
                    } else if (decodeClientString("", intArrayOf(), true).intern().equals(linkTag, ignoreCase = true)) {
                        EventReporter.reportEvent(
                            decodeClientString("", intArrayOf(), true).intern(),
                            decodeClientString("", intArrayOf(), true).intern(),
                            decodeClientString("", intArrayOf(), true).intern(),
                            decodeClientString("", intArrayOf(), true).intern()
                        )
                    }
                    // Once the page finishes, the spinner is hidden and the WebView is shown,
                    // whether or not an event was reported.
                    pbLoading.visibility = View.GONE
                    toggleWebViewVisibility(true)
                    // If the loaded page has no title but a URL is known, the view model is asked
                    // to fetch the page again.
                    if (webView.title.isNullOrEmpty() && !url.isNullOrEmpty()) {
                        viewModel.requestPage(url)
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Without both a request and a view it returns false, and the WebView loads
                    // the URL itself.
                    if (request != null && view != null) {
                        HttpLogger.log("$TAG handleOverrideUrlLoading ::$url")
                        pbLoading.visibility = View.VISIBLE
                        // The spinner shows before the decision is made. Per the WebView contract,
                        // a true result means the WebView does not load the URL itself.
                        return launchExternalUrl(view, request.url.toString(), this@LegalWebViewActivity)
                    }
                    return false
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    HttpLogger.log("$TAG onnReceivedSslError SSL ERROR - $error")
                    // Cancelling the handler stops the load and does not proceed past the
                    // certificate error.
                    handler.cancel()
                    // The dialog only appears when the error is for the main document, either
                    // because no original URL is known or because the failing URL equals it.
                    // Errors on sub-resources are cancelled without any visible change.
                    if (view.originalUrl.isNullOrEmpty() || view.originalUrl == error.url) {
                        pbLoading.visibility = View.GONE
                        toggleWebViewVisibility(true)
                        generateAlertDialog(AlertDialogBuilder2.AlertContent.WEB_VIEW_SSL_ERROR)
                    }
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    HttpLogger.log("$TAG onReceivedError - $error")
                    // After the superclass handles the error, the spinner is hidden and the
                    // WebView is shown, so whatever the WebView shows for the failure stays
                    // visible.
                    super.onReceivedError(view, request, error)
                    pbLoading.visibility = View.GONE
                    toggleWebViewVisibility(true)
                }


            }

            // Only UnsupportedEncodingException is caught and logged; any other exception from
            // loadUrl propagates.
            try {
                loadUrl(url)
            } catch (e: UnsupportedEncodingException) {
                HttpLogger.log("$TAG Failed to load the url:$url \n And throw exception: ${e.message}")
            }

        }
    }

    /**
     * INVISIBLE keeps the WebView's layout space while hidden, so the page area does not jump when
     * it is shown again.
     */
    private fun toggleWebViewVisibility(show: Boolean) {
        webView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun generateAlertDialog(alertContent: AlertDialogBuilder2.AlertContent) {
        // The dispatch gets the builder, the content type and this activity. Its result is cast to
        // AlertDialog, so any other return type throws ClassCastException.
        alertDialog = AlertDialogBuilder2.invokeDispatch(
            arrayOf<Any?>(alertDialogBuilder, alertContent, this, null, null, null),
            1084807406,
            -1084807405,
            System.identityHashCode(alertDialogBuilder)
        ) as AlertDialog
        alertDialog.currentFocus
        alertDialog.show()
        // Styling runs after show() because AlertDialog creates its content views when first
        // shown.
        DialogStyler.styleDialogTexts(alertDialog)
    }

    /**
     * Up navigation is handled as a back press, then the superclass result is returned.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

}
