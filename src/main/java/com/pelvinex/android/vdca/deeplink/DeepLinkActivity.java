/*
 * Routes the intent that opened the app to a screen. onCreate first asks
 * VMCPApplication.isEnabled(); if it is, runtime caches are cleared, the root detector dialog is
 * shown and nothing else runs. Otherwise handle3ds looks for a matching value in the extras and,
 * on a match, stores the pending id and forwards the extras to the main menu or splash screen. If
 * there is no match, dispatchIntent reads the data URI, checks the action, opens the feature
 * through MenuRouter and calls launchActivity(String), which picks add-card, main menu or splash
 * and posts an analytics event. Literal text comes from decodeString, which reads static key
 * fields that the static initializer must set before any instance method runs.
 */
package com.pelvinex.android.vdca.deeplink;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.mep.card.AddCardLauncher;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.analytics2.DeepLinkRequest;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.deeplink.MenuRouter;
import com.pelvinex.android.vdca.app.event.DeeplinkSuccessEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.AddActivateCardActivity;
import com.pelvinex.android.vdca.splash.SplashActivity;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;

import java.lang.reflect.Method;

/**
 * Handles the intent the application was opened with, either as a 3ds callback
 * or by calling {@link #dispatchIntent()}.
 */
public class DeepLinkActivity extends BaseActivity {

    /**
     * Byte table read by decodeBytes when it builds the reflective method names; assigned in
     * initStringKeys.
     */
    private static byte[] stringKeys = null;
    /**
     * Base value that decodeString turns into the three byte arguments it passes to decodeBytes;
     * initStringKeys sets it to 1.
     */
    private static int stringIndex;
    /**
     * Key constants assigned in initKeys3 and masked into every output character that decodeString
     * produces.
     */
    private static long longKey;
    private static char charKey;
    private static int intKey;
    // Counters stepped on every call; their parity selects the branches taken.
    private static int decodeCounter;
    /**
     * Starting value that decodeString adds to when it steps decodeCounter; it is never changed
     * after the initializer.
     */
    private static int decodeSeed;
    /**
     * flowCounter and flowState are written alternately by the instance methods, each store being
     * (the other one + a constant) % 128, so both stay in 0..127.
     */
    private static int flowCounter;
    private static int flowState;

    /**
     * Canonical class name, used as the log tag when dispatchIntent fails.
     */
    public static final String TAG;

    static {
        stringIndex = 0;
        // Must run before any decodeBytes call, because decodeBytes reads stringKeys and the
        // method-name arguments depend on stringIndex.
        initStringKeys();
        decodeCounter = 0;
        decodeSeed = 1;
        flowCounter = 0;
        flowState = 1;
        // Must run before TAG and before any instance method, since every decodeString call reads
        // longKey, intKey and charKey.
        initKeys3();
        TAG = DeepLinkActivity.class.getCanonicalName();
        int step = flowCounter + 49;
        flowState = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int unused = 2 % 2;
        int step = flowState + 105;
        flowCounter = step % 128;
        int parity = step % 2;
        // The superclass setup runs before the layout is set, as Activity.onCreate requires.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deep_link);

        // This branch returns without calling finish, so the activity is left running while the
        // dialog is shown and no intent handling takes place.
        if (VMCPApplication.isEnabled()) {

            AppUtils.clearRuntimeCaches();

            showRootDetectorDialog();

            return;//bounce out of the onCreate
        }

        // 3ds handling takes priority; dispatchIntent is only tried when handle3ds reports that it
        // did not handle the intent.
        if (!handle3ds()) {
            try {
                dispatchIntent();
            } catch (IllegalArgumentException e) {
                long uptimeMillis = SystemClock.uptimeMillis();
                // The sign comparison adds one unit: a positive uptime gives -116298761 - 1 =
                // -116298762.
                int offset = -116298761 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                char keyDelta = (char) (android.os.Process.myTid() >> 22);
                Object[] decoded = new Object[1];
                decodeString("", offset, "\0\0\0\0", keyDelta, "", decoded);
                ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
                return;
            } finally {
                this.finish();
            }
            return;
        }
        // Reached only when handle3ds returned true, after it has already started the next screen.
        int finishStep = flowState + 79;
        flowCounter = finishStep % 128;
        int finishParity = finishStep % 2;
        this.finish();
    }

    /**
     * Checks the intent extras to see if this is was activated via the 3ds url.
     *
     * @return - true if intent was identified as having the correct extras it MUST have
     * to handle the 3ds
     */
    private boolean handle3ds() {
        int unused = 2 % 2;
        int step = flowCounter + 35;
        flowState = step % 128;
        int parity = step % 2;
        // getExtras returns null for an intent without extras, and then the method returns false
        // at once.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // For any scroll bar size under 256 the shift contributes 0, which leaves 254299294.
            int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 254299294;
            float scrollFriction = ViewConfiguration.getScrollFriction();
            // A positive friction makes the comparison 1, so the delta becomes 25358 - 1 = 25357.
            char keyDelta = (char) (25358 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
            Object[] decodedValue = new Object[1];
            decodeString("", offset, "\0\0\0\0", keyDelta, "", decodedValue);
            String expectedValue = ((String) decodedValue[0]).intern();
            int keyOffset = 801656453 - KeyEvent.getDeadChar(0, 0);
            // getDefaultSize(0, 0) returns the size from a zero measure spec, which is 0, so the
            // key name is produced with a zero delta.
            char keyKeyDelta = (char) View.getDefaultSize(0, 0);
            Object[] decodedKey = new Object[1];
            decodeString("", keyOffset, "\0\0\0\0", keyKeyDelta, "", decodedKey);
            // The expected value is compared with equals, so the match is case-sensitive, and a
            // missing extra (null) never matches.
            if (expectedValue.equals(extras.getString(AppBootstrap.settingIfEmpty((String) decodedKey[0], R.string.three_ds_push_key)))) {

                // getGidForName returns -1 for a name that has no group, which gives -1 - (-1) =
                // 0.
                int authOffset = -1 - android.os.Process.getGidForName("");
                char authKeyDelta = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                Object[] decodedAuthKey = new Object[1];
                decodeString("", authOffset, "\0\0\0\0", authKeyDelta, "", decodedAuthKey);
                String authKeyString = extras.getString(AppBootstrap.settingIfEmpty((String) decodedAuthKey[0], R.string.three_ds_push_id_key));

                // The pending id is cached before the next screen starts so that screen can read
                // it; it is null when the id extra is missing.
                AppState.getInstance().getCache().setPendingId(authKeyString);
                // The whole extras bundle is forwarded, not only the two values read here.
                launchActivity(extras);
                int returnStep = flowCounter + 63;
                flowState = returnStep % 128;
                if (returnStep % 2 == 0) {
                    throw null;
                }
                return true;
            }
        }
        // False both when there are no extras and when the value does not match, and onCreate then
        // falls back to dispatchIntent.
        return false;
    }


    /**
     * Handles the intent that was used to access the application.
     */
    private void dispatchIntent() {
        int unused = 2 % 2;
        int step = flowState + 85;
        flowCounter = step % 128;
        Uri data;
        if (step % 2 != 0) {
            data = getIntent().getData();
            int crash = 40 / 0;
        } else {
            data = getIntent().getData();
        }
        // A missing data URI is reported by throwing, which onCreate catches and logs.
        if (data != null) {
            final String action = getIntent().getAction();
            // combineMeasuredStates(0, 0) ORs two zero states, so the offset is 0.
            int offset = View.combineMeasuredStates(0, 0);
            // A fling velocity below 65536 shifts to 0, which leaves 18591.
            char keyDelta = (char) (18591 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
            Object[] decoded = new Object[1];
            decodeString("", offset, "\0\0\0\0", keyDelta, "", decoded);
            // equalsIgnoreCase(null) is false, so an intent that has data but no action starts
            // nothing, and onCreate still finishes the activity.
            if (AppBootstrap.settingIfEmpty((String) decoded[0], R.string.view_action).equalsIgnoreCase(action)) {
                int matchStep = flowCounter + 31;
                flowState = matchStep % 128;
                int matchParity = matchStep % 2;
                // Only the last path segment is routed: for a path ending in /cards it is "cards".
                // The same segment becomes the url logged by launchActivity, and it is null for a
                // URI without a path.
                MenuRouter.openFeature(data.getLastPathSegment());
                // The full URI text is kept in the user session, unlike the single segment that is
                // routed.
                UserSession.getInstance().setName(data.toString());

                launchActivity(data.getLastPathSegment());
            }
        } else {
            float minVolume = AudioTrack.getMinVolume();
            // AudioTrack.getMinVolume returns 0.0f, so the sign comparison makes the offset 0.
            int offset = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            char keyDelta = (char) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1048);
            Object[] decoded = new Object[1];
            decodeString("", offset, "\0\0\0\0", keyDelta, "", decoded);
            throw new IllegalArgumentException(((String) decoded[0]).intern());
        }
    }

    /**
     * Launches the correct screen based on the deeplink parameters that were passed in.
     * If there is no valid session, the splash screen is started.
     *
     * @param uri - The deeplink uri that was used to start the activity.
     */
    private void launchActivity(final String uri) {
        // Besides choosing a screen, every path through this method logs an analytics event whose
        // status is the decoded text held in data.
        int unused = 2 % 2;
        int step = flowCounter + 117;
        flowState = step % 128;

        String data;
        // Both branches produce the default status. With a positive elapsed time the even branch
        // uses offset -740582470 - 1 = -740582471 and delta 43435 % 1 = 0, and the odd one uses
        // -740582470 and 43435 + 1 = 43436.
        if (step % 2 == 0) {
            int offset = -740582470 - View.combineMeasuredStates(1, 1);
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            char keyDelta = (char) (43435 % (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
            Object[] decoded = new Object[1];
            decodeString("", offset, "\0\0\0\0", keyDelta, "", decoded);
            data = ((String) decoded[0]).intern();
        } else {
            int offset = -740582470 - View.combineMeasuredStates(0, 0);
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            char keyDelta = (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 43435);
            Object[] decoded = new Object[1];
            decodeString("", offset, "\0\0\0\0", keyDelta, "", decoded);
            data = ((String) decoded[0]).intern();
        }
        final String payInStoreCard;
        final String uniqueId;
        // The token and user id are read only when the session store and its request both exist
        // and the token is non-empty; every other case leaves both null.
        if (AppState.getInstance().getSessionStore() == null) {
            payInStoreCard = null;
            uniqueId = null;
        } else {
            if (AppState.getInstance().getSessionStore().getRequest() != null) {
                int userStep = flowCounter + 59;
                flowState = userStep % 128;
                int userParity = userStep % 2;
                if (!TextUtils.isEmpty(AppState.getInstance()
                        .getSessionStore().getRequest().getToken())) {

                    payInStoreCard = AppState.getInstance().getSessionStore().getRequest().getToken();
                    uniqueId = AppState.getInstance().getSessionStore().getRequest().getUserId();

                } else {
                    payInStoreCard = null;
                    uniqueId = null;
                }
            } else {
                payInStoreCard = null;
                uniqueId = null;
            }
        }
        // Both values must be non-empty to look up the card; otherwise the splash screen starts
        // and the user goes through start-up again.
        if (!TextUtils.isEmpty(payInStoreCard) && !TextUtils.isEmpty(uniqueId)) {
            int sessionStep = flowCounter + 7;
            flowState = sessionStep % 128;
            if (sessionStep % 2 == 0) {
                DeviceInfoHelper.isSupported();
                throw null;
            }
            String bankCard = null;

            // The pay-in-store service is resolved twice and the second result is used; when the
            // device is not supported or resolution gives null, the card comes from
            // SecureStore.getLegacyValue.
            if (DeviceInfoHelper.isSupported() &&
                    ((IPayInStore)
                            PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698, (int) System.currentTimeMillis())) != null) {
                bankCard = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698, (int) System.currentTimeMillis())).getDefaultAlwaysOnCard();
            } else {
                bankCard = SecureStore.getLegacyValue();
            }

            // A card with no cached instrument starts enrolment: the add-and-activate screen when
            // digital issuance is on and owner verification is off, and the generic add-card flow
            // in every other case.
            if (AppState.getInstance().getCache().getInstrument(bankCard) == null) {
                if (FeatureUtils.isFeatureEnabled(ApplicationFeature.DIGITAL_ISSUANCE) &&
                        !FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_OWNER_VERFICATION)) {
                    analyticsLog(uri, data);
                    startActivity(AddActivateCardActivity.Companion.createIntent(this));
                } else {
                    analyticsLog(uri, data);
                    AddCardLauncher.launchAddCard(this, new FeatureParams(), null);
                }
            } else {
                // Before the event is logged, the status is replaced with a different decoded
                // value that marks a known card.
                int offset = View.getDefaultSize(0, 0);
                char keyDelta = (char) (ExpandableListView.getPackedPositionChild(0L) + 9976);
                Object[] decoded = new Object[1];
                decodeString("", offset, "\0\0\0\0", keyDelta, "", decoded);
                data = ((String) decoded[0]).intern();
                analyticsLog(uri, data);
                Intent i = new Intent(mContext, MainMenuActivity.class);
                // CLEAR_TOP removes any activities above an existing main menu, and NEW_TASK lets
                // the start work from a context that is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        } else {

            // MeasureSpec.getMode(0) is 0, so the offset is -2053278959, and Color.red(0) gives a
            // zero delta.
            int offset = View.MeasureSpec.getMode(0) - 2053278959;
            char keyDelta = (char) Color.red(0);
            Object[] decoded = new Object[1];
            decodeString("", offset, "\0\0\0\0", keyDelta, "", decoded);
            data = ((String) decoded[0]).intern();
            analyticsLog(uri, data);

            Intent i = new Intent(mContext, SplashActivity.class);
            mContext.startActivity(i);
        }
    }

    /**
     * Logs a deep link event to analytics
     */
    private void analyticsLog(final String uri, final String status) {
        // The same event type is registered for every outcome; only the status string tells
        // add-card, main menu and splash apart.
        int unused = 2 % 2;
        DeepLinkRequest request = new DeepLinkRequest.Builder()
                .setUrl(uri)
                .setDeepLinkStatus(status)
                .build();

        // The event is handed to SessionHolder rather than sent from here, so delivery depends on
        // whatever is registered there.
        SessionHolder.register(new DeeplinkSuccessEvent(request));
        int step = flowCounter + 77;
        flowState = step % 128;
        if (step % 2 == 0) {
            int crash = 71 / 0;
        }
    }

    /**
     * Launches the correct screen based on the deeplink parameters that were passed in.
     * If there is no valid session, the splash screen is started.
     *
     * @param bundle - The bundle that contains the deep link parameters that were passed in.
     */
    private void launchActivity(final Bundle bundle) {
        int unused = 2 % 2;
        // Unlike the String overload, the card always comes from SecureStore and the user id is
        // read straight from the session store's request.
        String tempCard = SecureStore.getLegacyValue();
        String tempUid = AppState.getInstance().getSessionStore().getRequest().getUserId();
        Intent i;
        if (!TextUtils.isEmpty(tempCard)) {
            int step = flowCounter + 7;
            flowState = step % 128;
            int parity = step % 2;
            // The main menu opens only when both the card and the user id are non-empty.
            if (!TextUtils.isEmpty(tempUid)) {
                i = new Intent(mContext, MainMenuActivity.class);
                // The 3ds extras are copied onto the new intent so the target screen can act on
                // them.
                i.putExtras(bundle);
                mContext.startActivity(i);
                return;
            }
        }
        // Reached when either value is empty; the splash screen gets the same extras, so start-up
        // still has them.
        i = new Intent(mContext, SplashActivity.class);
        int splashStep = flowCounter + 81;
        flowState = splashStep % 128;
        int splashParity = splashStep % 2;
        i.putExtras(bundle);
        mContext.startActivity(i);
    }

    @Override
    public ScreenName getScreenName() {
        int unused = 2 % 2;
        int step = flowState + 39;
        flowCounter = step % 128;
        int parity = step % 2;
        // The same screen name is returned on every call; the counter updates around it do not
        // affect the result.
        ScreenName screenName = ScreenName.DEEP_LINK;
        int returnStep = flowState + 21;
        flowCounter = returnStep % 128;
        int returnParity = returnStep % 2;
        return screenName;
    }

    static void initKeys3() {
        // These constants are only meaningful together with the fixed mask that decodeString XORs
        // with them.
        longKey = -4401602456711640011L;
        intKey = -449360843;
        charKey = '\u76d1';
    }

    /**
     * Decodes an obfuscated string and stores the result in {@code outArray[0]}.
     */
    private static void decodeString(String key, int offset, String seed1, char keyDelta, String seed2, Object[] outArray) {
        // The text is built from three char arrays: key, seed1 and the per-character input seed2.
        // seed2 fixes the output length, and each position is produced by three reflective helper
        // calls that advance a shared DecodeState3 and give two indices into the key arrays.
        try {
            int unused = 2 % 2;
            int seed = decodeSeed;
            int step = seed + 41;
            decodeCounter = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            char[] seedCharArray2;
            if (seed2 != null) {
                seed += 111;
                decodeCounter = seed % 128;
                int parity = seed % 2;
                seedCharArray2 = seed2.toCharArray();
            } else {
                seedCharArray2 = null;
            }
            // key and seed1 are used only as copies, so repeated calls with the same literals
            // start from the same state.
            char[] seedCharArray1 = seed1 != null? seed1.toCharArray() : null;
            char[] seedCharArray0;
            if (key != null) {
                int keyStep = decodeSeed + 29;
                decodeCounter = keyStep % 128;
                int parity = keyStep % 2;
                seedCharArray0 = key.toCharArray();
            } else {
                seedCharArray0 = null;
            }
            DecodeState3 state = new DecodeState3();
            // A seed2 with no characters yields an empty result before the key arrays are read.
            if (seedCharArray2.length == 0) { outArray[0] = ""; return; }

            // Work on copies of the key arrays
            char[] seedCharArray0A = new char[seedCharArray0.length];
            char[] seedCharArray1A = new char[seedCharArray1.length];
            System.arraycopy(seedCharArray0, 0, seedCharArray0A, 0, seedCharArray0.length);
            System.arraycopy(seedCharArray1, 0, seedCharArray1A, 0, seedCharArray1.length);
            // The delta changes only the first key char, and the offset is added to the third
            // seed1 char, where the char cast keeps offset mod 65536: for 254299294 that is 19614.
            // key therefore needs at least one char and seed1 at least three.
            seedCharArray0A[0] = (char) ((char) seedCharArray0A[0] ^ keyDelta);
            seedCharArray1A[2] = (char) ((char) seedCharArray1A[2] + offset);

            char[] resultChars = new char[seedCharArray2.length];
            state.index = 0;
            while (state.index < seedCharArray2.length) {
                Throwable failure;
                invoke: {
                    int first;
                    int second;
                    try {
                        Object[] args = {state};
                        // Each helper method is looked up once: the class id and the decodeBytes
                        // name give a Method, which is cached in ReflectionCache.methodCache under
                        // a fixed int and reused on later calls and characters.
                        Object method = ReflectionCache.methodCache.get(-134573372);
                        if (method == null) {
                            int classId = View.getDefaultSize(0, 0) + 1890;
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class helperClass = (Class) ReflectionCache.loadClass(classId,
                                    (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 34,
                                    (char) ((android.os.Process.myTid() >> 22) + 633));
                            int keyIndex = stringIndex;
                            byte negated = (byte) -keyIndex;
                            Object[] name = new Object[1];
                            decodeBytes((byte) (keyIndex - 1), negated, (byte) (negated + 1), name);
                            method = helperClass.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-134573372, method);
                        }
                        // The first helper reads the state and returns the index into the seed1
                        // copy.
                        first = (Integer) ((Method) method).invoke(null, args);
                        Object[] secondArgs = {state};
                        Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                        if (secondMethod == null) {
                            int classId = KeyEvent.keyCodeFromString("") + 312;
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class helperClass = (Class) ReflectionCache.loadClass(classId,
                                    (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 33,
                                    (char) (TextUtils.getCapsMode("", 0, 0) + 27612));
                            int keyIndex = stringIndex;
                            byte negated = (byte) -keyIndex;
                            Object[] name = new Object[1];
                            decodeBytes((byte) (keyIndex - 1), negated, (byte) (negated + 3), name);
                            secondMethod = helperClass.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(1197667147, secondMethod);
                        }
                        second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable throwable) {
                        failure = throwable;
                        break invoke;
                    }
                    // index % 4 cycles through the first four key chars, so key must have at least
                    // four characters.
                    int scaled = seedCharArray0A[state.index % 4] * 32718;
                    char seedChar = seedCharArray1A[first];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) seedChar;
                        args[1] = scaled;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(326162110);
                        if (method == null) {
                            Class helperClass = (Class) ReflectionCache.loadClass(1156 - AndroidCharacter.getMirror('0'),
                                    35 - View.MeasureSpec.getSize(0), (char) (42734 - MotionEvent.axisFromString("")));
                            int keyIndex = stringIndex;
                            Object[] name = new Object[1];
                            decodeBytes((byte) (keyIndex - 1), (byte) -keyIndex, (byte) keyIndex, name);
                            method = helperClass.getMethod((String) name[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable throwable) {
                        failure = throwable;
                        break invoke;
                    }
                    int scaledSecond = seedCharArray0A[second] * 32718;
                    char secondChar = seedCharArray1A[first];
                    char mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) secondChar;
                        args[0] = scaledSecond;
                        Object method = ReflectionCache.methodCache.get(115901644);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay() >> 16) + 103,
                                    (ViewConfiguration.getFadingEdgeLength() >> 16) + 35,
                                    (char) (-16777216 - Color.rgb(0, 0, 0)))).getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(115901644, method);
                        }
                        // The mixing helper turns the scaled key char and the seed1 char into one
                        // char.
                        mixed = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable throwable) {
                        failure = throwable;
                        break invoke;
                    }
                    // The mixed char and state.value are written back into the copies, so every
                    // later character depends on the earlier ones.
                    seedCharArray1A[second] = mixed;
                    seedCharArray0A[second] = state.value;

                    int temp = state.index;
                    char bleWtf2 = seedCharArray2[state.index];
                    // The XOR with 0xc2ea5de2e5374c35L removes the mask from longKey, and the char
                    // casts below keep only the low 16 bits of each term.
                    long bleWtf3 = seedCharArray0A[second] ^ bleWtf2 ^ (longKey ^ 0xc2ea5de2e5374c35L);

                    char bleWtf4 = (char) ((char) (bleWtf3) ^ (char) ((0xc2ea5de2e5374c35L ^ intKey))
                            ^
                            (char) (0xc2ea5de2e5374c35L ^ charKey));
                    resultChars[temp] = bleWtf4;
                    state.index++;
                    continue;
                }
                // Method.invoke wraps an exception thrown inside a helper in
                // InvocationTargetException, so the wrapped cause is rethrown when there is one.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }

            outArray[0] = new String(resultChars);
        } catch (Throwable undeclared) {
            // rethrow lets any checked throwable leave this method, which declares none, without
            // wrapping it.
            throw rethrow(undeclared);
        }
    }

    static void initStringKeys() {
        // decodeBytes reads its key bytes from this table at positions that depend on its
        // arguments.
        stringKeys = new byte[]{};
        stringIndex = 1;
    }

    /**
     * Builds arrayLength * 4 + 1 bytes: the first is index2 + 117 and each next one is the
     * previous value minus key[keyPosition], with keyPosition starting at index + 5.
     */
    private static void decodeBytes(short arrayLength, int index, int index2, Object[] output) {

        byte[] key = stringKeys;
        int value = index2 + 117;
        int last = arrayLength * 4;
        int keyPosition = index + 4;
        byte[] input = new byte[last + 1];

        int i = -1;
        if (key == null) {
            i = -1;
            value = -keyPosition + last;
        }

        while (true) {
            keyPosition++;
            i++;
            input[i] = (byte) value;
            if (i == last) {
                // The String(byte[], int) constructor with hibyte 0 maps each byte to a char from
                // 0 to 255, so no charset is involved.
                output[0] = new String(input, 0);
                return;
            }
            value = -key[keyPosition] + value;
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable be thrown from a method without a throws
     * clause, and the RuntimeException return type lets callers write throw rethrow(...) so the
     * statement ends that path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
