/*
 * Serves cardless-ATM data to the UI and keeps one boolean preference. getAtmData and
 * getAtmDataByCode fetch through the store's cardless ATM service and map each emitted
 * Resource<BaseEncDataModel> into a Resource<CardlessCode> via convertResponse, while
 * cancelAtmCode returns the service's delete result unmapped. getConfig and setAtmEnabled read and
 * write a boolean in Preferences under a key built from decodeString output and a string resource.
 * decodeString turns encoded text into strings with helper methods resolved by reflection, and
 * every public method also steps two shared static counters.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import android.graphics.Color;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.network.services.cardlessatm.model.CardlessCode;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.cache.CoalesceKt;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.reflection.Preferences;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.base.CardDataManager;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

import kotlin.jvm.functions.Function1;

public class CardlessAtmViewModel2
  extends CardDataManager
{
  /**
   * Source bytes for decodeMethodName; their count is passed as the size argument in two of its
   * calls.
   */
  private static byte[] nameBytes;
  private static int mBoost;
  /**
   * cipherKey and cipherTable are set by initCipherTable and afterwards only read; decodeString
   * maps local copies through a reflective helper and leaves these fields unchanged.
   */
  private static char cipherKey;
  private static char[] cipherTable;
  /**
   * Stepping counters used only inside decodeString, each rewritten from the other plus a constant
   * modulo 128, with the parity choosing a branch.
   */
  private static int decodeCounter;
  private static int decodeIndex;
  /**
   * Stepped the same way by each public method; the static initializer sets mDropDown to (0 + 39)
   * % 128 = 39.
   */
  private static int mCancel;
  private static int mDropDown;
  /**
   * Log tag passed to ConsoleLogger when a response cannot be deserialized.
   */
  private static final String TAG;
  
  static
  {
    // Class initialization finishes before any method of the class runs, so decodeString and
    // decodeMethodName see both tables already set.
    initNameBytes();
    decodeCounter = 0;
    decodeIndex = 1;
    mCancel = 0;
    mDropDown = 1;
    initCipherTable();
    ViewConfiguration.getPressedStateDuration();
    ViewConfiguration.getMinimumFlingVelocity();
    TAG = "";
    int step = mCancel + 39;
    mDropDown = step % 128;
    if (step % 2 == 0)
    {
      ((Object) null).hashCode();
      throw null;
    }
  }
  
  /**
   * Dagger builds this with the given ServiceLocator and AppIdentity, both handed on to
   * CardDataManager.
   */
  @Inject
  public CardlessAtmViewModel2(ServiceLocator serviceLocator, AppIdentity appIdentity)
  {
    super(serviceLocator, appIdentity);
  }
  
  /**
   * The returned LiveData is lazy: Transformations.map applies convertResponse to each value
   * getAac emits while the result has an active observer.
   */
  public LiveData<Resource<CardlessCode>> getAtmData(String id)
  {
    int unused = 2 % 2;
    int step = mCancel + 81;
    mDropDown = step % 128;
    int parity = step % 2;
    LiveData data = Transformations.map(getStore().getCardlessAtmService().getAac(id),
        (Function1<Resource<BaseEncDataModel>, Resource>) this::convertResponse);
    int after = mCancel + 105;
    mDropDown = after % 128;
    if (after % 2 == 0)
    {
      int divided = 95 / 0;
    }
    return data;
  }
  
  /**
   * Deserializes response.data into a CardlessCode with the inherited deserialize; any exception,
   * a NullPointerException from a null response included, is logged and returned as Resource.error
   * instead of propagating.
   */
  private Resource<CardlessCode> convertResponse(Resource<BaseEncDataModel> response)
  {
    int unused = 2 % 2;
    int step = mDropDown + 9;
    mCancel = step % 128;
    int parity = step % 2;
    Resource result;
    try
    {
      result = Resource.success((CardlessCode) deserialize(response.data, CardlessCode.class));
    }
    catch (Exception exception)
    {
      String tag = TAG;
      int length = 29 - TextUtils.getTrimmedLength("");
      byte key = (byte) ((ViewConfiguration.getPressedStateDuration() >> 16) + 109);
      Object[] decoded = new Object[1];
      decodeString(length, "",
          key, decoded);
      // The log line is the decoded prefix followed by the exception message, and a null message
      // is appended as the text null.
      ConsoleLogger.log(tag, ((String) decoded[0]).intern() + exception.getMessage());
      return Resource.error(exception);
    }
    int after = mCancel + 67;
    mDropDown = after % 128;
    if (after % 2 == 0)
    {
      ((Object) null).hashCode();
      throw null;
    }
    return result;
  }
  
  /**
   * Same mapping as getAtmData, but the source is generateAac instead of getAac.
   */
  public LiveData<Resource<CardlessCode>> getAtmDataByCode(String id)
  {
    int unused = 2 % 2;
    int step = mDropDown + 69;
    mCancel = step % 128;
    int parity = step % 2;
    LiveData data = Transformations.map(getStore().getCardlessAtmService().generateAac(id),
        (Function1<Resource<BaseEncDataModel>, Resource>) this::convertResponse);
    int after = mCancel + 111;
    mDropDown = after % 128;
    int afterParity = after % 2;
    return data;
  }
  
  /**
   * Returns deleteAac's LiveData directly, since there is no response body to convert.
   */
  public LiveData<Resource<Void>> cancelAtmCode(String id)
  {
    int unused = 2 % 2;
    int step = mCancel + 55;
    mDropDown = step % 128;
    int parity = step % 2;
    LiveData<Resource<Void>> data = getStore().getCardlessAtmService().deleteAac(id);
    int after = mDropDown + 91;
    mCancel = after % 128;
    int afterParity = after % 2;
    return data;
  }
  
  /**
   * Reads the boolean under a key built from R.string.cardless_atm_first_time_key, the resource
   * setAtmEnabled also uses, and passes it with Boolean.TRUE to coalesceBoolean.
   */
  public boolean getConfig()
  {
    int unused = 2 % 2;
    int step = mCancel + 27;
    mDropDown = step % 128;
    int parity = step % 2;
    Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
        1007938253, -1007938253, (int) System.currentTimeMillis());
    int length = 44 - KeyEvent.keyCodeFromString("");
    byte key = (byte) (84 - ExpandableListView.getPackedPositionGroup(0L));
    Object[] decoded = new Object[1];
    decodeString(length, "",
        key, decoded);
    boolean enabled = CoalesceKt.coalesceBoolean(preferences.getBoolean(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.cardless_atm_first_time_key)), Boolean.TRUE);
    int after = mCancel + 99;
    mDropDown = after % 128;
    if (after % 2 == 0)
    {
      ((Object) null).hashCode();
      throw null;
    }
    return enabled;
  }
  
  /**
   * The stored value is not enabled itself: true stores false, while false stores the parity of
   * mCancel + 5, so mCancel 0 gives 5, odd, and stores true, and mCancel 1 gives 6 and stores
   * false.
   */
  public void setAtmEnabled(boolean enabled)
  {
    int unused = 2 % 2;
    int counter = mCancel;
    int step = counter + 83;
    mDropDown = step % 128;
    int parity = step % 2;
    boolean value;
    if (!enabled)
    {
      counter += 5;
      mDropDown = counter % 128;
      if (counter % 2 != 0)
      {
        value = true;
      }
      else
      {
        value = false;
      }
    }
    else
    {
      counter += 47;
      mDropDown = counter % 128;
      if (counter % 2 == 0)
      {
        int divided = 2 / 5;
      }
      value = false;
    }
    Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
        1007938253, -1007938253, (int) System.currentTimeMillis());
    float scrollFriction = ViewConfiguration.getScrollFriction();
    int length = 45 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
    byte key = (byte) (84 - (android.os.Process.myPid() >> 22));
    Object[] decoded = new Object[1];
    decodeString(length, "",
        key, decoded);
    preferences.putBoolean2(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.cardless_atm_first_time_key), value);
  }
  
  // Pair-wise table substitution of the encoded characters, followed by an XOR pass.
  private static void decodeString(int length, String encoded, byte key, Object[] result)
  {
    // Every failure, including exceptions from the reflective helpers, leaves through the catch
    // below, which rethrows it unchanged without declaring checked types.
    try
    {
      // An empty encoded string yields an empty result before any counter, table or reflection
      // work.
      if ("".equals(encoded)) { result[0] = ""; return; }
      int unused = 2 % 2;
      int step = decodeCounter + 53;
      decodeIndex = step % 128;
      if (step % 2 == 0)
      {
        ((Object) null).hashCode();
        throw null;
      }
      // input must hold at least length characters, because output is sized by length and input is
      // read up to index length - 1.
      char[] input = encoded != null ? encoded.toCharArray() : null;
      CipherState state = new CipherState();
      char[] table = cipherTable;
      Throwable failure;
      decode:
      {
        // Each table character goes through the helper into a new array, so cipherTable itself is
        // never changed; a null table skips this mapping.
        if (table != null)
        {
          int next = decodeIndex + 89;
          decodeCounter = next % 128;
          int parity = next % 2;
          int tableLength = table.length;
          char[] mapped = new char[tableLength];
          for (int position = 0; position < tableLength; position++)
          {
            char original = table[position];
            char mappedChar;
            try
            {
              Object[] arguments = {(int) original};
              // The resolved Method is cached in ReflectionCache.methodCache under a fixed key, so
              // the class load and decodeMethodName run only on a miss; the cipherKey lookup below
              // reads the same entry, so whichever path resolves it first serves both.
              Object method = ReflectionCache.methodCache.get(-1245877677);
              if (method == null)
              {
                Class type = (Class) ReflectionCache.loadClass(935 - TextUtils.indexOf("", "", 0),
                    35 - (ViewConfiguration.getScrollBarSize() >> 8),
                    (char) (ViewConfiguration.getPressedStateDuration() >> 16));
                byte start = (byte) -1;
                byte size = (byte) nameBytes.length;
                Object[] name = new Object[1];
                decodeMethodName(start, (byte) (start + 1), size, name);
                method = type.getMethod((String) name[0], int.class);
                ReflectionCache.methodCache.put(-1245877677, method);
              }
              mappedChar = (Character) ((Method) method).invoke(null, arguments);
            }
            catch (Throwable thrown)
            {
              failure = thrown;
              break decode;
            }
            mapped[position] = mappedChar;
          }
          table = mapped;
        }
        // cipherKey goes through the same helper, and its result becomes gridWidth, the row length
        // when the table is read as a grid, with cell (row, column) at row * gridWidth + column.
        char keySeed = cipherKey;
        char gridWidth;
        try
        {
          Object[] arguments = {(int) keySeed};
          Object method = ReflectionCache.methodCache.get(-1245877677);
          if (method == null)
          {
            float minVolume = AudioTrack.getMinVolume();
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Class type = (Class) ReflectionCache.loadClass((minVolume > 0.0F ? 1
                : minVolume == 0.0F ? 0 : -1) + 935,
                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)
                + 35, (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)));
            byte start = (byte) -1;
            byte size = (byte) nameBytes.length;
            Object[] name = new Object[1];
            decodeMethodName(start, (byte) (start + 1), size, name);
            method = type.getMethod((String) name[0], int.class);
            ReflectionCache.methodCache.put(-1245877677, method);
          }
          gridWidth = (Character) ((Method) method).invoke(null, arguments);
        }
        catch (Throwable thrown)
        {
          failure = thrown;
          break decode;
        }
        char[] output = new char[length];
        int pairEnd;
        // With an odd length the last character has no partner and is only shifted down by key;
        // for length 5, pairEnd is 4, index 4 is handled here and the loop takes pairs (0, 1) and
        // (2, 3).
        if (length % 2 != 0)
        {
          pairEnd = length - 1;
          output[pairEnd] = (char) (input[pairEnd] - key);
        }
        else
        {
          pairEnd = length;
        }
        if (pairEnd > 1)
        {
          state.index = 0;
          // state.index advances by two each pass; pairs whose two characters are equal skip the
          // table and are each shifted down by key.
          while (state.index < pairEnd)
          {
            int pairStep = decodeCounter + 61;
            decodeIndex = pairStep % 128;
            pair:
            {
              if (pairStep % 2 == 0)
              {
                state.firstChar = input[state.index];
                state.secondChar = input[state.index];
                if (state.firstChar == state.secondChar)
                {
                  output[state.index] = (char) (state.firstChar - key);
                  output[state.index + 1] = (char) (state.secondChar - key);
                  break pair;
                }
              }
              else
              {
                state.firstChar = input[state.index];
                state.secondChar = input[state.index + 1];
                if (state.firstChar == state.secondChar)
                {
                  output[state.index] = (char) (state.firstChar - key);
                  output[state.index + 1] = (char) (state.secondChar - key);
                  break pair;
                }
              }
              int computedColumn;
              try
              {
                // The argument order must match the 13-parameter signature looked up below, or
                // invoke fails; the integer result is compared with state.secondColumn to choose
                // how the pair is substituted.
                Object[] arguments = new Object[13];
                arguments[12] = state;
                arguments[11] = (int) gridWidth;
                arguments[10] = state;
                arguments[9] = state;
                arguments[8] = (int) gridWidth;
                arguments[7] = state;
                arguments[6] = state;
                arguments[5] = (int) gridWidth;
                arguments[4] = state;
                arguments[3] = state;
                arguments[2] = (int) gridWidth;
                arguments[1] = state;
                arguments[0] = state;
                Object method = ReflectionCache.methodCache.get(811414467);
                if (method == null)
                {
                  int classId = TextUtils.getTrimmedLength("") + 449;
                  long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                  Class type = (Class) ReflectionCache.loadClass(classId,
                      (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
                      + 42, (char) (21035 - (byte) KeyEvent.getModifierMetaStateMask()));
                  byte start = (byte) -1;
                  byte offset = (byte) (start + 1);
                  Object[] name = new Object[1];
                  decodeMethodName(start, offset, (byte) (offset + 1), name);
                  method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                      Object.class, Object.class, int.class, Object.class, Object.class,
                      int.class, Object.class, Object.class, int.class, Object.class);
                  ReflectionCache.methodCache.put(811414467, method);
                }
                computedColumn = (Integer) ((Method) method).invoke(null, arguments);
              }
              catch (Throwable thrown)
              {
                failure = thrown;
                break decode;
              }
              if (computedColumn == state.secondColumn)
              {
                int firstIndex;
                try
                {
                  Object[] arguments = new Object[11];
                  arguments[10] = state;
                  arguments[9] = (int) gridWidth;
                  arguments[8] = state;
                  arguments[7] = (int) gridWidth;
                  arguments[6] = (int) gridWidth;
                  arguments[5] = state;
                  arguments[4] = state;
                  arguments[3] = (int) gridWidth;
                  arguments[2] = (int) gridWidth;
                  arguments[1] = state;
                  arguments[0] = state;
                  Object method = ReflectionCache.methodCache.get(-2055731456);
                  if (method == null)
                  {
                    Class type = (Class) ReflectionCache.loadClass(1535
                        - (ViewConfiguration.getWindowTouchSlop() >> 8), Color.blue(0) + 35,
                        (char) (AndroidCharacter.getMirror('0') - 48));
                    byte start = (byte) -1;
                    byte offset = (byte) (start + 1);
                    Object[] name = new Object[1];
                    decodeMethodName(start, offset, (byte) offset, name);
                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                        int.class, Object.class, Object.class, int.class, int.class,
                        Object.class, int.class, Object.class);
                    ReflectionCache.methodCache.put(-2055731456, method);
                  }
                  firstIndex = (Integer) ((Method) method).invoke(null, arguments);
                }
                catch (Throwable thrown)
                {
                  failure = thrown;
                  break decode;
                }
                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                output[state.index] = table[firstIndex];
                output[state.index + 1] = table[secondIndex];
              }
              else if (state.firstRow == state.secondRow)
              {
                // Same row: both columns move one step left with wrap-around, and adding gridWidth
                // - 1 before the modulo keeps the result non-negative; with gridWidth 5, column 0
                // becomes 4 and column 3 becomes 2, written back into state.
                state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
                state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth;
                int firstIndex = state.firstRow * gridWidth + state.firstColumn;
                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                output[state.index] = table[firstIndex];
                output[state.index + 1] = table[secondIndex];
              }
              else
              {
                // Different rows and columns: the characters swap columns and keep their rows, so
                // with gridWidth 5 the cells (1, 2) and (3, 4) read indexes 1 * 5 + 4 = 9 and 3 *
                // 5 + 2 = 17.
                int firstIndex = state.firstRow * gridWidth + state.secondColumn;
                int secondIndex = state.secondRow * gridWidth + state.firstColumn;
                output[state.index] = table[firstIndex];
                output[state.index + 1] = table[secondIndex];
              }
            }
            state.index += 2;
          }
        }
        // decodeIndex is set here and not changed in the loop below, so check keeps one parity
        // throughout: either every character is XORed with 0x359a, or only positions 0, 53, 106
        // and so on are XORed with 0x1963.
        int tail = decodeCounter + 107;
        decodeIndex = tail % 128;
        int tailParity = tail % 2;
        int position = 0;
        while (position < length)
        {
          int check = decodeIndex + 95;
          decodeCounter = check % 128;
          if (check % 2 != 0)
          {
            output[position] ^= 0x1963;
            position += 53;
            continue;
          }
          output[position] ^= 0x359a;
          position++;
        }
        result[0] = new String(output);
        return;
      }
      // Reflective calls wrap the helper's own exception in InvocationTargetException, so its
      // cause is thrown when present and the wrapper otherwise.
      Throwable cause = failure.getCause();
      if (cause != null)
      {
        throw cause;
      }
      throw failure;
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  static void initCipherTable()
  {
    cipherTable = new char[]{};
    cipherKey = '\uf4e8';
  }
  
  // Builds a method name from the running sums of the name bytes.
  private static void decodeMethodName(short start, int offset, int size, Object[] result)
  {
    int position = start + 4;
    int value = 111 - size * 2;
    byte[] bytes = nameBytes;
    int scaled = offset * 3;
    byte[] name = new byte[1 - scaled];
    int last = 0 - scaled;
    int index;
    if (bytes == null)
    {
      value = position + value;
      index = 0;
    }
    else
    {
      index = 0;
    }
    while (true)
    {
      position++;
      name[index] = (byte) value;
      if (index == last)
      {
        result[0] = new String(name, 0);
        return;
      }
      byte delta = bytes[position];
      index++;
      value += delta;
    }
  }
  
  static void initNameBytes()
  {
    nameBytes = new byte[]{};
    mBoost = 152;
  }
  
  /**
   * The cast to T is erased, so thrown leaves unchanged and checked exceptions escape without
   * being declared; the RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
