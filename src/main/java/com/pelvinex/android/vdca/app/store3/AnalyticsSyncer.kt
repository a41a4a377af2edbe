package com.pelvinex.android.vdca.app.store3

import android.content.Context
import com.pelvinex.android.vdca.app.batch.MemoryCachedEvent
import com.pelvinex.android.vdca.app.config.NetworkConfig
import com.pelvinex.android.vdca.app.entity.ClientEntity
import com.pelvinex.android.vdca.app.entity.UserPropertyEntity
import com.pelvinex.mobileEnablement.mepAnalytics.database.AnalyticsStoreProvider
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Keeps the events of one bucket (crash or analytics): queued events are written to the
 * bucket's database (general properties to the event store, user properties to the settings
 * store) when the uploader's scheduler starts.
 */
abstract class AnalyticsSyncer(
    context: Context,
    private val database: AnalyticsStoreProvider,
    val networkConfig: NetworkConfig
) {
    private val queue = ConcurrentLinkedQueue<MemoryCachedEvent>()

    /** Queues an event whose fields were already mapped for this bucket. */
    fun addEvent(event: MemoryCachedEvent) {
        queue.add(event)
    }

    /** True while events wait in the queue or rows are left in the session store. */
    suspend fun hasPendingEvents(): Boolean {
        if (queue.isNotEmpty()) return true
        return database.sessionStore.count() > 0
    }

    /** Writes the queued events' property sets to the database. */
    suspend fun sync() {
        while (true) {
            val event = queue.poll() ?: return
            val general = JSONObject(event.generalProperty).toString()
            val user = JSONObject(event.userProperty).toString()
            database.eventStore.insertAll(arrayOf(ClientEntity(0, general, general.hashCode(), general.length)))
            database.settingsStore.insertAll(arrayOf(UserPropertyEntity(0, user, user.hashCode(), user.length)))
        }
    }

}
