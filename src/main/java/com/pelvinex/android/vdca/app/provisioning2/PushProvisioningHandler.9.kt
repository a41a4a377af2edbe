package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics.AnalyticsUtil
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.common.DebugLogger
import com.pelvinex.android.vdca.app.decoding.DecodeCursor
import com.pelvinex.android.vdca.app.errors.ErrorFactory
import com.pelvinex.android.vdca.app.payload.EncryptPayloadAction
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.tracking.ProvisioningTracker
import com.pelvinex.android.vdca.app.walletinfo.WalletInfoProvider
import com.pelvinex.android.vdca.app.wallets.WalletRepository
import com.pelvinex.mobileEnablement.pushProvisioning.g
import com.pelvinex.mobileEnablement.pushProvisioning.p
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl", "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl")
)
public class PushProvisioningHandler : p {

    private var cardInformation: PushProvisioningModels.CardInformation? = null
    private var callback: g? = null
    private lateinit var encryptPayloadAction: EncryptPayloadAction
    private var walletInfoProvider: WalletInfoProvider? = null
    private val walletRepository: WalletRepository = WalletRepository()
    private var tracker: ProvisioningTracker? = null
    private var sessionId: String? = null
    private var config: com.pelvinex.mobileEnablement.pushProvisioning.i? = null

    private suspend fun provisionCard(cardDetailsId: String) {
        val walletId = walletInfoProvider?.fetchWalletInfo()?.walletId
        if (walletId.isNullOrEmpty()) {
            // Without a wallet id provisioning is rejected on the main thread
            withContext(Dispatchers.Main) {
                val error = ErrorFactory.create(com.pelvinex.mobileEnablement.pushProvisioning.c.ProvisioningNotAllowed)
                val firstKey = decodeLambdaText(null, "", null, 127 - ExpandableListView.getPackedPositionGroup(0L)).intern()
                val secondKey = decodeLambdaText(
                    null, "", null,
                    128 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
                ).intern()
                val description = error.c().description
                val thirdKey = decodeLambdaText(null, "", null, MotionEvent.axisFromString("") + 128).intern()
                val code = error.c().code
                val cardBrand = CardInformationStore.currentCardInformation()?.cardBrand?.name ?: ""
                AnalyticsUtil.logExtendedEvent(firstKey, secondKey, description, thirdKey, code, cardBrand)
                c().b(this@PushProvisioningHandler, error)
            }
            return
        }

        val deviceId = walletInfoProvider?.fetchWalletInfo()?.deviceId ?: return
        val currentWalletId = walletInfoProvider?.fetchWalletInfo()?.walletId ?: return
        val card = this.cardInformation ?: return

        val provisionRequest = PushProvisioningModels.r(card.encPayload, deviceId, currentWalletId, cardDetailsId)

        DebugLogger.log("samsungEncryptPayload API request : $provisionRequest")

        when (val result = encryptPayloadAction.encryptPayload(provisionRequest)) {
            is ApiResult.Success -> {
                val complexToFloat = TypedValue.complexToFloat(0)
                val firstKey = (7068 - (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1)).toChar()
                val firstStart = 439 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                val minVolume = AudioTrack.getMinVolume()
                val firstLength = (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1) + 21
                val firstOut = arrayOfNulls<Any>(1)
                decodeString(firstKey, firstStart, firstLength, firstOut)
                val firstText = (firstOut[0] as String).intern()

                val secondKey = (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
                val secondStart = 460 - ExpandableListView.getPackedPositionType(0L)
                val secondLength = 27 - Drawable.resolveOpacity(0, 0)
                val secondOut = arrayOfNulls<Any>(1)
                decodeString(secondKey, secondStart, secondLength, secondOut)
                val secondText = (secondOut[0] as String).intern()

                val cardBrand = CardInformationStore.currentCardInformation()?.cardBrand?.name ?: ""
                AnalyticsUtil.logEvent(firstText, secondText, cardBrand)
                onEncryptPayloadSuccess(result)
            }
            is ApiResult.Failure -> {
                DebugLogger.log("*** FAILURE : cardProvisioning callback to client " + result.error)
                withContext(Dispatchers.Main) {
                    c().b(this@PushProvisioningHandler, result.error)
                }
            }
            else -> {
                val key = (21485 - TextUtils.getCapsMode("", 0, 0)).toChar()
                val maxVolume = AudioTrack.getMaxVolume()
                val start = 170 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1)
                val length = 52 - SystemClock.currentThreadTimeMillis().compareTo(-1L)
                val out = arrayOfNulls<Any>(1)
                decodeString(key, start, length, out)
                DebugLogger.log((out[0] as String).intern())
            }
        }
    }
}

// Key table, seed and mode flags for the texts of the rejection block in provisionCard
private val lambdaKeyChars = charArrayOf()
private val lambdaSeed = 1445548062
private val decodeFromChars = true
private val decodeFromBytes = true
private val lambdaNameBytes = byteArrayOf()

private fun decodeLambdaText(codes: IntArray?, byteText: String?, charText: String?, offset: Int): String {
    val chars = charText?.toCharArray()
    val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
    val cursor = DecodeCursor()
    try {
        // The key table is mapped through a reflectively loaded method first
        val table = CharArray(lambdaKeyChars.size)
        for (k in lambdaKeyChars.indices) {
            var method = ReflectionCache.methods[844744935]
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    1570 - Drawable.resolveOpacity(0, 0),
                    35 - TextUtils.lastIndexOf("", '0', 0, 0),
                    (TextUtils.indexOf("", "", 0) + 2973).toChar()
                ) as Class<*>
                method = owner.getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                ReflectionCache.methods[844744935] = method
            }
            table[k] = (method as Method).invoke(null, lambdaKeyChars[k].code) as Char
        }

        var shiftMethod = ReflectionCache.methods[843897544]
        if (shiftMethod == null) {
            val owner = ReflectionCache.loadClass(
                1640 - TextUtils.lastIndexOf("", '0', 0, 0),
                35 - TextUtils.indexOf("", "", 0, 0),
                (500 - Color.blue(0)).toChar()
            ) as Class<*>
            shiftMethod = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
            ReflectionCache.methods[843897544] = shiftMethod
        }
        val shift = (shiftMethod as Method).invoke(null, lambdaSeed) as Int

        if (!decodeFromBytes) {
            if (decodeFromChars) {
                cursor.length = chars!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table[chars[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    advanceCursor(
                        cursor,
                        (Process.myTid() shr 22) + 69,
                        KeyEvent.getDeadChar(0, 0) + 34,
                        (52708 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)).toChar()
                    )
                }
                return String(result)
            }
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] = (table[codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                cursor.index++
            }
            return String(result)
        }

        cursor.length = bytes!!.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
            result[cursor.index] = (table[bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
            advanceCursor(
                cursor,
                TextUtils.getTrimmedLength("") + 69,
                (KeyEvent.getMaxKeyCode() shr 16) + 34,
                (TextUtils.lastIndexOf("", '0', 0, 0) + 52708).toChar()
            )
        }
        return String(result)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

// Moves the cursor on through a reflectively loaded method
private fun advanceCursor(cursor: DecodeCursor, classId: Int, classSize: Int, classKey: Char) {
    var method = ReflectionCache.methods[-1148378032]
    if (method == null) {
        method = (ReflectionCache.loadClass(classId, classSize, classKey) as Class<*>)
            .getMethod("", Any::class.java, Any::class.java)
        ReflectionCache.methods[-1148378032] = method
    }
    (method as Method).invoke(null, cursor, cursor)
}

private fun decodeMethodName(start: Int, lengthSeed: Int, valueSeed: Int): String {
    val lengthStep = lengthSeed * 3
    var value = valueSeed * 54 + 67
    var position = 3 - start * 3
    val table = lambdaNameBytes
    val out = ByteArray(1 - lengthStep)
    val last = 0 - lengthStep
    var k = 0
    while (true) {
        out[k] = value.toByte()
        position++
        if (k == last) {
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
        val step = table[position]
        k++
        value = -step + value
    }
}
