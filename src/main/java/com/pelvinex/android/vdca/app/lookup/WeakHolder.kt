/*
 * Holds one SubscriptionCallback weakly; reading reference before setCallback throws
 * UninitializedPropertyAccessException.
 */
package com.pelvinex.android.vdca.app.lookup

import java.lang.ref.WeakReference

object WeakHolder {
    lateinit var reference: WeakReference<SubscriptionCallback>
        private set

    fun setCallback(callback: SubscriptionCallback) {
        reference = WeakReference(callback)
    }
}
