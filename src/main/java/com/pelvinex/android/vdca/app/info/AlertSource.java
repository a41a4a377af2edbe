/*
 * Declares a supplier that returns its alerts as a list of AnalyticEvent objects.
 */
package com.pelvinex.android.vdca.app.info;

import com.pelvinex.android.vdca.app.analytics6.AnalyticEvent;

import java.util.List;

public interface AlertSource {

	public abstract List<AnalyticEvent> getAlerts();

}
