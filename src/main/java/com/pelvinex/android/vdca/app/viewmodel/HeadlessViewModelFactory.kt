/*
 * Supplies ViewModels to a ViewModelProvider: create builds a ProvisioningViewModel from the
 * application, provisioner and cardStore the factory holds, and throws IllegalArgumentException
 * for any class that check rejects. That exception's message is built at run time by decodeString.
 * decodeString maps an alphabet and a grid width through a reflected method, substitutes the input
 * two characters at a time with a CipherState as shared scratch, then xors every character with
 * 0x359a. decodeName derives reflected member names from nameBytes, and resolved Method objects
 * are reused from ReflectionCache.cache under fixed integer keys.
 */
package com.pelvinex.android.vdca.app.viewmodel

import android.app.Application
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.provisioning5.ProvisioningActionDelegate
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel.ProvisioningViewModel
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * cardStore may be null and is passed to ProvisioningViewModel as it is.
 */
class HeadlessViewModelFactory(
    private val application: Application,
    private val provisioner: SamsungPayProvisioner,
    private val cardStore: ProvisioningActionDelegate?
) : ViewModelProvider.AndroidViewModelFactory(application){

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            when {
                // isAssignableFrom also accepts supertypes, so asking for ViewModel::class.java
                // takes this branch too; the cast to T is unchecked, hence the suppression above.
                modelClass.isAssignableFrom(ProvisioningViewModel::class.java) ->
                    ProvisioningViewModel(application, provisioner, cardStore) as T
                else -> throw IllegalArgumentException(
                    decodeString(
                        23 - View.combineMeasuredStates(0, 0),
                        "",
                        ((ViewConfiguration.getTapTimeout() shr 16) + 99).toByte()
                    ).intern()
                )
            }

    companion object {
        /**
         * decodeName subtracts these bytes in sequence, and their count seeds the name lookups in
         * decodeString.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Each entry is mapped through the reflected int-to-char method before use; the result is
         * read as a grid laid out row by row, gridWidth characters per row.
         */
        private val encodedAlphabet: CharArray? = charArrayOf()
        /**
         * Mapped through the same reflected method to give the grid's column count.
         */
        private val encodedGridWidth: Char = '\uf4ea'

        // Decodes an obfuscated string: characters are substituted in pairs through a grid
        // of the decoded alphabet, then xor-ed with a fixed mask.
        private fun decodeString(length: Int, encoded: String?, shift: Byte): String {
            // encoded must hold at least length characters, or the indexing further down throws.
            val input = encoded?.toCharArray()
            val state = CipherState()
            var alphabet = encodedAlphabet
            // If the alphabet is null it stays null, and only the grid-lookup branches below
            // dereference it.
            if (alphabet != null) {
                val decoded = CharArray(alphabet.size)
                for (index in alphabet.indices) {
                    val value = alphabet[index]
                    decoded[index] = try {
                        // The same key is used at the grid-width lookup, so the method resolved by
                        // whichever path runs first serves both.
                        var method = ReflectionCache.cache[-1245877677]
                        if (method == null) {
                            val first = 935 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val second = 35 - (KeyEvent.getMaxKeyCode() shr 16)
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val owner = ReflectionCache.loadClass(first, second, (1 - elapsed.sign).toChar()) as Class<*>
                            val nameLength = nameBytes!!.size.toByte()
                            val nameStart = (nameLength - 4).toByte()
                            val name = decodeName(nameLength.toShort(), nameStart.toInt(), (nameStart - 1).toByte().toInt())
                            method = owner.getMethod(name, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (error: Throwable) {
                        // Reflection wraps the target's exception; rethrowing the cause lets
                        // callers see the reflected method's own error.
                        throw error.cause ?: error
                    }
                }
                alphabet = decoded
            }

            val gridWidth: Char = try {
                var method = ReflectionCache.cache[-1245877677]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        935 - Color.argb(0, 0, 0, 0),
                        35 - (ViewConfiguration.getTapTimeout() shr 16),
                        Color.argb(0, 0, 0, 0).toChar()
                    ) as Class<*>
                    val nameLength = nameBytes!!.size.toByte()
                    val nameStart = (nameLength - 4).toByte()
                    val name = decodeName(nameLength.toShort(), nameStart.toInt(), (nameStart - 1).toByte().toInt())
                    method = owner.getMethod(name, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(-1245877677, method)
                }
                (method as Method).invoke(null, encodedGridWidth.code) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            // With odd length the last character stands alone and is only shifted, e.g. length 5
            // gives pairs (0,1) and (2,3) and output[4] = input[4] - shift.
            val output = CharArray(length)
            val pairedLength: Int
            if (length % 2 != 0) {
                pairedLength = length - 1
                output[pairedLength] = (input!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }

            if (pairedLength > 1) {
                state.position = 0
                while (state.position < pairedLength) {
                    state.firstChar = input!![state.position]
                    state.secondChar = input[state.position + 1]
                    // A pair of identical characters skips the grid and is only shifted.
                    if (state.firstChar == state.secondChar) {
                        output[state.position] = (state.firstChar.code - shift).toChar()
                        output[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The rows and columns read from state below are not assigned in this
                        // method, apart from the column step in the same-row case; they are
                        // whatever state holds after these reflected calls, which receive state
                        // itself.
                        val pairColumn: Int = try {
                            var method = ReflectionCache.cache[811414467]
                            if (method == null) {
                                val first = 449 - View.resolveSize(0, 0)
                                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val owner = ReflectionCache.loadClass(
                                    first,
                                    43 - timeout.sign,
                                    (21035 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                ) as Class<*>
                                val name = decodeName(1.toShort(), 0, -1)
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = owner.getMethod(
                                    name, objectType, objectType, intType, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType, intType, objectType
                                )
                                ReflectionCache.cache.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null, state, state, gridWidth.code, state, state, gridWidth.code,
                                state, state, gridWidth.code, state, state, gridWidth.code, state
                            ) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }

                        // The case is picked by comparing the reflected result with secondColumn;
                        // only this branch takes its first index from a second reflected call.
                        if (pairColumn == state.secondColumn) {
                            val firstIndex: Int = try {
                                var method = ReflectionCache.cache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        1534 - MotionEvent.axisFromString(""),
                                        35 - KeyEvent.normalizeMetaState(0),
                                        (Process.getGidForName("") + 1).toChar()
                                    ) as Class<*>
                                    val name = decodeName(0.toShort(), 0, -1)
                                    val objectType = Any::class.java
                                    val intType = Int::class.javaPrimitiveType
                                    method = owner.getMethod(
                                        name, objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType
                                    )
                                    ReflectionCache.cache.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null, state, state, gridWidth.code, gridWidth.code, state, state,
                                    gridWidth.code, gridWidth.code, state, gridWidth.code, state
                                ) as Int
                            } catch (error: Throwable) {
                                throw error.cause ?: error
                            }
                            // Row-major index, e.g. width 5, row 2, column 3 gives 2*5+3 = 13.
                            val secondIndex = state.secondRow * gridWidth.code + state.secondColumn
                            output[state.position] = alphabet!![firstIndex]
                            output[state.position + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one left with wrap-around; adding
                            // width-1 instead of subtracting 1 keeps the operand non-negative,
                            // e.g. width 5, column 0 becomes (0+4)%5 = 4 and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + gridWidth.code - 1) % gridWidth.code
                            state.secondColumn = (state.secondColumn + gridWidth.code - 1) % gridWidth.code
                            val firstIndex = state.firstRow * gridWidth.code + state.firstColumn
                            val secondIndex = state.secondRow * gridWidth.code + state.secondColumn
                            output[state.position] = alphabet!![firstIndex]
                            output[state.position + 1] = alphabet[secondIndex]
                        } else {
                            // Different rows and the column check failed: rows are kept and
                            // columns swapped, e.g. width 5, first (1,0), second (3,4) gives
                            // indices 1*5+4 = 9 and 3*5+0 = 15.
                            val firstIndex = state.firstRow * gridWidth.code + state.secondColumn
                            val secondIndex = state.secondRow * gridWidth.code + state.firstColumn
                            output[state.position] = alphabet!![firstIndex]
                            output[state.position + 1] = alphabet[secondIndex]
                        }
                    }
                    // Advances one pair; pairedLength is even, so position+1 never passes it.
                    state.position += 2
                }
            }

            for (index in 0 until length) {
                // Applies to every slot, including the lone tail and identical pairs; the mask
                // touches the high byte too, e.g. 0x0041 becomes 0x35db.
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        // Builds a reflected member name from the running sums of the name bytes.
        private fun decodeName(seed: Short, start: Int, position: Int): String {
            // The result has 1 - start*4 bytes: the first byte is 111 - seed*2 and each later byte
            // is the previous one minus the next nameBytes entry.
            val source = nameBytes
            var index = position + 4
            var value = 111 - seed * 2
            val span = start * 4
            // For example start -1 gives span -4, a 5-byte result and last = 4, so five bytes are
            // written with four subtractions between them.
            val result = ByteArray(1 - span)
            val last = 0 - span
            var count = 0
            // With no source the starting value is offset by -last; source is only read after the
            // first count check, so a one-byte name needs no source.
            if (source == null) {
                value += -last
            }
            while (true) {
                // index is incremented before each write, so the k-th subtraction reads
                // source[position + 5 + k]; with position -1 the first byte read is at index 4.
                index++
                result[count] = value.toByte()
                // Returning before the subtraction keeps count within result; ISO-8859-1 maps each
                // byte to the char of the same unsigned value.
                if (count == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += -source!![index]
                count++
            }
        }
    }
}
