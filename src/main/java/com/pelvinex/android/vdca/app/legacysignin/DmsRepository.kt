package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.keys2.EcdhEsHeader
import com.pelvinex.android.vdca.app.keys2.KeyPart
import com.pelvinex.android.vdca.app.reflect.ReflectionRegistry
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import javax.inject.Inject

@Deprecated(message = "Legacy Sign In Code")
class DmsRepository @Inject constructor(
    serviceLocator: ServiceLocator,
    appIdentity: AppIdentity?,
    private val sessionStore: AccountManager,
    private val dispatcher: DispatcherProvider
) : CardDataManager(serviceLocator, appIdentity), EnrollmentApi {

    private var storedValue: String? = null

    companion object {
        private var lookupTable: IntArray? = null
        private var decodeKey: Long = 0L

        init {
            initDecodeTables()
            initDecodeKey()
        }

        val logTag: String = ""

        /**
         * Decodes an obfuscated string literal and writes the result to [out] at index 0.
         */
        private fun decodeString(encoded: String?, seed: Int, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val state = DecodeState4()
            val decoded = CharPermuter.permute(decodeKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            state.index = 4
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val position = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = decodeKey
                try {
                    var charMethod = ReflectionRegistry.cache[-1580678376]
                    if (charMethod == null) {
                        val owner = ReflectionRegistry.loadClass(
                            Drawable.resolveOpacity(0, 0) + 796,
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                            (13331 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0.toShort(), 0.toByte(), 0, name)
                        charMethod = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionRegistry.cache[-1580678376] = charMethod
                    }
                    decoded[position] = (charMethod as Method).invoke(null, mixed, offset, key) as Char

                    // Advances the decoder state to the next character.
                    var advanceMethod = ReflectionRegistry.cache[-158238883]
                    if (advanceMethod == null) {
                        val owner = ReflectionRegistry.loadClass(
                            1784 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            36 - View.resolveSize(0, 0),
                            View.resolveSizeAndState(0, 0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1.toShort(), 0.toByte(), 0, name)
                        advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionRegistry.cache[-158238883] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded, 4, decoded.size - 4)
        }
    }

    override suspend fun checkStatus(): EnrollmentApi.ProfileStatus {
        val args = arrayOfNulls<Any>(1)
        args[0] = sessionStore
        ConsoleLogger.logInfo(
            logTag,
            "" + (AccountManager.dispatch(args, -764453401, 764453409, System.identityHashCode(sessionStore)) as String)
        )
        val ready = isSessionActive()
        return if (ready) {
            completeSignIn()
            EnrollmentApi.ProfileStatus.SUCCESS
        } else {
            val enrolled = hasValidSession()
            if (!enrolled) {
                val message = arrayOfNulls<Any>(1)
                decodeString("", 1 - KeyEvent.getDeadChar(0, 0), message)
                ConsoleLogger.logError(logTag, (message[0] as String).intern())
                return EnrollmentApi.ProfileStatus.ERROR
            }
            completeSignIn()
            EnrollmentApi.ProfileStatus.SUCCESS
        }
    }

    suspend fun hasValidSession(): Boolean {
        val message = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), (Process.myPid() shr 22) + 12, message)
        ConsoleLogger.logInfo(logTag, (message[0] as String).intern())
        val valid = sessionStore.let { it.hasStoredCredentials() }
        return if (valid) {
            restoreSession()
        } else {
            enrollIfNeeded()
        }
    }

    private fun createHeader(firstKey: KeyPart, secondKey: KeyPart): EcdhEsHeader {
        val label = arrayOfNulls<Any>(1)
        decodeString("", 1 - TextUtils.getOffsetBefore("", 0), label)
        return EcdhEsHeader.Builder()
            .label((label[0] as String).intern())
            .firstKey(firstKey)
            .secondKey(secondKey)
            .build()
    }

    private fun toByteArray(vararg values: Int): ByteArray {
        val bytes = ByteArray(values.size)
        for (index in values.indices) {
            bytes[index] = values[index].toByte()
        }
        return bytes
    }

}
