// Stands in for com.samsung.android.sdk.samsungpay.v2.card.CardManager of the Samsung Pay SDK (a vendor
// jar that no registry serves): lists and adds the cards of the Samsung Pay app on this device
// (SamsungWallet). Both need Samsung Pay to be ready; an added card keeps the details it came with
// and is active. Answers come on the main thread.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.sdk.samsungpay.v2.SamsungWallet;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CardManager extends SpaySdk {
    /** getAllCards filter key: only cards of this issuer. */
    public static final String EXTRA_ISSUER_NAME = "issuerName";
    /** Card detail key: the card's type. */
    public static final String EXTRA_CARD_TYPE = "cardType";
    /** Card detail key: the card's token provider. */
    public static final String EXTRA_TOKENIZATION_PROVIDER = "tokenizationProvider";

    public static final String ACTIVE = "ACTIVE";

    private final Handler main = new Handler(Looper.getMainLooper());

    public CardManager(Context context) {
        super(context);
    }

    public void getAllCards(Bundle filter, GetCardListener listener) {
        Bundle reason = new Bundle();
        if (SamsungWallet.get().status(context, reason) != SPAY_READY) {
            main.post(() -> listener.onFail(ERROR_NOT_READY, reason));
            return;
        }
        String issuer = filter != null ? filter.getString(EXTRA_ISSUER_NAME) : null;
        List<Card> cards = new ArrayList<>();
        for (Card card : SamsungWallet.get().cards()) {
            if (TextUtils.isEmpty(issuer) || issuer.equals(card.getCardInfo().getString(EXTRA_ISSUER_NAME))) {
                cards.add(card);
            }
        }
        main.post(() -> listener.onSuccess(cards));
    }

    public void addCard(AddCardInfo info, AddCardListener listener) {
        Bundle reason = new Bundle();
        if (SamsungWallet.get().status(context, reason) != SPAY_READY) {
            main.post(() -> listener.onFail(ERROR_NOT_READY, reason));
            return;
        }
        Bundle detail = info.getCardDetail() != null ? new Bundle(info.getCardDetail()) : new Bundle();
        detail.putString(EXTRA_CARD_TYPE, info.getCardType());
        detail.putString(EXTRA_TOKENIZATION_PROVIDER, info.getTokenizationProvider());
        Card card = new Card(UUID.randomUUID().toString(), ACTIVE, detail);
        SamsungWallet.get().add(card);
        main.post(() -> listener.onSuccess(SPAY_READY, card));
    }
}
