/*
 * Describes the navigation destination for the identity-verification screen. It declares one route
 * argument holding an array of Contact, builds a Direction by appending the serialized array to
 * the base route, and reads the array back from a SavedStateHandle or a Bundle. The argument name
 * and route text come from decodeString, a block decryption whose key transform, round step and
 * block advance are looked up by reflection and cached in ReflectionCache. When decodeString
 * yields an empty string, string resources are used instead. Several small counters held in the
 * object are advanced modulo 128 by most accessors.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.navtype.contactArrayNavType
import com.pelvinex.loginUi.scenes.verify_identity.VerifyIdentityScreen
import java.lang.reflect.Method

/**
 * Singleton destination typed by NavArgs, so the navigation library builds and reads a single
 * contacts array for this screen.
 */
public object VerifyIdentityScreenDestination : TypedDestination<VerifyIdentityScreenDestination.NavArgs> {
  public override val arguments: List<NamedNavArgument>
    get() {
      position = (lineNumber + 113) % 128
      val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
      val key = arrayOfNulls<Any>(1)
      // The four ints hold two cipher blocks, which gives 2 * 4 = 8 chars; the offset of 8 plus
      // the sign of the packed position picks how many of them form the argument name.
      decodeString(intArrayOf(-1878357366, -1423077714, -349151220, 861000284),
          (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 8, key)
      // An empty decoded name falls back to the login_arg_contacts resource, so the argument is
      // never registered under an empty key.
      val list = listOf(navArgument((key[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_contacts) }) {
        type = contactArrayNavType
      })
      position = (lineNumber + 45) % 128
      return list
    }

  public override val baseRoute: String
    get() {
      val line = lineNumber
      position = (line + 111) % 128
      // Returns the value computed once at object initialisation rather than decoding again on
      // each read.
      val baseRoute = `VerifyIdentityScreen_baseRoute`
      val counter = line + 27
      position = counter % 128
      if (counter % 2 != 0) {
        throw NullPointerException()
      }
      return baseRoute
    }

  public override val route: String
    get() {
      val line = lineNumber
      position = (line + 59) % 128
      val route = `VerifyIdentityScreen_route`
      position = (line + 123) % 128
      return route
    }

  @Composable
  public override fun DestinationScope<NavArgs>.Content() {
  // component1() is the contacts array, passed on together with the navigator the destination
  // scope provides.
  VerifyIdentityScreen(navArgs.component1(), destinationsNavigator)
  }

  public override fun invoke(navArgs: NavArgs): Direction {
    lineNumber = (position + 107) % 128
    // Delegates to the array overload so that both entry points build the route the same way.
    val direction = invoke(navArgs.contacts)
    position = (lineNumber + 103) % 128
    return direction
  }

  public operator fun invoke(contacts: Array<Contact>):
 Direction {
    val counter = position + 51
    lineNumber = counter % 128
    if (counter % 2 == 0) {
      Direction(baseRoute + "/" + contactArrayNavType.serializeValue(contacts))
      throw NullPointerException()
    }
    // The serialized contacts fill the path segment that route declares as {contacts}, giving
    // "<baseRoute>/<serialized array>".
    val virtualPath = baseRoute + "/" +
        contactArrayNavType.serializeValue(contacts)
    val direction = Direction(virtualPath)
    lineNumber = (position + 87) % 128
    return direction
  }

  public override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
    val contactArrayNavType = com.pelvinex.loginUi.scenes.navtype.contactArrayNavType
    val key = arrayOfNulls<Any>(1)
    decodeString(intArrayOf(-1878357366, -1423077714, -349151220, 861000284),
        TextUtils.getCapsMode("", 0, 0) + 8, key)
    // Uses the same decoded-or-resource key as arguments, so the value is found under the name it
    // was registered with.
    val contacts = contactArrayNavType.`get`(
      savedStateHandle,
      (key[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_contacts) }
    )
    // A missing contacts value is not defaulted; it ends in a RuntimeException whose message also
    // comes from decodeString.
    return contacts?.let {
      NavArgs(contacts = it,)
    } ?: run {
      val message = arrayOfNulls<Any>(1)
      decodeString(intArrayOf(), 54 - ExpandableListView.getPackedPositionGroup(0L), message)
      throw RuntimeException((message[0] as String).intern())
    }
  }

  public override fun argsFrom(bundle: Bundle?): NavArgs {
    val contactArrayNavType = com.pelvinex.loginUi.scenes.navtype.contactArrayNavType
    val key = arrayOfNulls<Any>(1)
    decodeString(intArrayOf(-1878357366, -1423077714, -349151220, 861000284),
        8 - Color.green(0), key)
    // safeGet takes the nullable bundle directly, so a null bundle reaches the same
    // RuntimeException path as a missing entry.
    val contacts = contactArrayNavType.safeGet(
      bundle,
      (key[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_contacts) }
    )
    return contacts?.let {
      NavArgs(contacts = it,)
    } ?: run {
      val message = arrayOfNulls<Any>(1)
      decodeString(intArrayOf(), 54 - (ViewConfiguration.getPressedStateDuration() shr 16), message)
      throw RuntimeException((message[0] as String).intern())
    }
  }

  // Decrypts data in blocks of two ints with a 16-round Feistel network keyed by keys;
  // the key transform, the round function and the block advance are resolved by reflection.
  private fun decodeString(data: IntArray, string_offset: Int, output: Array<Any?>) {
      // With empty data or an empty key array there is nothing to decrypt, so the result is the
      // empty string and each caller's ifEmpty fallback applies; this also returns before the
      // keys!! dereferences below.
      if (data.isEmpty() || keys?.isEmpty() == true) { output[0] = ""; return }
    val block_cipher = BlockCipher()
    val ciphertext = CharArray(4)
    val plain_text = CharArray(2 * data.size)
    var firstPass = keys
    if (firstPass != null) {
      val temp = IntArray(firstPass.size)
      for (i in firstPass.indices) {
        cursorB = (cursorA + 41) % 128
        try {
          // The Method is looked up once under a fixed int id and reused from the cache on later
          // calls.
          var method = ReflectionCache.cache[1145060368]
          if (method == null) {
            val keyClass = ReflectionCache.lookupClass(
              (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 865,
              35 - (ViewConfiguration.getTapTimeout() shr 16),
              (View.resolveSize(0, 0) + 43571).toChar()
            ) as Class<*>
            val first: Byte = 0
            val second: Byte = first
            val name = arrayOfNulls<Any>(1)
            decodeChunk(first.toShort(), second.toInt(), second.toInt(), name)
            method = keyClass.getMethod(name[0] as String, Int::class.java)
            ReflectionCache.cache[1145060368] = method
          }
          temp[i] = (method as Method).invoke(null, firstPass[i]) as Int
        } catch (throwable: Throwable) {
          // Reflection wraps exceptions thrown by the target, so the cause is rethrown to surface
          // the real failure.
          throw throwable.cause ?: throwable
        }
      }
      // Only the size of this transformed copy is used later, as the length of the working key.
      firstPass = temp
    }
    // Key length comes from the first pass, but the contents copied into it come from the second
    // pass.
    val length = firstPass!!.size
    val key = IntArray(length)
    var secondPass = keys
    if (secondPass != null) {
      val counter = cursorB + 87
      cursorA = counter % 128
      val size = secondPass.size
      val temp = IntArray(size)
      // Starts at the second key word when the counter is odd.
      var i = if (counter % 2 != 0) 1 else 0
      while (i < size) {
        try {
          var method = ReflectionCache.cache[1145060368]
          if (method == null) {
            val keyClass = ReflectionCache.lookupClass(
              TextUtils.getOffsetBefore("", 0) + 865,
              35 - Color.green(0),
              (TextUtils.indexOf("", "", 0) + 43571).toChar()
            ) as Class<*>
            val first: Byte = 0
            val second: Byte = first
            val name = arrayOfNulls<Any>(1)
            decodeChunk(first.toShort(), second.toInt(), second.toInt(), name)
            method = keyClass.getMethod(name[0] as String, Int::class.java)
            ReflectionCache.cache[1145060368] = method
          }
          temp[i] = (method as Method).invoke(null, secondPass[i]) as Int
        } catch (throwable: Throwable) {
          throw throwable.cause ?: throwable
        }
        i++
      }
      secondPass = temp
    }
    java.lang.System.arraycopy(secondPass!!, 0, key, 0, length)
    block_cipher.index = 0
    while (block_cipher.index < data.size) {
      // Each data int is split into two 16-bit halves, so two ints give four chars and one 64-bit
      // block made of left and right words.
      ciphertext[0] = (data[block_cipher.index] shr 16).toChar()
      ciphertext[1] = data[block_cipher.index].toChar()
      ciphertext[2] = (data[block_cipher.index + 1] shr 16).toChar()
      ciphertext[3] = data[block_cipher.index + 1].toChar()
      block_cipher.left = (ciphertext[0].code shl 16) + ciphertext[1].code
      block_cipher.right = (ciphertext[2].code shl 16) + ciphertext[3].code
      // The key is transformed before the rounds and again after them, so a block begins and ends
      // with the same key array state.
      BlockCipher.expandKey(key)
      cursorB = (cursorA + 107) % 128
      // Sixteen Feistel rounds: left is whitened with key[j] and mixed, the reflected round
      // function returns the new right, and the halves rotate.
      for (j in 0 until 16) {
        cursorB = (cursorA + 75) % 128
        block_cipher.left = block_cipher.left xor key[j]
        val mixed = BlockCipher.mix(block_cipher.left)
        val round: Int
        try {
          var method = ReflectionCache.cache[-416496421]
          if (method == null) {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val roundClass = ReflectionCache.lookupClass(
              1536 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
              34 - TextUtils.lastIndexOf("", '0'),
              (1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
            ) as Class<*>
            val first: Byte = 0
            val second = (first + 1).toByte()
            val name = arrayOfNulls<Any>(1)
            decodeChunk(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), name)
            method = roundClass.getMethod(name[0] as String, Any::class.java, Int::class.java,
                Any::class.java, Any::class.java)
            ReflectionCache.cache[-416496421] = method
          }
          // block_cipher is passed as three of the arguments, so the round function reads its
          // state directly as well as the mixed value.
          round = (method as Method).invoke(null, block_cipher, mixed, block_cipher, block_cipher) as Int
        } catch (throwable: Throwable) {
          throw throwable.cause ?: throwable
        }
        block_cipher.left = block_cipher.right
        block_cipher.right = round
      }
      // Undoes the final rotation and applies key[16] and key[17] as output whitening, so key must
      // hold at least 18 words.
      val temp = block_cipher.left
      block_cipher.left = block_cipher.right
      block_cipher.right = temp
      block_cipher.right = block_cipher.right xor key[16]
      block_cipher.left = block_cipher.left xor key[17]
      ciphertext[0] = (block_cipher.left ushr 16).toChar()
      ciphertext[1] = block_cipher.left.toChar()
      ciphertext[2] = (block_cipher.right ushr 16).toChar()
      ciphertext[3] = block_cipher.right.toChar()
      BlockCipher.expandKey(key)
      // Plaintext chars are written at index * 2, so the block held in data[index] and data[index
      // + 1] fills four slots starting there.
      plain_text[block_cipher.index * 2] = ciphertext[0]
      plain_text[block_cipher.index * 2 + 1] = ciphertext[1]
      plain_text[block_cipher.index * 2 + 2] = ciphertext[2]
      plain_text[block_cipher.index * 2 + 3] = ciphertext[3]
      // Moves block_cipher on to the next block.
      try {
        var method = ReflectionCache.cache[-1097717680]
        if (method == null) {
          val pointLength = PointF.length(0.0f, 0.0f)
          val advanceClass = ReflectionCache.lookupClass(
            1925 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
            TextUtils.getCapsMode("", 0, 0) + 36,
            (MotionEvent.axisFromString("") + 13117).toChar()
          ) as Class<*>
          val first: Byte = 0
          val second = (first + 2).toByte()
          val name = arrayOfNulls<Any>(1)
          decodeChunk(first.toShort(), second.toInt(), (second - 2).toByte().toInt(), name)
          method = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
          ReflectionCache.cache[-1097717680] = method
        }
        (method as Method).invoke(null, block_cipher, block_cipher)
      } catch (throwable: Throwable) {
        throw throwable.cause ?: throwable
      }
    }
    // Only the first string_offset chars are kept; for example eight decoded chars with an offset
    // of 8 gives the whole eight-char string.
    output[0] = String(plain_text,  0,  string_offset)
  }

  private fun initKeys() {
    // An empty key array makes decodeString take its early empty-result exit.
    keys = IntArray(0)
  }

  // Builds a reflection member name byte by byte from string_data.
  private fun decodeChunk(first_random_index: Short, random_key: Int, chunk_size: Int, output: Array<Any?>) {
    val data = string_data
    var string_data_index = 3 - chunk_size * 4
    var xord_value = 101 - random_key
    val doubled = first_random_index * 2
    val string_array = ByteArray(1 - doubled)
    val last = 0 - doubled
    var i = -1
    // With no string data the start value is shifted by the negated start index, since no data
    // byte can be read.
    if (data == null) {
      xord_value += -string_data_index
    }
    while (true) {
      i += 1
      string_array[i] = xord_value.toByte()
      if (i == last) {
        output[0] = String(string_array, Charsets.ISO_8859_1)
        return
      }
      string_data_index += 1
      xord_value += -data!![string_data_index]
    }
  }

  private fun initStringData() {
    string_data = ByteArray(0)
    // Sets the object field only; decodeString's string_offset parameter shadows it.
    string_offset = 32 + 26
  }

  /**
   * Being an Array, contacts is compared by reference in the generated equals and hashCode.
   */
  public data class NavArgs(
    public val contacts: Array<Contact>,
  )

  /**
   * Counters kept in 0..127 by the modulo updates in the accessors; the parity of their sums
   * chooses between branches.
   */
  private var cursorA: Int = 0
  private var cursorB: Int = 1
  private var position: Int = 0
  private var lineNumber: Int = 1
  private var string_data: ByteArray? = null
  private var string_offset: Int = 0
  private var keys: IntArray? = null
  /**
   * Runs before the route properties below, so keys and string data exist when
   * VerifyIdentityScreen_baseRoute calls decodeString.
   */
  init {
    initStringData()
    cursorA = 0
    cursorB = 1
    position = 0
    lineNumber = 1
    initKeys()
  }
  /**
   * Decoded once at initialisation; an empty result falls back to the login_route_verify_identity
   * resource.
   */
  private val `VerifyIdentityScreen_baseRoute`: String = run {
    val output = arrayOfNulls<Any>(1)
    decodeString(intArrayOf(), TextUtils.getOffsetBefore("", 0) + 22, output)
    (output[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_verify_identity) }
  }
  /**
   * Declared after the base route, so the baseRoute getter reads an already-set value when this
   * placeholder route is built.
   */
  private val `VerifyIdentityScreen_route`: String = baseRoute + "/{contacts}"
  init {
    val counter = position + 121
    lineNumber = counter % 128
    if (counter % 2 == 0) {
      throw NullPointerException()
    }
  }
}
