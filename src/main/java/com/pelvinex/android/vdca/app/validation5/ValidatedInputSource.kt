/*
 * Turns validated form outputs into Compose UI state flows and runs validation callbacks for a
 * screen. The interface's default inputFlow routes into the InputFlows object, which reads the
 * screen from getRepository(). InputFlows keeps shared integer counters: each helper adds a fixed
 * amount to one counter, stores the sum modulo 128 in another, and uses the sum's parity to pick a
 * branch, so results depend on earlier calls. decodeChars builds text through methods looked up
 * reflectively and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.validation5

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.compose.ui.text.input.KeyboardType

import com.pelvinex.android.vdca.app.auth3.findField
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.form.Screen
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiComponents.textField.component.TrailingButton
import com.pelvinex.mobileEnablement.uiUtil.StringValue

import java.lang.reflect.Method

import kotlinx.coroutines.flow.Flow

interface ValidatedInputSource : ValidatedInputUiSource {
	fun getRepository(): Screen

	/**
	 * Delegates to InputFlows.inputFlow, which looks up output.tag in getRepository() to read the
	 * field's realtime flag.
	 */
	fun inputFlow(output: ValidatedInputOutput<String>, label: StringValue, keyboardType: KeyboardType): Flow<InputUiState> =
		InputFlows.inputFlow(this, output, label, keyboardType)

	object InputFlows {
		@JvmStatic
		private var encodedStrings: ByteArray? = null
		@JvmStatic
		private var encodedStringsSeed: Int = 0

		// Must stay below the two field declarations, because Kotlin runs initializers and init
		// blocks in textual order, so a later null initializer would overwrite what
		// initEncodedStrings sets.
		init {
			this.initEncodedStrings()
		}

		// Paired counters for decodeChars: each pass reads counterLow and writes a value modulo
		// 128 into counterHigh.
		@JvmStatic
		private var counterLow: Int = 0
		@JvmStatic
		private var counterHigh: Int = 1
		// Shared by the public helpers: one counter is read, a fixed amount is added and the sum
		// modulo 128 is stored in the other; for example, flowCounter 1 plus 79 gives callCounter
		// 80.
		@JvmStatic
		private var callCounter: Int = 0
		@JvmStatic
		private var flowCounter: Int = 1

		@JvmStatic
		private var seedValue: Int = -109630804

		// Ignores its three int arguments and forwards the packed array to invoke; setBusy calls
		// it.
		@JvmStatic
		fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
			return invoke(args)
		}

		@JvmStatic
		fun inputsValid(source: ValidatedInputSource): Flow<Boolean> {
			val unused = 2 % 2
			// From the initial flowCounter of 1 the step is 80, so callCounter becomes 80 and the
			// even branch returns source.allInputsValid().
			val step = flowCounter + 79
			callCounter = step % 128
			if (step % 2 != 0) {
				source.allInputsValid()
				throw NullPointerException()
			}
			return source.allInputsValid()
		}

		@JvmStatic
		fun textInputUiState(source: ValidatedInputSource, output: ValidatedInputOutput<String>, label: StringValue, hint: StringValue, keyboardType: KeyboardType, protectedConfig: ProtectedFieldConfig?, trailingButtons: List<TrailingButton>?, maskable: Boolean, superscript: Boolean, subscript: Boolean): Flow<InputUiState> {
			val unused = 2 % 2
			val step = flowCounter + 125
			callCounter = step % 128
			val parity = step % 2
			// Forwards every argument unchanged to the source's toInputUiState extension; the
			// counter updates around it do not change the returned flow.
			val flow = with(source) { output.toInputUiState(label, hint, keyboardType, protectedConfig, trailingButtons, maskable, superscript, subscript) }
			val after = flowCounter + 25
			callCounter = after % 128
			val afterParity = after % 2
			return flow
		}

		@JvmStatic
		fun checkboxUiState(source: ValidatedInputSource, output: ValidatedInputOutput<Boolean>, label: StringValue, firstOption: Boolean, secondOption: Boolean): Flow<CheckboxUiState> {
			val unused = 2 % 2
			val step = callCounter + 87
			flowCounter = step % 128
			// With callCounter at 0 the step is 87, so flowCounter becomes 87 and the odd branch
			// returns the checkbox state built from label and both options.
			if (step % 2 != 0) {
				return with(source) { output.toInputUiState(label, firstOption, secondOption) }
			}
			with(source) { output.toInputUiState(label, firstOption, secondOption) }
			(null as Any?)!!.hashCode()
			throw NullPointerException()
		}

		@JvmStatic
		private fun invoke(args: Array<Any?>): Any? {
			// Unpacks by position: source, busy flag, then callback, so setBusy must pack them in
			// this order or the casts fail.
			val source = args[0] as ValidatedInputSource
			val busy = args[1] as Boolean
			val action = args[2] as () -> Unit
			val unused = 2 % 2
			val step = flowCounter + 35
			callCounter = step % 128
			if (step % 2 != 0) {
				source.checkValidation(busy, action)
				val crash = 42 / 0
			} else {
				// Hands busy and action to the source's checkValidation, which decides whether the
				// action runs, then returns null.
				source.checkValidation(busy, action)
			}
			return null
		}

		@JvmStatic
		fun inputsLookup(source: ValidatedInputSource): (String) -> ValidationInput<*> {
			val unused = 2 % 2
			val step = callCounter + 9
			flowCounter = step % 128
			val lookup: (String) -> ValidationInput<*>
			if (step % 2 == 0) {
				lookup = source._getter
				val crash = 82 / 0
			} else {
				lookup = source._getter
			}
			return lookup
		}

		/**
		 * Default-argument bridge for [ValidatedInputSource.inputFlow]; bit 2 of [mask] selects the text keyboard.
		 */
		@JvmStatic
		fun inputFlowDefault(source: ValidatedInputSource, output: ValidatedInputOutput<String>, label: StringValue, keyboardType: KeyboardType, mask: Int, superCall: Any?): Flow<InputUiState> {
			val unused = 2 % 2
			var counter = callCounter
			val step = counter + 115
			flowCounter = step % 128
			if (step % 2 == 0) {
				val crash = 43 / 0
			}
			// With no superCall, only mask value 2 matters: when it is set, keyboardType is
			// replaced by Text before the interface's inputFlow builds the flow.
			if (superCall == null) {
				var type = keyboardType
				if ((mask and 2) != 0) {
					counter += 89
					flowCounter = counter % 128
					val parity = counter % 2
					type = KeyboardType.Text
				}
				val flow = source.inputFlow(output, label, type)
				val after = callCounter + 25
				flowCounter = after % 128
				val afterParity = after % 2
				return flow
			}
			// A non-null superCall is rejected: a message is assembled through decodeChars and
			// thrown as UnsupportedOperationException.
			val threadTime = SystemClock.currentThreadTimeMillis()
			val offset = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 187
			val shift = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 61
			val length = 97 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
			val out = arrayOfNulls<Any>(1)
			decodeChars(offset, shift, true, length, "", out)
			val message = (out[0] as String).intern()
			throw UnsupportedOperationException(message)
		}

		@JvmStatic
		fun inputFlow(source: ValidatedInputSource, output: ValidatedInputOutput<String>, label: StringValue, keyboardType: KeyboardType): Flow<InputUiState> {
			val unused = 2 % 2
			val step = callCounter + 23
			flowCounter = step % 128
			val realtime: Boolean
			val mask: Int
			val flag: Boolean
			// Both branches read the field's realtime flag and differ only in flag, false on even
			// steps and true on odd ones; for example, callCounter 0 gives step 23 and flag true.
			if (step % 2 == 0) {
				realtime = source.getRepository().findField(output.tag).realtime
				mask = 86
				flag = false
			} else {
				realtime = source.getRepository().findField(output.tag).realtime
				mask = 58
				flag = true
			}
			// The label fills both label and hint, protected config and trailing buttons are null,
			// maskable is false, and realtime and flag take the last two positions.
			return with(source) { output.toInputUiState(label, label, keyboardType, null, null, false, realtime, flag) }
		}

		/**
		 * Decodes [length] characters of [encoded] into out[0], with per-character decoding done reflectively.
		 */
		@JvmStatic
		private fun decodeChars(offset: Int, shift: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
		    // An empty input returns before any reflection or counter work.
		    if (encoded == "") { out[0] = ""; return }
			val unused = 2 % 2
			val input = encoded?.toCharArray()
			val state = DecodeState()
			var buffer = CharArray(length)
			state.index = 0

			// Each pass adds offset to the input char, then replaces it with the reflected
			// method's result for that char code and seedValue.
			while (state.index < length) {
				val step = counterLow + 9
				counterHigh = step % 128
				val parity = step % 2

				state.current = input!![state.index]
				buffer[state.index] = (offset + state.current.code).toChar()
				val position = state.index
				val encodedChar = buffer[position]
				val seed = seedValue
				val decoded = try {
					val args = arrayOfNulls<Any>(2)
					args[1] = seed
					args[0] = encodedChar.code
					// Methods are resolved once and cached under a fixed key, so later characters
					// and calls skip resolveClass and decodeName.
					var method: Any? = ReflectionCache.methods.get(191352537)
					if (method == null) {
						val cls = ReflectionCache.resolveClass(
							1855 - (ViewConfiguration.getFadingEdgeLength() shr 16),
							View.combineMeasuredStates(0, 0) + 35,
							(27145 - TextUtils.lastIndexOf("", '0', 0)).toChar()
						) as Class<*>
						val first: Byte = 0
						val second = first
						val name = arrayOfNulls<Any>(1)
						decodeName(first.toShort(), second.toShort(), (second - 1).toByte(), name)
						method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
						ReflectionCache.methods.put(191352537, method)
					}
					(method as Method).invoke(null, *args) as Char
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				buffer[position] = decoded

				// Advances the decode state reflectively
				try {
					// Receives the state twice; this loop never changes state.index itself, so it
					// ends only if this call moves the index forward.
					val args = arrayOfNulls<Any>(2)
					args[1] = state
					args[0] = state
					var method: Any? = ReflectionCache.methods.get(-939326053)
					if (method == null) {
						val clsOffset = 1855 - Drawable.resolveOpacity(0, 0)
						val clsLength = KeyEvent.getDeadChar(0, 0) + 35
						val timeout = ViewConfiguration.getZoomControlsTimeout()
						val cls = ReflectionCache.resolveClass(
							clsOffset,
							clsLength,
							((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 27145).toChar()
						) as Class<*>
						val first: Byte = 0
						val second = (first + 1).toByte()
						val name = arrayOfNulls<Any>(1)
						decodeName(first.toShort(), second.toShort(), (-second).toByte(), name)
						method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
						ReflectionCache.methods.put(-939326053, method)
					}
					(method as Method).invoke(null, *args)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}

			// Rotates the buffer left by shift, moving copy[shift until length] to the front and
			// copy[0 until shift] to the end, so abcde with shift 2 becomes cdeab; a shift above
			// length makes arraycopy throw.
			if (shift > 0) {
				val step = counterLow + 87
				counterHigh = step % 128
				val parity = step % 2

				state.shift = shift
				val copy = CharArray(length)
				System.arraycopy(buffer, 0, copy, 0, length)
				System.arraycopy(copy, 0, buffer, length - state.shift, state.shift)
				System.arraycopy(copy, state.shift, buffer, 0, length - state.shift)

				val after = counterLow + 53
				counterHigh = after % 128
				val afterParity = after % 2
			}

			// Reversal writes buffer[length - 1 - index] into each position, again relying on the
			// reflected call to advance state.index.
			if (reverse) {
				val reversed = CharArray(length)
				state.index = 0
				while (state.index < length) {
					reversed[state.index] = buffer[length - state.index - 1]
					try {
						val args = arrayOfNulls<Any>(2)
						args[1] = state
						args[0] = state
						var method: Any? = ReflectionCache.methods.get(-939326053)
						if (method == null) {
							val clsOffset = Color.alpha(0) + 1855
							val clsLength = 34 - TextUtils.lastIndexOf("", '0')
							val nanos = SystemClock.elapsedRealtimeNanos()
							val cls = ReflectionCache.resolveClass(
								clsOffset,
								clsLength,
								(27147 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar()
							) as Class<*>
							val first: Byte = 0
							val second = (first + 1).toByte()
							val name = arrayOfNulls<Any>(1)
							decodeName(first.toShort(), second.toShort(), (-second).toByte(), name)
							method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
							ReflectionCache.methods.put(-939326053, method)
						}
						(method as Method).invoke(null, *args)
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
				}
				buffer = reversed
			}

			out[0] = String(buffer)
		}

		@JvmStatic
		fun setBusy(source: ValidatedInputSource, busy: Boolean, action: () -> Unit) {
			// Packs source, busy and action in the order invoke reads them; the trailing ints,
			// including the current time, are ignored by dispatch.
			dispatch(arrayOf<Any?>(source, busy, action), -70326851, 70326851, System.currentTimeMillis().toInt())
		}

		/**
		 * Builds a short name from [encodedStrings] into out[0].
		 */
		@JvmStatic
		private fun decodeName(start: Short, seed: Short, position: Byte, out: Array<Any?>) {
			// The first byte is seed * 2 + 104, each later byte adds the next encodedStrings byte
			// starting at position + 5, and the array holds 1 - 3 * start bytes.
			var value = seed * 2 + 104
			val scaled = start * 3
			val source = encodedStrings
			var index = position + 4
			val bytes = ByteArray(1 - scaled)
			val last = 0 - scaled
			var count: Int
			if (source == null) {
				count = 0
				value = index + last
			} else {
				count = 0
			}
			while (true) {
				index++
				bytes[count] = value.toByte()
				val next = count + 1
				// With start 0, last is 0, so the loop writes one byte and returns on its first
				// pass without reading source.
				if (count == last) {
					out[0] = String(bytes, Charsets.ISO_8859_1)
					return
				}
				val b = source!![index]
				count = next
				value += b
			}
		}

		@JvmStatic
		private fun initEncodedStrings() {
			encodedStrings = byteArrayOf()
			encodedStringsSeed = 119
		}
	}
}
