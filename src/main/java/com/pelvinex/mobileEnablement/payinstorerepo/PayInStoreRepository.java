package com.pelvinex.mobileEnablement.payinstorerepo;

import com.pelvinex.cbp.sdk.facade.data.TokenData;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionData;
import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOption;
import com.pelvinex.payinstoreservice.model.CardDetail;

import java.util.HashMap;
import java.util.List;

/**
 * Repository interface for PayInStore data persistence
 */
public interface PayInStoreRepository {
    /**
     * Check if the card is provisioned.
     *
     * @return boolean
     */
    boolean isCardProvisioned(String cardId);

    /**
     * Check if the card has a default flag
     * Returns true only if cardId is default
     *
     * @return boolean
     */
    boolean isCardDefault(String cardId);

    /**
     * Check if card is suspended or not
     *
     * @return boolean
     */
    boolean isCardSuspended(String cardId);

    /**
     * Check if the card has a active flag
     * Returns true only if cardId is active
     *
     * @return boolean
     */
    boolean isCardActive(String cardId);

    /**
     * Unlike the per-card checks above, this takes no card ID, so it reports one state for the
     * whole repository rather than per card. It has no documented result beyond the boolean
     * itself.
     */
    boolean isEnrolled();

    /**
     * Retrieves the saved TokenData for a specific card.
     *
     * @param cardId the unique ID of the card.
     * @return The TokenData.
     */
    TokenData getTokenData(String cardId);

    /**
     * Retrieves the saved TokenKey.
     *
     * @return The {@link TokenKey}.
     */
    TokenKey getTokenKey();

    /**
     * Checks if the stored token for a card is valid.
     *
     * @param cardId the unique ID of the card.
     * @return true if the token is valid, false otherwise.
     */
    boolean isTokenValid();

    /**
     * Clears the stored data for a specific card.
     *
     * @param cardId the unique ID of the card.
     */
    void clearCard(String cardId);

    /**
     * ---------------------------------------------------------------------------------------------
     *                                 Pay-In-Store Specific Flags
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Returns the last stored token ID.
     *
     * @return lastTokenId
     */
    String getLastToken() ;

    /**
     * Stores the most recently used token ID.
     *
     * @param lastTokenId the token ID to store
     */
    void setLastToken(String lastTokenId);

    /**
     * ---------------------------------------------------------------------------------------------
     *                                         Card Flags
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * return List of card details
     *
     * @return list of card details
     */
    List<CardDetail> getCardList();
    /**
     * Saves the list of card IDs.
     *
     * @param cardIds the list of card IDs to save
     */
    void saveCardIds(List<String> cardIds);

    /**
     * Returns the number of saved cards.
     *
     * @return Number of cards
     */
    int getCardCount();

    /**
     * Removes a specific card.
     *
     * @param cardId the card ID to remove
     */
    void removeCard(String cardId);

    /**
     * Returns the alias (nickname) associated with a card.
     *
     * @param cardId the card ID
     * @return Card alias
     */
    String getCardAlias(String cardId);

    /**
     * Retrieves stored provision parameters for a specific card ID.
     *
     * @param cardId the card ID
     * @return A {@link ProvisionData} object
     */
    ProvisionData getProvisionData(String cardId);

    /**
     * ---------------------------------------------------------------------------------------------
     *                                         User Flags
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Returns whether the user is logged in.
     *
     */
    boolean isLoggedIn();

    /**
     * Returns the current user's ID.
     *
     */
    String getUserId();

    /**
     * ---------------------------------------------------------------------------------------------
     *                               Device Id / Device Registration
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Returns whether the device is bound.
     *
     * @return isDeviceBound {@code true} if this flag is set
     */
    boolean isDeviceBound();

    /**
     * Sets the device bound flag.
     *
     * @param isDeviceBound {@code true} to set this flag
     */
    void setDeviceBound(boolean isDeviceBound);

    /**
     * Returns the current stored device ID.
     *
     * @return deviceId Current device ID
     */
    String getDeviceId();

    /**
     * Saves a new device ID to the store.
     *
     * @param deviceId device ID
     */
    void setDeviceId(String deviceId);

    /**
     * ---------------------------------------------------------------------------------------------
     *                                 Biometric
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Returns the preferred step-up method selected by user.
     *
     * @return StepUpOption
     */
    StepUpOption getStepUpOption();

    /**
     * Sets the preferred step-up method for authentication scenarios.
     *
     * @param option StepUpOption enum value.
     */
    void setStepUpOption(StepUpOption option);

    /**
     * ---------------------------------------------------------------------------------------------
     *                     Error handling / Network Sync / Retry management
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Returns the current retry count.
     *
     * @return Current retry count.
     */
    int getRetryCount();

    /**
     * Stores the retry count.
     *
     * @param count updated retry count
     */
    void setRetryCount(int count);

    /**
     * Returns whether a sync is pending.
     *
     * @return true if a sync is pending
     */
    boolean isSyncPending();

    /**
     * Sets the offline mode preference by the user.
     *
     * @param enabled {@code true} if offline mode is enabled
     */
    void setOfflineMode(boolean enabled);

    /**
     * Sets the sync flag
     * @param isEnabled
     */
    void setSyncEnabled(boolean isEnabled);

    /**
     * Returns the timestamp stored for the given key.
     *
     * @return timestamp
     */
    long getTimestamp(String key);

    /**
     * Sets the expiry time for a given key.
     *
     * @param key key for expiriy
     * @param timestamp timestamp
     */
    void setExpiry(String key, long timestamp);

    /**
     * Checks whether the wallet is currently locked.
     *
     * @return true if wallet is locked
     */
    boolean isWalletLocked();

    /**
     * Declared next to removeCard and clearCard, which also take a card ID. Its void return means
     * callers cannot learn from this call whether the ID was known, or whether it was already
     * marked. How it affects getCardList, getCardCount or getCardMap depends on the
     * implementation.
     */
    void markCardDeleted(String cardId);

    /**
     * Returns the full map of card IDs and their associated CardDetail.
     *
     * @return Map of card strings to CardDetail
     */
    HashMap<String, CardDetail> getCardMap();

    /**
     * ---------------------------------------------------------------------------------------------
     *                                   State of Repository
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * Checks if the local repository is in a ready state.
     *
     * @return true if repository is ready for operations
     */
    boolean isReady();

    /**
     * Resets the repository to a clean state.
     */
    void reset();

    /**
     * Clears all persisted and cached data.
     */
    void clearAll();

    /**
     * Returns whether the user has opted for offline-first mode.
     *
     * @return {@code true} if user prefers offline mode
     */
    boolean getOfflineMode();

    /**
     * ---------------------------------------------------------------------------------------------
     *                     Members the pay-in-store screens call
     * ---------------------------------------------------------------------------------------------
     */

    /** Whether provisioning data is stored for the card. */
    boolean hasCard(String cardId);

    /** Whether the selected token needs replenishment. */
    boolean isTokenExpired();

    /** The provisioned token ID of the card ("" when it has none). */
    default String getTokenId(String cardId) { return getCardAlias(cardId); }

    default String getVProvisionedTokenId(String cardId) { return getCardAlias(cardId); }

    /** Whether a token was provisioned for the card. */
    default boolean isTokenProvisioned(String cardId) { return hasCard(cardId); }

    default HashMap<String, CardDetail> getCardDetails() { return getCardMap(); }

    /** Time until which the card's OTP stays valid. */
    default long getOtpWaitTime(String cardId) { return getTimestamp(cardId); }

    boolean isCardEligible(String cardId);

    boolean isCardVerified(String cardId);

    /** Returns true when the fetched token status is accepted. */
    boolean updateTokenStatus(String tokenStatus);

    int countProvisionedCards();

    void setDefaultCard(String cardId);

    /** The card picked for paying becomes the default card. */
    default void setPayingCardGuid(String cardId) { setDefaultCard(cardId); }

    void setPaymentCardSelected(boolean selected);

    int getPaymentCount();

    void setPaymentCount(int count);

    String getSelectedCardId();

    void setSelectedCardId(String cardId);

    String getPreviousCardId();

    String getLastPaymentCardId();

    void setLastPaidCardId(String cardId);

    boolean isCardChanged();
}
