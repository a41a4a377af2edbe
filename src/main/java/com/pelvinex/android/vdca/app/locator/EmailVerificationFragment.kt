/*
 * Shows the address that a verification code was sent to, lets the user submit that code or
 * request a new one, and passes a successful result or a change-email request to the hosting
 * context. newInstance stores a Contact and an email string in the arguments under keys built by
 * decodeBundleKey, and onCreate reads them back with keys built by decodeArgumentKey. onAttach
 * must run first so that listener is set, and onCreateView binds the views that onViewCreated then
 * wires up. Each user action registers an analytics event through SessionManager and toggles
 * setLoadingState. Failures are reported through ErrorDialogs, with a different handler for
 * resending and for submitting.
 */
package com.pelvinex.android.vdca.app.locator

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder as SessionManager
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs
import com.pelvinex.android.vdca.app.errors.fallback.DefaultErrorHandler
import com.pelvinex.android.vdca.app.errors.fallback.FatalModalErrorHandler
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.BaseEvent.ActionType as ButtonLabel
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction as LinkLabel
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel as ValidationTrigger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.terms.VerificationTokenRequest
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vmcp.views.ValidatableEditText
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Fragment requesting email verification code.
 */
class EmailVerificationFragment : ActionFragment() {

    companion object {
        /**
         * decodeArgumentKey uses these four chars. The two MIX keys are XORed with a long constant
         * and cut down to a char before they are added into each mix. The two ROUND keys are
         * passed unchanged as the last argument of the reflective round calls.
         */
        private const val FIRST_MIX_KEY = '\ub934'
        private const val FIRST_ROUND_KEY = '\u6134'
        private const val SECOND_MIX_KEY = '\u6f53'
        private const val SECOND_ROUND_KEY = '\u537c'

        /**
         * decodeCallName reads CALL_NAME_TABLE, decodeMethodName reads METHOD_NAME_TABLE, and
         * decodeBundleKey reads BUNDLE_KEY_TABLE to derive its subkeys. decodeBundleKey reads
         * subkeys 0 through 17, so BUNDLE_KEY_TABLE must hold at least eighteen entries.
         */
        private val CALL_NAME_TABLE = byteArrayOf()
        private val METHOD_NAME_TABLE = byteArrayOf()
        private val BUNDLE_KEY_TABLE = intArrayOf()

        @JvmStatic
        fun newInstance(request: Contact?, contactEmail: String?) =
            EmailVerificationFragment().apply {
                // The request goes in as a Serializable and the email as a String. The result
                // length of each key is a base number adjusted by a platform value: 11 minus the
                // maximum fling velocity shifted right by 16, and 17 minus the sign (1, 0 or -1)
                // of the converted degrees.
                arguments = Bundle().apply {
                    // intern() returns the canonical instance of the key string. Only the
                    // characters matter for Bundle lookup, so onCreate must build keys with the
                    // same characters.
                    putSerializable(decodeBundleKey(intArrayOf(),
                            11 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern(), request)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    putString(decodeBundleKey(intArrayOf(),
                            17 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).intern(), contactEmail)
                }
            }

        /**
         * Decodes an argument key from pairs of characters run through sixteen reflective mixing rounds.
         */
        private fun decodeArgumentKey(data: String, length: Int): String {
            // The input is processed two chars at a time and position.index + 1 is read, so the
            // data length must be even. Each pair goes through sixteen rounds, and the first
            // length chars of the result are returned, so length must not exceed the input size.
            val input = data.toCharArray()
            val position = Position2()
            val output = CharArray(input.size)
            position.index = 0
            val pair = CharArray(2)
            while (position.index < input.size) {
                pair[0] = input[position.index]
                pair[1] = input[position.index + 1]
                // sum starts at 58224 and drops by 40503 after each round, giving 58224, then
                // 17721, then -22782, and so on.
                var sum = 58224
                repeat(16) {
                    val right = pair[1]
                    val left = pair[0]
                    val leftMix = (left.code + sum) xor ((left.code shl 4) +
                            (FIRST_MIX_KEY.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    // The round method is looked up once by reflection and cached in
                    // ReflectionCache.methodCache under a fixed key. Later rounds and pairs reuse
                    // it without another loadClass.
                    val charValue = try {
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                    103 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                    35 - TextUtils.indexOf("", "", 0),
                                    Color.green(0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, leftMix, left.code ushr 5,
                                FIRST_ROUND_KEY.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps any exception thrown by the target in
                        // InvocationTargetException. Rethrowing its cause brings up the original
                        // exception, and a Throwable without a cause is rethrown as it is.
                        throw e.cause ?: e
                    }
                    // The right half must be replaced before the second half-round runs, because
                    // rightMix and the second call are computed from this new value.
                    pair[1] = charValue
                    val secondLeft = pair[0]
                    val rightMix = (charValue.code + sum) xor ((charValue.code shl 4) +
                            (SECOND_MIX_KEY.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val secondCharValue = try {
                        // This lookup uses the same cache key as the first half-round. The method
                        // was already stored moments earlier, so this alternate loadClass branch
                        // runs only if that entry is missing.
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = (ReflectionCache.loadClass(
                                    (ViewConfiguration.getTouchSlop() shr 8) + 103,
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                                    ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1)
                                            .toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, secondLeft.code, rightMix, charValue.code ushr 5,
                                SECOND_ROUND_KEY.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = secondCharValue
                    // Order matters here: sum changes only after both halves of the round have
                    // used the current value.
                    sum -= 40503
                }
                // The decoded pair is written at the same offsets it was read from, so output
                // keeps the input's layout.
                output[position.index] = pair[0]
                output[position.index + 1] = pair[1]
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-937935772)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                                ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 1143,
                                35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (24942 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()) as Class<*>
                        // decodeCallName(0, -1, 0) gives a one-character name built from the start
                        // value 114. Its size is 1, so the loop stops before it reads the table.
                        method = type.getMethod(decodeCallName(0, -1, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Any chars past length are dropped from the result.
            return String(output, 0, length)
        }

        /**
         * Builds the name of the reflective method that advances the decoding position.
         */
        private fun decodeCallName(first: Int, second: Int, third: Int): String {
            // Each byte starts from 114 - first * 4 and then adds the negated next table entry.
            // The name has 1 - third * 4 bytes, so third must be zero or negative for the size to
            // be positive.
            var value = 114 - first * 4
            val table = CALL_NAME_TABLE
            var index = second + 4
            val size = 1 - third * 4
            val bytes = ByteArray(size)
            var count = 0
            while (true) {
                bytes[count] = value.toByte()
                count++
                if (count == size) break
                index++
                value += -table[index]
            }
            // Each byte is masked with 0xff before it becomes a char, so negative bytes map to
            // 128..255 and not to negative codes.
            return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
        }

        /**
         * Decodes a bundle key with a sixteen-round block cipher whose rounds run through reflective calls.
         */
        private fun decodeBundleKey(data: IntArray, resultLength: Int): String {
            // Each Int in data packs two chars, one in the high 16 bits and one in the low 16
            // bits, so output holds data.size * 2 chars. One block uses two Ints, so data.size
            // must be even.
            val cipher = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            val keys = BUNDLE_KEY_TABLE
            val transformed = IntArray(keys.size)
            // Every table entry goes through a reflective Int-to-Int method. This first pass only
            // sets keyCount, and the second pass below produces the values copied into subkeys.
            for (i in keys.indices) {
                val intValue = try {
                    var method: Any? = ReflectionCache.methodCache.get(1145060368)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(-16776351 - Color.rgb(0, 0, 0),
                                android.os.Process.getGidForName("") + 36,
                                ((ViewConfiguration.getTouchSlop() shr 8) + 43571).toChar()) as Class<*>
                        // decodeMethodName(0, 0, 0) gives a one-character name from start value
                        // 101, and the table is not read. The other two calls pass first = 1 and
                        // first = 2, which shift that start value down by one and by two.
                        method = type.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, keys[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                transformed[i] = intValue
            }
            val keyCount = transformed.size
            val subkeys = IntArray(keyCount)
            val rawKeys = BUNDLE_KEY_TABLE
            val rawTransformed = IntArray(rawKeys.size)
            for (i in rawKeys.indices) {
                val intValue = try {
                    var method: Any? = ReflectionCache.methodCache.get(1145060368)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.loadClass(
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 866,
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                                ((android.os.Process.myPid() shr 22) + 43571).toChar()) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, rawKeys[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                rawTransformed[i] = intValue
            }
            // keyCount equals the table length, so the copy fills subkeys completely.
            System.arraycopy(rawTransformed, 0, subkeys, 0, keyCount)
            cipher.index = 0
            while (cipher.index < data.size) {
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // swapKeyOrder works in place on the shared subkeys array, both before and after
                // each block. Whatever order it leaves is the order the next block starts from.
                BlockCipher.swapKeyOrder(subkeys)
                for (round in 0 until 16) {
                    // In each of the sixteen rounds, left is XORed with that round's subkey and
                    // passed through BlockCipher.feistel. The reflective call then combines this
                    // with the cipher state, and the halves rotate: the old right becomes left and
                    // the call's result becomes right.
                    cipher.left = cipher.left xor subkeys[round]
                    val mixed = BlockCipher.feistel(cipher.left)
                    val intValue = try {
                        var method: Any? = ReflectionCache.methodCache.get(-416496421)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(1535 - TextUtils.indexOf("", ""),
                                    TextUtils.indexOf("", "", 0) + 35,
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()) as Class<*>
                            method = type.getMethod(decodeMethodName(1, 0, 0), Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = intValue
                }
                // The last round's half swap is undone, and subkeys 16 and 17 are XORed into right
                // and left.
                val previousLeft = cipher.left
                cipher.left = cipher.right
                cipher.right = previousLeft
                cipher.right = cipher.right xor subkeys[16]
                cipher.left = cipher.left xor subkeys[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.swapKeyOrder(subkeys)
                // Block output goes to index * 2 through index * 2 + 3. For blocks not to overlap,
                // the reflective call below must advance index by two: index 0 fills output[0..3],
                // and index 2 fills output[4..7].
                output[cipher.index * 2] = block[0]
                output[cipher.index * 2 + 1] = block[1]
                output[cipher.index * 2 + 2] = block[2]
                output[cipher.index * 2 + 3] = block[3]
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-1097717680)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(Color.green(0) + 1925,
                                TextUtils.getOffsetBefore("", 0) + 36,
                                (KeyEvent.getModifierMetaStateMask().toByte() + 13117).toChar()) as Class<*>
                        method = type.getMethod(decodeMethodName(2, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // resultLength cuts off any trailing chars of the last block, so it must not exceed
            // data.size * 2.
            return String(output, 0, resultLength)
        }

        /**
         * Builds the name of a reflective cipher method.
         */
        private fun decodeMethodName(first: Int, second: Int, third: Int): String {
            // The name has second * 2 + 1 bytes and starts from 101 - first. Later bytes add table
            // entries that follow index 3 - third * 4.
            var index = 3 - third * 4
            val table = METHOD_NAME_TABLE
            val size = second * 2 + 1
            var value = 101 - first
            val bytes = ByteArray(size)
            var count = 0
            while (true) {
                bytes[count] = value.toByte()
                count++
                if (count == size) break
                index++
                value += table[index]
            }
            return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }

    /**
     * onAttach requires the hosting Context to implement this interface. Both callbacks are how
     * results leave this fragment.
     */
    interface VerificationListener {
        fun verificationSuccess(response: AuthResponse)

        fun changeEmailClicked(request: Contact?)
    }

    /**
     * Set in onAttach and never cleared. onChangeEmailRequested uses it with !!, and submitCode
     * uses it with a safe call.
     */
    private var listener: VerificationListener? = null
    /**
     * request and contactEmail come only from the arguments, so they stay null if newInstance was
     * not used.
     */
    private var request: Contact? = null
    private var contactEmail: String? = null
    private lateinit var changeEmailView : TextView
    private lateinit var emailValueView : TextView
    /**
     * email is a format string for String.format, and sentMessage is the text of the success
     * alert. Both are assigned in onViewCreated and throw if read before then.
     */
    lateinit var email : String
    lateinit var sentMessage : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Color.green(0) is 0, so the request key is cut to 11 characters. The cast accepts
            // null when the key is absent.
            request = it.getSerializable(decodeArgumentKey("", Color.green(0) + 11).intern()) as Contact?
            contactEmail = it.getString(decodeArgumentKey("", 17 - TextUtils.indexOf("", "", 0)).intern())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_verify, container, false)
        // The !! throws at once if fragment_verify lacks one of these ids, rather than failing
        // later at the first use.
        changeEmailView = v.findViewById<TextView>(R.id.tvChangeEmail)!!
        emailValueView = v.findViewById<TextView>(R.id.tvEmailValue)!!
        codeInput = v.findViewById<ValidatableEditText>(R.id.etEnterCode)!!
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These strings need the fragment's context, so they are loaded here, after the view
        // exists and before updateMessage formats with email.
        sentMessage = getString(R.string.succesful_code_sent_email)
        email = getString(R.string.verify_contact_email_address)
        changeEmailView.setOnClickListener { p ->
            onChangeEmailRequested()
        }

        // The secondary button submits the code, and the primary button requests a new one.
        secondaryButton?.setOnClickListener { v -> verifyClick() }
        primaryButton?.setOnClickListener { v -> resendCode() }
        updateMessage()
    }

    /**
     * When AppUtils.dispatch returns false for contactEmail, the message shows the request's
     * contact value instead, or an empty string if request is null. Otherwise it shows
     * contactEmail itself.
     */
    private fun updateMessage() {
        if (!(AppUtils.dispatch(arrayOf<Any?>(contactEmail), 966290004, -966290004,
                        System.currentTimeMillis().toInt()) as Boolean)) {
            emailValueView.text = String.format(email, request.let { if (it != null) it.getContactValue() else "" })
        } else {
            emailValueView.text = String.format(email, contactEmail)
        }
    }

    /**
     * Notifies that change email had been requested.
     */
    fun onChangeEmailRequested() {
        //Notify Analytics
        val linkTap = LinkTapEvent(
                ScreenEvent5
                        .Builder()
                        .setLinkLabel(LinkLabel.CHANGE_WITH_CAP_C)
                        .setEmail(getScreenName2().value)
                        .build())

        //Register the insta event thru SessionManager.
        SessionManager.register(linkTap)
        // Throws NullPointerException if onAttach has not yet set listener.
        listener!!.changeEmailClicked(request)

    }

    /**
     * Resend verification code action.
     */
    fun resendCode() {
        val buttonTapEvent = ButtonTapEvent(AnalyticsEvent2
                .Builder()
                .setButtonLabel(ButtonLabel.RESEND_CODE)
                .setEmail(getScreenName2().value)
                .build())

        //Register the insta event thru SessionManager.
        SessionManager.register(buttonTapEvent)
        // Resending reuses the request passed in through the arguments.
        submitEmailChange(request)
    }

    /**
     * Returns without sending anything if request or its identifier is null.
     */
    private fun submitEmailChange(request: Contact?) {
        setLoadingState(false, true)
        if (request == null) return
        val registration = request.getIdentifier() ?: return

        verifyRequest(registration, request.getContactType(), object : ApiClient.ActionCallback{
            // The field is cleared and loses focus before focusWithDelay runs, so the user types
            // the new code into an empty field that takes focus again.
            override fun onSuccess() {
                setLoadingState(false, false)
                AlertUtils.showAlert(activity, sentMessage, AlertUtils.MessageType.SUCCESS, false)

                codeInput.clearFocus()
                codeInput.text?.clear()
                focusWithDelay(codeInput)
            }

            override fun onError(httpRequest: HttpResult?) {
                // send the error to the fatal error handler so the modal dialog can post the
                // failure message on top of the activity
                setLoadingState(false, false)
                // A null result only resets the loading state. No dialog is shown.
                if (httpRequest != null) {
                    ErrorDialogs.show(activity, httpRequest,
                            handler = FatalModalErrorHandler())
                }
            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            context as VerificationListener
        } catch (e: ClassCastException) {
            // The message joins the context's string form with the interface's simple name.
            throw ClassCastException(
                    "$context${VerificationListener::class.java.simpleName}")
        }

    }

    /**
     * Click handler for verification code submission action (Verification).
     */
    fun verifyClick() {
        val buttonTapEvent = ButtonTapEvent(AnalyticsEvent2
                .Builder()
                .setButtonLabel(ButtonLabel.CONTINUE)
                .setEmail(getScreenName2().value)
                .build())

        SessionManager.register(buttonTapEvent)
        // activity!! throws if the fragment is detached. The keyboard is hidden only when
        // secondaryButton exists.
        secondaryButton?.let { AppUtils.hideKeyboard(activity!!, it) }
        // The code is sent only if validate, triggered as a continue-button tap, accepts the
        // input.
        if (codeInput.validate(ValidationTrigger.CONTINUE_BUTTON_TAP)) {
            submitCode(codeInput.text.toString())
        }
    }

    /**
     * Submit the verification code to the server for verification.
     *
     * @param code the verification code to submit.
     */
    private fun submitCode(code: String) {
        // The first argument is true here and false on the resend path. On success the loading
        // state is not reset, and control moves to the listener.
        setLoadingState(true, true)
        request?.getIdentifier()?.let {
            submitCodeRequest(it, code, object : ApiClient.ResultCallback2{

                override fun onSuccess(response: VerificationTokenRequest) {
                    // The response is cast to AuthResponse, and the cast throws ClassCastException
                    // unless the object is one.
                    listener?.verificationSuccess(response as AuthResponse)
                }

                override fun onFailure(httpRequest: HttpResult?) {
                    setLoadingState(true, false)
                    if (httpRequest != null) {
                        // Failures here use DefaultErrorHandler, while resend failures use
                        // FatalModalErrorHandler.
                        ErrorDialogs.show(activity, httpRequest,
                                handler = DefaultErrorHandler())
                    }
                }

            })
        }
    }

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var codeInput: ValidatableEditText

}
