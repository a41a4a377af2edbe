/*
 * Drives the add-card screen: it holds the chosen CardDetail, the flow mode and a token id, and
 * turns the screen's continue actions into a two-step provisioning run on a background coroutine.
 * The expected order is setCardDetails, then setProvisionTokenId, then startCvvVerification or
 * proceedWithCard; these call launchConfirmProvisioning, which calls CardProvisioner and, on a
 * usable token, confirmProvisioning with VtsTokenManager and PanProvisioner. Each outcome is
 * reported only through the live-data holders: provisioningState, messageData, refreshEvent and
 * cardDetailLive. The companion object holds private routines that rebuild log texts from encoded
 * tables, using static methods looked up once by reflection and kept in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.cardpayment

import android.app.Application
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reperso.CardProvisioner
import com.pelvinex.android.vdca.app.reperso.PanProvisioner
import com.pelvinex.android.vdca.app.BaseEvent.ActionType as ButtonLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionCardPipsResponse
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import com.pelvinex.payinstoreservice.model.CardDetail
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel for adding a card: CVV verification, nickname flow and token provisioning.
 */
class ProvisionCardViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Tables, seeds and decoding helpers shared by every instance; nothing here reads instance
     * state.
     */
    companion object {
        /**
         * Tag passed to ConsoleLogger.logWarning and used as the prefix in logMessage.
         */
        private val logTag: String = ""

        // Two's-complement form of 0xc96f82edaf51df83.
        private const val XOR_MASK = -0x36907D1250AE207DL

        /**
         * Character table that decryptText slices; when non-null, each entry first goes through a
         * reflective one-argument method, and when null that pass is skipped.
         */
        private val encodedChars: CharArray? = charArrayOf()
        /**
         * Source for decryptMethodName; its size, narrowed to a byte, is also the start argument
         * for the name of the slot-stepping method.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()

        /**
         * Source for decryptLambdaMethodName, whose later characters are running sums of these
         * bytes.
         */
        private val lambdaMethodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Only its low three bits are used, through and 7, so the seed it feeds is between 0 and
         * 7.
         */
        private val lambdaNameSeed = 81
        /**
         * 16-bit fallback table that decryptLambdaText reads when encodedBytes is null.
         */
        private val encodedShorts: ShortArray? = null
        /**
         * Passed unchanged to the reflective index call, and XORed with XOR_MASK and narrowed to
         * Int when used as an index offset.
         */
        private val indexSeed = -1572462905
        /**
         * Passed unchanged to the reflective length call, and masked when added to a length read
         * from a table.
         */
        private val lengthSeed = -1353588741
        /**
         * Third argument of the reflective call that yields the first character in
         * decryptLambdaText.
         */
        private val charSeed = -718617796
        /**
         * Main table for decryptLambdaText; each stored value is XORed with XOR_MASK again on
         * every read.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()

        /**
         * Maps a float to 1, 0 or -1. NaN fails both tests and gives -1, and -0.0f equals 0.0f, so
         * it gives 0.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Decodes an obfuscated string constant of this class.
        private fun decryptText(data: String?, params: IntArray, reverse: Boolean): String {
            // Empty params return an empty string at once; otherwise at least four entries are
            // needed, read as offset, length, shift and rotation.
            if (params.isEmpty()) return ""
            // Each char of data becomes one flag byte, because ISO-8859-1 maps codes up to 255 one
            // to one; null data skips the chaining pass below.
            val bytes = data?.toByteArray(charset("ISO-8859-1"))
            // The loop index lives in a CharSlot so that the reflective step method can read and
            // move it.
            val slot = CharSlot()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = encodedChars
            if (table != null) {
                val unmasked = CharArray(table.size)
                for (index in table.indices) {
                    unmasked[index] = try {
                        val args = arrayOf<Any?>(table[index].code)
                        // The Method is resolved on first use and stored under this fixed key, so
                        // later calls skip class loading and getMethod.
                        var method = ReflectionCache.cache[-1806255874]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1820 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (ViewConfiguration.getTouchSlop() shr 8) + 35,
                                signOf(TypedValue.complexToFloat(0)).toChar()
                            ) as Class<*>
                            method = cls.getMethod(decryptMethodName(0, 0, 3), Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1806255874] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the target's exception in InvocationTargetException;
                        // rethrowing the cause surfaces the original exception, or e itself when
                        // there is no cause.
                        throw e.cause ?: e
                    }
                }
                table = unmasked
            }
            var chars = CharArray(length)
            // Copies length chars starting at offset and throws if offset + length runs past the
            // table.
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val result = CharArray(length)
                slot.index = 0
                // Each output char is combined with the previous output char, starting from NUL,
                // so the chars must be handled strictly in order.
                var previous = '\u0000'
                while (slot.index < length) {
                    // A flag byte of exactly 1 selects one two-argument combiner; any other value
                    // selects the second.
                    if (bytes[slot.index].toInt() == 1) {
                        val target = slot.index
                        val current = chars[slot.index]
                        result[target] = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0', 0) + 1387,
                                    ViewConfiguration.getGlobalActionKeyTimeout().sign + 41,
                                    ((ViewConfiguration.getScrollBarSize() shr 8) + 28911).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    decryptMethodName(0, 0, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[189005489] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val target = slot.index
                        val current = chars[slot.index]
                        result[target] = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    SystemClock.uptimeMillis().sign + 1385,
                                    42 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (28911 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    decryptMethodName(0, 0, 1),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1076509170] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The char just produced becomes the chaining input for the next position.
                    previous = result[slot.index]
                    // Nothing else in this loop advances slot.index; the call that receives slot
                    // for both arguments is what moves it, so the loop ends only through that
                    // call.
                    try {
                        val args = arrayOf<Any?>(slot, slot)
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1317 - Drawable.resolveOpacity(0, 0),
                                33 - TextUtils.lastIndexOf("", '0', 0),
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            method = cls.getMethod(
                                decryptMethodName(0, 0, methodNameBytes!!.size.toByte().toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = result
            }
            // Left rotation: with length 5 and rotation 2, split is 3, so "abcde" becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so "cdeab" from the rotation example becomes "baedc";
            // swapping these steps changes the output.
            if (reverse) {
                val reversed = CharArray(length)
                slot.index = 0
                while (slot.index < length) {
                    reversed[slot.index] = chars[length - slot.index - 1]
                    slot.index++
                }
                chars = reversed
            }
            // Shift is applied last and lowers every char code, so 'd' with shift 3 becomes 'a'.
            if (shift > 0) {
                slot.index = 0
                while (slot.index < length) {
                    chars[slot.index] = chars[slot.index] - shift
                    slot.index++
                }
            }
            return String(chars)
        }

        // Decodes a reflective method name used by decryptText.
        private fun decryptMethodName(seed: Int, lengthFactor: Int, start: Int): String {
            // The name is built as a running subtraction over methodNameBytes, starting at index 4
            // - 3 * seed; the first byte is start + 69.
            var position = 4 - seed * 3
            val source = methodNameBytes
            var value = start + 69
            val scaled = lengthFactor * 3
            // With lengthFactor 0 the buffer holds one byte and index equals last on the first
            // pass, so the name is a single character and source is never read.
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            // Without a source table, the first byte comes from position instead of start, and
            // position moves on by one.
            if (source == null) {
                value = position + -last
                position++
            }
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each further byte is the previous value minus the next source byte; source!!
                // throws if the table is null and more than one byte is needed.
                val next = source!![position]
                index++
                value += -next
                position++
            }
        }

        // Decodes an obfuscated string constant of the provisioning coroutine.
        private fun decryptLambdaText(lengthKey: Int, xorKey: Byte, appendKey: Int, addend: Short, position: Int): String {
            // DecodeState2 carries index, count, current and previous, and is shared with the
            // reflective call that produces the first character.
            val state = DecodeState2()
            val builder = StringBuilder()
            val lengthSeedValue = lengthSeed
            // The length comes from a reflective two-int call on lengthKey and lengthSeed; a
            // result of -1 means the length must be read from a table.
            var length = try {
                val args = arrayOf<Any?>(lengthKey, lengthSeedValue)
                var method = ReflectionCache.cache[846770629]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 935,
                        Color.green(0) + 35,
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                    ) as Class<*>
                    // With seed s, the arguments s, -s and 1 - s give decryptLambdaMethodName a
                    // half of 1 - s, so seed 1 gives half 0 and a one-character name.
                    val seed = (lambdaNameSeed and 7).toByte()
                    val negated = (-seed).toByte()
                    method = cls.getMethod(
                        decryptLambdaMethodName(seed.toInt(), negated.toShort(), (negated + 1).toByte().toInt()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[846770629] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // This flag also adds one to the start index computed further down.
            val fromTable = length == -1
            if (fromTable) {
                // Only this local copy is unmasked; encodedBytes itself is left unchanged.
                var bytes = encodedBytes
                if (bytes != null) {
                    val unmasked = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        unmasked[index] = try {
                            val args = arrayOf<Any?>(bytes[index].toInt())
                            var method = ReflectionCache.cache[-1246920362]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    Process.getElapsedCpuTime().sign + 934,
                                    TextUtils.indexOf("", '0', 0) + 36,
                                    (signOf(ViewConfiguration.getScrollFriction()) - 1).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    decryptLambdaMethodName(0, (-1).toShort(), 0),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[-1246920362] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    bytes = unmasked
                }
                if (bytes != null) {
                    val table = encodedBytes
                    val offset = indexSeed
                    val tableIndex = try {
                        val args = arrayOf<Any?>(position, offset)
                        // Shares its key with the length call above, so whichever call runs first
                        // resolves the Method for both.
                        var method = ReflectionCache.cache[846770629]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                935 - View.MeasureSpec.getSize(0),
                                36 - signOf(ViewConfiguration.getScrollFriction()),
                                signOf(TypedValue.complexToFloat(0)).toChar()
                            ) as Class<*>
                            val seed = (lambdaNameSeed and 7).toByte()
                            val negated = (-seed).toByte()
                            method = cls.getMethod(
                                decryptLambdaMethodName(seed.toInt(), negated.toShort(), (negated + 1).toByte().toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[846770629] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The stored byte is unmasked and added to the masked lengthSeed, and the sum
                    // is truncated back to a byte. The length is therefore -128 to 127, and any
                    // value that is not positive yields an empty result.
                    length = ((table!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
                            (lengthSeed.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    // Fallback path: the index is offset by the masked indexSeed, and the result
                    // is truncated to a Short.
                    length = ((encodedShorts!![position + (indexSeed.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                        .toInt().toShort() + (lengthSeed.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, and the empty builder is returned.
            if (length > 0) {
                // Reading starts at position + length - 2 plus the masked indexSeed, one entry
                // further when the length came from a table, and then walks backwards.
                state.index = position + length - 2 + (indexSeed.toLong() xor XOR_MASK).toInt() + if (fromTable) 1 else 0
                val appendSeed = charSeed
                // The reflective call gets state, appendKey, charSeed and builder and must return
                // the StringBuilder; the cast below throws if it returns anything else.
                val appended = try {
                    val args = arrayOf<Any?>(state, appendKey, appendSeed, builder)
                    var method = ReflectionCache.cache[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            Process.getElapsedCpuTime().sign + 276,
                            signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 35,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.cache[-219123484] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                // The unmasked copy only decides which table the loop reads; the loop rereads
                // encodedBytes and unmasks each entry itself.
                var masked = encodedBytes
                if (masked != null) {
                    val copy = ByteArray(masked.size)
                    for (index in masked.indices) {
                        copy[index] = (masked[index].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    masked = copy
                }
                val useBytes = masked != null
                state.count = 1
                // The remaining length - 1 chars are deltas: each adds ((raw + addend), truncated,
                // XOR xorKey) to the previous code. For example, previous 'A' (65), raw + addend
                // of 3 and xorKey 0 give 68, which is 'D'.
                while (state.count < length) {
                    if (useBytes) {
                        // The post-decrement moves back one table entry for each character.
                        val raw = (encodedBytes!![state.index--].toLong() xor XOR_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((raw + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val raw = (encodedShorts!![state.index--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((raw + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        // Decodes a reflective method name used by decryptLambdaText.
        private fun decryptLambdaMethodName(seed: Int, start: Short, half: Int): String {
            // The name has 2 * half + 1 bytes; the first is 54 * seed + 68, and each later byte
            // adds the next source byte, starting at index start + 5 because position is
            // incremented before each read.
            val size = half * 2 + 1
            var value = seed * 54 + 68
            var position = start + 4
            val source = lambdaMethodNameBytes
            val out = ByteArray(size)
            var index = 0
            if (source == null) {
                // Without a source table, the first byte rises by size; source!! then throws if a
                // second byte is needed.
                value += size
            }
            while (true) {
                position++
                val next = index + 1
                out[index] = value.toByte()
                if (next == size) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += source!![position]
                index = next
            }
        }
    }
    /**
     * Set true when startCvvVerification begins; the coroutine's failure branches and logMessage
     * on success post false.
     */
    val provisioningState = SingleEventLiveData<Boolean>()
    /**
     * Emitted only on the nickname path of proceedWithCard.
     */
    val cvvPassed = SingleEventLiveData<Boolean>()
    /**
     * Carries the card's nickname on the nickname path, only when it is non-null.
     */
    val nickname = SingleEventLiveData<String>()
    /**
     * Posted false when CVV verification starts provisioning.
     */
    val verifying = SingleEventLiveData<Boolean>()
    /**
     * Set true on the non-nickname path before provisioning is launched.
     */
    val cardAdded = SingleEventLiveData<Boolean>()
    /**
     * Receives the card only after a successful confirmation; read through getCardDetailLive.
     */
    private val cardDetailLive = SingleEventLiveData<CardDetail>()
    /**
     * Holds the network-unavailable text when provisioning fails with HttpResult.Loading.
     */
    private var messageData = SingleEventLiveData<String>()
    /**
     * Pulsed with Unit on the failure paths so observers can reload.
     */
    private var refreshEvent = SingleEventLiveData<Unit>()
    @JvmField
    var cardDetail: CardDetail? = null
    @JvmField
    var isNicknameFlow: Boolean = false
    @JvmField
    var provisionTokenId: String? = null

    /**
     * Resets provisionTokenId to an empty string, so setProvisionTokenId must come after this
     * call; the launch guards only check for null and would otherwise go ahead with the empty id.
     */
    fun setCardDetails(cardDetail: CardDetail?, isNicknameFlow: Boolean) {
        this.cardDetail = cardDetail
        this.isNicknameFlow = isNicknameFlow
        provisionTokenId = ""
    }

    fun proceedWithCard() {
        // The nickname path only signals observers and never provisions; the other path launches
        // only when both cardDetail and provisionTokenId are non-null.
        if (isNicknameFlow) {
            cvvPassed.value = true
            cardDetail?.nickname?.let { nickname.value = it }
        } else {
            cardAdded.value = true
            cardDetail?.let { detail -> provisionTokenId?.let { launchConfirmProvisioning(detail, it) } }
        }
    }

    fun setProvisionTokenId(vProvisionedTokenId: String?) {
        this.provisionTokenId = vProvisionedTokenId
    }

    /**
     * Records a continue tap on the CVV screen through SessionHolder, marks provisioning as in
     * progress, then applies the same launch guard as proceedWithCard.
     */
    fun startCvvVerification() {
        val event = AnalyticsEvent2.Builder()
            .setButtonLabel(ButtonLabel.CONTINUE)
            .setScreenName(ScreenName.CBP_VERIFY_CVV)
            .setFlowName(FlowName.PAYMENTS)
            .build()
        SessionHolder.register(ButtonTapEvent(event))
        provisioningState.postValue(true)
        verifying.postValue(false)
        cardDetail?.let { detail -> provisionTokenId?.let { launchConfirmProvisioning(detail, it) } }
    }

    /**
     * The work runs on the IO dispatcher, off the main thread, so every state change inside goes
     * through postValue.
     */
    private fun launchConfirmProvisioning(cardDetail: CardDetail, vProvisionTokenId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            when (val apiResult = CardProvisioner().provisionCard(cardDetail, vProvisionTokenId)) {
                is ApiResult.SuccessResult<*> -> {
                    // Destructuring relies on SuccessResult's component functions; only body is
                    // used.
                    val (status, message, body) = apiResult
                    // The cast throws if body is not a ProvisionCardPipsResponse.
                    val vProvisionedTokenId = (body as ProvisionCardPipsResponse).provisionedTokenResponse.vProvisionedTokenID
                    // A null or empty provisioned id counts as failure: a warning is logged and a
                    // refresh is posted.
                    if (!vProvisionedTokenId.isNullOrEmpty()) {
                        confirmProvisioning(vProvisionedTokenId)
                    } else {
                        ConsoleLogger.logWarning(
                            logTag,
                            decryptLambdaText(
                                TextUtils.getCapsMode("", 0, 0) - 63,
                                Gravity.getAbsoluteGravity(0, 0).toByte(),
                                -2054888540 - signOf(PointF.length(0.0f, 0.0f)),
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 70).toShort(),
                                -219660612 - TextUtils.indexOf("", "", 0, 0)
                            ).intern()
                        )
                        postRefresh()
                    }
                }
                is ApiResult.ErrorResult<*> -> {
                    val error = apiResult.error
                    // Cleared before branching, so both kinds of error end the in-progress state.
                    provisioningState.postValue(false)
                    // HttpResult.Loading shows the network-unavailable string without a refresh;
                    // any other error posts a refresh and logs through HttpLogger.
                    if (error is HttpResult.Loading) {
                        messageData.postValue(appContext.getString(R.string.error_network_unavailable_try_again))
                    } else {
                        postRefresh()
                        HttpLogger.log(
                            decryptLambdaText(
                                signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) - 55,
                                ExpandableListView.getPackedPositionForGroup(0).sign.toByte(),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) - 2054888527,
                                (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 79).toShort(),
                                -219660556 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f))
                            ).intern()
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Second step: builds an acknowledgement request from the provisioned id and confirms it with
     * PanProvisioner for the card's panGuid, which is empty when the card or its guid is null.
     */
    private suspend fun confirmProvisioning(vProvisionedTokenId: String) {
        val panGuid = cardDetail?.panGuid ?: ""
        ConsoleLogger.logLong(
            decryptText("", intArrayOf(), true).intern(),
            "confirmProvisioning vProvisionTokenId = $vProvisionedTokenId"
        )
        val provisionAckRequest = VtsTokenManager.getProvisionAckRequest(vProvisionedTokenId)
        // A null acknowledgement request fails like a rejected confirmation, clearing the
        // in-progress state and posting a refresh, and also logs a warning.
        if (provisionAckRequest != null) {
            val cardProvisioner = PanProvisioner()
            when (cardProvisioner.provision(
                panGuid,
                vProvisionedTokenId,
                provisionAckRequest
            )) {
                // Only a result of exactly true counts as success; else covers false and any other
                // value.
                true -> {
                    logMessage(decryptText("", intArrayOf(), false).intern())
                }
                else -> {
                    provisioningState.postValue(false)
                    postRefresh()
                }
            }
        } else {
            provisioningState.postValue(false)
            postRefresh()
            ConsoleLogger.logWarning(logTag, decryptText("", intArrayOf(), false).intern())
        }
    }

    /**
     * Uses postValue so that it can be called from the IO coroutine.
     */
    private fun postRefresh() {
        refreshEvent.postValue(Unit) }

    /**
     * Success sink: logs with the tag prefix, publishes the current cardDetail, which may be null,
     * and ends the in-progress state.
     */
    private fun logMessage(word: String) {
        HttpLogger.log("$logTag $word")
        cardDetailLive.postValue(cardDetail)
        provisioningState.postValue(false) }

    /**
     * These accessors expose the private holders so that observers can subscribe to them.
     */
    fun getMessageData() = messageData
    fun getCardDetailLive() = cardDetailLive
    fun getRefreshEvent() = refreshEvent

}
