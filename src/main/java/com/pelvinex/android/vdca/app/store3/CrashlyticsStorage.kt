/*
 * Specializes AnalyticsSyncer to the crash database, passing the context and network config
 * through and opening the database with MepCrashlyticsDatabase.getDatabase(context).
 */
package com.pelvinex.android.vdca.app.store3

import android.content.Context
import com.pelvinex.android.vdca.app.config.NetworkConfig
import com.pelvinex.mobileEnablement.mepAnalytics.database.MepCrashlyticsDatabase

class CrashlyticsStorage(
    context: Context,
    networkConfig: NetworkConfig
) : AnalyticsSyncer(
    context,
    MepCrashlyticsDatabase.getDatabase(context),
    networkConfig
)
