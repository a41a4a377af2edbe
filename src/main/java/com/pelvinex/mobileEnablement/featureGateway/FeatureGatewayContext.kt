/*
 * Holds service and HTTP configuration plus an optional activity; startGateway launches
 * GatewayActivity with the gateway type's name stored in the parameters. The key for that name
 * comes from decryptString. decryptString permutes its input with CharPermuter and replaces each
 * character after the first four using a reflectively found method kept in ReflectionCache. It
 * then makes a second cached reflective call on the permuter, and nothing else in the loop moves
 * permuter.index. buildName produces those method names from nameBytes.
 */
package com.pelvinex.mobileEnablement.featureGateway

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

data class FeatureGatewayContext(
	val environmentConfiguration: ServiceContext,
	val httpConfig: HttpConfiguration,
	val context: AppCompatActivity? = null,
	var uiHandler: FeatureMarker? = null
) {
	companion object {
		/**
		 * buildName subtracts these bytes one by one from a running value, one byte for each
		 * output byte after the first.
		 */
		private val nameBytes: ByteArray? = byteArrayOf()
		private const val NAME_SEED = 78
		/**
		 * XORed with another constant, it is the permute key; unchanged, it is the third argument
		 * of each per-character call.
		 */
		private const val CIPHER_KEY = -3466292734991487505L

		// Decodes an obfuscated string; the per-character step is resolved reflectively and cached.
		private fun decryptString(encoded: String?, offset: Int): String {
		    // An empty input returns before any reflection runs; a null input is not stopped here
		    // and goes on to permute.
		    if (encoded == "") return ""
			val permuter = CharPermuter()
			val chars = CharPermuter.permute(CIPHER_KEY xor 0x5cfb41d05d94ffa8L, encoded?.toCharArray(), offset)
			permuter.index = 4
			while (permuter.index < chars.size) {
				permuter.outputIndex = permuter.index - 4
				val current = permuter.index
				// Each character is mixed with one of the first four, chosen by index modulo 4.
				val mixed = (chars[permuter.index].code xor chars[permuter.index % 4].code).toLong()
				val position = permuter.outputIndex.toLong()
				val key = CIPHER_KEY
				val transformed: Char
				try {
					val args = arrayOf<Any?>(mixed, position, key)
					// The fixed key means the class load and name lookup happen only while the
					// cache lacks this entry.
					var method: Any? = ReflectionCache.methodCache[-1580678376]
					if (method == null) {
						val clazz = ReflectionCache.loadClass(
							796 - View.MeasureSpec.makeMeasureSpec(0, 0),
							35 - Color.green(0),
							(MotionEvent.axisFromString("") + 13332).toChar()
						) as Class<*>
						val name = arrayOfNulls<Any>(1)
						buildName(0, 0, 0, name)
						method = clazz.getMethod(
							name[0] as String,
							Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType
						)
						ReflectionCache.methodCache[-1580678376] = method
					}
					transformed = (method as Method).invoke(null, *args) as Char
				} catch (e: Throwable) {
					// Rethrows the invoked method's own exception instead of the reflective
					// wrapper, or the original when there is no cause.
					throw e.cause ?: e
				}
				chars[current] = transformed
				try {
					var method: Any? = ReflectionCache.methodCache[-158238883]
					if (method == null) {
						val clazz = ReflectionCache.loadClass(
							TextUtils.getOffsetAfter("", 0) + 1784,
							KeyEvent.normalizeMetaState(0) + 36,
							View.combineMeasuredStates(0, 0).toChar()
						) as Class<*>
						val name = arrayOfNulls<Any>(1)
						buildName(0, 1, 0, name)
						method = clazz.getMethod(name[0] as String, Any::class.java, Any::class.java)
						ReflectionCache.methodCache[-158238883] = method
					}
					(method as Method).invoke(null, permuter, permuter)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			// The first four characters only feed the mixing and are dropped, so 10 permuted
			// characters give a 6-character string.
			return String(chars, 4, chars.size - 4)
		}

		// Builds a reflective method name from the seed bytes.
		private fun buildName(seed: Byte, base: Int, length: Short, out: Array<Any?>) {
			val source = nameBytes
			var value = 116 - base
			// The result holds length * 4 + 1 bytes, and the loop ends once index reaches last.
			val last = length * 4
			var sourceIndex = 3 - seed * 3
			val result = ByteArray(last + 1)
			var index = -1
			if (source == null) {
				index = -1
				value = -sourceIndex + last
			}
			while (true) {
				index++
				result[index] = value.toByte()
				if (index == last) {
					// Each byte becomes one char with a zero high byte.
					out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
					return
				}
				sourceIndex++
				value = -source!![sourceIndex] + value
			}
		}
	}

	public fun startGateway(gateWayType: FeatureGateway, params: FeatureParams) {
		// With no activity there is nothing to start from, so the call returns without doing
		// anything.
		val lactivity = context ?: return
		val intent = Intent(lactivity, GatewayActivity::class.java)
		// If decryptString yields an empty string, the key falls back to the
		// feature_gateway_name_key resource; intern() returns the canonical instance of that key.
		params.putString(decryptString("", View.MeasureSpec.makeMeasureSpec(0, 0) + 1).ifEmpty { lactivity.getString(R.string.feature_gateway_name_key) }.intern(), gateWayType.name)
		intent.putExtras(params.toBundle())
		lactivity.startActivity(intent)
	}
}
