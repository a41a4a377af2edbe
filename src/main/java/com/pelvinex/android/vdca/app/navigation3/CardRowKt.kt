/*
 * Builds Compose screens for managing a payment instrument: CardRow stacks a heading, a subtitle
 * and the card summary drawn by ManagePaymentOptions; SubtitleListItem draws an icon row with a
 * title and subtitle; EmptyState shows an icon with centered texts. The test tags on these
 * elements are not literals but are computed at composition time by several helper routines
 * (TypeRef, the block routine decodeString, TagDecoder and decodeTag). These routines run their
 * per-character steps through static methods found by reflection. Each such Method is looked up by
 * loading a class from numeric arguments and rebuilding its name from a byte table, then stored in
 * a shared cache under an integer id. Some helpers also move module-level counters on every call,
 * so their results depend on how many calls came before.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.text3.Subtitle as ScreenSubtitle
import com.pelvinex.android.vdca.app.text3.Heading as ScreenTitle
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2
import com.pelvinex.android.vdca.app.runtime.MethodRegistry
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method
import kotlin.math.sign
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import coil.compose.rememberImagePainter
import com.pelvinex.android.vdca.app.cipher.BlockState
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.android.vdca.app.images.CardArtUrls
import com.pelvinex.android.vdca.app.reflect.ReflectionCache as RuntimeRegistry
import android.graphics.ImageFormat
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.cipher.CharCipherState
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.cipher.LongCipherState
import com.pelvinex.android.vdca.app.text3.Heading as TitleText
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.mobileEnablement.theme.visa_theme.visaGrey40 as VisaGrey40
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener

private var decodeKeyIndex: Int = 0
private var callCounter: Int = 0
private var callIndex: Int = 0
private var flagCounter: Int = 0
private var flagIndex: Int = 0

/**
 * Composes a full-width surface in the theme's primary color whose pane title is the formatted
 * screen title, then stacks heading, subtitle and the card row with spacers of 8, 23 and 16 dp
 * between and after them.
 */
@Composable
fun CardRow(paymentInstrument: PaymentInstrument2, itemModel: ItemModel) {
    // The screen-title format string takes the manage-payment title text as its argument, and the
    // formatted result is what accessibility services announce as the pane title.
    val screenTitle = stringResource(
        R.string.vcf_screen_title,
        StringValue(R.string.vcf_manage_payment_title).get()
    )
    val modifier = Modifier.fillMaxWidth()
    // Keyed on screenTitle, so the semantics lambda is rebuilt only when the title text changes
    // and not on every recomposition.
    val paneTitleSemantics = remember<SemanticsPropertyReceiver.() -> Unit>(screenTitle) {
        { paneTitle = screenTitle }
    }
    Surface(
        modifier = modifier.semantics(properties = paneTitleSemantics),
        color = MaterialTheme.visaColors.material.primary
    ) {
        // mergeDescendants makes accessibility services treat the heading, subtitle and card row
        // as one node.
        Column(modifier = Modifier.semantics(mergeDescendants = true) {}) {
            val title = StringValue(R.string.vcf_manage_payment_title).get()
            val titleModifier = Modifier
            // The clock reading feeds only the sign used in the offset below. The offset is added
            // to the third table character inside decodeLabel.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val titleTagOffset = 1 - elapsedRealtime.sign
            // The seed is computed from a platform call rather than written as a literal.
            // decodeLabel XORs it into the first key character.
            val titleTagSeed = (-1 - TextUtils.lastIndexOf("", '0')).toChar()
            // A one-element array serves as an out parameter: decodeLabel stores the resulting
            // String in slot 0, which is then cast and interned for testTag.
            val titleTag = arrayOfNulls<Any>(1)
            TypeRef.decodeLabel("", titleTagOffset, "", titleTagSeed, "", titleTag)
            // The heading and subtitle share the same 24 dp horizontal padding and the same text
            // color, resolved through ViewStyler from the in-app UI config's color spec.
            ScreenTitle(
                title,
                titleModifier
                    .testTag((titleTag[0] as String).intern())
                    .padding(start = 24.dp, end = 24.dp),
                color = com.pelvinex.mobileEnablement.inAppUICore.ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
            )
            Spacer(Modifier.height(8.dp))
            val subtitle = StringValue(R.string.vcf_manage_payment_subtitle).get()
            val subtitleModifier = Modifier
            val elapsedRealtime1 = SystemClock.elapsedRealtime()
            // Same construction as the title tag, but the offset is built from a large negative
            // base, so the third table character is shifted differently and a different tag
            // results.
            val subtitleTagOffset = -389243804 - elapsedRealtime1.sign
            val subtitleTagSeed = (TextUtils.lastIndexOf("", '0') + 1).toChar()
            val subtitleTag = arrayOfNulls<Any>(1)
            TypeRef.decodeLabel("", subtitleTagOffset, "", subtitleTagSeed, "", subtitleTag)
            ScreenSubtitle(
                subtitle,
                subtitleModifier
                    .testTag((subtitleTag[0] as String).intern())
                    .padding(start = 24.dp, end = 24.dp),
                color = com.pelvinex.mobileEnablement.inAppUICore.ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
            )
            Spacer(Modifier.height(23.dp))
            // The card row receives both the instrument, for its art and last digits, and the item
            // model, which supplies the font family.
            ManagePaymentOptions(paymentInstrument, itemModel)
            Spacer(Modifier.height(16.dp))
        }
    }
}

// Decodes the obfuscated labels used by the screen content through reflectively loaded helpers.
private object TypeRef {
    /**
     * longKey, intKey and charKey are kept XORed with this mask and unmasked at the point of use
     * in the output formula of decodeLabel.
     */
    private val MASK: Long = 0xC2EA5DE2E5374C35uL.toLong()

    /**
     * Byte table read by this object's decodeString when it builds more than one byte. A null
     * table changes the start value instead.
     */
    private var decodeKey: ByteArray? = byteArrayOf()
    /**
     * guardCounterA and guardCounterB are rewritten modulo 128 on every decodeLabel call and loop
     * iteration. Their parity selects branches, so the outcome of a call depends on earlier calls.
     */
    private var guardCounterA: Int = 0
    private var guardCounterB: Int = 1
    private var longKey: Long = -3588260972193495342L
    private var intKey: Int = -449360843
    private var charKey: Char = '\u4c35'

    /**
     * Writes into out[0] a string of the same length as cipherText. The key and table are copied
     * and perturbed by seed and offset. Then, for every index, two reflected helpers on a
     * DecodeState3 return indices, a third updates the state from a scaled key char and a table
     * char, and a fourth mixes another pair into a char written back into the table. The state's
     * value replaces a key char, and that char is XORed with the input char and the three unmasked
     * keys.
     */
    fun decodeLabel(
        key: String?,
        offset: Int,
        table: String?,
        seed: Char,
        cipherText: String?,
        out: Array<Any?>
    ) {
        // An empty input returns an empty result before any copying or reflection happens.
        if (cipherText == "") { out[0] = ""; return }
        val cipherChars = cipherText?.toCharArray()
        val tableChars: CharArray?
        if (table != null) {
            val step = guardCounterA + 117
            guardCounterB = step % 128
            // When guardCounterA + 117 is even, a non-null table leads to a thrown
            // NullPointerException after the conversion. When it is odd, the table is converted
            // normally.
            if (step % 2 == 0) {
                table.toCharArray()
                throw NullPointerException()
            }
            tableChars = table.toCharArray()
        } else {
            tableChars = null
        }
        val keyChars: CharArray?
        if (key != null) {
            val step = guardCounterB + 107
            guardCounterA = step % 128
            keyChars = key.toCharArray()
        } else {
            keyChars = null
        }
        val state = DecodeState3()
        // key, table and cipherText are all dereferenced with !!, so a null for any of them ends
        // the call with NullPointerException.
        val keyLength = keyChars!!.size
        val keyCopy = CharArray(keyLength)
        val tableLength = tableChars!!.size
        val tableCopy = CharArray(tableLength)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
        System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
        // Only the copies are perturbed. The key needs at least one char for this XOR, and the
        // table needs at least three chars for the offset added at index 2.
        keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
        tableCopy[2] = (tableCopy[2].code + offset).toChar()
        val outLength = cipherChars!!.size
        val result = CharArray(outLength)
        state.index = 0
        while (state.index < outLength) {
            val step = guardCounterB + 7
            guardCounterA = step % 128
            val first: Int
            val second: Int
            try {
                // Each reflected helper is resolved once. On a cache miss, the owner class is
                // loaded from three computed arguments, the method name is rebuilt by
                // decodeString, and the Method is stored under the same integer id so later
                // iterations and calls read it straight from MethodRegistry.
                var firstMethod = MethodRegistry.methods.get(-134573372)
                if (firstMethod == null) {
                    val owner = MethodRegistry.loadClass(
                        (ViewConfiguration.getEdgeSlop() shr 16) + 1890,
                        TextUtils.lastIndexOf("", '0') + 36,
                        (633 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    // With first and second both 0, decodeString stops after one byte, so the
                    // method name is a single character derived from the seed argument (0 here, 2
                    // and 1 for the other two helpers).
                    decodeString(zero, zero, zero.toShort(), name)
                    firstMethod = owner.getMethod(name[0] as String, Any::class.java)
                    MethodRegistry.methods.put(-134573372, firstMethod)
                }
                // The returned value is used as an index into tableCopy, so the helper must return
                // a number from 0 up to the table length minus one.
                first = (firstMethod as Method).invoke(null, state) as Int
                var secondMethod = MethodRegistry.methods.get(1197667147)
                if (secondMethod == null) {
                    val classIndex = View.combineMeasuredStates(0, 0) + 312
                    val classLength = TextUtils.getTrimmedLength("") + 34
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val owner = MethodRegistry.loadClass(
                        classIndex,
                        classLength,
                        ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 27612).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeString(zero, zero, (zero + 2).toShort(), name)
                    secondMethod = owner.getMethod(name[0] as String, Any::class.java)
                    MethodRegistry.methods.put(1197667147, secondMethod)
                }
                // second indexes keyCopy, both for the scaled value and for the write-back below,
                // so it must lie within the key length.
                second = (secondMethod as Method).invoke(null, state) as Int
            } catch (t: Throwable) {
                // Method.invoke wraps an exception raised by the helper in
                // InvocationTargetException. Rethrowing the cause lets the helper's original
                // exception reach the caller.
                throw t.cause ?: t
            }
            // index % 4 cycles through key chars 0 to 3. A key shorter than four chars works only
            // while the input is no longer than the key; for example, a 3-char key fails on the
            // fourth input char when it reads keyCopy[3].
            val scaledKey = keyCopy[state.index % 4].code * 32718
            val tableChar = tableCopy[first]
            try {
                var updateMethod = MethodRegistry.methods.get(326162110)
                if (updateMethod == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = MethodRegistry.loadClass(
                        1109 - globalActionKeyTimeout.sign,
                        35 - KeyEvent.getDeadChar(0, 0),
                        (42734 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeString(zero, zero, (zero + 1).toShort(), name)
                    updateMethod = owner.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    MethodRegistry.methods.put(326162110, updateMethod)
                }
                (updateMethod as Method).invoke(null, state, scaledKey, tableChar.code)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            val scaledSecond = keyCopy[second].code * 32718
            // This reads tableCopy[first] again after the update call, from the same slot that
            // tableChar came from.
            val secondTableChar = tableCopy[first]
            val mixedChar: Char
            try {
                var mixMethod = MethodRegistry.methods.get(115901644)
                if (mixMethod == null) {
                    // Unlike the other three helpers, this lookup passes its method name directly
                    // instead of rebuilding it with decodeString.
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    mixMethod = (MethodRegistry.loadClass(
                        102 - packedPositionForChild.sign,
                        35 - View.getDefaultSize(0, 0),
                        View.getDefaultSize(0, 0).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    MethodRegistry.methods.put(115901644, mixMethod)
                }
                mixedChar = (mixMethod as Method).invoke(null, scaledSecond, secondTableChar.code) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // Writing the mixed char back into the table and the state value into the key makes
            // later characters depend on all earlier steps, so characters can only be produced in
            // order.
            tableCopy[second] = mixedChar
            keyCopy[second] = state.value
            val position = state.index
            val cipherChar = cipherChars[state.index]
            // The output char is keyCopy[second] XOR the input char, XORed with the unmasked long,
            // int and char keys. Only the low 16 bits survive the final toChar.
            val mixed = (keyCopy[second].code xor cipherChar.code).toLong() xor (longKey xor MASK)
            result[position] = ((intKey.toLong() xor MASK).toInt().toLong() xor mixed xor
                (charKey.code.toLong() xor MASK).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
            val nextStep = guardCounterA + 45
            guardCounterB = nextStep % 128
        }
        out[0] = String(result)
    }

    /**
     * Builds second * 3 + 1 bytes. The first byte is seed + 117, and each later byte subtracts the
     * next entry of decodeKey, starting at index 4 - first * 4. Every call here passes first and
     * second as 0, so the loop ends after one byte and decodeKey is not read.
     */
    private fun decodeString(first: Byte, second: Byte, seed: Short, out: Array<Any?>) {
        val key = decodeKey
        var value = seed + 117
        var position = 3 - first * 4
        val last = second * 3
        val bytes = ByteArray(last + 1)
        var index = -1
        // A null table shifts the start value down by position instead of reading table entries.
        if (key == null) {
            index = -1
            value = -position + value
        }
        while (true) {
            index++
            bytes[index] = value.toByte()
            if (index == last) {
                // The String(bytes, hibyte) constructor with hibyte 0 turns each byte into the
                // char whose high byte is zero and whose low byte is the byte itself.
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            position++
            value = -key!![position] + value
        }
    }
}

/**
 * Draws an elevated white card with 24 dp horizontal padding. It holds one row: a 38 by 24 dp card
 * art image, a 16 dp gap and a text built from three string values.
 */
@Composable
fun ManagePaymentOptions(
    card: PaymentInstrument2,
    navItemForeground: ItemModel,
) {
    Card(
        modifier = Modifier
            .padding(
                start = 24.dp,
                end = 24.dp,
            ),
        backgroundColor = MaterialTheme.visaColors.white,
        contentColor = Color.Black,
        elevation = 4.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The image is loaded through Coil. Passing null as both placeholder and error
            // drawable leaves the image area empty while loading and after a failed load.
            Image(
                painter = rememberImagePainter(
                    data = CardArtUrls.urlFor(LocalContext.current, card.cardArtUrl),
                    builder = {
                        placeholder(null as Drawable?)
                        error(null as Drawable?)
                    },
                ),
                contentDescription = StringValue(R.string.vcf_content_description_card_art).get(),
                modifier = Modifier
                    .height(24.dp)
                    .width(38.dp),
            )
            Spacer(modifier = Modifier.width(16.dp))
            // The label concatenates the credit-card text, the value of the vcf_empty_string
            // resource and card.last4, in that order.
            StyledText(
                text = StringValue(R.string.vcf_manage_payment_credit_card_text).get() +
                    StringValue(R.string.vcf_empty_string).get() + StringValue(card.last4).get(),
                modifier = Modifier.testTag(
                    decodeString(intArrayOf(), 28 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern()
                ),
                style = TextStyle(
                    fontSynthesis = FontSynthesis.Weight,
                    fontFamily = navItemForeground.fontFamily(),
                ),
            )
        }
    }
}

// Key words of the block cipher that protects the tag string.
private val cipherKey: IntArray? = intArrayOf()

// Byte deltas from which the names of the runtime helper methods are rebuilt.
private val nameBytes: ByteArray? = byteArrayOf()

/**
 * Only the low two bits are used, as the name seed in applyRound: 205 and 3 equals 1.
 */
private const val NAME_KEY = 205

/**
 * Decrypts [encoded] (two ints per 4-char block) with the 16-round Feistel cipher keyed by
 * [cipherKey] and returns the first [length] characters.
 */
private fun decodeString(encoded: IntArray, length: Int): String {
    // An empty encoded array returns an empty string before cipherKey is touched.
    if (encoded.isEmpty()) return ""
    val state = BlockState()
    val block = CharArray(4)
    val decoded = CharArray(encoded.size * 2)
    // Both passes run cipherKey through transformKeyWord, one to get the length and one to fill
    // roundKeys. Each word therefore goes through the reflected transform twice per call.
    var keyWords = cipherKey
    if (keyWords != null) {
        val transformed = IntArray(keyWords.size)
        for (i in keyWords.indices) {
            transformed[i] = transformKeyWord(keyWords[i])
        }
        keyWords = transformed
    }
    // Rounds read roundKeys[0] to roundKeys[15] and the whitening steps read indices 16 and 17, so
    // cipherKey needs at least 18 words.
    val keyLength = keyWords!!.size
    val roundKeys = IntArray(keyLength)
    var sourceKeys = cipherKey
    if (sourceKeys != null) {
        val transformed = IntArray(sourceKeys.size)
        for (i in sourceKeys.indices) {
            transformed[i] = transformKeyWord(sourceKeys[i])
        }
        sourceKeys = transformed
    }
    System.arraycopy(sourceKeys, 0, roundKeys, 0, keyLength)
    state.index = 0
    while (state.index < encoded.size) {
        // Each pair of ints carries four 16-bit chars in the high and low halves of each int. They
        // are repacked into the 32-bit left and right halves. The encoded array needs an even size
        // because index + 1 is read.
        block[0] = (encoded[state.index] shr 16).toChar()
        block[1] = encoded[state.index].toChar()
        block[2] = (encoded[state.index + 1] shr 16).toChar()
        block[3] = encoded[state.index + 1].toChar()
        state.left = (block[0].code shl 16) + block[1].code
        state.right = (block[2].code shl 16) + block[3].code
        // reverseKeys runs before the rounds and again after them, so each block starts from the
        // key order left by the previous block's second call.
        BlockState.reverseKeys(roundKeys)
        // Feistel rounds: the left half is XORed with a round key, passed through BlockState.mix
        // and the reflected round function, and the halves are then swapped, with the round output
        // becoming the new right half.
        for (round in 0 until 16) {
            state.left = state.left xor roundKeys[round]
            val mixed = BlockState.mix(state.left)
            val next = applyRound(state, mixed)
            state.left = state.right
            state.right = next
        }
        // Undoes the swap of the last round, then whitens right and left with round keys 16 and
        // 17.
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
        // The four chars are written at index * 2 through index * 2 + 3. Blocks of two ints land
        // next to each other when advanceBlock moves index by two.
        decoded[state.index * 2] = block[0]
        decoded[state.index * 2 + 1] = block[1]
        decoded[state.index * 2 + 2] = block[2]
        decoded[state.index * 2 + 3] = block[3]
        advanceBlock(state)
    }
    // Only the first length chars are returned. A length above encoded.size * 2 throws.
    return String(decoded, 0, length)
}

/**
 * Runs one key word through a reflected Int-to-Int helper. runtimeMethod caches the Method, so
 * only the first word pays for the lookup.
 */
private fun transformKeyWord(word: Int): Int {
    val method = runtimeMethod(1145060368, 865, 35, 43571.toChar(), 2, Int::class.javaPrimitiveType!!)
    return invokeRuntime(method, word) as Int
}

/**
 * The round helper receives the state three times plus the mixed value. Its Int result is the new
 * right half.
 */
private fun applyRound(state: BlockState, mixed: Int): Int {
    val seed = (NAME_KEY and 3).toByte()
    val method = runtimeMethod(
        -416496421, 1535, 35, 0.toChar(), seed,
        Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
    )
    return invokeRuntime(method, state, mixed, state, state) as Int
}

/**
 * Moves state.index to the next block through a reflected helper. The loop in decodeString relies
 * on it to move forward and stop.
 */
private fun advanceBlock(state: BlockState) {
    val method = runtimeMethod(
        -1097717680, 1926 - ViewConfiguration.getZoomControlsTimeout().sign, 36, 13116.toChar(), 0,
        Any::class.java, Any::class.java,
    )
    invokeRuntime(method, state, state)
}

// Looks up a helper method of the runtime and caches it under [cacheKey].
private fun runtimeMethod(
    cacheKey: Int,
    classId: Int,
    classLength: Int,
    classSalt: Char,
    nameSeed: Byte,
    vararg parameterTypes: Class<*>,
): Method {
    var method = RuntimeRegistry.methodCache[cacheKey]
    if (method == null) {
        val owner = RuntimeRegistry.loadClass(classId, classLength, classSalt) as Class<*>
        // A seed of 2 gives offset -1, and any other seed gives seed - 1. The length argument is
        // offset + 1, so seeds 0 and 2 both pass offset -1 and length 0, which makes decodeName
        // return one byte.
        val nameOffset = if (nameSeed.toInt() == 2) (nameSeed - 3).toByte() else (nameSeed - 1).toByte()
        val name = decodeName(nameSeed.toInt(), nameOffset, (nameOffset + 1).toByte().toShort())
        method = owner.getMethod(name, *parameterTypes)
        RuntimeRegistry.methodCache[cacheKey] = method
    }
    return method as Method
}

// Reflection failures surface as their cause when there is one.
private fun invokeRuntime(method: Method, vararg arguments: Any?): Any? {
    // The receiver is null because every helper is static. A helper's own exception arrives
    // wrapped in InvocationTargetException, so throwing the cause keeps its original type.
    try {
        return method.invoke(null, *arguments)
    } catch (e: Throwable) {
        val cause = e.cause
        if (cause != null) {
            throw cause
        }
        throw e
    }
}

// Rebuilds a name by summing byte deltas from [nameBytes].
private fun decodeName(seed: Int, offset: Byte, lengthByte: Short): String {
    var index = offset + 4
    val doubledLength = lengthByte * 2
    val source = nameBytes
    var current = seed + 99
    // The result holds 1 - 2 * lengthByte bytes, so lengthByte must be 0 or below. With 0, the
    // result is the single byte seed + 99 and nameBytes is not read.
    val result = ByteArray(1 - doubledLength)
    val last = 0 - doubledLength
    var position = -1
    if (source == null) {
        // A null table replaces the start value with index + last instead of reading deltas.
        current = index + last
    }
    while (true) {
        position++
        index++
        result[position] = current.toByte()
        if (position == last) {
            // Each byte is read as an unsigned value from 0 to 255 and becomes the char with that
            // code, so bytes above 127 map to Latin-1 characters.
            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }
        current += source!![index]
    }
}

/**
 * Draws a full-width white row with 16 dp padding, holding a 25 dp leading icon, a column with
 * title and subtitle, a flexible spacer and a 14 dp trailing arrow. testTagsAsResourceId exposes
 * the test tags as resource ids, so UI automation tools such as UiAutomator can find these
 * elements.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SubtitleListItem(
    iconResId: Int,
    title: String,
    subtitle: String,
    modifier: Modifier,
    label: String? = null
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.visaColors.white,
        contentColor = androidx.compose.ui.graphics.Color.Black
    ) {
        Row(
            modifier = modifier
                .padding(16.dp)
                .semantics(mergeDescendants = true) { testTagsAsResourceId = true }
                .testTag(TagDecoder.decodeText("", 1 - (Process.myTid() shr 22)).intern())
                .semantics { testTagsAsResourceId = true },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(iconResId),
                contentDescription = label ?: title,
                modifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag(TagDecoder.decodeText("", Process.getElapsedCpuTime().compareTo(0L)).intern())
                    .padding(end = 16.dp)
                    .height(25.dp)
                    .width(25.dp),
                tint = androidx.compose.ui.graphics.Color.Black
            )
            // The column has weight 8 and the spacer below has weight 1, so after the icons' fixed
            // widths the remaining width is split 8 to 1; for example, 90 dp left over gives the
            // text 80 dp and the spacer 10 dp.
            Column(modifier = Modifier.weight(8.0f)) {
                TitleText(
                    StringValue(title).get(),
                    Modifier.testTag(
                        TagDecoder.decodeTable(
                            (ImageFormat.getBitsPerPixel(0) + 1352).toChar(),
                            56 - ImageFormat.getBitsPerPixel(0),
                            ExpandableListView.getPackedPositionChild(0L) + 26
                        ).intern()
                    )
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .semantics { testTagsAsResourceId = true }
                        .testTag(
                            TagDecoder.decodeTable(
                                KeyEvent.keyCodeFromString("").toChar(),
                                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 82,
                                android.graphics.Color.alpha(0) + 28
                            ).intern()
                        ),
                    color = VisaGrey40,
                    fontSize = 14.sp,
                    style = MaterialTheme.visaTypography.subtitle
                )
            }
            Spacer(Modifier.weight(1.0f).fillMaxHeight())
            Icon(
                painter = painterResource(R.drawable.ic_baseline_arrow_forward),
                contentDescription = null,
                modifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .size(14.dp)
                    .testTag(
                        TagDecoder.decodeTable(
                            (SystemClock.uptimeMillis().compareTo(0L) - 1).toChar(),
                            110 - TypedValue.complexToFloat(0).compareTo(0.0f),
                            android.graphics.Color.blue(0) + 32
                        ).intern()
                    )
            )
        }
    }
}

/** Recovers the test tag strings of [SubtitleListItem] at runtime. */
private object TagDecoder {
    /**
     * Byte table read by methodName. It is filled in init, and a null value switches methodName to
     * a computed start value.
     */
    private var nameTable: ByteArray? = null
    private var nameSeed = 0
    /**
     * Passed unmasked to the transform helper, and XORed with a fixed constant before being given
     * to CharPermuter.
     */
    private val charSeed = -8442996419896356271L
    /**
     * Source chars for decodeTable, indexed at start + index.
     */
    private val tagChars = charArrayOf()
    /**
     * Passed as the key argument to the mix helper in decodeTable.
     */
    private val tagKey = -657809773037633330L

    init {
        nameTable = byteArrayOf()
        // Only bits 1 to 3 of this seed are used, when building the mix helper's name: 184 and 0xe
        // equals 8.
        nameSeed = 184
    }

    /**
     * Permutes the input chars using the key and the masked charSeed. From position 4 on, each
     * char is XORed with the char at index % 4, and a reflected transform of that value, index - 4
     * and charSeed replaces it; state then moves forward through a second reflected helper. The
     * first four chars serve only as mixing input and are dropped from the result.
     */
    fun decodeText(data: String?, key: Int): String {
        if (data == "") return ""
        val chars = data?.toCharArray()
        val state = CharCipherState()
        val decoded = CharPermuter.permute(charSeed xor 0x5cfb41d05d94ffa8L, chars, key)
        state.index = 4
        try {
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val position = state.index
                // Positions 0 to 3 are never rewritten, so every later char is mixed with an
                // unchanged leading char.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val seed = charSeed
                var transform = ReflectionCache.methods.get(-1580678376)
                if (transform == null) {
                    val owner = ReflectionCache.loadClass(
                        796 - KeyEvent.normalizeMetaState(0),
                        TextUtils.indexOf("", "", 0, 0) + 35,
                        (android.graphics.Color.rgb(0, 0, 0) + 16790547).toChar()
                    ) as Class<*>
                    val start: Byte = 0
                    val count: Byte = start
                    // Both helper names here are built with count 0 and offset -1, so methodName
                    // returns one byte. The name differs only by start, which is 0 for transform
                    // and 1 for advance.
                    transform = owner.getMethod(
                        methodName(start.toShort(), count, (count - 1).toByte().toShort()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1580678376, transform)
                }
                decoded[position] = (transform as Method).invoke(null, mixed, offset, seed) as Char
                var advance = ReflectionCache.methods.get(-158238883)
                if (advance == null) {
                    val owner = ReflectionCache.loadClass(
                        1783 - TextUtils.lastIndexOf("", '0', 0),
                        android.graphics.Color.red(0) + 36,
                        TextUtils.indexOf("", "", 0).toChar()
                    ) as Class<*>
                    val start: Byte = 1
                    val count: Byte = (start - 1).toByte()
                    advance = owner.getMethod(
                        methodName(start.toShort(), count, (count - 1).toByte().toShort()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(-158238883, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
        } catch (e: Throwable) {
            // Reflection wraps helper exceptions, so the cause is thrown when there is one.
            throw e.cause ?: e
        }
        // The result drops the four leading chars. A permuted array shorter than four chars gives
        // a negative count here and throws.
        return String(decoded, 4, decoded.size - 4)
    }

    /**
     * Works in two passes. The first turns each of length chars of tagChars, starting at start,
     * into a Long through a reflected expand helper and a reflected mix helper that also receives
     * the index, tagKey and the seed's code. The second pass narrows each Long to its low 16 bits
     * as a char. Both passes step state.index with the same advance helper.
     */
    fun decodeTable(seed: Char, start: Int, length: Int): String {
        // With no table entries, the call returns an empty string before any reflection.
        if (tagChars.isEmpty()) return ""
        val state = LongCipherState()
        val values = LongArray(length)
        state.index = 0
        try {
            while (state.index < length) {
                val position = state.index
                val source = tagChars[start + state.index]
                var expand = ReflectionCache.methods.get(982565968)
                if (expand == null) {
                    val owner = ReflectionCache.loadClass(
                        (Process.myPid() shr 22) + 695,
                        TextUtils.lastIndexOf("", '0', 0) + 34,
                        (android.graphics.Color.blue(0) + 8571).toChar()
                    ) as Class<*>
                    val count: Byte = 0
                    expand = owner.getMethod(
                        methodName(9, count, (count - 1).toByte().toShort()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(982565968, expand)
                }
                val expanded = (expand as Method).invoke(null, source.code) as Long
                val index = state.index.toLong()
                val key = tagKey
                var mix = ReflectionCache.methods.get(-1144030592)
                if (mix == null) {
                    val owner = ReflectionCache.loadClass(
                        413 - TextUtils.indexOf("", '0'),
                        TextUtils.indexOf("", "", 0, 0) + 35,
                        (32577 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                    ) as Class<*>
                    // With nameSeed 184, first is 8, so the mix helper's name is built from start
                    // 8.
                    val first = (nameSeed and 0xe).toByte()
                    val count: Byte = 0
                    mix = owner.getMethod(
                        methodName(first.toShort(), count, (count - 1).toByte().toShort()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1144030592, mix)
                }
                values[position] = (mix as Method).invoke(null, expanded, index, key, seed.code) as Long
                var advance = ReflectionCache.methods.get(997724515)
                if (advance == null) {
                    val owner = ReflectionCache.loadClass(
                        1142 - TextUtils.lastIndexOf("", '0'),
                        TextUtils.indexOf("", "", 0, 0) + 35,
                        (24942 - TextUtils.indexOf("", "", 0)).toChar()
                    ) as Class<*>
                    val first: Byte = 3
                    val count: Byte = (first - 3).toByte()
                    advance = owner.getMethod(
                        methodName(first.toShort(), count, (count - 1).toByte().toShort()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(997724515, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
            // The index is reset because the first pass left it at the end of the array.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                chars[state.index] = values[state.index].toInt().toChar()
                var advance = ReflectionCache.methods.get(997724515)
                // This shares cache id 997724515 with the first pass, so once the first pass has
                // run one iteration the cached Method is found here.
                if (advance == null) {
                    val owner = ReflectionCache.loadClass(
                        TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 1143,
                        35 - TextUtils.indexOf("", "", 0, 0),
                        (24942 - Drawable.resolveOpacity(0, 0)).toChar()
                    ) as Class<*>
                    val first: Byte = 3
                    val count: Byte = (first - 3).toByte()
                    advance = owner.getMethod(
                        methodName(first.toShort(), count, (count - 1).toByte().toShort()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(997724515, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
            return String(chars)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Builds a reflected method name from the byte table.
    private fun methodName(start: Short, count: Byte, offset: Short): String {
        // Produces count * 2 + 1 bytes. The first byte is 116 - start, and each later byte adds
        // the next nameTable entry from index offset + 5 on. Every caller in this object passes
        // count 0, so the name is one byte and nameTable is not read.
        var value = 116 - start
        val length = count * 2 + 1
        var index = offset + 4
        val table = nameTable
        val bytes = ByteArray(length)
        var position: Int
        if (table == null) {
            position = 0
            value = index + length
        } else {
            position = 0
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            if (next == length) {
                // ISO-8859-1 maps each byte to the char with the same unsigned value.
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            val step = table!![index]
            position = next
            value += step
        }
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EmptyState(title: String, subtitle: String, rootFont: FontFamily) {
    Surface(Modifier.fillMaxWidth().fillMaxHeight()) {
        Column(Modifier.fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {

            Spacer(Modifier.height(45.dp))
            val iconTag = arrayOfNulls<Any>(1)
            // decodeTag stores the tag in iconTag[0]. Because decodeTag also moves module
            // counters, the tags depend on how many calls came before.
            decodeTag("", 6263, iconTag)
            Icon(
                painter = painterResource(R.drawable.ic_empty_state),
                contentDescription = null,
                modifier = Modifier.semantics { testTagsAsResourceId = true }
                    .testTag((iconTag[0] as String).intern())
                    .padding(end = 16.dp),
                tint = Color.Gray
            )
            Spacer(Modifier.height(15.dp))
            val titleTag = arrayOfNulls<Any>(1)
            decodeTag("", 9587, titleTag)
            StyledText.Subtitle(title,
                Modifier.testTag((titleTag[0] as String).intern()).align(Alignment.CenterHorizontally),
                16.sp, style = TextStyle(fontSynthesis = FontSynthesis.Weight, fontFamily = rootFont,
                    textAlign = TextAlign.Center))
            val subtitleModifier = Modifier.semantics { testTagsAsResourceId = true }
            val subtitleTag = arrayOfNulls<Any>(1)
            decodeTag("", 18583, subtitleTag)
            // TextOverflow.Ellipsis cuts the subtitle with an ellipsis if it overflows its space.
            Text(
                subtitle,
                subtitleModifier.testTag((subtitleTag[0] as String).intern()).align(Alignment.CenterHorizontally),
                Color(0xFF4A4A4A),
                14.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(fontFamily = rootFont, textAlign = TextAlign.Center))
        }
    }
}

/**
 * A plain function, not marked composable, that packs its navigation controller, item model,
 * toolbar listener, Composer and changed bitmask into an array. It passes that array to
 * AlertState.composeNavContent together with two integer constants that are negatives of each
 * other and the changed value again.
 */
fun EmptyStateScreen(navHostController: NavController, paymentInstrument: ItemModel, toolbar: ToolbarBackListener,
                     composer: Composer, changed: Int) {
    AlertState.composeNavContent(arrayOf<Any?>(navHostController, paymentInstrument, toolbar, composer, changed), -205042635, 205042635,
        changed)
}

/**
 * Byte table for the top-level decodeString below. The table of the same name inside TypeRef
 * shadows it there.
 */
private val decodeKey: ByteArray? = byteArrayOf()

/**
 * Writes into destination[0] a Latin-1 string of 1 - 2n bytes. The first byte is offset + 99, and
 * each later byte adds decodeKey entries from index v1 + 5 on. n must be 0 or below; with 0, the
 * result is one byte and decodeKey is not read.
 */
internal fun decodeString(
    n: Int,
    offset: Byte,
    v1: Byte,
    destination: Array<Any?>
): Unit {
    val _decodeKey = decodeKey
    var writePos = v1 + 4
    var it: Int = offset + 99
    val bytes = n * 2
    val result = ByteArray(1 - bytes)
    val length = 0 - bytes
    var byteIndex2 = -1
    // A null table shifts the start value by length instead of reading deltas.
    if (_decodeKey == null) {
        it = length + it
    }
    while (true) {
        result[++byteIndex2] = it.toByte()
        writePos = writePos + 1
        if (byteIndex2 == length) {
            break
        } else {
            it = it + _decodeKey!![writePos]
        }
    }
    destination[0] = String(result, Charsets.ISO_8859_1)
}

// State of the test tag decoder; its parity picks the branch taken for each character.
private var tagCounter = 0
private var tagParity = 1
private val tagMask = -3275659304010273220L
/**
 * Byte table read by decodeMethodName when a name is longer than one byte.
 */
private val methodNameKey: ByteArray? = byteArrayOf()

// Decodes an encoded test tag character by character through the reflected cipher steps.
private fun decodeTag(encoded: String?, key: Int, destination: Array<Any?>) {
    // If tagCounter + 75 is even, the call throws NullPointerException before any work. Starting
    // from tagCounter 0, the first call sees 75, which is odd, sets tagParity to 75 and, for
    // non-null input, tagCounter to (75 + 31) % 128 = 106.
    val start = tagCounter + 75
    var parity = start % 128
    tagParity = parity
    if (start % 2 == 0) {
        throw NullPointerException()
    }
    val chars: CharArray?
    if (encoded != null) {
        parity += 31
        tagCounter = parity % 128
        chars = encoded.toCharArray()
    } else {
        chars = null
    }
    val state = CipherState()
    // The key is stored in the cipher state, where the reflected helpers can read it. It is not
    // used directly in this function.
    state.seed = key
    val length = chars!!.size
    val values = LongArray(length)
    state.index = 0
    // Any exception from charValue or advance is recorded, the loops are left, and it is rethrown
    // at the end as its cause when there is one.
    var failure: Throwable? = null
    firstPass@ while (true) {
        // The first pass ends when the index reaches the input length. The second pass then
        // narrows each stored Long to a char and advances the state again.
        if (state.index >= chars.size) {
            val decoded = CharArray(length)
            state.index = 0
            while (true) {
                if (state.index >= chars.size) {
                    val result = String(decoded)
                    val round = tagCounter + 73
                    tagParity = round % 128
                    // A final parity check on tagCounter + 73 decides whether the result is stored
                    // or NullPointerException is thrown.
                    if (round % 2 == 0) {
                        throw NullPointerException()
                    }
                    destination[0] = result
                    return
                }
                // The parity of tagCounter + 21 is tested after the char is stored and the state
                // advanced; when it is even, an ArithmeticException ends the call.
                val round = tagCounter + 21
                tagParity = round % 128
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    advance(state)
                } catch (e: Throwable) {
                    failure = e
                    break@firstPass
                }
                if (round % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
        }
        // Each character updates tagCounter from tagParity. The parity of the round value selects
        // how the reflected char value is masked below.
        val round = tagParity + 23
        tagCounter = round % 128
        val position = state.index
        val ch = chars[state.index]
        val value = try {
            charValue(ch, state)
        } catch (e: Throwable) {
            failure = e
            break
        }
        // An odd round ANDs the value with tagMask times a constant, and an even round XORs it
        // with tagMask XOR another constant.
        values[position] = if (round % 2 != 0) {
            value and (tagMask * 702647225936058068L)
        } else {
            value xor (tagMask xor 0x9c04dede05516d4L)
        }
        try {
            advance(state)
        } catch (e: Throwable) {
            failure = e
            break
        }
    }
    val error = failure!!
    throw error.cause ?: error
}

/**
 * Looks up and caches a reflected helper that takes the char code and the state twice and returns
 * a Long. The owner class comes from fixed arguments, and the name comes from decodeMethodName
 * with base 0.
 */
private fun charValue(ch: Char, state: CipherState): Long {
    var method = ReflectionCache.methods.get(-1316029800)
    if (method == null) {
        val owner = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
        val name = arrayOfNulls<Any>(1)
        decodeMethodName(-1, 0, 0, name)
        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
        ReflectionCache.methods.put(-1316029800, method)
    }
    return (method as Method).invoke(null, ch.code, state, state) as Long
}

/**
 * Advances the cipher state through a cached reflected helper that takes the state twice. The
 * decode loops depend on it to move index forward.
 */
private fun advance(state: CipherState) {
    var method = ReflectionCache.methods.get(-1786619497)
    if (method == null) {
        val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
        val name = arrayOfNulls<Any>(1)
        decodeMethodName(-1, 0, 1, name)
        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
        ReflectionCache.methods.put(-1786619497, method)
    }
    (method as Method).invoke(null, state, state)
}

/**
 * Produces count * 3 + 1 bytes. The first byte is 105 - base * 3, and each later byte subtracts
 * the next methodNameKey entry from index start + 5 on. Both callers pass count 0, so the name is
 * one byte chosen by base and the table is not read.
 */
private fun decodeMethodName(start: Short, count: Byte, base: Int, destination: Array<Any?>) {
    val key = methodNameKey
    val size = count * 3 + 1
    var value = 105 - base * 3
    var position = start + 4
    val result = ByteArray(size)
    var index = 0
    // A null table replaces the start value with position minus that value.
    if (key == null) {
        value = position + -value
    }
    while (true) {
        position++
        val next = index + 1
        result[index] = value.toByte()
        if (next == size) {
            destination[0] = String(result, Charsets.ISO_8859_1)
            return
        }
        val step = key!![position]
        index = next
        value += -step
    }
}
