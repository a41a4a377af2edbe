/*
 * A FileProvider subclass that keeps all of FileProvider's behaviour unchanged.
 */
package com.pelvinex.mobileEnablement.orderinsightsdigitalfeatureui.entities

import androidx.core.content.FileProvider

class OidFileProvider : FileProvider() {
}
