package com.pelvinex.mobileEnablement.utilities

import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.secureScreens.SecuredScreenshotActivity

// base activity for compose screens: forwards configuration changes and user interactions
open class BaseComposeActivity() : SecuredScreenshotActivity() {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // provides the new configuration to compose LocalConfiguration
        LocalConfiguration.provides(newConfig)

        // provides this activity to compose LocalContext
        LocalContext.provides(this)
    }

    // notifies the registered listener, if any, of the user interaction
    override fun onUserInteraction() {
        // The superclass runs first, so platform handling completes before the listener is
        // notified.
        super.onUserInteraction()
        // The listener is read once into a local, so a concurrent reset to null cannot fail the
        // call.
        UserInteractionListener.listener.let { listener ->
            listener?.onUserInteraction()
        }
    }

    // resources are resolved through ViewStyler from the default resources and this activity
    override fun getResources(): Resources {
        val styler = ViewStyler
        val args = arrayOf<Any?>(styler, super.getResources(), this)
        // The cast throws if dispatch returns null or anything other than Resources.
        return ViewStyler.dispatch(args, 1806386254, -1806386253, System.identityHashCode(styler)) as Resources
    }
}
