/*
 * Fetches one user's biometric requests from the remote service and parses the reply as
 * GetAllTransactionsResponse. loadRequests only delegates to fetchRequests. fetchRequests builds
 * the path from environmentConfig's service path, app id and the user id, then hands dataProvider
 * the Endpoint, an HTTP request and the response Type. The request's first argument comes from
 * decodeString. decodeString runs each input char through a static method found by reflection,
 * XORs the result with a fixed mask, and relies on a second reflected call to move the shared
 * DecodeState4 forward. Both Method objects are kept in ReflectionCache.methodCache, so each key
 * is looked up only once.
 */
package com.pelvinex.android.vdca.app.biometrics

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.network.dto.GetAllTransactionsResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

class BiometricRequestFetcher(
		serviceContext: ServiceContext,
		httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration)
{
	/**
	 * The subclass keeps the generic argument at runtime, so Gson can get the full
	 * GetAllTransactionsResponse Type from it.
	 */
	class RequestsTypeToken: TypeToken<GetAllTransactionsResponse>()

	suspend fun loadRequests(userId: String): ApiResult<GetAllTransactionsResponse>
	{
		return fetchRequests(userId)
	}

	suspend fun fetchRequests(userId: String): ApiResult<GetAllTransactionsResponse>
	{
		val time = environmentConfig.servicePath()
		val billingId = environmentConfig.appId()
		// For userId "42" this gives "/<servicePath>/apps/<appId>/users/42/biometrics/requests".
		// The userId is inserted as is, with no escaping.
		val path = "/$time/apps/$billingId/users/" + userId + "/" + "biometrics" + "/requests"
		val endpoint = Endpoint(environmentConfig.baseUrl() + path)
		// complexToFraction on data 0 with base 0.0f gives 0.0f, so the sign term is 0 and key is
		// 37619.
		val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
		val key = 37619 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
		return dataProvider.executeTyped(
				endpoint,
				buildHttpRequest(decodeString("", key).intern(), path),
				RequestsTypeToken().type
		)
	}

	companion object
	{
		// Read only by decodeName, which never indexes it when the requested name is a single
		// byte.
		private val nameTable: ByteArray? = byteArrayOf()
		private val nameOffset = 4
		private val keyMask = 3561804173951186071L

		// Decodes an obfuscated string through helpers resolved and cached by reflection
		private fun decodeString(encoded: String?, key: Int): String
		{
			// A null encoded makes chars null, and the !! on the next line throws
			// NullPointerException.
			val chars = encoded?.toCharArray()
			val state = DecodeState4()
			state.key = key
			val length = chars!!.size
			val values = LongArray(length)
			state.index = 0
			// The loop body never increments state.index. Only the second reflected call, which
			// receives state, can move it forward.
			while (state.index < chars.size)
			{
				val position = state.index
				val ch = chars[state.index]
				val decoded = try
				{
					var method = ReflectionCache.methodCache[-1316029800]
					if (method == null)
					{
						val elapsedCpuTime = Process.getElapsedCpuTime()
						val owner = ReflectionCache.loadClass(
								(if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 311,
								(ViewConfiguration.getScrollDefaultDelay() shr 16) + 34,
								(-16749604 - Color.rgb(0, 0, 0)).toChar()
						) as Class<*>
						// This gives first = 1 and second = 0, so the call is decodeName(1, 0, 0).
						val first = (nameOffset - 3).toByte()
						val second = (first - 1).toByte()
						method = owner.getMethod(
								decodeName(first.toInt(), second.toInt(), second.toInt()),
								Int::class.javaPrimitiveType,
								Any::class.java,
								Any::class.java
						)
						ReflectionCache.methodCache[-1316029800] = method
					}
					(method as Method).invoke(null, ch.code, state, state) as Long
				}
				catch (t: Throwable)
				{
					// Reflection wraps failures in InvocationTargetException; rethrowing the cause
					// lets the target method's own exception reach callers.
					throw t.cause ?: t
				}
				// The value is stored by position so the second pass can turn it into a char. Only
				// its low 16 bits survive that step.
				values[position] = decoded xor (keyMask xor 0x9c04dede05516d4L)
				try
				{
					// On a cache miss a different class is loaded, and the method is resolved with
					// two Object parameters taking state twice.
					var method = ReflectionCache.methodCache[-1786619497]
					if (method == null)
					{
						val owner = ReflectionCache.loadClass(
								1855 - (ViewConfiguration.getLongPressTimeout() shr 16),
								TextUtils.indexOf("", '0') + 36,
								(View.MeasureSpec.makeMeasureSpec(0, 0) + 27146).toChar()
						) as Class<*>
						val first = (nameOffset - 4).toByte()
						val second = first
						method = owner.getMethod(
								decodeName(first.toInt(), second.toInt(), second.toInt()),
								Any::class.java,
								Any::class.java
						)
						ReflectionCache.methodCache[-1786619497] = method
					}
					(method as Method).invoke(null, state, state)
				}
				catch (t: Throwable)
				{
					throw t.cause ?: t
				}
			}
			val result = CharArray(length)
			state.index = 0
			while (state.index < chars.size)
			{
				// toInt().toChar() keeps the low 16 bits of each long as one UTF-16 unit.
				result[state.index] = values[state.index].toInt().toChar()
				try
				{
					// This uses the same cache key as the first loop, so once that loop has run at
					// least once, this lookup hits the cache.
					var method = ReflectionCache.methodCache[-1786619497]
					if (method == null)
					{
						val owner = ReflectionCache.loadClass(
								1855 - View.getDefaultSize(0, 0),
								KeyEvent.getDeadChar(0, 0) + 35,
								(MotionEvent.axisFromString("") + 27147).toChar()
						) as Class<*>
						val first = (nameOffset - 4).toByte()
						val second = first
						method = owner.getMethod(
								decodeName(first.toInt(), second.toInt(), second.toInt()),
								Any::class.java,
								Any::class.java
						)
						ReflectionCache.methodCache[-1786619497] = method
					}
					(method as Method).invoke(null, state, state)
				}
				catch (t: Throwable)
				{
					throw t.cause ?: t
				}
			}
			return String(result)
		}

		// Builds a reflective member name from the name table
		private fun decodeName(first: Int, second: Int, third: Int): String
		{
			// size is 1 - third * 4. Every caller here passes third = 0, so one byte is written
			// and the method returns before it reads the table.
			var position = 3 - second * 3
			val size = 1 - third * 4
			val table = nameTable
			var value = first * 3 + 102
			val bytes = ByteArray(size)
			var index = 0
			if (table == null)
			{
				value += size
			}
			while (true)
			{
				bytes[index] = value.toByte()
				index++
				position++
				if (index == size)
				{
					@Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
					return java.lang.String(bytes, 0).toString()
				}
				value += table!![position]
			}
		}
	}
}
