/*
 * Holds the dashboard state for one payment card: the card itself, the list of main-menu tiles,
 * two balance texts and a card status, and carries all of it across a Parcel. addPaymentInstrument
 * is the entry point: it stores the card, rebuilds the tiles from app-level feature switches and
 * the card's own features, then enables or disables each tile from the card's status label.
 * refresh repeats only that enable step. Each tile title comes from MainMenuItems.title, which is
 * given text produced by decryptString or decryptChars; those two methods read static tables set
 * in the static initializer and call helper methods found by reflection and cached in
 * ReflectionCache. Custom features get a localized name and URL through featureLabel, dispatch and
 * resolveFeatureLabel, keyed by the locale read from SecureStore.
 */
package com.pelvinex.android.vmcp.mainmenu.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Parcel;
import android.os.Parcelable;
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

import com.pelvinex.android.common.rest.model.addcard.CardAddress;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalance;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalanceDetails;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.rest.model.cardbalance.CardStatus;
import com.pelvinex.android.common.rest.model.customfeatures.CustomFeature;
import com.pelvinex.android.common.rest.model.customfeatures.CustomFeatureMaps;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.PaymentInstrumentUtils;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.mainmenu.model.DashBoardMenuItem;
import com.pelvinex.android.vmcp.mainmenu.model.MainMenuItems;
import com.pelvinex.app.vbaagent.R;
import com.google.android.gms.tapandpay.issuer.UserAddress;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Parcelable members (describeContents, writeToParcel, CREATOR and the Parcel constructor) let
 * the whole manager, including its built tile list, be passed between Android components.
 */
public class MainMenuDataManagerImpl implements MainMenuDataManager
{
    /**
     * Null until addPaymentInstrument or the Parcel constructor sets it. getDefaultCardId,
     * getProfileName, buildMenuItems and updateItemStates all dereference it, so they need a card
     * first.
     */
    private PaymentInstrument instrument;
    /**
     * buildMenuItems assigns a new list on each call. refresh iterates it, so refresh before the
     * first addPaymentInstrument, on an instance made with the no-arg constructor, throws
     * NullPointerException.
     */
    private List<DashBoardMenuItem> menuItems;
    /**
     * Formatted from the first account's balance entry at position 0. It is an empty string when
     * the list, the account or that position is missing.
     */
    private String primaryBalance;
    /**
     * Same source as primaryBalance, but the entry at position 1 of the first account's balance
     * list.
     */
    private String secondaryBalance;
    /**
     * Taken from the last CardBalance given to setCardBalance. writeToParcel stores it with
     * writeParcelable, so CardStatus must be Parcelable.
     */
    private CardStatus cardStatus;
    /**
     * Set through setLoaded and stored in the Parcel as one byte.
     */
    private boolean visibleOnly = false;
    /**
     * Stored in the Parcel as one byte, 1 for true and 0 for false, after visibleOnly.
     */
    private boolean loaded = false;


    /**
     * Leaves every field at its default, with no card and no tile list. addPaymentInstrument must
     * run before the menu or card getters are used.
     */
    public MainMenuDataManagerImpl() {
        super();
    }

    /**
     * Copies the card's address into a UserAddress through its builder. The phone-number slot
     * receives matchingPanSuffix exactly as passed. A null instrument gives null, but a card whose
     * getAddress returns null makes the first getter call throw NullPointerException.
     */
    public static UserAddress buildAddress(PaymentInstrument instrument, String matchingPanSuffix)
    {
        if (instrument != null) {
            UserAddress address = null;
            CardAddress cardAddress = instrument.getAddress();
            // Mapping: address name to name, the two address lines to address1 and address2, city
            // to locality, state or province code to administrative area, then country code and
            // postal code.
            address = UserAddress.newBuilder().setName(cardAddress.getAddressName()).setAddress1(cardAddress.getAddressLine1())
                    .setAddress2(cardAddress.getAddressLine2()).setLocality(cardAddress.getCity()).setAdministrativeArea(cardAddress.getStateProvinceCode())
                    .setCountryCode(cardAddress.getCountryCode()).setPhoneNumber(matchingPanSuffix).setPostalCode(cardAddress.getPostalCode()).build();
            return address;
        } else {
            return null;
        }
    }

    @Override
    public void addPaymentInstrument(PaymentInstrument paymentInstrument) {
        // The card must be stored first, because buildMenuItems reads instrument.hasFeature and
        // getDefaultCardId for every tile.
        this.instrument = paymentInstrument;
        // Replaces the tile list outright, so any list returned earlier by getMenuItems keeps its
        // old contents.
        buildMenuItems();
        // Runs after the rebuild so the status-based enabling applies to the new tiles and not to
        // a discarded list.
        updateItemStates();
    }

    @Override
    public void setCardBalance(CardBalance cardBalance) {

        // cardBalance is dereferenced with no null check, so it must not be null.
        cardStatus = cardBalance.getCardStatus();
        // Both texts come from the same account list. The index argument, 0 here and 1 below,
        // picks an entry inside the first account's balance list, not a different account.
        primaryBalance = getBalanceText(cardBalance.getAccounts(), 0, VMCPApplication.getAppContext());
        secondaryBalance = getBalanceText(cardBalance.getAccounts(), 1, VMCPApplication.getAppContext());
    }

    private String getBalanceText(List<AccountBalanceDetails> balances, int index, Context context) {

        // When DeviceInfoHelper does not report the list as non-empty, the text is empty and the
        // list is never indexed.
        if (!DeviceInfoHelper.isNonEmptyCollection(balances)) {
            return "";
        }

        // Takes account 0 whatever index is, so a second account never affects either text.
        AccountBalanceDetails balance = balances.get(0);

        if (balance == null) {
            return "";
        }

        // The [index]th balance of the first account, with its label ("Available balance %s" ...).
        List<AccountBalance> amounts = balance.getBalances();
        // Bounds check on the chosen account's entries. With two entries, index 1 passes and index
        // 2 would give an empty text. A null entry list also gives an empty text.
        if (amounts == null || amounts.size() <= index) {
            return "";
        }
        AccountBalance amount = amounts.get(index);
        // The status supplies a string resource id. Context.getString fills that format with the
        // amount, so the resource must have a placeholder for it.
        return context.getString(amount.getStatus().getResourceDescriptionWithAmnt(), amount.getAmount());
    }

    @Override
    public void setLoaded(boolean visibility) {
        // Only visibleOnly changes here. isLoaded computes its answer from the card instead.
        this.visibleOnly = visibility;
    }

    @Override
    public boolean isLoaded() {
        // Recomputed from the current card on each call through PaymentInstrumentUtils, so it
        // follows whichever card addPaymentInstrument stored last.
        return PaymentInstrumentUtils.isAuthenticationOptional(instrument);
    }

    @Override
    public void refresh()
    {
        // Re-evaluates enabled states on the existing tiles without rebuilding them. A status
        // change shows up this way, but a change in features needs addPaymentInstrument.
        updateItemStates();
    }

    @Override
    public String getDefaultCardId()
    {
        // Throws NullPointerException when no card has been set. buildMenuItems calls this once
        // for every tile it adds.
        return instrument.getCardId();
    }

    @Override
    public PaymentInstrument getDefaultCard()
    {
        // Returns the stored object itself, so changes made through it are seen by this manager.
        return instrument;
    }

    @Override
    public List<DashBoardMenuItem> getMenuItems()
    {
        // Returns the live list, so setEnabled changes from a later refresh are visible through
        // it, but a later rebuild is not.
        return menuItems;
    }

    @Override
    public String getProfileName() {
        // The profile name shown is the card's name, so this also needs a card to be set.
        return instrument.getCardName();
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the Parcel constructor exactly: card as Serializable, tile
        // list, the two balance texts, status, then the two flags.
        out.writeSerializable(instrument);
        out.writeList(menuItems);
        out.writeString(primaryBalance);
        out.writeString(secondaryBalance);
        out.writeParcelable(cardStatus, flags);
        // Parcel has no boolean writer used here, so each flag becomes a byte that the reader
        // compares with zero.
        out.writeByte((byte) (visibleOnly ? 1 : 0));
        out.writeByte((byte) (loaded ? 1 : 0));
    }

    /**
     * Android finds this static CREATOR field by name when it unparcels the type, so it must stay
     * public, static and final.
     */
    public static final Parcelable.Creator<MainMenuDataManagerImpl> CREATOR = new Parcelable.Creator<MainMenuDataManagerImpl>() {
        public MainMenuDataManagerImpl createFromParcel(Parcel in) {
            // Hands the Parcel to the package-private constructor, which reads fields in
            // writeToParcel order.
            return new MainMenuDataManagerImpl(in);
        }

        public MainMenuDataManagerImpl[] newArray(int size) {
            // Lets Parcel build typed arrays; the slots start as null.
            return new MainMenuDataManagerImpl[size];
        }
    };

    /**
     * Each read mirrors one write in writeToParcel. Changing the order or type on one side alone
     * would shift every later field.
     */
    MainMenuDataManagerImpl(Parcel in) {
        this.instrument = (PaymentInstrument) in.readSerializable();
        // readList appends into an existing list, so the list must be created before the call.
        this.menuItems = new ArrayList<DashBoardMenuItem>();
        // The class loader of DashBoardMenuItem is used to rebuild the items, so DashBoardMenuItem
        // must be written in a form that readList can restore.
        in.readList(this.menuItems, DashBoardMenuItem.class.getClassLoader());
        this.primaryBalance = in.readString();
        this.secondaryBalance = in.readString();
        // Uses CardStatus's class loader to find its CREATOR. A null status written by
        // writeParcelable reads back as null.
        this.cardStatus = in.readParcelable(CardStatus.class.getClassLoader());
        this.visibleOnly = in.readByte() != 0;
        this.loaded = in.readByte() != 0;
    }

    /**
     * Appends one tile per passing condition in a fixed order, so the list order is the on-screen
     * tile order. Most tiles need both the app-wide feature switch and the card's own feature.
     * Every tile carries the card id.
     */
    private void buildMenuItems() {
        menuItems = new ArrayList<DashBoardMenuItem>();

        // Scan to pay has five gates: a Boolean from a reflective DeviceInfoHelper dispatch, the
        // app-wide and card-level person-to-merchant switches, and the app-wide and card-level
        // card owner verification switches. A null result from the dispatch would fail when it is
        // unboxed.
        if ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -280794003, 280794011, (int) System.currentTimeMillis())
                && FeatureUtils.isFeatureEnabled(ApplicationFeature.PERSON_TO_MERCHANT)
                && FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_OWNER_VERFICATION)
                && instrument.hasFeature(ApplicationFeature.CARD_OWNER_VERFICATION)
                && instrument.hasFeature(ApplicationFeature.PERSON_TO_MERCHANT)) {
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] label = new Object[1];
            // The tile key text is produced into label[0]. The arguments are computed from
            // platform calls, and the method writes its result into the one-slot array instead of
            // returning it.
            decryptString((char) TextUtils.indexOf("", "", 0, 0), (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1,
                    18 - (ViewConfiguration.getLongPressTimeout() >> 16), label);
            // The interned text and the string resource go to MainMenuItems.title. Its result
            // becomes the tile title that updateItemStates later compares against.
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_scan_to_pay), getDefaultCardId()));
        }

        // Send money uses the same five gates as scan to pay, with person-to-person in place of
        // person-to-merchant.
        if ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -280794003, 280794011, (int) System.currentTimeMillis())
                && FeatureUtils.isFeatureEnabled(ApplicationFeature.PERSON_TO_PERSON)
                && FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_OWNER_VERFICATION) && instrument.hasFeature(ApplicationFeature.CARD_OWNER_VERFICATION)
                && instrument.hasFeature(ApplicationFeature.PERSON_TO_PERSON)) {
            float length = PointF.length(0.0F, 0.0F);
            Object[] label = new Object[1];
            decryptString((char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), TextUtils.getOffsetBefore("", 0) + 18,
                    15 - TextUtils.lastIndexOf("", '0', 0), label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_send_money), getDefaultCardId()));
        }

        // Pay in store uses FeatureUtils.isNfcPaymentsEnabled instead of the generic switch, plus
        // the card's NFC feature.
        if (FeatureUtils.isNfcPaymentsEnabled() && instrument.hasFeature(ApplicationFeature.NFC_PAYMENTS)) {
            Object[] label = new Object[1];
            decryptChars("", ViewConfiguration.getKeyRepeatTimeout() >> 16, "\0\0\0\0",
                    (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_pay_in_store), getDefaultCardId()));
        }

        // Add funds needs LOAD_FUNDS both app-wide and on the card.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.LOAD_FUNDS) && instrument.hasFeature(ApplicationFeature.LOAD_FUNDS)) {
            Object[] label = new Object[1];
            decryptChars("", 622378859 - ExpandableListView.getPackedPositionType(0L), "\0\0\0\0",
                    (char) (ViewConfiguration.getJumpTapTimeout() >> 16), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_add_funds), getDefaultCardId()));
        }

        // Load checks needs the DeviceInfoHelper secondary flag, both the enabled and the
        // supported checks for remote deposit capture, and the card's own feature.
        if (DeviceInfoHelper.isSecondaryFlag() && FeatureUtils.isFeatureEnabled(ApplicationFeature.REMOTE_DEPOSIT_CAPTURE)
                && FeatureUtils.isFeatureSupported(ApplicationFeature.REMOTE_DEPOSIT_CAPTURE)
                && instrument.hasFeature(ApplicationFeature.REMOTE_DEPOSIT_CAPTURE)) {
            Object[] label = new Object[1];
            decryptString((char) (Drawable.resolveOpacity(0, 0) + 26114), 34 - KeyEvent.normalizeMetaState(0),
                    TextUtils.indexOf("", "", 0, 0) + 11, label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_load_checks), getDefaultCardId()));
        }

        // One card-controls tile stands for three features. It appears when any one of suspend,
        // resume or VCTC is on both app-wide and on the card. For example, suspend on app-wide but
        // missing on the card, together with resume on at both levels, still shows the tile.
        if ((FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_SUSPEND) && instrument.hasFeature(ApplicationFeature.CARD_SUSPEND))
                || (FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_RESUME) && instrument.hasFeature(ApplicationFeature.CARD_RESUME))
                || (FeatureUtils.isFeatureEnabled(ApplicationFeature.VCTC) && instrument.hasFeature(ApplicationFeature.VCTC))) {

            Object[] label = new Object[1];
            decryptString((char) (ViewConfiguration.getScrollDefaultDelay() >> 16), 45 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                    (ViewConfiguration.getScrollDefaultDelay() >> 16) + 13, label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_card_controls), getDefaultCardId()));
        }

        // Alerts needs ALERT_NOTIFICATIONS at both levels.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.ALERT_NOTIFICATIONS) && instrument.hasFeature(ApplicationFeature.ALERT_NOTIFICATIONS)) {
            Object[] label = new Object[1];
            decryptString((char) (48465 - View.MeasureSpec.getMode(0)), View.resolveSizeAndState(0, 0, 0) + 58,
                    (byte) KeyEvent.getModifierMetaStateMask() + 7, label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_alerts), getDefaultCardId()));
        }

        // Cardless ATM needs CARDLESS_ATM at both levels.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.CARDLESS_ATM) && instrument.hasFeature(ApplicationFeature.CARDLESS_ATM)) {
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] label = new Object[1];
            decryptChars("", -16777216 - Color.rgb(0, 0, 0), "\0\0\0\0",
                    (char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_cardless_atm), getDefaultCardId()));
        }

        // Link card checks only the card's features, with no app-wide switch. Either Google Pay or
        // Samsung Pay push provisioning is enough.
        if (instrument.hasFeature(ApplicationFeature.GOOGLE_PAY_PUSH_PROVISION) || instrument.hasFeature(ApplicationFeature.SAMSUNG_PAY_PUSH_PROVISION)) {
            Object[] label = new Object[1];
            decryptChars("", -1263714559 - Gravity.getAbsoluteGravity(0, 0), "\0\0\0\0",
                    (char) (ViewConfiguration.getTouchSlop() >> 8), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_link_card), getDefaultCardId()));
        }

        // Travel notices needs TRAVEL_NOTICES at both levels.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.TRAVEL_NOTICES) && instrument.hasFeature(ApplicationFeature.TRAVEL_NOTICES)) {
            Object[] label = new Object[1];
            decryptChars("", TextUtils.getOffsetAfter("", 0), "\0\0\0\0",
                    (char) (7842 - TextUtils.getOffsetBefore("", 0)), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_travel_notices), getDefaultCardId()));
        }

        // The one-time transfer tile is gated by UNLOAD_FUNDS at both levels.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.UNLOAD_FUNDS)
                && instrument.hasFeature(ApplicationFeature.UNLOAD_FUNDS)) {
            Object[] label = new Object[1];
            decryptChars("", MotionEvent.axisFromString("") - 52248264, "\0\0\0\0",
                    (char) (Color.green(0) + 35074), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_one_time_transfer), getDefaultCardId()));
        }

        // Transfer funds needs TRANSFER_FUNDS at both levels.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.TRANSFER_FUNDS) && instrument.hasFeature(ApplicationFeature.TRANSFER_FUNDS)) {
            Object[] label = new Object[1];
            decryptChars("", Color.red(0), "\0\0\0\0",
                    (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 16912), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_transfer_funds), getDefaultCardId()));
        }

        // Transactions needs TRANSACTION_HISTORY at both levels.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.TRANSACTION_HISTORY) && instrument.hasFeature(ApplicationFeature.TRANSACTION_HISTORY)) {
            Object[] label = new Object[1];
            decryptString((char) TextUtils.indexOf("", "", 0), View.resolveSizeAndState(0, 0, 0) + 64,
                    TextUtils.indexOf("", "", 0, 0) + 11, label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_transactions), getDefaultCardId()));
        }

        // Rewards needs REWARDS at both levels.
        if(FeatureUtils.isFeatureEnabled(ApplicationFeature.REWARDS) && instrument.hasFeature(ApplicationFeature.REWARDS)){
            Object[] label = new Object[1];
            decryptChars("", -760551337 - (ViewConfiguration.getLongPressTimeout() >> 16), "\0\0\0\0",
                    (char) (AndroidCharacter.getMirror('0') - 48), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_rewards), getDefaultCardId()));
        }

        // The payments tile is gated by CARD_PAYMENT at both levels.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.CARD_PAYMENT) && instrument.hasFeature(ApplicationFeature.CARD_PAYMENT)) {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] label = new Object[1];
            decryptChars("", (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1, "\0\0\0\0",
                    (char) (MotionEvent.axisFromString("") + 1), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_payments), getDefaultCardId()));
        }

        // && binds tighter than ||, so this passes on either person-to-merchant at both levels or
        // person-to-person at both levels. Unlike the first two tiles, it does not need card owver
        // verification or the reflective device check.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.PERSON_TO_MERCHANT) && instrument.hasFeature(ApplicationFeature.PERSON_TO_MERCHANT)
                || FeatureUtils.isFeatureEnabled(ApplicationFeature.PERSON_TO_PERSON) && instrument.hasFeature(ApplicationFeature.PERSON_TO_PERSON)) {
            Object[] label = new Object[1];
            decryptString((char) ExpandableListView.getPackedPositionGroup(0L), 75 - Color.alpha(0),
                    26 - KeyEvent.keyCodeFromString(""), label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_push_payments), getDefaultCardId()));
        }

        // The custom feature list for this card is fetched through FeatureUtils.dispatch three
        // times: once for the null check, once for the size check, and once more for the list that
        // is iterated.
        if ((ArrayList<CustomFeature>) FeatureUtils.dispatch(new Object[] { getDefaultCardId() }, -1773701470,
                1773701472, (int) System.currentTimeMillis()) != null
                && ((ArrayList<CustomFeature>) FeatureUtils.dispatch(new Object[] { getDefaultCardId() }, -1773701470,
                1773701472, (int) System.currentTimeMillis())).size() > 0) {
            ArrayList<CustomFeature> features = (ArrayList<CustomFeature>) FeatureUtils.dispatch(new Object[] { getDefaultCardId() }, -1773701470,
                    1773701472, (int) System.currentTimeMillis());
            // Each custom feature that gets both texts becomes its own tile, and the tile also
            // carries the feature object.
            for (CustomFeature feature : features) {
                // true selects the name map in resolveFeatureLabel and false selects the URL map,
                // both looked up by the current locale.
                String featureName = featureLabel(feature, true);
                String url = featureLabel(feature, false);

                // A feature with no localized name gets no tile. This also covers a null that
                // resolveFeatureLabel returns when the default-locale key is absent.
                if (featureName == null || featureName.isEmpty()) {
                    continue;
                }
                // A feature with no URL is skipped too, so a tile always has both a name and a
                // URL.
                if (url == null || url.isEmpty()) {
                    continue;
                }
                // Overwrites the fetched feature's own name and URL with the localized values
                // before the tile holds it, changing the object inside the fetched list.
                feature.setName(featureName);
                feature.setFeatureUrl(url);
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                Object[] label = new Object[1];
                decryptString((char) (22648 - TextUtils.getCapsMode("", 0, 0)),
                        102 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                        14 - View.resolveSizeAndState(0, 0, 0), label);
                menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_custom_feature), getDefaultCardId(), feature));
            }
        }

        // The more-apps tile appears when the local store lists linked apps. updateItemStates
        // keeps it enabled whatever the card status.
        if (DeviceInfoHelper.isNonEmptyCollection(AppState.getInstance().getLocalStore().getAllLinkedApps())) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Object[] label = new Object[1];
            decryptChars("", View.MeasureSpec.getSize(0) + 2001829332, "\0\0\0\0",
                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 11304), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_more_app_site), getDefaultCardId()));
        }

        // Manage card is the one tile added with no condition, placed after the custom features
        // and more apps.
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Object[] alwaysShownLabel = new Object[1];
        decryptChars("", 170458276 - TextUtils.indexOf("", '0', 0, 0), "\0\0\0\0",
                (char) (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1), "", alwaysShownLabel);
        // updateItemStates matches this title and enables it before any status check.
        menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) alwaysShownLabel[0]).intern(), R.string.menu_tile_manage_card), getDefaultCardId()));

        // Manage payments comes last and needs MANAGE_PAYMENTS at both levels.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.MANAGE_PAYMENTS) && instrument.hasFeature(ApplicationFeature.MANAGE_PAYMENTS)) {
            Object[] label = new Object[1];
            decryptChars("", ExpandableListView.getPackedPositionChild(0L) - 860725239, "\0\0\0\0",
                    (char) (36153 - (android.os.Process.myPid() >> 22)), "", label);
            menuItems.add(new DashBoardMenuItem(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_manage_payments), getDefaultCardId()));
        }
    }

    // Entry point used to look up a custom feature's localized text.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // The three int arguments are not read; the result depends only on the array, which
        // resolveFeatureLabel reads at positions 1 and 2.
        return resolveFeatureLabel(args);
    }

    /**
     * Packs this, the feature and the flag in the order resolveFeatureLabel expects. The cast
     * assumes the result is a String or null.
     */
    private String featureLabel(CustomFeature feature, boolean languageExists) {
        return (String) dispatch(new Object[] { this, feature, Boolean.valueOf(languageExists) }, 146842003, -146842003,
                System.identityHashCode(this));
    }

    /**
     * Returns an empty string when the feature code has no entry in the app's custom-feature map.
     * Otherwise it returns a map value, which can be null.
     */
    private static Object resolveFeatureLabel(Object[] args) {
        CustomFeature feature = (CustomFeature) args[1];
        boolean languageExists = (Boolean) args[2];
        String displayText = "";

        // The lookup key is the feature's code, not its display name.
        String featureName = feature.getFeatureCD();
        Map<String, CustomFeatureMaps> customFeatureMap = AppState.getInstance().getCustomFeatures();
        // Both the name map and the URL map come from the same entry, so one missing code removes
        // both texts.
        if (customFeatureMap.containsKey(featureName)) {
            HashMap<String, String> customFeatureMapSP;
            // The flag chooses between the name map and the URL map of the same entry.
            if (languageExists) {
                customFeatureMapSP = customFeatureMap.get(featureName).getFeatureNameMap();
            } else {
                customFeatureMapSP = customFeatureMap.get(featureName).getFeatureURLMap();
            }
            // The locale key comes from SecureStore. Its exact string must match the map keys for
            // a direct hit.
            String locale = SecureStore.readString();
            // The lookup tries the exact locale first. A hit whose value is null or empty falls
            // through to the default-locale entry in the same map.
            if (customFeatureMapSP.containsKey(locale)) {
                displayText = customFeatureMapSP.get(locale);
                if (displayText == null || TextUtils.isEmpty(displayText)) {
                    // Fall back to the default-language entry
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    Object[] fallbackKey = new Object[1];
                    decryptChars("", -1238139500 - TextUtils.indexOf("", ""), "\0\0\0\0",
                            (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1), "", fallbackKey);
                    // The fallback key is whatever AppBootstrap.settingIfEmpty returns for the
                    // generated text and the default-locale resource. A map without that key
                    // yields null here.
                    displayText = customFeatureMapSP.get(AppBootstrap.settingIfEmpty((String) fallbackKey[0], R.string.custom_feature_default_locale));
                }
            } else {
                // When the locale key is missing, the same default-locale fallback runs directly.
                Object[] fallbackKey = new Object[1];
                decryptChars("", -1238139500 - Color.green(0), "\0\0\0\0", (char) Color.green(0), "", fallbackKey);
                displayText = customFeatureMapSP.get(AppBootstrap.settingIfEmpty((String) fallbackKey[0], R.string.custom_feature_default_locale));
            }
        }
        // The value is an empty string, a map value, or null. The null and empty checks in
        // buildMenuItems skip the feature in all but the map-value case.
        return displayText;
    }

    /**
     * Sets each tile's enabled flag from the card's status label as reported by CardStatusLabels.
     * This needs a card and a built tile list.
     */
    private void updateItemStates() {

        // The label is looked up by card id, not taken from the cardStatus field. A null label
        // would throw at hashCode below.
        String statusLabel = CardStatusLabels.INSTANCE.getStatus(getDefaultCardId());

        for (DashBoardMenuItem i : menuItems) {

            // Titles are compared with titles rebuilt the same way buildMenuItems made them, so
            // both sides must use the same text and resource.
            String item = i.getTitle();

            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] label = new Object[1];
            decryptChars("", 170458276 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), "\0\0\0\0",
                    (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16), "", label);
            // Manage card is enabled and skips the status check entirely.
            if (item.equals(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_manage_card))) {
                i.setEnabled(true);
                continue;
            }

            decryptChars("", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2001829332, "\0\0\0\0",
                    (char) (11305 - (android.os.Process.myPid() >> 22)), "", label);
            // More apps is handled the same way, before any status grouping.
            if (item.equals(MainMenuItems.title(((String) label[0]).intern(), R.string.menu_tile_more_app_site))) {
                i.setEnabled(true);
                continue;
            }

            // Groups the card status: 0-4 disable the item, 5-8 disable only restricted items
            int group = 7;
            // Each case writes its comparison text into this one-slot array.
            Object[] status = new Object[1];
            // The switch on hashCode only narrows the choice. Each case then confirms with equals,
            // because different strings can share a hash. A hash hit whose text differs sets group
            // to -1, the same as default.
            switch (statusLabel.hashCode()) {
                case -2125830485: {
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    decryptChars("", packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1, "\0\0\0\0",
                            (char) (15201 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), "", status);
                    group = statusLabel.equals(((String) status[0]).intern()) ? 5 : -1;
                    break;
                }
                case -1318042927: {
                    decryptChars("", -980828745 - (ViewConfiguration.getKeyRepeatDelay() >> 16), "\0\0\0\0",
                            (char) (KeyEvent.getDeadChar(0, 0) + 49999), "", status);
                    group = statusLabel.equals(((String) status[0]).intern()) ? 2 : -1;
                    break;
                }
                case -591252731: {
                    decryptChars("", (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1611594480, "\0\0\0\0",
                            (char) (ViewConfiguration.getKeyRepeatDelay() >> 16), "", status);
                    group = statusLabel.equals(((String) status[0]).intern()) ? 8 : -1;
                    break;
                }
                case 75532016: {
                    decryptChars("", KeyEvent.normalizeMetaState(0) - 955189000, "\0\0\0\0",
                            (char) (Color.blue(0) + 63664), "", status);
                    group = statusLabel.equals(((String) status[0]).intern()) ? 4 : -1;
                    break;
                }
                case 245911364: {
                    // This case keeps the initial group 7 when the text matches and sets -1
                    // otherwise.
                    decryptString((char) (63944 - TextUtils.indexOf("", '0')), View.MeasureSpec.getMode(0) + 139,
                            10 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), status);
                    if (!statusLabel.equals(((String) status[0]).intern())) {
                        group = -1;
                    }
                    break;
                }
                case 434360366: {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    long uptimeMillis = SystemClock.uptimeMillis();
                    decryptString((char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                            (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 114,
                            15 - Drawable.resolveOpacity(0, 0), status);
                    group = statusLabel.equals(((String) status[0]).intern()) ? 0 : -1;
                    break;
                }
                case 789141095: {
                    decryptChars("", Color.green(0) + 1163674728, "\0\0\0\0",
                            (char) (ViewConfiguration.getJumpTapTimeout() >> 16), "", status);
                    group = statusLabel.equals(((String) status[0]).intern()) ? 1 : -1;
                    break;
                }
                case 1124965819: {
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    decryptString((char) TextUtils.getOffsetBefore("", 0),
                            (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 129,
                            (ViewConfiguration.getTouchSlop() >> 8) + 9, status);
                    group = statusLabel.equals(((String) status[0]).intern()) ? 6 : -1;
                    break;
                }
                case 1344124788: {
                    decryptChars("", ViewConfiguration.getScrollBarSize() >> 8, "\0\0\0\0",
                            (char) (ViewConfiguration.getScrollBarSize() >> 8), "", status);
                    group = statusLabel.equals(((String) status[0]).intern()) ? 3 : -1;
                    break;
                }
                default:
                    group = -1;
                    break;
            }

            // For example, a label mapped to 2 disables every tile. A label mapped to 6 enables a
            // tile whose title isKnownName rejects and disables one it accepts.
            switch (group) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    i.setEnabled(false);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    if (!MainMenuItems.isKnownName(item)) {
                        i.setEnabled(true);
                    } else {
                        i.setEnabled(false);
                    }
                    break;
                default:
                    // Group -1, an unrecognized status label, leaves every tile enabled.
                    i.setEnabled(true);
            }
        }
    }

    /**
     * decryptString reads this table from offset through offset plus length. Ranges past its end
     * throw ArrayIndexOutOfBoundsException.
     */
    private static char charTable[] ;
    /**
     * Assigned in initByteTable together with byteTable.
     */
    private static int tableSeed;
    /**
     * XORed with a fixed 64-bit constant in decryptChars, then narrowed to a char and folded into
     * each output char.
     */
    private static char charKey;
    /**
     * XORed with the same constant in decryptChars and folded into each output char.
     */
    private static long keyLow;
    /**
     * XORed with the same constant, narrowed to int, and folded into each output char in
     * decryptChars.
     */
    private static int intKey;
    /**
     * Passed as the mix key to the reflective mix method for every char in decryptString.
     */
    private static long keyHigh;
    /**
     * Assigned in the static initializer before initConstants runs.
     */
    private static int stateA;
    private static int stateB;
    private static int cursor;
    private static int cursorAlt;
    /**
     * decodeName adds entries from this table to build method names. decryptChars negates its
     * element 2 to start one name.
     */
    private static byte[] byteTable;

    /**
     * Must run before decodeName or decryptChars reads byteTable; the static initializer calls it
     * first.
     */
    static void initByteTable() {
        byteTable = new byte[] {};
        tableSeed = 185;
    }

    /**
     * Sets charTable and the four key values used by decryptString and decryptChars.
     */
    static void initConstants() {
        charTable = new char[] {};
        keyHigh = 7677546782222386162L;
        keyLow = -4401602456711640011L;
        intKey = -449360843;
        charKey = '\ue9b2';
    }

    static {
        // Runs once when the class loads, before any static method here, so the tables and keys
        // are set before buildMenuItems produces any title.
        initByteTable();
        stateA = 0;
        stateB = 1;
        cursor = 0;
        cursorAlt = 1;
        initConstants();
    }


    // Rebuilds a string from a slice of the static char table using reflectively loaded mixing methods.
    private static void decryptString(char key, int offset, int length, Object[] output) {
        // When charTable holds no chars, the output is an empty string and no reflection runs.
        if (charTable.length == 0) { output[0] = ""; return; }
        try {
            // holder.index is the loop counter. Only the reflective advance method changes it, so
            // the loop ends only if that method moves it forward.
            IndexHolder holder = new IndexHolder();
            // The first pass fills this array of mixed values. The second pass narrows them to
            // chars.
            long[] mixed = new long[length];
            holder.index = 0;
            while (holder.index < length) {
                // The position is saved before advancing, so the result is stored at the slot that
                // was read.
                int position = holder.index;
                char source = charTable[offset + holder.index];
                try {
                    Object[] valueArgs = { (int) source };
                    // Each helper method is looked up once under a fixed integer key in
                    // ReflectionCache.methods, and later calls reuse the cached Method.
                    Object toValue = ReflectionCache.methods.get(982565968);
                    if (toValue == null) {
                        // The owning class comes from ReflectionCache.loadClass with three
                        // computed arguments, and the method name comes from decodeName.
                        Class owner = (Class) ReflectionCache.loadClass(694 - TextUtils.indexOf("", '0'),
                                Color.alpha(0) + 33, (char) (8571 - View.combineMeasuredStates(0, 0)));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName(zero, zero, zero, name);
                        toValue = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(982565968, toValue);
                    }
                    // A null receiver means the target must be static. The boxed result is unboxed
                    // to long, so a null result would throw.
                    long value = (Long) ((Method) toValue).invoke(null, valueArgs);

                    long index = holder.index;
                    long mixKey = keyHigh;
                    // The mix step gets the converted value, the position, keyHigh and the key
                    // char widened to int.
                    Object[] mixArgs = { value, index, mixKey, (int) key };
                    Object mix = ReflectionCache.methods.get(-1144030592);
                    if (mix == null) {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class owner = (Class) ReflectionCache.loadClass(
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 414,
                                35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                (char) (TextUtils.indexOf("", '0', 0) + 32579));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName(zero, (byte) (zero + 1), zero, name);
                        mix = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methods.put(-1144030592, mix);
                    }
                    mixed[position] = (Long) ((Method) mix).invoke(null, mixArgs);

                    // The same holder is passed as both arguments, and the call is expected to
                    // move holder.index.
                    Object[] advanceArgs = { holder, holder };
                    Object advance = ReflectionCache.methods.get(997724515);
                    if (advance == null) {
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class owner = (Class) ReflectionCache.loadClass(1143 - TextUtils.getTrimmedLength(""),
                                View.combineMeasuredStates(0, 0) + 35,
                                (char) ((convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 24942));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName(zero, (byte) (zero | 6), zero, name);
                        advance = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(997724515, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                } catch (Throwable e) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException. Rethrowing the cause lets callers see the
                    // original throwable.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }

            char[] chars = new char[length];
            // The counter is reset and the same cached advance method drives the second pass.
            holder.index = 0;
            while (holder.index < length) {
                // Narrowing from long to char keeps only the low 16 bits of each mixed value.
                chars[holder.index] = (char) (int) mixed[holder.index];
                try {
                    Object[] advanceArgs = { holder, holder };
                    Object advance = ReflectionCache.methods.get(997724515);
                    if (advance == null) {
                        Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay() >> 16) + 1143,
                                ExpandableListView.getPackedPositionType(0L) + 35,
                                (char) (View.resolveSize(0, 0) + 24942));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName(zero, (byte) (zero | 6), zero, name);
                        advance = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(997724515, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }

            // The finished string goes into output[0], just as in decryptChars, because neither
            // method returns a value.
            output[0] = new String(chars);
        } catch (Throwable t) {
            // sneakyThrow always throws, so this throw statement is never reached with a value.
            // Every failure, checked or not, leaves the method unchanged and undeclared.
            throw sneakyThrow(t);
        }
    }


    // Decodes the given text with two working key tables that are mixed by reflectively loaded methods.
    private static void decryptChars(String longState, int key, String charAlt, char low, String longCharTable, Object[] output) {
        // An empty longState sets the output to an empty string before any array work or
        // reflection.
        if ("".equals(longState)) { output[0] = ""; return; }
        try {
            // longCharTable holds the source chars, charAlt is copied into workCharTable, and
            // longState is copied into workInput. A null argument turns into a null array that
            // fails when it is used.
            char[] input = longCharTable != null ? longCharTable.toCharArray() : null;
            char[] charArray1 = charAlt != null ? charAlt.toCharArray() : null;
            char[] charArray2 = longState != null ? longState.toCharArray() : null;

            DecodeState3 ds1 = new DecodeState3();
            // Working copies are taken because the loop writes into both arrays.
            char[] workInput = new char[charArray2.length];
            char[] workCharTable = new char[charArray1.length];
            System.arraycopy(charArray2, 0, workInput, 0, charArray2.length);
            System.arraycopy(charArray1, 0, workCharTable, 0, charArray1.length);

            // Element 0 of the state copy and element 2 of the table copy are adjusted first. This
            // requires longState to be non-empty and charAlt to hold at least three chars.
            workInput[0] ^= low;
            workCharTable[2] += (char) key;

            // The output has exactly as many chars as longCharTable.
            char[] workCharTable3 = new char[input.length];

            ds1.index = 0;
            while (ds1.index < workCharTable3.length) {
                int tableIndex;
                int stateIndex;
                try {
                    Object[] tableArgs = { ds1 };
                    Object tableMethod = ReflectionCache.methods.get(-134573372);
                    if (tableMethod == null) {
                        Class owner = (Class) ReflectionCache.loadClass(1890 - TextUtils.getCapsMode("", 0, 0),
                                TextUtils.getOffsetAfter("", 0) + 35,
                                (char) ((KeyEvent.getMaxKeyCode() >> 16) + 633));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName(zero, (byte) (zero | 0xa), zero, name);
                        tableMethod = owner.getMethod((String) name[0], Object.class);
                        ReflectionCache.methods.put(-134573372, tableMethod);
                    }
                    // tableIndex picks an element of workCharTable and stateIndex an element of
                    // workInput. Both come from the reflective methods reading ds1.
                    tableIndex = (Integer) ((Method) tableMethod).invoke(null, tableArgs);

                    Object[] stateArgs = { ds1 };
                    Object stateMethod = ReflectionCache.methods.get(1197667147);
                    if (stateMethod == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class owner = (Class) ReflectionCache.loadClass(312 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                35 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                (char) (27612 - (ViewConfiguration.getTapTimeout() >> 16)));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName(zero, (byte) (zero | 0xc), zero, name);
                        stateMethod = owner.getMethod((String) name[0], Object.class);
                        ReflectionCache.methods.put(1197667147, stateMethod);
                    }
                    stateIndex = (Integer) ((Method) stateMethod).invoke(null, stateArgs);

                    // ds1.index % 4 cycles through the first four state entries, so index 5 reads
                    // entry 1. This requires workInput to have at least four elements.
                    int charOffset2 = workInput[ds1.index % 4] * 32718;
                    char sh = workCharTable[tableIndex];
                    Object[] stepArgs = { ds1, charOffset2, (int) sh };
                    Object stepMethod = ReflectionCache.methods.get(326162110);
                    if (stepMethod == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1108,
                                (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                (char) (Color.rgb(0, 0, 0) + 16819951));
                        byte zero = (byte) 0;
                        byte nameStart = (byte) -byteTable[2];
                        Object[] name = new Object[1];
                        decodeName(zero, nameStart, zero, name);
                        stepMethod = owner.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionCache.methods.put(326162110, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);

                    int charOffset3 = workInput[stateIndex] * 32718;
                    char sh2 = workCharTable[tableIndex];
                    Object[] mixArgs = { charOffset3, (int) sh2 };
                    Object mixMethod = ReflectionCache.methods.get(115901644);
                    if (mixMethod == null) {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        float complexToFloat = TypedValue.complexToFloat(0);
                        float length = PointF.length(0.0F, 0.0F);
                        mixMethod = ((Class) ReflectionCache.loadClass(
                                (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 102,
                                35 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.methods.put(115901644, mixMethod);
                    }
                    // The mix result is cast to Character and replaces the table entry at
                    // stateIndex, so later iterations see the updated table.
                    workCharTable[stateIndex] = (Character) ((Method) mixMethod).invoke(null, mixArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                // The state entry at stateIndex takes ds1.current, which the step method set.
                workInput[stateIndex] = ds1.current;
                int i3 = ds1.index;
                char source = input[ds1.index];
                // Each output char is the XOR of the updated state entry, the source char and the
                // three static keys, each key first XORed with the same constant. The result is
                // narrowed to char.
                workCharTable3[i3] = (char) (int) (workInput[stateIndex] ^ source ^ (keyLow ^ 0xc2ea5de2e5374c35L)
                        ^ (int) (intKey ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (charKey ^ 0xc2ea5de2e5374c35L));
                // The counter advances here, in place of the reflective advance used in
                // decryptString.
                ds1.index++;
            }

            String obfuString1 = new String(workCharTable3);
            output[0] = obfuString1;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Builds a reflected method name from the static byte table.
    private static void decodeName(int offset, byte start, short size, Object[] output) {
        // The running byte value starts at start plus 107, and each later byte adds the next table
        // entry. Every caller passes size 0, giving length 1: the loop writes one byte and returns
        // before it reads the table.
        int value = start + 107;
        int length = size * 4 + 1;
        byte[] table = byteTable;
        // position starts at 3 minus twice offset and is incremented before each table read, so
        // the first read index is 4 minus twice offset.
        int position = 3 - offset * 2;
        byte[] bytes = new byte[length];
        int count = 0;
        // With no table, the start value is raised by length. A length above 1 would then fail on
        // the first table read.
        if (table == null) {
            value += length;
        }
        while (true) {
            bytes[count] = (byte) value;
            position++;
            if (++count == length) {
                // The String(byte[], int) constructor uses the int as the high byte of each char.
                // With 0, each byte becomes a char from 0 to 255.
                output[0] = new String(bytes, 0);
                return;
            }
            value += table[position];
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T has no effect at runtime, so the original throwable is rethrown
        // unchanged. The declared return type only lets callers write throw before the call.
        throw (T) thrown;
    }

}
