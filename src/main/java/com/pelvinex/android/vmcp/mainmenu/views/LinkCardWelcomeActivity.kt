package com.pelvinex.android.vmcp.mainmenu.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.app.vbaagent.R

/**
 * Offers to link a card that was just added to a mobile wallet. "Link Card" answers RESULT_OK (the main menu then
 * opens the link-card flow for that card), "Maybe later" answers RESULT_CANCELED.
 */
class LinkCardWelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (24 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(this).apply { setText(R.string.in_app_message_link_card_header_text) })
        root.addView(TextView(this).apply { setText(R.string.in_app_message_link_card_message) })
        val lastFourDigits = intent.getStringExtra(EXTRA_LAST_FOUR_DIGITS)
        if (!lastFourDigits.isNullOrEmpty()) {
            root.addView(TextView(this).apply { text = getString(R.string.card_ending_in) + " " + lastFourDigits })
        }
        root.addView(Button(this).apply {
            setText(R.string.in_app_message_link_card_action_text)
            setOnClickListener { close(Activity.RESULT_OK) }
        })
        root.addView(Button(this).apply {
            setText(R.string.maybe_later)
            setOnClickListener { close(Activity.RESULT_CANCELED) }
        })
        setContentView(root)
    }

    private fun close(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    companion object {
        private const val EXTRA_USER_GUID = "user_guid"
        private const val EXTRA_LAST_FOUR_DIGITS = "last_four_digits"

        @JvmStatic
        fun createIntent(context: Context, userGuid: String?, lastFourDigits: String?): Intent =
            Intent(context, LinkCardWelcomeActivity::class.java)
                .putExtra(EXTRA_USER_GUID, userGuid)
                .putExtra(EXTRA_LAST_FOUR_DIGITS, lastFourDigits)
    }
}
