package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight.Companion.Bold
import androidx.compose.ui.text.font.FontWeight.Companion.Normal
import androidx.compose.ui.text.style.TextAlign.Companion.Center
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument2
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.theme.visa_theme.visaGrey40 as VisaGrey40
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method

internal class MerchantListContent(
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
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun content(
        padding: PaddingValues
    ) {
  Column {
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

                LazyColumn(
                    modifier = Modifier.weight(1f),
                    state = listState,
                    contentPadding = WindowInsets.navigationBars.asPaddingValues()
                ) {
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
                    )
                }
            }
      }

    private companion object {
        private const val SEED = 2327797030695418445L

        private val nameTable: ByteArray? = byteArrayOf()

        // Decodes a protected string; the per-character transform and the index step are looked up reflectively.
        fun decode(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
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
                    val value = (transform as Method).invoke(null, chars[state.index].code, state, state) as Long
                    values[position] = value xor (SEED xor 0x9c04dede05516d4L)
                    advance(state)
                }
                val result = CharArray(chars.size)
                state.index = 0
                while (state.index < chars.size) {
                    result[state.index] = values[state.index].toInt().toChar()
                    advance(state)
                }
                return String(result)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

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
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
    }
}
