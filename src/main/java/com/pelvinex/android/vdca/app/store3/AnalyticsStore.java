/*
 * Coroutine-style storage contract for analytics events: insert property maps, update one by
 * client and user property entity ids, delete by an id list with an EventStatus, and mark ids as
 * sent. It also trims, clears, flushes and reads a snapshot grouped by client. isEnabled and
 * getTableName are plain synchronous calls.
 */
package com.pelvinex.android.vdca.app.store3;

import java.util.List;
import java.util.Map;

import com.pelvinex.android.vdca.app.batch.AnalyticsRequestGroupByClient;
import com.pelvinex.mobileEnablement.mepAnalytics.database.EventStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AnalyticsStore {
    boolean isEnabled();

    Object deleteEvents(List<Long> ids, EventStatus status, Continuation<? super Unit> continuation);

    /**
     * Both insertEvent and insertEventWithId complete with a Long through their continuation.
     */
    Object insertEvent(Map<String, ? extends Object> properties, Continuation<? super Long> continuation);

    Object trimOld(Continuation<? super Unit> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    Object clearAll(Continuation<? super Unit> continuation);

    Object insertEventWithId(Map<String, ? extends Object> properties, Continuation<? super Long> continuation);

    Object updateEvent(Map<String, ? extends Object> properties, long clientEntityId, long userPropertyEntityId, Continuation<? super Unit> continuation);

    String getTableName();

    Object getSnapshot(Continuation<? super AnalyticsRequestGroupByClient> continuation);

    Object markSent(List<Long> ids, Continuation<? super Unit> continuation);

    Object flush(Continuation<? super Unit> continuation);
}
