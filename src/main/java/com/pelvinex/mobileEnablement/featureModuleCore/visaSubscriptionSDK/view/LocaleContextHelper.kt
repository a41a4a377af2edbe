/*
 * Builds a Context whose configuration uses a locale taken from a prefix string, and also makes
 * that locale the process default. createLocalizedContext splits the prefix on a delimiter
 * returned by decryptString and keeps the first part as the language. It then calls setLocale and
 * returns the context built by getLayoutDirection. decryptString rebuilds text from seed, key and
 * cipher characters using helper methods it resolves by reflection, naming them through decodeName
 * over keyBytes. Every member reads and writes the object's shared counters and keys, which are
 * plain unsynchronized vars.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method
import java.util.Locale

object LocaleContextHelper {
    /**
     * decodeName subtracts these bytes from its running value, one per output byte after the
     * first. initKeys sets them before any other member runs.
     */
    private var keyBytes: ByteArray? = null
    private var keyOffset: Int = 0

    // Step counters that drive the opaque branches of the decoding code
    private var decryptState: Int
    private var decryptStep: Int
    private var localeState: Int
    private var localeStep: Int
    /**
     * At the output step of decryptString, each of these three keys is XORed with the same
     * constant and folded into every decoded character.
     */
    private var xorLongKey: Long
    private var xorIntKey: Int
    private var xorCharKey: Char
    /**
     * initKeys runs first, so keyBytes is set before the counters and keys below. The counters
     * start at 0 and 1, and each call then advances them modulo 128.
     */
    init {
        initKeys()
        decryptState = 0
        decryptStep = 1
        localeState = 0
        localeStep = 1
        xorLongKey = -4401602456711640011L
        xorIntKey = -449360843
        xorCharKey = '\u833b'
    }
    fun createLocalizedContext(context: Context, prefixName: String): Context {
        var language = prefixName
        val zero: Int = 2 % 2
        // The modulo keeps the counters in 0..127. With the initial localeStep of 1, entryStep is
        // 16 and localeState becomes 16.
        val entryStep = localeStep + 15
        localeState = entryStep % 128
        val entryParity = entryStep % 2
        val delimiters: Array<String> = arrayOf("")
        val seed = 1818959969 - KeyEvent.keyCodeFromString("")
        val mask = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 4634).toChar()
        val decoded: Array<Any?> = arrayOfNulls(1)
        decryptString("", seed, "\u0000\u0000\u0000\u0000", mask, "", decoded)
        // decryptString stores either a String or returns by throwing, so the cast holds. intern
        // returns the canonical instance.
        delimiters[0] = (decoded[0] as String).intern()
        val parts: List<String> = (prefixName as CharSequence).split(*delimiters)
        // If the prefix has no delimiter, split gives one part and language stays the whole
        // prefixName. Otherwise only the text before the first delimiter is used.
        if (parts.size == 1) {
            val nextStep = localeState + 1
            localeStep = nextStep % 128
            if (nextStep % 2 == 0) {
                val trap = 95 / 0
            }
        } else {
            language = parts.first()
        }
        // Locale is built from the language text as given, with no validation. setLocale then
        // changes the JVM-wide default before the returned context is created.
        val locale = Locale(language)
        this.setLocale(locale)
        return this.getLayoutDirection(context, locale)
    }

    /** Decodes [cipherText] with the given seed, key and mask and stores the text in result[0]. */
    private fun decryptString(seedText: String?, offset: Int, keyText: String?, mask: Char, cipherText: String?, result: Array<Any?>) {
        // This comparison short-circuits: result[0] is set at once, and neither the counters nor
        // the reflective helpers are touched.
        if (cipherText == "") { result[0] = ""; return }
        val zero: Int = 2 % 2
        // On a first call that gets past the early return, each check passes in turn: 89 is odd,
        // the key step 94 is even and the seed step 107 is odd.
        val entryStep = decryptState + 89
        decryptStep = entryStep % 128
        if (entryStep % 2 == 0) {
            throw NullPointerException()
        }
        val cipherChars = cipherText?.toCharArray()
        val keyChars: CharArray?
        if (keyText != null) {
            val step = decryptStep + 5
            decryptState = step % 128
            if (step % 2 != 0) {
                keyText.toCharArray()
                throw NullPointerException()
            }
            keyChars = keyText.toCharArray()
        } else {
            keyChars = null
        }
        val seedChars: CharArray?
        if (seedText != null) {
            val step = decryptState + 13
            decryptStep = step % 128
            if (step % 2 == 0) {
                seedText.toCharArray()
                throw NullPointerException()
            }
            seedChars = seedText.toCharArray()
        } else {
            seedChars = null
        }
        val index = DecodeState3()
        // The !! here and below require seedText and keyText to be non-null. keyText needs at
        // least three characters, and seedText needs as many as min(cipher length, 4), because the
        // loop reads outBytes at position modulo 4.
        val seedLength = seedChars!!.size
        val outBytes = CharArray(seedLength)
        val keyLength = keyChars!!.size
        val xorKeys = CharArray(keyLength)
        System.arraycopy(seedChars, 0, outBytes, 0, seedLength)
        System.arraycopy(keyChars, 0, xorKeys, 0, keyLength)
        // Only the first seed character is masked, and only the third key character is shifted by
        // offset. All others are copied unchanged.
        outBytes[0] = (outBytes[0].code xor mask.code).toChar()
        xorKeys[2] = (xorKeys[2].code + offset).toChar()
        val length = cipherChars!!.size
        val outBuffer = CharArray(length)
        index.position = 0
        // Each pass yields one output character for the cipher character at index.position. It
        // uses a key index and a swap index that the first two helpers return for the current
        // index state.
        while (index.position < length) {
            // Helper methods are resolved reflectively once and cached; invocation failures rethrow their cause
            try {
                // On a cache miss, the owner class comes from ReflectionCache.loadClass with
                // arguments computed from platform calls, and the method name comes from
                // decodeName. The Method is then stored under the same integer key, so later
                // passes skip the lookup.
                var firstMethod = ReflectionCache.cache.get(-134573372)
                if (firstMethod == null) {
                    val classSeed = 1889 - ImageFormat.getBitsPerPixel(0)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.loadClass(
                        classSeed,
                        35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        (633 - Drawable.resolveOpacity(0, 0)).toChar()
                    ) as Class<*>
                    val low: Byte = -1
                    val high = (low + 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(low.toInt(), high.toInt(), (high - 2).toByte(), name)
                    firstMethod = owner.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.cache.put(-134573372, firstMethod)
                }
                val keyIndex = (firstMethod as Method).invoke(null, index) as Int
                var secondMethod = ReflectionCache.cache.get(1197667147)
                if (secondMethod == null) {
                    val classSeed = 311 - ExpandableListView.getPackedPositionChild(0L)
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    val owner = ReflectionCache.loadClass(
                        classSeed,
                        (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 33,
                        (TextUtils.getTrimmedLength("") + 27612).toChar()
                    ) as Class<*>
                    val low: Byte = -1
                    val high = (low + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(low.toInt(), high.toInt(), high, name)
                    secondMethod = owner.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.cache.put(1197667147, secondMethod)
                }
                val swapIndex = (secondMethod as Method).invoke(null, index) as Int
                // The seed character at position modulo 4 is scaled and passed to the third helper
                // along with the key character. Its return value is ignored; it is called only for
                // its effect on index.
                val tmpVal = outBytes[index.position % 4].code * 32718
                val tmpChar = xorKeys[keyIndex]
                var thirdMethod = ReflectionCache.cache.get(326162110)
                if (thirdMethod == null) {
                    val classSeed = 1108 - Gravity.getAbsoluteGravity(0, 0)
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val owner = ReflectionCache.loadClass(
                        classSeed,
                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 35,
                        (42735 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar()
                    ) as Class<*>
                    val low: Byte = -1
                    val high = (-low).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(low.toInt(), high.toInt(), (high - 1).toByte(), name)
                    thirdMethod = owner.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(326162110, thirdMethod)
                }
                (thirdMethod as Method).invoke(null, index, tmpVal, tmpChar.code)
                val tmpVal2 = outBytes[swapIndex].code * 32718
                val tmpChar2 = xorKeys[keyIndex]
                var fourthMethod = ReflectionCache.cache.get(115901644)
                if (fourthMethod == null) {
                    fourthMethod = (ReflectionCache.loadClass(
                        TextUtils.indexOf("", "", 0) + 103,
                        35 - TextUtils.indexOf("", "", 0, 0),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(115901644, fourthMethod)
                }
                // The fourth helper mixes the scaled swap-slot character with the key character.
                // The result replaces the key at swapIndex, and the seed slot takes index.current,
                // so later passes see the updated tables.
                val mixedChar = (fourthMethod as Method).invoke(null, tmpVal2, tmpChar2.code) as Char
                xorKeys[swapIndex] = mixedChar
                outBytes[swapIndex] = index.current
                val position = index.position
                val cipherChar = cipherChars[index.position]
                // The output character is the updated seed slot XORed with the cipher character
                // and with each key after that key is XORed with the constant. The result is
                // truncated through Int to Char.
                outBuffer[position] = ((outBytes[swapIndex].code xor cipherChar.code).toLong() xor
                        (xorLongKey xor -0x3d15a21d1ac8b3cbL) xor
                        (xorIntKey.toLong() xor -0x3d15a21d1ac8b3cbL).toInt().toLong() xor
                        (xorCharKey.code.toLong() xor -0x3d15a21d1ac8b3cbL).toInt().toChar().code.toLong()).toInt().toChar()
                index.position++
                val step = decryptStep + 91
                decryptState = step % 128
                val parity = step % 2
            } catch (e: Throwable) {
                // Reflective invocation wraps helper failures in an exception, and that
                // exception's cause is rethrown here. Any other throwable that has a cause is
                // unwrapped the same way; one without a cause is rethrown as is.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }
        result[0] = String(outBuffer)
    }

    /** Builds a reflective method name from [keyBytes] and stores it in result[0]. */
    private fun decodeName(start: Int, base: Int, count: Byte, result: Array<Any?>) {
        // The output holds count times three plus one bytes, so the call with count 1 writes four.
        // The first byte is 119 minus base. Each later byte subtracts the next keyBytes entry from
        // the previous value, reading from index start plus 5 onward, and the bytes are decoded as
        // ISO-8859-1.
        var value = 119 - base
        val last = count * 3
        var cursor = start + 4
        val source = keyBytes
        val bytes = ByteArray(last + 1)
        var written: Int
        if (source == null) {
            written = 0
            value = -cursor + value
        } else {
            written = 0
        }
        while (true) {
            bytes[written] = value.toByte()
            if (written == last) {
                result[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            written++
            cursor++
            value = -source!![cursor] + value
        }
    }

    private fun initKeys() {
        keyBytes = byteArrayOf()
        keyOffset = 110
    }

    /**
     * Locale.setDefault affects all later default-locale work in the process, not only the
     * returned context.
     */
    private fun setLocale(newLocale: Locale) {
        Locale.setDefault(newLocale)
    }
    /**
     * Sets the locale and the matching layout direction on the context's resources configuration.
     * It then returns the new Context that createConfigurationContext builds from that
     * configuration.
     */
    private fun getLayoutDirection(context: Context, properLocale: Locale): Context {
        val ctxConf: Configuration = context.resources.configuration
        ctxConf.setLocale(properLocale)
        ctxConf.setLayoutDirection(properLocale)
        return context.createConfigurationContext(ctxConf)
    }
}
