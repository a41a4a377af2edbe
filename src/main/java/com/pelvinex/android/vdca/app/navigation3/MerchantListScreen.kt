/*
 * Shows a list of merchants in Compose and tracks how the user moves through it. ListScreen reads
 * the current route, the loading flag, the merchant LiveData and a header name from the payment
 * view model, then passes plain values to ListScaffold. ListScaffold draws the back button and the
 * list, and reports load-time, view and merchant-name analytics after its first composition. Each
 * CardRow stores the tapped merchant on the view model and navigates to the details route. Test
 * tags and name separators are produced at runtime by private decoders. These decoders combine the
 * top-level tables and keys with methods fetched by reflection through ReflectionLoader and cached
 * by integer id.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.cipher.BlockState
import com.pelvinex.android.vdca.app.cipher.LongCipherState
import com.pelvinex.android.vdca.app.cipher.StreamState
import com.pelvinex.android.vdca.app.events.MerchantListEvent
import com.pelvinex.android.vdca.app.events.MerchantSelectionEvent
import com.pelvinex.android.vdca.app.loader.ReflectionLoader
import com.pelvinex.android.vdca.app.navutil.matchesRoute
import com.pelvinex.android.vdca.app.screens.Screen
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme as AppTheme
import com.pelvinex.android.vdca.app.text3.Heading as TitleText
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel as CardOnFileViewModel
import com.pelvinex.android.vdca.app.viewmodel.PaymentListUiState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.theme.visa_theme.visaGrey40 as VisaGrey40
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import kotlinx.coroutines.flow.collectLatest
import java.lang.reflect.Method

/**
 * Input tables and keys for the decoders below. decodeName reads nameTable and decodeLongName
 * reads longNameTable. decryptStream reads byteTable when it is non-null and shortTable otherwise.
 * decryptBlocks reads blockKeys. The int and long keys are XORed with fixed masks before use,
 * never used directly.
 */
private val nameTable: ByteArray? = ByteArray(0)
private val byteTable: ByteArray? = ByteArray(0)
private val shortTable: ShortArray? = null
private val blockKeys: IntArray? = IntArray(0)
private val tableOffset: Int = -235780676
private val lengthKey: Int = -1353588751
private val streamKey: Int = -1802932664
private val longNameTable: ByteArray? = ByteArray(0)
private val longCipherKey: Long = 2168503752996584489L

/**
 * Entry composable for the list destination. It turns view-model and UI-state sources into plain
 * arguments for ListScaffold, wires stop requests to a back navigation, and picks back-press
 * analytics by route.
 */
@Composable
fun ListScreen(
    paymentNavController: NavHostController,
    paymentListUiState: PaymentListUiState,
    cardOnFileViewModel: CardOnFileViewModel
) {
    // Read once per composition from the navigation controller; the back handler uses it to choose
    // between the multi-merchant and single-merchant back events.
    val isMultipleMerchant =
        paymentNavController.matchesRoute(Screen.MultiMerchant.route)
    // Runs on every recomposition, copying the current loading value into the list state so its
    // stopping flow reflects it.
    paymentListUiState.setStopping(cardOnFileViewModel.getLoading().value)
    // Null until the LiveData emits; it is replaced by an empty list when passed down, so the
    // scaffold never receives null.
    val merchants by paymentListUiState.getMerchants().observeAsState(null)
    // Prefers the selected merchant's name and falls back to the paused payment's name; if both
    // are null the header gets an empty string at the call below.
    val merchantName =
        cardOnFileViewModel.getMerchant()?.merchantName ?: cardOnFileViewModel.getPausedPaymentInfo()?.merchantName

    // React to stop requests from the list state
    LaunchedEffect(paymentListUiState.stopping) {
        // collectLatest keeps the effect alive for the lifetime of this flow instance. On a true
        // value it clears the loading flag before popping, so the previous screen does not see a
        // stale loading state.
        paymentListUiState.stopping.collectLatest { isStopping ->
            if (isStopping) {
                cardOnFileViewModel.getLoading().value = false
                paymentNavController.popBackStack()
            }
        }
    }

    // Back button actions
    val backButtonHandler: () -> Unit = {
        paymentNavController.popBackStack()
        if (isMultipleMerchant) {
            AnalyticsManager.tracker.track(MerchantListEvent.Back.MultiMerchant)
        } else {
            AnalyticsManager.tracker.track(MerchantListEvent.Back.SingleMerchant)
        }
    }

    // The last argument is the state's showMerchantLabel value; ListScaffold receives it under the
    // name isMultipleMerchant and forwards it as the row label switch.
    ListScaffold(
        paymentNavController,
        cardOnFileViewModel,
        backButtonHandler,
        merchantName ?: "",
        merchants ?: emptyList(),
        paymentListUiState.showMerchantLabel.value,
    )
}

/**
 * Hosts the list inside the app theme and measures load time. startTimeAsState is taken at first
 * composition and currentTimeAsState is set by the trailing LaunchedEffect once that composition
 * is committed. The change of that key then triggers the analytics effect.
 */
@Suppress("MagicNumber")
@Composable
fun ListScaffold(
    paymentNavController: NavHostController,
    cardOnFileViewModel: CardOnFileViewModel,
    onBackClick: () -> Unit,
    headerText: String,
    merchants: List<VCFRawMerchant>,
    isMultipleMerchant: Boolean
) {
    // Remembered, so later recompositions keep the first-composition timestamp as the baseline for
    // load time.
    val startTimeAsState = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Zero means the first composition has not finished yet; the analytics effect skips its work
    // while this is still zero.
    val currentTimeAsState = remember { mutableLongStateOf(0L) }
    // Computed from the route rather than taken from the isMultipleMerchant parameter, which here
    // carries the label flag. It decides which set of analytics events is sent.
    val isMultipleMerchantRef = paymentNavController.matchesRoute(Screen.MultiMerchant.route)

    // Keyed on both the end time and the list, so it runs again whenever merchants changes after
    // the end time is set. Each such run sends the events again. Example: start 1000 ms, end 1250
    // ms gives a load time of "250".
    LaunchedEffect(currentTimeAsState.longValue, merchants) {
        if (currentTimeAsState.longValue != 0.toLong()) {
            // Events are only sent when more than one merchant is present; a list of zero or one
            // sends nothing.
            if (merchants.size > 1) {
                val merchantNames = merchants.map { it.rawMerchantName }
                if (isMultipleMerchantRef) {
                    AnalyticsManager.tracker.track(
                        MerchantListEvent.MultiMerchantLoadTime(
                            (currentTimeAsState.longValue - startTimeAsState.longValue).toString()
                        )
                    )
                    AnalyticsManager.tracker.track(MerchantListEvent.MultiMerchantViewed)
                    // The join separator is decoded at runtime from a key built from the sign of
                    // the scroll friction plus a constant; intern() returns the canonical pooled
                    // instance.
                    val separator =
                        decryptLongs("", signOf(ViewConfiguration.getScrollFriction()) + 36492).intern()
                    AnalyticsManager.tracker.track(
                        MerchantListEvent.MultiMerchantNames(merchantNames.joinToString(separator))
                    )
                } else {
                    AnalyticsManager.tracker.track(
                        MerchantListEvent.SingleMerchantLoadTime(
                            (currentTimeAsState.longValue - startTimeAsState.longValue).toString()
                        )
                    )
                    AnalyticsManager.tracker.track(MerchantListEvent.SingleMerchantViewed)
                    // Same decoding as the other branch, but the key comes from the process id
                    // shifted right by 22 plus a different constant.
                    val separator =
                        decryptLongs("", (android.os.Process.myPid() shr 22) + 36493).intern()
                    AnalyticsManager.tracker.track(
                        MerchantListEvent.SingleMerchantNames(merchantNames.joinToString(separator))
                    )
                }
            }
        }
    }
    AppTheme {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                IconButton(onClick = onBackClick) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
        ) {
            // it is the Scaffold's inner padding, applied by the container so the list sits below
            // the top bar.
            MerchantListContainer(
                it,
                headerText,
                merchants,
                paymentNavController,
                cardOnFileViewModel,
                isMultipleMerchant
            )
        }
    }
    // Placed after the content so it runs once the first composition commits; writing the time
    // changes the analytics effect's key and starts it.
    LaunchedEffect(Unit) {
        currentTimeAsState.longValue = System.currentTimeMillis()
    }
}

/**
 * Lays out the header text and a lazy list with one CardRow per merchant, using the scaffold
 * padding. Each row gets the merchant's raw name (or an empty string if it is null) as title, a
 * fixed empty subtitle, and the shared label switch.
 */
@Composable
private fun MerchantListContainer(
    innerPadding: PaddingValues,
    screenTitle: String,
    merchantList: List<VCFRawMerchant>,
    paymentNavController: NavHostController,
    cardOnFileViewModel: CardOnFileViewModel,
    showMerchantLabel: Boolean
) {
    Column(modifier = Modifier.padding(innerPadding)) {
        TitleText(screenTitle)

        // List of merchants
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            items(merchantList) { merchant ->
                CardRow(
                    paymentNavController,
                    cardOnFileViewModel,
                    merchant.rawMerchantName.orEmpty(),
                    "",
                    showMerchantLabel,
                    merchant
                )
            }
        }
    }
}

/**
 * One tappable merchant row: a title, an optional recurring-payment line controlled by enabled,
 * and a trailing arrow icon. The enabled flag only controls that line; the row stays clickable
 * either way.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Suppress("MagicNumber")
@Composable
fun CardRow(
    navController: NavHostController,
    cardOnFileViewModel: CardOnFileViewModel,
    title: String,
    subtitle: String,
    enabled: Boolean,
    item: VCFRawMerchant
) {
    // Picks the selection event from the route of the previous back-stack entry; if it matches
    // neither list route, no selection event is sent. The merchant is stored on the view model
    // before navigating to the details route.
    val onItemClick = {
        val previousBackStackEntry = navController.previousBackStackEntry
        if (previousBackStackEntry?.destination?.route == Screen.MultiMerchant.route) {
            AnalyticsManager.tracker.track(MerchantSelectionEvent.Selected.FromMultiMerchant)
        } else if (previousBackStackEntry?.destination?.route == Screen.SingleMerchant.route) {
            AnalyticsManager.tracker.track(MerchantSelectionEvent.Selected.FromSingleMerchant)
        }
        cardOnFileViewModel.setRawMerchant(item)
        navController.navigate(Screen.MerchantDetails.route)
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onItemClick)
            .padding(horizontal = 24.dp, vertical = 17.dp)
            .semantics(mergeDescendants = false) {
                // Exposes the test tags below as resource ids so UI automation tools outside
                // Compose can find these nodes.
                testTagsAsResourceId = true
            }
    ) {
        Column(
            modifier = Modifier.weight(1f),
        ) {
            TitleText(title)
            // When true, adds a 4 dp gap and a row with the recurring icon and the subtitle text
            // under the title.
            if (enabled) {
                Spacer(modifier = Modifier.size(4.dp))
                Row {
                    Icon(
                        painter = painterResource(R.drawable.ic_recurring),
                        contentDescription = stringResource(R.string.vcf_recurring_payment_title),
                        modifier = Modifier
                            .semantics { testTagsAsResourceId = true }
                            .size(18.dp)
                            .testTag(
                                decryptBlocks(intArrayOf(), (ViewConfiguration.getTouchSlop() shr 8) + 27).intern()
                            )
                            .align(Alignment.CenterVertically),
                        tint = androidx.compose.ui.graphics.Color.Gray
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(
                        text = subtitle,
                        modifier = Modifier
                            .semantics { testTagsAsResourceId = true }
                            .testTag(decryptBlocks(intArrayOf(), 28 - signOf(AudioTrack.getMinVolume())).intern()),
                        color = VisaGrey40,
                        fontSize = 14.sp,
                        style = MaterialTheme.visaTypography.subtitle
                    )
                }
            }
        }
        // Read on every composition of the row; it only feeds the decoder arguments for the arrow
        // icon's test tag.
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        Icon(
            painter = painterResource(R.drawable.ic_baseline_arrow_forward),
            contentDescription = null,
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .size(14.dp)
                .testTag(
                    decryptStream(
                        (KeyEvent.getMaxKeyCode() shr 16) - 115,
                        (1 - elapsedCpuTime.compareTo(0L)).toByte(),
                        signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) - 1004056921,
                        signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)).toShort(),
                        TextUtils.indexOf("", "", 0) - 1587779792
                    ).intern()
                )
        )
    }
}

/**
 * Returns 1, 0 or -1 for positive, zero or negative input. NaN fails both comparisons and so
 * yields -1.
 */
private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

// Returns the method cached under the id, looking it up and caching it on first use.
private inline fun cachedMethod(id: Int, lookup: () -> Method): Method {
    // The shared cache is keyed by the caller's integer id, so the lookup lambda runs only on a
    // miss and later calls with the same id reuse the stored Method.
    var method = ReflectionLoader.methodCache[id]
    if (method == null) {
        method = lookup()
        ReflectionLoader.methodCache[id] = method
    }
    return method as Method
}

// Runs a reflective call and rethrows the underlying cause of a failure.
private inline fun <T> rethrowingCause(block: () -> T): T =
    try {
        // Method.invoke wraps a thrown exception in InvocationTargetException; rethrowing the
        // cause surfaces the original exception, and a failure with no cause is rethrown
        // unchanged.
        block()
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

// Builds a reflective method name from the name table.
private fun decodeName(seed: Int, offset: Byte, lengthByte: Byte): String {
    val table = nameTable
    var value = offset + 68
    val doubled = lengthByte * 2
    var position = seed * 2 + 4
    val output = ByteArray(1 - doubled)
    val last = 0 - doubled
    // With no table, the starting value is derived from the position and last index instead, and
    // the position moves one step ahead.
    if (table == null) {
        value = -position + last
        position++
    }
    var index = 0
    while (true) {
        output[index] = value.toByte()
        if (index == last) {
            return String(output, Charsets.ISO_8859_1)
        }
        val next = table!![position]
        position++
        index++
        value = -next + value
    }
}

// Decodes a string stored as pairs of ints with a 16-round block cipher.
private fun decryptBlocks(data: IntArray, length: Int): String {
    // Each pair of ints in data is split into four 16-bit chars, giving a 32-bit left and right
    // half. The pair goes through 16 rounds and is written back as four output chars, so the
    // output has twice as many chars as data has ints. Only the first length chars are returned.
    // Round keys must hold at least 18 entries, since indexes 16 and 17 are used after the rounds.
    val state = BlockState()
    val block = CharArray(4)
    val output = CharArray(data.size * 2)
    val size = blockKeys!!.size
    val roundKeys = IntArray(size)
    var source = blockKeys
    // Each stored key is first passed through a reflective int-to-int method, so roundKeys holds
    // the transformed values rather than the raw table.
    if (source != null) {
        val unmasked = IntArray(source.size)
        for (index in source.indices) {
            unmasked[index] = rethrowingCause {
                cachedMethod(1145060368) {
                    (ReflectionLoader.loadClass(
                        865 - View.resolveSizeAndState(0, 0, 0),
                        35 - View.MeasureSpec.getMode(0),
                        (TextUtils.getOffsetAfter("", 0) + 43571).toChar()
                    ) as Class<*>).getMethod(decodeName(0, 0x21, 0), Int::class.javaPrimitiveType)
                }.invoke(null, source[index]) as Int
            }
        }
        source = unmasked
    }
    System.arraycopy(source, 0, roundKeys, 0, size)
    state.index = 0
    while (state.index < data.size) {
        block[0] = (data[state.index] shr 16).toChar()
        block[1] = data[state.index].toChar()
        block[2] = (data[state.index + 1] shr 16).toChar()
        block[3] = data[state.index + 1].toChar()
        state.left = (block[0].code shl 16) + block[1].code
        state.right = (block[2].code shl 16) + block[3].code
        // The keys are reversed before the rounds and reversed again after the block. This leaves
        // them in their original order for the next pair.
        BlockState.reverseKeys(roundKeys)
        for (round in 0 until 16) {
            state.left = state.left xor roundKeys[round]
            val mixed = BlockState.mix(state.left)
            // The round's combining step is a reflective four-argument method given the state and
            // the mixed left half; its int result becomes the new right half after the usual swap.
            val next = rethrowingCause {
                cachedMethod(-416496421) {
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    (ReflectionLoader.loadClass(
                        1536 - timeout.compareTo(0L),
                        ExpandableListView.getPackedPositionChild(0L) + 36,
                        KeyEvent.normalizeMetaState(0).toChar()
                    ) as Class<*>).getMethod(
                        decodeName(0, 0x20, 0),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                }.invoke(null, state, mixed, state, state) as Int
            }
            state.left = state.right
            state.right = next
        }
        // This swap undoes the last round's exchange of halves before the two final key XORs.
        val swap = state.left
        state.left = state.right
        state.right = swap
        state.right = state.right xor roundKeys[16]
        state.left = state.left xor roundKeys[17]
        block[0] = (state.left ushr 16).toChar()
        block[1] = state.left.toChar()
        block[2] = (state.right ushr 16).toChar()
        block[3] = state.right.toChar()
        BlockState.reverseKeys(roundKeys)
        output[state.index * 2] = block[0]
        output[state.index * 2 + 1] = block[1]
        output[state.index * 2 + 2] = block[2]
        output[state.index * 2 + 3] = block[3]
        // state.index is not advanced anywhere else in this loop, so this reflective call on the
        // state is what moves decoding on to the next pair.
        rethrowingCause {
            cachedMethod(-1097717680) {
                val friction = ViewConfiguration.getScrollFriction()
                (ReflectionLoader.loadClass(
                    1925 - (android.os.Process.myTid() shr 22),
                    36 - View.MeasureSpec.getMode(0),
                    (13117 - signOf(friction)).toChar()
                ) as Class<*>).getMethod(decodeName(0, 0x1f, 0), Any::class.java, Any::class.java)
            }.invoke(null, state, state)
        }
    }
    return String(output, 0, length)
}

// Decodes a string from the byte or short table as a running sum of characters.
private fun decryptStream(seed: Int, xorKey: Byte, streamSeed: Int, shift: Short, start: Int): String {
    val state = StreamState()
    val builder = StringBuilder()
    var count = rethrowingCause {
        cachedMethod(846770629) {
            val length = PointF.length(0.0f, 0.0f)
            (ReflectionLoader.loadClass(
                signOf(length) + 935,
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                ExpandableListView.getPackedPositionGroup(0L).toChar()
            ) as Class<*>).getMethod(decodeName(0, 0x36, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        }.invoke(null, seed, lengthKey) as Int
    }
    // Remembered because the starting position is shifted by one more when the length was read
    // from the table.
    val fromTable = count == -1
    if (fromTable) {
        var table = byteTable
        if (table != null) {
            val unmasked = ByteArray(table.size)
            // Each byte is passed through a reflective int-to-byte method into a new array; the
            // local table then refers to that copy.
            for (index in table.indices) {
                unmasked[index] = rethrowingCause {
                    cachedMethod(-1246920362) {
                        val uptime = SystemClock.uptimeMillis()
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        (ReflectionLoader.loadClass(
                            uptime.compareTo(0L) + 934,
                            35 - Color.alpha(0),
                            (timeout.compareTo(0L) - 1).toChar()
                        ) as Class<*>).getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, table[index].toInt()) as Byte
                }
            }
            table = unmasked
        }
        count = if (table != null) {
            val position = rethrowingCause {
                cachedMethod(846770629) {
                    (ReflectionLoader.loadClass(
                        View.MeasureSpec.getSize(0) + 935,
                        35 - Gravity.getAbsoluteGravity(0, 0),
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                    ) as Class<*>).getMethod(
                        decodeName(0, 0x36, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                }.invoke(null, start, tableOffset) as Int
            }
            ((byteTable!![position].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toByte() +
                    (lengthKey.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()).toByte().toInt()
        } else {
            ((shortTable!![start + (tableOffset.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()].toLong()
                    xor 0xc96f82edaf51df83uL.toLong()).toInt().toShort() +
                    (lengthKey.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()).toShort().toInt()
        }
    }
    // A count of zero or less skips decoding, leaving the builder empty.
    if (count > 0) {
        val position = start + count - 2 + (tableOffset.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()
        state.position = position + if (fromTable) 1 else 0
        // Produces the first character in state.current and appends through the passed builder;
        // the returned builder is the one the loop below keeps appending to.
        val result = rethrowingCause {
            cachedMethod(-219123484) {
                (ReflectionLoader.loadClass(
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 277,
                    TextUtils.getTrimmedLength("") + 35,
                    (-16777216 - Color.rgb(0, 0, 0)).toChar()
                ) as Class<*>).getMethod(
                    "",
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
            }.invoke(null, state, streamSeed, streamKey, builder)
        }
        (result as StringBuilder).append(state.current)
        state.previous = state.current
        val useBytes = byteTable != null
        state.count = 1
        // Each following character is the previous code plus ((table value + shift) XOR xorKey),
        // truncated first to the table's width. Example: previous 65, value 3, shift 0, key 0
        // gives 68. The table is read backwards through state.position.
        while (state.count < count) {
            if (useBytes) {
                val value = (byteTable!![state.position--].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toByte()
                state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
            } else {
                val value = (shortTable!![state.position--].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toShort()
                state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
            }
            builder.append(state.current)
            state.previous = state.current
            state.count++
        }
    }
    return builder.toString()
}

// Builds a reflective method name from the long cipher's name table.
private fun decodeLongName(offset: Byte, start: Byte, lengthSeed: Int): String {
    var value = offset * 3 + 102
    val table = longNameTable
    var position = start + 4
    val size = lengthSeed * 3 + 1
    val output = ByteArray(size)
    if (table == null) {
        value = size + value
    }
    var index = 0
    while (true) {
        position++
        val next = index + 1
        output[index] = value.toByte()
        if (next == size) {
            return String(output, Charsets.ISO_8859_1)
        }
        value += table!![position]
        index = next
    }
}

/**
 * Steps the long cipher state through a reflective two-argument method, cached under its own id;
 * both decrypt passes call it once per character.
 */
private fun advanceLongCipher(state: LongCipherState) {
    rethrowingCause {
        cachedMethod(-1786619497) {
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            (ReflectionLoader.loadClass(
                (ViewConfiguration.getTouchSlop() shr 8) + 1855,
                packedPosition.compareTo(0L) + 35,
                (View.resolveSize(0, 0) + 27146).toChar()
            ) as Class<*>).getMethod(decodeLongName(0, -1, 0), Any::class.java, Any::class.java)
        }.invoke(null, state, state)
    }
}

// Decodes a string whose characters are masked with a per-character long key.
private fun decryptLongs(source: String, key: Int): String {
    val chars = source.toCharArray()
    val state = LongCipherState()
    state.key = key
    val length = chars.size
    val values = LongArray(length)
    state.index = 0
    // state.index is not incremented here; each call to advanceLongCipher has to move it, or this
    // loop would not end.
    while (state.index < chars.size) {
        val position = state.index
        val current = chars[state.index]
        val value = rethrowingCause {
            cachedMethod(-1316029800) {
                val threadTime = SystemClock.currentThreadTimeMillis()
                (ReflectionLoader.loadClass(
                    313 - threadTime.compareTo(-1L),
                    34 - Gravity.getAbsoluteGravity(0, 0),
                    (Color.argb(0, 0, 0, 0) + 27612).toChar()
                ) as Class<*>).getMethod(
                    decodeLongName(1, -1, 0),
                    Int::class.javaPrimitiveType,
                    Any::class.java,
                    Any::class.java
                )
            }.invoke(null, current.code, state, state) as Long
        }
        // Values are stored by the index captured before the reflective call, so they land in the
        // right slot even though that call receives the state.
        values[position] = value xor (longCipherKey xor 0x9c04dede05516d4L)
        advanceLongCipher(state)
    }
    val result = CharArray(length)
    // The index is reset and the state advanced again, so the second pass walks the same positions
    // as the first.
    state.index = 0
    while (state.index < chars.size) {
        result[state.index] = values[state.index].toInt().toChar()
        advanceLongCipher(state)
    }
    return String(result)
}
