package com.pelvinex.mobileEnablement.mepAnalytics.database;

import com.pelvinex.android.vdca.app.dao.EventDao;
import com.pelvinex.android.vdca.app.dao.RowDao;
import com.pelvinex.android.vdca.app.dao.SegmentDao;

/**
 * Provides the stores used by analytics
 */
public interface AnalyticsStoreProvider {

  /**
   * Returns the settings store
   *
   * @return SegmentDao object for settings
   */
  SegmentDao getSettingsStore();

  /**
   * Returns the session store
   *
   * @return RowDao object for sessions
   */
  RowDao getSessionStore();

  /**
   * Returns the event store
   *
   * @return EventDao object for events
   */
  EventDao getEventStore();

}
