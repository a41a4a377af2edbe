/*
 * Holds a destination name and its list of state names, created only through the static factory;
 * getStates returns the same list object it was given.
 */
package com.pelvinex.android.vdca.vtns.tripdetails;

import java.util.ArrayList;

public final class Destination2 {
    private final String name;
    private final ArrayList<String> states;

    private Destination2(String name, ArrayList<String> states) {
        this.name = name;
        this.states = states;
    }

    /**
     * The list is stored by reference, so later changes made through the caller's list show
     * through getStates.
     */
    public static Destination2 of(String name, ArrayList<String> states) {
        Destination2 destination2 = new Destination2(name, states);
        return destination2;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<String> getStates() {
        return this.states;
    }
}
