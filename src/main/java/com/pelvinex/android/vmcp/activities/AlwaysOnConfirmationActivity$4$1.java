/*
 * Runnable that closes the always-on confirmation screen when run, through the activity held by
 * its owning animation listener.
 */
package com.pelvinex.android.vmcp.activities;

final class AlwaysOnConfirmationActivity$4$1 implements Runnable {
    private final AlwaysOnConfirmationActivity$4 owner;

    AlwaysOnConfirmationActivity$4$1(AlwaysOnConfirmationActivity$4 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.finishActivity();
    }
}
