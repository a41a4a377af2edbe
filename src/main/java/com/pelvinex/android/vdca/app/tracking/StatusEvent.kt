package com.pelvinex.android.vdca.app.tracking

import com.pelvinex.android.vdca.app.analytics7.AnalyticsEventParams
import com.pelvinex.android.vdca.app.reflect.AbstractConfigHolder

/**
 * The push-provisioning event of a status change, carrying the attributes of its [AnalyticsEventParams].
 * Its event name is hidden in the first commit, so it stands as "".
 */
class StatusEvent(params: AnalyticsEventParams) : AbstractConfigHolder("", params)
