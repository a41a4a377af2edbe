/*
 * Turns country and state/province codes into display names, using a JSON list of country details
 * stored in the app's preferences. A single lazily created instance parses that list into one flat
 * code-to-name map, where country codes and state codes share a single key space. getAll,
 * getString and getCombined read that map and rebuild it when it is unset. The preference key is
 * produced at run time by decodeString, which walks the characters using methods fetched by
 * reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.strings

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.travel.CountryDetail
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Resolves country and state/province codes to their full names from cached preference data.
 */
class LocalizedStrings private constructor() {

    /** Holds country and state/province code to name entries.  */
    private var entries: HashMap<String, String>? = null

    /**
     * Subclassing TypeToken keeps the generic ArrayList<CountryDetail> type, so Gson builds
     * CountryDetail objects instead of plain maps.
     */
    class EntryListType : TypeToken<ArrayList<CountryDetail>>()

    init {
        /**
         * Runs on construction, so the map is built when getInstance first creates the instance;
         * the lookup methods reload it only if entries is still null.
         */
        loadEntries()
    }

    /** Fully populates all known full country or state/province name definitions.  */
    private fun loadEntries() {
        val destinationEntries = readCachedEntries()
        // With no stored list, an empty map is kept, so lookups find no names instead of failing
        // on a null map.
        if (destinationEntries == null) {
            entries = HashMap()
            return
        }
        entries = HashMap()

        // A country A named Alpha with a state B named Beta yields the map {A=Alpha, B=Beta}; a
        // later entry with the same code overwrites an earlier one, across countries and states
        // alike.
        for (countryDetail in destinationEntries) {
            val countryCode = countryDetail.getVtnsCountryNumericalCode()
            val fullCountryName = countryDetail.getCountryName()
            val states = countryDetail.getStates()
            // The code and name are asserted non-null, so a CountryDetail missing either one
            // throws NullPointerException and stops loading partway.
            entries!![countryCode!!] = fullCountryName!!

            // A country with a null or empty state list adds only its own entry.
            if (states == null || states.isEmpty()) {
                continue
            }
            for (stateObj in states) {
                val stateCode = stateObj.getStateCode()
                val fullStateName = stateObj.getStateName()
                // State codes and names carry the same non-null assertion as country entries.
                entries!![stateCode!!] = fullStateName!!
            }
        }
    }

    private fun readCachedEntries(): List<CountryDetail>? {
        val type1: Type = EntryListType().type
        var result: List<CountryDetail>? = null

        val appPrefs = AppBootstrap.dispatch(arrayOf<Any?>(), 1007938253, -1007938253,
            System.currentTimeMillis().toInt()) as Preferences
        // The salt for decodeString comes from the fading edge length shifted right by 16, plus
        // 63823; any length below 65536 gives a salt of exactly 63823.
        val k1 = (ViewConfiguration.getFadingEdgeLength() shr 16) + 63823
        val text = arrayOfNulls<Any>(1)
        decodeString("", k1, text)
        // The lookup key comes from AppBootstrap.settingIfEmpty, given the decoded text and the
        // vtns_countries_key resource.
        val selectedCountries = appPrefs.getString(AppBootstrap.settingIfEmpty(text[0] as String, R.string.vtns_countries_key))

        // Null or empty stored text leaves result null, which loadEntries treats as no data;
        // malformed JSON makes Gson throw JsonSyntaxException.
        if (selectedCountries != null) {
            if (selectedCountries.isNotEmpty()) {
                val gson = Gson()
                result = gson.fromJson(selectedCountries, type1)
            }
        }
        return result

    }

    /**
     * Translates country code to country name.
     *
     * @param country country code to query
     * @return full country name, or "" if NA
     */
    fun getAll(country: String?): String? {
        // Returns "" as soon as AppUtils.hasText rejects the code, before the map is touched.
        if (!(AppUtils.hasText(arrayOf<Any?>(country), 966290004, -966290004,
                System.currentTimeMillis().toInt()) as Boolean)) {
            return ""
        }

        // This guard rebuilds the map if it is unset; loadEntries assigns a map on both of its
        // paths before parsing.
        if (entries == null) {
            loadEntries()
        }

        // An unknown code gives null here, which the check below turns into "".
        val name = entries!![country]
        if (AppUtils.hasText(arrayOf<Any?>(name), 966290004, -966290004,
                System.currentTimeMillis().toInt()) as Boolean) {
            return name
        }
        return ""
    }

    /**
     * Translates country code to full country or state/province name.
     *
     * @param country country code to query
     * @param state   state or province code to query
     * @return full country and/or state/province name
     */
    fun getCombined(country: String?, state: String?): String {
        if (entries == null) {
            loadEntries()
        }
        var result = ""

        // getAll only tests whether a country name is known; the text that is appended is read
        // from entries again.
        if (AppUtils.hasText(arrayOf<Any?>(getAll(country)), 966290004, -966290004,
                System.currentTimeMillis().toInt()) as Boolean) {
            // Names are appended with no separator: country A=Alpha and state B=Beta give
            // AlphaBeta, and an unknown state leaves just Alpha.
            result += entries!![country]
        }
        // getString returns null for an empty code and "" for an unknown one; both fail this
        // check, so nothing is appended.
        if (AppUtils.hasText(arrayOf<Any?>(getString(state)), 966290004, -966290004,
                System.currentTimeMillis().toInt()) as Boolean) {
            result += entries!![state]
        }
        return result
    }

    /**
     * Looks up the name for a code; null if the code is empty, "" if no name is known.
     */
    fun getString(key: String?): String? {
        // The companion dispatch hands args straight to staticDispatchLogic; the two ids and the
        // identity hash do not affect the result.
        return dispatch(arrayOf<Any?>(this, key), -753361513, 753361513, System.identityHashCode(this)) as String?
    }

    /** Returns whether cached code-to-name data is stored in the preferences. */
    fun hasEntries(): Boolean {
        val appPrefs = AppBootstrap.dispatch(arrayOf<Any?>(), 1007938253, -1007938253,
            System.currentTimeMillis().toInt()) as Preferences
        // Drawable.resolveOpacity(0, 0) supplies the variable part of this salt, where
        // readCachedEntries uses the fading edge length.
        val k1 = Drawable.resolveOpacity(0, 0) + 63823
        val text = arrayOfNulls<Any>(1)
        decodeString("", k1, text)
        val selectedCountries = appPrefs.getString(AppBootstrap.settingIfEmpty(text[0] as String, R.string.vtns_countries_key))
        // Non-empty text counts as present even if it is not valid JSON, because nothing is parsed
        // here.
        return selectedCountries != null && selectedCountries.isNotEmpty()
    }

    /**
     * Holds the global singleton instance.
     */
    companion object Holder {
        /**
         * nameBytes is the table that decodeName steps through, the low three bits of nameSeed
         * become decodeName's seed, and decodeKey is xored into every decoded character.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        private var sharedInstance: LocalizedStrings? = null
        private var decodeKey: Long = 0

        init {
            // decodeString and decodeName read these fields, so they are set when the companion is
            // initialized, ahead of any instance.
            initTables()
            initKey()
        }

        /**
         * Gets the global singleton instance, creating it on first use.
         *
         * @return the instance
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): LocalizedStrings? {
            // @Synchronized locks on the companion, so concurrent first calls create only one
            // instance; once set, the returned value is never null despite the nullable type.
            if (sharedInstance == null) {
                sharedInstance = LocalizedStrings()
            }
            return sharedInstance
        }

        /** Entry point for a lookup; args holds the target instance and the code. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, id: Int, negatedId: Int, nonce: Int): Any? {
            // id, negatedId and nonce are ignored, so the result depends only on args.
            return staticDispatchLogic(args)
        }

        private fun initTables() {
            nameBytes = byteArrayOf()
            nameSeed = 201
        }

        private fun initKey() {
            decodeKey = 7038130327733625819L
        }

        private fun staticDispatchLogic(args: Array<Any?>): Any? {
            // args[0] must be a LocalizedStrings and args[1] a String or null; any other type
            // throws ClassCastException.
            val mid0 = args[0] as LocalizedStrings
            val mid1 = args[1] as String?
            if (!(AppUtils.hasText(arrayOf<Any?>(mid1), 966290004, -966290004,
                    System.currentTimeMillis().toInt()) as Boolean)) {
                // null marks an empty code, so callers can tell it apart from an unknown code,
                // which yields "" below.
                return null
            }

            // Rebuilds the map through the target instance's private loadEntries when it is unset.
            if (mid0.entries == null) {
                mid0.loadEntries()
            }
            val dev8 = mid0.entries!![mid1]
            if (!(AppUtils.hasText(arrayOf<Any?>(dev8), 966290004, -966290004,
                    System.currentTimeMillis().toInt()) as Boolean)) {
                return ""
            }
            return dev8
        }

        /**
         * Decodes [encoded] with [salt] into out[0]; each character is transformed and the
         * position advanced by methods resolved reflectively and cached.
         */
        private fun decodeString(encoded: String, salt: Int, out: Array<Any?>) {
            val encrypted = encoded.toCharArray()

            // pool carries the salt in level and the current position in tag; nothing here
            // increments tag, so each loop ends only because the reflective step method advances
            // it.
            val pool = DecodeState4()
            pool.level = salt

            val length = encrypted.size
            // decoded holds one long per input character; the first pass fills it and the second
            // narrows each value to a char.
            val decoded = LongArray(length)
            pool.tag = 0
            while (pool.tag < encrypted.size) {
                val index = pool.tag
                val t5 = encrypted[pool.tag]

                val value = try {
                    // The transform is resolved once and cached under a fixed id; its class comes
                    // from getClassHandle, with arguments computed from platform calls, and its
                    // name comes from decodeName.
                    var transform = ReflectionCache.methodCache.get(-1316029800)
                    if (transform == null) {
                        val classId = ((Process.getThreadPriority(0) + 20) shr 6) + 312
                        val nameLength = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 34
                        val minVolume = AudioTrack.getMinVolume()
                        val holder = ReflectionCache.getClassHandle(classId, nameLength,
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 27612).toChar()) as Class<*>
                        val first = (nameSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toShort(), second.toShort(), name)
                        transform = holder.getMethod(name[0] as String, Integer.TYPE, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1316029800, transform)
                    }
                    (transform as Method).invoke(null, t5.code, pool, pool) as Long
                } catch (error: Throwable) {
                    // Method.invoke wraps exceptions from the called method in
                    // InvocationTargetException, so the cause is rethrown to surface the original
                    // error.
                    throw error.cause ?: error
                }

                // Each transformed value is xored with decodeKey combined with a fixed mask, the
                // same for every character.
                decoded[index] = value xor (decodeKey xor 0x9c04dede05516d4L)

                try {
                    // This is the same cache slot the second pass reads, so whichever pass runs
                    // first fills it.
                    var step = ReflectionCache.methodCache.get(-1786619497)
                    if (step == null) {
                        val holder = ReflectionCache.getClassHandle(Process.getGidForName("") + 1856,
                            83 - AndroidCharacter.getMirror('0').code,
                            (27146 - Drawable.resolveOpacity(0, 0)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toShort(), second.toShort(), name)
                        step = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, step)
                    }
                    (step as Method).invoke(null, pool, pool)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            val in4 = CharArray(length)
            // Resetting tag makes the second pass start again at position 0, again relying on step
            // to advance it.
            pool.tag = 0
            while (pool.tag < encrypted.size) {
                // Only the low 16 bits of each long survive the conversion to Int and then to
                // Char.
                in4[pool.tag] = decoded[pool.tag].toInt().toChar()

                try {
                    var step = ReflectionCache.methodCache.get(-1786619497)
                    if (step == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val holder = ReflectionCache.getClassHandle(TextUtils.getCapsMode("", 0, 0) + 1855,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 35,
                            (27146 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toShort(), second.toShort(), name)
                        step = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, step)
                    }
                    (step as Method).invoke(null, pool, pool)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            val result7 = String(in4)

            // The result goes back through out[0], because the function returns nothing.
            out[0] = result7
        }

        /** Builds a method name from the byte table into out[0]. */
        private fun decodeName(seed: Int, offset: Short, lengthFactor: Short, out: Array<Any?>) {
            // index starts at 3 - 4*offset and rises by one for each byte written; result has 1 -
            // 2*lengthFactor bytes, so a lengthFactor of 0 gives a single byte.
            var index = 3 - offset * 4
            var current = seed * 3 + 102
            val table = nameBytes
            val doubled = lengthFactor * 2
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            // With a null table, current starts from last minus index instead of from the seed.
            if (table == null) {
                current = last + -index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                result[position] = current.toByte()
                val next = position + 1
                // last is the final index of result, so the loop returns right after filling it;
                // with one byte, it returns before the table is read.
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each following byte is the previous value minus the table byte at the advanced
                // index.
                current += -table!![index]
                position = next
            }
        }
    }
}
