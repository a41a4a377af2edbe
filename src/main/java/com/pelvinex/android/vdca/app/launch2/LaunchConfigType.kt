/*
 * Captures AppLaunchResponse as a generic type for Gson deserialization.
 */
package com.pelvinex.android.vdca.app.launch2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.applicationlaunch.AppLaunchResponse

class LaunchConfigType: TypeToken<AppLaunchResponse>()
