/*
 * Shows the confirmation screen after an operation succeeds. Callers build its launch Intent with
 * a createIntent overload, which stores a nickname and optionally a pay-in-store flag or an
 * operation type as extras. onCreate reads those extras into two fields, fits the layout to the
 * system bars and loads one of two fragments. getScreenName and getScreenLoadParamsBuilder derive
 * analytics values from the same two fields. Finishing through the fragment callback or the back
 * key sets RESULT_OK and closes with a fade, while the extra keys come from decodeString, which
 * resolves its character helpers reflectively and caches them.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.SuccessFragment;
import com.pelvinex.android.vdca.app.locator.AlwaysOnSuccessFragment;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Implements SuccessFragment.FinishListener so the fragment it loads can ask the activity to close
 * through onFinish.
 */
public class SuccessActivity extends VdcaActivity
        implements SuccessFragment.FinishListener {

    /**
     * Set only from the launch Intent in onCreate and false when there is no Intent or no extra;
     * true selects AlwaysOnSuccessFragment, the CONFIRMATION_MESSAGE screen name and the
     * pay-in-store event label.
     */
    private boolean showPayInStoreInfo = false;
    /**
     * -1 means no operation type was supplied; it is also the default handed to getIntExtra, so a
     * missing extra leaves the field unchanged in meaning.
     */
    private int transactionType = -1;

    /**
     * Builds a launch Intent that carries only the nickname extra.
     */
    public static Intent createIntent(Context context, String nickname) {
        int unused = 2 % 2;
        Intent intent = new Intent(context, SuccessActivity.class);
        int nicknameShift = 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] nicknameKey = new Object[1];
        decodeString("",
                nicknameShift, nicknameKey);
        // The key is formed the same way onCreate forms it when reading the nickname, through
        // decodeString and AppBootstrap.settingIfEmpty with R.string.success_message_key; if the
        // two sides diverge, getStringExtra finds nothing and the fragment receives null.
        intent.putExtra(AppBootstrap.settingIfEmpty((String) nicknameKey[0], R.string.success_message_key), nickname);
        int step = flowState + 55;
        flowStep = step % 128;
        int parity = step % 2;
        return intent;
    }

    /**
     * Pay-in-store variant: showInfo true makes onCreate load AlwaysOnSuccessFragment and makes
     * getScreenName report CONFIRMATION_MESSAGE.
     */
    public static Intent createIntent(Context context, String nickname, boolean showInfo) {
        int unused = 2 % 2;
        Intent intent = new Intent(context, SuccessActivity.class);
        float maxVolume = AudioTrack.getMaxVolume();
        int nicknameShift = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
        Object[] nicknameKey = new Object[1];
        decodeString("",
                nicknameShift, nicknameKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) nicknameKey[0], R.string.success_message_key), nickname);
        int infoShift = Gravity.getAbsoluteGravity(0, 0) + 1;
        Object[] infoKey = new Object[1];
        decodeString("",
                infoShift, infoKey);
        // This key is interned without going through settingIfEmpty, matching how onCreate reads
        // the flag with getBooleanExtra, where a missing extra reads back as false.
        intent.putExtra(((String) infoKey[0]).intern(), showInfo);
        int step = flowState + 47;
        flowStep = step % 128;
        int parity = step % 2;
        return intent;
    }

    /**
     * Variant that records the operation type for analytics. For example, opType 209 is stored
     * under the success_type_key extra, read into transactionType by onCreate and reported by
     * getScreenName as ONE_TIME_TRANSFER_SUCCESS.
     */
    public static Intent createIntent(Context context, String nickname, int opType) {
        int unused = 2 % 2;
        Intent intent = new Intent(context, SuccessActivity.class);
        int nicknameShift = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1;
        Object[] nicknameKey = new Object[1];
        decodeString("",
                nicknameShift, nicknameKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) nicknameKey[0], R.string.success_message_key), nickname);
        int typeShift = 1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] typeKey = new Object[1];
        decodeString("",
                typeShift, typeKey);
        // Pairs the decoded key with R.string.success_type_key, the same pair onCreate uses with
        // getIntExtra.
        intent.putExtra(AppBootstrap.settingIfEmpty((String) typeKey[0], R.string.success_type_key), opType);
        int step = flowStep + 13;
        flowState = step % 128;
        if (step % 2 != 0) {
            int trap = 17 / 0;
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int unused = 2 % 2;
        int step = flowStep + 69;
        flowState = step % 128;
        int parity = step % 2;
        // Edge-to-edge mode is enabled before super.onCreate and setContentView so the window
        // draws behind the system bars; the inset listener below then adds back only the space the
        // content needs.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        // 全面屏适配
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.success_root_activity), (v, windowInsets) -> {
            int unusedInner = 2 % 2;
            int enter = flowStep + 61;
            flowState = enter % 128;
            int enterParity = enter % 2;
            // Horizontal system-bar insets become the root view's left and right margins while top
            // and bottom margins are forced to zero, so content runs under both bars vertically
            // and only side insets push it inward.
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insets.left;
            mlp.topMargin = 0;
            mlp.rightMargin = insets.right;
            mlp.bottomMargin = 0;
            v.setLayoutParams(mlp);

            // 处理顶部：内容根据status bar高度动态调整内边距
            Insets statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            // The status-bar height becomes the toolbar's top padding rather than a root margin,
            // so the toolbar background fills the area behind the status bar while its contents
            // sit below it.
            Toolbar toolbarInclude = findViewById(R.id.toolbar);
            toolbarInclude.setPadding(0, statusBars.top, 0, 0);

            // Returning CONSUMED stops the insets from being dispatched to child views, so nothing
            // below the root applies them a second time.
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int exit = flowState + 93;
            flowStep = exit % 128;
            int exitParity = exit % 2;
            return consumed;
        });
        // Extras are read only when an Intent exists; otherwise both fields keep their defaults of
        // false and -1.
        if (getIntent() != null) {
            int intentStep = flowState + 57;
            flowStep = intentStep % 128;
            int intentParity = intentStep % 2;
            int infoShift = 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] infoKey = new Object[1];
            decodeString("",
                    infoShift, infoKey);
            showPayInStoreInfo = getIntent()
                    .getBooleanExtra(((String) infoKey[0]).intern(), false);
            int typeShift = -TextUtils.lastIndexOf("", '0', 0);
            Object[] typeKey = new Object[1];
            decodeString("",
                    typeShift, typeKey);
            transactionType = getIntent().getIntExtra(AppBootstrap.settingIfEmpty((String) typeKey[0], R.string.success_type_key), -1);
            int doneStep = flowStep + 45;
            flowState = doneStep % 128;
            int doneParity = doneStep % 2;
        }
        // Both branches pass the nickname extra to the fragment's newInstance and load the result
        // into R.id.signInContainer with the same false flag; they differ only in the fragment
        // class.
        if (!showPayInStoreInfo) {
            int nicknameShift = -(byte) KeyEvent.getModifierMetaStateMask();
            Object[] nicknameKey = new Object[1];
            decodeString("",
                    nicknameShift, nicknameKey);
            loadFragment(SuccessFragment.newInstance(getIntent()
                    .getStringExtra(AppBootstrap.settingIfEmpty((String) nicknameKey[0], R.string.success_message_key))), false, R.id.signInContainer);
        } else {
            int nicknameShift = (KeyEvent.getMaxKeyCode() >> 16) + 1;
            Object[] nicknameKey = new Object[1];
            decodeString("",
                    nicknameShift, nicknameKey);
            loadFragment(AlwaysOnSuccessFragment.newInstance(getIntent()
                    .getStringExtra(AppBootstrap.settingIfEmpty((String) nicknameKey[0], R.string.success_message_key))), false, R.id.signInContainer);
            int doneStep = flowState + 85;
            flowStep = doneStep % 128;
            int doneParity = doneStep % 2;
        }
    }

    /**
     * The pay-in-store flag is checked first, so it wins over any type. Types 208, 209 and 210 map
     * to the add-funds, one-time-transfer and transfer-funds screens. Any other value, for example
     * 211 or the default -1, falls through to ACCOUNT_CONFIRMATION.
     */
    @Override
    public ScreenName getScreenName() {
        int unused = 2 % 2;
        if (showPayInStoreInfo) {
            return ScreenName.CONFIRMATION_MESSAGE;
        }
        if (transactionType != -1) {
            int step = flowState + 35;
            flowStep = step % 128;
            if (step % 2 == 0) {
                int trap = 98 / 0;
            }
            switch (transactionType) {
                case 208:
                    return ScreenName.ADD_FUNDS_SUCCESS;
                case 209:
                    return ScreenName.ONE_TIME_TRANSFER_SUCCESS;
                case 210:
                    return ScreenName.TRANSFER_FUNDS_SUCCESS;
                default:
                    break;
            }
        }
        ScreenName screenName = ScreenName.ACCOUNT_CONFIRMATION;
        int exit = flowStep + 111;
        flowState = exit % 128;
        int exitParity = exit % 2;
        return screenName;
    }

    /**
     * Builds the screen-load analytics event from getScreenName and getFlowName; an event label is
     * set only in the pay-in-store case and is otherwise passed as null.
     */
    protected TrackingEvent2.EventBuilder
    getScreenLoadParamsBuilder() {
        int unused = 2 % 2;
        int state = flowState;
        int step = state + 71;
        int nextStep = step % 128;
        flowStep = nextStep;
        if (step % 2 == 0) {
            int trap = 7 / 0;
        }
        EventLabel eventLabel;
        if (showPayInStoreInfo) {
            state += 125;
            flowStep = state % 128;
            if (state % 2 == 0) {
                int trap = 2 / 0;
            }
            eventLabel = EventLabel.PAY_IN_STORE_CONFIRMATION;
        } else {
            nextStep += 113;
            flowState = nextStep % 128;
            int parity = nextStep % 2;
            eventLabel = null;
        }
        return new TrackingEvent2.EventBuilder().setScreenName(getScreenName()).setFlowName(getFlowName())
                .setEventLabel(eventLabel);
    }

    /**
     * Called by the fragment when the user is done; the closing work is delegated to
     * returnToCardsCarousel.
     */
    @Override
    public void onFinish() {
        int unused = 2 % 2;
        int step = flowState + 31;
        flowStep = step % 128;
        if (step % 2 == 0) {
            returnToCardsCarousel();
            ((Object) null).hashCode();
            throw null;
        }
        returnToCardsCarousel();
        int exit = flowStep + 85;
        flowState = exit % 128;
        if (exit % 2 != 0) {
            throw null;
        }
    }

    /**
     * Back navigation sets RESULT_OK before the default handling and then runs onFinish, which
     * sets the same result again and calls finish.
     */
    @Override
    public void onBackPressed() {
        int unused = 2 % 2;
        int step = flowStep + 35;
        flowState = step % 128;
        setResult(RESULT_OK);
        super.onBackPressed();
        onFinish();
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Ends the activity with RESULT_OK. overridePendingTransition, called right after finish,
     * gives the returning screen no enter animation and fades this one out.
     */
    private void returnToCardsCarousel() {
        int unused = 2 % 2;
        int step = flowStep + 59;
        flowState = step % 128;
        int parity = step % 2;
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
        int exit = flowState + 15;
        flowStep = exit % 128;
        if (exit % 2 == 0) {
            int trap = 46 / 0;
        }
    }

    /**
     * Source table read by decodeBytes; initTables fills it from the static initializer before any
     * decoding can run.
     */
    private static byte[] byteTable = null;

    private static int tableSize = 0;

    private static int counter;

    /**
     * XORed with a constant to seed CharPermuter.permute, and passed unchanged as the third
     * argument to the per-character helper in decodeString.
     */
    private static long key;

    private static int phase;

    // Control-flow counters shared by the instance methods.
    private static int flowState;

    private static int flowStep;

    static {
        // initTables runs first, so byteTable is assigned before any method can reach decodeBytes.
        initTables();
        counter = 0;
        phase = 1;
        flowState = 0;
        flowStep = 1;
        key = 4258314972519902053L;
    }

    static void initTables() {
        byteTable = new byte[]{
        };
        tableSize = 8;
    }

    /**
     * Builds a string of start*3+1 bytes. The first byte is offset+115, and each later byte is the
     * previous value minus the next table entry, read from index 4-count*3 onward; with start 1,
     * for instance, four bytes are written and three entries read. new String(bytes, 0) turns each
     * byte into a char with a zero high byte.
     */
    private static void decodeBytes(short count, byte offset, byte start, Object[] stringDump) {
        int j = 4 - count * 3;
        int k = offset + 115;
        int last = start * 3;
        final byte[] bytes = byteTable;
        byte[] outputByteArray = new byte[last + 1];
        int i = 0;
        if (bytes == null) {
            k = j + -last;
            j = j + 1;
        }
        for (; ; ) {
            outputByteArray[i] = (byte) k;
            if (i == last) {
                stringDump[0] = new String(outputByteArray, 0);
                return;
            }
            byte current = bytes[j];
            i = i + 1;
            k = k + -current;
            j = j + 1;
        }
    }

    // Decodes an obfuscated string into out[0], resolving the helper methods reflectively.
    private static void decodeString(String encoded, int shift, Object[] out) {
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            int step = phase + 119;
            counter = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            final char[] paramChars = encoded != null ? encoded.toCharArray() : null;
            CharPermuter permuter = new CharPermuter();
            // The chars are reordered by CharPermuter.permute, using the mixed key and the
            // caller's shift; the first four resulting chars act as a header that is dropped from
            // the output.
            char[] charsPermuted = CharPermuter.permute(key ^ 0x5cfb41d05d94ffa8L, paramChars, shift);
            permuter.offset = 4;
            // The loop never changes permuter.offset itself. Each pass XORs the char at that
            // offset with header char offset%4 and passes it, its distance past the header and the
            // key to a reflected static helper, then hands the permuter to a second reflected
            // helper.
            while (permuter.offset < charsPermuted.length) {
                permuter.count = permuter.offset - 4;
                final int k = permuter.offset;
                final long mixed = charsPermuted[permuter.offset] ^ charsPermuted[permuter.offset % 4];
                final long count = permuter.count;
                final long seed = key;
                Throwable failure;
                failed: {
                    char decoded;
                    try {
                        Object[] args = new Object[3];
                        args[2] = seed;
                        args[1] = count;
                        args[0] = mixed;
                        // Each reflected Method is looked up once and cached in
                        // ReflectionCache.methods under a fixed int id, so later calls skip class
                        // resolution and name decoding.
                        Object method = ReflectionCache.methods.get(-1580678376);
                        if (method == null) {
                            int classIndex = (ViewConfiguration.getWindowTouchSlop() >> 8) + 796;
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class<?> owner = (Class<?>) ReflectionCache.resolveClass(classIndex,
                                    (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 34,
                                    (char) (Color.rgb(0, 0, 0) + 16790547));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] methodName = new Object[1];
                            decodeBytes(first, second, (byte) (second - 1), methodName);
                            // Looked up as a public method taking three longs, which matches the
                            // arguments array above: the XOR result, the count and the seed, each
                            // boxed as Long.
                            method = owner.getMethod((String) methodName[0], long.class, long.class, long.class);
                            ReflectionCache.methods.put(-1580678376, method);
                        }
                        // The helper's boxed char replaces the encoded char in place.
                        decoded = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    charsPermuted[k] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = permuter;
                        args[0] = permuter;
                        Object method = ReflectionCache.methods.get(-158238883);
                        if (method == null) {
                            int classIndex = 1784 - TextUtils.getCapsMode("", 0, 0);
                            int classLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 36;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class<?> owner = (Class<?>) ReflectionCache.resolveClass(classIndex, classLength,
                                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1));
                            byte first = (byte) 0;
                            byte second = first;
                            Object[] methodName = new Object[1];
                            decodeBytes(first, second, second, methodName);
                            // This helper takes two Object parameters and receives the same
                            // permuter for both.
                            method = owner.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methods.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    int next = phase + 43;
                    counter = next % 128;
                    int nextParity = next % 2;
                    continue;
                }
                // Method.invoke wraps exceptions thrown by a helper in InvocationTargetException,
                // so the cause is rethrown when present; other failures such as lookup errors are
                // rethrown as they are.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Skips the four header chars, so the result is four chars shorter than the permuted
            // array.
            out[0] = new String(charsPermuted, 4, charsPermuted.length - 4);
        } catch (Throwable undeclared) {
            // Every throwable, checked ones included, leaves through rethrow, so decodeString
            // needs no throws clause.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...), and the method
        // never returns normally.
        throw (T) thrown;
    }
}
