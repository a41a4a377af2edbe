// Stands in for com.samsung.android.sdk.samsungpay.v2.card.AddCardListener of the Samsung Pay SDK (a
// vendor jar that no registry serves): the answer to an add-card request, with the card that was added.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public interface AddCardListener {
    void onSuccess(int status, Card card);

    void onFail(int errorCode, Bundle errorData);
}
