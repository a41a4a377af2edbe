package com.pelvinex.android.vdca.app.address;

import com.pelvinex.app.vbaagent.R;

/** Picks the layout of the card's address form that the add-card screen inflates into its stub. */
public class AddressLayoutResolver {

    /** The address form's layout; every card uses the same form. */
    public int getAddressLayout(String cardArtUrl) {
        return R.layout.layout_card_address;
    }
}
