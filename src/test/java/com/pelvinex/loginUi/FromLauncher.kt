package com.pelvinex.loginUi

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.vdca.app.adapter.InAppCoreAdapter
import com.pelvinex.android.vdca.app.config2.EncryptedSessionStore
import com.pelvinex.android.vdca.app.reflection.ReflectionHelper
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment
import com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import com.pelvinex.mobileEnablement.module.inAppCore.InAppResult
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Test support (not a test): the way from the launcher to the sign-in screen and through it, as a user takes it,
 * for the tests that start there.
 */
object FromLauncher {

    /** What an earlier test left that outlives it, as in one process; call before each test. */
    fun freshProcess() { // the device's crypto client of an earlier test's sign-in outlives it, as in one process
        (com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry::class.java.getDeclaredField("clients").apply { isAccessible = true }
            .get(com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry) as MutableMap<*, *>).clear()
        // Compose's main dispatcher outlives a test too, but Robolectric drops the looper messages that an earlier test
        // left: a dispatch it had posted then never runs and the dispatcher waits for it for good. Post it again.
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")
            .forEach { AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(main, false) }
        main.dispatch(EmptyCoroutineContext, Runnable {})
        // the in-app core's session outlives a test too, so the app's start opens none: the core's session handler and
        // context, which an earlier test may have replaced, as the core's start sets them
        SdkFacade.handler = InAppCoreAdapter()
        InAppContextHolder.setContext(RuntimeEnvironment.getApplication())
        // Play services read the app's manifest values once a process: the in-app core's start in an earlier test may
        // have read them as that test's app went away (none then), and every check would throw. Read them again
        Class.forName("com.google.android.gms.common.internal.zzah").getDeclaredField("zzb").apply { isAccessible = true }.setBoolean(null, false)
        // the in-app core's device check that an earlier test's session started may wait for good on that test's app
        // and keeps the core's lock, which every later check waits for: let it go
        (com.pelvinex.mobileEnablement.module.inAppCore.IntegrityChecker::class.java.getDeclaredField("mutex").apply { isAccessible = true }
            .get(null) as kotlinx.coroutines.sync.Mutex).let { if (it.isLocked) it.unlock() }
        // the QR payment SDK's instance keeps the application that made it: each test's application makes its own
        com.pelvinex.mvisa.sdk.MVisaSDKImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // a new process has no pending registration of the in-app core, no saved session in memory and the core's first
        // state: the splash's start-up then sets the core's start task going once the device is known
        InAppCoreManager.setPendingRequest(null)
        (EncryptedSessionStore::class.java.getDeclaredField("sessionMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        InAppCoreManager.mutableState.value = InAppResult.Idle
    }

    /** The device forgets the user that an earlier sign-in remembered (the sign-in screen signs in the remembered user). */
    fun forgetRememberedUser() = com.pelvinex.android.vdca.app.startup.AppBootstrap.getPrimaryService()
        .remove2(RuntimeEnvironment.getApplication().getString(com.pelvinex.app.vbaagent.R.string.remembered_username_key))

    /** The remembered user, the signed-in session that the sign-in enabled and its cards outlive a test, as in one process: all end. */
    fun forgetTheSession() {
        forgetRememberedUser()
        com.pelvinex.android.vdca.app.cache.AppState.getInstance().setEnabled(false)
        com.pelvinex.android.vdca.app.cache.AppState.getInstance().cache.clearAll()
    }

    fun online() {
        // animations off, as on a test device: the sign-in button's endless progress animation would keep the looper busy
        android.provider.Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) // the in-app core asks for a transport
        })
    }

    /**
     * Waits for the in-app core's start task that the splash's start-up set going once the device was known (online, with
     * the stand-in up): the device's saved session and the core's state once the task has ended.
     */
    fun awaitInAppCoreStart() {
        val app = RuntimeEnvironment.getApplication()
        awaited(20_000) { ReflectionHelper.createNamed(app).getString(app.getString(com.pelvinex.app.vbaagent.R.string.in_app_session_key)) }
        awaited { InAppCoreManager.state.value.takeIf { it is InAppResult.Idle } }
    }

    /** The launcher's way to the sign-in screen (or the app's start-over's, [start]): the splash routes to NewLoginActivity, which opens the Compose login. */
    fun signInScreen(start: Intent? = null): Pair<Activity, Activity> {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, start ?: app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val host = Robolectric.buildActivity(NewLoginActivity::class.java, started(splash)!!).setup().get()
        val login = Robolectric.buildActivity(MepLoginActivity::class.java, started(host)!!).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return host to login
    }

    fun signIn(login: Activity, username: String, password: String) {
        // the screen shows its fields once the view model's first state has come (from a background refresh)
        val fields = awaited { nodes(login).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeIf { it.size >= 2 } }!!
        fields[0].config[SemanticsActions.SetText].action!!(AnnotatedString(username))
        fields[1].config[SemanticsActions.SetText].action!!(AnnotatedString(password))
        shadowOf(Looper.getMainLooper()).idle()
        click(login, login.getString(com.pelvinex.app.vbaagent.R.string.mep_signin_mep_si_bt_signin))
    }

    /** The launcher's way through the user's sign-in to the dashboard, or null when the sign-in does not get there. */
    fun dashboard(username: String = "casey.kim", password: String = "Meadow#2024"): Activity? {
        val (host, login) = signInScreen()
        signIn(login, username, password)
        return awaited { shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == MainMenuActivity::class.java.name } }
            ?.let { open(it) }
    }

    /** Taps the dashboard drawer's item as a user would and starts what the dashboard asks for. */
    fun fromDrawer(menu: Activity, label: Int): Activity = open(drawer(menu, label))

    /** Taps the dashboard drawer's item as a user would: what the dashboard asks for. */
    fun drawer(menu: Activity, label: Int): Intent {
        val drawer = menu.findViewById<ViewGroup>(com.pelvinex.app.vbaagent.R.id.llNavMenuItems)!!
        (0 until drawer.childCount).map { drawer.getChildAt(it) }
            .single { it.findViewById<TextView>(com.pelvinex.app.vbaagent.R.id.tvItemLabel)?.text == menu.getString(label) }.performClick()
        return started(menu)!!
    }

    /** Turns the dashboard's pager to the card's page and taps the page's tile that shows the label, as a user would. */
    fun tapTile(menu: Activity, card: String, label: Int) = tapTile(menu, card, menu.getString(label))

    /** The same for a tile that shows the issuer's own label (a custom feature's name). */
    fun tapTile(menu: Activity, card: String, label: String) {
        val pager = menu.findViewById<ViewPager>(com.pelvinex.app.vbaagent.R.id.cards_viewpager)!!
        val page = (0 until pager.adapter!!.count).firstNotNullOf { index ->
            pager.currentItem = index
            shadowOf(Looper.getMainLooper()).idle()
            (menu as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MainMenuFragment>()
                .singleOrNull { it.isMenuVisible && MainMenuFragment.getTagMatcher(it) == card }
        }
        val tile = ArrayList<View>().also { page.requireView().findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }
            .single { it.isShown }
        generateSequence(tile) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the card page's tile that shows the label and starts the screen that it asks for. */
    fun fromTile(menu: Activity, card: String, label: Int): Activity = fromTile(menu, card, menu.getString(label))

    fun fromTile(menu: Activity, card: String, label: String): Activity {
        tapTile(menu, card, label)
        return open(started(menu)!!)
    }

    /** Taps the screen's shown view and starts the screen that it asks for. */
    fun tap(screen: Activity, id: Int): Activity {
        screen.findViewById<View>(id)!!.also { check(it.isShown) }.performClick()
        return open(started(screen)!!)
    }

    /** Starts the screen with the intent that its caller made, as Android would. */
    fun open(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity
    }

    /** Taps the clickable node that shows the label (or whose child does). */
    fun click(activity: Activity, label: String) {
        fun labelled(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        nodes(activity).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
            (labelled(node) || node.children.any(::labelled)) }
            .config[SemanticsActions.OnClick].action!!()
    }

    /** The views of a screen that show the text, as the user sees them. */
    fun shown(screen: Activity, text: String): List<View> = ArrayList<View>()
        .also { screen.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }

    fun nodes(activity: Activity): List<SemanticsNode> = nodes(activity.window.decorView)

    fun nodes(root: View): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        fun views(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
        }
        views(root)
        return out
    }

    /** The screen that the activity starts next, once its background work has ended. */
    fun started(activity: Activity, waitMillis: Long = 8_000): Intent? =
        awaited(waitMillis) { shadowOf(activity).nextStartedActivity }

    /** The value once the main looper's work has made it (background work ends on its own time), or null after the wait. */
    fun <T> awaited(waitMillis: Long = 8_000, value: () -> T?): T? {
        val end = System.currentTimeMillis() + waitMillis
        while (System.currentTimeMillis() < end) {
            // frames of a running animation (the sign-in button's progress) would keep idle() going: a step at a time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
