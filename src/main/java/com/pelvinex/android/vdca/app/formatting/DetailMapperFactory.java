/*
 * Dagger provider for DetailMapper: get goes through createMapper to newMapper, which builds a new
 * mapper on each call, while the factory itself is one shared instance held lazily by
 * SingletonHolder.
 */
package com.pelvinex.android.vdca.app.formatting;

import dagger.internal.Factory;

/**
 * A factory for creating DetailMapper objects.
 */
public final class DetailMapperFactory implements Factory<DetailMapper> {
  @Override
  public DetailMapper get() {
    return createMapper();
  }

  public DetailMapper createMapper() {
    return newMapper();
  }

  public static DetailMapperFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static DetailMapper newMapper() {
    return new DetailMapper();
  }

  static final class SingletonHolder {
    static final DetailMapperFactory INSTANCE = new DetailMapperFactory();
  }
}
