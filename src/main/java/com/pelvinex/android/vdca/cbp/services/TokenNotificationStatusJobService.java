/*
 * Runs as a scheduled Android job that checks each provisioned payment token of the wallet against
 * a remote notification-status service and acts on the events it returns. onStartJob builds the
 * list of provisioned token ids. It then either signs in through dmsRepository to get an access
 * token or takes one from CryptoClientRegistry, and hands the ids to
 * executeTokenNotificationService, which starts one status request per id. A key-status event
 * starts a chain of asynchronous steps: a replenish request, its confirmation, then a submission
 * of the event name. Each step observes a result with observeForever and calls the next step or
 * jobFinished. Log text is built at run time by two static decoders that read tables set in the
 * static initializer and call helper methods resolved by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.cbp.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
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
import com.pelvinex.android.vdca.app.tokenstatus.TokenEvent;
import com.pelvinex.android.vdca.app.tokenstatus.TokenNotificationStatus;
import com.pelvinex.android.vdca.app.tokenstatus.TokenStatusEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.cbp.sdk.facade.data.TokenData;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Job Service to Fetch Token Notification Status and update the Token status.
 */
public class TokenNotificationStatusJobService extends JobService {

    /**
     * Log tag that every ConsoleLogger call in this class receives, copied into a local or a
     * callback variable before each call.
     */
    private static final String TAG = "";

    /**
     * Sign-in source used by authenticateDevice: its sign-in result is observed, and handleResult
     * must accept a successful result before that result's access token is used for status
     * requests. Like the other injected fields, it stays unset until onCreate has run the
     * injection.
     */
    @Inject
    DmsRepository dmsRepository;

    /**
     * Central repository for token work: it lists stored tokens, maps token keys to provisioned
     * ids and back to SDK keys, and issues the status, replenish, reperso and confirmation calls
     * whose results the callbacks below observe.
     */
    @Inject
    TokenReplenishViewModel paymentTokenRepository;

    /**
     * Handed to AccountManager.dispatch in onStartJob to get a SessionStore whose isReady result
     * decides whether the job can query statuses at once or must sign in first.
     */
    @Inject
    AccountManager userRepository;

    /**
     * Consulted first in onStartJob: its isSessionExpired result can end the job before any token
     * work, and an empty primary id skips all token work.
     */
    @Inject
    WalletManager paymentRepository;

    /**
     * Dependency graph built in onCreate from the application-wide component. Its injectStatusJob
     * call fills the four injected fields, so none of them may be read before onCreate has
     * finished.
     */
    private ServiceComponent serviceComponent;

    /**
     * Builds the service component from the application's component and injects this job's
     * repositories. Android calls onCreate before onStartJob, so the fields are set by the time
     * the job starts.
     */
    @Override
    public void onCreate() {
        int parity = 2 % 2;
        // Advances the shared counter: flowCounter is set from flowStep plus 65, kept in 0 to 127
        // by the modulo. For example flowStep 1 gives 66.
        int next = flowStep + 65;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            super.onCreate();

            serviceComponent = ServiceComponentFactory.create()
                    .appComponent(VMCPApplication.getInstance().getAppComponent())
                    .build();

            serviceComponent.injectStatusJob(this);
            throw null;
        }
        super.onCreate();

        // Same construction as in the branch above: a new component built from the application
        // component, and then injection into this instance.
        serviceComponent = ServiceComponentFactory.create()
                .appComponent(VMCPApplication.getInstance().getAppComponent())
                .build();

        serviceComponent.injectStatusJob(this);
        // Counter update after injection. With flowStep 1, flowCounter becomes 22.
        int after = flowStep + 21;
        flowCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Returns false only when isSessionExpired reports false. Every other path returns true, which
     * leaves the job open so the asynchronous callbacks can end it later with jobFinished.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        int parity = 2 % 2;
        String tag = TAG;
        // The decoder writes its text into startMessage[0]. The text is interned and followed by
        // the job parameters to form the start log line. Length and shift are computed from
        // framework values and passed to the decoder as they are.
        int startLength = 12 - (byte) KeyEvent.getModifierMetaStateMask();
        byte startShift = (byte) ((ViewConfiguration.getPressedStateDuration() >> 16) + 44);
        Object[] startMessage = new Object[1];
        decodeGridString(startLength, "", startShift, startMessage);
        ConsoleLogger.logInfo(tag, ((String) startMessage[0]).intern() + params);

        // The analytics event is built and registered with SessionHolder before any check. It is
        // therefore recorded even when the job stops early in the next step.
        TrackingEvent.Builder builder = new TrackingEvent.Builder();
        builder.setFlowName(FlowName.NOTIFICATIONS);
        builder.setEventLabel(EventLabel.GET_NOTIFICATION_SCHEDULER_REQUEST);

        SessionHolder.register(new ReplenishEvent(builder.build()));

        // When isSessionExpired reports false, a warning with the parameters is logged and false
        // is returned, so no token request runs. Token processing below runs only when it reports
        // true.
        if (!paymentRepository.isSessionExpired()) {
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            // The nested conditional turns the fraction into its sign, -1, 0 or 1, and subtracts
            // that from 15 to form the decoder length. The same sign pattern is used for other
            // floats and longs throughout the class.
            int warnLength = 15 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
            byte warnShift = (byte) KeyEvent.getDeadChar(0, 0);
            int warnSeed = ExpandableListView.getPackedPositionGroup(0L) + 771480596;
            short warnKey = (short) (TextUtils.getOffsetAfter("", 0) - 87);
            int warnOffset = -955796770 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
            Object[] warnMessage = new Object[1];
            decodeTableString(warnLength, warnShift, warnSeed, warnKey, warnOffset, warnMessage);
            ConsoleLogger.logWarning(tag, ((String) warnMessage[0]).intern() + params);

            return false;
        }

        // An empty primary id skips all token work, and the method returns true without starting
        // any request.
        if (!TextUtils.isEmpty(paymentRepository.getPrimaryId())) {
            // Reads every stored token for the application context. Each token's key is then
            // mapped to its provisioned token id in list order. Duplicate ids are kept as
            // returned.
            List<TokenData> listItems = paymentTokenRepository.getTokenDataList(VMCPApplication.getAppContext());

            ArrayList<String> mTokenIdList = new ArrayList<>();

            Iterator<TokenData> iterator = listItems.iterator();
            while (iterator.hasNext()) {
                // Per-iteration counter update. It does not change which tokens are collected.
                int next = flowStep + 25;
                flowCounter = next % 128;
                int nextParity = next % 2;
                TokenData tokenData = iterator.next();
                mTokenIdList.add(paymentTokenRepository.getProvisionedTokenId(VMCPApplication.getAppContext(), tokenData.getTokenKey()));
            }

            // A network call starts only when at least one id was collected. With no tokens the
            // code falls through to return true.
            if (mTokenIdList.size() > 0) {
                int next = flowStep + 27;
                flowCounter = next % 128;
                // The labeled block picks the authorization source. If the SessionStore reports
                // ready, the block is left early and executeTokenNotificationService runs with a
                // value from CryptoClientRegistry. Otherwise authenticateDevice signs in first and
                // the method returns true straight away.
                checkUser: {
                    if (next % 2 != 0) {
                        Object[] userArgs = new Object[1];
                        boolean ready = ((SessionStore) AccountManager.dispatch(userArgs, -1303127421, 1303127424,
                                System.identityHashCode(userArgs[0] = userRepository))).isReady();
                        int trap = 30 / 0;
                        if (ready) {
                            break checkUser;
                        }
                    } else {
                        // userArgs[0] is assigned userRepository inside the argument list. The
                        // dispatch therefore receives both the array holding the repository and
                        // the repository's identity hash.
                        Object[] userArgs = new Object[1];
                        if (((SessionStore) AccountManager.dispatch(userArgs, -1303127421, 1303127424,
                                System.identityHashCode(userArgs[0] = userRepository))).isReady()) {
                            break checkUser;
                        }
                    }

                    // The sign-in is asynchronous. The status requests start later, from the
                    // sign-in callback, with the access token it yields.
                    authenticateDevice(params, mTokenIdList);
                    int done = flowStep + 99;
                    flowCounter = done % 128;
                    int doneParity = done % 2;
                    return true;
                }

                // The String returned by CryptoClientRegistry.dispatch serves as the authorization
                // for every status request. It is called with the current time truncated to an
                // int, which keeps only the low 32 bits of the millisecond count.
                executeTokenNotificationService(params, mTokenIdList,
                        (String) CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                                (int) System.currentTimeMillis()));
            }
            return true;
        }

        return true;
    }

    /**
     * Logs the stop together with the parameters. On the path that returns, it returns false,
     * which tells the JobScheduler not to reschedule the stopped job.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        int parity = 2 % 2;
        String tag = TAG;
        int stopLength = 24 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        byte stopShift = (byte) (58 - TextUtils.indexOf("", '0', 0));
        Object[] stopMessage = new Object[1];
        decodeGridString(stopLength, "", stopShift, stopMessage);
        ConsoleLogger.logLong(tag, ((String) stopMessage[0]).intern() + params.toString());

        // In this method flowStep is derived from flowCounter, the reverse of onCreate, so the two
        // counters feed each other. For example flowCounter 66 gives flowStep 67.
        int next = flowCounter + 1;
        flowStep = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * Authenticates the device with DMS to obtain an access token.
     */
    private void authenticateDevice(JobParameters params, ArrayList<String> mTokenIdList) {
        int parity = 2 % 2;
        int next = flowCounter + 15;
        flowStep = next % 128;
        int nextParity = next % 2;
        String tag = TAG;
        // The sign of complexToFloat(0) is added to 18 to give the decoder length. The sign of the
        // elapsed realtime is subtracted from 50 to give the shift.
        float complexValue = TypedValue.complexToFloat(0);
        int authLength = (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 18;
        long elapsed = SystemClock.elapsedRealtime();
        byte authShift = (byte) (50 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1));
        Object[] authMessage = new Object[1];
        decodeGridString(authLength, "", authShift, authMessage);
        ConsoleLogger.logLong(tag, ((String) authMessage[0]).intern());

        // Registers an observer on the sign-in result. Each emitted result runs the callback
        // below, which either starts the status requests or finishes the job.
        dmsRepository.getSignInResult().observeForever(result -> {
            int resultParity = 2 % 2;
            // Proceeds only for a SUCCESS status that carries data. Any other status, or a success
            // without data, logs a warning and finishes the job with a reschedule request.
            if (Resource.Status.SUCCESS == result.status && result.data != null) {

                // handleResult must accept the result before its data is cast to TokenResponse and
                // its accessToken is used. If handleResult refuses, a warning is logged and the
                // job is finished with a reschedule.
                if (dmsRepository.handleResult(result)) {
                    int step = flowStep + 27;
                    flowCounter = step % 128;
                    if (step % 2 != 0) {
                        executeTokenNotificationService(params, mTokenIdList, ((TokenResponse) result.data).accessToken);
                        throw null;
                    }
                    // Passes the freshly obtained access token, not the CryptoClientRegistry
                    // value, so every status request in this run uses the same signed-in token.
                    executeTokenNotificationService(params, mTokenIdList, ((TokenResponse) result.data).accessToken);
                    return;
                }

                String failTag = TAG;
                float distance = PointF.length(0.0F, 0.0F);
                int failLength = 35 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1);
                byte failShift = (byte) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
                int failSeed = View.MeasureSpec.getSize(0) + 771480580;
                short failKey = (short) (18 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                int failOffset = -955796450 - ExpandableListView.getPackedPositionChild(0L);
                Object[] failMessage = new Object[1];
                decodeTableString(failLength, failShift, failSeed, failKey, failOffset, failMessage);
                ConsoleLogger.logWarning(failTag, ((String) failMessage[0]).intern());

                // Passing true to jobFinished asks the JobScheduler to run the job again later
                // under its backoff policy, because the token statuses could not be fetched.
                jobFinished(params, true);
                int done = flowCounter + 103;
                flowStep = done % 128;
                if (done % 2 == 0) {
                    int trap = 82 / 0;
                }
                return;
            }

            String errorTag = TAG;
            int errorLength = TextUtils.getOffsetAfter("", 0) - 2;
            byte errorShift = (byte) (ViewConfiguration.getPressedStateDuration() >> 16);
            int errorSeed = 771480580 - View.MeasureSpec.getMode(0);
            short errorKey = (short) (-110 - (ViewConfiguration.getPressedStateDuration() >> 16));
            int errorOffset = -955796385 - (ViewConfiguration.getLongPressTimeout() >> 16);
            Object[] errorMessage = new Object[1];
            decodeTableString(errorLength, errorShift, errorSeed, errorKey, errorOffset, errorMessage);
            ConsoleLogger.logWarning(errorTag, ((String) errorMessage[0]).intern());

            // Reached for a non-SUCCESS status or missing data. As in the refusal case, the job
            // ends with a reschedule request.
            jobFinished(params, true);
        });

        int after = flowStep + 109;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Fetches the notification status for every token id.
     */
    private void executeTokenNotificationService(JobParameters params, ArrayList<String> mTokenIdList, String authorization) {
        int parity = 2 % 2;
        int next = flowCounter + 107;
        flowStep = next % 128;
        int nextParity = next % 2;
        // Starts one status request per id in list order. Each request completes asynchronously,
        // so the loop does not wait for any of them, and their callbacks may run in any order.
        Iterator<String> iterator = mTokenIdList.iterator();
        int step = flowStep + 1;
        flowCounter = step % 128;
        int stepParity = step % 2;
        while (iterator.hasNext()) {
            int loopStep = flowStep + 111;
            flowCounter = loopStep % 128;
            if (loopStep % 2 != 0) {
                getTokenNotificationServiceForVProvisionTokenId(params, authorization, iterator.next());
                throw null;
            }
            // All ids share the one authorization string passed in by the caller.
            getTokenNotificationServiceForVProvisionTokenId(params, authorization, iterator.next());
        }
    }

    /**
     * Logs the id, then observes getTokenDetails for it with the access token. A successful result
     * with data is scanned for status events and the job is then finished. A failed result only
     * logs a warning that names the id.
     */
    private void getTokenNotificationServiceForVProvisionTokenId(final JobParameters params,
                                                                 String accessToken,
                                                                 String vProvisionTokenId) {
        int parity = 2 % 2;
        String tag = TAG;
        int callLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 71;
        byte callShift = (byte) (Color.red(0) + 27);
        Object[] callMessage = new Object[1];
        decodeGridString(callLength, "", callShift, callMessage);
        ConsoleLogger.logLong(tag, ((String) callMessage[0]).intern() + vProvisionTokenId);

        paymentTokenRepository.getTokenDetails(accessToken, vProvisionTokenId).observeForever(result -> {
            int resultParity = 2 % 2;
            int step = flowStep + 27;
            flowCounter = step % 128;
            int stepParity = step % 2;
            Resource.Status success = Resource.Status.SUCCESS;
            Resource.Status status = result.status;
            int eventIndex = 0;
            // Both the SUCCESS status and non-null data are required. Failing either check falls
            // through to the warning at the end of the callback.
            if (success == status) {
                int check = flowCounter + 81;
                flowStep = check % 128;
                int checkParity = check % 2;
                if (result.data != null) {
                    int found = flowStep + 55;
                    flowCounter = found % 128;
                    int foundParity = found % 2;
                    String successTag = TAG;
                    int successLength = 36 - (ViewConfiguration.getScrollBarSize() >> 8);
                    float minVolume = AudioTrack.getMinVolume();
                    byte successShift = (byte) (22 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                    Object[] successMessage = new Object[1];
                    decodeGridString(successLength, "", successShift, successMessage);
                    ConsoleLogger.logInfo(successTag, ((String) successMessage[0]).intern());

                    // The data is cast to TokenNotificationStatus to read its event array. The
                    // array may be null, in which case no event is examined and the job is
                    // finished directly.
                    TokenStatusEvent[] tokenStatusEvent2 = ((TokenNotificationStatus) result.data)
                            .getTokenStatusEventDetails();

                    if (tokenStatusEvent2 != null) {
                        int lengthStep = flowCounter + 23;
                        flowStep = lengthStep % 128;
                        if (lengthStep % 2 == 0) {
                            int count = tokenStatusEvent2.length;
                            int trap = 51 / 0;
                            if (count <= 0) {
                                jobFinished(params, true);
                                return;
                            }
                        } else if (tokenStatusEvent2.length <= 0) {
                            jobFinished(params, true);
                            return;
                        }
                        int eventCount = tokenStatusEvent2.length;
                        // Walks the events in array order. Only events equal to KEY_STATUS_UPDATED
                        // start work here, one replenish chain per matching event. For example,
                        // events KEY_STATUS_UPDATED, TOKEN_REPERSO_ADVICE, KEY_STATUS_UPDATED
                        // start two chains for the same id, and the advice event starts nothing.
                        for (; eventIndex < eventCount; eventIndex++) {
                            TokenStatusEvent tokenStatusEvent = tokenStatusEvent2[eventIndex];
                            if (!TokenEvent.TOKEN_REPERSO_ADVICE.equals(tokenStatusEvent.getEvent())) {
                                if (!TokenEvent.KEY_STATUS_UPDATED.equals(tokenStatusEvent.getEvent())) {
                                    TokenEvent.TOKEN_STATUS_UPDATED.equals(tokenStatusEvent.getEvent());
                                } else {
                                    // Check if key status is updated the update the token status.
                                    tokenReplenishRequest(params, accessToken, vProvisionTokenId);
                                }
                            }
                        }
                    }

                    // Called once the loop has only started the replenish chains. Their own
                    // callbacks run later and may call jobFinished themselves.
                    jobFinished(params, true);
                    return;
                }
            }

            // Reached for a non-SUCCESS status or null data. Only a warning naming the id is
            // logged, and this path does not call jobFinished.
            String errorTag = TAG;
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            int errorLength = 80 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
            byte errorShift = (byte) (30 - TextUtils.getOffsetAfter("", 0));
            Object[] errorMessage = new Object[1];
            decodeGridString(errorLength, "", errorShift, errorMessage);
            ConsoleLogger.logWarning(errorTag, ((String) errorMessage[0]).intern() + vProvisionTokenId);
        });

        int after = flowCounter + 75;
        flowStep = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Request for updated repersonalization data.
     */
    private void requestForUpdatedRepersoData(final JobParameters params, String accessToken, String vProvisionTokenId, String jwsMessages) {
        int parity = 2 % 2;
        String tag = TAG;
        // The decoded prefix and separator are joined with the id and the JWS messages into one
        // log line. Both text pieces come from decodeTableString with framework-derived arguments.
        int prefixLength = 22 - View.resolveSize(0, 0);
        byte prefixShift = (byte) (Color.rgb(0, 0, 0) + 16777216);
        int prefixSeed = Color.green(0) + 771480626;
        short prefixKey = (short) ((KeyEvent.getMaxKeyCode() >> 16) + 99);
        int prefixOffset = -955796726 - (KeyEvent.getMaxKeyCode() >> 16);
        Object[] prefixMessage = new Object[1];
        decodeTableString(prefixLength, prefixShift, prefixSeed, prefixKey, prefixOffset, prefixMessage);
        String prefix = ((String) prefixMessage[0]).intern();
        int separatorLength = Color.green(0) - 12;
        float minVolume = AudioTrack.getMinVolume();
        byte separatorShift = (byte) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        int separatorSeed = KeyEvent.normalizeMetaState(0) + 771480598;
        short separatorKey = (short) (-8 - (ViewConfiguration.getTapTimeout() >> 16));
        int separatorOffset = -955796675 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] separatorMessage = new Object[1];
        decodeTableString(separatorLength, separatorShift, separatorSeed, separatorKey, separatorOffset, separatorMessage);
        ConsoleLogger.logLong(tag, prefix + vProvisionTokenId + ((String) separatorMessage[0]).intern() + jwsMessages);

        // Observes requestReperso. A SUCCESS result with data leads to requestConfirmRepersoToken
        // with the same token, id and messages. Anything else logs a warning and does not finish
        // the job.
        paymentTokenRepository.requestReperso(accessToken, vProvisionTokenId, jwsMessages).observeForever(result -> {
            int resultParity = 2 % 2;
            int step = flowCounter + 5;
            flowStep = step % 128;
            int stepParity = step % 2;
            checkResult: {
                // With a non-SUCCESS status, or with no data, the code breaks out of the labeled
                // block to the warning below.
                if (Resource.Status.SUCCESS == result.status) {
                    int check = flowCounter + 47;
                    flowStep = check % 128;
                    if (check % 2 == 0) {
                        Object data = result.data;
                        int trap = 97 / 0;
                        if (data == null) {
                            break checkResult;
                        }
                    } else if (result.data == null) {
                        break checkResult;
                    }
                    int found = flowCounter + 99;
                    flowStep = found % 128;
                    // Each branch decodes a success text with its own arguments. Only the branch
                    // chosen by the counter's parity supplies the text that is logged.
                    String successTag;
                    Object successText;
                    if (found % 2 == 0) {
                        successTag = TAG;
                        int successLength = 109 << android.os.Process.getGidForName("");
                        byte successShift = (byte) (50 >> ExpandableListView.getPackedPositionType(0L));
                        Object[] successMessage = new Object[1];
                        decodeGridString(successLength, "", successShift, successMessage);
                        successText = successMessage[0];
                    } else {
                        successTag = TAG;
                        int successLength = 31 - android.os.Process.getGidForName("");
                        byte successShift = (byte) (ExpandableListView.getPackedPositionType(0L) + 62);
                        Object[] successMessage = new Object[1];
                        decodeGridString(successLength, "", successShift, successMessage);
                        successText = successMessage[0];
                    }
                    ConsoleLogger.logInfo(successTag, ((String) successText).intern());

                    // Confirmation reuses the same access token, id and messages that the reperso
                    // request used, so both calls describe the same data.
                    requestConfirmRepersoToken(params, accessToken, vProvisionTokenId, jwsMessages);
                    return;
                }
            }

            // The failure path only logs. No confirmation is attempted and the job is not finished
            // here.
            String errorTag = TAG;
            int errorLength = TextUtils.indexOf("", "", 0) + 25;
            byte errorShift = (byte) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 46);
            Object[] errorMessage = new Object[1];
            decodeGridString(errorLength, "", errorShift, errorMessage);
            ConsoleLogger.logWarning(errorTag, ((String) errorMessage[0]).intern());
            int done = flowStep + 119;
            flowCounter = done % 128;
            int doneParity = done % 2;
        });

        int after = flowStep + 41;
        flowCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Confirm the token after updated the repersonalized data.
     */
    private void requestConfirmRepersoToken(final JobParameters params, String accessToken, String vProvisionTokenId, String jwsMessages) {
        int parity = 2 % 2;
        int next = flowCounter + 45;
        flowStep = next % 128;
        int nextParity = next % 2;

        // Observes confirmReperso. On SUCCESS with data it submits the TOKEN_REPERSO_ADVICE event
        // name through confirmTokenNotificationServiceForVProvisionTokenId, which ends the job.
        // Any other result only logs a warning.
        paymentTokenRepository.confirmReperso(accessToken, vProvisionTokenId, jwsMessages).observeForever(result -> {
            int resultParity = 2 % 2;
            int step = flowCounter + 105;
            flowStep = step % 128;
            if (step % 2 == 0) {
                Resource.Status success = Resource.Status.SUCCESS;
                Resource.Status status = result.status;
                ((Object) null).hashCode();
                throw null;
            }
            if (Resource.Status.SUCCESS == result.status && result.data != null) {
                String successTag = TAG;
                int successLength = 40 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                byte successShift = (byte) (100 - KeyEvent.normalizeMetaState(0));
                Object[] successMessage = new Object[1];
                decodeGridString(successLength, "", successShift, successMessage);
                ConsoleLogger.logInfo(successTag, ((String) successMessage[0]).intern());

                // The enum constant's name() string is what the server call receives as the event
                // name.
                confirmTokenNotificationServiceForVProvisionTokenId(params, accessToken, vProvisionTokenId,
                        TokenEvent.TOKEN_REPERSO_ADVICE.name());
                int done = flowCounter + 51;
                flowStep = done % 128;
                if (done % 2 == 0) {
                    throw null;
                }
                return;
            }

            String errorTag = TAG;
            int errorLength = 39 - TextUtils.getOffsetAfter("", 0);
            byte errorShift = (byte) (TextUtils.indexOf("", "", 0) + 75);
            Object[] errorMessage = new Object[1];
            decodeGridString(errorLength, "", errorShift, errorMessage);
            ConsoleLogger.logWarning(errorTag, ((String) errorMessage[0]).intern());
        });

        int after = flowStep + 21;
        flowCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Requests replenishment of the token's keys.
     */
    private void tokenReplenishRequest(JobParameters params, String authorization, String vProvisionTokenId) {
        int parity = 2 % 2;
        String tag = TAG;
        // Logs the start of the replenish request together with the id.
        int requestLength = (ViewConfiguration.getScrollBarSize() >> 8) + 68;
        byte requestShift = (byte) (83 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
        Object[] requestMessage = new Object[1];
        decodeGridString(requestLength, "", requestShift, requestMessage);
        ConsoleLogger.logLong(tag, ((String) requestMessage[0]).intern() + vProvisionTokenId);

        // Looks up the SDK TokenKey for the provisioned id. The replenish call and its
        // confirmation both take this key rather than the id.
        TokenKey tokenKey = paymentTokenRepository.getTokenKey(getApplicationContext(), vProvisionTokenId);

        // Observes requestReplenishToken. A SUCCESS result with data continues to
        // confirmReplenishRequest. Any other outcome logs a warning and finishes the job with a
        // reschedule request.
        paymentTokenRepository.requestReplenishToken(authorization, tokenKey).observeForever(result -> {
            int resultParity = 2 % 2;
            int step = flowStep + 63;
            flowCounter = step % 128;
            checkResult: {
                if (step % 2 != 0) {
                    Resource.Status success = Resource.Status.SUCCESS;
                    Resource.Status status = result.status;
                    int trap = 85 / 0;
                    if (success != status) {
                        break checkResult;
                    }
                } else if (Resource.Status.SUCCESS != result.status) {
                    break checkResult;
                }
                // Data must also be present. A SUCCESS status without data takes the same warning
                // and reschedule path as a failure.
                if (result.data != null) {
                    String successTag = TAG;
                    int successLength = 32 - (android.os.Process.myTid() >> 22);
                    byte successShift = (byte) (62 - Gravity.getAbsoluteGravity(0, 0));
                    Object[] successMessage = new Object[1];
                    decodeGridString(successLength, "", successShift, successMessage);
                    ConsoleLogger.logInfo(successTag, ((String) successMessage[0]).intern());

                    // The same authorization and id flow on into the confirmation step, which
                    // fetches the key again itself.
                    confirmReplenishRequest(params, authorization, vProvisionTokenId);
                    int done = flowCounter + 17;
                    flowStep = done % 128;
                    int doneParity = done % 2;
                    return;
                }
            }

            String errorTag = TAG;
            int errorLength = View.combineMeasuredStates(0, 0) + 25;
            byte errorShift = (byte) (Gravity.getAbsoluteGravity(0, 0) + 46);
            Object[] errorMessage = new Object[1];
            decodeGridString(errorLength, "", errorShift, errorMessage);
            ConsoleLogger.logWarning(errorTag, ((String) errorMessage[0]).intern());

            jobFinished(params, true);
        });

        int after = flowCounter + 1;
        flowStep = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Confirm the token after updated the replenished data.
     */
    private void confirmReplenishRequest(JobParameters params, String authorization, String vProvisionTokenId) {
        int parity = 2 % 2;
        int next = flowCounter + 29;
        flowStep = next % 128;
        if (next % 2 == 0) {
            TokenKey tokenKey = paymentTokenRepository.getTokenKey(getApplicationContext(), vProvisionTokenId);

            paymentTokenRepository.confirmReplenishToken(authorization, tokenKey).observeForever(result -> {
                int resultParity = 2 % 2;
                int step = flowStep + 119;
                flowCounter = step % 128;
                checkResult: {
                    if (step % 2 != 0) {
                        Resource.Status success = Resource.Status.SUCCESS;
                        Resource.Status status = result.status;
                        int trap = 31 / 0;
                        if (success != status) {
                            break checkResult;
                        }
                    } else if (Resource.Status.SUCCESS != result.status) {
                        break checkResult;
                    }
                    int check = flowStep + 35;
                    flowCounter = check % 128;
                    if (check % 2 != 0) {
                        Object data = result.data;
                        ((Object) null).hashCode();
                        throw null;
                    }
                    if (result.data != null) {
                        String successTag = TAG;
                        int successLength = (android.os.Process.myTid() >> 22) + 40;
                        byte successShift = (byte) ((ViewConfiguration.getEdgeSlop() >> 16) + 100);
                        Object[] successMessage = new Object[1];
                        decodeGridString(successLength, "", successShift, successMessage);
                        ConsoleLogger.logInfo(successTag, ((String) successMessage[0]).intern());
                        confirmTokenNotificationServiceForVProvisionTokenId(params, authorization, vProvisionTokenId,
                                TokenEvent.KEY_STATUS_UPDATED.name());
                        return;
                    }
                }

                String errorTag = TAG;
                int errorLength = 38 - TextUtils.lastIndexOf("", '0', 0);
                byte errorShift = (byte) (75 - TextUtils.getOffsetAfter("", 0));
                Object[] errorMessage = new Object[1];
                decodeGridString(errorLength, "", errorShift, errorMessage);
                ConsoleLogger.logWarning(errorTag, ((String) errorMessage[0]).intern());
            });
            ((Object) null).hashCode();
            throw null;
        }

        // Looks up the token key again rather than receiving it from tokenReplenishRequest, so
        // this step needs only the provisioned id.
        TokenKey tokenKey = paymentTokenRepository.getTokenKey(getApplicationContext(), vProvisionTokenId);

        // Observes confirmReplenishToken. On SUCCESS with data it submits KEY_STATUS_UPDATED
        // through confirmTokenNotificationServiceForVProvisionTokenId. Otherwise it logs a warning
        // and leaves the job open.
        paymentTokenRepository.confirmReplenishToken(authorization, tokenKey).observeForever(result -> {
            int resultParity = 2 % 2;
            int step = flowStep + 119;
            flowCounter = step % 128;
            checkResult: {
                if (step % 2 != 0) {
                    Resource.Status success = Resource.Status.SUCCESS;
                    Resource.Status status = result.status;
                    int trap = 31 / 0;
                    if (success != status) {
                        break checkResult;
                    }
                } else if (Resource.Status.SUCCESS != result.status) {
                    break checkResult;
                }
                int check = flowStep + 35;
                flowCounter = check % 128;
                if (check % 2 != 0) {
                    Object data = result.data;
                    ((Object) null).hashCode();
                    throw null;
                }
                // Data must be non-null as well as the status being SUCCESS before the final
                // submission is made.
                if (result.data != null) {
                    String successTag = TAG;
                    int successLength = (android.os.Process.myTid() >> 22) + 40;
                    byte successShift = (byte) ((ViewConfiguration.getEdgeSlop() >> 16) + 100);
                    Object[] successMessage = new Object[1];
                    decodeGridString(successLength, "", successShift, successMessage);
                    ConsoleLogger.logInfo(successTag, ((String) successMessage[0]).intern());
                    // The event name sent is KEY_STATUS_UPDATED, the same event that started this
                    // chain in the status scan.
                    confirmTokenNotificationServiceForVProvisionTokenId(params, authorization, vProvisionTokenId,
                            TokenEvent.KEY_STATUS_UPDATED.name());
                    return;
                }
            }

            String errorTag = TAG;
            int errorLength = 38 - TextUtils.lastIndexOf("", '0', 0);
            byte errorShift = (byte) (75 - TextUtils.getOffsetAfter("", 0));
            Object[] errorMessage = new Object[1];
            decodeGridString(errorLength, "", errorShift, errorMessage);
            ConsoleLogger.logWarning(errorTag, ((String) errorMessage[0]).intern());
        });

        int after = flowStep + 59;
        flowCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Confirm the replenished details using event name.
     */
    private void confirmTokenNotificationServiceForVProvisionTokenId(JobParameters params, String authorization, String vProvisionTokenId, String eventName) {
        int parity = 2 % 2;
        String tag = TAG;
        // Each comparison maps the thread time to -1, 0 or 1 relative to -1, and the result
        // adjusts the decoder length or shift. The elapsed nanoseconds are reduced to their sign
        // the same way.
        long threadTime = SystemClock.currentThreadTimeMillis();
        int confirmLength = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 44;
        long threadTimeAgain = SystemClock.currentThreadTimeMillis();
        byte confirmShift = (byte) (1 - (threadTimeAgain < -1L ? -1 : threadTimeAgain == -1L ? 0 : 1));
        int confirmSeed = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 771480611;
        long elapsedNanos = SystemClock.elapsedRealtimeNanos();
        short confirmKey = (short) ((elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1) + 96);
        int confirmOffset = -955796659 - TextUtils.indexOf("", '0', 0, 0);
        Object[] confirmMessage = new Object[1];
        decodeTableString(confirmLength, confirmShift, confirmSeed, confirmKey, confirmOffset, confirmMessage);
        ConsoleLogger.logLong(tag, ((String) confirmMessage[0]).intern() + vProvisionTokenId);

        // Submits the event name for the id. This is the last step of both the replenish chain and
        // the reperso chain. Both its success path and its failure path finish the job with a
        // reschedule request.
        paymentTokenRepository.submitTokenRequest(authorization, vProvisionTokenId, eventName).observeForever(result -> {
            int resultParity = 2 % 2;
            int step = flowStep + 111;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                Resource.Status success = Resource.Status.SUCCESS;
                Resource.Status status = result.status;
                throw null;
            }
            // Success needs both the SUCCESS status and non-null data. A success without data is
            // logged and finished like a failure.
            if (Resource.Status.SUCCESS == result.status) {
                int check = flowStep + 39;
                flowCounter = check % 128;
                int checkParity = check % 2;
                if (result.data != null) {
                    String successTag = TAG;
                    int successLength = View.getDefaultSize(0, 0) + 25;
                    byte successShift = (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    int successSeed = TextUtils.indexOf("", "", 0, 0) + 771480611;
                    short successKey = (short) (TextUtils.lastIndexOf("", '0', 0, 0) - 82);
                    float distance = PointF.length(0.0F, 0.0F);
                    int successOffset = -955796584 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1);
                    Object[] successMessage = new Object[1];
                    decodeTableString(successLength, successShift, successSeed, successKey, successOffset, successMessage);
                    ConsoleLogger.logInfo(successTag, ((String) successMessage[0]).intern() + vProvisionTokenId);

                    // Success ends the job here. Passing true still asks the scheduler for a later
                    // run.
                    jobFinished(params, true);
                    return;
                }
            }

            String errorTag = TAG;
            int errorLength = Color.green(0) + 52;
            byte errorShift = (byte) ExpandableListView.getPackedPositionType(0L);
            int errorSeed = Drawable.resolveOpacity(0, 0) + 771480611;
            float minVolume = AudioTrack.getMinVolume();
            short errorKey = (short) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 68);
            int errorOffset = -955796530 - (android.os.Process.myPid() >> 22);
            Object[] errorMessage = new Object[1];
            decodeTableString(errorLength, errorShift, errorSeed, errorKey, errorOffset, errorMessage);
            String errorPrefix = ((String) errorMessage[0]).intern();
            int separatorLength = 18 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            byte separatorShift = (byte) (44 - TextUtils.indexOf("", '0', 0, 0));
            Object[] separatorMessage = new Object[1];
            decodeGridString(separatorLength, "", separatorShift, separatorMessage);
            // The warning joins a decoded prefix, the id, a decoded separator and the event name.
            // A failed replenish confirmation can therefore be told apart from a failed reperso
            // confirmation.
            ConsoleLogger.logWarning(errorTag, errorPrefix + vProvisionTokenId + ((String) separatorMessage[0]).intern() + eventName);
            jobFinished(params, true);
        });

        int after = flowCounter + 115;
        flowStep = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Byte deltas that decodeName adds up to build the names of the helper methods resolved by
     * reflection. initNameTable fills it.
     */
    private static byte[] nameTable;
    /**
     * Set in initNameTable together with nameTable.
     */
    private static int nameTableKey;
    /**
     * Raw grid width for decodeGridString. It is passed through a reflective int-to-char helper
     * before being used as the number of columns.
     */
    private static char gridSize;
    /**
     * Key that decodeTableString combines with lengthSeed through a reflective helper, and XORs
     * into the count read from the tables.
     */
    private static int lengthKey;
    /**
     * Passed to the reflective helper that produces the first character in decodeTableString.
     */
    private static int stepKey;
    /**
     * Key that is XOR-adjusted and added to the caller's offset to locate a message's entries in
     * the byte or short table.
     */
    private static int offsetKey;
    /**
     * Character grid for the pair lookup in decodeGridString. Each cell passes through a helper
     * before it is used.
     */
    private static char[] cipherGrid;
    /**
     * Source entries for decodeTableString. Its length decides whether the decoder runs at all,
     * and its presence decides whether entries are read as bytes or as shorts.
     */
    private static byte[] byteTable;
    /**
     * Alternative source that decodeTableString reads when no byte table is present.
     */
    private static short[] shortTable;
    /**
     * Counter pair advanced by both decoders. Every update is reduced modulo 128.
     */
    private static int decodeCounter;
    private static int decodeStep;
    /**
     * Counter pair advanced by the job methods and their callbacks. Both are static, so all
     * instances and callbacks share and interleave their updates.
     */
    private static int flowCounter;
    private static int flowStep;

    static {
        // The name table is set first. The cipher keys and tables follow after the counters are
        // reset. The class initializer completes before the service can be created, so every
        // decode sees all of them.
        initNameTable();

        decodeCounter = 0;
        decodeStep = 1;
        flowCounter = 0;
        flowStep = 1;

        initCipherKeys();
        // Seeds flowCounter from flowStep. With flowStep 1 the sum is 126, which stays under 128
        // and is kept as it is.
        int next = flowStep + 125;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    // Decodes a log message from the byte or short table, resolving helper methods by reflection.
    private static void decodeTableString(int lengthSeed, byte mask, int startSeed, short shift, int offset, Object[] out) {
        // A zero-length byte table ends the decode at once: out[0] is set and no helper is
        // resolved.
        if (byteTable.length == 0) { out[0] = ""; return; }
        try {
            int parity = 2 % 2;
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            // Asks a helper to combine lengthSeed with lengthKey into a character count. The
            // Method is looked up once, under its cache key, by loading a class through
            // ReflectionCache.loadClass and finding a two-int method whose name decodeName builds.
            // Later calls reuse the cached Method.
            int currentLengthKey = TokenNotificationStatusJobService.lengthKey;
            Throwable failure;
            decode: {
                int count;
                try {
                    Object[] args = new Object[2];
                    args[1] = currentLengthKey;
                    args[0] = lengthSeed;
                    Object method = ReflectionCache.cache.get(846770629);
                    if (method == null) {
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        long elapsed = SystemClock.elapsedRealtime();
                        Class type = (Class) ReflectionCache.loadClass(935
                                - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                36 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1),
                                (char) (-1 - TextUtils.indexOf("", '0', 0, 0)));
                        byte zero = (byte) 0;
                        byte nameIndex = (byte) zero;
                        Object[] name = new Object[1];
                        decodeName(zero, nameIndex, (byte) (nameIndex | 0x36), name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.cache.put(846770629, method);
                    }
                    count = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                int useTable;
                // A count of -1 means the length must be read from the tables instead. useTable
                // records this choice and is also added to the start position below.
                if (count == -1) {
                    useTable = 1;
                } else {
                    useTable = 0;
                }
                if (useTable != 0) {
                    int step = decodeStep + 61;
                    decodeCounter = step % 128;
                    if (step % 2 != 0) {
                        throw null;
                    }
                    // Each byte is passed through a one-int helper into a new array that replaces
                    // only the local reference. The static table itself stays as it was.
                    byte[] table = TokenNotificationStatusJobService.byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] converted = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            byte value = table[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.cache.get(-1246920362);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(935
                                            - (ViewConfiguration.getEdgeSlop() >> 16),
                                            AndroidCharacter.getMirror('0') - 13, (char) Color.alpha(0));
                                    byte zero = (byte) 0;
                                    byte nameIndex = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, nameIndex, (byte) nameIndex, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.cache.put(-1246920362, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            converted[index] = byteValue;
                        }
                        table = converted;
                    }
                    if (table != null) {
                        // The start position comes from the two-int helper applied to offset and
                        // offsetKey. The byte at that position, XORed with the low byte of the
                        // long key and added to the adjusted lengthKey, becomes the count.
                        byte[] source = TokenNotificationStatusJobService.byteTable;
                        int currentOffsetKey = TokenNotificationStatusJobService.offsetKey;
                        int position;
                        try {
                            Object[] args = new Object[2];
                            args[1] = currentOffsetKey;
                            args[0] = offset;
                            Object method = ReflectionCache.cache.get(846770629);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(935
                                        - (ViewConfiguration.getScrollBarSize() >> 8), View.getDefaultSize(0, 0) + 35,
                                        (char) (-1 - TextUtils.indexOf("", '0', 0, 0)));
                                byte zero = (byte) 0;
                                byte nameIndex = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, nameIndex, (byte) (nameIndex | 0x36), name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.cache.put(846770629, method);
                            }
                            position = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        count = (byte) ((byte) (int) (source[position] ^ 0xc96f82edaf51df83L)
                                + (int) (TokenNotificationStatusJobService.lengthKey ^ 0xc96f82edaf51df83L));
                    } else {
                        // Without a byte table, the count is read from shortTable at offset plus
                        // the adjusted offsetKey and combined with lengthKey the same way.
                        count = (short) ((short) (int) (shortTable[offset
                                + (int) (TokenNotificationStatusJobService.offsetKey ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L)
                                + (int) (TokenNotificationStatusJobService.lengthKey ^ 0xc96f82edaf51df83L));
                    }
                }
                // Nothing is appended when count is zero or negative, so the builder's empty text
                // is written to out[0].
                if (count > 0) {
                    // Start position for reading: offset plus count minus 2, plus the adjusted
                    // offsetKey, plus useTable. Reading then walks backwards from there. For
                    // example offset 10, count 5, adjusted key 0 and useTable 1 give 14.
                    slot.offset = offset + count - 2 + (int) (TokenNotificationStatusJobService.offsetKey ^ 0xc96f82edaf51df83L) + useTable;
                    int currentStepKey = TokenNotificationStatusJobService.stepKey;
                    Object appended;
                    // A four-argument helper receives the slot, startSeed, stepKey and the
                    // builder, and sets the first character in slot.current. It returns a
                    // StringBuilder, to which that character is then appended.
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = currentStepKey;
                        args[1] = startSeed;
                        args[0] = slot;
                        Object method = ReflectionCache.cache.get(-219123484);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            method = ((Class) ReflectionCache.loadClass(277
                                    - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 35 - View.resolveSize(0, 0),
                                    (char) View.getDefaultSize(0, 0)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.cache.put(-219123484, method);
                        }
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    ((StringBuilder) appended).append(slot.current);
                    slot.previous = slot.current;
                    // A converted copy of the byte table is made only to decide fromBytes. The
                    // loop below still reads the static byteTable directly.
                    byte[] table = TokenNotificationStatusJobService.byteTable;
                    if (table != null) {
                        int step = decodeStep + 11;
                        decodeCounter = step % 128;
                        int stepParity = step % 2;
                        int tableLength = table.length;
                        byte[] converted = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            converted[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                        }
                        table = converted;
                    }
                    int fromBytes;
                    if (table != null) {
                        int step = decodeCounter + 85;
                        decodeStep = step % 128;
                        int stepParity = step % 2;
                        fromBytes = 1;
                    } else {
                        fromBytes = 0;
                    }
                    // Every later character is the previous one plus the table entry, shifted and
                    // then XORed with mask. A count of 3 therefore reads two entries after the
                    // first character.
                    slot.count = 1;
                    while (slot.count < count) {
                        if (fromBytes != 0) {
                            byte value = (byte) (int) (TokenNotificationStatusJobService.byteTable[slot.offset--] ^ 0xc96f82edaf51df83L);
                            // The char cast keeps the running total to 16 bits, so large sums wrap
                            // around instead of growing past the char range.
                            slot.current = (char) (slot.previous + ((byte) (value + shift) ^ mask));
                            int step = decodeCounter + 3;
                            decodeStep = step % 128;
                            int stepParity = step % 2;
                        } else {
                            short value = (short) (int) (shortTable[slot.offset--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((short) (value + shift) ^ mask));
                            int step = decodeStep + 41;
                            decodeCounter = step % 128;
                            int stepParity = step % 2;
                        }
                        builder.append(slot.current);
                        slot.previous = slot.current;
                        slot.count++;
                    }
                }
                // The decoded characters are returned through out[0], the same way every caller
                // reads them.
                out[0] = builder.toString();
                return;
            }
            // Rethrows the underlying cause when a reflective call wrapped it, so callers see the
            // helper's own exception type.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes a log message with a two-character grid cipher, resolving helper methods by reflection.
    private static void decodeGridString(int length, String input, byte shift, Object[] out) {
        if ("".equals(input)) { out[0] = ""; return; }
        try {
            int parity = 2 % 2;
            int step = decodeCounter + 75;
            decodeStep = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            Object chars;
            if (input != null) {
                chars = input.toCharArray();
                int next = decodeCounter + 7;
                decodeStep = next % 128;
                int nextParity = next % 2;
            } else {
                chars = input;
            }
            char[] source = (char[]) chars;
            // state holds the current pair position, both characters, and the rows and columns
            // that the cell lookups read.
            CipherState state = new CipherState();
            char[] grid = TokenNotificationStatusJobService.cipherGrid;
            Throwable failure;
            decode: {
                // Every grid cell is passed through a one-int helper. Lookups use the converted
                // copy, and the static cipherGrid is left as it was.
                if (grid != null) {
                    int gridLength = grid.length;
                    char[] converted = new char[gridLength];
                    int gridStep = decodeStep + 81;
                    decodeCounter = gridStep % 128;
                    int gridStepParity = gridStep % 2;
                    for (int index = 0; index < gridLength; index++) {
                        char value = grid[index];
                        char charValue;
                        try {
                            Object[] args = {(int) value};
                            Object method = ReflectionCache.cache.get(-1245877677);
                            if (method == null) {
                                long cpuTime = android.os.Process.getElapsedCpuTime();
                                Class type = (Class) ReflectionCache.loadClass(936
                                        - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                                        34 - MotionEvent.axisFromString(""),
                                        (char) (TextUtils.indexOf("", '0', 0, 0) + 1));
                                byte zero = (byte) 0;
                                byte nameIndex = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, nameIndex, (byte) (nameIndex | 0x23), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(-1245877677, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        converted[index] = charValue;
                    }
                    grid = converted;
                }
                // gridSize goes through the same helper to give width, the number of columns. A
                // cell at row r and column c is at index r * width + c.
                char size = TokenNotificationStatusJobService.gridSize;
                char width;
                try {
                    Object[] args = {(int) size};
                    Object method = ReflectionCache.cache.get(-1245877677);
                    if (method == null) {
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        Class type = (Class) ReflectionCache.loadClass(936
                                - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                                35 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                (char) ExpandableListView.getPackedPositionGroup(0L));
                        byte zero = (byte) 0;
                        byte nameIndex = (byte) zero;
                        Object[] name = new Object[1];
                        decodeName(zero, nameIndex, (byte) (nameIndex | 0x23), name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(-1245877677, method);
                    }
                    width = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // result holds exactly length characters and is read from source by index, so
                // length must not exceed the input's length.
                char[] result = new char[length];
                int pairEnd;
                // With an odd length the last character has no partner and is only shifted down by
                // shift. For length 7, the pairs cover indices 0 to 5 and index 6 is shifted.
                if (length % 2 != 0) {
                    pairEnd = length - 1;
                    result[pairEnd] = (char) (source[pairEnd] - shift);
                } else {
                    pairEnd = length;
                }
                if (pairEnd > 1) {
                    int pairStep = decodeCounter + 41;
                    decodeStep = pairStep % 128;
                    if (pairStep % 2 == 0) {
                        state.position = 1;
                    } else {
                        state.position = 0;
                    }
                    while (state.position < pairEnd) {
                        state.first = source[state.position];
                        state.second = source[state.position + 1];
                        // Two equal characters in a pair are each shifted down by shift instead of
                        // being looked up in the grid.
                        if (state.first == state.second) {
                            int same = decodeStep + 31;
                            decodeCounter = same % 128;
                            int sameParity = same % 2;
                            result[state.position] = (char) (state.first - shift);
                            result[state.position + 1] = (char) (state.second - shift);
                        } else {
                            int column;
                            try {
                                // A thirteen-argument helper is called with state and width. It
                                // returns a column that is compared with state.secondColumn, and
                                // the cases below read the rows and columns held in state after
                                // the call.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) width;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) width;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) width;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) width;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.cache.get(811414467);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(449
                                            - (ViewConfiguration.getEdgeSlop() >> 16),
                                            (byte) KeyEvent.getModifierMetaStateMask() + 43,
                                            (char) ((byte) KeyEvent.getModifierMetaStateMask() + 21037));
                                    byte zero = (byte) 0;
                                    byte nameIndex = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, nameIndex, (byte) (nameIndex | 0x29), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.cache.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // Same column: the first cell index comes from an eleven-argument
                            // helper, and the second is secondRow * width + secondColumn.
                            if (column == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) width;
                                    args[8] = state;
                                    args[7] = (int) width;
                                    args[6] = (int) width;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) width;
                                    args[2] = (int) width;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.cache.get(-2055731456);
                                    if (method == null) {
                                        int classIndex = 1535 - ExpandableListView.getPackedPositionType(0L);
                                        long packed = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class type = (Class) ReflectionCache.loadClass(classIndex,
                                                (packed < 0L ? -1 : packed == 0L ? 0 : 1)
                                                + 36, (char) (TextUtils.lastIndexOf("", '0') + 1));
                                        byte zero = (byte) 0;
                                        byte nameEnd = (byte) nameTable[0];
                                        Object[] name = new Object[1];
                                        decodeName(zero, (byte) zero, nameEnd, name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.cache.put(-2055731456, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                result[state.position] = grid[firstIndex];
                                result[state.position + 1] = grid[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                int firstIndex = state.firstRow * width + state.firstColumn;
                                int secondIndex = state.secondRow * width + state.secondColumn;
                                result[state.position] = grid[firstIndex];
                                result[state.position + 1] = grid[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * width + state.secondColumn;
                                int secondIndex = state.secondRow * width + state.firstColumn;
                                result[state.position] = grid[firstIndex];
                                result[state.position + 1] = grid[secondIndex];
                            }
                        }
                        // Moves to the next pair. The loop ends once position reaches pairEnd,
                        // which is always even.
                        state.position += 2;
                    }
                }
                // Every output character is XORed with 0x359a before the string is built,
                // including an unpaired last one.
                for (int index = 0; index < length; index++) {
                    result[index] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            // Unwraps a reflective exception's cause before rethrowing, as decodeTableString does.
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
     * Sets the grid, its size, the three int keys and the byte table that both decoders read. The
     * class initializer calls it after initNameTable.
     */
    static void initCipherKeys() {
        cipherGrid = new char[]{};
        gridSize = '\uf4e8';
        offsetKey = -1750494559;
        lengthKey = -1353588835;
        stepKey = 2102787011;
        byteTable = new byte[]{};
    }

    /**
     * Sets the name table that decodeName walks, and its key. The class initializer calls it
     * before anything else.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableKey = 238;
    }

    // Builds the name of a reflectively resolved helper method from the name table.
    private static void decodeName(byte start, byte lengthSeed, short seed, Object[] out) {
        // The output array holds 1 - 3 * lengthSeed bytes. All callers pass lengthSeed 0, which
        // gives one byte, so the loop returns after the first write, before any table entry is
        // read.
        int span = lengthSeed * 3;
        int index = start * 2 + 4;
        byte[] table = nameTable;
        int value = seed + 68;
        byte[] bytes = new byte[1 - span];
        int last = 0 - span;
        int position;
        // When nameTable is null, the start index is added into the first value and then skipped.
        // Otherwise the first value is seed plus 68 alone.
        if (table == null) {
            position = 0;
            value = index + value;
            index++;
        } else {
            position = 0;
        }
        // Each later byte adds the next table delta to the running value. The loop ends when
        // position reaches last.
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                // This String constructor gives each byte a zero high byte, so every byte maps to
                // one char.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[index];
            position++;
            value += delta;
            index++;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged.
        // Callers write throw rethrow(...) to end a path without declaring checked exceptions.
        throw (T) thrown;
    }

}
