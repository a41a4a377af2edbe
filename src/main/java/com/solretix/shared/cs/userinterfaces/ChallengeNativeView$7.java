/*
 * Click listener for a cancel action on the native challenge screen. Each click logs a "Cancel
 * pressed" event and then calls access$4600 on the enclosing view, with static counter arithmetic
 * choosing between two paths first.
 */
package com.solretix.shared.cs.userinterfaces;

import android.view.View;

import com.solretix.core.ClickableView;
import com.solretix.core.EventLogger;

final class ChallengeNativeView$7 implements ClickableView.OnClickListener {
    private static int state;
    private static int seed = 1;
    private ChallengeNativeView challengeView;

    ChallengeNativeView$7(ChallengeNativeView challengeView) {
        this.challengeView = challengeView;
    }

    @Override
    public final void onClick(View view) {
        int unused = 2 % 2;
        // Obfuscated counter arithmetic; only its parity selects the branch.
        int currentSeed = seed;
        int low = currentSeed & 0x11;
        int high = -(-(currentSeed | 0x11));
        // This sums to seed + 17. With seed at its initial 1 that is 18, which is even, so the
        // if-branch is skipped; nothing here ever changes seed.
        int next = ((low | high) << 1) - (high ^ low);
        state = next % 128;
        if (next % 2 != 0) {
            EventLogger.getInstance().logEvent("Native Challenge Screen", "Cancel pressed", null);
            ChallengeNativeView.access$4600(this.challengeView);
            ((ChallengeNativeView$7) null).superHashCode();
            throw null;
        }
        EventLogger.getInstance().logEvent("Native Challenge Screen", "Cancel pressed", null);
        ChallengeNativeView.access$4600(this.challengeView);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
