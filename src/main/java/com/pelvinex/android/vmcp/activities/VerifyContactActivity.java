/*
 * Hosts the contact-verification screen. Three static createIntent overloads put an email, or a
 * country code and mobile number, plus a template id and an optional suppress flag into an Intent,
 * and onCreate reads the same extras back to choose which fragment to show. Each extra key comes
 * from decodeString output combined with a string resource through AppBootstrap.settingIfEmpty, so
 * every writer and its reader must use the same resource id. The hosted fragments report back
 * through the listener methods, and the success paths end in proceedToNext, which sets a result
 * and finishes. The back-press prompt can instead abandon the flow and open the login screen,
 * while static counters and reflective helpers are shared by the whole class.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.SessionTimer;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.event.AbandonmentEvent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.locator.EmailVerificationFragment;
import com.pelvinex.android.vdca.app.locator.VerifyEmailFragment;
import com.pelvinex.android.vdca.app.locator.VerifyMobileFragment;
import com.pelvinex.android.mep.login.NewLoginActivity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.android.vmcp.views.DialogFactory.DialogType;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Implements three fragment listener interfaces so the fragments loaded in onCreate can call back
 * here. dialogUsecase, mContext and resourceProvider are used below but not declared in this
 * class; they are inherited.
 */
@Deprecated
public class VerifyContactActivity extends BaseActivity implements EmailVerificationFragment.VerificationListener, VerifyMobileFragment.VerifyMobileListener, VerifyEmailFragment.VerifyEmailFragmentListener {

    /**
     * Byte table that decodeName reads its deltas from. It is assigned by initNameData during
     * static initialisation.
     */
    private static byte[] nameData = null;

    /**
     * Set to 0 and then to 203 by initNameData within the static block. decodeString masks it with
     * 5 to build the seeds it passes to decodeName.
     */
    private static int nameKey;

    /**
     * decodeCounter and decodeCounterNext are stepped inside decodeString's loops and reduced
     * modulo 128, so they stay within 0 to 127.
     */
    private static int decodeCounter;

    private static int decodeCounterNext;

    /**
     * flowCounter and flowCounterNext are stepped the same way by most methods here. Being static,
     * they are shared across every instance and every call.
     */
    private static int flowCounter;

    private static int flowCounterNext;

    /**
     * Passed as the second argument to the per-character reflective call in decodeString.
     */
    private static int decodeKey;

    /**
     * Set only on the mobile path of onCreate. getScreenName reads it, so analytics events built
     * afterwards report the mobile screen name instead of the email one.
     */
    private boolean isMobile = false;

    /**
     * Read from the intent in onCreate, defaulting to false when the extra is absent. It is
     * forwarded to VerifyMobileFragment, and when true it stops proceedToNext from posting its
     * success alert.
     */
    private boolean suppressGSM = false;

    /**
     * These title and message strings are loaded from resources once in onCreate, before any
     * branch uses them; they remain null until then.
     */
    String strMupTitleVerifyEmail;

    String strMupMsgVerificationEmailSent;

    String strMupTitleVerifyMobile;

    String strMupMsgVerificationMsgSent;

    String strVerifyContactTitle;

    String strMupMsgEmailVerified;

    String strMupCodeVerified;

    String strMupMsgPhoneVerified;

    /**
     * Builds the email-verification intent with two extras, the email and the template id. When
     * the email is non-empty, onCreate checks it before any other extra and opens
     * VerifyEmailFragment.
     */
    public static Intent createIntent(Context context, String email, String templateId) {
        int remainder = 2 % 2;
        Intent intent = new Intent(context, VerifyContactActivity.class);
        int emailOffset = ImageFormat.getBitsPerPixel(0) + 121;
        long uptimeMillis = SystemClock.uptimeMillis();
        int emailRotation = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 21;
        int emailLength = 22 - android.os.Process.getGidForName("");
        Object[] emailKey = new Object[1];
        // decodeString has no return value and writes its result into emailKey[0]; the
        // single-element array is its only output channel.
        decodeString(emailOffset, emailRotation, false, emailLength, "", emailKey);
        // The key combines the decoded text with R.string.verify_contact_email_key. onCreate reads
        // the email back through the same resource id, so the two sides must change together.
        intent.putExtra(AppBootstrap.settingIfEmpty((String) emailKey[0], R.string.verify_contact_email_key), email);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int templateOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 119;
        float minVolume = AudioTrack.getMinVolume();
        int templateRotation = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 15;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int templateLength = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 27;
        Object[] templateKey = new Object[1];
        decodeString(templateOffset, templateRotation, false, templateLength, "", templateKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) templateKey[0], R.string.verify_contact_template_key), templateId);
        int exitStep = flowCounterNext + 99;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            int trap = 49 / 0;
        }
        return intent;
    }

    /**
     * Mobile variant that also stores suppressGSM. Because it sets no email extra, onCreate takes
     * its mobile branch whenever mobileNumber is non-empty.
     */
    public static Intent createIntent(Context context, String countryCode, String mobileNumber, String templateId, boolean suppressGSM) {
        int remainder = 2 % 2;
        Intent intent = new Intent(context, VerifyContactActivity.class);
        int countryOffset = 122 - View.resolveSizeAndState(0, 0, 0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int countryRotation = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 4;
        float complexToFloat = TypedValue.complexToFloat(0);
        int countryLength = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12;
        Object[] countryKey = new Object[1];
        decodeString(countryOffset, countryRotation, false, countryLength, "", countryKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) countryKey[0], R.string.verify_contact_country_code_key), countryCode);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int mobileOffset = 123 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        float minVolume = AudioTrack.getMinVolume();
        int mobileRotation = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 21;
        int mobileLength = (android.os.Process.myPid() >> 22) + 22;
        Object[] mobileKey = new Object[1];
        // Decoded with reverse set to true, matching the read of the same extra in onCreate. The
        // flag and the other decode arguments must agree on both sides for the keys to match.
        decodeString(mobileOffset, mobileRotation, true, mobileLength, "", mobileKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) mobileKey[0], R.string.verify_contact_mobile_key), mobileNumber);
        int templateOffset = android.os.Process.getGidForName("") + 121;
        int templateRotation = TextUtils.indexOf("", '0', 0, 0) + 16;
        float maxVolume = AudioTrack.getMaxVolume();
        int templateLength = 29 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        Object[] templateKey = new Object[1];
        decodeString(templateOffset, templateRotation, false, templateLength, "", templateKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) templateKey[0], R.string.verify_contact_template_key), templateId);
        int suppressOffset = 125 - (ViewConfiguration.getPressedStateDuration() >> 16);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int suppressRotation = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 6;
        int suppressLength = KeyEvent.getDeadChar(0, 0) + 16;
        Object[] suppressKey = new Object[1];
        decodeString(suppressOffset, suppressRotation, false, suppressLength, "", suppressKey);
        // Stored as a boolean extra; onCreate reads it with getBooleanExtra and false as the
        // default.
        intent.putExtra(AppBootstrap.settingIfEmpty((String) suppressKey[0], R.string.verify_contact_suppress_gsm_key), suppressGSM);
        int exitStep = flowCounter + 119;
        flowCounterNext = exitStep % 128;
        int exitParity = exitStep % 2;
        return intent;
    }

    /**
     * Same as the five-argument overload but writes no suppress extra, so onCreate falls back to
     * false for suppressGSM.
     */
    public static Intent createIntent(Context context, String countryCode, String mobileNumber, String templateId) {
        int remainder = 2 % 2;
        Intent intent = new Intent(context, VerifyContactActivity.class);
        int countryOffset = View.resolveSize(0, 0) + 122;
        int countryRotation = 5 - ExpandableListView.getPackedPositionGroup(0L);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int countryLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 11;
        Object[] countryKey = new Object[1];
        decodeString(countryOffset, countryRotation, false, countryLength, "", countryKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) countryKey[0], R.string.verify_contact_country_code_key), countryCode);
        int mobileOffset = 122 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int mobileRotation = (ViewConfiguration.getTapTimeout() >> 16) + 21;
        int mobileLength = TextUtils.indexOf("", "", 0) + 22;
        Object[] mobileKey = new Object[1];
        decodeString(mobileOffset, mobileRotation, true, mobileLength, "", mobileKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) mobileKey[0], R.string.verify_contact_mobile_key), mobileNumber);
        int templateOffset = 120 - TextUtils.getOffsetAfter("", 0);
        int templateRotation = ExpandableListView.getPackedPositionGroup(0L) + 15;
        int templateLength = 28 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] templateKey = new Object[1];
        decodeString(templateOffset, templateRotation, false, templateLength, "", templateKey);
        intent.putExtra(AppBootstrap.settingIfEmpty((String) templateKey[0], R.string.verify_contact_template_key), templateId);
        int exitStep = flowCounterNext + 87;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            int trap = 32 / 0;
        }
        return intent;
    }

    // Decodes an obfuscated string into out[0], using reflectively loaded helpers.
    private static void decodeString(int offset, int rotation, boolean reverse, int length, String encoded, Object[] out) {
        // Fills out[0] with a string of exactly length characters. Each input character is shifted
        // by offset and passed with decodeKey to a reflectively found static method, and a second
        // reflective call receives the shared DecodeState. The buffer is then rotated left by
        // rotation and optionally reversed. An encoded argument equal to the empty string returns
        // at once, before any of this runs.
        try {
            int remainder = 2 % 2;
            if ("".equals(encoded)) { out[0] = ""; return; }
            char[] encodedChars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            // DecodeState carries index, current and shift between this method and the reflective
            // helpers, which receive it as both of their arguments.
            DecodeState state = new DecodeState();
            char[] decoded = new char[length];
            state.index = 0;
            Throwable failure;
            // Nothing in this loop body increments state.index. The loop ends only when the index
            // reaches length or a reflective call throws, which stores the error in failure.
            decodeLoop: while (true) {
                if (state.index < length) {
                    int step = decodeCounterNext + 23;
                    decodeCounter = step % 128;
                    int stepParity = step % 2;
                    // Reads the encoded character at the current index, so encoded must hold at
                    // least length characters.
                    state.current = encodedChars[state.index];
                    decoded[state.index] = (char) (offset + state.current);
                    int position = state.index;
                    char shifted = decoded[position];
                    int decodeKey = VerifyContactActivity.decodeKey;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = decodeKey;
                        args[0] = (int) shifted;
                        // The Method is cached in ReflectionCache under a fixed integer id. The
                        // class load and name decoding therefore happen only on the first cache
                        // miss, and later characters and calls reuse the cached Method.
                        Object method = ReflectionCache.cache.get(191352537);
                        if (method == null) {
                            int classOffset = 1855 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class target = (Class) ReflectionCache.loadClass(classOffset,
                                    (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 35,
                                    (char) (27146 - TextUtils.indexOf("", "")));
                            // The method name looked up on target is built by decodeName from
                            // these seeds. The two helpers use different seeds, parameter types
                            // and cache ids.
                            byte nameSeed = (byte) 0;
                            byte lengthSeed = (byte) nameSeed;
                            Object[] name = new Object[1];
                            decodeName(nameSeed, lengthSeed, (byte) lengthSeed, name);
                            method = target.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.cache.put(191352537, method);
                        }
                        // Invoked as a static method with the shifted character as an int and
                        // decodeKey. The boxed Character it returns replaces the shifted value at
                        // the same position.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        // Breaking out with failure set skips the rotation and reversal and goes
                        // straight to the unwrapping code after the loop.
                        break;
                    }
                    decoded[position] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.cache.get(-939326053);
                        if (method == null) {
                            // This second helper takes two Object parameters and receives state
                            // twice; its return value is ignored.
                            Class target = (Class) ReflectionCache.loadClass(1854 - TextUtils.lastIndexOf("", '0', 0),
                                    View.getDefaultSize(0, 0) + 35,
                                    (char) (27146 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
                            byte nameSeed = (byte) (nameKey & 5);
                            byte lengthSeed = (byte) (nameSeed - 1);
                            Object[] name = new Object[1];
                            decodeName(nameSeed, lengthSeed, (byte) lengthSeed, name);
                            method = target.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    int nextStep = decodeCounter + 47;
                    decodeCounterNext = nextStep % 128;
                    int nextParity = nextStep % 2;
                    continue;
                }
                // Rotates left by rotation places. With length 5, rotation 2 and buffer abcde,
                // copy[0..1] lands at decoded[3..4] and copy[2..4] at decoded[0..2], giving cdeab.
                // A rotation larger than length makes the arraycopy calls throw.
                if (rotation > 0) {
                    state.shift = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
                    System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
                }
                // Reversal writes into a fresh array, reading decoded from its end. As in the
                // first loop, the index advances only through the reflective call made with state.
                if (reverse) {
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        int step = decodeCounterNext + 89;
                        decodeCounter = step % 128;
                        int stepParity = step % 2;
                        reversed[state.index] = decoded[length - state.index - 1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.cache.get(-939326053);
                            if (method == null) {
                                int classOffset = 1855 - TextUtils.indexOf("", "");
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class target = (Class) ReflectionCache.loadClass(classOffset,
                                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 34,
                                        (char) (27147
                                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)));
                                byte nameSeed = (byte) (nameKey & 5);
                                byte lengthSeed = (byte) (nameSeed - 1);
                                Object[] name = new Object[1];
                                decodeName(nameSeed, lengthSeed, (byte) lengthSeed, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-939326053, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            // The labelled break leaves both loops so the failure reaches the
                            // unwrapping code below.
                            break decodeLoop;
                        }
                    }
                    decoded = reversed;
                }
                // Only a pass with no failed reflective call reaches here, and the result has
                // exactly length characters.
                out[0] = new String(decoded);
                return;
            }
            // Method.invoke wraps a target's exception in InvocationTargetException. The cause is
            // rethrown when present so callers see the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable error) {
            // rethrow lets any Throwable, checked ones included, leave this method without a
            // throws clause.
            throw rethrow(error);
        }
    }

    /**
     * Reads the extras written by createIntent and picks one of three paths. A non-empty email
     * shows VerifyEmailFragment; otherwise a non-empty mobile number shows VerifyMobileFragment.
     * Otherwise a Contact and a value are read, the session ticker starts, and
     * EmailVerificationFragment is shown.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        int remainder = 2 % 2;
        int entryStep = flowCounterNext + 15;
        flowCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        // EdgeToEdge.enable runs before super.onCreate and setContentView, so the window draws
        // behind the system bars and the insets listener below must supply the spacing.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        setSoftInputModeVisible();
        setContentView(R.layout.activity_general);
        // System bar insets become the left, right and bottom margins of ll_root. The top margin
        // stays 0, and the toolbar instead gets the status bar height as top padding, so it
        // extends under the status bar. Returning CONSUMED stops child views from applying the
        // same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, windowInsetsCompat) -> {
            int lambdaRemainder = 2 % 2;
            int lambdaStep = flowCounterNext + 41;
            flowCounter = lambdaStep % 128;
            int lambdaParity = lambdaStep % 2;
            Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = insets.left;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = insets.right;
            layoutParams.bottomMargin = insets.bottom;
            view.setLayoutParams(layoutParams);
            ((Toolbar) VerifyContactActivity.this.findViewById(R.id.toolbar)).setPadding(0, windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0);
            int lambdaExitStep = flowCounter + 9;
            flowCounterNext = lambdaExitStep % 128;
            int lambdaExitParity = lambdaExitStep % 2;
            return WindowInsetsCompat.CONSUMED;
        });
        this.strMupTitleVerifyEmail = getString(R.string.mup_title_verify_email);
        this.strMupMsgVerificationEmailSent = getString(R.string.mup_msg_verification_email_sent);
        this.strMupTitleVerifyMobile = getString(R.string.mup_title_verify_mobile);
        this.strMupMsgVerificationMsgSent = getString(R.string.mup_msg_verification_msg_sent);
        this.strVerifyContactTitle = getString(R.string.verify_contact_title);
        this.strMupMsgEmailVerified = getString(R.string.mup_msg_email_verified);
        this.strMupCodeVerified = getString(R.string.mup_code_verified);
        this.strMupMsgPhoneVerified = getString(R.string.mup_msg_phone_verified);
        // Without an intent, no fragment is loaded and only the bare layout remains.
        if (getIntent() != null) {
            Intent intent = getIntent();
            int emailOffset = 120 - (android.os.Process.myTid() >> 22);
            int emailRotation = 22 - Drawable.resolveOpacity(0, 0);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int emailLength = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 22;
            Object[] emailKey = new Object[1];
            decodeString(emailOffset, emailRotation, false, emailLength, "", emailKey);
            String email = intent.getStringExtra(AppBootstrap.settingIfEmpty((String) emailKey[0], R.string.verify_contact_email_key));
            Intent mobileIntent = getIntent();
            int mobileOffset = 122 - (ViewConfiguration.getLongPressTimeout() >> 16);
            int mobileRotation = Color.red(0) + 21;
            int mobileLength = -16777194 - Color.rgb(0, 0, 0);
            Object[] mobileKey = new Object[1];
            decodeString(mobileOffset, mobileRotation, true, mobileLength, "", mobileKey);
            String mobileNumber = mobileIntent.getStringExtra(AppBootstrap.settingIfEmpty((String) mobileKey[0], R.string.verify_contact_mobile_key));
            Intent templateIntent = getIntent();
            int templateOffset = 120 - ExpandableListView.getPackedPositionType(0L);
            int templateRotation = ExpandableListView.getPackedPositionChild(0L) + 16;
            int templateLength = View.combineMeasuredStates(0, 0) + 28;
            Object[] templateKey = new Object[1];
            decodeString(templateOffset, templateRotation, false, templateLength, "", templateKey);
            String templateId = templateIntent.getStringExtra(AppBootstrap.settingIfEmpty((String) templateKey[0], R.string.verify_contact_template_key));
            Intent countryIntent = getIntent();
            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int countryOffset = 122 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int countryRotation = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 4;
            int countryLength = 12 - (ViewConfiguration.getPressedStateDuration() >> 16);
            Object[] countryKey = new Object[1];
            decodeString(countryOffset, countryRotation, false, countryLength, "", countryKey);
            String countryCode = countryIntent.getStringExtra(AppBootstrap.settingIfEmpty((String) countryKey[0], R.string.verify_contact_country_code_key));
            Intent suppressIntent = getIntent();
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            int suppressOffset = 125 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
            int suppressRotation = (ViewConfiguration.getTapTimeout() >> 16) + 7;
            int suppressLength = TextUtils.getOffsetBefore("", 0) + 16;
            Object[] suppressKey = new Object[1];
            decodeString(suppressOffset, suppressRotation, false, suppressLength, "", suppressKey);
            // A missing extra yields false, which the four-argument mobile createIntent relies on.
            this.suppressGSM = suppressIntent.getBooleanExtra(AppBootstrap.settingIfEmpty((String) suppressKey[0], R.string.verify_contact_suppress_gsm_key), false);
            // Email is checked first, so it wins when both email and mobile are present.
            // TextUtils.isEmpty treats both null and an empty string as absent.
            if (!TextUtils.isEmpty(email)) {
                configureToolbarWithBackButton(this.strMupTitleVerifyEmail);
                loadFragment(VerifyEmailFragment.newInstance(email, templateId), true, R.id.fragment_container);
                AlertUtils.showAlert(this, this.strMupMsgVerificationEmailSent, AlertUtils.MessageType.SUCCESS, false);
                return;
            }
            // Both branches below set isMobile and load the same VerifyMobileFragment with
            // suppressGSM passed through; they differ only in the second loadFragment argument.
            if (!TextUtils.isEmpty(mobileNumber)) {
                int mobileStep = flowCounterNext + 3;
                flowCounter = mobileStep % 128;
                if (mobileStep % 2 != 0) {
                    this.isMobile = true;
                    configureToolbarWithBackButton(this.strMupTitleVerifyMobile);
                    loadFragment(VerifyMobileFragment.newInstance(mobileNumber, templateId, countryCode, this.suppressGSM), false, R.id.fragment_container);
                } else {
                    this.isMobile = true;
                    configureToolbarWithBackButton(this.strMupTitleVerifyMobile);
                    loadFragment(VerifyMobileFragment.newInstance(mobileNumber, templateId, countryCode, this.suppressGSM), true, R.id.fragment_container);
                }
                // Shown after either mobile branch, using the message-sent text loaded earlier in
                // this method.
                AlertUtils.showAlert(this, this.strMupMsgVerificationMsgSent, AlertUtils.MessageType.SUCCESS, false);
                return;
            }
            // Only this fallback path sets dialogUsecase within this class. That makes
            // onBackPressed show the confirmation prompt instead of closing the screen.
            this.dialogUsecase = DialogType.VERIFY_ACTIVITY_BACK_PRESS_DIALOG;
            configureToolbarWithBackButton(this.strVerifyContactTitle);
            Intent contactIntent = getIntent();
            int contactOffset = 121 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            float complexToFloat = TypedValue.complexToFloat(0);
            int contactRotation = 3 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            int contactLength = 11 - (ViewConfiguration.getEdgeSlop() >> 16);
            Object[] contactKey = new Object[1];
            decodeString(contactOffset, contactRotation, false, contactLength, "", contactKey);
            // The Contact is read as a Serializable extra under a decoded key that, unlike the
            // keys written by createIntent, does not pass through settingIfEmpty.
            Contact contact = (Contact) contactIntent.getSerializableExtra(((String) contactKey[0]).intern());
            Intent contactValueIntent = getIntent();
            int contactValueOffset = 147 - TextUtils.indexOf("", '0', 0);
            int contactValueRotation = KeyEvent.normalizeMetaState(0) + 12;
            int contactValueLength = 17 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            Object[] contactValueKey = new Object[1];
            decodeString(contactValueOffset, contactValueRotation, true, contactValueLength, "", contactValueKey);
            String contactValue = contactValueIntent.getStringExtra(((String) contactValueKey[0]).intern());
            // The ticker started here is stopped in verificationSuccess, the only stopTicker call
            // in this class.
            SessionTimer.getInstance().startTicker(this);
            loadFragment(EmailVerificationFragment.newInstance(contact, contactValue), true, R.id.fragment_container);
        }
        int exitStep = flowCounter + 89;
        flowCounterNext = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 1 / 0;
        }
    }

    /**
     * Opens ChangeContactActivity with the contact's identifier under a decoded key. This activity
     * is not finished, so returning from the change screen lands back here.
     */
    @Override
    public void changeEmailClicked(Contact email) {
        int remainder = 2 % 2;
        Intent intent = new Intent(this.mContext, ChangeContactActivity.class);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int contactOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 144;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int contactRotation = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 3;
        int contactLength = 9 - (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] contactKey = new Object[1];
        decodeString(contactOffset, contactRotation, false, contactLength, "", contactKey);
        intent.putExtra(((String) contactKey[0]).intern(), email.getIdentifier());
        startActivity(intent);
        int exitStep = flowCounter + 33;
        flowCounterNext = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * The email fragment's continue action. proceedToNext reports success with the email-verified
     * message and closes this screen.
     */
    @Override
    public void continueClickedFromVerifyEmailFragment() {
        int remainder = 2 % 2;
        int entryStep = flowCounterNext + 1;
        flowCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        proceedToNext(this.strMupMsgEmailVerified);
        int exitStep = flowCounter + 23;
        flowCounterNext = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * Only stops the session ticker started on the contact path of onCreate. The AuthResponse is
     * not read, and the screen stays open.
     */
    @Override
    public void verificationSuccess(AuthResponse authResponse) {
        int remainder = 2 % 2;
        int entryStep = flowCounterNext + 37;
        flowCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        SessionTimer.getInstance().stopTicker();
        int exitStep = flowCounterNext + 87;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * Mobile counterpart of continueClickedFromVerifyEmailFragment, using the phone-verified
     * message.
     */
    @Override
    public void continueClickedFromVerifyMobileScreen() {
        int remainder = 2 % 2;
        int entryStep = flowCounter + 73;
        flowCounterNext = entryStep % 128;
        int entryParity = entryStep % 2;
        proceedToNext(this.strMupMsgPhoneVerified);
        int exitStep = flowCounter + 103;
        flowCounterNext = exitStep % 128;
        if (exitStep % 2 == 0) {
            throw null;
        }
    }

    /**
     * Ends the flow. Unless suppressGSM is set, it posts a success alert through
     * AlertUtils.postAlert. setResult(-1) is Activity.RESULT_OK, so the caller sees success, and
     * finish closes the screen.
     */
    private void proceedToNext(String message) {
        int remainder = 2 % 2;
        int entryStep = flowCounterNext + 25;
        flowCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        if (!this.suppressGSM) {
            AlertUtils.postAlert(new AlertUtils.AlertMessage(message, AlertUtils.MessageType.SUCCESS, false));
        }
        setResult(-1);
        finish();
        int exitStep = flowCounter + 73;
        flowCounterNext = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 40 / 0;
        }
    }

    /**
     * Reports the enrollment flow, which every analytics event built in this class uses.
     */
    @Override
    public FlowName getFlowName() {
        int remainder = 2 % 2;
        int entryStep = flowCounterNext + 121;
        flowCounter = entryStep % 128;
        if (entryStep % 2 != 0) {
            FlowName flowName = FlowName.ENROLLMENT;
            throw null;
        }
        FlowName flowName = FlowName.ENROLLMENT;
        int exitStep = flowCounter + 61;
        flowCounterNext = exitStep % 128;
        int exitParity = exitStep % 2;
        return flowName;
    }

    /**
     * Returns the mobile screen name when onCreate took the mobile path, and the email screen name
     * otherwise, including on the contact fallback path.
     */
    @Override
    public ScreenName getScreenName() {
        int remainder = 2 % 2;
        if (this.isMobile) {
            int entryStep = flowCounter + 79;
            flowCounterNext = entryStep % 128;
            if (entryStep % 2 == 0) {
                ScreenName screenName = ScreenName.VERIFY_MOBILE_NUMBER;
                ((Object) null).hashCode();
                throw null;
            }
            ScreenName screenName = ScreenName.VERIFY_MOBILE_NUMBER;
            int exitStep = flowCounter + 35;
            flowCounterNext = exitStep % 128;
            if (exitStep % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return screenName;
        }
        return ScreenName.VERIFY_EMAIL_ADDRESS;
    }

    /**
     * When dialogUsecase is set, a back tap is logged and the prompt is shown instead of the
     * default back handling. Otherwise the inherited behaviour runs and the screen closes.
     */
    @Override
    public void onBackPressed() {
        int remainder = 2 % 2;
        int entryStep = flowCounter + 103;
        flowCounterNext = entryStep % 128;
        if (entryStep % 2 == 0) {
            DialogType currentUsecase = this.dialogUsecase;
            ((Object) null).hashCode();
            throw null;
        }
        if (this.dialogUsecase != null) {
            SessionHolder.register(new ButtonTapEvent(new AnalyticsEvent2.Builder().setButtonLabel(ActionType.BACK).setScreenName(getScreenName()).setFlowName(getFlowName()).build()));
            showPrompt();
            return;
        }
        super.onBackPressed();
        int exitStep = flowCounter + 17;
        flowCounterNext = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * Builds the dialog for dialogUsecase and attaches button handlers inside onShow. An
     * AlertDialog creates its buttons when shown, so getButton returns null before then. The null
     * checks also cover dialogs built without one of the buttons.
     */
    private void showPrompt() {
        int remainder = 2 % 2;
        final AlertDialog dialog = DialogFactory.createDialog(this.dialogUsecase, this.mContext);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The modal-load event is labelled with the dialog's message text, resolved from
                // the resource id that dialogUsecase supplies.
                SessionHolder.register(new ModalLoadEvent(new AnalyticsEvent3.Builder().setScreenName(getScreenName()).setFlowName(getFlowName()).setStringLabel(resourceProvider.getString(dialogUsecase.getMessageTxt().intValue())).build()));
                // -1 is DialogInterface.BUTTON_POSITIVE. It logs a confirm tap, abandons the flow
                // through launchSignIn and dismisses the dialog.
                Button button = dialog.getButton(-1);
                if (button != null) {
                    button.setOnClickListener(view -> {
                        SessionHolder.register(new LinkTapEvent(new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.CONFIRM).setScreen(getScreenName()).setFlow(getFlowName()).setSubScreen(EventLabel.BACK_BUTTON).build()));
                        launchSignIn();
                        dialog.dismiss();
                    });
                }
                // -2 is DialogInterface.BUTTON_NEGATIVE. It logs a cancel tap and only dismisses,
                // leaving the user on this screen.
                Button button2 = dialog.getButton(-2);
                if (button2 != null) {
                    button2.setOnClickListener(view -> {
                        SessionHolder.register(new LinkTapEvent(new ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.CANCEL).setScreen(getScreenName()).setFlow(getFlowName()).setSubScreen(EventLabel.BACK_BUTTON).build()));
                        dialog.dismiss();
                    });
                }
            }
        });
        dialog.show();
        int exitStep = flowCounter + 85;
        flowCounterNext = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * Logs an abandonment event for the current screen and flow, then opens the login screen with
     * a null second argument. Finishing this activity keeps back navigation from returning here.
     */
    void launchSignIn() {
        int remainder = 2 % 2;
        SessionHolder.register(new AbandonmentEvent(new DeviceSecurityInfo(getScreenName(), getFlowName())));
        startActivity(NewLoginActivity.createIntent(this.mContext, null));
        finish();
        int exitStep = flowCounter + 111;
        flowCounterNext = exitStep % 128;
        if (exitStep % 2 == 0) {
            throw null;
        }
    }

    static {
        // initNameData overwrites the nameKey assigned just before it, so the value after this
        // block comes from initNameData. The counter pairs start at 0 and 1.
        nameKey = 0;
        initNameData();
        decodeCounter = 0;
        decodeCounterNext = 1;
        flowCounter = 0;
        flowCounterNext = 1;
        decodeKey = -109630755;
    }

    /**
     * Sets the byte table and key read by decodeName and decodeString; it runs from the static
     * initialiser before any decoding.
     */
    static void initNameData() {
        nameData = new byte[]{};
        nameKey = 203;
    }

    // Builds a reflective method name from nameData into out[0].
    private static void decodeName(byte seed, byte lengthSeed, int indexSeed, Object[] out) {
        // Produces 1 - 2*lengthSeed bytes. The first is seed*2 + 104, and each later byte
        // subtracts data[index] from the previous one. index starts at 4 - 2*indexSeed and moves
        // forward one step per byte.
        int length = 1 - lengthSeed * 2;
        int value = seed * 2 + 104;
        int index = 4 - indexSeed * 2;
        byte[] data = nameData;
        byte[] result = new byte[length];
        decode: {
            int delta;
            int position;
            if (data == null) {
                delta = length;
                position = 0;
            } else {
                int start = 0;
                position = start + 1;
                result[start] = (byte) value;
                // When length is 1, it stops after the first byte and never reads the table.
                if (position == length) {
                    break decode;
                }
                delta = data[index];
            }
            while (true) {
                value += -delta;
                index++;
                int current = position;
                position = current + 1;
                result[current] = (byte) value;
                if (position == length) {
                    break;
                }
                delta = data[index];
            }
        }
        // String(byte[], int hibyte) maps each byte b to the char (hibyte << 8) | (b & 0xff). With
        // hibyte 0, every byte becomes a char in the range 0 to 255.
        out[0] = new String(result, 0);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), but the method itself
        // never returns.
        throw (T) thrown;
    }

}
