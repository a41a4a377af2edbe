/*
 * Callback contract with one no-argument void method per menu entry; implementers decide what each
 * entry does.
 */
package com.pelvinex.android.vdca.app.menu2;

public interface MenuActions
{
    void locator();

    void cardActivation();

    void linkCard();

    void addCard();

    void userProfile();

    void helpActivity();

    void settings();

    void termsAndPrivacy();

    void aboutUs();

    void deleteProfile();

    void setMessageLang();
}
