/*
 * Binds a device user by sending a BindDeviceUserRequest, serialized with GsonHelper, to the bind
 * path and parsing the reply as BindDeviceUserResponse. The application segment of the path comes
 * from ServiceContext.dispatch, which receives environmentConfig in a one-slot array. The string
 * ct is sent both as a request header value and as the Content2 type beside the JSON body.
 * decodeString produces strings by reading its input in reverse. It looks each unit up in
 * charTable, after that table has been run through a reflected method, and subtracts an offset
 * derived by reflection from tableSeed. Resolved Methods are cached in
 * ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.biometrics

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.network.dto.BindDeviceUserRequest
import com.pelvinex.android.vdca.app.network.dto.BindDeviceUserResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

class DeviceBinder(
		serviceContext: ServiceContext,
		httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration)
{
	class BindResponseTypeToken: TypeToken<BindDeviceUserResponse>()

	suspend fun bindDevice(request: BindDeviceUserRequest): ApiResult<BindDeviceUserResponse>
	{
		/**
		 * complexToFloat(0) is 0.0f, so the sign term is 0 and the key is 127. The calls at the
		 * next two decodeString sites likewise add 0 to 127.
		 */
		val complexToFloat = TypedValue.complexToFloat(0)
		val ct = decodeString(
				null, "", null,
				(if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 127
		).intern()
		val configArgs = arrayOfNulls<Any>(1)
		/**
		 * also() puts environmentConfig into configArgs[0] before identityHashCode runs, so
		 * dispatch always sees the filled array.
		 */
		val application = ServiceContext.dispatch(
				configArgs, -53052261, 53052261,
				System.identityHashCode(environmentConfig.also { configArgs[0] = it })
		) as String?
		val path = "/dps/vapps/$application/appdeviceusers/bind"

		val builder = buildHttpRequest(
				decodeString(null, "", null, View.MeasureSpec.getMode(0) + 127).intern(),
				path
		).newBuilder()
		/**
		 * ct is reused here as the header value and again as the Content2 second argument, so both
		 * carry the same string.
		 */
		builder.addHeader(decodeString(null, "", null, View.getDefaultSize(0, 0) + 127).intern(), ct)
		val provider = dataProvider
		val endpoint = Endpoint(environmentConfig.baseUrl() + path)
		return provider.executeWithBody(
				endpoint,
				builder.build(),
				Content2(GsonHelper.toJson(request), ct),
				BindResponseTypeToken().type
		)
	}

	companion object
	{
		private val nameTable: ByteArray? = byteArrayOf()
		private val charTable: CharArray? = charArrayOf()
		private val tableSeed = 1445548229
		private val decodeFromChars = true
		private val decodeFromBytes = true

		// Decodes an obfuscated string through helpers resolved and cached by reflection
		private fun decodeString(codes: IntArray?, encodedBytes: String?, encodedChars: String?, key: Int): String
		{
		    // An empty encodedBytes returns at once, before any table or reflection work.
		    if (encodedBytes == "") return ""
			val chars = encodedChars?.toCharArray()
			// ISO-8859-1 maps each char up to 255 to one byte. Kotlin bytes are signed, so a char
			// of 200 becomes -56, and with key 127 it indexes table[71].
			val bytes = encodedBytes?.toByteArray(charset("ISO-8859-1"))
			val state = IndexRange()
			// Only the local copy is replaced with decoded chars; charTable stays as declared, so
			// this mapping is redone on every call.
			var table = charTable
			if (table != null)
			{
				val length = table.size
				val decodedTable = CharArray(length)
				for (i in 0 until length)
				{
					val ch = table[i]
					val decoded = try
					{
						var method = ReflectionCache.methodCache[844744935]
						if (method == null)
						{
							val owner = ReflectionCache.loadClass(
									1569 - TextUtils.lastIndexOf("", '0'),
									35 - ExpandableListView.getPackedPositionChild(0L),
									(2972 - TextUtils.indexOf("", '0', 0, 0)).toChar()
							) as Class<*>
							// This gives first = 0, second = -1 and third = 1, so the call is
							// decodeName(0, -1, 1).
							val first: Byte = 0
							val second = (first - 1).toByte()
							method = owner.getMethod(
									decodeName(first.toShort(), second.toShort(), (-second).toByte().toShort()),
									Int::class.javaPrimitiveType
							)
							ReflectionCache.methodCache[844744935] = method
						}
						(method as Method).invoke(null, ch.code) as Char
					}
					catch (t: Throwable)
					{
						throw t.cause ?: t
					}
					decodedTable[i] = decoded
				}
				table = decodedTable
			}
			val seed = tableSeed
			// The offset is subtracted from every table char picked below.
			val offset = try
			{
				var method = ReflectionCache.methodCache[843897544]
				if (method == null)
				{
					val owner = ReflectionCache.loadClass(
							(Process.myTid() shr 22) + 1641,
							35 - Color.alpha(0),
							(499 - MotionEvent.axisFromString("")).toChar()
					) as Class<*>
					val first: Byte = 0
					// Here the third argument is second + 1 = 0, so the call is decodeName(0, -1,
					// 0).
					val second = (first - 1).toByte()
					method = owner.getMethod(
							decodeName(first.toShort(), second.toShort(), (second + 1).toByte().toShort()),
							Int::class.javaPrimitiveType
					)
					ReflectionCache.methodCache[843897544] = method
				}
				(method as Method).invoke(null, seed) as Int
			}
			catch (t: Throwable)
			{
				throw t.cause ?: t
			}
			if (decodeFromBytes)
			{
				state.length = bytes!!.size
				val result = CharArray(state.length)
				state.index = 0
				while (state.index < state.length)
				{
					// Output index i reads input index length-1-i. For three bytes, result[0]
					// comes from bytes[2], so the text is read backwards.
					result[state.index] = (table!![bytes[state.length - 1 - state.index] + key].code - offset).toChar()
					try
					{
						var method = ReflectionCache.methodCache[-1148378032]
						if (method == null)
						{
							val first = 68 - TextUtils.indexOf("", '0', 0)
							val length = PointF.length(0.0f, 0.0f)
							val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
							method = (ReflectionCache.loadClass(
									first,
									(if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 34,
									((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 52706).toChar()
							) as Class<*>).getMethod("", Any::class.java, Any::class.java)
							ReflectionCache.methodCache[-1148378032] = method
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
			if (!decodeFromChars)
			{
				state.length = codes!!.size
				val result = CharArray(state.length)
				state.index = 0
				while (state.index < state.length)
				{
					// This path subtracts key instead of adding it, and it steps state.index
					// itself instead of calling a reflected method.
					result[state.index] = (table!![codes[state.length - 1 - state.index] - key].code - offset).toChar()
					state.index++
				}
				return String(result)
			}
			state.length = chars!!.size
			val result = CharArray(state.length)
			state.index = 0
			while (state.index < state.length)
			{
				// Same reverse lookup as the byte path, but each char code has key subtracted
				// before it indexes the table.
				result[state.index] = (table!![chars[state.length - 1 - state.index].code - key].code - offset).toChar()
				try
				{
					var method = ReflectionCache.methodCache[-1148378032]
					if (method == null)
					{
						val first = 69 - View.getDefaultSize(0, 0)
						val second = 34 - ExpandableListView.getPackedPositionGroup(0L)
						val elapsedRealtime = SystemClock.elapsedRealtime()
						method = (ReflectionCache.loadClass(
								first,
								second,
								((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 52706).toChar()
						) as Class<*>).getMethod("", Any::class.java, Any::class.java)
						ReflectionCache.methodCache[-1148378032] = method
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
		private fun decodeName(first: Short, second: Short, third: Short): String
		{
			// Both callers pass first = 0, so last is 0. The byte array has one slot, and the loop
			// returns on its first pass without touching the table.
			val last = first * 3
			var position = second + 4
			val table = nameTable
			var value = third * 54 + 67
			val bytes = ByteArray(last + 1)
			var index = -1
			if (table == null)
			{
				// Only a null nameTable takes this branch. An empty array is not null, so the
				// declared table skips it.
				value += -last
			}
			while (true)
			{
				index++
				position++
				bytes[index] = value.toByte()
				if (index == last)
				{
					@Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
					return java.lang.String(bytes, 0).toString()
				}
				value += -table!![position]
			}
		}
	}
}
