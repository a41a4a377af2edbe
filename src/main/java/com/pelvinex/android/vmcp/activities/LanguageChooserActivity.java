/*
 * Shows a language-selection screen. onCreate turns on edge-to-edge drawing and installs an insets
 * listener on the root view. It then shows a back-enabled toolbar and loads ChooseLanguageFragment
 * into fragment_container. If MenuRouter reports a valid session with no features, it posts a
 * DeeplinkSuccessEvent carrying the session token and a status string produced by decrypt. decrypt
 * works on two-char blocks over 16 rounds, keyed by four static chars, and calls static methods it
 * looks up by reflection and keeps in ReflectionCache.methodCache. Several methods also update the
 * shared static counters flowCounter and flowState with modulo-128 arithmetic.
 */
package com.pelvinex.android.vmcp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.DeepLinkRequest;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.event.DeeplinkSuccessEvent;
import com.pelvinex.android.vdca.app.locator.ChooseLanguageFragment;
import com.pelvinex.android.vdca.app.deeplink.MenuRouter;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class LanguageChooserActivity extends BaseActivity {
    /**
     * Delta table read by decodeName; assigned by initNameBytes during static initialization.
     */
    private static byte[] nameBytes = null;
    /**
     * Seed from which decrypt derives the three decodeName arguments; ends up 1 after the static
     * block.
     */
    private static int nameSeed;
    /**
     * decodeFlag and decodeCounter are the counter pair updated on each decode step, block and
     * round.
     */
    private static int decodeFlag;
    private static int decodeCounter;
    /**
     * flowCounter and flowState are the counter pair that onCreate, applyRootInsets and
     * getScreenName feed into each other, each time modulo 128.
     */
    private static int flowCounter;
    private static int flowState;
    /**
     * Round keys used in decrypt: keys 0 and 2 are folded into the mixed value, keys 1 and 3 are
     * passed to the reflective round method.
     */
    private static char teaKey2;
    private static char teaKey3;
    private static char teaKey0;
    private static char teaKey1;
    /**
     * Toolbar title, read from resources in onCreate.
     */
    String strSetLanguage;

    /**
     * Gives the root view side margins equal to the system bars, a top margin of zero and a bottom
     * margin that depends on the layout. The status-bar height goes onto the toolbar instead.
     */
    WindowInsetsCompat applyRootInsets(View v, WindowInsetsCompat insets) {
        int zero = 2 % 2;
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        mlp.leftMargin = bars.left;
        mlp.topMargin = 0;
        mlp.rightMargin = bars.right;
        int bottom;
        // On tablet layouts the bottom margin stays 0, so content reaches the bottom edge;
        // otherwise it clears the navigation bar.
        if (!DeviceInfoHelper.isTabletLayout()) {
            bottom = bars.bottom;
            int next = flowCounter + 35;
            // With flowCounter at 0, flowState becomes 35 here, or 31 in the tablet branch.
            flowState = next % 128;
            int parity = next % 2;
        } else {
            int next = flowCounter + 31;
            flowState = next % 128;
            int parity = next % 2;
            bottom = 0;
        }
        mlp.bottomMargin = bottom;
        v.setLayoutParams(mlp);
        // The root's top margin is 0, so the toolbar sits under the status bar; the top padding
        // pushes its contents below it.
        int systemBarsHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        ((Toolbar) findViewById(R.id.toolbar)).setPadding(0, systemBarsHeight, 0, 0);
        // Returning CONSUMED stops these insets from being dispatched further down to child views.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        int zero = 2 % 2;
        int next = flowCounter + 103;
        flowState = next % 128;
        int parity = next % 2;
        // Edge-to-edge drawing puts content behind the system bars, which is why the listener
        // below has to add margins and padding itself.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_general);
        this.strSetLanguage = getString(R.string.set_language);
        // Forwards every insets pass on ll_root to applyRootInsets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), new OnApplyWindowInsetsListener() {
            @Override
            public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                return LanguageChooserActivity.this.applyRootInsets(view, windowInsetsCompat);
            }
        });
        // Uses the title fetched on the line above, so getString must run first.
        configureToolbarWithBackButton(this.strSetLanguage);
        loadFragment(ChooseLanguageFragment.newInstance(), true, R.id.fragment_container);
        // The event is posted only when the session is valid and, at the inner check, MenuRouter
        // reports no feature.
        if (MenuRouter.isSessionValid()) {
            int branch = flowCounter + 27;
            flowState = branch % 128;
            // With flowCounter at its initial 0, branch is 27, which is odd, so this block is
            // skipped.
            if (branch % 2 == 0) {
                MenuRouter.hasAnyFeature();
                ((Object) null).hashCode();
                throw null;
            }
            if (!MenuRouter.hasAnyFeature()) {
                // The deep-link URL field carries the current session token.
                DeepLinkRequest.Builder builder = new DeepLinkRequest.Builder().setUrl(UserSession.getInstance().getToken());
                // Color.alpha(0) is 0, so length is 5; decrypt keeps only that many chars of its
                // output.
                int length = 5 - Color.alpha(0);
                Object[] decoded = new Object[1];
                decrypt("", length, decoded);
                // intern returns the canonical instance of the decoded status string.
                DeepLinkRequest request = builder.setDeepLinkStatus(((String) decoded[0]).intern()).build();
                SessionHolder.register(new DeeplinkSuccessEvent(request));
                // Feeds flowState back into flowCounter; with flowState 27 this gives 54.
                int after = flowState + 27;
                flowCounter = after % 128;
                int afterParity = after % 2;
            }
        }
    }

    /**
     * Always reports SET_MESSAGE_LANGUAGE. Along the way it sets flowCounter to (flowState + 87)
     * mod 128; with flowState 1 that is 88, whose parity is 0.
     */
    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int next = flowState + 87;
        flowCounter = next % 128;
        int parity = next % 2;
        ScreenName screenName = ScreenName.SET_MESSAGE_LANGUAGE;
        if (parity != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return screenName;
    }

    // Decodes an obfuscated string in two-char blocks over 16 rounds; the round
    // functions are looked up by reflection and cached.
    private static void decrypt(String input, int length, Object[] result) {
        if ("".equals(input)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            int step = decodeCounter + 17;
            decodeFlag = step % 128;
            Object source;
            if (step % 2 != 0) {
                int trap = 91 / 0;
                if (input == null) {
                    source = input;
                } else {
                    source = input.toCharArray();
                }
            } else if (input == null) {
                source = input;
            } else {
                source = input.toCharArray();
            }
            // A null input leaves cipherChars null, so the length read below throws
            // NullPointerException, which the outer catch passes through unchanged.
            char[] cipherChars = (char[]) source;
            // Mutable index holder, passed to the reflective advancer so that method can move the
            // index in place.
            Position2 position2 = new Position2();
            // Output has the input's length. The block writes read index and index + 1, so the
            // input is expected to have even length.
            char[] plainChars = new char[cipherChars.length];
            position2.index = 0;
            char[] block = new char[2];
            while (position2.index < cipherChars.length) {
                int blockStep = decodeCounter + 21;
                decodeFlag = blockStep % 128;
                int blockParity = blockStep % 2;
                // sum restarts at 58224 for every block and drops by 40503 each round: 58224,
                // 17721, -22782 and so on.
                int sum = 58224;
                if (blockParity != 0) {
                    block[1] = cipherChars[position2.index];
                    block[0] = cipherChars[position2.index];
                } else {
                    block[0] = cipherChars[position2.index];
                    block[1] = cipherChars[position2.index + 1];
                }
                int round = 0;
                while (true) {
                    Throwable error;
                    failure: {
                        // Each round replaces the right char first, then uses the new right char
                        // to replace the left.
                        if (round < 16) {
                            int roundStep = decodeCounter + 81;
                            decodeFlag = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char right = block[1];
                            char left = block[0];
                            // Because + binds tighter than ^, this is (left + sum) ^ ((left << 4)
                            // + key); only the low 16 bits of the key XOR survive the char cast.
                            int mixedLeft = left + sum ^ (left << 4) + (char) (int) (teaKey0 ^ 0xd8f775ed9f111d2L);
                            int shiftedLeft = left >>> 5;
                            char key1 = teaKey1;
                            char newRight;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key1;
                                args[2] = shiftedLeft;
                                args[1] = mixedLeft;
                                args[0] = (int) right;
                                // Looked up by a fixed int key; on a miss the class is loaded, the
                                // four-int static method is resolved and the result is stored, so
                                // later rounds skip reflection.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(103 - KeyEvent.getDeadChar(0, 0),
                                            View.MeasureSpec.getSize(0) + 35,
                                            (char) (MotionEvent.axisFromString("") + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // Invoked with a null receiver, so the method must be static; its
                                // boxed Character result is unboxed into the new right char.
                                newRight = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // Any reflective or invocation failure is kept in error, and the
                                // labeled break jumps to the unwrapping after the block.
                                error = thrown;
                                break failure;
                            }
                            block[1] = newRight;
                            char currentLeft = block[0];
                            int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (teaKey2 ^ 0xd8f775ed9f111d2L);
                            int shiftedRight = newRight >>> 5;
                            char key3 = teaKey3;
                            char newLeft;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key3;
                                args[2] = shiftedRight;
                                args[1] = mixedRight;
                                args[0] = (int) currentLeft;
                                // Shares the cache key used for the right half, so both halves
                                // call the same method once it is cached.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    method = ((Class) ReflectionCache.loadClass(104
                                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            35 - (ViewConfiguration.getScrollBarSize() >> 8),
                                            (char) (TextUtils.lastIndexOf("", '0') + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break failure;
                            }
                            block[0] = newLeft;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the finished block is copied into the output at the
                        // current position.
                        plainChars[position2.index] = block[0];
                        plainChars[position2.index + 1] = block[1];
                        // Advances the position to the next block.
                        try {
                            Object[] args = new Object[2];
                            args[1] = position2;
                            args[0] = position2;
                            // The advancer is cached under its own key; its name is rebuilt by
                            // decodeName on first use.
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class advancerClass = (Class) ReflectionCache.loadClass((currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1) + 1142,
                                        -16777181 - Color.rgb(0, 0, 0),
                                        (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 24942));
                                int seed = nameSeed;
                                // With nameSeed 1, decodeName receives offset 0, start -1 and seed
                                // 0, after widening from byte to short.
                                byte negatedSeed = (byte) -seed;
                                Object[] name = new Object[1];
                                decodeName((byte) (seed - 1), negatedSeed, (byte) (negatedSeed + 1), name);
                                method = advancerClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // After a successful advance this leaves the round loop, and the outer
                            // while re-tests the moved index.
                            break;
                        } catch (Throwable thrown) {
                            error = thrown;
                        }
                    }
                    // Method.invoke wraps a failure thrown by the called method in
                    // InvocationTargetException, so throwing its cause surfaces the original
                    // exception.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // If length exceeds plainChars.length, this constructor throws
            // StringIndexOutOfBoundsException.
            result[0] = new String(plainChars, 0, length);
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave a method that declares none, without wrapping
            // them.
            throw rethrow(undeclared);
        }
    }

    /**
     * Called from the static block after nameSeed = 0, so its assignment of 1 is the value that
     * stays.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 1;
    }

    // Rebuilds a reflective member name from the encoded byte table.
    private static void decodeName(short offset, short start, short seed, Object[] result) {
        int index = start + 4;
        // The output holds 1 - offset * 3 bytes; the loop stops after writing index last, which is
        // -count.
        int count = offset * 3;
        int value = 114 - seed * 3;
        byte[] source = nameBytes;
        byte[] decoded = new byte[1 - count];
        int last = 0 - count;
        int position;
        // Only with a null table is the start index added to the first value; otherwise the first
        // byte is 114 - seed * 3.
        if (source == null) {
            position = 0;
            value = index + value;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            decoded[position] = (byte) value;
            int nextPosition = position + 1;
            if (position == last) {
                // This constructor uses a high byte of 0, so each char is its byte taken as an
                // unsigned value from 0 to 255.
                result[0] = new String(decoded, 0);
                return;
            }
            // Each later byte is the previous one plus the next table delta, read from index start
            // + 5 onward.
            byte delta = source[index];
            position = nextPosition;
            value = delta + value;
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown unchanged; the
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Overwritten to 1 by initNameBytes on the next line.
        nameSeed = 0;
        initNameBytes();
        decodeFlag = 0;
        decodeCounter = 1;
        flowCounter = 0;
        flowState = 1;
        // Keys 0 and 2 are XORed with a constant before mixing; keys 1 and 3 go to the reflective
        // round method unchanged.
        teaKey2 = '\u0e12';
        teaKey3 = '\u9cbe';
        teaKey0 = '\ua186';
        teaKey1 = '\ufde0';
    }
}
