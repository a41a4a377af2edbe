/*
 * Reports API call outcomes as events registered on SessionHolder. reportMessage sends a success
 * event carrying only the URL. reportError sends a failure event with the HTTP code, messages and
 * an error code. When the exception has no apiError, that code comes from decodeString, which runs
 * each character through two methods found by reflection and cached in DynamicLoader.methodCache.
 * decodeMethodName rebuilds those method names from the shared nameBytes field.
 */
package com.pelvinex.android.vdca.app.injection

import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.BaseEvent.ErrorType
import com.pelvinex.android.vdca.app.event.ApiFailureEvent
import com.pelvinex.android.vdca.app.event.ApiSuccessEvent
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.network.ApiException2
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

object ErrorReporter {

	// Data from which the names of the decoding methods are rebuilt.
	private var nameBytes: ByteArray? = byteArrayOf()

	// Key for the encoded string constants.
	private var stringKey: Long = -1584394161169487402L

	fun reportMessage(apiUrl: String) {
		val analyticsParams = AnalyticsParams.Builder()
				.setApiUrl(apiUrl)
				.build()

		SessionHolder.register(ApiSuccessEvent(analyticsParams))
	}

	fun reportError(
		apiUrl: String,
		apiException: ApiException2,
	) {
		val apiError = apiException.apiError
		// Details prefer the apiError message and fall back to the exception's own message;
		// errorMessage below always uses the exception message.
		val errorDetails = if (apiError == null) apiException.message else apiError.message
		val vmcpErrorCode = if (apiError != null) {
			apiError.errorCode
		} else {
			// intern() makes equal results share one String instance.
			decodeString("", ViewConfiguration.getMaximumFlingVelocity() shr 16).intern()
		}
		val event = ErrorEvent.Builder()
				.apiUrl(apiUrl)
				.errorCode(apiException.code)
				.vmcpErrorCode(vmcpErrorCode)
				.errorDetails(errorDetails)
				.errorMessage(apiException.message)
				.errorType(ErrorType.API)
				.build()

		SessionHolder.register(ApiFailureEvent(event))
	}

	// Decodes an encoded string constant; the per-character steps are looked up by reflection.
	private fun decodeString(encoded: String?, seed: Int): String {
		if (encoded == "") return ""
		val chars = encoded?.toCharArray()
		val state = CharPermuter()
		val decoded = CharPermuter.permute(stringKey xor 0x5cfb41d05d94ffa8L, chars, seed)
		// The first four characters of the permuted array are not decoded; they are mixed into
		// each later character through position % 4 and dropped from the result.
		state.position = 4
		while (state.position < decoded.size) {
			state.offset = state.position - 4
			val index = state.position
			// For example, at position 9 the character is XORed with the one at 9 % 4 = 1.
			val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
			val offset = state.offset.toLong()
			val key = stringKey
			try {
				// Each Method is looked up once and stored in the shared cache under a fixed key,
				// so later characters and calls skip loadClass and getMethod.
				var method = DynamicLoader.methodCache[-1580678376]
				if (method == null) {
					val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
					val type = DynamicLoader.loadClass(
							(ViewConfiguration.getScrollDefaultDelay() shr 16) + 796,
							83 - AndroidCharacter.getMirror('0').code,
							((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 13330).toChar(),
					) as Class<*>
					method = type.getMethod(
							decodeMethodName(0, 1, 0),
							Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType,
					)
					DynamicLoader.methodCache[-1580678376] = method
				}
				decoded[index] = (method as Method).invoke(null, mixed, offset, key) as Char
			} catch (e: Throwable) {
				// Rethrows the cause so callers see the invoked method's own exception rather than
				// the reflection wrapper.
				throw e.cause ?: e
			}
			try {
				var method = DynamicLoader.methodCache[-158238883]
				if (method == null) {
					val type = DynamicLoader.loadClass(
							1784 - TextUtils.getOffsetBefore("", 0),
							36 - (ViewConfiguration.getFadingEdgeLength() shr 16),
							TextUtils.indexOf("", "", 0).toChar(),
					) as Class<*>
					method = type.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
					DynamicLoader.methodCache[-158238883] = method
				}
				(method as Method).invoke(null, state, state)
			} catch (e: Throwable) {
				throw e.cause ?: e
			}
		}
		// Skips the four leading characters, so the result is four shorter than the permuted
		// array.
		return String(decoded, 4, decoded.size - 4)
	}

	// Rebuilds a method name from nameBytes; each byte becomes one character.
	private fun decodeMethodName(length: Int, start: Byte, shift: Short): String {
		// Starts from start + 115, then subtracts successive bytes of nameBytes beginning at index
		// 4 - shift * 4, writing length * 4 + 1 characters. Each value is truncated to a byte and
		// read back as 0 to 255.
		val bs = nameBytes
		var value = start + 115
		val last = length * 4
		var index = 3 - shift * 4
		val out = ByteArray(last + 1)
		var pos = 0
		// With length 0 the loop returns before reading bs, so a null array only changes the
		// single value. For any longer length, the !! below throws.
		if (bs == null) {
			value = index + -last
		}
		while (true) {
			index++
			out[pos] = value.toByte()
			if (pos == last) {
				return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
			}
			pos++
			value += -bs!![index]
		}
	}

}
