package com.pelvinex.mobileEnablement.module.inAppCore;

/**
 * This class serves as a public API for obtaining a {@link InAppConfig} instance.
 *
 */
public final class InAppCoreFactory {

  /**
   * Synchronously returns the in-app configuration only if there is an active session,
   * otherwise returns {@code null}.
   *
   * @return in-app configuration, or {@code null} if there's no active session
   */
  public static final InAppConfig getInstance() {
    // A missing session yields null rather than an exception, so callers must check the result.
    if (InAppCoreManager.INSTANCE.hasSession()) {
      // args[0] is assigned inside the argument list, so the array is filled before invoke runs.
      Object[] args = new Object[1];
      // indirect call through the manager with the manager instance as its only argument
      return (InAppConfig) InAppCoreManager.invoke(args, -542447176, 542447177, System.identityHashCode(args[0] = InAppCoreManager.INSTANCE));
    }

    // This is also reached when a session ends between calls, so an earlier non-null result says
    // nothing about later ones.
    return null;
  }
}
