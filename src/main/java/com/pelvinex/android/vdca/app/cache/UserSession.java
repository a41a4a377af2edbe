/*
 * Keeps one process-wide session with its login flag, token, feature list, name and label, created
 * lazily under the class lock. A new session starts ready and expires 480000 ms, which is eight
 * minutes, after it is created. reset drops the shared instance, so the next getInstance builds a
 * fresh session with a new expiry.
 */
package com.pelvinex.android.vdca.app.cache;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;

import java.util.ArrayList;
import java.util.List;

public class UserSession {
    private static UserSession instance;
    private long expiryTime;
    private List<ApplicationFeature> items = new ArrayList<>(1);
    private boolean loggedIn;
    private boolean locked;
    private String name = ""; // unset until a deep link names the user, as clearName leaves it
    private boolean ready;
    private String token;

    private UserSession() {
    }

    public static UserSession getInstance() {
        UserSession userSession;
        // The check and the creation both run inside the lock, so two threads cannot each build a
        // session.
        synchronized (UserSession.class) {
            if (instance == null) {
                instance = new UserSession();
                // Expiry is absolute wall-clock milliseconds: a session created at time t expires
                // at t + 480000.
                instance.expiryTime = System.currentTimeMillis() + 480000L;
                instance.ready = true;
            }
            userSession = instance;
        }
        return userSession;
    }

    public void reset() {
        // Only clears the static reference: holders of the old object still see its data, and the
        // next session starts with an empty name and list.
        instance = null;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the live list, so changes made through it show in the session.
     */
    public List<ApplicationFeature> getItems() {
        return this.items;
    }

    public void addItem(ApplicationFeature item) {
        this.items.add(item);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public long getExpiryTime() {
        return this.expiryTime;
    }

    private String label;

    public void setLabel(String label) { this.label = label; }

    public String getLabel() { return this.label; }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void clearName() {
        this.name = "";
    }

    public void clearItems() {
        this.items.clear();
    }
}
