/*
 * Declares a Dagger component that fills the injected members of background services and job
 * services. Its graph combines the bindings that AppComponent exposes with those of ServiceModule
 * and ServiceBindingsModule. Each target must call its matching inject method before it reads any
 * injected field.
 */
package com.pelvinex.android.vdca.app.component

import com.pelvinex.android.vdca.app.di.ServiceBindingsModule
import com.pelvinex.android.vdca.app.di.ServiceModule
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentJobService
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentService
import com.pelvinex.android.vdca.cbp.services.RePersoService
import com.pelvinex.android.vdca.cbp.services.TokenNotificationStatusJobService
import com.pelvinex.android.vdca.cbp.services.UpdateTokenStatusService
import com.pelvinex.android.vdca.tokenService.TokenRenewalLauncher
import dagger.Component

/**
 * AppComponent is a dependency here, not a parent component. So only the bindings it exposes
 * through provision methods are visible, and the generated builder must be given an AppComponent
 * instance.
 */
@Component(
    dependencies = [AppComponent::class],
    modules = [ServiceModule::class, ServiceBindingsModule::class]
)
interface ServiceComponent {

    // Tells dagger that this graph is for injecting into services
    fun injectReplenishmentJob(target: PaymentTokenReplenishmentJobService)
    fun injectReplenishmentService(target: PaymentTokenReplenishmentService)
    fun injectRePerso(target: RePersoService)
    fun injectUpdateTokenStatus(target: UpdateTokenStatusService)
    /**
     * The target is the nested TokenRenewManager type, not TokenRenewalLauncher itself.
     */
    fun injectTokenService(target: TokenRenewalLauncher.TokenRenewManager)
    fun injectStatusJob(target: TokenNotificationStatusJobService)
}
