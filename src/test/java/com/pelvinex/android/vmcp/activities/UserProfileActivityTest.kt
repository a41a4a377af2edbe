package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.locator.AccountRequests
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.app.vbaagent.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Job 73: the profile screen leads to the management of the user's contacts. An e-mail address added on the add-contact
 * screen (AddContactActivity / AddEmailFragment: continue, confirm) reaches the stand-in server through the signed
 * ServiceContext services (contacts2.EmailOtpRequest, then the secure user data) and the screen goes on to the code entry;
 * the server keeps the address unverified and sends it a code. A phone number goes through the request that
 * AddPhoneNumberFragment.submitNumber hands to ActionFragment (locator.AccountRequests.addPhone): the screen itself does
 * not get there, as its two arguments share one hidden key. The profile screen of a signed-in user on an authenticated
 * device loads the user's profile, and its Manage Email starts ManageProfileActivity, which shows the profile's e-mail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class UserProfileActivityTest {

    @Test
    fun manageEmailOpensTheContactManagement() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server, "casey.kim", "Meadow#2024")
            AppState.getInstance().profile.loginName = "casey.kim" // as the sign-in keeps the user's name
            AppGraph.install()
            Robolectric.buildActivity(UserProfileActivity::class.java).setup().use { controller ->
                val activity = controller.get()
                SignedIn.idleUntil { activity.findViewById<TextView>(R.id.tvFullname)!!.text.isNotBlank() }
                activity.findViewById<View>(R.id.tvManageEmail)!!.performClick()
                val next = shadowOf(activity).nextStartedActivity
                assertEquals(ManageProfileActivity::class.java.name, next.component!!.className)
                // the screen, started with that intent, shows the profile's e-mail address
                Robolectric.buildActivity(ManageProfileActivity::class.java, next).setup().use { manage ->
                    assertEquals("casey.kim@example.test", manage.get().findViewById<TextView>(R.id.tv_manage_email_address)!!.text.toString())
                }
            }
        }
    }

    private fun contacts(server: StubServer, userId: String): Map<String, JsonObject> {
        val request = Request.Builder().url(server.baseUrl() + "dps/apps/a/users/$userId")
            .header("Authorization", "Bearer " + AppState.getInstance().sessionStore.request.accessToken).build()
        val body = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        return JsonParser.parseString(body).asJsonObject["user"].asJsonObject["contacts"].asJsonArray
            .map { it.asJsonObject }.associateBy { it["contactValue"].asString }
    }

    @Test
    fun addedEmailAndPhoneJoinTheProfileUnverified() {
        SignedDevice.server().start().use { server ->
            val session = SignedDevice.signIn(server)
            AppGraph.install()
            // the add-contact screen's "mobile" flag (false: the e-mail form) under the name it reads
            val intent = Intent(RuntimeEnvironment.getApplication(), AddContactActivity::class.java).putExtra("", false)
            Robolectric.buildActivity(AddContactActivity::class.java, intent).setup().use { controller ->
                val activity = controller.get()
                activity.findViewById<EditText>(R.id.etNewEmail)!!.setText("alex.new@example.com")
                activity.findViewById<CheckBox>(R.id.cbAccept)!!.isChecked = true
                activity.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
                shadowOf(Looper.getMainLooper()).idle() // the prompt's buttons get their actions once it shows
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                var next: Intent? = null
                SignedIn.idleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
                assertEquals(VerifyContactActivity::class.java.name, next!!.component!!.className)
            }
            assertEquals("UNVERIFIED", contacts(server, session.userId)["alex.new@example.com"]!!["verificationStatus"].asString)
            assertTrue(server.outbox().last().startsWith("alex.new@example.com: EMAIL_VERIFICATION code"))

            var phone: Any? = null // the add-phone form's request (AddPhoneNumberFragment.submitNumber -> ActionFragment.addPhoneNumber)
            AccountRequests.addPhone(ApiClient(), "+15550107777", object : ApiClient.Callback {
                override fun startLoading(response: String?) { phone = response }
                override fun openDetails(httpResult: HttpResult?) { phone = httpResult }
            })
            SignedIn.idleUntil { phone != null }
            assertEquals("+15550107777", phone)
            assertEquals("PHONE_NUMBER", contacts(server, session.userId)["+15550107777"]!!["contactType"].asString)
        }
    }
}
