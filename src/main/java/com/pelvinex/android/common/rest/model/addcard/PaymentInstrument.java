package com.pelvinex.android.common.rest.model.addcard;

import java.io.Serializable;
import java.util.List;

public class PaymentInstrument implements Serializable {

    private int sortOrder;
    private List<CardFeature> cardFeatures;

    public int getSortOrder() {
        return sortOrder;
    }

    public List<CardFeature> getCardFeatures() {
        return cardFeatures;
    }
}
