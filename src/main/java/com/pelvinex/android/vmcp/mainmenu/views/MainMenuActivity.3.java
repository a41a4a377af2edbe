package com.pelvinex.android.vmcp.mainmenu.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.SingleLiveEvent;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.analytics.FlowName;
import com.pelvinex.android.vdca.app.analytics.ScreenName;
import com.pelvinex.android.vdca.app.biometric.BiometricAuthController;
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.app.listeners.CardSelectionCallbacks;
import com.pelvinex.android.vdca.app.devicestate.DeviceStateStore;
import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.base.PayInStoreNavigationHelperActivity;
import com.pelvinex.android.vdca.mainmenu.viewmodel.BiometricEnrollmentViewModel;
import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardViewModel;
import com.pelvinex.android.vmcp.activities.AddContactActivity;
import com.pelvinex.pushprovisioning.model.ProvisionEvent;
import com.pelvinex.pushprovisioning.model.ProvisionResult;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Main menu screen. It routes the results of activities it started back into card, link card and
 * biometric flows, and it wires the view models those flows report through.
 */
public class MainMenuActivity extends PayInStoreNavigationHelperActivity implements MenuActions, CardSelectionCallbacks {

    // Counters stepped along the control flow
    private static int branchCounter;
    private static int branchSeed;

    private static final String TAG;

    // Extras and common variables
    protected String mAddedCardPanGuid = null;
    protected String mVProvisionedTokenId = null;
    protected ArrayList<StepUpRequest> mStepUpOptionsList = new ArrayList<>();
    /**
     * Copies the inherited store reference once, when the instance is built. A later reassignment
     * of mUserOwnedData does not reach this field.
     */
    protected PaymentInstrumentStore userOwnedData = mUserOwnedData;

    // Biometrics
    @Inject
    BiometricPresenter biometricsRepository;

    // Managers
    @Inject
    AccountManager userRepository;

    @Inject
    WalletManager paymentRepository;

    @Inject
    DeviceStateStore mep3dsRepository;

    private BiometricAuthController vdcaBiometricBuilder;

    BiometricEnrollmentViewModel mainMenuActivityViewModel;
    LinkCardViewModel linkCardIntegrationViewModel;
    @Inject
    InAppMessageViewModel inAppMessageViewModel;
    /**
     * Set to true only by a successful result for request 202. Nothing in this class resets it.
     */
    private boolean forAlwaysOnSuggestion = false;
    /**
     * Stays 0 when the result for request 202 carries no count extra, because 0 is the default
     * passed to getIntExtra.
     */
    public int manualPaymentCountForAlwaysOn = 0;

    /**
     * setupViewModel registers the biometric enrollment observers only while this is empty.
     */
    private String panGuidWithVivaActiveCase = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int padding = 2 % 2;
        // Called first, so the base class sees every result before this screen reacts to it.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK)
                    configureCardDataAndViewPager();
                break;

            case 201:
                if (resultCode == RESULT_OK)
                    linkCardFromAlwaysOn();
                break;

            case 2025:
                if (resultCode == RESULT_OK)
                    launchAddCardActivity();
                break;

            case 203:
                if (resultCode == RESULT_OK) {
                    int next = branchSeed + 117;
                    branchCounter = next % 128;
                    int parity = next % 2;
                    showGsmSuccess(getString(com.pelvinex.app.vbaagent.R.string.card_activated_info_updated));
                    configureViewPagerAndUpdateUI();
                }
                break;

            case 2019:
                // Needs both RESULT_OK and a non-null Intent. When the extras bundle is null, the
                // three fields keep their earlier values and the refresh below still runs.
                if (resultCode == RESULT_OK && data != null) {
                    Bundle cursor = data.getExtras();
                    if (cursor != null) {
                        float pointLength = PointF.length(0.0F, 0.0F);
                        char guidKey = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                        int guidStart = 335 - View.resolveSizeAndState(0, 0, 0);
                        int guidCount = TextUtils.getTrimmedLength("") + 12;
                        Object[] guidResult = new Object[1];
                        decodeString(guidKey, guidStart, guidCount, guidResult);
                        mAddedCardPanGuid = cursor.getString(((String) guidResult[0]).intern());
                        char tokenKey = (char) (KeyEvent.keyCodeFromString("") + 29124);
                        int tokenStart = 347 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int tokenCount = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 23;
                        Object[] tokenResult = new Object[1];
                        decodeString(tokenKey, tokenStart, tokenCount, tokenResult);
                        mVProvisionedTokenId = cursor.getString(((String) tokenResult[0]).intern());
                        char stepUpKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        float minVolume = AudioTrack.getMinVolume();
                        int stepUpStart = 371 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int stepUpCount = (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1) + 19;
                        Object[] stepUpResult = new Object[1];
                        decodeString(stepUpKey, stepUpStart, stepUpCount, stepUpResult);
                        // getParcelableArrayList returns null when the key is absent, so
                        // mStepUpOptionsList can become null here, not empty.
                        mStepUpOptionsList = cursor.getParcelableArrayList(((String) stepUpResult[0]).intern());
                    }
                    // The view model must get the GUID before tryEnableBiometric runs. This
                    // happens even when the extras were missing, and then it gets the previous
                    // GUID.
                    mainMenuActivityViewModel.addedCardPanGuid = mAddedCardPanGuid;
                    char prefixKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
                    int prefixStart = TextUtils.lastIndexOf("", '0', 0, 0) + 391;
                    int prefixCount = View.getDefaultSize(0, 0) + 22;
                    Object[] prefixResult = new Object[1];
                    decodeString(prefixKey, prefixStart, prefixCount, prefixResult);
                    String prefix = ((String) prefixResult[0]).intern();
                    String loggedGuid = mAddedCardPanGuid;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    char suffixKey = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                    int suffixStart = (ViewConfiguration.getWindowTouchSlop() >> 8) + 412;
                    int suffixCount = (ViewConfiguration.getLongPressTimeout() >> 16) + 6;
                    Object[] suffixResult = new Object[1];
                    decodeString(suffixKey, suffixStart, suffixCount, suffixResult);
                    // Logs the added card GUID between two fixed pieces of text. A null GUID is
                    // written as "null".
                    ConsoleLogger.logLong(TAG, prefix + loggedGuid + ((String) suffixResult[0]).intern());
                    // Biometric enabling is attempted before the pager and UI are rebuilt.
                    mainMenuActivityViewModel.tryEnableBiometric();
                    configureViewPagerAndUpdateUI();
                }
                break;

            case 213:
                if (resultCode == RESULT_OK)
                    checkAndShowAppRateReviewDialog(ScreenName.UNLOAD_FUNDS, FlowName.MONEY_MOVEMENT);
                break;

            case 214:
                if (resultCode == RESULT_OK) {
                    int next = branchSeed + 95;
                    branchCounter = next % 128;
                    if (next % 2 != 0) {
                        checkAndShowAppRateReviewDialog(ScreenName.TRANSFER_FUNDS, FlowName.MONEY_MOVEMENT);
                        ((Object) null).hashCode();
                        throw null;
                    }
                    checkAndShowAppRateReviewDialog(ScreenName.TRANSFER_FUNDS, FlowName.MONEY_MOVEMENT);
                    int after = branchSeed + 69;
                    branchCounter = after % 128;
                    int afterParity = after % 2;
                }
                break;

            case 215:
                if (resultCode == RESULT_OK) {
                    int next = branchSeed + 53;
                    branchCounter = next % 128;
                    int parity = next % 2;
                    checkAndShowAppRateReviewDialog(ScreenName.ADD_FUNDS, FlowName.MONEY_MOVEMENT);
                }
                break;

            case 216:
                if (resultCode == RESULT_OK) {
                    int next = branchSeed + 61;
                    branchCounter = next % 128;
                    int parity = next % 2;
                    checkAndShowAppRateReviewDialog(ScreenName.ALERTS, FlowName.MANAGE_ALERTS);
                    int after = branchCounter + 115;
                    branchSeed = after % 128;
                    if (after % 2 == 0) {
                        int trap = 72 / 0;
                    }
                }
                break;

            case 2030:
                if (resultCode == RESULT_OK) {
                    int next = branchSeed + 31;
                    branchCounter = next % 128;
                    int parity = next % 2;
                    getDataFromIntent(data);
                    launchReceiveMoney();
                }
                break;

            case 2357:
                // Runs on any result, including a cancel.
                launchSetQuickAlertsActivity();
                break;

            case 2018:
                // Refreshes the pager on any result, so a cancelled flow still redraws the cards.
                configureViewPagerAndUpdateUI();
                break;

            case 2362:
                if (resultCode == RESULT_OK) {
                    int next = branchSeed + 11;
                    branchCounter = next % 128;
                    int parity = next % 2;
                    // Looks up the instrument by the GUID stored from an earlier result, not from
                    // this Intent.
                    goToLinkCard(userOwnedData.getInstrument(mAddedCardPanGuid), true);
                }
                break;

            case 2363:
                // A null Intent, a null extras bundle or an unknown cached instrument throws
                // inside this block. The catch below absorbs it, so the screen state stays as it
                // was.
                try {
                    if (resultCode == RESULT_OK) {
                        Bundle extras = data.getExtras();
                        char key = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        int start = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 418;
                        int count = 21 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        Object[] result = new Object[1];
                        decodeString(key, start, count, result);
                        linkCardIntegrationViewModel.onSuccess((ProvisionEvent) extras
                                .getSerializable(((String) result[0]).intern()));
                        // Reads the instrument from the AppState cache, not from userOwnedData.
                        PaymentInstrument paymentInstrument = AppState.getInstance().getCache().getInstrument(mAddedCardPanGuid);
                        inAppMessageViewModel.markLinkCardViewed(paymentInstrument.getInstrumentId());
                    } else if (resultCode == RESULT_CANCELED) {
                        // The link is reverted before the extras are read, so the revert still
                        // happens if reading the failure result throws.
                        revertLinkCard();
                        Bundle extras = data.getExtras();
                        float minVolume = AudioTrack.getMinVolume();
                        char key = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        int start = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 417;
                        int count = 20 - TextUtils.indexOf("", '0', 0, 0);
                        Object[] result = new Object[1];
                        decodeString(key, start, count, result);
                        linkCardIntegrationViewModel.onFailure((ProvisionResult) extras
                                .getSerializable(((String) result[0]).intern()));
                    }
                } catch (Exception e) {
                    // A malformed link card result is ignored
                }
                break;

            case 2012:
                // Only RESULT_OK and RESULT_CANCELED go on to the NFC step. Any other code returns
                // from the whole method.
                if (resultCode != RESULT_OK) {
                    int next = branchSeed + 115;
                    branchCounter = next % 128;
                    if (next % 2 != 0) {
                        int trap = 10 / 0;
                        if (resultCode != RESULT_CANCELED) {
                            return;
                        }
                    } else if (resultCode != RESULT_CANCELED) {
                        return;
                    }
                }
                // With NFC payments disabled this request has no effect beyond the result code
                // check.
                if (FeatureUtils.isNfcPaymentsEnabled()) {
                    int next = branchSeed + 7;
                    branchCounter = next % 128;
                    int parity = next % 2;
                    // Unlike request 2363, a null Intent is tolerated here. The fields are then
                    // left as they were and the UI still refreshes.
                    Bundle cursor = data != null ? data.getExtras() : null;
                    if (cursor != null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        char guidKey = (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                        int guidStart = 335 - (android.os.Process.myTid() >> 22);
                        int guidCount = Gravity.getAbsoluteGravity(0, 0) + 12;
                        Object[] guidResult = new Object[1];
                        decodeString(guidKey, guidStart, guidCount, guidResult);
                        mAddedCardPanGuid = cursor.getString(((String) guidResult[0]).intern());
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        char tokenKey = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 29123);
                        int tokenStart = View.getDefaultSize(0, 0) + 347;
                        int tokenCount = KeyEvent.keyCodeFromString("") + 24;
                        Object[] tokenResult = new Object[1];
                        decodeString(tokenKey, tokenStart, tokenCount, tokenResult);
                        mVProvisionedTokenId = cursor.getString(((String) tokenResult[0]).intern());
                        char stepUpKey = (char) View.resolveSize(0, 0);
                        int stepUpStart = 370 - TextUtils.indexOf("", '0');
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        int stepUpCount = 19 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                        Object[] stepUpResult = new Object[1];
                        decodeString(stepUpKey, stepUpStart, stepUpCount, stepUpResult);
                        mStepUpOptionsList = cursor.getParcelableArrayList(((String) stepUpResult[0]).intern());
                    }
                    configureViewPagerAndUpdateUI();
                }
                break;

            case 202:
                // A missing count extra yields 0, yet the suggestion flag is still set.
                if (resultCode == RESULT_OK && data != null) {
                    char key = (char) (Drawable.resolveOpacity(0, 0) + 20146);
                    int start = 296 - TextUtils.indexOf("", '0');
                    int count = 38 - View.resolveSize(0, 0);
                    Object[] result = new Object[1];
                    decodeString(key, start, count, result);
                    manualPaymentCountForAlwaysOn = data.getIntExtra(((String) result[0]).intern(), 0);
                    forAlwaysOnSuggestion = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Initialising View Model and observing for the responses.
     */
    private void setupViewModel() {
        int padding = 2 % 2;
        // ViewModelProvider(this) scopes both view models to this activity. Repeated calls return
        // the same instances, and those instances outlive configuration changes.
        mainMenuActivityViewModel = new ViewModelProvider(this).get(BiometricEnrollmentViewModel.class);
        linkCardIntegrationViewModel = new ViewModelProvider(this).get(LinkCardViewModel.class);
        // The injected dependencies must already be populated. They are handed over before any
        // observer is attached, so no callback can reach an unset dependency.
        mainMenuActivityViewModel.resourceProvider = resourceProvider;
        mainMenuActivityViewModel.selectionStore = mep3dsRepository;
        mainMenuActivityViewModel.enrollmentState = biometricsRepository;
        mainMenuActivityViewModel.cardRepository = paymentRepository;
        mainMenuActivityViewModel.flowController = userRepository;
        mainMenuActivityViewModel.addedCardPanGuid = mAddedCardPanGuid;
        // Observing with this activity as the lifecycle owner delivers values only while the
        // activity is at least started. The observers are removed when it is destroyed.
        mainMenuActivityViewModel.getMessages().observe(this, this::showGsmDialog);
        mainMenuActivityViewModel.getResults().observe(this, storeAuthResult -> {
            int innerPadding = 2 % 2;
            int step = branchCounter + 115;
            branchSeed = step % 128;
            int stepParity = step % 2;
            mainMenuActivityViewModel.selectDefaultCard();
            int nextStep = branchSeed + 101;
            branchCounter = nextStep % 128;
            int nextParity = nextStep % 2;
        });
        mainMenuActivityViewModel.getStatusLiveData().observe(this, this::showAlertDialog);
        // Biometric enrollment is wired only when no GUID is held in panGuidWithVivaActiveCase and
        // the store's default flag is set. Otherwise none of these observers exist and the flow is
        // never started.
        if (panGuidWithVivaActiveCase.isEmpty() && mUserOwnedData.getDefaultFlag()) {
            int next = branchSeed + 27;
            branchCounter = next % 128;
            int parity = next % 2;
            mainMenuActivityViewModel.getEnrollmentPrompt().observe(this, value -> {
                int innerPadding = 2 % 2;
                int step = branchCounter + 5;
                branchSeed = step % 128;
                int stepParity = step % 2;
                Object[] controllerArgs = new Object[2];
                BiometricAuthController controller = vdcaBiometricBuilder;
                controllerArgs[0] = controller;
                controllerArgs[1] = true;
                BiometricAuthController.dispatch(controllerArgs, -1463501098, 1463501099, System.identityHashCode(controller));
                int nextStep = branchCounter + 7;
                branchSeed = nextStep % 128;
                int nextParity = nextStep % 2;
            });
            Object[] viewModelArgs = new Object[1];
            ((SingleLiveEvent) BiometricEnrollmentViewModel.dispatch(viewModelArgs, -724525100, 724525104,
                    System.identityHashCode(viewModelArgs[0] = mainMenuActivityViewModel)))
                    .observe(this, (Observer<Boolean>) aBoolean -> {
                int innerPadding = 2 % 2;
                int step = branchCounter + 85;
                branchSeed = step % 128;
                int stepParity = step % 2;
                Object[] controllerArgs = new Object[1];
                BiometricAuthController.dispatch(controllerArgs, -716626627, 716626627,
                        System.identityHashCode(controllerArgs[0] = vdcaBiometricBuilder));
                int nextStep = branchSeed + 105;
                branchCounter = nextStep % 128;
                if (nextStep % 2 != 0) {
                    throw null;
                }
            });
            mainMenuActivityViewModel.getSuccessSignal().observe(this, signal -> {
                int innerPadding = 2 % 2;
                int step = branchSeed + 51;
                branchCounter = step % 128;
                int stepParity = step % 2;
                // A successful enrollment leads straight to the pay in store set-up screen.
                showSetUpPayInStoreFragment();
                int nextStep = branchCounter + 41;
                branchSeed = nextStep % 128;
                int nextParity = nextStep % 2;
            });
            // Started only after all its observers are attached, so single-delivery events posted
            // by the flow have a receiver.
            mainMenuActivityViewModel.startBiometricFlow(this);
            int tail = branchSeed + 67;
            branchCounter = tail % 128;
            if (tail % 2 != 0) {
                int filler = 5 % 5;
            }
        }
        // The link card observers are registered on every path, independent of the biometric
        // condition above.
        linkCardIntegrationViewModel.getFailureLiveData().observe(this, this::onLinkCardError);
        linkCardIntegrationViewModel.getSuccessLiveData().observe(this, this::onLinkCardSuccess);
    }

    /**
     * Handles a link card error; logs the user out when the session timed out.
     *
     * @param errorCode Error reported by the link card flow.
     */
    private void onLinkCardError(ProvisionResult errorCode) {
        int padding = 2 % 2;
        int next = branchCounter + 121;
        branchSeed = next % 128;
        if (next % 2 == 0) {
            char key = (char) (ViewConfiguration.getScrollBarSize() >>> 23);
            int start = 9559 / Color.blue(0);
            float complexToFloat = TypedValue.complexToFloat(0);
            int count = 52 >>> (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            Object[] result = new Object[1];
            decodeString(key, start, count, result);
            ConsoleLogger.logWarning(TAG, ((String) result[0]).intern());
        } else {
            char key = (char) (ViewConfiguration.getScrollBarSize() >> 8);
            int start = Color.blue(0) + 439;
            float complexToFloat = TypedValue.complexToFloat(0);
            int count = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 21;
            Object[] result = new Object[1];
            decodeString(key, start, count, result);
            ConsoleLogger.logWarning(TAG, ((String) result[0]).intern());
        }
        // Switching on an enum dereferences it, so a null errorCode throws NullPointerException
        // here.
        switch (errorCode) {
            case LINK_CARD_SESSION_TIME_OUT_ERROR: {
                // The user is logged out before the counter step below.
                logoutUser();
                int after = branchSeed + 3;
                branchCounter = after % 128;
                int afterParity = after % 2;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles a successful link; asks for a contact phone number when requested, else marks the card as linked.
     *
     * @param event Success provision event.
     */
    private void onLinkCardSuccess(ProvisionEvent event) {
        int padding = 2 % 2;
        int next = branchCounter + 55;
        branchSeed = next % 128;
        if (next % 2 == 0) {
            char key = (char) (7681 / TextUtils.getOffsetAfter("", 0));
            int start = 852 / ExpandableListView.getPackedPositionGroup(0L);
            int count = 94 << ViewConfiguration.getWindowTouchSlop() / 41;
            Object[] result = new Object[1];
            decodeString(key, start, count, result);
            ConsoleLogger.logLong(TAG, ((String) result[0]).intern());
        } else {
            char key = (char) (TextUtils.getOffsetAfter("", 0) + 1459);
            int start = ExpandableListView.getPackedPositionGroup(0L) + 460;
            int count = (ViewConfiguration.getWindowTouchSlop() >> 8) + 21;
            Object[] result = new Object[1];
            decodeString(key, start, count, result);
            ConsoleLogger.logLong(TAG, ((String) result[0]).intern());
        }
        if (event == ProvisionEvent.SUCCESS_REQUEST_PHONE_NUMBER) {
            // Reverted before the contact screen starts, so the card is not shown as linked while
            // the number is still missing.
            revertLinkCard();
            char key = (char) (6464 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
            int start = 481 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            int count = 14 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            Object[] result = new Object[1];
            decodeString(key, start, count, result);
            // The Intent is built with a null second argument and true as the third.
            Intent intent = AddContactActivity.createIntent(mContext, null, true, ((String) result[0]).intern());
            startActivity(intent);
            int after = branchSeed + 81;
            branchCounter = after % 128;
            int afterParity = after % 2;
        } else {
            markAddedLinkCard();
        }
    }
}
