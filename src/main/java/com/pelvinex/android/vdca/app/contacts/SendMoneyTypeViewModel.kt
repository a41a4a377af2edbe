/*
 * Extends PayFriendViewModel for a send-money type picker: loadOptions publishes two localized
 * option titles, and the two open methods record the calling fragment before passing a card number
 * or alias to the parent's submit methods. The overridden handleLookupResult reads that recorded
 * fragment to flag whether the lookup came from the mobile-number fragment, then delegates. An
 * open method must run before any lookup result arrives, or reading the lateinit fragment throws
 * UninitializedPropertyAccessException. onActivityResult turns one request code into a
 * card-selected flag or a selected string, and the companion supplies an index-based dispatch
 * entry plus a reflective character-decoding helper chain.
 */
package com.pelvinex.android.vdca.app.contacts

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.livedata.QueuedLiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.card3.CardRepository
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.transfer.AliasKind
import com.pelvinex.android.vdca.app.transfer.CardTransactionDetails
import com.pelvinex.android.vdca.app.transfer.ContactSource
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.UseMobileNumberFragment
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.util.ArrayList
import javax.inject.Inject

class SendMoneyTypeViewModel @Inject
constructor(cardRepository: CardRepository, resourceHelper: ResourceHelper) : PayFriendViewModel(cardRepository, resourceHelper) {

    // Private backing streams, exposed only through the getters below, so outside code can observe
    // them under their public names.
    private val optionsLiveData = QueuedLiveData<List<String>>()

    private val selectedValueLiveData = QueuedLiveData<String>()

    private val cardSelectedLiveData = QueuedLiveData<Boolean>()

    // Assigned only from onFragmentAttached, and only for a UseMobileNumberFragment; any other
    // fragment leaves the current value unchanged.
    val fragmentLiveData: MutableLiveData<UseMobileNumberFragment> = MutableLiveData()

    // Written by both open methods and read in handleLookupResult; a later open call overwrites
    // the earlier fragment.
    private lateinit var currentFragment: Fragment

    private val isPushFragmentLiveData = MutableLiveData<Boolean>()

    val options: QueuedLiveData<List<String>>
        get() {
            return optionsLiveData
        }

    val selectedValue: QueuedLiveData<String>
        get() {
            return selectedValueLiveData
        }

    // The card-number title goes in at index 0 and the mobile-number title at index 1, so
    // observers can map a selected position to a mode; each call publishes a fresh list.
    fun loadOptions() {
        val options = ArrayList<String>()
        options.add(resourceHelper().getString(R.string.send_money_use_card_number_title))
        options.add(resourceHelper().getString(R.string.send_money_use_mobile_number_title))
        this.optionsLiveData.value = options

    }

    val cardSelected: QueuedLiveData<Boolean>
        get() = cardSelectedLiveData

    // true while the current fragment is the mobile-number fragment
    val isPushFragment: MutableLiveData<Boolean>
        get() = isPushFragmentLiveData

    override fun handleLookupResult(result: Resource<CardTransactionDetails>?, alias: AliasKind, source: ContactSource, profileBitmap: Drawable?) {
        // The flag is set before the parent runs, so it already reflects the fragment that made
        // the lookup when the parent's handling begins.
        isPushFragmentLiveData.value = currentFragment is UseMobileNumberFragment
        super.handleLookupResult(result, alias, source, profileBitmap)
    }

    fun onFragmentAttached(fragment: Fragment) {
        if (fragment is UseMobileNumberFragment) {
            fragmentLiveData.value = fragment
        }
    }

    fun openFragment(cardNumber: String, bitmap: Drawable?, fragment: Fragment) {
        // Recorded before submitting so that the lookup result for this submission is attributed
        // to this fragment.
        currentFragment = fragment
        submitPan(cardNumber, bitmap)
    }

    fun openFragmentWithUri(mobileNumber: String, imageUri: Uri?, isValidNumber: Boolean, faceBitmap: Drawable?, fragment: Fragment) {
        currentFragment = fragment
        submitAlias(mobileNumber, imageUri, isValidNumber, faceBitmap)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1756 is handled; result 1998 raises cardSelected, result 1999 reads a
        // string extra, and any other code is ignored. With 1999, a null data Intent throws a
        // NullPointerException at the non-null assertion.
        if (requestCode == 1756) {
            if (resultCode == 1998) {
                cardSelectedLiveData.setValue(true)
            } else if (resultCode == 1999) {
                // The extra's key comes from decodeString and is interned before the lookup.
                selectedValueLiveData.setValue(data!!.getStringExtra(decodeString("", intArrayOf(), true).intern()))
            }
        }
    }

    companion object {
        // Calls the member that the selector (first + second) names on args[0]
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            // args[0] must be this view model, or the cast throws ClassCastException. Only the sum
            // of the two selectors matters: first 3 and second -3 sum to 0, which calls
            // onActivityResult with args[1..3] as request code, result code and Intent, while any
            // other sum calls onFragmentAttached with args[1].
            val viewModel = args[0] as SendMoneyTypeViewModel
            return when (first + second) {
                0 -> viewModel.onActivityResult(args[1] as Int, args[2] as Int, args[3] as Intent?)
                else -> viewModel.onFragmentAttached(args[1] as Fragment)
            }
        }

        private val methodNameData: ByteArray? = byteArrayOf()
        private val keyChars: CharArray? = charArrayOf()

        // decodes an obfuscated string constant
        private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean): String {
            // ISO-8859-1 turns each char up to 255 into one byte; a null input skips the
            // per-character pass below.
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            // params needs at least four entries: start offset into the key characters, length,
            // subtraction amount and rotation count.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = keyChars
            // Each key character is first mapped through a reflectively called single-int method
            // before the slice is taken.
            if (source != null) {
                val mapped = CharArray(source.size)
                for (index in source.indices) {
                    mapped[index] = invokeCached(-1806255874, 1820, 35, '\u0000', 3,
                            arrayOf<Class<*>>(Int::class.java), source[index].code) as Char
                }
                source = mapped
            }
            var chars = CharArray(length)
            // Copies length characters starting at offset, so offset + length must stay within the
            // mapped key array.
            System.arraycopy(source, offset, chars, 0, length)
            if (bytes != null) {
                val result = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val current = state.index
                    // A byte of 1 picks one two-int method, any other value picks another; both
                    // receive the current character and the previous result, so each output
                    // depends on the one before it.
                    if (bytes[state.index].toInt() == 1) {
                        result[current] = invokeCached(189005489, 1386, 42, 28911.toChar(), 0,
                                arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                chars[state.index].code, previous.code) as Char
                    } else {
                        result[current] = invokeCached(1076509170, 1386, 42, 28911.toChar(), 1,
                                arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                chars[state.index].code, previous.code) as Char
                    }
                    previous = result[state.index]
                    // advances the decode position
                    invokeCached(1378882838, 1317, 34, '\u0000', methodNameData!!.size.toByte().toInt(),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java), state, state)
                }
                chars = result
            }
            if (rotation > 0) {
                // Rotates left by rotation: length 5 with rotation 2 gives split 3, so "abcde"
                // becomes "cdeab".
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                // Reverses the order, so "cdeab" becomes "baedc".
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    // Subtracts the amount from every code: 'd' (100) with an amount of 3 becomes
                    // 'a' (97).
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    state.index++
                }
            }
            return String(chars)
        }

        // looks up (and caches) a static method by key and invokes it
        private fun invokeCached(key: Int, classIndex: Int, classLength: Int, classKey: Char, nameSeed: Int,
                                 parameterTypes: Array<Class<*>>, vararg args: Any?): Any? {
            // Methods are cached by key alone, so a later call with the same key reuses the stored
            // Method whatever its other arguments are. invoke with a null receiver targets a
            // static method, and a caught Throwable without a cause is rethrown unchanged.
            try {
                var method = ReflectionCache.methods.get(key)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(classIndex, classLength, classKey) as Class<*>
                    method = owner.getMethod(decodeMethodName(0, -1, nameSeed), *parameterTypes)
                    ReflectionCache.methods.put(key, method)
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // unwrap exceptions raised inside the invoked method
                throw e.cause ?: e
            }
        }

        /**
         * invokeCached passes length 0, so end is 0, the buffer holds one byte and the loop
         * returns after its first write: one character from the low byte of seed + 69, or of end
         * minus index when the data array is null.
         */
        private fun decodeMethodName(length: Int, offset: Int, seed: Int): String {
            var index = offset + 4
            val end = length * 4
            val data = methodNameData
            var value = seed + 69
            val buffer = ByteArray(end + 1)
            var position = 0
            if (data == null) {
                value = -index + end
            }
            while (true) {
                index++
                buffer[position] = value.toByte()
                if (position == end) {
                    // each byte becomes one char with a zero high byte
                    return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
                }
                // Each further byte is the previous value minus the next data byte, starting four
                // past offset.
                value -= data!![index]
                position++
            }
        }
    }


}
