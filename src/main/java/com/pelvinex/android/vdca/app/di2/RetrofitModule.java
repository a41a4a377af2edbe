/*
 * Configures Retrofit for the app. The builder it provides gets a base URL chosen at call time,
 * the injected OkHttpClient, a scalars converter ahead of a Gson converter, and a main-thread
 * callback executor. The base URL comes from the current environment config when a reflective
 * check passes. Otherwise it falls back to AppEnvironmentConfig.armBaseUrl, logging a decoded
 * message when the config is missing. The static initializer sets stringTable and charKey before
 * any decode runs. decodeString and decodeName use them with reflectively loaded methods cached in
 * ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.di2;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.GsonBuilder;

import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.envconfig.EnvironmentConfig;
import com.pelvinex.android.envconfig.EnvironmentManager;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.serialization.DeserializationExclusion;
import com.pelvinex.android.vdca.app.serialization.SerializationExclusion;

import dagger.Module;
import dagger.Provides;

import java.lang.reflect.Method;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Including CoreModule puts its bindings into any component that installs this module.
 */
@Module(
   includes = {CoreModule.class}
)
public class RetrofitModule {
   // Byte table that decodeName walks, subtracting one entry per output byte after the first.
   private static byte[] stringTable = null;
   private static int tableKey = 0;
   // Passed as the second int to the per-character transform in decodeString.
   private static int charKey;
   private static final String LOG_TAG = "";

   static {
      // Both fields must be set before decodeString or decodeName reads them. The static block
      // does this on first use of the class.
      initTables();
      initCharKey();
   }

   // Converters are consulted in the order added, so String and primitive bodies go to
   // ScalarsConverterFactory and everything else falls through to Gson. resolveBaseUrl runs on
   // each call, so a changed environment is picked up the next time a builder is provided.
   @Provides
   public Retrofit.Builder provideRetrofitBuilder(OkHttpClient client, GsonConverterFactory gsonFactory, ScalarsConverterFactory scalarsFactory) {
      return (new Retrofit.Builder()).baseUrl(this.resolveBaseUrl()).client(client).addConverterFactory(scalarsFactory).addConverterFactory(gsonFactory)
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command)); // on the main thread, as on a device
   }

   // Serialization and deserialization exclusions are registered separately, so a field can be
   // skipped in one direction only. disableHtmlEscaping writes characters such as < > & = as they
   // are instead of as unicode escapes.
   @Provides
   public GsonConverterFactory provideGsonConverterFactory() {
      return GsonConverterFactory.create((new GsonBuilder()).addSerializationExclusionStrategy(new SerializationExclusion()).addDeserializationExclusionStrategy(new DeserializationExclusion()).disableHtmlEscaping().create());
   }

   @Provides
   public ScalarsConverterFactory provideScalarsConverterFactory() {
      return ScalarsConverterFactory.create();
   }

   // The value of config.getPort() becomes the base URL only when an environment is configured,
   // the reflective check returns true and a config exists. Every other path returns armBaseUrl.
   private String resolveBaseUrl() {
      if (DeviceInfoHelper.isEnvironmentConfigured() && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004, (int) System.currentTimeMillis())) {
         EnvironmentConfig config = EnvironmentManager.getConfig();
         if (config != null) {
            return config.getPort();
         } else {
            // logArgs holds the tag and then the decoded message, in that order, for logDispatch.
            Object[] logArgs = new Object[2];
            logArgs[0] = LOG_TAG;
            int offset = 231 - (ViewConfiguration.getTouchSlop() >> 8);
            // complexToFloat(0) is 0, so the sign term adds 0 and rotation is 40. Color.green(0)
            // is 0, so length is 44.
            float complexValue = TypedValue.complexToFloat(0);
            int rotation = (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 40;
            int length = 44 - Color.green(0);
            Object[] decoded = new Object[1];
            decodeString(offset, rotation, false, length, "", decoded);
            // intern() returns the pooled instance of the decoded text.
            logArgs[1] = ((String) decoded[0]).intern();
            ConsoleLogger.logDispatch(logArgs, 1282735529, -1282735529, (int) System.currentTimeMillis());
            // A missing config is not treated as an error: after logging, the default URL is still
            // returned.
            return AppEnvironmentConfig.armBaseUrl;
         }
      } else {
         return AppEnvironmentConfig.armBaseUrl;
      }
   }

   // Decodes an obfuscated string: shifts and transforms each char, then optionally rotates and reverses the result.
   private static void decodeString(int offset, int rotation, boolean reverse, int length, String encoded, Object[] out) {
      // Empty input returns early. Otherwise encoded needs at least length characters, and
      // rotation must not exceed length, or the array reads and copies below throw.
      if ("".equals(encoded)) { out[0] = ""; return; }
      try {
         char[] source = encoded != null ? encoded.toCharArray() : null;
         DecodeState state = new DecodeState();
         char[] result = new char[length];
         state.index = 0;
         // The loop never increments state.index itself. It relies on the second reflective call
         // in each pass to move the index forward.
         while (state.index < length) {
            state.current = source[state.index];
            // Each char is first shifted by offset, then replaced by the reflective transform of
            // that value together with charKey.
            result[state.index] = (char) (offset + state.current);
            int position = state.index;
            char shifted = result[position];
            int key = charKey;
            char transformed;
            try {
               Object[] args = new Object[2];
               args[1] = key;
               args[0] = (int) shifted;
               // Methods are cached under fixed keys, so the class load and name decode happen
               // only on the first miss. Later passes reuse the cached Method.
               Object method = ReflectionCache.methodCache.get(191352537);
               if (method == null) {
                  long uptimeMillis = SystemClock.uptimeMillis();
                  long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                  Class<?> target = (Class<?>) ReflectionCache.loadClass((uptimeMillis < 0L ? -1
                        : uptimeMillis == 0L ? 0 : 1) + 1854,
                        (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 34,
                        (char) (TextUtils.getOffsetBefore("", 0) + 27146));
                  Object[] name = new Object[1];
                  decodeName((byte) 0, (byte) 1, (byte) 0, name);
                  method = target.getMethod((String) name[0], int.class, int.class);
                  ReflectionCache.methodCache.put(191352537, method);
               }
               // Static invocation with a null receiver; the Character result is unboxed.
               transformed = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               // Reflection wraps exceptions from the target in InvocationTargetException; unwrap
               // surfaces the original cause.
               throw unwrap(e);
            }
            result[position] = transformed;
            try {
               Object[] args = new Object[2];
               // The same state object is passed as both arguments.
               args[1] = state;
               args[0] = state;
               Object method = ReflectionCache.methodCache.get(-939326053);
               if (method == null) {
                  long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                  Class<?> target = (Class<?>) ReflectionCache.loadClass((elapsedRealtimeNanos < 0L ? -1
                        : elapsedRealtimeNanos == 0L ? 0 : 1) + 1854, 35 - (KeyEvent.getMaxKeyCode() >> 16),
                        (char) (27146 - Gravity.getAbsoluteGravity(0, 0)));
                  Object[] name = new Object[1];
                  decodeName((byte) 0, (byte) 0, (byte) 0, name);
                  method = target.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methodCache.put(-939326053, method);
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               throw unwrap(e);
            }
         }
         // Left rotation by rotation places: with length 5 and rotation 2, "abcde" becomes
         // "cdeab", since copy[0..1] lands at the end and copy[2..4] moves to the front. The copy
         // avoids overlapping source and destination.
         if (rotation > 0) {
            state.rotation = rotation;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation);
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation);
         }
         // reversed[i] takes result[length-1-i], so "cdeab" becomes "baedc". As above, the index
         // advances only through the reflective call.
         if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            while (state.index < length) {
               reversed[state.index] = result[length - state.index - 1];
               try {
                  Object[] args = new Object[2];
                  args[1] = state;
                  args[0] = state;
                  Object method = ReflectionCache.methodCache.get(-939326053);
                  if (method == null) {
                     long elapsedRealtime = SystemClock.elapsedRealtime();
                     Class<?> target = (Class<?>) ReflectionCache.loadClass((elapsedRealtime < 0L ? -1
                           : elapsedRealtime == 0L ? 0 : 1) + 1854,
                           (android.os.Process.getThreadPriority(0) + 20 >> 6) + 35,
                           (char) (27145 - ExpandableListView.getPackedPositionChild(0L)));
                     Object[] name = new Object[1];
                     decodeName((byte) 0, (byte) 0, (byte) 0, name);
                     method = target.getMethod((String) name[0], Object.class, Object.class);
                     ReflectionCache.methodCache.put(-939326053, method);
                  }
                  ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  throw unwrap(e);
               }
            }
            result = reversed;
         }
         out[0] = new String(result);
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves through sneakyThrow unchanged.
         throw sneakyThrow(thrown);
      }
   }

   static void initCharKey() {
      charKey = -109630856;
   }

   // Builds a method name from the byte table.
   private static void decodeName(byte lengthSeed, byte valueSeed, int indexSeed, Object[] out) {
      // last = lengthSeed*4 fixes the output at last+1 bytes. For example, lengthSeed 1 gives five
      // bytes: the first is the starting value, and each later one is the previous value minus the
      // next table entry.
      int index = indexSeed * 2 + 4;
      int value = 106 - valueSeed * 2;
      int last = lengthSeed * 4;
      byte[] table = stringTable;
      byte[] bytes = new byte[last + 1];
      int position = 0;
      // Without a table, the starting value and index are adjusted before the loop.
      if (table == null) {
         value = index + -value;
         index++;
      }
      while (true) {
         bytes[position] = (byte) value;
         if (position == last) {
            // The hibyte String constructor makes each char the byte's low eight bits with a zero
            // high byte.
            out[0] = new String(bytes, 0);
            return;
         }
         position++;
         // The cast to byte keeps only the low eight bits, so values past the byte range wrap
         // around.
         value += -table[index];
         index++;
      }
   }

   private static void initTables() {
      stringTable = new byte[]{};
      tableKey = 84;
   }

   // Returns the cause of a reflective failure, or the failure itself if it has none.
   private static Throwable unwrap(Throwable thrown) {
      Throwable cause = thrown.getCause();
      return cause != null ? cause : thrown;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
