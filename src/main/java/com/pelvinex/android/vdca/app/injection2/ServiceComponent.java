/*
 * Dagger component built over AppModule and ServiceApiModule that exposes two bindings, a
 * ServiceLocator and an AppIdentity; ServiceComponentFactory supplies its implementation.
 */
package com.pelvinex.android.vdca.app.injection2;

import com.pelvinex.android.vdca.app.di2.AppModule;
import com.pelvinex.android.vdca.app.di2.ServiceApiModule;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.Component;

@Component(modules = {AppModule.class, ServiceApiModule.class})
public interface ServiceComponent {
    ServiceLocator getFeatureManager();

    AppIdentity getSessionStore();
}
