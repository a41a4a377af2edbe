package com.pelvinex.android.vmcp.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelvinex.app.vbaagent.R;

/**
 * Builds the app's alert dialogs. Each {@link DialogType} names the texts of one dialog (title, message and the
 * two buttons, each optional); callers set their own message, title or button handlers on the dialog returned.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /** Callback for the two buttons of a dialog shown by {@link #showDialog}. */
    public interface DialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public enum DialogType {
        GENERIC_API_ERROR_HANDLE_DIALOG(null, null, R.string.mep_common_bt_ok, null, false),
        GENERIC_ERROR_DIALOG(null, R.string.technical_error_message, R.string.mep_common_bt_ok, null, true),
        GENERIC_TIMEOUT_FATAL_ERROR_DIALOG(null, null, R.string.mep_common_bt_ok, null, false),
        GENERIC_INFORMATION_DIALOG(null, null, R.string.mep_common_bt_ok, null, true),
        GENERIC_INFORMATION_DIALOG_WITHOUT_BUTTONS(null, null, null, null, true),
        ADD_CONTACT_PROMPT(null, R.string.mup_confirmation_prompt, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        ADD_PHONE_NUMBER_PROMPT(null, R.string.mup_confirmation_prompt, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        DELETE_CONTACT_PROMPT(null, R.string.mup_confirmation_prompt, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        DELETE_PROFILE_PROMPT(null, R.string.mup_confirmation_prompt, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        DELETE_CARD_DIALOG(null, R.string.mpi_delete_card_desc, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        DELETE_CARD_WITH_RECEIVE_MONEY_ENABLED_DIALOG(null, R.string.mpi_delete_card_receive_money_enabled_msg, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        UNLINK_CARD_FROM_RECEIVE_MONEY(null, R.string.mpi_unlink_card_receive_money_desc, R.string.mpi_unlink_card_positive_button, R.string.common_bt_cancel, false),
        MANAGE_CARD_SUSPEND(R.string.mpi_suspend_title, null, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        CONFIRM_SUSPEND_CARD(R.string.mpi_suspend_title, null, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        TURN_ON_APP_NOTIFICATIONS_DIALOG(R.string.notification_enable_title_3ds, R.string.notification_enable_message_3ds, R.string.notification_enable_3ds_settings_btn, R.string.no_thanks, false),
        NFC_TURN_ON_PROMPT(R.string.nfc_turn_on_title, R.string.nfc_turn_on_msg, R.string.nav_settings, R.string.common_bt_cancel, false),
        CBP_DEVICE_VERSION_NOT_SUPPORTED_ALERT(null, R.string.cbp_pay_in_store_unavailable, R.string.mep_common_bt_ok, null, false),
        CBP_PROMPT_RESEND_CODE(null, null, R.string.mep_common_bt_ok, null, false),
        CARDLESS_ATM_CODE_EXPIRED(null, R.string.technical_error_message, R.string.mep_common_bt_ok, R.string.common_bt_cancel, false),
        TF_SINGLE_ACCOUNT_ERROR(null, R.string.technical_error_message, R.string.mep_common_bt_ok, null, false),
        ADD_FUNDING_CARD_FOR_PREPAID_DIALOG(R.string.unload_funding_card_dialog_title, null, R.string.mep_common_bt_ok, R.string.common_bt_cancel, false),
        SELECT_CONTACT_MODE_DIALOG(null, null, R.string.mep_common_bt_ok, R.string.common_bt_cancel, false),
        SESSION_TIMEOUT_WARNING(null, R.string.mep_signin_mep_error_you_signed_out_for_protection, R.string.mep_common_bt_ok, null, false),
        APP_SWITCH_PROMPT(null, null, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        APP_OPTIONAL_UPDATE(null, null, R.string.mpi_bt_update, R.string.no_thanks, false),
        DEVICE_UNCERTIFIED_WARNING_ALERT(null, null, R.string.mep_common_bt_ok, null, false),
        CHECKING_INGO_AVAILABILITY(null, null, null, null, false),
        ENROLL_ACTIVITY_BACK_PRESS_DIALOG(R.string.mep_signin_mep_webviews_back_dialog_title, R.string.mep_signin_mep_webviews_back_dialog_subtitle, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        FORGOT_PASS_VERIFY_OTP_BACK_PRESS_DIALOG(R.string.mep_signin_mep_webviews_back_dialog_title, R.string.mep_signin_mep_webviews_back_dialog_subtitle, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        VERIFY_ACTIVITY_BACK_PRESS_DIALOG(R.string.mep_signin_mep_verify_identity_back_dialog_title, R.string.mep_signin_mep_webviews_back_dialog_subtitle, R.string.push_provisioning_dialog_button_yes, R.string.push_provisioning_dialog_button_no, false),
        THREEDS_TRANSACTION_EXPIRED(null, R.string.technical_error_message, R.string.mep_common_bt_ok, null, false),
        VIVA_API_ERROR(R.string.vfa_detail_review_error_dialog_title, null, R.string.mep_common_bt_ok, null, false),
        VIVA_API_ERROR_NO_ARGS(R.string.vfa_detail_review_error_dialog_title, R.string.vfa_generic_error, R.string.mep_common_bt_ok, null, false),
        VIVA_CASE_CLOSED(R.string.vfa_detail_review_error_closed_dialog_title, R.string.vfa_error_dialog_case_has_been_closed_text, R.string.mep_common_bt_ok, null, false),
        VIVA_CASE_CLOSE_NO_ARGS(R.string.vfa_detail_review_error_closed_dialog_title, R.string.vfa_detail_review_error_closed_dialog_message, R.string.mep_common_bt_ok, null, false);

        private final Integer titleTxt;
        private final Integer messageTxt;
        private final Integer positiveTxt;
        private final Integer negativeTxt;
        private final boolean cancelable;
        private CharSequence formattedMessage;

        DialogType(Integer titleTxt, Integer messageTxt, Integer positiveTxt, Integer negativeTxt, boolean cancelable) {
            this.titleTxt = titleTxt;
            this.messageTxt = messageTxt;
            this.positiveTxt = positiveTxt;
            this.negativeTxt = negativeTxt;
            this.cancelable = cancelable;
        }

        public Integer getTitleTxt() {
            return titleTxt;
        }

        public Integer getMessageTxt() {
            return messageTxt;
        }

        public Integer getPositiveTxt() {
            return positiveTxt;
        }

        public Integer getNegativeTxt() {
            return negativeTxt;
        }

        /** Fills the message's placeholders with the given arguments; the dialog built next shows that text. */
        public DialogType format(Context context, Object... args) {
            formattedMessage = messageTxt == null ? null : context.getString(messageTxt, args);
            return this;
        }

        CharSequence message(Context context) {
            if (formattedMessage != null) {
                return formattedMessage;
            }
            return messageTxt == null ? null : context.getString(messageTxt);
        }
    }

    private static AlertDialog.Builder builder(DialogType type, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (type.titleTxt != null) {
            builder.setTitle(type.titleTxt);
        }
        CharSequence message = type.message(context);
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setCancelable(type.cancelable);
        return builder;
    }

    /** A dialog of the given type whose buttons only close it. */
    public static AlertDialog createDialog(DialogType type, Context context) {
        AlertDialog.Builder builder = builder(type, context);
        if (type.positiveTxt != null) {
            builder.setPositiveButton(type.positiveTxt, null);
        }
        if (type.negativeTxt != null) {
            builder.setNegativeButton(type.negativeTxt, null);
        }
        return builder.create();
    }

    public static AlertDialog create(DialogType type, Context context) {
        return createDialog(type, context);
    }

    public static AlertDialog createAlertDialog(DialogType type, Context context) {
        return createDialog(type, context);
    }

    public static AlertDialog buildAlertDialog(DialogType type, Context context) {
        return createDialog(type, context);
    }

    /** Shows a dialog of the given type and reports the button tapped to the listener. */
    public static AlertDialog showDialog(Context context, DialogType type, final DialogListener listener) {
        AlertDialog.Builder builder = builder(type, context);
        if (type.positiveTxt != null) {
            builder.setPositiveButton(type.positiveTxt, (dialog, which) -> {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            });
        }
        if (type.negativeTxt != null) {
            builder.setNegativeButton(type.negativeTxt, (dialog, which) -> {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** Shows a message with an OK button; with finishOnOk the activity behind it is closed on OK. */
    public static AlertDialog showMessageDialog(final Context context, CharSequence message, final boolean finishOnOk) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.mep_common_bt_ok, (DialogInterface d, int which) -> {
                    d.dismiss();
                    if (finishOnOk && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showMessage(Context context, CharSequence message, boolean finishOnOk) {
        return showMessageDialog(context, message, finishOnOk);
    }

    public static AlertDialog showError(Context context, CharSequence message, boolean finishOnOk) {
        return showMessageDialog(context, message, finishOnOk);
    }

    /** Shows an error with an optional title and an OK button. */
    public static AlertDialog showErrorDialog(Context context, CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.mep_common_bt_ok, null);
        if (title != null) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
