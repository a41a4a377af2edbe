/*
 * Renders the card-on-file recurring payments screen in Compose, and inside the AppNavHost object
 * rebuilds text values at runtime from packed byte and char tables. CardOnFileScreen posts a
 * screen-shown event and asks the ItemModel to load the localized title when it is empty. While
 * loading is false it shows the top bar, the title, paused payments and one recurringPaymentCard
 * per merchant, with LoadingOverlay last. The title's test tag comes from decodeString, which maps
 * each character through methods found by reflection and cached in ReflectionCache under integer
 * keys; decodeName and buildLabel build those method names. The init block must fill byteTable and
 * charTable before decrypt or buildLabel read them.
 */
package com.pelvinex.android.vdca.app.navigation3

import java.nio.ByteBuffer
import android.content.Context
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text3.Heading as HeaderText
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view.localizedContext
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import java.lang.reflect.Method
import kotlin.math.sign
import android.util.TypedValue
import com.pelvinex.android.vdca.app.util.DecodeState2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.theme.visa_theme.visaGrey40 as VisaGrey40
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import com.pelvinex.android.vdca.app.eventbus.EventBuses
import com.pelvinex.android.vdca.app.events.AppEvent
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen
import com.pelvinex.android.vdca.app.text3.VisaTheme
import com.pelvinex.android.vdca.app.merchantdetail.LoadingOverlay
import com.pelvinex.android.vdca.app.merchantdetail.currentLocale

/**
 * Holds the encoded byte and character tables that the rest of this object reads from.
 */
object AppNavHost {
    /**
     * Source bytes for buildLabel; set once by initByteTable from init, and decrypt forces it
     * non-null when it builds the name for its first per-character mapper.
     */
    private var byteTable: ByteArray? = null
    /**
     * Base index added to every start position in buildLabel, so slices are measured from the
     * table's beginning.
     */
    private const val BYTE_TABLE_OFFSET = 0
    private var outerCounter = 0
    private var outerStep = 0
    private var counter = 0
    private var step = 0
    /**
     * Holds the char table that decrypt maps in full on every call before cutting out its slice;
     * it stays null until init finishes.
     */
    private var charTable: CharArray? = null

    /**
     * initByteTable runs first so byteTable is set before anything else in the object can ask
     * buildLabel for a name.
     */
    init {
        initByteTable()
        outerCounter = 0
        outerStep = 1
        counter = 0
        step = 1
        // The character table is packed as ISO-8859-1 bytes and read back as UTF-16 chars.
        val charsBuffer = ByteBuffer.wrap(""
                .toByteArray(charset("ISO-8859-1"))).asCharBuffer()
        // Each UTF-16 char uses two bytes, so 10 packed bytes give 5 chars and an odd trailing
        // byte is dropped; the copy is also capped at 533 chars.
        val chars = CharArray(Math.min(533, charsBuffer.remaining()))
        // Copies exactly chars.size chars, which the line above keeps within what the buffer
        // holds, so get cannot underflow.
        charsBuffer.get(chars, 0, chars.size)
        charTable = chars
    }

    /**
     * Assigns a fresh array on each call, so calling it again replaces any earlier table rather
     * than appending to it.
     */
    private fun initByteTable() {
        byteTable = byteArrayOf()
    }

    // Takes the method name for a cached lookup from byteTable into out[0]; an empty table gives "".
    private fun buildLabel(start: Byte, seed: Int, size: Int, out: Array<Any?>) {
        // A null table is treated like an empty one, so this method itself never throws on an
        // unset table.
        val data = byteTable ?: byteArrayOf()
        // The slice begins at offset plus start plus seed; with start 0 and seed 0 it begins at
        // index 0.
        val from = BYTE_TABLE_OFFSET + start + seed
        // Clamps the end to the table size: with 5 bytes, start 0 and size 3 the end is 3, but
        // size 8 stops at 5.
        val to = minOf(data.size, from + size)
        // A negative start or one at or past the clamped end yields an empty name instead of an
        // exception; ISO-8859-1 turns each byte into exactly one char.
        out[0] = if (from in 0 until to) String(data, from, to - from, Charsets.ISO_8859_1) else ""
    }

    /**
     * JvmStatic makes this a static method on the object for Java callers; it draws a full-width
     * surface in the theme's primary color and delegates the inner layout to TitleContent.
     */
    @JvmStatic
    @Composable
    fun RecurringPaymentTitle(title: String) {
        // The context is read here, inside composition, and handed to TitleContent because Content
        // needs it to resolve the localized string resource.
        val context = LocalContext.current
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.visaColors.material.primary,
        ) {
            TitleContent(
                context = context,
                title = title
            ).Content()
        }
    }

    /**
     * Plain holder for the context and title; RecurringPaymentTitle creates a new instance on
     * every recomposition and calls Content right away.
     */
    private class TitleContent(
        private val context: Context,
        private val title: String,
    ) {

        @Composable
        fun Content() {
            // mergeDescendants folds the heading and spacer semantics into a single accessibility
            // node.
            Column(
                modifier = Modifier.semantics(mergeDescendants = true) { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title argument only selects the localized context; the text shown is always
                // the vcf_recurring_payment_title resource from that context.
                HeaderText(
                    text = context.localizedContext(title)
                        .getString(R.string.vcf_recurring_payment_title),
                    modifier = Modifier
                        .testTag(
                            tag = run {
                                // decodeString writes its result into this one-slot array, and the
                                // result is interned so equal tags share a single String instance.
                                val decoded = arrayOfNulls<Any>(1)
                                decodeString(
                                    141 - Gravity.getAbsoluteGravity(0, 0),
                                    ExpandableListView.getPackedPositionForChild(0, 0).sign + 9,
                                    false,
                                    AndroidCharacter.getMirror('0').code - 25,
                                    "",
                                    decoded
                                )
                                (decoded[0] as String).intern()
                            }
                        )
                        .padding(start = 24.dp),
                    color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()),
                )
                // Leaves 16dp of primary-colored space under the heading inside the surface.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        companion object {
            /**
             * Passed as the second argument to the reflected per-character mapper in decodeString
             * on every character.
             */
            private const val CHAR_KEY = -109630765
            /**
             * Read by decodeName, which walks it from index start + 5 onward to build method
             * names.
             */
            private val NAME_DATA: ByteArray? = byteArrayOf()

            /**
             * Decodes an obfuscated string into out[0]: shifts each char by [base], maps it
             * through a reflectively loaded method, then optionally rotates and reverses the result.
             */
            private fun decodeString(
                base: Int,
                rotation: Int,
                reverse: Boolean,
                length: Int,
                source: String?,
                out: Array<Any?>,
            ) {
                // An empty source returns an empty string before any reflection; a null source
                // reaches chars!! below and throws once length is above zero.
                if (source == "") { out[0] = ""; return }
                val chars = source?.toCharArray()
                // DecodeState carries the loop index and current char; the index is moved only by
                // the reflected advance method, so each loop depends on that call to make
                // progress.
                val state = DecodeState()
                // The output length comes from the length argument, not from the source, so a
                // source shorter than length throws when indexed.
                var result = CharArray(length)
                state.index = 0
                try {
                    while (state.index < length) {
                        state.current = chars!![state.index]
                        // Shifts the char code by base before mapping; with base 3, 'a' (97)
                        // becomes 'd' (100).
                        result[state.index] = (base + state.current.code).toChar()
                        val position = state.index
                        val mapped = result[position]
                        // The mapper is memoized in ReflectionCache.methods under a fixed key, so
                        // class loading and name building happen only on the first character ever
                        // processed.
                        var mapChar: Any? = ReflectionCache.methods.get(191352537)
                        if (mapChar == null) {
                            val owner = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                android.graphics.Color.green(0) + 35,
                                (27145 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), second.toShort(), name)
                            // Looked up as a public method taking two ints and invoked with a null
                            // receiver, so it must be static on the loaded class.
                            mapChar = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(191352537, mapChar)
                        }
                        // The mapped char replaces the shifted one in place; a non-Char return
                        // fails the cast and surfaces through the catch below.
                        result[position] = (mapChar as Method).invoke(null, mapped.code, CHAR_KEY) as Char

                        // The advance method is cached under its own key, which the reverse loop
                        // below reuses, so whichever loop runs first does the lookup.
                        var advance: Any? = ReflectionCache.methods.get(-939326053)
                        if (advance == null) {
                            val owner = ReflectionCache.loadClass(
                                1855 - (Process.myPid() shr 22),
                                35 - View.getDefaultSize(0, 0),
                                (27146 - android.graphics.Color.green(0)).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (-first).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), (second - 1).toShort(), name)
                            advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-939326053, advance)
                        }
                        (advance as Method).invoke(null, state, state)
                    }

                    // Rotates left by rotation places: length 5, rotation 2 turns "abcde" into
                    // "cdeab"; a rotation larger than length makes arraycopy throw.
                    if (rotation > 0) {
                        state.offset = rotation
                        val copy = CharArray(length)
                        System.arraycopy(result, 0, copy, 0, length)
                        System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                        System.arraycopy(copy, state.offset, result, 0, length - state.offset)
                    }

                    // Index is reset and again advanced by the reflected method; position i takes
                    // result[length - i - 1], so "abc" becomes "cba".
                    if (reverse) {
                        val reversed = CharArray(length)
                        state.index = 0
                        while (state.index < length) {
                            reversed[state.index] = result[length - state.index - 1]
                            var advance: Any? = ReflectionCache.methods.get(-939326053)
                            if (advance == null) {
                                val owner = ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionForChild(0, 0).sign + 1856,
                                    35 - KeyEvent.getDeadChar(0, 0),
                                    (27147 - SystemClock.elapsedRealtimeNanos().sign).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (-first).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second.toInt(), (second - 1).toShort(), name)
                                advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-939326053, advance)
                            }
                            (advance as Method).invoke(null, state, state)
                        }
                        result = reversed
                    }
                } catch (e: Throwable) {
                    // Reflection wraps the callee's exception in InvocationTargetException, so
                    // rethrowing the cause lets callers see the mapper's own exception.
                    throw e.cause ?: e
                }
                out[0] = String(result)
            }

            /** Builds a method name from [NAME_DATA] into out[0]. */
            private fun decodeName(start: Short, seed: Int, size: Short, out: Array<Any?>) {
                val data = NAME_DATA
                // The name has size * 3 + 1 bytes; size 2 gives 7 bytes, the later ones formed
                // from data[start + 5] through data[start + 10].
                val last = size * 3
                var position = start + 4
                var value = seed * 2 + 104
                val bytes = ByteArray(last + 1)
                var count = 0
                if (data == null) {
                    value = position + -last
                }
                // The first byte is written before the end check, so even size 0 yields a one-byte
                // name.
                while (true) {
                    bytes[count] = value.toByte()
                    if (count == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    position++
                    count++
                    value += -data!![position]
                }
            }
        }
    }

    /**
     * Both counters are only ever assigned values taken % 128, so they stay in 0..127 between
     * calls.
     */
    private var callIndex = 0
    private var altMode = 0

    // Rebuilds a string from a slice of charTable: each character is mapped through
    // reflectively looked-up methods, then the slice is rotated, optionally reversed
    // and shifted back by ints[2].
    private fun decrypt(str: String?, ints: IntArray, isOdd: Boolean, outResult: Array<Any?>) {
        // callIndex is refreshed only for a non-null pattern string.
        if (str != null) {
            callIndex = (altMode + 57) % 128
        }
        // ISO-8859-1 gives one byte per char, so the pattern lines up position by position with
        // the slice being mixed.
        val array = str?.toByteArray(Charsets.ISO_8859_1)
        val state = DecodeState2()
        // The int array is read as start, count, offset and rotation, in that order.
        val start = ints[0]
        val count = ints[1]
        val offset = ints[2]
        val rotation = ints[3]
        var cArray = charTable
        var thrown: Throwable? = null
        try {
            while (true) {
                if (cArray != null) {
                    var i = 0
                    val length = cArray.size
                    val decodedTable = CharArray(length)
                    while (i < length) {
                        val args = arrayOf<Any?>(cArray[i].code)
                        // methodCache is separate from the methods map used by decodeString, so
                        // keys in the two never collide.
                        var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val base = android.graphics.Color.green(0) + 1820
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                base,
                                35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val name = arrayOfNulls<Any>(1)
                            // The mapper name is the one-byte slice at index 0 of byteTable.
                            buildLabel(b1, b2.toInt(), (b2 + 1).toByte().toInt(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        decodedTable[i] = (method as Method).invoke(null, *args) as Char
                        i++
                    }
                    // Only the local copy is replaced; charTable itself is never changed, so each
                    // call starts again from the stored table.
                    cArray = decodedTable
                }
                val chars = CharArray(count)
                // Cuts out chars start until start + count; a range past the table end throws and
                // is rethrown at the end.
                System.arraycopy(cArray, start, chars, 0, count)
                // With no pattern string the mixing step is skipped and the slice goes straight to
                // rotation.
                if (array != null) {
                    val mixed = CharArray(count)
                    state.position = 0
                    altMode = (callIndex + 105) % 128
                    var previous = '\u0000'
                    while (state.position < count) {
                        // A pattern byte of exactly 1 selects this mapper; any other byte value
                        // selects the one in the else branch.
                        if (array[state.position] == 1.toByte()) {
                            val index = state.position
                            val args = arrayOf<Any?>(chars[state.position].code, previous.code)
                            var method: Any? = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    View.resolveSize(0, 0) + 1386,
                                    41 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    ((ViewConfiguration.getEdgeSlop() shr 16) + 28911).toChar()
                                ) as Class<*>
                                val b1: Byte = 0
                                // This throws NullPointerException if byteTable is unset.
                                // Its size is truncated to a byte.
                                val b2 = byteTable!!.size.toByte()
                                val name = arrayOfNulls<Any>(1)
                                // The name here spans byteTable from index 0 up to its
                                // byte-truncated length.
                                buildLabel(b1, b1.toInt(), b2.toInt(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            mixed[index] = (method as Method).invoke(null, *args) as Char
                        } else {
                            val index = state.position
                            val args = arrayOf<Any?>(chars[state.position].code, previous.code)
                            var method: Any? = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val base = 1386 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val cls = ReflectionCache.loadClass(
                                    base,
                                    (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 41,
                                    (28910 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val b1: Byte = 0
                                val b2: Byte = b1
                                val name = arrayOfNulls<Any>(1)
                                // This mapper's name is the three-byte slice at the start of
                                // byteTable.
                                buildLabel(b1, b2.toInt(), (b2 + 3).toByte().toInt(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            mixed[index] = (method as Method).invoke(null, *args) as Char
                        }
                        // Stored before advancing so the next position's mapper receives this
                        // output char.
                        previous = mixed[state.position]
                        // Advances state.position.
                        val args = arrayOf<Any?>(state, state)
                        // Like decodeString, this loop never increments the position itself; the
                        // reflected advance call does.
                        var method: Any? = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val base = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1317
                            val size = TextUtils.indexOf("", "") + 34
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.loadClass(
                                base,
                                size,
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val name = arrayOfNulls<Any>(1)
                            buildLabel(b1, b2.toInt(), b2.toInt(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *args)
                    }
                    // Copies the mixed chars back over the slice so rotation and reversal below
                    // work on the mixed result.
                    var i3 = 0
                    while (i3 < chars.size) {
                        chars[i3] = mixed[i3]
                        i3++
                    }
                }
                // Same left rotation as in decodeString: count 4, rotation 1 turns "abcd" into
                // "bcda".
                if (rotation > 0) {
                    val rotated = CharArray(count)
                    System.arraycopy(chars, 0, rotated, 0, count)
                    System.arraycopy(
                        rotated, 0, chars, count - rotation, rotation
                    )
                    System.arraycopy(
                        rotated,
                        rotation,
                        chars,
                        0,
                        count - rotation
                    )
                }
                if (isOdd) {
                    val reversed = CharArray(count)
                    state.position = 0
                    callIndex = (altMode + 57) % 128
                    while (state.position < count) {
                        val next = callIndex + 87
                        altMode = next % 128
                        if (next % 2 == 0) {
                            reversed[state.position] = chars[count / state.position / 0]
                            state.position /= 0
                        } else {
                            // Position i takes chars[count - i - 1], so "abc" comes out as "cba".
                            reversed[state.position] = chars[count - state.position - 1]
                            state.position += 1
                        }
                    }
                    for (i4 in reversed.indices) {
                        chars[i4] = reversed[i4]
                    }
                }
                // Subtracts offset from every char code, wrapping as a Char; with offset 3, 'd'
                // becomes 'a', and an offset of zero or less leaves the slice unchanged.
                if (offset > 0) {
                    altMode = (callIndex + 31) % 128
                    state.position = 0
                    while (state.position < count) {
                        chars[state.position] = chars[state.position] - ints[2]
                        state.position++
                    }
                }
                // Publishes the finished slice; the return leaves the while (true) after a single
                // pass.
                outResult[0] = String(chars)
                return
            }
        } catch (th: Throwable) {
            thrown = th
        }
        // Unwraps reflection's wrapper so the caller sees the underlying exception, otherwise the
        // caught one is rethrown as is.
        val cause = thrown!!.cause
        if (cause != null) {
            throw cause
        }
        throw thrown
    }

    /**
     * Entry composable for the screen; it draws from itemModel for loading, merchants and title,
     * while viewModel is only handed on to each card.
     */
    @JvmStatic
    @Composable
    fun CardOnFileScreen(
        navController: NavController,
        viewModel: PaymentViewModel,
        itemModel: ItemModel
    ) {
        // The locale is captured at composition; the title-loading effect below runs once, so a
        // later locale change does not reload the title.
        val locale = currentLocale()
        // Keyed on Unit, so ScreenShown is posted once each time the screen enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            EventBuses.appEvents().post(AppEvent.ScreenShown)
        }

        // Load the title for the current locale if it has not been loaded yet
        LaunchedEffect(Unit) {
            // Loads only when the title is still empty, so returning to the screen with a loaded
            // title skips the request.
            if (itemModel.recurringPaymentTitle().isEmpty()) {
                itemModel.loadRecurringPaymentTitle(locale.toString())
            }
        }

        VisaTheme {
            Column(modifier = Modifier) {
                TopBarScreen.TopBar(onBackPressed = { navController.navigateUp() })

                // The same flag hides the content below and is handed to LoadingOverlay at the
                // end.
                val isLoading = itemModel.loading().value

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.visaColors.white)
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                    ) {
                        // observeAsState yields null until the LiveData emits, and the let below
                        // draws no list until then.
                        val merchantList = itemModel.merchants().observeAsState().value
                        // The content is only shown once loading has finished
                        if (!isLoading) {
                            // Title and paused payments appear only after loading ends, even when
                            // the merchant list is already present.
                            RecurringPaymentTitle(title = itemModel.recurringPaymentTitle())
                            PausedPaymentsScreen(navController = navController, itemModel = itemModel)

                            merchantList?.let { merchants ->
                                Column(
                                    modifier = Modifier
                                        .padding(0.0.dp, 6.0.dp, 0.0.dp, 0.0.dp)
                                        .verticalScroll(rememberScrollState())
                                ) {
                                    // Every merchant gets a card followed by a divider, including
                                    // the last one.
                                    merchants.forEach { merchant ->
                                        recurringPaymentCard(
                                            controller = navController,
                                            itemModel = itemModel,
                                            paymentViewModel = viewModel,
                                            merchant = merchant
                                        )
                                        Divider(
                                            color = androidx.compose.ui.graphics.Color.Gray,
                                            thickness = 0.5.dp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // Placed after the content inside the outer column and driven by the same
                // isLoading value.
                LoadingOverlay(isLoading)
            }
        }
    }

}

/**
 * The Recurring Payment composable.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun recurringPaymentCard(
    controller: NavController,
    itemModel: ItemModel,
    paymentViewModel: PaymentViewModel,
    merchant: VCFMerchant
) {
    // testTagsAsResourceId exposes the test tags inside this card as resource ids for UI
    // automation tools.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                this.testTagsAsResourceId = true
            },
        color = MaterialTheme.visaColors.white,
    ) {
        // Shared base modifier for the card row: side padding plus merged semantics so the card
        // reads as one node.
        val card = Modifier.padding(
            start = 16.dp, end = 16.dp
        ).semantics(mergeDescendants = true) {
            this.testTagsAsResourceId = true
        }.testTag("")

        // Each click builds a new RecurringPaymentLambda with the current merchant and models and
        // asks it to navigate.
        val auxA = card
            .fillMaxWidth()
            .clickable {
                RecurringPaymentLambda(paymentViewModel, merchant, itemModel, controller).navigateToRecurringPayment()
            }
        Row(
            auxA, verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Computed but not used.
            ColorUtils.blendARGB(
                MaterialTheme.visaColors.material.primary.copy(alpha = 0.8f).toArgb(),
                MaterialTheme.visaColors.material.onPrimary.copy(alpha = 0.8f).toArgb(),
                0.8f
            )
            // The only weighted child in the row, so it takes all width left after the unweighted
            // arrow icon's 14dp.
            Column(
                modifier = Modifier
                    .weight(8f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                StyledText(
                    merchant.merchantName,
                    Modifier
                        .testTag("")
                        .padding(start = 12.dp, top = 7.dp, bottom = 5.dp),
                    style = TextStyle(
                        fontSynthesis = FontSynthesis.Weight,
                        fontFamily = itemModel.fontFamily()
                    )
                )
                Row(
                    Modifier.padding(end = 12.dp, bottom = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // The date is formatted with the locale read at composition time, and weight
                    // lets the text fill the rest of its row.
                    Text(
                        text = itemModel.formatDate(merchant.transaction.timestamp, currentLocale()),
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .semantics {
                                this.testTagsAsResourceId = true
                            }
                            .testTag("")
                            .weight(1f, true),
                        color = VisaGrey40,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    )
                }
                Row(
                    Modifier.padding(end = 12.dp, bottom = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // The recurring icon reuses the title string resource as its content
                    // description.
                    Icon(
                        painter = painterResource(R.drawable.ic_recurring),
                        contentDescription = stringResource(R.string.vcf_recurring_payment_title),
                        modifier = Modifier
                            .padding(start = 12.dp, end = 6.dp)
                            .size(18.dp)
                            .semantics {
                                this.testTagsAsResourceId = true
                            }
                            .testTag(""),
                        tint = Color.Gray
                    )
                    // The amount is converted to a string and formatted together with the
                    // transaction's currency symbol for the current locale.
                    StyledText(
                        itemModel.formatAmount(
                            currentLocale(),
                            merchant.transaction.currencySymbol,
                            merchant.transaction.amount.toString()
                        ),
                        Modifier
                            .testTag("")
                            .wrapContentSize(),
                        style = TextStyle(
                            fontSynthesis = FontSynthesis.Weight,
                            fontFamily = itemModel.fontFamily()
                        )
                    )
                }
            }
            // The trailing arrow has no content description, so accessibility services skip it.
            Icon(
                painter = painterResource(R.drawable.ic_baseline_arrow_forward),
                contentDescription = null,
                modifier = Modifier
                    .size(14.dp)
                    .semantics {
                        this.testTagsAsResourceId = true
                    }
                    .testTag("")
            )
        }
    }
}
