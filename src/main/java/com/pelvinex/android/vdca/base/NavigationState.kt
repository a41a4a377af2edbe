/*
 * Base type for screen states; DefaultState carries no data, and FeatureGateState holds a
 * read-only FeatureParams that starts null.
 */
package com.pelvinex.android.vdca.base

import com.pelvinex.mobileEnablement.featureGateway.FeatureParams

abstract class NavigationState {
    class DefaultState : NavigationState()

    class FeatureGateState protected constructor() : NavigationState() {
        var featureGateway: FeatureParams? = null
            private set
    }
}
