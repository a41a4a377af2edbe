/*
 * Mutable holder of three independent booleans.
 */
package com.pelvinex.android.vdca.app.cache;

public final class FlagSet {
    private boolean flagOne;
    private boolean flagThree;
    private boolean flagTwo;

    /**
     * Parameters run one, two, three while the fields are declared one, three, two; arguments map
     * by parameter name, not by field order.
     */
    public FlagSet(boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    public final void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public final boolean isFlagOne() {
        return this.flagOne;
    }

    public final void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public final boolean isFlagTwo() {
        return this.flagTwo;
    }

    public final void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public final boolean isFlagThree() {
        return this.flagThree;
    }
}
