/*
 * Supplies card-activation text through CardDataSource: lookupValue maps a key to a localized
 * error message or passes it to settings, formatValue maps a few codes to prefixed messages, and
 * getFormField builds FormField definitions with ordered FieldValidation lists. Every comparison
 * key is produced at runtime by the companion's decodeString or decodeCharString, which hand back
 * their result through a one-element array. Every text comes from
 * CardActivationFeatureBridge.from(context). The companion's init block fills the key fields and
 * tables before any decoding, and the helpers resolve their reflective methods once and keep them
 * in ReflectionCache.methods. The counters in the companion are shared by all instances and
 * rewritten on each call.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.iu.FieldValidation
import com.pelvinex.android.vdca.app.iu.FormField
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Both constructor values are public mutable fields. context is passed to
 * CardActivationFeatureBridge.from on every resource read, so replacing it changes where later
 * strings come from. settings is used only as the fallback in lookupValue.
 */
class CardActivationMessages(@JvmField var context: Context, @JvmField var settings: StringTransformer) : CardDataSource {
	/**
	 * Checks cardKey against two decoded strings in order. The first match returns the
	 * network-unavailable text and the second returns the technical-error text. A key matching
	 * neither is handed to settings.transform.
	 */
	override fun lookupValue(cardKey: String): String? {
		val ignored = 2 % 2
		// branchCounter and branchToggle feed each other: each step reads one, adds a constant and
		// stores the result modulo 128 in the other, so both stay in 0..127. Right after class
		// init branchCounter is 50 (1 + 49 in init), so this step stores 53 in branchToggle.
		val step = branchCounter + 3
		branchToggle = step % 128
		val parity = step % 2
		val threadTime = SystemClock.currentThreadTimeMillis()
		val networkOut = arrayOfNulls<Any>(1)
		// Every argument is a literal adjusted by a platform call on fixed inputs, so the same
		// string is decoded each time. View.resolveSizeAndState(0, 0, 0) is 0, giving a length
		// seed of 21, and Color.alpha(0) is 0, giving 61. Thread CPU time is never below 0, so
		// compareTo(-1L) is 1 and the stride is -1298569631.
		decodeString(View.resolveSizeAndState(0, 0, 0) + 21, (61 - Color.alpha(0)).toByte(),
			-1298569630 - threadTime.compareTo(-1L), (TextUtils.getOffsetAfter("", 0) - 99).toShort(),
			1323523594 - (Process.myTid() shr 22), networkOut)
		// The decoded string is read back from networkOut[0]. intern() does not change the
		// outcome, because Kotlin's != on strings compares contents with equals.
		if (cardKey != (networkOut[0] as String).intern()) {
			val floatValue = TypedValue.complexToFloat(0)
			val technicalOut = arrayOfNulls<Any>(1)
			decodeString((ViewConfiguration.getFadingEdgeLength() shr 16) + 20,
				(TextUtils.lastIndexOf("", '0') - 86).toByte(),
				(if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1) - 1298569631,
				((ViewConfiguration.getWindowTouchSlop() shr 8) - 96).toShort(),
				Color.blue(0) + 1323523614, technicalOut)
			// Only a key that matches neither decoded string reaches settings.transform, whose
			// result, null included, is returned unchanged.
			if (cardKey != (technicalOut[0] as String).intern()) {
				return settings.transform(cardKey)
			}
			// Reached only when cardKey equals the second decoded string and not the first.
			return CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_technical_error_message)
		}
		// The counters get a second update only on the network-unavailable path. The
		// technical-error and fallback paths return before it.
		val branch = branchToggle + 107
		branchCounter = branch % 128
		val branchParity = branch % 2
		return CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_network_unavailable_try_again)
	}

	/**
	 * Picks a case by value.hashCode() and then confirms it with full equality against a decoded
	 * string, because different strings can share a hash. A hash match without equality, or any
	 * unlisted hash, returns null. Two cases return the shared error prefix joined to a specific
	 * message, and the third returns the prefix alone.
	 */
	override fun formatValue(value: String): String? {
		val ignored = 2 % 2
		val step = branchToggle + 23
		branchCounter = step % 128
		val hash = value.hashCode()
		if (step % 2 != 0) {
			val crash = 57 / 0
		}
		when (hash) {
			-1437942361 -> {
				val keyOut = arrayOfNulls<Any>(1)
				decodeCharString((Process.myPid() shr 22).toChar(), TextUtils.indexOf("", "", 0, 0),
					View.MeasureSpec.getSize(0) + 21, keyOut)
				// The prefix and the detail are fetched as two resources and joined with +, which
				// adds nothing between them. Any spacing must therefore come from the resource
				// texts themselves.
				if (value == (keyOut[0] as String).intern()) {
					return CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
						CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_error_already_expired)
				}
				return null
			}
			17472272 -> {
				val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
				val keyOut = arrayOfNulls<Any>(1)
				decodeString(26 - ExpandableListView.getPackedPositionChild(0L), (1 - Color.blue(0)).toByte(),
					View.MeasureSpec.getMode(0) - 1298569631, (-58 - MotionEvent.axisFromString("")).toShort(),
					1323523550 - packedPosition.compareTo(0L), keyOut)
				if (value != (keyOut[0] as String).intern()) {
					return null
				}
				val message = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.date_of_birth_format_invalid)
				val branch = branchCounter + 83
				branchToggle = branch % 128
				if (branch % 2 == 0) {
					throw NullPointerException()
				}
				return message
			}
			412700215 -> {
				val keyOut = arrayOfNulls<Any>(1)
				decodeString(View.resolveSizeAndState(0, 0, 0) + 19, (TextUtils.getCapsMode("", 0, 0) + 98).toByte(),
					View.combineMeasuredStates(0, 0) - 1298569617, (-80 - MotionEvent.axisFromString("")).toShort(),
					TextUtils.indexOf("", '0', 0) + 1323523577, keyOut)
				// Unlike the other two cases, a match here returns only the error prefix, with no
				// detail text appended.
				if (value != (keyOut[0] as String).intern()) {
					return null
				}
				return CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix).toString()
			}
			else -> return null
		}
	}

	/**
	 * Builds the input definition for a field key. After the hash selects a case and equality
	 * confirms it, the result is a FormField of hint, format text, two flags and an ordered list
	 * of FieldValidation checks. Each list starts with the same empty-input key paired with a
	 * field-specific prompt, followed by one or two field-specific checks. Every check message
	 * begins with the shared error prefix. Unknown keys and hash collisions return null.
	 */
	override fun getFormField(fieldKey: String): FormField? {
		val ignored = 2 % 2
		val step = branchToggle + 77
		branchCounter = step % 128
		val parity = step % 2
		val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
		val emptyCheckOut = arrayOfNulls<Any>(1)
		decodeString(4 - (KeyEvent.getMaxKeyCode() shr 16), (Color.argb(0, 0, 0, 0) - 57).toByte(),
			(ViewConfiguration.getScrollDefaultDelay() shr 16) - 1298569606,
			(-33 - TextUtils.lastIndexOf("", '0', 0)).toShort(),
			1323523671 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), emptyCheckOut)
		// Decoded once before the dispatch and reused as the first check of every case, so it is
		// computed even for keys that end up returning null.
		val emptyCheckKey = (emptyCheckOut[0] as String).intern()
		// The hash only narrows the choice. Each case repeats an equality test against its own
		// decoded key before building anything.
		when (fieldKey.hashCode()) {
			-1289159373 -> {
				val keyOut = arrayOfNulls<Any>(1)
				decodeCharString((10635 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
					47 - TextUtils.indexOf("", '0'), 5 - KeyEvent.getModifierMetaStateMask().toByte(), keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				// The expiration-date field carries three checks: the empty check, then two checks
				// with different decoded keys that both report the invalid-date message.
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_error_expiration_date)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val checkDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
				val uptime = SystemClock.uptimeMillis()
				val firstDateOut = arrayOfNulls<Any>(1)
				// convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and the seed is
				// 36739. combineMeasuredStates(0, 0) is 0, so the offset is 79. Uptime is
				// positive, so the length is 7 - 1 = 6.
				decodeCharString(((if (checkDegrees > 0.0) 1 else if (checkDegrees == 0.0) 0 else -1) + 36739).toChar(),
					79 - View.combineMeasuredStates(0, 0), 7 - uptime.compareTo(0L), firstDateOut)
				val firstDateKey = (firstDateOut[0] as String).intern()
				val firstDateMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_error_invalid_date)
				val firstDateCheck = FieldValidation(firstDateKey, firstDateMessage)
				val floatValue = TypedValue.complexToFloat(0)
				val secondDateOut = arrayOfNulls<Any>(1)
				decodeString(27 - ExpandableListView.getPackedPositionChild(0L),
					(-67 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(),
					(if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1) - 1298569606,
					((ViewConfiguration.getMaximumFlingVelocity() shr 16) - 125).toShort(),
					TextUtils.indexOf("", "", 0, 0) + 1323523686, secondDateOut)
				val secondDateKey = (secondDateOut[0] as String).intern()
				val secondDateMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_error_invalid_date)
				val secondDateCheck = FieldValidation(secondDateKey, secondDateMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_hint_expires)
				val format = CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_hint_format)
				// The checks are stored in creation order: empty check first, then the two date
				// checks.
				return FormField(hint, format, true, false, mutableListOf(emptyCheck, firstDateCheck, secondDateCheck))
			}
			-1210031859 -> {
				val threadTime = SystemClock.currentThreadTimeMillis()
				val keyOut = arrayOfNulls<Any>(1)
				decodeString(10 - threadTime.compareTo(-1L), (93 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(),
					-1298569602 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
					((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 36).toShort(),
					(ViewConfiguration.getScrollBarSize() shr 8) + 1323523663, keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				// Date of birth uses the empty check plus a single length check, and it supplies
				// both a hint and a format string.
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.enter_date_of_birth)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val maxVolume = AudioTrack.getMaxVolume()
				val floatValue = TypedValue.complexToFloat(0)
				val lengthOut = arrayOfNulls<Any>(1)
				// AudioTrack.getMaxVolume() is positive, so the length seed is 1 + 27 = 28.
				// complexToFloat(0) is 0.0, so the last argument stays 1323523719.
				decodeString((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 27,
					((ViewConfiguration.getMinimumFlingVelocity() shr 16) - 59).toByte(),
					View.MeasureSpec.getMode(0) - 1298569606, (TextUtils.lastIndexOf("", '0', 0) + 29).toShort(),
					1323523719 - (if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1), lengthOut)
				val lengthKey = (lengthOut[0] as String).intern()
				val lengthMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.date_of_birth_length_invalid)
				val lengthCheck = FieldValidation(lengthKey, lengthMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_dob)
				val format = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_dob_format)
				return FormField(hint, format, true, false, mutableListOf(emptyCheck, lengthCheck))
			}
			-1192969641 -> {
				val keyOut = arrayOfNulls<Any>(1)
				decodeCharString(View.MeasureSpec.getSize(0).toChar(), (ViewConfiguration.getDoubleTapTimeout() shr 16) + 24,
					ImageFormat.getBitsPerPixel(0) + 12, keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.enter_phone_number)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
				val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
				val digitsOut = arrayOfNulls<Any>(1)
				decodeCharString((-1 - ImageFormat.getBitsPerPixel(0)).toChar(), 85 - packedPosition.compareTo(0L),
					40 - actionTimeout.compareTo(0L), digitsOut)
				val digitsKey = (digitsOut[0] as String).intern()
				// The digit count 10 is passed as a format argument to getString. Changing it
				// alters only the message text, not the decoded key handed to FieldValidation.
				val digitsMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.must_be_numbers, 10)
				val digitsCheck = FieldValidation(digitsKey, digitsMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_phone_number)
				val format = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_phone_number_helper_text)
				return FormField(hint, format, true, false, mutableListOf(emptyCheck, digitsCheck))
			}
			98915 -> {
				val keyOut = arrayOfNulls<Any>(1)
				decodeCharString((ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(), Process.getGidForName("") + 22,
					3 - (ViewConfiguration.getTouchSlop() shr 8), keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					// On a mismatch this case also advances the shared counters before returning
					// null, which the other cases do not do.
					val branch = branchToggle + 35
					branchCounter = branch % 128
					val branchParity = branch % 2
					return null
				}
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_error_empty_cvv)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val friction = ViewConfiguration.getScrollFriction()
				val invalidOut = arrayOfNulls<Any>(1)
				decodeCharString(((if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) - 1).toChar(),
					KeyEvent.getModifierMetaStateMask().toByte() + 73, (Process.myPid() shr 22) + 7, invalidOut)
				val invalidKey = (invalidOut[0] as String).intern()
				val invalidMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_error_invalid_cvv)
				val invalidCheck = FieldValidation(invalidKey, invalidMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_hint_cvv)
				// The CVV field passes an empty format string, as do the SSN, state, last-four,
				// card-number, maiden-name and license fields. Only expiration date, date of birth
				// and phone supply one.
				val field = FormField(hint, "", true, false, mutableListOf(emptyCheck, invalidCheck))
				// The counter update comes after the FormField is built, so it has no effect on
				// the returned value.
				val branch = branchCounter + 39
				branchToggle = branch % 128
				val branchParity = branch % 2
				return field
			}
			114190 -> {
				val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
				val otherFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
				val keyOut = arrayOfNulls<Any>(1)
				// complexToFraction(0, 0.0f, 0.0f) is 0.0, so both sign terms are 0. That makes
				// the seed char 0 and the length 3 - 0 = 3, and getDefaultSize(0, 0) is 0, so the
				// offset is 69.
				decodeCharString((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
					69 - View.getDefaultSize(0, 0),
					3 - (if (otherFraction > 0.0f) 1 else if (otherFraction == 0.0f) 0 else -1), keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.enter_social_security_number)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val floatValue = TypedValue.complexToFloat(0)
				val friction = ViewConfiguration.getScrollFriction()
				val digitsOut = arrayOfNulls<Any>(1)
				decodeString(ExpandableListView.getPackedPositionChild(0L) + 11,
					(-10 - KeyEvent.normalizeMetaState(0)).toByte(),
					(if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1) - 1298569606,
					(-(if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toShort(),
					1323523745 - TextUtils.indexOf("", '0'), digitsOut)
				val digitsKey = (digitsOut[0] as String).intern()
				// Nine is the format argument of must_be_numbers here, paired with a digits key
				// that is decoded separately.
				val digitsMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.must_be_numbers, 9)
				val digitsCheck = FieldValidation(digitsKey, digitsMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_ssn)
				return FormField(hint, "", true, false, mutableListOf(emptyCheck, digitsCheck))
			}
			109757585 -> {
				val keyOut = arrayOfNulls<Any>(1)
				decodeCharString((ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
					54 - (ViewConfiguration.getTouchSlop() shr 8), 53 - AndroidCharacter.getMirror('0').code, keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.please_enter_state)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val lettersOut = arrayOfNulls<Any>(1)
				decodeCharString(Color.argb(0, 0, 0, 0).toChar(), (Process.myPid() shr 22) + 160,
					13 - ImageFormat.getBitsPerPixel(0), lettersOut)
				val lettersKey = (lettersOut[0] as String).intern()
				// The state field requires letters, formatted with 2, and has no format string.
				// Its hint is the state helper-text resource.
				val lettersMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.must_be_letters, 2)
				val lettersCheck = FieldValidation(lettersKey, lettersMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_state_helper_text)
				return FormField(hint, "", true, false, mutableListOf(emptyCheck, lettersCheck))
			}
			312407091 -> {
				val threadTime = SystemClock.currentThreadTimeMillis()
				val otherThreadTime = SystemClock.currentThreadTimeMillis()
				val keyOut = arrayOfNulls<Any>(1)
				decodeString((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 16,
					(threadTime.compareTo(-1L) - 71).toByte(), otherThreadTime.compareTo(-1L) - 1298569593,
					(-10 - KeyEvent.getDeadChar(0, 0)).toShort(), 1323523647 - TextUtils.indexOf("", '0', 0, 0), keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.enter_last_four_digits_of_social_security_number)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val digitsOut = arrayOfNulls<Any>(1)
				decodeString((Process.myTid() shr 22) + 7, (-96 - TextUtils.getTrimmedLength("")).toByte(),
					-1298569606 - KeyEvent.normalizeMetaState(0),
					(KeyEvent.getModifierMetaStateMask().toByte() - 15).toShort(),
					1323523713 - (Process.myPid() shr 22), digitsOut)
				val digitsKey = (digitsOut[0] as String).intern()
				// Four is the format argument for the last-four field, which otherwise has the
				// same shape as the full SSN case.
				val digitsMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.must_be_numbers, 4)
				val digitsCheck = FieldValidation(digitsKey, digitsMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_ssn_last_4)
				return FormField(hint, "", true, false, mutableListOf(emptyCheck, digitsCheck))
			}
			508016249 -> {
				val friction = ViewConfiguration.getScrollFriction()
				val keyOut = arrayOfNulls<Any>(1)
				decodeCharString(ExpandableListView.getPackedPositionGroup(0L).toChar(), 59 - View.MeasureSpec.getSize(0),
					11 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1), keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_error_empty_error_cardnum)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
				val elapsed = SystemClock.elapsedRealtime()
				val invalidOut = arrayOfNulls<Any>(1)
				decodeString((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 13,
					(Color.argb(0, 0, 0, 0) + 17).toByte(), -1298569606 - (ViewConfiguration.getTouchSlop() shr 8),
					(-20 - Color.green(0)).toShort(), elapsed.compareTo(0L) + 1323523673, invalidOut)
				val invalidKey = (invalidOut[0] as String).intern()
				val invalidMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_error_invalid_card_number)
				val invalidCheck = FieldValidation(invalidKey, invalidMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.card_eligibility_hint_cardnum)
				// This is the only case that passes true as the fourth FormField argument. Every
				// other case passes false.
				return FormField(hint, "", true, true, mutableListOf(emptyCheck, invalidCheck))
			}
			901940326 -> {
				val keyOut = arrayOfNulls<Any>(1)
				decodeString((ViewConfiguration.getScrollBarSize() shr 8) + 16, (KeyEvent.normalizeMetaState(0) - 28).toByte(),
					-1298569591 - (ViewConfiguration.getPressedStateDuration() shr 16),
					(102 - TextUtils.indexOf("", '0', 0, 0)).toShort(), Process.getGidForName("") + 1323523634, keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.enter_mother_maiden_name)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val friction = ViewConfiguration.getScrollFriction()
				val maxVolume = AudioTrack.getMaxVolume()
				val charactersOut = arrayOfNulls<Any>(1)
				decodeCharString((1 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar(),
					125 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
					19 - TextUtils.indexOf("", "", 0), charactersOut)
				val charactersKey = (charactersOut[0] as String).intern()
				// must_be_numbers_or_letters_or_spaces receives two format arguments, 1 and 30, in
				// that order.
				val charactersMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.must_be_numbers_or_letters_or_spaces, 1, 30)
				val charactersCheck = FieldValidation(charactersKey, charactersMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_mother_maiden_name)
				return FormField(hint, "", true, false, mutableListOf(emptyCheck, charactersCheck))
			}
			1918928633 -> {
				val uptime = SystemClock.uptimeMillis()
				val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
				val keyOut = arrayOfNulls<Any>(1)
				decodeCharString((ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(), 36 - uptime.compareTo(0L),
					childPosition.compareTo(0L) + 14, keyOut)
				if (fieldKey != (keyOut[0] as String).intern()) {
					return null
				}
				val emptyMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.enter_drivers_license)
				val emptyCheck = FieldValidation(emptyCheckKey, emptyMessage)
				val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
				val charactersOut = arrayOfNulls<Any>(1)
				decodeCharString(Color.blue(0).toChar(), (Process.myPid() shr 22) + 143,
					groupPosition.compareTo(0L) + 17, charactersOut)
				val charactersKey = (charactersOut[0] as String).intern()
				// The license field uses must_be_numbers_or_letters with 1 and 16. As in every
				// case, its first check is the shared empty check.
				val charactersMessage = CardActivationFeatureBridge.from(context).getString(R.string.mep_card_activation_error_prefix) +
					CardActivationFeatureBridge.from(context).getString(R.string.must_be_numbers_or_letters, 1, 16)
				val charactersCheck = FieldValidation(charactersKey, charactersMessage)
				val hint = CardActivationFeatureBridge.from(context).getString(R.string.verify_identity_drivers_license)
				return FormField(hint, "", true, false, mutableListOf(emptyCheck, charactersCheck))
			}
			else -> {
			}
		}
		// Reached when the hash matches none of the listed values.
		return null
	}

	/**
	 * Holds state shared by all instances: the key fields and tables the decoders read, and the
	 * two counter pairs that the methods rewrite as they run.
	 */
	companion object {
		// 0xc96f82edaf51df83 as a signed long
		private const val MASK = -0x36907d1250ae207dL

		/**
		 * Read only by decodeMethodName, one entry at a time from index start + 5 onward.
		 * initNameTable assigns it before anything else in init.
		 */
		private var nameTable: ByteArray? = null
		private var nameTableTag = 0
		/**
		 * These keys are used in two ways. Raw, they are arguments to reflective helpers; combined
		 * with MASK, they become index offsets or addends in decodeString. stepKey is only passed
		 * raw.
		 */
		private var tableKey = 0
		private var offsetKey = 0
		/**
		 * Indexed by decodeCharString at offset plus the current position, so a caller's offset
		 * and length must stay within its bounds.
		 */
		private var charTable: CharArray? = null
		/**
		 * Passed to the combining helper of decodeCharString for every character.
		 */
		private var longKey = 0L
		/**
		 * Read by decodeString whenever byteTable is null, both for the table-derived length and
		 * for each character.
		 */
		private var shortTable: ShortArray? = null
		private var stepKey = 0
		private var byteTable: ByteArray? = null
		/**
		 * The decoding counterparts of the branch pair, updated modulo 128 inside both helpers.
		 */
		private var decodeCounter = 0
		private var decodeToggle = 0
		private var branchCounter = 0
		private var branchToggle = 0

		/**
		 * The companion initializes when the class is first used, so this runs before any instance
		 * method can call a decoder. The name table and counters are set first, then initKeys
		 * fills the decoder inputs.
		 */
		init {
			initNameTable()
			decodeCounter = 0
			decodeToggle = 1
			branchCounter = 0
			branchToggle = 1
			initKeys()
			TextUtils.indexOf("", "", 0, 0)
			ExpandableListView.getPackedPositionChild(0L)
			Process.getElapsedCpuTime()
			View.MeasureSpec.getSize(0)
			TextUtils.lastIndexOf("", '0')
			ViewConfiguration.getTouchSlop()
			Color.blue(0)
			Process.getElapsedCpuTime()
			Process.myTid()
			TextUtils.getCapsMode("", 0, 0)
			ViewConfiguration.getZoomControlsTimeout()
			ViewConfiguration.getScrollBarFadeDuration()
			TextUtils.getTrimmedLength("")
			Process.getGidForName("")
			KeyEvent.getMaxKeyCode()
			Process.myTid()
			ViewConfiguration.getPressedStateDuration()
			ViewConfiguration.getScrollDefaultDelay()
			ViewConfiguration.getGlobalActionKeyTimeout()
			MotionEvent.axisFromString("")
			TextUtils.indexOf("", "")
			Color.blue(0)
			KeyEvent.keyCodeFromString("")
			val step = branchToggle + 49
			branchCounter = step % 128
			if (step % 2 != 0) {
				val crash = 14 / 0
			}
		}

		// Decodes a string from the char table through reflectively loaded helpers.
		private fun decodeCharString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
			val ignored = 2 % 2
			// Works in two passes over indices 0 until length. The first pass turns each charTable
			// entry into a long through two reflective helpers; the second keeps the low 16 bits
			// of each long as a char. The cursor is advanced only through the method cached as
			// 997724515, which receives cursor twice; no shown statement changes cursor.index
			// inside the loops.
			val cursor = IndexHolder()
			// A length of 0 goes straight to the second pass and writes a zero-length string. A
			// negative length makes this allocation throw.
			val values = LongArray(length)
			cursor.index = 0
			// Set by any failed reflective step. The labelled break then leaves the outer loop,
			// and the error is rethrown after it.
			var failure: Throwable? = null
			decode@ while (true) {
				// Once every value is filled, the second pass restarts the same cursor at 0.
				if (cursor.index >= length) {
					val chars = CharArray(length)
					cursor.index = 0
					while (true) {
						if (cursor.index >= length) {
							// The result leaves only through out[0], which callers cast to String.
							out[0] = String(chars)
							return
						}
						val step = decodeToggle + 103
						decodeCounter = step % 128
						if (step % 2 != 0) {
							chars[cursor.index] = values[cursor.index].toInt().toChar()
							try {
								// A cache hit skips class loading and name decoding. On a miss the
								// method is resolved once and stored under the same id, so later
								// calls and the other branches share it.
								var method = ReflectionCache.methods.get(997724515)
								if (method == null) {
									val owner = ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16778359,
										View.resolveSize(0, 0) + 35, (24942 - View.resolveSize(0, 0)).toChar()) as Class<*>
									val nameSeed: Byte = -1
									val nameOut = arrayOfNulls<Any>(1)
									// nameSeed -1 masked with 9 gives base 9, and the count is 0,
									// so decodeMethodName returns a one-character name.
									decodeMethodName(nameSeed.toInt(), (nameSeed.toInt() and 9).toByte().toInt(), 0, nameOut)
									method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
									ReflectionCache.methods.put(997724515, method)
								}
								(method as Method).invoke(null, cursor, cursor)
							} catch (e: Throwable) {
								failure = e
								break@decode
							}
							throw NullPointerException()
						}
						// Only the low 16 bits of the long survive; for example 65601 (0x10041)
						// becomes char 0x41.
						chars[cursor.index] = values[cursor.index].toInt().toChar()
						try {
							var method = ReflectionCache.methods.get(997724515)
							if (method == null) {
								val base = Color.argb(0, 0, 0, 0) + 1143
								val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
								val owner = ReflectionCache.loadClass(base, 36 - actionTimeout.compareTo(0L),
									((ViewConfiguration.getEdgeSlop() shr 16) + 24942).toChar()) as Class<*>
								val nameSeed: Byte = -1
								val nameOut = arrayOfNulls<Any>(1)
								decodeMethodName(nameSeed.toInt(), (nameSeed.toInt() and 9).toByte().toInt(), 0, nameOut)
								method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
								ReflectionCache.methods.put(997724515, method)
							}
							(method as Method).invoke(null, cursor, cursor)
						} catch (e: Throwable) {
							failure = e
							break@decode
						}
					}
				}
				val step = decodeToggle + 53
				decodeCounter = step % 128
				val parity = step % 2
				val index = cursor.index
				// The char's code, not the char, is passed to the helper cached as 982565968,
				// whose long result feeds the combining step.
				val encoded = charTable!![offset + cursor.index]
				val mapped = try {
					var method = ReflectionCache.methods.get(982565968)
					if (method == null) {
						val base = Color.rgb(0, 0, 0) + 16777911
						val span = Drawable.resolveOpacity(0, 0) + 33
						val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
						val owner = ReflectionCache.loadClass(base, span,
							(actionTimeout.compareTo(0L) + 8570).toChar()) as Class<*>
						val nameSeed: Byte = -1
						val nameOut = arrayOfNulls<Any>(1)
						decodeMethodName(nameSeed.toInt(), (nameSeed.toInt() and 0xf).toByte().toInt(), 0, nameOut)
						method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
						ReflectionCache.methods.put(982565968, method)
					}
					(method as Method).invoke(null, encoded.code) as Long
				} catch (e: Throwable) {
					failure = e
					break@decode
				}
				// The combining helper receives the mapped value, the position as a long, longKey
				// and the seed's code, in that order. Its result goes to the index captured before
				// the reflective calls.
				val position = cursor.index.toLong()
				val key = longKey
				val decoded = try {
					var method = ReflectionCache.methods.get(-1144030592)
					if (method == null) {
						val owner = ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay() shr 16) + 414,
							35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
							((ViewConfiguration.getWindowTouchSlop() shr 8) + 32578).toChar()) as Class<*>
						val nameSeed: Byte = -1
						val nameOut = arrayOfNulls<Any>(1)
						decodeMethodName(nameSeed.toInt(), (nameSeed.toInt() and 0xe).toByte().toInt(), 0, nameOut)
						method = owner.getMethod(nameOut[0] as String, Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
						ReflectionCache.methods.put(-1144030592, method)
					}
					(method as Method).invoke(null, mapped, position, key, seed.code) as Long
				} catch (e: Throwable) {
					failure = e
					break@decode
				}
				// The value is stored before the advance call, so the next iteration reads a new
				// entry only if that call moves cursor.index.
				values[index] = decoded
				try {
					var method = ReflectionCache.methods.get(997724515)
					if (method == null) {
						val owner = ReflectionCache.loadClass(TextUtils.getCapsMode("", 0, 0) + 1143,
							(ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
							(24941 - TextUtils.indexOf("", '0', 0)).toChar()) as Class<*>
						val nameSeed: Byte = -1
						val nameOut = arrayOfNulls<Any>(1)
						decodeMethodName(nameSeed.toInt(), (nameSeed.toInt() and 9).toByte().toInt(), 0, nameOut)
						method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
						ReflectionCache.methods.put(997724515, method)
					}
					(method as Method).invoke(null, cursor, cursor)
				} catch (e: Throwable) {
					failure = e
					break@decode
				}
			}
			// Method.invoke wraps an exception thrown by the invoked method in
			// InvocationTargetException, so that cause is rethrown when present. Otherwise the
			// lookup or cast failure itself is thrown.
			val cause = failure!!.cause
			if (cause != null) {
				throw cause
			}
			throw failure
		}

		// Decodes a string from the byte or short table through reflectively loaded helpers.
		private fun decodeString(lengthSeed: Int, xorKey: Byte, stride: Int, addend: Short, tableOffset: Int, out: Array<Any?>) {
			val ignored = 2 % 2
			// Runs in three steps. A reflective helper turns lengthSeed and tableKey into a
			// length, and a length of -1 means the length is read from the byte or short table
			// instead. For a positive length, a helper supplies the first character and the rest
			// are built by walking a table backwards. A length of 0 or below appends nothing.
			val slot = CharSlot()
			val builder = StringBuilder()
			val key = tableKey
			var failure: Throwable? = null
			// The do-while(false) body runs once. break@decode is the only way to reach the
			// failure handling after it, and the normal path returns inside it.
			decode@ do {
				var length = try {
					var method = ReflectionCache.methods.get(846770629)
					if (method == null) {
						val friction = ViewConfiguration.getScrollFriction()
						val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
						val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
						val owner = ReflectionCache.loadClass((if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 934,
							36 - zoomTimeout.compareTo(0L),
							(if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()) as Class<*>
						val nameSeed: Byte = -1
						val nameShift = (nameSeed + 1).toByte()
						val nameOut = arrayOfNulls<Any>(1)
						decodeMethodName(nameSeed.toInt(), nameShift.toInt(), nameShift.toShort(), nameOut)
						method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
						ReflectionCache.methods.put(846770629, method)
					}
					(method as Method).invoke(null, lengthSeed, key) as Int
				} catch (e: Throwable) {
					failure = e
					break@decode
				}
				val fromTable: Int
				// Only -1 switches to the table path. Any other value, 0 and negatives included,
				// is used as the length directly.
				if (length == -1) {
					fromTable = 1
				} else {
					val branch = decodeCounter + 59
					decodeToggle = branch % 128
					val parity = branch % 2
					fromTable = 0
				}
				if (fromTable != 0) {
					// Each byte is passed through the helper cached as -1246920362 into a local
					// copy, and the byteTable field itself is not replaced. When byteTable is null
					// this step is skipped and the short table supplies the length.
					var table = byteTable
					if (table != null) {
						val size = table.size
						val decoded = ByteArray(size)
						for (index in 0 until size) {
							val raw = table[index]
							val value = try {
								var method = ReflectionCache.methods.get(-1246920362)
								if (method == null) {
									val base = 935 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
									val pointLength = PointF.length(0.0f, 0.0f)
									val friction = ViewConfiguration.getScrollFriction()
									val owner = ReflectionCache.loadClass(base,
										(if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 35,
										((if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) - 1).toChar()) as Class<*>
									val nameSeed: Byte = -1
									val nameOut = arrayOfNulls<Any>(1)
									decodeMethodName(nameSeed.toInt(), (nameSeed.toInt() and 0x36).toByte().toInt(), 0, nameOut)
									method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
									ReflectionCache.methods.put(-1246920362, method)
								}
								(method as Method).invoke(null, raw.toInt()) as Byte
							} catch (e: Throwable) {
								failure = e
								break@decode
							}
							decoded[index] = value
						}
						table = decoded
					}
					// On the byte-table path the length is one table entry. Its index comes from
					// tableOffset and offsetKey through the same helper that produced the first
					// length, and the entry is then combined with tableKey and MASK. The counter
					// parity picks between the two formulas.
					if (table != null) {
						val branch = decodeToggle + 19
						decodeCounter = branch % 128
						val first: Int
						if (branch % 2 != 0) {
							val source = byteTable
							val offsetSeed = offsetKey
							val index = try {
								var method = ReflectionCache.methods.get(846770629)
								if (method == null) {
									val owner = ReflectionCache.loadClass((KeyEvent.getMaxKeyCode() shr 16) + 935,
										Color.argb(0, 0, 0, 0) + 35, (Process.myPid() shr 22).toChar()) as Class<*>
									val nameSeed: Byte = -1
									val nameShift = (nameSeed + 1).toByte()
									val nameOut = arrayOfNulls<Any>(1)
									decodeMethodName(nameSeed.toInt(), nameShift.toInt(), nameShift.toShort(), nameOut)
									method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
									ReflectionCache.methods.put(846770629, method)
								}
								(method as Method).invoke(null, tableOffset, offsetSeed) as Int
							} catch (e: Throwable) {
								failure = e
								break@decode
							}
							first = (source!![index].toLong() or MASK).toInt().toByte().toInt() ushr
								(tableKey.toLong() or MASK).toInt()
						} else {
							val source = byteTable
							val offsetSeed = offsetKey
							val index = try {
								var method = ReflectionCache.methods.get(846770629)
								if (method == null) {
									val pointLength = PointF.length(0.0f, 0.0f)
									val base = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 935
									val span = (ViewConfiguration.getJumpTapTimeout() shr 16) + 35
									val friction = ViewConfiguration.getScrollFriction()
									val owner = ReflectionCache.loadClass(base, span,
										(1 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar()) as Class<*>
									val nameSeed: Byte = -1
									val nameShift = (nameSeed + 1).toByte()
									val nameOut = arrayOfNulls<Any>(1)
									decodeMethodName(nameSeed.toInt(), nameShift.toInt(), nameShift.toShort(), nameOut)
									method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
									ReflectionCache.methods.put(846770629, method)
								}
								(method as Method).invoke(null, tableOffset, offsetSeed) as Int
							} catch (e: Throwable) {
								failure = e
								break@decode
							}
							first = (source!![index].toLong() xor MASK).toInt().toByte().toInt() +
								(tableKey.toLong() xor MASK).toInt()
						}
						// Truncating to a byte limits a table-derived length to -128..127; for
						// example 200 becomes -56, which then fails the length > 0 test.
						length = first.toByte().toInt()
					} else {
						// With no byte table, the index is tableOffset plus the unmasked
						// offsetKey. The short entry there is unmasked, the unmasked tableKey is
						// added, and the sum is truncated to a short.
						length = ((shortTable!![tableOffset + (offsetKey.toLong() xor MASK).toInt()].toLong() xor MASK)
							.toInt().toShort() + (tableKey.toLong() xor MASK).toInt()).toShort().toInt()
					}
				}
				if (length > 0) {
					// slot.position starts at tableOffset + length - 2 plus the unmasked
					// offsetKey, one higher on the table path. For example, tableOffset 10, length
					// 5 and an unmasked offset of 0 give 13, or 14 on the table path. The
					// character loop then reads downwards with a post-decrement.
					val position = tableOffset + length - 2 + (offsetKey.toLong() xor MASK).toInt()
					val extra: Int
					if (fromTable != 0) {
						val branch = decodeCounter + 23
						decodeToggle = branch % 128
						val parity = branch % 2
						extra = 1
					} else {
						extra = 0
					}
					slot.position = position + extra
					val stepSeed = stepKey
					// The helper cached as -219123484 receives slot, stride, stepKey and the
					// builder, and its return value is cast back to StringBuilder. slot.current
					// after the call is appended as the first character and becomes slot.previous
					// for the chain below.
					val appended = try {
						var method = ReflectionCache.methods.get(-219123484)
						if (method == null) {
							val base = 276 - ExpandableListView.getPackedPositionChild(0L)
							val span = ExpandableListView.getPackedPositionType(0L) + 35
							val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
							method = (ReflectionCache.loadClass(base, span,
								(if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()) as Class<*>)
								.getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
							ReflectionCache.methods.put(-219123484, method)
						}
						(method as Method).invoke(null, slot, stride, stepSeed, builder)
					} catch (e: Throwable) {
						failure = e
						break@decode
					}
					(appended as StringBuilder).append(slot.current)
					slot.previous = slot.current
					var table = byteTable
					if (table != null) {
						val branch = decodeToggle + 95
						decodeCounter = branch % 128
						val size: Int
						val decoded: ByteArray
						if (branch % 2 != 0) {
							size = table.size
							decoded = ByteArray(size)
						} else {
							size = table.size
							decoded = ByteArray(size)
						}
						var index = 0
						while (index < size) {
							val parityStep = decodeToggle + 49
							decodeCounter = parityStep % 128
							if (parityStep % 2 != 0) {
								decoded[index] = (table[index].toLong() or MASK).toInt().toByte()
								continue
							}
							decoded[index] = (table[index].toLong() xor MASK).toInt().toByte()
							index++
						}
						table = decoded
					}
					// hasTable is 1 exactly when byteTable is non-null, and it chooses which table
					// the character loop reads.
					val hasTable = if (table != null) 1 else 0
					// count starts at 1 because one character is already in the builder. The loop
					// therefore adds length - 1 more, and the result holds length characters.
					slot.count = 1
					while (slot.count < length) {
						if (hasTable == 0) {
							val raw = (shortTable!![slot.position--].toLong() xor MASK).toInt().toShort()
							// Each character is the previous one plus a delta. The delta is the
							// unmasked entry plus addend, truncated to a short, then xored with
							// xorKey sign-extended from a byte. For example, previous 'A' (65),
							// entry plus addend 3 and xorKey 1 give 65 + (3 xor 1) = 67, 'C'. A
							// negative xorKey such as -1 flips every bit of the sum.
							slot.current = (slot.previous.code + ((raw + addend).toShort().toInt() xor xorKey.toInt())).toChar()
						} else {
							val raw = (byteTable!![slot.position--].toLong() xor MASK).toInt().toByte()
							// On the byte path the sum is truncated to a byte before the xor, so
							// it lies in -128..127 before xoring.
							slot.current = (slot.previous.code + ((raw + addend).toByte().toInt() xor xorKey.toInt())).toChar()
						}
						builder.append(slot.current)
						slot.previous = slot.current
						slot.count++
					}
				}
				// Written on every path that does not fail, including when nothing was appended.
				out[0] = builder.toString()
				return
			} while (false)
			// Same unwrapping as in decodeCharString: a wrapped cause is rethrown in place of the
			// reflective wrapper.
			val cause = failure!!.cause
			if (cause != null) {
				throw cause
			}
			throw failure
		}

		/**
		 * Assigns the key fields, byteTable, charTable and longKey read by both decoders. init
		 * calls it after the counters are set, so it completes before any decode runs.
		 */
		private fun initKeys() {
			offsetKey = 508394913
			tableKey = -1353588861
			stepKey = -499693977
			byteTable = byteArrayOf()
			charTable = charArrayOf()
			longKey = 4959223937522214992L
		}

		/**
		 * Assigns the table read by decodeMethodName. It is called first in init.
		 */
		private fun initNameTable() {
			nameTable = byteArrayOf()
			nameTableTag = 156
		}

		// Builds the name of a reflectively called method from the name table.
		private fun decodeMethodName(start: Int, base: Int, count: Short, out: Array<Any?>) {
			// Writes count * 4 + 1 bytes. The first byte is 122 - base, and each later byte adds
			// the next table entry, starting at index start + 5, to the previous value. Every call
			// shown passes count 0, so only the first byte is written and the table is never read.
			val table = nameTable
			var current = 122 - base
			var cursor = start + 4
			val last = count * 4
			val bytes = ByteArray(last + 1)
			var index: Int
			// When the table is null, current becomes cursor + last before the loop. With count 0
			// that single value is the whole name; with a larger count, table!! throws
			// NullPointerException.
			if (table == null) {
				index = 0
				current = cursor + last
			} else {
				index = 0
			}
			while (true) {
				bytes[index] = current.toByte()
				cursor++
				if (index == last) {
					// ISO-8859-1 maps each byte to exactly one char of the same value, with
					// negative bytes becoming 128..255.
					out[0] = String(bytes, Charsets.ISO_8859_1)
					return
				}
				index++
				current += table!![cursor]
			}
		}
	}
}
