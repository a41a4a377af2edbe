/*
 * Handles a Boolean toggle for the manager's default card by saving it as the card's third push
 * flag and then branching on it. When the value is true, it looks up an in-app message for the
 * card and shows it through an InAppMessageViewModel that it gets from the fragment. When the
 * value is false and the card's push state reports isFlagOne, it first fills in a missing
 * statusFlag by comparing the card's status label with a string built by decodeString. It then
 * asks the same view model to load the card.
 */
package com.pelvinex.android.vmcp.mainmenu.views

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vmcp.mainmenu.manager.CardStatusLabels
import java.lang.reflect.Method
import kotlin.math.sign

class ToggleHandler(private val owner: MainMenuFragment) : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) = onToggle(p1)

    private fun onToggle(b: Boolean?) {
        // The flag is written before any branching, and b!! throws on null input, as does a null
        // manager.
        MainMenuFragment.getCardDetails(owner).setThirdPushFlag(MainMenuFragment.getManager(owner)!!.defaultCard.cardId, b!!)
        ConsoleLogger.logLong(owner.tag, "$b")

        // The earlier b!! smart-casts b to Boolean, so this is a plain true check.
        if (b) {
            val message = owner.mainMenuViewModel.findInAppMessage(MainMenuFragment.getManager(owner)!!.defaultCard)
            // If the card has no in-app message, nothing is shown.
            if (message != null) {
                // The view model comes from the fragment, and the safe call below skips the show
                // step when it is null.
                val viewModel = MainMenuFragment.getInAppMessageViewModel(arrayOf<Any?>(owner), 199928714, -199928698, System.identityHashCode(owner)) as InAppMessageViewModel?
                viewModel?.showVivaMessage(message)
            }
        } else if (MainMenuFragment.getCardDetails(owner).getPushState(MainMenuFragment.getManager(owner)!!.defaultCard.cardId).isFlagOne() && !b) {
            // statusFlag is computed only while it is still null, so a value set earlier is kept
            // and later toggles reuse it.
            if (MainMenuFragment.getManager(owner)!!.defaultCard.statusFlag == null) {
                val tag = owner.tag
                // The shift and mask come from platform calls; decodeString adds the shift to the
                // third table char and XORs the mask into the first key char.
                val firstShift = SystemClock.uptimeMillis().sign - 1
                val firstMask = (ExpandableListView.getPackedPositionForChild(0, 0).sign + 32629).toChar()
                ConsoleLogger.logLong(tag, decodeString("", firstShift, "\u0000\u0000\u0000\u0000", firstMask, "").intern())
                // The card's status label is logged and then compared with the decoded string.
                val text = CardStatusLabels.getStatus(MainMenuFragment.getManager(owner)!!.defaultCard.cardId)
                ConsoleLogger.logLong(owner.tag, "$text")
                val instrument = MainMenuFragment.getManager(owner)!!.defaultCard
                val secondShift = -1135361266 - ExpandableListView.getPackedPositionForChild(0, 0).sign
                val secondMask = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                // statusFlag is true only when the label equals the decoded string and false in
                // every other case, including a null label.
                instrument.statusFlag = text == decodeString("", secondShift, "\u0000\u0000\u0000\u0000", secondMask, "").intern()
                ConsoleLogger.logLong(owner.tag, "${MainMenuFragment.getManager(owner)!!.defaultCard.statusFlag}")
            }
            // This cast is non-null, unlike the one in the true branch, so a null view model
            // throws here.
            val viewModel = MainMenuFragment.getInAppMessageViewModel(arrayOf<Any?>(owner), 199928714, -199928698, System.identityHashCode(owner)) as InAppMessageViewModel
            // statusFlag is either the value found earlier or the one just computed.
            viewModel.loadCard(MainMenuFragment.getManager(owner)!!.defaultCard.cardId, MainMenuFragment.getManager(owner)!!.defaultCard.statusFlag)
        }
    }

    companion object {
        /**
         * These four constants are used only in the XOR that produces each output char of
         * decodeString.
         */
        private const val XOR_KEY_LONG = -4401602456711640011L
        private const val XOR_KEY_INT = 449593405
        private const val XOR_KEY_CHAR = '\u4c35'
        private val XOR_MASK = 0xc2ea5de2e5374c35uL.toLong()

        /**
         * decodeMethodName subtracts these bytes from its running value, but only when it builds a
         * name longer than one char.
         */
        private val methodNameBytes = byteArrayOf()

        // Decodes an obfuscated string; the character mixing runs through reflectively resolved, cached methods.
        private fun decodeString(key: String, shift: Int, table: String, mask: Char, data: String): String {
            // Each loop pass writes result[state.index], so the output has the same length as
            // data.
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = key.toCharArray()
            val state = DecodeState3()
            val keyCopy = CharArray(keyChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val result = CharArray(dataChars.size)
            // state carries the loop index and a value, and the reflective helpers below receive
            // the whole state object.
            state.index = 0
            while (state.index < dataChars.size) {
                var first = 0
                var second = 0
                try {
                    // Resolved methods are cached in ReflectionCache.methods under fixed keys, so
                    // class loading and getMethod run only when the key is missing.
                    var firstMethod = ReflectionCache.methods.get(-134573372)
                    if (firstMethod == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val targetClass = ReflectionCache.loadClass(
                            1890 - Drawable.resolveOpacity(0, 0),
                            35 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            (TextUtils.lastIndexOf("", '0', 0) + 634).toChar()
                        ) as Class<*>
                        firstMethod = targetClass.getMethod(decodeMethodName(0, 0, 0), Any::class.java)
                        ReflectionCache.methods.put(-134573372, firstMethod)
                    }
                    // The first helper's result indexes tableCopy, and the second helper's result
                    // indexes keyCopy.
                    first = (firstMethod as Method).invoke(null, state) as Int
                    var secondMethod = ReflectionCache.methods.get(1197667147)
                    if (secondMethod == null) {
                        val targetClass = ReflectionCache.loadClass(
                            312 - (ViewConfiguration.getScrollBarSize() shr 8),
                            34 - View.MeasureSpec.getSize(0),
                            (27611 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        secondMethod = targetClass.getMethod(decodeMethodName(0, 2, 0), Any::class.java)
                        ReflectionCache.methods.put(1197667147, secondMethod)
                    }
                    second = (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // rethrowing the cause lets callers see the helper's own exception.
                    throw e.cause ?: e
                }
                // keyCopy is indexed by index % 4, so the key must hold at least four chars.
                val scaledKey = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    var method = ReflectionCache.methods.get(326162110)
                    if (method == null) {
                        val targetClass = ReflectionCache.loadClass(
                            1108 - Color.green(0),
                            35 - Color.argb(0, 0, 0, 0),
                            (View.resolveSizeAndState(0, 0, 0) + 42735).toChar()
                        ) as Class<*>
                        method = targetClass.getMethod(decodeMethodName(0, 1, 0), Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, scaledKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledSecond = keyCopy[second].code * 32718
                val tableCharSecond = tableCopy[first]
                val mixed = try {
                    var method = ReflectionCache.methods.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            View.resolveSize(0, 0) + 103,
                            TextUtils.getTrimmedLength("") + 35,
                            (TextUtils.indexOf("", '0') + 1).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(115901644, method)
                    }
                    (method as Method).invoke(null, scaledSecond, tableCharSecond.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both arrays are changed in place, so every later character depends on the ones
                // before it.
                tableCopy[second] = mixed
                keyCopy[second] = state.value
                val position = state.index
                val dataChar = dataChars[state.index]
                // The output char is the data char XORed with the updated key char and with values
                // taken from the XOR_KEY constants and XOR_MASK; only the low 16 bits survive
                // toChar.
                result[position] = (keyCopy[second].code.toLong() xor dataChar.code.toLong() xor (XOR_KEY_LONG xor XOR_MASK)
                        xor (XOR_KEY_INT.toLong() xor XOR_MASK).toInt().toLong()
                        xor (XOR_KEY_CHAR.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        /**
         * Builds a string of 1 - 3*seed bytes: it starts at offset + 117, writes the running
         * value, and then subtracts the next source byte until index reaches last. With seed 0, as
         * every call here passes, it writes one byte and returns without reading methodNameBytes.
         */
        private fun decodeMethodName(seed: Short, offset: Short, step: Byte): String {
            var current = offset + 117
            // Because position is incremented before each read, the first source byte read is at 4
            // - 3*step.
            var position = 3 - step * 3
            val scaledSeed = seed * 3
            val source = methodNameBytes
            val result = ByteArray(1 - scaledSeed)
            val last = 0 - scaledSeed
            var index = 0
            while (true) {
                position++
                result[index] = current.toByte()
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                // This is reached only when more bytes remain, that is, when seed is negative.
                val next = source[position]
                index++
                current += -next
            }
        }
    }
}
