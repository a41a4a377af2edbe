package com.pelvinex.android.vmcp.mainmenu.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.AppFeature;
import com.pelvinex.android.common.utils.FeatureFlagUtils;
import com.pelvinex.android.common.utils.GsmHelper;
import com.pelvinex.android.common.utils.LogUtils;
import com.pelvinex.android.common.utils.PayInStoreUtils;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest;
import com.pelvinex.android.vdca.app.applink.AppLinkHelper;
import com.pelvinex.android.vdca.app.bus.AppEventBus;
import com.pelvinex.android.vdca.app.listeners.CardSelectionCallbacks;
import com.pelvinex.android.vdca.app.cache.AppConfig;
import com.pelvinex.android.vdca.app.data.AppPreferences;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.event.DeepLinkEvent;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.app.analytics2.DeepLinkRequest;
import com.pelvinex.android.vdca.base.PayInStoreNavigationHelperActivity;
import com.pelvinex.android.vmcp.mainmenu.manager.MainMenuDataManager;
import com.pelvinex.android.vmcp.mainmenu.manager.MainMenuDataManagerFactory;
import com.pelvinex.android.vmcp.mainmenu.manager.VivaCaseManager;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Main menu screen. It reads the add card data from the launching intent, picks which card the
 * pager shows first, shows the result of an add card flow, and passes on or drops a pending app
 * link.
 */
public class MainMenuActivity extends PayInStoreNavigationHelperActivity implements MenuActions, CardSelectionCallbacks {

    private static final String TAG;
    private static int previousSequence;
    private static int currentSequence;

    String strCardAdded;
    protected String mAddedCardPanGuid = null;
    protected String mVProvisionedTokenId = null;
    protected ArrayList<StepUpRequest> mStepUpOptionsList = new ArrayList<>();
    protected ArrayList<com.pelvinex.cbp.external.common.StepUpRequest> mExternalStepUpOptionsList = new ArrayList<>();
    RelativeLayout rlMainMenuContainer;
    View topDropShadow;
    List<MainMenuDataManager> mainMenuDataManagers;
    LockableScrollView svCardPage;
    private boolean isAddMenuBtnEnabled = true;

    /**
     * This flag is used to know if the Main menu screen was opened from the add card flow or not.
     * If it was, the success Gsm is shown after adding the card. It is null when the intent
     * carries no add card data.
     */
    private Boolean isAddCardFlow = null;

    /**
     * This flag is used to know if CardOwnerVerification is done or not.
     */
    private Boolean isCardOwnerVerified = null;

    /**
     * This flag is used to know if CardOwnerVerification is needed or not.
     */
    private Boolean isCardOwnerVerificationEnabled = null;

    /**
     * Empty means no card with an active case was found. It is only ever set from
     * getPanGuidForCardWithActiveVivaCases, and several methods call isEmpty on it, so it must not
     * become null.
     */
    private String panGuidWithVivaActiveCase = "";

    /**
     * When settings hide add card, the item is made invisible and returned before any tinting.
     * Otherwise the icon is tinted and the item's enabled state follows isAddMenuBtnEnabled.
     */
    private void modifyAddCard(Drawable drawable, MenuItem paramMenuItem) {
        int i = 2 % 2;
        int j = previousSequence + 47;
        currentSequence = j % 128;
        if (j % 2 == 0) {
            boolean bool = appData.getSettings().isAddCardHidden();
            int k = 72 / 0;
            if (bool) {
                paramMenuItem.setVisible(false);
                return;
            }
        } else if (appData.getSettings().isAddCardHidden()) {
            paramMenuItem.setVisible(false);
            return;
        }
        // mutate keeps the color filter and alpha on this drawable instance, instead of on the
        // state shared with other drawables loaded from the same resource.
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.default_image_background_text_color),
                PorterDuff.Mode.SRC_ATOP);
        paramMenuItem.setEnabled(this.isAddMenuBtnEnabled);
        int k;
        // Alpha 255 is fully opaque. A disabled item gets 128, about half, so it looks greyed out.
        if (this.isAddMenuBtnEnabled) {
            k = 255;
        } else {
            j = previousSequence + 89;
            currentSequence = j % 128;
            int i1 = j % 2;
            k = 128;
        }
        drawable.setAlpha(k);
        int i1 = currentSequence + 13;
        previousSequence = i1 % 128;
        int i2 = i1 % 2;
    }

    /**
     * Fills the add card fields from the intent. Each extra key is produced at run time by
     * decryptString from the three values computed just before it, so those computations must stay
     * as they are.
     */
    private void getDataFromIntent(Intent paramIntent) {
        int i = 2 % 2;
        // The extra keys are decoded at runtime.
        char c = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int j = (android.os.Process.myPid() >> 22) + 335;
        float f = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int k = 12 - (f > 0.0F ? 1 : ((f == 0.0F) ? 0 : -1));
        Object[] arrayOfObject = new Object[1];
        decryptString(c, j, k, arrayOfObject);
        // getStringExtra returns null when the extra is absent, so both ids may be null after
        // this.
        this.mAddedCardPanGuid = paramIntent.getStringExtra(((String) arrayOfObject[0]).intern());
        c = (char) (Color.argb(0, 0, 0, 0) + 29124);
        float f1 = AudioTrack.getMinVolume();
        j = (f1 > 0.0F ? 1 : ((f1 == 0.0F) ? 0 : -1)) + 347;
        k = ImageFormat.getBitsPerPixel(0) + 25;
        arrayOfObject = new Object[1];
        decryptString(c, j, k, arrayOfObject);
        this.mVProvisionedTokenId = paramIntent.getStringExtra(((String) arrayOfObject[0]).intern());
        c = (char) TextUtils.getTrimmedLength("");
        j = 371 - Color.argb(0, 0, 0, 0);
        k = 18 - TextUtils.lastIndexOf("", '0', 0, 0);
        arrayOfObject = new Object[1];
        decryptString(c, j, k, arrayOfObject);
        // getParcelableArrayListExtra returns null when the extra is absent, replacing the empty
        // lists set at construction.
        this.mStepUpOptionsList = paramIntent.getParcelableArrayListExtra(((String) arrayOfObject[0]).intern());
        c = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        long l = SystemClock.elapsedRealtimeNanos();
        j = (l < 0L ? -1 : ((l == 0L) ? 0 : 1)) + 370;
        l = ViewConfiguration.getGlobalActionKeyTimeout();
        k = 20 - (l < 0L ? -1 : ((l == 0L) ? 0 : 1));
        arrayOfObject = new Object[1];
        decryptString(c, j, k, arrayOfObject);
        this.mExternalStepUpOptionsList = paramIntent.getParcelableArrayListExtra(((String) arrayOfObject[0]).intern());
        c = (char) (TextUtils.getOffsetBefore("", 0) + 49073);
        j = 494 - android.os.Process.getGidForName("");
        k = ImageFormat.getBitsPerPixel(0) + 21;
        arrayOfObject = new Object[1];
        decryptString(c, j, k, arrayOfObject);
        // The three add card flags are read only when this extra is present. They are always set
        // together, so they are either all null or all non-null.
        if (paramIntent.hasExtra(((String) arrayOfObject[0]).intern())) {
            int m = this.currentSequence + 33;
            this.previousSequence = m % 128;
            int n = m % 2;
            c = (char) (49072 - ExpandableListView.getPackedPositionChild(0L));
            j = TextUtils.getTrimmedLength("") + 495;
            long l1 = ExpandableListView.getPackedPositionForGroup(0);
            k = 20 - (l1 < 0L ? -1 : ((l1 == 0L) ? 0 : 1));
            arrayOfObject = new Object[1];
            decryptString(c, j, k, arrayOfObject);
            // A missing flag reads as false.
            this.isAddCardFlow = Boolean.valueOf(paramIntent.getBooleanExtra(((String) arrayOfObject[0]).intern(), false));
            c = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            j = 515 - TextUtils.getCapsMode("", 0, 0);
            k = TextUtils.indexOf("", "") + 30;
            arrayOfObject = new Object[1];
            decryptString(c, j, k, arrayOfObject);
            this.isCardOwnerVerified = Boolean.valueOf(paramIntent.getBooleanExtra(((String) arrayOfObject[0]).intern(), false));
            c = (char) (Color.red(0) + 21788);
            j = 544 - (byte) KeyEvent.getModifierMetaStateMask();
            k = TextUtils.indexOf("", '0') + 39;
            arrayOfObject = new Object[1];
            decryptString(c, j, k, arrayOfObject);
            this.isCardOwnerVerificationEnabled = Boolean.valueOf(paramIntent.getBooleanExtra(((String) arrayOfObject[0]).intern(), false));
        } else {
            // Null, not false, so that checkIfDisplayAddCardSuccessGsm can tell there was no add
            // card data and show nothing.
            this.isAddCardFlow = null;
            this.isCardOwnerVerified = null;
            this.isCardOwnerVerificationEnabled = null;
            j = this.previousSequence + 121;
            this.currentSequence = j % 128;
            if (j % 2 == 0) {
                throw null;
            }
        }
    }

    /**
     * Stores the matching card in panGuidWithVivaActiveCase. configureViewPagerAndUpdateUI and
     * checkIfAppLinkInitiationIsNeeded read that field. The pager jumps to the card only when one
     * was found.
     */
    void scrollToCardWithVivaAlerts() {
        int i = 2 % 2;
        int j = previousSequence + 109;
        currentSequence = j % 128;
        if (j % 2 == 0) {
            panGuidWithVivaActiveCase = getPanGuidForCardWithActiveVivaCases();
            this.panGuidWithVivaActiveCase.isEmpty();
            throw null;
        }
        panGuidWithVivaActiveCase = getPanGuidForCardWithActiveVivaCases();
        if (!this.panGuidWithVivaActiveCase.isEmpty()) {
            int k = previousSequence + 109;
            currentSequence = k % 128;
            int m = k % 2;
            configureViewPagerToSelectedCard(this.panGuidWithVivaActiveCase);
            // Records that the jump to the card with an active case has been done.
            this.mUserOwnedData.setScrolledToVivaCard(true);
        }
    }

    void configureViewPagerToSelectedCard(String paramString) {
        int i = 2 % 2;
        int j = currentSequence + 15;
        previousSequence = j % 128;
        int k = j % 2;
        setSelectedCardForPanGuid(paramString);
        j = currentSequence + 75;
        previousSequence = j % 128;
        if (j % 2 != 0) {
            throw null;
        }
    }

    /**
     * A card with an active case takes precedence over the card just added. If neither exists, the
     * selection gets the added card id, which may be null.
     */
    void configureViewPagerAndUpdateUI() {
        int i = 2 % 2;
        int j = currentSequence + 89;
        previousSequence = j % 128;
        int k = j % 2;
        String str = this.mAddedCardPanGuid;
        boolean bool = this.panGuidWithVivaActiveCase.isEmpty() ^ true;
        if (bool) {
            str = this.panGuidWithVivaActiveCase;
            j = this.currentSequence + 61;
            this.previousSequence = j % 128;
            int m = j % 2;
        }
        backgroundSelection();
        configureCardDataAndViewPager();
        // Selection runs after configureCardDataAndViewPager has reloaded the data managers and
        // built the pager for them.
        setSelectedCardForPanGuid(str);
        setDropShadowScrollListener();
        // Pending messages are shown last, after the pager and card selection are set up.
        GsmHelper.showPendingGsm(this);
        int n = this.currentSequence + 65;
        this.previousSequence = n % 128;
        int i1 = n % 2;
    }

    /**
     * Returns the first card, in list order, whose case state equals either of two labels. Returns
     * "" when the fraud push alerts feature is off or no card matches. Finding a card also clears
     * the pending alert flag.
     */
    private String getPanGuidForCardWithActiveVivaCases() {
        int index = 2 % 2;
        boolean feature = FeatureFlagUtils.isEnabled(AppFeature.MEP_SDK_FRAUD_PUSH_ALERTS);
        String panguid = "";

        if (feature) {
            index = previousSequence + 95;
            currentSequence = index % 128;
            int k = index % 2;
            float f = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            char c = (char) (f > 0.0F ? 1 : ((f == 0.0F) ? 0 : -1));
            long l = android.os.Process.getElapsedCpuTime();
            int j = 584 - (l < 0L ? -1 : ((l == 0L) ? 0 : 1));
            k = 66 - KeyEvent.getDeadChar(0, 0);
            Object[] arrayOfObject = new Object[1];
            decryptString(c, j, k, arrayOfObject);
            LogUtils.debug(TAG, ((String) arrayOfObject[0]).intern());

            List<String> cardsWithCases = mUserOwnedData.getPanGuidsWithActiveCases();
            if (!cardsWithCases.isEmpty()) {
                int m = previousSequence + 119;
                currentSequence = m % 128;
                if (m % 2 == 0) {
                    cardsWithCases.iterator();
                    throw null;
                }
                Iterator<String> iterator = cardsWithCases.iterator();
                while (iterator.hasNext()) {
                    int n = currentSequence + 55;
                    previousSequence = n % 128;
                    int i1 = n % 2;
                    String cardPanGuid = iterator.next();
                    String state = VivaCaseManager.INSTANCE.getCardState(cardPanGuid);
                    long l1 = ExpandableListView.getPackedPositionForChild(0, 0);
                    char c1 = (char) ((l1 < 0L ? -1 : ((l1 == 0L) ? 0 : 1)) + 1);
                    float f1 = AudioTrack.getMaxVolume();
                    int i2 = 650 - (f1 > 0.0F ? 1 : ((f1 == 0.0F) ? 0 : -1));
                    int i3 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 11;
                    Object[] stateLabel = new Object[1];
                    decryptString(c1, i2, i3, stateLabel);
                    // A card qualifies when its state equals either label. A card matching neither
                    // is skipped.
                    if (!state.equals(((String) stateLabel[0]).intern())) {
                        char c2 = (char) Color.blue(0);
                        int i4 = -16776556 - Color.rgb(0, 0, 0);
                        long l2 = ViewConfiguration.getGlobalActionKeyTimeout();
                        int i5 = 14 - (l2 < 0L ? -1 : ((l2 == 0L) ? 0 : 1));
                        Object[] otherStateLabel = new Object[1];
                        decryptString(c2, i4, i5, otherStateLabel);
                        if (!state.equals(((String) otherStateLabel[0]).intern())) {
                            continue;
                        }
                    }
                    // The pending alert flag is cleared only when a qualifying card is found.
                    // Otherwise it is left unchanged.
                    mUserOwnedData.setVivaAlertPending(false);
                    panguid = cardPanGuid;
                    break;
                }
            }
            char c3 = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 33015);
            int i6 = 673 - (ViewConfiguration.getTapTimeout() >> 16);
            long l3 = SystemClock.elapsedRealtime();
            int i7 = (l3 < 0L ? -1 : ((l3 == 0L) ? 0 : 1)) + 51;
            Object[] logPrefix = new Object[1];
            decryptString(c3, i6, i7, logPrefix);
            LogUtils.debug(TAG, ((String) logPrefix[0]).intern() + panguid);
        }
        return panguid;
    }

    private void configureCardDataAndViewPager() {
        int i = 2 % 2;
        int j = currentSequence + 107;
        previousSequence = j % 128;
        if (j % 2 != 0) {
            this.mainMenuDataManagers = MainMenuDataManagerFactory.getInstance().loadDataManagers();
            configureCardsViewPager();
            configureCpiCards();
            int k = 75 / 0;
        } else {
            this.mainMenuDataManagers = MainMenuDataManagerFactory.getInstance().loadDataManagers();
            configureCardsViewPager();
            configureCpiCards();
        }
        j = currentSequence + 13;
        previousSequence = j % 128;
        int k = j % 2;
    }

    /**
     * Shows the top drop shadow only while the card page is scrolled down. 0 is View.VISIBLE and 8
     * is View.GONE.
     */
    private void setDropShadowScrollListener() {
        int i = 2 % 2;
        int j = previousSequence + 9;
        currentSequence = j % 128;
        if (j % 2 == 0) {
            svCardPage.getViewTreeObserver().addOnScrollChangedListener(() -> {
                int i2 = 2 % 2;
                int m = currentSequence + 55;
                previousSequence = m % 128;
                int k = m % 2;
                View view = topDropShadow;
                if (svCardPage.getScrollY() > 0) {
                    m = previousSequence + 115;
                    currentSequence = m % 128;
                    int n = m % 2;
                    k = 0;
                } else {
                    k = 8;
                }
                view.setVisibility(k);
            });
            int k = 80 / 0;
        } else {
            svCardPage.getViewTreeObserver().addOnScrollChangedListener(() -> {
                int i2 = 2 % 2;
                int m = currentSequence + 55;
                previousSequence = m % 128;
                int k = m % 2;
                View view = topDropShadow;
                if (svCardPage.getScrollY() > 0) {
                    m = previousSequence + 115;
                    currentSequence = m % 128;
                    int n = m % 2;
                    k = 0;
                } else {
                    k = 8;
                }
                view.setVisibility(k);
            });
        }
    }

    /**
     * When the boolean resource is false, the background comes from AppConfig. When it is true,
     * the issuer background image is used.
     */
    private void backgroundSelection() {
        int i = 2 % 2;
        int j = currentSequence + 83;
        previousSequence = j % 128;
        if (j % 2 != 0) {
            boolean bool = getResources().getBoolean(R.bool.background_image);
            int k = 34 / 0;
            if (!bool) {
                ViewUtils.setBackground(rlMainMenuContainer, AppConfig.getBackgroundResource(mContext));
                return;
            }
        } else if (!getResources().getBoolean(R.bool.background_image)) {
            ViewUtils.setBackground(rlMainMenuContainer, AppConfig.getBackgroundResource(mContext));
            return;
        }
        rlMainMenuContainer.setBackgroundResource(R.drawable.img_issuer_background);
        int k = currentSequence + 25;
        previousSequence = k % 128;
        int m = k % 2;
    }

    /**
     * There are three outcomes. If an app link is ready and no card has an active case, the link
     * is consumed and its card selected. If a link is pending but not ready, a deep link event
     * carrying the stored payload is posted. If a card has an active case, the stored app link
     * data is cleared, so that card stays selected.
     */
    private void checkIfAppLinkInitiationIsNeeded() {
        int i = 2 % 2;
        int j = currentSequence + 103;
        previousSequence = j % 128;
        int k = j % 2;
        boolean bool = AppLinkHelper.hasPendingAppLink();
        if (bool) {
            bool = AppLinkHelper.isAppLinkReady();
            if (bool && this.panGuidWithVivaActiveCase.isEmpty()) {
                int m = this.previousSequence + 49;
                this.currentSequence = m % 128;
                if (m % 2 == 0) {
                    AppLinkHelper.consumeAppLink(this);
                    TextUtils.isEmpty(UserSession.getInstance().getAppLinkLastFourDigits());
                    throw null;
                } else {
                    AppLinkHelper.consumeAppLink(this);
                    String str = UserSession.getInstance().getAppLinkLastFourDigits();
                    boolean bool1 = TextUtils.isEmpty(str);
                    // The last four digits from the link win. The default card from
                    // getAppLinkPanGuid is used only when they are empty.
                    if (!bool1) {
                        setSelectedCardForLastFourDigits(str);
                        return;
                    }
                    setSelectedCardForPanGuid(getAppLinkPanGuid());
                    int n = this.previousSequence + 71;
                    this.currentSequence = n % 128;
                    if (n % 2 == 0) {
                        throw null;
                    }
                }
                return;
            }
        }
        // A ready link that was not consumed above, because a card with an active case exists,
        // falls through to the clearing step below.
        boolean hasAppLink = AppLinkHelper.hasPendingAppLink();
        if (hasAppLink) {
            boolean isReady = AppLinkHelper.isAppLinkReady();
            if (!isReady) {
                DeepLinkRequest.Builder builder1 = new DeepLinkRequest.Builder();
                DeepLinkRequest.Builder builder2 = builder1.setPayload(UserSession.getInstance().getAppLinkData());
                char c = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                j = 725 - (ViewConfiguration.getTapTimeout() >> 16);
                int m = TextUtils.getTrimmedLength("") + 5;
                Object[] arrayOfObject = new Object[1];
                decryptString(c, j, m, arrayOfObject);
                DeepLinkRequest deepLinkRequest = builder2.setAction(((String) arrayOfObject[0]).intern()).build();
                AppEventBus.post(new DeepLinkEvent(deepLinkRequest));
                return;
            }
        }
        if (!this.panGuidWithVivaActiveCase.isEmpty()) {
            int n = this.currentSequence + 59;
            this.previousSequence = n % 128;
            if (n % 2 != 0) {
                UserSession.getInstance().clearAppLinkData();
                throw null;
            } else {
                UserSession.getInstance().clearAppLinkData();
            }
        }
    }

    /**
     * Shows nothing when the flags are null or when this was not an add card flow. A critical
     * message is shown only when owner verification is enabled and not done. Otherwise the success
     * message is shown.
     */
    private void checkIfDisplayAddCardSuccessGsm() {
        int i = 2 % 2;
        int j = previousSequence + 13;
        currentSequence = j % 128;
        if (j % 2 == 0) {
            Boolean bool1 = this.isAddCardFlow;
            int k = 15 / 0;
            if (bool1 == null) {
                return;
            }
        } else if (this.isAddCardFlow == null) {
            return;
        }
        if (this.isAddCardFlow.booleanValue()) {
            // The flags are unboxed without a null check. This relies on getDataFromIntent setting
            // all three together whenever isAddCardFlow is non-null.
            boolean bool = this.isCardOwnerVerificationEnabled.booleanValue();
            if (bool) {
                j = this.previousSequence + 65;
                this.currentSequence = j % 128;
                if (j % 2 == 0) {
                    this.isCardOwnerVerified.booleanValue();
                    throw null;
                }
                if (!this.isCardOwnerVerified.booleanValue()) {
                    GsmHelper.showGsm(this,
                            getString(R.string.message_card_added_but_requires_further_verification),
                            GsmHelper.GsmType.CRITICAL, false);
                    int m = this.currentSequence + 103;
                    this.previousSequence = m % 128;
                    int n = m % 2;
                    return;
                }
            }
            GsmHelper.showGsm(this, this.strCardAdded, GsmHelper.GsmType.SUCCESS, false);
        }
    }

    /**
     * Uses the always-on default card from the pay in store service when that feature is enabled
     * and the service resolves. Otherwise it uses the default card saved in preferences.
     */
    private String getAppLinkPanGuid() {
        int i = 2 % 2;
        int j = previousSequence + 25;
        currentSequence = j % 128;
        if (j % 2 == 0) {
            PayInStoreUtils.isPayInStoreEnabled();
            throw null;
        }
        String str1 = PayInStoreUtils.isPayInStoreEnabled()
                && (IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                (int) System.currentTimeMillis()) != null
                ? ((IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0], -1665092698, 1665092698,
                (int) System.currentTimeMillis())).getDefaultAlwaysOnCard()
                : AppPreferences.getDefaultCardPanGuid();
        PaymentInstrument paymentInstrument = AppState.getInstance().getCache().getPaymentInstrument(str1);
        // Returns "" when the chosen id has no cached payment instrument.
        if (paymentInstrument != null) {
            j = previousSequence + 107;
            currentSequence = j % 128;
            int k = j % 2;
            return paymentInstrument.getPanGuid();
        }
        return "";
    }
}
