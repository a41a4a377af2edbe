/*
 * Starts step-up flows and converts server data into app-level lists. startStepUp wraps its
 * arguments in a VCVUserStepUpRequest and hands it to a service from VCVServiceProvider. The
 * locale and property converters read the default locale from AppState's local store. Display
 * labels come from a private decoder that runs sixteen paired rounds over each two-character
 * block. Its round function and its index step are looked up by reflection on first use and kept
 * in ReflectionCache; the init block sets the key characters before any decoding.
 */
package com.pelvinex.android.vdca.app.stepup

import android.app.Activity
import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.addcard.CardGroupProperty
import com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.events.CardObserver
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.TermsAndConditionsProperty
import com.pelvinex.android.vdca.app.events.VCVServiceProvider
import com.pelvinex.android.vdca.app.events.VCVUserStepUpRequest
import com.pelvinex.android.vdca.app.locale.SupportedLocale2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2 as Position
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Locale

object StepUpManager {

	/**
	 * Byte table that decodeMethodName walks, subtracting one entry per output byte after the
	 * first.
	 */
	private val nameData: ByteArray? = byteArrayOf()

	private val logTag = ""

    /**
     * Every argument, including the activity and the callback, goes into the request object;
     * animated is false unless the caller passes it.
     */
    fun startStepUp(userGuid: String,
					panGuid: String,
					eventType: String,
					stepUpType: StepUpType,
					activity: Activity,
					cardGroupLevelDefaultLocale: Locale?,
					termsAndConditionsListInfo: List<TermsAndConditionsProperty>?,
					callback: CardObserver,
					animated: Boolean = false) {
		// The constructor takes the callback first, so its argument order differs from this
		// method's parameter order.
		val task = VCVUserStepUpRequest(callback,
				userGuid,
				panGuid,
				eventType,
				stepUpType,
				activity,
				cardGroupLevelDefaultLocale,
				termsAndConditionsListInfo, animated)

		VCVServiceProvider.createService().deliver(task)
	}

	/**
	 * Maps each supported locale to a display entry; the card group's default locale gets its own label.
	 */
	fun convertToMepSupportedLocales(supportedLocaleList: List<SupportedLocale>?): List<SupportedLocale2> {
		ConsoleLogger.logInfo(logTag, "MainPage VisaCovStepManager convertToMepSupportedLocaleList :: $supportedLocaleList")
		val appAssetsParam = AppState.getInstance().localStore
		// The default is the first stored entry flagged isDefaultLocale; it is null when the
		// stored list is null or no entry is flagged.
		val defaultLocale = appAssetsParam.supportedLocales?.firstOrNull { it.isDefaultLocale }
		val mepSupportedLocaleList = ArrayList<SupportedLocale2>()
		// A null input list gives back an empty list, not null.
		supportedLocaleList?.let {
            it.forEach { locale ->
                val localeName: String = locale.locale
                // Only an entry whose locale string equals the default's non-empty locale gets the
                // first label; for example, with default "en_US", the entry "en_US" takes the
                // first branch and "fr_FR" takes the second.
                val displayName = if (defaultLocale != null && !defaultLocale.locale.isNullOrEmpty() && defaultLocale.locale == locale.locale) {
                    decodeString("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 1).intern()
                } else {
                    decodeString("", 1 - TextUtils.indexOf("", "")).intern()
                }
                // Locale, language and region are copied unchanged; only the display name is
                // computed here.
                val item = SupportedLocale2(localeName, locale.language, locale.region, displayName)
                mepSupportedLocaleList.add(item)
            }
        }
		ConsoleLogger.logInfo(logTag, "VDCA VisaCovStepUpManager::convertToMepSupportedLocaleList() is $mepSupportedLocaleList")
		return mepSupportedLocaleList
	}

    /**
     * Key characters read inside each decode round; xorKeysInit assigns them again.
     */
    private var xorKeyA: Char = '\u153e'

    private var xorKeyH: Char = '\u69ca'

    private var xorKeyE: Char = '\u32f6'

    private var xorKeyC: Char = '\u3de3'
    /**
     * Runs once, when the object is first accessed, so the keys hold their values before
     * decodeString is called.
     */
    init {
        xorKeysInit()
    }

    private fun xorKeysInit() {
        xorKeyE = '\u32f6'
        xorKeyC = '\u3de3'
        xorKeyA = '\u153e'
        xorKeyH = '\u69ca'
    }

    /**
     * Decodes an obfuscated string two characters at a time over 16 rounds;
     * the round function and the position step are resolved reflectively.
     */
    private fun decodeString(encrypted: String, length: Int): String {
        // Input is read in pairs, so an odd length makes the read at index + 1 go out of bounds.
        val chars = encrypted.toCharArray()
        // The index lives in a Position object because the reflective step call advances it; the
        // outer loop ends only through that call.
        val pos = Position()
        val result = CharArray(chars.size)
        pos.index = 0
        val buffer = CharArray(2)
        while (pos.index < chars.size) {
            buffer[0] = chars[pos.index]
            buffer[1] = chars[pos.index + 1]
            // State restarts for each block and drops by 40503 after every round, so rounds 0, 1
            // and 2 use 58224, 17721 and -22782.
            var state = 58224
            repeat(16) {
                // Each round first replaces buffer[1] using buffer[0], then replaces buffer[0]
                // using that new value.
                val bufFirst = buffer[1]
                val bufSecond = buffer[0]
                // The Long xor is cut to its low 16 bits by toInt().toChar() before it is added to
                // the shifted half.
                val index = (bufSecond.code + state) xor
                        ((bufSecond.code shl 4) + (xorKeyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val high = bufSecond.code ushr 5
                val roundKey = xorKeyH
                val firstResult = try {
                    // Both halves share this cache key, so whichever half resolves the method
                    // first supplies it for every later call.
                    var method = ReflectionCache.cache[-1116243548]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        // The class lookup arguments are computed from platform calls at run time
                        // rather than written as literals.
                        method = (ReflectionCache.loadClass(
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 103,
                            TextUtils.getTrimmedLength("") + 35,
                            View.MeasureSpec.getMode(0).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1116243548] = method
                    }
                    (method as Method).invoke(null, bufFirst.code, index, high, roundKey.code) as Char
                } catch (t: Throwable) {
                    // Unwraps the reflection wrapper so the callee's own exception reaches the
                    // caller; without a cause, the original is rethrown.
                    throw t.cause ?: t
                }
                buffer[1] = firstResult

                val current = buffer[0]
                val index2 = (firstResult.code + state) xor
                        ((firstResult.code shl 4) + (xorKeyE.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val high2 = firstResult.code ushr 5
                val roundKey2 = xorKeyC
                val secondResult = try {
                    var method = ReflectionCache.cache[-1116243548]
                    if (method == null) {
                        val classId = 103 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        val classOffset = MotionEvent.axisFromString("") + 36
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(classId, classOffset,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1116243548] = method
                    }
                    (method as Method).invoke(null, current.code, index2, high2, roundKey2.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                buffer[0] = secondResult
                state -= 40503
            }
            // The decoded pair overwrites the same two positions it came from.
            result[pos.index] = buffer[0]
            result[pos.index + 1] = buffer[1]
            try {
                // A second cached method is given the Position twice and moves the index on to the
                // next block.
                var method = ReflectionCache.cache[-937935772]
                if (method == null) {
                    val classId = (ViewConfiguration.getTapTimeout() shr 16) + 1143
                    val classOffset = 35 - (KeyEvent.getMaxKeyCode() shr 16)
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val type = ReflectionCache.loadClass(classId, classOffset,
                        ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 24943).toChar()) as Class<*>
                    val seed: Byte = 0
                    // The method name is built by decodeMethodName with all seeds zero.
                    method = type.getMethod(decodeMethodName(seed.toInt(), seed, seed), Any::class.java, Any::class.java)
                    ReflectionCache.cache[-937935772] = method
                }
                (method as Method).invoke(null, pos, pos)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        // Only the first length characters are returned; a length greater than the input size
        // throws.
        return String(result, 0, length)
    }

    /**
     * Converts card group properties to [TermsAndConditionsProperty] items, skipping those without a type name.
     */
	fun toPropertyList(cardGroupPropertyList: List<CardGroupProperty>): List<TermsAndConditionsProperty> {
		val visaPropertyList = ArrayList<TermsAndConditionsProperty>()
		// Properties with a null type name are skipped; the value is passed through as it is.
		for (cardGroupProperty in cardGroupPropertyList) {
			cardGroupProperty.propertyTypeName?.apply{
				visaPropertyList.add(TermsAndConditionsProperty(this,
					cardGroupProperty.propertyTypeValue))
			}
		}
		return visaPropertyList
	}

   /**
    * @return card group default locale, or null if none is set
    */
   fun getCardGroupDefaultLocale2(): Locale? {
	   val appAssetsParam = AppState.getInstance().localStore
	   // Uses the same selection rule as convertToMepSupportedLocales, so both methods agree on
	   // which entry is the default.
	   val defaultLocale = appAssetsParam.supportedLocales?.firstOrNull { it.isDefaultLocale }
	   if (defaultLocale != null) {
		   ConsoleLogger.logInfo(logTag, "VDCA VisaCovStepUpManager::getCardGroupDefaultLocale() is ${defaultLocale.locale}")
		   // The stored locale string is turned into a Locale by LocaleUtils.toLocale.
		   return LocaleUtils.toLocale(defaultLocale.locale)
	   }
	   return null
   }

    // Builds a reflective method name from the embedded byte table.
    private fun decodeMethodName(seed: Int, lengthSeed: Byte, offsetSeed: Byte): String {
        // Produces lengthSeed * 2 + 1 bytes; with zero seeds, last is 0, so the loop returns after
        // the first byte without reading the table.
        val last = lengthSeed * 2
        var index = 3 - offsetSeed * 2
        // The first byte is seed * 3 + 114; each later byte subtracts the table entry at the
        // index, which is incremented before each read.
        var value = seed * 3 + 114
        val data = nameData
        val bytes = ByteArray(last + 1)
        var position = 0
        // With no table, the starting value becomes last minus the start index.
        if (data == null) {
            value = last + -index
        }
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                // Bytes are masked to 0..255 before conversion, so high bytes become U+0080 to
                // U+00FF rather than negative values.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            position++
            index++
            value += -data!![index]
        }
    }

}
