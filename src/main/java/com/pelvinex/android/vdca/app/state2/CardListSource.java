/*
 * Supplies a list of AnalyticsEvent items through its single getCards method.
 */
package com.pelvinex.android.vdca.app.state2;

import com.pelvinex.android.vdca.app.analytics10.AnalyticsEvent;

import java.util.List;

public interface CardListSource {
    List<AnalyticsEvent> getCards();
}
