package com.pelvinex.android.vmcp.mainmenu.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.configurations.AppLinks;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.listeners.CardSelectionCallbacks;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.grid.GridSpanPolicy;
import com.pelvinex.android.vdca.app.locator.NavDrawerFragment;
import com.pelvinex.android.vdca.app.mainmenu.MainMenuPagerAdapter;
import com.pelvinex.android.vdca.app.menu2.MenuActions;
import com.pelvinex.android.vdca.base.PayInStoreNavigationHelperActivity;
import com.pelvinex.android.vdca.mainmenu.viewmodel.BiometricEnrollmentViewModel;
import com.pelvinex.android.vmcp.activities.DebitAccountsActivity;
import com.pelvinex.android.vmcp.activities.HelpActivity;
import com.pelvinex.android.vmcp.activities.LegalActivity;
import com.pelvinex.android.vmcp.activities.WebViewActivity;
import com.pelvinex.android.vmcp.mainmenu.manager.MainMenuDataManager;
import com.pelvinex.android.vmcp.views.CirclePageIndicator;
import com.pelvinex.app.vbaagent.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Main menu screen that shows one pager page per MainMenuDataManager and hosts the navigation
 * drawer; page index i always refers to mainMenuDataManagers.get(i).
 */
public class MainMenuActivity extends PayInStoreNavigationHelperActivity implements MenuActions, CardSelectionCallbacks {

    // Control-flow state counters.
    private static int flowCounterEven;

    private static int flowCounterOdd;

    private ActionBarDrawerToggle drawerToggle;

    private MainMenuPagerAdapter mainMenuFragmentStatePagerAdapter;

    private boolean announcePaginationControlInstructions = true;

    DrawerLayout drawerLayout;

    CirclePageIndicator cpiCards;

    ViewPager cardsViewPager;

    LockableScrollView svCardPage;

    Toolbar toolbar;

    BiometricEnrollmentViewModel mainMenuActivityViewModel;

    String strMessagePagination;

    String strMessageFirstTimePagination;

    List<MainMenuDataManager> mainMenuDataManagers;

    protected String mAddedCardPanGuid = null;

    protected String mVProvisionedTokenId = null;

    protected ArrayList<StepUpRequest> mStepUpOptionsList = new ArrayList<>();

    final MutableLiveData<String> viewPagerSelectedCardPanGuid = new MutableLiveData<>();

    private void configureCardsViewPager() {
        // The adapter is built from mainMenuDataManagers, so that list must be filled before this
        // runs and must not change without rebuilding the adapter, or page indices stop matching
        // list indices.
        mainMenuFragmentStatePagerAdapter = new MainMenuPagerAdapter(getSupportFragmentManager(), mainMenuDataManagers);
        cardsViewPager.setAdapter(mainMenuFragmentStatePagerAdapter);
        cardsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                updateCardPageScrolling(i);
                // This is the only path that publishes the selected card when the page actually
                // changes; reselecting the current page does not reach here.
                viewPagerSelectedCardPanGuid.setValue(mainMenuDataManagers.get(i).getDefaultCardId());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void configureCpiCards() {
        // The indicator is bound and described only when there are at least two cards; with one
        // card it is hidden and no content description is set.
        if (mainMenuFragmentStatePagerAdapter.getCount() > 1) {
            cpiCards.setViewPager(cardsViewPager);
            cpiCards.setVisibility(View.VISIBLE);
            updatePaginationContentDescription();
        } else {
            cpiCards.setVisibility(View.GONE);
        }
    }

    private void resetMainMenuItemAnimation() {
        if (cardsViewPager.getAdapter() != null) {
            // Every page is cast to CardItemFragment, so the adapter must only ever produce that
            // fragment type.
            CardItemFragment cardItemFragment = (CardItemFragment) cardsViewPager.getAdapter().instantiateItem(cardsViewPager, cardsViewPager.getCurrentItem());
            if (cardItemFragment.getCardDetails() != null) {
                cardItemFragment.getCardDetails().notifyDataSetChanged();
            }
        }
    }

    /**
     * A null or empty panGuid selects the first card and records its id in mAddedCardPanGuid. An
     * unmatched id also falls back to index 0. Nothing happens when the list is null or empty.
     */
    private void setSelectedCardForPanGuid(String panGuid) {
        int mCurrentCardItem = 0;
        if (mainMenuDataManagers != null && mainMenuDataManagers.size() > 0) {
            if (TextUtils.isEmpty(panGuid)) {
                mAddedCardPanGuid = mainMenuDataManagers.get(0).getDefaultCardId();
            } else {
                mCurrentCardItem = -1;
                for (int i = 0; i < mainMenuDataManagers.size(); i++) {
                    // Matching is case-insensitive here.
                    if (panGuid.equalsIgnoreCase(mainMenuDataManagers.get(i).getDefaultCardId())) {
                        mCurrentCardItem = i;
                        break;
                    }
                }
                if (mCurrentCardItem == -1) {
                    mCurrentCardItem = 0;
                }
            }

            // This must run before setCurrentItem. It compares the pager's current item with the
            // target, and after setCurrentItem the two would always be equal.
            updateViewPagerForVivaFraudAlerts(mCurrentCardItem);
            cardsViewPager.setCurrentItem(mCurrentCardItem);
        }
    }

    /**
     * Publishes the selected card's pan guid when the pager already shows the given item,
     * since selecting the current item again does not trigger onPageSelected.
     *
     * @param currentCardItem index of the card to select
     */
    private void updateViewPagerForVivaFraudAlerts(int currentCardItem) {

        if (cardsViewPager.getCurrentItem() == currentCardItem) {
                viewPagerSelectedCardPanGuid.setValue(mainMenuDataManagers.get(currentCardItem).getDefaultCardId());
        }
    }

    /**
     * Select card by comparing last 4 digits of card
     *
     * @param last4DigitsOfPan last 4 digits of default card pan
     */
    private void setSelectedCardForLastFourDigits(String last4DigitsOfPan) {
        // last4DigitsOfPan must be non-null whenever the list has entries. A missing match selects
        // the first card.
        int mCurrentCardItem = 0;
        if (mainMenuDataManagers != null && mainMenuDataManagers.size() > 0) {
            mCurrentCardItem = -1;
            for (int i = 0; i < mainMenuDataManagers.size(); i++) {
                if (last4DigitsOfPan.equalsIgnoreCase(mainMenuDataManagers.get(i).getDefaultCard().getLastFourDigits())) {
                    mCurrentCardItem = i;
                    break;
                }
            }
            if (mCurrentCardItem == -1) {
                mCurrentCardItem = 0;
            }
            cardsViewPager.setCurrentItem(mCurrentCardItem);
        }
    }

    /***
     * Get dataManager for given PaymentInstrument
     *
     * @param paymentInstrument instrument whose pan guid is looked up
     * @return the matching data manager, or null if none matches
     */
    private MainMenuDataManager getDataManagerForPaymentInstrument(final PaymentInstrument paymentInstrument) {
        if (mainMenuDataManagers != null && mainMenuDataManagers.size() > 0) {
            for (int index = 0; index < mainMenuDataManagers.size(); index++) {
                MainMenuDataManager dataManager = mainMenuDataManagers.get(index);

                // find the pan guid
                if (dataManager.getDefaultCardId().equals(paymentInstrument.getPanGuid())) {
                    return dataManager;
                }
            }
        }
        return null;
    }


    private void updatePaginationContentDescription() {
        int position = cardsViewPager.getCurrentItem();

        // Whether to announce pagination control instructions for first time or not. Depends on flag
        String message = announcePaginationControlInstructions
            ? strMessageFirstTimePagination
            : strMessagePagination;

        // Both message formats take the 1-based position, the page count and the profile name, in
        // that order. For example, the third of five pages gives 3 and 5.
        String contentDescription = String.format(message, position + 1, mainMenuFragmentStatePagerAdapter.getCount(),
            mainMenuDataManagers.get(position).getProfileName());
        cpiCards.setContentDescription(contentDescription);
    }


    void updateCardPageScrolling(int idx) {
        //if he has scrolled atleast one card, disable instruction annnouncement
        if (idx > 0 && announcePaginationControlInstructions) {
            announcePaginationControlInstructions = false;
        }

        // Two rows or fewer fit without scrolling. The scroll is locked and reset to the top so an
        // offset left from a taller card does not carry over.
        if (getMenuItemsRows(mainMenuDataManagers.get(idx)) <= 2) {
            svCardPage.setScrollingEnabled(false);
            svCardPage.setScrollY(0);
        } else {
            svCardPage.setScrollingEnabled(true);
        }

        updatePaginationContentDescription();
        //bring voice over focus on pagination control after page turn
        cpiCards.requestFocus();
        //send accessibility after focus on pagination control
        cpiCards.sendAccessibilityEvent(8);

    }

    private int getMenuItemsRows(MainMenuDataManager mainMenuDataManager) {
        int size = mainMenuDataManager.getMenuItems().size();
        // Rows are the item count divided by the span for that count, rounded up. For example, 7
        // items with a span of 3 gives 2.33, which becomes 3 rows. An empty menu gives 0 rows.
        double rows = (double) size / GridSpanPolicy.forItemCount(size).getValue();
        return (int) Math.ceil(rows);
    }

    @Override
    public void initiateRequestedFeature(int featureCode) {
        verifyForPasswordAndLaunchActivity(featureCode);
    }

    @Override
    public void initiateRequestedFeature(int featureCode, String panGuid, ArrayList<StepUpRequest> stepUpRequests, String tokenId) {
        // The card id, step-up list and token id are stored before verification so the launched
        // feature can read them. The list reference is kept as passed, not copied.
        mAddedCardPanGuid = panGuid;
        mStepUpOptionsList = stepUpRequests;
        mVProvisionedTokenId = tokenId;
        verifyForPasswordAndLaunchActivity(featureCode);
    }

    @Override
    public void didDismissSetUpPayInStorePopUpFragment() {
        mainMenuActivityViewModel.onSetUpPayInStorePopUpDismissed(this);
    }

    private void configureToolbar() {
        setToolbarTitle(getString(R.string.nav_cards));
        // The action bar must be set here before configureDrawer, which only sets up the arrow
        // indicator and unlocks the drawer when getSupportActionBar() is non-null.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().getThemedContext().setTheme(R.style.CardsToolBarTheme);
        }
    }

    private void configureDrawer() {
        drawerToggle = new ActionBarDrawerToggle(MainMenuActivity.this, drawerLayout, toolbar, R.string.menu, R.string.close_menu) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Sends a focus event on the window so accessibility services announce the opened
                // drawer.
                getWindow().getDecorView().sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        loadFragment(NavDrawerFragment.newInstance(), false, R.id.nav_drawer_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            final DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(this);
            drawerArrowDrawable.setColor(ContextCompat.getColor(mContext, R.color.default_image_background_text_color));
            drawerToggle.setDrawerArrowDrawable(drawerArrowDrawable);
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }


    @Override
    public void onCardsItemClicked() {
        drawerLayout.closeDrawers();
        // The drawer is only closed because this screen already shows the cards. A screen load
        // event is still recorded.
        SessionHolder.register(new ScreenLoadEvent(new TrackingEvent2.EventBuilder()
            .setScreenName(getScreenName()).build()));
    }

    @Override
    public void onLocatorItemClicked() {
        launchLocator();
        drawerLayout.closeDrawers();
    }

    @Override
    public void onSettingsItemClicked() {
        verifyForPasswordAndLaunchActivity(102);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onAboutUsItemClicked() {
        UserSession.getInstance().setReady(true);
        Intent webActivityIntent = new Intent(this, WebViewActivity.class);
        AppLinks appLinks = AppState.getInstance().getLocalStore().getAppLinks();

        // Extra keys are decoded at runtime
        char urlKeySeed = (char) Color.red(0);
        int urlKeyOffset = MotionEvent.axisFromString("") + 731;
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int urlKeyLength = 21 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        // decodeString returns its result through slot 0 of this one-element array, which is read
        // right after the call.
        Object[] urlKey = new Object[1];
        decodeString(urlKeySeed, urlKeyOffset, urlKeyLength, urlKey);
        webActivityIntent.putExtra(((String) urlKey[0]).intern(), appLinks.getAboutUsUrl());

        char titleKeySeed = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        float titleComplex = TypedValue.complexToFloat(0);
        int titleKeyOffset = (titleComplex > 0.0F ? 1 : titleComplex == 0.0F ? 0 : -1) + 750;
        int titleKeyLength = 13 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] titleKey = new Object[1];
        decodeString(titleKeySeed, titleKeyOffset, titleKeyLength, titleKey);
        webActivityIntent.putExtra(((String) titleKey[0]).intern(), getString(R.string.about_us));

        char footerKeySeed = (char) (48464 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
        int footerKeyOffset = 764 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int footerKeyLength = 20 - TextUtils.indexOf("", "");
        Object[] footerKey = new Object[1];
        decodeString(footerKeySeed, footerKeyOffset, footerKeyLength, footerKey);
        // The four extras are the about-us URL, the title, a false flag and a true flag. Each key
        // name comes from its own decodeString call.
        webActivityIntent.putExtra(((String) footerKey[0]).intern(), false);

        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char cacheKeySeed = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
        int cacheKeyOffset = Color.alpha(0) + 784;
        float cacheComplex = TypedValue.complexToFloat(0);
        int cacheKeyLength = 9 - (cacheComplex > 0.0F ? 1 : cacheComplex == 0.0F ? 0 : -1);
        Object[] cacheKey = new Object[1];
        decodeString(cacheKeySeed, cacheKeyOffset, cacheKeyLength, cacheKey);
        webActivityIntent.putExtra(((String) cacheKey[0]).intern(), true);

        startActivity(webActivityIntent);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onHelpItemClicked() {
        startActivity(HelpActivity.createIntent(this, getSmsHelpAnchor()));
        drawerLayout.closeDrawers();
    }


    @Override
    public void onLegalItemClicked() {
        launchLegalActivity();
        drawerLayout.closeDrawers();
    }

    /**
     * Launches web view for legal documents.
     */
    void launchLegalActivity() {
        AppLinks appLinks = AppState.getInstance().getLocalStore().getAppLinks();
        startActivity(LegalActivity.createIntent(mContext, appLinks.getTermsConditions(), appLinks.getPrivacyPolicy(), appLinks.getDisclosures()));
    }

    @Override
    public void onAccountsItemClicked() {
        startActivity(DebitAccountsActivity.createIntent(mContext));
        drawerLayout.closeDrawers();
    }

    @Override
    public void onPayInStoreItemClicked() {
        final int payInStoreItemPosition = 114;
        verifyForPasswordAndLaunchActivity(payInStoreItemPosition);
        drawerLayout.closeDrawers();
    }

}
