/*
 * Builds and shows an error alert dialog on an Activity, and can restart the app once the user
 * confirms. The public entry points pack their arguments into an Object array in the fixed order
 * {Activity, String, Boolean, OnClickListener}. They route it through dispatch to createDialog,
 * which unpacks it by position. Nearly every method reads and rewrites the shared static counters
 * flowIndex and flowCounter, and their parity selects branches. The static initializer sets up
 * encodedData and seed before it derives X_CONTENT_META through decodeString. decodeString uses
 * helper methods that are looked up by reflection and kept in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.errorhandling2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.event.AbandonmentEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.terms.LandingEventType;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vmcp.views.DialogFactory;

import java.lang.reflect.Method;

public class ErrorDialogs2 {
 /**
  * Assigned once, in the static initializer, from the String that decodeString leaves in its
  * output slot.
  */
 public static final String X_CONTENT_META;
 public static final String TAG;
 /**
  * Byte source read by decodeBytesToString when it builds the names of the reflected methods;
  * initEncodedData assigns it.
  */
 private static byte[] encodedData = null;
 private static int dataOffset = 0;
 /**
  * seed is the second argument to the per-character reflected method in decodeString; initSeed
  * must have set it before decodeString runs.
  */
 private static int seed,
 flowState = 0,
 nextFlowState = 1,
 flowCounter = 0,
 flowIndex = 1;
 static {
  // Order matters: decodeString reads seed, and decodeBytesToString reads encodedData, so both
  // must be initialized before the decodeString call below.
  initEncodedData();

  initSeed();
  long l0 = SystemClock.elapsedRealtimeNanos();
  // The sign of l0 (-1, 0 or 1) is subtracted from 273; a positive elapsed time gives i0 = 272.
  int i0 = 273 - (l0 < 0 ? -1 : (l0 == 0 ? 0 : 1));
  long l1 = ViewConfiguration.getZoomControlsTimeout();
  int i1 = 13 + (l1 < 0 ? -1 : (l1 == 0 ? 0 : 1));
  String s0 = "";
  // i2 becomes the output length in decodeString, so the source string must have at least that
  // many characters.
  int i2 = 13 - Process.getGidForName(s0);
  Object[] values0 = new Object[1];
  decodeString(i0, i1, false, i2, s0, values0);
  // Interning lets equal strings share one instance.
  X_CONTENT_META = ((String) values0[0]).intern();
  TAG = "";
  int i3 = flowCounter + 1;
  flowIndex = i3 % 128;
  if (i3 % 2 == 0) {
   throw null;
  }
 }
 /**
  * The three int arguments are ignored; only the array reaches createDialog, which casts each slot
  * by index.
  */
 public static Object dispatch(Object[] values, int i, int i1, int i2) {
  return createDialog(values);
 }
 /**
  * Passes a null listener, so createDialog installs its default handler, which dismisses the
  * dialog and, when exitFlow is true, restarts the app.
  */
 public static AlertDialog showErrorDialog(final Activity context, final String message, final boolean exitFlow) {
   int i = 2 % 2;
   int i1 = flowIndex;
   int i2 = i1 + 47;
   // flowCounter = (flowIndex + 47) % 128; for example flowIndex 1 gives 48, which is even, so the
   // normal return path is taken.
   flowCounter = i2 % 128;
   int i3 = i2 % 2;
   Object[] values1 = {context, message, exitFlow, null};
   int i4 = (int) System.currentTimeMillis();
   if (i3 != 0) {
    AlertDialog dialog = (AlertDialog) dispatch(values1, 1010428097, -1010428097, i4);
    throw null;
   }
   return (AlertDialog) dispatch(values1, 1010428097, -1010428097, i4);
 }
 /**
  * The exitFlow slot comes from the parity of flowCounter + 25, not from the caller: flowCounter 0
  * gives 25, which is odd, so false. Because a listener is supplied, that flag has no effect in
  * createDialog.
  */
 public static AlertDialog showErrorDialogWithListener(final Activity context, final String message, final View.OnClickListener listener) {
   int i = 2 % 2;
   int i1 = flowCounter + 25;
   flowIndex = i1 % 128;
   int i2 = i1 % 2;
   Object[] values1 = {context, message, i2 == 0, listener};
   return (AlertDialog) dispatch(values1, 1010428097, -1010428097, (int) System.currentTimeMillis());
 }
 /**
  * Returns null when the Activity is null or finishing; otherwise it creates the dialog, sets the
  * message, wires the positive button once the dialog is shown, shows it and returns it.
  */
 private static Object createDialog(Object[] values) {
   Activity context = (Activity) values[0];
   String message = (String) values[1];
   boolean exitFlow = ((Boolean) values[2]);
   View.OnClickListener listener = (View.OnClickListener) values[3];

   int i2 = 2 % 2;
   int i3 = flowIndex;
   int i4 = i3 + 67;
   flowCounter = i4 % 128;
   int i5 = i4 % 2;
   if (i5 != 0) {
    throw null;
   }
   // A null context yields null instead of an exception, so callers must null-check the result.
   if (context != null) {
    int i6 = i3 + 67;
    flowCounter = i6 % 128;
    int i7;
    if (i6 % 2 != 0) {
     boolean finishing = context.isFinishing();
     i7 = 76 / 0;
     if (finishing) {
      return null;
     }
    } else if (context.isFinishing()) {
     return null;
    }

    final AlertDialog dialog = DialogFactory.createDialog(DialogFactory.DialogType.GENERIC_API_ERROR_HANDLE_DIALOG, context);
    dialog.setMessage(message);
    // The default handler is built only when the caller passed no listener.
    if (listener == null) {
     int i8 = flowIndex;
     int i9 = i8 + 109;
     flowCounter = i9 % 128;
     int i10 = i9 % 2;
     if (i10 != 0) {
      listener = new View.OnClickListener() {
       public void onClick(View v) {
         int i0 = 2 % 2;
         int i1 = flowIndex + 9;
         flowCounter = i1 % 128;
         int i2 = i1 % 2;
         if (i2 != 0) {
          dialog.dismiss();
          throw null;
         }
         dialog.dismiss();
         if (exitFlow) {
          ScreenEvent2 screenEvent = new ScreenEvent2.Builder().build();
          SessionHolder.register(new AbandonmentEvent(screenEvent));

          Object[] values0 = {};
          SecureStore.dispatch(values0, 1172310917, -1172310910, (int) System.currentTimeMillis());
          AppUtils.restartApp(context, LandingEventType.USER_ACCOUNT_HOLD_DENY.name());
         }
         int i5 = flowCounter + 47;
         flowIndex = i5 % 128;
         int i6 = i5 % 2;
       }
      };
      throw null;
     }
     // The default click handler dismisses the dialog first. When exitFlow is set, it registers an
     // AbandonmentEvent with SessionHolder, calls SecureStore.dispatch with an empty array and
     // restarts the app, passing the name of USER_ACCOUNT_HOLD_DENY.
     listener = new View.OnClickListener() {
      public void onClick(View v) {
        int i0 = 2 % 2;
        int i1 = flowIndex + 9;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        if (i2 != 0) {
         dialog.dismiss();
         throw null;
        }
        dialog.dismiss();
        if (exitFlow) {
         ScreenEvent2 screenEvent = new ScreenEvent2.Builder().build();
         SessionHolder.register(new AbandonmentEvent(screenEvent));

         Object[] values0 = {};
         SecureStore.dispatch(values0, 1172310917, -1172310910, (int) System.currentTimeMillis());
         AppUtils.restartApp(context, LandingEventType.USER_ACCOUNT_HOLD_DENY.name());
        }
        int i4 = flowCounter + 47;
        flowIndex = i4 % 128;
        int i5 = i4 % 2;
      }
     };

    }
    // Anonymous classes can capture only effectively final locals, and listener is reassigned
    // above.
    final View.OnClickListener finalListener = listener;

    // AlertDialog buttons exist only after show(), so the listener is attached in onShow. A
    // listener set directly on the button replaces the default dismiss-on-click, which is why the
    // default handler calls dismiss itself.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      public void onShow(DialogInterface dialogInterface) {
         int i0 = 2 % 2;
         // -1 is DialogInterface.BUTTON_POSITIVE; if the dialog has no positive button, nothing is
         // attached.
         Button button = dialog.getButton(-1);
         if (button == null) {
          return;
         }
         int i3 = flowCounter + 83;
         flowIndex = i3 % 128;
         int i4 = i3 % 2;
         button.setOnClickListener(finalListener);
         int i5 = flowCounter + 33;
         flowIndex = i5 % 128;
         int i6 = i5 % 2;
      }
     });
    dialog.show();
    return dialog;
   }

  return null;
 }
 /**
  * Each of the i2 characters is computed as i0 plus the source char, then replaced by the result
  * of the reflected method called with that value and seed. The text is then rotated left by i1
  * when i1 > 0, and reversed when reverse is true. An empty s0 returns "" at once.
  */
 private static void decodeString(int i0, int i1, boolean reverse, int i2, String s0, Object[] out) {
  try {
   if ("".equals(s0)) { out[0] = ""; return; }
   char[] enc;

   int i3 = 2 % 2;
   int i4 = flowState;
   int i5 = i4 + 119;
   nextFlowState = i5 % 128;
   int i6 = i5 % 2;
   if (s0 != null) {
    int i7 = nextFlowState + 99;
    flowState = i7 % 128;
    if (i7 % 2 != 0) {
     enc = s0.toCharArray();
     int i8 = 67 / 0;
    } else enc = s0.toCharArray();
   } else enc = null;

   Throwable throwable = null;
   DecodeState ds = new DecodeState();
   char[] b = new char[i2];

   ds.index = 0;
   // Nothing in this loop increments ds.index; the loop ends only because the second reflected
   // call, given ds, moves it forward.
   while (true) {
    if (!(ds.index < i2)) break;
    int i11 = flowState + 79;
    nextFlowState = i11 % 128;
    int i12 = i11 % 2;
    ds.value = enc[ds.index];
    b[ds.index] = (char) (i0 + ds.value);

    // The decoder methods are resolved once by reflection and cached under a fixed key.
    try {
     Object[] args = new Object[2];
     args[1] = seed;
     args[0] = (int) b[ds.index];
     // The Method is looked up once under a fixed int key. On a miss, the class comes from
     // ReflectionCache.loadClass, the method name comes from decodeBytesToString, and the result
     // is stored for later calls.
     Object method = ReflectionCache.cache.get(191352537);
     if (method == null) {
      float length = PointF.length(0.0F, 0.0F);
      Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1855 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
        (ViewConfiguration.getTapTimeout() >> 16) + 35,
        (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 27146));
      byte zero = (byte) 0;
      Object[] name = new Object[1];
      decodeBytesToString(zero, zero, zero, name);
      method = decoderClass.getMethod((String) name[0], int.class, int.class);
      ReflectionCache.cache.put(191352537, method);
     }
     b[ds.index] = (Character) ((Method) method).invoke(null, args);

    } catch (Throwable t) {
     throwable = t;
     Throwable cause = throwable.getCause();
     if (cause != null) throw cause;
     throw throwable;
    }

    try {
     Object[] args = new Object[2];
     args[1] = ds;
     args[0] = ds;
     Object method = ReflectionCache.cache.get(-939326053);
     if (method == null) {
      Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(View.combineMeasuredStates(0, 0) + 1855,
        (ViewConfiguration.getPressedStateDuration() >> 16) + 35,
        (char) (27146 - View.resolveSizeAndState(0, 0, 0)));
      byte zero = (byte) 0;
      Object[] name = new Object[1];
      decodeBytesToString(zero, zero, (byte) (zero + 1), name);
      method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
      ReflectionCache.cache.put(-939326053, method);
     }
     ((Method) method).invoke(null, args);

    } catch (Throwable t) {
     throwable = t;
     Throwable cause = throwable.getCause();
     if (cause != null) throw cause;
     throw throwable;
    }

    continue;

   }
   // This is a left rotation by ds.shift, which must not exceed i2. For example, "abcde" with
   // shift 2: src[0..1] "ab" goes to b[3..4] and src[2..4] "cde" goes to b[0..2], giving "cdeab".
   if (i1 > 0) {
    int i13 = nextFlowState;
    int i14 = i13 + 89;
    flowState = i14 % 128;
    int i15 = i14 % 2;
    ds.shift = i1;
    char[] src = new char[i2];

    System.arraycopy(b, 0, src, 0, i2);
    System.arraycopy(src, 0, b, i2 - ds.shift, ds.shift);
    System.arraycopy(src, ds.shift, b, 0, i2 - ds.shift);
    int i17 = nextFlowState + 67;
    flowState = i17 % 128;
    int i18 = i17 % 2;
   }

   if (reverse) {

    int i19 = 0;
    char[] original = new char[i2];
    ds.index = i19;
    while (true) {
     if (!(ds.index < i2)) break;
     int i20 = nextFlowState + 121;
     flowState = i20 % 128;
     int i21 = i20 % 2;
     if (i21 != 0) {
      original[ds.index] = b[(i2 / ds.index)];

      try {
       Object[] args = new Object[2];
       args[1] = ds;
       args[0] = ds;
       Object method = ReflectionCache.cache.get(-939326053);
       if (method == null) {
        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1855 - (ViewConfiguration.getWindowTouchSlop() >> 8),
          (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
          (char) (27145 - TextUtils.lastIndexOf("", '0')));
        byte zero = (byte) 0;
        Object[] name = new Object[1];
        decodeBytesToString(zero, zero, (byte) (zero + 1), name);
        method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
        ReflectionCache.cache.put(-939326053, method);
       }
       ((Method) method).invoke(null, args);

      } catch (Throwable t) {
       throwable = t;
       Throwable cause = throwable.getCause();
       if (cause != null) throw cause;
       throw throwable;
      }

     } else {
      // Index i2 - index - 1 mirrors the position, so "abc" becomes "cba" in original.
      original[ds.index] = b[((i2 - ds.index) - 1)];

      try {
       Object[] args = new Object[2];
       args[1] = ds;
       args[0] = ds;
       Object method = ReflectionCache.cache.get(-939326053);
       if (method == null) {
        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0') + 1856,
          (byte) KeyEvent.getModifierMetaStateMask() + 36,
          (char) ((ViewConfiguration.getTouchSlop() >> 8) + 27146));
        byte zero = (byte) 0;
        Object[] name = new Object[1];
        decodeBytesToString(zero, zero, (byte) (zero + 1), name);
        method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
        ReflectionCache.cache.put(-939326053, method);
       }
       ((Method) method).invoke(null, args);

      } catch (Throwable t) {
       throwable = t;
       Throwable cause = throwable.getCause();
       if (cause != null) throw cause;
       throw throwable;
      }

     }

    }
    int i22 = nextFlowState + 53;
    flowState = i22 % 128;
    if (i22 % 2 != 0) {
     i19 = 5 / 2;
    }

    b = original;
   }

   out[0] = new String(b);
  } catch (Throwable undeclared) {
   // rethrowUnchecked lets checked throwables leave this method, which declares none.
   throw rethrowUnchecked(undeclared);
  }

 }
 static void initSeed() {
  seed = -109630928;
 }
 private static AlertDialog createErrorDialogWithListener(Activity context, String message, boolean exitFlow, View.OnClickListener listener) {
  return (AlertDialog) dispatch(new Object[]{context, message, exitFlow, listener}, 1010428097, -1010428097, (int) System.currentTimeMillis());
 }
 /**
  * Produces 1 - 2*s0 bytes. The first byte is the running key, which starts at s1*2 + 104. Each
  * later byte is the key after subtracting the byte of data at the next position, starting at 4 -
  * 3*b0. The loop stops after writing index lastIndex.
  */
 private static void decodeBytesToString(byte b0, short s0, short s1, Object[] out) {
  int key = s1 * 2 + 104;
  int position = 4 - b0 * 3;
  int doubled = s0 * 2;
  byte[] data = encodedData;
  byte[] buf = new byte[1 - doubled];
  int lastIndex = 0 - doubled;
  decode: {
   int step;
   int j;
   if (data == null) {
    step = key;
    j = 0;
    key = position;
   } else {
    int k = 0;
    buf[k] = (byte) key;
    j = k + 1;
    if (k == lastIndex) {
     break decode;
    }
    step = data[position];
   }
   while (true) {
    position++;
    key += -step;
    int k = j;
    buf[k] = (byte) key;
    j = k + 1;
    if (k == lastIndex) {
     break;
    }
    step = data[position];
   }
  }

  // This String constructor takes a high byte of 0, so each byte (0-255) maps to one char.
  out[0] = new String(buf, 0);
 }
 /**
  * Assigns the shared byte source read by decodeBytesToString and sets dataOffset.
  */
 static void initEncodedData() {
  encodedData = new byte[]{};
  dataOffset = 22;
 }

 // Rethrows any throwable without having to declare it.
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
  // At each call site T is inferred as RuntimeException, so no throws clause is needed. The
  // declared return type lets callers write throw rethrowUnchecked(...).
  throw (T) thrown;
 }


}
