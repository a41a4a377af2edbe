/*
 * Logs analytics actions to the console and publishes each one as an event. Each public tracking
 * method builds a log line from decoded labels, then builds one event object. It fills the event's
 * map through applyParams with a tracking key, a flow name and a screen value, and wraps the event
 * in a typed event registered with SessionHolder. Labels and map keys come from decodeString or
 * decodeChars, which look up helper methods by reflection and cache them in
 * ReflectionCache.methodCache. trackLink and trackEventType go through dispatchCall, which picks
 * trackIndexed or trackSourced from its integer arguments. Static counters are rewritten by most
 * calls and shared across all methods.
 */
package com.pelvinex.android.vdca.app.bus;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.analytics.CredentialType;
import com.pelvinex.android.vdca.app.analytics.TrackingCategory;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2;
import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent3;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.event.AppExitEvent;
import com.pelvinex.android.vdca.app.event.AppTimingEvent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

/**
 * Wrapper for analytics logging calls.
 */
@Deprecated
public class AnalyticsTracker {
  /**
   * Interface for events that are tied to a specific screen.
   */
  public interface ScreenNamed {
    /**
     * Returns the ScreenName constant that the implementing event belongs to.
     */
    public ScreenName getScreenName();
  }

  /**
   * decodeBytes reads this byte source when it builds the names of helper methods; initEncoded
   * fills it in the static initializer, before any decode call can run.
   */
  private static byte[] encodedBytes = null;

  private static int encodedKey = 0;

  /**
   * Mixed into every value that decodeString produces: each helper result is XORed with this key
   * combined with a fixed constant, so changing it changes every decoded label and map key.
   */
  private static long xorKey;

  /**
   * Passed through the same reflective character helper as the table entries in decodeChars; the
   * char it returns becomes the grid width used for all row and column arithmetic.
   */
  private static char xorChar;

  /**
   * decodeChars indexes this substitution table as row * width + column; when it is non-null,
   * every entry is first remapped into a fresh array, so this field itself is not modified there.
   */
  private static char[] charTable;

  /**
   * Apart from the static initializer, scratchA and scratchB are written only by the decode
   * routines; each update stores a sum modulo 128, which keeps them within 0 to 127.
   */
  private static int scratchA;

  private static int scratchB;

  /**
   * The tracking methods and applyParams share flowSequence and stepCounter; each update sets one
   * from the other plus a constant, modulo 128, so their values depend on the order of earlier
   * calls.
   */
  private static int flowSequence;

  private static int stepCounter;

  private static String logTag;

  static {
    // Must run first, because it fills the byte source that decodeBytes reads while resolving
    // helper methods.
    initEncoded();
    scratchA = 0;
    scratchB = 1;
    flowSequence = 0;
    stepCounter = 1;
    // Sets the xor key, the grid character and the table before any tracking call can decode a
    // string.
    initConstants();
    logTag = "";
    int i = stepCounter + 79;
    // With stepCounter set to 1 just above, i is 80, so flowSequence starts at 80.
    flowSequence = i % 128;
    int a = i % 2;
  }

  /**
   * Routes the packed arguments to one of the two tracking methods
   * depending on the value of the mixed boolean/arithmetic expression.
   */
  public static Object dispatchCall(Object[] obs, int selector, int check, int seed) {
    // The returned condition reduces to selector + check in 32-bit arithmetic, because the bitwise
    // terms cancel, so seed never affects it. trackLink passes -757294935 and 757294935, which sum
    // to 0, so trackIndexed runs; trackEventType passes -736634397 and 736634398, which sum to 1,
    // so trackSourced runs. obs is forwarded unchanged, so its element order must match what the
    // chosen method unpacks.
    int first = ~(~check | selector);
    int second = ~(selector | seed);
    return selector * 659 + check * -657 + (~(~selector | check) | first | second) * -658 + first * 658
        + (second | first) * 658 != 1 ? trackIndexed(obs) : trackSourced(obs);
  }

  /**
   * Logs and publishes a screen load: the screen name is both tracking key and screen value, its
   * flow comes from FlowName, and the TrackingEvent2 is wrapped in a ScreenLoadEvent for
   * SessionHolder.
   */
  public static void trackScreen(String screenName) {
    int i = 2 % 2;
    String tag = logTag;
    int cipherKey = TextUtils.indexOf("", '0') + 37380;
    Object[] decoded = new Object[1];
    decodeString("",
        cipherKey, decoded);
    // The log line is written before the event is built, and decodeString rethrows helper
    // failures, so a decoding failure ends the call before any event is registered.
    ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + screenName);
    TrackingEvent2 se = new TrackingEvent2.EventBuilder().build();
    applyParams(screenName, screenName, FlowName.getFlowNameForScreenName(screenName), se);
    SessionHolder.register(new ScreenLoadEvent(se));
    int j = flowSequence + 21;
    stepCounter = j % 128;
    if (j % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
  }

  /**
   * Follows the same sequence as trackScreen but builds an AnalyticsEvent3 and publishes it as a
   * ModalLoadEvent, so listeners see a modal load rather than a screen load.
   */
  public static void trackFlow(String flowName) {
    int i = 2 % 2;
    String tag = logTag;
    // makeMeasureSpec(0, 0) is 0, so the decoded label is 36 characters long.
    int length = 36 - View.MeasureSpec.makeMeasureSpec(0, 0);
    // Thread priorities range from -20 to 19, so adding 20 gives 0 to 39; the shift by 6 yields 0,
    // and the key is 51.
    byte cipherKey = (byte) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 51);
    Object[] decoded = new Object[1];
    decodeChars(length, "",
        cipherKey, decoded);
    ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + flowName);
    AnalyticsEvent3 flowEvent = new AnalyticsEvent3.Builder().build();
    applyParams(flowName, flowName, FlowName.getFlowNameForScreenName(flowName), flowEvent);
    SessionHolder.register(new ModalLoadEvent(flowEvent));
    int j = flowSequence + 83;
    stepCounter = j % 128;
    int k = j % 2;
  }

  /**
   * Publishes a button tap. The log line is prefix, resource id, separator and screen; the event
   * stores the screen as tracking key and the localized text of resId as its screen value.
   */
  public static void trackAction(int resId, String screen) {
    int i = 2 % 2;
    String tag = logTag;
    // The key repeat delay is far below 65536 ms, so the shift yields 0 and the key is 22859;
    // trackNamed reaches the same key through the edge slop.
    int cipherKey = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 22859;
    Object[] decoded = new Object[1];
    decodeString("",
        cipherKey, decoded);
    String prefix = ((String) decoded[0]).intern();
    int separatorKey = 17597 - TextUtils.getCapsMode("", 0, 0);
    Object[] separator = new Object[1];
    decodeString("", separatorKey, separator);
    ConsoleLogger.logLong(tag, prefix + resId + ((String) separator[0]).intern() + screen);
    AnalyticsEvent2 evt = new AnalyticsEvent2.Builder().build();
    // The label text, not the raw id, is stored as the screen value.
    applyParams(screen, DeviceInfoHelper.getLocalizedString(resId), FlowName.getFlowNameForScreenName(screen), evt);
    SessionHolder.register(new ButtonTapEvent(evt));
    int j = flowSequence + 85;
    stepCounter = j % 128;
    int k = j % 2;
  }

  /**
   * Works like trackAction but takes the link label as text, so no resource lookup happens; the
   * result is still published as a ButtonTapEvent.
   */
  public static void trackNamed(String linkName, String screenName) {
    int i = 2 % 2;
    String tag = logTag;
    int cipherKey = (ViewConfiguration.getEdgeSlop() >> 16) + 22859;
    Object[] decoded = new Object[1];
    decodeString("",
        cipherKey, decoded);
    String prefix = ((String) decoded[0]).intern();
    int separatorKey = 17596 - android.os.Process.getGidForName("");
    Object[] separator = new Object[1];
    decodeString("", separatorKey, separator);
    ConsoleLogger.logLong(tag, prefix + linkName + ((String) separator[0]).intern() + screenName);
    AnalyticsEvent2 evt = new AnalyticsEvent2.Builder().build();
    applyParams(screenName, linkName, FlowName.getFlowNameForScreenName(screenName), evt);
    SessionHolder.register(new ButtonTapEvent(evt));
    int j = stepCounter + 3;
    flowSequence = j % 128;
    if (j % 2 != 0) {
      throw null;
    }
  }

  /**
   * Tracks the splash screen load.
   */
  public static void trackSplash() {
    // The fixed SPLASH_SCREEN value serves as both tracking key and screen value. Process ids
    // below 2^22 shift to 0, giving a 35-character label, and a tap timeout below 65536 ms gives
    // key 110.
    int i = 2 % 2;
    String tag = logTag;
    int length = 35 - (android.os.Process.myPid() >> 22);
    byte cipherKey = (byte) (110 - (ViewConfiguration.getTapTimeout() >> 16));
    Object[] decoded = new Object[1];
    decodeChars(length, "",
        cipherKey, decoded);
    ConsoleLogger.logLong(tag, ((String) decoded[0]).intern());
    TrackingEvent2 evt = new TrackingEvent2.EventBuilder().build();
    String key = ScreenName.SPLASH_SCREEN.getValue();
    applyParams(key, key, FlowName.getFlowNameForScreenName(key), evt);
    SessionHolder.register(new ScreenLoadEvent(evt));
    int j = flowSequence + 45;
    stepCounter = j % 128;
    int k = j % 2;
  }

  /**
   * Tracks an event key with its value; the arguments are the value and the event key.
   */
  private static Object trackSourced(Object[] obs) {
    // Elements are cast by position: obs[0] must be a String and obs[1] an EventKey, or a
    // ClassCastException is thrown before anything is logged.
    String value = (String) obs[0];
    CredentialType.EventKey eventKey = (CredentialType.EventKey) obs[1];
    int i = 2 % 2;
    String tag = logTag;
    int cipherKey = Color.blue(0) + 64513;
    Object[] decoded = new Object[1];
    decodeString("",
        cipherKey, decoded);
    String prefix = ((String) decoded[0]).intern();
    // toString() of the key goes into the log, while getValue() later becomes the flow field; a
    // null eventKey throws here.
    String keyText = eventKey.toString();
    int separatorKey = 17597 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
    Object[] separator = new Object[1];
    decodeString("", separatorKey, separator);
    ConsoleLogger.logLong(tag, prefix + keyText + ((String) separator[0]).intern() + value);
    ScreenEvent3 evt = new ScreenEvent3.Builder().build();

    // Set global params
    String currentDate = DeviceInfoHelper.formatDate(System.currentTimeMillis());
    // The argument roles shift here: the value becomes the tracking key, the formatted current
    // time fills the screen-value slot, and the event key's value is mapped as the flow name.
    applyParams(value, currentDate, eventKey.getValue(), evt);

    // Dispatch Eventbus event for evt so listeners can receive it.
    SessionHolder.register(new AppExitEvent(evt));

    int j = stepCounter + 43;
    flowSequence = j % 128;
    if (j % 2 != 0) {
      int k = 53 / 0;
    }
    return null;
  }

  /**
   * Records a metric only when metricValue is positive; for 0 or a negative value only the
   * counters move, and nothing is logged or registered.
   */
  public static void trackMetric(TrackingCategory.Kind metricKind, String screenName, long metricValue, Date measureTime) {
    int i = 2 % 2;
    int j = flowSequence + 1;
    stepCounter = j % 128;
    int k = j % 2;
    if (metricValue > 0L) {
      String tag = logTag;
      int prefixLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 30;
      byte prefixKey = (byte) (126 - TextUtils.indexOf("", ""));
      Object[] prefix = new Object[1];
      decodeChars(prefixLength, "",
          prefixKey, prefix);
      String prefixText = ((String) prefix[0]).intern();
      String kindValue = metricKind.getValue();
      double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
      // convertQuartSecToDecDegrees(0) returns 0.0, so the sign term is 0 and the key is 31699.
      int screenKey = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 31699;
      Object[] screenLabel = new Object[1];
      decodeString("", screenKey, screenLabel);
      String screenText = ((String) screenLabel[0]).intern();
      float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
      // complexToFraction with all-zero input gives 0.0, so valueLength is 7.
      int valueLength = 7 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
      long threadTime = SystemClock.currentThreadTimeMillis();
      // Thread CPU time is never below -1, so the sign term is 1 and the key byte is 117.
      byte valueKey = (byte) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 116);
      Object[] valueLabel = new Object[1];
      decodeChars(valueLength, "", valueKey, valueLabel);
      String valueText = ((String) valueLabel[0]).intern();
      long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
      // For a positive zoom controls timeout the sign term is 1, which makes the suffix two
      // characters long.
      int suffixLength = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 1;
      byte suffixKey = (byte) (106 - TextUtils.indexOf("", "", 0));
      Object[] suffix = new Object[1];
      decodeChars(suffixLength, "", suffixKey, suffix);
      ConsoleLogger.logLong(tag, prefixText + kindValue + screenText + screenName + valueText + metricValue
          + ((String) suffix[0]).intern());
      // The builder carries the start of the measurement and its duration; the kind is added to
      // the map separately below, under a decoded key.
      AnalyticsEvent analyticsEvent = new AnalyticsEvent.Builder()
          .setStartTime(measureTime)
          .setTimeValue(Long.valueOf(metricValue))
          .build();

      Map<String, Object> evMap = analyticsEvent.toMap();
      int nameKey = Color.red(0) + 47189;
      Object[] name = new Object[1];
      decodeString("", nameKey, name);
      evMap.put(((String) name[0]).intern(), metricKind.getValue());
      // A null tracking key makes applyParams skip that entry; screenName and the kind's value
      // fill the screen and flow slots.
      applyParams(null, screenName, metricKind.getValue(), analyticsEvent);

      SessionHolder.register(new AppTimingEvent(analyticsEvent));
      int l = stepCounter + 45;
      flowSequence = l % 128;
      int l1 = l % 2;
    }
  }

  /**
   * Tracks a link tap; the arguments are the screen name and the link's resource id.
   */
  private static Object trackIndexed(Object[] obs) {
    // obs[1] may be any Number; intValue() truncates a Long or Double id rather than rejecting it.
    String screenName = (String) obs[0];
    int linkIndex = ((Number) obs[1]).intValue();
    int i = 2 % 2;
    String tag = logTag;
    int length = (android.os.Process.myPid() >> 22) + 36;
    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
    // A packed child position has its top bit set, so it is negative; the sign term is -1 and the
    // key is 8.
    byte cipherKey = (byte) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 9);
    Object[] decoded = new Object[1];
    decodeChars(length, "",
        cipherKey, decoded);
    ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + linkIndex);
    ScreenEvent5 evt = new ScreenEvent5.Builder().build();
    // As in trackAction, the link id is turned into localized text before being stored as the
    // screen value, and the event is published as a LinkTapEvent.
    applyParams(screenName, DeviceInfoHelper.getLocalizedString(linkIndex), FlowName.getFlowNameForScreenName(screenName), evt);
    SessionHolder.register(new LinkTapEvent(evt));
    int j = flowSequence + 19;
    stepCounter = j % 128;
    if (j % 2 == 0) {
      throw null;
    }
    return null;
  }

  /**
   * Publishes a LinkTapEvent whose tracking key is flowKey and whose screen value is screen; the
   * flow is looked up from flowKey, not from screen.
   */
  public static void trackFlowEnd(String flowKey, String screen) {
    int i = 2 % 2;
    String tag = logTag;
    long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
    // The global action key timeout is positive, so the sign term is 1 and the key is 36779.
    int cipherKey = 36780 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1);
    Object[] decoded = new Object[1];
    decodeString("",
        cipherKey, decoded);
    ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + screen);
    ScreenEvent5 evt = new ScreenEvent5.Builder().build();
    applyParams(flowKey, screen, FlowName.getFlowNameForScreenName(flowKey), evt);
    SessionHolder.register(new LinkTapEvent(evt));
    int j = stepCounter + 25;
    flowSequence = j % 128;
    int k = j % 2;
  }

  /**
   * Decodes an obfuscated string with a pair-substitution cipher whose table
   * and helpers are obtained through reflection.
   */
  private static void decodeChars(int length, String encoded, byte key, Object[] result) {
      // Empty input returns an empty result at once, before any table remapping or reflective
      // lookup.
      if ("".equals(encoded)) { result[0] = ""; return; }
    try {
      int i = 2 % 2;
      char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
      CipherState state = new CipherState();
      // Works on a local reference, so the remapped table replaces only the local copy and
      // charTable keeps what initConstants set.
      char[] table = charTable;
      Throwable failure;
      decode: {
        if (table != null) {
          int tableLength = table.length;
          char[] mapped = new char[tableLength];
          for (int y = 0; y < tableLength; y++) {
            char original = table[y];
            char mappedChar;
            try {
              Object[] callArgs = {(int) original};
              // Helpers are cached in ReflectionCache.methodCache under fixed int keys. On the
              // first miss the class is loaded through ReflectionCache.loadClass, the method name
              // is built with decodeBytes, and the Method is stored, so later entries and later
              // calls reuse it.
              Object method = ReflectionCache.methodCache.get(-1245877677);
              if (method == null) {
                int classId = (android.os.Process.myTid() >> 22) + 935;
                long uptime = SystemClock.uptimeMillis();
                Class type = (Class) ReflectionCache.loadClass(classId,
                    (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 34,
                    (char) (ViewConfiguration.getTapTimeout() >> 16));
                byte seed = (byte) -1;
                byte offset = (byte) -seed;
                Object[] name = new Object[1];
                decodeBytes(seed, offset, (byte) (offset - 1), name);
                method = type.getMethod((String) name[0], int.class);
                ReflectionCache.methodCache.put(-1245877677, method);
              }
              // The helper is invoked with a null receiver, so it must be static. Any failure is
              // kept in failure, and the labeled break skips straight to the rethrow.
              mappedChar = (Character) ((Method) method).invoke(null, callArgs);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
            mapped[y] = mappedChar;
          }
          table = mapped;
        }
        char xor = xorChar;
        char gridSize;
        try {
          Object[] callArgs = {(int) xor};
          Object method = ReflectionCache.methodCache.get(-1245877677);
          if (method == null) {
            Class type = (Class) ReflectionCache.loadClass(KeyEvent.keyCodeFromString("") + 935,
                (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16));
            byte seed = (byte) -1;
            byte offset = (byte) -seed;
            Object[] name = new Object[1];
            decodeBytes(seed, offset, (byte) (offset - 1), name);
            method = type.getMethod((String) name[0], int.class);
            ReflectionCache.methodCache.put(-1245877677, method);
          }
          // The grid width comes from xorChar through the same helper, and every row and column
          // product below uses it.
          gridSize = (Character) ((Method) method).invoke(null, callArgs);
        } catch (Throwable e) {
          failure = e;
          break decode;
        }
        char[] output = new char[length];
        int pairEnd;
        // An odd length leaves the final character without a partner, so it is only shifted back
        // by key. For example, length 35 gives pairEnd 34: index 34 is handled here and the pairs
        // cover 0 to 33.
        if (length % 2 != 0) {
          pairEnd = length - 1;
          output[pairEnd] = (char) (chars[pairEnd] - key);
        } else {
          pairEnd = length;
        }
        if (pairEnd > 1) {
          int j = scratchB + 7;
          scratchA = j % 128;
          int k = j % 2;
          state.position = 0;
          while (state.position < pairEnd) {
            int m = scratchB + 43;
            scratchA = m % 128;
            pair: {
              mismatch: {
                if (m % 2 != 0) {
                  state.temp1 = chars[state.position];
                  state.inner1 = chars[state.position % 1];
                  if (state.temp1 != state.inner1) {
                    break mismatch;
                  }
                } else {
                  state.temp1 = chars[state.position];
                  state.inner1 = chars[state.position + 1];
                  if (state.temp1 != state.inner1) {
                    break mismatch;
                  }
                }
                int n = scratchB + 79;
                scratchA = n % 128;
                int o = n % 2;
                // When both characters of a pair are equal, both are shifted back by key and the
                // table is not used.
                output[state.position] = (char) (state.temp1 - key);
                output[state.position + 1] = (char) (state.inner1 - key);
                break pair;
              }
              int computedColumn;
              try {
                // The helper receives the shared state and the grid width in fixed slots; its int
                // result is compared with state.columnNumber2 to choose among the three cases.
                Object[] callArgs = new Object[13];
                callArgs[12] = state;
                callArgs[11] = (int) gridSize;
                callArgs[10] = state;
                callArgs[9] = state;
                callArgs[8] = (int) gridSize;
                callArgs[7] = state;
                callArgs[6] = state;
                callArgs[5] = (int) gridSize;
                callArgs[4] = state;
                callArgs[3] = state;
                callArgs[2] = (int) gridSize;
                callArgs[1] = state;
                callArgs[0] = state;
                Object method = ReflectionCache.methodCache.get(811414467);
                if (method == null) {
                  Class type = (Class) ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 449,
                      Color.alpha(0) + 42, (char) ((KeyEvent.getMaxKeyCode() >> 16) + 21036));
                  byte seed = (byte) -1;
                  Object[] name = new Object[1];
                  decodeBytes(seed, (byte) (seed & 7), (byte) 0, name);
                  method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                      Object.class, Object.class, int.class, Object.class, Object.class,
                      int.class, Object.class, Object.class, int.class, Object.class);
                  ReflectionCache.methodCache.put(811414467, method);
                }
                computedColumn = (Integer) ((Method) method).invoke(null, callArgs);
              } catch (Throwable e) {
                failure = e;
                break decode;
              }
              // Matching-column case: a second helper supplies the first index, while the second
              // index is read directly as row times width plus column.
              if (computedColumn == state.columnNumber2) {
                int firstIndex;
                try {
                  Object[] callArgs = new Object[11];
                  callArgs[10] = state;
                  callArgs[9] = (int) gridSize;
                  callArgs[8] = state;
                  callArgs[7] = (int) gridSize;
                  callArgs[6] = (int) gridSize;
                  callArgs[5] = state;
                  callArgs[4] = state;
                  callArgs[3] = (int) gridSize;
                  callArgs[2] = (int) gridSize;
                  callArgs[1] = state;
                  callArgs[0] = state;
                  Object method = ReflectionCache.methodCache.get(-2055731456);
                  if (method == null) {
                    Class type = (Class) ReflectionCache.loadClass(1535
                        - View.MeasureSpec.makeMeasureSpec(0, 0),
                        34 - TextUtils.lastIndexOf("", '0', 0),
                        (char) (48 - AndroidCharacter.getMirror('0')));
                    byte seed = (byte) -1;
                    Object[] name = new Object[1];
                    decodeBytes(seed, (byte) (seed & 9), (byte) 0, name);
                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                        int.class, Object.class, Object.class, int.class, int.class,
                        Object.class, int.class, Object.class);
                    ReflectionCache.methodCache.put(-2055731456, method);
                  }
                  firstIndex = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable e) {
                  failure = e;
                  break decode;
                }
                int secondIndex = state.rowNumber2 * gridSize + state.columnNumber2;
                output[state.position] = table[firstIndex];
                output[state.position + 1] = table[secondIndex];
                int p = scratchA + 85;
                scratchB = p % 128;
                int q = p % 2;
              } else if (state.rowNumber1 == state.rowNumber2) {
                // Same-row case: both columns move one step left with wraparound; with width 5,
                // column 0 becomes (0 + 5 - 1) % 5 = 4.
                state.columnNumber1 = (state.columnNumber1 + gridSize - 1) % gridSize;
                state.columnNumber2 = (state.columnNumber2 + gridSize - 1) % gridSize;
                int firstIndex = state.rowNumber1 * gridSize + state.columnNumber1;
                int secondIndex = state.rowNumber2 * gridSize + state.columnNumber2;
                output[state.position] = table[firstIndex];
                output[state.position + 1] = table[secondIndex];
              } else {
                // Otherwise the columns are swapped across the two rows; with width 5, positions
                // (1,3) and (2,0) read table indices 5 and 13.
                int firstIndex = state.rowNumber1 * gridSize + state.columnNumber2;
                int secondIndex = state.rowNumber2 * gridSize + state.columnNumber1;
                output[state.position] = table[firstIndex];
                output[state.position + 1] = table[secondIndex];
              }
            }
            // Advances by whole pairs; pairEnd is always even, so the loop stops exactly on it.
            state.position += 2;
          }
        }
        for (int c1 = 0; c1 < length; c1++) {
          // Every character, including an odd trailing one, is finally XORed with 0x359a.
          output[c1] ^= 0x359a;
        }
        result[0] = new String(output);
        return;
      }
      // Method.invoke wraps exceptions thrown by a helper in an InvocationTargetException, so the
      // wrapped cause is rethrown when present; otherwise the failure itself is rethrown.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable undeclared) {
      // Rethrows any throwable, checked or not, even though this method declares no throws clause.
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Publishes a ButtonToggleEvent. The log shows flow name, separator and screen; the event stores
   * the screen as tracking key and flowName in the screen-value slot, and the flow is looked up
   * from the screen.
   */
  public static void trackScreenWithFlow(String screenName, String flowName) {
    int i = 2 % 2;
    String tag = logTag;
    int length = 38 - TextUtils.lastIndexOf("", '0', 0);
    // Fading edge lengths are small, so the shift gives 0 and the key is 6.
    byte cipherKey = (byte) (6 - (ViewConfiguration.getFadingEdgeLength() >> 16));
    Object[] decoded = new Object[1];
    decodeChars(length, "",
        cipherKey, decoded);
    String prefix = ((String) decoded[0]).intern();
    int separatorKey = 17597 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
    Object[] separator = new Object[1];
    decodeString("", separatorKey, separator);
    ConsoleLogger.logLong(tag, prefix + flowName + ((String) separator[0]).intern() + screenName);
    AnalyticsParams2 evt = new AnalyticsParams2.Builder().build();
    applyParams(screenName, flowName, FlowName.getFlowNameForScreenName(screenName), evt);
    SessionHolder.register(new ButtonToggleEvent(evt));
    int j = flowSequence + 65;
    stepCounter = j % 128;
    if (j % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
  }

  /**
   * Puts the tracking key (when not empty), the flow name and the screen name into the event's map.
   */
  private static void applyParams(String trackingKey, String screenName, String flowName, DeviceSecurityInfo evt) {
    // Writes up to three entries into the event's map, each under a decoded key and each through a
    // separate toMap() call.
    int i = 2 % 2;
    int j = stepCounter + 35;
    flowSequence = j % 128;
    int k = j % 2;
    // TextUtils.isEmpty treats null and a zero-length string alike, so the null key from
    // trackMetric adds no tracking entry.
    if (!TextUtils.isEmpty(trackingKey)) {
      int l = stepCounter + 125;
      flowSequence = l % 128;
      int i1 = l % 2;
      Map<String, Object> keyMap = evt.toMap();
      int keyCipher = 21121 - Drawable.resolveOpacity(0, 0);
      Object[] keyName = new Object[1];
      decodeString("", keyCipher, keyName);
      keyMap.put(((String) keyName[0]).intern(), trackingKey);
      int l1 = flowSequence + 75;
      stepCounter = l1 % 128;
      int i2 = l1 % 2;
    }
    Map<String, Object> flowMap = evt.toMap();
    int flowLength = KeyEvent.getDeadChar(0, 0) + 9;
    byte flowCipher = (byte) (73 - (android.os.Process.myPid() >> 22));
    Object[] flowKeyName = new Object[1];
    decodeChars(flowLength, "", flowCipher, flowKeyName);
    // The stored flow is the mapped form of the flowName argument, not the argument itself.
    flowMap.put(((String) flowKeyName[0]).intern(), FlowName.getFlowNameForScreenName(flowName));
    Map<String, Object> screenMap = evt.toMap();
    int screenCipher = 23130 - TextUtils.indexOf("", '0');
    Object[] screenKeyName = new Object[1];
    decodeString("", screenCipher, screenKeyName);
    // The screen value is stored exactly as given, with no mapping.
    screenMap.put(((String) screenKeyName[0]).intern(), screenName);
  }

  /**
   * Called once from the static initializer, after initEncoded; it sets the keys and the table
   * that decodeString and decodeChars read.
   */
  static void initConstants() {
    xorKey = 1596690878474110660L;
    charTable = new char[] { };
    xorChar = (char) 62696;
  }

  /**
   * Tracks taps on links by their id value.
   *
   * @param screenName Screen name
   * @param id ID
   */
  public static void trackLink(String screenName, int id) {
    // Packs the screen name first and the id second, the order trackIndexed casts them in; the id
    // is also passed as seed, which does not affect the route.
    dispatchCall(new Object[] { screenName, Integer.valueOf(id) }, -757294935, 757294935, id);
  }

  /* Tracks an event key together with its value */
  public static void trackEventType(String value, CredentialType.EventKey eventKey) {
    // Packs the value first and the event key second, the order trackSourced reads them in; the
    // truncated current time passed as seed does not change the route.
    dispatchCall(new Object[] { value, eventKey }, -736634397, 736634398, (int) System.currentTimeMillis());
  }

  /**
   * Decodes a string of bytes from the encoded byte table.
   */
  private static void decodeBytes(short offset, short start, short count, Object[] result) {
    // Builds count * 4 + 1 bytes. The first byte is start + 102, and each later byte is the
    // previous value minus the next source byte, reading from source[offset + 5] onward. With
    // count 0 it returns after one byte and never reads the source.
    byte[] source = encodedBytes;
    int last = count * 4;
    int index = offset + 4;
    int value = start + 102;
    byte[] buffer = new byte[last + 1];
    int position = -1;
    if (source == null) {
      position = -1;
      value = -index + value;
    }
    while (true) {
      position++;
      buffer[position] = (byte) value;
      index++;
      if (position == last) {
        // The String(byte[], int) constructor uses 0 as the high byte, so each byte becomes a char
        // from 0 to 255.
        result[0] = new String(buffer, 0);
        return;
      }
      value = -source[index] + value;
    }
  }

  /**
   * Fills the byte source for decodeBytes; the static initializer calls it before initConstants.
   */
  static void initEncoded() {
    encodedBytes = new byte[] { };
    encodedKey = 245;
  }

  /**
   * The cast to T is erased at runtime, so any Throwable passes through unchanged. The
   * RuntimeException return type lets callers write throw rethrowUnchecked(e), so the compiler
   * sees that path end.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
    throw (T) e;
  }

  /**
   * Decodes an obfuscated string; each character is transformed by reflectively
   * loaded helpers and mixed with the xor key.
   */
  private static void decodeString(String encoded, int key, Object[] result) {
    // Makes two passes over the characters. The first pass feeds each char with the shared state
    // to one helper and stores the result XORed with xorKey and a constant; the second narrows
    // each stored long to a char. Neither loop increments ms.index itself, so progress depends on
    // the second helper, which is called with the state after each step.
    try {
      int i = 2 % 2;
      Object source;
      if (encoded != null) {
        int j = scratchB + 99;
        scratchA = j % 128;
        int k = j % 2;
        source = encoded.toCharArray();
      } else {
        source = encoded;
      }
      char[] chars = (char[]) source;
      DecodeState4 ms = new DecodeState4();
      // The key is kept in the state object that every helper receives, so the helpers see it
      // without a separate argument.
      ms.key = key;
      int length = chars.length;
      long[] store1 = new long[length];
      ms.index = 0;
      Throwable failure;
      while (true) {
        if (ms.index >= chars.length) {
          char[] output = new char[length];
          ms.index = 0;
          while (true) {
            if (ms.index >= chars.length) {
              String decoded = new String(output);
              int j = scratchA + 81;
              scratchB = j % 128;
              if (j % 2 == 0) {
                int k = 56 / 0;
                result[0] = decoded;
                return;
              }
              result[0] = decoded;
              return;
            }
            // The narrowing cast keeps only the low 16 bits of the stored long.
            output[ms.index] = (char) (int) store1[ms.index];
            try {
              Object[] callArgs = new Object[2];
              callArgs[1] = ms;
              callArgs[0] = ms;
              Object method = ReflectionCache.methodCache.get(-1786619497);
              if (method == null) {
                Class type = (Class) ReflectionCache.loadClass(1855 - View.resolveSize(0, 0),
                    Color.rgb(0, 0, 0) + 16777251,
                    (char) (27146 - ExpandableListView.getPackedPositionType(0L)));
                byte seed = (byte) -1;
                byte offset = (byte) (seed + 1);
                Object[] name = new Object[1];
                decodeBytes(seed, offset, (byte) offset, name);
                method = type.getMethod((String) name[0], Object.class, Object.class);
                ReflectionCache.methodCache.put(-1786619497, method);
              }
              ((Method) method).invoke(null, callArgs);
            } catch (Throwable e) {
              failure = e;
              break;
            }
          }
          break;
        }
        // The index is captured before the helpers run, so the result is stored in the slot of the
        // character just read.
        int index = ms.index;
        char cc = chars[ms.index];
        long mixed;
        try {
          Object[] callArgs = new Object[3];
          callArgs[2] = ms;
          callArgs[1] = ms;
          callArgs[0] = (int) cc;
          Object method = ReflectionCache.methodCache.get(-1316029800);
          if (method == null) {
            Class type = (Class) ReflectionCache.loadClass(TextUtils.getCapsMode("", 0, 0) + 312,
                34 - (ViewConfiguration.getTapTimeout() >> 16),
                (char) (27612 - View.resolveSizeAndState(0, 0, 0)));
            byte seed = (byte) -1;
            byte offset = (byte) (seed + 4);
            Object[] name = new Object[1];
            decodeBytes(seed, offset, (byte) (offset - 3), name);
            method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
            ReflectionCache.methodCache.put(-1316029800, method);
          }
          mixed = (Long) ((Method) method).invoke(null, callArgs);
        } catch (Throwable e) {
          failure = e;
          break;
        }
        store1[index] = mixed ^ (xorKey ^ 0x9c04dede05516d4L);
        try {
          Object[] callArgs = new Object[2];
          callArgs[1] = ms;
          callArgs[0] = ms;
          Object method = ReflectionCache.methodCache.get(-1786619497);
          if (method == null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Class type = (Class) ReflectionCache.loadClass(1856
                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                AndroidCharacter.getMirror('0') - 13, (char) (27146 - TextUtils.getCapsMode("", 0, 0)));
            byte seed = (byte) -1;
            byte offset = (byte) (seed + 1);
            Object[] name = new Object[1];
            decodeBytes(seed, offset, (byte) offset, name);
            method = type.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(-1786619497, method);
          }
          ((Method) method).invoke(null, callArgs);
          // On success the loop continues with the next character; a failure falls through to the
          // break and the rethrow below.
          continue;
        } catch (Throwable e) {
          failure = e;
        }
        break;
      }
      // As in decodeChars, the helper's own exception is taken from the wrapper when one is
      // present.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }
}
