/*
 * Shows a receive-money tutorial for one card, then either continues into the receive-money screen
 * or lets the user leave. createIntent stores the card suffix as an extra under a key that
 * decodeString produces, and a continue tap reads the suffix back under a key decoded the same
 * way, then asks the injected view model to look up the card. The view model's live data drives
 * the screen: loading toggles the button state, errors raise a critical alert, and card details
 * start ReceiveMoneyActivity for a result. Whatever comes back, the screen finishes with
 * RESULT_OK, while "maybe later" finishes with RESULT_CANCELED.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.receivemoney.ReceiveMoneyViewModel;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class ReceiveMoneyTutorialActivity extends VdcaActivity {
    /**
     * Passed to startActivityForResult; onActivityResult finishes the same way for every request
     * code.
     */
    private static final int RECEIVE_REQUEST_CODE = 2356;
    // Data for the names of the reflectively resolved decoder methods
    private static final byte[] methodNameData = new byte[]{};
    /**
     * XORed with a fixed constant to form the mask that decodeString applies to every decoded
     * value.
     */
    private static final long decodeKey = -4066347359137121914L;

    /**
     * Set by getActivityComponent().inject in onCreate, so it is null until that call runs.
     */
    @Inject ReceiveMoneyViewModel receiveMoneyViewModel;
    ProgressButton btPrimaryAction;
    AppCompatTextView tvMaybeLater;

    public static Intent createIntent(final Context context, String cardSuffix) {
        Intent intent = new Intent(context, ReceiveMoneyTutorialActivity.class);
        Object[] result = new Object[1];
        // TextUtils.indexOf on an empty string returns -1, giving 25237, the same key that
        // onContinueClicked computes, so both sides use the same extra name.
        decodeString("", TextUtils.indexOf("", '0', 0) + 25238, result);
        intent.putExtra(((String) result[0]).intern(), cardSuffix);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before initializeObserver, which dereferences
        // receiveMoneyViewModel.
        getActivityComponent().inject(this);

        setContentView(R.layout.activity_receive_money_tutorial);

        tvMaybeLater = findViewById(R.id.tvMaybeLater);
        btPrimaryAction = findViewById(R.id.btPrimaryAction);
        btPrimaryAction.setOnClickListener(v -> onContinueClicked());
        tvMaybeLater.setOnClickListener(v -> onMayBeLaterClicked());
        // The observers are tied to this activity's lifecycle, so they deliver only while it is
        // active and are removed when it is destroyed.
        initializeObserver();
    }

    private void initializeObserver() {
        receiveMoneyViewModel.getLoadingLiveData().observe(this, this::changeLoadingState);
        receiveMoneyViewModel.getErrorLiveData().observe(this, this::handleGetAliasError);
        receiveMoneyViewModel.getCardDetailsMediator().observe(this, this::setupReceiveMoney);
    }

    private void handleGetAliasError(final String error) {
        AlertUtils.showAlert(this, error, AlertUtils.MessageType.CRITICAL, false);
    }

    private void changeLoadingState(final Boolean isLoading) {
        btPrimaryAction.setLoadingState(isLoading);
    }

    private void setupReceiveMoney(final CardInfo cardInfo) {
        // Each card-details emission starts ReceiveMoneyActivity again.
        Intent intent = ReceiveMoneyActivity.createIntent(this, cardInfo);
        startActivityForResult(intent, RECEIVE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned result code and data are not passed on, so the caller sees RESULT_OK even
        // if the launched screen was cancelled.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.RECEIVE_MONEY_TUTORIAL;
    }

    public void onContinueClicked() {
        final AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE).setScreenName(
                        getScreenName()).setFlowName(FlowName.ADD_CARD).build();
        // The tap is reported before the card lookup starts.
        SessionHolder.register(new ButtonTapEvent(analyticsEvent2));
        Object[] result = new Object[1];
        // TextUtils.getOffsetBefore returns 0 for offset 0, so the key is 25237, matching
        // createIntent.
        decodeString("", 25237 - TextUtils.getOffsetBefore("", 0), result);
        String cardSuffix = getIntent().getStringExtra(((String) result[0]).intern());
        // getStringExtra returns null when the extra is absent, and that null is passed straight
        // to lookupCard.
        receiveMoneyViewModel.lookupCard(cardSuffix);
    }

    public void onMayBeLaterClicked() {
        final AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.MAYBE_LATER).setScreenName(
                        getScreenName()).setFlowName(FlowName.ADD_CARD).build();
        SessionHolder.register(new ButtonTapEvent(analyticsEvent2));
        setResult(RESULT_CANCELED);
        finish();
    }

    // Decodes an obfuscated string; the decoder state is advanced by reflectively resolved helpers.
    private static void decodeString(String string, int key, Object[] result) {
        // Makes two passes over the input that share one DecodeState4. The first pass turns each
        // char into a long through a helper method found by reflection, masks that long, and
        // stores it. The second pass narrows each long back to a char. After each step a second
        // reflected helper receives the state, and neither loop moves position itself, so both
        // loops depend on that helper to advance.
        try {
            char[] charArray = string != null ? string.toCharArray() : null;
            DecodeState4 decodeState4 = new DecodeState4();
            decodeState4.key = key;
            // A null input leaves charArray null, so this throws NullPointerException, which the
            // outer catch rethrows.
            int length = charArray.length;
            long[] decoded = new long[length];
            decodeState4.position = 0;
            Throwable failure;
            decode:
            {
                while (decodeState4.position < charArray.length) {
                    int index = decodeState4.position;
                    char current = charArray[decodeState4.position];
                    long value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = decodeState4;
                        args[1] = decodeState4;
                        args[0] = (int) current;
                        // Resolved methods are cached in ReflectionCache.methodCache under fixed
                        // integer ids, so the class load and the name lookup happen only on a
                        // cache miss.
                        Object method = ReflectionCache.methodCache.get(-1316029800);
                        if (method == null) {
                            Class<?> type = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay()
                                    >> 16) + 312, View.resolveSizeAndState(0, 0, 0) + 34,
                                    (char) (TextUtils.getTrimmedLength("") + 27612));
                            byte zero = (byte) 0;
                            byte start = zero;
                            Object[] name = new Object[1];
                            // A valueSeed of 1 here, against 0 in the two later lookups, gives
                            // this helper a different starting byte and so a different name.
                            decodeMethodName(zero, start, (byte) (start + 1), name);
                            method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1316029800, method);
                        }
                        // Invoking with a null receiver requires the resolved method to be static;
                        // it receives the char code and the shared state twice, and its result
                        // must be a Long.
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        // Any failure, including an InvocationTargetException wrapping the
                        // helper's own exception, leaves both loops through the labelled break.
                        failure = t;
                        break decode;
                    }
                    // XOR with the same mask for every position, so the mask alone cannot move a
                    // value out of the long range.
                    decoded[index] = value ^ (decodeKey ^ 0x9c04dede05516d4L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = decodeState4;
                        args[0] = decodeState4;
                        // This is the same cache id used in the second loop, so whichever loop
                        // resolves the helper first fills the cache for the other.
                        Object method = ReflectionCache.methodCache.get(-1786619497);
                        if (method == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(1856
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    35 - (ViewConfiguration.getScrollBarSize() >> 8),
                                    (char) (TextUtils.indexOf("", "", 0, 0) + 27146));
                            byte zero = (byte) 0;
                            byte start = zero;
                            Object[] name = new Object[1];
                            decodeMethodName(zero, start, (byte) start, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                }
                char[] cArr = new char[length];
                // The first pass left position at the end, so it is reset before the second pass
                // walks the array again.
                decodeState4.position = 0;
                while (decodeState4.position < charArray.length) {
                    // The cast keeps only the low 16 bits of each stored long.
                    cArr[decodeState4.position] = (char) (int) decoded[decodeState4.position];
                    try {
                        Object[] args = new Object[2];
                        args[1] = decodeState4;
                        args[0] = decodeState4;
                        Object method = ReflectionCache.methodCache.get(-1786619497);
                        if (method == null) {
                            int first = 1855 - View.MeasureSpec.makeMeasureSpec(0, 0);
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(first,
                                    35 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                    (char) ((byte) KeyEvent.getModifierMetaStateMask() + 27147));
                            byte zero = (byte) 0;
                            byte start = zero;
                            Object[] name = new Object[1];
                            decodeMethodName(zero, start, (byte) start, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                }
                // The caller reads the decoded text from result[0], since the method itself
                // returns nothing.
                result[0] = new String(cArr);
                return;
            }
            // Reflection wraps a helper's exception in InvocationTargetException, so the cause is
            // rethrown when present and the raw failure otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows any throwable, checked or not, without declaring it; writing throw here
            // only satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a byte string of 1 - 3*lengthSeed bytes: the first byte is valueSeed*3+102, and each
     * later byte adds the next methodNameData entry, starting at index offsetSeed*3+4. With
     * lengthSeed 0, last is 0, so the loop writes a single byte and returns before reading any
     * data. The bytes become a String through new String(bytes, 0), which sets the high byte of
     * every char to 0.
     */
    private static void decodeMethodName(short lengthSeed, int offsetSeed, int valueSeed, Object[] result) {
        int offset = offsetSeed * 3 + 4;
        int value = valueSeed * 3 + 102;
        byte[] data = methodNameData;
        int scaledLength = lengthSeed * 3;
        byte[] output = new byte[1 - scaledLength];
        int last = 0 - scaledLength;
        int index;
        if (data == null) {
            // When the array is null, the first byte is shifted by last and reading would start
            // one entry later.
            value = last + value;
            offset++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            output[index] = (byte) value;
            int next = index + 1;
            // The loop ends on the index equal to last, so output holds exactly last + 1 bytes.
            if (index == last) {
                result[0] = new String(output, 0);
                return;
            }
            value += data[offset];
            offset++;
            index = next;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred T lets a checked throwable escape without a throws
        // clause.
        throw (T) thrown;
    }
}
