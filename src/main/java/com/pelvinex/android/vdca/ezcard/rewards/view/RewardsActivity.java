/*
 * Hosts the rewards screen. At class load a static initializer builds two key constants by running
 * decode and passing each result with a string resource id to AppBootstrap.settingIfEmpty.
 * createIntent packs a caller's Bundle as extras, and onCreate hands the same extras to
 * RewardsFragment.newInstance. onCreate also sets up edge-to-edge drawing, the toolbar and a
 * window-insets listener. decode maps a character table and a seed through reflected static
 * methods, which are looked up once and cached in ReflectionCache.cache under fixed integer keys,
 * then builds a string by reading its source from last element to first. The static pairs
 * flowCounter/flowState and decodeCounter/decodeState are shared across these methods and are
 * rewritten as (other + constant) % 128 at most steps.
 */
package com.pelvinex.android.vdca.ezcard.rewards.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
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
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

import java.lang.reflect.Method;

public class RewardsActivity extends VdcaActivity {

    /**
     * Source bytes read by decodeName when it builds reflected method names; set by
     * initEncodedBytes.
     */
    private static byte[] encodedBytes;
    private static int encodedOffset;
    /**
     * Checked before flipMode in decode, so when both are true (as initTable sets them) the
     * byte-array branch always runs.
     */
    private static boolean reverseMode;
    /**
     * Passed through a reflected method in decode; the int it returns is subtracted from every
     * output character.
     */
    private static int seedKey;
    private static boolean flipMode;
    /**
     * Each entry is mapped through a reflected int-to-char method before lookup; decode works on a
     * mapped copy and leaves this array unchanged.
     */
    private static char[] charTable;
    /**
     * These four counters are only written as (value + constant) % 128, so they stay within
     * 0..127.
     */
    private static int decodeCounter;
    private static int decodeState;
    private static int flowCounter;
    private static int flowState;

    public static final String KEY_PAN_GUID;
    public static final String KEY_CARD_DISPLAYNAME;

    static {
        // Both init methods run before the first decode call, because decode and decodeName read
        // the fields they set.
        initEncodedBytes();
        decodeCounter = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        initTable();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The sign of the CPU time is -1, 0 or 1, so the offset lies in 127..129; a positive CPU
        // time gives 127.
        int panGuidOffset = 128 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] panGuidResult = new Object[1];
        decode(null, "", null, panGuidOffset, panGuidResult);
        KEY_PAN_GUID = AppBootstrap.settingIfEmpty((String) panGuidResult[0], R.string.rewards_pan_guid_key);
        // Offset is 126 minus the bits per pixel reported for format 0.
        int displayNameOffset = 126 - ImageFormat.getBitsPerPixel(0);
        Object[] displayNameResult = new Object[1];
        decode(null, "",
                null, displayNameOffset, displayNameResult);
        KEY_CARD_DISPLAYNAME = AppBootstrap.settingIfEmpty((String) displayNameResult[0], R.string.rewards_card_name_key);
        // decode writes only the decode counters, so flowCounter is still 0 here: exitStep is 17,
        // flowState becomes 17, and the odd value skips the throw.
        int exitStep = flowCounter + 17;
        flowState = exitStep % 128;
        if (exitStep % 2 == 0) {
            throw null;
        }
    }

    /**
     * Builds an Intent for this activity that carries the given Bundle as extras; onCreate later
     * passes those extras on to RewardsFragment.newInstance.
     */
    public static Intent createIntent(Context context, Bundle args) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, RewardsActivity.class);
        intent.putExtras(args);
        int next = flowState + 77;
        flowCounter = next % 128;
        int parity = next % 2;
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int next = flowState + 95;
        flowCounter = next % 128;
        int parity = next % 2;
        // Runs before super.onCreate and setContentView, so the window already draws behind the
        // system bars when the layout is first inflated; the insets listener below supplies the
        // spacing.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general);

        // The toolbar is set up with an empty title, and the next line replaces it with the
        // rewards title resource.
        configureToolbarWithBackButton("");
        setTitle(getString(R.string.rewards_title));
        configureToolbarUpArrowColor(R.color.black);
        configureToolbarColor(R.color.white);
        adjustStatusBarIconsColor(R.color.white);

        // Each inset pass turns the side system-bar insets into root margins and the status-bar
        // top inset into toolbar padding, so the toolbar background reaches under the status bar
        // while its contents sit below it.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, windowInsets) -> {
            int lambdaZero = 2 % 2;
            int step = flowCounter + 87;
            flowState = step % 128;
            int stepParity = step % 2;
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // apply the side insets of the system bars as margins of the root
            ViewGroup.MarginLayoutParams mlpTb = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlpTb.leftMargin = insets.left;
            // Top and bottom margins are reset to zero on every pass, because the top inset is
            // handled by the toolbar padding instead.
            mlpTb.topMargin = 0;
            mlpTb.rightMargin = insets.right;
            mlpTb.bottomMargin = 0;
            v.setLayoutParams(mlpTb);
            // set padding for toolbar
            Insets insetsStatus = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar1 = findViewById(R.id.toolbar);
            toolbar1.setPadding(0, insetsStatus.top, 0, 0);
            // Returning CONSUMED keeps child views from applying the same insets a second time.
            WindowInsetsCompat windowInsetsCompatInar = WindowInsetsCompat.CONSUMED;
            int exitStep = flowState + 31;
            flowCounter = exitStep % 128;
            // The inset result is returned only when flowState + 31 is even.
            if (exitStep % 2 != 0) {
                throw null;
            }
            return windowInsetsCompatInar;
        });

        // On recreation the framework restores the fragment it already has, so a new
        // RewardsFragment is created only on the first launch.
        if (savedInstanceState == null) {
            int branchStep = flowCounter + 57;
            flowState = branchStep % 128;
            int branchParity = branchStep % 2;
            loadFragment(RewardsFragment.newInstance(getIntent().getExtras()), true, R.id.fragment_container);
        }
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int next = flowState + 27;
        flowCounter = next % 128;
        int parity = next % 2;
        ScreenName rewards = ScreenName.REWARDS;
        int exitStep = flowState + 9;
        flowCounter = exitStep % 128;
        // An even exitStep selects 'I' and returns REWARDS; for example, flowState 17 gives 26,
        // which is even.
        if ((exitStep % 2 != 0 ? (char) 15 : 'I') == 'I') {
            return rewards;
        }
        throw null;
    }

    // Decodes an encoded string through the character table and stores it in result[0].
    private static void decode(int[] codes, String bytesSource, String charsSource, int offset, Object[] result) {
        // The steps run in this order: turn bytesSource into bytes if given, map the table, derive
        // the key, then run one of three reverse-order loops. A Throwable from any reflected call
        // jumps out of the labeled block to the unwrapping code at the end.
        try {
            Object source = bytesSource;
            int zero = 2 % 2;
            char[] chars = (char[]) (charsSource != null ? charsSource.toCharArray() : charsSource);
            if (bytesSource != null) {
                int next = decodeCounter + 61;
                decodeState = next % 128;
                int parity = next % 2;
                // An empty bytesSource stores "" and returns at once, before getBytes, table
                // mapping or key lookup run.
                if ("".equals(bytesSource)) { result[0] = ""; return; }
                source = bytesSource.getBytes("");
            }
            byte[] bytes = (byte[]) source;
            // Holds the loop position (index) and bound (limit). The bytes and chars loops never
            // advance index themselves and pass range as both arguments to a reflected method,
            // while the codes loop increments index directly.
            IndexRange range = new IndexRange();
            char[] table = RewardsActivity.charTable;
            Throwable failure;
            decoding: {
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int position = 0; position < length; position++) {
                        int next = decodeState + 121;
                        decodeCounter = next % 128;
                        int parity = next % 2;
                        char original = table[position];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            // The method is fetched from the cache under a fixed key. Only on a
                            // miss is its class resolved through ReflectionCache.resolveClass and
                            // its name built by decodeName, and the result is then stored so later
                            // calls skip the lookup.
                            Object method = ReflectionCache.cache.get(844744935);
                            if (method == null) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                int classSeed = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1569;
                                int lengthSeed = ExpandableListView.getPackedPositionGroup(0L) + 36;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class owner = (Class) ReflectionCache.resolveClass(classSeed, lengthSeed,
                                        (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 2972));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        mapped[position] = charValue;
                    }
                    table = mapped;
                }
                // The per-call key is whatever the reflected method returns for seedKey; it is
                // read again on every decode call, not stored.
                int seed = RewardsActivity.seedKey;
                int key;
                try {
                    Object[] args = {seed};
                    Object method = ReflectionCache.cache.get(843897544);
                    if (method == null) {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        Class owner = (Class) ReflectionCache.resolveClass((currentThreadTimeMillis < -1L ? -1
                                : currentThreadTimeMillis == -1L ? 0 : 1) + 1640,
                                35 - View.resolveSizeAndState(0, 0, 0),
                                (char) (500 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second - 1), name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(843897544, method);
                    }
                    key = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decoding;
                }
                // Produces one character per source byte, so the output length equals
                // bytes.length.
                if (reverseMode) {
                    range.limit = bytes.length;
                    char[] output = new char[range.limit];
                    range.index = 0;
                    while (range.index < range.limit) {
                        int next = decodeCounter + 11;
                        decodeState = next % 128;
                        if (next % 2 == 0) {
                            output[range.index] = (char) (table[bytes[range.limit >> 1 >> range.index] >>> offset] >>> key);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.cache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(69 - Drawable.resolveOpacity(0, 0),
                                            34 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                            (char) (52707 - (ViewConfiguration.getMaximumFlingVelocity() >> 16))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.cache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                        } else {
                            // Output position i takes the byte at limit - 1 - i, adds offset,
                            // looks that index up in the mapped table and subtracts key; with
                            // limit 4, position 0 reads bytes[3].
                            output[range.index] = (char) (table[bytes[range.limit - 1 - range.index] + offset] - key);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.cache.get(-1148378032);
                                if (method == null) {
                                    int classSeed = -16777147 - Color.rgb(0, 0, 0);
                                    int lengthSeed = 34 - KeyEvent.keyCodeFromString("");
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    method = ((Class) ReflectionCache.resolveClass(classSeed, lengthSeed,
                                            (char) (52707
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.cache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                // Same reverse lookup as the bytes branch, but it reads charsSource's characters
                // and subtracts offset instead of adding it.
                if (flipMode) {
                    int entry = decodeState + 5;
                    decodeCounter = entry % 128;
                    int entryParity = entry % 2;
                    range.limit = chars.length;
                    char[] output = new char[range.limit];
                    range.index = 0;
                    int loopEntry = decodeState + 35;
                    decodeCounter = loopEntry % 128;
                    int loopParity = loopEntry % 2;
                    while (range.index < range.limit) {
                        // With limit 3, position 0 reads chars[2], so the string is built from
                        // last character to first.
                        output[range.index] = (char) (table[chars[range.limit - 1 - range.index] - offset] - key);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.cache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass(69 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                        View.getDefaultSize(0, 0) + 34,
                                        (char) (52707 - TextUtils.indexOf("", "", 0, 0))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                // Last branch, reached only when neither mode flag is set. It reads the int codes
                // array and is the only loop that advances range.index itself.
                range.limit = codes.length;
                char[] output = new char[range.limit];
                range.index = 0;
                while (range.index < range.limit) {
                    // Position i uses codes[limit - 1 - i] - offset as the table index and then
                    // subtracts key.
                    output[range.index] = (char) (table[codes[range.limit - 1 - range.index] - offset] - key);
                    range.index++;
                }
                result[0] = new String(output);
                return;
            }
            // Method.invoke wraps an exception thrown by the called method in
            // InvocationTargetException, so its cause is rethrown in place of the wrapper when
            // present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Passes any Throwable, checked ones included, on to the caller unchanged, even though
            // decode declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the lookup table, the seed and both mode flags that decode reads; it must run before
     * the first decode call.
     */
    static void initTable() {
        charTable = new char[]{};
        seedKey = 1445548279;
        flipMode = true;
        reverseMode = true;
    }

    /**
     * Sets the bytes read by decodeName, so it must run before any method name is built.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedOffset = 132;
    }

    // Builds a reflected method name from the encoded bytes and stores it in result[0].
    private static void decodeName(byte lengthSeed, short valueSeed, byte indexSeed, Object[] result) {
        // Writes lengthSeed * 2 + 1 bytes. The first is the starting value, and each later byte
        // adds the next source byte to the running value. With lengthSeed 0 only one byte is
        // written, and the method returns before source is read.
        int lastIndex = lengthSeed * 2;
        int value = 121 - valueSeed * 54;
        byte[] source = encodedBytes;
        int sourceIndex = 3 - indexSeed * 4;
        byte[] output = new byte[lastIndex + 1];
        int outputIndex = -1;
        // With a null source the running value is shifted by the start index; source is read only
        // after the first byte.
        if (source == null) {
            value += sourceIndex;
            outputIndex = -1;
        }
        while (true) {
            sourceIndex++;
            outputIndex++;
            output[outputIndex] = (byte) value;
            if (outputIndex == lastIndex) {
                // The hibyte constructor turns each byte into a char whose high byte is 0.
                result[0] = new String(output, 0);
                return;
            }
            value = source[sourceIndex] + value;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable itself propagates. The RuntimeException
        // return type only lets callers write throw rethrow(...) so the compiler accepts it.
        throw (T) thrown;
    }
}
