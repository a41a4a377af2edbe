/*
 * Contract for resolving a card number string to a FieldFormat.
 */
package com.pelvinex.android.vdca.app.cards3;

import com.pelvinex.android.vdca.app.fieldformat.FieldFormat;

public interface CardLookup {
    FieldFormat lookupCard(String cardNumber);
}
