/*
 * Hand-builds the AppComponent graph: createBuilder returns a builder that collects an
 * ApplicationModule and a ServiceComponent, and build wraps both in ComponentImpl. ComponentImpl
 * caches nothing, so each getter call goes back to the module's static provider or to the
 * ServiceComponent and may yield a new object.
 */
package com.pelvinex.android.vdca.app.component;

import android.content.Context;

import com.pelvinex.android.vdca.app.di.ApplicationContextFactory;
import com.pelvinex.android.vdca.app.di.ApplicationModule;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Preconditions;

/**
 * Dagger-style implementation of {@link AppComponent} and its builder.
 */
public final class ComponentFactory {
    public static AppComponent.Builder createBuilder() {
        return new ComponentBuilder();
    }

    static final class ComponentImpl implements AppComponent {
        private final ComponentImpl self = this;

        private final ApplicationModule appModule;

        private final com.pelvinex.android.vdca.app.injection2.ServiceComponent dependencies;

        ComponentImpl(ApplicationModule appModuleParam, com.pelvinex.android.vdca.app.injection2.ServiceComponent dependenciesParam) {
            appModule = appModuleParam;
            dependencies = dependenciesParam;
        }

        @Override
        public Context getContext() {
            return ApplicationContextFactory.provideContext(appModule);
        }

        @Override
        public ResourceHelper getDigitalIssuance() {
            // Creates a new ResourceHelper on every call, so two callers never share one instance.
            return new ResourceHelper(ApplicationContextFactory.provideContext(appModule));
        }

        @Override
        public ServiceLocator getServiceLocator() {
            // The ServiceLocator binding comes from getFeatureManager(). checkNotNullFromComponent
            // throws a NullPointerException if that returns null rather than passing null on.
            return Preconditions.checkNotNullFromComponent(dependencies.getFeatureManager());
        }

        @Override
        public AppIdentity getAppIdentity() {
            return Preconditions.checkNotNullFromComponent(dependencies.getSessionStore());
        }

    }

    static final class ComponentBuilder implements AppComponent.Builder {
        private ApplicationModule appModule;

        private com.pelvinex.android.vdca.app.injection2.ServiceComponent dependencies;

        @Override
        public ComponentBuilder setAppModule(ApplicationModule appModuleParam) {
            // checkNotNull throws a NullPointerException on a null module, so once the field is
            // set it is non-null. A second call replaces the first module.
            appModule = Preconditions.checkNotNull(appModuleParam);
            return this;
        }

        @Override
        public ComponentBuilder setDependencies(com.pelvinex.android.vdca.app.injection2.ServiceComponent dependenciesParam) {
            dependencies = Preconditions.checkNotNull(dependenciesParam);
            return this;
        }

        @Override
        public AppComponent build() {
            // Dependencies are checked before the module, so if neither is set the
            // IllegalStateException names ServiceComponent.
            Preconditions.checkBuilderRequirement(dependencies, com.pelvinex.android.vdca.app.injection2.ServiceComponent.class);
            Preconditions.checkBuilderRequirement(appModule, ApplicationModule.class);
            // The builder keeps its fields, so calling build() twice yields two ComponentImpl
            // objects sharing one module and one ServiceComponent.
            return new ComponentImpl(appModule, dependencies);
        }
    }
}
