package com.pelvinex.android.vmcp.mainmenu.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.AlertUtils.MessageType2;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.address.ValueCallback;
import com.pelvinex.android.vdca.app.analytics.ScreenName;
import com.pelvinex.android.vdca.app.biometric.BiometricAuthController;
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter;
import com.pelvinex.android.vdca.app.listeners.CardSelectionCallbacks;
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.base.PayInStoreNavigationHelperActivity;
import com.pelvinex.android.vdca.mainmenu.viewmodel.BiometricEnrollmentViewModel;
import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardLauncher;
import com.pelvinex.android.vmcp.views.CirclePageIndicator;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.utilities.NotificationHub;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;

import javax.inject.Inject;

public class MainMenuActivity extends PayInStoreNavigationHelperActivity   implements MenuActions, CardSelectionCallbacks {

    private static int controlFlowSeed;
    private static int controlFlowState;

    private static final String TAG;
    protected String mAddedCardPanGuid = null;
    protected Context context = null;
    /**
     * ViewPager holding the card pages
     */
    ViewPager cardsViewPager;
    DrawerLayout drawerLayout;
    CirclePageIndicator cpiCards;
    View topDropShadow;
    Toolbar toolbar;
    String screenName;

    LockableScrollView svCardPage;
    RelativeLayout rlMainMenuContainer;

    float mainMenuViewpagerPadding, mainMenuCardHeight;
    float mainMenuButtonHeight;

    String strMessageAccountCreated;
    String strMessageFirstTimeKeyboardPagination;
    String strMessageFirstTimePagination;
    String strMessagePagination;
    String strCardAdded;
    String customerSupport;
    String cbpPayInStoreUnsupported;

    @Inject
    BiometricPresenter biometricsRepository;

    @Inject
    AccountManager userRepository;

    private BiometricAuthController vdcaBiometricBuilder;
    private boolean forAlwaysOnSuggestion = false;
    /**
     * Three states: null means no link-card welcome is launched at the end of onCreate; true or
     * false picks which instrument is looked up.
     */
    private Boolean isAddCardFlow = null;

    BiometricEnrollmentViewModel mainMenuActivityViewModel;
    private String displayedGsmContent = "";
    private String panGuidWithVivaActiveCase = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate so the window is drawn behind the system
        // bars from the start. The insets listener below then keeps content clear of those bars.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        // Injection must run before the biometric controller is built, because that controller
        // takes biometricsRepository and userRepository.
        getActivityComponent().inject(this);
        this.context = mContext;

        // Log texts and notification keys are stored encoded and decoded at runtime
        if (DeviceInfoHelper.isSupported() && (IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0],
                -1665092698, 1665092698, (int) System.currentTimeMillis()) != null){
            Object[] logText = new Object[1];
            decodeString((char) (View.combineMeasuredStates(0, 0) + 52416),
                    ViewConfiguration.getScrollBarFadeDuration() >> 16, TextUtils.lastIndexOf("", '0') + 82, logText);
            ConsoleLogger.logError(TAG, ((String) logText[0]).intern());
            char eventKeySeed = (char) TextUtils.getOffsetBefore("", 0);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Object[] eventKey = new Object[1];
            decodeString(eventKeySeed, (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 81,
                    TextUtils.lastIndexOf("", '0') + 37, eventKey);
            // The subscription is registered with this activity as its owner. Each notification
            // re-reads the delivered intent and then rebuilds the pager, in that order, so the
            // pages reflect the new data.
            NotificationHub.subscribe(((String) eventKey[0]).intern(), this, o -> {
                long threadTime = SystemClock.currentThreadTimeMillis();
                Object[] receivedText = new Object[1];
                decodeString((char) (-1 - TextUtils.lastIndexOf("", '0', 0)), 1368 - MotionEvent.axisFromString(""),
                        45 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), receivedText);
                ConsoleLogger.logError(TAG, ((String) receivedText[0]).intern());
                getDataFromIntent(o.getIntent());
                configureViewPagerAndUpdateUI();
                return null;
            });
        }

        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.MEP_SDK_FRAUD_PUSH_ALERTS)){
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Object[] logText = new Object[1];
            decodeString((char) (45085 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)),
                    117 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), Drawable.resolveOpacity(0, 0) + 119,
                    logText);
            ConsoleLogger.logError(TAG, ((String) logText[0]).intern());
            char eventKeySeed = (char) Color.red(0);
            float length = PointF.length(0.0F, 0.0F);
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            Object[] eventKey = new Object[1];
            decodeString(eventKeySeed, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 236,
                    (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 61, eventKey);
            // Fraud-alert notifications only move the carousel to the card with active cases. The
            // intent is not re-read.
            NotificationHub.subscribe(((String) eventKey[0]).intern(), this, o -> {
                Object[] receivedText = new Object[1];
                decodeString((char) TextUtils.indexOf("", ""), (byte) KeyEvent.getModifierMetaStateMask() + 1234,
                        (android.os.Process.myPid() >> 22) + 136, receivedText);
                ConsoleLogger.logError(TAG, ((String) receivedText[0]).intern());
                scrollToCardWithVivaAlerts();

                return null;
            });
        }

        // The intent is read before the layout is set and before isAddCardFlow is checked at the
        // end of onCreate.
        getDataFromIntent(getIntent());
        checkValidSession();
        // This must precede every findViewById call below, or they return null.
        setContentView(R.layout.activity_main_menu);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        cardsViewPager = (ViewPager) findViewById(R.id.cards_viewpager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        screenName = getString(R.string.cards_carousel_title);

        mainMenuViewpagerPadding = getResources().getDimension(R.dimen.main_menu_viewpager_padding);
        rlMainMenuContainer = findViewById(R.id.main_menu_container);


        strMessageAccountCreated = getString(R.string.message_account_created);
        strMessagePagination = getString(R.string.pagination_msg);
        strMessageFirstTimePagination = getString(R.string.pagination_first_time_msg);
        strMessageFirstTimeKeyboardPagination = getString(R.string.pagination_first_time_keyboard_msg);
        strCardAdded = getString(R.string.message_card_added);
        customerSupport = getString(R.string.customer_support);
        cbpPayInStoreUnsupported = getString(R.string.cbp_pay_in_store_unsupported);

        cpiCards = (CirclePageIndicator)findViewById(R.id.cpiCards);
        topDropShadow = (View)findViewById(R.id.topDropShadow);
        svCardPage = (LockableScrollView) findViewById(R.id.svCardPage);

        // Fetch the height of the card layout as per XML
        mainMenuCardHeight = getResources().getDimension(R.dimen.main_menu_card_height);
        // Fetch the height of the button layout as per XML
        mainMenuButtonHeight = getResources().getDimension(R.dimen.main_menu_button_height);

        // System bar insets become margins on this view. Tablet layouts get no bottom margin.
        // Returning CONSUMED stops the insets from also reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rl_test), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBars.left;
            mlp.topMargin = systemBars.top;
            mlp.rightMargin = systemBars.right;
            mlp.bottomMargin = DeviceInfoHelper.isTabletLayout() ? 0 : systemBars.bottom;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });

        // The biometric result is reduced to a boolean: only BiometricEvent.SUCCESS counts as
        // success, and every other event reports failure. mainMenuActivityViewModel is read when
        // the event fires, not when the controller is built.
        vdcaBiometricBuilder = new BiometricAuthController(this,getScreenName(), resourceProvider, biometricsRepository, userRepository, (flow) -> {
            AppUtils.INSTANCE.bindCallback(flow, new ValueCallback() {

                @Override
                public void onValue(Object value) {
                    onResult((BiometricEvent) value);
                }

                public void onResult(BiometricEvent value) {
                    mainMenuActivityViewModel.onBiometricResult(value == BiometricEvent.SUCCESS );

                }

            });

        });

        // This is stored before the pager is configured on the next line.
        panGuidWithVivaActiveCase = getPanGuidForCardWithActiveVivaCases();
        configureViewPagerAndUpdateUI();
        setupViewModel();
        // The state reset needs the view model, so it must follow setupViewModel.
        mainMenuActivityViewModel.resetState();
        configureToolbar();
        configureDrawer();
        promptToEnableNotifications();
        checkIfAppLinkInitiationIsNeeded();
        checkIfDisplayAddCardSuccessGsm();

        if (DeviceInfoHelper.isSupported() && (IPayInStore) PayInStoreProvider.resolvePayInStore(new Object[0],
                -1665092698, 1665092698, (int) System.currentTimeMillis()) != null){
            // The observer is tied to this activity's lifecycle. Each pay-in-store event shows the
            // suggestion and then clears forAlwaysOnSuggestion.
            PayInStoreProvider.getPayInStoreEvents().observe(this, payInStoreEvent -> {
                showAlwaysOnSuggestion(1);
                forAlwaysOnSuggestion = false;
            });
        }
        if (isAddCardFlow != null) {
            // The flag is inverted: an add-card flow (true) passes false to
            // findEligibleInstrument.
            LinkCardLauncher.launchLinkCardWelcome(this, LinkCardLauncher.findEligibleInstrument(!isAddCardFlow, mAddedCardPanGuid));
        }
    }

    @Override public ScreenName getScreenName() {
        return ScreenName.CARDS_CAROUSEL;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if (menu != null) {
            getMenuInflater().inflate(R.menu.menu_cards_carousel, menu);
            MenuItem  addCardMenuItem = menu.findItem(R.id.action_add_card);
            // Returning true still shows the menu even when the add-card item is absent.
            if (addCardMenuItem == null) return true;
            Drawable drawableAddCard = addCardMenuItem.getIcon();
            if (drawableAddCard != null) {
                modifyAddCard(drawableAddCard, addCardMenuItem);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_card) {
            // Enrollment options open only when digital issuance is on and card owner verification
            // is off. Every other combination falls through to the plain add-card screen.
            if (FeatureUtils.isFeatureEnabled(ApplicationFeature.DIGITAL_ISSUANCE)
                    && !FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_OWNER_VERFICATION)) {
                launchEnrollmentOptions();
                return true;
            }

            launchAddCard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onResume() {
        super.onResume();
        // When offline, the alert is shown and the method returns early. The session check and
        // auto-scroll are skipped until the next resume.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            AlertUtils.showAlert(this, getString(R.string.error_network_unavailable_try_again), MessageType2.CRITICAL, true);
            return;
        } else {
            checkValidSession();
        }

        // No scrolling while finishing, or when the user has turned auto-scroll off.
        if (!isFinishing() && !mUserOwnedData.isAutoScrollDisabled()) {
            scrollToCardWithVivaAlerts();
        }
    }

    @Override public void onPause() {
        // Any running biometric prompt is cancelled before the activity leaves the foreground.
        vdcaBiometricBuilder.cancelAuthentication();

        super.onPause();
        // This is cleared on every pause, so it starts empty after each resume.
        displayedGsmContent = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only with the drawer closed does it prompt for logout.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            promptForUserLogout();
        }
    }


}
