/*
 * Holds an old PIN, a new PIN and a source string as a value object whose equality, hashing and
 * text form cover all three fields. When no source is given, the default comes from the
 * companion's decode. decode permutes the input with CharPermuter under a key derived from
 * keyLong, then rewrites each character from index 4 onward through one reflected helper and
 * advances the permuter through another. Both helpers are looked up once, cached in
 * ReflectionCache under fixed keys, and named by decodeName from encodedData.
 */
package com.pelvinex.android.vdca.app.db

import android.graphics.Color
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

class EditPinRequest constructor(
    oldPin: String,
    newPin: String,
    source: String = decode("", 1 - Color.blue(0)).intern()
) {

    val oldPin: String = oldPin
    val newPin: String = newPin
    val source: String = source

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditPinRequest) return false
        if (oldPin != other.oldPin) return false
        if (newPin != other.newPin) return false
        if (source != other.source) return false

        return true
    }

    /**
     * Folds in oldPin, newPin and source in that order with multiplier 31, so equal requests hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = oldPin.hashCode()
        result = 31 * result + newPin.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }

    override fun toString(): String {
        return "EditPinRequestModel(oldPin=$oldPin, newPin=$newPin, source=$source)"
    }

 private companion object {

  private var encodedData: ByteArray? = null
  private var keyLong: Long = 0
  private var seed: Int = 0

  /**
   * keyLong is set after initEncodedData, and decode reads it both for the permutation and for
   * each character.
   */
  init {
   initEncodedData()
   keyLong = -7989029121165972789L
  }

  fun initEncodedData() {
   encodedData = byteArrayOf()
   seed = 107
  }

  // Decodes an obfuscated string literal; each character is restored through methods looked up reflectively.
  private fun decode(encoded: String, flag: Int): String {
      if (encoded == "") return ""
   val permuter = CharPermuter()
   // The permuted array keeps four leading characters that are used only for mixing and are
   // dropped from the result.
   val chars = CharPermuter.permute(keyLong xor 0x5cfb41d05d94ffa8L, encoded.toCharArray(), flag)
   permuter.index = 4
   while (permuter.index < chars.size) {
    permuter.relativeIndex = permuter.index - 4
    val target = permuter.index
    // Each character at index i is XORed with the prefix character at i % 4; for example, index 9
    // uses index 1. The helper then gets this value with the relative index i - 4 and keyLong.
    val mixed = (chars[permuter.index].code xor chars[permuter.index % 4].code).toLong()
    val relative = permuter.relativeIndex.toLong()
    val key = keyLong
    val decoded = try {
     var method = ReflectionCache.methods[-1580678376]
     if (method == null) {
      val cls = ReflectionCache.loadClass(
       (ViewConfiguration.getDoubleTapTimeout() shr 16) + 796,
       (ViewConfiguration.getScrollBarSize() shr 8) + 35,
       (13331 - ExpandableListView.getPackedPositionType(0L)).toChar()
      ) as Class<*>
      method = cls.getMethod(decodeName(0, 0, 0), Long::class.java, Long::class.java, Long::class.java)
      ReflectionCache.methods[-1580678376] = method
     }
     (method as Method).invoke(null, mixed, relative, key) as Char
    } catch (e: Throwable) {
     throw e.cause ?: e
    }
    // The decoded character replaces the one at the current index before the permuter is advanced.
    chars[target] = decoded
    try {
     var method = ReflectionCache.methods[-158238883]
     if (method == null) {
      val scrollFriction = ViewConfiguration.getScrollFriction()
      val cls = ReflectionCache.loadClass(
       1784 - View.MeasureSpec.makeMeasureSpec(0, 0),
       36 - View.resolveSizeAndState(0, 0, 0),
       ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()
      ) as Class<*>
      method = cls.getMethod(decodeName(0, 0, 1), Any::class.java, Any::class.java)
      ReflectionCache.methods[-158238883] = method
     }
     // Advances the permuter to the next character.
     (method as Method).invoke(null, permuter, permuter)
    } catch (e: Throwable) {
     throw e.cause ?: e
    }
   }
   // Returns everything after the four-character prefix; an input shorter than four characters
   // would give a negative count and throw.
   return String(chars, 4, chars.size - 4)
  }

  // Builds a reflective method name from the encoded byte table.
  private fun decodeName(offset: Short, lengthFactor: Byte, base: Short): String {
   // The output holds 1 - 3*lengthFactor bytes, and its first byte is 116 - base. Both calls here
   // pass lengthFactor 0, so each name is one byte, and base 0 or 1 makes the two names differ.
   var value = 116 - base
   var position = offset * 4 + 4
   val table = encodedData
   val length = 1 - lengthFactor * 3
   val out = ByteArray(length)
   var count = 0
   // With no table, the first byte is raised by the length, and reading starts one entry later.
   if (table == null) {
    value += length
    position++
   }
   while (true) {
    out[count] = value.toByte()
    // The pre-increment makes the loop stop once count reaches length, so the table is read only
    // for the bytes after the first.
    if (++count == length) {
     return String(out, Charsets.ISO_8859_1)
    }
    value += table!![position]
    position++
   }
  }
 }
}
