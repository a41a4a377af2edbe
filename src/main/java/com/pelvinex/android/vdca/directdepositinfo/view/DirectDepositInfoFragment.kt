/*
 * Shows the stored account and routing numbers of one payment instrument. onCreate injects the
 * view model and reads the instrument id from the arguments. onActivityCreated looks the
 * instrument up in the AppState cache, binds it, and observes the view model's loading, details,
 * error and step-up streams. Loading swaps the detail views for a progress bar and registers a
 * fresh back-press callback. An error shows a critical alert and finishes the activity, and
 * step-up info starts StepUpManager. The companion helpers rebuild string keys at run time and
 * call static methods found by reflection and cached in MethodRegistry.
 */
package com.pelvinex.android.vdca.directdepositinfo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.vdca.app.accountinfo.AccountInfo
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.display.PaymentInstrumentViewModel
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.android.vdca.app.reflection.MethodRegistry
import com.pelvinex.android.vdca.app.stepup.StepUpInfo
import com.pelvinex.android.vdca.app.stepup.StepUpManager
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

class DirectDepositInfoFragment : ActionFragment() {

    /**
     * Filled by the injection call in onCreate, so it must not be touched before onCreate runs.
     */
    @Inject
    lateinit var viewModel25: PaymentInstrumentViewModel

    /**
     * Set in onCreate from the hosting activity; OtpCancelCollector calls it when the loading flow
     * emits true.
     */
    internal lateinit var host: OtpCancelListener
    /**
     * Set in onCreate from the arguments and read in onActivityCreated to fetch the instrument
     * from the cache.
     */
    private lateinit var paymentInstrumentId: String
    /**
     * These four are set in onViewCreated as aliases of views already found in onCreateView;
     * onDetailsChanged writes through them.
     */
    private lateinit var accountNumberAccessibilityView: View
    private lateinit var routingAccessibilityView: View
    private lateinit var accountNumberValueView: TextView
    private lateinit var routingNumberValueView: TextView
    private lateinit var accountNumberAccessibilityLayout: View
    private lateinit var accountNumberHeaderLayout: RelativeLayout
    private lateinit var accountNumberTextView: TextView
    private lateinit var secondaryInstructionTextView: TextView
    private lateinit var routingNumberAccessibilityView: View
    private lateinit var routingNumberHeaderLayout: RelativeLayout
    private lateinit var routingNumberLabelView: TextView
    private lateinit var mainInstructionTextView: TextView
    private lateinit var loadingView: ProgressBar
    /**
     * Set true in onPause and reset in onCreate; BackPressCallback reads it to decide whether back
     * may pass while loading.
     */
    internal var isPaused = false

    companion object {
        /**
         * XORed with each stored element and with the seeds in decodeString; the following
         * toInt/toByte/toShort casts keep only its low bits.
         */
        private val STRING_MASK = 0xc96f82edaf51df83uL.toLong()
        /**
         * XORed with roundKey0 and roundKey2 in decryptString; toInt().toChar() keeps only the low
         * 16 bits of the result.
         */
        private const val KEY_MASK = 0xd8f775ed9f111d2L

        /**
         * Each seed is either passed to a reflected helper alongside a key or XORed with
         * STRING_MASK to give an offset.
         */
        private val positionSeed = -1183523735
        private val lengthSeed = -1353588784
        private val charSeed = -2121037959
        private val stringData: ByteArray? = byteArrayOf()
        private val shortData: ShortArray? = null
        private val methodNameData: ByteArray? = byteArrayOf()

        private val keyMethodNameData: ByteArray? = byteArrayOf()
        private val keyMethodNameSeed = 2
        /**
         * Keys 0 and 2 are masked and added to a shifted half; keys 1 and 3 go unmasked to the
         * reflected round function.
         */
        private val roundKey0 = '\ud390'
        private val roundKey1 = '\u91b3'
        private val roundKey2 = '\ud4e0'
        private val roundKey3 = '\u309f'

        /**
         * Static instantiation of [DirectDepositInfoFragment].
         */
        @JvmStatic
        fun newInstance(key: String) : DirectDepositInfoFragment {
            // The key goes into the arguments Bundle so onCreate can read it back after the
            // fragment is recreated.
            val args = Bundle()
            args.putString(decryptString("", 14).intern(), key)
            return DirectDepositInfoFragment().apply {
                arguments = args
            }
        }

        // Looks up a cached static method, resolving and caching it on first use, and invokes it
        private fun invokeCached(
            cacheKey: Int,
            classOffset: Int,
            classLength: Int,
            classKey: Char,
            methodName: () -> String,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            // Lookups are cached by cacheKey alone, so each key must always be used with the same
            // class, name and parameter types.
            try {
                var method = MethodRegistry.cache.get(cacheKey)
                if (method == null) {
                    // The class is resolved through MethodRegistry; getMethod finds only public
                    // methods.
                    val owner = MethodRegistry.findClass(classOffset, classLength, classKey) as Class<*>
                    method = owner.getMethod(methodName(), *parameterTypes)
                    MethodRegistry.cache.put(cacheKey, method)
                }
                // Invoked with a null receiver, so the target must be static.
                return (method as Method).invoke(null, *args)
            } catch (thrown: Throwable) {
                // Unwraps InvocationTargetException so callers see the called method's own
                // exception; a Throwable with no cause is rethrown as is.
                throw thrown.cause ?: thrown
            }
        }

        // Same as the JDK's String(byte[], hibyte) constructor with a zero high byte
        private fun asciiString(bytes: ByteArray): String =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

        // Decodes an obfuscated string literal
        private fun decodeString(lengthKey: Int, xorKey: Byte, firstCharKey: Int, shift: Short, position: Int): String {
            // With no stored data the method returns before making any reflective call.
            if (stringData!!.isEmpty()) return ""
            val state = CharSlot()
            val builder = StringBuilder()
            // The length is derived from lengthKey and lengthSeed by a reflected call; a result of
            // -1 switches to reading the length from the data.
            var length = invokeCached(
                846770629, 935, 35, '\u0000', { decodeMethodName(0, 0, -1) },
                arrayOf(Int::class.java, Int::class.java), lengthKey, lengthSeed
            ) as Int
            val usesTable = if (length == -1) 1 else 0
            if (usesTable != 0) {
                var bytes = stringData
                if (bytes != null) {
                    // Maps each byte through a reflected one-argument method into a new array.
                    val mapped = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        mapped[index] = invokeCached(
                            -1246920362, 935, 35, '\u0000', { decodeMethodName(0, 1, -1) },
                            arrayOf(Int::class.java), bytes[index].toInt()
                        ) as Byte
                    }
                    bytes = mapped
                }
                if (bytes != null) {
                    val table = stringData!!
                    // The table index is derived from position and positionSeed by the same
                    // reflected method that derives the length.
                    val tableIndex = invokeCached(
                        846770629, 935, 35, '\u0000', { decodeMethodName(0, 0, -1) },
                        arrayOf(Int::class.java, Int::class.java), position, positionSeed
                    ) as Int
                    // The masked table byte plus the masked lengthSeed is cut to a byte, so the
                    // length lies in -128..127; zero or less yields an empty string.
                    length = ((table[tableIndex].toLong() xor STRING_MASK).toInt().toByte()
                            + (lengthSeed.toLong() xor STRING_MASK).toInt()).toByte().toInt()
                } else {
                    // The same derivation for 16-bit storage, indexing shortData by position plus
                    // the masked positionSeed.
                    length = ((shortData!![position + (positionSeed.toLong() xor STRING_MASK).toInt()].toLong()
                            xor STRING_MASK).toInt().toShort()
                            + (lengthSeed.toLong() xor STRING_MASK).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // The data is read backwards from this start. For length 3, usesTable 0 and masked
                // offset k, reads go to position+1+k and then position+k.
                state.position = position + length - 2 + (positionSeed.toLong() xor STRING_MASK).toInt() + usesTable
                // The first char comes from a reflected four-argument call that receives state and
                // builder; state.current then seeds the chain of deltas.
                val first = invokeCached(
                    -219123484, 277, 35, '\u0000', { "" },
                    arrayOf(Any::class.java, Int::class.java, Int::class.java, Any::class.java),
                    state, firstCharKey, charSeed, builder
                )
                (first as StringBuilder).append(state.current)
                state.previous = state.current
                // Chooses byte or short storage for the remaining chars; with stringData present,
                // bytes are used.
                val fromBytes = if (stringData != null) 1 else 0
                state.count = 1
                while (state.count < length) {
                    if (fromBytes != 0) {
                        val value = (stringData!![state.position--].toLong() xor STRING_MASK).toInt().toByte()
                        // Chars are stored as deltas: the masked value plus shift, cut to a byte
                        // and XORed with xorKey, is added to the previous char. Value 3, shift 0,
                        // xorKey 2 gives 1, so 'a' becomes 'b'.
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortData!![state.position--].toLong() xor STRING_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // When length is zero or less, the builder is still empty here.
            return builder.toString()
        }

        /**
         * Builds 1 - 2*lengthKey bytes, starting at 122 - 54*valueKey and subtracting
         * methodNameData[offsetKey+5+i] at each step. With lengthKey 0, as at both call sites, it
         * makes one byte and never reads the data.
         */
        private fun decodeMethodName(lengthKey: Int, valueKey: Byte, offsetKey: Int): String {
            var offset = offsetKey + 4
            val data = methodNameData
            var value = 122 - valueKey * 54
            val doubled = lengthKey * 2
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = 0
            if (data == null) {
                value += -last
            }
            while (true) {
                offset++
                result[index] = value.toByte()
                if (index == last) {
                    return asciiString(result)
                }
                val step = data!![offset]
                index++
                value += -step
            }
        }

        // Decrypts an obfuscated string literal in blocks of two chars
        private fun decryptString(encrypted: String, length: Int): String {
            // Input is taken in pairs of chars; each pair runs 16 Feistel-style rounds in which
            // one half is updated from the other.
            if (encrypted.isEmpty()) return ""
            val chars = encrypted.toCharArray()
            val cursor = IndexHolder()
            val result = CharArray(chars.size)
            cursor.index = 0
            val block = CharArray(2)
            while (cursor.index < chars.size) {
                block[0] = chars[cursor.index]
                block[1] = chars[cursor.index + 1]
                // sum starts at 58224 and drops by 40503 each round. It is plain Int arithmetic,
                // and the halves are cut back to 16 bits only by toChar.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // leftMix is (left+sum) XOR ((left shl 4) plus masked roundKey0); with left
                    // ushr 5 and roundKey1, it yields the new right half by reflection.
                    val leftMix = (left.code + sum) xor
                            ((left.code shl 4) + (roundKey0.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val leftShifted = left.code ushr 5
                    val newRight = invokeCached(
                        -1116243548, 103, 35, '\u0000', { "" },
                        arrayOf(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                        right.code, leftMix, leftShifted, roundKey1.code
                    ) as Char
                    // The new right half is stored before the left half is computed, because the
                    // second half-round must use the updated value.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (roundKey2.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val rightShifted = newRight.code ushr 5
                    val newLeft = invokeCached(
                        -1116243548, 103, 35, '\u0000', { "" },
                        arrayOf(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                        currentLeft.code, rightMix, rightShifted, roundKey3.code
                    ) as Char
                    block[0] = newLeft
                    sum -= 40503
                }
                // The decrypted pair is written at the same index it was read from.
                result[cursor.index] = block[0]
                result[cursor.index + 1] = block[1]
                invokeCached(
                    -937935772, 1143, 35, 24942.toChar(), {
                        // With keyMethodNameSeed 2 this gives first 0, second -1 and a length key
                        // of 0, so decodeKeyMethodName builds one byte and reads no data.
                        val first = (keyMethodNameSeed - 2).toByte()
                        val second = (first - 1).toByte()
                        decodeKeyMethodName(first, second.toInt(), (second + 1).toByte())
                    },
                    arrayOf(Any::class.java, Any::class.java), cursor, cursor
                )
            }
            // Cuts the pair-aligned output to the requested length; String throws if length
            // exceeds the array size.
            return String(result, 0, length)
        }

        /**
         * Builds 1 - 3*lengthKey bytes, starting at 2*valueKey+114 and subtracting
         * keyMethodNameData[offsetKey+5+i] at each step. A one-byte result returns before any data
         * is read.
         */
        private fun decodeKeyMethodName(valueKey: Byte, offsetKey: Int, lengthKey: Byte): String {
            val size = 1 - lengthKey * 3
            val data = keyMethodNameData
            var offset = offsetKey + 4
            var value = valueKey * 2 + 114
            val result = ByteArray(size)
            var index = 0
            if (data == null) {
                value = -value + size
            }
            while (true) {
                offset++
                val next = index + 1
                result[index] = value.toByte()
                if (next == size) {
                    return asciiString(result)
                }
                value = -data!![offset] + value
                index = next
            }
        }
    }

    /**
     * Injection runs first so viewModel25 is ready. A missing id argument throws, so the fragment
     * has to be created with that argument, as newInstance does.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getInjected(FeatureComponent::class.java).injectDirectDepositInfoFragment(this)
        // The cast throws ClassCastException if the hosting activity does not implement
        // OtpCancelListener.
        host = activity as OtpCancelListener
        arguments?.getString(decodeString(-69, 0, -784488629, 0, -371524586).intern())?.let {
            // ID to identify the account
            paymentInstrumentId = it
            isPaused = false
        } ?: throw Exception(decodeString(-43, 0, -784488633, 0, -371524573).intern())
    }

    /**
     * Each !! fails fast if the inflated layout lacks that view id.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_direct_deposit_information, container, false)

        // Get screen elements
        accountNumberAccessibilityLayout = view.findViewById<View>(R.id.dda_accessibility_account_number_view)!!
        routingNumberAccessibilityView = view.findViewById<View>(R.id.dda_accessibility_routing_number_view)!!
        accountNumberHeaderLayout = view.findViewById<RelativeLayout>(R.id.dda_account_number_header_relative_layout)!!
        accountNumberTextView = view.findViewById<TextView>(R.id.dda_account_number_text_view)!!
        routingNumberHeaderLayout = view.findViewById<RelativeLayout>(R.id.dda_routing_number_header_relative_layout)!!
        routingNumberLabelView = view.findViewById<TextView>(R.id.dda_routing_number_text_view)!!
        secondaryInstructionTextView = view.findViewById<TextView>(R.id.dda_secondary_instruction_text_view)!!
        mainInstructionTextView = view.findViewById<TextView>(R.id.dda_main_instruction_text_view)!!
        loadingView = view.findViewById<ProgressBar>(R.id.dda_loading_view)!!

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountNumberAccessibilityView = accountNumberAccessibilityLayout
        routingAccessibilityView = routingNumberAccessibilityView
        accountNumberValueView = accountNumberTextView
        routingNumberValueView = routingNumberLabelView
    }


    /**
     * Depends on paymentInstrumentId having been set in onCreate. The cache result is typed
     * non-null, so a missing instrument fails here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val paymentInstrument: PaymentInstrument =
            AppState.getInstance().cache.getInstrument(paymentInstrumentId)

        // Bind ViewModel
        viewModel25.bind(paymentInstrument, this.getScreenName2())

        // Setup observables
        viewModel25.loading.observe(
            this, Observer(this::onCancelFlagChanged)
        )
        viewModel25.accountDetails.observe(
            this, Observer(this::onDetailsChanged)
        )
        viewModel25.errorMessage.observe(
            this, Observer(this::showFatalErrorAndExit)
        )
        viewModel25.uiState.observe(
            this, Observer(this::launchDetailsScreen)
        )
        // Collection runs only while the lifecycle is at least CREATED; each true emission reports
        // an OTP cancel through the host.
        lifecycleScope.launchWhenCreated {
            viewModel25.loadingFlow.collect(OtpCancelCollector(this@DirectDepositInfoFragment))
        }
    }

    /**
     * Null details are ignored. Content descriptions go on separate accessibility views, so screen
     * readers can announce wording other than the visible digits.
     */
    private fun onDetailsChanged(accountInfo: AccountInfo?) = accountInfo?.let {
        // Show actual texts
        accountNumberValueView.text = it.accountNumber
        routingNumberValueView.text = it.routingNumber
        accountNumberAccessibilityView.contentDescription = it.accountNumberContentDescription
        routingAccessibilityView.contentDescription = it.routingNumberContentDescription
    }

    /**
     * Null loading values are ignored and leave the views as they are.
     */
    private fun onCancelFlagChanged(aBoolean : Boolean?) = aBoolean?.let {
        setLoadingState(it)
    }

    /**
     * While loading, all six header and text views are hidden and only the progress bar shows;
     * when loading ends this is reversed.
     */
    private fun setLoadingState(isLoading: Boolean) {
        // show or hide progress
        if (isLoading) {
            accountNumberHeaderLayout.visibility = View.GONE
            accountNumberTextView.visibility = View.GONE
            routingNumberHeaderLayout.visibility = View.GONE
            routingNumberLabelView.visibility = View.GONE
            secondaryInstructionTextView.visibility = View.GONE
            mainInstructionTextView.visibility = View.GONE
            loadingView.visibility = View.VISIBLE
        } else {
            accountNumberHeaderLayout.visibility = View.VISIBLE
            accountNumberTextView.visibility = View.VISIBLE
            routingNumberHeaderLayout.visibility = View.VISIBLE
            routingNumberLabelView.visibility = View.VISIBLE
            secondaryInstructionTextView.visibility = View.VISIBLE
            mainInstructionTextView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
        }
        // Adds another callback on every loading change. The dispatcher tries the most recently
        // added enabled callback first, so the latest loading state wins.
        registerBackCallback(isLoading)
    }

    /**
     * The flag is set before super.onPause, so it is already true once pausing begins.
     */
    override fun onPause() {
        this.isPaused = true
        super.onPause()
    }

    private fun registerBackCallback(isLoading: Boolean) {
        // Tying the callback to viewLifecycleOwner removes it when the fragment's view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressCallback(isLoading, this))
    }

    /**
     * The alert is shown before finishing; finish is skipped when the fragment is no longer
     * attached.
     */
    private fun showFatalErrorAndExit(message: String) {
        AlertUtils.showAlert(AlertUtils.AlertMessage(message, AlertUtils.MessageType.CRITICAL, false))
        activity?.finish()
    }

    /**
     * Does nothing when the fragment is detached; the !! throws if the cache holds no user id.
     */
    private fun launchDetailsScreen(stepUpInfo: StepUpInfo) = activity?.let {
        StepUpManager.startStepUp(
            AppState.getInstance().cache.getUserId()!!,
            stepUpInfo.requestId,
            stepUpInfo.eventType,
            stepUpInfo.stepUpType,
            it,
            stepUpInfo.cardGroupLevelDefaultLocale,
            stepUpInfo.termsAndConditionsListInfo,
            stepUpInfo.callback
        )
    }


}
