/*
 * Renders a Compose screen with a colored header holding a title and subtitle, a lazy list of
 * merchants below it, and then an overlay driven by `expanded`. MerchantListContent can be invoked
 * as a function of padding, composer and change mask, and it hands all three unchanged to a
 * composable lambda stored in `content`. The test tags for the two header texts come from
 * decodeText at composition time. decodeText writes into a one-element array and uses helper
 * methods found by reflection, which it caches in ReflectionCache.methodCache under fixed integer
 * keys. The nested Transactions class draws a title, an optional merchant line and a weighted
 * transaction list, and builds its tags with its own decode helper.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.merchantdetail.LoadingOverlay as MerchantSurface
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.text3.Heading
import com.pelvinex.android.vdca.app.text3.Subtitle
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight.Companion.Bold
import androidx.compose.ui.text.font.FontWeight.Companion.Normal
import androidx.compose.ui.text.style.TextAlign.Companion.Center
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.theme.visa_theme.visaGrey40 as VisaGrey40
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography

/**
 * Stores the screen inputs and implements Function3<PaddingValues, Composer, Int, Unit>, so an
 * instance can be called directly with padding, a composer and a change mask.
 */
internal class MerchantListContent(
    private val expanded: Boolean,
    private val title: String,
    private val merchants: List<VCFRawMerchant>,
    private val navController: NavHostController,
    private val viewModel: PaymentViewModel,
) : Function3<PaddingValues, Composer, Int, Unit> {

    /**
     * The composer and change mask must be the ones of the calling composition, because they are
     * passed through untouched to the composable body.
     */
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        renderMerchants(paddingValues, composer, changed)
    }

    // Runs the composable body with the caller's composer.
    @Suppress("UNCHECKED_CAST")
    fun renderMerchants(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        (content as Function3<PaddingValues, Composer, Int, Unit>).invoke(paddingValues, composer, changed)
    }

    /**
     * The lambda reads the constructor properties each time it composes, so every recomposition
     * uses the values this instance was built with. After the column it also calls
     * MerchantSurface(expanded), which is drawn after the header and list.
     */
    private val content: @Composable (PaddingValues) -> Unit = { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            // The header spans the full width and is filled with the theme's primary color. The
            // title, subtitle and their spacers all sit on that background.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.visaColors.material.primary)
            ) {
                // StringValue wraps the raw title, and get() resolves it to the text that is
                // displayed.
                val titleText = StringValue.invoke(title).get()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // This one-slot array receives the tag text from decodeText. On normal return
                // decodeText always assigns out[0], so the String cast in the Heading below holds.
                val titleTag = arrayOfNulls<Any>(1)
                // The five arguments mix fixed constants with platform queries on fixed inputs,
                // such as packed position 0 and an empty string. Only the elapsedRealtime sign and
                // the thread id can vary, so the tag does not depend on the merchants or the
                // title.
                decodeText(
                    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 647949669,
                    (ExpandableListView.getPackedPositionChild(0L) - 56).toByte(),
                    -1045709910 - ExpandableListView.getPackedPositionType(0L),
                    (-91 - (android.os.Process.myTid() shr 22)).toShort(),
                    730466969 - TextUtils.getOffsetBefore("", 0),
                    titleTag,
                )
                // The tag is interned, and the text color is resolved by ViewStyler from the color
                // spec of VisaInAppUIConfig. Subtitle below uses the same 24dp side padding and
                // color.
                Heading(
                    titleText,
                    Modifier
                        .testTag((titleTag[0] as String).intern())
                        .padding(start = 24.dp, end = 24.dp),
                    color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()),
                )
                Spacer(Modifier.size(8.dp))
                // The subtitle is a string resource formatted with the title, then wrapped and
                // resolved through StringValue in the same way as the heading.
                val subtitleText = StringValue.invoke(
                    stringResource(com.pelvinex.app.vbaagent.R.string.vcf_raw_merchant_subtitle, title)
                ).get()
                // Only the sign of the minimum volume is used, as -1, 0 or 1, to shift the mask
                // byte passed to decodeText.
                val minVolume = AudioTrack.getMinVolume()
                val subtitleTag = arrayOfNulls<Any>(1)
                decodeText(
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) - 647949665,
                    (-85 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toByte(),
                    ExpandableListView.getPackedPositionChild(0L) - 1045709909,
                    (-76 - ExpandableListView.getPackedPositionGroup(0L)).toShort(),
                    (ViewConfiguration.getScrollBarSize() shr 8) + 730466987,
                    subtitleTag,
                )
                Subtitle(
                    subtitleText,
                    Modifier
                        .testTag((subtitleTag[0] as String).intern())
                        .padding(start = 24.dp, end = 24.dp),
                    color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()),
                )
                // The 12dp spacer is inside the colored column, so the header background extends
                // below the subtitle.
                Spacer(Modifier.size(12.dp))
            }
            // Content padding from the navigation bar insets lets the last merchants scroll clear
            // of the system bar. MerchantListBuilder receives the merchants, controller and view
            // model and supplies the list items.
            LazyColumn(
                modifier = Modifier.semantics(properties = EmptyContentDescriptionSetter),
                contentPadding = WindowInsets.navigationBars.asPaddingValues(),
                content = MerchantListBuilder(merchants, navController, viewModel),
            )
        }
        MerchantSurface(expanded)
    }

    /**
     * The companion state is shared by every instance and is set up once, when the companion is
     * initialized, through the init block.
     */
    companion object {
        // 0xc96f82edaf51df83 as a signed long
        private const val SCRAMBLE_KEY = -0x36907d1250ae207dL

        /**
         * Source bytes that decodeName reads after writing its first byte. initStatics sets this
         * to an empty array.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * Table read by decodeText only when lookupTable is null; its entries are treated as
         * shorts rather than bytes.
         */
        private var shortTable: ShortArray? = null
        /**
         * The three seeds are passed to the reflected helpers or XORed with SCRAMBLE_KEY. Only the
         * low 32 bits of each XOR result are kept.
         */
        private var tableSeedA: Int = 2065967419
        private var tableSeedB: Int = -1982909708
        private var tableSeedC: Int = -1861903541
        /**
         * A non-null lookupTable selects the byte path in decodeText, and a null one selects
         * shortTable.
         */
        private var lookupTable: ByteArray? = byteArrayOf()

        init {
            initStatics()
        }

        // Decodes an obfuscated string into out[0].
        private fun decodeText(key: Int, mask: Byte, charOffset: Int, shift: Short, start: Int, out: Array<Any?>) {
            // The slot carries position, current, previous and index across the reflected
            // first-character call and the loop that follows.
            val slot = CharSlot()
            // The builder is handed to the reflected helper, which returns it, and all later
            // characters are appended to the same instance.
            val builder = StringBuilder()
            val seedB = tableSeedB
            // The method is resolved only once. Its class comes from ReflectionCache.loadClass,
            // its name from decodeName, and it is then cached under 846770629, so later calls skip
            // the lookup.
            var count: Int = try {
                var method = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        35 - Color.green(0),
                        View.resolveSizeAndState(0, 0, 0).toChar(),
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second, (second + 1).toByte(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, key, seedB) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps errors thrown by the target in an InvocationTargetException.
                // Rethrowing the cause surfaces the target's own exception, or the original one if
                // there is no cause.
                throw e.cause ?: e
            }
            // A result of -1 from the helper selects the table path, where count is recomputed
            // from lookupTable or shortTable. Any other value is used as the character count as it
            // is.
            val reversed: Int = if (count == -1) 1 else 0
            if (reversed != 0) {
                // Each byte goes through a reflected single-int method into a fresh array, so the
                // shared lookupTable itself is not modified.
                var bytes = lookupTable
                if (bytes != null) {
                    val length = bytes.size
                    val decoded = ByteArray(length)
                    for (index in 0 until length) {
                        val value = bytes[index]
                        val decodedByte: Byte = try {
                            var method = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    935 - Color.blue(0),
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                                    View.resolveSizeAndState(0, 0, 0).toChar(),
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second, second, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = decodedByte
                    }
                    bytes = decoded
                }
                if (bytes != null) {
                    val table = lookupTable
                    val seedA = tableSeedA
                    // This call reuses the method cached under 846770629, which was already filled
                    // by the count lookup above. Here it maps start and seedA to an index into the
                    // table.
                    val position: Int = try {
                        var method = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                View.MeasureSpec.getMode(0) + 935,
                                TextUtils.lastIndexOf("", '0', 0) + 36,
                                Color.alpha(0).toChar(),
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, (second + 1).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, start, seedA) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The table byte XORed with the key is added to seedB XORed with the key, and
                    // the sum is narrowed to a byte. On this path count therefore stays within
                    // -128..127.
                    count = ((table!![position].toLong() xor SCRAMBLE_KEY).toInt().toByte() +
                        (tableSeedB.toLong() xor SCRAMBLE_KEY).toInt()).toByte().toInt()
                } else {
                    // The short path offsets start by seedA XOR key before indexing, and narrows
                    // the sum to a short instead of a byte.
                    count = ((shortTable!![start + (tableSeedA.toLong() xor SCRAMBLE_KEY).toInt()].toLong() xor SCRAMBLE_KEY)
                        .toInt().toShort() + (tableSeedB.toLong() xor SCRAMBLE_KEY).toInt()).toShort().toInt()
                }
            }
            // When count is zero or negative, no characters are built and out[0] gets the
            // builder's contents with nothing appended.
            if (count > 0) {
                // Reading moves downward from this position. The final term adds 1 only when
                // reversed is 1, for example start 10 with count 3 and an XOR term of 0 gives 11 +
                // 1 = 12.
                slot.position = start + count - 2 + (tableSeedA.toLong() xor SCRAMBLE_KEY).toInt() +
                    (if ((reversed xor 1) != 1) 1 else 0)
                val seedC = tableSeedC
                val result: Any? = try {
                    // This helper receives the slot, charOffset, seedC and the builder, and
                    // returns the builder. The first character is taken from slot.current after
                    // the call.
                    var method = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        val classKey = 276 - MotionEvent.axisFromString("")
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        method = (ReflectionCache.loadClass(
                            classKey,
                            36 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                        )
                        ReflectionCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, slot, charOffset, seedC, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(slot.current)
                // Each character is formed relative to the previous one, so previous must be set
                // before the loop starts.
                slot.previous = slot.current
                // This copy XORs every byte with the low byte of the key. useBytes below only
                // records whether lookupTable is present, and the loop reads lookupTable directly.
                var bytes = lookupTable
                if (bytes != null) {
                    val length = bytes.size
                    val decoded = ByteArray(length)
                    for (index in 0 until length) {
                        decoded[index] = (bytes[index].toLong() xor SCRAMBLE_KEY).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes = if (bytes != null) 1 else 0
                // The loop starts at 1 because the first character is already appended, so count
                // characters are produced in total.
                slot.index = 1
                while (slot.index < count) {
                    if (useBytes != 1) {
                        val value = (shortTable!![slot.position--].toLong() xor SCRAMBLE_KEY).toInt().toShort()
                        // The next code is previous plus the narrowed (entry + shift) XOR mask.
                        // For example, previous 100 with an entry of 2, shift 1 and mask 0 gives
                        // 103.
                        slot.current = slot.previous + ((value + shift).toShort().toInt() xor mask.toInt())
                    } else {
                        val value = (lookupTable!![slot.position--].toLong() xor SCRAMBLE_KEY).toInt().toByte()
                        slot.current = slot.previous + ((value + shift).toByte().toInt() xor mask.toInt())
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.index++
                }
            }
            // Reached on every path that does not throw, so callers can rely on out[0] being a
            // String.
            out[0] = builder.toString()
        }

        // Builds a reflected method name from keyBytes into out[0].
        private fun decodeName(offset: Int, half: Byte, seed: Byte, out: Array<Any?>) {
            // The first output byte is derived from seed alone, and each later byte subtracts the
            // next source byte from the running value.
            var value = seed * 54 + 68
            val source = keyBytes
            val doubled = half * 2
            var position = 4 - offset * 3
            // The array holds 1 - 2*half bytes and the loop stops when index reaches -2*half. With
            // half 0 there is one byte, and the method returns before it reads source.
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            if (source == null) {
                var next = position
                next++
                index = -1
                value = -position + value
                position = next
            }
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to the character with the same unsigned code.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val step = source!![position]
                position++
                value = -step + value
            }
        }

        /**
         * Called from the companion init block, so keyBytes and keyOffset are set before any
         * decode runs.
         */
        private fun initStatics() {
            keyBytes = byteArrayOf()
            keyOffset = 129
        }
    }

    /**
     * Holds everything the transaction screen needs, with the list state supplied by the caller so
     * the scroll position is owned outside this class.
     */
    internal class Transactions(
        private val theme: ItemModel,
        private val title: String,
        private val merchant: VCFMerchant?,
        private val listState: LazyListState,
        private val transactions: List<VCFTransaction>,
        private val actions: PaymentInstrument2,
        private val subtitle: String,
        private val selectable: Boolean,
        private val rawMerchant: VCFRawMerchant?,
        private val navController: NavController,
        private val source: PaymentViewModel,
        private val extra: String
    ) {
        /**
         * The body relies on ColumnScope from the outer Column for align and weight.
         */
        @OptIn(ExperimentalComposeUiApi::class)
        @Composable
        fun content(
            padding: PaddingValues
        ) {
      Column {
                    // testTagsAsResourceId exposes the test tag as a resource id to UI automation.
                    // The title is centered with 40dp of space above it.
                    Text(
                        modifier =
                        Modifier.semantics { testTagsAsResourceId = true }
                            .testTag(decode("", 28669).intern())
                            .padding(top = 40.dp).align(CenterHorizontally),
                        text = StringValue(title).get(),
                        style =
                        TextStyle(
                            fontFamily = theme.fontFamily(),
                            fontSize = 24.sp,
                            fontWeight = Normal,
                            fontSynthesis = FontSynthesis.Weight,
                            letterSpacing = 0.sp
                        ),
                        fontWeight = Bold,
                        textAlign = Center
                    )

                    Spacer(modifier = Modifier.size(4.dp))

                    // The recent-purchase line appears only when a merchant is present. It formats
                    // merchantName into a string resource and shows it in grey at 14sp.
                    if (merchant != null) {
                        Text(
                            modifier =
                            Modifier.semantics { testTagsAsResourceId = true }
                                .testTag(decode("", 26309).intern())
                                .padding(bottom = 10.dp).align(CenterHorizontally),
                            text =
                            StringValue(
                                stringResource(
                                    R.string.vcf_merchant_transaction_recent_purchase_text,
                                    merchant.merchantName
                                )
                            )
                                .get(),
                            color = VisaGrey40,
                            fontSize = 14.sp,
                            style = MaterialTheme.visaTypography.subtitle,
                            textAlign = Center
                        )
                    }

                    // weight(1f) gives the list all the height left after the texts, so it scrolls
                    // inside that space rather than measuring unbounded.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        state = listState,
                        contentPadding = WindowInsets.navigationBars.asPaddingValues()
                    ) {
                        // A new TransactionListContent is created on each composition and invoked
                        // with the LazyListScope receiver to add the rows.
                        TransactionListContent(
                            transactions,
                            merchant,
                            actions,
                            theme,
                            subtitle,
                            selectable,
                            rawMerchant,
                            navController,
                            source,
                            extra
                        ).invoke(this)
                    }
                }
          }

        private companion object {
            /**
             * SEED is XORed with a second constant, and the result is the mask applied to every
             * transformed character value in decode.
             */
            private const val SEED = 2327797030695418445L

            /**
             * Source bytes for methodName; each byte after the first one written is subtracted
             * from the running value.
             */
            private val nameTable: ByteArray? = byteArrayOf()

            // Decodes a protected string; the per-character transform and the index step are looked up reflectively.
            fun decode(encoded: String, key: Int): String {
                val chars = encoded.toCharArray()
                // state carries key and index. Both loops depend on advance to move state.index
                // forward, and they would not end without it.
                val state = DecodeState4()
                state.key = key
                val values = LongArray(chars.size)
                state.index = 0
                try {
                    while (state.index < chars.size) {
                        val position = state.index
                        var transform = ReflectionCache.methodCache.get(-1316029800)
                        if (transform == null) {
                            val owner = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                            transform = owner.getMethod(
                                methodName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(-1316029800, transform)
                        }
                        // The transform receives the character code and the same state object
                        // twice. It is cached under -1316029800 after its first lookup.
                        val value = (transform as Method).invoke(null, chars[state.index].code, state, state) as Long
                        values[position] = value xor (SEED xor 0x9c04dede05516d4L)
                        advance(state)
                    }
                    val result = CharArray(chars.size)
                    // The second pass resets index and steps with advance again, so it visits the
                    // same positions as the first pass.
                    state.index = 0
                    while (state.index < chars.size) {
                        // Each long is cut to an Int and then to a Char, which keeps only its low
                        // 16 bits.
                        result[state.index] = values[state.index].toInt().toChar()
                        advance(state)
                    }
                    return String(result)
                } catch (e: Throwable) {
                    // The cause is unwrapped in the same way as in decodeText, so the target's
                    // exception reaches the caller.
                    throw e.cause ?: e
                }
            }

            /**
             * The return value of the reflected step is ignored, and only its effect on state
             * matters. The method is cached under -1786619497.
             */
            private fun advance(state: DecodeState4) {
                var step = ReflectionCache.methodCache.get(-1786619497)
                if (step == null) {
                    val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    step = owner.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, step)
                }
                (step as Method).invoke(null, state, state)
            }

            // Rebuilds the name of a reflectively called method from the name table.
            private fun methodName(first: Byte, second: Byte, third: Byte): String {
                val table = nameTable
                // The value, length and starting position are all derived from the three arguments
                // by steps of 3. With second 0 the output holds one byte, so the table is never
                // read.
                var value = 105 - third * 3
                val length = 1 - second * 3
                var position = 4 - first * 3
                val out = ByteArray(length)
                var written = 0
                var delta = length
                var filled = false
                if (table == null) {
                    value = position
                } else {
                    out[written++] = value.toByte()
                    filled = written == length
                    if (!filled) {
                        delta = table[position].toInt()
                    }
                }
                while (!filled) {
                    position++
                    value -= delta
                    out[written++] = value.toByte()
                    if (written == length) {
                        filled = true
                    } else {
                        delta = table!![position].toInt()
                    }
                }
                // Masking with 0xff maps each byte to the character with its unsigned code, the
                // same mapping as ISO-8859-1.
                return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
            }
        }
    }
}
