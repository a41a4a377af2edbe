// Stands in for com.solretix.shared.userinterfaces.LabelCustomization of the 3DS SDK (a renamed vendor SDK
// that no registry serves): the fonts of the challenge screens' headings and texts.
package com.solretix.shared.userinterfaces;

public class LabelCustomization {
    private String headingTextFontName;
    private String textFontName;

    public void setHeadingTextFontName(String headingTextFontName) {
        this.headingTextFontName = headingTextFontName;
    }

    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }
}
