/*
 * Holds the LiveData streams that a GSM error screen observes and routes API failures into them.
 * The two handleErrorInResponse methods inspect an ApiException2. They post a message to
 * gsmErrorLiveData when the error maps to a specific code or description, and otherwise post a
 * generic message to dialogErrorLiveData, logging through ConsoleLogger on those fallback paths.
 * Log and comparison strings are built at runtime by decodeString, which permutes characters with
 * CharPermuter and transforms each one through static methods found by reflection and cached in
 * ReflectionCache. decodeBytesToString rebuilds the names of those methods. The byte table and key
 * are set once in the static initializer, before any of this runs.
 */
package com.pelvinex.android.vdca.base;

import android.graphics.PointF;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorMessageResolver;
import com.pelvinex.android.vdca.app.network.ApiException2;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.digitalissuance.network.StringPair;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class GsmErrorViewModel extends ViewModel {

  /**
   * These fields are public and mutable; the observe methods below return the same instances,
   * typed as read-only LiveData.
   */
  public MutableLiveData<String> gsmSuccessLiveData = new MutableLiveData<>();
  public MutableLiveData<Boolean> showPrimaryButtonLoadingLiveData = new MutableLiveData<>();
  /**
   * Receives the specific error: a VMCP error code, a code resolved through ErrorMessageResolver,
   * or the exception's localized message when its description matches the decoded string.
   */
  public MutableLiveData<String> gsmErrorLiveData = new MutableLiveData<>();
  /**
   * Receives the generic fallback message, or the exception's localized message when its
   * description does not match the decoded string.
   */
  public MutableLiveData<String> dialogErrorLiveData = new MutableLiveData<>();
  public MutableLiveData<Boolean> showSecondaryButtonLoadingLiveData = new MutableLiveData<>();
  // Byte table used to rebuild reflected method names
  private static byte[] decodeTable;
  private static int decodeTableMarker;
  /**
   * decodeString passes this key XORed with a fixed constant to CharPermuter.permute, and passes
   * it unchanged to the reflected per-character method.
   */
  private static long cipherKey;
  // Counters driving the string decoder's branch checks
  private static int decodeCounter;
  private static int decodeIndex;
  // Counters driving the branch checks of the public methods
  private static int flowCounter;
  private static int flowIndex;
  /**
   * Used as the log tag in every ConsoleLogger call in this class.
   */
  private static final String TAG;

  static {
    // The byte table and cipher key must exist before decodeString or decodeBytesToString runs;
    // both are assigned here, once, when the class loads.
    initDecodeTable();
    decodeCounter = 0;
    decodeIndex = 1;
    flowCounter = 0;
    flowIndex = 1;
    initCipherKey();
    TAG = "";
    int step = flowCounter + 91;
    flowIndex = step % 128;
    int parity = step % 2;
  }

  /**
   * All instance state comes from the field initializers, so the injected constructor needs no
   * body.
   */
  @Inject public GsmErrorViewModel() {}

  /**
   * Returns the success stream as LiveData; the arithmetic around it touches only the static
   * counters.
   */
  public LiveData<String> observeGsmSuccess() {
    int zero = 2 % 2;
    int counter = GsmErrorViewModel.flowCounter;
    int step = counter + 31;
    flowIndex = step % 128;
    if (step % 2 == 0) {
      throw null;
    }
    MutableLiveData<String> gsmSuccessLiveData = this.gsmSuccessLiveData;
    counter += 59;
    flowIndex = counter % 128;
    if (counter % 2 == 0) {
      int unused = 77 / 0;
    }
    return gsmSuccessLiveData;
  }

  public LiveData<Boolean> observePrimaryButtonLoadingState() {
    int zero = 2 % 2;
    int index = GsmErrorViewModel.flowIndex;
    int step = index + 7;
    flowCounter = step % 128;
    int parity = step % 2;
    MutableLiveData<Boolean> showPrimaryButtonLoadingLiveData = this.showPrimaryButtonLoadingLiveData;
    int nextStep = index + 71;
    flowCounter = nextStep % 128;
    if (nextStep % 2 != 0) {
      throw null;
    }
    return showPrimaryButtonLoadingLiveData;
  }

  public LiveData<Boolean> observeSecondaryButtonLoadingState() {
    int zero = 2 % 2;
    int index = GsmErrorViewModel.flowIndex;
    int step = index + 35;
    flowCounter = step % 128;
    int parity = step % 2;
    MutableLiveData<Boolean> showSecondaryButtonLoadingLiveData = this.showSecondaryButtonLoadingLiveData;
    int nextStep = index + 87;
    flowCounter = nextStep % 128;
    if (nextStep % 2 != 0) {
      int unused = 79 / 0;
    }
    return showSecondaryButtonLoadingLiveData;
  }

  public LiveData<String> observeGsmError() {
    int zero = 2 % 2;
    int index = GsmErrorViewModel.flowIndex;
    int step = index + 125;
    flowCounter = step % 128;
    int parity = step % 2;
    MutableLiveData<String> gsmErrorLiveData = this.gsmErrorLiveData;
    int nextStep = index + 61;
    flowCounter = nextStep % 128;
    int nextParity = nextStep % 2;
    return gsmErrorLiveData;
  }

  public LiveData<String> observeDialogError() {
    int zero = 2 % 2;
    int index = GsmErrorViewModel.flowIndex;
    int step = index + 23;
    flowCounter = step % 128;
    int parity = step % 2;
    MutableLiveData<String> dialogErrorLiveData = this.dialogErrorLiveData;
    if (parity != 0) {
      int unused = 70 / 0;
    }
    index += 55;
    flowCounter = index % 128;
    if (index % 2 != 0) {
      throw null;
    }
    return dialogErrorLiveData;
  }

  // Decodes an obfuscated string literal; the result is stored in result[0].
  private static void decodeString(String encoded, int seed, Object[] result) {
    // An empty input returns an empty result at once, without using CharPermuter or reflection.
    if ("".equals(encoded)) { result[0] = ""; return; }
    try {
      int zero = 2 % 2;
      int step = decodeCounter + 57;
      decodeIndex = step % 128;
      if (step % 2 == 0) {
        throw null;
      }
      char[] chars = encoded != null ? encoded.toCharArray() : null;
      CharPermuter permuter = new CharPermuter();
      // The first four permuted characters act as a header: the loop starts at index 4, and the
      // final string drops them.
      char[] decoded = CharPermuter.permute(GsmErrorViewModel.cipherKey ^ 0x5cfb41d05d94ffa8L, chars, seed);
      permuter.index = 4;
      while (permuter.index < decoded.length) {
        permuter.shiftedIndex = permuter.index - 4;
        int position = permuter.index;
        // Each character is XORed with a header character chosen by index % 4; for example, index
        // 6 is mixed with decoded[2].
        long mixed = decoded[permuter.index] ^ decoded[permuter.index % 4];
        long shifted = permuter.shiftedIndex;
        long key = GsmErrorViewModel.cipherKey;
        Throwable error;
        invocation: {
          char charValue;
          try {
            Object[] args = new Object[3];
            args[2] = key;
            args[1] = shifted;
            args[0] = mixed;
            // On a cache miss, the class is loaded through ReflectionCache.loadClass with
            // arguments computed from platform calls, and its static method taking three longs is
            // resolved by the rebuilt name. The method is then cached so later characters skip the
            // lookup.
            Object method = ReflectionCache.cache.get(-1580678376);
            if (method == null) {
              int classId = 796 - View.getDefaultSize(0, 0);
              int classSize = 35 - KeyEvent.normalizeMetaState(0);
              float length = PointF.length(0.0F, 0.0F);
              Class targetClass = (Class) ReflectionCache.loadClass(classId, classSize,
                  (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 13331));
              byte first = (byte) 0;
              byte second = (byte) first;
              Object[] nameHolder = new Object[1];
              decodeBytesToString(first, second, (byte) second, nameHolder);
              method = targetClass.getMethod((String) nameHolder[0], long.class, long.class, long.class);
              ReflectionCache.cache.put(-1580678376, method);
            }
            // A null receiver means a static call; the returned Character replaces the character
            // at this position.
            charValue = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable caught) {
            error = caught;
            break invocation;
          }
          decoded[position] = charValue;
          try {
            Object[] args = new Object[2];
            args[1] = permuter;
            // The loop body never changes permuter.index itself, so progress through the array
            // depends on this reflected call.
            args[0] = permuter;
            Object method = ReflectionCache.cache.get(-158238883);
            if (method == null) {
              Class targetClass = (Class) ReflectionCache.loadClass(1784 - TextUtils.indexOf("", "", 0, 0),
                  36 - (android.os.Process.myPid() >> 22),
                  (char) (AndroidCharacter.getMirror('0') - 48));
              byte first = (byte) 1;
              byte second = (byte) (first - 1);
              Object[] nameHolder = new Object[1];
              decodeBytesToString(first, second, (byte) second, nameHolder);
              method = targetClass.getMethod((String) nameHolder[0], Object.class, Object.class);
              ReflectionCache.cache.put(-158238883, method);
            }
            ((Method) method).invoke(null, args);
            // A successful second call skips the error handling below and returns to the loop
            // check.
            continue;
          } catch (Throwable caught) {
            error = caught;
          }
        }
        // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so the
        // cause is unwrapped and rethrown in its place.
        Throwable cause = error.getCause();
        if (cause != null) {
          throw cause;
        }
        throw error;
      }
      // Drops the four header characters.
      String plain = new String(decoded, 4, decoded.length - 4);
      int nextStep = decodeCounter + 125;
      decodeIndex = nextStep % 128;
      if (nextStep % 2 == 0) {
        int unused = 8 / 0;
        result[0] = plain;
        return;
      }
      result[0] = plain;
    } catch (Throwable undeclared) {
      // rethrow lets checked throwables leave a method that declares none; writing throw here
      // satisfies the compiler because rethrow never returns.
      throw rethrow(undeclared);
    }
  }

  public void handleErrorInResponse(ApiException2 apiException) {
    int zero = 2 % 2;
    int step = flowCounter + 111;
    flowIndex = step % 128;
    int parity = step % 2;
    // With no exception to inspect, the method logs and shows the generic dialog message.
    if (apiException == null) {
      Object[] logArgs = new Object[2];
      logArgs[0] = TAG;
      int seed = ViewConfiguration.getEdgeSlop() >> 16;
      Object[] decoded = new Object[1];
      decodeString("",
          seed, decoded);
      logArgs[1] = ((String) decoded[0]).intern();
      ConsoleLogger.reflective_dispatch(logArgs, 1282735529, -1282735529, (int) System.currentTimeMillis());
      // The generic message comes from a new ApiException2 that wraps a bare Throwable.
      dialogErrorLiveData.setValue(new ApiException2(new Throwable()).getLocalizedMessage());
      int nextStep = flowIndex + 27;
      flowCounter = nextStep % 128;
      int nextParity = nextStep % 2;
      return;
    }
    // The description must be non-null, because equals is called on it below.
    String errorDescription = apiException.getErrorDescription();
    int seed = TextUtils.indexOf("", '0', 0, 0) + 1;
    Object[] decoded = new Object[1];
    decodeString("", seed, decoded);
    // Both outcomes post the same localized message; only the target stream differs, dialog on a
    // mismatch and GSM error on a match.
    if (!errorDescription.equals(((String) decoded[0]).intern())) {
      dialogErrorLiveData.setValue(apiException.getLocalizedMessage());
      return;
    }
    int nextStep = flowCounter + 121;
    flowIndex = nextStep % 128;
    int nextParity = nextStep % 2;
    gsmErrorLiveData.setValue(apiException.getLocalizedMessage());
  }

  /**
   * apiException must be non-null, since it is dereferenced at once. The checks run in order: the
   * VMCP error code first, then the API error mapped through the prefixed key, and otherwise the
   * generic dialog.
   */
  public void handleErrorInResponseWithContextPrefix(ApiException2 apiException, String contextPrefix) {
    int zero = 2 % 2;
    int step = flowIndex + 113;
    flowCounter = step % 128;
    int parity = step % 2;
    if (apiException.getVmcpError() != null) {
      int nextStep = flowCounter + 61;
      flowIndex = nextStep % 128;
      int nextParity = nextStep % 2;
      if (!TextUtils.isEmpty(apiException.getVmcpError().getCode())) {
        int branchStep = flowIndex + 87;
        flowCounter = branchStep % 128;
        if (branchStep % 2 != 0) {
          ErrorMessageResolver.getTechnicalErrorMessage().equals(apiException.getVmcpError().getCode());
          throw null;
        }
        // A non-empty VMCP code that differs from the technical error message is posted directly.
        // An empty code, or one equal to that message, falls through to the API error check.
        if (!ErrorMessageResolver.getTechnicalErrorMessage().equals(apiException.getVmcpError().getCode())) {
          gsmErrorLiveData.setValue(apiException.getVmcpError().getCode());
          return;
        }
      }
    }
    if (apiException.getApiError() != null) {
      String errorKey;
      if (apiException.getApiError().getErrorCode() != null) {
        // The key is the prefix plus the error code, upper-cased; for example, prefix "gsm_" and
        // code "e12" give "GSM_E12". When the code is null, the error type is used instead, and a
        // null prefix becomes the text "null" through string concatenation.
        errorKey = (contextPrefix + apiException.getApiError().getErrorCode()).toUpperCase();
      } else {
        errorKey = (contextPrefix + apiException.getApiError().getErrorType()).toUpperCase();
      }
      String tag = TAG;
      int seed = -1 - TextUtils.lastIndexOf("", '0');
      Object[] decoded = new Object[1];
      decodeString("",
          seed, decoded);
      ConsoleLogger.debug(tag, ((String) decoded[0]).intern() + errorKey);
      // A null result means the key is unknown, so the generic dialog path is taken; otherwise the
      // resolved code goes to gsmErrorLiveData.
      StringPair errorResult = ErrorMessageResolver.createErrorResult(errorKey);
      if (errorResult == null) {
        float length = PointF.length(0.0F, 0.0F);
        int logSeed = length > 0.0F ? 1 : length == 0.0F ? 0 : -1;
        Object[] logArgs = new Object[2];
        logArgs[0] = tag;
        Object[] message = new Object[1];
        decodeString("",
            logSeed, message);
        logArgs[1] = ((String) message[0]).intern();
        ConsoleLogger.reflective_dispatch(logArgs, 1282735529, -1282735529, (int) System.currentTimeMillis());
        dialogErrorLiveData.setValue(new ApiException2(new Throwable()).getLocalizedMessage());
        int resultStep = flowIndex + 27;
        flowCounter = resultStep % 128;
        int resultParity = resultStep % 2;
        return;
      }
      gsmErrorLiveData.setValue(errorResult.getCode());
      return;
    }
    // Reached when there is neither a usable VMCP code nor an API error.
    Object[] logArgs = new Object[2];
    logArgs[0] = TAG;
    int offsetBefore = TextUtils.getOffsetBefore("", 0);
    Object[] decoded = new Object[1];
    decodeString("",
        offsetBefore, decoded);
    logArgs[1] = ((String) decoded[0]).intern();
    ConsoleLogger.reflective_dispatch(logArgs, 1282735529, -1282735529, (int) System.currentTimeMillis());
    dialogErrorLiveData.setValue(new ApiException2(new Throwable()).getLocalizedMessage());
  }

  static void initCipherKey() {
    cipherKey = -4505628273148663482L;
  }

  // Rebuilds a reflected method name from the byte table; the result is stored in result[0].
  private static void decodeBytesToString(int base, short offset, int length, Object[] result) {
    byte[] table = decodeTable;
    int value = 116 - base;
    int tableIndex = offset * 4 + 4;
    int scaledLength = length * 3;
    // Both callers pass 0 as length, so the array has one slot and last is 0; the loop writes the
    // start value and returns without reading the table.
    byte[] bytes = new byte[1 - scaledLength];
    int last = 0 - scaledLength;
    int position;
    // A null table changes the start value to last + tableIndex and advances the table index by
    // one.
    if (table == null) {
      value = last + tableIndex;
      tableIndex++;
      position = 0;
    } else {
      position = 0;
    }
    while (true) {
      bytes[position] = (byte) value;
      if (position == last) {
        // The hibyte constructor makes each char ((0 << 8) | (b & 0xff)), so every byte maps to
        // U+0000–U+00FF with no charset decoding.
        result[0] = new String(bytes, 0);
        return;
      }
      position++;
      value += table[tableIndex];
      tableIndex++;
    }
  }

  static void initDecodeTable() {
    // Assigns the table that decodeBytesToString reads; the static initializer calls this before
    // any name is rebuilt.
    decodeTable = new byte[]{};
    decodeTableMarker = 200;
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast erases to Throwable, so the original throwable propagates unchanged,
    // whether it is checked or not.
    throw (T) thrown;
  }
}
