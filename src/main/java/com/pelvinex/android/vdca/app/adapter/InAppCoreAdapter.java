/*
 * Implements SessionManager as a stateless adapter: each method forwards to the InAppContextHolder
 * or InAppCoreManager singleton and returns its answer, so the shared manager owns all session
 * state. Values cross under different names; for example, the environment name comes from the
 * manager's subtitle and the app version from the config's app id.
 */
package com.pelvinex.android.vdca.app.adapter;

import android.content.Context;

import com.pelvinex.android.vdca.app.config3.ServiceContext;
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration;
import com.pelvinex.android.vdca.app.session4.SessionManager;
import com.pelvinex.mobileEnablement.module.inAppCore.InAppConfig;
import com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder;
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager;

public final class InAppCoreAdapter implements SessionManager {

  @Override
  public Context getContext() {
    return InAppContextHolder.INSTANCE.getContext();
  }

  @Override
  public String getEnvironmentName() {
    return InAppCoreManager.INSTANCE.getSubtitleValue();
  }

  @Override
  public ServiceContext createPaymentConfig(boolean forceNew) {
    // True reads the manager's selected details, and false reads its current details.
    if (forceNew) {
      return InAppCoreManager.INSTANCE.getSelectedDetailsValue();
    } else {
      return InAppCoreManager.INSTANCE.getCurrentDetailsValue();
    }
  }

  @Override
  public void clear() {
    // Clears both the session and the title, while reset clears only the reference.
    InAppCoreManager.INSTANCE.clearSession();
    InAppCoreManager.INSTANCE.clearTitle();
  }

  @Override
  public void reset() {
    InAppCoreManager.INSTANCE.clearReference();
  }

  @Override
  public HttpConfiguration getAccountRepository() {
    return InAppCoreManager.INSTANCE.getUiConfigValue();
  }

  @Override
  public String getAppVersion() {
    // The config is obtained through the manager's indirect call table.
    Object[] args = new Object[1];
    // The manager is stored in args[0] while the last argument is evaluated, so the array already
    // holds it when dispatch runs; the result is cast to InAppConfig.
    return ((InAppConfig) InAppCoreManager.dispatch(args,
        -542447176, 542447177,
        System.identityHashCode(args[0] = InAppCoreManager.INSTANCE))).getAppId();
  }

  @Override
  public String getSdkVersion() {
    return InAppCoreManager.INSTANCE.getSession().getEnvironment();
  }
}
