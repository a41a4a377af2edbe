package com.pelvinex.android.vdca.app.tracking

import com.pelvinex.android.vdca.app.analytics7.FlowEventParams
import com.pelvinex.android.vdca.app.reflect.AbstractConfigHolder

/**
 * The push-provisioning event of a handled step, carrying the attributes of its [FlowEventParams].
 * Its event name is hidden in the first commit, so it stands as "".
 */
class HandledEvent(params: FlowEventParams) : AbstractConfigHolder("", params)
