package com.pelvinex.android.vdca.app.decrypt

import android.app.Application
import androidx.startup.InitializationProvider
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.state.AppState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * Starting the pay-in-store service at app start (PayInStoreProvider.initialize -> init) schedules the device's
 * background upkeep once: the periodic payment worker, every 30 minutes, on a connected network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class DeviceProfileWorkTest {

    @Test
    fun startingThePayInStoreServiceSchedulesThePeriodicWorkerOnce() {
        val app: Application = RuntimeEnvironment.getApplication()
        // the contexts the Application hands AppBootstrap at start and the pay-in-store service its state when created
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)
        AppState.appContext = app
        // the OS creates the manifest's start-up provider (WorkManager's initializer) with the process
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")

        // PayInStoreProvider.initialize -> PayInStoreServiceImpl.init; a second start keeps the scheduled work
        SessionManager.startPeriodicSync()
        SessionManager.startPeriodicSync()

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(PaymentWorker.workName()).get(5, TimeUnit.SECONDS)
        assertEquals(1, work.size)
        assertEquals(WorkInfo.State.ENQUEUED, work[0].state)
        assertEquals(TimeUnit.MINUTES.toMillis(30), work[0].periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, work[0].constraints.requiredNetworkType)
    }
}
