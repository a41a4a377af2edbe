// Stands in for com.solretix.shared.models.enums.ButtonType of the 3DS SDK (a renamed vendor SDK that no
// registry serves): the buttons of the challenge screens whose look can be set.
package com.solretix.shared.models.enums;

public enum ButtonType {
    VERIFY,
    CONTINUE,
    NEXT,
    CANCEL,
    RESEND
}
