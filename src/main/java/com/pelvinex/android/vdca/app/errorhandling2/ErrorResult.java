/*
 * Holds the details of a failed request: status code, ErrorType, message text and the server's
 * reason, description and detail. Each of the three constructors fills them from a different
 * source, and every one sets stringResourceId to -1. The HttpResult constructor also derives
 * reasonCode through decodeString. decodeString XOR-mixes characters and calls helper methods that
 * are looked up by reflection and cached in ReflectionCache; their names are built by
 * decodeBytesToString from the static encodedData.
 */
package com.pelvinex.android.vdca.app.errorhandling2;

import android.graphics.Color;
import android.os.Process;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.error5.ErrorResponse;
import com.pelvinex.android.vdca.app.util.CharPermuter;

import java.lang.reflect.Method;

public final class ErrorResult {
 /**
  * Set only by the HttpResult constructor; the other constructors leave it null.
  */
 public String reasonCode;

 public int statusCode;
 public ErrorType errorType;
 public String messageString;

 public int stringResourceId;

 public String errorDescription;

 public String errorReason;

 public String errorDetail;
 private static byte[] encodedData = null;
 private static int dataOffset = 0;
 private static int flowState = 0, nextFlowState = 1;
 /**
  * Used twice in decodeString: XOR-ed with a constant for CharPermuter.permute, and passed
  * unchanged as the third argument of the reflected per-character method.
  */
 private static long xorKey = 7517825951195036941L;
 static {
  initEncodedData();
 }

 public ErrorResult(final int statusCode, final String messageString, ErrorType errorType, HttpResult result) {
   this.statusCode = statusCode;
   this.stringResourceId = -1;
   // Color.red(0) is 0, so decodeString receives 1 as its i0.
   int i0 = 0 + Color.red(0);
   String s = "";
   Object[] values0 = new Object[1];
   decodeString(s, i0 + 1, values0);
   this.reasonCode = ((String) values0[0]).intern();
   this.errorType = errorType;
   this.messageString = messageString;
   ErrorResponse errorResponse = ErrorResponse.fromResult(result);
   // When ErrorResponse.fromResult gives null, errorDescription, errorDetail and errorReason stay
   // null.
   if (errorResponse != null) {
    errorDescription = errorResponse.getErrorDescription();
    errorDetail = errorResponse.getError();
    errorReason = errorResponse.getReason();
   }
 }

 /**
  * After permuting the characters, the first four act as a key. Each char from index 4 on is
  * XOR-ed with enc[offset % 4] and passed, with count = offset - 4 and xorKey, to a reflected
  * method whose result replaces it. The output drops those first four chars, so 10 input chars
  * give a 6-char result.
  */
 private static void decodeString(final String s0, int i0, Object[] out) {
  if ("".equals(s0)) { out[0] = ""; return; }
  try {
   int i1 = 2 % 2;
   char[] enc = s0 != null ? s0.toCharArray() : null;

   CharPermuter charPermuter = new CharPermuter();

   enc = CharPermuter.permute(xorKey ^ 0x5cfb41d05d94ffa8L, enc, i0);
   charPermuter.offset = 4;
   int i2 = nextFlowState + 5;
   flowState = i2 % 128;
   // The loop advances only because the second reflected call, given charPermuter, moves offset
   // forward; nothing here increments it.
   while (true) {
    int i3 = i2 % 2;
    if (!(charPermuter.offset < enc.length)) break;
    int i7 = flowState + 31;
    nextFlowState = i7 % 128;
    int i8 = i7 % 2;
    charPermuter.count = charPermuter.offset - 4;
    int index = charPermuter.offset;
    // For example, offset 6 XORs enc[6] with enc[2], and count becomes 2.
    long value = enc[charPermuter.offset] ^ enc[charPermuter.offset % 4];
    long count = charPermuter.count;
    long key = xorKey;

    // The decoder methods are resolved once by reflection and cached under a fixed key.
    try {
     Object[] args = new Object[3];
     args[2] = key;
     args[1] = count;
     args[0] = value;
     Object method = ReflectionCache.cache.get(-1580678376);
     if (method == null) {
      int classIndex = (ViewConfiguration.getScrollBarSize() >> 8) + 796;
      long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
      long packedPosition1 = ExpandableListView.getPackedPositionForChild(0, 0);
      Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(classIndex,
        34 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
        (char) ((packedPosition1 < 0L ? -1 : packedPosition1 == 0L ? 0 : 1) + 13332));
      byte first = encodedData[0];
      byte second = (byte) (first - 1);
      Object[] name = new Object[1];
      decodeBytesToString(second, second, first, name);
      method = decoderClass.getMethod((String) name[0], long.class, long.class, long.class);
      ReflectionCache.cache.put(-1580678376, method);
     }
     // Method.invoke boxes the returned char, hence the Character cast.
     enc[index] = (Character) ((Method) method).invoke(null, args);
    } catch (Throwable t) {
     Throwable cause = t.getCause();
     if (cause != null) throw cause;
     throw t;
    }

    try {
     Object[] args = new Object[2];
     args[1] = charPermuter;
     args[0] = charPermuter;
     Object method = ReflectionCache.cache.get(-158238883);
     if (method == null) {
      Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1784 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
        (Process.getThreadPriority(0) + 20 >> 6) + 36, (char) Color.green(0));
      byte first = (byte) (encodedData[0] - 1);
      Object[] name = new Object[1];
      decodeBytesToString(first, first, first, name);
      method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
      ReflectionCache.cache.put(-158238883, method);
     }
     ((Method) method).invoke(null, args);

    } catch (Throwable t) {
     Throwable cause = t.getCause();
     if (cause != null) throw cause;
     throw t;
    }

    i2 = flowState + 67;
    nextFlowState = i2 % 128;
   }

   // Skips the four key characters at the front.
   out[0] = new String(enc, 4, enc.length - 4);
  } catch (Throwable undeclared) {
   throw rethrowUnchecked(undeclared);
  }

 }
 /**
  * statusCode is assigned to itself and stays 0; reasonCode, errorReason, errorDescription and
  * errorDetail stay null.
  */
 public ErrorResult(final String messageString, final ErrorType errorType) {
   this.statusCode = statusCode;
   this.stringResourceId = -1;
   this.messageString = messageString;
   this.errorType = errorType;
 }
 /**
  * apiError must be non-null; its message fills both messageString and errorDetail.
  */
 public ErrorResult(final com.pelvinex.android.vdca.app.errormodel.ErrorResponse apiError, ErrorType errorType) {
   this.stringResourceId = -1;
   this.statusCode = apiError.getStatus();
   this.errorReason = apiError.getReason();
   this.errorType = errorType;
   this.messageString = apiError.getMessage();
   this.errorDetail = apiError.getMessage();
 }
 /**
  * Produces b0*2 + 1 bytes, starting from key s0 + 115. position is incremented before each read,
  * so the first byte of data read is at 4 - 4*b1. Each later byte is the previous key minus that
  * byte.
  */
 private static void decodeBytesToString(byte b0, byte b1, short s0, final Object[] out) {
  int lastIndex = b0 * 2;
  int position = 3 - b1 * 4;
  int key = s0 + 115;
  byte[] data = encodedData;
  byte[] buf = new byte[lastIndex + 1];
  int j;
  if (data == null) {
   j = 0;
   key = -position + key;
  } else {
   j = 0;
  }
  while (true) {
   buf[j] = (byte) key;
   position++;
   if (j == lastIndex) {
    out[0] = new String(buf, 0);
    return;
   }
   j++;
   key = -data[position] + key;
  }
 }
 /**
  * Assigns the byte source read by decodeBytesToString and sets dataOffset.
  */
 static void initEncodedData() {

    encodedData = new byte[]{};
    dataOffset = 151;

 }

 // Rethrows any throwable without having to declare it.
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
  // T is inferred as RuntimeException at the call site, so checked throwables pass without a
  // throws clause.
  throw (T) thrown;
 }

}
