/*
 * Hosts the quick alerts setup screen for one card, identified by the pan guid passed in the
 * launching Intent. The createIntent overloads funnel into the eight-argument version, which
 * writes every extra; onCreate reads them back, lays out the window and loads
 * QuickAlertsDetailFragment. The fragment reports back through the QuickAlertsListener callbacks,
 * which post a message unless suppressed and finish with a result. Extra keys come from
 * decodeString passed through AppBootstrap.settingIfEmpty with a string resource. The static
 * counters flowState and flowStateNext are shared by all methods, and their parity picks branches
 * in several of them.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.locator.QuickAlertsDetailFragment;
import com.pelvinex.android.vdca.app.locator.QuickAlertsFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Implements the listener callbacks so the detail and contacts fragments can switch views, open
 * legal texts and end the screen with a result code.
 */
public class SetupQuickAlertsActivity extends BaseActivity implements QuickAlertsDetailFragment.QuickAlertsListener {

    // Seed bytes from which reflected method names are built
    private static byte[] nameBytes = null;
    private static int nameSeed;
    // Key schedule used to decode the string constants
    private static int[] cipherKeySchedule;
    // Branch counters of the string decoder
    private static int decodeFlowState;
    /**
     * Every update stores a sum modulo 128, so each of these four counters stays within 0 to 127.
     */
    private static int decodeFlowStateNext;
    // Branch counters of the activity's own methods
    private static int flowState;
    private static int flowStateNext;

    private static final String TAG = SetupQuickAlertsActivity.class.getSimpleName();
    /**
     * Assigned once in the static initializer from decodeString output and interned, so equal keys
     * share one String instance.
     */
    public static final String EXTRA_DISABLE_TRANS;
    public static final String EXTRA_SUPPRESS_GSM;
    public static final String EXTRA_SUPPRESS_GSM_ON_CANCEL;

    /**
     * Filled from string resources in onCreate. They are read in setPageTitle and in the save
     * callbacks, so those must not run before onCreate.
     */
    String strSetQuickAlertsTitle;
    String strCardAdded;
    String strQuickAlertsSuccess;
    String strQuickAlertsFailure;

    /**
     * Read from the launching Intent in onCreate and passed to both fragments and to
     * markQuickAlertViewed when the save succeeds.
     */
    private String mPanGuid;
    /**
     * When true, addGSM posts nothing, so both save outcomes finish without a message.
     */
    private boolean suppressAllGsm;
    /**
     * Starts true and is cleared while the contacts fragment is shown, so one back press there is
     * treated as returning rather than abandoning.
     */
    private boolean abandonOnBackBtnTap = true;
    private boolean isEnrollFlow;
    /**
     * When true, the cancel paths in onMayBeLaterClick and onBackPressed skip
     * finishActivity(false) and take the plain RESULT_CANCELED path.
     */
    private boolean suppressGsmOnCancel;
    private boolean isCardOwnerVerified = false;
    private boolean isCardOwnerVerificationEnabled = false;

    /**
     * Stays null until getActivityComponent().inject(this) runs in onCreate. finishActivity(true)
     * dereferences it, so no save callback may arrive before that.
     */
    @Inject
    InAppMessageViewModel inAppMessageViewModel;

    static {
        // nameBytes and the key schedule are set before any constant is decoded, because
        // decodeString reads the schedule and the method-name builder reads nameBytes.
        initNameBytes();
        decodeFlowState = 0;
        decodeFlowStateNext = 1;
        flowState = 0;
        flowStateNext = 1;
        initKeySchedule();
        Object[] disableTransKey = new Object[1];
        // For any long-press timeout below 65536 ms the shift yields 0, so the length argument is
        // 19.
        decodeString(new int[]{}, (ViewConfiguration.getLongPressTimeout() >> 16) + 19, disableTransKey);
        EXTRA_DISABLE_TRANS = ((String) disableTransKey[0]).intern();
        Object[] suppressGsmKey = new Object[1];
        decodeString(new int[]{}, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 18, suppressGsmKey);
        EXTRA_SUPPRESS_GSM = ((String) suppressGsmKey[0]).intern();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] suppressOnCancelKey = new Object[1];
        // complexToFraction(0, 0, 0) returns 0, so the sign term is 0 and the length is 28.
        decodeString(new int[]{}, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 28,
                suppressOnCancelKey);
        EXTRA_SUPPRESS_GSM_ON_CANCEL = ((String) suppressOnCancelKey[0]).intern();
        int flow = flowState + 89;
        flowStateNext = flow % 128;
        if (flow % 2 == 0) {
            throw null;
        }
    }

    /**
     * Which flags are forwarded depends on the shared counter. An odd sum passes enroll flow and
     * suppress-all as true; an even sum passes all three flags as false.
     */
    public static Intent createIntent(Context context, String panGuid) {
        int flow = flowStateNext + 25;
        flowState = flow % 128;
        return flow % 2 != 0 ? createIntent(context, panGuid, true, true, false)
                : createIntent(context, panGuid, false, false, false);
    }

    /**
     * Counter parity chooses fromFundTransfer: an even sum passes true and an odd sum passes
     * false. suppressAllGsm is false either way.
     */
    public static Intent createIntent(Context context, String panGuid, boolean isEnrollFlow) {
        int flow = flowState + 13;
        flowStateNext = flow % 128;
        return flow % 2 == 0 ? createIntent(context, panGuid, isEnrollFlow, false, true)
                : createIntent(context, panGuid, isEnrollFlow, false, false);
    }

    /**
     * Simple one-liner to create the appropriate Intent to launch this Activity.
     */
    public static Intent createIntent(Context context, String panGuid, boolean isEnrollFlow,
                                      boolean suppressAllGsm, boolean fromFundTransfer) {
        int flow = flowState + 121;
        flowStateNext = flow % 128;
        // Delegates with suppressGsmOnCancel set to false. The six-argument overload then fills in
        // the two owner flags.
        Intent intent = createIntent(context, panGuid, isEnrollFlow, suppressAllGsm, fromFundTransfer, false);
        int exitFlow = flowStateNext + 37;
        flowState = exitFlow % 128;
        return intent;
    }

    /**
     * Builds the Intent used by every other overload. Each extra key is the result of
     * AppBootstrap.settingIfEmpty, given a decodeString output and the matching string resource,
     * so onCreate must derive its keys the same way for the values to be found.
     */
    public static Intent createIntent(Context context, String panGuid, boolean isEnrollFlow,
                                      boolean suppressAllGsm, boolean fromFundTransfer, boolean suppressGsmOnCancel, boolean isCardOwnerVerified, boolean isCardOwnerEnabled) {
        Intent intent = new Intent(context, SetupQuickAlertsActivity.class);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] panGuidKey = new Object[1];
        // While uptime is positive the sign term is 1, giving a length of 12.
        decodeString(new int[]{}, 13 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), panGuidKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) panGuidKey[0], R.string.quick_alerts_pan_guid_key), panGuid);
        Object[] enrollFlowKey = new Object[1];
        decodeString(new int[]{}, 28 - Color.blue(0), enrollFlowKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) enrollFlowKey[0], R.string.quick_alerts_enroll_flow_key), isEnrollFlow);
        Object[] suppressAllGsmKey = new Object[1];
        decodeString(new int[]{}, (ViewConfiguration.getTapTimeout() >> 16) + 18, suppressAllGsmKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) suppressAllGsmKey[0], R.string.quick_alerts_suppress_all_gsm_key), suppressAllGsm);
        Object[] fundTransferKey = new Object[1];
        decodeString(new int[]{}, 11 - Color.alpha(0), fundTransferKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) fundTransferKey[0], R.string.quick_alerts_fund_transfer_key), fromFundTransfer);
        Object[] suppressOnCancelKey = new Object[1];
        // Thread ids below 4194304 shift to 0, so the length is 19.
        decodeString(new int[]{}, (android.os.Process.myTid() >> 22) + 19, suppressOnCancelKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) suppressOnCancelKey[0], R.string.quick_alerts_suppress_gsm_on_cancel_key), suppressGsmOnCancel);
        Object[] ownerVerifiedKey = new Object[1];
        decodeString(new int[]{}, (ViewConfiguration.getTapTimeout() >> 16) + 30, ownerVerifiedKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) ownerVerifiedKey[0], R.string.quick_alerts_owner_verified_key), isCardOwnerVerified);
        Object[] ownerEnabledKey = new Object[1];
        decodeString(new int[]{}, 38 - ExpandableListView.getPackedPositionGroup(0L), ownerEnabledKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) ownerEnabledKey[0], R.string.quick_alerts_owner_enabled_key), isCardOwnerEnabled);
        int flow = flowState + 1;
        flowStateNext = flow % 128;
        if (flow % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return intent;
    }

    /**
     * Simple one-liner to create the appropriate Intent to launch this Activity.
     */
    public static Intent createIntent(Context context, String panGuid, boolean isEnrollFlow,
                                      boolean suppressAllGsm, boolean fromFundTransfer, boolean suppressGsmOnCancel) {
        // Counter parity sets both owner flags together: an even sum passes true for both, an odd
        // sum false for both.
        int flow = flowState + 55;
        flowStateNext = flow % 128;
        return flow % 2 == 0
                ? createIntent(context, panGuid, isEnrollFlow, suppressAllGsm, fromFundTransfer, suppressGsmOnCancel, true, true)
                : createIntent(context, panGuid, isEnrollFlow, suppressAllGsm, fromFundTransfer, suppressGsmOnCancel, false, false);
    }

    /**
     * Decodes an encoded string constant with the key schedule and stores it in out[0].
     */
    private static void decodeString(int[] encoded, int length, Object[] out) {
        // With no encoded data the result is the empty string, and the length argument is not
        // used.
        if (encoded.length == 0) { out[0] = ""; return; }
        try {
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            char[] chars = new char[encoded.length * 2];
            // If a schedule exists, each entry is first mapped through a reflected static
            // int-to-int method, and the mapped values replace the raw schedule.
            int[] keySchedule = SetupQuickAlertsActivity.cipherKeySchedule;
            Throwable failure;
            keys: {
                if (keySchedule != null) {
                    int keyCount = keySchedule.length;
                    int[] resolvedKeys = new int[keyCount];
                    int flow = decodeFlowStateNext + 73;
                    decodeFlowState = flow % 128;
                    for (int k = 0; k < keyCount; k++) {
                        int key = keySchedule[k];
                        int resolved;
                        try {
                            Object[] args = {key};
                            // The Method is looked up once and cached under a fixed id in
                            // ReflectionCache.methodCache. Later calls reuse it, skipping the
                            // class load and the name build.
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class owner = (Class) ReflectionCache.loadClass((elapsedRealtime < 0L ? -1
                                        : elapsedRealtime == 0L ? 0 : 1) + 864,
                                        36 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                        (char) (Gravity.getAbsoluteGravity(0, 0) + 43571));
                                byte zero = (byte) 0;
                                byte seed = nameBytes[2];
                                Object[] name = new Object[1];
                                buildMethodName(zero, zero, seed, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            // The reflected method is static, so it is invoked with a null
                            // receiver and its boxed Integer result is unboxed.
                            resolved = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Any failure in the reflective lookup or call is kept and leaves the
                            // whole keys block, landing at the rethrow below.
                            failure = e;
                            break keys;
                        }
                        resolvedKeys[k] = resolved;
                    }
                    int flowAfter = decodeFlowStateNext + 11;
                    decodeFlowState = flowAfter % 128;
                    keySchedule = resolvedKeys;
                }
                // A second, independent mapping of the same schedule fills roundKeys. Both copies
                // come from cipherKeySchedule, so keyCount matches sourceKeys and the arraycopy
                // stays in bounds.
                int keyCount = keySchedule.length;
                int[] roundKeys = new int[keyCount];
                int[] sourceKeys = SetupQuickAlertsActivity.cipherKeySchedule;
                if (sourceKeys != null) {
                    int sourceCount = sourceKeys.length;
                    int[] resolvedKeys = new int[sourceCount];
                    for (int k = 0; k < sourceCount; k++) {
                        int flow = decodeFlowState + 41;
                        decodeFlowStateNext = flow % 128;
                        int key = sourceKeys[k];
                        int resolved;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class owner = (Class) ReflectionCache.loadClass(866
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (KeyEvent.getMaxKeyCode() >> 16) + 35,
                                        (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 43571));
                                byte zero = (byte) 0;
                                byte seed = nameBytes[2];
                                Object[] name = new Object[1];
                                buildMethodName(zero, zero, seed, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            resolved = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break keys;
                        }
                        resolvedKeys[k] = resolved;
                    }
                    sourceKeys = resolvedKeys;
                }
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                cipher.index = 0;
                // Each pass decodes one block made of two ints, encoded[index] and encoded[index +
                // 1]. The loop ends once cipher.index reaches the encoded length.
                blocks: while (true) {
                    if (cipher.index < encoded.length) {
                        int flow = decodeFlowState + 103;
                        decodeFlowStateNext = flow % 128;
                        // Each int is split into its high and low 16 bits, so two ints give four
                        // chars, and left and right are rebuilt from them.
                        block[0] = (char) (encoded[cipher.index] >> 16);
                        block[1] = (char) encoded[cipher.index];
                        block[2] = (char) (encoded[cipher.index + 1] >> 16);
                        block[3] = (char) encoded[cipher.index + 1];
                        cipher.left = (block[0] << 16) + block[1];
                        cipher.right = (block[2] << 16) + block[3];
                        // The round keys are transformed before the block and again after it, so
                        // each block sees keys that differ from those of the previous block.
                        BlockCipher.transformKeys(roundKeys);
                        // Sixteen rounds: left is XORed with that round's key, mixed by
                        // roundFunction, then combined by a reflected call into the new right
                        // half.
                        for (int round = 0; round < 16; round++) {
                            int roundFlow = decodeFlowState + 57;
                            decodeFlowStateNext = roundFlow % 128;
                            cipher.left ^= roundKeys[round];
                            int mixed = BlockCipher.roundFunction(cipher.left);
                            int next;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = mixed;
                                args[0] = cipher;
                                Object method = ReflectionCache.methodCache.get(-416496421);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getTouchSlop()
                                            >> 8) + 1535, TextUtils.indexOf("", "", 0) + 35,
                                            (char) Drawable.resolveOpacity(0, 0));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    buildMethodName(zero, zero, (byte) (zero + 1), name);
                                    method = owner.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methodCache.put(-416496421, method);
                                }
                                next = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break blocks;
                            }
                            // The halves rotate, so the old right becomes the next left.
                            cipher.left = cipher.right;
                            cipher.right = next;
                        }
                        // After the rounds the halves are swapped back and XORed with round keys
                        // 16 and 17, so the schedule must hold at least 18 entries.
                        int swap = cipher.left;
                        cipher.left = cipher.right;
                        cipher.right = swap;
                        cipher.right ^= roundKeys[16];
                        cipher.left ^= roundKeys[17];
                        block[0] = (char) (cipher.left >>> 16);
                        block[1] = (char) cipher.left;
                        block[2] = (char) (cipher.right >>> 16);
                        block[3] = (char) cipher.right;
                        BlockCipher.transformKeys(roundKeys);
                        // The four chars are written at index * 2. A block starting at index i
                        // therefore fills chars i*2 through i*2+3, matching the array size of
                        // twice the encoded length.
                        chars[cipher.index * 2] = block[0];
                        chars[cipher.index * 2 + 1] = block[1];
                        chars[cipher.index * 2 + 2] = block[2];
                        chars[cipher.index * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipher;
                            args[0] = cipher;
                            Object method = ReflectionCache.methodCache.get(-1097717680);
                            if (method == null) {
                                int classId = 1925 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                int nameLength = Color.argb(0, 0, 0, 0) + 36;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class owner = (Class) ReflectionCache.loadClass(classId, nameLength,
                                        (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)
                                        + 13115));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                buildMethodName(zero, zero, zero, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    // Only the first length chars form the result, which drops any padding in the
                    // last block.
                    out[0] = new String(chars, 0, length);
                    return;
                }
            }
            // A reflective call wraps the real exception, so its cause is thrown when present;
            // otherwise the failure itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave this method, which declares no
            // exceptions.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate, so the window draws behind the system
        // bars and the insets listener below must pad the content.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        Object[] disableTransKey = new Object[1];
        decodeString(new int[]{}, (android.os.Process.myTid() >> 22) + 19, disableTransKey);
        // When the caller sets this flag, the opening animation is replaced with none.
        if (getIntent().getBooleanExtra(((String) disableTransKey[0]).intern(), false)) {
            overridePendingTransition(0, 0);
        }
        setContentView(R.layout.activity_general);
        // The root keeps side and bottom margins equal to the system bars. The top margin is zero
        // because the toolbar instead gets the status bar height as top padding.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, windowInsets) -> {
            int insetsFlow = flowStateNext + 23;
            flowState = insetsFlow % 128;
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = systemBars.bottom;
            v.setLayoutParams(mlp);

            Insets statusBarInset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarInset.top, 0, 0);

            int insetsExitFlow = flowStateNext + 39;
            flowState = insetsExitFlow % 128;
            // Returning CONSUMED stops child views from applying the same insets a second time.
            return WindowInsetsCompat.CONSUMED;
        });

        strSetQuickAlertsTitle = getString(R.string.quick_alert_setting_title);
        strCardAdded = getString(R.string.message_card_added);
        strQuickAlertsSuccess = getString(R.string.quick_alert_save_success);
        strQuickAlertsFailure = getString(R.string.quick_alert_save_failure);

        Object[] panGuidKey = new Object[1];
        decodeString(new int[]{}, 12 - (ViewConfiguration.getEdgeSlop() >> 16), panGuidKey);
        // The key is derived the same way createIntent wrote it, so the guid set by the caller is
        // read back here.
        mPanGuid = getIntent().getStringExtra(AppBootstrap.settingIfEmpty((String) panGuidKey[0], R.string.quick_alerts_pan_guid_key));
        Object[] suppressOnCancelKey = new Object[1];
        decodeString(new int[]{}, (android.os.Process.myTid() >> 22) + 28, suppressOnCancelKey);
        suppressGsmOnCancel = getIntent().getBooleanExtra(AppBootstrap.settingIfEmpty((String) suppressOnCancelKey[0], R.string.quick_alerts_suppress_gsm_on_cancel_key), false);
        Object[] suppressAllGsmKey = new Object[1];
        decodeString(new int[]{}, ExpandableListView.getPackedPositionChild(0L) + 19, suppressAllGsmKey);
        suppressAllGsm = getIntent().getBooleanExtra(AppBootstrap.settingIfEmpty((String) suppressAllGsmKey[0], R.string.quick_alerts_suppress_all_gsm_key), false);
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] ownerVerifiedKey = new Object[1];
        decodeString(new int[]{}, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 30, ownerVerifiedKey);
        // The owner fields are overwritten only when the extra is present; otherwise they keep
        // their initial false.
        if (getIntent().hasExtra(AppBootstrap.settingIfEmpty((String) ownerVerifiedKey[0], R.string.quick_alerts_owner_verified_key))) {
            int flow = flowState + 115;
            flowStateNext = flow % 128;
            Object[] verifiedName = new Object[1];
            if (flow % 2 == 0) {
                decodeString(new int[]{}, 55 / MotionEvent.axisFromString(""), verifiedName);
            } else {
                decodeString(new int[]{}, 29 - MotionEvent.axisFromString(""), verifiedName);
            }
            isCardOwnerVerified = getIntent().getBooleanExtra(AppBootstrap.settingIfEmpty((String) verifiedName[0], R.string.quick_alerts_owner_verified_key), false);
        }
        Object[] ownerEnabledKey = new Object[1];
        decodeString(new int[]{}, 37 - TextUtils.lastIndexOf("", '0', 0), ownerEnabledKey);
        if (getIntent().hasExtra(AppBootstrap.settingIfEmpty((String) ownerEnabledKey[0], R.string.quick_alerts_owner_enabled_key))) {
            int flow = flowState + 111;
            flowStateNext = flow % 128;
            boolean verificationEnabled;
            Object[] enabledName = new Object[1];
            if (flow % 2 == 0) {
                decodeString(new int[]{}, 68 >> ViewConfiguration.getEdgeSlop() / 55, enabledName);
                verificationEnabled = getIntent().getBooleanExtra(AppBootstrap.settingIfEmpty((String) enabledName[0], R.string.quick_alerts_owner_enabled_key), true);
            } else {
                decodeString(new int[]{}, (ViewConfiguration.getEdgeSlop() >> 16) + 38, enabledName);
                verificationEnabled = getIntent().getBooleanExtra(AppBootstrap.settingIfEmpty((String) enabledName[0], R.string.quick_alerts_owner_enabled_key), false);
            }
            isCardOwnerVerificationEnabled = verificationEnabled;
        }
        // Injection happens after the extras are read but before any fragment is loaded, so the
        // view model exists by the time a save callback can arrive.
        getActivityComponent().inject(this);
        // The toolbar and its title stay hidden until setPageTitle shows them.
        showHidePageTitle(false);
        // The detail fragment receives the pan guid and becomes the first screen in
        // fragment_container.
        loadFragment(QuickAlertsDetailFragment.newInstance(mPanGuid), true, R.id.fragment_container);
        int exitFlow = flowState + 125;
        flowStateNext = exitFlow % 128;
    }

    @Override
    public ScreenName getScreenName() {
        int flow = flowStateNext + 21;
        flowState = flow % 128;
        // This value is also sent as the screen name with the legal-link analytics event.
        ScreenName screenName = ScreenName.SET_QUICK_ALERTS;
        int exitFlow = flowStateNext + 9;
        flowState = exitFlow % 128;
        return screenName;
    }

    @Override
    public void setPageTitle() {
        // Shows the toolbar, sets the back button and the stored title, then shows any pending
        // messages through AlertUtils.showMessages.
        showHidePageTitle(true);
        configureToolbarWithBackButton(strSetQuickAlertsTitle);
        // The toolbar title is not announced as clickable
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        // Removing the click action and clickable state keeps accessibility services from offering
        // the title as a button.
        tvToolbarTitle.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(
                    View host,
                    AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(false);
            }
        });

        AlertUtils.showMessages(this);
        int exitFlow = flowStateNext + 67;
        flowState = exitFlow % 128;
    }

    @Override
    public void onLinkClickedAlertsDialog(LegalTab eventTab) {
        int flow = flowState + 65;
        flowStateNext = flow % 128;
        Object[] eventArgs = new Object[2];
        // The analytics event carries the screen name value and the selected tab position.
        eventArgs[0] = getScreenName().getValue();
        int linkResource = eventTab.getTabPosition();
        eventArgs[1] = linkResource;
        AnalyticsTracker.dispatchCall(eventArgs, -757294935, 757294935, linkResource);
        // Opens LegalActivity with the three legal texts, using the tab position to choose which
        // one is shown.
        startActivity(LegalActivity.createIntent(this, LegalTexts.getTermsAndConditions(), LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), eventTab.getTabPosition()));
        if (flow % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        int exitFlow = flowState + 51;
        flowStateNext = exitFlow % 128;
    }

    @Override
    public void showQuickAlertContacts(int guardianNo) {
        int flow = flowStateNext + 19;
        flowState = flow % 128;
        // Clearing the flag makes the next back press, while the contacts fragment is shown, reset
        // it instead of cancelling the screen.
        abandonOnBackBtnTap = false;
        loadFragment(QuickAlertsFragment.newInstance(mPanGuid, guardianNo), true, R.id.fragment_container);
    }


    @Override
    public void saveQuickAlertSuccess() {
        int flow = flowStateNext + 107;
        flowState = flow % 128;
        String message = strQuickAlertsSuccess;
        // A success posts the success message and finishes with RESULT_OK, which also marks quick
        // alerts as viewed for this card.
        finishAfterAddingGSM(message, AlertUtils.MessageType.SUCCESS, true);
        int exitFlow = flowState + 73;
        flowStateNext = exitFlow % 128;
    }

    @Override
    public void saveQuickAlertFailure() {
        int flow = flowState + 41;
        flowStateNext = flow % 128;
        String message = strQuickAlertsFailure;
        // A failure posts a critical message and finishes with RESULT_CANCELED.
        finishAfterAddingGSM(message, AlertUtils.MessageType.CRITICAL, false);
        int exitFlow = flowState + 103;
        flowStateNext = exitFlow % 128;
        if (exitFlow % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void onMayBeLaterClick() {
        // With more than one instrument, RECEIVE_PAYMENT disabled and suppressGsmOnCancel false,
        // the screen ends through finishActivity(false), returning the launching Intent. Every
        // other case, for example a single instrument, cancels without result data.
        if (mUserOwnedData.getOrderedInstruments().size() > 1) {
            int flow = flowStateNext + 27;
            flowState = flow % 128;
            if (!FeatureUtils.isFeatureEnabled(ApplicationFeature.RECEIVE_PAYMENT)) {
                int checkFlow = flowStateNext + 35;
                flowState = checkFlow % 128;
                if (checkFlow % 2 != 0) {
                    int divideByZero = 90 / 0;
                }
                if (!suppressGsmOnCancel) {
                    finishActivity(false);
                    return;
                }
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The message is posted before finishing, so it is queued while this activity is still
     * running.
     */
    private void finishAfterAddingGSM(String message, AlertUtils.MessageType messageType, boolean result) {
        int flow = flowStateNext + 7;
        flowState = flow % 128;
        addGSM(message, messageType);
        finishActivity(result);
        if (flow % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        int exitFlow = flowStateNext + 33;
        flowState = exitFlow % 128;
    }

    private void addGSM(String message, AlertUtils.MessageType messageType) {
        int flow = flowStateNext + 51;
        flowState = flow % 128;
        if (flow % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // The third AlertMessage argument is always true here. Only suppressAllGsm decides whether
        // anything is posted.
        if (!suppressAllGsm) {
            AlertUtils.postAlert(new AlertUtils.AlertMessage(message, messageType, true));
        }
        int exitFlow = flowStateNext + 125;
        flowState = exitFlow % 128;
        if (exitFlow % 2 != 0) {
            throw null;
        }
    }

    /**
     * The launching Intent is returned as result data either way, so the caller receives back the
     * extras it set, including the pan guid.
     */
    private void finishActivity(boolean success) {
        int flow = flowStateNext + 65;
        flowState = flow % 128;
        Intent intent = getIntent();
        if (success) {
            int successFlow = flowState + 9;
            flowStateNext = successFlow % 128;
            // The view model is told the card's quick alerts were viewed only on success, before
            // the result is set.
            inAppMessageViewModel.markQuickAlertViewed(mPanGuid);
            setResult(RESULT_OK, intent);
            if (successFlow % 2 == 0) {
                int divideByZero = 22 / 0;
            }
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    /**
     * Relies on setContentView having run, because it looks up both views. The toolbar and the
     * title are always set to the same visibility.
     */
    private void showHidePageTitle(boolean toShow) {
        int flow = flowState + 31;
        flowStateNext = flow % 128;
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        if (flow % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }

        toolbar.setVisibility(toShow ? View.VISIBLE : View.GONE);
        int titleVisibility = View.GONE;
        if (toShow) {
            int showFlow = flowStateNext + 85;
            flowState = showFlow % 128;
            titleVisibility = View.VISIBLE;
        }
        tvToolbarTitle.setVisibility(titleVisibility);
    }

    @Override
    public void onBackPressed() {
        int flow = flowState + 97;
        flowStateNext = flow % 128;
        // The parent implementation runs first. The flag then decides whether this press also ends
        // the screen.
        super.onBackPressed(); // First call parent implementation
        if (abandonOnBackBtnTap) {
            // With more than one instrument and no cancel suppression, the screen first ends
            // through finishActivity(false) with the launching Intent as data. The plain cancel
            // and finish follow in every case.
            if (mUserOwnedData.getOrderedInstruments().size() > 1 && !suppressGsmOnCancel) {
                int cancelFlow = flowState + 109;
                flowStateNext = cancelFlow % 128;
                finishActivity(false);
            }
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Resets the flag so that a second back press from the detail view abandons the
            // screen.
            abandonOnBackBtnTap = true; //When you're in the quick alert page
            int exitFlow = flowStateNext + 61;
            flowState = exitFlow % 128;
            if (exitFlow % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        }
    }

    /**
     * Sets the schedule read by decodeString. An empty array leaves nothing to map and no round
     * keys.
     */
    static void initKeySchedule() {
        cipherKeySchedule = new int[]{};
    }

    /**
     * Sets the array that buildMethodName reads its deltas from, and the nameSeed field.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 238;
    }

    // Builds a reflected method name from the seed bytes and stores it in out[0]
    private static void buildMethodName(byte offsetSeed, byte lengthSeed, int valueSeed, Object[] out) {
        // The first byte value is valueSeed plus 99, the name length is 1 minus three times
        // lengthSeed, and reading starts at offsetSeed times 2 plus 4.
        int value = valueSeed + 99;
        // With lengthSeed 0, as in every call here, count is 1: one byte is written and the method
        // returns before it reads from source.
        int count = 1 - lengthSeed * 3;
        byte[] source = nameBytes;
        int position = offsetSeed * 2 + 4;
        byte[] result = new byte[count];
        int written;
        // Without a source array, the value is shifted by the starting position and the position
        // moves on one.
        if (source == null) {
            int step = position;
            position++;
            value += step;
            written = 0;
        } else {
            written = 0;
        }
        // Each later byte is the previous value plus the next delta from source, so the bytes form
        // a running sum.
        while (true) {
            int nextWritten = written + 1;
            result[written] = (byte) value;
            if (nextWritten == count) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each byte
                // becomes the char with that low 8-bit value.
                out[0] = new String(result, 0);
                return;
            }
            byte delta = source[position];
            position++;
            value += delta;
            written = nextWritten;
        }
    }

    /**
     * Casting to the unchecked type parameter lets a checked Throwable be thrown without being
     * declared. The RuntimeException return type lets callers write throw rethrow(x), although the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
