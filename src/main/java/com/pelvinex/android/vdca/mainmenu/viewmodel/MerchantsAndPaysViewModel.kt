/*
 * Runs a card-linking session through the subscription SDK and reports its outcome to observers
 * through loading and errorMessageId. startSession builds an init listener, passes it to
 * SubscriptionFlow.getResult to get the session manager, and then calls release on it. When the
 * SDK returns a signed nonce, the listener sends it with the card id to LoginSubmitter, and the
 * answer arrives in handler. handler's onError opens the SDK's merchants screen with the returned
 * string and the app locale. Two private state objects build the log text through methods found at
 * run time and cached in ReflectionCache, and they keep paired counters that the callbacks update.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.graphics.Color
import android.graphics.ImageFormat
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
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.ck.EncryptPayloadRequest2
import com.pelvinex.android.vdca.app.summary.LoginSubmitter
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFInitResponse
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.SubscriptionFlow
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.SubscriptionInitListener
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.SubscriptionManager
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.VisaShowMerchantsAndPaysRequest
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.VisaSubscriptionCustomResponse
import java.lang.reflect.Method
import javax.inject.Inject

/*
    This is the ViewModel for the Merchants and Pays flow.
*/

class MerchantsAndPaysViewModel @Inject constructor() : ViewModel() {

    /**
     * Every ConsoleLogger call in this class uses this tag, so log lines carry the fully qualified
     * class name.
     */
    private val tag = MerchantsAndPaysViewModel::class.java.name

    /**
     * Only startSession assigns this. handler.onError reads it, so a login error that arrives
     * before startSession has run throws UninitializedPropertyAccessException.
     */
    private lateinit var session: SubscriptionManager
    /**
     * Replaced by a new listener on each startSession call. That new listener captures the
     * instrument of that call.
     */
    private lateinit var sessionCallback: SubscriptionInitListener

    /**
     * This class only ever posts false here. Each end of the flow posts it once: postErrorMessage,
     * handler.onError and handler.onSuccess.
     */
    val loading = SingleLiveEvent<Boolean>()

    /**
     * Holds a string resource id for the UI to show. The only value posted from this class is
     * R.string.technical_error_message.
     */
    val errorMessageId = MutableLiveData<Int>()

    /*
        This method is to start the VisaMerchantsAndPays session.
    */

    fun startSession(instrument: PaymentInstrument) {
        // The listener is an anonymous object, so onInitResponse can read instrument.cardId from
        // the enclosing call and can reach the view model's fields through
        // this@MerchantsAndPaysViewModel.
        sessionCallback = object : SubscriptionInitListener {
            override fun onInitResponse(manager: SubscriptionManager, r: VCFInitResponse) {
                // A one-element array serves as the output parameter of decode. decode writes the
                // finished String into slot 0 on both of its return paths.
                val message = arrayOfNulls<Any>(1)
                InitListenerState.decode(
                    291 - Color.red(0),
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 34,
                    false,
                    38 - Color.alpha(0),
                    "",
                    message
                )
                // The cast to String relies on decode having filled message[0]. If decode throws,
                // nothing is logged and the submission below does not happen.
                ConsoleLogger.logLong(tag, (message[0] as String).intern())
                // The nonce signed by the SDK is wrapped in a request object and sent to
                // LoginSubmitter along with the card's id.
                val req = EncryptPayloadRequest2(r.signedNonce)
                val handler = LoginSubmitter()
                val paymentId = instrument.cardId
                // The local handler is a LoginSubmitter, while the third argument is the view
                // model's callback field. The qualified this@ keeps these two separate.
                handler.submit(paymentId, req, this@MerchantsAndPaysViewModel.handler)
                // Counters wrap modulo 128, so non-negative values stay in 0..127. For example,
                // callState 0 gives callStateMirror 121, and callState 10 gives (10 + 121) % 128 =
                // 3.
                InitListenerState.callStateMirror = (InitListenerState.callState + 121) % 128
            }

            // The SDK reports an init error here. The error's type goes to postErrorMessage, which
            // always clears loading.
            override fun onInitError(manager: SubscriptionManager, e: VCFError) {
                InitListenerState.callState = (InitListenerState.callStateMirror + 53) % 128
                val message = arrayOfNulls<Any>(1)
                InitListenerState.decode(
                    Color.alpha(0) + 290,
                    (ViewConfiguration.getTapTimeout() shr 16) + 7,
                    true,
                    ((Process.getThreadPriority(0) + 20) shr 6) + 37,
                    "",
                    message
                )
                ConsoleLogger.logLong(tag, (message[0] as String).intern())
                // Only the four error types listed in postErrorMessage produce a visible message.
                // Any other type just clears loading.
                postErrorMessage(e.type)
                val next = InitListenerState.callStateMirror + 11
                InitListenerState.callState = next % 128
                if (next % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
            }

            // Success posts nothing to either LiveData field. It only logs and advances the
            // counters, so loading keeps whatever it last held.
            override fun onInitSuccess(manager: SubscriptionManager, m: VisaSubscriptionCustomResponse) {
                InitListenerState.callState = (InitListenerState.callStateMirror + 81) % 128
                // The sign of degrees picks the length argument below: positive gives 46, zero
                // gives 47 and negative gives 48.
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val message = arrayOfNulls<Any>(1)
                InitListenerState.decode(
                    287 - ExpandableListView.getPackedPositionType(0L),
                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 17,
                    false,
                    47 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                    "",
                    message
                )
                ConsoleLogger.logLong(tag, (message[0] as String).intern())
                InitListenerState.callState = (InitListenerState.callStateMirror + 63) % 128
            }

            // Handled the same way as onInitError: log, then let postErrorMessage map e.type and
            // clear loading.
            override fun onInitFailure(manager: SubscriptionManager, e: VCFError) {
                InitListenerState.callStateMirror = (InitListenerState.callState + 5) % 128
                val message = arrayOfNulls<Any>(1)
                InitListenerState.decode(
                    (Process.myTid() shr 22) + 286,
                    ImageFormat.getBitsPerPixel(0) + 10,
                    false,
                    46 - TextUtils.getTrimmedLength(""),
                    "",
                    message
                )
                ConsoleLogger.logLong(tag, (message[0] as String).intern())
                postErrorMessage(e.type)
                val next = InitListenerState.callState + 109
                InitListenerState.callStateMirror = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
        // sessionCallback must already be assigned at this point, because getResult receives it.
        // The returned manager is stored for later use by handler.onError.
        this.session = SubscriptionFlow.getResult(sessionCallback)
        session.release()
    }

    /*
        This method operate on the response of SDK init method and decided to post the related
        error if any.
    */

    fun postErrorMessage(errorType: VCFErrorType?) {
        // The four error types listed here map to the generic technical error string. Every other
        // type, and null, maps to 0.
        val msg = when (errorType) {
            VCFErrorType.DeviceAuthenticationFailed,
            VCFErrorType.DeviceRootDetection,
            VCFErrorType.EmptyEncryptedPayloadForMerchantsAndPays,
            VCFErrorType.EmptyAppId -> {
                R.string.technical_error_message
            }
            else -> {
                0
            }
        }

        // 0 works as a no-message marker, so errorMessageId keeps its previous value for unlisted
        // types. loading is cleared in both cases.
        if (msg != 0) {
            errorMessageId.postValue(msg)
        }
        loading.postValue(false)
    }

    /*
        This callback is passed to LoginSubmitter to receive the result of its call.
    */

    val handler = object : LoginSubmitter.LoginCallback {
        // reason becomes the first argument of the merchants request. The locale is the language
        // and country joined with no separator, so "en" and "US" give "enUS".
        override fun onError(reason: String) {
            LoginCallbackState.callStateMirror = (LoginCallbackState.callState + 1) % 128
            // loading is cleared before the SDK screen is requested. The screen uses the
            // application context from AppBootstrap, not an Activity.
            loading.postValue(false)
            session.showMerchantsAndPays(
                AppBootstrap.getAppContext(),
                VisaShowMerchantsAndPaysRequest(reason, "${LocaleUtils.getAppLocale().language}${LocaleUtils.getAppLocale().country}")
            )

        }

        // After logging, this path posts the technical error message id and clears loading. It
        // does not call the session.
        override fun onSuccess(r: HttpResult) {
            LoginCallbackState.callState = (LoginCallbackState.callStateMirror + 87) % 128
            val message = arrayOfNulls<Any>(1)
            // Asks for a 34-character log message. The third argument becomes the shift used by
            // decode for identical pairs and for an odd final character.
            LoginCallbackState.decode(
                View.MeasureSpec.getSize(0) + 34,
                "",
                (TextUtils.indexOf("", "", 0, 0) + 100).toByte(),
                message
            )
            ConsoleLogger.logLong(tag, (message[0] as String).intern())
            errorMessageId.postValue(R.string.technical_error_message)
            loading.postValue(false)
            LoginCallbackState.callStateMirror = (LoginCallbackState.callState + 119) % 128
        }
    }

    /*
        Holds the counters and the log message decoder used by the login callback.
    */

    private object LoginCallbackState {
        /**
         * Bytes that methodName adds one at a time to build the names of the methods looked up by
         * reflection.
         */
        val methodNameBytes: ByteArray? = byteArrayOf()
        val methodNameSeed = 218
        /**
         * decodeState and decodeStateMirror form a pair of counters. Each update sets one of them
         * from the other plus a constant, modulo 128.
         */
        var decodeState = 0
        var decodeStateMirror = 1
        /**
         * callState and callStateMirror are the counters that handler's callbacks update, in the
         * same paired way.
         */
        var callState = 0
        var callStateMirror = 1
        /**
         * When this is non-null, each character is passed through a method resolved at run time.
         * The result becomes the lookup table for pair decoding.
         */
        var alphabet: CharArray? = charArrayOf()
        /**
         * Passed through the same resolved method as the alphabet. The code of the resulting char
         * is used as the table's row width, key.code, throughout decode.
         */
        var alphabetKey = '\uf4ea'

        /**
         * Decodes length characters two at a time against a table of width key.code. Identical
         * pairs are shifted down by shift. Pairs in the same column use a second resolved lookup,
         * pairs in the same row move one column left, and other pairs swap columns. Every
         * character is finally XORed with 0x359a.
         */
        fun decode(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            // A null encoded string leaves source null. Any later source!! then throws unless
            // length is 0, in which case no character is read.
            val source: CharArray? = if (encoded != null) {
                decodeStateMirror = (decodeState + 109) % 128
                encoded.toCharArray()
            } else {
                null
            }
            // CipherState carries the current index, the two characters and their rows and
            // columns. It is shared with the reflected methods, which receive it as plain Any
            // arguments.
            val state = CipherState()
            var table = alphabet
            if (table != null) {
                decodeStateMirror = (decodeState + 53) % 128
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val converted = try {
                        // Resolved methods are cached in ReflectionCache under an integer id. On a
                        // miss, the class is loaded, the method name is built by methodName, and
                        // the method is stored, so later calls skip both steps.
                        var method = ReflectionCache.methods.get(-1245877677)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                935 - (KeyEvent.getMaxKeyCode() shr 16),
                                TextUtils.indexOf("", '0', 0, 0) + 36,
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                            ) as Class<*>
                            val size = methodNameBytes!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            methodName((-1).toByte(), size, (size - 4).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the callee's exception in InvocationTargetException.
                        // Rethrowing the cause surfaces the real exception to the caller.
                        throw e.cause ?: e
                    }
                    mapped[index] = converted
                }
                table = mapped
            }
            // This uses the same cache id as the alphabet mapping above. Whichever path first
            // fills that id decides the method, and on a cache hit the class-loading arguments
            // below are never evaluated.
            val key = try {
                var method = ReflectionCache.methods.get(-1245877677)
                if (method == null) {
                    val classId = 935 - ExpandableListView.getPackedPositionType(0L)
                    val elapsed = SystemClock.elapsedRealtimeNanos()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val type = ReflectionCache.loadClass(
                        classId,
                        36 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                    ) as Class<*>
                    val size = methodNameBytes!!.size.toByte()
                    val name = arrayOfNulls<Any>(1)
                    methodName((-1).toByte(), size, (size - 4).toByte(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-1245877677, method)
                }
                (method as Method).invoke(null, alphabetKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The output array has exactly length slots. Pairs and the optional final single
            // character each fill their own slots.
            val result = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                val next = decodeStateMirror + 35
                decodeState = next % 128
                if (next % 2 != 0) {
                    pairEnd = length + 5
                    result[pairEnd] = (source!![pairEnd].code shl shift.toInt()).toChar()
                } else {
                    // For an odd length, the last character is handled alone. With length 5,
                    // result[4] = source[4] - shift, and the pairs then cover indices 0-1 and 2-3.
                    pairEnd = length - 1
                    result[pairEnd] = (source!![pairEnd].code - shift).toChar()
                }
            } else {
                // For an even length, the pairs cover the whole input.
                pairEnd = length
            }
            // At least two characters are needed to form a pair. For lengths 0 and 1, only the XOR
            // pass below changes result.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.first = source!![state.index]
                    state.second = source[state.index + 1]
                    // Identical characters cannot be placed by the table rules, so both are
                    // shifted instead. With shift 100, code 200 becomes 100.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The resolved method receives state and the key width repeatedly. Its Int
                        // result is compared with state.secondColumn, and the row and column
                        // fields read below are whatever it left in state.
                        val column = try {
                            var method = ReflectionCache.methods.get(811414467)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    ImageFormat.getBitsPerPixel(0) + 450,
                                    42 - View.getDefaultSize(0, 0),
                                    (21036 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (-first).toByte()
                                val name = arrayOfNulls<Any>(1)
                                methodName(first, second, (second - 1).toByte(), name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methods.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null,
                                state, state, key.code,
                                state, state, key.code,
                                state, state, key.code,
                                state, state, key.code,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same-column case. A second resolved method supplies the first
                        // character's table index, and the second index is computed directly from
                        // state.
                        if (column == state.secondColumn) {
                            decodeStateMirror = (decodeState + 95) % 128
                            val position = try {
                                var method = ReflectionCache.methods.get(-2055731456)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        1534 - TextUtils.lastIndexOf("", '0', 0),
                                        35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                        (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                                    ) as Class<*>
                                    val first: Byte = -1
                                    val second = (first + 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    methodName(first, second, second, name)
                                    method = type.getMethod(
                                        name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, key.code, key.code,
                                    state, state, key.code, key.code,
                                    state, key.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Converts a row and column into a flat table index. With width 5, row
                            // 2 and column 3 give 2 * 5 + 3 = 13.
                            val secondPosition = state.secondRow * key.code + state.secondColumn
                            result[state.index] = table!![position]
                            result[state.index + 1] = table[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            decodeStateMirror = (decodeState + 121) % 128
                            // Same-row case: each column moves one step left and wraps around.
                            // Adding key.code - 1 instead of subtracting 1 keeps the value
                            // non-negative, so with width 5, column 0 becomes 4.
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstPosition = state.firstRow * key.code + state.firstColumn
                            val secondPosition = state.secondRow * key.code + state.secondColumn
                            result[state.index] = table!![firstPosition]
                            result[state.index + 1] = table[secondPosition]
                            decodeState = (decodeStateMirror + 55) % 128
                        } else {
                            // Rectangle case: each character takes the other's column. With width
                            // 5, (1,2) and (3,4) read indices 1 * 5 + 4 = 9 and 3 * 5 + 2 = 17.
                            val firstPosition = state.firstRow * key.code + state.secondColumn
                            val secondPosition = state.secondRow * key.code + state.firstColumn
                            result[state.index] = table!![firstPosition]
                            result[state.index + 1] = table[secondPosition]
                            decodeState = (decodeStateMirror + 123) % 128
                        }
                    }
                    // Moves on to the next pair. pairEnd is even on the paths that reach this
                    // loop, so index never points at an unpaired slot.
                    state.index += 2
                }
            }
            // The XOR pass covers every slot, including the odd final character, after all table
            // and shift steps are done.
            for (index in 0 until length) {
                decodeStateMirror = (decodeState + 103) % 128
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            // The caller reads the result from out[0] and casts it to String.
            out[0] = String(result)
        }

        /**
         * Builds a name of count * 4 + 1 bytes. It starts from a value derived from seed and, for
         * each later byte, adds methodNameBytes entries beginning at offset + 5. The bytes are
         * read as ISO-8859-1, so each byte becomes exactly one character.
         */
        private fun methodName(offset: Byte, seed: Byte, count: Byte, out: Array<Any?>) {
            var value = 111 - seed * 2
            val last = count * 4
            val bytes = methodNameBytes
            var position = offset + 4
            val result = ByteArray(last + 1)
            var index = -1
            // With a null byte array, the start value is raised by last. The loop then throws on
            // bytes!! unless last is 0.
            if (bytes == null) {
                value += last
            }
            while (true) {
                index++
                position++
                result[index] = value.toByte()
                // Stops once the final slot is written, so no table byte is read for it. With
                // count 0, a single byte is written and the table is never read.
                if (index == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += bytes!![position]
            }
        }
    }

    /*
        Holds the counters and the log message decoder used by the SDK init listener.
    */

    private object InitListenerState {
        /**
         * The byte table used by this object's methodName when it builds reflected method names.
         */
        val methodNameBytes: ByteArray? = byteArrayOf()
        val methodNameSeed = 89
        var decodeState = 0
        var decodeStateMirror = 1
        /**
         * Counters updated by the init listener's callbacks, each one set from the other plus a
         * constant, modulo 128.
         */
        var callState = 0
        var callStateMirror = 1
        /**
         * Passed as the second int argument to the resolved per-character conversion method.
         */
        var decodeKey = -109630897

        /**
         * For each input character, adds base, passes the result through a resolved method
         * together with decodeKey, then calls a second resolved method with state. Afterwards the
         * result can be rotated left by rotation and then reversed.
         */
        fun decode(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            // An empty encoded string returns an empty result at once, so length, rotation and
            // reverse are ignored for it.
            if (encoded == "") { out[0] = ""; return }
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself. It ends only because the method
            // invoked with state below advances the index.
            while (state.index < length) {
                decodeStateMirror = (decodeState + 99) % 128
                state.current = source!![state.index]
                // The base offset is added before conversion. For example, base 290 and character
                // code 10 give 300.
                result[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val current = result[position]
                val key = decodeKey
                val converted = try {
                    var method = ReflectionCache.methods.get(191352537)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getTouchSlop() shr 8),
                            35 - View.MeasureSpec.getSize(0),
                            (27146 - Color.alpha(0)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        methodName(first.toInt(), second.toInt(), second, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(191352537, method)
                    }
                    (method as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = converted
                // This resolved call takes state in two argument slots. The loop depends on it to
                // move state.index forward.
                try {
                    var method = ReflectionCache.methods.get(-939326053)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                            (Color.argb(0, 0, 0, 0) + 27146).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(first.toInt(), second.toInt(), (second - 1).toByte(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation. For length 5 and rotation 2, "abcde" becomes "cdeab". A
            // rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                decodeState = (decodeStateMirror + 85) % 128
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, result, 0, length - state.offset)
            }
            // Reversal reads result from the end. As in the first loop, the index only advances
            // through the resolved call with the same cache id.
            if (reverse) {
                decodeStateMirror = (decodeState + 101) % 128
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methods.get(-939326053)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 1855,
                                MotionEvent.axisFromString("") + 36,
                                (27145 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            methodName(first.toInt(), second.toInt(), (second - 1).toByte(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed copy replaces result, so out receives the reversed text.
                result = reversed
            }
            out[0] = String(result)
        }

        /**
         * Writes 1 - count * 3 bytes, so count must be 0 or less. The first byte comes from seed,
         * and each later byte adds the next methodNameBytes entry, starting at offset * 3 + 4.
         */
        private fun methodName(offset: Int, seed: Int, count: Byte, out: Array<Any?>) {
            val bytes = methodNameBytes
            var position = offset * 3 + 4
            val scaled = count * 3
            var value = seed * 2 + 104
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            // A null table moves the start value and position forward. Reading bytes!! then throws
            // unless only one byte is written.
            if (bytes == null) {
                index = 0
                value = position + value
                position++
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                // With count 0, only a single byte derived from seed is written, and
                // methodNameBytes is never read.
                if (index == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val next = bytes!![position]
                index++
                value += next
                position++
            }
        }
    }
}
