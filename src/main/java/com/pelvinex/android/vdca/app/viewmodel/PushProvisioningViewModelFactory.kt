/*
 * Supplies a BioAuthViewModel to the ViewModelProvider, wiring in the provisioning request and
 * status actions, the main dispatcher and the card and device identifiers held by the factory.
 * Requests for any other class fail with an IllegalArgumentException whose message is decoded at
 * runtime by decryptString. decryptString remaps a character table and a grid width through
 * mapChar, then turns character pairs into output through reflectively resolved methods.
 * decodeName builds the method names those lookups use. Resolved Method objects live in
 * ReflectionCache.methodCache under fixed integer keys, so each lookup runs once and later calls
 * reuse it.
 */
package com.pelvinex.android.vdca.app.viewmodel

import android.app.Application
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.androidwallet.ProvisionRepository
import com.pelvinex.android.vdca.app.androidwallet.VcehProvisioningApi
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.BioAuthViewModel
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers

/**
 * The constructor values are handed unchanged to every BioAuthViewModel that create builds, so one
 * factory instance serves one card, requestor, wallet and device combination; walletId alone may
 * be null.
 */
class PushProvisioningViewModelFactory(
    private val application: Application,
    private val panReference: String,
    private val tokenRequestorId: String,
    private val walletId: String?,
    private val deviceId: String,
) : ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>): T {
        // Advances the companion counters modulo 128, for example createTurn 1 gives 124, so
        // createStep becomes 124; the returned model does not depend on these values.
        val createValue = createTurn + 123
        createStep = createValue % 128
        // isAssignableFrom is true when modelClass is BioAuthViewModel itself or one of its
        // supertypes, so a request for ViewModel also receives a BioAuthViewModel.
        if (modelClass.isAssignableFrom(BioAuthViewModel::class.java)) {
            // Both actions come from the same factory and are cast to the repository and API
            // types; if the factory returns another type for either PayloadType, the cast throws
            // ClassCastException before the model exists.
            val model = BioAuthViewModel(
                application,
                ProvisionActionFactory.create(PayloadType.SEND_PROVISION_REQUEST) as ProvisionRepository,
                ProvisionActionFactory.create(PayloadType.GET_PROVISION_STATUS) as VcehProvisioningApi,
                Dispatchers.Main,
                panReference, tokenRequestorId, walletId, deviceId
            )
            // With createStep 124 this gives 191, so createTurn becomes 63.
            val createNext = createStep + 67
            createTurn = createNext % 128
            return model as T
        } else {
            // decryptString reports its result through a one-element array instead of a return
            // value; the decoded text is then interned and used as the exception message.
            val result = arrayOfNulls<Any>(1)
            decryptString(
                KeyEvent.keyCodeFromString("") + 23, "",
                ((ViewConfiguration.getLongPressTimeout() shr 16) + 42).toByte(), result
            )
            throw IllegalArgumentException((result[0] as String).intern())
        }
    }

    companion object {
        /**
         * Byte source that decodeName reads when asked for a name longer than one character;
         * mapChar also passes its size as decodeName's third argument.
         */
        private var nameData: ByteArray? = byteArrayOf()
        private var nameSeed: Int = 126
        /**
         * decodeStep and decodeTurn are rewritten modulo 128 throughout decryptString, and several
         * branches choose their path by whether the sum is odd.
         */
        private var decodeStep: Int = 0
        private var decodeTurn: Int = 1
        private var createStep: Int = 0
        private var createTurn: Int = 1
        /**
         * Character grid that decryptString remaps through mapChar, then indexes row-major with
         * gridWidth to pick output characters.
         */
        private var alphabet: CharArray? = charArrayOf()
        /**
         * Passed through mapChar to obtain gridWidth, the number of columns in the alphabet grid.
         */
        private var gridKey: Char = 62698.toChar()

        /**
         * Decodes [password] characters of [input] pairwise through a character grid and
         * stores the resulting string in result[0].
         */
        private fun decryptString(password: Int, input: String?, paddingSeed: Byte, result: Array<Any?>) {
            val step = decodeStep
            val stepValue = step + 27
            decodeTurn = stepValue % 128
            if (stepValue % 2 == 0) {
                throw NullPointerException()
            }
            val chars: CharArray?
            if (input != null) {
                decodeTurn = (step + 33) % 128
                chars = input.toCharArray()
            } else {
                chars = null
            }
            // CipherState holds the current pair index, both characters and their rows and
            // columns, and is passed to the reflective methods that compute positions.
            val state = CipherState()
            var table = alphabet
            // Builds a remapped copy of alphabet one character at a time; the copy replaces table
            // only for this call, and the stored alphabet stays as it is.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val turnValue = decodeTurn + 111
                    decodeStep = turnValue % 128
                    if (turnValue % 2 != 0) {
                        mapped[index] = mapChar(table[index]) {
                            ReflectionCache.loadClass(
                                983 - AndroidCharacter.getMirror('0').code,
                                TextUtils.indexOf("", "") + 35,
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                            ) as Class<*>
                        }
                        continue
                    }
                    mapped[index] = mapChar(table[index]) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        ReflectionCache.loadClass(
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 934,
                            (android.os.Process.myTid() shr 22) + 35,
                            Gravity.getAbsoluteGravity(0, 0).toChar()
                        ) as Class<*>
                    }
                    index++
                }
                table = mapped
            }
            // The grid width is itself a remapped character, and its code is used as the column
            // count for every row and column calculation below.
            val gridWidth = mapChar(gridKey) {
                ReflectionCache.loadClass(
                    935 - (ViewConfiguration.getTouchSlop() shr 8),
                    KeyEvent.getModifierMetaStateMask().toByte() + 36,
                    (-1 - MotionEvent.axisFromString("")).toChar()
                ) as Class<*>
            }.code
            // password is the output length, and input must hold at least that many characters,
            // otherwise the indexing below throws.
            val output = CharArray(password)
            val pairEnd: Int
            // An odd length leaves one character without a partner, so the last one is decoded
            // alone by subtracting paddingSeed; for example, length 5 handles index 4 here and
            // pairs 0-1 and 2-3 in the loop. chars!! throws NullPointerException when input was
            // null.
            if (password % 2 != 0) {
                pairEnd = password - 1
                output[pairEnd] = (chars!![pairEnd].code - paddingSeed).toChar()
            } else {
                pairEnd = password
            }
            // A length of 0 or 1 gives pairEnd 0, so no pairs are processed and only the
            // single-character and XOR steps apply.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.firstChar = chars!![state.index]
                    state.secondChar = chars[state.index + 1]
                    // Identical pairs skip the grid lookup and are shifted directly by
                    // paddingSeed.
                    if (state.firstChar == state.secondChar) {
                        val turnValue = decodeTurn + 11
                        decodeStep = turnValue % 128
                        if (turnValue % 2 != 0) {
                            output[state.index] = (state.firstChar.code + paddingSeed).toChar()
                            output[state.index - 1] = (state.secondChar.code shl paddingSeed.toInt()).toChar()
                        } else {
                            output[state.index] = (state.firstChar.code - paddingSeed).toChar()
                            output[state.index + 1] = (state.secondChar.code - paddingSeed).toChar()
                        }
                    } else {
                        val objectType = Any::class.java
                        val intType = Int::class.javaPrimitiveType
                        val pairValue = try {
                            // The method is resolved through reflection only on a cache miss and
                            // stored under the same key, so its owner class and name are looked up
                            // once per cache lifetime.
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val first = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 448
                                val second = 42 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val owner = ReflectionCache.loadClass(
                                    first, second,
                                    (21036 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 1, name)
                                method = owner.getMethod(
                                    name[0] as String, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType,
                                    intType, objectType, objectType, intType, objectType
                                )
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null, state, state, gridWidth, state, state, gridWidth,
                                state, state, gridWidth, state, state, gridWidth, state
                            ) as Int
                        } catch (e: Throwable) {
                            // Method.invoke wraps exceptions thrown by the target in
                            // InvocationTargetException; rethrowing the cause lets the original
                            // exception reach the caller.
                            throw e.cause ?: e
                        }
                        // Compares the value returned by the reflective call with the second
                        // column recorded in state to choose between the reflective index,
                        // same-row and rectangle cases.
                        if (pairValue == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        1535 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(0, 0, 0, name)
                                    method = owner.getMethod(
                                        name[0] as String, objectType, objectType, intType,
                                        intType, objectType, objectType, intType, intType,
                                        objectType, intType, objectType
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null, state, state, gridWidth, gridWidth, state, state,
                                    gridWidth, gridWidth, state, gridWidth, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Row-major index: with gridWidth 5, row 2 and column 3 give 2 * 5 + 3
                            // = 13.
                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            val turnValue = decodeTurn + 37
                            decodeStep = turnValue % 128
                            // Same-row pairs move each column one step left and wrap at the edge:
                            // with gridWidth 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3
                            // becomes 2.
                            state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth
                            state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth
                            val firstIndex = state.firstRow * gridWidth + state.firstColumn
                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else {
                            // Pairs in different rows and columns swap columns and keep their
                            // rows: with gridWidth 5, first at (1,3) and second at (2,0) read
                            // indices 1 * 5 + 0 = 5 and 2 * 5 + 3 = 13.
                            val firstIndex = state.firstRow * gridWidth + state.secondColumn
                            val secondIndex = state.secondRow * gridWidth + state.firstColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Steps by two so that every iteration consumes one full pair.
                    state.index += 2
                }
            }
            // Every output character, paired or not, is XORed with 0x359a as the final step, after
            // all grid and padding work.
            for (i in 0 until password) {
                val turnValue = decodeStep + 61
                decodeTurn = turnValue % 128
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            result[0] = String(output)
        }

        /** Maps a single character through the reflectively resolved lookup method. */
        private fun mapChar(value: Char, ownerClass: () -> Class<*>): Char {
            try {
                // The cache entry is shared by every mapChar call; ownerClass runs only on a cache
                // miss, so whichever owner the first call supplies is used for all later ones.
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val owner = ownerClass()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, nameData!!.size.toByte(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                // The character is passed to the static method as its int code, and the result is
                // cast back to Char.
                return (method as Method).invoke(null, value.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /** Builds a method name from [nameData] and stores it in result[0]. */
        private fun decodeName(first: Byte, second: Byte, third: Byte, result: Array<Any?>) {
            val data = nameData
            // third sets the first byte written, second sets the last index (second * 2) and so
            // the length, and first sets the starting read position in nameData.
            var value = 111 - third * 2
            val last = second * 2
            var position = 3 - first * 3
            val bytes = ByteArray(last + 1)
            var index: Int
            // With no data, the start value is derived from position and last instead; the loop
            // still returns at once only when last is 0, since any longer name reads data.
            if (data == null) {
                index = 0
                value = -position + last
            } else {
                index = 0
            }
            // Each pass writes the current value, then subtracts the next nameData byte from it;
            // with second 0 the first byte is also the last, so the result is one character and
            // nameData is never read.
            while (true) {
                position++
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // Each byte becomes one character with a zero high byte.
                    result[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val current = data!![position]
                index = next
                value = -current + value
            }
        }
    }
}
