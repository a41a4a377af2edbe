/*
 * Declares a callback that reports an error message with an exception that may be null, plus a
 * nested static helper for calls that leave out trailing arguments. The helper forwards to
 * reportError and clears the exception when bit 2 of the mask is set. When a non-null handler is
 * passed, it instead throws UnsupportedOperationException with a message built by decodeString.
 * decodeString runs 16 rounds over two-char blocks. Its mixing step and its index advance are
 * static methods found by reflection and kept in ReflectionCache.methodCache, using key chars that
 * the static initializer sets up first.
 */
package com.pelvinex.android.vdca.app.combine;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

public interface ErrorReporter {
  /**
   * The exception may be null when this is reached through reportAndFail$default with bit 2 of the
   * mask set.
   */
  void reportError(String exceptionMessage, Exception exception);

  final class ErrorDecryptor {
    /**
     * Byte deltas that decodeBytes reads; initKeyBytes replaces the null start value during static
     * initialization.
     */
    private static byte[] keyBytes = null;
    private static int keySeed = 0;
    /**
     * The % 128 updates in the two methods keep each of these counters in 0..127.
     */
    private static int decodeCounter;
    private static int decodeStep;
    private static int callCounter;
    private static int callStep;
    /**
     * Round keys: firstKeyWord and secondKeyWord feed the update of block[1], and thirdKeyWord and
     * fourthKeyWord feed the update of block[0].
     */
    private static char thirdKeyWord;
    private static char fourthKeyWord;
    private static char firstKeyWord;
    private static char secondKeyWord;

    static {
      // Runs before the counters and key chars are assigned, so keyBytes is non-null by the time
      // decodeBytes can run.
      initKeyBytes();
      decodeCounter = 0;
      decodeStep = 1;
      callCounter = 0;
      callStep = 1;
      thirdKeyWord = '\u8cfe';
      fourthKeyWord = '\u4b15';
      firstKeyWord = '\u62f5';
      secondKeyWord = '\u0636';
    }

    /**
     * Bridge for a call that leaves out trailing arguments: mask bits mark which ones were left
     * out, and handler must be null.
     */
    public static void reportAndFail$default(ErrorReporter reporter, String message, Exception exception, int mask, Object handler) {
      int ignored = 2 % 2;
      if (handler == null) {
        // Bit 2 marks the exception as left out, so null is reported in its place; mask 2 or 3
        // reports null, while mask 1 keeps the given exception.
        if ((mask & 2) != 0) {
          int next = callStep + 47;
          callCounter = next % 128;
          int parity = next % 2;
          exception = null;
        }
        reporter.reportError(message, exception);
        int next = callCounter + 43;
        callStep = next % 128;
        if (next % 2 == 0) {
          ((Object) null).hashCode();
          throw null;
        }
        return;
      }
      // MeasureSpec.getMode(0) yields 0, so 78 chars are kept from the decoded text.
      int length = View.MeasureSpec.getMode(0) + 78;
      Object[] decoded = new Object[1];
      decodeString("",
          length, decoded);
      String text = ((String) decoded[0]).intern();
      throw new UnsupportedOperationException(text);
    }

    // Decodes an obfuscated string with a TEA-like block cipher whose rounds are resolved by reflection.
    private static void decodeString(String encoded, int length, Object[] output) {
        // Empty input returns at once, with no cipher rounds and no reflection.
        if ("".equals(encoded)) { output[0] = ""; return; }
      // Any Throwable from the body, checked or not, leaves through sneakyThrow without being
      // declared.
      try {
        int ignored = 2 % 2;
        int counter = decodeCounter + 9;
        int step = counter % 128;
        decodeStep = step;
        int parity = counter % 2;
        Object source;
        if (encoded != null) {
          step += 87;
          decodeCounter = step % 128;
          int stepParity = step % 2;
          source = encoded.toCharArray();
        } else {
          source = encoded;
        }
        char[] input = (char[]) source;
        // The same Position2 index is used for reading and writing. Only the reflected call after
        // each block changes it here, so the outer loop relies on that call to advance.
        Position2 position = new Position2();
        char[] result = new char[input.length];
        position.index = 0;
        char[] block = new char[2];
        // Input is read two chars per block, so an even length is expected; result is as long as
        // the input.
        while (position.index < input.length) {
          int loopCounter = decodeStep + 57;
          decodeCounter = loopCounter % 128;
          int loopParity = loopCounter % 2;
          // sum starts at 58224 and drops by 40503 after each round, so rounds 0, 1 and 2 use
          // 58224, 17721 and -22782.
          int sum = 58224;
          int round;
          if (loopParity != 0) {
            block[0] = input[position.index];
            block[1] = input[position.index];
            round = 1;
          } else {
            block[0] = input[position.index];
            block[1] = input[position.index + 1];
            round = 0;
          }
          while (true) {
            Throwable failure;
            decode: {
              // Each round rewrites block[1] from block[0], then rewrites block[0] from the new
              // block[1].
              if (round < 16) {
                char right = block[1];
                char left = block[0];
                // + binds tighter than ^, so this is (left + sum) XOR ((left << 4) + k), where k
                // is the low 16 bits of firstKeyWord XORed with a fixed long.
                int mixedLeft = left + sum ^ (left << 4) + (char) (int) (firstKeyWord ^ 0xd8f775ed9f111d2L);
                int shiftedLeft = left >>> 5;
                char secondKey = secondKeyWord;
                char newRight;
                try {
                  Object[] args = new Object[4];
                  args[3] = (int) secondKey;
                  args[2] = shiftedLeft;
                  args[1] = mixedLeft;
                  args[0] = (int) right;
                  // Both half-updates share key -1116243548, so whichever lookup runs first loads
                  // the class and stores the Method, and later lookups reuse it.
                  Object method = ReflectionCache.methodCache.get(-1116243548);
                  if (method == null) {
                    int classIndex = TextUtils.indexOf("", "", 0, 0) + 103;
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    method = ((Class) ReflectionCache.loadClass(classIndex,
                        36 - (globalActionKeyTimeout < 0L ? -1
                        : globalActionKeyTimeout == 0L ? 0 : 1),
                        (char) (KeyEvent.getMaxKeyCode() >> 16)))
                        .getMethod("", int.class, int.class, int.class, int.class);
                    ReflectionCache.methodCache.put(-1116243548, method);
                  }
                  // Called with a null receiver, passing the current half, the two mixes and a
                  // key; the Character it returns becomes the new half.
                  newRight = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                  failure = thrown;
                  break decode;
                }
                block[1] = newRight;
                char leftValue = block[0];
                // Same mixing as for block[1], but built from the updated right half and
                // thirdKeyWord.
                int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (thirdKeyWord ^ 0xd8f775ed9f111d2L);
                int shiftedRight = newRight >>> 5;
                char fourthKey = fourthKeyWord;
                char newLeft;
                try {
                  Object[] args = new Object[4];
                  args[3] = (int) fourthKey;
                  args[2] = shiftedRight;
                  args[1] = mixedRight;
                  args[0] = (int) leftValue;
                  Object method = ReflectionCache.methodCache.get(-1116243548);
                  if (method == null) {
                    method = ((Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L)
                        + 103, (android.os.Process.myPid() >> 22) + 35,
                        (char) (android.os.Process.myPid() >> 22)))
                        .getMethod("", int.class, int.class, int.class, int.class);
                    ReflectionCache.methodCache.put(-1116243548, method);
                  }
                  newLeft = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                  failure = thrown;
                  break decode;
                }
                block[0] = newLeft;
                sum -= 40503;
                round++;
                continue;
              }
              // After 16 rounds the pair goes into result at the same index it was read from.
              result[position.index] = block[0];
              result[position.index + 1] = block[1];
              try {
                Object[] args = new Object[2];
                args[1] = position;
                args[0] = position;
                // Key -937935772 caches a static method that takes two Objects and whose name
                // comes from decodeBytes; position is passed as both arguments.
                Object method = ReflectionCache.methodCache.get(-937935772);
                if (method == null) {
                  long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                  Class cipherClass = (Class) ReflectionCache.loadClass((elapsedRealtimeNanos < 0L ? -1
                      : elapsedRealtimeNanos == 0L ? 0 : 1) + 1142,
                      34 - (byte) KeyEvent.getModifierMetaStateMask(),
                      (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 24942));
                  byte first = (byte) -1;
                  byte second = (byte) (first + 1);
                  Object[] name = new Object[1];
                  decodeBytes(first, second, (byte) second, name);
                  method = cipherClass.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methodCache.put(-937935772, method);
                }
                ((Method) method).invoke(null, args);
                // Leaves the inner loop so that the outer loop reads the next block at the
                // advanced index.
                break;
              } catch (Throwable thrown) {
                failure = thrown;
              }
            }
            // Reflective calls wrap what the target throws, so the cause is rethrown when there is
            // one and callers see the original Throwable.
            Throwable cause = failure.getCause();
            if (cause != null) {
              throw cause;
            }
            throw failure;
          }
        }
        // Only the first length chars are kept; a length greater than the input length makes this
        // constructor throw.
        output[0] = new String(result, 0, length);
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }

    // Builds a short string by accumulating deltas from the key bytes.
    private static void decodeBytes(int offset, byte base, short count, Object[] output) {
      int length = 1 - count * 4;
      int index = offset + 4;
      int value = 114 - base * 2;
      byte[] source = keyBytes;
      byte[] bytes = new byte[length];
      int position;
      if (source == null) {
        position = 0;
        value = index + length;
      } else {
        position = 0;
      }
      while (true) {
        int next = position + 1;
        bytes[position] = (byte) value;
        index++;
        if (next == length) {
          // The hibyte constructor with 0 maps each byte to a char whose low 8 bits match and
          // whose high byte is 0; for example, byte -1 becomes char 0x00FF.
          output[0] = new String(bytes, 0);
          return;
        }
        byte delta = source[index];
        position = next;
        value = delta + value;
      }
    }

    /**
     * Called from the static initializer, so keyBytes is an empty, non-null array before first
     * use.
     */
    static void initKeyBytes() {
      keyBytes = new byte[]{};
      keySeed = 191;
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown without a throws
     * clause. The RuntimeException return type only lets callers write throw sneakyThrow(...); the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
