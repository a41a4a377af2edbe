/*
 * Maps a plug-layer request failure to a push-provisioning error, records it as an analytics
 * event, then passes it to FailureDeliveryTask on the main dispatcher. The event name comes from
 * decodeString. decodeString rebuilds characters through two reflective methods that
 * ReflectionCache looks up once and then reuses. methodName builds those methods' names from the
 * companion's byte table.
 */
package com.pelvinex.android.vdca.app.provisioning4

import android.graphics.PointF
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.plug.PlugError
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FailureReportingTask(
	private val error: PlugError,
	private val owner: ProvisionPresenter,
) {
	suspend fun runSuspend() {
		val errorMapped = ErrorMapper.mapRequestFailure(error)
		// The event name is interned, so repeated failures share one String instance for it.
		val event = decodeString("", 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern()
		AnalyticsLogger.logBasicEvent(
			event = event,
			category = errorMapped.code,
			action = errorMapped.description,
			label = PushProvisionHelper.getProvisionName(owner.provisionType),
		)
		// Analytics logging runs on the caller's dispatcher, but the view callback is switched to
		// the main thread, where Android UI work must run.
		withContext(Dispatchers.Main) {
			FailureDeliveryTask(
				owner = owner,
				error = errorMapped,
			).runSuspend()
		}
	}

	private companion object {
		private const val NAME_SEED = 171
		private const val CIPHER_KEY = -433369968135168961L
		private val NAME_BYTES: ByteArray? = byteArrayOf()

		// Decodes an obfuscated string constant; the per-character transform is resolved reflectively and cached.
		private fun decodeString(text: String?, shift: Int): String {
			val chars = text?.toCharArray()
			val cursor = CharPermuter()
			// The permuted buffer keeps a four-character prefix that serves as a key; only the
			// characters after it are rewritten and returned.
			val buffer = CharPermuter.permute(CIPHER_KEY xor 0x5cfb41d05d94ffa8L, chars, shift)
			cursor.index = 4
			while (cursor.index < buffer.size) {
				cursor.offset = cursor.index - 4
				val position = cursor.index
				// Each character is mixed with the prefix character at its index modulo four, so
				// it cycles through the four key characters.
				val mixed = (buffer[cursor.index].code xor buffer[cursor.index % 4].code).toLong()
				val offset = cursor.offset.toLong()
				try {
					// The method is looked up by a fixed integer key; on a miss, the class and
					// method are resolved once and stored for later calls.
					var transform = ReflectionCache.methods.get(-1580678376)
					if (transform == null) {
						val holder = ReflectionCache.loadClass(
							795 - KeyEvent.getModifierMetaStateMask().toByte(),
							34 - TextUtils.lastIndexOf("", '0', 0, 0),
							(13331 - TextUtils.getTrimmedLength("")).toChar(),
						) as Class<*>
						val first = (NAME_SEED and 5).toByte()
						val second = (first - 1).toByte()
						transform = holder.getMethod(
							methodName(first.toShort(), second.toShort(), second.toShort()),
							java.lang.Long.TYPE,
							java.lang.Long.TYPE,
							java.lang.Long.TYPE,
						)
						ReflectionCache.methods.put(-1580678376, transform)
					}
					buffer[position] = (transform as Method).invoke(null, mixed, offset, CIPHER_KEY) as Char
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				try {
					// Nothing else in the loop changes cursor.index, so the loop moves toward
					// buffer.size only through this reflectively invoked method acting on the
					// cursor.
					var advance = ReflectionCache.methods.get(-158238883)
					if (advance == null) {
						val classIndex = 1784 - Gravity.getAbsoluteGravity(0, 0)
						val length = PointF.length(0.0f, 0.0f)
						val holder = ReflectionCache.loadClass(
							classIndex,
							36 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
							TextUtils.getCapsMode("", 0, 0).toChar(),
						) as Class<*>
						val first = 0.toByte()
						advance = holder.getMethod(
							methodName(first.toShort(), first.toShort(), first.toShort()),
							Any::class.java,
							Any::class.java,
						)
						ReflectionCache.methods.put(-158238883, advance)
					}
					(advance as Method).invoke(null, cursor, cursor)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			return String(buffer, 4, buffer.size - 4)
		}

		// Builds a reflective method name from the embedded byte table.
		private fun methodName(base: Short, extra: Short, start: Short): String {
			// The first output byte is base plus 115; each later byte adds the next table entry to
			// the running value.
			var value = base + 115
			val span = extra * 2
			var index = 4 - start * 3
			val bytes = NAME_BYTES
			// The output length is one minus twice extra, and the loop returns once position
			// reaches that last index.
			val out = ByteArray(1 - span)
			val last = 0 - span
			if (bytes == null) {
				value = last + index
				index++
			}
			var position = 0
			while (true) {
				out[position] = value.toByte()
				if (position == last) {
					return String(out, Charsets.ISO_8859_1)
				}
				position++
				value += bytes!![index]
				index++
			}
		}
	}
}
