/*
 * Posts a VerifyTokenRequest as JSON to the environment base URL and returns the reply parsed as
 * Any. The request headers are the defaults plus one header whose name and value come from
 * decodeString. decodeString permutes the input with a seed-derived key, then rewrites every char
 * from index 4 on through a reflected static method. Each char is first XORed with one of the four
 * leading chars. A second reflected method advances the CharPermuter index, and both methods are
 * cached in ReflectionCache. decodeName supplies both method names.
 */
package com.pelvinex.android.vdca.app.request5

import android.graphics.Color
import android.os.Process
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.attestation.VerifyTokenRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

internal class SyncRequest(
	configHelper: ServiceContext,
	httpConfiguration: HttpConfiguration
) : ApiRequestConfig(configHelper, httpConfiguration) {

	/**
	 * The reply type is Any, so Gson returns its generic tree representation instead of a typed
	 * object.
	 */
	suspend fun fetchData(config: VerifyTokenRequest): ApiResult<Any> {
		return buildRequest(config)
	}

	private suspend fun buildRequest(request: VerifyTokenRequest): ApiResult<Any> {
		val provider = dataProvider
		val endpoint = Endpoint("${environmentConfig.baseUrl()}")
		val builder = defaultHeaders.newBuilder()
		val nameOut = arrayOfNulls<Any>(1)
		// Each call writes its result into a one-slot array, which is then read back and interned.
		decodeString("", ViewConfiguration.getDoubleTapTimeout() shr 16, nameOut)
		val headerName = (nameOut[0] as String).intern()
		val valueOut = arrayOfNulls<Any>(1)
		decodeString("", ExpandableListView.getPackedPositionGroup(0L), valueOut)
		val headers = builder.addHeader(headerName, (valueOut[0] as String).intern()).build()
		return provider.executeForm(
			endpoint,
			headers,
			Content2(GsonHelper.toJson(request)),
			object : TypeToken<Any>() {}.type
		)
	}

	companion object {
		/**
		 * nameKey and 7 is 1, so the lookup below calls decodeName(1, 0, -1), which sizes the
		 * output as 1 byte, starts at value 116 and returns before reading nameBytes.
		 */
		private val nameKey = 201
		/**
		 * seed is XORed with a constant to drive permute and is also passed unchanged as the key
		 * to the reflected char method.
		 */
		private val seed = 6882354599764330230L

		private val nameBytes: ByteArray? = byteArrayOf()

		// Decodes an obfuscated string char by char through reflectively resolved helpers
		private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
		    // Empty input yields an empty result before any permutation or reflection happens.
		    if (encoded == "") { out[0] = ""; return }
			val source = encoded.toCharArray()
			val permuter = CharPermuter()
			val chars = CharPermuter.permute(seed xor 0x5cfb41d05d94ffa8L, source, length)
			// Indices 0 to 3 hold the key chars and are never overwritten, because index starts at
			// 4 and index % 4 always points into them.
			permuter.index = 4
			while (permuter.index < chars.size) {
				permuter.offset = permuter.index - 4
				val current = permuter.index
				// Each char from index 4 on is XORed with key char index % 4; for example, index 6
				// uses chars[2], and offset is 2.
				val mixed = (chars[permuter.index].code xor chars[permuter.index % 4].code).toLong()
				val offset = permuter.offset.toLong()
				val key = seed
				val decoded = try {
					var method = ReflectionCache.methods.get(-1580678376)
					if (method == null) {
						val complexValue = TypedValue.complexToFloat(0)
						val owner = ReflectionCache.loadClass(Color.blue(0) + 796,
							35 - (if (complexValue > 0.0F) 1 else if (complexValue == 0.0F) 0 else -1),
							(13331 - View.getDefaultSize(0, 0)).toChar()) as Class<*>
						val first = (nameKey and 7).toByte()
						val second = (first - 1).toByte()
						val methodName = arrayOfNulls<Any>(1)
						decodeName(first.toShort(), second, (second - 1).toByte().toInt(), methodName)
						method = owner.getMethod(methodName[0] as String, Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
						ReflectionCache.methods.put(-1580678376, method)
					}
					(method as Method).invoke(null, mixed, offset, key) as Char
				} catch (e: Throwable) {
					// The target's own exception is unwrapped from InvocationTargetException;
					// lookup failures propagate as they are.
					throw e.cause ?: e
				}
				// The decoded char replaces its source in place before the permuter is advanced.
				chars[current] = decoded
				try {
					var method = ReflectionCache.methods.get(-158238883)
					if (method == null) {
						val owner = ReflectionCache.loadClass(((Process.getThreadPriority(0) + 20) shr 6) + 1784,
							View.combineMeasuredStates(0, 0) + 36,
							(1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar()) as Class<*>
						val methodName = arrayOfNulls<Any>(1)
						decodeName(0, 0, -1, methodName)
						method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
						ReflectionCache.methods.put(-158238883, method)
					}
					// Advances the read position
					(method as Method).invoke(null, permuter, permuter)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			// The four key chars are dropped from the result.
			out[0] = String(chars, 4, chars.size - 4)
		}

		// Rebuilds a reflected method name from nameBytes
		private fun decodeName(first: Short, second: Byte, third: Int, out: Array<Any?>) {
			// With second 0, size is 1, so the loop writes one byte and returns before any
			// nameBytes entry is read.
			val size = 1 - second * 3
			val bytes = nameBytes
			var value = first + 115
			var offset = third + 4
			val decoded = ByteArray(size)
			var index = 0
			if (bytes == null) {
				// A null nameBytes lowers the start value by the output size.
				value += -size
			}
			while (true) {
				val next = index + 1
				decoded[index] = value.toByte()
				if (next == size) {
					out[0] = String(decoded, Charsets.ISO_8859_1)
					return
				}
				offset++
				value += -bytes!![offset]
				index = next
			}
		}
	}
}
