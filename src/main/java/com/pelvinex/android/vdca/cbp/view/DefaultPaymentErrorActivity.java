/*
 * Screen shown after a default-payment error: it stores a foreground flag in its launch intent
 * and, when the set-up button is pressed, sends the user to one of three places: a pay-in-store
 * launch for the default always-on card, the legacy set-up activity, or the splash screen on a
 * fresh task. createIntent writes the flag and onCreate reads it back, each under an extra key
 * built by decodeString, so both calls must produce the same key. decodeString transforms its
 * input in two-char blocks over sixteen rounds. Each round calls a method loaded by reflection and
 * cached in ReflectionCache, and a second cached method moves a shared Position2 forward.
 */
package com.pelvinex.android.vdca.cbp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.splash.SplashActivity;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;
import com.pelvinex.payinstoreservice.model.CardDetail;

import java.lang.reflect.Method;

public class DefaultPaymentErrorActivity extends BaseActivity {
    /**
     * Byte source read by decodeMethodName, which subtracts these bytes one after another to build
     * each following output byte.
     */
    private static byte[] nameBytes = new byte[]{};
    /**
     * Key and mask for the second half of each decodeString round; the key is XORed with a long
     * constant and cast to char, so only the low 16 bits of that XOR are used.
     */
    private static char secondRoundKey = '\ub72d';
    private static char secondRoundMask = '\u23bd';
    private static char firstRoundKey = '\u27e6';
    private static char firstRoundMask = '\u9d92';
    /**
     * Package-private so it can be reached from outside the class; its click handler is set once
     * in onCreate.
     */
    ProgressButton btSetUpPayInStore;
    /**
     * Defaults to false when the launching intent lacks the extra. setupPayInStore reads it to
     * choose between a guided flow and a plain return to the splash screen.
     */
    private boolean mAppInForeground = false;

    public static Intent createIntent(Context context, boolean appInForeground) {
        Intent intent = new Intent(context, DefaultPaymentErrorActivity.class);
        // NEW_TASK is required when the caller's context is not an Activity, for example an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A packed child position has its top type bit set, so the value is negative; the sign
        // gives -1 and the key length becomes 24, the same value onCreate computes.
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int keyLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 25;
        Object[] extraKey = new Object[1];
        decodeString("", keyLength, extraKey);
        intent.putExtra(((String) extraKey[0]).intern(), appInForeground);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_payment_error);
        btSetUpPayInStore = findViewById(R.id.btSetUpPayInStore);
        // Button clicks run setupPayInStore on the UI thread; the layout must contain this id, or
        // the listener call fails on a null view.
        btSetUpPayInStore.setOnClickListener(view -> setupPayInStore());
        Intent intent = getIntent();
        // The trimmed length is 0 here, which gives 24. That matches the length createIntent uses,
        // so the extra written there is found here.
        int keyLength = TextUtils.getTrimmedLength("") + 24;
        Object[] extraKey = new Object[1];
        decodeString("", keyLength, extraKey);
        mAppInForeground = intent.getBooleanExtra(((String) extraKey[0]).intern(), false);
        ViewUtils.setStatusBarColor2(this, ContextCompat.getColor(mContext, R.color.default_status_bar_color));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start time is reset only for a logged-in session; a logged-out resume leaves the
        // secure config unchanged.
        if (UserSession.getInstance().isLoggedIn()) {
            AppState.getInstance().getSecureConfig().resetStartTime();
        }
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.CBP_DEFAULT_PAYMENT_ERROR;
    }

    /**
     * Method for any actions if "Set Up PayInStore" button pressed
     */
    public void setupPayInStore() {
        // The provider is resolved with the same arguments up to three times; only the first
        // result is null-checked, and later calls rely on the same non-null result.
        if (DeviceInfoHelper.isSupported()
                && PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                (int) System.currentTimeMillis()) != null) {
            String alwaysOnPan = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698,
                    1665092698, (int) System.currentTimeMillis())).getDefaultAlwaysOnCard();

            // Check to make sure we calling from foreground is so, then proceed with payinstore alwayson selection flow
            // otherwise just launch splash to bring user to home screen.
            if (mAppInForeground && UserSession.getInstance().isLoggedIn() && !alwaysOnPan.isEmpty()) {
                // Assumes the cache holds an instrument for the always-on PAN; the result is
                // dereferenced without a null check.
                PaymentInstrument paymentInstrument = AppState.getInstance().getCache().getInstrument(alwaysOnPan);
                // The card counts as always-on selected only when it is both enabled and flagged
                // always-on; if either is false, launch receives false.
                boolean isAlwaysOnSelected = paymentInstrument.isEnabled()
                        && paymentInstrument.isAlwaysOnEnabled();

                CardDetail cardDetail = new CardDetail(paymentInstrument.getCardId(), paymentInstrument.getNickname(), paymentInstrument.getLastFourDigits(), DeviceInfoHelper.resolveDensityKey(paymentInstrument.getCardArtUrl()), null);
                ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                        (int) System.currentTimeMillis())).launch(this, cardDetail, isAlwaysOnSelected);
                // Finishing after the hand-off keeps this error screen off the back stack.
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the existing task, so the splash
                // screen becomes its root and Back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            // Check to see if we calling from foreground is so, then place user into legacy visa activity
            // otherwise just launch splash to bring user to home screen.
            if (mAppInForeground && UserSession.getInstance().isLoggedIn()
                    && SecureStore.getLegacyValue() != null
                    && !SecureStore.getLegacyValue().isEmpty()) {

                startActivity(PayInStoreSetUpActivity.createIntent(mContext, SecureStore.getLegacyValue()));
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Decodes an obfuscated string constant in two-char blocks; the round and advance
     * steps are methods looked up reflectively and cached in {@link ReflectionCache}.
     */
    private static void decodeString(String encoded, int length, Object[] out) {
        // An empty input returns at once, and the length argument is ignored on this path.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            // The input length must be even, because each pass reads the char at index + 1.
            char[] source = encoded == null ? null : encoded.toCharArray();
            Position2 position = new Position2();
            char[] decoded = new char[source.length];
            position.index = 0;
            char[] block = new char[2];
            while (position.index < source.length) {
                block[0] = source[position.index];
                block[1] = source[position.index + 1];
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so each
                // round mixes in a different value.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    // Java gives + higher precedence than ^, so this computes (left + sum) XOR
                    // ((left << 4) + key char).
                    int mixedLeft = left + sum ^ (left << 4) + (char) (int) (firstRoundKey ^ 0xd8f775ed9f111d2L);
                    int shiftedLeft = left >>> 5;
                    char firstMask = firstRoundMask;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) firstMask;
                        args[2] = shiftedLeft;
                        args[1] = mixedLeft;
                        args[0] = (int) right;
                        // Both halves of a round share this cache key, so whichever lookup runs
                        // first loads the method and stores it for all later rounds and calls.
                        Object roundMethod = ReflectionCache.cache.get(-1116243548);
                        if (roundMethod == null) {
                            int classId = (ViewConfiguration.getWindowTouchSlop() >> 8) + 103;
                            float complexValue = TypedValue.complexToFloat(0);
                            roundMethod = ((Class) ReflectionCache.loadClass(classId,
                                    35 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                                    (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.cache.put(-1116243548, roundMethod);
                        }
                        // The reflective call returns a boxed Character, which is unboxed into the
                        // block. The right half is updated first because the second half reads the
                        // new right value.
                        block[1] = (Character) ((Method) roundMethod).invoke(null, args);
                    } catch (Throwable failure) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException; rethrowing the cause exposes the real
                        // failure.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    char updatedRight = block[1];
                    char currentLeft = block[0];
                    int mixedRight = updatedRight + sum ^ (updatedRight << 4) + (char) (int) (secondRoundKey ^ 0xd8f775ed9f111d2L);
                    int shiftedRight = updatedRight >>> 5;
                    char secondMask = secondRoundMask;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) secondMask;
                        args[2] = shiftedRight;
                        args[1] = mixedRight;
                        args[0] = (int) currentLeft;
                        Object roundMethod = ReflectionCache.cache.get(-1116243548);
                        if (roundMethod == null) {
                            roundMethod = ((Class) ReflectionCache.loadClass(103 - View.combineMeasuredStates(0, 0),
                                    35 - Color.blue(0),
                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.cache.put(-1116243548, roundMethod);
                        }
                        block[0] = (Character) ((Method) roundMethod).invoke(null, args);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    sum -= 40503;
                }
                // The finished block is written back at the index it was read from, before the
                // position moves forward.
                decoded[position.index] = block[0];
                decoded[position.index + 1] = block[1];
                try {
                    Object[] args = new Object[2];
                    // The same Position2 is passed as both arguments, so the advance method reads
                    // and updates the index decodeString's loop uses.
                    args[1] = position;
                    args[0] = position;
                    Object advanceMethod = ReflectionCache.cache.get(-937935772);
                    if (advanceMethod == null) {
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class type = (Class) ReflectionCache.loadClass(1144
                                - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                                (char) (ImageFormat.getBitsPerPixel(0) + 24943));
                        byte seed = (byte) 0;
                        byte lengthSeed = (byte) seed;
                        Object[] methodName = new Object[1];
                        // With seed and lengthSeed both 0 and offset -1, decodeMethodName builds a
                        // one-byte name and returns before it reads nameBytes.
                        decodeMethodName(seed, lengthSeed, (byte) (lengthSeed - 1), methodName);
                        advanceMethod = type.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-937935772, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, args);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Only the first length chars are kept, so the output can be shorter than the decoded
            // buffer.
            out[0] = new String(decoded, 0, length);
        } catch (Throwable undeclared) {
            // Rethrows any checked Throwable without declaring it, because the generic cast in
            // sneakyThrow is erased at runtime.
            throw sneakyThrow(undeclared);
        }
    }

    private static void decodeMethodName(byte seed, byte lengthSeed, short offset, Object[] out) {
        int doubledLength = lengthSeed * 2;
        byte[] source = nameBytes;
        int value = seed * 3 + 114;
        int sourceIndex = offset + 4;
        // The output holds 1 - 2*lengthSeed bytes; the loop stops after writing index lastIndex,
        // which is the final slot.
        byte[] result = new byte[1 - doubledLength];
        int lastIndex = 0 - doubledLength;
        int resultIndex;
        if (source == null) {
            // Without a source array, value starts from the index difference instead of the seed;
            // the loop still reads the source before a second byte, so only a one-byte result
            // avoids that read.
            value = lastIndex + -sourceIndex;
            resultIndex = 0;
        } else {
            resultIndex = 0;
        }
        while (true) {
            sourceIndex++;
            result[resultIndex] = (byte) value;
            int nextIndex = resultIndex + 1;
            if (resultIndex == lastIndex) {
                // This String constructor turns each byte into a char with high byte 0.
                out[0] = new String(result, 0);
                return;
            }
            value += -source[sourceIndex];
            resultIndex = nextIndex;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause; callers write
        // throw sneakyThrow(...) so the compiler treats the path as ending.
        throw (T) thrown;
    }
}
