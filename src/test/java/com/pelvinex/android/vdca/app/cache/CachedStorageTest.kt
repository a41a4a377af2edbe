package com.pelvinex.android.vdca.app.cache

import android.app.Application
import com.pelvinex.android.vdca.app.reflection.ReflectionHelper
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The in-memory cache that AppBootstrap puts in front of a preferences file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // a plain Application: the cache needs only the store, not the app's start
class CachedStorageTest {

    @Test
    fun keysAreTheStoredKeysOfTheFile() {
        val context = RuntimeEnvironment.getApplication()
        AppBootstrap.initialize(context) // as the Application does at start
        // Stored in an earlier run of the app, before this cache was made.
        ReflectionHelper.create(context, "cached_storage_test").putString2("user_name", "alice")

        val storage = CachedStorage(ReflectionHelper.create(context, "cached_storage_test"), "test")
        storage.getString("never_stored")
        storage.putBoolean2("remember_me", true)

        assertEquals(setOf("user_name", "remember_me"), storage.getKeys())
    }
}
