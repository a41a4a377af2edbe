/*
 * Sends a nonce request and returns the parsed GetNonceResponse. fetchData copies the default
 * headers, adds one header whose name and value come from decodeString, serialises the request to
 * JSON, and posts it through dataProvider.executeForm to the environment base URL. decodeString
 * runs a 16-round cipher over pairs of chars using the four keys in the companion. Each round's
 * mixing step, and the advance of the read position, are done by static methods that are looked up
 * by reflection on first use and cached in ReflectionCache under fixed integer keys. decodeName
 * builds the advance method's name from nameBytes.
 */
package com.pelvinex.android.vdca.app.request5

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.attestation.GetNonceRequest
import com.pelvinex.android.vdca.app.attestation.GetNonceResponse
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

internal class FetchRequest(configHelper: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(configHelper, httpConfiguration) {

	suspend fun fetchData(getNonceRequest: GetNonceRequest): ApiResult<GetNonceResponse> {
		val builder = defaultHeaders.newBuilder()
		val nameOut = arrayOfNulls<Any>(1)
		// decodeString returns nothing and writes its result into nameOut[0], so the cast below
		// depends on the call having completed without throwing.
		decodeString("", TextUtils.indexOf("", '0') + 7, nameOut)
		val headerName = (nameOut[0] as String).intern()
		val valueOut = arrayOfNulls<Any>(1)
		// SystemClock.elapsedRealtime() counts up from boot and is positive, so compareTo(0L)
		// returns 1 and the requested length is 74.
		decodeString("", 75 - SystemClock.elapsedRealtime().compareTo(0L), valueOut)
		val headers = builder.addHeader(headerName, (valueOut[0] as String).intern()).build()
		val content = Content2(GsonHelper.toJson(getNonceRequest))
		// The anonymous TypeToken subclass keeps GetNonceResponse as a runtime Type, which
		// executeForm needs to parse the reply.
		val type = object : TypeToken<GetNonceResponse>() {}.type
		return dataProvider.executeForm(Endpoint("${environmentConfig.baseUrl()}"), headers, content, type)}

	companion object {
		// Round keys of the block cipher used by decodeString
		private val key0 = '\uc47c'
		/**
		 * key1 and key3 are passed straight to the reflected round method, while key0 and key2 are
		 * first XORed with a long constant and cut to 16 bits inside the mix terms.
		 */
		private val key1 = '\ud03b'
		private val key2 = '\ubaf8'
		private val key3 = '\u2f8d'

		/**
		 * decodeName reads these bytes as running deltas, and it takes a separate start branch
		 * when the array is null.
		 */
		private val nameBytes: ByteArray? = byteArrayOf()

		// Decodes an obfuscated string two chars at a time; the cipher rounds run through reflectively resolved helpers
		private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
		    // Empty input yields an empty result before any reflection or cipher work is done.
		    if (encoded == "") { out[0] = ""; return }
			val source = encoded.toCharArray()
			val position = Position2()
			val result = CharArray(source.size)
			position.index = 0
			val block = CharArray(2)
			while (position.index < source.size) {
				block[0] = source[position.index]
				block[1] = source[position.index + 1]
				// sum starts at 58224 and drops by 40503 per round, so it is 17721 after round one
				// and -22782 after round two; it stays an Int and is never wrapped to 16 bits.
				var sum = 58224
				for (round in 0 until 16) {
					val right = block[1]
					val left = block[0]
					// The left half is shifted left by 4 plus the derived key, XORed with left
					// plus sum, and then handed to the reflected method together with right, left
					// ushr 5 and key1.
					val firstMix = (left.code + sum) xor ((left.code shl 4) + (key0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
					val firstShift = left.code ushr 5
					val firstValue = try {
						// The same cache key is used for both halves, so the second half of each
						// round reuses the method stored here.
						var method = ReflectionCache.methods.get(-1116243548)
						if (method == null) {
							method = (ReflectionCache.loadClass(103 - View.combineMeasuredStates(0, 0),
								35 - TextUtils.indexOf("", "", 0), KeyEvent.getDeadChar(0, 0).toChar()) as Class<*>)
								.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
							ReflectionCache.methods.put(-1116243548, method)
						}
						(method as Method).invoke(null, right.code, firstMix, firstShift, key1.code) as Char
					} catch (e: Throwable) {
						// Method.invoke wraps any exception thrown by the target in
						// InvocationTargetException; rethrowing the cause surfaces the original
						// error, and lookup errors are rethrown unchanged.
						throw e.cause ?: e
					}
					// block[1] must be updated before the second half runs, because secondMix and
					// secondShift are computed from this new value.
					block[1] = firstValue
					val other = block[0]
					val secondMix = (firstValue.code + sum) xor ((firstValue.code shl 4) + (key2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
					val secondShift = firstValue.code ushr 5
					val secondValue = try {
						var method = ReflectionCache.methods.get(-1116243548)
						if (method == null) {
							method = (ReflectionCache.loadClass(102 - TextUtils.lastIndexOf("", '0'),
								35 - Color.red(0), (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()) as Class<*>)
								.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
							ReflectionCache.methods.put(-1116243548, method)
						}
						(method as Method).invoke(null, other.code, secondMix, secondShift, key3.code) as Char
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					block[0] = secondValue
					sum -= 40503
				}
				// After the 16 rounds, the finished pair is written back at the same two positions
				// it was read from.
				result[position.index] = block[0]
				result[position.index + 1] = block[1]
				try {
					// The advance method takes two Object parameters; it receives position twice
					// and is what moves position.index forward, so the loop cannot end without it.
					var method = ReflectionCache.methods.get(-937935772)
					if (method == null) {
						val owner = ReflectionCache.loadClass(TextUtils.getCapsMode("", 0, 0) + 1143,
							Color.red(0) + 35, (24942 - Color.red(0)).toChar()) as Class<*>
						val methodName = arrayOfNulls<Any>(1)
						decodeName(0, 0, 0, methodName)
						method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
						ReflectionCache.methods.put(-937935772, method)
					}
					// Advances the read position
					(method as Method).invoke(null, position, position)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			// Only the first length chars are kept; a length greater than the number of decoded
			// chars makes the String constructor throw.
			out[0] = String(result, 0, length)
		}

		// Rebuilds a reflected method name from nameBytes
		private fun decodeName(first: Short, second: Int, third: Short, out: Array<Any?>) {
			// The output holds 1 - 3*first bytes; with first 0, as in the call above, a single
			// byte is written and the method returns before reading nameBytes.
			val scaled = first * 3
			var value = 114 - second * 3
			val bytes = nameBytes
			var offset = 4 - third * 4
			val decoded = ByteArray(1 - scaled)
			val lastIndex = 0 - scaled
			var index = 0
			if (bytes == null) {
				// When nameBytes is null, the start value and offset are reset from offset and
				// lastIndex instead.
				value = offset + lastIndex
				offset++
			}
			while (true) {
				decoded[index] = value.toByte()
				val next = index + 1
				if (index == lastIndex) {
					// ISO_8859_1 maps each byte to exactly one char, so the name has as many chars
					// as decoded has bytes.
					out[0] = String(decoded, Charsets.ISO_8859_1)
					return
				}
				// Every byte after the first adds the next delta from nameBytes to the running
				// value.
				val step = bytes!![offset]
				offset++
				index = next
				value += step
			}
		}
	}
}
