/*
 * Holds the Gson-mapped fields of an application launch request and, in its static initializer,
 * builds five string constants by calling decodeString with a seed, an offset and a length derived
 * from platform calls. decodeString reads charData and, for each character, calls three helper
 * methods that it resolves by reflection. It caches them in ReflectionCache.methodCache under
 * fixed integer keys and gets their names from decodeBytes. initKeyBytes and initTables must run
 * first because decodeString and decodeBytes read the arrays and seeds they set. Any failure is
 * rethrown unchecked through rethrow.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;
import java.util.List;

public class ApplicationLaunchInfo
{
  /**
   * Set once in the static initializer from decodeString's output and interned, so equal decoded
   * values share one String instance.
   */
  private static final String KEY_ANDROID_ID;
  private static final String KEY_ANDROID_IMEI;
  private static final String KEY_PUSH_NOTIFICATION;
  private static final String KEY_SERIAL;
  private static final String KEY_SIM_SERIAL;
  private static final String TAG;
  /**
   * Byte table that decodeBytes reads backwards from its start position; assigned by initKeyBytes.
   */
  private static byte[] keyBytes = null;
  private static int keySeed = 0;
  /**
   * Source characters for decodeString; when empty, every decode yields the empty string and no
   * helper class is loaded.
   */
  private static char[] charData;
  private static long longSeed;
  private static int slotA = 0;
  private static int slotB = 1;
  private static int counter = 0;
  private static int counterMod = 1;

  /**
   * The table-initialising calls come first because every decodeString call below depends on
   * charData and longSeed.
   */
  static
  {
    initKeyBytes();
    initTables();
    char c1 = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
    long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
    // The nested ternary is a three-way sign of the timeout (-1, 0 or 1), so offset1 is that sign
    // minus one; the same sign pattern recurs in later offsets and seeds.
    int offset1 = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) - 1;
    int length1 = 15 - (ViewConfiguration.getLongPressTimeout() >> 16);
    Object[] out1 = new Object[1];
    // Results come back through a one-element array because decodeString returns nothing and
    // writes into result[0].
    decodeString(c1, offset1, length1, out1);
    KEY_SIM_SERIAL = ((String) out1[0]).intern();
    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
    char c2 = (char) ((zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) - 1);
    float minVolume = AudioTrack.getMinVolume();
    int offset2 = 15 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
    int length2 = TextUtils.indexOf("", '0') + 7;
    Object[] out2 = new Object[1];
    decodeString(c2, offset2, length2, out2);
    KEY_SERIAL = ((String) out2[0]).intern();
    char c3 = (char) (-1 - android.os.Process.getGidForName(""));
    int offset3 = TextUtils.getOffsetAfter("", 0) + 21;
    int length3 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 4;
    Object[] out3 = new Object[1];
    decodeString(c3, offset3, length3, out3);
    KEY_ANDROID_IMEI = ((String) out3[0]).intern();
    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
    char c4 = (char) (9797 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
    long elapsedNanos = SystemClock.elapsedRealtimeNanos();
    int offset4 = (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1) + 24;
    int length4 = 20 - TextUtils.lastIndexOf("", '0', 0, 0);
    Object[] out4 = new Object[1];
    decodeString(c4, offset4, length4, out4);
    KEY_PUSH_NOTIFICATION = ((String) out4[0]).intern();
    char c5 = (char) (16390 - (android.os.Process.myPid() >> 22));
    float pointLength = PointF.length(0.0F, 0.0F);
    int offset5 = 46 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
    int length5 = TextUtils.indexOf("", '0', 0) + 10;
    Object[] out5 = new Object[1];
    decodeString(c5, offset5, length5, out5);
    KEY_ANDROID_ID = ((String) out5[0]).intern();
    TAG = "";
    int step = counter + 75;
    counterMod = step % 128;
    if (step % 2 == 0)
    {
      int unreachable = 44 / 0;
    }
  }

  @SerializedName("deviceNameModel")
  private String deviceNameModel;

  /**
   * Must run before any decodeBytes call, because keySeed feeds the name lookup in decodeString.
   */
  static void initKeyBytes()
  {
    keyBytes = new byte[0];
    keySeed = 133;
  }

  /**
   * Must run before decodeString, which indexes charData and passes longSeed to the second helper.
   */
  static void initTables()
  {
    charData = new char[0];
    longSeed = -4323540823675955523L;
  }

  @SerializedName("appHost")
  private String appHost;

  @SerializedName("appHostManufacturer")
  private String appHostManufacturer;

  @SerializedName("appHostName")
  private String appHostName;

  @SerializedName("appHostVersion")
  private String appHostVersion;

  @SerializedName("appName")
  private String appName;

  @SerializedName("appVersion")
  private String appVersion;

  @SerializedName("attributes")
  private List<Object> attributes;

  // Builds a string from keyBytes; used for the names of reflectively resolved methods.
  private static void decodeBytes(byte base, short count, short start, Object[] result)
  {
    // The output holds count * 4 + 1 bytes, and position begins at 4 - start * 4. For example,
    // count 0 gives a single byte.
    int last = count * 4;
    int position = 4 - start * 4;
    int value = 113 - base;
    byte[] source = keyBytes;
    byte[] output = new byte[last + 1];
    int index;
    // With a null table the initial value is replaced by position minus last, and position moves
    // one step on.
    if (source == null)
    {
      index = 0;
      value = position + -last;
      position++;
    }
    else
    {
      index = 0;
    }
    while (true)
    {
      // Each byte after the first equals the previous one minus the next keyBytes entry. With
      // count zero the loop writes one byte and returns before reading keyBytes, so an empty table
      // is never indexed.
      output[index] = (byte) value;
      if (index == last)
      {
        // The high-byte constructor with 0 maps each byte to a char whose upper eight bits are
        // zero.
        result[0] = new String(output, 0);
        return;
      }
      index++;
      value += -source[position];
      position++;
    }
  }

  // Decodes length chars of charData starting at offset through reflectively loaded helpers.
  private static void decodeString(char seed, int offset, int length, Object[] result)
  {
    try
    {
      // Returning early here means none of the reflective helpers is looked up when there is
      // nothing to decode.
      if (charData == null || charData.length == 0) { result[0] = ""; return; }
      int parity = 2 % 2;
      IndexHolder holder = new IndexHolder();
      long[] decoded = new long[length];
      holder.index = 0;
      Throwable failure;
      // The first pass fills decoded with one long per character, and the second pass turns those
      // longs into chars. Any helper failure breaks out to the unwrapping code after the loop.
      while (true)
      {
        // The loop never increments holder.index itself; it moves on only through the third helper
        // that receives holder, so its termination depends on that call.
        if (holder.index < length)
        {
          int position = holder.index;
          char encoded = charData[offset + holder.index];
          long tableValue;
          try
          {
            Object[] args = {(int) encoded};
            // The first lookup for each key resolves the method and stores it, and later
            // characters reuse the cached Method.
            Object method = ReflectionCache.methodCache.get(982565968);
            if (method == null)
            {
              Class owner = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionChild(0L)
                  + 696, 33 - Color.green(0), (char) ((ViewConfiguration.getTouchSlop() >> 8) + 8571));
              byte zero = (byte) 0;
              Object[] name = new Object[1];
              decodeBytes((byte) 6, zero, (byte) zero, name);
              method = owner.getMethod((String) name[0], int.class);
              ReflectionCache.methodCache.put(982565968, method);
            }
            // The helper is static, hence the null receiver; its boxed Long result is unboxed, so
            // a null return would throw.
            tableValue = (Long) ((Method) method).invoke(null, args);
          }
          catch (Throwable t)
          {
            failure = t;
            break;
          }
          long index = holder.index;
          long key = longSeed;
          long charValue;
          try
          {
            Object[] args = new Object[4];
            // Argument order is the table value, the character index, longSeed and the seed,
            // matching the long, long, long, int signature resolved below.
            args[3] = (int) seed;
            args[2] = key;
            args[1] = index;
            args[0] = tableValue;
            Object method = ReflectionCache.methodCache.get(-1144030592);
            if (method == null)
            {
              long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
              float maxVolume = AudioTrack.getMaxVolume();
              Class owner = (Class) ReflectionCache.loadClass((zoomControlsTimeout < 0L ? -1
                  : zoomControlsTimeout == 0L ? 0 : 1) + 413,
                  (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 34,
                  (char) (Color.green(0) + 32578));
              // The method name's parameters derive from keySeed's low five bits, so keySeed must
              // be set before this lookup.
              byte first = (byte) (keySeed & 0x1f);
              byte second = (byte) (first - 5);
              Object[] name = new Object[1];
              decodeBytes(first, second, (byte) second, name);
              method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
              ReflectionCache.methodCache.put(-1144030592, method);
            }
            charValue = (Long) ((Method) method).invoke(null, args);
          }
          catch (Throwable t)
          {
            failure = t;
            break;
          }
          decoded[position] = charValue;
          try
          {
            Object[] args = new Object[2];
            args[1] = holder;
            args[0] = holder;
            Object method = ReflectionCache.methodCache.get(997724515);
            if (method == null)
            {
              long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
              Class owner = (Class) ReflectionCache.loadClass(1144
                  - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                  (ViewConfiguration.getScrollDefaultDelay() >> 16) + 35,
                  (char) (View.combineMeasuredStates(0, 0) + 24942));
              byte zero = (byte) 0;
              byte zeroCount = (byte) zero;
              Object[] name = new Object[1];
              decodeBytes(zero, zeroCount, (byte) zeroCount, name);
              // Both passes cache this method under the same key, so whichever pass resolves it
              // first supplies it to the other.
              method = owner.getMethod((String) name[0], Object.class, Object.class);
              ReflectionCache.methodCache.put(997724515, method);
            }
            ((Method) method).invoke(null, args);
          }
          catch (Throwable t)
          {
            failure = t;
            break;
          }
          int step = slotA + 113;
          slotB = step % 128;
          int stepParity = step % 2;
          continue;
        }
        char[] chars = new char[length];
        holder.index = 0;
        while (true)
        {
          if (holder.index >= length)
          {
            result[0] = new String(chars);
            return;
          }
          int step = slotB + 9;
          slotA = step % 128;
          int stepParity = step % 2;
          // Casting through int to char keeps only the low 16 bits of each decoded long; for
          // example, 65601 becomes 65, the char 'A'.
          chars[holder.index] = (char) (int) decoded[holder.index];
          try
          {
            Object[] args = new Object[2];
            args[1] = holder;
            args[0] = holder;
            Object method = ReflectionCache.methodCache.get(997724515);
            if (method == null)
            {
              Class owner = (Class) ReflectionCache.loadClass(KeyEvent.keyCodeFromString("") + 1143,
                  35 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                  (char) (24942 - (ViewConfiguration.getTouchSlop() >> 8)));
              byte zero = (byte) 0;
              byte zeroCount = (byte) zero;
              Object[] name = new Object[1];
              decodeBytes(zero, zeroCount, (byte) zeroCount, name);
              method = owner.getMethod((String) name[0], Object.class, Object.class);
              ReflectionCache.methodCache.put(997724515, method);
            }
            ((Method) method).invoke(null, args);
          }
          catch (Throwable t)
          {
            failure = t;
            break;
          }
        }
        // Reached only when the second pass breaks on a helper failure, so failure is always
        // assigned before it is read below.
        break;
      }
      // Reflective invocation wraps helper exceptions, so the underlying cause is thrown when one
      // exists, and the wrapper is thrown otherwise.
      Throwable cause = failure.getCause();
      if (cause != null)
      {
        throw cause;
      }
      throw failure;
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
