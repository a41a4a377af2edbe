/*
 * Turns an encoded string into plain text in stages. A slice of charTable is mapped through a
 * method loaded by reflection, and each char is then combined with the char decoded before it by
 * one of two loaded methods, picked by the matching input byte. The result may then be rotated,
 * reversed and shifted down. Loaded Method objects are stored in ReflectionLoader.methodCache
 * under fixed keys and reused when present, and their names are built by decodeKey from the shared
 * keyBytes. getTransactionLabel separately maps a TransactionType to a Compose string resource.
 */
package com.pelvinex.android.vdca.app.merchants

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pelvinex.android.vdca.app.reflect.ReflectionLoader
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import java.lang.reflect.Method
import kotlin.math.sign

object StringDecryptor {

	@Composable
	fun getTransactionLabel(transactionType: TransactionType?): String? {
		return transactionType
			?.idRes
			?.let { stringResource(id = it) }
	}

	/**
	 * Source alphabet for decryptString; each call copies a window of it selected by params[0] and
	 * params[1].
	 */
	private var charTable: CharArray? = null
	/**
	 * Read by decodeKey as a running subtraction sequence; a name of count*3+1 chars reads that
	 * many minus one bytes from it.
	 */
	private var keyBytes: ByteArray? = null
	private var keyOffset: Int

	@JvmField
	val defaultFlag: Int = 0

	init {
		keyOffset = 0
		initKeys()

		initCharTable()
	}

	/**
	 * params holds, in order, the start offset into charTable, the output length, an amount
	 * subtracted from every char, and a left-rotation size. The result is written to output[0]; an
	 * empty input returns "" at once.
	 */
	private fun decryptString(
		data: String?,
		params: IntArray,
		reverse: Boolean,
		output: Array<Any?>
	) {
		if (data == "") { output[0] = ""; return }
		val byteArray = data?.toByteArray(charset(""))
		val loopState = DecodeState2()

		val digestOffset = params[0]
		val length = params[1]
		val copySize = params[2]
		val blockSize = params[3]

		// Every table entry is passed through a dynamically loaded transform first
		val localCharTable: CharArray? = charTable?.let { table ->

			val tempCharArray = CharArray(table.size) { i ->
				try {
					// On a cache miss the class is loaded, the method name is built with
					// decodeKey, and the single-Int method is stored so later chars reuse it.
					var method = ReflectionLoader.methodCache[-1806255874]
					if (method == null) {
						val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
						val loadedClass = ReflectionLoader.loadClass(
							packedPosition.sign + 1821,
							Color.argb(0, 0, 0, 0) + 35,
							Color.green(0).toChar()
						) as Class<*>
						val first: Byte = 0
						val second = (first + 3).toByte()
						val nameHolder = arrayOfNulls<Any>(1)
						decodeKey(first, second, (second - 3).toByte().toInt(), nameHolder)
						method = loadedClass.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
						ReflectionLoader.methodCache[-1806255874] = method
					}
					(method as Method).invoke(null, table[i].code) as Char
				} catch (e: Throwable) {
					// Reflection wraps failures in InvocationTargetException, so the underlying
					// cause is rethrown when there is one.
					throw e.cause ?: e
				}
			}
			tempCharArray
		}


		// Copies length chars starting at digestOffset; the call throws if that window runs past
		// the end of the table.
		var sourceArray = CharArray(length)
		localCharTable!!.copyInto(
			sourceArray,
			destinationOffset = 0,
			startIndex = digestOffset,
			endIndex = digestOffset + length
		)

		if (byteArray != null) {
			val decryptedArray = CharArray(length)
			// Each character is chained to the previously decoded one
			var previousChar = '\u0000'
			loopState.index = 0
			while (loopState.index < length) {
				val oldIndex = loopState.index

				val sourceCharInt = sourceArray[loopState.index].code

				val decodedChar: Char
				if (byteArray[loopState.index] == 1.toByte()) {
					decodedChar = try {
						var method = ReflectionLoader.methodCache[189005489]
						if (method == null) {
							val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
							val loadedClass = ReflectionLoader.loadClass(
								(Process.myPid() shr 22) + 1386,
								View.MeasureSpec.makeMeasureSpec(0, 0) + 42,
								(globalActionKeyTimeout.sign + 28910).toChar()
							) as Class<*>
							val first: Byte = 0
							val second: Byte = first
							val nameHolder = arrayOfNulls<Any>(1)
							decodeKey(first, second, second.toInt(), nameHolder)
							method = loadedClass.getMethod(
								nameHolder[0] as String,
								Int::class.javaPrimitiveType,
								Int::class.javaPrimitiveType
							)
							ReflectionLoader.methodCache[189005489] = method
						}
						(method as Method).invoke(null, sourceCharInt, previousChar.code) as Char
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
				} else {
					decodedChar = try {
						var method = ReflectionLoader.methodCache[1076509170]
						if (method == null) {
							val scrollFriction = ViewConfiguration.getScrollFriction()
							val loadedClass = ReflectionLoader.loadClass(
								1387 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
								42 - TextUtils.getCapsMode("", 0, 0),
								(28911 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
							) as Class<*>
							val first: Byte = 0
							val second = (first + 1).toByte()
							val nameHolder = arrayOfNulls<Any>(1)
							decodeKey(first, second, (second - 1).toByte().toInt(), nameHolder)
							method = loadedClass.getMethod(
								nameHolder[0] as String,
								Int::class.javaPrimitiveType,
								Int::class.javaPrimitiveType
							)
							ReflectionLoader.methodCache[1076509170] = method
						}
						(method as Method).invoke(null, sourceCharInt, previousChar.code) as Char
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
				}

				// oldIndex is captured before the helper below runs, so the write lands on the
				// position that was just decoded.
				decryptedArray[oldIndex] = decodedChar

				previousChar = decryptedArray[loopState.index]

				// The loop index is advanced by the loaded helper
				try {
					// The loop's progress depends entirely on this helper changing
					// loopState.index; the loop ends only once that index reaches length.
					var method = ReflectionLoader.methodCache[1378882838]
					if (method == null) {
						val loadedClass = ReflectionLoader.loadClass(
							Color.red(0) + 1317,
							(ViewConfiguration.getWindowTouchSlop() shr 8) + 34,
							(TextUtils.indexOf("", '0', 0) + 1).toChar()
						) as Class<*>
						val keyLength = keyBytes!!.size.toByte()
						val nameHolder = arrayOfNulls<Any>(1)
						decodeKey(0, keyLength, (keyLength - 4).toByte().toInt(), nameHolder)
						method = loadedClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
						ReflectionLoader.methodCache[1378882838] = method
					}
					(method as Method).invoke(null, loopState, loopState)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			sourceArray = decryptedArray
		}

		// Rotates left by blockSize. For example, "abcde" with blockSize 2 gives tailStart 3, so
		// "ab" moves to the end and "cde" moves to the front, giving "cdeab". blockSize must not
		// exceed length.
		if (blockSize > 0) {
			val tempCharArray = CharArray(length)
			sourceArray.copyInto(tempCharArray, destinationOffset = 0, startIndex = 0, endIndex = length)
			val tailStart = length - blockSize
			tempCharArray.copyInto(sourceArray, destinationOffset = tailStart, startIndex = 0, endIndex = blockSize)
			tempCharArray.copyInto(sourceArray, destinationOffset = 0, startIndex = blockSize, endIndex = blockSize + tailStart)
		}
		if (reverse) {
			val reversedCharArray = CharArray(length)
			loopState.index = 0

			while (loopState.index < length) {
				reversedCharArray[loopState.index] = sourceArray[length - loopState.index - 1]
				loopState.index = loopState.index + 1
			}
			sourceArray = reversedCharArray
		}
		if (copySize > 0) {
			loopState.index = 0

			while (loopState.index < length) {

				// Shifts each char down by params[2]; for example, 'd' with a value of 3 becomes
				// 'a'.
				sourceArray[loopState.index] = sourceArray[loopState.index] - params[2]
				loopState.index = loopState.index + 1
			}
		}

		output[0] = String(chars = sourceArray)
	}

	private fun initCharTable() {
		charTable = CharArray(0)
	}

	/**
	 * Builds count*3+1 bytes. The first is second + 69, and each later byte is the previous one
	 * minus the next key byte. The key is read from index 4 - 2*first, because i is incremented
	 * before each read. With count 0 the loop stops after one byte, so keyBytes is never indexed.
	 */
	private fun decodeKey(first: Byte, second: Byte, count: Int, output: Array<Any?>) {
		val bytes = keyBytes

		var currentByte = second + 69
		var i = 3 - first * 2
		val length = count * 3

		val resultBytes = ByteArray(length + 1)
		var index = 0

		if (bytes == null) {
			currentByte = -i + currentByte
		}

		while (true) {
			// Values outside the byte range are truncated to their low eight bits here.
			resultBytes[index] = currentByte.toByte()
			val next = index + 1
			val completed = index == length
			if (completed) {
				// Each byte becomes one char in the range 0..255
				output[0] = String(resultBytes, Charsets.ISO_8859_1)
				return
			}
			i += 1
			val keyByte = bytes!![i]
			index = next
			currentByte = -keyByte + currentByte
		}
	}

	/**
	 * Sets the key state that decodeKey reads; it runs from init before any decryption.
	 */
	private fun initKeys() {
		// Initialize encryption keys
		keyBytes = ByteArray(0)
		keyOffset = 0xA9
	}
}
