/*
 * Runs a splash screen that first checks whether a remote service is up and then hands the user
 * on. onCreate reads a PAN GUID extra, tags the session for remote deposit capture, shows a
 * waiting dialog and starts IngoSdkManager's status check with a callback. performNext takes the
 * yes/no answer and either loads a SplashFragment or closes the screen. As the fragment's
 * listener, the activity then begins an SDK session, opens a terms screen, or shows an outage
 * alert and finishes. A flag set when the session begins lets onResume close the activity later,
 * and static counters advanced in most methods pick a few branches by their parity.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.ingomoney.ingosdk.android.IngoSdkManager;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.request.SessionInfo;
import com.pelvinex.android.vdca.app.request.TermsConditionsInfo;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.locator.SplashFragment;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.List;

public class IngoSplashActivity extends BaseActivity implements SplashFragment.SplashListener {

    /**
     * Byte table read by decodeMethodName; static initialization sets it to an empty array, so it
     * is not null after class load.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    /**
     * The four char keys are set by initKeys; decode mixes the two MixKey values into each round's
     * sum term and passes the two RoundKey values to the reflected round routine.
     */
    private static char secondMixKey;
    private static char firstMixKey;
    private static char secondRoundKey;
    private static char firstRoundKey;
    /**
     * decodeSeed and decodeState are counters that decode advances modulo 128, with the parity of
     * each step able to pick a branch.
     */
    private static int decodeSeed;
    private static int decodeState;
    /**
     * branchSeed and branchState play the same role for the lifecycle and listener methods: a
     * method adds a fixed step to one, stores the result modulo 128 in the other, and sometimes
     * branches on its parity.
     */
    private static int branchSeed;
    private static int branchState;

    /**
     * Log tag for every ConsoleLogger call here; it is set to an empty string at class load.
     */
    private static final String TAG;
    /**
     * Read from the launching intent in onCreate and passed on to SplashFragment and to the terms
     * screen; it stays null if the intent lacks the extra.
     */
    private String mPanGuid;

    /**
     * Waiting dialog shown in onCreate and dismissed in performNext only while the activity is
     * still active.
     */
    private AlertDialog alertDialog;
    /**
     * Outage text loaded in onCreate; onRdcError relies on onCreate having run first.
     */
    String strIngoIsDownMessage;

    /**
     * Kept in a field so the activity holds a reference to the status-check callback for as long
     * as it lives.
     */
    private IngoIsSystemAvailableCallback callback;
    /**
     * When true, onResume finishes the activity; onInitRdcSession sets it according to counter
     * parity.
     */
    private boolean isComingBackFromIngo = false;

    static {
        // The name table and counters are set before initKeys and before the parity check below
        // reads branchSeed.
        initNameBytes();
        decodeSeed = 0;
        decodeState = 1;
        branchSeed = 0;
        branchState = 1;
        initKeys();
        TAG = "";
        // With branchSeed just reset to 0 the step is 27, which is odd, so class loading completes
        // with branchState at 27.
        int step = branchSeed + 27;
        branchState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        // Loaded here for onRdcError, which shows it later.
        strIngoIsDownMessage = getString(R.string.ingo_is_down_message);
        if (getIntent() != null) {
            int step = branchSeed + 51;
            branchState = step % 128;
            int parity = step % 2;
            Intent intent = getIntent();
            // TextUtils.indexOf finds no '0' in an empty string and returns -1, so the length is
            // 12; decode ignores it for empty input and yields an empty string.
            int keyLength = TextUtils.indexOf("", '0', 0) + 13;
            Object[] extraKey = new Object[1];
            decode("", keyLength, extraKey);
            // The extra's key comes from AppBootstrap.settingIfEmpty, given the decoded string and
            // a string resource id; a missing extra leaves mPanGuid null.
            mPanGuid = intent.getStringExtra(AppBootstrap.settingIfEmpty((String) extraKey[0], R.string.ingo_pan_guid_key));
        }
        // Tags the inherited session data with the remote deposit capture flow before any SDK work
        // starts.
        mUserSessionData.setAccountType(FlowName.REMOTE_DEPOSIT_CAPTURE);

        // The dialog stays up until performNext dismisses it.
        alertDialog = DialogFactory.create(DialogFactory.DialogType.CHECKING_INGO_AVAILABILITY, mContext);
        alertDialog.show();

        callback = new IngoIsSystemAvailableCallback(savedInstanceState, this);

        // Starts the availability check with the callback built above, which was given
        // savedInstanceState and this activity.
        IngoSdkManager.checkIngoSystemStatus(callback);
        int step = branchSeed + 111;
        branchState = step % 128;
        int parity = step % 2;
    }

    /**
     * Handles the availability answer; once the activity is no longer active only the counter step
     * runs and the dialog is left as it is.
     */
    public void performNext(boolean isSystemAvailable) {
        int zero = 2 % 2;
        if (isActivityActive(this)) {
            alertDialog.dismiss();
            int messageLength = Color.argb(0, 0, 0, 0) + 46;
            Object[] message = new Object[1];
            decode("", messageLength, message);
            // decode returns an empty string for empty input, so the logged text is just the
            // flag's value.
            ConsoleLogger.logLong(TAG, ((String) message[0]).intern() + isSystemAvailable);
            if (isSystemAvailable) {
                // The parity of the counter step only changes the boolean passed to loadFragment;
                // both branches load the same SplashFragment built from mPanGuid into
                // fragment_container.
                int step = branchState + 55;
                branchSeed = step % 128;
                if (step % 2 != 0) {
                    loadFragment(SplashFragment.newInstance(mPanGuid), false, R.id.fragment_container);
                    return;
                }
                loadFragment(SplashFragment.newInstance(mPanGuid), true, R.id.fragment_container);
                return;
            }
            // Service unavailable: the activity closes without showing any message.
            finish();
        }
        int step = branchState + 39;
        branchSeed = step % 128;
        if (step % 2 != 0) {
            int failure = 42 / 0;
        }
    }

    @Override
    public void onResume() {
        int zero = 2 % 2;
        super.onResume();
        // getMirror leaves '0' unchanged because it has no mirror form, so the length is 72 minus
        // 48, which is 24; it only matters for non-empty input.
        int messageLength = 72 - AndroidCharacter.getMirror('0');
        Object[] message = new Object[1];
        decode("", messageLength, message);
        ConsoleLogger.logLong(TAG, ((String) message[0]).intern() + isComingBackFromIngo);
        // Once the SDK session has begun and the user comes back, the splash screen closes itself.
        if (isComingBackFromIngo) {
            finish();
            int step = branchState + 81;
            branchSeed = step % 128;
            int parity = step % 2;
        }
        int step = branchSeed + 25;
        branchState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Begins the SDK session with the customer id and SSO token from sessionInfo, but only while
     * the activity is active.
     */
    @Override
    public void onInitRdcSession(SessionInfo sessionInfo) {
        int zero = 2 % 2;
        int step = branchState + 7;
        branchSeed = step % 128;
        int parity = step % 2;
        if (isActivityActive(this)) {
            int beginStep = branchState + 9;
            branchSeed = beginStep % 128;
            // Both branches make the same begin call; the parity only decides whether
            // isComingBackFromIngo becomes false (odd step) or true (even step), and with it
            // whether onResume will finish the activity.
            if (beginStep % 2 != 0) {
                IngoSdkManager.getInstance().begin(this, sessionInfo.getCustomerId(), sessionInfo.getSsoToken());
                isComingBackFromIngo = false;
            } else {
                IngoSdkManager.getInstance().begin(this, sessionInfo.getCustomerId(), sessionInfo.getSsoToken());
                isComingBackFromIngo = true;
            }
        }
    }

    /**
     * Decodes an encoded string two characters at a time; the per-round cipher
     * routine and the advance routine are looked up by reflection and cached.
     */
    private static void decode(String encoded, int length, Object[] result) {
        // Every call in this class passes an empty string, so each returns an empty string here
        // without touching the counters or the length.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            int step = decodeSeed + 19;
            decodeState = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            // The input must have an even length, since each pass of the loop below reads two
            // characters.
            char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            // Position2 carries the read index so that the reflected advance routine can update
            // it.
            Position2 position = new Position2();
            char[] output = new char[input.length];
            position.index = 0;
            char[] pair = new char[2];
            while (position.index < input.length) {
                pair[0] = input[position.index];
                pair[1] = input[position.index + 1];
                int pairStep = decodeState + 59;
                decodeSeed = pairStep % 128;
                int pairParity = pairStep % 2;
                // Each pair goes through 16 rounds; sum starts at 58224 and drops by 40503 per
                // round in plain int arithmetic, giving 17721 in the second round and a negative
                // value from the third on.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    failed: {
                        if (round < 16) {
                            char second = pair[1];
                            char first = pair[0];
                            // Because + binds tighter than ^, this is (first + sum) XOR ((first <<
                            // 4) + key), where the key is firstMixKey XORed with a fixed long and
                            // cut back to a char.
                            int mixed = first + sum ^ (first << 4) + (char) (int) (firstMixKey ^ 0xd8f775ed9f111d2L);
                            int shifted = first >>> 5;
                            char roundKey = firstRoundKey;
                            char firstResult;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) roundKey;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) second;
                                // The round routine is looked up once by reflection and cached
                                // under a fixed key, so later rounds and pairs reuse the same
                                // Method.
                                Object method = ReflectionCache.cache.get(-1116243548);
                                if (method == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    float minVolume = AudioTrack.getMinVolume();
                                    // The class arguments offset fixed numbers by the sign (-1, 0
                                    // or 1) of runtime values.
                                    method = ((Class) ReflectionCache.resolveClass(104
                                            - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                            35 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            (char) TextUtils.getOffsetAfter("", 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.cache.put(-1116243548, method);
                                }
                                // The static routine receives the second char, the mixed sum term,
                                // the first char shifted right by five and the round key, and
                                // returns the new second char.
                                firstResult = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // Any failure in lookup or invocation jumps past the labeled block
                                // to the unwrapping code at the end of the loop.
                                failure = thrown;
                                break failed;
                            }
                            // The new second char is used at once to mix the first char, so the
                            // two halves of a round must run in this order.
                            pair[1] = firstResult;
                            char current = pair[0];
                            int secondMixed = firstResult + sum ^ (firstResult << 4) + (char) (int) (secondMixKey ^ 0xd8f775ed9f111d2L);
                            int secondShifted = firstResult >>> 5;
                            char secondKey = IngoSplashActivity.secondRoundKey;
                            char secondResult;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = secondShifted;
                                args[1] = secondMixed;
                                args[0] = (int) current;
                                // Same cache key as above, so this normally finds the Method
                                // stored by the first half; the lookup below runs only when the
                                // cache holds no entry for that key.
                                Object method = ReflectionCache.cache.get(-1116243548);
                                if (method == null) {
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    float minVolume = AudioTrack.getMinVolume();
                                    method = ((Class) ReflectionCache.resolveClass(103 - (convertQuartSecToDecDegrees
                                            > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                            (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                            (char) (ViewConfiguration.getPressedStateDuration() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.cache.put(-1116243548, method);
                                }
                                secondResult = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            pair[0] = secondResult;
                            // The sum changes only after both halves, so both see the same value
                            // within a round.
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the pair is written back at the same index it was read
                        // from.
                        output[position.index] = pair[0];
                        output[position.index + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            // Position is passed as both arguments; the outer loop relies on this
                            // call to move position.index forward, or it would process the same
                            // pair again.
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.cache.get(-937935772);
                            if (method == null) {
                                float length0 = PointF.length(0.0F, 0.0F);
                                Class advanceClass = (Class) ReflectionCache.resolveClass(1143
                                        - (length0 > 0.0F ? 1 : length0 == 0.0F ? 0 : -1), Color.alpha(0) + 35,
                                        (char) (ExpandableListView.getPackedPositionType(0L) + 24942));
                                byte offset = (byte) 0;
                                byte base = (byte) offset;
                                Object[] methodName = new Object[1];
                                // With all three arguments zero, decodeMethodName builds a
                                // one-byte name without reading the byte table.
                                decodeMethodName(offset, base, (byte) base, methodName);
                                method = advanceClass.getMethod((String) methodName[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Leaves the round loop after the advance call so the outer loop can
                            // take the next pair.
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Reflection wraps errors thrown by the invoked routine, so the cause is
                    // rethrown when present; otherwise the throwable itself is.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Keeps only the first length chars of the output; a length larger than the input
            // makes the String constructor throw.
            result[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Opens the terms screen and closes this one; the list must hold at least one entry, because
     * the first entry's GUID is read and an empty list throws before the new activity starts.
     */
    @Override
    public void onUpdateTermsConditions(List<TermsConditionsInfo> termsAndConditions) {
        int zero = 2 % 2;
        Intent termsActivityIntent = new Intent(this, IngoTermsActivity.class);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int featureKeyLength = 10 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] featureKey = new Object[1];
        decode("", featureKeyLength, featureKey);
        // Each extra's key goes through AppBootstrap.settingIfEmpty with an empty decoded string
        // and a string resource id, as in onCreate.
        termsActivityIntent.putExtra(AppBootstrap.settingIfEmpty((String) featureKey[0], R.string.ingo_feature_key), getString(R.string.rdc_feature));
        int guidKeyLength = 10 - TextUtils.indexOf("", "");
        Object[] guidKey = new Object[1];
        decode("", guidKeyLength, guidKey);
        termsActivityIntent.putExtra(AppBootstrap.settingIfEmpty((String) guidKey[0], R.string.ingo_terms_guid_key), termsAndConditions.get(0).getGuid());
        int panKeyLength = 12 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] panKey = new Object[1];
        decode("", panKeyLength, panKey);
        // Passes on the PAN GUID from the launching intent, which may be null.
        termsActivityIntent.putExtra(AppBootstrap.settingIfEmpty((String) panKey[0], R.string.ingo_pan_guid_key), mPanGuid);
        startActivity(termsActivityIntent);
        // Finishing removes the splash screen from the back stack, so back navigation from the
        // terms screen does not return here.
        finish();
        int step = branchSeed + 117;
        branchState = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Shows the outage message loaded in onCreate as a critical alert, then closes the screen.
     */
    @Override
    public void onRdcError() {
        int zero = 2 % 2;
        AlertUtils.showAlert(new AlertUtils.AlertMessage(strIngoIsDownMessage, AlertUtils.MessageType.CRITICAL, true));
        finish();
        int step = branchState + 121;
        branchSeed = step % 128;
        int parity = step % 2;
    }

    /**
     * Only logs the returned result; nothing here acts on the codes or the data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int zero = 2 % 2;
        int step = branchState + 17;
        branchSeed = step % 128;
        int parity = step % 2;
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // getAbsoluteGravity(0, 0) returns 0, so this length is 47; all these labels come back
            // empty because the input is empty.
            int requestLabelLength = 47 - Gravity.getAbsoluteGravity(0, 0);
            Object[] requestLabel = new Object[1];
            decode("", requestLabelLength, requestLabel);
            String requestText = ((String) requestLabel[0]).intern();
            int resultLabelLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 17;
            Object[] resultLabel = new Object[1];
            decode("", resultLabelLength, resultLabel);
            String resultText = ((String) resultLabel[0]).intern();
            int dataLabelLength = (byte) KeyEvent.getModifierMetaStateMask() + 12;
            Object[] dataLabel = new Object[1];
            decode("", dataLabelLength, dataLabel);
            String dataText = ((String) dataLabel[0]).intern();
            // getDataString may return null, in which case string concatenation logs the word
            // null.
            String dataString = data.getDataString();
            int suffixLength = 1 - (ViewConfiguration.getLongPressTimeout() >> 16);
            Object[] suffix = new Object[1];
            decode("", suffixLength, suffix);
            ConsoleLogger.logLong(TAG, requestText +
                    requestCode +
                    resultText +
                    resultCode +
                    dataText +
                    dataString +
                    ((String) suffix[0]).intern());
        } else {
            // Without an Intent only the two codes are logged.
            int requestLabelLength = 47 - ExpandableListView.getPackedPositionType(0L);
            Object[] requestLabel = new Object[1];
            decode("", requestLabelLength, requestLabel);
            String requestText = ((String) requestLabel[0]).intern();
            int resultLabelLength = 17 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            Object[] resultLabel = new Object[1];
            decode("", resultLabelLength, resultLabel);
            String resultText = ((String) resultLabel[0]).intern();
            int suffixLength = 1 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            Object[] suffix = new Object[1];
            decode("", suffixLength, suffix);
            ConsoleLogger.logLong(TAG, requestText +
                    requestCode +
                    resultText +
                    resultCode +
                    ((String) suffix[0]).intern());
            int endStep = branchSeed + 121;
            branchState = endStep % 128;
            int endParity = endStep % 2;
        }
    }


    /**
     * Reports this screen as ScreenName.LOAD_CHECKS.
     */
    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int step = branchSeed + 119;
        branchState = step % 128;
        int parity = step % 2;
        ScreenName screenName = ScreenName.LOAD_CHECKS;
        int endStep = branchState + 25;
        branchSeed = endStep % 128;
        if (endStep % 2 != 0) {
            int failure = 72 / 0;
        }
        return screenName;
    }

    /**
     * Sets the four char keys used by decode; the static block calls it after the counters are
     * reset and before TAG is set.
     */
    static void initKeys() {
        secondMixKey = '\u6351';
        secondRoundKey = '\u349e';
        firstMixKey = '\ud8fd';
        firstRoundKey = '\u83f8';
    }

    /**
     * Sets the byte table that decodeMethodName reads, along with a seed value.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 210;
    }

    // Builds a reflected method name from the byte table.
    private static void decodeMethodName(short offset, short base, int size, Object[] result) {
        // The output holds 1 - 4 * size bytes, so size must be zero or negative; index and value
        // start from offset and base.
        int index = offset * 3 + 4;
        int value = base * 4 + 114;
        byte[] source = nameBytes;
        int scaledSize = size * 4;
        byte[] bytes = new byte[1 - scaledSize];
        // position counts up from 0 until it reaches last, and each later byte adds the next table
        // byte to the running value, so each output byte is a running sum.
        int last = 0 - scaledSize;
        int position;
        // A null table adds the start index into the first value and skips one table slot.
        if (source == null) {
            int previous = index;
            position = 0;
            index++;
            value += previous;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                // The two-argument String constructor builds each char from one byte with a zero
                // high byte.
                result[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte next = source[index];
            index++;
            value += next;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable passes through unchanged, checked
        // or not; the return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
