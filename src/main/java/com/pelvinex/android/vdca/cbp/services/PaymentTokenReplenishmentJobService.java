/*
 * Runs a scheduled job that replenishes payment token keys. It checks whether the wallet cache has
 * expired, obtains an access token, and then requests and confirms replenishment for each token
 * key. onCreate injects the repositories through a service component, and every later step reads
 * them, so injection has to finish before onStartJob runs. After that the work goes asynchronous:
 * the sign-in, replenish and confirm results arrive through LiveData observers registered with
 * observeForever, and each observer removes itself and may end the job with jobFinished. Log texts
 * are built at runtime by decryptString and by per-observer helpers that share
 * ReflectionCache.methodCache, while static counters advance by fixed steps.
 */
package com.pelvinex.android.vdca.cbp.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelvinex.android.common.rest.model.common.TokenResponse;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.component.ServiceComponent;
import com.pelvinex.android.vdca.app.component.ServiceComponentFactory;
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import com.pelvinex.android.vdca.app.event.ReplenishEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.inject.Inject;

/**
 * observeForever must be called on the main thread, which is where JobService callbacks run by
 * default, so the registrations made from onStartJob and from the observers below meet that rule.
 */
public class PaymentTokenReplenishmentJobService extends JobService {
    /**
     * Source of the per-character deltas for buildLookupName. initLookupName sets it during static
     * initialisation, and it is read only when a requested name is longer than one character.
     */
    private static byte[] lookupNameBytes = null;
    /**
     * Base from which decryptString derives the buildLookupName seeds. With the value 2 set by
     * initLookupName, the first and third lookups pass 1, 0, 0 and the second passes 0, 0, 0.
     */
    private static int lookupOffset;
    /**
     * Length key for decryptString. It goes to the reflected length lookup and, after masking, is
     * added to a table byte when the length has to be read from the table.
     */
    private static int keyA;
    /**
     * Offset key. It goes to the reflected position lookup and, after masking, is added into the
     * starting table index slot.length.
     */
    private static int keyB;
    /**
     * Alternative code table, read by decryptString instead of byteTable only when the working
     * table reference is null.
     */
    private static short[] shortTable;
    /**
     * Code table for decryptString. When it is empty, decryptString stores an empty string in
     * result[0] and returns before any reflection.
     */
    private static byte[] byteTable;
    /**
     * Passed as the third argument of the reflected four-argument call that produces the first
     * character of a decoded text.
     */
    private static int keyE;
    /**
     * cursorA and cursorB are counters that decryptString advances by fixed steps. Each new value
     * is a non-negative sum reduced modulo 128, so both stay between 0 and 127.
     */
    private static int cursorA;
    private static int cursorB;
    /**
     * sequenceHead and sequenceTail play the same role for the instance methods. Each update reads
     * one of them and writes the other, always modulo 128.
     */
    private static int sequenceHead;
    private static int sequenceTail;
    /**
     * Tag for every ConsoleLogger call here, including calls from the anonymous observers.
     */
    static final String TAG;

    /**
     * Supplies the sign-in LiveData and handleResult. It is used only on the path where the stored
     * session is not verified.
     */
    @Inject
    DmsRepository dmsRepository;
    /**
     * Used for isCacheExpired and getPrimaryId. An unexpired cache ends the job at once, and an
     * empty primary id yields no token keys.
     */
    @Inject
    WalletManager paymentRepository;
    /**
     * Supplies the token key list and, for each key, the replenish and confirm LiveData.
     */
    @Inject
    TokenReplenishViewModel paymentTokenRepository;

    private ServiceComponent serviceComponent;

    /**
     * Placed in the argument array of AccountManager.dispatch in onStartJob to obtain the
     * SessionStore whose verified flag selects the token source.
     */
    @Inject
    AccountManager userRepository;

    static {
        // Order matters: initLookupName and initStaticKeys must run before any decryptString call.
        // Both run here, before TAG is assigned, so every instance method finds the tables and
        // keys already set.
        lookupOffset = 0;
        initLookupName();
        cursorA = 0;
        cursorB = 1;
        sequenceHead = 0;
        sequenceTail = 1;
        initStaticKeys();
        TAG = "PaymentTokenReplenishmentJobService";
        // sequenceTail was just set to 1, so step is 86 and sequenceHead becomes 86.
        int step = sequenceTail + 85;
        sequenceHead = step % 128;
        if (step % 2 != 0) {
            int crash = 55 / 0;
        }
    }

    /**
     * Calls super first, then builds the service component from the application component and
     * injects this service's fields.
     */
    @Override
    public void onCreate() {
        int zero = 2 % 2;
        int step = sequenceHead + 3;
        sequenceTail = step % 128;
        int parity = step % 2;
        super.onCreate();
        // The service component is built as a child of the application's component. Android
        // creates the Application before any service, so getInstance is available when this runs.
        serviceComponent = ServiceComponentFactory.create().appComponent(VMCPApplication.getInstance().getAppComponent()).build();
        // The @Inject fields are later read without null checks, so this injection has to run
        // before any job callback. onCreate guarantees that order.
        serviceComponent.injectReplenishmentJob(this);
        int nextStep = sequenceTail + 109;
        sequenceHead = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Returns false only when the wallet cache has not expired, which tells the scheduler the work
     * is done. Otherwise it returns true, because the work continues in extractTokenKey and in
     * LiveData observers, and those must end the job with jobFinished.
     */
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        int zero = 2 % 2;
        // The five decryptString arguments are derived from platform calls and constants. The
        // decoded text is interned and followed by the job parameters in the info log.
        int lengthSeed = -67 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        byte xorKey = (byte) (96 - (KeyEvent.getMaxKeyCode() >> 16));
        int startSeed = 1412563586 - android.os.Process.getGidForName("");
        short addKey = (short) (98 - ImageFormat.getBitsPerPixel(0));
        int offsetSeed = (ViewConfiguration.getScrollBarSize() >> 8) + 1852191071;
        Object[] result = new Object[1];
        decryptString(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
        ConsoleLogger.logInfo(TAG, ((String) result[0]).intern() + jobParameters);

        // The tracking event for the replenish flow's scheduler request is built and handed to
        // SessionHolder before any check, so it is registered even when the job ends at once.
        TrackingEvent.Builder eventBuilder = new TrackingEvent.Builder();
        eventBuilder.setFlowName(FlowName.REPLENISH);
        eventBuilder.setEventLabel(EventLabel.REPLENISH_SCHEDULER_REQUEST);

        SessionHolder.register(new ReplenishEvent(eventBuilder.build()));

        // An unexpired cache needs no replenishment. A warning is logged and false is returned
        // without jobFinished, which a false return does not require.
        if (!paymentRepository.isCacheExpired()) {
            int warnLengthSeed = -38 - ExpandableListView.getPackedPositionType(0L);
            float complexToFloat = TypedValue.complexToFloat(0);
            byte warnXorKey = (byte) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) - 36);
            long uptimeMillis = SystemClock.uptimeMillis();
            int warnStartSeed = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1412563559;
            short warnAddKey = (short) (-15 - (ViewConfiguration.getTouchSlop() >> 8));
            int warnOffsetSeed = 1852191083 - View.MeasureSpec.getMode(0);
            Object[] warning = new Object[1];
            decryptString(warnLengthSeed, warnXorKey, warnStartSeed, warnAddKey, warnOffsetSeed, warning);
            ConsoleLogger.logWarning(TAG, ((String) warning[0]).intern() + jobParameters);
            return false;
        }

        // The assignment inside the argument list stores userRepository in sessionArgs[0] before
        // dispatch is invoked, so the callee finds the repository in the array. The result is cast
        // to SessionStore and checked with isVerified.
        Object[] sessionArgs = new Object[1];
        if (!((SessionStore) AccountManager.dispatch(sessionArgs, -1303127421, 1303127424,
                System.identityHashCode(sessionArgs[0] = userRepository))).isVerified()) {
            // Unverified session: sign in first. Processing continues inside the sign-in observer
            // registered by authenticateDevice.
            authenticateDevice(jobParameters);
        } else {
            // Verified session: the String returned by CryptoClientRegistry.dispatch is used
            // directly as the access token for extractTokenKey.
            int step = sequenceHead + 59;
            sequenceTail = step % 128;
            if (step % 2 == 0) {
                extractTokenKey((String) CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                        (int) System.currentTimeMillis()), jobParameters);
                int crash = 34 / 0;
            } else {
                extractTokenKey((String) CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                        (int) System.currentTimeMillis()), jobParameters);
            }
        }

        // Reached on both session paths. The job stays open until an observer or extractTokenKey
        // calls jobFinished.
        return true;
    }

    /**
     * Called when the scheduler stops the job before jobFinished. It only logs, and the false
     * return asks the scheduler not to reschedule. Observers already registered stay attached,
     * because nothing here removes them.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        int zero = 2 % 2;
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int lengthSeed = -55 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        byte xorKey = (byte) (View.resolveSize(0, 0) + 28);
        int startSeed = ExpandableListView.getPackedPositionGroup(0L) + 1412563559;
        short addKey = (short) (TextUtils.getOffsetAfter("", 0) + 86);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int offsetSeed = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 1852191123;
        Object[] result = new Object[1];
        decryptString(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
        ConsoleLogger.logLong(TAG, ((String) result[0]).intern() + jobParameters.toString());
        int step = sequenceHead + 95;
        sequenceTail = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * Returns the token keys only when three checks pass: a non-empty primary id, a non-null list
     * and at least one element. Every other case returns null, so callers never receive an empty
     * list from here. For example, a primary id with zero keys gives null.
     */
    private List<TokenKey> getReplenishTokenListFromVtsSdk() {
        int zero = 2 % 2;
        int step = sequenceTail + 5;
        sequenceHead = step % 128;
        int parity = step % 2;
        int lengthSeed = TextUtils.indexOf("", "") - 48;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        byte xorKey = (byte) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 63);
        int startSeed = 1412563579 - Color.red(0);
        short addKey = (short) (122 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        int offsetSeed = 1852191147 - View.combineMeasuredStates(0, 0);
        Object[] result = new Object[1];
        decryptString(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
        ConsoleLogger.logLong(TAG, ((String) result[0]).intern());
        // TextUtils.isEmpty treats null and zero-length ids alike, so either one skips the key
        // lookup and reaches the null return.
        if (!TextUtils.isEmpty(paymentRepository.getPrimaryId())) {
            int branchStep = sequenceHead + 11;
            sequenceTail = branchStep % 128;
            if (branchStep % 2 == 0) {
                paymentTokenRepository.getTokenKeys(getApplicationContext());
                throw null;
            }
            List<TokenKey> tokenKeys = paymentTokenRepository.getTokenKeys(getApplicationContext());
            if (tokenKeys != null) {
                int sizeStep = sequenceHead + 63;
                sequenceTail = sizeStep % 128;
                int sizeParity = sizeStep % 2;
                if (tokenKeys.size() > 0) {
                    int sizeLengthSeed = TextUtils.indexOf("", "", 0, 0) - 21;
                    byte sizeXorKey = (byte) (4 - ExpandableListView.getPackedPositionChild(0L));
                    float pointLength = PointF.length(0.0F, 0.0F);
                    int sizeStartSeed = 1412563579 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    short sizeAddKey = (short) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 100);
                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                    int sizeOffsetSeed = 1852191177 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                    Object[] sizeResult = new Object[1];
                    decryptString(sizeLengthSeed, sizeXorKey, sizeStartSeed, sizeAddKey, sizeOffsetSeed, sizeResult);
                    // The list size is appended to the decoded text before the list is returned.
                    ConsoleLogger.logLong(TAG, ((String) sizeResult[0]).intern() + tokenKeys.size());
                    return tokenKeys;
                }
            }
        }
        return null;
    }

    /**
     * Starts sign-in by observing dmsRepository's sign-in LiveData forever. The observer either
     * continues to extractTokenKey with the new access token or ends the job with a reschedule
     * request. This method returns right after registering, so onStartJob can go on to return
     * true.
     */
    private void authenticateDevice(final JobParameters jobParameters) {
        int zero = 2 % 2;
        int lengthSeed = -62 - View.MeasureSpec.getMode(0);
        byte xorKey = (byte) (-6 - TextUtils.indexOf("", '0'));
        int startSeed = 1412563573 - TextUtils.getTrimmedLength("");
        short addKey = (short) (-88 - TextUtils.getOffsetBefore("", 0));
        int offsetSeed = 1852191236 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] result = new Object[1];
        decryptString(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
        ConsoleLogger.logLong(TAG, ((String) result[0]).intern());
        // A plain JobService is not a LifecycleOwner, so observeForever is used. The observer must
        // remove itself, and handleDmsResult does so on every path.
        final LiveData<Resource<TokenResponse>> authentication = dmsRepository.getSignInResult();
        //noinspection Convert2Lambda
        authentication.observeForever(new Observer<Resource<TokenResponse>>() {
            // Delta source for this observer's buildKeyName. It is read only for names longer than
            // one byte.
            private static byte[] nameBytes = null;
            private static int nameOffset = 0;
            private static short[] shortTable;
            // stepLow, stepHigh, stateLow and stateHigh are this observer class's own counters.
            // Like the service's counters, they are kept modulo 128 and are non-negative.
            private static int stepLow;
            private static int stepHigh;
            private static int stateLow;
            private static int stateHigh;
            // This observer's keys for decodeMessage, set once in the static block. They fill the
            // roles that keyB, keyA and keyE fill for decryptString.
            private static int offsetKey;
            private static int lengthKey;
            private static int charKey;
            // Code table for decodeMessage. When it is empty, decodeMessage returns an empty
            // string before any reflection.
            private static byte[] byteTable;

            static {
                // As the static block of an anonymous class, this runs once, when the class is
                // first initialised, not on each authenticateDevice call. Later observers share
                // the same counters, keys and tables.
                initNameBytes();
                stepLow = 0;
                stepHigh = 1;
                stateLow = 0;
                stateHigh = 1;
                offsetKey = 1514979147;
                lengthKey = -1353588783;
                charKey = -1521994263;
                byteTable = new byte[]{};
            }

            // Hands every emission to handleDmsResult. That method removes this observer, so later
            // emissions of the same LiveData are not delivered to it.
            @Override
            public void onChanged(final Resource<TokenResponse> authenticationResource) {
                int zero = 2 % 2;
                int step = stateLow + 117;
                stateHigh = step % 128;
                int parity = step % 2;
                handleDmsResult(authenticationResource);
                int nextStep = stateLow + 29;
                stateHigh = nextStep % 128;
                if (nextStep % 2 == 0) {
                    throw null;
                }
            }

            // Only SUCCESS with non-null data counts as a sign-in. A SUCCESS whose data is null
            // takes the same warning-and-reschedule branch as any other status.
            public void handleDmsResult(final Resource<TokenResponse> authenticationResource) {
                int zero = 2 % 2;
                if (Resource.Status.SUCCESS == authenticationResource.status && authenticationResource.data != null) {
                    int step = stateLow + 111;
                    stateHigh = step % 128;
                    int parity = step % 2;
                    int resultStep;
                    // handleResult decides whether the sign-in result can be used. If it returns
                    // false, no token is extracted and the job ends with a reschedule request.
                    if (!dmsRepository.handleResult(authenticationResource)) {
                        int lengthSeed = -83 - TextUtils.getCapsMode("", 0, 0);
                        byte xorKey = (byte) (Gravity.getAbsoluteGravity(0, 0) - 119);
                        int startSeed = Color.argb(0, 0, 0, 0) - 169470502;
                        short addKey = (short) Color.blue(0);
                        int offsetSeed = 182624056 - Gravity.getAbsoluteGravity(0, 0);
                        Object[] result = new Object[1];
                        decodeMessage(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
                        ConsoleLogger.logWarning(TAG, ((String) result[0]).intern());
                        // Passing true asks the scheduler to run the job again under its retry
                        // policy.
                        jobFinished(jobParameters, true);
                        resultStep = stateLow + 103;
                    } else {
                        // The access token from the sign-in response drives all replenish requests
                        // that follow.
                        extractTokenKey(authenticationResource.data.accessToken, jobParameters);
                        resultStep = stateLow + 71;
                    }
                    stateHigh = resultStep % 128;
                    int resultParity = resultStep % 2;
                } else {
                    // Non-success status or missing data: log a warning and end the job with a
                    // reschedule request.
                    int lengthSeed = KeyEvent.normalizeMetaState(0) - 83;
                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                    byte xorKey = (byte) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 84);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    int startSeed = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 169470503;
                    short addKey = (short) Color.green(0);
                    int offsetSeed = 182624121 - View.MeasureSpec.makeMeasureSpec(0, 0);
                    Object[] result = new Object[1];
                    decodeMessage(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
                    ConsoleLogger.logWarning(TAG, ((String) result[0]).intern());
                    jobFinished(jobParameters, true);
                }
                // Runs on every branch, so this forever observer does not outlive the result it
                // waited for.
                authentication.removeObserver(this);
            }

            // Decodes an obfuscated message into result[0].
            private static void decodeMessage(int lengthSeed, byte xorKey, int startSeed, short addKey, int offsetSeed,
                    Object[] result) {
                // Uses the same scheme as decryptString with this observer's keys and table.
                // Reflected lookups give a length, a reflected call produces the first character,
                // and each further character is the previous one plus a table byte adjusted by
                // addKey and xorKey. Failures inside reflected calls are unwrapped to their cause
                // and rethrown unchecked.
                if (byteTable.length == 0) { result[0] = ""; return; }
                int zero = 2 % 2;
                CharSlot slot = new CharSlot();
                StringBuilder builder = new StringBuilder();
                int lengthKeyValue = lengthKey;
                Throwable failure;
                decode: {
                    int length;
                    try {
                        Object[] args = new Object[2];
                        args[1] = lengthKeyValue;
                        args[0] = lengthSeed;
                        // Reflected methods are cached in ReflectionCache.methodCache under fixed
                        // integer keys, so the class is loaded and the name is built only on a
                        // cache miss. Every decoder here shares this key for the two-int lookup.
                        Object method = ReflectionCache.methodCache.get(846770629);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0') + 936,
                                    35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                    (char) TextUtils.indexOf("", "", 0));
                            byte seed = (byte) -1;
                            byte nextSeed = (byte) (seed + 1);
                            Object[] name = new Object[1];
                            // seed -1 and nextSeed 0 make the call buildKeyName(-1, 0, 0). That
                            // gives length 1 - 0 * 2 = 1, so the delta source is never read.
                            buildKeyName(seed, nextSeed, (byte) nextSeed, name);
                            method = type.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(846770629, method);
                        }
                        // The method is invoked with a null receiver, so it has to be static. A
                        // result of -1 sends decoding to the table-based length below.
                        length = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    int skip;
                    // skip can be set only when the length is -1, and then only on an even counter
                    // step. skip is also added to the start index further down.
                    if (length == -1) {
                        int step = stepHigh + 29;
                        stepLow = step % 128;
                        if (step % 2 == 0) {
                            skip = 1;
                        } else {
                            skip = 0;
                        }
                    } else {
                        skip = 0;
                    }
                    if (skip != 0) {
                        int step = stepHigh + 109;
                        stepLow = step % 128;
                        if (step % 2 != 0) {
                            ((Object) null).hashCode();
                            throw null;
                        }
                        // Each table byte goes through a reflected single-int method, and the
                        // returned bytes form a new array. That array only decides which branch
                        // reads the length, because the length byte itself is taken from the raw
                        // byteTable.
                        byte[] table = byteTable;
                        if (table != null) {
                            int tableLength = table.length;
                            byte[] decoded = new byte[tableLength];
                            int index = 0;
                            while (index < tableLength) {
                                byte value = table[index];
                                byte decodedValue;
                                try {
                                    Object[] args = {(int) value};
                                    Object method = ReflectionCache.methodCache.get(-1246920362);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0)
                                                + 935, AndroidCharacter.getMirror('0') - 13, (char) Color.alpha(0));
                                        byte seed = (byte) -1;
                                        byte nextSeed = (byte) (seed + 1);
                                        Object[] name = new Object[1];
                                        // The arguments here are (-1, 0, 1). The length is again
                                        // 1, but the single name byte starts from a different
                                        // value than in the two-int lookup's name.
                                        buildKeyName(seed, nextSeed, (byte) (nextSeed + 1), name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-1246920362, method);
                                    }
                                    decodedValue = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                decoded[index] = decodedValue;
                                index++;
                                int loopStep = stepHigh + 13;
                                stepLow = loopStep % 128;
                                int loopParity = loopStep % 2;
                            }
                            table = decoded;
                        }
                        if (table != null) {
                            int tableStep = stepLow + 101;
                            stepHigh = tableStep % 128;
                            int tableParity = tableStep % 2;
                            byte[] rawTable = byteTable;
                            int offsetKeyValue = offsetKey;
                            int position;
                            try {
                                Object[] args = new Object[2];
                                args[1] = offsetKeyValue;
                                args[0] = offsetSeed;
                                Object method = ReflectionCache.methodCache.get(846770629);
                                if (method == null) {
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class type = (Class) ReflectionCache.loadClass((degrees
                                            > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 935,
                                            34 - android.os.Process.getGidForName(""),
                                            (char) (TextUtils.lastIndexOf("", '0', 0) + 1));
                                    byte seed = (byte) -1;
                                    byte nextSeed = (byte) (seed + 1);
                                    Object[] name = new Object[1];
                                    buildKeyName(seed, nextSeed, (byte) nextSeed, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(846770629, method);
                                }
                                // The same two-int lookup, now fed offsetSeed and offsetKey, gives
                                // the table index from which the length byte is read.
                                position = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // The length is the masked table byte plus the masked lengthKey,
                            // narrowed to a byte, so it lies between -128 and 127. Only positive
                            // values lead to decoding. The long mask is narrowed before use, so
                            // only its low bits matter.
                            length = (byte) ((byte) (int) (rawTable[position] ^ 0xc96f82edaf51df83L)
                                    + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                        } else {
                            length = (short) ((short) (int) (shortTable[offsetSeed + (int) (offsetKey ^ 0xc96f82edaf51df83L)]
                                    ^ 0xc96f82edaf51df83L) + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                        }
                    }
                    // A length of zero or less skips every append, and the result is an empty
                    // string.
                    if (length > 0) {
                        // Start index of the backward walk. For example, offsetSeed 10, length 4,
                        // masked offsetKey 5 and skip 0 give 10 + 4 - 2 + 5 + 0 = 17, and the loop
                        // then reads indices 17, 16 and 15.
                        slot.length = offsetSeed + length - 2 + (int) (offsetKey ^ 0xc96f82edaf51df83L) + skip;
                        int charKeyValue = charKey;
                        Object appended;
                        try {
                            // The four-argument reflected call receives the slot, startSeed,
                            // charKey and the builder. Its result is used as a StringBuilder, and
                            // slot.second is appended to it as the first character.
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = charKeyValue;
                            args[1] = startSeed;
                            args[0] = slot;
                            Object method = ReflectionCache.methodCache.get(-219123484);
                            if (method == null) {
                                int classIndex = 276 - android.os.Process.getGidForName("");
                                float minVolume = AudioTrack.getMinVolume();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = ((Class) ReflectionCache.loadClass(classIndex,
                                        35 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                        (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))))
                                        .getMethod("", Object.class, int.class, int.class, Object.class);
                                ReflectionCache.methodCache.put(-219123484, method);
                            }
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        ((StringBuilder) appended).append(slot.second);
                        slot.first = slot.second;
                        // This pass builds a masked copy only to test that a table exists. The
                        // character loop below masks the raw byteTable entries itself.
                        byte[] table = byteTable;
                        if (table != null) {
                            int base = stepLow;
                            int step = base + 35;
                            stepHigh = step % 128;
                            int parity = step % 2;
                            int tableLength = table.length;
                            byte[] decoded = new byte[tableLength];
                            int nextStep = base + 7;
                            stepHigh = nextStep % 128;
                            int nextParity = nextStep % 2;
                            for (int index = 0; index < tableLength; index++) {
                                int loopStep = stepHigh + 115;
                                stepLow = loopStep % 128;
                                int loopParity = loopStep % 2;
                                decoded[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                            }
                            table = decoded;
                        }
                        int useBytes;
                        if (table != null) {
                            int step = stepLow + 67;
                            stepHigh = step % 128;
                            int parity = step % 2;
                            useBytes = 1;
                        } else {
                            useBytes = 0;
                        }
                        // slot.index starts at 1 because the first character is already appended.
                        // The loop therefore adds length - 1 characters, reading the table
                        // backward through slot.length--.
                        slot.index = 1;
                        while (slot.index < length) {
                            if (useBytes != 0) {
                                byte value = (byte) (int) (byteTable[slot.length--] ^ 0xc96f82edaf51df83L);
                                // Each character is the previous one plus ((value + addKey)
                                // narrowed to a byte) ^ xorKey. For example, previous 'A' (65),
                                // value 3, addKey 2 and xorKey 1 give 5 ^ 1 = 4, so the next
                                // character is 'E' (69).
                                slot.second = (char) (slot.first + ((byte) (value + addKey) ^ xorKey));
                            } else {
                                // The short-table branch takes the same step, using 16-bit values.
                                short value = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                                slot.second = (char) (slot.first + ((short) (value + addKey) ^ xorKey));
                            }
                            builder.append(slot.second);
                            slot.first = slot.second;
                            slot.index++;
                        }
                    }
                    String decodedText = builder.toString();
                    int step = stepLow + 55;
                    stepHigh = step % 128;
                    if (step % 2 == 0) {
                        int crash = 20 / 0;
                        result[0] = decodedText;
                        return;
                    }
                    result[0] = decodedText;
                    return;
                }
                // Reflection wraps the called method's own exception, so that cause is rethrown
                // when present, and the failure itself otherwise. Both go through sneakyThrow, so
                // this method needs no throws clause.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            // Sets the delta source for buildKeyName. The static block calls it before any name is
            // built.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameOffset = 106;
            }

            // Builds an ASCII name one byte at a time. The first byte is 122 - valueSeed * 54, and
            // each later byte subtracts the next source byte, starting just after position start +
            // 4. Length is 1 - lengthSeed * 2: lengthSeed 0 gives one byte and -1 gives three. A
            // positive lengthSeed gives a negative size, and the array allocation throws
            // NegativeArraySizeException.
            private static void buildKeyName(short start, int lengthSeed, short valueSeed, Object[] result) {
                int position = start + 4;
                byte[] source = nameBytes;
                int length = 1 - lengthSeed * 2;
                int value = 122 - valueSeed * 54;
                byte[] chars = new byte[length];
                int index;
                // With a null source, the first byte becomes position - length instead. A name
                // longer than one byte would then fail at the first source read.
                if (source == null) {
                    value = position + -length;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    int next = index + 1;
                    chars[index] = (byte) value;
                    if (next == length) {
                        // new String(bytes, 0) uses 0 as the high byte of each char, so each byte
                        // becomes the char with the same low eight bits, in the range 0 to 255.
                        result[0] = new String(chars, 0);
                        return;
                    }
                    position++;
                    value += -source[position];
                    index = next;
                }
            }
        });
        // The counter update runs right after registration, without waiting for the sign-in
        // result.
        int step = sequenceTail + 17;
        sequenceHead = step % 128;
        int parity = step % 2;
    }

    /**
     * Fetches the replenishable keys and starts one replenish request per key. When no keys are
     * available, it ends the job with a reschedule request. It returns once the requests are
     * registered, and their results arrive later in the observers.
     */
    void extractTokenKey(String accessToken, JobParameters jobParameters) {
        int zero = 2 % 2;
        List<TokenKey> tokenKeyList = getReplenishTokenListFromVtsSdk();

        // getReplenishTokenListFromVtsSdk returns either null or a non-empty list, so any non-null
        // list passes the size check.
        if (tokenKeyList != null) {
            int step = sequenceTail + 123;
            sequenceHead = step % 128;
            int parity = step % 2;
            if (tokenKeyList.size() > 0) {
                int lengthSeed = (KeyEvent.getMaxKeyCode() >> 16) - 27;
                byte xorKey = (byte) (-16 - TextUtils.getOffsetAfter("", 0));
                int startSeed = 1412563560 - TextUtils.getOffsetAfter("", 0);
                short addKey = (short) (TextUtils.indexOf("", "") - 120);
                int offsetSeed = 1852191253 + TextUtils.indexOf("", "", 0, 0);
                Object[] result = new Object[1];
                decryptString(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
                ConsoleLogger.logLong(TAG, ((String) result[0]).intern() + tokenKeyList.size());
                //replenish requests
                for (TokenKey tokenKey : tokenKeyList) {
                    replenishRequest(jobParameters, accessToken, tokenKey);
                    int loopStep = sequenceHead + 111;
                    sequenceTail = loopStep % 128;
                    int loopParity = loopStep % 2;
                }
                // Returns without calling jobFinished, because the replenish and confirm observers
                // end the job.
                return;
            }
        }
        // Reached when the list is null: no primary id, or no keys. The method logs and ends the
        // job with a reschedule request.
        int lengthSeed = (ViewConfiguration.getDoubleTapTimeout() >> 16) - 39;
        byte xorKey = (byte) (9 - Color.red(0));
        int startSeed = 1412563554 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        short addKey = (short) (-76 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        int offsetSeed = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1852191305;
        Object[] result = new Object[1];
        decryptString(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
        ConsoleLogger.logLong(TAG, ((String) result[0]).intern());
        jobFinished(jobParameters, true);
    }

    /**
     * Requests replenishment of one token key and observes the result forever. Success leads to
     * confirmReplenishRequest with the same token and key, and any other result ends the job with
     * a reschedule request. The final parameters and the LiveData are captured by the anonymous
     * observer.
     */
    private void replenishRequest(final JobParameters jobParameters, final String accessToken, final TokenKey tokenKey) {
        int zero = 2 % 2;
        final LiveData<Resource<Boolean>> resourceLiveData = paymentTokenRepository.requestReplenishToken(accessToken, tokenKey);
        //noinspection Convert2Lambda
        resourceLiveData.observeForever(new Observer<Resource<Boolean>>() {
            // Delta source for this observer's buildKeyName, read only for names longer than one
            // byte.
            private static byte[] nameBytes = null;
            private static int nameOffset = 0;
            // Counters private to this observer class, kept modulo 128.
            private static int stepLow;
            private static int stepHigh;
            private static int stateLow;
            private static int stateHigh;
            // decodeTable is the character table for decodeText. tableKey feeds the reflected
            // lookup that gives the shift subtracted from each output character.
            private static char[] decodeTable;
            private static int tableKey;
            // These flags choose decodeText's input: byte text first, then char text, otherwise
            // the int codes. Both are set to true here and never reassigned, so the byte-text path
            // is the one taken.
            private static boolean resolveOrgNames;
            private static boolean resolveByteNames;

            static {
                // Runs once per class, and its state is shared by every observer that
                // replenishRequest creates.
                initNameBytes();
                stepLow = 0;
                stepHigh = 1;
                stateLow = 0;
                stateHigh = 1;
                decodeTable = new char[]{};
                tableKey = 1445548222;
                resolveOrgNames = true;
                resolveByteNames = true;
            }

            // Decodes an obfuscated text into result[0].
            private static void decodeText(int[] codes, String byteText, String charText, int shift, Object[] result) {
                // Builds a string from one of three inputs, each read backward. Output index i
                // comes from input index end - 1 - i; that input value, offset by shift, is looked
                // up in the decoded table and reduced by charShift. For example, with an input of
                // length 3, output index 0 reads input index 2.
                if (decodeTable.length == 0) { result[0] = ""; return; }
                int zero = 2 % 2;
                int step = stepHigh + 111;
                stepLow = step % 128;
                int parity = step % 2;
                // charText is converted only when it is non-null. The byte text is encoded as
                // ISO-8859-1, so each char maps to exactly one byte.
                char[] chars = charText != null ? charText.toCharArray() : null;
                byte[] bytes = null;
                if (byteText != null) {
                    int byteStep = stepLow + 87;
                    stepHigh = byteStep % 128;
                    int byteParity = byteStep % 2;
                    bytes = byteText.getBytes(StandardCharsets.ISO_8859_1);
                }
                IndexRange range = new IndexRange();
                char[] table = decodeTable;
                Throwable failure;
                decode: {
                    if (table != null) {
                        int tableStep = stepHigh + 97;
                        stepLow = tableStep % 128;
                        int tableParity = tableStep % 2;
                        int tableLength = table.length;
                        char[] decoded = new char[tableLength];
                        // Each table entry goes through a reflected single-int method cached under
                        // its own key. The decoded copy replaces the table only for this call, and
                        // the static decodeTable is left unchanged.
                        for (int index = 0; index < tableLength; index++) {
                            char value = table[index];
                            char decodedValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.methodCache.get(844744935);
                                if (method == null) {
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class type = (Class) ReflectionCache.loadClass((complexToFloat > 0.0F ? 1
                                            : complexToFloat == 0.0F ? 0 : -1) + 1570,
                                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 36,
                                            (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 2973));
                                    byte seed = (byte) 0;
                                    byte nextSeed = (byte) (seed - 1);
                                    Object[] name = new Object[1];
                                    buildKeyName(seed, nextSeed, (byte) -nextSeed, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(844744935, method);
                                }
                                decodedValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[index] = decodedValue;
                        }
                        int doneStep = stepHigh + 123;
                        stepLow = doneStep % 128;
                        if (doneStep % 2 != 0) {
                            int one = 5 / 5;
                        }
                        table = decoded;
                    }
                    int tableKeyValue = tableKey;
                    int charShift;
                    try {
                        Object[] args = {tableKeyValue};
                        Object method = ReflectionCache.methodCache.get(843897544);
                        if (method == null) {
                            int classIndex = 1640 - TextUtils.lastIndexOf("", '0', 0);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class type = (Class) ReflectionCache.loadClass(classIndex,
                                    36 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                    (char) (TextUtils.indexOf("", "", 0, 0) + 500));
                            byte seed = (byte) 0;
                            byte nextSeed = (byte) (seed - 1);
                            Object[] name = new Object[1];
                            buildKeyName(seed, nextSeed, (byte) (nextSeed + 1), name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(843897544, method);
                        }
                        // charShift is obtained once per call from tableKey and subtracted from
                        // every output character.
                        charShift = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    // On the byte path, bytes is null whenever byteText is null, so callers must
                    // pass a non-null byte text. All calls below do.
                    if (resolveByteNames) {
                        range.end = bytes.length;
                        char[] decoded = new char[range.end];
                        range.begin = 0;
                        while (range.begin < range.end) {
                            // The table index is the byte plus shift. Java bytes are signed, so a
                            // byte above 127 adds a negative amount.
                            decoded[range.begin] = (char) (table[bytes[range.end - 1 - range.begin] + shift] - charShift);
                            try {
                                // The range object is passed to a reflected method as both
                                // arguments. The loop ends only if that call advances range.begin,
                                // because the loop body never changes it.
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass((android.os.Process.getThreadPriority(0)
                                            + 20 >> 6) + 69, 33 - TextUtils.lastIndexOf("", '0'),
                                            (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 52707)))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        }
                        String decodedText = new String(decoded);
                        int doneStep = stepHigh + 97;
                        stepLow = doneStep % 128;
                        int doneParity = doneStep % 2;
                        result[0] = decodedText;
                        return;
                    }
                    // The char path does the same lookup, but subtracts shift from the char code
                    // instead of adding it.
                    if (resolveOrgNames) {
                        range.end = chars.length;
                        char[] decoded = new char[range.end];
                        range.begin = 0;
                        while (range.begin < range.end) {
                            decoded[range.begin] = (char) (table[chars[range.end - 1 - range.begin] - shift] - charShift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object method = ReflectionCache.methodCache.get(-1148378032);
                                if (method == null) {
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    method = ((Class) ReflectionCache.loadClass(70
                                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            34 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                            (char) (52707
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1))))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        }
                        result[0] = new String(decoded);
                        return;
                    }
                    // The int-code path is reached only when both flags are false.
                    range.end = codes.length;
                    char[] decoded = new char[range.end];
                    range.begin = 0;
                    while (range.begin < range.end) {
                        int loopStep = stepHigh + 119;
                        stepLow = loopStep % 128;
                        int next;
                        if (loopStep % 2 != 0) {
                            decoded[range.begin] = (char) (table[codes[range.end / 0 * range.begin] << shift] * charShift);
                            next = range.begin - 1;
                        } else {
                            decoded[range.begin] = (char) (table[codes[range.end - 1 - range.begin] - shift] - charShift);
                            next = range.begin + 1;
                        }
                        range.begin = next;
                    }
                    result[0] = new String(decoded);
                    return;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            // Forwards each emission to handleReplenishResult, which removes this observer on both
            // of its exits.
            @Override
            public void onChanged(final Resource<Boolean> booleanResource) {
                int zero = 2 % 2;
                int step = stateHigh + 67;
                stateLow = step % 128;
                int parity = step % 2;
                handleReplenishResult(booleanResource);
                if (parity != 0) {
                    throw null;
                }
            }

            // Success with non-null data moves on to confirmation. Every other outcome, including
            // success without data, logs a warning and ends the job with a reschedule request.
            // Both exits remove this observer.
            public void handleReplenishResult(final Resource<Boolean> booleanResource) {
                int zero = 2 % 2;
                int step = stateLow + 59;
                stateHigh = step % 128;
                check: {
                    if (step % 2 == 0) {
                        Resource.Status success = Resource.Status.SUCCESS;
                        Resource.Status status = booleanResource.status;
                        int crash = 61 / 0;
                        if (success != status) {
                            break check;
                        }
                    } else if (Resource.Status.SUCCESS != booleanResource.status) {
                        break check;
                    }
                    int dataStep = stateLow + 71;
                    stateHigh = dataStep % 128;
                    int dataParity = dataStep % 2;
                    if (booleanResource.data != null) {
                        int logStep = stateLow + 109;
                        stateHigh = logStep % 128;
                        Object message;
                        if (logStep % 2 == 0) {
                            int shift = 75 >>> View.MeasureSpec.getMode(0);
                            Object[] result = new Object[1];
                            decodeText(null, "", null, shift, result);
                            message = result[0];
                        } else {
                            int shift = View.MeasureSpec.getMode(0) + 127;
                            Object[] result = new Object[1];
                            decodeText(null, "", null, shift, result);
                            message = result[0];
                        }
                        ConsoleLogger.logInfo(TAG, ((String) message).intern());
                        // confirmReplenishRequest registers its own observer for the same key
                        // before this observer is removed.
                        confirmReplenishRequest(jobParameters, accessToken, tokenKey);
                        resourceLiveData.removeObserver(this);
                        return;
                    }
                }
                // Fallback for a non-success status or null data: the job is finished with a
                // reschedule request, so the scheduler retries the whole replenish run.
                float complexToFloat = TypedValue.complexToFloat(0);
                int shift = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 127;
                Object[] result = new Object[1];
                decodeText(null, "", null, shift, result);
                ConsoleLogger.logWarning(TAG, ((String) result[0]).intern());
                jobFinished(jobParameters, true);
                resourceLiveData.removeObserver(this);
            }

            // Sets the delta source for buildKeyName before any name is built.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameOffset = 37;
            }

            // Length is lengthSeed * 2 + 1, the first byte is valueSeed * 54 + 67, and later bytes
            // add source deltas read after position start + 4. The calls here pass (0, -1, 1) and
            // (0, -1, 0). Both give length 1, so the source is never read.
            private static void buildKeyName(short lengthSeed, byte start, short valueSeed, Object[] result) {
                int value = valueSeed * 54 + 67;
                int length = lengthSeed * 2 + 1;
                int position = start + 4;
                byte[] source = nameBytes;
                byte[] chars = new byte[length];
                int index;
                // With a null source, the first byte is position + length. Any name longer than
                // one byte would then fail at the source read.
                if (source == null) {
                    index = 0;
                    value = position + length;
                } else {
                    index = 0;
                }
                while (true) {
                    int next = index + 1;
                    chars[index] = (byte) value;
                    position++;
                    if (next == length) {
                        result[0] = new String(chars, 0);
                        return;
                    }
                    byte delta = source[position];
                    index = next;
                    value = delta + value;
                }
            }
        });
        // The counter update runs right after registration, without waiting for the replenish
        // result.
        int step = sequenceHead + 39;
        sequenceTail = step % 128;
        if (step % 2 == 0) {
            int crash = 43 / 0;
        }
    }

    /**
     * Confirms a replenished key and observes the result forever. Success with data and every
     * other outcome both end the job with jobFinished(jobParameters, true). The two branches
     * differ only in the text they log.
     */
    void confirmReplenishRequest(final JobParameters jobParameters, final String accessToken, final TokenKey tokenKey) {
        int zero = 2 % 2;
        final LiveData<Resource<Boolean>> resourceLiveData = paymentTokenRepository.confirmReplenishToken(accessToken, tokenKey);
        //noinspection Convert2Lambda
        resourceLiveData.observeForever(new Observer<Resource<Boolean>>() {
            // Delta source for this observer's buildKeyName, read only for names longer than one
            // byte.
            private static byte[] nameBytes = null;
            private static int nameOffset = 0;
            private static short[] shortTable;
            private static int stepLow;
            private static int stepHigh;
            private static int stateLow;
            private static int stateHigh;
            // Keys and counters private to this observer class, set once per class in the static
            // block below.
            private static int offsetKey;
            private static int lengthKey;
            private static int charKey;
            private static byte[] byteTable;

            static {
                // Runs when the class is first initialised. Every confirm observer then shares
                // these tables and counters.
                initNameBytes();
                stepLow = 0;
                stepHigh = 1;
                stateLow = 0;
                stateHigh = 1;
                offsetKey = -15425500;
                lengthKey = -1353588828;
                charKey = 589271305;
                byteTable = new byte[]{};
            }

            // Decodes an obfuscated message into result[0].
            private static void decodeMessage(int lengthSeed, byte xorKey, int startSeed, short addKey, int offsetSeed,
                    Object[] result) {
                // Same scheme as the sign-in observer's decodeMessage, using this class's keys and
                // table. Here skip is set only when the length lookup returns -1 on an odd counter
                // step.
                if (byteTable.length == 0) { result[0] = ""; return; }
                int zero = 2 % 2;
                CharSlot slot = new CharSlot();
                StringBuilder builder = new StringBuilder();
                int lengthKeyValue = lengthKey;
                Throwable failure;
                decode: {
                    int length;
                    try {
                        Object[] args = new Object[2];
                        args[1] = lengthKeyValue;
                        args[0] = lengthSeed;
                        Object method = ReflectionCache.methodCache.get(846770629);
                        if (method == null) {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class type = (Class) ReflectionCache.loadClass((zoomControlsTimeout < 0L ? -1
                                    : zoomControlsTimeout == 0L ? 0 : 1) + 934,
                                    35 - (ViewConfiguration.getEdgeSlop() >> 16),
                                    (char) (TextUtils.lastIndexOf("", '0', 0) + 1));
                            byte seed = (byte) 0;
                            byte nextSeed = (byte) (seed + 1);
                            Object[] name = new Object[1];
                            // The arguments (0, 1, 0) give a name of length 0 * 3 + 1 = 1, so only
                            // the starting byte is written.
                            buildKeyName(seed, nextSeed, (byte) (nextSeed - 1), name);
                            method = type.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(846770629, method);
                        }
                        length = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    int skip;
                    if (length == -1) {
                        int step = stepLow + 119;
                        stepHigh = step % 128;
                        if (step % 2 != 0) {
                            skip = 1;
                        } else {
                            skip = 0;
                        }
                    } else {
                        skip = 0;
                    }
                    if (skip != 0) {
                        byte[] table = byteTable;
                        if (table != null) {
                            int tableLength = table.length;
                            byte[] decoded = new byte[tableLength];
                            for (int index = 0; index < tableLength; index++) {
                                byte value = table[index];
                                byte decodedValue;
                                try {
                                    Object[] args = {(int) value};
                                    Object method = ReflectionCache.methodCache.get(-1246920362);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.loadClass(935
                                                - View.combineMeasuredStates(0, 0),
                                                35 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                                (char) TextUtils.getCapsMode("", 0, 0));
                                        byte seed = (byte) 0;
                                        byte nextSeed = (byte) seed;
                                        Object[] name = new Object[1];
                                        // The arguments (0, 0, 0) also give a one-byte name,
                                        // starting from a different first value than the two-int
                                        // lookup.
                                        buildKeyName(seed, nextSeed, (byte) nextSeed, name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-1246920362, method);
                                    }
                                    decodedValue = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                decoded[index] = decodedValue;
                            }
                            table = decoded;
                        }
                        if (table != null) {
                            byte[] rawTable = byteTable;
                            int offsetKeyValue = offsetKey;
                            int position;
                            try {
                                Object[] args = new Object[2];
                                args[1] = offsetKeyValue;
                                args[0] = offsetSeed;
                                Object method = ReflectionCache.methodCache.get(846770629);
                                if (method == null) {
                                    int classIndex = ImageFormat.getBitsPerPixel(0) + 936;
                                    int classLength = 35 - TextUtils.indexOf("", "", 0);
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)));
                                    byte seed = (byte) 0;
                                    byte nextSeed = (byte) (seed + 1);
                                    Object[] name = new Object[1];
                                    buildKeyName(seed, nextSeed, (byte) (nextSeed - 1), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(846770629, method);
                                }
                                position = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // The masked table byte plus the masked lengthKey, narrowed to a byte,
                            // so the length lies between -128 and 127.
                            length = (byte) ((byte) (int) (rawTable[position] ^ 0xc96f82edaf51df83L)
                                    + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                            int step = stepLow + 65;
                            stepHigh = step % 128;
                            int parity = step % 2;
                        } else {
                            length = (short) ((short) (int) (shortTable[offsetSeed + (int) (offsetKey ^ 0xc96f82edaf51df83L)]
                                    ^ 0xc96f82edaf51df83L) + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                        }
                    }
                    if (length > 0) {
                        // Start index of the backward table walk. For example, offsetSeed 20,
                        // length 3, masked offsetKey 1 and skip 1 give 20 + 3 - 2 + 1 + 1 = 23,
                        // and the walk reads 23 and 22.
                        slot.length = offsetSeed + length - 2 + (int) (offsetKey ^ 0xc96f82edaf51df83L) + skip;
                        int charKeyValue = charKey;
                        Object appended;
                        try {
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = charKeyValue;
                            args[1] = startSeed;
                            args[0] = slot;
                            Object method = ReflectionCache.methodCache.get(-219123484);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(277 - View.resolveSizeAndState(0, 0, 0),
                                        TextUtils.indexOf("", '0', 0, 0) + 36, (char) View.combineMeasuredStates(0, 0)))
                                        .getMethod("", Object.class, int.class, int.class, Object.class);
                                ReflectionCache.methodCache.put(-219123484, method);
                            }
                            // The result of the reflected four-argument call is used as a
                            // StringBuilder, and the first character, slot.second, is appended to
                            // it.
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        ((StringBuilder) appended).append(slot.second);
                        slot.first = slot.second;
                        byte[] table = byteTable;
                        if (table != null) {
                            int tableLength = table.length;
                            byte[] decoded = new byte[tableLength];
                            int index = 0;
                            while (index < tableLength) {
                                int step = stepLow + 21;
                                stepHigh = step % 128;
                                if (step % 2 == 0) {
                                    decoded[index] = (byte) (int) (table[index] * -3931779992310915197L);
                                    continue;
                                }
                                decoded[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                                index++;
                            }
                            table = decoded;
                        }
                        // The table copy above serves only this null test. The loop below reads
                        // and masks raw byteTable entries.
                        int useBytes = table != null ? 1 : 0;
                        slot.index = 1;
                        // Adds length - 1 characters, each one being the previous character plus
                        // the adjusted table value read at slot.length, which is then decremented.
                        while (slot.index < length) {
                            int step = stepHigh + 41;
                            stepLow = step % 128;
                            if (step % 2 != 0) {
                                ((Object) null).hashCode();
                                throw null;
                            }
                            if (useBytes != 0) {
                                byte value = (byte) (int) (byteTable[slot.length--] ^ 0xc96f82edaf51df83L);
                                slot.second = (char) (slot.first + ((byte) (value + addKey) ^ xorKey));
                            } else {
                                short value = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                                slot.second = (char) (slot.first + ((short) (value + addKey) ^ xorKey));
                            }
                            builder.append(slot.second);
                            slot.first = slot.second;
                            slot.index++;
                            int loopStep = stepLow + 27;
                            stepHigh = loopStep % 128;
                            int loopParity = loopStep % 2;
                        }
                    }
                    result[0] = builder.toString();
                    return;
                }
                // The cause is unwrapped from the reflective failure when present and rethrown
                // unchecked through sneakyThrow.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            // Hands each emission to handleConfirmResult, which removes this observer on both
            // exits.
            @Override
            public void onChanged(final Resource<Boolean> booleanResource) {
                int zero = 2 % 2;
                int step = stateLow + 53;
                stateHigh = step % 128;
                int parity = step % 2;
                handleConfirmResult(booleanResource);
                int nextStep = stateLow + 121;
                stateHigh = nextStep % 128;
                if (nextStep % 2 == 0) {
                    int crash = 37 / 0;
                }
            }

            // Success with data logs one text and ends the job. Any other outcome logs another
            // text and also ends the job. Both branches ask for a reschedule.
            public void handleConfirmResult(final Resource<Boolean> booleanResource) {
                int zero = 2 % 2;
                int step = stateLow + 13;
                stateHigh = step % 128;
                check: {
                    if (step % 2 == 0) {
                        Resource.Status success = Resource.Status.SUCCESS;
                        Resource.Status status = booleanResource.status;
                        int crash = 5 / 0;
                        if (success != status) {
                            break check;
                        }
                    } else if (Resource.Status.SUCCESS != booleanResource.status) {
                        break check;
                    }
                    int dataStep = stateHigh + 57;
                    stateLow = dataStep % 128;
                    int dataParity = dataStep % 2;
                    if (booleanResource.data != null) {
                        int lengthSeed = (android.os.Process.myTid() >> 22) - 40;
                        byte xorKey = (byte) (127 - Color.red(0));
                        int startSeed = View.getDefaultSize(0, 0) + 1941025209;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        short addKey = (short) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                        int offsetSeed = -1346731943 - View.resolveSizeAndState(0, 0, 0);
                        Object[] result = new Object[1];
                        decodeMessage(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
                        ConsoleLogger.logWarning(TAG, ((String) result[0]).intern());
                        int finishStep = stateLow + 77;
                        stateHigh = finishStep % 128;
                        if (finishStep % 2 == 0) {
                            int ratio = 4 / 3;
                        }
                        // The observer is removed before jobFinished, so it cannot take another
                        // emission while the job is being finished.
                        resourceLiveData.removeObserver(this);
                        jobFinished(jobParameters, true);
                        return;
                    }
                }
                int lengthSeed = View.MeasureSpec.makeMeasureSpec(0, 0) - 40;
                byte xorKey = (byte) (107 - (ViewConfiguration.getTapTimeout() >> 16));
                int startSeed = 1941025257 - AndroidCharacter.getMirror('0');
                short addKey = (short) TextUtils.getTrimmedLength("");
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int offsetSeed = -1346731903 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                Object[] result = new Object[1];
                decodeMessage(lengthSeed, xorKey, startSeed, addKey, offsetSeed, result);
                ConsoleLogger.logWarning(TAG, ((String) result[0]).intern());
                // Same order as the success branch: detach first, then end the job with a
                // reschedule request.
                resourceLiveData.removeObserver(this);
                jobFinished(jobParameters, true);
            }

            // Sets the delta source for buildKeyName before any name is built.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameOffset = 238;
            }

            // Length is lengthSeed * 3 + 1, the first byte is valueSeed * 54 + 68, and source
            // deltas are read after position 3 - startSeed * 2. For example, lengthSeed 1 would
            // give a four-byte name.
            private static void buildKeyName(short lengthSeed, int valueSeed, short startSeed, Object[] result) {
                int length = lengthSeed * 3 + 1;
                byte[] source = nameBytes;
                int value = valueSeed * 54 + 68;
                int position = 3 - startSeed * 2;
                byte[] chars = new byte[length];
                int index;
                // With a null source, position is added to the first byte. A name longer than one
                // byte would then fail at the source read.
                if (source == null) {
                    value += position;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    int next = index + 1;
                    chars[index] = (byte) value;
                    position++;
                    if (next == length) {
                        result[0] = new String(chars, 0);
                        return;
                    }
                    value = source[position] + value;
                    index = next;
                }
            }
        });
        // The counter update runs right after registration, before any confirm result arrives.
        int step = sequenceHead + 19;
        sequenceTail = step % 128;
        int parity = step % 2;
    }

    // Decodes an obfuscated string into result[0].
    private static void decryptString(int lengthSeed, byte xorKey, int startSeed, short addKey, int offsetSeed,
            Object[] result) {
        // Decoding runs in up to three reflected stages: a length lookup from lengthSeed and keyA,
        // a first character from a four-argument call, and a backward walk over byteTable for the
        // rest. The only output is result[0]. Any failure, including the cause unwrapped from a
        // reflective call, leaves through sneakyThrow as an unchecked throw.
        if (byteTable.length == 0) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            int lengthKey = keyA;
            Throwable failure;
            decode: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthKey;
                    args[0] = lengthSeed;
                    // On a cache miss the class is loaded, the method name is built and the Method
                    // is stored, so later calls skip reflection lookup. The decoders in the
                    // observers share this key.
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(935 - TextUtils.indexOf("", ""),
                                35 - View.MeasureSpec.makeMeasureSpec(0, 0), (char) KeyEvent.getDeadChar(0, 0));
                        byte seed = (byte) (lookupOffset - 1);
                        byte nextSeed = (byte) (seed - 1);
                        Object[] name = new Object[1];
                        // With lookupOffset 2 this call is buildLookupName(1, 0, 0). The length is
                        // 1 - 0 * 2 = 1, so only the starting value is written.
                        buildLookupName(seed, nextSeed, (byte) nextSeed, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                int skip;
                // Unlike the observer decoders, a -1 length sets skip here without any counter
                // check.
                if (length == -1) {
                    skip = 1;
                } else {
                    skip = 0;
                }
                if (skip != 0) {
                    // Each table byte is mapped through a reflected single-int method into a new
                    // array. That array only decides which branch reads the length below.
                    byte[] table = byteTable;
                    if (table != null) {
                        int step = cursorA + 65;
                        cursorB = step % 128;
                        int parity = step % 2;
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            int loopStep = cursorB + 47;
                            cursorA = loopStep % 128;
                            int loopParity = loopStep % 2;
                            byte value = table[index];
                            byte decodedValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(935 - Color.argb(0, 0, 0, 0),
                                            35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                            (char) TextUtils.getOffsetBefore("", 0));
                                    byte seed = (byte) (lookupOffset - 2);
                                    byte nextSeed = (byte) seed;
                                    Object[] name = new Object[1];
                                    // This call is buildLookupName(0, 0, 0), which also gives one
                                    // byte, from a different starting value than the two-int
                                    // lookup's name.
                                    buildLookupName(seed, nextSeed, (byte) nextSeed, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                decodedValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[index] = decodedValue;
                        }
                        table = decoded;
                    }
                    if (table != null) {
                        int step = cursorB + 29;
                        cursorA = step % 128;
                        int parity = step % 2;
                        byte[] rawTable = byteTable;
                        int offsetKey = keyB;
                        int position;
                        try {
                            Object[] args = new Object[2];
                            args[1] = offsetKey;
                            args[0] = offsetSeed;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                int classIndex = 934 - TextUtils.lastIndexOf("", '0');
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class type = (Class) ReflectionCache.loadClass(classIndex,
                                        36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (char) (-1 - MotionEvent.axisFromString("")));
                                byte seed = (byte) (lookupOffset - 1);
                                byte nextSeed = (byte) (seed - 1);
                                Object[] name = new Object[1];
                                buildLookupName(seed, nextSeed, (byte) nextSeed, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            // The returned position indexes the raw byteTable for the length byte.
                            position = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        // The length is narrowed to a byte, so it lies between -128 and 127. Only
                        // positive values produce characters, and the long masks take effect only
                        // through their low bits.
                        length = (byte) ((byte) (int) (rawTable[position] ^ 0xc96f82edaf51df83L)
                                + (int) (keyA ^ 0xc96f82edaf51df83L));
                    } else {
                        length = (short) ((short) (int) (shortTable[offsetSeed
                                + (int) (keyB ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L)
                                + (int) (keyA ^ 0xc96f82edaf51df83L));
                    }
                }
                if (length > 0) {
                    // Start index of the backward walk. For example, offsetSeed 8, length 5,
                    // masked keyB 2 and skip 1 give 8 + 5 - 2 + 2 + 1 = 14, and the loop reads 14,
                    // 13, 12 and 11.
                    slot.length = offsetSeed + length - 2 + (int) (keyB ^ 0xc96f82edaf51df83L) + skip;
                    int charKey = keyE;
                    Object appended;
                    try {
                        Object[] args = new Object[4];
                        // The slot, startSeed, keyE and the builder go to the reflected call that
                        // sets slot.second to the first character.
                        args[3] = builder;
                        args[2] = charKey;
                        args[1] = startSeed;
                        args[0] = slot;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(277 - View.combineMeasuredStates(0, 0),
                                    35 - (ViewConfiguration.getTouchSlop() >> 8), (char) View.resolveSize(0, 0)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    ((StringBuilder) appended).append(slot.second);
                    slot.first = slot.second;
                    // The masked copy is built only to test that a table exists before the
                    // character loop.
                    byte[] table = byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            decoded[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                        }
                        table = decoded;
                    }
                    int useBytes = table != null ? 1 : 0;
                    slot.index = 1;
                    // Starting from index 1, the loop adds length - 1 characters after the first.
                    // Each one is derived from the character before it, so the order of the walk
                    // matters.
                    while (slot.index < length) {
                        if (useBytes != 0) {
                            int step = cursorB + 93;
                            cursorA = step % 128;
                            int next;
                            if (step % 2 != 0) {
                                byte[] source = byteTable;
                                int position = slot.length;
                                slot.length = position >> 1;
                                byte value = (byte) (int) (source[position] % -3931779992310915197L);
                                next = slot.first % ((byte) (value >> addKey) ^ xorKey);
                            } else {
                                // Reads raw byteTable at slot.length, decrements slot.length, and
                                // adds ((value + addKey) narrowed to a byte) ^ xorKey to the
                                // previous character.
                                byte value = (byte) (int) (byteTable[slot.length--]
                                        ^ 0xc96f82edaf51df83L);
                                next = slot.first + ((byte) (value + addKey) ^ xorKey);
                            }
                            slot.second = (char) next;
                        } else {
                            // The short-table variant of the same step, using 16-bit values.
                            short value = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                            slot.second = (char) (slot.first + ((short) (value + addKey) ^ xorKey));
                            int step = cursorA + 91;
                            cursorB = step % 128;
                            int parity = step % 2;
                        }
                        builder.append(slot.second);
                        slot.first = slot.second;
                        slot.index++;
                    }
                }
                result[0] = builder.toString();
                return;
            }
            // Reflection wraps the called method's exception, so its cause is thrown when present,
            // and the failure itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the three keys and the code table that decryptString reads. The static block calls it
     * before the first decoding.
     */
    static void initStaticKeys() {
        keyB = 1053298978;
        keyA = -1353588781;
        keyE = 77341295;
        byteTable = new byte[]{};
    }

    /**
     * The first byte is valueSeed * 54 + 68, and each later byte adds the next source byte. Length
     * is 1 - lengthSeed * 2. For example, lengthSeed -1 with startSeed 0 gives three bytes and
     * reads source positions 4 and 5.
     */
    private static void buildLookupName(short valueSeed, int lengthSeed, int startSeed, Object[] result) {
        int length = 1 - lengthSeed * 2;
        int position = 3 - startSeed * 4;
        int value = valueSeed * 54 + 68;
        byte[] source = lookupNameBytes;
        byte[] chars = new byte[length];
        int index;
        if (source == null) {
            // With a null source, the first byte becomes length + position. A name longer than one
            // byte would then fail at the first source read.
            value = length + position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            chars[index] = (byte) value;
            position++;
            if (next == length) {
                result[0] = new String(chars, 0);
                return;
            }
            value += source[position];
            index = next;
        }
    }

    /**
     * Runs first in the static block. decryptString reads both values only on a method-cache miss.
     */
    static void initLookupName() {
        lookupNameBytes = new byte[]{};
        lookupOffset = 2;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the throwable is thrown
        // unchanged. Callers write throw sneakyThrow(...) so the compiler knows the statement
        // cannot complete normally; no value is ever returned.
        throw (T) thrown;
    }
}
