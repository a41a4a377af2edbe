/*
 * Implements TransactionApi by gating device enrollment, authorization and updates on whether a
 * Token can be loaded from the crypto client registered under a key derived from serviceContext.
 * When no token is stored, update, submitCredentials and setEnabled call the session manager and
 * fetchers; when one is stored, they only log. start always fetches fresh details and writes the
 * resulting device token back through setListener. Log texts come from a companion decoder that
 * runs characters through a reflectively transformed alphabet and key, caching each looked-up
 * Method under a fixed numeric id.
 */
package com.pelvinex.android.vdca.app.auth2

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.DeviceAuthenticationDetails
import com.pelvinex.android.vdca.app.device.DeviceAuthenticationRequest
import com.pelvinex.android.vdca.app.device.DeviceEnrollRequest
import com.pelvinex.android.vdca.app.device.DeviceEnrollResponse
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.keys.KeyManagerFactory
import com.pelvinex.android.vdca.app.keys.TransactionApi
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.remote.RemoteFetcher
import com.pelvinex.android.vdca.app.remote.SubjectFetcher
import com.pelvinex.android.vdca.app.remote.TokenRequester
import com.pelvinex.android.vdca.app.result2.getOrThrow
import com.pelvinex.android.vdca.app.result2.toFailure
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

/**
 * Whether config is null decides the route: setEnabled hands off to the custom session key manager
 * when it is present, and submitCredentials only enrolls when it is absent.
 */
internal class AuthRepository(
  private val serviceContext: ServiceContext,
  private val api: JwsSessionManager,
  private val dataSource: SubjectFetcher,
  private val sessionSource: TokenRequester,
  private val tokenSource: RemoteFetcher,
  private val config: KeyManagerFactory.CustomKeyManager?
) : TransactionApi {

  init {
    // Runs once per instance and registers nothing when config or its customDeviceIdentifierClient
    // is null.
    config?.customDeviceIdentifierClient?.let { StringDecryptor.setErrorSink(it) }
  }

  override suspend fun update(cardName: String?, text: String?, lastFour: String?, checksum: String?, src: String?) {
    HttpLogger.log("$cardName $text")
    // All five arguments are forwarded only when no token can be loaded; a stored token turns the
    // call into a log-only no-op.
    if (!hasStoredToken()) {
      api.update(cardName, text, lastFour, checksum, src)
    } else {
      HttpLogger.log(decodeString(null, "", null, 127 - KeyEvent.keyCodeFromString("")).intern())
    }
  }

  override suspend fun setEnabled(enabled: Boolean) {
    config?.let {
      // With config present, api and the custom session key manager go to the dispatch entry and
      // the method returns, so the token check and the request below are skipped.
      JwsSessionManager.dispatch(arrayOf<Any?>(api, it.customSessionKeyManager), 1878424267, -1878424265, System.identityHashCode(api))
      return
    }

    if (hasStoredToken()) {
      val errorText = decodeString(null, "", null, 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern()
      HttpLogger.log(errorText)
      return
    }
    // The request is built from a false flag and the current wall-clock time, so each call
    // produces a new request.
    val request: DeviceAuthenticationRequest = api.requestToken(false, System.currentTimeMillis())

    val either = sessionSource.requestToken(request)

    // The header lookup yields the first value of the decoded header name, or null when that
    // header is absent; casting the body throws ClassCastException if it is not
    // DeviceAuthenticationDetails.
    either.toFailure().let {
      // PointF.length(0, 0) is 0.0, so the sign expression evaluates to 0 and the offset passed
      // below is 127.
      val length = PointF.length(0.0f, 0.0f)
      api.completeAuthorization(it.meta.headers[decodeString(null, "", null, (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 127).intern()]?.firstOrNull(), it.body as DeviceAuthenticationDetails)

      val description = "${it.code} ${it.body}"
      HttpLogger.log(description)
    }
  }

  override suspend fun submitCredentials(id: String?, secret: String?) {

    HttpLogger.log(decodeString(null, "", null, 128 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).intern())

    if (!hasStoredToken()) {
      // With a token absent but config present, nothing further happens after the log line.
      if (config == null) {

        val request: DeviceEnrollRequest = api.createAppInstance(id, secret)
        // getOrThrow throws when the fetch failed, so storeSubject only ever sees a successful
        // DeviceEnrollResponse.
        val response = dataSource.fetchSubject(request).getOrThrow() as DeviceEnrollResponse

        api.storeSubject(response)
      }
    } else {
      HttpLogger.log(decodeString(null, "", null, 127 - Color.blue(0)).intern())
    }
  }

  override suspend fun start() {

    // No stored-token check here: every call fetches and overwrites the stored token.
    val result = tokenSource.fetchResult()

    val resp = result.getOrThrow() as DeviceAuthenticationDetails

    // The new Token takes accessToken and expiresIn from the response and is always tagged as a
    // DEVICE token.
    setListener(resp.run { Token(accessToken, expiresIn, TokenType.DEVICE) })
  }

  private fun hasStoredToken() = loadStoredToken() != null

  /**
   * Any exception during lookup counts as no token, so a failing registry sends the other methods
   * down their remote paths.
   */
  private fun loadStoredToken(): Token? = try {
    // The client key comes from the same dispatch call as in setListener, so reads and writes
    // reach the same client.
    CryptoClientRegistry.getClient(ServiceContext.dispatch(arrayOf<Any?>(serviceContext), -1328911301, 1328911303, System.identityHashCode(serviceContext)) as String).getSettings()
  } catch (e: Exception) {
    null
  }

  override fun setListener(token: Token?) {
    // A null token is passed straight to setSettings; unlike loadStoredToken, exceptions here
    // propagate to the caller.
    CryptoClientRegistry.getClient(ServiceContext.dispatch(arrayOf<Any?>(serviceContext), -1328911301, 1328911303, System.identityHashCode(serviceContext)) as String).setSettings(token)
  }

  companion object {

    private val nameTable: ByteArray? = byteArrayOf()

    /**
     * Read by decodeString, which maps a transformed copy each call and leaves this field
     * unchanged.
     */
    private var alphabet: CharArray? = charArrayOf()

    /**
     * Fed through a reflective call to get the value subtracted from every looked-up character.
     */
    private var alphabetKey = 1445548057

    private var useChars = true

    /**
     * Nothing in this class reassigns these flags, so the byte branch of decodeString is taken
     * unless encoded is null.
     */
    private var useBytes = true

    // Decodes an obfuscated string; the alphabet and key are resolved through cached reflective lookups.
    private fun decodeString(codes: IntArray?, encoded: String?, chars: String?, offset: Int): String {
      val charCodes = chars?.toCharArray()
      // An empty encoded argument short-circuits before any reflective lookup runs.
      if (encoded == "") return ""
      val bytes = encoded?.toByteArray(charset(""))
      val range = IndexRange()
      var table = alphabet
      // Each alphabet character is replaced by the result of a static int-to-char method found by
      // reflection; the local table then points at the transformed copy.
      if (table != null) {
        val decoded = CharArray(table.size)
        for (index in table.indices) {
          val value = try {
            // The Method is resolved once per id and reused from the shared cache afterwards.
            var method = ReflectionCache.cache[844744935]
            if (method == null) {
              val owner = ReflectionCache.resolveClass(
                ExpandableListView.getPackedPositionGroup(0L) + 1570,
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 36,
                (2973 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
              ) as Class<*>
              method = owner.getMethod(decodeName(0, 1, 0), Int::class.javaPrimitiveType)
              ReflectionCache.cache[844744935] = method
            }
            (method as Method).invoke(null, table[index].code) as Char
          } catch (e: Throwable) {
            // Unwraps InvocationTargetException so the caller sees the exception the invoked
            // method threw.
            throw e.cause ?: e
          }
          decoded[index] = value
        }
        table = decoded
      }

      val keyValue = try {
        var method = ReflectionCache.cache[843897544]
        if (method == null) {
          val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
          val complexToFloat = TypedValue.complexToFloat(0)
          val owner = ReflectionCache.resolveClass(
            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1641,
            35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
            (500 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
          ) as Class<*>
          method = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
          ReflectionCache.cache[843897544] = method
        }
        (method as Method).invoke(null, alphabetKey) as Int
      } catch (e: Throwable) {
        throw e.cause ?: e
      }

      // Bytes are read back to front, offset is added to index the table, and the key is
      // subtracted; with three bytes, result[0] comes from bytes[2] and result[2] from bytes[0].
      if (useBytes) {
        range.length = bytes!!.size
        val result = CharArray(range.length)
        range.index = 0
        while (range.index < range.length) {
          result[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - keyValue).toChar()
          // advances the range index
          try {
            // The loop has no direct increment, so it ends only if this reflective call, given
            // range twice, advances range.index.
            var method = ReflectionCache.cache[-1148378032]
            if (method == null) {
              val first = 69 - (ViewConfiguration.getLongPressTimeout() shr 16)
              val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
              method = (ReflectionCache.resolveClass(
                first,
                34 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                (52707 - Drawable.resolveOpacity(0, 0)).toChar()
              ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
              ReflectionCache.cache[-1148378032] = method
            }
            (method as Method).invoke(null, range, range)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        return String(result)
      }

      // Same reverse walk as the byte branch, but the offset is subtracted from each character
      // code.
      if (useChars) {
        range.length = charCodes!!.size
        val result = CharArray(range.length)
        range.index = 0
        while (range.index < range.length) {
          result[range.index] = (table!![charCodes[range.length - 1 - range.index].code - offset].code - keyValue).toChar()
          // advances the range index
          try {
            var method = ReflectionCache.cache[-1148378032]
            if (method == null) {
              val first = 69 - View.resolveSizeAndState(0, 0, 0)
              val second = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 34
              val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
              method = (ReflectionCache.resolveClass(
                first,
                second,
                (globalActionKeyTimeout.compareTo(0L) + 52706).toChar()
              ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
              ReflectionCache.cache[-1148378032] = method
            }
            (method as Method).invoke(null, range, range)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        return String(result)
      }

      // Last fallback, reached only when both flags are false; it reverses codes and advances the
      // index directly.
      range.length = codes!!.size
      val result = CharArray(range.length)
      range.index = 0
      while (range.index < range.length) {
        result[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - keyValue).toChar()
        range.index++
      }
      return String(result)
    }

    // Builds a method name from the name table.
    private fun decodeName(tableSeed: Short, valueSeed: Int, lengthSeed: Short): String {
      // The output holds 1 - 2 * lengthSeed bytes; with lengthSeed 0 it has one element and last
      // is 0, so one byte is written and returned before the table is read.
      var position = 4 - tableSeed * 4
      var value = valueSeed * 54 + 67
      val doubled = lengthSeed * 2
      val table = nameTable
      val out = ByteArray(1 - doubled)
      val last = 0 - doubled
      var index = 0
      // With no table, position and value are shifted by fixed amounts; with lengthSeed 0 the
      // value shift is zero.
      if (table == null) {
        position++
        value += -last
      }
      while (true) {
        out[index] = value.toByte()
        if (index == last) {
          // one char per byte with a zero high byte
          return String(out, Charsets.ISO_8859_1)
        }
        index++
        val step = table!![position]
        position++
        value += -step
      }
    }
  }
}
