/*
 * Supplies BalanceFetcher objects through a Dagger factory: get and provideInstance build a new
 * BalanceFetcher on every call, while the one factory object is created lazily by the nested
 * Holder class the first time getInstance runs.
 */
package com.pelvinex.android.vdca.app.balance3;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<BalanceFetcher> {
  @Override
  public BalanceFetcher get() {
    return provideInstance();
  }

  public BalanceFetcher provideInstance() {
    return newInstance();
  }

  public static SingletonFactory getInstance() {
    return Holder.INSTANCE;
  }

  public static BalanceFetcher newInstance() {
    return new BalanceFetcher();
  }

  static final class Holder {
    static final SingletonFactory INSTANCE = new SingletonFactory();
  }
}
