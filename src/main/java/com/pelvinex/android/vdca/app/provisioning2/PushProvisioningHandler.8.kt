package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics.AnalyticsTracker
import com.pelvinex.android.vdca.app.crypto.CipherState
import com.pelvinex.android.vdca.app.errors.VPErrorFactory
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session.SessionStore
import com.pelvinex.mobileEnablement.pushProvisioning.PushProvisioningConfig
import com.pelvinex.mobileEnablement.pushProvisioning.PushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.PushProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPStatusCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.WalletType
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlin.ReplaceWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the Push Provisioning lifecycle (calls made to the Push Provisioning SDK), and also sends
 * the corresponding messages to application analytics.
 */
@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl", "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl")
)
class PushProvisioningHandler: PushProvisioningInterface  {

    /** Card information used when provisioning to a wallet. */
    private var cardInformation: PushProvisioningModels.CardInformation? = null

    private var provisioningRequest: PushProvisioningRequest? = null

    private var sessionStore: SessionStore? = null

    private var referenceId: String? = null

    private var supportedWallets: List<VPSupportedWallet> = emptyList()

    private var config: PushProvisioningConfig? = null


    private suspend fun provisionCard(
        cardNumber: String,
        accountId: String
    ) {

        val cardInfo = cardInformation
        if (cardInfo != null) {
            flowCheck = (flowCounter + 125) % 128

            /* GET THE SUPPORTED WALLET ID */

            val wallet = supportedWallets.find {

                val isGooglePay = it.walletType() == WalletType.GooglePayPushProvision
                if (isGooglePay) {
                    flowCheck = (flowCounter + 101) % 128
                    flowCounter = (flowCheck + 47) % 128
                }
                isGooglePay
            }
            val walletId = wallet?.walletId()
            val supportedWalletId = if (walletId != null) {
                flowCounter = (flowCheck + 29) % 128
                walletId
            } else {
                val decoded = arrayOfNulls<Any>(1)
                decodeString(
                    (View.MeasureSpec.getMode(0) + 14463).toChar(),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 391,
                    5 - Gravity.getAbsoluteGravity(0, 0),
                    decoded
                )
                (decoded[0] as String).intern()
            }

            /* GET THE ACCOUNT ID */

            val accountPath = matchValue(supportedWalletId, accountId)

            /* PROVISION THE CARD */

            if (accountPath != null) {

                /* PROVISION CARD */

                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val walletLabel = arrayOfNulls<Any>(1)
                decodeString(
                    (Color.argb(0, 0, 0, 0) + 53570).toChar(),
                    418 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                    22 - Color.alpha(0),
                    walletLabel
                )
                dispatch(
                    arrayOf<Any?>(
                        this,
                        cardInfo,
                        (walletLabel[0] as String).intern(),
                        null,
                        null,
                        cardNumber,
                        false,
                        accountPath,
                        44,
                        null
                    ),
                    1731735127,
                    -1731735127,
                    44
                )

            } else {

                /* ERROR -> APP DOESN'T ALLOW PUSH PROVISIONING */

                val error = VPErrorFactory.createError(VPStatusCode.ProvisioningNotAllowed)

                /* ANALYTICS */

                val firstLabel = arrayOfNulls<Any>(1)
                decodeString(
                    (7068 - View.MeasureSpec.getSize(0)).toChar(),
                    View.MeasureSpec.getSize(0) + 439,
                    AndroidCharacter.getMirror('0').code - 27,
                    firstLabel
                )
                val firstText = (firstLabel[0] as String).intern()

                val elapsedRealtime = SystemClock.elapsedRealtime()
                val complexToFloat = TypedValue.complexToFloat(0)
                val secondLabel = arrayOfNulls<Any>(1)
                decodeString(
                    (ExpandableListView.getPackedPositionType(0L) + 27144).toChar(),
                    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 159,
                    (if (complexToFloat > 0.0F) 1 else if (complexToFloat == 0.0F) 0 else -1) + 9,
                    secondLabel
                )
                val secondText = (secondLabel[0] as String).intern()

                val description = error.statusCode().description

                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                val thirdLabel = arrayOfNulls<Any>(1)
                decodeString(
                    (27145 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                    Drawable.resolveOpacity(0, 0) + 160,
                    (if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1) + 9,
                    thirdLabel
                )

                AnalyticsTracker.trackError(
                    firstText,
                    secondText,
                    description,
                    (thirdLabel[0] as String).intern(),
                    error.statusCode().code
                )


                getProvisioningState().notifyListener(this, error)
            }
        } else {

            withContext(Dispatchers.Main) {

                val error = VPErrorFactory.createError(VPStatusCode.ProvisioningModeNotAllowed)

                /* ANALYTICS */

                val maxVolume = AudioTrack.getMaxVolume()
                val firstLabel = arrayOfNulls<Any>(1)
                MainDispatchStrings.decode(
                    intArrayOf(),
                    (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1) + 20,
                    firstLabel
                )
                val firstText = (firstLabel[0] as String).intern()

                val secondLabel = arrayOfNulls<Any>(1)
                MainDispatchStrings.decode(intArrayOf(), ExpandableListView.getPackedPositionType(0L) + 9, secondLabel)
                val secondText = (secondLabel[0] as String).intern()

                val description = error.statusCode().description

                val thirdLabel = arrayOfNulls<Any>(1)
                MainDispatchStrings.decode(intArrayOf(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 9, thirdLabel)
                val thirdText = (thirdLabel[0] as String).intern()

                val code = error.statusCode().code

                val information = CardInformationStore.cardInformation()
                val cardScheme: String
                if (information != null) {
                    MainDispatchStrings.lambdaCounter = (MainDispatchStrings.lambdaCheck + 51) % 128
                    val cardBrand = information.cardBrand
                    if (cardBrand != null) {
                        MainDispatchStrings.lambdaCounter = (MainDispatchStrings.lambdaCheck + 3) % 128
                        cardScheme = cardBrand.name
                    } else {
                        cardScheme = ""
                    }
                } else {
                    cardScheme = ""
                }

                AnalyticsTracker.trackError(firstText, secondText, description, thirdText, code, cardScheme)


                /* NO CARD INFORMATION -> PROVISIONING MODE NOT ALLOWED */
                getProvisioningState().notifyListener(this@PushProvisioningHandler, error)
                MainDispatchStrings.lambdaCounter = (MainDispatchStrings.lambdaCheck + 125) % 128
            }
        }

    }

    /** String decoding used by the main-thread error report. */
    private object MainDispatchStrings {

        private var nameKey: ByteArray? = byteArrayOf()

        var decodeCounter = 0

        var decodeCheck = 1

        var lambdaCounter = 0

        var lambdaCheck = 1

        private var keyWords: IntArray? = intArrayOf()

        /** Decodes packed string data with a 16-round Feistel cipher. */
        fun decode(data: IntArray, length: Int, out: Array<Any?>) {
            val state = CipherState()
            val block = CharArray(4)
            val decoded = CharArray(data.size * 2)

            var words = keyWords
            if (words != null) {
                val step = decodeCounter
                decodeCheck = (step + 47) % 128
                val size = words.size
                val converted = IntArray(size)
                decodeCheck = (step + 31) % 128
                for (index in 0 until size) {
                    val word = words[index]
                    converted[index] = try {
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 865,
                                35 - Color.alpha(0),
                                (43570 - android.os.Process.getGidForName("")).toChar()
                            ) as Class<*>
                            val first = (-nameKey!![0]).toByte()
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                words = converted
            }

            val size = words!!.size
            val subkeys = IntArray(size)
            var source = keyWords
            if (source != null) {
                val step = decodeCheck + 41
                decodeCounter = step % 128
                val sourceSize = source.size
                val converted = IntArray(sourceSize)
                var index = if (step % 2 != 0) 1 else 0
                while (index < sourceSize) {
                    val word = source[index]
                    converted[index] = try {
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.loadClass(
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 864,
                                35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (43571 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>
                            val first = (-nameKey!![0]).toByte()
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                source = converted
            }
            System.arraycopy(source!!, 0, subkeys, 0, size)

            state.offset = 0
            while (state.offset < data.size) {
                block[0] = (data[state.offset] shr 16).toChar()
                block[1] = data[state.offset].toChar()
                block[2] = (data[state.offset + 1] shr 16).toChar()
                block[3] = data[state.offset + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                CipherState.reverseSubkeys(subkeys)
                for (round in 0 until 16) {
                    decodeCheck = (decodeCounter + 17) % 128
                    state.left = state.left xor subkeys[round]
                    val mixed = CipherState.roundFunction(state.left)
                    val next = try {
                        var method = ReflectionCache.methods.get(-416496421)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getTouchSlop() shr 8) + 1535,
                                ExpandableListView.getPackedPositionGroup(0L) + 35,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>
                            val first = nameKey!![0]
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName((-first).toByte().toInt(), second, (second - 1).toByte().toShort(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(-416496421, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor subkeys[16]
                state.left = state.left xor subkeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                CipherState.reverseSubkeys(subkeys)
                decoded[state.offset * 2] = block[0]
                decoded[state.offset * 2 + 1] = block[1]
                decoded[state.offset * 2 + 2] = block[2]
                decoded[state.offset * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.methods.get(-1097717680)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1925,
                            Color.argb(0, 0, 0, 0) + 36,
                            (13116 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        val first = (-nameKey!![0]).toByte()
                        val second = (first + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second, (second - 2).toByte().toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded, 0, length)
        }

        private fun decodeName(start: Int, seed: Byte, lengthSeed: Short, out: Array<Any?>) {
            var value = 101 - seed
            val size = 1 - lengthSeed * 4
            val key = nameKey
            var keyIndex = start + 4
            val bytes = ByteArray(size)
            var index = 0
            if (key == null) {
                value += -size
            }
            while (true) {
                val next = index + 1
                keyIndex++
                bytes[index] = value.toByte()
                if (next == size) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += -key!![keyIndex]
                index = next
            }
        }
    }

    companion object {

        private var keyBytes: ByteArray? = null

        private var keySeed = 0

        private var stringCounter = 0

        private var stringCheck = 0

        private var flowCounter = 0

        private var flowCheck = 0
    }

}
