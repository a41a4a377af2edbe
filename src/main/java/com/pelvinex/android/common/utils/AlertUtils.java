package com.pelvinex.android.common.utils;

import android.app.Activity;
import android.content.Context;

import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager;
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows status messages (the global status message bar) on an activity. A message posted without
 * an activity waits until the next screen calls {@link #showMessages(Activity)}.
 */
public final class AlertUtils {

    /** Kind of a message; decides the colour and icon of the bar. */
    public enum MessageType {
        CRITICAL,
        SUCCESS,
        INFO,
        WARNING
    }

    /** A message with its kind; a persistent one stays until the user dismisses it. */
    public static final class AlertMessage {
        private final String message;
        private final MessageType type;
        private final boolean persistent;

        public AlertMessage(String message, MessageType type, boolean persistent) {
            this.message = message;
            this.type = type;
            this.persistent = persistent;
        }

        public String getMessage() {
            return message;
        }

        public MessageType getType() {
            return type;
        }

        public boolean isPersistent() {
            return persistent;
        }
    }

    private static final List<AlertMessage> pending = new ArrayList<>();

    private AlertUtils() {
    }

    /** Shows the message on the given activity now; without an activity it waits for the next screen. */
    public static void showAlert(Context context, String message, MessageType type, boolean persistent) {
        AlertMessage alert = new AlertMessage(message, type, persistent);
        if (context instanceof Activity) {
            display((Activity) context, alert);
        } else {
            postAlert(alert);
        }
    }

    public static void showAlert(AlertMessage message) {
        postAlert(message);
    }

    public static void showMessage(Context context, String message, MessageType type, boolean persistent) {
        showAlert(context, message, type, persistent);
    }

    public static void showMessage(AlertMessage message) {
        postAlert(message);
    }

    /** Keeps the message for the next screen that shows the pending messages. */
    public static void postAlert(AlertMessage message) {
        if (message != null && message.getMessage() != null) {
            synchronized (pending) {
                pending.add(message);
            }
        }
    }

    /** Shows, on the given activity, the messages posted while no screen could show them. */
    public static void showMessages(Activity activity) {
        List<AlertMessage> messages;
        synchronized (pending) {
            messages = new ArrayList<>(pending);
            pending.clear();
        }
        for (AlertMessage message : messages) {
            display(activity, message);
        }
    }

    private static void display(Activity activity, AlertMessage alert) {
        if (activity == null || alert.getMessage() == null) {
            return;
        }
        GlobalStatusMessageManager.INSTANCE.displayGSMMessage(activity, toStatusType(alert.getType()),
                alert.getMessage(), null, -1L);
    }

    private static GlobalStatusMessageType toStatusType(MessageType type) {
        if (type == null) {
            return GlobalStatusMessageType.INFORMATION;
        }
        switch (type) {
            case CRITICAL:
                return GlobalStatusMessageType.ERROR;
            case SUCCESS:
                return GlobalStatusMessageType.SUCCESS;
            case WARNING:
                return GlobalStatusMessageType.WARNING;
            default:
                return GlobalStatusMessageType.INFORMATION;
        }
    }
}
