/*
 * Draws a 24dp tinted icon for a ButtonUiState and gives it a test tag built at draw time.
 * drawIcon derives a key char, start offset and length from platform configuration values and
 * passes them to decodeText. decodeText runs each entry of encodedChars through helper methods
 * found by reflection and cached in ReflectionCache. decodeName builds the names of those helpers.
 * All of these read the companion's shared mutable fields.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.get

import java.lang.reflect.Method

internal class IconContentLambda(private val state: ButtonUiState) {
	@Composable fun drawIcon() {
		val iconResId = state.iconResId
		// A null iconResId falls back to resource id 0.
		val painter = painterResource(iconResId ?: 0)
		val contentDescription = state.contentDescription.get()
		// The tint comes from the global color spec, not from the button state.
		val tint = Color(ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()))
		// testTagsAsResourceId exposes the test tag applied below as a resource id to UI
		// automation.
		val modifier = Modifier.size(24.dp).semantics { testTagsAsResourceId = true }

		val scrollFriction = ViewConfiguration.getScrollFriction()
		// The key is the sign of the scroll friction (1, 0 or -1) minus one, so a positive
		// friction gives char code 0.
		val tagKey = ((if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1) - 1).toChar()
		// Any touch slop below 256 shifts down to 0, which leaves 121 as the start.
		val tagStart = (ViewConfiguration.getTouchSlop() shr 8) + 121
		val maxVolume = AudioTrack.getMaxVolume()
		// A positive maximum volume gives 13 - 1 = 12 characters.
		val tagLength = 13 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1)
		val tag = decodeText(tagKey, tagStart, tagLength).intern()

		Icon(
			painter = painter,
			contentDescription = contentDescription,
			modifier = modifier.testTag(tag),
			tint = tint,
		)
	}

	companion object {
		/**
		 * This table is only read by decodeName once a name needs more than one byte.
		 */
		private var nameBytes: ByteArray? = byteArrayOf()
		/**
		 * While this array is empty, decodeText returns right away, without loading any class.
		 */
		private var encodedChars: CharArray = charArrayOf()
		private var key: Long = -3980794180113942562L

		// Decodes an obfuscated string through helper methods resolved by reflection and cached.
		private fun decodeText(keyChar: Char, start: Int, length: Int): String {
			if (encodedChars.isEmpty()) return ""
			val holder = IndexHolder()
			// A length of 0 skips both loops and yields an empty string, while a negative length
			// throws here.
			val values = LongArray(length)
			holder.index = 0
			while (holder.index < length) {
				// The slot is captured before the helper moves holder.index.
				val position = holder.index
				val encoded = encodedChars[start + holder.index]
				val expanded: Long
				try {
					// The Method is looked up once by class and by name, then reused under this
					// fixed int key.
					var method = ReflectionCache.methods.get(982565968)
					if (method == null) {
						val type = ReflectionCache.loadClass(
							694 - TextUtils.lastIndexOf("", '0', 0),
							Drawable.resolveOpacity(0, 0) + 33,
							(8571 - View.getDefaultSize(0, 0)).toChar(),
						) as Class<*>
						val seed: Byte = 0
						method = type.getMethod(decodeName(seed, seed.toInt(), seed.toInt() or 6), Int::class.javaPrimitiveType)
						ReflectionCache.methods.put(982565968, method)
					}
					expanded = (method as Method).invoke(null, encoded.code) as Long
				} catch (t: Throwable) {
					// This unwraps the reflective wrapper so that the helper's own exception is
					// the one that surfaces.
					throw t.cause ?: t
				}

				val index = holder.index.toLong()
				val mixed: Long
				try {
					var method = ReflectionCache.methods.get(-1144030592)
					if (method == null) {
						val first = (ViewConfiguration.getFadingEdgeLength() shr 16) + 414
						val second = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35
						val minVolume = AudioTrack.getMinVolume()
						val type = ReflectionCache.loadClass(
							first,
							second,
							(32578 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1)).toChar(),
						) as Class<*>
						val seed: Byte = 0
						method = type.getMethod(
							decodeName(seed, seed.toInt(), seed.toInt() + 5),
							Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType,
							Int::class.javaPrimitiveType,
						)
						ReflectionCache.methods.put(-1144030592, method)
					}
					// The expanded value is mixed with its index, the companion key and the key
					// char.
					mixed = (method as Method).invoke(null, expanded, index, key, keyChar.code) as Long
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
				values[position] = mixed

				// Nothing else in this loop changes holder.index, so the loop only ends through
				// this call.
				try {
					var method = ReflectionCache.methods.get(997724515)
					if (method == null) {
						val type = ReflectionCache.loadClass(
							(ViewConfiguration.getTapTimeout() shr 16) + 1143,
							TextUtils.indexOf("", '0', 0) + 36,
							(KeyEvent.keyCodeFromString("") + 24942).toChar(),
						) as Class<*>
						val seed: Byte = 0
						method = type.getMethod(decodeName(seed, seed.toInt(), seed.toInt()), Any::class.java, Any::class.java)
						ReflectionCache.methods.put(997724515, method)
					}
					(method as Method).invoke(null, holder, holder)
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
			}

			val chars = CharArray(length)
			holder.index = 0
			while (holder.index < length) {
				// Only the low 16 bits of each mixed value reach the char.
				chars[holder.index] = values[holder.index].toInt().toChar()
				try {
					// This shares its cache key with the first loop, so whichever loop resolves it
					// first fills the cache for both.
					var method = ReflectionCache.methods.get(997724515)
					if (method == null) {
						val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
						val type = ReflectionCache.loadClass(
							1144 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1),
							35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
							(24942 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
						) as Class<*>
						val seed: Byte = 0
						method = type.getMethod(decodeName(seed, seed.toInt(), seed.toInt()), Any::class.java, Any::class.java)
						ReflectionCache.methods.put(997724515, method)
					}
					(method as Method).invoke(null, holder, holder)
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
			}
			return String(chars)
		}

		// Builds the name of a reflectively called helper method.
		private fun decodeName(count: Byte, offset: Int, base: Int): String {
			var value = 113 - base
			// A count of 0 gives a length of 1, so the starting value is returned before the
			// source is read.
			val length = count * 3 + 1
			val source = nameBytes
			var position = 3 - offset * 2
			val out = ByteArray(length)
			var index = 0
			if (source == null) {
				// Without a table, the first byte is lowered by the length.
				value += -length
			}
			while (true) {
				val next = index + 1
				position++
				out[index] = value.toByte()
				if (next == length) {
					return String(out, Charsets.ISO_8859_1)
				}
				// Each later byte subtracts the next entry, starting at 4 - offset * 2.
				value += -source!![position]
				index = next
			}
		}
	}
}
