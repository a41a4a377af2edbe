/*
 * Sends a payment instrument for provisioning and turns the reply into JSON. requestProvisioning
 * replaces the instrument with a SimUpdatedPaymentInstrument when the CryptoSupport reports ready,
 * encrypts it with the inherited encryptObject, saves it through the edit card service and maps
 * the LiveData reply through createResponse. When deserialization fails, createResponse logs a tag
 * and a message built at run time by decodeString. decodeString looks up two helper methods by
 * reflection, caches them in ReflectionCache.methodCache and gets their names from decodeName over
 * NAME_TABLE.
 */
package com.pelvinex.android.vdca.app.paymentinstrument;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.google.gson.JsonElement;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.addcard.SimUpdatedPaymentInstrument;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.crypto2.CryptoSupport;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.base.CardDataManager;

import java.lang.reflect.Method;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Implements the provisioning workflow surrounding {@link BaseEncDataModel}
 */
public final class ProvisionViewModel extends CardDataManager {

  // Table and seed used to decode the names of reflectively loaded methods.
  private static final byte[] NAME_TABLE = {};
  /**
   * NAME_SEED & 7 is 1, and decodeString uses that as the start of one method name, with one less
   * as its step and size.
   */
  private static final int NAME_SEED = 217;
  // Key passed to the reflectively loaded character decoder.
  private static final int CHAR_KEY = -109630761;

  /**
   * Only isReady is read from it, in requestProvisioning.
   */
  private CryptoSupport provisioningRepository;

  @Inject
  ProvisionViewModel(ServiceLocator dependencies, AppIdentity appIdentity,
      CryptoSupport provisioningRepository) {
    super(dependencies, appIdentity);

    this.provisioningRepository = provisioningRepository;
  }

/**
 * Encrypts the instrument and sends it for provisioning. When the repository is ready,
 * the instrument is replaced by a {@link SimUpdatedPaymentInstrument} first.
 *
 * @param address the target passed along with the request.
 * @param payload the instrument to encrypt.
 * @return the outcome of the service call.
 */
  public LiveData<Resource<JsonElement>> requestProvisioning(final String address, PaymentInstrument payload){
    // It is declared as Object so that either the original instrument or its replacement can be
    // encrypted.
    Object adapted = payload;
    if(provisioningRepository.isReady()){
      // The replacement receives only the nickname, so no other field of payload reaches the
      // request.
      adapted = new SimUpdatedPaymentInstrument(payload.getNickname());
    }
    BaseEncDataModel request = encryptObject(adapted);
    LiveData<Resource<BaseEncDataModel>> response =  getStore().getEditCardService().save(address, request);

    // Transformations.map runs createResponse on each emission of the service LiveData, and only
    // while the result is observed.
    return Transformations.map(response, this::createResponse);
  }

  /**
   * Switches the flow to the manage card screen.
   */
  public void openManageCard(){
    // The flow is set whatever the current one is.
    settings.setAccountType(FlowName.MANAGE_CARD);
  }

  /**
   * Maps the repository response to a deserialized JSON result.
   * @param responseData the response of the provisioning call
   * @return the error of the response, or its data deserialized as JSON
   */
  private Resource<JsonElement> createResponse(Resource<BaseEncDataModel> responseData){
    // An error returns early, so data is never read when error is set.
    if (responseData.error != null) {
      return Resource.error(responseData.error);
    }

    try {
      // requireNonNull turns null data into a NullPointerException, which the catch below logs and
      // wraps like a parse failure.
      JsonElement jsonElement = (JsonElement) deserialize(Objects.requireNonNull(responseData.data), JsonElement.class);

      return Resource.wrap(jsonElement);
    } catch (Exception e) {
      Object[] tagOut = new Object[1];
      // The tag and the message are produced by decodeString at run time, and intern returns the
      // pooled copy of each.
      decodeString(141, 11, false, 18, "", tagOut);
      String tag = ((String) tagOut[0]).intern();
      Object[] messageOut = new Object[1];
      decodeString(137, 2, true, 29, "", messageOut);
      ConsoleLogger.logInfo(tag, ((String) messageOut[0]).intern()+e.getMessage());
      // The exception itself goes to Resource.wrap instead of Resource.error.
      return Resource.wrap(e);
    }
  }

  /**
   * Decodes an encoded string into {@code out[0]}, using character decoding and index
   * stepping methods that are loaded by reflection.
   */
  private static void decodeString(int shift, int rotation, boolean reverse, int length, String source, Object[] out) {
    try {
      char[] chars = (char[]) (source != null ? source.toCharArray() : null);
      DecodeState state = new DecodeState();
      char[] result = new char[length];
      state.index = 0;
      Throwable failure;
      decoding:
      while (true) {
        // Once all length characters are filled, the buffer is rotated and, if requested, reversed
        // before it becomes the result.
        if (state.index >= length) {
          if (rotation > 0) {
            state.offset = rotation;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            // This is a left rotation by offset: for length 5 and rotation 2, abcde becomes cdeab,
            // and the first two characters move to the end.
            System.arraycopy(copy, 0, result, length - state.offset, state.offset);
            System.arraycopy(copy, state.offset, result, 0, length - state.offset);
          }
          if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            while (state.index < length) {
              // The buffer is mirrored, so index 0 takes the last character: for length 4, abcd
              // becomes dcba.
              reversed[state.index] = result[length - state.index - 1];
              try {
                Object[] args = new Object[2];
                args[1] = state;
                args[0] = state;
                // The helper is looked up once per cache key and then reused, and the main loop
                // below uses the same key and signature.
                Object method = ReflectionCache.methodCache.get(-939326053);
                if (method == null) {
                  Class type = (Class) ReflectionCache.loadClass(1855, 35, (char) 27146);
                  byte first = (byte) (NAME_SEED & 7);
                  byte second = (byte) (first - 1);
                  Object[] name = new Object[1];
                  decodeName(first, second, (byte) second, name);
                  method = type.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methodCache.put(-939326053, method);
                }
                ((Method) method).invoke(null, args);
              } catch (Throwable t) {
                // Breaking the labelled loop skips building the result and goes on to the rethrow
                // after the loop.
                failure = t;
                break decoding;
              }
            }
            result = reversed;
          }
          out[0] = new String(result);
          return;
        }
        state.current = chars[state.index];
        // Adding shift to a char yields an int, and the cast back to char keeps the low 16 bits,
        // so sums wrap modulo 65536.
        result[state.index] = (char) (shift + state.current);
        int position = state.index;
        char encoded = result[position];
        int key = CHAR_KEY;
        char decoded;
        try {
          Object[] args = new Object[2];
          args[1] = key;
          args[0] = (int) encoded;
          Object method = ReflectionCache.methodCache.get(191352537);
          if (method == null) {
            Class type = (Class) ReflectionCache.loadClass(1855, 35, (char) 27146);
            byte first = (byte) 0;
            byte second = (byte) first;
            Object[] name = new Object[1];
            decodeName(first, second, (byte) second, name);
            method = type.getMethod((String) name[0], int.class, int.class);
            ReflectionCache.methodCache.put(191352537, method);
          }
          // The reflected helper takes the shifted character and CHAR_KEY as ints and returns a
          // Character, which overwrites the shifted value in the buffer.
          decoded = (Character) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          failure = t;
          break;
        }
        result[position] = decoded;
        // This call receives state twice and is the only step in the loop that can change
        // state.index, so the loop ends only if that call advances the index.
        try {
          Object[] args = new Object[2];
          args[1] = state;
          args[0] = state;
          Object method = ReflectionCache.methodCache.get(-939326053);
          if (method == null) {
            Class type = (Class) ReflectionCache.loadClass(1855, 35, (char) 27146);
            byte first = (byte) (NAME_SEED & 7);
            byte second = (byte) (first - 1);
            Object[] name = new Object[1];
            decodeName(first, second, (byte) second, name);
            method = type.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(-939326053, method);
          }
          ((Method) method).invoke(null, args);
          // On success the loop moves on to the next character, and a failure falls through to the
          // break below.
          continue;
        } catch (Throwable t) {
          failure = t;
        }
        break;
      }
      // Method.invoke wraps an exception thrown inside the helper in InvocationTargetException, so
      // the cause is rethrown when one is present.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      // Any Throwable, checked or unchecked, is rethrown unchanged through sneakyThrow without
      // being declared.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Decodes a method name from {@link #NAME_TABLE} into {@code out[0]}.
   */
  private static void decodeName(short start, byte step, short size, Object[] out) {
    // Builds size * 2 + 1 bytes. The first byte is start * 2 + 104, and each later byte adds the
    // next NAME_TABLE entry, read from position 4 - step * 3 onward, to the previous value. Size 0
    // gives one byte and reads no entry.
    int length = size * 2 + 1;
    byte[] table = NAME_TABLE;
    int value = start * 2 + 104;
    int position = 4 - step * 3;
    byte[] bytes = new byte[length];
    int index = 0;
    if (table == null) {
      value += position;
      position++;
    }
    while (true) {
      int next = index + 1;
      bytes[index] = (byte) value;
      if (next == length) {
        // The String(byte[], int) constructor with high byte 0 maps each byte to a char from 0 to
        // 255 without a charset.
        out[0] = new String(bytes, 0);
        return;
      }
      value = table[position] + value;
      position++;
      index = next;
    }
  }

  /**
   * The cast to T is erased, so the original Throwable is thrown as it is, and callers can write
   * throw sneakyThrow(x) as a statement that ends the method.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
