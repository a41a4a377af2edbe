/*
 * Turns an itinerary's destinations into Destination2 rows for display, one per numeric country
 * code, each holding that country's localized state names in sorted order. groupDestinations fills
 * a list the caller owns, and the other public methods read single rows from it: an eligibility
 * test, a title, whether any states exist, and a joined state list. Each public method except the
 * constructor writes the static counters flowCounter and flowState, which all instances share.
 * joinDestinations gets its separators from decodeString, which runs character pairs through
 * sixteen rounds of reflective calls whose Method objects are cached in
 * ReflectionCache.methodCache under fixed keys.
 */
package com.pelvinex.android.vdca.app.trip;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.rest.model.travel.Destination;
import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.strings.LocalizedStrings;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.vtns.tripdetails.Destination2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

public final class TripViewModel extends ViewModel {

  /**
   * Byte deltas read by decodeName; initStatics sets them.
   */
  private static byte[] nameBytes;
  private static int nameSeed;
  /**
   * These four counters are only ever assigned a value taken % 128, so starting from the static
   * block's 0 and 1 they stay within 0..127 across calls and instances.
   */
  private static int decodeCounter;
  private static int decodeState;
  private static int flowState;
  private static int flowCounter;
  /**
   * The firstKey pair feeds the rounds that replace pair[1], and the secondKey pair feeds those
   * that replace pair[0].
   */
  private static char secondKeyLow;
  private static char secondKeyHigh;
  private static char firstKeyLow;
  private static char firstKeyHigh;

  /**
   * Runs from the static block before the counters and keys are set.
   */
  static void initStatics() {
    nameBytes = new byte[]{};
    nameSeed = 66;
  }

  /**
   * Casting through the type parameter lets a checked Throwable escape without a throws clause;
   * the RuntimeException return type lets callers write throw rethrow(t).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Empty injectable constructor, so Dagger can build the view model without dependencies.
   */
  @Inject
  public TripViewModel() {
  }

  /**
   * Group destinations.
   *
   * @param destinations the destinations
   * @param itinerary    the itinerary
   */
  public void groupDestinations(ArrayList<Destination2> destinations, Itinerary itinerary) {
    int n = 2 % 2;
    // The caller's list is emptied first, so its old rows are replaced, not added to.
    destinations.clear();

    List<Destination> list = itinerary.getDestinations();

    int size = list.size();
    // TreeMap keeps country codes in natural String order, which becomes the order of the rows.
    Map<String, ArrayList<String>> treeMap = new TreeMap<String, ArrayList<String>>();

    for (int i = 0; i < size; i++) {
      int step = flowCounter + 97;
      flowState = step % 128;
      ArrayList<String> arrayList;
      String countryCode = list.get(i).getNumericalCountryCode();
      String stateCode = list.get(i).getStateCode();
      boolean known = treeMap.containsKey(countryCode);
      if (step % 2 != 0) {
        int w = 18 / 0;
      }
      // For the first destination of a country, a list is stored even when the dispatch check
      // rejects the state, so every country gets a row, possibly with no states.
      if (!known) {
        arrayList = new ArrayList<String>();
        // For a new country, the localized state name is added only when AppUtils.dispatch returns
        // true for the state code; later destinations of the same country skip this check.
        if (((Boolean) AppUtils.dispatch(new Object[]{stateCode}, 966290004, -966290004, (int) System.currentTimeMillis())).booleanValue()) {
          int addStep = flowCounter + 77;
          flowState = addStep % 128;
          if (addStep % 2 != 0) {
            arrayList.add(LocalizedStrings.getInstance().getString(stateCode));
            int x = 57 / 0;
          } else {
            arrayList.add(LocalizedStrings.getInstance().getString(stateCode));
          }
        }
        treeMap.put(countryCode, arrayList);
        int putStep = flowCounter + 9;
        flowState = putStep % 128;
        int y = putStep % 2;
      } else {
        arrayList = treeMap.get(countryCode);
        // Nothing removes duplicates, so a state code that repeats within one country gives a
        // repeated name.
        arrayList.add(LocalizedStrings.getInstance().getString(stateCode));
      }
      // Sorting after each insert keeps every list in String order; for example, codes 840/TX,
      // 124/ON, 840/CA give row 124 with ON's name, then row 840 with CA's and TX's names sorted,
      // if dispatch accepts ON and TX.
      Collections.sort(arrayList);
    }

    // Rows are added in the TreeMap's key order, each with that country's list of names.
    for (String countryCode : treeMap.keySet()) {
      int step = flowCounter + 91;
      flowState = step % 128;
      if (step % 2 != 0) {
        destinations.add(Destination2.of(countryCode, treeMap.get(countryCode)));
        throw null;
      } else {
        destinations.add(Destination2.of(countryCode, treeMap.get(countryCode)));
      }
    }

  }

  /**
   * Returns whether the given code is zero.
   */
  public boolean checkFlag(int code) {
    int n = 2 % 2;
    int current = flowCounter;
    int step = current + 111;
    int next = step % 128;
    flowState = next;
    int y = step % 2;
    // Only code 0 yields true, and only this path writes flowCounter; checkFlag(3) reaches false.
    if (code == 0) {
      next += 13;
      flowCounter = next % 128;
      int z = next % 2;
      return true;
    }
    current += 105;
    flowState = current % 128;
    if (current % 2 != 0) {
      throw null;
    }
    return false;
  }

  public boolean isEligible(Destination2 destination) {
    int n = 2 % 2;
    int step = flowCounter + 111;
    flowState = step % 128;
    int x = step % 2;
    // The result comes straight from AppUtils.dispatch on the row name, with the same selector
    // pair groupDestinations uses for state codes.
    boolean temp = ((Boolean) AppUtils.dispatch(new Object[]{destination.getName()}, 966290004, -966290004, (int) System.currentTimeMillis())).booleanValue();
    int next = flowState + 73;
    flowCounter = next % 128;
    int y = next % 2;
    return temp;
  }

  public String formatTitle(Destination2 destination2) {
    int n = 2 % 2;
    int step = flowCounter + 105;
    flowState = step % 128;
    String title;
    if (step % 2 != 0) {
      Object[] v = new Object[2];
      LocalizedStrings strings = (LocalizedStrings) (v[0] = LocalizedStrings.getInstance());
      v[1] = destination2.getName();
      title = (String) LocalizedStrings.dispatch(v, -753361513, 753361513, System.identityHashCode(strings));
      int x = 62 / 0;
    } else {
      // The title comes from LocalizedStrings.dispatch, with the singleton as the first argument
      // and the row name as the second; the singleton's identity hash is passed as the last
      // argument.
      Object[] v = new Object[2];
      LocalizedStrings strings = (LocalizedStrings) (v[0] = LocalizedStrings.getInstance());
      v[1] = destination2.getName();
      title = (String) LocalizedStrings.dispatch(v, -753361513, 753361513, System.identityHashCode(strings));
    }
    int next = flowState + 23;
    flowCounter = next % 128;
    int y = next % 2;
    return title;
  }

  public boolean hasDestinations(Destination2 destination2) {
    int n = 2 % 2;
    int step = flowCounter + 117;
    flowState = step % 128;
    if (step % 2 != 0) {
      ArrayList<String> array = destination2.getStates();
      int x = 19 / 0;
      if (array == null) {
        return false;
      }
    } else if (destination2.getStates() == null) {
      return false;
    }
    // True only for a list that is non-null and non-empty.
    if (destination2.getStates().size() > 0) {
      int next = flowCounter + 91;
      flowState = next % 128;
      int y = next % 2;
      return true;
    }
    return false;
  }

  public String joinDestinations(Destination2 destination) {
    int n = 2 % 2;
    String result = "";
    // getStates must not be null here; an empty list leaves the builder empty, so the result is
    // "".
    int size = destination.getStates().size();
    StringBuilder sb = new StringBuilder();
    int step = flowState + 27;
    flowCounter = step % 128;
    int y = step % 2;
    for (int i = 0; i < size; i++) {
      String capitalizedName = destination.getStates().get(i);
      // The first name starts the builder with no separator in front.
      if (i == 0) {
        sb = new StringBuilder(capitalizedName);
      } else {
        int next;
        // Middle names get one separator and the last name another, each from decodeString with
        // its own length: names A, B, C give A, sep1, B, sep2, C, while A, B gives A, sep2, B.
        if (i != size - 1) {
          int separatorLength = 1 - Process.getGidForName("");
          Object[] separator = new Object[1];
          decodeString("", separatorLength, separator);
          sb.append(((String) separator[0]).intern()).append(capitalizedName);
          next = flowCounter + 111;
        } else {
          int separatorLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 3;
          Object[] separator = new Object[1];
          decodeString("", separatorLength, separator);
          sb.append(((String) separator[0]).intern()).append(capitalizedName);
          next = flowCounter + 29;
        }
        flowState = next % 128;
        int z = next % 2;
      }
    }
    result = sb.toString();
    int last = flowCounter + 15;
    flowState = last % 128;
    if (last % 2 != 0) {
      int x = 14 / 0;
    }
    return result;
  }

  // Decodes an obfuscated string pairwise through reflective cipher rounds and stores it in out[0].
  private static void decodeString(String encoded, int length, Object[] out) {
    try {
      int n = 2 % 2;
      int step = decodeCounter + 33;
      decodeState = step % 128;
      int parity = step % 2;
      // A null input leaves chars null, so chars.length throws, and the outer catch rethrows it.
      char[] chars = encoded != null ? encoded.toCharArray() : null;
      Position2 position = new Position2();
      char[] decoded = new char[chars.length];
      position.index = 0;
      char[] pair = new char[2];
      // Nothing else in this loop changes position.index, so the loop depends on the reflective
      // call below moving it forward.
      while (position.index < chars.length) {
        int pairStep = decodeCounter + 119;
        decodeState = pairStep % 128;
        if (pairStep % 2 == 0) {
          pair[1] = chars[position.index];
          int current = position.index;
          pair[1] = chars[0];
        } else {
          pair[0] = chars[position.index];
          pair[1] = chars[position.index + 1];
        }
        int roundStep = decodeState + 123;
        decodeCounter = roundStep % 128;
        int roundParity = roundStep % 2;
        // sum starts at 58224 and drops by 40503 after each of the 16 rounds.
        int sum = 58224;
        for (int round = 0; round < 16; round++) {
          char high = pair[1];
          char low = pair[0];
          // Since + binds tighter than <<, and << tighter than ^, mixed is (low + sum) ^ ((low <<
          // 4) + key term).
          int mixed = low + sum ^ (low << 4) + (char) (int) (firstKeyLow ^ 0xd8f775ed9f111d2L);
          int shifted = low >>> 5;
          char key = firstKeyHigh;
          char result;
          try {
            Object[] args = new Object[4];
            args[3] = (int) key;
            args[2] = shifted;
            args[1] = mixed;
            args[0] = (int) high;
            // The Method is looked up once and cached; both halves of a round use the same cache
            // key, so whichever runs first fills it.
            Object method = ReflectionCache.methodCache.get(-1116243548);
            if (method == null) {
              method = ((Class) ReflectionCache.resolveClass(103 - View.MeasureSpec.getSize(0),
                      35 - Color.red(0), (char) (ImageFormat.getBitsPerPixel(0) + 1)))
                      .getMethod("", int.class, int.class, int.class, int.class);
              ReflectionCache.methodCache.put(-1116243548, method);
            }
            // Static invoke with a null receiver; the boxed Character result is unboxed into the
            // new pair[1].
            result = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
          pair[1] = result;
          char low2 = pair[0];
          int mixed2 = result + sum ^ (result << 4) + (char) (int) (secondKeyLow ^ 0xd8f775ed9f111d2L);
          int shifted2 = result >>> 5;
          char key2 = secondKeyHigh;
          char result2;
          try {
            Object[] args = new Object[4];
            args[3] = (int) key2;
            args[2] = shifted2;
            args[1] = mixed2;
            args[0] = (int) low2;
            Object method = ReflectionCache.methodCache.get(-1116243548);
            if (method == null) {
              method = ((Class) ReflectionCache.resolveClass(Gravity.getAbsoluteGravity(0, 0) + 103,
                      TextUtils.indexOf("", '0') + 36,
                      (char) (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                      .getMethod("", int.class, int.class, int.class, int.class);
              ReflectionCache.methodCache.put(-1116243548, method);
            }
            result2 = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
          pair[0] = result2;
          sum -= 40503;
        }
        // The finished pair goes back to the same two positions it was read from.
        decoded[position.index] = pair[0];
        decoded[position.index + 1] = pair[1];
        try {
          Object[] args = new Object[2];
          args[1] = position;
          args[0] = position;
          Object method = ReflectionCache.methodCache.get(-937935772);
          if (method == null) {
            Class type = (Class) ReflectionCache.resolveClass((ViewConfiguration.getTouchSlop() >> 8)
                    + 1143, 35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                    (char) (24942 - TextUtils.indexOf("", "")));
            byte zero = (byte) 0;
            byte zeroCopy = (byte) zero;
            Object[] name = new Object[1];
            // Zero seeds make decodeName build the name of the method that advances position.
            decodeName(zero, zeroCopy, (byte) zeroCopy, name);
            method = type.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(-937935772, method);
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
        int advance = decodeCounter + 93;
        decodeState = advance % 128;
        int advanceParity = advance % 2;
      }
      // length must not be greater than decoded.length, or the String constructor throws; anything
      // past length is dropped.
      out[0] = new String(decoded, 0, length);
    } catch (Throwable throwable) {
      // Checked and unchecked throwables both leave unwrapped through rethrow.
      throw rethrow(throwable);
    }
  }

  // Builds a reflective method name from nameBytes and stores it in out[0].
  private static void decodeName(int lengthSeed, int offsetSeed, short valueSeed, Object[] out) {
    // With the zero seeds decodeString passes, length is 1, so the loop stores one byte and
    // returns before it reads source.
    int offset = 3 - offsetSeed * 2;
    int value = 114 - valueSeed * 2;
    byte[] source = nameBytes;
    int length = 1 - lengthSeed * 2;
    byte[] bytes = new byte[length];
    int index;
    // A null source shifts the start value by offset; a non-null one leaves it as it is.
    if (source == null) {
      value = offset + value;
      index = 0;
    } else {
      index = 0;
    }
    while (true) {
      bytes[index] = (byte) value;
      // Each later byte adds the next source byte to the running value, starting at source[offset
      // + 1].
      if (++index == length) {
        // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into a char
        // whose high byte is zero.
        out[0] = new String(bytes, 0);
        return;
      }
      offset++;
      value += source[offset];
    }
  }

  static {
    // initStatics runs first; the counters and keys are set before any method of the class can
    // run.
    initStatics();
    decodeCounter = 0;
    decodeState = 1;
    flowState = 0;
    flowCounter = 1;
    secondKeyLow = '\u3596';
    secondKeyHigh = '\ucce3';
    firstKeyLow = '\u961c';
    firstKeyHigh = '\ub770';
  }
}
