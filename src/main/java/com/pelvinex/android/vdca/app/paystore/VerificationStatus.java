/*
 * Works out, once in the constructor, the colours, icons and texts for three checklist rows from
 * four flags, and adds two combined colours. The rows are card verification (title), device lock
 * (subtitle) and default payment app (action). A row whose flag is true gets green with the
 * completed icon and its done text; otherwise it gets dark grey with the next-item icon and its
 * prompt text. The rest of the class is getters.
 */
package com.pelvinex.android.vdca.app.paystore;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

public final class VerificationStatus {

    /**
     * True only when paymentCardVerified was passed in; the class never changes it afterwards.
     */
    private boolean verified;

    private int titleColor;
    private int titleIcon;
    private String titleText;

    private int subtitleColor;
    private int subtitleIcon;
    private String subtitleText;

    private int actionColor;
    private int actionIcon;
    private String actionText;

    private int summaryColor;
    private int extraColor;

    public VerificationStatus(ResourceHelper resourceHelper, boolean paymentCardVerified, boolean cardVerified, boolean deviceSecured, boolean appMissing) {
        // These locals shadow the field named verified, so this.verified is needed below to reach
        // the field.
        int verified = resourceHelper.getColor(R.color.green);
        int notVerified = resourceHelper.getColor(R.color.dark_grey);
        // When paymentCardVerified is false the title row is skipped. titleColor and titleIcon
        // then stay 0 and titleText stays null.
        if (paymentCardVerified) {
            this.verified = true;
            if (cardVerified) {
                titleColor = verified;
                titleIcon = R.drawable.ic_completed;
                titleText = resourceHelper.getString(R.string.cbp_card_verified);
            } else {
                titleColor = notVerified;
                titleIcon = R.drawable.ic_action_next_item;
                titleText = resourceHelper.getString(R.string.cbp_verify_card);
            }
        }
        if (deviceSecured) {
            subtitleColor = verified;
            subtitleIcon = R.drawable.ic_completed;
            subtitleText = resourceHelper.getString(R.string.cbp_device_secured_screen_lock);
        } else {
            subtitleColor = notVerified;
            subtitleIcon = R.drawable.ic_action_next_item;
            subtitleText = resourceHelper.getString(R.string.cbp_secure_your_device);
        }
        // A true appMissing marks the action row green and completed, exactly as the code reads.
        if (appMissing) {
            actionColor = verified;
            actionIcon = R.drawable.ic_completed;
            actionText = resourceHelper.getString(R.string.cbp_default_payment_app_set);
        } else {
            actionColor = notVerified;
            actionIcon = R.drawable.ic_action_next_item;
            actionText = resourceHelper.getString(R.string.cbp_set_default_payment_app);
        }

        // Green only when both flags are true. For example, cardVerified true with deviceSecured
        // false gives dark grey. This is computed even when the title row was skipped.
        summaryColor = (cardVerified && deviceSecured) ? verified : notVerified;
        // Green only when deviceSecured and appMissing are both true; any other mix gives dark
        // grey.
        extraColor = deviceSecured && appMissing ? verified : notVerified;
    }

    public boolean isVerified() {
        return verified;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getSubtitleIcon() {
        return subtitleIcon;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public int getActionColor() {
        return actionColor;
    }

    public int getActionIcon() {
        return actionIcon;
    }

    public String getActionText() {
        return actionText;
    }

    public int getSummaryColor() {
        return summaryColor;
    }

    public int getExtraColor() {
        return extraColor;
    }
}
