package com.pelvinex.mobileEnablement.featureGateway;

import android.os.Bundle;

import kotlin.reflect.KClass;

/**
 * A feature reached through {@link GatewayActivity}: it names itself (and so registers in
 * {@link FeatureRegistry} under that name), names the activity that shows the feature, and is launched
 * with {@link FeatureParams} through its {@link FeatureGatewayContext}.
 */
public abstract class FeatureGateway {

    private final FeatureGatewayContext featureGatewayContext;
    private final GatewayLifecycle lifecycle;
    private String name = "";
    private KClass<?> mainFeatureActivityClass;

    protected FeatureGateway(FeatureGatewayContext featureGatewayContext, GatewayLifecycle lifecycle) {
        this.featureGatewayContext = featureGatewayContext;
        this.lifecycle = lifecycle;
    }

    public FeatureGatewayContext getFeatureGatewayContext() {
        return featureGatewayContext;
    }

    public GatewayLifecycle getLifecycle() {
        return lifecycle;
    }

    public String getName() {
        return name;
    }

    /** Names this feature and registers it under that name, where {@link GatewayActivity} looks it up. */
    public void setName(String name) {
        this.name = name;
        FeatureRegistry.INSTANCE.register(name, this);
    }

    public KClass<?> getMainFeatureActivityClass() {
        return mainFeatureActivityClass;
    }

    public void setMainFeatureActivityClass(KClass<?> mainFeatureActivityClass) {
        this.mainFeatureActivityClass = mainFeatureActivityClass;
    }

    /** Starts this feature with [params] through the gateway activity. */
    public void launch(FeatureParams params) {
        featureGatewayContext.startGateway(this, params);
    }

    /** The feature's activity finished with [extras]: hands the result on to the lifecycle. */
    public void featureCompleted(Bundle extras) {
        lifecycle.onSaveState(extras != null ? extras : new Bundle());
    }
}
