/*
 * Binds one Activity for injection under two types: requests for Context and requests for Activity
 * both receive the same object passed to the constructor.
 */
package com.pelvinex.android.vdca.app.di;

import android.app.Activity;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    Context provideContext() {
        return activity;
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }
}
