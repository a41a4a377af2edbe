/*
 * Routes uncaught exceptions from the card-on-file module back to its client listener. install
 * goes through reportIfEnabled, which registers with the base handler only when
 * BuildConfig.ENABLE_CRASH_HANDLING is set, and onUncaught forwards straight to reportCrash.
 * reportCrash records the failure with EventTracker, then picks a listener callback by comparing
 * the tag against strings produced by decryptString, and runs that callback on the main looper's
 * thread. The companion's decryptString runs a sixteen-round Feistel-style routine over packed int
 * pairs, and its key table, round function and block step are reached through reflection cached in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.crash

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.telemetry2.EventTracker
import com.pelvinex.android.vdca.app.crashproxy.UncaughtCrashHandler
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.cardonfile.error.VCFErrorHandler
import com.pelvinex.mobileEnablement.cardonfilefeature.BuildConfig
import com.pelvinex.mobileEnablement.cardonfilefeature.VisaCardOnFileInterface
import java.lang.reflect.Method

class CardOnFileCrashHandler : UncaughtCrashHandler<VisaCardOnFileInterface>() {
    override fun getTag(): String {
        return FeatureInfo.getFeatureName()
    }

    /**
     * The trace id is read from SdkFacade.handler once, when the handler is constructed, and every
     * crash report converts exceptions through this one VCFErrorHandler.
     */
    private val errorHandler = VCFErrorHandler(SdkFacade.handler.traceId())

    /**
     * Installs the uncaught exception handling for the [VisaCardOnFileInterface] module when
     * crash handling is enabled in the build configuration.
     */
    override fun install(clazz: VisaCardOnFileInterface, tag: String) {
        // Delegating here makes every install pass through the build-flag check in
        // reportIfEnabled.
        reportIfEnabled(clazz, tag)
    }

    /**
     * Reports the crash out to the calling client application by first converting the exception
     * via [VCFErrorHandler.getSDKCrashError]
     */
    override fun onUncaught(clazz: VisaCardOnFileInterface?, tag: String?, thread: Thread, exception: Throwable) {
        // The tag arrives in reportCrash as methodSignature, which selects the listener callback.
        reportCrash(clazz, tag, thread, exception)
    }

    protected open fun reportCrash(
        clazz: VisaCardOnFileInterface?,
        methodSignature: String?,
        thread: Thread,
        exception: Throwable,
    ) {
        // The failure is recorded before the null check, so it is tracked even when
        // methodSignature is null and no listener is told.
        EventTracker.reportFailure(exception.toString(), exception.stackTraceToString())

        // A null signature skips listener notification entirely.
        if (methodSignature != null) {
            val reportCrash = Runnable {
                // At most one branch fires; the second argument of each decryptString call sets
                // how many decoded chars are kept, and the safe calls make a branch a no-op when
                // clazz or its listener is null.
                when (methodSignature) {
                    decryptString(intArrayOf(), AndroidCharacter.getMirror('0').code - 38).intern() -> {
                        clazz?.listener?.initializationFailure(
                            clazz,
                            errorHandler.getSDKCrashError(exception)
                        )
                    }

                    decryptString(intArrayOf(), Drawable.resolveOpacity(0, 0) + 19).intern() -> {
                        clazz?.listener?.merchantsAndPaysFailure(
                            clazz,
                            errorHandler.getSDKCrashError(exception)
                        )
                    }

                    decryptString(intArrayOf(), View.resolveSize(0, 0) + 23).intern() -> {
                        clazz?.listener?.merchantTransactionsFailure(
                            clazz,
                            errorHandler.getSDKCrashError(exception)
                        )
                    }

                    else -> {
                        // An unmatched signature only produces a log line through HttpLogger, and
                        // the listener hears nothing.
                        HttpLogger.log(decryptString(intArrayOf(), 20 - TextUtils.indexOf("", "", 0)).intern())
                    }
                }
            }
            // A crash already on the main thread runs the callback at once; any other thread posts
            // it to a Handler on the main looper, so listener callbacks run on the main thread in
            // both cases.
            if (thread === Looper.getMainLooper().thread) {
                reportCrash.runOnMainThread()
            } else {
                Handler(Looper.getMainLooper()).post { reportCrash.runOnMainThread() }
            }
        }
    }

    /**
     * Runs the Runnable on whichever thread calls it; main-thread placement comes entirely from
     * the caller.
     */
    private fun Runnable.runOnMainThread() {
        this@runOnMainThread.run()
    }

    /**
     * This is the only path into super.install, so with the flag off, install registers nothing.
     */
    fun reportIfEnabled(clazz: VisaCardOnFileInterface, tag: String) {
        if (BuildConfig.ENABLE_CRASH_HANDLING) {
            super.install(clazz, tag)
        }
    }

    companion object {
        /**
         * Byte source for decodeBytes, read from index positionIndex * 4 + 4 onward as running-sum
         * deltas.
         */
        private val encodedData = byteArrayOf()

        private var encodedKey = 163

        /**
         * Key table passed through mapTable on every decryptString call to produce the round
         * subkeys.
         */
        private var intTable = intArrayOf()

        /**
         * Passes every entry of the key table through a reflectively resolved transformation.
         */
        private fun mapTable(intArray: IntArray): IntArray {
            // The result has the same length as the input, with each entry replaced by the return
            // value of a static int-to-int method found by reflection.
            val result = IntArray(intArray.size)
            for (k in intArray.indices) {
                val value = try {
                    // The Method is cached under a fixed key, so the class load and lookup happen
                    // once and later entries and calls reuse it.
                    var cached = ReflectionCache.methods.get(1145060368)
                    if (cached == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.loadClass(
                            866 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            35 - Drawable.resolveOpacity(0, 0),
                            (TextUtils.indexOf("", "", 0) + 43571).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // decodeBytes with action key 2 writes the method name into name[0].
                        decodeBytes(0, 2, 0, name)
                        cached = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1145060368, cached)
                    }
                    (cached as Method).invoke(null, intArray[k]) as Int
                } catch (e: Throwable) {
                    // Unwraps the invocation wrapper so the reflected method's own exception
                    // propagates; no fallback value is used.
                    throw e.cause ?: e
                }
                result[k] = value
            }

            return result
        }

        /**
         * Decrypt string
         */
        private fun decryptString(strArray: IntArray, n: Int): String {
            val cipher = BlockCipher()

            val charArray = CharArray(4)
            val chars = CharArray(strArray.size * 2)
            // keys must hold at least eighteen entries, because indices 0 to 15 are used in the
            // rounds and 16 and 17 after them.
            val length = mapTable(intTable).size
            val keys = IntArray(length)
            System.arraycopy(mapTable(intTable), 0, keys, 0, length)

            cipher.index = 0
            // Each block consumes strArray[index] and strArray[index + 1], splitting each int into
            // high and low 16-bit chars, so one block yields four output chars.
            while (cipher.index < strArray.size) {

                charArray[0] = (strArray[cipher.index] shr 16).toChar()
                charArray[1] = strArray[cipher.index].toChar()
                charArray[2] = (strArray[cipher.index + 1] shr 16).toChar()
                charArray[3] = strArray[cipher.index + 1].toChar()
                // Reassembling the halves restores the original ints, for example 0x00410042
                // splits into chars 0x0041 and 0x0042 and rebuilds to 0x00410042.
                cipher.left = (charArray[0].code shl 16) + charArray[1].code
                cipher.right = (charArray[2].code shl 16) + charArray[3].code
                BlockCipher.reverseSubkeys(keys)

                // Sixteen Feistel rounds, the round function is resolved reflectively
                for (q in 0 until 16) {
                    // Each round XORs subkey q into left, substitutes it, mixes the result with
                    // the cipher state through the reflected method, then shifts the halves so the
                    // old right becomes left and the mixed value becomes right.
                    cipher.left = cipher.left xor keys[q]
                    val f = BlockCipher.substitute(cipher.left)
                    val mixed = try {
                        var cached = ReflectionCache.methods.get(-416496421)
                        if (cached == null) {
                            val owner = ReflectionCache.loadClass(
                                1535 - View.resolveSizeAndState(0, 0, 0),
                                Color.blue(0) + 35,
                                View.resolveSizeAndState(0, 0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 1, 0, name)
                            cached = owner.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(-416496421, cached)
                        }
                        (cached as Method).invoke(null, cipher, f, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = mixed
                }

                // Undoes the final round's half shift, then applies keys[16] to right and keys[17]
                // to left.
                val temp = cipher.left
                cipher.left = cipher.right
                cipher.right = temp
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                charArray[0] = (cipher.left ushr 16).toChar()
                charArray[1] = cipher.left.toChar()
                charArray[2] = (cipher.right ushr 16).toChar()
                charArray[3] = cipher.right.toChar()
                BlockCipher.reverseSubkeys(keys)
                // The four chars land at index * 2 through index * 2 + 3 of chars, which holds
                // strArray.size * 2 chars.
                chars[cipher.index * 2] = charArray[0]
                chars[cipher.index * 2 + 1] = charArray[1]
                chars[cipher.index * 2 + 2] = charArray[2]
                chars[cipher.index * 2 + 3] = charArray[3]

                // Moves on to the next block
                try {
                    var cached = ReflectionCache.methods.get(-1097717680)
                    if (cached == null) {
                        val owner = ReflectionCache.loadClass(
                            1925 - (ViewConfiguration.getTouchSlop() shr 8),
                            TextUtils.indexOf("", '0', 0) + 37,
                            (13116 - View.MeasureSpec.getSize(0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        cached = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1097717680, cached)
                    }
                    (cached as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first n decoded chars are returned, so n must not exceed chars.size.
            return String(chars, 0, n)
        }

        /**
         * Builds bytes as a running sum that starts at intActionKey + 99 and adds
         * encodedData[dataIndex] for each further byte; the output holds 1 - 3 * outputLength
         * bytes, so with outputLength 0, as in every call here, one byte is written and
         * encodedData is not read.
         */
        private fun decodeBytes(positionIndex: Byte, intActionKey: Int, outputLength: Short, outputArray: Array<Any?>) {
            var value = intActionKey + 99
            var dataIndex = positionIndex * 4 + 4
            val scaledLength = outputLength * 3
            val outputData = ByteArray(1 - scaledLength)
            val maxOutputIndex = 0 - scaledLength
            var outputIndex = 0

            while (true) {
                outputData[outputIndex] = value.toByte()
                if (outputIndex == maxOutputIndex) {
                    // ISO_8859_1 maps each byte to one char of the same unsigned value, so the
                    // string length equals the byte count.
                    outputArray[0] = String(outputData, Charsets.ISO_8859_1)
                    return
                }
                outputIndex++

                value += encodedData[dataIndex]
                dataIndex++
            }
        }
    }
}
