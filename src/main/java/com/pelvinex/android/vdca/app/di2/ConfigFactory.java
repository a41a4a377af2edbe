/*
 * Supplies AppIdentity by delegating to AppModule.provideConfig, so every get() returns the one
 * instance built in that module's constructor, checked for null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<AppIdentity> {
  private final AppModule module;

  public ConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppIdentity get() {
    return provideConfig(module);
  }

  public static ConfigFactory create(AppModule module) {
    return new ConfigFactory(module);
  }

  public static AppIdentity provideConfig(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideConfig());
  }
}
