/*
 * Builds the TNCInfo for the step-up flow from a list of supported properties. Each property whose
 * type name matches a known key has its value read as a list of locale and text pairs, and the
 * text for the SDK locale is taken, or else the text for the card group's default locale. Any
 * value that is still missing or empty falls back to the otherInfo map of the InAppCoreFactory
 * instance. The lookup keys come from decodeText and decodeTableText, which rebuild strings from
 * key fields set in init and call helper routines through reflection, caching each Method in
 * ReflectionCache. currentLocale and selectedLocale live on this singleton, so every call reads
 * and writes the same copies, and toTncInfo resets them before it starts.
 */
package com.pelvinex.android.vdca.app.stepup2

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.locale.SupportedLocale2
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.payload5.SupportedProperty as SupportedProperty2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result2.TextCodec
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model.ValueWithLocaleItem
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreFactory
import com.pelvinex.mobileEnablement.visaInAppStepUp.TNCInfo
import java.lang.reflect.Method

internal object TncDataConverter {

    /**
     * Makes one pass over the properties, filling each matched field through getLocalizedValue. It
     * then queries getAppLevelData directly for every field that is still null. The locale list
     * may be null, but the property list must not be.
     */
    fun toTncInfo(
        supportedLocaleList: List<SupportedLocale2>?,
        supportedPropertyList: List<SupportedProperty2>
    ): TNCInfo {
        // This must run first so that a currentLocale left over from an earlier call is not used
        // as this call's second choice.
        resetLocales()
        // Only the first entry whose defaultLocale matches the decoded marker is used. With no
        // match, currentLocale keeps the value that resetLocales gave it.
        supportedLocaleList.findDefaultCard()?.let {
            currentLocale = it.locale
        }
        var termsAndConditionsUrl: String? = null
        var privacyPolicyUrl: String? = null
        var issuerAgreementText: String? = null
        var customerCareNumber: String? = null
        var customereCareEmail: String? = null

        for (property in supportedPropertyList) {
            // Properties with a null type name are skipped entirely.
            val propertyTypeName = property.propertyTypeName ?: continue
            // Each branch assigns without checking the old value. A later property with the same
            // type name therefore replaces an earlier result, even when the new result is null.
            when (propertyTypeName) {
                // Each key here is rebuilt with the same arguments as in the fallback block below,
                // so a property branch and its fallback look up the same key.
                decodeText("", 9) -> {
                    issuerAgreementText = getLocalizedValue(
                        propertyTypeName,
                        property.propertyTypeValue
                    )
                }
                decodeTableText(-85, 47, -1445070094, 0, 282965186) -> {
                    customereCareEmail = getLocalizedValue(
                        propertyTypeName,
                        property.propertyTypeValue
                    )
                }
                decodeText("", 12) -> {
                    privacyPolicyUrl = getLocalizedValue(
                        propertyTypeName,
                        property.propertyTypeValue
                    )
                }
                decodeTableText(-85, 17, -1445070094, 0, 282965202) -> {
                    customerCareNumber = getLocalizedValue(
                        propertyTypeName,
                        property.propertyTypeValue
                    )
                }
                decodeText("", 7) -> {
                    termsAndConditionsUrl = getLocalizedValue(
                        propertyTypeName,
                        property.propertyTypeValue
                    )
                }
                else -> {
                }
            }
        }

        // getLocalizedValue already falls back per property. This block covers types that were
        // absent from the list, and types whose per-property fallback also came back null.
        if (termsAndConditionsUrl == null) {
            termsAndConditionsUrl = getAppLevelData(decodeText("", 7))
        }
        if (privacyPolicyUrl == null) {
            privacyPolicyUrl = getAppLevelData(decodeText("", 12))
        }
        if (issuerAgreementText == null) {
            issuerAgreementText = getAppLevelData(decodeText("", 9))
        }
        if (customerCareNumber == null) {
            customerCareNumber = getAppLevelData(decodeTableText(-85, 17, -1445070094, 0, 282965202))
        }
        if (customereCareEmail == null) {
            customereCareEmail = getAppLevelData(decodeTableText(-85, 47, -1445070094, 0, 282965186))
        }
        HttpLogger.log(
            "VisaCovStepUpTncDataConverter::final TNC: termsAndConditionsUrl:" +
                    "$termsAndConditionsUrl privacyPolicyUrl:$privacyPolicyUrl " +
                    "issuerAgreementText:$issuerAgreementText customerCareNumber:" +
                    "$customerCareNumber customereCareEmail:$customereCareEmail" +
                    " TNC locale: $selectedLocale \n"
        )

        // The arguments are, in order: terms URL, privacy URL, null, issuer agreement text, care
        // number and care email. The third slot is never filled here.
        return TNCInfo(
            termsAndConditionsUrl,
            privacyPolicyUrl,
            null,
            issuerAgreementText,
            customerCareNumber,
            customereCareEmail
        )
    }

    /**
     * This XOR mask is applied to table entries and to indexOffset and offsetBase before
     * decodeTable uses them.
     */
    private val TABLE_KEY: Long = 0xc96f82edaf51df83uL.toLong()

    /**
     * Holds the locale of the value chosen most recently, as set by pickSdkLocaleValue or
     * getAppLevelData. Only the final log reads it.
     */
    private var selectedLocale: String = ""
    /**
     * Holds the card group's default locale from findDefaultCard. It is the second choice after
     * the SDK locale.
     */
    private var currentLocale: String = ""

    /**
     * Performs the same steps as the end of the init block, repeated on every toTncInfo call.
     */
    private fun resetLocales() {
        currentLocale = ""
        selectedLocale = decodeText("", 7)
    }

    /**
     * A null propertyValue is treated as empty text. If the locale lookup gives back null or an
     * empty string, the app-level entry stored under the same property type name is used instead.
     */
    private fun getLocalizedValue(propertyType: String, propertyValue: String?): String? {
        val tncStr: String? = getValueFromJson(propertyValue.orEmpty())
        if (tncStr.isNullOrEmpty()) {
            return getAppLevelData(propertyType)
        }
        return tncStr
    }

    /**
     * Returns null when there is no InAppCore instance, when its otherInfo map is null, or when
     * the entry is missing or its toString is empty. On success it also overwrites selectedLocale
     * from another otherInfo entry; because that uses toString on a nullable value, a missing
     * entry there becomes the text "null".
     */
    private fun getAppLevelData(source: String): String? {
        val inAppCore = InAppCoreFactory.getInstance()
        if (inAppCore != null) {
            val otherInfoMap = inAppCore.otherInfo
            if (otherInfoMap != null) {
                if (otherInfoMap[source] == null ||
                    otherInfoMap[source].toString().isEmpty()) {
                    HttpLogger.log("Bingo, choose $source's appLevelData is empty")
                    return null
                }
                selectedLocale = otherInfoMap[decodeText("", 10)].toString()
                HttpLogger.log("Bingo, choose $source's appLevelData: ${otherInfoMap[source]}")
                // The value is returned in its toString form, so a non-string entry comes back as
                // its string representation.
                return otherInfoMap[source].toString()
            }
        }
        return null
    }

    /**
     * Parses the raw value into a locale map, then applies the SDK-locale-first choice.
     */
    private fun getValueFromJson(str: String): String? {
        val localeToValueMap = parseLocaleMap(str)
        return pickSdkLocaleValue(localeToValueMap)
    }

    /**
     * Runs the text through TextCodec.decodeUtf8, then parses it as a JSON list of
     * ValueWithLocaleItem. A null locale or value is stored as an empty string. When two items
     * share a locale, the later value wins: locale en_US with values A then B leaves en_US mapped
     * to B.
     */
    private fun parseLocaleMap(str: String): MutableMap<String, String> {
        val map = linkedMapOf<String, String>()
        val decodedStr = TextCodec.decodeUtf8(str)
        if (decodedStr != null && decodedStr.isNotEmpty()) {
            HttpLogger.log("VisaCovStepUpDataConverter:: convertToLocaleWithValueMap()" +
                    " decodedStr: $decodedStr")
            val gson = Gson()
            val listType = object : TypeToken<List<ValueWithLocaleItem>>() {}.type
            // Only JsonSyntaxException is caught, and it gives an empty map. Any other exception
            // from Gson propagates to toTncInfo.
            val list: List<ValueWithLocaleItem>? = try {
                gson.fromJson<List<ValueWithLocaleItem>>(decodedStr, listType)
            } catch (e: JsonSyntaxException) {
                HttpLogger.log(
                    "VisaCovStepUpDataConverter:: " +
                            "convertToLocaleWithValueMap() error: ${e.message}"
                )
                null
            }
            list?.forEach {
                map[it.locale.orEmpty()] = it.value.orEmpty()
            }
        }
        return map
    }

    /**
     * The SDK locale's value is tried first and the currentLocale value second. selectedLocale
     * changes only when the chosen value is non-empty. An empty currentLocale value is still
     * returned, and getLocalizedValue treats it like null. Example: with the map fr_FR to X, the
     * SDK locale en_US and currentLocale fr_FR, this returns X and sets selectedLocale to fr_FR.
     */
    private fun pickSdkLocaleValue(localeToValueMap: Map<String, String>): String? {
        val sdkDefaultLocale = getSdkLocale()
        HttpLogger.log("VisaCovStepUpTncDataConverter::VisaCovStepUp " +
                "SDK default language is $sdkDefaultLocale")
        val localeValue = localeToValueMap[sdkDefaultLocale]
        if (!localeValue.isNullOrEmpty()) {
            selectedLocale = sdkDefaultLocale
            return localeValue
        }
        val currentLocaleValue = localeToValueMap[currentLocale]
        if (!currentLocaleValue.isNullOrEmpty()) {
            selectedLocale = currentLocale
        }
        return currentLocaleValue
    }

    /**
     * Joins the configured Locale's language and country with an underscore. Locale en/US gives
     * en_US, and a locale with no country gives en_. It matches map keys only when they use the
     * same underscore form.
     */
    fun getSdkLocale(): String {
        val locale = ConfigHolder.getConfig().getLocale().language + "_" +
                ConfigHolder.getConfig().getLocale().country
        HttpLogger.log("VisaCovStepUpTncDataConverter:: getSDKLocale() locale: ${locale}}")
        return locale
    }

    /**
     * Set by initKeys and read by decodeTable. indexOffset and offsetBase are used only after
     * being XORed with TABLE_KEY.
     */
    private var byteTable: ByteArray? = null
    private var indexOffset: Int = 0
    private var offsetBase: Int = 0
    private var shortTable: ShortArray? = null
    /**
     * These are the per-round keys for the two half-rounds in decodeString. Each mix key is
     * XOR-masked and cut to 16 bits before use.
     */
    private var secondRoundKey: Char = ' '
    private var secondMixKey: Char = ' '
    private var firstMixKey: Char = ' '
    private var firstRoundKey: Char = ' '
    private var tableSeed: Int = 0

    /**
     * The byte table that decodeName reads when it builds reflective method names.
     */
    private var encodedData: ByteArray? = null
    private var encodedOffset: Int = 0

    /**
     * Returns the first item whose defaultLocale equals the decoded marker. For a null list, or
     * when nothing matches, it logs and returns null.
     */
    private fun List<SupportedLocale2>?.findDefaultCard(): SupportedLocale2? {
        if (this != null) {
            for (item in this) {
                if (decodeTableText(-85, -127, -1445070072, 0, 282965216) == item.defaultLocale) {
                    HttpLogger.log("VisaCovStepUpDataConverter:: findCardGroupDefaultLocale(): " + item.locale)
                    return item
                }
            }
        }
        HttpLogger.log(decodeText("", 63))
        return null
    }

    private fun initEncoded() {
        encodedData = ByteArray(0)
        encodedOffset = 235
    }

    /**
     * This must run before the first decodeText or decodeTableText call, because both read these
     * fields.
     */
    private fun initKeys() {
        secondMixKey = '\u49a5'
        secondRoundKey = '\u1bfd'
        firstMixKey = '\u3033'
        firstRoundKey = '\uf5ed'
        indexOffset = 1081316541
        offsetBase = -1353588777
        tableSeed = -109847854
        byteTable = ByteArray(0)
    }

    /**
     * Returns decodeString's result through a one-element array and interns it. The when
     * comparisons in toTncInfo still use equals, so interning does not change which branch
     * matches.
     */
    private fun decodeText(s: String, length: Int): String {
        val result = arrayOfNulls<String>(1)
        decodeString(s, length, result)
        return result[0]!!.intern()
    }

    /**
     * Works like decodeText, but draws its characters from the tables through decodeTable.
     */
    private fun decodeTableText(start: Int, key: Byte, seed: Int, shift: Short, offset: Int): String {
        val result = arrayOfNulls<String>(1)
        decodeTable(start, key, seed, shift, offset, result)
        return result[0]!!.intern()
    }

    // Decodes an obfuscated string two chars at a time over 16 mixing rounds.
    private fun decodeString(s: String?, length: Int, resultData: Array<in String>) {
        // An empty input returns an empty string at once, and length is ignored in that case.
        if (s == "") { resultData[0] = ""; return }
        // Characters are consumed in pairs, so the input must have an even length; otherwise
        // reading index + 1 fails on the last character.
        val encodedArray: CharArray = s!!.toCharArray()
        val position = Position2()
        val decodedArray = CharArray(encodedArray.size)
        position.index = 0
        val charsPair = CharArray(2)
        while (position.index < encodedArray.size) {
            charsPair[0] = encodedArray[position.index]
            charsPair[1] = encodedArray[position.index + 1]
            // sum changes by the same step every round, so the rounds are order dependent. It
            // starts at 58224, becomes 17721 after the first round and -22782 after the second.
            var sum = 58224
            repeat(16) {
                val first = charsPair[0].code
                val firstMixed = (first + sum) xor
                        ((first shl 4) + ((firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                // The first character's mix updates the second, and the updated second then
                // updates the first. Swapping these two steps changes the output.
                charsPair[1] = mixChar(charsPair[1].code, firstMixed, first ushr 5, firstRoundKey.code)
                val second = charsPair[1].code
                val secondMixed = (second + sum) xor
                        ((second shl 4) + ((secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                charsPair[0] = mixChar(charsPair[0].code, secondMixed, second ushr 5, secondRoundKey.code)
                sum -= 40503
            }
            decodedArray[position.index] = charsPair[0]
            decodedArray[position.index + 1] = charsPair[1]
            // position.index moves only inside this reflective call, so the loop's termination
            // depends on it.
            advancePosition(position)
        }
        // Only the first length characters are kept, so length must not exceed the input size.
        resultData[0] = String(decodedArray, 0, length)
    }

    // Decodes an obfuscated string from the byte or short tables.
    private fun decodeTable(
        start: Int,
        key: Byte,
        seed: Int,
        shift: Short,
        offset: Int,
        resultData: Array<in String>
    ) {
        val slot = CharSlot()
        val builder = StringBuilder()
        // lookupIndex gives either the character count directly or -1. On -1 the count is read
        // from a table, and fromTable shifts the start index by one.
        var count = lookupIndex(start, offsetBase)
        val fromTable = if (count == -1) 1 else 0
        if (fromTable != 0) {
            var table = byteTable
            if (table != null) {
                val transformed = ByteArray(table.size)
                for (index in table.indices) {
                    transformed[index] = transformByte(table[index].toInt())
                }
                table = transformed
            }
            // byteTable is used when it is present and shortTable otherwise. Both the entry and
            // offsetBase are unmasked before they are added together, and the sum is truncated to
            // that table's width.
            count = if (table != null) {
                val rawTable = byteTable!!
                ((rawTable[lookupIndex(offset, indexOffset)].toLong() xor TABLE_KEY).toInt().toByte() +
                        (offsetBase.toLong() xor TABLE_KEY).toInt()).toByte().toInt()
            } else {
                ((shortTable!![offset + (indexOffset.toLong() xor TABLE_KEY).toInt()].toLong() xor TABLE_KEY)
                    .toInt().toShort() + (offsetBase.toLong() xor TABLE_KEY).toInt()).toShort().toInt()
            }
        }
        // A count of zero or less produces an empty string.
        if (count > 0) {
            // The first character comes from appendFirst. The loop then walks slot.index downward,
            // one table entry for each further character.
            slot.index = offset + count - 2 + (indexOffset.toLong() xor TABLE_KEY).toInt() + fromTable
            (appendFirst(slot, seed, tableSeed, builder) as StringBuilder).append(slot.current)
            slot.previous = slot.current
            var table = byteTable
            if (table != null) {
                val xored = ByteArray(table.size)
                for (index in table.indices) {
                    xored[index] = (table[index].toLong() xor TABLE_KEY).toInt().toByte()
                }
                table = xored
            }
            val useBytes = table != null
            slot.count = 1
            while (slot.count < count) {
                if (useBytes) {
                    val value = (byteTable!![slot.index--].toLong() xor TABLE_KEY).toInt().toByte()
                    // Each character is the previous character's code plus the table entry added
                    // to shift, truncated, then XORed with key. For example, a previous 'a' (97)
                    // and a delta of 1 give 'b'.
                    slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor key.toInt())).toChar()
                } else {
                    val value = (shortTable!![slot.index--].toLong() xor TABLE_KEY).toInt().toShort()
                    slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor key.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.count++
            }
        }
        resultData[0] = builder.toString()
    }

    // Builds a method name from the encoded name table.
    private fun decodeName(seqIndex: Byte, lengthValue: Short, offsetValue: Short, resultData: Array<in String>) {
        // Writes length = seqIndex * 3 + 1 bytes. The first byte is 122 - offsetValue * 2, and
        // each later byte is the previous byte minus the next encodedData entry. The bytes are
        // read as ISO-8859-1. With seqIndex 0, as in every call here, only that first byte is
        // written.
        var index = 4 - lengthValue * 3
        val length = seqIndex * 3 + 1
        var current = 122 - offsetValue * 2
        val bytes = encodedData
        val buffer = ByteArray(length)
        var position = 0
        var next: Int
        if (bytes == null) {
            next = length
        } else {
            buffer[position++] = current.toByte()
            next = if (position == length) 0 else bytes[index].toInt()
        }
        while (position != length) {
            current -= next
            index++
            buffer[position++] = current.toByte()
            if (position != length) {
                next = bytes!![index].toInt()
            }
        }
        resultData[0] = String(buffer, Charsets.ISO_8859_1)
    }

    /**
     * Looks up the static Method once and caches it under a fixed key. An
     * InvocationTargetException is unwrapped so that callers see the target's own exception.
     */
    private fun mixChar(value: Int, mixed: Int, shifted: Int, roundKey: Int): Char {
        try {
            var method = ReflectionCache.methods[-1116243548]
            if (method == null) {
                method = (ReflectionCache.loadClass(103, 35, '\u0000') as Class<*>).getMethod(
                    "",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.methods[-1116243548] = method
            }
            return (method as Method).invoke(null, value, mixed, shifted, roundKey) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Follows the same lookup-cache-unwrap pattern. The method name comes from decodeName, and
     * position is passed as both arguments.
     */
    private fun advancePosition(position: Position2) {
        try {
            var method = ReflectionCache.methods[-937935772]
            if (method == null) {
                val cls = ReflectionCache.loadClass(1143, 35, 24942.toChar()) as Class<*>
                val name = arrayOfNulls<String>(1)
                decodeName(0, 0, encodedData!!.size.toByte().toShort(), name)
                method = cls.getMethod(name[0], Any::class.java, Any::class.java)
                ReflectionCache.methods[-937935772] = method
            }
            (method as Method).invoke(null, position, position)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Uses the same cached reflective call pattern. Its -1 result is what decodeTable tests for.
     */
    private fun lookupIndex(value: Int, base: Int): Int {
        try {
            var method = ReflectionCache.methods[846770629]
            if (method == null) {
                val cls = ReflectionCache.loadClass(935, 35, '\u0000') as Class<*>
                val name = arrayOfNulls<String>(1)
                decodeName(0, 0, 0, name)
                method = cls.getMethod(name[0], Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methods[846770629] = method
            }
            return (method as Method).invoke(null, value, base) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Returns the transformed byte from a cached reflective static call.
     */
    private fun transformByte(value: Int): Byte {
        try {
            var method = ReflectionCache.methods[-1246920362]
            if (method == null) {
                val cls = ReflectionCache.loadClass(935, 35, '\u0000') as Class<*>
                val name = arrayOfNulls<String>(1)
                decodeName(0, 0, 27, name)
                method = cls.getMethod(name[0], Int::class.javaPrimitiveType)
                ReflectionCache.methods[-1246920362] = method
            }
            return (method as Method).invoke(null, value) as Byte
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Returns Any?, and decodeTable casts the result to StringBuilder before appending the first
     * character.
     */
    private fun appendFirst(slot: CharSlot, seed: Int, base: Int, builder: StringBuilder): Any? {
        try {
            var method = ReflectionCache.methods[-219123484]
            if (method == null) {
                method = (ReflectionCache.loadClass(277, 35, '\u0000') as Class<*>).getMethod(
                    "",
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
                ReflectionCache.methods[-219123484] = method
            }
            return (method as Method).invoke(null, slot, seed, base, builder)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * This block comes after every property declaration, so those initializers run first and
     * cannot overwrite what it sets. The keys are then ready before the first decodeText call.
     */
    init {
        initEncoded()
        initKeys()
        currentLocale = ""
        selectedLocale = decodeText("", 7)
    }
}
