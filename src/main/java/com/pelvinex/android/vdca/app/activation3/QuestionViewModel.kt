/*
 * Drives a card activation screen: it keeps three user inputs, looks up a message for each with
 * SoftKeyboardUtils.findFirstNonBlank against a lazily built list, and recomputes allEmpty after
 * every change, which also calls the onComplete listener. Typed text for the first field is
 * cleaned in onTextChanged and, once ten characters are present, verified through VerifyCardApi on
 * viewModelScope. loadQuestions saves the first two inputs to CredentialStore, requests
 * authentication questions and posts a Bundle with all three inputs and the response. Results
 * reach the UI only as SingleEventLiveData events sent with postValue. Both network paths retry an
 * HTTP 401 while attempts remain and SessionCheck reports a valid session, and the companion
 * builds strings at run time through cached reflected static methods.
 */
package com.pelvinex.android.vdca.app.activation3

import android.app.Application
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.cipher.MixState
import com.pelvinex.android.vdca.app.cipher.ShiftState
import com.pelvinex.android.vdca.app.io.CredentialStore
import com.pelvinex.android.vdca.app.io.AuthenticationQuestionApi
import com.pelvinex.android.vdca.app.io.SessionCheck
import com.pelvinex.android.vdca.app.io.VerifyCardApi
import com.pelvinex.android.vdca.app.ht.SingleEventLiveData
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mepfeatureuibase.AppViewModel
import com.pelvinex.mepfeatureuibase.SoftKeyboardUtils
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionResponse
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.launch

/**
 * Takes its four services from the constructor; the Application goes to AppViewModel and is read
 * back by setting() for string resources.
 */
class QuestionViewModel(
    private val repository: CredentialStore,
    private val cardService: SessionCheck,
    private val dataSource: VerifyCardApi,
    private val authService: AuthenticationQuestionApi,
    application: Application
) : AppViewModel(application) {

    /**
     * One-shot UI events: firstResultLive carries the first field's message or its verification
     * error, secondResultLive and thirdResultLive the second and third field's messages,
     * bundleLive the arguments built by loadQuestions, and errorLive messages not tied to a field.
     */
    val firstResultLive = SingleEventLiveData<String>()
    val secondResultLive = SingleEventLiveData<String>()
    val thirdResultLive = SingleEventLiveData<String>()
    val bundleLive = SingleEventLiveData<Bundle>()
    val errorLive = SingleEventLiveData<String>()

    /**
     * resultText, firstResult and secondResult hold the messages for the first, second and third
     * input, and errorText the verification outcome; null means not yet known, which checkAllEmpty
     * treats as not empty.
     */
    private var firstResult: String? = null
    private var secondResult: String? = null
    private var resultText: String? = null
    private var errorText: String? = null
    /**
     * Inputs are written only through the setters below, so each change also refreshes its message
     * and allEmpty.
     */
    var firstInput: String = ""
        private set
    var secondInput: String = ""
        private set
    var thirdInput: String = ""
        private set
    /**
     * True only when resultText, firstResult, secondResult and errorText all equal the empty
     * string; errorText becomes empty only after a successful verification.
     */
    var allEmpty = false
        private set
    /**
     * Retries left after a 401, shared by loadQuestions and submitAnswer and never reset here:
     * starting at 2, the retry tests allow at most two retries in total across both paths for the
     * life of the view model.
     */
    private var attemptCount = 2
    val loadingLive = SingleEventLiveData<Boolean>()
    /**
     * Called at the end of every checkAllEmpty and by submitAll; a no-op until setOnComplete
     * replaces it.
     */
    private var onComplete: () -> Unit = {}

    /**
     * Search lists for findFirstNonBlank: fourStringTransformer serves the first input,
     * questionType the second and questionsList the third; each is built on first use and then
     * kept.
     */
    private val fourStringTransformer: List<StringTransformer> by lazy {
        readFirstInput()
    }

    private val questionsList: List<StringTransformer> by lazy {
        readCardService()
    }

    private val questionType: List<StringTransformer> by lazy {
        readQuestionTypes()
    }

    private fun readFirstInput(): List<StringTransformer> {
        return emptyList()
    }

    private fun readCardService(): List<StringTransformer> {
        return emptyList()
    }

    private fun readQuestionTypes(): List<StringTransformer> {
        return emptyList()
    }

    /**
     * Message parts for verification errors: firstTitle is posted on its own for
     * HttpResult.Loading, secondTitle is put in front of the error text for other failures.
     */
    private val firstTitle: String by lazy {
        readFirstTitle()
    }

    private val secondTitle: String by lazy {
        readSecondTitle()
    }


    private fun readFirstTitle(): String {
        return ""
    }

    private fun readSecondTitle(): String {
        return ""
    }

    /**
     * Stores the text, looks up its message in fourStringTransformer and then refreshes allEmpty,
     * which fires onComplete.
     */
    fun setFirstInput(input: String) {
        firstInput = input
        resultText = SoftKeyboardUtils.findFirstNonBlank(
            fourStringTransformer,
            input
        )
        checkAllEmpty()
    }

    /**
     * Returns firstInput with every occurrence of a decoded string removed; loadQuestions calls it
     * for the saved value, the request and the bundle, and cuts the request value to twelve
     * characters with substring(0, 12), which needs at least twelve.
     */
    private fun normalizedFirstInput(): String {
        val length = PointF.length(0.0f, 0.0f)
        return firstInput.replace(
            decodeShifted(
                34 - MotionEvent.axisFromString(""),
                1 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                true,
                1 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                ""
            ).intern(),
            ""
        )
    }

    /**
     * Same pattern for the second input: the message goes to firstResult and comes from
     * questionType.
     */
    fun setSecondInput(input: String) {
        secondInput = input
        firstResult = SoftKeyboardUtils.findFirstNonBlank(
            questionType,
            input
        )
        checkAllEmpty()
    }

    /**
     * Third input: the message goes to secondResult and comes from questionsList.
     */
    fun setThirdInput(input: String) {
        thirdInput = input
        secondResult = SoftKeyboardUtils.findFirstNonBlank(
            questionsList,
            input
        )
        checkAllEmpty()
    }

    /**
     * Recomputes the flag from all four messages and notifies the listener on every call, whether
     * or not the flag changed.
     */
    private fun checkAllEmpty() {
        allEmpty = firstResult == "" &&
                resultText == "" &&
                errorText == "" && secondResult == ""
        onComplete()
    }

    /**
     * Handles each change of the first field: a decoded string is removed case-sensitively
     * (ignoreCase is false), and the cleaned length then decides whether to verify.
     */
    fun onTextChanged(s: CharSequence?, count: Int) {
        var input = s.toString()
        input = input.replace(
            decodeShifted(
                35 - TextUtils.indexOf("", "", 0, 0),
                1 - KeyEvent.getDeadChar(0, 0),
                true,
                1 - View.MeasureSpec.getMode(0),
                ""
            ).intern(),
            "",
            false
        )
        // Under ten characters any earlier verification is dropped: errorText returns to null, so
        // later checkAllEmpty calls report false until a new success, and the field message is
        // cleared; allEmpty itself is not recomputed here.
        if (input.length < 10) {
            errorText = null
            firstResultLive.postValue(null)
            return
        }
        // From ten characters on, verification runs when the length is exactly ten or count is
        // below eleven: 12 cleaned characters with count 3 verify, 12 with count 12 do not.
        // submitAnswer sends only the first ten.
        if (input.length == 10 || count < 11) {
            submitAnswer(input)
        }
    }

    /**
     * Keeps a single listener; a second call replaces the first.
     */
    fun setOnComplete(listener: () -> Unit) {
        onComplete = listener
    }

    /**
     * Unless emptyData is true, recomputes the second input's message from the stored text, posts
     * it and refreshes allEmpty; with emptyData true nothing happens at all.
     */
    fun publishSecondResult(emptyData: Boolean) {
        if (!emptyData) {
            firstResult = SoftKeyboardUtils.findFirstNonBlank(
                questionType,
                secondInput
            )
            secondResultLive.postValue(firstResult)
            checkAllEmpty()
        }
    }

    /**
     * Same for the third input, posting to thirdResultLive.
     */
    fun publishThirdResult(emptyData: Boolean) {
        if (!emptyData) {
            secondResult = SoftKeyboardUtils.findFirstNonBlank(
                questionsList,
                thirdInput
            )
            thirdResultLive.postValue(secondResult)
            checkAllEmpty()
        }
    }

    /**
     * Same for the first input; here the posted value can also be the verification error.
     */
    fun publishFirstResult(emptyData: Boolean) {
        if (!emptyData) {
            resultText = SoftKeyboardUtils.findFirstNonBlank(
                fourStringTransformer,
                firstInput
            )
            // A null or empty errorText both count as no error, so the lookup message is shown;
            // otherwise the error wins over it.
            firstResultLive.postValue(if (errorText.isNullOrEmpty()) resultText else errorText)
            checkAllEmpty()
        }
    }

    /**
     * Posts loading true at once; the event dispatch at the end of this method does not wait for
     * the coroutine, so it follows every call, retries included.
     */
    fun loadQuestions() {
        loadingLive.postValue(true)
        viewModelScope.launch {
            // Saved before the request and whatever its result, so each retry saves the same
            // values again.
            repository.saveCredentials(normalizedFirstInput(), secondInput)
            val questionResponse = authService.authenticationQuestion(normalizedFirstInput().substring(0, 12))
            // Three outcomes: success builds the bundle, an ErrorResult is sorted by error kind,
            // and any other result is only logged.
            if (questionResponse is ApiResult.SuccessResult) {
                // The cast assumes a successful body is always an AuthenticationQuestionResponse;
                // any other type throws inside the coroutine.
                val response = questionResponse.body as AuthenticationQuestionResponse
                // the card goes to the identity check with its questions, also where the issuer asks none (the
                // activation sends it, and the questions alone left it empty)
                val length = PointF.length(0.0f, 0.0f)
                // Each key is a decoded string, or the matching string resource when that decodes
                // to empty; the values are the normalized first input and the raw second and third
                // inputs.
                val data = bundleOf(
                    decodeMixed(
                        "",
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1027355640,
                        "",
                        (Color.rgb(0, 0, 0) + 16777216).toChar(),
                        ""
                    ).intern().ifEmpty { setting(R.string.card_activation_arg_card_number) } to normalizedFirstInput(),
                    decodeMixed(
                        "",
                        1823345486 - TextUtils.lastIndexOf("", '0'),
                        "",
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                        ""
                    ).intern().ifEmpty { setting(R.string.card_activation_arg_expiry) } to secondInput,
                    decodeMixed(
                        "",
                        401146710 - Color.blue(0),
                        "",
                        ((ViewConfiguration.getEdgeSlop() shr 16) + 13957).toChar(),
                        ""
                    ).intern().ifEmpty { setting(R.string.card_activation_arg_security_code) } to thirdInput
                )
                // The whole response is stored as Serializable under a questions key chosen the
                // same way.
                data.putSerializable(
                    decodeMixed(
                        "",
                        TextUtils.getCapsMode("", 0, 0) + 130235791,
                        "",
                        (TextUtils.indexOf("", '0') + 1).toChar(),
                        ""
                    ).intern().ifEmpty { setting(R.string.card_activation_arg_questions) },
                    response
                )
                bundleLive.postValue(data)
            } else if (questionResponse !is ApiResult.ErrorResult) {
                HttpLogger.log(
                    decodeMixed(
                        "",
                        KeyEvent.getModifierMetaStateMask().toByte() - 1520163127,
                        "",
                        (-1 - MotionEvent.axisFromString("")).toChar(),
                        ""
                    ).intern()
                )
            } else {
                val error = questionResponse.error
                // Loading shows firstTitle and any error kind other than Failure shows the bridge
                // message; only a Failure reaches the 401 checks.
                if (error is HttpResult.Loading) {
                    errorLive.postValue(firstTitle)
                } else if (error !is HttpResult.Failure) {
                    errorLive.postValue(CardActivationFeatureBridge.errorMessage(questionResponse.error))
                } else if ((questionResponse.error as HttpResult.Failure).code != 401 || attemptCount <= 0) {
                    errorLive.postValue(CardActivationFeatureBridge.errorMessage(questionResponse.error))
                } else if (cardService.isSessionValid()) {
                    // The session was renewed: retry with one attempt less
                    attemptCount -= 1
                    // Runs the whole method again in a new coroutine: loading is posted true
                    // again, the credentials are saved again and another event dispatch follows.
                    loadQuestions()
                } else {
                    errorLive.postValue(CardActivationFeatureBridge.errorMessage(questionResponse.error))
                }
            }
            loadingLive.postValue(false)
        }
        // Six-slot argument array for CardActivationFeatureBridge.dispatch: three decoded strings,
        // then null, 8 and null; the slots and the numeric arguments are interpreted by dispatch.
        val eventArgs = arrayOfNulls<Any>(6)
        eventArgs[0] = decodeShifted(
            111 - Drawable.resolveOpacity(0, 0),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1,
            true,
            TextUtils.indexOf("", "") + 10,
            ""
        ).intern()
        eventArgs[1] = decodeShifted(
            ExpandableListView.getPackedPositionForGroup(0).sign + 107,
            TextUtils.lastIndexOf("", '0') + 5,
            true,
            AndroidCharacter.getMirror('0').code - 40,
            ""
        ).intern()
        eventArgs[2] = decodeShifted(
            95 - Color.blue(0),
            12 - ExpandableListView.getPackedPositionChild(0L),
            false,
            18 - (ViewConfiguration.getPressedStateDuration() shr 16),
            ""
        ).intern()
        eventArgs[3] = null
        eventArgs[4] = 8
        eventArgs[5] = null
        CardActivationFeatureBridge.dispatch(eventArgs, 1025845408, -1025845408, 8)
    }

    /**
     * Reads a string resource through the application context; used as the fallback bundle keys.
     */
    private fun setting(id: Int): String = getApplication<Application>().getString(id)

    /**
     * Restores the first and second inputs from CredentialStore, skipping empty stored values so
     * the current input is kept, then notifies once more; with both restored the listener runs
     * three times.
     */
    fun submitAll() {
        val storedFirstInput = repository.getUsername()
        if (storedFirstInput.isNotEmpty()) {
            setFirstInput(storedFirstInput)
        }
        val storedSecondInput = repository.getPassword()
        if (storedSecondInput.isNotEmpty()) {
            setSecondInput(storedSecondInput)
        }
        onComplete()
    }

    /**
     * Callers pass at least ten characters, as onTextChanged checks the length first; retries
     * reuse the same text.
     */
    private fun submitAnswer(input: String) {
        viewModelScope.launch {
            val result = dataSource.verifyCard(
                input.substring(0, 10)
            )
            // A success or status result counts as verified: errorText becomes empty, which
            // allEmpty requires, and the field message is cleared.
            if (result is ApiResult.SuccessResult || result is ApiResult.StatusResult) {
                firstResultLive.postValue(null)
                errorText = ""
                checkAllEmpty()
            } else if (result is ApiResult.ErrorResult) {
                when (result.error) {
                    is HttpResult.Loading -> {
                        // Loading sends firstTitle to errorLive rather than to the field, and
                        // errorText keeps it, so allEmpty stays false.
                        errorText = firstTitle
                        errorLive.postValue(errorText!!)
                    }
                    is HttpResult.Failure -> {
                        // secondTitle is joined directly to the bridge message here, while the
                        // branch below puts a space between them; the field shows the error before
                        // any retry starts.
                        errorText = secondTitle + CardActivationFeatureBridge.errorMessage(result.error)
                        firstResultLive.postValue(errorText)
                        if ((result.error as HttpResult.Failure).code == 401 && attemptCount > 0) {
                            // The session was renewed: retry with one attempt less
                            if (cardService.isSessionValid()) {
                                attemptCount -= 1
                                // Retries with the same text in a new coroutine; with an invalid
                                // session nothing more happens and the posted error stays.
                                submitAnswer(input)
                            }
                        }
                    }
                    else -> {
                        errorText = secondTitle + " " + CardActivationFeatureBridge.errorMessage(result.error)
                        firstResultLive.postValue(errorText)
                    }
                }
                // Refreshed for every error kind; results that are neither success, status nor
                // error leave errorText and allEmpty unchanged.
                checkAllEmpty()
            }
        }
    }

    /**
     * Holds key values and the helpers that turn encoded text into the strings used above; none of
     * it reads instance state.
     */
    companion object {
        private val keyBytes: ByteArray = byteArrayOf()
        private const val keyOffset: Int = 195
        private const val shiftKey: Int = -109630734
        private val questionKeyBytes: ByteArray = byteArrayOf()
        private const val questionXorSeed: Long = -4401602456711640011L
        private const val questionMixKey: Int = 1565764991
        private const val questionMixChar: Char = '\u4c35'
        /**
         * The primitive int class, so getMethod matches parameters declared as int rather than
         * Integer.
         */
        private val intType: Class<*> = Int::class.javaPrimitiveType!!

        // Resolves a static method once, keeps it in the shared cache and invokes it;
        // a failure is rethrown as its cause when there is one.
        private fun invokeCached(
            cacheKey: Int,
            owner: () -> Any?,
            name: () -> String,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            // The cache key alone selects the method: owner and name run only on a miss, so call
            // sites with the same key, such as the two in decodeShifted, share one Method.
            try {
                var method: Any? = ReflectionCache.methods.get(cacheKey)
                if (method == null) {
                    method = (owner() as Class<*>).getMethod(name(), *parameterTypes)
                    ReflectionCache.methods.put(cacheKey, method)
                }
                // invoke with a null receiver only works for static methods.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps the target's exception in InvocationTargetException; rethrowing
                // its cause surfaces the original exception.
                throw e.cause ?: e
            }
        }

        // Decodes a string by shifting each character, then rotating and optionally reversing the result.
        private fun decodeShifted(shift: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            // Only an empty encoded text returns early; after that, length and not encoded's size
            // sets how many characters are read, so encoded must hold at least length of them.
            if (encoded == "") return ""
            val source = encoded?.toCharArray()
            val state = ShiftState()
            var chars = CharArray(length)
            state.index = 0
            // This loop never increments state.index itself; it ends only because the second
            // reflected call, which gets the state twice, advances it.
            while (state.index < length) {
                state.current = source!![state.index]
                // Each character is first shifted by adding shift to its code, then replaced by
                // the Char that a reflected (int, int) method returns for it and shiftKey.
                chars[state.index] = (shift + state.current.code).toChar()
                val position = state.index
                val current = chars[position]
                chars[position] = invokeCached(
                    191352537,
                    {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        ReflectionCache.loadClass(
                            elapsedCpuTime.sign + 1854,
                            KeyEvent.getDeadChar(0, 0) + 35,
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 27146).toChar()
                        )
                    },
                    {
                        val first = (keyOffset and 5).toByte()
                        val second = (first - 1).toByte()
                        methodName(first.toInt(), second.toInt(), second.toInt())
                    },
                    arrayOf(intType, intType),
                    current.code,
                    shiftKey
                ) as Char
                invokeCached(
                    -939326053,
                    {
                        ReflectionCache.loadClass(
                            1855 - ExpandableListView.getPackedPositionType(0L),
                            KeyEvent.getDeadChar(0, 0) + 35,
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar()
                        )
                    },
                    { methodName(0, 0, 0) },
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    state,
                    state
                )
            }
            // Moves the first rotation characters to the end: with length 5 and rotation 2,
            // "abcde" becomes "cdeab"; rotation must not exceed length.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }
            // Writes back to front into a new array, with the same reflected call again being the
            // only thing that advances state.index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    invokeCached(
                        -939326053,
                        {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            ReflectionCache.loadClass(
                                1854 - packedPositionForChild.sign,
                                elapsedRealtimeNanos.sign + 34,
                                (elapsedRealtime.sign + 27145).toChar()
                            )
                        },
                        { methodName(0, 0, 0) },
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        state,
                        state
                    )
                }
                chars = reversed
            }
            return String(chars)
        }

        // Decodes a string by mixing it with a key row and a substitution table.
        private fun decodeMixed(keyText: String?, seed: Int, tableText: String?, mask: Char, encoded: String?): String {
            // keyText and tableText must be non-null because of the !! below, and need at least
            // one and three characters for the writes to keys[0] and mixTable[2].
            if (encoded == "") return ""
            val source = encoded?.toCharArray()
            val table = tableText?.toCharArray()
            val keyChars = keyText?.toCharArray()
            val state = MixState()
            val keyLength = keyChars!!.size
            val keys = CharArray(keyLength)
            val tableLength = table!!.size
            val mixTable = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keys, 0, keyLength)
            System.arraycopy(table, 0, mixTable, 0, tableLength)
            // Only the first key character is masked, and only the third table character is offset
            // by seed's low sixteen bits, as seed.toChar() truncates.
            keys[0] = (keys[0].code xor mask.code).toChar()
            mixTable[2] = (mixTable[2].code + seed.toChar().code).toChar()
            val outLength = source!!.size
            val out = CharArray(outLength)
            state.index = 0
            while (state.index < outLength) {
                // Per output character, two reflected calls on the state give the table index and
                // key index, a third feeds the state a key-based row value and a table character,
                // and a fourth computes the new table entry.
                val tableIndex = invokeCached(
                    -134573372,
                    {
                        ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 1891,
                            TextUtils.indexOf("", "", 0) + 35,
                            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 633).toChar()
                        )
                    },
                    {
                        val first = questionKeyBytes[2]
                        questionMethodName(0, first.toInt(), (first - 2).toByte().toInt())
                    },
                    arrayOf<Class<*>>(Any::class.java),
                    state
                ) as Int
                val keyIndex = invokeCached(
                    1197667147,
                    {
                        ReflectionCache.loadClass(
                            311 - TextUtils.indexOf("", '0', 0),
                            Process.getGidForName("") + 35,
                            (27612 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        )
                    },
                    { questionMethodName(0, 0, 0) },
                    arrayOf<Class<*>>(Any::class.java),
                    state
                ) as Int
                // Keys are read at index % 4, so four key characters are needed once the output
                // has four or more characters.
                val rowValue = keys[state.index % 4].code * 32718
                val rowChar = mixTable[tableIndex]
                invokeCached(
                    326162110,
                    {
                        val defaultSize = 1108 - View.getDefaultSize(0, 0)
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        ReflectionCache.loadClass(
                            defaultSize,
                            36 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                            (42735 - packedPositionForGroup.sign).toChar()
                        )
                    },
                    { questionMethodName(0, 1, 0) },
                    arrayOf(Any::class.java, intType, intType),
                    state,
                    rowValue,
                    rowChar.code
                )
                val keyValue = keys[keyIndex].code * 32718
                val keyChar = mixTable[tableIndex]
                mixTable[keyIndex] = invokeCached(
                    115901644,
                    {
                        ReflectionCache.loadClass(
                            103 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            View.MeasureSpec.getMode(0).toChar()
                        )
                    },
                    { "" },
                    arrayOf(intType, intType),
                    keyValue,
                    keyChar.code
                ) as Char
                // The value the state received replaces the key at keyIndex, so each character
                // changes the keys used for the next.
                keys[keyIndex] = state.value
                val position = state.index
                val encodedChar = source[state.index]
                // The output character is the updated key XORed with the encoded character and
                // with three constants, each first XORed with the same 64-bit mask; toChar keeps
                // only the low sixteen bits.
                val mixed = (keys[keyIndex].code xor encodedChar.code).toLong() xor
                        (questionXorSeed xor 0xc2ea5de2e5374c35uL.toLong())
                out[position] = ((questionMixKey.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor
                        mixed xor
                        (questionMixChar.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong())
                    .toInt().toChar()
                // Unlike decodeShifted, this loop advances the index itself.
                state.index++
            }
            return String(out)
        }

        // Builds a method name from the key bytes for decodeShifted.
        private fun methodName(base: Int, size: Int, start: Int): String {
            // Builds size * 4 + 1 bytes: the first is 106 - base * 2 and each next one subtracts a
            // key byte read from start * 4 + 4 onward. With size 0 it returns one byte and reads
            // no key byte.
            val key = keyBytes
            val length = size * 4 + 1
            var index = start * 4 + 4
            var value = 106 - base * 2
            val out = ByteArray(length)
            var position = 0
            if (key == null) {
                index++
                value += -length
            }
            while (true) {
                out[position] = value.toByte()
                if (++position == length) {
                    return bytesToString(out)
                }
                val step = key[index]
                index++
                value += -step
            }
        }

        // Builds a method name from the key bytes for decodeMixed.
        private fun questionMethodName(base: Int, shift: Int, start: Int): String {
            // Builds 1 - base * 4 bytes, so base must be zero or below; the first is 119 - shift
            // and each later one subtracts the next key byte, read from 4 - start * 4 on. With
            // base 0 it returns one byte and reads no key byte.
            var value = 119 - shift
            val length = 1 - base * 4
            val key = questionKeyBytes
            var index = 4 - start * 4
            val out = ByteArray(length)
            var step: Int
            var position: Int
            if (key == null) {
                step = length
                position = 0
            } else {
                position = 1
                out[0] = value.toByte()
                if (position == length) {
                    return bytesToString(out)
                }
                step = key[index].toInt()
            }
            while (true) {
                index++
                value += -step
                out[position++] = value.toByte()
                if (position == length) {
                    break
                }
                step = key[index].toInt()
            }
            return bytesToString(out)
        }

        // Maps each byte to the character with the same low eight bits.
        private fun bytesToString(bytes: ByteArray): String =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
    }


}
