package com.pelvinex.android.vdca.app.contact;

/**
 * A test of whether something belongs to a user, given the user's id
 * (WalletViewModel.matchesCurrentUser asks it about the signed-in user).
 */
public interface ContactFilter {
    boolean matches(String userId);
}
