/*
 * Renders terms-and-conditions text as one Compose Text made of plain body text, a bold underlined
 * link and a bold trailing period, all colored from TnCTextViewState. Tapping the link runs an
 * optional callback and then navigates the NavController to a fixed route. The test tag on the
 * Text comes from decode, which writes its result into a one-slot array. Decode calls helper
 * methods through reflection and caches each Method in ReflectionCache.methodCache under an
 * integer key; buildName supplies those methods' names from cipherBytes. The private top-level
 * values are read-only inputs shared by buildName and decode.
 */
@file:JvmName("LegalText")

package com.pelvinex.android.vdca.app.navigation2

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method

/**
 * Byte deltas read by buildName. Decode's same-column branch also dereferences it with !! to
 * derive the start argument it passes to buildName.
 */
private val cipherBytes: ByteArray? = byteArrayOf()

private val cipherModulus: Int = 89

/**
 * Lookup table that decode first maps char by char through a reflected method, then indexes as row
 * * gridWidth + column. When it is null the mapping is skipped, and any pair that needs a table
 * lookup fails on table!!.
 */
private val keyTable: CharArray? = charArrayOf()

/**
 * Passed through the same reflected char mapping as the keyTable entries to produce gridWidth, the
 * row width used by all of decode's table index arithmetic.
 */
private val cipherSeed: Char = '\uf4e9'

/**
 * Runs the caller's callback before navigating, so anything it does happens before the destination
 * is pushed. A null callback means the click goes straight to navigation.
 */
private fun onLinkClick(
    onClick: (() -> Unit)?,
    navController: NavController,
    annotation: LinkAnnotation,
) {
    onClick?.invoke()

    // The route is computed from EncodedString.DecoderTen on every click rather than stored.
    navController.navigate(EncodedString.DecoderTen.route())
}

// Builds a reflected method name from cipherBytes into result[0].
private fun buildName(
    seed: Byte,
    offset: Int,
    start: Int,
    result: Array<Any?>,
) {
    // Each output byte after the first is the previous byte plus the next delta from bytes, so the
    // name is a running sum that starts at start * 2 + 103. Every call in decode passes seed 0,
    // which gives a length of 1. The loop then writes one byte and returns before reading bytes;
    // for example, start 3 yields the single byte 109.
    var index = 4 - offset * 4
    val length = 1 - seed * 2
    val bytes = cipherBytes
    var value = start * 2 + 103
    val out = ByteArray(length)
    var position = 0
    // With null bytes the start value and index are replaced, and any name longer than one byte
    // would then throw at bytes!!.
    if (bytes == null) {
        value = index + length
        index++
    }
    while (true) {
        val next = position + 1
        out[position] = value.toByte()
        if (next == length) {
            // ISO-8859-1 maps each byte straight to the char with the same unsigned code, so a sum
            // that wraps through toByte still gives one char per byte.
            result[0] = String(out, Charsets.ISO_8859_1)
            return
        }
        value += bytes!![index]
        index++
        position = next
    }
}

// Decodes an obfuscated string of the given length into result[0].
private fun decode(length: Int, input: String?, offset: Byte, result: Array<Any?>) {
    // When input is null, chars is null and any positive length throws at chars!!.
    val chars = input?.toCharArray()
    val state = CipherState()
    // The mapped copy replaces only the local table; keyTable itself is left unchanged.
    var table = keyTable
    if (table != null) {
        val size = table.size
        val decodedTable = CharArray(size)
        for (i in 0 until size) {
            val entry = table[i]
            decodedTable[i] =
                try {
                    val args = arrayOf<Any?>(entry.code)
                    // On a cache miss, the owner class is found through lookupClass from three
                    // platform-derived values, and the single-int method named by buildName is
                    // fetched and cached. Key -1245877677 is shared with the gridWidth lookup, so
                    // whichever runs first fills the cache for the other.
                    var method = ReflectionCache.methodCache.get(-1245877677)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner =
                            ReflectionCache.lookupClass(
                                935 - View.getDefaultSize(0, 0),
                                35 - TextUtils.getOffsetBefore("", 0),
                                ((if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) - 1).toChar(),
                            ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        buildName(0, 0, 0, names)
                        method = owner.getMethod(names[0] as String, Int::class.java)
                        ReflectionCache.methodCache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the target's exception in InvocationTargetException;
                    // rethrowing its cause surfaces the original exception, and e itself is
                    // rethrown when it has no cause.
                    throw e.cause ?: e
                }
        }
        table = decodedTable
    }
    val gridWidth: Char =
        try {
            val args = arrayOf<Any?>(cipherSeed.code)
            var method = ReflectionCache.methodCache.get(-1245877677)
            if (method == null) {
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val uptimeMillis = SystemClock.uptimeMillis()
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val owner =
                    ReflectionCache.lookupClass(
                        936 - globalActionKeyTimeout.compareTo(0L),
                        uptimeMillis.compareTo(0L) + 34,
                        (zoomControlsTimeout.compareTo(0L) - 1).toChar(),
                    ) as Class<*>
                val names = arrayOfNulls<Any>(1)
                buildName(0, 0, 0, names)
                method = owner.getMethod(names[0] as String, Int::class.java)
                ReflectionCache.methodCache.put(-1245877677, method)
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    val output = CharArray(length)
    val pairEnd: Int
    // With an odd length the last char has no partner, so it is only shifted down by offset and
    // the pair loop stops one char earlier. For example, length 5 gives pairEnd 4, so chars 0–3
    // are paired and char 4 is shifted.
    if (length % 2 != 0) {
        pairEnd = length - 1
        output[pairEnd] = (chars!![pairEnd].code - offset).toChar()
    } else {
        pairEnd = length
    }
    // Pairing needs at least two chars; otherwise only the XOR pass below runs.
    if (pairEnd > 1) {
        state.idx = 0
        // The CipherState instance is passed to the reflected helpers as arguments. Decode itself
        // never sets row1 or row2, so the rows and columns read below come back through this
        // shared state.
        while (state.idx < pairEnd) {
            state.char1 = chars!![state.idx].code
            state.char2 = chars[state.idx + 1].code
            // A pair of identical chars skips the table and has both chars shifted down by offset.
            if (state.char1 == state.char2) {
                output[state.idx] = (state.char1 - offset).toChar()
                output[state.idx + 1] = (state.char2 - offset).toChar()
            } else {
                val column: Int =
                    try {
                        val args =
                            arrayOf<Any?>(
                                state, state, gridWidth.code, state, state, gridWidth.code, state,
                                state, gridWidth.code, state, state, gridWidth.code, state,
                            )
                        var method = ReflectionCache.methodCache.get(811414467)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner =
                                ReflectionCache.lookupClass(
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 449,
                                    42 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    (uptimeMillis.compareTo(0L) + 21035).toChar(),
                                ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            buildName(0, 0, 3, names)
                            method =
                                owner.getMethod(
                                    names[0] as String,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java,
                                )
                            ReflectionCache.methodCache.put(811414467, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                // Same-column case: the first index comes from a second reflected helper, and the
                // second index is computed here from row2 and column2.
                if (column == state.column2) {
                    val first: Int =
                        try {
                            val args =
                                arrayOf<Any?>(
                                    state, state, gridWidth.code, gridWidth.code, state, state,
                                    gridWidth.code, gridWidth.code, state, gridWidth.code, state,
                                )
                            var method = ReflectionCache.methodCache.get(-2055731456)
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val owner =
                                    ReflectionCache.lookupClass(
                                        1536 - globalActionKeyTimeout.compareTo(0L),
                                        View.resolveSize(0, 0) + 35,
                                        TextUtils.indexOf("", "", 0, 0).toChar(),
                                    ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                // The start value passed here comes from the size of cipherBytes,
                                // so a null cipherBytes throws at this point.
                                buildName(0, 0, cipherBytes!!.size.toByte().toInt(), names)
                                method =
                                    owner.getMethod(
                                        names[0] as String,
                                        Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java,
                                    )
                                ReflectionCache.methodCache.put(-2055731456, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    val second = state.row2 * gridWidth.code + state.column2
                    output[state.idx] = table!![first]
                    output[state.idx + 1] = table[second]
                } else if (state.row1 == state.row2) {
                    // Same-row case: both columns move one step left with wraparound. Adding
                    // gridWidth - 1 instead of subtracting 1 keeps the value non-negative before
                    // %; with width 5, column 0 becomes (0 + 4) % 5 = 4.
                    state.column1 = (state.column1 + gridWidth.code - 1) % gridWidth.code
                    state.column2 = (state.column2 + gridWidth.code - 1) % gridWidth.code
                    val first = state.row1 * gridWidth.code + state.column1
                    val second = state.row2 * gridWidth.code + state.column2
                    output[state.idx] = table!![first]
                    output[state.idx + 1] = table[second]
                } else {
                    // Rectangle case: each char takes the other's column on its own row. With
                    // width 5, row1 1, column1 2, row2 3 and column2 0, the indexes are 1*5+0 = 5
                    // and 3*5+2 = 17.
                    val first = state.row1 * gridWidth.code + state.column2
                    val second = state.row2 * gridWidth.code + state.column1
                    output[state.idx] = table!![first]
                    output[state.idx + 1] = table[second]
                }
            }
            state.idx += 2
        }
    }
    for (i in 0 until length) {
        // The XOR is applied to every position, including chars produced by the offset-only paths.
        output[i] = (output[i].code xor 0x359a).toChar()
    }
    result[0] = String(output)
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Show(
    state: TnCTextViewState,
    modifier: Modifier,
    onClick: (() -> Unit)? = null,
    navController: NavController,
) {
    state.tncText.get()
    state.tncLinkText.get()
    state.tncUrlText.get()
    // Three spans are appended in order, so the link always sits between the body text and the
    // period.
    val annotatedText =
        buildAnnotatedString {
            withStyle(
                SpanStyle(state.tncTextColor, fontWeight = FontWeight.Normal),
            ) {
                // The separator string resource is appended inside the same normal-weight span as
                // the body text.
                append(state.tncText.get() + StringValue(R.string.vcf_empty_string).get())
            }
            // Because a link listener is supplied, Compose calls it instead of opening the URL
            // itself, so a tap leads to in-app navigation through onLinkClick. tncLinkText serves
            // as both the URL and the visible label.
            withLink(
                link =
                    LinkAnnotation.Url(
                        url = state.tncLinkText.get(),
                        styles =
                            TextLinkStyles(
                                style =
                                    SpanStyle(
                                        state.tncTextColor,
                                        textDecoration = TextDecoration.Underline,
                                        fontWeight = FontWeight.Bold,
                                    ),
                            ),
                    ) {
                        onLinkClick(onClick, navController, it)
                    },
            ) {
                append(state.tncLinkText.get())
            }
            // The period is bold like the link but not underlined, and it is outside the link, so
            // tapping it does nothing.
            withStyle(SpanStyle(color = state.tncTextColor, fontWeight = FontWeight.Bold)) {
                append(StringValue(R.string.vcf_period).get())
            }
        }
    // An empty font path falls back to the default family. Any other path is loaded from the app's
    // assets through LocalContext, so it must be an asset-relative path.
    val mainFont =
        if (VisaInAppUIConfig.getFontSetting().fontPath != "") {
            FontFamily(
                Font(VisaInAppUIConfig.getFontSetting().fontPath, LocalContext.current.assets),
            )
        } else {
            FontFamily.Default
        }
    // One-slot array that receives decode's String result.
    val tag = arrayOfNulls<Any>(1)
    // The length argument is derived from the window touch slop, and the char offset from
    // Gravity.getAbsoluteGravity.
    decode((ViewConfiguration.getWindowTouchSlop() shr 8) + 25, "", (Gravity.getAbsoluteGravity(0, 0) + 13).toByte(), tag)
    Text(
        text = annotatedText,
        modifier =
            modifier
                .semantics { testTagsAsResourceId = true }
                .testTag((tag[0] as String).intern()),
        style =
            TextStyle(
                fontWeight = FontWeight.Normal,
                fontStyle = FontStyle.Normal,
                fontFamily = mainFont,
            ),
    )
}
