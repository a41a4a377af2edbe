/*
 * Builds a single process-wide Picasso whose images are downloaded through an OkHttp client made
 * from an HttpConfiguration with a 15 MiB cache in the app cache directory. The object's init
 * block runs once, on first access, and fills cacheConfig, then httpClient from it, then picasso
 * on top of httpClient, so that order must be kept. Some configuration values are produced at
 * runtime. decodeString rebuilds a string from charTable, and decodeMethodName rebuilds the names
 * of static methods that decodeString looks up by reflection and caches in
 * ReflectionCache.methodCache under fixed integer keys.
 */
package com.pelvinex.android.common.utils

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.decoding.DecodeState
import com.pelvinex.android.vdca.app.network2.HttpClientFactory
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import okhttp3.OkHttpClient
import java.lang.reflect.Method

object PicassoProvider {

  // Encoded bytes from which the reflectively called method names are rebuilt.
  private val methodNameBytes: ByteArray? = byteArrayOf()
  private val methodNameSeed = 151
  // Shared table the encoded strings are cut from.
  private var charTable: CharArray? = charArrayOf()

  @JvmField
  var debugEnabled = DeviceInfoHelper.matchesEnvironmentFlag()
  private val logTag = javaClass.name

  private val picasso: Picasso
  private val httpClient: OkHttpClient
  @JvmField
  var cacheConfig: HttpConfiguration

  init {

    // The dispatchReflective result is cast to Boolean, so any other result type makes
    // initialisation fail with a ClassCastException; cacheMaxSize is 15 * 1024 * 1024 = 15,728,640
    // bytes.
    cacheConfig = HttpConfiguration(
        respectSslWarning = !debugEnabled,
        enableHttpLogging = DeviceInfoHelper.dispatchReflective(arrayOf<Any?>(), -1598233001, 1598233004, System.currentTimeMillis().toInt()) as Boolean,
        cacheDir = AppBootstrap.getAppContext().cacheDir.path,
        cachePath = run { val decoded = arrayOfNulls<Any>(1); decodeString("", IntArray(0), false, decoded); decoded[0] as String }.intern(),
        cacheMaxSize = 15 * 1024 * 1024L
    )
    // Must come after cacheConfig is assigned, because the client is built from it.
    httpClient = HttpClientFactory.createPlainClient(cacheConfig)

    // Picasso's own logging is off; each failed load is reported only through the listener, which
    // logs the exception as a warning.
    picasso = Picasso.Builder(AppBootstrap.getAppContext())
        .loggingEnabled(false)
        .downloader(OkHttp3Downloader(httpClient))
        .listener { _, _, exception ->
          ConsoleLogger.logWarning(logTag, "Failed to download the image reason :: " + exception, exception)
        }
        .build()
  }

  /**
   * Returns the same instance on every call; the first access to the object runs the init block.
   */
  fun getPicasso(): Picasso {
    return picasso
  }

  // Rebuilds a string from charTable using params (offset, length, shift, rotation);
  // the per-character transforms are resolved reflectively and cached in ReflectionCache.
  private fun decodeString(mask: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
      // An empty mask returns at once, before params is read, so params may then be empty.
      if (mask == "") { out[0] = ""; return }
    var maskBytes: ByteArray? = null
    if (mask != null) {
      maskBytes = mask.toByteArray(Charsets.ISO_8859_1)
    }
    val state = DecodeState()
    // params needs at least four entries, in the order offset, length, shift, rotation.
    val offset = params[0]
    val length = params[1]
    val shift = params[2]
    val rotation = params[3]
    var table = charTable
    // Every table char is mapped through a one-argument static method, looked up once and cached
    // under -1806255874; only the local copy is replaced, and charTable itself stays unchanged.
    if (table != null) {
      val converted = CharArray(table.size)
      for (i in table.indices) {
        val value: Char
        try {
          val args = arrayOf<Any?>(table[i].code)
          var method = ReflectionCache.methodCache.get(-1806255874)
          if (method == null) {
            val cls = ReflectionCache.resolveClass(
                1819 - TextUtils.indexOf("", '0'),
                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
            ) as Class<*>
            val first = (methodNameSeed and 0xb).toByte()
            val second = (first - 3).toByte()
            val name = arrayOfNulls<Any>(1)
            decodeMethodName(first, second.toInt(), second.toShort(), name)
            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
            ReflectionCache.methodCache.put(-1806255874, method)
          }
          value = (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          // Rethrowing the cause unwraps InvocationTargetException, so callers see the invoked
          // method's own exception.
          throw e.cause ?: e
        }
        converted[i] = value
      }
      table = converted
    }

    var decoded = CharArray(length)
    // offset + length must lie within the table.
    System.arraycopy(table, offset, decoded, 0, length)

    // Mask byte 1 selects the transform cached under 189005489, and any other byte selects the one
    // under 1076509170. Both receive the current char and the previous output char, so each result
    // depends on the one before it. maskBytes must be at least length long; ISO-8859-1 gives one
    // byte per char.
    if (maskBytes != null) {
      val dec = CharArray(length)
      state.index = 0
      var previous = '\u0000'
      while (state.index < length) {
        if (maskBytes[state.index] == 1.toByte()) {
          val position = state.index
          val current = decoded[state.index]
          val value: Char
          try {
            val args = arrayOfNulls<Any>(2)
            args[1] = previous.code
            args[0] = current.code
            var method = ReflectionCache.methodCache.get(189005489)
            if (method == null) {
              val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
              val cls = ReflectionCache.resolveClass(
                  (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1385,
                  Color.blue(0) + 42,
                  (28911 - Color.argb(0, 0, 0, 0)).toChar()
              ) as Class<*>
              val first: Byte = 0
              val second: Byte = first
              val name = arrayOfNulls<Any>(1)
              decodeMethodName(first, second.toInt(), second.toShort(), name)
              method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(189005489, method)
            }
            value = (method as Method).invoke(null, *args) as Char
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          dec[position] = value
        } else {
          val position = state.index
          val current = decoded[state.index]
          val value: Char
          try {
            val args = arrayOfNulls<Any>(2)
            args[1] = previous.code
            args[0] = current.code
            var method = ReflectionCache.methodCache.get(1076509170)
            if (method == null) {
              val classIndex = 1386 - (KeyEvent.getMaxKeyCode() shr 16)
              val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
              val cls = ReflectionCache.resolveClass(
                  classIndex,
                  (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 41,
                  (ImageFormat.getBitsPerPixel(0) + 28912).toChar()
              ) as Class<*>
              val first = (methodNameSeed and 1).toByte()
              val second = (first - 1).toByte()
              val name = arrayOfNulls<Any>(1)
              decodeMethodName(first, second.toInt(), second.toShort(), name)
              method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(1076509170, method)
            }
            value = (method as Method).invoke(null, *args) as Char
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          dec[position] = value
        }
        // Chains on the transformed char, not the source char.
        previous = dec[state.index]
        // Advances the decode position.
        try {
          // state is passed as both arguments, and state.index is not incremented anywhere else in
          // this loop, so the loop ends only through this call's effect on state.
          val args = arrayOfNulls<Any>(2)
          args[1] = state
          args[0] = state
          var method = ReflectionCache.methodCache.get(1378882838)
          if (method == null) {
            val uptimeMillis = SystemClock.uptimeMillis()
            val pointLength = PointF.length(0.0f, 0.0f)
            val cls = ReflectionCache.resolveClass(
                1318 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                34 - TextUtils.indexOf("", "", 0, 0),
                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
            ) as Class<*>
            val first = methodNameBytes!!.size.toByte()
            val second = (first - 4).toByte()
            val name = arrayOfNulls<Any>(1)
            decodeMethodName(first, second.toInt(), second.toShort(), name)
            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
            ReflectionCache.methodCache.put(1378882838, method)
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      decoded = dec
    }

    // Left rotation, with rotation at most length: for length 5 and rotation 2, split is 3,
    // ds[0..1] lands at decoded[3..4] and ds[2..4] at decoded[0..2], so "abcde" becomes "cdeab".
    if (rotation > 0) {
      val ds = CharArray(length)
      System.arraycopy(decoded, 0, ds, 0, length)
      val split = length - rotation
      System.arraycopy(ds, 0, decoded, split, rotation)
      System.arraycopy(ds, rotation, decoded, 0, split)
    }

    // Reversal runs after rotation, so the two steps do not commute.
    if (reverse) {
      val rev = CharArray(length)
      state.index = 0
      while (state.index < length) {
        rev[state.index] = decoded[length - state.index - 1]
        state.index = state.index + 1
      }
      decoded = rev
    }

    // Subtracts shift from each char code; for example 'd' with shift 3 becomes 'a'.
    if (shift > 0) {
      state.index = 0
      while (state.index < length) {
        decoded[state.index] = decoded[state.index] - params[2]
        state.index = state.index + 1
      }
    }

    // Callers pass a one-element array and read the result from index 0.
    out[0] = String(decoded)
  }

  // Rebuilds a method name from methodNameBytes as a running sum of byte deltas.
  private fun decodeMethodName(start: Byte, offset: Int, size: Short, out: Array<Any?>) {
    // The name has size * 2 + 1 chars; for size 2 that is 5. The first byte is start + 69, and
    // each later one adds the next delta, read from index offset * 2 + 4 onward.
    val length = size * 2 + 1
    val bytes = methodNameBytes
    var current = start + 69
    var index = offset * 2 + 4
    val result = ByteArray(length)
    var position = 0
    // Without a byte table, the start value and index are shifted once before the loop.
    if (bytes == null) {
      current += index
      index++
    }
    while (true) {
      val next = position + 1
      // toByte keeps the low eight bits, so the running sum wraps modulo 256.
      result[position] = current.toByte()
      if (next == length) {
        // Each byte becomes the char with the same low eight bits.
        out[0] = String(CharArray(length) { (result[it].toInt() and 0xFF).toChar() })
        return
      }
      current = bytes!![index] + current
      index++
      position = next
    }
  }

}
