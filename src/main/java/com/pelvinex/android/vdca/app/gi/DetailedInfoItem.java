/*
 * Holds a title, subtitle, detail and footer string for one info entry, all set at construction
 * and read through getters. getViewType returns a constant that differs from TextInfoItem's, so
 * the two kinds of InfoItem can be told apart.
 */
package com.pelvinex.android.vdca.app.gi;

public final class DetailedInfoItem implements InfoItem{
    private String title;
    private String subtitle;
    private String detail;
    private String footer;

    public DetailedInfoItem(String title, String subtitle, String detail, String footer) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.footer = footer;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public String getFooter() {
        return footer;
    }

    @Override
    public int getViewType() {
        return 3919;
    }
}
