// Stands in for com.solretix.cardinalmobilesdk.models.CardinalConfigurationParameters of the 3DS SDK (a
// renamed vendor SDK that no registry serves): environment, logging and look of the challenge screens.
package com.solretix.cardinalmobilesdk.models;

import com.solretix.cardinalmobilesdk.enums.CardinalEnvironment;
import com.solretix.shared.userinterfaces.UiCustomization;

public class CardinalConfigurationParameters {
    private CardinalEnvironment environment = CardinalEnvironment.STAGING;
    private boolean enableLogging;
    private UiCustomization uiCustomization = new UiCustomization();

    public void setEnvironment(CardinalEnvironment environment) {
        this.environment = environment;
    }

    public CardinalEnvironment getEnvironment() {
        return environment;
    }

    public void setEnableLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }

    public boolean isEnableLogging() {
        return enableLogging;
    }

    public void setUICustomization(UiCustomization uiCustomization) {
        this.uiCustomization = uiCustomization;
    }
}
