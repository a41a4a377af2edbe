/*
 * Declares delete, update and add card operations as Kotlin suspend functions seen from Java: each
 * takes a trailing Continuation and returns Object, holding either the result or the suspension
 * marker.
 */
package com.pelvinex.android.vdca.app.cardonfile2;

import com.pelvinex.android.vdca.app.network.dto.TransactionStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CardOnFileService {

    Object deleteCard(String tokenId, Continuation<? super Unit> continuation);

    Object updateCard(String tokenId, String status, String callbackToken, Continuation<? super Unit> continuation);

    Object addCard(String cardId, String panIdEntity, TransactionStatus tokenStatus, String issuer, Continuation<? super Unit> continuation);
}
