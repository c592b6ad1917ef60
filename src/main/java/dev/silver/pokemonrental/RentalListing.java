/*
 * A mutable record of one rental that RentalEngine reads and updates: its state, owner and renter,
 * the economy locked at listing time, epoch-millisecond timing, and claim flags.
 */
package dev.silver.pokemonrental;

import java.util.UUID;

public final class RentalListing {
    public enum State { PREPARING, LISTED, PAYMENT_PENDING, ACTIVE, EXPIRED, RETURNED, CLOSED, PAYMENT_REVIEW, PAYOUT_REVIEW }

    public String id;
    public UUID ownerId;
    public UUID originalPokemonId;
    public String species;
    public int level;
    public long price;
    public String economyProvider;
    public String economyCurrency;
    public String currencySymbol;
    public int minutes;
    public State state;
    public UUID renterId;
    public UUID temporaryPokemonId;
    public long startsAt;
    public long expiresAt;
    public String debitBalanceBefore;
    public String payoutBalanceBefore;
    public boolean payoutClaimed;
    public boolean payoutReview;
    public boolean originalReturned;
    public boolean renterItemClaimPending;
    public boolean renterItemsClaimed;

    public boolean available() { return state == State.LISTED; }
    /**
     * Needs both the ACTIVE state and an unexpired clock, so a listing reads inactive before
     * expire() changes its state.
     */
    public boolean active() { return state == State.ACTIVE && System.currentTimeMillis() < expiresAt; }
    public boolean owns(UUID user) { return ownerId.equals(user); }
}
