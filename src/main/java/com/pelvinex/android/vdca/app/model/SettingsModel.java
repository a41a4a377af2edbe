package com.pelvinex.android.vdca.app.model;

/** The app's settings as one value: what SettingsProvider hands out (the add-card success screen stores a fresh one). */
public class SettingsModel {
}
