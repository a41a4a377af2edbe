/*
 * Declares two Dagger provisions: provideService returns the service field, and provideNullContext
 * answers every Context request with null.
 */
package com.pelvinex.android.vdca.app.di;

import android.app.Service;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public final class ServiceModule {
    private Service service;

    @Provides
    public final Service provideService() {
        return service;
    }

    @Provides
    public final Context provideNullContext() {
        return null;
    }

}
