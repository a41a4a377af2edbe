/*
 * Exposes the application-wide Context, ResourceHelper, ServiceLocator and AppIdentity to
 * components that depend on it. It is built from ApplicationModule and the injection2
 * ServiceComponent.
 */
package com.pelvinex.android.vdca.app.component;

import android.content.Context;

import com.pelvinex.android.vdca.app.di.ApplicationModule;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.Component;

/**
 * Application component exposing shared dependencies to other components.
 */
@Component(modules = {ApplicationModule.class}, dependencies = {com.pelvinex.android.vdca.app.injection2.ServiceComponent.class})
public interface AppComponent {
    //////////////////////////////////
    // Export methods to the injector
    //////////////////////////////////
    Context getContext();
    ResourceHelper getDigitalIssuance();
    // ComponentFactory answers this from the ServiceComponent's getFeatureManager and throws if
    // that returns null.
    ServiceLocator getServiceLocator();
    // Likewise taken from getSessionStore, with the same null check.
    AppIdentity getAppIdentity();
    // The names that AppComponent2 reads these bindings by.
    default ServiceLocator getApiClient() { return getServiceLocator(); }
    default AppIdentity getConfiguration() { return getAppIdentity(); }
    default ResourceHelper getResourceProvider() { return getDigitalIssuance(); }

    // build() fails with IllegalStateException unless both setters have been called with non-null
    // values.
    @Component.Builder
    interface Builder {
        AppComponent build();
        Builder setAppModule(ApplicationModule appModule);
        Builder setDependencies(com.pelvinex.android.vdca.app.injection2.ServiceComponent dependencies);
    }
}
