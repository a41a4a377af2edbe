package com.pelvinex.android.vdca.app.analytics5

import com.pelvinex.android.vdca.app.batch.EventKeys
import com.pelvinex.android.vdca.app.batch.MemoryCachedEvent
import com.pelvinex.android.vdca.app.batch.TrackingContext
import com.pelvinex.android.vdca.app.config.EventKey
import com.pelvinex.android.vdca.app.store3.AnalyticsSyncer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Takes the events of the trackers, maps their fields with the bucket's [PropertyMapper] and
 * queues them at the bucket's [AnalyticsSyncer]. Events submitted before [process] set up the
 * buckets wait in memory.
 */
object EventUploader {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val cachedEvents = mutableListOf<MemoryCachedEvent>()

    @Volatile
    private var stores: Map<EventKey, Pair<PropertyMapper, AnalyticsSyncer>> = emptyMap()

    @Volatile
    private var scheduler: UploadScheduler? = null

    /** The current tracking context, data source and app metadata; set by [process]. */
    var trackingContext: TrackingContext? = null
        private set
    var source: Any? = null
        private set
    var appKeys: EventKeys? = null
        private set

    /** Sets up the buckets, hands them the cached events and starts the scheduler. */
    fun process(
        buckets: LinkedHashMap<EventKey, Pair<PropertyMapper, AnalyticsSyncer>>,
        context: TrackingContext,
        dataSource: Any,
        keys: EventKeys
    ) {
        trackingContext = context
        source = dataSource
        appKeys = keys
        val cached = synchronized(cachedEvents) {
            stores = buckets
            cachedEvents.toList().also { cachedEvents.clear() }
        }
        cached.forEach { queue(it) }
        scheduler = UploadScheduler(buckets.values.map { it.second })
        scheduler?.onStart()
    }

    fun getScheduler(): UploadScheduler? = scheduler

    suspend fun hasPendingEvents(): Boolean {
        if (synchronized(cachedEvents) { cachedEvents.isNotEmpty() }) return true
        return stores.values.any { it.second.hasPendingEvents() }
    }

    /**
     * Entry point of the trackers: [args] holds the uploader, the event's fields, the user
     * properties, the general properties and the [EventKey] of the bucket.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun submitEvent(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
        val event = MemoryCachedEvent(
            args[1] as Map<String, Any>,
            HashMap(args[2] as Map<String, Any>),
            HashMap(args[3] as Map<String, Any>),
            args[4] as EventKey
        )
        synchronized(cachedEvents) {
            if (stores.isEmpty()) {
                cachedEvents.add(event)
                return null
            }
        }
        queue(event)
        scheduler?.onStart()
        return null
    }

    private fun queue(event: MemoryCachedEvent) {
        val (mapper, syncer) = stores[event.eventType] ?: return
        syncer.addEvent(event.copy(eventData = mapper.map(event.eventData)))
    }

    /** Runs the buckets' sync on a background dispatcher. */
    class UploadScheduler internal constructor(private val syncers: List<AnalyticsSyncer>) {
        fun onStart() {
            syncers.forEach { syncer -> scope.launch { syncer.sync() } }
        }
    }
}
