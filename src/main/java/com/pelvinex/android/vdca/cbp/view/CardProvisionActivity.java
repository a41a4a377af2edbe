/*
 * Hosts ProvisionCardFragment for one card, identified by a PAN GUID string, together with a flag
 * saying whether CVV entry is required. createIntent stores both values under extra keys that
 * decryptString computes at run time, and onCreate recomputes the keys to read them back, so the
 * argument expressions at each key site must keep yielding equal arguments. decryptString
 * transforms characters through two reflected static methods cached in ReflectionCache, whose
 * names decodeBytes builds from cipherBytes and cipherKey. The static counters primaryCounter and
 * secondaryCounter are stepped modulo 128 in the static block, createIntent, onCreate and
 * getScreenName, and all instances share them.
 */
package com.pelvinex.android.vdca.cbp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Relies on VdcaActivity helpers (setSoftInputModeVisible, the configureToolbar methods and
 * loadFragment) to set up the screen in onCreate.
 */
public class CardProvisionActivity extends VdcaActivity {

    /**
     * Byte source that decodeBytes reads from; initCipher sets it in the static initializer.
     */
    private static byte[] cipherBytes = null;
    /**
     * Only its low two bits are used, as keyA = cipherKey & 3, when decryptString builds the name
     * of its second reflected method.
     */
    private static int cipherKey;
    /**
     * Passed with every character as the second argument to the reflected character transform;
     * initSeed sets it.
     */
    private static int seedValue;
    // Control-flow counters stepped along the execution paths.
    private static int decodeCounterBase;
    private static int decodeCounterState;
    /**
     * primaryCounter and secondaryCounter are static, so every instance updates the same pair;
     * each update has the form (other + constant) % 128, which keeps both values in 0..127.
     */
    private static int primaryCounter;
    private static int secondaryCounter;

    /**
     * Receives the key that the PAN GUID extra is stored under, computed once in the static
     * initializer with the same decryptString arguments that createIntent and onCreate use.
     */
    private static final String EXTRA_PAN_GUID;
    /**
     * Receives the key for the CVV flag extra, computed once in the static initializer.
     */
    private static final String EXTRA_REQUIRE_CVV;

    static {
        // decryptString reads cipherKey and seedValue, so initCipher and initSeed must both run
        // before the first decryptString call below.
        cipherKey = 0;
        initCipher();
        decodeCounterBase = 0;
        decodeCounterState = 1;
        primaryCounter = 0;
        secondaryCounter = 1;
        initSeed();
        // With the platform calls at their usual values, the arguments are offset 123, rotation 12
        // and length 14: View.MeasureSpec.getSize(0) and combineMeasuredStates(0, 0) are 0, and
        // myTid() >> 22 is 0 for thread ids below 2^22.
        int offset = 123 + View.MeasureSpec.getSize(0);
        int rotation = View.combineMeasuredStates(0, 0) + 12;
        int length = 14 - (android.os.Process.myTid() >> 22);
        Object[] panGuidKey = new Object[1];
        // decryptString delivers its result through panGuidKey[0] rather than a return value.
        decryptString(offset, rotation, false, length, "", panGuidKey);
        // intern() returns the canonical String instance, so equal keys share one object.
        EXTRA_PAN_GUID = ((String) panGuidKey[0]).intern();
        long threadTime = SystemClock.currentThreadTimeMillis();
        // The sign of the thread's CPU time is added here; a positive time gives offset 124, the
        // same CVV offset that createIntent and onCreate compute.
        int cvvOffset = (threadTime < -1L ? -1 : (threadTime == -1L ? 0 : 1)) + 123;
        int cvvRotation = 9 - Color.green(0);
        // MotionEvent.axisFromString("") returns -1 for an unknown axis name, so cvvLength is 17;
        // cvvRotation is 9 because Color.green(0) is 0.
        int cvvLength = MotionEvent.axisFromString("") + 18;
        Object[] requireCvvKey = new Object[1];
        decryptString(cvvOffset, cvvRotation, true, cvvLength, "", requireCvvKey);
        EXTRA_REQUIRE_CVV = ((String) requireCvvKey[0]).intern();
        // secondaryCounter was just set to 1, so this makes primaryCounter 88.
        int step = secondaryCounter + 87;
        primaryCounter = step % 128;
    }

    private String panGuid;
    private boolean requireCvv;

    /**
     * Builds the launch intent, putting panGuid and requireCvv under keys computed here. The
     * arguments must match what onCreate uses to read the extras back: (123, 12, false, 14) for
     * the GUID and (124, 9, true, 17) for the flag, given that the shifted ViewConfiguration terms
     * are 0.
     */
    public static Intent createIntent(Context context, String panGuid, boolean requireCvv) {
        Intent intent = new Intent(context, CardProvisionActivity.class);
        int offset = 123 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int rotation = 12 - KeyEvent.getDeadChar(0, 0);
        int length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 14;
        Object[] panGuidKey = new Object[1];
        decryptString(offset, rotation, false, length, "", panGuidKey);
        intent.putExtra(((String) panGuidKey[0]).intern(), panGuid);
        int cvvOffset = 124 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int cvvRotation = ExpandableListView.getPackedPositionGroup(0L) + 9;
        long elapsed = SystemClock.elapsedRealtime();
        // SystemClock.elapsedRealtime() counts up from boot and is positive, so the sign term adds
        // 1 and cvvLength is 17.
        int cvvLength = (elapsed < 0L ? -1 : (elapsed == 0L ? 0 : 1)) + 16;
        Object[] requireCvvKey = new Object[1];
        decryptString(cvvOffset, cvvRotation, true, cvvLength, "", requireCvvKey);
        intent.putExtra(((String) requireCvvKey[0]).intern(), requireCvv);
        int step = secondaryCounter + 95;
        primaryCounter = step % 128;
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before the layout is set, so content draws behind the system
        // bars; the insets listener below adds the margins and the toolbar padding back.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        // If there is no intent, panGuid stays null and requireCvv keeps its field default of
        // false, so the toolbar without a back button is used.
        if (getIntent() != null) {
            int step = primaryCounter + 11;
            secondaryCounter = step % 128;
            Intent intent = getIntent();
            int offset = 123 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            int rotation = 12 - View.MeasureSpec.makeMeasureSpec(0, 0);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            // ViewConfiguration.getScrollFriction() returns a positive constant, so 1 is added and
            // length is 14, the same as in createIntent.
            int length = (scrollFriction > 0.0F ? 1 : (scrollFriction == 0.0F ? 0 : -1)) + 13;
            Object[] panGuidKey = new Object[1];
            decryptString(offset, rotation, false, length, "", panGuidKey);
            panGuid = intent.getStringExtra(((String) panGuidKey[0]).intern());
            Intent intent2 = getIntent();
            int cvvOffset = Color.blue(0) + 124;
            int cvvRotation = (ViewConfiguration.getScrollBarSize() >> 8) + 9;
            int cvvLength = (ViewConfiguration.getEdgeSlop() >> 16) + 17;
            Object[] requireCvvKey = new Object[1];
            decryptString(cvvOffset, cvvRotation, true, cvvLength, "", requireCvvKey);
            // The default is true, so an intent without this extra still asks for the CVV.
            requireCvv = intent2.getBooleanExtra(
                    ((String) requireCvvKey[0]).intern(), true);
        }
        setSoftInputModeVisible();
        setContentView(R.layout.activity_general);
        // The listener runs on every insets dispatch to ll_root, not just once, so margins and
        // padding are recomputed from the current insets each time.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(
                R.id.ll_root), (v, insets) -> {
            int enterStep = primaryCounter + 75;
            secondaryCounter = enterStep % 128;
            Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars());
            // Apply the system bar insets as margins, except at the top.
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.leftMargin = systemBars.left;
            // The top margin stays 0 because the status bar height goes onto the toolbar as
            // padding instead, so the top inset is not applied twice.
            params.topMargin = 0;
            params.rightMargin = systemBars.right;
            params.bottomMargin = systemBars.bottom;
            v.setLayoutParams(params);
            // Apply the status bar height as top padding to the toolbar.
            int top = insets.getInsets(
                    WindowInsetsCompat.Type.statusBars()).top;
            // The toolbar is looked up on each dispatch; if activity_general has no R.id.toolbar,
            // findViewById returns null and setPadding throws NullPointerException.
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, top, 0, 0);
            // Consume the insets so they are not passed down to child views.
            int exitStep = primaryCounter + 83;
            secondaryCounter = exitStep % 128;
            return WindowInsetsCompat.CONSUMED;
        });
        // requireCvv chooses the toolbar: the CVV title with a back button, or an empty title with
        // no back button and a white toolbar color.
        if (requireCvv) {
            int cvvStep = primaryCounter + 95;
            secondaryCounter = cvvStep % 128;
            if (cvvStep % 2 == 0) {
                configureToolbarWithBackButton(getString(
                        R.string.cbp_enter_cvv_title));
                throw null;
            }
            configureToolbarWithBackButton(getString(
                    R.string.cbp_enter_cvv_title));
        } else {
            configureToolbarWithTitleAndNoBackButton(
                    "");
            configureToolbarColor(R.color.white);
        }
        // The fragment gets the same panGuid and requireCvv read from the intent, or null and
        // false when there was no intent.
        loadFragment(ProvisionCardFragment.newInstance(panGuid,
                requireCvv), false,
                R.id.fragment_container);
        int exitStep = secondaryCounter + 73;
        primaryCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * Returns CBP_VERIFY_CVV whether or not requireCvv is set; the counter updates do not change
     * the result.
     */
    @Override
    public ScreenName getScreenName() {
        int enterStep = secondaryCounter + 105;
        primaryCounter = enterStep % 128;
        ScreenName retval = ScreenName.CBP_VERIFY_CVV;
        int exitStep = secondaryCounter + 61;
        primaryCounter = exitStep % 128;
        return retval;
    }

    // Decodes an obfuscated string into result[0].
    private static void decryptString(int offset, int rotation, boolean reverse, int length, String encoded, Object[] result) {
        // The result goes into result[0]. encoded must hold at least length characters, because
        // each output position reads the same position of encoded. A null encoded passes this
        // check, then fails on the first read with NullPointerException, which the outer catch
        // rethrows.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            DecodeState decodeState = new DecodeState();
            // The output size comes from the length argument, not from encoded, and every later
            // step works on this array in place.
            char[] output = new char[length];
            decodeState.index = 0;

            // The loop body never increments decodeState.index. The reflected call near the end of
            // the body receives decodeState, and that call is what advances the loop, so the loop
            // ends only if that method moves index forward.
            while (decodeState.index < length) {
                int step = decodeCounterBase + 21;
                decodeCounterState = step % 128;
                decodeState.currentChar = chars[decodeState.index];
                // The offset is added and the sum truncated to 16 bits; for example, character 65
                // with offset 123 gives 188. The transform below then replaces this value.
                output[decodeState.index] = (char) (offset + decodeState.currentChar);
                int pos = decodeState.index;
                char current = output[pos];
                int seed = seedValue;

                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = seed;
                    args[0] = (int) current;
                    // Method lookups are cached in the shared ReflectionCache.methodCache under
                    // fixed integer keys, so class resolution and decodeBytes run only on a cache
                    // miss.
                    Object cached = ReflectionCache.methodCache.get(
                            191352537);
                    if (cached == null) {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class clazz = (Class) ReflectionCache
                                .resolveClass(
                                        (complexToFloat > 0.0F ? 1 : (complexToFloat == 0.0F ? 0 : -1))
                                                + 1855,
                                        34
                                                - (byte) KeyEvent.getModifierMetaStateMask(),
                                        (char) (27146
                                                - (ViewConfiguration.getMaximumFlingVelocity()
                                                >> 16)));

                        byte keyA = (byte) (0);
                        byte keyB = (byte) (keyA);
                        Object[] nameHolder = new Object[1];
                        decodeBytes(keyA, keyB, (byte) (keyB), nameHolder);
                        String name = (String) nameHolder[0];
                        // getMethod finds only public methods. This one takes two ints, and it is
                        // invoked with a null receiver, so it must be static.
                        cached = clazz.getMethod(name, Integer.TYPE, Integer.TYPE);
                        ReflectionCache.methodCache.put(
                                191352537, cached);
                    }
                    // The transform receives the shifted character and seedValue and must return a
                    // Character; any other return type makes the cast throw ClassCastException.
                    charValue = (Character) ((Method) cached).invoke(null, args);
                } catch (Throwable t) {
                    // Method.invoke wraps thrown exceptions in InvocationTargetException.
                    // Rethrowing the cause lets the outer catch see the exception the transform
                    // itself threw.
                    Throwable throwable = t.getCause();
                    if (throwable != null)
                        throw throwable;
                    throw t;
                }

                output[pos] = charValue;

                try {
                    Object[] args = new Object[2];
                    // The same DecodeState object is passed as both arguments, so any change the
                    // method makes is visible to the loop condition.
                    args[1] = decodeState;
                    args[0] = decodeState;
                    // This cache key is shared with the two calls in the reverse loop, so
                    // whichever lookup misses first stores the Method that all three use.
                    Object cached = ReflectionCache.methodCache.get(
                            -939326053);
                    if (cached == null) {
                        Class clazz = (Class) ReflectionCache
                                .resolveClass(
                                        1854
                                                - MotionEvent.axisFromString(""),
                                        TextUtils.indexOf("",
                                                "", 0)
                                                + 35,
                                        (char) (Color.alpha(0)
                                                + 27146));

                        // keyA is cipherKey & 3, so it lies in 0..3, and keyB is one less; the
                        // narrowing casts fit decodeBytes's short parameter.
                        byte keyA = (byte) (cipherKey & 3);
                        byte keyB = (byte) (keyA - 1);
                        Object[] nameHolder = new Object[1];
                        decodeBytes(keyA, keyB, (byte) (keyB), nameHolder);
                        String name = (String) nameHolder[0];
                        cached = clazz.getMethod(name, Object.class, Object.class);
                        ReflectionCache.methodCache.put(
                                -939326053, cached);
                    }
                    ((Method) cached).invoke(null, args);
                } catch (Throwable t) {
                    Throwable throwable = t.getCause();
                    if (throwable != null)
                        throw throwable;
                    throw t;
                }
            }

            // Rotates left by rotation places. For "abcde" with rotation 2, copy[2..4] lands at
            // output[0..2] and copy[0..1] at output[3..4], giving "cdeab". A rotation larger than
            // length makes arraycopy throw IndexOutOfBoundsException.
            if (rotation > 0) {
                int step = decodeCounterBase + 29;
                decodeCounterState = step % 128;
                decodeState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(output, 0, copy, 0, length);
                System.arraycopy(copy, 0, output, length - decodeState.rotation, decodeState.rotation);
                System.arraycopy(copy, decodeState.rotation, output, 0, length - decodeState.rotation);
                int doneStep = decodeCounterBase + 11;
                decodeCounterState = doneStep % 128;
            }

            if (reverse) {
                char[] reversed = new char[length];

                decodeState.index = 0;
                while (decodeState.index < length) {
                    // decodeCounterBase is only ever set to 0 in this class, so step is always 39,
                    // which is odd, and the else branch is the one that runs.
                    int step = decodeCounterBase + 39;
                    decodeCounterState = step % 128;
                    if (step % 2 == 0) {
                        reversed[decodeState.index] = output[(length >> decodeState.index) + 1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object cached = ReflectionCache.methodCache.get(
                                    -939326053);
                            if (cached == null) {
                                Class clazz = (Class) ReflectionCache
                                        .resolveClass(
                                                (ExpandableListView.getPackedPositionGroup(0L))
                                                        + 1855,
                                                36
                                                        + TextUtils.lastIndexOf(
                                                        "", '0'),
                                                (char) (27146
                                                        - (ViewConfiguration.getEdgeSlop()
                                                        >> 16)));

                                byte keyA = (byte) (cipherKey & 3);
                                byte keyB = (byte) (keyA - 1);
                                Object[] nameHolder = new Object[1];
                                decodeBytes(keyA, keyB, (byte) (keyB), nameHolder);
                                String name = (String) nameHolder[0];
                                cached = clazz.getMethod(name,
                                        Object.class, Object.class);
                                ReflectionCache.methodCache.put(
                                        -939326053, cached);
                            }
                            ((Method) cached).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable throwable = t.getCause();
                            if (throwable != null)
                                throw throwable;
                            throw t;
                        }
                    } else {
                        // Mirror index: with length 5, position 0 takes output[4] and position 4
                        // takes output[0].
                        reversed[decodeState.index] = output[length - decodeState.index - 1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object cached = ReflectionCache.methodCache.get(
                                    -939326053);
                            if (cached == null) {
                                Class clazz = (Class) ReflectionCache
                                        .resolveClass(
                                                (Gravity.getAbsoluteGravity(0, 0))
                                                        + 1855,
                                                35
                                                        - (KeyEvent.getMaxKeyCode() >> 16),
                                                (char) (27146
                                                        - (TextUtils.getOffsetBefore("",
                                                        0))));

                                byte keyA = (byte) (cipherKey & 3);
                                byte keyB = (byte) (keyA - 1);
                                Object[] nameHolder = new Object[1];
                                decodeBytes(keyA, keyB, (byte) (keyB), nameHolder);
                                String name = (String) nameHolder[0];
                                cached = clazz.getMethod(name,
                                        Object.class, Object.class);
                                ReflectionCache.methodCache.put(
                                        -939326053, cached);
                            }
                            ((Method) cached).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable throwable = t.getCause();
                            if (throwable != null)
                                throw throwable;
                            throw t;
                        }
                    }

                }
                // output is replaced only after every position is filled, because the mirror reads
                // from the unmodified output.
                output = reversed;
            }

            result[0] = new String(output);
        } catch (Throwable thrown) {
            // Any failure, including exceptions rethrown from the reflected calls, leaves
            // result[0] unset and escapes unchecked through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    static void initSeed() {
        // decryptString reads this for every character, so it must be set before the first
        // decryption in the static initializer.
        seedValue = -109630756;
    }

    static void initCipher() {
        // decodeBytes indexes into this array only when it builds more than one byte.
        byte[] BYTES = {};
        int COUNTER = 29;
        cipherBytes = BYTES;
        cipherKey = COUNTER;
    }

    /**
     * Builds 1 - 4*count bytes and stores the string in result[0]. The first byte is keyA*2 + 104;
     * each following byte adds the next cipherBytes entry, starting at index keyB*4 + 4, to the
     * running value.
     */
    private static void decodeBytes(int keyA, short keyB, int count, Object[] result) {
        // count must be 0 or negative. With 0 the result is one byte and the loop exits before
        // reading cipherBytes; with 1 the length is -3 and the allocation throws
        // NegativeArraySizeException.
        int length = 1 - count * 4;
        byte[] bytes = cipherBytes;
        int value = keyA * 2 + 104;
        int index = keyB * 4 + 4;
        byte[] out = new byte[length];

        int pos;
        // Without a byte source, the starting value becomes length + index and index moves up by
        // one.
        if (bytes == null) {
            value = length + index;
            index = index + 1;
            pos = 0;
        } else {
            pos = 0;
        }

        while (true) {
            // Each stored byte keeps only the low 8 bits of the running int value, which is free
            // to grow or wrap.
            out[pos] = (byte) value;
            pos = pos + 1;
            if (pos == length) {
                break;
            }
            value = value + bytes[index];
            index = index + 1;
        }

        // This String constructor builds each char as (hibyte << 8) | (b & 0xff); with hibyte 0,
        // every byte maps to a char from 0 to 255.
        result[0] = new String(out, 0);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. Callers infer T
        // as an unchecked type, and the RuntimeException return type lets them write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
