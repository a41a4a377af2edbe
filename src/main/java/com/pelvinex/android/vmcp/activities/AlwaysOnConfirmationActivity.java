/*
 * Shows the always-on payment confirmation. onCreate inflates the layout, records analytics and a
 * PaymentSuccessEvent, fills the card art view and starts the success animation, whose listener
 * finishes the activity 2000 ms after the animation ends. The static initializer loads the key
 * bytes and char keys that decryptString and unpackString read, so both depend on it having run.
 * decryptString transforms text two characters at a time through methods looked up by reflection
 * once and kept in ReflectionCache. stateValue and stateCounter are static counters that onCreate,
 * onResume, getScreenName and finishActivity advance modulo 128.
 */
package com.pelvinex.android.vmcp.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pelvinex.android.common.utils.CachedImageUtilsKt;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.analytics.AnalyticsConstants;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.event.PaymentSuccessEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.views.RoundedCardArtView;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class AlwaysOnConfirmationActivity extends AppCompatActivity {
    /**
     * Delay in ms before finishing after the animation; the listener passes the literal 2000L
     * rather than reading this field.
     */
    private static final int ACTIVITY_TIMEOUT = 2000;
    /**
     * Delay in ms before the success animation starts; onCreate passes the literal 400L.
     */
    private static final int SCALE_ANIM_START_OFFSET = 400;

    /**
     * Byte source for unpackString, assigned by initKeyData from the static initializer;
     * decryptString also reads keyBytes[2] when it first resolves its position method.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Char keys read by decryptString's rounds; initCharKeys assigns them only during static
     * initialization.
     */
    private static char charKeyA;
    private static char charKeyC;
    private static char charKeyD;
    private static char charKeyE;

    /**
     * decryptString sets seedB to (seedA + 5) % 128 or (seedA + 125) % 128; with seedA left at 0
     * these give 5 and 125.
     */
    private static int seedA;
    private static int seedB;

    /**
     * Counters kept in 0..127 by the % 128 after each addition; e.g. the initializer sets
     * stateCounter to (0 + 79) % 128 = 79.
     */
    private static int stateValue;
    private static int stateCounter;
    private static final String TAG = AlwaysOnConfirmationActivity.class.getSimpleName();

    RoundedCardArtView ivCardArt;
    ImageView ivSuccess;

    static {
        // Runs first so keyBytes exists before anything can call unpackString.
        initKeyData();
        seedA = 0;
        seedB = 1;
        stateValue = 0;
        stateCounter = 1;
        initCharKeys();
        int i = stateValue + 79;
        stateCounter = i % 128;
        // With stateValue 0, i is 79, which is odd, so this block is skipped.
        if (i % 2 == 0) {
            int j = 44 / 0;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        int i = 2 % 2;
        super.onCreate(bundle);
        // The layout must be set before the findViewById calls, which otherwise return null.
        setContentView(R.layout.activity_alwayson_confirmation);
        ivCardArt = (RoundedCardArtView) findViewById(R.id.ivCardArt);
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which locks the screen upright.
        setRequestedOrientation(1);
        ViewUtils.setStatusBarColor2(this, ContextCompat.getColor(getApplicationContext(), R.color.default_status_bar_color));
        AnalyticsTracker.trackScreen(getScreenName());
        AppState.getInstance().getSessionStore().setProfile(ScreenName.CBP_ALWAYSON_PAYMENT_MODE);
        // The event carries the screen, flow and always-on entry label; register hands it to
        // SessionHolder.
        com.pelvinex.android.vdca.app.analytics2.TrackingEvent.Builder builder = new com.pelvinex.android.vdca.app.analytics2.TrackingEvent.Builder();
        builder.setScreenName(ScreenName.CBP_ALWAYSON_PAYMENT_MODE);
        builder.setFlowName(FlowName.PAYMENTS);
        builder.setStringLabel(AnalyticsConstants.ManualEntryType.ALWAYS_ON.getValue());
        SessionHolder.register(new PaymentSuccessEvent(builder.build()));
        String s = SecureStore.getLegacyName();
        Drawable drawable = CachedImageUtilsKt.loadCachedDrawable(this, R.drawable.img_default_card_art);
        int k;
        // An empty or null name falls back to the cached default art. Otherwise Picasso loads it
        // with that drawable as both placeholder and error image, so a failed load still shows the
        // default.
        if (TextUtils.isEmpty(s)) {
            ivCardArt.setImageDrawable(drawable);
            // Starting from stateCounter 79, this branch gives k 100 and stateValue 100; the other
            // gives 198 % 128 = 70.
            k = stateCounter + 21;
        } else {
            VMCPApplication.getPicasso().load(s).placeholder(drawable).error(drawable).into(ivCardArt);
            k = stateCounter + 119;
        }
        stateValue = k % 128;
        int parity = k % 2;
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_success);
        // Matches SCALE_ANIM_START_OFFSET: the icon animation begins 400 ms after startAnimation
        // is called.
        animation.setStartOffset(400L);
        // The listener posts finishActivity 2000 ms after the animation ends, so the screen closes
        // itself without input.
        animation.setAnimationListener(new AlwaysOnConfirmationActivity$4(this));
        ivSuccess.startAnimation(animation);
    }

    // Decodes an obfuscated string pair by pair; each pair runs 16 rounds whose step
    // function is resolved reflectively and cached.
    private static void decryptString(String encryptedString, int someNumber, Object[] objResult) {
        // An empty input returns an empty string at once, before someNumber is used or any
        // reflection happens.
        if ("".equals(encryptedString)) { objResult[0] = ""; return; }
        try {
            int i = 2 % 2;
            Object chars;
            if (encryptedString != null) {
                // seedA stays 0 after the initializer, so seedB becomes 5 here.
                int counter = seedA + 5;
                seedB = counter % 128;
                int parity = counter % 2;
                chars = encryptedString.toCharArray();
            } else {
                chars = encryptedString;
            }
            // Input is read in pairs; an odd length would make input[position.index + 1] run past
            // the end.
            char[] input = (char[]) chars;
            Position2 position = new Position2();
            char[] output = new char[input.length];
            position.index = 0;
            char[] pair = new char[2];
            // Nothing in this method advances position.index; the loop moves on only through the
            // reflective call below, which receives position.
            while (position.index < input.length) {
                pair[0] = input[position.index];
                pair[1] = input[position.index + 1];
                // sum starts at 58224 and drops by 40503 each round as an int, e.g. to 17721 after
                // the first round and to -22782 after the second.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    step: {
                        // Each of the 16 rounds replaces pair[1] using pair[0], then replaces
                        // pair[0] using the new pair[1].
                        if (round < 16) {
                            int counter = seedA + 125;
                            seedB = counter % 128;
                            int parity = counter % 2;
                            char low = pair[1];
                            char high = pair[0];
                            // Because + binds tighter than ^, this is (high + sum) ^ ((high << 4)
                            // + key), with the key narrowed to its low 16 bits as a char.
                            int mixed = high + sum ^ (high << 4) + (char) (int) (charKeyC ^ 0xd8f775ed9f111d2L);
                            int shifted = high >>> 5;
                            char keyE = charKeyE;
                            char first;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyE;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) low;
                                // Both halves share cache key -1116243548, so after the first
                                // lookup the stored Method is reused by every later round and
                                // call.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classId = 103 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    method = ((Class) ReflectionCache.loadClass(classId,
                                            (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                                            + 34, (char) (KeyEvent.getMaxKeyCode() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // The result is unboxed from Character; a failure inside the call
                                // is caught and rethrown below after unwrapping.
                                first = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break step;
                            }
                            pair[1] = first;
                            char current = pair[0];
                            int mixedSecond = first + sum ^ (first << 4) + (char) (int) (charKeyD ^ 0xd8f775ed9f111d2L);
                            int shiftedSecond = first >>> 5;
                            char keyA = charKeyA;
                            char second;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyA;
                                args[2] = shiftedSecond;
                                args[1] = mixedSecond;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classId = 103 - Color.alpha(0);
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    method = ((Class) ReflectionCache.loadClass(classId,
                                            (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                            (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                second = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break step;
                            }
                            pair[0] = second;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the transformed pair is written at the same indices it
                        // was read from.
                        output[position.index] = pair[0];
                        output[position.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            // This second method is resolved by a name that unpackString builds
                            // from keyBytes, and it is cached under -937935772.
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                int classId = 1143 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class target = (Class) ReflectionCache.loadClass(classId,
                                        36 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                        (char) (TextUtils.indexOf("", "", 0, 0) + 24942));
                                byte seed = (byte) (keyBytes[2] - 1);
                                byte seedCopy = (byte) seed;
                                Object[] names = new Object[1];
                                unpackString(seed, seedCopy, (byte) seedCopy, names);
                                method = target.getMethod((String) names[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Leaves the inner loop to start the next pair; reaching the code
                            // after the step block means one of the calls failed.
                            break;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                    // Reflective invoke wraps exceptions in InvocationTargetException, so the
                    // cause is thrown when present to surface the original error.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // someNumber sets the decoded length and must not exceed output.length, or the String
            // constructor throws IndexOutOfBoundsException.
            objResult[0] = new String(output, 0, someNumber);
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable escape a method that declares none.
            throw rethrow(undeclared);
        }
    }

    @Override
    protected void onResume() {
        int i = 2 % 2;
        super.onResume();
        // The ticker starts only for an active session and only if it has not already started, so
        // repeated resumes don't start it twice.
        if (AppState.getInstance().getSessionStore().isActive()
                && !AppState.getInstance().getSecureConfig().isStarted()) {
            int j = stateValue + 13;
            stateCounter = j % 128;
            int k = j % 2;
            AppState.getInstance().getSecureConfig().startTicker(this);
            int l = stateValue + 105;
            stateCounter = l % 128;
            int m = l % 2;
        }
        // For example, stateValue 100 from onCreate gives j 175 and stateCounter 47.
        int j = stateValue + 75;
        stateCounter = j % 128;
        int k = j % 2;
    }

    private String getScreenName() {
        int i = 2 % 2;
        int j = stateValue + 101;
        stateCounter = j % 128;
        int k = j % 2;
        // This is the same enum value onCreate stores as the session profile; the string is what
        // trackScreen receives.
        String value = ScreenName.CBP_ALWAYSON_PAYMENT_MODE.getValue();
        int l = stateValue + 75;
        stateCounter = l % 128;
        if (l % 2 == 0) {
            int m = 10 / 0;
        }
        return value;
    }

    /**
     * Package-private so the listener's delayed Runnable can call it; it logs a message and then
     * closes the activity.
     */
    void finishActivity() {
        int i = 2 % 2;
        String s = TAG;
        int length = (KeyEvent.getMaxKeyCode() >> 16) + 11;
        Object[] result = new Object[1];
        decryptString("", length, result);
        // The decoded text is interned and TAG appended before logging through
        // ConsoleLogger.logLong.
        ConsoleLogger.logLong(s, ((String) result[0]).intern() + s);
        finish();
        int j = stateValue + 87;
        stateCounter = j % 128;
        if (j % 2 == 0) {
            int k = 1 / 0;
        }
    }

    /**
     * Assigns the four char keys; it is called only from the static initializer, after the seeds
     * are reset.
     */
    static void initCharKeys() {
        charKeyD = '\u5234';
        charKeyA = '\uce3c';
        charKeyC = '\u6b77';
        charKeyE = '\u33f2';
    }

    // Builds a method name from the key bytes, accumulating one byte per step.
    private static void unpackString(int valueSeed, int lengthSeed, byte indexSeed, Object[] out) {
        byte[] source = keyBytes;
        // Reading starts at keyBytes[4 - 4 * indexSeed], since index is incremented before each
        // read.
        int index = 3 - indexSeed * 4;
        int scaledLength = lengthSeed * 3;
        int value = 114 - valueSeed * 2;
        // The array length is 1 - 3 * lengthSeed, so lengthSeed must be 0 or negative; e.g. -1
        // gives 4 bytes with last index 3.
        byte[] bytes = new byte[1 - scaledLength];
        int last = 0 - scaledLength;
        int position;
        if (source == null) {
            // When there are no key bytes, the start value is shifted by last.
            value += last;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            // Each byte is written before the end check, so positions 0 through last are filled;
            // each later value adds the next key byte to the running total.
            bytes[position] = (byte) value;
            int next = position + 1;
            if (position == last) {
                // new String(bytes, 0) maps each byte to a char whose high byte is 0.
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            value += source[index];
            position = next;
        }
    }

    /**
     * Called first in the static initializer, so keyBytes is set before unpackString or
     * decryptString read it.
     */
    static void initKeyData() {
        keyBytes = new byte[] {};
        keyOffset = 71;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
