package com.pelvinex.android.vdca.app.paystore;

public final class ChallengeItem {
    private String name;

    private String value;

    private StepDetails type;

    /**
     * Challenge item constructor
     *
     * @param name name
     * @param value value
     * @param type type
     */
    public ChallengeItem(String name, String value, StepDetails type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public StepDetails getType() {
        return this.type;
    }
}
