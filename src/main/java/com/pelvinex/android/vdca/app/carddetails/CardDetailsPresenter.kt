/*
 * Drives a card-details display flow and reports every outcome to the view passed to the
 * constructor. dismiss logs the action, then creates a session handler wired to eventObserver and
 * refreshes it on the IO dispatcher. When the session starts, the observer stores the
 * VICInitResponse's signedNonce as cardId, initialises ServiceLocator and notifies the view on the
 * main thread; a failed session is mapped to an error response instead. loadCardDetails either
 * reports an empty encrypted payload straight to the view, or registers the callback and opens the
 * spinner activity with the stored cardId. Because cardId is only assigned when a session starts,
 * that branch depends on the session having started first. The companion's private decoders
 * rebuild the label texts used in log calls at run time, from constant keys and helper methods
 * found by reflection and cached in ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.app.carddetails

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.carddata.CardProvider
import com.pelvinex.android.vdca.app.callbacks.ListenerHolder as CardDetailsCallbacks
import com.pelvinex.android.vdca.app.callbacks.CardFeatureListener as CardDetailsListener
import com.pelvinex.android.vdca.app.cipher.BlockCipherState
import com.pelvinex.android.vdca.app.cipher.KeyStreamState
import com.pelvinex.android.vdca.app.cipher.LongCipherState
import com.pelvinex.android.vdca.app.cipher.MaskCipherState
import com.pelvinex.android.vdca.app.logging2.DebugLogger
import com.pelvinex.android.vdca.app.interaction.InteractionLogger
import com.pelvinex.android.vdca.app.logging.EventLogger
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.VICError as SessionError
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.payload3.ServiceLocator
import com.pelvinex.mobileEnablement.displayCardFeatureui.CardDetailsView as CardDetailsPresenterContract
import com.pelvinex.mobileEnablement.displayCardFeatureui.CardDetailsPresenter as CardDetailsPresenterView
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsResponse as CardDetailsResult
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCInitResponse as CardSession
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsRequest
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2 as DisplayCardError
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.view.VDCBaseSpinnerActivity
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the contract whose methods the flow calls; results never return to the caller and
 * always go out through getPresenter, which hands back the constructor's view.
 */
class CardDetailsPresenter(private val cardDetailsView: CardDetailsPresenterView) : CardDetailsPresenterContract {
    /**
     * Assigned once in the init block and handed to SdkFacade.createHandler in dismiss, so session
     * callbacks come back into this presenter.
     */
    private val eventObserver: SessionObserver
    /**
     * Read once at construction; supplies the trace id, the session id for EventLogger and the
     * payment config and account repository used by syncSession.
     */
    private val session: SessionManager = SdkFacade.handler
    /**
     * Built with the session's trace id; it creates the error responses for the empty-payload case
     * and for ended sessions.
     */
    private val cardProvider: CardProvider = CardProvider(
        session.traceId()
    )
    /**
     * Records user actions (loading and dismissing) together with this presenter instance.
     */
    private val interactor: InteractionLogger =
        InteractionLogger()
    /**
     * Set only in onSessionStarted from signedNonce; reading it in loadCardDetails before any
     * session has started throws UninitializedPropertyAccessException.
     */
    private lateinit var cardId: String
    /**
     * Replaced on every dismiss call with a fresh handler bound to eventObserver; the refresh
     * coroutine uses the value assigned just before it is launched.
     */
    private lateinit var cardData: SessionSource

    // Registered before the spinner screen opens; forwards its outcome to the view.
    private val callback: CardDetailsListener = object : CardDetailsListener {

        // Error outcome reported by the spinner screen: it is logged with its type's description
        // and code, then passed to the view through the same onCardModelLoaded method used for the
        // empty-payload error.
        override fun onModelUpdated(cardDetailsResponse: DisplayCardError) {
            DebugLogger.debug("" + cardDetailsResponse)
            // The argument order is label, label, description, label, code, label; each label
            // comes from decodeBlock, whose second argument sets how many decoded characters are
            // kept.
            EventLogger.logError(
                decodeBlock("", ExpandableListView.getPackedPositionChild(0L) + 15).intern(),
                decodeBlock("", Color.alpha(0) + 17).intern(),
                cardDetailsResponse.type.description,
                decodeBlock("", 8 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(),
                cardDetailsResponse.type.code,
                decodeBlock("", 27 - (ViewConfiguration.getWindowTouchSlop() shr 8)).intern()
            )
            getPresenter().onCardModelLoaded(this@CardDetailsPresenter, cardDetailsResponse)
        }

        // Success outcome from the spinner screen: an event is logged with three decoded labels,
        // then the result goes to the view's onCardDetailsLoaded.
        override fun onFeatureChanged(cardDetailsResponse: CardDetailsResult) {
            EventLogger.logEvent(
                decodeBlock("", (Process.myPid() shr 22) + 14).intern(),
                decodeBlock("", 18 - SystemClock.uptimeMillis().compareTo(0L)).intern(),
                decodeBlock("", 27 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern()
            )

            getPresenter().onCardDetailsLoaded(this@CardDetailsPresenter, cardDetailsResponse)
        }
    }

    /**
     * Starts the card details flow.
     * @param context The caller activity context
     * @param cardDetailsRequest Request object with the card details
     */
    override fun loadCardDetails(
        context: Context,
        cardDetailsRequest: VDCCardDetailsRequest
    ) {
        // The load action is logged before the payload is checked, so both branches below record
        // it.
        interactor.log(
            this@CardDetailsPresenter,
            decodeShuffled(
                "", TextUtils.indexOf("", "") + 1196001223, "",
                (64882 - View.resolveSizeAndState(0, 0, 0)).toChar(), ""
            ).intern()
        )

        // With an empty encrypted payload no spinner screen is opened; the error is built and
        // delivered to the view synchronously, on the caller's thread.
        if (cardDetailsRequest.encPayload.isEmpty()) {
            // Only the sign of this value matters: the nested if maps it to -1, 0 or 1 and then
            // subtracts 1, so a positive friction yields char 0 as decodeShuffled's seed mask.
            val scrollFriction = ViewConfiguration.getScrollFriction()
            DebugLogger.debug(
                decodeShuffled(
                    "", Process.getGidForName("") - 1527919824, "",
                    ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar(), ""
                ).intern()
            )
            // The error response carries the type whose description and code are logged below and
            // then sent to the view.
            val cardDetailsResponse: DisplayCardError =
                cardProvider.buildErrorResponse(DisplayCardErrorCode.EmptyEncryptedPayloadForCardDetails)
            // These three values are used only as sign inputs (-1, 0 or 1) in the argument
            // expressions of the logError call below.
            val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val minVolume = AudioTrack.getMinVolume()
            val maxVolume = AudioTrack.getMaxVolume()
            // Same argument layout as the logError call in onModelUpdated, so both error paths
            // produce entries of the same shape.
            EventLogger.logError(
                decodeShuffled(
                    "", ViewConfiguration.getTouchSlop() shr 8, "",
                    ((Process.myTid() shr 22) + 8875).toChar(), ""
                ).intern(),
                decodeShuffled(
                    "", 376117292 - (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1), "",
                    (KeyEvent.keyCodeFromString("") + 12946).toChar(), ""
                ).intern(),
                cardDetailsResponse.type.description,
                decodeShuffled(
                    "", 158626818 - KeyEvent.normalizeMetaState(0), "",
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(), ""
                ).intern(),
                cardDetailsResponse.type.code,
                decodeShuffled(
                    "", ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1741631052, "",
                    ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4600).toChar(), ""
                ).intern()
            )
            // Uses the same view method as the spinner's error path, so the view handles both
            // error sources alike.
            getPresenter().onCardModelLoaded(this@CardDetailsPresenter, cardDetailsResponse)
        } else {
            // The callback is registered before the activity starts so that it is already in place
            // when the spinner screen reports its outcome.
            CardDetailsCallbacks.setListener(callback)

            // cardId must already hold the signedNonce from a started session; see the lateinit
            // property above.
            VDCBaseSpinnerActivity.start(context, cardDetailsRequest, cardId)
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so session, cardProvider,
     * interactor and callback already exist when this observer is created and assigned.
     */
    init {
        eventObserver = object : SessionObserver {

            // The VICInitResponse parameter, despite its name errorData, supplies the signedNonce
            // that becomes both cardId and the value wrapped in the CardSession sent to the view.
            override fun onSessionStarted(cardData: SessionSource, errorData: VICInitResponse) {
                // Each callback starts a new coroutine on the Main dispatcher, so the logging,
                // state change and view call below happen on the main thread whatever thread the
                // session reports on.
                CoroutineScope(Dispatchers.Main).launch {
                    EventLogger.logEvent(
                        decodeMasked("", intArrayOf(), true).intern(),
                        decodeMasked("", intArrayOf(), true).intern(),
                        decodeMasked("", intArrayOf(), true).intern()
                    )
                    // Stored before syncSession and the view call, so any loadCardDetails
                    // triggered by the view's reaction already sees the new cardId.
                    this@CardDetailsPresenter.cardId = errorData.signedNonce
                    syncSession()
                    // The view learns that the session started through onCardDetailsError, which
                    // receives a CardSession built from the same signedNonce.
                    getPresenter().onCardDetailsError(this@CardDetailsPresenter, CardSession(errorData.signedNonce))
                }
            }

            // Failure path: cardProvider turns the session error into a response, the error type
            // and response are logged with a decoded label, and the view receives the response
            // through onCardModelError.
            override fun onSessionEnded(cardData: SessionSource, personalizationData: SessionError) {
                CoroutineScope(Dispatchers.Main).launch {
                    val errorResponse = cardProvider.mapSessionError(personalizationData)
                    EventLogger.logSessionError(
                        personalizationData.errorType, errorResponse,
                        decodeLong("", 42786 - MotionEvent.axisFromString("")).intern()
                    )
                    getPresenter().onCardModelError(this@CardDetailsPresenter, errorResponse)
                }
            }
        }
    }

    /**
     * Starts a new session: the action is logged, EventLogger is given the current session id, and
     * a fresh handler is created and refreshed; results arrive later through eventObserver.
     */
    override fun dismiss() {
        interactor.log(
            this@CardDetailsPresenter,
            decodeShuffled(
                "", ViewConfiguration.getKeyRepeatTimeout() shr 16, "",
                (-16777216 - Color.rgb(0, 0, 0)).toChar(), ""
            ).intern()
        )
        // Set before the handler is created so that log entries written by the session callbacks
        // carry this session id.
        EventLogger.setSessionId(session.sessionId())
        cardData = SdkFacade.createHandler(eventObserver)
        // The refresh runs on the IO dispatcher; its outcome returns through the observer, which
        // switches back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            cardData.refreshSession()
        }
    }

    /**
     * The only route by which outcomes reach the view; every callback and error path calls it.
     */
    override fun getPresenter(): CardDetailsPresenterView = cardDetailsView

    /**
     * Called only from onSessionStarted; builds a payment config with the flag set to true and
     * initialises ServiceLocator with it and the session's account repository.
     */
    private fun syncSession() {
        ServiceLocator.init(session.createPaymentConfig(true), session.accountRepository)
    }

    /**
     * Key material for the four decoders; each nullable name key feeds the matching method-name
     * builder, which uses a fallback starting value when its key is null.
     */
    companion object {
        /**
         * Masked with 7 in decodeShuffled: 33 and 7 is 1, and 1 minus 1 is 0, giving the arguments
         * (1, 0, 0) for the third helper's name.
         */
        private const val NAME_SEED = 33
        /**
         * The three SHUFFLE keys are each XORed with SHUFFLE_MASK in the last step of
         * decodeShuffled; the int and char keys are also cut to their low bits before being
         * combined.
         */
        private const val SHUFFLE_LONG_KEY = -4401602456711640011L
        private const val SHUFFLE_INT_KEY = -449360843
        private const val SHUFFLE_CHAR_KEY = '\u0ec7'
        private val SHUFFLE_MASK = 0xc2ea5de2e5374c35uL.toLong()
        private val presenterNameKey: ByteArray? = byteArrayOf()

        /**
         * The two mix keys are XORed with BLOCK_MASK and cut to a char inside each round of
         * decodeBlock; the two round keys are passed to the round helper unchanged.
         */
        private const val BLOCK_MIX_KEY_1 = '\uc24b'
        private const val BLOCK_ROUND_KEY_1 = '\ub00e'
        private const val BLOCK_MIX_KEY_2 = '\u32ed'
        private const val BLOCK_ROUND_KEY_2 = '\ue7a9'
        private const val BLOCK_MASK = 0xd8f775ed9f111d2L
        private val blockNameKey: ByteArray? = byteArrayOf()

        /**
         * Masked in decodeMasked: 75 and 7 is 3 (minus 3 is 0), and 75 and 5 is 1 (minus 1 is 0),
         * giving the arguments (3, 0, 0) and (1, 0, 0) for two helper names.
         */
        private const val MASKED_NAME_SEED = 75
        /**
         * When not null, every character is first passed through a reflected helper; decodeMasked
         * then copies its slice from the result.
         */
        private val maskedAlphabet: CharArray? = charArrayOf()
        private val maskedNameKey: ByteArray? = byteArrayOf()

        /**
         * XORed with LONG_MASK and then with each value produced in decodeLong's first pass.
         */
        private const val LONG_KEY = 3219432177580594360L
        private const val LONG_MASK = 0x9c04dede05516d4L
        private val longNameKey: ByteArray? = byteArrayOf()

        // Decodes a hidden string with a key stream built from the seed and table texts.
        private fun decodeShuffled(seed: String, seedShift: Int, table: String, seedMask: Char, text: String): String {
            // Empty text returns at once, before any reflected helper is looked up or any key is
            // touched.
            if (text == "") return ""
            val source = text.toCharArray()
            val tableSource = table.toCharArray()
            val seedSource = seed.toCharArray()
            val state = KeyStreamState()
            val seedChars = CharArray(seedSource.size)
            val tableChars = CharArray(tableSource.size)
            // Working copies of the seed and table; both are changed in place while the loop runs.
            System.arraycopy(seedSource, 0, seedChars, 0, seedSource.size)
            System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
            // Requires a seed of at least one character and a table of at least three; the first
            // seed character is XORed with seedMask and the third table character is shifted by
            // seedShift.
            seedChars[0] = (seedChars[0].code xor seedMask.code).toChar()
            tableChars[2] = (tableChars[2].code + seedShift).toChar()
            val result = CharArray(source.size)
            // The index lives in the state object, which is passed to the reflected helpers, so
            // they work on the current position.
            state.index = 0
            while (state.index < source.size) {
                val firstIndex = try {
                    // Each call site resolves its helper once under a fixed cache key and reuses
                    // it on later characters and later decodes.
                    var method = ClassResolver.methodCache.get(-134573372)
                    if (method == null) {
                        val owner = ClassResolver.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1891,
                            Process.getGidForName("") + 36,
                            ((Process.myTid() shr 22) + 633).toChar()
                        ) as Class<*>
                        // A one-argument helper that receives the state and returns an Int, used
                        // below as an index into the table.
                        method = owner.getMethod(shuffleMethodName(0, 0, 0), Any::class.java)
                        ClassResolver.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause lets the helper's own exception reach the caller.
                    throw e.cause ?: e
                }
                // The second index selects the seed and table entries that this step overwrites.
                val secondIndex = try {
                    var method = ClassResolver.methodCache.get(1197667147)
                    if (method == null) {
                        val owner = ClassResolver.loadClass(
                            312 - View.MeasureSpec.getSize(0),
                            34 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (Color.red(0) + 27612).toChar()
                        ) as Class<*>
                        method = owner.getMethod(shuffleMethodName(2, 0, 0), Any::class.java)
                        ClassResolver.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses seedChars[index % 4], so the seed needs at least four characters once the
                // text is longer than that; for example, at index 5 a seed char of code 2 gives 2
                // × 32718 = 65436.
                val scrambled = seedChars[state.index % 4].code * 32718
                val tableChar = tableChars[firstIndex]
                // The return value of this three-argument helper is discarded, so its effect can
                // only come through the state object, whose keyChar is read a few steps below.
                try {
                    var method = ClassResolver.methodCache.get(326162110)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ClassResolver.loadClass(
                            1108 - TextUtils.indexOf("", ""),
                            Color.alpha(0) + 35,
                            (42736 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val first = (NAME_SEED and 7).toByte()
                        val second = (first - 1).toByte()
                        method = owner.getMethod(
                            shuffleMethodName(first, second.toInt(), second.toInt()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, scrambled, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixed = seedChars[secondIndex].code * 32718
                val mixedTableChar = tableChars[firstIndex]
                // This helper combines the mixed seed value with a table character and returns the
                // replacement for the table slot at secondIndex.
                val replacement = try {
                    var method = ClassResolver.methodCache.get(115901644)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ClassResolver.loadClass(
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 103,
                            TextUtils.getCapsMode("", 0, 0) + 35,
                            TextUtils.getCapsMode("", 0, 0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, mixed, mixedTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both the table and the seed are updated at secondIndex, so each output character
                // depends on the steps before it.
                tableChars[secondIndex] = replacement
                seedChars[secondIndex] = state.keyChar
                // The output is the updated seed character XOR the source character XOR three
                // masked constant terms; converting to Int and then to Char keeps only the low 16
                // bits.
                result[state.index] = ((seedChars[secondIndex].code xor source[state.index].code).toLong() xor
                        (SHUFFLE_LONG_KEY xor SHUFFLE_MASK) xor
                        (SHUFFLE_INT_KEY.toLong() xor SHUFFLE_MASK).toInt().toLong() xor
                        (SHUFFLE_CHAR_KEY.code.toLong() xor SHUFFLE_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        // Builds the reflective method name used by decodeShuffled.
        private fun shuffleMethodName(first: Byte, second: Int, third: Int): String {
            // With third = 0 the byte array has length 1 and last is 0, so the loop returns on its
            // first pass and the key is never read; this holds for both calls, (0, 0, 0) and (1,
            // 0, 0).
            val key = presenterNameKey
            val offset = third * 3
            var value = first + 117
            var position = second * 2 + 4
            val bytes = ByteArray(1 - offset)
            val last = 0 - offset
            // With a null key the first byte is computed from position instead of from value
            // alone; longer names cannot be built on this path because the loop reads the key.
            if (key == null) {
                value = -value + position
                position++
            }
            var index = 0
            // Each byte is written before the end check, and every later byte is the previous
            // value minus the key byte at the next position.
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has as many
                    // characters as the array has bytes.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                value = -key!![position] + value
                position++
            }
        }

        // Decodes a hidden string two characters at a time in 16 rounds.
        private fun decodeBlock(text: String, length: Int): String {
            // Characters are handled in pairs, so the text must have an even length; an odd length
            // makes source[index + 1] go out of bounds.
            val source = text.toCharArray()
            val state = BlockCipherState()
            val result = CharArray(source.size)
            state.index = 0
            val block = CharArray(2)
            while (state.index < source.size) {
                block[0] = source[state.index]
                block[1] = source[state.index + 1]
                // sum starts at 58224 and drops by 40503 in each of 16 rounds: 17721 after round
                // one, then -22782, so later rounds use negative sums.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // For example, left = 65 gives (65 + sum) XOR (1040 + masked key), and
                    // leftShift = 65 ushr 5 = 2; the helper combines these with the right half and
                    // the round key.
                    val leftMix = (left.code + sum) xor ((left.code shl 4) + (BLOCK_MIX_KEY_1.code.toLong() xor BLOCK_MASK).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val roundKey = BLOCK_ROUND_KEY_1
                    val newRight = try {
                        var method = ClassResolver.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ClassResolver.loadClass(
                                103 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>).getMethod(
                                "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, roundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The right half is replaced first and its new value feeds the left half's
                    // update, so the two updates must stay in this order.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + sum) xor ((newRight.code shl 4) + (BLOCK_MIX_KEY_2.code.toLong() xor BLOCK_MASK).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val secondRoundKey = BLOCK_ROUND_KEY_2
                    val newLeft = try {
                        var method = ClassResolver.methodCache.get(-1116243548)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = (ClassResolver.loadClass(
                                103 - Color.red(0),
                                35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>).getMethod(
                                "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }
                // The block's final pair goes to the same two positions it was read from.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                // The loop never changes state.index itself, so progress to the next pair depends
                // on this helper, which receives the state in both argument slots.
                try {
                    var method = ClassResolver.methodCache.get(-937935772)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ClassResolver.loadClass(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1142,
                            SystemClock.uptimeMillis().compareTo(0L) + 34,
                            (24942 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(blockMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are returned, so length must not exceed the decoded
            // text length.
            return String(result, 0, length)
        }

        // Builds the reflective method name used by decodeBlock.
        private fun blockMethodName(first: Byte, second: Short, third: Int): String {
            // For the call with (0, 0, 0): last is 0, so the array holds one byte; index and
            // position are each incremented once before the write, and the key is never read.
            var value = 114 - third * 4
            val key = blockNameKey
            var position = 3 - first * 3
            val last = second * 2
            val bytes = ByteArray(last + 1)
            var index = -1
            if (key == null) {
                value = position + last
            }
            while (true) {
                index++
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Later bytes add the key byte at the running position to the previous value.
                value = key!![position] + value
            }
        }

        // Rebuilds a hidden string from a slice of the shared alphabet: unmask, rotate, reverse and shift.
        private fun decodeMasked(text: String?, layout: IntArray, reverse: Boolean): String {
            // layout must hold four ints, read as start, length, shift and rotation; the slice
            // [start, start + length) must fit inside the alphabet.
            if (text == "") return ""
            val bytes = text?.toByteArray(charset(""))
            val state = MaskCipherState()
            val start = layout[0]
            val length = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            var alphabet = maskedAlphabet
            // Each alphabet character is passed through a one-argument helper; when the alphabet
            // is null, the arraycopy below reads from null.
            if (alphabet != null) {
                val decoded = CharArray(alphabet.size)
                for (position in alphabet.indices) {
                    val encoded = alphabet[position]
                    decoded[position] = try {
                        var method = ClassResolver.methodCache.get(-1806255874)
                        if (method == null) {
                            val owner = ClassResolver.loadClass(
                                1819 - TextUtils.indexOf("", '0', 0),
                                35 - TextUtils.getCapsMode("", 0, 0),
                                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                            ) as Class<*>
                            val first = (MASKED_NAME_SEED and 7).toByte()
                            val second = (first - 3).toByte()
                            method = owner.getMethod(
                                maskedMethodName(first.toInt(), second.toShort(), second),
                                Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                alphabet = decoded
            }
            var chars = CharArray(length)
            System.arraycopy(alphabet, start, chars, 0, length)
            // The text's bytes act as per-position flags: a byte equal to 1 sends the character
            // through one helper and any other value through the other; both helpers also receive
            // the previous output character, starting from code 0.
            if (bytes != null) {
                val unmasked = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    if (bytes[state.index].toInt() == 1) {
                        val position = state.index
                        val current = chars[state.index]
                        unmasked[position] = try {
                            var method = ClassResolver.methodCache.get(189005489)
                            if (method == null) {
                                val owner = ClassResolver.loadClass(
                                    1385 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    41 - ImageFormat.getBitsPerPixel(0),
                                    (28911 - Drawable.resolveOpacity(0, 0)).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    maskedMethodName(0, 0, 0),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ClassResolver.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        unmasked[position] = try {
                            var method = ClassResolver.methodCache.get(1076509170)
                            if (method == null) {
                                val owner = ClassResolver.loadClass(
                                    1386 - (ViewConfiguration.getScrollBarSize() shr 8),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 42,
                                    (28911 - TextUtils.indexOf("", "")).toChar()
                                ) as Class<*>
                                val first = (MASKED_NAME_SEED and 5).toByte()
                                val second = (first - 1).toByte()
                                method = owner.getMethod(
                                    maskedMethodName(first.toInt(), second.toShort(), second),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ClassResolver.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Chains each position to the one before it, so every character's result
                    // depends on all the earlier ones.
                    previous = unmasked[state.index]
                    // As in decodeBlock, the loop does not advance state.index itself; this helper
                    // receives the state and must move it forward.
                    try {
                        var method = ClassResolver.methodCache.get(1378882838)
                        if (method == null) {
                            val owner = ClassResolver.loadClass(
                                Color.red(0) + 1317,
                                (KeyEvent.getMaxKeyCode() shr 16) + 34,
                                (Process.getGidForName("") + 1).toChar()
                            ) as Class<*>
                            // The name's arguments come from the key's size: first is the size and
                            // second is the size minus 4, which becomes the byte count in
                            // maskedMethodName.
                            val first = maskedNameKey!!.size.toByte()
                            val second = (first - 4).toByte()
                            method = owner.getMethod(
                                maskedMethodName(first.toInt(), second.toShort(), second),
                                Any::class.java, Any::class.java
                            )
                            ClassResolver.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = unmasked
            }
            // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes "cdeab",
            // since copy[0..2) goes to the end and copy[2..5) goes to the front.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Applied after the rotation; swapping these two steps would give a different string.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // Subtracts layout[2], which is the same value as shift, from each character; for
            // example, a shift of 3 turns 'd' into 'a'.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = (chars[state.index].code - layout[2]).toChar()
                    state.index++
                }
            }
            return String(chars)
        }

        // Builds the reflective method name used by decodeMasked.
        private fun maskedMethodName(first: Int, second: Short, third: Byte): String {
            // Byte count is second × 3 + 1, so second = 0 gives a one-byte name and the loop
            // returns before the key is read.
            val size = second * 3 + 1
            var position = 3 - third * 4
            var value = first + 69
            val key = maskedNameKey
            val bytes = ByteArray(size)
            if (key == null) {
                value = position + size
            }
            var index = 0
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                position++
                if (next == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte adds the key byte at the advanced position to the previous
                // value.
                value += key!![position]
                index = next
            }
        }

        // Decodes a hidden string through a per-character long key stream.
        private fun decodeLong(text: String, seed: Int): String {
            val source = text.toCharArray()
            val state = LongCipherState()
            // The seed is stored on the state before the first helper call, so the helpers can
            // read it.
            state.seed = seed
            val length = source.size
            val values = LongArray(length)
            state.index = 0
            // First pass: each character is turned into a Long by a helper that receives the
            // character code and the state, and the result is masked with the two long keys.
            while (state.index < source.size) {
                val position = state.index
                val current = source[state.index]
                val value = try {
                    var method = ClassResolver.methodCache.get(-1316029800)
                    if (method == null) {
                        val owner = ClassResolver.loadClass(
                            311 - TextUtils.lastIndexOf("", '0', 0),
                            33 - TextUtils.indexOf("", '0', 0, 0),
                            (27612 - TextUtils.getCapsMode("", 0, 0)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            longMethodName(0, 0, 0),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = value xor (LONG_KEY xor LONG_MASK)
                // The loop body never increments state.index; advancing relies on this helper,
                // which receives the state twice.
                try {
                    var method = ClassResolver.methodCache.get(-1786619497)
                    if (method == null) {
                        val owner = ClassResolver.loadClass(
                            1854 - TextUtils.lastIndexOf("", '0'),
                            34 - TextUtils.indexOf("", '0', 0),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 27146).toChar()
                        ) as Class<*>
                        // Both passes use the same helper under the same cache key, so whichever
                        // pass runs first resolves it and the other reuses it.
                        method = owner.getMethod(longMethodName(0, 1, 0), Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            // Reset to 0 so the second pass starts again from the first stored value.
            state.index = 0
            while (state.index < source.size) {
                // Only the low 16 bits of each value survive the Int and Char conversion.
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ClassResolver.methodCache.get(-1786619497)
                    if (method == null) {
                        val owner = ClassResolver.loadClass(
                            1854 - ImageFormat.getBitsPerPixel(0),
                            MotionEvent.axisFromString("") + 36,
                            (27146 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(longMethodName(0, 1, 0), Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // Builds the reflective method name used by decodeLong.
        private fun longMethodName(first: Byte, second: Byte, third: Byte): String {
            val key = longNameKey
            // third = 0 gives a one-byte array with last = 0, so the loop returns before reading
            // the key; the second argument lowers the start value by 3 per unit, so (0, 1, 0) and
            // (0, 0, 0) produce different names.
            val doubled = third * 2
            var position = 3 - first * 2
            var value = 105 - second * 3
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            // With a null key the start value also adds the starting position; any later bytes add
            // the key byte at each advanced position.
            if (key == null) {
                value = position + value
            }
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                index++
                value += key!![position]
            }
        }
    }
}
