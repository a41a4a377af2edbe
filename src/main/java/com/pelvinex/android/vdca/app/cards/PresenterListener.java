/*
 * Reports whether a presenter operation succeeded or failed; neither callback carries data.
 */
package com.pelvinex.android.vdca.app.cards;

public interface PresenterListener {

    void onSuccess();

    void onFailure();
}
