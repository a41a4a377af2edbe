/*
 * Offers the Application given at construction to Dagger as both Context and Application, so
 * either request yields that same object; the field is final and set once.
 */
package com.pelvinex.android.vdca.app.di;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    Context provideContext() {
        return application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }
}
