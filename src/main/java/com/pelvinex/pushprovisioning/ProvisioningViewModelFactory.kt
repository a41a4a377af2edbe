/*
 * Creates PushProvisionViewModel or PushProvisionViewModel2 for a ViewModelProvider. Each gets the
 * Application, a StringResolver chosen by the constructor's useContextResolver flag, and the
 * handler from AppClipHandlerHolder. Any other requested class gets an IllegalArgumentException
 * whose message comes from the companion's decryptString. That routine maps each input char to a
 * long through a reflectively loaded method and XORs it with a mask derived from key. It then cuts
 * each long back to a char, and a second cached method advances the shared DecodeState4 index in
 * both loops. The companion's fields are set once in its init block and shared by all instances.
 */
package com.pelvinex.pushprovisioning

import android.app.Application
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.payload4.AppClipHandlerHolder
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

class ProvisioningViewModelFactory : ViewModelProvider.AndroidViewModelFactory {

    // region code
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The branches are checked in order, so a modelClass that both types are assignable to,
        // such as ViewModel, gets PushProvisionViewModel.
        return when {
            // The cast to T is unchecked; isAssignableFrom on the line's condition is the only
            // guard that the instance fits modelClass.
            modelClass.isAssignableFrom(PushProvisionViewModel::class.java) -> PushProvisionViewModel(application, if (useContextResolver) ContextStringResolver(application) else StringLookup(), AppClipHandlerHolder.getHandler()) as T

            modelClass.isAssignableFrom(PushProvisionViewModel2::class.java) -> PushProvisionViewModel2(
                application,
                if (useContextResolver) ContextStringResolver(
                    application
                ) else StringLookup(),
                AppClipHandlerHolder.getHandler()
            ) as T
            else -> {
                // For any max key code below 65536, the shift gives 0 and salt is 33811.
                val salt = 33811 - (KeyEvent.getMaxKeyCode() shr 16)
                val decoded = arrayOfNulls<Any>(1)
                decryptString("", salt, decoded)
                throw IllegalArgumentException((decoded[0] as String).intern())
            }
        }
    }
    // endregion

    // region payload
    companion object {

        private var payload: ByteArray? = null

        private var seed = 0

        /**
         * Set once by initKey. decryptString XORs it with a constant to form the mask applied to
         * every char's long value.
         */
        private var key: Long = 0

        private var decodeCounter = 0

        private var decodeToggle = 0

        private var initCounter = 0

        private var initToggle = 0

        /**
         * decryptString reads key and decodeName reads payload, so initPayload and initKey must
         * run here before any decode.
         */
        init {
            initPayload()
            decodeCounter = 0
            decodeToggle = 1
            initCounter = 0
            initToggle = 1
            initKey()
            // With initCounter just set to 0, tick is 27 and initToggle becomes 27.
            val tick = initCounter + 27
            initToggle = tick % 128
            if (tick % 2 == 0) {
                val trap = 23 / 0
            }
        }

        private fun initKey() {
            key = -8716460127870765677L
        }

        private fun initPayload() {
            payload = byteArrayOf()

            seed = 196
        }

        // Builds a reflective method name from the payload bytes into output[0]
        private fun decodeName(first: Short, second: Byte, third: Short, output: Array<Any?>) {
            // Produces 1 - second * 4 bytes, starting at first * 3 + 102 and subtracting payload
            // bytes from index 4 - third * 4. All three calls pass second = 0, so length is 1 and
            // payload is never read. A positive second makes length zero or negative, and
            // ByteArray then throws.
            var position = 4 - third * 4
            val length = 1 - second * 4
            val source = payload
            var value = first * 3 + 102
            val bytes = ByteArray(length)
            var written = 0
            if (source == null) {
                value += -length
                position++
            }

            while (true) {
                bytes[written] = value.toByte()
                // written is incremented before the check, so the first byte is always stored
                // before the method can return.
                if (++written == length) {
                    // This String constructor takes a high byte of 0, so each byte becomes the
                    // char (byte & 0xff).
                    output[0] = java.lang.String(bytes, 0)
                    return
                }
                value += -source!![position]
                position++
            }
        }

        // Decodes an obfuscated string literal into output[0]
        private fun decryptString(toBeDecrypted: String?, salt: Int, output: Array<Any?>) {
            val source: Any?
            if (toBeDecrypted != null) {
                val tick = decodeCounter + 121
                decodeToggle = tick % 128
                source = toBeDecrypted.toCharArray()
            } else {
                source = toBeDecrypted
            }
            // A null input reaches this cast as null and throws. Unlike ProviderSelector, empty
            // input is not special-cased: both loops are skipped and an empty string results.
            val singleCharsArray = source as CharArray
            // The same DecodeState4 carries salt and index into every reflective call, and the
            // loops rely on those calls to advance index.
            val state = DecodeState4()
            state.salt = salt
            val length = singleCharsArray.size
            val mixedValues = LongArray(length)

            state.index = 0
            while (state.index < singleCharsArray.size) {
                val tick = decodeToggle + 53
                decodeCounter = tick % 128
                val index = state.index
                val singleChar = singleCharsArray[state.index]

                // The first method receives the char code and the state twice, and returns a Long.
                // Its Method is cached under a fixed id, so decodeName runs only on first use.
                val longValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = singleChar.code
                    var method = ReflectionCache.methods.get(-1316029800)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0) + 312,
                            (ViewConfiguration.getTouchSlop() shr 8) + 34,
                            (27612 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val one: Byte = 1
                        val zero = (one - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(one.toShort(), zero, zero.toShort(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Reflection wraps the target's exception, so this rethrows the cause and
                    // callers see the original exception.
                    throw e.cause ?: e
                }
                // Every char's value is XORed with the same mask, key xor constant, so the mask
                // does not depend on position.
                mixedValues[index] = longValue xor (key xor 0x9c04dede05516d4L)

                // Nothing else in this loop changes state.index, so the loop ends only if this
                // call advances it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methods.get(-1786619497)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1855 - TextUtils.indexOf("", ""),
                            (Process.myPid() shr 22) + 35,
                            (((Process.getThreadPriority(0) + 20) shr 6) + 27146).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val same = zero
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), same, same.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // A second pass over the same indices, with state.index reset to 0 because the first
            // loop left it at the end.
            val decryptedSingleCharsArray = CharArray(length)
            state.index = 0
            while (state.index < singleCharsArray.size) {
                // toInt().toChar() keeps only the low 16 bits; for example, 0x10041L becomes 'A'.
                decryptedSingleCharsArray[state.index] = mixedValues[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // Same cache id as the advancing call in the first loop, so for non-empty
                    // input this lookup normally hits the cache.
                    var method = ReflectionCache.methods.get(-1786619497)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1855 - TextUtils.indexOf("", "", 0, 0),
                            ExpandableListView.getPackedPositionType(0L) + 35,
                            (27146 - TextUtils.indexOf("", "", 0)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val same = zero
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), same, same.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val tick = decodeCounter + 79
                decodeToggle = tick % 128
            }

            output[0] = String(decryptedSingleCharsArray)
        }
    }
    // endregion

    private val application: Application

    /**
     * When true, view models resolve strings through ContextStringResolver on the application;
     * when false, they get a new StringLookup.
     */
    private val useContextResolver: Boolean

    /**
     * The application is passed to the superclass and also kept here, because create passes it to
     * each view model and resolver.
     */
    constructor(application: Application, useContextResolver: Boolean) : super(application) {
        this.application = application
        this.useContextResolver = useContextResolver
    }
}
