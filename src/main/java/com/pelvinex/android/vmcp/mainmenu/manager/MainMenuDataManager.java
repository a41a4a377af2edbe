/*
 * Declares a parcelable source of dashboard data: a loaded flag, payment instruments with a
 * default card and its id, a profile name, the menu items, a card balance, and a refresh call.
 */
package com.pelvinex.android.vmcp.mainmenu.manager;

import android.os.Parcelable;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.vmcp.mainmenu.model.DashBoardMenuItem;

import java.util.List;

/**
 * Manages the data required for displaying the Menu Items
 */

public interface MainMenuDataManager extends Parcelable{

    void setLoaded(boolean loaded);

    void addPaymentInstrument(PaymentInstrument newPayment);

    PaymentInstrument getDefaultCard();

    String getDefaultCardId();

    String getProfileName();

    boolean isLoaded();

    List<DashBoardMenuItem> getMenuItems();

    void setCardBalance(CardBalance cardBalance);

    void refresh();

}
