package com.pelvinex.android.vdca.digitalissuance.base

import com.pelvinex.android.vdca.app.component2.ComponentHolder
import com.pelvinex.android.vdca.app.component.AppComponent3
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vmcp.activities.BaseActivity

abstract class VdcaActivity : BaseActivity(),
    ComponentHolder<FeatureComponent> {
    private val vdcaComponent: FeatureComponent by lazy {
        AppComponent3.newBuilder()
            .setAppModule(applicationComponent)
            .setDependencies(activityModule)
            .build()
    }

    override fun getComponent(): FeatureComponent {
        return vdcaComponent
    }
}
