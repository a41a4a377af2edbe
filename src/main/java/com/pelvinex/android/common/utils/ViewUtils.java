/*
 * Collects static view helpers: drawable-to-bitmap conversion, dp scaling, status bar colouring,
 * focus and soft keyboard control, and rounded background drawables. focusView and
 * hasDistinctThemeColors do not do their work directly; they pass constant int pairs to dispatch,
 * whose arithmetic selects focusAndShowKeyboard or compareThemeColors. showOrHideKeyboard gets the
 * input method service name from decodeString. decodeString runs each character of encodedChars
 * through helper methods it looks up by reflection, keeps them in ReflectionCache.methodCache, and
 * gets their names from decodeBytes. decodeBytes reads decodeKeyBytes, which the static
 * initializer sets before any method can run.
 */
package com.pelvinex.android.common.utils;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.state.IndexCounter;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Has only static members, so instances carry no state.
 */
public final class ViewUtils {

    /**
     * Determines whether the primary theme color equals the secondary theme color
     *
     * @param context Context
     * @return True if colors are the same, false otherwise.
     */
    public static boolean hasDistinctThemeColors(Context context) {
        // The two constants add up to 0, so dispatch calls compareThemeColors; the clock-based
        // salt has no effect on that choice. The result is true when the primary and secondary
        // colours are equal.
        return (boolean) dispatch(new Object[]{context}, 1287018426, -1287018426, (int) System.currentTimeMillis());
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable that already has a bitmap returns that bitmap itself, not a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as plain colour drawables that report -1, get a
        // 1x1 bitmap.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // This overwrites the drawable's bounds, so the caller's drawable keeps the bitmap-sized
        // bounds afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by densityDpi / 160; for example, 16 dp at 480 dpi gives 16 * 3 = 48 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void setStatusBarColor2(final Activity activity, final int color) {
        // A null activity or a null window makes the call do nothing.
        if (activity != null) {
            if (activity.getWindow() != null) {
                activity.getWindow().setStatusBarColor(color);
            }
        }
    }

    public static void applyDefaultStatusBarColor(final Activity activity) {
        int statusBarColor;
        // Fails if activity is null, because the colour is looked up before setStatusBarColor2 can
        // check for null.
        statusBarColor = ContextCompat.getColor(activity, R.color.default_status_bar_color);

        setStatusBarColor2(activity, statusBarColor);
    }

    public static void focusViewDelayed(final View view, int delay) {
        // A Handler built with no arguments uses the calling thread's Looper, so this must run on
        // a thread that has one; delay is in milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusView(view);
            }
        }, delay);
    }

    public static void focusView(View view) {
        // The constants add up to 1, so dispatch calls focusAndShowKeyboard; the null it returns
        // is discarded.
        dispatch(new Object[]{view}, -439932052, 439932053, (int) System.currentTimeMillis());
    }

    public static void setBackgroundRes(ViewGroup layout, int resource) {
        if (layout != null) {
            layout.setBackgroundResource(resource);
        }
    }

    public static void showOrHideKeyboard(View view, boolean show) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        Object[] serviceName = new Object[1];
        // decodeString writes its result into serviceName[0], so the one-element array acts as an
        // out parameter.
        decodeString((char) (22303 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                Gravity.getAbsoluteGravity(0, 0), 12 - Drawable.resolveOpacity(0, 0), serviceName);
        // The decoded name and a string resource id go to settingIfEmpty, and its result is the
        // name passed to getSystemService; a null manager ends the call silently.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(AppBootstrap.settingIfEmpty((String) serviceName[0], R.string.input_method_service_name));

        if (imm == null) {
            return;
        }

        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static GradientDrawable createGradientDrawable(Context context, int backgroundColor,
                                                          float cornerRadius, int strokeWidth, int strokeColor) {
        // backgroundColor and strokeColor are colour resource ids, resolved against the context
        // here; strokeWidth is used as given, in pixels.
        int backgroundColorValue = ContextCompat.getColor(context, backgroundColor);
        final int strokeColorValue = ContextCompat.getColor(context, strokeColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backgroundColorValue);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColorValue);

        return gradientDrawable;
    }

    public static Drawable getVectorDrawable(int resId, Context context) {
        // Inflates using the context's theme, so theme attribute references in the vector resolve
        // against it.
        return VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
    }

    /**
     * Runs either the focus handler or the theme color comparison, depending on the mixed arguments.
     */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        int notFirst = ~first;
        int notSecond = ~second;
        int notSalt = ~salt;
        int neitherSaltNorFirst = ~(salt | first);
        // Checking each bit combination shows that this expression equals first + second (with int
        // wrap-around) for any salt. For example, 1287018426 + -1287018426 = 0 selects
        // compareThemeColors, and -439932052 + 439932053 = 1 selects focusAndShowKeyboard. Every
        // sum other than 1 goes to compareThemeColors, which casts args[0] to Context.
        return first * -519 + second * 521 + (~(second | salt) | ~(notFirst | notSecond | notSalt)) * 520
                + (~(notSecond | notSalt) | neitherSaltNorFirst) * -1040
                + (~(first | notSecond) | ~(notFirst | notSalt) | neitherSaltNorFirst) * 520 != 1
                ? compareThemeColors(args) : focusAndShowKeyboard(args);
    }

    private static Object focusAndShowKeyboard(Object... args) {
        // args[0] must be a View or null; null returns without doing anything.
        final View view = (View) args[0];
        if (view == null) {
            return null;
        }

        // Clear the current focus before requesting it again
        view.clearFocus();

        // Request focus
        view.requestFocus();

        // Show keyboard if an editText
        if (view instanceof EditText) {
            // Only an EditText asks for the keyboard, which is shown with SHOW_IMPLICIT.
            ViewUtils.showOrHideKeyboard(view, true);
        }
        return null;
    }

    private static Object compareThemeColors(Object... args) {
        final Context context = (Context) args[0];

        // get primary theme color
        int colorPrimary = ContextCompat.getColor(context, R.color.default_primary);
        // get secondary theme color
        int colorSecondary = ContextCompat.getColor(context, R.color.default_secondary);

        // Compares packed ARGB ints, so a difference in alpha alone makes the colours count as
        // different.
        return ((colorPrimary == colorSecondary) ? true : false);
    }

    /**
     * Bytes from which decodeBytes builds its strings
     */
    private static byte[] decodeKeyBytes = null;

    private static int keyOffset;

    static void initKeyBytes() {
        // The array is empty but not null, so decodeBytes skips its null branch.
        decodeKeyBytes = new byte[]{};
        keyOffset = 122;
    }

    static {
        // Runs when the class is initialized, before any static method, so decodeBytes never sees
        // the field's initial null.
        initKeyBytes();
    }

    /**
     * While this table is empty, decodeString returns an empty string without using reflection.
     */
    private static char[] encodedChars = new char[]{};

    /**
     * Passed unchanged to the second helper for every character.
     */
    private static long seedValue = 1127462748371300733L;

    /**
     * The unchecked cast to an erased T lets checked exceptions leave without being declared; the
     * RuntimeException return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Decodes {@code k} characters of encodedChars, starting at {@code i}, into {@code strOut[0]}
     * using reflectively resolved helper methods.
     */
    private static void decodeString(char c, int i, int k, Object[] strOut) {
        try {
            if (encodedChars.length == 0) { strOut[0] = ""; return; }
            // The index lives in an object so that the reflectively called helper, given the
            // counter twice, can advance it.
            IndexCounter m = new IndexCounter();
            long[] decoded = new long[k];
            m.index = 0;
            while (m.index < k) {
                int position = m.index;
                char encoded = encodedChars[i + m.index];

                Object[] args = new Object[]{(int) encoded};
                // Each lookup is cached under a fixed int key, so class resolution and getMethod
                // run only on a cache miss.
                Object cached = ReflectionCache.methodCache.get(982565968);
                if (cached == null) {
                    int first = TextUtils.indexOf("", '0', 0) + 696;
                    int second = Color.green(0) + 33;
                    long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    Class<?> helperClass = (Class<?>) ReflectionCache.resolveClass(first, second,
                            (char) (8572 - (timeout < 0L ? -1 : timeout == 0L ? 0 : 1)));
                    Object[] nameOut = new Object[1];
                    decodeBytes(0, (byte) 0, (byte) 0, nameOut);
                    cached = helperClass.getMethod((String) nameOut[0], int.class);
                    ReflectionCache.methodCache.put(982565968, cached);
                }
                // The first helper maps the encoded character, passed as an int, to a long.
                long d4 = (Long) ((Method) cached).invoke(null, args);

                long d1 = m.index;
                args = new Object[]{d4, d1, seedValue, (int) c};
                cached = ReflectionCache.methodCache.get(-1144030592);
                if (cached == null) {
                    Class<?> helperClass = (Class<?>) ReflectionCache.resolveClass(
                            414 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35,
                            (char) (32578 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)));
                    Object[] nameOut = new Object[1];
                    decodeBytes(1, (byte) 0, (byte) 0, nameOut);
                    cached = helperClass.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                    ReflectionCache.methodCache.put(-1144030592, cached);
                }
                // Uses position, which was saved before the counter helper changes m.index.
                decoded[position] = (Long) ((Method) cached).invoke(null, args);

                // Advances the counter
                args = new Object[]{m, m};
                cached = ReflectionCache.methodCache.get(997724515);
                if (cached == null) {
                    Class<?> helperClass = (Class<?>) ReflectionCache.resolveClass(1142 - MotionEvent.axisFromString(""),
                            Color.alpha(0) + 35, (char) (View.resolveSize(0, 0) + 24942));
                    Object[] nameOut = new Object[1];
                    decodeBytes(decodeKeyBytes[0], (byte) 0, (byte) 0, nameOut);
                    cached = helperClass.getMethod((String) nameOut[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(997724515, cached);
                }
                ((Method) cached).invoke(null, args);
            }

            char[] chars = new char[k];
            m.index = 0;
            while (m.index < k) {
                // The cast keeps the low 16 bits of each decoded long.
                chars[m.index] = (char) (int) decoded[m.index];

                // Advances the counter
                Object[] args = new Object[]{m, m};
                // Uses the same key as the first loop's counter helper, so it is normally already
                // cached.
                Object cached = ReflectionCache.methodCache.get(997724515);
                if (cached == null) {
                    int first = Gravity.getAbsoluteGravity(0, 0) + 1143;
                    int second = 35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    long nanos = SystemClock.elapsedRealtimeNanos();
                    Class<?> helperClass = (Class<?>) ReflectionCache.resolveClass(first, second,
                            (char) (24943 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1)));
                    Object[] nameOut = new Object[1];
                    decodeBytes(decodeKeyBytes[0], (byte) 0, (byte) 0, nameOut);
                    cached = helperClass.getMethod((String) nameOut[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(997724515, cached);
                }
                ((Method) cached).invoke(null, args);
            }

            strOut[0] = new String(chars);
        } catch (Throwable error) {
            // Method.invoke wraps a helper's exception in InvocationTargetException; unwrapping
            // the cause lets callers see the original throwable.
            throw sneakyRethrow(error.getCause() != null ? error.getCause() : error);
        }
    }

    /**
     * Decodes a run of decodeKeyBytes into a string stored in {@code dst[0]}.
     */
    private static void decodeBytes(int length, byte actualLength, short initialDecryptValue, Object[] dst) {
        byte[] keys = decodeKeyBytes;
        // value starts at length + 107. The output holds actualLength * 4 + 1 bytes, and reading
        // of keys starts at index 4 - 3 * initialDecryptValue.
        int value = length + 107;
        int index = 4 - initialDecryptValue * 3;
        int last = actualLength * 4;
        byte[] result = new byte[last + 1];
        int position = -1;
        // With no key table, value is reset to index + last and index moves forward by one.
        if (keys == null) {
            int next = index;
            next++;
            value = index + last;
            index = next;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                // The hibyte constructor makes each char from zero as its high byte and the array
                // byte as its low byte, with no charset decoding. When actualLength is 0, this
                // returns after storing a single byte and never reads keys.
                dst[0] = new String(result, 0);
                return;
            }
            // Each later byte is the previous value plus the next key byte, cut to a byte when
            // stored.
            byte step = keys[index];
            index++;
            value += step;
        }
    }
}
