/*
 * Holds one label string, copied from AppEnvironmentConfig.primaryKey when the class is first
 * initialized, after the static block's other calls have run; getLabel returns that stored value.
 */
package com.pelvinex.android.vdca.app.cardwallet;

import android.view.ViewConfiguration;

import com.pelvinex.android.common.utils.AppEnvironmentConfig;

public final class AppInfo {
 private static final String label;

 static
 {
  warmUp();
  android.os.Process.myTid();
  ViewConfiguration.getFadingEdgeLength();
  label = AppEnvironmentConfig.primaryKey;
 }

 public static final String getLabel()
 {
  return label;
 }

 static void warmUp()
 {
 }
}
