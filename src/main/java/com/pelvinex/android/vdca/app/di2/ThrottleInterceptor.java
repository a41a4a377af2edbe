/*
 * Delays every OkHttp request by a fixed period: the constructor checks timeout and units and
 * captures them in a Clock whose currentMillis() returns the timeout in milliseconds, and
 * intercept() sleeps that long before calling chain.proceed. Messages for bad arguments come from
 * decryptInto, which runs CharPermuter and reflectively resolved helper methods, each Method
 * cached in ReflectionCache.methodCache under an integer id. The static counters are shared by all
 * instances and are rewritten modulo 128 on each call.
 */
package com.pelvinex.android.vdca.app.di2;

import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * An Interceptor which delays every request by a fixed period before passing it down the chain.
 */
public final class ThrottleInterceptor implements Interceptor {

  /**
   * Table of byte steps read by unpackKey; set by initKeyTable from the static initializer.
   */
  private static byte[] keyBytes;
  private static int keyOffset;

  /**
   * Counters rewritten modulo 128 in decryptInto and intercept; being static, all instances update
   * the same values.
   */
  private static int callDepthA;
  private static int callDepthB;

  private static int callCounter;

  /**
   * Assigned only in the static initializer, so each computation in intercept that starts from it
   * starts from 1.
   */
  private static int guard;

  /**
   * XORed with a fixed constant to seed CharPermuter.permute, and passed as is to the
   * per-character helper.
   */
  private static long seed;

  /**
   * Fixed at construction, so a given instance waits the same amount before every request.
   */
  private final Clock clock;

  static {
    // Runs before anything else in this class, so keyBytes is set before unpackKey can read it.
    initKeyTable();
    callDepthA = 0;
    callDepthB = 1;
    callCounter = 0;
    guard = 1;
    seed = 8802218841603901514L;
  }

  /**
   * Constructs an interceptor which delays each request by the given timeout.
   *
   * @param timeout the delay to be observed before each request.
   * @param units the TimeUnit of the timeout parameter.
   * @throws IllegalArgumentException if timeout is less than zero.
   * @throws NullPointerException if units is null.
   */
  public ThrottleInterceptor(final long timeout, final TimeUnit units) {
    if (timeout < 0) {
      long threadMillis = SystemClock.currentThreadTimeMillis();
      // For any thread time of zero or more, the sign expression is 1 and the key works out to 0.
      int key = (threadMillis < -1L ? -1 : threadMillis == -1L ? 0 : 1) - 1;
      Object[] message = new Object[1];
      decryptInto("", key, message);
      throw new IllegalArgumentException(((String) message[0]).intern());
    } else if (units == null) {
      int key = KeyEvent.getMaxKeyCode() >> 16;
      Object[] message = new Object[1];
      decryptInto("", key, message);
      throw new NullPointerException(((String) message[0]).intern());
    }

    // The Clock reads no time; it converts the timeout on each call, e.g. timeout 2 with
    // TimeUnit.SECONDS gives 2000, and TimeUnit saturates at Long.MAX_VALUE instead of
    // overflowing.
    clock = new Clock() {
      @Override
      public long currentMillis() {
        return units.toMillis(timeout);
      }
    };
  }

  /** Decodes an obfuscated string with the given key and stores the result in result[0]. */
  private static void decryptInto(String encoded, int key, Object[] result) {
      // An empty input gives an empty result at once, skipping the permuter and all reflection.
      if ("".equals(encoded)) { result[0] = ""; return; }
    try {
      int counter = callDepthA + 17;
      int mod = counter % 128;
      callDepthB = mod;
      Object source;
      if (encoded != null) {
        mod += 121;
        callDepthA = mod % 128;
        if (mod % 2 != 0) {
          encoded.toCharArray();
          ((Object) null).hashCode();
          throw null;
        }
        source = encoded.toCharArray();
      } else {
        source = encoded;
      }
      char[] chars = (char[]) source;
      CharPermuter permuter = new CharPermuter();
      // Reorders the characters under a seed taken from the static seed and the caller's key
      // before per-character decoding.
      char[] permuted = CharPermuter.permute(seed ^ 0x5cfb41d05d94ffa8L, chars, key);
      // the first four characters are the key, decoding starts behind them
      permuter.offset = 4;
      int next = callDepthB + 69;
      callDepthA = next % 128;
      while (permuter.offset < permuted.length) {
        permuter.count = permuter.offset - 4;
        int index = permuter.offset;
        // Each character from index 4 on is XORed with one of the first four, cycling by index
        // modulo 4; e.g. index 6 pairs with index 2.
        long mixed = permuted[permuter.offset] ^ permuted[permuter.offset % 4];
        long count = permuter.count;
        long currentSeed = seed;
        Throwable failure;
        step: {
          char decoded;
          try {
            Object[] args = new Object[3];
            args[2] = currentSeed;
            args[1] = count;
            args[0] = mixed;
            // The Method is resolved once and cached under a fixed id, so later characters and
            // later calls skip findClass and getMethod.
            Object method = ReflectionCache.methodCache.get(-1580678376);
            if (method == null) {
              Class<?> target = (Class<?>) ReflectionCache.findClass(
                  796 - (android.os.Process.myPid() >> 22),
                  View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                  (char) (13331 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
              byte first = (byte) 0;
              byte second = (byte) (first + 1);
              Object[] name = new Object[1];
              unpackKey(first, second, (byte) (second - 1), name);
              method = target.getMethod((String) name[0], long.class, long.class, long.class);
              ReflectionCache.methodCache.put(-1580678376, method);
            }
            // The helper receives the mixed value, the position counted from behind the prefix,
            // and the seed; the char it returns overwrites that slot in place.
            decoded = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable e) {
            failure = e;
            break step;
          }
          permuted[index] = decoded;
          try {
            // Both arguments are the same permuter, and permuter.offset is changed nowhere else in
            // the loop, so this call is what moves it forward and lets the loop end.
            Object[] args = new Object[2];
            args[1] = permuter;
            args[0] = permuter;
            Object method = ReflectionCache.methodCache.get(-158238883);
            if (method == null) {
              double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
              long elapsed = SystemClock.elapsedRealtime();
              Class<?> target = (Class<?>) ReflectionCache.findClass(
                  (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 1784,
                  37 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1),
                  (char) View.combineMeasuredStates(0, 0));
              byte first = (byte) 0;
              byte second = (byte) first;
              Object[] name = new Object[1];
              unpackKey(first, second, (byte) second, name);
              method = target.getMethod((String) name[0], Object.class, Object.class);
              ReflectionCache.methodCache.put(-158238883, method);
            }
            ((Method) method).invoke(null, args);
            continue;
          } catch (Throwable e) {
            failure = e;
          }
        }
        // Method.invoke wraps a helper's exception in InvocationTargetException, so its cause is
        // thrown when present to surface the helper's own error.
        Throwable cause = failure.getCause();
        if (cause != null) {
          throw cause;
        }
        throw failure;
      }
      // The first four characters are dropped, so the result is four characters shorter than the
      // input.
      result[0] = new String(permuted, 4, permuted.length - 4);
    } catch (Throwable undeclared) {
      // rethrow lets checked Throwables leave this method without a throws clause.
      throw rethrow(undeclared);
    }
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    // With guard at 1 this gives 22, so the even branch runs and only a delay above 0 ms is slept;
    // the same trace gives 76 and 114 below, both even.
    int counter = guard + 21;
    callCounter = counter % 128;
    delay: {
      long interceptorDelay;
      if (counter % 2 != 0) {
        interceptorDelay = clock.currentMillis();
        if (interceptorDelay <= 1L) {
          break delay;
        }
      } else {
        interceptorDelay = clock.currentMillis();
        if (interceptorDelay <= 0L) {
          break delay;
        }
      }
      int next = guard + 75;
      callCounter = next % 128;
      int parity = next % 2;
      interrupted: {
        try {
          if (parity == 0) {
            // Sleeping blocks the calling thread for the whole delay, so the request goes out no
            // earlier than that.
            Thread.sleep(interceptorDelay);
            break delay;
          }
          Thread.sleep(interceptorDelay);
        } catch (InterruptedException e) {
          break interrupted;
        }
        ((Object) null).hashCode();
        throw null;
      }
      // Catching InterruptedException clears the thread's interrupted flag, so it is set again
      // here and the request still goes ahead.
      Thread.currentThread().interrupt();
    }

    // The request is forwarded unchanged; only its timing differs.
    Response response = chain.proceed(chain.request());
    int last = guard + 113;
    callCounter = last % 128;
    if (last % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return response;
  }

  /** Builds a string from the key table and stores it in result[0]. */
  private static void unpackKey(int start, byte base, short length, Object[] result) {
    // Reading starts at offset start * 2 + 4 in keyBytes, and the first output byte is base + 115.
    int position = start * 2 + 4;
    byte[] table = keyBytes;
    int value = base + 115;
    int doubled = length * 2;
    // The output holds 1 - 2 * length bytes, so a length of 0 gives one byte and the loop stops at
    // index 0 without reading the table.
    byte[] out = new byte[1 - doubled];
    int end = 0 - doubled;
    int index;
    if (table == null) {
      int previous = position;
      index = 0;
      position++;
      value += previous;
    } else {
      index = 0;
    }
    while (true) {
      // Each later byte is the previous one plus the next table entry, so the table stores running
      // differences, not the bytes themselves.
      out[index] = (byte) value;
      if (index == end) {
        result[0] = new String(out, 0);
        return;
      }
      byte step = table[position];
      index++;
      position++;
      value += step;
    }
  }

  static void initKeyTable() {
    keyBytes = new byte[] {};
    keyOffset = 152;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T makes the compiler treat any Throwable as unchecked, and the RuntimeException
    // return type lets callers write throw rethrow(e) so the path is seen to end.
    throw (T) thrown;
  }

  /** Supplies the delay, in milliseconds, applied before each request. */
  public interface Clock {

    /**
     * A delay in milliseconds, not a timestamp; on the branch intercept takes, 0 or less means no
     * sleep.
     */
    long currentMillis();

  }
}
