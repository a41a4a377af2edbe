package com.pelvinex.android.vdca.app.card2;

public class CardProcessor {

    //region --Members
    private String cardProcessorCode;
    private String cardProcessorDescription;
    //endregion

    //region --Getters

    public String getCardProcessorCode() {
        return cardProcessorCode;
    }
    //endregion
}
