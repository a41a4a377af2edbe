/*
 * Model of a card product type with a code and a description, readable only through the code
 * getter.
 */
package com.pelvinex.android.vdca.app.card2;

public class CardProductType {

    //region --Members
    private String cardProductTypeCode;
    private String cardProductTypeDescription;
    //endregion


    //region --Getters
    public String getCardProductTypeCode() {
        return cardProductTypeCode;
    }
    //endregion

}
