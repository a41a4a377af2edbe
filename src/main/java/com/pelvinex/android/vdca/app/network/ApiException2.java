/*
 * Turns failed API calls into an exception that carries a numeric code, the Retrofit response and
 * a StringPair of user-facing error text. Each public constructor ends by setting vmcpError. It is
 * built from a response's error body, from a code plus body string, or from a Throwable, which
 * gets a connectivity or technical message from ErrorMessageResolver. Body parsing logs the body
 * and reads it as JSON. Gson then turns it into one of several ApiErrorInfo types, picked by the
 * key it contains, and ErrorMessageResolver supplies the message pair. Log and message texts come
 * from two private decoders that read the static key fields set in the static initializer and find
 * helper methods by reflection through ReflectionCache.
 */
package com.pelvinex.android.vdca.app.network;

import com.google.gson.Gson;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.error.ApiErrorInfo;
import com.pelvinex.android.vdca.app.error.ErrorPayload;
import com.pelvinex.android.vdca.app.error.ErrorResponse;
import com.pelvinex.android.vdca.app.error.FallbackError;
import com.pelvinex.android.vdca.app.error.OAuthError;
import com.pelvinex.android.vdca.app.error.ServiceError;
import com.pelvinex.android.vdca.app.error.WrappedError;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorMessageResolver;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.digitalissuance.network.StringPair;

import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * {@link Exception} class for API errors
 */
public class ApiException2 extends ErrorInfo {

  /**
   * Byte deltas read by buildKeyName; set once by initKeyData.
   */
  private static byte[] nameBytes;
  private static int nameKey;

  /**
   * Default error code
   */
  public static final int DEFAULT_ERROR_CODE = 0;
  private static String apiErrorMessage;
  /**
   * Second argument of the per-character transform in decodeText.
   */
  private static int keySeed;
  /**
   * Run through the same char transform as the alphabet to give the grid width in decodePairs.
   */
  private static char keyChar;
  /**
   * Grid alphabet for decodePairs; each entry is transformed into a new array before use, and
   * decoded pairs index into that array.
   */
  private static char[] keyChars;
  private static final String TAG;
  /**
   * Typed error body; stays null unless parseVmcpErrorBody found one of its keys.
   */
  private ApiErrorInfo apiError;
  /**
   * Message pair returned by getLocalizedMessage and getErrorDescription; every public constructor
   * sets it.
   */
  private StringPair vmcpError;
  /**
   * Left at 0, the same value as DEFAULT_ERROR_CODE, by the Throwable constructor.
   */
  private int code;
  /**
   * Set only by the Response path; null for the other constructors.
   */
  private Response response;

  static {
    // Key data has to be in place before TAG or any decoder runs, since decodeText, decodePairs
    // and buildKeyName all read these statics.
    initKeyData();
    initKeyTables();
    TAG = "";
  }

  /**
   * Delegates to the private constructor for message, code and response, then reads and parses the
   * response's error body.
   */
  public ApiException2(Response response) {
    this(response, response.code());
    vmcpError = parseVmcpError(response);
  }

  /**
   * Logs the cause with its stack, then chooses the pair: a connectivity message for
   * NetworkUnavailableException and the technical message for any other throwable. Code stays 0
   * and response stays null.
   */
  public ApiException2(Throwable e) {
    super(e);
    Object[] logMessage = new Object[1];
    decodeText(296, 6, true, 16, "", logMessage);
    ConsoleLogger.logWithStack(TAG, ((String) logMessage[0]).intern(), e);
    if (e instanceof NetworkUnavailableException) {
      String connectivityMessage = ErrorMessageResolver.getConnectivityErrorMessage();
      Object[] message = new Object[1];
      decodePairs(9, "", (byte) 34, message);
      vmcpError = new StringPair(connectivityMessage, ((String) message[0]).intern());
      // Returning here keeps the connectivity pair from being overwritten by the technical one
      // below.
      return;
    }
    String technicalMessage = ErrorMessageResolver.getTechnicalErrorMessage();
    Object[] message = new Object[1];
    decodePairs(9, "", (byte) 34, message);
    vmcpError = new StringPair(technicalMessage, ((String) message[0]).intern());
  }

  /**
   * Parses the given body string directly; a body that isn't valid JSON falls back to the
   * technical pair inside parseVmcpErrorBody.
   */
  public ApiException2(int code, String message) {
    super(buildMessage(code));
    vmcpError = parseVmcpErrorBody(message);
    this.code = code;
  }

  /**
   * Sets the superclass message through buildMessage before storing code and response; vmcpError
   * is left for the calling constructor to fill.
   */
  private ApiException2(Response response, int code) {
    super(buildMessage(code));
    this.code = code;
    this.response = response;
  }

  public StringPair getVmcpError() {
    return vmcpError;
  }

  public int getCode() {
    return code;
  }

  public Response getResponse() {
    return response;
  }

  /**
   * Logs a warning ending in the code, then returns a second decoded prefix with the code
   * appended. For code 404, the result is that prefix followed by "404".
   */
  static String buildMessage(int code) {
    Object[] logMessage = new Object[1];
    decodePairs(22, "", (byte) 97, logMessage);
    ConsoleLogger.logWarning(TAG, ((String) logMessage[0]).intern() + code);
    Object[] message = new Object[1];
    decodePairs(29, "", (byte) 8, message);
    return ((String) message[0]).intern() + code;
  }

  /**
   * Replaces the Throwable message, so getLocalizedMessage yields the text from vmcpError rather
   * than the buildMessage output.
   */
  @Override
  public String getLocalizedMessage() {
    return vmcpError.getMessage();
  }

  /**
   * Decodes an obfuscated string by shifting, mixing, rotating and optionally reversing its
   * characters; the result is stored in {@code result[0]}.
   */
  private static void decodeText(int shift, int rotation, boolean reverse, int length, String text, Object[] result) {
      if ("".equals(text)) { result[0] = ""; return; }
    try {
      char[] source = text != null ? text.toCharArray() : null;
      DecodeState state = new DecodeState();
      char[] decoded = new char[length];
      state.index = 0;
      // For each character, adds shift, replaces the sum with the char returned by a reflected
      // (int, int) method given that sum and keySeed, then advances the index through a second
      // reflected call.
      while (state.index < length) {
        state.currentChar = source[state.index];
        decoded[state.index] = (char) (shift + state.currentChar);
        int position = state.index;
        char mixed;
        try {
          Object[] args = new Object[2];
          args[1] = keySeed;
          args[0] = (int) decoded[position];
          // The Method is looked up in ReflectionCache first. On a miss, the class is loaded, the
          // name is built by buildKeyName, and the Method is stored so later characters skip the
          // lookup.
          Object method = ReflectionCache.methodCache.get(191352537);
          if (method == null) {
            Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
            Object[] name = new Object[1];
            buildKeyName((short) 0, (byte) 1, (short) 0, name);
            method = type.getMethod((String) name[0], int.class, int.class);
            ReflectionCache.methodCache.put(191352537, method);
          }
          mixed = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable throwable) {
          Throwable cause = throwable.getCause();
          if (cause != null) {
            throw cause;
          }
          throw throwable;
        }
        decoded[position] = mixed;
        // advances state.index
        try {
          Object[] args = new Object[2];
          args[1] = state;
          args[0] = state;
          Object method = ReflectionCache.methodCache.get(-939326053);
          if (method == null) {
            Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
            Object[] name = new Object[1];
            buildKeyName((short) 0, (byte) 3, (short) 0, name);
            method = type.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(-939326053, method);
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable throwable) {
          Throwable cause = throwable.getCause();
          if (cause != null) {
            throw cause;
          }
          throw throwable;
        }
      }
      // Rotates left by rotation: with length 5 and rotation 2, a b c d e becomes c d e a b. The
      // copy is needed because the source and target ranges overlap within decoded.
      if (rotation > 0) {
        state.offset = rotation;
        char[] copy = new char[length];
        System.arraycopy(decoded, 0, copy, 0, length);
        System.arraycopy(copy, 0, decoded, length - state.offset, state.offset);
        System.arraycopy(copy, state.offset, decoded, 0, length - state.offset);
      }
      // Reversal runs after rotation, so the result depends on that order; the index again
      // advances through the reflected helper.
      if (reverse) {
        char[] reversed = new char[length];
        state.index = 0;
        while (state.index < length) {
          reversed[state.index] = decoded[length - state.index - 1];
          // advances state.index
          try {
            Object[] args = new Object[2];
            args[1] = state;
            args[0] = state;
            Object method = ReflectionCache.methodCache.get(-939326053);
            if (method == null) {
              Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
              Object[] name = new Object[1];
              buildKeyName((short) 0, (byte) 3, (short) 0, name);
              method = type.getMethod((String) name[0], Object.class, Object.class);
              ReflectionCache.methodCache.put(-939326053, method);
            }
            ((Method) method).invoke(null, args);
          } catch (Throwable throwable) {
            Throwable cause = throwable.getCause();
            if (cause != null) {
              throw cause;
            }
            throw throwable;
          }
        }
        decoded = reversed;
      }
      result[0] = new String(decoded);
    } catch (Throwable throwable) {
      // Any failure, checked or unchecked, leaves through rethrowUnchecked without wrapping.
      throw rethrowUnchecked(throwable);
    }
  }

  public String getErrorDescription() {
    return vmcpError.getMessage();
  }

  public ApiErrorInfo getApiError() {
    return apiError;
  }

  /**
   * Reads the whole error body as a string. An IOException is logged and treated like an
   * unparseable body, so a normal return always gives a non-null pair.
   */
  private StringPair parseVmcpError(Response response) {
    StringPair error;
    try {
      error = parseVmcpErrorBody(response.errorBody().string());
    } catch (IOException e) {
      Object[] logMessage = new Object[1];
      decodePairs(32, "", (byte) 105, logMessage);
      ConsoleLogger.logWithStack(TAG, ((String) logMessage[0]).intern(), e);
      error = null;
    }
    if (error == null) {
      String technicalMessage = ErrorMessageResolver.getTechnicalErrorMessage();
      Object[] message = new Object[1];
      decodePairs(9, "", (byte) 34, message);
      return new StringPair(technicalMessage, ((String) message[0]).intern());
    }
    return error;
  }

  /**
   * Logs the body between a decoded prefix and suffix and parses it as JSON. It then sets apiError
   * as a side effect and returns the message pair from ErrorMessageResolver.
   */
  private StringPair parseVmcpErrorBody(String response) {
    StringPair detail;
    try {
      Object[] prefix = new Object[1];
      decodeText(280, 10, false, 13, "", prefix);
      String logPrefix = ((String) prefix[0]).intern();
      Object[] suffix = new Object[1];
      decodeText(234, 1, true, 1, "", suffix);
      ConsoleLogger.logWarning(TAG, logPrefix + response + ((String) suffix[0]).intern());
      JSONObject holder = new JSONObject(response);
      Gson gson = new Gson();
      // the error type is chosen by the first key present in the body
      Object[] errorResponseKey = new Object[1];
      decodeText(303, 7, false, 14, "", errorResponseKey);
      // Gson re-reads the whole JSON text into the chosen class; a body with none of the six keys
      // leaves apiError unchanged.
      if (holder.has(((String) errorResponseKey[0]).intern())) {
        apiError = gson.fromJson(holder.toString(), ErrorResponse.class);
      } else {
        Object[] oauthKey = new Object[1];
        decodeText(304, 8, false, 10, "", oauthKey);
        if (holder.has(((String) oauthKey[0]).intern())) {
          apiError = gson.fromJson(holder.toString(), OAuthError.class);
        } else {
          Object[] wrappedKey = new Object[1];
          decodeText(302, 9, false, 13, "", wrappedKey);
          if (holder.has(((String) wrappedKey[0]).intern())) {
            apiError = gson.fromJson(holder.toString(), WrappedError.class);
          } else {
            Object[] serviceKey = new Object[1];
            decodeText(302, 13, true, 13, "", serviceKey);
            if (holder.has(((String) serviceKey[0]).intern())) {
              apiError = gson.fromJson(holder.toString(), ServiceError.class);
            } else {
              Object[] payloadKey = new Object[1];
              decodeText(303, 7, true, 17, "", payloadKey);
              if (holder.has(((String) payloadKey[0]).intern())) {
                apiError = gson.fromJson(holder.toString(), ErrorPayload.class);
              } else {
                Object[] fallbackKey = new Object[1];
                decodeText(305, 1, false, 5, "", fallbackKey);
                if (holder.has(((String) fallbackKey[0]).intern())) {
                  apiError = gson.fromJson(holder.toString(), FallbackError.class);
                }
              }
            }
          }
        }
      }
      // The pair comes from the resolver given the full JSON text and the current time cast to
      // int, not from apiError. The result is cast, so it has to be a StringPair or null.
      detail = (StringPair) ErrorMessageResolver.dispatch(new Object[]{holder.toString()},
          -162087919, 162087919, (int) System.currentTimeMillis());
    } catch (JSONException e) {
      Object[] logMessage = new Object[1];
      decodePairs(33, "", (byte) 113, logMessage);
      ConsoleLogger.logWithStack(TAG, ((String) logMessage[0]).intern(), e);
      String technicalMessage = ErrorMessageResolver.getTechnicalErrorMessage();
      Object[] message = new Object[1];
      decodePairs(9, "", (byte) 34, message);
      detail = new StringPair(technicalMessage, ((String) message[0]).intern());
    }
    // A null from the resolver gets the same technical fallback as malformed JSON.
    if (detail == null) {
      String technicalMessage = ErrorMessageResolver.getTechnicalErrorMessage();
      Object[] message = new Object[1];
      decodePairs(9, "", (byte) 34, message);
      detail = new StringPair(technicalMessage, ((String) message[0]).intern());
    }
    return detail;
  }

  /**
   * Decodes an obfuscated string pair by pair through a character grid; the result is stored in
   * {@code result[0]}.
   */
  private static void decodePairs(int length, String text, byte shift, Object[] result) {
      if ("".equals(text)) { result[0] = ""; return; }
    try {
      char[] source = text != null ? text.toCharArray() : null;
      CipherState state = new CipherState();
      // Each alphabet entry goes through a reflected int-to-char method into a new array, leaving
      // keyChars itself untouched.
      char[] alphabet = keyChars;
      if (alphabet != null) {
        int size = alphabet.length;
        char[] converted = new char[size];
        for (int i = 0; i < size; i++) {
          char current = alphabet[i];
          char mapped;
          try {
            Object[] args = {(int) current};
            Object method = ReflectionCache.methodCache.get(-1245877677);
            if (method == null) {
              Class<?> type = (Class<?>) ReflectionCache.loadClass(935, 35, (char) 0);
              Object[] name = new Object[1];
              buildKeyName((short) 0, (byte) 0, (short) 0, name);
              method = type.getMethod((String) name[0], int.class);
              ReflectionCache.methodCache.put(-1245877677, method);
            }
            mapped = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable throwable) {
            Throwable cause = throwable.getCause();
            if (cause != null) {
              throw cause;
            }
            throw throwable;
          }
          converted[i] = mapped;
        }
        alphabet = converted;
      }
      // keyChar goes through the same transform to give the grid width, used both as row length
      // and as modulus for column shifts.
      char gridWidth;
      try {
        Object[] args = {(int) keyChar};
        Object method = ReflectionCache.methodCache.get(-1245877677);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(935, 35, (char) 0);
          Object[] name = new Object[1];
          buildKeyName((short) 0, (byte) 0, (short) 0, name);
          method = type.getMethod((String) name[0], int.class);
          ReflectionCache.methodCache.put(-1245877677, method);
        }
        gridWidth = (Character) ((Method) method).invoke(null, args);
      } catch (Throwable throwable) {
        Throwable cause = throwable.getCause();
        if (cause != null) {
          throw cause;
        }
        throw throwable;
      }
      char[] decoded = new char[length];
      int pairLength;
      // An odd length leaves the last char unpaired and decodes it by subtracting shift alone.
      // Length 9, for example, gives pairs at 0 to 7 and index 8 on its own.
      if (length % 2 != 0) {
        pairLength = length - 1;
        decoded[pairLength] = (char) (source[pairLength] - shift);
      } else {
        pairLength = length;
      }
      if (pairLength > 1) {
        state.position = 0;
        while (state.position < pairLength) {
          state.first = source[state.position];
          state.second = source[state.position + 1];
          // Two equal characters skip the grid, and each is decoded by subtracting shift.
          if (state.first == state.second) {
            decoded[state.position] = (char) (state.first - shift);
            decoded[state.position + 1] = (char) (state.second - shift);
          } else {
            int column;
            try {
              // A reflected helper given state and the width returns a column, which is compared
              // with state.secondColumn to pick one of three cases.
              Object[] args = {state, state, (int) gridWidth, state, state, (int) gridWidth, state, state,
                  (int) gridWidth, state, state, (int) gridWidth, state};
              Object method = ReflectionCache.methodCache.get(811414467);
              if (method == null) {
                Class<?> type = (Class<?>) ReflectionCache.loadClass(449, 42, (char) 21036);
                Object[] name = new Object[1];
                buildKeyName((short) 0, (byte) 6, (short) 0, name);
                method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                    Object.class, Object.class, int.class, Object.class, Object.class,
                    int.class, Object.class, Object.class, int.class, Object.class);
                ReflectionCache.methodCache.put(811414467, method);
              }
              column = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable throwable) {
              Throwable cause = throwable.getCause();
              if (cause != null) {
                throw cause;
              }
              throw throwable;
            }
            // Same-column case: the first index comes from another reflected helper, the second
            // from secondRow times width plus secondColumn.
            if (column == state.secondColumn) {
              int firstIndex;
              try {
                Object[] args = {state, state, (int) gridWidth, (int) gridWidth, state, state,
                    (int) gridWidth, (int) gridWidth, state, (int) gridWidth, state};
                Object method = ReflectionCache.methodCache.get(-2055731456);
                if (method == null) {
                  Class<?> type = (Class<?>) ReflectionCache.loadClass(1535, 35, (char) 0);
                  Object[] name = new Object[1];
                  buildKeyName((short) 0, (byte) 8, (short) 0, name);
                  method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                      int.class, Object.class, Object.class, int.class, int.class,
                      Object.class, int.class, Object.class);
                  ReflectionCache.methodCache.put(-2055731456, method);
                }
                firstIndex = (Integer) ((Method) method).invoke(null, args);
              } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw throwable;
              }
              int secondIndex = state.secondRow * gridWidth + state.secondColumn;
              decoded[state.position] = alphabet[firstIndex];
              decoded[state.position + 1] = alphabet[secondIndex];
            } else if (state.firstRow == state.secondRow) {
              state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
              state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth;
              int firstIndex = state.firstRow * gridWidth + state.firstColumn;
              int secondIndex = state.secondRow * gridWidth + state.secondColumn;
              decoded[state.position] = alphabet[firstIndex];
              decoded[state.position + 1] = alphabet[secondIndex];
            } else {
              int firstIndex = state.firstRow * gridWidth + state.secondColumn;
              int secondIndex = state.secondRow * gridWidth + state.firstColumn;
              decoded[state.position] = alphabet[firstIndex];
              decoded[state.position + 1] = alphabet[secondIndex];
            }
          }
          // Pairs never overlap, because the position moves by two; an odd tail was already
          // handled before the loop.
          state.position += 2;
        }
      }
      // Every decoded char, including the odd tail and equal pairs, is XORed with 0x359a as the
      // last step.
      for (int i = 0; i < length; i++) {
        decoded[i] ^= 0x359a;
      }
      result[0] = new String(decoded);
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * Sets keySeed for decodeText and keyChars and keyChar for decodePairs; called from the static
   * initializer after initKeyData.
   */
  static void initKeyTables() {
    keySeed = -109630926;
    keyChars = new char[]{};
    keyChar = (char) 62696;
  }

  /**
   * Builds a reflective method name from the name bytes; the result is stored in
   * {@code result[0]}.
   */
  private static void buildKeyName(short start, byte first, short count, Object[] result) {
    // position starts at start*2+4 and value at first+103. The name has 1 - 3*count bytes, so with
    // count 0, as every shown caller passes, it is one byte equal to first+103 and source is never
    // read.
    int position = start * 2 + 4;
    int value = first + 103;
    byte[] source = nameBytes;
    int scaled = count * 3;
    byte[] name = new byte[1 - scaled];
    int last = 0 - scaled;
    int index;
    // A null nameBytes shifts value by last and skips one position; with count 0, last is 0, so
    // only position changes.
    if (source == null) {
      index = 0;
      value += last;
      position++;
    } else {
      index = 0;
    }
    while (true) {
      name[index] = (byte) value;
      if (index == last) {
        // String(byte[], int) is the hibyte constructor: each char takes its high byte from the
        // second argument, here 0, and its low byte from the stored byte.
        result[0] = new String(name, 0);
        return;
      }
      index++;
      value += source[position];
      position++;
    }
  }

  /**
   * Runs first in the static initializer so nameBytes exists before any name is built.
   */
  static void initKeyData() {
    nameBytes = new byte[]{};
    nameKey = 132;
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
    // The cast to T is erased, so the original throwable leaves unchanged whether checked or not.
    // The RuntimeException return type only lets callers write throw, ending their path there.
    throw (T) e;
  }
}
