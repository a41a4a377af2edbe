package com.pelvinex.android.common.rest.model.addcard;

import androidx.collection.SimpleArrayMap;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;

import java.io.Serializable;
import java.util.List;

public class PaymentInstrument implements Serializable {

    private int sortOrder;
    private List<CardFeature> cardFeatures;
    private boolean verified;

    public int getSortOrder() {
        return sortOrder;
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
}
