package com.pelvinex.android.vdca.cbp.services;

import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;

import com.pelvinex.android.common.rest.model.common.TokenResponse;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager;
import com.pelvinex.android.vdca.app.component.ServiceComponent;
import com.pelvinex.android.vdca.app.component.ServiceComponentFactory;
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PaymentTokenReplenishmentService extends LifecycleService {
    /**
     * Assigned in the static initializer after both table setups, and used as the tag for every
     * ConsoleLogger call in the class.
     */
    private static final String TAG;

    /**
     * Source bytes read by decodeMethodName when it builds a helper name longer than one
     * character; initKeys sets them.
     */
    private static byte[] methodNameBytes;
    private static int methodNameSeed;
    private static long seedValue;
    private static char[] charTable;
    // Counters stepped throughout the class; their parity selects between equivalent branches.
    private static int cycleIndexA;
    private static int cycleIndexB;
    /**
     * C and E are stepped against each other by the lifecycle methods, helpers and LiveData
     * callbacks: each step adds a constant to one and stores the sum modulo 128 in the other,
     * which keeps both within 0..127.
     */
    private static int cycleIndexC;
    private static int cycleIndexE;

    private ServiceComponent serviceComponent;

    /**
     * Supplies the sign-in LiveData observed in authenticateDevice and decides through
     * handleResult whether a successful response is accepted.
     */
    @Inject
    DmsRepository dmsRepository;

    /**
     * Runs both replenish rounds: requestReplenishToken, then confirmReplenishToken, each
     * returning a LiveData of Resource.
     */
    @Inject
    TokenReplenishViewModel paymentTokenRepository;

    /**
     * Handed to AccountManager.dispatch in onStartCommand to obtain the current SessionStore.
     */
    @Inject
    AccountManager userRepository;

    /**
     * Its primary id gates onStartCommand, which stops when it is empty, and
     * getTokenKeysFromVTSSDK, which queries only when it is empty.
     */
    @Inject
    WalletManager paymentRepository;

    /**
     * Prepares the service before any start request: it may enter the foreground, logs, and then
     * injects dependencies. Injection comes last, yet the repositories are still ready for
     * onStartCommand, because Android calls onCreate first.
     */
    @Override
    public void onCreate() {
        int zero = 2 % 2;
        super.onCreate();
        // Only devices for which DeviceInfoHelper.isSupported() is true get a notification channel
        // and a foreground notification; on others the service stays an ordinary started service.
        if (DeviceInfoHelper.isSupported()) {
            // Each decode key, offset and length here is built from platform calls that give
            // constants for these arguments. For example, the window touch slop shifted right by 8
            // is 0, and Color.blue(0) is 0, so idOffset is 0 and idLength is 21.
            char idKey = (char) (46070 - ExpandableListView.getPackedPositionChild(0L));
            int idOffset = ViewConfiguration.getWindowTouchSlop() >> 8;
            int idLength = Color.blue(0) + 21;
            Object[] idOut = new Object[1];
            decodeObfuscatedString(idKey, idOffset, idLength, idOut);
            // The same interned id names the channel and is passed to NotificationCompat.Builder,
            // so the notification goes into the channel created just below.
            String channelId = ((String) idOut[0]).intern();
            char nameKey = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
            long threadTime = SystemClock.currentThreadTimeMillis();
            // Thread CPU time is never negative, so the three-way comparison against -1 yields 1
            // and nameOffset is 21.
            int nameOffset = 22 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
            int nameLength = (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1) + 21;
            Object[] nameOut = new Object[1];
            decodeObfuscatedString(nameKey, nameOffset, nameLength, nameOut);
            String channelName = ((String) nameOut[0]).intern();
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            char serviceKey = (char) (Color.green(0) + 62711);
            int serviceOffset = 41 - TextUtils.indexOf("", '0', 0);
            int serviceLength = View.combineMeasuredStates(0, 0) + 12;
            Object[] serviceOut = new Object[1];
            decodeObfuscatedString(serviceKey, serviceOffset, serviceLength, serviceOut);
            // The name given to getSystemService is whatever AppBootstrap.settingIfEmpty returns
            // for the decoded text and R.string.notification_service_name, and the result is cast
            // to NotificationManager.
            NotificationManager notificationManager = (NotificationManager) getSystemService(AppBootstrap.settingIfEmpty((String) serviceOut[0], R.string.notification_service_name));
            // Creating a channel whose id already exists, with the same values, performs no
            // operation, so repeated onCreate calls do not add channels.
            notificationManager.createNotificationChannel(notificationChannel);
            // The title and text are empty strings; the notification is built only to pass to
            // startForeground.
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("")
                    .setContentText("")
                    .build();

            // The notification id is the wall clock modulo 10000, so it lies in 0..9999; for
            // example, 123456789 ms gives 6789.
            startForeground((int) (System.currentTimeMillis() % 10000), notification);
            int step = cycleIndexE + 55;
            cycleIndexC = step % 128;
            int parity = step % 2;
        }

        // This log line runs on every device, supported or not, and before injection.
        char logKey = (char) (48370 - TextUtils.getCapsMode("", 0, 0));
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int logOffset = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 54;
        int logLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 44;
        Object[] logOut = new Object[1];
        decodeObfuscatedString(logKey, logOffset, logLength, logOut);
        ConsoleLogger.logInfo(TAG, ((String) logOut[0]).intern());

        // Built from VMCPApplication's app component and used at once to inject this service.
        serviceComponent = ServiceComponentFactory.create()
                .appComponent(VMCPApplication.getInstance().getAppComponent())
                .build();
        // From here on the four @Inject fields are set; onStartCommand depends on all of them.
        serviceComponent.injectReplenishmentService(this);
        int step = cycleIndexC + 87;
        cycleIndexE = step % 128;
        if (step % 2 == 0) {
            int unused = 64 / 0;
        }
    }

    /**
     * Chooses this start's token keys and starts replenishment without waiting for it. Every
     * return passes on LifecycleService.onStartCommand's result, so the restart mode is that of
     * the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int zero = 2 % 2;
        long elapsedNanos = SystemClock.elapsedRealtimeNanos();
        char startKey = (char) (1 - (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1));
        int startOffset = Gravity.getAbsoluteGravity(0, 0) + 98;
        int startLength = ExpandableListView.getPackedPositionChild(0L) + 20;
        Object[] startOut = new Object[1];
        decodeObfuscatedString(startKey, startOffset, startLength, startOut);
        // Expects a non-null intent: its action is appended here and read again in
        // getTokenListFromIntent.
        ConsoleLogger.logInfo(TAG, ((String) startOut[0]).intern() + intent.getAction());
        // On supported devices the method returns here and does no token work; the replenishment
        // below runs only when isSupported() is false.
        if (DeviceInfoHelper.isSupported()) {
            int step = cycleIndexE + 99;
            cycleIndexC = step % 128;
            int parity = step % 2;
            int result = super.onStartCommand(intent, flags, startId);
            int nextStep = cycleIndexC + 83;
            cycleIndexE = nextStep % 128;
            if (nextStep % 2 == 0) {
                int unused = 0 / 0;
            }
            return result;
        }

        // Without a primary id there is no account to replenish for, so the start is only logged
        // and passed to the superclass.
        if (TextUtils.isEmpty(paymentRepository.getPrimaryId())) {
            char emptyKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            int emptyOffset = 116 - (byte) KeyEvent.getModifierMetaStateMask();
            int emptyLength = 77 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            Object[] emptyOut = new Object[1];
            decodeObfuscatedString(emptyKey, emptyOffset, emptyLength, emptyOut);
            ConsoleLogger.logInfo(TAG, ((String) emptyOut[0]).intern());
            int result = super.onStartCommand(intent, flags, startId);
            int step = cycleIndexE + 93;
            cycleIndexC = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            return result;
        }

        // A null list and an empty list are treated alike; both end in the log branch at the
        // bottom.
        final List<TokenKey> tokenList = getTokenListFromIntent(intent);
        if (tokenList != null && tokenList.size() > 0) {
            Object[] userArgs = new Object[1];
            // The assignment userArgs[0] = userRepository runs while the arguments are evaluated,
            // so dispatch already finds the repository in userArgs; that repository's identity
            // hash becomes the last argument.
            final SessionStore currentUserInfo = (SessionStore) AccountManager.dispatch(userArgs,
                    -1303127421, 1303127424, System.identityHashCode(userArgs[0] = userRepository));
            // A verified session skips sign-in and uses the primary id from
            // CryptoClientRegistry.dispatch. Otherwise authenticateDevice signs in first and uses
            // the returned access token in its place.
            if (currentUserInfo.isVerified()) {
                String primaryId = (String) CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                        (int) System.currentTimeMillis());

                // Sends one replenishRequest per key, all carrying the same primaryId.
                extractTokenKey(primaryId, tokenList);
            } else {
                // Requests here wait for the sign-in LiveData to emit, so this call returns before
                // any token is sent.
                authenticateDevice(tokenList);
                int step = cycleIndexC + 121;
                cycleIndexE = step % 128;
                int parity = step % 2;
            }
        } else {
            char noTokenKey = (char) (18915 - (ViewConfiguration.getTapTimeout() >> 16));
            int noTokenOffset = 193 - TextUtils.lastIndexOf("", '0', 0, 0);
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            int noTokenLength = 77 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
            Object[] noTokenOut = new Object[1];
            decodeObfuscatedString(noTokenKey, noTokenOffset, noTokenLength, noTokenOut);
            // Reached when the intent yields no tokens; the action is appended so the log shows
            // which start produced nothing.
            ConsoleLogger.logInfo(TAG, ((String) noTokenOut[0]).intern() + intent.getAction());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Logs the token count and calls replenishRequest for each key in list order. Each request
     * completes through its own observer, so the loop never waits for an earlier one. A null or
     * empty list is reported through ConsoleLogger.logDispatch instead.
     */
    private void extractTokenKey(String primaryId, List<TokenKey> tokenList) {
        int zero = 2 % 2;
        if (tokenList != null && tokenList.size() > 0) {
            long threadTime = SystemClock.currentThreadTimeMillis();
            char countKey = (char) (52468 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int countOffset = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 270;
            int countLength = 83 - TextUtils.getOffsetAfter("", 0);
            Object[] countOut = new Object[1];
            decodeObfuscatedString(countKey, countOffset, countLength, countOut);
            ConsoleLogger.logLong(TAG, ((String) countOut[0]).intern() + tokenList.size());
            int step = cycleIndexC + 45;
            cycleIndexE = step % 128;
            int parity = step % 2;
            for (TokenKey tokenKey : tokenList) {
                replenishRequest(primaryId, tokenKey);
            }
        } else {
            // logDispatch takes TAG and the decoded message packed into a two-element Object
            // array, in that order.
            Object[] dispatchArgs = new Object[2];
            dispatchArgs[0] = TAG;
            char emptyKey = (char) TextUtils.getCapsMode("", 0, 0);
            int emptyOffset = View.getDefaultSize(0, 0) + 353;
            int emptyLength = TextUtils.indexOf("", "", 0, 0) + 33;
            Object[] emptyOut = new Object[1];
            decodeObfuscatedString(emptyKey, emptyOffset, emptyLength, emptyOut);
            dispatchArgs[1] = ((String) emptyOut[0]).intern();
            ConsoleLogger.logDispatch(dispatchArgs, 1282735529, -1282735529, (int) System.currentTimeMillis());
            int step = cycleIndexE + 5;
            cycleIndexC = step % 128;
            if (step % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        }
    }

    /**
     * Observes the sign-in result and, once a SUCCESS with data is accepted by handleResult,
     * replenishes every token with that TokenResponse's access token. The observer is bound to
     * this service's lifecycle, so it stops when the service is destroyed. It runs on every
     * emission while active, so a repeated emission sends the whole batch again.
     */
    private void authenticateDevice(List<TokenKey> tokenList) {
        int zero = 2 % 2;
        int step = cycleIndexC + 111;
        cycleIndexE = step % 128;
        int parity = step % 2;
        char logKey = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 24751);
        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int logOffset = (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1) + 385;
        int logLength = KeyEvent.getDeadChar(0, 0) + 18;
        Object[] logOut = new Object[1];
        decodeObfuscatedString(logKey, logOffset, logLength, logOut);
        ConsoleLogger.logLong(TAG, ((String) logOut[0]).intern());
        // The callback runs later on the main thread, after this method has already returned.
        dmsRepository.getSignInResult()
                .observe(this, response -> {
                    int zeroValue = 2 % 2;
                    int responseStep = cycleIndexC + 93;
                    cycleIndexE = responseStep % 128;
                    int responseParity = responseStep % 2;
                    // Both conditions are needed; a SUCCESS with null data takes the failure
                    // warning at the end, like any other status.
                    if (Resource.Status.SUCCESS == response.status && response.data != null) {
                        // A false result means the sign-in was not accepted; a warning is logged
                        // and no token is sent.
                        if (dmsRepository.handleResult(response)) {
                            // The list is checked again inside the callback; an empty one goes to
                            // the same logDispatch report that extractTokenKey uses.
                            if (tokenList != null && tokenList.size() > 0) {
                                char countKey = (char) (4742 - Drawable.resolveOpacity(0, 0));
                                int countOffset = (byte) KeyEvent.getModifierMetaStateMask() + 1064;
                                float minVolume = AudioTrack.getMinVolume();
                                int countLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 74;
                                Object[] countOut = new Object[1];
                                decodeObfuscatedString(countKey, countOffset, countLength, countOut);
                                ConsoleLogger.logLong(TAG, ((String) countOut[0]).intern() + tokenList.size());
                                int loopStep = cycleIndexC + 29;
                                cycleIndexE = loopStep % 128;
                                int loopParity = loopStep % 2;
                                // The access token takes the place of the primary id as
                                // replenishRequest's first argument and is passed on unchanged to
                                // the confirm round.
                                for (final TokenKey vtsTokenKey : tokenList) {
                                    replenishRequest(
                                            ((TokenResponse) response.data).accessToken,
                                            vtsTokenKey);
                                }
                            } else {
                                Object[] dispatchArgs = new Object[2];
                                dispatchArgs[0] = TAG;
                                char emptyKey = (char) TextUtils.getOffsetBefore("", 0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                int emptyOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 352;
                                long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                                int emptyLength = (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1) + 33;
                                Object[] emptyOut = new Object[1];
                                decodeObfuscatedString(emptyKey, emptyOffset, emptyLength, emptyOut);
                                dispatchArgs[1] = ((String) emptyOut[0]).intern();
                                ConsoleLogger.logDispatch(dispatchArgs, 1282735529, -1282735529, (int) System.currentTimeMillis());
                                int emptyStep = cycleIndexE + 63;
                                cycleIndexC = emptyStep % 128;
                                if (emptyStep % 2 != 0) {
                                    ((Object) null).hashCode();
                                    throw null;
                                }
                            }
                        } else {
                            char rejectKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                            int rejectOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1137;
                            int rejectLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 65;
                            Object[] rejectOut = new Object[1];
                            decodeObfuscatedString(rejectKey, rejectOffset, rejectLength, rejectOut);
                            ConsoleLogger.logWarning(TAG, ((String) rejectOut[0]).intern());
                            int rejectStep = cycleIndexE + 99;
                            cycleIndexC = rejectStep % 128;
                            int rejectParity = rejectStep % 2;
                        }
                    } else {
                        // Reached for any non-SUCCESS status or a missing payload; only a warning
                        // is logged and nothing is retried.
                        char failKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                        int failOffset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1202;
                        int failLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 28;
                        Object[] failOut = new Object[1];
                        decodeObfuscatedString(failKey, failOffset, failLength, failOut);
                        ConsoleLogger.logWarning(TAG, ((String) failOut[0]).intern());
                    }
                });
        int endStep = cycleIndexE + 27;
        cycleIndexC = endStep % 128;
        if (endStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Returns the tokens to replenish, or null. An empty action gives null. The first recognised
     * action reads the keys from an intent extra and falls back to getTokenKeysFromVTSSDK when the
     * extra is absent. The second asks getTokenKeysFromVTSSDK, and any other action gives null.
     */
    private List<TokenKey> getTokenListFromIntent(Intent intent) {
        int zero = 2 % 2;
        int step = cycleIndexE + 119;
        cycleIndexC = step % 128;
        int parity = step % 2;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            char emptyKey = (char) (65212 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
            int emptyOffset = TextUtils.lastIndexOf("", '0') + 708;
            int emptyLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 43;
            Object[] emptyOut = new Object[1];
            decodeObfuscatedString(emptyKey, emptyOffset, emptyLength, emptyOut);
            ConsoleLogger.logLong(TAG, ((String) emptyOut[0]).intern());
        } else {
            char primaryKey = (char) TextUtils.indexOf("", "", 0);
            int primaryOffset = TextUtils.getCapsMode("", 0, 0) + 404;
            long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            int primaryLength = (childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1) + 37;
            Object[] primaryOut = new Object[1];
            decodeObfuscatedString(primaryKey, primaryOffset, primaryLength, primaryOut);
            if (TextUtils.equals(((String) primaryOut[0]).intern(), action)) {
                char extraKey = (char) (View.MeasureSpec.getMode(0) + 58609);
                // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which as an int is -16777216, so
                // extraOffset is -16776776 + 16777216 = 440. View.MeasureSpec.getMode(0) is 0, and
                // the positive zoom-controls timeout makes extraLength 6. The extra name therefore
                // decodes from the same key, offset and length as the list name below.
                int extraOffset = -16776776 - Color.rgb(0, 0, 0);
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                int extraLength = 7 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
                Object[] extraOut = new Object[1];
                decodeObfuscatedString(extraKey, extraOffset, extraLength, extraOut);
                // A missing extra is not an error; the keys then come from getTokenKeysFromVTSSDK
                // instead.
                if (!intent.hasExtra(((String) extraOut[0]).intern())) {
                    return getTokenKeysFromVTSSDK();
                }
                char prefixKey = (char) (61908 - View.resolveSize(0, 0));
                int prefixOffset = 445 - TextUtils.indexOf("", '0', 0);
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int prefixLength = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 47;
                Object[] prefixOut = new Object[1];
                decodeObfuscatedString(prefixKey, prefixOffset, prefixLength, prefixOut);
                String prefix = ((String) prefixOut[0]).intern();
                char suffixKey = (char) (AndroidCharacter.getMirror('0') - 48);
                float maxVolume = AudioTrack.getMaxVolume();
                int suffixOffset = 494 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                int suffixLength = TextUtils.indexOf("", '0', 0) + 26;
                Object[] suffixOut = new Object[1];
                decodeObfuscatedString(suffixKey, suffixOffset, suffixLength, suffixOut);
                // The action sits between a decoded prefix and suffix in this log line.
                ConsoleLogger.logLong(TAG, prefix + action + ((String) suffixOut[0]).intern());
                char listKey = (char) (View.resolveSize(0, 0) + 58609);
                int listOffset = View.resolveSize(0, 0) + 440;
                int listLength = TextUtils.indexOf("", "", 0) + 6;
                Object[] listOut = new Object[1];
                decodeObfuscatedString(listKey, listOffset, listLength, listOut);
                // View.resolveSize(0, 0) is 0, so this key 58609, offset 440 and length 6 match
                // the extra checked above. getParcelableArrayListExtra gives null when no list is
                // stored under that name.
                ArrayList tokenList = intent.getParcelableArrayListExtra(((String) listOut[0]).intern());
                if (tokenList != null && tokenList.size() > 0) {
                    char sizeKey = (char) (58848 - ImageFormat.getBitsPerPixel(0));
                    int sizeOffset = 518 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    long cpuTime = android.os.Process.getElapsedCpuTime();
                    int sizeLength = (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 78;
                    Object[] sizeOut = new Object[1];
                    decodeObfuscatedString(sizeKey, sizeOffset, sizeLength, sizeOut);
                    ConsoleLogger.logLong(TAG, ((String) sizeOut[0]).intern() + tokenList.size());
                    return tokenList;
                }
                // Reached when the extra exists but holds no tokens; the method logs and returns
                // null without falling back to getTokenKeysFromVTSSDK.
                float complexValue = TypedValue.complexToFloat(0);
                char missingKey = (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
                long listChildPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                int missingOffset = 596 - (listChildPosition < 0L ? -1 : listChildPosition == 0L ? 0 : 1);
                double listDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int missingLength = (listDegrees > 0.0 ? 1 : listDegrees == 0.0 ? 0 : -1) + 68;
                Object[] missingOut = new Object[1];
                decodeObfuscatedString(missingKey, missingOffset, missingLength, missingOut);
                ConsoleLogger.logLong(TAG, ((String) missingOut[0]).intern());
            } else {
                char secondaryKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                int secondaryOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 665;
                int secondaryLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 42;
                Object[] secondaryOut = new Object[1];
                decodeObfuscatedString(secondaryKey, secondaryOffset, secondaryLength, secondaryOut);
                // The second recognised action always defers to getTokenKeysFromVTSSDK; a null
                // result from it falls through to the final null.
                if (TextUtils.equals(((String) secondaryOut[0]).intern(), action)) {
                    int actionStep = cycleIndexE + 53;
                    cycleIndexC = actionStep % 128;
                    List<TokenKey> tokenList;
                    if (actionStep % 2 != 0) {
                        tokenList = getTokenKeysFromVTSSDK();
                        int unused = 6 / 0;
                        if (tokenList != null) {
                            return tokenList;
                        }
                    } else {
                        tokenList = getTokenKeysFromVTSSDK();
                        if (tokenList != null) {
                            return tokenList;
                        }
                    }
                }
            }
        }
        // Each path that found no tokens ends here and returns null.
        int endStep = cycleIndexC + 117;
        cycleIndexE = endStep % 128;
        int endParity = endStep % 2;
        return null;
    }

    /**
     * Asks VisaPaymentManager for tokens due for replenishment only when paymentRepository has no
     * primary id; with an id present, it logs and returns null. A null or empty list also gives
     * null, so this method never hands back an empty list.
     */
    private List<TokenKey> getTokenKeysFromVTSSDK() {
        int zero = 2 % 2;
        if (TextUtils.isEmpty(paymentRepository.getPrimaryId())) {
            int step = cycleIndexC + 37;
            cycleIndexE = step % 128;
            if (step % 2 == 0) {
                VisaPaymentManager.getOrCreate(getApplicationContext()).getTokensDueForReplenish();
                ((Object) null).hashCode();
                throw null;
            }
            final List<TokenKey> tokenList = VisaPaymentManager.getOrCreate(getApplicationContext())
                    .getTokensDueForReplenish();
            if (tokenList != null && tokenList.size() > 0) {
                char sizeKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int sizeOffset = 750 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                int sizeLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 87;
                Object[] sizeOut = new Object[1];
                decodeObfuscatedString(sizeKey, sizeOffset, sizeLength, sizeOut);
                ConsoleLogger.logLong(TAG, ((String) sizeOut[0]).intern() + tokenList.size());
                return tokenList;
            }
        } else {
            char presentKey = (char) (27080 - Gravity.getAbsoluteGravity(0, 0));
            int presentOffset = 837 - KeyEvent.normalizeMetaState(0);
            int presentLength = 39 - (android.os.Process.myPid() >> 22);
            Object[] presentOut = new Object[1];
            decodeObfuscatedString(presentKey, presentOffset, presentLength, presentOut);
            ConsoleLogger.logLong(TAG, ((String) presentOut[0]).intern());
        }
        int step = cycleIndexC + 25;
        cycleIndexE = step % 128;
        if (step % 2 == 0) {
            int unused = 6 / 0;
        }
        return null;
    }

    /**
     * First replenish round for one key. It logs the token id, asks paymentTokenRepository to
     * request a replenish and, on a SUCCESS with data, starts the confirm round for the same id
     * and key. On failure a warning is logged and nothing is retried.
     */
    private void replenishRequest(String primaryId, TokenKey vtsTokenKey) {
        int zero = 2 % 2;
        char logKey = (char) (47964 - (ViewConfiguration.getPressedStateDuration() >> 16));
        float complexValue = TypedValue.complexToFloat(0);
        int logOffset = (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 876;
        int logLength = TextUtils.getCapsMode("", 0, 0) + 51;
        Object[] logOut = new Object[1];
        decodeObfuscatedString(logKey, logOffset, logLength, logOut);
        // vtsTokenKey must be non-null, since its token id is read here before the request is
        // made.
        ConsoleLogger.logLong(TAG, ((String) logOut[0]).intern() + vtsTokenKey.getTokenId());
        paymentTokenRepository.requestReplenishToken(primaryId, vtsTokenKey)
                .observe(this, paymentTokenRound1Resource -> {
                    int zeroValue = 2 % 2;
                    // Any other status, or a SUCCESS whose data is null, counts as failure and
                    // takes the warning branch.
                    if (Resource.Status.SUCCESS == paymentTokenRound1Resource.status && paymentTokenRound1Resource.data != null) {
                        int successStep = cycleIndexC + 81;
                        cycleIndexE = successStep % 128;
                        int successParity = successStep % 2;
                        char messageKey = (char) (TextUtils.getTrimmedLength("") + 48616);
                        int messageOffset = 1006 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        float messageFloat = TypedValue.complexToFloat(0);
                        int messageLength = (messageFloat > 0.0F ? 1 : messageFloat == 0.0F ? 0 : -1) + 32;
                        Object[] messageOut = new Object[1];
                        decodeObfuscatedString(messageKey, messageOffset, messageLength, messageOut);
                        ConsoleLogger.logInfo(TAG, ((String) messageOut[0]).intern());
                        // The confirm round starts only from inside this success callback, so a
                        // confirmation always follows a successful request for the same key.
                        confirmReplenishRequest(primaryId, vtsTokenKey);
                        int doneStep = cycleIndexC + 3;
                        cycleIndexE = doneStep % 128;
                        if (doneStep % 2 == 0) {
                            int unused = 68 / 0;
                        }
                    } else {
                        char messageKey = (char) KeyEvent.getDeadChar(0, 0);
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int messageOffset = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 1037;
                        int messageLength = View.MeasureSpec.getMode(0) + 25;
                        Object[] messageOut = new Object[1];
                        decodeObfuscatedString(messageKey, messageOffset, messageLength, messageOut);
                        ConsoleLogger.logWarning(TAG, ((String) messageOut[0]).intern());
                    }
                });
        int step = cycleIndexE + 105;
        cycleIndexC = step % 128;
        int parity = step % 2;
    }

    /**
     * Second replenish round. Only a SUCCESS with non-null data counts as success and ends the
     * callback after an info log. Any other outcome, including SUCCESS with null data, falls
     * through to the warning at the end.
     */
    private void confirmReplenishRequest(String primaryId, TokenKey vtsTokenKey) {
        int zero = 2 % 2;
        int step = cycleIndexE + 25;
        cycleIndexC = step % 128;
        int parity = step % 2;
        paymentTokenRepository.confirmReplenishToken(primaryId, vtsTokenKey)
                .observe(this, paymentTokenRound2Resource -> {
                    int zeroValue = 2 % 2;
                    if (Resource.Status.SUCCESS == paymentTokenRound2Resource.status) {
                        int statusStep = cycleIndexE + 47;
                        cycleIndexC = statusStep % 128;
                        if (statusStep % 2 != 0) {
                            Object data = paymentTokenRound2Resource.data;
                            throw null;
                        }
                        if (paymentTokenRound2Resource.data != null) {
                            int dataStep = cycleIndexE + 103;
                            cycleIndexC = dataStep % 128;
                            Object message;
                            if (dataStep % 2 != 0) {
                                char messageKey = (char) (1 / TextUtils.lastIndexOf("", '\u0011', 1));
                                int messageOffset = Color.green(0) * 30775;
                                int messageLength = ViewConfiguration.getScrollDefaultDelay() - 17;
                                Object[] messageOut = new Object[1];
                                decodeObfuscatedString(messageKey, messageOffset, messageLength, messageOut);
                                message = messageOut[0];
                            } else {
                                char messageKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                                int messageOffset = 927 - Color.green(0);
                                int messageLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 40;
                                Object[] messageOut = new Object[1];
                                decodeObfuscatedString(messageKey, messageOffset, messageLength, messageOut);
                                message = messageOut[0];
                            }
                            ConsoleLogger.logInfo(TAG, ((String) message).intern());
                            // Returning here keeps the success case from also reaching the warning
                            // below.
                            return;
                        }
                    }
                    // Shared failure path for a non-SUCCESS status and for a SUCCESS without data.
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    char failKey = (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                    float maxVolume = AudioTrack.getMaxVolume();
                    int failOffset = 968 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                    int failLength = TextUtils.indexOf("", '0', 0) + 40;
                    Object[] failOut = new Object[1];
                    decodeObfuscatedString(failKey, failOffset, failLength, failOut);
                    ConsoleLogger.logWarning(TAG, ((String) failOut[0]).intern());
                });
        int endStep = cycleIndexE + 119;
        cycleIndexC = endStep % 128;
        int endParity = endStep % 2;
    }

    static {
        initKeys();
        cycleIndexA = 0;
        cycleIndexB = 1;
        cycleIndexC = 0;
        cycleIndexE = 1;
        initCharTable();
        TAG = "PaymentTokenReplenishmentService";
        // E starts at 1, so this step is 104 and cycleIndexC leaves the initializer as 104.
        int step = cycleIndexE + 103;
        cycleIndexC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Sets methodNameBytes, which decodeMethodName reads, and methodNameSeed; it runs first in the
     * static initializer.
     */
    static void initKeys() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 155;
    }

    /**
     * Builds charTable by viewing the ISO-8859-1 bytes of a string literal as big-endian UTF-16
     * chars, two bytes per char, and keeps at most 1230 of them. asCharBuffer drops a trailing odd
     * byte.
     */
    static void initCharTable() {
        try {
            java.nio.CharBuffer charTableBuffer = ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer();
            // The table is filled in a local array and only then stored in the field, with
            // seedValue set after it.
            final char[] charTable = new char[Math.min(1230, charTableBuffer.remaining())];
            charTableBuffer.get(charTable, 0, charTable.length);
            PaymentTokenReplenishmentService.charTable = charTable;
            seedValue = -597710914998856149L;
        } catch (Throwable undeclared) {
            // getBytes declares UnsupportedEncodingException; it is rethrown unchecked so the
            // static initializer needs no throws clause.
            throw silentlyThrowThrowable(undeclared);
        }
    }

    // Decodes length characters of the character table starting at offset and stores the string in out[0].
    private static void decodeObfuscatedString(char key, int offset, int length, Object[] out) {
        // With an empty table there is nothing to read, so out[0] gets an empty string and no
        // helper class is loaded.
        if (charTable.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            IndexHolder holder = new IndexHolder();
            // Decodes in two passes: the first fills decoded with one long per position, and the
            // second narrows each long to a char and builds the String.
            long[] decoded = new long[length];
            holder.index = 0;
            Throwable failure;
            while (true) {
                // holder.index changes only through the reflective helper cached under 997724515,
                // and both loops depend on that call moving it toward length.
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    int step = cycleIndexB + 101;
                    cycleIndexA = step % 128;
                    int parity = step % 2;
                    while (true) {
                        if (holder.index >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        // The cast keeps only the low 16 bits of each decoded long.
                        chars[holder.index] = (char) (int) decoded[holder.index];
                        try {
                            Object[] incrementArgs = new Object[2];
                            incrementArgs[1] = holder;
                            incrementArgs[0] = holder;
                            // Each helper is found once through ReflectionCache.loadClass and
                            // getMethod, then reused from methodCache under a fixed integer id.
                            // Both passes use id 997724515, so whichever pass runs first fills
                            // that entry.
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(1143
                                        - View.resolveSizeAndState(0, 0, 0), TextUtils.getCapsMode("", 0, 0) + 35,
                                        (char) (24990 - AndroidCharacter.getMirror('0')));
                                byte zeroByte = (byte) 0;
                                Object[] name = new Object[1];
                                decodeMethodName(zeroByte, (byte) (zeroByte | 6), zeroByte, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, incrementArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    break;
                }
                int step = cycleIndexA + 73;
                cycleIndexB = step % 128;
                int parity = step % 2;
                // The index is captured before the helpers run, and decoded is written at this
                // captured slot.
                int position = holder.index;
                // Callers must keep offset + length within charTable.length; otherwise this read
                // throws ArrayIndexOutOfBoundsException, which the outer catch rethrows.
                char encoded = charTable[offset + holder.index];
                long mixed;
                try {
                    Object[] mixArgs = {(int) encoded};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        float minVolume = AudioTrack.getMinVolume();
                        Class owner = (Class) ReflectionCache.loadClass(695
                                - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                ExpandableListView.getPackedPositionType(0L) + 33,
                                (char) (8571 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
                        byte zeroByte = (byte) 0;
                        byte sameByte = (byte) zeroByte;
                        Object[] name = new Object[1];
                        decodeMethodName(zeroByte, sameByte, (byte) sameByte, name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    // The helper is static and invoked with a null receiver; its boxed result is
                    // unboxed as Long.
                    mixed = (Long) ((Method) method).invoke(null, mixArgs);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                long currentIndex = holder.index;
                long seed = seedValue;
                long decodedValue;
                try {
                    // The arguments are the mixed value, the position, seedValue and the key as an
                    // int; the helper's result is the decoded long for this position.
                    Object[] decodeArgs = new Object[4];
                    decodeArgs[3] = (int) key;
                    decodeArgs[2] = seed;
                    decodeArgs[1] = currentIndex;
                    decodeArgs[0] = mixed;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        float complexValue = TypedValue.complexToFloat(0);
                        Class owner = (Class) ReflectionCache.loadClass(414
                                - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                                35 - View.MeasureSpec.getSize(0),
                                (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 32578));
                        byte zeroByte = (byte) 0;
                        byte oneByte = (byte) (zeroByte + 1);
                        Object[] name = new Object[1];
                        decodeMethodName(zeroByte, oneByte, (byte) (oneByte - 1), name);
                        method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    decodedValue = (Long) ((Method) method).invoke(null, decodeArgs);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                decoded[position] = decodedValue;
                try {
                    Object[] incrementArgs = new Object[2];
                    incrementArgs[1] = holder;
                    incrementArgs[0] = holder;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass(1143 - KeyEvent.getDeadChar(0, 0),
                                35 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 24942));
                        byte zeroByte = (byte) 0;
                        Object[] name = new Object[1];
                        decodeMethodName(zeroByte, (byte) (zeroByte | 6), zeroByte, name);
                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, incrementArgs);
                    // continue moves on to the next character; an exception instead records
                    // failure and leaves the loop through the break below.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Reflection wraps a helper's exception in InvocationTargetException, so the cause,
            // when present, is thrown in its place; the outer catch then rethrows it unchecked.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw silentlyThrowThrowable(undeclared);
        }
    }

    // Builds the name of a reflectively called helper method from methodNameBytes.
    private static void decodeMethodName(byte lengthSeed, int start, int offsetSeed, Object[] out) {
        // The output length is 1 - 2 * lengthSeed. Each of the three callers passes lengthSeed 0,
        // so result holds one byte and last is 0. The loop stores value once and returns on its
        // first pass without reading source.
        int doubled = lengthSeed * 2;
        // position starts at 3 - 2 * offsetSeed and is increased before each read, so a longer
        // name would read source from index 4 - 2 * offsetSeed onward.
        int position = 3 - offsetSeed * 2;
        byte[] source = methodNameBytes;
        int value = start + 107;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int index;
        // With a null source, the first value becomes last + position instead of start + 107.
        if (source == null) {
            value = last + position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            position++;
            if (index == last) {
                // The String(byte[], int hibyte) constructor masks each byte to 0..255 and uses
                // hibyte 0 as the high byte, so each byte becomes one char.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            value += source[position];
        }
    }

    /**
     * Rethrows any Throwable without wrapping it: the cast to T is erased at run time, so checked
     * exceptions pass through undeclared. The RuntimeException return type lets callers write
     * throw silentlyThrowThrowable(t), which ends the path for the compiler; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException silentlyThrowThrowable(final Throwable t) throws T {
        throw (T) t;
    }

}
