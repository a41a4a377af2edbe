/*
 * Picks one of a list of supported locales for a requested tag and applies the app's current
 * locale to a Context. resolveLocale narrows the candidates in stages and hands the chosen tag to
 * parseLocale, which turns it into a Locale. The strings these steps compare or split on are
 * produced at run time by decrypt. decrypt gets its key schedule, round mixing and block advance
 * from static methods found by reflection and cached in ReflectionCache. methodName rebuilds those
 * method names from a running byte sum.
 */
package com.pelvinex.android.vdca.app.locale

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import java.util.Collections
import java.util.Locale

object LocaleResolver {
    /**
     * Per-position byte deltas that methodName adds to a running value to spell method names.
     */
    private val nameTable = byteArrayOf()
    /**
     * Only its low four bits are used, as the seed in transformKeyWord.
     */
    private const val nameSeed = 114
    /**
     * Key words; each goes through transformKeyWord to form the round keys, and decrypt reads
     * entries 16 and 17 as final whitening keys, so it needs at least 18.
     */
    private val key = intArrayOf()

    fun Context.applyLocale(): Context {
        // The layout direction is set from the same locale, so views mirror for right-to-left
        // languages; callers must use the returned Context to get resources for that locale.
        val config = resources.configuration
        val currentLocale = ConfigHolder.getConfig().getLocale()
        config.setLayoutDirection(currentLocale)
        config.setLocale(currentLocale)

        return createConfigurationContext(config)
    }

    // First looks for an exact match of the tag among the supported locales, then for a
    // language prefix match, and finally falls back to resolveTag.
    fun resolveLocale(supportedLocales: List<SupportedLocale2>, tag: String): Locale {
        var matchedLocale: String? = null
        // Every occurrence of one decoded substring is replaced by another, which is decoded from
        // the same words that parseLocale uses for its separator.
        val requestedLanguage = tag.replace(
            decrypt(intArrayOf(42645872, -1616535787), 1 - Color.blue(0)).intern(),
            decrypt(intArrayOf(-1999815120, 1123445070), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1).intern()
        )
        // There is no break, so if several entries carry the requested tag, the last one wins; any
        // match skips the prefix search below.
        for (locale: SupportedLocale2 in supportedLocales) {
            if (locale.locale == requestedLanguage) {
                matchedLocale = locale.locale
            }
        }
        val synchronizedLocales = Collections.synchronizedList(supportedLocales)
        synchronizedLocales.sortedWith(localeComparator())
        if (matchedLocale == null) {
            for (locale in synchronizedLocales) {
                // Locale(String) lowercases its argument, so a request such as "en_US" gives the
                // language "en_us", which starts with an entry language "en"; an entry with an
                // empty language matches any request.
                if (Locale(requestedLanguage).language.startsWith(locale.language)) {
                    // An entry whose country equals the requested language, ignoring case, ends
                    // the search at once; otherwise later prefix matches overwrite earlier ones.
                    if (Locale(requestedLanguage).language.equals(locale.country, ignoreCase = true)) {
                        matchedLocale = locale.locale
                        break
                    } else {
                        matchedLocale = locale.locale
                    }
                }
            }
        }
        // If there is still no match, the entry flagged by resolveTag is used, or an empty tag
        // that parseLocale turns into the default locale.
        if (matchedLocale == null) {
            matchedLocale = resolveTag(supportedLocales)
        }
        return parseLocale(matchedLocale)
    }

    /**
     * Returns the locale of the first entry whose defaultLocale equals a decoded marker, or an
     * empty string when none does.
     */
    private fun resolveTag(supportedLocales: List<SupportedLocale2>): String {
        for (locale: SupportedLocale2 in supportedLocales) {
            val defaultLocale = locale.defaultLocale
            val marker = decrypt(intArrayOf(8620554, -1937350361), 1 - (ViewConfiguration.getWindowTouchSlop() shr 8)).intern()
            if (defaultLocale == marker) {
                return locale.locale
            }
        }
        return ""
    }

    private fun parseLocale(tag: String): Locale {
        if (TextUtils.isEmpty(tag)) {
            return Locale.getDefault()
        }
        val separator = decrypt(intArrayOf(-1999815120, 1123445070), (Process.myTid() shr 22) + 1).intern()
        // Limit 2 keeps everything after the first separator together, so a tag with two
        // separators puts the rest, including the second separator, into the country.
        val parts: Array<String> = tag.split(separator, ignoreCase = false, limit = 2).toTypedArray()
        return when (parts.size) {
            2 -> Locale(parts[0], parts[1])
            1 -> Locale(parts[0])
            else -> Locale.ENGLISH
        }

    }

    /**
     * Always joins with an underscore, even when the country is empty, so Locale("en") becomes
     * "en_".
     */
    fun toLanguageTag(locale: Locale): String {
        return "${locale.language}_${locale.country}"
    }

    /**
     * Orders by country, then by language when the countries are equal, using String.compareTo,
     * which is case-sensitive.
     */
    private class LocaleComparator : Comparator<SupportedLocale2> {
        override fun compare(d1: SupportedLocale2, d2: SupportedLocale2): Int {
            val countryResult = d1.country.compareTo(d2.country)
            val langResult = d1.language.compareTo(d2.language)
            return if (countryResult != 0) {//If countries aren't equal, sort on those
                countryResult
            } else {//If countries are equal, sort on language rule
                langResult
            }
        }
    }

    private fun localeComparator(): Comparator<SupportedLocale2> {
        // The order is reversed, so entries sort descending: country "US" comes before "GB", and
        // for equal countries language "fr" comes before "de".
        return Collections.reverseOrder(LocaleComparator())
    }

    // Decodes an obfuscated string with a 16-round Feistel cipher whose key words, round step
    // and block advance are provided by reflectively loaded methods.
    private fun decrypt(data: IntArray, length: Int): String {
        // If either array is empty, the method returns at once, before any reflective lookup runs.
        if (data.isEmpty() || key.isEmpty()) return ""
        val cipher = BlockCipher()
        val block = CharArray(4)
        // Each data int holds two 16-bit chars, so output needs twice as many chars as data has
        // ints.
        val output = CharArray(data.size * 2)
        val transformedKey = IntArray(key.size)
        for (i in key.indices) {
            transformedKey[i] = transformKeyWord(key[i])
        }
        val roundKeys = IntArray(transformedKey.size)
        val source = IntArray(key.size)
        // transformKeyWord runs twice on every key word, once above and once here; only source is
        // copied into roundKeys, and transformedKey just supplies the size.
        for (i in key.indices) {
            source[i] = transformKeyWord(key[i])
        }
        System.arraycopy(source, 0, roundKeys, 0, transformedKey.size)
        cipher.index = 0
        // cipher.index changes only inside the reflective calls that receive cipher, so the loop
        // ends only when they move it past data.size; each pass reads data[index] and data[index +
        // 1].
        while (cipher.index < data.size) {
            block[0] = (data[cipher.index] shr 16).toChar()
            block[1] = data[cipher.index].toChar()
            block[2] = (data[cipher.index + 1] shr 16).toChar()
            block[3] = data[cipher.index + 1].toChar()
            // The four 16-bit chars are packed back into the 32-bit left and right halves.
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            BlockCipher.reverseOrder(roundKeys)
            for (round in 0 until 16) {
                // In each round, the left half is xored with the round key and run through
                // roundFunction; mixRound then combines that with the cipher state into the new
                // right half, and the old right half moves left.
                cipher.left = cipher.left xor roundKeys[round]
                val mixed = BlockCipher.roundFunction(cipher.left)
                val next = mixRound(cipher, mixed)
                cipher.left = cipher.right
                cipher.right = next
            }
            // This undoes the last round's swap, then xors in round keys 16 and 17.
            val swapped = cipher.left
            cipher.left = cipher.right
            cipher.right = swapped
            cipher.right = cipher.right xor roundKeys[16]
            cipher.left = cipher.left xor roundKeys[17]
            block[0] = (cipher.left ushr 16).toChar()
            block[1] = cipher.left.toChar()
            block[2] = (cipher.right ushr 16).toChar()
            block[3] = cipher.right.toChar()
            BlockCipher.reverseOrder(roundKeys)
            // Each block writes output[2*index] through output[2*index + 3], which stays inside
            // output while index + 1 < data.size.
            output[cipher.index * 2] = block[0]
            output[cipher.index * 2 + 1] = block[1]
            output[cipher.index * 2 + 2] = block[2]
            output[cipher.index * 2 + 3] = block[3]
            advanceBlock(cipher)
        }
        // length sets how many decoded chars form the string and must not exceed data.size * 2.
        return String(output, 0, length)
    }

    /**
     * Looks up a static int-to-int method once, caches it under a fixed key in
     * ReflectionCache.cache, and applies it to one key word.
     */
    private fun transformKeyWord(word: Int): Int {
        try {
            var method = ReflectionCache.cache[1145060368]
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 865,
                    35 - TextUtils.indexOf("", ""),
                    (View.getDefaultSize(0, 0) + 43571).toChar()
                ) as Class<*>
                // nameSeed and 0xf is 2 and count is 0; a zero count makes methodName build a
                // one-byte name without reading nameTable.
                val seed = (nameSeed and 0xf).toByte()
                val count = (seed - 2).toByte()
                method = owner.getMethod(
                    methodName(seed.toInt(), count, (count - 1).toByte().toShort()),
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache[1145060368] = method
            }
            return (method as Method).invoke(null, word) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps thrown exceptions, so the cause is rethrown to surface the
            // called method's own failure; a Throwable with no cause is rethrown as it is.
            throw e.cause ?: e
        }
    }

    /**
     * Resolves a static (Object, int, Object, Object) method once and passes cipher in all three
     * object slots; its int result becomes the new right half.
     */
    private fun mixRound(cipher: BlockCipher, value: Int): Int {
        try {
            var method = ReflectionCache.cache[-416496421]
            if (method == null) {
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                // Each platform value is collapsed to -1, 0 or 1 before it is added to the
                // class-loading constants.
                val fractionSign = if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1
                val realtimeSign = if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1
                val positionSign = if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1
                val owner = ReflectionCache.loadClass(
                    fractionSign + 1535,
                    realtimeSign + 34,
                    positionSign.toChar()
                ) as Class<*>
                val seed = 1.toByte()
                val count = (seed - 1).toByte()
                method = owner.getMethod(
                    methodName(seed.toInt(), count, (count - 1).toByte().toShort()),
                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                )
                ReflectionCache.cache[-416496421] = method
            }
            return (method as Method).invoke(null, cipher, value, cipher, cipher) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Calls a cached static (Object, Object) method with cipher as both arguments and ignores any
     * result; the block loop relies on it to move to the next block.
     */
    private fun advanceBlock(cipher: BlockCipher) {
        try {
            var method = ReflectionCache.cache[-1097717680]
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    1925 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    36 - (ViewConfiguration.getTapTimeout() shr 16),
                    (13115 - TextUtils.indexOf("", '0')).toChar()
                ) as Class<*>
                val seed = 0.toByte()
                val count = seed
                method = owner.getMethod(
                    methodName(seed.toInt(), count, (count - 1).toByte().toShort()),
                    Any::class.java, Any::class.java
                )
                ReflectionCache.cache[-1097717680] = method
            }
            (method as Method).invoke(null, cipher, cipher)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Builds the name of a reflectively looked-up method from nameTable.
    private fun methodName(base: Int, count: Byte, start: Short): String {
        // count is zero or negative: span is 3 * count, the name has 1 - span bytes, and the loop
        // stops when index reaches -span.
        val span = count * 3
        // The first byte is base + 99, and each later byte adds the next delta. Reads start at
        // nameTable[start + 5] because position is bumped first; for example, count -1 gives four
        // bytes and reads nameTable[start + 5] through [start + 7].
        var value = base + 99
        var position = start + 4
        val bytes = ByteArray(1 - span)
        val last = 0 - span
        var index = 0
        while (true) {
            position++
            bytes[index] = value.toByte()
            if (index == last) {
                break
            }
            value += nameTable[position]
            index++
        }
        // ISO-8859-1 maps each byte to exactly one char, so byte values above 127 come through
        // unchanged.
        return String(bytes, Charsets.ISO_8859_1)
    }
}
