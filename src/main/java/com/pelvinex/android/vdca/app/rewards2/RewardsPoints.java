/*
 * Holds a loyalty-rewards summary that Gson fills from JSON by the @SerializedName keys. Each
 * value is kept as a raw String and read back through a getter. Earned and redeemed points each
 * come with a year-to-date total, a start date, an end date and a prior-period figure, alongside
 * the available, expiring and level fields.
 */
package com.pelvinex.android.vdca.app.rewards2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fields are private and the class has no setters or constructor, so values arrive only through
 * deserialization, which Gson performs by reflection. Every field is a String, so Serializable
 * needs no extra code.
 */
public class RewardsPoints implements Serializable {


    @SerializedName("loyaltyWebsiteUrl")
    private String loyaltyWebsiteUrl;
    
    @SerializedName("loyaltyProgramName")
    private String loyaltyProgramName;
    
    /**
     * Point counts are kept as sent, not as numbers, so a caller that sums or compares them must
     * parse them first. A key missing from the JSON leaves its field null.
     */
    @SerializedName("availablePoints")
    private String availablePoints;
    
    @SerializedName("pointsExpiring")
    private String pointsExpiring;
    
    /**
     * Dates are kept as raw strings in whatever format the JSON uses; no parsing happens here.
     */
    @SerializedName("pointsExpiryDate")
    private String pointsExpiryDate;
    
    @SerializedName("rewardsLevel")
    private String rewardsLevel;
    
    @SerializedName("pointsEarned")
    private String pointsEarned;
    
    @SerializedName("pointsRedeemed")
    private String pointsRedeemed;
    
    @SerializedName("pointsEarnedYearToDate")
    private String pointsEarnedYearToDate;
    
    @SerializedName("pointsRedeemedYearToDate")
    private String pointsRedeemedYearToDate;
    
    @SerializedName("pointsEarnedStartDate")
    private String pointsEarnedStartDate;
    
    @SerializedName("pointsEarnedEndDate")
    private String pointsEarnedEndDate;
    
    @SerializedName("pointsEarnedPriorPeriod")
    private String pointsEarnedPriorPeriod;
    
    @SerializedName("pointsRedeemedStartDate")
    private String pointsRedeemedStartDate;
    
    @SerializedName("pointsRedeemedEndDate")
    private String pointsRedeemedEndDate;
    
    @SerializedName("pointsRedeemedPriorPeriod")
    private String pointsRedeemedPriorPeriod;

    /**
     * The getters only return the stored fields, so each may return null when its JSON key was
     * absent.
     */
    public String getAvailablePoints() {
        return availablePoints;
    }
    
    public String getPointsEarnedYearToDate() {
        return pointsEarnedYearToDate;
    }

    public String getPointsRedeemedYearToDate() {
        return pointsRedeemedYearToDate;
    }

    public String getPointsExpiryDate() {
        return pointsExpiryDate;
    }

    public String getRewardsLevel() {
        return rewardsLevel;
    }

    public String getLoyaltyProgramName() {
        return loyaltyProgramName;
    }

    public String getLoyaltyWebsiteUrl() {
        return loyaltyWebsiteUrl;
    }

    public String getPointsEarned() {
        return pointsEarned;
    }

    public String getPointsEarnedPriorPeriod() {
        return pointsEarnedPriorPeriod;
    }

    public String getPointsEarnedEndDate() {
        return pointsEarnedEndDate;
    }

    public String getPointsEarnedStartDate() {
        return pointsEarnedStartDate;
    }

    public String getPointsExpiring() {
        return pointsExpiring;
    }

    public String getPointsRedeemed() {
        return pointsRedeemed;
    }

    public String getPointsRedeemedEndDate() {
        return pointsRedeemedEndDate;
    }

    public String getPointsRedeemedPriorPeriod() {
        return pointsRedeemedPriorPeriod;
    }

    public String getPointsRedeemedStartDate() {
        return pointsRedeemedStartDate;
    }
}
