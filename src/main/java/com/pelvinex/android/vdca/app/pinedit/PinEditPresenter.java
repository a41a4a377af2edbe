/*
 * Runs a PIN create or edit screen. The setters supply the request handler, view and PIN settings.
 * setup creates a fresh PinViewData model, configureLengths copies the length limits into it, and
 * updateDescription shows the length text. The change callbacks write typed PINs into the model,
 * and submit validates them and either sends a request through the handler or reports errors
 * through dispatchValidation. Responses come back through createCallback to handleResult. Most
 * methods also advance the shared static counters, whose parity picks branches. decodeString
 * builds logged text and the expected response code from static tables, using helper methods
 * looked up by reflection and cached in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.pinedit;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.core.ReflectionCache;
import com.pelvinex.android.vdca.app.pinentry.PinViewData;
import com.pelvinex.android.vdca.app.pinrequest.PinRequestHandler;
import com.pelvinex.android.vdca.app.pin2.PinSettings;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.android.vdca.digitalissuance.base.StringUtils;
import com.pelvinex.android.vdca.digitalissuance.network.StringPair;
import com.pelvinex.android.vdca.digitalissuance.pin.view.PinView;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Instance state belongs to one screen, while the tables, seeds and counters below are static and
 * shared by every instance.
 */
public class PinEditPresenter {
  /**
   * Source tables read by decodeString; initSeeds assigns byteTable, and decodeString checks its
   * length before anything else.
   */
  private static byte[] byteTable;
  private static short[] shortTable;
  private static byte[] encodedData = null;
  /**
   * Only the bits kept by the mask 5 are used, as the first argument to decodeChars in
   * decodeString's per-byte lookup.
   */
  private static int xorKey = 0;
  /**
   * Counters advanced inside decodeString; each update is taken modulo 128, so they stay in 0..127
   * and their parity selects decoding paths.
   */
  private static int opCounterA;
  private static int opCounterB;
    // Counters that steer the parity checks spread through the methods
    private static int flipCounter;
    /**
     * Paired with flipCounter: methods read one counter, add a constant and store the result
     * modulo 128 in the other.
     */
    private static int flopCounter;

    /**
     * Seeds for decodeString: baseIndex goes to the reflected append helper, keySeed to the count
     * lookup, and offsetSeed to position lookups and table offsets.
     */
    private static int baseIndex;
    private static int keySeed;
    private static int offsetSeed;

    /**
     * Tag passed to every ConsoleLogger call in this class; being final, it is fixed once the
     * static block has run.
     */
    private static final String logTag;


  static{
    // Class initialisation fills the tables and seeds before any instance method can reach
    // decodeString.
    initEncodedData();

    opCounterA = 0;
    opCounterB = 1;
      flipCounter = 0;
      flopCounter = 1;
    initSeeds();
    logTag = "";
    // With flopCounter just set to 1, next is 122, so flipCounter starts at 122.
    int next = flopCounter + 121;
    flipCounter = next % 128;
    int parity = next % 2;
  }

  // Decodes an obfuscated string from the seed tables into out[0]
  private static void decodeString(int index, byte mask, int seed, short shift, int offset, Object[] out) {
      // When byteTable has no entries, out[0] becomes the empty string and no reflection or table
      // access happens.
      if (byteTable.length == 0) { out[0] = ""; return; }
      try {
          int f = 2 % 2;
          // slot carries the running state: first is the previous character, second the newest,
          // length the current table position and index the loop count.
          CharSlot slot = new CharSlot();
          StringBuilder builder = new StringBuilder();
          int key = keySeed;
          Throwable failure;
          // Any reflective failure inside this block sets failure and breaks out to the rethrow
          // below, so out[0] is written only when every step succeeds.
          decode: {
              int count;
              try {
                  Object[] args = new Object[2];
                  args[1] = key;
                  args[0] = index;
                  // Looked up by a fixed cache key; on a miss the class is loaded, the method is
                  // found by a name from decodeChars and then stored, so later calls skip the
                  // lookup.
                  Object method = ReflectionCache.methodCache.get(846770629);
                  if (method == null) {
                      long threadTime = SystemClock.currentThreadTimeMillis();
                      // For a positive thread time the sign term is 1 and classIndex is 935,
                      // matching the other lookups of this method.
                      int classIndex = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 934;
                      int classLength = 35 - View.resolveSizeAndState(0, 0, 0);
                      long cpuTime = android.os.Process.getElapsedCpuTime();
                      Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                              (char) ((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) - 1));
                      byte zero = (byte) 0;
                      byte minusOne = (byte) (zero - 1);
                      Object[] name = new Object[1];
                      decodeChars(zero, minusOne, (byte) (minusOne + 1), name);
                      method = type.getMethod((String) name[0], int.class, int.class);
                      ReflectionCache.methodCache.put(846770629, method);
                  }
                  // The method is static, so the target is null; its int result becomes count,
                  // which bounds the number of characters produced below.
                  count = (Integer) ((Method) method).invoke(null, args);
              } catch (Throwable thrown) {
                  failure = thrown;
                  break decode;
              }
              int fromTable;
              // A result of -1 selects the table path; fromTable also adds 1 to the start position
              // computed later.
              if (count == -1) {
                  fromTable = 1;
              } else {
                  fromTable = 0;
              }
              if (fromTable != 0) {
                  // Each byte of byteTable is passed through a reflected one-int method into a new
                  // array, leaving the static table itself unchanged.
                  byte[] table = byteTable;
                  if (table != null) {
                      int next = opCounterB + 81;
                      opCounterA = next % 128;
                      int parity = next % 2;
                      int length = table.length;
                      byte[] decoded = new byte[length];
                      for (int position = 0; position < length; position++) {
                          int step = opCounterA + 123;
                          opCounterB = step % 128;
                          int stepParity = step % 2;
                          byte raw = table[position];
                          byte value;
                          try {
                              Object[] args = {(int) raw};
                              Object method = ReflectionCache.methodCache.get(-1246920362);
                              if (method == null) {
                                  Class type = (Class) ReflectionCache.loadClass(935
                                          - TextUtils.getCapsMode("", 0, 0), 35 - KeyEvent.keyCodeFromString(""),
                                          (char) (-1 - TextUtils.lastIndexOf("", '0', 0)));
                                  byte first = (byte) (xorKey & 5);
                                  byte second = (byte) -first;
                                  Object[] name = new Object[1];
                                  decodeChars(first, second, (byte) (second + 1), name);
                                  method = type.getMethod((String) name[0], int.class);
                                  ReflectionCache.methodCache.put(-1246920362, method);
                              }
                              value = (Byte) ((Method) method).invoke(null, args);
                          } catch (Throwable thrown) {
                              failure = thrown;
                              break decode;
                          }
                          decoded[position] = value;
                      }
                      table = decoded;
                  }
                  if (table != null) {
                      int next = opCounterB + 69;
                      opCounterA = next % 128;
                      int shifted;
                      // The parity of the advanced counter picks how the table byte at the
                      // looked-up position is combined with keySeed.
                      if (next % 2 != 0) {
                          byte[] source = byteTable;
                          int seedOffset = offsetSeed;
                          int position;
                          try {
                              Object[] args = new Object[2];
                              args[1] = seedOffset;
                              args[0] = offset;
                              Object method = ReflectionCache.methodCache.get(846770629);
                              if (method == null) {
                                  Class type = (Class) ReflectionCache.loadClass(TextUtils.getOffsetAfter("", 0)
                                          + 935, 34 - (byte) KeyEvent.getModifierMetaStateMask(),
                                          (char) (48 - AndroidCharacter.getMirror('0')));
                                  byte zero = (byte) 0;
                                  byte minusOne = (byte) (zero - 1);
                                  Object[] name = new Object[1];
                                  decodeChars(zero, minusOne, (byte) (minusOne + 1), name);
                                  method = type.getMethod((String) name[0], int.class, int.class);
                                  ReflectionCache.methodCache.put(846770629, method);
                              }
                              position = (Integer) ((Method) method).invoke(null, args);
                          } catch (Throwable thrown) {
                              failure = thrown;
                              break decode;
                          }
                          shifted = (byte) (int) (source[position] | 0xc96f82edaf51df83L)
                                  << (int) (keySeed % -3931779992310915197L);
                      } else {
                          byte[] source = byteTable;
                          int seedOffset = offsetSeed;
                          int position;
                          try {
                              Object[] args = new Object[2];
                              args[1] = seedOffset;
                              args[0] = offset;
                              Object method = ReflectionCache.methodCache.get(846770629);
                              if (method == null) {
                                  int classIndex = 935 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                  int classLength = 35 - View.combineMeasuredStates(0, 0);
                                  long uptime = SystemClock.uptimeMillis();
                                  Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                          (char) (1 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)));
                                  byte zero = (byte) 0;
                                  byte minusOne = (byte) (zero - 1);
                                  Object[] name = new Object[1];
                                  decodeChars(zero, minusOne, (byte) (minusOne + 1), name);
                                  method = type.getMethod((String) name[0], int.class, int.class);
                                  ReflectionCache.methodCache.put(846770629, method);
                              }
                              position = (Integer) ((Method) method).invoke(null, args);
                          } catch (Throwable thrown) {
                              failure = thrown;
                              break decode;
                          }
                          shifted = (byte) (int) (source[position] ^ 0xc96f82edaf51df83L) + (int) (keySeed ^ 0xc96f82edaf51df83L);
                      }
                      count = (byte) shifted;
                  } else {
                      // Without a byte table, the count comes from shortTable at offset plus the
                      // masked offsetSeed.
                      count = (short) ((short) (int) (shortTable[offset + (int) (offsetSeed ^ 0xc96f82edaf51df83L)]
                              ^ 0xc96f82edaf51df83L) + (int) (keySeed ^ 0xc96f82edaf51df83L));
                      int next = opCounterB + 19;
                      opCounterA = next % 128;
                      int parity = next % 2;
                  }
              }
              // A count of zero or less skips decoding and leaves the builder empty.
              if (count > 0) {
                  // Start position in the source table; the loop below walks backwards from here
                  // through slot.length--.
                  slot.length = offset + count - 2 + (int) (offsetSeed ^ 0xc96f82edaf51df83L) + fromTable;
                  int base = baseIndex;
                  Object appended;
                  try {
                      Object[] args = new Object[4];
                      args[3] = builder;
                      args[2] = base;
                      args[1] = seed;
                      args[0] = slot;
                      // The reflected four-argument helper receives slot, seed, baseIndex and
                      // builder, and returns the builder, to which slot.second is then appended.
                      Object method = ReflectionCache.methodCache.get(-219123484);
                      if (method == null) {
                          method = ((Class) ReflectionCache.loadClass(276 - TextUtils.indexOf("", '0', 0),
                                  View.getDefaultSize(0, 0) + 35, (char) (android.os.Process.getGidForName("") + 1)))
                                  .getMethod("", Object.class, int.class, int.class, Object.class);
                          ReflectionCache.methodCache.put(-219123484, method);
                      }
                      appended = ((Method) method).invoke(null, args);
                  } catch (Throwable thrown) {
                      failure = thrown;
                      break decode;
                  }
                  ((StringBuilder) appended).append(slot.second);
                  // Each next character is built relative to the previous one, so first must track
                  // the last appended character.
                  slot.first = slot.second;
                  byte[] table = byteTable;
                  if (table != null) {
                      int next = opCounterB + 11;
                      opCounterA = next % 128;
                      int length;
                      byte[] decoded;
                      if (next % 2 != 0) {
                          length = table.length;
                          decoded = new byte[length];
                      } else {
                          length = table.length;
                          decoded = new byte[length];
                      }
                      for (int position = 0; position < length; position++) {
                          decoded[position] = (byte) (int) (table[position] ^ 0xc96f82edaf51df83L);
                      }
                      table = decoded;
                  }
                  // useBytes decides whether the loop reads byteTable or shortTable; it is 1 only
                  // when the byte table exists and the counter is even.
                  int useBytes;
                  if (table != null) {
                      int next = opCounterB + 49;
                      opCounterA = next % 128;
                      if (next % 2 == 0) {
                          useBytes = 1;
                      } else {
                          useBytes = 0;
                      }
                  } else {
                      useBytes = 0;
                  }
                  slot.index = 1;
                  // index starts at 1 because one character is already appended, so the loop adds
                  // count - 1 more. Each is previous + ((raw + shift) ^ mask): for previous 97,
                  // raw + shift of 3 and mask 0, the next char is 100.
                  while (slot.index < count) {
                      if (useBytes != 0) {
                          byte raw = (byte) (int) (byteTable[slot.length--] ^ 0xc96f82edaf51df83L);
                          slot.second = (char) (slot.first + ((byte) (raw + shift) ^ mask));
                      } else {
                          short raw = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                          slot.second = (char) (slot.first + ((short) (raw + shift) ^ mask));
                      }
                      builder.append(slot.second);
                      slot.first = slot.second;
                      slot.index++;
                  }
              }
              out[0] = builder.toString();
              return;
          }
          // Reflective invocation wraps thrown exceptions, so the underlying cause is rethrown
          // when present, giving callers the original error.
          Throwable cause = failure.getCause();
          if (cause != null) {
              throw cause;
          }
          throw failure;
      } catch (Throwable thrown) {
          // sneakyThrow lets checked throwables pass through a method that declares none.
          throw sneakyThrow(thrown);
      }
  }

    // Builds a reflection name from encodedData into out[0]
    private static void decodeChars(int base, int start, short size, Object[] out) {
        // position is pre-incremented in the loop, so the first source byte read is at start + 5.
        int position = start + 4;
        int value = 122 - base * 54;
        // For size 0, length is 1, so the loop returns after writing the first byte and never
        // reads source.
        int length = 1 - size * 2;
        byte[] source = encodedData;
        byte[] chars = new byte[length];
        int written;
        // Without source data the starting value is lowered by length; either way, writing starts
        // at index 0.
        if (source == null) {
            value += -length;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            position++;
            int next = written + 1;
            // Each byte is written before the next is derived, and each later byte is the previous
            // value minus the next source byte.
            chars[written] = (byte) value;
            if (next == length) {
                // This String constructor uses 0 as every char's high byte, so each char is the
                // byte's unsigned value 0..255.
                out[0] = new String(chars, 0);
                return;
            }
            value += -source[position];
            written = next;
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets any Throwable
     * escape undeclared; the return type lets callers write throw sneakyThrow(...) so the compiler
     * sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * PIN held by the presenter; it is passed to both request calls and shown by the create-mode
     * error callback.
     */
    String pin;
  private PinRequestHandler interactor;
  PinView pinView;
  /**
   * Selects edit or create behaviour in updateDescription, submit and the response callbacks.
   */
  boolean editMode;
  private ResourceHelper stringProvider;
  private PinSettings pinPolicy;
  /**
   * Holds the current, new and confirmation PINs plus the length limits; it is created in setup,
   * so setup must run before the methods that use the model.
   */
  private PinViewData pinModel;

  /**
   * Only the string provider is injected; the handler, view and settings arrive through setters.
   */
  @Inject
  public PinEditPresenter(ResourceHelper provider) {
    stringProvider = provider;
  }

  public void setInteractor(PinRequestHandler handler) {
      int f = 2 % 2;
      int counter = flopCounter;
      int next = counter + 87;
      flipCounter = next % 128;
      int parity = next % 2;
    interactor = handler;
      // Both counter updates start from the same snapshot, so the second overwrites the first.
      int after = counter + 19;
      flipCounter = after % 128;
      int parityAfter = after % 2;
  }

  public void attachListener(ApiClient apiClient) {
      int f = 2 % 2;
      int next = flopCounter + 57;
      flipCounter = next % 128;
      int parity = next % 2;
      // interactor must already be set through setInteractor, otherwise this call fails on a null
      // field.
      interactor.setService(apiClient);
      int after = flipCounter + 29;
      flopCounter = after % 128;
      int parityAfter = after % 2;
  }

  public void setView(PinView pinView) {
      int f = 2 % 2;
      int next = flipCounter + 39;
      int current = flopCounter = next % 128;
      int parity = next % 2;
      this.pinView = pinView;
      int after = current + 77;
      flipCounter = after % 128;
      int parityAfter = after % 2;
  }

  public void setPinSettings(PinSettings policy) {
      int f = 2 % 2;
      int counter = flipCounter;
      int next = counter + 57;
      flopCounter = next % 128;
      int parity = next % 2;
    pinPolicy = policy;
      int after = counter + 19;
      flopCounter = after % 128;
      if (after % 2 == 0) {
          throw null;
      }
  }

  public boolean isEditMode() {
      int f = 2 % 2;
      int counter = flopCounter;
      int next = counter + 77;
      flipCounter = next % 128;
      int parity = next % 2;
      boolean mode = editMode;
      int after = counter + 117;
      flipCounter = after % 128;
      if (after % 2 != 0) {
          ((Object) null).hashCode();
          throw null;
      }
      return mode;
  }

  public void setEditMode(boolean mode) {
      int f = 2 % 2;
      int next = flipCounter + 85;
      flopCounter = next % 128;
      if (next % 2 == 0) {
          editMode = mode;
          throw null;
      }
      editMode = mode;
  }

  public void setPin(String pin) {
      int f = 2 % 2;
      int counter = flopCounter;
      int next = counter + 23;
      flipCounter = next % 128;
      int parity = next % 2;
      this.pin = pin;
      int after = counter + 1;
      flipCounter = after % 128;
      if (after % 2 != 0) {
          int fault = 8 / 0;
      }
  }

  public String getPin() {
      int f = 2 % 2;
      int next = flopCounter + 65;
      int current = flipCounter = next % 128;
      int parity = next % 2;
      String value = pin;
      int after = current + 7;
      flopCounter = after % 128;
      int parityAfter = after % 2;
    return value;
  }

  public void setup() {
      int f = 2 % 2;
    // A fresh model on every call drops any PINs entered earlier.
    pinModel = new PinViewData();
    // Only an empty or missing PIN logs the decoded message and resets the view's hint.
    if (StringUtils.isEmpty(pin)) {
        int next = flopCounter + 41;
        flipCounter = next % 128;
        int parity = next % 2;
        String tag = logTag;
        // PointF.length(0, 0) is 0, so index is -32; indexOf on the empty string gives -1, so mask
        // is 0; MeasureSpec.getSize(0) is 0, so shift is -35; and absolute gravity of 0 is 0, so
        // offset is 2106300200.
        float length = PointF.length(0.0F, 0.0F);
        int index = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) - 32;
        byte mask = (byte) (-1 - TextUtils.indexOf("", '0'));
        int seed = 173494678 - android.os.Process.getGidForName("");
        short shift = (short) (-35 - View.MeasureSpec.getSize(0));
        int offset = 2106300200 - Gravity.getAbsoluteGravity(0, 0);
        Object[] result = new Object[1];
        decodeString(index, mask, seed, shift, offset, result);
        // intern() yields the canonical String instance of the decoded text before it is logged.
        ConsoleLogger.logLong(tag, ((String) result[0]).intern());
        pinView.setHintResource(0);
        int after = flopCounter + 83;
        flipCounter = after % 128;
        int parityAfter = after % 2;
    }

  }

  public void configureLengths() {
      int f = 2 % 2;
      int next = flopCounter + 87;
      int current = next % 128;
      flipCounter = current;
      if (next % 2 != 0) {
          ((Object) null).hashCode();
          throw null;
      }
    // With no settings the model keeps its earlier values, so setPinSettings must run first for
    // limits to apply.
    if (pinPolicy == null) {
        current += 73;
        flopCounter = current % 128;
        if (current % 2 == 0) {
            int fault = 99 / 0;
        }
        return;
    }
        // All three PINs are cleared before the limits are copied, so each edit starts from empty
        // fields.
        pinModel.setNewPin("");
        pinModel.setConfirmPin("");
        pinModel.setOldPin("");
        pinModel.setMin(pinPolicy.getMinLength());
        pinModel.setMax(pinPolicy.getMaxLength());
  }

  public void updateDescription() {
      int f = 2 % 2;
    String description;
    int minLength = pinModel.getMin();
    int maxLength = pinModel.getMax();
    // The view receives min and max in both modes before the description is chosen.
    pinView.setSelection(minLength, maxLength);
    pinView.setPadding(minLength, maxLength);
    if (editMode) {
      // Equal limits use the single-length text, for example min 4 and max 4 fill one placeholder
      // with 4; otherwise min 4 and max 6 fill both placeholders.
      if (minLength == maxLength) {
        int next = flopCounter + 89;
        flipCounter = next % 128;
        int parity = next % 2;
        description = String.format(stringProvider.getString(R.string.pin_edit_description_length), minLength);

      } else {
        description = String.format(stringProvider.getString(R.string.pin_edit_description_min_max), minLength, maxLength);

      }
      pinView.showError(description);
      // Edit mode also passes the range to the view and a pin length of 0, while create mode below
      // passes 8.
      pinView.setRange(minLength, maxLength);

      pinView.setPinLength(0);
      int after = flipCounter + 77;
      flopCounter = after % 128;
      if (after % 2 == 0) {
        int fault = 69 / 0;
      }


    } else {
      if (minLength == maxLength) {
        int next = flopCounter + 113;
        flipCounter = next % 128;
        int parity = next % 2;
        description = String.format(stringProvider.getString(R.string.pin_create_description_length), minLength);

      } else {
        description = String.format(stringProvider.getString(R.string.pin_create_description_min_max), minLength, maxLength);

      }

      pinView.showError(description);
      pinView.setPinLength(8);

    }
  }

  public void onPinChanged(String pin) {
      int f = 2 % 2;
      int next = flipCounter + 65;
      flopCounter = next % 128;
      int parity = next % 2;
    // Text changes only update the model; validation waits for submit.
    pinModel.setNewPin(pin);
      int after = flopCounter + 3;
      flipCounter = after % 128;
      int parityAfter = after % 2;
  }

  public void onConfirmPinChanged(String pin) {
      int f = 2 % 2;
      int next = flopCounter + 71;
      flipCounter = next % 128;
      if (next % 2 != 0) {
          pinModel.setConfirmPin(pin);
          throw null;
      }
    pinModel.setConfirmPin(pin);
  }

  public void onCurrentPinChanged(String pin) {
      int f = 2 % 2;
      int next = flopCounter + 63;
      flipCounter = next % 128;
      int parity = next % 2;
    pinModel.setOldPin(pin);
      int after = flipCounter + 39;
      flopCounter = after % 128;
      int parityAfter = after % 2;
  }

  public void submit() {
      int f = 2 % 2;
    // The view's PIN entry is cleared first, and the values checked next come from the model.
    pinView.clearPin();

    String oldPin = pinModel.getOldPin();
    String newPin = pinModel.getNewPin();
    String confirm = pinModel.getConfirmPin();

    boolean currError;
    // In edit mode an invalid form flags the current-PIN error; an empty new PIN picks the
    // enter-current text, otherwise the view's subtitle is reused.
    if (editMode && !pinView.isFormValid()) {
      String message = newPin != null && newPin.isEmpty()
          ? stringProvider.getString(R.string.pin_enter_current) : pinView.getSubtitle();
      pinView.setConfirmPin(message);
      currError = true;
    } else {
      currError = false;
    }

    boolean newError;
    // A view that is not loading flags the new-PIN error and shows the view's confirm-PIN text as
    // its message.
    if (!pinView.isLoading()) {
      pinView.setPin(pinView.getConfirmPin());
      newError = true;
    } else {
      newError = false;
    }

    // A new PIN equal to the current one also flags the new-PIN error; its message is set only
    // when the loading check above did not already set one.
    if (editMode && oldPin != null) {
      int next = flipCounter + 105;
      flopCounter = next % 128;
      int parity = next % 2;
      if (oldPin.equals(newPin)) {
        if (!newError) {
          pinView.setPin(stringProvider.getString(R.string.pin_edit_new_pin_same_as_current_pin_error));
        }
        newError = true;
      }
    }

    boolean confirmError;
    // A null newPin skips this check, because equals is called on newPin.
    if (newPin != null && !newPin.equals(confirm)) {
      pinView.setTitle(stringProvider.getString(R.string.pin_confirmation_not_same_error));
      confirmError = true;
    } else {
      confirmError = false;
    }

    // When the confirmation matches but the view is not ready, the view's PIN text becomes the
    // title; the counter parity decides whether that counts as an error.
    if (!confirmError && !pinView.isReady()) {
      int next = flopCounter + 97;
      flipCounter = next % 128;
      if (next % 2 != 0) {
        pinView.setTitle(pinView.getPin());
        confirmError = false;
      } else {
        pinView.setTitle(pinView.getPin());
        confirmError = true;
      }
    }

    // A request goes out only when all three flags are clear.
    if (!currError && !newError) {
      int next = flipCounter + 123;
      flopCounter = next % 128;
      int parity = next % 2;
      if (!confirmError) {
        pinView.setVisibility(8);
        pinView.setEnabled(true);
        boolean mode = editMode;
        // Edit mode with a known current PIN sends the current PIN, pin and the new PIN through
        // requestPinWithExtra.
        if (mode && oldPin != null) {
          int check = flopCounter + 19;
          flipCounter = check % 128;
          if (check % 2 != 0) {
            throw null;
          }
          if (newPin != null) {
            interactor.requestPinWithExtra(oldPin, pin, newPin, createCallback());
            int after = flopCounter + 73;
            flipCounter = after % 128;
            int parityAfter = after % 2;
            return;
          }
        }
        // Create mode sends pin and the new PIN; edit mode without a current PIN sends nothing and
        // just returns.
        if (newPin != null) {
          int check = flipCounter + 31;
          int current = check % 128;
          flopCounter = current;
          int parityCheck = check % 2;
          if (!mode) {
            current += 67;
            flipCounter = current % 128;
            int parityCurrent = current % 2;
            interactor.requestPin(pin, newPin, createCallback());
          }
        }
        return;
      }
    }

    // Reached when any flag is set; dispatchValidation acts on the first one set.
    pinView.setVisibility(0);
    this.dispatchValidation(currError, newError, confirmError);

  }

  PinRequestHandler.ResponseListener createCallback() {
      int f = 2 % 2;
    // The listener reads editMode and pin when the response arrives, not when it is created, since
    // it refers to the presenter's fields.
    PinRequestHandler.ResponseListener listener = new PinRequestHandler.ResponseListener() {
      @Override public void onError() {
          if (editMode) {
              pinView.setHintResource(-1);
              pinView.setEnabled(false);
              return;
          }
          // Create mode shows the stored pin through showMessage.
          pinView.showMessage(pin);
      }

      @Override public void onSuccess(StringPair response) {
          // handleResult may already disable the view; setEnabled(false) runs again here on every
          // success.
          handleResult(response);

          pinView.setEnabled(false);

      }
    };
      int next = flopCounter + 117;
      flipCounter = next % 128;
      if (next % 2 != 0) {
          ((Object) null).hashCode();
          throw null;
      }
    return listener;
  }

  public void handleResult(StringPair response) {
      int f = 2 % 2;
    String tag = logTag;
    // getBitsPerPixel returns -1 for format 0, so index is -62; getOffsetBefore at offset 0 gives
    // 0, so mask is 0; a zero complex value gives fraction 0, so seed is 173494682.
    int index = -63 - ImageFormat.getBitsPerPixel(0);
    byte mask = (byte) TextUtils.getOffsetBefore("", 0);
    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
    int seed = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 173494682;
    short shift = (short) (android.os.Process.getGidForName("") + 37);
    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
    int offset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 2106300241;
    Object[] message = new Object[1];
    decodeString(index, mask, seed, shift, offset, message);
    // The decoded prefix is joined with the response's string form.
    ConsoleLogger.logInfo(tag, ((String) message[0]).intern() + response);

    String code = response.getCode();
    // The key repeat delay is far below 65536, so the shift gives 0 and codeIndex is -62. Thread
    // priorities run from -20 to 19, so priority + 20 is 0..39, shifting by 6 gives 0, and
    // codeOffset is 2106300252.
    int codeIndex = (ViewConfiguration.getKeyRepeatDelay() >> 16) - 62;
    byte codeMask = (byte) Color.alpha(0);
    int codeSeed = 173494634 - TextUtils.lastIndexOf("", '0', 0);
    short codeShift = (short) (-98 - View.MeasureSpec.makeMeasureSpec(0, 0));
    int codeOffset = 2106300252 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
    Object[] expected = new Object[1];
    decodeString(codeIndex, codeMask, codeSeed, codeShift, codeOffset, expected);
    // On a case-insensitive match with the decoded code, the response message is shown when the
    // network is available, otherwise an empty error message is set; both end by disabling the
    // view.
    if (code.equalsIgnoreCase(((String) expected[0]).intern())) {
      int next = flopCounter + 53;
      flipCounter = next % 128;
      if (next % 2 != 0) {
        boolean enabled = AppUtils.isNetworkAvailable(AppBootstrap.getAppContext());
        int fault = 27 / 0;
        if (enabled) {
          pinView.showMessage(response.getMessage());
        } else {
          pinView.setErrorMessage("");
        }
      } else if (AppUtils.isNetworkAvailable(AppBootstrap.getAppContext())) {
        pinView.showMessage(response.getMessage());
      } else {
        pinView.setErrorMessage("");
      }

      pinView.setEnabled(false);
      return;
    }
      // Any other code puts the response message into the subtitle and leaves the view enabled.
      pinView.setSubtitle(response.getMessage());
      int after = flipCounter + 33;
      flopCounter = after % 128;
      int parity = after % 2;
  }

  private void dispatchValidation(boolean currError, boolean newError, boolean confirmError) {
      int f = 2 % 2;
    // Checked in priority order, so only the first set flag acts: a current-PIN error shows the
    // keyboard, a new-PIN error calls onSubmit, and a confirmation error hides the keyboard.
    if (currError) {
      int next = flopCounter + 119;
      flipCounter = next % 128;
      if (next % 2 != 0) {
        pinView.showKeyboard();
        ((Object) null).hashCode();
        throw null;
      }
      pinView.showKeyboard();

    } else if (newError) {
      int next = flipCounter + 29;
      flopCounter = next % 128;
      if (next % 2 == 0) {
        pinView.onSubmit();
        int fault = 43 / 0;
      } else {
        pinView.onSubmit();
      }

    } else if (confirmError) {
      int next = flopCounter + 85;
      flipCounter = next % 128;
      if (next % 2 != 0) {
        pinView.hideKeyboard();
        throw null;
      }
      pinView.hideKeyboard();
    }

  }

    static void initSeeds() {
        // Seed values read by decodeString; the static block calls this after initEncodedData.
        offsetSeed = 757446491;
        keySeed = -1353588791;
        baseIndex = 1526296922;
        byteTable = new byte[]{};
    }

    static void initEncodedData() {
        // encodedData feeds decodeChars, and xorKey supplies the mask used in decodeString's
        // per-byte lookup.
        encodedData = new byte[]{};
        xorKey = 99;
    }

}
