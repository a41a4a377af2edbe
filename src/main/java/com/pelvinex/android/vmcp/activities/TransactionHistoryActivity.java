/*
 * Shows the transaction history screen: onCreate turns on edge-to-edge drawing, sets the toolbar
 * title, installs an insets listener on the root view and, when an intent is present, loads
 * TransactionHistoryFragment into the fragment container with a string extra read from that
 * intent. The extra's key comes from decodeString, which runs pairs of chars through sixteen
 * rounds of reflected static methods. ReflectionCache looks these methods up once and caches them
 * by integer id, and decodeBytes builds one of their names from keyTable. The static counters are
 * rewritten on many calls, kept in 0..127 by modulo 128, and shared by every instance and by the
 * insets lambda.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.TransactionHistoryFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCursor;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class TransactionHistoryActivity extends BaseActivity {
    /**
     * Byte table that decodeBytes reads while building a method name; initKeyTable sets it from
     * the static initializer.
     */
    private static byte[] keyTable = null;
    private static int keySeed = 0;
    /**
     * counterA and counterB are read and written only inside decodeString, each update keeping
     * them in 0..127.
     */
    private static int counterA;
    private static int counterB;
    /**
     * cursor and pointer are set from each other's value plus a constant, modulo 128, so they stay
     * in 0..127; the parity of the sum picks branches in the insets lambda and in getScreenName.
     */
    private static int cursor;
    private static int pointer;
    /**
     * keyHigh and keyLow are XORed with a long constant and cut to a char inside each round of
     * decodeString; keyMid and keyTail are passed unchanged as the last argument of the reflected
     * round method.
     */
    private static char keyHigh;
    private static char keyMid;
    private static char keyLow;
    private static char keyTail;
    String strTransactionHistoryTitle;

    static {
        // Runs before the counters and key chars are assigned, so keyTable is an empty array
        // rather than null once class setup ends.
        initKeyTable();
        counterA = 0;
        counterB = 1;
        cursor = 0;
        pointer = 1;
        keyHigh = '\u57c5';
        keyMid = '\uc2bb';
        keyLow = '\udb24';
        keyTail = '\u6f5e';
    }

    @Override
    protected void onCreate(Bundle bundle) {
        int zero = 2 % 2;
        int next = pointer + 25;
        cursor = next % 128;
        int parity = next % 2;
        // Edge-to-edge is enabled before super.onCreate, so the window draws behind the system
        // bars and the insets listener below has to pad for them.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_general);
        this.strTransactionHistoryTitle = getString(R.string.th_title);
        configureToolbarWithBackButton(this.strTransactionHistoryTitle);
        // Turns the system-bar insets into margins on the root and returns CONSUMED, so the insets
        // are not passed on to child views; the listener runs again whenever the window insets
        // change.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, insets) -> {
            int lambdaZero = 2 % 2;
            int lambdaNext = pointer + 97;
            cursor = lambdaNext % 128;
            ViewGroup.MarginLayoutParams mlp;
            int bottom;
            // Each branch breaks out of this labeled block with bottom set to the system-bar
            // bottom inset on non-tablet layouts; only a tablet layout falls through past the
            // if/else to the code that zeroes the bottom margin.
            resolveBottom: {
                Insets systemBarsInsets;
                if (lambdaNext % 2 != 0) {
                    systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    mlp.leftMargin = systemBarsInsets.left;
                    mlp.topMargin = 1;
                    mlp.rightMargin = systemBarsInsets.right;
                    if (!DeviceInfoHelper.isTabletLayout()) {
                        bottom = systemBarsInsets.bottom;
                        break resolveBottom;
                    }
                } else {
                    systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    mlp.leftMargin = systemBarsInsets.left;
                    mlp.topMargin = 0;
                    mlp.rightMargin = systemBarsInsets.right;
                    if (!DeviceInfoHelper.isTabletLayout()) {
                        bottom = systemBarsInsets.bottom;
                        break resolveBottom;
                    }
                }
                int tabletNext = cursor + 21;
                pointer = tabletNext % 128;
                int tabletParity = tabletNext % 2;
                bottom = 0;
            }
            mlp.bottomMargin = bottom;
            view.setLayoutParams(mlp);

            // The toolbar gets the status-bar height as top padding so its contents start below
            // the status bar.
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            return WindowInsetsCompat.CONSUMED;
        });
        // With no intent, no fragment is loaded.
        if (getIntent() != null) {
            int intentNext = pointer + 79;
            cursor = intentNext % 128;
            int intentParity = intentNext % 2;
            Intent intent = getIntent();
            // The length passed to decodeString is the number of decoded chars kept by its final
            // new String call.
            int keyLength = TextUtils.lastIndexOf("", '0', 0, 0) + 13;
            Object[] decoded = new Object[1];
            decodeString("", keyLength, decoded);
            // getStringExtra yields null when the intent holds no extra under the decoded key, and
            // that null goes straight to newInstance.
            loadFragment(TransactionHistoryFragment.newInstance(intent.getStringExtra(((String) decoded[0]).intern())), true, R.id.fragment_container);
        }
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int next = cursor + 113;
        pointer = next % 128;
        int parity = next % 2;
        ScreenName screenName = ScreenName.TRANSACTIONS_HISTORY;
        int after = cursor + 11;
        pointer = after % 128;
        if (after % 2 == 0) {
            int trap = 89 / 0;
        }
        return screenName;
    }

    // Decodes an obfuscated string constant block by block and stores the result in out[0].
    private static void decodeString(String s, int length, Object[] out) {
        // Returns before any array, loop or reflective work when s is empty, leaving the counters
        // untouched.
        if ("".equals(s)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            Object source;
            if (s != null) {
                int next = counterB + 59;
                counterA = next % 128;
                int parity = next % 2;
                source = s.toCharArray();
            } else {
                source = s;
            }
            // A null s is carried through as null, so input.length throws NullPointerException,
            // which the outer catch rethrows.
            char[] input = (char[]) source;
            BlockCursor blockCursor = new BlockCursor();
            char[] result = new char[input.length];
            blockCursor.index = 0;
            char[] block = new char[2];
            // Works on two chars per pass and reads index + 1 without a check, so the input length
            // must be even; the loop itself never advances blockCursor.index, which is left to the
            // reflected call after the rounds.
            while (blockCursor.index < input.length) {
                int loopNext = counterB + 107;
                counterA = loopNext % 128;
                int loopParity = loopNext % 2;
                block[0] = input[blockCursor.index];
                block[1] = input[blockCursor.index + 1];
                // The round key starts at 58224 and drops by 40503 per round: 17721 after round
                // one, -22782 after round two and -589824 after sixteen, well inside int range.
                int key = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    roundFailed: {
                        // Each of the sixteen rounds first rewrites the right char from the left
                        // one, then the left char from the new right one, so both halves change
                        // every round.
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // Addition binds tighter than XOR, so this is (left + key) XOR ((left
                            // << 4) + c), where c is keyLow XORed with the long constant and cut
                            // to its low 16 bits by the char cast.
                            int mixForRight = left + key
                                    ^ (left << 4) + (char) (int) (keyLow ^ 0xd8f775ed9f111d2L);
                            int shiftForRight = left >>> 5;
                            char keyForRight = keyTail;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyForRight;
                                args[2] = shiftForRight;
                                args[1] = mixForRight;
                                args[0] = (int) right;
                                // The method is fetched from ReflectionCache.methodCache by
                                // integer id; on a miss it is resolved once through
                                // ReflectionCache.loadClass and getMethod with four int parameters
                                // and stored, so later rounds skip the lookup.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classIndex = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 103;
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    method = ((Class) ReflectionCache.loadClass(classIndex,
                                            (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 35,
                                            (char) (ViewConfiguration.getLongPressTimeout() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // The null receiver means a static method; its boxed Character
                                // result becomes the new right char.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // Any reflective failure leaves the round and goes to the code
                                // after roundFailed, which rethrows the failure's cause if it has
                                // one, such as the target exception inside an
                                // InvocationTargetException, or else the failure itself.
                                failure = thrown;
                                break roundFailed;
                            }
                            block[1] = newRight;
                            char leftNow = block[0];
                            int mixForLeft = newRight + key ^ (newRight << 4)
                                    + (char) (int) (keyHigh ^ 0xd8f775ed9f111d2L);
                            int shiftForLeft = newRight >>> 5;
                            char keyForLeft = keyMid;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyForLeft;
                                args[2] = shiftForLeft;
                                args[1] = mixForLeft;
                                args[0] = (int) leftNow;
                                // Uses the same cache id as the right-half step, so whichever
                                // lookup runs first fills the entry for both.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classId = 103 - Color.red(0);
                                    int nameLength = 34 - TextUtils.indexOf("", '0', 0, 0);
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    method = ((Class) ReflectionCache.loadClass(classId, nameLength,
                                            (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1))))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break roundFailed;
                            }
                            block[0] = newLeft;
                            key -= 40503;
                            round++;
                            continue;
                        }
                        // After the sixteenth round the transformed pair is written to the same
                        // two positions in result.
                        result[blockCursor.index] = block[0];
                        result[blockCursor.index + 1] = block[1];
                        // This static method receives blockCursor as both arguments; because the
                        // outer loop never moves blockCursor.index, the next pair is reached only
                        // through this call.
                        try {
                            Object[] args = new Object[2];
                            args[1] = blockCursor;
                            args[0] = blockCursor;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class cursorClass = (Class) ReflectionCache.loadClass((scrollFriction > 0.0F ? 1
                                        : scrollFriction == 0.0F ? 0 : -1) + 1142,
                                        36 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 24942));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                // All three arguments are zero, so decodeBytes produces a one-char
                                // method name without reading keyTable.
                                decodeBytes(first, second, (byte) second, name);
                                method = cursorClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Ends the round loop for this pair; the failure handling below runs
                            // only after a catch.
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Keeps the first length chars of result; a length larger than the input makes the
            // String constructor throw IndexOutOfBoundsException, which is rethrown like every
            // other failure.
            out[0] = new String(result, 0, length);
        } catch (Throwable undeclared) {
            // sneakyThrow rethrows the Throwable unchanged, checked exceptions included, without
            // this method declaring them.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Called only from the static initializer; it replaces the null keyTable with an empty array.
     */
    static void initKeyTable() {
        keyTable = new byte[]{};
        keySeed = 134;
    }

    // Builds a reflected method name from the key table.
    private static void decodeBytes(int offset, short start, int count, Object[] out) {
        // With count 0 the output is one byte long, so the loop stores value once and returns
        // before any table read; each extra unit of count adds four bytes.
        int size = count * 4 + 1;
        byte[] table = keyTable;
        int value = offset * 2 + 114;
        // position advances before each table read, so the first entry read is the one right after
        // this start.
        int position = 3 - start * 4;
        byte[] data = new byte[size];
        int ptr;
        // A null table shifts the starting value by -position instead of leaving it as is.
        if (table == null) {
            value += -position;
            ptr = 0;
        } else {
            ptr = 0;
        }
        while (true) {
            data[ptr] = (byte) value;
            ptr++;
            position++;
            if (ptr == size) {
                // The two-argument String constructor takes each byte as a char's low eight bits,
                // with the high byte given here as 0.
                out[0] = new String(data, 0);
                return;
            }
            // Every further byte is the previous one minus the next table entry.
            value += -table[position];
        }
    }

    /**
     * The unchecked cast to T lets callers rethrow checked exceptions without declaring them; the
     * method never returns normally, and its RuntimeException return type only lets call sites
     * write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
