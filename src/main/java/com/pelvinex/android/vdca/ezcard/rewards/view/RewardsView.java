package com.pelvinex.android.vdca.ezcard.rewards.view;

/** The rewards screen as RewardsPresenter drives it (implemented by RewardsFragment). */
public interface RewardsView {
    void showLoading();

    void showContent();

    /** The card whose rewards are shown. */
    String getTitle();

    void showAvailablePoints();

    void showError(String errorMessage);

    void hideRedeemButton();

    void showRedeemButton();

    void clearExpirationDate();

    void setExpirationDate(String expirationDate, String a11yExpirationDate);

    void setEarnedPoints();

    void clearEarnedPoints();

    void hideEarnedPoints();

    void showEarnedPoints(String rewardsEarnedPoints, String a11yPointsDescription);

    void showRedeemedPoints(String rewardsRedeemedPoints, String a11yPointsDescription);

    void hideRedeemedPoints();

    void clearRedeemedPoints();

    void setRedeemedPoints();
}
