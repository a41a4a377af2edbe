package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.KeyStreamState
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith(
        "VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"
    )
)
class PushProvisioningHandler : ProvisioningService {

    private var cardInformation: PushProvisioningModels.CardInformation? = null
    private var tokenProvisioner: TokenProvisioner? = null

    private suspend fun checkIdentityVerification(provisionType: ProvisionType) {
        cardInformation?.let { information ->
            val details = tokenProvisioner?.fetchCardDetails()?.first

            if (details == VPTokenStatus.GoogleTokenStateNeedsIdentityVerification) {
                dispatch(
                    arrayOf<Any?>(this, information, provisionType.name, null, null, null, true, null, 92, null),
                    1731735127,
                    -1731735127,
                    92
                )
                Unit
            } else {
                withContext(Dispatchers.Main) {
                    val error = ErrorMapper.createError(ErrorCode.VerificationNotAllowed)
                    val eventName = arrayOfNulls<Any>(1)
                    VerificationReporter.decode(
                        "", 1216052560 - KeyEvent.getDeadChar(0, 0), "",
                        KeyEvent.getDeadChar(0, 0).toChar(), "", eventName
                    )
                    val first = (eventName[0] as String).intern()
                    val eventCategory = arrayOfNulls<Any>(1)
                    VerificationReporter.decode(
                        "", Gravity.getAbsoluteGravity(0, 0) - 10215196, "",
                        (-1 - ImageFormat.getBitsPerPixel(0)).toChar(), "", eventCategory
                    )
                    val second = (eventCategory[0] as String).intern()
                    val description = error.errorInfo().description
                    val eventLabel = arrayOfNulls<Any>(1)
                    VerificationReporter.decode(
                        "", -10215196 - (ViewConfiguration.getFadingEdgeLength() shr 16), "",
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(), "", eventLabel
                    )
                    val third = (eventLabel[0] as String).intern()
                    val code = error.errorInfo().code
                    val cardBrand = CardInformationStore.currentCardInformation()?.cardBrand?.name ?: ""
                    AnalyticsLogger.trackError(first, second, description, third, code, cardBrand)
                    listener?.let { listener ->
                        listener.onError(this@PushProvisioningHandler, error)
                        Unit
                    }
                }
            }
        } ?: withContext(Dispatchers.Main) {
            val error = ErrorMapper.createError(ErrorCode.VerificationNotAllowed)
            val eventName = arrayOfNulls<Any>(1)
            ErrorReporter.decode(
                20 - TextUtils.indexOf("", '0', 0), "",
                (72 - View.getDefaultSize(0, 0)).toByte(), eventName
            )
            val first = (eventName[0] as String).intern()
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val eventCategory = arrayOfNulls<Any>(1)
            ErrorReporter.decode(
                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 9, "",
                ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 35).toByte(),
                eventCategory
            )
            val second = (eventCategory[0] as String).intern()
            val description = error.errorInfo().description
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val eventLabel = arrayOfNulls<Any>(1)
            ErrorReporter.decode(
                TextUtils.getOffsetAfter("", 0) + 9, "",
                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 35).toByte(),
                eventLabel
            )
            val third = (eventLabel[0] as String).intern()
            val code = error.errorInfo().code
            val cardBrand = CardInformationStore.currentCardInformation()?.cardBrand?.name ?: ""
            AnalyticsLogger.trackError(first, second, description, third, code, cardBrand)
            listener?.let { listener ->
                listener.onError(this@PushProvisioningHandler, error)
                Unit
            }
        }
    }

    private object VerificationReporter {

        private val nameBytes: ByteArray? = byteArrayOf()

        private const val LONG_KEY = -4401602456711640011L

        private const val INT_KEY = -449360843

        private const val CHAR_KEY = '\uafdf'

        // Decodes data with a key stream built from seed and key; the result is stored in out[0].
        fun decode(seed: String, keyShift: Int, key: String, seedMask: Char, data: String, out: Array<Any?>) {
            val encoded = data.toCharArray()
            val keyChars = key.toCharArray()
            val seedChars = seed.toCharArray()
            val state = KeyStreamState()
            val seedCopy = CharArray(seedChars.size)
            val keyCopy = CharArray(keyChars.size)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            seedCopy[0] = (seedCopy[0].code xor seedMask.code).toChar()
            keyCopy[2] = (keyCopy[2].code + keyShift.toChar().code).toChar()
            val decoded = CharArray(encoded.size)
            state.index = 0
            while (state.index < encoded.size) {
                val keyIndex = try {
                    var method = ReflectionCache.methods[-134573372]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            -16775326 - Color.rgb(0, 0, 0),
                            35 - KeyEvent.getDeadChar(0, 0),
                            (633 - View.combineMeasuredStates(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, -1, 2, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val seedIndex = try {
                    var method = ReflectionCache.methods[1197667147]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0) + 312,
                            -16777182 - Color.rgb(0, 0, 0),
                            (27612 - ExpandableListView.getPackedPositionType(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, -1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedSeed = seedCopy[state.index % 4].code * 32718
                val keyChar = keyCopy[keyIndex]
                try {
                    var method = ReflectionCache.methods[326162110]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.loadClass(
                            1108 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            35 - Drawable.resolveOpacity(0, 0),
                            (Color.alpha(0) + 42735).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, -1, 1, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[326162110] = method
                    }
                    (method as Method).invoke(null, state, mixedSeed, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedColumn = seedCopy[seedIndex].code * 32718
                val columnKey = keyCopy[keyIndex]
                val nextKey = try {
                    var method = ReflectionCache.methods[115901644]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0') + 104,
                            (Process.myTid() shr 22) + 35,
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[115901644] = method
                    }
                    (method as Method).invoke(null, mixedColumn, columnKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                keyCopy[seedIndex] = nextKey
                seedCopy[seedIndex] = state.keyChar
                val position = state.index
                val encodedChar = encoded[state.index]
                val mixed = (seedCopy[seedIndex].code xor encodedChar.code).toLong() xor
                        (LONG_KEY xor 0xc2ea5de2e5374c35uL.toLong())
                decoded[position] = ((INT_KEY.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor mixed xor
                        (CHAR_KEY.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.index++
            }
            out[0] = String(decoded)
        }

        // Decodes a reflected method name into out[0].
        private fun decodeName(first: Byte, offset: Short, last: Byte, out: Array<Any?>) {
            var current = 119 - last
            var index = offset + 4
            val doubled = first * 2
            val source = nameBytes
            val result = ByteArray(1 - doubled)
            val end = 0 - doubled
            var position = -1
            if (source == null) {
                current = index + -end
            }
            while (true) {
                position++
                result[position] = current.toByte()
                if (position == end) {
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                current += -source!![index]
            }
        }
    }

    private object ErrorReporter {

        private val nameBytes: ByteArray? = byteArrayOf()

        private val alphabet: CharArray? = charArrayOf()

        private const val WIDTH_CHAR = '\uf4eb'

        // Decodes data with a digraph table cipher; the result is stored in out[0].
        fun decode(length: Int, data: String, shift: Byte, out: Array<Any?>) {
            val encoded = data.toCharArray()
            val state = CipherState()
            var table = alphabet
            if (table != null) {
                val converted = CharArray(table.size)
                for (i in 0 until table.size) {
                    val entry = table[i]
                    converted[i] = try {
                        var method = ReflectionCache.methods[-1245877677]
                        if (method == null) {
                            val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ReflectionCache.loadClass(
                                934 - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1),
                                Gravity.getAbsoluteGravity(0, 0) + 35,
                                TextUtils.getOffsetAfter("", 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, nameBytes!!.size.toByte().toInt(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1245877677] = method
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = converted
            }
            val widthSeed = WIDTH_CHAR
            val width = try {
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getEdgeSlop() shr 16),
                        35 - ((Process.getThreadPriority(0) + 20) shr 6),
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, nameBytes!!.size.toByte().toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1245877677] = method
                }
                (method as Method).invoke(null, widthSeed.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val decoded = CharArray(length)
            val pairedLength: Int
            if (length % 2 != 0) {
                pairedLength = length - 1
                decoded[pairedLength] = (encoded[pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.position = 0
                while (state.position < pairedLength) {
                    state.first = encoded[state.position]
                    state.second = encoded[state.position + 1]
                    if (state.first == state.second) {
                        decoded[state.position] = (state.first.code - shift).toChar()
                        decoded[state.position + 1] = (state.second.code - shift).toChar()
                    } else {
                        val objectType = Any::class.java
                        val intType = Int::class.javaPrimitiveType
                        val column = try {
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val complex = TypedValue.complexToFloat(0)
                                val type = ReflectionCache.loadClass(
                                    449 - (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1),
                                    (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 42,
                                    (View.MeasureSpec.getMode(0) + 21036).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 1, name)
                                method = type.getMethod(
                                    name[0] as String, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType,
                                    intType, objectType, objectType, intType, objectType
                                )
                                ReflectionCache.methods[811414467] = method
                            }
                            (method as Method).invoke(
                                null, state, state, width.code, state, state, width.code,
                                state, state, width.code, state, state, width.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        1535 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        34 - TextUtils.lastIndexOf("", '0'),
                                        TextUtils.getOffsetAfter("", 0).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(0, 0, 0, name)
                                    method = type.getMethod(
                                        name[0] as String, objectType, objectType, intType,
                                        intType, objectType, objectType, intType, intType,
                                        objectType, intType, objectType
                                    )
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null, state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            decoded[state.position] = table!![firstIndex]
                            decoded[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            decoded[state.position] = table!![firstIndex]
                            decoded[state.position + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            decoded[state.position] = table!![firstIndex]
                            decoded[state.position + 1] = table[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            for (i in 0 until length) {
                decoded[i] = (decoded[i].code xor 0x359a).toChar()
            }
            out[0] = String(decoded)
        }

        // Decodes a reflected method name into out[0].
        private fun decodeName(first: Int, second: Int, third: Int, out: Array<Any?>) {
            val doubled = second * 2
            var current = 111 - third * 2
            val source = nameBytes
            var index = 4 - first * 2
            val result = ByteArray(1 - doubled)
            val end = 0 - doubled
            var position = 0
            if (source == null) {
                current = -current + end
                index++
            }
            while (true) {
                result[position] = current.toByte()
                val next = position + 1
                if (position == end) {
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                current = -source!![index] + current
                index++
                position = next
            }
        }
    }
}
