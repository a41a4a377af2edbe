package com.pelvinex.android.vmcp.mainmenu.model;

import com.pelvinex.app.vbaagent.R;

/** The icons a custom feature of the main menu can name (CustomFeature.getFeatureIconReference), with their drawables. */
public enum MenuIconReference {
    ICON_REFERENCE_ID_1(R.drawable.ic_customfeatureiconreferenceid_1),
    ICON_REFERENCE_ID_2(R.drawable.ic_customfeatureiconreferenceid_2),
    ICON_REFERENCE_ID_3(R.drawable.ic_customfeatureiconreferenceid_3),
    ICON_REFERENCE_ID_4(R.drawable.ic_customfeatureiconreferenceid_4),
    ICON_REFERENCE_ID_5(R.drawable.ic_customfeatureiconreferenceid_5),
    ICON_REFERENCE_ID_6(R.drawable.ic_customfeatureiconreferenceid_6),
    ICON_REFERENCE_ID_7(R.drawable.ic_customfeatureiconreferenceid_7),
    ICON_REFERENCE_ID_8(R.drawable.ic_customfeatureiconreferenceid_8);

    private final int resId;

    MenuIconReference(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /** The icon whose name (e.g. "ICON_REFERENCE_ID_3") matches [name], ignoring case; null for an unknown or missing name. */
    public static MenuIconReference getIconReferenceByName(String name) {
        if (name == null) {
            return null;
        }
        for (MenuIconReference reference : values()) {
            if (reference.name().equalsIgnoreCase(name)) {
                return reference;
            }
        }
        return null;
    }
}
