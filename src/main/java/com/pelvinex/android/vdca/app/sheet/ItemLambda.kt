/*
 * Renders one lazy-list item as a purchase detail screen. invoke passes the item scope, composer
 * and change flags to Content, which builds a PurchaseDetailSceneConfig and calls
 * ScreenComposables.showDetails with it. Each text field of that config comes from decodeString, a
 * two-character, 16-round cipher. Its mixing step and its position advance are static methods
 * found by reflection and cached in ReflectionCache.methodCache under fixed integer keys, and
 * buildString supplies the name of the advance method. The key bytes and key characters are shared
 * object state set once in init, so they are ready before the first decode.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontFamily
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.compose.PurchaseData
import com.pelvinex.android.vdca.app.compose.PurchaseDetailSceneConfig
import com.pelvinex.android.vdca.app.compose.ScreenComposables
import com.pelvinex.android.vdca.app.compose.VivaTransactionArgs
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2 as Position
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import java.lang.reflect.Method
import kotlin.jvm.functions.Function3
import kotlin.math.sign

object ItemLambda : Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * Read only by buildString, and only if its loop runs past the first byte; initKeys sets it to
     * an empty, non-null array.
     */
    private var keyBytes: ByteArray? = null
    private var keyMarker: Int = 0
    /**
     * Key characters for the round function in decodeString: keyChar4 and keyChar1 feed the first
     * half-step, keyChar3 and keyChar2 the second. All four start as NUL and get their values in
     * initChars.
     */
    private var keyChar1: Char = '\u0000'
    private var keyChar2: Char = '\u0000'
    private var keyChar3: Char = '\u0000'
    private var keyChar4: Char = '\u0000'

    // Branch counters; their parity never allows the guarded throws to fire.
    private var decodeFlowOut: Int = 0
    private var decodeFlowIn: Int = 0
    private var flowIn: Int = 0
    private var flowOut: Int = 0

    /**
     * initKeys and initChars run before any other member can read the keys. With flowIn at 0, next
     * is 71, so flowOut becomes 71 and the odd remainder skips the throw.
     */
    init {
        initKeys()
        decodeFlowOut = 0
        decodeFlowIn = 1
        flowIn = 0
        flowOut = 1
        initChars()
        val next = flowIn + 71
        flowOut = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    private fun initKeys() {
        keyBytes = byteArrayOf()
        keyMarker = 89
    }

    private fun initChars() {
        keyChar3 = '\ubaae'
        keyChar2 = '\u2b1f'
        keyChar4 = '\uc2f5'
        keyChar1 = '\u6123'
    }

    // Builds a method name from keyBytes, starting at the given base value.
    private fun buildString(sth: Short, sth2: Int, byte: Byte, myNewVal: Array<Any?>) {
        // start is the first byte to emit and index the read position in keyBytes; with sth and
        // sth2 both 0 they are 114 and 3.
        var start = 114 - sth * 4
        var index = 3 - sth2 * 2
        val onTheNoseBytes = keyBytes
        val doubled = byte * 2
        // The output holds 1 - 2*byte bytes and end is its last index, so byte 0 gives a one-byte
        // buffer with end 0.
        val nearByte = ByteArray(1 - doubled)
        val end = 0 - doubled
        var indx = -1
        // Taken only for a null table, which the empty array from initKeys is not.
        if (onTheNoseBytes == null) {
            start = end + index
            indx = -1
        }
        // Each pass stores start as the next byte and stops once the last index is filled; later
        // bytes are running sums of keyBytes entries. For byte 0 the first pass writes index 0,
        // meets end and returns without reading keyBytes.
        while (true) {
            indx++
            nearByte[indx] = start.toByte()
            if (indx == end) {
                // The hibyte constructor with hibyte 0 maps each byte, read as unsigned, to one
                // char; the result goes into slot 0 of the caller's array.
                myNewVal[0] = java.lang.String(nearByte, 0).toString()
                return
            }
            index++
            start += onTheNoseBytes!![index]
        }
    }

    // Decrypts the string two chars at a time in 16 rounds; each mixing step and the
    // position advance are done by methods looked up through reflection.
    private fun decodeString(
        stringToDecode: String,
        indexToUse: Int,
        arrayToUse: Array<Any?>,
    ) {
        // Returns before the loop reads charArray[p.value + 1]; any other input must have even
        // length, or that read runs past the end.
        if (stringToDecode == "") { arrayToUse[0] = ""; return }
        val charArray = stringToDecode.toCharArray()
        // p is the read position shared with the reflected advance method, which moves it on after
        // each pair; the loop ends only when p.value reaches the length.
        val p = Position()
        val charArrayToUse = CharArray(charArray.size)
        p.value = 0
        val charArrayResultP = CharArray(2)
        while (p.value < charArray.size) {
            decodeFlowOut = (decodeFlowIn + 45) % 128
            charArrayResultP[0] = charArray[p.value]
            charArrayResultP[1] = charArray[p.value + 1]
            decodeFlowOut = (decodeFlowIn + 5) % 128
            // Round offset for the pair: it starts at 58224 and drops by 40503 after each round,
            // so round two uses 17721 and round three -22782.
            var xorOffsetAlt = 58224
            var round = 0
            while (round < 16) {
                val charVal1 = charArrayResultP[1]
                val charVal0 = charArrayResultP[0]
                // First half-step: charVal0 is mixed two ways, as its sum with the offset xored
                // with its left shift by 4 plus a keyChar4 term, and as its right shift by 5. Both
                // go with charVal1 and keyChar1 to the reflected method, and the char it returns
                // replaces slot 1.
                val keyShiftVal1 = (charVal0.code + xorOffsetAlt) xor
                    ((charVal0.code shl 4) + (keyChar4.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val keyShiftVal2 = charVal0.code ushr 5
                val firstResult: Char = try {
                    // Both half-steps use cache key -1116243548, so whichever branch loads the
                    // method first stores it and every later round skips the lookup.
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        val classIndex = KeyEvent.getDeadChar(0, 0) + 103
                        val classOffset = 35 - View.MeasureSpec.getSize(0)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        method = (ReflectionCache.loadClass(
                            classIndex,
                            classOffset,
                            (1 - globalActionKeyTimeout.sign).toChar(),
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, charVal1.code, keyShiftVal1, keyShiftVal2, keyChar1.code) as Char
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException from Method.invoke so callers see the
                    // reflected method's own exception; a Throwable with no cause is rethrown as
                    // is.
                    throw e.cause ?: e
                }
                charArrayResultP[1] = firstResult
                val charVal2 = charArrayResultP[0]
                // The second half-step mirrors the first with the roles swapped: it mixes the new
                // slot 1 value with keyChar3, combines it with slot 0 and keyChar2, and stores the
                // result in slot 0.
                val keyShiftVal3 = (firstResult.code + xorOffsetAlt) xor
                    ((firstResult.code shl 4) + (keyChar3.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val keyShiftVal4 = firstResult.code ushr 5
                val secondResult: Char = try {
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            102 - TextUtils.indexOf("", '0', 0, 0),
                            34 - TextUtils.lastIndexOf("", '0', 0),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, charVal2.code, keyShiftVal3, keyShiftVal4, keyChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                charArrayResultP[0] = secondResult
                xorOffsetAlt -= 40503
                round++
                decodeFlowIn = (decodeFlowOut + 77) % 128
            }
            // After 16 rounds the pair is written back at the positions it was read from, so
            // output order matches input order.
            charArrayToUse[p.value] = charArrayResultP[0]
            charArrayToUse[p.value + 1] = charArrayResultP[1]
            try {
                // The advance method is cached under -937935772. On the first miss its name comes
                // from buildString with zero arguments, and it is looked up as a static method
                // taking two Object parameters.
                var method = ReflectionCache.methodCache.get(-937935772)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1143 - Color.argb(0, 0, 0, 0),
                        TextUtils.indexOf("", '0', 0, 0) + 36,
                        (TextUtils.getOffsetBefore("", 0) + 24942).toChar(),
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameResult = arrayOfNulls<Any>(1)
                    buildString(zero.toShort(), zero.toInt(), zero, nameResult)
                    method = type.getMethod(nameResult[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-937935772, method)
                }
                (method as Method).invoke(null, p, p)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Only the first indexToUse decoded chars form the result, so indexToUse must not exceed
        // the input length, or the String constructor throws.
        arrayToUse[0] = String(charArrayToUse, 0, indexToUse)
    }

    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        param: Int
    ): Unit {
        // The entry parity is taken before Content runs and tested only after it, so the item has
        // already been composed when that check runs.
        val entry = flowIn + 25
        flowOut = entry % 128
        val parity = entry % 2
        Content(itemScope, composer, param)
        if (parity == 0) {
            99 / 0
        }
        val exit = flowOut + 9
        flowIn = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
    }

    fun Content(
        itemScope: LazyItemScope,
        composer: Composer,
        param: Int,
    ): Unit {
        // Compose skip test: if the change bits masked by 0x51 equal 16 and the composer reports
        // skipping, the body is skipped with skipToGroupEnd, so nothing is traced or built.
        if ((param and 0x51) == 16) {
            flowOut = (flowIn + 63) % 128
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // This trace start and the traceEventEnd at the bottom are each guarded by
        // isTraceInProgress. The event name has length 158, because TextUtils.indexOf of an empty
        // string in an empty string is 0.
        if (isTraceInProgress()) {
            val traceResult = arrayOfNulls<Any>(1)
            decodeString("", TextUtils.indexOf("", "") + 158, traceResult)
            traceEventStart(1704676617, param, -1, (traceResult[0] as String).intern())
            flowIn = (flowOut + 105) % 128
        }
        val navigator: DestinationsNavigator = NoOpNavigator()
        val navigationTitle = StringValue(R.string.vfa_detail_title)
        // Each field length below comes from a platform call with fixed arguments. The sign of
        // elapsedRealtimeNanos is 1 while the clock is positive, giving 6. Edge slop shifted right
        // by 16 is 0 for any slop under 65536, giving 7.
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val headerResult = arrayOfNulls<Any>(1)
        decodeString("", elapsedRealtimeNanos.sign + 5, headerResult)
        val header = StringValue((headerResult[0] as String).intern())
        val amountResult = arrayOfNulls<Any>(1)
        decodeString("", 7 - (ViewConfiguration.getEdgeSlop() shr 16), amountResult)
        val amount = StringValue((amountResult[0] as String).intern())
        // PointF.length(0, 0) is 0, so the three-way sign is 0 and vendor gets length 4; vendor
        // stays a plain String and is not wrapped in StringValue.
        val length = PointF.length(0.0F, 0.0F)
        val vendorResult = arrayOfNulls<Any>(1)
        decodeString("", 4 - (if (length > 0.0F) 1 else if (length == 0.0F) 0 else -1), vendorResult)
        val vendor = (vendorResult[0] as String).intern()
        val dateResult = arrayOfNulls<Any>(1)
        // Gravity.getAbsoluteGravity(0, 0) and View.resolveSize(0, 0) both return 0 here, giving
        // lengths 20 and 25.
        decodeString("", 20 - Gravity.getAbsoluteGravity(0, 0), dateResult)
        val date = StringValue((dateResult[0] as String).intern())
        val refIdResult = arrayOfNulls<Any>(1)
        decodeString("", 25 - View.resolveSize(0, 0), refIdResult)
        val refId = StringValue((refIdResult[0] as String).intern())
        val statusResult = arrayOfNulls<Any>(1)
        decodeString("", 3 - Process.getGidForName(""), statusResult)
        val status = StringValue((statusResult[0] as String).intern())
        // The fields are assigned as written, whatever their names suggest: header fills
        // merchantName, vendor fills merchantNameString, refId fills physicalLocation and status
        // fills card. The key-value lists are empty, and receipt, phone and website data are null.
        val sceneConfig = PurchaseDetailSceneConfig(
            titleLabel = navigationTitle,
            purchaseData = PurchaseData(
                amount = amount,
                merchantName = header,
                merchantNameString = vendor,
                date = date,
                physicalLocation = refId,
                card = status,
                keyValuesViva = emptyList(),
                keyValuesOid = emptyList(),
                digitalReceiptData = null,
                phoneData = null,
                websiteData = null,
                amountBottomSheet = NoOpHandler,
                locationBottomSheet = NoOpAction,
            ),
        )
        val fontFamily = FontFamily.Default
        // showDetails is called through a composable lambda that runs in place with this composer
        // and a fixed change value of 64.
        val vivaTransactionArgs = VivaTransactionArgs()
        (@Composable { ScreenComposables.showDetails(
            navigator,
            sceneConfig,
            fontFamily,
            vivaTransactionArgs
        ) } as (Composer, Int) -> Unit)(
            composer,
            64
        )
        // Closes the trace section opened above, again only while tracing is active.
        if (isTraceInProgress()) {
            flowOut = (flowIn + 117) % 128
            traceEventEnd()
        }
    }
}
