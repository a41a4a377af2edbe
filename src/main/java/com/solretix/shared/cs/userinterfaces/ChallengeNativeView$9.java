/*
 * Checked-change listener on the native challenge screen. When the box becomes checked, it passes
 * access$5900 of the enclosing view, plus the new state, to access$5300; unchecking does nothing
 * beyond the static counter updates.
 */
package com.solretix.shared.cs.userinterfaces;

import android.widget.CompoundButton;

final class ChallengeNativeView$9 implements CompoundButton.OnCheckedChangeListener {
    private static int state;
    private static int seed = 1;
    private ChallengeNativeView challengeView;

    ChallengeNativeView$9(ChallengeNativeView challengeView) {
        this.challengeView = challengeView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int unused = 2 % 2;
        // Obfuscated counter arithmetic; only its parity selects the branch.
        int currentState = state;
        // Equals state + 87. From the initial 0 that is 87, which is odd, so the else path runs
        // and seed becomes 87.
        int next = (currentState & 0x57) + (currentState | 0x57);
        seed = next % 128;
        checked: {
            if (next % 2 == 0) {
                int trap = 86 / 0;
                if (!isChecked) {
                    break checked;
                }
            } else if (!isChecked) {
                break checked;
            }
            ChallengeNativeView challengeNativeView = this.challengeView;
            ChallengeNativeView.access$5300(challengeNativeView, ChallengeNativeView.access$5900(challengeNativeView), isChecked);
            int currentSeed = seed;
            int either = currentSeed | 0x39;
            int doubled = either << 1;
            int negated = -(~(currentSeed & 0x39) & either);
            int sum = (doubled & negated) + (negated | doubled);
            state = sum % 128;
            int parity = sum % 2;
        }
        int currentSeed = seed;
        // Equals seed + 95, for example 182 for seed 87, leaving state at 54. State therefore
        // stays even after every call, which keeps next odd and this branch skipped.
        int result = (currentSeed & 0x60) + (currentSeed | 0x60) - 1;
        state = result % 128;
        if (result % 2 != 0) {
            ((ChallengeNativeView$9) null).superHashCode();
            throw null;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
