/*
 * Builds EventLogRequest objects and hands them to the EventLoggingService taken from the
 * ServiceLocator. logEvent fills a request from its arguments, AppEnvironmentConfig, the session
 * store and SecureStore, and gets the channel and delivery types from the companion's
 * decodeString. logError builds two name-value attributes the same way and passes them to logEvent
 * as an SIM_LOGIN_OLDTENANCY error event. decodeString takes a slice of charTable and maps it
 * through static methods that are found by reflection and cached in ReflectionCache. It can then
 * rotate, reverse and shift the result. The companion's tables and counters are static, so every
 * instance shares them.
 */
package com.pelvinex.android.vdca.app.eventlog

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.network.services.eventLogging.EventLoggingService
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.events.EventType2
import com.pelvinex.android.vdca.app.events.SimEvent
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.logging.EventLogRequest
import com.pelvinex.android.vdca.app.logging.NameValuePair
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import javax.inject.Inject

class EventReporter @Inject constructor(
	serviceLocator: ServiceLocator,
	appIdentity: AppIdentity?
) : CardDataManager(serviceLocator, appIdentity), Marker2 {

	/**
	 * Read once at construction, so every event from this instance goes through the same logging
	 * service.
	 */
	private val eventLogger: EventLoggingService = serviceLocator.eventLoggingService

	fun logEvent(tag: String, eventType: String, type: String, attributes: List<NameValuePair>) {
		val request = EventLogRequest()
		request.eventType = eventType
		request.appId = AppEnvironmentConfig.extAppId
		request.type = type
		request.triggerType = EventLogRequest.TriggerType.ON_DEMAND
		// decodeString returns its result through this one-element array. The String cast holds
		// because every path through decodeString writes output[0] before returning, and intern()
		// returns the pooled instance for equal text.
		val channelType = arrayOfNulls<Any>(1)
		decodeString("", intArrayOf(), true, channelType)
		request.eventChannelType = (channelType[0] as String).intern()
		val deliveryType = arrayOfNulls<Any>(1)
		decodeString("", intArrayOf(), false, deliveryType)
		request.msgDeliveryType = (deliveryType[0] as String).intern()
		// The correlation id links the event to the current session's dfp session id, and the
		// device id comes from SecureStore.
		request.correlationId = AppState.getInstance().sessionStore.dfpSessionId
		request.deviceId = SecureStore.readSummary()
		request.eventAttributes = attributes
		eventLogger.log(tag, request)
		val counter = tokenA + 123
		tokenB = counter % 128
		if (counter % 2 == 0) {
			throw NullPointerException()
		}
	}

	fun logError(tag: String) {
		// Attributes are added in a fixed order, first pair then second, and each name and value
		// comes from its own decodeString call.
		val attributes = ArrayList<NameValuePair>()
		val firstName = arrayOfNulls<Any>(1)
		decodeString("", intArrayOf(), true, firstName)
		val name = (firstName[0] as String).intern()
		val firstValue = arrayOfNulls<Any>(1)
		decodeString("", intArrayOf(), true, firstValue)
		val value = (firstValue[0] as String).intern()
		attributes.add(NameValuePair(name, value))
		val secondName = arrayOfNulls<Any>(1)
		decodeString("", intArrayOf(), true, secondName)
		val name2 = (secondName[0] as String).intern()
		val secondValue = arrayOfNulls<Any>(1)
		decodeString("", intArrayOf(), true, secondValue)
		val value2 = (secondValue[0] as String).intern()
		attributes.add(NameValuePair(name2, value2))
		logEvent(tag, SimEvent.SIM_LOGIN_OLDTENANCY.event, EventType2.ERROR.type, attributes)
		val counter = tokenA + 115
		tokenB = counter % 128
	}

	companion object {
		private var keyBytes: ByteArray? = null
		private var keyOffset = 0
		private var charTable: CharArray? = null
		/**
		 * counterA and counterB feed each other inside decodeString: a decode with bytes sets
		 * counterB to (counterA + 17) % 128, and a reversing decode sets counterA to (counterB +
		 * 31) % 128.
		 */
		private var counterA = 0
		private var counterB = 1
		private var tokenA = 0
		private var tokenB = 1

		init {
			// Key bytes and the char table are set first because buildMethodName reads keyBytes
			// and decodeString reads charTable.
			initKeyBytes()
			counterA = 0
			counterB = 1
			tokenA = 0
			tokenB = 1
			initCharTable()
			val counter = tokenB + 5
			tokenA = counter % 128
			if (counter % 2 != 0) {
				throw NullPointerException()
			}
		}

		// Decodes an encoded string into output[0]; params holds offset, length, shift and rotation.
		private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean, output: Array<Any?>) {
			// An empty encoded string returns at once, before params is read.
			if (encoded == "") { output[0] = ""; return }
			val bytes: ByteArray? = encoded?.toByteArray(charset(""))
			val state = DecodeState2()
			val offset = params[0]
			val length = params[1]
			val shift = params[2]
			val rotation = params[3]
			// When charTable is present, every entry is first mapped through a one-argument static
			// method into a new array, so charTable itself is never changed.
			var table: CharArray? = charTable
			if (table != null) {
				val size = table.size
				val decoded = CharArray(size)
				for (index in 0 until size) {
					val original = table[index]
					val value: Char
					try {
						val args = arrayOf<Any?>(original.code)
						// The Method is looked up only when the cache has no entry for this fixed
						// key and is then stored under it, so later calls skip class loading and
						// name building.
						var method = ReflectionCache.methodCache.get(-1806255874)
						if (method == null) {
							val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
							val target = ReflectionCache.loadClass(
								(if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1819,
								(ViewConfiguration.getTouchSlop() shr 8) + 35,
								Color.green(0).toChar()
							) as Class<*>
							val first: Byte = -1
							val second = (first + 1).toByte()
							val name = arrayOfNulls<Any>(1)
							buildMethodName(first, second.toInt(), (second + 1).toByte().toInt(), name)
							method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
							ReflectionCache.methodCache.put(-1806255874, method)
						}
						value = (method as Method).invoke(null, *args) as Char
					} catch (th: Throwable) {
						// A failure inside the invoked method arrives wrapped; rethrowing its
						// cause gives the caller the method's own exception instead of the
						// wrapper.
						val cause = th.cause
						if (cause != null) {
							throw cause
						}
						throw th
					}
					decoded[index] = value
				}
				table = decoded
			}
			var chars = CharArray(length)
			// offset plus length must lie within the table, or arraycopy throws
			// IndexOutOfBoundsException.
			System.arraycopy(table, offset, chars, 0, length)
			if (bytes != null) {
				// counterA starts at 0 and is only ever set to (odd + 31) % 128, which is even, so
				// counter is always odd and start is 0. For example, 0 + 17 = 17 gives start 0 and
				// counterB 17.
				val counter = counterA + 17
				counterB = counter % 128
				val result: CharArray
				val start: Int
				if (counter % 2 == 0) {
					result = CharArray(length)
					start = 1
				} else {
					result = CharArray(length)
					start = 0
				}
				state.index = start
				var previous = '\u0000'
				while (state.index < length) {
					// A byte of 1 at the same index selects one two-argument method and any other
					// byte selects the other. bytes must therefore be at least length long.
					if (bytes[state.index].toInt() == 1) {
						val position = state.index
						val current = chars[state.index]
						val value: Char
						try {
							val args = arrayOfNulls<Any>(2)
							args[1] = previous.code
							args[0] = current.code
							var method = ReflectionCache.methodCache.get(189005489)
							if (method == null) {
								val target = ReflectionCache.loadClass(
									1386 - TextUtils.indexOf("", "", 0, 0),
									View.MeasureSpec.getSize(0) + 42,
									(28910 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
								) as Class<*>
								val first: Byte = -1
								val size = keyBytes!!.size.toByte()
								val name = arrayOfNulls<Any>(1)
								buildMethodName(first, (first + 1).toByte().toInt(), size.toInt(), name)
								method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
								ReflectionCache.methodCache.put(189005489, method)
							}
							value = (method as Method).invoke(null, *args) as Char
						} catch (th: Throwable) {
							val cause = th.cause
							if (cause != null) {
								throw cause
							}
							throw th
						}
						result[position] = value
					} else {
						val position = state.index
						val current = chars[state.index]
						val value: Char
						try {
							val args = arrayOfNulls<Any>(2)
							args[1] = previous.code
							args[0] = current.code
							var method = ReflectionCache.methodCache.get(1076509170)
							if (method == null) {
								val first2 = (KeyEvent.getMaxKeyCode() shr 16) + 1386
								val second2 = 42 - TextUtils.indexOf("", "", 0)
								val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
								val target = ReflectionCache.loadClass(
									first2,
									second2,
									((if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 28910).toChar()
								) as Class<*>
								val first: Byte = -1
								val second = (first + 1).toByte()
								val name = arrayOfNulls<Any>(1)
								buildMethodName(first, second.toInt(), (second + 3).toByte().toInt(), name)
								method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
								ReflectionCache.methodCache.put(1076509170, method)
							}
							value = (method as Method).invoke(null, *args) as Char
						} catch (th: Throwable) {
							val cause = th.cause
							if (cause != null) {
								throw cause
							}
							throw th
						}
						result[position] = value
					}
					previous = result[state.index]
					// Advances state.index through a reflective call
					try {
						// The loop body never increments state.index itself, so the loop ends only
						// because this call moves it forward; state is passed as both arguments.
						val args = arrayOfNulls<Any>(2)
						args[1] = state
						args[0] = state
						var method = ReflectionCache.methodCache.get(1378882838)
						if (method == null) {
							val target = ReflectionCache.loadClass(
								1316 - ExpandableListView.getPackedPositionChild(0L),
								TextUtils.indexOf("", '0', 0, 0) + 35,
								(-1 - TextUtils.lastIndexOf("", '0')).toChar()
							) as Class<*>
							val first: Byte = -1
							val second = (first + 1).toByte()
							val name = arrayOfNulls<Any>(1)
							buildMethodName(first, second.toInt(), second.toInt(), name)
							method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
							ReflectionCache.methodCache.put(1378882838, method)
						}
						(method as Method).invoke(null, *args)
					} catch (th: Throwable) {
						val cause = th.cause
						if (cause != null) {
							throw cause
						}
						throw th
					}
				}
				chars = result
			}
			// This is a left rotation: with length 5 and rotation 2, split is 3 and "abcde"
			// becomes "cdeab".
			if (rotation > 0) {
				val copy = CharArray(length)
				System.arraycopy(chars, 0, copy, 0, length)
				// rotation above length makes split negative, and arraycopy then throws.
				val split = length - rotation
				System.arraycopy(copy, 0, chars, split, rotation)
				System.arraycopy(copy, rotation, chars, 0, split)
			}
			// Runs after rotation, so "cdeab" from the example above becomes "baedc".
			if (reverse) {
				val reversed = CharArray(length)
				state.index = 0
				val counter = counterB + 31
				counterA = counter % 128
				while (state.index < length) {
					reversed[state.index] = chars[length - state.index - 1]
					state.index++
				}
				chars = reversed
			}
			// Each char code is lowered by shift; for example, 'd' with shift 3 becomes 'a'. Zero
			// or negative shifts leave the chars as they are.
			if (shift > 0) {
				var next = 0
				while (true) {
					state.index = next
					if (state.index >= length) {
						break
					}
					chars[state.index] = chars[state.index] - params[2]
					next = state.index + 1
				}
			}
			output[0] = String(chars)
		}

		private fun initCharTable() {
			charTable = charArrayOf()
		}

		// Builds a reflective method name from keyBytes into output[0].
		private fun buildMethodName(start: Byte, length: Int, seed: Int, output: Array<Any?>) {
			// The name has length * 2 + 1 bytes. The first is 73 minus seed, and each later byte
			// adds the next keyBytes entry to the running value. With length 0, only that first
			// byte is written and keyBytes is not read.
			val last = length * 2
			var position = start + 4
			val bytes = keyBytes
			var value = 73 - seed
			val name = ByteArray(last + 1)
			var index = 0
			if (bytes == null) {
				value = position + last
			}
			while (true) {
				name[index] = value.toByte()
				val next = index + 1
				if (index == last) {
					// Each byte maps to the char with the same low byte
					output[0] = String(name, Charsets.ISO_8859_1)
					return
				}
				// position is incremented before it is read, so with start -1 the first keyBytes
				// index read is 4.
				position++
				value += bytes!![position]
				index = next
			}
		}

		private fun initKeyBytes() {
			keyBytes = byteArrayOf()
			keyOffset = 215
		}
	}
}
