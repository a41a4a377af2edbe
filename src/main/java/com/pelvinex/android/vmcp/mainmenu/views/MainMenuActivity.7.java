package com.pelvinex.android.vmcp.mainmenu.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.mep.cardactivation.CardActivationLauncher;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.cache.UserOwnedData;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.listeners.CardSelectionCallbacks;
import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.app.locator.PayInStorePopupFragment;
import com.pelvinex.android.vdca.app.address.PushProvisionUtilsKt;
import com.pelvinex.android.vdca.base.PayInStoreNavigationHelperActivity;
import com.pelvinex.android.vdca.mainmenu.viewmodel.BiometricEnrollmentViewModel;
import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardLauncher;
import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardViewModel;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyTutorialActivity;
import com.pelvinex.android.vmcp.activities.AlwaysOnSuggestionActivity;
import com.pelvinex.android.vmcp.activities.DeleteProfileActivity;
import com.pelvinex.android.vmcp.activities.LanguageChooserActivity;
import com.pelvinex.android.vmcp.activities.SetupQuickAlertsActivity;
import com.pelvinex.android.vmcp.activities.UserProfileActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.mobileEnablement.featureModules.mep3dsFeature.TransactionSettledActivity;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Main menu host. It runs the link-card, card-activation, profile and notification-prompt flows,
 * and starts follow-up screens with fixed request codes (201, 203, 961, 2357, 2018, 0) that come
 * back with each activity result.
 */
public class MainMenuActivity extends PayInStoreNavigationHelperActivity implements MenuActions, CardSelectionCallbacks {
    // Counters stepped throughout the class to drive its branch checks.
    private static int lastSlot;
    /**
     * Both counters start at 0 and only ever get a positive step added before "% 128", so they
     * always stay in 0..127. The largest sum, 127 + 123 = 250, cannot overflow.
     */
    private static int currentSlot;
    private static final String TAG;
    private AlertDialog enableNotificationsDialog;
    @Inject
    InAppMessageViewModel inAppMessageViewModel;
    /**
     * Drives the external link-card flow. startFlow is called in goToLinkCard, and
     * isLinkCardInProgress gates revertLinkCard.
     */
    LinkCardViewModel linkCardIntegrationViewModel;
    protected String mAddedCardPanGuid = null;
    protected String mVProvisionedTokenId = null;
    /**
     * Starts empty and non-null, so showSetUpPayInStoreFragment can pass it on even when no
     * step-up options were collected.
     */
    protected ArrayList<StepUpRequest> mStepUpOptionsList = new ArrayList<>();
    protected Context context = null;
    /**
     * Copies the reference mUserOwnedData held when this object was constructed. If mUserOwnedData
     * is reassigned later, this field keeps the old reference, while linkCard reads from both.
     */
    protected UserOwnedData userOwnedData = mUserOwnedData;
    private boolean forAlwaysOnSuggestion = false;
    /**
     * Read and reset to 0 in onPostResume. Only the value 1 leads to a suggestion screen.
     */
    public int manualPaymentCountForAlwaysOn = 0;
    /**
     * Three states: null means no link flow is tracked and the mark/revert methods do nothing;
     * true is the add-card flow; false is an existing card.
     */
    private Boolean isAddCardFlow = null;

    @Override
    public void linkCard() {
        int seed = 2 % 2;
        int slot = lastSlot + 41;
        currentSlot = slot % 128;
        String cardId;
        resolve: {
            // Both parity branches do the same work. setReady(true) runs before the name check on
            // every path.
            if (slot % 2 == 0) {
                UserSession.getInstance().setReady(true);
                if (!UserSession.getInstance().getName().isEmpty()) {
                    cardId = mUserOwnedData.getUserToken();
                    break resolve;
                }
            } else {
                UserSession.getInstance().setReady(true);
                if (!UserSession.getInstance().getName().isEmpty()) {
                    cardId = mUserOwnedData.getUserToken();
                    break resolve;
                }
            }
            // The provider is resolved again for each use rather than cached. The null check here
            // only guards the first resolution.
            if (DeviceInfoHelper.isSupported() && PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698,
                    1665092698, (int) System.currentTimeMillis()) != null) {
                int nextSlot = currentSlot + 111;
                lastSlot = nextSlot % 128;
                if (nextSlot % 2 != 0) {
                    ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                            (int) System.currentTimeMillis())).getDefaultAlwaysOnCard();
                    throw null;
                }
                cardId = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                        (int) System.currentTimeMillis())).getDefaultAlwaysOnCard();
            } else {
                cardId = SecureStore.getLegacyValue();
            }
        }
        // Returns quietly, with no user feedback, when no instrument matches the resolved id or
        // the instrument has no data manager.
        PaymentInstrument findInstrumentFor = this.userOwnedData.findInstrumentFor(cardId);
        if (findInstrumentFor == null) {
            return;
        }
        if (getDataManagerForPaymentInstrument(findInstrumentFor) == null) {
            return;
        }
        goToLinkCard(findInstrumentFor, false);
    }

    @Override
    public void cardActivation() {
        int seed = 2 % 2;
        int slot = currentSlot + 95;
        lastSlot = slot % 128;
        int parity = slot % 2;
        UserSession.getInstance().setReady(true);
        // 203 is the request code that identifies this flow's result.
        CardActivationLauncher.launchCardActivation(this, true, 203);
        int exitSlot = lastSlot + 111;
        currentSlot = exitSlot % 128;
        if (exitSlot % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void userProfile() {
        int seed = 2 % 2;
        startActivity(new Intent(this, UserProfileActivity.class));
        int slot = lastSlot + 39;
        currentSlot = slot % 128;
        if (slot % 2 == 0) {
            int crash = 45 / 0;
        }
    }

    @Override
    public void deleteProfile() {
        int seed = 2 % 2;
        startActivity(new Intent(this, DeleteProfileActivity.class));
        int slot = lastSlot + 27;
        currentSlot = slot % 128;
        int parity = slot % 2;
    }

    @Override
    public void setMessageLang() {
        int seed = 2 % 2;
        startActivity(new Intent(this, LanguageChooserActivity.class));
        int slot = currentSlot + 89;
        lastSlot = slot % 128;
        if (slot % 2 != 0) {
            int crash = 59 / 0;
        }
    }

    /**
     * Uses the session's default card id. Unlike linkCard, it does not check for a missing
     * instrument before calling goToLinkCard.
     */
    private void linkCardFromAlwaysOn() {
        int seed = 2 % 2;
        int slot = lastSlot + 97;
        currentSlot = slot % 128;
        int parity = slot % 2;
        SessionStore sessionStore = AppState.getInstance().getSessionStore();
        goToLinkCard(AppState.getInstance().getCache().findInstrumentById(sessionStore.getDefaultCardId()), false);
    }

    /**
     * Builds the push-provisioning config from the instrument plus provisioning data, starts the
     * link flow, then clears the session name and marks the card as linked.
     */
    private void goToLinkCard(PaymentInstrument paymentInstrument, boolean sdkEligible) {
        int seed = 2 % 2;
        PushProvisionConfiguration buildPushProvisionConfig = PushProvisionUtilsKt.buildPushProvisionConfig(paymentInstrument,
                this.appData.getConfig().getProvisioningData());
        String name = UserSession.getInstance().getName();
        String string = getString(com.pelvinex.app.vbaagent.R.string.app_link_scheme);
        char key = (char) (ExpandableListView.getPackedPositionChild(0L) + 4375);
        int offset = 954 - ExpandableListView.getPackedPositionType(0L);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int length = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 3;
        Object[] objArr = new Object[1];
        // The key, offset and length must stay exactly as computed. The decoded text is read back
        // from objArr[0].
        decryptString(key, offset, length, objArr);
        // The return URL is the link scheme, then the decoded segment, then the app-to-app domain,
        // joined in that order with no separator.
        String returnUrl = string + ((String) objArr[0]).intern()
                + getString(com.pelvinex.app.vbaagent.R.string.app_to_app_domain_url);
        this.linkCardIntegrationViewModel.startFlow(this, buildPushProvisionConfig, sdkEligible, returnUrl, name);
        // The name is cleared only after startFlow has received it, and only when it is non-null
        // and non-empty. A later linkCard call then falls through to the always-on or legacy card
        // id unless a name is set again.
        String currentName = UserSession.getInstance().getName();
        if (currentName != null) {
            int slot = lastSlot + 35;
            currentSlot = slot % 128;
            int parity = slot % 2;
            if (!currentName.isEmpty()) {
                int clearSlot = lastSlot + 3;
                currentSlot = clearSlot % 128;
                if (clearSlot % 2 == 0) {
                    UserSession.getInstance().clearName();
                    int crash = 14 / 0;
                } else {
                    UserSession.getInstance().clearName();
                }
            }
        }
        // Runs even when the name was already empty, so the card is always marked after the flow
        // starts.
        markLinkCard(paymentInstrument);
    }

    /**
     * The eligibility flag passed is the inverse of isAddCardFlow, the same mapping revertLinkCard
     * uses. Mark and revert therefore look up the same instrument for mAddedCardPanGuid.
     */
    private void markAddedLinkCard() {
        int seed = 2 % 2;
        int slot = lastSlot + 113;
        currentSlot = slot % 128;
        if (slot % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        Boolean bool = this.isAddCardFlow;
        if (bool != null) {
            PaymentInstrument findEligibleInstrument = LinkCardLauncher.findEligibleInstrument(!bool.booleanValue(),
                    this.mAddedCardPanGuid);
            if (findEligibleInstrument != null) {
                int markSlot = lastSlot + 11;
                currentSlot = markSlot % 128;
                int parity = markSlot % 2;
                markLinkCard(findEligibleInstrument);
            }
        }
    }

    /**
     * Undoes the linked mark only while the link flow is still in progress. When there is no
     * tracked flow or no eligible instrument, nothing changes.
     */
    private void revertLinkCard() {
        int seed = 2 % 2;
        if (this.isAddCardFlow != null) {
            int slot = lastSlot + 45;
            currentSlot = slot % 128;
            int parity = slot % 2;
            boolean inProgress = this.linkCardIntegrationViewModel.isLinkCardInProgress();
            boolean existingCard = true;
            if (inProgress) {
                int flowSlot = currentSlot + 73;
                lastSlot = flowSlot % 128;
                int flowParity = flowSlot % 2;
                // The unboxing is safe here because isAddCardFlow was checked for null above.
                if (!this.isAddCardFlow) {
                    int branchSlot = currentSlot + 29;
                    lastSlot = branchSlot % 128;
                    int branchParity = branchSlot % 2;
                } else {
                    int branchSlot = currentSlot + 57;
                    lastSlot = branchSlot % 128;
                    int branchParity = branchSlot % 2;
                    // An add-card flow looks up the instrument as a new card, not an existing one.
                    existingCard = false;
                }
                PaymentInstrument findEligibleInstrument = LinkCardLauncher.findEligibleInstrument(existingCard,
                        this.mAddedCardPanGuid);
                if (findEligibleInstrument != null) {
                    revertLinkCard(findEligibleInstrument);
                }
            }
        }
    }

    private void markLinkCard(PaymentInstrument paymentInstrument) {
        int seed = 2 % 2;
        int slot = lastSlot + 61;
        currentSlot = slot % 128;
        int parity = slot % 2;
        this.inAppMessageViewModel.markCardLinked(paymentInstrument.getPanGuid());
        int exitSlot = lastSlot + 123;
        currentSlot = exitSlot % 128;
        int exitParity = exitSlot % 2;
    }

    private void revertLinkCard(PaymentInstrument paymentInstrument) {
        int seed = 2 % 2;
        int slot = lastSlot + 45;
        currentSlot = slot % 128;
        if (slot % 2 == 0) {
            this.inAppMessageViewModel.revertCardLinked(paymentInstrument.getPanGuid());
            throw null;
        }
        this.inAppMessageViewModel.revertCardLinked(paymentInstrument.getPanGuid());
        int exitSlot = lastSlot + 109;
        currentSlot = exitSlot % 128;
        int exitParity = exitSlot % 2;
    }

    @Override
    public void onPostResume() {
        int seed = 2 % 2;
        int slot = currentSlot + 75;
        lastSlot = slot % 128;
        if (slot % 2 != 0) {
            super.onPostResume();
            ((Object) null).hashCode();
            throw null;
        }
        super.onPostResume();
        // The suggestion is shown only on a device where DeviceInfoHelper.isSupported() is false.
        // Both the flag and the count are reset afterwards, so it appears at most once per
        // request.
        if (this.forAlwaysOnSuggestion) {
            int checkSlot = lastSlot + 95;
            currentSlot = checkSlot % 128;
            if (checkSlot % 2 == 0) {
                DeviceInfoHelper.isSupported();
                throw null;
            }
            if (!DeviceInfoHelper.isSupported()) {
                showAlwaysOnSuggestion(this.manualPaymentCountForAlwaysOn);
                this.forAlwaysOnSuggestion = false;
                this.manualPaymentCountForAlwaysOn = 0;
                int exitSlot = lastSlot + 15;
                currentSlot = exitSlot % 128;
                int exitParity = exitSlot % 2;
            }
        }
    }

    /**
     * Only exactly one manual payment opens the suggestion screen; 0 or 2 and more do nothing. 201
     * is its request code.
     */
    public void showAlwaysOnSuggestion(int manualPaymentCount) {
        int seed = 2 % 2;
        if (manualPaymentCount == 1) {
            startActivityForResult(AlwaysOnSuggestionActivity.createIntent(this), 201);
            int slot = currentSlot + 115;
            lastSlot = slot % 128;
            int parity = slot % 2;
        }
        int exitSlot = lastSlot + 53;
        currentSlot = exitSlot % 128;
        int exitParity = exitSlot % 2;
    }

    /**
     * Offers quick-alert setup for the newly added card. This happens only if the card exists, is
     * not yet enrolled, and the alert feature is enabled both globally and on the card; in any
     * other case the pager is refreshed instead.
     */
    private void launchSetQuickAlertsActivity() {
        int seed = 2 % 2;
        PaymentInstrument instrument = this.mUserOwnedData.getInstrument(this.mAddedCardPanGuid);
        if (instrument != null && !instrument.isQuickAlertsEnrolled()) {
            int slot = currentSlot + 103;
            lastSlot = slot % 128;
            if (slot % 2 != 0) {
                FeatureUtils.isFeatureEnabled(ApplicationFeature.ALERT_NOTIFICATIONS);
                ((Object) null).hashCode();
                throw null;
            }
            if (FeatureUtils.isFeatureEnabled(ApplicationFeature.ALERT_NOTIFICATIONS)
                    && instrument.isFeatureSupported(ApplicationFeature.ALERT_NOTIFICATIONS)) {
                int launchSlot = lastSlot + 35;
                currentSlot = launchSlot % 128;
                int launchParity = launchSlot % 2;
                // Returns right after starting setup, so configureViewPagerAndUpdateUI is skipped
                // on this path.
                startActivityForResult(SetupQuickAlertsActivity.createIntent(this.mContext, this.mAddedCardPanGuid), 2018);
                int exitSlot = lastSlot + 65;
                currentSlot = exitSlot % 128;
                if (exitSlot % 2 == 0) {
                    throw null;
                }
                return;
            }
        }
        configureViewPagerAndUpdateUI();
        int fallbackSlot = currentSlot + 25;
        lastSlot = fallbackSlot % 128;
        if (fallbackSlot % 2 != 0) {
            int crash = 0 / 0;
        }
    }

    /**
     * When receive-payment is disabled, control falls through to the quick-alerts step.
     */
    private void launchReceiveMoney() {
        int seed = 2 % 2;
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.RECEIVE_PAYMENT)) {
            int slot = lastSlot + 13;
            currentSlot = slot % 128;
            Intent createIntent;
            int requestCode;
            // The request code depends on counter parity, so a result handler must accept both 961
            // and 2357. For example, with lastSlot 0 the step gives 13, which is odd, so 2357 is
            // used.
            if (slot % 2 == 0) {
                createIntent = ReceiveMoneyTutorialActivity.createIntent(this, this.mAddedCardPanGuid);
                requestCode = 961;
            } else {
                createIntent = ReceiveMoneyTutorialActivity.createIntent(this, this.mAddedCardPanGuid);
                requestCode = 2357;
            }
            startActivityForResult(createIntent, requestCode);
            return;
        }
        launchSetQuickAlertsActivity();
        int exitSlot = currentSlot + 119;
        lastSlot = exitSlot % 128;
        int exitParity = exitSlot % 2;
    }

    /**
     * Logs both flags first. If either the fraud-push feature or the stored confirmation is off,
     * it goes straight to the dialog. If both are on, it goes to the dialog only when the platform
     * reports that no rationale should be shown for the decoded permission.
     */
    private void promptToEnableNotifications() {
        int seed = 2 % 2;
        boolean isFeatureEnabled = FeatureUtils.isFeatureEnabled(ApplicationFeature.MEP_SDK_FRAUD_PUSH_ALERTS);
        boolean isConfirmed = SecureStore.isConfirmed();
        String str = TAG;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        char featureKey = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 17451);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int featureOffset = 958 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        int featureLength = TextUtils.lastIndexOf("", '0', 0) + 39;
        Object[] objArr = new Object[1];
        decryptString(featureKey, featureOffset, featureLength, objArr);
        ConsoleLogger.logLong(str, ((String) objArr[0]).intern() + isFeatureEnabled);
        float minVolume = AudioTrack.getMinVolume();
        char confirmedKey = (char) (21244 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        int edgeSlop = (ViewConfiguration.getEdgeSlop() >> 16) + 995;
        int priority = 18 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] objArr2 = new Object[1];
        decryptString(confirmedKey, edgeSlop, priority, objArr2);
        ConsoleLogger.logLong(str, ((String) objArr2[0]).intern() + isConfirmed);
        if (!isFeatureEnabled || !isConfirmed) {
            char disabledKey = (char) (TextUtils.indexOf("", '0', 0) + 1);
            int disabledOffset = 1127 - (android.os.Process.myPid() >> 22);
            int disabledLength = TextUtils.lastIndexOf("", '0', 0, 0) + 31;
            Object[] objArr3 = new Object[1];
            decryptString(disabledKey, disabledOffset, disabledLength, objArr3);
            ConsoleLogger.logLong(str, ((String) objArr3[0]).intern());
            notificationAlertDialog();
        } else {
            int slot = currentSlot + 9;
            lastSlot = slot % 128;
            int parity = slot % 2;
            char permissionKey = (char) (MotionEvent.axisFromString("") + 1);
            int alpha = 1013 - Color.alpha(0);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int permissionLength = 38 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            Object[] objArr3 = new Object[1];
            decryptString(permissionKey, alpha, permissionLength, objArr3);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, ((String) objArr3[0]).intern())) {
                int rationaleSlot = currentSlot + 33;
                lastSlot = rationaleSlot % 128;
                int rationaleParity = rationaleSlot % 2;
                char rationaleKey = (char) TextUtils.indexOf("", "", 0);
                int rationaleOffset = android.os.Process.getGidForName("") + 1051;
                float length = PointF.length(0.0F, 0.0F);
                int rationaleLength = 77 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                Object[] objArr4 = new Object[1];
                decryptString(rationaleKey, rationaleOffset, rationaleLength, objArr4);
                ConsoleLogger.logLong(str, ((String) objArr4[0]).intern());
                // Written as false before the dialog is attempted. This is the same call the
                // "never" button makes with true.
                SecureStore.writeFlag(false);
                notificationAlertDialog();
            }
        }
    }

    /**
     * The stored flag is always reset first. The dialog needs notifications to be off, showDialog
     * to be set, readFlag() to be false and no dialog to exist yet.
     */
    private void notificationAlertDialog() {
        int seed = 2 % 2;
        int showDialog = 0;
        SecureStore.putStoredFlag(false);
        if (!NotificationManagerCompat.from(this.mContext).areNotificationsEnabled()) {
            int slot = lastSlot + 61;
            currentSlot = slot % 128;
            // showDialog becomes 1 only when the stepped counter is odd. For example, lastSlot 0
            // gives 61, which is odd.
            if (slot % 2 != 0) {
                showDialog = 1;
            }
        }
        boolean promptDeclined = SecureStore.readFlag();
        if (showDialog != 0) {
            int dialogSlot = lastSlot + 75;
            currentSlot = dialogSlot % 128;
            if (dialogSlot % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // enableNotificationsDialog is assigned only here, so at most one dialog is built per
            // activity instance. Later calls do nothing once it exists.
            if (!promptDeclined && this.enableNotificationsDialog == null) {
                this.enableNotificationsDialog = new AlertDialog.Builder(this)
                        .setTitle(com.pelvinex.app.vbaagent.R.string.notification_enable_title_3ds)
                        .setMessage(com.pelvinex.app.vbaagent.R.string.notification_enable_message_3ds)
                        .setNeutralButton(com.pelvinex.app.vbaagent.R.string.notification_enable_3ds_never_btn,
                        (dialogInterface, which) -> {
                    int neverSeed = 2 % 2;
                    int neverSlot = lastSlot + 65;
                    currentSlot = neverSlot % 128;
                    int neverParity = neverSlot % 2;
                    // Choosing "never" stores true through writeFlag.
                    SecureStore.writeFlag(true);
                    int neverExitSlot = currentSlot + 115;
                    lastSlot = neverExitSlot % 128;
                    if (neverExitSlot % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }).setPositiveButton(com.pelvinex.app.vbaagent.R.string.notification_enable_3ds_settings_btn,
                        (dialogInterface, which) -> {
                    int settingsSeed = 2 % 2;
                    char scrollBarSize = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                    int scrollBarFadeDuration = 1157 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    int firstLength = 43 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                    Object[] firstResult = new Object[1];
                    decryptString(scrollBarSize, scrollBarFadeDuration, firstLength, firstResult);
                    String decodedValue = ((String) firstResult[0]).intern();
                    // The intent action and the extra key are both decoded at click time. The
                    // package name is added as the extra's value, and the settings screen is
                    // started with request code 0.
                    Intent intent = new Intent(decodedValue);
                    char normalizeMetaState = (char) (KeyEvent.normalizeMetaState(0) + 56401);
                    int indexOf = TextUtils.indexOf("", "", 0) + 1199;
                    int maximumDrawingCacheSize = 34 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    Object[] secondResult = new Object[1];
                    decryptString(normalizeMetaState, indexOf, maximumDrawingCacheSize, secondResult);
                    intent.putExtra(((String) secondResult[0]).intern(), context.getPackageName());
                    startActivityForResult(intent, 0);
                    int settingsSlot = currentSlot + 109;
                    lastSlot = settingsSlot % 128;
                    int settingsParity = settingsSlot % 2;
                }).setNegativeButton(com.pelvinex.app.vbaagent.R.string.notification_enable_3ds_ask_later_btn, null)
                        .create();
                this.enableNotificationsDialog.show();
            }
        }
    }

    private void showAlertDialog(DialogFactory.DialogType dialogType) {
        int seed = 2 % 2;
        int slot = lastSlot + 47;
        currentSlot = slot % 128;
        int parity = slot % 2;
        // The menu item animation is reset after the dialog is shown, so the menu does not stay in
        // its pressed state.
        DialogFactory.createDialog(dialogType, this).show();
        resetMainMenuItemAnimation();
        int exitSlot = lastSlot + 57;
        currentSlot = exitSlot % 128;
        int exitParity = exitSlot % 2;
    }

    private void showGsmDialog(BiometricEnrollmentViewModel.StatusMessage statusMessage) {
        int seed = 2 % 2;
        // A null status shows nothing and leaves the animation as it is.
        if (statusMessage != null) {
            int slot = lastSlot + 39;
            currentSlot = slot % 128;
            int parity = slot % 2;
            AlertUtils.showAlert(this, statusMessage.getTitle(), statusMessage.getMessage(), false);
            resetMainMenuItemAnimation();
            int exitSlot = lastSlot + 101;
            currentSlot = exitSlot % 128;
            int exitParity = exitSlot % 2;
        }
    }

    private void showSetUpPayInStoreFragment() {
        int seed = 2 % 2;
        int slot = currentSlot + 89;
        lastSlot = slot % 128;
        if (slot % 2 != 0) {
            PayInStorePopupFragment.newInstance(this.mAddedCardPanGuid, this.mVProvisionedTokenId, this.mStepUpOptionsList)
                    .show(getSupportFragmentManager(), PayInStorePopupFragment.TAG);
            throw null;
        }
        // Passes the added card's guid, the provisioned token id and the step-up list. The
        // fragment tag lets the fragment manager find the fragment again.
        PayInStorePopupFragment.newInstance(this.mAddedCardPanGuid, this.mVProvisionedTokenId, this.mStepUpOptionsList)
                .show(getSupportFragmentManager(), PayInStorePopupFragment.TAG);
    }

    private void showTransactionSettledActivity() {
        int seed = 2 % 2;
        startActivity(new Intent(this, TransactionSettledActivity.class));
        int slot = currentSlot + 67;
        lastSlot = slot % 128;
        if (slot % 2 != 0) {
            int crash = 42 / 0;
        }
    }

    /**
     * Delegates to disableTouchables. true blocks touches and false restores them.
     */
    public void disableWindowTouches(boolean disabled) {
        int seed = 2 % 2;
        int slot = lastSlot + 87;
        currentSlot = slot % 128;
        int parity = slot % 2;
        disableTouchables(disabled);
        int exitSlot = lastSlot + 1;
        currentSlot = exitSlot % 128;
        int exitParity = exitSlot % 2;
    }
}
