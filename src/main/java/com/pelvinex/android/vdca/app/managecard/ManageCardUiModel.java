/*
 * Immutable value object for one card-management row: an icon, heading and subheading ints,
 * wallet-name heading and subheading ints, and a toggle state. equals compares all six fields and
 * hashCode combines the same six, so two models with equal fields are interchangeable as map keys
 * or in list diffs.
 */
package com.pelvinex.android.vdca.app.managecard;

/**
 * Final, with all fields final and only getters, so an instance never changes after construction;
 * build a new one to change a value.
 */
public final class ManageCardUiModel {

    private final int icon;

    private final int heading;

    private final int subHeading;

    private final int walletNameHeading;

    private final int walletNameSubHeading;

    /**
     * Part of equality, so two rows that differ only in toggle state are not equal.
     */
    private final boolean toggleState;

    public ManageCardUiModel(final int icon, final int heading,
                             final int subHeading, final int walletNameHeading,
                             final int walletNameSubHeading,
                             final boolean toggleState) {
        this.icon = icon;
        this.heading = heading;
        this.subHeading = subHeading;
        this.walletNameHeading = walletNameHeading;
        this.walletNameSubHeading = walletNameSubHeading;
        this.toggleState = toggleState;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getHeading() {
        return this.heading;
    }

    public final int getSubHeading() {
        return this.subHeading;
    }

    public final int getWalletNameHeading() {
        return this.walletNameHeading;
    }

    public final int getWalletNameSubHeading() {
        return this.walletNameSubHeading;
    }

    public final boolean getToggleState() {
        return this.toggleState;
    }

    /**
     * Checks identity first, then type, then each field in declaration order, returning false at
     * the first mismatch; a null argument fails the instanceof test and gives false.
     */
    public boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof ManageCardUiModel)) {
                return false;
            } else {
                ManageCardUiModel other = (ManageCardUiModel)o;
                if (this.icon != other.icon) {
                    return false;
                } else if (this.heading != other.heading) {
                    return false;
                } else if (this.subHeading != other.subHeading) {
                    return false;
                } else if (this.walletNameHeading != other.walletNameHeading) {
                    return false;
                } else if (this.walletNameSubHeading != other.walletNameSubHeading) {
                    return false;
                } else {
                    return this.toggleState == other.toggleState;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Folds the six fields in the same order as equals with multiplier 31, for example ((icon*31 +
     * heading)*31 + ...), so equal objects always get equal hashes.
     */
    public int hashCode() {
        int result = Integer.hashCode(this.icon);
        result = result * 31 + Integer.hashCode(this.heading);
        result = result * 31 + Integer.hashCode(this.subHeading);
        result = result * 31 + Integer.hashCode(this.walletNameHeading);
        result = result * 31 + Integer.hashCode(this.walletNameSubHeading);
        result = result * 31 + Boolean.hashCode(this.toggleState);
        return result;
    }

    /**
     * Lists all six fields by name, for logs and debugging.
     */
    public String toString() {
        return "ManageCardUiModel(icon=" + this.icon + ", heading=" + this.heading + ", " +
                "subHeading=" + this.subHeading + ", walletNameHeading=" + this.walletNameHeading +
                ", walletNameSubHeading=" + this.walletNameSubHeading + ", toggleState=" + this.toggleState +
                ")";
    }

}
