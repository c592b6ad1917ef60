/*
 * Runs a rental market for Cobblemon Pokémon. An owner's party Pokémon is escrowed as a listing. A
 * buyer pays through the listing's economy backend and gets a temporary copy with its own UUID.
 * When the rental ends, the copy is removed from every holder and any items equipped on it are
 * escrowed for the renter. Listings go from list() to rent(), then expire() (driven by tick() and
 * onLogin()), returnOriginal() and claimEarnings(). Progress is kept in RentalListing fields and
 * saved through db.save() after each step. A failure leaves a PREPARING or review state, which
 * tick() reconciles or an administrator inspects.
 */
package dev.silver.pokemonrental;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class RentalEngine {
    private final MinecraftServer server; private final RentalRepository db; private final RentalConfig config;
    private final CobbleDollarsEconomy cobbleDollars = new CobbleDollarsEconomy(); private final Map<String, RentalEconomy> impactorEconomies = new HashMap<>();
    /**
     * A null type falls back to cobbledollars, and each backend throws if its mod isn't loaded.
     * Impactor backends are cached by currency key, with null mapped to "primary", so listings
     * with the same currency share one instance. Any other id throws.
     */
    private RentalEconomy provider(String type, String currency) throws Exception { String id = type == null ? "cobbledollars" : type;
        return switch (id) { case "cobbledollars" -> { if (!FabricLoader.getInstance().isModLoaded("cobbledollars")) throw new IllegalStateException("CobbleDollars is not installed"); yield cobbleDollars; }
            case "impactor" -> { if (!FabricLoader.getInstance().isModLoaded("impactor")) throw new IllegalStateException("Impactor is not installed");
                yield impactorEconomies.computeIfAbsent(currency == null ? "primary" : currency, ImpactorEconomy::new); } default -> throw new IllegalStateException("Unknown economy backend: " + id); }; }
    private RentalEconomy selectedProvider() throws Exception { return provider(config.economyProvider, config.impactorCurrency); }
    private RentalEconomy provider(RentalListing listing) throws Exception { return provider(listing.economyProvider, listing.economyCurrency); }
    public String selectedCurrencySymbol() { return config.currencySymbol; }
    /**
     * Listings saved without a symbol show "$".
     */
    public static String symbol(RentalListing r) { return r.currencySymbol == null ? "$" : r.currencySymbol; }
    public static String currencyName(RentalListing r) {
        if (r.economyProvider == null || "cobbledollars".equals(r.economyProvider)) return "CobbleDollars";
        // Keeps the text after the last colon and turns underscores and hyphens into spaces, so
        // "impactor:gold_coins" becomes "gold coins". A key ending in ":" returns the whole key.
        String key = r.economyCurrency; if (key == null || key.isBlank()) return "Impactor currency"; int separator = key.lastIndexOf(':');
        String name = key.substring(separator + 1); return name.isBlank() ? key : name.replace('_', ' ').replace('-', ' ');
    }
    public void validateEconomy() throws Exception { selectedProvider().validate(); }
    private static String formatMoney(String symbol, long amount) {
        // Locale.US with %,d adds comma grouping: "$" and 1234567 give "$1,234,567".
        return symbol + String.format(java.util.Locale.US, "%,d", amount);
    }
    /**
     * Warms the configured backend, then the backend of each listing where the user is owner or
     * renter. Any failure is only logged as a warning, so login goes on.
     */
    public void prefetchEconomy(UUID user) { try { selectedProvider().prefetch(user); for (RentalListing r : db.all()) if (user.equals(r.ownerId) || user.equals(r.renterId)) provider(r).prefetch(user); }
        catch (Exception e) { PokemonRentalMod.LOGGER.warn("Economy prefetch failed for {}: {}", user, e.toString()); } }
    /**
     * Keys already logged by warn(). It is kept only in memory, so each key is reported once per
     * engine lifetime.
     */
    private final Set<String> warned = new HashSet<>();

    public RentalEngine(MinecraftServer server, RentalRepository db, RentalConfig config) { this.server = server; this.db = db; this.config = config; }
    public RentalConfig config() { return config; }
    public RentalRepository database() { return db; }
    private net.minecraft.class_5455 registry() { return server.method_30611(); }

    /**
     * The slot is 1-based as entered by the player, so slot 1 reads party index 0.
     */
    public Pokemon partyPokemon(class_3222 player, int slot) {
        return Cobblemon.INSTANCE.getStorage().getParty(player).get(slot - 1);
    }

    public List<RentalListing> marketplace() {
        // Only LISTED entries are shown, in a stable order by id string.
        return db.all().stream().filter(RentalListing::available).sorted(Comparator.comparing(x -> x.id)).collect(Collectors.toList());
    }

    public List<RentalListing> byOwner(UUID id) {
        // Keeps listings whose original is still out, plus returned ones that had a renter and an
        // unclaimed payout, so claimAll() still reaches earnings after the return. Newest-first
        // order is by id, not by time.
        return db.all().stream().filter(x -> x.ownerId.equals(id) && (!x.originalReturned || x.renterId != null && !x.payoutClaimed)).sorted(Comparator.comparing((RentalListing x) -> x.id).reversed()).collect(Collectors.toList());
    }

    public List<RentalListing> byRenter(UUID id) {
        return db.all().stream().filter(x -> id.equals(x.renterId) && x.active()).collect(Collectors.toList());
    }

    /**
     * Ended rentals (EXPIRED or RETURNED) whose item escrow exists and is unclaimed, latest expiry
     * first.
     */
    public List<RentalListing> recoverableItems(UUID user) {
        return db.all().stream()
                .filter(r -> user.equals(r.renterId) && !r.renterItemsClaimed
                        && (r.state == RentalListing.State.EXPIRED || r.state == RentalListing.State.RETURNED)
                        && db.hasRenterItems(r))
                .sorted(Comparator.comparing((RentalListing r) -> r.expiresAt).reversed()).toList();
    }

    public boolean isRentalPokemon(Pokemon p) { return db.wasRental(p.getUuid()); }

    /**
     * Returns true only for ids recorded as rental copies that no ACTIVE, unexpired listing still
     * references. Ids that were never rentals always return false.
     */
    public boolean shouldDiscardTemporaryEntity(UUID pokemonId) {
        if (!db.wasRental(pokemonId)) return false;
        for (RentalListing r : db.all()) if (pokemonId.equals(r.temporaryPokemonId) && r.active()) return false;
        return true;
    }

    private void msg(class_3222 player, String text) {
        player.method_43496(class_2561.method_43470("§b[Pokémon Rental] §f" + text));
    }

    private void warn(String key, Exception e) {
        if (warned.add(key)) PokemonRentalMod.LOGGER.error("Rental requires admin review: " + key, e);
    }

    public boolean list(class_3222 owner, int slot, long price, int minutes) {
        // Out-of-range input returns false with no message: slot 1–6, price 1 to maxListingPrice,
        // minutes within the configured bounds.
        if (slot < 1 || slot > 6 || price < 1 || price > config.maxListingPrice || minutes < config.minRentalMinutes || minutes > config.maxRentalMinutes) return false;
        Pokemon original = partyPokemon(owner, slot); if (original == null || db.wasRental(original.getUuid())) { msg(owner, "No eligible Pokémon in that slot."); return false; }
        // Blocks listing the same original twice while an earlier listing hasn't returned it.
        if (db.all().stream().anyMatch(r -> r.originalPokemonId.equals(original.getUuid()) && !r.originalReturned)) { msg(owner, "That Pokémon is already in rental escrow."); return false; }
        // The backend and currency key are locked onto the listing here, so later config changes
        // don't alter how this listing is charged or paid.
        RentalEconomy economy; String lockedCurrency; try { economy = selectedProvider(); economy.validate(); lockedCurrency = economy.currencyKey(); } catch (Exception e) {
            msg(owner, "Selected economy is unavailable: " + e.getMessage()); return false; }
        RentalListing listing = new RentalListing(); listing.id = UUID.randomUUID().toString(); listing.ownerId = owner.method_5667(); listing.originalPokemonId = original.getUuid();
        listing.species = original.getSpecies().getName(); listing.level = original.getLevel(); listing.price = price; listing.minutes = minutes;
        listing.state = RentalListing.State.PREPARING; listing.economyProvider = economy.id(); listing.economyCurrency = lockedCurrency; listing.currencySymbol = config.currencySymbol;
        // The escrow copy and the PREPARING listing are stored before the party removal. If
        // removal fails or throws, the listing stays PREPARING, and tick() later strips the
        // owner's Pokémon and promotes it to LISTED.
        try { original.recall(); db.storeOriginal(listing, original, registry()); db.add(listing); PlayerPartyStore store = Cobblemon.INSTANCE.getStorage().getParty(owner);
            if (!store.remove(original)) { msg(owner, "Couldn't remove the Pokémon from its original slot. Escrow is pending reconciliation."); return false; }
            listing.state = RentalListing.State.LISTED; db.save(); msg(owner, "Listed " + listing.species + " for " + formatMoney(symbol(listing), price) + " " + currencyName(listing) + " / " + minutes + " minutes."); return true;
        } catch (Exception e) { warn("list:" + listing.id, e); msg(owner, "Listing paused for safety. Contact an administrator."); return false; }
    }

    public boolean rent(class_3222 buyer, String id) {
        // The owner can't rent their own listing, and only LISTED entries qualify.
        RentalListing r = db.find(id); if (r == null || !r.available() || r.owns(buyer.method_5667())) return false;
        if (!hasSpace(buyer.method_5667())) { msg(buyer, "Make room in your party or PC first."); return false; }
        // The balance read here is passed to withdraw() as the expected prior balance and is also
        // kept on the listing.
        RentalEconomy economy; BigDecimal before; try { economy = provider(r); before = economy.balance(buyer); }
        catch (ImpactorEconomy.EconomyLoadingException e) { msg(buyer, "Impactor account is loading. Please click Rent again shortly."); return false; }
        catch (Exception e) { warn("economy-read:" + r.id, e); msg(buyer, "Listing economy is unavailable; purchase cancelled."); return false; }
        // Compared as BigDecimal, so a balance of 99.50 against a price of 100 is refused.
        if (before.compareTo(BigDecimal.valueOf(r.price)) < 0) { msg(buyer, "Not enough funds in " + currencyName(r) + "."); return false; }
        // The copy's UUID is chosen and recorded as a rental before any charge. Any later copy
        // with this id is then known to wasRental().
        r.state = RentalListing.State.PAYMENT_PENDING; r.renterId = buyer.method_5667(); r.temporaryPokemonId = UUID.randomUUID(); r.debitBalanceBefore = before.toString(); db.recordCopy(r.temporaryPokemonId);
        boolean paid; try { paid = economy.withdraw(buyer, r.price, before); } catch (Exception e) {
            // A throw from withdraw() may or may not have moved money, so the listing is parked in
            // PAYMENT_REVIEW rather than reopened.
            r.state = RentalListing.State.PAYMENT_REVIEW; db.save(); warn("charge:" + r.id, e); msg(buyer, "Payment needs admin review. Do not retry."); return false; }
        // A false withdraw() is trusted only if the balance is unchanged. In that case the listing
        // goes back to LISTED with its renter fields cleared. A changed balance, or a failed
        // re-read, goes to review.
        if (!paid) { try { if (economy.balance(buyer).compareTo(before) != 0) { r.state = RentalListing.State.PAYMENT_REVIEW; db.save(); msg(buyer, "Payment is under admin review."); return false; } }
            catch (Exception e) { r.state = RentalListing.State.PAYMENT_REVIEW; db.save(); warn("charge:" + r.id, e); return false; }
            r.state = RentalListing.State.LISTED; r.renterId = null; r.temporaryPokemonId = null; r.debitBalanceBefore = null; db.save(); msg(buyer, "Balance changed or payment failed. No charge was made."); return false; }
        // minutes * 60_000L uses long arithmetic: 30 minutes gives expiresAt = startsAt +
        // 1,800,000 ms. ACTIVE is saved before delivery, so a failed delivery keeps the paid
        // rental, and onLogin() retries it.
        r.startsAt = System.currentTimeMillis(); r.expiresAt = r.startsAt + r.minutes * 60_000L; r.state = RentalListing.State.ACTIVE; db.save();
        if (!giveCopy(buyer, r)) msg(buyer, "Rent paid, but delivery is pending. Free a slot and run /pokerental again.");
        else msg(buyer, "Rental active! Expires " + new Date(r.expiresAt) + ". No held items are transferred.");
        class_3222 owner = server.method_3760().method_14602(r.ownerId); if (owner != null) msg(owner, r.species + " was rented for " + formatMoney(symbol(r), r.price) + " " + currencyName(r) + ". Earnings are claimable.");
        return true;
    }

    private boolean giveCopy(class_3222 renter, RentalListing r) {
        // Idempotent: returns true when the renter or, after a trade, any online player already
        // holds the copy, so repeated logins never duplicate it.
        if (r.temporaryPokemonId == null || !r.active()) return false; if (hasPokemon(r.renterId, r.temporaryPokemonId) || server.method_3760().method_14571().stream().anyMatch(p -> hasPokemon(p.method_5667(), r.temporaryPokemonId))) return true;
        // Checks space before building the copy, so nothing is created when it can't be placed.
        if (!hasSpace(renter.method_5667())) return false;
        // The result of the party add is returned, so a refused add counts as pending delivery.
        try { Pokemon copy = db.rentalCopy(r, registry()); return Cobblemon.INSTANCE.getStorage().getParty(renter).add(copy); }
        catch (Exception e) { warn("delivery:" + r.id, e); return false; }
    }

    public void onLogin(class_3222 player) { prefetchEconomy(player.method_5667());
        // Delivery is retried for each ACTIVE, unexpired rental of this player, then tick() runs
        // reconciliation and expiry.
        for (RentalListing r : db.all()) if (r.state == RentalListing.State.ACTIVE && r.renterId.equals(player.method_5667()) && r.active()) giveCopy(player, r);
        tick(); }

    /**
     * Any exception counts as no space, so callers refuse instead of proceeding.
     */
    private boolean hasSpace(UUID user) { try { return Cobblemon.INSTANCE.getStorage().getParty(user, registry()).getFirstAvailablePosition() != null || Cobblemon.INSTANCE.getStorage().getPC(user, registry()).getFirstAvailablePosition() != null; } catch (Exception e) { return false; } }
    private boolean hasPokemon(UUID owner, UUID pokemonId) { if (pokemonId == null) return false; return Cobblemon.INSTANCE.getStorage().getParty(owner, registry()).get(pokemonId) != null || Cobblemon.INSTANCE.getStorage().getPC(owner, registry()).get(pokemonId) != null; }
    /**
     * Each match is recalled and then removed, repeating while the id is still found. The loop
     * stops if remove() fails, to avoid spinning, and callers check the result with hasPokemon().
     */
    private void strip(UUID owner, UUID pokemonId) { if (pokemonId == null) return; PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(owner, registry()); PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(owner, registry()); Pokemon p; while ((p = party.get(pokemonId)) != null) { p.recall(); if (!party.remove(p)) break; } while ((p = pc.get(pokemonId)) != null) { p.recall(); if (!pc.remove(p)) break; } }

    // Removes every copy of the rental from the renter and all online players, escrowing any items equipped on it.
    private void cleanupRentalWithItemEscrow(RentalListing r) throws java.io.IOException {
        if (r.renterId == null || r.temporaryPokemonId == null) throw new java.io.IOException("Missing rental ownership metadata");
        // The copy may have been traded, so online players are searched too. Offline non-renters
        // are not searched.
        Set<UUID> players = new HashSet<>(); players.add(r.renterId);
        for (class_3222 p : server.method_3760().method_14571()) players.add(p.method_5667());
        RentalRepository.RenterItems candidate = null;
        for (UUID user : players) {
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(user, registry());
            PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(user, registry());
            for (Pokemon pokemon : new Pokemon[]{party.get(r.temporaryPokemonId), pc.get(r.temporaryPokemonId)}) {
                if (pokemon == null) continue;
                RentalRepository.RenterItems equipped = new RentalRepository.RenterItems(pokemon.heldItem(), pokemon.cosmeticItem());
                // Copies with no held or cosmetic item add nothing to the escrow.
                if (equipped.empty()) continue;
                // Two copies carrying different items abort cleanup before anything is stripped,
                // leaving the listing for review.
                if (candidate != null && !RentalRepository.sameItems(candidate, equipped)) throw new java.io.IOException("Conflicting items on copies of rental " + r.id);
                candidate = equipped;
            }
        }
        // On a retry after partial cleanup, an existing escrow must match any copy still equipped,
        // so it is neither overwritten nor stored twice.
        if (db.hasRenterItems(r)) {
            RentalRepository.RenterItems saved = db.readRenterItems(r, registry());
            if (candidate != null && !RentalRepository.sameItems(saved, candidate)) throw new java.io.IOException("Escrow differs from still-equipped copy for rental " + r.id);
        } else if (candidate != null) db.storeRenterItems(r, candidate, registry());
        // Stripping is checked per holder, and the throw leaves the listing's state for the caller
        // to keep unchanged.
        for (UUID user : players) { strip(user, r.temporaryPokemonId); if (hasPokemon(user, r.temporaryPokemonId)) throw new java.io.IOException("Unable to remove rental copy from storage " + user); }
    }

    public boolean expire(RentalListing r) {
        // Only ACTIVE listings whose time has passed are handled.
        if (r.state != RentalListing.State.ACTIVE || System.currentTimeMillis() < r.expiresAt) return false;
        // State becomes EXPIRED only after cleanup succeeds. On failure the listing stays ACTIVE,
        // and each tick() retries while warn() logs once.
        try { cleanupRentalWithItemEscrow(r); r.state = RentalListing.State.EXPIRED; db.save();
            class_3222 owner = server.method_3760().method_14602(r.ownerId); if (owner != null) msg(owner, r.species + " rental ended. Claim your original in /pokerental.");
            class_3222 renter = server.method_3760().method_14602(r.renterId);
            if (renter != null && db.hasRenterItems(r)) msg(renter, "Your rental ended. Recover equipped items from /pokerental -> Recover Items.");
            return true;
        } catch (Exception e) { warn("expiry:" + r.id, e); return false; }
    }

    public boolean claimRenterItems(class_3222 renter, String id) {
        // renterItemClaimPending blocks every later attempt, including after a failed one, so a
        // half-finished claim can't hand out items twice.
        RentalListing r = db.find(id); if (r == null || r.renterId == null || !r.renterId.equals(renter.method_5667()) || r.renterItemsClaimed || r.renterItemClaimPending
                || (r.state != RentalListing.State.EXPIRED && r.state != RentalListing.State.RETURNED) || !db.hasRenterItems(r)) return false;
        try { RentalRepository.RenterItems items = db.readRenterItems(r, registry()); int available=0;
            // Counts empty slots among inventory indices 0–35 and compares them with the slots the
            // escrowed items need.
            for (int i=0;i<36;i++) if (renter.method_31548().method_5438(i).method_7960()) available++;
            if (available < items.neededSlots()) { msg(renter, "Please make " + items.neededSlots() + " empty inventory slot(s) before claiming."); return false; }
            // The pending flag is saved before any item is inserted, so a crash mid-insert still
            // blocks a repeat claim.
            r.renterItemClaimPending = true; db.save(); boolean success = true;
            // The held item goes first. If it isn't accepted, the cosmetic item is skipped and the
            // claim throws, leaving the escrow in place.
            if (!items.held().method_7960()) success = renter.method_31548().method_7394(items.held().method_7972());
            if (success && !items.cosmetic().method_7960()) success = renter.method_31548().method_7394(items.cosmetic().method_7972());
            if (!success) throw new java.io.IOException("Inventory add was not confirmed");
            r.renterItemsClaimed = true; db.save(); msg(renter, "Rental equipment successfully returned to your inventory."); return true;
        } catch (Exception e) { warn("item-claim:" + id, e); msg(renter, "Item recovery paused for admin review. Do not retry; escrow is preserved."); return false; }
    }

    public RentalRepository.RenterItems previewRenterItems(RentalListing r) throws java.io.IOException { return db.readRenterItems(r, registry()); }

    public void tick() {
        // Iterates a snapshot, so saves and state changes during the pass don't disturb the loop.
        for (RentalListing r : List.copyOf(db.all())) {
            // Reading the escrow first makes a missing or broken escrow throw before the owner's
            // Pokémon is stripped. Only then is the listing promoted to LISTED.
            if (r.state == RentalListing.State.PREPARING) try { db.original(r, registry()); strip(r.ownerId, r.originalPokemonId); r.state = RentalListing.State.LISTED; db.save(); }
                catch (Exception e) { warn("prepare:" + r.id, e); }
            // For any unreturned original, if the owner still holds that UUID, the escrow is
            // re-read and the owner's copy stripped, so the Pokémon never exists in both places.
            if (!r.originalReturned && r.state != RentalListing.State.PREPARING) try { if (hasPokemon(r.ownerId, r.originalPokemonId)) { db.original(r, registry()); strip(r.ownerId, r.originalPokemonId); } }
                catch (Exception e) { warn("original-reconcile:" + r.id, e); }
            if (r.state == RentalListing.State.ACTIVE && !r.active()) expire(r);
        }
    }

    public boolean returnOriginal(class_3222 owner, String id) {
        RentalListing r = db.find(id); if (r == null || !r.owns(owner.method_5667()) || r.originalReturned) return false;
        // An ACTIVE rental must expire first. One still running, or one whose cleanup fails,
        // blocks the return.
        if (r.state == RentalListing.State.ACTIVE && !expire(r)) { msg(owner, "This rental hasn't finished or cleanup is incomplete."); return false; }
        // LISTED lets an owner withdraw a listing that was never rented.
        if (r.state != RentalListing.State.EXPIRED && r.state != RentalListing.State.LISTED) return false;
        if (!hasSpace(owner.method_5667())) { msg(owner, "Make room in your party or PC first."); return false; }
        // Cleanup runs again whenever a copy id was assigned. On retries it only re-checks the
        // escrow and holders.
        try { if (r.temporaryPokemonId != null) cleanupRentalWithItemEscrow(r);
            // Re-adding is skipped when the owner already holds the original, so a retry after a
            // partial return doesn't duplicate it. A refused add returns false with the state
            // unchanged.
            if (!hasPokemon(owner.method_5667(), r.originalPokemonId)) { Pokemon original = db.original(r, registry()); if (!original.getUuid().equals(r.originalPokemonId)) throw new IllegalStateException("Escrow UUID mismatch"); if (!Cobblemon.INSTANCE.getStorage().getParty(owner).add(original)) return false; }
            r.originalReturned = true; r.state = RentalListing.State.RETURNED; db.save(); msg(owner, "Your original " + r.species + " has been returned (with its original item and stats)."); return true;
        } catch (Exception e) { warn("return:" + r.id, e); msg(owner, "Return needs admin review; escrow was not deleted."); return false; }
    }

    public boolean claimEarnings(class_3222 owner, RentalListing r) {
        // Earnings require a renter and an ACTIVE, EXPIRED or RETURNED state. Listings stuck in
        // PAYMENT_REVIEW never pay out.
        if (r == null || !r.owns(owner.method_5667()) || r.payoutClaimed || r.payoutReview || r.price < 1 || r.renterId == null || (r.state != RentalListing.State.ACTIVE && r.state != RentalListing.State.EXPIRED && r.state != RentalListing.State.RETURNED)) return false;
        // payoutReview is saved before deposit(), so an unconfirmed or throwing deposit leaves the
        // flag set and blocks further claims. A loading exception from the balance read comes
        // before the flag is set.
        try { RentalEconomy economy = provider(r); BigDecimal before = economy.balance(owner); r.payoutBalanceBefore = before.toPlainString(); r.payoutReview = true; db.save();
            if (!economy.deposit(owner, r.price, before)) { warn("payout:" + r.id, new Exception("Unconfirmed deposit")); msg(owner, "Payout needs admin review. Do not retry."); return false; }
            r.payoutClaimed = true; db.save(); msg(owner, "Claimed " + formatMoney(symbol(r), r.price) + " " + currencyName(r) + " for " + r.species + "."); return true;
        } catch (ImpactorEconomy.EconomyLoadingException e) { msg(owner, "Impactor account is loading. Please try claiming again shortly."); return false; }
        catch (Exception e) { warn("payout:" + r.id, e); msg(owner, "Payout paused for admin review."); return false; }
    }

    /**
     * byOwner() also returns unrented listings, and claimEarnings() rejects those, so only
     * successful payouts are counted.
     */
    public void claimAll(class_3222 owner) { int count=0; for (RentalListing r : byOwner(owner.method_5667())) if (claimEarnings(owner, r)) count++; if (count==0) msg(owner, "No earnings available to claim."); }
    /**
     * Clamped at zero: a rental that expired 5,000 ms ago reports 0.
     */
    public long remaining(RentalListing r) { return Math.max(0L, r.expiresAt - System.currentTimeMillis()); }
}
