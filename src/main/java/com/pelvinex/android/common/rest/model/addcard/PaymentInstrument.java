package com.pelvinex.android.common.rest.model.addcard;

import androidx.collection.SimpleArrayMap;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.rest.model.customfeatures.CustomFeature;
import com.pelvinex.android.vdca.app.token.TokenInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentInstrument implements Serializable {

    private int sortOrder;
    private String cardId;
    private List<CardFeature> cardFeatures;
    private boolean verified;
    private String instrumentNumber;
    private String instrumentType;
    private String nickname;
    private String cardName;
    private String status;
    private boolean enabled;
    private boolean primary;
    private ArrayList<CustomFeature> customFeatures;
    private Boolean statusFlag;
    private String caseClosedArgument;
    private String caseClosedDetail;
    private String primaryText;
    private String secondaryText;
    private boolean hidden;
    private boolean restricted;
    private String accountKey;
    private String panGuid;
    private String lastFourDigits;
    private String expiryDate;
    private CardBalance balance;
    private List<CardGroupProperty> cardGroupProperties;
    private TokenInfo tokenData;
    private String consumerUrl;
    private AccountType cardProduct;
    private CardAddress address;
    private boolean oemPayEnabled;
    private boolean alwaysOnEnabled;
    private boolean tokenEligible;
    private boolean quickAlertsEnrolled;
    private String userId;
    private String verificationId;
    private com.pelvinex.mobileEnablement.payinstorerepo.model.CardBrandType cardBrand;
    /** The security code typed on the add/edit form; never stored or serialized. */
    private transient String cvv;

    /** The card's consumer web site; null when the server sends none (callers then use the app's client_consumer_url). */
    public String getConsumerUrl() {
        return consumerUrl;
    }

    /** The card product (credit or debit). */
    public AccountType getCardProduct() {
        return cardProduct;
    }

    public boolean isDebitCard() {
        return cardProduct == AccountType.DEBIT_CARD;
    }

    /** The card art URL (the server's cardArtImage, as hasCardArt reads it). */
    public String getCardArtUrl() {
        return cardArtImage;
    }

    /** The card art for a screen density; the server sends one URL for all densities, so the density changes nothing. */
    public String getCardArtUrl(String density) {
        return cardArtImage;
    }

    /** The card's billing address (push provisioning passes it on). */
    public CardAddress getAddress() {
        return address;
    }

    /** The card is already in the device's OEM wallet. */
    public boolean isOemPayEnabled() {
        return oemPayEnabled;
    }

    /** The card pays in store without opening the app (always-on). */
    public boolean isAlwaysOnEnabled() {
        return alwaysOnEnabled;
    }

    public boolean isTokenEligible() {
        return tokenEligible;
    }

    public boolean isQuickAlertsEnrolled() {
        return quickAlertsEnrolled;
    }
    private String cardArtImage;

    /** The card's payment token as the aggregate sends it; null when the card has none. */
    public TokenInfo getTokenData() {
        return tokenData;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /** The id of the card that this instrument stands for. */
    public String getCardId() {
        return cardId;
    }

    /** The key of the account that the card draws on. */
    public String getAccountKey() {
        return accountKey;
    }

    /** The guid of the card's PAN, the id the card services take. */
    public String getPanGuid() {
        return panGuid;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    /** The card's balance as the instrument list sent it; null when it came without one. */
    public CardBalance getBalance() {
        return balance;
    }

    public List<CardFeature> getCardFeatures() {
        return cardFeatures;
    }

    /** The card's features by feature code. */
    public SimpleArrayMap<String, ApplicationFeature> getFeatures() {
        SimpleArrayMap<String, ApplicationFeature> features = new SimpleArrayMap<>();
        if (cardFeatures != null) {
            for (CardFeature feature : cardFeatures) {
                features.put(feature.getFeatureCD(), ApplicationFeature.get(feature.getFeatureCD()));
            }
        }
        return features;
    }

    public boolean hasFeature(ApplicationFeature feature) {
        return getFeatures().containsKey(feature.getFeatureCode());
    }

    /** Whether the card offers no balance inquiry (its history is then loaded without a balance account). */
    public boolean excludesBalance() {
        return !hasFeature(ApplicationFeature.BALANCE_INQUIRY);
    }

    /** Whether the card's owner has been verified. */
    public boolean isVerified() {
        return verified;
    }

    public String getInstrumentNumber() {
        return instrumentNumber;
    }

    public void setInstrumentNumber(String instrumentNumber) {
        this.instrumentNumber = instrumentNumber;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    /** The name the user gave the card. */
    public String getNickname() {
        return nickname;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getCardName() {
        return cardName;
    }

    public String getStatusLabel() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList<CustomFeature> getCustomFeatures() {
        return customFeatures;
    }

    public void setCustomFeatures(ArrayList<CustomFeature> customFeatures) {
        this.customFeatures = customFeatures;
    }

    /** Whether this is the user's primary card. */
    public boolean isPrimary() {
        return primary;
    }

    /** Whether the card's status label is the one that keeps its in-app message; null until worked out. */
    public Boolean getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(Boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    /** The texts of the closed fraud case's message. */
    public String getCaseClosedArgument() {
        return caseClosedArgument;
    }

    public String getCaseClosedDetail() {
        return caseClosedDetail;
    }

    /** The texts of the fraud alerts' error message: the link text and the bold text. */
    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    /** Hides the card from the user's card list (set when the card is made inactive). */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Whether the card is restricted (no controls or actions on it). */
    /** True when the card has its own card art (the server's cardArtImage); else the default art is shown. */
    public boolean hasCardArt() {
        return cardArtImage != null && !cardArtImage.isEmpty();
    }

    public boolean isRestricted() {
        return restricted;
    }

    /** The card group's properties (name/value pairs, e.g. the step-up type); empty when the server sends none. */
    public List<CardGroupProperty> getCardGroupProperties() {
        return cardGroupProperties != null ? cardGroupProperties : new ArrayList<>();
    }

    // Setters of the add/edit-card form (hJ4's screens).
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getCvv() {
        return cvv;
    }

    public void setAddress(CardAddress address) {
        this.address = address;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** The id of the verification the server asks for after the card was added, if any. */
    public String getVerificationId() {
        return verificationId;
    }

    public void setCardBrand(com.pelvinex.mobileEnablement.payinstorerepo.model.CardBrandType cardBrand) {
        this.cardBrand = cardBrand;
    }

    public com.pelvinex.mobileEnablement.payinstorerepo.model.CardBrandType getCardBrand() {
        return cardBrand;
    }

    /**
     * The stored card {@code current} with the edit form's values ({@code changes}: nickname, security code, expiry date, address,
     * user id) laid over it where set; {@code changes} itself when there is no stored card.
     */
    public static PaymentInstrument merge(PaymentInstrument current, PaymentInstrument changes) {
        if (current == null) {
            return changes;
        }
        if (changes == null) {
            return current;
        }
        if (changes.nickname != null) current.nickname = changes.nickname;
        if (changes.cvv != null) current.cvv = changes.cvv;
        if (changes.expiryDate != null) current.expiryDate = changes.expiryDate;
        if (changes.address != null) current.address = changes.address;
        if (changes.userId != null) current.userId = changes.userId;
        return current;
    }

    /** Account type of a card, matched against the card product's accessibility name. */
    public enum AccountType {
        CREDIT_CARD("Credit Card"),
        DEBIT_CARD("Debit Card");

        private final String accessibilityName;

        AccountType(String accessibilityName) {
            this.accessibilityName = accessibilityName;
        }

        public String getAccessibilityName() {
            return accessibilityName;
        }
    }

}
