/*
 * Declares one accessor that returns a list of AnalyticEvent items.
 */
package com.pelvinex.android.vdca.app.menu;

import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent;

import java.util.List;

public interface CardListProvider {
    List<AnalyticEvent> getItems();
}
