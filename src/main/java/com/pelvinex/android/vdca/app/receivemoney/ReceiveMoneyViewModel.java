/*
 * Drives the screen for linking a card to receive money to a phone. setCardDetails sorts the
 * chosen card into a CardSelectMode (PRESENT, UNKNOWN or NONE), and that mode then decides the
 * title, hint, description, icon and link checks. Results are published through LiveData fields,
 * which the view observes. Repository calls return LiveData that is attached to a MediatorLiveData
 * as a source and detached on its first value. Patterns, separators, prefixes and intent keys come
 * from decodeText, which maps each character through a static method found by reflection once and
 * then cached.
 */
package com.pelvinex.android.vdca.app.receivemoney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.card.PhoneInfo;
import com.pelvinex.android.vdca.app.fg.CardLinkDetails;
import com.pelvinex.android.vdca.app.fg.CardSelectMode;
import com.pelvinex.android.vdca.app.fg.CardSelectionState;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.instruments.PaymentInstrumentViewModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.base.GsmErrorViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * View model for linking a card to receive money.
 */
public class ReceiveMoneyViewModel extends GsmErrorViewModel {
    /**
     * Byte table read by decodeMethodName to rebuild reflective method names; filled by
     * initMethodNames from the static initializer.
     */
    private static byte[] methodNameBytes;
    private static int methodNameSeed;
    /**
     * Key passed to the character decoder.
     */
    private static int decodeKey;

    /**
     * Repository for access to the instruments in data layer.
     */
    @Inject
    public PaymentInstrumentViewModel paymentRepository;

    /**
     * Emits the text bundle for the card being linked, rebuilt by setCardDetails and by
     * onActivityResult.
     */
    private MutableLiveData<CardLinkDetails> cardDetailsLiveData = new MutableLiveData<>();
    /**
     * Emits the default card-art drawable when loadCardArt cannot use the instrument's own art.
     */
    private MutableLiveData<Integer> cardIconLiveData = new MutableLiveData<>();
    /**
     * Emits the placeholder drawable chosen by updateCardIcon for UNKNOWN or NONE cards.
     */
    private MutableLiveData<Integer> cardIconResLiveData = new MutableLiveData<>();
    /**
     * Emits the instrument whose card art should be shown, set only by loadCardArt.
     */
    private MutableLiveData<PaymentInstrument> selectedInstrumentLiveData = new MutableLiveData<>();
    /**
     * Replaced on each linkCard call and kept so onLinkResult can detach the same source from
     * messageLiveData.
     */
    private LiveData<Resource<Void>> linkResultLiveData = new MutableLiveData<>();
    /**
     * Carries user messages: link success from onLinkResult and unlink success from
     * onActivityResult.
     */
    private MediatorLiveData<String> messageLiveData = new MediatorLiveData<>();
    private MutableLiveData<CardSelectionState> selectionLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    /**
     * Replaced on each lookupCard call and kept so onCardLookupResult can detach it.
     */
    private LiveData<Resource<CardInfo>> cardLookupLiveData = new MutableLiveData<>();
    private MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    /**
     * Emits the CardInfo loaded by lookupCard on success.
     */
    private MediatorLiveData<CardInfo> cardDetailsMediator = new MediatorLiveData<>();
    private MutableLiveData<Boolean> showButtonLoadingLiveData = new MutableLiveData<>();

    /**
     * Null until setCardDetails runs; methods that read it treat null like the branch for neither
     * PRESENT nor UNKNOWN.
     */
    private CardSelectMode cardStatus;
    private CardInfo selectedCard;
    private ResourceHelper digitalIssuanceResources;

    static {
        // Runs before decodeKey is assigned; decodeKey must be set before any decodeText call,
        // because it is passed to the reflective character mapper.
        initMethodNames();
        decodeKey = -109630764;
    }

    @Inject
    public ReceiveMoneyViewModel(ResourceHelper resourceHelper) {
        digitalIssuanceResources = resourceHelper;
    }

    /**
     * The cardInfo must not be null, since it is dereferenced at once. Both the last four digits
     * and the GUID present gives PRESENT; last four only gives UNKNOWN; no last four gives NONE,
     * whatever the GUID.
     */
    public void setCardDetails(CardInfo cardInfo) {
        selectedCard = cardInfo;
        if (selectedCard.getPanLastFourNumber() != null && selectedCard.getPanGuid() != null) {
            cardStatus = CardSelectMode.PRESENT;
        } else {
            if (selectedCard.getPanLastFourNumber() != null) {
                // The first test failed and the last four is present, so the GUID is null here and
                // this always picks UNKNOWN.
                cardStatus = !!(selectedCard.getPanGuid() == null) ? CardSelectMode.UNKNOWN : CardSelectMode.NONE;
            } else {
                cardStatus = CardSelectMode.NONE;
            }
        }
        // Must follow the assignment of cardStatus, because both calls branch on it.
        reloadCardDetails();
        updateCardIcon();
    }

    /**
     * Load payment instrument from the repository corresponding to the give id.
     */
    public void lookupCard(String instrumentId) {
        // Loading is raised before the repository call and cleared in onCardLookupResult.
        loadingLiveData.setValue(true);
        cardLookupLiveData = paymentRepository.loadInstrument(instrumentId);
        cardDetailsMediator.addSource(cardLookupLiveData, this::onCardLookupResult);
    }

    private void onCardLookupResult(Resource<CardInfo> cardInfoResource) {
        // Detaching first means only the first emitted Resource is handled; a status other than
        // SUCCESS or ERROR just clears loading and publishes nothing.
        cardDetailsMediator.removeSource(cardLookupLiveData);
        loadingLiveData.setValue(false);
        if (cardInfoResource.status == Resource.Status.SUCCESS) {
            cardDetailsMediator.setValue(cardInfoResource.data);
        } else if (cardInfoResource.status == Resource.Status.ERROR) {
            // Only the localized message of the error reaches the view.
            errorLiveData.setValue(cardInfoResource.error.getLocalizedMessage());
        }
    }

    /**
     * UNKNOWN and NONE get fixed drawables; PRESENT, or a null mode, loads art for the card's
     * GUID.
     */
    private void updateCardIcon() {
        if (cardStatus == CardSelectMode.UNKNOWN) {
            cardIconResLiveData.setValue(R.drawable.ic_unknown_card);
        } else if (cardStatus == CardSelectMode.NONE) {
            cardIconResLiveData.setValue(R.drawable.ic_warning_dark);
        } else {
            loadCardArt(selectedCard.getPanGuid());
        }
    }

    /**
     * The arguments to decodeText here and below are small constants shifted by the sign of a
     * platform reading or by a platform value shifted right, and they choose offset, rotation,
     * reverse and length.
     */
    private void loadCardArt(String instrumentId) {
        PaymentInstrument paymentInstrument = paymentRepository.getInstrument(instrumentId);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Card art is used only when the environment name does not match the decoded text and the
        // instrument has art; because of the short-circuit, the instrument must be non-null only
        // when the first test passes.
        if (!AppEnvironmentConfig.nonProdEnvironment.equalsIgnoreCase(decodeText(
                138 - (ViewConfiguration.getEdgeSlop() >> 16),
                7 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), true,
                7 - (ViewConfiguration.getScrollDefaultDelay() >> 16), "")) &&
                paymentInstrument.hasCardArt()) {
            selectedInstrumentLiveData.setValue(paymentInstrument);

        } else {
            cardIconLiveData.setValue(R.drawable.img_default_card_art);
        }
    }

    /**
     * Rebuilds from selectedCard and cardStatus, so both must already be set.
     */
    private void reloadCardDetails() {
        cardDetailsLiveData.setValue(buildCardDetails());
    }

    /**
     * Maps the selected card onto the details fields: formatted name, initials, prefixed phone
     * digits, title, hint, description and, for PRESENT only, the GUID; the setters' names do not
     * describe the values they get.
     */
    private CardLinkDetails buildCardDetails() {
        CardLinkDetails details = new CardLinkDetails();
        details.setTokenValue(formatAlias(selectedCard.getNameOnCard()));
        details.setTokenType(initialsOf(selectedCard.getNameOnCard()));
        details.setTokenExpiry(ensurePrefix(selectedCard.getPhoneLastThreeNumber()));
        details.setTokenLabel(buildCardTitle(selectedCard.getPanLastFourNumber(), selectedCard.getPanGuid()));
        details.setTokenStatus(getCardHint());
        details.setTokenId(getCardDescription());
        details.setTokenOwner(getPresentCardAlias());
        return details;
    }

    /**
     * The first three fields match buildCardDetails, but the title comes from the instrument with
     * the given id and its own last four digits, the hint is empty and the owner is that id,
     * whatever cardStatus holds.
     */
    private CardLinkDetails buildCardDetailsFor(String instrumentId) {
        CardLinkDetails details = new CardLinkDetails();
        details.setTokenValue(formatAlias(selectedCard.getNameOnCard()));
        details.setTokenType(initialsOf(selectedCard.getNameOnCard()));
        details.setTokenExpiry(ensurePrefix(selectedCard.getPhoneLastThreeNumber()));

        // The instrument is used without a null check, so the id must resolve in the repository.
        PaymentInstrument paymentInstrument = paymentRepository.getInstrument(instrumentId);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        String titlePrefix = decodeText(
                (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 138,
                KeyEvent.normalizeMetaState(0) + 3, false,
                4 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), "");
        String nickname;
        // The nickname segment, a decoded lead-in plus the nickname, appears only when the
        // instrument has a nickname.
        if (paymentInstrument.getNickname() != null) {
            float length = PointF.length(0.0F, 0.0F);
            nickname = decodeText(69 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), Color.red(0) + 1, true,
                    (ViewConfiguration.getFadingEdgeLength() >> 16) + 1, "") + paymentInstrument.getNickname();
        } else {
            nickname = "";
        }
        // The title is the prefix, the optional nickname segment, a decoded separator and the
        // instrument's last four digits, in that order.
        details.setTokenLabel(titlePrefix + nickname +
                decodeText(79 - (ViewConfiguration.getLongPressTimeout() >> 16),
                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2, false,
                        4 - TextUtils.getOffsetBefore("", 0), "") +
                paymentInstrument.getLastFourDigits());
        details.setTokenId(getCardDescription());
        details.setTokenStatus("");
        details.setTokenOwner(instrumentId);
        return details;
    }

    /**
     * Returns "" for a null name, a name matching the decoded pattern, or a name whose first token
     * is empty. Otherwise, with separator S and decoded suffix X, "Ana Lopez" gives "Ana" + S +
     * "L" + X, and "Ana" alone gives "Ana".
     */
    private String formatAlias(String cardAlias) {
        if (cardAlias != null) {
            float minVolume = AudioTrack.getMinVolume();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            if (!cardAlias.matches(decodeText((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 105,
                    (ViewConfiguration.getKeyRepeatDelay() >> 16) + 7, true,
                    (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 6, ""))) {
                String trimmedName = cardAlias.trim();
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                float complexToFloat = TypedValue.complexToFloat(0);
                // split takes a regular expression; settingIfEmpty falls back to the
                // full_name_separator resource for the pattern.
                String[] names = trimmedName.split(AppBootstrap.settingIfEmpty(decodeText(69 - (ViewConfiguration.getLongPressTimeout() >> 16),
                        elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1, true,
                        (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1, ""), R.string.full_name_separator));
                String firstName = names[0];
                if (firstName != null && !firstName.equalsIgnoreCase("")) {
                    // If the separator occurs twice in a row, names[1] is empty and names has more
                    // than one entry, so neither return is taken and the method returns "".
                    if (names.length > 1 && !"".equalsIgnoreCase(names[1])) {
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        String separator = AppBootstrap.settingIfEmpty(decodeText(TextUtils.lastIndexOf("", '0', 0) + 70,
                                View.MeasureSpec.getMode(0) + 1, true,
                                1 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1), ""), R.string.full_name_separator);
                        // Only the first character of the second token is kept; any later tokens
                        // are dropped.
                        char initial = names[1].charAt(0);
                        long threadTimeMillis = SystemClock.currentThreadTimeMillis();
                        return names[0] + separator + initial +
                                decodeText(80 - (threadTimeMillis < -1L ? -1 : threadTimeMillis == -1L ? 0 : 1),
                                        2 - View.MeasureSpec.makeMeasureSpec(0, 0), false,
                                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 3, "");
                    }
                    if (names.length == 1) {
                        return names[0];
                    }
                }
            }
        }
        return "";
    }

    /**
     * Builds up to two uppercase initials from the same split as formatAlias: "ana lopez" gives
     * "AL" and "ana" gives "A"; a null or pattern-matching name gives "".
     */
    private String initialsOf(String cardAlias) {
        if (cardAlias != null) {
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            if (!cardAlias.matches(decodeText((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 104,
                    7 - (android.os.Process.myPid() >> 22), true, TextUtils.getOffsetBefore("", 0) + 7, ""))) {
                String trimmedName = cardAlias.trim();
                String[] names = trimmedName.split(AppBootstrap.settingIfEmpty(decodeText(68 - TextUtils.lastIndexOf("", '0', 0),
                        TextUtils.getOffsetBefore("", 0) + 1, true,
                        ExpandableListView.getPackedPositionType(0L) + 1, ""), R.string.full_name_separator));
                String firstName = names[0];
                if (firstName != null && !firstName.equalsIgnoreCase("")) {
                    String name = "" + names[0].charAt(0);
                    if (names.length > 1 && !"".equalsIgnoreCase(names[1])) {
                        name = name + names[1].charAt(0);
                    }
                    // Uses the default locale for case conversion.
                    name = name.toUpperCase();
                    return name;
                }
            }
        }
        return "";
    }

    /**
     * Prepends a decoded prefix to a non-null value that does not match the decoded pattern;
     * otherwise returns "".
     */
    private String ensurePrefix(String cardNumber) {
        if (cardNumber != null && !cardNumber.matches(decodeText(105 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                AndroidCharacter.getMirror('0') - 41, true, -16777209 - Color.rgb(0, 0, 0), ""))) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            return decodeText(View.resolveSizeAndState(0, 0, 0) + 79,
                    9 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), true,
                    9 - TextUtils.getOffsetBefore("", 0), "") + cardNumber;
        }
        return "";
    }

    /**
     * The cardAlias parameter receives the card's GUID, used to look up the instrument. Unlike
     * buildCardDetailsFor, the PRESENT title ends with the selected card's own last four digits,
     * not the instrument's.
     */
    private String buildCardTitle(String cardNumber, String cardAlias) {
        String cardDetails;
        if (cardStatus == CardSelectMode.PRESENT) {
            PaymentInstrument paymentInstrument = paymentRepository.getInstrument(cardAlias);
            String titlePrefix = decodeText(136 - TextUtils.lastIndexOf("", '0', 0),
                    View.MeasureSpec.makeMeasureSpec(0, 0) + 3, false,
                    4 - (ViewConfiguration.getLongPressTimeout() >> 16), "");
            String nickname;
            if (paymentInstrument.getNickname() != null) {
                nickname = decodeText((ViewConfiguration.getJumpTapTimeout() >> 16) + 69,
                        1 - TextUtils.indexOf("", "", 0, 0), true,
                        1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), "") + paymentInstrument.getNickname();
            } else {
                nickname = "";
            }
            long uptimeMillis = SystemClock.uptimeMillis();
            cardDetails =
                    titlePrefix + nickname +
                            decodeText(TextUtils.indexOf("", '0', 0) + 80,
                                    (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1, false,
                                    TextUtils.getOffsetBefore("", 0) + 4, "") +
                            cardNumber;
        } else if (cardStatus == CardSelectMode.UNKNOWN) {
            // For UNKNOWN the title is a decoded prefix plus the last four digits; no instrument
            // is looked up, since no GUID exists.
            cardDetails = decodeText(108 - Color.blue(0), Color.argb(0, 0, 0, 0) + 4, false,
                    8 - View.MeasureSpec.getMode(0), "") + cardNumber;
        } else {
            // NONE and a null mode both use the fixed resource text.
            cardDetails = digitalIssuanceResources.getString(R.string
                    .receive_money_no_alias_present_card_name);
        }
        return cardDetails;
    }

    /**
     * Only UNKNOWN gets its own description; every other mode shares one.
     */
    private String getCardDescription() {
        if (cardStatus == CardSelectMode.UNKNOWN) {
            return digitalIssuanceResources.getString(R.string
                    .receive_money_unknown_card_description);
        } else {
            return digitalIssuanceResources.getString(R.string
                    .receive_money_card_description);
        }
    }

    private String getCardHint() {
        if (cardStatus == CardSelectMode.PRESENT) {
            return digitalIssuanceResources.getString(R.string
                    .receive_money_alias_present_card_hint);
        } else if (cardStatus == CardSelectMode.UNKNOWN) {
            return digitalIssuanceResources.getString(R.string
                    .receive_money_alias_unknown_card_hint);
        } else {
            return digitalIssuanceResources.getString(R.string
                    .receive_money_no_alias_present_card_hint);
        }
    }

    /**
     * Supplies the details owner field, which is the GUID only for a PRESENT card.
     */
    private String getPresentCardAlias() {
        if (cardStatus == CardSelectMode.PRESENT) {
            return selectedCard.getPanGuid();
        } else {
            return null;
        }
    }

    /**
     * Makes api call to link the selected card for given alias.
     */
    public void linkCard(String alias) {
        // The tap event is built and registered before any check, so every call is logged, even
        // one that ends in an error.
        AnalyticsEvent2 linkEvent =
                new AnalyticsEvent2.Builder().setButtonLabel
                        (ActionType.LINK_CARD_TO_MOBILE).setScreenName(ScreenName
                        .RECEIVE_MONEY_SETUP).setFlowName(FlowName.RECEIVE_MONEY_SETUP)
                        .build();

        SessionHolder.register(new ButtonTapEvent(linkEvent));
        if (cardStatus == CardSelectMode.PRESENT) {
            // The double negation is a plain equals; getPanGuid is non-null here, because PRESENT
            // requires a GUID. Linking the already-linked card stops with an error.
            if (!!selectedCard.getPanGuid().equals(alias)) {
                gsmErrorLiveData.setValue(digitalIssuanceResources.getString(R.string.receive_money_already_card_linked_error));
                return;
            }
        }
        // Linking needs a non-null alias, the feature on for the app and the feature on the chosen
        // instrument; any failure falls through to the generic link error.
        if (alias != null && FeatureUtils.isFeatureEnabled(ApplicationFeature.RECEIVE_PAYMENT)) {
            PaymentInstrument paymentInstrument = paymentRepository.getInstrument(alias);
            if (paymentInstrument.hasFeature(ApplicationFeature.RECEIVE_PAYMENT)) {
                // showPrimaryButtonLoadingLiveData and gsmErrorLiveData are inherited; the loading
                // flag is cleared in onLinkResult.
                showPrimaryButtonLoadingLiveData.setValue(true);
                PhoneInfo phoneInfo = new PhoneInfo();
                // The phone fields come from the card given to setCardDetails, not from the chosen
                // instrument.
                phoneInfo.setPhoneGuid(selectedCard.getPhoneGuid());
                phoneInfo.setPhoneLastThree(selectedCard.getPhoneLastThreeNumber());
                linkResultLiveData = paymentRepository.updateInstrument(phoneInfo, alias);
                // onLinkResult detaches this source, so only its first value is handled.
                messageLiveData.addSource(linkResultLiveData, this::onLinkResult);
                return;
            }
        }
        gsmErrorLiveData.setValue(digitalIssuanceResources.getString(R.string.receive_money_link_card_error));
    }

    /**
     * Success is reported only when the status is SUCCESS with null data; ERROR goes to the base
     * class handler; any other status only clears the button loading.
     */
    private void onLinkResult(Resource<Void> voidResource) {
        messageLiveData.removeSource(linkResultLiveData);
        showPrimaryButtonLoadingLiveData.setValue(false);
        if (voidResource.status == Resource.Status.SUCCESS && voidResource.data == null) {
            messageLiveData.setValue(digitalIssuanceResources.getString(R.string
                    .receive_money_alias_link_success_settings));
        } else if (voidResource.status == Resource.Status.ERROR) {
            handleErrorInResponse(voidResource.error);
        }
    }

    /**
     * On select card tap this method calls.
     */
    public void openSelectCard() {
        AnalyticsEvent2 openEvent =
                new AnalyticsEvent2.Builder().setButtonLabel(ActionType.SELECT_CARD).setScreenName
                        (ScreenName.RECEIVE_MONEY_SETUP).setFlowName(FlowName.RECEIVE_MONEY_SETUP)
                        .build();

        SessionHolder.register(new ButtonTapEvent(openEvent));
        // Packs the current mode and card so the observer of selectionLiveData gets both together.
        CardSelectionState selectionState = new CardSelectionState();
        selectionState.setMode(cardStatus);
        selectionState.setSelectedCard(selectedCard);
        selectionLiveData.setValue(selectionState);
    }

    /**
     * Getter for live data observed for card linked details.
     *
     * @return live data.
     */
    public MutableLiveData<CardLinkDetails> getCardDetailsLiveData() {
        return cardDetailsLiveData;
    }

    /**
     * Getter for live data observed for card icon.
     *
     * @return live data.
     */
    public MutableLiveData<Integer> getCardIconLiveData() {
        return cardIconLiveData;
    }

    /**
     * Getter for live data observed for card icon.
     *
     * @return live data.
     */
    public MutableLiveData<Integer> getCardIconResLiveData() {
        return cardIconResLiveData;
    }

    /**
     * Observed for card art; fed only by loadCardArt when the instrument has art.
     */
    public MutableLiveData<PaymentInstrument> getSelectedInstrumentLiveData() {
        return selectedInstrumentLiveData;
    }

    /**
     * Getter for handling link result.
     *
     * @return live data.
     */
    public MediatorLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }


    /**
     * Getter for handling selection result.
     *
     * @return live data.
     */
    public MutableLiveData<CardSelectionState> getSelectionLiveData() {
        return selectionLiveData;
    }

    /**
     * Method to obtain the selected card from select card screen.
     *
     * @param resultCode activity result code.
     * @param data       activity result data.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                cardDetailsLiveData.setValue(buildCardDetailsFor(data.getStringExtra(AppBootstrap.settingIfEmpty(decodeText(
                        115 - Color.green(0), 6 - KeyEvent.normalizeMetaState(0), false,
                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 11, ""), R.string.select_card_selected_id_key))));
                // Sets the button loading flag before the card art is loaded.
                showButtonLoadingLiveData.setValue(true);
                float length = PointF.length(0.0F, 0.0F);
                loadCardArt(data.getStringExtra(AppBootstrap.settingIfEmpty(decodeText((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 115,
                        (ViewConfiguration.getKeyRepeatDelay() >> 16) + 6, false,
                        TextUtils.indexOf("", '0', 0, 0) + 13, ""), R.string.select_card_selected_id_key)));
                return;
            }
        }
        // Result code 102 posts the unlink success message instead.
        if (resultCode == 102) {
            messageLiveData.setValue(digitalIssuanceResources.getString(R.string
                    .receive_money_unlink_card_success));
        }
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * Emits only successful lookupCard results.
     */
    public MutableLiveData<CardInfo> getCardDetailsMediator() {
        return cardDetailsMediator;
    }

    public MutableLiveData<Boolean> getShowButtonLoadingLiveData() {
        return showButtonLoadingLiveData;
    }

    /**
     * Called from the static initializer before any decoding can run.
     */
    static void initMethodNames() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 254;
    }

    /**
     * Decodes an obfuscated string and returns its interned value.
     */
    private static String decodeText(int charOffset, int rotation, boolean reverse, int length, String encoded) {
        Object[] out = new Object[1];
        decodeString(charOffset, rotation, reverse, length, encoded, out);
        return ((String) out[0]).intern();
    }

    /**
     * Decodes an obfuscated string into out[0], mapping each character through a reflectively loaded decoder.
     */
    private static void decodeString(int charOffset, int rotation, boolean reverse, int length, String encoded,
            Object[] out) {
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            char[] source = encoded != null ? encoded.toCharArray() : null;
            DecodeState state = new DecodeState();
            char[] decoded = new char[length];
            state.index = 0;
            // The loop body never changes state.index; progress depends on the second reflective
            // call, which receives state.
            while (state.index < length) {
                state.currentChar = source[state.index];
                decoded[state.index] = (char) (charOffset + state.currentChar);
                int position = state.index;
                char shifted = decoded[position];
                char mapped;
                try {
                    // Each Method is looked up once, stored in ReflectionCache.methodCache under a
                    // fixed key, then reused by every later call.
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class<?> loadedClass = (Class<?>) ReflectionCache.loadClass(1856
                                - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                35 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 27146));
                        byte start = (byte) 0;
                        byte count = (byte) start;
                        Object[] methodName = new Object[1];
                        decodeMethodName(start, count, (byte) count, methodName);
                        method = loadedClass.getMethod((String) methodName[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    mapped = (Character) ((Method) method).invoke(null, (int) shifted, decodeKey);
                } catch (Throwable invokeError) {
                    // causeOf unwraps the InvocationTargetException that Method.invoke wraps
                    // around failures, so the mapper's own exception is what escapes.
                    throw causeOf(invokeError);
                }
                decoded[position] = mapped;
                try {
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        Class<?> loadedClass = (Class<?>) ReflectionCache.loadClass(
                                1854 - MotionEvent.axisFromString(""),
                                TextUtils.getOffsetBefore("", 0) + 35,
                                (char) (27194 - AndroidCharacter.getMirror('0')));
                        byte start = (byte) 0;
                        byte count = (byte) start;
                        Object[] methodName = new Object[1];
                        decodeMethodName(start, count, (byte) (count + 1), methodName);
                        method = loadedClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, state, state);
                } catch (Throwable invokeError) {
                    throw causeOf(invokeError);
                }
            }
            // Left rotation: copy[rotation..] moves to the front and copy[..rotation] to the end,
            // so "abcde" with rotation 2 becomes "cdeab"; a rotation above length throws.
            if (rotation > 0) {
                state.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation);
                System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation);
            }
            // Fills reversed from the end of decoded, so "cdeab" becomes "baedc"; the index again
            // advances only through the reflective call.
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1];
                    try {
                        Object method = ReflectionCache.methodCache.get(-939326053);
                        if (method == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class<?> loadedClass = (Class<?>) ReflectionCache.loadClass(1855
                                    - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    34 - TextUtils.indexOf("", '0'), (char) (27146 - TextUtils.indexOf("", "")));
                            byte start = (byte) 0;
                            byte count = (byte) start;
                            Object[] methodName = new Object[1];
                            decodeMethodName(start, count, (byte) (count + 1), methodName);
                            method = loadedClass.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, state, state);
                    } catch (Throwable invokeError) {
                        throw causeOf(invokeError);
                    }
                }
                decoded = reversed;
            }
            out[0] = new String(decoded);
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow without being
            // declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the wrapped cause of a reflective call failure, or the failure itself.
     */
    private static Throwable causeOf(Throwable thrown) {
        // Falls back to the throwable itself when it has no cause.
        Throwable cause = thrown.getCause();
        return cause != null ? cause : thrown;
    }

    /**
     * Decodes a method name from the method name table into out[0].
     */
    private static void decodeMethodName(byte start, byte count, short seed, Object[] out) {
        byte[] table = methodNameBytes;
        int value = seed * 2 + 104;
        int index = 4 - start * 4;
        int length = count * 2 + 1;
        byte[] result = new byte[length];
        int position;
        if (table == null) {
            position = 0;
            int nextIndex = index;
            nextIndex++;
            value = index + -value;
            index = nextIndex;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (++position == length) {
                out[0] = new String(result, 0);
                return;
            }
            byte delta = table[index];
            index++;
            value += -delta;
        }
    }

    /**
     * The cast to T is erased at run time, so a checked throwable leaves without a throws clause;
     * the return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
