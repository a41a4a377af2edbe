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
import com.pelvinex.android.vdca.app.text3.ScreenSubtitle
import com.pelvinex.android.vdca.app.text3.ScreenTitle
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument2
import com.pelvinex.android.vdca.app.runtime.MethodRegistry
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method
import kotlin.math.sign

private var decodeKey: ByteArray? = null
private var decodeKeyIndex: Int = 0
private var callCounter: Int = 0
private var callIndex: Int = 0
private var flagCounter: Int = 0
private var flagIndex: Int = 0

@Composable
fun CardRow(paymentInstrument: PaymentInstrument2, itemModel: ItemModel) {
    val screenTitle = stringResource(
        R.string.vcf_screen_title,
        StringValue(R.string.vcf_manage_payment_title).get()
    )
    val modifier = Modifier.fillMaxWidth()
    val paneTitleSemantics = remember<SemanticsPropertyReceiver.() -> Unit>(screenTitle) {
        { paneTitle = screenTitle }
    }
    Surface(
        modifier = modifier.semantics(properties = paneTitleSemantics),
        color = MaterialTheme.visaColors.material.primary
    ) {
        Column(modifier = Modifier.semantics(mergeDescendants = true) {}) {
            val title = StringValue(R.string.vcf_manage_payment_title).get()
            val titleModifier = Modifier
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val titleTagOffset = 1 - elapsedRealtime.sign
            val titleTagSeed = (-1 - TextUtils.lastIndexOf("", '0')).toChar()
            val titleTag = arrayOfNulls<Any>(1)
            TypeRef.decodeLabel("", titleTagOffset, "", titleTagSeed, "", titleTag)
            ScreenTitle(
                title,
                titleModifier
                    .testTag((titleTag[0] as String).intern())
                    .padding(start = 24.dp, end = 24.dp),
                fontFamily = com.pelvinex.mobileEnablement.inAppUICore.e.d(VisaInAppUIConfig.d().b())
            )
            Spacer(Modifier.height(8.dp))
            val subtitle = StringValue(R.string.vcf_manage_payment_subtitle).get()
            val subtitleModifier = Modifier
            val elapsedRealtime1 = SystemClock.elapsedRealtime()
            val subtitleTagOffset = -389243804 - elapsedRealtime1.sign
            val subtitleTagSeed = (TextUtils.lastIndexOf("", '0') + 1).toChar()
            val subtitleTag = arrayOfNulls<Any>(1)
            TypeRef.decodeLabel("", subtitleTagOffset, "", subtitleTagSeed, "", subtitleTag)
            ScreenSubtitle(
                subtitle,
                subtitleModifier
                    .testTag((subtitleTag[0] as String).intern())
                    .padding(start = 24.dp, end = 24.dp),
                fontFamily = com.pelvinex.mobileEnablement.inAppUICore.e.d(VisaInAppUIConfig.d().b())
            )
            Spacer(Modifier.height(23.dp))
            ManagePaymentOptions(paymentInstrument, itemModel)
            Spacer(Modifier.height(16.dp))
        }
    }
}

// Decodes the obfuscated labels used by the screen content through reflectively loaded helpers.
private object TypeRef {
    private val MASK: Long = 0xC2EA5DE2E5374C35uL.toLong()

    private var decodeKey: ByteArray? = byteArrayOf()
    private var guardCounterA: Int = 0
    private var guardCounterB: Int = 1
    private var longKey: Long = -3588260972193495342L
    private var intKey: Int = -449360843
    private var charKey: Char = '\u4c35'

    fun decodeLabel(
        key: String?,
        offset: Int,
        table: String?,
        seed: Char,
        cipherText: String?,
        out: Array<Any?>
    ) {
        val cipherChars = cipherText?.toCharArray()
        val tableChars: CharArray?
        if (table != null) {
            val step = guardCounterA + 117
            guardCounterB = step % 128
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
        val keyLength = keyChars!!.size
        val keyCopy = CharArray(keyLength)
        val tableLength = tableChars!!.size
        val tableCopy = CharArray(tableLength)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
        System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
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
                var firstMethod = MethodRegistry.methods.get(-134573372)
                if (firstMethod == null) {
                    val owner = MethodRegistry.loadClass(
                        (ViewConfiguration.getEdgeSlop() shr 16) + 1890,
                        TextUtils.lastIndexOf("", '0') + 36,
                        (633 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeString(zero, zero, zero.toShort(), name)
                    firstMethod = owner.getMethod(name[0] as String, Any::class.java)
                    MethodRegistry.methods.put(-134573372, firstMethod)
                }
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
                second = (secondMethod as Method).invoke(null, state) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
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
            val secondTableChar = tableCopy[first]
            val mixedChar: Char
            try {
                var mixMethod = MethodRegistry.methods.get(115901644)
                if (mixMethod == null) {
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
            tableCopy[second] = mixedChar
            keyCopy[second] = state.value
            val position = state.index
            val cipherChar = cipherChars[state.index]
            val mixed = (keyCopy[second].code xor cipherChar.code).toLong() xor (longKey xor MASK)
            result[position] = ((intKey.toLong() xor MASK).toInt().toLong() xor mixed xor
                (charKey.code.toLong() xor MASK).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
            val nextStep = guardCounterA + 45
            guardCounterB = nextStep % 128
        }
        out[0] = String(result)
    }

    private fun decodeString(first: Byte, second: Byte, seed: Short, out: Array<Any?>) {
        val key = decodeKey
        var value = seed + 117
        var position = 3 - first * 4
        val last = second * 3
        val bytes = ByteArray(last + 1)
        var index = -1
        if (key == null) {
            index = -1
            value = -position + value
        }
        while (true) {
            index++
            bytes[index] = value.toByte()
            if (index == last) {
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            position++
            value = -key!![position] + value
        }
    }
}
