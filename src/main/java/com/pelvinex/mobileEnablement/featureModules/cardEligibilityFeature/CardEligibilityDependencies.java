/*
 * Six getters with no parameters hand over an implementation's objects: a placeholder Drawable and
 * an AppCompatActivity from the Android libraries, then four app-level objects.
 */
package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvinex.android.vdca.app.events3.EventListener2;
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration;
import com.pelvinex.android.vdca.app.config3.ServiceContext;
import com.pelvinex.android.vdca.app.text.StringTransformer;

/**
 * Interface to provide the dependencies to the card eligibility feature
 */

public interface CardEligibilityDependencies {
    Drawable getPlaceholderDrawable();
    AppCompatActivity getActivity();
    /**
     * Each getter from here down returns a type from the vdca app packages: HttpConfiguration,
     * ServiceContext, StringTransformer and EventListener2, in that order.
     */
    HttpConfiguration getResourceProvider();
    ServiceContext getViewModelFactory();
    StringTransformer getNavigationHandler();
    EventListener2 getDetailsProvider();
}
