package com.pelvinex.android.vdca.app.menu2;

/**
 * Receives the feature that MenuRouter.dispatchFeature picks for the session's token: one callback per
 * feature slot of the menu.
 */
public interface FeatureListener {
    void openFirstFeature();

    void openSecondFeature();

    void openThirdFeature();

    void openFourthFeature();

    void openFifthFeature();

    void openSixthFeature();

    void openSeventhFeature();

    void openEighthFeature();

    void openNinthFeature();

    void openTenthFeature();

    void openEleventhFeature();

    void openTwelfthFeature();

    void openThirteenthFeature();

    void openFourteenthFeature();

    void openFifteenthFeature();
}
