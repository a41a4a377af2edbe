/*
 * Holds one app session's mutable state in memory: the auth request and response objects, a
 * service name with prefix, suffix and token-separator strings, region and locale, a token with
 * its expiry, an appended log, the current flow and enrollment step, and a set of boolean flags.
 * Most accessors read or write one field, but first advance two static counters, opCount and
 * opIndex, which every instance shares and which are kept modulo 128. The parity of the
 * intermediate sum selects a branch, and on some parities that branch raises an exception after or
 * instead of the plain assignment. String constants come from decryptString, which transforms
 * characters through methods found by reflection and cached in ReflectionCache. isConnected and
 * hasCredentials combine the private checks hasRequestId and hasServiceName.
 */
package com.pelvinex.android.vdca.app.keystore;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.common.utils.AppConfiguration;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.model.EnrollmentStep;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;
import java.util.Locale;

public final class SessionSettings implements SessionStore, com.pelvinex.android.vdca.app.settings.FlowStarter {
  
  /**
   * Both are created empty by the constructor; hasRequestId calls getUserId on request directly,
   * so request must not be set to null.
   */
  private AuthResponse request;
  private AuthResponse response;
  
  /**
   * These four start as interned results of decryptString in the constructor; serviceName also
   * decides hasServiceName.
   */
  private String serviceName;
  private String defaultSuffix;
  private String defaultPrefix;
  private String tokenSeparator;
  
  private String region;
  private Locale locale;
  
  /**
   * expiry is a boxed Long, so it stays null until setExpiry is called.
   */
  private String token;
  private Long expiry;
  private String log;
  /**
   * These start as empty strings rather than null, so their getters return a non-null value until
   * saveSessionId replaces dfpSessionId.
   */
  private String dfpSessionId = "";
  private String cmai = "";
  private String additionalStepUpToken;
  
  /**
   * Set to FlowName.UNDEFINED by the constructor and replaced through setAccountType or start.
   */
  private FlowName accountType;
  private boolean active;
  private boolean ready;
  private boolean debug;
  private boolean visible;
  private boolean secure;
  private boolean loading;
  private boolean verified;
  
  private boolean locked;
  private boolean autoRefresh;
  private boolean initialized;
  
  private boolean connected;
  private boolean pending;
  private boolean cached;
  
  private ScreenName profile;
  
  private String environment;
  private EnrollmentStep state;	// enrollment state

  private AppConfiguration config;
  private boolean dirty;

  /**
   * Default Constructor
   */
  public SessionSettings() {
    // Each string is produced by passing a one-slot array that decryptString fills at index 0; the
    // result is then cast and interned.
    Object[] prefix = new Object[1];
    decryptString("", ViewConfiguration.getMaximumDrawingCacheSize() >> 24, prefix);
    this.defaultPrefix = ((String) prefix[0]).intern();
    Object[] name = new Object[1];
    decryptString("", Color.argb(0, 0, 0, 0), name);
    this.serviceName = ((String) name[0]).intern();
    Object[] suffix = new Object[1];
    decryptString("", ViewConfiguration.getKeyRepeatTimeout() >> 16, suffix);
    this.defaultSuffix = ((String) suffix[0]).intern();
    Object[] separator = new Object[1];
    decryptString("", ViewConfiguration.getDoubleTapTimeout() >> 16, separator);
    this.tokenSeparator = ((String) separator[0]).intern();
    // log gets a non-null start because appendLog extends it with +=, and concatenating onto null
    // would prefix the text "null".
    this.accountType = FlowName.UNDEFINED;
    this.log = "";

    request = new AuthResponse();
    response = new AuthResponse();

    active = false;
    ready = false;
    // visible and autoRefresh are the only flags the constructor sets true; every other boolean
    // field starts false.
    visible = true;
    cached = false;
    secure = false;
    initialized = false;
    autoRefresh = true;
    loading = false;
    connected = false;
    pending = false;
    
    state = EnrollmentStep.NEW;
    
    dirty = false;
  }

  @Override
  public AuthResponse getRequest() {
    int t = 2 % 2;
    AuthResponse header;
    int i = opCount + 5;
    opIndex = i % 128;
    int i2 = i % 2;
    header = request;
    opCount = (opIndex + 43) % 128;
    return header;
  }

  @Override
  public void setRequest(AuthResponse request) {
    int t = 2 % 2;
    int i = opCount + 81;
    opIndex = i % 128;
    // An odd sum stores the request and then throws a NullPointerException. With opCount 1 the sum
    // is 82, which is even, so the request is stored and the method returns normally.
    if (i % 2 != 0) {
      this.request = request;
      throw null;
    }
    this.request = request;
  }

  @Override
  public void setServiceName(String serviceName) {
    int t = 2 % 2;
    int i = opCount + 73;
    int i2 = i % 128;
    opIndex = i2;
    // There are two parity checks, and both throw after the name is stored. With opCount 1, i is
    // 74 (even, no throw) and opIndex becomes 74; the second sum is then 79 (odd), so the method
    // returns.
    if (i % 2 != 0) {
      this.serviceName = serviceName;
      ((Object) null).hashCode();
      throw null;
    }
    this.serviceName = serviceName;
    int i3 = i2 + 5;
    opCount = i3 % 128;
    if (i3 % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
  }

  @Override
  public String getServiceName() {
    int t = 2 % 2;
    int i = opIndex + 117;
    opCount = i % 128;
    // An even sum throws before the name is returned. With opIndex 0 the sum is 117, which is odd,
    // so the name is returned.
    if (i % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return serviceName;
  }

  @Override
  public void setAccountType(FlowName accountType) {
    int t = 2 % 2;
    int i = opIndex;
    int i2 = i + 99;
    opCount = i2 % 128;
    int i3 = i2 % 2;
    this.accountType = accountType;
    // opCount is first set from i + 99 and then overwritten from i + 1, so only the second value
    // remains.
    opCount = (i + 1) % 128;
  }

  /** Starting a flow makes it the session's current one (read back through getAccountType). */
  @Override
  public void start(FlowName flow) {
    setAccountType(flow);
  }

  @Override
  public FlowName getAccountType() {
    int t = 2 % 2;
    int i = opIndex;
    int i2 = i + 59;
    opCount = i2 % 128;
    int i3 = i2 % 2;
    FlowName flowName;
    flowName = accountType;
    opCount = (i + 5) % 128;
    return flowName;
  }

  @Override
  public String getLog() {
    String str;
    int t = 2 % 2;
    int i = opIndex + 9;
    int i2 = i % 128;
    opCount = i2;
    // This throws when opIndex + 9 is even, and again when the second sum is odd. With opIndex 0
    // the first sum is 9, which is odd, and the second is 9 + 119 = 128, which is even, so the log
    // is returned and opIndex wraps to 0.
    if (i % 2 == 0) {
      throw null;
    }
    str = log;
    int i3 = i2 + 119;
    opIndex = i3 % 128;
    if (i3 % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return str;
  }

  @Override
  public void appendLog(String logEntry) {
    int t = 2 % 2;
    int i = opCount + 97;
    opIndex = i % 128;
    int i2 = i % 2;
    // A null entry leaves the log untouched; otherwise every match of the decoded pattern is
    // removed before the entry is appended with the decoded separator.
    if (logEntry != null) {
      Object[] pattern = new Object[1];
      decryptString("", ViewConfiguration.getWindowTouchSlop() >> 8, pattern);
      // replaceAll treats the pattern as a regular expression, so its syntax rules apply to the
      // decoded text.
      logEntry = logEntry.replaceAll(((String) pattern[0]).intern(), "");
      Object[] separator = new Object[1];
      decryptString("", ViewConfiguration.getPressedStateDuration() >> 16, separator);
      // Nothing in this class shortens log, so each append builds a longer string for the rest of
      // the session.
      this.log += logEntry + ((String) separator[0]).intern();
    }
    opIndex = (opCount + 69) % 128;
  }

  @Override
  public String getDefaultSuffix() {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 63;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    String str;
    str = defaultSuffix;
    opCount = (opIndex + 59) % 128;
    return str;
  }

  @Override
  public void setDefaultSuffix(String defaultSuffix) {
    int t = 2 % 2;
    int i = opCount + 81;
    int i2 = i % 128;
    opIndex = i2;
    if (i % 2 != 0) {
      this.defaultSuffix = defaultSuffix;
      throw null;
    }
    this.defaultSuffix = defaultSuffix;
    int i3 = i2 + 91;
    opCount = i3 % 128;
    // After the suffix is stored, an even second sum raises an ArithmeticException from the
    // division by zero. With opCount 1 the sums are 82 and then 173, so the method returns
    // normally.
    if (i3 % 2 == 0) {
      int i4 = 4 / 0;
    }
  }

  @Override
  public void setTokenSeparator(String tokenSeparator) {
    int t = 2 % 2;
    int i = opIndex;
    int i2 = i + 39;
    opCount = i2 % 128;
    int i3 = i2 % 2;
    this.tokenSeparator = tokenSeparator;
    opCount = (i + 81) % 128;
  }

  @Override
  public String getTokenSeparator() {
    int t = 2 % 2;
    int i = opCount + 87;
    int i2 = i % 128;
    opIndex = i2;
    int i3 = i % 2;
    String str;
    str = tokenSeparator;
    // Both checks divide by zero on their parity. With opCount 1, i is 88 (even) and the second
    // sum is 205 (odd), so the separator is returned.
    if (i3 != 0) {
      int i4 = 89 / 0;
    }
    int i5 = i2 + 117;
    opCount = i5 % 128;
    if (i5 % 2 == 0) {
      int i6 = 28 / 0;
    }
    return str;
  }

  @Override
  public boolean isActive() {
    boolean z;
    int t = 2 % 2;
    int i = opIndex + 103;
    opCount = i % 128;    
    int i2 = i % 2;
    z = active;
    opIndex = (i + 107) % 128;
    return z;
  }

  @Override
  public void setActive(boolean active) {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 19;
    opIndex = i2 % 128;
    // Both checks throw on an odd sum. With opCount 1 the sums are 20 and 56, so the flag is
    // stored without an exception.
    if (i2 % 2 != 0) {
      this.active = active;
      throw null;
    }
    this.active = active;
    int i3 = i + 55;
    opIndex = i3 % 128;
    if (i3 % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
  }

  @Override
  public boolean isReady() {
    boolean z;
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 81;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    z = ready;
    opIndex = (i + 9) % 128;
    // The throw comes only after opIndex is updated, so the counter changes even on the throwing
    // path.
    if (i3 != 0) {
      throw null;
    }
    return z;
  }

  @Override
  public void setReady(boolean ready) {
    int t = 2 % 2;
    int i = opIndex + 23;
    int i2 = i % 128;
    opCount = i2;
    // Both branches store the flag; only the even one goes on to divide by zero.
    if (i % 2 == 0) {
      this.ready = ready;
      int i3 = 64 / 0;
    } else {
      this.ready = ready;
    }
    opIndex = (i2 + 41) % 128;
  }

  @Override
  public boolean isConnected() {
    // Returns true only when an identity check passes and the connected flag is set. A usable
    // request user id is tried first, and hasServiceName runs only when that check fails; each
    // helper also moves the counters.
    int t = 2 % 2;
    int i = opCount + 83;
    opIndex = i % 128;
    if (i % 2 != 0) {
      hasRequestId();
      throw null;
    }
    if (!hasRequestId()) {
      int i2 = opIndex + 97;
      opCount = i2 % 128;
      if (i2 % 2 == 0) {
        boolean hasServiceName = hasServiceName();
        int i3 = 84 / 0;
        if (!hasServiceName) {
          return false;
        }
      } else if (!hasServiceName()) {
        return false;
      }
    }
    // Passing the identity check is not enough: setConnected(true) must also have been called.
    if (connected) {
      int i4 = opIndex;
      opCount = (i4 + 1) % 128;
      opCount = (i4 + 71) % 128;
      return true;
    }
    return false;
  }

  @Override
  public boolean hasCredentials() {
    int t = 2 % 2;
    int i = opIndex + 21;
    opCount = i % 128;
    int i2 = i % 2;
    if (!hasRequestId()) {
      boolean hasServiceName = hasServiceName();
      if (!hasServiceName) {
        return false;
      }
    }
    int i3 = opCount;
    opIndex = (i3 + 61) % 128;
    return true;
  }

  /**
   * A user id counts only when it is non-empty and differs, ignoring case, from the decoded
   * string.
   */
  private boolean hasRequestId() {
    int t = 2 % 2;
    int i = opIndex + 117;
    opCount = i % 128;
    if (i % 2 == 0) {
      TextUtils.isEmpty(request.getUserId());
      ((Object) null).hashCode();
      throw null;
    }
    if (!TextUtils.isEmpty(request.getUserId())) {
      Object[] empty = new Object[1];
      decryptString("", TextUtils.lastIndexOf("", '0') + 1, empty);
      if (!((String) empty[0]).intern().equalsIgnoreCase(request.getUserId())) {
        opCount = (opIndex + 27) % 128;
        return true;
      }
    }
    return false;
  }

  private boolean hasServiceName() {
    int t = 2 % 2;
    int i = opIndex + 35;
    opCount = i % 128;
    int i2 = i % 2;
    // TextUtils.isEmpty treats null as empty, so a null service name fails the check without an
    // exception.
    if (!TextUtils.isEmpty(serviceName)) {
      Object[] empty = new Object[1];
      decryptString("", ExpandableListView.getPackedPositionType(0L), empty);
      if (!((String) empty[0]).intern().equalsIgnoreCase(serviceName)) {
        opIndex = (opCount + 29) % 128;
        return true;
      }
    }
    int i3 = opCount + 107;
    opIndex = i3 % 128;
    // This is reached when the check fails; an odd sum divides by zero instead of returning false.
    if (i3 % 2 != 0) {
      int i4 = 64 / 0;
    }
    return false;
  }

  @Override
  public boolean isVisible() {
    int t = 2 % 2;
    int i = opIndex + 77;
    opCount = i % 128;
    // An even sum throws; with opIndex 0 the sum is 77, so the flag is returned.
    if (i % 2 == 0) {
      throw null;
    }
    return visible;
  }

  @Override
  public void setVisible(boolean visible) {
    int t = 2 % 2;
    int i = opCount + 17;
    opIndex = i % 128;
    int i2 = i % 2;
    this.visible = visible;
    opCount = (opIndex + 65) % 128;
  }

  @Override
  public boolean isSecure() {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 105;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    boolean z;
    z = this.secure;
    // The flag is read before either check, but a throw on either parity discards it.
    if (i3 != 0) {
      int i4 = 7 / 0;
    }
    opIndex = (i + 29) % 128;
    int i5 = opIndex;
    if (i5 % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return z;
  }

  @Override
  public void setSecure(boolean secure) {
    int t = 2 % 2;
    int i = opCount + 61;
    opIndex = i % 128;
    if (i % 2 != 0) {
      this.secure = secure;
      throw null;
    }
    this.secure = secure;
  }

  @Override
  public boolean isLocked() {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 27;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    boolean z;
    z = locked;
    opIndex = (i + 35) % 128;
    return z;
  }

  @Override
  public void setLocked(boolean locked) {
    int t = 2 % 2;
    int i = opCount + 31;
    opIndex = i % 128;
    // Both branches store the flag; the odd branch then divides by zero.
    if (i % 2 != 0) {
      this.locked = locked;
      int i2 = 44 / 0;
    } else {
      this.locked = locked;
    }
  }

  @Override
  public boolean isAutoRefresh() {
    boolean z;
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 17;
    opIndex = i2 % 128;
    if (i2 % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    z = autoRefresh;
    int i3 = i + 61;
    opIndex = i3 % 128;
    if (i3 % 2 != 0) {
      throw null;
    }
    return z;
  }

  @Override
  public void setAutoRefresh(boolean autoRefresh) {
    int t = 2 % 2;
    int i = opIndex + 59;
    opCount = i % 128;
    if (i % 2 == 0) {
      this.autoRefresh = autoRefresh;
      ((Object) null).hashCode();
      throw null;
    }
    this.autoRefresh = autoRefresh;
  }

  @Override
  public Locale getLocale() {
    Locale locale;
    int t = 2 % 2;
    locale = this.locale;
    // An unset locale is not cached: each call asks LocaleUtils.getResolvedLocale() again, so
    // calling setLocale(null) brings back this fallback.
    if (locale == null) {
      opIndex = (opCount + 117) % 128;
      return LocaleUtils.getResolvedLocale();
    }
    opIndex = (opCount + 87) % 128;
    return locale;
  }

  @Override
  public void setLocale(Locale locale) {
    int t = 2 % 2;
    int i = opIndex + 121;
    opCount = i % 128;
    int i2 = i % 2;
    this.locale = locale;
    int i3 = opCount + 61;
    opIndex = i3 % 128;
    if (i3 % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
  }

  @Override
  public String getRegion() {
    int t = 2 % 2;
    String str;
    int i = opIndex;
    int i2 = i + 51;
    opCount = i2 % 128;
    int i3 = i2 % 2;
    // region stays null until setRegion is called, because the constructor does not set it.
    str = region;
    if (i3 == 0) {
      int i4 = 48 / 0;
    }
    int i5 = i + 25;
    opCount = i5 % 128;
    if (i5 % 2 == 0) {
      throw null;
    }
    return str;
  }

  @Override
  public void setRegion(String region) {
    int t = 2 % 2;
    int i = opIndex;
    int i2 = i + 11;
    opCount = i2 % 128;
    int i3 = i2 % 2;
    this.region = region;
    opCount = (i + 91) % 128;
  }

  @Override
  public void setConnected(boolean connected) {
    int t = 2 % 2;
    int i = opIndex + 93;
    opCount = i % 128;
    if (i % 2 == 0) {
      this.connected = connected;
      ((Object) null).hashCode();
      throw null;
    }
    // Stores the flag that isConnected requires in addition to the identity checks.
    this.connected = connected;
  }

  @Override
  public boolean isPending() {
    int t = 2 % 2;
    int i = opCount + 113;
    int i2 = i % 128;
    opIndex = i2;
    int i3 = i % 2;
    boolean z;
    // With opCount 1 the sum is 114, which is even, so pending is returned and opCount becomes 85;
    // an odd sum throws after opCount is updated.
    z = pending;
    opCount = (i2 + 99) % 128;
    if (i3 != 0) {
      throw null;
    }
    return z;
  }

  @Override
  public void setPending(boolean pending) {
    int t = 2 % 2;
    int i = opCount + 51;
    int i2 = i % 128;
    opIndex = i2;
    if (i % 2 != 0) {
      this.pending = pending;
      throw null;
    }
    this.pending = pending;
    opCount = (i2 + 41) % 128;
  }

  @Override
  public EnrollmentStep getState() {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 41;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    EnrollmentStep enrollmentStep;
    // This is EnrollmentStep.NEW until setState is called.
    enrollmentStep = state;
    opIndex = (i + 55) % 128;
    return enrollmentStep;
  }

  @Override
  public void setState(EnrollmentStep state) {
    int t = 2 % 2;
    int i = opIndex;
    int i2 = i + 11;
    opCount = i2 % 128;
    if (i2 % 2 == 0) {
      this.state = state;
      throw null;
    }
    this.state = state;
    opCount = (i + 31) % 128;
  }

  @Override
  public boolean isDebug() {
    boolean z;
    int t = 2 % 2;
    int i = opCount + 51;
    int i2 = i % 128;
    opIndex = i2;
    int i3 = i % 2;
    z = debug;
    if (i3 != 0) {
      int i4 = 68 / 0;
    }
    int i5 = i2 + 9;
    opCount = i5 % 128;
    if (i5 % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return z;
  }

  @Override
  public void setDebug(boolean debug) {
    int t = 2 % 2;
    int i = opCount + 21;
    int i2 = i % 128;
    opIndex = i2;
    if (i % 2 != 0) {
      this.debug = debug;
      throw null;
    }
    // debug is never set by the constructor, so it starts false from default field initialization.
    this.debug = debug;
    opCount = (i2 + 67) % 128;
  }

  @Override
  public ScreenName getProfile() {
    int t = 2 % 2;
    int i = opIndex + 39;
    opCount = i % 128;
    if (i % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
    // profile stays null until setProfile is called.
    return profile;
  }

  @Override
  public void setProfile(ScreenName profile) {
    int t = 2 % 2;
    int i = opCount + 75;
    int i2 = i % 128;
    opIndex = i2;
    if (i % 2 != 0) {
      this.profile = profile;
      throw null;
    }
    this.profile = profile;
    opCount = (i2 + 59) % 128;
  }

  @Override
  public AppConfiguration getConfig() {
    int t = 2 % 2;
    int i = opIndex + 31;
    int i2 = i % 128;
    opCount = i2;
    int i3 = i % 2;
    AppConfiguration config;
    // config stays null until setConfig is called.
    config = this.config;
    int i4 = i2 + 75;
    opIndex = i4 % 128;    
    if (i4 % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return config;
  }

  @Override
  public void setConfig(AppConfiguration config) {
    int t = 2 % 2;
    int i = opCount + 53;
    int i2 = i % 128;
    opIndex = i2;
    int i3 = i % 2;
    this.config = config;
    opCount = (i2 + 103) % 128;
  }

  @Override
  public String getToken() {
    int t = 2 % 2;
    int i = opIndex + 53;
    opCount = i % 128;
    int i2 = i % 2;
    String str;
    str = this.token;
    // An even sum divides by zero; with opIndex 0 the sum is 53, so the token is returned.
    if (i2 == 0) {
      int i4 = 95 / 0;
    }
    return str;
  }

  @Override
  public void setToken(String token) {
    int t = 2 % 2;
    int i2 = opIndex;
    int i3 = i2 + 57;
    opCount = i3 % 128;
    if (i3 % 2 == 0) {
      this.token = token;
      throw null;
    }
    this.token = token;
    opCount = (i2 + 105) % 128;
  }

  @Override
  public Long getExpiry() {
    int t = 2 % 2;
    Long l;
    // Null means no expiry has been set, and unboxing it to long would throw a
    // NullPointerException.
    l = this.expiry;
    int i = opIndex;
    int i2 = i + 115;
    opCount = i2 % 128;
    int i3 = i2 % 2;
    opCount = (i + 25) % 128;
    if (i3 == 0) {
      int i5 = 8 / 0;
    }
    return l;
  }

  @Override
  public void setExpiry(Long expiry) {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 81;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    this.expiry = expiry;
    opIndex = (i + 15) % 128;
  }

  @Override
  public String getEnvironment() {
    int t = 2 % 2;
    int i = opCount + 57;
    opIndex = i % 128;
    int i2 = i % 2;
    String str;
    // environment stays null until setEnvironment is called.
    str = this.environment;
    int i3 = opIndex + 87;
    opCount = i3 % 128;
    if (i3 % 2 == 0) {
      throw null;
    }
    return str;
  }

  @Override
  public void setEnvironment(String environment) {
    int t = 2 % 2;
    int i = opIndex;
    int i2 = i + 29;
    opCount = i2 % 128;
    int i3 = i2 % 2;
    this.environment = environment;
    int i4 = i + 51;
    opCount = i4 % 128;
    if (i4 % 2 == 0) {
      int i5 = 71 / 0;
    }
  }

  @Override
  public boolean isLoading() {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 65;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    boolean z;
    z = loading;
    int i4 = i + 69;
    opIndex = i4 % 128;    
    if (i4 % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return z;
  }

  @Override
  public void setLoading(boolean loading) {
    int t = 2 % 2;
    int i = opIndex + 45;
    opCount = i % 128;
    int i2 = i % 2;
    this.loading = loading;
    opIndex = (opCount + 95) % 128;
  }

  @Override
  public void setVerified(boolean verified) {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 63;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    // verified starts false because the constructor leaves it at its default.
    this.verified = verified;
    opIndex = (i + 69) % 128;
  }

  @Override
  public boolean isVerified() {
    int t = 2 % 2;
    int i = opCount;
    int i2 = i + 59;
    opIndex = i2 % 128;
    int i3 = i2 % 2;
    boolean z;
    z = this.verified;
    opIndex = (i + 109) % 128;
    return z;
  }

  /**
   * This byte table is read by buildMethodName and assigned by init_constants during static
   * initialization.
   */
  private static byte[] nameTable;
  private static int nameSeed;

  // Decodes an obfuscated string; each character is transformed by a method resolved through reflection.
  private static void decryptString(String encoded, int offset, Object[] result) {
    // An empty encoded string returns at once with an empty result, before any permutation or
    // reflective lookup.
    if ("".equals(encoded)) { result[0] = ""; return; }
    try {
      int t = 2 % 2;
      int i = notifyman + 5;
      invCaller = i % 128;
      int i2 = i % 2;
      char[] ac = encoded != null ? encoded.toCharArray() : null;
      CharPermuter cp = new CharPermuter();
      // The characters are first permuted with a key derived from seed and the caller's offset.
      // The first four permuted characters then act as a repeating key for the rest and are
      // dropped from the result.
      char[] decoded = CharPermuter.permute(seed ^ 0x5cfb41d05d94ffa8L, ac, offset);
      cp.offset = 4;
      int i3 = notifyman + 119;
      invCaller = i3 % 128;
      if (i3 % 2 == 0) {
        int i4 = 4 % 3;
      }
      // The loop body never increments cp.offset itself; the reflected advance method has to move
      // it forward for the loop to end.
      while (cp.offset < decoded.length) {
        int i5 = invCaller + 121;
        notifyman = i5 % 128;
        int i6 = i5 % 2;
        cp.payloadIndex = cp.offset - 4;
        int index = cp.offset;
        // Each payload character is XORed with one of the four leading characters, picked by
        // offset modulo 4, and passed as a long to the transform together with its payload
        // position and the seed.
        long value = decoded[cp.offset] ^ decoded[cp.offset % 4];
        long position = cp.payloadIndex;
        long key = seed;
        Throwable error;
        failed: {
          char decodedChar;
          try {
            Object[] args = new Object[3];
            args[2] = key;
            args[1] = position;
            args[0] = value;
            // The transform Method is looked up once and cached under a fixed integer key, so
            // later calls skip the class loading and name building.
            Object transform = ReflectionCache.methods.get(-1580678376);
            if (transform == null) {
              int classId = ImageFormat.getBitsPerPixel(0) + 797;
              long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
              Class<?> targetClass = (Class<?>) ReflectionCache.loadClass(classId,
                  34 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                  (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 13332));
              byte start = (byte) 0;
              byte lengthFactor = start;
              Object[] name = new Object[1];
              buildMethodName(start, lengthFactor, (byte) (lengthFactor + 1), name);
              transform = targetClass.getMethod((String) name[0], long.class, long.class, long.class);
              ReflectionCache.methods.put(-1580678376, transform);
            }
            // Invoking with a null receiver requires the method to be static; the boxed Character
            // result is unboxed into the array slot.
            decodedChar = (Character) ((Method) transform).invoke(null, args);
          } catch (Throwable e) {
            error = e;
            // The labeled break jumps to the shared error handling below, skipping the store and
            // the advance step.
            break failed;
          }
          decoded[index] = decodedChar;
          try {
            Object[] args = new Object[2];
            args[1] = cp;
            args[0] = cp;
            Object advance = ReflectionCache.methods.get(-158238883);
            if (advance == null) {
              Class<?> targetClass = (Class<?>) ReflectionCache.loadClass(View.resolveSizeAndState(0, 0, 0) + 1784,
                  36 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                  (char) (ViewConfiguration.getTapTimeout() >> 16));
              byte start = (byte) 0;
              byte lengthFactor = start;
              Object[] name = new Object[1];
              buildMethodName(start, lengthFactor, lengthFactor, name);
              advance = targetClass.getMethod((String) name[0], Object.class, Object.class);
              ReflectionCache.methods.put(-158238883, advance);
            }
            ((Method) advance).invoke(null, args);
            // A successful pass continues here, so the code after the labeled block runs only when
            // one of the two reflective calls failed.
            continue;
          } catch (Throwable e) {
            error = e;
          }
        }
        // Method.invoke wraps an exception thrown by the target in InvocationTargetException, so
        // the underlying cause is rethrown when one is present.
        Throwable cause = error.getCause();
        if (cause != null) {
          throw cause;
        }
        throw error;
      }
      // The four key characters are skipped, so a decoded array of length n gives a result of n -
      // 4 characters.
      result[0] = new String(decoded, 4, decoded.length - 4);
    } catch (Throwable thrown) {
      // Any failure, checked or not, is passed on unchanged through rethrow, so decryptString
      // needs no throws clause.
      throw rethrow(thrown);
    }
  }

  // Builds a reflected method name from the byte table.
  private static void buildMethodName(byte start, byte lengthFactor, short base, Object[] out) {
    // Both calls pass lengthFactor 0, which gives a one-slot array with last at 0. The loop writes
    // base + 115 as that single byte and returns on its first pass without reading the table.
    // lengthFactor must not be positive, because 1 - 4 * lengthFactor sizes the array.
    int tableIndex = 3 - start * 2;
    int length = lengthFactor * 4;
    int value = base + 115;
    byte[] table = nameTable;
    byte[] chars = new byte[1 - length];
    int last = 0 - length;
    int pos = -1;
    if (table == null) {
      value = last + value;
    }
    while (true) {
      pos++;
      chars[pos] = (byte) value;
      if (pos == last) {
        // This String constructor places each byte in the low eight bits of a char, with the given
        // zero as the high byte.
        out[0] = new String(chars, 0);
        return;
      }
      tableIndex++;
      value += table[tableIndex];
    }
  }

  private static void init_constants()
  {
    nameTable = new byte[] {};
    nameSeed = 44;
  }

  /**
   * The unchecked generic cast lets a checked Throwable leave a method that does not declare it.
   * The method never returns normally, and its RuntimeException return type lets callers end a
   * path with throw rethrow(x).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * These counters are shared by all instances: invCaller and notifyman change only inside
   * decryptString, while opCount and opIndex are changed by the accessors. They are plain ints, so
   * concurrent calls interleave their updates.
   */
  private static int invCaller = 0;
  private static int notifyman = 0;
  private static int opCount = 1;
  private static int opIndex = 0;
  private static long seed;

  static 
  {
    // init_constants runs first, so nameTable is assigned before any decryptString call. The
    // counters are then set again (invCaller to 1 rather than its declared 0), and seed, which has
    // no initializer, gets its value here.
    init_constants();
    invCaller = 1;
    notifyman = 0;
    opIndex = 0;
    opCount = 1;
    seed = -2049517792746019550L;
  }

  @Override
  public void saveSessionId(String sessionId) {
    // Stores the value exactly as given, null included, replacing the empty-string default.
    this.dfpSessionId = sessionId;
  }

  @Override
  public String getDfpSessionId() {
    return dfpSessionId;
  }

  @Override
  public String getCmai() {
    return cmai;
  }

  @Override
  public String getAdditionalStepUpToken() {
    return additionalStepUpToken;
  }
}
