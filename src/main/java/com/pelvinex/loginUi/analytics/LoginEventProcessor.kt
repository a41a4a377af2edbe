/*
 * Declares an event handler that consumes login screen events.
 */
package com.pelvinex.loginUi.analytics

import com.pelvinex.android.vdca.app.analytics8.EventHandler
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent

interface LoginEventProcessor : EventHandler<LoginScreenEvent>
