/*
 * Holds process-wide settings in one singleton: a label, tag, enabled flag, clear callback, string
 * transformer, card lookup and icon. Each getter and setter takes a FeatureGatewayContext but
 * ignores it and reads or writes the shared field directly, so every caller sees the same values.
 * The lateinit fields must be set through their setters before their getters are called.
 */
package com.pelvinex.android.vdca.app.op

import android.graphics.drawable.Drawable
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.cards3.CardLookup
import com.pelvinex.android.vdca.app.validation2.RecordRepository
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import java.util.Locale

object SdkSettings {

  /**
   * Reading any lateinit field here before its setter has run throws
   * UninitializedPropertyAccessException.
   */
  lateinit var label: String

  /**
   * Starts false, so isEnabled reports false until setEnabled is called.
   */
  private var enabled: Boolean = false

  lateinit var tag: String

  lateinit var clearCallback: () -> Unit

  lateinit var config: StringTransformer

  lateinit var handler: CardLookup

  lateinit var icon: Drawable

  /**
   * Empty hook that applyConfigUpdate forwards to, so a config update changes no stored state.
   */
  fun onConfigUpdated(c: RecordRepository) {}

  /**
   * Empty hook reached from notifyTag; it does not change tag, which only setTag writes.
   */
  fun onTagUpdated(s: String) {}
  fun getLabel(context: FeatureGatewayContext): String {
    return this.label
  }

  fun setLabel(context: FeatureGatewayContext, v: String) {
    this.label = v
  }

  fun isEnabled(context: FeatureGatewayContext): Boolean {
    return this.enabled
  }

  fun setEnabled(context: FeatureGatewayContext, v: Boolean) {
    this.enabled = v
  }

  fun getTag(context: FeatureGatewayContext): String {
    return this.tag
  }

  fun setTag(context: FeatureGatewayContext, v: String) {
    this.tag = v
  }

  /**
   * Uses neither the stored settings nor the context, and returns the JVM default locale on each
   * call.
   */
  fun getLocale(context: FeatureGatewayContext): Locale {
    return Locale.getDefault()
  }

  fun getHandler(context: FeatureGatewayContext): CardLookup {
    return this.handler
  }

  fun setHandler(context: FeatureGatewayContext, v: CardLookup) {
    this.handler = v
  }

  fun getIcon(context: FeatureGatewayContext): Drawable {
    return this.icon
  }

  fun setIcon(context: FeatureGatewayContext, v: Drawable) {
    this.icon = v
  }

  fun getConfig(context: FeatureGatewayContext): StringTransformer {
    return this.config
  }

  fun setConfig(context: FeatureGatewayContext, v: StringTransformer) {
    this.config = v
  }

  fun applyConfigUpdate(context: FeatureGatewayContext, res: RecordRepository) {
    onConfigUpdated(res)
  }

  fun getClearCallback(context: FeatureGatewayContext): () -> Unit {
    return this.clearCallback
  }

  fun setClearCallback(context: FeatureGatewayContext, v: () -> Unit) {
    this.clearCallback = v
  }

  fun notifyTag(context: FeatureGatewayContext, name: String) {
    onTagUpdated(name)
  }
}
