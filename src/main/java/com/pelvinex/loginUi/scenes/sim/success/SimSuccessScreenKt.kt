/*
 * Shows a Compose screen that gets its view model from the root Koin scope, collects that view
 * model's state and draws a CardAddedScene once the state is non-null. SimSuccessPreview instead
 * builds a fixed CardAddedSceneConfig, with texts produced at composition time by decodeRotated
 * and decodeLongs. Those two helpers run their per-character steps through static methods found by
 * reflection. Each such method is looked up once and then kept in ReflectionCache.methodCache
 * under an integer key. Method names come from buildStringFromBytes, which reads encodedBytes, and
 * all helpers share the file-level mutable vars below, so results can depend on earlier calls.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

@file:JvmName("SimSuccessScreenKt")

package com.pelvinex.loginUi.scenes.sim.success

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback
import com.pelvinex.android.vdca.app.quicksettings.observeAlertDialog
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.LocalKoinProvider
import com.pelvinex.mobileEnablement.scenes.CardAddedScene
import com.pelvinex.mobileEnablement.scenes.CardAddedSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.ImageState
import com.pelvinex.mobileEnablement.uiUtil.ImageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import java.lang.reflect.Method
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Read by buildStringFromBytes as the source of its running difference; decodeLongs also uses its
 * size, truncated to a byte, as the first argument when building one method name.
 */
private var encodedBytes: ByteArray? = ByteArray(0)
private var seedConstant: Int = 96
/**
 * Each helper rewrites the counter pair modulo 128; decodeLongs picks its loop branch from the
 * parity of flowCounterA plus a constant, so that choice depends on any earlier decodeRotated
 * call.
 */
private var flowCounterA: Int = 0
private var flowCounterB: Int = 1
/**
 * Passed as the second int argument to the per-character transform in decodeRotated.
 */
private var decodeSeed: Int = -109630796
/**
 * decodeLongs reads one char per output position from here, at tableOffset minus or plus the index
 * depending on the branch taken.
 */
private var decodeTable: CharArray = CharArray(0)
/**
 * Passed unchanged as the third long argument to the combining method in decodeLongs, for every
 * position.
 */
private var decodeKey: Long = 6298788531973152170L

/**
 * The default view model comes from the Koin root scope and receives args as a parameter; the `!!`
 * throws if LocalKoinProvider or its koin is null.
 */
@Composable
fun SimSuccessScreen(
	args: SimSuccessContract.Args,
	navigator: DestinationsNavigator,
	viewModel: SimSuccessContract.ViewModel = koinViewModel<SimSuccessViewModel>(
		scope = LocalKoinProvider.current?.koin?.scopeRegistry?.rootScope!!,
		parameters = {
			parametersOf(args)
		},
	),
) {
	// The initial value is null, so nothing is drawn until the state flow emits its first config.
	val state = viewModel.state.collectAsState(initial = null)

	viewModel.alertDialog.observeAlertDialog()

	// Hands over a lambda that returns this call's navigator, so navigation requested by the view
	// model uses the navigator passed to this composable.
	viewModel.navigator.invokeLatestCallback { navigator }

	// Back presses go to the view model and do not fall through to the default back action.
	BackHandler { viewModel.onBackPressed() }

	state.value?.let { SimSuccessScreenInternal(it) }
}

/**
 * Shared by the screen and SimSuccessPreview: a full-width, top-start box around CardAddedScene;
 * unlike the preview it adds no status-bar inset padding.
 */
@Composable
private fun SimSuccessScreenInternal(config: CardAddedSceneConfig) {
	Box(
		modifier =
			Modifier
				.fillMaxWidth(),
		contentAlignment = Alignment.TopStart,
	) {
		CardAddedScene(state = config)
	}
}

/**
 * Draws the internal screen with a fixed config: default card art, an empty image description,
 * four decoded texts and a click handler that does nothing.
 */
@Composable
private fun SimSuccessPreview() {
	Box(
		modifier =
			Modifier
				.fillMaxWidth()
				.windowInsetsPadding(WindowInsets.statusBars),
		contentAlignment = Alignment.TopStart,
	) {
		// Each decoder writes its string into slot 0 of a one-element array rather than returning
		// it.
		val titleOut = arrayOfNulls<Any>(1)
		// The title comes from decodeRotated with reversal on; the other arguments are the key
		// offset, the rotation count and the output size.
		decodeRotated(
			171 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
			TextUtils.indexOf("", "", 0, 0) + 2,
			true,
			TextUtils.getOffsetAfter("", 0) + 5,
			"",
			titleOut,
		)
		val messageOut = arrayOfNulls<Any>(1)
		// The subtitle and both button texts come from decodeLongs; the arguments are the key
		// char, the table offset and the output length.
		decodeLongs(
			Color.argb(0, 0, 0, 0).toChar(),
			(ViewConfiguration.getDoubleTapTimeout() shr 16) + 118,
			(KeyEvent.getMaxKeyCode() shr 16) + 8,
			messageOut,
		)
		val buttonTextOut = arrayOfNulls<Any>(1)
		decodeLongs(
			(35971 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).toChar(),
			126 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
			7 - AudioTrack.getMaxVolume().compareTo(0.0f),
			buttonTextOut,
		)
		val buttonDescriptionOut = arrayOfNulls<Any>(1)
		decodeLongs(
			(35971 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
			126 - TextUtils.indexOf("", ""),
			AudioTrack.getMinVolume().compareTo(0.0f) + 6,
			buttonDescriptionOut,
		)
		// The casts hold because both decoders only ever store a String in slot 0.
		SimSuccessScreenInternal(
			CardAddedSceneConfig(
				cardImage =
					ImageState(
						imageType = ImageType.Resource(R.drawable.img_default_card_art),
						contentDescription = StringValue(""),
					),
				title = StringValue((titleOut[0] as String).intern()),
				subtitle = StringValue((messageOut[0] as String).intern()),
				button =
					ButtonUiState(
						label = StringValue((buttonTextOut[0] as String).intern()),
						contentDescription = StringValue((buttonDescriptionOut[0] as String).intern()),
						onClick = {},
					),
			),
		)
	}
}

/**
 * Builds a string of count chars in two passes: first each decodeTable char becomes a long through
 * two reflected static methods, then each long is narrowed to a char. The loops never increment
 * the index directly; a third reflected method receives the holder and must advance it, otherwise
 * the loop does not end.
 */
private fun decodeLongs(key: Char, tableOffset: Int, count: Int, out: Array<Any?>) {
    val state = IndexHolder()
    val longArray = LongArray(count)

    state.index = 0

    // Turn each table entry into a long through the looked-up transforms
    while (state.index < count) {
        // With flowCounterA at 0 the sum is 121, which is odd, so the forward-reading else branch
        // runs and flowCounterB becomes 121.
        val counter = flowCounterA + 121
        flowCounterB = counter % 128
        if (counter % 2 == 0) {
            val currentIndex = state.index
            // Reads backwards from tableOffset, so this branch needs tableOffset to be at least
            // count - 1.
            val tableChar = decodeTable[tableOffset - state.index]
            val baseValue: Long
            try {
                // The first call finds the class and builds the method name; later calls reuse the
                // cached Method under the same key.
                val cacheKey = 982565968
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    val klass = ReflectionCache.find(
                        ExpandableListView.getPackedPositionType(0L) + 695,
                        TextUtils.indexOf("", '0') + 34,
                        (TextUtils.getTrimmedLength("") + 8571).toChar()
                    ) as Class<*>
                    val first: Byte = 3
                    val second = (first - 4).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    buildStringFromBytes(first, second.toShort(), (second + 1).toByte(), nameOut)
                    // Looks up a method taking one int. Because invoke gets a null receiver, the
                    // method must be static, and its result is cast to Long.
                    method = klass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[cacheKey] = method
                }
                // InvocationTargetException is unwrapped, so the caller sees the invoked method's
                // own exception.
                baseValue = (method as Method).invoke(null, tableChar.code) as Long
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }

            val position = state.index.toLong()
            val keyValue = decodeKey
            val decodedValue: Long
            try {
                val cacheKey = -1144030592
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    val klass = ReflectionCache.find(
                        415 - AudioTrack.getMaxVolume().compareTo(0.0f),
                        35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        (((Process.getThreadPriority(0) + 20) shr 6) + 32578).toChar()
                    ) as Class<*>
                    val first = encodedBytes!!.size.toByte()
                    val second = (first - 5).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    buildStringFromBytes(first, second.toShort(), (second + 1).toByte(), nameOut)
                    method = klass.getMethod(
                        nameOut[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[cacheKey] = method
                }
                // Combines the base value, the position, decodeKey and the key char code into the
                // final long for this position.
                decodedValue = (method as Method).invoke(null, baseValue, position, keyValue, key.code) as Long
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }

            // Stored at the index captured before advancing, because the advance call changes
            // state.index.
            longArray[currentIndex] = decodedValue

            // Advance state.index through the looked-up method
            try {
                val cacheKey = 997724515
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    val klass = ReflectionCache.find(
                        TextUtils.getTrimmedLength("") + 1143,
                        35 - View.combineMeasuredStates(0, 0),
                        (24942 - View.resolveSize(0, 0)).toChar()
                    ) as Class<*>
                    val second: Byte = -1
                    val nameOut = arrayOfNulls<Any>(1)
                    buildStringFromBytes(9.toByte(), second.toShort(), (second + 1).toByte(), nameOut)
                    method = klass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[cacheKey] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }
        } else {
            val currentIndex = state.index
            // Forward read: tableOffset + index must stay within decodeTable for every index below
            // count.
            val tableChar = decodeTable[tableOffset + state.index]
            val baseValue: Long
            try {
                val cacheKey = 982565968
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    // These lookup arguments differ from the even branch, but the cache key is the
                    // same, so whichever branch runs first fills the cache for both.
                    val classId = 695 - KeyEvent.normalizeMetaState(0)
                    val classLength = 32 - TextUtils.indexOf("", '0')
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val klass = ReflectionCache.find(
                        classId,
                        classLength,
                        (8572 - zoomControlsTimeout.compareTo(0L)).toChar()
                    ) as Class<*>
                    val first: Byte = 3
                    val second = (first - 4).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    buildStringFromBytes(first, second.toShort(), (second + 1).toByte(), nameOut)
                    method = klass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[cacheKey] = method
                }
                baseValue = (method as Method).invoke(null, tableChar.code) as Long
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }

            val position = state.index.toLong()
            val keyValue = decodeKey
            val decodedValue: Long
            try {
                val cacheKey = -1144030592
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    val klass = ReflectionCache.find(
                        TextUtils.indexOf("", '0', 0) + 415,
                        35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        (Color.alpha(0) + 32578).toChar()
                    ) as Class<*>
                    val first = encodedBytes!!.size.toByte()
                    val second = (first - 5).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    buildStringFromBytes(first, second.toShort(), (second + 1).toByte(), nameOut)
                    method = klass.getMethod(
                        nameOut[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[cacheKey] = method
                }
                decodedValue = (method as Method).invoke(null, baseValue, position, keyValue, key.code) as Long
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }

            longArray[currentIndex] = decodedValue

            // Advance state.index through the looked-up method
            try {
                val cacheKey = 997724515
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    val classId = 1143 - (KeyEvent.getMaxKeyCode() shr 16)
                    val classLength = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val klass = ReflectionCache.find(
                        classId,
                        classLength,
                        (24943 - scrollFriction.compareTo(0.0f)).toChar()
                    ) as Class<*>
                    val second: Byte = -1
                    val nameOut = arrayOfNulls<Any>(1)
                    buildStringFromBytes(9.toByte(), second.toShort(), (second + 1).toByte(), nameOut)
                    method = klass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[cacheKey] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }
        }
    }

    val resultChars = CharArray(count)
    // The index is reset because the first pass left it at count.
    state.index = 0

    // Narrow each decoded long to a char
    while (state.index < count) {
        // With flowCounterA at 0 the sum is 89, which is odd, so the block below is skipped and
        // the common path at the end of the loop body runs.
        val counter = flowCounterA + 89
        flowCounterB = counter % 128
        if (counter % 2 == 0) {
            resultChars[state.index] = longArray[state.index].toInt().toChar()
            try {
                val cacheKey = 997724515
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    val classId = KeyEvent.normalizeMetaState(0) + 1143
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val klass = ReflectionCache.find(
                        classId,
                        36 - uptimeMillis.compareTo(0L),
                        (24941 - Process.getGidForName("")).toChar()
                    ) as Class<*>
                    val second: Byte = -1
                    val nameOut = arrayOfNulls<Any>(1)
                    buildStringFromBytes(9.toByte(), second.toShort(), (second + 1).toByte(), nameOut)
                    method = klass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[cacheKey] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }
            throw NullPointerException()
        }
        // toInt().toChar() keeps the low 16 bits, e.g. 0x10041 becomes 65601, then char code 65.
        resultChars[state.index] = longArray[state.index].toInt().toChar()
        try {
            val cacheKey = 997724515
            var method = ReflectionCache.methodCache[cacheKey]
            if (method == null) {
                val klass = ReflectionCache.find(
                    (ViewConfiguration.getScrollBarSize() shr 8) + 1143,
                    35 - Color.red(0),
                    (24942 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                ) as Class<*>
                val second: Byte = -1
                val nameOut = arrayOfNulls<Any>(1)
                buildStringFromBytes(9.toByte(), second.toShort(), (second + 1).toByte(), nameOut)
                method = klass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.methodCache[cacheKey] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (ex: Throwable) {
            throw ex.cause ?: ex
        }
    }

    // The output length always equals count, whatever the decoded values.
    out[0] = String(resultChars)
}

/**
 * Produces size chars: each input char is shifted by keyOffset and passed through a reflected
 * transform, then the whole array is optionally rotated left and optionally reversed.
 */
private fun decodeRotated(
	keyOffset: Int,
	rotation: Int,
	reversed: Boolean,
	size: Int,
	input: String?,
	out: Array<Any?>,
) {
    // Empty input stops here with an empty result; a null input goes on and fails at `source!!`
    // when size is positive.
    if (input == "") { out[0] = ""; return }
	val startCounter = flowCounterA + 117
	flowCounterB = startCounter % 128
	val source = input?.toCharArray()
	// DecodeState holds the loop index, the current char code and the rotation amount; the
	// reflected advance method gets it twice.
	val idx = DecodeState()
	var result = CharArray(size)

	idx.index = 0

	// Shift each character by the key offset and pass it through the looked-up transform
	while (idx.index < size) {
		val loopCounter = flowCounterB + 79
		flowCounterA = loopCounter % 128
		idx.charCode = source!![idx.index].code
		// Adds keyOffset to the input char code, e.g. offset 3 on code 65 gives 68, before the
		// transform runs.
		result[idx.index] = (keyOffset + idx.charCode).toChar()
		val position = idx.index
		val shifted = result[position]
		val seed = decodeSeed
		val transformed: Char
		try {
			val cacheKey = 191352537
			var method = ReflectionCache.methodCache[cacheKey]
			if (method == null) {
				val klass = ReflectionCache.find(
					(ViewConfiguration.getPressedStateDuration() shr 16) + 1855,
					TextUtils.lastIndexOf("", '0', 0) + 36,
					(27146 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
				) as Class<*>
				val first: Byte = 0
				val second = (first - 1).toByte()
				val nameOut = arrayOfNulls<Any>(1)
				buildStringFromBytes(first, second.toShort(), (second + 1).toByte(), nameOut)
				method = klass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
				ReflectionCache.methodCache[cacheKey] = method
			}
			// The transform takes the shifted code and decodeSeed and returns a Char, which
			// overwrites the shifted char in place.
			transformed = (method as Method).invoke(null, shifted.code, seed) as Char
		} catch (ex: Throwable) {
			throw ex.cause ?: ex
		}
		result[position] = transformed

		// Advance idx.index through the looked-up method
		try {
			val cacheKey = -939326053
			var method = ReflectionCache.methodCache[cacheKey]
			if (method == null) {
				val klass = ReflectionCache.find(
					1854 - TextUtils.indexOf("", '0', 0),
					35 - KeyEvent.getDeadChar(0, 0),
					(27146 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
				) as Class<*>
				val first: Byte = 2
				val second = (first - 3).toByte()
				val nameOut = arrayOfNulls<Any>(1)
				buildStringFromBytes(first, second.toShort(), (second + 1).toByte(), nameOut)
				method = klass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
				ReflectionCache.methodCache[cacheKey] = method
			}
			(method as Method).invoke(null, idx, idx)
		} catch (ex: Throwable) {
			throw ex.cause ?: ex
		}
		val tailCounter = flowCounterB + 11
		flowCounterA = tailCounter % 128
	}

	// Optional wraparound rotation
	if (rotation > 0) {
		val rotationCounter = flowCounterA + 15
		flowCounterB = rotationCounter % 128
		idx.rotation = rotation
		val temp1 = CharArray(size)
		System.arraycopy(result, 0, temp1, 0, size)
		System.arraycopy(temp1, 0, result, size - idx.rotation, idx.rotation)
		System.arraycopy(temp1, idx.rotation, result, 0, size - idx.rotation)
	}

	// Optional reversal
	if (reversed) {
		val temp2 = CharArray(size)
		idx.index = 0
		while (idx.index < size) {
			temp2[idx.index] = result[size - idx.index - 1]
			try {
				val cacheKey = -939326053
				var method = ReflectionCache.methodCache[cacheKey]
				if (method == null) {
					val klass = ReflectionCache.find(
						(ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1855,
						(ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
						(27146 - TextUtils.indexOf("", "", 0, 0)).toChar(),
					) as Class<*>
					val first: Byte = 2
					val second = (first - 3).toByte()
					val nameOut = arrayOfNulls<Any>(1)
					buildStringFromBytes(first, second.toShort(), (second + 1).toByte(), nameOut)
					method = klass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
					ReflectionCache.methodCache[cacheKey] = method
				}
				(method as Method).invoke(null, idx, idx)
			} catch (ex: Throwable) {
				throw ex.cause ?: ex
			}
		}
		// The reversed copy replaces result, so the rotation is applied before the reversal.
		result = temp2
	}

	out[0] = String(result)
}

/**
 * Builds a string byte by byte: starting from offset + 104, each later byte is the earlier one
 * minus the next byte of encodedBytes, read from index start + 5 onward. The length parameter is
 * zero or negative, giving 1 - 2 * length bytes.
 */
private fun buildStringFromBytes(
	offset: Byte,
	start: Short,
	length: Byte,
	out: Array<Any?>,
) {
	var reference = offset + 104
	val doubledLength = length * 2
	var srcIndex = start + 4
	val source = encodedBytes
	// For example, length 0 gives a one-byte target and last 0, so the loop stores offset + 104
	// and returns without reading encodedBytes.
	val target = ByteArray(1 - doubledLength)
	val last = 0 - doubledLength
	var i: Int

	// When encodedBytes is null, the starting value becomes srcIndex minus offset + 104.
	if (source == null) {
		reference = -reference + srcIndex
		i = 0
	} else {
		i = 0
	}

	while (true) {
		// srcIndex is incremented before any read, so the first byte read sits at start + 5.
		srcIndex++
		target[i] = reference.toByte()
		val next = i + 1
		if (i == last) {
			// Each byte becomes one char with a zero high byte
			out[0] = String(CharArray(target.size) { (target[it].toInt() and 0xff).toChar() })
			return
		}
		// Subtracts the next source byte from the running value; only the low 8 bits are kept when
		// it is stored.
		reference = -source!![srcIndex] + reference
		i = next
	}
}
