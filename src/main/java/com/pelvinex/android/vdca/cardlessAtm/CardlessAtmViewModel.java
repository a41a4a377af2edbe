/*
 * Drives the screens of a cardless ATM flow and hands the hosting view three LiveData streams:
 * progress, the ATM option flag and the next navigation target. The view posts an access code
 * through setCodeState and startAccessCodeRequest, and switchMap turns each posted code into a
 * repository lookup. Each result reaches handleAccessCodeResult, which picks a destination and
 * flow name, publishes it on stateLiveData and clears the progress flag. currentState keeps the
 * last destination, so resolveNextState can choose what follows, while handleActivityResult reacts
 * to results returned from other activities. Log texts and bundle keys are built at run time by
 * decryptString, which undoes a pairwise grid substitution using a table and a width obtained
 * through reflective calls cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import static com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination.FINISH_ACTIVITY;
import static com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination.FIRST_TIME_USER;
import static com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination.GET_ACCESS_CODE;
import static com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination.SHOW_ACCESS_CODE;
import static com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination.SHOW_ERROR;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.network.services.cardlessatm.model.CardlessCode;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.internal.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;

import javax.inject.Inject;

import kotlin.jvm.functions.Function1;

public class CardlessAtmViewModel extends ViewModel {

    /**
     * Delta source for decodeMethodName; its element at index 2 and its length seed the method
     * names that decryptString looks up.
     */
    private static byte[] encodedBytes;
    private static int firstCipherSeed;
    /**
     * Raw grid table; decryptString maps every char through a reflected int-to-char method on each
     * call and leaves this array itself unchanged.
     */
    private static char[] playfairKeyChars;
    /**
     * Mapped through the same reflected method to give the grid width that decryptString uses for
     * every row and column calculation.
     */
    private static char playfairMultiplierChar;

    static {
        // Runs once at class initialisation, so both tables are in place before any instance
        // method can reach decryptString.
        initEncodedBytes();
        initLookupTables();
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        firstCipherSeed = 52;
    }

    static void initLookupTables() {
        playfairKeyChars = new char[]{};
        playfairMultiplierChar = '\uf4e9';
    }

    // Simple view state marker so we can determine internally what screen we are currently showing
    // and resolve the next screen accordingly.
    private NavigationTarget currentState;
    /**
     * Stored by setCodeState and sent by postAccessCodeRequest; if setCodeState was never called,
     * null is what gets posted.
     */
    private String pendingAccessCode;
    /**
     * Read only when the result is SHOW_ACCESS_CODE, where it selects the quick access flow name
     * over the code exists already one.
     */
    private boolean quickAccessEnabled = false;

    /**
     * Set true when a request is posted and false by handleAccessCodeResult once a result with
     * data arrives.
     */
    private MutableLiveData<Boolean> inProgressLiveData = new MutableLiveData<>();
    /**
     * Written with postValue, so observers see the change on a later main-thread pass rather than
     * at once.
     */
    private MutableLiveData<Boolean> atmOptionLiveData = new MutableLiveData<>();
    /**
     * Each new value here starts a fresh repository lookup through the switchMap built in the
     * constructor.
     */
    private MutableLiveData<String> accessCodeRequest = new MutableLiveData<>();
    /**
     * A MediatorLiveData so the repository result stream can be attached as a source, while the
     * navigation methods also write to it directly.
     */
    private MediatorLiveData<NavigationTarget> stateLiveData = new MediatorLiveData<>();

    private static final String logTag = "";

    /**
     * The switchMap lambda reads this field only when a code is posted, so injection must be
     * complete before the first request.
     */
    @Inject
    CardlessAtmViewModel2 repository;

    @Inject
    CardlessAtmViewModel() {
        // switchMap drops the previous repository LiveData whenever a new code is posted, so a
        // late result from an older lookup is never delivered.
        LiveData<Resource<CardlessCode>> liveData = Transformations.switchMap(accessCodeRequest,
                (Function1<String, LiveData<Resource<CardlessCode>>>) code -> repository.getAtmData(code));

        // Results only flow while stateLiveData has an active observer, since a MediatorLiveData
        // observes its sources only while it is active itself.
        stateLiveData.addSource(liveData, this::handleAccessCodeResult);
    }

    /**
     * Only stores values; nothing is requested until startAccessCodeRequest or
     * retryAccessCodeRequest runs.
     */
    void setCodeState(String accessCode, boolean quickAccess) {
        int i = 2 % 2;
        pendingAccessCode = accessCode;
        quickAccessEnabled = quickAccess;
    }

    /**
     * Same path as retryAccessCodeRequest; both resend whatever pendingAccessCode currently holds.
     */
    void startAccessCodeRequest() {
        int i = 2 % 2;
        postAccessCodeRequest();
    }

    LiveData<Boolean> getAtmOptionLiveData() {
        int i = 2 % 2;
        return atmOptionLiveData;
    }

    LiveData<Boolean> getInProgressLiveData() {
        int i = 2 % 2;
        return inProgressLiveData;
    }

    LiveData<NavigationTarget> getStateLiveData() {
        int i = 2 % 2;
        return stateLiveData;
    }

    private void postAccessCodeRequest() {
        int i = 2 % 2;
        // Progress is raised before the code is posted, so observers see the busy state before any
        // result can arrive; setValue must run on the main thread.
        inProgressLiveData.setValue(true);
        accessCodeRequest.setValue(pendingAccessCode);
    }

    void showInitialState() {
        // Records the start screen as currentState so a later resolveNextState continues from it;
        // a repository config of true starts first-time users on FIRST_TIME_USER.
        currentState = new NavigationTarget(
                repository.getConfig() ? FIRST_TIME_USER : GET_ACCESS_CODE
        );
        stateLiveData.setValue(currentState);
    }

    void retryAccessCodeRequest() {
        int i = 2 % 2;
        postAccessCodeRequest();
    }

    /**
     * This should be called when the view is done presenting a screen and wants the viewmodel to
     * decide what the next screen should be based on what has previously been shown or what data has
     * been received.
     */
    void resolveNextState() {
        int i = 2 % 2;
        // Without a recorded state the switch below falls to its default and publishes
        // FINISH_ACTIVITY.
        if (currentState == null) {
            // default state if no one has told us what to show yet
            currentState = new NavigationTarget(FINISH_ACTIVITY);
        }

        switch (currentState.getDestination()) {
            // After the ATM option screen the choice mirrors showInitialState: config true leads
            // to FIRST_TIME_USER, otherwise GET_ACCESS_CODE.
            case SHOW_ALLOW_ATM_OPTION:
                if (repository.getConfig()) {
                    stateLiveData.setValue(new NavigationTarget(FIRST_TIME_USER));
                } else {
                    stateLiveData.setValue(new NavigationTarget(GET_ACCESS_CODE));
                }
                break;
            // Leaving either of these screens marks the ATM feature as enabled in the repository
            // and then ends the activity.
            case FIRST_TIME_USER:
            case GET_ACCESS_CODE:
                repository.setAtmEnabled(true);
                stateLiveData.setValue(new NavigationTarget(FINISH_ACTIVITY));
                break;
            // With config true the first-time screen is published before the feature is enabled;
            // otherwise the activity finishes without touching the flag.
            case SHOW_ACCESS_CODE:
                if (repository.getConfig()) {
                    stateLiveData.setValue(new NavigationTarget(FIRST_TIME_USER));
                    repository.setAtmEnabled(true);
                } else {
                    stateLiveData.setValue(new NavigationTarget(FINISH_ACTIVITY));
                }
                break;
            // Covers FINISH_ACTIVITY, SHOW_ERROR and any other destination, each of which ends the
            // activity.
            default:
                stateLiveData.setValue(new NavigationTarget(FINISH_ACTIVITY));
                break;
        }

        // Reads back the target just published so the next call continues from it; targets made
        // here carry no flow name.
        currentState = stateLiveData.getValue();
    }

    /**
     * Prepares the next screen to display when returning from another activity.
     * Can be used in conjunction with {@link #resolveNextState()} to finish the activity
     */
    void handleActivityResult(int requestCode, int resultCode, Bundle data) {
        int i = 2 % 2;
        // A null bundle leaves both the state and the ATM option flag unchanged.
        if (data == null) {
            return;
        }

        // Only request code 100 returning RESULT_OK is handled; every other combination is
        // ignored.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            Object[] atmOptionKey = new Object[1];
            // The bundle key is decoded at run time; if that flag holds 1, the ATM option is
            // signalled and the second flag is never checked.
            decryptString(14 - View.resolveSizeAndState(0, 0, 0), "",
                    (byte) (29 - TextUtils.getOffsetBefore("", 0)), atmOptionKey);
            if (data.getInt(((String) atmOptionKey[0]).intern()) == 1) {
                atmOptionLiveData.postValue(true);
                return;
            }

            // The second key is decoded the same way; a key absent from the bundle reads as 0
            // through getInt and so counts as not set.
            long uptimeMillis = SystemClock.uptimeMillis();
            Object[] accessCodeKey = new Object[1];
            decryptString((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 13, "",
                    (byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 105), accessCodeKey);
            if (data.getInt(((String) accessCodeKey[0]).intern()) == 1) {
                // currentState is not changed here, so a later resolveNextState still starts from
                // whatever was recorded before this result.
                if (repository.getConfig()) {
                    stateLiveData.setValue(new NavigationTarget(FIRST_TIME_USER));
                } else {
                    stateLiveData.setValue(new NavigationTarget(GET_ACCESS_CODE));
                }
            }
        }
    }

    /**
     * Lets the view record the screen it is showing without publishing anything, so
     * resolveNextState picks the right successor.
     */
    void setCurrentState(CardlessAtmDestination destination) {
        int i = 2 % 2;
        currentState = new NavigationTarget(destination);
    }

    private void handleAccessCodeResult(Resource<CardlessCode> result) {
        int i = 2 % 2;
        CardlessAtmDestination destination;
        CardlessCode code = result.data;
        // A result without data is published as SHOW_ERROR in the CARDLESS_ATM flow and returns
        // early, before currentState or progress are updated.
        if (code == null) {
            Object[] message = new Object[1];
            decryptString(32 - (Process.myTid() >> 22), "",
                    (byte) (120 - TextUtils.indexOf("", "")), message);
            ConsoleLogger.logWarning(logTag, ((String) message[0]).intern());
            stateLiveData.setValue(new NavigationTarget(SHOW_ERROR, FlowName.CARDLESS_ATM));
            return;
        }

        switch (code.getStatus()) {
            // An active code is logged with its server message appended, and the access code
            // screen is chosen.
            case ACTIVE: {
                if (repository.getConfig()) {
                    Object[] firstTimeMessage = new Object[1];
                    decryptString(View.combineMeasuredStates(0, 0) + 45, "",
                            (byte) (111 - KeyEvent.getDeadChar(0, 0)), firstTimeMessage);
                    ConsoleLogger.logLong(logTag,
                            ((String) firstTimeMessage[0]).intern() + code.getMessage());
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Object[] message = new Object[1];
                decryptString((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 24, "",
                        (byte) (26 - TextUtils.indexOf("", '0')), message);
                ConsoleLogger.logLong(logTag,
                        ((String) message[0]).intern() + code.getMessage());
                destination = SHOW_ACCESS_CODE;
                break;
            }
            // For any of these five statuses no usable code exists, so the user is routed back to
            // request one, on the first-time screen when config is true.
            case DELETED:
            case EXPIRED:
            case VALIDATED:
            case BLOCKED:
            case NOT_EXISTS: {
                Object[] message = new Object[1];
                if (repository.getConfig()) {
                    decryptString(55 - (ViewConfiguration.getLongPressTimeout() >> 16), "",
                            (byte) (View.MeasureSpec.makeMeasureSpec(0, 0) + 13), message);
                    ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
                    destination = FIRST_TIME_USER;
                } else {
                    decryptString(KeyEvent.normalizeMetaState(0) + 26, "",
                            (byte) (Color.rgb(0, 0, 0) + 16777303), message);
                    ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
                    destination = GET_ACCESS_CODE;
                }
                break;
            }
            // Any status not listed above is logged as a warning and shown as an error.
            default: {
                float complexToFloat = TypedValue.complexToFloat(0);
                int messageLength = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 41;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                byte messageKey = (byte) (85 - (globalActionKeyTimeout < 0L ? -1
                        : globalActionKeyTimeout == 0L ? 0 : 1));
                Object[] message = new Object[1];
                decryptString(messageLength, "", messageKey, message);
                ConsoleLogger.logWarning(logTag, ((String) message[0]).intern());
                destination = SHOW_ERROR;
                break;
            }
        }

        FlowName flowName;
        // Example: ACTIVE with quickAccessEnabled true gives CARDLESS_ATM_CODE_QUICK_ACCESS;
        // ACTIVE without it gives CARDLESS_ATM_CODE_EXISTS_ALREADY; every other destination gets
        // CARDLESS_ATM.
        if (destination == SHOW_ACCESS_CODE && quickAccessEnabled) {
            flowName = FlowName.CARDLESS_ATM_CODE_QUICK_ACCESS;
        } else if (destination == SHOW_ACCESS_CODE ) {
            flowName = FlowName.CARDLESS_ATM_CODE_EXISTS_ALREADY;
        } else {
            flowName = FlowName.CARDLESS_ATM;
        }

        // The state is recorded before it is published, and progress is cleared last, so an
        // observer reacting to either already sees the new currentState.
        currentState = new NavigationTarget(destination, flowName);
        stateLiveData.setValue(currentState);
        inProgressLiveData.setValue(false);
    }

    // Decodes an encoded string of the given length with the given key and stores it in out[0].
    private static void decryptString(int length, String encoded, byte key, Object[] out) {
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
            CipherState playfairSelection = new CipherState();
            char[] lookupTable = playfairKeyChars;
            Throwable failure;
            // Any failure in a reflective call breaks out of this labelled block to the rethrow
            // path after it; success returns from inside it.
            decode:
            {
                // Each table char is mapped through the reflected method into a new array, and
                // that decoded copy is used as the grid from here on.
                if (lookupTable != null) {
                    int tableLength = lookupTable.length;
                    char[] decodedTable = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        char tableChar = lookupTable[index];
                        char decodedChar;
                        try {
                            Object[] args = {(int) tableChar};
                            // The reflected method is cached under a fixed key; on the first miss
                            // its class is loaded, its name is built by decodeMethodName, and the
                            // result is stored for later calls.
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                Class<?> cls = (Class<?>) ReflectionCache.loadClass(
                                        935 - KeyEvent.normalizeMetaState(0),
                                        35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        (char) ExpandableListView.getPackedPositionGroup(0L));
                                byte[] bytes = encodedBytes;
                                byte offset = (byte) (bytes[2] - 1);
                                byte lengthSeed = (byte) bytes.length;
                                Object[] methodName = new Object[1];
                                decodeMethodName(offset, lengthSeed, (byte) (lengthSeed - 4), methodName);
                                // getMethod finds only a public method with a single int
                                // parameter; invoking it with a null receiver requires it to be
                                // static.
                                method = cls.getMethod((String) methodName[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        decodedTable[index] = decodedChar;
                    }
                    lookupTable = decodedTable;
                }

                // The width comes from the same cached method, so a single lookup serves both the
                // table and the width.
                char multiplierSource = playfairMultiplierChar;
                char multiplier;
                try {
                    Object[] args = {(int) multiplierSource};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(
                                935 - (ViewConfiguration.getTouchSlop() >> 8),
                                35 - View.resolveSize(0, 0),
                                (char) (-16777216 - Color.rgb(0, 0, 0)));
                        byte[] bytes = encodedBytes;
                        byte offset = (byte) (bytes[2] - 1);
                        byte lengthSeed = (byte) bytes.length;
                        Object[] methodName = new Object[1];
                        decodeMethodName(offset, lengthSeed, (byte) (lengthSeed - 4), methodName);
                        method = cls.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    multiplier = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }

                char[] decoded = new char[length];
                int pairedLength;
                // With an odd length the last char has no partner and is shifted back by key
                // alone; for length 5, pairs start at 0 and 2 and index 4 is handled here.
                if (length % 2 != 0) {
                    pairedLength = length - 1;
                    decoded[pairedLength] = (char) (encodedChars[pairedLength] - key);
                } else {
                    pairedLength = length;
                }

                // Chars are taken two at a time; encodedChars must hold at least length chars.
                if (pairedLength > 1) {
                    playfairSelection.index = 0;
                    while (playfairSelection.index < pairedLength) {
                        playfairSelection.first = encodedChars[playfairSelection.index];
                        playfairSelection.second = encodedChars[playfairSelection.index + 1];
                        // Equal chars in a pair skip the grid and are each shifted back by key.
                        if (playfairSelection.first == playfairSelection.second) {
                            decoded[playfairSelection.index] = (char) (playfairSelection.first - key);
                            decoded[playfairSelection.index + 1] = (char) (playfairSelection.second - key);
                        } else {
                            int column;
                            try {
                                // The selection object is passed by reference to a reflected
                                // method that returns a column; the row and column fields read
                                // below are not set anywhere else in this method.
                                Object[] args = {playfairSelection, playfairSelection, (int) multiplier,
                                        playfairSelection, playfairSelection, (int) multiplier,
                                        playfairSelection, playfairSelection, (int) multiplier,
                                        playfairSelection, playfairSelection, (int) multiplier,
                                        playfairSelection};
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class<?> cls = (Class<?>) ReflectionCache.loadClass(Color.alpha(0) + 449,
                                            (Process.myPid() >> 22) + 42,
                                            (char) (TextUtils.getOffsetAfter("", 0) + 21036));
                                    byte seed = encodedBytes[2];
                                    byte lengthSeed = (byte) seed;
                                    Object[] methodName = new Object[1];
                                    decodeMethodName((byte) (seed - 1), lengthSeed, (byte) (lengthSeed - 1),
                                            methodName);
                                    method = cls.getMethod((String) methodName[0], Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }

                            // Same-column case: the first index comes from another reflected call,
                            // and the second is row2 * width + col2, e.g. width 5, row 1, column 3
                            // gives 8.
                            if (column == playfairSelection.col2) {
                                int shiftedIndex;
                                try {
                                    Object[] args = {playfairSelection, playfairSelection, (int) multiplier,
                                            (int) multiplier, playfairSelection, playfairSelection,
                                            (int) multiplier, (int) multiplier, playfairSelection,
                                            (int) multiplier, playfairSelection};
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(
                                                1535 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                                35 - (Process.myPid() >> 22),
                                                (char) View.resolveSize(0, 0));
                                        byte offset = (byte) (encodedBytes[2] - 1);
                                        byte lengthSeed = (byte) offset;
                                        Object[] methodName = new Object[1];
                                        decodeMethodName(offset, lengthSeed, (byte) lengthSeed, methodName);
                                        method = cls.getMethod((String) methodName[0], Object.class,
                                                Object.class, int.class, int.class, Object.class, Object.class,
                                                int.class, int.class, Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    shiftedIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                int secondIndex = playfairSelection.row2 * multiplier + playfairSelection.col2;
                                decoded[playfairSelection.index] = lookupTable[shiftedIndex];
                                decoded[playfairSelection.index + 1] = lookupTable[secondIndex];
                            } else if (playfairSelection.row1 == playfairSelection.row2) {
                                playfairSelection.col1 = (playfairSelection.col1 + multiplier - 1) % multiplier;
                                playfairSelection.col2 = (playfairSelection.col2 + multiplier - 1) % multiplier;
                                int firstIndex = playfairSelection.row1 * multiplier + playfairSelection.col1;
                                int secondIndex = playfairSelection.row2 * multiplier + playfairSelection.col2;
                                decoded[playfairSelection.index] = lookupTable[firstIndex];
                                decoded[playfairSelection.index + 1] = lookupTable[secondIndex];
                            } else {
                                int firstIndex = playfairSelection.row1 * multiplier + playfairSelection.col2;
                                int secondIndex = playfairSelection.row2 * multiplier + playfairSelection.col1;
                                decoded[playfairSelection.index] = lookupTable[firstIndex];
                                decoded[playfairSelection.index + 1] = lookupTable[secondIndex];
                            }
                        }
                        // Moves to the next pair; the loop stops at pairedLength, so the odd tail
                        // set earlier is left alone.
                        playfairSelection.index += 2;
                    }
                }

                // The XOR mask is applied after substitution to every char, including equal pairs
                // and the odd tail, so the order of these two steps matters.
                for (int i = 0; i < length; i++) {
                    decoded[i] ^= 0x359a;
                }
                out[0] = new String(decoded);
                return;
            }
            // Method.invoke wraps the target's exception, so the cause is rethrown when present to
            // surface the underlying error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Passes any throwable, checked or not, to the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a method name from the encoded bytes and stores it in out[0].
    private static void decodeMethodName(int offset, byte lengthSeed, byte countSeed, Object[] out) {
        byte[] source = encodedBytes;
        // Starting byte: for lengthSeed 10 this is 111 - 20 = 91.
        int value = 111 - lengthSeed * 2;
        // Output size: countSeed 2 gives 2 * 4 + 1 = 9 bytes.
        int length = countSeed * 4 + 1;
        // Deltas are read from this index onward: offset 5 starts at 19.
        int position = offset * 3 + 4;
        byte[] result = new byte[length];
        int index;
        if (source == null) {
            int next = position;
            next++;
            index = 0;
            value = position + length;
            position = next;
        } else {
            index = 0;
        }
        // Each byte written is the running sum of the deltas read so far, cut to a byte: start 91
        // with deltas 3 and -1 gives 91, 94, 93.
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                // With a high byte of 0 this constructor turns each byte into the char with the
                // same code from 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            byte delta = source[position];
            position++;
            index = next;
            value += delta;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original throwable propagates with no
        // throws clause; the return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
