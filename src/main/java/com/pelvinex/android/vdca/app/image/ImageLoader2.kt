/*
 * Holds one lazily built Picasso instance whose downloads go through an OkHttp client made from a
 * shared HTTP configuration. Object initialization fills a character table, a byte table and two
 * mode flags, then builds defaultConfig, one of whose string arguments comes from decodeChars.
 * httpClient is created from that config after the init block, because Kotlin runs initializers in
 * the order they are written. getPicasso builds Picasso once under a lock and routes image
 * failures to onImageLoadFailed, which logs them. decodeChars maps input through a transformed
 * table and a key value, picking one of three loops by the mode flags.
 */
package com.pelvinex.android.vdca.app.image

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.net.Uri
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.pelvinex.android.vdca.app.network2.HttpClientFactory
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import okhttp3.OkHttpClient
import java.lang.reflect.Method

object ImageLoader2 {
  /**
   * Key passed through a reflected method in decodeChars to produce the value subtracted from
   * every decoded char.
   */
  private var tableKey: Int = 0
  /**
   * When true, decodeChars takes the byte-reversing branch, which is checked before alternateMode.
   */
  private var reverseMode: Boolean = false
  private var alternateMode: Boolean = false
  /**
   * Source table that decodeChars maps char by char into charTableFinal before any lookup.
   */
  private var charTable: CharArray? = null
  /**
   * Running-sum source for decodeChunk, set by initEncodedBytes.
   */
  private var encodedBytes: ByteArray? = null
  private var encodedBytesOffset: Int = 0
  /**
   * The counters are advanced as (other + constant) % 128, so each stays in 0..127.
   */
  private var counterA: Int = 0
  private var counterB: Int = 1
  private var counterC: Int = 0
  private var counterD: Int = 1

  /**
   * Assigned only inside getPicasso's synchronized block.
   */
  private lateinit var picasso: Picasso
  /**
   * Has no initializer, so the init block must assign it before httpClient's initializer reads it.
   */
  var defaultConfig: HttpConfiguration

  /**
   * initTables must run before decodeChars, which reads charTable, tableKey and both mode flags.
   */
  init {
    initTables()
    initEncodedBytes()
    counterC = 0
    counterD = 1
    defaultConfig = HttpConfiguration(true, false, null, false, 0L, 0L, 0L, null, null, null,
        run {
          val tableOffset = 127 - TextUtils.getOffsetAfter("", 0)
          val objArray3 = arrayOfNulls<Any>(1)
          decodeChars(null, "", null, tableOffset, objArray3)
          // decodeChars returns through a one-element array, so slot 0 is read back and cast.
          objArray3[0] as String
        }.intern(), 15728640L, null)

    // With counterC reset to 0 just above, step is 89 and counterD becomes 89; 89 is odd, so the
    // branch below is not taken.
    val step = counterC + 89
    counterD = step % 128
    if (step % 2 == 0)
      throw NullPointerException()
  }

  /**
   * Runs after the init block, so defaultConfig is already assigned; one client is shared by every
   * Picasso download.
   */
  private val httpClient: OkHttpClient = HttpClientFactory.createPlainClient(defaultConfig)


  /**
   * Double-checked initialization: the unlocked check is the fast path, and the second check
   * inside the lock keeps two racing threads from each building an instance. The context is only
   * used on the first successful call.
   */
  fun getPicasso(context: Context): Picasso {
    if (::picasso.isInitialized) return picasso
    return synchronized(this) {
      if (!::picasso.isInitialized) {
        // Logging is off, downloads use the shared httpClient, and every load failure is forwarded
        // to onImageLoadFailed.
        picasso = Picasso.Builder(context)
            .loggingEnabled(false)
            .downloader(OkHttp3Downloader(httpClient))
            .listener { instance, uri, exception -> onImageLoadFailed(instance, uri, exception) }
            .build()
      }
      picasso
    }
  }

  // Decodes an obfuscated string through the character table and stores the result in objectArray[0].
  private fun decodeChars(intArray: IntArray?, string: String?, charArray: String?, integer: Int, objectArray: Array<Any?>)
  {
      // An empty source string or char string yields an empty result without touching the table.
      if (charArray == "" || string == "") { objectArray[0] = ""; return }
    val zero = 2 % 2
    val step = counterB + 79
    counterA = step % 128
    val parity = step % 2
    val chars: CharArray? = charArray?.toCharArray()
    // ISO_8859_1 gives exactly one byte per char, so bytes.size equals the string length.
    val bytes: ByteArray? = string?.toByteArray(Charsets.ISO_8859_1)
    // Holds the loop cursor (begin) and bound (end) shared with the reflected advance calls.
    val indexRange = IndexRange()

    // Each table char is passed as an int to a static method found by reflection and replaced by
    // the char it returns. The Method is cached under a fixed key, so the lookup and name building
    // happen once.
    val charTableFinal = charTable?.map { c ->
      try {
        val objArray2 = arrayOfNulls<Any>(1)
        objArray2[0] = c.code
        val method = (ReflectionCache.methodCache.get(844744935) as Method?) ?: run {
          val type = ReflectionCache.lookupClass(View.resolveSizeAndState(0, 0, 0) + 1570, Color.blue(0) + 36,
              ((ViewConfiguration.getTouchSlop() shr 8) + 2973).toChar()) as Class<*>
          val nameHolder = arrayOfNulls<Any>(1)
          decodeChunk(0, 0, 0, nameHolder)
          type.getMethod(nameHolder[0] as String, Integer.TYPE).also { ReflectionCache.methodCache.put(844744935, it) }
        }
        method.invoke(null, *objArray2) as Char
      } catch (e: Throwable) {
        // Reflection wraps thrown errors, so the cause is rethrown to surface the original
        // exception.
        throw e.cause ?: e
      }
    }
    val key = tableKey
    // tableKey is turned into the subtraction key through a second cached reflected method taking
    // one int.
    val keyValue = try {
      val method = (ReflectionCache.methodCache.get(843897544) as Method?) ?: run {
        val type = ReflectionCache.lookupClass(AndroidCharacter.getMirror('0').code + 1593,
            View.MeasureSpec.makeMeasureSpec(0, 0) + 35, (View.resolveSize(0, 0) + 500).toChar()) as Class<*>
        val nameHolder = arrayOfNulls<Any>(1)
        decodeChunk(1, 0, 0, nameHolder)
        type.getMethod(nameHolder[0] as String, Integer.TYPE).also { ReflectionCache.methodCache.put(843897544, it) }
      }
      method.invoke(null, key) as Int
    } catch (e: Throwable) {
      throw e.cause ?: e
    }
    // reverseMode wins whenever it is set, even if alternateMode is also true, as initTables
    // leaves both.
    if (reverseMode)
    {
      indexRange.end = bytes!!.size
      val decoded = CharArray(indexRange.end)
      indexRange.begin = 0
      while (indexRange.begin < indexRange.end)
      {
        // Bytes are read from the end backward, so with end 3, begin 0 reads bytes[2]. Each byte
        // is shifted by integer, used as a table index, and keyValue is subtracted from the table
        // char.
        decoded[indexRange.begin] = (charTableFinal!![bytes[(indexRange.end - 1) - indexRange.begin] + integer].code - keyValue).toChar()
        try {
          val method = (ReflectionCache.methodCache.get(-1148378032) as Method?) ?: (ReflectionCache.lookupClass(TextUtils.indexOf("", "", 0, 0) + 69, Color.rgb(0, 0, 0) + 16777250, (52707 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()) as Class<*>).getMethod("", Object::class.java, Object::class.java).also { ReflectionCache.methodCache.put(-1148378032, it) }
          // This loop has no increment of its own; begin changes only through this call, which
          // receives indexRange.
          method.invoke(null, indexRange, indexRange)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }

      objectArray[0] = String(decoded)
    }
    else if (alternateMode)
    {
      // Alternate branch walks chars from charArray; each step picks one of two formulas by the
      // parity of a counter.
      indexRange.end = chars!!.size
      val decoded = CharArray(indexRange.end)
      indexRange.begin = 0
      while (indexRange.begin < indexRange.end)
      {
        val loopStep = counterA + 63
        counterB = loopStep % 128
        if (loopStep % 2 == 0)
        {
          decoded[indexRange.begin] = (charTableFinal!![chars[0 - indexRange.begin].code ushr integer].code % keyValue).toChar()
          try {
            val method = (ReflectionCache.methodCache.get(-1148378032) as Method?) ?: (ReflectionCache.lookupClass(68 - ImageFormat.getBitsPerPixel(0), 34 - Color.blue(0), (View.MeasureSpec.makeMeasureSpec(0, 0) + 52707).toChar()) as Class<*>).getMethod("", Object::class.java, Object::class.java).also { ReflectionCache.methodCache.put(-1148378032, it) }
            method.invoke(null, indexRange, indexRange)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        else
        {
          // Odd step: reads chars in reverse, subtracts integer before the table lookup and
          // keyValue after it.
          decoded[indexRange.begin] = (charTableFinal!![chars[(indexRange.end - 1) - indexRange.begin].code - integer].code - keyValue).toChar()
          try {
            val method = (ReflectionCache.methodCache.get(-1148378032) as Method?) ?: (ReflectionCache.lookupClass(69 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), 34 - ((android.os.Process.getThreadPriority(0) + 20) shr 6), (TextUtils.getCapsMode("", 0, 0) + 52707).toChar()) as Class<*>).getMethod("", Object::class.java, Object::class.java).also { ReflectionCache.methodCache.put(-1148378032, it) }
            method.invoke(null, indexRange, indexRange)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
      }

      objectArray[0] = String(decoded)
    }
    else
    {
      // Fallback branch reads intArray in reverse and advances begin directly instead of through a
      // reflected call.
      indexRange.end = intArray!!.size
      val decoded = CharArray(indexRange.end)
      indexRange.begin = 0
      while (indexRange.begin < indexRange.end)
      {
        val loopStep = counterB + 117
        counterA = loopStep % 128
        val loopParity = loopStep % 2
        decoded[indexRange.begin] = (charTableFinal!![intArray[(indexRange.end - 1) - indexRange.begin] - integer].code - keyValue).toChar()
        indexRange.begin++
      }

      objectArray[0] = String(decoded)
    }
  }

  /**
   * Picasso listener callback; only the exception is used, and it is logged through its string
   * form.
   */
  private fun onImageLoadFailed(instance: Picasso?, uri: Uri?, exception: Exception) {
    val zero = 2 % 2
    val step = counterD + 19
    counterC = step % 128
    val parity = step % 2
    HttpLogger.log("Failed to download the image reason :: $exception")

    val nextStep = counterD + 69
    counterC = nextStep % 128
    if (nextStep % 2 != 0) {
      val failure = 53 / 0
    }
  }

  /**
   * Setting both flags means decodeChars always takes the reverse branch while these values hold.
   */
  private fun initTables()
  {
    charTable = CharArray(0)
    tableKey = 1445548433
    alternateMode = true
    reverseMode = true
  }

  private fun initEncodedBytes()
  {
    encodedBytes = ByteArray(0)
    encodedBytesOffset = 60
  }

  /**
   * Builds a string of 2 * halfLength + 1 bytes. The first is 121 - valueSeed * 54; each next one
   * adds bytes[index] to the previous, with index starting at 4 - 2 * indexSeed because it is
   * incremented before the read. With halfLength 0 the start value alone is returned and the table
   * is never read.
   */
  private fun decodeChunk(valueSeed: Byte, halfLength: Short, indexSeed: Byte, result: Array<Any?>)
  {
    val bytes = encodedBytes
    var index = 3 - (indexSeed * 2)
    var value = 121 - (valueSeed * 54)
    val last = halfLength * 2
    val bytesFinal = ByteArray(last + 1)
    var loop = 0

    // Without a table the start value is raised by last before the loop.
    if (bytes == null)
    {
      value = last + value
    }

    while (true)
    {
      bytesFinal[loop] = value.toByte()
      index++

      if (loop == last)
      {
        // ISO_8859_1 maps each byte to a single char of the same code.
        result[0] = String(bytesFinal, Charsets.ISO_8859_1)
        return
      }
      val next = bytes!![index]
      loop++
      value += next
    }
  }
}
