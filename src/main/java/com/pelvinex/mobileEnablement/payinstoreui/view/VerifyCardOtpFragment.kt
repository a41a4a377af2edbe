/*
 * Runs the card verification-code screen: the user types a code, taps continue to have
 * VerifyCodeViewModel verify it, or asks for a resend and confirms it in a dialog. The fragment
 * keeps no verification logic of its own. It forwards input and clicks to the view model and
 * mirrors the view model's LiveData into the views through small companion helpers, some of which
 * go through the dispatch router. The companion also builds the argument bundle and decodes the
 * bundle keys at runtime. Those decoders look up helper methods by reflection and cache them in
 * ReflectionCache. Arguments must be read in onCreate, views bound in onCreateView and the view
 * model wired in onViewCreated, in that order.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.cardpayment.VerifyCodeViewModel
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.crypto.CharCursor
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOption
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText
import java.lang.reflect.Method

/**
 * Screen state lives in the view model, not in this class; the lateinit view fields are valid only
 * after onCreateView has run for the current view.
 */
class VerifyCardOtpFragment: PayInStoreBaseFragment() {
    /**
     * Holds the decoding tables and key, the UI helpers that observers and listeners call, and the
     * create factory that hosts should use so the arguments are present.
     */
    companion object Factory2 {
        private const val stringOffset: Int = 120
        /**
         * Byte source for decodeAscii, which reads it from offset i3 + 5 onward.
         */
        private val stringTable: ByteArray = byteArrayOf()
        /**
         * Source of the round keys for decryptString; it is passed through a reflective transform
         * before use.
         */
        private var keyTable: IntArray = intArrayOf()
        private const val nameOffset: Int = 206
        /**
         * Byte source for decodeName, which reads it from offset b1 + 5 onward.
         */
        private val nameTable: ByteArray = byteArrayOf()
        /**
         * Encoded characters for decodeKey, read as a slice starting at i1.
         */
        private val charTable: CharArray = charArrayOf()
        /**
         * Passed unchanged with every character to the second reflective step in decodeKey.
         */
        private val charKey: Long = 5958920594115763633L

        /**
         * Routes one UI action using os[0] as the fragment and os[1] as the argument: branch 1
         * finishes the activity when the flag is true, branch 2 shows an error status, and every
         * other value sets the continue button's loading state. A wrong element type in os throws
         * ClassCastException. The method always returns null.
         */
        @JvmStatic
        fun dispatch(os: Array<Any>, i: Int, i1: Int, i2: Int): Any? {
            val fragment: VerifyCardOtpFragment
            val notFirst = i.inv()
            val notSecond = i1.inv()
            val mixed = i1 or notFirst
            // The selector evaluates to i + i1.
            when (i * -751 + i1 * -751 + ((notFirst or notSecond).inv() or (notFirst or i2).inv()) * 1504
                    + (i2 or mixed).inv() * -1504 + ((i or notSecond).inv() or mixed.inv()) * 752) {
                0x1 -> {
                    fragment = os[0] as VerifyCardOtpFragment
                    val z2 = os[1] as Boolean
                    if (z2) {
                        // A detached fragment has no activity, so nothing happens. setResult(-1)
                        // is Activity.RESULT_OK and is set before finish so the caller receives
                        // it.
                        fragment.activity?.apply {
                            setResult(-0x1)
                            finish()
                        }
                    }
                }
                0x2 -> {
                    fragment = os[0] as VerifyCardOtpFragment
                    val str = os[1] as String
                    fragment.showStatusMessage(StatusMessage.ERROR, str)
                }
                else -> {
                    fragment = os[0] as VerifyCardOtpFragment
                    val z = os[1] as Boolean
                    fragment.setButtonLoading(fragment.continueButton, z)
                }
            }
            return null
        }

        // Decodes an encrypted string into os[0].
        @JvmStatic
        private fun decryptString(iArr: IntArray, i2: Int, os: Array<Any?>) {
            // Decrypts pairs of ints, each holding four 16-bit chars, with a 16-round
            // Feistel-style network. The round keys come from keyTable after a reflective
            // transform, and the output is cut to i2 chars. The helper methods are found by
            // reflection and cached under fixed integer ids, so only the first call loads the
            // class and decodes the method name.
            val blockCipher = BlockCipher()
            val cArr = CharArray(0x4)
            val cArr2 = CharArray(iArr.size * 0x2)
            // Each key goes through a single-int static method. It is fetched from ReflectionCache
            // on an id hit; on a miss, the class is loaded with arguments built from platform
            // calls on fixed inputs, the name comes from decodeAscii and the method is cached.
            var keys = keyTable
            val transformedKeys = IntArray(keys.size)
            for (index in keys.indices) {
                val value = keys[index]
                transformedKeys[index] = try {
                    var method = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val cls = ReflectionCache.loadClass(
                                864 - TextUtils.indexOf("", '0', 0, 0),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                (43571 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2 = (b1 + 2).toByte()
                        val name = kotlin.arrayOfNulls<Any>(1)
                        decodeAscii(b1.toInt(), b2, (b2 - 3).toByte(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the target, so the cause is rethrown
                    // to surface the real failure. A plain lookup error is rethrown as is.
                    throw e.cause ?: e
                }
            }
            keys = transformedKeys
            val roundKeys = IntArray(keys.size)
            // keyTable goes through the same transform a second time. Only this second result
            // reaches the rounds, copied into roundKeys up to keys.size entries.
            var sourceKeys = keyTable
            val transformedSource = IntArray(sourceKeys.size)
            for (index in sourceKeys.indices) {
                val value = sourceKeys[index]
                transformedSource[index] = try {
                    var method = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                                (KeyEvent.getMaxKeyCode() shr 16) + 865,
                                35 - Gravity.getAbsoluteGravity(0, 0),
                                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 43571).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2 = (b1 + 2).toByte()
                        val name = kotlin.arrayOfNulls<Any>(1)
                        decodeAscii(b1.toInt(), b2, (b2 - 3).toByte(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            sourceKeys = transformedSource
            System.arraycopy(sourceKeys, 0x0, roundKeys, 0x0, keys.size)
            blockCipher.index = 0x0
            // Nothing in this loop body increments blockCipher.index; the reflective call after
            // each block advances it. Each block reads iArr[index] and iArr[index + 1], so the
            // input needs an int at index + 1 for every index visited.
            while (blockCipher.index < iArr.size) {
                cArr[0x0] = (iArr[blockCipher.index] shr 0x10).toChar()
                cArr[0x1] = iArr[blockCipher.index].toChar()
                cArr[0x2] = (iArr[blockCipher.index + 0x1] shr 0x10).toChar()
                cArr[0x3] = iArr[blockCipher.index + 0x1].toChar()
                // Rebuilds the two 32-bit halves from the high and low 16-bit chars; for example,
                // chars 0x0001 and 0x0002 give 0x00010002.
                blockCipher.left = (cArr[0x0].code shl 0x10) + cArr[0x1].code
                blockCipher.right = (cArr[0x2].code shl 0x10) + cArr[0x3].code
                // Reversing the key order before the rounds runs the keys from last to first. The
                // second reverse after the block restores the order for the next block.
                BlockCipher.reverseKeys(roundKeys)
                var i3 = 0
                // Each of the 16 rounds XORs the left half with roundKeys[i3] and feeds it to
                // roundFunction. A reflective helper combines that result with the cipher state to
                // form the new right half, and the old right half moves to the left.
                while (i3 < 0x10) {
                    blockCipher.left = blockCipher.left xor roundKeys[i3]
                    val round = BlockCipher.roundFunction(blockCipher.left)
                    val i4: Int = try {
                        var method = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                    1535 - TextUtils.indexOf("", "", 0, 0),
                                    35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    KeyEvent.getDeadChar(0, 0).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 + 1).toByte()
                            val name = kotlin.arrayOfNulls<Any>(1)
                            decodeAscii(b1.toInt(), b2, (-b2).toByte(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, blockCipher, round, blockCipher, blockCipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    blockCipher.left = blockCipher.right
                    blockCipher.right = i4
                    i3++
                }
                // Undoes the last round's swap, then XORs the halves with roundKeys[16] and [17],
                // so roundKeys must hold at least 18 entries.
                val i5 = blockCipher.left
                blockCipher.left = blockCipher.right
                blockCipher.right = i5
                blockCipher.right = blockCipher.right xor roundKeys[0x10]
                blockCipher.left = blockCipher.left xor roundKeys[0x11]
                cArr[0x0] = (blockCipher.left ushr 0x10).toChar()
                cArr[0x1] = blockCipher.left.toChar()
                cArr[0x2] = (blockCipher.right ushr 0x10).toChar()
                cArr[0x3] = blockCipher.right.toChar()
                BlockCipher.reverseKeys(roundKeys)
                // Each input int yields two output chars, so the block starting at index writes
                // cArr2[index * 2] through [index * 2 + 3].
                val i6 = blockCipher.index * 0x2
                cArr2[i6] = cArr[0x0]
                cArr2[i6 + 0x1] = cArr[0x1]
                cArr2[i6 + 0x2] = cArr[0x2]
                cArr2[i6 + 0x3] = cArr[0x3]
                // This cached reflective call receives the cipher state twice and is the only step
                // that moves blockCipher.index on; without it the loop would never end.
                try {
                    var method = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val cls = ReflectionCache.loadClass(
                                android.os.Process.getGidForName("") + 1926,
                                36 - ExpandableListView.getPackedPositionGroup(0L),
                                (13117 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = kotlin.arrayOfNulls<Any>(1)
                        decodeAscii(b1.toInt(), b2, (b2 - 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, blockCipher, blockCipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first i2 decoded chars are kept, which drops any fill in the final block.
            os[0x0] = String(cArr2, 0x0, i2)
        }

        @JvmStatic
        private fun decodeAscii(i: Int, i2: Byte, i3: Byte, os: Array<Any?>) {
            // Builds a string of i * 2 + 1 bytes; i = 0 gives a single byte. It starts from i2 +
            // 0x63 and subtracts the next stringTable byte before each later byte. Decoding uses
            // ISO-8859-1, so each byte maps to exactly one char.
            val bArr = stringTable
            val last = i * 0x2
            var index = i3 + 0x4
            var i6 = i2 + 0x63
            val bArr2 = ByteArray(last + 0x1)
            var i5 = 0x0
            while (true) {
                // The index moves before any table read, so the first byte never touches the table
                // and the first read is at i3 + 5.
                index++
                bArr2[i5] = i6.toByte()
                if (i5 == last) {
                    os[0] = String(bArr2, Charsets.ISO_8859_1)
                    return
                }
                i5++
                i6 += -bArr[index]
            }
        }

        // Decodes a string from the character table into os[0].
        @JvmStatic
        private fun decodeKey(c1: Char, i1: Int, i2: Int, os: Array<Any?>) {
            // Decodes i2 chars of charTable starting at i1. Each char goes through two cached
            // reflective steps: the first maps the char code to a long, and the second mixes that
            // long with its position, charKey and c1. The results are then narrowed to chars.
            val cursor = CharCursor()
            val ls = LongArray(i2)
            cursor.index = 0
            // cursor.index is not incremented in this body; the reflective call at the end of each
            // pass advances it.
            while (cursor.index < i2) {
                val position = cursor.index
                val c2 = charTable[i1 + cursor.index]
                val longValue: Long = try {
                    var method = ReflectionCache.cache.get(982565968)
                    if (method == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val cls = ReflectionCache.loadClass(
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 694,
                                Gravity.getAbsoluteGravity(0, 0) + 33,
                                (View.getDefaultSize(0, 0) + 8571).toChar()
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (b1 + 1).toByte()
                        val name = kotlin.arrayOfNulls<Any>(1)
                        decodeName(b1, b2, b2, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(982565968, method)
                    }
                    (method as Method).invoke(null, c2.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The position is passed as a long, so the same char gives a different result at
                // each place in the slice.
                val index = cursor.index.toLong()
                val key = charKey
                val longValue1: Long = try {
                    var method = ReflectionCache.cache.get(-1144030592)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0') + 415,
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                                (View.resolveSizeAndState(0, 0, 0) + 32578).toChar()
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (b1 + 1).toByte()
                        val name = kotlin.arrayOfNulls<Any>(1)
                        decodeName(b1, b2, (b2 + 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, longValue, index, key, c1.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The result is stored at the position read before the reflective calls, which
                // keeps the slot fixed even though those calls get the cursor.
                ls[position] = longValue1
                try {
                    var method = ReflectionCache.cache.get(997724515)
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val cls = ReflectionCache.loadClass(
                                1143 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 35,
                                (AndroidCharacter.getMirror('0').code + 24894).toChar()
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (b1 + 1).toByte()
                        val name = kotlin.arrayOfNulls<Any>(1)
                        decodeName(b1, b2, (b2.toInt() or 6).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, method)
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass keeps only the low 16 bits of each long: toInt() drops the upper
            // half and toChar() the rest.
            val cs = CharArray(i2)
            // The cursor is reset and is again advanced only by the reflective step, which is
            // cached under the same id as in the first pass.
            cursor.index = 0
            while (cursor.index < i2) {
                cs[cursor.index] = ls[cursor.index].toInt().toChar()
                try {
                    var method = ReflectionCache.cache.get(997724515)
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                                1143 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                View.MeasureSpec.getSize(0) + 35,
                                ((android.os.Process.myPid() shr 22) + 24942).toChar()
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (b1 + 1).toByte()
                        val name = kotlin.arrayOfNulls<Any>(1)
                        decodeName(b1, b2, (b2.toInt() or 6).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, method)
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            os[0] = String(cs)
        }

        @JvmStatic
        private fun decodeName(b1: Byte, b2: Byte, b3: Byte, os: Array<Any?>) {
            // Builds a name of 1 - 4 * b2 bytes; every caller passes b2 = 0, so names are one byte
            // long. The first byte is b3 + 107, and each later byte subtracts the next nameTable
            // byte. A positive b2 would give a negative array size.
            val i1 = b2 * 4
            val bArr = nameTable
            var value = b3 + 107
            var index = b1 + 4
            val bArr2 = ByteArray(1 - i1)
            val last = 0 - i1
            var i5 = 0
            while (true) {
                index++
                bArr2[i5] = value.toByte()
                if (i5 == last) {
                    os[0] = String(bArr2, Charsets.ISO_8859_1)
                    return
                }
                value += -bArr[index]
                i5++
            }
        }

        @JvmStatic
        private fun showSuccess(fragment: VerifyCardOtpFragment, str: String) {
            fragment.showStatusMessage(StatusMessage.SUCCESS, str)
        }

        @JvmStatic
        private fun enableContinueButton(fragment: VerifyCardOtpFragment, z: Boolean) {
            // The enabled flag comes straight from the view model's continueEnabled stream.
            fragment.continueButton.isEnabled = z
        }

        @JvmStatic
        private fun setResendLoading(fragment: VerifyCardOtpFragment, z: Boolean) {
            fragment.setButtonLoading(fragment.resendButton, z)
        }

        @JvmStatic
        private fun notifyError(fragment: VerifyCardOtpFragment, str: String) {
            // Shows the message as a field error on the code input, not as a status banner.
            fragment.otpInput.onError.invoke(str)
        }

        @JvmStatic
        private fun setDescriptionText(fragment: VerifyCardOtpFragment, str: String) {
            fragment.descriptionView.text = str
        }

        @JvmStatic
        private fun onResendMessage(fragment: VerifyCardOtpFragment, str: String) {
            fragment.showResendDialog(str)
        }

        @JvmStatic
        private fun onContinueClicked(fragment: VerifyCardOtpFragment, view: View) {
            // The code is read at click time, so it reflects the latest edit.
            fragment.viewModel.verifyCode(fragment.otpInput.text.toString())
        }

        @JvmStatic
        private fun onResendClicked(fragment: VerifyCardOtpFragment, view: View) {
            // This only requests a resend; the actual resend waits for the confirmation dialog
            // that the resendConfirmation observer opens.
            fragment.viewModel.requestResend()
        }

        @JvmStatic
        private fun onResendConfirmed(fragment: VerifyCardOtpFragment, dialogInterface: DialogInterface, i: Int) {
            // Called only from the dialog's positive button; the dialog and the button index are
            // not used.
            fragment.viewModel.confirmResend()
        }

        @JvmStatic
        private fun showErrorMessage(fragment: VerifyCardOtpFragment, str: String) {
            // The selector sum is 761346339 + (-761346337) = 2, so dispatch runs the error-status
            // branch.
            dispatch(arrayOf(fragment, str), 761346339, -761346337, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        private fun setContinueLoading(fragment: VerifyCardOtpFragment, z: Boolean) {
            // The selector sum is -797544073 + 797544073 = 0, which falls to the default branch
            // that sets continue-button loading.
            dispatch(arrayOf(fragment, z), -797544073, 797544073, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        private fun finishOnSuccess(fragment: VerifyCardOtpFragment, z: Boolean) {
            // The selector sum is 853216990 + (-853216989) = 1, so dispatch finishes the activity
            // when the flag is true.
            dispatch(arrayOf(fragment, z), 853216990, -853216989, System.currentTimeMillis().toInt())
        }

        /**
         * Builds the fragment with its three arguments under keys decoded by decodeKey. onCreate
         * reads them back with keys from decryptString, so each pair of keys must match. Otherwise
         * getString and getParcelable return null and getInt returns 0.
         */
        fun create(transactionId: String?, stepUpOption: StepUpOption, requestCode: Int): VerifyCardOtpFragment {
            return VerifyCardOtpFragment().apply {
                arguments = Bundle().apply {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val key = kotlin.arrayOfNulls<Any>(1)
                    decodeKey(View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            ViewConfiguration.getLongPressTimeout() shr 16,
                            (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 13,
                            key)
                    // A null transactionId is stored as null, and onCreate reads it back as null.
                    putString((key[0] as String).intern(), transactionId)
                    val key2 = kotlin.arrayOfNulls<Any>(1)
                    decodeKey(KeyEvent.normalizeMetaState(0).toChar(),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 12,
                            19 - View.resolveSizeAndState(0, 0, 0),
                            key2)
                    // The cast throws ClassCastException if the StepUpOption instance is not
                    // Parcelable.
                    putParcelable((key2[0] as String).intern(), stepUpOption as Parcelable)
                    val key3 = kotlin.arrayOfNulls<Any>(1)
                    decodeKey((ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 31,
                            (android.os.Process.myPid() shr 22) + 22,
                            key3)
                    putInt((key3[0] as String).intern(), requestCode)
                }
            }
        }
    }

    private lateinit var viewModel: VerifyCodeViewModel
    private var transactionId: String? = null
    private var stepUpOption: StepUpOption? = null
    /**
     * -2 is kept when the fragment has no arguments. A bundle that lacks the key gives 0 instead.
     */
    private var requestCode: Int = -2
    /**
     * The four view fields are assigned in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var otpInput: CoreEditText
    private lateinit var continueButton: MepProgressButton
    private lateinit var resendButton: MepProgressButton
    private lateinit var descriptionView: TextView

    /**
     * Reads the arguments before any view exists, so setUp in onViewCreated sees the values passed
     * to create.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Each key comes from a lambda that is invoked immediately, so it is decoded right when
        // the argument is read.
        transactionId = arguments?.getString(
                {
                    val key2 = kotlin.arrayOfNulls<Any>(1)
                    decryptString(intArrayOf(), 11 - TextUtils.lastIndexOf("", '0'), key2)
                    val str = key2[0] as String
                    str.intern()
                }()
        )
        stepUpOption = arguments?.getParcelable(
                {
                    val key2 = kotlin.arrayOfNulls<Any>(1)
                    decryptString(intArrayOf(), 19 - Color.argb(0x0, 0x0, 0x0, 0x0), key2)
                    val str = key2[0] as String
                    str.intern()
                }()
        )
        // With no arguments the safe call yields null and the elvis falls back to -2.
        requestCode = arguments?.getInt(
                {
                    val key2 = kotlin.arrayOfNulls<Any>(1)
                    decryptString(intArrayOf(), 22 - (ViewConfiguration.getWindowTouchSlop() shr 8), key2)
                    val str = key2[0] as String
                    str.intern()
                }()
        ) ?: -2
    }

    /**
     * The views are inflated without attaching, since the fragment manager attaches the view. Each
     * required view is bound, and requireViewById throws if an id is missing from the layout.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(com.pelvinex.app.vbaagent.R.layout.fragment_verify_card_otp, viewGroup, false).apply {
            continueButton = requireViewById(com.pelvinex.app.vbaagent.R.id.btnContinue)
            resendButton = requireViewById(com.pelvinex.app.vbaagent.R.id.btnResendCode)
            otpInput = requireViewById(com.pelvinex.app.vbaagent.R.id.edtOTP)
            descriptionView = requireViewById(com.pelvinex.app.vbaagent.R.id.txtDesc)
        }
    }

    /**
     * setUp must run before observeViewModel and the listeners, because every later call relies on
     * the view model knowing the transaction and request code.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        viewModel = ViewModelProvider(this).get(VerifyCodeViewModel::class.java)
        viewModel.setUp(transactionId, requestCode)
        observeViewModel()
        continueButton.setOnClickListener(
                { onContinueClicked(this, it) }
        )
        resendButton.setOnClickListener(
                { onResendClicked(this, it) }
        )
        // Every text change is forwarded, so the view model can recompute continueEnabled and
        // clear errors as the user types.
        otpInput.onTextChanged =
                { viewModel.onCodeChanged(otpInput.text.toString()) }
    }

    /**
     * Every stream is observed with viewLifecycleOwner, so observers stop when the view is
     * destroyed and do not touch stale view fields.
     */
    private fun observeViewModel() {
        viewModel.descriptionText().observe(
                viewLifecycleOwner,
                Observer { setDescriptionText(this, it) }
        )
        viewModel.verified().observe(
                viewLifecycleOwner,
                Observer { finishOnSuccess(this, it) }
        )
        viewModel.resendConfirmation().observe(
                viewLifecycleOwner,
                Observer { onResendMessage(this, it) }
        )
        viewModel.continueEnabled().observe(
                viewLifecycleOwner,
                Observer { enableContinueButton(this, it) }
        )
        viewModel.continueLoading().observe(
                viewLifecycleOwner,
                Observer { setContinueLoading(this, it) }
        )
        viewModel.resendLoading().observe(
                viewLifecycleOwner,
                Observer { setResendLoading(this, it) }
        )
        viewModel.codeError().observe(
                viewLifecycleOwner,
                Observer { notifyError(this, it) }
        )
        viewModel.errorMessage().observe(
                viewLifecycleOwner,
                Observer { showErrorMessage(this, it) }
        )
        viewModel.successMessage().observe(
                viewLifecycleOwner,
                Observer { showSuccess(this, it) }
        )
    }

    /**
     * Both buttons share the one code input, so whichever loading state arrives last decides
     * whether the input is editable.
     */
    private fun setButtonLoading(button: MepProgressButton, z: Boolean) {
        otpInput.isEnabled = !z
        otpInput.isClickable = !z
        button.setLoadingState(z)
    }

    private fun showResendDialog(str: String) {
        // With no context attached, no dialog is shown and the resend stays unconfirmed.
        context?.let {
            AlertDialog.Builder(it).apply {
                setTitle(com.pelvinex.app.vbaagent.R.string.common_are_you_sure)
                setMessage(getString(com.pelvinex.app.vbaagent.R.string.cbp_verify_code_resend_msg, str))
                setPositiveButton(
                        com.pelvinex.app.vbaagent.R.string.common_bt_yes,
                        { dialogInterface, i -> onResendConfirmed(this@VerifyCardOtpFragment, dialogInterface, i) }
                )
                // The null listener makes cancel only dismiss the dialog, so no resend happens.
                setNegativeButton(com.pelvinex.app.vbaagent.R.string.common_bt_cancel, null)
                show()
            }
        }
    }
}
