/*
 * Hosts one of two contact-entry screens, phone number or email, chosen by a boolean extra, and
 * hands the saved entry to VerifyContactActivity before finishing. createIntent writes three
 * extras and onCreate reads them back, with each extra key built the same way from decryptString
 * output and a string resource passed through AppBootstrap.settingIfEmpty. The flow-name extra
 * sets suppressGSM, which changes the screen name reported for analytics and is passed on to the
 * verify screen for phone numbers. Link taps from either fragment go through onLinkClicked, which
 * posts analytics and opens LegalActivity on the tapped tab. Static counters stateA and stateB are
 * rewritten modulo 128 across most methods and some branches test their parity.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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

import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.locator.AddEmailFragment;
import com.pelvinex.android.vdca.app.locator.AddPhoneNumberFragment;
import com.pelvinex.android.vdca.app.model.legal.LegalTab;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Implements both fragment listener interfaces so whichever fragment onCreate loads reports its
 * save and link taps back here.
 */
public class AddContactActivity extends BaseActivity implements AddPhoneNumberFragment.AddPhoneNumberListener,AddEmailFragment.AddEmailListener {

    /**
     * cursor and seed are only touched inside decryptString, each reset to a value modulo 128 from
     * seed.
     */
    private static int cursor;
    private static int seed;
    /**
     * Filled by initKeyBytes from the static initializer and read only by decodeString.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    /**
     * Passed as the second int argument to the per-character method that decryptString looks up
     * reflectively.
     */
    private static int magicKey;
    /**
     * stateA and stateB are rewritten as the other plus a constant modulo 128, so they stay in
     * 0..127.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Toolbar title used when the email fragment is shown; loaded from resources in onCreate.
     */
    String strMupTitleAddEmail;

    /**
     * Read from the intent in onCreate and handed to whichever fragment is created.
     */
    private String panGuid;

    String strMupTitleAddMobile;
    private String flowName;
    /**
     * Defaults to true when the intent lacks the extra, so a bare intent opens the phone number
     * screen.
     */
    private boolean shouldLaunchMobileFragment;
    /**
     * True only when the flow-name extra equals the string decoded for the comparison in onCreate;
     * null or any other flow gives false.
     */
    private boolean suppressGSM;

    /**
     * Builds the launch intent; the three keys written here must match the keys onCreate reads, so
     * any change to the decryptString arguments or resource ids has to be made in both places.
     */
    public static Intent createIntent(final Context context, final String panGuid, final boolean shouldAddMobile,
                                      final String flowName) {
        int currentIndex = 2 % 2;
        final Intent intent = new Intent(context, AddContactActivity.class);
        Object[] charsToDecode = new Object[1];
        String str = "";
        // Each decryptString argument is a constant shifted by a framework query; the key text it
        // yields is combined with a string resource by AppBootstrap.settingIfEmpty to form the
        // extra's name.
        decryptString(223 - (ViewConfiguration.getGlobalActionKeyTimeout() < 0L ? -1 : ViewConfiguration.getGlobalActionKeyTimeout() == 0L ? 0 : 1), 9 - ((byte) KeyEvent.getModifierMetaStateMask()), true, 12 + View.MeasureSpec.getMode(0), str, charsToDecode);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) charsToDecode[0], R.string.add_contact_pan_guid_key), panGuid);
        Object[] charsToDecode2 = new Object[1];
        String str2 = "";
        decryptString(246 - (ViewConfiguration.getLongPressTimeout() >> 16), KeyEvent.keyCodeFromString(str2) + 2, true, 8 - (ViewConfiguration.getEdgeSlop() >> 16), str2, charsToDecode2);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) charsToDecode2[0], R.string.add_contact_mobile_key), shouldAddMobile);
        Object[] charsToDecode3 = new Object[1];
        String str3 = "";
        decryptString((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 221, 1 - View.MeasureSpec.getMode(0), false, 15 - View.getDefaultSize(0, 0), str3, charsToDecode3);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) charsToDecode3[0], R.string.add_contact_flow_key), flowName);
        stateA = (stateB + 83) % 128;
        if (!(currentIndex != 0)) {
            return intent;
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int currentIndex = 2 % 2;
        // Edge-to-edge is switched on before the layout is set, so the insets listener below
        // receives the system bar sizes instead of a pre-padded window.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_general);

        // Applies system bar insets as left, right and bottom margins on the root but keeps its
        // top margin at 0, moving the status bar height into toolbar top padding instead; with a
        // 24 px status bar the toolbar gets 24 px of top padding and its background fills the area
        // behind the status bar. Returning CONSUMED stops the insets from being applied again by
        // child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, insets) -> {
            int listenerIndex = 2 % 2;
            stateA = (stateB + 19) % 128;
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = systemBars.left;
            params.topMargin = 0;
            params.rightMargin = systemBars.right;
            params.bottomMargin = systemBars.bottom;
            view.setLayoutParams(params);
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            int statusBarHeight = statusBarInsets.top;
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            stateA = (stateB + 123) % 128;
            return WindowInsetsCompat.CONSUMED;
        });
        // Both titles are loaded up front; which one is shown depends on the add-mobile extra read
        // below.
        strMupTitleAddMobile = getString(R.string.mup_title_add_mobile);
        strMupTitleAddEmail = getString(R.string.mup_add_new_email);
        Intent parseIntentToGetData = getIntent();
        Object[] charsToDecode = new Object[1];
        String str = "";
        decryptString(222 - View.MeasureSpec.getMode(0), 10 + Drawable.resolveOpacity(0,0), true, 12 + View.combineMeasuredStates(0, 0), str, charsToDecode);
        // Same key derivation as createIntent uses for the pan guid extra.
        panGuid = parseIntentToGetData.getStringExtra(AppBootstrap.settingIfEmpty((String) charsToDecode[0], R.string.add_contact_pan_guid_key));
        Intent parseIntentToGetData2 = getIntent();
        Object[] charsToDecode2 = new Object[1];
        String str2 = "";
        decryptString(247 - (SystemClock.elapsedRealtime() < 0L ? -1 : SystemClock.elapsedRealtime() == 0L ? 0 : 1), View.MeasureSpec.getMode(0) + 2, true, 9 - (SystemClock.elapsedRealtimeNanos() < 0L ? -1 : SystemClock.elapsedRealtimeNanos() == 0L ? 0 : 1), str2, charsToDecode2);
        // The default of true applies only when the extra is absent; createIntent always writes
        // it.
        shouldLaunchMobileFragment = parseIntentToGetData2.getBooleanExtra(AppBootstrap.settingIfEmpty((String) charsToDecode2[0], R.string.add_contact_mobile_key), true);
        Intent parseIntentToGetData3 = getIntent();
        Object[] charsToDecode3 = new Object[1];
        String str3 = "";
        decryptString(221 - ExpandableListView.getPackedPositionGroup(0L), 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), false, KeyEvent.keyCodeFromString(str3) + 15, str3, charsToDecode3);
        flowName = parseIntentToGetData3.getStringExtra(AppBootstrap.settingIfEmpty((String) charsToDecode3[0], R.string.add_contact_flow_key));
        // A null flow name skips the comparison; the decoded text is interned before equals, which
        // does not change the equality result.
        if (flowName != null) {
            String str4 = flowName;
            Object[] charsToDecode4 = new Object[1];
            String str5 = "";
            decryptString(221 - View.MeasureSpec.getMode(0), 5 - Gravity.getAbsoluteGravity(0,0), true, 12 - (ViewConfiguration.getScrollBarSize() >> 8), str5, charsToDecode4);
            if (str4.equals(((String) charsToDecode4[0]).intern())) {
                stateB = (stateA + 13) % 128;
                suppressGSM = true;
            } else {
                suppressGSM = false;
            }
        } else {
            suppressGSM = false;
        }

        String titleToSet = null;
        // Title follows the fragment choice, so the phone screen gets the mobile title and the
        // email screen the email title.
        if (shouldLaunchMobileFragment) {
            titleToSet = strMupTitleAddMobile;
        } else {
            titleToSet = strMupTitleAddEmail;
            stateB = (stateA + 95) % 128;
            if (!(stateB % 2 != 0)) {
                int i = 3 / 3;
            }
        }
        ActionFragment mainFragment = null;
        // The email fragment takes only panGuid, while the phone fragment also takes flowName.
        if (!shouldLaunchMobileFragment) {
            mainFragment = AddEmailFragment.newInstance(panGuid);
        } else {
            stateB = (stateA + 65) % 128;
            if (!(stateB % 2 != 0)) {
                AddPhoneNumberFragment.newInstance(panGuid, flowName);
                ((Object) null).hashCode();
                throw null;
            } else {
                mainFragment = AddPhoneNumberFragment.newInstance(panGuid, flowName);
            }
        }
        // The fields read by getScreenName and getFlowName are all set before super.onCreate runs.
        super.onCreate(savedInstanceState);
        // An empty title leaves the toolbar unconfigured.
        if (!TextUtils.isEmpty(titleToSet)) {
            configureToolbarWithBackButton(titleToSet);
            stateA = (stateB + 35) % 128;
        }
        // Loading only when savedInstanceState is null keeps a recreated activity from adding a
        // second fragment over the one the fragment manager restores.
        if (mainFragment != null && savedInstanceState == null) {
            stateB = (stateA + 19) % 128;
            loadFragment(mainFragment, true, R.id.fragment_container);
        }
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decryptString(int key1, int key2, boolean shouldReverse, int length, String encrypted, Object[] result) {
        // The output has exactly length chars, so encrypted must hold at least that many; each
        // char is shifted by key1, passed with magicKey through a reflectively found static
        // method, then optionally rotated by key2 and reversed.
        try {
            int currentIndex = 2 % 2;
            // Empty input returns at once, without touching cursor, the caches or the decode
            // state.
            if ("".equals(encrypted)) { result[0] = ""; return; }
            char[] encryptedChars = (char[]) (encrypted != null ? encrypted.toCharArray() : encrypted);
            DecodeState decodeState = new DecodeState();
            char[] decryptedChars = new char[length];
            decodeState.index = 0;
            cursor = (seed + 97) % 128;
            // The loop never increments decodeState.index itself; it advances only through the
            // reflective step method called at the end of each pass.
            while (decodeState.index < length) {
                decodeState.current = encryptedChars[decodeState.index];
                // Adds key1 to the input char; the sum is cast to char, so it wraps within 16
                // bits.
                decryptedChars[decodeState.index] = (char) (key1 + decodeState.current);
                int charIndex = decodeState.index;
                char shiftedChar = decryptedChars[charIndex];
                int xorKey = AddContactActivity.magicKey;
                char decodedChar;
                try {
                    Object[] charArgs = new Object[2];
                    charArgs[1] = xorKey;
                    charArgs[0] = (int) shiftedChar;
                    // Looked-up methods are stored in ReflectionCache.methodCache under a fixed
                    // int key, so class loading and getMethod run only while that entry is
                    // missing.
                    Object charMethod = ReflectionCache.methodCache.get(191352537);
                    if (charMethod == null) {
                        Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(1855 - TextUtils.indexOf("", "", 0),
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 27146));
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] methodName = new Object[1];
                        decodeString(zero, one, (byte) (one - 1), methodName);
                        // The method name comes from decodeString and the method must take two
                        // ints and return a Character, which is unboxed into decodedChar.
                        charMethod = decoderClass.getMethod((String) methodName[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, charMethod);
                    }
                    decodedChar = (Character) ((Method) charMethod).invoke(null, charArgs);
                } catch (Throwable invokeError) {
                    Throwable cause = invokeError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeError;
                }
                decryptedChars[charIndex] = decodedChar;
                try {
                    Object[] stepArgs = new Object[2];
                    stepArgs[1] = decodeState;
                    stepArgs[0] = decodeState;
                    // The step method takes decodeState as both arguments and is shared with the
                    // reversal loop under the same cache key.
                    Object stepMethod = ReflectionCache.methodCache.get(-939326053);
                    if (stepMethod == null) {
                        Class<?> stepClass = (Class<?>) ReflectionCache.loadClass(1855
                                - (ViewConfiguration.getPressedStateDuration() >> 16),
                                35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                (char) (27146 - View.MeasureSpec.getMode(0)));
                        byte zero = (byte) 0;
                        byte sameZero = (byte) zero;
                        Object[] methodName = new Object[1];
                        decodeString(zero, sameZero, (byte) sameZero, methodName);
                        stepMethod = stepClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                } catch (Throwable invokeError) {
                    Throwable cause = invokeError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeError;
                }
            }
            // Rotates left by key2: for length 5 and key2 2, "abcde" becomes "cdeab", since the
            // last two slots get the first two chars and the first three slots get the rest. A
            // key2 larger than length gives a negative copy offset and System.arraycopy throws.
            if (key2 > 0) {
                decodeState.shift = key2;
                char[] tempBuffer = new char[length];
                // Copying first is needed because both later copies write into decryptedChars
                // while reading the pre-rotation order.
                System.arraycopy(decryptedChars, 0, tempBuffer, 0, length);
                System.arraycopy(tempBuffer, 0, decryptedChars, length - decodeState.shift, decodeState.shift);
                System.arraycopy(tempBuffer, decodeState.shift, decryptedChars, 0, length - decodeState.shift);
            }
            // Reversal reads from the rotated array, so "cdeab" comes out as "baedc"; as above,
            // the index advances only through the step method.
            if (shouldReverse) {
                char[] reversedChars = new char[length];
                decodeState.index = 0;
                while (decodeState.index < length) {
                    cursor = (seed + 85) % 128;
                    reversedChars[decodeState.index] = decryptedChars[(length - decodeState.index) - 1];
                    try {
                        Object[] stepArgs = new Object[2];
                        stepArgs[1] = decodeState;
                        stepArgs[0] = decodeState;
                        Object stepMethod = ReflectionCache.methodCache.get(-939326053);
                        if (stepMethod == null) {
                            int classKey = 1855 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                            float complexValue = TypedValue.complexToFloat(0);
                            Class<?> stepClass = (Class<?>) ReflectionCache.loadClass(classKey,
                                    35 - (complexValue > 0.0f ? 1 : complexValue == 0.0f ? 0 : -1),
                                    (char) (27146 - View.resolveSizeAndState(0, 0, 0)));
                            byte zero = (byte) 0;
                            byte sameZero = (byte) zero;
                            Object[] methodName = new Object[1];
                            decodeString(zero, sameZero, (byte) sameZero, methodName);
                            stepMethod = stepClass.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, stepMethod);
                        }
                        ((Method) stepMethod).invoke(null, stepArgs);
                    } catch (Throwable invokeError) {
                        Throwable cause = invokeError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }
                decryptedChars = reversedChars;
            }
            // The result goes back through the array because the method returns nothing.
            result[0] = new String(decryptedChars);
        } catch (Throwable cause) {
            // Any throwable, checked or not, leaves unchanged through rethrow.
            throw rethrow(cause);
        }
    }

    @Override
    public void saveButtonClickedOnAddEmailScreen(String emailId, String panData) {
        int currentIndex = 2 % 2;
        stateA = (stateB + 125) % 128;
        if (stateA % 2 != 0) {
            startActivity(VerifyContactActivity.createIntent(this.mContext, emailId, panData));
            finish();
            ((Object) null).hashCode();
            throw null;
        }
        // The email goes before the pan data here, while the phone overload takes the pan data
        // first. finish removes this entry screen from the back stack.
        startActivity(VerifyContactActivity.createIntent(this.mContext, emailId, panData));
        finish();
        stateB = (stateA + 13) % 128;
    }

    @Override
    public void saveButtonClickedOnAddPhoneNumberScreen(String countryCode, String number, String panData) {
        int currentIndex = 2 % 2;
        stateB = (stateA + 113) % 128;
        // suppressGSM from the flow-name extra is passed on so the verify screen gets the same
        // flag this screen used for its analytics screen name.
        startActivity(VerifyContactActivity.createIntent(this.mContext, panData, countryCode, number, this.suppressGSM));
        finish();
        stateB = (stateA + 31) % 128;
    }

    @Override
    public void onLinkClickedOnAddEmailScreen(LegalTab legalTab) {
        int currentIndex = 2 % 2;
        stateA = (stateB + 79) % 128;
        if (stateA % 2 != 0) {
            onLinkClicked(legalTab);
            throw null;
        }
        // Email and phone link taps share one handler; only the listener method differs.
        onLinkClicked(legalTab);
    }

    @Override
    public void onLinkClickedOnAddPhoneNumberScreen(LegalTab legalTab) {
        int currentIndex = 2 % 2;
        stateB = (stateA + 77) % 128;
        if (!(stateB % 2 != 0)) {
            onLinkClicked(legalTab);
            ((Object) null).hashCode();
            throw null;
        }
        // Same handling as the email screen's link tap.
        onLinkClicked(legalTab);
    }

    private void onLinkClicked(LegalTab legalTab) {
        int currentIndex = 2 % 2;
        // Calling getFlowName here can also write an account type to mUserSessionData, since that
        // override records the flow it picks.
        ScreenEvent5 screenEvent = new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.TERMS_AND_PRIVACY).setScreen(getScreenName()).setFlow(getFlowName()).build();
        SessionHolder.register(new LinkTapEvent(screenEvent));
        // The tab position is used twice: as the analytics value and as the tab LegalActivity
        // opens on.
        int linkResource = legalTab.getTabPosition();
        Object[] linkParams = {getScreenName().getValue(), Integer.valueOf(linkResource)};
        // The screen name value and tab position are boxed into an array and dispatched with fixed
        // int arguments and the position.
        AnalyticsTracker.dispatchCall(linkParams, -757294935, 757294935, linkResource);
        // All three legal texts are passed every time; only the starting tab changes with the
        // tapped link.
        startActivity(LegalActivity.createIntent(this, LegalTexts.getTermsAndConditions(), LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), legalTab.getTabPosition()));
        stateA = (stateB + 77) % 128;
        if (stateA % 2 != 0) {
            int unused = 98 / 0;
        }
    }

    @Override
    public ScreenName getScreenName() {
        int currentIndex = 2 % 2;
        // suppressGSM is checked first, so ENTER_MOBILE is reported even when the add-mobile flag
        // is false; with the flag true and suppressGSM false the result is ADD_MOBILE, otherwise
        // ADD_EMAIL.
        if (this.suppressGSM) {
            stateB = (stateA + 103) % 128;
            return ScreenName.ENTER_MOBILE;
        } else if (this.shouldLaunchMobileFragment) {
            return ScreenName.ADD_MOBILE;
        } else {
            ScreenName emailScreen = ScreenName.ADD_EMAIL;
            stateA = (stateB + 89) % 128;
            return emailScreen;
        }
    }

    @Override
    public FlowName getFlowName() {
        int currentIndex = 2 % 2;
        stateA = (stateB + 107) % 128;
        // The parent's flow is kept if it is USER_PROFILE_SETTINGS, MANAGE_MOBILE_NUMBER or
        // MANAGE_EMAIL_ADDRESS; any other value, null included, is replaced by the manage flow
        // matching the fragment type.
        FlowName flowToSet = super.getFlowName();
        if (flowToSet != FlowName.USER_PROFILE_SETTINGS) {
            stateA = (stateB + 103) % 128;
            if (flowToSet != FlowName.MANAGE_MOBILE_NUMBER && flowToSet != FlowName.MANAGE_EMAIL_ADDRESS) {
                FlowName checkFlowName;
                if (this.shouldLaunchMobileFragment) {
                    checkFlowName = FlowName.MANAGE_MOBILE_NUMBER;
                } else {
                    checkFlowName = FlowName.MANAGE_EMAIL_ADDRESS;
                    stateB = (stateA + 21) % 128;
                }
                // The replacement is written to mUserSessionData on every call that reaches here;
                // for example, an unrelated parent flow with the mobile flag set returns
                // MANAGE_MOBILE_NUMBER and stores it as the account type.
                this.mUserSessionData.setAccountType(checkFlowName);
                return checkFlowName;
            }
        }
        return flowToSet;
    }

    /**
     * Called first from the static initializer, so keyBytes is assigned before any decodeString
     * call can read it.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 202;
    }

    // Builds a reflective method name from the key bytes and stores it in result[0].
    private static void decodeString(short length, int keyLength, int encryptedLength, Object[] result) {
        // Produces length*4+1 bytes: the running value starts at 106 minus twice keyLength and the
        // key index at 4 minus three times encryptedLength; each step stores the running value's
        // low byte and then adds the next key byte.
        int lastIndex = length * 4;
        int keyStart = 106 - keyLength * 2;
        byte[] keyBytesToUse = keyBytes;
        int keyIndex = 4 - encryptedLength * 3;
        byte[] messageBytes = new byte[lastIndex + 1];
        int messageIndex;
        // With a null key array the start value and index are moved on by one step before the
        // loop.
        if (keyBytesToUse == null) {
            int previousIndex = keyIndex;
            messageIndex = 0;
            keyIndex++;
            keyStart += previousIndex;
        } else {
            messageIndex = 0;
        }
        while (true) {
            messageBytes[messageIndex] = (byte) keyStart;
            if (messageIndex == lastIndex) {
                // The String(byte[], int) constructor uses its second argument as each char's high
                // byte, so with 0 every char equals its byte value from 0 to 255.
                result[0] = new String(messageBytes, 0);
                return;
            }
            messageIndex++;
            byte keyByte = keyBytesToUse[keyIndex];
            keyIndex++;
            keyStart += keyByte;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the same throwable object is thrown without a
        // checked-exception declaration; the RuntimeException return type only lets callers write
        // throw rethrow(...) so the compiler treats that path as ending.
        throw (T) thrown;
    }

    static {
        // Runs once on class load, before createIntent or onCreate can call decryptString, seeding
        // the counters and the key that decryptString uses.
        initKeyBytes();
        cursor = 0;
        seed = 1;
        stateA = 0;
        stateB = 1;
        magicKey = -109630879;
    }
}
