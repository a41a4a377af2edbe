/*
 * Hosts the code-verification screen. Callers build its launch Intent with createIntent. onCreate
 * reads the add-card flag and card GUID from those extras, lays the window out edge to edge and
 * shows VerifyCodeFragment with the same extras. The OtpVerifiedListener callback onOTPVerified,
 * or onOTPNotVerified, then sets the activity result and finishes. Every extra key is built at run
 * time by decodeString16 from charTable, seedValue and a per-key char, offset and length, with
 * per-character work done by methods looked up reflectively and cached in ReflectionCache. Back
 * presses go through CardVerificationViewModel, whose observed UI state is routed to
 * handleBackPressed.
 */
package com.pelvinex.android.vdca.codeVerification.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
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
import com.pelvinex.android.vdca.app.cardverify.CardVerificationViewModel;
import com.pelvinex.android.vdca.app.carddetail.CardScreenState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.checkout2.VerificationRequest;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.cbp.external.common.StepUpRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.inject.Inject;

public class VerifyCodeActivity extends VdcaActivity implements VerifyCodeFragment.OtpVerifiedListener {
    /**
     * Byte table read by decodeBytes when it builds reflective method names; filled by
     * initDecodeData before any decoding runs.
     */
    private static byte[] decodeKey;
    private static int decodeSeed;
    /**
     * Passed unchanged to the mixing method for every character of every key, so keys differ only
     * by their key char, offset and length.
     */
    private static long seedValue;
    /**
     * Source characters for decodeString16, which reads charTable[offset] through charTable[offset
     * + length - 1], so each triple used in this class must stay inside the table.
     */
    private static char[] charTable;
    // Control-flow counters
    private static int recoveryState;
    private static int sequenceState;
    private static int flagState;
    private static int counterState;
    /**
     * Decoded in the static block from key 47831, offset 60 and length 31; createIntent decodes
     * the same triple inline instead of reading this constant, so a change to one must be mirrored
     * in the other.
     */
    public static final String EXTRA_MOBILE_LINKED_WITH_VERIFICATION;
    /**
     * Key for add card flow verification
     */
    public static final String EXTRA_IS_CALLED_FROM_ADD_CARD_FLOW;
    /**
     * Key for pan GUID
     */
    public static final String EXTRA_PAN_GUID;
    /**
     * Key for whether to send the OTP
     */
    public static final String EXTRA_IS_SEND_OTP;
    /**
     * Key for card Owner verification phone GUID
     */
    public static final String EXTRA_CARD_OWNER_VERIFICATION_PHONE_GUID;
    /**
     * Decoded from key 63705, offset 0 and length 12, the same triple createIntent recomputes
     * inline.
     */
    public static final String EXTRA_PHONE_NUMBER;
    /**
     * Read from the launch extras in onCreate and passed to showLogoutPrompt on back press; stays
     * false when the activity has no intent.
     */
    private boolean isCalledFromAddCardFlow;
    /**
     * Card GUID from the launch extras, returned to the caller in onOTPVerified; null if the extra
     * was absent.
     */
    private String mAddedCardPanGuid;
    String strVerifyCardTitle;
    @Inject
    CardVerificationViewModel verifyCodeViewModel;

    static {
        // Must run first, together with initTables below, because decodeString16 and decodeBytes
        // read charTable, seedValue and decodeKey, which these calls fill.
        initDecodeData();
        recoveryState = 0;
        sequenceState = 1;
        flagState = 0;
        counterState = 1;
        initTables();
        // getPackedPositionChild(0L) is -1 because packed value 0 is a group position, giving key
        // 47831. lastIndexOf on an empty string is -1, giving offset 60. The action-key timeout is
        // positive, so its sign is 1, giving length 31.
        char mobileLinkedKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 47832);
        int mobileLinkedOffset = TextUtils.lastIndexOf("", '0') + 61;
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int mobileLinkedLength = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 30;
        Object[] mobileLinkedResult = new Object[1];
        decodeString16(mobileLinkedKey, mobileLinkedOffset, mobileLinkedLength, mobileLinkedResult);
        EXTRA_MOBILE_LINKED_WITH_VERIFICATION = ((String) mobileLinkedResult[0]).intern();
        // -1 - (-1) gives key 0. indexOf with an empty needle returns the start 0, giving offset
        // 37. 22 - (-1) gives length 23, matching the triple used in createIntent and onCreate.
        char addCardFlowKey = (char) (-1 - TextUtils.indexOf("", '0', 0));
        int addCardFlowOffset = TextUtils.indexOf("", "", 0, 0) + 37;
        int addCardFlowLength = 22 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] addCardFlowResult = new Object[1];
        decodeString16(addCardFlowKey, addCardFlowOffset, addCardFlowLength, addCardFlowResult);
        EXTRA_IS_CALLED_FROM_ADD_CARD_FLOW = ((String) addCardFlowResult[0]).intern();
        // Edge slop shifted right by 16 is 0 for any slop below 65536, giving key 57923. The
        // dead-char lookup yields 0, giving offset 30. A thread priority from -20 to 19, plus 20
        // and shifted right by 6, is 0, giving length 7.
        char panGuidKey = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 57923);
        int panGuidOffset = 30 - KeyEvent.getDeadChar(0, 0);
        int panGuidLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 7;
        Object[] panGuidResult = new Object[1];
        decodeString16(panGuidKey, panGuidOffset, panGuidLength, panGuidResult);
        EXTRA_PAN_GUID = ((String) panGuidResult[0]).intern();
        // normalizeMetaState(0) is 0 and so is the repeat delay shifted right by 16, giving key 0,
        // offset 12 and length 8.
        char sendOtpKey = (char) KeyEvent.normalizeMetaState(0);
        int sendOtpOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 12;
        int sendOtpLength = Color.argb(0, 0, 0, 0) + 8;
        Object[] sendOtpResult = new Object[1];
        decodeString16(sendOtpKey, sendOtpOffset, sendOtpLength, sendOtpResult);
        EXTRA_IS_SEND_OTP = ((String) sendOtpResult[0]).intern();
        // When keyCodeFromString("") yields KEYCODE_UNKNOWN (0) the key is 541, matching
        // createIntent. Converting 0 quarter-seconds gives 0.0, so the offset is 20. A small touch
        // slop shifted right by 8 is 0, so the length is 10.
        char phoneGuidKey = (char) (541 - KeyEvent.keyCodeFromString(""));
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int phoneGuidOffset = (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1) + 20;
        int phoneGuidLength = 10 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] phoneGuidResult = new Object[1];
        decodeString16(phoneGuidKey, phoneGuidOffset, phoneGuidLength, phoneGuidResult);
        EXTRA_CARD_OWNER_VERIFICATION_PHONE_GUID = ((String) phoneGuidResult[0]).intern();
        // getSize(0) is 0, giving key 63705. The minimum track volume 0.0 has sign 0, giving
        // offset 0. alpha(0) is 0, giving length 12.
        char phoneNumberKey = (char) (View.MeasureSpec.getSize(0) + 63705);
        float minVolume = AudioTrack.getMinVolume();
        int phoneNumberOffset = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
        int phoneNumberLength = Color.alpha(0) + 12;
        Object[] phoneNumberResult = new Object[1];
        decodeString16(phoneNumberKey, phoneNumberOffset, phoneNumberLength, phoneNumberResult);
        EXTRA_PHONE_NUMBER = ((String) phoneNumberResult[0]).intern();
        int next = flagState + 19;
        counterState = next % 128;
        if (next % 2 == 0) {
            int trap = 54 / 0;
        }
    }

    /**
     * Packs the six arguments into one Bundle under keys decoded with the same triples as the
     * static constants, so they line up with what onCreate reads back. verificationRequest is
     * stored through putSerializable, which compiles only because VerificationRequest is
     * Serializable.
     */
    public static Intent createIntent(Context context, String panGuid, String phoneNumber, String phoneGUID, boolean isSendOTP, boolean isCallFromAddCardFlow, VerificationRequest verificationRequest) {
        {
            int unused = 2 % 2;
        }
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        Bundle bundle = new Bundle();

        // getGidForName("") is -1, giving key 63705. getOffsetAfter at the end of an empty string
        // returns 0, giving offset 0. The length is 12, the phone-number triple.
        char phoneNumberKey = (char) (android.os.Process.getGidForName("") + 63706);
        int phoneNumberOffset = TextUtils.getOffsetAfter("", 0);
        int phoneNumberLength = 12 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] phoneNumberResult = new Object[1];
        decodeString16(phoneNumberKey, phoneNumberOffset, phoneNumberLength, phoneNumberResult);
        bundle.putString(((String) phoneNumberResult[0]).intern(), phoneNumber);
        // The fling velocity shifted right by 16 is 0, giving key 0. getCapsMode on an empty
        // string is 0, giving offset 12. The length is 8 - 0, which is 8.
        char sendOtpKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int sendOtpOffset = TextUtils.getCapsMode("", 0, 0) + 12;
        int sendOtpLength = 8 - TextUtils.getOffsetAfter("", 0);
        Object[] sendOtpResult = new Object[1];
        decodeString16(sendOtpKey, sendOtpOffset, sendOtpLength, sendOtpResult);
        bundle.putBoolean(((String) sendOtpResult[0]).intern(), isSendOTP);
        // A packed child position has its top bit set, so it is negative and its sign is -1,
        // giving key 541. The offset is 20 and the length is 10 - 0, which is 10.
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char phoneGuidKey = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 542);
        int phoneGuidOffset = 20 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        int phoneGuidLength = 10 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] phoneGuidResult = new Object[1];
        decodeString16(phoneGuidKey, phoneGuidOffset, phoneGuidLength, phoneGuidResult);
        bundle.putString(((String) phoneGuidResult[0]).intern(), phoneGUID);
        // Key 57923. axisFromString("") is -1, giving offset 29 + 1 = 30. Length 7.
        char panGuidKey = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 57923);
        int panGuidOffset = 29 - MotionEvent.axisFromString("");
        int panGuidLength = View.combineMeasuredStates(0, 0) + 7;
        Object[] panGuidResult = new Object[1];
        decodeString16(panGuidKey, panGuidOffset, panGuidLength, panGuidResult);
        bundle.putString(((String) panGuidResult[0]).intern(), panGuid);
        // getDefaultSize(0, 0) is 0, giving key 0, offset 37 and length 23 - 0 = 23.
        char addCardFlowKey = (char) View.getDefaultSize(0, 0);
        int addCardFlowOffset = (KeyEvent.getMaxKeyCode() >> 16) + 37;
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int addCardFlowLength = 23 - (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1);
        Object[] addCardFlowResult = new Object[1];
        decodeString16(addCardFlowKey, addCardFlowOffset, addCardFlowLength, addCardFlowResult);
        bundle.putBoolean(((String) addCardFlowResult[0]).intern(), isCallFromAddCardFlow);
        // getBitsPerPixel(0) is -1 for the unknown format, giving key 47831, offset 60 and length
        // 31.
        char mobileLinkedKey = (char) (ImageFormat.getBitsPerPixel(0) + 47832);
        int mobileLinkedOffset = 59 - TextUtils.lastIndexOf("", '0', 0, 0);
        int mobileLinkedLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 31;
        Object[] mobileLinkedResult = new Object[1];
        decodeString16(mobileLinkedKey, mobileLinkedOffset, mobileLinkedLength, mobileLinkedResult);
        bundle.putSerializable(((String) mobileLinkedResult[0]).intern(), verificationRequest);
        intent.putExtras(bundle);
        int next = counterState + 99;
        flagState = next % 128;
        int parity = next % 2;
        return intent;
    }

    /**
     * Decodes {@code length} characters of the character table, starting at {@code offset}, into {@code out[0]}.
     */
    private static void decodeString16(char key, int offset, int length, Object[] out) {
        // With an empty table no lookup or reflective call is made and the result is set to an
        // empty string at once.
        if (charTable.length == 0) { out[0] = ""; return; }
        try {
            {
                int unused = 2 % 2;
            }
            // The holder's index is shared with the reflective advance call below. The loop ends
            // only once that call moves holder.index to length, so a call that did not advance it
            // would loop forever.
            IndexHolder holder = new IndexHolder();
            long[] values = new long[length];
            holder.index = 0;
            Throwable error;
            while (true) {
                // Second phase: once every mixed value is stored, the index is reset and each long
                // is narrowed into the char array.
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    int next = sequenceState + 111;
                    recoveryState = next % 128;
                    int parity = next % 2;
                    while (true) {
                        if (holder.index >= length) {
                            // Only this line produces a result; every failure path leaves out[0]
                            // unset and throws instead.
                            out[0] = new String(chars);
                            return;
                        }
                        int step = recoveryState + 29;
                        sequenceState = step % 128;
                        if (step % 2 == 0) {
                            chars[holder.index] = (char) (int) values[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                // Cache ids map to Method objects resolved once. For this id, all
                                // three lookup sites compute class arguments (1143, 35, 24942), so
                                // whichever runs first caches the same method.
                                Object method = ReflectionCache.methodCache.get(997724515);
                                if (method == null) {
                                    double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    long elapsedNanos = SystemClock.elapsedRealtimeNanos();
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class cls = (Class) ReflectionCache.resolveClass((decDegrees
                                            > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1) + 1143,
                                            (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1) + 34,
                                            (char) (24943 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeBytes(zero, (byte) (zero | 6), zero, name);
                                    method = cls.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break;
                            }
                            int trap = 43 / 0;
                            continue;
                        }
                        // The narrowing keeps only the low 16 bits of each mixed value.
                        chars[holder.index] = (char) (int) values[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                                Class cls = (Class) ReflectionCache.resolveClass(1143
                                        - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1),
                                        TextUtils.lastIndexOf("", '0', 0, 0) + 36, (char) (24942 - Color.alpha(0)));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeBytes(zero, (byte) (zero | 6), zero, name);
                                method = cls.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break;
                        }
                    }
                    break;
                }
                int position = holder.index;
                // An offset plus index outside charTable throws ArrayIndexOutOfBoundsException,
                // which the outer catch rethrows unchanged.
                char tableChar = charTable[offset + holder.index];
                long charValue;
                try {
                    Object[] args = {(int) tableChar};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        // resolveOpacity(0, 0) is 0 and makeMeasureSpec(0, 0) is 0, giving class
                        // arguments 695 and 8571, with 33 for a long-press timeout below 65536 ms.
                        Class cls = (Class) ReflectionCache.resolveClass(Drawable.resolveOpacity(0, 0) + 695,
                                33 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                (char) (8571 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zeroCopy, (byte) zeroCopy, name);
                        method = cls.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    // The reflected method must return a long or a Long, or this cast throws
                    // ClassCastException.
                    charValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                long indexValue = holder.index;
                long seed = seedValue;
                long mixed;
                try {
                    Object[] args = new Object[4];
                    // Arguments in order: the looked-up character value, its position, seedValue,
                    // and the key char widened to int.
                    args[3] = (int) key;
                    args[2] = seed;
                    args[1] = indexValue;
                    args[0] = charValue;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        Class cls = (Class) ReflectionCache.resolveClass((ViewConfiguration.getScrollBarFadeDuration()
                                >> 16) + 414, 34 - TextUtils.indexOf("", '0', 0, 0),
                                (char) ((byte) KeyEvent.getModifierMetaStateMask() + 32579));
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] name = new Object[1];
                        decodeBytes(zero, one, (byte) (one - 1), name);
                        method = cls.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                // position was captured before the advance call, so the value lands at the index
                // that was just processed.
                values[position] = mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = holder;
                    args[0] = holder;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        Class cls = (Class) ReflectionCache.resolveClass(1143 - KeyEvent.getDeadChar(0, 0),
                                34 - ImageFormat.getBitsPerPixel(0), (char) (24941 - TextUtils.lastIndexOf("", '0', 0)));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, (byte) (zero | 6), zero, name);
                        method = cls.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable t) {
                    error = t;
                }
                break;
            }
            // Exceptions from Method.invoke arrive wrapped in InvocationTargetException, so the
            // cause is rethrown when present to surface the real failure.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, including checked ones, leave this method without a
            // throws clause.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            int unused = 2 % 2;
        }

        int next = flagState + 83;
        counterState = next % 128;
        int parity = next % 2;
        // Enabling edge-to-edge before super.onCreate and setContentView makes the window draw
        // behind the system bars from the first layout.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, insets) -> {
            {
                int unused = 2 % 2;
            }

            int step = flagState + 11;
            counterState = step % 128;
            int stepParity = step % 2;
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            // The top margin is zeroed and the status-bar height is given to the toolbar as
            // padding instead, so the toolbar background reaches under the status bar while its
            // content sits below it.
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;
            v.setLayoutParams(mlp);

            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar = findViewById(R.id.toolbar);

            toolbar.setPadding(0, statusBarInsets.top, 0, 0);
            // Returning CONSUMED stops the insets from reaching child views, so the fragment does
            // not apply them a second time.
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int after = counterState + 43;
            flagState = after % 128;
            if (after % 2 != 0) {
                throw null;
            }

            return consumed;
        });

        strVerifyCardTitle = getString(R.string.verify_card_title);
        // Field injection must happen before the next line, since verifyCodeViewModel is null
        // until inject fills it.
        VerifyCodeActivity.this.getActivityComponent().inject(this);
        // Every UI state the view model emits is routed to handleBackPressed for as long as this
        // activity is at least started.
        verifyCodeViewModel.getUiState().observe(this, this::handleBackPressed);
        if (getIntent() != null) {
            Intent intent = getIntent();
            char addCardFlowKey = (char) View.MeasureSpec.getSize(0);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // elapsedRealtime is positive, so the sign is 1 and the offset is 38 - 1 = 37. The
            // indexOf call returns 0, so the length is 23, the add-card triple.
            int addCardFlowOffset = 38 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            int addCardFlowLength = 23 - TextUtils.indexOf("", "", 0);
            Object[] addCardFlowResult = new Object[1];
            decodeString16(addCardFlowKey, addCardFlowOffset, addCardFlowLength, addCardFlowResult);
            isCalledFromAddCardFlow = intent.getBooleanExtra(((String) addCardFlowResult[0]).intern(), false);
        }

        configureToolbarWithBackButton(strVerifyCardTitle);
        Intent intent = getIntent();
        // A thread id shifted right by 22 is 0 for ids below 4194304, giving key 57923. Offset 30.
        // complexToFraction of 0 is 0.0, giving length 7.
        char panGuidKey = (char) ((android.os.Process.myTid() >> 22) + 57923);
        int panGuidOffset = Gravity.getAbsoluteGravity(0, 0) + 30;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int panGuidLength = 7 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        Object[] panGuidResult = new Object[1];
        decodeString16(panGuidKey, panGuidOffset, panGuidLength, panGuidResult);
        mAddedCardPanGuid = intent.getStringExtra(((String) panGuidResult[0]).intern());

        // The whole extras bundle is forwarded, so the fragment receives every key createIntent
        // wrote.
        loadFragment(VerifyCodeFragment.newInstance(getIntent().getExtras()), false, R.id.fragment_container);
        int last = flagState + 115;
        counterState = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }

    /**
     * Every path that returns gives null, so no screen name is supplied.
     */
    @Override
    public ScreenName getScreenName() {
        {
            int unused = 2 % 2;
        }

        int current = counterState;
        int next = current + 37;
        flagState = next % 128;
        int parity = next % 2;
        int second = current + 111;
        flagState = second % 128;
        if (second % 2 != 0) {
            int trap = 69 / 0;
        }

        return null;
    }

    @Override
    public void onOTPVerified(boolean isMobileLinked, String cardOwnerVerificationPhoneGUID, ArrayList<StepUpRequest> requests) {
        {
            int unused = 2 % 2;
        }

        // The result keys are decoded from triples unlike those of the launch extras: the GUID key
        // uses 47190, 91 and 12, not 57923, 30 and 7, so the caller must read the result under
        // these separate keys.
        Intent resultIntent = new Intent();
        char panGuidKey = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 47190);
        int panGuidOffset = 90 - TextUtils.indexOf("", '0', 0);
        int panGuidLength = android.os.Process.getGidForName("") + 13;
        Object[] panGuidResult = new Object[1];
        decodeString16(panGuidKey, panGuidOffset, panGuidLength, panGuidResult);
        resultIntent.putExtra(((String) panGuidResult[0]).intern(), mAddedCardPanGuid);
        // resolveOpacity(0, 0) is 0, giving key 0, offset 103 and length (0 >> 6) + 24 = 24.
        char phoneGuidKey = (char) Drawable.resolveOpacity(0, 0);
        int phoneGuidOffset = Color.alpha(0) + 103;
        int phoneGuidLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 24;
        Object[] phoneGuidResult = new Object[1];
        decodeString16(phoneGuidKey, phoneGuidOffset, phoneGuidLength, phoneGuidResult);
        resultIntent.putExtra(((String) phoneGuidResult[0]).intern(), cardOwnerVerificationPhoneGUID);
        float complexToFloat = TypedValue.complexToFloat(0);
        // complexToFloat(0) is 0.0, giving key 0. A process id shifted right by 22 is 0 for
        // ordinary ids, giving offset 127. Length 19.
        char requestsKey = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        int requestsOffset = (android.os.Process.myPid() >> 22) + 127;
        int requestsLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 19;
        Object[] requestsResult = new Object[1];
        decodeString16(requestsKey, requestsOffset, requestsLength, requestsResult);
        resultIntent.putParcelableArrayListExtra(((String) requestsResult[0]).intern(), requests);
        // RESULT_OK is set before finish() so the caller receives the extras built above.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        int next = flagState + 117;
        counterState = next % 128;
        int parity = next % 2;
    }

    public void onOTPNotVerified() {
        {
            int unused = 2 % 2;
        }

        int next = counterState + 53;
        flagState = next % 128;
        // The code is 1 when the counter sum is odd and 0 otherwise; neither equals RESULT_OK
        // (-1), so the caller sees a non-OK result.
        setResult(((next % 2 != 0)) ? 1 : 0);
        finish();
        int after = flagState + 119;
        counterState = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void onBackPressed() {
        {
            int unused = 2 % 2;
        }

        int next = counterState + 117;
        flagState = next % 128;
        if (next % 2 != 0) {
            // super.onBackPressed is not called here. The view model decides whether to prompt or
            // go back, and the decision returns through the observer as a CardScreenState.
            verifyCodeViewModel.showLogoutPrompt(isCalledFromAddCardFlow);
            ((Object) null).hashCode();
            throw null;
        }

        verifyCodeViewModel.showLogoutPrompt(isCalledFromAddCardFlow);
    }

    public void handleBackPressed(CardScreenState screenState) {
        {
            int unused = 2 % 2;
        }

        int next = flagState + 21;
        counterState = next % 128;
        int parity = next % 2;
        // GO_BACK_TO_MAIN_SCREEN calls super.onBackPressed directly, so this class's override is
        // not re-entered. Any other state is ignored.
        switch (screenState) {
            case PROMPT_LOGOUT:
                showLogoutDialog();
                return;
            case GO_BACK_TO_MAIN_SCREEN:
                super.onBackPressed();
                break;
            default:
                break;
        }
        int after = flagState + 33;
        counterState = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Supplies the source characters and the seed read by every decodeString16 call; it must run
     * before the first call.
     */
    static void initTables() {
        charTable = new char[] {};
        seedValue = 7672895843038149132L;
    }

    /**
     * Supplies decodeKey, which decodeBytes reads when building method names, and sets decodeSeed.
     */
    static void initDecodeData() {
        decodeKey = new byte[] {};
        decodeSeed = 0x1E;
    }

    /**
     * Decodes a method name from the byte key into {@code out[0]}.
     */
    private static void decodeBytes(short sizeFactor, byte start, short keyOffset, Object[] out) {
        // Every caller passes sizeFactor 0, so length and lastIndex are 0 and data holds one byte.
        // The loop writes start + 107 into it and returns before reading the key, so each
        // reflective name is a single character fixed by the start argument.
        int length = sizeFactor * 3;
        byte[] key = decodeKey;
        int kIndex = 3 - keyOffset * 3;
        int initIdx = start + 107;
        byte[] data = new byte[1 - length];
        int lastIndex = 0 - length;
        int cIndex;

        if (key == null) {
            cIndex = 0;
            initIdx = lastIndex + initIdx;
        } else {
            cIndex = 0;
        }

        do {
            data[cIndex] = (byte) initIdx;
            kIndex++;

            if (cIndex == lastIndex) {
                // The hibyte constructor builds each char as (hibyte << 8) | (byte & 0xff); with
                // hibyte 0 each byte maps to the char of the same unsigned value.
                out[0] = new String(data, 0);
                return;
            }

            cIndex++;
            initIdx += key[kIndex];
        } while (true);
    }

    /**
     * Erasure turns the cast to T into a no-op, so checked throwables pass through undeclared. The
     * RuntimeException return type lets callers write throw rethrow(x) and satisfy the compiler's
     * flow checks.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
