package com.pelvinex.android.common.rest.model.addcard;

import androidx.collection.SimpleArrayMap;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.customfeatures.CustomFeature;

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

    public int getSortOrder() {
        return sortOrder;
    }

    /** The id of the card that this instrument stands for. */
    public String getCardId() {
        return cardId;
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
}
