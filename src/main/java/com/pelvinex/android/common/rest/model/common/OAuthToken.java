/*
 * Models an OAuth token response, with token and token_type mapped by Gson, plus expires_in and
 * token_type_hint. toString builds four field labels at run time through decode and joins them
 * with the field values. decode gets its lengths, positions and first character by calling methods
 * found by reflection, and caches them in ReflectionCache.methodCache under fixed integer keys. It
 * then produces each further character from the one before and a value read from the encoded
 * tables. The static fields hold the keys, tables and counters that decode and toString read and
 * update, and the static block sets them once before any use.
 */
package com.pelvinex.android.common.rest.model.common;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;

import java.io.Serializable;
import java.lang.reflect.Method;

public class OAuthToken implements Serializable {
   /**
    * Read by buildLookupName as its step table; initEncodedBytes sets it to an empty array.
    */
   private static byte[] encodedBytes = null;
   private static int encodedOffset = 0;
   private static short[] encodedChars;
   /**
    * stateHigh and stateLow are modulo-128 counters that decode moves forward on several branches.
    */
   private static int stateHigh;
   private static int stateLow;
   /**
    * toString sets counterTail from counterHead; nothing shown changes counterHead after the
    * static block.
    */
   private static int counterHead;
   private static int counterTail;
   /**
    * The three keys are passed to the reflective calls in decode or XORed with the long constant
    * before use.
    */
   private static int keyC;
   private static int keyA;
   private static int keyB;
   /**
    * When non-null, decode reads it instead of encodedChars; the static block sets it to an empty
    * array.
    */
   private static byte[] encodedData;

   @SerializedName("token")
   private String token;
   @SerializedName("token_type")
   private String token_type;
   private String expires_in;
   private String token_type_hint;

   @Override
   public String toString() {
      int zero = 2 % 2;
      // Each label takes five decode arguments. The platform calls here take empty or zero inputs,
      // so these arguments come out as fixed values.
      int seed1 = TextUtils.indexOf("", "", 0, 0) - 102;
      byte mask1 = (byte) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 23);
      int charSeed1 = -1277962727 + (ViewConfiguration.getTapTimeout() >> 16);
      short addend1 = (short) Color.argb(0, 0, 0, 0);
      int offset1 = -1400620801 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
      Object[] out1 = new Object[1];
      decode(seed1, mask1, charSeed1, addend1, offset1, out1);
      // Labels are interned, so repeated toString calls share one String instance per label.
      String label1 = ((String) out1[0]).intern();
      String token = this.token;
      int seed2 = KeyEvent.keyCodeFromString("") - 108;
      byte mask2 = (byte) (View.getDefaultSize(0, 0) + 111);
      int charSeed2 = View.MeasureSpec.getMode(0) - 1277962756;
      short addend2 = (short) View.MeasureSpec.makeMeasureSpec(0, 0);
      float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
      int offset2 = -1400620782 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
      Object[] out2 = new Object[1];
      decode(seed2, mask2, charSeed2, addend2, offset2, out2);
      String label2 = ((String) out2[0]).intern();
      String token_type = this.token_type;
      int seed3 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) - 108;
      byte mask3 = (byte) (View.combineMeasuredStates(0, 0) + 62);
      int charSeed3 = -1277962756 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
      long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
      short addend3 = (short) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
      int offset3 = -1400620769 - (ViewConfiguration.getPressedStateDuration() >> 16);
      Object[] out3 = new Object[1];
      decode(seed3, mask3, charSeed3, addend3, offset3, out3);
      String label3 = ((String) out3[0]).intern();
      String expires_in = this.expires_in;
      int seed4 = MotionEvent.axisFromString("") - 102;
      long secondGroupPosition = ExpandableListView.getPackedPositionForGroup(0);
      byte mask4 = (byte) (-52 - (secondGroupPosition < 0L ? -1 : secondGroupPosition == 0L ? 0 : 1));
      int charSeed4 = TextUtils.getOffsetAfter("", 0) - 1277962756;
      short addend4 = (short) (ViewConfiguration.getTouchSlop() >> 8);
      long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
      int offset4 = -1400620757 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
      Object[] out4 = new Object[1];
      decode(seed4, mask4, charSeed4, addend4, offset4, out4);
      // Each field value is wrapped in single quotes after its label, and the text ends with "'}".
      // Null fields appear as the text "null".
      String text = label1 + token + "'" + label2 + token_type + "'" + label3 + expires_in + "'"
            + ((String) out4[0]).intern() + token_type_hint + "'}";
      // counterHead is 0 after static setup, so counter is 55, which is odd, and the throw below
      // is not reached.
      int counter = counterHead + 55;
      counterTail = counter % 128;
      if (counter % 2 == 0) {
         throw null;
      }
      return text;
   }

   // Decodes an obfuscated string and stores it in result[0].
   private static void decode(int lengthSeed, byte xorMask, int charSeed, short addend, int offset, Object[] result) {
      try {
         int zero = 2 % 2;
         CharSlot slot = new CharSlot();
         StringBuilder builder = new StringBuilder();
         int lengthKey = OAuthToken.keyA;
         Throwable error;
         // Any failed reflective call breaks out of this labelled block with error set. The code
         // after the block then rethrows that error or its cause.
         decoding: {
            int length;
            try {
               Object[] args = new Object[2];
               args[1] = lengthKey;
               args[0] = lengthSeed;
               // Looks up the method cached under this key and resolves it only once. The same key
               // is used again further down, so both lookups share one cached Method.
               Object method = ReflectionCache.methodCache.get(846770629);
               if (method == null) {
                  float minVolume = AudioTrack.getMinVolume();
                  Class type = (Class) ReflectionCache.resolveClass((minVolume > 0.0F ? 1
                        : minVolume == 0.0F ? 0 : -1) + 935,
                        35 - (ViewConfiguration.getPressedStateDuration() >> 16),
                        (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                  byte first = (byte) 0;
                  byte second = (byte) (first + 1);
                  Object[] name = new Object[1];
                  // The name arguments are 0, 1 and 0, so buildLookupName makes a one-character
                  // method name.
                  buildLookupName(first, second, (byte) (second - 1), name);
                  method = type.getMethod((String) name[0], int.class, int.class);
                  ReflectionCache.methodCache.put(846770629, method);
               }
               // The method is static, so it is invoked with a null receiver and two int
               // arguments, lengthSeed and keyA; its result is the length.
               length = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               error = thrown;
               break decoding;
            }
            int derived;
            // A length of -1 selects the table path, which sets derived to 1. It also moves
            // stateHigh forward.
            if (length == -1) {
               int counter = stateLow + 111;
               stateHigh = counter % 128;
               int parity = counter % 2;
               derived = 1;
            } else {
               derived = 0;
            }
            if (derived != 0) {
               int counter = stateLow + 25;
               int bucket = counter % 128;
               stateHigh = bucket;
               int parity = counter % 2;
               byte[] data = OAuthToken.encodedData;
               if (data != null) {
                  int dataLength = data.length;
                  // Each byte of encodedData is mapped through a one-int reflective method into a
                  // new array, and the original array is left unchanged.
                  byte[] decoded = new byte[dataLength];
                  bucket += 63;
                  stateLow = bucket % 128;
                  int nextParity = bucket % 2;
                  for (int index = 0; index < dataLength; index++) {
                     byte raw = data[index];
                     byte byteValue;
                     try {
                        Object[] args = {(int) raw};
                        Object method = ReflectionCache.methodCache.get(-1246920362);
                        if (method == null) {
                           int classSeed = (ViewConfiguration.getWindowTouchSlop() >> 8) + 935;
                           float maxVolume = AudioTrack.getMaxVolume();
                           Class type = (Class) ReflectionCache.resolveClass(classSeed,
                                 36 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                 (char) (ViewConfiguration.getTapTimeout() >> 16));
                           byte first = (byte) 0;
                           byte second = (byte) first;
                           Object[] name = new Object[1];
                           buildLookupName(first, second, (byte) second, name);
                           method = type.getMethod((String) name[0], int.class);
                           ReflectionCache.methodCache.put(-1246920362, method);
                        }
                        byteValue = (Byte) ((Method) method).invoke(null, args);
                     } catch (Throwable thrown) {
                        error = thrown;
                        break decoding;
                     }
                     decoded[index] = byteValue;
                  }
                  data = decoded;
               }
               if (data != null) {
                  byte[] table = OAuthToken.encodedData;
                  int indexKey = OAuthToken.keyC;
                  int position;
                  try {
                     Object[] args = new Object[2];
                     args[1] = indexKey;
                     args[0] = offset;
                     Object method = ReflectionCache.methodCache.get(846770629);
                     if (method == null) {
                        Class type = (Class) ReflectionCache.resolveClass(935
                              - (ViewConfiguration.getLongPressTimeout() >> 16),
                              34 - ExpandableListView.getPackedPositionChild(0L),
                              (char) View.combineMeasuredStates(0, 0));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        buildLookupName(first, second, (byte) (second - 1), name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                     }
                     // The position returned here indexes encodedData to read the real length,
                     // which is then XORed with the same constant and offset by keyA.
                     position = (Integer) ((Method) method).invoke(null, args);
                  } catch (Throwable thrown) {
                     error = thrown;
                     break decoding;
                  }
                  length = (byte) ((byte) (int) (table[position] ^ 0xc96f82edaf51df83L)
                        + (int) (OAuthToken.keyA ^ 0xc96f82edaf51df83L));
               } else {
                  // When there is no byte table, the length comes from encodedChars, at offset
                  // plus the XOR-adjusted keyC.
                  length = (short) ((short) (int) (encodedChars[offset + (int) (OAuthToken.keyC ^ 0xc96f82edaf51df83L)]
                        ^ 0xc96f82edaf51df83L) + (int) (OAuthToken.keyA ^ 0xc96f82edaf51df83L));
               }
            }
            // A length of zero or below skips decoding, so result[0] becomes an empty string.
            if (length > 0) {
               // Sets the read cursor to the last encoded element of this string. The loop below
               // reads backward from it through slot.length--.
               int start = offset + length - 2 + (int) (OAuthToken.keyC ^ 0xc96f82edaf51df83L);
               int shift;
               if (derived != 0) {
                  int counter = stateLow + 111;
                  stateHigh = counter % 128;
                  int parity = counter % 2;
                  shift = 1;
               } else {
                  shift = 0;
               }
               // On the derived path the cursor starts one further along, which allows for the
               // extra length element in the table.
               slot.length = start + shift;
               int charKey = OAuthToken.keyB;
               Object appended;
               try {
                  Object[] args = new Object[4];
                  args[3] = builder;
                  args[2] = charKey;
                  args[1] = charSeed;
                  args[0] = slot;
                  Object method = ReflectionCache.methodCache.get(-219123484);
                  if (method == null) {
                     int classSeed = 277 - (ViewConfiguration.getLongPressTimeout() >> 16);
                     int nameSeed = 35 - TextUtils.getOffsetBefore("", 0);
                     float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                     method = ((Class) ReflectionCache.resolveClass(classSeed, nameSeed,
                           (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)))
                           .getMethod("", Object.class, int.class, int.class, Object.class);
                     ReflectionCache.methodCache.put(-219123484, method);
                  }
                  // Invoked with the slot, charSeed, keyB and the builder. It writes the first
                  // character into slot.second and returns the builder it was given.
                  appended = ((Method) method).invoke(null, args);
               } catch (Throwable thrown) {
                  error = thrown;
                  break decoding;
               }
               ((StringBuilder) appended).append(slot.second);
               // slot.first always holds the previous character, and each new character is built
               // from it.
               slot.first = slot.second;
               byte[] mask = OAuthToken.encodedData;
               if (mask != null) {
                  int counter = stateLow + 9;
                  stateHigh = counter % 128;
                  int maskLength;
                  byte[] decoded;
                  int index;
                  if (counter % 2 != 0) {
                     maskLength = mask.length;
                     decoded = new byte[maskLength];
                     index = 1;
                  } else {
                     maskLength = mask.length;
                     decoded = new byte[maskLength];
                     index = 0;
                  }
                  for (; index < maskLength; index++) {
                     // Makes an XORed copy used only to decide whether the byte path applies. The
                     // loop body itself reads encodedData directly.
                     decoded[index] = (byte) (int) (mask[index] ^ 0xc96f82edaf51df83L);
                  }
                  mask = decoded;
               }
               int hasBytes = mask != null ? 1 : 0;
               slot.index = 1;
               // Starts at 1 because the first character was already appended, so exactly length
               // characters are produced.
               while (slot.index < length) {
                  int counter = stateLow + 67;
                  stateHigh = counter % 128;
                  if (counter % 2 != 0) {
                     throw null;
                  }
                  if (hasBytes != 0) {
                     byte value = (byte) (int) (OAuthToken.encodedData[slot.length--] ^ 0xc96f82edaf51df83L);
                     // Each character is the previous one plus the encoded value, after adding
                     // addend and XORing with xorMask. The sum is then cut to a char.
                     slot.second = (char) (slot.first + ((byte) (value + addend) ^ xorMask));
                  } else {
                     short value = (short) (int) (encodedChars[slot.length--] ^ 0xc96f82edaf51df83L);
                     slot.second = (char) (slot.first + ((short) (value + addend) ^ xorMask));
                  }
                  builder.append(slot.second);
                  slot.first = slot.second;
                  slot.index++;
               }
            }
            result[0] = builder.toString();
            return;
         }
         // Exceptions from Method.invoke come wrapped, so the cause is thrown when present, and
         // the raw error otherwise.
         Throwable cause = error.getCause();
         if (cause != null) {
            throw cause;
         }
         throw error;
      } catch (Throwable undeclared) {
         // rethrow lets checked throwables leave decode, which declares none.
         throw rethrow(undeclared);
      }
   }

   // Builds the name of a reflectively looked-up method and stores it in out[0].
   private static void buildLookupName(short countSeed, short valueSeed, byte stepSeed, Object[] out) {
      byte[] table = encodedBytes;
      // countSeed 0 gives a one-byte array and sets last to 0. The loop then returns on its first
      // pass without reading table.
      int value = valueSeed * 54 + 68;
      int scaled = countSeed * 4;
      int position = 3 - stepSeed * 2;
      byte[] chars = new byte[1 - scaled];
      int last = 0 - scaled;
      int index = -1;
      if (table == null) {
         value += position;
         index = -1;
      }
      while (true) {
         index++;
         chars[index] = (byte) value;
         if (index == last) {
            // The hibyte constructor makes each byte one char with a zero high byte.
            out[0] = new String(chars, 0);
            return;
         }
         position++;
         value += table[position];
      }
   }

   static void initEncodedBytes() {
      encodedBytes = new byte[0];
      encodedOffset = 18;
   }

   /**
    * The unchecked cast to T makes the compiler treat any throwable as unchecked. The
    * RuntimeException return type lets callers write "throw rethrow(e)" so the compiler sees the
    * path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // encodedBytes has to be non-null before buildLookupName runs, because a null table adds
      // position to value and changes the first character.
      initEncodedBytes();
      stateHigh = 0;
      stateLow = 1;
      counterHead = 0;
      counterTail = 1;
      keyC = -64350078;
      keyA = -1353588743;
      keyB = -478284365;
      encodedData = new byte[0];
   }
}
