/*
 * Runs the enrollment screen for a digital-issuance user: it fills in first and last name from the
 * DiUserDetails extra, collects username, password and terms acceptance, validates them and hands
 * them to CardEnrollmentViewModel.enrollCard. onCreate must inject the view model and bind every
 * view before it registers the LiveData observers and calls onContinue, because the observers and
 * click listeners use those lateinit fields. The view model's LiveData streams then drive the
 * loader, the button's loading state, error messages, the terms links and navigation to
 * SuccessActivity, which receives the updated user details. The companion's decoding routines, and
 * the one inside the link listener, produce the intent keys, log text and link labels; their
 * per-round steps are Java methods found through reflection and stored in
 * ReflectionCache.methodCache under fixed integer keys.
 */
package com.pelvinex.android.vdca.di.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.pelvinex.android.common.utils.AccessibilityHelper
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.validation4.ValidationContext
import com.pelvinex.android.vdca.app.validation4.ValidatorProperties
import com.pelvinex.android.vdca.app.contact.TermsGuid
import com.pelvinex.android.vdca.app.enrollment.CardEnrollmentViewModel
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.user.DiUserDetails
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CipherCursor
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.ReviewScreenState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vdca.success.view.SuccessActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.android.vmcp.views.TextViewLink
import com.pelvinex.android.vmcp.views.ValidatableEditText
import com.pelvinex.android.vmcp.views.vdcaTextInputLayout.VDCATextInputLayout
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Implements ValidationContext so the password layout, which gets this activity as its provider in
 * onCreate, can read the current username through getFieldValuesAvailableToValidators.
 */
@Keep
class EnrollDIUserActivity : VdcaActivity(), ValidationContext {

    /**
     * Static helpers shared by every instance: the intent factory and the string decoders that use
     * the step table and key schedule below.
     */
    companion object{

        @JvmStatic
        @Keep
        fun createIntent(context: Context, extras: Bundle?): Intent {
            // Copies the caller's extras only when they are non-null, so a null bundle gives a
            // plain intent for this activity.
            return Intent(context, EnrollDIUserActivity::class.java).apply {
                extras?.let {
                    putExtras(extras)
                }
            }
        }

        private val TAG = EnrollDIUserActivity::class.java.simpleName

        /**
         * Step table for decodeMethodName: each decoded byte after the first is the previous byte
         * plus the next entry read from this array.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()

        /**
         * Key words for decrypt. Each entry passes through a reflected int-to-int method before
         * use, and the result must hold at least 18 words: rounds 0 to 15 use indexes 0 to 15, and
         * the final mixing step uses 16 and 17.
         */
        private var keySchedule: IntArray? = intArrayOf()

        // Builds a string from bytes, each byte taken as an unsigned character code.
        private fun asciiString(bytes: ByteArray): String {
            // Masking with 0xFF turns a negative byte into 128 to 255 rather than a sign-extended
            // char; for example, byte -1 becomes char 255.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }

        // Decodes the name of a reflectively resolved cipher method.
        private fun decodeMethodName(seed: Int, offset: Int, start: Int): String {
            // Builds seed*3+1 bytes. The first is 101 minus offset, and each later byte adds the
            // next entry of methodNameBytes, reading from index 4 minus start*3. With seed 0, last
            // is 0, so the loop stores one byte and returns without reading the table.
            val last = seed * 3
            var position = 3 - start * 3
            val source = methodNameBytes
            var value = 101 - offset
            val bytes = ByteArray(last + 1)
            // When the table is null, last is added to the starting value. With last 0, as in
            // every call shown, the table is then never dereferenced.
            if (source == null) {
                value = last + value
            }
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                position++
                val next = index + 1
                // The check comes after the store and before the next table read, so the array
                // gets exactly last+1 bytes and the table is read last times.
                if (index == last) {
                    return asciiString(bytes)
                }
                value += source!![position]
                index = next
            }
        }

        // Decodes an obfuscated string constant with the block cipher.
        private fun decrypt(input: IntArray, length: Int): String {
            // An empty input returns at once, before any key schedule or reflection work.
            if (input.isEmpty()) return ""
            val state = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(input.size * 2)
            var keys = keySchedule
            // Passes each key through a static int-to-int method loaded by reflection. The
            // transformed copy replaces keys, and keySchedule itself stays unchanged.
            if (keys != null) {
                val transformed = IntArray(keys.size)
                for (index in keys.indices) {
                    transformed[index] = try {
                        // Looks up the Method in the shared cache under a fixed key. Class loading
                        // and getMethod run only when the cache gives null, and the result is
                        // stored for later calls.
                        var method = ReflectionCache.methodCache.get(1145060368)
                        if (method == null) {
                            val keyClass = ReflectionCache.loadClass(android.os.Process.getGidForName("") + 866,
                                    (KeyEvent.getMaxKeyCode() shr 16) + 35,
                                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 43571).toChar()) as Class<*>
                            method = keyClass.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, keys[index]) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException, so the cause is rethrown to let callers see
                        // the original exception.
                        throw e.cause ?: e
                    }
                }
                keys = transformed
            }
            // keys is null only when keySchedule is null, and then the !! throws. keyCount sets
            // how many round keys are copied below.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            // Transforms keySchedule a second time, on its own path, and these results become
            // roundKeys. That method is stored under the same cache key as the one above.
            var sourceKeys = keySchedule
            if (sourceKeys != null) {
                val transformed = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    transformed[index] = try {
                        var method = ReflectionCache.methodCache.get(1145060368)
                        if (method == null) {
                            val classId = 865 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val classSize = ImageFormat.getBitsPerPixel(0) + 36
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val keyClass = ReflectionCache.loadClass(classId, classSize,
                                    ((if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                                            + 43571).toChar()) as Class<*>
                            method = keyClass.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, sourceKeys[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceKeys = transformed
            }
            // Copies keyCount words, which requires the second transformed array to be at least as
            // long as the first.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            state.index = 0
            // Each pass reads input[state.index] and input[state.index + 1], so the input length
            // must be even. state.index is changed only through the reflected step call at the end
            // of the pass, which gets state.
            while (state.index < input.size) {
                // Splits two 32-bit ints into four 16-bit chars. For example, 0x00410042 gives
                // block[0] = 0x0041 and block[1] = 0x0042.
                block[0] = (input[state.index] shr 16).toChar()
                block[1] = input[state.index].toChar()
                block[2] = (input[state.index + 1] shr 16).toChar()
                block[3] = input[state.index + 1].toChar()
                // Packs the chars back into two 32-bit halves, which gives the same ints the block
                // was read from.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The round keys are permuted in place before and after each block, so the key
                // order changes from block to block and blocks cannot be decoded on their own.
                BlockCipher.permuteKeys(roundKeys)
                // Sixteen rounds: XOR the left half with that round's key, mix it with
                // BlockCipher.roundFunction, let the reflected step merge the result with state,
                // then shift the halves.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val result = try {
                        var method = ReflectionCache.methodCache.get(-416496421)
                        if (method == null) {
                            val classId = (android.os.Process.myTid() shr 22) + 1535
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val roundClass = ReflectionCache.loadClass(classId,
                                    (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 34,
                                    TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>
                            method = roundClass.getMethod(decodeMethodName(0, 1, 0), Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = result
                }
                // Swaps the halves back after the last round, then mixes in round keys 16 and 17.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // Splits the halves into four chars again, high half first, in the same layout the
                // input was read with.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.permuteKeys(roundKeys)
                // Writes the block at twice the input index. For example, input index 2 fills
                // output 4 to 7, so output has room for input.size*2 chars.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.methodCache.get(-1097717680)
                    if (method == null) {
                        val classId = 1925 - View.MeasureSpec.getSize(0)
                        val classSize = 36 - (ViewConfiguration.getTapTimeout() shr 16)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val stepClass = ReflectionCache.loadClass(classId, classSize,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 13115).toChar()) as Class<*>
                        method = stepClass.getMethod(decodeMethodName(0, 2, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Returns only the first length chars, so length must not exceed input.size*2.
            return String(output, 0, length)
        }
    }

    /**
     * Set by activityComponent.inject in onCreate. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var enrollDIUserViewModel: CardEnrollmentViewModel

    /**
     * Assigned only when cardsListLiveData delivers a non-null list. It is read when Continue is
     * tapped, so the list must have arrived by then.
     */
    lateinit var termsGuidValueList: List<TermsGuid>

    /**
     * Read from the launch intent in onCreate. The Continue handler updates its names, and it is
     * passed on to SuccessActivity.
     */
    lateinit var diUserDetails: DiUserDetails

    var deviceAuthenticationToken: String? = null

    private lateinit var tvAcceptTcLink: TextViewLink
    private lateinit var tvEnrollInfo: TextView
    private lateinit var cbAccept: CheckBox
    private lateinit var btPrimaryAction: ProgressButton
    private lateinit var etFirstName: ValidatableEditText
    private lateinit var etLastName: ValidatableEditText
    private lateinit var VDCAUserNameLayout: VDCATextInputLayout
    private lateinit var VDCAPasswordLayout: VDCATextInputLayout
    private lateinit var etUsername: TextInputEditText
    private lateinit var etPassword: TextInputEditText
    private lateinit var clEnrollmentContainer: ViewGroup
    private lateinit var pbEnrollmentLoader: ProgressBar
    /**
     * A single map reused on every validator request, so callers share one instance whose values
     * change on each call.
     */
    private val propertyCollection = HashMap<ValidatorProperties.Property, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be set before any findViewById call, and injection must come before the
        // view model is used below.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_issuance_enroll)
        activityComponent.inject(this)
        // The extra must be present: a missing value is null, and the cast to the non-null
        // DiUserDetails then throws.
        diUserDetails = intent?.extras?.getSerializable(
                decrypt(intArrayOf(), TextUtils.indexOf("", "", 0) + 21).intern()) as DiUserDetails

        etFirstName = findViewById<ValidatableEditText>(R.id.etFirstName)!!
        etLastName = findViewById<ValidatableEditText>(R.id.etLastName)!!
        cbAccept = findViewById<CheckBox>(R.id.cbAccept)!!
        tvEnrollInfo = findViewById<TextView>(R.id.tvEnrollInfo)!!

        btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!
        VDCAUserNameLayout = findViewById<VDCATextInputLayout>(R.id.VDCAUserNameLayout)!!
        VDCAPasswordLayout = findViewById<VDCATextInputLayout>(R.id.VDCAPasswordLayout)!!
        pbEnrollmentLoader = findViewById<ProgressBar>(R.id.pbEnrollmentLoader)!!
        clEnrollmentContainer = findViewById<ViewGroup>(R.id.clEnrollmentContainer)!!
        tvAcceptTcLink = findViewById<TextViewLink>(R.id.tvAcceptTcLink)!!

        // Username and password fields are looked up inside their layouts rather than the whole
        // view tree.
        etUsername = VDCAUserNameLayout.findViewById<TextInputEditText>(R.id.etUsername)!!
        etPassword = VDCAPasswordLayout.findViewById<TextInputEditText>(R.id.etPassword)!!

        // Gives the password layout this activity as its ValidationContext, so its validation can
        // use the username value.
        VDCAPasswordLayout.setValidationPropertyProvider(this)

        // Fills the name fields from the launch details. Continue copies any edits back into
        // diUserDetails.
        etFirstName.setPrePopulatedText(true, diUserDetails.firstName)
        etLastName.setPrePopulatedText(true, diUserDetails.lastName)
        // The checkbox label is two strings joined with one space.
        cbAccept.text = "${resourceProvider.getString(R.string.tc_accept_tc_pending_text)} ${getString(R.string.country_specific_legal_text)}"

        configureToolbarWithTitleAndNoBackButton(resourceProvider.getString(R.string.mpi_title_enroll))

        // Observers and listeners are registered before onContinue, so whatever that call posts
        // reaches them, and every view they touch is already bound.
        setUpLiveDataObservers()
        setUpViewListeners()
        announceErrors()

        enrollDIUserViewModel.onContinue()
    }

    private fun setUpViewListeners() {
        makeLabelNonClickable(tvEnrollInfo)
        // Tapping the checkbox only asks the view model to check whether terms are required. It
        // sends no checked state.
        cbAccept.setOnClickListener {
            enrollDIUserViewModel.checkTermsRequired()
        }
        btPrimaryAction.setOnClickListener {
            ViewUtils.showOrHideKeyboard(btPrimaryAction, false)

            // Clears the first invalid field so a result from an earlier tap does not block this
            // one.
            mFirstNonValidEditText = null
            // Validates every editable view under the root. The two text-input layouts are checked
            // next, and isTextInputLayoutValid keeps only the first invalid field found.
            validateAllEditTextsInView(btPrimaryAction.rootView as ViewGroup, EventLabel.CONTINUE_BUTTON_TAP)

            isTextInputLayoutValid(VDCAUserNameLayout, etUsername)
            isTextInputLayoutValid(VDCAPasswordLayout, etPassword)

            // If any field is invalid, the view model is asked to bring the first one into view
            // and nothing is submitted.
            if (mFirstNonValidEditText != null) {
                enrollDIUserViewModel.showView(mFirstNonValidEditText!!)
                return@setOnClickListener
            }

            // The terms check runs only after field validation passes, and a false result stops
            // the submit.
            if (!enrollDIUserViewModel.checkTermsAccepted(cbAccept.isChecked)) {
                return@setOnClickListener
            }

            // Names are copied into diUserDetails before enrolling, so the object later passed to
            // SuccessActivity holds the submitted values.
            diUserDetails.firstName = etFirstName.text.toString()
            diUserDetails.lastName = etLastName.text.toString()

            // Starts the add-card flow with this screen's name before the enroll call.
            enrollDIUserViewModel.startAddCardFlow(getScreenName(), flowName)

            // termsGuidValueList must already be set by cardsListLiveData. Otherwise reading the
            // lateinit throws.
            enrollDIUserViewModel.enrollCard(etFirstName.text.toString(),
                    etLastName.text.toString(),
                    etUsername.text.toString(),
                    etPassword.text.toString(),
                    termsGuidValueList)

        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun setUpLiveDataObservers() {
        // An observer that does nothing still makes this LiveData active for the activity's
        // lifecycle, so any work it does when it becomes active runs.
        enrollDIUserViewModel.sources
                .observe(this, Observer { })
        // The progress value is passed straight to the keyboard toggle: true shows the keyboard
        // and false hides it.
        enrollDIUserViewModel.progressLiveData.observe(this, Observer<Boolean?> { isLoading -> setKeyboardVisibility(isLoading) })
        enrollDIUserViewModel.loadingLiveData.observe(this, Observer<Boolean> { isLoading -> toggleEnrollmentProgressBar(isLoading) })
        enrollDIUserViewModel.cardsListLiveData.observe(this, Observer<List<TermsGuid>> { cards -> updateTermsAndGuidList(cards) })
        // Terms errors show the message and then ask the view model to bring the checkbox into
        // view.
        enrollDIUserViewModel.errorMessageLiveData.observe(this, Observer<String> { message -> showTermsNConditionsAcceptGSM(message) })
        // The links source is reached through the view model's member dispatcher.
        val linkSourceArgs = arrayOf<Any?>(enrollDIUserViewModel)
        (linkSourceArgs[0] as CardEnrollmentViewModel).continueLiveData
                .observe(this, Observer<Unit> { initializeLinks() })
        // While the primary button is loading, every widget under the root is disabled, and they
        // are re-enabled when it stops.
        enrollDIUserViewModel.observePrimaryButtonLoadingState().observe(this, Observer<Boolean> { show -> showProgress(show) })
        enrollDIUserViewModel.observeDialogError().observe(this, Observer<String> {
            message -> popUpErrorDialog(message)
        })
        enrollDIUserViewModel.sources.observe(this, Observer {})
        // Navigation events are handled only when they are ReviewScreenState. Other non-null types
        // are logged.
        enrollDIUserViewModel.navigationLiveData.observe(this, Observer<NavigationState> { event -> handleNavigationEvent(event) })
        enrollDIUserViewModel.observeGsmError().observe(this, Observer<String?> { errorMessage -> showGsmError(errorMessage) })
        enrollDIUserViewModel.observeGsmSuccess().observe(this, Observer<String?> { successMessage -> showGsmSuccess(successMessage) })
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.DI_ENROLLMENT
    }

    override fun onBackPressed() {
        // dialogUsecase is set before super.onBackPressed() runs, so it is already in place during
        // that call.
        ConsoleLogger.logInfo(TAG, decrypt(intArrayOf(), 13 - TextUtils.getOffsetBefore("", 0)).intern())
        dialogUsecase = DialogFactory.DialogType.ENROLL_ACTIVITY_BACK_PRESS_DIALOG
        super.onBackPressed()
    }

    /**
     * Refreshes USERNAME from the field on each call, so validators always see the current text.
     * The !! throws if the field's Editable is null.
     */
    override fun getFieldValuesAvailableToValidators(): HashMap<ValidatorProperties.Property, String> {
        propertyCollection[ValidatorProperties.Property.USERNAME] = etUsername.text!!.toString()
        return propertyCollection
    }

    /**
     * A null value changes nothing. Otherwise the loader and the form container are shown one at a
     * time, never together.
     */
    private fun toggleEnrollmentProgressBar(isLoading: Boolean?) {
        isLoading?.let {
            pbEnrollmentLoader.visibility = if (it) View.VISIBLE else View.GONE
            clEnrollmentContainer.visibility = if (it) View.GONE else View.VISIBLE
        }
    }

    /**
     * A null value changes nothing. true puts the button in its loading state and disables the
     * rest of the screen.
     */
    private fun showProgress(show: Boolean?) {
        show?.let {
            btPrimaryAction.setLoadingState(it)
            enableOrDisableWidgets(btPrimaryAction.rootView as ViewGroup, !it)
        }
    }

    /**
     * Logs every value, including null, but keeps only non-null lists, so a null leaves the
     * previous list in place.
     */
    private fun updateTermsAndGuidList(it: List<TermsGuid>?) {
        ConsoleLogger.logInfo(TAG, "updateTermsAndGuidList :: $it")
        it?.let {
            termsGuidValueList = it
        }
    }

    /**
     * Runs each time continueLiveData emits, so the link text and its click listener are applied
     * again each time.
     */
    private fun initializeLinks(){
        setTermsContainerContentDescription()
        // The link helper is reached through its member dispatcher.
        HyperlinkTextHelper.applyHtmlWithLinks(arrayOf<Any?>(tvAcceptTcLink,
                resourceProvider.getString(R.string.tc_terms_and_conditions_enroll_link),
                object : HyperlinkTextHelper.OnHyperLinkClickListener {
                    // Step table for decodeLinkMethodName, read the same way as methodNameBytes.
                    private val linkMethodNameBytes: ByteArray? = byteArrayOf()
                    // Two 16-bit mixing constants and two key constants. Each round uses one pair
                    // for the second char and the other pair for the first.
                    private val secondMixKey = '\u07cc'
                    private val secondRoundKey = '\uf529'
                    private val firstMixKey = '\u1cda'
                    private val firstRoundKey = '\u4d99'

                    // Decodes an obfuscated link text with the pair cipher.
                    private fun decryptLinkText(encoded: String, length: Int): String {
                        // Decodes the text two chars at a time, so its length must be even. The
                        // output has the same length and is cut to length at the end.
                        val chars = encoded.toCharArray()
                        val cursor = CipherCursor()
                        val output = CharArray(chars.size)
                        cursor.index = 0
                        val pair = CharArray(2)
                        while (cursor.index < chars.size) {
                            pair[0] = chars[cursor.index]
                            pair[1] = chars[cursor.index + 1]
                            // The round sum starts at 58224 and drops by 40503 each round. In Int
                            // arithmetic that gives 17721 in the second round and -22782 in the
                            // third.
                            var sum = 58224
                            for (round in 0 until 16) {
                                val second = pair[1]
                                val first = pair[0]
                                // Mixes the first char with the sum and a constant masked to its
                                // low 16 bits. A reflected four-int method then combines this with
                                // the second char to give the new second char.
                                val mixedFirst = (first.code + sum) xor ((first.code shl 4) +
                                        ((firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                                val shiftedFirst = first.code ushr 5
                                val newSecond = try {
                                    var method = ReflectionCache.methodCache.get(-1116243548)
                                    if (method == null) {
                                        val length1 = PointF.length(0.0f, 0.0f)
                                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                        val length2 = PointF.length(0.0f, 0.0f)
                                        method = (ReflectionCache.loadClass(
                                                (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1) + 103,
                                                36 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                                (if (length2 > 0.0f) 1 else if (length2 == 0.0f) 0 else -1).toChar()) as Class<*>)
                                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                        ReflectionCache.methodCache.put(-1116243548, method)
                                    }
                                    (method as Method).invoke(null, second.code, mixedFirst, shiftedFirst, firstRoundKey.code) as Char
                                } catch (e: Throwable) {
                                    // As in decrypt, the cause of a failed reflective call is
                                    // rethrown so the original exception reaches the caller.
                                    throw e.cause ?: e
                                }
                                pair[1] = newSecond
                                val currentFirst = pair[0]
                                // The first char is updated from the new second char, not the old
                                // one, so the two updates in a round must stay in this order.
                                val mixedSecond = (newSecond.code + sum) xor ((newSecond.code shl 4) +
                                        ((secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                                val shiftedSecond = newSecond.code ushr 5
                                val newFirst = try {
                                    var method = ReflectionCache.methodCache.get(-1116243548)
                                    if (method == null) {
                                        method = (ReflectionCache.loadClass(
                                                103 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                                34 - TextUtils.indexOf("", '0', 0),
                                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()) as Class<*>)
                                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                        ReflectionCache.methodCache.put(-1116243548, method)
                                    }
                                    (method as Method).invoke(null, currentFirst.code, mixedSecond, shiftedSecond, secondRoundKey.code) as Char
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                pair[0] = newFirst
                                sum -= 40503
                            }
                            // Stores the finished pair at the cursor. Only the reflected step
                            // below receives the cursor, and that call is what moves it forward.
                            output[cursor.index] = pair[0]
                            output[cursor.index + 1] = pair[1]
                            try {
                                var method = ReflectionCache.methodCache.get(-937935772)
                                if (method == null) {
                                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                    val classId = (if (currentThreadTimeMillis < -1L) -1
                                            else if (currentThreadTimeMillis == -1L) 0 else 1) + 1142
                                    val classSize = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val stepClass = ReflectionCache.loadClass(classId, classSize,
                                            ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                                                    + 24942).toChar()) as Class<*>
                                    // The step method's name comes from decodeLinkMethodName, and
                                    // the method is cached under its own key, separate from the
                                    // round method.
                                    method = stepClass.getMethod(decodeLinkMethodName(0, 0, 0), Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-937935772, method)
                                }
                                (method as Method).invoke(null, cursor, cursor)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        return String(output, 0, length)
                    }

                    // Decodes the name of a reflectively resolved cipher method.
                    private fun decodeLinkMethodName(seed: Int, offset: Int, count: Int): String {
                        // Builds count*3+1 bytes. The first is seed*4+114, and each later byte
                        // adds the table entry starting at index offset*2+4. With count 0, one
                        // byte is returned without reading the table.
                        val source = linkMethodNameBytes
                        val last = count * 3
                        var value = seed * 4 + 114
                        var position = offset * 2 + 4
                        val bytes = ByteArray(last + 1)
                        if (source == null) {
                            val start = position
                            position++
                            value = last + start
                        }
                        var index = 0
                        while (true) {
                            bytes[index] = value.toByte()
                            if (index == last) {
                                return asciiString(bytes)
                            }
                            index++
                            val step = source!![position]
                            position++
                            value += step
                        }
                    }

                    // Records the click for every link, then checks three decoded labels in order.
                    // The first match opens its legal tab, and text that matches none opens
                    // nothing.
                    override fun onHyperLinkClicked(linkText: String) {
                        enrollDIUserViewModel.trackLinkClicked(screenName,
                                AnalyticsAction.fromValue(linkText))
                        if (TextUtils.equals(decryptLinkText("", Color.red(0) + 5).intern(), linkText)) {
                            onLinkClicked(LegalTab.TERMS_CONDITIONS)
                            return
                        }
                        if (TextUtils.equals(decryptLinkText("", Color.red(0) + 7).intern(), linkText)) {
                            onLinkClicked(LegalTab.PRIVACY_POLICY)
                            return
                        }
                        if (TextUtils.equals(decryptLinkText("", android.os.Process.getGidForName("") + 8).intern(), linkText)) {
                            onLinkClicked(LegalTab.DISCLOSURES)
                        }
                    }
                }), 980753437, -980753437, System.currentTimeMillis().toInt())
    }

    /**
     * Always passes all three legal texts to LegalActivity. tabToOpen only chooses which tab is
     * shown first.
     */
    fun onLinkClicked(tabToOpen: LegalTab) {
        enrollDIUserViewModel.trackLegalTabOpened(screenName, tabToOpen)
        val legal = LegalActivity.createIntent(this, LegalTexts.getTermsAndConditions(),
                LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), tabToOpen.tabPosition)
        startActivity(legal)
    }

    /**
     * null is ignored, so clearing the navigation value has no effect.
     */
    private fun handleNavigationEvent(event: NavigationState?) {
        when (event) {
            is ReviewScreenState ->
                navigateToSuccessScreen(event.bundle)
            null -> return
            else -> HttpLogger.log(decrypt(intArrayOf(), 51 - ExpandableListView.getPackedPositionType(0L)).intern())
        }
    }

    /**
     * Adds the success flag and user details to the caller's bundle itself, not a copy. A key that
     * decodes to empty is replaced by its string resource.
     */
    private fun navigateToSuccessScreen(extras: Bundle) {
        val intent = Intent(applicationContext, SuccessActivity::class.java)
        val maxVolume = AudioTrack.getMaxVolume()
        extras.putBoolean(decrypt(intArrayOf(),
                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 13).ifEmpty { getString(R.string.success_di_flow_key) }, true)
        extras.putSerializable(decrypt(intArrayOf(), 21 - (android.os.Process.myTid() shr 22))
                .ifEmpty { getString(R.string.di_user_details_key) }, diUserDetails)
        intent.putExtras(extras)
        // SINGLE_TOP reuses a SuccessActivity already at the top of the stack, and finish() keeps
        // the user from coming back to this form.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    private fun showTermsNConditionsAcceptGSM(message: String) {
        showGsmError(message)
        enrollDIUserViewModel.showView(cbAccept)
    }

    /**
     * Records an invalid field only when none has been recorded yet. The first invalid field found
     * in the Continue handler wins.
     */
    private fun isTextInputLayoutValid(view: VDCATextInputLayout, editText: TextInputEditText) {
        if (view.hasValidationError()) {
            if (mFirstNonValidEditText == null) {
                mFirstNonValidEditText = editText
            }
        }
    }

    /**
     * Calls the password layout first, then the username layout.
     */
    private fun announceErrors() {
        VDCAPasswordLayout.announceError()
        VDCAUserNameLayout.announceError()
    }

    /**
     * Uses the first-name field as the anchor for showing or hiding the keyboard. A null value
     * changes nothing.
     */
    private fun setKeyboardVisibility(isLoading: Boolean?) {
        isLoading?.let {
            ViewUtils.showOrHideKeyboard(etFirstName, it)
        }
    }

    private fun setTermsContainerContentDescription() {
        AccessibilityHelper.getCheckedStateText(cbAccept)
        "${getString(R.string.tc_accept_tc_text_enroll)}"
    }

    private fun popUpErrorDialog(message: String) {
        // Always shows the technical-error string as the dialog message.
        val dialog = DialogFactory.createDialog(DialogFactory.DialogType.GENERIC_API_ERROR_HANDLE_DIALOG, this)
        dialog.setMessage(resourceProvider.getString(R.string.technical_error_message))
        // The positive button can only be fetched once the dialog is shown, so its handler is
        // attached in the OnShowListener rather than before show().
        dialog.setOnShowListener(DismissOnShowListener(dialog,this))
        dialog.show()
    }

    /**
     * Overrides the dialog's positive button so that tapping it closes the dialog and the whole
     * enrollment screen.
     */
    class DismissOnShowListener(private val dialog: AlertDialog, private val activity: EnrollDIUserActivity) : DialogInterface.OnShowListener {
        override fun onShow(dialogInterface: DialogInterface) {
            // If the dialog has no positive button, the safe call skips it and no handler is set.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { view ->
                dismissAndFinish(dialog, activity, view)
            }
        }

        /**
         * The dialog is dismissed before the activity finishes, so it is not left attached to a
         * finishing activity.
         */
        private fun dismissAndFinish(dialog: AlertDialog, activity: EnrollDIUserActivity, view: View?) {
            dialog.dismiss()
            activity.finish()
        }
    }
}
