/*
 * Handles the continue tap on the identity verification screen. When invoked, it records a
 * Continue analytics event and then takes one of two paths. Contacts of a known type other than a
 * phone number go straight to startTwoFactor. Phone numbers, and contacts with no type, get a
 * confirmation dialog published through the view model. The dialog's text comes from string
 * resources, and its descriptions come from decodeString, which transforms character pairs through
 * methods looked up by reflection and cached in ReflectionCache. Companion counters are shared by
 * every instance, are not synchronized, and are updated modulo 128 on each call.
 */
package com.pelvinex.loginUi.scenes.verify_identity

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.ContactType
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.screen.LoginConfirmIdentityScreenEvent
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.ClickableItem
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method

/**
 * Implements () -> Unit so an instance can be handed over directly as a click callback. A null
 * selectedContact makes the call return before any event is sent.
 */
internal class VerifyIdentityContinueAction(
    private val selectedContact: Contact?,
    private val viewModel: VerifyIdentityViewModel
) : () -> Unit {
    /**
     * Holds key characters and counters shared by all instances. The counters persist between
     * calls.
     */
    private companion object {
        /**
         * xorKeyA and xorKeyB are passed as the last argument to the reflected round method, while
         * xorKeyC and xorKeyE are folded into the mixing terms.
         */
        private val xorKeyA = 1082.toChar()
        private val xorKeyB = 13169.toChar()
        private val xorKeyC = 52931.toChar()
        private val xorKeyE = 5948.toChar()
        /**
         * tickA and tickB are used only by decodeString, and seqA and seqB by invoke and
         * showConfirmDialog. Every update takes them modulo 128, keeping them in 0..127.
         */
        private var tickA: Int = 0
        private var seqA: Int = 0
        private var tickB: Int = 1
        private var seqB: Int = 1
        private var keySeed: Int = 0
        private var keyBytes: ByteArray? = null

        /**
         * initDecodeKey runs before the counters are reset, so keyBytes is set before any decode
         * can run.
         */
        init {
            initDecodeKey()
            tickA = 0
            seqA = 0
            tickB = 1
            seqB = 1
        }

        @JvmStatic
        private fun initDecodeKey() {
            // An empty array rather than null, so decodeMethodName skips its null-table branch.
            keyBytes = byteArrayOf()
            keySeed = 172
        }

        // Decodes a string two chars at a time, running 16 rounds of reflected mixing per pair.
        @JvmStatic
        private fun decodeString(keys: String?, param1: Int, result: Array<Any?>) {
            // An empty input gives an empty result right away, before any counter update or
            // truncation to param1.
            if (keys == "") { result[0] = ""; return }
            val source: CharArray?
            if (keys != null) {
                // tickB is advanced from tickA by 15, modulo 128.
                val step = tickA + 15
                tickB = step % 128
                source = keys.toCharArray()
                if (step % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
            } else {
                source = null
            }
            // A null input fails here with a NullPointerException.
            val values = source!!
            val output = CharArray(values.size)
            val pos = Position2()
            pos.index = 0
            val cachedArray = CharArray(2)
            // Reads pos.index + 1 on every pass, so the input must hold an even number of
            // characters. An odd length indexes past the end.
            while (pos.index < values.size) {
                cachedArray[0] = values[pos.index]
                cachedArray[1] = values[pos.index + 1]
                tickA = (tickB + 67) % 128
                try {
                    // key starts at 58224 and drops by 40503 each round as a plain Int. After
                    // round one it is 17721, after round two it is -22782, and it stays negative
                    // from then on.
                    var key = 58224
                    var localParam = 0
                    while (localParam < 16) {
                        tickB = (tickA + 111) % 128
                        val second = cachedArray[1]
                        val first = cachedArray[0]
                        // The new second character is computed from the old second character, the
                        // first character plus key mixed with the first character shifted left by
                        // 4 and a constant derived from xorKeyE, and the first character shifted
                        // right by 5.
                        val mixedFirst = (first.code + key) xor
                            ((first.code shl 4) + (xorKeyE.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        val shiftedFirst = first.code ushr 5
                        // The round method is resolved once under a fixed cache key and reused on
                        // every later round and pair.
                        var roundMethod = ReflectionCache.cache[-1116243548]
                        if (roundMethod == null) {
                            val complexValue = TypedValue.complexToFloat(0)
                            roundMethod = (ReflectionCache.loadClass(
                                Color.green(0) + 103,
                                35 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1).toChar()
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.cache[-1116243548] = roundMethod
                        }
                        val newSecond = (roundMethod as Method).invoke(
                            null, second.code, mixedFirst, shiftedFirst, xorKeyB.code
                        ) as Char
                        cachedArray[1] = newSecond
                        val currentFirst = cachedArray[0]
                        val mixedSecond = (newSecond.code + key) xor
                            ((newSecond.code shl 4) + (xorKeyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        val shiftedSecond = newSecond.code ushr 5
                        // Uses the same cache key as the first half, so after the first lookup
                        // both halves call the same method.
                        var secondRoundMethod = ReflectionCache.cache[-1116243548]
                        if (secondRoundMethod == null) {
                            secondRoundMethod = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.cache[-1116243548] = secondRoundMethod
                        }
                        // The first character is updated from the freshly computed second
                        // character. Each half feeds the other in turn, so the order of the two
                        // updates matters.
                        cachedArray[0] = (secondRoundMethod as Method).invoke(
                            null, currentFirst.code, mixedSecond, shiftedSecond, xorKeyA.code
                        ) as Char
                        key -= 40503
                        localParam += 1
                    }
                    // After 16 rounds, the pair is written back to the same two positions in
                    // output.
                    output[pos.index] = cachedArray[0]
                    output[pos.index + 1] = cachedArray[1]
                    // The method that advances pos is found by a name built in decodeMethodName,
                    // then cached so the name is built only once.
                    var advanceMethod = ReflectionCache.cache[-937935772]
                    if (advanceMethod == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val ownerClass = ReflectionCache.loadClass(
                            1143 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35,
                            (24942 - TextUtils.getOffsetBefore("", 0)).toChar()
                        ) as Class<*>
                        val nameResult = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, -1, nameResult)
                        advanceMethod = ownerClass.getMethod(nameResult[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-937935772] = advanceMethod
                    }
                    // Moves pos to the next pair.
                    (advanceMethod as Method).invoke(null, pos, pos)
                } catch (e: Throwable) {
                    // Method.invoke wraps errors in InvocationTargetException, so the cause is
                    // rethrown to surface the reflected method's own exception. When there is no
                    // cause, the original is rethrown.
                    throw e.cause ?: e
                }
            }
            // Keeps only the first param1 characters. For example, 6 decoded characters with
            // param1 = 4 keep 4, while a param1 larger than the output size throws
            // IndexOutOfBoundsException.
            val builder = String(output, 0, param1)
            val step = tickA + 57
            tickB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // The result is returned through slot 0 of the array, which callers cast to String.
            result[0] = builder
        }

        // Builds the reflected method name from keyBytes.
        @JvmStatic
        private fun decodeMethodName(first: Int, second: Int, third: Int, result: Array<Any?>) {
            // Builds second * 2 + 1 bytes. The first byte is first * 2 + 114, and each later byte
            // adds table[index]. With second = 0, as the only caller passes, only one byte is
            // written and table is never read.
            val table = keyBytes
            val size = second * 2 + 1
            var index = third + 4
            var current = first * 2 + 114
            val bytes = ByteArray(size)
            // When table is null, index is added to the start value, and any byte after the first
            // would then fail at table!!.
            if (table == null) {
                current += index
            }
            var pos = 0
            while (true) {
                index++
                bytes[pos] = current.toByte()
                if (++pos == size) {
                    // ISO-8859-1 maps each byte to exactly one character.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                current += table!![index]
            }
        }
    }

    /**
     * Advances seqA from seqB by 97, modulo 128, before showing the dialog.
     */
    override fun invoke() {
        val step = seqB + 97
        seqA = step % 128
        val parity = step % 2
        showConfirmDialog()
        if (parity != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    private fun showConfirmDialog() {
        val step = seqA + 109
        var next = step % 128
        seqB = next
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        // A missing contact ends the tap here, with no analytics event and no dialog.
        val value = selectedContact ?: return
        next += 115
        seqA = next % 128
        if (next % 2 != 0) {
            viewModel.eventProcessor
                .processEvent(LoginConfirmIdentityScreenEvent.ButtonClick.Continue)
            value.contactType
            throw NullPointerException()
        }
        // The event is sent before branching, so both the direct two-factor path and the dialog
        // path record Continue.
        viewModel.eventProcessor
            .processEvent(LoginConfirmIdentityScreenEvent.ButtonClick.Continue)
        // Only phone numbers (or an unknown type) need the confirmation dialog.
        if (value.contactType != null) {
            val check = seqB + 59
            seqA = check % 128
            // Any other known contact type skips the dialog and starts two-factor at once.
            if (value.contactType != ContactType.PHONE_NUMBER) {
                viewModel.startTwoFactor(value)
                return
            }
        }
        val alertDialog = viewModel.alertDialog
        val title = StringValue.invoke(R.string.mep_signin_mep_verify_identity_dialog_title)
        // Masks every character except the last three. For example, "5551234567" (10 characters)
        // becomes "*******567", and a value of 3 or fewer characters is shown unmasked.
        val subtitle =
            StringValue.invoke(
                R.string.mep_signin_mep_verify_identity_dialog_subtitle,
                value.contactValue.takeLast(3).padStart(value.contactValue.length, '*'),
                StringValue.invoke(R.string.mep_signin_mep_verify_identity_dialog_subtitle_terms),
                StringValue.invoke(R.string.mep_signin_mep_verify_identity_dialog_subtitle_privacy)
            )
        val descriptionResult = arrayOfNulls<Any>(1)
        // Each description below is decoded with a length worked out from platform calls, then
        // interned and wrapped as a StringValue.
        decodeString("", TextUtils.indexOf("", '0', 0) + 37, descriptionResult)
        val description = (descriptionResult[0] as String).intern().asStringValue()
        val contentDescriptionResult = arrayOfNulls<Any>(1)
        decodeString("", 39 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), contentDescriptionResult)
        val contentDescription = (contentDescriptionResult[0] as String).intern().asStringValue()
        val positiveLabel =
            StringValue.invoke(R.string.mep_signin_mep_verify_identity_dialog_positive)
        // The same resource fills both the label and the dialog text of the button.
        val positiveDialog =
            StringValue.invoke(R.string.mep_signin_mep_verify_identity_dialog_positive)
        val positiveDescriptionResult = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 46, positiveDescriptionResult)
        val positiveDescription = (positiveDescriptionResult[0] as String).intern().asStringValue()
        // The confirm action is given both the view model and the selected contact.
        val positiveAction = ConfirmTwoFactorLambda(viewModel, value)
        val positiveButton = ButtonValue(
            positiveLabel,
            positiveDialog,
            positiveDescription,
            positiveAction
        )
        val cancelLabel = StringValue.invoke(R.string.mep_signin_mep_common_bt_cancel)
        val cancelDialog = StringValue.invoke(R.string.mep_signin_mep_common_bt_cancel)
        val cancelDescriptionResult = arrayOfNulls<Any>(1)
        decodeString("", 43 - TextUtils.indexOf("", '0', 0, 0), cancelDescriptionResult)
        val cancelDescription = (cancelDescriptionResult[0] as String).intern().asStringValue()
        // The cancel action is given only the view model.
        val cancelAction = DismissAlertLambda(viewModel)
        val cancelButton = ButtonValue(
            cancelLabel,
            cancelDialog,
            cancelDescription,
            cancelAction
        )
        val linkMessage1 = StringValue.invoke(R.string.mep_signin_mep_verify_identity_dialog_subtitle_terms)
        val linkDescription1Result = arrayOfNulls<Any>(1)
        decodeString("", Color.green(0) + 5, linkDescription1Result)
        val linkDescription1 = (linkDescription1Result[0] as String).intern().asStringValue()
        val linkAction1 = TermsClickLambda(viewModel)
        // Each link reuses one of the resources passed as the subtitle's third and fourth
        // arguments, and pairs it with its own click action.
        val link1 = ClickableItem(linkMessage1, linkDescription1, linkAction1)
        val linkMessage2 = StringValue.invoke(R.string.mep_signin_mep_verify_identity_dialog_subtitle_privacy)
        val linkDescription2Result = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 7, linkDescription2Result)
        val linkDescription2 = (linkDescription2Result[0] as String).intern().asStringValue()
        val linkAction2 = PrivacyClickLambda(viewModel)
        val link2 = ClickableItem(linkMessage2, linkDescription2, linkAction2)
        val links = listOf(link1, link2)
        val dialogParams =
            AlertDialogValues(
                title,
                subtitle,
                description,
                contentDescription,
                positiveButton,
                cancelButton,
                clickableItems = links
            )
        // Assigning the value publishes the dialog. Every part is built before this point, so
        // observers only ever receive a complete AlertDialogValues.
        alertDialog.value = dialogParams
        // A final counter update advances seqB from seqA by 123, modulo 128.
        val tail = seqA + 123
        seqB = tail % 128
        if (tail % 2 == 0) {
            throw NullPointerException()
        }
    }
}
