/*
 * Immutable value that pairs a StepUpOptionType with a display name and a description. All three
 * are fixed in the constructor and can only be read back.
 */
package com.pelvinex.android.vdca.app.paystore;

import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOptionType;

public final class StepDetails {
    private StepUpOptionType step;
    private String name;
    private String description;

    /**
     * Arguments come in the order name, step, description, which differs from the field order.
     */
    public StepDetails(String n, StepUpOptionType s, String d) {
        super();
        this.name = n;
        this.step = s;
        this.description = d;
    }

    public StepUpOptionType getStep() {
        return step;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

}
