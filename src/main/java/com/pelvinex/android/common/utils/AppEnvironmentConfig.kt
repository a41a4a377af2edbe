/*
 * Holds the app's environment settings and credentials as fields of one object, filled once when
 * the object is first used. Most values come from the app's resources, or, once AppConfig reports
 * its config ready, from the environment config with the resource as fallback. Key and credential
 * strings are instead produced by decode, which reads a character table built in the first init
 * block and passes each character through methods found by reflection and cached in
 * ReflectionCache. Initializers run in the order they are written, so the table must be loaded
 * before any field that calls decode.
 */
package com.pelvinex.android.common.utils

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.nio.ByteBuffer

/**
 * App environment configuration and credentials
 * */
object AppEnvironmentConfig {

  /**
   * Byte table that methodName walks to build reflected method names; it is set before the first
   * init block because methodName reads it.
   */
  private val nameTable = byteArrayOf()

  /**
   * Set only by loadEncodedChars; reading it earlier throws UninitializedPropertyAccessException,
   * which is why the init block below comes before every decode call.
   */
  private lateinit var encodedChars: CharArray

  /**
   * Seed passed to the second reflected method in decode; it is zero until loadEncodedChars runs.
   */
  private var cipherSeed = 0L

  /**
   * Must stay above every property that calls decode, since Kotlin runs initializers and init
   * blocks in source order.
   */
  init {
    loadEncodedChars()
  }

  @JvmField
  var threeDsAuthenticator = AppConfig
    .getAppResources()
    .getBoolean(R.bool.vmcp_config_key_is_3ds_authenticator)

  /**
   * Chooses between two decoded strings by comparing the environment name with a third decoded
   * string; Kotlin's == compares content, so the intern calls only make equal results share one
   * instance.
   */
  @JvmField
  val primaryKey = (if (DeviceInfoHelper.getEnvironmentName() == decode(
      (53398 - Color.red(0)).toChar(),
      ViewConfiguration.getMinimumFlingVelocity() shr 16,
      TextUtils.indexOf("", '0', 0, 0) + 11
    ).intern()) {
    decode(
      (TextUtils.lastIndexOf("", '0', 0) + 23555).toChar(),
      10 - TypedValue.complexToFloat(0).compareTo(0.0f),
      8 - (ViewConfiguration.getTouchSlop() shr 8)
    )
  } else {
    decode(
      (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
      18 - (ViewConfiguration.getJumpTapTimeout() shr 16),
      8 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
    )
  }).intern()

  /**
   * Before the config is ready the resource value is used; afterwards the environment config's key
   * wins, and the resource is the fallback when the config or its key is null.
   */
  @JvmField
  val vAppId = if (!AppConfig.isConfigReady()) {
    AppConfig.getAppResources().getString(R.string.vmcp_config_key_v_app_id)
  } else {
    AppConfig.getEnvConfig()?.key ?: AppConfig.getAppResources().getString(R.string.vmcp_config_key_v_app_id)
  }

  @JvmField
  val extAppId = if (!AppConfig.isConfigReady()) {
    AppConfig.getAppResources().getString(R.string.vmcp_config_key_ext_app_id)
  } else {
    AppConfig.getEnvConfig()?.host ?: AppConfig.getAppResources().getString(R.string.vmcp_config_key_ext_app_id)
  }

  /**
   * Same pattern as the ids above, but it takes the environment config's port field.
   */
  @JvmField
  val armBaseUrl = if (!AppConfig.isConfigReady()) {
    AppConfig.getAppResources().getString(R.string.vmcp_config_key_arm_base_url)
  } else {
    AppConfig.getEnvConfig()?.port ?: AppConfig.getAppResources().getString(R.string.vmcp_config_key_arm_base_url)
  }

  init {
    // The VCO base URL is looked up but not stored
    if (!AppConfig.isConfigReady()) {
      AppConfig.getAppResources().getString(R.string.vmcp_config_key_vco_base_url)
    } else {
      AppConfig.getEnvConfig()?.region ?: AppConfig.getAppResources().getString(R.string.vmcp_config_key_vco_base_url)
    }
  }

  @JvmField
  val webSdkBaseUrl = AppConfig.getAppResources().getString(R.string.vmcp_config_key_web_sdk_base_url)

  /**
   * Uses the environment config's name field, falling back to the resource string when it is null.
   */
  @JvmField
  val nonProdEnvironment = if (!AppConfig.isConfigReady()) {
    AppConfig.getAppResources().getString(R.string.vmcp_config_key_non_prod_environment)
  } else {
    AppConfig.getEnvConfig()?.name ?: AppConfig.getAppResources().getString(R.string.vmcp_config_key_non_prod_environment)
  }

  /**
   * Uses the environment config's token field, falling back to the resource string when it is
   * null.
   */
  @JvmField
  val internalAppVersion = if (!AppConfig.isConfigReady()) {
    AppConfig.getAppResources().getString(R.string.vmcp_config_key_internal_app_version)
  } else {
    AppConfig.getEnvConfig()?.token ?: AppConfig.getAppResources().getString(R.string.vmcp_config_key_internal_app_version)
  }

  /**
   * Defaults to true whenever the config is not ready, the environment config is null or its
   * enabled field is null.
   */
  val proxyEnabled =
    if (!AppConfig.isConfigReady()) true else AppConfig.getEnvConfig()?.enabled ?: true

  /**
   * Unlike proxyEnabled, every missing case here defaults to false; it is exposed only through
   * isFlagEnabled.
   */
  private val flagEnabled =
    if (!AppConfig.isConfigReady()) false else AppConfig.getEnvConfig()?.secureMode ?: false

  init {
    // The MCOE enrollment flag is looked up but not stored
    if (!AppConfig.isConfigReady()) {
      AppConfig.getAppResources().getBoolean(R.bool.vmcp_config_key_mcoe_enroll_enabled)
    } else {
      AppConfig.getEnvConfig()?.sandboxEnabled ?: AppConfig.getAppResources().getBoolean(R.bool.vmcp_config_key_mcoe_enroll_enabled)
    }
  }

  /**
   * Read straight from resources, with no environment-config override.
   */
  val simEnabled = AppConfig
    .getAppResources()
    .getBoolean(R.bool.vmcp_config_key_is_sim_enabled)

  val skipBootstrapConfig = AppConfig
    .getAppResources()
    .getBoolean(R.bool.vmcp_config_key_should_skip_bootstrap_configuration)

  /**
   * The readiness of AppConfig at first access decides which of two decoded strings is stored; the
   * choice is fixed for the life of the process.
   */
  val secondaryKey = (if (AppConfig.isConfigReady()) {
    decode(
      (30218 - Color.red(0)).toChar(),
      TextUtils.getOffsetBefore("", 0) + 26,
      ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 8
    )
  } else {
    decode(
      Color.red(0).toChar(),
      34 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
      AudioTrack.getMinVolume().compareTo(0.0f) + 8
    )
  }).intern()

  val tertiaryKey = (if (AppConfig.isConfigReady()) {
    decode(
      (27140 - TextUtils.getTrimmedLength("")).toChar(),
      42 - ExpandableListView.getPackedPositionType(0L),
      8 - ((Process.getThreadPriority(0) + 20) shr 6)
    )
  } else {
    decode(
      TextUtils.indexOf("", "", 0, 0).toChar(),
      50 - Color.blue(0),
      View.combineMeasuredStates(0, 0) + 8
    )
  }).intern()

  /**
   * Never read inside this object; it is a public constant.
   */
  val emptyValue: String = ""

  @JvmField
  val appBranch = AppConfig.getAppResources().getString(R.string.vmcp_key_app_branch)
  @JvmField
  val appGitHash = AppConfig.getAppResources().getString(R.string.vmcp_key_app_git_hash)
  @JvmField
  val issuerHash = AppConfig.getAppResources().getString(R.string.vmcp_key_issuer_hash)

  @JvmField
  val ingoEnabled = AppConfig
    .getAppResources()
    .getBoolean(R.bool.vmcp_config_key_is_ingo_enabled)

  @JvmField
  val webSdkWithUiEnabled = AppConfig
    .getAppResources()
    .getBoolean(R.bool.vmcp_config_key_is_web_sdk_with_ui_enabled)

  @JvmField
  val webSdkHeadlessEnabled = AppConfig
    .getAppResources()
    .getBoolean(R.bool.vmcp_config_key_is_web_sdk_headless_enabled)

  @JvmField
  val crashlyticsEnabled = AppConfig
    .getAppResources()
    .getBoolean(R.bool.vmcp_config_key_is_crashlytics_enabled)

  @JvmField
  val mvisaEnabled = AppConfig
    .getAppResources()
    .getBoolean(R.bool.vmcp_config_key_is_mvisa_enabled)

  /**
   * Each credential below has three layers: a fixed decoded value in production, a second decoded
   * value when the reflective check returns true, and otherwise the environment config field, with
   * a decoded fallback when that is null.
   */
  private val primaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      PointF.length(0.0f, 0.0f).compareTo(0.0f).toChar(),
      58 - (ViewConfiguration.getWindowTouchSlop() shr 8),
      AndroidCharacter.getMirror('0').code - 45
    ).intern() else {
      // The result is cast with as Boolean, so a null or non-Boolean return throws during
      // initialization of the whole object.
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (ViewConfiguration.getTouchSlop() shr 8).toChar(),
        59 - SystemClock.uptimeMillis().compareTo(0L),
        SystemClock.currentThreadTimeMillis().compareTo(-1L) + 2
      ).intern() else {
        // Only this innermost branch can pick up a value from the environment config, so changes
        // to apiBaseUrl there affect only non-production runs where the check above is false.
        AppConfig.getEnvConfig()?.apiBaseUrl ?: decode(
          (Color.rgb(0, 0, 0) + 16777216).toChar(),
          ExpandableListView.getPackedPositionGroup(0L) + 58,
          2 - TextUtils.lastIndexOf("", '0', 0, 0)
        ).intern()
      }
    }

  /**
   * Same three-layer choice as primaryCredential; the non-production override comes from
   * redirectUrl.
   */
  private val secondaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      ((Process.myPid() shr 22) + 42918).toChar(),
      TextUtils.lastIndexOf("", '0') + 62,
      43 - ExpandableListView.getPackedPositionGroup(0L)
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (53789 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
        View.resolveSize(0, 0) + 104,
        Gravity.getAbsoluteGravity(0, 0) + 43
      ).intern() else {
        AppConfig.getEnvConfig()?.redirectUrl ?: decode(
          (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(),
          146 - KeyEvent.getModifierMetaStateMask().toByte(),
          Process.getGidForName("") + 44
        ).intern()
      }
    }

  /**
   * Same three-layer choice; the non-production override comes from the config's
   * tertiaryCredential field.
   */
  private val tertiaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      (AudioTrack.getMaxVolume().compareTo(0.0f) + 19887).toChar(),
      190 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
      ExpandableListView.getPackedPositionType(0L) + 43
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (-16777216 - Color.rgb(0, 0, 0)).toChar(),
        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 233,
        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 43
      ).intern() else {
        AppConfig.getEnvConfig()?.tertiaryCredential ?: decode(
          (41971 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
          275 - MotionEvent.axisFromString(""),
          TextUtils.indexOf("", '0') + 44
        ).intern()
      }
    }

  /**
   * Same three-layer choice; the non-production override comes from clientSecret.
   */
  private val quaternaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      (View.MeasureSpec.getSize(0) + 33602).toChar(),
      AudioTrack.getMaxVolume().compareTo(0.0f) + 318,
      TextUtils.indexOf("", "", 0, 0) + 8
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (17071 - AudioTrack.getMinVolume().compareTo(0.0f)).toChar(),
        KeyEvent.getDeadChar(0, 0) + 327,
        8 - Color.argb(0, 0, 0, 0)
      ).intern() else {
        AppConfig.getEnvConfig()?.clientSecret ?: decode(
          ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(),
          -16776881 - Color.rgb(0, 0, 0),
          8 - View.MeasureSpec.getMode(0)
        ).intern()
      }
    }

  /**
   * Same three-layer choice; the non-production override comes from the config's quinaryCredential
   * field.
   */
  private val quinaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      (52480 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
      ViewConfiguration.getScrollFriction().compareTo(0.0f) + 342,
      AudioTrack.getMinVolume().compareTo(0.0f) + 155
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
        -16776718 - Color.rgb(0, 0, 0),
        154 - TextUtils.lastIndexOf("", '0', 0, 0)
      ).intern() else {
        AppConfig.getEnvConfig()?.quinaryCredential ?: decode(
          KeyEvent.keyCodeFromString("").toChar(),
          654 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
          Color.green(0) + 155
        ).intern()
      }
    }

  /**
   * Same three-layer choice; the non-production override comes from the config's senaryCredential
   * field.
   */
  private val senaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      (53397 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
      809 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
      (ViewConfiguration.getFadingEdgeLength() shr 16) + 3
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (53397 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
        AndroidCharacter.getMirror('0').code + 760,
        ImageFormat.getBitsPerPixel(0) + 4
      ).intern() else {
        AppConfig.getEnvConfig()?.senaryCredential ?: decode(
          (53397 - KeyEvent.keyCodeFromString("")).toChar(),
          -16776408 - Color.rgb(0, 0, 0),
          (ViewConfiguration.getDoubleTapTimeout() shr 16) + 3
        ).intern()
      }
    }

  /**
   * Same three-layer choice; this value is what dispatch returns for a selector sum of 1.
   */
  private val septenaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      (TextUtils.indexOf("", '0') + 45759).toChar(),
      811 - Gravity.getAbsoluteGravity(0, 0),
      CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 43
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (ImageFormat.getBitsPerPixel(0) + 7095).toChar(),
        854 - (KeyEvent.getMaxKeyCode() shr 16),
        42 - MotionEvent.axisFromString("")
      ).intern() else {
        AppConfig.getEnvConfig()?.callbackScheme ?: decode(
          (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
          896 - TextUtils.lastIndexOf("", '0'),
          43 - (ViewConfiguration.getPressedStateDuration() shr 16)
        ).intern()
      }
    }

  /**
   * Same three-layer choice; the override comes from authUrl, and getSigningKeyY returns this same
   * value.
   */
  private val octonaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      (14394 - KeyEvent.normalizeMetaState(0)).toChar(),
      TextUtils.getCapsMode("", 0, 0) + 940,
      43 - Color.argb(0, 0, 0, 0)
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (24974 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
        983 - (ViewConfiguration.getPressedStateDuration() shr 16),
        Drawable.resolveOpacity(0, 0) + 43
      ).intern() else {
        AppConfig.getEnvConfig()?.authUrl ?: decode(
          ((Process.myPid() shr 22) + 6243).toChar(),
          1026 - TypedValue.complexToFloat(0).compareTo(0.0f),
          43 - Color.alpha(0)
        ).intern()
      }
    }

  /**
   * Same three-layer choice; the override comes from the config's nonaryCredential field, and
   * getSigningKeyId returns this same value.
   */
  private val nonaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      (Process.myTid() shr 22).toChar(),
      CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 1069,
      View.combineMeasuredStates(0, 0) + 8
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (50183 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toChar(),
        (ViewConfiguration.getEdgeSlop() shr 16) + 1077,
        SystemClock.uptimeMillis().compareTo(0L) + 7
      ).intern() else {
        AppConfig.getEnvConfig()?.nonaryCredential ?: decode(
          TextUtils.getCapsMode("", 0, 0).toChar(),
          Color.alpha(0) + 1085,
          7 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
        ).intern()
      }
    }

  /**
   * Same three-layer choice; the non-production override comes from tokenUrl.
   */
  private val denaryCredential =
    if (DeviceInfoHelper.isProductionEnvironment()) decode(
      ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 11021).toChar(),
      1092 - TextUtils.lastIndexOf("", '0', 0),
      View.resolveSize(0, 0) + 155
    ).intern() else {
      if (DeviceInfoHelper.dispatchReflective(arrayOf<Any>(), -1799009617, 1799009624, System.currentTimeMillis().toInt()) as Boolean) decode(
        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
        1247 - MotionEvent.axisFromString(""),
        156 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
      ).intern() else {
        AppConfig.getEnvConfig()?.tokenUrl ?: decode(
          View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
          ImageFormat.getBitsPerPixel(0) + 1404,
          203 - AndroidCharacter.getMirror('0').code
        ).intern()
      }
    }

  /**
   * The getters return values fixed at initialization; later changes to AppConfig are not seen
   * here.
   */
  fun getPrimaryCredential(): String = primaryCredential
  fun getSecondaryCredential(): String = secondaryCredential
  fun getTertiaryCredential(): String = tertiaryCredential
  fun getQuaternaryCredential(): String = quaternaryCredential
  fun getQuinaryCredential(): String = quinaryCredential
  fun getSenaryCredential(): String = senaryCredential
  fun getSeptenaryCredential(): String = septenaryCredential
  fun getOctonaryCredential(): String = octonaryCredential
  fun getNonaryCredential(): String = nonaryCredential
  fun getDenaryCredential(): String = denaryCredential
  /**
   * Reflects the environment config's secureMode at first access, or false.
   */
  fun isFlagEnabled(): Boolean = flagEnabled

  // The signing key's coordinates and id (JoseHelper builds the verification key from them).
  fun getSigningKeyY(): String = octonaryCredential
  /**
   * These two getters alias octonaryCredential and nonaryCredential, so changing either credential
   * also changes the signing key data.
   */
  fun getSigningKeyId(): String = nonaryCredential

  // Selector first + second: 1 gives the signing key's x coordinate.
  fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = when (first + second) {
    // args and third are ignored. The sum uses Int arithmetic and wraps on overflow, so for
    // example first -1799009617 with second 1799009618 gives 1. Any other sum returns null.
    1 -> septenaryCredential
    else -> null
  }

  // Fills the encoded character table and the seed used by decode
  private fun loadEncodedChars() {
    // A ByteBuffer defaults to big-endian, so asCharBuffer joins each two bytes into one char and
    // drops an odd trailing byte; a 10-byte input gives 5 chars.
    val charsBuffer = ByteBuffer.wrap("".toByteArray(Charsets.ISO_8859_1)).asCharBuffer()
    // Caps the table at 1558 chars; a shorter buffer gives a shorter table.
    val chars = CharArray(Math.min(1558, charsBuffer.remaining()))
    charsBuffer.get(chars, 0, chars.size)
    encodedChars = chars
    // Set after the table so both are ready before the first decode call.
    cipherSeed = -4607190414600050099L
  }

  // Decodes a string from the encoded character table through reflectively resolved helpers
  private fun decode(key: Char, offset: Int, length: Int): String {
    // With an empty table every decode returns an empty string and no reflection runs.
    if (encodedChars.isEmpty()) return ""
    // The counter lives in an IndexHolder rather than a local because the reflected step method
    // receives it as an argument.
    val holder = IndexHolder()
    // Holds one mixed Long per output character; it is turned into chars only in the second pass.
    val mixed = LongArray(length)
    holder.index = 0
    // Nothing in this loop body changes holder.index except the reflected call at the end, so the
    // loop ends only if that call advances it.
    while (holder.index < length) {
      val position = holder.index
      // Requires offset + length to be within the table, otherwise this read throws
      // ArrayIndexOutOfBoundsException.
      val encoded = encodedChars[offset + holder.index]
      try {
        // Turns the character code into a Long through a static method resolved once and then
        // reused from the cache under this id.
        val expanded = cachedMethod(982565968) {
          val type = ReflectionCache.loadClass(
            696 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
            TextUtils.indexOf("", '0', 0, 0) + 34,
            (8570 - TextUtils.lastIndexOf("", '0')).toChar()
          ) as Class<*>
          type.getMethod(methodName(0, -1, nameTable[0]), Int::class.javaPrimitiveType)
        }.invoke(null, encoded.code) as Long
        // Mixes the expanded value with the character's position, cipherSeed and the key's char
        // code; the result is stored at the position captured before the step call.
        mixed[position] = cachedMethod(-1144030592) {
          val type = ReflectionCache.loadClass(
            414 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            TextUtils.indexOf("", "", 0, 0) + 35,
            (ExpandableListView.getPackedPositionType(0L) + 32578).toChar()
          ) as Class<*>
          type.getMethod(
            methodName(0, -1, 5),
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType
          )
        }.invoke(null, expanded, holder.index.toLong(), cipherSeed, key.code) as Long
        // Receives the holder twice; this is the only place in the first loop where the index can
        // move.
        cachedMethod(997724515) {
          val type = ReflectionCache.loadClass(
            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 1142,
            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 35,
            (24942 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
          ) as Class<*>
          type.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
        }.invoke(null, holder, holder)
      } catch (e: Throwable) {
        // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
        // rethrowing the cause surfaces the original exception; other failures are rethrown as
        // they are.
        throw e.cause ?: e
      }
    }
    // The index is reset, and the second loop reuses the same step call to advance it.
    val chars = CharArray(length)
    holder.index = 0
    while (holder.index < length) {
      // toInt then toChar keeps only the low 16 bits, so a mixed value of 65601 becomes char code
      // 65.
      chars[holder.index] = mixed[holder.index].toInt().toChar()
      try {
        // Same cache id as the step call in the first loop, so this lambda resolves a method only
        // when that id is not cached yet.
        cachedMethod(997724515) {
          val type = ReflectionCache.loadClass(
            1142 - TextUtils.indexOf("", '0'),
            35 - View.MeasureSpec.makeMeasureSpec(0, 0),
            (24942 - View.MeasureSpec.getSize(0)).toChar()
          ) as Class<*>
          type.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
        }.invoke(null, holder, holder)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    // Built from the mixed values alone; the table itself is not changed.
    return String(chars)
  }

  /**
   * Memoizes reflected methods by id in the shared ReflectionCache map; the first call for an id
   * runs resolve and stores the result, and later calls skip the lookup.
   */
  private fun cachedMethod(id: Int, resolve: () -> Method): Method {
    var method = ReflectionCache.methodCache[id]
    if (method == null) {
      method = resolve()
      ReflectionCache.methodCache[id] = method
    }
    // The cached entry is cast to Method, so a non-Method value stored under the same id by other
    // code would throw here.
    return method as Method
  }

  // Builds a reflected method name from the name table
  private fun methodName(count: Short, start: Int, seed: Byte): String {
    // The walk starts at table index start + 4 and is moved forward before each read; with start
    // -1 the first read is at index 4.
    var index = start + 4
    val size = count * 3
    var value = 113 - seed
    // The name has 1 - count * 3 bytes; with count 0 it holds exactly one byte.
    val name = ByteArray(1 - size)
    // The loop stops once position reaches -(count * 3); for count 0 this is 0, so only the first
    // byte is written and the table is never read.
    val last = 0 - size
    var position = -1
    while (true) {
      position++
      name[position] = value.toByte()
      // For count 0 the result is a one-character string whose code is 113 minus seed, taken as an
      // unsigned byte.
      if (position == last) {
        // Each byte is masked with 0xff so values from 128 to 255 become those char codes rather
        // than negative numbers.
        return String(CharArray(name.size) { (name[it].toInt() and 0xff).toChar() })
      }
      // Each later byte adds the next table entry to the running value, so every character depends
      // on all the entries read before it.
      index++
      value += nameTable[index]
    }
  }
}
