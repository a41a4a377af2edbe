/*
 * Holds one environment's connection and app settings: eight final identity fields set once by the
 * constructor, further strings, and mutable token and flag values. Most accessors also step two
 * static counters, sequenceA and sequenceB, modulo 128 and check their parity, so a call on any
 * instance changes what the next call sees, and the order of calls matters. equals and hashCode
 * are built on the key field. decodeText and decodeString turn static tables into text, resolving
 * helper methods through reflection and caching them in ReflectionCache.methods;
 * buildQualifiedName uses decodeText for the part placed between name and version.
 */
package com.pelvinex.android.envconfig;

import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;

/**
 * The static fields below are shared by all instances and all threads, and no access to them is
 * synchronized.
 */
public class EnvironmentConfig {

  /**
   * Byte table used by decodeString as its step source and by decodeText for the first byte of
   * each looked-up method name.
   */
  private static byte[] encodedBytes;
  private static int encodedMarker;

  /**
   * Counters stepped only inside decodeText, modulo 128, kept apart from the accessor counters.
   */
  private static int cursorA;
  private static int cursorB;
  /**
   * Accessor counters: each accessor sets one from the other plus a fixed odd constant, modulo
   * 128, so values stay in 0..127 and each odd step flips parity.
   */
  private static int sequenceA;
  private static int sequenceB;

  /**
   * Character table, seed and branch flags read by decodeText; the static block fills them.
   */
  private static char[] keyChars;
  private static int keySeed;
  /**
   * When both flags are true, decodeText takes the reverse branch and returns before it reaches
   * the forward one.
   */
  private static boolean reverseDecode;
  private static boolean forwardDecode;

  private final String name;
  private final String version;
  private final String host;
  private final String key;
  private final String port;
  private final String region;
  private final String scheme;
  private final String endpoint;

  private String appVersion;
  private String buildNumber;
  private String apiBaseUrl;
  private String redirectUrl;
  private String tokenUrl;
  private String clientSecret;
  private String authUrl;
  private String cipherSuite;
  private String proxyHost;
  private String callbackScheme;
  private String userAgent;
  private String certificateAlias;
  private String merchantId;
  private String locale;

  private String token;
  private Boolean enabled;
  private Boolean verbose;
  private Boolean debugMode;
  private Boolean secureMode;
  private Boolean sandboxEnabled;
  private String sbox;

  // Credentials an environment may override (read by AppEnvironmentConfig)
  private String tertiaryCredential;
  private String quinaryCredential;
  private String senaryCredential;
  private String nonaryCredential;

  /**
   * Sets sequenceB to sequenceA + 1 and completes only when that sum is odd; from the start state
   * (sequenceA 0) the sum is 1, so the name is returned and sequenceB becomes 1.
   */
  public String getName() {
    int guard = 2 % 2;
    int value = sequenceA + 1;
    sequenceB = value % 128;
    boolean shift = value % 2 == 0;
    String name = this.name;
    if (shift) {
      throw null;
    }
    return name;
  }

  /**
   * Writes sequenceB twice, first from sequenceA + 95 and then from sequenceA + 51; the return
   * needs the first sum odd, which holds when sequenceA is even.
   */
  public String getHost() {
    int guard = 2 % 2;
    int value = sequenceA;
    int next = value + 95;
    sequenceB = next % 128;
    boolean skip = next % 2 == 0;
    String result = this.host;
    if (skip) {
      throw null;
    } else {
      sequenceB = (value + 51) % 128;
      return result;
    }
  }

  /**
   * Also called by equals, so comparing configs steps sequenceB too; with sequenceA 0 the sums are
   * 91 and then 125, and the odd 125 lets the key through.
   */
  public String getKey() {
    int guard = 2 % 2;
    int value = sequenceA;
    int next = value + 91;
    sequenceB = next % 128;
    String key = this.key;
    int after = value + 125;
    sequenceB = after % 128;
    if (after % 2 == 0) {
      int fail = 84 / 0;
    }
    return key;
  }

  /**
   * Rewrites both counters with no parity check: from sequenceA 0 it leaves sequenceB at 117 and
   * sequenceA at (117 + 41) % 128 = 30.
   */
  public String getPort() {
    int guard = 2 % 2;
    int next = sequenceA + 117;
    int mod = next % 128;
    sequenceB = mod;
    String port = this.port;
    sequenceA = (mod + 41) % 128;
    return port;
  }

  public String getRegion() {
    int guard = 2 % 2;
    int next = sequenceA + 1;
    sequenceB = next % 128;
    String region = this.region;
    if (next % 2 == 0) {
      int fail = 65 / 0;
    }
    return region;
  }

  /**
   * Checks parity before reading the field; sequenceA + 107 must be odd, so sequenceA must be
   * even.
   */
  public String getEndpoint() {
    int guard = 2 % 2;
    int next = sequenceA + 107;
    sequenceB = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    return this.endpoint;
  }

  /**
   * Joins name, the text decodeText writes into suffixBox, and version; the suffix is interned so
   * repeated calls share one String. The check afterwards sets sequenceA from sequenceB + 55 and
   * needs that sum even, so with sequenceB 1 the sum is 56 and the result is returned.
   */
  public String buildQualifiedName() {
    int guard = 2 % 2;
    String name = this.name;
    int delta = 127 - Drawable.resolveOpacity(0, 0);
    Object[] suffixBox = new Object[1];
    decodeText(null, "", null, delta, suffixBox);
    // The cast expects decodeText to have put a String in suffixBox[0]; a null there would fail at
    // intern().
    String result = name + ((String) suffixBox[0]).intern() + this.version;
    int value = sequenceB + 55;
    sequenceA = value % 128;
    if (value % 2 != 0) {
      throw null;
    }
    return result;
  }

  /**
   * Both steps use one snapshot of sequenceB: sequenceA becomes (sequenceB + 115) % 128 and then
   * (sequenceB + 3) % 128. Both sums must be even for the token to come back, for example 116 and
   * 4 when sequenceB is 1.
   */
  public String getToken() {
    int guard = 2 % 2;
    int value = sequenceB;
    int next = value + 115;
    sequenceA = next % 128;
    boolean skip = next % 2 != 0;
    String result = this.token;
    if (skip) {
      int zero = 99 / 0;
    }
    value += 3;
    sequenceA = value % 128;
    if (value % 2 != 0) {
      throw null;
    }
    return result;
  }

  /**
   * The field is assigned before the parity check, so the new token is stored even when the call
   * does not complete normally.
   */
  public void setToken(String value) {
    int guard = 2 % 2;
    int next = sequenceA + 23;
    int mod = next % 128;
    sequenceB = mod;
    this.token = value;
    int after = mod + 27;
    sequenceA = after % 128;
    if (after % 2 != 0) {
      throw null;
    }
  }

  /**
   * Returns the boxed value, which may be null, so callers that unbox it need a null check.
   */
  public Boolean getEnabled() {
    int guard = 2 % 2;
    int next = sequenceA + 71;
    int mod = next % 128;
    sequenceB = mod;
    Boolean enabled = this.enabled;
    if (next % 2 == 0) {
      int zero = 69 / 0;
    }
    mod += 113;
    sequenceA = mod % 128;
    if (mod % 2 != 0) {
      throw null;
    }
    return enabled;
  }

  /**
   * Stores first, then steps both counters: from sequenceB 1 it sets sequenceA to 120 and
   * sequenceB to (120 + 105) % 128 = 97.
   */
  public void setEnabled(Boolean enabled) {
    int guard = 2 % 2;
    int next = sequenceB + 119;
    int mod = next % 128;
    sequenceA = mod;
    this.enabled = enabled;
    int after = mod + 105;
    sequenceB = after % 128;
    if (after % 2 == 0) {
      throw null;
    }
  }

  // Decodes obfuscated text into outBox[0] using the static character table and seed.
  private static void decodeText(int[] codes, String payload, String key, int delta, Object[] outBox) {
      // An empty payload returns here before any table, seed or cursor work, with outBox[0] set.
      if ("".equals(payload)) { outBox[0] = ""; return; }
    try {
      int guard = 2 % 2;
      char[] keyText = null;
      // Only the forward branch reads keyText; a null key leaves it null.
      if (key != null) {
        keyText = key.toCharArray();
        int mod = cursorB + 41;
        cursorA = mod % 128;
      }
      byte[] payloadBytes = null;
      if (payload != null) {
        // ISO-8859-1 maps each char below 256 to one byte, so payloadBytes matches payload in
        // length; Java bytes are signed, so values 128..255 turn negative before delta is added.
        payloadBytes = payload.getBytes("ISO-8859-1");
        int mod = cursorA + 99;
        cursorB = mod % 128;
        if (mod % 2 == 0) {
          int unused = 5 / 4;
        }
      }
      // ranges holds the loop position in begin and the length in end for all three branches.
      IndexRange ranges = new IndexRange();
      char[] table = keyChars;
      // Each table char goes through a one-int static method found by reflection and cached in
      // ReflectionCache.methods, so the lookup and name decoding happen only on first use; the
      // mapped copy replaces table for this call only and leaves keyChars as it was.
      if (table != null) {
        int length = table.length;
        char[] mapped = new char[length];
        for (int i = 0; i < length; i++) {
          char c = table[i];
          try {
            Object[] args = {(int) c};
            Object m = ReflectionCache.methods.get(844744935);
            if (m == null) {
              long packed = ExpandableListView.getPackedPositionForGroup(0);
              Class cls = (Class) ReflectionCache.lookupClass(
                      1570 + ((packed > 0L) ? 1 : ((packed == 0L) ? 0 : -1)),
                      36 - (ViewConfiguration.getScrollBarSize() >> 8),
                      (char) (2973 + View.combineMeasuredStates(0, 0)));
              byte first = encodedBytes[0];
              byte tail = (byte) (first - 1);
              Object[] nameBox = new Object[1];
              decodeString(first, tail, (byte) tail, nameBox);
              m = cls.getMethod((String) nameBox[0], Integer.TYPE);
              ReflectionCache.methods.put(844744935, m);
            }
            mapped[i] = (Character) ((Method) m).invoke(null, args);
          } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
              throw cause;
            }
            throw t;
          }
        }
        table = mapped;
      }
      // The seed is keySeed passed through a second cached one-int static method and is subtracted
      // from every table entry chosen below.
      int seed;
      try {
        Object sb = Integer.valueOf(keySeed);
        Object m = ReflectionCache.methods.get(843897544);
        if (m == null) {
          int offset = 1641 - (ViewConfiguration.getPressedStateDuration() >> 16);
          float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
          int dim = ((fraction > 0.0f) ? 1 : ((fraction == 0.0f) ? 0 : -1)) + 35;
          Class<?> cls = (Class<?>) ReflectionCache.lookupClass(offset, dim,
                  (char) (500 - View.MeasureSpec.getSize(0)));
          byte b0 = (byte) (encodedBytes[0] - 1);
          byte b1 = b0;
          Object[] nameBox = new Object[1];
          decodeString(b0, b1, b1, nameBox);
          m = cls.getMethod((String) nameBox[0], Integer.TYPE);
          ReflectionCache.methods.put(843897544, m);
        }
        seed = ((Integer) ((Method) m).invoke(null, sb)).intValue();
      } catch (Throwable t) {
        Throwable cause = t.getCause();
        if (cause != null) {
          throw cause;
        }
        throw t;
      }
      // Reverse branch, which needs a non-null payload: out[i] comes from byte end - 1 - i plus
      // delta, so with end 3 out[0] uses byte 2 and out[2] uses byte 0; a byte of -5 with delta 10
      // selects table[5].
      if (reverseDecode) {
        ranges.end = payloadBytes.length;
        char[] out = new char[ranges.end];
        ranges.begin = 0;
        while (ranges.begin < ranges.end) {
          out[ranges.begin] = (char) (table[payloadBytes[ranges.end - 1 - ranges.begin] + delta] - seed);
          // This loop body does not increment ranges.begin itself; it hands ranges to the cached
          // two-argument method on every pass.
          try {
            Object[] args = new Object[]{ranges, ranges};
            Object m = ReflectionCache.methods.get(-1148378032);
            if (m == null) {
              int offset = 69 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
              int dim = 34 - (ViewConfiguration.getScrollBarSize() >> 8);
              Class<?> cls = (Class<?>) ReflectionCache.lookupClass(offset, dim,
                      (char) (52707 + (ViewConfiguration.getTouchSlop() >> 8)));
              m = cls.getMethod("", Object.class, Object.class);
              ReflectionCache.methods.put(-1148378032, m);
            }
            ((Method) m).invoke(null, args[0], args[1]);
          } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
              throw cause;
            }
            throw t;
          }
        }
        String decoded = new String(out);
        int mod = cursorA + 59;
        cursorB = mod % 128;
        outBox[0] = decoded;
        return;
      }
      // Forward branch, sized by keyText, so it needs a non-null key; each pass steps cursorA from
      // cursorB, and the parity of that sum decides which of two index formulas fills
      // out[ranges.begin].
      if (forwardDecode) {
        ranges.end = keyText.length;
        char[] out = new char[ranges.end];
        ranges.begin = 0;
        while (ranges.begin < ranges.end) {
          int mod = cursorB + 45;
          cursorA = mod % 128;
          if (mod % 2 != 0) {
            out[ranges.begin] = (char) (table[keyText[0 / ranges.begin] % delta] - seed);
            try {
              Object[] args = new Object[]{ranges, ranges};
              Object m = ReflectionCache.methods.get(-1148378032);
              if (m == null) {
                int offset = 69 - (ViewConfiguration.getPressedStateDuration() >> 16);
                float friction = ViewConfiguration.getScrollFriction();
                int dim = 35 - ((friction > 0.0f) ? 1 : ((friction == 0.0f) ? 0 : -1));
                Class<?> cls = (Class<?>) ReflectionCache.lookupClass(offset, dim,
                        (char) (52659 + AndroidCharacter.getMirror('0')));
                m = cls.getMethod("", Object.class, Object.class);
                ReflectionCache.methods.put(-1148378032, m);
              }
              ((Method) m).invoke(null, args[0], args[1]);
            } catch (Throwable t) {
              Throwable cause = t.getCause();
              if (cause != null) {
                throw cause;
              }
              throw t;
            }
          } else {
            // Reads keyText from the end, like the reverse branch, but subtracts delta from the
            // char instead of adding it.
            out[ranges.begin] = (char) (table[keyText[ranges.end - 1 - ranges.begin] - delta] - seed);
            try {
              Object[] args = new Object[]{ranges, ranges};
              Object m = ReflectionCache.methods.get(-1148378032);
              if (m == null) {
                int offset = 69 - KeyEvent.normalizeMetaState(0);
                int dim = 34 - ExpandableListView.getPackedPositionType(0L);
                Class<?> cls = (Class<?>) ReflectionCache.lookupClass(offset, dim,
                        (char) (View.combineMeasuredStates(0, 0) + 52707));
                m = cls.getMethod("", Object.class, Object.class);
                ReflectionCache.methods.put(-1148378032, m);
              }
              ((Method) m).invoke(null, args[0], args[1]);
            } catch (Throwable t) {
              Throwable cause = t.getCause();
              if (cause != null) {
                throw cause;
              }
              throw t;
            }
          }
        }
        outBox[0] = new String(out);
        return;
      }
      // Used only when both flags are false: codes are read last to first with delta subtracted,
      // and only this loop advances ranges.begin itself. For codes {12, 11, 10} and delta 10, out
      // is table[0], table[1], table[2], each minus seed.
      ranges.end = codes.length;
      char[] out = new char[ranges.end];
      ranges.begin = 0;
      while (ranges.begin < ranges.end) {
        out[ranges.begin] = (char) (table[codes[ranges.end - 1 - ranges.begin] - delta] - seed);
        ranges.begin++;
      }
      outBox[0] = new String(out);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Plain read that leaves the counters untouched.
   */
  public String getSbox() {
    return sbox;
  }

  /**
   * Sets sequenceB twice with no parity check, so only (sequenceA + 17) % 128 remains afterwards.
   */
  public Boolean getSecureMode() {
    int guard = 2 % 2;
    int next = sequenceA;
    int mod = next + 39;
    sequenceB = mod % 128;
    Boolean secure = this.secureMode;
    sequenceB = (next + 17) % 128;
    return secure;
  }

  /**
   * Both branches assign the field, so the value is stored whatever the parity of sequenceA + 7.
   */
  public void setSecureMode(Boolean secure) {
    int guard = 2 % 2;
    int next = sequenceA + 7;
    sequenceB = next % 128;
    if (next % 2 == 0) {
      this.secureMode = secure;
      throw null;
    }
    this.secureMode = secure;
  }

  public Boolean getSandboxEnabled() {
    int guard = 2 % 2;
    int next = sequenceA;
    sequenceB = (next + 75) % 128;
    Boolean sandbox = this.sandboxEnabled;
    sequenceB = (next + 57) % 128;
    return sandbox;
  }

  /**
   * From sequenceB 1 this sets sequenceA to 46 and sequenceB to (46 + 91) % 128 = 9; the field is
   * stored before the check.
   */
  public void setSandboxEnabled(Boolean sandbox) {
    int guard = 2 % 2;
    int mod = (sequenceB + 45) % 128;
    sequenceA = mod;
    this.sandboxEnabled = sandbox;
    int after = mod + 91;
    sequenceB = after % 128;
    if (after % 2 == 0) {
      int zero = 20 / 0;
    }
  }

  /**
   * Both steps start from one snapshot of sequenceB; the second sum, sequenceB + 117, must be even
   * for the URL to be returned.
   */
  public String getApiBaseUrl() {
    int guard = 2 % 2;
    int value = sequenceB;
    sequenceA = (value + 101) % 128;
    String url = this.apiBaseUrl;
    int after = value + 117;
    sequenceA = after % 128;
    if (after % 2 != 0) {
      throw null;
    }
    return url;
  }

  /**
   * Two checks bracket the read and both need an even sum; 25 and 93 are both odd, so one odd
   * sequenceB passes both.
   */
  public String getRedirectUrl() {
    int guard = 2 % 2;
    int mod = (sequenceB + 25) % 128;
    sequenceA = mod;
    if (mod % 2 != 0) {
      throw null;
    }
    String url = this.redirectUrl;
    int mod2 = (sequenceB + 93) % 128;
    sequenceA = mod2;
    if (mod2 % 2 != 0) {
      int one = 23 / 0;
    }
    return url;
  }

  public String getTokenUrl() {
    int guard = 2 % 2;
    int next = sequenceA;
    sequenceB = (next + 95) % 128;
    String url = this.tokenUrl;
    int after = next + 67;
    sequenceB = after % 128;
    if (after % 2 == 0) {
      int zero = 47 / 0;
    }
    return url;
  }

  /**
   * The second step builds on the first: with sequenceB 1, sequenceA becomes 18 and sequenceB 65,
   * which is odd, so the secret is returned.
   */
  public String getClientSecret() {
    int guard = 2 % 2;
    int mod = (sequenceB + 17) % 128;
    sequenceA = mod;
    String secret = this.clientSecret;
    int after = mod + 47;
    sequenceB = after % 128;
    if (after % 2 == 0) {
      throw null;
    }
    return secret;
  }

  /**
   * No parity check; sequenceA ends as (sequenceB + 91) % 128.
   */
  public String getAuthUrl() {
    int guard = 2 % 2;
    int value = sequenceB;
    sequenceA = (value + 107) % 128;
    String url = this.authUrl;
    sequenceA = (value + 91) % 128;
    return url;
  }

  public String getCallbackScheme() {
    int guard = 2 % 2;
    int mod = (sequenceA + 91) % 128;
    sequenceB = mod;
    if (mod % 2 == 0) {
      throw null;
    }
    return callbackScheme;
  }

  public String getUserAgent() {
    int guard = 2 % 2;
    int mod = (sequenceB + 75) % 128;
    sequenceA = mod;
    String ua = this.userAgent;
    sequenceB = (mod + 113) % 128;
    return ua;
  }

  /**
   * With sequenceB 1, sequenceA becomes 74, then 74 + 55 = 129 leaves sequenceB at 1, and the odd
   * sum lets the alias through.
   */
  public String getCertificateAlias() {
    int guard = 2 % 2;
    int mod = (sequenceB + 73) % 128;
    sequenceA = mod;
    String alias = this.certificateAlias;
    int after = mod + 55;
    sequenceB = after % 128;
    if (after % 2 == 0) {
      throw null;
    }
    return alias;
  }

  /**
   * Checks before the read and needs sequenceB + 81 even, so sequenceB must be odd; sequenceA is
   * then reset from the same snapshot as (sequenceB + 17) % 128.
   */
  public String getMerchantId() {
    int guard = 2 % 2;
    int value = sequenceB;
    int next = value + 81;
    sequenceA = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
    String id = this.merchantId;
    sequenceA = (value + 17) % 128;
    return id;
  }

  /**
   * Needs (sequenceA + 113) % 128 odd; taking the value modulo 128 keeps its parity, so any even
   * sequenceA passes.
   */
  public String getLocale() {
    int guard = 2 % 2;
    int mod = (sequenceA + 113) % 128;
    sequenceB = mod;
    if (mod % 2 == 0) {
      throw null;
    }
    String loc = this.locale;
    sequenceA = (mod + 69) % 128;
    return loc;
  }

  /**
   * True only when both keys are non-null and equal, so a config with a null key compares unequal
   * to every object, itself included; reading the other key through getKey() also steps the shared
   * counters.
   */
  @Override
  public boolean equals(Object obj) {
    int guard = 2 % 2;
    if (obj instanceof EnvironmentConfig) {
      sequenceA = (sequenceB + 43) % 128;
      EnvironmentConfig config = (EnvironmentConfig) obj;
      if (this.key != null && config.getKey() != null) {
        sequenceB = (sequenceA + 61) % 128;
        return this.key.equals(config.getKey());
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    int guard = 2 % 2;
    int value = sequenceB;
    sequenceA = (value + 1) % 128;
    // equals compares the key alone, so the hash is the key's alone.
    String key = this.key;
    int h0;
    if (key == null) {
      value += 91;
      sequenceA = value % 128;
      h0 = value % 2 != 0 ? 1 : 0;
    } else {
      h0 = key.hashCode();
    }
    // A key hashing to 3 gives (217 + 3) * 31 = 6820; large key hashes wrap around on int
    // overflow.
    int result = (217 + h0) * 31;
    sequenceB = (sequenceA + 41) % 128;
    return result;
  }

  /**
   * Assigns each parameter to the field of the same name, keeping nulls as given; token, the
   * Boolean flags, sbox and the credential fields are not parameters.
   */
  public EnvironmentConfig(String name,
      String version,
      String host,
      String key,
      String port,
      String region,
      String scheme,
      String endpoint,
      String appVersion,
      String buildNumber,
      String apiBaseUrl,
      String redirectUrl,
      String tokenUrl,
      String clientSecret,
      String authUrl,
      String cipherSuite,
      String proxyHost,
      String callbackScheme,
      String userAgent,
      String certificateAlias,
      String merchantId,
      String locale) {
    this.name = name;
    this.version = version;
    this.host = host;
    this.key = key;
    this.port = port;
    this.region = region;
    this.scheme = scheme;
    this.endpoint = endpoint;
    this.appVersion = appVersion;
    this.buildNumber = buildNumber;
    this.apiBaseUrl = apiBaseUrl;
    this.redirectUrl = redirectUrl;
    this.tokenUrl = tokenUrl;
    this.clientSecret = clientSecret;
    this.authUrl = authUrl;
    this.cipherSuite = cipherSuite;
    this.proxyHost = proxyHost;
    this.callbackScheme = callbackScheme;
    this.userAgent = userAgent;
    this.certificateAlias = certificateAlias;
    this.merchantId = merchantId;
    this.locale = locale;
  }

  // Builds a method name from the encoded byte table by successive subtraction.
  private static void decodeString(int base, byte length, int start, Object[] dest) {
    // Start value, source offset and output length come from the arguments: base 2, length 1 and
    // start 0 give value 175, offset 4 and a buffer of 4 bytes.
    byte[] source = encodedBytes;
    int value = base * 54 + 67;
    int offset = start * 4 + 4;
    int len = length * 3;
    byte[] chars = new byte[len + 1];
    int index;
    if (source == null) {
      int first = offset;
      index = 0;
      offset++;
      value = len + -first;
    } else {
      index = 0;
    }
    // Writes the current value and stops after index len, so len + 1 bytes are produced; otherwise
    // it subtracts the next source byte. The String(byte[], int) constructor widens each byte to a
    // char in 0..255 with a zero high byte.
    for (;;) {
      chars[index] = (byte) value;
      if (index == len) {
        dest[0] = new String(chars, 0);
        return;
      }
      index++;
      byte step = source[offset];
      offset++;
      value += -step;
    }
  }

  /**
   * Called first in the static block, so encodedBytes and encodedMarker are set before the
   * decoders can be reached.
   */
  static void initEncodedBytes() {
    encodedBytes = new byte[]{};
    encodedMarker = 228;
  }

  /**
   * Throws the given throwable unchanged; T is inferred as RuntimeException at call sites, so
   * checked exceptions escape without a throws clause, and the return type lets callers write
   * throw rethrow(e) so the compiler sees the branch end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
    throw (T) error;
  }

  static {
    initEncodedBytes();

    // Counters start at 0 and 1 when the class loads, which fixes the state the first accessor
    // calls step from.
    cursorA = 0;
    cursorB = 1;
    sequenceA = 0;
    sequenceB = 1;

    keyChars = new char[] {
        '\u5193', '\u5186'
    };
    keySeed = 1445548147;
    forwardDecode = true;
    reverseDecode = true;
  }

  /**
   * The credential getters return their fields directly and leave the counters untouched.
   */
  public String getTertiaryCredential() {
    return tertiaryCredential;
  }

  public String getQuinaryCredential() {
    return quinaryCredential;
  }

  public String getSenaryCredential() {
    return senaryCredential;
  }

  public String getNonaryCredential() {
    return nonaryCredential;
  }
}
