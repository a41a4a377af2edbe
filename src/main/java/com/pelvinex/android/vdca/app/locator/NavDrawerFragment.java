/*
 * Builds the navigation drawer: a header with the user's name, last visit time and a
 * double-tappable logo, a menu of NavItem entries filtered by feature flags and card state, and a
 * list of linked apps from the local store. onAttach takes the host as NavigationListener,
 * onCreate snapshots the NavItem constants, and onViewCreated finds the views and calls
 * bindHeader, which fills every section. Between onResume and onPause a local broadcast receiver
 * rebuilds the linked apps. Menu taps post an analytics event and then call the listener, and the
 * static helpers at the end build the runtime strings through reflectively resolved methods.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.applinking.LinkedAppDetail;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.HyperlinkTextHelper;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.data.AppPreferences;
import com.pelvinex.android.vdca.app.crypto.BlockState;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.framework.TapGestureListener;
import com.pelvinex.android.vdca.app.framework.TapListener;
import com.pelvinex.android.vdca.app.card2.NavItem;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vmcp.interfaces.AppLinkHandler;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * Receives logo taps from TapGestureListener through TapListener, and hands linked-app launches to
 * AppLinkHandler.AppLinkOpener.
 */
public class NavDrawerFragment extends ActionFragment implements TapListener, AppLinkHandler {

    // view references
    private LinearLayout navMenuContainer;
    /**
     * Outer section for linked apps; it is hidden as a whole when the store holds no linked apps.
     */
    private LinearLayout appLinksContainer;
    /**
     * Inner list that refreshNavigation clears and refills with one row per linked app.
     */
    private LinearLayout otherAppsContainer;
    private TextView fullNameView;
    /**
     * Shows the formatted last login time, or is GONE when none is stored.
     */
    private TextView visitedOnView;
    private ImageView issuerLogoView;
    /**
     * Receives the touch events for the logo gesture detector and carries the logo's accessibility
     * text.
     */
    private LinearLayout issuerLogoContainer;

    // registered listener
    private NavigationListener listener;

    // data
    private List<NavItem> navItems;
    /**
     * Last list read from the local store by updateAppLinks; refreshNavigation iterates it, so it
     * must be assigned before that call.
     */
    private ArrayList<LinkedAppDetail> linkedApps;

    // String
    private String showLessLabel;
    /**
     * Both labels are read in onViewCreated, so they need an attached fragment and are not set
     * before the view exists.
     */
    private String showMoreLabel;

    /**
     * Receives broadcasts to refresh the linked apps section
     */
    private BroadcastReceiver refreshReceiver;

    /**
     * The receiver is built once per fragment instance, so onResume and onPause register and
     * unregister the same object and the registrations stay balanced.
     */
    public NavDrawerFragment() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-slot array: the string helpers return their result through dest[0] instead
                // of a return value.
                Object[] message = new Object[1];
                decodeSlow("", 11 - Drawable.resolveOpacity(0, 0), message);
                // Each broadcast is logged with the received action appended before the linked-app
                // section is rebuilt.
                ConsoleLogger.logLong(TAG, ((String) message[0]).intern() + intent.getAction());
                // Runs on each broadcast that matches the filter set up in onResume, while the
                // fragment is resumed.
                updateAppLinks();
            }
        };
    }

    /**
     * Helper method to create a new NavDrawerFragment instance.
     *
     * @return     the NavDrawerFragment object
     */
    public static NavDrawerFragment newInstance() {
        // The arguments Bundle is empty; the fragment reads all its data from the session and
        // local store rather than from arguments.
        NavDrawerFragment f = new NavDrawerFragment();
        Bundle args = new Bundle();
        // Attaching a Bundle, even an empty one, keeps getArguments from returning null later.
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EnumSet iterates in declaration order, so the menu rows appear in the order the NavItem
        // constants are declared; the list is a mutable copy.
        navItems = new ArrayList<>(EnumSet.allOf(NavItem.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.nav_drawer_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize views
        fullNameView = (TextView) view.findViewById(R.id.tvFullname);
        visitedOnView = (TextView) view.findViewById(R.id.tvVisitedOn);
        navMenuContainer = (LinearLayout) view.findViewById(R.id.llNavMenuItems);
        appLinksContainer = (LinearLayout) view.findViewById(R.id.llAppLinksContainer);
        otherAppsContainer = (LinearLayout) view.findViewById(R.id.llOtherIssuerApps);
        issuerLogoView = (ImageView) view.findViewById(R.id.ivLogo);
        issuerLogoContainer = (LinearLayout) view.findViewById(R.id.llIssuerLogo);


        // retrieve string resources
        showLessLabel = getString(R.string.ata_show_less);
        showMoreLabel = getString(R.string.ata_show_more);

        // bind the reusable views
        bindHeader();
    }

    /**
     * Registration sits in onResume so the receiver only gets broadcasts while the fragment is in
     * the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Object[] action = new Object[1];
        // The action string for the IntentFilter comes from decodeString; its length argument is
        // derived from a ViewConfiguration value.
        decodeString(31 - (ViewConfiguration.getTouchSlop() >> 8), "",
                (byte) (41 - (ViewConfiguration.getDoubleTapTimeout() >> 16)), action);
        manager.registerReceiver(refreshReceiver, new IntentFilter(((String) action[0]).intern()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume; without it the LocalBroadcastManager would keep a
        // reference to this fragment after it leaves the screen.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

    private void bindHeader() {
        // A missing profile yields an empty name rather than a null dereference.
        fullNameView.setText((sessionState.getProfile() == null) ? "" : sessionState.getProfile().getFullName());
        String appName = getString(R.string.app_name);
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] separator = new Object[1];
        // The sign of AudioTrack.getMaxVolume is mapped to 1, 0 or -1 and passed as the length of
        // the separator string.
        decodeString(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1, "",
                (byte) (22 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), separator);
        // Accessibility text is the app name, the separator and the logo label joined together.
        issuerLogoContainer.setContentDescription(appName + ((String) separator[0]).intern() + getString(R.string.logo));

        // The detector forwards single and double taps on the logo to onSingleTap and onDoubleTap
        // of this fragment.
        final GestureDetector detector = new GestureDetector(getVMCPContext(), new TapGestureListener(this));
        // Returning the detector's result tells the view whether the touch was consumed.
        issuerLogoContainer.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        // Order matters only for layout: menu rows first, then linked apps, then the visit line;
        // each step reads its own data source.
        populateNavItems();
        updateAppLinks();
        refreshHeaderView();
    }

    private void refreshHeaderView() {
        // A stored time of zero or less counts as never logged in and is mapped to null, which
        // hides the line below.
        Long when = AppPreferences.getLastLoginTime() > 0 ? AppPreferences.getLastLoginTime() : null;
        if (when != null) {
            // Example: a stored time is formatted with a MEDIUM date and SHORT time in the
            // resolved locale and placed into the visited_on template.
            visitedOnView
                    .setText(String.format(getString(R.string.visited_on),
                            new Object[]{
                                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleUtils.getResolvedLocale())
                                            .format(new Date(when))}));
            visitedOnView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the header collapses when there is no visit time.
            visitedOnView.setVisibility(View.GONE);
        }
    }

    private void populateNavItems() {
        // Guards against calls after the fragment is detached or before onViewCreated set the
        // container.
        if (!isFragmentReady() || navMenuContainer == null) {
            return;
        }

        // Clearing first makes the method safe to call again without duplicate rows.
        navMenuContainer.removeAllViews();

        for (NavItem item : navItems) {
            // Each branch only decides whether to skip the item; an item whose feature matches no
            // branch is always added.
            if (ApplicationFeature.LOCATOR_SERVICE == item.getRelatedFeature()) {
                // The locator row needs its feature flag and a true result from a reflective
                // DeviceInfoHelper call on the stored location types; either failing skips it.
                if (!FeatureUtils.isFeatureEnabled(item.getRelatedFeature()) ||
                        !(Boolean) DeviceInfoHelper.dispatchReflective(
                                new Object[]{appSession.getLocalStore().getLocationTypes()}, 1264462008, -1264462003,
                                (int) System.currentTimeMillis()
                        )) {
                    continue;
                }
            } else if (ApplicationFeature.BALANCE_INQUIRY == item.getRelatedFeature()) {
                if (!FeatureUtils.isFeatureEnabled(ApplicationFeature.BALANCE_INQUIRY)) {
                    continue;
                }
                List<String> cardIds = new ArrayList<>();
                // Having this wallet hides the balance row no matter what the cards allow.
                boolean haveMcpsDcaWallet = appSession.getLocalStore().hasMcpsDcaWallet();

                if (haveMcpsDcaWallet) {
                    continue;
                }

                // Only enabled instruments count; disabled cards are ignored when checking
                // per-card features.
                for (PaymentInstrument pi : sessionState.getInstruments()) {
                    if (pi.isEnabled()) {
                        cardIds.add(pi.getCardId());
                    }
                }

                boolean balanceInquiryFeature = false;
                // The row shows if any enabled card allows balance inquiry or transaction history.
                // Example: cards A and B, only B with transaction history, sets the flag on B.
                // With no enabled cards the loop never runs and the row is hidden.
                for (int i = 0; i < cardIds.size(); i++) {
                    if (FeatureUtils.isFeatureEnabledForCard(cardIds.get(i),
                            item.getRelatedFeature())
                            || FeatureUtils.isFeatureEnabledForCard(cardIds.get(i),
                            ApplicationFeature.TRANSACTION_HISTORY)) {
                        balanceInquiryFeature = true;
                    }
                }
                if (!balanceInquiryFeature) {
                    continue;
                }
            } else if (ApplicationFeature.NFC_PAYMENTS == item.getRelatedFeature()) {
                if (!FeatureUtils.isNfcPaymentsEnabled()) {
                    continue;
                }
            } else if (ApplicationFeature.ALERT_NOTIFICATIONS == item.getRelatedFeature()) {
                if (!FeatureUtils.isFeatureEnabled(item.getRelatedFeature())) {
                    continue;
                }
            } else if (ApplicationFeature.CARD_ACTIVATION == item.getRelatedFeature()) {
                if (!FeatureUtils.isCardActivationEnabled()) {
                    continue;
                }
            }
            // Reached only when no branch above skipped the item.
            navMenuContainer.addView(createNavItem(item));
        }
    }

    private View createNavItem(final NavItem item) {
        // Inflated with a null parent because the row is added to the container afterwards.
        View navItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_nav_drawer, null);

        // initialize Sub-Views
        ImageView itemIcon = (ImageView) navItem.findViewById(R.id.ivItemIcon);
        TextView itemLabel = (TextView) navItem.findViewById(R.id.tvItemLabel);

        itemIcon.setImageResource(item.getIconResource());
        itemLabel.setText(item.getStringResource());

        // assign id
        navItem.setId(item.getId());

        // accessibility tags
        navItem.setContentDescription(buildContentDescription(getString(item.getStringResource())));

        // handle clicking the item
        navItem.setOnClickListener(view -> {
            // The default branch handles CARDS and any constant not listed below; every branch
            // except ACTIVATE_CARD posts a HAMBURGER-screen LinkTapEvent before calling the
            // listener.
            switch (item) {
                default:
                    // dispatch Register : CARDS
                    ScreenEvent5 cardsNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.CARDS).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(cardsNavEvent));

                    // listener is set in onAttach and cleared in onDetach, so clicks are expected
                    // only while attached.
                    listener.onCardsItemClicked();
                    break;
                case ACCOUNTS:
                    // dispatch Register : ACCOUNTS
                    ScreenEvent5 accountsNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.ACCOUNTS).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(accountsNavEvent));

                    listener.onAccountsItemClicked();
                    break;
                case PAY_IN_STORE:
                    // dispatch Register : PAY_IN_STORE
                    ScreenEvent5 payInStoreNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.PAY_IN_STORE_MAIN_MENU).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(payInStoreNavEvent));

                    listener.onPayInStoreItemClicked();
                    break;
                case LOCATOR:
                    // dispatch Register : LOCATOR
                    ScreenEvent5 locatorNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.LOCATOR).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(locatorNavEvent));

                    listener.onLocatorItemClicked();
                    break;
                // Unlike the other items, this path calls the listener without posting an
                // analytics event.
                case ACTIVATE_CARD:
                    listener.onActivateCardItemClicked();
                    break;
                case SETTINGS:
                    // dispatch Register : SETTINGS
                    ScreenEvent5 settingsNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.SETTINGS).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(settingsNavEvent));

                    listener.onSettingsItemClicked();
                    break;
                case ABOUT_US:
                    // dispatch Register : ABOUT_US
                    ScreenEvent5 aboutUsNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.ABOUT_US).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(aboutUsNavEvent));

                    listener.onAboutUsItemClicked();
                    break;
                case HELP:
                    // dispatch Register : HELP
                    ScreenEvent5 helpNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.HELP).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(helpNavEvent));

                    listener.onHelpItemClicked();
                    break;
                case LEGAL:
                    // dispatch Register : LEGAL
                    ScreenEvent5 legalNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.LEGAL).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(legalNavEvent));

                    listener.onLegalItemClicked();
                    break;
                case SIGN_OUT:
                    // dispatch Register : SIGN_OUT
                    ScreenEvent5 signOutNavEvent = new ScreenEvent5.Builder().setLinkLabel(
                            AnalyticsAction.SIGN_OUT).setScreen(
                            ScreenName.HAMBURGER).build();
                    SessionHolder.register(new LinkTapEvent(signOutNavEvent));

                    listener.onSignOutItemClicked();
                    break;
            }
        });

        return navItem;
    }

    /**
     * Called from bindHeader and from the broadcast receiver; it re-reads the store each time, so
     * the list reflects the latest linked apps.
     */
    void updateAppLinks() {
        Object[] message = new Object[1];
        decodeString(Color.alpha(0) + 15, "", (byte) ((byte) KeyEvent.getModifierMetaStateMask() + 36), message);
        ConsoleLogger.logLong(TAG, ((String) message[0]).intern());
        // The field is replaced before the readiness check, so refreshNavigation always uses this
        // latest list.
        linkedApps = appSession.getLocalStore().getAllLinkedApps();
        // Both null and empty collections land here and collapse the whole section.
        if (!DeviceInfoHelper.isNonEmptyCollection(linkedApps)) {
            Object[] emptyMessage = new Object[1];
            decodeString((ViewConfiguration.getScrollDefaultDelay() >> 16) + 36, "",
                    (byte) (58 - View.MeasureSpec.getMode(0)), emptyMessage);
            ConsoleLogger.logLong(TAG, ((String) emptyMessage[0]).intern());
            appLinksContainer.setVisibility(View.GONE);
            return;
        }

        // When the fragment is not ready the list is stored but no views change; the section keeps
        // its previous visibility.
        if (isFragmentReady()) {
            // populate the container with views
            appLinksContainer.setVisibility(View.VISIBLE);
            refreshNavigation();
        }
    }

    private void refreshNavigation() {
        // Removing old rows first keeps repeated refreshes from stacking duplicates.
        otherAppsContainer.removeAllViews();
        for (LinkedAppDetail detail : this.linkedApps) {
            otherAppsContainer.addView(createLinkedAppItem(detail));
        }
    }

    /**
     * Shared by menu rows and linked-app rows, so both use the same separator and suffix form.
     */
    private CharSequence buildContentDescription(String title) {
        Object[] separator = new Object[1];
        decodeString(1 - View.combineMeasuredStates(0, 0), "", (byte) (22 - Color.red(0)), separator);
        return title + ((String) separator[0]).intern() + getString(R.string.button_nav_link);
    }

    private View createLinkedAppItem(final LinkedAppDetail detail) {
        View navItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_nav_drawer, null);

        // initialize Sub-Views
        ImageView itemIcon = (ImageView) navItem.findViewById(R.id.ivItemIcon);
        TextView itemLabel = (TextView) navItem.findViewById(R.id.tvItemLabel);

        // Every linked app uses the same generic icon; only the label differs.
        itemIcon.setImageResource(R.drawable.ic_more_app_site);
        // App names are parsed as HTML, so markup in a name is rendered rather than shown
        // literally.
        itemLabel.setText(HyperlinkTextHelper.fromHtml(detail.getAppName()));

        // accessibility tags
        String description = String.valueOf(buildContentDescription(detail.getAppName()));
        Object[] separator = new Object[1];
        decodeString(TextUtils.indexOf("", "", 0, 0) + 1, "",
                (byte) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 22), separator);
        navItem.setContentDescription(
                description + ((String) separator[0]).intern()
                        + getString(R.string.accessibility_more_apps_suffix));

        // handle clicking the item
        navItem.setOnClickListener(v -> openLinkedApp(getContext(), detail));
        return navItem;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement NavigationListener; the cast is the only check.
            this.listener = (NavigationListener) context;
        } catch (ClassCastException e) {
            Object[] separator = new Object[1];
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            // The message text is assembled by decodeString with a length computed from the thread
            // priority, then joined with the context and the interface name.
            decodeString((android.os.Process.getThreadPriority(0) + 20 >> 6) + 16, "",
                    (byte) (47 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)), separator);
            // A new ClassCastException with a fuller message is thrown in place of the caught one.
            throw new ClassCastException(context.toString() + ((String) separator[0]).intern() + NavigationListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding the activity after detach.
        if (this.listener != null) {
            this.listener = null;
        }
    }

    @Override
    public void onSingleTap() {
    }

    @Override
    public void onDoubleTap() {
        // Runs a reflective SecureStore call before the toast and the flag change.
        SecureStore.dispatch(new Object[0], -1968855870, 1968855871, (int) System.currentTimeMillis());
        // The message template is formatted with the integer 10.
        String toastMsg = String.format(getString(R.string.screen_capture_enable_message), Integer.valueOf(10));
        Toast toast = Toast.makeText(getVMCPContext(), toastMsg, Toast.LENGTH_LONG);
        toast.show();
        // Clears the secure window flag on the hosting activity, as the
        // screen_capture_enable_message string refers to.
        DeviceInfoHelper.clearSecureFlag(getActivity());
    }

    public void openLinkedApp(Context context, LinkedAppDetail linkedApp) {
        AppLinkHandler.AppLinkOpener.INSTANCE.openLinkedApp(this, context, linkedApp);
    }

    /**
     * Implemented by the host activity; each method matches one menu action and is called after
     * any analytics event for it.
     */
    public interface NavigationListener {
        void onCardsItemClicked();

        void onAccountsItemClicked();

        void onPayInStoreItemClicked();

        void onLocatorItemClicked();

        void onActivateCardItemClicked();

        void onSettingsItemClicked();

        void onAboutUsItemClicked();

        void onHelpItemClicked();

        void onLegalItemClicked();

        void onSignOutItemClicked();

    }

    /**
     * Lookup table read by decodeString; each entry is translated through a reflective method
     * before use.
     */
    private static char[] decodeTable2;

    /**
     * Raw key value that decodeString translates through the same reflective method; the result is
     * used as the table's row width.
     */
    private static char decodeKey;

    /**
     * Called from the static initializer, so the table and key are set before any string helper
     * runs.
     */
    static void initDecodeTables() {
        decodeTable2 = new char[]{};
        decodeKey = '\uf4e8';
    }

    // Decodes an obfuscated string with a table cipher whose helpers are resolved by reflection
    private static void decodeString(int len, String src, byte keyBits, Object[] dest) {
        // An empty source short-circuits before any table, key or reflective work.
        if ("".equals(src)) { dest[0] = ""; return; }
        try {
            char[] chars = src != null ? src.toCharArray() : null;
            CipherState cs = new CipherState();
            char[] tab2 = decodeTable2;
            // Each table entry is passed through the method cached under -1245877677, building a
            // translated copy; a null table skips this step.
            if (tab2 != null) {
                char[] dtab = new char[tab2.length];
                for (int i = 0; i < dtab.length; i++) {
                    try {
                        Object[] args = {(int) tab2[i]};
                        // Looked up in ReflectionCache first; on a miss the class is loaded, the
                        // method name is built by decodeFast, and the Method is stored so later
                        // entries reuse it.
                        Object method = ReflectionCache.cache.get(-1245877677);
                        if (method == null) {
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                    (ViewConfiguration.getTouchSlop() >> 8) + 935,
                                    35 - (KeyEvent.getMaxKeyCode() >> 16),
                                    (char) (ViewConfiguration.getPressedStateDuration() >> 16));
                            byte nameBits = (byte) encodedBytes.length;
                            byte nameShift = (byte) (nameBits - 4);
                            Object[] name = new Object[1];
                            decodeFast(nameBits, nameShift, nameShift, name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.cache.put(-1245877677, method);
                        }
                        dtab[i] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Method.invoke wraps exceptions from the target; unwrapping rethrows the
                        // target's own exception when there is one.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                tab2 = dtab;
            }
            char key;
            try {
                Object[] args = {(int) decodeKey};
                Object method = ReflectionCache.cache.get(-1245877677);
                if (method == null) {
                    Class<?> type = (Class<?>) ReflectionCache.loadClass(
                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 935,
                            35 - TextUtils.getTrimmedLength(""),
                            (char) KeyEvent.normalizeMetaState(0));
                    byte nameBits = (byte) encodedBytes.length;
                    byte nameShift = (byte) (nameBits - 4);
                    Object[] name = new Object[1];
                    decodeFast(nameBits, nameShift, nameShift, name);
                    method = type.getMethod((String) name[0], int.class);
                    ReflectionCache.cache.put(-1245877677, method);
                }
                // The translated key serves both as the modulus and as the row width when turning
                // row and column into a table index.
                key = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            char[] dst = new char[len];
            int plen;
            // An odd length leaves a final unpaired character, which is only shifted down by
            // keyBits; the pair loop then covers the even prefix.
            if (len % 2 != 0) {
                plen = len - 1;
                dst[plen] = (char) (chars[plen] - keyBits);
            } else {
                plen = len;
            }
            if (plen > 1) {
                cs.index = 0;
                while (cs.index < plen) {
                    cs.first = chars[cs.index];
                    cs.second = chars[cs.index + 1];
                    // Two identical characters are not looked up in the table; each is just
                    // shifted down by keyBits.
                    if (cs.first == cs.second) {
                        dst[cs.index] = (char) (cs.first - keyBits);
                        dst[cs.index + 1] = (char) (cs.second - keyBits);
                    } else {
                        int column;
                        try {
                            // The reflective call fills the row and column fields of cs for both
                            // characters and returns a column value compared against cs.col2
                            // below.
                            Object[] args = {cs, cs, (int) key, cs, cs, (int) key, cs, cs, (int) key, cs, cs,
                                    (int) key, cs};
                            Object method = ReflectionCache.cache.get(811414467);
                            if (method == null) {
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 449,
                                        android.os.Process.getGidForName("") + 43,
                                        (char) (21035 - TextUtils.indexOf("", '0', 0)));
                                byte nameBits = (byte) 1;
                                byte nameShift = (byte) (nameBits - 1);
                                Object[] name = new Object[1];
                                decodeFast(nameBits, nameShift, nameShift, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                        Object.class, Object.class, int.class, Object.class, Object.class,
                                        int.class, Object.class, Object.class, int.class, Object.class);
                                ReflectionCache.cache.put(811414467, method);
                            }
                            column = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // Same-column case: a second reflective call supplies the first
                        // character's index, and the second uses row2 * key + col2.
                        if (column == cs.col2) {
                            int tmp;
                            try {
                                Object[] args = {cs, cs, (int) key, (int) key, cs, cs, (int) key, (int) key, cs,
                                        (int) key, cs};
                                Object method = ReflectionCache.cache.get(-2055731456);
                                if (method == null) {
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                            (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1535,
                                            36 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                            (char) (ViewConfiguration.getJumpTapTimeout() >> 16));
                                    byte nameBits = (byte) 0;
                                    byte nameShift = (byte) nameBits;
                                    Object[] name = new Object[1];
                                    decodeFast(nameBits, nameShift, nameShift, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            int.class, Object.class, Object.class, int.class, int.class,
                                            Object.class, int.class, Object.class);
                                    ReflectionCache.cache.put(-2055731456, method);
                                }
                                tmp = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            int tmp2 = cs.row2 * key + cs.col2;
                            dst[cs.index] = tab2[tmp];
                            dst[cs.index + 1] = tab2[tmp2];
                        } else if (cs.row1 == cs.row2) {
                            // Same-row case: both columns move one step left with wraparound.
                            // Example with key 5: column 0 becomes (0 + 4) % 5 = 4, and column 3
                            // becomes 2.
                            cs.col1 = (cs.col1 + key - 1) % key;
                            cs.col2 = (cs.col2 + key - 1) % key;
                            int tmp = cs.row1 * key + cs.col1;
                            int tmp2 = cs.row2 * key + cs.col2;
                            dst[cs.index] = tab2[tmp];
                            dst[cs.index + 1] = tab2[tmp2];
                        } else {
                            // Otherwise the columns are swapped across the two rows. Example with
                            // key 5, row1 1 col1 2, row2 3 col2 0: indexes 1*5+0 = 5 and 3*5+2 =
                            // 17.
                            int tmp = cs.row1 * key + cs.col2;
                            int tmp2 = cs.row2 * key + cs.col1;
                            dst[cs.index] = tab2[tmp];
                            dst[cs.index + 1] = tab2[tmp2];
                        }
                    }
                    // Pairs advance two at a time, so chars must hold at least plen characters.
                    cs.index += 2;
                }
            }
            for (int i = 0; i < len; i++) {
                // Every character, paired or not, is XORed with 13722 as the last step.
                dst[i] ^= 13722;
            }
            dest[0] = new String(dst);
        } catch (Throwable t) {
            // Any failure, including checked reflection exceptions, is rethrown unchecked through
            // sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    /**
     * Source bytes for decodeFast; set by initBytes during class initialization.
     */
    private static byte[] encodedBytes;

    static void initBytes() {
        encodedBytes = new byte[]{};
    }

    // Builds the name of a reflectively resolved decoding method
    private static void decodeFast(byte seedBits, short len, byte seedShift, Object[] dest) {
        // Each output byte is the previous one minus the next source byte, starting from 111 - 2 *
        // seedBits. Example: seedBits 2 gives a first byte of 107.
        byte[] bytes = encodedBytes;
        int len1 = len * 2;
        int len2 = 111 - seedBits * 2;
        int index = 4 - seedShift * 4;
        // The output holds 1 - 2 * len bytes, and the loop ends after writing slot -2 * len; a
        // positive len gives a negative array size and throws.
        byte[] bytes2 = new byte[1 - len1];
        int last = 0 - len1;
        int index3 = 0;
        // A null source array moves the start index by one and raises the starting value by -last.
        if (bytes == null) {
            index++;
            len2 += -last;
        }
        while (true) {
            bytes2[index3] = (byte) len2;
            if (index3 == last) {
                // String(byte[], int hibyte) puts 0 in the high byte of each char, so each char is
                // the byte's unsigned value.
                dest[0] = new String(bytes2, 0);
                return;
            }
            index3++;
            byte next = bytes[index];
            index++;
            len2 += -next;
        }
    }

    /**
     * Key halves for decodeSlow's rounds; static field initializers run in order before the static
     * block, so these are set before any decode.
     */
    private static char blockKey1 = '\uabdd';
    private static char blockKey2 = '\ua493';
    private static char blockKey3 = '\u75ba';
    private static char blockKey4 = '\u4482';

    /**
     * Source bytes for decodeReceiverName, which subtracts one entry per output character after
     * the first.
     */
    private static byte[] receiverBytes = new byte[]{};

    // Decodes an obfuscated string in two-character blocks over sixteen reflective rounds
    private static void decodeSlow(String src, int len, Object[] dest) {
        try {
            char[] chars = src != null ? src.toCharArray() : null;
            BlockState state = new BlockState();
            // Output matches the source length, but only the first len characters become the
            // result; a longer len would throw.
            char[] dchars = new char[chars.length];
            state.index = 0;
            char[] tmpChars = new char[2];
            // Characters are read in pairs, so the source length must be even; state.index is
            // advanced only by the reflective call after the rounds.
            while (state.index < chars.length) {
                tmpChars[0] = chars[state.index];
                tmpChars[1] = chars[state.index + 1];
                // The running sum starts at 58224 and drops by 40503 each round; after 16 rounds
                // it is 58224 - 648048, which int holds without overflow.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char second = tmpChars[1];
                    char first = tmpChars[0];
                    // Java precedence makes this (first + sum) XOR ((first << 4) + k), where k
                    // keeps only the low 16 bits of the key mixed with the long constant.
                    int mixed = first + sum ^ (first << 4) + (char) (int) (blockKey1 ^ 0xd8f775ed9f111d2L);
                    int shifted = first >>> 5;
                    char key2 = blockKey2;
                    try {
                        // The second character is updated from the first's mixed and shifted
                        // values and the second key half.
                        Object[] args = {(int) second, mixed, shifted, (int) key2};
                        Object method = ReflectionCache.cache.get(-1116243548);
                        if (method == null) {
                            method = ((Class<?>) ReflectionCache.loadClass(AndroidCharacter.getMirror('0') + 55,
                                    34 - TextUtils.lastIndexOf("", '0'),
                                    (char) (ViewConfiguration.getPressedStateDuration() >> 16)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.cache.put(-1116243548, method);
                        }
                        tmpChars[1] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    char updated = tmpChars[1];
                    char other = tmpChars[0];
                    int mixed2 = updated + sum ^ (updated << 4) + (char) (int) (blockKey3 ^ 0xd8f775ed9f111d2L);
                    int shifted2 = updated >>> 5;
                    char key4 = blockKey4;
                    try {
                        // The first character is then updated from the new second character, so
                        // each round depends on the previous half.
                        Object[] args = {(int) other, mixed2, shifted2, (int) key4};
                        // Both updates share cache key -1116243548, so once the first lookup
                        // stores a Method, this branch reuses it and its loader code does not run.
                        Object method = ReflectionCache.cache.get(-1116243548);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            int classId = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 102;
                            int classLength = 35 - (ViewConfiguration.getTouchSlop() >> 8);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            method = ((Class<?>) ReflectionCache.loadClass(classId, classLength,
                                    (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.cache.put(-1116243548, method);
                        }
                        tmpChars[0] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The sum changes after both halves are updated, so both use the same value
                    // within a round.
                    sum -= 40503;
                }
                dchars[state.index] = tmpChars[0];
                dchars[state.index + 1] = tmpChars[1];
                try {
                    // The state is passed twice to this method, which must move state.index
                    // forward by two; nothing else in the loop changes it.
                    Object[] args = {state, state};
                    Object method = ReflectionCache.cache.get(-937935772);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                (android.os.Process.myTid() >> 22) + 1143,
                                View.resolveSize(0, 0) + 35,
                                (char) (24941 - TextUtils.lastIndexOf("", '0', 0)));
                        byte nameBits = (byte) 0;
                        byte nameStart = (byte) (nameBits - 1);
                        Object[] name = new Object[1];
                        // The method name is built by decodeReceiverName; countBits of zero gives
                        // a one-character name.
                        decodeReceiverName(nameBits, nameStart, (byte) (nameStart + 1), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-937935772, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Truncates the result to len characters.
            dest[0] = new String(dchars, 0, len);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Builds the name of the method that advances the block decoder
    private static void decodeReceiverName(short valueBits, int start, short countBits, Object[] dest) {
        // Output length is 4 * countBits + 1. Example: countBits 1 gives 5 bytes.
        int count = countBits * 4 + 1;
        byte[] bytes = receiverBytes;
        int index = start + 4;
        int value = 114 - valueBits * 3;
        byte[] out = new byte[count];
        int outIndex = 0;
        // A null source array only lowers the starting value; the loop still reads the array for
        // any output after the first.
        if (bytes == null) {
            value += -index;
        }
        while (true) {
            out[outIndex] = (byte) value;
            index++;
            if (++outIndex == count) {
                dest[0] = new String(out, 0);
                return;
            }
            // The index is moved before the read, so the first entry used is receiverBytes[start +
            // 5].
            value += -bytes[index];
        }
    }

    /**
     * The unchecked generic cast lets checked exceptions leave without a throws clause; the
     * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Fills the byte source before the decode tables are set.
        initBytes();
        initDecodeTables();
    }

    /**
     * Tag passed to every ConsoleLogger call in this class.
     */
    static final String TAG = "";
}
