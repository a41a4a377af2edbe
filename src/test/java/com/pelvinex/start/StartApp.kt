package com.pelvinex.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.pelvinex.android.network.services.SignedDevice
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): Robolectric creates the real Application from the manifest, the
 * stand-in server runs on loopback, SplashActivity starts and routes on; the screen it reaches is
 * printed (its visible texts) and written to target/screen.png.
 * Run with: mvn -B test -Dtest=StartApp   (the normal test run leaves it out)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // TLS, as the app's signed services speak only TLS (their base-URL setting is https)
        StubServer(18080, null, null, SignedDevice.tls).start().use { run() }
    }

    private fun run() {
        val app = RuntimeEnvironment.getApplication()
        // the device is online (Robolectric's network has no capabilities until one is given)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // the launcher, as the manifest names it
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        var activity: Activity = Robolectric.buildActivity(launcher, launch).setup().get()
        for (step in 1..5) {
            val next: Intent = nextStarted(activity) ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("SCREEN " + activity.javaClass.name)
        texts(root).forEach { println("  " + it) }
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target").mkdirs()
        FileOutputStream(File("target/screen.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG target/screen.png ${root.width}x${root.height}")
    }

    // the screen that the activity starts next, waiting up to 20 s for its background work (the splash's start-up)
    private fun nextStarted(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(activity).nextStartedActivity)
                ?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun texts(v: View): List<String> {
        if (v.visibility != View.VISIBLE) return emptyList()
        val out = ArrayList<String>()
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewRootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode, out)
        if (v is ViewGroup) for (i in 0 until v.childCount) out += texts(v.getChildAt(i))
        return out
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.text.isNotBlank()) out += it.text }
        node.children.forEach { collect(it, out) }
    }
}
