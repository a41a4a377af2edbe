/*
 * Specializes AnalyticsSyncer to the analytics database, passing the context and network config
 * through and opening the database with MepAnalyticsDatabase.getDatabase(context).
 */
package com.pelvinex.android.vdca.app.store3

import android.content.Context
import com.pelvinex.android.vdca.app.config.NetworkConfig
import com.pelvinex.mobileEnablement.mepAnalytics.database.MepAnalyticsDatabase

class AnalyticsStorage(
    context: Context,
    networkConfig: NetworkConfig
) : AnalyticsSyncer(
    context,
    MepAnalyticsDatabase.getDatabase(context),
    networkConfig
)
