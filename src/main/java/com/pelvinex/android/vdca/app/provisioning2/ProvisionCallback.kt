/*
 * Receives the result of a token-list request for one wallet and passes it on to the owning
 * PushProvisioningHandler and the caller's ProvisioningCallback, logging an analytics event on
 * each path. Event names are produced at runtime by decryptString. decryptString gets its helper
 * method names from buildString and resolves those helpers by reflection through ClassResolver,
 * caching each Method.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.listener.ListCallback
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.plug.ItemList
import com.pelvinex.android.vdca.app.plug.PlugError
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest
import java.lang.reflect.Method

/**
 * Only walletCode is read from tokenManager. It keys the owner's cache and names the provision in
 * analytics. owner must also be a ProvisioningService, because onCardSelected casts it.
 */
class ProvisionCallback internal constructor(private val tokenManager: VPTokenDetailsRequest, private val owner: PushProvisioningHandler, private val callbackHandler: ProvisioningCallback) :
    ListCallback {
    override fun onListLoaded(list: ItemList) {
        val maxVolume = AudioTrack.getMaxVolume()
        // Maps the sign of the maximum volume to 1, 0 or -1 and then subtracts 1. A positive
        // volume gives a keyShift of 0, zero gives -1 and a negative value gives -2.
        val keyShift = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1
        val out = arrayOfNulls<Any>(1)
        decryptString("", keyShift, "\u0000\u0000\u0000\u0000", (23786 - Color.blue(0)).toChar(), "", out)
        // out[0] is filled by the call above; it is cast to String and interned before being used
        // as the event name.
        AnalyticsLogger.logTimedEvent((out[0] as String).intern(), PushProvisionHelper.getProvisionName(this.tokenManager.walletCode))
        this.owner.onTokenListLoaded(list, this.callbackHandler, tokenManager.walletCode)
    }

    override fun onCardSelected(plugError: PlugError) {
        // The wallet's entry leaves the owner's cachedVerifications before anything is logged or
        // reported, so it is already gone when onFailure runs.
        owner.cachedVerifications.remove(this.tokenManager.walletCode)
        val mapRequestFailure = ErrorMapper.mapRequestFailure(plugError)
        val out = arrayOfNulls<Any>(1)
        decryptString("", TextUtils.indexOf("", ""), "\u0000\u0000\u0000\u0000", (23786 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(), "", out)
        // The event carries the mapped code and description, the same error object that is then
        // passed to onFailure.
        AnalyticsLogger.logBasicEvent((out[0] as String).intern(), mapRequestFailure.code, mapRequestFailure.description, PushProvisionHelper.getProvisionName(this.tokenManager.walletCode))
        this.callbackHandler.onFailure(this.owner as ProvisioningService, mapRequestFailure)
    }
    companion object
    {
        // decryptString XORs cipherKey, cipherMask and cipherChar with this salt before each one
        // masks an output character.
        private const val CIPHER_SALT = -0x3D15A21D1AC8B3CBL

        private var cipherKey = -4401602456711640011L

        private var cipherMask = -449360843

        private var cipherChar = '\u584e'

        // Offsets used to build the names of the reflectively resolved methods
        private var methodNameBytes: ByteArray? = byteArrayOf()

    /**
     * Decodes [encoded] with the given seed and key and stores the result in out[0].
     */
    @JvmStatic
    private fun decryptString(seed: String, keyShift: Int, key: String, seedMask: Char, encoded: String, out: Array<Any?>) {
        val encodedChars = encoded.toCharArray()
        val keyChars = key.toCharArray()
        val seedChars = seed.toCharArray()
        val state = DecodeState3()
        // seed needs at least four characters, because it is indexed by index % 4 below. key needs
        // at least three, because mixedKey[2] is adjusted.
        val mixedSeed = seedChars.copyOf()
        val mixedKey = keyChars.copyOf()
        mixedSeed[0] = (mixedSeed[0].code xor seedMask.code).toChar()
        mixedKey[2] = (mixedKey[2].code + keyShift.toChar().code).toChar()
        val plain = CharArray(encodedChars.size)
        // state.index is the loop position, and the same DecodeState3 is passed to every reflected
        // helper.
        state.index = 0
        while (state.index < encodedChars.size) {
            val keyIndex = try {
                // Each helper is looked up once under a fixed key in ClassResolver.methodCache and
                // reused after that. Its class is resolved from three numeric arguments, and its
                // name comes from buildString.
                var method = ClassResolver.methodCache.get(-134573372)
                if (method == null) {
                    val type = ClassResolver.resolveClass(View.MeasureSpec.getSize(0) + 1890,
                        34 - ImageFormat.getBitsPerPixel(0),
                        (633 - TextUtils.getOffsetBefore("", 0)).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildString(0, 0, 2, name)
                    method = type.getMethod(name[0] as String, Any::class.java)
                    ClassResolver.methodCache.put(-134573372, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Reflective calls wrap what they throw, so the cause is rethrown when there is
                // one; otherwise the exception itself is rethrown.
                throw e.cause ?: e
            }
            val seedIndex = try {
                var method = ClassResolver.methodCache.get(1197667147)
                if (method == null) {
                    val type = ClassResolver.resolveClass(312 - TextUtils.getCapsMode("", 0, 0),
                        ExpandableListView.getPackedPositionGroup(0L) + 34,
                        (MotionEvent.axisFromString("") + 27613).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildString(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java)
                    ClassResolver.methodCache.put(1197667147, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // seedValue and keyValue go to the three-argument helper below, whose return value is
            // not used.
            val seedValue = mixedSeed[state.index % 4].code * 32718
            val keyValue = mixedKey[keyIndex]
            try {
                var method = ClassResolver.methodCache.get(326162110)
                if (method == null) {
                    val typeId = View.getDefaultSize(0, 0) + 1108
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val type = ClassResolver.resolveClass(typeId,
                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 34,
                        (-16734481 - Color.rgb(0, 0, 0)).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildString(0, 0, 1, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ClassResolver.methodCache.put(326162110, method)
                }
                (method as Method).invoke(null, state, seedValue, keyValue.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val nextSeedValue = mixedSeed[seedIndex].code * 32718
            val nextKeyValue = mixedKey[keyIndex]
            val mixedChar = try {
                var method = ClassResolver.methodCache.get(115901644)
                if (method == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    method = (ClassResolver.resolveClass((if (scrollFriction > 0.0f) 1
                        else if (scrollFriction == 0.0f) 0 else -1) + 102, 35 - View.combineMeasuredStates(0, 0),
                        KeyEvent.normalizeMetaState(0).toChar()) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ClassResolver.methodCache.put(115901644, method)
                }
                (method as Method).invoke(null, nextSeedValue, nextKeyValue.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The helper's char replaces the key slot at seedIndex, and state.mixChar replaces the
            // seed slot there, so later iterations read the updated arrays.
            mixedKey[seedIndex] = mixedChar
            mixedSeed[seedIndex] = state.mixChar
            val position = state.index
            val encodedChar = encodedChars[state.index]
            // The output is the updated seed char XOR the encoded char XOR the three salted
            // companion values, computed as Long and cut to Char at the end. cipherMask's salted
            // value is first cut to its low 32 bits, and cipherChar's to its low 16 bits.
            val mixed = (mixedSeed[seedIndex].code xor encodedChar.code).toLong() xor (cipherKey xor CIPHER_SALT)
            plain[position] = ((cipherMask.toLong() xor CIPHER_SALT).toInt().toLong() xor mixed
                    xor (cipherChar.code.toLong() xor CIPHER_SALT).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        // The decoded text is handed back through out[0], not as a return value.
        out[0] = String(plain)
    }

    /**
     * Builds the name of a reflectively resolved method and stores it in struct[0].
     */
    @JvmStatic
        private fun buildString(type: Byte, size: Short, operation: Short, struct: Array<Any?>) {
            // The first byte is 119 minus operation, and each later byte adds the next entry of
            // methodNameBytes, reading from just after sourceIndex 3 - type * 4.
            var current = 119 - operation
            val last = size * 3
            val source = methodNameBytes
            var sourceIndex = 3 - type * 4
            val target = ByteArray(last + 1)
            var x = 0
            if (source == null) {
                current = sourceIndex + last
            }
            while (true) {
                target[x] = current.toByte()
                // The result has size * 3 + 1 characters. Every call in this file passes size 0,
                // so the loop stops after the first byte and never reads methodNameBytes.
                if (x == last) {
                    // Each byte is widened as unsigned, 0 to 255, before it becomes a char.
                    struct[0] = String(CharArray(target.size) { (target[it].toInt() and 0xff).toChar() })
                    return
                }
                sourceIndex++
                x++
                current += source!![sourceIndex]
            }
        }
}
}
