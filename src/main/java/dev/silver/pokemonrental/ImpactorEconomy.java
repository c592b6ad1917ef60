/*
 * Moves rental money through an Impactor account in one configured currency, either the primary
 * currency or a namespaced key. Accounts are fetched asynchronously and the pending future is
 * cached per player UUID. prefetch starts that fetch early, and account returns only once the
 * fetch has completed, otherwise signalling the caller to retry. A failed fetch is evicted so the
 * next call starts a fresh one. Withdraw and deposit refuse to act if the live balance differs
 * from the caller's snapshot, and a successful transaction whose resulting balance does not match
 * the expected figure raises an exception.
 */
package dev.silver.pokemonrental;

import java.math.BigDecimal;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;

import net.impactdev.impactor.api.economy.EconomyService;
import net.impactdev.impactor.api.economy.accounts.Account;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.kyori.adventure.key.Key;
import net.minecraft.class_3222;

/** Impactor adapter; accounts are loaded asynchronously and cached per player. */
public final class ImpactorEconomy implements RentalEconomy {
    public static final class EconomyLoadingException extends Exception {
        public EconomyLoadingException() { super("Impactor account is loading, please try again shortly"); }
    }

    private final String requestedCurrency;
    /**
     * One future per player; computeIfAbsent on a ConcurrentHashMap is atomic, so concurrent
     * callers share a single fetch.
     */
    private final ConcurrentHashMap<UUID, CompletableFuture<Account>> accounts = new ConcurrentHashMap<>();

    public ImpactorEconomy(String requestedCurrency) { this.requestedCurrency = requestedCurrency; }

    @Override public String id() { return "impactor"; }

    private EconomyService service() { return EconomyService.instance(); }

    private Currency currency() {
        EconomyService economy = service();
        // Null or any casing of "primary" selects the primary currency; anything else must form a
        // valid Key and be registered, otherwise an exception is thrown.
        if (requestedCurrency == null || requestedCurrency.equalsIgnoreCase("primary")) return economy.currencies().primary();
        return economy.currencies().currency(Key.key(requestedCurrency))
            .orElseThrow(() -> new IllegalStateException("Unknown Impactor currency: " + requestedCurrency));
    }

    @Override public String currencyKey() { return currency().key().asString(); }
    @Override public void validate() { currency(); }

    @Override public void prefetch(UUID player) {
        accounts.computeIfAbsent(player, id -> service().account(currency(), id));
    }

    private Account account(UUID id) throws Exception {
        prefetch(id);
        CompletableFuture<Account> pending = accounts.get(id);
        // Throws instead of blocking the calling thread while the fetch is still running.
        if (!pending.isDone()) throw new EconomyLoadingException();
        try {
            Account account = pending.join();
            if (account == null) throw new IllegalStateException("Impactor returned a null account");
            return account;
        } catch (CompletionException e) {
            // Removes only this exact future, so a newer fetch that another caller may have
            // inserted is kept, and the next call can retry.
            accounts.remove(id, pending);
            throw new IllegalStateException("Impactor could not load the economy account", e.getCause());
        }
    }

    @Override public BigDecimal balance(class_3222 player) throws Exception {
        return account(player.method_5667()).balance();
    }

    @Override public boolean withdraw(class_3222 player, long amount, BigDecimal before) throws Exception {
        if (amount <= 0) return false;
        Account account = account(player.method_5667());
        // Example: with snapshot 500 and amount 200, it proceeds only if the live balance compares
        // equal to 500 and 500 is at least 200; compareTo ignores scale, so 500 and 500.00 match.
        if (account.balance().compareTo(before) != 0 || before.compareTo(BigDecimal.valueOf(amount)) < 0) return false;
        boolean success = account.withdraw(BigDecimal.valueOf(amount)).successful();
        BigDecimal after = account.balance();
        // A success whose resulting balance is not snapshot minus amount (300 in the example) is
        // raised as an exception instead of being returned as a plain result.
        if (success && after.compareTo(before.subtract(BigDecimal.valueOf(amount))) != 0)
            throw new IllegalStateException("Impactor withdrawal result/balance mismatch; admin review required");
        return success;
    }

    @Override public boolean deposit(class_3222 player, long amount, BigDecimal before) throws Exception {
        if (amount <= 0) return false;
        Account account = account(player.method_5667());
        // Unlike withdraw, there is no sufficiency check; the live balance only has to equal the
        // snapshot, and afterwards it must equal snapshot plus amount.
        if (account.balance().compareTo(before) != 0) return false;
        boolean success = account.deposit(BigDecimal.valueOf(amount)).successful();
        BigDecimal after = account.balance();
        if (success && after.compareTo(before.add(BigDecimal.valueOf(amount))) != 0)
            throw new IllegalStateException("Impactor deposit result/balance mismatch; admin review required");
        return success;
    }
}
