/*
 * Holds one dashboard menu entry and carries it across Android parcels: a title, a subtitle, an
 * optional custom feature, and an enabled flag. writeToParcel and the Parcel constructor use the
 * same field order. The platform rebuilds items through CREATOR.
 */
package com.pelvinex.android.vmcp.mainmenu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinex.android.common.rest.model.customfeatures.CustomFeature;

/**
 * Defines an item of the dashboard menu.
 */

public class DashBoardMenuItem implements Parcelable {


    private String title;
    private String subtitle;
    private CustomFeature customFeature;
    /**
     * New items start enabled; only setEnabled or a parcel holding a zero byte turns this off.
     */
    private boolean enabled = true;

    /**
     * Leaves customFeature null; writeParcelable writes a null marker for it, and readParcelable
     * gives null back.
     */
    public DashBoardMenuItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public DashBoardMenuItem(String title, String subtitle, CustomFeature customFeature) {
        this.title = title;
        this.subtitle = subtitle;
        this.customFeature = customFeature;
    }

    /**
     * Must read in the order that writeToParcel writes: title, subtitle, feature, and then the
     * flag as one byte, where any non-zero value means enabled.
     */
    protected DashBoardMenuItem(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        customFeature = in.readParcelable(CustomFeature.class.getClassLoader());
        enabled = in.readByte() != 0;
    }

    public static final Creator<DashBoardMenuItem> CREATOR = new Creator<DashBoardMenuItem>() {
        @Override
        public DashBoardMenuItem createFromParcel(Parcel in) {
            return new DashBoardMenuItem(in);
        }

        @Override
        public DashBoardMenuItem[] newArray(int size) {
            return new DashBoardMenuItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public CustomFeature getCustomFeature() {
        return customFeature;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeParcelable(customFeature, flags);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
