/*
 * Renders a paused recurring payment in Compose and supplies the runtime helpers that produce its
 * test tags and lookup names. Content stacks the payment details, a weighted spacer and a resume
 * button in a scrolling column. ConstraintContent lays out an amount header, a merchant row and a
 * payment card inside a ConstraintLayout scope, and BoxContent hosts it in a ConstraintLayout. The
 * test tag strings are decoded at render time by substitution and block routines. Those routines
 * resolve static helper methods by reflection, keep them in a map keyed by an int, and share
 * mutable counters and tables held in companion objects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.navigation3

import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.PausedPaymentInfo
import java.lang.reflect.Method
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.pelvinex.android.vdca.app.cipher.FeistelState
import com.pelvinex.android.vdca.app.cipher.PairCipherState
import com.pelvinex.android.vdca.app.text3.BodyText
import com.pelvinex.android.vdca.app.text3.BodyText as CaptionText
import com.pelvinex.android.vdca.app.text3.Heading as TitleText
import com.pelvinex.android.vdca.app.payment2.ItemModel as AmountFormatter
import com.pelvinex.android.vdca.app.runtime.ReflectionCache as RuntimeReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import java.util.Locale
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.runtime.currentComposer

/**
 * Holds the payment being shown, its list item, the navigation controller and the view model, and
 * passes them unchanged to the details composable and the resume button.
 */
internal class PausedPaymentContent(
    private val paymentInfo: PausedPaymentInfo,
    private val pausedState: ItemModel,
    private val navController: NavController,
    private val detailState: PaymentViewModel
) {
    /**
     * Builds a full-size column that scrolls vertically. The details sit at the top and the button
     * row follows the weighted spacer.
     */
    @Composable
    fun Content(values: PaddingValues) {
        // verticalScroll uses a scroll state remembered by rememberScrollState, so the scroll
        // position survives recomposition of this column.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // Details section
            PausedPaymentDetails(paymentInfo, pausedState)

            // Weighted spacer between the details and the button row
            Spacer(modifier = Modifier.weight(1f))

            // Button row
            Row(
                verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // The button gets the navigation controller and the view model as well as the
                // payment, so it can act on the resume request and move to another screen.
                ResumePaymentsButton(navController, paymentInfo, pausedState, detailState)
            }
            
        }
    }

    /**
     * These fields live in the companion, so every instance and every call of decodeText reads and
     * writes the same counters and tables.
     */
    private companion object {
        /**
         * Byte source that decodeName adds up, starting from the offset it is given. When this is
         * null, decodeName can only complete for a one-byte name.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 243
        /**
         * Rewritten modulo 128 throughout decodeText, so it always holds a value from 0 to 127
         * after the first write.
         */
        private var decodeCounter: Int = 0
        /**
         * Starts at 1 and is set from decodeCounter plus a constant, modulo 128, while the lookup
         * table is decoded.
         */
        private var decodeToggle: Int = 1
        private var renderCounter: Int = 0
        private var renderToggle: Int = 1
        /**
         * Encoded lookup table. decodeText maps each of its chars through a reflective call into a
         * local copy and does not write the result back here.
         */
        private var cipherTable: CharArray? = charArrayOf()
        /**
         * Encoded table width. It goes through the same reflective char lookup as the table, and
         * the decoded code becomes the column count.
         */
        private var encodedWidth: Char = '\uF4E6'

        // Builds a name with one char per byte, walking nameBytes from the given offset
        private fun decodeName(offset: Int, lengthKey: Byte, start: Int, out: Array<Any?>) {
            val span = lengthKey * 3
            var position = offset + 4
            val source = nameBytes
            var value = start * 2 + 103
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index = -1
            // With a null source, the first byte becomes position + last. Any later step would
            // dereference source with !!, so a null source is only valid when last is 0.
            if (source == null) {
                value = position + last
            }
            while(true) {
                position += 1
                index += 1
                bytes[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xFF maps each byte to a char from 0 to 255 without sign
                    // extension, so negative bytes do not turn into high chars.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    break
                }
                value += source!![position]
            }
        }

        // Decodes an obfuscated string into out[0]
        private fun decodeText(length: Int, text: String?, shift: Byte, out: Array<Any?>) {

            // A null text leaves chars null. The later chars!! then throws once any character has
            // to be read, so a non-null text of at least length chars is a precondition.
            val chars = text?.toCharArray()
            // Carries the current pair index, the two chars of the pair, and the row and column
            // fields that the reflective helpers fill in and the substitution cases read.
            val state = CipherState()
            var table = cipherTable

            // Decode step 1: decode the lookup table
            if (table != null) {
                // Decodes every table entry into a fresh array of the same size, so positions line
                // up with the encoded table.
                val size = table.size
                val decodedTable = CharArray(size)
                decodeToggle = (decodeCounter + 41) % 128
                var i = 0
                while (i < size) {
                    val encoded = table[i]
                    val decoded: Char = try {
                        // The Method is looked up by int key. Only the first miss resolves the
                        // class and builds the method name, and every later call reuses the cached
                        // entry.
                        var method = ReflectionCache.methodCache.get(-1245877677)
                        if (method == null) {
                            val fraction = TypedValue.complexToFloat(0)
                            // The class is found through ReflectionCache.findClass from an index,
                            // a length and a char key. The float comparison gives 0 for a zero
                            // value, which keeps the index at 935.
                            val owner = ReflectionCache.findClass(
                                935 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                TextUtils.getOffsetAfter("", 0) + 35,
                                ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // Builds the method name with lengthKey 0 and start 0, so the name is
                            // a single byte. The method is then looked up with one int parameter.
                            decodeName(first.toInt(), second, second.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps an exception thrown inside the invoked method in an
                        // InvocationTargetException. Rethrowing the cause hands the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    decodedTable[i] = decoded
                    i += 1
                    decodeToggle = (decodeCounter + 1) % 128
                }
                table = decodedTable
            }

            // Uses the same cache key as the table lookup. Once the table loop has filled the
            // cache, the class-finding arguments here are never evaluated.
            val width: Char = try {
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val owner = ReflectionCache.findClass(
                        983 - AndroidCharacter.getMirror('0').code,
                        35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar()) as Class<*>
                    val first: Byte = -1
                    val second = (first + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second, second.toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, encodedWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Decode step 2: decode the text pairwise through the table
            val result = CharArray(length)
            val limit: Int
            // An odd length leaves one char outside the pairs. Which rule handles it depends on
            // the parity of decodeToggle + 29, and decodeCounter is updated from the same sum.
            if (length % 2 != 0) {
                val step = decodeToggle + 29
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    limit = length + 17
                    result[limit] = (chars!![limit].code ushr shift.toInt()).toChar()
                } else {
                    // On this branch the trailing char is only shifted down by shift. Example:
                    // length 5 gives limit 4, so the pairs (0,1) and (2,3) go through the table
                    // and index 4 is handled here.
                    limit = length - 1
                    result[limit] = (chars!![limit].code - shift).toChar()
                }
            } else {
                limit = length
            }
            // Pair substitution runs only when at least one full pair exists. A limit of 0 or 1
            // skips straight to the final XOR.
            if (limit > 1) {
                state.index = 0
                decodeCounter = (decodeToggle + 35) % 128
                while (state.index < limit) {
                    decodeCounter = (decodeToggle + 89) % 128
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // A pair of two equal chars is not looked up in the table. Both chars are
                    // shifted down by shift, just like a lone trailing char.
                    if (state.first == state.second) {
                        decodeCounter = (decodeToggle + 79) % 128
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    }
                    else {
                        // The chars after this call read state's row and column fields, which
                        // nothing else in this method assigns. The returned int is compared with
                        // state.secondColumn to choose the case.
                        val position: Int = try {
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val timeout = ViewConfiguration.getZoomControlsTimeout()
                                val owner = ReflectionCache.findClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 449,
                                    43 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                                    (KeyEvent.getDeadChar(0, 0) + 21036).toChar()) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second, (second + 3).toByte().toInt(), name)
                                method = owner.getMethod(name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java)
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(null,
                                state, state, width.code,
                                state, state, width.code,
                                state, state, width.code,
                                state, state, width.code,
                                state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // There are three cases. When the returned value equals the second column,
                        // a second helper gives the first index. When both chars share a row, each
                        // column moves one step left. Otherwise the two columns are swapped.
                        if (position == state.secondColumn) {
                            decodeCounter = (decodeToggle + 51) % 128
                            // The second helper gets the same state and the table width, and
                            // returns a row-major index into the decoded table for the first char.
                            val firstIndex: Int = try {
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val timeout = ViewConfiguration.getZoomControlsTimeout()
                                    val owner = ReflectionCache.findClass(
                                        1535 - View.resolveSize(0, 0),
                                        TextUtils.indexOf("", '0', 0, 0) + 36,
                                        (1 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()) as Class<*>
                                    val first: Byte = -1
                                    // The start value is the length of nameBytes, so the single
                                    // byte of the name depends on how large that array is.
                                    val start = nameBytes!!.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(first.toInt(), (first + 1).toByte(), start.toInt(), name)
                                    method = owner.getMethod(name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null,
                                    state, state, width.code, width.code,
                                    state, state, width.code, width.code,
                                    state, width.code, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The table is read row-major: with width w, cell (row, column) is at
                            // row * w + column. Example: w 5, row 2, column 3 gives index 13.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                        else if (state.firstRow == state.secondRow) {
                            decodeCounter = (decodeToggle + 67) % 128
                            // Adding width - 1 before the modulo moves the column one step left
                            // and wraps at the edge. Example: width 5 and column 0 give (0 + 4) %
                            // 5 = 4.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                        else {
                            // The chars come from the opposite corners of their rectangle. (r1,c1)
                            // and (r2,c2) map to (r1,c2) and (r2,c1).
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Pairs are consumed two chars at a time, so the loop stops once index reaches
                    // the even limit.
                    state.index += 2
                }
            }
            // Final step: XOR the output chars
            var i = 0
            // The XOR runs over all length chars, including any trailing odd char, and it always
            // comes after substitution, so its order relative to the pair step matters.
            while (i < length) {
                decodeCounter = (decodeToggle + 77) % 128
                result[i] = (result[i].code xor 0x359a).toChar()
                i += 1
            }
            // The result goes back through the one-element array, the same out-parameter style
            // that decodeName uses.
            out[0] = String(result)
        }
    }

    /**
     * Implements (Composer, Int) -> Unit, so a caller can hand it the current composer and run its
     * layout directly inside a ConstraintLayout content block. The scope supplies the refs and
     * constraints, and the formatter produces the amount text and its Locale.
     */
    class ConstraintContent(
        private val scope: ConstraintLayoutScope,
        private val variant: Int,
        private val onHelpersChanged: () -> Unit,
        private val info: PausedPaymentInfo,
        private val formatter: AmountFormatter
    ) : (Composer, Int) -> Unit {

        /**
         * Reads scope.helpersHashCode before reset and again after all children have been
         * declared. onHelpersChanged runs only when the two values differ.
         */
        private val composeContent: @Composable () -> Unit = {
            val localHelperLen = scope.helpersHashCode
            scope.reset()
            val (title, merchant, merchantRaw) = scope.createRefs()

            Column(
                modifier = with(scope) {
                    // The header column is padded on the start side, filled with the theme's
                    // primary color and merged for accessibility. Its bottom is linked to the top
                    // of the card's ref.
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp)
                        .background(MaterialTheme.visaColors.material.primary)
                        .semantics(mergeDescendants = true) {}
                        .constrainAs(merchantRaw) {
                            bottom.linkTo(merchant.top)
                        }
                }
            ) {
                Row {
                    // The Locale comes from AmountFormatter.dispatch with the formatter and its
                    // identity hash. It is cast straight to Locale, so any other return type
                    // throws ClassCastException.
                    val formattedAmount: String = formatter.formatAmount(
                        AmountFormatter.dispatch(
                            arrayOf<Any?>(formatter),
                            613250522,
                            -613250517,
                            System.identityHashCode(formatter)
                        ) as Locale,
                        info.currencySymbol,
                        info.amount.toString()
                    )
                    // The amount heading gets its color from ViewStyler, resolved from the color
                    // spec in VisaInAppUIConfig. The icon and the merchant text below resolve
                    // theirs the same way.
                    TitleText(
                        formattedAmount,
                        Modifier
                            .testTag(decryptPairs(18, "", 25).intern())
                            .semantics {},
                        color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
                    )
                    // The blocked-recurring icon uses the paused payments title string as its
                    // content description, so screen readers announce it.
                    Icon(
                        painter = painterResource(R.drawable.ic_recurring_blocked),
                        contentDescription = stringResource(R.string.vcf_paused_payments_title),
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 8.dp)
                            .semantics {}
                            .testTag(decryptPairs(26, "", 90).intern()),
                        tint = Color(
                            ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
                        )
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // first() needs a non-empty merchantName. An empty name throws
                    // NoSuchElementException while this layout composes.
                    PaymentDetailsScreen.MerchantInitialBadge(CircleShape, info.merchantName.first().toString())
                    Column {
                        BodyText(
                            info.merchantName,
                            Modifier
                                .padding(start = 10.dp)
                                .semantics {}
                                .testTag(decryptBlocks(intArrayOf(), 25).intern()),
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontSynthesis = FontSynthesis.Weight,
                                letterSpacing = 0.5.sp
                            ),
                            color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
                        )
                        Spacer(modifier = Modifier.size(4.dp))
                        // The value is copied into a local so the null check smart-casts it. The
                        // caption appears only when a raw merchant name exists.
                        val rawMerchantName: String? = info.rawMerchantName
                        if (rawMerchantName != null) {
                            CaptionText(
                                rawMerchantName,
                                Modifier
                                    .padding(start = 10.dp)
                                    .semantics {}
                                    .testTag(decryptPairs(29, "", 33).intern()),
                                TextStyle(
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontSynthesis = FontSynthesis.Weight,
                                    letterSpacing = 0.5.sp
                                ),
                                ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
                            )
                        }
                    }
                }
            }
            PausedPaymentCard(
                info,
                with(scope) {
                    // The card has a white background with the two-tone background drawn after it,
                    // then 16 dp of padding and wrapped height. Its constraints place it between
                    // the header's bottom and the title ref's top.
                    Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.visaColors.white)
                        .twoToneBackground(
                            MaterialTheme.visaColors.material.primary,
                            MaterialTheme.visaColors.white
                        )
                        .padding(16.dp)
                        .wrapContentHeight()
                        .semantics {}
                        .constrainAs(merchant) {
                            top.linkTo(merchantRaw.bottom)
                            bottom.linkTo(title.top)
                        }
                },
                formatter
            )
            val helperLen = scope.helpersHashCode
            if (helperLen != localHelperLen) {
                onHelpersChanged()
            }
        }

        // A composable lambda is compiled to a (Composer, Int) -> Unit function.
        @Suppress("UNCHECKED_CAST")
        override operator fun invoke(
            composer: Composer,
            changed: Int
        ) = (composeContent as (Composer, Int) -> Unit).invoke(composer, changed)

        /**
         * These tables are the inputs to the companion's decoders. Their sizes set the table and
         * key-schedule lengths that the decoders build.
         */
        private companion object {
            private val methodNameBytes = byteArrayOf()
            private val pairTable = charArrayOf()
            // Encoded column count for decryptPairs. lookupChar turns it into the width used for
            // row and column arithmetic.
            private const val tableWidth = '\uf4e9'
            private val keySchedule = intArrayOf()

            // Rethrows the cause of a failed reflective call, as the call itself would have thrown it.
            private inline fun <T> unwrapped(block: () -> T): T =
                try {
                    block()
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

            // Looks up the Method by key in RuntimeReflectionCache.methodCache. On a miss it loads
            // the class from index, length and key, builds the name with methodName, resolves the
            // method with the given parameter types and stores it. This map is the one from
            // RuntimeReflectionCache, not the ReflectionCache used by the outer companion.
            private fun cachedMethod(
                key: Int,
                classIndex: Int,
                classLength: Int,
                classKey: Char,
                nameCount: Int,
                nameBase: Int,
                nameStart: Int,
                vararg parameterTypes: Class<*>?
            ): Method {
                var method = RuntimeReflectionCache.methodCache[key]
                if (method == null) {
                    val type = RuntimeReflectionCache.loadClass(classIndex, classLength, classKey) as Class<*>
                    method = type.getMethod(methodName(nameCount, nameBase, nameStart), *parameterTypes)
                    RuntimeReflectionCache.methodCache[key] = method
                }
                return method as Method
            }

            // Each key-schedule entry goes through a static one-int method, and the int it returns
            // becomes the round key.
            private fun transformKey(key: Int): Int = unwrapped {
                cachedMethod(1145060368, 865, 35, 43571.toChar(), 0, 2, -1, Int::class.javaPrimitiveType)
                    .invoke(null, key) as Int
            }

            // methodNameBytes is empty, so nameBase is 0 and nameStart is -5. methodName(0, 0, -5)
            // writes the one byte 99 and returns before it reads the array.
            private fun lookupChar(value: Char): Char = unwrapped {
                val nameBase = methodNameBytes.size.toByte()
                cachedMethod(
                    -1245877677, 935, 35, 0.toChar(), 0, nameBase.toInt(), (nameBase - 5).toByte().toInt(),
                    Int::class.javaPrimitiveType
                ).invoke(null, value.code) as Char
            }

            // Decodes a string stored as pairs of 32-bit blocks run through a 16-round Feistel network.
            private fun decryptBlocks(blocks: IntArray, length: Int): String {
                // The state object carries the current block index and the left and right halves
                // between rounds and the reflective calls.
                val state = FeistelState()
                val halves = CharArray(4)
                val out = CharArray(blocks.size * 2)
                // The first transformed copy only provides the schedule's size.
                val sizedKeys = IntArray(keySchedule.size) { transformKey(keySchedule[it]) }
                // The schedule has as many entries as the key array. It is filled from a second
                // transformed copy rather than the first.
                val schedule = IntArray(sizedKeys.size)
                val transformedKeys = IntArray(keySchedule.size) { transformKey(keySchedule[it]) }
                System.arraycopy(transformedKeys, 0, schedule, 0, sizedKeys.size)
                state.index = 0
                while (state.index < blocks.size) {
                    // Each block pair is split into four 16-bit chars and then rejoined. For
                    // example 0x00010002 splits into 0x0001 and 0x0002, and left becomes
                    // 0x00010002 again.
                    halves[0] = (blocks[state.index] shr 16).toChar()
                    halves[1] = blocks[state.index].toChar()
                    halves[2] = (blocks[state.index + 1] shr 16).toChar()
                    halves[3] = blocks[state.index + 1].toChar()
                    state.left = (halves[0].code shl 16) + halves[1].code
                    state.right = (halves[2].code shl 16) + halves[3].code
                    // swapKeyOrder is called once before the rounds and once after each block's
                    // output, so the key order passed on to the next block is whatever the second
                    // call leaves.
                    FeistelState.swapKeyOrder(schedule)
                    // In each round, left is mixed with the round key, passed through feistel, and
                    // then combined by the reflective helper into the new right half. The old
                    // right half moves into left.
                    for (round in 0 until 16) {
                        state.left = state.left xor schedule[round]
                        val mixed = FeistelState.feistel(state.left)
                        val next = unwrapped {
                            cachedMethod(
                                -416496421, 1535, 35, 0.toChar(), 0, 1, -1,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                            ).invoke(null, state, mixed, state, state) as Int
                        }
                        state.left = state.right
                        state.right = next
                    }
                    // The halves are swapped back after the last round and then mixed with
                    // schedule[16] and schedule[17], so the schedule needs at least 18 entries
                    // once blocks is non-empty.
                    val swapped = state.left
                    state.left = state.right
                    state.right = swapped
                    state.right = state.right xor schedule[16]
                    state.left = state.left xor schedule[17]
                    halves[0] = (state.left ushr 16).toChar()
                    halves[1] = state.left.toChar()
                    halves[2] = (state.right ushr 16).toChar()
                    halves[3] = state.right.toChar()
                    FeistelState.swapKeyOrder(schedule)
                    // Each pair of input ints yields four output chars at state.index * 2, so the
                    // output array is twice the block count.
                    out[state.index * 2] = halves[0]
                    out[state.index * 2 + 1] = halves[1]
                    out[state.index * 2 + 2] = halves[2]
                    out[state.index * 2 + 3] = halves[3]
                    // Nothing else in this loop changes state.index, so the loop ends only because
                    // this call advances it.
                    unwrapped {
                        cachedMethod(-1097717680, 1925, 36, 13116.toChar(), 0, 0, -1, Any::class.java, Any::class.java)
                            .invoke(null, state, state)
                    }
                }
                // Only the first length chars are returned, which drops any chars past the wanted
                // length in the last block.
                return String(out, 0, length)
            }

            // Decodes a string whose characters are substituted pairwise through a character table.
            private fun decryptPairs(length: Int, encoded: String, offset: Byte): String {
                // Follows the same substitution as decodeText but keeps no shared counters. The
                // table and width are decoded afresh on each call through lookupChar.
                val chars = encoded.toCharArray()
                val state = PairCipherState()
                val table = CharArray(pairTable.size) { lookupChar(pairTable[it]) }
                val width = lookupChar(tableWidth)
                val out = CharArray(length)
                val pairedLength: Int
                // Odd lengths decode the last char by subtracting offset alone. Example: length 5
                // gives pairedLength 4 and out[4] = chars[4] - offset.
                if (length % 2 != 0) {
                    pairedLength = length - 1
                    out[pairedLength] = (chars[pairedLength].code - offset).toChar()
                } else {
                    pairedLength = length
                }
                if (pairedLength > 1) {
                    state.position = 0
                    while (state.position < pairedLength) {
                        state.first = chars[state.position]
                        state.second = chars[state.position + 1]
                        if (state.first == state.second) {
                            out[state.position] = (state.first.code - offset).toChar()
                            out[state.position + 1] = (state.second.code - offset).toChar()
                        } else {
                            val columns = width.code
                            // As in decodeText, this helper is where state's row and column fields
                            // get their values, and its result is compared with secondColumn to
                            // choose the case.
                            val located = unwrapped {
                                cachedMethod(
                                    811414467, 449, 42, 21036.toChar(), 0, 10, -1,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                ).invoke(
                                    null,
                                    state, state, columns, state, state, columns,
                                    state, state, columns, state, state, columns, state
                                ) as Int
                            }
                            if (located == state.secondColumn) {
                                val firstIndex = unwrapped {
                                    cachedMethod(
                                        -2055731456, 1535, 35, 0.toChar(), 0, 12, -1,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    ).invoke(
                                        null,
                                        state, state, columns, columns, state, state,
                                        columns, columns, state, columns, state
                                    ) as Int
                                }
                                // The tables are read row-major: with columns c, cell (row,
                                // column) is at row * c + column.
                                val secondIndex = state.secondRow * columns + state.secondColumn
                                out[state.position] = table[firstIndex]
                                out[state.position + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                // Moves each column one step left with wraparound. With 5 columns,
                                // column 0 becomes 4.
                                state.firstColumn = (state.firstColumn + columns - 1) % columns
                                state.secondColumn = (state.secondColumn + columns - 1) % columns
                                val firstIndex = state.firstRow * columns + state.firstColumn
                                val secondIndex = state.secondRow * columns + state.secondColumn
                                out[state.position] = table[firstIndex]
                                out[state.position + 1] = table[secondIndex]
                            } else {
                                // The two chars trade columns and keep their own rows, using the
                                // opposite corners of their rectangle.
                                val firstIndex = state.firstRow * columns + state.secondColumn
                                val secondIndex = state.secondRow * columns + state.firstColumn
                                out[state.position] = table[firstIndex]
                                out[state.position + 1] = table[secondIndex]
                            }
                        }
                        state.position += 2
                    }
                }
                // The XOR is applied last over every output char, pairs and the odd trailing char
                // alike.
                for (i in 0 until length) {
                    out[i] = (out[i].code xor 0x359a).toChar()
                }
                return String(out)
            }

            // Builds a reflective method name from the name byte table.
            private fun methodName(count: Int, base: Int, start: Int): String {
                var position = start + 4
                val bytes = methodNameBytes
                var value = base + 99
                val last = count * 3
                val out = ByteArray(last + 1)
                var index = 0
                while (true) {
                    position++
                    out[index] = value.toByte()
                    if (index == last) {
                        return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                    }
                    index++
                    value -= bytes[position]
                }
            }
        }
    }

    /**
     * Holds the paused payment and its list item. The item also serves as ConstraintContent's
     * amount formatter, since ItemModel is imported under that alias.
     */
    internal class BoxContent internal constructor(
        private val paymentInfo: PausedPaymentInfo,
        private val paymentEntry: ItemModel
    ) {
        @Composable
        fun composeContent(scope: BoxWithConstraintsScope) {

            with(scope) {

                val info = paymentInfo
                val paymentDetails = paymentEntry

                // The ConstraintLayout the older library inlined here (measurer, scope, measure policy), through the
                // served library's ConstraintLayout; its content is the paused payment layout (ConstraintContent).
                ConstraintLayout(Modifier) {
                    // Runs the layout with variant 0, a no-op helpers callback and changed 0. A
                    // changed value of 0 gives the lambda no stability information about its
                    // inputs.
                    ConstraintContent(this, 0, {}, info, paymentDetails).invoke(currentComposer, 0)
                }

            }
        }
    }
}
