/*
 * Renders a scrollable list of stopped recurring payments, with one clickable card per payment
 * showing the merchant, an optional raw merchant name, a paused-since date and the amount.
 * paymentListScreen logs a screen event, reads the loading flag and the stopped-payment LiveData
 * from ItemModel, and hands each VSPStoppedPayment to paymentDetailScreen. Tapping a card runs
 * ConfirmStopPaymentAction with the view model, the stored card instrument, the locale and the
 * NavController. Test tags and the date pattern are built during composition by decodeCharCipher
 * or decodeShortCipher. Both look up helper methods by reflection, cache them in ReflectionCache,
 * get method names from decodeMethodName, and read the shared top-level tables below.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.merchantdetail.LoadingOverlay
import com.pelvinex.android.vdca.app.merchantdetail.currentLocale
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.cipher.CharCipherState
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.cipher.ShortCipherState
import com.pelvinex.android.vdca.app.events.ScreenEvent
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.android.vdca.app.text3.VisaTheme as TopBarScreen
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen as BackNavigationBar
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.theme.visa_theme.visaGrey40 as VisaGrey40
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStoppedPayment
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Fixed keys for the decoders. CIPHER_MASK is XORed with table entries and with SHORT_OFFSET and
 * SHORT_KEY before those values are used as offsets or addends.
 */
private const val CHAR_KEY = -7963408458313947323L
private const val SHORT_OFFSET = -1393743156
private const val SHORT_KEY = -1353588797
private const val SHORT_SEED = 1240066178
private const val CIPHER_MASK = -3931779992310915197L
private const val METHOD_NAME_SALT = 39

/**
 * Read by decodeMethodName. When it is null, that function changes its starting value and index
 * before the loop runs.
 */
private var methodNameTable: ByteArray? = byteArrayOf()
/**
 * Chooses the path in decodeShortCipher: while it is non-null, characters come from this array,
 * and otherwise from shortTable.
 */
private var byteTable: ByteArray? = byteArrayOf()
/**
 * Starts as null and is read only on the paths where byteTable is null.
 */
private var shortTable: ShortArray? = null

/**
 * Full-width surface in the theme's primary color with empty content, drawn above the list once
 * loading has finished.
 */
@Composable
fun placeholderScreen() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.visaColors.material.primary,
        content = {}
    )
}

@Composable
fun paymentListScreen(
    navController: NavController,
    paymentViewModel: PaymentViewModel,
    itemModel: ItemModel
) {
    // Keyed on Unit, so the event is tracked once when the screen enters composition and not again
    // on recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.tracker.track(ScreenEvent.StoppedPayments)
    }
    // TopBarScreen and BackNavigationBar are import aliases. The bar's lambda calls navigateUp,
    // which pops this screen from the back stack.
    TopBarScreen {
        Column {
            BackNavigationBar({ navController.navigateUp() })
            // Read directly on each composition. While it is true, the list is skipped and only
            // the overlay below reacts to it.
            val isLoading = itemModel.loading().value
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.visaColors.white)
                    .verticalScroll(rememberScrollState())
            ) {
                Column {
                    // observeAsState yields null until the LiveData holds a value, so the
                    // safe-call forEach draws no cards until then.
                    val stopList = itemModel.stoppedPayments().observeAsState().value
                    if (!isLoading) {
                        placeholderScreen()
                        Column(modifier = Modifier.padding(top = 6.dp)) {
                            stopList?.forEach { stoppedPayment ->
                                paymentDetailScreen(navController, paymentViewModel, itemModel, stoppedPayment)
                                // A divider follows every card, including the last one.
                                Divider(color = Color.Gray, thickness = 0.5.dp)
                            }
                        }
                    }
                }
                // Placed after the list inside the scrolling column and given the same flag, so it
                // appears exactly when the list is hidden.
                LoadingOverlay(isLoading)
            }
        }
    }
}

@Composable
fun paymentDetailScreen(
    navController: NavController,
    paymentViewModel: PaymentViewModel,
    itemModel: ItemModel,
    stoppedPayment: VSPStoppedPayment
) {
    // Null while the stored card data or its instrument is absent. The value is passed unchanged
    // to the click action.
    val paymentInstrument = itemModel.storedCardData().observeAsState().value?.paymentInstrument

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { },
        color = MaterialTheme.visaColors.white
    ) {
        // Read during composition so the click handler below uses this value rather than looking
        // the locale up at tap time.
        val locale = currentLocale()
        // The arguments come from platform calls with fixed results for zero input, for example
        // makeMeasureSpec(0, 0) is 0. intern() makes equal tags share one String instance.
        val rowTag = decodeShortCipher(
            -65 - (ViewConfiguration.getTapTimeout() shr 16),
            View.MeasureSpec.makeMeasureSpec(0, 0).toByte(),
            424135023 - ExpandableListView.getPackedPositionType(0L),
            View.combineMeasuredStates(0, 0).toShort(),
            -62715215 - KeyEvent.normalizeMetaState(0)
        ).intern()
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
                .semantics(mergeDescendants = true) { }
                .testTag(rowTag)
                .fillMaxWidth()
                .clickable {
                    // Each tap builds a new ConfirmStopPaymentAction and invokes it immediately.
                    ConfirmStopPaymentAction(paymentViewModel, paymentInstrument, stoppedPayment, itemModel, locale, navController)()
                }
                .semantics { },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ColorUtils.blendARGB(
                MaterialTheme.visaColors.material.primary.copy(alpha = 0.8f).toArgb(),
                MaterialTheme.visaColors.material.onPrimary.copy(alpha = 0.8f).toArgb(),
                0.8f
            )
            // Weight 8 lets the text column take all width left over after the unweighted arrow
            // icon.
            Column(modifier = Modifier.weight(8.0f)) {
                val merchantName = stoppedPayment.merchantIdentifier.merchantName
                // The seed is the sign of a zero-input platform call plus one. The same pattern is
                // used for the other char-cipher calls.
                val merchantTag = decodeCharCipher(
                    "",
                    CdmaCellLocation.convertQuartSecToDecDegrees(0).sign.toInt() + 1
                ).intern()
                StyledText(
                    merchantName,
                    Modifier
                        .testTag(merchantTag)
                        .padding(start = 12.dp, top = 10.dp)
                )
                val rawMerchantName = stoppedPayment.merchantIdentifier.rawMerchantName
                // The second line appears only when the payment carries a raw merchant name.
                if (rawMerchantName != null) {
                    val rawMerchantText = StringValue(rawMerchantName).get()
                    val rawMerchantTag = decodeCharCipher(
                        "",
                        1 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)
                    ).intern()
                    Text(
                        text = rawMerchantText,
                        modifier = Modifier
                            .padding(start = 12.dp, bottom = 7.dp)
                            .semantics { }
                            .testTag(rawMerchantTag),
                        color = VisaGrey40,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    )
                }
                Row(
                    modifier = Modifier.padding(end = 12.dp, bottom = 7.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val pausedLabel = stringResource(R.string.vcf_paused)
                    val startDate = stoppedPayment.startDate
                    val dateLocale = currentLocale()
                    // AudioTrack.getMinVolume() returns 0.0f, so the seed here is 0 + 1 = 1. The
                    // decoded pattern is passed to formatDate.
                    val datePattern = decodeCharCipher("", AudioTrack.getMinVolume().sign.toInt() + 1).intern()
                    // Label, a space, then the start date formatted with the locale and pattern
                    // just obtained.
                    val pausedText = pausedLabel + " " + itemModel.formatDate(startDate, dateLocale, datePattern)
                    val pausedTag = decodeShortCipher(
                        -64 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                        (ViewConfiguration.getTouchSlop() shr 8).toByte(),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 424135023,
                        (AndroidCharacter.getMirror('0').code - 48).toShort(),
                        -62714938 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
                    ).intern()
                    Text(
                        text = pausedText,
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .semantics { }
                            .testTag(pausedTag)
                            .weight(1.0f, fill = true),
                        color = VisaGrey40,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    )
                }
                Row(
                    modifier = Modifier.padding(end = 12.dp, bottom = 14.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Same five-argument scheme as the other short-cipher tags. Only the base
                    // constants differ, so each call site yields its own tag.
                    val iconTag = decodeShortCipher(
                        -65 - KeyEvent.getDeadChar(0, 0),
                        TypedValue.complexToFraction(0, 0.0f, 0.0f).sign.toInt().toByte(),
                        ExpandableListView.getPackedPositionGroup(0L) + 424135023,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
                        TypedValue.complexToFloat(0).sign.toInt() - 62714915
                    ).intern()
                    Icon(
                        painter = painterResource(R.drawable.ic_recurring_blocked),
                        contentDescription = stringResource(R.string.vcf_paused_payments_title),
                        modifier = Modifier
                            .padding(start = 12.dp, end = 6.dp)
                            .size(18.dp)
                            .semantics { }
                            .testTag(iconTag),
                        tint = Color.Gray
                    )
                    // Unlike the date, the amount uses itemModel.locale() rather than
                    // currentLocale(). exactAmount is passed as its toString() text.
                    val amountText = itemModel.formatAmount(
                        itemModel.locale(),
                        stoppedPayment.transactionInfo.currencySymbol,
                        stoppedPayment.transactionInfo.exactAmount.toString()
                    )
                    val amountTag = decodeShortCipher(
                        SystemClock.elapsedRealtime().compareTo(0L) - 66,
                        (ViewConfiguration.getLongPressTimeout() shr 16).toByte(),
                        424135023 - PointF.length(0.0f, 0.0f).sign.toInt(),
                        TextUtils.getOffsetAfter("", 0).toShort(),
                        -62714883 - SystemClock.currentThreadTimeMillis().compareTo(-1L)
                    ).intern()
                    StyledText(
                        amountText,
                        Modifier
                            .testTag(amountTag)
                            .wrapContentSize()
                    )
                }
            }
            // Tag for the trailing arrow, built the same way as the other tags in this card.
            val arrowTag = decodeShortCipher(
                (ViewConfiguration.getLongPressTimeout() shr 16) - 65,
                PointF.length(0.0f, 0.0f).sign.toInt().toByte(),
                424135023 - KeyEvent.normalizeMetaState(0),
                (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toShort(),
                -62714858 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
            ).intern()
            Icon(
                painter = painterResource(R.drawable.ic_baseline_arrow_forward),
                contentDescription = null,
                modifier = Modifier
                    .size(14.dp)
                    .semantics { }
                    .testTag(arrowTag)
            )
        }
    }
}

// Restores a protected string from the char-based cipher.
private fun decodeCharCipher(encoded: String?, seed: Int): String {
    // Null input gives null chars, which are passed on to CharPermuter as they are.
    val chars = encoded?.toCharArray()
    val state = CharCipherState()
    // The permuted buffer holds four leading key characters followed by the payload. The returned
    // string drops those four.
    val buffer = CharPermuter.permute(CHAR_KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
    // Decoding starts after the four key characters. position is the payload-relative index, i -
    // 4.
    state.index = 4
    try {
        while (state.index < buffer.size) {
            state.position = state.index - 4
            val index = state.index
            // Each payload character is XORed with one of the four key characters, chosen by index
            // % 4.
            val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
            val position = state.position.toLong()
            // Reflected methods are cached under fixed int keys. Only the first call pays for
            // loadClass and getMethod; later calls reuse the stored Method.
            var charMethod = ReflectionCache.methods[-1580678376]
            if (charMethod == null) {
                val owner = ReflectionCache.loadClass(
                    TextUtils.indexOf("", "") + 796,
                    (ViewConfiguration.getTapTimeout() shr 16) + 35,
                    (ExpandableListView.getPackedPositionChild(0L) + 13332).toChar()
                ) as Class<*>
                charMethod = owner.getMethod(
                    decodeMethodName(48, 0, 0),
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType
                )
                ReflectionCache.methods[-1580678376] = charMethod
            }
            // A null receiver means a static method. Its Char result overwrites the character at
            // the current index.
            buffer[index] = (charMethod as Method).invoke(null, mixed, position, CHAR_KEY) as Char
            // The loop never changes state.index itself, so it depends on this reflected step
            // call, which receives state twice, to advance the index and end the loop.
            var stepMethod = ReflectionCache.methods[-158238883]
            if (stepMethod == null) {
                val owner = ReflectionCache.loadClass(
                    1784 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 36,
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                ) as Class<*>
                stepMethod = owner.getMethod(
                    decodeMethodName(METHOD_NAME_SALT or 8, 0, 0),
                    Any::class.java,
                    Any::class.java
                )
                ReflectionCache.methods[-158238883] = stepMethod
            }
            (stepMethod as Method).invoke(null, state, state)
        }
    } catch (e: Throwable) {
        // Method.invoke wraps failures in InvocationTargetException. Rethrowing the cause surfaces
        // the original exception to the caller.
        throw e.cause ?: e
    }
    // For example, a 9-character buffer yields the 5 characters at indexes 4 through 8.
    return String(buffer, 4, buffer.size - 4)
}

// Restores a protected string from the byte/short table cipher.
private fun decodeShortCipher(seed: Int, xorKey: Byte, start: Int, shift: Short, offset: Int): String {
    // The state carries offset, count, current and previous across the append call and the loop
    // below.
    val state = ShortCipherState()
    val builder = StringBuilder()
    try {
        var lengthMethod = ReflectionCache.methods[846770629]
        if (lengthMethod == null) {
            val owner = ReflectionCache.loadClass(
                TextUtils.indexOf("", '0', 0, 0) + 936,
                ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                PointF.length(0.0f, 0.0f).sign.toInt().toChar()
            ) as Class<*>
            lengthMethod = owner.getMethod(
                decodeMethodName(54, 0, 0),
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            ReflectionCache.methods[846770629] = lengthMethod
        }
        // The length comes from a reflected two-int method given seed and SHORT_KEY. A result of
        // -1 sends the code to the table lookups below.
        var count = (lengthMethod as Method).invoke(null, seed, SHORT_KEY) as Int
        // extra is 1 only when the length had to be read from a table. It also shifts the starting
        // offset by one.
        val extra = if (count == -1) 1 else 0
        if (extra != 0) {
            // A mapped copy of byteTable is built by passing each entry through a reflected
            // single-int method.
            var table = byteTable
            if (table != null) {
                val decoded = ByteArray(table.size)
                for (i in table.indices) {
                    var byteMethod = ReflectionCache.methods[-1246920362]
                    if (byteMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 936,
                            36 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                            (Process.myTid() shr 22).toChar()
                        ) as Class<*>
                        byteMethod = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-1246920362] = byteMethod
                    }
                    decoded[i] = (byteMethod as Method).invoke(null, table[i].toInt()) as Byte
                }
                table = decoded
            }
            // With byteTable present, the length byte is read at an index that a reflected method
            // computes from offset and SHORT_OFFSET. Otherwise it is read from shortTable at
            // offset plus the masked SHORT_OFFSET.
            if (table != null) {
                val source = byteTable!!
                var indexMethod = ReflectionCache.methods[846770629]
                if (indexMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        View.combineMeasuredStates(0, 0).toChar()
                    ) as Class<*>
                    indexMethod = owner.getMethod(
                        decodeMethodName(54, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[846770629] = indexMethod
                }
                val index = (indexMethod as Method).invoke(null, offset, SHORT_OFFSET) as Int
                // The sum is truncated to a byte, so a length from byteTable lies between -128 and
                // 127.
                count = ((source[index].toLong() xor CIPHER_MASK).toInt().toByte() +
                        (SHORT_KEY.toLong() xor CIPHER_MASK).toInt()).toByte().toInt()
            } else {
                // The sum is truncated to a short, so a length from shortTable lies between -32768
                // and 32767.
                count = ((shortTable!![offset + (SHORT_OFFSET.toLong() xor CIPHER_MASK).toInt()].toLong() xor CIPHER_MASK)
                    .toInt().toShort() + (SHORT_KEY.toLong() xor CIPHER_MASK).toInt()).toShort().toInt()
            }
        }
        // A length of zero or less skips decoding, so the builder stays empty and an empty string
        // is returned.
        if (count > 0) {
            // Reads walk downward from this starting offset, which combines the length, the masked
            // SHORT_OFFSET and extra.
            state.offset = offset + count - 2 + (SHORT_OFFSET.toLong() xor CIPHER_MASK).toInt() + extra
            // The first character comes from a reflected four-argument method. It fills
            // state.current and returns the builder, which then appends that character.
            var appendMethod = ReflectionCache.methods[-219123484]
            if (appendMethod == null) {
                appendMethod = (ReflectionCache.loadClass(
                    (Process.myPid() shr 22) + 277,
                    35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toChar()
                ) as Class<*>).getMethod(
                    "",
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
                ReflectionCache.methods[-219123484] = appendMethod
            }
            ((appendMethod as Method).invoke(null, state, start, SHORT_SEED, builder) as StringBuilder)
                .append(state.current)
            // Each later character builds on the previous one, so the order of reads matters.
            state.previous = state.current
            var table = byteTable
            if (table != null) {
                val decoded = ByteArray(table.size)
                for (i in table.indices) {
                    // This XOR-masked copy is only tested for null. The loop reads byteTable again
                    // and masks each entry itself.
                    decoded[i] = (table[i].toLong() xor CIPHER_MASK).toInt().toByte()
                }
                table = decoded
            }
            val useBytes = table != null
            // Starts at 1 because the first character is already appended, so the loop adds count
            // - 1 more for count characters in total.
            state.count = 1
            while (state.count < count) {
                if (useBytes) {
                    // Post-decrement reads entries in descending order. For example, with previous
                    // 'A' (65), value + shift = 3 and xorKey = 1, 3 xor 1 = 2 and the result is
                    // 67, 'C'.
                    val value = (byteTable!![state.offset--].toLong() xor CIPHER_MASK).toInt().toByte()
                    state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    // Same step on shortTable, truncating to a short instead of a byte before the
                    // XOR.
                    val value = (shortTable!![state.offset--].toLong() xor CIPHER_MASK).toInt().toShort()
                    state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
        }
        return builder.toString()
    } catch (e: Throwable) {
        // Unwraps reflection exceptions the same way as the char cipher.
        throw e.cause ?: e
    }
}

// Builds the reflective method name used by the ciphers above.
private fun decodeMethodName(base: Int, start: Int, count: Int): String {
    // The table read starts at start * 3 + 4.
    var index = start * 3 + 4
    val table = methodNameTable
    // The first output byte is base + 68, adjusted only when the table is null.
    var value = base + 68
    // The output holds count * 2 + 1 bytes. With count 0 it is one byte, and the function returns
    // before reading the table.
    val last = count * 2
    val bytes = ByteArray(last + 1)
    // Without a table, value becomes the old index minus value, and reading begins one entry
    // later.
    if (table == null) {
        val previous = index
        index++
        value = -value + previous
    }
    var i = 0
    while (true) {
        // Only the low eight bits of value are kept in each byte.
        bytes[i] = value.toByte()
        if (i == last) {
            // Each byte is masked with 0xff, so every character lies in the range 0 to 255.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
        i++
        val next = table!![index]
        // Each next value is the previous value minus the next table entry. Count 2 reads four
        // consecutive entries and produces five characters.
        index++
        value = -next + value
    }
}
