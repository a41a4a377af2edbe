/*
 * Shows the result of a fraud alert in Jetpack Compose. AlertResultScreen gets a CasesViewModel
 * from Koin, collects its UI state and passes each non-null state to AlertResultContent, which
 * shows either a case-details sheet or a confirmation scene. Both content paths record a page
 * view, a page name and a load time measured from renderStartMillis, which the screen resets
 * whenever it composes with a state. The private helpers build page names and test tags at run
 * time by passing character data through static methods that are found by reflection and cached in
 * ClassStore.methodCache under integer keys. In each decoder loop the cursor index is moved only
 * by a reflected advance call.
 */
package com.pelvinex.android.vdca.app.compose

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.cipher.BlockCursor
import com.pelvinex.android.vdca.app.cipher.TableCursor
import com.pelvinex.android.vdca.app.cipher.TagCursor
import com.pelvinex.android.vdca.app.cipher.TextCursor
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback as ResultCallbacks
import com.pelvinex.android.vdca.app.fraudreview.CasesViewModel
import com.pelvinex.android.vdca.app.compose.VivaCardBlockedSceneArgs as AlertScreenArgs
import com.pelvinex.android.vdca.app.runtime.ReflectionCache as ClassStore
import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.android.vdca.app.sheet.ClickableLinkText
import com.pelvinex.android.vdca.app.sheet.SheetScreen
import com.pelvinex.android.vdca.app.tracking.AlertEvent
import com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view.getLocalKoinApplication
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiUtil.BackgroundMode
import com.pelvinex.mobileEnablement.uiUtil.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import java.lang.reflect.Method
import java.nio.ByteBuffer

/**
 * Per-step byte deltas that decodeMethodName adds to its running value to form each following
 * character.
 */
private val methodNameBytes: ByteArray = byteArrayOf()

/**
 * Reads the string's bytes as big-endian UTF-16 characters, capped at 1078 chars; decodeText reads
 * it from index offset up to offset + length - 1.
 */
private val charTable: CharArray = ByteBuffer.wrap("".toByteArray()).asCharBuffer().let { buffer ->
    CharArray(Math.min(1078, buffer.remaining())).also { buffer.get(it, 0, it.size) }
}

/**
 * Third argument to the reflected mix step in decodeText, shared by every character it decodes.
 */
private const val TEXT_KEY = -6200721681648178663L

/** Start of the current rendering, used to report how long the result page took to show. */
private var renderStartMillis = System.currentTimeMillis()

/**
 * Per-step byte deltas added by decodeTagMethodName.
 */
private val tagMethodNameBytes: ByteArray = byteArrayOf()
/**
 * Passed with every character to the reflected tag character method in decodeTag.
 */
private const val TAG_KEY = -109630744

private val blockMethodNameBytes: ByteArray = byteArrayOf()
/**
 * Each entry goes through blockKeyMethod to form a round key; decodeBlockText reads roundKeys[0]
 * through roundKeys[17], so it needs at least 18 entries.
 */
private val blockKeys: IntArray = intArrayOf()

/**
 * Per-step byte deltas that decodeTableMethodName subtracts from its running value.
 */
private val tableMethodNameBytes: ByteArray = byteArrayOf()
/**
 * Every character is mapped through tableCharMethod before decodeTableText uses the table.
 */
private val lookupTable: CharArray = charArrayOf()
/**
 * Transformed by tableKeyMethod into the amount decodeTableText subtracts from each table
 * character.
 */
private const val LOOKUP_KEY = 1445548469
/**
 * These flags choose which input decodeTableText reads: the byte data is checked first, then the
 * char text, then the int codes.
 */
private val useChars = true
private val useBytes = true

/**
 * The default view model comes from the root scope of the local Koin application, with args as its
 * parameter; the !! throws during composition if no Koin application is present.
 */
@OptIn(KoinInternalApi::class)
@Composable
fun AlertResultScreen(
    args: AlertScreenArgs,
    viewModel: CasesViewModel = koinViewModel(
        scope = getLocalKoinApplication().current?.koin?.scopeRegistry?.rootScope!!,
        parameters = { parametersOf(args) },
    ),
) {
    // Starting from null means nothing is shown until the view model's first emission.
    val state by viewModel.uiState.collectAsState(initial = null)
    val context = LocalContext.current
    // This runs in composition, so the alert type is recorded on every recomposition, not only
    // once.
    AnalyticsManager.tracker.track(AlertEvent.AlertType(args.type.toString()))
    // A local copy lets the null check smart-cast, which the delegated state property cannot do.
    val current = state
    if (current != null) {
        // Resetting here makes the LoadTime reported by the content measure from this composition.
        renderStartMillis = System.currentTimeMillis()
        // Events from the view model run the lambda, which finishes the host only when the context
        // is an Activity; any other context does nothing.
        ResultCallbacks(viewModel.events) { (context as? Activity)?.finish() }
        // Back presses go to the view model instead of the default back behaviour.
        BackHandler { viewModel.onBackPressed() }
        AlertResultContent(current)
    }
}

@Composable
fun AlertResultContent(state: ResultState) {
    // An empty font path falls back to the default family; any other path is loaded as a font from
    // the app's assets.
    val fontFamily = if (VisaInAppUIConfig.getFontSetting().fontPath == "") {
        FontFamily.Default
    } else {
        FontFamily(Font(VisaInAppUIConfig.getFontSetting().fontPath, LocalContext.current.assets))
    }
    // Any state other than Cases or Success shows nothing.
    when (state) {
        is ResultState.Cases -> DetailsContent(state, fontFamily)
        is ResultState.Success -> ConfirmationContent(state, fontFamily)
        else -> {}
    }
}

/**
 * Puts icon, title and subtitle in the middle slot and a continue button in the bottom slot, which
 * is padded to stay above the navigation bar.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalLayoutApi::class)
@Composable
private fun ConfirmationContent(state: ResultState.Success, fontFamily: FontFamily) {
    AnalyticsManager.tracker.track(AlertEvent.PageView)
    // Reads 20 characters of charTable starting at index 481, with seed zero.
    AnalyticsManager.tracker.track(AlertEvent.PageName(decodeText('\u0000', 481, 20)))
    BasicScene(
        middle = { _ ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(12.dp)
                    .semantics { testTagsAsResourceId = true },
            ) {
                Spacer(modifier = Modifier.height(50.dp))
                // The icon, title and subtitle all use the color resolved from the current color
                // spec.
                Icon(
                    painter = painterResource(state.icon),
                    contentDescription = null,
                    modifier = Modifier
                        .semantics { testTagsAsResourceId = true }
                        .testTag(decodeTag(127, 7, false, 15, "")),
                    tint = Color(ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())),
                )
                Spacer(modifier = Modifier.height(24.dp))
                Text(
                    text = state.title.get(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { testTagsAsResourceId = true }
                        .testTag(decodeTag(128, 11, false, 19, "")),
                    color = Color(ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = fontFamily,
                    lineHeight = 36.sp,
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Passes a larger style, 18sp with 26sp line height, in place of DescriptionText's
                // 14sp default.
                DescriptionText(
                    fontFamily,
                    state.subtitle,
                    TextStyle(
                        color = Color(ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 26.sp,
                    ),
                )
            }
        },
        bottom = {
            Column(modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility)) {
                ButtonUi(
                    state.continueButton,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp),
                    ButtonUiConfig(
                        testTag = decodeBlockText(intArrayOf(), 19),
                        buttonStyle = ButtonStyle.PRIMARY,
                        backgroundMode = BackgroundMode.PRIMARY,
                    ),
                )
            }
        },
        backgroundColor = MaterialTheme.colors.primary,
    )
    // Elapsed seconds since renderStartMillis, taken after BasicScene has been composed, not after
    // it is drawn; for example 1500 ms gives 1.5 and is tracked as "1.5".
    val seconds = (System.currentTimeMillis() - renderStartMillis) / 1000.0
    AnalyticsManager.tracker.track(AlertEvent.LoadTime(seconds.toString()))
}

/**
 * Lays out the details as a sheet: an optional message and the case list in the body, and the
 * continue button in the footer.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DetailsContent(state: ResultState.Cases, fontFamily: FontFamily) {
    AnalyticsManager.tracker.track(AlertEvent.PageView)
    // Reads 17 characters of charTable starting at index 624, with seed zero.
    AnalyticsManager.tracker.track(AlertEvent.PageName(decodeText('\u0000', 624, 17)))
    val title = state.title
    SheetScreen(
        false,
        {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                val message = state.message
                // The message is optional; without it only the spacer and the case list are shown.
                if (message != null) {
                    DescriptionText(fontFamily, message)
                }
                Spacer(modifier = Modifier.height(16.dp))
                DetailItems(state.cases, fontFamily)
            }
        },
        {
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp, bottom = 8.dp),
            ) {
                // Here the navigation-bar inset goes on the button itself rather than on its
                // column, as it does in ConfirmationContent.
                ButtonUi(
                    state.continueButton,
                    Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility),
                    ButtonUiConfig(decodeTableText(null, "", null, 127)),
                )
            }
        },
        AlertSheetStyles.Defaults.header(),
        title,
        null,
        false,
    )
    // Same load-time measurement as ConfirmationContent, taken after SheetScreen has been
    // composed.
    val seconds = (System.currentTimeMillis() - renderStartMillis) / 1000.0
    AnalyticsManager.tracker.track(AlertEvent.LoadTime(seconds.toString()))
}

/**
 * A null list shows nothing. Each case shows an icon and a semibold title in a row, then its
 * description and a 16dp gap.
 */
@Composable
private fun DetailItems(items: List<CardBlockedCase>?, fontFamily: FontFamily) {
    if (items != null) {
        for (item in items) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(painter = painterResource(item.iconRes), contentDescription = null)
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = item.title.get(),
                    color = Color(0xFF1A1A1A),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = fontFamily,
                    lineHeight = 22.sp,
                )
            }
            DescriptionText(fontFamily, item.description)
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Only color, font size, weight and line height are copied from style, and fontFamily replaces the
 * style's own family, so other fields such as letter spacing in a passed style have no effect.
 */
@Composable
fun DescriptionText(
    fontFamily: FontFamily,
    text: AnnotatedText,
    style: TextStyle = TextStyle(
        color = Color(0xFF1A1A1A),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 22.sp,
    ),
) {
    ClickableLinkText(
        text,
        TextStyle(
            color = style.color,
            fontSize = style.fontSize,
            fontWeight = style.fontWeight,
            fontFamily = fontFamily,
            lineHeight = style.lineHeight,
        ),
    )
}

/** Returns the reflective method stored under [key], resolving and caching it on first use. */
private fun cachedMethod(key: Int, resolve: () -> Method): Method {
    // The resolver runs only on a cache miss; later calls with the same key reuse the stored
    // Method.
    var method = ClassStore.methodCache[key]
    if (method == null) {
        method = resolve()
        ClassStore.methodCache[key] = method
    }
    return method as Method
}

/** Invokes a cached static method, rethrowing the underlying cause of a failure. */
private fun invokeCached(key: Int, args: Array<out Any?>, resolve: () -> Method): Any? {
    try {
        // A null receiver means every cached method is invoked as a static method.
        return cachedMethod(key, resolve).invoke(null, *args)
    } catch (t: Throwable) {
        // Reflection wraps exceptions thrown by the target, so rethrowing the cause gives callers
        // the original exception.
        throw t.cause ?: t
    }
}

/**
 * Loads a class from ClassStore by id, length and seed, then looks up the method by name and
 * parameter types; getMethod finds public methods only.
 */
private fun classMethod(classId: Int, classLength: Int, seed: Char, name: String, vararg types: Class<*>): Method =
    (ClassStore.loadClass(classId, classLength, seed) as Class<*>).getMethod(name, *types)

/** Builds a string from bytes taken as the low byte of each character. */
private fun asciiString(bytes: ByteArray): String =
    String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

/**
 * Takes one Int; decodeText casts its result to Long.
 */
private fun textCodeMethod(): Method =
    classMethod(695, 33, 8571.toChar(), decodeMethodName(0, 0, 0), Int::class.java)

/**
 * Takes three Longs and an Int: a character code, the position, TEXT_KEY and the seed code.
 */
private fun textMixMethod(): Method =
    classMethod(
        414, 35, 32578.toChar(), decodeMethodName(0, 0, 1),
        Long::class.java, Long::class.java, Long::class.java, Int::class.java,
    )

/**
 * Called with the cursor as both arguments; it is the only call that moves the cursor in
 * decodeText's loops.
 */
private fun textAdvanceMethod(): Method =
    classMethod(1143, 35, 24942.toChar(), decodeMethodName(0, 0, 6), Any::class.java, Any::class.java)

/** Resolves an obfuscated string from the shared character table. */
private fun decodeText(seed: Char, offset: Int, length: Int): String {
    // Works in two passes: first it computes a Long for each position, then it narrows each Long
    // to a character.
    val cursor = TextCursor()
    val values = LongArray(length)
    cursor.index = 0
    while (cursor.index < length) {
        val position = cursor.index
        // Each source character's code is transformed first; for offset 481 and index 0 this reads
        // charTable[481].
        val code = invokeCached(982565968, arrayOf<Any?>(charTable[offset + cursor.index].code)) {
            textCodeMethod()
        } as Long
        // Mixes the transformed code with its position, TEXT_KEY and the seed, so the same source
        // character can give different results at different positions.
        values[position] = invokeCached(
            -1144030592,
            arrayOf<Any?>(code, cursor.index.toLong(), TEXT_KEY, seed.code),
        ) { textMixMethod() } as Long
        invokeCached(997724515, arrayOf<Any?>(cursor, cursor)) { textAdvanceMethod() }
    }
    val chars = CharArray(length)
    cursor.index = 0
    while (cursor.index < length) {
        // Only the low 16 bits of each Long become the character.
        chars[cursor.index] = values[cursor.index].toInt().toChar()
        invokeCached(997724515, arrayOf<Any?>(cursor, cursor)) { textAdvanceMethod() }
    }
    return String(chars)
}

/**
 * Builds count * 4 + 1 bytes. The first is base + 107 and each later one adds the next delta from
 * methodNameBytes, starting at position 4 - start * 3. With count 0 the loop stores one byte and
 * returns before reading any delta; for example base 6 gives byte value 113.
 */
private fun decodeMethodName(start: Int, count: Int, base: Int): String {
    var value = base + 107
    val last = count * 4
    var position = 4 - start * 3
    val bytes = ByteArray(last + 1)
    var i = 0
    while (true) {
        bytes[i] = value.toByte()
        if (i == last) {
            return asciiString(bytes)
        }
        value += methodNameBytes[position]
        position++
        i++
    }
}

/**
 * Both tag methods belong to the class with id 1855 and differ only in the name built from base.
 */
private fun tagCharMethod(): Method =
    classMethod(1855, 35, 27146.toChar(), decodeTagMethodName(0, 0, 1), Int::class.java, Int::class.java)

private fun tagAdvanceMethod(): Method =
    classMethod(1855, 35, 27146.toChar(), decodeTagMethodName(0, 0, 0), Any::class.java, Any::class.java)

/** Resolves an obfuscated test tag. */
private fun decodeTag(start: Int, shift: Int, reverse: Boolean, length: Int, data: String?): String {
    // Empty data returns an empty string at once; null data must not be passed with a positive
    // length, since source!! would throw.
    if (data == "") return ""
    val source = data?.toCharArray()
    val cursor = TagCursor()
    var result = CharArray(length)
    cursor.index = 0
    while (cursor.index < length) {
        cursor.current = source!![cursor.index]
        // Each source character is raised by start, then transformed together with TAG_KEY.
        result[cursor.index] = (start + cursor.current.code).toChar()
        val position = cursor.index
        result[position] = invokeCached(191352537, arrayOf<Any?>(result[position].code, TAG_KEY)) {
            tagCharMethod()
        } as Char
        invokeCached(-939326053, arrayOf<Any?>(cursor, cursor)) { tagAdvanceMethod() }
    }
    // Rotates the result left by shift; for example with length 5 and shift 2, "abcde" becomes
    // "cdeab". The shift must not exceed length.
    if (shift > 0) {
        cursor.shift = shift
        val copy = CharArray(length)
        System.arraycopy(result, 0, copy, 0, length)
        System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift)
        System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift)
    }
    // Optionally reverses the rotated result, again moving through it with the reflected advance
    // call.
    if (reverse) {
        val reversed = CharArray(length)
        cursor.index = 0
        while (cursor.index < length) {
            reversed[cursor.index] = result[length - cursor.index - 1]
            invokeCached(-939326053, arrayOf<Any?>(cursor, cursor)) { tagAdvanceMethod() }
        }
        result = reversed
    }
    return String(result)
}

/**
 * Same scheme as decodeMethodName, but the first byte is 106 - base * 2, there are count * 3 + 1
 * bytes, and the deltas start at position 4 - start * 2.
 */
private fun decodeTagMethodName(start: Int, count: Int, base: Int): String {
    var position = 4 - start * 2
    val last = count * 3
    var value = 106 - base * 2
    val bytes = ByteArray(last + 1)
    var i = 0
    while (true) {
        bytes[i] = value.toByte()
        if (i == last) {
            return asciiString(bytes)
        }
        value += tagMethodNameBytes[position]
        position++
        i++
    }
}

private fun blockKeyMethod(): Method =
    classMethod(865, 35, 43571.toChar(), decodeBlockMethodName(0, 0, 0), Int::class.java)

private fun blockRoundMethod(): Method =
    classMethod(
        1535, 35, 0.toChar(), decodeBlockMethodName(0, 0, 1),
        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
    )

private fun blockAdvanceMethod(): Method =
    classMethod(1925, 36, 13116.toChar(), decodeBlockMethodName(0, 0, 2), Any::class.java, Any::class.java)

/** Resolves an obfuscated string encoded as 32-bit blocks. */
private fun decodeBlockText(data: IntArray, outputLength: Int): String {
    if (data.isEmpty()) return ""
    val cursor = BlockCursor()
    val block = CharArray(4)
    val output = CharArray(data.size * 2)
    val transformedKeys = IntArray(blockKeys.size)
    for (i in blockKeys.indices) {
        // Transforms every base key once; from this array only its size is used below.
        transformedKeys[i] = invokeCached(1145060368, arrayOf<Any?>(blockKeys[i])) { blockKeyMethod() } as Int
    }
    val keyCount = transformedKeys.size
    val roundKeys = IntArray(keyCount)
    val freshKeys = IntArray(blockKeys.size)
    for (i in blockKeys.indices) {
        freshKeys[i] = invokeCached(1145060368, arrayOf<Any?>(blockKeys[i])) { blockKeyMethod() } as Int
    }
    // roundKeys starts as a second, freshly transformed copy of blockKeys.
    System.arraycopy(freshKeys, 0, roundKeys, 0, keyCount)
    cursor.index = 0
    while (cursor.index < data.size) {
        // Splits each int into its high and low 16 bits; the next two lines join them again, so
        // 0x00410042 gives chars 0x0041 and 0x0042, and left becomes 0x00410042 again.
        block[0] = (data[cursor.index] shr 16).toChar()
        block[1] = data[cursor.index].toChar()
        block[2] = (data[cursor.index + 1] shr 16).toChar()
        block[3] = data[cursor.index + 1].toChar()
        cursor.left = (block[0].code shl 16) + block[1].code
        cursor.right = (block[2].code shl 16) + block[3].code
        // permuteKeys runs on roundKeys before and after every block, and its changes carry into
        // the next block, so blocks must be decoded in order.
        BlockCursor.permuteKeys(roundKeys)
        for (round in 0 until 16) {
            // Each round XORs the left half with that round's key, mixes it, gets the new right
            // half from the reflected round method, and moves the old right half to the left.
            cursor.left = cursor.left xor roundKeys[round]
            val mixed = BlockCursor.mix(cursor.left)
            val next = invokeCached(-416496421, arrayOf<Any?>(cursor, mixed, cursor, cursor)) {
                blockRoundMethod()
            } as Int
            cursor.left = cursor.right
            cursor.right = next
        }
        // Undoes the swap left by the last round, then XORs in keys 16 and 17.
        val left = cursor.left
        cursor.left = cursor.right
        cursor.right = left
        cursor.right = cursor.right xor roundKeys[16]
        cursor.left = cursor.left xor roundKeys[17]
        // The unsigned shift keeps the high half from being sign-extended when the block is split
        // back into chars.
        block[0] = (cursor.left ushr 16).toChar()
        block[1] = cursor.left.toChar()
        block[2] = (cursor.right ushr 16).toChar()
        block[3] = cursor.right.toChar()
        BlockCursor.permuteKeys(roundKeys)
        output[cursor.index * 2] = block[0]
        output[cursor.index * 2 + 1] = block[1]
        output[cursor.index * 2 + 2] = block[2]
        output[cursor.index * 2 + 3] = block[3]
        invokeCached(-1097717680, arrayOf<Any?>(cursor, cursor)) { blockAdvanceMethod() }
    }
    return String(output, 0, outputLength)
}

/**
 * Same scheme again, with a first byte of 101 - base, count * 3 + 1 bytes and deltas starting at
 * position 4 - start * 4; doing i++ before the add does not change the result.
 */
private fun decodeBlockMethodName(start: Int, count: Int, base: Int): String {
    var position = 4 - start * 4
    val last = count * 3
    var value = 101 - base
    val bytes = ByteArray(last + 1)
    var i = 0
    while (true) {
        bytes[i] = value.toByte()
        if (i == last) {
            return asciiString(bytes)
        }
        i++
        value += blockMethodNameBytes[position]
        position++
    }
}

private fun tableCharMethod(): Method =
    classMethod(1570, 36, 2973.toChar(), decodeTableMethodName(-1, 0, 0), Int::class.java)

private fun tableKeyMethod(): Method =
    classMethod(1641, 35, 500.toChar(), decodeTableMethodName(-1, 0, 1), Int::class.java)

private fun tableAdvanceMethod(): Method =
    classMethod(69, 34, 52707.toChar(), "", Any::class.java, Any::class.java)

/** Resolves an obfuscated string through the lookup table. */
private fun decodeTableText(codes: IntArray?, data: String?, text: String?, offset: Int): String {
    val textChars = text?.toCharArray()
    if (data == "") return ""
    val bytes = data?.toByteArray(charset(""))
    val cursor = TableCursor()
    var table = lookupTable
    val mappedTable = CharArray(table.size)
    for (i in table.indices) {
        mappedTable[i] = invokeCached(844744935, arrayOf<Any?>(table[i].code)) { tableCharMethod() } as Char
    }
    table = mappedTable
    val key = invokeCached(843897544, arrayOf<Any?>(LOOKUP_KEY)) { tableKeyMethod() } as Int
    if (useBytes) {
        cursor.length = bytes!!.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
            // Bytes are signed, so offset lifts them into table range; for example byte -5 with
            // offset 127 reads table[122].
            result[cursor.index] = (table[bytes[cursor.length - 1 - cursor.index] + offset].code - key).toChar()
            invokeCached(-1148378032, arrayOf<Any?>(cursor, cursor)) { tableAdvanceMethod() }
        }
        return String(result)
    }
    if (useChars) {
        cursor.length = textChars!!.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
            // In the char branch the offset is subtracted from the character code, not added.
            result[cursor.index] =
                (table[textChars[cursor.length - 1 - cursor.index].code - offset].code - key).toChar()
            invokeCached(-1148378032, arrayOf<Any?>(cursor, cursor)) { tableAdvanceMethod() }
        }
        return String(result)
    }
    // This branch moves its index itself and makes no reflected advance call.
    cursor.length = codes!!.size
    val result = CharArray(cursor.length)
    var next = 0
    while (true) {
        cursor.index = next
        if (cursor.index >= cursor.length) {
            break
        }
        result[cursor.index] = (table[codes[cursor.length - 1 - cursor.index] - offset].code - key).toChar()
        next = cursor.index + 1
    }
    return String(result)
}

/**
 * Builds count * 2 + 1 bytes starting from 121 - base * 54 and subtracts each delta. position is
 * increased before it is read, so the first delta read is at start + 5, which is index 4 for start
 * -1.
 */
private fun decodeTableMethodName(start: Int, count: Int, base: Int): String {
    val size = count * 2 + 1
    var value = 121 - base * 54
    var position = start + 4
    val bytes = ByteArray(size)
    var i = 0
    while (true) {
        position++
        val next = i + 1
        bytes[i] = value.toByte()
        if (next == size) {
            return asciiString(bytes)
        }
        value -= tableMethodNameBytes[position]
        i = next
    }
}
