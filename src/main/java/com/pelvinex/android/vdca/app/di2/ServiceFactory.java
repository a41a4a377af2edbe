/*
 * Binds the ServiceLocator interface to its ServiceLocatorImpl. Each get() resolves the
 * implementation from its provider and hands it to AppModule.provideRepository, whose result is
 * checked for null before it is returned.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<ServiceLocator> {
  private final AppModule module;

  /**
   * Yields the concrete ServiceLocatorImpl that the module exposes as a ServiceLocator.
   */
  private final Provider<ServiceLocatorImpl> repositoryProvider;

  public ServiceFactory(AppModule module, Provider<ServiceLocatorImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServiceLocator get() {
    return provide();
  }

  public ServiceLocator provide() {
    return provideService(module, repositoryProvider.get());
  }

  public static ServiceFactory create(AppModule module,
      Provider<ServiceLocatorImpl> repositoryProvider) {
    return new ServiceFactory(module, repositoryProvider);
  }

  public static ServiceLocator provideService(AppModule instance,
      ServiceLocatorImpl repository) {
    // A null return from the module surfaces as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRepository(repository));
  }
}
