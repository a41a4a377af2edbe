package com.pelvinex.android.vdca.app.navigation3

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import java.lang.reflect.Method

/**
 * Pause / resume payment screen and the string decoding its test tags rely on.
 */
object StringDecoder {

    private var cipherStep: Int = 0
    private var cipherTurn: Int = 1
    private var alphabet: CharArray? = charArrayOf()
    private val gridSeed: Char = '\uf4e6'
    private val shiftKey: Int = -109630836
    private val nameBytes: ByteArray? = byteArrayOf()

    @Composable
    fun PausePaymentScreen(
        navController: NavController,
        details: MerchantTransactionDetails,
        viewModel: PaymentViewModel,
        currentItem: ItemModel,
    ) {

        /**
         * Body of the scaffold; the texts shown depend on whether the payment is currently active.
         */
        @Composable
        fun Content(padding: PaddingValues) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .windowInsetsPadding(WindowInsets.navigationBars)
            ) {
                Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                    val emptyString = StringValue(R.string.vcf_empty_string).get()
                    var middleText: AnnotatedString? = null
                    val lowerText: AnnotatedString
                    var boldNote: AnnotatedString? = null

                    val merchantName = details.vcfMerchant.merchantName
                    val rawMerchantName = details.rawMerchantName
                    val pauseRecurringPaymentPauseText =
                        stringResource(R.string.vcf_payment_middle_checklist_pause_text)
                    val stopPaymentPeriodText = String.format(
                        stringResource(R.string.vcf_pause_recurring_payment_pause_standard_duration),
                        details.stopPaymentPeriod
                    )
                    val paymentAmountToMerchantName = String.format(pauseRecurringPaymentPauseText, stopPaymentPeriodText)

                    val upperText: AnnotatedString
                    if (viewModel.paymentStatus() != PaymentStatus.ACTIVE) {
                        upperText =
                            buildAnnotatedString {
                                append(
                                    stringResource(
                                        R.string.vcf_dynamic_payment_top_checklist_resume_text,
                                        emptyString
                                    )
                                )
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {
                                    append(details.formattedAmount)
                                }
                                append(
                                    LocalContext.current.getString(R.string.vcf_empty_string)
                                            + LocalContext.current.getString(R.string.vcf_pause_payment_amount_to_merchant_name) + LocalContext.current.getString(
                                        R.string.vcf_empty_string
                                    )
                                )
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {

                                    if (!rawMerchantName.isNullOrEmpty()) {
                                        append(
                                            stringResource(
                                                R.string.vcf_pause_payment_bold_merchant_name,
                                                merchantName + "" + rawMerchantName + ""
                                            ))
                                    }
                                    else {
                                        append(
                                            stringResource(
                                                R.string.vcf_pause_payment_bold_merchant_name,
                                                merchantName
                                            ))
                                    }
                                }
                            }
                        lowerText =
                            buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.W400,
                                    ),
                                ) {
                                    append(stringResource(R.string.vcf_resume_payment_text))
                                }
                            }
                    } else {
                        upperText =
                            buildAnnotatedString {
                                append(
                                    stringResource(
                                        R.string.vcf_dynamic_payment_top_checklist_pause_text,
                                        emptyString
                                    )
                                )
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {
                                    append(details.formattedAmount)
                                }
                                append(
                                    LocalContext.current.getString(R.string.vcf_empty_string)
                                        + LocalContext.current.getString(R.string.vcf_pause_payment_amount_to_merchant_name) + LocalContext.current.getString(
                                        R.string.vcf_empty_string
                                    )
                                )
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {
                                    if (!rawMerchantName.isNullOrEmpty()) {
                                        append(
                                            stringResource(
                                                R.string.vcf_pause_payment_bold_merchant_name,
                                                merchantName + "" + rawMerchantName + ""
                                            ))
                                    }
                                    else {
                                        append(
                                            stringResource(
                                                R.string.vcf_pause_payment_bold_merchant_name,
                                                merchantName
                                            ))
                                    }
                                }
                            }
                        // Bold the standard pause duration inside the pause description
                        middleText =
                            buildAnnotatedString {
                                val start = paymentAmountToMerchantName.indexOf(stopPaymentPeriodText)
                                if (start != -1) {
                                    val end = stopPaymentPeriodText.length + start
                                    append(paymentAmountToMerchantName.substring(0, start))
                                    withStyle(
                                        style = SpanStyle(
                                            fontWeight = FontWeight.Bold,
                                        ),
                                    ) {
                                        append(stopPaymentPeriodText)
                                    }
                                    append(paymentAmountToMerchantName.substring(end))
                                }
                            }
                        lowerText =
                            buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.W400,
                                    ),
                                ) {
                                    append(stringResource(R.string.vcf_resume_anytime_text))
                                }
                            }
                        boldNote =
                            buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {
                                    append(stringResource(R.string.vcf_payments_paused_message_subtext_continued_bold))
                                }
                            }
                    }

                    val detailsTag = arrayOfNulls<Any>(1)
                    decodeGrid(
                        (android.os.Process.myPid() shr 22) + 25,
                        "",
                        (KeyEvent.keyCodeFromString("") + 121).toByte(),
                        detailsTag
                    )
                    Column(
                        modifier = Modifier
                            .padding(12.dp)
                            .fillMaxWidth()
                            .semantics { }
                            .testTag((detailsTag[0] as String).intern())
                            .semantics(mergeDescendants = true) { }
                    ) {
                        val howItWorksText = StringValue(R.string.vcf_pause_payment_how_it_works_text).get()
                        val howItWorksModifier = Modifier
                            .padding(bottom = 10.dp)
                            .semantics { }
                        val howItWorksTag = arrayOfNulls<Any>(1)
                        decodeShifted(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 234,
                            View.MeasureSpec.getMode(0) + 5,
                            false,
                            android.graphics.Color.green(0) + 17,
                            "",
                            howItWorksTag
                        )
                        StyledText(
                            text = howItWorksText,
                            modifier = howItWorksModifier.testTag((howItWorksTag[0] as String).intern()),
                            style = TextStyle(fontSynthesis = FontSynthesis.Weight),
                        )
                        Card(
                            modifier = Modifier.alpha(0.8f),
                            shape = RoundedCornerShape(10.dp),
                            backgroundColor = Color(242, 242, 242),
                            border = BorderStroke(2.dp, Color(178, 178, 178))
                        ) {
                            boldNote?.let { Text(text = it) }
                        }
                        Spacer(Modifier.height(5.dp))
                        DetailText(
                            text = upperText,
                            tag = LocalContext.current.getString(R.string.vcf_upper_detail_text_id),
                            fontFamily = currentItem.fontFamily(),
                        )
                        middleText?.let {
                            DetailText(
                                text = it,
                                tag = LocalContext.current.getString(R.string.vcf_middle_detail_text_id),
                                fontFamily = currentItem.fontFamily(),
                            )
                        }
                        DetailText(
                            text = lowerText,
                            tag = LocalContext.current.getString(R.string.vcf_lower_detail_text_id),
                            fontFamily = currentItem.fontFamily(),
                        )
                    }
                }
                Spacer(Modifier.weight(1f))
                Row(modifier = Modifier.padding(horizontal = 24.dp)) {
                    val actionLabel = currentItem.actionText() ?: ""
                    ConstraintLayout(modifier = Modifier.wrapContentSize()) {
                        Text(text = actionLabel)
                    }
                }
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize(),
            content = { padding -> Content(padding) },
        )
    }

    /**
     * Looks up a cached reflective method (resolving and caching it on first use) and invokes it statically.
     * Failures are rethrown as their cause when there is one.
     */
    private fun invokeCached(
        key: Int,
        nameBase: Int,
        parameterTypes: Array<Class<*>>,
        resolveOwner: () -> Any?,
        vararg args: Any?
    ): Any? {
        try {
            var method = ClassResolver.methodCache[key]
            if (method == null) {
                val owner = resolveOwner() as Class<*>
                val name = arrayOfNulls<Any>(1)
                methodName(0, 0, nameBase.toByte(), name)
                method = owner.getMethod(name[0] as String, *parameterTypes)
                ClassResolver.methodCache[key] = method
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Shift-based decoder: shifts every char, maps it reflectively, then optionally rotates and reverses the result.
     */
    private fun decodeShifted(
        shift: Int,
        rotation: Int,
        reverse: Boolean,
        length: Int,
        encoded: String?,
        out: Array<Any?>
    ) {
        var turn = (cipherStep + 51) % 128
        cipherTurn = turn
        val chars: CharArray?
        if (encoded != null) {
            turn += 105
            cipherStep = turn % 128
            if (turn % 2 != 0) {
                throw NullPointerException()
            }
            chars = encoded.toCharArray()
        } else {
            chars = null
        }
        val state = CipherState()
        var result = CharArray(length)
        state.index = 0
        cipherStep = (cipherTurn + 29) % 128
        while (state.index < length) {
            state.current = chars!![state.index]
            result[state.index] = (shift + state.current.code).toChar()
            val position = state.index
            result[position] = invokeCached(
                191352537,
                1,
                arrayOf(Int::class.java, Int::class.java),
                {
                    ClassResolver.resolveClass(
                        1855 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        TextUtils.indexOf("", '0', 0, 0) + 36,
                        (27146 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                    )
                },
                result[position].code,
                shiftKey
            ) as Char
            invokeCached(
                -939326053,
                3,
                arrayOf(Any::class.java, Any::class.java),
                {
                    ClassResolver.resolveClass(
                        1855 - TextUtils.getOffsetAfter("", 0),
                        36 - android.os.Process.getElapsedCpuTime().compareTo(0L),
                        (android.graphics.Color.red(0) + 27146).toChar()
                    )
                },
                state,
                state
            )
        }
        if (rotation > 0) {
            state.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
        }
        if (reverse) {
            cipherStep = (cipherTurn + 97) % 128
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                invokeCached(
                    -939326053,
                    3,
                    arrayOf(Any::class.java, Any::class.java),
                    {
                        ClassResolver.resolveClass(
                            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1854,
                            34 - ExpandableListView.getPackedPositionChild(0L),
                            (View.MeasureSpec.getMode(0) + 27146).toChar()
                        )
                    },
                    state,
                    state
                )
            }
            result = reversed
        }
        out[0] = String(result)
    }

    /**
     * Grid-based decoder working on char pairs against the alphabet table, followed by an xor pass.
     */
    private fun decodeGrid(length: Int, encoded: String?, offset: Byte, out: Array<Any?>) {
        val chars = encoded?.toCharArray()
        val state = DecodeState()
        var table = alphabet
        if (table != null) {
            val size = table.size
            val mapped = CharArray(size)
            var position = 0
            while (position < size) {
                val step = cipherStep + 43
                cipherTurn = step % 128
                if (step % 2 == 0) {
                    mapped[position] = invokeCached(
                        -1245877677,
                        0,
                        arrayOf(Int::class.java),
                        {
                            ClassResolver.resolveClass(
                                936 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                                AudioTrack.getMaxVolume().compareTo(0.0f) + 34,
                                Drawable.resolveOpacity(0, 0).toChar()
                            )
                        },
                        table[position].code
                    ) as Char
                    continue
                }
                mapped[position] = invokeCached(
                    -1245877677,
                    0,
                    arrayOf(Int::class.java),
                    {
                        ClassResolver.resolveClass(
                            TextUtils.indexOf("", "", 0, 0) + 935,
                            35 - View.MeasureSpec.getSize(0),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        )
                    },
                    table[position].code
                ) as Char
                position++
            }
            table = mapped
        }
        val width = (invokeCached(
            -1245877677,
            0,
            arrayOf(Int::class.java),
            {
                ClassResolver.resolveClass(
                    ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 934,
                    View.getDefaultSize(0, 0) + 35,
                    ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar()
                )
            },
            gridSeed.code
        ) as Char).code
        val result = CharArray(length)
        val pairedLength: Int
        if (length % 2 != 0) {
            pairedLength = length - 1
            result[pairedLength] = (chars!![pairedLength].code - offset).toChar()
        } else {
            pairedLength = length
        }
        if (pairedLength > 1) {
            state.index = 0
            while (state.index < pairedLength) {
                state.first = chars!![state.index]
                state.second = chars[state.index + 1]
                if (state.first == state.second) {
                    result[state.index] = (state.first.code - offset).toChar()
                    result[state.index + 1] = (state.second.code - offset).toChar()
                    cipherStep = (cipherTurn + 115) % 128
                } else {
                    val pairCheck = invokeCached(
                        811414467,
                        6,
                        arrayOf(
                            Any::class.java, Any::class.java, Int::class.java,
                            Any::class.java, Any::class.java, Int::class.java,
                            Any::class.java, Any::class.java, Int::class.java,
                            Any::class.java, Any::class.java, Int::class.java,
                            Any::class.java
                        ),
                        {
                            ClassResolver.resolveClass(
                                TextUtils.indexOf("", "", 0, 0) + 449,
                                43 - SystemClock.uptimeMillis().compareTo(0L),
                                (21036 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                            )
                        },
                        state, state, width, state, state, width, state, state, width, state, state, width, state
                    ) as Int
                    if (pairCheck == state.secondColumn) {
                        cipherStep = (cipherTurn + 5) % 128
                        val firstIndex = invokeCached(
                            -2055731456,
                            8,
                            arrayOf(
                                Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                Any::class.java, Int::class.java, Any::class.java
                            ),
                            {
                                ClassResolver.resolveClass(
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 1535,
                                    Drawable.resolveOpacity(0, 0) + 35,
                                    KeyEvent.keyCodeFromString("").toChar()
                                )
                            },
                            state, state, width, width, state, state, width, width, state, width, state
                        ) as Int
                        val secondIndex = state.secondRow * width + state.secondColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        state.firstColumn = (state.firstColumn + width - 1) % width
                        state.secondColumn = (state.secondColumn + width - 1) % width
                        val firstIndex = state.firstRow * width + state.firstColumn
                        val secondIndex = state.secondRow * width + state.secondColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    } else {
                        val firstIndex = state.firstRow * width + state.secondColumn
                        val secondIndex = state.secondRow * width + state.firstColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    }
                }
                state.index += 2
            }
        }
        for (i in 0 until length) {
            result[i] = (result[i].code xor 0x359a).toChar()
        }
        out[0] = String(result)
    }

    /**
     * Builds a reflective method name from the name byte table.
     */
    @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private fun methodName(offset: Short, length: Short, base: Byte, out: Array<Any?>) {
        var value = base + 103
        var index = 4 - offset * 4
        val bytes = nameBytes
        val last = length * 2
        val result = ByteArray(last + 1)
        var position = 0
        if (bytes == null) {
            value = -value + last
            index++
        }
        while (true) {
            result[position] = value.toByte()
            if (position == last) {
                out[0] = java.lang.String(result, 0).toString()
                return
            }
            position++
            value = -bytes!![index] + value
            index++
        }
    }

}
