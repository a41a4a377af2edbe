/*
 * Lays out, inside a shared ConstraintLayout scope, an optional terms-and-conditions text plus a
 * payment details block that is always shown. invoke hands off to tnCTextViewState, which may skip
 * when Compose allows it, resets the scope, creates two references, and composes the terms text
 * only when hooks is non-empty, tagging it with a string produced by decodeString. decodeString
 * builds its result with helpers found by reflection, using buildName for method names and
 * ClassResolver.methodCache to cache lookups. Companion counters are shared by every instance and
 * updated on each call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.NavController

import com.pelvinex.android.vdca.app.navigation2.TnCTextViewState
import com.pelvinex.android.vdca.app.navigation2.Show as LegalText
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.theme.visa_theme.visaGrey40
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails

import java.lang.reflect.Method

import kotlin.jvm.internal.Lambda
import kotlin.math.sign

/**
 * Each instance is one composable body; layoutScope is mutated on every invocation, so one
 * instance should be composed by one ConstraintLayout at a time, and an empty hooks string hides
 * the terms text entirely.
 */
@Suppress("MaxLineLength")
class PauseRecurringPaymentContent(
    private val layoutScope: ConstraintLayoutScope,
    private val changed: Int,
    private val derivedStateOf: Function0<Unit>,
    private val hooks: String,
    private val navController: NavController,
    private val cardOnFile: ItemModel,
    private val vm: PaymentViewModel,
    private val transactionDetail: MerchantTransactionDetails,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * Static state shared by all instances and by both the decode path and the composition path;
     * the counters are read and rewritten on nearly every call.
     */
    companion object {
        /**
         * Source bytes read by buildName when a name is longer than one byte; initKeys sets it to
         * an empty array.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed = 0
        private var decodeCounter = 0
        private var decodeParity = 0
        private var callCounter = 0
        private var callParity = 0
        private var seedLong = 0L
        private var seedInt = 0
        private var seedChar = '\u0000'

        /**
         * initKeys runs first so keyBytes is non-null before any buildName call; the three seeds
         * feed the final XOR step of decodeString.
         */
        init {
            initKeys()
            decodeCounter = 0
            decodeParity = 1
            callCounter = 0
            callParity = 1
            seedLong = 8065722210677491818L
            seedInt = -449360843
            seedChar = '\u4c35'
        }

        private fun initKeys() {
            keyBytes = byteArrayOf()
            keySeed = 166
        }

        /**
         * Decodes an obfuscated string into result[0] with helpers that are looked up by reflection.
         */
        private fun decodeString(
            keyText: String?,
            shift: Int,
            tableText: String?,
            mask: Char,
            cipherText: String?,
            result: Array<Any?>,
        ) {
            // cipherText, tableText and keyText are all required: the !! dereferences below throw
            // NullPointerException if any of them is null.
            val cipher: CharArray?
            if (cipherText != null) {
                val next = decodeParity + 13
                decodeCounter = next % 128
                if (next % 2 != 0) {
                    cipherText.toCharArray()
                    throw NullPointerException()
                }
                cipher = cipherText.toCharArray()
            } else {
                cipher = null
            }
            val table = tableText?.toCharArray()
            val keys: CharArray?
            if (keyText != null) {
                val next = decodeParity + 81
                decodeCounter = next % 128
                keys = keyText.toCharArray()
            } else {
                keys = null
            }
            val state = DecodeState3()
            // The working copies are rewritten inside the loop; the key needs at least four chars
            // (it is read at index % 4) and the table at least three (index 2 is shifted).
            val keyLength = keys!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = table!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(keys, 0, keyCopy, 0, keyLength)
            System.arraycopy(table, 0, tableCopy, 0, tableLength)
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = tableCopy[2] + shift
            val cipherLength = cipher!!.size
            val decoded = CharArray(cipherLength)
            state.index = 0
            // Each pass makes one output char: two indices come from reflective helpers that take
            // state, a third helper is fed state, a key product and a table char, a fourth returns
            // a char, and the key and table are then rewritten at secondIndex before the XOR step.
            while (state.index < cipherLength) {
                val next = decodeParity + 49
                decodeCounter = next % 128
                val firstIndex: Int
                val secondIndex: Int
                try {
                    val firstArgs = arrayOf<Any?>(state)
                    // The Method is cached under a fixed key in ClassResolver.methodCache, so
                    // resolve and getMethod run only on the first pass; every later pass reuses
                    // the cached Method.
                    var firstMethod = ClassResolver.methodCache[-134573372]
                    if (firstMethod == null) {
                        val classId = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1890
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ClassResolver.resolve(
                            classId,
                            36 - zoomControlsTimeout.sign,
                            (681 - AndroidCharacter.getMirror('0').code).toChar(),
                        ) as Class<*>
                        val zero: Byte = 0
                        val same: Byte = zero
                        val nameOut = arrayOfNulls<Any>(1)
                        buildName(zero, same.toShort(), (same + 2).toByte(), nameOut)
                        firstMethod = type.getMethod(nameOut[0] as String, Any::class.java)
                        ClassResolver.methodCache[-134573372] = firstMethod
                    }
                    firstIndex = (firstMethod as Method).invoke(null, *firstArgs) as Int
                    val secondArgs = arrayOf<Any?>(state)
                    var secondMethod = ClassResolver.methodCache[1197667147]
                    if (secondMethod == null) {
                        val type = ClassResolver.resolve(
                            Process.getGidForName("") + 313,
                            34 - Color.argb(0, 0, 0, 0),
                            (27612 - KeyEvent.normalizeMetaState(0)).toChar(),
                        ) as Class<*>
                        val zero: Byte = 0
                        val same: Byte = zero
                        val nameOut = arrayOfNulls<Any>(1)
                        buildName(zero, same.toShort(), same, nameOut)
                        secondMethod = type.getMethod(nameOut[0] as String, Any::class.java)
                        ClassResolver.methodCache[1197667147] = secondMethod
                    }
                    secondIndex = (secondMethod as Method).invoke(null, *secondArgs) as Int
                } catch (error: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException, so rethrowing the
                    // cause surfaces the helper's own exception instead of the wrapper.
                    throw error.cause ?: error
                }
                // The product uses one of the first four key chars in turn; for example, a key
                // char with code 2 gives 2 * 32718 = 65436.
                val product = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[firstIndex]
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = tableChar.code
                    args[1] = product
                    args[0] = state
                    var method = ClassResolver.methodCache[326162110]
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val classId = packedPositionForChild.sign + 1109
                        val nameLength = TextUtils.indexOf("", "", 0, 0) + 35
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ClassResolver.resolve(
                            classId,
                            nameLength,
                            (42735 - packedPositionForGroup.sign).toChar(),
                        ) as Class<*>
                        val zero: Byte = 0
                        val same: Byte = zero
                        val nameOut = arrayOfNulls<Any>(1)
                        buildName(zero, same.toShort(), (same + 1).toByte(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Int::class.java, Int::class.java)
                        ClassResolver.methodCache[326162110] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                val secondProduct = keyCopy[secondIndex].code * 32718
                val secondTableChar = tableCopy[firstIndex]
                val charValue: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = secondTableChar.code
                    args[0] = secondProduct
                    var method = ClassResolver.methodCache[115901644]
                    if (method == null) {
                        val classId = TextUtils.indexOf("", "", 0) + 103
                        val nameLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 35
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        method = (
                            ClassResolver.resolve(
                                classId,
                                nameLength,
                                (1 - elapsedCpuTime.sign).toChar(),
                            ) as Class<*>
                            ).getMethod("", Int::class.java, Int::class.java)
                        ClassResolver.methodCache[115901644] = method
                    }
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                // Writing back into both the table and the key makes each output char depend on
                // every earlier pass, so the passes must run in index order.
                tableCopy[secondIndex] = charValue
                keyCopy[secondIndex] = state.current
                val position = state.index
                val cipherChar = cipher[state.index]
                // Only the low 16 bits survive toInt().toChar(); for example, a combined value of
                // 0x12345 becomes char 0x2345.
                val mixed = (keyCopy[secondIndex].code xor cipherChar.code).toLong() xor
                    (seedLong xor 0xc2ea5de2e5374c35uL.toLong())
                decoded[position] = (
                    (seedInt.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor mixed xor
                        (seedChar.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong()
                    ).toInt().toChar()
                state.index++
            }
            // The result holds exactly one char per cipher char.
            result[0] = String(decoded)
        }

        /**
         * Builds a reflective method name from [keyBytes] into targetArray[0].
         */
        private fun buildName(num: Byte, offset: Short, count: Byte, targetArray: Array<Any?>) {
            // The first byte is 119 minus count, and the array length is 1 - offset * 4; with
            // offset 0 the array holds a single byte, the loop stops after writing it, and
            // keyBytes is never read.
            var value = 119 - count
            var index = num * 2 + 4
            val scaled = offset * 4
            val source = keyBytes
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // With no key bytes, index and value are recomputed so the loop restarts from position
            // -1 with a value taken from index and last.
            if (source == null) {
                var nextIndex = index
                nextIndex++
                position = -1
                value = -index + last
                index = nextIndex
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // The two-argument String(bytes, hibyte) constructor maps each byte b to the
                    // char (hibyte << 8) | (b & 0xff); with hibyte 0 every char falls in 0..255.
                    targetArray[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // Each later byte is the previous value minus the next keyBytes entry, so
                // buildName walks keyBytes forward from num * 2 + 4.
                val step = source!![index]
                index++
                value = -step + value
            }
        }
    }

    /**
     * All composition happens in tnCTextViewState; the counter updates around the call are the
     * only extra work.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        val next = callCounter + 117
        callParity = next % 128
        val parity = next % 2
        tnCTextViewState(composer, changed)
        if (parity == 0) {
            throw NullPointerException()
        }
        val after = callParity + 37
        callCounter = after % 128
    }

    fun tnCTextViewState(
        composer: Composer,
        changed: Int,
    ) {
        var step = (callCounter + 47) % 128
        callParity = step
        // Kotlin evaluates this left to right as ((changed and 0xb) xor 2) == 0, which holds only
        // when the masked bits equal 2; for example, changed = 2 gives 2 xor 2 = 0, so the skip
        // check applies, while changed = 3 gives 1 and always recomposes.
        if ((changed and 0xb xor 2) == 0) {
            step += 21
            callCounter = step % 128
            if (step % 2 != 0) {
                val skipping = composer.skipping
                34 / 0
                if (skipping) {
                    composer.skipToGroupEnd()
                    return
                }
            } else if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // The hash is read before reset so the check at the end can tell whether composing the
        // children changed the scope's helpers.
        val helpersHashCode = layoutScope.helpersHashCode
        // reset clears the scope before createRefs, so each composition gets a fresh pair of
        // references; reference holds the terms text and reference1 holds the details.
        layoutScope.reset()
        val scope = layoutScope
        val references = scope.createRefs()
        val reference: ConstrainedLayoutReference = references.component1()
        val reference1: ConstrainedLayoutReference = references.component2()
        // The replaceable group wraps the conditional block so the group structure stays the same
        // whether or not the terms text is composed; it is closed after the if.
        composer.startReplaceableGroup(-1681039526)
        // With an empty hooks string nothing inside the group is composed, and only the details
        // block below appears.
        if (hooks.isNotEmpty()) {
            val tnCTextViewState = TnCTextViewState(
                StringValue.invoke(R.string.vcf_pause_recurring_payment_tnc_subtext),
                StringValue.invoke(hooks),
                StringValue.invoke(R.string.vcf_pause_recurring_payment_tnc),
                visaGrey40,
            )
            val modifier = Modifier.semantics(properties = TnCTextSemantics)
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val shift = packedPositionForChild.sign + 1
            val mask = TextUtils.indexOf("", "", 0).toChar()
            val tagOut = arrayOfNulls<Any>(1)
            decodeString("", shift, "", mask, "", tagOut)
            // intern returns the canonical instance of the decoded tag before it is set as the
            // test tag.
            val modifier1 = modifier.testTag((tagOut[0] as java.lang.String).intern())
            composer.startReplaceableGroup(1328976416)
            // The constraint block is rebuilt only when reference1 changed or nothing has been
            // remembered yet (Composer.Empty); otherwise the cached lambda is reused, so
            // constrainAs receives the same instance across recompositions.
            val referenceChanged = composer.changed(reference1)
            var remembered = composer.rememberedValue()
            var needsUpdate = true
            if (!referenceChanged) {
                val rememberStep = callCounter + 65
                callParity = rememberStep % 128
                if (remembered !== Composer.Empty) {
                    needsUpdate = false
                }
            }
            if (needsUpdate) {
                remembered = BelowReferenceConstraintsBlock(reference1)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val constraints = remembered as Function1<ConstrainScope, Unit>
            composer.endReplaceableGroup()
            // constrainAs needs the ConstraintLayoutScope receiver, hence the with(scope) wrapper.
            val legalModifier = with(scope) { modifier1.constrainAs(reference, constraints) }
            (@Composable { LegalText(tnCTextViewState, legalModifier, StatusToggleAction(vm), navController) } as (Composer, Int) -> Unit)(
                composer, 0x1000
            )
        }
        composer.endReplaceableGroup()
        // The details block is composed on every pass, at full width with 5 dp of vertical
        // padding, and is constrained through reference1.
        val detailsModifier = with(scope) { Modifier.constrainAs(reference1, DetailsConstraintsBlock) }
            .fillMaxWidth()
            .padding(vertical = Dp(5.0f))
        (@Composable { showPaymentControl(navController, cardOnFile, vm, transactionDetail, detailsModifier) } as (Composer, Int) -> Unit)(
            composer, 0x248
        )
        // derivedStateOf runs only when composing the children changed the scope's helpers hash;
        // if the hash is unchanged, it is not called.
        if (layoutScope.helpersHashCode != helpersHashCode) {
            val helperStep = callParity + 85
            callCounter = helperStep % 128
            if (helperStep % 2 != 0) {
                derivedStateOf.invoke()
                throw NullPointerException()
            }
            derivedStateOf.invoke()
        }
    }
}
