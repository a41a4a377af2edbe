/*
 * Works out, once at construction, how a three-step checklist looks: card verification, screen
 * lock and default payment app. Each step gets a colour, an icon and a text. A step is green with
 * the completed icon when its flag is true, and dark grey with the next-item icon otherwise. The
 * verification step can be hidden, and two further colours are green only when both flags of a
 * pair are true. All values are read-only and are resolved from the context's resources at
 * construction.
 */
package com.pelvinex.android.vdca.app.cardchecklist

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.pelvinex.app.vbaagent.R

class CardStatusChecklist(
    context: Context,
    showVerify: Boolean,
    verified: Boolean,
    screenLocked: Boolean,
    defaultSet: Boolean
) {
    /**
     * When false, verifyColor and verifyIcon are 0 and verifyText is null, so callers check this
     * before using them.
     */
    val isVerifyVisible: Boolean
    val verifyColor: Int
    @DrawableRes val verifyIcon: Int
    val verifyText: String?
    val screenLockColor: Int
    @DrawableRes val screenLockIcon: Int
    val screenLockText: String?
    val defaultPayColor: Int
    @DrawableRes val defaultPayIcon: Int
    val defaultPayText: String?
    val verifyAndLockColor: Int
    val lockAndDefaultColor: Int

    init {
        // Both colours are resolved once here and shared by all three steps.
        val colorOk = ContextCompat.getColor(context, R.color.green)
        val colorKo = ContextCompat.getColor(context, R.color.dark_grey)

        if (showVerify) {
            isVerifyVisible = true
            if (verified) {
                verifyColor = colorOk
                verifyIcon = R.drawable.ic_completed
                verifyText = context.getString(R.string.cbp_card_verified)
            } else {
                verifyColor = colorKo
                verifyIcon = R.drawable.ic_action_next_item
                verifyText = context.getString(R.string.cbp_verify_card)
            }
        } else {
            isVerifyVisible = false
            verifyColor = 0
            verifyIcon = 0
            verifyText = null
        }

        if (screenLocked) {
            screenLockColor = colorOk
            screenLockIcon = R.drawable.ic_completed
            screenLockText = context.getString(R.string.cbp_device_secured_screen_lock)
        } else {
            screenLockColor = colorKo
            screenLockIcon = R.drawable.ic_action_next_item
            screenLockText = context.getString(R.string.cbp_secure_your_device)
        }

        if (defaultSet) {
            defaultPayColor = colorOk
            defaultPayIcon = R.drawable.ic_completed
            defaultPayText = context.getString(R.string.cbp_default_payment_app_set)
        } else {
            defaultPayColor = colorKo
            defaultPayIcon = R.drawable.ic_action_next_item
            defaultPayText = context.getString(R.string.cbp_set_default_payment_app)
        }

        // This reads verified even when showVerify is false, so showVerify false with verified
        // true and screenLocked true still gives green.
        verifyAndLockColor = if (verified && screenLocked) colorOk else colorKo
        // For example, screenLocked true with defaultSet false gives dark grey.
        lockAndDefaultColor = if (screenLocked && defaultSet) colorOk else colorKo
    }
}
