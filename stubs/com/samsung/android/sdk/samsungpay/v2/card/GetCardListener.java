// Stands in for com.samsung.android.sdk.samsungpay.v2.card.GetCardListener of the Samsung Pay SDK (a
// vendor jar that no registry serves): the answer to a card-list request.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

import java.util.List;

public interface GetCardListener {
    void onSuccess(List<Card> cards);

    void onFail(int errorCode, Bundle errorData);
}
