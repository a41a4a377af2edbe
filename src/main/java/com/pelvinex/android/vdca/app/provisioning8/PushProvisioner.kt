/*
 * Wraps the Google Pay TapAndPay client for push provisioning: tokenizing a card, selecting a
 * token, reading the active wallet id, the token list and the stable hardware id, and creating a
 * wallet. Brand-dependent values and failure reasons go through the static dispatch, whose
 * selector reduces to seed plus offset, so each caller picks a branch by the pair of constants it
 * passes. Messages and reflective method names come from decode and decodeName, which share
 * ReflectionCache.methodCache keyed by integer. Asynchronous results arrive through Task
 * listeners. These forward to companion handlers that report to listeners, callbacks, the weakly
 * held provisioning flow or a PendingIntentLauncher.
 */
package com.pelvinex.android.vdca.app.provisioning8

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tapandpay.issuer.PaymentCredentialsGenerator
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.google.android.gms.tasks.Task
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlin.coroutines.suspendCoroutine

class PushProvisioner(context: Context) {

    companion object {
        /**
         * Byte increments that decodeName adds after it writes its first output byte. When this is
         * null, decodeName moves its start position and adds last to its starting value.
         */
        private var encodedNameBytes: ByteArray? = byteArrayOf()
        /**
         * Passed as the second argument to the per-character method that decode resolves
         * reflectively.
         */
        private var hashSeed = -109630853

        /**
         * Routes a call by the selector computed from [seed], [offset] and [salt]:
         * 1 maps a failure code to a provisioning failure reason, 2 maps a card brand to its
         * token service provider and any other value requests the selection of a token.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, seed: Int, offset: Int, salt: Int): Any? {
            val notSalt = salt.inv()
            // Checked bit by bit, this expression equals seed + offset for every salt, so the salt
            // never changes the branch. For example, 642061193 + -642061192 = 1, 1460301172 +
            // -1460301170 = 2, and -525691316 + 525691316 = 0, which falls to else.
            val selector = seed * -159 + offset * -159 + (seed.inv() or offset) * 160 +
                    ((notSalt or seed).inv() or (seed or offset).inv()) * -160 +
                    (seed or (offset.inv() or notSalt).inv()) * 160
            return when (selector) {
                1 -> {
                    // args[0] is not read in this branch. A null reason can match neither decoded
                    // string, because decode never returns null, so it yields
                    // SDK_PUSH_GOOGLE_PAN_FAIL.
                    val reason = args[1] as String?
                    if (reason == decode(
                            ViewConfiguration.getScrollFriction().compareTo(0f) + 214,
                            TextUtils.indexOf("", '0', 0, 0) + 5,
                            false,
                            5 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            ""
                        ).intern()
                    ) {
                        PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_FAIL
                    } else if (reason == decode(
                            214 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            4 - KeyEvent.getDeadChar(0, 0),
                            true,
                            TextUtils.indexOf("", "") + 4,
                            ""
                        ).intern()
                    ) {
                        PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_BOTH_FAIL
                    } else {
                        PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_PAN_FAIL
                    }
                }
                2 -> {
                    // The when covers exactly the three brands, so a new brand has to be added
                    // here and in networkIdOf. Note that JCB gives 13 here but 11 in networkIdOf.
                    val cardBrand = args[1] as PushProvisioningModels.CardBrand
                    when (cardBrand) {
                        PushProvisioningModels.CardBrand.VISA -> 4
                        PushProvisioningModels.CardBrand.MASTER_CARD -> 3
                        PushProvisioningModels.CardBrand.JCB -> 13
                    }
                }
                else -> {
                    // The arguments must come in the order that requestSelectToken builds them. A
                    // shorter array or a wrong type throws before any client call is made.
                    val provisioner = args[0] as PushProvisioner
                    val activity = args[1] as Activity
                    val tsp = args[2] as String
                    val cardBrand = args[3] as PushProvisioningModels.CardBrand
                    val requestCode = (args[4] as Number).toInt()
                    // The token service provider comes from the recursive call with selector 2,
                    // using the same brand.
                    provisioner.tapAndPayClient.requestSelectToken(
                        activity,
                        tsp,
                        dispatch(
                            arrayOf<Any?>(provisioner, cardBrand),
                            1460301172,
                            -1460301170,
                            System.identityHashCode(provisioner)
                        ) as Int,
                        requestCode
                    )
                    // Returns null because the only caller, requestSelectToken, ignores the
                    // result.
                    null
                }
            }
        }

        private fun onActiveWalletIdComplete(
            listener: TokenDataListener,
            provisioner: PushProvisioner,
            task: Task<String>
        ) {
            // On success, a non-blank id reports WalletExists. A null or blank id reports
            // RetrievalError with a decoded message.
            if (task.isSuccessful) {
                val walletId = task.result
                val statusResult = if (!walletId.isNullOrBlank()) {
                    WalletState.WalletExists(walletId)
                } else {
                    WalletState.RetrievalError(
                        decode(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 231,
                            13 - TextUtils.indexOf("", "", 0, 0),
                            false,
                            TextUtils.indexOf("", "", 0) + 62,
                            ""
                        ).intern()
                    )
                }
                listener.onPayloadReceived(statusResult)
            } else {
                // The failure must carry an ApiException, because its status code is mapped
                // through toStatusResult. Any other exception type makes the cast throw inside the
                // listener.
                listener.onPayloadReceived(
                    provisioner.toStatusResult((task.exception as ApiException).statusCode)
                )
            }
        }

        private fun onTokenListComplete(
            callback: TokenListCallback,
            task: Task<List<TokenInfo>>
        ) {
            if (task.isSuccessful) {
                callback.onTokensLoaded(task.result)
            } else {
                // Only the exception text is logged; the callback receives no detail about the
                // failure.
                HttpLogger.log(task.exception.toString())
                callback.onFailure()
            }
        }

        private fun deliverResult(listener: (Any?) -> Unit, result: Any?) {
            // The launcher is taken as a plain function, so the untyped task result goes straight
            // to PendingIntentLauncher.invoke, which performs the cast.
            listener(result)
        }

        private fun onPushTokenizeFailure(
            provisioner: PushProvisioner,
            tsp: String?,
            activity: Activity,
            e: Exception
        ) {
            HttpLogger.log("$e")
            // The flow is reported only while the weak reference still holds it. The tsp serves as
            // the reason string for the selector 1 branch. The activity is finished either way.
            WeakRefHolder.getRef().get()?.let { flow ->
                flow.onProvisionComplete(
                    ErrorCode.WalletProvisioningInconclusive, null,
                    dispatch(
                        arrayOf<Any?>(provisioner, tsp),
                        642061193,
                        -642061192,
                        System.identityHashCode(provisioner)
                    ) as PushProvisioningModels.EventType
                )
            }
            activity.finish()
        }

        /**
         * Decodes an obfuscated string: shifts each char by [offset], mixes it through a
         * reflectively resolved method, then optionally rotates by [rotation] and reverses it.
         */
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            // Only an empty encoded string returns early. For any other input, length must not
            // exceed the string's size, or indexing chars throws.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = DecodeState()
            var out = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself. The second reflective call receives
            // the shared state and has to advance the index, or the loop does not end.
            while (state.index < length) {
                state.currentChar = chars!![state.index]
                // Each char is shifted by offset first. The cached method is then called with that
                // code and hashSeed, and its Char result replaces the char.
                out[state.index] = (offset + state.currentChar.code).toChar()
                val position = state.index
                out[position] = invokeCached(
                    191352537,
                    {
                        (ReflectionCache.loadClass(
                            1855 - (Process.myTid() shr 22),
                            35 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (27146 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                        ) as Class<*>).getMethod(
                            decodeName(0, 1, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    },
                    out[position].code,
                    hashSeed
                ) as Char
                invokeCached(
                    -939326053,
                    {
                        (ReflectionCache.loadClass(
                            1855 - TextUtils.indexOf("", "", 0, 0),
                            View.combineMeasuredStates(0, 0) + 35,
                            (27147 - AudioTrack.getMaxVolume().compareTo(0f)).toChar()
                        ) as Class<*>).getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    },
                    state,
                    state
                )
            }
            // This is a left rotation by rotation places. For example, "abcde" rotated by 2:
            // copy[0..2) "ab" goes to the end and copy[2..5) "cde" to the front, giving "cdeab".
            // The rotation must not exceed length, or arraycopy throws.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(out, 0, copy, 0, length)
                System.arraycopy(copy, 0, out, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, out, 0, length - state.rotation)
            }
            // Reversal runs after rotation. As in the first loop, the index advances only through
            // the reflective call on state.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = out[length - state.index - 1]
                    invokeCached(
                        -939326053,
                        {
                            (ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1856,
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar()
                            ) as Class<*>).getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        },
                        state,
                        state
                    )
                }
                out = reversed
            }
            return String(out)
        }

        // Resolves a static method once, caches it under [key] and invokes it, unwrapping the cause of failures
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // On a cache miss, lookup runs once and the Method is stored. Later calls with the
                // same key reuse it without running their own lookup, even when their lookup
                // arguments are written differently.
                var method: Any? = ReflectionCache.methodCache[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methodCache[key] = method
                }
                // The receiver is null, so every cached method must be static.
                return (method as Method).invoke(null, *args)
            } catch (t: Throwable) {
                // Method.invoke wraps any exception the target throws, so rethrowing the cause
                // surfaces the original. A Throwable without a cause, such as a failed lookup, is
                // rethrown as it is.
                throw t.cause ?: t
            }
        }

        // Builds a method name from the encoded name bytes
        private fun decodeName(start: Int, seed: Byte, size: Byte): String {
            // out holds 1 - 3*size bytes, and the loop returns once i reaches -3*size. With size
            // 0, as in every call here, it writes only value = 106 - 2*seed and returns without
            // reading data. Seed 1 gives 104 and seed 0 gives 106.
            var position = 4 - start * 4
            val scaledSize = size * 3
            var value = 106 - seed * 2
            val data = encodedNameBytes
            val out = ByteArray(1 - scaledSize)
            val last = 0 - scaledSize
            var i = 0
            if (data == null) {
                position++
                value += last
            }
            while (true) {
                out[i] = value.toByte()
                if (i == last) {
                    // Each byte is widened as unsigned, so negative bytes become chars 128 to 255
                    // rather than negative codes.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                i++
                value += data!![position]
                position++
            }
        }
    }

    /**
     * Bound to the context given at construction. Every instance method and companion handler goes
     * through this client.
     */
    private val tapAndPayClient: TapAndPayClient = TapAndPay.getClient(context)

    // Status codes mapped to the messages reported for them
    private val errorMessages = mapOf(
        8 to decode(
            View.MeasureSpec.getSize(0) + 232,
            32 - Color.green(0),
            false,
            View.combineMeasuredStates(0, 0) + 43,
            ""
        ).intern(),
        15005 to decode(
            TextUtils.indexOf("", "") + 231,
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 48,
            true,
            72 - Color.green(0),
            ""
        ).intern(),
        15009 to decode(
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 231,
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 51,
            true,
            Process.getElapsedCpuTime().compareTo(0L) + 97,
            ""
        ).intern(),
        15 to decode(
            TextUtils.indexOf("", "", 0) + 233,
            MotionEvent.axisFromString("") + 16,
            false,
            ExpandableListView.getPackedPositionChild(0L) + 30,
            ""
        ).intern()
    )

    /**
     * Asks Google Pay to let the user select the token identified by [tsp].
     */
    fun requestSelectToken(
        activity: Activity,
        tsp: String,
        cardBrand: PushProvisioningModels.CardBrand,
        requestCode: Int
    ) {
        // The salt is the request code, which has no effect on the selector. Seed + offset = 0
        // sends the call to the else branch, which reads this array by position.
        dispatch(
            arrayOf(
                this,
                activity,
                tsp,
                cardBrand,
                requestCode
            ),
            -525691316,
            525691316,
            requestCode
        )
    }

    /**
     * Starts the Google Pay tokenize flow for the card, named after its brand and last digits.
     */
    fun tokenizeCard(
        activity: Activity,
        requestCode: Int,
        lastDigits: String,
        cardBrand: PushProvisioningModels.CardBrand,
        tsp: String
    ) {
        // The network comes from networkIdOf and the token service provider from selector 2, so
        // for JCB the two values differ (11 and 13). The display name joins brand name and digits,
        // for example VISA and 1234 give VISA1234.
        tapAndPayClient.tokenize(
            activity,
            tsp,
            dispatch(
                arrayOf(
                    this,
                    cardBrand
                ),
                1460301172,
                -1460301170,
                System.identityHashCode(this)
            ) as Int,
            "${cardBrand.name}$lastDigits",
            networkIdOf(cardBrand),
            requestCode
        )
    }


    /**
     * Sends a push tokenize request to Google Pay. On success the returned pending intent is
     * launched; on failure the provisioning flow is told the outcome is inconclusive and the
     * activity is finished.
     */
    fun pushTokenize(
        activity: Activity,
        requestCode: Int,
        userAddress: UserAddress?,
        lastDigits: String,
        cardBrand: PushProvisioningModels.CardBrand,
        generator: PaymentCredentialsGenerator,
        tsp: String?
    ) {
        // Built with the same network, provider and display name as in tokenizeCard. The address
        // is set only when present; the credentials generator is always set.
        val pushTokenizeRequest = PushTokenizeRequest.Builder()
            .setNetwork(networkIdOf(cardBrand))
            .setTokenServiceProvider(
                dispatch(
                    arrayOf(
                        this,
                        cardBrand
                    ),
                    1460301172,
                    -1460301170,
                    System.identityHashCode(this)
                ) as Int
            )
            .setDisplayName("${cardBrand.name}$lastDigits")
            .setLastDigits(lastDigits).apply {
                userAddress?.let { address -> setUserAddress(address) }
                setPaymentCredentialsGenerator(generator)
            }
        HttpLogger.log(
            decode(
                View.combineMeasuredStates(0, 0) + 237,
                22 - Process.getElapsedCpuTime().compareTo(0L),
                true,
                (ViewConfiguration.getPressedStateDuration() shr 16) + 31,
                ""
            ).intern()
        )
        // The launcher keeps the same request code, so the tokenize screen's result returns to the
        // activity under it.
        val launcher = PendingIntentLauncher(activity, requestCode)
        // On success, the PendingIntent is handed to the launcher. On failure, the flow gets an
        // inconclusive outcome and the activity is finished.
        tapAndPayClient.pushTokenize(pushTokenizeRequest.build())
            .addOnSuccessListener { deliverResult(launcher, it) }
            .addOnFailureListener { onPushTokenizeFailure(this, tsp, activity, it) }
    }


    /**
     * Reports the identifier of the active Google Wallet to [listener], or the error state
     * when it is blank or cannot be retrieved.
     */
    fun fetchActiveWalletId(listener: TokenDataListener) {
        // The listener is called once per completed task, either with the wallet state or with an
        // error mapped from the status code.
        tapAndPayClient.activeWalletId.addOnCompleteListener { task ->
            onActiveWalletIdComplete(
                listener,
                this,
                task
            )
        }
    }

    /**
     * Reports the tokens of the user's wallet to [callback], or a failure when they cannot be listed.
     */
    fun fetchTokenList(callback: TokenListCallback) {
        // A successful result is passed to the callback; any failure is only logged before
        // onFailure is called.
        tapAndPayClient.listTokens().addOnCompleteListener { task ->
            onTokenListComplete(
                callback,
                task
            )
        }
    }

    /**
     * Gets the stable hardware id for this device, or an empty id when the request fails.
     */
    suspend fun fetchStableHardwareId(): String = suspendCoroutine { continuation ->
        tapAndPayClient.stableHardwareId.addOnCompleteListener(HardwareIdCallback(continuation))
    }

    /**
     * Start wallet creation flow
     */
    fun startWalletCreation(activity: Activity, requestCode: Int) {
        tapAndPayClient.createWallet(activity, requestCode)
    }

    /**
     * 15002 maps to Idle. Any other code reports its own message if it is in errorMessages,
     * otherwise the message for 8. For example, 15003 falls back to errorMessages[8].
     */
    private fun toStatusResult(status: Int): WalletState = when (status) {
        15002 -> WalletState.Idle
        else -> WalletState.RetrievalError(
            (if (errorMessages.containsKey(status)) {
                errorMessages[status]
            } else {
                errorMessages[8]
            }).toString()
        )
    }

    /**
     * These are the network ids passed to Google Pay. For JCB the value here differs from the
     * token service provider value of 13 in dispatch.
     */
    private fun networkIdOf(cardBrand: PushProvisioningModels.CardBrand): Int =
        when (cardBrand) {
            PushProvisioningModels.CardBrand.VISA -> 4
            PushProvisioningModels.CardBrand.MASTER_CARD -> 3
            PushProvisioningModels.CardBrand.JCB -> 11
        }

    /**
     * The same selector 2 call that tokenizeCard and pushTokenize make inline. The salt is this
     * instance's identity hash, which does not affect the branch.
     */
    private fun tokenServiceProviderOf(cardBrand: PushProvisioningModels.CardBrand): Int =
        dispatch(arrayOf(this, cardBrand), 1460301172, -1460301170, System.identityHashCode(this)) as Int

    /**
     * Selector 1, with this provisioner in args[0]. A null reason yields SDK_PUSH_GOOGLE_PAN_FAIL.
     */
    private fun failureReasonOf(reason: String?): PushProvisioningModels.EventType =
        dispatch(
            arrayOf(this, reason),
            642061193,
            -642061192,
            System.identityHashCode(this)
        ) as PushProvisioningModels.EventType

}
