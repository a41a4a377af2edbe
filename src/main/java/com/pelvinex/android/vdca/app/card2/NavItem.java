package com.pelvinex.android.vdca.app.card2;

import android.view.View;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.app.vbaagent.R;

/**
 * The items of the navigation drawer, in the order the drawer lists them: icon, label, the feature the item
 * needs (null: always shown) and a view id of its row.
 */
public enum NavItem {
    CARDS(R.drawable.ic_cards, R.string.nav_cards, null),
    ACCOUNTS(R.drawable.ic_accounts, R.string.nav_accounts, ApplicationFeature.BALANCE_INQUIRY),
    PAY_IN_STORE(R.drawable.ic_nav_pay_in_store, R.string.nav_pay_in_store, ApplicationFeature.NFC_PAYMENTS),
    LOCATOR(R.drawable.ic_location, R.string.nav_locator, ApplicationFeature.LOCATOR_SERVICE),
    ACTIVATE_CARD(R.drawable.ic_nav_activate_card, R.string.nav_activate_card, ApplicationFeature.CARD_ACTIVATION),
    SETTINGS(R.drawable.ic_settings, R.string.nav_settings, null),
    ABOUT_US(R.drawable.ic_about, R.string.nav_aboutus, null),
    HELP(R.drawable.ic_nav_menu_help, R.string.nav_help, null),
    LEGAL(R.drawable.ic_legal, R.string.nav_legal, null),
    SIGN_OUT(R.drawable.ic_signout, R.string.nav_signout, null);

    private final int iconResource;
    private final int stringResource;
    private final ApplicationFeature relatedFeature;
    private final int id = View.generateViewId();

    NavItem(int iconResource, int stringResource, ApplicationFeature relatedFeature) {
        this.iconResource = iconResource;
        this.stringResource = stringResource;
        this.relatedFeature = relatedFeature;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getStringResource() {
        return stringResource;
    }

    public ApplicationFeature getRelatedFeature() {
        return relatedFeature;
    }

    public int getId() {
        return id;
    }
}
