/*
 * Registers the device for push messaging and receives pushed messages as a
 * FirebaseMessagingService. registerDevice first checks Google Play services, then records the
 * previously stored token in staleToken and starts an AsyncTask that fetches a fresh token off the
 * main thread. When the task finishes, the token is saved to SecureStore and both new and old
 * tokens go to the static listener. setListener must run before a registration completes, because
 * the task's callback and onNewToken both report through the shared mlistener field. Log texts are
 * produced by decodeString and the task's decipher, which run each character through helper
 * methods that are loaded reflectively and cached.
 */
package com.pelvinex.android.vmcp.fcm;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.framework.NotificationLauncher;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

/**
 * Holds the logic for firebase registration/re-registration.
 */

public class FcmRegistrationHelper extends FirebaseMessagingService {

    /**
     * Callback for registration results; oldToken carries staleToken, which becomes empty when the
     * fresh token equals the stored one, ignoring case.
     */
    public interface FcmRegistrationListener {
        void onRegistrationSuccessful(String newToken, String oldToken);

        void onRegistrationUnsuccessful(String oldToken);
    }

    /**
     * Byte table that decodeMethodName steps through to build reflective method names; it is
     * filled by initDecodeBytes during static initialisation.
     */
    private static byte[] decodeBytes = null;
    private static int decodeSeed;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * XOR mask applied, after mixing with a second constant, to every value that decodeString gets
     * from its reflective character helper; it is set in the static block so it is ready before
     * any decode.
     */
    private static long HASH_KEY;
    /**
     * Single shared listener, replaced by each setListener call and read by onNewToken and by the
     * background task's onPostExecute.
     */
    static FcmRegistrationListener mlistener;
    private static int decodeCounter;
    private static int decodeParity;
    /**
     * flowCounter and flowParity are rewritten by several static methods and are always stored
     * modulo 128, so they stay in the range 0 to 127.
     */
    private static int flowCounter;
    private static int flowParity;
    static final String TAG;
    /**
     * Token read from SecureStore when registration starts; it is reported as the old token, or
     * cleared when the fresh token matches it.
     */
    static String staleToken;

    static {
        decodeSeed = 0;
        // initDecodeBytes overwrites the decodeSeed set just above, so after this block decodeSeed
        // holds the value chosen there.
        initDecodeBytes();
        decodeCounter = 0;
        decodeParity = 1;
        flowCounter = 0;
        flowParity = 1;
        // HASH_KEY must be set here, before any decodeString call, because decodeString XORs every
        // mixed value with it.
        initHashKey();
        TAG = "";
        staleToken = "";
        int step = flowCounter + 45;
        flowParity = step % 128;
        int parity = step % 2;
    }

    /**
     * Stores the listener statically, so it lives for the whole process and is shared by all
     * instances of this service and by the registration task.
     */
    public static void setListener(FcmRegistrationListener mlistener) {
        int unused = 2 % 2;
        int step = flowParity + 87;
        int counter = flowCounter = step % 128;
        int parity = step % 2;
        FcmRegistrationHelper.mlistener = mlistener;
        int next = counter + 35;
        flowParity = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /** A new push token: kept as registerInBackground keeps it, and handed to the listener that binds it. */
    @Override
    public void onNewToken(String token) {
        // The token is persisted before the listener runs, so a listener that reads SecureStore
        // already sees the new value.
        SecureStore.saveNote(token);
        // Firebase can deliver a token before any listener is registered; the null check simply
        // drops the notification in that case.
        if (mlistener != null) {
            mlistener.onRegistrationSuccessful(token, staleToken);
        }
    }

    /** A received message with its notification's text is posted as the app's notification; others show nothing. */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        // A message with no notification part, or one whose body is null or empty, is ignored, so
        // data-only messages produce no screen.
        if (notification != null && !TextUtils.isEmpty(notification.getBody())) {
            NotificationLauncher.startAppScreen(this, notification.getBody());
        }
    }

    /**
     * Entry point from an Activity; the activity is needed because checkPlayServices may show a
     * dialog on it or finish it.
     */
    public static void registerDevice(Activity activity) {
        int unused = 2 % 2;
        int step = flowParity + 57;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            checkPlayServices(activity);
            ((Object) null).hashCode();
            throw null;
        }
        // Only when Play services are available is the stored token captured and the background
        // fetch started; otherwise a message is logged and nothing else happens.
        if (checkPlayServices(activity)) {
            // staleToken must be read before registerInBackground, because the task's
            // onPostExecute compares the fresh token against it.
            staleToken = SecureStore.readNote();
            String tag = TAG;
            int seed = 51907 - (ViewConfiguration.getScrollBarSize() >> 8);
            Object[] decoded = new Object[1];
            // decodeString writes its result into decoded[0] instead of returning it; the seed is
            // derived from a ViewConfiguration value shifted right.
            decodeString("",
                    seed, decoded);
            ConsoleLogger.logVerbose(tag, ((String) decoded[0]).intern() + staleToken);
            // Returns at once; the token arrives later on the main thread through the task's
            // onPostExecute.
            registerInBackground();
            int next = flowParity + 125;
            flowCounter = next % 128;
            int nextParity = next % 2;
            return;
        }
        // Reached when Play services are unavailable; checkPlayServices has already shown a dialog
        // or finished the activity.
        String tag = TAG;
        int seed = 12959 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] decoded = new Object[1];
        decodeString("",
                seed, decoded);
        ConsoleLogger.logVerbose(tag, ((String) decoded[0]).intern());
    }

    /**
     * Starts an AsyncTask whose background step fetches the token and whose main-thread step
     * stores it and notifies mlistener.
     */
    private static void registerInBackground() {
        int unused = 2 % 2;
        // The task is declared with raw types, so the two bridge overrides below cast and forward
        // to the typed doInBackground and onPostExecute overloads.
        new AsyncTask() {
            // cipherBytes is the table read by decipherMethodName and is set by initCipherBytes in
            // the static block below.
            private static byte[] cipherBytes = null;
            private static int cipherSeed = 0;
            private static int cipherCounter;
            private static int cipherParity;
            private static int taskCounter;
            private static int taskParity;
            // Four key characters used in each decipher round; keyC and keyD mix the low
            // character, keyA and keyB mix the high one.
            private static char keyA;
            private static char keyB;
            private static char keyC;
            private static char keyD;

            static {
                initCipherBytes();
                cipherCounter = 0;
                cipherParity = 1;
                taskCounter = 0;
                taskParity = 1;
                keyA = '\ud35d';
                keyB = '\u2fce';
                keyC = '\u558d';
                keyD = '\ua785';
            }

            // Bridge for the raw AsyncTask signature: casts the parameter array to Void[] and
            // calls the typed overload, returning its token as an Object.
            @Override
            protected Object doInBackground(Object[] params) {
                int unused = 2 % 2;
                int step = taskCounter + 7;
                taskParity = step % 128;
                int parity = step % 2;
                String token = doInBackground((Void[]) params);
                int next = taskCounter + 117;
                taskParity = next % 128;
                int nextParity = next % 2;
                return token;
            }

            // Bridge from the raw signature to the typed onPostExecute, which runs on the main
            // thread with the token that doInBackground returned.
            @Override
            protected void onPostExecute(Object result) {
                int unused = 2 % 2;
                int step = taskParity + 15;
                taskCounter = step % 128;
                int parity = step % 2;
                onPostExecute((String) result);
                if (parity != 0) {
                    throw null;
                }
                int next = taskParity + 97;
                taskCounter = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
            }

            // Runs on a worker thread; it returns the fetched token, a generated token in one
            // special environment, or an empty string when neither applies.
            protected String doInBackground(Void... params) {
                int unused = 2 % 2;
                // Starts as an empty string so that a failed fetch falls through to the
                // empty-token handling below.
                String token = "";
                try {
                    // Blocks this background thread until the refreshed token is available
                    token = Tasks.await(FirebaseInstallations.getInstance().getToken(true))
                            .getToken();
                    // The decoded prefix length comes from the current thread id shifted right by
                    // 22.
                    String tag = FcmRegistrationHelper.TAG;
                    int length = 31 - (android.os.Process.myTid() >> 22);
                    Object[] decoded = new Object[1];
                    decipher("",
                            length, decoded);
                    ConsoleLogger.logVerbose(tag, ((String) decoded[0]).intern() + token);
                } catch (Exception ex) {
                    String tag = FcmRegistrationHelper.TAG;
                    int length = TextUtils.getTrimmedLength("") + 36;
                    Object[] decoded = new Object[1];
                    decipher("",
                            length, decoded);
                    ConsoleLogger.logWarning(tag, ((String) decoded[0]).intern() + ex.getMessage());
                }
                // The fallback token is generated only when the fetch produced nothing, the
                // environment flag matches and the device is an emulator.
                if (TextUtils.isEmpty(token)) {
                    int step = taskCounter + 125;
                    taskParity = step % 128;
                    int parity = step % 2;
                    if (DeviceInfoHelper.matchesEnvironmentFlag()) {
                        int innerStep = taskParity + 3;
                        taskCounter = innerStep % 128;
                        int innerParity = innerStep % 2;
                        if (AppUtils.isEmulator()) {
                            // Without a real token a dummy one based on the current time is used
                            int prefixLength = 52 - ExpandableListView.getPackedPositionType(0L);
                            Object[] decoded = new Object[1];
                            decipher("",
                                    prefixLength, decoded);
                            // The generated token is a deciphered prefix followed by the current
                            // time in milliseconds, so each run yields a different value.
                            token = ((String) decoded[0]).intern() + System.currentTimeMillis();
                            String tag = FcmRegistrationHelper.TAG;
                            int messageLength = 39 - TextUtils.indexOf("", '0');
                            Object[] message = new Object[1];
                            decipher("",
                                    messageLength, message);
                            ConsoleLogger.logLong(tag, ((String) message[0]).intern());
                        }
                    }
                }
                int next = taskCounter + 37;
                taskParity = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return token;
            }

            // Runs on the main thread after doInBackground and receives the token it returned.
            protected void onPostExecute(String token) {
                int unused = 2 % 2;
                String tag = FcmRegistrationHelper.TAG;
                int length = Color.alpha(0) + 17;
                Object[] decoded = new Object[1];
                decipher("",
                        length, decoded);
                ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + token);
                // An empty token means registration failed and goes to onRegistrationUnsuccessful
                // below.
                if (!TextUtils.isEmpty(token)) {
                    int step = taskParity + 19;
                    taskCounter = step % 128;
                    int parity = step % 2;
                    // When the fresh token matches the stored one, ignoring case, staleToken is
                    // cleared, so the listener receives an empty old token that signals no change.
                    if (token.equalsIgnoreCase(FcmRegistrationHelper.staleToken)) {
                        FcmRegistrationHelper.staleToken = "";
                    }
                    // The fresh token replaces the stored one before the listener is told, as
                    // onNewToken also does.
                    SecureStore.saveNote(token);
                    // mlistener is used without a null check, so setListener must have been called
                    // before the task completes.
                    FcmRegistrationHelper.mlistener.onRegistrationSuccessful(token, FcmRegistrationHelper.staleToken);
                    int next = taskParity + 27;
                    taskCounter = next % 128;
                    if (next % 2 != 0) {
                        int trap = 33 / 0;
                    }
                    return;
                }
                // The old token is still passed on failure, so the listener can keep using it.
                FcmRegistrationHelper.mlistener.onRegistrationUnsuccessful(FcmRegistrationHelper.staleToken);
                int next = taskParity + 35;
                taskCounter = next % 128;
                int nextParity = next % 2;
            }

            // Decodes character pairs in 16 rounds through reflectively loaded helpers.
            private static void decipher(String encoded, int resultLength, Object[] out) {
                // An empty encoded string produces an empty result straight away, without loading
                // any helper.
                if ("".equals(encoded)) { out[0] = ""; return; }
                try {
                    int unused = 2 % 2;
                    char[] input = encoded != null ? encoded.toCharArray() : null;
                    DecodeState4 state = new DecodeState4();
                    // The input is read in pairs of characters, so its length must be even;
                    // otherwise the read of index + 1 goes past the end.
                    char[] output = new char[input.length];
                    state.index = 0;
                    char[] pair = new char[2];
                    int step = cipherCounter + 107;
                    cipherParity = step % 128;
                    int parity = step % 2;
                    // state.index is never advanced in this method; it is handed to a reflected
                    // helper after each pair is written, and the loop depends on that call to move
                    // forward.
                    while (state.index < input.length) {
                        pair[0] = input[state.index];
                        pair[1] = input[state.index + 1];
                        int pairStep = cipherCounter + 97;
                        cipherParity = pairStep % 128;
                        int pairParity = pairStep % 2;
                        // Each pair goes through 16 rounds; sum starts at 58224 and drops by 40503
                        // per round, so it is 17721 after the first round.
                        int sum = 58224;
                        int round = 0;
                        while (true) {
                            Throwable failure;
                            rounds: {
                                if (round < 16) {
                                    int roundStep = cipherCounter + 21;
                                    cipherParity = roundStep % 128;
                                    int roundParity = roundStep % 2;
                                    char high = pair[1];
                                    char low = pair[0];
                                    // Because + binds tighter than ^, this computes (low + sum)
                                    // XOR ((low << 4) + the key-derived char), and the reflected
                                    // call then combines it with the old high char, low >>> 5 and
                                    // keyD.
                                    int mixedLow = low + sum ^ (low << 4) + (char) (int) (keyC ^ 0xd8f775ed9f111d2L);
                                    int shiftedLow = low >>> 5;
                                    char lowKey = keyD;
                                    char newHigh;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) lowKey;
                                        args[2] = shiftedLow;
                                        args[1] = mixedLow;
                                        args[0] = (int) high;
                                        // Method lookups are cached in ReflectionCache.methodCache
                                        // under a fixed int key, so the class is loaded and the
                                        // method resolved only on the first round.
                                        Object method = ReflectionCache.methodCache.get(-1116243548);
                                        if (method == null) {
                                            method = ((Class) ReflectionCache.loadClass(151 - AndroidCharacter.getMirror('0'),
                                                    View.resolveSize(0, 0) + 35, (char) KeyEvent.normalizeMetaState(0)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methodCache.put(-1116243548, method);
                                        }
                                        // The helper's boxed Character result becomes the new high
                                        // char, which the next step uses to update the low char.
                                        newHigh = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    // The high char is updated first, and the low char is then
                                    // mixed from the new high value, so the two half-steps must
                                    // stay in this order.
                                    pair[1] = newHigh;
                                    char currentLow = pair[0];
                                    // This mixes the new high char with keyA just as the low char
                                    // was mixed with keyC above, and keyB goes in as the fourth
                                    // argument.
                                    int mixedHigh = newHigh + sum ^ (newHigh << 4) + (char) (int) (keyA ^ 0xd8f775ed9f111d2L);
                                    int shiftedHigh = newHigh >>> 5;
                                    char highKey = keyB;
                                    char newLow;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) highKey;
                                        args[2] = shiftedHigh;
                                        args[1] = mixedHigh;
                                        args[0] = (int) currentLow;
                                        Object method = ReflectionCache.methodCache.get(-1116243548);
                                        if (method == null) {
                                            int classId = 103 - View.MeasureSpec.getSize(0);
                                            float pointLength = PointF.length(0.0F, 0.0F);
                                            method = ((Class) ReflectionCache.loadClass(classId, 35 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                                    (char) (android.os.Process.getGidForName("") + 1)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methodCache.put(-1116243548, method);
                                        }
                                        newLow = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    // The new low char completes one round; the sum step and the
                                    // round counter follow.
                                    pair[0] = newLow;
                                    sum -= 40503;
                                    round++;
                                    int nextStep = cipherCounter + 25;
                                    cipherParity = nextStep % 128;
                                    int nextParity = nextStep % 2;
                                    continue;
                                }
                                // After 16 rounds the pair is written back at the same positions
                                // it was read from.
                                output[state.index] = pair[0];
                                output[state.index + 1] = pair[1];
                                // The advance helper receives state in both arguments; its method
                                // name is built by decipherMethodName before lookup and then
                                // cached.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-937935772);
                                    if (method == null) {
                                        Class helperClass = (Class) ReflectionCache.loadClass(View.MeasureSpec.makeMeasureSpec(0, 0) + 1143,
                                                35 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                (char) (24942 - TextUtils.indexOf("", "", 0)));
                                        byte offset = (byte) 0;
                                        byte count = (byte) offset;
                                        Object[] name = new Object[1];
                                        decipherMethodName(offset, count, (byte) count, name);
                                        method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-937935772, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    // Exits the round loop for this pair only; the outer loop
                                    // continues with whatever index the helper left in state.
                                    break;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                }
                            }
                            // A reflective call wraps the helper's own exception, so its cause is
                            // thrown when there is one and the throwable itself otherwise.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                    // Only the first resultLength chars are kept, so resultLength must not exceed
                    // the input length.
                    out[0] = new String(output, 0, resultLength);
                } catch (Throwable thrown) {
                    // rethrow lets any Throwable, checked ones included, leave this method, which
                    // declares no checked exceptions.
                    throw rethrow(thrown);
                }
            }

            // Builds a name of 1 - countSeed * 4 bytes: the first byte is 114 - offset * 2, and
            // each later byte adds the next cipherBytes entry to the previous one.
            private static void decipherMethodName(short offset, byte countSeed, byte positionSeed, Object[] out) {
                int value = 114 - offset * 2;
                int count = countSeed * 4;
                byte[] table = cipherBytes;
                int position = positionSeed * 4 + 4;
                // With countSeed 0, as every caller here passes, count is 0, so result holds one
                // byte and the loop stops right after writing it.
                byte[] result = new byte[1 - count];
                int last = 0 - count;
                int index = -1;
                // When the table is missing, the start value is raised by the start position, 4
                // for a positionSeed of 0, before that position is advanced.
                if (table == null) {
                    value += position++;
                    index = -1;
                }
                while (true) {
                    index++;
                    result[index] = (byte) value;
                    if (index == last) {
                        // new String(byte[], int) is the deprecated constructor that widens each
                        // byte to a char and uses its second argument as the high byte.
                        out[0] = new String(result, 0);
                        return;
                    }
                    byte next = table[position];
                    position++;
                    value = next + value;
                }
            }

            // Called from the anonymous class's static block, so cipherBytes and cipherSeed are
            // set before decipher first runs.
            static void initCipherBytes() {
                cipherBytes = new byte[]{};
                cipherSeed = 245;
            }
        }.execute(new Void[]{null, null, null});
        // Runs right after execute returns, while the task may still be working on its background
        // thread.
        int step = flowParity + 109;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    // Decodes an obfuscated string through reflectively loaded helpers.
    private static void decodeString(String encoded, int seed, Object[] out) {
        // Each character is turned into a long by a reflected helper and masked with HASH_KEY,
        // then a second pass keeps the low 16 bits of each value as the output character.
        try {
            int unused = 2 % 2;
            int parity = decodeParity;
            int step = parity + 37;
            decodeCounter = step % 128;
            Object chars;
            convert: {
                if (step % 2 != 0) {
                    int trap = 87 / 0;
                    if (encoded == null) {
                        chars = encoded;
                        break convert;
                    }
                } else if (encoded == null) {
                    chars = encoded;
                    break convert;
                }
                parity += 57;
                decodeCounter = parity % 128;
                if (parity % 2 != 0) {
                    chars = encoded.toCharArray();
                    int trap = 70 / 0;
                } else {
                    chars = encoded.toCharArray();
                }
            }
            // encoded is converted to a char array, and seed goes into the Position2 state that is
            // passed to every helper call.
            char[] input = (char[]) chars;
            Position2 state = new Position2();
            state.seed = seed;
            int length = input.length;
            // The mixed values are kept as longs until every character is done; only then are they
            // narrowed to chars.
            long[] mixed = new long[length];
            state.index = 0;
            int startStep = decodeParity + 23;
            decodeCounter = startStep % 128;
            int startParity = startStep % 2;
            Throwable failure;
            while (true) {
                // The first loop runs until state.index reaches the input length; its index is
                // moved only by the reflected advance helper.
                if (state.index >= input.length) {
                    char[] output = new char[length];
                    state.index = 0;
                    int outputStep = decodeParity + 123;
                    decodeCounter = outputStep % 128;
                    int outputParity = outputStep % 2;
                    while (true) {
                        if (state.index >= input.length) {
                            out[0] = new String(output);
                            return;
                        }
                        // The cast keeps only the low 16 bits of each masked long.
                        output[state.index] = (char) (int) mixed[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // The same cache key is used for the advance helper in both passes, so
                            // whichever pass resolves it first stores it for the other.
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                Class helperClass = (Class) ReflectionCache.loadClass(1854 - ImageFormat.getBitsPerPixel(0),
                                        35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        (char) (27146 - (ViewConfiguration.getPressedStateDuration() >> 16)));
                                byte offset = (byte) 0;
                                byte count = (byte) offset;
                                Object[] name = new Object[1];
                                decodeMethodName(offset, count, (byte) count, name);
                                method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int position = state.index;
                char current = input[state.index];
                long mixedValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) current;
                    Object method = ReflectionCache.methodCache.get(-1316029800);
                    if (method == null) {
                        int classId = (KeyEvent.getMaxKeyCode() >> 16) + 312;
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class helperClass = (Class) ReflectionCache.loadClass(classId,
                                (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 34,
                                (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 27612));
                        // The name offset depends on decodeSeed: with decodeSeed at 61, offset is
                        // 61 & 3 = 1 and count is 0, so decodeMethodName builds a one-byte name
                        // starting at 105.
                        byte offset = (byte) (decodeSeed & 3);
                        byte count = (byte) (offset - 1);
                        Object[] name = new Object[1];
                        decodeMethodName(offset, count, (byte) count, name);
                        method = helperClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1316029800, method);
                    }
                    // The helper takes the character as an int plus the state twice, and returns a
                    // boxed Long.
                    mixedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Stored at the index read before the call, because the advance helper below
                // changes state.index.
                mixed[position] = mixedValue ^ (HASH_KEY ^ 0x9c04dede05516d4L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methodCache.get(-1786619497);
                    if (method == null) {
                        int classId = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1855;
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class helperClass = (Class) ReflectionCache.loadClass(classId,
                                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)
                                + 35, (char) (27147 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)));
                        byte offset = (byte) 0;
                        byte count = (byte) offset;
                        Object[] name = new Object[1];
                        decodeMethodName(offset, count, (byte) count, name);
                        method = helperClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1786619497, method);
                    }
                    ((Method) method).invoke(null, args);
                    // After a successful advance the loop goes on to the next character; only a
                    // failure reaches the break below.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // As in decipher, a wrapped exception from a reflective call is unwrapped to its cause
            // before it is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns true only when GoogleApiAvailability reports success, which is result code 0; any
     * other code returns false after a recovery step.
     */
    private static boolean checkPlayServices(Activity activity) {
        int unused = 2 % 2;
        int step = flowCounter + 49;
        flowParity = step % 128;
        int parity = step % 2;
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (resultCode != 0) {
            int next = flowParity + 53;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                GoogleApiAvailability.getInstance().isUserResolvableError(resultCode);
                ((Object) null).hashCode();
                throw null;
            }
            // A user-fixable problem gets the Play services error dialog with request code 9000,
            // and the activity is left open.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                int dialogStep = flowParity + 99;
                flowCounter = dialogStep % 128;
                int dialogParity = dialogStep % 2;
                GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                // An unfixable problem is logged, and the calling activity is finished.
                String tag = TAG;
                int seed = 22613 - ExpandableListView.getPackedPositionGroup(0L);
                Object[] decoded = new Object[1];
                decodeString("",
                        seed, decoded);
                ConsoleLogger.logVerbose(tag, ((String) decoded[0]).intern());
                activity.finish();
            }
            return false;
        }
        return true;
    }

    static void initHashKey() {
        HASH_KEY = 192137927978271703L;
    }

    /**
     * Builds a name of 1 - countSeed * 4 bytes: the first byte is offset * 3 + 102, and each later
     * byte adds the next decodeBytes entry to the previous one.
     */
    private static void decodeMethodName(int offset, int countSeed, int positionSeed, Object[] out) {
        int length = 1 - countSeed * 4;
        byte[] table = decodeBytes;
        // The table is read starting just after position 3 - positionSeed * 2, because position is
        // increased before each read.
        int position = 3 - positionSeed * 2;
        int value = offset * 3 + 102;
        byte[] result = new byte[length];
        int index;
        // When the table is missing, the start value is raised by the name length; both branches
        // start the index at 0.
        if (table == null) {
            value += length;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            position++;
            if (next == length) {
                out[0] = new String(result, 0);
                return;
            }
            value += table[position];
            index = next;
        }
    }

    /**
     * Called from the static block, which then relies on decodeSeed being 61 for the offset
     * computed in decodeString.
     */
    static void initDecodeBytes() {
        decodeBytes = new byte[]{};
        decodeSeed = 61;
    }

    /**
     * The unchecked cast to T is not checked at run time, so any Throwable is thrown as is without
     * being declared; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
