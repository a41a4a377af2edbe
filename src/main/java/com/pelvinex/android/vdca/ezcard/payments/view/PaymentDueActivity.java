/*
 * Hosts the card payment screen. At class load the static initializer fills the lookup tables and
 * runs decodeString twice. It passes each result, with a string resource id, to
 * AppBootstrap.settingIfEmpty, and the returned values become the two public constants.
 * createIntent copies a bundle into an Intent for this activity, and onCreate lays out
 * edge-to-edge content, fits margins and toolbar padding to window insets, and loads a
 * NewPaymentFragment built from the same extras. decodeString looks up helper methods by
 * reflection, caches them in ReflectionCache under fixed integer keys and gets their names from
 * decodeMethodName.
 */
package com.pelvinex.android.vdca.ezcard.payments.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import com.pelvinex.android.vdca.app.runtime.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

import java.lang.reflect.Method;

public class PaymentDueActivity extends VdcaActivity {
    /**
     * Source bytes read by decodeMethodName. initMethodNameBytes sets them as the first step of
     * the static initializer.
     */
    private static byte[] methodNameBytes = null;
    private static int methodNameSeed = 0;
    /**
     * decodeString passes this value to a helper method found by reflection and subtracts the
     * helper's int result, not this value, from every character it looks up.
     */
    private static int decodeKey;
    /**
     * Lookup table indexed by input value plus or minus the offset. decodeString first builds a
     * mapped copy of it through a reflective helper and indexes that copy.
     */
    private static char[] charTable;
    /**
     * decodeString checks useByteInput first, then useCharInput, and uses the int array only when
     * both flags are false.
     */
    private static boolean useCharInput;
    private static boolean useByteInput;
    /**
     * decodeCounter and decodeToggle are written only inside decodeString, each time as some step
     * modulo 128, so they stay within 0..127.
     */
    private static int decodeCounter;
    private static int decodeToggle;
    /**
     * flowCounter and flowToggle are advanced modulo 128 by the static initializer, createIntent,
     * onCreate, the insets listener and getScreenName.
     */
    private static int flowCounter;
    private static int flowToggle;
    /**
     * Both constants are assigned in the static initializer, after initDecodeTables, because
     * decodeString reads charTable and decodeKey.
     */
    public static final String CARD_PANID;
    public static final String CARD_DETAILS_TITLE;

    static {
        // The order matters: the two init calls must run before the decode calls below, which read
        // the fields they set.
        initMethodNameBytes();
        decodeCounter = 0;
        decodeToggle = 1;
        flowCounter = 0;
        flowToggle = 1;
        initDecodeTables();
        int panIdOffset = 127 - TextUtils.indexOf("", "");
        Object[] panIdResult = new Object[1];
        decodeString(null, "", null, panIdOffset, panIdResult);
        CARD_PANID = AppBootstrap.settingIfEmpty((String) panIdResult[0], R.string.payment_due_pan_id_key);
        int titleOffset = 127 - TextUtils.getOffsetAfter("", 0);
        Object[] titleResult = new Object[1];
        decodeString(null, "", null, titleOffset, titleResult);
        CARD_DETAILS_TITLE = AppBootstrap.settingIfEmpty((String) titleResult[0], R.string.payment_due_title_key);
        // Sets flowToggle to (flowCounter + 1) modulo 128, so the starting value 0 gives 1.
        int flowStep = flowCounter + 1;
        flowToggle = flowStep % 128;
        int flowParity = flowStep % 2;
    }

    public static Intent createIntent(Context context, Bundle bundle) {
        int baseParity = 2 % 2;
        Intent intent = new Intent(context, PaymentDueActivity.class);
        // putExtras copies the bundle's entries into the intent, and onCreate later reads them
        // back through getIntent().getExtras().
        intent.putExtras(bundle);
        // Sets flowCounter to (flowToggle + 99) modulo 128; for example, flowToggle 1 gives a step
        // of 100, so flowCounter becomes 100.
        int flowStep = flowToggle + 99;
        flowCounter = flowStep % 128;
        if (flowStep % 2 != 0) {
            throw null;
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int baseParity = 2 % 2;
        int flowStep = flowCounter + 23;
        flowToggle = flowStep % 128;
        int flowParity = flowStep % 2;
        // EdgeToEdge.enable runs before super.onCreate and setContentView so the window draws
        // behind the system bars, which is why the listener below has to apply the insets itself.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        // The listener applies the left, right and bottom system-bar insets as margins on the root
        // and keeps the root's top margin at zero. It pads the toolbar's top by the status-bar
        // height instead, so the toolbar sits under the status bar while its content is pushed
        // below it.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.ll_root),
                (v, windowInsets) -> {
                    int lambdaBaseParity = 2 % 2;
                    int lambdaStep = flowCounter + 33;
                    flowToggle = lambdaStep % 128;
                    int lambdaParity = lambdaStep % 2;
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    mlp.leftMargin = insets.left;
                    mlp.topMargin = 0;
                    mlp.rightMargin = insets.right;
                    mlp.bottomMargin = insets.bottom;
                    v.setLayoutParams(mlp);
                    int statusBarHeightInPx = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    ((Toolbar)findViewById(R.id.toolbar)).setPadding(0, statusBarHeightInPx, 0, 0);

                    // Returning CONSUMED stops these insets from being dispatched further to the
                    // root's children.
                    WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
                    int lambdaEndStep = flowToggle + 121;
                    flowCounter = lambdaEndStep % 128;
                    if (lambdaEndStep % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    return consumed;
                });

        configureToolbarWithBackButton("");
        configureToolbarUpArrowColor(R.color.black);
        configureToolbarColor(R.color.white);

        // The fragment is built from the same extras that createIntent put into the intent, and is
        // placed in fragment_container.
        loadFragment(NewPaymentFragment.newInstance(getIntent().getExtras()), true, R.id.fragment_container);
        int endStep = flowToggle + 81;
        flowCounter = endStep % 128;
        if (endStep % 2 != 0) {
            throw null;
        }
    }

    @Override
    public ScreenName getScreenName() {
        int baseParity = 2 % 2;
        int flowStep = flowCounter + 107;
        flowToggle = flowStep % 128;
        int flowParity = flowStep % 2;
        // Reports the fixed CARD_PAYMENT screen name and does not depend on any field.
        ScreenName screenName = ScreenName.CARD_PAYMENT;
        int endStep = flowToggle + 83;
        flowCounter = endStep % 128;
        if (endStep % 2 != 0) {
            throw null;
        }
        return screenName;
    }

    /**
     * Decodes an obfuscated string constant from one of the given sources and stores it in result[0].
     */
    private static void decodeString(int[] intSource, String byteSource, String charSource, int offset, Object[] result) {
        try {
            Object byteSourceObject = byteSource;
            int baseParity = 2 % 2;
            // Sets decodeCounter to (decodeToggle + 21) modulo 128 before any decoding.
            int counterStep = decodeToggle + 21;
            int counterValue = counterStep % 128;
            decodeCounter = counterValue;
            int counterParity = counterStep % 2;
            Object charSourceObject;
            // chars is non-null only when charSource is given.
            if (charSource != null) {
                counterValue += 113;
                decodeToggle = counterValue % 128;
                int charSourceParity = counterValue % 2;
                charSourceObject = charSource.toCharArray();
            } else {
                charSourceObject = charSource;
            }
            char[] chars = (char[]) charSourceObject;
            // An empty byteSource ends the call at once with an empty result, before any table
            // mapping or reflective lookup.
            if ("".equals(byteSource)) { result[0] = ""; return; }
            // Any exception from getBytes reaches the outer catch and is rethrown unchanged
            // through rethrow.
            byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("") : byteSourceObject);
            // range holds the loop bound and the current index for all three decode paths.
            IndexRange range = new IndexRange();
            char[] table = PaymentDueActivity.charTable;
            Throwable failure;
            // Every reflective failure leaves this labeled block with failure set, and the code
            // after the block handles it. The successful paths return from inside the block.
            decode: {
                // Map every table entry through a reflectively resolved helper
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char tableChar = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) tableChar};
                            // The resolved Method is cached under a fixed key, so resolveClass and
                            // decodeMethodName run only on the first lookup and later calls reuse
                            // the cached Method.
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                // Each argument is a base number shifted by -1, 0 or 1 according
                                // to the sign of a runtime value.
                                Class targetClass = (Class) ReflectionCache.resolveClass(1571
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 35,
                                        (char) (TextUtils.indexOf("", "", 0) + 2973));
                                byte nameLength = (byte) 0;
                                byte nameStart = (byte) nameLength;
                                Object[] nameResult = new Object[1];
                                decodeMethodName(nameLength, nameStart, (byte) (nameStart + 1), nameResult);
                                // The helper is looked up as a public method taking one int and is
                                // invoked with a null receiver, so it must be static; its result
                                // is unboxed as a Character.
                                method = targetClass.getMethod((String) nameResult[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        mapped[index] = charValue;
                    }
                    // From here on table refers to the mapped copy, and the static charTable is
                    // left unchanged.
                    table = mapped;
                }
                int key = PaymentDueActivity.decodeKey;
                int keyValue;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        int classSeed = 1641 - (KeyEvent.getMaxKeyCode() >> 16);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class targetClass = (Class) ReflectionCache.resolveClass(classSeed,
                                36 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 500));
                        byte nameLength = (byte) 0;
                        byte nameStart = (byte) nameLength;
                        Object[] nameResult = new Object[1];
                        decodeMethodName(nameLength, nameStart, (byte) nameStart, nameResult);
                        method = targetClass.getMethod((String) nameResult[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    // The result is unboxed as an Integer, and a non-Integer return raises
                    // ClassCastException inside this try.
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break decode;
                }
                // Byte path: both parity branches size the output the same way, so the output
                // length always equals the input length.
                if (useByteInput) {
                    int branchStep = decodeCounter + 101;
                    decodeToggle = branchStep % 128;
                    char[] decoded;
                    if (branchStep % 2 == 0) {
                        range.length = bytes.length;
                        decoded = new char[range.length];
                    } else {
                        range.length = bytes.length;
                        decoded = new char[range.length];
                    }
                    range.position = 0;
                    // The reflective helper advances range.position
                    while (range.position < range.length) {
                        // Input is read back to front, so output index i takes input index
                        // length-1-i; for example, with length 3, position 0 reads bytes[2]. The
                        // byte value plus offset selects the table entry.
                        decoded[range.position] = (char) (table[bytes[range.length - 1 - range.position] + offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                int classSeed = 70 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                                int classSize = 34 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                method = ((Class) ReflectionCache.resolveClass(classSeed, classSize,
                                        (char) (52708
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                }
                int nextIndex = 0;
                // Char path: the same reversal as the byte path, except that the offset is
                // subtracted from the char value before it indexes the table.
                if (useCharInput) {
                    range.length = chars.length;
                    char[] decoded = new char[range.length];
                    range.position = 0;
                    int charStep = decodeToggle + 27;
                    decodeCounter = charStep % 128;
                    int charParity = charStep % 2;
                    // The reflective helper advances range.position
                    while (range.position < range.length) {
                        decoded[range.position] = (char) (table[chars[range.length - 1 - range.position] - offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.methodCache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getMaximumFlingVelocity()
                                        >> 16) + 69, ExpandableListView.getPackedPositionType(0L) + 34,
                                        (char) (View.MeasureSpec.getMode(0) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                }
                // Int path, used when neither flag is set: it advances position itself. For
                // example, with length 2 it fills decoded[0] from intSource[1] and then decoded[1]
                // from intSource[0].
                range.length = intSource.length;
                char[] decoded = new char[range.length];
                while (true) {
                    range.position = nextIndex;
                    if (range.position >= range.length) {
                        break;
                    }
                    decoded[range.position] = (char) (table[intSource[range.length - 1 - range.position] - offset] - keyValue);
                    nextIndex = range.position + 1;
                }
                result[0] = new String(decoded);
                return;
            }
            // Method.invoke wraps a helper's exception in InvocationTargetException, so the cause
            // is thrown when one exists to surface the helper's own error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow throws its argument unchanged, so this line exits by that throw and never
            // returns a value.
            throw rethrow(thrown);
        }
    }

    /**
     * Called from the static initializer before the first decodeString call. With both flags set
     * to true, decodeString takes the byte path while they stay unchanged.
     */
    static void initDecodeTables() {
        charTable = new char[]{};
        decodeKey = 1445548094;
        useCharInput = true;
        useByteInput = true;
    }

    /**
     * Runs first in the static initializer, so methodNameBytes is set before decodeMethodName can
     * read it.
     */
    static void initMethodNameBytes() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 239;
    }

    /**
     * Decodes a reflectively used method name from methodNameBytes and stores it in result[0].
     */
    private static void decodeMethodName(int length, byte start, short seed, Object[] result) {
        // sourceIndex starts at 4 - 3*start, and the output holds 2*length + 1 bytes; for example,
        // length 0 produces a single byte.
        int sourceIndex = 4 - start * 3;
        byte[] source = methodNameBytes;
        int lastIndex = length * 2;
        // current starts at seed*54 + 67, and each later output byte is the previous one minus the
        // next source byte.
        int current = seed * 54 + 67;
        byte[] decoded = new byte[lastIndex + 1];
        int outIndex;
        // When source is null, the start index and the running value are adjusted once before the
        // loop.
        if (source == null) {
            int nextSource = sourceIndex;
            nextSource++;
            outIndex = 0;
            current = -sourceIndex + current;
            sourceIndex = nextSource;
        } else {
            outIndex = 0;
        }
        while (true) {
            decoded[outIndex] = (byte) current;
            int nextOut = outIndex + 1;
            // The loop returns right after writing index lastIndex, so it produces lastIndex + 1
            // bytes and reads exactly lastIndex source bytes.
            if (outIndex == lastIndex) {
                // String(byte[], int hibyte) builds each char from high byte 0 and the byte's low
                // 8 bits, with no charset involved.
                result[0] = new String(decoded, 0);
                return;
            }
            byte delta = source[sourceIndex];
            sourceIndex++;
            outIndex = nextOut;
            current = -delta + current;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the cast to T is erased, checked exceptions pass through callers that declare
        // none.
        throw (T) thrown;
    }
}
