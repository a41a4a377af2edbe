/*
 * Holds the app's configuration as a Serializable bean: getters and setters for flags, names,
 * URLs, currency, and locale, locator and feature data. Some list getters create an empty list on
 * first read instead of returning null. Linked apps from both add methods go through
 * putLinkedApps, which skips null entries and iOS apps, into two insertion-ordered maps keyed by
 * app key; getAllLinkedApps returns the primary group sorted, then the secondary group sorted.
 * getSupportedLocales fills its list once, from a string read through SecureStore or else from the
 * device's default locale. Two static blocks set the byte table and key fields read by the private
 * decode helpers, which reach their mixing steps through reflective methods cached in
 * ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.cache;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.collection.SimpleArrayMap;

import com.pelvinex.android.common.rest.model.applicationlaunch.AppDetailApplication;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale;
import com.pelvinex.android.common.rest.model.applinking.LinkedAppDetail;
import com.pelvinex.android.common.rest.model.applinking.LinkedAppDetailComparator;
import com.pelvinex.android.common.rest.model.configurations.AppLinks;
import com.pelvinex.android.common.rest.model.locator.LocationHolder;
import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.rest.model.locator.LocationType;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.app.vbaagent.R;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Application's configuration parameters.
 */
public class AppConfig implements Serializable {

  /**
   * Log tag passed to every ConsoleLogger call in this class.
   */
  private static final String TAG = "";

  private String versionName;

  private boolean enabled;
  private boolean active;
  private boolean ready;
  private boolean addressEditLocked;

  private long timestamp;

  private String subtitle;
  private String appName;
  private String displayName;
  private String countryCode;
  private String appUrl;

  /**
   * Starts empty and is replaced only by a non-empty map, so callers never see it go back to empty
   * through the setter.
   */
  private SimpleArrayMap<String, AppDetailApplication> appLaunchDetails = new SimpleArrayMap<>();
  private SimpleArrayMap<String, List<String>> localeMap = new SimpleArrayMap<>();
  /**
   * Has no setter; callers change the set returned by getIdentifiers, which is this field itself.
   */
  private Set<String> identifiers = new HashSet<>();
  /**
   * A later app with the same key replaces the stored value but keeps the key's original position
   * in iteration order.
   */
  private LinkedHashMap<String, LinkedAppDetail> primaryLinkedApps = new LinkedHashMap<>();
  private LinkedHashMap<String, LinkedAppDetail> secondaryLinkedApps = new LinkedHashMap<>();
  /**
   * Non-null from construction; it becomes null only if setAppLinks is given null.
   */
  private AppLinks appLinks = new AppLinks();

  /**
   * Null until setSupportedLocales or the first getSupportedLocales call; getSelectedLocale and
   * getLocaleNames read it without triggering that lazy fill.
   */
  private List<SupportedLocale> supportedLocales;
  private List<LocationSummary> locatorGroups;
  private List<LocationHolder> locators;
  private List<String> localeNames;
  private List<LocationType> locationTypes;
  private SupportedLocale currentLocale;
  private String currencyCode;

  private SimpleArrayMap<String, ApplicationFeature> featureMap;

  /** Whether phone numbers are left out of the delivery contacts. */
  private boolean flagSet;
  private boolean mcpsDcaWallet;
  private boolean customFundingUrl;

  public AppConfig() {
  }

  /** The app's enabled features by code; null while no feature list has been stored. */
  public SimpleArrayMap<String, ApplicationFeature> getFeatureMap() {
    return featureMap;
  }

  public void setFeatureMap(final SimpleArrayMap<String, ApplicationFeature> featureMap) {
    this.featureMap = featureMap;
  }

  public AppLinks getAppLinks() {
    return appLinks;
  }

  public void setAppLinks(final AppLinks appLinks) {
    this.appLinks = appLinks;
  }

  public SupportedLocale getCurrentLocale() {
    return currentLocale;
  }

  public void setCurrentLocale(SupportedLocale currentLocale) {
    this.currentLocale = currentLocale;
  }

  public List<LocationType> getLocationTypes() {
    // The empty list built for a null field is not stored, so items added to it are lost;
    // getLocatorGroups and getLocators store theirs instead.
    return locationTypes == null ? new ArrayList<LocationType>() : locationTypes;
  }

  public void setLocationTypes(List<LocationType> locationTypes) {
    this.locationTypes = locationTypes;
  }

  public SimpleArrayMap<String, AppDetailApplication> getApplicationLaunchDetails() {
    return appLaunchDetails;
  }

  public void setApplicationLaunchDetails(final SimpleArrayMap<String, AppDetailApplication> applicationLaunchDetails) {
    // An empty map keeps the current details, and a null argument throws NullPointerException from
    // isEmpty.
    if (!applicationLaunchDetails.isEmpty()) {
      this.appLaunchDetails = applicationLaunchDetails;
    }
  }

  public List<LocationSummary> getLocatorGroups() {
    if (locatorGroups == null) {
      // Stored so that callers can add groups to the returned list and have them kept.
      locatorGroups = new ArrayList<>();
    }
    return locatorGroups;
  }

  public void setLocatorGroups(final List<LocationSummary> locatorGroups) {
    this.locatorGroups = locatorGroups;
  }

  public List<LocationHolder> getLocators() {
    if (locators == null) {
      locators = new ArrayList<>();
    }
    return locators;
  }

  public void setLocators(final List<LocationHolder> locators) {
    this.locators = locators;
  }


  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(final long timestamp) {
    this.timestamp = timestamp;
  }

  public boolean isFlagSet() {
    return flagSet;
  }

  /** Whether the app's configuration has the MCPS DCA wallet (its accounts are not listed in the navigation drawer). */
  public boolean hasMcpsDcaWallet() {
    return mcpsDcaWallet;
  }

  /** Whether adding a funding card opens the card's own consumer site (when it has one) instead of the app's. */
  public boolean useCustomFundingUrl() {
    return customFundingUrl;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  public void setSupportedLocales(final List<SupportedLocale> supportedLocaleList) {
    supportedLocales = supportedLocaleList;
  }

  /**
   * Checks whether the current build variant uses a background image.
   *
   * @param context The application context.
   * @return True if the build variant uses a background image. Else, false.
   */
  public static boolean hasBackgroundImage(Context context) {
    // A null context yields false instead of throwing; otherwise the variant's
    // R.bool.background_image resource decides.
    return context != null && context.getResources().getBoolean(R.bool.background_image);
  }

  /**
   * Checks whether a background image should be used. If true, return that resource instead.
   *
   * @param context The application context.
   * @return The resource ID of the background image drawable, or of the primary color.
   */
  public static int getBackgroundResource(Context context) {
    // The result is a drawable ID in one case and a color ID in the other, so callers must load it
    // in a way that accepts either type.
    return hasBackgroundImage(context) ? R.drawable.img_issuer_background : R.color.primary_color;
  }

  public void addPrimaryLinkedApps(final List<LinkedAppDetail> apps) {
    putLinkedApps(primaryLinkedApps, apps);
  }

  public void addSecondaryLinkedApps(final ArrayList<LinkedAppDetail> secondaryLinkedApps) {
    putLinkedApps(this.secondaryLinkedApps, secondaryLinkedApps);
  }

  /**
   * The map parameter shadows the field of the same name; it receives either primaryLinkedApps or
   * secondaryLinkedApps from the two add methods.
   */
  private void putLinkedApps(final LinkedHashMap<String, LinkedAppDetail> primaryLinkedApps, final List<LinkedAppDetail> apps) {
    // A list that DeviceInfoHelper.isNonEmptyCollection rejects leaves the map unchanged.
    if (!DeviceInfoHelper.isNonEmptyCollection(apps)) {
      return;
    }
    if (primaryLinkedApps == null) {
      return;
    }
    for (LinkedAppDetail app : apps) {
      if (app == null) {
        continue;
      }
      final LinkedAppDetail.Platform appType = app.getPlatform();
      Object[] decoded = new Object[1];
      // decryptWithKeys writes a string into decoded[0], which is logged with the platform name
      // for every non-null app, including those skipped just below.
      decryptWithKeys("", 793753253 - View.getDefaultSize(0, 0), "\0\0\0\0",
          (char) (Gravity.getAbsoluteGravity(0, 0) + 44137), "", decoded);
      ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern() + appType.name());
      // Only apps whose platform is not IOS are stored, keyed by getKey(), so an app with the same
      // key as an earlier one replaces it.
      if (appType != LinkedAppDetail.Platform.IOS) {
        primaryLinkedApps.put(app.getKey(), app);
      }
    }
  }

  /**
   * Each group is sorted on its own, so every primary app comes before every secondary app
   * whatever the comparator says; a key present in both maps appears twice.
   */
  public ArrayList<LinkedAppDetail> getAllLinkedApps() {
    ArrayList<LinkedAppDetail> apps = new ArrayList<>();
    if (DeviceInfoHelper.isNonEmptyMap(this.primaryLinkedApps)) {
      apps.addAll(sortLinkedApps(primaryLinkedApps));
    }
    if (DeviceInfoHelper.isNonEmptyMap(this.secondaryLinkedApps)) {
      apps.addAll(sortLinkedApps(secondaryLinkedApps));
    }
    return apps;
  }

  private ArrayList<LinkedAppDetail> sortLinkedApps(final LinkedHashMap<String, LinkedAppDetail> apps) {
    // Copies the values so sorting reorders only the new list, not the map.
    final ArrayList<LinkedAppDetail> retr = new ArrayList<>(apps.values());
    try {
      // If the comparator throws ClassCastException, the failure is logged and the list is
      // returned in whatever order it then holds.
      Collections.sort(retr, new LinkedAppDetailComparator());
    } catch (ClassCastException cce) {
      ConsoleLogger.logWarning(TAG, ConsoleLogger.stackTraceOf(cce));
    }
    return retr;
  }

  public String getVersionName() {
    return versionName;
  }

  public void setVersionName(final String versionName) {
    this.versionName = versionName;
  }

  public List<SupportedLocale> getSupportedLocales() {
    // Runs only while the list is null; after that the same list is returned until
    // setSupportedLocales replaces it.
    if (supportedLocales == null) {
      supportedLocales = new ArrayList<>();
      String encodedLocale = SecureStore.readString();

      // A null, empty or whitespace-only stored string falls through to the device default locale.
      if (encodedLocale != null && !encodedLocale.trim().isEmpty()) {
        Object[] decoded = new Object[1];
        decryptWithKeys("", -223229849 - (android.os.Process.myTid() >> 22), "\0\0\0\0",
            (char) (44832 - Color.blue(0)), "", decoded);
        ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
        // The stored string becomes the only entry of the list.
        final SupportedLocale decodedLocale = new SupportedLocale(encodedLocale);
        supportedLocales.add(decodedLocale);
      } else {
        int offset = -1054641190 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] decoded = new Object[1];
        decryptWithKeys("", offset, "\0\0\0\0",
            (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1), "", decoded);
        ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
        // Locale.toString() gives language and country joined by an underscore, such as "en_US"
        // for US English, and that becomes the single entry.
        final SupportedLocale locale = new SupportedLocale(Locale.getDefault().toString());
        supportedLocales.add(locale);
      }
    }
    return supportedLocales;
  }

  /**
   * Returns the first locale whose isDefaultLocale() is true, or null when the list was never
   * built or no entry is flagged.
   */
  public SupportedLocale getSelectedLocale() {
    if (supportedLocales != null) {
      for (SupportedLocale locale : supportedLocales) {
        if (locale.isDefaultLocale()) {
          return locale;
        }
      }
    }
    return null;
  }

  public List<String> getLocaleNames() {
    // Rebuilt on every call, so the field only holds the result of the latest call.
    localeNames = new ArrayList<>();
    if (supportedLocales == null) {
      Object[] decoded = new Object[1];
      // With no locale list, the names list gets one entry, the string decryptText produces.
      decryptText("", 5 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), decoded);
      localeNames.add(((String) decoded[0]).intern());
    } else {
      // Copies each locale's string in list order; a list built by getSupportedLocales therefore
      // gives exactly one name.
      for (SupportedLocale l : supportedLocales) {
        localeNames.add(l.getLocale());
      }
    }
    return localeNames;
  }

  public boolean isReady() {
    return ready;
  }

  public void setReady(final boolean ready) {
    this.ready = ready;
  }

  /** Whether the issuer keeps a card's billing address from being edited (the edit-card screen then locks its inputs). */
  public boolean isAddressEditLocked() {
    return addressEditLocked;
  }

  public void setAddressEditLocked(final boolean addressEditLocked) {
    this.addressEditLocked = addressEditLocked;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(final boolean active) {
    this.active = active;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(final String subtitle) {
    this.subtitle = subtitle;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(final String appName) {
    this.appName = appName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(final String displayName) {
    this.displayName = displayName;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(final String countryCode) {
    this.countryCode = countryCode;
  }

  public Set<String> getIdentifiers() {
    return identifiers;
  }

  public String getAppUrl() {
    return appUrl;
  }

  public void setAppUrl(final String appUrl) {
    this.appUrl = appUrl;
  }

  static {
    // Static blocks run in textual order, so the byte table is set before the keys, and both are
    // set before any decode helper can run.
    initDataBytes();
  }

  /**
   * Read by decodeBytes as the series of step values added to its running byte.
   */
  private static byte[] dataBytes;
  private static int dataOffset;

  /**
   * Key values read by decryptText and decryptWithKeys, each XORed with a long constant at the
   * point of use.
   */
  private static long keyLong;
  private static int keyInt;
  private static char keyA, keyB, keyC, keyD, keyChar;

  static {
    initKeys();

    // Side-effect-free platform calls.
    ViewConfiguration.getMaximumFlingVelocity();
    TextUtils.lastIndexOf("", '0');
    TextUtils.getTrimmedLength("");
    TextUtils.getOffsetAfter("", 0);
    View.MeasureSpec.getSize(0);
    TextUtils.lastIndexOf("", '0');
    ViewConfiguration.getScrollBarFadeDuration();
    MotionEvent.axisFromString("");
    ExpandableListView.getPackedPositionType(0L);
    SystemClock.elapsedRealtime();
    KeyEvent.getModifierMetaStateMask();
    PointF.length(0.0F, 0.0F);
    ViewConfiguration.getJumpTapTimeout();
    TextUtils.getCapsMode("", 0, 0);
    ExpandableListView.getPackedPositionChild(0L);
    ViewConfiguration.getMaximumDrawingCacheSize();
  }

  static void initKeys() {
    keyLong = -4401602456711640011L;
    keyInt = -449360843;
    keyA = '\uBA4A';
    keyD = '\uD61F';
    keyC = '\uCE04';
    keyB = '\uC684';
    keyChar = '\u526B';
  }

  static void initDataBytes() {
    dataBytes = new byte[]{};
    dataOffset = 65;
  }

  /**
   * Throws any Throwable without a throws clause, because the unchecked cast to T is erased at run
   * time; the RuntimeException return type only lets callers write "throw rethrow(...)".
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T) ex;
  }

  // Builds a short method name from a base value and the data bytes.
  private static void decodeBytes(byte halfLength, short base, int start, Object[] out) {
    byte[] data = dataBytes;
    // The first output byte is 119 minus base; with base 5, for example, it is 114.
    int k = 119 - base;
    int i = 4 - start * 3;
    // The output has halfLength * 2 + 1 bytes; every caller here passes 0, so the loop writes one
    // byte and breaks before reading dataBytes.
    int j = halfLength * 2;
    byte[] result = new byte[j + 1];
    if (data == null) {
      k += i;
      i++;
    }
    int r = 0;

    while (true) {
      // Each later byte is the previous one plus the next table byte, with byte arithmetic
      // wrapping on overflow.
      result[r] = ((byte) k);
      if (r == j)
        break;
      r++;
      byte next = data[i];
      i++;
      k += next;
    }
    // The String(byte[], int) constructor with high byte 0 turns each byte into the char of its
    // unsigned value.
    out[0] = new String(result, 0);
  }

  // Decodes the text two chars at a time, each pair through sixteen reflective rounds.
  private static void decryptText(String text, int width, Object[] buffer) {
    try {
      // An empty input returns at once, before any reflective lookup.
      if ("".equals(text)) { buffer[0] = ""; return; }
      char[] data = text != null ? text.toCharArray() : null;
      Position2 position = new Position2();
      char[] result = new char[data.length];
      position.index = 0;
      char[] pair = new char[2];
      // Reads two chars per step, so the text length must be even or the second read runs past the
      // array.
      while (position.index < data.length) {
        pair[0] = data[position.index];
        pair[1] = data[position.index + 1];
        // The sum drops by 40503 per round: 17721 after the first, and 58224 - 16 * 40503 =
        // -589824 after all sixteen.
        int sum = 58224;
        for (int round = 0; round < 16; round++) {
          char right = pair[1];
          char left = pair[0];
          // Java precedence makes this (left + sum) ^ ((left << 4) + keyed term), because + binds
          // tighter than ^.
          int mixed = left + sum ^ (left << 4) + (char) (int) (keyB ^ 0xd8f775ed9f111d2L);
          int shifted = left >>> 5;
          Object[] args = new Object[4];
          args[3] = (int) keyChar;
          args[2] = shifted;
          args[1] = mixed;
          args[0] = (int) right;
          // Looked up once and cached under -1116243548, so later rounds and the second half-round
          // below reuse the same Method.
          Object method = ReflectionCache.methodCache.get(-1116243548);
          if (method == null) {
            int first = 102 - TextUtils.lastIndexOf("", '0', 0, 0);
            int second = 35 - View.resolveSize(0, 0);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            method = ((Class) ReflectionCache.loadClass(first, second,
                (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1)))
                .getMethod("", int.class, int.class, int.class, int.class);
            ReflectionCache.methodCache.put(-1116243548, method);
          }
          // Each round replaces the right char first, and the left char's update then uses that
          // new right char, so the two steps cannot be swapped.
          char newRight = (Character) ((Method) method).invoke(null, args);
          pair[1] = newRight;

          char currentLeft = pair[0];
          int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (keyD ^ 0xd8f775ed9f111d2L);
          int shiftedRight = newRight >>> 5;
          args = new Object[4];
          args[3] = (int) keyC;
          args[2] = shiftedRight;
          args[1] = mixedRight;
          args[0] = (int) currentLeft;
          method = ReflectionCache.methodCache.get(-1116243548);
          if (method == null) {
            method = ((Class) ReflectionCache.loadClass(103 - TextUtils.getOffsetBefore("", 0),
                35 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                .getMethod("", int.class, int.class, int.class, int.class);
            ReflectionCache.methodCache.put(-1116243548, method);
          }
          pair[0] = (Character) ((Method) method).invoke(null, args);
          // The sum changes only after both halves of a round have used it.
          sum -= 40503;
        }
        // The pair is written back at the same offsets it was read from, so the output is as long
        // as the input.
        result[position.index] = pair[0];
        result[position.index + 1] = pair[1];
        // The loop relies on this reflective call to move position.index, since nothing else in
        // the loop changes it.
        Object[] args = new Object[2];
        args[1] = position;
        args[0] = position;
        Object method = ReflectionCache.methodCache.get(-937935772);
        if (method == null) {
          int first = 1143 - TextUtils.indexOf("", "", 0, 0);
          int second = TextUtils.getCapsMode("", 0, 0) + 35;
          long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
          Class cls = (Class) ReflectionCache.loadClass(first, second,
              (char) (24943 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)));
          Object[] name = new Object[1];
          decodeBytes((byte) 0, (byte) 5, (byte) 0, name);
          method = cls.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methodCache.put(-937935772, method);
        }
        ((Method) method).invoke(null, args);
      }
      // Keeps the first width chars, so width must not exceed the text length.
      buffer[0] = new String(result, 0, width);
    } catch (Throwable thrown) {
      // Method.invoke wraps a failure in InvocationTargetException; rethrowing its cause surfaces
      // the original exception to the caller.
      Throwable cause = thrown.getCause();
      throw rethrow(cause != null ? cause : thrown);
    }
  }

  // Decodes key3 with the keys built from text, key1, key2 and max.
  private static void decryptWithKeys(String text, int max, String key1, char key2, String key3, Object[] buffer) {
      // Returns before the try block, so an empty key3 never reaches the reflective lookups.
      if ("".equals(key3)) { buffer[0] = ""; return; }
    try {
      // The names are crossed: key1b holds key3's chars and drives the loop, while key3b holds
      // key1's chars and seeds stateB.
      char[] key1b = key3 != null ? key3.toCharArray() : null;
      char[] key3b = key1 != null ? key1.toCharArray() : null;
      char[] data = text != null ? text.toCharArray() : null;

      DecodeState3 state = new DecodeState3();
      // stateA copies text, and stateB copies key1.
      char[] stateA = new char[data.length];
      char[] stateB = new char[key3b.length];
      System.arraycopy(data, 0, stateA, 0, stateA.length);
      System.arraycopy(key3b, 0, stateB, 0, stateB.length);
      // Needs text of at least one char and key1 of at least three; the first text char is XORed
      // with key2 and max is added to the third key char.
      stateA[0] ^= key2;
      stateB[2] += (char) max;
      char[] stateC = new char[key1b.length];
      state.index = 0;
      // Produces one output char per char of key3.
      while (state.index < key1b.length) {
        Object[] args = {state};
        Object method = ReflectionCache.methodCache.get(-134573372);
        if (method == null) {
          Class cls = (Class) ReflectionCache.loadClass(1890 - (ViewConfiguration.getScrollBarSize() >> 8),
              34 - TextUtils.indexOf("", '0', 0, 0),
              (char) ((ViewConfiguration.getTapTimeout() >> 16) + 633));
          Object[] name = new Object[1];
          decodeBytes((byte) 0, (byte) 2, (byte) 0, name);
          method = cls.getMethod((String) name[0], Object.class);
          ReflectionCache.methodCache.put(-134573372, method);
        }
        // keyIndex indexes stateB and stateIndex indexes stateA and stateB; both come from
        // reflective methods that read the shared state object.
        int keyIndex = (Integer) ((Method) method).invoke(null, args);

        args = new Object[]{state};
        method = ReflectionCache.methodCache.get(1197667147);
        if (method == null) {
          Class cls = (Class) ReflectionCache.loadClass(311 - TextUtils.indexOf("", '0'),
              34 - (ViewConfiguration.getEdgeSlop() >> 16),
              (char) (View.MeasureSpec.getSize(0) + 27612));
          Object[] name = new Object[1];
          decodeBytes((byte) 0, (byte) 0, (byte) 0, name);
          method = cls.getMethod((String) name[0], Object.class);
          ReflectionCache.methodCache.put(1197667147, method);
        }
        int stateIndex = (Integer) ((Method) method).invoke(null, args);

        // state.index % 4 cycles through the first four text chars, so text must have at least
        // four chars once the loop reaches index 3.
        int product = stateA[state.index % 4] * 32718;
        char keyValue = stateB[keyIndex];
        args = new Object[3];
        args[2] = (int) keyValue;
        args[1] = product;
        args[0] = state;
        method = ReflectionCache.methodCache.get(326162110);
        if (method == null) {
          int first = (ViewConfiguration.getScrollBarSize() >> 8) + 1108;
          float maxVolume = AudioTrack.getMaxVolume();
          long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
          Class cls = (Class) ReflectionCache.loadClass(first,
              36 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
              (char) (42735 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)));
          Object[] name = new Object[1];
          decodeBytes((byte) 0, (byte) 1, (byte) 0, name);
          method = cls.getMethod((String) name[0], Object.class, int.class, int.class);
          ReflectionCache.methodCache.put(326162110, method);
        }
        ((Method) method).invoke(null, args);

        int stateProduct = stateA[stateIndex] * 32718;
        char currentKey = stateB[keyIndex];
        args = new Object[2];
        args[1] = (int) currentKey;
        args[0] = stateProduct;
        method = ReflectionCache.methodCache.get(115901644);
        if (method == null) {
          method = ((Class) ReflectionCache.loadClass(102 - TextUtils.indexOf("", '0', 0, 0),
              35 - ExpandableListView.getPackedPositionType(0L),
              (char) Gravity.getAbsoluteGravity(0, 0))).getMethod("", int.class, int.class);
          ReflectionCache.methodCache.put(115901644, method);
        }
        char mixed = (Character) ((Method) method).invoke(null, args);

        // Both state arrays are updated at stateIndex before the output char is computed, so the
        // output uses the new stateA value.
        stateB[stateIndex] = mixed;
        stateA[stateIndex] = state.value;
        int position = state.index;
        char cipher = key1b[state.index];
        // Each output char is the updated state char XORed with the key3 char and the keyed
        // constants, then narrowed to 16 bits.
        long combined = stateA[stateIndex] ^ cipher ^ (keyLong ^ 0xc2ea5de2e5374c35L);
        stateC[position] = (char) (int) ((int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ combined
            ^ (char) (int) (keyA ^ 0xc2ea5de2e5374c35L));
        state.index++;
      }
      // Builds the result from all produced chars, one per key3 char.
      buffer[0] = new String(stateC);
    } catch (Throwable thrown) {
      Throwable cause = thrown.getCause();
      throw rethrow(cause != null ? cause : thrown);
    }
  }


  /** The currency of the user's amounts (ISO 4217 code); null until the configuration names one. */
  public String getCurrencyCode() {
    return currencyCode;
  }

  public void setCurrencyCode(final String currencyCode) {
    this.currencyCode = currencyCode;
  }
}
