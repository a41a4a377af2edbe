/*
 * Shows a purchase-confirmation bottom sheet driven by a PurchaseDetailViewModel from Koin.
 * ConfirmScreen builds default args, and ViewModelContent collects the view model's flows and
 * event streams; once a UI state exists, it opens ConfirmModalSheet with ConfirmDetails as its
 * content. ConfirmDetails hands header, content and footer slots to SheetScreen and reports load
 * time measured from screenStartTime. ConfirmContent lays out a title above a yes/no pair of
 * ConfirmButton, and all of them share one MutableState<ScrollState> for the sheet's scroll. Test
 * tags come from decodeString, which reads packed tables and calls helper methods found by
 * reflection through callCached.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.tracking.AlertEvent
import com.pelvinex.android.vdca.app.cipher.CipherIndex as CharIndex
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback as CollectEvents
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.findActivity
import com.pelvinex.android.vdca.app.fraudreview.RecognizeButtonUiState as ButtonUiState
import com.pelvinex.android.vdca.app.fraudreview.PurchaseDetailViewModel
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.sheet.ConfirmModalSheet
import com.pelvinex.android.vdca.app.sheet.SheetColors
import com.pelvinex.android.vdca.app.sheet.SheetScreen
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view.getLocalKoinApplication
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method
import java.nio.ByteBuffer
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Per-step byte deltas that decodeName adds to its running value; they are read only when a name
 * is longer than one byte.
 */
private val NAME_BYTES: ByteArray = byteArrayOf()

/**
 * Filled once, by loadStringTable, when the file's top-level properties initialize; the title and
 * button tags are read from it at fixed offsets.
 */
private val STRING_TABLE: CharArray = loadStringTable()

/**
 * Passed to decodeString as tableKey together with STRING_TABLE; BUTTON_TAG_KEY pairs with
 * BUTTON_TAG_TABLE in the same way.
 */
private const val STRING_KEY = 5331909460578547853L

/**
 * Separate table for the button label tags, read by decodeString at its own offsets.
 */
private val BUTTON_TAG_TABLE: CharArray = charArrayOf()

private const val BUTTON_TAG_KEY = 8576647363196570517L

// Reset whenever the sheet is shown; used to report how long the details took to appear.
private var screenStartTime = System.currentTimeMillis()

/**
 * Takes no arguments of its own and passes a freshly constructed VivaTransactionArgs, so the view
 * model is created with default arguments.
 */
@Composable
fun ConfirmScreen(navigator: DestinationsNavigator) {
    ViewModelContent(VivaTransactionArgs(), navigator)
}

/**
 * Binds one PurchaseDetailViewModel to the screen and turns its flows into UI. The default vm
 * comes from the root scope of the local Koin application, and the !! throws when no Koin
 * application is present. args is both the view model parameter and forwarded to ConfirmDetails.
 */
@Composable
fun ViewModelContent(
    args: VivaTransactionArgs,
    navigator: DestinationsNavigator,
    vm: PurchaseDetailViewModel = koinViewModel(
        scope = getLocalKoinApplication().current?.koin?.scopeRegistry?.rootScope!!,
        parameters = { parametersOf(args) },
    ),
) {
    // Back presses are consumed here and reported to the view model rather than popping the
    // destination directly.
    BackHandler { vm.onBackPressed() }

    // These initial values hold until the flows emit: not loading, and a null UI state that keeps
    // the sheet from composing at all.
    val loadingState by vm.loadingState.collectAsState(LoadingState2(false))
    val uiState by vm.uiStateFlow.collectAsState(null)
    val context = LocalContext.current
    val handler = LocalUriHandler.current

    // Each event stream gets a lambda supplying the target it acts on: the hosting Activity, the
    // URI handler for browser and link events, and the navigator.
    CollectEvents(vm.activityEvents) { findActivity(context) }
    CollectEvents(vm.browserEvents) { handler }
    CollectEvents(vm.linkEvents) { handler }
    AlertDialogHost(vm.alertState, vm.navigationEvents)
    CollectEvents(vm.navigationEvents) { navigator }

    val sheetUiState by vm.sheetUiState.collectAsState()
    // Remembered so the same holder survives recomposition; ConfirmDetails and ConfirmButton
    // replace the ScrollState inside it, never the holder.
    val sheetState = remember { mutableStateOf(ScrollState(0)) }

    // Copied to a local val so the smart cast to non-null holds inside the sheet lambdas.
    val currentUiState = uiState
    if (currentUiState != null) {
        // Runs on every recomposition of this function while a state exists, so the load time
        // reported by ConfirmDetails counts from the latest recomposition here, not the first.
        screenStartTime = System.currentTimeMillis()
        // confirmStateChange always returns true, so every sheet transition is allowed; only a
        // move to Hidden notifies the view model.
        ConfirmModalSheet(
            sheetState = sheetUiState,
            confirmStateChange = { value ->
                if (value == ModalBottomSheetValue.Hidden) {
                    vm.onSheetDismissed()
                }
                true
            },
            sheetContent = {
                ConfirmDetails(
                    navigator,
                    currentUiState,
                    sheetState,
                    loadingState.isLoading,
                    args,
                )
            },
        )
    }
}

/**
 * Header and footer always render, while the recognize content is left out as long as isLoading is
 * true. After composing SheetScreen it logs the time since screenStartTime: 1500 ms gives 1.5,
 * sent as "1.5".
 */
@Composable
fun ConfirmDetails(
    navigator: DestinationsNavigator,
    uiState: VivaTransactionState,
    scrollState: MutableState<ScrollState>,
    isLoading: Boolean,
    args: VivaTransactionArgs,
) {
    // A non-empty font path loads a custom font from the app assets; otherwise the default family
    // is used.
    val fontFamily: FontFamily = if (VisaInAppUIConfig.getFontSetting().fontPath != "") {
        FontFamily(Font(VisaInAppUIConfig.getFontSetting().fontPath, LocalContext.current.assets))
    } else {
        FontFamily.Default
    }

    // Stores the remembered scroll state into the shared holder on each composition, then gives
    // that same instance to SheetScreen.
    scrollState.value = rememberScrollState()
    SheetScreen(
        isLoading,
        { ConfirmHeader(navigator, uiState, fontFamily, args) },
        {
            if (!isLoading) {
                ConfirmContent(uiState.recognize, scrollState, fontFamily)
            }
        },
        { ConfirmFooter(uiState) },
        uiState.title,
        uiState.subtitle,
        scrollState = scrollState.value,
    )

    // Dividing integer millis by 1000.0 gives fractional seconds; the event is tracked on each
    // composition of this function, not once.
    val loadSeconds = (System.currentTimeMillis() - screenStartTime) / 1000.0
    AnalyticsManager.tracker.track(AlertEvent.LoadTime(loadSeconds.toString()))
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ConfirmContent(
    state: RecognizeState,
    scrollState: MutableState<ScrollState>,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier,
) {
        // state.yes becomes the primary button and state.no the secondary one.
        Column(
            modifier = modifier
                .padding(top = 8.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = state.title.get(),
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { testTagsAsResourceId = true }
                    .testTag(decodeString(STRING_TABLE, STRING_KEY, '\u0000', 857, 16)),
                fontSize = 16.sp,
                fontWeight = FontWeight.W600,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
            )
            Spacer(Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                ) {
                // Equal weights split the row width left after the 8 dp spacer evenly between the
                // two buttons.
                ConfirmButton(state.yes, true, scrollState, fontFamily, Modifier.weight(1f))
                Spacer(Modifier.width(8.dp))
                ConfirmButton(state.no, false, scrollState, fontFamily, Modifier.weight(1f))
            }
     }
}

/**
 * isPrimary chooses icon, colors and test tags, while label, selection and click behaviour come
 * from state.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ConfirmButton(
    state: ButtonUiState,
    isPrimary: Boolean,
    scroll: MutableState<ScrollState>,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier,
) {

    val scope = rememberCoroutineScope()
    // Tags are decoded on every composition; the two branches read different slices of
    // STRING_TABLE with different char keys.
    val buttonTag = if (isPrimary) {
        decodeString(STRING_TABLE, STRING_KEY, '\u0000', 1159, 27)
    } else {
        decodeString(STRING_TABLE, STRING_KEY, '\u9d74', 1186, 26)
    }

    // The view model callback runs first; then a coroutine in the composition's scope puts a new
    // ScrollState at position 0 into the shared holder.
    Button(
        onClick = {
            state.onClick()
            scope.launch {
                scroll.value = ScrollState(0)
            }
        },
        modifier = modifier
            .semantics { testTagsAsResourceId = true }
            .testTag(buttonTag),
        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
        shape = RoundedCornerShape(8.dp),
        border = if (state.isSelected) {
            // A 2 dp border in the button's content color marks the selected answer; unselected
            // buttons have no border.
            BorderStroke(
                2.dp,
                if (isPrimary) SheetColors.primaryButtonContent else SheetColors.secondaryButtonContent
            )
        } else {
            null
        },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = if (isPrimary) {
                SheetColors.primaryButtonBackground
            } else {
                SheetColors.secondaryButtonBackground
            }
        ),
        contentPadding = PaddingValues(16.dp)
    ) {
        // ic_yes goes with the primary button and ic_no with the secondary; both icons are
        // decorative, with no content description.
        if (isPrimary) {
            Icon(
                painter = painterResource(id = R.drawable.ic_yes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isPrimary) SheetColors.primaryButtonContent else SheetColors.secondaryButtonContent
            )
        } else {
            Icon(
                painter = painterResource(id = R.drawable.ic_no),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isPrimary) SheetColors.primaryButtonContent else SheetColors.secondaryButtonContent
            )
        }
        Spacer(Modifier.width(8.dp))
        // Label tags are read from BUTTON_TAG_TABLE with BUTTON_TAG_KEY instead of STRING_TABLE.
        val labelTag = if (isPrimary) {
            decodeString(BUTTON_TAG_TABLE, BUTTON_TAG_KEY, '\u0000', 134, 25)
        } else {
            decodeString(BUTTON_TAG_TABLE, BUTTON_TAG_KEY, '\u29e5', 159, 24)
        }
        Text(
            text = state.label.get(),
            color = if (isPrimary) SheetColors.primaryButtonContent else SheetColors.secondaryButtonContent,
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag(labelTag),
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamily,
        )
    }
}

/**
 * Reads the string's bytes as big-endian chars, two bytes each, and copies at most 1212 of them.
 * For example, 10 bytes leave 5 chars, so the table has 5 entries; an odd trailing byte is dropped
 * by the char view.
 */
private fun loadStringTable(): CharArray {
    val tableBuffer = ByteBuffer.wrap("".toByteArray()).asCharBuffer()
    val table = CharArray(Math.min(1212, tableBuffer.remaining()))
    tableBuffer.get(table, 0, table.size)
    return table
}

// Decodes a string from a packed character table through reflectively resolved helpers.
private fun decodeString(table: CharArray, tableKey: Long, key: Char, offset: Int, length: Int): String {
    // An empty table returns an empty string before any reflective lookup runs.
    if (table.isEmpty()) return ""
    // Both loops step through CharIndex, which only advanceIndex moves; nothing here increments
    // counter.index directly. offset + length must stay within the table, or the table read
    // throws.
    val counter = CharIndex()
    val values = LongArray(length)
    counter.index = 0
    while (counter.index < length) {
        val position = counter.index
        // The first helper call maps one table char code to a Long.
        val mapped = callCached(
            982565968, 695, 33, '\u217b', 6,
            arrayOf(Int::class.javaPrimitiveType!!),
            table[offset + counter.index].code,
        ) as Long
        // The second helper call mixes that value with the position, the table key and the char
        // key; the result is stored at the position captured before the counter moves.
        values[position] = callCached(
            -1144030592, 414, 35, '\u7f42', 5,
            arrayOf(
                Long::class.javaPrimitiveType!!,
                Long::class.javaPrimitiveType!!,
                Long::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!,
            ),
            mapped, counter.index.toLong(), tableKey, key.code,
        ) as Long
        advanceIndex(counter)
    }
    val chars = CharArray(length)
    counter.index = 0
    // The second pass keeps the low 16 bits of each Long as one char.
    while (counter.index < length) {
        chars[counter.index] = values[counter.index].toInt().toChar()
        advanceIndex(counter)
    }
    return String(chars)
}

/**
 * Passes the counter as both arguments to a reflectively found helper and ignores the result.
 */
private fun advanceIndex(counter: CharIndex) {
    callCached(
        997724515, 1143, 35, '\u616e', 0,
        arrayOf(Any::class.java, Any::class.java),
        counter, counter,
    )
}

// Looks up (and caches) a static helper method and invokes it, unwrapping reflection failures.
private fun callCached(
    methodId: Int,
    classId: Int,
    classLength: Int,
    classKey: Char,
    nameDelta: Int,
    parameterTypes: Array<Class<*>>,
    vararg arguments: Any?,
): Any? {
    try {
        // The cache key is methodId alone, so calls with the same id share one Method whatever the
        // other arguments are.
        var method = ReflectionCache.methods.get(methodId)
        if (method == null) {
            // On a miss, ReflectionCache resolves the owner class from id, length and key, and
            // decodeName supplies the method name; getMethod finds only public methods.
            val owner = ReflectionCache.loadClass(classId, classLength, classKey) as Class<*>
            method = owner.getMethod(decodeName(0, nameDelta, 0), *parameterTypes)
            ReflectionCache.methods.put(methodId, method)
        }
        // The null receiver means the resolved helper must be static.
        return (method as Method).invoke(null, *arguments)
    } catch (e: Throwable) {
        // Method.invoke wraps a thrown exception in InvocationTargetException, so rethrowing its
        // cause surfaces the helper's own exception; a throwable with no cause is rethrown
        // unchanged.
        throw e.cause ?: e
    }
}

/**
 * Builds a name byte by byte: the first byte is 113 minus delta, and each later one adds the next
 * NAME_BYTES entry, starting at index 4 - 2*start. With count 0, as the one call here passes, the
 * array holds one byte, last is 0, and the loop returns right after the first write.
 */
private fun decodeName(count: Int, delta: Int, start: Int): String {
    val step = count * 3
    val source = NAME_BYTES
    var position = 4 - start * 2
    var value = 113 - delta
    val bytes = ByteArray(1 - step)
    val last = 0 - step
    var index = 0
    while (true) {
        bytes[index] = value.toByte()
        if (index == last) {
            // Each byte is widened without sign, so it maps to a char in 0..255.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }
        index++
        value += source[position]
        position++
    }
}
