// Stands in for com.pelvinex.mvisa.sdk.models.facade.CardDetails of the maker's QR payment SDK, which no
// registry serves: a card offered for paying, as the SDK's screens show it.
package com.pelvinex.mvisa.sdk.models.facade;

import android.graphics.drawable.Drawable;

public class CardDetails {
    private String cardNumberLastFour;
    private String cardNickName;
    private String networkName;
    private Drawable cardArtImageLayer;
    private int cardArtColor;

    public String getCardNumberLastFour() {
        return cardNumberLastFour;
    }

    public void setCardNumberLastFour(String cardNumberLastFour) {
        this.cardNumberLastFour = cardNumberLastFour;
    }

    public String getCardNickName() {
        return cardNickName;
    }

    public void setCardNickName(String cardNickName) {
        this.cardNickName = cardNickName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setCardArtImageLayer(Drawable cardArtImageLayer) {
        this.cardArtImageLayer = cardArtImageLayer;
    }

    public void setCardArtColor(int cardArtColor) {
        this.cardArtColor = cardArtColor;
    }
}
