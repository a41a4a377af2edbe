package com.pelvinex.android.vdca.app.paystore;

public final class StepDetails {
    private ChallengeType step;
    private String name;
    private String description;

    public StepDetails(String n, ChallengeType s, String d) {
        super();
        this.name = n;
        this.step = s;
        this.description = d;
    }

    public ChallengeType getStep() {
        return step;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

}
