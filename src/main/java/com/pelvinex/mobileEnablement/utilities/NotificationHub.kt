/*
 * Routes messages through one shared live data: send posts a message, and each observer gets only
 * messages whose filter equals its own, while its lifecycle is active.
 */
package com.pelvinex.mobileEnablement.utilities

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

object NotificationHub {
    private val notifications = NotificationLiveData()

    @JvmStatic
    fun send(message: NotificationMessage) {
        notifications.post(message)
    }

    @JvmStatic
    fun observeOnActivity(filter: String, activity: AppCompatActivity, onMessage: (NotificationMessage) -> Unit ) {
        // A new observer also receives the last message already posted, if its filter matches.
        notifications.observe(
            activity,
            Observer<NotificationMessage> {
                if (it.filter == filter) {
                    onMessage(it)
                }
            }
        )
    }

    @JvmStatic
    fun observeOnFragment(filter: String, fragment: Fragment, onMessage: (NotificationMessage) -> Unit ) {
        // Call this only after the fragment's view exists, since viewLifecycleOwner fails before
        // then.
        notifications.observe(
            fragment.viewLifecycleOwner,
            Observer<NotificationMessage> {
                if (it.filter == filter) {
                    onMessage(it)
                }
            }
        )
    }
}
