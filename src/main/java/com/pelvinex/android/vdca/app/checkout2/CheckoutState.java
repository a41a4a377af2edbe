/*
 * Mutable holder for a checkout entry: a name, an enabled flag, a ValidationRule, message and
 * description strings, and a list of ValidationType2 items. Each is read and written through a
 * plain getter and setter, with no checks.
 */
package com.pelvinex.android.vdca.app.checkout2;

import com.pelvinex.android.vdca.app.validation.ValidationRule;
import com.pelvinex.android.vdca.app.validation.ValidationType2;

import java.util.List;

public final class CheckoutState {
    private String name;
    /**
     * Starts as false until setEnabled is called; the object fields start as null.
     */
    private boolean enabled;
    private ValidationRule settings;
    private String message;
    private String description;
    private List<ValidationType2> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ValidationType2> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up through getItems.
     */
    public void setItems(List<ValidationType2> items) {
        this.items = items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ValidationRule getSettings() {
        return settings;
    }

    public void setSettings(ValidationRule settings) {
        this.settings = settings;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
