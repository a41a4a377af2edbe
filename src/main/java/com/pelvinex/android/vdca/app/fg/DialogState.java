package com.pelvinex.android.vdca.app.fg;

/** What the card selection screen shows: the progress dialog, and the unlink-card layout. */
public enum DialogState {
    SHOW_PROGRESS_DIALOG,
    HIDE_PROGRESS_DIALOG,
    UNLINK_CARD_LAYOUT_VISIBLE,
    UNLINK_CARD_LAYOUT_NOT_VISIBLE
}
