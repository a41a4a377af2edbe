// Stands in for com.solretix.shared.userinterfaces.ButtonCustomization of the 3DS SDK (a renamed vendor SDK
// that no registry serves): the look of a challenge-screen button.
package com.solretix.shared.userinterfaces;

public class ButtonCustomization {
    private String textColor;
    private String backgroundColor;
    private String textFontName;
    private int cornerRadius;

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
