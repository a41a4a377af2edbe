// Stands in for com.solretix.shared.userinterfaces.UiCustomization of the 3DS SDK (a renamed vendor SDK that
// no registry serves): the look of the challenge screens, per button type, for labels and text boxes.
package com.solretix.shared.userinterfaces;

import com.solretix.shared.models.enums.ButtonType;

import java.util.EnumMap;
import java.util.Map;

public class UiCustomization {
    private final Map<ButtonType, ButtonCustomization> buttons = new EnumMap<>(ButtonType.class);
    private LabelCustomization labelCustomization;
    private TextBoxCustomization textBoxCustomization;

    public void setButtonCustomization(ButtonCustomization customization, ButtonType type) {
        buttons.put(type, customization);
    }

    public void setLabelCustomization(LabelCustomization labelCustomization) {
        this.labelCustomization = labelCustomization;
    }

    public void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) {
        this.textBoxCustomization = textBoxCustomization;
    }
}
