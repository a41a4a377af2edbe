package com.pelvinex.android.vmcp.mainmenu.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.LegalTexts;
import com.pelvinex.android.mep.card.AddCardLauncher;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.mep.cardactivation.CardActivationLauncher;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest;
import com.pelvinex.android.vdca.additionalcard.view.AddAdditionalCardActivity;
import com.pelvinex.android.vdca.alerts.view.AlertsCardsListActivity;
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.event.AbandonmentEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.analytics.AnalyticsAction;
import com.pelvinex.android.vdca.app.analytics.FlowName;
import com.pelvinex.android.vdca.app.analytics.ScreenName;
import com.pelvinex.android.vdca.app.listeners.CardSelectionCallbacks;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.app.model.LegalTab;
import com.pelvinex.android.vdca.base.PayInStoreNavigationHelperActivity;
import com.pelvinex.android.vdca.cbp.view.PayInStoreSetUpActivity;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.AddActivateCardActivity;
import com.pelvinex.android.vdca.mainmenu.viewmodel.BiometricEnrollmentViewModel;
import com.pelvinex.android.vmcp.activities.LegalActivity;
import com.pelvinex.android.vmcp.activities.LocatorActivity;
import com.pelvinex.android.vmcp.activities.ManualPaymentActivity;
import com.pelvinex.android.vmcp.activities.PayInStoreSettingsActivity;
import com.pelvinex.android.vmcp.activities.SelectDefaultCardActivity;
import com.pelvinex.android.vmcp.activities.SettingsActivity;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;
import com.pelvinex.payinstoreservice.model.CardDetail;
import java.util.ArrayList;

/**
 * Handles the drawer menu actions. Fields filled by the add-card result (GUID, token id, step-up
 * list) are read later by launch codes 107 and 118, so those codes depend on an earlier successful
 * add-card callback.
 */
public class MainMenuActivity extends PayInStoreNavigationHelperActivity implements MenuActions, CardSelectionCallbacks {

    // Rolling counters updated on every call; some parity checks deliberately trap
    private static int lastSlot;
    private static int currentSlot;
    private static final String TAG;
    protected int mCurrentActivityLaunchCode;

    /**
     * Stays null until the add-card callback receives non-null data. Cases 107 and 118 look up the
     * cached instrument by this GUID and read its fields directly.
     */
    protected String mAddedCardPanGuid = null;
    protected String mVProvisionedTokenId = null;
    /**
     * Starts as an empty list, but the add-card callback replaces it with whatever the result
     * holds under the step-up key.
     */
    protected ArrayList<StepUpRequest> mStepUpOptionsList = new ArrayList<>();
    String customerSupport;
    String cbpPayInStoreUnsupported;

    /**
     * showManualPayment builds its intent from this field rather than from the activity, so the
     * field must be assigned before that method runs.
     */
    protected Context context = null;
    DrawerLayout drawerLayout;

    BiometricEnrollmentViewModel mainMenuActivityViewModel;

    @Override
    public void addCard() {
        int base = 2 % 2;
        int next = currentSlot + 79;
        lastSlot = next % 128;
        int parity = next % 2;

        // A blocked user gets neither the add-card analytics event nor any screen. The method just
        // returns.
        if (appData.getUserState().isAddCardBlocked()) {
            int after = lastSlot + 111;
            currentSlot = after % 128;
            if (after % 2 == 0) {
                int trap = 99 / 0;
            }
            return;
        }
        // Launch Add Card
        launchAddCard();
    }

    @Override
    public void helpActivity() {
        int base = 2 % 2;
        int next = lastSlot + 53;
        currentSlot = next % 128;
        int parity = next % 2;

        launchHelpActivity();
        int after = lastSlot + 59;
        currentSlot = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void termsAndPrivacy() {
        int base = 2 % 2;
        int next = lastSlot + 27;
        currentSlot = next % 128;
        int parity = next % 2;

        UserSession.getInstance().setReady(true);

        startActivity(LegalActivity.createIntent(this,
                LegalTexts.getTermsAndConditions(), LegalTexts.getPrivacyPolicyText(),
                LegalTexts.getDisclosuresText(),
                LegalTab.TERMS_CONDITIONS.getTabPosition()));

        int after = lastSlot + 97;
        currentSlot = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void locator() {
        int base = 2 % 2;
        int next = currentSlot + 111;
        lastSlot = next % 128;
        if (next % 2 != 0) {
            launchLocator();
            int trap = 54 / 0;
        } else {
            launchLocator();
        }
    }

    @Override
    public void settings() {
        int base = 2 % 2;
        Intent settingsActivity = new Intent(this, SettingsActivity.class);
        startActivity(settingsActivity);
        int next = currentSlot + 89;
        lastSlot = next % 128;
        int parity = next % 2;
    }

    @Override
    public void aboutUs() {
        int base = 2 % 2;
        int next = currentSlot + 33;
        lastSlot = next % 128;
        int parity = next % 2;

        onAboutUsItemClicked();
        int after = lastSlot + 117;
        currentSlot = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void onActivateCardItemClicked() {
        int base = 2 % 2;
        ScreenEvent5 screenLoadEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.ACTIVATE_CARD)
                .setScreen(ScreenName.HAMBURGER)
                .setFlow(FlowName.HAMBURGER_MENU)
                .build();
        SessionHolder.register(new LinkTapEvent(screenLoadEvent));
        // Request code 203 is also one of the two codes launchEnrollmentOptions uses. The code
        // alone cannot tell the two results apart.
        CardActivationLauncher.launchCardActivation(this, true, 203);
        drawerLayout.closeDrawers();
        int next = lastSlot + 85;
        currentSlot = next % 128;
        int parity = next % 2;
    }

    @Override
    public void onSignOutItemClicked() {
        int base = 2 % 2;
        // The drawer is closed and touch is disabled before the abandonment event and logout, so
        // no further menu input arrives while logout runs.
        drawerLayout.closeDrawers();
        disableTouchables(true);
        ScreenEvent2 securityPrompt = new ScreenEvent2.ScreenEventBuilder()
                .setScreenName(getScreenName()).build();
        SessionHolder.register(new AbandonmentEvent(securityPrompt));
        logoutUser();
        int next = currentSlot + 85;
        lastSlot = next % 128;
        int parity = next % 2;
    }

    /**
     * @Description : Method to launch the add card flow
     * @param- Void
     * @return- Void
     */
    private void launchAddCard() {
        int base = 2 % 2;
        UserSession.getInstance().setReady(true);
        ScreenEvent5 linkTapEvent = new ScreenEvent5.Builder()
                .setLinkLabel(AnalyticsAction.ADD_CARD)
                .setScreen(getScreenName())
                .build();
        SessionHolder.register(new LinkTapEvent(linkTapEvent));

        // The additional-card screen is used only when the feature is on and at least one
        // instrument is cached. With an empty cache the first card always goes through
        // launchAddCardActivity.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_OWNER_VERFICATION)
                && AppState.getInstance().getCache().getInstruments().size() != 0) {
            int next = currentSlot + 17;
            lastSlot = next % 128;
            Intent intent;
            int requestCode;
            // Both branches build the same intent. Only the request code differs, 8467 or 2025
            // depending on counter parity, so the result handling has to accept either.
            if (next % 2 != 0) {
                intent = AddAdditionalCardActivity.createIntent(mContext);
                requestCode = 8467;
            } else {
                intent = AddAdditionalCardActivity.createIntent(mContext);
                requestCode = 2025;
            }
            startActivityForResult(intent, requestCode);
            int after = lastSlot + 47;
            currentSlot = after % 128;
            int afterParity = after % 2;
        } else {
            launchAddCardActivity();
        }
    }

    private void launchAddCardActivity() {
        int base = 2 % 2;
        FeatureParams params = new FeatureParams();
        char key = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 27454);
        int offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 793;
        int length = 18 - View.resolveSizeAndState(0, 0, 0);
        Object[] decoded = new Object[1];
        decryptString(key, offset, length, decoded);
        // The derived string is used only as a flag name, and that flag is always set to true.
        params.putBoolean(((String) decoded[0]).intern(), true);
        // Runs when the add-card flow returns. When data is null the three fields keep their
        // previous values, but biometric enrollment and the view refresh still run.
        AddCardLauncher.launchAddCard(this, params, data -> {
            int callbackBase = 2 % 2;
            int slot = MainMenuActivity.lastSlot;
            int step = slot + 31;
            currentSlot = step % 128;
            int stepParity = step % 2;
            // A non-null result overwrites the GUID, the token id and the step-up list together,
            // so the three values always come from the same result.
            if (data != null) {
                slot += 69;
                currentSlot = slot % 128;
                int slotParity = slot % 2;

                char guidKey = (char) KeyEvent.keyCodeFromString("");
                float minVolume = AudioTrack.getMinVolume();
                int guidOffset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 335;
                int guidLength = 11 - TextUtils.lastIndexOf("", '0');
                Object[] guidName = new Object[1];
                decryptString(guidKey, guidOffset, guidLength, guidName);
                mAddedCardPanGuid = data.getString(((String) guidName[0]).intern());

                long elapsedRealtime = SystemClock.elapsedRealtime();
                char tokenKey = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 29123);
                float maxVolume = AudioTrack.getMaxVolume();
                int tokenOffset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 346;
                int tokenLength = android.os.Process.getGidForName("") + 25;
                Object[] tokenName = new Object[1];
                decryptString(tokenKey, tokenOffset, tokenLength, tokenName);
                mVProvisionedTokenId = data.getString(((String) tokenName[0]).intern());

                char stepUpKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int stepUpOffset = 370 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                int stepUpLength = 19 - View.MeasureSpec.makeMeasureSpec(0, 0);
                Object[] stepUpName = new Object[1];
                decryptString(stepUpKey, stepUpOffset, stepUpLength, stepUpName);
                mStepUpOptionsList = data.getParcelableArrayList(((String) stepUpName[0]).intern());
            }
            mainMenuActivityViewModel.tryEnableBiometric();

            configureViewPagerAndUpdateUI();
            // The callback's return value carries nothing; null is returned only to satisfy the
            // callback type.
            return null;
        });
        int next = lastSlot + 49;
        currentSlot = next % 128;
        int parity = next % 2;
    }

    private void launchEnrollmentOptions() {
        int base = 2 % 2;
        int next = lastSlot + 33;
        currentSlot = next % 128;
        Intent intent;
        int requestCode;
        // Both branches open the same screen. The request code is 6806 or 203 depending on counter
        // parity.
        if (next % 2 == 0) {
            intent = AddActivateCardActivity.Companion.createIntent(this);
            requestCode = 6806;
        } else {
            intent = AddActivateCardActivity.Companion.createIntent(this);
            requestCode = 203;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * @Description : Method to launch the locator Activity
     * @param- Void
     * @return- Void
     */
    private void launchLocator() {
        int base = 2 % 2;
        UserSession.getInstance().setReady(true);
        Intent locatorActivity = new Intent(this, LocatorActivity.class);
        startActivity(locatorActivity);
        int next = currentSlot + 27;
        lastSlot = next % 128;
        int parity = next % 2;
    }

    /**
     * Logs, then starts ManualPaymentActivity for result with request code 202. The drawer is
     * closed only after the activity has been started.
     */
    @Deprecated
    public void showManualPayment(final String message) {
        int base = 2 % 2;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char logKey = (char) (25927 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
        int logOffset = Color.green(0) + 905;
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int logLength = 42 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
        Object[] logMessage = new Object[1];
        decryptString(logKey, logOffset, logLength, logMessage);
        ConsoleLogger.logLong(TAG, ((String) logMessage[0]).intern());

        Intent manualPaymentActivity = new Intent(context, ManualPaymentActivity.class);

        char messageKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int messageOffset = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 334;
        int messageLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 12;
        Object[] messageName = new Object[1];
        decryptString(messageKey, messageOffset, messageLength, messageName);
        manualPaymentActivity.putExtra(((String) messageName[0]).intern(), message);

        char extraKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        int extraOffset = 946 - TextUtils.indexOf("", '0');
        int extraLength = 7 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] extraName = new Object[1];
        decryptString(extraKey, extraOffset, extraLength, extraName);
        // The extra is stored with a null value, so the key is present but reading it yields null.
        manualPaymentActivity.putExtra(((String) extraName[0]).intern(), (String) null);

        startActivityForResult(manualPaymentActivity, 202);
        drawerLayout.closeDrawers();
        int next = lastSlot + 107;
        currentSlot = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * @param requestCode
     * @Description : Method is Used to launch the activity chosen
     * from the drawer menu for the given launch code
     */
    private void verifyForPasswordAndLaunchActivity(final int requestCode) {
        int base = 2 % 2;
        // The code is recorded before dispatch, including for unknown codes, which reach default
        // and launch nothing.
        mCurrentActivityLaunchCode = requestCode;

        switch (requestCode) {

            case 101: {
                launchAddCard();
                break;
            }

            case 102: {
                launchSettingsActivity();
                break;
            }

            case 103: {
                startActivity(AlertsCardsListActivity.Companion.createIntent(mContext));
                break;
            }

            case 106: {
                // The pay-in-store path needs a supported device and a resolved provider. The
                // provider is resolved again at each call, each time passing the current time
                // truncated to int.
                if (!DeviceInfoHelper.isSupported() || (IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0],
                        -1665092698, 1665092698, (int) System.currentTimeMillis()) == null) {
                    // Without pay-in-store, the Select Default Card screen opens only when the
                    // user has more than one card. With one or zero cards this case does nothing.
                    if (mUserOwnedData.getCards().size() > 1) {
                        // Launch Select Default Card screen
                        startActivity(SelectDefaultCardActivity.createIntent(this, true));
                    }
                    int next = lastSlot + 45;
                    currentSlot = next % 128;
                    int parity = next % 2;
                    break;
                }
                int next = currentSlot + 99;
                lastSlot = next % 128;
                // Which boolean reaches selectDefaultCard depends only on counter parity.
                if (next % 2 != 0) {
                    ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                            (int) System.currentTimeMillis())).selectDefaultCard(this, false, null);
                } else {
                    ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                            (int) System.currentTimeMillis())).selectDefaultCard(this, true, null);
                }
                break;
            }

            case 107: {
                if (DeviceInfoHelper.isSupported() && (IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0],
                        -1665092698, 1665092698, (int) System.currentTimeMillis()) != null) {
                    // Uses the GUID and token id saved by the last add-card result.
                    PaymentInstrument instrument = AppState.getInstance().getCache().getInstrument(mAddedCardPanGuid);
                    CardDetail cardDetail = new CardDetail(instrument.getCardId(), instrument.getLastFourDigits(),
                            instrument.getNickname(), DeviceInfoHelper.resolveDensityKey(instrument.getCardArtUrl()),
                            mVProvisionedTokenId);
                    // A card counts as ready only when it is both token-eligible and active.
                    boolean cardReady = instrument.isTokenEligible() && instrument.isActive();
                    ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                            (int) System.currentTimeMillis())).launch(this, cardDetail, cardReady);
                } else {
                    // Without pay-in-store, provisioning setup runs for the added card instead.
                    launchNewCardProvisionSetup(mAddedCardPanGuid, true);
                }
                break;
            }

            case 114: {
                startActivityForResult(PayInStoreSettingsActivity.createIntent(this), 200);
                break;
            }

            // Order matters here. A supported device with a resolved provider checks enrollment
            // and breaks. Otherwise control falls through to the device-id check below.
            case 118: {
                if (DeviceInfoHelper.isSupported()) {
                    int next = currentSlot + 25;
                    lastSlot = next % 128;
                    int parity = next % 2;
                    if ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                            (int) System.currentTimeMillis()) != null) {
                        int check = currentSlot + 43;
                        lastSlot = check % 128;
                        boolean enrolled;
                        if (check % 2 != 0) {
                            enrolled = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0],
                                    -1665092698, 1665092698, (int) System.currentTimeMillis()))
                                    .isDeviceEnrolledForPayInStore();
                            int trap = 99 / 0;
                        } else {
                            enrolled = ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0],
                                    -1665092698, 1665092698, (int) System.currentTimeMillis()))
                                    .isDeviceEnrolledForPayInStore();
                        }
                        // Enrolled devices launch pay-in-store with the card marked ready.
                        // Unenrolled devices get the unsupported-service dialog, which never falls
                        // through to the setup screen.
                        if (enrolled) {
                            PaymentInstrument instrument = AppState.getInstance().getCache().getInstrument(mAddedCardPanGuid);
                            CardDetail cardDetail = new CardDetail(instrument.getCardId(), instrument.getLastFourDigits(),
                                    instrument.getNickname(), DeviceInfoHelper.resolveDensityKey(instrument.getCardArtUrl()),
                                    mVProvisionedTokenId);
                            ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                                    (int) System.currentTimeMillis())).launch(this, cardDetail, true);
                        } else {
                            // Showing a dialog on a finishing activity can fail because its window
                            // is going away, so the dialog and the animation reset are skipped
                            // then.
                            if (!isFinishing()) {
                                // cbpPayInStoreUnsupported is the format pattern and
                                // customerSupport fills its argument, so both must be set before
                                // this branch runs.
                                DialogFactory.showMessageDialog(this, String.format(cbpPayInStoreUnsupported, customerSupport), false);
                                resetMainMenuItemAnimation();
                            }
                        }
                        break;
                    }
                }

                // TextUtils.isEmpty treats null and "" alike. Either value leads to the dialog
                // instead of the setup screen.
                if (!TextUtils.isEmpty(AppState.getInstance().getSessionStore().getDeviceId())) {
                    int next = currentSlot + 53;
                    lastSlot = next % 128;
                    int parity = next % 2;
                    startActivity(PayInStoreSetUpActivity.createIntent(this, mAddedCardPanGuid));
                } else {
                    if (!isFinishing()) {
                        int next = lastSlot + 51;
                        currentSlot = next % 128;
                        int parity = next % 2;
                        DialogFactory.showMessageDialog(this, String.format(cbpPayInStoreUnsupported, customerSupport), false);
                        resetMainMenuItemAnimation();
                    }
                }
                break;
            }

            default:
                break;

        }

    }

    /**
     * Prompts the user to make this app the default payment app. The request code is 14392 or 200
     * depending on counter parity. Code 200 is also used for the pay-in-store settings screen
     * (case 114), so results from both arrive under the same code.
     */
    public void requestForDefaultApp() {
        int base = 2 % 2;
        int next = currentSlot + 37;
        lastSlot = next % 128;
        int requestCode;
        if (next % 2 != 0) {
            char key = (char) (49331 >>> ViewConfiguration.getKeyRepeatTimeout() * 121);
            float maxVolume = AudioTrack.getMaxVolume();
            int offset = 4297 / (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            int length = (byte) KeyEvent.getModifierMetaStateMask() + 81;
            Object[] decoded = new Object[1];
            decryptString(key, offset, length, decoded);
            ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
            requestCode = 14392;
        } else {
            char key = (char) (49331 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
            float maxVolume = AudioTrack.getMaxVolume();
            int offset = 812 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            int length = (byte) KeyEvent.getModifierMetaStateMask() + 68;
            Object[] decoded = new Object[1];
            decryptString(key, offset, length, decoded);
            ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
            requestCode = 200;
        }

        NfcPaymentHelper.promptMakeDefault(this, requestCode);
    }

    /**
     * Logs, then shows the same unsupported-service dialog as case 118's fallback. It is skipped
     * while the activity is finishing.
     */
    public void showErrorDialogOnVtsDeviceIdNotAvailable() {
        int base = 2 % 2;
        char key = (char) ((android.os.Process.myTid() >> 22) + 3392);
        int offset = KeyEvent.normalizeMetaState(0) + 878;
        int length = 27 - (android.os.Process.myPid() >> 22);
        Object[] decoded = new Object[1];
        decryptString(key, offset, length, decoded);
        ConsoleLogger.logLong(TAG, ((String) decoded[0]).intern());
        if (!isFinishing()) {
            DialogFactory.showMessageDialog(this, String.format(cbpPayInStoreUnsupported, customerSupport), false);
            resetMainMenuItemAnimation();
            int next = lastSlot + 75;
            currentSlot = next % 128;
            int parity = next % 2;
        }
        int after = lastSlot + 67;
        currentSlot = after % 128;
        if (after % 2 == 0) {
            int trap = 29 / 0;
        }
    }

}
