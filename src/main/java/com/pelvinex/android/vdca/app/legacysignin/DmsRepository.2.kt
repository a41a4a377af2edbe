package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.keys2.ProvisioningProfile
import com.pelvinex.android.vdca.app.keys2.ProvisioningRequest
import com.pelvinex.android.vdca.app.reflection.ReflectionLoader
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.base.BaseRepository
import java.lang.reflect.Method
import kotlinx.coroutines.withContext

@Deprecated(message = "Legacy Sign In Code")
class DmsRepository : BaseRepository, EnrollmentApi {

    companion object {
        private var stringNameTable: ByteArray? = null
        private var stringNameOffset: Int = 0
        private var stringDecodeTable: IntArray? = null
        private var stringDecodeState: Int = 0
        private var stringDecodeSeed: Int = 0
        private var enrollSeed: Int = 0
        private var enrollState: Int = 0

        val logTag: String = "DmsRepository"
    }

    private val dispatcher: DispatcherProvider

    /** Performs DMS enrollment; with the dev menu enabled the stored key material is used instead. */
    private suspend fun enrollIfNeeded(): Boolean {
        val padding = 2 % 2
        val seed = enrollSeed + 31
        enrollState = seed % 128
        val parity = seed % 2
        val tag = logTag
        val variant = 1 - (ViewConfiguration.getTapTimeout() shr 16)
        val message = arrayOfNulls<Any>(1)
        decodeString24("", variant, message)
        ConsoleLogger.logInfo(tag, (message[0] as String).intern())
        if (DeviceInfoHelper.isDevMenuEnabled()) {
            storeKeyMaterial()
            val enrolled = true
            val exitSeed = enrollSeed + 85
            enrollState = exitSeed % 128
            if (exitSeed % 2 == 0) {
                throw NullPointerException()
            }
            return enrolled
        }
        return withContext(dispatcher.io()) {
            val args = arrayOfNulls<Any>(4)
            val accountArgs = arrayOfNulls<Any>(1)
            val repo = this@DmsRepository
            val account = repo.accountManager
            accountArgs[0] = account
            args[0] = repo
            args[1] = null
            args[2] = null
            args[3] = AccountManager.dispatch(
                accountArgs, 1082930127, -1082930122,
                System.identityHashCode(account),
            ) as String
            val request = dispatch(
                args, -78836564, 78836565,
                System.currentTimeMillis().toInt(),
            ) as ProvisioningRequest
            val dmsService = repo.getServiceProvider().getDmsService()
            val maxVolume = AudioTrack.getMaxVolume()
            val headerLength = -9 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
            val headerKey = (TextUtils.indexOf("", '0', 0, 0) + 1).toByte()
            val headerSeed = 1466771728 - TextUtils.getCapsMode("", 0, 0)
            val headerShift = (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toShort()
            val headerStart = -1510341476 - MotionEvent.axisFromString("")
            val headerOut = arrayOfNulls<Any>(1)
            EnrollDeviceAction.decodeString(headerLength, headerKey, headerSeed, headerShift, headerStart, headerOut)
            val header = (headerOut[0] as String).intern()
            val resource = dmsService.enroll(header, request) as Resource<*>
            if (resource.data != null) {
                val successSeed = EnrollDeviceAction.flowSeed + 61
                EnrollDeviceAction.flowState = successSeed % 128
                val successParity = successSeed % 2
                val profile = resource.data as ProvisioningProfile?
                if (profile != null) {
                    if (repo.validateCredentials(profile)) {
                        val hintLength = -12 - TextUtils.lastIndexOf("", '0', 0)
                        val hintKey = (ViewConfiguration.getEdgeSlop() shr 16).toByte()
                        val hintSeed = 1466771698 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val hintShift = (TextUtils.indexOf("", '0', 0, 0) + 1).toShort()
                        val hintStart = (ViewConfiguration.getTapTimeout() shr 16) - 1510341465
                        val hintOut = arrayOfNulls<Any>(1)
                        EnrollDeviceAction.decodeString(hintLength, hintKey, hintSeed, hintShift, hintStart, hintOut)
                        repo.userId = resource.getHeader((hintOut[0] as String).intern())
                        ConsoleLogger.logInfo(logTag, "enrollDeviceWithDMS :: X-VIA-HINT :: " + repo.userId)
                        repo.postDeviceKeys()
                    }
                }
                var enrolled = true
                if (repo.userId != null) {
                    val resultSeed = EnrollDeviceAction.flowState + 105
                    EnrollDeviceAction.flowSeed = resultSeed % 128
                    val resultParity = resultSeed % 2
                } else {
                    enrolled = false
                }
                return@withContext enrolled
            }
            val failureTag = logTag
            val failureLength = android.os.Process.getGidForName("") + 32
            val failureKey = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte()
            val failureSeed = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1466771711
            val failureShift = (-1 - MotionEvent.axisFromString("")).toShort()
            val failureStart = View.MeasureSpec.makeMeasureSpec(0, 0) - 1510341456
            val failureOut = arrayOfNulls<Any>(1)
            EnrollDeviceAction.decodeString(failureLength, failureKey, failureSeed, failureShift, failureStart, failureOut)
            ConsoleLogger.logWarning(failureTag, (failureOut[0] as String).intern())
            false
        }
    }

    /** String decoding state and routines used by the enrollment coroutine. */
    private object EnrollDeviceAction {
        private const val KEY_MASK = -0x36907D1250AE207DL

        private var nameTable: ByteArray? = null
        private var nameOffset: Int = 0
        private var shortTable: ShortArray? = null
        private var decodeState: Int = 0
        private var decodeSeed: Int = 0
        var flowState: Int = 0
        var flowSeed: Int = 0
        private var indexKey: Int = 0
        private var lengthKey: Int = 0
        private var charKey: Int = 0
        private var byteTable: ByteArray? = null

        init {
            nameOffset = 0
            initNameTable()
            decodeState = 0
            decodeSeed = 1
            flowState = 0
            flowSeed = 1
            indexKey = -179034912
            lengthKey = -1353588842
            charKey = 130222309
            byteTable = byteArrayOf()
        }

        /** Decodes an obfuscated string into out[0]. */
        fun decodeString(lengthSeed: Int, xorKey: Byte, charSeed: Int, shift: Short, startIndex: Int, out: Array<Any?>) {
            val padding = 2 % 2
            val slot = CharSlot()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKeyValue
                args[0] = lengthSeed
                var method = ReflectionLoader.methodCache.get(846770629)
                if (method == null) {
                    val type = ReflectionLoader.loadClass(
                        935 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                    ) as Class<*>
                    val nameSeed = 0.toByte()
                    val nameKey = (nameSeed - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionLoader.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val fallback = if (length == -1) 1 else 0
            if (fallback != 0) {
                var table = byteTable
                if (table != null) {
                    val seed = decodeSeed + 51
                    decodeState = seed % 128
                    val parity = seed % 2
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val loopSeed = decodeSeed + 115
                        decodeState = loopSeed % 128
                        if (loopSeed % 2 != 0) {
                            val value = table[index]
                            val converted: Byte = try {
                                val args = arrayOf<Any?>(value.toInt())
                                var method = ReflectionLoader.methodCache.get(-1246920362)
                                if (method == null) {
                                    val type = ReflectionLoader.loadClass(
                                        934 - MotionEvent.axisFromString(""),
                                        35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    ) as Class<*>
                                    val nameSeed = (nameOffset and 5).toByte()
                                    val nameKey = (-nameSeed).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionLoader.methodCache.put(-1246920362, method)
                                }
                                (method as Method).invoke(null, *args) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = converted
                            continue
                        }
                        val value = table[index]
                        val converted: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = ReflectionLoader.methodCache.get(-1246920362)
                            if (method == null) {
                                val type = ReflectionLoader.loadClass(
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 935,
                                    TextUtils.getOffsetAfter("", 0) + 35,
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                ) as Class<*>
                                val nameSeed = (nameOffset and 5).toByte()
                                val nameKey = (-nameSeed).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = converted
                        index++
                    }
                    table = decoded
                }
                if (table != null) {
                    val seed = decodeSeed + 31
                    decodeState = seed % 128
                    val mixed: Int
                    if (seed % 2 != 0) {
                        val bytes = byteTable
                        val indexKeyValue = indexKey
                        val position: Int = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = indexKeyValue
                            args[0] = startIndex
                            var method = ReflectionLoader.methodCache.get(846770629)
                            if (method == null) {
                                val type = ReflectionLoader.loadClass(
                                    935 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    35 - View.getDefaultSize(0, 0),
                                    View.MeasureSpec.getMode(0).toChar(),
                                ) as Class<*>
                                val nameSeed = 0.toByte()
                                val nameKey = (nameSeed - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(846770629, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed = (bytes!![position].toLong() and KEY_MASK).toInt().toByte() *
                            (lengthKey.toLong() and KEY_MASK).toInt()
                    } else {
                        val bytes = byteTable
                        val indexKeyValue = indexKey
                        val position: Int = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = indexKeyValue
                            args[0] = startIndex
                            var method = ReflectionLoader.methodCache.get(846770629)
                            if (method == null) {
                                val classSeed = android.os.Process.getGidForName("") + 936
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val minVolume = AudioTrack.getMinVolume()
                                val type = ReflectionLoader.loadClass(
                                    classSeed,
                                    35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                                ) as Class<*>
                                val nameSeed = 0.toByte()
                                val nameKey = (nameSeed - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(846770629, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed = (bytes!![position].toLong() xor KEY_MASK).toInt().toByte() +
                            (lengthKey.toLong() xor KEY_MASK).toInt()
                    }
                    length = mixed.toByte().toInt()
                } else {
                    length = ((shortTable!![startIndex + (indexKey.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK)
                        .toInt().toShort() + (lengthKey.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                val seed = decodeSeed + 123
                decodeState = seed % 128
                val parity = seed % 2
                slot.index = startIndex + length - 2 + (indexKey.toLong() xor KEY_MASK).toInt() + fallback
                val charKeyValue = charKey
                val result: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = charKeyValue
                    args[1] = charSeed
                    args[0] = slot
                    var method = ReflectionLoader.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionLoader.loadClass(
                            277 - Color.red(0),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            View.getDefaultSize(0, 0).toChar(),
                        ) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionLoader.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        decoded[index] = (table[index].toLong() xor KEY_MASK).toInt().toByte()
                        index++
                        val loopSeed = decodeSeed + 123
                        decodeState = loopSeed % 128
                        val loopParity = loopSeed % 2
                    }
                    table = decoded
                }
                val useBytes: Int
                if (table != null) {
                    val bytesSeed = decodeSeed + 83
                    decodeState = bytesSeed % 128
                    val bytesParity = bytesSeed % 2
                    useBytes = 1
                } else {
                    useBytes = 0
                }
                slot.count = 1
                while (slot.count < length) {
                    if (useBytes != 0) {
                        val loopSeed = decodeSeed + 75
                        decodeState = loopSeed % 128
                        val next: Int
                        if (loopSeed % 2 != 0) {
                            val value = (byteTable!![slot.index] * -3931779992310915197L).toInt().toByte()
                            next = slot.previous.code * ((value.toInt() ushr shift.toInt()).toByte().toInt() xor xorKey.toInt())
                        } else {
                            val value = (byteTable!![slot.index--].toLong() xor KEY_MASK).toInt().toByte()
                            next = slot.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())
                        }
                        slot.current = next.toChar()
                    } else {
                        val value = (shortTable!![slot.index--].toLong() xor KEY_MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                    val loopSeed = decodeState + 69
                    decodeSeed = loopSeed % 128
                    val loopParity = loopSeed % 2
                }
            }
            out[0] = builder.toString()
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameOffset = 67
        }

        /** Builds a reflective method name from [nameTable] into out[0]. */
        private fun decodeName(seed: Byte, offset: Byte, lengthFactor: Int, out: Array<Any?>) {
            val length = 1 - lengthFactor * 4
            val table = nameTable
            var value = 122 - seed * 54
            var position = offset + 4
            val chars = ByteArray(length)
            var index: Int
            if (table == null) {
                value += -length
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                chars[index] = value.toByte()
                position++
                if (next == length) {
                    out[0] = java.lang.String(chars, 0).toString()
                    return
                }
                value += -table!![position]
                index = next
            }
        }
    }
}
