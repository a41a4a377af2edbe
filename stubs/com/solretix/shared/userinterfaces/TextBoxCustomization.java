// Stands in for com.solretix.shared.userinterfaces.TextBoxCustomization of the 3DS SDK (a renamed vendor SDK
// that no registry serves): the font of the challenge screens' text boxes.
package com.solretix.shared.userinterfaces;

public class TextBoxCustomization {
    private String textFontName;

    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }
}
