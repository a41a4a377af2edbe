package com.pelvinex.mobileEnablement.mepAnalytics.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The analytics events' datastore; the sibling of [MepCrashlyticsDatabase] with the same stores.
 */
internal abstract class MepAnalyticsDatabase : RoomDatabase(), AnalyticsStoreProvider {

    companion object {
        private const val DATABASE_NAME = "mep_analytics.db"

        @Volatile
        private var INSTANCE: MepAnalyticsDatabase? = null
        private val lock = Any()

        /**
         * Get a thread safe singleton instance of the datastore.
         */
        fun getDatabase(context: Context): MepAnalyticsDatabase {
            return INSTANCE ?: synchronized(lock) {
                INSTANCE ?: Room.databaseBuilder(context, MepAnalyticsDatabase::class.java, DATABASE_NAME)
                    .fallbackToDestructiveMigrationOnDowngrade().build().also { INSTANCE = it }
            }
        }
    }
}
