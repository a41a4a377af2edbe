/*
 * Forwards SessionInfo events to the single EventSink2 held in the companion; setSession must be
 * called first.
 */
package com.pelvinex.android.vdca.app.session6

import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.analytics8.SessionInfo

class SessionStore {

	companion object accessor {
		private lateinit var session: EventSink2

		@JvmStatic
		fun setSession(session: EventSink2) {
			this.session = session
		}

		@JvmStatic
		fun dispatch(event: SessionInfo){
			// Calling dispatch before setSession throws UninitializedPropertyAccessException,
			// because session is a lateinit property.
			this.session.submit(event)
		}
	}
}
